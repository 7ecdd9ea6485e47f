/*
 * Stores JSON text in the json_pending table, keyed by id and grouped by CodDoc, with an upsert, a
 * lookup by CodDoc, and single-row or full deletes. getInstance builds a DAO bound to the
 * session's database name. Every method takes the database from mDbHelper and calls
 * mDbHelper.close() before returning, so no handle is kept between calls.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.bean.JsonPending;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class JsonPendingDAO extends MultiDAO {

    private static JsonPendingDAO sInstance;

    /**
     * A non-null context always builds a new instance. A null context returns whichever instance
     * was built last, or null if none was.
     */
    public  static JsonPendingDAO  getInstance(Context context) {
        if(context!=null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new JsonPendingDAO(context, DB);
        }
        return sInstance;
    }

    public JsonPendingDAO(Context context, String DB)
    {
        super(context,DB);
    }

    /**
     * Each matching row becomes a JsonPending made from id and json, in cursor order, and no match
     * gives an empty list. String.valueOf turns a null CodDoc into the text "null".
     */
    public List<JsonPending> getData(String CodDoc)
    {
       String sql ="SELECT id, json  FROM json_pending where CodDoc=? ";
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(CodDoc)});
        List<JsonPending> ArrayJSON = new ArrayList<>();
        if (cursor!=null) {
            if(cursor.getCount()!=0) {
                while (cursor.moveToNext()) {
                    JsonPending objJSON = new JsonPending(
                            cursor.getString(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("json"))
                    );
                    ArrayJSON.add(objJSON);
                }
            }
        }
        cursor.close();
        mDbHelper.close();

        return ArrayJSON;
    }

    /**
     * A null or blank id skips the lookup, so total stays 0 and a new row is inserted; otherwise
     * the COUNT decides. Example: id "7" with a stored row 7 updates that row's json and CodDoc,
     * while id "7" with no such row inserts a new row whose id is not taken from this argument.
     */
    public void guardaJson(String json,String id, String CodDoc)
    {
        SQLiteDatabase db = mDbHelper.getDb();
            ContentValues val = new ContentValues();
            val.put("json", json);
            val.put("CodDoc", CodDoc);

            String where = "id=? ";
            int total = 0;

            if (BOUtil.null2blank(id).length() > 0) {

                String sql = "SELECT COUNT(*) AS total FROM json_pending where " + where;

                Cursor c = db.rawQuery(sql, new String[]{id});

                if (c.moveToFirst())
                {
                    total = c.getInt(c.getColumnIndexOrThrow("total"));
                }
                c.close();
            }

            if (total == 0) {
                db.insert("json_pending", null, val);
            } else {
                db.update("json_pending", val, where, new String[]{id});
            }

        mDbHelper.close();

    }

    public void BorraTodo()
    {
        SQLiteDatabase db = mDbHelper.getDb();
        db.delete("json_pending",null,null);
        mDbHelper.close();
    }

    public void DeleteRow(String id)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        String SQL = " DELETE FROM json_pending where id=? ";
        SQLiteStatement STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(id));
        STMT.execute();
        mDbHelper.close();

    }

}
