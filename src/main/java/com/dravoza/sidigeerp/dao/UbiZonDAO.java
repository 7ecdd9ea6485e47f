/*
 * Loads every row of the local UbiZon table into UbiZon objects through the database named by the
 * session.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.UbiZon;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class UbiZonDAO extends MultiDAO {
    private static UbiZonDAO sInstance = null;

    /**
     * Creates a new DAO on each call with a context; a null context returns the previous instance,
     * or null.
     */
    public static UbiZonDAO getInstance(Context oContext) {
        if (oContext != null) {
            sInstance = new UbiZonDAO(oContext, Sesion.getInstance(oContext).getDB());
        }
        return sInstance;
    }

    public UbiZonDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Returns all rows with no filter, in whatever order SQLite yields them; an empty table gives
     * an empty list.
     */
    public ArrayList<UbiZon> getAll() {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM UbiZon", null);
        ArrayList<UbiZon> lista = new ArrayList<>();
        while (cursor.moveToNext()) {
            UbiZon item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Only CodUbi and Nombre are read, so a query without either column throws
     * IllegalArgumentException.
     */
    private UbiZon objectFromCursor(Cursor cursor) {
        UbiZon item = new UbiZon();
        item.setUbiZon(cursor.getString(cursor.getColumnIndexOrThrow("CodUbi")));
        item.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")));
        return item;
    }
}
