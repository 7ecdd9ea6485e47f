/*
 * Reads AnePerGes rows together with the date range of their PerGesDia period, and sets a row's
 * FlkCrrInt flag. obtenerPeriodo returns one AnePerGes bean with a nested PerGesDia. setFlkCrrInt
 * writes inside a transaction. Both methods open the helper's database and close it before
 * returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.PerGesDia;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;

public class PeriodoDAO extends MultiDAO {
    private static PeriodoDAO sInstance;

    public PeriodoDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Each non-null context replaces the stored instance with one for the session's current
     * database; a null context returns the last instance built.
     */
    public static PeriodoDAO getInstance(Context context) {
        if (null != context) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new PeriodoDAO(context, DB);
        }

        return sInstance;
    }

    /**
     * Returns the AnePerGes row for the company and CodAne whose period covers the whole range,
     * meaning the period starts on or before fecIni and ends on or after fecFin. When several
     * periods qualify, the one ending latest is kept, and null is returned when none matches.
     * SQLite compares the dates on the stored values, so the arguments must use the same format as
     * FecIni and FecFin.
     */
    public AnePerGes obtenerPeriodo(String codEmp, String fecIni, String fecFin, String codAne){
        AnePerGes periodo = null;

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor cursor = db.rawQuery(
                "" +
                        "Select Apg.*, Pgd.FecIni, Pgd.FecFin\n" +
                        "From AnePerGes Apg\n" +
                        "Inner Join PerGesDia Pgd On Pgd.CodEmp=Apg.CodEmp And Pgd.IdPer=Apg.IdPer  And Pgd.FecIni<=? And Pgd.FecFin>=?\n" +
                        "Where Apg.CodEmp=? And Apg.CodAne=?\n" +
                        "Order By Pgd.FecFin Desc Limit 1;",
                new String[]{String.valueOf(fecIni), String.valueOf(fecFin), String.valueOf(codEmp), String.valueOf(codAne)});

        // Because of Limit 1, this loop runs at most once.
        while (cursor.moveToNext()) {
            periodo = new AnePerGes();
            periodo.setCodEmp( cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
            periodo.setIdGes( cursor.getInt(cursor.getColumnIndexOrThrow("IdGes")));
            periodo.setIdPer( cursor.getInt(cursor.getColumnIndexOrThrow("IdPer")));
            periodo.setCodAne( cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            periodo.setxTipAlm( cursor.getString(cursor.getColumnIndexOrThrow("xTipAlm")));
            periodo.setxSub01( cursor.getString(cursor.getColumnIndexOrThrow("xSub01")));
            periodo.setxSub02( cursor.getString(cursor.getColumnIndexOrThrow("xSub02")));
            periodo.setMonto( cursor.getDouble(cursor.getColumnIndexOrThrow("Monto")));
            // Any positive stored value counts as set.
            periodo.setFlkCrr( cursor.getInt(cursor.getColumnIndexOrThrow("FlkCrr")) > 0 ? true : false);
            periodo.setFlkCrrInt( cursor.getInt(cursor.getColumnIndexOrThrow("FlkCrrInt")) > 0 ? true : false);
            periodo.setPeriodo(new PerGesDia(
                    periodo.getCodEmp(),
                    periodo.getIdPer(),
                    cursor.getString(cursor.getColumnIndexOrThrow("FecIni")),
                    cursor.getString(cursor.getColumnIndexOrThrow("FecFin"))
            ));
        }

        cursor.close();
        mDbHelper.close();
        return periodo;
    }

    public void setFlkCrrInt(String codEmp, int idGes, int idPer) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try{
            ContentValues valores = new ContentValues();
            valores.put("FlkCrrInt",1);
            // Only codEmp is bound; idGes and idPer are ints written straight into the where
            // clause.
            db.update("AnePerGes",valores,"CodEmp=? And IdGes="+idGes+" And IdPer="+idPer,new String[]{String.valueOf(codEmp)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including one from update, is rethrown as a plain SQLException without
            // the original cause. endTransaction then rolls back, because the transaction was
            // never marked successful.
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

}
