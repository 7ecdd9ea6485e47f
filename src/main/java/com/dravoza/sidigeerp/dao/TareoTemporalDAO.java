/*
 * Reads and clears the local work-log tables: it counts and lists maropejson rows still pending
 * export (readyexport '1', isexported '0'), counts and empties TareoTemporal, deletes unexported
 * entries, and builds text summaries of what remains to send. Every public method gets the
 * database from mDbHelper, runs its query, closes any cursor and then calls mDbHelper.close(), so
 * no handle is held between calls. Joined rows become Marope objects through objectFromCursor,
 * which needs a column named id, so both lookup queries alias their key as id.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;
import java.util.List;

public class TareoTemporalDAO extends MultiDAO
{
    /**
     * Replaced on every getInstance call that has a context, and stays null until the first such
     * call.
     */
    private static TareoTemporalDAO sInstance = null;
    /**
     * Builds a fresh DAO bound to the session's DB string whenever a context is given; with null
     * it returns the last one built, or null if none was built yet.
     */
    public static TareoTemporalDAO getInstance(Context oContext)
    {
        if (oContext != null) {
            String DB = Sesion.getInstance(oContext).getDB();
            sInstance = new TareoTemporalDAO(oContext, DB);
        }
        return sInstance;
    }
    public TareoTemporalDAO(Context context, String DB)
    {
        super(context, DB);
    }

    /**
     * Returns true when no pending maropejson row exists for this CodAne and shift start and end,
     * so the annex can be added without a duplicate. String.valueOf turns a null argument into the
     * text "null", which is bound as that literal and not as SQL NULL.
     */
    public boolean agregaAnexo(Anexos object, String iniTur, String FinTur)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        String sql = "SELECT COUNT(*) AS total FROM maropejson where "  +
                " CodAne=? and "  +
                " initur=? and "  +
                " fintur=? and " +
                "readyexport='" + "1" + "' and " +
                "isexported='" + "0" + "' " ;

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(object.getCodAne()), String.valueOf(iniTur),
                String.valueOf(FinTur)});
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();
        mDbHelper.close();
        return total==0;
    }

    /**
     * Counts every row in TareoTemporal with no filter; an empty table gives 0.
     */
    public int contarAnexos()
    {
        SQLiteDatabase db = mDbHelper.getDb();
        String sql = "SELECT COUNT(*) AS total FROM TareoTemporal " ;
        Cursor c = db.rawQuery(sql, null);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();
        mDbHelper.close();
        return total;
    }

    /**
     * Counts pending maropejson rows, ready for export but not yet exported, that match all seven
     * document, item and shift keys; a mismatch in any one key excludes the row.
     */
    public int contarMaropeJSON(String CodDoc, String NumDoc, String CodArt, String NumIte, String NumIte1, String IniTur, String FinTur)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        String sql = "SELECT COUNT(*) AS total FROM maropejson where "  +
                "CodDoc=? and "  +
                "NumDoc=? " +
                " and "  +
                "CodArt=? and "  +
                "NumIte=? and "  +
                "NumIte1=? " +
                " and "  +
                "IniTur=? and "  +
                "FinTur=? " +
                " and "  +
                "readyexport='" + "1" + "' and " +
                "isexported='" + "0" + "' " ;

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(CodDoc), String.valueOf(NumDoc), String.valueOf(CodArt),
                String.valueOf(NumIte), String.valueOf(NumIte1), String.valueOf(IniTur), String.valueOf(FinTur)});
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();
        mDbHelper.close();
        return total;
    }

    /**
     * Empties TareoTemporal only; maropejson rows are left as they are.
     */
    public void limpiarTabla()
    {
        SQLiteDatabase db = mDbHelper.getDb();
        db.delete("TareoTemporal", null, null);
        mDbHelper.close();
    }

    /**
     * The two deletes run as separate statements: the maropejson row goes only if its isexported
     * is '0', while every TareoTemporal row for CodAne goes regardless, so an already exported
     * entry keeps its maropejson row but loses its TareoTemporal rows.
     */
    public void borrarAnexo(String CodAne, String id)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        db.execSQL("Delete From maropejson Where isexported='0' and id_maropejson=?", new Object[]{String.valueOf(id)});
        db.execSQL("Delete From TareoTemporal Where CodAne=?", new Object[]{String.valueOf(CodAne)});
        mDbHelper.close();
    }

    public Marope getAnexo(String CodAne)
    {
        Marope anexo = null;
        SQLiteDatabase db = mDbHelper.getDb();
        // Starting from anexo with LEFT JOINs gives a row even when no TareoTemporal or maropejson
        // row matches, and then id and all ma columns are NULL. Only id and ma.* are selected, so
        // objectFromCursor reads CodAne, IdeAne1, NomAne and the other fields from the maropejson
        // columns and throws if one is absent.
        String SQL = " SELECT tareo.id as id,ma.* FROM anexo ane  LEFT JOIN tareotemporal tareo on (ane.CodAne=tareo.CodAne) LEFT JOIN maropejson ma on (ma.id_tareo=tareo.id)  WHERE ane.CodAne=? ";
        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(CodAne)});
        // Only the first joined row is mapped; null is returned when no anexo has this CodAne.
        if (cursor.moveToNext())
            anexo = objectFromCursor(cursor);
        cursor.close();
        mDbHelper.close();
        return anexo;
    }

    public List<Marope> getAnexos(String CodDoc, String NumDoc, String CodArt, String NumIte, String NumIte1, String IniTur, String FinTur)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        List<Marope> anexos = new ArrayList<>();
        // Here the alias tareo stands for maropejson, not TareoTemporal, and its id_maropejson is
        // exposed as id for objectFromCursor. The INNER JOIN drops annexes with no pending
        // maropejson row for these keys, and results are sorted by annex name.
        String SQL = " SELECT tareo.id_maropejson as id,ane.*, tareo.* FROM anexo ane INNER JOIN  maropejson tareo on (ane.IdeAne1=tareo.IdeAne1) " +
                "WHERE tareo.CodDoc=? and tareo.NumDoc=? " +
                "and CodArt=?  and NumIte=? and NumIte1=?  and IniTur=? and FinTur=? " +
                " and readyexport='" + "1" + "' and isexported='" + "0" + "'  " +
                "order by ane.NomAne";
        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(CodDoc), String.valueOf(NumDoc), String.valueOf(CodArt),
                String.valueOf(NumIte), String.valueOf(NumIte1), String.valueOf(IniTur), String.valueOf(FinTur)});
        while (cursor.moveToNext())
            anexos.add(objectFromCursor(cursor));
        cursor.close();
        mDbHelper.close();
        return anexos;
    }

// TOTALES DE PLRELOJ
    public List<String> listarPlReloj()
    {
        List<String> lst = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getDb();
        // COUNT(*) always yields exactly one row, so the loop adds at most one line.
        String SQL = "  select count(*) as total from plreloj where FlkMig=0 ";
        Cursor cursor = db.rawQuery(SQL, null);
        while (cursor.moveToNext()) {
            // A zero count adds nothing, so an empty list means no plreloj rows with FlkMig=0; 5
            // such rows give "Asistencia : 5 registros ".
            if (!cursor.getString(cursor.getColumnIndexOrThrow("total")).equals("0")) {
                String mostrar = "Asistencia";
                mostrar += " : ";
                mostrar += cursor.getString(cursor.getColumnIndexOrThrow("total"));
                mostrar += " registros ";
                lst.add(mostrar);
            }
        }
        cursor.close();
        mDbHelper.close();
        return lst;
    }

    public List<String> listarTareo()
    {
        List<String> lst = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getDb();
        // Gives one row per document and activity label among unexported maropejson rows; for
        // coddoc OT, actividad Riego, shift 07 to 15 and 3 rows the line is "OT : Riego [07:15] :
        // 3 registros ". If any concatenated part is NULL, SQLite's || yields NULL and the Java
        // concatenation then starts the line with "null".
        String SQL = " select count(*) as total, coddoc ,codDoc||' : '||actividad||' ['||IniTur||':'||FinTur||']' as Actividad\n" +
                " from maropejson where isexported=0 group by coddoc,Actividad order by CodDoc, Actividad ";
        Cursor cursor = db.rawQuery(SQL, null);
        while (cursor.moveToNext())
        {
            String mostrar = cursor.getString(cursor.getColumnIndexOrThrow("Actividad"));
            mostrar += " : ";
            mostrar += cursor.getString(cursor.getColumnIndexOrThrow("total"));
            mostrar += " registros ";
            lst.add(mostrar);
        }
        cursor.close();
        mDbHelper.close();
        return lst;
    }

    /**
     * Maps the column set shared by getAnexo and getAnexos; getColumnIndexOrThrow raises
     * IllegalArgumentException if the query lacks any of these names, and NULL columns come back
     * as null strings.
     */
    private Marope objectFromCursor(Cursor cursor)
    {
        Marope item = new Marope();
        item.setId_maropejson(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
        item.setIdeAne1(cursor.getString(cursor.getColumnIndexOrThrow("IdeAne1")));
        item.setNomAne(cursor.getString(cursor.getColumnIndexOrThrow("NomAne")));
        item.setNumIte(cursor.getString(cursor.getColumnIndexOrThrow("NumIte")));
        item.setNumIte1(cursor.getString(cursor.getColumnIndexOrThrow("NumIte1")));
        item.setIniTur(cursor.getString(cursor.getColumnIndexOrThrow("IniTur")));
        item.setFinTur(cursor.getString(cursor.getColumnIndexOrThrow("FinTur")));
        return item;
    }
}
