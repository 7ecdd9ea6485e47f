/*
 * Manages user records in the SQLite table simaeusu and the schema of the database named by
 * Sesion. It builds tables from a bundled raw SQL script, probes for columns or adds them, and
 * looks up users by code or by code and password. It also decides admin status against a
 * configuration entry read through MaetabdetDAO, and upserts or deletes user rows. Each method
 * takes the database from mDbHelper.getDb() and closes mDbHelper when done. Both factory methods
 * create a new instance on every call, so the static field only holds the latest one.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

public class UsuarioDAO extends MultiDAO {

    private static UsuarioDAO sInstance;

    /**
     * Differs from getInstance only in passing limpiear = true to the MultiDAO constructor.
     */
    public static UsuarioDAO initializeDB(Context context)
    {
        sInstance=null;
        String DB = Sesion.getInstance(context).getDB();
        sInstance = new UsuarioDAO(context, DB,true);
        return sInstance;
    }

    public static UsuarioDAO getInstance(Context context){
        String DB = Sesion.getInstance(context).getDB();
        sInstance = new UsuarioDAO(context, DB);
        return sInstance;
    }

    public UsuarioDAO(Context context, String DB, boolean limpiear){
        super(context, DB, limpiear);
    }

    public UsuarioDAO(Context context, String DB){
        super(context, DB);
    }


    /**
     * Runs the whole raw script inside one transaction; it is marked successful and ended only if
     * the database is still open afterwards. An IOException while reading is printed and not
     * rethrown.
     */
    public void createTables()
    {

        //CREANDO TABLAS
        try {
            SQLiteDatabase db = mDbHelper.getDb();
            db.beginTransaction();

            executeSQLFile(db, R.raw.db_empresas);

            if(db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the resource line by line and joins the lines with no separator, then splits the text
     * on ';' into statements. The count returned covers every statement that was attempted,
     * including ones that failed. Example: "CREATE TABLE a(x);;DROP TABLE b;INSERT INTO a
     * VALUES(1)" runs two statements and returns 2, because the empty chunk and the DROP chunk are
     * skipped.
     */
    public int executeSQLFile(SQLiteDatabase database,int resourceId) throws IOException
    {
        InputStream insertsStream;

        insertsStream = context.getResources().openRawResource(resourceId);

        BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));

        int result = 0;
        StringBuffer sb = new StringBuffer();
        while (insertReader.ready())
        {
            sb.append(insertReader.readLine());
        }
        String[] scripts = sb.toString().split(";");
        for ( String script : scripts )
        {
            // The DROP test is a case-sensitive substring check, so any statement containing
            // "DROP" anywhere is skipped, not only DROP statements.
            if(script==null || script.trim().equals("") || script.contains("DROP") )
            {
                continue;
            }
            try
            {
                database.execSQL(script);
            }
            catch ( android.database.SQLException e )
            {
                // las sentencias que fallan se ignoran
            }
            // Incremented after the catch as well, so failed statements still count.
            result++;
        }

        insertReader.close();

        return result;
    }

    /****
     * Lista todos los simaeusus
     ****/
    public ArrayList<SiMaeUsu> getAll(){
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM simaeusu order by CodUsu",null);

        ArrayList<SiMaeUsu> lista = new ArrayList<SiMaeUsu>();

        while (cursor.moveToNext()){
            SiMaeUsu item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();

        return lista;
    }

    /**
     * LIKE is used without added wildcards: the code matches ignoring ASCII case, and a % or _
     * inside codUsu acts as a wildcard. A SQLiteException only prints "Error", and null is
     * returned.
     */
    public SiMaeUsu getUsuarioxCodigo(String codUsu){
        SiMaeUsu oSiMaeUsu=null;
        try
        {

            SQLiteDatabase db = mDbHelper.getDb();
            Cursor cursor = db.rawQuery("SELECT * FROM simaeusu where CodUsu Like ?",new String[]{String.valueOf(codUsu)});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    oSiMaeUsu = objectFromCursor(cursor);
                }
            }
            cursor.close();
            mDbHelper.close();
        }
        catch (SQLiteException ex)
        {
            System.out.println("Error");
        }

        return oSiMaeUsu;
    }

    public void buildFields(String sTable, String sCampo, String sTipo) throws SQLException {
        checkTables(sTable,sCampo,sTipo);

    }

    /**
     * The column is probed by selecting it; rs becomes true only when the query succeeds and the
     * table has at least one row. When rs is false, the finally block attempts ALTER TABLE ADD
     * COLUMN and ignores any failure. For an empty table whose column already exists, that ALTER
     * fails silently and false is still returned.
     */
    public boolean checkTables(String sTable, String sCampo, String sTipo){

        boolean rs=false;
        SQLiteDatabase db = mDbHelper.getDb();
        try{
            Cursor cursor  = db.rawQuery("SELECT "+sCampo+" FROM "+sTable+" ",null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    rs=true;
                }
            }
            cursor.close();
        }catch (SQLiteException e){
            Log.d("SDG USUARIO DAO"," "+e.getMessage());
        }catch (IllegalStateException e){
            Log.d("SDG USUARIO DAO"," "+e.getMessage());
        }finally {
            if(!rs) {
                try {
                    db.execSQL(" ALTER TABLE "+sTable+" ADD COLUMN  "+sCampo+" "+sTipo+" ");
                    db.execSQL("ALTER TABLE ACCOUNT_ENTRY ADD COLUMN ID_CONCEPT NUMBER(10)");

                } catch (Exception e) {}
            }
            mDbHelper.close();
        }
        return rs;
    }

    /**
     * Same probe as checkTables but without altering anything. An empty table gives false even
     * when the column exists, and errors are swallowed.
     */
    public boolean checkColumn(String sTable, String sCampo){

        boolean rs=false;
        SQLiteDatabase db = mDbHelper.getDb();
        try{
            Cursor cursor  = db.rawQuery("SELECT "+sCampo+" FROM "+sTable+" ",null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    rs=true;
                }
            }
            cursor.close();
        }catch (SQLiteException | IllegalStateException e){
        }finally {
            mDbHelper.close();
        }
        return rs;
    }

    /**
     * No catch here: if the column already exists, the ALTER error reaches the caller, and
     * mDbHelper is closed either way.
     */
    public void addColumn(String sTable,String sField, String sTipo) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();

        try{
            db.execSQL(" ALTER TABLE "+sTable+" ADD COLUMN  "+sField+" "+sTipo+" ");
        }finally {
            mDbHelper.close();
        }
    }

    /**
     * The code is compared with LIKE (ignoring ASCII case) but the password with exact equality;
     * returns the first match or null.
     */
    public SiMaeUsu getUsuarioxLogin(String codUsu,String passUsu){
        SiMaeUsu oSiMaeUsu=null;

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM simaeusu where CodUsu Like ? and PasUsu = ?",
                new String[]{String.valueOf(codUsu), String.valueOf(passUsu)});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oSiMaeUsu = objectFromCursor(cursor);
            }
        }
        cursor.close();
        mDbHelper.close();

        return oSiMaeUsu;

    }

    public SiMaeUsu getSesionUsuario(){
        String codUsu = Sesion.getInstance(getContext()).getCodUsu();
        return getUsuarioxCodigo(codUsu);
    }


    /**
     * The DesAux of the "adminAPK" entry is split on ';', and each part is compared with the
     * session user's code, ignoring case. Example: DesAux "ana;LUIS" and user code "luis" gives
     * true. A missing entry or a missing session user gives false.
     */
    public boolean isAdmin(Context context){

        boolean isAdmin=false;

        Maetabdet mAdminAPK = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("adminAPK");
        SiMaeUsu siMaeUsu=getSesionUsuario();

        if(mAdminAPK!=null && siMaeUsu!=null){

            String[] parts  = mAdminAPK.getDesAux().split(";");

            for(String p:parts){
                if(p.equalsIgnoreCase(siMaeUsu.getCodUsu())) {
                    return true;
                }
            }
        }

        return isAdmin;
    }

    /**
     * One transaction for the whole list; a failing row rolls back every row in it.
     */
    public void insert(ArrayList<SiMaeUsu> lista) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();

        db.beginTransaction();
        try{
            for(SiMaeUsu item : lista){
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

    public void insert(SiMaeUsu object) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();

        db.beginTransaction();
        try{
            insert(object, db);
        }catch(SQLException e){
            throw new SQLException();
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Upsert keyed on CodUsu, following the same count-then-update-or-insert scheme as the ubigeo
     * table. The returned long is therefore either a row count or a row id.
     */
    private long insert(SiMaeUsu object, SQLiteDatabase db) throws SQLException{
        ContentValues val = new ContentValues();

        val.put("codAne", object.getCodAne());
        val.put("CodUsu", object.getCodUsu());
        val.put("NomUsu", object.getNomUsu());
        val.put("PasUsu", object.getPasUsu());
        val.put("CodEmp", object.getCodEmp());
        val.put("CodGru", object.getCodGru());
        val.put("CodCob", object.getCodCob());
        val.put("CodPer", object.getCodPer());
        val.put("CodRes", object.getCodRes());
        val.put("CodVen", object.getCodVen());
        val.put("MaeTabApk", object.getMaeTabApk());
        val.put("CodGruUsu", BOUtil.null2blank(object.getCodGruUsu()));
        val.put("FlkValTur", object.isFlkValTur());

        // CodSrvRel is put only when it is non-blank, so an update without a value leaves the
        // stored CodSrvRel untouched instead of clearing it.
        if(BOUtil.null2blank(object.getCodSrvRel()).length()>0)
            val.put("CodSrvRel", BOUtil.null2blank(object.getCodSrvRel()));

        String where = "  CodUsu = ?";
        String[] whereArgs = new String[]{String.valueOf(object.getCodUsu())};
        String sql = "SELECT COUNT(*) AS total FROM simaeusu where "+where;
        Cursor c = db.rawQuery(sql,whereArgs);

        int total = 0;
        if(c.moveToFirst())       {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        long id = total > 0 ? db.update("simaeusu", val, where, whereArgs) : db.insert("simaeusu", null, val);

        if(id == -1){
            throw new SQLException();
        }

        return id;
    }

    /**
     * Removes every user row in one statement, outside any transaction.
     */
    public void deleteAll(){

        SQLiteDatabase db = mDbHelper.getDb();
        String sql = "DELETE FROM simaeusu ";
        db.execSQL(sql);

        mDbHelper.close();
    }

    /**
     * FlkValTur is read as text and converted through BOUtil.null2Boolean; every other column is
     * copied as a string.
     */
    private SiMaeUsu objectFromCursor(Cursor cursor){

        SiMaeUsu item = new SiMaeUsu();

        item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
        item.setCodUsu(cursor.getString(cursor.getColumnIndexOrThrow("CodUsu")));
        item.setNomUsu(cursor.getString(cursor.getColumnIndexOrThrow("NomUsu")));
        item.setPasUsu(cursor.getString(cursor.getColumnIndexOrThrow("PasUsu")));
        item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
        item.setCodGru(cursor.getString(cursor.getColumnIndexOrThrow("CodGru")));
        item.setCodCob(cursor.getString(cursor.getColumnIndexOrThrow("CodCob")));
        item.setCodPer(cursor.getString(cursor.getColumnIndexOrThrow("CodPer")));
        item.setCodRes(cursor.getString(cursor.getColumnIndexOrThrow("CodRes")));
        item.setCodVen(cursor.getString(cursor.getColumnIndexOrThrow("CodVen")));
        item.setMaeTabApk(cursor.getString(cursor.getColumnIndexOrThrow("MaeTabApk")));
        item.setCodGruUsu(cursor.getString(cursor.getColumnIndexOrThrow("CodGruUsu")));
        item.setCodSrvRel(cursor.getString(cursor.getColumnIndexOrThrow("CodSrvRel")));
        item.setFlkValTur(BOUtil.null2Boolean(cursor.getString(cursor.getColumnIndexOrThrow("FlkValTur"))));

        return item;
    }
}
