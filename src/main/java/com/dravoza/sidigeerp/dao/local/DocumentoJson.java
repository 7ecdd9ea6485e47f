/*
 * Keeps document JSON in documento_json and attachment JSON in adjunto_json, and moves each row
 * from pending to done. A document is saved with a local NumDoc from getNumDoc and Guardar or
 * GuardarV2. It stays pending while NumDocReal is null or empty, which is the filter used by
 * getAll, getData and count. actualizaDocumento fills in NumDocReal, and that drops the row out of
 * those queries. Attachments go the other way: getDataAdjuntos and countAdjuntos only see rows
 * after actualizaAdjuntoRel has set their NumDocReal. Every public method opens the helper's
 * database and closes the helper before it returns, so each call stands alone.
 */
package com.dravoza.sidigeerp.dao.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.DocumentoJsonBean;
import com.dravoza.sidigeerp.dao.MultiDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocumentoJson  extends MultiDAO {


    /**
     * Rebuilt on every getInstance call that has a context and returned unchanged when the context
     * is null.
     */
    private static DocumentoJson sInstance;


    public DocumentoJson(Context context, String DB) {
        super(context, DB);
    }


    public static DocumentoJson getInstance(Context context) {


        if (context != null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new DocumentoJson(context, DB);
        }
        return sInstance;
    }


    /**
     * Returns the json column of each pending document of one document code. With penExp set, it
     * also keeps only rows whose FlkEnv is 0. Each value passes through BOUtil.null2blank. The
     * list is empty when nothing matches.
     */
    public List<String> getAll(String codDoc,boolean penExp) {
        List<String> lista = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        query.append("Select * From documento_json where coddoc=? And length(IfNull(NumDocReal,''))=0");

        // The clause is appended after the placeholder condition, so the single bound argument
        // still lines up with coddoc=?.
        if(penExp) {
            query.append(" And FlkEnv=0 ");
        }

        if (where.length() > 0) {
            query.append(" Where " + where.toString());
        }


        Cursor cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(codDoc)});

        while (cursor.moveToNext()) {
            lista.add(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
        }

        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Returns the json of the last row the cursor yields for the code and number pair, or "" when
     * no row matches.
     */
    public String getByNumDoc(String codDoc,String numDoc) {
        String lista = "";
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        query.append("Select * From documento_json where coddoc=? And numdoc=?");


        if (where.length() > 0) {
            query.append(" Where " + where.toString());
        }


        Cursor cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});

        while (cursor.moveToNext()) {
            lista =BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        }

        cursor.close();
        mDbHelper.close();
        return lista;
    }


    /**
     * Wraps the private overload, which needs an open database. Any exception, including a
     * Throwable, is swallowed and leaves the result null. The helper is closed in every case
     * except when the catch blocks themselves fail.
     */
    public String getNumDoc(String codDoc,String ini) {
        SQLiteDatabase db = mDbHelper.getDb();
        String numDoc=null;
        try{
            numDoc = getNumDoc(codDoc,ini, db);
        }
        catch (SQLException ex) {

        }
        catch (Throwable ex) {

        }
        mDbHelper.close();
        return numDoc;

    }

    /**
     * Finds the highest numeric part of existing NumDoc values and returns the next one as a 15
     * character string. SubStr(NumDoc,2) drops the first character before the cast, so the sort is
     * numeric and "10" ranks above "9". Example with no prefix: the highest value is 41,
     * lastNumber becomes 42, and the result is "000000000000042". With prefix "F", only NumDoc
     * values starting with F are considered, and 42 gives "F" plus "00000000000042". With no
     * matching rows, lastNumber stays 0 and the result ends in 1.
     */
    private String getNumDoc(String codDoc,String ini, SQLiteDatabase db) throws SQLException {
        int lastNumber = 0;
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(codDoc));
        String query = "Select Cast(SubStr(NumDoc,2) As Integer) From documento_json Where CodDoc=? ";
        // The prefix goes in as a bound LIKE argument with a trailing %, so only numbers that
        // start with it count toward the maximum.
        if (ini != null && !ini.isEmpty()) {
            query += "And NumDoc Like ? ";
            args.add(ini + "%");

        }
        query += "Order By 1 Desc Limit 1;";

        Cursor c = db.rawQuery(query, args.toArray(new String[0]));

        // Limit 1 means this reads at most one row.
        while (c.moveToNext()) {
            lastNumber = c.getInt(0);
        }
        c.close();

        // next number, zero-padded to 15 digits; a prefix replaces the first digit
        String numDoc;
        lastNumber++;
        numDoc = "000000000000000" + String.valueOf(lastNumber);
        // Keeps the last 15 characters of the padded string. For example, 7 padded becomes a 16
        // character string that is cut back to "000000000000007".
        numDoc = numDoc.substring(numDoc.length() - 15);

        if (ini != null && !ini.isEmpty()) {
            numDoc = ini + numDoc.substring(1);

        }

        return numDoc;
    }

    /**
     * Inserts a document with no NumDocReal, so the row is pending until actualizaDocumento sets
     * one.
     */
    public boolean Guardar(String codDoc,String numDoc,String json) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return newDoc(db,codDoc, numDoc,json);


        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }
    }

    /**
     * Also stores NumDocReal. A non-empty value keeps the row out of the pending queries from the
     * start.
     */
    public boolean GuardarV2(String codDoc,String numDoc,String numDocReal,String json) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return newDoc(db,codDoc, numDoc,numDocReal,json);
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }
    }



    private boolean newDoc(SQLiteDatabase db, String codDoc, String numDoc,String NumDocReal,String json) throws SQLException {

        ContentValues val = new ContentValues();
        val.put("CodDoc", codDoc);
        val.put("NumDoc", numDoc);
        val.put("NumDocReal", NumDocReal);
        val.put("json", json);
        return db.insert("documento_json", null, val) != -1;
    }

    private boolean newDoc(SQLiteDatabase db, String codDoc, String numDoc,String json) throws SQLException {

        ContentValues val = new ContentValues();
        val.put("CodDoc", codDoc);
        val.put("NumDoc", numDoc);
        val.put("json", json);
        return db.insert("documento_json", null, val) != -1;
    }


    /**
     * Loads id, CodDoc, NumDoc, json and NumDocReal for every pending document, across all
     * document codes. The list is empty when there are none.
     */
    public List<DocumentoJsonBean> getData() {
        String sql = "SELECT id,CodDoc,NumDoc, json,NumDocReal  FROM documento_json where length(IfNull(NumDocReal,''))=0";
        Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
        DocumentoJsonBean item;
        List<DocumentoJsonBean> lst = new ArrayList<DocumentoJsonBean>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    item = new DocumentoJsonBean();

                    item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
                    item.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
                    item.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
                    item.setNumDocReal(cursor.getString(cursor.getColumnIndexOrThrow("NumDocReal")));
                    lst.add(item);
                }
            }
        }
        cursor.close();
        mDbHelper.close();
        return lst;
    }


    /**
     * Loads attachments that have a NumDocReal, which means actualizaAdjuntoRel has run on them.
     * NumDoc is not selected, so it is left unset in each bean.
     */
    public List<DocumentoJsonBean> getDataAdjuntos() {
        String sql = "SELECT id,json,CodDoc,NumDocReal FROM adjunto_json where NumDocReal is not null";
        Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
        DocumentoJsonBean item;
        List<DocumentoJsonBean> lst = new ArrayList<DocumentoJsonBean>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    item = new DocumentoJsonBean();
                    item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
                    item.setNumDocReal(cursor.getString(cursor.getColumnIndexOrThrow("NumDocReal")));
                    item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    item.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
                    lst.add(item);
                }
            }
        }
        cursor.close();
        mDbHelper.close();
        return lst;
    }

    /**
     * Returns only id and json of each attachment stored under the given code and local number.
     * The other bean fields are left unset.
     */
    public List<DocumentoJsonBean> getAdjuntos(String codDoc,String numDoc) {
        String sql = "SELECT id, json FROM adjunto_json where CodDoc=? and NumDoc=? ";
        Cursor cursor = mDbHelper.getDb().rawQuery(sql, new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});
        DocumentoJsonBean item;
        List<DocumentoJsonBean> lst = new ArrayList<DocumentoJsonBean>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    item = new DocumentoJsonBean();
                    item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    item.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
                    lst.add(item);
                }
            }
        }
        cursor.close();
        mDbHelper.close();
        return lst;
    }



    /**
     * SQLite column names are case-insensitive, so numDocReal here updates the NumDocReal column.
     * Setting it makes the row visible to getDataAdjuntos and countAdjuntos.
     */
    public void actualizaAdjuntoRel(String id, String numDocReal,String json) {
        SQLiteDatabase db = mDbHelper.getDb();
        ContentValues val = new ContentValues();
        val.put("numDocReal", numDocReal);
        val.put("json", json);
        String where = "  id = ?";
        db.update("adjunto_json", val, where, new String[]{String.valueOf(id)});
        mDbHelper.close();
    }


    public void BorraAdjunto(String id) {
        SQLiteDatabase db = mDbHelper.getDb();
        db.delete("adjunto_json", "id=?", new String[]{id});
        mDbHelper.close();
    }

    /**
     * Deletes every attachment whose NumDoc equals the given local number, not a single row by id.
     */
    public void BorraAdjuntoByNumDocFueraLinea(String numdocFueraLinea) {
        SQLiteDatabase db = mDbHelper.getDb();
        db.delete("adjunto_json","numdoc=?",new String[]{numdocFueraLinea});
        mDbHelper.close();
    }



    /**
     * Uses the same pending filter as getData, so the count matches that list's size. The
     * aggregate yields one row, and the result is 0 when the cursor has none.
     */
    public int count() {
        int contador = 0;
        String sql = "SELECT count(id) as total  FROM documento_json where length(IfNull(NumDocReal,''))=0";

        Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
        DocumentoJsonBean item;
        List<DocumentoJsonBean> lista = new ArrayList<DocumentoJsonBean>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    contador =cursor.getInt(cursor.getColumnIndexOrThrow("total"));
                }
            }
        }
        cursor.close();
        mDbHelper.close();
        return contador;
    }


    /**
     * Counts the same rows that getDataAdjuntos returns.
     */
    public int countAdjuntos() {
        int contador = 0;
        String sql = "SELECT count(id) as total  FROM adjunto_json where numdocReal is not null";

        Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
        DocumentoJsonBean item;
        List<DocumentoJsonBean> lista = new ArrayList<DocumentoJsonBean>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    contador =cursor.getInt(cursor.getColumnIndexOrThrow("total"));
                }
            }
        }
        cursor.close();
        mDbHelper.close();
        return contador;
    }




    /**
     * FlkEnv is set true only for a non-blank number. A blank number leaves FlkEnv as it was and
     * keeps the row pending.
     */
    public void actualizaDocumento(String id, String numDocReal) {
        SQLiteDatabase db = mDbHelper.getDb();
        ContentValues val = new ContentValues();
        val.put("numDocReal", numDocReal);
        if(BOUtil.null2blank(numDocReal).length()> 0) {
            val.put("FlkEnv", true);
        }
        String where = "  id = ?";
        db.update("documento_json", val, where, new String[]{String.valueOf(id)});
        mDbHelper.close();
    }


    /**
     * Deletes every document row, pending or not. Attachments are cleared separately by
     * BorraAdjuntos.
     */
    public void BorraTodo() {
        SQLiteDatabase db = mDbHelper.getDb();
       db.delete("documento_json",null,null);
        mDbHelper.close();
    }


    public void BorraAdjuntos() {
        SQLiteDatabase db = mDbHelper.getDb();
        db.delete("adjunto_json",null,null);
        mDbHelper.close();
    }


}
