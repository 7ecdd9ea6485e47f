package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.google.zxing.client.android.BeepManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.ScannerComponent;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private static final String TAG = PedidosActivityDirDoc4.class.getSimpleName();
    private String param1;
    private String sMODE;

    private Button btn_save;
    private CfgDoc00 cfgDoc00;
    private Anexos aCodAne;
    private Anexos aResponsable;
    private AlertDialog.Builder dialogModal;
    private AlertDialog alertPaquete;

    private WebView webViewDetalle;

    private List<Articulos> itemsReceta;
    private List<BeanCampoDoc4> lstCampos;

    private int posicion_camara;

    private String currentPhotoPath1;
    private String currentPhotoPath2;
    private String currentPhotoPath3;
    private String currentPhotoPath4;
    private String currentPhotoPath5;
    private String currentPhotoPath6;
    private String currentPhotoPath7;
    private String currentPhotoPath8;
    private String currentPhotoPath9;
    private String currentPhotoPath10;

    private Articulos articulo;

    private AlertDialog _customAlertDialog;

    private String lastScanCode;
    private Articulos articuloComodin;


    /**
     * The message is inserted into the HTML unchanged, so it may carry its own markup; the wrapper
     * only adds a pale background and small side margins.
     */
    private void mostrarModalError(String msg) throws JSONException {
        dialogModal = new AlertDialog.Builder(this);

        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.view_error, null);
        final Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        final Button btnReenviar = alertLayout.findViewById(R.id.btnReenviar);

        final WebView visor = alertLayout.findViewById(R.id.visor);

        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html = html  + msg ;
        html = html  + "</div>";

        visor.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);

        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Listeners are attached after show(), which still works because they are only fired by
        // later taps.
        btnCerrar.setOnClickListener(v -> alertPaquete.cancel());
        // Reenviar closes this dialog and replays the save button's click, so a failed save can be
        // retried without re-entering data.
        btnReenviar.setOnClickListener(v -> {
            alertPaquete.cancel();
            btn_save.callOnClick();
        });

    }

    /**
     * All three scanner callbacks go to the same handler, so QR and text results are processed
     * identically.
     */
    public void camara() {
        final ScannerComponent scannerComponent = ScannerComponent.getInstance(this, "Escaner QR ", false);
        scannerComponent.
                showModal(
                        scanQR -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanQR));
                        },
                        scanTXT -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanTXT));
                        },
                        scanTXT -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanTXT));
                        }
                );

    }

    /**
     * Handles one scanned code. A code equal to the previous scan is ignored, so a scanner that
     * reports the same QR repeatedly fills the form only once. An empty code is also ignored.
     */
    private void procesarQREscaneado(ScannerComponent scannerComponent, String codigo) {
        boolean agregando = true;
        // lastScanCode is updated before validation, so an invalid code is rejected once and then
        // ignored until a different code is scanned.
        if (!codigo.equals(lastScanCode)) {
            lastScanCode = codigo;
        } else {
            agregando = false;
        }
        if (codigo.length() == 0) {
            agregando = false;
        }
        if (agregando) {
            // The scanner is paused and closed only for a new, non-empty code, so repeats keep
            // scanning without interruption.
            if (scannerComponent != null) {
                scannerComponent.pause();
                scannerComponent.CloseModal();
            }
            BeepManager beepManager = new BeepManager(this);
            beepManager.playBeepSoundAndVibrate();

            try {
                if (BOUtil.null2blank(codigo).length() <= 0) {
                    BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                    return;
                }
                // The code is split on "|". At least 9 fields are required, even though only
                // fields 0, 1, 2, 3, 5 and 6 are read.
                String[] parts = codigo.split("\\|");
                if (parts.length < 9) {
                    BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                    return;
                }
                // Each form field is matched by name, case-insensitively. Fields filled from the
                // QR are tinted yellow so the user can see what was set automatically.
                for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("SERREA")) {
                        lstCampo.getEdtCodigo().setText(parts[2]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA")) {
                        lstCampo.getEdtCodigo().setText(parts[3]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    // Field 6 is used as is when it already contains "/". Otherwise it is read as
                    // year-month-day split on "-" and rearranged into day/month/year. For example,
                    // parts "aaaa", "mm", "dd" become "dd/mm/aaaa".
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECREA")) {
                        String fecha = "";
                        if (parts[6].contains("/")) {
                            fecha = parts[6];
                        } else {
                            String[] fechaQR = parts[6].split("-");
                            // A date with no "-" aborts the whole scan. Any exception here,
                            // including a too-short date, ends in the shared catch block, which
                            // shows the "QR - No valido" alert.
                            if (fechaQR.length <= 1) {
                                throw new Exception("Ocurrio un error al leer la fecha");
                            }
                            fecha = fechaQR[2] + "/" + fechaQR[1] + "/" + fechaQR[0];
                        }
                        if (fecha.length() > 0) {
                            lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                            lstCampo.getEdtCodigo().setText(fecha);
                        }

                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                        lstCampo.getEdtCodigo().setText(parts[5]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    // The movement type comes from field 1. It is looked up in the table "MOV-"
                    // plus the document type.
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV")) {
                        String DB = Sesion.getInstance(this).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                        List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                        String sTabla = "MOV-" + cfgDoc00.getxTipDoc();
                        lstData = maeTab.getItemComboV3(sTabla);
                        // The counter starts at 1, so list item k selects spinner position k+1. If
                        // several items match, the last one wins. With no match, the spinner is
                        // left as it was.
                        int contador = 1;
                        int selOpc = -1;
                        for (Maetabdet mtab : lstData) {
                            if (parts[1].equalsIgnoreCase(mtab.getCodIte())) {
                                selOpc = contador;
                            }
                            contador++;
                        }
                        if (selOpc > -1) {
                            lstCampo.getSpn().setSelection(selOpc, false);
                            lstCampo.getSpn().setBackgroundColor(Color.parseColor("#F5F297"));
                        }
                    }
                }
                // Field 0 is the key passed to the supplier lookup, which runs asynchronously
                // after the form fields are set.
                String sIdeAne = parts[0];
                _fetchProveedorRest task = new _fetchProveedorRest(this, sIdeAne);
                task.execute();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
                BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                return;
            }
        }
    }


    /**
     * Lets the user take a photo or pick one from the gallery. The camera uses posicion_camara to
     * know which photo slot it fills. The gallery result comes back with request code 666.
     */
    private void seleccionarCamaraFoto()
    {
        // Definimos las opciones del menu
        final CharSequence[] options;

        // Cargamos las opciones
        options=new CharSequence[]{"Camara" , "Galeria" , "Cerrar"};

        // Creamos un el cuadro de dialogo y agregamos el titulo
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
        builder.setTitle("Seleccionar Imagen");

        // Enlazamos las opciones con la actividad
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Si selecciona la opcion camara
                if(options[item].equals("Camara"))
                {
                    dispatchTakePictureIntent(posicion_camara);

                }
                // Si selecciona la opcion Galeria
                else if(options[item].equals("Galeria")){
                    //Abrimos la galeria
                    Intent intent=new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 666);
                }
                // Si selecciona la opcion Cerrar
                else if(options[item].equals("Cerrar"))
                {
                    dialog.dismiss();
                } }
        });
        //Mostramos las opciones en pantalla
        builder.show();
    }

    // nombre de foto url
    public String getNameFromURI(Uri uri) {
        // This expects the URI to resolve to at least one row with a DISPLAY_NAME column. It reads
        // only the first row.
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
    }

    /**
     * indice is the position of the item in itemsReceta, passed as a string. It must parse to a
     * valid index.
     */
    public void editarDetalleItem(String indice) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_doc4_detalle_item, frameView);

        EditText desArt = dialoglayout.findViewById(R.id.desArt);
        EditText desArt1 = dialoglayout.findViewById(R.id.desArt1);
        EditText largo = dialoglayout.findViewById(R.id.largo);
        EditText ancho = dialoglayout.findViewById(R.id.ancho);
        EditText profundi = dialoglayout.findViewById(R.id.profundi);
        EditText peso = dialoglayout.findViewById(R.id.peso);

        Button btn_save = dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = dialoglayout.findViewById(R.id.btn_cancel);

        // The dimension getters are dereferenced with toString(), so every item shown here must
        // have largo, ancho, profundi and peso set.
        Articulos artRec = itemsReceta.get(Integer.parseInt(indice));
        desArt.setText(artRec.getDesArt());
        desArt1.setText(artRec.getDesArt1());
        largo.setText(artRec.getLargo().toString());
        ancho.setText(artRec.getAncho().toString());
        profundi.setText(artRec.getProfundi().toString());
        peso.setText(artRec.getPeso().toString());

        btn_cancel.setOnClickListener(v -> _customAlertDialog.cancel() );

        // Saving writes the edited values back into the same list item. It then refreshes only the
        // description shown in the web view. The dimension fields are read back through
        // null2Double.
        btn_save.setOnClickListener(v->{
            int i = Integer.parseInt(indice);
            itemsReceta.get(i).setDesArt(BOUtil.null2blank(desArt));
            itemsReceta.get(i).setDesArt1(BOUtil.null2blank(desArt1));
            itemsReceta.get(i).setLargo(BOUtil.null2Double(largo));
            itemsReceta.get(i).setAncho(BOUtil.null2Double(ancho));
            itemsReceta.get(i).setProfundi(BOUtil.null2Double(profundi));
            itemsReceta.get(i).setPeso(BOUtil.null2Double(peso));

            actualizarItemReceta(indice, BOUtil.null2blank(desArt));

            _customAlertDialog.cancel();
        });

        // The dialog is sized to the full screen width and 98% of the height. setLayout must run
        // after show(), because the window gets its default size when it is shown.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }


    private void actualizarItemReceta(String indice, String valor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Los valores se pasan como literales JS escapados
                webViewDetalle.loadUrl("javascript:alerto(" + JSONObject.quote(indice) + "," + JSONObject.quote(valor) + ")");
            }
        });
    }



    /**
     * Loads the document form off the UI thread. A non-cancelable progress dialog blocks the
     * screen while it runs.
     */
    public class getFormRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private Anexos edtCodAne;
        private Anexos edtCodRes;
        private String sCodArt;
        private String sCodSubAlm;
        private String sTipCam = "";
        private MovDet detWS = null;
        private MovCab cabWS = null;
        public MovCab cabecera_pedido = new MovCab();

        private ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

        private boolean isjson;
        private String jsonStr;
        private JSONObject objCab;


        public getFormRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Obteniendo documento ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The wildcard article is replaced only when a lookup succeeds, so an earlier value
            // survives a failed lookup.
            Articulos art = getDefaultDataComodin();
            if (art!=null){
                articuloComodin = art;
            }
            defaultData();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            aResponsable = getResponsable(siMaeUsu.getCodRes());

            // Only the first CODANE header field is checked, because of the break. If it has no
            // param1, or the lookup returns null, the annex falls back to the current user's
            // responsible.
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "CAB", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                        if (BOUtil.null2blank(cam.getParam1()).length() > 0) {
                            aCodAne = getAnexo(BOUtil.null2blank(cam.getParam1()));
                        }
                        break;
                    }
                }
            }
            if (aCodAne == null) {
                aCodAne = aResponsable;
            }

            // isjson is checked after each remote step. The first step that leaves it false stops
            // the rest, so later steps never run on a failed response.
            if (!isjson)
                return null;

            getItemReceta();

            if (!isjson)
                return null;

            getDataTipCamRest();

            if (!isjson)
                return null;

            // In EDIT mode the origin article is taken from the first detail line only.
            if (sMODE.equals("EDIT")) {
                if ((data_movdet != null) && (data_movdet.size() > 0))
                    articulo = data_movdet.get(0).getArtOrigen();

                if (cabecera_pedido != null) {
                    edtCodAne = getResponsableV2(cabecera_pedido.getCodAne());
                    edtCodRes = getResponsableV2(cabecera_pedido.getCodRes());
                    if (cabecera_pedido.getFecDoc() != null) {
                        // Only the part of FecDoc before the first space is used, which drops any
                        // time portion before the exchange rate is fetched for that date.
                        getDataTipCamRestByDate(cabecera_pedido.getFecDoc().split(" ")[0]);
                    }

                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    // The stored password is decrypted with key 89 before it is passed to the HTTP
                    // client.
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    //buscar imagenes para mostrar
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "1");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "2");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "3");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "4");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "5");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "6");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "7");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "8");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "9");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "10");
                }
            }
            return null;
        }


        /**
         * Fetches attachment number nro of the document. Only entries whose xTipAdj equals the
         * ARCDOC config's DesAux2 are kept. The entry's own Nro decides which of the ten photo
         * paths it fills, not the requested nro.
         */
        private void buscarAdjuntos(HttpClient sh, String url, String sCodDoc, String sNumDoc, String nro){
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cfg = maeTab.getCfgGlobal("ARCDOC");

            String filtroAne = "FiltroA0="+sCodDoc+"&FiltroA1="+sNumDoc+"&FiltroA2="+nro;
            // The ARCDOC config's DesAux1 is passed as the second argument to fetch. A null or
            // empty response leaves all photo paths unchanged.
            String jsonStrARt = sh.fetch(url+filtroAne, cfg.getDesAux1());
            if ((jsonStrARt!=null) && (jsonStrARt.length() > 0)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonStrARt);
                    JSONArray tabDocs = jsonObject.getJSONArray("tabdoc");
                    int contador = 1;
                    for (int i = 0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);
                        if (BOUtil.null2blank(c.getString("xTipAdj")).equals(BOUtil.null2blank(cfg.getDesAux2()))) {
                            // The attachment content arrives as a hex string and is decoded to raw
                            // bytes before being written to a file.
                            byte[] decodedString = BOUtil.hexStringToByteArray(c.getString("Object"));
                            switch (BOUtil.null2blank(c.getString("Nro"))){
                                case "1":
                                    currentPhotoPath1 = getUrlImage(decodedString);
                                    break;
                                case "2":
                                    currentPhotoPath2 = getUrlImage(decodedString);
                                    break;
                                case "3":
                                    currentPhotoPath3 = getUrlImage(decodedString);
                                    break;
                                case "4":
                                    currentPhotoPath4 = getUrlImage(decodedString);
                                    break;
                                case "5":
                                    currentPhotoPath5 = getUrlImage(decodedString);
                                    break;
                                case "6":
                                    currentPhotoPath6 = getUrlImage(decodedString);
                                    break;
                                case "7":
                                    currentPhotoPath7 = getUrlImage(decodedString);
                                    break;
                                case "8":
                                    currentPhotoPath8 = getUrlImage(decodedString);
                                    break;
                                case "9":
                                    currentPhotoPath9 = getUrlImage(decodedString);
                                    break;
                                case "10":
                                    currentPhotoPath10 = getUrlImage(decodedString);
                                    break;
                            }
                            contador++;
                        }
                    }
                } catch (final JSONException ignored) {
                }
            }
        }

        /**
         * Writes the image bytes to a new JPEG in the app's external pictures folder and returns
         * its absolute path. Empty bytes, or a write failure, return "". The name contains a
         * timestamp to the second.
         */
        private String getUrlImage(byte[] decodedString){
            String path = "";
            if (decodedString.length == 0) {
                return path;
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File f = new File(storageDir + File.separator + imageFileName);
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(decodedString);
                path = f.getAbsolutePath();
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path;
        }

    }




}
