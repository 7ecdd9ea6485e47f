/*
 * Reads the exchange-rate row from the local TIPCAM table through the database named by the
 * session and turns it into a TipCam.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.TipCam;
import com.dravoza.sidigeerp.util.Sesion;

public class TipCamDAO extends MultiDAO {
    private static TipCamDAO sInstance = null;

    /**
     * Creates a new DAO on each call with a context; a null context returns the previous instance,
     * or null.
     */
    public static TipCamDAO getInstance(Context oContext) {
        if (oContext != null) {
            sInstance = new TipCamDAO(oContext, Sesion.getInstance(oContext).getDB());
        }
        return sInstance;
    }

    public TipCamDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Returns the last row the query yields, since each row overwrites tipcam; an empty table
     * gives rates of 0.00 with CodEmp and FecCam unset. There is no ORDER BY, so with several rows
     * the one kept depends on SQLite's order.
     */
    public TipCam getTipCam(){
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM TIPCAM", null);
        TipCam tipcam = new TipCam();
        tipcam.setTipCom(0.00);
        tipcam.setTipVta(0.00);
        while (cursor.moveToNext()) {
            tipcam = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return tipcam;
    }

    private TipCam objectFromCursor(Cursor cursor) {
        TipCam item = new TipCam();
        item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
        item.setFecCam(cursor.getString(cursor.getColumnIndexOrThrow("FecCam")));
        item.setTipVta(cursor.getDouble(cursor.getColumnIndexOrThrow("TipVta")));
        item.setTipCom(cursor.getDouble(cursor.getColumnIndexOrThrow("TipCom")));
        return item;
    }
}
