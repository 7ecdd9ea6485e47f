/*
 * Shows an article's attachments in a four-tab dialog (logo, photos, documents, videos) and lets
 * the user add, open, share and delete them through the server's REST endpoints. The outer
 * AsyncTask shows a progress dialog and fetches the attachment list off the main thread. It sorts
 * each record by its xtipfot code into the logo object or one of three lists, then builds the
 * tabbed dialog in onPostExecute. Button clicks dispatch on the selected tab. Uploads, deletions
 * and image loads each run as their own inner AsyncTask: it posts to the server, re-fetches the
 * affected list in the background and rebinds the view on the main thread. The photo path fields,
 * the ck_ftp checkbox and the static BOUtil.ADJ_FILENAME carry state from the pickers to the
 * upload tasks, which start through the public actualizaFoto methods.
 */
package com.dravoza.sidigeerp.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AdjuntosListAdapter;
import com.dravoza.sidigeerp.bean.BeanDetalleInventario;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SdgObj;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per opening. execute() shows the progress dialog, doInBackground loads the lists and
 * onPostExecute builds the dialog, so every view field below stays null until onPostExecute has
 * run. The context must be an Activity, because pickers and viewers are started through a cast to
 * Activity.
 */
public class mostrarAdjuntoArticulo extends AsyncTask<Void, Void, Void> {
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pixel size applied to the dialog window after it is shown. height also sizes the photo
     * preview at half its value, and width sets the width of each photo checkbox.
     */
    private int height;
    private int width;
    /**
     * Progress dialog for the initial load. getBase64F02 and getBase64WS also reach the session
     * and user DAO through its context.
     */
    private ProgressDialog dialog;

    private Button cancelar;
    private String sCodArt;
    private String sCodSubAlm;
    private String sDesArt;
    /**
     * Only decides whether the toolbar is made visible in setView.
     */
    private boolean bEdit;
    /**
     * True only when the initial reply parsed and contained a tabdoc array. When false,
     * onPostExecute reports the error held in jsonStr.
     */
    private boolean isjson;
    /**
     * Raw reply of the last list fetch, or a locally built error JSON. The refresh methods and the
     * logo upload task reassign it later.
     */
    private String jsonStr;

    /**
     * The four tab pages, inflated lazily by MainPageAdapter and reused for the life of the
     * dialog.
     */
    private ScrollView page0;
    private ScrollView page1;
    private LinearLayout page2;
    private LinearLayout page3;

    private ImageView imageView, imageLogo;
    private TextView descripcion, descripcionLogo, title;
    private FlexboxLayout lbotonesFotos, lbotonesLogo;
    private ListView listTab02, listTab03;
    /**
     * The logo (F02) record. It starts as an empty instance, and each F02 record found replaces
     * it, so when several arrive the last one wins.
     */
    private SdgObj sdgObj = new SdgObj();
    /**
     * Photo records (F01 or F03). Index i here is also the id of the i-th photo checkbox and its
     * index in lstCkFotos, and calcularCheckbox relies on that alignment.
     */
    private List<SdgObj> lstSdgObj = new ArrayList<>();
    /**
     * Document records (AW01) shown on tab 2. Selection is read from each item's bSel flag.
     */
    private List<SdgObj> lstSdgFiles = new ArrayList<>();
    /**
     * Video records (VIDON) shown on tab 3, with selection read the same way as for documents.
     */
    private List<SdgObj> lstSdgVideos = new ArrayList<>();
    /**
     * Holds the checkbox of each photo in the same order as lstSdgObj. setImageF01 rebuilds it
     * from scratch on every call.
     */
    private List<BeanDetalleInventario> lstCkFotos = new ArrayList<>();
    /**
     * Image most recently loaded by getBase64WS for the selected photo. Share and open on the
     * photos tab use this bitmap rather than the item passed to the options form.
     */
    private Bitmap bitmap = null;
    /**
     * Action keys passed by the four toolbar buttons and compared with equals in
     * eventActionButton.
     */
    private String ACTION_SETTINGS = "ACTION_SETTINGS";
    private String ACTION_ADD = "ACTION_ADD";
    private String ACTION_EDIT = "ACTION_EDIT";
    private String ACTION_REMOVE = "ACTION_REMOVE";
    /**
     * The main tabbed dialog, closed by the cancel button.
     */
    private AlertDialog alert;
    private AlertDialog.Builder dialogModal;
    /**
     * Holds whichever small modal was created last: the options form or the add-text form. The
     * text upload task cancels it on success, so it must still point at the add-text form at that
     * moment.
     */
    private AlertDialog alertModal;
    /**
     * Description dialog shown before a photo upload.
     */
    private AlertDialog alertDialog;
    private View alertLayout;
    /**
     * Checkbox from the last image picker shown. The photo upload task reads it later to choose
     * the FTP or the direct endpoint. It stays null until a picker has been opened.
     */
    CheckBox ck_ftp = null;

    /**
     * Path of the local photo file to upload. createImageFile sets it for camera request codes and
     * actualizaFotoF02 can override it. Empty means the bitmap is sent as given. Each successful
     * upload clears it.
     */
    public String currentPhotoPath1 = "";
    /**
     * Display name sent as NomArc, built as size plus file name once the file has been re-encoded.
     */
    public String currentFileName1 = "";

    /**
     * pCodArticulo and subalm are the query values for every request this dialog makes. sDetAdj
     * appears only in the window title next to the article code.
     */
    public mostrarAdjuntoArticulo(Context context, int alto, int ancho, String pCodArticulo, String subalm, String sDetAdj, boolean lBEdicion){
        this.context = context;
        dialog=new ProgressDialog(context);
        this.height = alto;
        this.width = ancho;
        this.sCodArt = pCodArticulo;
        this.sCodSubAlm = subalm;
        this.sDesArt =sDetAdj;
        this.bEdit = lBEdicion;
    }
    /**
     * Shows a non-cancelable progress dialog, which onPostExecute dismisses only after the main
     * dialog is on screen.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Void doInBackground(Void... arg0) {
        // Clears the shared file name so a name left from an earlier upload is not reused as
        // NomArc.
        BOUtil.ADJ_FILENAME="";
        // ADJ_ARTICULO supplies the query parameter names (Param1 carries sCodArt, Param2 carries
        // sCodSubAlm) and DesAux1, which is passed as fetch's second argument. A missing entry
        // stops the load here.
        Maetabdet cfg= MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");
        if(cfg==null){
            // The error JSON uses single quotes, which org.json's lenient parser accepts.
            // onPostExecute reads Estado and Mensaje from it because isjson stays false.
            jsonStr = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro ["+ "ADJ_ARTICULO" +"]'}";
            return null;
        }
        SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(context).getSesionUsuario();
        // The query is the reports server plus "?". With Param1 "p1", Param2 "p2", sCodArt "100"
        // and sCodSubAlm "01", the request becomes "...?p1=100&p2=01".
        String url =Sesion.getInstance(context).getServerReportesRest()+ "?";
        // The stored password is passed through Tools.Desencript before being handed to the client
        // with the user code and the related server.
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(),89));
        String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt + "&" + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());
        this.jsonStr =s;
        if (this.jsonStr != null && this.jsonStr.length() > 0) {
            try {
                JSONObject jsonObj;
                jsonObj = new JSONObject(this.jsonStr);
                // A reply without a tabdoc array throws JSONException, which sets isjson to false,
                // and onPostExecute then shows the reply as an error.
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                // Fresh lists, so a second run does not append to the results of an earlier one.
                lstSdgObj = new ArrayList<SdgObj>();
                lstSdgFiles = new ArrayList<SdgObj>();
                lstSdgVideos = new ArrayList<SdgObj>();
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    SdgObj obj = new SdgObj();
                    obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                    obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                    obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                    obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                    obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                    obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));
                    boolean hasFtp=obj.getsOtros().startsWith("http://")|| obj.getsOtros().startsWith("https://");

                    // For the logo, the base64 copy is fetched first through a second request. A
                    // remote URL then replaces it only when the download decodes to an image. An
                    // IOException is swallowed, which keeps the base64 result.
                    if (obj.getSxTipFot().equalsIgnoreCase("F02")) {
                        obj.setLogo(getBase64F02(obj.getsNumFot()));
                        if(hasFtp){
                            try {
                                URL url00 = new URL(obj.getsOtros());
                                Bitmap image = BitmapFactory.decodeStream(url00.openConnection().getInputStream());
                                if(image!=null) obj.setLogo(image);
                            }catch (IOException er){}
                        }
                        // Each F02 record overwrites sdgObj, so only the last logo record in the
                        // reply is kept.
                        sdgObj = obj;
                    }
                    // Each record lands in at most one list by its code (case ignored). Codes
                    // other than F01, F02, F03, AW01 and VIDON are dropped.
                    if (obj.getSxTipFot().equalsIgnoreCase("F01")|| obj.getSxTipFot().equalsIgnoreCase("F03")) {
                        lstSdgObj.add(obj);
                    }
                    if (obj.getSxTipFot().equalsIgnoreCase("AW01")) {
                        lstSdgFiles.add(obj);
                    }
                    if (obj.getSxTipFot().equalsIgnoreCase("VIDON")) {
                        lstSdgVideos.add(obj);
                    }
                }
                // Set only after the whole loop has parsed, so a failure part-way leaves isjson
                // false.
                isjson = true;
                return null;
            } catch (JSONException e) {
                isjson = false;
            }
        } else {
            isjson = false;
        }
        return null;
    }

    /**
     * Builds the dialog even when loading failed, then shows the error alert over it, so the user
     * still gets an empty tabbed view.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_adjuntos_articulos_fragments, null);
        setView(alertLayout);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alert = alertDialog.create();
        alert.show();
        // The size is applied after show(), because the dialog's own window setup on showing would
        // otherwise override it.
        alert.getWindow().setLayout(width, height);
        // Clearing these window flags lets EditText fields inside the dialog's pages bring up the
        // soft keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (!isjson) {
            try {
                // Errors built locally or returned by the server carry Estado and Mensaje. A reply
                // without them lands in the JSONException branch and is shown raw.
                JSONObject json = BOUtil.stringToJson(jsonStr);
                BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", jsonStr);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                // A NullPointerException while reading the error is reported as a generic no-data
                // message.
                BOUtil.alertView(context, "Validar", "No se encontraron datos para la busqueda ingresada.");
                ex.printStackTrace();
            }
        }
        // Dismissed last so the progress dialog covers the whole gap between fetch and display.
        if (dialog.isShowing()){

            dialog.dismiss();
        }
    }
    /**
     * Runs on the background thread and blocks on the network. Returns null when B64_ARTICULO is
     * not configured or the reply is empty or unparseable. With several records, the last one
     * whose Object decodes to an image wins.
     */
    private Bitmap getBase64F02(String sNumFot){
        String sObject;
        Bitmap  bitmap = null;
        Maetabdet cfg= MaetabdetDAO.getInstance(context).getRegWSV3("B64_ARTICULO");
        if(cfg==null){ return null; }
        // Query order here is Param1=sCodArt, Param3=sNumFot, Param2=sCodSubAlm, with the server
        // and session reached through the progress dialog's context.
        String url =Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?" ;
        url +=cfg.getParam1()+"="+sCodArt;
        url +="&"+cfg.getParam3()+"="+sNumFot;
        url +="&"+cfg.getParam2()+"="+sCodSubAlm;
        SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(),89));
        String jsonStr = sh.fetch(url,cfg.getDesAux1());
        if (jsonStr != null && jsonStr .length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    sObject=BOUtil.getJsonKey2String(c,"Object");
                    if(BOUtil.null2blank(sObject).length()>0){
                        // Base64.DEFAULT decoding. decodeByteArray returns null for bytes that are
                        // not an image, which leaves bitmap null for that record.
                        byte[] decodedString = Base64.decode(sObject, Base64.DEFAULT);
                        if (decodedString.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        }
                    }
                }
            } catch (JSONException e) { }
        }
        return bitmap;
    }
    /**
     * Binds title, tabs and buttons on the inflated dialog layout. Each button reads the selected
     * tab only when clicked.
     */
    private void setView(View view){
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar holding the action buttons is made visible only in edit mode. Otherwise it
        // keeps whatever visibility the layout gives it.
        if (bEdit) {
            toolbar.setVisibility(View.VISIBLE);
        }
        final TextView titulo_ventana = (TextView) view.findViewById(R.id.titulo_ventana);
        titulo_ventana.setText(sCodArt + " " + sDesArt);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // setupWithViewPager is called before the adapter is set. The TabLayout fills its tabs
        // when setupViewPager attaches the adapter.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        final Button btnSettings = (Button) view.findViewById(R.id.btnSettings);
        final Button btnAgregar = (Button) view.findViewById(R.id.btnAdd);
        final Button btnEditar = (Button) view.findViewById(R.id.btnEditar);
        final Button btnBorrar = (Button) view.findViewById(R.id.btnBorrar);

        // All four action buttons route to eventActionButton with their action key. The tab
        // decides what the action means.
        btnSettings.setOnClickListener(v -> eventActionButton(ACTION_SETTINGS));

        btnAgregar.setOnClickListener(v -> eventActionButton(ACTION_ADD));

        btnEditar.setOnClickListener(v -> eventActionButton(ACTION_EDIT));

        btnBorrar.setOnClickListener(v -> eventActionButton(ACTION_REMOVE));

        cancelar = (Button) view.findViewById(R.id.cancelar);
        // Cancel closes only the main dialog. Tasks already running still finish and touch the
        // views.
        cancelar.setOnClickListener(cancelView -> alert.cancel());
    }

    /**
     * Dispatches a toolbar action on the selected tab: 0 logo, 1 photos, 2 documents, 3 videos.
     * ACTION_EDIT has no effect on tabs 0, 2 and 3.
     */
    private void eventActionButton(String action){
        int totalSeleccionados;
        switch(tabLayout.getSelectedTabPosition()){
            case 0://Logo
                // Logo settings opens the options form on the current logo record without checking
                // that a logo exists.
                if(action.equals(ACTION_SETTINGS)){
                    mostrarFormularioOpciones(0,sdgObj,false);

                }else if(action.equals(ACTION_ADD)){
                    selectLogo();

                }else if(action.equals(ACTION_REMOVE)){
                    // A null photo number means no logo record was loaded, so a warning replaces
                    // the delete. Deleting the logo asks for no confirmation.
                    if(sdgObj.getsNumFot()!=null)
                        new PostEliminarAdjuntoArticulosWS(context,sdgObj.getsNumFot(), sdgObj.getSxTipFot()).execute();
                    else
                        BOUtil.alertView(context,"Advertencia","No se ha cargado una imagen.");

                }

                break;
            case 1://Fotos
                if(action.equals(ACTION_SETTINGS)){
                    // Photo selection comes from the checkboxes. The loop keeps the last checked
                    // index, and since calcularCheckbox keeps at most one checked, that is the
                    // selected photo.
                    if(!lstCkFotos.isEmpty()){
                        int position=-1;
                        for(int i=0;i<lstCkFotos.size();i++){
                            if(lstCkFotos.get(i).getCkbox().isChecked()){
                                position=i;
                            }
                        }
                        if(position==-1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                            return;
                        }
                        // lstCkFotos and lstSdgObj share their order, so the checkbox index also
                        // addresses the photo record.
                        SdgObj obj = lstSdgObj.get(position);
                        mostrarFormularioOpciones(position,obj,true);
                    }

                }else if(action.equals(ACTION_ADD)){
                    // Opens the picker only. The upload starts later when the picked or captured
                    // image is handed back through actualizaFotoTab1.
                    selectImage();

                }else if(action.equals(ACTION_REMOVE)){
                    if(!lstCkFotos.isEmpty()){
                        int position=-1;
                        for(int i=0;i<lstCkFotos.size();i++){
                            if(lstCkFotos.get(i).getCkbox().isChecked()){
                                position=i;
                            }
                        }
                        if(position==-1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                            return;
                        }
                        // The delete runs only when the user confirms with "Si". Closing the
                        // dialog any other way sends nothing.
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmar");
                        alert.setMessage("¿Desea eliminar el adjunto seleccionado?");
                        // Copied into an effectively final local so the confirmation lambda can
                        // capture it.
                        int finalPosition = position;
                        alert.setPositiveButton("Si", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            SdgObj obj =  lstSdgObj.get(finalPosition);
                            new PostEliminarAdjuntoArticulosWS(context,obj.getsNumFot(), obj.getSxTipFot()).execute();
                        });
                        alert.show();
                    }
                }else{
                    // On the photos tab this branch is reached only by ACTION_EDIT.
                    Toast.makeText(context,"Bienvenido",Toast.LENGTH_LONG).show();
                }
                break;
            // Documents use the items' bSel flags and need exactly one marked item. For example,
            // two marked items give a count of 2 and the alert.
            case 2://Archivos
                if(action.equals(ACTION_SETTINGS)){
                    if(!lstSdgFiles.isEmpty()){
                        totalSeleccionados=getTotalSeleccionados(lstSdgFiles);
                        if(totalSeleccionados==0||totalSeleccionados>1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar solo un item.");
                            return;
                        }
                        // After the count check exactly one flag is true, so this loop always
                        // finds a valid position.
                        int position=-1;
                        for(int i=0;i<lstSdgFiles.size();i++){
                            if(lstSdgFiles.get(i).isbSel()){
                                position=i;
                            }
                        }
                        SdgObj obj = lstSdgFiles.get(position);
                        mostrarFormularioOpciones(position,obj,true);
                    }

                }else if(action.equals(ACTION_ADD)){
                    // Adding a document opens the form that takes a description and URL and
                    // uploads them with code AW01.
                    mostrarFormularioAgregarTexto("AW01");

                }else if(action.equals(ACTION_REMOVE)){
                    if(!lstSdgFiles.isEmpty()){
                        totalSeleccionados=getTotalSeleccionados(lstSdgFiles);
                        if(totalSeleccionados==0||totalSeleccionados>1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar solo un item.");
                            return;
                        }
                        int position=-1;
                        for(int i=0;i<lstSdgFiles.size();i++){
                            if(lstSdgFiles.get(i).isbSel()){
                                position=i;
                            }
                        }
                        // Same confirmed delete as for photos, addressing the document list by the
                        // selected position.
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmar");
                        alert.setMessage("¿Desea eliminar el adjunto seleccionado?");
                        int finalPosition = position;
                        alert.setPositiveButton("Si", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            SdgObj obj =  lstSdgFiles.get(finalPosition);
                            new PostEliminarAdjuntoArticulosWS(context,obj.getsNumFot(), obj.getSxTipFot()).execute();
                        });
                        alert.show();
                    }
                }
                break;
            case 3://Videos
                // Videos follow the document rules with lstSdgVideos and code VIDON.
                if(action.equals(ACTION_SETTINGS)){
                    if(lstSdgVideos.size()>0){
                        totalSeleccionados=getTotalSeleccionados(lstSdgVideos);
                        if(totalSeleccionados==0||totalSeleccionados>1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar solo un item.");
                            return;
                        }
                        int position=-1;
                        for(int i=0;i<lstSdgVideos.size();i++){
                            if(lstSdgVideos.get(i).isbSel()){
                                position=i;
                            }
                        }
                        SdgObj obj = lstSdgVideos.get(position);
                        mostrarFormularioOpciones(position,obj,true);
                    }

                }else if(action.equals(ACTION_ADD)){
                    mostrarFormularioAgregarTexto("VIDON");

                }else if(action.equals(ACTION_REMOVE)){
                    if(lstSdgVideos.size()>0){
                        totalSeleccionados=getTotalSeleccionados(lstSdgVideos);
                        if(totalSeleccionados==0||totalSeleccionados>1){
                            BOUtil.alertView(context,"Verificar","Debe seleccionar solo un item.");
                            return;
                        }
                        int position=-1;
                        for(int i=0;i<lstSdgVideos.size();i++){
                            if(lstSdgVideos.get(i).isbSel()){
                                position=i;
                            }
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmar");
                        alert.setMessage("¿Desea eliminar el adjunto seleccionado?");
                        int finalPosition = position;
                        alert.setPositiveButton("Si", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            SdgObj obj =  lstSdgVideos.get(finalPosition);
                            new PostEliminarAdjuntoArticulosWS(context,obj.getsNumFot(), obj.getSxTipFot()).execute();
                        });
                        alert.show();
                    }
                }
                break;
        }
    }
    /**
     * Per-tab variant of the settings branch of eventActionButton. Here tabs 2 and 3 reject only
     * more than one marked item.
     */
    private void actionSettings(){
        int totalSeleccionados;
        switch(tabLayout.getSelectedTabPosition()){
            case 1://Fotos
                if(lstCkFotos.size()>0){
                    int position=-1;
                    for(int i=0;i<lstCkFotos.size();i++)
                    {
                        if(lstCkFotos.get(i).getCkbox().isChecked()){
                            position = i;
                        }
                    }
                    if(position==-1){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                    SdgObj obj = lstSdgVideos.get(position);
                    mostrarFormularioOpciones(position,obj,true);
                }
                break;
            case 2://Archivos
                if(lstSdgFiles.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgFiles);
                    if(totalSeleccionados>1){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                    int position=-1;
                    for(int i=0;i<lstSdgFiles.size();i++)
                    {
                        if(lstSdgFiles.get(i).isbSel()){
                            position = i;
                        }
                    }
                    SdgObj obj = lstSdgFiles.get(position);
                    mostrarFormularioOpciones(position,obj,true);
                }
                break;
            case 3://Videos
                if(lstSdgVideos.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgVideos);
                    if(totalSeleccionados>1){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                    int position=-1;
                    for(int i=0;i<lstSdgVideos.size();i++)
                    {
                        if(lstSdgVideos.get(i).isbSel()){
                            position = i;
                        }
                    }
                    SdgObj obj = lstSdgVideos.get(position);
                    mostrarFormularioOpciones(position,obj,true);
                }
                break;
        }
    }
    /**
     * On tab 1 shows a toast. On tabs 2 and 3 it runs the same selection and options-form steps as
     * actionSettings.
     */
    private void addSettings(){
        int totalSeleccionados;
        switch(tabLayout.getSelectedTabPosition()){
            case 1://Fotos
                Toast.makeText(context,"Bienvenido",Toast.LENGTH_LONG).show();
                break;
            case 2://Archivos
                if(lstSdgFiles.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgFiles);
                    if(totalSeleccionados>1){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                    int position=-1;
                    for(int i=0;i<lstSdgFiles.size();i++)
                    {
                        if(lstSdgFiles.get(i).isbSel()){
                            position = i;
                        }
                    }
                    SdgObj obj = lstSdgFiles.get(position);
                    mostrarFormularioOpciones(position,obj,true);
                }
                break;
            case 3://Videos
                if(lstSdgVideos.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgVideos);
                    if(totalSeleccionados>1){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                    int position=-1;
                    for(int i=0;i<lstSdgVideos.size();i++)
                    {
                        if(lstSdgVideos.get(i).isbSel()){
                            position = i;
                        }
                    }
                    SdgObj obj = lstSdgVideos.get(position);
                    mostrarFormularioOpciones(position,obj,true);
                }
                break;
        }
    }
    /**
     * On tab 1 shows a toast. On tabs 2 and 3 it shows the selection alert when any item is
     * marked, and otherwise does nothing.
     */
    private void actionEdit(){
        int totalSeleccionados;
        switch(tabLayout.getSelectedTabPosition()){
            case 1://Fotos
                Toast.makeText(context,"Bienvenido",Toast.LENGTH_LONG).show();
                break;
            case 2://Archivos
                if(lstSdgFiles.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgFiles);
                    if(totalSeleccionados>0){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                }
                break;
            case 3://Videos
                if(lstSdgVideos.size()>0){
                    totalSeleccionados=getTotalSeleccionados(lstSdgVideos);
                    if(totalSeleccionados>0){
                        BOUtil.alertView(context,"Verificar","Debe seleccionar un item.");
                        return;
                    }
                }
                break;
        }
    }
    /**
     * Counts the items with bSel set. An empty list gives 0.
     */
    private int getTotalSeleccionados(List<SdgObj> lst){
        int total=0;
        for(SdgObj Obj:lst){
            if(Obj.isbSel()){
                total++;
            }
        }
        return total;
    }
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new MainPageAdapter());
    }
    /**
     * Fixed set of four pages in the order logo, photos, documents, videos. That order must match
     * the tab positions used by eventActionButton and the share and open switches.
     */
    class MainPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Positions 0 to 2 have their own titles. Any other position is titled "Videos".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if(position == 0){
                titulo = "Logo";
            }else if(position == 1){
                titulo = "Fotos";
            }else if(position == 2){
                titulo = "Documentos";
            }else{
                titulo = "Videos";
            }

            return titulo;
        }

        /**
         * Each page is inflated and built only on first use, then cached in its field. When the
         * ViewPager recreates a page, the cached view is re-added with its state and not rebuilt.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = null;

            switch (position) {
                case 0:
                    if (page0 == null) {
                        page0 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.modal_logo_articulo, null);
                        buildTab00();
                    }
                    page = page0;
                    break;
                case 1:
                    if (page1 == null) {
                        page1 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.modal_lista_adjuntos, null);
                        buildTab01();
                    }
                    page = page1;
                    break;

                case 2:
                    if (page2 == null) {
                        page2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.modal_archivos_articulo, null);
                        buildTab02();
                    }
                    page = page2;
                    break;
                case 3:
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.modal_videos_articulo, null);
                        buildTab03();
                    }
                    page = page3;
                    break;
            }

            // A view can have only one parent, so destroyItem must remove the cached page before
            // it is instantiated again.
            container.addView(page, 0);
            return page;
        }

        /**
         * The page view itself is the key object returned by instantiateItem, so identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Removes the page from the pager but keeps it in its cache field for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Fills the logo page header: a launcher icon, plus the company image decoded from the
     * session's base64 string. When the session holds none, the company image keeps its layout
     * visibility.
     */
    private void buildTab00(){
        CircularImageView imagenArticulo = (CircularImageView) page0.findViewById(R.id.imagenArticulo);
        CircularImageView imagenArticuloEmpresa = (CircularImageView) page0.findViewById(R.id.imagenArticuloEmpresa);
        imagenArticulo.setImageResource(R.mipmap.ic_launcher);
        if (Sesion.getInstance(context).getArcBase64() != null) {
            byte[] decodedString = Base64.decode(Sesion.getInstance(context).getArcBase64(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                imagenArticuloEmpresa.setImageBitmap(decodedByte);
                imagenArticuloEmpresa.setVisibility(View.VISIBLE);
            } else {
                imagenArticuloEmpresa.setVisibility(View.GONE);
            }
        }

        // These three fields must be set before setDataLogo runs, because the logo upload task
        // calls setDataLogo again later.
        imageLogo = page0.findViewById(R.id.imageLogo);

        descripcionLogo = page0.findViewById(R.id.descripcion);

        // The logo layout reuses the id lbotonesFotos. Here it is stored in lbotonesLogo, apart
        // from the photo container.
        lbotonesLogo = page0.findViewById(R.id.lbotonesFotos);

        setDataLogo();
    }
    /**
     * Does nothing when the logo record has no bitmap. Otherwise it shows the image and
     * description and rebuilds a single checkbox labelled "number - name", such as "7 - logo.jpg".
     * removeAllViews keeps repeated calls from stacking boxes.
     */
    private void setDataLogo(){
        if(sdgObj.getLogo() != null){
            imageLogo.setImageBitmap(sdgObj.getLogo());

            descripcionLogo.setText(sdgObj.getsDesFot());

            lbotonesLogo.removeAllViews();

            CheckBox ckbox = new CheckBox(context);
            ckbox.setId(0);
            ckbox.setText((sdgObj.getsNumFot() + " - " + sdgObj.getsNomFot()));
            ckbox.setPadding(20, 0, 20, 0);
            BeanDetalleInventario bean = new BeanDetalleInventario();
            bean.setCkbox(ckbox);
            lbotonesLogo.addView(ckbox);

        }
    }

    /**
     * Builds the photo page header like the logo page, then the preview, the checkbox row and the
     * first selection.
     */
    private void buildTab01(){
        CircularImageView imagenArticulo = (CircularImageView) page1.findViewById(R.id.imagenArticulo);
        CircularImageView imagenArticuloEmpresa = (CircularImageView) page1.findViewById(R.id.imagenArticuloEmpresa);
        imagenArticulo.setImageResource(R.mipmap.ic_launcher);
        if (Sesion.getInstance(context).getArcBase64() != null) {
            byte[] decodedString = Base64.decode(Sesion.getInstance(context).getArcBase64(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                imagenArticuloEmpresa.setImageBitmap(decodedByte);
                imagenArticuloEmpresa.setVisibility(View.VISIBLE);
            } else {
                imagenArticuloEmpresa.setVisibility(View.GONE);
            }
        }

        descripcion = (TextView) page1.findViewById(R.id.descripcion);

        imageView = (ImageView) page1.findViewById(R.id.imageView);
        // The preview takes half the dialog height. For example, height 1000 gives a 500-pixel
        // preview.
        imageView.getLayoutParams().height = (int) (height * 0.5);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the preview opens the same image picker as the add button.
                selectImage();
            }
        });

        lbotonesFotos = (FlexboxLayout) page1.findViewById(R.id.lbotonesFotos);
        // false selects the first photo, which also starts loading its image.
        setImageF01(false);
    }

    /**
     * Rebuilds one checkbox per photo record, with the record's index as the checkbox id, then
     * selects either the first photo (lastImage false) or the last (true). For example, with three
     * photos and lastImage true, calcularCheckbox(2) runs. With no photos, true shows the
     * placeholder and false leaves the preview unchanged.
     */
    private void setImageF01(boolean lastImage){
        lbotonesFotos.removeAllViews();
        lstCkFotos.clear();
        int contador = 1;
        int mostrarImagen=-1;
        int mostrarImagenUltima=-1;
        for(int i=0;i<lstSdgObj.size();i++){
            SdgObj obj = lstSdgObj.get(i);
            // lstSdgObj only ever holds F01 or F03 records, so every entry gets a box and the
            // indexes of both lists stay aligned.
            if (obj.getSxTipFot().equalsIgnoreCase("F01") || obj.getSxTipFot().equalsIgnoreCase("F03")) {
                if(mostrarImagen==-1)mostrarImagen = i;
                mostrarImagenUltima = i;
                CheckBox ckbox = new CheckBox(context);
                ckbox.setId(i);
                ckbox.setText((obj.getsNumFot() + " - " + obj.getsNomFot()));
                ckbox.setPadding(20, 0, 20, 0);
                // Each checkbox is as wide as the dialog, so the flex row places one per line.
                ckbox.setLayoutParams(new ViewGroup.MarginLayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                int finalI = i;
                // Clicking a box re-runs the single-selection logic and loads that photo's image.
                ckbox.setOnClickListener(view -> calcularCheckbox(finalI));
                BeanDetalleInventario bean = new BeanDetalleInventario();
                bean.setCkbox(ckbox);
                lstCkFotos.add(bean);
                lbotonesFotos.addView(ckbox);
                contador++;

            }
        }
        if(lastImage==false){
            if(mostrarImagen!=-1){
                calcularCheckbox(mostrarImagen);
            }
        }else{
            if(mostrarImagenUltima!=-1){
                calcularCheckbox(mostrarImagenUltima);
            }else{
                imageView.setImageResource(R.drawable.sin_imagen);
            }
        }
    }

    /**
     * The adapter holds the list instance present when the page is built. The refresh methods
     * replace the list object, so the upload and delete tasks set a new adapter afterwards. The
     * empty click listener leaves opening to the options form.
     */
    private void buildTab02(){
        listTab02 = (ListView) page2.findViewById(R.id.list);
        AdjuntosListAdapter adapter = new AdjuntosListAdapter(context,lstSdgFiles);
        listTab02.setAdapter(adapter);
        listTab02.setOnItemClickListener((parent, view, position, id) -> {
        });
    }

    /**
     * Same binding for videos. Refreshes likewise need a new adapter because the list object is
     * replaced.
     */
    private void buildTab03(){
        listTab03 = (ListView) page3.findViewById(R.id.list);
        VideosArticulosViewAdapter adapter = new VideosArticulosViewAdapter(context, lstSdgVideos);
        listTab03.setAdapter(adapter);
        listTab03.setOnItemClickListener((parent, view, position, id) -> {
        });
    }

    /**
     * Picker for a photo. The layout is inflated into a FrameLayout that serves as the dialog
     * view. ck_ftp is stored in the field and reset to unchecked on every opening, so a photo goes
     * to the direct endpoint unless the user checks it.
     */
    private void selectImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        final AlertDialog _alertDialog = builder.create();

        View dialoglayout = _alertDialog.getLayoutInflater().inflate(R.layout.layout_seleccionar_imagen, frameView);

        Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
        ck_ftp = dialoglayout.findViewById(R.id.ck_ftp);
        Button btnGaleria = dialoglayout.findViewById(R.id.btnGaleria);
        Button btnCamara = dialoglayout.findViewById(R.id.btnCamara);
        ck_ftp.setChecked(false);

        btnGaleria.setOnClickListener(view -> {
            _alertDialog.cancel();
            // The gallery result comes back to the hosting Activity under RESULT_CODE_GALERIA.
            // This dialog is closed first.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, BOUtil.RESULT_CODE_GALERIA);
        });

        btnCamara.setOnClickListener(view -> {
            _alertDialog.cancel();
            // The camera writes to a file created here, and the result comes back under
            // RESULT_CODE_CAMERA.
            dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA);
        });

        btnCancelar.setOnClickListener(view -> _alertDialog.cancel());
        _alertDialog.show();
    }
    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE. A file that cannot be
     * created leaves photoFile null, and nothing is started and nothing is shown.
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
                // A FileProvider content URI passed as EXTRA_OUTPUT makes the camera app write the
                // full image into this file. The request code lets the Activity tell a photo from
                // a logo.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity) context).startActivityForResult(takePictureIntent, index);
            }
        }
    }
    /**
     * Creates an empty file in the app's external pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp plus "_", followed by createTempFile's unique suffix and ".jpg".
     */
    private File createImageFile(int index) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        // Only camera request codes record the path. The file is new and empty here, so the size
        // is 0 and the name reads "0 MB JPEG_..._". The upload task later recomputes it from the
        // written file.
        if (index == BOUtil.RESULT_CODE_CAMERA||index == BOUtil.RESULT_CODE_CAMERA_MANARTDET) {
            currentPhotoPath1 = image.getAbsolutePath();
            long fileSizeInKB = image.length() / 1024;
            long fileSizeInMB = fileSizeInKB / 1024;
            currentFileName1 = fileSizeInMB + " MB " + imageFileName;

        }

        return image;
    }

    /**
     * Entry point for a picked image: the given bitmap is uploaded after the user enters a
     * description.
     */
    public void actualizaFotoTab1(Bitmap bitmap) {
        mostrarVentanaDescripcion(bitmap);
    }

    /**
     * Entry point after the camera: the photo is decoded from currentPhotoPath1 when the user
     * accepts the description.
     */
    public void actualizaFotoTab1() {
        mostrarVentanaDescripcion(null);
    }
    /**
     * A non-null path replaces the recorded one. The logo task then decodes the image from that
     * file and ignores the passed bitmap.
     */
    public void actualizaFotoF02(Bitmap bitmap,String path) {
        if(path!=null) {
            currentPhotoPath1 = path;
        }
        new PostCrearAdjuntoBase64ArticulosF02WS(context,bitmap).execute();
    }

    /**
     * Asks for a description before a photo upload. Cerrar cancels without uploading and leaves
     * currentPhotoPath1 set.
     */
    public void mostrarVentanaDescripcion(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Ingresar Descripción : ");
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialogInterface, which) -> dialogInterface.cancel());
        alertDialog = builder.create();

        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_descripcion_adj, frameView);
        final EditText detart = (EditText) dialoglayout.findViewById(R.id.detart);
        Button btn_aceptar = (Button)  dialoglayout.findViewById(R.id.btn_aceptar);

        btn_aceptar.setOnClickListener(v -> {

            alertDialog.cancel();
            if(bitmap != null){
                // BOUtil.null2blank is given the EditText itself and supplies the typed text,
                // blank-safe.
                new PostCrearAdjuntoBase64ArticulosWS(context, bitmap, BOUtil.null2blank(detart)).execute();
            }else{
                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath1);
                new PostCrearAdjuntoBase64ArticulosWS(context,bm, BOUtil.null2blank(detart)).execute();
            }
        });

        alertDialog.show();
    }
    /**
     * Uploads a photo as an F01 attachment. Its result decides whether the photo list is reloaded
     * and the newest photo selected, or an error alert is shown.
     */
    private class PostCrearAdjuntoBase64ArticulosWS extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private boolean isSent = false;
        private String rpta = "";
        private Bitmap bitmap;
        private ProgressDialog dialog;
        private String sDetalle;

        PostCrearAdjuntoBase64ArticulosWS(Context context, Bitmap bitmap, String sDetalle)
        {
            this.context = context;
            this.bitmap = bitmap;
            this.sDetalle = sDetalle;

            dialog=new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try {
                // With a file path, the bitmap is re-encoded as JPEG at quality 85 into that file,
                // and the size check measures this re-encoded file.
                if( currentPhotoPath1.length()>0) {
                    File f = new File(currentPhotoPath1);

                    OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                    os.close();

                    long fileSizeInBytes = f.length();
                    // The bytes are divided by 1024 as integers before becoming a Double, so
                    // kilobytes are truncated. For example, 3,670,016 bytes give 3584 KB and 3.5
                    // MB.
                    Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                    Double fileSizeInMB = fileSizeInKB / 1024;
                    // MAX_ADJ limits the size only when Activo is "1" or "TRUE" (case ignored) and
                    // DesAux is non-empty. DesAux is read as megabytes, so DesAux "2" rejects a
                    // 3.5 MB file before anything is sent. A DesAux that does not parse is
                    // swallowed, and no limit applies.
                    Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getCfgGlobal("MAX_ADJ");
                    if(mMAX_ADJ!=null){
                        if((mMAX_ADJ.getActivo().equalsIgnoreCase("1")||mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                        &&BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0){
                            try{
                                Double maximo=new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));
                                if(fileSizeInMB>maximo){
                                    // The error goes into rpta with isSent still false, so
                                    // onPostExecute shows its Estado and Mensaje.
                                    rpta=BOUtil.returnJsonError("Error","El adjunto supera el máximo permitido.");
                                    return null;
                                }
                            }catch (Exception ex){}
                        }
                    }
                    currentFileName1=Tools.redondearA(fileSizeInMB,2)+" MB "+f.getName();
                }else{
                    // Without a file, the name comes from the static BOUtil.ADJ_FILENAME, which is
                    // cleared at dialog load and after each success.
                    currentFileName1= BOUtil.ADJ_FILENAME;
                }
                oArticulo.put("DesArc", sDetalle);
                oArticulo.put("NomArc", currentFileName1);
                oArticulo.put("DesWeb", "Imagen");
                oArticulo.put("Otros", "Imagen");
                oArticulo.put("ArcBase64", BOUtil.getBase64String(bitmap));
                // Photos added here are always typed F01.
                oArticulo.put("xTipFot", "F01");
            } catch (JSONException | IOException e) {
                // A JSON or file error ends the task with isSent false and rpta empty, which leads
                // to the error alert in onPostExecute.
                return null;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user =siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , user, Tools.Desencript(pwd,89),"0");
            boolean adjFTP=false;
            // ck_ftp reflects the last picker shown. Null, meaning no picker was opened, means the
            // direct endpoint.
            if(ck_ftp!=null){
                if(ck_ftp.isChecked()){
                    adjFTP=true;
                }
            }
            if(adjFTP) {
                // The FTP endpoint takes an object with codSubAlm, codArt and the lstAdjuntos
                // array.
                JSONObject jFTP = new JSONObject();
                try {
                    jFTP.put("codSubAlm", sCodSubAlm);
                    jFTP.put("codArt",sCodArt);
                    jFTP.put("lstAdjuntos", jsonArticulo);
                } catch (JSONException e) {
                }
                String Url = Sesion.getInstance(context).getArticuloMntRest() + "GuardarAdjuntoFTP";
                isSent = cliente.postAdjuntoArticulos(Url, jFTP.toString(),sCodArt,sCodSubAlm);
                rpta = cliente.getRpta();
                try {
                    JSONObject jOk = new JSONObject(rpta);
                    // When the reply parses, success is decided by its Estado being "OK" (case
                    // ignored), overriding the client's result. An unparseable reply keeps the
                    // client's result.
                    isSent = jOk.getString("Estado").equalsIgnoreCase("OK");
                }catch (JSONException e){}

            }else {
                String Url = Sesion.getInstance(context).getArticuloMntRest() + "adjuntararticulo";
                // The direct endpoint receives the bare array, with article and sub-warehouse code
                // passed separately to the client.
                isSent = cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(),sCodArt,sCodSubAlm);
                rpta = cliente.getRpta();
            }
            // On success the local temp file is removed and the shared upload state cleared. The
            // photo list is reloaded here, off the main thread, so onPostExecute can rebuild the
            // checkboxes from fresh data.
            if(isSent){
                File fdelete = new File(currentPhotoPath1);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file |Deleted :" + currentPhotoPath1);
                    } else {
                        System.out.println("file not Deleted :" + currentPhotoPath1);
                    }
                }
                currentPhotoPath1="";
                currentFileName1="";
                BOUtil.ADJ_FILENAME="";
                _actualizaTab01();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (isSent)
            {
                // The uploaded bitmap is shown at once. setImageF01(true) then selects the last
                // photo, which starts getBase64WS and replaces the preview with the server's copy.
                imageView.setImageBitmap(bitmap);
                setImageF01(true);
            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Uploads a text-only attachment (AW01 document or VIDON video): the description fills DesArc,
     * NomArc and DesWeb, and the URL goes in Otros. No base64 content is sent.
     */
    private class PostCrearAdjuntoTextoArticulosWS extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private boolean isSent = false;
        private String rpta = "";
        private String xTipFot;
        private String sDescripcion;
        private String sUrl;
        private ProgressDialog dialog;

        PostCrearAdjuntoTextoArticulosWS(Context context, String xtipFot, String descripcion, String url)
        {
            this.context = context;
            this.xTipFot = xtipFot;
            this.sDescripcion = descripcion;
            this.sUrl = url;

            dialog=new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("DesArc", sDescripcion);
                oArticulo.put("NomArc", sDescripcion);
                oArticulo.put("DesWeb", sDescripcion);
                oArticulo.put("Otros", sUrl);
                oArticulo.put("xTipFot", xTipFot);
            } catch (JSONException e) {
                return null;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user =siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , user, Tools.Desencript(pwd,89),"0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "adjuntararticulo";

            // Always the direct endpoint. The ck_ftp checkbox plays no part here.
            isSent = cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(),sCodArt,sCodSubAlm);
            rpta = cliente.getRpta();
            // Only the list matching the attachment type is reloaded, in the background.
            if(isSent){
                if(xTipFot.equals("AW01")){
                    _actualizaTab02();
                } else if(xTipFot.equals("VIDON")){
                    _actualizaTab03();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (isSent)
            {
                // alertModal is the add-text form at this point. It closes only on success, so
                // after a failure the user can correct and resend.
                alertModal.cancel();
                if(xTipFot.equals("AW01")){
                    // The adapter is rebuilt only when the reloaded list has entries.
                    if (lstSdgFiles.size() > 0) {
                        AdjuntosListAdapter adapter = new AdjuntosListAdapter(context, lstSdgFiles);
                        listTab02.setAdapter(adapter);
                    }
                } else if(xTipFot.equals("VIDON")){
                    if (lstSdgVideos.size() > 0) {
                        VideosArticulosViewAdapter adapter = new VideosArticulosViewAdapter(context, lstSdgVideos);
                        listTab03.setAdapter(adapter);
                    }
                }
            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }




    /**
     * Uploads the logo as an F02 attachment through the FTP endpoint. It first removes the current
     * logo, then reloads the records so sdgObj points at the new one.
     */
    private class PostCrearAdjuntoBase64ArticulosF02WS extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private boolean isSent = false;
        private String rpta = "";
        private Bitmap bitmap;
        private ProgressDialog dialog;

        PostCrearAdjuntoBase64ArticulosF02WS(Context context, Bitmap bitmap)
        {
            this.context = context;
            this.bitmap = bitmap;
            dialog=new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Deletes the current logo by sdgObj's photo number. Article and sub-warehouse code go in
         * the body, with empty strings for the client's extra arguments, as in
         * PostEliminarAdjuntoArticulosWS. Returns the client's result.
         */
        private boolean eliminarPrevio(){
            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sdgObj.getsNumFot());
            } catch (JSONException e) {
                return false;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , user, Tools.Desencript(pwd,89),"0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "eliminaradjunto";
           return cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(),"","");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try {
                if( currentPhotoPath1.length()>0) {
                    File f = new File(currentPhotoPath1);

                    // With a file path, the bitmap is re-read from the file, replacing the one
                    // given to the constructor. It is then re-encoded at JPEG 85 into the same
                    // file. Encoding errors are ignored, so the size below is whatever the file
                    // holds.
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    try {
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                        os.close();
                    } catch (Exception e1) {}
                    long fileSizeInBytes = f.length();
                    Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                    Double fileSizeInMB = fileSizeInKB / 1024;
                    // The name is set before the size check here. A rejected file therefore still
                    // leaves currentFileName1 changed.
                    currentFileName1=Tools.redondearA(fileSizeInMB,2)+" MB "+f.getName();

                    Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getCfgGlobal("MAX_ADJ");
                    if(mMAX_ADJ!=null){
                        if((mMAX_ADJ.getActivo().equalsIgnoreCase("1")||mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                                &&BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0){
                            try{
                                Double maximo=new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));
                                if(fileSizeInMB>maximo){
                                    // The size limit works as in the photo task: rpta carries the
                                    // error and isSent stays false.
                                    rpta=BOUtil.returnJsonError("Error","El adjunto supera el máximo permitido.");
                                    return null;
                                }
                            }catch (Exception ex){}
                        }
                    }
                }else{
                    currentFileName1= BOUtil.ADJ_FILENAME;
                }
                oArticulo.put("DesArc", "Imagen");
                oArticulo.put("NomArc", currentFileName1);
                oArticulo.put("DesWeb", "Imagen");
                oArticulo.put("Otros", "Imagen");
                oArticulo.put("ArcBase64", BOUtil.getBase64String(bitmap));
                // Logos are always typed F02.
                oArticulo.put("xTipFot", "F02");
            } catch (JSONException e) {
                return null;
            }
            // Once the new logo has passed the size check, the existing one is deleted by its
            // NumFot. The delete result is not checked, so the upload runs whether or not the
            // delete succeeded.
            if(sdgObj !=null) {
                if(sdgObj.getsNumFot()!=null){
                eliminarPrevio();
                }
            }
            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);
            // The logo always goes through GuardarAdjuntoFTP in a wrapper with CodArt, CodSubAlm
            // and lstAdjuntos. ck_ftp is not consulted.
            JSONObject jRequest = new JSONObject();
            try {
                jRequest.put("CodArt",sCodArt);
                jRequest.put("CodSubAlm",sCodSubAlm);
                jRequest.put("lstAdjuntos",jsonArticulo);
            } catch (JSONException e) {
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user =siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , user, Tools.Desencript(pwd,89),"0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "GuardarAdjuntoFTP";

            // Success is the client's result alone. No Estado check is made on the reply.
            isSent = cliente.postAdjuntoArticulos(Url, jRequest.toString(),sCodArt,sCodSubAlm);
            rpta = cliente.getRpta();
            if(isSent){
                File fdelete = new File(currentPhotoPath1);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                currentPhotoPath1="";
                currentFileName1="";
                BOUtil.ADJ_FILENAME="";
                // After success the record list is fetched again with only Param1. The dialog's
                // jsonStr field is overwritten, and lstSdgObj and sdgObj are rebuilt, while the
                // document and video lists are left as they were.
                Maetabdet cfg= MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");
                if(cfg!=null){
                    String url =Sesion.getInstance(context).getServerReportesRest()+ "?";
                    HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(),89));
                    jsonStr = sh.fetch(url + cfg.getParam1() + "=" + sCodArt, cfg.getDesAux1());
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj;
                            jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            lstSdgObj = new ArrayList<SdgObj>();
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                SdgObj obj = new SdgObj();
                                obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                                obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                                obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                                obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                                obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                                obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));
                                if (obj.getSxTipFot().equalsIgnoreCase("F02")) {
                                    // The new logo record reuses the uploaded bitmap instead of
                                    // downloading it again. If the reply has no F02 record, sdgObj
                                    // keeps the record from before the upload.
                                    obj.setLogo(bitmap);
                                    sdgObj = obj;
                                }
                                if (obj.getSxTipFot().equalsIgnoreCase("F01") || obj.getSxTipFot().equalsIgnoreCase("F03")) {
                                    lstSdgObj.add(obj);
                                }
                            }
                        } catch (JSONException e) {  }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (isSent)
            {
                // The explicit set shows the uploaded bitmap even if sdgObj carries no logo.
                // setDataLogo then refreshes description and checkbox when it does.
                imageLogo.setImageBitmap(bitmap);
                setDataLogo();
            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo." + rpta);
                }
            }
        }
    }



    /**
     * Single-selection logic over the photo checkboxes: all are unchecked and their bSel cleared,
     * then the box whose id equals i is checked. For example, i=2 checks the third box, shows that
     * record's description and loads its image. Relies on lstCkFotos and lstSdgObj sharing
     * indexes.
     */
    private void calcularCheckbox(int i){
        for(int z=0 ; z< lstCkFotos.size() ; z++){
            BeanDetalleInventario det = lstCkFotos.get(z);
            if(det.getCkbox()!=null){
                det.getCkbox().setChecked(false);
                lstSdgObj.get(z).setbSel(false);
                if(det.getCkbox().getId()==i){
                    det.getCkbox().setChecked(true);
                    lstSdgObj.get(z).setbSel(true);

                    SdgObj obj = lstSdgObj.get(i);
                    descripcion.setText("Descripción : "+obj.getsDesFot());
                    // Every selection starts a new network load. Rapid clicks can overlap, and the
                    // last task to finish sets the preview.
                    new getBase64WS(context, sCodArt, obj.getsNumFot()).execute();

                }

            }
        }
    }

    /**
     * Loads the image of one photo into the preview. It also writes the dialog's bitmap field,
     * which share and open use on the photos tab.
     */
    public class getBase64WS extends AsyncTask<Void, Void, Void> {
        private String sCodArt;
        private String sNumFot;
        private String jsonStr;
        private boolean isjson;
        private Context mContext;
        private ProgressDialog dialog;

        /**
         * The task keeps its own article code, but the sub-warehouse code comes from the dialog.
         */
        public getBase64WS(Context context, String pCodArticulo, String sNumFot) {
            this.mContext = context;
            this.sCodArt = pCodArticulo;
            this.sNumFot = sNumFot;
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
            // B64_ARTICULO gives the parameter names. Without it the error JSON below is shown.
            Maetabdet cfg= MaetabdetDAO.getInstance(mContext).getRegWSV3("B64_ARTICULO");
            if(cfg==null){
                jsonStr = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro ["+ "B64_ARTICULO" +"]'}";
                return null;
            }
            // Query order here is Param1=article, Param2=sCodSubAlm, Param3=photo number, e.g.
            // "?p1=100&p2=01&p3=5".
            String url =Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?" ;
            url +=cfg.getParam1()+"="+sCodArt;
            url +="&"+cfg.getParam2()+"="+sCodSubAlm;
            url +="&"+cfg.getParam3()+"="+sNumFot;
            SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(),89));
            String s = sh.fetch(url,cfg.getDesAux1());
            jsonStr=s;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // This clears the dialog's bitmap field, not a local one, so a photo without
                    // any usable image leaves nothing stale for sharing.
                    bitmap = null;
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String sBase64 = BOUtil.getJsonKey2String(c, "Object");
                        String otros=BOUtil.getJsonKey2String(c,"Otros");
                        boolean hasFTP=otros.startsWith("http:") || otros.startsWith("https://")?true:false;

                        // Inline base64 wins. The URL is downloaded only when Object is empty, and
                        // across several records the last usable image is kept.
                        if(!BOUtil.null2blank(sBase64).isEmpty()) {
                            byte[] decodedString = android.util.Base64.decode(sBase64, android.util.Base64.DEFAULT);
                            if (decodedString.length > 0) {
                                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            }
                        }else if(hasFTP){
                                URL urlFTP=new URL(otros);
                            Bitmap image = BitmapFactory.decodeStream(urlFTP.openConnection().getInputStream());
                            if(image!=null)bitmap=image;
                        }
                    }
                    // isjson is set only when the loop completes. A bad URL or failed download
                    // leaves it false, and onPostExecute then reports the reply.
                    isjson = true;
                    return null;
                } catch (JSONException e) {
                    isjson = false;
                }catch (MalformedURLException ex){
                }catch (IOException ex){

                }

            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (isjson) {
                // A successful reply without any image shows the no_imagen drawable.
                if(bitmap!=null){
                    imageView.setImageBitmap(bitmap);
                }else{
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_imagen);
                    imageView.setImageBitmap(bmp);
                }
            }else{
                // Error JSON without Estado or Mensaje shows the raw reply. A NullPointerException
                // shows its message.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", ex.getMessage());
                    ex.printStackTrace();
                }
            }

        }
    }
    /**
     * Picker for the logo, using the same layout as selectImage. The checkbox is shown checked and
     * locked. Results come back under the *_MANARTDET request codes, and the logo task posts to
     * GuardarAdjuntoFTP regardless of the checkbox.
     */
    private void selectLogo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        final AlertDialog _alertDialog = builder.create();

        View dialoglayout = _alertDialog.getLayoutInflater().inflate(R.layout.layout_seleccionar_imagen, frameView);

        Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
        ck_ftp = dialoglayout.findViewById(R.id.ck_ftp);
        Button btnGaleria = dialoglayout.findViewById(R.id.btnGaleria);
        Button btnCamara = dialoglayout.findViewById(R.id.btnCamara);

        ck_ftp.setChecked(true);
        ck_ftp.setEnabled(false);

        btnGaleria.setOnClickListener(view -> {
            _alertDialog.cancel();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, BOUtil.RESULT_CODE_GALERIA_MANARTDET);
        });

        btnCamara.setOnClickListener(view -> {
            _alertDialog.cancel();
            dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA_MANARTDET);
        });

        btnCancelar.setOnClickListener(view -> _alertDialog.cancel());
        _alertDialog.show();
    }

    /**
     * Deletes one attachment by photo number, then reloads the matching list and updates the tab.
     * Article and sub-warehouse code travel in the body, not as client arguments.
     */
    private class PostEliminarAdjuntoArticulosWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String sNumFot;
        private String sxTipFot;
        private boolean isSent = false;
        private String rpta = "";
        private ProgressDialog dialog;
        PostEliminarAdjuntoArticulosWS(Context context, String sNumFot, String sxTipFot)
        {
            this.context = context;
            this.sNumFot = sNumFot;
            this.sxTipFot = sxTipFot;
            dialog=new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sNumFot);
            } catch (JSONException e) {
                return null;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , user, Tools.Desencript(pwd,89),"0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "eliminaradjunto";
            isSent = cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(),"","");
            rpta = cliente.getRpta();
            // AW01 and VIDON reload their own lists. Every other type, logos included, reloads
            // through _actualizaTab01, which rebuilds only the photo list.
            if(isSent){
                if(sxTipFot.equals("AW01")){
                    _actualizaTab02();
                } else if(sxTipFot.equals("VIDON")){
                    _actualizaTab03();
                }else{
                    _actualizaTab01();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (isSent)
            {
                // A new adapter is needed because the reload replaced the list object.
                if(sxTipFot.equals("AW01")){
                    AdjuntosListAdapter adapter = new AdjuntosListAdapter(context, lstSdgFiles);
                    listTab02.setAdapter(adapter);
                } else if(sxTipFot.equals("VIDON")){
                    VideosArticulosViewAdapter adapter = new VideosArticulosViewAdapter(context, lstSdgVideos);
                    listTab03.setAdapter(adapter);
                }else if(sxTipFot.equals("F02")){
                    // A deleted logo clears its checkbox and bitmap and shows the placeholder.
                    lbotonesLogo.removeAllViews();
                    sdgObj.setLogo(null);
                    imageLogo.setImageResource(R.drawable.sin_imagen);
                }else{
                    // A deleted photo rebuilds the checkboxes and selects the last remaining
                    // photo, or shows the placeholder if none remain.
                    setImageF01(true);
                }

            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Options form with open, share and close. The action branches on the tab selected when the
     * button is clicked. Logo, documents and videos use objItem, while the photos tab uses the
     * dialog's bitmap field. Each share or open of an image inserts a new copy into the device
     * gallery to obtain a content URI.
     */
    private void mostrarFormularioOpciones(int position, SdgObj objItem,boolean isVideo) {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.opciones_modal, null);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        dialogModal.setView(alertLayout);
        alertModal = dialogModal.create();
        alertModal.show();

        btnCerrar.setOnClickListener(view -> alertModal.cancel());

        btnShare.setOnClickListener(view -> {
            alertModal.cancel();
            String bitmapPath;
            Uri bitmapUri;
            Intent shareIntent;

            switch (tabLayout.getSelectedTabPosition()){
                case 0://Logo
                    if(objItem.getLogo() != null){
                        // insertImage stores the bitmap as "Imagen" and returns its content URI as
                        // a string, which Uri.parse turns back into a Uri.
                        bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), objItem.getLogo(), "Imagen", null);
                        bitmapUri = Uri.parse(bitmapPath);
                        shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                        ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));
                    }
                    break;
                case 1://Fotos
                    // Nothing happens until getBase64WS has loaded an image for the selected
                    // photo.
                    if(bitmap == null) break;
                    bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Imagen", null);
                    bitmapUri = Uri.parse(bitmapPath);
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));
                    break;
                case 2://Archivos
                case 3://Videos
                    // Installing an empty VM policy drops any StrictMode checks for the rest of
                    // the process, including checks on exposing file URIs.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Documents and videos are shared as their URL text. The chooser title is the
                    // item's DesWeb.
                    share.putExtra(Intent.EXTRA_TEXT, objItem.getsOtros());
                    context.startActivity(Intent.createChooser(share, objItem.getsDesWeb()));
                    break;
            }

        });

        btnOpen.setOnClickListener(view -> {
                alertModal.cancel();
            String bitmapPath;
            Uri bitmapUri;
            Intent shareIntent;

            switch (tabLayout.getSelectedTabPosition()){
                case 0://Logo
                    if(objItem.getLogo() != null){
                        bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), objItem.getLogo(), "Imagen", null);
                        bitmapUri = Uri.parse(bitmapPath);
                        shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_VIEW);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        shareIntent.setType("image/*");
                        shareIntent.setDataAndType(bitmapUri, "image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                        ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));
                    }

                    break;
                case 1://Fotos
                    if(bitmap == null) break;
                    bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Imagen", null);
                    bitmapUri = Uri.parse(bitmapPath);
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_VIEW);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    shareIntent.setType("image/*");
                    shareIntent.setDataAndType(bitmapUri, "image/*");
                    ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));
                    break;
                case 2://Archivos
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A document opens its stored URL in whatever app handles it.
                    intent.setData(Uri.parse(objItem.getsOtros()));
                    ((Activity) context).startActivity(intent);
                    break;
                case 3://Videos
                    Intent videoClient = new Intent(Intent.ACTION_VIEW);
                    videoClient.setData(Uri.parse(objItem.getsOtros()));
                    ((Activity) context).startActivityForResult(videoClient, 1234);
                    break;
            }
        });

    }

    /**
     * Form for a document or video URL. Both description and URL must be non-blank before the
     * upload starts. The form stays open until the upload succeeds or the user cancels, because
     * the upload task closes alertModal.
     */
    private void mostrarFormularioAgregarTexto(String xTipFot) {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.modal_agregar_texto, null);
        EditText txt_descripcion = (EditText) alertLayout.findViewById(R.id.txt_descripcion);
        EditText url = (EditText) alertLayout.findViewById(R.id.url);
        Button cancelar = (Button) alertLayout.findViewById(R.id.cancelar);
        Button enviar = (Button) alertLayout.findViewById(R.id.enviar);
        cancelar.setOnClickListener(v -> alertModal.cancel());

        enviar.setOnClickListener(v -> {
            String sDescripcion = BOUtil.null2blank(txt_descripcion);
            String sUrl = BOUtil.null2blank(url);
            if(sDescripcion.length() != 0 && sUrl.length() != 0){
                new PostCrearAdjuntoTextoArticulosWS(context, xTipFot, sDescripcion, sUrl).execute();
            }else{
                BOUtil.alertView(context,"Verificar","Ingresar Descripción y URL.");
            }
        });

        dialogModal.setView(alertLayout);
        alertModal = dialogModal.create();
        alertModal.show();

    }
    /**
     * Reloads the photo list synchronously over the network, so it must run off the main thread,
     * as the upload and delete tasks do. The query has only Param1. A failed fetch keeps the old
     * list. A JSONException after the array is read leaves a new, partly filled list. It also
     * overwrites jsonStr.
     */
    public void _actualizaTab01() {
        Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");
        if (cfg != null) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() + "?";
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt, cfg.getDesAux1());
            this.jsonStr = s;
            if (this.jsonStr != null && this.jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(this.jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    lstSdgObj = new ArrayList<SdgObj>();
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SdgObj obj = new SdgObj();
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));
                        if (obj.getSxTipFot().equalsIgnoreCase("F01") || obj.getSxTipFot().equalsIgnoreCase("F03")) {
                            lstSdgObj.add(obj);
                        }
                    }
                } catch (JSONException e) {}
            }
        }
    }

    /**
     * Reloads the document list with the same rules as the photo reload, but the query also
     * carries Param2 with sCodSubAlm.
     */
    public void _actualizaTab02() {
        Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");
        if (cfg != null) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() + "?";
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt  + "&" + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());
            this.jsonStr = s;
            if (this.jsonStr != null && this.jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(this.jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    lstSdgFiles = new ArrayList<SdgObj>();
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SdgObj obj = new SdgObj();
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));
                        if (obj.getSxTipFot().equalsIgnoreCase("AW01")) {
                            lstSdgFiles.add(obj);
                        }
                    }
                } catch (JSONException e) {}
            }
        }
    }

    /**
     * Reloads the video list the same way as the document reload, keeping only VIDON records.
     */
    public void _actualizaTab03() {
        Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");
        if (cfg != null) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() + "?";
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt  + "&" + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());
            this.jsonStr = s;
            if (this.jsonStr != null && this.jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(this.jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    lstSdgVideos = new ArrayList<SdgObj>();
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SdgObj obj = new SdgObj();
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));
                        if (obj.getSxTipFot().equalsIgnoreCase("VIDON")) {
                            lstSdgVideos.add(obj);
                        }
                    }
                } catch (JSONException e) {}
            }
        }
    }
    /**
     * Downloads a URL into the public Downloads directory as "archivo_adjunto." plus the URL's
     * extension, then asks the system to open it through the FileProvider.
     */
    public class getFile extends AsyncTask<String,Void,Void> {
        private ProgressDialog dialog;
        private Context context;
        private String path;
        private String nombreArchivo="";
        private String extension="";
        private String sUrl="";

        public getFile(Context contextf) {
            context = contextf;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Descargando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                sUrl=urls[0];
                URL url = new URL(sUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/";
                File file = new File(path);
                file.mkdirs();

                // The extension is the text after the last dot. For example, ".../manual.pdf"
                // gives "archivo_adjunto.pdf". A URL with no dot after its first character gives
                // "archivo_adjunto.".
                int iEx=urls[0].lastIndexOf('.');
                if(iEx>0)extension=urls[0].substring(iEx+1);
                nombreArchivo="archivo_adjunto."+ extension;
                File outputFile = new File(file, nombreArchivo);
                // Any earlier download with the same extension is replaced, so each extension
                // keeps only one file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                byte[] buffer = new byte[1024];
                int len1;
                // Copies in 1024-byte chunks until the stream reports end of input.
                while ((len1 = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.flush();
                fos.close();
                inputStream.close();

            } catch (Exception e) {
                // Any failure clears the file name. path may already have been set, so
                // onPostExecute can still try to open the file.
                nombreArchivo="";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (path != null) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    File storageDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(storageDir + "/" + nombreArchivo);
                    Uri mUri = FileProvider.getUriForFile(context,
                            "com.dravoza.sidigeerp.fileprovider",
                            file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is "application/" plus the extension, e.g. "application/pdf".
                    intent.setDataAndType(mUri, "application/" + extension);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            }catch (ActivityNotFoundException e){
                // When no app can view the file, the user is told which URL could not be opened.
                BOUtil.alertView(context,"Verificar","No se pudo abrir la pagina : "+sUrl);
            }
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

}
