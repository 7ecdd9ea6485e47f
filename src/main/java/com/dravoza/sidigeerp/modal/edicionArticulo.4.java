package com.dravoza.sidigeerp.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArtLstPaqueteAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class edicionArticulo extends AsyncTask<Void,Void,Void> {

    private AlertDialog _alert_date_time;
    private Context context;

    private boolean bEditar;
    private boolean bCopy;
    private String sCodArt;
    private String sCodSubAlm;
    private ScrollView page1;
    private TabLayout tabs;
    private EditText detart;
    private LinearLayout ll_detart;
    private LinearLayout l_campos;
    private Spinner RngConPaq;
    private LinearLayout tab_clasif;
    private LinearLayout tab_precios;
    private LinearLayout tab_impuestos;
    private EditText txt_CodArtAnt1,txt_CodArtAnt2;

    private EditText txt_Imp01,txt_Imp01_value,txt_TipDesAdq,txt_V01;
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
    private ScrollView tab_paquetes;
    private ListView listView_paquetes;
    private EditText txt_bus_paq;
    private CheckBox saldo_ckbox,filtro_refint;
    private TextView txt_total_paq;
    private LinearLayout tab_tarifario;
    private LinearLayout tab_promociones;
    private ScrollView tab_principal;

    private TableLayout tableLayoutDet; // tabla de promociones
    private TableLayout tableLayoutDetTarif; // tabla de tarifario

    private TipAlm selected_TipAlm = null;
    private Maetabdet selected_V01= null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;

    private TextView edt_xTipUni;
    private EditText txt_xTipUni;
    private Maetabdet mTabxTipUni=null;

    private RelativeLayout rl_moneda;
    private RelativeLayout rl_prevta01;
    private RelativeLayout rl_prevta02;
    private RelativeLayout rl_prevtapub;
    private RelativeLayout rl_fac001;
    private RelativeLayout rl_fac002;
    private RelativeLayout rl_fac003;
    private RelativeLayout rl_cosrep;
    private RelativeLayout rl_xTipUni;
    private RelativeLayout rl_margen;
    private TextView tv_moneda;
    private TextView tv_prevta01;
    private TextView tv_prevta02;
    private TextView tv_prevtapub;
    private TextView tv_fac001;
    private TextView tv_fac002;
    private TextView tv_fac003;
    private TextView tv_cosrep;
    private TextView tv_valstock;
    private TextView tv_margen;
    private EditText txt_CosRep;
    private EditText txt_PreVta01;
    private EditText txt_margen;
    private EditText txt_stkTot;
    private EditText txt_stkMin;
    private EditText txt_stkMax;
    private EditText txt_canInv;
    private EditText txt_fecInv;
    private LinearLayout ll_valstock;
    private Button Bsq_fecInv;

    private ArtLstPaqueteAdapter adapter_paquetes;

    /**
     * Builds the article form inside page1, wires its listeners and loads the article. It stops
     * with an alert when no warehouse is chosen, or when editing without an article code.
     */
    private void buildTab01(){
        if(sCodSubAlm.isEmpty()){
            BOUtil.alertView(context, "Validación", "No se ha seleccionado un almacén.");
            return;
        }else{
            if(bEditar){
                if(sCodArt.isEmpty() || sCodSubAlm.isEmpty()){
                    BOUtil.alertView(context, "Validación", "No se ha seleccionado un registro.");
                    return;
                }
            }
        }

        tabs = (TabLayout)page1.findViewById(R.id.tabs);
        ll_detart = (LinearLayout) page1.findViewById(R.id.ll_detart);
        detart = (EditText) page1.findViewById(R.id.detart);
        RngConPaq = (Spinner) page1.findViewById(R.id.RngConPaq);
        txt_CodArtAnt1 = (EditText) page1.findViewById(R.id.txt_CodArtAnt1);
        txt_CodArtAnt2 = (EditText) page1.findViewById(R.id.txt_CodArtAnt2);
        tab_principal = (ScrollView) page1.findViewById(R.id.tab_principal);
        tab_clasif = (LinearLayout) page1.findViewById(R.id.tab_clasif);
        tab_precios = (LinearLayout) page1.findViewById(R.id.tab_precios);
        tab_impuestos = (LinearLayout) page1.findViewById(R.id.tab_impuestos);
        tab_paquetes = (ScrollView) page1.findViewById(R.id.tab_paquetes);
        listView_paquetes = (ListView) page1.findViewById(R.id.listView_paquetes);

        txt_bus_paq = (EditText) page1.findViewById(R.id.txt_bus_paq);
        saldo_ckbox = (CheckBox) page1.findViewById(R.id.saldo_ckbox);
        filtro_refint = (CheckBox) page1.findViewById(R.id.filtro_refint);

        txt_total_paq = (TextView) page1.findViewById(R.id.txt_total_paq);
        tab_tarifario = (LinearLayout) page1.findViewById(R.id.tab_tarifario);
        tab_promociones = (LinearLayout) page1.findViewById(R.id.tab_promociones);
        tableLayoutDet = (TableLayout) page1.findViewById(R.id.tableLayoutDet_tab_promociones);
        tableLayoutDetTarif = (TableLayout) page1.findViewById(R.id.tableLayoutDet_tab_tarifario);

        tv_moneda = (TextView) page1.findViewById(R.id.tv_moneda);
        rl_moneda = (RelativeLayout) page1.findViewById(R.id.rl_moneda);
        tv_prevta01 = (TextView) page1.findViewById(R.id.tv_prevta01);
        rl_prevta01 = (RelativeLayout) page1.findViewById(R.id.rl_prevta01);
        tv_prevta02 = (TextView) page1.findViewById(R.id.tv_prevta02);
        rl_prevta02 = (RelativeLayout) page1.findViewById(R.id.rl_prevta02);
        tv_prevtapub = (TextView) page1.findViewById(R.id.tv_prevtapub);
        rl_prevtapub = (RelativeLayout) page1.findViewById(R.id.rl_prevtapub);
        tv_fac001 = (TextView) page1.findViewById(R.id.tv_fac001);
        rl_fac001 = (RelativeLayout) page1.findViewById(R.id.rl_fac001);
        tv_fac002 = (TextView) page1.findViewById(R.id.tv_fac002);
        rl_fac002 = (RelativeLayout) page1.findViewById(R.id.rl_fac002);
        tv_fac003 = (TextView) page1.findViewById(R.id.tv_fac003);
        rl_fac003 = (RelativeLayout) page1.findViewById(R.id.rl_fac003);
        tv_cosrep = (TextView) page1.findViewById(R.id.tv_cosrep);
        rl_cosrep = (RelativeLayout) page1.findViewById(R.id.rl_cosrep);
        edt_xTipUni = (TextView) page1.findViewById(R.id.edt_xTipUni);
        rl_xTipUni = (RelativeLayout) page1.findViewById(R.id.rl_xTipUni);
        tv_margen = (TextView) page1.findViewById(R.id.tv_margen);
        rl_margen = (RelativeLayout) page1.findViewById(R.id.rl_margen);
        txt_margen = (EditText) page1.findViewById(R.id.txt_margen);

        txt_margen.setFocusable(false);
        tv_valstock = (TextView) page1.findViewById(R.id.tv_valstock);
        ll_valstock = (LinearLayout) page1.findViewById(R.id.ll_valstock);

        txt_stkTot = (EditText) page1.findViewById(R.id.txt_stkTot);
        // Input type 0 keeps the keyboard from opening, so the total stock is shown but never
        // typed in.
        txt_stkTot.setInputType(0);
        txt_stkTot.setFocusableInTouchMode(false);
        txt_stkTot.setFocusable(false);

        txt_stkMin = (EditText) page1.findViewById(R.id.txt_stkMin);
        txt_stkMax = (EditText) page1.findViewById(R.id.txt_stkMax);
        txt_canInv = (EditText) page1.findViewById(R.id.txt_canInv);

        txt_fecInv = (EditText) page1.findViewById(R.id.txt_fecInv);
        // The inventory date can only be set through the date dialog opened by Bsq_fecInv.
        txt_fecInv.setInputType(0);
        txt_fecInv.setFocusableInTouchMode(false);
        txt_fecInv.setFocusable(false);

        Bsq_fecInv = (Button) page1.findViewById(R.id.Bsq_fecInv);
        Bsq_fecInv.setOnClickListener(view -> {
            // The tap time is stored in BOUtil.mLastBsq each time the dialog opens, and
            // evalBlockButton decides whether a tap goes through.
            if(BOUtil.evalBlockButton()){
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelect();
            }
        });

        txt_bus_paq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until the package list has been loaded, so typing before
                // then filters nothing.
                if(adapter_paquetes != null) {
                    adapter_paquetes.getFilter().filter(s);
                    mostrarTituloPaquetes();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        filtro_refint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filtrarPaquetesSinRefInt();
        });

        saldo_ckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filtrarPaquetesSinRefInt();
        });


        // The order of these tabs must match the positions in the switch below: Generales is 0 and
        // Paquetes is 6. Adding or moving a tab here without changing the switch shows the wrong
        // panel.
        tabs.addTab(tabs.newTab().setText("Generales"));
        tabs.addTab(tabs.newTab().setText("Clases"));
        tabs.addTab(tabs.newTab().setText("Impuestos"));
        tabs.addTab(tabs.newTab().setText("Otros"));
        tabs.addTab(tabs.newTab().setText("Tarifarios"));
        tabs.addTab(tabs.newTab().setText("Promociones"));
        tabs.addTab(tabs.newTab().setText("Paquetes"));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                if(tab==null){

                }else{
                    switch(tab.getPosition()){
                        case 0: setTab01(); break;
                        case 1: setTab02(); break;
                        case 2: setTab03(); break;
                        case 3: setTab04(); break;
                        case 4: setTab05(); break;
                        case 5: setTab06(); break;
                        case 6: setTab07(); break;
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab){
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab is laid out directly because adding the listener does not select a tab, so
        // nothing else would hide the other panels.
        setTab01();
        reset_variables();
        Init_Campos_Art(page1, bEditar);
        Set_Values_Art(page1, bEditar, sCodSubAlm, sCodArt);
        mostrarDataPaquetes();

        l_campos = (LinearLayout) page1.findViewById(R.id.l_campos);

        // When the warehouse type has a code, the classifier fields are cleared and refilled by
        // FetchClasificadoresRest. Without a warehouse type the title is adjusted here instead.
        if(selected_TipAlm != null){
            if(BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
                l_campos.removeAllViews();
                new FetchClasificadoresRest(context,
                        BOUtil.null2blank(selected_TipAlm.getxTipAlm()))
                        .execute();
            }
        }else{
            ajustarTitulo();
        }

        if(mTabxTipUni != null){
            // Default values are only filled in for a new article. When editing or copying, the
            // loaded values must not be overwritten.
            if(!bEditar && !bCopy){
                txt_xTipUni.setText(mTabxTipUni.getDesIte());
            }
        }

        if(!bEditar && !bCopy){
            if(selected_V01 != null)
                txt_V01.setText(selected_V01.getDesIte());
            if(selected_TipDesAdq != null)
                txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
            if(selected_Imp01 != null) {
                txt_Imp01.setText(selected_Imp01.getDesIte());
                // For example, a value of 18 with description IGV shows as "18 % - IGV".
                txt_Imp01_value.setText(selected_Imp01.getNumEntDe()+" % - "+selected_Imp01.getDesIte());
            }

        }

    }

    // Marca cada paquete como visible según los filtros de referencia interna y saldo
    public void filtrarPaquetesSinRefInt() {
        // All packages are hidden first, so a package whose flag is not set again below stays
        // hidden.
        if(lstContainerPaq != null) {
            if(lstContainerPaq.size() > 0) {
                for (int s = 0; s < lstContainerPaq.size(); s++) {
                    lstContainerPaq.get(s).setMostrar(false);
                }
            }
        }
        if(lstContainerPaq != null) {
            if(lstContainerPaq.size() > 0) {
                for (int s = 0; s < lstContainerPaq.size(); s++) {
                    // Only the first detail item of each group is read, so every group is expected
                    // to have at least one item whose object is a Paquetes.
                    Paquetes pq = (Paquetes)((BeanItemDocAgrupado) lstContainerPaq.get(s).getLstDet().get(0)).getObj();
                    BOUtil.null2Double(((BeanItemDocAgrupado) lstContainerPaq.get(s).getLstDet().get(0)).getBtn().getText().toString());
                    boolean mostrarFiltroRefInt = true;
                    boolean mostrarFiltroSaldo = true;
                    // Each unchecked box lets every package through. With both boxes checked, a
                    // package shows only when it has a blank internal reference and a balance
                    // above zero.
                    if (filtro_refint.isChecked()) {
                        mostrarFiltroRefInt = BOUtil.null2blank(pq.getRefInt()).isEmpty();
                    }
                    if(saldo_ckbox.isChecked()){
                        mostrarFiltroSaldo = pq.getSaldo() > 0;
                    }

                    lstContainerPaq.get(s).setMostrar(mostrarFiltroRefInt && mostrarFiltroSaldo);
                }
            }
        }
        // Filtering with null runs the adapter filter again, so the new visibility flags reach the
        // list. This needs adapter_paquetes to be set already, which is only the case after the
        // packages have loaded.
        adapter_paquetes.getFilter().filter(null);
        adapter_paquetes.notifyDataSetChanged();
        mostrarTituloPaquetes();
    }

    /**
     * Opens a date picker for the inventory date. The picker starts at the date already in
     * txt_fecInv and writes the chosen date back as dd/MM/yyyy.
     */
    private void frmDateSelect() {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(context);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_date, null);

        DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar mayor = Calendar.getInstance();
        mayor.set(Calendar.HOUR_OF_DAY, 5);
        mayor.set(Calendar.MINUTE, 0);

        Calendar menor = Calendar.getInstance();
        menor.set(Calendar.HOUR_OF_DAY, 23);
        menor.set(Calendar.MINUTE, 59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date selectedDate = new Date();
        String _fecha = txt_fecInv.getText().toString();

        tv_titulo.setText("Seleccionar Fecha : ");

        Date d = null;
        // Text that does not match dd/MM/yyyy is read again by BOUtil after its dots are removed.
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e1) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int Segundos = hora1.getSeconds();
            // DatePicker months start at 0, so 1 is added before building the day/month/year text.
            // For example, 0 becomes 1 for January.
            int mes = dp.getMonth();
            mes++;
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
            Date d1 = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            // The date is formatted again so day and month always have two digits. For example,
            // "5/3/2024" becomes "05/03/2024".
            String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            txt_fecInv.setText(fecha);
            _alert_date_time.cancel();
        });

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // Calendar.MONTH also starts at 0, the same as DatePicker, so no shift is needed here.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DATE) + 0);

        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * The margin is a percentage over the replacement cost: ((sale - cost) / cost) * 100. For
     * example, a sale price of 150 and a cost of 100 give 50.
     */
    private void calcularMargen(){
        Double venta = new Double(0);
        Double compra = new Double(0);

        // A field that does not parse as a number counts as 0.
        try{venta = new Double(BOUtil.null2blank(txt_PreVta01));}catch(Exception e){}
        try{compra = new Double(BOUtil.null2blank(txt_CosRep));}catch(Exception e){}

        Double margen = ((venta-compra)/compra)*100;

        // A cost of 0 divides by zero and gives Infinity, or NaN when the sale price is also 0.
        // Both show as "0".
        if(margen.isInfinite() || margen.isNaN()){
            txt_margen.setText("0");
        }else{
            txt_margen.setText(Tools.redondearA(margen,2)+"");
        }
    }

    /**
     * General tab: the prices panel and the article description are shown, along with the
     * currency, sale price 1, cost, stock value, margin and unit type. The other tabs and the
     * extra prices are hidden.
     */
    private void setTab01(){
        /*Tab 02*/
        tab_clasif.setVisibility(View.GONE);

        /*Tab 03*/
        tab_impuestos.setVisibility(View.GONE);

        /*Tab 05*/
        tab_tarifario.setVisibility(View.GONE);

        /*Tab 06*/
        tab_promociones.setVisibility(View.GONE);

        /*Tab 07*/
        tab_paquetes.setVisibility(View.GONE);

        // setTab03 hides several of the price rows, so this tab shows again the ones it needs.
        setViewContenidoTab03(View.GONE);

        ll_detart.setVisibility(View.VISIBLE);
        tab_precios.setVisibility(View.VISIBLE);

        tv_moneda.setVisibility(View.VISIBLE);
        rl_moneda.setVisibility(View.VISIBLE);
        tv_prevta01.setVisibility(View.VISIBLE);
        rl_prevta01.setVisibility(View.VISIBLE);
        tv_prevta02.setVisibility(View.GONE);
        rl_prevta02.setVisibility(View.GONE);
        tv_prevtapub.setVisibility(View.GONE);
        rl_prevtapub.setVisibility(View.GONE);

        tv_cosrep.setVisibility(View.VISIBLE);
        rl_cosrep.setVisibility(View.VISIBLE);
        tv_valstock.setVisibility(View.VISIBLE);
        ll_valstock.setVisibility(View.VISIBLE);
        tv_margen.setVisibility(View.VISIBLE);
        rl_margen.setVisibility(View.VISIBLE);
        txt_margen.setVisibility(View.VISIBLE);
        edt_xTipUni.setVisibility(View.VISIBLE);
        rl_xTipUni.setVisibility(View.VISIBLE);
    }

    /**
     * Classes tab: only the classification panel stays visible.
     */
    private void setTab02(){
        tab_clasif.setVisibility(View.VISIBLE);

        tab_precios.setVisibility(View.GONE);

        tab_impuestos.setVisibility(View.GONE);

        ll_detart.setVisibility(View.GONE);

        /*Tab 05*/
        tab_tarifario.setVisibility(View.GONE);

        /*Tab 06*/
        tab_promociones.setVisibility(View.GONE);

        /*Tab 07*/
        tab_paquetes.setVisibility(View.GONE);

        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);
        setViewContenidoTab03(View.GONE);
    }

    /**
     * Handles the Impuestos tab at position 2. The final block below decides what is shown: only
     * the taxes panel stays visible.
     */
    private void setTab03(){
        tab_clasif.setVisibility(View.GONE);
        tab_impuestos.setVisibility(View.GONE);
        tab_precios.setVisibility(View.VISIBLE);
        ll_detart.setVisibility(View.GONE);
        tab_tarifario.setVisibility(View.GONE);
        tab_promociones.setVisibility(View.GONE);
        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);
        setViewContenidoTab03(View.VISIBLE);
        tv_valstock.setVisibility(View.GONE);
        ll_valstock.setVisibility(View.GONE);
        tab_paquetes.setVisibility(View.GONE);
        tv_moneda.setVisibility(View.GONE);
        rl_moneda.setVisibility(View.GONE);
        tv_prevta01.setVisibility(View.GONE);
        rl_prevta01.setVisibility(View.GONE);
        tv_prevta02.setVisibility(View.GONE);
        rl_prevta02.setVisibility(View.GONE);
        tv_prevtapub.setVisibility(View.GONE);
        rl_prevtapub.setVisibility(View.GONE);
        tv_fac001.setVisibility(View.GONE);
        rl_fac001.setVisibility(View.GONE);
        tv_fac002.setVisibility(View.GONE);
        rl_fac002.setVisibility(View.GONE);
        tv_fac003.setVisibility(View.GONE);
        rl_fac003.setVisibility(View.GONE);
        edt_xTipUni.setVisibility(View.GONE);
        rl_xTipUni.setVisibility(View.GONE);
        tv_cosrep.setVisibility(View.GONE);
        rl_cosrep.setVisibility(View.GONE);
        tv_valstock.setVisibility(View.GONE);
        ll_valstock.setVisibility(View.GONE);

        /*Tab 03*/
        tab_impuestos.setVisibility(View.VISIBLE);
        tab_precios.setVisibility(View.GONE);
        tab_clasif.setVisibility(View.GONE);
        ll_detart.setVisibility(View.GONE);
        setViewContenidoTab03(View.GONE);
        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);
    }

    /**
     * Otros tab: the other tab panels and the margin row are hidden.
     */
    private void setTab04(){
        /*Tab 02*/
        tab_clasif.setVisibility(View.GONE);

        /*Tab 03*/
        tab_impuestos.setVisibility(View.GONE);

        tab_precios.setVisibility(View.GONE);

        /*Tab 05*/
        tab_tarifario.setVisibility(View.GONE);

        /*Tab 06*/
        tab_promociones.setVisibility(View.GONE);

        ll_detart.setVisibility(View.GONE);

        /*Tab 07*/
        tab_paquetes.setVisibility(View.GONE);

        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);
    }

    /**
     * Tarifarios tab: only the rate table panel is shown.
     */
    private void setTab05(){
        tab_impuestos.setVisibility(View.GONE);
        tab_precios.setVisibility(View.GONE);
        tab_clasif.setVisibility(View.GONE);
        ll_detart.setVisibility(View.GONE);

        /*Tab 05*/
        tab_tarifario.setVisibility(View.VISIBLE);

        /*Tab 06*/
        tab_promociones.setVisibility(View.GONE);

        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);

        /*Tab 07*/
        tab_paquetes.setVisibility(View.GONE);
    }

    /**
     * Promociones tab: only the promotions table panel is shown.
     */
    private void setTab06(){
        tab_impuestos.setVisibility(View.GONE);
        tab_precios.setVisibility(View.GONE);
        tab_clasif.setVisibility(View.GONE);
        ll_detart.setVisibility(View.GONE);

        /*Tab 05*/
        tab_tarifario.setVisibility(View.GONE);

        /*Tab 06*/
        tab_promociones.setVisibility(View.VISIBLE);

        tv_margen.setVisibility(View.GONE);
        rl_margen.setVisibility(View.GONE);
        txt_margen.setVisibility(View.GONE);

        /*Tab 07*/
        tab_paquetes.setVisibility(View.GONE);
    }

}
