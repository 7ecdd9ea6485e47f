package com.dravoza.sidigeerp.gui;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.services.AdjuntosFueraLinea;
import com.dravoza.sidigeerp.services.DocumentosFueraLinea;
import com.dravoza.sidigeerp.services.EventosFueraLinea;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen that lists the documents already loaded by TabDocFiltrosActivity. Which buttons, fields,
 * totals and view mode it shows is driven by Maetabdet rows of the table given in PARAM_3 or
 * TabDocFiltrosActivity.param3.
 */
public class TabDocListActivity extends BaseActivity {

    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ListView lvTabDoc;
    private ArrayAdapter lvAdapter;


    private ArrayList<String> tabdoclist_string;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    public JSONArray tabDocsOnline;
    private EditText etBuscar;
    private String PARAM_1, PARAM_2, PARAM_3;
    public String TblGrupo;
    private Button BtnGrupo;
    private Maetabdet opcTbnGenGru;
    private LinearLayout botones_adicionales, l_totales;
    private TextView tv_documentos_pendientes, tv_totales, tv_totales_sel, total_agrupado;
    private Button marcar_todo, desmarcar_todo, btnConfigurar, btn_qr, btnCancelar, btnEditar, eventoBtn;
    private ImageButton btn_update;
    private ArrayList<Maetabdet> listaCampos, listaBotones, listaBotonesForm;
    private ArrayList<Integer> listofSelectedIndexes;
    private String opcion;
    private boolean bIMPNET;
    private int width, height;
    private boolean UBIPAQ_APK;
    private String GenEve_Aux;
    private String Campo_GenEve_Aux;
    private boolean VistaAgrupada;

    private String isCAD;
    private String Doc_Org;
    private boolean bVER_APR_ESP;
    private String sCodOpc;
    private String sOpcion_LastUrl;
    private String sOpcion_LastOpc;
    private String sFiltroC52, sFiltroC0A, sFiltroC0B;
    private Boolean bCarIni;
    private Boolean eventActionForm;
    private int version_generacion_evento;
    private String tablero_validacion;
    private boolean bMostrarTotales;
    private String sDesOpc;
    private boolean bScanCheck;
    private int responseCode;
    List<BeanDocAgrupado> lstContainer;
    private long mLastBsq;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabdocscan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.openIntent = "TabDocFiltrosActivity";
        Bundle extras = getIntent().getExtras();

        this.sDesOpc = "";
        if (extras != null) {
            this.PARAM_1 = extras.getString("OPCION_PARAM1");
            this.PARAM_2 = extras.getString("OPCION_PARAM2");
            this.PARAM_3 = extras.getString("OPCION_PARAM3");
            this.sOpcion_LastUrl = extras.getString("OPCION_LASTURL");
            this.sOpcion_LastOpc = extras.getString("OPCION_LASTOPC");
            this.sDesOpc = BOUtil.null2blank(extras.getString("DESOPC"));
            this.sCodOpc = BOUtil.null2blank(extras.getString("CODOPC"));
            this.sFiltroC52 = BOUtil.null2blank(extras.getString("FiltroC52"));
            this.sFiltroC0A = BOUtil.null2blank(extras.getString("FiltroC0A"));
            this.sFiltroC0B = BOUtil.null2blank(extras.getString("FiltroC0B"));
            this.bCarIni = extras.getBoolean("CAR_INI");
            this.responseCode = extras.getInt("RESPONSE_CODE",-1);
        }
        ScannerEventosFragment.paquetesString.clear();
        // param3 is only filled in when it is blank, so a value set earlier by another screen is
        // kept.
        if (BOUtil.null2blank(TabDocScanActivity.param3).length() == 0) {
            TabDocScanActivity.param3 = PARAM_3;
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The popup size is 90% of the screen width and 70% of its height. For example, 1080x1920
        // gives 972x1344.
        this.width = (int) (displayMetrics.widthPixels * 0.9);
        this.height = (int) (displayMetrics.heightPixels * .7);

        listaCampos = new ArrayList<>();
        listaBotones = new ArrayList<>();
        listaBotonesForm = new ArrayList<>();

        opcion = Sesion.getInstance(TabDocListActivity.this).getCodOpc() + "";
        LinearLayout llBusqueda = findViewById(R.id.llBusqueda);
        tv_documentos_pendientes = findViewById(R.id.tv_documentos_pendientes);
        tv_documentos_pendientes.setOnClickListener(view -> {
            if (!BOUtil.evalBlockButton())
                return;
            // This stores the press time in BOUtil.mLastBsq, which is the state evalBlockButton
            // checks. When that check rejects the press, the handler returns before any form
            // opens.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();

            int totalDocumentos = DocumentoJson.getInstance(this).count();
            int totalAdjuntos = DocumentoJson.getInstance(this).countAdjuntos();
            // Pending items are handled in a fixed order: documents first, then attachments, then
            // events. Only one form opens per press, and each form's callback refreshes the
            // pending counter.
            if(totalDocumentos>0){
                DocumentosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }else if(totalAdjuntos>0){
                AdjuntosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }else{
                EventosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }

        });
        mostrarDocumentosPendientes();
        // These assignments share the same list and JSON objects held in static fields of
        // TabDocFiltrosActivity, not copies. Edits made to a row here, such as the CanTot put in
        // grouped edit, are also seen there.
        tabDocListScan = TabDocFiltrosActivity.tabDocList;
        tabDocsOnline = TabDocFiltrosActivity.tabDocsOnline;
        selectedItems = new ArrayList<>();
        lvTabDoc = (ListView) findViewById(R.id.lvTabDocScan);
        Button check_all = (Button) findViewById(R.id.check_all);
        // The "check all" button is shown only while BOUtil.oMovCabTmp is set. It marks rows one
        // by one through setCheckItem.
        if (BOUtil.oMovCabTmp != null) {
            check_all.setVisibility(View.VISIBLE);
            check_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < lvAdapter.getCount(); i++) {
                        setCheckItem(i);
                    }
                }
            });
        }
        botones_adicionales = (LinearLayout) findViewById(R.id.botones_adicionales);
        marcar_todo = (Button) findViewById(R.id.marcar_todo);
        desmarcar_todo = (Button) findViewById(R.id.desmarcar_todo);
        marcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                listofSelectedIndexes.clear();
                // The same index i is used for both the adapter and tabDocListScan. This relies on
                // the list showing the rows in the same order and count as tabDocListScan.
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.add(tabDocListScan.get(i));
                    listofSelectedIndexes.add(i);
                }

                // Setting the adapter again makes every visible row rebind, so the new selection
                // state is drawn.
                lvTabDoc.setAdapter(lvAdapter);
                lvAdapter.notifyDataSetChanged();

                mostrarTotales();
            }
        });
        desmarcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.clear();
                    listofSelectedIndexes.clear();
                    lvTabDoc.setAdapter(lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                }
                mostrarTotales();
            }
        });

        btn_update = (ImageButton) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(v ->
                new refreshTabDocRest(this).execute()
        );

        l_totales = findViewById(R.id.l_totales);
        total_agrupado = findViewById(R.id.total_agrupado);
        tabdoclist_string = new ArrayList<>();

        TextView titulo = findViewById(R.id.title);
        if (this.sDesOpc.length() > 0) {
            titulo.setText(this.sDesOpc);
        } else {
            titulo.setVisibility(View.GONE);
        }
        btnConfigurar = findViewById(R.id.btnConfigurar);
        btn_qr = findViewById(R.id.qr);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnEditar = findViewById(R.id.btnEditar);
        BtnGrupo = findViewById(R.id.BtnGrupo);
        this.BtnGrupo.setOnClickListener(v -> grupo());
        this.btnConfigurar.setOnClickListener(v -> mostrarConfigTablero());


        String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        // Captura la configuracion del scanCheck.
        Maetabdet mScanCheck = maeTab.getMaetabCodIte(PARAM_3, "scanCheck");
        if (mScanCheck != null) {
            // Scan check is on only for the exact value "S". A missing row or any other value
            // leaves it off.
            if (mScanCheck.getDesAux().equals("S")) {
                this.bScanCheck = true;
            } else {
                this.bScanCheck = false;
            }
        } else {
            this.bScanCheck = false;
        }

        Maetabdet mDoc_Org = maeTab.getMaetabCodIte(PARAM_3, "Doc_Org");
        if (mDoc_Org != null) {
            // Only the text before the first ';' is kept. For example, "AB;CD" gives "AB".
            this.Doc_Org = mDoc_Org.getDesAux().split(";")[0];
        }

        Maetabdet mVER_APR_ESP = maeTab.getMaetabCodIte(PARAM_3, "VER_APR_ESP");
        if (mVER_APR_ESP != null) {
            this.bVER_APR_ESP = BOUtil.null2Boolean(mVER_APR_ESP.getDesAux());
        }
        evaluarVista(maeTab.getMaetabCodIte(PARAM_3, "VistaAgrupada"));



        // Boton Editar.
        Maetabdet opcTbnEditar = maeTab.getMaetabCodIte(PARAM_3, "Ver_BotEdi");
        this.opcTbnGenGru = maeTab.getMaetabCodIte(PARAM_3, "Ver_BotGenGru");

        Maetabdet mIMPNET = maeTab.getMaetabCodIte(PARAM_3, "IMPNET");

        if (mIMPNET != null) {
            // Both conditions are needed: DesAux must be "S" in any case, and Activo must read as
            // true.
            if (mIMPNET.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(mIMPNET.getActivo())) {
                this.bIMPNET = true;
            }
        }

        if (opcTbnEditar != null) {
            // The Editar button stays visible only when the row exists and its DesAux is exactly
            // "S".
            if (!opcTbnEditar.getDesAux().equals("S")) {
                btnEditar.setVisibility(View.GONE);
            }
        } else {
            btnEditar.setVisibility(View.GONE);
        }

        if (this.opcTbnGenGru != null) {
            // The group button is shown only when Activo is exactly "1".
            if (this.opcTbnGenGru.getActivo().equals("1")) {
                this.BtnGrupo.setVisibility(View.VISIBLE);
            } else {
                this.BtnGrupo.setVisibility(View.GONE);
            }
        } else {
            this.BtnGrupo.setVisibility(View.GONE);
        }

        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            btnConfigurar.setVisibility(View.VISIBLE);
        }


        Maetabdet mVerBtnMarcarTodo = maeTab.getMaetabCodIte(PARAM_3, "BtnCheckAll");
        Maetabdet mVerBtnDesMarcarTodo = maeTab.getMaetabCodIte(PARAM_3, "BtnUnCheckAll");



        if (mVerBtnMarcarTodo != null) {
            if (mVerBtnMarcarTodo.getDesAux().equals("S")) {
                botones_adicionales.setVisibility(View.VISIBLE);
                marcar_todo.setVisibility(View.VISIBLE);

            }
        }

        if (mVerBtnDesMarcarTodo != null) {
            if (mVerBtnDesMarcarTodo.getDesAux().equals("S")) {
                botones_adicionales.setVisibility(View.VISIBLE);
                desmarcar_todo.setVisibility(View.VISIBLE);
            }
        }

        // Obtiene el campo de Agrupación por cada opc.
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            // The group table is the second character of Param3, in upper case. For example, "xb9"
            // gives "B". A Param3 shorter than two characters leaves TblGrupo unset.
            if (BOUtil.null2blank(obj.getParam3()).length() > 0) {
                if (BOUtil.null2blank(obj.getParam3()).length() >= 2) {
                    String op = BOUtil.null2blank(obj.getParam3()).substring(1, 2);
                    this.TblGrupo = BOUtil.null2blank(op).toUpperCase();
                }
            }
        }


        btnCancelar.setOnClickListener(view -> {
            finish();
        });

        btnEditar.setOnClickListener(view -> {
            if (!VistaAgrupada) {
                // The flat view opens the editor only when exactly one document is selected. Zero
                // or several selected rows show the warning instead.
                if (selectedItems != null && selectedItems.size() == 1) {
                    // The document code is looked up in this order: the "TD" key, then the
                    // "CodDoc" key, then the field configured in listaCampos. NumDoc uses the last
                    // two of these.
                    String codDoc = selectedItems.get(0).get("TD");
                    if (codDoc == null) {
                        codDoc = selectedItems.get(0).get("CodDoc");
                        if (codDoc == null) {
                            codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                        }
                    }
                    String numdoc = selectedItems.get(0).get("NumDoc");
                    if (numdoc == null) {
                        numdoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    }
                    runEditDoc(codDoc, numdoc);
                } else {
                    BOUtil.alertView(this, "Verificar", "Debe seleccionar un documento.");
                }
            } else {
                // In grouped mode the selection is rebuilt on each press from the checked item
                // checkboxes. It does not use the clicks recorded earlier.
                boolean isChecked = false;
                selectedItems.clear();
                for (BeanDocAgrupado bean : lstContainer) {
                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                        if (bItem.getCkbox() != null) {
                            if (bItem.getCkbox().isChecked()) {
                                isChecked = true;
                                // Buscar en tabDocListScan
                                String sCodDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc",listaCampos));
                                String sNumDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc",listaCampos));
                                String sNumIte = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Md.NumIte",listaCampos));

                                // In grouped mode, rows are matched back to tabDocListScan on
                                // CodDoc, NumDoc and NumIte, using the key names found in
                                // listaCampos. A blank NumIte never matches, and a single checked
                                // item can add several rows if duplicates exist.
                                for(int iCount = 0; iCount < tabDocListScan.size(); iCount++){
                                    String busCodDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                    String busNumDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc",listaCampos));
                                    String busNumite = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte",listaCampos));

                                    // Validacion codDoc-NumDoc-NumIte
                                    if(sCodDoc.equalsIgnoreCase(busCodDoc) &&
                                            sNumDoc.equalsIgnoreCase(busNumDoc) &&
                                                sNumIte.equalsIgnoreCase(busNumite) && sNumIte.length()>0){
                                        LinkedHashMap<String,String> tmp = tabDocListScan.get(iCount);
                                        if(bItem.getBtn()!=null && bItem.getBtn().getText().toString().trim().length()>0)
                                            tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.CanTot",listaCampos),bItem.getBtn().getText().toString());
                                        selectedItems.add(tmp);
                                        listofSelectedIndexes.add(iCount);
                                    }
                                }
                            }
                        }
                    }
                }
                if (isChecked) {

                    // Only the first matched row is opened for editing. The other checked rows are
                    // only collected.
                    String codDoc = selectedItems.get(0).get("TD");
                    if (codDoc == null) {
                        codDoc = selectedItems.get(0).get("CodDoc");
                        if (codDoc == null) {
                            codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                        }
                    }
                    String numdoc = selectedItems.get(0).get("NumDoc");
                    if (numdoc == null) {
                        numdoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    }
                    runEditDoc(codDoc, numdoc);
                } else {
                    BOUtil. alertView(this,"Advertencia","No ha seleccionado ningun item.");
                }
            }

        });

        btn_qr.setOnClickListener((View v) -> {

            Maetabdet codlectora = MaetabdetDAO.getInstance(this).getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "CodLectora", "A");
            if (codlectora != null) {
                // Value "4" selects the Datalogic reader. Every other value, and a missing row,
                // fall back to the camera.
                switch (codlectora.getDesAux().trim()) {
                    case "2":
                        camara(v);
                        break;
                    case "3":
                        camara(v);
                        break;
                    case "4":
                        datalogic(v);
                        break;
                    default:
                        camara(v);
                        break;
                }
            } else {
                camara(v);
            }
        });



        tv_totales = (TextView) findViewById(R.id.tv_totales);
        tv_totales_sel = (TextView) findViewById(R.id.tv_totales_sel);
        eventoBtn = (Button) findViewById(R.id.acciones);
        etBuscar = (EditText) findViewById(R.id.tabdocs);
        etBuscar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Search runs only on the key-down of ENTER. Returning true consumes that key, so
                // the key-up and any other key pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    buscar(v);
                    return true;
                }
                return false;
            }
        });
        listofSelectedIndexes = new ArrayList<>();
        List<String> list = new ArrayList<>();
        Double dTotal = 0d;
        String sLlaveTotalizar = "";

        // With response code 500, an "Editar Fotos" action is added to the buttons ahead of the
        // configured ones.
        if (this.responseCode==500) {
            Maetabdet mTab0 = new Maetabdet();
            mTab0.setDesAux("EDITAR_DOCUMENTO");
            mTab0.setDesAux1("Editar DOC F.L.");
            mTab0.setActivo("1");
            mTab0.setFilOpc01("W");

            Maetabdet mTab = new Maetabdet();
            mTab.setDesAux("EDITAR_FOTOS");
            mTab.setDesAux1("Editar Fotos");
            mTab.setActivo("1");
            mTab.setFilOpc01("W");
            listaBotones.add(mTab);
        }


        // This is a single pass over all Maetabdet rows. Each check filters on
        // TabDocFiltrosActivity.param3 and compares CodIte in upper case.
        for (Maetabdet maetab : MaetabdetDAO.getInstance(this).getAll()) {
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("UBIPAQ_APK")) {
                if(BOUtil.string2Boolean(maetab.getActivo()))
                UBIPAQ_APK = true;
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("GENEVE_AUX") && maetab.getActivo().equals("1")) {
                this.GenEve_Aux = maetab.getDesAux();
                this.Campo_GenEve_Aux = BOUtil.null2blank(maetab.getParam1());
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("ISCAD") && maetab.getActivo().equals("1")) {
                this.isCAD = BOUtil.null2blank(maetab.getDesAux()).toUpperCase();
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
                tablero_validacion = maetab.getCta02();
            }

            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("VAL_PAQ_ONLINE") && maetab.getDesAux().toUpperCase().equals("S") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
                try{
                    // A non-numeric or blank DesAux1 sets the event generation version to 0
                    // instead of failing.
                    version_generacion_evento = Integer.parseInt(BOUtil.null2blank(maetab.getDesAux1()));
                } catch (NumberFormatException e) {
                    version_generacion_evento = 0;
                }
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO")) {
                listaCampos.add(maetab);
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("BTN_OPC")) {
                // A NEWGRUREL or EDIGRUREL action turns on eventActionForm. The button is still
                // added to the list either way.
                if (maetab.getDesAux().toUpperCase().equals("NEWGRUREL") || maetab.getDesAux().toUpperCase().equals("EDIGRUREL"))
                    eventActionForm = true;
                listaBotones.add(maetab);
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("VER_TOL_TEX") && maetab.getActivo().equalsIgnoreCase("1")) {
                bMostrarTotales = true;
            }
        }


        // Fields with NumEntDe > 0 are shown in each row. The field with NumDecHa == 1 is the one
        // summed, and when several match, the last one wins. Labels are taken from the text before
        // '|'; for example, "Peso|kg" gives "Peso".
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe() > 0)
                list.add(mtd.getDesAux1().split("\\|")[0]);
            if (mtd.getNumDecHa() == 1)
                sLlaveTotalizar = mtd.getDesAux1().split("\\|")[0];
        }

        if (tabDocListScan != null) {
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (list.contains(kv.getKey())) {
                        // Values of 20 characters or more get two line breaks before them, so long
                        // text starts on its own line.
                        row += "<p><b>" + kv.getKey().toString() + " : " + "</b>" + (kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                    }
                }


                tabdoclist_string.add(row);
                try {
                    // A row whose total field is missing or not numeric is skipped, and the sum
                    // continues. For example, "2.5", "x" and "1" add up to 3.5.
                    dTotal += new Double(map.get(sLlaveTotalizar));
                } catch (Exception e) {
                    ;
                }
            }
        }
        if (bMostrarTotales) {
            l_totales.setVisibility(View.VISIBLE);
            // The total is shown rounded to two decimals. For example, 3.456 becomes 3.46.
            total_agrupado.setText(Html.fromHtml("Totales : <br/> " + sLlaveTotalizar + " : " + Tools.redondearA(dTotal, 2)));
        }

        // The offline data and option settings are prepared before the flat or grouped view is
        // built.
        buildOffline();
        setOpcion();

        if (!VistaAgrupada) {
            vistaVertical();
        } else {
            try {
                // The grouped view hides the search bar and shows the refresh button instead.
                llBusqueda.setVisibility(View.GONE);
                btn_update.setVisibility(View.VISIBLE);
                vistaAgrupada();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Verifica si se cumple para agregar el boton de eventos.
        ajustaEventos();

        // The actions button is hidden when no entry in listaBotones counts as an action.
        if(countAccionButtons(listaBotones).size()==0){
            Button Btnacciones = (Button) findViewById(R.id.acciones);
            Btnacciones.setVisibility(View.GONE);
        }

        checkPermissions();
        new buscarMaetabWS(this).execute();
    }

}
