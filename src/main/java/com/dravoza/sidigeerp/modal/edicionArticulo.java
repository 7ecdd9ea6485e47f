package com.dravoza.sidigeerp.modal;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.dravoza.sidigeerp.adapter.ArtLstPaqueteAdapter;
import com.dravoza.sidigeerp.adapter.ClasificadoresAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.bean.xSubArtDet_Adapter;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task behind the article edit modal. onPreExecute shows a blocking progress dialog,
 * and the helper methods below fetch their data from the server with the session user's
 * credentials.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {
    private CustomBaseAdapter adapter;
    private CustomBaseAdapter adapterRowItem;
    private Context context;
    private int height;
    private int width;
    private AlertDialog alertDialogCrearCla = null;
    private AlertDialog alert = null;
    private EditText txt_CodArt;
    private Button Bsq_V01;
    private EditText txt_bus_paq;

    private ClasificadoresAdapter adapterxSubArt;
    private EditText nombreClasificador;
    private boolean bEditar;
    private boolean bCopy;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
    private ArtLstPaqueteAdapter adapter_paquetes;

    private ScrollView tab_principal, tab_paquetes;
    private LinearLayout tab_clasif, tab_promociones, tab_precios, tab_tarifario, tab_impuestos;
    private RelativeLayout rl_CodArt;
    private List<Campos> cTabs = new ArrayList<>();

    private CloseEvent CloseEvent;
    private ClickEvent ClickEvent;
    private List<BeanCampos> lstCampos = new ArrayList<>();
    private ArrayList<xSubArt> lstItems = new ArrayList<>();
    private ListView list_TipAlm, list_TipArt, list_CodMod, list_MaeTab, listView_paquetes;
    private List<TipAlm> live_TipAlm = new ArrayList<>();
    private TipAlm selected_TipAlm = null;
    private TipArt selected_TipArt = null;
    private List<TipArt> live_TipArt = new ArrayList<>();
    private ArtMod selected_CodMod = null;
    private List<ArtMod> live_CodMod = new ArrayList<>();
    private Maetabdet selected_xEstArt = null, selected_xTipUni = null, selected_xTipMon = null, selected_V01 = null, selected_TipDesAdq = null, selected_Imp01 = null, selected_Imp02 = null, selected_Imp03 = null;
    private List<Maetabdet> live_MaeTab = new ArrayList<>();
    private RelativeLayout rl_fac001, rl_fac002, rl_fac003, rl_prevta01, rl_prevta02, rl_prevtapub, rl_cosrep, rl_margen, rl_moneda, rl_xTipUni;
    private TextView lbl_CodArt, edt_xTipUni, tv_moneda, tv_fac001, tv_fac002, tv_fac003, tv_prevta01, tv_prevta02, tv_prevtapub, tv_cosrep, tv_margen, tv_valstock, subtitle, titleTab, titulo, txt_total_paq;
    private Spinner RngConPaq;
    private CheckBox chk_activo, FlkVerAccDirPV, chk_ValLot, chk_ValSer, filtro_refint, chk_mosweb, saldo_ckbox, chk_ValStock, chk_ValUbi, chk_FlkVerAccDirPV;

    private AlertDialog alertModal, alertModalEdt;
    private AlertDialog _TipArt_alertDialog;
    private EditText codigoClasificador;
    private Maetabdet mTabxTipUni = null;
    private AlertDialog _TipAlm_alertDialog;
    private AlertDialog _CodMod_alertDialog;
    private AlertDialog _MaeTab_alertDialog;
    private AlertDialog _codAneAlertDialog;
    private EditText detart;
    private EditText txt_xTipUni;
    private EditText txt_Fac001, txt_Fac002, txt_Fac003, txt_CosRep, txt_margen;
    private EditText txt_codRec;
    private EditText txt_codPro, txt_nomPro;
    private EditText txt_PreVta01, txt_PreVta02, txt_PreVtaPub;
    private EditText txt_canInv, txt_fecInv;
    private EditText txt_Imp01, txt_Imp01_value, txt_Imp02, txt_Imp02_value, txt_Imp03, txt_Imp03_value;
    private EditText txt_stkMin, txt_stkMax, txt_stkTot;
    private EditText txt_V01;
    private EditText txt_TipDesAdq;
    private EditText txt_xTipArt;
    private EditText txt_DesArt;
    private EditText txt_xEstArt, txt_xTipMon, txt_CodMod, txt_xTipAlm, txt_CodArtAnt1, txt_CodArtAnt2, txt_CodSubAlm;
    private AlertDialog dialogModalPDF;
    public String codDoc = "";
    private AlertDialog.Builder dialogModalBuilderPDF;
    private List<RowItem> rowItems;
    private AlertDialog _alert_date_time;
    private AlertDialog _customAlertDialog;
    private Button Bsq_txt_codPro, Bsq_xTipMon, Bsq_xTipArt, Bsq_CodMod, Bsq_xTipAlm;
    private Button Bsq_xEstArt, Bsq_xTipUni, Bsq_Imp01, Bsq_Imp02, Bsq_Imp03, Bsq_codRec, Bsq_fecInv, Bsq_TipDesAdq;
    private Button enviar, cancelar;
    private ImageButton btn_update_clasificadores;
    private LinearLayout l_campos;
    private ScrollView page1;
    private TextView txt_subAlm;
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    private String sDesArt;
    private ListView listAnexo;
    public String sNombrePDF;
    private CropImageView mCropView;
    private TabLayout tabs;
    private List<xSubArtDet_Adapter> _list_xSubArtDet = new ArrayList<>();
    private boolean isLoad = false;
    private boolean FlkAct = true;
    private String sJsonInicial = "";
    private LinearLayout ll_detart, ll_valstock;
    private TableLayout tableLayoutDet, tableLayoutDetTarif;
    mostrarAdjuntoArticulo madj = null;

    /*********
     * variables AGREGAR ADJUNTO
     ***********/
    CircularImageView imagenArticulo = null;
    private String currentPhotoPath1 = "";
    private String currentFileName1 = "";
    private String tituloModal;
    private Articulos artEdicion;

    private ProgressDialog dialog;
    private String sCodArt;
    private String sCodSubAlm;
    private xSubArtDet_Adapter item_xsubartdet_sel;
    private View alertLayout;

    private List<Anexos> _listAnexo;
    private Bitmap bitmapImagenArticulo;
    private Bitmap bmOri;
    private Bitmap bmComp;
    private final SaveCallback mSaveCallback;
    private String sxTipMon = "";
    private String sClaDefApk = "";
    private TipAlm tClaDefApk = null;
    private Maetabdet m_xTipMon = null;
    private AlertDialog.Builder dialogModal;
    private AlertDialog.Builder dialogModalEdt;

    /**
     * The title always starts as "Nuevo Articulo " plus the sub-warehouse code. bEditar and bCopy
     * are only stored here. The progress dialog is built now so onPreExecute can show it on the UI
     * thread.
     */
    public edicionArticulo(Context context, int _height, int _width, String sCodArt, String sCodSubAlm, boolean bEditar, boolean bCopy, ClickEvent ClickEvent, final CloseEvent CloseEvent) {
        this.tituloModal = "Nuevo Articulo " + sCodSubAlm;
        this.artEdicion = null;
        this.item_xsubartdet_sel = null;
        this._listAnexo = new ArrayList<>();
        this.bmOri = null;
        this.bmComp = null;
        // The field is final, so the crop-save callback is fixed once for the life of the task.
        // Both its outcomes do nothing.
        this.mSaveCallback = new SaveCallback() {
            @Override
            public void onSuccess(Uri outputUri) {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.height = _height;
        this.width = _width;
        this.sCodArt = sCodArt;
        this.sCodSubAlm = sCodSubAlm;
        this.bEditar = bEditar;
        this.bCopy = bCopy;
        this.ClickEvent = ClickEvent;
        this.CloseEvent = CloseEvent;

    }

    public String getSxTipMon() {
        return sxTipMon;
    }

    /**
     * sxTipMon is the currency code that getData_xTipMon searches for.
     */
    public void setSxTipMon(String _sxTipMon) {
        this.sxTipMon = _sxTipMon;
    }

    public String getsClaDefApk() {
        return sClaDefApk;
    }

    /**
     * sClaDefApk is the warehouse-type code that getData_ClaDefApk searches for.
     */
    public void setsClaDefApk(String _sClaDefApk) {
        this.sClaDefApk = _sClaDefApk;
    }

    /**
     * imagenArticulo and madj must already be assigned, because both receive the bitmap here.
     */
    public void actualizaFotoF02(Bitmap bitmap, String _tipo) {
        imagenArticulo.setImageBitmap(bitmap);
        madj.actualizaFotoF02(bitmap, _tipo);

    }

    /**
     * Without a bitmap, this path calls agregarDocumentos with true. The tab-1 variant passes
     * false.
     */
    public void actualizaFotoF02() {
        this.agregarDocumentos(true);
    }

    public void actualizaFotoTab1(Bitmap bitmap) {
        madj.actualizaFotoTab1(bitmap);
    }

    /**
     * Same as the F02 overload, but calls agregarDocumentos(false).
     */
    public void actualizaFotoTab1() {
        this.agregarDocumentos(false);
    }

    public void actualizaCodigoReceta(String sVal) {
        txt_codRec.setText(sVal);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot dismiss the dialog while the background work is
        // running.
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the image with number sNumFot for the current sCodArt and sCodSubAlm. Returns null
     * in four cases: the B64_ARTICULO parameter row is missing (sJsonInicial then holds a
     * 'Validar' message), the response is empty, the JSON cannot be parsed, or no entry decodes.
     * When "tabdoc" holds several decodable entries, the last one wins.
     */
    private Bitmap getBase64(String sNumFot) {
        Bitmap bitmap = null;
        Maetabdet cfg = MaetabdetDAO.getInstance(this.context).getRegWSV3("B64_ARTICULO");
        if (null == cfg) {
            sJsonInicial = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [B64_ARTICULO]'}";
            return null;
        }
        // The query keys come from the B64_ARTICULO row, in the order Param1=article, Param3=photo
        // number, Param2=sub-warehouse. For example, sCodArt "A1", sNumFot "1" and sCodSubAlm "01"
        // give "?<Param1>=A1&<Param3>=1&<Param2>=01".
        String url = Sesion.getInstance(this.dialog.getContext()).getServerReportesRest() + "?"
                + cfg.getParam1() + "=" + sCodArt + "&"
                + cfg.getParam3() + "=" + sNumFot + "&"
                + cfg.getParam2() + "=" + sCodSubAlm;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
        // The stored user password is passed through Tools.Desencript before it reaches
        // HttpClient. The same setup is repeated in each fetch method.
        HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String jsonStr = sh.fetch(url, cfg.getDesAux1());
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jt = new JSONObject(jsonStr);
                JSONArray tabDocs = jt.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject obj = tabDocs.getJSONObject(i);
                    String sBase64 = BOUtil.getJsonKey2String(obj, "Object");
                    // Blank "Object" values and empty decoded byte arrays are skipped.
                    // BitmapFactory.decodeByteArray returns null for bytes that are not an image,
                    // so bitmap can still be null after this.
                    if (BOUtil.null2blank(sBase64).length() > 0) {
                        byte[] decodedString = Base64.decode(sBase64, Base64.DEFAULT);
                        if (decodedString.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }
        return bitmap;
    }


    /**
     * Looks up the warehouse type whose xTipAlm equals sClaDefApk, ignoring case, and stores it in
     * tClaDefApk. It stops at the first match. If nothing matches or the request fails, tClaDefApk
     * keeps its previous value. The return value is always null.
     */
    private Void getData_ClaDefApk() {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.context).getSesionUsuario();
        HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String url = Sesion.getInstance(this.context).getArticuloMntRest() + "/obtenertiposalmacen";
        String jsonStr = sh.fetchClasif(url, sClaDefApk);

        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jt = new JSONObject(jsonStr);
                JSONArray tabDocs = jt.getJSONArray("data");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    TipAlm tip_alm = new TipAlm();
                    tip_alm.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                    tip_alm.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                    tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(c, "NomTipAlm"));
                    tip_alm.setDesAux(BOUtil.getJsonKey2String(c, "DesAux"));
                    tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(c, "EdiCod"));
                    // null2blank makes an unset sClaDefApk compare as blank, so it only matches an
                    // entry whose xTipAlm is blank.
                    if (BOUtil.null2blank(sClaDefApk).equalsIgnoreCase(tip_alm.getxTipAlm())) {
                        tClaDefApk = tip_alm;
                        return null;
                    }
                }

            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * Looks up the XTIPMON master-table item whose codIte equals sxTipMon, ignoring case, and
     * stores it in m_xTipMon. The first match wins. On no match or failure, m_xTipMon is left
     * unchanged. The return value is always null.
     */
    private Void getData_xTipMon() {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.context).getSesionUsuario();
        HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String url = Sesion.getInstance(this.context).getMaetab();
        String jsonStr = sh.fetchMaetab(url, "XTIPMON", "A");
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jMaestro = new JSONObject(jsonStr);
                JSONObject jsMaestro = jMaestro.getJSONObject("maestro");
                JSONArray JsDetalle = null;
                // Only items listed under maestro.lstDetalle are read. An empty list leaves
                // m_xTipMon untouched.
                if (null != jsMaestro) {
                    JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                }
                if (null != JsDetalle && JsDetalle.length() > 0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);
                        Maetabdet maetab = new Maetabdet();
                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));

                        // If numEntDe is not an integer, the item keeps its default value and the
                        // search goes on.
                        try {
                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                        } catch (Exception e) {

                        }
                        // Set sxTipMon before this runs, or only an item with a blank codIte can
                        // match.
                        if (BOUtil.null2blank(sxTipMon).equalsIgnoreCase(maetab.getCodIte())) {
                            m_xTipMon = maetab;
                            return null;
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * Callback supplied by the caller when the task is created.
     */
    public interface ClickEvent {
        void click();
    }

    /**
     * Callback supplied by the caller, through which the modal signals that it is closing.
     */
    public interface CloseEvent {
        void cerrar();
    }
}
