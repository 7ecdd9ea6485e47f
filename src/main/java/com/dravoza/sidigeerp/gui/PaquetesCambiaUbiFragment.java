/*
 * Lists the packages linked to the movements of a document's items and lets the user act on each
 * one from a ListView. onCreateView fills a header from the public static movCab and item fields,
 * then drawPaquetes builds one row per package movement of each MovDet in the static lstItem. A
 * second pass writes each movement's total quantity onto its row and ticks the row. Only ticked
 * rows reach ArtLstPaqueteAdapter. The adapter's callbacks toggle a row, open a history modal that
 * redraws the list when it closes, or print a label.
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

public class PaquetesCambiaUbiFragment extends Fragment {

    private ListView list_agrupado;
    /**
     * One BeanDocAgrupado per row, each wrapping a single BeanItemDocAgrupado. drawPaquetes
     * replaces it with the ticked rows only, and the adapter's toggle callback searches whatever
     * list it holds when it runs.
     */
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<BeanDocAgrupado>();
    public static ArrayList<MovDet> lstItem = null;
    public static MovCab movCab;
    public static MovDet item;
    public static String fechaDesde = "",fechaHasta="",filtroOriginal, codDocRef;
    /**
     * Set only while blank, so it keeps the first package id that was given a positive quantity.
     * Redraws leave it unchanged.
     */
    public static String idPaqSel = "";
    /**
     * When set, its refInt is copied onto the package with the same id, compared without case,
     * before that package's row is built.
     */
    public static Paquetes paqRefInt = null;

    public PaquetesCambiaUbiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_paquetes_cambia_ubi,
                container, false);
        list_agrupado = view.findViewById(R.id.listView1);
        // movCab is read without a null check here, so it must be assigned whenever item is.
        if (item != null) {
            TextView info_numIte = (TextView) view.findViewById(R.id.info_numIte);
            TextView info_desIte = (TextView) view.findViewById(R.id.info_desIte);
            info_numIte.setText(movCab.getCodDoc() + "-" + movCab.getNumDoc() + " Item " + item.getFormatNumIte() + " - " + item.getDesArt());
            info_desIte.setText(item.getDesArt());
        }
        drawPaquetes();
        return view;
    }

    private void drawPaquetes() {
        // recargarVista calls this method again, so the field is emptied before rows are rebuilt.
        lstContainerPaq.clear();
        int contador = 0;
        // A null or empty lstItem gives an empty list, and the adapter is still attached.
        if (lstItem != null && lstItem.size() > 0) {
            for (int i = 0; i < lstItem.size(); i++) {
                MovDet det = lstItem.get(i);
                Articulos ar = det.getArtOrigen();
                for (int x = 0; x < det.getLstMovPaq().size(); x++) {
                    MovPaq mov = det.getLstMovPaq().get(x);
                    Paquetes paq = null;
                    // Linear search of the origin article's packages by id, ignoring case. The
                    // first match wins, so movement "p01" pairs with package "P01".
                    for (Paquetes p : ar.getLstPaq()) {
                        if (mov.getPaquete().getIdPaq().equalsIgnoreCase(p.getIdPaq())) {
                            paq = p;
                            break;
                        }
                    }
                    // A movement whose package is not in the article's list gets no row.
                    if (paq == null)
                        continue;
                    // The id is compared without case, so a paqRefInt of "P01" also updates
                    // package "p01".
                    if (paqRefInt != null) {
                        if(paq.getIdPaq().equalsIgnoreCase(paqRefInt.getIdPaq()))
                            paq.setRefInt(paqRefInt.getRefInt());
                    }
                    final BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    item.setObj(paq);
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    // Each row gets its own template inflated with no parent. Its widgets are
                    // recognised by substrings of their runtime class names, and one level deeper
                    // by resource entry name.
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
                                    // Inside a nested layout, tvDesArt shows the package id.
                                    // tvDesArt1 is filled with the balance and then hidden.
                                    if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                        String sDesArt = "--";
                                        if (paq != null)
                                            sDesArt = BOUtil.null2blank(paq.getIdPaq());
                                        ((TextView) mChild2).setText(sDesArt);
                                    }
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
                        // The row bean keeps this field as its cantidad widget.
                        if (mChild.getClass().getName().contains("EditText")) {
                            ((EditText) mChild).setText("" + z);
                            item.setCantidad(((EditText) mChild));
                        }
                        // The button starts at "0", and the bean's cantot keeps "0". Only the
                        // button text is overwritten in the next pass.
                        if (mChild.getClass().getName().contains("Button")) {
                            String sCantidad = "0";
                            Button btn = ((Button) mChild);
                            btn.setText(sCantidad);
                            item.setCantot(sCantidad);
                            item.setBtn(btn);
                        }
                        // The bean keeps the checkbox because the next two passes read and set the
                        // row's state through it.
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            final CheckBox btb = (CheckBox) mChild;
                            btb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            });
                            item.setCkbox(btb);
                        }
                    }
                    item.setTemplate(template);
                    // A row bean always holds a one-element list, which is why later code reads
                    // getLstDet().get(0).
                    BeanDocAgrupado bCfg = new BeanDocAgrupado();
                    List<BeanItemDocAgrupado> lstck = new ArrayList();
                    lstck.add(item);
                    bCfg.setLstDet(lstck);
                    lstContainerPaq.add(bCfg);
                    contador++;
                }
            }
        }
        // Each movement with a positive canTot is matched by id against every row. A match gets
        // the quantity as its button text and is ticked, so 12.5 shows as "12.5". If one package
        // has two movements, each has its own row, and both rows end with the last quantity
        // written.
        if (lstItem != null) {
            for (int y = 0; y < lstItem.size(); y++) {
                MovDet item = lstItem.get(y);
                if (item.getLstMovPaq() != null) {
                    for (int k = 0; k < item.getLstMovPaq().size(); k++) {
                        MovPaq p = item.getLstMovPaq().get(k);
                        // Rows whose movements carry zero or a negative quantity are never ticked,
                        // so the filter below drops them.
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
            }
        }
        // Keeps only the ticked rows, so a package with no positive quantity never appears.
        List<BeanDocAgrupado> lstContainerPaqTmp = new ArrayList<>();
        for (int s = 0; s < lstContainerPaq.size(); s++) {
            boolean estado = lstContainerPaq.get(s).getLstDet().get(0).getCkbox().isChecked();
            if (estado) {
                lstContainerPaqTmp.add(lstContainerPaq.get(s));
            }
        }
        // The adapter and its callbacks share this new list. The next clear() at the start of
        // drawPaquetes empties this list, not the unfiltered one.
        lstContainerPaq = new ArrayList<>(lstContainerPaqTmp);
        ArtLstPaqueteAdapter adapter_modal1 = new ArtLstPaqueteAdapter(getContext(),
                lstContainerPaq, (rowItem, estado) -> {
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
            // Opens the package's history modal. Its result callback rebuilds the whole list.
            Paquetes p = (Paquetes) rowItem.getLstDet().get(0).getObj();
            PaquetesService pServ = new PaquetesService(getContext());
            pServ.mostrarModalHistorico(p, obj -> {
                recargarVista();
            });
        }, (rowItem, estado) -> {
            // A label can be printed only once the document has a number. A blank number shows a
            // validation alert.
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
     * Rebuilds every row from the current static lstItem, so edits made in the modal show up in
     * new views.
     */
    private void recargarVista(){
        drawPaquetes();
    }
}
