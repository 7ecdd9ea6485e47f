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

/**
 * Article maintenance screen with three tabs: a warehouse tree, a list of active articles and a
 * list of inactive articles. Articles are created, edited, copied, disabled or re-enabled from
 * here, and the edit dialog in mart receives the camera, gallery and recipe results.
 */
public class ManArtDetActivity extends BaseActivity {

    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    public EditText txt;
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";


    private TabLayout tabs_nodos_list;
    private RelativeLayout tab_nodos;
    private Button btn_new_articulo_nodo;
    private RelativeLayout scroll_listado;

    private LinearLayout tab_confmed;


    private String param1;
    private String param2;
    private String param3;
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
    public String sColSel = "";

    public static String lastItemSel = "";
    private TabLayout tabs;
    private TextView titulo;
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<Maetabdet>();


    private String json;
    private ArrayList<LinkedHashMap<String, String>> tabDocList_inactivo;

    private RelativeLayout scroll_listado_inactivo;
    private TextView titulo_list_activos;
    private TextView titulo_list_inactivos;

    private ListView list_activos;
    private ListView list_inactivos;

    private AlertDialog alertDialogCrearCla;


    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<>();
    public static HashMap<String, Articulos> lstSelArticulos_inactivo = new HashMap<>();

    private AlertDialog dialog;

    public String sCodArtSel = "";//COD_ART
    public String sCodSubAlmSel = "";//COD_SUB_ALM
    private List<Articulos> lstArticulos = new ArrayList<>();
    private ProductosArbolAdapter adapter_activos;
    private ProductosArbolAdapter adapter_inactivos;

    private String json_inactivo;

    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();
    public String sNivel_Sel = "";
    public String sKey_Sel = "";
    TreeViewAdapter adapter_nodos;
    public HashMap<String, String> diccionarioNodos = new HashMap<>();
    RecyclerView lista_nodos;
    List<TreeNode> nodes_root;
    private MaetabFilterAdapter adapterxSubArt;
    private List<Campos> cTabs = new ArrayList<>();
    private List<BeanCampos> lstCampos = new ArrayList<>();
    private ArrayList<xSubArt> lstItems = new ArrayList<>();

    edicionArticulo mart = null;

    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();


    List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
    TipAlm selected_TipAlm = null;

    List<TipArt> live_TipArt = new ArrayList<TipArt>();
    TipArt selected_TipArt = null;

    List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
    ArtMod selected_CodMod = null;

    List<Maetabdet> live_MaeTab = new ArrayList<Maetabdet>();

    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_manartdet);

        Bundle extras = getIntent().getExtras();

        // The three options are read only when extras exist. Without them param3 stays null, no
        // configuration row matches, and the error dialog closes the screen.
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
        }

        // lastItemSel is static, so it outlives this activity instance. It is cleared here so that
        // a new screen does not start with the previous screen's selection.
        lastItemSel = "";

        titulo_list_activos = (TextView) findViewById(R.id.titulo_list_activos);
        titulo_list_inactivos = (TextView) findViewById(R.id.titulo_list_inactivos);

        txt = (EditText) findViewById(R.id.txt);

        final EditText txt_inactivo = (EditText) findViewById(R.id.txt_inactivo);

        Button botonRefrescar = (Button) findViewById(R.id.botonRefrescar);
        botonRefrescar.setOnClickListener(view -> {
            // The refresh reuses the last node chosen with button 1. Before any node has been
            // chosen, the level and key are both empty strings.
            fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", BOUtil.null2blank(txt));
        });
        Button botonLimpiar = (Button) findViewById(R.id.botonLimpiar);

        Button botonLimpiar_inactivo = (Button) findViewById(R.id.botonLimpiar_inactivo);

        Button btn_disable_articulo = (Button) findViewById(R.id.btn_disable_articulo);
        btn_disable_articulo.setOnClickListener(v -> desactivarArticulo());

        Button btn_disable_articulo_inactivo = (Button) findViewById(R.id.btn_disable_articulo_inactivo);
        btn_disable_articulo_inactivo.setOnClickListener(v -> activarArticulo());

        botonLimpiar.setOnClickListener(v -> txt.setText(""));

        botonLimpiar_inactivo.setOnClickListener(v -> txt_inactivo.setText(""));

        txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until the list has been loaded. Typing before that point
                // does not filter anything.
                if (adapter_activos != null) {
                    adapter_activos.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txt_inactivo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inactive list follows the same rule, with its own adapter and filter text.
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

        // The order of the tabs matters, because the listener maps positions 0, 1 and 2 to the
        // tree, the active list and the inactive list.
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Almacenes"));
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("ACTIVOS"));
        tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("INACTIVOS"));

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

        // The tree always starts from a single company root. Its children are requested right away
        // with level "1" and an empty key, before the adapter below is attached.
        Dir empresa_root = new Dir("1", "DRAVOZA S.A.C", "E1|", "", true);
        TreeNode root_node = new TreeNode<>(empresa_root);
        nodes_root.add(root_node);
        new Get_Nodos(this, "1", "", root_node, null).execute();

        lista_nodos.setLayoutManager(new LinearLayoutManager(this));
        adapter_nodos = new TreeViewAdapter(
                nodes_root,
                Arrays.asList(
                        new DirectoryNodeBinder(true)
                )
        );
        lista_nodos.setAdapter(adapter_nodos);

        adapter_nodos.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int btnView) {
                if (btnView == 0) {
                    String sCodigo = BOUtil.null2blank(((Dir) node.getContent()).codigo);
                    lastItemSel = ((Dir) node.getContent()).dirName;

                    if (sCodigo.length() > 0) {

                        // Codes are pipe-separated, and the first segment is taken as the
                        // sub-warehouse. The company root has the code "E1|", so clicking it
                        // leaves the previous sCodSubAlmSel unchanged.
                        String[] parts = sCodigo.split("\\|");
                        if (parts.length > 0 && !parts[0].equalsIgnoreCase("E1")) {
                            sCodSubAlmSel = parts[0];
                        }
                    }
                    // onToggle only rotates the arrow and does not change the node itself. So
                    // isExpand() on the next line still reads the node's state from before the
                    // click, and children are fetched only while it reads as collapsed.
                    if (!node.isLeaf()) {
                        onToggle(!node.isExpand(), holder);
                        if (!node.isExpand()) {
                            new Get_Nodos(ManArtDetActivity.this, ((Dir) node.getContent()).tipo, ((Dir) node.getContent()).codigo, node, holder).execute();
                        }
                    } else {
                        // A leaf always triggers a fetch, so a node shown without children can
                        // still load them on its first click.
                        new Get_Nodos(ManArtDetActivity.this, ((Dir) node.getContent()).tipo, ((Dir) node.getContent()).codigo, node, holder).execute();
                    }
                } else if (btnView == 1) {

                    // The level and key are kept in fields so that the refresh button can rerun
                    // the same query later.
                    sNivel_Sel = BOUtil.null2blank(((Dir) node.getContent()).tipo);//NIVEL
                    sKey_Sel = BOUtil.null2blank(((Dir) node.getContent()).codigo);//KEY

                    // Selecting the tab also fires the tab listener, which shows the list panel.
                    // The direct call below repeats that step and changes nothing further.
                    tabs_nodos_list.getTabAt(1).select();//ir a tab activos
                    Mostrar_TabListado();
                    // "A" requests active articles. The text filter is empty here, while the
                    // refresh button passes the current contents of txt.
                    fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", "");

                } else if (btnView == 2) {

                    String sNivel = BOUtil.null2blank(((Dir) node.getContent()).tipo);//CLASIFICADOR
                    String sKey = BOUtil.null2blank(((Dir) node.getContent()).codigo);
                    String sSubSec = BOUtil.null2blank(((Dir) node.getContent()).xSubArt);//xSubArt

                    String[] parts = sKey.split("\\|");
                    // At least three segments are needed because the second segment and the last
                    // one are passed on. For example, "A|B|C" sends "B" and "C". Shorter keys do
                    // nothing.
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
                // The arrow turns by a relative 90 degrees: positive when expanding and negative
                // when collapsing. Each expand therefore has to be paired with a collapse, or the
                // arrow drifts.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree).start();
            }
        });

        list_activos = (ListView) findViewById(R.id.list_activos);
        list_inactivos = (ListView) findViewById(R.id.list_inactivos);

        lsfCfg = new ArrayList<>();
        for (Maetabdet maetabdet : MaetabdetDAO.getInstance(this).getAll()) {
            // Only the maetab rows whose table code equals param3 and whose item code starts with
            // "Campo" are kept. They configure the fields used for the article query.
            if (maetabdet.getCodTab().equals(param3) && maetabdet.getCodIte().startsWith("Campo")) {
                lsfCfg.add(maetabdet);
            }
        }

        // lsfCfg is always a new list at this point, so only the size check matters. When nothing
        // matched, the dialog closes the activity after Ok is pressed, because the screen cannot
        // query articles without this configuration.
        if (lsfCfg == null || lsfCfg.size() <= 0) {
            new AlertDialog.Builder(this).setTitle("Error").setMessage("No se encontro el maetab ( " + param3 + " ) para la consulta de artículos. Revisar tablero de migración de maetab."
            ).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    finish();
                }
            }).show();
        }

        Button btn_new_articulo = (Button) findViewById(R.id.btn_new_articulo);
        // This button and the one in the tree tab both open the dialog in new-article mode.
        btn_new_articulo.setOnClickListener(view -> mostrarVentanaArticulo(false, false));

        Button btn_edt_articulo = (Button) findViewById(R.id.btn_edt_articulo);
        btn_edt_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true, false));

        Button btn_edt_articulo_inactivo = (Button) findViewById(R.id.btn_edt_articulo_inactivo);
        // The inactive list has its own edit entry point, using the inactive selection fields.
        btn_edt_articulo_inactivo.setOnClickListener(view -> mostrarVentanaArticuloInactivo(true, false));

        Button btn_copy_articulo = (Button) findViewById(R.id.btn_copy_articulo);
        // Copy opens the dialog in edit mode with the copy flag set, starting from the selected
        // article.
        btn_copy_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true, true));
    }
    
    /**
     * Exactly one of the three panels is visible at any time. Each of these three methods hides
     * the other two.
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

        // Request 13001 is checked before resultCode, so the recipe code is passed on even when
        // the picker did not return RESULT_OK. The only guard is that both mart and data are
        // present.
        if (requestCode == 13001) {//despues de seleccionar la receta
            if (mart != null && data != null) {
                mart.actualizaCodigoReceta(data.getStringExtra("CODREC"));
            }
        } else if (resultCode == RESULT_OK) {

            if (requestCode == 12002) {
                // The gallery Uri is resolved to a file path through the MediaStore DATA column.
                // The first row of the cursor is read, and the cursor is closed before the bitmap
                // is decoded.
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
            } else if (requestCode == 12001) {
            } else if (requestCode == 10001) {
                if (mart != null) {
                    mart.actualizaFotoTab1();
                }
            } else if (requestCode == 16002) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                File file = new File(picturePath);
                long l = file.length();
                // l / 1024 is long division, so kilobytes are truncated before the megabyte step.
                // For example, 1,572,864 bytes gives 1536 KB and then 1.5 MB, but 1,500 bytes
                // gives 1 KB and then about 0.00 MB.
                Double fileSizeInKB = new Double(l / (1024));
                Double fileSizeInMB = new Double(fileSizeInKB / 1024);
                String tam = Tools.redondearA(fileSizeInMB, 2) + " MB ";
                BOUtil.ADJ_FILENAME = tam + file.getName();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.cargarFotoxSubArtDet(bitmap, file.getName());
                }
            } else if (requestCode == 10002) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                File file = new File(picturePath);
                long l = file.length();
                // This uses the same truncating size computation and label format as request
                // 16002.
                Double fileSizeInKB = new Double(l / (1024));
                Double fileSizeInMB = new Double(fileSizeInKB / 1024);
                String tam = Tools.redondearA(fileSizeInMB, 2) + " MB ";
                BOUtil.ADJ_FILENAME = tam + file.getName();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (mart != null) {
                    mart.actualizaFotoTab1(bitmap);
                }
            } else if (requestCode == 16001) {
                if (mart != null) {
                    mart.editarFotoxSubArtDet();
                }
            } else if (requestCode == 11001) {
                if (mart != null) {
                    mart.actualizaFotoF02();
                }
            } else if (requestCode == 11002) {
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

}
