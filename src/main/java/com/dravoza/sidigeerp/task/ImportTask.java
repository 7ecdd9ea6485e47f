package com.dravoza.sidigeerp.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Filtro;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBSQLiteHelper;
import com.dravoza.sidigeerp.dao.MigradorDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Brings tables of the server into the company database: for each table it asks the server for
 * its rows (POST [GeneralRest config]/importarTabla, body {Tabla, CodUsu, GeoLat, GeoLon,
 * Filtros:[{CodPar, OpeFil, DatFil01, DatFil02}]}, answer {Estado, Mensaje, tabdoc:[rows]}),
 * clears the rows that came from the server before (MigradorDAO.deleteData) and writes the new
 * ones, marked FlkMig=1 (and FlkUpd=0) where the table has that column; JSON booleans as 1/0.
 */
public class ImportTask extends AsyncTask<String, Integer, Boolean> {

    /** The contract check of the login is always made: this stays false. */
    public static boolean byPassSec = false;

    private final Context context;
    private final double latitud;
    private final double longitud;
    private final boolean limpiar;
    private final String codigo;
    private final String clave;
    private final ArrayList<Tabla> directImport;
    private final ImportEvent importEvent;
    private ProgressDialog mProgressDialog;
    private String currentTask = "";
    private String msj = "";
    private int progreso = 0;

    /**
     * limpiar: the rows imported before are deleted first. directImport null = the tables of the
     * menu and the masters.
     */
    public ImportTask(double latitud, double longitud, boolean limpiar, Context context, String codigo, String clave,
                      ArrayList<Tabla> directImport, ImportEvent importEvent) {
        this.latitud = latitud;
        this.longitud = longitud;
        this.limpiar = limpiar;
        this.context = context;
        this.codigo = codigo;
        this.clave = clave;
        this.importEvent = importEvent;
        if (directImport == null) {
            directImport = new ArrayList<>();
            for (String nombre : new String[]{"Opciones", "OpcUsuMov", "Sistemas", "TipEveOpc", "Maetabdet", "Anexo",
                    "CliPro", "Locales", "Articulo", "TipCam", "CfgDoc00", "Campos", "EveCfg", "Empresas"}) {
                directImport.add(new Tabla(nombre, false, null, false));
            }
        }
        this.directImport = directImport;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("Importando información");
        mProgressDialog.setMessage("Preparando...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(directImport.size());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setProgress(progress[0]);
        mProgressDialog.setMessage("Importando " + currentTask + "...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Documents made here and not sent yet would be lost with the server's copy: export first.
        for (Tabla tabla : directImport) {
            if (tabla.getNombre().equalsIgnoreCase("MovCab") && !MigradorDAO.getInstance(context).validacion_importacion()) {
                msj = "Existen documentos pendientes de exportar. Exporte la información antes de importar.";
                return false;
            }
        }
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu == null ? "" : siMaeUsu.getCodSrvRel()),
                codigo, Tools.Desencript(clave, 89), "0");
        String url = Sesion.getInstance(context).getServerGeneralRest().replace("general", "config") + "/importarTabla";

        StringBuilder errores = new StringBuilder();
        StringBuilder importadas = new StringBuilder();
        for (Tabla tabla : directImport) {
            currentTask = tabla.getNombre();
            publishProgress(++progreso);
            String error = importar(sh, url, tabla, importadas);
            if (error != null) {
                errores.append("- ").append(tabla.getNombre()).append(" : ").append(error).append("\n");
                if (tabla.isPrimary()) {
                    break;
                }
            }
        }
        if (errores.length() > 0) {
            msj = (importadas.length() > 0 ? "Solo se pudo importar:\n\n" + importadas + "\n" : "") + "Errores:\n\n" + errores;
            return false;
        }
        msj = "Se importó correctamente la información del servidor\n\n" + importadas;
        return true;
    }

    /** Imports one table; returns null when done, else the reason. */
    private String importar(HttpClient sh, String url, Tabla tabla, StringBuilder importadas) {
        JSONArray rows;
        try {
            JSONObject body = new JSONObject();
            body.put("Tabla", tabla.getNombre());
            body.put("CodUsu", codigo);
            body.put("GeoLat", latitud);
            body.put("GeoLon", longitud);
            JSONArray filtros = new JSONArray();
            if (tabla.getLstFiltros() != null) {
                for (Filtro f : tabla.getLstFiltros()) {
                    JSONObject o = new JSONObject();
                    o.put("CodPar", f.getCodPar());
                    o.put("OpeFil", f.getOpeFil());
                    o.put("DatFil01", f.getDatFil01());
                    o.put("DatFil02", f.getDatFil02());
                    filtros.put(o);
                }
            }
            body.put("Filtros", filtros);
            if (!sh.postData(url, body.toString())) {
                return sh.getError_Conexion() ? "Sin conexión con el servidor" : BOUtil.null2blank(sh.getRpta());
            }
            JSONObject rpta = new JSONObject(sh.getRpta());
            if (!BOUtil.getJsonKey2String(rpta, "Estado").equalsIgnoreCase("OK")) {
                return BOUtil.getJsonKey2String(rpta, "Mensaje");
            }
            rows = rpta.optJSONArray("tabdoc");
            if (rows == null) {
                rows = new JSONArray();
            }
        } catch (JSONException e) {
            return "Respuesta no válida del servidor";
        }

        DBSQLiteHelper helper = DBSQLiteHelper.getInstance(context, Sesion.getInstance(context).getDB());
        SQLiteDatabase db = helper.getDb();
        db.beginTransaction();
        try {
            // MigradorDAO clears on this same database, inside this transaction: a row that fails keeps the old ones.
            if (limpiar && !MigradorDAO.getInstance(context).deleteData(tabla.getNombre())) {
                return "No se pudo limpiar la tabla";
            }
            Set<String> columnas = columnas(db, tabla.getNombre());
            if (columnas.isEmpty()) {
                return "La tabla no existe en el dispositivo";
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Columns the device does not have are left out. A flag sent as a JSON boolean (a configuration
                    // screen's check box) is kept as 1/0, as the DAOs store flags and the readers test them.
                    if (columnas.contains(key.toUpperCase())) {
                        Object v = row.opt(key);
                        if (v instanceof Boolean) {
                            values.put(key, (Boolean) v);
                        } else {
                            values.put(key, row.isNull(key) ? null : row.getString(key));
                        }
                    }
                }
                if (columnas.contains("FLKMIG") && !values.containsKey("FlkMig")) {
                    values.put("FlkMig", 1);
                }
                // Not changed here yet: MigradorDAO.deleteData clears MovHis00 rows with FlkUpd=0.
                if (columnas.contains("FLKUPD") && !values.containsKey("FlkUpd")) {
                    values.put("FlkUpd", 0);
                }
                db.insertWithOnConflict(tabla.getNombre(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (JSONException | android.database.SQLException e) {
            return BOUtil.null2blank(e.getMessage());
        } finally {
            db.endTransaction();
            helper.close();
        }
        importadas.append("- ").append(tabla.getNombre()).append(" (").append(rows.length()).append(")\n");
        return null;
    }

    /** Upper-case names of the table's columns; empty when the table does not exist. */
    private Set<String> columnas(SQLiteDatabase db, String tabla) {
        Set<String> columnas = new HashSet<>();
        Cursor c = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{tabla});
        while (c.moveToNext()) {
            columnas.add(c.getString(0).toUpperCase());
        }
        c.close();
        return columnas;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (importEvent != null) {
            if (result) {
                importEvent.importar(msj);
            } else {
                importEvent.error(msj);
            }
        }
        mProgressDialog.dismiss();
    }

    public interface ImportEvent {
        void importar(String msj);

        void error(String msj);
    }
}
