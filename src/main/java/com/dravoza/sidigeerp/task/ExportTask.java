/*
 * Uploads records stored on the device to the server in a background task, one named section at a
 * time, while a horizontal progress dialog counts the sections. doInBackground walks the section
 * list in order and hands each section to ExportData, which picks an exporter by the upper-cased
 * section name. The exporters read pending rows through DAO singletons, send them over REST
 * through HttpClient or over SOAP through Soap3, and flag rows through the DAOs according to the
 * reply. ExportData loads each section's rows into the list fields before calling ExportarPagos or
 * ExportarMarcas, which read those fields, so that order must be kept. The exporters share msj,
 * respuesta_json, msg_error and hasData with doInBackground, which builds the final message from
 * them; onPostExecute passes that message to the ExportEvent callback and then dismisses the
 * dialog.
 */
package com.dravoza.sidigeerp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.JsonHistorico;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SoapProperties;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.JsonHistoricoDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PlrelojDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.soap.Soap3;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.MacAddressUtil;

import java.math.BigInteger;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The String parameters of execute are not read. The Boolean result is true only when every
 * section in directExport reported success, and each Integer progress value is the 1-based number
 * of the section being exported.
 */
@SuppressWarnings("rawtypes")
public class ExportTask extends AsyncTask<String, Integer, Boolean> {

    private final Context context;
    /**
     * User code sent as userName or username in every request that carries credentials, except the
     * offline events, which use the session user's own code.
     */
    private final String codigo;
    /**
     * Key sent as-is alongside tipoEncriptamiento "1" by the payment, reversal, event and package
     * calls; the document calls send Tools.Desencript(clave, 89) instead, and the offline events
     * use the session user's stored password.
     */
    private final String clave;
    /**
     * Ordered list of sections to run. Its order is the export order and the order of the progress
     * steps, and its size is the progress maximum.
     */
    private final ArrayList<Tabla> directExport;
    /**
     * Number of sections, fixed in the constructor and used both as the dialog maximum and as the
     * length of res.
     */
    private final int maxIte;
    /**
     * One outcome per section, indexed like directExport; slots of sections skipped after a
     * primary failure stay false.
     */
    private final boolean[] res;
    /**
     * Rows loaded by ExportData for the current section. ExportarPagos, ExportarMarcas and
     * guardaHistorial read lPagosNew and lPlreloj directly instead of taking them as arguments, so
     * these fields must be filled first.
     */
    private List<MovCab> lMovcab = new ArrayList<>();
    private List<Pagos> lPagosNew = new ArrayList<>();
    private List<Pagos> lPagosAnu = new ArrayList<>();
    private List<Movhis00> lMovHis00 = new ArrayList<>();
    private List<Plreloj> lPlreloj = new ArrayList<>();
    ProgressDialog mProgressDialog;
    int progreso = 0;
    private ExportEvent exportEvent;
    /**
     * Final text handed to the ExportEvent callback. Exporters overwrite or extend it while
     * running, and doInBackground replaces it at the end unless a primary section stops the run
     * early.
     */
    private String msj = "";
    private String paquetesJson;
    /**
     * Failure detail that doInBackground appends after a failed section's name. Only the Paquetes,
     * Marcas and offline events paths and guardaHistorial write it, and it is never reset between
     * sections.
     */
    private String respuesta_json = "";
    /**
     * Last error text from a document or marcas reply; the Documentos case appends it to msj after
     * each failed document.
     */
    private String msg_error = "";
    /**
     * Name of the section being exported. It is written on the background thread and shown by
     * onProgressUpdate in the dialog message.
     */
    private String currentTask;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * True when the section just exported had rows to send. ExportData resets it on every call,
     * and doInBackground lists a successful section only when it is true.
     */
    private boolean hasData = false;
    /**
     * Server message from the last rejected offline event, cleared at the start of each
     * ExportarEventosOffline call.
     */
    private String msgEvento = "";


    /**
     * Builds the task and fixes the section list; the dialog maximum and the res array both take
     * their size from that list here, so the list must not change after construction.
     */
    public ExportTask(Context context, String codigo, String clave, ArrayList<Tabla> directExport, ExportEvent exportEvent) {
        this.context = context;
        this.codigo = codigo;
        this.clave = clave;
        this.exportEvent = exportEvent;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // Without a caller list, six default sections run in this order. Only Documentos is built
        // with true as its last argument, and EventosOffline is not among them, so it runs only
        // when a caller lists it.
        if (directExport == null) {
            directExport = new ArrayList<Tabla>();
            directExport.add(new Tabla("Extornos", false, null, false));
            directExport.add(new Tabla("Documentos", false, null, true));
            directExport.add(new Tabla("Pagos", false, null, false));
            directExport.add(new Tabla("Eventos", false, null, false));
            directExport.add(new Tabla("Marcas", false, null, false));
            directExport.add(new Tabla("Paquetes", false, null, false));
        }
        this.directExport = directExport;
        // With the default list this gives 6, so the dialog runs from 1 to 6 and res holds six
        // outcomes.
        maxIte = directExport.size();
        res = new boolean[maxIte];
    }

    /**
     * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays up
     * until onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("Exportando información");
        mProgressDialog.setMessage("Preparando...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(maxIte);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Moves the bar to the section number passed by publishProgress and shows the current section
     * name; for the third default section this shows 3 of 6 and the text Exportando Pagos....
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setProgress(progress[0]);
        mProgressDialog.setMessage("Exportando " + currentTask + "...");
    }

    /**
     * Runs every section in list order and collects a summary. A failed section is listed with its
     * respuesta_json text and marks the run as failed, while a successful section is listed only
     * if it had data. The return value is true only when no section failed.
     */
    @Override
    protected Boolean doInBackground(String... params) {

        boolean error = false;
        final StringBuilder message = new StringBuilder();
        for (Tabla tabla : directExport) {
            currentTask = tabla.getNombre();
            // progreso starts at 0 and is incremented before each export, so the first section
            // shows 1 and the last shows maxIte.
            publishProgress(++progreso);
            res[directExport.indexOf(tabla)] = ExportData(tabla);
            // A failing section whose isPrimary() is true stops the run at once: later sections
            // are skipped, their res slots stay false, and msj keeps whatever the exporters had
            // written so far.
            if (!res[directExport.indexOf(tabla)] && tabla.isPrimary())
                return false;
            if (res[directExport.indexOf(tabla)]) {
                // Sections with nothing to send succeed with hasData false and are left out of the
                // summary.
                if (hasData) {
                    message.append("- " + tabla.getNombre() + "\n");
                }
            } else {
                // Because respuesta_json is not cleared, a failed section whose exporter never
                // writes it, such as Pagos or Extornos, shows the text left by the latest exporter
                // that did, or empty text.
                message.append("- " + tabla.getNombre() + " : " + respuesta_json + "\n");
                error = true;
            }
        }
        // The failure summary lists both the successful sections with data and the failed ones
        // with their detail, under the heading Solo se pudo exportar.
        if (error) {
            if (message.length() > 0) {
                msj = "Solo se pudo exportar:\n\n" + message.toString();
            }
            return false;
        } else {
            msj = "Se exportó correctamente información hacia el servidor";
            return true;
        }
    }

    /**
     * Exports one section and reports whether it succeeded. The section name is upper-cased, so
     * Documentos and DOCUMENTOS both match. An empty or null row list counts as success with
     * hasData left false, so the section is treated as exported but not listed in the summary.
     */
    @SuppressWarnings("unused")
    protected boolean ExportData(Tabla tabla) {

        // innerRes starts false, so an unknown table name falls through to the default case and
        // counts as a failure. EVENTOSOFFLINE returns false when any of its rows is not sent.
        boolean innerRes = false;
        // Cleared here so the flag always describes the section of this call and not an earlier
        // one.
        hasData = false;
        switch (tabla.getNombre().toUpperCase()) {
            case "DOCUMENTOS":
                List<MovCab> lstCab = MovCabDAO.getInstance(context).getAllExp();
                // Stored in the field so the loop below and any later reader see the rows of this
                // run.
                lMovcab = lstCab;
                if (lMovcab == null || lMovcab.size() == 0) {
                    innerRes = true;
                    break;
                }
                hasData = true;

                innerRes = true;
                // Every document is tried even after a failure; one failed document makes the
                // whole section fail.
                for (int j = 0; j < lMovcab.size(); j++) {
                    if (!ExportarDocumentoRest(lMovcab.get(j))) {
                        // msj grows with each failed document's server text, so two failures leave
                        // both messages in msj.
                        msj = msj + msg_error;
                        innerRes = false;
                    }
                }
                break;

            case "PAQUETES":
                List<Marope> lstData = MaropeDAO.getInstance(context).getAllMaropeReady();
                if (lstData != null && lstData.size() > 0) {
                    innerRes = true;
                    hasData = true;
                    // All packages go to the /newevent path of the REST documents server taken
                    // from the session.
                    String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
                    int contador = 0;
                    for (Marope m : lstData) {
                        // The session user and a new HttpClient are fetched for each package, so
                        // every post starts with fresh connection and reply state.
                        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                        HttpClient client = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), codigo, clave, "1");
                        // Any package that is not sent marks the whole table as failed.
                        boolean enviado = client.postPaquetes(url, m.getJson());
                        boolean error_conexion = client.getError_Conexion();
                        // A sent package has its ticket marked as exported so the next run does
                        // not send it again.
                        if (enviado)
                            MaropeDAO.getInstance(context).updateExportedtTicket(m.getTicket());

                        if (!enviado) {
                            innerRes = false;
                            // When the server answered but rejected the package, the row is
                            // updated through forzarActualizacionTicket by its id. After a
                            // connection error the row is left as it is.
                            if (!error_conexion) {
                                MaropeDAO.getInstance(context).forzarActualizacionTicket(m.getId_maropejson());
                                if (client.getRpta().contains("Error al generar el evento")) {
                                    contador++;
                                    // contador counts rejections whose reply contains Error al
                                    // generar el evento. With three packages where the first and
                                    // third get that reply, respuesta_json ends as [2 Registro ya
                                    // ha sido enviado. ].
                                    respuesta_json = " [" + contador + " Registro ya ha sido enviado. ]";
                                } else {
                                    respuesta_json = " [" + client.getRpta();
                                }
                            } else
                                respuesta_json = " [ Error de conexion a Internet ]";
                        }
                    }
                } else {
                    innerRes = true;
                    break;
                }
                break;

            // Reversals are sent one payment at a time; a failure replaces msj with a fixed
            // message but the loop still tries the remaining payments.
            case "EXTORNOS":
                List<Pagos> lstExt = DocDAO.getInstance(context).getPagosAnu();
                lPagosAnu = lstExt;
                if (lPagosAnu == null || lPagosAnu.size() == 0) {
                    innerRes = true;
                    break;
                }
                hasData = true;

                innerRes = true;
                for (int j = 0; j < lPagosAnu.size(); j++) {
                    if (!ExportarExtornos(lPagosAnu.get(j))) {
                        msj = "No se pudo exportar toda la información desde el servidor (Extornos)\n";
                        innerRes = false;
                    }
                }
                break;
            case "PAGOS":
                List<Pagos> lst = DocDAO.getInstance(context).getPagosExp();
                // ExportarPagos reads lPagosNew instead of taking an argument, so this assignment
                // has to come before the call below.
                lPagosNew = lst;
                if (lPagosNew == null || lPagosNew.size() == 0) {
                    innerRes = true;
                    break;
                }
                hasData = true;
                innerRes = true;
                // All payments go out in a single SOAP request, so the section succeeds or fails
                // as a whole.
                if (!ExportarPagos()) {
                    msj = "No se pudo exportar toda la información desde el servidor (Pagos)\n";
                    innerRes = false;
                }
                break;

            case "MARCAS":
                List<Plreloj> lps = PlrelojDAO.getInstance(context).getPlrelojExp();
                // ExportarMarcas and guardaHistorial read lPlreloj, so it is set before the export
                // call.
                lPlreloj = lps;
                if (lPlreloj == null || lPlreloj.size() == 0) {
                    innerRes = true;
                    break;
                }
                hasData = true;
                innerRes = true;
                if (!ExportarMarcas()) {
                    msj = "No se pudo exportar toda la información desde el servidor (Marcas)\n";
                    innerRes = false;
                } else {
                    // After a successful send every clock mark of this run is flagged as migrated,
                    // one row at a time. A SQLException on one row is printed and skipped and does
                    // not change the section result.
                    PlrelojDAO plrelojDAO = PlrelojDAO.getInstance(context);
                    for (int j = 0; j < lPlreloj.size(); j++) {
                        Plreloj obj = lPlreloj.get(j);
                        try {
                            plrelojDAO.setNumFlkMig(obj.getCodEmp(), obj.getCodAne(), obj.getHoraFecha());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case "EVENTOS":
                // First phase: new events are posted one by one. Their failures only set msj and
                // never change innerRes, so this phase cannot by itself make the section fail.
                List<Movhis00> lstEve = MovHis00DAO.getInstance(context).getAllExp();
                lMovHis00 = lstEve;
                if (lMovHis00 != null && lMovHis00.size() != 0) {
                    hasData = true;
                    for (int j = 0; j < lMovHis00.size(); j++) {
                        if (!ExportarEventos(lMovHis00.get(j))) {
                            msj = "No se pudo exportar toda la información desde el servidor (Eventos)\n";
                        }
                    }
                }

                // Second phase: rows returned by getAllUpd are sent as updates, and only their
                // failures make the section fail. lMovHis00 is reused, so after this line it holds
                // the update rows only.
                List<Movhis00> lstUpd = MovHis00DAO.getInstance(context).getAllUpd();
                lMovHis00 = lstUpd;
                if (lMovHis00 == null || lMovHis00.size() == 0) {
                    innerRes = true;
                    break;
                }

                innerRes = true;
                for (int j = 0; j < lMovHis00.size(); j++) {
                    if (!ActualizarEventos(lMovHis00.get(j))) {
                        msj = "No se pudo exportar toda la información desde el servidor (Eventos)\n";
                        innerRes = false;
                    }
                }
                break;

            case "EVENTOSOFFLINE":
                // Each stored event carries its own target url and its JSON body, read back from
                // the offline store.
                List<JsonEventoOffline> lstData2 = EventoOfflineDAO.getInstance(context).getData();
                innerRes = true;
                // innerRes is already true, so an empty store counts as success with hasData left
                // false.
                if (lstData2.size() > 0) {
                    hasData = true;
                }
                for (int j = 0; j < lstData2.size(); j++) {
                    JsonEventoOffline evento = lstData2.get(j);

                    // A failed event sets both msj and respuesta_json to the same text with the
                    // latest server message, and the loop goes on with the next event.
                    if (!ExportarEventosOffline(evento.getId(), evento.getBase64(), evento.getUrl())) {
                        msj = "No se pudo exportar todos los eventos\n " + msgEvento;
                        respuesta_json = "No se pudo exportar todos los eventos\n " + msgEvento;
                        innerRes = false;
                    }
                }
                break;
            // Any other name leaves innerRes false, so the section is reported as failed with
            // whatever respuesta_json holds.
            default:
                break;
        }

        return innerRes;
    }

    /**
     * Sends all clock marks in lPlreloj in one REST request as {lstMarcas: [...]}. On an OK reply
     * guardaHistorial writes the history, and its return value becomes the result. On any other
     * Estado the per-mark errors from the reply are gathered into respuesta_json and msg_error and
     * the method returns false.
     */
    protected boolean ExportarMarcas() {

        String tmp = "";
        boolean error_conexion = false;
        try {
            ArrayList<Plreloj> lstXML = new ArrayList<Plreloj>();
            JSONArray lstMarcas = new JSONArray();
            for (int j = 0; j < lPlreloj.size(); j++) {
                Plreloj obj = lPlreloj.get(j);
                JSONObject plreloj = new JSONObject();
                boolean flkaut = false;
                // A mark is sent with FlkMarAut true when its stored flag is 1 or its CodMar is 0;
                // otherwise false is sent.
                if (String.valueOf(obj.getFlkMarAut()).equals("1"))
                    flkaut = true;
                if (String.valueOf(obj.getCodMar()).equalsIgnoreCase("0"))
                    flkaut = true;

                plreloj.put("CodAne", obj.getCodAne());
                plreloj.put("HoraFecha", obj.getHoraFecha());
                plreloj.put("CodMar", String.valueOf(obj.getCodMar()));
                plreloj.put("FlkMarAut", flkaut);
                plreloj.put("GeoLat", String.valueOf(obj.getGeoLat()));
                plreloj.put("GeoLon", String.valueOf(obj.getGeoLon()));
                // Every mark carries the device address from MacAddressUtil as NomPc.
                plreloj.put("NomPc", MacAddressUtil.getMacAddr());

                lstMarcas.put(plreloj);
            }
            JSONObject servicio = new JSONObject();
            servicio.put("lstMarcas", lstMarcas);

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario, "1");
            // The target comes from Sesion.getPlReloj(). The boolean from enviarPlReloj and the
            // reply text are both kept, because the reply is parsed even when the send reported
            // failure.
            boolean result = cliente.enviarPlReloj(Sesion.getInstance(context).getPlReloj(), servicio.toString());
            error_conexion = cliente.getError_Conexion();
            tmp = cliente.getRpta();
            // A reply that is not JSON, or that lacks Estado, throws JSONException and goes to the
            // catch block below.
            JSONObject rpta = new JSONObject(tmp);

            String estado = rpta.getString("Estado");
            // Success needs both an OK Estado and a true send result; guardaHistorial then decides
            // the final value.
            if (estado.equals("OK")) {
                if (result)
                    result = guardaHistorial(rpta, error_conexion);
                else
                    result = false;
            } else {
                result = false;

                String sMensaje = "";
                JSONObject obj;
                JSONArray rpta_lstMarcas = rpta.getJSONArray("lstMarcas");
                // Each rejected mark adds its CodAne, HoraFecha and MensajeError, each followed by
                // a dash. A mark with values C1, H1 and M1 contributes C1 - H1 - M1 - , and two
                // marks are joined one after the other with no other separator.
                for (int i = 0; i < rpta_lstMarcas.length(); i++) {
                    obj = rpta_lstMarcas.getJSONObject(i);
                    sMensaje += BOUtil.getJsonKey2String(obj, "CodAne") + " - ";
                    sMensaje += BOUtil.getJsonKey2String(obj, "HoraFecha") + " - ";
                    sMensaje += BOUtil.getJsonKey2String(obj, "MensajeError") + " - ";
                }
                respuesta_json = sMensaje;
                msg_error = sMensaje;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            if (!error_conexion) {
                // When the reply is not valid JSON and the connection did not fail, the first 20
                // characters are dropped and the rest is parsed again. A reply shorter than 20
                // characters leaves nothing to parse.
                tmp = tmp.length() >= 20 ? tmp.substring(20, tmp.length()) : "";
                try {
                    JSONObject rpta = new JSONObject(tmp);
                    guardaHistorial(rpta, error_conexion);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Only a connection error sets a message here; a reply that cannot be parsed
                // leaves respuesta_json unchanged.
                respuesta_json = " [ Error de conexion a Internet ]";
            }
        }
        return false;
    }

    /**
     * Records the outcome of a marks upload. Unless the connection failed, it clears all stored
     * JSON history, flags every mark in lPlreloj as migrated, then inserts one PLRELOJ history row
     * per entry of the reply's lstMarcas. rs is set to false for each reply entry and never set
     * back, so the method returns true only when lstMarcas is empty, or when an exception occurs
     * before that loop starts.
     */
    private boolean guardaHistorial(JSONObject rpta, boolean error_conexion) {
        boolean rs = true;
        if (!error_conexion) {
            try {
                PlrelojDAO plrelojDAO = PlrelojDAO.getInstance(context);
                JsonHistoricoDAO jsonDAO = JsonHistoricoDAO.getInstance(context);
                // The history table is emptied before inserting, so it holds only the entries of
                // the latest reply, including rows of tables other than PLRELOJ.
                jsonDAO.BorraTodo();

                // Marks are flagged before the reply is read, so they stay flagged even if reading
                // the reply fails afterwards.
                for (int k = 0; k < lPlreloj.size(); k++) {
                    Plreloj plreloj = lPlreloj.get(k);
                    plrelojDAO.setNumFlkMig(plreloj.getCodEmp(), plreloj.getCodAne(), plreloj.getHoraFecha());
                }

                JSONArray rpta_lstMarcas = rpta.getJSONArray("lstMarcas");
                for (int i = 0; i < rpta_lstMarcas.length(); i++) {
                    rs = false;
                    JSONObject obj = rpta_lstMarcas.getJSONObject(i);
                    JsonHistorico h = new JsonHistorico();
                    h.setId(0);
                    h.setTabla("PLRELOJ");
                    h.setJson(obj.toString());
                    // Each entry is linked to the local mark found by CodAne, HoraFecha, CodMar
                    // and FlkMarAut. A missing key or a non-numeric id throws, and the catch below
                    // then stops the remaining inserts.
                    int id_rel = Integer.parseInt(plrelojDAO.getId(obj.getString("CodAne"), obj.getString("HoraFecha"), obj.getString("CodMar"), obj.getString("FlkMarAut")));
                    h.setId_rel(id_rel);
                    jsonDAO.insert(h);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rs = false;
            respuesta_json = " [ Error de conexion a Internet ]";
        }

        return rs;
    }

    /**
     * Sends every payment in lPagosNew in one PagosPorAPK SOAP call to the cancellation server. A
     * non-null reply is stored on each payment's document and counts as success; a null reply
     * returns false without touching the database.
     */
    protected boolean ExportarPagos() {

        String DB = Sesion.getInstance(context).getDB();
        ArrayList<SoapProperties> Detalles = new ArrayList<>();
        ArrayList<SoapProperties.SoapParam> lstParam_DET;
        for (int j = 0; j < lPagosNew.size(); j++) {
            Pagos pago = lPagosNew.get(j);
            SoapProperties detalle = new SoapProperties();
            lstParam_DET = new ArrayList<>();
            detalle.setSOAP_method("PagosAPK");
            detalle.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities");
            // One PagosAPK child per payment, whose parameter names are added in alphabetical
            // order: codDoc, monto, numDoc, numRea and xForPag.
            lstParam_DET.add(new SoapProperties.SoapParam("codDoc", pago.getDocumento().getCodDoc()));
            lstParam_DET.add(new SoapProperties.SoapParam("monto", String.valueOf(pago.getMonto())));
            lstParam_DET.add(new SoapProperties.SoapParam("numDoc", pago.getDocumento().getNumDoc()));
            lstParam_DET.add(new SoapProperties.SoapParam("numRea", pago.getNumRea()));
            lstParam_DET.add(new SoapProperties.SoapParam("xForPag", pago.getxForPag().getCodIte()));
            detalle.setProperties(lstParam_DET);
            Detalles.add(detalle);
        }

        // The payment children are grouped under a lstPagos element, which is then nested inside
        // the request.
        SoapProperties lstDetalle = new SoapProperties();
        lstDetalle.setSOAP_method("lstPagos");
        lstDetalle.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities");
        lstDetalle.setSoapHij(Detalles);


        SoapProperties pagos = new SoapProperties();
        ArrayList<SoapProperties.SoapParam> lstParam_DOC = new ArrayList<>();
        pagos.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        lstParam_DOC.add(new SoapProperties.SoapParam("codEmp", "E1"));
        lstParam_DOC.add(new SoapProperties.SoapParam("codGru", "G1"));
        MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
        // The config value is read from the local table through maeTabApk_CodIte with the key
        // =MTDU_MaeTab_Pagos.
        lstParam_DOC.add(new SoapProperties.SoapParam("config", maeTab.maeTabApk_CodIte("=MTDU_MaeTab_Pagos")));
        pagos.Add_SoapHij(lstDetalle);
        // The parameters are added in alphabetical order of name, and 3 is the count of names that
        // sort before lstPagos: codEmp, codGru and config.
        pagos.setPosSoapHij(3);
        // The key is passed as-is, with tipoEncriptamiento set to 1.
        lstParam_DOC.add(new SoapProperties.SoapParam("passWord", clave));
        lstParam_DOC.add(new SoapProperties.SoapParam("tipoEncriptamiento", "1"));
        lstParam_DOC.add(new SoapProperties.SoapParam("userName", codigo));
        pagos.setProperties(lstParam_DOC);

        String SOAP_namespace1_DOC = "http://tempuri.org/";
        String SOAP_action_DOC = "http://tempuri.org/ICanDoc/PagosPorAPK";
        String SOAP_method_DOC = "PagosPorAPK";
        String SOAP_url_DOC = Sesion.getInstance(context).getServerCancelacion();

        // The same text is passed as both method arguments of Soap3, and execute runs the call
        // before getResponse02 is read.
        Soap3 Soap_DOC = new Soap3(SOAP_namespace1_DOC, SOAP_action_DOC, SOAP_method_DOC, SOAP_method_DOC, SOAP_url_DOC);
        Soap_DOC.setProperties(pagos);
        Soap_DOC.execute();
        SoapPrimitive response_DOC = Soap_DOC.getResponse02();


        boolean resul = false;
        if (response_DOC != null) {
            try {
                DocDAO oDoc = DocDAO.getInstance(context);
                for (int k = 0; k < lPagosNew.size(); k++) {
                    Pagos pago = lPagosNew.get(k);
                    // The reply text is stored through setNumGruEve on every payment's document;
                    // ExportarExtornos later sends a payment's getNumGruEve value as numeroGrupo.
                    oDoc.setNumGruEve(pago.getDocumento().getCodDoc(), pago.getDocumento().getNumDoc(), response_DOC.toString());
                }
                resul = true;
            } catch (SQLException e) {
                resul = false;
                e.printStackTrace();
            }
        } else
            resul = false;

        return resul;
    }

    /**
     * Pads item numbers to at least two digits: 7 gives 07, 0 gives 00, and 12 or 123 are returned
     * unchanged.
     */
    private String formatItem(int numIte) {
        String item;
        if (numIte > 9) {
            item = String.valueOf(numIte);
        } else {
            item = "0" + String.valueOf(numIte);
        }
        return item;
    }

    /**
     * Escapes a value for use between quotes in hand-built JSON.
     */
    private String jsonText(String valor) {
        // String.valueOf turns null into the text null. quote escapes quotes, backslashes and
        // control characters and wraps the result in double quotes, which substring strips again;
        // for example the value 2" tube becomes 2\" tube.
        String q = JSONObject.quote(String.valueOf(valor));
        return q.substring(1, q.length() - 1);
    }

    /**
     * Sends one document and its lines as hand-built JSON to /generardocumento. Description, memo
     * and name values are escaped; other values go between quotes as they are.
     */
    protected boolean ExportarDocumentoRest(MovCab doc) {

        // result stays false unless generarDocumento succeeds or the reply says the document is
        // already registered. Any exception is printed, and the current value of result is
        // returned.
        boolean result = false;
        Anexos anexo = null;

        // Stored dates in yyyy-MM-dd hh:mm:ss form are sent as dd/MM/yyyy, so the time part is
        // dropped.
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");

        String REST_url_DOC;

        // The detail lines are attached to the header so the loop below can read them through
        // getLstDetalle.
        List<MovDet> lstMovDet = MovDetDAO.getInstance(context).getLineas(doc.getCodDoc(), doc.getNumDoc());
        doc.setLstDetalle(lstMovDet);

        // The first CREANEERP field of the header decides, through isEditar, whether customer data
        // is sent with the document; the customer is loaded by CodAne only when such a field
        // exists.
        ArrayList<Campos> lstCampo = DocDAO.getInstance(context).getCampos("E1", doc.getCodDoc(), "CAB", "CREANEERP");
        boolean creAneAPK = false;

        if (lstCampo != null && lstCampo.size() > 0) {
            creAneAPK = lstCampo.get(0).isEditar();
            anexo = AnexosDAO.getInstance(context).getAnexxCodigo(doc.getCodAne());
        }

        // The JSON is built by string concatenation. Every value goes between quotes as text, and
        // each key except the last one of an object ends with a comma.
        String jsonObject = "{";
        try {
            jsonObject += "\"CodDoc\": \"" + doc.getCodDoc() + "\",";
            jsonObject += "\"NumDoc\": \"" + doc.getNumDoc() + "\",";
            jsonObject += "\"CodAne\": \"" + doc.getCodAne() + "\",";
            jsonObject += "\"xConPag\": \"" + doc.getxConPag() + "\",";
            jsonObject += "\"xTipMon\": \"" + doc.getxTipMon() + "\",";
            try {
                // FecIni is sent unchanged, and only when all three dates parse; a value that does
                // not match the pattern, such as one without a time part, jumps to the catch block
                // below.
                jsonObject += "\"FecDoc\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecDoc())) + "\",";
                jsonObject += "\"FecEnt\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecEnt())) + "\",";
                jsonObject += "\"FecVen\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecVen())) + "\",";
                jsonObject += "\"FecIni\": \"" + doc.getFecIni() + "\",";
            } catch (ParseException e) {
                jsonObject += "\"FecDoc\": \"" + doc.getFecDoc() + "\",";
                jsonObject += "\"FecEnt\": \"" + doc.getFecEnt() + "\",";
                jsonObject += "\"FecVen\": \"" + doc.getFecVen() + "\",";
            }
            jsonObject += "\"NumLoc\": \"" + String.valueOf(doc.getNumLoc()) + "\",";
            jsonObject += "\"NumRf1\": \"" + doc.getNumRf1() + "\",";
            jsonObject += "\"TipTr1\": \"" + doc.getTipTr1() + "\",";
            // nV01 is sent only when it is positive; the text fields below are sent only when they
            // are not empty.
            if (doc.getnV01() > 0)
                jsonObject += "\"nV01\": \"" + doc.getnV01() + "\",";
            if (doc.getRefint().length() > 0)
                jsonObject += "\"refInt\": \"" + doc.getRefint() + "\",";
            // The memo is the only header text passed through jsonText, so quotes or line breaks
            // in it do not break the JSON.
            if (doc.getComMem().length() > 0)
                jsonObject += "\"commem\": \"" + jsonText(doc.getComMem()) + "\",";
            if (doc.getNumEnt01().length() > 0)
                jsonObject += "\"numEnt01\": \"" + doc.getNumEnt01() + "\",";
            if (doc.getNumEnt02().length() > 0)
                jsonObject += "\"numEnt02\": \"" + doc.getNumEnt02() + "\",";
            if (doc.getCodAne02().length() > 0)
                jsonObject += "\"CodAne02\": \"" + doc.getCodAne02() + "\",";
            // These fields go through null2blank before the length check, so a null value is
            // skipped the same way as an empty one.
            if (BOUtil.null2blank(doc.getCodAne03()).length() > 0)
                jsonObject += "\"CodAne03\": \"" + doc.getCodAne03() + "\",";
            if (BOUtil.null2blank(doc.getCodAne04()).length() > 0)
                jsonObject += "\"CodAne04\": \"" + doc.getCodAne04() + "\",";
            if (BOUtil.null2blank(doc.getRefint02()).length() > 0)
                jsonObject += "\"refint02\": \"" + doc.getRefint02() + "\",";
            if (BOUtil.null2blank(doc.getCodRes()).length() > 0)
                jsonObject += "\"CodRes\": \"" + doc.getCodRes() + "\",";
            if (BOUtil.null2blank(doc.getCodRes2()).length() > 0)
                jsonObject += "\"CodRes2\": \"" + doc.getCodRes2() + "\",";
            if (BOUtil.null2blank(doc.getLugent()).length() > 0)
                jsonObject += "\"lugent\": \"" + doc.getLugent() + "\",";
            if (BOUtil.null2blank(doc.getLugrec()).length() > 0)
                jsonObject += "\"lugrec\": \"" + doc.getLugrec() + "\",";
            if (BOUtil.null2blank(doc.getPesTot()).length() > 0)
                jsonObject += "\"pesTot\": \"" + doc.getPesTot() + "\",";
            if (BOUtil.null2blank(doc.getNumrea()).length() > 0)
                jsonObject += "\"numRea\": \"" + doc.getNumrea() + "\",";

            // The customer block is sent only when the CREANEERP field allows it and the customer
            // was found locally. Its values are trimmed, and only the names are escaped.
            if (creAneAPK && anexo != null) {
                jsonObject += "\"datAnexo\": {";

                jsonObject += "\"CodEmp\": \"" + anexo.getCodEmp().trim() + "\",";
                jsonObject += "\"xTipAne\": \"" + anexo.getxTipAne().trim() + "\",";
                jsonObject += "\"CodAne\": \"" + anexo.getCodAne().trim() + "\",";
                jsonObject += "\"xTipIde1\": \"" + anexo.getxTipIde1().trim() + "\",";
                jsonObject += "\"IdeAne1\": \"" + anexo.getIdeAne1().trim() + "\",";
                jsonObject += "\"NomAne\": \"" + jsonText(anexo.getNomAne().trim()) + "\",";
                if (anexo.getNomAne2() != null)
                    jsonObject += "\"NomAne2\": \"" + jsonText(anexo.getNomAne2().trim()) + "\",";
                if (anexo.getxUbigeo() != null)
                    jsonObject += "\"xUbigeo\": \"" + anexo.getxUbigeo().trim() + "\",";
                jsonObject += "\"DirAne\": \"" + anexo.getDirAne().trim() + "\",";
                if (anexo.getTelAne() != null)
                    jsonObject += "\"TelAne\": \"" + anexo.getTelAne().trim() + "\",";
                if (anexo.getFaxAne() != null)
                    jsonObject += "\"FaxAne\": \"" + anexo.getFaxAne().trim() + "\",";
                if (anexo.getMailAne() != null)
                    jsonObject += "\"MailAne\": \"" + anexo.getMailAne().trim() + "\",";
                if (anexo.getUbiZon() != null)
                    jsonObject += "\"UbiZon\": \"" + anexo.getUbiZon().trim() + "\",";
                if (anexo.getMenAne1() != null)
                    jsonObject += "\"MenAne1\": \"" + anexo.getMenAne1().trim() + "\",";
                if (anexo.getMenAne2() != null)
                    jsonObject += "\"MenAne2\": \"" + anexo.getMenAne2().trim() + "\",";

                // FlkAct is always written last and without a trailing comma, so the block is
                // valid whichever optional keys were added before it.
                jsonObject += "\"FlkAct\": \"true\"";

                jsonObject += "},";
            }

            // If any of V01 to V04 is not blank, all four are sent, with blanks for the missing
            // ones.
            if (BOUtil.null2blank(doc.getV01()).length() > 0 || BOUtil.null2blank(doc.getV02()).length() > 0 || BOUtil.null2blank(doc.getV03()).length() > 0 || BOUtil.null2blank(doc.getV04()).length() > 0) {
                jsonObject += "\"lstCamposAdi\": {";
                jsonObject += "\"V01\": \"" + BOUtil.null2blank(doc.getV01()) + "\",";
                jsonObject += "\"V02\": \"" + BOUtil.null2blank(doc.getV02()) + "\",";
                jsonObject += "\"V03\": \"" + BOUtil.null2blank(doc.getV03()) + "\",";
                jsonObject += "\"V04\": \"" + BOUtil.null2blank(doc.getV04()) + "\"";
                jsonObject += "},";
            }

            // One object per detail line, separated by commas; a document with no lines sends an
            // empty array.
            jsonObject += "\"lstDetalle\": [";
            int i = 0;
            int j = 0;
            for (MovDet item : doc.getLstDetalle()) {
                jsonObject += "{";
                // NumIte is always padded to two digits, while NumIte1 and NumIte_P are sent only
                // when positive.
                jsonObject = jsonObject + "\"NumIte\": \"" + formatItem(item.getNumIte()) + "\",";
                if (item.getNumIte1() > 0)
                    jsonObject += "\"NumIte1\": \"" + formatItem(item.getNumIte1()) + "\",";
                jsonObject += "\"CodSubAlm\": \"" + item.getCodSubAlm() + "\",";
                jsonObject += "\"CodArt\": \"" + item.getCodArt() + "\",";
                jsonObject += "\"DesArt1\": \"" + jsonText(item.getDesArt1()) + "\",";
                jsonObject += "\"CanTot\": \"" + item.getCanTot() + "\",";
                jsonObject += "\"PreVta\": \"" + item.getPreVta() + "\",";
                jsonObject += "\"FecFin\": \"" + item.getFecFin() + "\",";
                jsonObject += "\"CodDocRef1\": \"" + item.getCodDocRef1() + "\",";
                jsonObject += "\"NumDocRef1\": \"" + item.getNumDocRef1() + "\",";
                jsonObject += "\"IngSal\": \"" + item.getIngSal() + "\",";
                jsonObject += "\"Imp001\": \"" + item.getImp001() + "\",";
                jsonObject += "\"Imp002\": \"" + item.getImp002() + "\",";
                jsonObject += "\"TipDoc_P\": \"" + item.getTipDoc_P() + "\",";
                jsonObject += "\"Num_P\": \"" + item.getNum_P() + "\",";
                if (item.getNumIte_P() > 0)
                    jsonObject += "\"NumIte_P\": \"" + formatItem(item.getNumIte_P()) + "\",";
                // TipDesAdq is always sent as 1 for every line.
                jsonObject += "\"TipDesAdq\": \"1\",";
                jsonObject += "\"TotArt\": \"" + item.getTotArt() + "\",";
                jsonObject += "\"TotImp1\": \"" + item.getTotImp1() + "\",";
                jsonObject += "\"TotImp2\": \"" + item.getTotImp2() + "\",";
                jsonObject += "\"V01\": \"" + item.getV01() + "\",";
                jsonObject += "\"VarArt1\": \"" + item.getVarArt1() + "\",";
                // VarArt2 closes the fixed keys without a comma, so each optional key below adds
                // its own leading comma.
                jsonObject += "\"VarArt2\": \"" + item.getVarArt2() + "\"";

                if (BOUtil.null2blank(item.getCanTot01()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"CanTot1\": \"" + item.getCanTot01() + "\"";
                }
                if (BOUtil.null2blank(item.getCanRea()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"CanRea\": \"" + item.getCanRea() + "\"";
                }
                if (BOUtil.null2blank(item.getCanEst()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"CanEst\": \"" + item.getCanEst() + "\"";
                }

                if (BOUtil.null2blank(item.getPeso()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"Peso\": \"" + item.getPeso() + "\"";
                }
                if (BOUtil.null2blank(item.getAncho()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"Ancho\": \"" + item.getAncho() + "\"";
                }
                if (BOUtil.null2blank(item.getLargo()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"Largo\": \"" + item.getLargo() + "\"";
                }
                if (BOUtil.null2blank(item.getProfundi()).length() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"Profundi\": \"" + item.getProfundi() + "\"";
                }


                // Package balances linked to the line; j counts written entries so that a comma
                // goes between entries and not after the last one.
                if (item.getLstDocRelPaq().size() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"lstDocRelPaq\": [";

                    j = 0;
                    for (DocRelPaq docrel : item.getLstDocRelPaq()) {
                        jsonObject += "{";
                        jsonObject += "\"Paquete\": {";
                        jsonObject += "\"IdPaq\": \"" + docrel.getPaquete().getIdPaq() + "\",";
                        jsonObject += "\"xTipUni\": \"" + docrel.getPaquete().getxTipUni() + "\",";
                        jsonObject += "\"Saldo\": \"" + docrel.getPaquete().getSaldo() + "\",";
                        jsonObject += "\"xTipUniCon\": \"" + docrel.getPaquete().getxTipUniCon() + "\",";
                        jsonObject += "\"SaldoCon\": \"" + docrel.getPaquete().getSaldoCon() + "\"";
                        jsonObject += "}";

                        jsonObject += "}";
                        j++;
                        if (j < item.getLstDocRelPaq().size())
                            jsonObject += ",";
                    }

                    jsonObject += "]";
                }
                // Package movements of the line, each with its own nested Paquete object.
                if (item.getLstMovPaq().size() > 0) {
                    jsonObject += ",";
                    jsonObject += "\"lstMovPaq\": [";

                    j = 0;
                    for (MovPaq movPaq : item.getLstMovPaq()) {
                        jsonObject += "{";

                        jsonObject += "\"IdPaq\": \"" + movPaq.getIdPaq() + "\",";
                        jsonObject += "\"IdMov\": \"" + movPaq.getIdMov() + "\",";
                        jsonObject += "\"CodEmp\": \"" + movPaq.getCodEmp() + "\",";
                        // IdUbi is sent only when it is set and greater than zero, both on the
                        // movement and inside its Paquete.
                        if ((movPaq.getIdUbi() != null) && (movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0))
                            jsonObject += "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                        jsonObject += "\"xTipUni\": \"" + movPaq.getxTipUni() + "\",";
                        jsonObject += "\"CanTot\": \"" + movPaq.getCanTot() + "\",";
                        jsonObject += "\"xTipUniCon\": \"" + movPaq.getxTipUniCon() + "\",";
                        jsonObject += "\"CanTotCon\": \"" + movPaq.getCanTotCon() + "\",";

                        jsonObject += "\"Paquete\": {";
                        jsonObject += "\"IdPaq\": \"" + movPaq.getPaquete().getIdPaq() + "\",";
                        if ((movPaq.getIdUbi() != null) && (movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0))
                            jsonObject += "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                        jsonObject += "\"xTipUni\": \"" + movPaq.getPaquete().getxTipUni() + "\",";
                        jsonObject += "\"Saldo\": \"" + movPaq.getPaquete().getSaldo() + "\",";
                        jsonObject += "\"xTipUniCon\": \"" + movPaq.getPaquete().getxTipUniCon() + "\",";
                        jsonObject += "\"SaldoCon\": \"" + movPaq.getPaquete().getSaldoCon() + "\"";
                        jsonObject += "}";

                        jsonObject += "}";
                        j++;
                        if (j < item.getLstMovPaq().size())
                            jsonObject += ",";
                    }

                    jsonObject += "]";
                }

                jsonObject += "}";
                i++;
                // i counts the lines written so far, so the comma is left off after the last line.
                if (i < doc.getLstDetalle().size())
                    jsonObject += ",";
            }

            jsonObject += "]";
            jsonObject += "}";
            REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/generardocumento";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            // The document client gets the result of Tools.Desencript(clave, 89) instead of the
            // key itself, plus the literal values 0, G1 and E1.
            HttpClient clienteDoc = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), codigo, Tools.Desencript(clave, 89), "0", "G1", "E1");

            // creAneAPK is passed along so the client knows whether customer data came with the
            // document.
            result = clienteDoc.generarDocumento(REST_url_DOC, jsonObject, creAneAPK);

            if (result) {
                try {
                    // A failure to mark the document as sent is printed only; the method still
                    // returns true.
                    MovCabDAO.getInstance(context).setFlkEnv(doc.getCodDoc(), doc.getNumDoc());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {

                // The server reports an already registered document; treat it as sent
                if (clienteDoc.getRpta().contains("ya se encuentra registrado en la base de datos")) {
                    result = true;
                    MovCabDAO.getInstance(context).setFlkEnv(doc.getCodDoc(), doc.getNumDoc());
                } else {
                    // The rejection text goes to msg_error, which the Documentos case appends to
                    // msj.
                    msg_error = clienteDoc.getRpta();
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one document and its lines through the GenerarDocumento SOAP call to the documents
     * server, marking the document as sent when the reply is not null. It builds the same header,
     * dates and line fields as ExportarDocumentoRest, but without customer data, optional header
     * fields or package lists.
     */
    @SuppressWarnings("unused")
    protected boolean ExportarDocumento(MovCab movcab) {

        boolean resul = false;

        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");

        List<MovDet> MDS = new ArrayList<MovDet>();
        // The lines are read straight from the DAO for this document's code and number.
        MDS = MovDetDAO.getInstance(context).getLineas(movcab.getCodDoc(), movcab.getNumDoc());
        ArrayList<SoapProperties.SoapParam> lstParam_DET;
        ArrayList<SoapProperties> Detalles = new ArrayList<>();
        for (int j = 0; j < MDS.size(); j++) {
            MovDet MD = MDS.get(j);
            SoapProperties detalle = new SoapProperties();
            lstParam_DET = new ArrayList<>();
            detalle.setSOAP_method("MovDet");
            detalle.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities");
            lstParam_DET.add(new SoapProperties.SoapParam("CanTot", String.valueOf(MD.getCanTot())));
            lstParam_DET.add(new SoapProperties.SoapParam("CodArt", MD.getCodArt()));
            lstParam_DET.add(new SoapProperties.SoapParam("CodDocRef1", MD.getCodDocRef1()));
            lstParam_DET.add(new SoapProperties.SoapParam("CodSubAlm", MD.getCodSubAlm()));
            lstParam_DET.add(new SoapProperties.SoapParam("DesArt1", MD.getDesArt1()));
            lstParam_DET.add(new SoapProperties.SoapParam("FecFin", MD.getFecFin()));
            lstParam_DET.add(new SoapProperties.SoapParam("Imp001", String.valueOf(MD.getImp001())));
            lstParam_DET.add(new SoapProperties.SoapParam("Imp002", String.valueOf(MD.getImp002())));
            lstParam_DET.add(new SoapProperties.SoapParam("IngSal", MD.getIngSal()));
            lstParam_DET.add(new SoapProperties.SoapParam("NumDocRef1", MD.getNumDocRef1()));
            // Item numbers are padded by formatItem, and the optional ones are added only when
            // positive.
            lstParam_DET.add(new SoapProperties.SoapParam("NumIte", formatItem(MD.getNumIte())));
            if (MD.getNumIte_P() > 0)
                lstParam_DET.add(new SoapProperties.SoapParam("NumIte_P", formatItem(MD.getNumIte_P())));
            lstParam_DET.add(new SoapProperties.SoapParam("Num_P", String.valueOf(MD.getNum_P())));
            if (MD.getNumIte1() > 0)
                lstParam_DET.add(new SoapProperties.SoapParam("NumIte1", formatItem(MD.getNumIte1())));
            lstParam_DET.add(new SoapProperties.SoapParam("PreVta", String.valueOf(MD.getPreVta())));
            lstParam_DET.add(new SoapProperties.SoapParam("TipDesAdq", "1"));
            lstParam_DET.add(new SoapProperties.SoapParam("TipDoc_P", MD.getTipDoc_P()));
            lstParam_DET.add(new SoapProperties.SoapParam("TotArt", String.valueOf(MD.getTotArt())));
            lstParam_DET.add(new SoapProperties.SoapParam("TotImp1", String.valueOf(MD.getTotImp1())));
            lstParam_DET.add(new SoapProperties.SoapParam("TotImp2", String.valueOf(MD.getTotImp2())));
            lstParam_DET.add(new SoapProperties.SoapParam("V01", String.valueOf(MD.getV01())));
            lstParam_DET.add(new SoapProperties.SoapParam("VarArt1", String.valueOf(MD.getVarArt1())));
            lstParam_DET.add(new SoapProperties.SoapParam("VarArt2", String.valueOf(MD.getVarArt2())));
            detalle.setProperties(lstParam_DET);
            Detalles.add(detalle);
        }

        SoapProperties lstDetalle = new SoapProperties();
        lstDetalle.setSOAP_method("lstDetalle");
        lstDetalle.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities");
        lstDetalle.setSoapHij(Detalles);

        SoapProperties datDoc = new SoapProperties();
        ArrayList<SoapProperties.SoapParam> lstParam_DAT = new ArrayList<>();
        datDoc.setSOAP_method("datDoc");
        datDoc.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities");
        lstParam_DAT.add(new SoapProperties.SoapParam("CodAne", movcab.getCodAne()));
        lstParam_DAT.add(new SoapProperties.SoapParam("CodDoc", movcab.getCodDoc()));
        lstParam_DAT.add(new SoapProperties.SoapParam("DirAne", movcab.getDirAne()));
        try {
            lstParam_DAT.add(new SoapProperties.SoapParam("FecDoc", dateFormatD1.format(dateFormatO.parse(movcab.getFecDoc()))));
            lstParam_DAT.add(new SoapProperties.SoapParam("FecEnt", dateFormatD1.format(dateFormatO.parse(movcab.getFecEnt()))));
            lstParam_DAT.add(new SoapProperties.SoapParam("FecVen", dateFormatD1.format(dateFormatO.parse(movcab.getFecVen()))));
        } catch (ParseException e) {
            lstParam_DAT.add(new SoapProperties.SoapParam("FecDoc", movcab.getFecDoc()));
            lstParam_DAT.add(new SoapProperties.SoapParam("FecEnt", movcab.getFecEnt()));
            lstParam_DAT.add(new SoapProperties.SoapParam("FecVen", movcab.getFecVen()));
        }
        lstParam_DAT.add(new SoapProperties.SoapParam("NumDoc", movcab.getNumDoc()));
        lstParam_DAT.add(new SoapProperties.SoapParam("NumLoc", String.valueOf(movcab.getNumLoc())));
        lstParam_DAT.add(new SoapProperties.SoapParam("NumRf1", movcab.getNumRf1()));
        lstParam_DAT.add(new SoapProperties.SoapParam("TipTr1", movcab.getTipTr1()));
        // The parameters are added in alphabetical order of name, and 10 is the count of names
        // that sort before lstDetalle: CodAne through TipTr1.
        datDoc.Add_SoapHij(lstDetalle);
        datDoc.setPosSoapHij(10);
        lstParam_DAT.add(new SoapProperties.SoapParam("xConPag", movcab.getxConPag()));
        lstParam_DAT.add(new SoapProperties.SoapParam("xTipMon", movcab.getxTipMon()));
        datDoc.setProperties(lstParam_DAT);

        SoapProperties documento = new SoapProperties();
        ArrayList<SoapProperties.SoapParam> lstParam_DOC = new ArrayList<>();
        documento.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        lstParam_DOC.add(new SoapProperties.SoapParam("codEmp", "E1"));
        lstParam_DOC.add(new SoapProperties.SoapParam("codGru", "G1"));
        // Here 2 is the count of names that sort before datDoc: codEmp and codGru.
        documento.Add_SoapHij(datDoc);
        documento.setPosSoapHij(2);
        // The decrypted form of the key is sent, with no tipoEncriptamiento parameter.
        lstParam_DOC.add(new SoapProperties.SoapParam("passWord", Tools.Desencript(clave, 89)));
        lstParam_DOC.add(new SoapProperties.SoapParam("userName", codigo));
        documento.setProperties(lstParam_DOC);

        String SOAP_namespace1_DOC = "http://tempuri.org/";
        String SOAP_action_DOC = "http://tempuri.org/IGenDoc/GenerarDocumento";
        String SOAP_method_DOC = "GenerarDocumento";
        String SOAP_url_DOC = Sesion.getInstance(context).getServerDocumentos();

        Soap3 Soap_DOC = new Soap3(SOAP_namespace1_DOC, SOAP_action_DOC, SOAP_method_DOC, SOAP_method_DOC, SOAP_url_DOC);
        Soap_DOC.setProperties(documento);
        Soap_DOC.execute();
        SoapPrimitive response_DOC = Soap_DOC.getResponse02();

        // Any non-null reply counts as success; its content is not checked.
        if (response_DOC != null) {
            try {
                MovCabDAO.getInstance(context).setFlkEnv(movcab.getCodDoc(), movcab.getNumDoc());
                resul = true;
            } catch (SQLException e) {
                resul = false;
                e.printStackTrace();
            }
        } else {
            resul = false;
        }
        return resul;
    }

    /**
     * Sends an update of an event's priority and state through the updateEvent SOAP call to the
     * maintenance server. The event is keyed by document code, number and date, and a non-null
     * reply marks the local row as updated.
     */
    protected boolean ActualizarEventos(Movhis00 item) {

        ArrayList<SoapProperties.SoapParam> serviceProperties_properties;

        // Each entry becomes one JSONData element with Key and Value. Java's HashMap does not keep
        // put order, so the six pairs may reach the server in any order.
        HashMap<String, String> mainData = new HashMap<String, String>();
        mainData.put("Mh.CodDoc", item.getCodDoc());
        mainData.put("Mh.NumDoc", item.getNumDoc());
        // Dashes are removed from the date, so a value in yyyy-MM-dd form is sent as yyyyMMdd; the
        // local update below still uses the value as stored.
        mainData.put("Mh.FecHis", item.getFecHis().replace("-", ""));
        mainData.put("MhO.xTipPri", item.getxTipPri());
        mainData.put("MhO.xTipEst", item.getxTipEst());
        mainData.put("MhO.xTipEstDet", item.getxTipEstDet());

        SoapProperties mainDataEntity = new SoapProperties();
        mainDataEntity.setSOAP_method("mainData");
        mainDataEntity.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        ArrayList<SoapProperties> lstMain = new ArrayList<>();

        for (Map.Entry<String, String> entry : mainData.entrySet()) {
            serviceProperties_properties = new ArrayList<>();
            serviceProperties_properties.add(new SoapProperties.SoapParam("Key", entry.getKey()));
            serviceProperties_properties.add(new SoapProperties.SoapParam("Value", entry.getValue()));
            SoapProperties mainDataArray = new SoapProperties();
            mainDataArray.setSOAP_method("JSONData");
            mainDataArray.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
            mainDataArray.setProperties(serviceProperties_properties);
            lstMain.add(mainDataArray);
        }

        mainDataEntity.setSoapHij(lstMain);

        serviceProperties_properties = new ArrayList<SoapProperties.SoapParam>();
        serviceProperties_properties.add(new SoapProperties.SoapParam("codEmp", "E1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("codGru", "G1"));
        SoapProperties serviceProperties = new SoapProperties();
        serviceProperties.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        serviceProperties.Add_SoapHij(mainDataEntity);
        // Here 2 is the count of names that sort before mainData: codEmp and codGru.
        serviceProperties.setPosSoapHij(2);
        serviceProperties_properties.add(new SoapProperties.SoapParam("passWord", clave));
        serviceProperties_properties.add(new SoapProperties.SoapParam("tipoEncriptamiento", "1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("userName", codigo));
        serviceProperties.setProperties(serviceProperties_properties);

        String SOAP_namespace1_DOC = "http://tempuri.org/";
        String SOAP_action_DOC = "http://tempuri.org/IDocMnt/updateEvent";
        String SOAP_method_DOC = "updateEvent";
        String SOAP_url_DOC = Sesion.getInstance(context).getServerMntDoc();

        Soap3 Soap_DOC = new Soap3(SOAP_namespace1_DOC, SOAP_action_DOC, SOAP_method_DOC, SOAP_method_DOC, SOAP_url_DOC);
        Soap_DOC.setProperties(serviceProperties);
        Soap_DOC.execute();
        SoapPrimitive response_DOC = Soap_DOC.getResponse02();

        boolean resul = false;
        if (response_DOC != null) {
            try {
                // The row is flagged by company, document code, number and date with dashes,
                // exactly as it was read.
                MovHis00DAO.getInstance(context).setActualizado(item.getCodEmp(), item.getCodDoc(), item.getNumDoc(), (item.getFecHis()));
                resul = true;
            } catch (SQLException e) {
                resul = false;
                e.printStackTrace();
            }
        } else {
            resul = false;
        }
        return resul;
    }

    /**
     * Posts one new event as JSON to the /newevent REST path and marks it as exported when
     * postEventos succeeds. Any JSONException, or a failed flag update, gives false.
     */
    protected boolean ExportarEventos(Movhis00 item) {
        boolean resul = false;
        JSONObject json = null;
        try {
            json = new JSONObject();

            JSONArray jarray = new JSONArray();
            // A fixed array of nine zeros is sent as Num with every event.
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            jarray.put(0);
            json.put("Num", jarray);
            // FlaConHor and Sello are sent as the strings true and false, not as JSON booleans.
            json.put("FlaConHor", "true");
            json.put("CodEmp", item.getCodEmp());
            json.put("CodDoc", item.getCodDoc());
            json.put("DesHis", item.getDesHis());
            json.put("MemHis", item.getMemHis());
            json.put("NumDoc", item.getNumDoc());
            json.put("TipEve", item.getTipEve());
            json.put("CodAne", item.getCodAne());
            json.put("FecIniPro", item.getFecIniPro());
            json.put("FecFinPro", item.getFecFinPro());
            json.put("FecCrea", item.getFecCrea());
            json.put("Mod2", item.getMod2());
            // A Sello whose text is 0 is sent as false; any other value is sent as true.
            json.put("Sello", (String.valueOf(item.getSello()).equals("0") ? "false" : "true"));

            JSONObject adicional = new JSONObject();
            // Optional values pass through null2blank, so missing values are sent as blanks
            // instead of being left out.
            adicional.put("NumLoc", BOUtil.null2blank(item.getNumLoc()));
            adicional.put("GeoLat", BOUtil.null2blank(item.getGeoLat()));
            adicional.put("GeoLon", BOUtil.null2blank(item.getGeoLon()));
            adicional.put("xTipPri", BOUtil.null2blank(item.getxTipPri()));
            adicional.put("xTipEst", BOUtil.null2blank(item.getxTipEst()));
            adicional.put("xTipEstDet", BOUtil.null2blank(item.getxTipEstDet()));
            adicional.put("PorAva", BOUtil.null2blank(item.getPorAva() + ""));
            json.put("adicional", adicional);

            // A photo is attached only when the event holds image bytes; it is always named
            // foto.png with type png.
            if (item.getArcBase64() != null && item.getArcBase64().length > 0) {
                // Base64.DEFAULT inserts line breaks into long output, and the JSON library
                // escapes them inside the string.
                String img = Base64.encodeToString(item.getArcBase64(), Base64.DEFAULT);
                JSONObject adj = new JSONObject();
                adj.put("Almacenar", true);
                adj.put("DesArc", "Foto");
                adj.put("NomArc", "foto.png");
                adj.put("ArcBase64", img);
                adj.put("FlkObj", true);
                adj.put("Relativa", true);
                adj.put("xRutaP", "");
                adj.put("xTipAdj", "png");


                JSONArray lstAdjunto = new JSONArray();

                lstAdjunto.put(adj);
                json.put("lstAdjunto", lstAdjunto);
            }

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient client = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), codigo, clave, "1");
            resul = client.postEventos(url, json.toString());

            // The event is flagged only after the server accepted it, so a failed post leaves the
            // row unflagged.
            if (resul) {
                try {
                    MovHis00DAO.getInstance(context).setExportado(item.getCodEmp(), item.getCodDoc(), item.getNumDoc(), (item.getFecHis()));
                    resul = true;
                } catch (SQLException e) {
                    resul = false;
                    e.printStackTrace();
                }
            } else {
                resul = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resul;
    }

    /**
     * Sends one stored offline event body to its stored url with the session user's own code and
     * password. Success depends on the reply's Estado being OK, whatever enviarJSONPost returned;
     * on success the stored row is deleted, so a sent event is not sent again.
     */
    protected boolean ExportarEventosOffline(String id, String json, String url) {
        boolean resul = false;
        // Cleared first so a failure caused by an exception reports no stale server message.
        msgEvento = "";

        try {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient client = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            // This return value is overwritten below, because the decision rests on the Estado
            // field of the reply.
            resul = client.enviarJSONPost(url, json);
            System.out.println("EXPORTANDO");
            System.out.println(client.getRpta());

            // A reply that is not JSON, or that lacks Estado, throws and reaches the catch block
            // at the end, which returns false with msgEvento empty.
            JSONObject jRpta = new JSONObject(client.getRpta());

            // Estado is compared without regard to case, so ok and OK both count as success.
            if (jRpta.getString("Estado").equalsIgnoreCase("OK")) {
                try {
                    EventoOfflineDAO.getInstance(context).DeleteRow(id);
                    resul = true;
                } catch (Exception e) {
                    resul = false;
                    e.printStackTrace();
                }
            } else {
                // The server's Mensaje is kept for the failure text that ExportData builds.
                msgEvento = jRpta.getString("Mensaje");
                resul = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resul;
    }

    /**
     * Reverses one payment through the ExtornarPago SOAP call to the cancellation server, sending
     * the group number stored when the payment was exported. A non-null reply flags the document's
     * payments as sent.
     */
    protected boolean ExportarExtornos(Pagos pago) {

        ArrayList<SoapProperties.SoapParam> serviceProperties_properties = new ArrayList<SoapProperties.SoapParam>();
        serviceProperties_properties.add(new SoapProperties.SoapParam("codEmp", "E1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("codGru", "G1"));
        // This is the value that ExportarPagos stored from the PagosPorAPK reply.
        serviceProperties_properties.add(new SoapProperties.SoapParam("numeroGrupo", pago.getNumGruEve()));
        serviceProperties_properties.add(new SoapProperties.SoapParam("passWord", clave));
        serviceProperties_properties.add(new SoapProperties.SoapParam("tipoEncriptamiento", "1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("userName", codigo));

        SoapProperties serviceProperties = new SoapProperties();
        serviceProperties.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        serviceProperties.setProperties(serviceProperties_properties);

        String SOAP_namespace1_DOC = "http://tempuri.org/";
        String SOAP_action_DOC = "http://tempuri.org/ICanDoc/ExtornarPago";
        String SOAP_method_DOC = "ExtornarPago";
        String SOAP_url_DOC = Sesion.getInstance(context).getServerCancelacion();

        Soap3 Soap_DOC = new Soap3(SOAP_namespace1_DOC, SOAP_action_DOC, SOAP_method_DOC, SOAP_method_DOC, SOAP_url_DOC);
        Soap_DOC.setProperties(serviceProperties);
        Soap_DOC.execute();
        SoapPrimitive response_DOC = Soap_DOC.getResponse02();

        boolean resul = false;

        // Any non-null reply counts as success; its content is not checked.
        if (response_DOC != null) {
            try {
                DocDAO.getInstance(context).setFlkEnvPagos(pago.getDocumento().getCodDoc(), pago.getDocumento().getNumDoc());
                resul = true;
            } catch (SQLException e) {
                resul = false;
                e.printStackTrace();
            }
        } else {
            resul = false;
        }
        return resul;
    }

    /**
     * Runs on the UI thread after doInBackground and hands msj to the callback matching the
     * result. The dialog is dismissed after the callback returns, so a callback that blocks keeps
     * the dialog on screen.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            ExportEvent exportEvent=this.exportEvent;
            if (exportEvent != null)
                exportEvent.exportar(msj == null ? "Información exportada" : msj);
        } else {
            ExportEvent exportEvent=this.exportEvent;
            if (exportEvent != null)
                exportEvent.error(msj == null ? "Error al exportar la información" : msj);
        }
        mProgressDialog.dismiss();
    }

    /**
     * Callback of the task owner: exportar receives the message after a full success, error
     * receives it after any failure, and both are called on the UI thread.
     */
    public interface ExportEvent {
        void exportar(String msj);

        void error(String msj);
    }

    /**
     * Returns the named property of a SOAP object as text. Null values and values whose text
     * contains anytype in any case, such as the anyType{} text ksoap2 gives for empty elements,
     * become empty text, and any exception also yields empty text.
     */
    public String castSoapProperty(SoapObject obj, String param) {
        String valor = "";
        try {
            Object p = obj.getProperty(param);
            // PropertyInfo gives its wrapped value, while the other types give their own string
            // form.
            if (p instanceof PropertyInfo)
                valor = ((PropertyInfo) p).getValue().toString();
            else if (p instanceof SoapPrimitive)
                valor = ((SoapPrimitive) p).toString();
            else if (p instanceof SoapObject)
                valor = ((SoapObject) p).toString();
            else if (p != null)
                valor = String.valueOf(p);
            else
                valor = "";

            // The check ignores case, so a real value containing anytype anywhere in its text is
            // also turned into empty text.
            if (valor == null)
                valor = "";
            else if (valor.toLowerCase().contains("anytype"))
                valor = "";
        } catch (Exception e) {

        }
        return valor;
    }


}
