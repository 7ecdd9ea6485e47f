/*
 * Keeps mark records in the maropejson table and moves them through two flags. Rows are inserted
 * with isexported 0 and a given readyexport value. actualizaTexto sets readyexport to 1, and
 * updateExportedtTicket or forzarActualizacionTicket set isexported to 1. Queries select by these
 * flags, by Ticket or by document fields and map rows through objectFromCursor, while the delete
 * methods remove only rows that are ready but not yet exported. Every public method closes
 * mDbHelper before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MaropeDAO extends MultiDAO {

    private static MaropeDAO sInstance;

    /**
     * With a non-null context, a new instance for the session's database replaces the static one.
     * With null, the last built instance is returned, which may be null.
     */
    public static MaropeDAO getInstance(Context context) {
        if (context != null) {

            String DB = Sesion.getInstance(context).getDB();

             sInstance = new MaropeDAO(context, DB);
        }

        return sInstance;
    }



    public MaropeDAO(final Context context,String database) {

        super(context,database);

    }

    /**
     * Stores only json, accion, Ticket and the two flags, leaving the document and shift columns
     * unset.
     */
    public void insert(String maropeJson,String Ticket,boolean readyexport,String accion) {

        try {

            SQLiteDatabase db = mDbHelper.getDb();
                     // The private overload takes accion before readyexport, the reverse of this
                     // method's parameter order.
                     insert(maropeJson, Ticket,accion, readyexport, db);

            mDbHelper.close();


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Besides the flags, also fills CodDoc, NumDoc, CodArt, NomAne, IdeAne1, CodAne, NumIte,
     * NumIte1, IniTur, FinTur, Actividad and ArcBase64. id is stored as id_tareo, which
     * buscarMaropeJSON joins to TareoTemporal.id.
     */
    public void agregarMarca(final String  maropeJson, final String  Ticket, final boolean readyexport, String accion,
                             String id,String CodDoc,String NumDoc,String CodArt,String NomAne,String IdeAne1,String CodAne,String NumIte,String NumIte1,
                             String IniTur,String FinTur,String Actividad,String ArcBase64
    ) {

        try {

            insertaMarca(maropeJson, Ticket, accion, readyexport, id, CodDoc, NumDoc, CodArt,
                    NomAne, IdeAne1, CodAne, NumIte, NumIte1, IniTur, FinTur, Actividad, ArcBase64);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns a ticket's rows that are neither marked ready nor exported, that is readyexport 0
     * and isexported 0.
     */
    public List<Marope> getNonExportedPaquetes(String ticket) {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM maropejson  WHERE isexported = 0 AND readyexport = 0 AND Ticket=?",new String[]{String.valueOf(ticket)});
        ArrayList<Marope> lista = new ArrayList<>();
        while (cursor.moveToNext()){
            Marope item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }



    /**
     * Returns every row marked ready and not yet exported, across all tickets.
     */
    public List<Marope> getAllMaropeReady() {
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM maropejson  WHERE isexported = 0 AND readyexport = 1",null);
        ArrayList<Marope> lista = new ArrayList<>();
        while (cursor.moveToNext()){
            Marope item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Ignores both flags and filters only on fcrea being later than date('now','-3 days'), which
     * SQLite gives as the UTC date three days back in YYYY-MM-DD text.
     */
    public List<Marope> getAllReMaropeReady() {
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM maropejson  WHERE fcrea > date('now', '-3 days') ",null);
        ArrayList<Marope> lista = new ArrayList<>();
        while (cursor.moveToNext()){
            Marope item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Builds the WHERE from bound placeholders. Each filter is appended only when its value is
     * non-blank, and its argument is added in the same order so the ? marks line up. Example:
     * isexported "0", CodDoc "FA", a blank NumDoc and IdeAne1 "123" give " and isexported = ? and
     * CodDoc =? and IdeAne1 =? " with args ["0","FA","123"]. Results are always limited to
     * readyexport 1.
     */
    public  List<Marope> consultarRegistros(String isexported,String CodDoc,String NumDoc,String IdeAne1)
    {

        String where =" and isexported = ?  ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(isexported));

        if(BOUtil.null2blank(CodDoc).length()>0){
            where +=" and CodDoc =? ";
            args.add(CodDoc);
        }

        if(BOUtil.null2blank(NumDoc).length()>0){
            where +=" and NumDoc =? ";
            args.add(NumDoc);
        }

        if(BOUtil.null2blank(IdeAne1).length()>0){
            where +=" and IdeAne1 =? ";
            args.add(IdeAne1);
        }



        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM maropejson  WHERE readyexport = 1 "+where,args.toArray(new String[0]));
        ArrayList<Marope> lista = new ArrayList<>();
        while (cursor.moveToNext()){
            Marope item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }


    /**
     * Marks every row of the ticket as exported at once, whatever its readyexport value, so all of
     * them drop out of the isexported = 0 queries.
     */
    public void updateExportedtTicket(String ticket) {

        SQLiteDatabase db = mDbHelper.getDb();

        String sql = "UPDATE maropejson SET isexported = 1 WHERE Ticket=?";
        db.execSQL(sql, new Object[]{String.valueOf(ticket)});

        mDbHelper.close();

    }

    /**
     * Rewrites the texts and document fields of one row found by id_maropejson, and sets Form to
     * "4" and readyexport to 1. This moves the row from getNonExportedPaquetes into
     * getAllMaropeReady while isexported stays 0.
     */
    public void actualizaTexto(String id,
                               String json,
                               String MemHis,
                               String DesHis,
                               String CodDoc,
                               String NumDoc,
                               String CodArt,
                               String NomAne

    ) {
        ContentValues val = new ContentValues();
        val.put("json", json);
        val.put("MemHis",MemHis);
        val.put("DesHis",DesHis);
        val.put("CodDoc",CodDoc);
        val.put("NumDoc",NumDoc);
        val.put("CodArt",CodArt);
        val.put("NomAne",NomAne);
        val.put("Form","4");
        val.put("readyexport", 1);


        String where = "id_maropejson=?";

        mDbHelper.getDb().update("maropejson", val, where, new String[]{String.valueOf(id)});
        mDbHelper.close();
    }


    /**
     * Same update as updateExportedtTicket, but for the single row with this id_maropejson.
     */
    public void forzarActualizacionTicket(String id_maropejson) {

        SQLiteDatabase db = mDbHelper.getDb();

        String sql = "UPDATE maropejson SET isexported = 1 WHERE id_maropejson=?";
        db.execSQL(sql, new Object[]{String.valueOf(id_maropejson)});

        mDbHelper.close();

    }



    /**
     * Unlike the private insert, this method takes the database from mDbHelper itself and closes
     * it, so the caller passes no handle.
     */
    private void insertaMarca(final String json, final String Ticket, String accion, final boolean readyexport, String id,
                              String CodDoc,String NumDoc,String CodArt,String NomAne,String IdeAne1,String CodAne,String NumIte,String NumIte1,
                              String IniTur,String FinTur,String Actividad,String ArcBase64)
            throws SQLException {

        ContentValues val = new ContentValues();
        val.put("json", json);
        val.put("accion", accion);
        val.put("Ticket", Ticket);
        val.put("readyexport",readyexport?1:0);
        val.put("isexported", 0);
        val.put("id_tareo", id);
        val.put("CodDoc", CodDoc);
        val.put("NumDoc", NumDoc);
        val.put("CodArt", CodArt);
        val.put("NomAne", NomAne);
        val.put("IdeAne1", IdeAne1);
        val.put("CodAne", CodAne);
        val.put("NumIte", NumIte);
        val.put("NumIte1", NumIte1);
        val.put("IniTur", IniTur);
        val.put("FinTur", FinTur);
        val.put("Actividad", Actividad);
        val.put("ArcBase64", ArcBase64);


        mDbHelper.getDb().insert("maropejson",null,val);
        mDbHelper.close();
    }

    private void insert(final String json, final String Ticket, String accion, final boolean readyexport, SQLiteDatabase db)
            throws SQLException {

            ContentValues val = new ContentValues();
            val.put("json", json);
            val.put("accion", accion);
            val.put("Ticket", Ticket);
            val.put("readyexport",readyexport?1:0);
            val.put("isexported", 0);

            db.insert("maropejson",null,val);
    }

    /**
     * Reads a fixed set of columns; id_tareo, CodAne, NumIte, NumIte1, IniTur, FinTur and
     * Actividad are stored but not mapped back. Ticket is read with getColumnIndex rather than the
     * throwing variant.
     */
    private Marope objectFromCursor(Cursor cursor){
        Marope item = new Marope();
        item.setId_maropejson(cursor.getString(cursor.getColumnIndexOrThrow("id_maropejson")));
        item.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        item.setAccion(cursor.getString(cursor.getColumnIndexOrThrow("accion")));
        item.setTicket(cursor.getString(cursor.getColumnIndex("Ticket")));
        item.setReadyexport(cursor.getInt(cursor.getColumnIndexOrThrow("readyexport")));
        item.setIsexported(cursor.getInt(cursor.getColumnIndexOrThrow("isexported")));
        item.setDesHis(cursor.getString(cursor.getColumnIndexOrThrow("DesHis")));
        item.setMemHis(cursor.getString(cursor.getColumnIndexOrThrow("MemHis")));
        item.setForm(cursor.getString(cursor.getColumnIndexOrThrow("Form")));

        item.setNomAne(cursor.getString(cursor.getColumnIndexOrThrow("NomAne")));
        item.setIdeAne1(cursor.getString(cursor.getColumnIndexOrThrow("IdeAne1")));
        item.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
        item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
        item.setCodArt(cursor.getString(cursor.getColumnIndexOrThrow("CodArt")));
        item.setArcBase64(cursor.getString(cursor.getColumnIndexOrThrow("ArcBase64")));

        return  item;
    }

    /**
     * The readyexport and isexported conditions stop exported rows and rows not yet ready from
     * being removed; an id that fails them deletes nothing.
     */
    public void borrarMarca(String id_maropejson)

    {
        SQLiteDatabase db = mDbHelper.getDb();
        String SQL =" DELETE FROM maropejson where id_maropejson=? and readyexport=1 and isexported=0; ";
        SQLiteStatement STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(id_maropejson));
        STMT.execute();
        mDbHelper.close();


    }

    /**
     * First removes ready, unexported marks that match IdeAne1 and the IniTur/FinTur pair, then
     * removes all TareoTemporal rows for CodAne. CodAne plays no part in the first delete.
     */
    public void borrarMarcaPorIdeAne1(String IdeAne1,String CodAne,String IniTur,String FinTur)

    {
        SQLiteDatabase db = mDbHelper.getDb();
        String SQL =" DELETE FROM maropejson where IdeAne1=? and IniTur=? and FinTur=? and readyexport=1 and isexported=0; ";
        SQLiteStatement STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(IdeAne1));
        STMT.bindString(2, String.valueOf(IniTur));
        STMT.bindString(3, String.valueOf(FinTur));
        STMT.execute();

         SQL =" DELETE FROM TareoTemporal where CodAne=? ";
         STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(CodAne));
        STMT.execute();

        mDbHelper.close();


    }

    /**
     * The inner join keeps only marks whose id_tareo matches a TareoTemporal row. The left join to
     * anexo keeps a mark even when no anexo row matches that row's codane. Only unexported rows of
     * the given ticket are returned.
     */
    public List<Marope> buscarMaropeJSON(String ticket) {

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor cursor = db.rawQuery(" select ma.*,an.NomAne from maropejson ma inner join TareoTemporal ta on ma.id_tareo=ta.id \n" +
                " left join anexo an on ta.codane=an.codane    WHERE ma.isexported = 0 and ma.ticket=? ",new String[]{String.valueOf(ticket)});

        List<Marope> marope = new ArrayList<>();

        while (cursor.moveToNext()) {
            marope.add(objectFromCursor(cursor));
        }

        cursor.close();
        mDbHelper.close();
        return marope;
    }

}
