/*
 * Inserts attachment JSON rows into the adjunto_json table of the database named by the current
 * session. getInstance builds a DAO for that database, and Guardar inserts one row through newAdj.
 */
package com.dravoza.sidigeerp.dao.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.dao.MultiDAO;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;

public class AdjuntoJson extends MultiDAO {

    /**
     * Replaced on every getInstance call that has a context and returned as is when the context is
     * null.
     */
    private static AdjuntoJson sInstance;

    public AdjuntoJson(Context context, String DB) {

        super(context, DB);

    }

    public static AdjuntoJson getInstance(Context context) {


        if (context != null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new AdjuntoJson(context, DB);
        }
        return sInstance;
    }

    /**
     * The helper is closed in finally, so it is closed whether the insert succeeds or throws.
     */
    public boolean Guardar(String codDoc,String numDoc,String json,String url) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {

            return newAdj(db,codDoc, numDoc,json,url);

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }
    }

    private boolean newAdj(SQLiteDatabase db, String codDoc, String numDoc,String json,String url) throws SQLException {

        ContentValues val = new ContentValues();
        val.put("CodDoc", codDoc);
        val.put("NumDoc", numDoc);
        val.put("json", json);
        val.put("url", url);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so -1 becomes false.
        return db.insert("adjunto_json", null, val) != -1;
    }



}
