/*
 * Reads and writes store locations in the locales table, keyed by CodAne together with NumLoc.
 * Queries map each row through objectFromCursor. Writes go through the private insert, which
 * updates an existing key or inserts a new row. The public insert overloads wrap that in one
 * transaction that commits only if every row succeeds, and each public method closes mDbHelper
 * after copying results out of the cursor.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalesDAO extends MultiDAO {

    private static LocalesDAO sInstance;

    public LocalesDAO( Context context, String database) {

        super( context,database);
    }

    /**
     * Always builds a new instance for the session's current database; the static field only holds
     * the latest one.
     */
    public  static LocalesDAO  getInstance(Context context) {

        String DB = Sesion.getInstance(context).getDB();
        return sInstance = new LocalesDAO(context,DB);
    }

    public ArrayList<Locales> getAll(){
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM locales",null);
        ArrayList<Locales> lista = new ArrayList<Locales>();
        while (cursor.moveToNext()){
            Locales item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    public ArrayList<Locales> getNomLocales(String palabra) {
        SQLiteDatabase db = mDbHelper.getDb();
        // The pattern puts % only in front, so LIKE matches names that end with palabra; for
        // example "Norte" matches "Sede Norte" but not "Norte 2".
        Cursor cursor = db.rawQuery("SELECT * FROM locales where NomLoc like ?",new String[]{"%" + palabra});
        ArrayList<Locales> lista = new ArrayList<Locales>();
        while (cursor.moveToNext()){
            Locales item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Returns only NomLoc values, sorted by name, with duplicates kept.
     */
    public List<String> getAllLocales() {

        List<String> arraylist = new ArrayList<String>();
        Cursor c = mDbHelper.getDb().rawQuery("SELECT NomLoc FROM locales order by NomLoc",null);
        while (c.moveToNext()) {
            arraylist.add(c.getString(0));
        }

        c.close();
        mDbHelper.close();
        return arraylist;
    }

    /**
     * numLoc is joined into the SQL text while CodAne is bound. The first matching row is
     * returned, or null when none matches.
     */
    public Locales getLocalxCodigo(String CodAne, int numLoc){

        Locales oOpcion =null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("Select * From Locales Where CodAne = ?"
                + " And NumLoc="+numLoc,new String[]{String.valueOf(CodAne)});

        if (cursor.moveToNext()) {
            oOpcion = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    /**
     * A failure on any row leaves the loop before setTransactionSuccessful, so endTransaction
     * rolls back every row of the list. The caller gets a new SQLException that does not carry the
     * original one.
     */
    public void insert(ArrayList<Locales> lista) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try{
            for (Locales item:lista){
                insert(item,db);
            }
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw  new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    public void insert(Locales object) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try{

            insert(object,db);
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw  new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * id holds the affected-row count after an update, or the new row id after an insert. Only a
     * failed insert returns -1, which becomes an SQLException and undoes the surrounding
     * transaction.
     */
    private long insert(Locales object,SQLiteDatabase db) throws SQLException{
        ContentValues val = new ContentValues();
        val.put("CodAne",object.getCodAne());
        val.put("NumLoc",object.getNumLoc());
        val.put("NomLoc",object.getNomLoc());
        val.put("DirLoc",object.getDirLoc());
        val.put("TelLoc",object.getTelLoc());
        val.put("FaxLoc",object.getFaxLoc());
        val.put("xUbigeo",object.getxUbigeo());
        val.put("GeoLat",object.getGeoLat());
        val.put("GeoLon",object.getGeoLon());

        long id =0;
        String where = "  CodAne = ? And NumLoc = ?";
        String[] whereArgs = new String[]{String.valueOf(object.getCodAne()), String.valueOf(object.getNumLoc())};
        String sql = "SELECT COUNT(*) AS total FROM locales where " + where;
        // The COUNT uses the same where and whereArgs as the update, so the check and the write
        // target the same CodAne and NumLoc key.
        Cursor c = db.rawQuery(sql, whereArgs);

        int total = 0;
        if (c.moveToFirst())
        {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        if (total > 0) {
            id = db.update("locales", val, where, whereArgs);
        } else {
            id = db.insert("locales", null, val);
        }


        if (id == -1){
            throw new SQLException();
        }
        return id;
    }

    /**
     * Every listed column must be in the cursor, otherwise getColumnIndexOrThrow throws
     * IllegalArgumentException; the SELECT * queries above supply them all.
     */
    private Locales objectFromCursor(Cursor cursor){
        Locales item =  new Locales();
        item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
        item.setNumLoc(cursor.getInt(cursor.getColumnIndexOrThrow("NumLoc")));
        item.setNomLoc(cursor.getString(cursor.getColumnIndexOrThrow("NomLoc")));
        item.setDirLoc(cursor.getString(cursor.getColumnIndexOrThrow("DirLoc")));
        item.setTelLoc(cursor.getString(cursor.getColumnIndexOrThrow("TelLoc")));
        item.setFaxLoc(cursor.getString(cursor.getColumnIndexOrThrow("FaxLoc")));
        item.setxUbigeo(cursor.getString(cursor.getColumnIndexOrThrow("xUbigeo")));
        item.setGeoLat(cursor.getInt(cursor.getColumnIndexOrThrow("GeoLat")));
        item.setGeoLon(cursor.getInt(cursor.getColumnIndexOrThrow("GeoLon")));

        return  item;
    }


}
