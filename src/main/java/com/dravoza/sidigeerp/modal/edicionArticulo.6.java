package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionArticulo extends AsyncTask<Void, Void, Void> {
    private Context context;
    private int height;
    private int width;
    private boolean bEditar;
    private boolean bCopy;
    private AlertDialog _TipAlm_alertDialog;
    private AlertDialog _TipArt_alertDialog;
    private AlertDialog _CodMod_alertDialog;

    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();

    private List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
    private TipAlm selected_TipAlm = null;
    private List<TipArt> live_TipArt = new ArrayList<TipArt>();
    private TipArt selected_TipArt = null;

    private List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
    private ArtMod selected_CodMod = null;
    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;
    private Maetabdet selected_Imp02 = null;
    private Maetabdet selected_Imp03 = null;

    private TipAlm tClaDefApk = null;
    private Maetabdet m_xTipMon = null;


    private TextView titulo;
    private ListView list_TipArt;
    private ListView list_TipAlm;
    private ListView list_CodMod;

    private CustomBaseAdapter adapter;

    private LinearLayout l_campos;
    private ProgressDialog dialog;
    private String sCodSubAlm;
    private TextView lbl_CodArt;
    private RelativeLayout rl_CodArt;

    private EditText txt_CodSubAlm, txt_CodArt, txt_DesArt, detart, txt_CodMod;
    private EditText txt_xTipAlm, txt_xTipArt, txt_xTipMon;
    private EditText txt_PreVta01, txt_PreVta02,txt_PreVtaPub,txt_Fac001,txt_Fac002,txt_Fac003;
    private EditText txt_CosRep, txt_stkMin, txt_stkMax, txt_canInv, txt_fecInv, txt_codRec;
    private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer, chk_ValLot;
    private CheckBox chk_activo, chk_mosweb, chk_FlkVerAccDirPV;
    private EditText txt_codPro, txt_CodArtAnt1, txt_CodArtAnt2;

    private Spinner RngConPaq;

    /**
     * Fills the article form. In edit mode the code is locked and the stored data is loaded
     * asynchronously by Get_Datos_Art. For a new article, the pending defaults are applied once.
     */
    private void Set_Values_Art(View alertLayout, boolean bEditar_, String CodSubAlm_, String CodArt_) {

        txt_CodSubAlm = alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlm);
        txt_CodSubAlm.setFocusable(false);

        rl_CodArt = (RelativeLayout) alertLayout.findViewById(R.id.rl_CodArt);
        lbl_CodArt = (TextView) alertLayout.findViewById(R.id.lbl_CodArt);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);
        List<Maetabdet> lstRngConPaq = getlstRngConPaq();
        // The spinner adapter must be set before any edit-mode load or send, because
        // enviarArticulo reads the selected item.
        ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, lstRngConPaq);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        RngConPaq.setAdapter(adapter);

        if (bEditar_) {
            txt_CodArt.setText(CodArt_);
            txt_CodArt.setFocusable(false);

            Get_Datos_Art Art = new Get_Datos_Art(context, CodSubAlm_, CodArt_);
            Art.execute();
        } else {


            //Valores por defecto que se precargan para un articulo nuevo.
            if (m_xTipMon != null) {
                this.selected_xTipMon = m_xTipMon;
                m_xTipMon = null;
                txt_xTipMon.setText(selected_xTipMon.getDesIte());
            }

            // The default warehouse type replaces the live list so that it counts as the current
            // selection, as if picked from the search dialog.
            if (tClaDefApk != null) {
                this.live_TipAlm.clear();
                this.live_TipAlm.add(tClaDefApk);
                this.selected_TipAlm = tClaDefApk;
                tClaDefApk = null;
                txt_xTipAlm.setText(this.selected_TipAlm.getNomTipAlm());
            }

            //Una vez seleccionado el Almacen : se verifica si se permite generar Codigo de articulo Manual o Automatico
            if (this.selected_TipAlm != null) {
                Habilitar_CodArt(this.selected_TipAlm.isEdiCod());
            }
        }
    }

    /**
     * Shows or hides the article code input and decides whether it can be typed. Edit mode always
     * hides it, whatever the warehouse type allows. In create mode the field is editable only if
     * the warehouse type allows manual codes; otherwise input is blocked with TYPE_NULL and the
     * code is left to be generated.
     */
    private void Habilitar_CodArt(boolean bTipAlmEdiCod_) {

        if (bEditar) {
            lbl_CodArt.setVisibility(View.GONE);
            rl_CodArt.setVisibility(View.GONE);
            txt_CodArt.setFocusable(false);
        } else {

            lbl_CodArt.setVisibility(View.VISIBLE);
            rl_CodArt.setVisibility(View.VISIBLE);
            if (bTipAlmEdiCod_) {
                txt_CodArt.setInputType(InputType.TYPE_CLASS_TEXT);
                txt_CodArt.setFocusableInTouchMode(true);
                txt_CodArt.setFocusable(true);
            } else {
                txt_CodArt.setInputType(InputType.TYPE_NULL);
                txt_CodArt.setFocusableInTouchMode(false);
                txt_CodArt.setFocusable(false);
            }
           // Any code already typed is cleared whenever the warehouse type changes, so a manual
           // code cannot remain under a type that generates codes.
           txt_CodArt.setText("");
        }
    }

    /**
     * Opens the warehouse-type search dialog and runs an initial fetch with the empty search text.
     * The shared adapter field is what both the filter and the click handler read.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        // Closing the dialog clears the live list but keeps the previous selected_TipAlm.
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            live_TipAlm.clear();
            dialog.cancel();
        });
        _TipAlm_alertDialog = builder.create();

        LayoutInflater inflater = _TipAlm_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl.setText("Tipo de Almacén...");
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is skipped until a fetch has created the adapter.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list_TipAlm = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipAlm.setOnItemClickListener((parent, view, position, id) -> {
            // selected item
            RowItem r = (RowItem) adapter.getItem(position);
            TipAlm tip_alm = (TipAlm) r.getObj();

            live_TipAlm.clear();
            live_TipAlm.add(tip_alm);
            selected_TipAlm = tip_alm;
            txt_xTipAlm.setText(tip_alm.getNomTipAlm());

            // Classifier fields and the code mode are reloaded only for a type with a non-blank
            // key. The old classifier views are removed first so that fields from the previous
            // type do not pile up.
            if (selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
                //Cargar Campos Clasificadores del tipo de almacen
                l_campos.removeAllViews();
                FetchClasificadoresRest getCampos = new FetchClasificadoresRest(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()));
                getCampos.execute();

                Habilitar_CodArt(selected_TipAlm.isEdiCod());
            }
            // hide keeps the dialog instance alive instead of dismissing it.
            _TipAlm_alertDialog.hide();
        });

        btn_search.setOnClickListener(view -> {
            FetchTipAlmRest TipAlm = new FetchTipAlmRest(context, txt_search.getText().toString().trim());
            TipAlm.execute();
        });

        _TipAlm_alertDialog.show();
        // The window size can only be applied after show, since before that the window has no
        // layout to resize.
        _TipAlm_alertDialog.getWindow().setLayout(width, height);

        FetchTipAlmRest TipAlm = new FetchTipAlmRest(context, txt_search.getText().toString().trim());
        TipAlm.execute();
    }

    /**
     * Opens the article-type search dialog. It follows the same pattern as the warehouse-type
     * dialog, without any dependent reload.
     */
    public void mostrarVentana_TipArt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_TipArt.clear();
                dialog.cancel();
            }
        });
        _TipArt_alertDialog = builder.create();

        LayoutInflater inflater = _TipArt_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl.setText("Tipo de Artículo...");
        list_TipArt = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipArt.setOnItemClickListener((parent, view, position, id) -> {
            // selected item
            RowItem r = (RowItem) adapter.getItem(position);
            TipArt tip_art = (TipArt) r.getObj();
            live_TipArt.clear();
            live_TipArt.add(tip_art);
            selected_TipArt = tip_art;
            txt_xTipArt.setText(tip_art.getNomTipArt());
            _TipArt_alertDialog.hide();
        });

        btn_search.setOnClickListener(view -> {
            FetchTipArtRest TipArt = new FetchTipArtRest(context, txt_search.getText().toString().trim());
            TipArt.execute();
        });

        _TipArt_alertDialog.show();
        _TipArt_alertDialog.getWindow().setLayout(width, height);

        FetchTipArtRest TipArt = new FetchTipArtRest(context, txt_search.getText().toString().trim());
        TipArt.execute();
    }

    /**
     * Opens the line (model) search dialog. Lines depend on the selected warehouse type, so every
     * fetch goes through mostrar_LineasArt.
     */
    public void mostrarVentana_CodMod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_CodMod.clear();
                dialog.cancel();
            }
        });
        _CodMod_alertDialog = builder.create();

        LayoutInflater inflater = _CodMod_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl.setText("Tipo de Lineas...");
        list_CodMod = (ListView) dialoglayout.findViewById(R.id.listData);
        list_CodMod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                RowItem r = (RowItem) adapter.getItem(position);
                ArtMod art_mod = (ArtMod) r.getObj();

                live_CodMod.clear();
                live_CodMod.add(art_mod);
                selected_CodMod = art_mod;
                txt_CodMod.setText(art_mod.getDesMod());
                _CodMod_alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(view -> {
            mostrar_LineasArt(txt_search.getText().toString().trim());
        });

        _CodMod_alertDialog.show();
        _CodMod_alertDialog.getWindow().setLayout(width, height);

        mostrar_LineasArt(txt_search.getText().toString().trim());
    }

    /**
     * Fetches lines only when a warehouse type with a non-empty key is selected; otherwise it
     * shows an error and fetches nothing. Unlike the warehouse-type click handler, this calls
     * isEmpty directly on getxTipAlm without null2blank.
     */
    private void mostrar_LineasArt(String search) {
        if (this.selected_TipAlm != null) {
            if (!this.selected_TipAlm.getxTipAlm().isEmpty()) {
                new FetchCodModRest(context, this.selected_TipAlm.getxTipAlm(), search).execute();
            } else {
                BOUtil.alertView(context, "Error", "No ha seleccionado un tipo de Almacén");
            }
        } else {
            BOUtil.alertView(context, "Error", "No ha seleccionado un tipo de Almacén");
        }
    }

    /**
     * Builds the article JSON from the form and posts it. Lookup fields are included only when
     * something is selected; checkbox flags are always sent as booleans.
     */
    private void enviarArticulo(boolean bEstadoEdicion) throws JSONException {
        JSONObject jstotal = new JSONObject();
        // The company code is fixed for every request built here.
        jstotal.put("CodEmp", "E1");
        jstotal.put("CodArt", BOUtil.null2blank(txt_CodArt.getText().toString()));
        jstotal.put("CodSubAlm", sCodSubAlm);
        jstotal.put("CodAct1", BOUtil.null2blank(txt_codPro));
        jstotal.put("CodArtAnt1", BOUtil.null2blank(txt_CodArtAnt1));
        jstotal.put("CodArtAnt2", BOUtil.null2blank(txt_CodArtAnt2));

        // Optional numeric and date fields are added only when non-empty, so the server receives
        // the key missing rather than an empty string.
        if (BOUtil.null2blank(txt_stkMin).length() > 0)
            jstotal.put("stkMin", BOUtil.null2blank(txt_stkMin));

        if (BOUtil.null2blank(txt_stkMax).length() > 0)
            jstotal.put("stkMax", BOUtil.null2blank(txt_stkMax));

        if (BOUtil.null2blank(txt_canInv).length() > 0)
            jstotal.put("canInv", BOUtil.null2blank(txt_canInv));

        if (BOUtil.null2blank(txt_fecInv).length() > 0)
            jstotal.put("fecInv", BOUtil.null2blank(txt_fecInv));

        if (BOUtil.null2blank(txt_codRec).length() > 0)
            jstotal.put("codrec", BOUtil.null2blank(txt_codRec));

        // getSelectedItem returns null on an empty spinner, so this line needs getlstRngConPaq to
        // have filled at least one entry in Set_Values_Art.
        Maetabdet mRngConPag=(Maetabdet)RngConPaq.getSelectedItem();
        jstotal.put("RngConPaq", BOUtil.null2blank(mRngConPag.getCodIte()));

        if (this.selected_TipAlm != null)
            jstotal.put("xTipAlm", BOUtil.null2blank(selected_TipAlm.getxTipAlm()));

        if (this.selected_TipArt != null)
            jstotal.put("xTipArt", BOUtil.null2blank(selected_TipArt.getxTipArt()));

        if (this.selected_CodMod != null)
            jstotal.put("CodMod", BOUtil.null2blank(selected_CodMod.getCodMod()));

        if (this.selected_xEstArt != null)
            jstotal.put("xEstArt", BOUtil.null2blank(selected_xEstArt.getCodIte()));

        if (this.selected_xTipUni != null)
            jstotal.put("xTipUni", BOUtil.null2blank(selected_xTipUni.getCodIte()));

        jstotal.put("DesArt", BOUtil.null2blank(txt_DesArt.getText().toString()));
        jstotal.put("DetArt", BOUtil.null2blank(detart.getText().toString()));

        if (this.selected_xTipMon != null) {
            jstotal.put("xTipMon", BOUtil.null2blank(selected_xTipMon.getCodIte()));

            // The currency code decides which price keys carry the two sale prices: "ME" (any
            // case) fills PrecMe and PrecMe2, any other code fills PrecMn and PrecMn2. With no
            // currency selected, neither price is sent at all.
            if (BOUtil.null2blank(jstotal.getString("xTipMon")).equalsIgnoreCase("ME")) {
                //PrecMe Precio1

                if (BOUtil.null2blank(txt_PreVta01).length() > 0)
                    jstotal.put("PrecMe", BOUtil.StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));

                //PrecMe2 Precio2
                if (BOUtil.null2blank(txt_PreVta02).length() > 0)
                    jstotal.put("PrecMe2", BOUtil.StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
            } else {
                //PrecMn Precio1
                if (BOUtil.null2blank(txt_PreVta01).length() > 0)
                    jstotal.put("PrecMn", BOUtil.StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));

                //PrecMn2 Precio2
                if (BOUtil.null2blank(txt_PreVta02).length() > 0)
                    jstotal.put("PrecMn2", BOUtil.StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
            }
        }


        if (BOUtil.null2blank(txt_PreVtaPub).length() > 0)
            jstotal.put("PreVtaPub", BOUtil.StrtoNum(BOUtil.null2blank(txt_PreVtaPub.getText().toString())));


        if (BOUtil.null2blank(txt_Fac001).length() > 0)
            jstotal.put("Fac001", BOUtil.StrtoNum(BOUtil.null2blank(txt_Fac001.getText().toString())));

        if (BOUtil.null2blank(txt_Fac002).length() > 0)
            jstotal.put("Fac002", BOUtil.StrtoNum(BOUtil.null2blank(txt_Fac002.getText().toString())));

        if (BOUtil.null2blank(txt_Fac003).length() > 0)
            jstotal.put("Fac003", BOUtil.StrtoNum(BOUtil.null2blank(txt_Fac003.getText().toString())));

        if (BOUtil.null2blank(txt_CosRep).length() > 0)
            jstotal.put("CosRep", BOUtil.StrtoNum(BOUtil.null2blank(txt_CosRep.getText().toString())));

        jstotal.put("ValStk", chk_ValStock.isChecked());
        jstotal.put("FlaValUbi", chk_ValUbi.isChecked());
        jstotal.put("FlaValSer", chk_ValSer.isChecked());
        jstotal.put("FlaValLot", chk_ValLot.isChecked());


        if (this.selected_V01 != null)
            jstotal.put("V01", BOUtil.null2blank(selected_V01.getCodIte()));

        if (this.selected_TipDesAdq != null)
            jstotal.put("TipDesAdq", BOUtil.null2blank(selected_TipDesAdq.getCodIte()));

        // The three tax entries send getNumEntDe, unlike the other lookups, which send getCodIte.
        if (this.selected_Imp01 != null)
            jstotal.put("Imp01", BOUtil.null2blank(selected_Imp01.getNumEntDe()));

        if (this.selected_Imp02 != null)
            jstotal.put("Imp02", BOUtil.null2blank(selected_Imp02.getNumEntDe()));

        if (this.selected_Imp03 != null)
            jstotal.put("Imp03", BOUtil.null2blank(selected_Imp03.getNumEntDe()));

        jstotal.put("FlkAct", chk_activo.isChecked());
        jstotal.put("mosweb", chk_mosweb.isChecked());
        jstotal.put("FlkVerAccDirPV", chk_FlkVerAccDirPV.isChecked());


        // Classifier values are nested under detCla keyed by each field's name; blank values are
        // left out, and a repeated field name keeps the last value.
        JSONObject detCla = new JSONObject();
        for (BeanCampos b : lstCampos) {
            if (BOUtil.null2blank(b.getValue()).length() > 0) {
                detCla.put(b.getCampo().getCampo(), BOUtil.null2blank(b.getValue()));
            }
        }
        jstotal.put("detCla", detCla);

        // The description is the only field checked before sending; an empty one shows a toast and
        // nothing is posted, while every other field goes out as typed.
        if (BOUtil.null2blank(txt_DesArt.getText().toString()).length() == 0) {
            Toast.makeText(context, "Ingresar Descripcion", Toast.LENGTH_SHORT).show();
        } else {
            // Copy mode always wins over edit mode: a copied article is posted as a new one even
            // when bEstadoEdicion is true, so the server creates rather than updates.
            boolean bEstadoEdicion2 = false;
            if (bEstadoEdicion)
                bEstadoEdicion2 = true;
            if (bCopy)
                bEstadoEdicion2 = false;

            //Enviar al WS
            new PostCrearArticulos(context, jstotal.toString(), bEstadoEdicion2).execute();
        }
    }

}
