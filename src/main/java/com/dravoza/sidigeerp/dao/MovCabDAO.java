/*
 * Reads and writes document header rows in the MovCab table of the database named by the current
 * session, joining each header to its Anexo record for display names. The read methods getCab,
 * getAllExp, getAll and getAll2 build a filtered SQL query, run it, and map each row through
 * objectFromCursor into a MovCab bean. The write methods come in two kinds: Insert(MovCab),
 * setFlkEnv and updateField open their own transaction and close the helper when done, while
 * Insert, InsertOS, InsertPPS and borrar with an SQLiteDatabase argument leave the transaction and
 * closing to the caller. The FlkMig, FlkEnv and xEstDoc columns decide which headers the
 * pending-export queries return.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class MovCabDAO extends MultiDAO {

    /**
     * Holds the last instance built by getInstance; it is replaced on every call that passes a
     * non-null context.
     */
    private static MovCabDAO sInstance;

    /**
     * Each call with a context builds a new DAO bound to the database name stored in the session,
     * so a change of session database takes effect on the next call. With a null context it
     * returns the previous instance, which is null if no instance was ever built.
     */
    public static MovCabDAO getInstance(Context context){
        if(context!=null){
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new MovCabDAO(context, DB);
        }
        return sInstance;
    }

    /**
     * The database name is handed to MultiDAO, which supplies the mDbHelper used by every method
     * here.
     */
    public MovCabDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Returns the first row of getAll for this document code and number. Rows are ordered by
     * FecDoc descending, so with duplicates the most recent one wins. Returns null when nothing
     * matches.
     */
    public MovCab getCab(String codDoc, String numDoc){
        ArrayList<MovCab> lstDocs = this.getAll(codDoc, numDoc, null, null, false);
        if(lstDocs.size()>0){
            return lstDocs.get(0);
        }
        return null;
    }

    /**
     * Lists every header still pending export: FlkMig and FlkEnv both 0 and xEstDoc other than
     * 'A', newest first.
     */
    public ArrayList<MovCab> getAllExp(){
        return getAll(null, null, null, null, true);
    }

    public ArrayList<MovCab> getAllExp(String sCodDoc){
        return getAll(sCodDoc, null, null,null, true);
    }
    /**
     * With penExp false this returns all headers of the given document code, exported or not.
     */
    public ArrayList<MovCab> getAllExp(String sCodDoc, boolean penExp){
        return getAll(sCodDoc, null, null,null, penExp);
    }

    /**
     * Each non-null filter appends " And <condition>" to the where builder and pushes its value
     * into args in the same order, so placeholders and arguments stay aligned. The date range is
     * half-open: fecIni is inclusive and fecFin exclusive, both compared against FecDoc as given.
     * The inner join drops headers whose CodAne has no Anexo row.
     */
    public ArrayList<MovCab> getAll(String codDoc, String numDoc, String fecIni, String fecFin, boolean penExp){
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        query.append("Select Mc.*, An.NomAne From MovCab Mc "
                +"Inner Join  Anexo An On An.CodAne=Mc.CodAne");

        if(codDoc!=null) {
            where.append(" And Mc.CodDoc=?");
            args.add(codDoc);
        }
        if(numDoc!=null) {
            where.append(" And Mc.NumDoc=?");
            args.add(numDoc);
        }
        if(fecIni!=null) {
            where.append(" And Mc.FecDoc>=?");
            args.add(fecIni);
        }
        if(fecFin!=null) {
            where.append(" And Mc.FecDoc<?");
            args.add(fecFin);
        }
        if(penExp)
            where.append(" And FlkMig=0 And FlkEnv=0 And Mc.xEstDoc!='A'");

        // substring(4) strips the leading " And" from the first condition. For example, with only
        // codDoc = "FAC", where is " And Mc.CodDoc=?" and the query ends in " Where  Mc.CodDoc=?"
        // with args ["FAC"]. With no filters at all, no Where clause is added.
        if (where.length()>0) query.append(" Where "+where.substring(4));
        query.append(" Order by Mc.FecDoc Desc");

        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        ArrayList<MovCab> lista = new ArrayList<>();
        // Besides the shared columns, this query's rows also fill refInt02, numRea and PesTot.
        // getColumnIndexOrThrow throws if the MovCab table lacks any of them.
        while (cursor.moveToNext()) {
            MovCab item = objectFromCursor(cursor);
            item.setRefint02(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("refInt02"))));
            item.setNumrea(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("numRea"))));
            item.setPesTot(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("PesTot"))));
            lista.add(item);
        }
        // The cursor is fully read before the helper is closed, so the returned beans do not
        // depend on the open database.
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Works like getAll but also joins Anexo a second time on CodRes, exposing that name as
     * AnNomAne. Because both joins are inner joins, a header whose CodRes has no Anexo row is left
     * out entirely. The WHERE building, argument order and " And" stripping are the same as in
     * getAll.
     */
    public ArrayList<MovCab> getAll2(String codDoc, String numDoc, String fecIni, String fecFin, boolean penExp){
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        query.append("Select Mc.*, An.NomAne, Ares.NomAne AnNomAne From MovCab Mc "
                +"Inner Join  Anexo An On An.CodAne=Mc.CodAne");
        query.append(" Inner Join  Anexo ares On ares.CodAne=Mc.CodRes");

        if(codDoc!=null) {
            where.append(" And Mc.CodDoc=?");
            args.add(codDoc);
        }
        if(numDoc!=null) {
            where.append(" And Mc.NumDoc=?");
            args.add(numDoc);
        }
        if(fecIni!=null) {
            where.append(" And Mc.FecDoc>=?");
            args.add(fecIni);
        }
        if(fecFin!=null) {
            where.append(" And Mc.FecDoc<?");
            args.add(fecFin);
        }
        if(penExp)
            where.append(" And FlkMig=0 And FlkEnv=0 And Mc.xEstDoc!='A'");

        if (where.length()>0) query.append(" Where "+where.substring(4));
        query.append(" Order by Mc.FecDoc Desc");

        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        ArrayList<MovCab> lista = new ArrayList<>();
        // This variant fills the CodRes name and textnV01 instead of the refInt02, numRea and
        // PesTot columns that getAll reads.
        while (cursor.moveToNext()) {
            MovCab item = objectFromCursor(cursor);
            item.setNomAneRes(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("AnNomAne"))));
            item.setTextnV01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("textnV01"))));
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Maps the columns common to both queries into a new MovCab. Every lookup uses
     * getColumnIndexOrThrow, so any query passed here must return all of these columns, NomAne
     * included. That is why both callers select Mc.* joined with Anexo. Numeric columns are read
     * with getDouble or getInt and passed through BOUtil.null2blank like the strings.
     */
    private MovCab objectFromCursor(Cursor cursor) {
        MovCab item = new MovCab();

        item.setCodDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc"))));
        item.setNumDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc"))));
        item.setFecDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("FecDoc"))));
        item.setFecEnt(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("FecEnt"))));
        item.setFecVen(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("FecVen"))));
        item.setFecIni(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("FecIni"))));
        item.setxConPag(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xConPag"))));
        item.setCodAne(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodAne"))));
        item.setxTipMon(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipMon"))));
        item.setSubTot(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("SubTot"))));
        item.setTotImp1(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("TotImp1"))));
        item.setTotImp2(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("TotImp2"))));
        item.setSalDoc(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("SalDoc"))));
        item.setTotDoc(BOUtil.null2blank(cursor.getDouble(cursor.getColumnIndexOrThrow("TotDoc"))));
        item.setColorEstado(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("ColorEstado"))));
        item.setnV01(BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("nV01"))));
        // FlkMig and FlkEnv are stored as integers; any value above 0 becomes true, so 1 means set
        // and 0 means clear.
        item.setFlkMig((BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("FlkMig")))>0));
        item.setFlkEnv((BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("FlkEnv")))>0));
        item.setNomAne(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NomAne"))));
        item.setxEstDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xEstDoc"))));
        item.setTipTr1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("TipTr1"))));
        item.setNumRf1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumRf1"))));
        item.setNumLoc(BOUtil.null2blank(cursor.getInt(cursor.getColumnIndexOrThrow("NumLoc"))));
        item.setDirAne(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("DirAne"))));
        item.setCodAne03(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodAne03"))));
        item.setCodAne04(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodAne04"))));



        // The nested Anexos object gets only its CodAne, copied from the same column as the
        // header's CodAne; no other Anexo fields are filled here.
        item.setAnexo(new Anexos());
        item.getAnexo().setCodAne(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodAne"))));

        item.setV01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("V01"))));
        item.setV02(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("V02"))));
        item.setV03(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("V03"))));
        item.setV04(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("V04"))));
        item.setRefint(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("refInt"))));
        item.setComMem(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("commen"))));
        item.setNumEnt01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("numEnt01"))));
        item.setNumEnt02(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("numEnt02"))));
        item.setCodAne02(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodAne02"))));

        item.setCodRes(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodRes"))));
        item.setCodRes2(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodRes2"))));
        item.setLugent(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("lugEnt"))));
        item.setLugrec(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("lugRec"))));
        return item;
    }

    /**
     * Marks one document, keyed by CodDoc and NumDoc, with FlkEnv = 1. After this, the row no
     * longer matches the pending-export filter used by getAllExp. Any failure is rethrown as a
     * java.sql.SQLException without the original cause. The finally block ends the transaction,
     * rolling it back if setTransactionSuccessful was not reached, and then closes the helper.
     */
    public void setFlkEnv(String CodDoc, String NumDoc) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put("FlkEnv", 1);
            db.update("MovCab", valores, "CodDoc=? And NumDoc=?", new String[]{CodDoc, NumDoc});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }


    /**
     * Runs the caller-managed Insert inside its own transaction. Only SQLException is caught and
     * rethrown. Any other exception still passes through finally, which ends the transaction
     * without marking it successful, so the row is rolled back.
     */
    public void Insert(MovCab object) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            Insert(object, db);
            db.setTransactionSuccessful();
        }catch(SQLException e){
            throw new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }


    /**
     * Deletes the header matching all three keys and then every movdet row with the same CodDoc
     * and NumDoc. The detail delete does not use CodAne, so it removes those details even when no
     * header matched. It uses the caller's database and opens no transaction, so wrap it in one if
     * both deletes must succeed or fail together.
     */
    public void borrar(String sCodAne, String sCodDoc, String sNumDoc, SQLiteDatabase db){

        db.execSQL("Delete From movcab Where CodAne=? and CodDoc=? And NumDoc=? ", new Object[]{sCodAne, sCodDoc, sNumDoc});
        db.execSQL("Delete From movdet Where CodDoc=? And NumDoc=? ", new Object[]{sCodDoc, sNumDoc});

    }

    /**
     * Writes the base header columns only, with FlkMig forced to "0"; FlkEnv is not set here. The
     * row id from SQLiteDatabase.insert is returned, and -1, which insert returns on failure, is
     * turned into an SQLException. The caller owns the transaction and the database.
     */
    public long Insert(MovCab object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        Date date = new Date();
        date.getTime();
        val.put("CodDoc", BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc", BOUtil.null2blank(object.getNumDoc()));
        val.put("FecDoc", BOUtil.null2blank(object.getFecDoc()));
        val.put("FecEnt", BOUtil.null2blank(object.getFecEnt()));
        val.put("FecIni", BOUtil.null2blank(object.getFecIni()));
        val.put("FecVen", BOUtil.null2blank(object.getFecVen()));
        val.put("xConPag", BOUtil.null2blank(object.getxConPag()));
        val.put("CodAne", BOUtil.null2blank(object.getCodAne()));
        val.put("xTipMon", BOUtil.null2blank(object.getxTipMon()));
        val.put("SubTot", BOUtil.null2blank(object.getSubTot()));
        val.put("TotImp1", BOUtil.null2blank(object.getTotImp1()));
        val.put("TotImp2", BOUtil.null2blank(object.getTotImp2()));
        val.put("SalDoc", BOUtil.null2blank(object.getSalDoc()));
        val.put("TotDoc", BOUtil.null2blank(object.getTotDoc()));
        val.put("ColorEstado", BOUtil.null2blank(object.getColorEstado()));
        val.put("nV01", BOUtil.null2blank(object.getnV01()));
        val.put("FlkMig", BOUtil.null2blank("0"));
        val.put("NomAne", BOUtil.null2blank(object.getNomAne()));
        val.put("xEstDoc", BOUtil.null2blank(object.getxEstDoc()));
        val.put("TipTr1", BOUtil.null2blank(object.getTipTr1()));
        val.put("NumRf1", BOUtil.null2blank(object.getNumRf1()));
        val.put("NumLoc", BOUtil.null2blank(object.getNumLoc()));
        val.put("DirAne", BOUtil.null2blank(object.getDirAne()));


        // The table name is lower case while queries use MovCab; SQLite matches table names
        // without regard to case.
        long id = db.insert("movcab", null, val);
        if(id==-1){
            throw new SQLException();
        }
        return id;
    }

    /**
     * Inserts the base columns plus CodAne02, CodRes, CodRes2, textnV01, V01, refInt, commen and
     * the two numEnt fields. CodRes and textnV01 are what getAll2 joins on and reads back. It also
     * forces FlkMig to "0" and fails with SQLException when insert returns -1.
     */
    public long InsertOS(MovCab object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        Date date = new Date();
        date.getTime();
        val.put("CodDoc", BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc", BOUtil.null2blank(object.getNumDoc()));
        val.put("FecDoc", BOUtil.null2blank(object.getFecDoc()));
        val.put("FecEnt", BOUtil.null2blank(object.getFecEnt()));
        val.put("FecIni", BOUtil.null2blank(object.getFecIni()));
        val.put("FecVen", BOUtil.null2blank(object.getFecVen()));
        val.put("xConPag", BOUtil.null2blank(object.getxConPag()));
        val.put("CodAne", BOUtil.null2blank(object.getCodAne()));
        val.put("CodAne02", BOUtil.null2blank(object.getCodAne02()));
        val.put("CodRes", BOUtil.null2blank(object.getCodRes()));
        val.put("CodRes2", BOUtil.null2blank(object.getCodRes2()));
        val.put("xTipMon", BOUtil.null2blank(object.getxTipMon()));
        val.put("SubTot", BOUtil.null2blank(object.getSubTot()));
        val.put("TotImp1", BOUtil.null2blank(object.getTotImp1()));
        val.put("TotImp2", BOUtil.null2blank(object.getTotImp2()));
        val.put("SalDoc", BOUtil.null2blank(object.getSalDoc()));
        val.put("TotDoc", BOUtil.null2blank(object.getTotDoc()));
        val.put("ColorEstado", BOUtil.null2blank(object.getColorEstado()));
        val.put("nV01", BOUtil.null2blank(object.getnV01()));
        val.put("textnV01", BOUtil.null2blank(object.getTextnV01()));
        val.put("FlkMig", BOUtil.null2blank("0"));
        val.put("NomAne", BOUtil.null2blank(object.getNomAne()));
        val.put("xEstDoc", BOUtil.null2blank(object.getxEstDoc()));
        val.put("TipTr1", BOUtil.null2blank(object.getTipTr1()));
        val.put("NumRf1", BOUtil.null2blank(object.getNumRf1()));
        val.put("NumLoc", BOUtil.null2blank(object.getNumLoc()));
        val.put("DirAne", BOUtil.null2blank(object.getDirAne()));
        val.put("V01", BOUtil.null2blank(object.getV01()));
        val.put("refInt", BOUtil.null2blank(object.getRefint()));
        val.put("commen", BOUtil.null2blank(object.getComMem()));
        val.put("numEnt01", BOUtil.null2blank(object.getNumEnt01()));
        val.put("numEnt02", BOUtil.null2blank(object.getNumEnt02()));

        long id = db.insert("movcab", null, val);
        if(id==-1){
            throw new SQLException();
        }
        return id;
    }

    /**
     * Inserts the widest column set: the base columns plus CodAne02 to CodAne04, CodRes, V01 to
     * V04, refInt and refInt02, commen, numEnt01 and numEnt02, pestot, numRea, lugrec and lugent.
     * Unlike InsertOS it sets neither CodRes2 nor textnV01. refInt02, numRea and pestot are the
     * extra columns getAll reads back.
     */
    public long InsertPPS(MovCab object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        Date date = new Date();
        date.getTime();
        val.put("CodDoc", BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc", BOUtil.null2blank(object.getNumDoc()));
        val.put("FecDoc", BOUtil.null2blank(object.getFecDoc()));
        val.put("FecEnt", BOUtil.null2blank(object.getFecEnt()));
        val.put("FecIni", BOUtil.null2blank(object.getFecIni()));
        val.put("FecVen", BOUtil.null2blank(object.getFecVen()));
        val.put("xConPag", BOUtil.null2blank(object.getxConPag()));
        val.put("CodAne", BOUtil.null2blank(object.getCodAne()));
        val.put("CodAne02", BOUtil.null2blank(object.getCodAne02()));
        val.put("CodAne03", BOUtil.null2blank(object.getCodAne03()));
        val.put("CodAne04", BOUtil.null2blank(object.getCodAne04()));
        val.put("CodRes", BOUtil.null2blank(object.getCodRes()));
        val.put("xTipMon", BOUtil.null2blank(object.getxTipMon()));
        val.put("SubTot", BOUtil.null2blank(object.getSubTot()));
        val.put("TotImp1", BOUtil.null2blank(object.getTotImp1()));
        val.put("TotImp2", BOUtil.null2blank(object.getTotImp2()));
        val.put("SalDoc", BOUtil.null2blank(object.getSalDoc()));
        val.put("TotDoc", BOUtil.null2blank(object.getTotDoc()));
        val.put("ColorEstado", BOUtil.null2blank(object.getColorEstado()));
        val.put("nV01", BOUtil.null2blank(object.getnV01()));
        val.put("FlkMig", BOUtil.null2blank("0"));
        val.put("NomAne", BOUtil.null2blank(object.getNomAne()));
        val.put("xEstDoc", BOUtil.null2blank(object.getxEstDoc()));
        val.put("TipTr1", BOUtil.null2blank(object.getTipTr1()));
        val.put("NumRf1", BOUtil.null2blank(object.getNumRf1()));
        val.put("NumLoc", BOUtil.null2blank(object.getNumLoc()));
        val.put("DirAne", BOUtil.null2blank(object.getDirAne()));
        val.put("V01", BOUtil.null2blank(object.getV01()));
        val.put("V02", BOUtil.null2blank(object.getV02()));
        val.put("V03", BOUtil.null2blank(object.getV03()));
        val.put("V04", BOUtil.null2blank(object.getV04()));
        val.put("refInt", BOUtil.null2blank(object.getRefint()));
        val.put("refInt02", BOUtil.null2blank(object.getRefint02()));
        val.put("commen", BOUtil.null2blank(object.getComMem()));
        val.put("numEnt01", BOUtil.null2blank(object.getNumEnt01()));
        val.put("numEnt02", BOUtil.null2blank(object.getNumEnt02()));
        val.put("pestot", BOUtil.null2blank(object.getPesTot()));
        val.put("numRea", BOUtil.null2blank(object.getNumrea()));
        val.put("lugrec", BOUtil.null2blank(object.getLugrec()));
        val.put("lugent", BOUtil.null2blank(object.getLugent()));

        long id = db.insert("movcab", null, val);
        if(id==-1){
            throw new SQLException();
        }
        return id;
    }


    /**
     * field is used directly as the column name in ContentValues, so it must name an existing
     * MovCab column or the update fails. That failure is rethrown as SQLException. The value is
     * stored as a string for the row matching CodDoc and NumDoc. The transaction and close
     * handling are the same as in setFlkEnv.
     */
    public void updateField(String field, String value, String CodDoc, String NumDoc) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put(field, value);
            db.update("MovCab", valores, "CodDoc=? And NumDoc=?", new String[]{CodDoc, NumDoc});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

}
