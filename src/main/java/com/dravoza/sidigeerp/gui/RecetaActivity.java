/*
 * Edits a recipe header and its list of article lines on two tabs, loading from and saving to REST
 * services. onCreate reads an optional recipe code, buildForm wires the views, and
 * FetchCabeceraRecetaRest loads the exchange rate, header, lines, lookup tables and warehouses off
 * the UI thread before setFormRecArtCab fills the widgets. Lines are appended from a product
 * search through the shared static map PedidosActivityDir.lstSelArticulos, have their quantity
 * edited in a dialog, or are removed after confirmation. guardarReceta serialises header and lines
 * and PostRecetaWS posts them; lstRecArtDet and the position-keyed selLstRecArtDet are shared by
 * drawing, editing and saving.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RecArtCab;
import com.dravoza.sidigeerp.bean.RecArtDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form widgets plus the in-memory recipe: the header in oRecArtCab, the lines in
 * lstRecArtDet, and the lookup and warehouse lists that the background load fills.
 */
public class RecetaActivity extends BaseActivity {
    private Button btn_guardar_receta,btn_cancelar;
    private EditText edtCodRec,edtDesRec,edtTipCam,edtCantMax;
    private View vCodRec;
    private Button btnAdd,btnEdit,btnRemove;
    private Spinner spnxTipRec,spnxTipMon;
    private CheckBox ckFlkSumIteRec,ckFlkMntPre,ckFlkCrr,ckFlaAct;
    private LinearLayout l_tab01,l_tab02;
    private TableLayout tableLayoutDet;
    private AlertDialog alertDialog;
    /**
     * Code of the recipe to edit, from the CODREC extra; when blank or absent the screen creates a
     * new recipe and skips loading a header and lines.
     */
    private String sCodRec ;
    /**
     * Built in FetchCabeceraRecetaRest.doInBackground, so it stays null until that task runs;
     * PostRecetaWS reads its code to choose the save flag and stores the code returned for a new
     * recipe.
     */
    private RecArtCab oRecArtCab=null;
    /**
     * Selected table rows, keyed and valued by each row's position in lstRecArtDet; positions
     * shift when lines are removed, so the redraws after a removal or a load clear it.
     */
    private HashMap<Integer, Integer> selLstRecArtDet = new HashMap<Integer, Integer>();
    /**
     * Lines in display order; removal renumbers NumOrd to 1..n, while appends continue from the
     * last line's NumOrd and IdSec.
     */
    private List<RecArtDet> lstRecArtDet  = new ArrayList<>();
    /**
     * Spinner choices for recipe type and, on the next line, currency; setMaetabDet refills each
     * one with a blank-code placeholder first.
     */
    private ArrayList<Maetabdet> lstxTipRecArt=new  ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> lstxTipMon=new  ArrayList<Maetabdet>();
    /**
     * Warehouses from getAlmacenes; their codes are passed to the product search that
     * agregarArticulo starts.
     */
    private List<SubAlm>  lstSubAlm = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_receta);
        // Both later tests of sCodRec wrap it in BOUtil.null2blank before checking its length, so
        // a missing extra takes the same new-recipe path as a blank code.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sCodRec = BOUtil.null2blank(extras.getString("CODREC"));
        }
        // Needs the layout set just above, since it looks up every widget by id.
        buildForm();
    }

    private void buildForm(){
        btn_guardar_receta = (Button) findViewById(R.id.btn_guardar_receta);
        btn_cancelar = (Button) findViewById(R.id.btn_cancelar);

        edtCodRec= (EditText) findViewById(R.id.edtCodRec);
        vCodRec= findViewById(R.id.vCodRec);

        edtDesRec= (EditText) findViewById(R.id.edtDesRec);
        spnxTipRec=(Spinner) findViewById(R.id.spnxTipRec);
        spnxTipMon =(Spinner) findViewById(R.id.spnxTipMon);
        edtTipCam= (EditText) findViewById(R.id.edtTipCam);
        edtCantMax= (EditText) findViewById(R.id.edtCantMax);

        ckFlkSumIteRec =(CheckBox) findViewById(R.id.ckFlkSumIteRec);
        ckFlkMntPre=(CheckBox) findViewById(R.id.ckFlkMntPre);
        ckFlkCrr=(CheckBox) findViewById(R.id.ckFlkCrr);
        ckFlaAct=(CheckBox) findViewById(R.id.ckFlaAct);

        btnAdd=(Button)findViewById(R.id.btnAdd);
        btnEdit=(Button)findViewById(R.id.btnEdit);
        btnRemove=(Button)findViewById(R.id.btnRemove);

        //LAYAOUT
        l_tab01=(LinearLayout)findViewById(R.id.l_tab01);
        l_tab02=(LinearLayout)findViewById(R.id.l_tab02);
        tableLayoutDet=(TableLayout)findViewById(R.id.tableLayoutDet_tab_recArtCab);


        // Tabs are rebuilt in code; position 0 shows l_tab01 with the general data and position 1
        // shows l_tab02 with the detail table, the other layout hidden.
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("Datos Gen."));
        tabs.addTab(tabs.newTab().setText("Detalle"));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab!=null) {
                    switch (tab.getPosition()) {
                        case 0:
                            l_tab01.setVisibility(View.VISIBLE);
                            l_tab02.setVisibility(View.GONE);
                            break;
                        case 1:
                            l_tab01.setVisibility(View.GONE);
                            l_tab02.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab added to an empty TabLayout is already selected, so select() here reports
        // a reselection, which the listener ignores; the next two lines set the initial visibility
        // directly.
        tabs.getTabAt(0).select();
        l_tab01.setVisibility(View.VISIBLE);
        l_tab02.setVisibility(View.GONE);

        // setForm starts the background load; the events are wired right after, while that load is
        // still running.
        setForm();
        this.setEvents();
    }

    private void setForm(){
        // Editing an existing recipe locks the code field and greys its frame, so the key sent on
        // save can't be changed; a new recipe leaves it editable.
        if (BOUtil.null2blank(sCodRec).length() > 0){
            edtCodRec.setInputType(InputType.TYPE_NULL);
            edtCodRec.setFocusable(false);
            vCodRec.setBackgroundResource(R.drawable.bg_rounded_input_disabled);
        }
        // The load runs for new recipes too, since the exchange rate, lookup tables and warehouses
        // are needed either way.
        FetchCabeceraRecetaRest ffRest = new FetchCabeceraRecetaRest(this);
        ffRest.execute();
    }

    private void setEvents(){
        // Save, close, and the three detail buttons: add opens the product search, edit changes
        // the quantity of one selected line, remove deletes the selected lines.
        btn_guardar_receta.setOnClickListener(view->
               guardarReceta());
        btn_cancelar.setOnClickListener(view-> cerrarVentana());
        btnAdd.setOnClickListener(view->agregarArticulo());
        btnEdit.setOnClickListener( view->editarReceta());
        btnRemove.setOnClickListener(view-> removerReceta());
    }

    /**
     * Builds one JSON object from the header widgets plus a lstRecDet array with one object per
     * line in list order, then hands its text to PostRecetaWS. A JSONException is only printed,
     * and nothing is posted in that case.
     */
    private void guardarReceta() {
        JSONObject o= new JSONObject();
        try {
            o.put("CodRec",BOUtil.null2blank(edtCodRec));
            o.put("DesRec",BOUtil.null2blank(edtDesRec));
            // Spinner adapters are set only in setFormRecArtCab, so these casts read a Maetabdet
            // once the load has filled the form; choosing the placeholder sends its blank code.
            o.put("xTipRec",BOUtil.null2blank((  (Maetabdet) spnxTipRec.getSelectedItem()).getCodIte()) );
            o.put("xTipMon",BOUtil.null2blank((  (Maetabdet) spnxTipMon.getSelectedItem()).getCodIte()) );
            o.put("TipCam",BOUtil.null2blank(edtTipCam) );
            o.put("MaxCntSel",BOUtil.null2blank(edtCantMax) );
            // Check boxes go out as JSON booleans rather than text.
            o.put("FlkSumIteRec",ckFlkSumIteRec.isChecked());
            o.put("FlkMntPre",ckFlkMntPre.isChecked());
            o.put("FlkCrr",ckFlkCrr.isChecked());
            o.put("FlaAct",ckFlaAct.isChecked());

            JSONArray lstDet = new JSONArray();
            // Each line carries its NumOrd and IdSec as they stand, so the order sent matches the
            // table after any renumbering.
            for (int i=0; i<lstRecArtDet.size(); i++){
                RecArtDet oItem = lstRecArtDet.get(i);
                JSONObject it = new JSONObject();
                it.put("NumOrd",oItem.getNumOrd());
                it.put("IdSec",oItem.getIdSec());
                it.put("CodSubAlm",BOUtil.null2blank(oItem.getCodSubAlm()));
                it.put("CodArt",BOUtil.null2blank(oItem.getCodArt()));
                it.put("DesArt",BOUtil.null2blank(oItem.getDesArt()));
                it.put("CanTot",BOUtil.null2blank(oItem.getCanTot()));
                it.put("xTipMon",BOUtil.null2blank(oItem.getxTipMon()));
                it.put("PreVta",BOUtil.null2blank(oItem.getPreVta()));
                it.put("PreCos",BOUtil.null2blank(oItem.getPreCos()));
                it.put("CodOpe",BOUtil.null2blank(oItem.getCodOpe()));
                it.put("DesOpe",BOUtil.null2blank(oItem.getDesOpe()));
                it.put("TieEstMin",BOUtil.null2blank(oItem.getTieEstMin()));
                it.put("TieEstMinOpe",BOUtil.null2blank(oItem.getTieEstMinOpe()));
                it.put("TieMueMin",BOUtil.null2blank(oItem.getTieMueMin()));
                it.put("CodMaq",BOUtil.null2blank(oItem.getCodMaq()));
                it.put("TipMaq",BOUtil.null2blank(oItem.getTipMaq()));
                it.put("PreVtaMin",BOUtil.null2blank(oItem.getPreVtaMin()));
                it.put("PreCosMin",BOUtil.null2blank(oItem.getPreCosMin()));
                it.put("CanPaq",BOUtil.null2blank(oItem.getCanPaq()));
                it.put("CodSec",BOUtil.null2blank(oItem.getCodSec()));
                it.put("NomSec",BOUtil.null2blank(oItem.getNomSec()));
                it.put("Multi",BOUtil.null2blank(oItem.getMulti()));
                it.put("IdRec",BOUtil.null2blank(oItem.getIdRec()));
                it.put("Formula",BOUtil.null2blank(oItem.getFormula()));
                it.put("CodFor",BOUtil.null2blank(oItem.getCodFor()));
                it.put("FecIni",BOUtil.null2blank(oItem.getFecIni()));
                it.put("FecFin",BOUtil.null2blank(oItem.getFecFin()));
                it.put("FecAle",BOUtil.null2blank(oItem.getFecAle()));
                it.put("AneRef",BOUtil.null2blank(oItem.getAneRef()));
                it.put("CodAne1",BOUtil.null2blank(oItem.getCodAne1()));
                it.put("CodAne2",BOUtil.null2blank(oItem.getCodAne2()));
                it.put("CodAne3",BOUtil.null2blank(oItem.getCodAne3()));
                it.put("BlqArt",oItem.getBlqArt());
                it.put("CntHoj01",BOUtil.null2blank(oItem.getCntHoj01()));
                it.put("CntHoj02",BOUtil.null2blank(oItem.getCntHoj02()));
                it.put("FlkArtAut",oItem.getFlkArtAut());
                it.put("FlkArtUni",oItem.getFlkArtUni());
                it.put("FlkArtBlq",oItem.getFlkArtBlq());
                it.put("MonIncPre",BOUtil.null2blank(oItem.getMonIncPre()));
                it.put("VarArt1",BOUtil.null2blank(oItem.getVarArt1()));
                it.put("xTipUni02",BOUtil.null2blank(oItem.getxTipUni02()));
                it.put("CanTot02",BOUtil.null2blank(oItem.getCanTot02()));
                it.put("PrcIte",BOUtil.null2blank(oItem.getPrcIte()));
                it.put("Peso",BOUtil.null2blank(oItem.getPeso()));
                it.put("FlkProPau",oItem.getFlkProPau());
                it.put("TiePre",BOUtil.null2blank(oItem.getTiePre()));
                it.put("CapPro",BOUtil.null2blank(oItem.getCapPro()));
                it.put("xTipUni",BOUtil.null2blank(oItem.getxTipUni()));
                it.put("CanCos",BOUtil.null2blank(oItem.getCanCos()));
                it.put("NomSubArt01",BOUtil.null2blank(oItem.getNomSubArt01()));
                it.put("NomSubArt02",BOUtil.null2blank(oItem.getNomSubArt02()));
                it.put("NomSubArt03",BOUtil.null2blank(oItem.getNomSubArt03()));
                it.put("NomSubArt04",BOUtil.null2blank(oItem.getNomSubArt04()));
                it.put("NomSubArt05",BOUtil.null2blank(oItem.getNomSubArt05()));
                it.put("CadPreReq",BOUtil.null2blank(oItem.getCadPreReq()));
                lstDet.put(it);
            }

            o.put("lstRecDet",lstDet);
            // The payload is passed as a string built now, so edits made while the request runs
            // are not sent.
            PostRecetaWS postRest = new PostRecetaWS(this, o.toString());
            postRest.execute();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cerrarVentana(){
        finish();
        return;
    }

    /**
     * Joins the warehouse codes with ";" and drops the trailing separator: codes A1 and B2 give
     * "A1;B2;" and then "A1;B2"; an empty list leaves "". The shared selection map is replaced
     * before the search starts, so whatever onActivityResult finds there was added after this
     * point. The selected currency code also goes to the search.
     */
    private void agregarArticulo(){
        String sCobSubAlm="";
        for ( int i=0; i<lstSubAlm.size(); i++){
            sCobSubAlm+=lstSubAlm.get(i).getCodSubAlm()+";"  ;
        }
        if(BOUtil.null2blank(sCobSubAlm).length()>0)
            sCobSubAlm=sCobSubAlm.substring(0,sCobSubAlm.length()-1);
        PedidosActivityDir.lstSelArticulos = new HashMap<String, Articulos>();
        Intent iTransApkDir = new Intent(this, BuscarProductoActivity.class);
        iTransApkDir.putExtra("OPCION_PARAM1", "");
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", sCobSubAlm);
        iTransApkDir.putExtra("OPCION_XTIPMON", BOUtil.null2blank((  (Maetabdet) spnxTipMon.getSelectedItem()).getCodIte()) );
        iTransApkDir.putExtra("TIPOVENTANA", "__ITEM_RECETA__");
        // onActivityResult checks neither this request code nor the result code; it acts only on
        // what the shared map holds.
        startActivityForResult(iTransApkDir, BOUtil.RESULT_CODE_PRODUCTS);
    }

    /**
     * Requires exactly one selected row; with zero or several it shows a validation message. The
     * single key is the line's position, which is passed to editarItemReceta.
     */
    private void editarReceta(){
        Iterator<Integer> iterator;
        if(selLstRecArtDet.size()==1){
            iterator = selLstRecArtDet.keySet().iterator();
            if (iterator.hasNext()) {
                int key = iterator.next();
                editarItemReceta( selLstRecArtDet.get(key));
            }
        }else{
            BOUtil.alertView(this, "Validar","[Edición] solo se permite seleccionar 01 item.");
        }
    }

    /**
     * Asks for confirmation only when something is selected; "Si" removes the lines before closing
     * the dialog.
     */
    private void removerReceta() {
        if(selLstRecArtDet.size()>0) {
            AlertDialog.Builder alertDialogConfirm = new AlertDialog.Builder(this);
            alertDialogConfirm.setTitle("Confirmación ");
            alertDialogConfirm.setMessage("Desea borrar los item (s) seleccionados ?");
            alertDialogConfirm.setPositiveButton("Si", (dialog, which) -> {
                removerItemsReceta();
                dialog.cancel();
            });
            alertDialogConfirm.setNegativeButton("No", (dialog, which) -> {
                dialog.cancel();
            });
            alertDialogConfirm.show();
        }else{
            BOUtil.alertView(this, "Validar","[Eliminar] no ha seleccionado un item.");
        }

    }

    /**
     * Collects the selected line objects first and removes them in one removeAll call, since
     * removing by index one at a time would shift the positions still waiting in the map. NumOrd
     * is then renumbered and the table redrawn with the selection cleared, as the stored positions
     * no longer match. Example: lines at positions 0, 1 and 2 with 1 selected leave two lines
     * numbered 1 and 2.
     */
    private void removerItemsReceta(){
        List<RecArtDet> removedList = new ArrayList<>();
        for (int key: selLstRecArtDet.keySet()) {
            removedList.add(lstRecArtDet.get(key));
        }
        lstRecArtDet.removeAll(removedList);
        reeNumerarReceta();
        dibujarRecArtDet(true);
    }

    /**
     * Sets NumOrd to position plus one; IdSec is left as it is, so the gaps left by removed lines
     * stay in IdSec.
     */
    private void reeNumerarReceta(){
        for (int i=0; i<lstRecArtDet.size(); i++){
            lstRecArtDet.get(i).setNumOrd(i+1);
        }
    }
    
    /**
     * Called on the UI thread from onPostExecute once the load succeeded. Copies the header into
     * the widgets, attaches adapters over the freshly loaded lookup lists, selects the saved
     * codes, and draws the lines with no selection.
     */
    public void setFormRecArtCab(){

        edtCodRec.setText(oRecArtCab.getCodRec());
        edtDesRec.setText(oRecArtCab.getDesRec() );

        spnMaeTabAdapter adapterTipRecArt = new spnMaeTabAdapter(this, lstxTipRecArt);
        spnxTipRec.setAdapter(adapterTipRecArt);
        spnMaeTabAdapter adapterxTipMon = new spnMaeTabAdapter(this, lstxTipMon );
        spnxTipMon.setAdapter(adapterxTipMon);

        // Done after setAdapter, since the index refers to the adapter just attached.
        setValue2Spinner(spnxTipRec,lstxTipRecArt, oRecArtCab.getxTipRec() );
        setValue2Spinner(spnxTipMon,lstxTipMon, oRecArtCab.getxTipMon() );

        // Numbers are shown through string concatenation, so a rate of 3.7 appears as "3.7".
        edtTipCam.setText(""+oRecArtCab.getTipCam() );
        edtCantMax.setText(""+oRecArtCab.getMaxCntSel() );
        ckFlkSumIteRec.setChecked(oRecArtCab.getFlkSumIteRec());
        ckFlkMntPre.setChecked(oRecArtCab.getFlkMntPre());
        ckFlkCrr.setChecked(oRecArtCab.getFlkCrr());
        ckFlaAct.setChecked(oRecArtCab.getFlaAct());
        dibujarRecArtDet(true);
    }

    /**
     * Scans every entry with a case-insensitive code match and keeps the last match, as the loop
     * does not stop early; a null or unmatched value leaves the spinner on its current item.
     */
    private void setValue2Spinner(Spinner view, ArrayList<Maetabdet> lstData ,String sValue) {
        int iSel=-1;
        for (int i =0; i<lstData.size(); i++){
            Maetabdet d = lstData.get(i);
            if(d.getCodIte().equalsIgnoreCase(sValue)){
                iSel = i;
            }
        }
        if (iSel>-1)
            view.setSelection(iSel);
    }
        /**
         * Rebuilds every row from lstRecArtDet. Pass true after loads and removals, when stored
         * positions are no longer valid, and false after appends or a quantity edit, which keep
         * existing positions. Each row's check box adds or removes its own position in
         * selLstRecArtDet.
         */
        public void dibujarRecArtDet(boolean limpiarSeleccion){
            tableLayoutDet.removeAllViews();
            if(limpiarSeleccion){
                selLstRecArtDet.clear();
            }
            for (int i=0; i<lstRecArtDet.size(); i++){
                final RecArtDet obj = lstRecArtDet.get(i);
                // Inflated without a parent; addView at the end of the loop attaches it.
                View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_recartdet, null, false);
                CheckBox icon= tableRow.findViewById(R.id.icon);
                TextView tvSecuencia =  tableRow.findViewById(R.id.tvSecuencia);
                TextView tvAlmacen =  tableRow.findViewById(R.id.tvAlmacen );
                TextView tvArticulo = tableRow.findViewById(R.id.tvArticulo );
                TextView tvDescripción =  tableRow.findViewById(R.id.tvDescripción );
                TextView tvUM =  tableRow.findViewById(R.id.tvUM );
                TextView tvCant =  tableRow.findViewById(R.id.tvCant );
                // The sequence column shows IdSec, not NumOrd.
                tvSecuencia.setText(""+obj.getIdSec());
                tvAlmacen.setText(obj.getCodSubAlm());
                tvArticulo.setText(obj.getCodArt());
                tvDescripción.setText(obj.getDesArt());
                tvUM.setText(obj.getxTipUni());
                tvCant.setText(""+obj.getCanTot());

                // Copied to an effectively final local so the click lambda captures this row's
                // position.
                final int finalI = i;
                icon.setOnClickListener(view-> {
                    if (icon.isChecked()) {
                        selLstRecArtDet.put(finalI, finalI);
                    }else{
                        selLstRecArtDet.remove(finalI);
                    }
                });
                // Rows still in the selection are checked again; setChecked does not fire the
                // click listener, so the map is not changed here.
                for (int key: selLstRecArtDet.keySet()) {
                    if(key==i){
                        icon.setChecked(true);
                        break;
                    }
                }
                tableLayoutDet.addView(tableRow);
            }
            

        }


    /**
     * Shows a dialog for the line at position iSel, with order, warehouse, article and description
     * read-only and only the quantity editable. Saving a non-empty quantity parses it as an
     * integer into CanTot, closes the dialog and redraws while keeping the selection; an empty
     * quantity leaves the dialog open and the line unchanged.
     */
    public void editarItemReceta(final int iSel){

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this).setTitle(null);
        // The layout is inflated into this empty FrameLayout, which serves as the dialog's view;
        // inflate with a root returns that root, and the lookups below find the views inside it.
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        // Created before inflating so the dialog's own inflater is used, and stored in the field
        // so both button lambdas can close it.
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edicion_item_receta, frameView);
        TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        EditText edtOrden= (EditText) dialoglayout.findViewById(R.id.edtOrden);
        EditText edtAlmacen= (EditText) dialoglayout.findViewById(R.id.edtAlmacen);
        EditText edtArticulo= (EditText) dialoglayout.findViewById(R.id.edtArticulo);
        EditText edtDescipcion= (EditText) dialoglayout.findViewById(R.id.edtDescipcion);
        EditText edtCantidad= (EditText) dialoglayout.findViewById(R.id.edtCantidad);
        Button btn_guardar_item = (Button) dialoglayout.findViewById(R.id.btn_next);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        RecArtDet  oItem = lstRecArtDet.get(iSel);
        titulo.setText( "Edición Artículo : "+  oItem.getCodArt() +" - " + oItem.getDesArt());
        disableInput(edtOrden);
        disableInput(edtAlmacen);
        disableInput(edtArticulo);
        disableInput(edtDescipcion);
        edtOrden.setText(""+oItem.getNumOrd());
        edtAlmacen.setText(oItem.getCodSubAlm());
        edtArticulo.setText(oItem.getCodArt());
        edtDescipcion.setText(oItem.getDesArt());
        edtCantidad.setText(""+oItem.getCanTot());


        btn_guardar_item.setOnClickListener(view->{
                if (BOUtil.null2blank(edtCantidad).length() > 0) {
                    lstRecArtDet.get(iSel).setCanTot(Integer.valueOf(BOUtil.null2blank(edtCantidad)));
                    alertDialog.cancel();
                    dibujarRecArtDet(false);
                }
        });

        btn_cancel.setOnClickListener(view-> alertDialog.cancel());

        alertDialog.show();
    }

    /**
     * Blocks typing and focus, leaving the value visible but not editable.
     */
    private void disableInput(EditText edt){
        edt.setInputType(InputType.TYPE_NULL);
        edt.setFocusableInTouchMode(false);
        edt.setFocusable(false);
    }

    /**
     * Appends one line per article left in PedidosActivityDir.lstSelArticulos, whatever the
     * request or result code. Each new line continues from the current last line with NumOrd plus
     * 1 and IdSec plus 10, or 1 and 1 for an empty list. Example: last line NumOrd 3 and IdSec 21
     * with two articles picked gives 4/31 and then 5/41, since the first new line becomes the
     * last. Quantity starts at 1, and the order follows the map's key iteration.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int iNumOrd,iIdSec;
        for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
            iNumOrd=1;
            iIdSec=1;
            if (lstRecArtDet.size() > 0) {
                RecArtDet o = lstRecArtDet.get(lstRecArtDet.size()-1);
                iNumOrd = o.getNumOrd() + 1;
                iIdSec=o.getIdSec() + 10;
            }
            Articulos art = PedidosActivityDir.lstSelArticulos.get(key);
            RecArtDet oRec = new RecArtDet();
            oRec.setNumOrd(iNumOrd);
            oRec.setIdSec(iIdSec);
            oRec.setCodSubAlm(art.getCodSubAlm());
            oRec.setCodArt(art.getCodArt());
            oRec.setDesArt(art.getDesArt());
            oRec.setCanTot(1);
            oRec.setxTipMon(art.getxTipMon());
            oRec.setPreVta(art.getPreVta() );
            oRec.setxTipUni(art.getxTipUni() );
            // Optional numeric and text fields from the article go through the BOUtil null
            // helpers; NumOrd, IdSec and CanTot are set by this screen rather than copied.
            oRec.setPreCos(BOUtil.null2Double(art.getPreCos())  );
            oRec.setCodOpe(BOUtil.null2blank(art.getCodOpe()) );
            oRec.setDesOpe(BOUtil.null2blank(art.getDesOpe())) ;
            oRec.setTieEstMin( BOUtil.null2Double( art.getTieEstMin() )) ;
            oRec.setTieEstMinOpe( BOUtil.null2Double(art.getTieEstMinOpe() ));
            oRec.setTieMueMin(BOUtil.null2Double(  art.getTieMueMin() )  );
            oRec.setCodMaq( BOUtil.null2blank( art.getCodMaq() ));
            oRec.setTipMaq( BOUtil.null2blank( art.getTipMaq() ));
            oRec.setPreVtaMin(BOUtil.null2Double(  art.getPreVtaMin() ) );
            oRec.setPreCosMin( BOUtil.null2Double(art.getPreCosMin() ) );
            oRec.setCanPaq( BOUtil.null2Double(art.getCanPaq() ) );
            oRec.setCodSec( BOUtil.null2blank( art.getCodSec() ) );
            oRec.setNomSec( BOUtil.null2blank( art.getNomSec() ) );
            oRec.setMulti( BOUtil.null2Double(art.getMulti() ) );
            oRec.setFecIni( BOUtil.null2blank(art.getFecIni()) );
            oRec.setFecFin( BOUtil.null2blank(art.getFecFin()) );
            oRec.setNomSubArt01( BOUtil.null2blank( art.getNomSubArt01() ) );
            oRec.setNomSubArt02( BOUtil.null2blank( art.getNomSubArt02() ) );
            oRec.setNomSubArt03( BOUtil.null2blank( art.getNomSubArt03() ) );
            oRec.setNomSubArt04( BOUtil.null2blank( art.getNomSubArt04() ) );
            oRec.setNomSubArt05( BOUtil.null2blank( art.getNomSubArt05() ) );
            lstRecArtDet.add(oRec);
        }
        // Redraws while keeping the selection, since appends leave existing positions valid, and
        // clears the map so a later result does not add the same articles again.
        if (PedidosActivityDir.lstSelArticulos.size() > 0) {
            dibujarRecArtDet(false);
            PedidosActivityDir.lstSelArticulos.clear();
        }
    }

    /**
     * Runs the load requests one after another in doInBackground and writes the activity's fields
     * directly; onPostExecute then fills the form or shows an error. isjson and jsonStr are shared
     * by the helper steps, and each request overwrites them.
     */
    public class FetchCabeceraRecetaRest extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog;
    private Context mContext;
    /**
     * Outcome flag and response text of the latest step; onPostExecute reports from both.
     */
    private boolean isjson=false;
    private String jsonStr;

        public FetchCabeceraRecetaRest(final Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }
        /**
         * The non-cancelable progress dialog stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Fetches the exchange rate from the general REST base plus "/tipcam" and returns its
         * TipVta value, or 0.0 when the response is empty or the field can't be read. The local
         * jsonStr hides the field, so this call never changes what onPostExecute reports.
         */
        private Double getTipoCambio() {
            //OBTENER DE REST
            Double rs = Double.valueOf("0.0");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/tipcam";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            sh.fetchData(url);
            String jsonStr = sh.getRpta();
            if (jsonStr != null && jsonStr.length() > 0) {
                JSONObject c = null;
                try {
                    c = new JSONObject(jsonStr);
                   return rs= c.getDouble("TipVta");
                } catch (JSONException e1) {
                }
            }
            return  rs;
        }

        /**
         * Posts {"VarVal01":"1"} and rebuilds lstSubAlm from the "data" array, each element giving
         * CodSubAlm and NomSubAlm. Sets isjson and jsonStr from this response, which is why
         * doInBackground saves and restores them. A parse error keeps the warehouses added before
         * it.
         */
        private void getAlmacenes() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obteneralmacen";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            JSONObject o = new JSONObject() ;
            o.put("VarVal01", "1");
            sh.postArticulos(url,o.toString(),"500");
            jsonStr = sh.getRpta();

            // A new list replaces the old one, so warehouses from an earlier load never mix with
            // these.
            lstSubAlm = new ArrayList<SubAlm>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    JSONObject c;
                    for (int i = 0; i < tabDocs.length(); i++) {
                        c = tabDocs.getJSONObject(i);
                        SubAlm det = new SubAlm();
                        det.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        det.setNomSubAlm(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                        lstSubAlm.add(det);
                    }
                    isjson=true;
                } catch (JSONException e) {
                    isjson=false;
                }
            }else{
                isjson = false;
            }
        }

        /**
         * Starts a new header holding the fetched exchange rate and an active flag. For an
         * existing code it posts CodRec to "/obtenercabreceta" and copies each "data" row onto the
         * same header, so with several rows the last one wins; an empty array keeps the defaults
         * yet still counts as success. Lines are read only when that header step succeeded, and a
         * blank code counts as success with no header or line request.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            oRecArtCab = new RecArtCab();
            oRecArtCab.setTipCam( getTipoCambio()   );
            oRecArtCab.setFlaAct(true);
            if (BOUtil.null2blank(sCodRec).length() > 0) {
                JSONObject o = new JSONObject() ;
                try {
                    o.put("CodRec", sCodRec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient sh  = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),  "0");
                sh.postPaquetes(Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenercabreceta",o.toString());

                JSONObject jsonObj = null;
                jsonStr = sh.getRpta();

                if (jsonStr != null && jsonStr.length() > 0) {

                    try {
                        jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("data");
                        JSONObject c;
                        for (int i = 0; i < tabDocs.length(); i++) {
                            c = tabDocs.getJSONObject(i);
                            oRecArtCab.setCodEmp(BOUtil.getJsonKey2String(c,"CodEmp"));
                            oRecArtCab.setCodRec(BOUtil.getJsonKey2String(c,"CodRec"));
                            oRecArtCab.setDesRec(BOUtil.getJsonKey2String(c,"DesRec"));
                            oRecArtCab.setCmp01A(BOUtil.getJsonKey2String(c,"Cmp01A"));
                            oRecArtCab.setxTipMon(BOUtil.getJsonKey2String(c,"xTipMon"));
                            oRecArtCab.setFlaAct(BOUtil.getJsonKey2Boolean(c,"FlaAct"));
                            oRecArtCab.setFlkMntPre(BOUtil.getJsonKey2Boolean(c,"FlkMntPre"));
                            oRecArtCab.setFlkSumIteRec(BOUtil.getJsonKey2Boolean(c,"FlkSumIteRec"));
                            oRecArtCab.setFlkCrr(BOUtil.getJsonKey2Boolean(c,"FlkCrr"));
                            // The stored rate replaces the one fetched above.
                            oRecArtCab.setTipCam(BOUtil.getJson2Double(c,"TipCam"));
                            oRecArtCab.setIdRec(BOUtil.getJsonKey2Int(c,"IdRec"));
                            oRecArtCab.setIdVer(BOUtil.getJsonKey2Int(c,"IdVer"));
                            oRecArtCab.setCntRecDet(BOUtil.getJsonKey2Int(c,"CntRecDet"));
                            oRecArtCab.setMaxCntSel(BOUtil.getJsonKey2Int(c,"MaxCntSel"));
                            oRecArtCab.setxTipRec(BOUtil.getJsonKey2String(c,"xTipRec"));
                            oRecArtCab.setxTipRec_Des(BOUtil.getJsonKey2String(c,"xTipRec_Des"));
                        }
                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                    }
                } else {
                    isjson=false;
                }
                // leerDetalle may set isjson back to false, and its response then becomes the one
                // reported.
                if (isjson) {
                    //LEER DETALLE
                    leerDetalle();
                }

            }else{
                // A new recipe has nothing to load, so the form is filled with the defaults.
                isjson=true;
            }
            // The lookup tables and warehouses load for both new and existing recipes.
            // getAlmacenes runs last and resets isjson and jsonStr. A failed recipe load is
            // restored afterwards, so onPostExecute reports it instead of the warehouse outcome.
            boolean cargaOk = isjson;
            String jsonCarga = jsonStr;
            setMaetabData();
            try {
                getAlmacenes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!cargaOk) {
                isjson = false;
                jsonStr = jsonCarga;
            }
            return null;
        }

        /**
         * Posts CodRec to "/obtenerdetreceta" and rebuilds lstRecArtDet from the "data" array in
         * server order, keeping NumOrd and IdSec as sent. Sets isjson and jsonStr from this
         * response.
         */
        private void leerDetalle(){
            String url = "";
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerdetreceta";
            JSONObject o = new JSONObject() ;

            try {
                o.put("CodRec", sCodRec);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh  = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),  "0");
            sh.postPaquetes(url,o.toString());
            // The list is cleared before the response is checked, so an empty or unparsable reply
            // leaves no lines.
            lstRecArtDet.clear();
            JSONObject jsonObj = null;
            jsonStr = sh.getRpta();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    JSONObject c = null;
                    for (int i = 0; i < tabDocs.length(); i++) {
                        c = tabDocs.getJSONObject(i);
                        RecArtDet oDet = new RecArtDet();
                            oDet.setNumOrd(  BOUtil.getJsonKey2Int(c,"NumOrd"));
                            oDet.setCodSubAlm(  BOUtil.getJsonKey2String(c,"CodSubAlm"));
                            oDet.setCodArt(  BOUtil.getJsonKey2String(c,"CodArt"));
                            oDet.setDesArt(  BOUtil.getJsonKey2String(c,"DesArt"));
                            oDet.setCanTot( BOUtil.getJsonKey2Int(c,"CanTot"));
                            oDet.setxTipMon(  BOUtil.getJsonKey2String(c,"xTipMon"));
                            oDet.setPreVta(  BOUtil.getJsonKey2Double(c,"PreVta"));
                            oDet.setPreCos(  BOUtil.getJsonKey2Double(c,"PreCos"));
                            oDet.setCodOpe(  BOUtil.getJsonKey2String(c,"CodOpe"));
                            oDet.setDesOpe(  BOUtil.getJsonKey2String(c,"DesOpe"));
                            oDet.setTieEstMin(  BOUtil.getJsonKey2Double(c,"TieEstMin"));
                            oDet.setTieEstMinOpe(  BOUtil.getJsonKey2Double(c,"TieEstMinOpe"));
                            oDet.setTieMueMin(  BOUtil.getJsonKey2Double(c,"TieMueMin"));
                            oDet.setCodMaq(  BOUtil.getJsonKey2String(c,"CodMaq"));
                            oDet.setTipMaq(  BOUtil.getJsonKey2String(c,"TipMaq"));
                            oDet.setPreVtaMin(  BOUtil.getJsonKey2Double(c,"PreVtaMin"));
                            oDet.setPreCosMin(  BOUtil.getJsonKey2Double(c,"PreCosMin"));
                            oDet.setCanPaq(  BOUtil.getJsonKey2Double(c,"CanPaq"));
                            oDet.setCodSec(  BOUtil.getJsonKey2String(c,"CodSec"));
                            oDet.setNomSec(  BOUtil.getJsonKey2String(c,"NomSec"));
                            oDet.setMulti(  BOUtil.getJsonKey2Double(c,"Multi"));
                            oDet.setIdRec(  BOUtil.getJsonKey2Int(c,"IdRec"));
                            oDet.setFormula(  BOUtil.getJsonKey2String(c,"Formula"));
                            oDet.setCodFor(  BOUtil.getJsonKey2String(c,"CodFor"));
                            oDet.setFecIni(  BOUtil.getJsonKey2String(c,"FecIni"));
                            oDet.setFecFin(  BOUtil.getJsonKey2String(c,"FecFin"));
                            oDet.setFecAle(  BOUtil.getJsonKey2String(c,"FecAle"));
                            oDet.setAneRef(  BOUtil.getJsonKey2String(c,"AneRef"));
                            oDet.setCodAne1(  BOUtil.getJsonKey2String(c,"CodAne1"));
                            oDet.setCodAne2(  BOUtil.getJsonKey2String(c,"CodAne2"));
                            oDet.setCodAne3(  BOUtil.getJsonKey2String(c,"CodAne3"));
                            oDet.setBlqArt(  BOUtil.getJsonKey2Boolean(c,"BlqArt"));
                            oDet.setCntHoj01( BOUtil.getJsonKey2Int(c,"CntHoj01"));
                            oDet.setCntHoj02( BOUtil.getJsonKey2Int(c,"CntHoj02"));
                            oDet.setFlkArtAut(  BOUtil.getJsonKey2Boolean(c,"FlkArtAut"));
                            oDet.setFlkArtBlq(  BOUtil.getJsonKey2Boolean(c,"FlkArtBlq"));
                            oDet.setFlkArtUni(  BOUtil.getJsonKey2Boolean(c,"FlkArtUni"));
                            oDet.setMonIncPre( BOUtil.getJsonKey2Int(c,"MonIncPre"));
                            oDet.setVarArt1(  BOUtil.getJsonKey2String(c,"VarArt1"));
                            oDet.setxTipUni02(  BOUtil.getJsonKey2String(c,"xTipUni02"));
                            oDet.setCanTot02( BOUtil.getJsonKey2Int(c,"CanTot02"));
                            oDet.setPrcIte( BOUtil.getJsonKey2Int(c,"PrcIte"));
                            oDet.setPeso(  BOUtil.getJsonKey2Double(c,"Peso"));
                            oDet.setIdSec( BOUtil.getJsonKey2Int(c,"IdSec"));
                            oDet.setFlkProPau(  BOUtil.getJsonKey2Boolean(c,"FlkProPau"));
                            oDet.setTipBalCar( BOUtil.getJsonKey2Int(c,"TipBalCar"));
                            oDet.setTiePre( BOUtil.getJsonKey2Int(c,"TiePre"));
                            oDet.setCapPro(  BOUtil.getJsonKey2Double(c,"CapPro"));
                            oDet.setxTipUni(  BOUtil.getJsonKey2String(c,"xTipUni"));
                            oDet.setCanCos(  BOUtil.getJsonKey2Double(c,"CanCos"));
                            oDet.setNomSubArt01(  BOUtil.getJsonKey2String(c,"NomSubArt01"));
                            oDet.setNomSubArt02(  BOUtil.getJsonKey2String(c,"NomSubArt02"));
                            oDet.setNomSubArt03(  BOUtil.getJsonKey2String(c,"NomSubArt03"));
                            oDet.setNomSubArt04(  BOUtil.getJsonKey2String(c,"NomSubArt04"));
                            oDet.setNomSubArt05(  BOUtil.getJsonKey2String(c,"NomSubArt05"));
                            oDet.setCadPreReq(  BOUtil.getJsonKey2String(c,"CadPreReq"));
                            oDet.setImp01(  BOUtil.getJsonKey2Double(c,"Imp01"));
                            oDet.setPrecMn(  BOUtil.getJsonKey2Double(c,"PrecMn"));
                            oDet.setPrecMe(  BOUtil.getJsonKey2Double(c,"PrecMe"));
                        lstRecArtDet.add(oDet);
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }

        }

        /**
         * Fills the recipe-type and currency lists from the lookup tables with the codes
         * "TIPRECART" and "XTIPMON".
         */
        private void setMaetabData() {
            setMaetabDet(lstxTipRecArt,"TIPRECART") ;
            setMaetabDet(lstxTipMon,"XTIPMON") ;
        }


        /**
         * Clears lstData and adds a placeholder with a blank code first, so spinner position 0
         * means no choice; then fetches table sCodTab and appends one entry per lstDetalle
         * element. An empty response leaves only the placeholder. The local jsonStr hides the
         * field, so these lookups never affect the error report.
         */
        private void setMaetabDet (ArrayList<Maetabdet> lstData,String sCodTab) {

            lstData.clear();
            Maetabdet maetab0 = new Maetabdet();
            maetab0.setCodIte( "" );
            maetab0.setDesIte("-- SELECCIONAR -- ");
            lstData.add(maetab0);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, sCodTab, "A");

            JSONObject jsMaestro = null;
            JSONArray JsDetalle = null;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsMaestro = new JSONObject(jsonStr).getJSONObject("maestro");
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                        JSONObject c = null;

                        if (JsDetalle != null && JsDetalle.length() > 0) {
                            for (int i = 0; i < JsDetalle.length(); i++) {
                                c = JsDetalle.getJSONObject(i);

                                Maetabdet maetab = new Maetabdet();
                                // get throws JSONException for a missing key; the catch below then
                                // ends the loop, keeping the entries already added.
                                maetab.setCodIte( BOUtil.null2blank(c.get("codIte").toString() ));
                                maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString() ) );
                                maetab.setDesAux(BOUtil.null2blank(c.get("desAux").toString() ) );
                                // A numEntDe that is not an integer is ignored and leaves that
                                // field unset for the entry.
                                try {
                                    maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                                } catch (Exception e) {
                                }
                                lstData.add(maetab);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Dismisses the progress dialog, then fills the form when isjson holds. Otherwise it tries
         * to show Estado and Mensaje from jsonStr, falls back to the raw text when that isn't such
         * JSON, and shows a no-results warning on a NullPointerException. On failure the form
         * stays unfilled and the spinners have no adapters.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                setFormRecArtCab();
            }else {
                    JSONObject json;
                    try {
                        json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }
            }
        }
    }

    /**
     * Posts the recipe JSON built by guardarReceta and reports the server's answer. The mode flag
     * sent is "1" when the header already has a code and "0" otherwise.
     */
    private class PostRecetaWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String data;
        private boolean isSent;
        private String rpta;
        private ProgressDialog dialog;
        PostRecetaWS(Context context, String data) {
            this.context = context;
            this.data = data;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getArticuloMntRest() + "/guardarreceta";
            HttpClient sh  = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),  "0", "G1", "E1");
            String sAct = "0";
            if(oRecArtCab!= null ) {
                if (oRecArtCab.getCodRec().length() > 0) {
                    sAct = "1";
                }
            }
            isSent = sh.postReceta(url, data,sAct);
            rpta = sh.getRpta();
            return null;
        }
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            JSONObject obj;
            if (isSent) {
                try {
                    obj = new JSONObject(rpta);
                    if(! obj.getString("Estado").equals("ERROR")) {
                            if (oRecArtCab!= null && oRecArtCab.getCodRec().length()==0) {
                                oRecArtCab.setCodRec( obj.getString("Mensaje"));
                                edtCodRec.setText( oRecArtCab.getCodRec()) ;
                                BOUtil.alertView(context, obj.getString("Estado"), "Se guardo con exito la receta [" + obj.getString("Mensaje")+"]");
                            }else
                                BOUtil.alertView(context, obj.getString("Estado"), "Se actualizo con exito la receta [" + obj.getString("Mensaje")+"]");
                    }else{
                            BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
                    }
                } catch (JSONException e) {
                    // A reply that was sent but isn't valid JSON is only printed, and no message
                    // is shown.
                    e.printStackTrace();
                }

            } else {
                try {
                    obj = new JSONObject(rpta);
                    BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                }
            }
        }
    }

}
