/*
 * Records a worker's attendance mark from the phone. On start, a background task loads the session
 * user's worker record into shared fields, along with this option's settings for camera, mark code
 * and GPS. The user can replace the worker by scanning a code or searching by name; both set
 * aPersonal and the code, name and cost-centre fields. Accepting either takes a photo first, whose
 * camera result then triggers registrarAsistencia, or calls it directly. It reads GPS, applies the
 * GPS rule and starts postFormRest, which posts the mark with the photo as Base64 and switches the
 * buttons on the server's reply.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.BeepManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.component.ScannerComponent;
import com.dravoza.sidigeerp.component.utils.Clock;
import com.dravoza.sidigeerp.component.utils.OnClockTickListner;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields shared by UI callbacks and the AsyncTask inner classes.
 * getFormRest's background work writes aPersonal, usarCamara, codMar and marcaSinGps, which the
 * accept flow reads later on the UI thread.
 */
public class MarcaPerApkActivity extends BaseActivity {

    /**
     * Filled from the OPCION_PARAM1..3 extras. param3 is the key for this screen's setting rows in
     * MaetabdetDAO, and all three are passed on unchanged to the configuration screen.
     */
    private String param1;
    private String param2;
    private String param3;
    private String titulo;
    private EditText cencos;
    private View cencos_enabled;
    private View cencos_disabled;
    private EditText desCenCos;
    private EditText xcodsed;
    private EditText xcodsed_dsc;
    private Button BsqCenCos;
    private Button BsqCodPer;
    private EditText codper;
    private EditText nomper;
    private View codper_enabled;
    private LinearLayout l_codper;
    private ImageView qr;
    private Button btn_aceptar;
    private Button btn_confirm;
    private Button btn_cerrar;
    private Button btn_nuevo;
    private Button botonQR;
    private ListView listAnexo;
    private LinearLayout l_ccosto;
    private TextView txt_clock;
    private TextView txt_usuario;
    private TextView txt_marca;
    private TextView e_codper;
    private TextView txt_nmb_documento;

    private AlertDialog _customAlertDialog;


    /**
     * Holds the photo to send: its path, name, whether the camera created it (finish deletes only
     * those), and a selection flag and index that gate gallery results.
     */
    private BeanAdjunto adjunto = new BeanAdjunto();
    private SiMaeUsu siMaeUsu = null;
    /**
     * Worker whose mark is sent. While it is null, registrarAsistencia stops with an alert. It is
     * set by getPersonal, by a scan lookup or by picking a row in the name search.
     */
    private Anexos aPersonal = null;
    /**
     * Sent as CodMar. It stays empty until an active CODMAR row is read. A value of "0" leaves
     * HoraFecha out of the request, and "1" or "2" label the confirmation as INGRESO or SALIDA.
     */
    private String codMar = "";
    /**
     * While true, a mark is sent even without a location. leerConfiguracion changes it only when a
     * GPS setting row exists.
     */
    private boolean marcaSinGps = true;

    /**
     * When true, the accept button opens the camera and the mark is sent only after the photo
     * returns.
     */
    private boolean usarCamara = false;
    /**
     * Backs the search dialog's adapter. It is cleared on close and on selection, and refilled
     * from each search's results.
     */
    private List<Anexos> _listAnexo = new ArrayList<>();

    public MarcaPerApkActivity() {
        // Required empty public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marca_per_apk);

        showButtonBar();
        // Without extras the params stay null and the title keeps no text. The defaults apply only
        // to keys missing from a present bundle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1", "");
            param2 = extras.getString("OPCION_PARAM2", "");
            param3 = extras.getString("OPCION_PARAM3", "");
            titulo = extras.getString("TITULO", "REGISTRO DE ASISTENCIA");
        }

        Button btnConfigurar = findViewById(R.id.btnConfigurar);
        // The settings shortcut is made visible and wired only for admin users.
        if ( UsuarioDAO.getInstance(MarcaPerApkActivity.this).isAdmin(MarcaPerApkActivity.this) ) {
            btnConfigurar.setVisibility(View.VISIBLE);
            btnConfigurar.setOnClickListener(view -> mostrarConfigTablero());
        }

        this.siMaeUsu = UsuarioDAO.getInstance(MarcaPerApkActivity.this).getSesionUsuario();

        txt_usuario = findViewById(R.id.txt_usuario);
        txt_marca = findViewById(R.id.txt_marca);
        txt_nmb_documento = findViewById(R.id.txt_nmb_documento);
        txt_nmb_documento.setText(titulo);
        l_ccosto = findViewById(R.id.l_ccosto);
        cencos_enabled = findViewById(R.id.cencos_enabled);
        cencos_disabled = findViewById(R.id.cencos_disabled);
        cencos = findViewById(R.id.cencos);
        desCenCos = findViewById(R.id.desCenCos);
        BsqCenCos = findViewById(R.id.BsqCenCos);
        xcodsed = findViewById(R.id.xcodsed);
        xcodsed_dsc = findViewById(R.id.xcodsed_dsc);
        l_codper = findViewById(R.id.l_codper);
        e_codper = findViewById(R.id.e_codper);
        txt_clock = findViewById(R.id.txt_clock);
        codper_enabled = findViewById(R.id.codper_enabled);
        codper = findViewById(R.id.codper);
        nomper = findViewById(R.id.nomper);

        nomper = findViewById(R.id.nomper);

        botonQR = findViewById(R.id.botonQR);
        BsqCodPer = findViewById(R.id.BsqCodPer);

        qr = (ImageView) findViewById(R.id.qr);
        btn_aceptar = findViewById(R.id.btn_aceptar);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cerrar = findViewById(R.id.btn_cerrar);
        btn_nuevo = findViewById(R.id.btn_nuevo);

        BsqCenCos.setOnClickListener(v -> cambiarCentroCosto());
        qr.setOnClickListener(v -> selectImage());
        // With the camera setting on, the mark is sent from onActivityResult after the photo is
        // taken; otherwise it is sent straight away.
        btn_aceptar.setOnClickListener(v -> {
            if (usarCamara) {
                selectImage();
            } else
                registrarAsistencia();
        });
        btn_confirm.setOnClickListener(v -> finish());
        btn_cerrar.setOnClickListener(v -> {
            finish();
        });
        // Restores the button state from before a mark so another can be sent. The selected
        // worker, cost centre and photo are kept as they are.
        btn_nuevo.setOnClickListener(v -> {
            btn_aceptar.setEnabled(true);
            btn_aceptar.setVisibility(View.VISIBLE);
            btn_cerrar.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.GONE);
            btn_nuevo.setVisibility(View.GONE);
            txt_marca.setVisibility(View.GONE);
        });

        botonQR.setOnClickListener(v -> _buscar_qr());

        BsqCodPer.setOnClickListener(v -> _buscar_cod_per());
        setData();
        // The clock listener rewrites the on-screen date and time each second in dd/MM/yyyy
        // HH:mm:ss; minute ticks do nothing.
        Clock c = new Clock(this, 0);
        c.AddClockTickListner(new OnClockTickListner() {
            @Override
            public void OnSecondTick(Time time) {
                txt_clock.setText(DateFormat.format("dd/MM/yyyy HH:mm:ss", time.toMillis(true)).toString());
            }

            @Override
            public void OnMinuteTick(Time time) { }
        });
        // Started last, after every view is found and setData has run, because its onPostExecute
        // writes into those views.
        new getFormRest(this).execute();
    }

    private void mostrarConfigTablero() {
        Intent accion = new Intent(this, ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", param1);
        accion.putExtra("OPCION_PARAM2", param2);
        accion.putExtra("OPCION_PARAM3", param3);
        accion.putExtra("DESOPC", "");
        accion.putExtra("CAR_INI", "");
        startActivityForResult(accion, 0);
    }

    private void cambiarCentroCosto() {
        // When BOUtil.evalBlockButton returns false the picker is not opened.
        if (!BOUtil.evalBlockButton()) return;

        /**
         * Cargando filtro para cencos
         */
        Maetabdet mMostrarCcosto = MaetabdetDAO.getInstance(this).getRegCodigo(param3, "MostrarCcosto", "A");
        String sFiltro_Sel_CenCos = "", sFilOrdArbPad = "";
        // The MostrarCcosto param1 is split at its first "|": text before it goes as FILORDARBPAD
        // and text after it as FILTRO_SEL. For example "P1|F2" gives "P1" and "F2". Without a "|"
        // both stay empty.
        if (mMostrarCcosto != null && mMostrarCcosto.getParam1().length() > 0) {
            int iPosIni = mMostrarCcosto.getParam1().indexOf("|");
            if (iPosIni > -1) {
                sFiltro_Sel_CenCos = mMostrarCcosto.getParam1().substring(iPosIni +1);
                sFilOrdArbPad = mMostrarCcosto.getParam1().substring(0, iPosIni);
            }
        }

        Intent iCenCosApk = new Intent(this, CencosActivity.class);
        iCenCosApk.putExtra("OPCION_PARAM1", "");
        iCenCosApk.putExtra("OPCION_PARAM2", "");
        iCenCosApk.putExtra("OPCION_PARAM3", "");
        iCenCosApk.putExtra("INDEX", "");
        iCenCosApk.putExtra("CAMPO_ORIGEN", "CENCOS");
        iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos);
        iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
        // The chosen code comes back through onActivityResult under BOUtil.RESULT_CODE_CENCOS.
        startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS);
    }

    private void setData() {
        // With no option key, no setting rows are read and the layout keeps its initial
        // visibility.
        if (param3.isEmpty()) return;

        Maetabdet mMostrarCcosto = MaetabdetDAO.getInstance(MarcaPerApkActivity.this).getRegCodigo(param3, "MostrarCcosto", "A");
        Maetabdet CambiarCcosto = MaetabdetDAO.getInstance(MarcaPerApkActivity.this).getRegCodigo(param3, "CambiarCcosto", "A");
        Maetabdet oCambiarAnexo = MaetabdetDAO.getInstance(MarcaPerApkActivity.this).getRegCodigo(param3, "CambiarAnexo", "A");

        // Each row's DesAux works as an on/off switch. MostrarCcosto shows the cost-centre block
        // and fills both the code and description fields with its param2.
        if (mMostrarCcosto != null && BOUtil.null2Boolean(mMostrarCcosto.getDesAux())) {
            l_ccosto.setVisibility(View.VISIBLE);
            cencos.setText(BOUtil.null2blank(mMostrarCcosto.getParam2()));
            desCenCos.setText(BOUtil.null2blank(mMostrarCcosto.getParam2()));
        }

        // CambiarCcosto swaps the read-only cost-centre view for the editable one and shows the
        // search button.
        if (CambiarCcosto != null && BOUtil.null2Boolean(CambiarCcosto.getDesAux())) {
            cencos_enabled.setVisibility(View.VISIBLE);
            cencos_disabled.setVisibility(View.GONE);
            BsqCenCos.setVisibility(View.VISIBLE);
        }

        // CambiarAnexo shows the worker picker in place of the plain user label.
        if (oCambiarAnexo != null && BOUtil.null2Boolean(oCambiarAnexo.getDesAux())) {
            l_codper.setVisibility(View.VISIBLE);
            txt_usuario.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 0) {
                qr.setImageResource(R.drawable.btn_accept);
            } else if (requestCode == 200) {
                // For a gallery-style result, the file path is read from the DATA column and the
                // name from the provider's display name. Both are kept only when adjunto is
                // flagged as selected, and the attachment is then marked as not camera-made.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                String fullpath= picturePath;
                String fullname = getNameFromURI(selectedImage);

                if (adjunto.isSel() ) {
                    adjunto.setFullpath(fullpath);
                    adjunto.setName(fullname);
                    adjunto.setCamera(false);
                    if (adjunto.getIndex() == 1)
                        qr.setImageResource(R.drawable.btn_accept);
                }
            }


            // After a successful result the mark is sent at once, and the selection flag is then
            // cleared so a later result is not taken as a new pick.
            registrarAsistencia();
            adjunto.setSel(false);
        } else if (requestCode == BOUtil.RESULT_CODE_CENCOS) {
            try {
                String index = data.getStringExtra("INDEX");
                String codigo = data.getStringExtra("CODIGO");
                String nombre = data.getStringExtra("NOMBRE");
                cencos.setText(codigo);
                desCenCos.setText(codigo);
            } catch (Exception e) {
                ;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. It removes the photo only when the camera created it, so a
        // picked gallery file is never deleted.
        if (adjunto != null && adjunto.isCamera()) {
            borrarAdjuntos(adjunto.getFullpath());
        }
    }

    /**
     * A missing file is skipped and delete errors are ignored, so closing the screen never fails
     * here.
     */
    private void borrarAdjuntos(String adj) {
        try {
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }

    //to get the display name
    public String getNameFromURI(Uri uri) {
        // Reads DISPLAY_NAME from the first row of the provider query for the given URI.
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
    }

    private void registrarAsistencia() {
        if (this.aPersonal == null) {
            BOUtil.alertView(MarcaPerApkActivity.this, "Revisar", "No se encontro un anexo de tipo PER.");
            return;
        }

        BOUtil.null2blank(adjunto.getFullpath()).isEmpty();

        // Coordinates default to {0, 0}. Any tracker exception, or a tracker with no location,
        // leaves them at zero.
        double[] coordinates = {0, 0};
        try {
            GPSTracker gps = new GPSTracker(MarcaPerApkActivity.this);
            if (gps.canGetLocation() && gps.getLocation() != null) {
                double latitude = gps.getLocation().getLatitude();
                double longitude = gps.getLocation().getLongitude();
                coordinates[0] = latitude;
                coordinates[1] = longitude;
            }
        } catch (Exception e) {

        }

        // Only the latitude is tested. For example, with marcaSinGps false and GPS off, the
        // latitude stays 0.0, the alert shows and no request is made.
        if (!marcaSinGps && Double.compare(coordinates[0], 0) == 0) {
            BOUtil.alertView(MarcaPerApkActivity.this, "Mensaje al Usuario", "No se ha enviado las coordenadas GPS.");
            return;
        }

        // The same array is handed to the task, which sends it as GeoLat/GeoLon and shows it in
        // the confirmation.
        new postFormRest(MarcaPerApkActivity.this, coordinates).execute();
    }

    private void selectImage() {

        // The camera is not opened when BOUtil.evalBlockButton returns false.
        if (!BOUtil.evalBlockButton()) return;

        takePhoto();
    }

    private void takePhoto() {
        dispatchTakePictureIntent();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If no camera app resolves the intent, or the file cannot be created, nothing is
            // launched. The mark is then not sent from this path.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider gives the camera app a content URI it may write into the app's own
                // picture folder. The authority string must match a provider declared in the
                // manifest.
                Uri photoURI = FileProvider.getUriForFile(this, "com.dravoza.sidigeerp.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 returns to onActivityResult, which sets the qr icon and sends the
                // mark.
                startActivityForResult(takePictureIntent, 0);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds generated characters between prefix and suffix, so the real
        // file is this name, then those characters, then ".jpg". adjunto's name keeps only the
        // prefix.
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the photo as the attachment to send
        adjunto.setFullpath(image.getAbsolutePath());
        adjunto.setName(imageFileName);
        adjunto.setCamera(true);
        return image;
    }

    public void _buscar_qr() {
        // Every scan callback beeps, closes the modal and looks up the scanned text; only the QR
        // path pauses the scanner first.
        ScannerComponent scannerComponent = ScannerComponent.getInstance(MarcaPerApkActivity.this, "Escaner QR : ", false);
        scannerComponent.showModal(scanQR -> {
            scannerComponent.pause();
            BeepManager beepManager = new BeepManager(MarcaPerApkActivity.this);
            beepManager.playBeepSoundAndVibrate();
            scannerComponent.CloseModal();

            new _buscarVendedorRest(MarcaPerApkActivity.this, scanQR).execute();
        }, scanTXT -> {
            BeepManager beepManager = new BeepManager(MarcaPerApkActivity.this);
            beepManager.playBeepSoundAndVibrate();
            scannerComponent.CloseModal();

            new _buscarVendedorRest(MarcaPerApkActivity.this, scanTXT).execute();
        }, scanLector -> {
            BeepManager beepManager = new BeepManager(MarcaPerApkActivity.this);
            beepManager.playBeepSoundAndVibrate();
            scannerComponent.CloseModal();

            new _buscarVendedorRest(MarcaPerApkActivity.this, scanLector).execute();
        });
    }

    public void _buscar_cod_per() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MarcaPerApkActivity.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(MarcaPerApkActivity.this);
        builder.setView(frameView);

        // Closing the dialog also empties the shared search list so stale rows are not reused.
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });
        _customAlertDialog = builder.create();

        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        // Inflating with frameView as parent attaches the search layout inside the dialog's view.
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        // The add button is hidden here, so this dialog can only pick an existing worker.
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        btn_search.setOnClickListener(view -> {
            // A search needs text of at least three characters. The query sent is the trimmed
            // text.
            if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3)
                    new _fetchVendedorRest(MarcaPerApkActivity.this, nomAne.getText().toString().trim()).execute();
                else
                    Toast.makeText(MarcaPerApkActivity.this, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(MarcaPerApkActivity.this, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
        });

        // The window size is set after show(), since the dialog window is laid out when shown. It
        // takes full width and 98% of the screen height.
        final int xwidth =  getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Searches workers by name and fills the dialog list. Picking a row copies that worker into
     * the screen and closes the dialog.
     */
    public class _fetchVendedorRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private List<Anexos> resultados = new ArrayList<>();

        public _fetchVendedorRest(Context context, String buscar) {
            mContext = context;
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
        protected Void doInBackground(Void... params) {
            // Results are collected in a local list on the worker thread. The shared list is
            // refilled from it, and the adapter built, in onPostExecute.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            JSONObject json = new JSONObject();
            try {
                // The name is wrapped as a contains pattern, for example "ana" becomes "%ana%".
                // The lookup is restricted to PER-type records.
                json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                json.put("xTipAne", "PER");
            } catch (JSONException ex) {
            }

            isjson = sh.ObtenerAnexoWS(url, json, "50");
            if (isjson) {
                try {
                    // Each element of the reply's "tabdoc" array becomes one Anexos. A parse error
                    // keeps the rows already added.
                    JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Anexos anx = BOUtil.json2Anexo(c);
                        resultados.add(anx);
                    }

                } catch (JSONException e) {

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            // The shared list is replaced on the UI thread so the adapter never sees a partly
            // filled list.
            _listAnexo.clear();
            _listAnexo.addAll(resultados);
            // A row click only opens a read-only edicionAnexo view, whose callbacks do nothing.
            // The select event is what makes the row the marked worker.
            AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, true, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                @Override
                public void onClick(Anexos rowItem) {
                    edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem,
                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                            (mContext.getResources().getDisplayMetrics().widthPixels * 1),
                            false, new edicionAnexo.ClickEvent() {
                        @Override
                        public void click(List<String> dataImprimir) {

                        }
                    }, new edicionAnexo.CloseEvent() {
                        @Override
                        public void cerrar(JSONObject jsonTotal) {

                        }
                    });
                    ObjFormato.execute();
                }
            }, new AnexosItemsAdapter.SelectEvent() {
                @Override
                public void onClick(Anexos anx) {
                    // Selection sets aPersonal and the same fields as a scan lookup, so
                    // registrarAsistencia works the same either way.
                    _listAnexo.clear();
                    nomper.setText(anx.getNomAne());
                    codper.setText(anx.getCodAne());
                    e_codper.setText("Trabajador : " + anx.getCodAne());
                    cencos.setText("" + anx.getCenCos());
                    desCenCos.setText("" + anx.getCenCos());
                    aPersonal = anx;
                    _customAlertDialog.cancel();
                }
            });

            listAnexo.setAdapter(adpAnexos);

            // When the lookup returns no JSON, the message is taken from Estado and Mensaje. A
            // parse failure falls back to an Error alert and a null to a no-results warning.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up one worker from scanned or typed text and, when found, makes them the marked
     * worker.
     */
    public class _buscarVendedorRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private Anexos anx;
        private String codAneEscaneado;

        public _buscarVendedorRest(Context context, String buscar) {
            mContext = context;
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
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            JSONObject json = new JSONObject();
            // Text with more than four "|" fields uses the fifth field as the code. For example
            // "a|b|c|d|1234" gives "1234", and plain "1234" is used whole.
            String[] parts = buscar.split("\\|");
            codAneEscaneado = BOUtil.null2blank(buscar);
            if (parts.length > 4)
                codAneEscaneado = BOUtil.null2blank(parts[4]);

            try {
                // The code is sent as ideAne1 with type PER, and only the first row of "tabdoc" is
                // used.
                json.put("ideAne1", codAneEscaneado);
                json.put("xTipAne", "PER");

                isjson = sh.ObtenerAnexoWS(url, json, "50");
                if (isjson) {
                    JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                    if (tabDocs.length() > 0) {
                        JSONObject c = tabDocs.getJSONObject(0);
                        anx = BOUtil.json2Anexo(c);
                    }
                }
            } catch (JSONException ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            // An empty result keeps the previous worker and shows the code that was searched.
            if (isjson) {

                if (anx != null) {
                    nomper.setText(anx.getNomAne());
                    codper.setText(anx.getCodAne());
                    e_codper.setText("Trabajador : " + anx.getCodAne());
                    cencos.setText("" + anx.getCenCos());
                    desCenCos.setText("" + anx.getCenCos());
                    aPersonal = anx;
                } else {
                    BOUtil.alertView(mContext, "Validar", "No se encontro información el DNI ingresado " + codAneEscaneado);
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the logged-in user's worker record and this option's settings off the UI thread, then
     * shows the worker.
     */
    public class getFormRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;

        public getFormRest(Context context) {
            mContext = context;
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
            // Both steps run on the worker thread and only write fields. Views are updated in
            // onPostExecute once both are done.
            getPersonal();
            leerConfiguracion();
            return null;
        }

        private void leerConfiguracion() {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

            // The camera is used only when the UsarCamara row exists, is active and has DesAux "S"
            // in any case.
            Maetabdet mUsarCamara = maeTab.getMaetabCodIte(param3, "UsarCamara");
            Maetabdet mCodMar = maeTab.getMaetabCodIte(param3, "CODMAR");
            Maetabdet mGps = maeTab.getMaetabCodIte(param3, "GPS");

            if (mUsarCamara != null) {
                usarCamara = mUsarCamara.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(mUsarCamara.getActivo());
            } else
                usarCamara = false;

            // codMar takes the CODMAR DesAux only when that row is active; otherwise it stays
            // empty.
            if (mCodMar != null && BOUtil.null2Boolean(mCodMar.getActivo())) {
                codMar = mCodMar.getDesAux();
            }
            // marcaSinGps becomes true only for an active GPS row with DesAux "S". With no row it
            // keeps its true default.
            if (mGps != null) {
                marcaSinGps = mGps.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(mGps.getActivo());
            }
        }

        private void getPersonal() {
            // A user with no linked worker code skips the lookup, so aPersonal stays null until a
            // worker is picked.
            if (BOUtil.null2blank(siMaeUsu.getCodPer()).length() == 0){
                return;
            }
            String url;
            JSONArray tabDocs;

            boolean isSent = false;

            url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            JSONObject jAnexo = new JSONObject();
            try {
                // The lookup is by the user's worker code, and the first "tabdoc" row becomes
                // aPersonal.
                jAnexo.put("CodAne", siMaeUsu.getCodPer());

                isSent = sh.ObtenerAnexoWS(url, jAnexo, "50");
                if (isSent) {
                    try {
                        tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                        if (tabDocs.length() > 0) {
                            JSONObject c = tabDocs.getJSONObject(0);
                            aPersonal = BOUtil.json2Anexo(c);
                        }
                    } catch (JSONException e) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The site description is looked up only for a worker with a site code.
            if (aPersonal == null || BOUtil.null2blank(aPersonal.getxCodSed()).isEmpty()) return;

            /** Obteniendo descripcion de la sede */
            List<Maetabdet> lista = MaetabdetDAO.getInstance(mContext).getMaeTabDetxCodigo("XCODSED", "A");
            for (int i = 0; i < lista.size(); i++) {
                Maetabdet d = lista.get(i);
                // Codes are compared after trimming, and if several rows match, the last one's
                // description is used.
                if (d.getCodIte().trim().contentEquals(aPersonal.getxCodSed().trim())) {
                    aPersonal.setxCodSed_Dsc(d.getDesIte());
                }
            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            // Without a worker an alert shows, and accepting stays blocked by registrarAsistencia.
            if (aPersonal != null) {
                txt_usuario.setText(aPersonal.getCodAne() + " - " + aPersonal.getNomAne());
                nomper.setText(aPersonal.getNomAne());
                codper.setText(aPersonal.getCodAne());
                e_codper.setText("Trabajador : " + aPersonal.getCodAne());
                // An empty cost centre leaves the value setData placed in the fields.
                if (!BOUtil.null2blank(aPersonal.getCenCos()).isEmpty()) {
                    cencos.setText("" + aPersonal.getCenCos());
                    desCenCos.setText("" + aPersonal.getCenCos());
                }
                xcodsed.setText(aPersonal.getxCodSed());
                xcodsed_dsc.setText(aPersonal.getxCodSed() + " - " + aPersonal.getxCodSed_Dsc());
            } else
                BOUtil.alertView(mContext, "Revisar", "No se encontro un anexo de tipo PER.");
        }
    }

    /**
     * Builds and posts one attendance mark, then sets the buttons from the server's reply.
     */
    public class postFormRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String json = "";
        private boolean isSent = false;
        /**
         * Text forms of the coordinates, filled in enviarMarca and shown in the success message.
         */
        String lati = "";
        String longi = "";
        private double[] coordinates;

        public postFormRest(Context context, double[] coordinates) {
            mContext = context;
            this.coordinates = coordinates;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private String getBase64Image() {
            String base64Image = "";
            try {

                File imgFile = new File(adjunto.getFullpath());
                // Returns an empty string when the photo file is missing or empty. Any exception,
                // a null path included, also gives an empty string, so a mark can go without an
                // image.
                if ( imgFile.exists() && imgFile.length() > 0 ) {
                    Bitmap bm = BitmapFactory.decodeFile(adjunto.getFullpath());
                    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    // Files ending in "png" are re-encoded as PNG; all others as JPEG at quality
                    // 85.
                    if (adjunto.getFullpath().endsWith("png")) {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
                    } else
                        bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                    // NO_WRAP keeps the Base64 text on one line with no line breaks inside the
                    // JSON value.
                    base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                }
            } catch (Exception e) {
            }
            return base64Image;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                enviarMarca();
            } catch (JSONException ex) {

            }
            return null;
        }

        private void enviarMarca() throws JSONException {
            // With no worker selected, nothing is sent. isSent stays false and the failure branch
            // then shows.
            if (aPersonal == null){
                return;
            }

            double[] localizacion = coordinates;
            JSONArray lstMarcas = new JSONArray();
            JSONObject marca = new JSONObject();
            JSONObject jsonSent = new JSONObject();

            // Location is always added here since registrarAsistencia passes an array, possibly
            // holding zeros.
            if (localizacion != null) {
                marca.put("GeoLat", localizacion[0]);
                marca.put("GeoLon", localizacion[1]);
            }

            try {
                lati = "" + localizacion[0];
                longi = "" + localizacion[1];
            } catch (Exception err) {
            }

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();

            String mac = wInfo.getMacAddress();
            // CodIdeDis gets the first five characters of the MAC, for example "AA:BB:CC:DD:EE:FF"
            // gives "AA:BB", while Commem gets the full address.
            final String lastMac = mac.substring(0, 5);
            marca.put("NomPc", BOUtil.getDeviceName());
            marca.put("FlkMarAut", true);
            marca.put("CodMar", codMar);
            marca.put("CodAne", aPersonal.getCodAne());

            marca.put("NomArc", BOUtil.null2blank(adjunto.getName()));
            marca.put("ArcBase64", getBase64Image());
            marca.put("CenCos", BOUtil.null2blank(cencos.getText().toString()));
            // A device time in yyyyMMdd HH:mm is added unless codMar is "0". An empty codMar still
            // compares unequal to "0", so it sends the time.
            if (codMar.compareToIgnoreCase("0") != 0) {
                Calendar d = new GregorianCalendar();
                String fechaISO1 = new SimpleDateFormat("yyyyMMdd HH:mm").format(d.getTimeInMillis());
                marca.put("HoraFecha", fechaISO1);
            }

            marca.put("Commem", mac);
            marca.put("CodIdeDis", BOUtil.null2blank(lastMac));

            lstMarcas.put(marca);
            // The request body is {"lstMarcas":[mark]}, a list holding exactly one mark.
            jsonSent.put("lstMarcas", lstMarcas);

            String url = Sesion.getInstance(mContext).getServerRRHHRest() + "/rrhh/marcarweb";
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            // The transport result is then replaced by the reply's Estado: only "OK" counts as
            // sent. If the reply is not JSON, the exception leaves the transport result in place.
            isSent = sh.enviarMantra(url, jsonSent.toString());
            json = sh.getRpta();
            System.out.println(" ################# Enviando marca ########################");
            System.out.println(url);
            System.out.println(json);
            System.out.println(lstMarcas.toString());
            System.out.println(" ################# Enviando marca ########################");
            JSONObject obj = new JSONObject(json);
            String estado = obj.getString("Estado");
            if (estado.equalsIgnoreCase("OK"))
                isSent = true;
            else
                isSent = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            // The reply is parsed again here because the flag alone does not carry the server's
            // message or time.
            if (isSent) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String estado = obj.getString("Estado");
                    // An ERROR state shows the first mark's MensajeError and leaves accept
                    // available for another try.
                    if (estado.equalsIgnoreCase("ERROR")) {
                        JSONArray lstRpta = obj.getJSONArray("lstMarcas");
                        if (lstRpta.length() > 0) {
                            JSONObject r = lstRpta.getJSONObject(0);
                            BOUtil.alertView(mContext, "Advertencia", r.getString("MensajeError"));
                        }
                        btn_aceptar.setEnabled(true);
                        btn_aceptar.setVisibility(View.VISIBLE);
                        btn_confirm.setVisibility(View.GONE);
                    } else {
                        // On success only confirm and new stay visible, so the same mark cannot be
                        // sent twice by accident.
                        btn_aceptar.setEnabled(false);
                        btn_aceptar.setVisibility(View.GONE);
                        btn_cerrar.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_nuevo.setVisibility(View.VISIBLE);
                        JSONArray lstRpta = obj.getJSONArray("lstMarcas");

                        if (lstRpta.length() > 0) {
                            JSONObject r = lstRpta.getJSONObject(0);
                            String hora = r.getString("HoraFecha");

                            // The returned HoraFecha is split at the space. For "YYYYMMDD hh:mm"
                            // the text shows "DD/MM/YYYY hh:mm", and codMar "1" reads INGRESO, "2"
                            // SALIDA and anything else POR DEFINIR.
                            String[] parts = hora.split(" ");
                            String fecha = parts[0];
                            String tipoMarca = "POR DEFINIR";
                            if (codMar.equalsIgnoreCase("1")) tipoMarca = "INGRESO";
                            else if (codMar.equalsIgnoreCase("2")) tipoMarca = "SALIDA";

                            txt_marca.setText("Marca [ " +
                                    tipoMarca + " ] : " +
                                    fecha.substring(6, 8) + "/" +
                                    fecha.substring(4, 6) + "/" +
                                    fecha.substring(0, 4) + " " + parts[1] + "\nLatitud: " + lati + " \nLongitud: " + longi);
                            txt_marca.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // On failure accept is re-enabled. The first mark's MensajeError is shown when the
                // reply parses, and otherwise no message appears.
                btn_aceptar.setEnabled(true);
                btn_aceptar.setVisibility(View.VISIBLE);
                btn_confirm.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray lstRpta = obj.getJSONArray("lstMarcas");
                    if (lstRpta.length() > 0) {
                        JSONObject r = lstRpta.getJSONObject(0);
                        BOUtil.alertView(mContext, "Advertencia", r.getString("MensajeError"));
                    }
                } catch (JSONException e) {

                }
            }
        }
    }
}
