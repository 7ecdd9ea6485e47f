/*
 * Reads and writes rows of the local SQLite table ubigeo and maps them to Ubigeo beans, each row
 * holding a code (Ubigeo), a description (Descripcion) and a level (Nivel). Every query method
 * takes the database from mDbHelper.getDb() and walks the cursor through objectFromCursor. It then
 * closes both the cursor and mDbHelper before returning, so no cursor or handle is kept between
 * calls. Lookups filter by exact code, by code prefix (LIKE code%), by level, or by a substring of
 * the description, and most sort by Descripcion. The public insert methods wrap a private upsert
 * in a transaction, so a batch is stored as a whole or not at all.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UbigeoDAO extends MultiDAO {

    /**
     * Rebuilt on every getInstance call that gets a non-null context, so it only ever holds the
     * most recently created DAO.
     */
    private static UbigeoDAO sInstance;

    /**
     * With a null context nothing is built and the previous instance is returned, which is null if
     * none was ever created.
     */
    public static UbigeoDAO getInstance(Context context){
        if(context!=null) {
            sInstance = new UbigeoDAO(context, Sesion.getInstance(context).getDB());
        }
        return sInstance;
    }

    public UbigeoDAO(Context context, String DB){
        super(context, DB);
    }

    /****
     * Lista todos los ubigeos
     ****/
    public ArrayList<Ubigeo> getAll(){
        // Rows come back ordered by code; an empty table gives an empty list, never null.
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM ubigeo order by Ubigeo",null);

        ArrayList<Ubigeo> lista = new ArrayList<Ubigeo>();

        while (cursor.moveToNext()){
            Ubigeo item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();

        return lista;
    }

    public List<String> getAllString(){
        List<String> arraylist = new ArrayList<String>();
        // Only the first selected column of each matching row is collected, as plain strings,
        // without building beans.
        Cursor c = mDbHelper.getDb().rawQuery("SELECT DesOpc FROM ubigeo where FlkOpcEve = '0'" +
                " ", null);

        while (c.moveToNext()) {
            arraylist.add(c.getString(0));
        }
        c.close();
        mDbHelper.close();

        return arraylist;
    }

    /**
     * Exact code match; only the first row is mapped, and null is returned when nothing matches.
     */
    public Ubigeo getUbigeoxCodigo(String xUbigeo){
        Ubigeo oOpcion = null;

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where Ubigeo = ?",
                new String[]{String.valueOf(xUbigeo)});
        if (cursor.moveToNext()){
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    /**
     * The code is used as a prefix, so xUbigeo "15" with a given nivel returns every row of that
     * level whose code starts with "15", such as "1501" and "1502".
     */
    public List<Ubigeo> getUbigeoxCodigoNivel(String xUbigeo, String nivel){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where Ubigeo like ? AND nivel=? order by Descripcion ",
                new String[]{xUbigeo+"%", String.valueOf(nivel)});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public List<Ubigeo> getUbigeoxNivel(String nivel){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where Nivel = ? order by Descripcion",
                new String[]{String.valueOf(nivel)});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public List<Ubigeo> getByDesc(String nivel,String desc){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();

        SQLiteDatabase db = mDbHelper.getDb();
        // The description is wrapped in % on both sides, so desc "san" matches "San Juan" and
        // "Pisan"; SQLite's LIKE ignores ASCII case.
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where Nivel = ? and Descripcion like ? order by Descripcion",
                new String[]{String.valueOf(nivel), "%"+desc+"%"});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public List<Ubigeo> getByUbigeoDesc(String nivel, String ubigeo, String desc){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();

        SQLiteDatabase db = mDbHelper.getDb();
        // Combines the level filter, the code-prefix filter and the description-substring filter;
        // all three must hold.
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where nivel=? and ubigeo like ? and Descripcion like ? order by Descripcion",
                new String[]{String.valueOf(nivel), ubigeo+"%", "%"+desc+"%"});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public List<Ubigeo> getUbigeoxNivelV2(String ubigeo, String nivel){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sql="SELECT * FROM ubigeo where ubigeo like '051%' and Nivel = ? order by Descripcion";

        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nivel)});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public List<Ubigeo> getUbigeoxNivelV3(String ubigeo, String nivel){
        List<Ubigeo> oOpcion = new ArrayList<Ubigeo>();

        SQLiteDatabase db = mDbHelper.getDb();
        String sql="SELECT * FROM ubigeo where ubigeo like ? and Nivel = ? order by Descripcion";

        // Same filter as getUbigeoxCodigoNivel: code prefix plus level, sorted by description.
        Cursor cursor = db.rawQuery(sql,new String[]{ubigeo+"%", String.valueOf(nivel)});
        while(cursor.moveToNext()){
            oOpcion.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    public Ubigeo getUbigeoByNivel(String xUbigeo, String nivel){
        Ubigeo oOpcion = null;

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM ubigeo where Ubigeo like ? AND nivel=? order by Descripcion ",
                new String[]{xUbigeo+"%", String.valueOf(nivel)});
        // Each row overwrites the previous one, so the result is the last match in Descripcion
        // order, or null when there is none.
        while(cursor.moveToNext()){
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oOpcion;
    }

    public Ubigeo getLocalesUsuario(){
        // Resolves the code stored in Sesion for the user into its ubigeo row; null when that code
        // has no row.
        String xUbigeo = Sesion.getInstance(getContext()).getUbiUsuario();
        return getUbigeoxCodigo(xUbigeo);
    }

    /**
     * All rows share one transaction: if any upsert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back every row of the batch.
     */
    public void insert(ArrayList<Ubigeo> lista) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();

        db.beginTransaction();
        try{
            for(Ubigeo item : lista){
                insert(item, db);
            }

            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    public void insert(Ubigeo object) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();

        db.beginTransaction();
        try{
            insert(object, db);
            db.setTransactionSuccessful();
        }catch(SQLException e){
            throw new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Upsert keyed on the code: it counts existing rows with that code and updates them if there
     * are any, otherwise inserts. The returned long is the affected-row count after an update but
     * the new row id after an insert. Only an insert can return -1, which is turned into an
     * SQLException; an update touching 0 rows is not treated as an error.
     */
    private long insert(Ubigeo object, SQLiteDatabase db) throws SQLException{

        ContentValues val = new ContentValues();
        val.put("Ubigeo", object.getxUbigeo());
        val.put("Descripcion", object.getNombre());
        val.put("Nivel", object.getNivel());

        String where = "  Ubigeo = ?";
        String[] whereArgs = new String[]{String.valueOf(object.getxUbigeo())};
        String sql = "SELECT COUNT(*) AS total FROM ubigeo where "+where;
        Cursor c = db.rawQuery(sql,whereArgs);
        int total = 0;
        if(c.moveToFirst())       {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        long id = total > 0 ? db.update("ubigeo", val, where, whereArgs) : db.insert("ubigeo", null, val);

        if(id == -1){
            throw new SQLException();
        }

        return id;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the query did not return Ubigeo,
     * Descripcion or Nivel, so callers must select these columns.
     */
    private Ubigeo objectFromCursor(Cursor cursor){

        Ubigeo item = new Ubigeo();

        item.setxUbigeo(cursor.getString(cursor.getColumnIndexOrThrow("Ubigeo")));
        item.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
        item.setNivel(cursor.getInt(cursor.getColumnIndexOrThrow("Nivel")));

        return item;
    }

}
