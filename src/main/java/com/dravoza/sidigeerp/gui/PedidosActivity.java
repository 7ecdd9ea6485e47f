package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.LocalesDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.SearchAnxAdapter;
import com.dravoza.sidigeerp.utils.SearchMovDetAdapter;
import com.dravoza.sidigeerp.utils.WeatherAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order entry screen: reads the task extras, sets up the document type and
 * payment condition spinners, the product and annex search fields and the
 * button that saves the order.
 */
public class PedidosActivity extends BaseActivity  {

    EditText textview_price_product;
    TextView textview_amount_product;
    public  static  JSONObject cab = null;
    public  static   JSONArray  det = null;
    String param1,param2,param3, CodAnx; // CodAnx = Codigo de anexo
    String codEmpTask, codDocTask, numDocTask, fecHisTask, titu_Transaccion;
    private TextView txt_reader ,tvNumDocSel;
    private AutoCompleteTextView products_search_list, movdet_search_list;
    private AutoCompleteTextView anexo_seach_list;
    private Spinner spn_art_und_med;
    private Spinner spn_idVarArt1, spn_idVarArt2;
    private Button btn1;
    private Button btn2;
    private TextView txtLotePop, txtFechaPop;
    private AlertDialog.Builder dialog_acciones;
    private Dialog dialog;
    private Dialog dialogAnx;
    private AlertDialog alertDialog;
    String  NomAct;
    Button btnVender;
    TextView txt_amount_subtotal, txt_amount_tax, txt_amount_total;
    TextView lblEjeTot, lblLinCre;
    private DecoratedBarcodeView barcodeView;
    TextView txtAnxNom;
    Movhis00 ruta;
    double totDocPen;

    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;

    CfgDoc00 cfgDoc00;
    MovCab cabecera_pedido ;

    Anexos selectedAnexo = null;
    List<Articulos> live_data = null;
    List<Anexos> live_anexo = null;
    List<MovDet> live_movdet = null;
    HashMap<String, Articulos> live_click = new HashMap<>();
    HashMap<String, Anexos> live_click_anexo = new HashMap<>();
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    ArrayList<MovPaq> data_movpaq = new ArrayList<>();

    Spinner list_tip_doc, list_con_pag;
    private List<Maetabdet> array_tip_doc;
    private List<Maetabdet> array_con_pag;
    private String id_array_tip_doc = "";
    private String id_array_con_pag = "";

    MovDet selectedItem = null;
    Articulos art_tbl = new Articulos();
    private String value_cod_art;
    private String value_cod_sub_alm;
    private String value_dsc_product;
    private String value_stock_product;
    private Double value_price_product;
    private String value_stock_price_01 = "";
    private String value_stock_price_02 = "";
    private String value_imp_01 = "";
    private String cantidad = "";
    private int selectedRow = -1;

    private MovDet selectedEditItem = null;
    boolean tabOtros = false;
    boolean tabOtrosPaq = false;

    ArrayList<ArtUndMed> lstArtUndMed = new ArrayList<>();
    double conversion = 0;
    private ArtUndMed selectedEditItemUm = null;

    int tipoSalida = 0;
    ArrayList<Maetabdet> lstVarArt1 = new ArrayList<>();
    ArrayList<Maetabdet> lstVarArt2 = new ArrayList<>();
    boolean editItem = false;
    boolean bloCodArt = false;
    boolean valPerDoc = true;
    String xTipEstU = null;
    String xTipEstDetU = null;

    List<DocRelPaq> lstDocRelPaq = new ArrayList<>();
    List<MovPaq> lstMovPaq = new ArrayList<>();
    int numIte = 1;

    private String pedido_json = "";

    private String NumLoc = "";
    private String lastScanCode = "";

    private boolean isOnline = false;

    private boolean isOnlineV2 = false;

    private boolean bloPreVta = false;

    private String opcion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);
        cabecera_pedido = new MovCab();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // toUpperCase throws if OPCION_PARAM1 is missing from non-null extras. param1 is then
            // used as the document code for the configuration lookup.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            CodAnx = extras.getString("CODANE_TASK");
            codEmpTask = extras.getString("CODEMP_TASK");
            codDocTask = extras.getString("CODDOC_TASK");
            numDocTask = extras.getString("NUMDOC_TASK");
            fecHisTask = extras.getString("FECHIS_TASK");
            titu_Transaccion = extras.getString("TITU_TRANSACCION");
            NomAct = extras.getString("NOM_ACTIVITY");
            pedido_json = BOUtil.null2blank(extras.getString("PEDIDO_JSON"));
            NumLoc = BOUtil.null2blank(extras.getString("NUMLOC_TASK"));
        }

        // The route task is loaded only when a history date was passed. Otherwise ruta stays null,
        // and the product search then uses local 0.
        if(fecHisTask != null && !fecHisTask.isEmpty()){
            Movhis00 tarea = MovHis00DAO.getInstance(this).getTarea(codEmpTask, codDocTask, numDocTask, fecHisTask);
            this.ruta = tarea;

            if(ruta != null && ruta.getCodAne() != null && !ruta.getCodAne().isEmpty()){
                ruta.setAnexo(AnexosDAO.getInstance(this).getAnexxCodigo(ruta.getCodAne()));
            }

            // The local is looked up with the task's own annex code, not with CodAnx from the
            // extras.
            if(ruta != null && ruta.getNumLoc() > 0){
                ruta.setLocal(LocalesDAO.getInstance(this).getLocalxCodigo(ruta.getCodAne(), ruta.getNumLoc()));
            }
        }

        cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);

        setTitle(titu_Transaccion);

        txtAnxNom = (TextView)findViewById(R.id.anxNombre);

        txt_amount_total = (TextView)findViewById(R.id.amount_total);
        txt_amount_subtotal = (TextView)findViewById(R.id.amount_subtotal);
        txt_amount_tax = (TextView)findViewById(R.id.amount_tax);

        // If the annex is not stored locally it is fetched from the server
        Anexos anx = AnexosDAO.getInstance(this).getAnexxCodigo(CodAnx);
        if(anx == null){
            new FetchAnexoRest(this, CodAnx).execute();
        }else {
            setForm(anx);
        }
    }

    private void setForm(Anexos anexo){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The period is looked up for today with the time fixed at midnight. For example,
        // "2024-03-05" becomes "2024-03-05 00:00:00", used as both start and end.
        String fecIni = sdf.format(cal.getTime()) + " 00:00:00";
        AnePerGes per = PeriodoDAO.getInstance(this).obtenerPeriodo("E1", fecIni, fecIni
                , UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());

        cabecera_pedido.setCodAne(anexo.getCodAne());
        txtAnxNom.setText(anexo.getNomAne());

        txt_reader = (EditText) findViewById(R.id.txt_reader);
        Button btn_escanear  = (Button) findViewById(R.id.btn_escanear);

        this.products_search_list = (AutoCompleteTextView)findViewById(R.id.products_search_list);
        this.anexo_seach_list = (AutoCompleteTextView)findViewById(R.id.anexos_search_list);
        this.live_data = new ArrayList<>();
        this.live_anexo = new ArrayList<>();
        this.live_movdet = new ArrayList<>();

        list_tip_doc = (Spinner) findViewById(R.id.list_tip_doc);
        list_con_pag = (Spinner) findViewById(R.id.list_con_pag);

        // The first entry is always a placeholder with code "EFEC". Selecting it leaves
        // id_array_tip_doc as "EFEC", not as an empty string.
        ArrayList<Maetabdet> tipdoc = new ArrayList<>();
        tipdoc.add(new Maetabdet());
        tipdoc.get(tipdoc.size()-1).setCodIte("EFEC");
        tipdoc.get(tipdoc.size()-1).setDesIte("SELECCIONE TIPO");

        if ((this.cfgDoc00 != null))
        {
            // Only document type "OP" builds the BOLETA/FACTURA choice, and only when the annex
            // TipDocGen is positive. Any other type hides both spinners and leaves only the
            // placeholder entry.
            if(cfgDoc00.getxTipDoc().equals("OP") && anexo.getTipDocGen() > 0) {
                // TipDocGen 1 offers BOLETA only, 2 offers FACTURA only, and any value above 2
                // offers both. For example, 3 yields the list placeholder, BV, FC.
                if(anexo.getTipDocGen() > 2  || anexo.getTipDocGen() ==1 ) {
                    tipdoc.add(new Maetabdet());
                    tipdoc.get(tipdoc.size() - 1).setCodIte("BV");
                    tipdoc.get(tipdoc.size() - 1).setDesIte("BOLETA");
                }
                if(anexo.getTipDocGen() > 2  || anexo.getTipDocGen() ==2 ){
                    tipdoc.add(new Maetabdet());
                    tipdoc.get(tipdoc.size() - 1).setCodIte("FC");
                    tipdoc.get(tipdoc.size() - 1).setDesIte("FACTURA");
                }
            } else {
                // The condition spinner gets the same placeholder list, so array_con_pag is never
                // null while the spinners are hidden.
                array_con_pag = tipdoc;

                list_tip_doc.setVisibility(View.INVISIBLE);
                list_con_pag.setVisibility(View.INVISIBLE);
            }

            cfgDoc00.setLstCampos(DocDAO.getInstance(this).getCampos("E1", cfgDoc00.getCodDoc(), null, null));


            if (cfgDoc00.getLstCampos() != null) {
                for (Campos campos : cfgDoc00.getLstCampos()) {
                    // The first DET row named NotModPreVta decides bloPreVta. Any later row with
                    // the same name is ignored because of the break.
                    if (campos.getCabDet().trim().equalsIgnoreCase("DET") && campos.getCampo().trim().equalsIgnoreCase("NotModPreVta")) {
                        bloPreVta = campos.isEditar();
                        break;
                    }
                }
            }

            if(cfgDoc00.getLstCampos() != null) {
                for (Campos campo : cfgDoc00.getLstCampos()) {
                    // Only CAB rows are read here. Field names are trimmed and upper-cased, so the
                    // configured name matches in any letter case.
                    if(campo.getCabDet().equalsIgnoreCase("CAB")) {
                        switch (campo.getCampo().trim().toUpperCase()) {

                            case "BLOARTREPAPK":
                                bloCodArt = campo.isEditar();
                                break;
                            case "UPDTARAPK":
                                // Value format: "<xTipEst>;<xTipEstDet>"
                                if (campo.isEditar() && campo.getValor() != null && !campo.getValor().isEmpty()) {
                                    // A value with no ';' sets only xTipEstU and leaves
                                    // xTipEstDetU null. "A;B;C" sets "A" and "B" and drops "C".
                                    String[] arr = campo.getValor().split(";");
                                    xTipEstU = arr[0];
                                    if (arr.length > 1) {
                                        xTipEstDetU = arr[1];
                                    }
                                }
                                break;
                            case "VALPERDOCAPK":
                                valPerDoc = campo.isEditar();
                                break;
                        }
                    }
                }
            }

            // The closed-period check runs only after the CAB flags are read, because VALPERDOCAPK
            // can switch it off. A null period, when none is found, lets the form open.
            if(valPerDoc && per != null && (per.isFlkCrr() || per.isFlkCrrInt())) {
                Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
                // The return stops the listeners from being attached to an activity that is
                // already finishing.
                this.finish();
                return;
            }


            this.array_tip_doc = tipdoc;

            ArrayAdapter<Maetabdet> dataAdapterDoc = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, this.array_tip_doc);
            dataAdapterDoc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            list_tip_doc.setAdapter(dataAdapterDoc);
            list_tip_doc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    id_array_tip_doc = array_tip_doc.get(position).getCodIte();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            filter_con_pag(CodAnx);

            list_con_pag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    id_array_con_pag = array_con_pag.get(position).getCodIte();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // TYPE_NULL keeps the soft keyboard from opening, so this field takes input from a
            // hardware barcode reader.
            txt_reader.setInputType(InputType.TYPE_NULL);
            txt_reader.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        txt_reader.setHint("Escanear codigo de baras");
                    } else //has lost focus
                    {
                        txt_reader.setHint("Lector de barras");
                    }
                }
            });

            btn_escanear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    camara();
                }
            });

            this.products_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    products_search_list.setText("");
                    getPopupProduct(false);
                }
            });

            this.products_search_list.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Blank or whitespace-only text triggers no database search and leaves the
                    // previous suggestions in place.
                    if (editable.toString().trim().length() > 0) {

                        int numLoc = 0;
                        if(ruta != null){
                            numLoc = ruta.getNumLoc();
                        }

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String fecIni = sdf.format(cal.getTime()) + " 00:00:00";

                        live_data.clear();

                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                        ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                        // Each keystroke runs a fresh local query filtered by the document
                        // configuration, annex, local and today's date. param3 must be non-null
                        // here.
                        live_data = art_db.searchDictionaryWords(editable.toString(), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fecIni, fecIni);

                        for (Articulos art : live_data) {
                            // live_click is never cleared, so it builds up every article seen
                            // while searching. A repeated code keeps the latest instance.
                            live_click.put(art.getCodArt(), art);
                        }
                        add_items_autocompletetextview();
                    }
                }
            });

            this.anexo_seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    anexo_seach_list.setText("");
                    getPopupAnexo();
                }
            });

            this.anexo_seach_list.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().trim().length() > 0) {

                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();

                        live_anexo.clear();

                        AnexosDAO anx_db = new AnexosDAO(PedidosActivity.this, DB);

                        String xTipAne = null;

                        // The annex type filter comes from the CodAne header field's value.
                        // Without that field, null is passed and the search is not filtered by
                        // type.
                        Campos campo = cfgDoc00.getCampo("CodAne", "Cab");

                        if(campo != null){
                            xTipAne = campo.getValor();
                        }

                        live_anexo = anx_db.searchDictionaryWords(editable.toString(), xTipAne);

                        for (Anexos anx : live_anexo) {
                            live_click_anexo.put(anx.getCodAne(), anx);
                        }
                        add_items_autocompleteAnexo();
                    }
                }
            });

            btnVender = (Button) findViewById(R.id.btn_vender);

            btnVender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An order with no lines is refused before anything is sent or saved.
                    if (data_movdet.size() > 0){

                        if (pedido_json.equals("SI")){
                            enviar_json();

                        } else {
                            // The button is disabled before saving so that a double tap cannot
                            // store the order twice. It is re-enabled here only when the local
                            // save reports failure. The online path and the JSON path handle it
                            // themselves.
                            btnVender.setEnabled(false);

                            if(isOnlineV2){

                                SaveDocOnline();
                            }else if(!SaveDoc()){
                                btnVender.setEnabled(true);
                            }
                        }

                    } else {
                        Toast.makeText(PedidosActivity.this, "Seleccione un artículo", Toast.LENGTH_LONG).show();
                    }
                }
            });

            pedido_json();

                SiMaeUsu usu = UsuarioDAO.getInstance(this).getSesionUsuario();

                // When the user's ARTICULO migration option has Param2 "DIR", isOnline is set to
                // true. The comparison against blank keeps a null Param2 from throwing.
                Maetabdet mart = MaetabdetDAO.getInstance(this).getCodigo1(usu.getMaeTabApk(), "CodOpcMig", "ARTICULO", "A");

                if(mart != null){
                    if(BOUtil.null2blank(mart.getParam2()).equals("DIR")){
                        this.isOnline = true;
                    }
                }
        } else {

            array_con_pag = tipdoc;

            list_tip_doc.setVisibility(View.INVISIBLE);
            list_con_pag.setVisibility(View.INVISIBLE);

            Toast.makeText(this, "No se encontró la configuración del documento", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }


    private void populate_con_pag(String filtros) {
        // The selected code is reset because the previous choice may not exist in the new list. A
        // spinner selection then sets it again.
        this.id_array_con_pag = "";
        this.array_con_pag = MaetabdetDAO.getInstance(this).getConPag(filtros);
        ArrayAdapter<Maetabdet> dataAdapterCoPag = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, this.array_con_pag);
        dataAdapterCoPag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_con_pag.setAdapter(dataAdapterCoPag);
    }

    private void add_items_autocompletetextview() {
        this.products_search_list = (AutoCompleteTextView) this.findViewById(R.id.products_search_list);

        // Tapping a row narrows live_data to just that article before the popup opens, so the
        // popup works on the chosen item.
        WeatherAdapter arrayAdapter = new WeatherAdapter(this, R.layout.autocompletetextview_list_view_row, live_data, getMoneda(), products_search_list, null, new WeatherAdapter.ClickEvent() {
            @Override
            public void onClick(Articulos rowItem) {
                if(rowItem != null) {
                    try {
                        live_data.clear();
                        live_data.add(rowItem);
                        products_search_list.setText("");
                        getPopupProduct(false);
                    } catch (Exception e) {
                        BOUtil.alertView(PedidosActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                    }
                }else {
                    BOUtil.alertView(PedidosActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                }
            }
        });
        // Filtering with null shows the full new list straight away instead of waiting for the
        // next keystroke.
        arrayAdapter.getFilter().filter(null);
        // A threshold of 1 shows suggestions after the first character, in step with the search
        // that runs on any non-blank text.
        this.products_search_list.setThreshold(1);
        this.products_search_list.setAdapter(arrayAdapter);
    }

    private void clear_autocompletetextview() {
        this.products_search_list.clearListSelection();
        this.products_search_list.setText("");
    }

    private void add_items_autocompleteAnexo() {
        this.anexo_seach_list = (AutoCompleteTextView) this.findViewById(R.id.anexos_search_list);

        SearchAnxAdapter arrayAdapter = new SearchAnxAdapter(PedidosActivity.this, R.layout.autocompletetextview_list_anexo, live_anexo);
        arrayAdapter.getFilter().filter(null);
        this.anexo_seach_list.setThreshold(1);
        this.anexo_seach_list.setAdapter(arrayAdapter);
    }

    private void add_items_autocompleteMovDet() {
        // The line search field exists only while its popup is open, so both helpers do nothing
        // when it is null.
        if(this.movdet_search_list != null) {
            SearchMovDetAdapter arrayAdapter = new SearchMovDetAdapter(PedidosActivity.this, R.layout.autocompletetextview_list_movdet, live_movdet);
            arrayAdapter.getFilter().filter(null);
            this.movdet_search_list.setThreshold(1);
            this.movdet_search_list.setAdapter(arrayAdapter);
        }
    }

    private void clear_autocompleteAnexo() {
        this.anexo_seach_list.clearListSelection();
        this.anexo_seach_list.setText("");
    }

    private void clear_autocompleteMovDet() {
        if(this.movdet_search_list != null) {
            this.movdet_search_list.clearListSelection();
            this.movdet_search_list.setText("");
        }
    }

}
