/*
 * Shows the packages of one item's origin article, each with the quantity that item's package
 * movements assign to it. onCreateView reads the public static item and, only when it is set,
 * fills the header and calls drawPaquetes with the item's origin article. drawPaquetes inflates
 * one row per package of that article. It then writes each positive movement quantity onto the
 * matching rows and ticks them, and passes only ticked rows to ArtLstPaqueteAdapter. The callbacks
 * match PaquetesCambiaUbiFragment: toggle, history modal with redraw, and label print.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArtLstPaqueteAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.services.ImprimirEtiquetaArticulo;
import com.dravoza.sidigeerp.services.PaquetesService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class PaquetesFragment extends Fragment {

    private ListView list_agrupado;
    /**
     * One BeanDocAgrupado per package row, each wrapping a single BeanItemDocAgrupado. It is
     * reassigned to the ticked rows before the adapter is built.
     */
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
    public static ArrayList<MovDet> lstItem = null;
    public static MovCab movCab;
    public static MovDet item;
    public static String fechaDesde = "",fechaHasta="",filtroOriginal, codDocRef;
    /**
     * Written only while blank, so it holds the first package that received a positive quantity.
     * No redraw resets it.
     */
    public static String idPaqSel = "";
    /**
     * Its refInt is copied onto the article package with the same id, compared without case.
     */
    public static Paquetes paqRefInt = null;

    public PaquetesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_paquetes,
                container, false);
        list_agrupado = (ListView) view.findViewById(R.id.listView1);
        // With no item, drawPaquetes is never called and the ListView is left without an adapter.
        if (item != null) {
            TextView info_numIte = (TextView) view.findViewById(R.id.info_numIte);
            TextView info_desIte = (TextView) view.findViewById(R.id.info_desIte);
            info_numIte.setText("Item" + item.getFormatNumIte() + " - " + item.getDesArt());
            info_desIte.setText(item.getDesArt());
            drawPaquetes(item.getArtOrigen());
        }
        return view;
    }

    private void drawPaquetes(Articulos ar) {
        // Emptied first because recargarVista redraws into the same field.
        lstContainerPaq.clear();
        int contador = 0;
        // A null article, null package list or empty package list produces no rows.
        if (ar != null && ar.getLstPaq() != null && !ar.getLstPaq().isEmpty()) {
            for (int i = 0; i < ar.getLstPaq().size(); i++) {
                // Unlike the movement-based fragment, every package of the article gets a row
                // here, whether or not a movement refers to it.
                Paquetes paq = ar.getLstPaq().get(i);
                if (paqRefInt != null) {
                    if(paq.getIdPaq().equalsIgnoreCase(paqRefInt.getIdPaq()))
                        paq.setRefInt(paqRefInt.getRefInt());
                }
                final BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                item.setObj(paq);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // A fresh template per package, inflated with no parent. Widgets are picked out by
                // substrings of their class names and, in a nested layout, by resource entry name.
                LinearLayout template = (LinearLayout) inflater.inflate(R.layout.layout_template_item_paquete, null, false);
                int mCount = template.getChildCount();
                for (int z = 0; z < mCount; z++) {
                    final View mChild = template.getChildAt(z);
                    if (mChild.getClass().getName().contains("LinearLayout")) {
                        final LinearLayout t = (LinearLayout) mChild;
                        int mCount2 = t.getChildCount();
                        for (int y = 0; y < mCount2; y++) {
                            final View mChild2 = t.getChildAt(y);
                            if (mChild2.getClass().getName().contains("TextView")) {
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                    String sDesArt = paq.getIdPaq();
                                    ((TextView) mChild2).setText(sDesArt);
                                }
                                // The balance text is written and then hidden.
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
                                    String sDesArt = " Saldo : " + paq.getSaldo();
                                    ((TextView) mChild2).setText(sDesArt);
                                    ((TextView) mChild2).setVisibility(TextView.GONE);
                                }
                            }
                        }
                    }
                    if (mChild.getClass().getName().contains("TextView")) {
                        String sDesArt = paq.getIdPaq();
                        ((TextView) mChild).setText(sDesArt);
                    }
                    if (mChild.getClass().getName().contains("EditText")) {
                        ((EditText) mChild).setText("" + z);
                        item.setCantidad(((EditText) mChild));
                    }
                    // The button and the bean's cantot start at "0". Only the button text is
                    // changed below.
                    if (mChild.getClass().getName().contains("Button")) {
                        String sCantidad = "0";
                        Button btn = ((Button) mChild);
                        btn.setText(sCantidad);
                        item.setCantot(sCantidad);
                        item.setBtn(btn);
                    }
                    if (mChild.getClass().getName().contains("CheckBox")) {
                        final CheckBox btb = (CheckBox) mChild;
                        btb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        });
                        item.setCkbox(btb);
                    }
                }
                item.setTemplate(template);
                // Each row wraps exactly one bean, so later passes always read getLstDet().get(0).
                BeanDocAgrupado bCfg = new BeanDocAgrupado();
                List<BeanItemDocAgrupado> lstck = new ArrayList();
                lstck.add(item);
                bCfg.setLstDet(lstck);
                lstContainerPaq.add(bCfg);
                contador++;
            }
        }
        // Only the static item's own movements are applied. Each one with a positive canTot sets
        // its quantity as button text on the row with the same id, ignoring case, and ticks it. A
        // canTot of 3.0 shows as "3.0".
        if (PaquetesFragment.item != null && PaquetesFragment.item.getLstMovPaq() != null) {
            for (int k = 0; k < PaquetesFragment.item.getLstMovPaq().size(); k++) {
                MovPaq p = PaquetesFragment.item.getLstMovPaq().get(k);
                if (BOUtil.null2blank(p.getCanTot()) > 0) {
                    Double cantot = p.getCanTot();
                    if(cantot>0) {
                        for (int s = 0; s < lstContainerPaq.size(); s++) {
                            String sText = lstContainerPaq.get(s).getLstDet().get(0).getBtn().getText().toString();
                            if (BOUtil.null2blank(sText).length() > 0) {
                                Paquetes pq = (Paquetes) lstContainerPaq.get(s).getLstDet().get(0).getObj();
                                if (p.getIdPaq().equalsIgnoreCase(pq.getIdPaq())) {
                                    lstContainerPaq.get(s).getLstDet().get(0).getBtn().setText("" + p.getCanTot());
                                    lstContainerPaq.get(s).getLstDet().get(0).getCkbox().setChecked(p.getCanTot() > 0);
                                    if (BOUtil.null2blank(idPaqSel).length() == 0)
                                        idPaqSel = pq.getIdPaq();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Drops unticked rows, so packages with no positive movement quantity are hidden even
        // though a row was built for them.
        List<BeanDocAgrupado> lstContainerPaqTmp = new ArrayList();
        for (int s = 0; s < lstContainerPaq.size(); s++) {
            boolean estado = lstContainerPaq.get(s).getLstDet().get(0).getCkbox().isChecked();
            if (estado) {
                lstContainerPaqTmp.add(lstContainerPaq.get(s));
            }
        }
        lstContainerPaq = new ArrayList<>(lstContainerPaqTmp);
        ArtLstPaqueteAdapter adapter_modal1 = new ArtLstPaqueteAdapter(getContext(),
                lstContainerPaq, (rowItem, estado) -> {
            // The row is found by reference, and each of its checkboxes is set to estado.
            if (rowItem != null) {
                for (BeanDocAgrupado bean : lstContainerPaq) {
                    if (rowItem == bean) {
                        for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                            if (bItem.getCkbox() != null) {
                                bItem.getCkbox().setChecked(estado);
                            }
                        }
                    }
                }
            }

        }, (rowItem, estado) -> {
            Paquetes p = (Paquetes) rowItem.getLstDet().get(0).getObj();
            PaquetesService pServ = new PaquetesService(getContext());
            pServ.mostrarModalHistorico(p, obj -> {
                recargarVista();
            });
        }, (rowItem, estado) -> {
            // Printing needs a generated document number. Without one only an alert is shown.
            if(BOUtil.null2blank(movCab.getNumDoc()).length()==0){
                BOUtil.alertView(getContext(),"Validar","El documento no ha sido generado.");
            }else {
                Paquetes paq = (Paquetes) rowItem.getLstDet().get(0).getObj();
                ImprimirEtiquetaArticulo.imprimir(getContext(),paq,movCab.getCodAne());
            }
        });
        list_agrupado.setAdapter(adapter_modal1);
    }

    /**
     * Redraws from the static item's current origin article. This reads item directly, so item
     * must still be set when the history modal closes.
     */
    private void recargarVista(){
        drawPaquetes(item.getArtOrigen());
    }
}
