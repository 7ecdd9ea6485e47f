/*
 * Reads and writes the local 'sistemas' table of modules. The readers map rows into Sistemas
 * objects, either through objectFromCursor (CodSis, NumSis, DesSis) or inline with ComMem
 * included. Writes go through a private upsert keyed on CodSis. Each public method opens the
 * helper's database, works on it and closes the helper before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Sistemas;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SistemasDAO extends MultiDAO {
    //region Singleton Code
    private static SistemasDAO sInstance;
    /**
     * A non-null context replaces the stored instance with one on the session's database. A null
     * context returns the previous one.
     */
    public static SistemasDAO getInstance(Context pcontext) {
        if (pcontext != null) {
            sInstance = new SistemasDAO(pcontext, Sesion.getInstance(pcontext).getDB());
        }
        return sInstance;
    }
    //endregion
    public SistemasDAO(Context pcontext, String dataBaseName) {
        super(pcontext, dataBaseName);
    }

    public ArrayList<Sistemas> getAll() {
        Cursor cursor =  this.mDbHelper.getDb().rawQuery("SELECT * FROM sistemas", null);
        ArrayList<Sistemas> lista = new ArrayList<Sistemas>();

        while (cursor.moveToNext()) {
            Sistemas item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        this.mDbHelper.close();

        return lista;
    }

    /**
     * Collects the first column of each row, ordered by CodSis, so the result depends on the
     * table's column order.
     */
    public List<String> getAllString() {

        List<String> arraylist  = new ArrayList<>();
        Cursor c =  this.mDbHelper.getDb().rawQuery("SELECT * FROM sistemas order by CodSis", null);
        while ((c.moveToNext())) { arraylist.add(c.getString(0));  }
        c.close();
        this.mDbHelper.close();
        return arraylist;
    }

    /**
     * Returns the first row with that code, or null when none exists.
     */
    public Sistemas getSistemaxCodigo(String codSis) {

        Sistemas oSistema = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor =  db.rawQuery("SELECT * FROM sistemas where CodSis = ?", new String[]{String.valueOf(codSis)});
        if(cursor.moveToNext()) {
           oSistema =  objectFromCursor(cursor);
        }
        cursor.close();
        this.mDbHelper.close();
        return oSistema;
    }


    /**
     * Upserts the items in order over one database handle. Because the loop is not wrapped in a
     * transaction, items written before a failure stay written. The failure is rethrown as a new
     * SQLException without its cause, and the helper is closed in every case.
     */
    public void insert(ArrayList<Sistemas> lista) throws SQLException {

        SQLiteDatabase db = mDbHelper.getDb();
        try {
            for (Sistemas item : lista) {
                insert(item, db);
            }
        } catch (SQLException e) {
            throw new SQLException();
        }
        finally {
            this.mDbHelper.close();
        }
    }

    /**
     * Only rows with activo '1', ordered by description. Unlike objectFromCursor, it also fills
     * ComMem.
     */
    public ArrayList<Sistemas> getModulos() {

        SQLiteDatabase db = mDbHelper.getDb();
        String query = " select * from sistemas where activo='1' order by dessis ";
        Cursor cursor =  db.rawQuery(query, null);
        ArrayList<Sistemas> lista = new ArrayList<>();

        Sistemas item;
        while(cursor.moveToNext()) {
            item = new Sistemas();
            item.setCodSis(cursor.getString(cursor.getColumnIndexOrThrow("CodSis")));
            item.setNumSis(cursor.getInt(cursor.getColumnIndexOrThrow("NumSis")));
            item.setDesSis(cursor.getString(cursor.getColumnIndexOrThrow("DesSis")));
            item.setComMem(cursor.getString(cursor.getColumnIndexOrThrow("ComMem")));
            lista.add(item);
        }
        cursor.close();
        this.mDbHelper.close();

        return lista;
    }

    /**
     * Keeps an active module only if at least one Opciones row points to it through CodSisBot with
     * nProOpcAPK outside the two named procedures. An option whose nProOpcAPK is NULL does not
     * satisfy NOT IN, so it does not qualify a module.
     */
    public ArrayList<Sistemas> getModulosxUsuario() {
        SQLiteDatabase db = mDbHelper.getDb();
        String query =
                "Select Sis.* From Sistemas Sis \n" +
                "Where Sis.Activo='1' and Exists(Select * From Opciones Op Where Op.CodSisBot=Sis.CodSis and op.nProOpcAPK not in('ProcIntApk','ProcInt') Limit 1) \n" +
                "Order By Sis.DesSis ";
        Cursor cursor =  db.rawQuery(query, null);
        ArrayList<Sistemas> lista = new ArrayList<>();

        Sistemas item;
        while(cursor.moveToNext()) {
            item = new Sistemas();
            item.setCodSis(cursor.getString(cursor.getColumnIndexOrThrow("CodSis")));
            item.setNumSis(cursor.getInt(cursor.getColumnIndexOrThrow("NumSis")));
            item.setDesSis(cursor.getString(cursor.getColumnIndexOrThrow("DesSis")));
            item.setComMem(cursor.getString(cursor.getColumnIndexOrThrow("ComMem")));
            lista.add(item);
        }
        cursor.close();
        this.mDbHelper.close();

        return lista;
    }

    public void insert(Sistemas object) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            insert(object, db);
        } catch (SQLException e) {
            throw new SQLException();
        }
        finally {
            this.mDbHelper.close();
        }
    }

    /**
     * Counts rows with the code, then updates them if any exist or inserts a new one otherwise.
     * The return value is the number of rows updated or the new row id. Only an insert can report
     * -1 and trigger the exception, so an update that changes nothing returns 0 without error.
     * ComMem is never written here.
     */
    private long insert(Sistemas object, SQLiteDatabase db) throws SQLException {
        long id;
        ContentValues val = new ContentValues();

        val.put("CodSis", object.getCodSis());
        val.put("NumSis", object.getNumSis());
        val.put("DesSis", object.getDesSis());

        String where = "  CodSis = ?";
        String[] whereArgs = new String[]{String.valueOf(object.getCodSis())};
        String sql ="SELECT COUNT(*) AS total FROM sistemas where " + where;
        Cursor c = db.rawQuery(sql, whereArgs);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        if(total > 0) {
            id = db.update("sistemas", val ,where, whereArgs);
        }
        else {
            id = db.insert("sistemas", null, val);
        }
        if(id == -1) {
            throw new SQLException();
        }

        return id;
    }

    private Sistemas objectFromCursor(Cursor cursor) {
        Sistemas item = new Sistemas();

        item.setCodSis(cursor.getString(cursor.getColumnIndexOrThrow("CodSis")));
        item.setNumSis(cursor.getInt(cursor.getColumnIndexOrThrow("NumSis")));
        item.setDesSis(cursor.getString(cursor.getColumnIndexOrThrow("DesSis")));

        return item;
    }
}
