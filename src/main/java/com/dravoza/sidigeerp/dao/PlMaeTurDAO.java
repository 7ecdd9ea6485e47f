/*
 * Stores and lists PlMaeTur rows, each holding a CodTur code with its DesTur description. insert
 * writes one row through a private helper and always closes the database afterwards. listarTurnos
 * returns the rows for a selection list, starting with a placeholder entry.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.PlMaeTur;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlMaeTurDAO extends MultiDAO {

    private static PlMaeTurDAO sInstance;

    public static PlMaeTurDAO getInstance(Context context) {
        if (null != context) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new PlMaeTurDAO(context, DB);
        }
        return sInstance;
    }

    public PlMaeTurDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * The row id from the helper is discarded, and java.sql.SQLException is rethrown as a new
     * instance. The finally block closes the helper whether or not the insert fails.
     */
    public void insert(PlMaeTur object) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();

        try{
            insert(object, db);
        }catch(SQLException e){
            throw new SQLException();
        }finally{
            mDbHelper.close();
        }
    }

    private long insert(PlMaeTur object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        val.put("CodTur", object.getCodTur());
        val.put("DesTur", object.getDesTur());
        return db.insert("PlMaeTur", null, val);
    }

    public List<PlMaeTur> listarTurnos() {
        List<PlMaeTur> lstTurnos = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getDb();

        // The first select adds a 'SELECCIONE TURNO' entry with a null code, and null2blank later
        // turns that into an empty CodTur. Union also removes duplicate rows. No Order By is
        // given, so SQLite decides the position of each row.
        String sSql = " Select Null As CodTur, 'SELECCIONE TURNO' As DesTur " +
                "Union " +
                "Select CodTur, DesTur " +
                "From PlMaeTur "
                ;
        Cursor c = db.rawQuery(sSql, null);
        // The list would stay empty on an empty result, but the placeholder row means the query
        // always returns at least one row.
        if (c != null && c.getCount() != 0) {
            PlMaeTur item;
            while (c.moveToNext()) {
                item = new PlMaeTur();
                item.setCodTur(BOUtil.null2blank(c.getString(0)));
                item.setDesTur(BOUtil.null2blank(c.getString(1)));

                lstTurnos.add(item);
            }
        }
        c.close();
        mDbHelper.close();
        return lstTurnos;
    }

    private PlMaeTur objectFromCursor(Cursor cursor) {
        PlMaeTur item = new PlMaeTur();
        item.setCodTur(cursor.getString(cursor.getColumnIndexOrThrow("CodTur")));
        item.setDesTur(cursor.getString(cursor.getColumnIndexOrThrow("DesTur")));
        return item;
    }
}
