/*
 * Shows a dialog form to create, edit or copy one article of a sub-warehouse, and runs as an
 * AsyncTask that gathers the data before the dialog opens. doInBackground reads the field
 * defaults, the packages and the main photo over HTTP, and onPostExecute builds the dialog, whose
 * single pager page is set up by buildTab01. The bEditar and bCopy flags given to the constructor
 * decide which data are loaded and whether the save goes to the update or the create endpoint.
 * Picks made in the lookup dialogs are kept in the selected_* fields, and enviarArticulo reads
 * those fields to build the JSON body it sends. Inner AsyncTask classes make every later network
 * call and write back into the outer fields and views, so they need buildTab01 to have bound those
 * views first. Further dialogs handle the classifier value lists, photo cropping and upload, the
 * package list with its filters, and a PDF viewer for the article label.
 */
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.SdgObj;
import java.math.BigInteger;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.component.printPDFComponent;
import com.dravoza.sidigeerp.gui.ImpresionDravalor;
import com.dravoza.sidigeerp.services.WhatsappService;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.DatePicker;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import android.text.InputType;
import android.widget.FrameLayout;
import com.dravoza.sidigeerp.gui.LstRecetaArticuloActivity;
import com.dravoza.sidigeerp.services.ImprimirEtiquetaArticulo;
import com.dravoza.sidigeerp.services.PaquetesService;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import android.view.Window;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import com.isseiaoki.simplecropview.callback.CropCallback;
import java.io.ByteArrayOutputStream;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;

/**
 * Each instance runs once through execute(). onPreExecute shows the progress dialog,
 * doInBackground only reads from the network and writes fields, and onPostExecute either shows an
 * alert or builds the article dialog. The inner tasks later read and write the same fields from
 * their own callbacks, so the fields hold the form's shared state for the whole life of the
 * dialog.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {
    /**
     * Adapter shared by the warehouse-type, article-type and line lookups. FetchTipAlmRest,
     * FetchTipArtRest and FetchCodModRest each replace it when they finish. The search box and
     * item-click listener of whichever lookup is open read it, so only one of those lookups should
     * be open at a time.
     */
    private CustomBaseAdapter adapter;
    /**
     * Adapter of the master-table lookup opened by mostrarVentana_MaeTab. FetchMaeTab_Rest sets
     * it, and it is null until the first load, which is why the search watcher checks it before
     * filtering.
     */
    private CustomBaseAdapter adapterRowItem;
    //endregion
    private Context context;
    /**
     * Window height in pixels. setLayout applies it to the main dialog and to every lookup, editor
     * and classifier dialog.
     */
    private int height;
    private int width;
    /**
     * Dialog of the create, edit and bulk-edit classifier forms. The last form opened owns it, and
     * the REST tasks cancel it when the server answers OK.
     */
    private AlertDialog alertDialogCrearCla = null;
    /**
     * Main article dialog, created in onPostExecute. It is cancelled by the cancel button and by
     * the OK of the success message after a save.
     */
    private AlertDialog alert = null;
    private EditText txt_CodArt;
    private Button Bsq_V01;
    /**
     * Text filter for the package list. Its watcher filters adapter_paquetes and refreshes the
     * totals line.
     */
    private EditText txt_bus_paq;

    private ClasificadoresAdapter adapterxSubArt;
    private EditText nombreClasificador;
    /**
     * True when an existing article is opened. It chooses the edit branches of doInBackground,
     * Set_Values_Art and Habilitar_CodArt.
     */
    private boolean bEditar;
    /**
     * True when a stored article is the base of a new one. When bEditar is also set, the data are
     * read as for an edit, but the code is cleared and the save creates a new article.
     */
    private boolean bCopy;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    //contenedor
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
    /**
     * Created by mostrarDataPaquetes over lstContainerPaq. It is null until then, so the
     * txt_bus_paq watcher checks it before filtering.
     */
    private ArtLstPaqueteAdapter adapter_paquetes;

    private ScrollView tab_principal, tab_paquetes;
    /**
     * Sections of the page shown one at a time by setTab01 to setTab07.
     */
    private LinearLayout tab_clasif, tab_promociones, tab_precios, tab_tarifario, tab_impuestos;
    private RelativeLayout rl_CodArt;
    private List<Campos> cTabs = new ArrayList<>();

    /**
     * Called after the cancel button closes the main dialog, so the caller learns the form closed
     * without a save.
     */
    private CloseEvent CloseEvent;
    /**
     * Called when the user accepts the success message of a save, after the main dialog has been
     * cancelled.
     */
    private ClickEvent ClickEvent;
    // LINEAR CATEGORIA _Clasificadores
    private List<BeanCampos> lstCampos = new ArrayList<>();
    /**
     * Classifier definitions returned by FetchClasificadoresRest, kept in the order they are
     * rendered.
     */
    private ArrayList<xSubArt> lstItems = new ArrayList<>();
    private ListView list_TipAlm, list_TipArt, list_CodMod, list_MaeTab, listView_paquetes;
    /**
     * FetchTipAlmRest clears this list and refills it with every returned type. After a pick it
     * holds only the chosen type, and the Cerrar button empties it.
     */
    private List<TipAlm> live_TipAlm = new ArrayList<>();
    /**
     * Warehouse type chosen for the article. The line lookup, the classifier dialogs and the
     * new-classifier form all need it, and it is sent as xTipAlm.
     */
    private TipAlm selected_TipAlm = null;
    private TipArt selected_TipArt = null;
    private List<TipArt> live_TipArt = new ArrayList<>();
    private ArtMod selected_CodMod = null;
    private List<ArtMod> live_CodMod = new ArrayList<>();
	
	//Seleccionado
	
    private Maetabdet selected_xEstArt = null, selected_xTipUni = null, selected_xTipMon = null, selected_V01 = null, selected_TipDesAdq = null, selected_Imp01 = null, selected_Imp02 = null, selected_Imp03 = null;
    /**
     * Entries of the last master-table load. After a pick it holds only the chosen entry.
     */
    private List<Maetabdet> live_MaeTab = new ArrayList<>();
    /**
     * Rows of the price block, shown or hidden by the tab methods and by setViewContenidoTab03.
     */
    private RelativeLayout rl_fac001, rl_fac002, rl_fac003, rl_prevta01, rl_prevta02, rl_prevtapub, rl_cosrep, rl_margen, rl_moneda, rl_xTipUni;
	// Campos de la ventana emergente
    private TextView lbl_CodArt, edt_xTipUni, tv_moneda, tv_fac001, tv_fac002, tv_fac003, tv_prevta01, tv_prevta02, tv_prevtapub, tv_cosrep, tv_margen, tv_valstock, subtitle, titleTab, titulo, txt_total_paq;
    /**
     * Spinner over the four fixed package-control options from getlstRngConPaq. The code of the
     * selected option is sent as RngConPaq.
     */
    private Spinner RngConPaq;
    /**
     * chk_ValStock, chk_ValUbi, chk_ValSer and chk_ValLot map to ValStk, FlaValUbi, FlaValSer and
     * FlaValLot in the save body. FlkVerAccDirPV is the checkbox of the new-classifier form and is
     * separate from chk_FlkVerAccDirPV, which belongs to the article.
     */
    private CheckBox chk_activo, FlkVerAccDirPV, chk_ValLot, chk_ValSer, filtro_refint, chk_mosweb, saldo_ckbox, chk_ValStock, chk_ValUbi, chk_FlkVerAccDirPV;

    private AlertDialog alertModal, alertModalEdt;
    private AlertDialog _TipArt_alertDialog;
    private EditText codigoClasificador;
    /**
     * Default unit found by doInBackground for a new article. It is kept apart from
     * selected_xTipUni because reset_variables clears that field when the page is built, and
     * buildTab01 copies this value back afterwards.
     */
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
    /**
     * Document code passed to ArticuloService.getPaquetesRestWS when the loaded article has
     * location validation on. It stays "" unless the caller sets it.
     */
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
    /**
     * Classifier values of the article being edited, with one entry per non-blank CodSubnn. CodIte
     * is XSUBARTnn, DesIte is the value code and DesAux is its name. agregarCampo02 reads this
     * list to preload each field.
     */
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    /**
     * Article description that ajustarTitulo stores while editing. It is passed to the attachment
     * viewer opened from the header image.
     */
    private String sDesArt;
    private ListView listAnexo;
    public String sNombrePDF;
    private CropImageView mCropView;
    private TabLayout tabs;
    /**
     * Rows of the classifier value lookup. getClasificadores refills it, the adapter keeps each
     * row's selection flag, and the edit, bulk-edit and upload buttons read the selected rows.
     */
    private List<xSubArtDet_Adapter> _list_xSubArtDet = new ArrayList<>();
    /**
     * Decides what onPostExecute does: true opens the form and false shows sJsonInicial as an
     * alert. New and copied articles set it to true without loading anything. An edit sets it only
     * after the attachment list parses.
     */
    private boolean isLoad = false;
	
    /**
     * Active flag of the edited article. It starts true, and Get_Datos_Art changes it only on an
     * explicit True or False.
     */
    private boolean FlkAct = true;
    /**
     * Holds either a JSON message built in code or the raw attachments response. onPostExecute
     * shows it when isLoad is false and clears it when the form opens.
     */
    private String sJsonInicial = "";
    private LinearLayout ll_detart, ll_valstock;
    private TableLayout tableLayoutDet, tableLayoutDetTarif;
    /**
     * Attachment viewer, created anew on each tap of the header image. The photo-update methods
     * and agregarDocumentos call into it, so they need that tap to have happened first.
     */
    mostrarAdjuntoArticulo madj = null;

    /*********
     * variables AGREGAR ADJUNTO
     ***********/
    CircularImageView imagenArticulo = null;
    //region Imagenes
    private String currentPhotoPath1 = "";
    private String currentFileName1 = "";
    private String tituloModal;
    /**
     * Article loaded by Get_Datos_Art together with its promotions and tariffs. That task's
     * onPostExecute draws both tables from it.
     */
    private Articulos artEdicion;

    private ProgressDialog dialog;
    private String sCodArt;
    private String sCodSubAlm;
    /**
     * Classifier row picked in cargarAdjuntoFTP. PostCrearAdjuntoBase64xSubArtDetWS reads its
     * keys, so an upload needs this selection to have been made first.
     */
    private xSubArtDet_Adapter item_xsubartdet_sel;
    private View alertLayout;

    private List<Anexos> _listAnexo;
    /**
     * Main F02 photo downloaded in doInBackground. setView puts it into the header image when it
     * is not null.
     */
    private Bitmap bitmapImagenArticulo;
    /**
     * Bitmap shown in the crop editor. buttonOriginal shows it, and buttonComprimir shows bmComp,
     * which is a compressed copy of it. Both fields are set to null on cancel or on an accepted
     * crop.
     */
    private Bitmap bmOri;
    private Bitmap bmComp;
    /**
     * Save callback of the crop library, with empty handlers. The crop flow reports its result
     * through CropCallback instead.
     */
    private final SaveCallback mSaveCallback;
    /**
     * Default currency code, set by the caller before execute(). doInBackground resolves it in the
     * XTIPMON table into m_xTipMon.
     */
    private String sxTipMon = "";
    /**
     * Default warehouse-type code, set before execute(). doInBackground resolves it into
     * tClaDefApk.
     */
    private String sClaDefApk = "";
    /**
     * Resolved default warehouse type. Set_Values_Art applies it to a new article once and then
     * sets it back to null.
     */
    private TipAlm tClaDefApk = null;
    /**
     * Resolved default currency, used once in the same way as tClaDefApk.
     */
    private Maetabdet m_xTipMon = null;
    private AlertDialog.Builder dialogModal;
    private AlertDialog.Builder dialogModalEdt;

    /**
     * Stores the inputs and builds the progress dialog from the context; no network work starts
     * until execute(). The title starts as the new-article text with the sub-warehouse code and
     * becomes the pager page title. _height and _width size every dialog this task opens.
     */
    public edicionArticulo(Context context, int _height, int _width, String sCodArt, String sCodSubAlm, boolean bEditar, boolean bCopy, ClickEvent ClickEvent, final CloseEvent CloseEvent) {
        this.tituloModal = "Nuevo Articulo " + sCodSubAlm;
        this.artEdicion = null;
        this.item_xsubartdet_sel = null;
        this._listAnexo = new ArrayList<>();
        this.bmOri = null;
        this.bmComp = null;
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
     * Must be called before execute(), because doInBackground reads the value once to resolve the
     * default currency.
     */
    public void setSxTipMon(String _sxTipMon) {
        this.sxTipMon = _sxTipMon;
    }

    public String getsClaDefApk() {
        return sClaDefApk;
    }

    /**
     * Same timing rule as setSxTipMon: doInBackground reads the value once to resolve the default
     * warehouse type.
     */
    public void setsClaDefApk(String _sClaDefApk) {
        this.sClaDefApk = _sClaDefApk;
    }

    /**
     * Shows the bitmap in the header image and passes it with _tipo to the attachment viewer. madj
     * must exist, which means the header image has been tapped.
     */
    public void actualizaFotoF02(Bitmap bitmap, String _tipo) {
        imagenArticulo.setImageBitmap(bitmap);
        madj.actualizaFotoF02(bitmap, _tipo);

    }

    /**
     * Opens the crop editor on the viewer's current photo with bForce true, so an accepted crop
     * also replaces the header image.
     */
    public void actualizaFotoF02() {
        this.agregarDocumentos(true);
    }

    /**
     * Passes a finished bitmap to the attachment viewer's tab without touching the header image.
     */
    public void actualizaFotoTab1(Bitmap bitmap) {
        madj.actualizaFotoTab1(bitmap);
    }

    /**
     * Opens the crop editor with bForce false, so an accepted crop goes only to the viewer's tab.
     */
    public void actualizaFotoTab1() {
        this.agregarDocumentos(false);
    }

    /**
     * Receives the recipe code chosen in the recipe list opened by Bsq_codRec. The field can't be
     * edited by hand.
     */
    public void actualizaCodigoReceta(String sVal) {
        txt_codRec.setText(sVal);
    }

    /**
     * Shows a non-cancelable progress dialog that onPostExecute dismisses, so the user can't act
     * before the data arrive.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Downloads one photo of the article by its number and decodes it; doInBackground calls it for
     * the F02 row. The B64_ARTICULO config supplies the query parameter names and the report id
     * passed to fetch. Returns null when the config is missing, when the response is empty or
     * can't be parsed, or when no row holds image data.
     */
    private Bitmap getBase64(String sNumFot) {
        Bitmap bitmap = null;
        Maetabdet cfg = MaetabdetDAO.getInstance(this.context).getRegWSV3("B64_ARTICULO");
        if (null == cfg) {
            // The message is stored in the Estado/Mensaje shape that onPostExecute parses.
            sJsonInicial = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [B64_ARTICULO]'}";
            return null;
        }
        // Query order is param1 for the article, param3 for the photo number and param2 for the
        // sub-warehouse. Article A100, photo 2 and sub-warehouse S01 give
        // ?<param1>=A100&<param3>=2&<param2>=S01 after the report URL.
        String url = Sesion.getInstance(this.dialog.getContext()).getServerReportesRest() + "?"
                + cfg.getParam1() + "=" + sCodArt + "&"
                + cfg.getParam3() + "=" + sNumFot + "&"
                + cfg.getParam2() + "=" + sCodSubAlm;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
        // Each request builds its own client from the session user: the related server, the user
        // code and the stored password after Tools.Desencript.
        HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String jsonStr = sh.fetch(url, cfg.getDesAux1());
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jt = new JSONObject(jsonStr);
                JSONArray tabDocs = jt.getJSONArray("tabdoc");
                // Every row with a non-empty Object is decoded, so when there are several image
                // rows the last one wins. A row whose bytes BitmapFactory can't decode sets bitmap
                // back to null.
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject obj = tabDocs.getJSONObject(i);
                    String sBase64 = BOUtil.getJsonKey2String(obj, "Object");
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
     * Looks up the default warehouse type named by sClaDefApk and stores the first returned type
     * whose code matches it, ignoring case, in tClaDefApk. Runs on the background thread, and the
     * Void return is always null. No match or a parse error leaves tClaDefApk null, so the new
     * form opens without a preset type.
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
                    // Example: sClaDefApk "alm1" selects a returned type whose xTipAlm is "ALM1",
                    // and the method returns at that point.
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
     * Loads the active entries of the XTIPMON master table and keeps the entry whose code equals
     * sxTipMon, ignoring case, as m_xTipMon. The first match ends the scan; no match or bad JSON
     * leaves m_xTipMon null.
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
                if (null != jsMaestro) {
                    JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                }
                if (null != JsDetalle && JsDetalle.length() > 0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);
                        Maetabdet maetab = new Maetabdet();
                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));

                        // A missing or non-numeric numEntDe leaves the entry's default value and
                        // does not stop the scan.
                        try {
                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                        } catch (Exception e) {

                        }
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
     * Callback run after the user accepts a successful save.
     */
    public interface ClickEvent {
        void click();
    }

    /**
     * Callback run when the form is closed with the cancel button.
     */
    public interface CloseEvent {
        void cerrar();
    }

    /**
     * Collects everything the form needs before it is shown, in three parts. First come the
     * defaults for a brand-new article, then the packages and main photo for an edit, then the
     * default currency and warehouse type when the caller set them. It leaves isLoad telling
     * onPostExecute whether to open the form.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");

        // Without the ADJ_ARTICULO config nothing else is loaded. isLoad keeps its initial false,
        // so onPostExecute shows this message instead of the form.
        if (cfg == null) {
            sJsonInicial = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
            return null;
        }
        final String urlCamposMan = "CAMPOSMAN";
        // Field defaults apply only to a brand-new article; edits and copies take their values
        // from the stored article.
        if (!bEditar && !bCopy) {
            Maetabdet cfgCamposMan = MaetabdetDAO.getInstance(context).getRegWSV3(urlCamposMan);
            // The CAMPOSMAN config supplies the report id for the defaults query. When the config
            // is missing, the defaults are skipped without a message.
            if (cfgCamposMan != null) {

                // The defaults query sends the fixed report filter with the sub-warehouse as
                // FiltroA1. Each returned row is a Campo and Valor pair.
                String url = Sesion.getInstance(context).getServerReportesRest() + "?FiltroA0=ARTICULOE1&FiltroA1="+sCodSubAlm;
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String jsonStr = sh.fetch(url, cfgCamposMan.getDesAux1());
                if (jsonStr != null && jsonStr.length() > 0) {
                    String
                        xTipUni =""
                        ,sV01=""
                        ,sTipDesAdq = ""
                    ;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // Field names are compared ignoring case. A field listed more than once
                        // keeps its last value, and unknown fields are ignored.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            String sCampo = BOUtil.getJsonKey2String(c,"Campo");
                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("XTIPUNI"))
                                xTipUni = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("XTIPUNI"))
                                xTipUni = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("V01"))
                                sV01 = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("TIPDESADQ") )
                                sTipDesAdq = BOUtil.getJsonKey2String(c,"Valor");
                        }

                        // The unit code is resolved to a full entry so the form can show its
                        // description. The first XTIPUNI entry with the same code, ignoring case,
                        // wins.
                        if(xTipUni.length()>0){
                            HttpClient sh1 = new HttpClient(context,
                                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                    siMaeUsu.getCodUsu(),
                                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                            String url1 = Sesion.getInstance(context).getMaetab();
                            String  jsonStr1 = sh1.fetchMaetab(url1,"XTIPUNI","A");
                            if (jsonStr1 != null && jsonStr1.length() > 0) {
                                JSONObject jsonObj1 = new JSONObject(jsonStr1);
                                JSONObject jsMaestro = jsonObj1.getJSONObject("maestro");
                                JSONArray JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                                if (JsDetalle != null && JsDetalle.length() > 0) {
                                    for (int i = 0; i < JsDetalle.length(); i++) {
                                        JSONObject c = JsDetalle.getJSONObject(i);
                                        Maetabdet maetab = new Maetabdet();
                                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                                        try {
                                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                                        } catch (Exception ignored) {
                                        }

                                        if(maetab.getCodIte().equalsIgnoreCase(xTipUni)){
                                            selected_xTipUni = maetab;
                                            // mTabxTipUni keeps the unit after reset_variables
                                            // clears selected_xTipUni, and buildTab01 restores it
                                            // from here.
                                            mTabxTipUni = maetab ;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The V01 value also presets the first tax: the DesAux of its VDET01 entry
                        // holds a number, which is rounded and looked up as a tax rate.
                        if(sV01.length()>0){
                            Maetabdet d =  getMaetabDet("VDET01",sV01,"");
                            if(d!=null){
                                selected_V01 = d ;
                                try {
                                    // Example: DesAux "18.4" rounds to 18, so an XIMPUE entry
                                    // whose NumEntDe is 18 becomes selected_Imp01. A non-numeric
                                    // DesAux throws NumberFormatException, which is caught here,
                                    // and no tax is preset.
                                    int number =(int) Math.round( new Double(d.getDesAux()));
                                    Maetabdet d1 =getMaetabDet("XIMPUE","",number+"");
                                    if(d1!=null){
                                        selected_Imp01= d1;
                                    }
                                }catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // The acquisition-type default is resolved by its code in the TIPDESADQ
                        // table.
                        if(sTipDesAdq.length()>0){
                            Maetabdet d =  getMaetabDet("TIPDESADQ",sTipDesAdq ,"");
                            if(d!=null)
                                selected_TipDesAdq = d ;
                        }

                    } catch (final JSONException e) {
                    }
                }
            }
        }
        // Only a real edit loads packages and attachments. A copy goes to the else branch and
        // opens with isLoad true.
        if (bEditar && !bCopy) {
            // Package rows are built here, on the background thread, so the package tab already
            // has its data when the page is built.
            obtenerPaquetes();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest()+"?";
            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // The attachments query uses ADJ_ARTICULO's param1 for the article and param2 for the
            // sub-warehouse. The raw response is kept in sJsonInicial so that a failure can be
            // shown.
            String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt +"&"+
                    cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());
            sJsonInicial = s;
            if (sJsonInicial != null && sJsonInicial.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(sJsonInicial);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SdgObj obj = new SdgObj();
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c,"xtipfot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c,"numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c,"otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c,"DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));
                        // Only F02 rows trigger a photo download. When there are several F02 rows,
                        // the last download is the one shown.
                        if(obj.getSxTipFot().equalsIgnoreCase("F02")){
                            bitmapImagenArticulo = getBase64(obj.getsNumFot());
                        }
                    }
                    // isLoad turns true only once the attachment list parses. An empty response or
                    // bad JSON keeps the form closed and shows the response instead.
                    isLoad = true;
                } catch (final JSONException e) {
                    isLoad = false;
                }
            } else isLoad = false;
        } else isLoad = true;

        // Both defaults are resolved in every mode, but only the new-article branch of
        // Set_Values_Art applies them.
        if(BOUtil.null2blank(sxTipMon).length()>0){
            getData_xTipMon();
        }

        if(BOUtil.null2blank(sClaDefApk).length()>0){
            getData_ClaDefApk();
        }

        return null;
    }

    /**
     * Reads the article's packages and turns each one into a row group for the package tab. It is
     * called from doInBackground, so it runs off the main thread, and the groups replace the whole
     * content of lstContainerPaq. A JSON, null or number error stops the reading, but the packages
     * already read are kept and still get rows.
     */
    private void obtenerPaquetes() {
        List<Paquetes> list = new ArrayList<>();
        final String EDICICON_ARTICULO = "EDICICON ARTICULO";
        try {
            final String REST_url_DOC = Sesion.getInstance(context).getArticuloMntRest() + "paquete";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            // fetchPaquetes stores the answer inside the client, and getRpta returns it.
            sh.fetchPaquetes(REST_url_DOC,sCodSubAlm,sCodArt);
            final String jsonStrDocRelPaq = sh.getRpta();


            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "############### PAQUETES ############################");
            Log.d(EDICICON_ARTICULO, REST_url_DOC);
            Log.d(EDICICON_ARTICULO, jsonStrDocRelPaq);
            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "###########################################");

            // The response must carry a lstPaquetes array. Without it the JSONException is logged
            // and the list stays empty.
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("lstPaquetes");

            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);
                Paquetes p = new Paquetes();
                p.setIdPaq(BOUtil.getJsonKey2String(c,"IdPaq"));
                // An empty or non-numeric IdUbi makes BigInteger throw NumberFormatException,
                // which is caught and logged below, ending the package read.
                p.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(c,"IdUbi")));
                p.setDesUbi(BOUtil.getJsonKey2String(c,"DesUbi"));
                p.setCodSubAlm(sCodSubAlm);
                p.setSaldo(BOUtil.getJsonKey2Double(c,"Saldo"));
                p.setRefInt(BOUtil.getJsonKey2String(c,"RefInt"));
                p.setFlkPaqLib(BOUtil.getJsonKey2Boolean(c,"FlkPaqLib"));
                p.setFlkAct(BOUtil.getJsonKey2Boolean(c,"FlkAct"));

                // Lot data are attached only when the row has a non-empty IdLote; other packages
                // have no lot.
                if(!BOUtil.getJsonKey2String(c,"IdLote").isEmpty()) {
                    LotPaq lote = new LotPaq();
                    lote.setIdLote(BOUtil.getJsonKey2String(c,"IdLote"));
                    lote.setNumLotRef(BOUtil.getJsonKey2String(c,"NumLotRef"));
                    lote.setFecLot(BOUtil.getJsonKey2String(c,"LotFecLot"));
                    lote.setFecVen(BOUtil.getJsonKey2String(c,"LotFecVen"));
                    p.setLote(lote);
                }
                list.add(p);
            }

        } catch (JSONException e) {
            Log.d(EDICICON_ARTICULO + " ERROR", e.getMessage());
        }catch (NullPointerException npex){
            Log.d(EDICICON_ARTICULO + " ERROR", npex.getMessage());
        }catch (NumberFormatException nfex){
            Log.d(EDICICON_ARTICULO + " ERROR", String.valueOf(nfex.getMessage()));
        }

        int contador = 0;
        // Clearing the list first keeps a second call from doubling the rows.
        lstContainerPaq.clear();
        if(list.size()>0){
            for(int i = 0; i<list.size(); i++){

                Paquetes paq = list.get(i);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                item.setObj(paq);

                LayoutInflater inflater = LayoutInflater.from(context);
                // Each package gets a fresh copy of the row template. The walk below fills its
                // views and stores in the item the views that the adapter and the filters need.
                LinearLayout template = (LinearLayout) inflater.inflate(R.layout.layout_template_item_paquete, null, false);
                int mCount = template.getChildCount();
                int z = 0;

                while (z < mCount) {
                    View mChild = template.getChildAt(z);
                    // Children are matched by the text of their class name, not by type. A view is
                    // therefore handled by every branch whose name fragment appears in its class
                    // name.
                    if (mChild.getClass().getName().contains("LinearLayout")) {
                        LinearLayout t = (LinearLayout) mChild;
                        int mCount2 = t.getChildCount();
                        int y = 0;
                        while (y < mCount2) {
                            View mChild2 = t.getChildAt(y);
                            if (mChild2.getClass().getName().contains("TextView")) {
                                // Inside a nested LinearLayout, tvDesArt gets the package id and
                                // tvDesArt1 gets a hidden balance text such as " Saldo : 4.0".
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                    String sDesArt =   paq.getIdPaq();
                                    ((TextView) mChild2).setText(sDesArt);
                                }
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
                                    String sDesArt =  " Saldo : " +  paq.getSaldo();
                                    ((TextView) mChild2).setText(sDesArt);
                                    ((TextView) mChild2).setVisibility(View.GONE);
                                }

                            }
                            ++y;
                        }
                    }
                    if (mChild.getClass().getName().contains("TextView")) {
                        String sDesArt =   paq.getIdPaq();
                        ((TextView) mChild).setText(sDesArt);
                    }
                    // The quantity field starts with the child's index as its text, and the item
                    // keeps a reference to the field.
                    if (mChild.getClass().getName().contains("EditText")) {
                        ((EditText) mChild).setText(z + "");
                        item.setCantidad((EditText) mChild);
                    }
                    // The button shows the package's Cant_dig value, and its text is also kept as
                    // the item's total. filtrarPaquetesSinRefInt reads this button.
                    if (mChild.getClass().getName().contains("Button")) {
                        String sCantidad =   paq.getCant_dig()+"";

                        Button btn = (Button) mChild;
                        btn.setText(sCantidad);
                        item.setCantot(sCantidad);
                        item.setBtn(btn);
                    }
                    // The checkbox is stored so that the group-check callback of
                    // mostrarDataPaquetes can set it. Its own listener does nothing.
                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox)mChild;
                        btb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        });
                        item.setCkbox(btb);
                    }

                    ++z;
                }

                item.setTemplate(template);
                // Each package gets its own group with the package as the only detail item. Code
                // elsewhere reads getLstDet().get(0) and relies on this shape.
                BeanDocAgrupado bCfg = new BeanDocAgrupado();
                List<BeanItemDocAgrupado> lstck = new ArrayList<>();
                lstck.add(item);
                bCfg.setLstDet(lstck);
                lstContainerPaq.add(bCfg);
                contador++;
            }
        }
    }

    /**
     * Fetches all active entries of table sCodTab and returns the last one that passes either
     * test: its NumEntDe as text equals sNumEntDe, or its code equals sCodIte ignoring case.
     * Returns null when nothing matches or the call fails. numEntDe is an int, so its text is
     * never empty, and passing "" turns the number test off, as the unit and acquisition lookups
     * do. Example: ("XIMPUE", "", "18") matches an entry whose NumEntDe is 18.
     */
    private Maetabdet getMaetabDet(String sCodTab,String sCodIte,String sNumEntDe){
        Maetabdet mtab = null;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient(context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String url = Sesion.getInstance(context).getMaetab();
        String jsonStr = sh.fetchMaetab(url ,sCodTab,"A" );
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray JsDetalle = jsonObj.getJSONObject("maestro").getJSONArray("lstDetalle");
                if (JsDetalle != null && JsDetalle.length() > 0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);
                        Maetabdet maetab = new Maetabdet();
                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                        maetab.setDesAux(BOUtil.null2blank(c.get("desAux").toString()));
                        try {
                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                        } catch (Exception ignored) {
                        }
                        // Both tests run on every entry, and a later match overwrites an earlier
                        // one.
                        String s = maetab.getNumEntDe() + "";
                        if( s.equalsIgnoreCase(sNumEntDe))
                            mtab = maetab;

                        if( maetab.getCodIte().equalsIgnoreCase(sCodIte))
                            mtab = maetab;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return mtab;
    }

    /**
     * Dismisses the progress dialog. It then either reports the failure kept in sJsonInicial or
     * builds and shows the full-size article dialog.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismiss the progress dialog
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isLoad) {
            try {
                // A proper Estado/Mensaje reply is shown as title and text. Text that isn't JSON
                // is shown raw under Error. A reply that yields no object falls to the
                // NullPointerException branch, which shows a fixed no-data message.
                JSONObject json = BOUtil.stringToJson(sJsonInicial);
                BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", sJsonInicial);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                BOUtil.alertView(context, "Validar", "No se encontraron datos para la busqueda ingresada.");
                ex.printStackTrace();
            }
        } else {
            // Cleared here because in edit mode it still holds the raw attachments response.
            sJsonInicial = "";
            alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_modal_mnto_articulos_fragments, null);
            // setView binds the views and sets the pager adapter before the dialog is created, so
            // the dialog opens fully built.
            setView(alertLayout);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(alertLayout);
            alertDialog.setTitle(null);
            alertDialog.setMessage(null);
            alertDialog.setCancelable(false);
            alert = alertDialog.create();
            alert.show();
            // The size is applied after show(), so it acts on the window that is actually shown.
            alert.getWindow().setLayout(width, height);
            // Clearing these flags lets the EditTexts inside this AlertDialog take focus and bring
            // up the soft keyboard.
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Binds the header image, the pager with its tabs and the three bottom buttons of the dialog
     * layout.
     */
    private void setView(View view) {
        imagenArticulo = (CircularImageView) view.findViewById(R.id.imagenArticulo);
        // A photo is shown only when doInBackground downloaded one; otherwise the image from the
        // layout stays.
        if (bitmapImagenArticulo != null) {
            imagenArticulo.setImageBitmap(bitmapImagenArticulo);
        }

        // Each tap creates a new viewer in madj, so the photo callbacks always reach the latest
        // viewer.
        imagenArticulo.setOnClickListener(v -> {
            madj = new mostrarAdjuntoArticulo(context, height, width, sCodArt, sCodSubAlm, sDesArt, true);
            madj.execute();
        });

        // The header image stays visible only when bEditar is true.
        if(!bEditar) {
            imagenArticulo.setVisibility(View.GONE);
        }
        titleTab = (TextView) view.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The tabs follow the pager. setupViewPager then gives the pager the one-page adapter,
        // whose instantiateItem builds the form through buildTab01.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        enviar = (Button) view.findViewById(R.id.enviar);
        cancelar = (Button) view.findViewById(R.id.cancelar);
        Button btn_new_scan = (Button) view.findViewById(R.id.btn_new_scan);
        btn_new_scan.setOnClickListener(v -> {

            // The label PDF needs a stored article, so an empty code stops here with a message.
            if(BOUtil.null2blank(sCodArt).isEmpty()){
                BOUtil.alertView(context, "Validar", "Primero debe guardar el articulo.");
                return;
            }

            new WSimprimirQR01Task(context).execute();
        });

        enviar.setOnClickListener((View v) -> {
            try {
                // bEditar is passed here, but enviarArticulo still saves a copy as a new article.
                enviarArticulo(bEditar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        cancelar.setOnClickListener((View v) -> {
            // The dialog is cancelled before the callback runs.
            alert.cancel();
            CloseEvent.cerrar();
        });
    }

    /**
     * Asks the article service to render the label PDF. Returns the raw JSON answer when its
     * Estado is OK, and "" on failure. The QR tasks call it from their background threads. The
     * body names the sub-warehouse, the article, the inventory quantity, the currency and the
     * label format, and sends SaveBD and GetTxt as false.
     */
    private String generarPDF(String bEdicion) {
        String sPDF = "";
        try {
            // Default format, replaced by the DesAux of the ForEtiqueta config when that config
            // exists.
            String sFormato = "PiEstandarNet.cProImpEti_Net";
            Maetabdet mForEtiqueta = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("ForEtiqueta");
            if(mForEtiqueta!=null)
                sFormato = BOUtil.null2blank( mForEtiqueta.getDesAux());

            int sCanInv = BOUtil.null2blank2Int(txt_canInv);
            String sTipMon = "";
            if(selected_xTipMon!=null)
                sTipMon = selected_xTipMon.getCodIte();

            // When bEdicion is "N" (in any case), no currency is sent even if one is selected. Any
            // other value sends the selected currency's code, for example "ME".
            if(BOUtil.null2blank(bEdicion).equalsIgnoreCase("N"))
                sTipMon = "";

            JSONObject oPdf = new JSONObject();
            oPdf.put("CodSubAlm", sCodSubAlm);
            oPdf.put("CodArt", sCodArt);
            oPdf.put("SaveBD", "false");
            oPdf.put("GetTxt", "false");
            oPdf.put("CanInv", sCanInv);
            oPdf.put("TipMon", sTipMon);
            oPdf.put("Tipo", "1");
            oPdf.put("comando", sFormato);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getArticuloMntRest() + "/pdfarticulo";
            HttpClient cltPDF = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            // The answer is read through getRpta. new JSONObject throws when the answer isn't
            // JSON, and the catch then leaves sPDF as "".
            Boolean rpta = cltPDF.generarPDF(url, oPdf);
            JSONObject o = new JSONObject(cltPDF.getRpta());
            if (o.getString("Estado").equalsIgnoreCase("OK")) {
                sPDF = cltPDF.getRpta();
                String otros = adjuntarPDF(o.getString("FileB64"));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return sPDF;
    }

    private String adjuntarPDF(String sFileB64) {
        return "";
    }

    /**
     * Shows the label. When isPDF is true, a non-null answer opens the viewer. Otherwise sPDF is
     * treated as an Estado/Mensaje reply and shown as an alert. An empty answer still reaches
     * abrirVisorPDF, whose JSON parse throws JSONException back to the caller.
     */
    public void mostrarPDF(boolean isPDF, String sPDF) throws JSONException {
        if(isPDF) {
            if (sPDF != null) {
                abrirVisorPDF(sPDF, false);
            }
        }
        else
        {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error..", e.getMessage());
            }
            catch (NullPointerException nullPointer)
            {
                // This branch covers an answer that doesn't parse to an object and shows the raw
                // text.
                BOUtil.alertView(context, "Error.", sPDF);
            }
        }
    }

    /**
     * Sends the prepared byte blocks to the printer through PrinterService.
     */
    public void printFormatoLstBytes(List<byte[]> byteArray){
        PrinterService.printFormatoLstBytes(this.context, byteArray);
    }

    public void printFormatoTXT(String dataImprimir){
        PrinterService.printFormatoTXT(this.context, dataImprimir);
    }

    /**
     * Returns the session's printer name after null2blank, or "" when that is empty.
     */
    public String getPrinterName() {
        String imp = BOUtil.null2blank(Sesion.getInstance(context).getPrinterName());
        String printerName = "";
        if(imp.length() > 0) {
            printerName = imp;
        }
        return printerName;
    }

    /**
     * Opens a PDF viewer dialog over a JSON answer holding FileB64 (the PDF), FileB64Txt (text for
     * the printer) and Filename. The bytes are decoded once and shared by the send, share, open
     * and print buttons. A missing FileB64 or Filename throws JSONException to the caller before
     * anything is shown.
     */
    private void abrirVisorPDF(String pdf, boolean pdfAdicional) throws JSONException {
        dialogModalBuilderPDF = new AlertDialog.Builder(this.context);
        dialogModalBuilderPDF.setTitle(null);
        dialogModalBuilderPDF.setCancelable(true);

        LayoutInflater factory = ((Activity)this.context).getLayoutInflater();
        View alertLayout = factory.inflate(R.layout.pdf_viewer_v2, null);

        final PDFView pdfView = (PDFView)alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button)alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button)alertLayout.findViewById(R.id.btnCerrar);
        final Button btnOpen = (Button)alertLayout.findViewById(R.id.btnOpen);
        final Button btnImprimir = (Button)alertLayout.findViewById(R.id.btnImprimir);
        Button btnImprimirPDF = (Button)alertLayout.findViewById(R.id.btnImprimirPDF);
        Button btnEnviar = (Button)alertLayout.findViewById(R.id.btnEnviar);

        final JSONObject oPDF = new JSONObject(pdf);
        final byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.NO_WRAP);
        // The display name is the part before the first dot: "ETQ_A100.pdf" gives "ETQ_A100", and
        // "a.b.pdf" gives "a".
        final String[] fields = oPDF.getString("Filename").split("\\.");
        // sNombrePDF also names the temp files written by the share and open buttons.
        sNombrePDF = fields[0];

        final String nombre_archivo = fields[0];
        pdfView.fromBytes(decodedString).load();

        dialogModalBuilderPDF.setView(alertLayout);
        dialogModalPDF = dialogModalBuilderPDF.create();
        dialogModalPDF.show();

        // The viewer covers the full screen width and 98% of its height; a screen 2000 pixels tall
        // gives 1960.
        int xwidth  = (1) * ((Activity)this.context).getResources().getDisplayMetrics().widthPixels;
        int xheight  = (int)(0.98 * ((Activity)this.context).getResources().getDisplayMetrics().heightPixels) ;

        // Sends the decoded PDF bytes and the base name through the messaging service, with empty
        // accompanying text.
        btnEnviar.setOnClickListener(view -> {
            WhatsappService.sendFile(this.context,decodedString,nombre_archivo,"");

        });

        btnImprimir.setOnClickListener(view1 -> {
            byte[] decodedString1;
            try {
                // FileB64Txt is decoded as text and sent to the printer. If the answer lacks that
                // key, the JSONException is only printed.
                decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);

                System.out.println("IMPRIMIR TXT");
                System.out.println(new String(decodedString1));
                printFormatoTXT(new String(decodedString1));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnImprimirPDF.setOnClickListener(view -> {
            String printerName = getPrinterName();
            // The first callback prints the PDF as raster images through PrinterService. The
            // second hands the whole JSON to the Dravalor form with the chosen printer name and size.
            printPDFComponent.showModal(this.context, printerName, rpta -> {
                try {
                    mostrarPDFService service = new mostrarPDFService(this.context);
                    List<Bitmap> lstBitmaps = service.generarBitmaps(oPDF.getString("FileB64"),nombre_archivo);
                    List<byte[]> lstBytes = new ArrayList<>();

                    for(Bitmap bitmap : lstBitmaps) {
                        Bitmap bitmap2Imp = bitmap;
                        if (rpta != null && rpta.isPRINT_WIDTH_48MM()) {
                            System.out.println("IMPRESORA 48 MM");
                            // For a 48 mm printer every page is scaled to 383 pixels wide, with
                            // the height kept in proportion. An 800 by 1200 page becomes 383 by
                            // 575, because 1200 × 383 / 800 = 574.5 rounds up. The float cast
                            // keeps that division from truncating.
                            int targetWidth = 383;

                            bitmap2Imp = Bitmap.createScaledBitmap(bitmap,
                                targetWidth,
                                        Math.round((float) bitmap.getHeight() * targetWidth / bitmap.getWidth()),
                                true);
                        }
                        byte[] impByte = service.bitmapToBytes(bitmap2Imp,false);
                        lstBytes.add(impByte);
                    }

                    System.out.println("IMPRIMIR TXT");
                    System.out.println(lstBytes.size());
                    printFormatoLstBytes(lstBytes);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {

                }
            }, printDravalor -> ImpresionDravalor.showForm(this.context, oPDF, printDravalor.getPrinterName(), printDravalor.getSize()));
        });

        btnCerrar.setOnClickListener(view1 -> {
            dialogModalPDF.cancel();
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file goes to the public Downloads folder. createTempFile adds a random part
                // to the name and needs a prefix of at least three characters; a shorter name
                // raises an exception, which the catch shows as an alert.
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File fNuevaRuta = new File("" + sNombrePDF + "");
                    fNuevaRuta.delete(); // delete the file
                    File file = File.createTempFile(
                            sNombrePDF,  /* prefix */
                            ".PDF",         /* suffix */
                            storageDir      /* directory */
                    );

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    // An empty VmPolicy replaces the current one, so no VM-policy check applies to
                    // the share that follows.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // The content URI comes from the FileProvider named by BOUtil.SDGFileProvider,
                    // which must match a provider declared for the app.
                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");
                    ((Activity)context).startActivity(Intent.createChooser(shareIntent,"Compartir"));
                }
                catch (Exception e)
                {
                    BOUtil.alertView(context,"Error",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the same file as the share button but hands it to a PDF viewer app
                // instead of a share chooser.
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                try {

                    // Removes any file at Downloads/<name>.PDF before writing. The new file's name
                    // still gets the random part from createTempFile.
                    File fNuevaRuta = new File(storageDir+"/"+sNombrePDF+".PDF");
                    fNuevaRuta.delete(); // delete the file
                    File file = File.createTempFile(
                            ""+sNombrePDF,  /* prefix */
                            ".PDF",         /* suffix */
                            storageDir      /* directory */
                    );

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    final Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileIntent.setDataAndType(mUri, "application/pdf");
                    fileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // setFlags replaces every flag set before it, so this call decides the final
                    // set. The read grant lets the viewer open the content URI.
                    fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((Activity)context).startActivity(fileIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        // Sized after show(), as with the main dialog.
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Offers the camera or the gallery for the article photo. Both start activities for a result
     * with the MANARTDET codes, so the chosen picture comes back to the hosting Activity, not to
     * this class.
     */
    private void selectImage() {
        final CharSequence[] options = { "Camara", "Galeria","Cerrar" };
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleccionar Imagen");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label needs the matching
                // branch renamed too.
                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA_MANARTDET);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity)context).startActivityForResult(intent, BOUtil.RESULT_CODE_GALERIA_MANARTDET);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the camera app writing into a new temp file. index serves both as the request code
     * and as the key createImageFile uses to record the path. Nothing happens when no camera app
     * resolves the intent or the file can't be created.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile(index);
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority string must match the app's declared FileProvider, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity)context).startActivityForResult(takePictureIntent, index);
            }
        }

    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named JPEG_<yyyyMMdd>_<HHmmss>_
     * plus the random part from createTempFile. For the two camera request codes it records the
     * path and name in currentPhotoPath1 and currentFileName1, which the crop editors and upload
     * tasks read later. Other codes leave those fields unchanged.
     */
    private File createImageFile(int index) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);

        if(index == BOUtil.RESULT_CODE_CAMERA_XSUBARTDET) {
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        }
        if(index == BOUtil.RESULT_CODE_CAMERA_MANARTDET) {
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        }
        return image;
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new MainPageAdapter());
    }

    /**
     * Builds the only pager page. It checks the keys, binds every view, sets the tab and filter
     * listeners, and then loads values in a fixed order. reset_variables clears the selections,
     * Init_Campos_Art binds the fields that Set_Values_Art then fills, and mostrarDataPaquetes
     * needs the package list and filter checkboxes already bound. The defaults for a new article
     * are written last, because reset_variables would otherwise wipe them.
     */
    private void buildTab01(){
        // Without a sub-warehouse, or in edit mode without an article code, an alert is shown and
        // the page stays unbound.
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

        // This tabs is the page's own TabLayout, separate from the dialog's tabLayout bound in
        // setView.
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

        // The margin is computed by calcularMargen and can't be typed.
        txt_margen.setFocusable(false);
        tv_valstock = (TextView) page1.findViewById(R.id.tv_valstock);
        ll_valstock = (LinearLayout) page1.findViewById(R.id.ll_valstock);

        txt_stkTot = (EditText) page1.findViewById(R.id.txt_stkTot);
        // Total stock only shows the server value; TYPE_NULL and the lack of focus block typing.
        txt_stkTot.setInputType(InputType.TYPE_NULL);
        txt_stkTot.setFocusableInTouchMode(false);
        txt_stkTot.setFocusable(false);

        txt_stkMin = (EditText) page1.findViewById(R.id.txt_stkMin);
        txt_stkMax = (EditText) page1.findViewById(R.id.txt_stkMax);
        txt_canInv = (EditText) page1.findViewById(R.id.txt_canInv);

        txt_fecInv = (EditText) page1.findViewById(R.id.txt_fecInv);
        // The inventory date can be set only through frmDateSelect.
        txt_fecInv.setInputType(InputType.TYPE_NULL);
        txt_fecInv.setFocusableInTouchMode(false);
        txt_fecInv.setFocusable(false);

        Bsq_fecInv = (Button) page1.findViewById(R.id.Bsq_fecInv);
        Bsq_fecInv.setOnClickListener(view -> {
            // BOUtil.evalBlockButton gates repeated taps, and the time of the tap is stored in
            // BOUtil.mLastBsq for the next check.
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
                // Typing filters the package list by text and refreshes the totals line. Before
                // mostrarDataPaquetes has run there is no adapter, and nothing happens.
                if(adapter_paquetes != null) {
                    adapter_paquetes.getFilter().filter(s);
                    mostrarTituloPaquetes();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both checkboxes run the same combined filter, so every change applies the two conditions
        // together.
        filtro_refint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filtrarPaquetesSinRefInt();
        });

        saldo_ckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filtrarPaquetesSinRefInt();
        });


        // Tab positions 0 to 6 match the switch below: Generales, Clases, Impuestos, Otros,
        // Tarifarios, Promociones, Paquetes.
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
                    // Each position calls the method that shows its section and hides the others.
                    // Tapping the current tab again does nothing.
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

        setTab01();
        // Clears every selection that doInBackground left. For a new article, mTabxTipUni and the
        // defaults below are what restore them.
        reset_variables();
        // Binds the lookup fields; in edit mode bEditar also locks the warehouse-type button.
        Init_Campos_Art(page1, bEditar);
        // In edit mode this starts Get_Datos_Art, which fills the form later on its own. In new
        // mode it applies the default currency and warehouse type.
        Set_Values_Art(page1, bEditar, sCodSubAlm, sCodArt);
        mostrarDataPaquetes();

        l_campos = (LinearLayout) page1.findViewById(R.id.l_campos);

        // selected_TipAlm is set here only when Set_Values_Art applied a default type for a new
        // article. Otherwise ajustarTitulo sets the title now. In edit mode, Get_Datos_Art later
        // reloads the classifiers through SetVal_TipAlmRest and calls ajustarTitulo again.
        if(selected_TipAlm != null){
            if(BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
                // Old classifier rows are removed before the reload so the fields aren't added
                // twice.
                l_campos.removeAllViews();
                new FetchClasificadoresRest(context,
                        BOUtil.null2blank(selected_TipAlm.getxTipAlm()))
                        .execute();
            }
        }else{
            ajustarTitulo();
        }

        if(mTabxTipUni != null){
            // Only a brand-new article gets the default unit; edits and copies show the stored
            // unit.
            if(!bEditar && !bCopy){
                txt_xTipUni.setText(mTabxTipUni.getDesIte());
                selected_xTipUni = mTabxTipUni;
            }
        }

        // reset_variables doesn't clear V01, TipDesAdq or Imp01, so the defaults doInBackground
        // found are still set here.
        if(!bEditar && !bCopy){
            if(selected_V01 != null)
                txt_V01.setText(selected_V01.getDesIte());
            if(selected_TipDesAdq != null)
                txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
            if(selected_Imp01 != null) {
                txt_Imp01.setText(selected_Imp01.getDesIte());
                // The tax is shown as rate and description, for example "18 % - <description>" for
                // an entry whose NumEntDe is 18.
                txt_Imp01_value.setText(selected_Imp01.getNumEntDe()+" % - "+selected_Imp01.getDesIte());
            }

        }

    }

    // Marca cada paquete como visible según los filtros de referencia interna y saldo
    public void filtrarPaquetesSinRefInt() {
        // The first pass hides every group, so a group stays hidden unless the second pass lets it
        // through.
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
                    Paquetes pq = (Paquetes)lstContainerPaq.get(s).getLstDet().get(0).getObj();
                    BOUtil.null2Double(lstContainerPaq.get(s).getLstDet().get(0).getBtn().getText().toString());
                    boolean mostrarFiltroRefInt = true;
                    boolean mostrarFiltroSaldo = true;
                    // With filtro_refint checked, only packages without an internal reference
                    // pass; with saldo_ckbox checked, only packages with a balance above 0 pass.
                    // Example: a package with RefInt "" and Saldo 0 passes the first test and
                    // fails the second, so with both boxes checked it is hidden.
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
        // adapter_paquetes must already exist, so this method can only run after
        // mostrarDataPaquetes. The filter is re-run with no text and the list is redrawn.
        adapter_paquetes.getFilter().filter(null);
        adapter_paquetes.notifyDataSetChanged();
        mostrarTituloPaquetes();
    }

    /**
     * Opens a date picker on the inventory date and writes the chosen day back as dd/MM/yyyy. The
     * current text is parsed as dd/MM/yyyy first; if that fails, it goes through quitarPuntoFecha
     * and then BOUtil.getDateFromStr.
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
            int mes = dp.getMonth();
            // DatePicker months count from 0, so one is added before building the text. Day 7,
            // month index 2 and year Y give "7/3/Y", which is written back as "07/03/Y".
            mes++;
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
            Date d1 = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            txt_fecInv.setText(fecha);
            _alert_date_time.cancel();
        });

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // Calendar months also count from 0, so they go to the picker unchanged.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DATE) + 0);

        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * Computes the margin of sale price 1 over the replacement cost as a percentage and writes it
     * rounded to two decimals. Example: price 12 and cost 10 give ((12 − 10) / 10) × 100 = 20.
     * Text that doesn't parse counts as 0.
     */
    private void calcularMargen(){
        Double venta = new Double(0);
        Double compra = new Double(0);

        try{venta = new Double(BOUtil.null2blank(txt_PreVta01));}catch(Exception e){}
        try{compra = new Double(BOUtil.null2blank(txt_CosRep));}catch(Exception e){}

        Double margen = ((venta-compra)/compra)*100;

        // A zero cost divides by zero: price 5 gives Infinity and price 0 gives NaN, and both are
        // shown as "0".
        if(margen.isInfinite() || margen.isNaN()){
            txt_margen.setText("0");
        }else{
            txt_margen.setText(Tools.redondearA(margen,2)+"");
        }
    }

    /**
     * General tab. Shows the description block and the price section with currency, price 1, cost,
     * stock validation, margin and unit, and hides the other sections.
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

        // The blanket GONE comes before the VISIBLE calls below, which switch back on only the
        // rows this tab wants. Price 2 and the public price stay hidden.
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
     * Classes tab. Shows only the classifier section and hides prices, taxes, description, margin
     * and the other panels.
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
     * Taxes tab. Several views are set twice and the later calls win, so the tax section ends
     * visible while the price section, description, classes and margin end hidden.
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
     * Other tab. Hides every section these tab methods toggle, leaving only what the layout keeps
     * outside them.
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
     * Tariffs tab. Shows only the tariff table that Get_Datos_Art draws.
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
     * Promotions tab. Shows only the promotions table that Get_Datos_Art draws.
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

    /**
     * Packages tab. Shows the package list and hides the other sections.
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
     * Shows or hides the price rows with the given visibility. Price 2 and the three factors stay
     * hidden whatever the argument.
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
     * Sets the dialog title. A real edit shows the code and description and also stores the
     * description in sDesArt; new and copied articles show the new-article title with the
     * sub-warehouse. Runs once when the page is built and again after Get_Datos_Art has filled the
     * description.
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
     * Clears the selections that reach the save body and gives the classifier lists new instances.
     * V01, TipDesAdq and the three taxes are left as they are.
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
     * Shows the count of all package groups and their summed balance, whatever the filters hide.
     * Example: balances 2.0, 0.0 and 5.5 give "Total paquetes : 3 / Total Saldo: 7.5". An empty
     * list shows only the count 0.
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
     * Creates the package adapter with three callbacks and binds it. It then runs the filters
     * once, so the list and the totals start in line with the checkboxes.
     */
    private void mostrarDataPaquetes(){
        adapter_paquetes = new ArtLstPaqueteAdapter(context,lstContainerPaq,
                (rowItem1, estado) -> {
                    if(rowItem1!=null){
                        for(BeanDocAgrupado bean : lstContainerPaq){
                            // Groups are compared by identity, so only the group object the
                            // adapter passed gets its checkboxes set to the new state.
                            if(rowItem1 == bean){
                                for(BeanItemDocAgrupado bItem : bean.getLstDet()){
                                    if(bItem.getCkbox() != null){
                                        bItem.getCkbox().setChecked(estado);
                                    }
                                }
                            }
                        }
                    }
                },
                (rowItemImp,estadoImp)->{
                    // Second callback: opens the history of the row's package. Its result callback
                    // does nothing.
                    Object obj0 = rowItemImp.getLstDet().get(0).getObj();
                    Paquetes pq0 = (Paquetes) obj0;
                    PaquetesService paquetesService0 = new PaquetesService(context);
                    paquetesService0.mostrarModalHistorico(pq0, obj ->{

                    });
                }
                ,
                (rowItemImp,estadoImp)->{
                    // Third callback: prints the label of the row's package.
                    Object obj = rowItemImp.getLstDet().get(0).getObj();
                    Paquetes paq = (Paquetes) obj;
                    ImprimirEtiquetaArticulo.imprimir(context,paq,"");
                });
        listView_paquetes.setAdapter(adapter_paquetes);
        filtrarPaquetesSinRefInt();
    }

    /**
     * Binds the article fields of the general, classes and taxes sections and hooks each search
     * button to its lookup. Fields filled by lookups are made non-focusable, so they change only
     * through a pick. The watchers on price 1 and cost keep the margin current.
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

        // While editing, the warehouse-type button is disabled and the type can't be changed.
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
                // Master-table lookups pass the table code and the filter "A". The slot argument
                // matters only for taxes.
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
                // Opens the supplier search, which fills both the code and the name fields.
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
        // The recipe code can be set only through the recipe picker and actualizaCodigoReceta.
        txt_codRec.setInputType(InputType.TYPE_NULL);
        txt_codRec.setFocusableInTouchMode(false);

        Bsq_codRec = alertLayout.findViewById(R.id.Bsq_codRec);
        Bsq_codRec.setOnClickListener(view->{
            // The picker receives the current code and the selection flag. Its result comes back
            // to the Activity under RESULT_CODE_SEL_RECETA.
            Intent iReceta = new Intent(context, LstRecetaArticuloActivity.class);
            iReceta.putExtra("CODREC", BOUtil.null2blank(txt_codRec.getText().toString()));
            iReceta.putExtra("__SELECCIONAR__","S");
            ((Activity)context).startActivityForResult(iReceta,BOUtil.RESULT_CODE_SEL_RECETA);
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
                // Clearing the price leaves the last margin in place, because blank text skips the
                // recalculation.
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

        // A new article starts active; Get_Datos_Art overwrites this when editing.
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
            // Each tax button passes its slot, 1 to 3, so the picked entry lands in the matching
            // pair of fields.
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
     * Opens a searchable list of the active entries of master table codTab and writes the picked
     * entry into the field that table feeds. The dialog is shown first, and FetchMaeTab_Rest fills
     * the list afterwards. Typing filters the loaded rows without a new query. posicion selects
     * the tax slot for XIMPUE and is ignored for the other tables.
     */
    public void mostrarVentana_MaeTab(String codTab,String codFil,int posicion){
        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        // Closing without a pick empties live_MaeTab; the selected_* fields keep their previous
        // values.
        alert.setNegativeButton("Cerrar", (dialog, which) -> {
            live_MaeTab.clear();
            dialog.cancel();
        });

        _MaeTab_alertDialog = alert.create();
        LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        // There is no server search here: the list is loaded once and filtered locally.
        btn_search.setVisibility(View.GONE);
        EditText txt_search = dialoglayout.findViewById(R.id.txt_search);
        txt_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before,int count) {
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
            // The adapter maps the clicked position to its row, which carries the Maetabdet as its
            // object.
            RowItem r = (RowItem) adapterRowItem.getItem(position1);
            Maetabdet maetab = (Maetabdet) r.getObj();

            live_MaeTab.clear();
            live_MaeTab.add(maetab);

            // Tables not listed here reach default and only close the dialog.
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
                    // XIMPUE hides the dialog itself and returns, so the hide after the switch
                    // runs only for the other tables.
                    _MaeTab_alertDialog.hide();
                    return;
                default:
                    break;
            }
            // hide() keeps the dialog object, and a new one is built on every call.
            _MaeTab_alertDialog.hide();
        });

        btn_search.setOnClickListener(view -> {
        });

        _MaeTab_alertDialog.show();
        _MaeTab_alertDialog.getWindow().setLayout(width,height);

        // Until this load finishes, the list is empty and titulo keeps its layout text.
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

        // Insertion order fixes the spinner positions 0 to 3. Get_Datos_Art relies on this when it
        // selects a stored code by position.
        lstRngConPaq.add(d0);
        lstRngConPaq.add(d1);
        lstRngConPaq.add(d2);
        lstRngConPaq.add(d3);

        return lstRngConPaq;
    }

    /**
     * Binds the sub-warehouse and code fields and fills the package-control spinner. For an edit
     * it shows the code read-only and starts Get_Datos_Art. For a new article it applies the
     * resolved default currency and warehouse type, each only once, and sets up the code field
     * from the type.
     */
    private void Set_Values_Art(View alertLayout, boolean bEditar_, String CodSubAlm_, String CodArt_) {

        txt_CodSubAlm = alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlm);
        txt_CodSubAlm.setFocusable(false);

        rl_CodArt = (RelativeLayout) alertLayout.findViewById(R.id.rl_CodArt);
        lbl_CodArt = (TextView) alertLayout.findViewById(R.id.lbl_CodArt);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);
        List<Maetabdet> lstRngConPaq = getlstRngConPaq();
        ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, lstRngConPaq);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        RngConPaq.setAdapter(adapter);

        if (bEditar_) {
            txt_CodArt.setText(CodArt_);
            txt_CodArt.setFocusable(false);

            // Loading runs in its own task, so the form stays partly empty until that task's
            // onPostExecute.
            Get_Datos_Art Art = new Get_Datos_Art(context, CodSubAlm_, CodArt_);
            Art.execute();
        } else {


            //Valores por defecto que se precargan para un articulo nuevo.
            if (m_xTipMon != null) {
                this.selected_xTipMon = m_xTipMon;
                // Cleared after use so the default isn't applied a second time.
                m_xTipMon = null;
                txt_xTipMon.setText(selected_xTipMon.getDesIte());
            }

            if (tClaDefApk != null) {
                this.live_TipAlm.clear();
                this.live_TipAlm.add(tClaDefApk);
                this.selected_TipAlm = tClaDefApk;
                tClaDefApk = null;
                txt_xTipAlm.setText(this.selected_TipAlm.getNomTipAlm());
            }

            //Una vez seleccionado el Almacen : se verifica si se permite generar Codigo de articulo Manual o Automatico
            if (this.selected_TipAlm != null) {
                // Without a warehouse type, the code field keeps its layout state until the lookup
                // sets a type.
                Habilitar_CodArt(this.selected_TipAlm.isEdiCod());
            }
        }
    }

    /**
     * Sets up the article-code field. Editing hides the code row. A new article shows it and
     * allows typing only when the warehouse type's EdiCod is true. With EdiCod false the field
     * stays empty and can't be edited, and the success message after the save reports the code
     * returned in Mensaje. For a new article the text is cleared every time a type is set.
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
           txt_CodArt.setText("");
        }
    }

    /**
     * Opens the warehouse-type lookup and loads all types at once with the empty search text. The
     * search button reloads from the server with the typed text, while typing only filters the
     * loaded rows. A pick sets the type, reloads the classifier fields for it and resets the code
     * field.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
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

            // A type with a blank code only fills the field: no classifiers are loaded and the
            // code field isn't reset.
            if (selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
                //Cargar Campos Clasificadores del tipo de almacen
                l_campos.removeAllViews();
                FetchClasificadoresRest getCampos = new FetchClasificadoresRest(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()));
                getCampos.execute();

                Habilitar_CodArt(selected_TipAlm.isEdiCod());
            }
            _TipAlm_alertDialog.hide();
        });

        btn_search.setOnClickListener(view -> {
            FetchTipAlmRest TipAlm = new FetchTipAlmRest(context, txt_search.getText().toString().trim());
            TipAlm.execute();
        });

        _TipAlm_alertDialog.show();
        _TipAlm_alertDialog.getWindow().setLayout(width, height);

        FetchTipAlmRest TipAlm = new FetchTipAlmRest(context, txt_search.getText().toString().trim());
        TipAlm.execute();
    }

    /**
     * Opens the article-type lookup the same way: a first server load with empty text, a server
     * reload from the search button, and local filtering while typing. A pick sets selected_TipArt
     * and the field text.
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
     * Opens the line lookup. Lines are loaded for the selected warehouse type, with the typed text
     * as the filter. Without a type, an error alert appears and the list stays empty.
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
     * Starts the line query only when a warehouse type with a non-empty code is selected.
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
     * Builds the save body from the form and starts PostCrearArticulos. Optional text fields and
     * unset lookups are left out rather than sent empty, while the checkboxes are always sent.
     * Nothing is sent while the description is blank, and a copy is always saved as a new article.
     */
    private void enviarArticulo(boolean bEstadoEdicion) throws JSONException {
        JSONObject jstotal = new JSONObject();
        // The company code is fixed in the body.
        jstotal.put("CodEmp", "E1");
        jstotal.put("CodArt", BOUtil.null2blank(txt_CodArt.getText().toString()));
        jstotal.put("CodSubAlm", sCodSubAlm);
        jstotal.put("CodAct1", BOUtil.null2blank(txt_codPro));
        jstotal.put("CodArtAnt1", BOUtil.null2blank(txt_CodArtAnt1));
        jstotal.put("CodArtAnt2", BOUtil.null2blank(txt_CodArtAnt2));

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

        // The spinner always holds the four fixed options, so an item is always selected.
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

        // Price 1 and price 2 are sent only when a currency is selected, under keys chosen by that
        // currency.
        if (this.selected_xTipMon != null) {
            jstotal.put("xTipMon", BOUtil.null2blank(selected_xTipMon.getCodIte()));

            // For currency ME, in any case, the prices go as PrecMe and PrecMe2; any other code
            // uses PrecMn and PrecMn2. Example: currency "me" with price 1 "12.5" adds PrecMe with
            // the value converted by StrtoNum.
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

        // Taxes are sent as the entry's NumEntDe rate, not as its code.
        if (this.selected_Imp01 != null)
            jstotal.put("Imp01", BOUtil.null2blank(selected_Imp01.getNumEntDe()));

        if (this.selected_Imp02 != null)
            jstotal.put("Imp02", BOUtil.null2blank(selected_Imp02.getNumEntDe()));

        if (this.selected_Imp03 != null)
            jstotal.put("Imp03", BOUtil.null2blank(selected_Imp03.getNumEntDe()));

        jstotal.put("FlkAct", chk_activo.isChecked());
        jstotal.put("mosweb", chk_mosweb.isChecked());
        jstotal.put("FlkVerAccDirPV", chk_FlkVerAccDirPV.isChecked());


        JSONObject detCla = new JSONObject();
        // Only classifier fields with a chosen value go into detCla, keyed by the field code.
        for (BeanCampos b : lstCampos) {
            if (BOUtil.null2blank(b.getValue()).length() > 0) {
                detCla.put(b.getCampo().getCampo(), BOUtil.null2blank(b.getValue()));
            }
        }
        jstotal.put("detCla", detCla);

        // The description is checked after the body is built. A blank description shows a toast
        // and nothing is sent.
        if (BOUtil.null2blank(txt_DesArt.getText().toString()).length() == 0) {
            Toast.makeText(context, "Ingresar Descripcion", Toast.LENGTH_SHORT).show();
        } else {
            boolean bEstadoEdicion2 = false;
            // The request is an update only when in edit mode and the article isn't a copy.
            if (bEstadoEdicion)
                bEstadoEdicion2 = true;
            if (bCopy)
                bEstadoEdicion2 = false;

            //Enviar al WS
            new PostCrearArticulos(context, jstotal.toString(), bEstadoEdicion2).execute();
        }
    }

    /**
     * Adds one classifier row for definition obj to l_campos and records it in lstCampos. The
     * row's label gets the classifier name, its button opens _busquedaClasificador for
     * _indexOfCampo, and its EditText is made read-only and kept in the BeanCampos. _indexOfCampo
     * must equal the row's position in lstCampos, which holds when rows are added in order after
     * lstCampos is cleared, as FetchClasificadoresRest does.
     */
    private void agregarCampo02(int _indexOfCampo, xSubArt obj) {
        LinearLayout l_campo = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_template_edt, null, false);
        LinearLayout l_campo01 = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_template_btn, null, false);

        int mCount = l_campo01.getChildCount();
        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);
        for (int i = 0; i < mCount; i++) {
            View mChild = l_campo01.getChildAt(i);
            // A Button or EditText placed directly in the row is also a TextView, so it would take
            // the label text.
            if (mChild instanceof TextView) {
                ((TextView) mChild).setText("" + obj.getNomSubArt());
            } else if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof Button) {
                        Button btb = (Button) mChildRL;
                        btb.setOnClickListener(view -> {
                            _busquedaClasificador(_indexOfCampo);
                        });
                    } else if (mChildRL instanceof EditText) {
                        beanDet.setEdt((EditText) mChildRL);
                        ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText) mChildRL).setFocusableInTouchMode(false);
                        ((EditText) mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // escribiendo el valor en edittext para la pre-carga de datos
        for (Maetabdet cla : list_clasif_edt) {
            // Preload for an edit: the entry whose code matches the field puts its name in the
            // EditText, and its value code becomes the value sent on save.
            if (BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())) {
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesAux()));
                beanDet.setValue(BOUtil.null2blank(cla.getDesIte()));
            }
        }
        l_campos.addView(l_campo01);
        lstCampos.add(beanDet);
    }

    /**
     * Opens the value list of classifier field _indexOfCampo; tapping a row writes the row's name
     * into the field and its CodSub as the value. The dialog also offers reload, create, bulk edit
     * of the selected rows, and photo upload for one selected row. The list loads only when a
     * warehouse type with a code is selected.
     */
    public void _busquedaClasificador(int _indexOfCampo) {
        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _list_xSubArtDet.clear();
            dialog.cancel();
        });
        _customAlertDialog = builder.create();
        // fetch custom_search_layout
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_buscar_clasificadores, selectionCursor);
        btn_update_clasificadores = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update_clasificadores.setVisibility(View.VISIBLE);
        // Reload queries the same field again for the current warehouse type. The create and
        // update tasks press this button after an OK reply.
        btn_update_clasificadores.setOnClickListener(view -> {
            if (selected_TipAlm != null && !BOUtil.null2blank(selected_TipAlm.getxTipAlm()).isEmpty())
                new getClasificadores(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()),
                        lstCampos.get(_indexOfCampo).getCampo().getCampo(),
                        _indexOfCampo)
                        .execute();
        });

        ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        // The create form receives the field's label and code.
        btnAgregarxSubArtDet.setOnClickListener(view ->
                showFrmAddxSubArtDet(
                        lstCampos.get(_indexOfCampo).getCampo().getEtique(),
                        lstCampos.get(_indexOfCampo).getCampo().getCampo()));
        ImageButton btnEditarSeleccion = (ImageButton) dialoglayout.findViewById(R.id.btn_editarSele);
        btnEditarSeleccion.setOnClickListener(view -> showFrmEditLista_xSubArtDet(_list_xSubArtDet));

        ImageButton btnFtp = (ImageButton) dialoglayout.findViewById(R.id.btn_ftp);
        btnFtp.setOnClickListener(view -> cargarAdjuntoFTP(_list_xSubArtDet));

        // The bulk-edit button is hidden when UsuarioDAO.isAdmin returns true.
        if (UsuarioDAO.getInstance(context).isAdmin(context)) {
            btnEditarSeleccion.setVisibility(View.GONE);
        }

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA DE CLASIFICADORES");

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing filters the adapter set by the latest getClasificadores run.
                adapterxSubArt.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            xSubArtDet mtab = (xSubArtDet) adapterxSubArt.getItem(position);
            lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getNomSubArt());
            lstCampos.get(_indexOfCampo).setValue(mtab.getCodSub());
            _list_xSubArtDet.clear();
            // Picking a row closes the dialog and drops the loaded rows.
            _customAlertDialog.cancel();
        });

        _customAlertDialog.show();
        // Sobreescribir las medidas de la alerta
        Window window = _customAlertDialog.getWindow();
        window.setLayout(width, height);

        if (selected_TipAlm != null && !BOUtil.null2blank(selected_TipAlm.getxTipAlm()).isEmpty()) {
            getClasificadores clasificadores = new getClasificadores(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()),
                    lstCampos.get(_indexOfCampo).getCampo().getCampo(),
                    _indexOfCampo);
            clasificadores.execute();
        }
    }

    /**
     * Form that creates a new value of classifier sXSUBART for the selected warehouse type. Code
     * and name must not be blank. The body sends the access-flag checkbox as "true" or "false"
     * together with a fixed priority. FetchSubClasificadorRest posts it and, on OK, closes this
     * form and reloads the list.
     */
    public void showFrmAddxSubArtDet(String sTitulo, String sXSUBART) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Nuevo : " + sXSUBART + " - " + sTitulo);
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);

        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_frm_nuevo_xsubartdet, ErrorAccountNumberResource);
        codigoClasificador = (EditText) dialoglayout.findViewById(R.id.codigo);
        nombreClasificador = (EditText) dialoglayout.findViewById(R.id.nombre);
        FlkVerAccDirPV = (CheckBox) dialoglayout.findViewById(R.id.FlkVerAccDirPV);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            if (codigoClasificador.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar Código de clasificador");
                return;
            }
            if (nombreClasificador.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar Nombre del clasificador");
                return;
            }
            try {
                JSONObject obj = new JSONObject();
                // selected_TipAlm must be set here; the classifier dialog loads its list only when
                // a type is selected.
                obj.put("xTipAlm", selected_TipAlm.getxTipAlm());
                obj.put("xSubArt", sXSUBART);
                obj.put("CodSub", codigoClasificador.getText().toString().trim());
                obj.put("NomSubArt", nombreClasificador.getText().toString().trim());
                obj.put("PriVisAccDirPV", "999999999");
                if (FlkVerAccDirPV.isChecked())
                    obj.put("FlkVerAccDirPV", "true");
                else
                    obj.put("FlkVerAccDirPV", "false");
                new FetchSubClasificadorRest(context, obj.toString(), sXSUBART, sTitulo).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        alertDialogCrearCla.show();
    }

    /**
     * Form that edits one classifier value. Warehouse type and code are read-only, while name,
     * priority, sub-code and the access flag can change. After a yes in the confirmation,
     * actualizarSubClasificadorRest posts the update, and an OK reply reloads the list.
     */
    public void showFrmEditxSubArtDet(xSubArtDet obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Editar : " + obj.getxSubArt() + " " + obj.getNomSubArt());
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);

        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_edit_frm_xsubartdet, ErrorAccountNumberResource);
        EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        EditText nombre = (EditText) dialoglayout.findViewById(R.id.nombre);
        CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        EditText prioridad = (EditText) dialoglayout.findViewById(R.id.prioridad);
        EditText subcodigo = (EditText) dialoglayout.findViewById(R.id.subcodigo);
        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);
        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        subcodigo.setText(obj.getSubCodigo());
        // The stored flag counts as set only when it equals TRUE ignoring case; any other text
        // leaves the box unchecked.
        if (obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE"))
            acceso_directo.setChecked(true);
        else
            acceso_directo.setChecked(false);

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            if (nombre.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar nombre");
            } else {
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle("Actualización:")
                        .setMessage("¿Desea actualizar el clasificador? ")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject objJson = new JSONObject();
                                    objJson.put("xTipAlm", obj.getxTipAlm());
                                    objJson.put("CodSub", obj.getCodSub());
                                    objJson.put("xSubArt", obj.getxSubArt());
                                    objJson.put("NomSubArt", BOUtil.null2blank(nombre));
                                    objJson.put("PriVisAccDirPV", BOUtil.null2blank(prioridad));
                                    // The SubCodigo key is added only when the field isn't blank.
                                    if (BOUtil.null2blank(subcodigo).length() > 0)
                                        objJson.put("SubCodigo", BOUtil.null2blank(subcodigo));
                                    if (acceso_directo.isChecked())
                                        objJson.put("FlkVerAccDirPv", "true");
                                    else
                                        objJson.put("FlkVerAccDirPv", "false");
                                    new actualizarSubClasificadorRest(context, objJson.toString()).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        alertDialogCrearCla.show();
    }

    /**
     * Starts a photo upload for one classifier value. Exactly one row must be selected, and it is
     * stored in item_xsubartdet_sel for the upload task. The FTP box is shown checked and locked.
     * Example: with two rows selected, the validation message appears and no dialog opens.
     */
    public void cargarAdjuntoFTP(List<xSubArtDet_Adapter> listaBE) {
        item_xsubartdet_sel = null;
        List<xSubArtDet_Adapter> lista_Sel = new ArrayList<xSubArtDet_Adapter>();
        String slstCodSub = "";
        // obteniendo la lista de articulo seleccionados
        for (xSubArtDet_Adapter item : listaBE) {
            if (item.isSelItem()) {
                slstCodSub += "," + item.getCodSub();
                lista_Sel.add(item);
                item_xsubartdet_sel = item;
            }
        }
        if (lista_Sel.isEmpty()) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar un item.");
            return;
        }
        if (lista_Sel.size() > 1) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar un item.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        AlertDialog _alertDialog = builder.create();
        LayoutInflater inflater = _alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_seleccionar_imagen, selectionCursor);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        CheckBox ck_ftp = (CheckBox) dialoglayout.findViewById(R.id.ck_ftp);
        Button btnGaleria = (Button) dialoglayout.findViewById(R.id.btnGaleria);
        Button btnCamara = (Button) dialoglayout.findViewById(R.id.btnCamara);
        ck_ftp.setChecked(true);
        ck_ftp.setEnabled(false);
        // Each button closes this chooser first. The picked image comes back to the Activity under
        // the XSUBARTDET request codes.
        btnGaleria.setOnClickListener(view -> {
            _alertDialog.cancel();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, BOUtil.RESULT_CODE_GALERIA_XSUBARTDET);
        });
        btnCamara.setOnClickListener(view -> {
            _alertDialog.cancel();
            dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA_XSUBARTDET);
        });
        btnCancelar.setOnClickListener(view -> _alertDialog.cancel());

        _alertDialog.show();
    }

    /**
     * Bulk-edits the access flag of every selected classifier value. The selected codes are shown
     * joined by commas: codes 01 and 07 build ",01,07", and substring(1) drops the leading comma
     * to give "01,07". After a yes, one object per selected row goes to
     * actualizarListaSubClasif_Rest with editar true.
     */
    public void showFrmEditLista_xSubArtDet(List<xSubArtDet_Adapter> listaBE) {
        List<xSubArtDet_Adapter> lista_Sel = new ArrayList<xSubArtDet_Adapter>();
        String slstCodSub = "";
        // obteniendo la lista de articulo seleccionados
        for (xSubArtDet_Adapter item : listaBE) {
            if (item.isSelItem()) {
                slstCodSub += "," + item.getCodSub();
                lista_Sel.add(item);
            }
        }
        if (lista_Sel.size() == 0) {
            BOUtil.alertView(context, "Validación", "No se tiene ningún item seleccionado.");
            return;
        }

        if (BOUtil.null2blank(slstCodSub).length() > 0) {
            slstCodSub = slstCodSub.substring(1);
        }

        // Title and warehouse type come from the first row of the whole list, which belongs to the
        // same classifier field as the selected rows.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Editar : " + listaBE.get(0).getxSubArt());
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);
        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_edit_lst_frm_xsubartdet, ErrorAccountNumberResource);
        EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);
        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(listaBE.get(0).getxTipAlm());
        tv_codsub.setText(slstCodSub);

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle("Actualización:")
                    .setMessage("¿Desea actualizar los clasificadores? ")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONArray lstSubJS = new JSONArray();
                                for (xSubArtDet_Adapter item : lista_Sel) {
                                    JSONObject objJson = new JSONObject();
                                    objJson.put("xTipAlm", item.getxTipAlm());
                                    objJson.put("CodSub", item.getCodSub());
                                    objJson.put("xSubArt", item.getxSubArt());
                                    if (acceso_directo.isChecked())
                                        objJson.put("FlkVerAccDirPv", "true");
                                    else
                                        objJson.put("FlkVerAccDirPv", "false");
                                    lstSubJS.put(objJson);
                                }
                                new actualizarListaSubClasif_Rest(context, lstSubJS.toString(), true).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        });
        alertDialogCrearCla.show();
    }

    /**
     * Opens the supplier search. A query needs at least three characters: "ab" shows a toast and
     * "abc" starts _fetchAnexoRest. Tapping a result writes its code and name into the supplier
     * fields and closes the dialog.
     */
    public void _busquedaAnexo() {

        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });
        _codAneAlertDialog = builder.create();
        // fetch custom_search_layout
        LayoutInflater inflater = _codAneAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, selectionCursor);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // The tapped position indexes _listAnexo directly, which holds the rows the last search
        // kept.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Anexos a = _listAnexo.get(position);
            txt_codPro.setText(a.getCodAne());
            txt_nomPro.setText(a.getNomAne());
            _listAnexo.clear();
            _codAneAlertDialog.cancel();

        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        new _fetchAnexoRest(context, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(context, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        _codAneAlertDialog.show();
        // Sobreescribir las medidas de la alerta
        Window window = _codAneAlertDialog.getWindow();
        window.setLayout(width, height);
    }
    /**
     * Opens the crop editor on the photo path held by the attachment viewer. Original and
     * Comprimir switch the preview between the source and a compressed copy, the crop buttons set
     * the frame shape, and Done crops and checks the size before passing the result on. With
     * bForce true an accepted crop goes to the header image and the viewer's F02 photo; with false
     * it goes only to the viewer's tab.
     */
    private void agregarDocumentos(boolean bForce) {

        dialogModalEdt = new AlertDialog.Builder(this.context);

        dialogModalEdt.setTitle(null);
        dialogModalEdt.setCancelable(false);

        final View alertLayout = LayoutInflater.from(this.context).inflate(R.layout.edicion_foto, null);

        // decodeFile returns null when the path can't be read, and madj must exist at this point.
        this.bmOri = BitmapFactory.decodeFile(this.madj.currentPhotoPath1);

        subtitle = (TextView)alertLayout.findViewById(R.id.subtitle);

        mCropView = (CropImageView) alertLayout.findViewById(R.id.cropImageView);

        mCropView.setBackgroundColor(0xFFFFFFFB);
        mCropView.setOverlayColor(0xAA1C181C);
        mCropView.setFrameColor(this.context.getResources().getColor(R.color.frame));
        mCropView.setHandleColor(this.context.getResources().getColor(R.color.handle));
        mCropView.setGuideColor(this.context.getResources().getColor(R.color.guide));

        mCropView.setImageBitmap(this.bmOri);

        final EditText compress = (EditText) alertLayout.findViewById(R.id.compress);
        Button buttonOriginal = (Button) alertLayout.findViewById(R.id.buttonOriginal);
        buttonOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mCropView.setImageBitmap(bmOri);
                mostrarPeso(bmOri);
            }
        });

        Button buttonComprimir = (Button) alertLayout.findViewById(R.id.buttonComprimir);
        buttonComprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Compression always starts from the original, so pressing Comprimir twice
                    // with 50 doesn't compress the image twice.
                    bmComp = bmOri;
                    // A value that isn't a number only prints the exception and leaves the preview
                    // as it was.
                    int i = Integer.parseInt(compress.getText().toString());
                    bmComp = BOUtil.compress(bmComp, i);

                    mCropView.setImageBitmap(bmComp);
                    mostrarPeso(bmComp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
            }
        });

    /*bind buttons*/
        ImageButton buttonCancel = (ImageButton) alertLayout.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> {
            bmOri = null;
            bmComp = null;
            alertModalEdt.cancel();
        });

        Button buttonFitImage = (Button) alertLayout.findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE));
        Button buttonSquare = (Button) alertLayout.findViewById(R.id.button1_1);
        buttonSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.SQUARE));

        Button button3_4 = (Button) alertLayout.findViewById(R.id.button3_4);
        button3_4.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4));

        Button button4_3 = (Button) alertLayout.findViewById(R.id.button4_3);
        button4_3.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3));

        Button button9_16 = (Button) alertLayout.findViewById(R.id.button9_16);
        button9_16.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16));

        Button button16_9 = (Button) alertLayout.findViewById(R.id.button16_9);
        button16_9.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9));

        Button buttonCustom = (Button) alertLayout.findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CUSTOM));

        Button buttonFree = (Button) alertLayout.findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FREE));

        Button buttonCircle = (Button) alertLayout.findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE));

        Button buttonShowCircleButCropAsSquare = (Button) alertLayout.findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE));

        ImageButton buttonRotateLeft = (ImageButton) alertLayout.findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));

        ImageButton buttonRotateRight = (ImageButton) alertLayout.findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        ImageButton buttonDone = (ImageButton) alertLayout.findViewById(R.id.buttonDone);
        // crop(null).execute hands the cropped bitmap to onSuccess. onError does nothing, so a
        // failed crop leaves the editor open.
        buttonDone.setOnClickListener(view -> mCropView.crop(null)
                .execute(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // Both bitmaps are released only once the crop is accepted. If the size
                        // check rejects the crop, the dialog stays open and Original and Comprimir
                        // still act on bmOri.
                        boolean isSend = true;
                        Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("MAX_ADJ");
                        // The size limit applies only when MAX_ADJ exists, is active ("1" or TRUE,
                        // ignoring case) and has a value in DesAux, which is read as megabytes.
                        if(mMAX_ADJ!=null && (mMAX_ADJ.getActivo().equalsIgnoreCase("1") || mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                                && BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0) {
                            try {
                                Double maximo = new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                cropped.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                                byte[] imageInByte = stream.toByteArray();
                                long fileSizeInBytes = imageInByte.length;
                                // The size is measured on the WEBP encoding at quality 100, and
                                // each division truncates. 1,572,864 bytes give 1536 KB and 1.5
                                // MB, which a limit of 1 rejects. 1,049,000 bytes give 1024 KB and
                                // exactly 1.0 MB, which passes.
                                Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                                Double fileSizeInMB = new Double(fileSizeInKB / 1024);

                                if (fileSizeInMB > maximo) {
                                    isSend = false;
                                    BOUtil.alertView(context, "Validar", "El adjunto supera el máximo permitido.");
                                }
                            }catch(Exception ex){}
                        }
                        if(isSend) {
                            bmOri = null;
                            bmComp = null;
                            alertModalEdt.cancel();
                            if (bForce) {
                                imagenArticulo.setImageBitmap(cropped);
                                madj.actualizaFotoF02(cropped, null);
                            }else{
                                madj.actualizaFotoTab1(cropped);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();

        alertModalEdt.show();
        alertModalEdt.getWindow().setLayout(width, height);
        mostrarPeso(bmOri);

    }

    /**
     * Uploads a finished bitmap under the given file name for the classifier row chosen in
     * cargarAdjuntoFTP.
     */
    public void cargarFotoxSubArtDet(Bitmap bitmap, String rutaArchivo) {
        new PostCrearAdjuntoBase64xSubArtDetWS(this.context, bitmap, rutaArchivo).execute();
    }

    /**
     * Crop editor for the camera or gallery photo at currentPhotoPath1, with the same buttons and
     * size limit as agregarDocumentos. An accepted crop is uploaded for the selected classifier
     * row. Because the name passed is null, the upload task names the file after
     * currentPhotoPath1.
     */
    public void editarFotoxSubArtDet() {
        dialogModalEdt = new AlertDialog.Builder(this.context);

        dialogModalEdt.setTitle(null);
        dialogModalEdt.setCancelable(false);

        final View alertLayout = LayoutInflater.from(this.context).inflate(R.layout.edicion_foto, null);

        this.bmOri = BitmapFactory.decodeFile(this.currentPhotoPath1);

        subtitle = (TextView)alertLayout.findViewById(R.id.subtitle);

        mCropView = (CropImageView) alertLayout.findViewById(R.id.cropImageView);

        mCropView.setBackgroundColor(0xFFFFFFFB);
        mCropView.setOverlayColor(0xAA1C181C);
        mCropView.setFrameColor(this.context.getResources().getColor(R.color.frame));
        mCropView.setHandleColor(this.context.getResources().getColor(R.color.handle));
        mCropView.setGuideColor(this.context.getResources().getColor(R.color.guide));

        mCropView.setImageBitmap(this.bmOri);

        final EditText compress = (EditText) alertLayout.findViewById(R.id.compress);
        Button buttonOriginal = (Button) alertLayout.findViewById(R.id.buttonOriginal);
        buttonOriginal.setOnClickListener(view -> {
            mCropView.setImageBitmap(bmOri);
            mostrarPeso(bmOri);
        });

        Button buttonComprimir = (Button) alertLayout.findViewById(R.id.buttonComprimir);
        buttonComprimir.setOnClickListener(view -> {
            try {
                bmComp = bmOri;
                int i = Integer.parseInt(compress.getText().toString());
                bmComp = BOUtil.compress(bmComp, i);

                mCropView.setImageBitmap(bmComp);
                mostrarPeso(bmComp);
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
        });

    /*bind buttons*/
        ImageButton buttonCancel = (ImageButton) alertLayout.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> {
            bmOri = null;
            bmComp = null;
            alertModalEdt.cancel();
        });

        Button buttonFitImage = (Button) alertLayout.findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE));
        Button buttonSquare = (Button) alertLayout.findViewById(R.id.button1_1);
        buttonSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.SQUARE));

        Button button3_4 = (Button) alertLayout.findViewById(R.id.button3_4);
        button3_4.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4));

        Button button4_3 = (Button) alertLayout.findViewById(R.id.button4_3);
        button4_3.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3));

        Button button9_16 = (Button) alertLayout.findViewById(R.id.button9_16);
        button9_16.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16));

        Button button16_9 = (Button) alertLayout.findViewById(R.id.button16_9);
        button16_9.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9));

        Button buttonCustom = (Button) alertLayout.findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CUSTOM));

        Button buttonFree = (Button) alertLayout.findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FREE));

        Button buttonCircle = (Button) alertLayout.findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE));

        Button buttonShowCircleButCropAsSquare = (Button) alertLayout.findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE));

        ImageButton buttonRotateLeft = (ImageButton) alertLayout.findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));

        ImageButton buttonRotateRight = (ImageButton) alertLayout.findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        ImageButton buttonDone = (ImageButton) alertLayout.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(view -> mCropView.crop(null)
                .execute(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        bmOri = null;
                        bmComp = null;
                        boolean isSend = true;

                        Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("MAX_ADJ");
                        if(mMAX_ADJ!=null && (mMAX_ADJ.getActivo().equalsIgnoreCase("1") || mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                                && BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0) {
                            try {
                                Double maximo = new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                cropped.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                                byte[] imageInByte = stream.toByteArray();
                                long fileSizeInBytes = imageInByte.length;
                                Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                                Double fileSizeInMB = new Double(fileSizeInKB / 1024);

                                if (fileSizeInMB > maximo) {
                                    isSend = false;
                                    BOUtil.alertView(context, "Validar", "El adjunto supera el máximo permitido.");
                                }
                            }catch(Exception ex){}
                        }
                        if(isSend) {
                            alertModalEdt.cancel();
                            new PostCrearAdjuntoBase64xSubArtDetWS(context, cropped, null).execute();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();

        alertModalEdt.show();
        alertModalEdt.getWindow().setLayout(width, height);
        mostrarPeso(bmOri);

    }

    /**
     * Shows the bitmap's size as WEBP at quality 100, in megabytes, in the editor subtitle.
     * Example: 2,621,440 bytes give 2560 KB and 2.5 MB, rounded to two decimals by
     * Tools.redondearA. subtitle must be bound before the call, which both editors do.
     */
    private void mostrarPeso(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
        byte[] imageInByte = stream.toByteArray();
        long fileSizeInBytes = imageInByte.length;
        Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
        Double fileSizeInMB = new Double(fileSizeInKB / 1024);

        String tam = Tools.redondearA(fileSizeInMB , 2) + " MB ";
        subtitle.setText( "Vista Previa [ " + tam + " ] ");
    }

    /**
     * Pager adapter with a single page, the article form. The page is inflated and built once and
     * then reused, so buildTab01 runs only the first time page 0 is requested.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is tituloModal, the new-article text set in the constructor.
            return tituloModal;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            switch(position)
            {
                case 0:
                    if(page1 == null) {
                        page1 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.layout_ventana_articulo, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
            }
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

    }

    /**
     * Loads the classifier fields of warehouse type xTipAlm and, in onPostExecute, adds one row
     * per field to l_campos. It runs whenever a type is picked, applied as a default or resolved
     * for an edit, and every caller empties l_campos first.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String xTipAlm;

        public FetchClasificadoresRest(Context context, String _xTipAlm) {
            mContext = context;
            xTipAlm = _xTipAlm;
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
            SiMaeUsu siMaeUsu;
            siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            this.jsonStr = sh.fetchClasif(url, xTipAlm);

            // The field lists are emptied before the answer is checked, so a failed load leaves no
            // fields.
            lstCampos.clear();
            lstItems.clear();


            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray lstCla = jsonObj.getJSONArray("lstClasificadores");

                    for (int i = 0; i < lstCla.length(); i++) {
                        JSONObject c = lstCla.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        // getString throws when a key is missing, which fails the whole load
                        // instead of skipping that field.
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        x.setOrdWeb(BOUtil.getJsonKey2String(c,"OrdWeb"));
                        x.setDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));

                        lstItems.add(x);
                    }
                    isjson = true;

                } catch (final JSONException e) {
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

            if (isjson){
                // Index i is the row's position in lstCampos, because lstCampos was emptied and
                // agregarCampo02 appends in order.
                for(int i = 0; i<lstItems.size();i++){
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }
            }

            else {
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

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
	
	/**
	 * Loads the active entries of one master table into rowItems and live_MaeTab, then shows them
	 * in list_MaeTab with a count in titulo. Rows are numbered with at least two digits, so the
	 * eighth row is "07" and the 101st is "100". For XIMPUE, the rate NumEntDe is shown in place
	 * of the code.
	 */
	public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog dialog;
		Context mContext;
		private String codTab, codFil;
		boolean isjson;
		String jsonStr;

		public FetchMaeTab_Rest(Context context, String codTab, String codFil) {
			this.mContext = context;
			this.codTab = codTab;
			this.codFil = codFil;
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
		protected Void doInBackground(Void... params) {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()), 
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			String url = Sesion.getInstance(mContext).getMaetab();
			this.jsonStr = sh.fetchMaetab(url, this.codTab, this.codFil);
			
			rowItems = new ArrayList<RowItem>();
			// live_MaeTab is refilled in the same pass, so it always matches the loaded list.
			live_MaeTab.clear();

			if (this.jsonStr != null && this.jsonStr.length() > 0) {

				try {

					int conteno = 0;
					JSONObject jsonObj = new JSONObject(this.jsonStr);
					JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if(jsMaestro != null)
					{
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					
					if (JsDetalle != null && JsDetalle.length() > 0) {

						for (int i = 0; i < JsDetalle.length(); i++) {

							JSONObject c = JsDetalle.getJSONObject(i);
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
							maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
							
							try {
								maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
							} catch (Exception e) {
								
							}
							
							live_MaeTab.add(maetab);
							
							RowItem item = new RowItem(String.format("%02d", conteno), R.drawable.icon_user,
									maetab.getCodIte(),
									maetab.getDesIte(), "0");
							
							// Tax rows show the rate in the code column, for example "18" for
							// NumEntDe 18.
							if(this.codTab.toUpperCase().equals("XIMPUE"))
							{
								item = new RowItem(String.format("%02d", conteno), R.drawable.icon_user,
										String.valueOf(maetab.getNumEntDe()),
										maetab.getDesIte(), "0");
							}
							
							item.setObj(maetab);
							rowItems.add(item);
							conteno++;

						}

						this.isjson = true;

					} else {
						// An answer with no entries counts as a failure and shows the server's
						// message.
						this.isjson = false;
					}

				} catch (JSONException e) {

					this.isjson = false;

				}

			}

			else {
				this.isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			/**
			 * Updating parsed JSON data into ListView
			 * */

			if (dialog.isShowing())
				dialog.dismiss();

			if (this.isjson) {

				adapterRowItem = new CustomBaseAdapter(mContext,rowItems);
				list_MaeTab.setAdapter(adapterRowItem);
				
				// titulo is the title view of the last lookup dialog opened.
				titulo.setText("LISTA DE [ " + rowItems.size()+ " ] REGISTROS :");
				
		
			}

			else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(this.jsonStr);
					BOUtil.alertView(mContext,
							json.getString("Estado"),
							json.getString("Mensaje")); 
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", this.jsonStr); 
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados"); 
					ex.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Reads one article, identified by sub-warehouse and article code, from the article REST
	 * service. It fills the outer selections, the tax fields and artEdicion.
	 * Copies the article values held in its fields into the form once the load has finished. The
	 * string fields start as "" and the flags start as false, so values that are never set clear
	 * the form rather than keep the old text.
	 */
	public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		
		private String codSubAlm, codArt;
		
		private boolean isjson;
		private String jsonStr;
		
		private String xTipAlm ="";
		private String TipArt =""; 
		private String CodMod ="";
		private String xEstArt ="";
		private String xEstArt_Des ="";
		private String xTipUni ="";
		private String xTipUni_Des ="";
		private String DesArt ="";
		private String sRngConPaq ="";
		private String DetArt ="";
		private String CodRec ="";
		private String xTipMon ="";
		private String xTipMon_Des ="";
		
		private String PreVta01 ="";
		private String PreVta02 ="";
		private String PreVtaPub ="";
		
		private String Fac001 ="";
		private String Fac002 ="";
		private String Fac003 ="";
		
		private String CosRep ="";
		
		/**
		 * Validation flags of the article; each is true only when the stored text equals TRUE
		 * ignoring case.
		 */
		private boolean ValStock = false;
		private boolean ValUbi = false;
		private boolean ValSer = false;
		private boolean ValLot = false;
		
		private String V01 ="";
		private String V01_Des ="";
		
		private String TipDesAdq ="";
		private String TipDesAdq_Des ="";
		
		private String Imp01 ="";
		private String Imp01_Des ="";
		
		private String Imp02 ="";
		private String Imp02_Des ="";
		
		private String Imp03 ="";
		private String Imp03_Des ="";

		private String sCodArtAnt1 = "";
		private String sCodArtAnt2 = "";
		private String sStkTot = "";
		private String sStkMin = "";
		private String sStkMax = "";
		
		private String sCanInv = "";
		private String sFecInv = "";
		
		private boolean mosweb = false;
		private boolean FlkVerAccDirPV = false;
		

		public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
			this.mContext = context;
			this.codSubAlm = codSubAlm;
			this.codArt = codArt;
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
		protected Void doInBackground(Void... params) {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()), 
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
			this.jsonStr = sh.fetchDatos_Articulo(url, this.codSubAlm, this.codArt);

			if (this.jsonStr != null && this.jsonStr.length() > 0) {

				try {
					//ARRAY CABECERA
					JSONObject jsonObj = new JSONObject(this.jsonStr);
					JSONArray oTabDoc = jsonObj.getJSONArray("tabdoc");
					
					// Each row overwrites the values read before it, so the last row is the one
					// shown.
					for (int i = 0; i < oTabDoc.length(); i++) {
						
						JSONObject art = oTabDoc.getJSONObject(i);
						
						// FlkAct, MosWeb and FlkVerAccDirPV change only on an explicit True or
						// False, ignoring case; any other text leaves the current value.
						if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("False"))
						{
							FlkAct = false;
							
						}else if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("True"))
						{
							FlkAct = true;
						}

						if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("False"))
						{
							mosweb = false;
						}else if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("True"))
						{
							mosweb = true;
						}
						
						if(BOUtil.getJsonKey2String(art, "FlkVerAccDirPV").equalsIgnoreCase("False"))
						{
							FlkVerAccDirPV = false;
						}else if(BOUtil.getJsonKey2String(art, "FlkVerAccDirPV").equalsIgnoreCase("True"))
						{
							FlkVerAccDirPV = true;
						}
						
						this.xTipAlm = BOUtil.null2blank(art.getString("xTipAlm"));
						this.TipArt =  BOUtil.null2blank(art.getString("xTipArt"));
						this.CodMod = BOUtil.null2blank(art.getString("CodMod"));
						this.sCodArtAnt1 = BOUtil.null2blank(art.getString("CodArtAnt1"));
						this.sCodArtAnt2 = BOUtil.null2blank(art.getString("CodArtAnt2"));
						
						this.sStkTot = BOUtil.getStrJsonObject(art,"StkTot");
						this.sStkMin = BOUtil.getStrJsonObject(art,"StkMin");
						this.sStkMax = BOUtil.getStrJsonObject(art,"StkMax");
						
						this.sCanInv = BOUtil.getStrJsonObject(art,"caninv");
						this.sFecInv = BOUtil.getStrJsonObject(art,"fecinv");
						// The date keeps its first space-separated part and pads day and month to
						// two digits: "3/7/<year> 10:15:00" becomes "03/07/<year>".
						if(this.sFecInv.length()>0){
							String[] part = this.sFecInv.split(" ");
							String[] partFecha = part[0].split("/");
							String strdia = String.format("%02d", Integer.parseInt((partFecha[0])));
							String strmes = String.format("%02d", Integer.parseInt((partFecha[1])));
							String stranio = partFecha[2];
							this.sFecInv = strdia + "/" + strmes + "/" + stranio;
						}
						
						this.xEstArt =   BOUtil.null2blank(art.getString("xEstArt"));
						this.xEstArt_Des =  BOUtil.null2blank(art.getString("xEstArt_Des"));
						
						// Each selection is rebuilt from its code and description, so the form can
						// show it and send the code without another lookup.
						if(!this.xEstArt.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xEstArt);
							maetab.setDesIte(this.xEstArt_Des);
							
							selected_xEstArt = maetab;
							
						}
						
						this.xTipUni = BOUtil.null2blank(art.getString("xTipUni"));
						this.xTipUni_Des = BOUtil.null2blank(art.getString("xTipUni_Des"));
						
						if(!this.xTipUni.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xTipUni);
							maetab.setDesIte(this.xTipUni_Des);
							
							selected_xTipUni = maetab;
							
						}
						
						this.DesArt = BOUtil.null2blank(art.getString("DesArt"));
						this.DetArt = BOUtil.getJsonKey2String(art, "DetArt");
						this.sRngConPaq = BOUtil.null2blank(art.getString("RngConPaq"));
						this.CodRec = BOUtil.null2blank(art.getString("CodRec")); 
					
						String xCodSubArt = "";
						// Reads CodSub01 to CodSub40: xy 5 gives "05", the key CodSub05 and the
						// item code XSUBART05. getString throws when a key is missing, so the
						// response must carry all forty CodSub keys, plus NomSubArtnn for each one
						// that has a value.
						for(int xy= 1; xy <= 40 ; xy ++ )
						{
							xCodSubArt = String.format("%02d", xy);
							
							if(BOUtil.null2blank(art.getString("CodSub" + xCodSubArt)).length() > 0)
							{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte("XSUBART" + xCodSubArt);
							maetab.setDesIte(BOUtil.null2blank(art.getString("CodSub" + xCodSubArt)));
							maetab.setDesAux(BOUtil.null2blank(art.getString("NomSubArt" + xCodSubArt)));
							// list_clasif_edt is filled before onPostExecute starts
							// SetVal_TipAlmRest, whose classifier reload reads it to preload the
							// fields.
							list_clasif_edt.add(maetab);
							}
						}

						//LOS PRECIOS SE DESERIALIZAN DE ACUERDO A LA MONEDA.
						this.xTipMon = BOUtil.null2blank(art.getString("xTipMon"));
						this.xTipMon_Des = BOUtil.null2blank(art.getString("xTipMon_Des"));
						
						if(!this.xTipMon.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xTipMon);
							maetab.setDesIte(this.xTipMon_Des);
							
							selected_xTipMon = maetab;
							
						}
						
						// For currency ME, in any case, the prices come from PrecMe and PrecMe2,
						// otherwise from PrecMn and PrecMn2; both are rounded to two decimals.
						if(this.xTipMon.toUpperCase().equals("ME"))
						{
							this.PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMe"),2));
							this.PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMe2"),2));
							
						}else{
							this.PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMn"),2));
							this.PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMn2"),2));
							
						}
						// Public price, factors and cost are shown as read, without rounding.
						this.PreVtaPub= String.valueOf(BOUtil.getJsonKey2Double(art,"PreVtaPub"));
						
						this.Fac001= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac001"));
						this.Fac002= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac002"));
						this.Fac003= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac003"));
						
						this.CosRep= String.valueOf(BOUtil.getJsonKey2Double(art,"CosRep"));
						
						this.ValStock= BOUtil.getJsonKey2String(art, "ValStk").equalsIgnoreCase("TRUE") ? true : false;
						this.ValUbi= BOUtil.getJsonKey2String(art, "FlaValUbi").equalsIgnoreCase("TRUE") ? true : false;
						this.ValSer= BOUtil.getJsonKey2String(art, "FlaValSer").equalsIgnoreCase("TRUE") ? true : false;
						this.ValLot= BOUtil.getJsonKey2String(art, "FlaValLot").equalsIgnoreCase("TRUE") ? true : false;
						
						// With location validation on, the article's packages are also requested
						// through ArticuloService with codDoc.
						if(this.ValUbi)
						{
							ArticuloService oArtSrv = new ArticuloService(this.mContext);
							oArtSrv.getPaquetesRestWS(BOUtil.null2blank(codDoc),this.codSubAlm,this.codArt);
						}
						
						this.V01= BOUtil.getJsonKey2String(art, "V01");
						this.V01_Des = BOUtil.getJsonKey2String(art, "V01_Des");
						
						if(!this.V01.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.V01);
							maetab.setDesIte(this.V01_Des);
							
							selected_V01 = maetab;
						}
						
						this.TipDesAdq= BOUtil.getJsonKey2String(art, "TipDesAdq");
						this.TipDesAdq_Des = BOUtil.getJsonKey2String(art, "TipDesAdq_Des");

						if(!this.TipDesAdq.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.TipDesAdq);
							maetab.setDesIte(this.TipDesAdq_Des);
							
							selected_TipDesAdq = maetab;
						}
						
						// Tax rates are rounded to whole numbers. String.valueOf never yields an
						// empty string, so a slot is filled only when its description is
						// non-empty. The rate also becomes the entry's NumEntDe, which is the
						// value sent on save.
						this.Imp01= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp01"),0));
						this.Imp01_Des = BOUtil.getJsonKey2String(art, "Imp01_Des");
						
						if(!this.Imp01.isEmpty() & !this.Imp01_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp01);
							maetab.setDesIte(this.Imp01_Des);
							double dnum = new Double(Imp01);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp01 = maetab;
						}
						
						this.Imp02= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp02"),0));
						this.Imp02_Des = BOUtil.getJsonKey2String(art, "Imp02_Des");
						
						if(!this.Imp02.isEmpty() & !this.Imp02_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp02);
							maetab.setDesIte(this.Imp02_Des);
							double dnum = new Double(this.Imp02);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp02 = maetab;
							
						}
						
						this.Imp03= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp03"),0));
						this.Imp03_Des = BOUtil.getJsonKey2String(art, "Imp03_Des");
						
						if(!this.Imp03.isEmpty() & !this.Imp03_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp03);
							maetab.setDesIte(this.Imp03_Des);
							double dnum = new Double(this.Imp03);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp03 = maetab;
							
						}
						
					}
					
					// artEdicion takes the currency of the last row, and its promotions and
					// tariffs are fetched here on the background thread.
					artEdicion = new Articulos();
					artEdicion.setCodArt(this.codArt);
					artEdicion.setCodSubAlm(this.codSubAlm);
					artEdicion.setxTipMon(this.xTipMon);
					
					ArticuloService srvArt=new ArticuloService(context);				
					artEdicion.setLstPromo(srvArt.getPromocionesWS(artEdicion.getCodSubAlm(),
							artEdicion.getCodArt()));
					
					// A failing tariff request is swallowed, and the article is left without
					// tariffs.
					try {
						artEdicion.setLstTarif(srvArt.getTarifarioWS(artEdicion.getCodArt(),this.xTipMon,null));
					} catch (Exception e) {
					}
					
					

					this.isjson = true;
					

				} catch (JSONException e) {

					this.isjson = false;
					// The parser's message replaces the answer, so onPostExecute shows it as raw
					// text.
					this.jsonStr = e.getLocalizedMessage();
				}

			}

			else {
				this.isjson = false;
			}
			
			

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			// Warehouse type, article type and line are resolved by separate tasks that fill their
			// fields later. The warehouse-type task also reloads the classifier fields.
			if (isjson) {
				if (!xTipAlm.isEmpty()) new SetVal_TipAlmRest(mContext, xTipAlm).execute();
				if (!TipArt.isEmpty()) new SetVal_TipArtRest(mContext, TipArt).execute();
				if (!xTipAlm.isEmpty() && !CodMod.isEmpty()) new SetVal_CodModRest(mContext, xTipAlm, CodMod).execute();
				if (selected_xEstArt != null) txt_xEstArt.setText(selected_xEstArt.getDesIte());
				if (selected_xTipUni != null) txt_xTipUni.setText(selected_xTipUni.getDesIte());
				// Every field is written even when the stored value is empty, so each field shows
				// exactly the loaded article.
				chk_activo.setChecked(FlkAct);
				chk_mosweb.setChecked(mosweb);
				chk_FlkVerAccDirPV.setChecked(FlkVerAccDirPV);
				txt_CodArtAnt1.setText(BOUtil.null2blank(sCodArtAnt1));
				txt_CodArtAnt2.setText(BOUtil.null2blank(sCodArtAnt2));
				txt_stkTot.setText(BOUtil.null2blank(sStkTot));
				txt_stkMin.setText(BOUtil.null2blank(sStkMin));
				txt_stkMax.setText(BOUtil.null2blank(sStkMax));
				txt_canInv.setText(BOUtil.null2blank(sCanInv));
				txt_fecInv.setText(BOUtil.null2blank(sFecInv));
				txt_DesArt.setText(DesArt);
				detart.setText(DetArt);
				txt_codRec.setText(CodRec);
				if (selected_xTipMon != null) txt_xTipMon.setText(selected_xTipMon.getDesIte());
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
				chk_ValLot.setChecked(ValLot);
				if (selected_V01 != null) txt_V01.setText(selected_V01.getDesIte());
				if (selected_TipDesAdq != null) txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
				if (selected_Imp01 != null) {
					txt_Imp01.setText(selected_Imp01.getDesIte());
					txt_Imp01_value.setText(String.valueOf(selected_Imp01.getNumEntDe()) + " % - " + selected_Imp01.getDesIte());
				}
				if (selected_Imp02 != null) {
					txt_Imp02.setText(selected_Imp02.getDesIte());
					txt_Imp02_value.setText(String.valueOf(selected_Imp02.getNumEntDe()) + " % - " + selected_Imp02.getDesIte());
				}
				if (selected_Imp03 != null) {
					txt_Imp03.setText(selected_Imp03.getDesIte());
					txt_Imp03_value.setText(String.valueOf(selected_Imp03.getNumEntDe()) + " % - " + selected_Imp03.getDesIte());
				}
				// Runs after the description and prices are set, so the title and margin use the
				// loaded values.
				ajustarTitulo();
				calcularMargen();
				ArticuloService artSer = new ArticuloService(context);
				// Draws promotions and tariffs into their tables. The promotion selection callback
				// does nothing.
				artSer.dibujarPromociones(0.00, tableLayoutDet, artEdicion, lstSel -> {});
				artSer.dibujarTarifario(tableLayoutDetTarif, artEdicion);
				// Selects the spinner option whose code matches the stored value; each option's
				// index in getlstRngConPaq is its spinner position.
				if (BOUtil.null2blank(sRngConPaq).length() > 0) {
					int contador = 0;
					List<Maetabdet> lstRngConPaq= getlstRngConPaq();
					for (Maetabdet maetabdet : lstRngConPaq) {
						if (maetabdet.getCodIte().equalsIgnoreCase(BOUtil.null2blank(sRngConPaq))) {
							RngConPaq.setSelection(contador);
						}
						contador++;
					}
				}
				// A copy drops the code so the save creates a new article.
				if (bCopy) {
					txt_CodArt.setText("");
					txt_CodArt.setFocusable(true);
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}

		

	}

	/**
	 * Loads the warehouse types matching xtipAlm for the lookup list, refilling rowItems and
	 * live_TipAlm. It installs a new shared adapter on list_TipAlm. A failure shows the server's
	 * Estado and Mensaje, or a fallback message, with a zero count.
	 */
	public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipAlm;
		private ProgressDialog dialog;

		public FetchTipAlmRest(Context mContext, String xtipAlm) {
			this.mContext = mContext;
			this.xtipAlm = xtipAlm;
			dialog = new ProgressDialog(mContext);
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
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "/obtenertiposalmacen";
			jsonStr = sh.fetchClasif(url, xtipAlm);
			rowItems = new ArrayList<RowItem>();
			live_TipAlm.clear();
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						TipAlm tip_alm = new TipAlm();
						tip_alm.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
						tip_alm.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
						tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(c, "NomTipAlm"));
						tip_alm.setDesAux(BOUtil.getJsonKey2String(c, "DesAux"));
						tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(c, "EdiCod"));
						live_TipAlm.add(tip_alm);
						String codigo = BOUtil.getJsonKey2String(c, "xTipAlm");
						String nombre = BOUtil.getJsonKey2String(c, "NomTipAlm");
						// Each row shows the type's code and name and carries the TipAlm as its
						// object.
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, codigo, nombre, "0");
						item.setObj(tip_alm);
						rowItems.add(item);
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();

			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_TipAlm.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same pattern for article types with the typed filter, filling list_TipArt.
	 */
	public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipArt;
		private ProgressDialog dialog;

		public FetchTipArtRest(Context mContext, String xtipArt) {
			this.mContext = mContext;
			this.xtipArt = xtipArt;
			dialog = new ProgressDialog(mContext);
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
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "obtenertiposarticulo";
			jsonStr = sh.fetchTipoArticulo(url, xtipArt);
			rowItems = new ArrayList<RowItem>();
			live_TipArt.clear();
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						TipArt tip_art = new TipArt();
						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
						tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));
						live_TipArt.add(tip_art);
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, tip_art.getxTipArt(), tip_art.getNomTipArt(), "0");
						item.setObj(tip_art);
						rowItems.add(item);
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_TipArt.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same pattern for the lines of warehouse type xtipAlm, with codMod as the filter text,
	 * filling list_CodMod.
	 */
	public class FetchCodModRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipAlm;
		private String codMod;
		private ProgressDialog dialog;

		public FetchCodModRest(Context mContext, String xtipAlm, String codMod) {
			this.mContext = mContext;
			this.xtipAlm = xtipAlm;
			this.codMod = codMod;
			dialog = new ProgressDialog(mContext);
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
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "obtenerlineas";
			// fetchLineasArticulos receives the warehouse type and the search text, which is "" on
			// the first load.
			jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);
			rowItems = new ArrayList<RowItem>();
			live_CodMod.clear();
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						ArtMod art_mod = new ArtMod();
						art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
						art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
						art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						live_CodMod.add(art_mod);
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, art_mod.getCodMod(), art_mod.getDesMod(), "0");
						item.setObj(art_mod);
						rowItems.add(item);
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_CodMod.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Saves the article body. An edit is sent with putJson to actualizararticulo, and a new
     * article or a copy with postPaquetes to nuevoarticulo. The client's boolean result and raw
     * answer decide what the user sees.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;

        private String rpta = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        /**
         * Shadows the outer bEditar; here it holds the already resolved update flag.
         */
        private boolean bEditar = false;
        PostCrearArticulos(Context context, String jsonpost, boolean bEditar) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bEditar = bEditar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89),"0");

            // Example: with the update flag true, the address is the service path plus
            // "actualizararticulo".
            String servicio = Sesion.getInstance(context).getArticuloMntRest() + (this.bEditar ? "actualizararticulo" : "nuevoarticulo");
            if ( this.bEditar)
            {
                isSent = cliente.putJson(servicio, jsonpost);
            }
            else
            {
                isSent = cliente.postPaquetes(servicio, jsonpost);
            }

            rpta =cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (isSent) {
                try {
                    // The send button is hidden at once, so this dialog can't submit the same form
                    // again.
                    enviar.setVisibility(View.GONE);
                    JSONObject obj = BOUtil.stringToJson(rpta);

                    String mensaje;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                     // A create reports the returned Mensaje as the new article's code.
                     if ( this.bEditar) { mensaje = "Se actualizó el artículo con éxito."; }
                     else { mensaje ="El artículo se creó con éxito. Código: " + obj.getString("Mensaje"); }
                           dialog.setTitle("Mensaje")
                            .setMessage( mensaje )
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    // OK closes the main dialog and then runs the caller's
                                    // ClickEvent.
                                    alert.cancel();
                                    ClickEvent.click();
                                }
                            }).show();
                }
                catch (JSONException e1) {e1.printStackTrace(); }
            } else {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    // A failure shows Estado and Mensaje; if the answer can't be read, it is
                    // appended to a generic error text.
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                }
                catch ( Exception e) {
                    BOUtil.alertView(context, "Error...","Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Loads the values of classifier xSubArt for warehouse type xTipAlm, ordered by PriVisAccDirPV
     * ascending, into _list_xSubArtDet and binds them to listAnexo. The adapter gets an edit
     * callback that opens showFrmEditxSubArtDet, and a select callback that copies the row's
     * selection flag into the list.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private boolean isjson = false;
        private int _indexOfCampo;
        private String jsonStr ;
        private Context mContext;
        private String xTipAlm;
        private String xSubArt;

        public getClasificadores(Context context, String xTipAlm, String xSubArt, int indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = indexOfCampo;
            this.dialog = new ProgressDialog(context);
        }
        private ProgressDialog dialog;
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            // The fourth argument is empty and the fifth is the sort clause sent with the request.
            jsonStr = sh.fetchSubClasifOrder(url, xTipAlm, xSubArt,"", "PriVisAccDirPV asc");
            Log.d("obtenersubclasificadores", url);
            Log.d("obtenersubclasificadores", xTipAlm);
            Log.d("obtenersubclasificadores", xSubArt);
            Log.d("obtenersubclasificadores", BOUtil.null2blank(jsonStr));

            // The list is emptied before the answer is checked, so a failed load shows an empty
            // list.
            _list_xSubArtDet.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject rptaJson=new JSONObject(jsonStr);
                    JSONArray tabDocs = rptaJson.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        xSubArtDet_Adapter m = new xSubArtDet_Adapter();
                        m.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        m.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
                        m.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
                        m.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
                        m.setSubCodigo(BOUtil.getJsonKey2String(c, "SubCodigo"));
                        m.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
                        m.setPriVisAccDirPV(BOUtil.getJsonKey2String(c, "PriVisAccDirPV"));
                        m.setDesAux2(BOUtil.getJsonKey2String(c, "DesAux2"));
                        _list_xSubArtDet.add(m);
                    }
                    this.isjson = true;
                }
                catch (final JSONException e)
                {
                    this.isjson =false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                this.isjson =false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (this.isjson) {
                adapterxSubArt = new ClasificadoresAdapter(mContext, _list_xSubArtDet,
                        obj -> { //click editar.
                            if (obj != null) {
                                showFrmEditxSubArtDet((xSubArtDet) obj);
                            }
                        }, objEdit -> { //Click seleccionar
                            if (objEdit != null)
                            {
                                int total = _list_xSubArtDet.size();
                                xSubArtDet_Adapter objSel = (xSubArtDet_Adapter) objEdit;

                                // The first row with the same classifier and code gets the
                                // selection flag, and then the list is redrawn.
                                for (int x = 0; x < total; x++)
                                {
                                    xSubArtDet obj = _list_xSubArtDet.get(x);
                                    if ( obj.getxSubArt().equalsIgnoreCase(objSel.getxSubArt())
                                            && obj.getCodSub().equalsIgnoreCase(objSel.getCodSub()))
                                    {
                                        _list_xSubArtDet.get(x).setSelItem(objSel.isSelItem());
                                        break;
                                    }
                                }

                                adapterxSubArt.notifyDataSetChanged();
                            }
                        });
                listAnexo.setAdapter(adapterxSubArt);
            }
            else {
                // On failure an empty adapter still replaces the old one, so stale rows disappear.
                adapterxSubArt = new ClasificadoresAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
                titulo.setText("LISTA DE CLASIFICADORES : [ 0 ]");
                // A parser message or server reply is shown; with no answer at all, the no-results
                // message appears.
                if ( BOUtil.null2blank(jsonStr).length() > 0) {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }
                    catch (JSONException ex) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                    catch  (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Error" ,"No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }
                else {
                    BOUtil.alertView(mContext, "Error" ,"No se encontraron resultados");
                }

            }
        }
    }
    /**
     * Uploads a photo for the classifier value in item_xsubartdet_sel to
     * GuardarAdjuntoFTPxSubArtDet, passing the article code and sub-warehouse to the client. The
     * body holds the row's warehouse type, classifier and code, plus an Adjunto with the file name
     * and the Base64 image. After a successful send, the camera temp file at currentPhotoPath1 is
     * deleted and the path fields are reset.
     */
    private class PostCrearAdjuntoBase64xSubArtDetWS extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private Bitmap bitmap;
        private boolean isSent = false;
        private String rpta = "";

        PostCrearAdjuntoBase64xSubArtDetWS(Context context, Bitmap bitmap, String fileName) {
            this.context = context;
            this.bitmap = bitmap;
            this.name = fileName;
            this.dialog = new ProgressDialog(context);
        }

        private String name = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try
            {
                String nomArc = name;
                // With no name given, the file name comes from currentPhotoPath1: a path ending in
                // JPEG_x_123.jpg sends "JPEG_x_123.jpg".
                if (nomArc == null) {
                    File f = new File(currentPhotoPath1);
                    nomArc = f.getName();
                }

                oArticulo.put("xTipAlm", BOUtil.null2blank(item_xsubartdet_sel.getxTipAlm()));
                oArticulo.put("xSubArt", BOUtil.null2blank(item_xsubartdet_sel.getxSubArt()));
                oArticulo.put("CodSub", BOUtil.null2blank(item_xsubartdet_sel.getCodSub()));

                JSONObject oAdjunto = new JSONObject();
                oAdjunto.put("NomArc", nomArc );
                oAdjunto.put("ArcBase64", BOUtil.getBase64String(this.bitmap) );
                oArticulo.put("Adjunto", oAdjunto);
            }
            catch (JSONException e) {
                return null;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");

            String Url = Sesion.getInstance(context).getArticuloMntRest() + "GuardarAdjuntoFTPxSubArtDet";
            isSent = cliente.postAdjuntoArticulos(Url, oArticulo.toString(), sCodArt, sCodSubAlm);
            rpta =cliente.getRpta();

            if (isSent) {

                try {
                    // Deletion runs only after a successful send, and a missing file is skipped.
                    File fdelete = new File(currentPhotoPath1);
                    if (fdelete.exists()) {
                        if (fdelete.delete()) {
                            System.out.println("file Deleted :" + currentPhotoPath1);
                        } else {
                            System.out.println("file not Deleted :" + currentPhotoPath1);
                        }
                    }
                }catch (Exception e){}

                currentPhotoPath1 ="";
                currentFileName1 ="";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent)
            {
                JSONObject obj = BOUtil.stringToJson(rpta);
                // Even a sent request reports the server's message unless Mensaje is OK.
                if (BOUtil.getJsonKey2String(obj,"Mensaje").equalsIgnoreCase("OK")){
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), "El adjunto se registro con éxito." );
                }
                else{
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), BOUtil.getJsonKey2String(obj,"Mensaje"));
                }
            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), BOUtil.getJsonKey2String(obj,"Mensaje"));
                }
                catch ( Exception e)
                {
                    BOUtil.alertView(context, "Error...","Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Creates a classifier value by posting body to crearsubclasificadores. A reply whose Estado
     * is ERROR counts as a failure even when the post itself succeeded. On OK it closes the create
     * form and presses the reload button of the open classifier dialog; other replies are shown
     * with the classifier title.
     */
    public class FetchSubClasificadorRest extends AsyncTask<Void, Void, Void> {
        private boolean isjson = false;
        private String rpta ;
        private String url ;
        private ProgressDialog dialog;
        private Context mContext;
        private String body ;
        private String clasificador ;
        private String sTitulo ;

        public FetchSubClasificadorRest(Context context, String body, String sClasificador, String sTitulo) {
            this.mContext = context;
            this.body = body;
            this.clasificador = sClasificador;
            this.sTitulo = sTitulo;
            this.dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            this.url = Sesion.getInstance(mContext).getArticuloMntRest() + "crearsubclasificadores";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            this.isjson = sh.postPaquetes(url, body);

            this.rpta = sh.getRpta();

            try {
                JSONObject json = new JSONObject(rpta);
                if ( json.getString("Estado").equalsIgnoreCase("ERROR")) {
                    isjson = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                try {

                    JSONObject oRpta = new JSONObject(rpta);
                    if (oRpta.getString("Estado").equals("OK") ) {
                        // btn_update_clasificadores is bound by _busquedaClasificador, which is
                        // open whenever this form can be reached.
                        alertDialogCrearCla.cancel();
                        dialog.cancel();
                        // reload the classifier list
                        btn_update_clasificadores.callOnClick();
                    }
                    else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado")+" creando "+sTitulo, json.getString("Mensaje"));
                        }
                        catch (JSONException ex) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            ex.printStackTrace();
                        }
                        catch  (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error creando "+sTitulo ,"No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                }
                catch (JSONException e) { e.printStackTrace(); }
            }
            else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext,json.getString("Estado") + " creando "+ sTitulo , json.getString("Mensaje"));
                }
                catch (JSONException ex) {
                    BOUtil.alertView(mContext, "Error creando " + sTitulo, rpta);
                    ex.printStackTrace();
                }
                catch  (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error creando "+sTitulo ,"No se encontraron resultados.. ");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds and shows the article's label PDF. The background step reads the attachment list for
     * QR01 rows and then asks generarPDF for the PDF, passing ADJ_ARTICULO's param3 as the
     * currency switch. onPostExecute opens the viewer, or shows rpta when the list couldn't be
     * read.
     */
    private class WSimprimirQR01Task extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String rpta = "";
        private Boolean isPDF = false;
        private SdgObj obj;
        private ProgressDialog dialog;
        private String pdfStr;

        WSimprimirQR01Task(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void getBase64PdfArticulo() {
            List<SdgObj> lstObj = new ArrayList<SdgObj>();

            String jsonStr = "";

            // One SdgObj is refilled for every row, so its fields end with the last row's values
            // and lstObj holds that same object once per QR01 row.
            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context)
                    .getCfgGlobal("ADJ_ARTICULO");

            // Without the config, rpta gets the message that onPostExecute shows.
            if (cfg == null) {
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            jsonStr = sh.fetch(url + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));

                        if (obj.getSxTipFot().equalsIgnoreCase("QR01")) {
                            lstObj.add(obj);
                        }
                    }

                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if (lstObj.size() > 0) {
                if (lstObj.size() > 0) {
                    for (int i = 0; i < lstObj.size(); i++) {
                        SdgObj obj = lstObj.get(i);
                    }
                }

                obj = lstObj.get(lstObj.size() - 1);
            }

            // The PDF is requested even when no QR01 row exists. An empty answer makes the
            // viewer's parse throw, and onPostExecute only prints that.
            obj.setsBase64(generarPDF(BOUtil.null2blank(cfg.getParam3())));

        }

        /**
         * Variant that fills each QR01 row with its image, wrapped by getBase64QR01 as a PDF-style
         * answer. When there is no QR01 row, it stores an OK answer with an empty FileB64 and a
         * timestamp name.
         */
        private void getBase64_() {
            List<SdgObj> lstObj = new ArrayList<SdgObj>();

            String jsonStr = "";

            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context)
                    .getCfgGlobal("ADJ_ARTICULO");

            if (cfg == null) {
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            jsonStr = sh.fetch(url + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));

                        if (obj.getSxTipFot().equalsIgnoreCase("QR01")) {
                            lstObj.add(obj);
                            obj.setsBase64(getBase64QR01(obj.getsNumFot()));
                        }
                    }

                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if (lstObj.size() > 0) {
                obj = lstObj.get(lstObj.size() - 1);
                // The image is fetched again only when the stored answer is blank.
                if (BOUtil.null2blank(obj.getsBase64()).length() == 0) {
                    obj.setsBase64(getBase64QR01(obj.getsNumFot()));
                }
            } else {
                // Sin QR01: respuesta OK con el archivo vacio
                try {
                    JSONObject oBase64 = new JSONObject();
                    oBase64.put("Estado", "OK");

                    oBase64.put("Mensaje", "");

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss", Locale.getDefault());
                    oBase64.put("Filename", dateFormat.format(System
                            .currentTimeMillis())
                            + ".pdf");
                    oBase64.put("FileB64", "");

                    obj.setsBase64(oBase64.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Deletes attachment sNumFot of the article through eliminaradjunto and keeps the answer
         * in rpta. A blank number sends nothing.
         */
        private void eliminarAdjunto(String sNumFot) {
            if (BOUtil.null2blank(sNumFot).length() == 0) {
                return;
            }

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sNumFot);
            } catch (JSONException e) {
                return;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0");

            String Url = Sesion.getInstance(context).getArticuloMntRest()
                    + "eliminaradjunto";
            cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), "", "");

            rpta = cliente.getRpta();
        }

        /**
         * Fetches the image of attachment sNumFot and wraps it in the answer shape abrirVisorPDF
         * reads: Estado OK, an empty Mensaje, a name like <yyyyMMdd_HHmmss>.pdf and the Base64
         * data as FileB64. Returns null without the B64_ARTICULO config and "" when no row has
         * data; with several rows, the last one wins.
         */
        private String getBase64QR01(String sNumFot) {
            String sB64 = "";

            String jsonStr = "";
            JSONObject oBase64;

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3(
                    "B64_ARTICULO");

            if (cfg == null) {
                return null;
            }

            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?" + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam3() + "=" + sNumFot + "&" + cfg.getParam2()
                    + "=" + sCodSubAlm;

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            jsonStr = sh.fetch(url, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String sBase64 = BOUtil.getJsonKey2String(c, "Object");

                        if (BOUtil.null2blank(sBase64).length() > 0) {
                            oBase64 = new JSONObject();
                            oBase64.put("Estado", "OK");

                            oBase64.put("Mensaje", "");

                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss", Locale.getDefault());
                            oBase64.put("Filename", dateFormat.format(System
                                    .currentTimeMillis())
                                    + ".pdf");
                            oBase64.put("FileB64", BOUtil.null2blank(sBase64));

                            sB64 = oBase64.toString();
                        }
                    }

                } catch (JSONException e) {
                }
            }

            return sB64;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getBase64PdfArticulo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // isPDF is true whenever the attachment list parsed, even without a QR01 row.
            if (isPDF) {
                try {
                    mostrarPDF(isPDF, obj.getsBase64());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }

    /**
     * Searches suppliers by name through the report server, using the ANEXO config's DesAux1 as
     * the report and the encoded text as FiltroA0. Only the first row whose type is PRO is kept,
     * so the list holds at most one supplier. Example: rows of types CLI, PRO and PRO keep only
     * the first PRO.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String buscar, jsonStr;
        private boolean isjson;

        public _fetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cod = maeTab.getRegWSV3("ANEXO");
            String sCodOpcAneOnline = "";

            // Without the ANEXO config, the report text stays "" and the query still runs.
            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
            }

            if (sCodOpcAneOnline != null) {
                String url = Sesion.getInstance(mContext)
                        .getServerReportesRest() + "?";

                String filtro = "FiltroA0";

                HttpClient sh = new HttpClient(
                        mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(
                        siMaeUsu.getPasUsu(), 89));

                // Uri.encode percent-encodes the search text, so spaces and accents travel as
                // escapes in the query.
                jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar),
                        String.valueOf(sCodOpcAneOnline));

                _listAnexo.clear();

                if (jsonStr != null && jsonStr.length() > 0) {

                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            Anexos anx = new Anexos();

                            anx.setxTipAne(BOUtil.getJsonKey2String(c,
                                    "xTipAne"));
                            anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            anx.setxTipIde1(BOUtil.getJsonKey2String(c,
                                    "xTipIde1"));
                            anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                            anx.setxUbigeo(BOUtil.getJsonKey2String(c,
                                    "xUbiGeo"));
                            anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
                            anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c,
                                    "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c,
                                    "IdeAne1"));

                            try {
                                anx.setTipDocGen(Integer
                                        .parseInt(BOUtil.getJsonKey2String(c,
                                                "TipDocGen")));
                            } catch (Exception e) {
                            }

                            anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c,
                                    "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c,
                                    "IdeAne1"));

                            if (anx.getxTipAne().equalsIgnoreCase("PRO")) {
                                _listAnexo.add(anx);
                                break;
                            }
                        }

                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                        jsonStr = e.getLocalizedMessage();
                    }
                } else {
                    isjson = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Selecting a result fills the supplier code and name and closes the search dialog;
            // the other click callback does nothing.
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext,
                        _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        txt_codPro.setText(anx.getCodAne());
                        txt_nomPro.setText(anx.getNomAne());
                        _listAnexo.clear();
                        _codAneAlertDialog.cancel();
                    }
                });

                listAnexo.setAdapter(adp);
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                // A failed search shows an empty list and the server's or the parser's message.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext,
                        _listAnexo);

                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);

                    BOUtil.alertView(mContext, json.getString("Estado"),
                            json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error",
                            "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Posts a bulk classifier update to GuardarListaSubClasif through guardarCampoDoc with the
     * editar flag. On an OK reply it closes the form and reloads the classifier list; other
     * replies are shown.
     */
    public class actualizarListaSubClasif_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String rpta, body, url;
        private boolean isjson;
        private boolean editar;

        public actualizarListaSubClasif_Rest(Context context, String body, boolean editar) {
            this.mContext = context;
            this.body = body;
            this.editar = editar;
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

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            url = Sesion.getInstance(mContext).getArticuloMntRest() + "GuardarListaSubClasif";

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0",
                    "G1",
                    "E1");

            isjson = sh.guardarCampoDoc(url, body, editar);
            rpta = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                try {
                    JSONObject oRpta = new JSONObject(rpta);
                    if (oRpta.getString("Estado").equals("OK")) {
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        btn_update_clasificadores.callOnClick();
                    } else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado") + "  ", json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error", "No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext, json.getString("Estado") + " ", json.getString("Mensaje"));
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
     * Posts one classifier update to actualizarsubclasificadores and handles the reply the same
     * way as the bulk update.
     */
    public class actualizarSubClasificadorRest extends
            AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;

        private String rpta, body, url;
        private boolean isjson;

        public actualizarSubClasificadorRest(Context context, String body) {
            this.mContext = context;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            url = Sesion.getInstance(mContext).getArticuloMntRest()
                    + "actualizarsubclasificadores";

            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                    "0");

            isjson = sh.postPaquetes(url, body);
            rpta = sh.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {

                try {
                    JSONObject oRpta = new JSONObject(rpta);
                    if (oRpta.getString("Estado").equals("OK")) {
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        btn_update_clasificadores.callOnClick();
                    } else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);

                            BOUtil.alertView(mContext, json.getString("Estado") + "  ",
                                    json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error",
                                    "No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(mContext, json.getString("Estado") + " ",
                            json.getString("Mensaje"));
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
     * Uploads the article's main F02 photo to adjuntararticulo, with fixed "Imagen" descriptions
     * and the Base64 bitmap. On success the header image shows the bitmap and the camera temp file
     * is deleted.
     */
    private class PostCrearAdjuntoBase64ArticulosWS extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private Bitmap bitmap;

        private String rpta = "";
        private boolean isSent = false;

        PostCrearAdjuntoBase64ArticulosWS(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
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

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("DesArc", "Imagen");
                oArticulo.put("NomArc", "Imagen");
                oArticulo.put("DesWeb", "Imagen");
                oArticulo.put("Otros", "Imagen");
                oArticulo.put("ArcBase64", BOUtil.getBase64String(bitmap));
                oArticulo.put("xTipFot", "F02");
            } catch (JSONException e) {
                return null;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "adjuntararticulo";

            isSent = cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), sCodArt, sCodSubAlm);
            rpta = cliente.getRpta();

            if (isSent) {
                File fdelete = new File(currentPhotoPath1);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + currentPhotoPath1);
                    } else {
                        System.out.println("file not Deleted :" + currentPhotoPath1);
                    }
                }

                currentPhotoPath1 = "";
                currentFileName1 = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isSent) {
                imagenArticulo.setImageBitmap(bitmap);
            } else {
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo." + rpta);
                }
            }
        }
    }

    /**
     * Resolves the stored line code into a name for the edit form. Each returned row overwrites
     * selected_CodMod, so the last row wins, and the field shows its description. A failure shows
     * the server's message when the reply parses; otherwise it only logs.
     */
    public class SetVal_CodModRest extends AsyncTask<Void, Void, Void> {

        private String codMod;
        private String xtipAlm;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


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
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas" ;

            String s = sh.fetchLineasArticulos(url, xtipAlm, codMod);
            jsonStr = s;
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        selected_CodMod = art_mod;
                    }
                    isjson = true;
                } catch (final JSONException e) {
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
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_CodMod != null) {
                    txt_CodMod.setText(selected_CodMod.getDesMod());
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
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
     * Same resolution for the article type, ending in selected_TipArt and txt_xTipArt.
     */
    public class SetVal_TipArtRest extends AsyncTask<Void, Void, Void> {

        private String xtipArt;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


        public SetVal_TipArtRest(Context context, String xtipArt) {
            mContext = context;
            this.xtipArt = xtipArt;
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
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo" ;

            String s = sh.fetchTipoArticulo(url, xtipArt);
            jsonStr = s;
            if (s != null && s.length() > 0) {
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
                } catch (final JSONException e) {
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
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_TipArt != null) {
                    txt_xTipArt.setText(selected_TipArt.getNomTipArt());
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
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
     * Same resolution for the warehouse type. On success it also clears l_campos and reloads the
     * classifier fields, which preload from list_clasif_edt.
     */
    public class SetVal_TipAlmRest extends AsyncTask<Void, Void, Void> {

        private String xtipAlm;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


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
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            String s = sh.fetchClasif(url, xtipAlm);
            jsonStr = s;
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        TipAlm tip_alm = new TipAlm();
                        tip_alm.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                        tip_alm.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(c, "NomTipAlm"));
                        tip_alm.setDesAux(BOUtil.getJsonKey2String(c, "DesAux"));
                        tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(c, "EdiCod"));

                        // The last returned type is the one kept.
                        selected_TipAlm = tip_alm;
                    }
                    isjson = true;
                } catch (final JSONException e) {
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
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_TipAlm != null) {
                    txt_xTipAlm.setText(selected_TipAlm.getNomTipAlm());
                    l_campos.removeAllViews();
                    new FetchClasificadoresRest(mContext, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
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
     * Variant of the label task that first requires a non-zero inventory quantity, and closes the
     * open PDF viewer before showing the new result.
     */
    private class WSProcesarQR01Task extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;

        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private SdgObj obj;

        WSProcesarQR01Task(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        //region Sincronizar Adjuntos
        private void getBase64PdfArticulo() {
            List<SdgObj> lstObj = new ArrayList<>();

            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");

            if(cfg==null){
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() +"?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String jsonStr = sh.fetch(url+cfg.getParam1()+"="+sCodArt+"&"+cfg.getParam2()+"="+sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c,"xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c,"nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c,"numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c,"otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c,"DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));

                        if(obj.getSxTipFot().equalsIgnoreCase("QR01")){
                            lstObj.add(obj);
                        }
                    }
                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if(lstObj.size()>0) {
                if(lstObj.size()>0){
                    for(int i=0; i<lstObj.size(); i++){
                        SdgObj obj = lstObj.get(i);
                    }
                }
                obj = lstObj.get(lstObj.size() - 1);
            }

            obj.setsBase64(generarPDF(BOUtil.null2blank(cfg.getParam3())));
        }

        private void eliminarAdjunto(String sNumFot){
            if(BOUtil.null2blank(sNumFot).length()==0){
                return;
            }

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sNumFot);
            } catch (JSONException e) {
                return;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "eliminaradjunto";

            cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), "", "");
            rpta = cliente.getRpta();
        }

        private String getBase64QR01(String sNumFot) {
            String sB64 = "";

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("B64_ARTICULO");
            if(cfg==null){
                return null;
            }

            String url = Sesion.getInstance(context).getServerReportesRest() +
                            "?"+cfg.getParam1()+"="+sCodArt+
                            "&"+cfg.getParam3()+"="+sNumFot+
                            "&"+cfg.getParam2()+"="+sCodSubAlm;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String jsonStr = sh.fetch(url, cfg.getDesAux1());
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String sBase64 = BOUtil.getJsonKey2String(c, "Object");
                        if(BOUtil.null2blank(sBase64).length()>0){
                            JSONObject o = new JSONObject();
                            o.put("Estado", "OK");
                            o.put("Mensaje", "");
                            o.put("Filename", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis()) + ".pdf");
                            o.put("FileB64", BOUtil.null2blank(sBase64));
                            sB64 = o.toString();
                        }
                    }
                } catch (final JSONException e) {
                }
            }
            return sB64;
        }

        //endregion

        @Override
        protected Void doInBackground(Void... arg0) {
            Double dCanInv = 0D;
            try {
                dCanInv = Double.valueOf(BOUtil.null2blank(txt_canInv));
            }catch(Exception e){}

            // A blank or non-numeric quantity also reads as 0: "0", "" and "abc" all stop here
            // with the quantity message.
            if(dCanInv==0D){
                isPDF = false;
                rpta = "La cantidad de Inventario no puede ser 0";
                return null;
            }

            getBase64PdfArticulo();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            // dialogModalPDF must already exist, so this task has to follow a viewer opened by
            // abrirVisorPDF.
            dialogModalPDF.cancel();
            if(isPDF) {
                try {
                    mostrarPDF(isPDF, obj.getsBase64());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context,"Error", BOUtil.null2blank(rpta));
            }
        }
    }
}
