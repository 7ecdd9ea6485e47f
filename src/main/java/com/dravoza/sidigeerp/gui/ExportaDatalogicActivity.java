/*
 * Loads pending attendance marks and work-log ("Tareo") packages from the local database, lists
 * them, and uploads them to the server on demand. onCreate starts ConsumeServicio, which fills the
 * two shared string lists in the background and then renders them through mostrarRegistros. The
 * export button runs exportaMarcas, whose onPostExecute starts exportaTareo when work-log entries
 * remain, so the two uploads run one after the other. Each task appends its outcome to
 * textViewResult and clears its list on success. The resend button runs ReexportaMarcas and then
 * ReexportaTareo, which post the rows returned by the re-export DAO queries and finish with a
 * summary alert.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.SimpleAdapter;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.PlrelojDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.MacAddressUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportaDatalogicActivity extends BaseActivity {

    private TextView textViewResult;
    private ProgressBar progressBar;

    private ListView list;
    private List<RowItem> rowItems;
    /**
     * Container shown while an export or resend runs and hidden by whichever task ends the chain.
     */
    private LinearLayout tableLayout2;
    private Button btnCerrar;
    private Button btnExportar;
    private Button btnActualizar;
    private Button btnReActualizar;

    /**
     * ConsumeServicio replaces both lists on a background thread, and the button handlers and the
     * other tasks read them on the UI thread. Their sizes decide which export runs and where the
     * progress counter starts. Each list is cleared only after its export reports success.
     */
    private List<String> listarPlReloj = new ArrayList<>();
    private List<String> listarTareo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exporta_datalogic);

        textViewResult = (TextView) findViewById(R.id.textViewResult);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        list = (ListView) findViewById(R.id.listView1);
        tableLayout2 = (LinearLayout) findViewById(R.id.tableLayout2);

        btnCerrar = (Button) findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnExportar = (Button) findViewById(R.id.btnExportar);
        btnExportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sizes come from the last ConsumeServicio run. A tap before the first load
                // finishes still sees the initial empty lists and gets the no-data message.
                if (listarPlReloj.size() == 0 && listarTareo.size() == 0) {
                    textViewResult.setText("No hay informacion para exportar.");
                } else {
                    // Shows the progress container; the last task of the chain hides it again.
                    tableLayout2.setVisibility(View.VISIBLE);

                    // Attendance goes first, and exportaMarcas starts exportaTareo itself
                    // afterwards. This else-if therefore only runs when there are no marks at all.
                    if (listarPlReloj.size() > 0) {
                        textViewResult.setText("[Asistencia] : Exportando registros ");
                        new exportaMarcas(ExportaDatalogicActivity.this).execute();

                    } else if (listarTareo.size() > 0) {
                        String msg = BOUtil.null2blank(textViewResult.getText().toString()) + "\n\n ";
                        textViewResult.setText(msg + "[Tareo] : Exportando ");
                        new exportaTareo(ExportaDatalogicActivity.this).execute();
                    }
                }

            }
        });

        btnActualizar = (Button) findViewById(R.id.btnActualizar);
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads both pending lists, so the screen reflects rows exported or added since
                // the last query.
                new ConsumeServicio(ExportaDatalogicActivity.this).execute();
            }
        });

        btnReActualizar = (Button) findViewById(R.id.btnReActualizar);
        btnReActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableLayout2.setVisibility(View.VISIBLE);
                // ReexportaMarcas does not hide the container itself; ReexportaTareo, which it
                // starts, hides it and shows the summary.
                new ReexportaMarcas(ExportaDatalogicActivity.this).execute();
            }
        });

        // Initial load, so the list and the export checks have data as soon as the screen opens.
        new ConsumeServicio(ExportaDatalogicActivity.this).execute();

    }

    /**
     * Builds one row per pending string, attendance entries first and then work-log entries,
     * numbered continuously across both lists. With 2 marks and 3 packages the rows are numbered
     * 01 to 05; %02d pads only to two digits, so a hundredth row reads 100. The date column is
     * always blank and every row uses the same icon. The adapter is rebuilt on each call, so a
     * reload replaces the whole list.
     */
    private void mostrarRegistros() {

        rowItems = new ArrayList<RowItem>();

        int val = 1;
        String fecreg = "";

        if (listarPlReloj != null) {
            if (listarPlReloj.size() > 0) {
                for (String item : listarPlReloj) {

                    RowItem rowItem = new RowItem(String.format("%02d", val), R.drawable.employee2, item, fecreg, "0");
                    rowItems.add(rowItem);
                    val++;
                }
            }
        }

        if (listarTareo != null) {
            if (listarTareo.size() > 0) {
                for (String item : listarTareo) {

                    RowItem rowItem = new RowItem(String.format("%02d", val), R.drawable.employee2, item, fecreg, "0");
                    rowItems.add(rowItem);
                    val++;
                }
            }
        }


        // The no-data message is also set here, so an empty load tells the user at once without a
        // tap on export.
        if (listarPlReloj.size() == 0 && listarTareo.size() == 0) {
            textViewResult.setText("No hay informacion para exportar.");
        }

        SimpleAdapter adapter = new SimpleAdapter(this, rowItems);
        list.setAdapter(adapter);
    }

    /**
     * Runs the two TareoTemporalDAO queries off the UI thread behind a dialog the user cannot
     * cancel, then repaints the list on the UI thread.
     */
    private class ConsumeServicio extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog progressDialog;

        private boolean plreloj = false;
        private boolean maropejson = false;

        public ConsumeServicio(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Consultando base de datos ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The DAO results replace the shared fields outright rather than being added to the
            // old contents.
            listarPlReloj = TareoTemporalDAO.getInstance(context).listarPlReloj();
            listarTareo = TareoTemporalDAO.getInstance(context).listarTareo();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mostrarRegistros();

        }
    }

    /**
     * Resends the attendance marks returned by getPlrelojReExp without updating their migration
     * flag, so the same marks go out again on every tap. When it finishes, it passes its count
     * text to ReexportaTareo.
     */
    private class ReexportaMarcas extends AsyncTask<String, Integer, String> {

        private Context context;

        private boolean plreloj = false;
        private boolean error_conexion = false;
        private String msg1 = "";

        public ReexportaMarcas(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            // Moves the bar to 1 before the query, so activity shows while the DAO and network
            // calls run.
            publishProgress(1);

            List<Plreloj> lPlreloj = PlrelojDAO.getInstance(context).getPlrelojReExp();

            // First line of the final alert; for four marks it is "Asistencia : 4 registros" and a
            // newline. ReexportaTareo appends its own line to it.
            msg1 = "Asistencia : " + lPlreloj.size() + " registros" + "\n";

            if (lPlreloj != null && lPlreloj.size() != 0) {
                // The boolean result is not checked here, so the resend reports the count whatever
                // the server answers.
                ExportarMarcas(lPlreloj);
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Starting the work-log resend from onPostExecute keeps it strictly after the
            // attendance resend and carries the accumulated text along.
            new ReexportaTareo(ExportaDatalogicActivity.this, msg1).execute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        /**
         * Envio de la marca de asistencia
         */
        private boolean ExportarMarcas(List<Plreloj> lPlreloj) {

            // Serializes every mark into one JSON object {"lstMarcas": [...]} and sends it in a
            // single request to the endpoint from Sesion.getPlReloj(). FlkMarAut becomes a JSON
            // boolean, true only when the stored value prints as "1". The code and coordinates are
            // sent as strings, and NomPc carries the value of MacAddressUtil.getMacAddr(), the
            // same for every mark.
            String tmp = "";
            try {

                JSONArray lstMarcas = new JSONArray();

                for (int j = 0; j < lPlreloj.size(); j++) {

                    Plreloj plreloj = lPlreloj.get(j);

                    JSONObject marca = new JSONObject();

                    boolean flkaut = false;
                    if (String.valueOf(plreloj.getFlkMarAut()).equals("1")) {
                        flkaut = true;
                    }

                    marca.put("CodAne", plreloj.getCodAne());
                    marca.put("HoraFecha", plreloj.getHoraFecha());
                    marca.put("CodMar", String.valueOf(plreloj.getCodMar()));
                    marca.put("FlkMarAut", flkaut);

                    marca.put("GeoLat", String.valueOf(plreloj.getGeoLat()));
                    marca.put("GeoLon", String.valueOf(plreloj.getGeoLon()));

                    marca.put("NomPc", MacAddressUtil.getMacAddr());

                    lstMarcas.put(marca);

                }

                JSONObject servicio = new JSONObject();
                servicio.put("lstMarcas", lstMarcas);

                SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

                // The server is chosen by the session user's getCodSrvRel value. The flag from
                // enviarPlReloj becomes the result, and error_conexion records whether the client
                // saw a connection error.
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario, "1");
                plreloj = cliente.enviarPlReloj(Sesion.getInstance(context).getPlReloj(), servicio.toString());

                error_conexion = cliente.getError_Conexion();

                // The response text is read but not used in this resend path, so the result rests
                // only on enviarPlReloj.
                cliente.getRpta();

            } catch (JSONException e) {
                e.printStackTrace();

                if (tmp.contains("Ya existe una marca")) { // en caso ya marco
                    plreloj = true;
                } else {
                    plreloj = false;
                }

            }

            return plreloj;
        }

    }

    /**
     * Resends every package from getAllReMaropeReady to the documents service. It rewrites each
     * stored JSON as exportaTareo does, but adds no attachments, checks no responses and changes
     * no database state. Its onPostExecute ends the resend chain.
     */
    private class ReexportaTareo extends AsyncTask<String, Integer, String> {

        private Context context;
        private String msg1;

        public ReexportaTareo(Context context, String msg1) {
            this.context = context;
            this.msg1 = msg1;
        }

        @Override
        protected String doInBackground(String... params) {

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            List<Marope> maropeJsonList = MaropeDAO.getInstance(context).getAllReMaropeReady();

            // Adds the second alert line; for two packages it is "Tareo : 2 registros \n ".
            msg1 += "Tareo : " + maropeJsonList.size() + " registros" + " \n ";

            if (maropeJsonList != null && maropeJsonList.size() > 0) {

                // Every package goes to the same "/newevent" path under the documents REST base
                // URL from Sesion.
                String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";

                // The counter starts after the attendance entries, so the bar continues from the
                // marks' count. It is never increased here, so each iteration publishes the same
                // value.
                int contador = listarPlReloj.size();
                for (Marope m : maropeJsonList) {

                    publishProgress(contador);

                    String json = m.getJson();

                    try {
                        // The stored JSON is parsed into a separate object. If any step below
                        // throws, json still holds the unmodified stored text, and that text is
                        // posted as it is.
                        JSONObject correccion = new JSONObject(m.getJson());

                        // Each date field passes through BOUtil.quitarPuntoFecha. getString throws
                        // when a key is absent, which drops all rewrites for this package.
                        correccion.put("FecIniPro", BOUtil.quitarPuntoFecha(correccion.getString("FecIniPro")));
                        correccion.put("FecFinPro", BOUtil.quitarPuntoFecha(correccion.getString("FecFinPro")));
                        correccion.put("FecCrea", BOUtil.quitarPuntoFecha(correccion.getString("FecCrea")));
                        correccion.put("Mod2", BOUtil.quitarPuntoFecha(correccion.getString("Mod2")));
                        correccion.put("FecHis", BOUtil.quitarPuntoFecha(correccion.getString("FecHis")));

                        // Non-blank values from the row override those inside the stored JSON;
                        // blank or null ones leave the JSON value unchanged.
                        if (BOUtil.null2blank(m.getNumDoc()).length() > 0)
                            correccion.put("NumDoc", m.getNumDoc());

                        if (BOUtil.null2blank(m.getCodDoc()).length() > 0)
                            correccion.put("NumDoc", m.getNumDoc());

                        if (BOUtil.null2blank(m.getNumIte()).length() > 0)
                            correccion.put("NumIte", m.getNumIte());
                        if (BOUtil.null2blank(m.getNumIte1()).length() > 0)
                            correccion.put("NumIte1", m.getNumIte1());
                        if (BOUtil.null2blank(m.getCodArt()).length() > 0)
                            correccion.put("CodArt", m.getCodArt());

                        // MemHis is prefixed with the device name and a space. A missing key is
                        // ignored here, so it does not cancel the other rewrites.
                        try {
                            String dh = correccion.getString("MemHis");
                            correccion.put("MemHis", BOUtil.getDeviceName() + " " + dh);
                        } catch (Exception e) {
                        }

                        // The event type is the document code plus "VTA", so a code "X" gives
                        // "XVTA". A null code gives "nullVTA" through string concatenation.
                        correccion.put("TipEve", m.getCodDoc() + "VTA");

                        json = correccion.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new client is built for each package from the session user's code and
                    // password rather than the user object.
                    HttpClient client =
                            new HttpClient(context,
                                    Servidor.getInstance(usuario.getCodSrvRel()),
                                    usuario.getCodUsu(), usuario.getPasUsu(), "1");

                    client.postPaquetes(url, json);

                }

            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Hides the progress container and shows both counts from msg1 in an alert. The counts
            // are the rows found, not the rows the server accepted.
            tableLayout2.setVisibility(View.GONE);
            BOUtil.alertView(context, "Reenvio Correcto", "Se volvio a enviar la informacion de los ultimos 03 dias \n" + msg1);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

    }

    /**
     * Sends pending attendance marks once and, on success, flags each sent row as migrated. It
     * then reports the outcome and starts the work-log export when listarTareo still has entries.
     */
    private class exportaMarcas extends AsyncTask<String, Integer, String> {

        private Context context;

        private boolean plreloj = false;
        private boolean error_conexion = false;

        public exportaMarcas(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress(1);

            List<Plreloj> lPlreloj = PlrelojDAO.getInstance(context).getPlrelojExp();
            // With no pending rows nothing is sent and plreloj stays false, so onPostExecute shows
            // the export-error message.
            if (lPlreloj != null && lPlreloj.size() != 0) {

                // Rows are flagged only when the whole batch is accepted; a rejected batch leaves
                // every row pending for the next attempt.
                if (ExportarMarcas(lPlreloj)) {
                    PlrelojDAO plrelojDAO = PlrelojDAO.getInstance(context);

                    Plreloj obj;
                    for (int j = 0; j < lPlreloj.size(); j++) {
                        obj = lPlreloj.get(j);
                        try {
                            // Each row is identified by getCodEmp, getCodAne and getHoraFecha. A
                            // failed update is logged and the loop goes on, leaving only that row
                            // unflagged.
                            plrelojDAO.setNumFlkMig(obj.getCodEmp(), obj.getCodAne(), obj.getHoraFecha());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Appends to the text already shown, so messages build up across steps: "[Asistencia]
            // : Exportando registros " is followed by the result on a new line.
            msg = BOUtil.null2blank(textViewResult.getText().toString()) + "\n";
            // A connection error takes precedence over the success flag. listarPlReloj is cleared
            // only on success, so another tap after a failure retries the marks.
            if (error_conexion) {
                textViewResult.setText(msg + "[Asistencia] : Problemas en la conexion a internet, vuelvalo a intentar en un momento.");
            } else {
                if (plreloj) {
                    textViewResult.setText(msg + "[Asistencia] : Se exporto correctamente.");
                    listarPlReloj.clear();
                } else {
                    textViewResult.setText(msg + "[Asistencia] : Ocurrio un error al exportar.");
                }
            }

            // Starting exportaTareo here keeps both uploads sequential. When no work-log entries
            // remain, this is the last step and it hides the progress container.
            if (listarTareo.size() > 0) {
                msg = BOUtil.null2blank(textViewResult.getText().toString()) + "\n\n";
                textViewResult.setText(msg + "[Tareo] : Exportando registros ");

                new exportaTareo(ExportaDatalogicActivity.this).execute();
            } else {
                tableLayout2.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        /**
         * Envio de la marca de asistencia
         */
        private boolean ExportarMarcas(List<Plreloj> lPlreloj) {

            // Builds the same payload as ReexportaMarcas, but here the server response decides the
            // result. The text from getRpta must parse as JSON with Estado equal to "OK", and that
            // overrides the flag from enviarPlReloj.
            String tmp = "";
            try {

                JSONArray lstMarcas = new JSONArray();

                for (int j = 0; j < lPlreloj.size(); j++) {

                    Plreloj plreloj = lPlreloj.get(j);

                    JSONObject marca = new JSONObject();

                    boolean flkaut = false;
                    if (String.valueOf(plreloj.getFlkMarAut()).equals("1")) {
                        flkaut = true;
                    }

                    marca.put("CodAne", plreloj.getCodAne());
                    marca.put("HoraFecha", plreloj.getHoraFecha());
                    marca.put("CodMar", String.valueOf(plreloj.getCodMar()));
                    marca.put("FlkMarAut", flkaut);

                    marca.put("GeoLat", String.valueOf(plreloj.getGeoLat()));
                    marca.put("GeoLon", String.valueOf(plreloj.getGeoLon()));

                    marca.put("NomPc", MacAddressUtil.getMacAddr());

                    lstMarcas.put(marca);

                }

                JSONObject servicio = new JSONObject();
                servicio.put("lstMarcas", lstMarcas);

                SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

                HttpClient cliente = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario, "1");
                plreloj = cliente.enviarPlReloj(Sesion.getInstance(context).getPlReloj(), servicio.toString());

                error_conexion = cliente.getError_Conexion();

                tmp = cliente.getRpta();

                JSONObject rpta = new JSONObject(tmp);
                if(rpta.getString("Estado").equals("OK")){
                    plreloj = true;
                } else {
                    plreloj = false;
                }

            } catch (JSONException e) {
                // Reached when the response is not JSON or has no Estado key; tmp then holds the
                // raw response. A response containing "Ya existe una marca" counts as success, so
                // marks already registered on the server still get flagged locally. If the
                // exception comes while building the payload, tmp is still empty and the result is
                // false.
                e.printStackTrace();

                if (tmp.contains("Ya existe una marca")) { // en caso ya marco
                    plreloj = true;
                } else {
                    plreloj = false;
                }

            }

            return plreloj;
        }

    }

    /**
     * Posts each ready work-log package one at a time and marks each accepted ticket as exported.
     * A connection error stops the loop, so the rest stay pending.
     */
    private class exportaTareo extends AsyncTask<String, Integer, String> {

        private Context context;

        private boolean maropejson = false;
        private boolean error_conexion = false;

        public exportaTareo(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            List<Marope> maropeJsonList = MaropeDAO.getInstance(context).getAllMaropeReady();
            if (maropeJsonList != null && maropeJsonList.size() > 0) {

                String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";

                // contador starts at the number of attendance entries and grows by one for each
                // package counted as done. With 3 marks the bar shows 3 before the first package,
                // and 4 before the second if the first succeeded.
                int contador = listarPlReloj.size();
                for (Marope m : maropeJsonList) {

                    publishProgress(contador);

                    String json = m.getJson();

                    try {
                        JSONObject correccion = new JSONObject(m.getJson());

                        correccion.put("FecIniPro", BOUtil.quitarPuntoFecha(correccion.getString("FecIniPro")));
                        correccion.put("FecFinPro", BOUtil.quitarPuntoFecha(correccion.getString("FecFinPro")));
                        correccion.put("FecCrea", BOUtil.quitarPuntoFecha(correccion.getString("FecCrea")));
                        correccion.put("Mod2", BOUtil.quitarPuntoFecha(correccion.getString("Mod2")));
                        correccion.put("FecHis", BOUtil.quitarPuntoFecha(correccion.getString("FecHis")));

                        if (BOUtil.null2blank(m.getNumDoc()).length() > 0)
                            correccion.put("NumDoc", m.getNumDoc());

                        if (BOUtil.null2blank(m.getCodDoc()).length() > 0)
                            correccion.put("NumDoc", m.getNumDoc());

                        if (BOUtil.null2blank(m.getNumIte()).length() > 0)
                            correccion.put("NumIte", m.getNumIte());
                        if (BOUtil.null2blank(m.getNumIte1()).length() > 0)
                            correccion.put("NumIte1", m.getNumIte1());
                        if (BOUtil.null2blank(m.getCodArt()).length() > 0)
                            correccion.put("CodArt", m.getCodArt());

                        try {
                            String dh = correccion.getString("MemHis");
                            correccion.put("MemHis", BOUtil.getDeviceName() + " " + dh);
                        } catch (Exception e) {
                        }

                        // adjuntar imagen
                        if (BOUtil.null2blank(m.getArcBase64()).length() > 0) {

                            // When the row carries Base64 image data, it is attached as a
                            // one-element lstAdjunto array. The file name is a 14-digit timestamp
                            // from the "yyyyMMddhhmmss" pattern (hh is the 12-hour clock),
                            // followed by getIdeAne1 and ".png".
                            JSONArray lstAdjunto = new JSONArray();

                            JSONObject oAdj = new JSONObject();
                            oAdj.put("Almacenar", true);

                            oAdj.put("DesArc", new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + m.getIdeAne1() + ".png");
                            oAdj.put("NomArc", new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + m.getIdeAne1() + ".png");
                            oAdj.put("ArcBase64", m.getArcBase64());
                            oAdj.put("FlkObj", true);
                            oAdj.put("Relativa", true);

                            lstAdjunto.put(oAdj);

                            correccion.put("lstAdjunto", lstAdjunto);

                        }

                        json = correccion.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HttpClient client =
                            new HttpClient(context,
                                    Servidor.getInstance(usuario.getCodSrvRel()),
                                    usuario.getCodUsu(), usuario.getPasUsu(), "1");

                    // onPostExecute reports the result of the last package processed. If package A
                    // succeeds and the last package B is rejected without a connection error, the
                    // run shows the export-error message.
                    maropejson = client.postPaquetes(url, json);
                    error_conexion = client.getError_Conexion();
                    // Breaking here leaves the remaining packages untouched and makes the run
                    // report a connection problem.
                    if (error_conexion) {
                        maropejson = false;
                        break;
                    }

                    // Only accepted packages are flagged by ticket, so a later run picks up
                    // anything not flagged.
                    if (maropejson) {
                        MaropeDAO.getInstance(context).updateExportedtTicket(m.getTicket());
                        contador++;
                    }

                    // A rejection that is not a connection error calls forzarActualizacionTicket
                    // with the row id. If the response contains "Error al generar el evento", that
                    // package is counted as done and treated as a success.
                    if (!maropejson) {

                        if (!error_conexion) {
                            MaropeDAO.getInstance(context).forzarActualizacionTicket(m.getId_maropejson());

                            String rpta = client.getRpta();
                            if (rpta.contains("Error al generar el evento")) {
                                contador++;
                                maropejson = true;
                            }
                        } else {
                            error_conexion = true;
                        }

                    }

                }

            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Like exportaMarcas, this appends to the existing text, and the connection message
            // wins over the success flag. listarTareo is cleared only on success.
            msg = BOUtil.null2blank(textViewResult.getText().toString()) + " \n";
            if (error_conexion) {
                textViewResult.setText(msg + "[Tareo] : Problemas en la conexion a internet, vuelvalo a intentar en un momento.");
            } else {
                if (maropejson) {
                    textViewResult.setText(msg + "[Tareo] : Se exporto correctamente.");
                    listarTareo.clear();
                } else
                    textViewResult.setText(msg + "[Tareo] : Ocurrio un error al exportar.");
            }

            // Always hides the progress container, since this task is the last step of the export
            // chain.
            tableLayout2.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

    }
}
