/*
 * Stores and reads MovPaq rows, and reads them back filtered by document code and number.
 * getInstance builds a new DAO bound to the database name held in the session. Insert writes
 * through a SQLiteDatabase handle that the caller supplies, so the caller owns opening, closing
 * and any transaction. getListaMovPaq opens the handle through the shared helper, maps every
 * matching row through objectFromCursorMovPaq, and closes the helper before it returns.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;

public class MovPaqDAO extends MultiDAO {
    private static MovPaqDAO sInstance;

    /**
     * Each call with a non-null context replaces the cached instance with a fresh one bound to the
     * session's current database name, so a database switch in the session takes effect. A null
     * context returns whatever instance an earlier call stored.
     */
    public static MovPaqDAO getInstance(Context context) {
        if(context != null)
        {
            String DB=Sesion.getInstance(context)
                    .getDB();
            sInstance=new MovPaqDAO(context,DB);
        }
        return sInstance;
    }
    public MovPaqDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * The IdPaq argument is used only when the object's own IdPaq is null. For example, an object
     * with IdPaq null and the argument "P1" stores "P1". A failed insert makes db.insert return
     * -1, which becomes a java.sql.SQLException; otherwise the new row id is returned.
     */
    public long Insert(String IdPaq, MovPaq object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        if(object.getIdPaq()==null){val.put("IdPaq", IdPaq);}else{
        val.put("IdPaq", BOUtil.null2blank(object.getIdPaq()));}
        val.put("IdMov", BOUtil.null2blank(object.getIdMov()));
        val.put("CodEmp", BOUtil.null2blank(object.getCodEmp()));
        val.put("IdMovTra", BOUtil.null2blank(object.getIdMovTra()));
        // IdUbi must be non-null, because toString runs before the value reaches null2blank and a
        // null would throw NullPointerException.
        val.put("IdUbi", BOUtil.null2blank(object.getIdUbi().toString()));
        val.put("CodDoc", BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc", BOUtil.null2blank(object.getNumDoc()));
        val.put("NumIte", BOUtil.null2blank(object.getNumIte()));
        val.put("xTipUni", BOUtil.null2blank(object.getxTipUni()));
        val.put("CanTot", BOUtil.null2blank(object.getCanTot()));
        val.put("xTipUniCon", BOUtil.null2blank(object.getxTipUniCon()));
        val.put("CanTotCon", BOUtil.null2blank(object.getCanTotCon()));
        long id = db.insert("MovPaq", null, val);
        if (id == -1)
            throw new SQLException();
        return id;
    }


    /**
     * Returns the matching rows in cursor order, or an empty list when none match. The helper is
     * closed before returning, so no handle from it stays usable afterwards.
     */
    public ArrayList<MovPaq> getListaMovPaq(String CodDoc, String NumDoc) {
        SQLiteDatabase db = mDbHelper.getDb();
        String s= "SELECT IdPaq,IdMov,CodEmp,IdMovTra,IdUbi,CodDoc,NumDoc,NumIte,xTipUni,CanTot,xTipUniCon,CanTotCon  FROM MovPaq where CodDoc=? and NumDoc=?";

        // Both values are bound as parameters. String.valueOf turns a null argument into the text
        // "null", which is then compared literally.
        Cursor cursor = db.rawQuery("" + s, new String[]{String.valueOf(CodDoc), String.valueOf(NumDoc)});
        ArrayList<MovPaq> lista = new ArrayList<MovPaq>();
        while (cursor.moveToNext()) {
            MovPaq item=objectFromCursorMovPaq(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Maps the current cursor row. All twelve columns selected by getListaMovPaq must be present,
     * or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public MovPaq objectFromCursorMovPaq(Cursor cursor) {
        MovPaq item = new MovPaq();
        item.setIdPaq(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("IdPaq"))));
        item.setIdMov(BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("IdMov"))));
        item.setCodEmp(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp"))));
        item.setIdMovTra(BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("IdMovTra"))));
        // The stored IdUbi text is parsed into a BigInteger, so non-numeric or empty text throws
        // NumberFormatException.
        item.setIdUbi(new BigInteger(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("IdUbi")))));
        item.setCodDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc"))));
        item.setNumDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc"))));
        item.setNumIte(BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte"))));
        item.setxTipUni(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUni"))));
        item.setCanTot(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTot"))));
        item.setxTipUniCon(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUniCon"))));
        item.setCanTotCon(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTotCon"))));
        return item;
    }
}
