package com.dravoza.sidigeerp.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArtLstPaqueteAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.gui.LstRecetaArticuloActivity;
import com.dravoza.sidigeerp.services.ImprimirEtiquetaArticulo;
import com.dravoza.sidigeerp.services.PaquetesService;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that builds and fills the article edit dialog; bEditar and bCopy pick between editing
 * an existing article and creating a new one, and a copy counts as new.
 */
public class edicionArticulo extends AsyncTask<Void,Void, Void> {
    private Context context;
    private ProgressDialog dialog;
    private boolean bEditar,bCopy;
    private Button Bsq_xTipAlm,Bsq_xTipArt,Bsq_CodMod,Bsq_xEstArt,Bsq_txt_codPro,Bsq_xTipUni,Bsq_codRec;
    private Button Bsq_xTipMon,Bsq_V01,Bsq_TipDesAdq,Bsq_Imp01,Bsq_Imp02,Bsq_Imp03;
    private EditText txt_xTipAlm,txt_xTipArt,txt_CodMod,txt_DesArt,txt_xEstArt,txt_codPro,txt_nomPro,txt_xTipUni,txt_codRec;
    private EditText txt_PreVta01,txt_PreVta02,txt_PreVtaPub,txt_Fac001,txt_Fac002,txt_Fac003,txt_CosRep,txt_xTipMon,txt_V01,txt_TipDesAdq;
    private EditText txt_Imp01,txt_Imp01_value,txt_Imp02,txt_Imp02_value,txt_Imp03,txt_Imp03_value;
    private CheckBox chk_ValStock,chk_ValUbi,chk_ValSer,chk_ValLot,chk_activo,chk_mosweb,chk_FlkVerAccDirPV;

    private CustomBaseAdapter adapterRowItem;
    private ArtLstPaqueteAdapter adapter_paquetes;

    private String sCodArt,sCodSubAlm,sDesArt;
    private ListView list_MaeTab,listView_paquetes;

    //contenedor
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<BeanDocAgrupado>();

    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();
    private ArrayList<xSubArt> lstItems=new ArrayList<xSubArt>();
    private TipAlm selected_TipAlm=null;
    private TipArt selected_TipArt=null;
    private ArtMod selected_CodMod=null;

    private List<Maetabdet> live_MaeTab = new ArrayList<>();
    private Maetabdet selected_xEstArt=null;
    private Maetabdet selected_xTipUni=null;
    private Maetabdet selected_xTipMon=null;
    private Maetabdet selected_V01=null;
    private Maetabdet selected_TipDesAdq=null;
    private Maetabdet selected_Imp01=null,selected_Imp02=null,selected_Imp03=null;

    private List<Maetabdet> list_clasif_edt = new ArrayList<>();

    private TextView titulo,txt_total_paq;
    private TextView txt_subAlm;

    private LinearLayout tab_impuestos,tab_precios,tab_clasif,ll_detart,tab_tarifario,tab_promociones,ll_valstock;
    private ScrollView tab_paquetes;

    private RelativeLayout rl_moneda,rl_prevta01,rl_prevta02,rl_prevtapub,rl_fac001,rl_fac002,rl_fac003,rl_cosrep,rl_margen;
    private TextView tv_moneda,tv_prevta01,tv_prevta02,tv_prevtapub,tv_fac001,tv_fac002,tv_fac003,tv_cosrep,tv_valstock,tv_margen;

    private TextView titleTab;
    private EditText txt_margen;

    private int width,height;

    private AlertDialog _MaeTab_alertDialog;

    /**
     * Shows only the packages tab: every other tab and the margin row are hidden, so switching
     * back must restore their visibility explicitly.
     */
    private void setTab07(){
        tab_impuestos.setVisibility(LinearLayout.GONE);
        tab_precios.setVisibility(LinearLayout.GONE);
        tab_clasif.setVisibility(LinearLayout.GONE);
        ll_detart.setVisibility(LinearLayout.GONE);
        tab_tarifario.setVisibility(LinearLayout.GONE);
        tab_promociones.setVisibility(LinearLayout.GONE);
        tv_margen.setVisibility(LinearLayout.GONE);
        rl_margen.setVisibility(LinearLayout.GONE);
        txt_margen.setVisibility(LinearLayout.GONE);
        tab_paquetes.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * The second sale price and the three factor rows are always hidden here whatever view is
     * passed, so only currency, first price, public price, replacement cost and stock validation
     * follow the argument.
     */
    private void setViewContenidoTab03(int view){
        tv_moneda.setVisibility(view);
        rl_moneda.setVisibility(view);
        tv_prevta01.setVisibility(view);
        rl_prevta01.setVisibility(view);
        tv_prevta02.setVisibility(LinearLayout.GONE);
        rl_prevta02.setVisibility(LinearLayout.GONE);
        tv_prevtapub.setVisibility(view);
        rl_prevtapub.setVisibility(view);
        tv_fac001.setVisibility(LinearLayout.GONE);
        rl_fac001.setVisibility(LinearLayout.GONE);
        tv_fac002.setVisibility(LinearLayout.GONE);
        rl_fac002.setVisibility(LinearLayout.GONE);
        tv_fac003.setVisibility(LinearLayout.GONE);
        rl_fac003.setVisibility(LinearLayout.GONE);
        tv_cosrep.setVisibility(view);
        rl_cosrep.setVisibility(view);
        tv_valstock.setVisibility(view);
        ll_valstock.setVisibility(view);
    }

    /**
     * Only a true edit shows the code and description and records sDesArt from the field; a new
     * article or a copy shows the sub-warehouse instead and leaves sDesArt unchanged.
     */
    private void ajustarTitulo(){
        if(bEditar && !bCopy){
            titleTab.setText("[ Editando ] " + sCodArt+ " " +txt_DesArt.getText().toString());
            sDesArt = txt_DesArt.getText().toString();
        }else{
            titleTab.setText("[ Nuevo ] Articulo " + sCodSubAlm);
        }
    }

    /**
     * Replaces the lists with new instances rather than clearing them, so any adapter still
     * holding the old list keeps its rows. selected_V01, selected_TipDesAdq and the three tax
     * selections are not reset here.
     */
    private void reset_variables(){
        selected_TipAlm=null;
        selected_TipArt=null;
        selected_CodMod=null;
        selected_xEstArt=null;
        selected_xTipUni=null;
        selected_xTipMon=null;

        lstCampos = new ArrayList<BeanCampos>();
        lstItems=new ArrayList<xSubArt>();

        list_clasif_edt = new ArrayList<>();
    }

    /**
     * Sums the balance of every package group, e.g. three groups with balances 10, 5.5 and 0 show
     * "Total paquetes : 3 / Total Saldo: 15.5". An empty list shows only the count.
     */
    private void mostrarTituloPaquetes(){
        if(lstContainerPaq.size()>0){
            double contadorSaldo = 0;
            int contadorPaquetes=0;

            for(int i=0;i<lstContainerPaq.size();i++){
                BeanDocAgrupado beanContainer = lstContainerPaq.get(i);
                // Each group carries its package in the first detail item
                BeanItemDocAgrupado beanContainerItem = beanContainer.getLstDet().get(0);
                Paquetes pq = (Paquetes) beanContainerItem.getObj();
                contadorSaldo += pq.getSaldo();
                contadorPaquetes++;
            }
            txt_total_paq.setText("Total paquetes : "+ lstContainerPaq.size()+" / Total Saldo: "+ contadorSaldo);
        }else{
            txt_total_paq.setText("Total paquetes : "+ lstContainerPaq.size());
        }
    }

    /**
     * Builds the adapter with three callbacks: toggle a group's checkboxes, show a package's
     * history, and print its label. The filter runs after the adapter is set, so the list must be
     * attached first.
     */
    private void mostrarDataPaquetes(){
        adapter_paquetes = new ArtLstPaqueteAdapter(context,lstContainerPaq,
                (rowItem1, estado) -> {
                    if(rowItem1!=null){
                        for(BeanDocAgrupado bean : lstContainerPaq){
                            // Compares by reference, so only the exact group instance held in
                            // lstContainerPaq gets its items toggled.
                            if(rowItem1 == bean){
                                for(BeanItemDocAgrupado bItem : bean.getLstDet()){
                                    // Rows that have not been drawn yet have no checkbox and are
                                    // skipped.
                                    if(bItem.getCkbox() != null){
                                        bItem.getCkbox().setChecked(estado);
                                    }
                                }
                            }
                        }
                    }
                },
                (rowItemImp,estadoImp)->{
                    // Like the summary, this takes the package from the group's first detail item.
                    Object obj0 = rowItemImp.getLstDet().get(0).getObj();
                    Paquetes pq0 = (Paquetes) obj0;
                    PaquetesService paquetesService0 = new PaquetesService(context);
                    paquetesService0.mostrarModalHistorico(pq0, obj ->{

                    });
                }
                ,
                (rowItemImp,estadoImp)->{
                    Object obj = rowItemImp.getLstDet().get(0).getObj();
                    Paquetes paq = (Paquetes) obj;
                    ImprimirEtiquetaArticulo.imprimir(context,paq,"");
                });
        listView_paquetes.setAdapter(adapter_paquetes);
        filtrarPaquetesSinRefInt();
    }

    /**
     * Binds the article fields. Lookup fields are made non-focusable so they can only be set
     * through their search buttons, which also fill the matching selected_ value.
     */
    private void Init_Campos_Art(View alertLayout,boolean bEdit){
        txt_xTipAlm = alertLayout.findViewById(R.id.txt_xTipAlm);
        txt_xTipAlm.setFocusable(false);

        Bsq_xTipAlm = alertLayout.findViewById(R.id.Bsq_xTipAlm);
        Bsq_xTipAlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_xTipAlm();
            }
        });

        // When editing, the warehouse type cannot be changed.
        if(bEdit){
            Bsq_xTipAlm.setEnabled(false);
        }

        txt_xTipArt = alertLayout.findViewById(R.id.txt_xTipArt);
        txt_xTipArt.setFocusable(false);

        Bsq_xTipArt = alertLayout.findViewById(R.id.Bsq_xTipArt);
        Bsq_xTipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_TipArt();
            }
        });

        txt_CodMod = alertLayout.findViewById(R.id.txt_CodMod);
        txt_CodMod.setFocusable(false);

        Bsq_CodMod = alertLayout.findViewById(R.id.Bsq_CodMod);
        Bsq_CodMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_CodMod();
            }
        });

        txt_xEstArt = alertLayout.findViewById(R.id.txt_xEstArt);
        txt_xEstArt.setFocusable(false);

        Bsq_xEstArt = alertLayout.findViewById(R.id.Bsq_xEstArt);
        Bsq_xEstArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XESTART","A",0);
            }
        });

        txt_codPro = alertLayout.findViewById(R.id.txt_codPro);
        txt_codPro.setFocusable(false);

        txt_nomPro = alertLayout.findViewById(R.id.txt_nomPro);
        txt_nomPro.setFocusable(false);

        Bsq_txt_codPro = alertLayout.findViewById(R.id.Bsq_txt_codPro);
        Bsq_txt_codPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _busquedaAnexo();
            }
        });

        txt_xTipUni = alertLayout.findViewById(R.id.txt_xTipUni);
        txt_xTipUni.setFocusable(false);

        Bsq_xTipUni = alertLayout.findViewById(R.id.Bsq_xTipUni);
        Bsq_xTipUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPUNI","A",0);
            }
        });

        txt_codRec = alertLayout.findViewById(R.id.txt_codRec);
        txt_codRec.setFocusable(false);
        // The recipe code is not typed in; it only comes back from the recipe list activity.
        txt_codRec.setInputType(InputType.TYPE_NULL);
        txt_codRec.setFocusableInTouchMode(false);

        Bsq_codRec = alertLayout.findViewById(R.id.Bsq_codRec);
        Bsq_codRec.setOnClickListener(view->{
            Intent iReceta = new Intent(context, LstRecetaArticuloActivity.class);
            iReceta.putExtra("CODREC", BOUtil.null2blank(txt_codRec.getText().toString()));
            iReceta.putExtra("__SELECCIONAR__","S");
            ((Activity)context).startActivityForResult(iReceta,13001);
        });

        txt_DesArt = alertLayout.findViewById(R.id.txt_DesArt);

        txt_xTipMon = alertLayout.findViewById(R.id.txt_xTipMon);
        txt_xTipMon.setFocusable(false);

        Bsq_xTipMon = alertLayout.findViewById(R.id.Bsq_xTipMon);
        Bsq_xTipMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPMON","A",0);
            }
        });

        txt_PreVta01 = alertLayout.findViewById(R.id.txt_PreVta01);
        txt_PreVta01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recalculates the margin only when the field is not blank, so clearing the price
                // leaves the last margin shown.
                if(editable.toString().trim().length()>0){
                    calcularMargen();
                }
            }
        });
        txt_PreVta02 = alertLayout.findViewById(R.id.txt_PreVta02);
        txt_PreVtaPub = alertLayout.findViewById(R.id.txt_PreVtaPub);
        txt_Fac001 = alertLayout.findViewById(R.id.txt_Fac001);
        txt_Fac002 = alertLayout.findViewById(R.id.txt_Fac002);
        txt_Fac003 = alertLayout.findViewById(R.id.txt_Fac003);

        txt_CosRep = alertLayout.findViewById(R.id.txt_CosRep);
        txt_CosRep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the first sale price: a blank cost does not trigger a
                // recalculation.
                if(editable.toString().trim().length()>0){
                    calcularMargen();
                }
            }
        });

        chk_ValStock = alertLayout.findViewById(R.id.chk_ValStock);
        chk_ValUbi = alertLayout.findViewById(R.id.chk_ValUbi);
        chk_ValSer = alertLayout.findViewById(R.id.chk_ValSer);
        chk_ValLot = alertLayout.findViewById(R.id.chk_ValLot);
        chk_activo = alertLayout.findViewById(R.id.chk_activo);
        chk_mosweb = alertLayout.findViewById(R.id.chk_mosweb);
        chk_FlkVerAccDirPV = alertLayout.findViewById(R.id.chk_FlkVerAccDirPV);

        // New articles start as active; an edit that loads existing data is expected to overwrite
        // this.
        chk_activo.setChecked(true);

        txt_V01 = alertLayout.findViewById(R.id.txt_V01);
        txt_V01.setFocusable(false);

        Bsq_V01 = alertLayout.findViewById(R.id.Bsq_V01);
        Bsq_V01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("VDET01","A",0);
            }
        });

        txt_TipDesAdq = alertLayout.findViewById(R.id.txt_TipDesAdq);
        txt_TipDesAdq.setFocusable(false);

        Bsq_TipDesAdq = alertLayout.findViewById(R.id.Bsq_TipDesAdq);
        Bsq_TipDesAdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("TIPDESADQ","A",0);
            }
        });

        txt_subAlm = alertLayout.findViewById(R.id.txt_subAlm);
        txt_subAlm.setText("Almacen : "+ sCodSubAlm);

        txt_Imp01 = alertLayout.findViewById(R.id.txt_Imp01);
        txt_Imp01_value = alertLayout.findViewById(R.id.txt_Imp01_value);
        txt_Imp01.setFocusable(false);
        txt_Imp01_value.setFocusable(false);

        txt_Imp02 = alertLayout.findViewById(R.id.txt_Imp02);
        txt_Imp02_value = alertLayout.findViewById(R.id.txt_Imp02_value);
        txt_Imp02.setFocusable(false);
        txt_Imp02_value.setFocusable(false);

        txt_Imp03 = alertLayout.findViewById(R.id.txt_Imp03);
        txt_Imp03_value = alertLayout.findViewById(R.id.txt_Imp03_value);
        txt_Imp03.setFocusable(false);
        txt_Imp03_value.setFocusable(false);

        Bsq_Imp01 = alertLayout.findViewById(R.id.Bsq_Imp01);
        Bsq_Imp01.setOnClickListener(view->{
            mostrarVentana_MaeTab("XIMPUE","A",1);
        });

        Bsq_Imp02 = alertLayout.findViewById(R.id.Bsq_Imp02);
        Bsq_Imp02.setOnClickListener(view->{
            mostrarVentana_MaeTab("XIMPUE","A",2);
        });

        Bsq_Imp03 = alertLayout.findViewById(R.id.Bsq_Imp03);
        Bsq_Imp03.setOnClickListener(view->{
            mostrarVentana_MaeTab("XIMPUE","A",3);
        });
    }

    /**
     * Opens a searchable picker for one master table. codTab picks which field receives the chosen
     * item and posicion picks the tax slot (1 to 3) for XIMPUE. Rows are loaded asynchronously
     * after the dialog is shown, so the list starts empty.
     */
    public void mostrarVentana_MaeTab(String codTab,String codFil,int posicion){
        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        // Closing without a choice empties live_MaeTab, so it only holds an item after a
        // selection.
        alert.setNegativeButton("Cerrar", (dialog, which) -> {
            live_MaeTab.clear();
            dialog.cancel();
        });

        _MaeTab_alertDialog = alert.create();
        LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText txt_search = dialoglayout.findViewById(R.id.txt_search);
        txt_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // The adapter is created only once the fetch completes, so typing before then
                // filters nothing.
                if(adapterRowItem!=null){
                    adapterRowItem.getFilter().filter(s);
                }
            }
        });

        titulo = dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText(codTab + " - " + codFil);

        list_MaeTab = dialoglayout.findViewById(R.id.listData);
        list_MaeTab.setOnItemClickListener((parent, view, position1, id) -> {
            // position1 indexes the adapter's current filtered rows, so the lookup must go through
            // the adapter and not the source list.
            RowItem r = (RowItem) adapterRowItem.getItem(position1);
            Maetabdet maetab = (Maetabdet) r.getObj();

            live_MaeTab.clear();
            live_MaeTab.add(maetab);

            // Matching is case-insensitive; an unknown table name still records live_MaeTab but
            // fills no field.
            switch (codTab.toUpperCase()){
                case "XESTART":
                    txt_xEstArt.setText(maetab.getDesIte());
                    selected_xEstArt = maetab;
                    break;
                case "XTIPUNI":
                    txt_xTipUni.setText(maetab.getDesIte());
                    selected_xTipUni = maetab;
                    break;
                case "XTIPMON":
                    txt_xTipMon.setText(maetab.getDesIte());
                    selected_xTipMon = maetab;
                    break;
                case "VDET01":
                    txt_V01.setText(maetab.getDesIte());
                    selected_V01 = maetab;
                    break;
                case "TIPDESADQ":
                    txt_TipDesAdq.setText(maetab.getDesIte());
                    selected_TipDesAdq = maetab;
                    break;
                case "XIMPUE":
                    // posicion tells which of the three tax slots is being filled
                    switch (posicion){
                        case 1:
                            txt_Imp01.setText(maetab.getDesIte());
                            // Shows the rate with its name, e.g. rate 18 and name IGV display as
                            // "18 % - IGV".
                            txt_Imp01_value.setText(maetab.getNumEntDe()+" % - "+maetab.getDesIte());
                            selected_Imp01 = maetab;
                            break;
                        case 2:
                            txt_Imp02.setText(maetab.getDesIte());
                            txt_Imp02_value.setText(maetab.getNumEntDe()+" % - "+maetab.getDesIte());
                            selected_Imp02 = maetab;
                            break;
                        case 3:
                            txt_Imp03.setText(maetab.getDesIte());
                            txt_Imp03_value.setText(maetab.getNumEntDe()+" % - "+maetab.getDesIte());
                            selected_Imp03 = maetab;
                            break;
                    }
                    // The dialog is hidden, not dismissed, and a new one is built on every call.
                    _MaeTab_alertDialog.hide();
                    return;
                default:
                    break;
            }
            _MaeTab_alertDialog.hide();
        });

        btn_search.setOnClickListener(view -> {
        });

        _MaeTab_alertDialog.show();
        // The window size must be set after show(), since the window is not laid out before then.
        _MaeTab_alertDialog.getWindow().setLayout(width,height);

        new FetchMaeTab_Rest(context,codTab,codFil).execute();
    }

    // Fixed options for the package control range
    private List<Maetabdet> getlstRngConPaq(){
        List<Maetabdet> lstRngConPaq = new ArrayList<>();
        Maetabdet d0 = new Maetabdet();
        Maetabdet d1 = new Maetabdet();
        Maetabdet d2 = new Maetabdet();
        Maetabdet d3 = new Maetabdet();

        d0.setCodIte("0");
        d0.setDesIte("Por proceso");
        d1.setCodIte("1");
        d1.setDesIte("Detallado");
        d2.setCodIte("2");
        d2.setDesIte("Serie");
        d3.setCodIte("3");
        d3.setDesIte("Libre");

        lstRngConPaq.add(d0);
        lstRngConPaq.add(d1);
        lstRngConPaq.add(d2);
        lstRngConPaq.add(d3);

        return lstRngConPaq;
    }
}
