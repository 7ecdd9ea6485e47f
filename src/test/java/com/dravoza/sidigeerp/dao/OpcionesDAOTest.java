/*
 * Builds a company database through ServiciosDAO.creaDBs, seeds menu options with direct SQL
 * inserts, then reads them back through OpcionesDAO.getAllFiltrado as the main menu would. The
 * session must point at empresa2.sqlite before creaDBs and the DAO run, so that both use the same
 * file. The handle opened here is closed before the DAO reads.
 */
package com.dravoza.sidigeerp.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.util.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The main menu shows the user's active options, never the internal processes, and event options only when allowed. */
@RunWith(RobolectricTestRunner.class)
public class OpcionesDAOTest {

    /**
     * Each option needs a row in Opciones and a matching row in OpcUsuMov, whose FlkAct carries
     * the active flag. Orden reuses the code, so the menu order follows cod.
     */
    private static void opcion(SQLiteDatabase db, int cod, String des, String proceso, String activo) {
        ContentValues v = new ContentValues();
        v.put("CodOpc", cod);
        v.put("DesOpc", des);
        v.put("nProOpcAPK", proceso);
        v.put("Orden", cod);
        db.insert("Opciones", null, v);
        v = new ContentValues();
        v.put("CodOpc", cod);
        v.put("FlkAct", activo);
        db.insert("OpcUsuMov", null, v);
    }

    /**
     * Joins the descriptions with spaces in the order the DAO returns them, so the assertions
     * check both which options appear and their order.
     */
    private static String menu(Context ctx, boolean filtraEventos) {
        StringBuilder b = new StringBuilder();
        for (Opciones o : OpcionesDAO.getInstance(ctx).getAllFiltrado("N", "", filtraEventos)) b.append(o.getDesOpc()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void menuFiltrado() {
        Context ctx = RuntimeEnvironment.getApplication();
        Sesion.getInstance(ctx).setDB("empresa2.sqlite");
        ServiciosDAO.getInstance(ctx).creaDBs("2");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("empresa2.sqlite").getPath(), null, 0);
        opcion(db, 1, "VENTAS", "TRANSACCIONESAPK", "1");
        opcion(db, 2, "INTERNO", "ProcIntApk", "1");
        opcion(db, 3, "INTERNO2", "PROINTAPK", "1");
        opcion(db, 4, "AGENDA", "AGENDAAPK", "1");
        opcion(db, 5, "OCULTA", "BANCOSAPK", "0");
        ContentValues v = new ContentValues();
        v.put("CodOpc", 4);
        v.put("TipEve", "VIS");
        db.insert("TipEveOpc", null, v);
        db.close();

        // Only VENTAS passes every filter. INTERNO and INTERNO2 carry internal process names,
        // OCULTA has FlkAct 0, and AGENDA has a TipEveOpc row, so AGENDA drops out only when
        // events are filtered.
        assertEquals("VENTAS", menu(ctx, true));
        assertEquals("VENTAS AGENDA", menu(ctx, false));   // OmiteTipEveOpc active
    }
}
