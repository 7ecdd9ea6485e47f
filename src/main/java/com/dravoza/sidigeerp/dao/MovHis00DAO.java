/*
 * Reads and writes rows of the MovHis00 table in the SQLite database chosen by the session, and
 * maps them to and from Movhis00 beans. Two integer flags carry the sync state. Rows with FlkMig=0
 * are listed by getAllExp until setExportado or setActualizado set it to 1. updateStatus and
 * updateOtrosDatos set FlkUpd=1, so getAllUpd lists those rows until setActualizado clears it.
 * Most lookups and updates address one row by CodEmp, CodDoc, NumDoc and FecHis together; each
 * method that fetches the database from mDbHelper closes the helper before returning, while
 * insert(Movhis00, SQLiteDatabase) and insertAdj work inside a database and transaction the caller
 * owns.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MovHis00DAO extends MultiDAO {

    /**
     * Last instance built by getInstance; it is replaced on every call that passes a non-null
     * context.
     */
    private static MovHis00DAO sInstance;

    /**
     * Builds a fresh DAO on each call with a non-null context, bound to the database name the
     * session reports at that moment, so a change of session database takes effect on the next
     * call. With a null context it returns the previous instance, which is null if none was ever
     * built.
     */
    public static MovHis00DAO getInstance(Context context) {

        if (context != null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new MovHis00DAO(context, DB);
        }
        return sInstance;
    }

    public MovHis00DAO(Context context, String DB) {
        super(context,DB);
    }

    /**
     * Lists rows not yet exported (FlkMig=0), oldest FecHis first, each fully mapped by
     * objectFromCursor including the attachment blob.
     */
    public ArrayList<Movhis00> getAllExp() {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("Select * From Movhis00 Where FlkMig=0 Order by FecHis Asc;", null);
        Movhis00 item;
        ArrayList<Movhis00> lista = new ArrayList();
        while (cursor.moveToNext()) {
            item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Deletes every row matching the document code, number and exact start and end dates; all four
     * values are bound as strings and none of them is optional.
     */
    public void borrarMovHis00(String CodDoc,String NumDoc,String fecIni,String fecFin){
        SQLiteDatabase db = mDbHelper.getDb();
        String SQL="Delete From Movhis00 where codDoc=? and numdoc=? and FecIniPro=? and FecFinPro=?";
        SQLiteStatement STMT=db.compileStatement(SQL);
        STMT.bindAllArgsAsStrings(new String[]{CodDoc, NumDoc, fecIni, fecFin});
        STMT.execute();
        mDbHelper.close();
    }

    /**
     * Lists rows filtered by document code and a date window, where a null argument drops that
     * filter and all nulls return every row. The start bound is inclusive (FecIniPro>=fecIni) and
     * the end bound exclusive (FecFinPro<fecFin), compared by SQLite on the stored values.
     */
    public ArrayList<Movhis00> getAll(String sCodDoc, String fecIni, String fecFin) {
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        query.append("Select * From Movhis00 ");
        if (sCodDoc != null) {
            where.append(" And CodDoc=?");
            args.add(sCodDoc);
        }

        if (fecIni != null) {
            where.append(" And FecIniPro>=?");
            args.add(fecIni);
        }

        if (fecFin != null) {
            where.append(" And FecFinPro<?");
            args.add(fecFin);
        }

        // Each filter was appended with a leading " And", which is four characters, so
        // substring(4) drops the first one; e.g. with only fecIni set, " And FecIniPro>=?" becomes
        // " FecIniPro>=?" and the query ends in "Where  FecIniPro>=?" with args [fecIni]. An empty
        // builder means no Where clause at all.
        if (where.length() > 0) {
            query.append(" Where " + where.substring(4));
        }

        // Placeholders and args were appended in the same order, which keeps each value aligned
        // with its condition.
        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        Movhis00 item;
        ArrayList<Movhis00> lista = new ArrayList();
        while (cursor.moveToNext()) {
            item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Same optional-filter query as getAll but with the bound types swapped: FecIniPro must be
     * strictly after fecIni and FecFinPro at or before fecFin. It returns the matching rows rather
     * than a boolean, so an empty list means no match.
     */
    public ArrayList<Movhis00> exist(String sCodDoc, String fecIni, String fecFin) {
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        query.append("Select * From Movhis00 ");
        if (sCodDoc != null) {
            where.append(" And CodDoc=?");
            args.add(sCodDoc);
        }

        if (fecIni != null) {
            where.append(" And FecIniPro>?");
            args.add(fecIni);
        }

        if (fecFin != null) {
            where.append(" And FecFinPro<=?");
            args.add(fecFin);
        }

        if (where.length() > 0) {
            query.append(" Where " + where.substring(4));
        }

        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        Movhis00 item;
        ArrayList<Movhis00> lista = new ArrayList();
        while (cursor.moveToNext()) {
            item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Lists rows flagged as locally changed (FlkUpd=1), oldest FecHis first; setActualizado clears
     * the flag.
     */
    public ArrayList<Movhis00> getAllUpd() {
        Cursor cursor = mDbHelper.getDb().rawQuery("Select * From Movhis00 Where FlkUpd=1 Order by FecHis Asc;", null);
        Movhis00 item;
        ArrayList<Movhis00> lista = new ArrayList();
        while (cursor.moveToNext()) {
            item = objectFromCursor(cursor);

            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Fetches one row by the four-part key, mapping only the task fields (no Sello, FecCrea, Mod2,
     * MemHis, FlkMig or blob). Returns null when nothing matches; if several rows match, the loop
     * overwrites item each time, so the last row read wins.
     */
    public Movhis00 getTarea(String codEmp, String codDoc, String numDoc, String fecHis) {
        SQLiteDatabase db = mDbHelper.getDb();
        Movhis00 item = null;
        Cursor cursor = db.rawQuery("Select * From MovHis00  Where CodEmp=? And  CodDoc = ? And NumDoc = ? And FecHis = ?", new String[]{codEmp, codDoc, numDoc, fecHis});
        while (cursor.moveToNext()) {
            item = new Movhis00();

            item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
            item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
            item.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
            item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
            item.setNumIte(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")));
            item.setFecHis(cursor.getString(cursor.getColumnIndexOrThrow("FecHis")));
            item.setDesHis(cursor.getString(cursor.getColumnIndexOrThrow("DesHis")));
            item.setFecIniPro(cursor.getString(cursor.getColumnIndexOrThrow("FecIniPro")));
            item.setFecFinPro(cursor.getString(cursor.getColumnIndexOrThrow("FecFinPro")));
            item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            item.setCodRes(cursor.getString(cursor.getColumnIndexOrThrow("CodRes")));
            item.setNumLoc(cursor.getInt(cursor.getColumnIndexOrThrow("NumLoc")));
            item.setGeoLat(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLat")));
            item.setGeoLon(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLon")));
            item.setxTipPri(cursor.getString(cursor.getColumnIndexOrThrow("xTipPri")));
            item.setxTipEst(cursor.getString(cursor.getColumnIndexOrThrow("xTipEst")));
            item.setPorAva(cursor.getInt(cursor.getColumnIndexOrThrow("PorAva")));
            item.setxTipEstDet(cursor.getString(cursor.getColumnIndexOrThrow("xTipEstDet")));
        }

        cursor.close();
        mDbHelper.close();
        return item;
    }

    /**
     * Loads tasks for one CodEmp, CodDoc, TipEve and CodRes within the date window, joined to
     * their Locales record and optionally filtered by local name. When config is given, its
     * MaeTabDet entries read with filter "A" can replace the BackColor and ForeColor expressions
     * and add an Order By clause.
     */
    public ArrayList<Movhis00> getTareas(String codEmp, String codDoc, String tipEve, String FecIniPro, String FecFinPro, String codRes, String nomLoc, String config) {
        String backColor = null;
        String foreColor = null;
        String orderBy = "";

        if (config != null) {
            List<Maetabdet> lista = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(config, "A");

            if (lista != null) {
                for (Maetabdet item : lista) {
                    // Item codes are trimmed and upper-cased before matching, so " orden " selects
                    // the ORDEN case; unknown codes are ignored, and a repeated code keeps the
                    // last Param1 seen.
                    switch (item.getCodIte().trim().toUpperCase()) {
                        case "BACKCOLOR":
                            backColor = item.getParam1();
                            break;
                        case "FORECOLOR":
                            foreColor = item.getParam1();
                            break;
                        case "ORDEN":
                            orderBy = " Order By " + item.getParam1();
                            break;
                    }
                }
            }
        }

        // Param1 text from the configuration is inserted into the SQL as an expression, not bound,
        // so it has to be valid SQL over the aliases Mh, Lc and Mtd. Without an override the
        // colors come from the MaeTabDet row whose CodTab is XTIPESTRUT and whose CodIte equals
        // the row's XTipEst. Both derived tables sum TotDoc per referenced document and CodAne and
        // skip xEstDoc 'A': Doc keeps documents configured as 'OP', DocC keeps 'CRED' payment.
        // IfNull turns a missing match into 0, and the Inner Join drops rows with no matching
        // Locales entry.
        String query = "Select Mh.*, "
            + (backColor != null ? backColor : "Mtd.BackColor") + " BackColor, "
            + (foreColor != null ? foreColor : "Mtd.ForeColor") + " ForeColor, "

            // Obteniendo Valor de pedidos realizados por cada Cliente para dicho Vendedor
            + "IfNull(Doc.Total,0) Total, "
            + "IfNull(DocC.Total,0) TotalCre "
            + "From MovHis00 Mh "
            + "Inner Join Locales Lc On Lc.CodAne=Mh.CodAne And Lc.NumLoc=Mh.NumLoc "
            + "Left Join MaeTabDet Mtd On "
            + "Mtd.CodTab = 'XTIPESTRUT' And "
            + "Mtd.CodFil='A' And "
            + "Mtd.CodIte=Mh.XTipEst "

            + "Left Join (Select Mc.TipTr1 CodDoc, Mc.NumRf1 NumDoc, Mc.CodAne, Sum(Mc.TotDoc) Total "
            + " From MovCab Mc "
            + " Inner Join CfgDoc00 Cfg On Cfg.CodEmp='E1' "
            + " And Cfg.CodDoc=Mc.CodDoc And Cfg.xTipDoc In ('OP') "
            + " And Mc.FecDoc > ? "
            + " And Mc.FecDoc < ? "
            + " And Mc.xEstDoc!='A' "
            + " Group By Mc.TipTr1, Mc.NumRf1, Mc.CodAne) Doc On Doc.CodDoc=Mh.CodDoc "
            + " And Doc.NumDoc=Mh.NumDoc "
            + " And Doc.CodAne=Mh.CodAne "

            + "Left Join (Select Mc.TipTr1 CodDoc, Mc.NumRf1 NumDoc, Mc.CodAne, Sum(Mc.TotDoc) Total "
            + " From MovCab Mc "
            + " Inner Join CfgDoc00 Cfg On Cfg.CodEmp='E1' "
            + " And Cfg.CodDoc=Mc.CodDoc "
            + " And Mc.xConPag In ('CRED') "
            + " And Mc.FecDoc > ? "
            + " And Mc.FecDoc < ? "
            + " And Mc.xEstDoc!='A' "
            + " Group By Mc.TipTr1, Mc.NumRf1, Mc.CodAne) DocC On DocC.CodDoc=Mh.CodDoc "
            + " And DocC.NumDoc=Mh.NumDoc "
            + " And DocC.CodAne=Mh.CodAne "
            + "Where Mh.CodEmp=? "
            + "And  Mh.CodDoc = ? "
            + "And Mh.TipEve = ? "
            + "And Mh.CodRes = ? "
            + "And Mh.FecIniPro > ? "
            + "And Mh.FecFinPro < ?"
            ;

        // Args follow the ten placeholders in order: the date window for Doc, the same window for
        // DocC, then CodEmp, CodDoc, TipEve, CodRes and the window for Mh, with every date bound
        // exclusive. Any reordering of the query text needs the same change here.
        List<String> args = new ArrayList<>();
        args.add(FecIniPro);
        args.add(FecFinPro);
        args.add(FecIniPro);
        args.add(FecFinPro);
        args.add(codEmp);
        args.add(codDoc);
        args.add(tipEve);
        args.add(codRes);
        args.add(FecIniPro);
        args.add(FecFinPro);

        // The local name filter is bound as a parameter
        if (nomLoc != null && !nomLoc.isEmpty()) {
            // Appended after the Where clause but before orderBy, because Order By must close the
            // statement; e.g. nomLoc "sur" binds "%sur%", a substring match anywhere in NomLoc.
            query += " And Lc.NomLoc Like ?";
            args.add("%" + nomLoc + "%");
        }
        query += orderBy;

        ArrayList<Movhis00> lstTareas = new ArrayList();
        Cursor cursor = mDbHelper.getDb().rawQuery(query, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            Movhis00 tarea = new Movhis00();

            tarea.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
            tarea.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
            tarea.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
            tarea.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
            tarea.setNumIte(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")));
            tarea.setFecHis(cursor.getString(cursor.getColumnIndexOrThrow("FecHis")));
            tarea.setDesHis(cursor.getString(cursor.getColumnIndexOrThrow("DesHis")));
            tarea.setFecIniPro(cursor.getString(cursor.getColumnIndexOrThrow("FecIniPro")));
            tarea.setFecFinPro(cursor.getString(cursor.getColumnIndexOrThrow("FecFinPro")));
            tarea.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            tarea.setCodRes(cursor.getString(cursor.getColumnIndexOrThrow("CodRes")));
            tarea.setNumLoc(cursor.getInt(cursor.getColumnIndexOrThrow("NumLoc")));
            tarea.setGeoLat(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLat")));
            tarea.setGeoLon(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLon")));
            tarea.setxTipPri(cursor.getString(cursor.getColumnIndexOrThrow("xTipPri")));
            tarea.setxTipEst(cursor.getString(cursor.getColumnIndexOrThrow("xTipEst")));
            tarea.setPorAva(cursor.getInt(cursor.getColumnIndexOrThrow("PorAva")));
            tarea.setxTipEstDet(cursor.getString(cursor.getColumnIndexOrThrow("xTipEstDet")));
            tarea.setBackColor(cursor.getString(cursor.getColumnIndexOrThrow("BackColor")));
            tarea.setForeColor(cursor.getString(cursor.getColumnIndexOrThrow("ForeColor")));
            tarea.setNum1(cursor.getDouble(cursor.getColumnIndexOrThrow("Num1")));

            lstTareas.add(tarea);
        }

        cursor.close();
        mDbHelper.close();
        return lstTareas;
    }

    /**
     * Sets both status codes and raises FlkUpd on the keyed row inside a transaction. Returns true
     * whenever execSQL did not throw, even if no row matched. Any exception leaves the transaction
     * unmarked, so endTransaction rolls it back and the method returns false; only
     * java.sql.SQLException has its message printed.
     */
    public boolean updateStatus(String codEmp, String codDoc, String numDoc, String fecHis, String xTipEst, String xTipEstDet) {
        SQLiteDatabase db = mDbHelper.getDb();
        boolean res;
        db.beginTransaction();

        try {
            String sql = "Update MovHis00 Set xTipEst=?, xTipEstDet=?, FlkUpd=1 Where CodEmp=? And CodDoc=? And NumDoc=? And FecHis=?";
            SqlDML(sql, new Object[]{xTipEst, xTipEstDet, codEmp, codDoc, numDoc, fecHis}, db);
            db.setTransactionSuccessful();
            res = true;
        } catch (SQLException ex) {
            res = false;
            System.out.println(ex.getMessage());
        } catch (Throwable e) {
            res = false;
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }

        return res;
    }

    private void SqlDML(String sql, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql);
    }

    /**
     * Runs a bound DML statement on the caller's database; the declared SQLException lets
     * updateStatus keep its separate catch for that type.
     */
    private void SqlDML(String sql, Object[] bindArgs, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql, bindArgs);
    }

    /**
     * Returns column 0 of every row, ordered by CodEmp; which field that is depends on the table's
     * column order.
     */
    public List<String> getAllString() {
        List<String> arraylist = new ArrayList<>();
        Cursor c = mDbHelper.getDb().rawQuery("SELECT * FROM movhis00 order by CodEmp", null);
        while (c.moveToNext()) {
            arraylist.add(c.getString(0));
        }
        c.close();
        mDbHelper.close();
        return arraylist;
    }

    /**
     * Returns the first row with this CodEmp, or null; with several matches, whichever row SQLite
     * yields first is used, since the query has no Order By.
     */
    public Movhis00 getMovxCodigo(String codEmp) {
        Movhis00 oUsuario = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM movhis00 where CodEmp = ?", new String[]{codEmp});
        if (cursor.moveToNext()) {
            oUsuario = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oUsuario;
    }

    /**
     * Looks up one row where CodDoc equals Param1 and TipEve equals Param1 followed by Param2,
     * e.g. Param1 "AB" and Param2 "7" give TipEve "AB7". CodRes and both dates must match exactly,
     * and the first match or null is returned.
     */
    public Movhis00 getMovCodigo(String Param1, String Param2, String FecIniPro, String FecFinPro, String CodRes) {
        Movhis00 oOpcion = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM movhis00 where CodDoc = ? and TipEve = ? and CodRes = ? and FecIniPro = ? and FecFinPro = ?", new String[]{Param1, Param1 + "" + Param2, CodRes, FecIniPro, FecFinPro});
        if (cursor.moveToNext()) {
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    /**
     * Uses the session's getMovUsuario value as the CodEmp key for getMovxCodigo, so it returns
     * null when no row carries that value.
     */
    public Movhis00 getMovUsuario() {
        String CodEmp = Sesion.getInstance(getContext()).getMovUsuario();
        Movhis00 oUsuario = getMovxCodigo(CodEmp);

        return oUsuario;
    }

    /**
     * Inserts all items in one transaction: the first failure skips setTransactionSuccessful, so
     * endTransaction rolls back every insert from this call. The rethrown SQLException carries no
     * message or cause, and an empty list commits nothing.
     */
    public void insert(ArrayList<Movhis00> lista) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            for (Movhis00 item : lista) {
                insert(item, db);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Single-row form of the batch insert, with the same rollback and rethrow behaviour.
     */
    public void insert(Movhis00 object) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            insert(object, db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Maps bean fields to columns and inserts on the given database without beginning or ending a
     * transaction, leaving commit and closing to the caller. FlkMig is stored as 1 or 0 from
     * isFlkMig, while ArcBase64 and FlkUpd are not written. SQLiteDatabase.insert returns -1 on
     * error, which is turned into SQLException here so the caller's transaction aborts.
     */
    public long insert(Movhis00 object, SQLiteDatabase db) throws SQLException {
        long id;
        ContentValues val = new ContentValues();

        val.put("CodEmp", object.getCodEmp());

        val.put("Sello", object.getSello());
        val.put("FecCrea", object.getFecCrea());
        val.put("Mod2", object.getMod2());

        val.put("CodDoc", object.getCodDoc());
        val.put("NumDoc", object.getNumDoc());
        val.put("TipEve", object.getTipEve());
        val.put("NumIte", object.getNumIte());
        val.put("FecHis", object.getFecHis());
        val.put("DesHis", object.getDesHis());
        val.put("FecIniPro", object.getFecIniPro());
        val.put("FecFinPro", object.getFecFinPro());
        val.put("CodAne", object.getCodAne());
        val.put("CodRes", object.getCodRes());
        val.put("NumLoc", object.getNumLoc());
        val.put("GeoLat", object.getGeoLat() != null ? object.getGeoLat() : null);
        val.put("GeoLon", object.getGeoLon() != null ? object.getGeoLon() : null);
        val.put("xTipPri", object.getxTipPri());
        val.put("xTipEst", object.getxTipEst());
        val.put("xTipEstDet", object.getxTipEstDet());
        val.put("PorAva", object.getPorAva());
        val.put("MemHis", object.getMemHis());
        val.put("FlkMig", object.isFlkMig() ? 1 : 0);

        id = db.insert("MovHis00", null, val);
        if (id == -1) throw new SQLException();

        return id;
    }

    /**
     * Inserts a row from a JSON object plus raw attachment bytes, using the caller's database and
     * transaction. Every field is read with getString, so a missing key raises JSONException,
     * rethrown as SQLException before any insert runs. FlkMig is forced to 0, so the new row is
     * listed by getAllExp until it is marked exported.
     */
    public long insertAdj(JSONObject object, byte[] decodedString, SQLiteDatabase db) throws SQLException {
        long id;
        ContentValues val = new ContentValues();

        try {
            val.put("CodEmp", object.getString("CodEmp"));
            val.put("Sello", object.getString("Sello"));
            val.put("FecCrea", object.getString("FecCrea"));
            val.put("FecHis", object.getString("FecHis"));
            val.put("FecIniPro", object.getString("FecIniPro"));
            val.put("FecFinPro", object.getString("FecFinPro"));
            val.put("Mod2", object.getString("Mod2"));
            val.put("CodDoc", object.getString("CodDoc"));
            val.put("NumDoc", object.getString("NumDoc"));
            val.put("TipEve", object.getString("TipEve"));
            val.put("NumIte", object.getString("NumIte"));
            val.put("DesHis", object.getString("DesHis"));
            val.put("CodAne", object.getString("CodAne"));
            val.put("CodRes", object.getString("CodRes"));
            val.put("NumLoc", object.getString("NumLoc"));
            val.put("GeoLat", object.getString("GeoLat"));
            val.put("GeoLon", object.getString("GeoLon"));
            val.put("xTipPri", object.getString("xTipPri"));
            val.put("xTipEst", object.getString("xTipEst"));
            val.put("xTipEstDet", object.getString("xTipEstDet"));
            val.put("PorAva", object.getString("PorAva"));
            val.put("MemHis", object.getString("MemHis"));
            val.put("FlkMig", 0);
            val.put("ArcBase64", decodedString);
        } catch (JSONException e) {
            throw new SQLException();
        }

        id = db.insert("MovHis00", null, val);
        if (id == -1) throw new SQLException();

        return id;
    }

    /**
     * Maps every column, including FlkMig as a boolean (any value above 0 is true) and the
     * ArcBase64 blob. Each name must be present in the cursor or getColumnIndexOrThrow throws,
     * which is why it is used only with the Select * queries on MovHis00.
     */
    private Movhis00 objectFromCursor(Cursor cursor) {
        Movhis00 item = new Movhis00();

        item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
        item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
        item.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
        item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
        item.setNumIte(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")));
        item.setFecCrea(cursor.getString(cursor.getColumnIndexOrThrow("FecCrea")));
        item.setMod2(cursor.getString(cursor.getColumnIndexOrThrow("Mod2")));
        item.setSello(cursor.getInt(cursor.getColumnIndexOrThrow("Sello")));
        item.setFecHis(cursor.getString(cursor.getColumnIndexOrThrow("FecHis")));
        item.setDesHis(cursor.getString(cursor.getColumnIndexOrThrow("DesHis")));
        item.setMemHis(cursor.getString(cursor.getColumnIndexOrThrow("MemHis")));
        item.setFecIniPro(cursor.getString(cursor.getColumnIndexOrThrow("FecIniPro")));
        item.setFecFinPro(cursor.getString(cursor.getColumnIndexOrThrow("FecFinPro")));
        item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
        item.setCodRes(cursor.getString(cursor.getColumnIndexOrThrow("CodRes")));
        item.setNumLoc(cursor.getInt(cursor.getColumnIndexOrThrow("NumLoc")));
        item.setGeoLat(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLat")));
        item.setGeoLon(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLon")));
        item.setxTipPri(cursor.getString(cursor.getColumnIndexOrThrow("xTipPri")));
        item.setxTipEst(cursor.getString(cursor.getColumnIndexOrThrow("xTipEst")));
        item.setxTipEstDet(cursor.getString(cursor.getColumnIndexOrThrow("xTipEstDet")));
        item.setPorAva(cursor.getInt(cursor.getColumnIndexOrThrow("PorAva")));
        item.setFlkMig(cursor.getInt(cursor.getColumnIndexOrThrow("FlkMig")) > 0);

        item.setArcBase64(cursor.getBlob(cursor.getColumnIndexOrThrow("ArcBase64")));

        return item;
    }

    /**
     * Marks the keyed row as exported (FlkMig=1), which removes it from getAllExp and leaves
     * FlkUpd unchanged. Any exception becomes a SQLException and the update is rolled back;
     * matching no row is not treated as an error.
     */
    public void setExportado(String codEmp, String codDoc, String numDoc, String fecHis) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            ContentValues valores = new ContentValues();
            valores.put("FlkMig", 1);

            db.update("MovHis00", valores, "CodEmp=? And CodDoc=? And NumDoc=? And FecHis=?", new String[]{codEmp, codDoc, numDoc, fecHis});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Marks the keyed row as exported and in sync at once: FlkMig=1 and FlkUpd=0 take it out of
     * both getAllExp and getAllUpd in a single update.
     */
    public void setActualizado(String codEmp, String codDoc, String numDoc, String fecHis) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            ContentValues valores = new ContentValues();
            valores.put("FlkMig", 1);
            valores.put("FlkUpd", 0);

            db.update("MovHis00", valores, "CodEmp=? And CodDoc=? And NumDoc=? And FecHis=?", new String[]{codEmp, codDoc, numDoc, fecHis});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Changes only the status codes passed as non-null, e.g. xTipEst "P" with xTipEstDet null
     * keeps the stored detail. FlkUpd is always set to 1, so getAllUpd picks up the row even when
     * both codes are null.
     */
    public void updateOtrosDatos(String codEmp, String codDoc, String numDoc, String fecHis, String xTipEst, String xTipEstDet) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            ContentValues valores = new ContentValues();
            if (xTipEst != null) valores.put("xTipEst", xTipEst);
            if (xTipEstDet != null) valores.put("xTipEstDet", xTipEstDet);

            valores.put("FlkUpd", 1);
            db.update("MovHis00", valores, "CodEmp=? And CodDoc=? And NumDoc=? And FecHis=?", new String[]{codEmp, codDoc, numDoc, fecHis});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }
}
