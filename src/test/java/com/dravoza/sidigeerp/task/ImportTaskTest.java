/*
 * Each test calls StandinERP.iniciar(), builds the login activity and signs in through
 * StartSupport, then seeds or changes rows in the company database. It runs ImportTask on one
 * table and blocks until the task's callback reports. It then reads the table's NumDoc values back
 * to check which rows the import kept, added or removed. Every helper depends on the `host` field,
 * so none may run before a test has set it.
 */
package com.dravoza.sidigeerp.task;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.dao.DBSQLiteHelper;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.LoginActivity;
import com.dravoza.sidigeerp.util.Sesion;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The import refuses while documents made here are unsent, and replaces the server's old rows, or keeps them when a
 * new one fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTaskTest {

    /**
     * Stays null until a test builds the activity; db() and importar read the session, database
     * and user through it.
     */
    private LoginActivity host;

    @After
    public void detener() {
        // JUnit runs this after every test, whether the test passed or failed.
        StandinERP.detener();
    }

    /** The company database that the program's shared helper writes (the one it opened first in this run). */
    private SQLiteDatabase db() {
        // Opens its own connection to the helper's file path, so the close() calls in the helpers
        // act only on that connection.
        return SQLiteDatabase.openDatabase(DBSQLiteHelper.getInstance(host, Sesion.getInstance(host).getDB())
                .getWritableDatabase().getPath(), null, 0);
    }

    /**
     * A row with FlkMig 0 and FlkEnv 0 is the unsent local document that makes the first test's
     * import refuse.
     */
    private void movcab(String numDoc, int flkMig, int flkEnv) {
        ContentValues v = new ContentValues();
        v.put("CodDoc", "PED");
        v.put("NumDoc", numDoc);
        v.put("FlkMig", flkMig);
        v.put("FlkEnv", flkEnv);
        v.put("xEstDoc", "P");
        SQLiteDatabase d = db();
        d.insert("MovCab", null, v);
        d.close();
    }

    private String importar() {
        return importar("MovCab");
    }

    private String importar(String tabla) {
        ArrayList<Tabla> tablas = new ArrayList<>();
        tablas.add(new Tabla(tabla, false, null, true));
        // A one-element array lets the anonymous callback store the outcome; it stays null until
        // the task calls back, which is what esperar polls for.
        final String[] r = {null};
        new ImportTask(0.0, 0.0, true, host, StartSupport.USUARIO,
                UsuarioDAO.getInstance(host).getSesionUsuario().getPasUsu(), tablas, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                // The "OK " and "ERROR " prefixes let the tests check the outcome with startsWith
                // and still show the task's message on failure.
                r[0] = "OK " + msj;
            }

            @Override
            public void error(String msj) {
                r[0] = "ERROR " + msj;
            }
        }).execute();
        esperar(() -> r[0] != null);
        return r[0];
    }

    private String documentos() {
        return documentos("MovCab");
    }

    private String documentos(String tabla) {
        SQLiteDatabase d = db();
        // Ordering by NumDoc keeps the joined text stable, for example "LOCAL-1 VIEJO-1". An empty
        // table yields "".
        Cursor c = d.rawQuery("Select NumDoc From " + tabla + " Order By NumDoc", null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) b.append(c.getString(0)).append(' ');
        c.close();
        d.close();
        return b.toString().trim();
    }

    @Test
    public void noImportaConPendientesYReemplazaLoDelServidor() throws Exception {
        StandinERP.iniciar();
        host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(host);
        movcab("VIEJO-1", 1, 0);   // imported before from the server
        movcab("LOCAL-1", 0, 0);   // made here, not sent

        String r = importar();
        assertTrue(r, r.startsWith("ERROR Existen documentos pendientes de exportar"));
        // The refused import leaves both seeded rows as they were.
        assertEquals("LOCAL-1 VIEJO-1", documentos());

        SQLiteDatabase d = db();
        // Marking LOCAL-1 as sent leaves no pending document, so the next import can proceed.
        d.execSQL("Update MovCab Set FlkEnv=1 Where NumDoc=?", new Object[]{"LOCAL-1"});
        d.close();
        r = importar();
        assertTrue(r, r.startsWith("OK"));
        String docs = documentos();
        // The server's document F001-0000101 arrives and VIEJO-1 is gone, but LOCAL-1, made on the
        // device, stays.
        assertTrue(docs, docs.contains("F001-0000101") && docs.contains("LOCAL-1") && !docs.contains("VIEJO-1"));
    }

    @Test
    public void unaFilaQueNoSeGuardaDejaLasFilasAnteriores() throws Exception {
        StandinERP.iniciar();
        host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(host);
        String r = importar("ProRspEnv");
        assertTrue(r, r.startsWith("OK"));
        // The first import stores exactly one row.
        assertEquals("0000000002", documentos("ProRspEnv"));

        // the server's next answer has a row whose Id the device's integer key cannot take
        standin.ErpStandIn.coleccion("prorspenv").put(new JSONObject().put("Id", "PRS-2").put("CodEmp", "E1")
                .put("CodUsu", StartSupport.USUARIO).put("CodDoc", "PED").put("NumDoc", "0000000003"));
        r = importar("ProRspEnv");
        assertTrue(r, r.startsWith("ERROR"));
        // The failed second import leaves the row from the first import in place.
        assertEquals("0000000002", documentos("ProRspEnv"));
    }
}
