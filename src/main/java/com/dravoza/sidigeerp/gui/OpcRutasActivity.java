/*
 * Shows the options for one stop on a route, filling its header from the launching intent's extras
 * and launching a follow-up screen when an option is tapped. onCreate copies the extras into
 * fields and picks one of two lists by the EVEGENEVE flag: generated events, or the options set up
 * for the event type of the user's current option. onItemClick reads the same flag to decide how
 * to cast the tapped item and which activity to open, passing most of the stored fields on as
 * extras. Administrators also get buttons to open the annex editor and the event-option setup.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.EveGenEveAdapter;
import com.dravoza.sidigeerp.adapter.TareasAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.EveGenEve;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.EveGenEveDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.TipEveOpcDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own list click listener, so each list tap reaches onItemClick with the adapter item
 * at that position.
 */
public class OpcRutasActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listOpc;
    /**
     * The user's current option, loaded in onCreate; its first two parameters choose the list
     * contents and feed the configuration screen.
     */
    private Opciones opc;
    private String loc;
    private String anx; //nombre de Anexo
    private String NumLoc;
    /**
     * Fixed in onCreate from the intent; it decides both which adapter is installed and how
     * onItemClick casts the tapped item, so the two must agree.
     */
    private boolean bEveGenEve = false;
    /**
     * Only forwarded when a generated event is opened; the other branches do not pass it on.
     */
    String tabdocQR = "";
    private String NomLoc;
    private TextView txtLocal, txtAnexo,tv_direccion,geolat;
    private ImageView imarcador;
    /**
     * Used both by the annex editor button and as the CODANE_TASK extra forwarded to most target
     * screens.
     */
    private String codAnx; //Código de Anexo
    private String codEmpTask;
    private String codDocTask; //Código del Documento
    private String numDocTask; //Número Documento
    private String fecHisTask; //Fecha de Registro

    //Parámetros necesarios para las direcciones
    private double lat_doc = 0;
    /**
     * Coordinates of the document received from the intent, shown in the header and sent to the
     * map; they stay 0 when the intent has no extras or no LAT/LON keys.
     */
    private double lon_doc = 0;


    //PARA EVENTO DE GESTION
    private String sFecIni = "", sFecFin= "", sCodDoc= "", sTipEve= "", sCodRes= "", sConfig= "";

    /**
     * Builds the screen in a fixed order: views first, then the admin-only controls, then the
     * extras, then the list, because the list branch and the marker listener both depend on values
     * read from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opc_rutas);

        txtLocal = (TextView) findViewById(R.id.listLocales);
        tv_direccion = (TextView)findViewById(R.id.tv_direccion);
        geolat = (TextView)findViewById(R.id.geolat);
        txtAnexo = (TextView) findViewById(R.id.listAnexos);

        listOpc = (ListView) findViewById(R.id.listOpc);
        final ImageView img_anexo = (ImageView) findViewById(R.id.img_anexo);
        final Button btnConfigurar = (Button) findViewById(R.id.btnConfigurar);

        // Administrator status controls whether the annex editor icon and the configuration button
        // can be used at all; for other users both are GONE and take no space.
        boolean esAdmin = UsuarioDAO.getInstance(this).isAdmin(this);

        if(esAdmin) {
            img_anexo.setVisibility(View.VISIBLE);
            btnConfigurar.setVisibility(View.VISIBLE);
        }else{
            img_anexo.setVisibility(View.GONE);
            btnConfigurar.setVisibility(View.GONE);
        }

        btnConfigurar.setOnClickListener(v -> mostrarConfigruacionEvento());

        img_anexo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //CODIGO PARA CONSULTAR UN ANEXO
                Anexos oAnexo = new Anexos();
                oAnexo.setCodAne(codAnx);

                // The annex editor is opened for codAnx at 98% of the screen height and the full
                // screen width; both callbacks are empty, so nothing here changes when the editor
                // prints or closes.
                edicionAnexo ObjFormato = new edicionAnexo(OpcRutasActivity.this, oAnexo, (int)(getResources().getDisplayMetrics().heightPixels * 0.98), getResources().getDisplayMetrics().widthPixels * 1, false, new edicionAnexo.ClickEvent() {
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
        });

        // Must run before the list is built, since both branches below and
        // mostrarConfigruacionEvento dereference opc.
        opc = OpcionesDAO.getInstance(this).getOpcionUsuario();

        Bundle extras = getIntent().getExtras();
        // When there are no extras every String field stays as initialised, the flag stays false
        // and the coordinates stay 0. When extras exist but a key is absent, getString returns
        // null, which replaces the empty-string defaults of the SDG fields.
        if (extras != null) {
            anx = extras.getString("anx");
            loc = extras.getString("loc");
            /*-------------------------------------------*/
            codAnx = extras.getString("CODANE_TASK");
            codEmpTask = extras.getString("CODEMP_TASK");
            codDocTask = extras.getString("CODDOC_TASK");
            numDocTask = extras.getString("NUMDOC_TASK");
            fecHisTask = extras.getString("FECHIS_TASK");
            NumLoc = extras.getString("NUMLOC_TASK");
            NomLoc = extras.getString("NOMLOC_TASK");
            /*-------------------------------------*/
            bEveGenEve = extras.getBoolean("EVEGENEVE");
            tabdocQR = extras.getString("TABDOC_QR");
            /*-------------------------------------*/
            lat_doc = extras.getDouble("LAT");
            lon_doc = extras.getDouble("LON");

            //Datos para identificar el evento
            sCodDoc = extras.getString("SDG_CODDOC");
            sTipEve = extras.getString("SDG_TIPEVE");
            sCodRes = extras.getString("SDG_CODRES");
            sConfig = extras.getString("SDG_CONFIG");
            sFecIni = extras.getString("SDG_FECINI");
            sFecFin = extras.getString("SDG_FECFIN");
        }

        // With no coordinates supplied this shows "lat: 0.0, lon: 0.0", because Java prints a
        // double zero as 0.0.
        geolat.setText("lat: "+lat_doc + ", lon: " + lon_doc);
        txtLocal.setText(loc);
        tv_direccion.setText(NomLoc);
        txtAnexo.setText(anx);
        // The title repeats the location name passed in as "loc".
        setTitle(loc);


        if (bEveGenEve) {
            //Código del Evento
            ArrayList<EveGenEve> itemsArrayList = EveGenEveDAO.getInstance(this).getEveGenEve(opc.getParam1());
            EveGenEveAdapter adapter = new EveGenEveAdapter(this, itemsArrayList);
            listOpc.setAdapter(adapter);

            // Tapping the marker opens the route map with the task's document code, number and the
            // document coordinates from the intent, not the device's own position.
            imarcador = (ImageView) findViewById(R.id.imarcador);
            // creating onclick event
            imarcador.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //Ir al mapa para ver la ruta
                    Intent mapa = new Intent(OpcRutasActivity.this, VerRutaEnMapa.class);
                    //Pasando los valores para ir cargando el mapa
                    mapa.putExtra("OPCION_PARAM1", codDocTask);
                    mapa.putExtra("OPCION_PARAM2", numDocTask);//Opcion #2
                    mapa.putExtra("LAT", lat_doc);
                    mapa.putExtra("LON", lon_doc);
                    startActivity(mapa);
                }
            });

        } else {
            //OPCIONES HABITUALES CONFIGURADO POR EVENTO...........
            ArrayList<Opciones> itemsArrayList = TipEveOpcDAO.getInstance(this).getOpcionesxEvento(opc.getParam1(), opc.getParam1()+opc.getParam2());
            TareasAdapter adapter = new TareasAdapter(this, itemsArrayList);
            listOpc.setAdapter(adapter);

            // Attaches the same map navigation as the event branch, so the marker behaves
            // identically whichever list is shown.
            imarcador = (ImageView) findViewById(R.id.imarcador);
            imarcador.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //Ir al mapa para ver la ruta
                    Intent mapa = new Intent(OpcRutasActivity.this, VerRutaEnMapa.class);
                    //Pasando los valores para ir cargando el mapa
                    mapa.putExtra("OPCION_PARAM1", codDocTask);
                    mapa.putExtra("OPCION_PARAM2", numDocTask);//Opcion #2
                    mapa.putExtra("LAT", lat_doc);
                    mapa.putExtra("LON", lon_doc);

                    startActivity(mapa);
                }
            });


        }

        // Registered after the adapter is chosen; onItemClick then relies on bEveGenEve to know
        // the item type.
        listOpc.setOnItemClickListener(this);

    }

    /**
     * Returns {latitude, longitude} of the device, falling back to 0 for both when location is
     * unavailable, when the tracker yields no location, or when any exception is thrown.
     */
    private double[] getCoordinates(){
        double latitude = 0;
        double longitude = 0;
        double[] gpsCoordinates = new double[2];

        try {
            GPSTracker gps = new GPSTracker(OpcRutasActivity.this);
            // verificar si GPS está habilitado
            if (gps.canGetLocation()) {
                // The null check guards the two reads that follow, each of which calls getLocation
                // again.
                if(gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            } else {
                // no puede obtener coordenadas
                // el GPS o el Internet estan apagados
                // no se puede traer Lat y Long
                // es necesario prender el GPS o Internet
            }
        }catch (Exception e){
            // sin coordenadas se devuelve 0, 0
        }

        gpsCoordinates[0] = latitude;
        gpsCoordinates[1] = longitude;
        return gpsCoordinates;

    }

    /**
     * Opens the screen that configures which options belong to an event type, keyed by the user's
     * option parameters; only reachable through the admin-only button.
     */
    public void mostrarConfigruacionEvento(){
        Intent intent = new Intent(this, TipEveOpcActivity.class);
        intent.putExtra("OPCION_PARAM1", opc.getParam1());
        intent.putExtra("OPCION_PARAM2", opc.getParam2());
        startActivity(intent);
    }


    /**
     * The cast applied to the tapped item depends on bEveGenEve, which must still match the
     * adapter installed in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bEveGenEve) {
            EveGenEve evento = (EveGenEve) parent.getItemAtPosition(position);
            Intent iEvent = new Intent(OpcRutasActivity.this, GenEveActivity.class);
            // The event's own document code and type are sent with this task's document number, so
            // the target combines data from the list item and from the launching intent.
            iEvent.putExtra("OPCION_PARAM1", evento.getCodDoc());
            iEvent.putExtra("OPCION_PARAM2", numDocTask);
            iEvent.putExtra("OPCION_PARAM3", evento.getTipEveGen());
            //Enviando datos del GPS
            iEvent.putExtra("LAT", getCoordinates()[0]); //Latitud
            iEvent.putExtra("LON", getCoordinates()[1]); //Longitud
            iEvent.putExtra("TABDOC_QR", tabdocQR);
            startActivity(iEvent);

        } else {
            Opciones opcion = (Opciones) parent.getItemAtPosition(position);

            int nTipo = -1;
            // The option's program name is trimmed and upper-cased before matching, so " bancosapk
            // " maps to 2; a name that matches no case yields -1 and the tap does nothing.
            switch (opcion.getnProOpcAPK().trim().toUpperCase()) {
                case "TRANSACCIONESAPK":
                    nTipo = 0;
                    break;
                case "TRANSACCIONESAPKDIR":
                    nTipo = 1;
                    break;
                case "BANCOSAPK":
                    nTipo = 2;
                    break;
                case "BANCOSAPKDIR":
                    nTipo = 3;
                    break;
                case "TABDOCAPK":
                    nTipo = 4;
                    break;
                case "TABDOCVISAPK":
                    nTipo = 5;
                    break;
                case "ESCENARIOAPK":
                    nTipo = 6;
                    break;
                default:
                    nTipo = -1;
                    break;
            }

            // Each number picks a target activity; cases 2 and 3 send the same extras and differ
            // only in the screen opened.
            switch (nTipo) {
                case 2:
                    // Payments receive the full task context plus all six SDG event fields, which
                    // were read unchanged from this activity's own intent.
                    Intent iBan = new Intent(this, PagosActivity.class);
                    iBan.putExtra("OPCION_PARAM1", opcion.getParam1());
                    iBan.putExtra("OPCION_PARAM2", opcion.getParam2());
                    iBan.putExtra("OPCION_PARAM3", opcion.getParam3());
                    iBan.putExtra("CODANE_TASK", codAnx);
                    iBan.putExtra("TITU_TRANSACCION", opcion.getDesOpc());
                    iBan.putExtra("loc", loc);
                    iBan.putExtra("anx", anx);
                    /*----------------------------------------------*/
                    iBan.putExtra("CODEMP_TASK", codEmpTask);
                    iBan.putExtra("CODDOC_TASK", codDocTask);
                    iBan.putExtra("NUMDOC_TASK", numDocTask);
                    iBan.putExtra("FECHIS_TASK", fecHisTask);

                    //-------------------------------------------------------------
                    iBan.putExtra("SDG_CODDOC", sCodDoc);
                    iBan.putExtra("SDG_TIPEVE", sTipEve);
                    iBan.putExtra("SDG_CODRES", sCodRes);
                    iBan.putExtra("SDG_CONFIG", sConfig);
                    iBan.putExtra("SDG_FECINI", sFecIni);
                    iBan.putExtra("SDG_FECFIN", sFecFin);
                    //-------------------------------------------------------------
                    startActivity(iBan);
                    break;

                case 3:
                    Intent iBanApkDir = new Intent(this, BancosApkDir.class);
                    iBanApkDir.putExtra("OPCION_PARAM1", opcion.getParam1());
                    iBanApkDir.putExtra("OPCION_PARAM2", opcion.getParam2());
                    iBanApkDir.putExtra("OPCION_PARAM3", opcion.getParam3());
                    iBanApkDir.putExtra("CODANE_TASK", codAnx);
                    iBanApkDir.putExtra("TITU_TRANSACCION", opcion.getDesOpc());
                    iBanApkDir.putExtra("loc", loc);
                    iBanApkDir.putExtra("anx", anx);
                    /*----------------------------------------------*/
                    iBanApkDir.putExtra("CODEMP_TASK", codEmpTask);
                    iBanApkDir.putExtra("CODDOC_TASK", codDocTask);
                    iBanApkDir.putExtra("NUMDOC_TASK", numDocTask);
                    iBanApkDir.putExtra("FECHIS_TASK", fecHisTask);

                    //-------------------------------------------------------------
                    iBanApkDir.putExtra("SDG_CODDOC", sCodDoc);
                    iBanApkDir.putExtra("SDG_TIPEVE", sTipEve);
                    iBanApkDir.putExtra("SDG_CODRES", sCodRes);
                    iBanApkDir.putExtra("SDG_CONFIG", sConfig);
                    iBanApkDir.putExtra("SDG_FECINI", sFecIni);
                    iBanApkDir.putExtra("SDG_FECFIN", sFecFin);
                    //-------------------------------------------------------------
                    startActivity(iBanApkDir);
                    break;

                case 1:
                    // Opens the order screen in creation mode with an empty value and parameter;
                    // MANTENER_ANEXO is true, and NOM_ACTIVITY is set to "MainActivity" rather
                    // than this screen's name as in case 0.
                    Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
                    iTransApkDir.putExtra("OPCION_PARAM1", opcion.getParam1());
                    iTransApkDir.putExtra("OPCION_PARAM2", opcion.getParam2());
                    iTransApkDir.putExtra("OPCION_PARAM3", opcion.getParam3());
                    iTransApkDir.putExtra("CODANE_TASK", codAnx);
                    //---------------------------------------------------------------------
                    iTransApkDir.putExtra("NUMLOC_TASK", NumLoc);
                    iTransApkDir.putExtra("CODEMP_TASK", codEmpTask);
                    iTransApkDir.putExtra("CODDOC_TASK", codDocTask);
                    iTransApkDir.putExtra("NUMDOC_TASK", numDocTask);
                    iTransApkDir.putExtra("FECHIS_TASK", fecHisTask);
                    iTransApkDir.putExtra("TITU_TRANSACCION", opcion.getDesOpc());
                    iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                    //------------------------------------------------
                    iTransApkDir.putExtra("MODE", "NEW");
                    iTransApkDir.putExtra("VALUE", "");
                    iTransApkDir.putExtra("PARAM", "");
                    iTransApkDir.putExtra("MANTENER_ANEXO", true);
                    //------------------------------------
                    iTransApkDir.putExtra("loc", loc);
                    iTransApkDir.putExtra("NUMLOC_TASK", NumLoc);

                    startActivity(iTransApkDir);
                    break;


                case 0:
                    // Unlike case 1, this passes the annex name and this activity's name and no
                    // MODE, VALUE or PARAM extras.
                    Intent iTrans = new Intent(this, PedidosActivity.class);
                    iTrans.putExtra("OPCION_PARAM1", opcion.getParam1());
                    iTrans.putExtra("OPCION_PARAM2", opcion.getParam2());
                    iTrans.putExtra("OPCION_PARAM3", opcion.getParam3());
                    //------------------------------------------------
                    iTrans.putExtra("NUMLOC_TASK", NumLoc);
                    iTrans.putExtra("CODANE_TASK", codAnx);
                    //------------------------------------------------
                    iTrans.putExtra("CODEMP_TASK", codEmpTask);
                    iTrans.putExtra("CODDOC_TASK", codDocTask);
                    iTrans.putExtra("NUMDOC_TASK", numDocTask);
                    iTrans.putExtra("FECHIS_TASK", fecHisTask);
                    //------------------------------------------------
                    iTrans.putExtra("TITU_TRANSACCION", opcion.getDesOpc());
                    //------------------------------------------------
                    iTrans.putExtra("loc", loc);
                    iTrans.putExtra("anx", anx);
                    iTrans.putExtra("NOM_ACTIVITY", "OpcRutasActivity");
                    startActivity(iTrans);
                    break;

                case 4:
                    Intent tabDocFilIntent = new Intent(this, TabDocFiltrosActivity.class);
                    // The option code is stored in the session before the filter screen starts, so
                    // it is in place when that screen opens.
                    Sesion.getInstance(this).setCodOpc(opcion.getCodOpc());
                    tabDocFilIntent.putExtra("OPCION_PARAM1", opcion.getParam1());
                    tabDocFilIntent.putExtra("OPCION_PARAM2", opcion.getParam2());
                    tabDocFilIntent.putExtra("OPCION_PARAM3", opcion.getParam3());
                    tabDocFilIntent.putExtra("DESOPC", opcion.getCodOpc() + " - " + opcion.getDesOpc());
                    startActivity(tabDocFilIntent);
                    break;

                case 5:
                    Intent iTabDocView = new Intent(OpcRutasActivity.this, TabDocVisActivity.class);
                    // Concatenating with "" turns the option code into a String; this branch sends
                    // it as an extra instead of storing it in the session.
                    iTabDocView.putExtra("COD_OPC", "" + opcion.getCodOpc());
                    iTabDocView.putExtra("OPCION_PARAM1", opcion.getParam1());
                    iTabDocView.putExtra("OPCION_PARAM2", opcion.getParam2());
                    iTabDocView.putExtra("OPCION_PARAM3", opcion.getParam3());
                    //------------------------------------------------
                    iTabDocView.putExtra("CODANE_TASK", codAnx);

                    iTabDocView.putExtra("DESOPC", opcion.getCodOpc() + " - " + opcion.getDesOpc());
                    startActivity(iTabDocView);
                    break;

                case 6:
                    Intent EscenarioAPK1 = new Intent(this, EscenarioAPK.class);
                    // As in case 4 the session holds the option code; CODOPC is also sent as a
                    // String, while DESOPC here omits the code prefix used in cases 4 and 5.
                    Sesion.getInstance(this).setCodOpc(opcion.getCodOpc());
                    EscenarioAPK1.putExtra("OPCION_PARAM1", opcion.getParam1());
                    EscenarioAPK1.putExtra("OPCION_PARAM2", opcion.getParam2());
                    EscenarioAPK1.putExtra("OPCION_PARAM3", opcion.getParam3());
                    EscenarioAPK1.putExtra("DESOPC", opcion.getDesOpc());
                    EscenarioAPK1.putExtra("CODOPC", String.valueOf(opcion.getCodOpc()));
                    startActivity(EscenarioAPK1);
                    break;


                // Reached for nTipo -1, so an unrecognised option is ignored without any message.
                default:
                    break;
            }
        }
    }





}
