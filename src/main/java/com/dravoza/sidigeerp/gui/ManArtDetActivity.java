/*
 * Runs a screen for maintaining articles: a lazily loaded tree of warehouse and classifier nodes,
 * plus lists of active and inactive articles for the node the user picks. Node taps start
 * Get_Nodos, which asks a REST service for children and grafts them under the tapped TreeNode. The
 * list button of a node stores its level and key in sNivel_Sel and sKey_Sel and starts
 * Get_ArticulosKey_Rest, which fetches active and inactive articles in one pass and rebuilds both
 * adapters. Row taps write the chosen codes into sCodArtSel/sCodSubAlmSel (or their _inactivo
 * twins), which the edit, copy, activate and deactivate actions read afterwards. Editing opens an
 * edicionArticulo kept in mart, and onActivityResult hands camera and gallery results to it. A
 * second dialog path fills selected_* fields through picker dialogs and lookup tasks, and
 * enviarArticulo then posts them as JSON.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.ProductosArbolAdapter;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Dir;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.viewbinder.DirectoryNodeBinder;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import org.json.JSONArray;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import android.webkit.JavascriptInterface;

/**
 * Holds every piece of screen state in fields. Its inner AsyncTask classes are non-static, so they
 * read and write these fields directly: the selections, the lists behind the adapters, and views
 * bound by whichever dialog was opened last. doInBackground runs on a worker thread and
 * onPostExecute runs back on the main thread.
 */
public class ManArtDetActivity extends BaseActivity {

    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    public EditText txt;
    /**
     * Spliced into the table stylesheet that getHtmlTable builds, as the font-size and font-family
     * values of the table rule.
     */
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";


    private TabLayout tabs_nodos_list;
    private RelativeLayout tab_nodos;
    private Button btn_new_articulo_nodo;
    private RelativeLayout scroll_listado;

    private LinearLayout tab_confmed;


    /**
     * The three values come from intent extras and stay null when the intent has no extras. param3
     * is the maetab table code behind the column configuration, the TOP and FIL_SUB_ALM lookups
     * and every article query.
     */
    private String param1;
    private String param2;
    private String param3;
    /**
     * Printable copy of the table from getHtmlTable. It differs from the returned HTML by a
     * centred heading built from title.
     */
    public String sHTMLDocument = "";
    private ListView listAnexo;
    private String title;
    private LinearLayout l_campos;
    private List<RowItem> rowItems;
    //label datos
    private EditText txt_CodArt;
    private EditText txt_DesArt;
    private EditText txt_CodSubAlm;
    private EditText txt_CodMod;
	
	/* Campos del formulario subzonas edit */
    private EditText txt_xTipAlm;
    private EditText txt_xTipArt;
    private EditText txt_TipDesAdq;
    private EditText txt_V01;
    private EditText txt_Imp01;
    //label confmed
    private EditText txt_xTipUni;
    private EditText txt_xTipMon;
    private EditText txt_xEstArt;
    private EditText txt_Fac001;
    private EditText txt_Fac002;
    private EditText txt_Fac003;
    private CheckBox chk_ValSer;
    private CheckBox chk_ValStock;
    private CheckBox chk_ValUbi;
    //Lab precios
    private EditText txt_PreVta01;
    private EditText txt_PreVta02;
    private EditText txt_PreVtaPub;
    private EditText txt_CosRep;
    //botones de busqueda -----------------------------
    private Button Bsq_xEstArt;
    private Button Bsq_xTipUni;
    private Button Bsq_xTipMon;
    private Button Bsq_V01;
    private Button Bsq_TipDesAdq;
    private Button Bsq_Imp01;
    private Button Bsq_CodMod;
    private Button Bsq_xTipAlm;
    private Button Bsq_xTipArt;
    //ALERTDIALOGS ------------------------------------
    private AlertDialog _customAlertDialog;
    private AlertDialog _TipAlm_alertDialog;
    private AlertDialog _TipArt_alertDialog;
    private AlertDialog _CodMod_alertDialog;
    private AlertDialog _MaeTab_alertDialog;
    //LISTVIEW PARA MOSTRAR LOS AL SELECCIONAR AL CLASIFICADOR
    private ListView list_TipAlm;
    private ListView list_TipArt;
    private ListView list_CodMod;
    private ListView list_MaeTab;
    /////////////////////////////////////////////////
    private LinearLayout tab_impuestos;
    private LinearLayout tab_precios;
    private LinearLayout tab_clasif;
    /**
     * Header name of the column currently marked in getHtmlTable. While it is empty, the first
     * configured column becomes the marked one and is written back here.
     */
    public String sColSel = "";

    /**
     * Static, so it outlives the activity instance; onCreate resets it, and each tap on a tree row
     * stores that node's display name here.
     */
    public static String lastItemSel = "";
    private TabLayout tabs;
    private TextView titulo;
    /**
     * Maetab rows of table param3 whose CodIte starts with "Campo". onCreate refuses to continue
     * when none exist, and procesarTexto reads DesAux2 from them to decide numeric formatting.
     */
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<Maetabdet>();


    /**
     * Raw response of the first article request (flag "1"), written on the worker thread by
     * Get_ArticulosKey_Rest and parsed there as well.
     */
    private String json;
    private ArrayList<LinkedHashMap<String, String>> tabDocList_inactivo;

    private RelativeLayout scroll_listado_inactivo;
    private TextView titulo_list_activos;
    private TextView titulo_list_inactivos;

    private ListView list_activos;
    private ListView list_inactivos;

    private AlertDialog alertDialogCrearCla;


    /**
     * Static maps keyed by CodArt that the list adapters use to mark the chosen row. Every put in
     * this class comes right after a clear, so each map holds at most one article;
     * desactivarArticulo and activarArticulo read its description from here.
     */
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<>();
    public static HashMap<String, Articulos> lstSelArticulos_inactivo = new HashMap<>();

    private AlertDialog dialog;
	

    /**
     * Current selection in the active list. Get_ArticulosKey_Rest blanks both codes on each
     * reload, then sets the sub-warehouse to the first returned row's value; a tap on a tree row
     * can also set the sub-warehouse.
     */
    public String sCodArtSel = "";//COD_ART
    public String sCodSubAlmSel = "";//COD_SUB_ALM
    private List<Articulos> lstArticulos = new ArrayList<>();
    private ProductosArbolAdapter adapter_activos;
    private ProductosArbolAdapter adapter_inactivos;

    /**
     * Raw response of the second article request (flag "0"), parsed into the inactive list.
     */
    private String json_inactivo;

    /**
     * Same role as the active selection fields, for the inactive list and for activarArticulo and
     * mostrarVentanaArticuloInactivo.
     */
    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();
    /**
     * Level and pipe-separated key of the node whose list button was last tapped. Saving, copying
     * or changing an article's state re-runs the query with these, and the list title is built by
     * splitting sKey_Sel on "|".
     */
    public String sNivel_Sel = "";
    public String sKey_Sel = "";
    TreeViewAdapter adapter_nodos;
    /**
     * Maps each node Codigo seen in any Get_Nodos response to its Descripcion, so the segments of
     * sKey_Sel can be shown as a readable path above the lists.
     */
    public HashMap<String, String> diccionarioNodos = new HashMap<>();
    RecyclerView lista_nodos;
    /**
     * Holds just the one root node added in onCreate; deeper levels hang below it as TreeNode
     * children.
     */
    List<TreeNode> nodes_root;
    private MaetabFilterAdapter adapterxSubArt;
    /**
     * One BeanCampos per classifier row shown in l_campos. A row's position in this list is the
     * _indexOfCampo that its search button and picker use, and enviarArticulo turns the entries
     * holding a value into the detCla object.
     */
    private List<Campos> cTabs = new ArrayList<>();
    private List<BeanCampos> lstCampos = new ArrayList<>();
    /**
     * Classifier definitions for the chosen warehouse type, filled by FetchClasificadoresRest;
     * each item becomes one row through agregarCampo02.
     */
    private ArrayList<xSubArt> lstItems = new ArrayList<>();

    /**
     * The edit dialog that is open. onActivityResult forwards photo and recipe results to it, so
     * it must be replaced each time a new dialog opens.
     */
    edicionArticulo mart = null;

    /**
     * Classifier values of the article being edited, stored with item codes XSUBART01 to XSUBART40
     * by Get_Datos_Art and matched by agregarCampo02 to prefill rows.
     */
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    /**
     * Options for the single classifier open in the picker of _busquedaClasificador;
     * getClasificadores refills it and the picker's close paths clear it.
     */
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();


    /**
     * Each live_* list is built in the same loop as rowItems by its fetch task, so a click
     * position in a picker indexes the matching object here. After a pick the list is cut down to
     * the chosen entry.
     */
    List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
	
    TipAlm selected_TipAlm = null;

    List<TipArt> live_TipArt = new ArrayList<TipArt>();
    TipArt selected_TipArt = null;

    List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
    ArtMod selected_CodMod = null;

    List<Maetabdet> live_MaeTab = new ArrayList<Maetabdet>();

    /**
     * Choices from the maetab pickers or from Get_Datos_Art. A null entry makes enviarArticulo
     * leave that key out of the JSON it sends.
     */
    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow in the action bar so the user can navigate back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_manartdet);

        Bundle extras = getIntent().getExtras();

        // With no extras the params stay null; param3 null then matches no maetab row, so lsfCfg
        // ends up empty and the error dialog below closes the screen.
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
        }

        // The field is static, so a value from an earlier visit to this screen would otherwise
        // survive.
        lastItemSel = "";

        titulo_list_activos = (TextView) findViewById(R.id.titulo_list_activos);
        titulo_list_inactivos = (TextView) findViewById(R.id.titulo_list_inactivos);

        txt = (EditText) findViewById(R.id.txt);

        final EditText txt_inactivo = (EditText) findViewById(R.id.txt_inactivo);

        Button botonRefrescar = (Button) findViewById(R.id.botonRefrescar);
        // Re-runs the query for the current node with the search box text sent as DesArt, so the
        // server filters by description instead of only the local adapter filter.
        botonRefrescar.setOnClickListener(view -> {
            fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", BOUtil.null2blank(txt));
        });
        Button botonLimpiar = (Button) findViewById(R.id.botonLimpiar);

        Button botonLimpiar_inactivo = (Button) findViewById(R.id.botonLimpiar_inactivo);

        Button btn_disable_articulo = (Button) findViewById(R.id.btn_disable_articulo);
        // The button of the active list deactivates the selected article.
        btn_disable_articulo.setOnClickListener(v -> desactivarArticulo());

        Button btn_disable_articulo_inactivo = (Button) findViewById(R.id.btn_disable_articulo_inactivo);
        // Despite its id, the button of the inactive list calls activarArticulo and re-enables the
        // selected article.
        btn_disable_articulo_inactivo.setOnClickListener(v -> activarArticulo());

        botonLimpiar.setOnClickListener(v -> txt.setText(""));

        botonLimpiar_inactivo.setOnClickListener(v -> txt_inactivo.setText(""));

        // Filters the active list on the device through the adapter's filter on each keystroke.
        // Until the first query builds adapter_activos, typing has no effect.
        txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter_activos != null) {
                    adapter_activos.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same on-device filtering for the inactive list and its own search box.
        txt_inactivo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter_inactivos != null) {
                    adapter_inactivos.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tabs_nodos_list = (TabLayout) findViewById(R.id.tabs_nodos_list);
        tab_nodos = (RelativeLayout) findViewById(R.id.tab_nodos);
        btn_new_articulo_nodo = (Button) findViewById(R.id.btn_new_articulo_nodo);
        scroll_listado = (RelativeLayout) findViewById(R.id.scroll_listado);
        scroll_listado_inactivo = (RelativeLayout) findViewById(R.id.scroll_listado_inactivo);

        // Tab positions 0, 1 and 2 are the tree, the active list and the inactive list;
        // onTabSelected below relies on this order.
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Almacenes"));
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("ACTIVOS"));
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("INACTIVOS"));

        // Opens a blank article form; mostrarVentanaArticulo still requires a sub-warehouse in
        // sCodSubAlmSel, which tapping a tree row sets.
        btn_new_articulo_nodo.setOnClickListener(view -> {
            mostrarVentanaArticulo(false, false);
        });

        tabs_nodos_list.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getPosition() == 0) {
                        Mostrar_TabNodos();
                    }
                    if (tab.getPosition() == 1) {
                        Mostrar_TabListado();
                    }
                    if (tab.getPosition() == 2) {
                        Mostrar_TabListadoInactivo();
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


        lista_nodos = (RecyclerView) findViewById(R.id.lista_nodos);
        nodes_root = new ArrayList<>();

        // The root node gets level "1", which makes Get_Nodos send an empty key. Its content's
        // codigo starts with a segment that the tree tap handler skips when picking a
        // sub-warehouse.
        Dir empresa_root = new Dir("1", "DRAVOZA S.A.C", "E1|", "", true);
        TreeNode root_node = new TreeNode<>(empresa_root);
        nodes_root.add(root_node);
        // Loads the first level at once. The holder is null because no row exists yet; Get_Nodos
        // does not use it.
        new Get_Nodos(this, "1", "", root_node, null).execute();

        lista_nodos.setLayoutManager(new LinearLayoutManager(this));
        adapter_nodos = new TreeViewAdapter(
                nodes_root,
                Arrays.asList(
                        new DirectoryNodeBinder(true)
                )
        );
        lista_nodos.setAdapter(adapter_nodos);

        // btnView picks one of three actions for the tapped node: 0 expands it or loads children,
        // 1 lists its articles, 2 opens the editor for a classifier value.
        adapter_nodos.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int btnView) {
                if (btnView == 0) {
                    String sCodigo = BOUtil.null2blank(((Dir) node.getContent()).codigo);
                    lastItemSel = ((Dir) node.getContent()).dirName;

                    // The first pipe segment of the key is taken as the sub-warehouse code unless
                    // it is the root segment. For a key such as A01|T1|C5, sCodSubAlmSel becomes
                    // A01.
                    if (sCodigo.length() > 0) {

                        String[] parts = sCodigo.split("\\|");
                        if (parts.length > 0 && !parts[0].equalsIgnoreCase("E1")) {
                            sCodSubAlmSel = parts[0];
                        }
                    }
                    // For a node with children, the arrow is turned first; when the node then
                    // reports itself collapsed, its children are fetched again. Get_Nodos removes
                    // the old children before adding new ones, so repeated fetches replace instead
                    // of duplicating.
                    if (!node.isLeaf()) {
                        onToggle(!node.isExpand(), holder);
                        if (!node.isExpand()) {
                            new Get_Nodos(ManArtDetActivity.this, ((Dir) node.getContent()).tipo, ((Dir) node.getContent()).codigo, node, holder).execute();
                        }
                    } else {
                        new Get_Nodos(ManArtDetActivity.this, ((Dir) node.getContent()).tipo, ((Dir) node.getContent()).codigo, node, holder).execute();
                    }
                } else if (btnView == 1) {

                    // Stored so that saves and state changes can later refresh the lists for the
                    // same node.
                    sNivel_Sel = BOUtil.null2blank(((Dir) node.getContent()).tipo);//NIVEL
                    sKey_Sel = BOUtil.null2blank(((Dir) node.getContent()).codigo);//KEY

                    // Selecting the tab fires the tab listener, and Mostrar_TabListado is called
                    // as well so the active panel is visible either way. The query sends no
                    // description filter.
                    tabs_nodos_list.getTabAt(1).select();//ir a tab activos
                    Mostrar_TabListado();
                    fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", "");

                } else if (btnView == 2) {

                    String sNivel = BOUtil.null2blank(((Dir) node.getContent()).tipo);//CLASIFICADOR
                    String sKey = BOUtil.null2blank(((Dir) node.getContent()).codigo);
                    String sSubSec = BOUtil.null2blank(((Dir) node.getContent()).xSubArt);//xSubArt

                    // The key needs at least three segments. Segment 1 is sent as the warehouse
                    // type, the last segment as the value code, and the node's xSubArt as the
                    // classifier. For A01|T1|C5 that gives T1 and C5.
                    String[] parts = sKey.split("\\|");
                    if (parts.length >= 3) {
                        new getClasificadoresRest(ManArtDetActivity.this, parts[1], sSubSec, parts[parts.length - 1]).execute();
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                final ImageView ivArrow = dirViewHolder.getIvArrow();
                // A positive angle turns the arrow down on expand, and the same amount back on
                // collapse, because rotationBy adds to the current rotation.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree).start();
            }
        });

        list_activos = (ListView) findViewById(R.id.list_activos);
        list_inactivos = (ListView) findViewById(R.id.list_inactivos);

        lsfCfg = new ArrayList<>();
        // Keeps only the column-definition rows of this screen's table; any other maetab tables
        // returned by getAll are ignored.
        for (Maetabdet maetabdet : MaetabdetDAO.getInstance(this).getAll()) {
            if (maetabdet.getCodTab().equals(param3) && maetabdet.getCodIte().startsWith("Campo")) {
                lsfCfg.add(maetabdet);
            }
        }

        // The list is never null at this point, so the check reduces to emptiness. The dialog does
        // not stop the rest of onCreate; the screen closes only when Ok is pressed.
        if (lsfCfg == null || lsfCfg.size() <= 0) {
            new AlertDialog.Builder(this).setTitle("Error").setMessage("No se encontro el maetab ( " + param3 + " ) para la consulta de artículos. Revisar tablero de migración de maetab."
            ).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    finish();
                }
            }).show();
        }

        // New, edit, edit-inactive and copy all open edicionArticulo. The two flags are (edit,
        // copy): (false,false) creates, (true,false) edits, (true,true) copies the selected
        // article.
        Button btn_new_articulo = (Button) findViewById(R.id.btn_new_articulo);
        btn_new_articulo.setOnClickListener(view -> mostrarVentanaArticulo(false, false));

        Button btn_edt_articulo = (Button) findViewById(R.id.btn_edt_articulo);
        btn_edt_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true, false));

        Button btn_edt_articulo_inactivo = (Button) findViewById(R.id.btn_edt_articulo_inactivo);
        btn_edt_articulo_inactivo.setOnClickListener(view -> mostrarVentanaArticuloInactivo(true, false));

        Button btn_copy_articulo = (Button) findViewById(R.id.btn_copy_articulo);
        btn_copy_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true, true));
    }
    
    /**
     * Each of the three Mostrar_ methods leaves exactly one of the tree, active and inactive
     * panels visible.
     */
    private void Mostrar_TabNodos() {
        tab_nodos.setVisibility(View.VISIBLE);
        scroll_listado.setVisibility(View.GONE);
        scroll_listado_inactivo.setVisibility(View.GONE);
    }

    private void Mostrar_TabListado() {
        tab_nodos.setVisibility(View.GONE);
        scroll_listado.setVisibility(View.VISIBLE);
        scroll_listado_inactivo.setVisibility(View.GONE);
    }

    private void Mostrar_TabListadoInactivo() {
        tab_nodos.setVisibility(View.GONE);
        scroll_listado.setVisibility(View.GONE);
        scroll_listado_inactivo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recipe result is checked before resultCode, so it is forwarded even when the picker
        // returns a cancel code, as long as an Intent came back.
        if (requestCode == BOUtil.RESULT_CODE_SEL_RECETA) {//despues de seleccionar la receta
            if (mart != null && data != null) {
                mart.actualizaCodigoReceta(data.getStringExtra("CODREC"));
            }
        } else if (resultCode == RESULT_OK) {

            // Gallery results are resolved to a file path through the MediaStore DATA column of
            // the returned Uri, then decoded with BitmapFactory and handed to the open edit
            // dialog.
            if (requestCode == BOUtil.RESULT_CODE_LOGO_GALERIA) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.actualizaFotoTab1(bitmap);
                }
            } else if (requestCode == BOUtil.RESULT_CODE_LOGO_CAMERA) {
            } else if (requestCode == BOUtil.RESULT_CODE_CAMERA) {
                // Camera results carry no bitmap here; the edit dialog reads the captured image
                // itself through actualizaFotoTab1().
                if (mart != null) {
                    mart.actualizaFotoTab1();
                }
            } else if (requestCode == BOUtil.RESULT_CODE_GALERIA_XSUBARTDET) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                File file = new File(picturePath);
                // Size is shown in MB with two decimals. The byte count is divided by 1024 as a
                // long first, so partial kilobytes are dropped: 1,572,864 bytes gives 1536 KB,
                // then 1.5 MB.
                long l = file.length();
                Double fileSizeInKB = new Double(l / (1024));
                Double fileSizeInMB = new Double(fileSizeInKB / 1024);
                String tam = Tools.redondearA(fileSizeInMB, 2) + " MB ";
                // Static holder shared with other classes: the size label followed by the file
                // name, e.g. "1.5 MB photo.jpg".
                BOUtil.ADJ_FILENAME = tam + file.getName();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.cargarFotoxSubArtDet(bitmap, file.getName());
                }
            } else if (requestCode == BOUtil.RESULT_CODE_GALERIA) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                File file = new File(picturePath);
                // Same size label as in the sub-classifier gallery branch above, built before the
                // bitmap is passed to the main photo tab.
                long l = file.length();
                Double fileSizeInKB = new Double(l / (1024));
                Double fileSizeInMB = new Double(fileSizeInKB / 1024);
                String tam = Tools.redondearA(fileSizeInMB, 2) + " MB ";
                BOUtil.ADJ_FILENAME = tam + file.getName();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.actualizaFotoTab1(bitmap);
                }
            } else if (requestCode == BOUtil.RESULT_CODE_CAMERA_XSUBARTDET) {
                if (mart != null) {
                    mart.editarFotoxSubArtDet();
                }
            } else if (requestCode == BOUtil.RESULT_CODE_CAMERA_MANARTDET) {
                if (mart != null) {
                    mart.actualizaFotoF02();
                }
            } else if (requestCode == BOUtil.RESULT_CODE_GALERIA_MANARTDET) {
                // The path goes along with the bitmap because actualizaFotoF02 takes both, unlike
                // the other gallery branches.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.actualizaFotoF02(bitmap, picturePath);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////
    // TABLAYOUT
    private void initTabDocView() {
    }

    private void initTabDocView_inactivo() {
    }

    /**
     * Thin wrapper; codFil "A" is what every caller passes. The task itself always asks for both
     * the active and the inactive list, so one call refreshes both tabs.
     */
    private void fntConsultar_Art(String nivel, String key, String codTab, String codFil, String sDesArt) {
        new Get_ArticulosKey_Rest(this, nivel, key, codTab, codFil, sDesArt).execute();
    }

    /**
     * The embedded script depends on ids from getHtmlTable: th_<CodIte> on headers, ckbox_<n> on
     * checkboxes, tr_<n> on rows. fSelTd moves the "selected" class to row tr_<indice> and reports
     * the row's codes through Android.seleccionarItem. fSelRow unchecks every other box and
     * reports blank codes when its own box is cleared.
     */
    private void renderWebView(String webContent) {
        String sHtml = "<html>\n" +
                " <style> .selected { background-color:green !important; } </style>" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = '';" +
                " function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from(         document.querySelectorAll(\'[id^=\"th_\"]\'))" +
                "  .forEach(function (x) {     document.getElementById(x.id).style.backgroundColor='#063a76'" +
                "  }  );  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
                " } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ;  Android.seleccionarCabecera(sDesAux1);  }" +
                "function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked;  let codArt = sCodArt;  let codSubAlm = sCodSubAlm;  if(!eval){codArt = ''; codSubAlm = '';}else{  document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false); document.getElementById('ckbox_'+sCodIte).checked = true; } Android.seleccionarItem(codArt, codSubAlm);  }\n" +
                "function fSelTd(indice, sCodArt, sCodSubAlm){" +
                "console.log('xxxxxxxx');" +
                "console.log(indice); " +
                "var elems = document.getElementsByClassName('selected');  console.log(elems);   [].forEach.call(elems, function(el) {       console.log(el.className);       el.className = ''; \n });  //document.getElementById('tr_'+indice).className += 'selected'; \n document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
                " Android.seleccionarItem(sCodArt, sCodSubAlm);  }" +
                "        </script>\n" +
                "</head>";
        sHtml += "  <body>";

        sHtml += " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml += "<br/>";
        sHtml += "</body> </html>";


    }

    /**
     * Same page and script as renderWebView; its Android calls reach whichever interface object is
     * registered under that name, such as WebAppInterfaceInactivo, which writes the inactive
     * selection.
     */
    private void renderWebView_inactivo(String webContent) {
        String sHtml = "<html>\n" +
                " <style> .selected { background-color:green !important; } </style>" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = '';" +
                " function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from(         document.querySelectorAll(\'[id^=\"th_\"]\'))" +
                "  .forEach(function (x) {     document.getElementById(x.id).style.backgroundColor='#063a76'" +
                "  }  );  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
                " } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ;  Android.seleccionarCabecera(sDesAux1);  }" +
                "function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked;  let codArt = sCodArt;  let codSubAlm = sCodSubAlm;  if(!eval){codArt = ''; codSubAlm = '';}else{  document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false); document.getElementById('ckbox_'+sCodIte).checked = true; } Android.seleccionarItem(codArt, codSubAlm);  }\n" +
                "function fSelTd(indice, sCodArt, sCodSubAlm){" +
                "console.log('xxxxxxxx');" +
                "console.log(indice); " +
                "var elems = document.getElementsByClassName('selected');  console.log(elems);   [].forEach.call(elems, function(el) {       console.log(el.className);       el.className = ''; \n });  //document.getElementById('tr_'+indice).className += 'selected'; \n document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
                " Android.seleccionarItem(sCodArt, sCodSubAlm);  }" +
                "        </script>\n" +
                "</head>";
        sHtml += "  <body>";

        sHtml += " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml += "<br/>";
        sHtml += "</body> </html>";


    }

    /**
     * Collects the object's top-level key names in the order its key iterator gives them.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }


    /**
     * Builds an HTML table whose columns come from the maetab configuration of param3. Headers
     * containing SDG or TOOLTEXT, in any case, are skipped. Any other header yields one th per
     * matching "Campo" row with NumEntDe above zero, or a "Sel" checkbox column for a VER_SEL row.
     * Column order follows headers, and body cells follow the same matching rules.
     */
    private String getHtmlTable(ArrayList<String> headers, ArrayList<LinkedHashMap<String,String>> rows) {
        String retHtml = "";


        if (headers != null || rows != null) {
            String tableTag = "<table>\n<thead>\n<tr>\n";

            try {
                HashMap<String, String> map = new HashMap<>();
                MaetabdetDAO metabdetDAO = MaetabdetDAO.getInstance(this);
                // Configuration is reloaded from the local DAO on each call, filtered to table
                // param3 and filter "A".
                List<Maetabdet> tblCfg = metabdetDAO.getMaeTabDetxCodigo(param3, "A");

                int contador = 0;
                for (String head : headers) {
                    if ((!head.toUpperCase().contains("SDG"))&&(!head.toUpperCase().contains("TOOLTEXT"))
                            ){
                        for (Maetabdet maetab : tblCfg) {
                            if (maetab.getCodTab().equals(param3)&&maetab.getCodIte().startsWith("Campo") ) {
                                if (maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getNumEntDe()>0) {

                                    String sChecked = "";
                                    String estilo = "style='";

                                    // Keeps the column the user last picked marked green across
                                    // rebuilds.
                                    if (sColSel.equalsIgnoreCase(maetab.getDesAux1())) {
                                        sChecked = "checked";
                                        estilo += "background-color: green;";
                                        sColSel = maetab.getDesAux1();
                                    }
                                    // With nothing chosen yet, the first configured column becomes
                                    // the chosen one. contador goes up at once, so no later column
                                    // passes this test.
                                    if (contador == 0&&sColSel.length()==0) {
                                        sChecked = "checked";
                                        sColSel = maetab.getDesAux1();
                                        estilo += "background-color: green;";
                                        contador = contador + 1;
                                    }

                                    // Width in px is NumEntDe divided by 15 as a double; NumEntDe
                                    // 1500 gives 100.0px, and the same value is used as min-width
                                    // so the column does not shrink.
                                    Double ajuste =new Double(maetab.getNumEntDe())/15;
                                    estilo +=";"+"width:"+ajuste+"px;"+"min-width:"+ajuste+"px;";
                                    estilo += "'";
                                    // fSelCell gets the item code and header label through jsArg
                                    // because both sit inside single-quoted JavaScript within a
                                    // double-quoted attribute; the radio control comes from
                                    // BOUtil.getRadio.
                                    tableTag += "<th " + estilo +
                                            " onclick=\"fSelCell('" + jsArg(maetab.getCodIte()) + "', '" + jsArg(maetab.getDesAux1()) +  "')\"" +
                                            " + class='th' id='th_" + maetab.getCodIte() + "'><div> " +
                                            BOUtil.getRadio(sChecked, BOUtil.patchStringTableTh(head),
                                                    maetab.getCodIte() , maetab.getDesAux1()) + " </div></th>\n";
                                }
                            }else if (maetab.getCodTab().equals(param3)&&(maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getCodIte().equals("VER_SEL"))) {
                                tableTag += "<th class='th' id='th_" + maetab.getCodIte() + "'><div>Sel</div></th>\n";
                            }
                        }
                    }else{
                        map.put(contador + "", "A");
                    }


                }
                tableTag += "</tr>\n" +
                        "</thead>\n" +
                        "<tbody>\n";

                String trBody = "";
                int indice = 0;
                int indiceTr = 0;
                // One tr per row, with the id tr_<indiceTr> that the page's fSelTd looks up to
                // highlight the tapped row.
                for (LinkedHashMap<String,String> linkedHashMap: rows) {
                    trBody +="<tr id='tr_"+indiceTr+"'>";
                    int subcontador = 0;
                    for (String head : headers) {
                        // Headers missing from a row produce no cell at all, so such a row can
                        // have fewer cells than the header row.
                        if(linkedHashMap.get(head)!=null){
                            for (Maetabdet maetab : tblCfg) {
                                if (maetab.getCodTab().equals(param3)&&maetab.getCodIte().startsWith("Campo")) {
                                    if (maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getNumEntDe()>0) {

                                        String sCodArt = linkedHashMap.get("CodArt");
                                        String sCodSubAlm = linkedHashMap.get("CodSubAlm");
                                        String texto = linkedHashMap.get(head);
                                        // Each cell passes its row index and codes to fSelTd. Its
                                        // visible text is formatted by procesarTexto and then
                                        // HTML-encoded, so markup in the data shows as plain text.
                                        trBody+="<td onclick=\"fSelTd("+ "'"+indiceTr+"','" +jsArg(sCodArt)+"', '"+jsArg(sCodSubAlm)+"')\" align=\"justify\">" +TextUtils.htmlEncode(procesarTexto(head,texto))+ "</td>\n";
                                        subcontador = subcontador + 1;
                                    }
                                }else if (maetab.getCodTab().equals(param3)&&(maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getCodIte().equals("VER_SEL"))) {
                                    String sCodArt = linkedHashMap.get("CodArt");
                                    String sCodSubAlm = linkedHashMap.get("CodSubAlm");
                                    // indice counts checkboxes across the whole table rather than
                                    // per row, so each ckbox_<n> id stays unique; fSelRow reads
                                    // that id to check or clear the box.
                                    trBody += "<td align=\"justify\"><input onclick=\"fSelRow(this,'" + indice + "'," + "'" + jsArg(sCodArt) + "', '" + jsArg(sCodSubAlm) + "')\" type='checkbox' id='ckbox_" + indice + "' style='width:40px; height:40px;' /></td>\n";
                                    indice = indice + 1;
                                }
                            }
                        }
                    }
                    trBody += "</tr>\n";
                    // one row index per <tr>, so every cell's fSelTd finds its own row
                    indiceTr = indiceTr + 1;
                }
                trBody += "\n" +
                        "</tbody>\n" +
                        "</table>\n";

                // Sticky th cells keep the header row in view while the table scrolls; even rows
                // get a grey stripe.
                String style = "<style>\n"+
                        "th {\n" +
                        "\tbackground-color: #063a76;color:white;\n" +
                        "    position: sticky;\n" +
                        "    top: 0;\n" +
                        "} table {\n" +
                        "    font-family: " + sFontFamily +";\n" +
                        "    font-size: "+ sFontSize + ";\n" +
                        "    border-collapse: collapse;\n" +
                        "    width: 100%;\n" +
                        "}\n\n" +
                        "td, th {\n" +
                        "    border: 1px solid #dddddd;\n" +
                        "    text-align: left;\n" +
                        "    padding: 8px;\n" +
                        "}\n\n" +
                        "tr:nth-child(even) {\n" +
                        "    background-color: #dddddd;\n" +
                        "}\n"+
                        "</style>";

                retHtml = "<html><head>"
                            + style +
                            "</head><body>"
                            + tableTag
                            + trBody
                            + "</body></table></html>";
                // Same table as retHtml, with the screen title above it, kept in a field for later
                // use.
                sHTMLDocument  = "<html><head>"
                            + style +
                            "</head><body>"
                            + "<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>"+title+"</p></center>"+"<br/>"
                            + tableTag
                            + "\n" +
                            trBody
                            + "\n</body>\n" +
                            "</html>";
                return retHtml;
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
            }
        }
        return retHtml;
    }

    /**
     * Makes a value safe to place inside a single-quoted JavaScript string that sits inside a
     * double-quoted HTML onclick attribute. Null becomes the text "null" through String.valueOf.
     * Backslash is escaped first within the same pass, so the escapes added for quotes and line
     * breaks are not doubled. Example: O'Neil becomes O\'Neil, then the HTML encoding turns the
     * backslash-quote pair into O\&#39;Neil, which the browser decodes back to O\'Neil before the
     * script runs.
     */
    private static String jsArg(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder();
        for (char c : v.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a string literal in older JavaScript engines, so they are
                // escaped like \n and \r.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return TextUtils.htmlEncode(sb.toString());
    }

    /**
     * Looks for the first configured column whose DesAux1 matches the field name ignoring case and
     * whose DesAux2 is "Numero" or starts with "Monto". Its text is shown with two decimals: "0"
     * or blank gives "0.00", and "1,234.5" loses the comma and is rounded by Tools.redondearA.
     * Other fields come back unchanged.
     */
    private String procesarTexto(String campo, String texto){
        String rs = texto;

        for (Maetabdet maetab : lsfCfg) {
            if (maetab.getDesAux1().equalsIgnoreCase(campo)) {

                if(BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")||BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto")){
                    if(texto.equals("0")||texto.trim().length()==0){
                        rs = "0.00";
                    }else{

                        String valor = texto;
                        valor = valor.replace(",","");
                        // new Double throws NumberFormatException for text that is still not a
                        // number once commas are gone, and this method does not catch it.
                        rs = Tools.redondearA(new Double(valor),2);


                    }
                    // Stops at the first numeric match; matching rows that are not numeric do not
                    // end the loop.
                    break;
                }

            }

        }

        return rs;
    }

    /**
     * Opens edicionArticulo for a new, edited or copied article. A sub-warehouse must be selected
     * in every case, and editing or copying also needs a selected article. The dialog takes 98% of
     * screen height and full width. It is stored in mart so onActivityResult can send photos to
     * it, and both callbacks here do nothing.
     */
    private void mostrarVentanaArticulo(boolean bEditar,boolean bCopy)
    {


        if(sCodSubAlmSel.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        mart = new  edicionArticulo(this,(int)(getResources().getDisplayMetrics().heightPixels * 0.98), getResources().getDisplayMetrics().widthPixels *1, sCodArtSel, sCodSubAlmSel, bEditar, bCopy,new edicionArticulo.ClickEvent() {
            @Override
            public void click() {



            }
        },new edicionArticulo.CloseEvent() {
            @Override
            public void cerrar() {



            }
        });
        // Opens the dialog through edicionArticulo's own execute method.
        mart.execute();

    }

    /**
     * Same as mostrarVentanaArticulo but driven by the inactive selection.
     */
    private void mostrarVentanaArticuloInactivo(boolean bEditar,boolean bCopy)
    {


        if(sCodSubAlmSel_inactivo.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel_inactivo.isEmpty() || sCodSubAlmSel_inactivo.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        mart = new  edicionArticulo(this,(int)(getResources().getDisplayMetrics().heightPixels * 0.98), getResources().getDisplayMetrics().widthPixels *1, sCodArtSel_inactivo, sCodSubAlmSel_inactivo, bEditar, bCopy,new edicionArticulo.ClickEvent() {
            @Override
            public void click() {

                // After an action in the dialog both lists are reloaded for the current node,
                // because the query task fetches active and inactive articles together.
                fntConsultar_Art(
                        sNivel_Sel,
                        sKey_Sel,
                        param3,
                        "A",
                        "");

            }
        },new edicionArticulo.CloseEvent() {
            @Override
            public void cerrar() {



            }
        });
        mart.execute();

    }
    /**
     * Clears every picker choice and the classifier state before a form opens, so values from the
     * previous article cannot end up in the JSON sent by enviarArticulo. New lists are created
     * instead of clearing the old ones.
     */
    private void reset_variables(){
        selected_TipAlm = null;
        selected_TipArt = null;
        selected_CodMod = null;
        selected_xEstArt = null;
        selected_xTipUni = null;
        selected_xTipMon = null;
        selected_V01 = null;
        selected_TipDesAdq = null;
        selected_Imp01 = null;
        lstCampos = new ArrayList<BeanCampos>();
        lstItems = new ArrayList<xSubArt>();
        list_clasif_edt = new ArrayList<Maetabdet>();
    }

    /**
     * Builds the form in place with four tabs (classifiers, prices, unit settings, taxes), on top
     * of layout_ventana_articulo. Saving goes through enviarArticulo. When editing, Set_Values_Art
     * starts Get_Datos_Art, which later fills the views bound by Init_Campos_Art.
     */
    private void mostrarVentanaArticulo_ant(boolean bEditar)
    {
        String titulo = "Nuevo Artículo...";
        if(bEditar)
        {
            titulo = "Editando Artículo";
        }


        if(sCodSubAlmSel.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        AlertDialog .Builder builder = new AlertDialog.Builder(this).setTitle(titulo);



        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);


        // GUARDAR hands the edit flag to enviarArticulo, which picks between updating and
        // creating; a JSON building error is only printed.
        builder.setPositiveButton("GUARDAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try{
                    enviarArticulo(bEditar);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        // Not cancelable, so Back or a tap outside does not close the form; only its buttons do.
        dialog.setCancelable(false);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_ventana_articulo,null);


        tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tab_clasif = (LinearLayout) alertLayout.findViewById(R.id.tab_clasif);
        tab_precios = (LinearLayout) alertLayout.findViewById(R.id.tab_precios);
        tab_impuestos = (LinearLayout) alertLayout.findViewById(R.id.tab_impuestos);

        tabs.addTab(tabs.newTab().setText("Clasificadores"));
        tabs.addTab(tabs.newTab().setText("Precios"));
        tabs.addTab(tabs.newTab().setText("Conf Medidas"));
        tabs.addTab(tabs.newTab().setText("Impuestos"));

        // Positions 0 to 3 match the order of the addTab calls above, and each branch shows one
        // panel and hides the other three.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab==null)   return;

                if (tab.getPosition() == 0) {
                    tab_clasif.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    tab_confmed.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }

                if (tab.getPosition() == 1) {
                    tab_precios.setVisibility(View.VISIBLE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_confmed.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }

                if (tab.getPosition() == 2) {
                    tab_confmed.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }
                if (tab.getPosition() == 3) {
                    tab_impuestos.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_confmed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Order matters. reset_variables must clear old choices before anything loads.
        // Init_Campos_Art binds the views that Get_Datos_Art (started by Set_Values_Art) writes in
        // its onPostExecute. l_campos is bound next, and that is soon enough because onPostExecute
        // callbacks run on this main thread only after this method returns.
        reset_variables();
        Init_Campos_Art(alertLayout,bEditar);
        Set_Values_Art(alertLayout,bEditar,sCodSubAlmSel,sCodArtSel);
        l_campos = (LinearLayout) alertLayout.findViewById(R.id.l_campos);


        dialog.setView(alertLayout);
        dialog.show();

        // The window is 90% of screen width, and 90% of 99% of screen height; a 2000 px tall
        // screen gives 1980 and then 1782 px.
        int width =   (int)(getResources().getDisplayMetrics().widthPixels * 0.9);
        int height =  (int)(getResources().getDisplayMetrics().heightPixels * 0.99);
        dialog.getWindow().setLayout( width, (int)(height*0.9 ));
        dialog.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);


        // Classifier rows depend on the warehouse type; they are rebuilt from scratch whenever a
        // type is known, here, after SetVal_TipAlmRest, or after a pick in the type picker.
        if(selected_TipAlm!=null&&BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0){
            l_campos.removeAllViews();
            new FetchClasificadoresRest(this,BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
        }

    }

    /**
     * Binds the form's fields. Lookup fields are not focusable, so their values come only from
     * picker dialogs. Each maetab button passes a table code that mostrarVentana_MaeTab's switch
     * uses to pick the field that gets the result, so the codes here and the case labels there
     * must stay the same.
     */
    private void Init_Campos_Art(View alertLayout,boolean bEditar){
        txt_xTipAlm = (EditText) alertLayout.findViewById(R.id.txt_xTipAlm);
        txt_xTipAlm.setFocusable(false);
        Bsq_xTipAlm = (Button) alertLayout.findViewById(R.id.Bsq_xTipAlm);
        Bsq_xTipAlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_xTipAlm();
            }
        });
        // When editing, the warehouse type cannot be changed, so the classifier rows stay tied to
        // the type loaded with the article.
        if(bEditar){ Bsq_xTipAlm.setEnabled(false); }

        txt_xTipArt = (EditText) alertLayout.findViewById(R.id.txt_xTipArt);
        txt_xTipArt.setFocusable(false);
        Bsq_xTipArt = (Button) alertLayout.findViewById(R.id.Bsq_xTipArt);
        Bsq_xTipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_TipArt();
            }
        });

        txt_CodMod = (EditText) alertLayout.findViewById(R.id.txt_CodMod);
        txt_CodMod.setFocusable(false);
        Bsq_CodMod = (Button) alertLayout.findViewById(R.id.Bsq_CodMod);
        Bsq_CodMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_CodMod();
            }
        });

        txt_xEstArt = (EditText) alertLayout.findViewById(R.id.txt_xEstArt);
        txt_xEstArt.setFocusable(false);
        Bsq_xEstArt = (Button) alertLayout.findViewById(R.id.Bsq_xEstArt);
        Bsq_xEstArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab("XESTART","A");
            }
        });

        txt_xTipUni = (EditText) alertLayout.findViewById(R.id.txt_xTipUni);
        txt_xTipUni.setFocusable(false);
        Bsq_xTipUni = (Button) alertLayout.findViewById(R.id.Bsq_xTipUni);
        Bsq_xTipUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab("XTIPUNI","A");
            }
        });

        txt_DesArt = (EditText) alertLayout.findViewById(R.id.txt_DesArt);

        txt_xTipMon = (EditText) alertLayout.findViewById(R.id.txt_xTipMon);
        txt_xTipMon.setFocusable(false);
        Bsq_xTipMon = (Button) alertLayout.findViewById(R.id.Bsq_xTipMon);
        Bsq_xTipMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab("XTIPMON","A");
            }
        });

        txt_PreVta01 = (EditText) alertLayout.findViewById(R.id.txt_PreVta01);
        txt_PreVta02 = (EditText) alertLayout.findViewById(R.id.txt_PreVta02);
        txt_PreVtaPub = (EditText) alertLayout.findViewById(R.id.txt_PreVtaPub);
        txt_Fac001 = (EditText) alertLayout.findViewById(R.id.txt_Fac001);
        txt_Fac002 = (EditText) alertLayout.findViewById(R.id.txt_Fac002);
        txt_Fac003 = (EditText) alertLayout.findViewById(R.id.txt_Fac003);
        txt_CosRep = (EditText) alertLayout.findViewById(R.id.txt_CosRep);

        chk_ValStock = (CheckBox) alertLayout.findViewById(R.id.chk_ValStock);
        chk_ValUbi = (CheckBox) alertLayout.findViewById(R.id.chk_ValUbi);
        chk_ValSer = (CheckBox) alertLayout.findViewById(R.id.chk_ValSer);

        txt_V01 = (EditText) alertLayout.findViewById(R.id.txt_V01);
        txt_V01.setFocusable(false);
        Bsq_V01= (Button) alertLayout.findViewById(R.id.Bsq_V01);
        Bsq_V01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("VDET01","A");
            }
        });

        txt_TipDesAdq = (EditText) alertLayout.findViewById(R.id.txt_TipDesAdq);
        txt_TipDesAdq.setFocusable(false);
        Bsq_TipDesAdq= (Button) alertLayout.findViewById(R.id.Bsq_TipDesAdq);
        Bsq_TipDesAdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("TIPDESADQ","A");
            }
        });

        txt_Imp01 = (EditText) alertLayout.findViewById(R.id.txt_Imp01);
        txt_Imp01.setFocusable(false);
        Bsq_Imp01= (Button) alertLayout.findViewById(R.id.Bsq_Imp01);
        Bsq_Imp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("XIMPUE","A");
            }
        });
    }

    /**
     * Shows the selected sub-warehouse read-only. When editing, the article code is locked and
     * Get_Datos_Art loads the rest; for a new article the code field stays editable.
     */
    private void Set_Values_Art(View alertLayout,boolean bEditar,String codSubAlm,String codArt){
        txt_CodSubAlm = (EditText) alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlmSel);
        txt_CodSubAlm.setFocusable(false);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);
        if(bEditar){
            txt_CodArt.setText(codArt);
            txt_CodArt.setFocusable(false);
            new ManArtDetActivity.Get_Datos_Art(ManArtDetActivity.this,codSubAlm,codArt).execute();
        }
    }

    /**
     * Builds one classifier row in code: a bold label with the classifier name, a read-only text
     * box, and a search button at the right that opens _busquedaClasificador for this index. The
     * matching BeanCampos is appended to lstCampos, so _indexOfCampo must equal the count of rows
     * added before it.
     */
    private void agregarCampo(final int _indexOfCampo, xSubArt obj) {
        ShapeDrawable rect = new ShapeDrawable(new RectShape());
        rect.getPaint().setColor(Color.BLACK);
        rect.getPaint().setStyle(Paint.Style.STROKE);
        rect.getPaint().setStrokeWidth(1);

        TextView viewNombre = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 5sp top margin turned into pixels with the font scale factor.
        int top = (int)(5 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0,top,0,0);
        viewNombre.setLayoutParams (params);
        viewNombre.setGravity (Gravity.LEFT);
        viewNombre.setText(obj.getNomSubArt());
        viewNombre.setTypeface(null, Typeface.BOLD);
        viewNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        viewNombre.setTextColor(getResources().getColor(R.color.colorPrimary));
        l_campos.addView(viewNombre);

        RelativeLayout mRelLayout00 = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams mRelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mRelLayout00.setLayoutParams(mRelLayoutParams);

        final EditText editText = new EditText(getApplicationContext());
        editText.setSingleLine(true);
        editText.setEnabled(true);
        // TYPE_NULL plus no focus keeps the keyboard from opening; the value is set only by
        // picking from the search dialog.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setPadding(20, 0, 20, 20);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // The 170 px right margin leaves room for the 120 px search button aligned to the parent's
        // right edge.
        layoutParams.setMargins(15, 30, 170, 5);
        editText.setLayoutParams(layoutParams);

        final Button buttonSearch = new Button(getApplicationContext());
        buttonSearch.setHeight(30);
        buttonSearch.setWidth(10);
        buttonSearch.setText("");
        buttonSearch.setBackgroundColor(Color.TRANSPARENT);
        buttonSearch.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _busquedaClasificador(_indexOfCampo);
            }
        });

        RelativeLayout.LayoutParams layoutButtonParams = new RelativeLayout.LayoutParams(
                120,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonSearch.setLayoutParams(layoutButtonParams);
        buttonSearch.setGravity(Gravity.CENTER_HORIZONTAL);

        // The rounded background sits under the text box and button, since it is added to the
        // RelativeLayout first.
        RelativeLayout.LayoutParams _v_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,125);
        View _v = new View(getApplicationContext());
        _v.setBackgroundResource(R.drawable.bg_rounded_input);
        _v.setLayoutParams(_v_layoutParams);

        mRelLayout00.addView(_v);

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);
        beanDet.setEdt(editText);

        mRelLayout00.addView(editText);
        mRelLayout00.addView(buttonSearch);

        l_campos.addView(mRelLayout00);
        lstCampos.add(beanDet);

    }

    /**
     * Builds a classifier row from the layout_template_btn layout. Direct TextView children get
     * the classifier name, while a Button inside a RelativeLayout child opens the picker and an
     * EditText there becomes the row's box. Button extends TextView, so a Button placed directly
     * in the template would also receive the label.
     */
    private void agregarCampo02(final int _indexOfCampo, xSubArt obj) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from (this).inflate (R.layout.layout_template_edt, null, false);
        final LinearLayout template = (LinearLayout) LayoutInflater.from (this).inflate (R.layout.layout_template_btn, null, false);

        int mCount = template.getChildCount();
        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);

        for (int i = 0; i < mCount; i++) {
            final View mChild = template.getChildAt(i);
            if (mChild instanceof TextView) {
                ((TextView)mChild).setText(obj.getNomSubArt() + "");
            }
            else if(mChild instanceof RelativeLayout) {
                final RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    final View mChildRL = rl.getChildAt(z);
                    if(mChildRL instanceof Button){
                        Button btb = (Button)mChildRL;
                        btb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                _busquedaClasificador(_indexOfCampo);
                            }
                        });
                    }
                    else if(mChildRL instanceof EditText){
                        beanDet.setEdt((EditText)mChildRL);

                        ((EditText)mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText)mChildRL).setFocusableInTouchMode(false);
                        ((EditText)mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // Prefills the row when editing: the classifier code from the server is compared, ignoring
        // case, with the XSUBARTnn item codes stored by Get_Datos_Art.
        for(Maetabdet cla : list_clasif_edt){
            if(BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())){
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesIte()));
                beanDet.setValue(BOUtil.null2blank(cla.getDesAux()));
            }
        }

        // Rows are appended in call order; FetchClasificadoresRest calls this with indices 0, 1,
        // 2… on a freshly cleared lstCampos, so index and list position stay equal.
        l_campos.addView(template);
        lstCampos.add(beanDet);
    }

    /**
     * Opens the option picker for classifier row _indexOfCampo. Options load through
     * getClasificadores for the selected warehouse type; picking one writes its description into
     * the row's box and its code into the row's value. Both close paths clear the shared option
     * list.
     */
    public void _busquedaClasificador(final int _indexOfCampo){
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(ManArtDetActivity.this);
        customBuilder.setView(frameView);

        customBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _list_xSubArtDet.clear();
                dialog.cancel();
            }
        });

        _customAlertDialog = customBuilder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        final ImageButton btn_update = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.VISIBLE);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads options only when a warehouse type with a non-empty
                // code is selected.
                if(    selected_TipAlm != null
                    && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0
                  ){

                    final String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new ManArtDetActivity.getClasificadores(ManArtDetActivity.this,s,lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
                }
            }
        });

        final ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        // The heading shows the classifier code of the row being edited.
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());
        ImageButton bnt_search_h = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        bnt_search_h.setVisibility(View.GONE);

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        // Filters the current adapterxSubArt, which getClasificadores replaces on each completed
        // load.
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapterxSubArt.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter rather than from _list_xSubArtDet, so the
                // position stays correct while the list is filtered.
                Maetabdet mtab = (Maetabdet) adapterxSubArt.getItem(position);
                lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getDesIte());
                lstCampos.get(_indexOfCampo).setValue(mtab.getCodIte());

                _list_xSubArtDet.clear();
                _customAlertDialog.cancel();
            }
        });
        int xwidth = this.getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(this.getResources().getDisplayMetrics().heightPixels*0.88);
        // The size is set after show() so it replaces the size the dialog takes when it first
        // appears.
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // Without a warehouse type the option list is not requested and the picker opens empty.
        if(selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0){
            new ManArtDetActivity.getClasificadores(this,BOUtil.null2blank(selected_TipAlm.getxTipAlm()),lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
        }
    }

    /**
     * Picker for the warehouse type, fed by FetchTipAlmRest with the search text as criterion; an
     * empty criterion is sent on open. Choosing a type stores it in selected_TipAlm, shows its
     * name, and rebuilds the classifier rows, because the classifier set depends on the type.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(ManArtDetActivity.this);
        customBuilder.setView(frameView);

        customBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                live_TipAlm.clear();
                dialog.cancel();
            }
        });

        _TipAlm_alertDialog = customBuilder.create();
        LayoutInflater inflater = _TipAlm_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = (ImageButton)  dialoglayout.findViewById(R.id.btn_search);
        EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);

        // titulo is shared by every picker, so the fetch task writes its record count into the
        // heading of the dialog opened last.
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        TextView l_ctm = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        l_ctm.setText("Tipo de Almacén...");
        list_TipAlm = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipAlm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes live_TipAlm directly; this holds because FetchTipAlmRest
                // fills it and rowItems in one loop, and the list adapter does not filter.
                TipAlm tip_alm = live_TipAlm.get(position);
                live_TipAlm.clear();
                live_TipAlm.add(tip_alm);
                selected_TipAlm = tip_alm;
                txt_xTipAlm.setText(tip_alm.getNomTipAlm());
                if( selected_TipAlm != null &&
                        BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0){
                    // Old rows and their lstCampos entries are dropped first;
                    // FetchClasificadoresRest clears lstCampos again before adding the new rows.
                    l_campos.removeAllViews ();
                    String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new ManArtDetActivity.FetchClasificadoresRest(ManArtDetActivity.this, s).execute();
                }
                _TipAlm_alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = txt_search.getText().toString().trim();
                new ManArtDetActivity.FetchTipAlmRest(ManArtDetActivity.this,s).execute();
            }
        });

        int xwidth = this.getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(this.getResources().getDisplayMetrics().heightPixels*0.88);
        _TipAlm_alertDialog.show();
        _TipAlm_alertDialog.getWindow().setLayout(xwidth, xheight);

        new ManArtDetActivity.FetchTipAlmRest(this,txt_search.getText().toString().trim()).execute();
    }
	/**
	 * Picker for the article type, backed by FetchTipArtRest and live_TipArt in the same way as
	 * the warehouse-type picker, without touching the classifier rows.
	 */
	public void mostrarVentana_TipArt(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_TipArt.clear();
				dialog.cancel();
			}
		});
		_TipArt_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _TipArt_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText("Tipo de Artículo...");
		list_TipArt = (ListView) dialoglayout.findViewById(R.id.listData);
		list_TipArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				TipArt tip_art = live_TipArt.get(position);
				live_TipArt.clear();
				live_TipArt.add(tip_art);
				selected_TipArt = tip_art;
				txt_xTipArt.setText(tip_art.getNomTipArt());
				_TipArt_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				String criterio = txt_search.getText().toString().trim();
				new FetchTipArtRest(ManArtDetActivity.this, criterio).execute();
			}
		});
		int xwidth =getResources().getDisplayMetrics().widthPixels*1;  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_TipArt_alertDialog.show();
		_TipArt_alertDialog.getWindow().setLayout(xwidth, xheight);
		// recargar tipos de articulo
		new FetchTipArtRest(ManArtDetActivity.this, txt_search.getText().toString().trim()).execute();
	}

	/**
	 * Picker for the article line. The search goes through mostrar_LineasArt, because lines are
	 * requested per warehouse type.
	 */
	public void mostrarVentana_CodMod(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_CodMod.clear();
				dialog.cancel();
			}
		});
		_CodMod_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _CodMod_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText("Tipo de Lineas...");
		list_CodMod = (ListView) dialoglayout.findViewById(R.id.listData);
		list_CodMod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				ArtMod art_mod = live_CodMod.get(position);
				live_CodMod.clear();
				live_CodMod.add(art_mod);
				selected_CodMod = art_mod;
				txt_CodMod.setText(art_mod.getDesMod());
				_CodMod_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// BUSQUEDA DE CODIGOS DE MODELO
				String criterio = txt_search.getText().toString().trim();
				mostrar_LineasArt(criterio);
			}
		});
		int xwidth =getResources().getDisplayMetrics().widthPixels*1;  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_CodMod_alertDialog.show();
		_CodMod_alertDialog.getWindow().setLayout(xwidth, xheight);
		mostrar_LineasArt(txt_search.getText().toString().trim());
	}
	/**
	 * Requests lines only for a selected warehouse type; otherwise an alert asks the user to pick
	 * one first.
	 */
	private void mostrar_LineasArt(String codMod){
		if(selected_TipAlm != null){
			if(!selected_TipAlm.getxTipAlm().isEmpty()){
				new FetchCodModRest(ManArtDetActivity.this, selected_TipAlm.getxTipAlm(),codMod).execute();
			}
			else{
				BOUtil.alertView(this, "Error", "No ha seleccionado un tipo de Almacén");
			}
		}
		else{
			BOUtil.alertView(this, "Error", "No ha seleccionado un tipo de Almacén");
		}
		
	}
	/**
	 * Generic picker for a maetab table. codTab both selects the data for FetchMaeTab_Rest and,
	 * upper-cased in the switch, decides which form field and selected_* field get the picked row.
	 * A code with no case label still closes the picker without setting anything.
	 */
	public void mostrarVentana_MaeTab(final String codTab, String codFil){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_MaeTab.clear();
				dialog.cancel();
			}
		});
		_MaeTab_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText(codTab + " - " + codFil);
		list_MaeTab = (ListView) dialoglayout.findViewById(R.id.listData);
		list_MaeTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				Maetabdet maetab = live_MaeTab.get(position);
				live_MaeTab.clear();
				live_MaeTab.add(maetab);
				switch(codTab.toUpperCase()){
				case "XESTART" :
					txt_xEstArt.setText(maetab.getDesIte());
					selected_xEstArt = maetab; break;
				case "XTIPUNI" :
					txt_xTipUni.setText(maetab.getDesIte());
					selected_xTipUni = maetab; break;
				case "XTIPMON" :
					txt_xTipMon.setText(maetab.getDesIte());
					selected_xTipMon = maetab; break;
				case "VDET01" :
					txt_V01.setText(maetab.getDesIte());
					selected_V01 = maetab; break;
				case "TIPDESADQ" :
					txt_TipDesAdq.setText(maetab.getDesIte());
					selected_TipDesAdq= maetab; break;
				case "XIMPUE" :
					txt_Imp01.setText(maetab.getDesIte());
					selected_Imp01= maetab; break;
				}
				_MaeTab_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) { 
			}
		});
		int xwidth =getResources().getDisplayMetrics().widthPixels*1;  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_MaeTab_alertDialog.show();
		_MaeTab_alertDialog.getWindow().setLayout(xwidth, xheight);
		// Loads with the table code and filter given by the caller; the label above shows both.
		new FetchMaeTab_Rest(ManArtDetActivity.this, codTab,codFil).execute();
	}
	

	/**
	 * Builds the article JSON from the form and sends it with PostCrearArticulos. Lookups join
	 * only when selected, numbers pass through StrtoNum, and detCla holds the classifier rows that
	 * have a value, keyed by classifier code. The description is checked after the JSON is built:
	 * if blank, a toast appears and nothing is sent.
	 */
	private void enviarArticulo(boolean bEditar) throws JSONException {

		JSONObject jstotal = new JSONObject();
		jstotal.put("CodEmp", "E1");
		jstotal.put("CodArt", BOUtil.null2blank(txt_CodArt.getText().toString()));
		jstotal.put("CodSubAlm", sCodSubAlmSel);
		if (this.selected_TipAlm != null) 	    jstotal.put("xTipAlm", BOUtil.null2blank(this.selected_TipAlm.getxTipAlm()));
		if (this.selected_TipArt != null)    	jstotal.put("xTipArt", BOUtil.null2blank(this.selected_TipArt.getxTipArt()));
		if (this.selected_CodMod != null)    	jstotal.put("CodMod", BOUtil.null2blank(this.selected_CodMod.getCodMod()));
		if (this.selected_xEstArt != null)    	jstotal.put("xEstArt", BOUtil.null2blank(this.selected_xEstArt.getCodIte()));
		if (this.selected_xTipUni != null)    	jstotal.put("xTipUni", BOUtil.null2blank(this.selected_xTipUni.getCodIte()));
		jstotal.put("DesArt", BOUtil.null2blank(txt_DesArt.getText().toString()));
		if (this.selected_xTipMon != null)  	{
			jstotal.put("xTipMon"	, BOUtil.null2blank(this.selected_xTipMon.getCodIte()));
			// Prices go to PrecMe/PrecMe2 when the currency code is "ME" in any case, otherwise to
			// PrecMn/PrecMn2; with no currency selected, neither pair is sent.
			if(BOUtil.null2blank(jstotal.getString("xTipMon")).equalsIgnoreCase("ME")){
				jstotal.put("PrecMe", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
				jstotal.put("PrecMe2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
			}
			else{
				jstotal.put("PrecMn", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
				jstotal.put("PrecMn2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
			}
		}
		jstotal.put("PreVtaPub"	, StrtoNum(BOUtil.null2blank(txt_PreVtaPub.getText().toString())));
		jstotal.put("Fac001"	, StrtoNum(BOUtil.null2blank(txt_Fac001.getText().toString())));
		jstotal.put("Fac002"	, StrtoNum(BOUtil.null2blank(txt_Fac002.getText().toString())));
		jstotal.put("Fac003"	, StrtoNum(BOUtil.null2blank(txt_Fac003.getText().toString())));
		jstotal.put("CosRep"	, StrtoNum(BOUtil.null2blank(txt_CosRep.getText().toString())));
		jstotal.put("ValStk"	, this.chk_ValStock.isChecked());
		jstotal.put("FlaValUbi"     , this.chk_ValUbi.isChecked());
		jstotal.put("FlaValSer"     , this.chk_ValSer.isChecked());
		if (this.selected_V01 != null) 		jstotal.put("V01"		, BOUtil.null2blank(this.selected_V01.getCodIte()));
		if (this.selected_TipDesAdq != null) 		jstotal.put("TipDesAdq"		, BOUtil.null2blank(this.selected_TipDesAdq.getCodIte()));
		// The tax is sent as the number in NumEntDe rather than its item code; FetchMaeTab_Rest
		// and Get_Datos_Art both keep that number on the Maetabdet.
		if (this.selected_Imp01 != null) 		jstotal.put("Imp01"		, BOUtil.null2blank(this.selected_Imp01.getNumEntDe()));
		// Articles saved through this form are always sent as active.
		jstotal.put("FlkAct", true);
		JSONObject detCla = new JSONObject();
		for(BeanCampos b : this.lstCampos){
			if(BOUtil.null2blank(b.getValue()).length()>0){
				detCla.put(b.getCampo().getCampo(),BOUtil.null2blank(b.getValue()));
			}
		}
		jstotal.put("detCla",detCla);
		if(BOUtil.null2blank(txt_DesArt.getText().toString()).length()==0){
			Toast.makeText(ManArtDetActivity.this, "Ingresar Descripcion" , Toast.LENGTH_SHORT).show();
			return;
		}
		new PostCrearArticulos(this,jstotal.toString(),bEditar).execute();
	}
	/**
	 * Turns text into a Double and returns 0 for anything that does not parse, catching the
	 * exception: "12.5" gives 12.5, while "1,200" or blank text give 0.
	 */
	private Double StrtoNum(String num){
		try{
			Double rs=new Double(0);
			if(num!=null){
				rs=new Double(num);
			}
			return rs;
		}
		catch (Exception e){
			return new Double(0);
		}
	}
	/**
	 * Maps one article row of the service to an Articulos, including the ten classifier code and
	 * name pairs. Some source keys differ from the setter names, such as "Uni", "TM", "Precio Me"
	 * and "Cantidad". It is called from doInBackground because it may open a network connection.
	 */
	private Articulos createArtFromJson(JSONObject c){
		Articulos articulo = new Articulos();
		articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
		articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
		articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
		articulo.setxTipUni(BOUtil.getJsonKey2String(c, "Uni"));
		articulo.setxTipMon(BOUtil.getJsonKey2String(c, "TM"));
		articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
		articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
		articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
		articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
		articulo.setPrecMe(BOUtil.getJsonKey2Double(c, "Precio Me"));
		articulo.setPrecMn(BOUtil.getJsonKey2Double(c, "Precio Mn"));
		articulo.setStkTot(BOUtil.getJsonKey2Double(c, "Cantidad"));
		articulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));
		articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
		articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
		articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
		articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
		articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
		articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
		articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
		articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
		articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
		articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));
		articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
		articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
		articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
		articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
		articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
		articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
		articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
		articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
		articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
		articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
		articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));
		// When ADJ_FTP holds a URL, the image there is downloaded and re-encoded, replacing
		// Pri_CadB64; on an I/O error the error is printed and the Pri_CadB64 value stays.
		try {
			String ftp=BOUtil.getJsonKey2String(c, "ADJ_FTP");
			if(ftp.length()>0){
				URL url = new URL(BOUtil.getJsonKey2String(c, "ADJ_FTP"));
				Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				if(image!=null) articulo.setsBase64(BmpToBase64(image));
			}
		} catch (IOException e) {
			System.out.println(e);
		}
		return articulo;
	}

	/**
	 * PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the output with
	 * line breaks.
	 */
	private String BmpToBase64(Bitmap bitmap)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

	}

	/**
	 * Asks for confirmation and then sends flag "false" through cambiarEstado, which reloads the
	 * lists. A selection needs both codes and a non-empty lstSelArticulos; tapping the chosen row
	 * again empties the map and leaves the codes, so the check then fails and the alert appears.
	 */
	private void desactivarArticulo(){
		if(sCodSubAlmSel.length()>0 && sCodArtSel.length()>0 && lstSelArticulos.size()>0){
			new AlertDialog.Builder(this).setTitle("CONFIRMACION")
			.setMessage("Desea desactivar el articulo : " + lstSelArticulos.get(sCodArtSel).getDesArt() + " ?")
			.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					new cambiarEstado(ManArtDetActivity.this, sCodSubAlmSel, sCodArtSel, "false").execute();
				}
			}).show();
		}
		else BOUtil.alertView(ManArtDetActivity.this, "Validar", "No ha seleccionado un articulo");
	}


    /**
     * Mirror of desactivarArticulo for the inactive list, sending flag "true". The codes are
     * copied into locals when Si is pressed and passed to the task.
     */
    private void activarArticulo(){
        if(sCodSubAlmSel_inactivo.length()>0 && sCodArtSel_inactivo.length()>0 && lstSelArticulos_inactivo.size()>0){
            new android.app.AlertDialog.Builder(ManArtDetActivity.this)
                    .setTitle("CONFIRMACION")
                    .setMessage("Desea activar el articulo : " + lstSelArticulos_inactivo.get(sCodArtSel_inactivo).getDesArt() + " ?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            String sCodSubAlm = sCodSubAlmSel_inactivo;
                            String sCodArt = sCodArtSel_inactivo;
                            new cambiarEstado(ManArtDetActivity.this, sCodSubAlm, sCodArt, "true").execute();
                        }
                    }).show();
        }
        else{
            BOUtil.alertView(ManArtDetActivity.this, "Validar", "No ha seleccionado un articulo");
        }
    }
    /**
     * Edit form for one classifier value. Warehouse type and code are read-only; name, priority
     * and the shortcut flag are editable. Saving needs a non-blank name and a confirmation, then
     * posts the original keys from obj with the edited fields through
     * actualizarSubClasificadorRest, which closes this form on an OK reply.
     */
    public void showFrmEditxSubArtDet(xSubArtDet obj) {
        final xSubArtDet fobj = obj;
        final AlertDialog.Builder builder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle("Editar : " + obj.getxSubArt() + " " + obj.getNomSubArt());
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar",(dialog, which) -> dialog.cancel());
        alertDialogCrearCla = builder.create();
        LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edit_frm_xsubartdet, frameView);


        final EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        final EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        final EditText nombre = (EditText) dialoglayout.findViewById(R.id.nombre);
        final CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        final EditText prioridad = (EditText) dialoglayout.findViewById(R.id.prioridad);

        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);

        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        // Only the text "TRUE", in any case, checks the box; any other value leaves it unchecked.
        if(obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE")){
            acceso_directo.setChecked(true);
        }
        else{
            acceso_directo.setChecked(false);
        }
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> alertDialogCrearCla.cancel());

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            if (nombre.getText().toString().trim().length() == 0) {
                BOUtil.alertView(ManArtDetActivity.this, "Validar", "Ingresar nombre");
            } else {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("Actualizacion de clasificador")
                        .setMessage("Desea actualizar el clasificador ? ")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            try {
                                JSONObject objJson = new JSONObject();
                                objJson.put("xTipAlm", fobj.getxTipAlm());
                                objJson.put("CodSub", fobj.getCodSub());
                                objJson.put("xSubArt", fobj.getxSubArt());
                                objJson.put("NomSubArt", BOUtil.null2blank(nombre));
                                objJson.put("PriVisAccDirPV", BOUtil.null2blank(prioridad));
                                // The flag goes out as the strings "true" or "false", not as a
                                // JSON boolean.
                                if(acceso_directo.isChecked()){
                                    objJson.put("FlkVerAccDirPv","true");
                                }
                                else{
                                    objJson.put("FlkVerAccDirPv","false");
                                }

                                new actualizarSubClasificadorRest(ManArtDetActivity.this, objJson.toString()).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }).setNegativeButton(android.R.string.no, (dialog, which) -> {
                  }).show();


            }
        });
        alertDialogCrearCla.show();
    }
    /**
     * Fetches the children of one tree node and puts them under it. The request sends level, key,
     * and an optional sub-warehouse filter read from the FIL_SUB_ALM item of table param3. Each
     * child gets the parent's level plus one, and every Codigo/Descripcion pair is recorded in
     * diccionarioNodos for list titles.
     */
    public class Get_Nodos extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String nivel;
        private String key;
        private TreeNode<Dir> nodo;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private RecyclerView.ViewHolder holder;

        public Get_Nodos(Context context, String nivel, String key, TreeNode<Dir> nodo, RecyclerView.ViewHolder holder) {
            this.mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.nodo = nodo;
            this.holder=holder;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Builds the client from the logged-in user's server, user code and stored password,
            // passed through Tools.Desencript.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenernodoarticulo";
            String sCodSubAlm = "";
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "FIL_SUB_ALM");
            if (mArticulo != null) {
                if (BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                    sCodSubAlm = mArticulo.getDesAux();
                }
            }
            try {
                JSONObject jsBody = new JSONObject();
                // At the top level the key is sent empty, whatever the node's codigo holds.
                if (nivel.equals("1")) {
                    key = "";
                }

                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlm));

                // Success is decided by whether the response text is non-empty, replacing the
                // return value of obtenerNodos_Art.
                isjson = sh.obtenerNodos_Art(url, jsBody);
                jsonStr = sh.getRpta();
                if (jsonStr != null && jsonStr.length() > 0) {
                    isjson = true;
                } else {
                    isjson = false;
                }

            } catch (JSONException e) {
                isjson = false;
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                // Old children are removed before the new ones are added, so fetching the same
                // node twice does not duplicate its branch.
                nodo.removeAll();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        tabDocs = new JSONObject(jsonStr).getJSONArray("data");
                        // The child level is the parent's plus one, so level "1" produces children
                        // at "2".
                        String nivel_hijo=String.valueOf(Integer.parseInt(nivel)+1);
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            diccionarioNodos.put(c.getString("Codigo"),c.getString("Descripcion"));
                            Dir hijo = new Dir(nivel_hijo, BOUtil.null2blank(c.getString("Descripcion")), BOUtil.null2blank(c.getString("Key")), BOUtil.null2blank(c.getString("xSubArt")), false);
                            nodo.addChild(new TreeNode<Dir>(hijo));
                        }

                        // Colours the loaded node and marks it expanded before the whole tree is
                        // redrawn from nodes_root.
                        nodo.content.color="#FAF599";
                        nodo.expand();
                        adapter_nodos.refresh(nodes_root);
                    } catch (JSONException e) {
                        // A malformed response only overwrites jsonStr; no message is shown
                        // because this is the success branch.
                        jsonStr = e.getLocalizedMessage();
                    }
                }
            } else {
                // The error text is read as JSON with Estado and Mensaje. Text that is not JSON is
                // shown raw, and a null pointer here shows a "no results" message instead.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado").toString(), json.getString("Mensaje").toString());
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }


        }


    }


    /**
     * Loads the articles of a node in two requests with the same body, flag "1" for the list
     * stored in json and flag "0" for json_inactivo. The row limit defaults to 500 unless the TOP
     * item of table param3 gives another value. Rows are parsed on the worker thread;
     * onPostExecute swaps them into both adapters and rebinds the click handlers.
     */
    private class Get_ArticulosKey_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        private Context mContext;
        private ArrayList<String> headers;
        private boolean issend;
        private String nivel;
        private String key;
        private LinkedHashMap<String, String> tabDocHash;
        private LinkedHashMap<String, String> tabDocHash_inactivo;
        private String codTab;
        private String codFil;
        private String sDesArt="";
        private List<Articulos> nuevos = new ArrayList<>();
        private List<Articulos> nuevos_inactivo = new ArrayList<>();


        /**
         * A new ProgressDialog is built here, replacing the one from the constructor before it is
         * shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        public Get_ArticulosKey_Rest(Context context, String nivel, String key, String codTab, String codFil,String sDesArt) {
            this.mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.codTab = codTab;
            this.codFil = codFil;
            this.sDesArt=sDesArt;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0","G1","E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulokeynodo";
            String sTop = "500";
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "TOP");
            if (mArticulo != null) {
                if (BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                    sTop = mArticulo.getDesAux();
                }
            }


            try {
                JSONObject jsBody = new JSONObject();
                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                // Asks the service to include the attachment of type F02 with each row.
                jsBody.put("Adjunto_Ftp", "F02");
                if(BOUtil.null2blank(sDesArt).length()>0) {
                    jsBody.put("DesArt", BOUtil.null2blank(sDesArt));
                }

                // Only the first request's result is kept in issend.
                issend = sh.obtenerArticulos_KeyNodo(url, jsBody,codTab, codFil, "1", sTop);
                json = sh.getRpta();

                sh.obtenerArticulos_KeyNodo(url, jsBody,codTab, codFil, "0", sTop);
                json_inactivo = sh.getRpta();

            } catch (JSONException e) {
                issend = false;
                e.printStackTrace();
            }

            // Both selections are cleared on every reload, so nothing stays selected after a
            // refresh. Each sub-warehouse is then reset to the first returned row's value, so "new
            // article" still has a warehouse without a row being picked.
            sCodSubAlmSel="";
            sCodArtSel="";

            sCodSubAlmSel_inactivo="";
            sCodArtSel_inactivo="";

            // The response strings are shared fields of the activity and are parsed here on the
            // background thread into the task's own lists; onPostExecute copies them into the
            // adapter lists.
            if (json != null && json.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        nuevos.add(createArtFromJson(c));
                        if(i==0){
                            // For a response whose first row has CodSubAlm A01, sCodSubAlmSel
                            // becomes A01 and sCodArtSel stays blank.
                            sCodSubAlmSel=BOUtil.getJsonKey2String(c,"CodSubAlm");
                        }
                    }

                } catch (JSONException e) {
                    issend = false;
                }
            }

            if (json_inactivo != null && json_inactivo.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json_inactivo);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        nuevos_inactivo.add(createArtFromJson(c));

                        if(i==0){
                            sCodSubAlmSel_inactivo=BOUtil.getJsonKey2String(c,"CodSubAlm");
                        }
                    }
                } catch (JSONException e) {

                }
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Lists and selection maps are emptied and refilled in place; the adapters built below
            // are handed these same list objects.
            lstArticulos.clear();
            lstArticulos_inactivo.clear();

            lstSelArticulos.clear();
            lstSelArticulos_inactivo.clear();

            lstArticulos.addAll(nuevos);
            lstArticulos_inactivo.addAll(nuevos_inactivo);

            String sUbicacionActivo="LISTA DE PRODUCTOS [ "+lstArticulos.size()+ " ]";
            String sUbicacionInactivo="LISTA DE PRODUCTOS [ "+lstArticulos_inactivo.size()+ " ]";

            // Clearing the search box fires its TextWatcher, which runs the previous adapter's
            // filter with empty text before the new adapters take over.
            txt.setText("");
            // Builds the path shown in the titles. Key A01|T1, with A01→Central and T1→Tools in
            // diccionarioNodos, gives "Central/Tools/"; the trailing slash is removed and 12 rows
            // show as "12 - Central/Tools". A segment missing from the dictionary prints as
            // "null".
            if(sKey_Sel.length()>0) {
                String[] parts = sKey_Sel.split("\\|");
                String sTi = "";
                for (int z=0; z<parts.length ;z++ ) {

                    String p=parts[z];
                    sTi+=diccionarioNodos.get(p)+"/";
                }

                String sTi1=sTi.replaceFirst(".$","");
                sUbicacionActivo=lstArticulos.size()+" - "+sTi1;
                sUbicacionInactivo=lstArticulos_inactivo.size()+" - "+sTi1;
            }
            titulo_list_activos.setText(sUbicacionActivo);
            titulo_list_inactivos.setText(sUbicacionInactivo);


            // Callback the adapter gets for an active row: stores the row's codes, toggles the row
            // in lstSelArticulos (a second tap on the same article empties the map), redraws, and
            // opens the edit dialog.
            adapter_activos= new ProductosArbolAdapter(mContext, lstArticulos, lstSelArticulos, rowItem1 -> {
                sCodSubAlmSel = rowItem1.getCodSubAlm();
                sCodArtSel = rowItem1.getCodArt();
                String sCodArt = rowItem1.getCodArt();
                sCodArtSel = rowItem1.getCodArt();
                sCodSubAlmSel = rowItem1.getCodSubAlm();

                if(lstSelArticulos.get(sCodArt)==null){
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, rowItem1);
                }
                else{
                    lstSelArticulos.clear();
                }

                adapter_activos.notifyDataSetChanged();
                mostrarVentanaArticulo(true, false);
            });
            list_activos.setAdapter(adapter_activos);


            // Callback for an inactive row: selects it with no toggle and opens the inactive edit
            // dialog.
            adapter_inactivos= new ProductosArbolAdapter(mContext, lstArticulos_inactivo, lstSelArticulos_inactivo, rowItem -> {
                String sCodArt = rowItem.getCodArt();
                sCodArtSel_inactivo = rowItem.getCodArt();
                sCodSubAlmSel_inactivo = rowItem.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, rowItem);
                adapter_inactivos.notifyDataSetChanged();
                mostrarVentanaArticuloInactivo(true, false);
            });
            list_inactivos.setAdapter(adapter_inactivos);


            // A plain row tap only selects or toggles the row and opens no dialog.
            list_activos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art= (Articulos) parent.getItemAtPosition(position);
                String sCodArt = art.getCodArt();
                sCodArtSel = art.getCodArt();
                sCodSubAlmSel = art.getCodSubAlm();
                
                if(lstSelArticulos.get(sCodArt)==null){
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, art);
                }
                else{
                    lstSelArticulos.clear();
                }

                adapter_activos.notifyDataSetChanged();
            });

            list_inactivos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art= (Articulos) parent.getItemAtPosition(position);
                String sCodArt = art.getCodArt();
                sCodArtSel_inactivo = art.getCodArt();
                sCodSubAlmSel_inactivo = art.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, art);
                adapter_inactivos.notifyDataSetChanged();
            });


            if(BOUtil.null2blank(txt).length()>0){
                adapter_activos.getFilter().filter(BOUtil.null2blank(txt));
            }

            // The progress dialog closes last, after both lists have been rebound.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }



        }


    }

    /**
     * Loads the classifier definitions of a warehouse type and, on success, adds one row per
     * definition through agregarCampo02. lstCampos and lstItems are cleared in doInBackground, so
     * the indices given to agregarCampo02 start at 0; callers empty l_campos before starting it.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String xTipAlm;

        public FetchClasificadoresRest(Context context, String xTipAlm) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            jsonStr = sh.fetchClasif(url,xTipAlm);

            lstCampos.clear();
            lstItems.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray lstCla = jsonObj.getJSONArray("lstClasificadores");
                    for(int i=0;i<lstCla.length();i++){
                        JSONObject c = lstCla.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        // Each row needs xTipAlm, SubArt, NomSubArt and SubCodigo; getString
                        // throws for a missing key, which sends the whole load to the error
                        // branch.
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        lstItems.add(x);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(isjson){
                for(int i=0;i<lstItems.size();i++){
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Loads the options of one classifier for the picker opened by _busquedaClasificador, sending
     * an empty value code so all options return. Each option keeps its code in CodIte, its name in
     * DesIte and the classifier in Param1.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String xTipAlm;
        private String xSubArt;
        private int _indexOfCampo;

        public getClasificadores(Context context, String xTipAlm, String xSubArt, int _indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = _indexOfCampo;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            jsonStr = sh.fetchSubClasif(
                    url, xTipAlm, xSubArt, ""
            );

            _list_xSubArtDet.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        Maetabdet m = new Maetabdet();
                        m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                        m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                        m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                        _list_xSubArtDet.add(m);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            // Both branches install a new adapter, so after a failed load the picker shows an
            // empty list and a zero count instead of old options.
            if(isjson){
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
            }else{
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);

                titulo.setText("LISTA DE CLASIFICADORES : [ 0 ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one article and prepares the form. doInBackground turns each lookup code with a
     * non-empty description or code into a selected_* Maetabdet and collects classifier values
     * into list_clasif_edt. onPostExecute fills the views and starts SetVal_* tasks to resolve
     * type and line names, and the warehouse-type one rebuilds the classifier rows.
     */
    public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String codSubAlm;
        private String codArt;

        private String xTipAlm = "", TipArt = "", CodMod = "", xEstArt = "", xEstArt_Des = "", xTipUni = "", xTipUni_Des = "", DesArt = "", xTipMon = "", xTipMon_Des = "";
        private String PreVta01 = "", PreVta02 = "", PreVtaPub = "", Fac001 = "", Fac002 = "", Fac003 = "", CosRep = "";
        private boolean ValStock = false, ValUbi = false, ValSer = false;
        private String V01 = "", V01_Des = "", TipDesAdq = "", TipDesAdq_Des = "", Imp01 = "", Imp01_Des = "";

        public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
            this.mContext = context;
            this.codSubAlm = codSubAlm;
            this.codArt = codArt;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            jsonStr = sh.fetchDatos_Articulo(url, codSubAlm, codArt);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Scalar values are overwritten by each tabdoc row, so with several rows the
                    // last one wins; classifier values from all rows are appended.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject art = tabDocs.getJSONObject(i);

                        xTipAlm = BOUtil.null2blank(art.getString("xTipAlm"));
                        TipArt = BOUtil.null2blank(art.getString("xTipArt"));
                        CodMod = BOUtil.null2blank(art.getString("CodMod"));

                        xEstArt = BOUtil.null2blank(art.getString("xEstArt"));
                        xEstArt_Des = BOUtil.null2blank(art.getString("xEstArt_Des"));
                        if (!xEstArt.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xEstArt);
                            maetab.setDesIte(xEstArt_Des);
                            selected_xEstArt = maetab;
                        }

                        xTipUni = BOUtil.null2blank(art.getString("xTipUni"));
                        xTipUni_Des = BOUtil.null2blank(art.getString("xTipUni_Des"));
                        if (!xTipUni.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xTipUni);
                            maetab.setDesIte(xTipUni_Des);
                            selected_xTipUni = maetab;
                        }

                        DesArt = BOUtil.null2blank(art.getString("DesArt"));

                        // Checks CodSub01 to CodSub40; x = 7 reads CodSub07 and, when it is set,
                        // stores it under XSUBART07 with NomSubArt07. Every CodSubnn key must be
                        // present, since getString throws for a missing key.
                        for (int x = 1; x <= 40; x++) {
                            String num = String.format("%02d", x );
                            String s = BOUtil.null2blank(art.getString("CodSub" + num));
                        if(s.length() > 0){
                                Maetabdet maetab = new Maetabdet();
                                maetab.setCodIte("XSUBART" + num);
                                maetab.setDesIte(BOUtil.null2blank(art.getString("CodSub" + num)));
                                maetab.setDesAux(BOUtil.null2blank(art.getString("NomSubArt" + num)));
                                list_clasif_edt.add(maetab);
                            }
                        }

                        xTipMon = BOUtil.null2blank(art.getString("xTipMon"));
                        xTipMon_Des = BOUtil.null2blank(art.getString("xTipMon_Des"));
                        if(!xTipMon.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xTipMon);
                            maetab.setDesIte(xTipMon_Des);
                            selected_xTipMon = maetab;
                        }

                        // Matches the currency rule of enviarArticulo: "ME" in any case reads
                        // PrecMe/PrecMe2, anything else PrecMn/PrecMn2, each rounded to two
                        // decimals.
                        if (xTipMon.toUpperCase().equals("ME")) {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMe"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMe2"), 2));
                        } else {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMn"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMn2"), 2));
                        }

                        PreVtaPub = String.valueOf(BOUtil.getJsonKey2Double(art, "PreVtaPub"));
                        Fac001 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac001"));
                        Fac002 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac002"));
                        Fac003 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac003"));
                        CosRep = String.valueOf(BOUtil.getJsonKey2Double(art, "CosRep"));
                        // A flag is true only for the text "TRUE" in any case.
                        ValStock = BOUtil.getJsonKey2String(art, "ValStk").equalsIgnoreCase("TRUE");
                        ValUbi = BOUtil.getJsonKey2String(art, "FlaValUbi").equalsIgnoreCase("TRUE");
                        ValSer = BOUtil.getJsonKey2String(art, "FlaValSer").equalsIgnoreCase("TRUE");

                        V01 = BOUtil.getJsonKey2String(art, "V01");
                        V01_Des = BOUtil.getJsonKey2String(art, "V01_Des");
                        if (!V01.isEmpty() ){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(V01);
                            maetab.setDesIte(V01_Des);
                            selected_V01 = maetab;
                        }

                        TipDesAdq = BOUtil.getJsonKey2String(art, "TipDesAdq");
                        TipDesAdq_Des = BOUtil.getJsonKey2String(art, "TipDesAdq_Des");
                        if(!TipDesAdq.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(TipDesAdq);
                            maetab.setDesIte(TipDesAdq_Des);
                            selected_TipDesAdq = maetab;
                        }

                        // The tax rate is rounded to a whole number and also kept as an int in
                        // NumEntDe, the field enviarArticulo sends back as Imp01. The selection is
                        // built only when the description is non-empty too.
                        Imp01 = String.valueOf( BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp01"), 0) );
                        Imp01_Des = BOUtil.getJsonKey2String(art, "Imp01_Des");
                        if(!Imp01.isEmpty() && !Imp01_Des.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(Imp01);
                            maetab.setDesIte(Imp01_Des);
                            double dnum = new Double(Imp01);
                            maetab.setNumEntDe((int) dnum);
                            selected_Imp01 = maetab;
                        }
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            if(isjson){
                // list_clasif_edt is complete by now because it was filled in doInBackground, so
                // the classifier rows built after SetVal_TipAlmRest can be prefilled from it.
                if(!xTipAlm.isEmpty()) new SetVal_TipAlmRest(mContext, xTipAlm).execute();
                if(!TipArt.isEmpty()) new SetVal_TipArtRest(mContext, TipArt).execute();
                if(!xTipAlm.isEmpty() && !CodMod.isEmpty()) new SetVal_CodModRest(mContext, xTipAlm, CodMod).execute();

                if(selected_xEstArt != null) txt_xEstArt.setText(selected_xEstArt.getDesIte());
                if(selected_xTipUni != null) txt_xTipUni.setText(selected_xTipUni.getDesIte());
                txt_DesArt.setText(DesArt);
                if(selected_xTipMon != null) txt_xTipMon.setText(selected_xTipMon.getDesIte());

                txt_PreVta01.setText(PreVta01);
                txt_PreVta02.setText(PreVta02);
                txt_PreVtaPub.setText(PreVtaPub);
                txt_Fac001.setText(Fac001);
                txt_Fac002.setText(Fac002);
                txt_Fac003.setText(Fac003);
                txt_CosRep.setText(CosRep);
                chk_ValStock.setChecked(ValStock);
                chk_ValUbi.setChecked(ValUbi);
                chk_ValSer.setChecked(ValSer);

                if(selected_V01 != null) txt_V01.setText(selected_V01.getDesIte());
                if(selected_TipDesAdq != null) txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
                if(selected_Imp01 != null) txt_Imp01.setText(selected_Imp01.getDesIte());
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches warehouse types for the picker of mostrarVentana_xTipAlm. live_TipAlm and rowItems
     * are filled in one loop so list positions match. rowItems is an activity field shared by all
     * picker fetch tasks, and titulo shows the count.
     */
    public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipAlm;
        boolean isjson;

        public FetchTipAlmRest(Context context, String pxtipAlm) {
            this.mContext = context;
            this.xtipAlm = pxtipAlm;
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            jsonStr = sh.fetchClasif(url, xtipAlm);

            rowItems = new ArrayList<RowItem>();
            live_TipAlm.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        TipAlm tip_alm = new TipAlm();
                        tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
                        tip_alm.setNomTipAlm(BOUtil.null2blank(c.get("NomTipAlm").toString()));
                        tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
                        tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));

                        live_TipAlm.add(tip_alm);

                        String codigo = BOUtil.null2blank(c.get("xTipAlm").toString());
                        String nombre = BOUtil.null2blank(c.get("NomTipAlm").toString());

                        // The first RowItem value is the row index padded to two digits: "00",
                        // "01", and so on.
                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, codigo, nombre, "0");
                        rowItems.add(item);
                    }
                    isjson = true;

                } catch (JSONException e) {
                    isjson = false;
                }

            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipAlm.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Article-type search for mostrarVentana_TipArt; live_TipArt and rowItems are filled in one
     * loop, as for warehouse types.
     */
    public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipArt;
        boolean isjson;

        public FetchTipArtRest(Context context, String pxtipArt) {
            this.mContext = context;
            this.xtipArt = pxtipArt;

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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenertiposarticulo";
            jsonStr = sh.fetchTipoArticulo(url, xtipArt);

            rowItems = new ArrayList<RowItem>();
            live_TipArt.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        TipArt tip_art = new TipArt();
                        tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));

                        live_TipArt.add(tip_art);

                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, tip_art.getxTipArt(),tip_art.getNomTipArt(), "0");
                        rowItems.add(item);
                    }

                    isjson = true;

                } catch (JSONException e) {
                    isjson = false;
                }

            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipArt.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Line search for the given warehouse type and search text, filling live_CodMod and rowItems
     * together for mostrarVentana_CodMod.
     */
    public class FetchCodModRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipAlm;
        private String codMod;
        boolean isjson;

        public FetchCodModRest(Context context, String pxtipAlm, String pcodMod) {
            this.mContext = context;
            this.xtipAlm = pxtipAlm;
            this.codMod = pcodMod;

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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenerlineas";
            jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);

            rowItems = new ArrayList<RowItem>();
            live_CodMod.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        live_CodMod.add(art_mod);

                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, art_mod.getCodMod(),art_mod.getDesMod(), "0");
                        rowItems.add(item);
                    }

                    isjson = true;

                } catch (JSONException e) {
                    isjson = false;
                }

            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_CodMod.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the rows of a maetab table for mostrarVentana_MaeTab from maestro.lstDetalle. A
     * response without detail rows counts as a failure, so the error branch tries to read Estado
     * and Mensaje from it.
     */
    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String codTab;
        private String codFil;
        boolean isjson;

        public FetchMaeTab_Rest(Context context, String pcodTab, String pcodFil) {
            this.mContext = context;
            this.codTab = pcodTab;
            this.codFil = pcodFil;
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getMaetab();
            jsonStr = sh.fetchMaetab(url, codTab, codFil);

            rowItems = new ArrayList<RowItem>();
            live_MaeTab.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                    JSONArray JsDetalle = null;

                    if(jsMaestro != null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    if(JsDetalle!=null && JsDetalle.length()>0) {

                        for(int i=0; i < JsDetalle.length(); i++) {

                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                            maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));

                            // A missing or non-numeric numEntDe is ignored and the Maetabdet keeps
                            // its default value.
                            try{
                                maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                            }
                            catch (Exception e){

                            }

                            live_MaeTab.add(maetab);

                            RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, maetab.getCodIte(),maetab.getDesIte(), "0");
                            // For the tax table the number in NumEntDe is shown as the code,
                            // matching what enviarArticulo sends.
                            if(codTab.toUpperCase().equals("XIMPUE")){
                                item = new RowItem(String.format("%02d",i),
                                        R.drawable.icon_user, String.valueOf(maetab.getNumEntDe()),maetab.getDesIte(), "0");
                            }
                            rowItems.add(item);

                        }

                        isjson = true;
                    }else isjson = false;


                } catch (JSONException e) {
                    isjson = false;
                }

            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_MaeTab.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the article JSON: PUT to actualizararticulo when editing, POST to nuevoarticulo
     * otherwise. On success the message includes the server's Mensaje as the new code when
     * creating, and Ok reloads both lists for the current node. On failure Estado and Mensaje are
     * shown, or a generic message with the raw reply when it is not JSON.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        private boolean isSent = false;
        private String rpta = "";
        private boolean bEditar;

        PostCrearArticulos(Context ctx, String jspost, boolean isEditar){
            this.context = ctx;
            jsonpost = jspost;
            this.bEditar = isEditar;
            dialog = new ProgressDialog(ctx);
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = sesion.getCodUsu();
            String pwd = sesion.getPasUsu();

            HttpClient cliente = new HttpClient(context
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , user, Tools.Desencript(pwd, 89), "0");

            String servicio =  Sesion.getInstance(context).getArticuloMntRest()+(bEditar?"actualizararticulo":"nuevoarticulo");

            if(bEditar){
                isSent = cliente.putJson(servicio,jsonpost);
            }
            else isSent = cliente.postPaquetes(servicio,jsonpost);
            rpta = cliente.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isSent){
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    String mensaje;

                    if(bEditar){ mensaje = "Se actualizó el artículo con éxito.";}
                    else{ mensaje = "El artículo se creó con éxito. Código: "+ obj.getString("Mensaje");}

                    dialog.setTitle("Mensaje").setMessage(mensaje).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {

                            fntConsultar_Art(sNivel_Sel,sKey_Sel,param3,"A", "");
                        }
                    }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"),BOUtil.getJsonKey2String(obj, "Mensaje"));
                }catch (Exception e){
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

	public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
		public void seleccionarItem(String sCodArt, String sCodSubArt){
			sCodArtSel = sCodArt;
			sCodSubAlmSel = sCodSubArt;
		}
        @JavascriptInterface
    	public void seleccionarCabecera(String sCodIte){
    	}
        @JavascriptInterface
    	public void abrirTablero(String contadorObj){

    	}
    }
	
	/**
	 * Inactive twin of WebAppInterface: row choices from the page go to sCodArtSel_inactivo and
	 * sCodSubAlmSel_inactivo.
	 */
	public class WebAppInterfaceInactivo {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterfaceInactivo(Context c) {
            mContext = c;
        }
        @JavascriptInterface
		public void seleccionarItem(String sCodArt, String sCodSubArt){
			sCodArtSel_inactivo = sCodArt;
			sCodSubAlmSel_inactivo = sCodSubArt;
		}
        @JavascriptInterface
    	public void seleccionarCabecera(String sCodIte){}
        @JavascriptInterface
    	public void abrirTablero(String contadorObj){}
    }
	
	/**
	 * Sends a state change for one article: sub-warehouse, article code, and the flag as the
	 * string "true" or "false". isjson is true whenever the body could be built, so a non-empty
	 * reply reloads both lists; an empty reply changes nothing on screen.
	 */
	public class cambiarEstado extends AsyncTask<Void, Void, Void> {
		private String jsonStr;
		private boolean isjson;
		private Context mContext;
		private ProgressDialog dialog;
		private String sCodSubAlmUpdate;
		private String sCodArtUpdate;
		private String sEstado;

		public cambiarEstado(Context context, String sCodSubAlm, String sCodArt, String sEstado) {
			mContext = context; 
			sCodSubAlmUpdate = sCodSubAlm;
			sCodArtUpdate = sCodArt;
			this.sEstado = sEstado;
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
			JSONObject jsBody = null;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "cambiarEstadoArticulo";
			try {
					jsBody = new JSONObject();
					jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlmUpdate));
					jsBody.put("codart", BOUtil.null2blank(sCodArtUpdate));
					jsBody.put("flkact", BOUtil.null2blank(sEstado));
				jsonStr = sh.fetchPost(url, jsBody.toString());
				isjson = true;
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if (jsonStr != null && jsonStr.length()>0 ) {
					fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", "");
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}
	
	
    /**
     * Posts the edited classifier value. An Estado of "OK" closes the edit form from
     * showFrmEditxSubArtDet; any other Estado is shown with its Mensaje, and a reply that is not
     * JSON is only printed.
     */
    public class actualizarSubClasificadorRest extends AsyncTask<Void, Void, Void> {
    	private Context mContext;
    	private ProgressDialog dialog;
    	private String rpta;
    	private String url;
    	private String body;
    	private boolean isjson;

    	public actualizarSubClasificadorRest(Context context, String body) {
			mContext = context;
			this.body = body;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			url = Sesion.getInstance(mContext).getArticuloMntRest() + "actualizarsubclasificadores";
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
			isjson = sh.postPaquetes(url, body);
			rpta = sh.getRpta();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				JSONObject oRpta;
				try {
					oRpta = new JSONObject(rpta);
					if (oRpta.getString("Estado").equals("OK")){
						alertDialogCrearCla.cancel();
						dialog.cancel();
					} else {
							try {
								JSONObject json = BOUtil.stringToJson(rpta);
								BOUtil.alertView(mContext, json.getString("Estado")+"  ", json.getString("Mensaje"));
							} catch (JSONException e) {
								BOUtil.alertView(mContext, "Error", rpta);
								e.printStackTrace();
							} catch (NullPointerException ex) {
								BOUtil.alertView(mContext, "Error", "No se encontraron resultados. ");
								ex.printStackTrace();
							}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(mContext, json.getString("Estado")+" ", json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error ", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error  ", "No se encontraron resultados.. ");
					ex.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Fetches the options of one classifier filtered by a value code and opens
     * showFrmEditxSubArtDet for the option whose CodSub equals that code ignoring case. If several
     * match, the last one is used; if none match, nothing opens.
     */
    public class getClasificadoresRest extends AsyncTask<Void, Void, Void> {
    	private Context mContext;
    	private ProgressDialog dialog;
    	private String jsonStr;
    	private String xTipAlm;
    	private String xSubArt;
    	private String sCodSub;
    	private boolean isjson;
    	private xSubArtDet itemClasificador;

		public getClasificadoresRest(Context context, String xTipAlm, String xSubArt, String sCodSub) {
			mContext = context;
			this.xTipAlm = xTipAlm;
			this.xSubArt = xSubArt;
			this.sCodSub = sCodSub;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
			// Making a request to url and getting response 
			jsonStr = sh.fetchSubClasif(url, xTipAlm, xSubArt, sCodSub);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject oLstClasificadores = new JSONObject(jsonStr);
					JSONArray tabDocs = oLstClasificadores.getJSONArray("lstSubClasificadores");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						xSubArtDet m = new xSubArtDet();
						m.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
						m.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
						m.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
						m.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
						m.setSubCodigo(BOUtil.getJsonKey2String(c, "SubCodigo"));
						m.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
						m.setPriVisAccDirPV(BOUtil.getJsonKey2String(c, "PriVisAccDirPV"));
						if (sCodSub.equalsIgnoreCase(m.getCodSub()))
							this.itemClasificador = m;
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
					jsonStr = e.getLocalizedMessage();
				}
			} else {
				isjson = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if (itemClasificador!=null)
					showFrmEditxSubArtDet(itemClasificador);
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resolves a stored warehouse-type code to a TipAlm so an edited article shows the type name.
	 * The last returned row becomes selected_TipAlm, and on success the classifier rows are
	 * rebuilt for that type. Errors here are printed without an alert when the reply is not JSON.
	 */
	public class SetVal_TipAlmRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipAlm;

		public SetVal_TipAlmRest(Context context, String xtipAlm) {
			mContext = context;
			this.xtipAlm = xtipAlm;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
			// Making a request to url and getting response 
			jsonStr = sh.fetchClasif(url, xtipAlm);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						TipAlm tip_alm = new TipAlm();
						tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						tip_alm.setNomTipAlm(BOUtil.null2blank(c.get("NomTipAlm").toString()));
						tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
						tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));
						selected_TipAlm = tip_alm;
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if ( selected_TipAlm != null) {
					txt_xTipAlm.setText(selected_TipAlm.getNomTipAlm());
					l_campos.removeAllViews();
					new FetchClasificadoresRest(mContext, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resolves a stored article-type code into selected_TipArt, taking the last returned row, and
	 * shows its name in the form.
	 */
	public class SetVal_TipArtRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipArt;

		public SetVal_TipArtRest(Context context, String xtipAlm) {
			mContext = context;
			this.xtipArt = xtipAlm;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo";
			// Making a request to url and getting response 
			jsonStr = sh.fetchTipoArticulo(url, xtipArt);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						TipArt tip_art = new TipArt();
						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
						tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));
						selected_TipArt = tip_art;
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if ( selected_TipArt != null) {
					txt_xTipArt.setText(selected_TipArt.getNomTipArt());
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resolves the stored line code for the article's warehouse type into selected_CodMod, taking
	 * the last returned row, and shows its description.
	 */
	public class SetVal_CodModRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipAlm;
		private String codMod;

		public SetVal_CodModRest(Context context, String xtipAlm, String codMod) {
			mContext = context;
			this.xtipAlm = xtipAlm;
			this.codMod = codMod;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas";
			// Making a request to url and getting response 
			jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						ArtMod art_mod =  new ArtMod();
						art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
						art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
						art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						selected_CodMod = art_mod;
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if ( selected_CodMod != null) {
					txt_CodMod.setText(selected_CodMod.getDesMod());
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

}
