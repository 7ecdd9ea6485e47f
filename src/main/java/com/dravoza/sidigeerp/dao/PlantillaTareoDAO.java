/*
 * Keeps JSON text in the json column of the PlantillaTareo table. Callers can add a row, count
 * rows, empty the table and read one stored string back. Every method opens the helper's database
 * and closes it before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.util.Sesion;

public class PlantillaTareoDAO extends MultiDAO {
    private static PlantillaTareoDAO sInstance;

    public static PlantillaTareoDAO getInstance(Context context) {
        if (null != context) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new PlantillaTareoDAO(context, DB);
        }

        return sInstance;
    }

    public PlantillaTareoDAO(Context context, String DB){
        super(context, DB);
    }

    /**
     * Returns false only when SQLiteDatabase.insert reports -1. iCont is always 0 at the check, so
     * the insert always runs.
     */
    public boolean agregaJson(String object){
        long id = 0L;
        int iCont = 0;

        if(iCont ==0){
            ContentValues val = new ContentValues();
            val.put("json", object);
            id = mDbHelper.getDb().insert("PlantillaTareo", null, val);
            mDbHelper.close();
        }

        if(id == -1L){
            iCont = -1;
        }
        return iCont == 0;
    }

    public int contarRegistros() {
        SQLiteDatabase db = mDbHelper.getDb();

        String sql = "SELECT COUNT(*) AS total FROM PlantillaTareo ";

        Cursor c = db.rawQuery(sql, null);
        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }

        c.close();
        mDbHelper.close();

        return total;
    }

    public void limpiarTabla(){
        mDbHelper.getDb().delete("PlantillaTareo", null, null);
        mDbHelper.close();
    }

    public String getJson(){
        SQLiteDatabase db = mDbHelper.getDb();
        // The result stays empty when the table has no rows.
        String rs = "";
        String SQL = " SELECT * FROM PlantillaTareo ";

        Cursor cursor = db.rawQuery(SQL, null);
        // Only the first row returned is read. With no Order By, SQLite decides which row that is
        // when several exist.
        if (cursor.moveToNext()) {
            rs = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();
        return rs;
    }

    private String objectFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("json"));
    }
}
