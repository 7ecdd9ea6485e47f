/*
 * Reads and writes document detail lines in the local SQLite table MovDet and adjusts article
 * stock when lines are inserted. The read methods turn each cursor row into a MovDet through
 * objectFromCursor, then attach two package lists per line by running getDocRelPaq and getMovPaq
 * with the line's document code, number and item. getVentasByDocRef adds up the quantities of
 * lines that point back to a given parent document. Insertion can run inside a transaction this
 * class opens and closes, or on a database handle the caller already holds, so several inserts can
 * share one transaction. Every read method closes its cursor and then calls mDbHelper.close()
 * before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Data access for detail lines, built on MultiDAO, which provides mDbHelper, the source of every
 * database handle used here.
 */
public class MovDetDAO extends MultiDAO {
    /**
     * Holds the most recently built instance; getInstance overwrites it whenever it receives a
     * context.
     */
    private static MovDetDAO sInstance;

    /**
     * With a non-null context this builds a fresh DAO for the database name held in the current
     * Sesion, so a session that has switched databases is picked up. With a null context it
     * returns whatever instance was stored last, which is null if none has been built yet.
     */
    public static MovDetDAO getInstance(Context context) {
        if (null != context){
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new MovDetDAO(context,DB);
        }
        return sInstance;
    }
    public MovDetDAO(Context context, String DB) {
        super(context,DB);
    }

    /**
     * Returns the lines of one document; a numIte of zero or below returns every item, while a
     * positive value returns only that item. Besides the shared columns, each line gets the Peso,
     * Ancho, Largo, Profundi, CanEst and CanRea columns. Each line also gets its package relations
     * and package movements, so every row costs two more queries.
     */
    public ArrayList<MovDet> getLineasDet(String codDoc, String numDoc, int numIte)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder sql=new StringBuilder();
        sql.append("SELECT * FROM movdet where CodDoc=? and NumDoc=?");
        // The item number is an int, so it is appended to the SQL directly, while the code and
        // number of the document stay bound parameters.
        if (numIte>0){
            sql.append(" And NumIte="+numIte);
        }
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});
        ArrayList<MovDet> lista = new ArrayList<>();
        while (cursor.moveToNext()) {
            MovDet item=objectFromCursor(cursor);

            item.setPeso(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Peso"))));
            item.setAncho(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Ancho"))));
            item.setLargo(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Largo"))));
            item.setProfundi(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Profundi"))));
            item.setCanEst(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CanEst"))));
            item.setCanRea(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CanRea"))));
            // The keys are read back from the built item rather than the cursor, so both child
            // queries see the same values objectFromCursor stored.
            item.setLstDocRelPaq(this.getDocRelPaq(item.getCodDoc(),item.getNumDoc(),item.getNumIte()));
            item.setLstMovPaq(this.getMovPaq(item.getCodDoc(),item.getNumDoc(),item.getNumIte()));
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Adds up CanTot over every line whose parent reference (TipDoc_P, Num_P) equals the given
     * document, for example lines of 2 and 3.5 referencing it give 5.5. An aggregate without GROUP
     * BY yields exactly one row, whose sum is NULL when nothing matches.
     */
    public Double getVentasByDocRef(String sCodDoc,String sNumDoc){
        // The result starts at 0 and is replaced only when the summed column has text after
        // BOUtil.null2blank, so a sum with no matching lines leaves 0.
        Double rs=new Double("0");
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder sql=new StringBuilder();
        sql.append("Select Sum(CanTot) CanTot From \n");
        sql.append("MovDet Where Not TipDoc_P Is Null and TipDoc_P=? and Num_P=?");

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(sCodDoc), String.valueOf(sNumDoc)});
        while (cursor.moveToNext()) {
            if (BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CanTot"))).length()>0){
                rs = new Double(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CanTot"))));
            }
        }
        cursor.close();
        mDbHelper.close();
        return rs;
    }

    /**
     * Works like getLineasDet, with the same numIte rule, but joins each line to its article by
     * CodArt and CodSubAlm to add the NomSubArt01 and NomSubArt02 names. Because the join is
     * inner, a line whose article row is absent is left out of the result. The dimension and
     * quantity columns that getLineasDet adds are not read here.
     */
    public ArrayList<MovDet> getLineasDetV2(String codDoc, String numDoc, int numIte)
    {
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder sql=new StringBuilder();
        sql.append("SELECT det.*,ar.NomSubArt01,ar.NomSubArt02 FROM movdet det Inner Join  articulo ar On det.codart=ar.codart and det.codsubalm=ar.codsubalm where det.CodDoc=? and det.NumDoc=?");
        if (numIte>0){
            sql.append(" And det.NumIte="+numIte);
        }
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});
        ArrayList<MovDet> lista = new ArrayList<MovDet>();
        while (cursor.moveToNext()) {
            MovDet item=objectFromCursor(cursor);
            item.setNomSubArt01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NomSubArt01"))));
            item.setNomSubArt02(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NomSubArt02"))));
            item.setLstDocRelPaq(this.getDocRelPaq(item.getCodDoc(),item.getNumDoc(),item.getNumIte()));
            item.setLstMovPaq(this.getMovPaq(item.getCodDoc(),item.getNumDoc(),item.getNumIte()));
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    // Detalle de Documento Relacionado a la Paquetera
    public ArrayList<DocRelPaq> getDocRelPaq(String codDoc, String numDoc, int numIte){
        SQLiteDatabase db = mDbHelper.getDb();
        // The Paq_ aliases are the names objectFromCursorDocRelPaq reads. Paq_IdPaq is blanked
        // when the document type's CfgDoc00 row has Ing_Sal 'X', and is otherwise the package id.
        // Both joins also match CodEmp, and because they are inner, a relation with no Paquete or
        // CfgDoc00 row for the same company is not returned.
        String sQuery="SELECT Drl.*, Case When Cfg.Ing_Sal='X' Then '' Else Paq.IdPaq End Paq_IdPaq, " +
                " Paq.xTipUni Paq_xTipUni, Paq.Saldo Paq_Saldo," +
                " Paq.xTipUniCon Paq_xTipUniCon, " +
                " Paq.SaldoCon Paq_SaldoCon" +
                " FROM  DocRelPaq Drl"+
                " Inner Join Paquete Paq On Paq.IdPaq=Drl.IdPaq"+
                "  And Paq.CodEmp=Drl.CodEmp"+
                " Inner Join CfgDoc00 Cfg On Cfg.CodDoc=Drl.CodDoc"+
                "  And Cfg.CodEmp=Drl.CodEmp"+
                " where Drl.CodDoc=?"+
                " and Drl.NumDoc=?"+
                " And Drl.NumIte="+numIte;
        Cursor cursor = db.rawQuery(""+sQuery, new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});
        ArrayList<DocRelPaq> lista = new ArrayList<DocRelPaq>();
        while (cursor.moveToNext()) {
            DocRelPaq item=objectFromCursorDocRelPaq(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }
    // Detalle de Documento Relacionado a la Paquetera
    public ArrayList<MovPaq> getMovPaq(String codDoc, String numDoc, int numIte){
        SQLiteDatabase db = mDbHelper.getDb();
        // Mirrors the getDocRelPaq query but blanks Paq_IdPaq when Ing_Sal is 'I', and takes only
        // the package id from Paquete. Units and quantities come from the MovPaq row itself.
        String sQuery="SELECT Mp.*, Case When Cfg.Ing_Sal='I' Then '' Else Paq.IdPaq End Paq_IdPaq " +
                " FROM MovPaq Mp"+
                " Inner Join Paquete Paq On Paq.IdPaq=Mp.IdPaq"+
                "  And Paq.CodEmp=Mp.CodEmp"+
                " Inner Join CfgDoc00 Cfg On Cfg.CodDoc=Mp.CodDoc"+
                "  And Cfg.CodEmp=Mp.CodEmp"+
                " where Mp.CodDoc=?"+
                " and Mp.NumDoc=?"+
                " And Mp.NumIte="+numIte;
        Cursor cursor = db.rawQuery(""+sQuery, new String[]{String.valueOf(codDoc), String.valueOf(numDoc)});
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
     * Passes -1 so getLineasDet adds no item filter and returns every line of the document.
     */
    public ArrayList<MovDet> getLineas(String CodDoc, String NumDoc)
    {
        return getLineasDet(CodDoc, NumDoc,-1);
    }

    /**
     * Passes -1 so getLineasDetV2 returns every line of the document that has a matching article.
     */
    public ArrayList<MovDet> getLineasV2(String CodDoc, String NumDoc)
    {
        return getLineasDetV2(CodDoc, NumDoc,-1);
    }

    /**
     * Returns every line in the table ordered by FecDoc. Only the shared columns are mapped, so
     * package lists, dimensions and article names are left unset on these items.
     */
    public ArrayList<MovDet> getAll() {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM movdet order by FecDoc", null);
        ArrayList<MovDet> lista = new ArrayList<MovDet>();
        while (cursor.moveToNext()) {
            MovDet item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Maps one row of the getDocRelPaq query. The id from the Paq_IdPaq alias goes both on the
     * relation and on a nested Paquetes. That Paquetes carries the current balances (Saldo,
     * SaldoCon) and units read from the Paquete table.
     */
    public DocRelPaq objectFromCursorDocRelPaq (Cursor cursor){
        DocRelPaq item=new DocRelPaq();
        item.setIdPaq(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_IdPaq"))));
        item.setIdMov(cursor.getInt(cursor.getColumnIndexOrThrow("IdMov")));
        item.setCodEmp(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp"))));
        item.setCodDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc"))));
        item.setNumDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc"))));
        item.setNumIte(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")));
        Paquetes paquete=new Paquetes();
        paquete.setIdPaq(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_IdPaq"))));
        paquete.setxTipUni(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_xTipUni"))));
        // getDouble on the aliased balance; getColumnIndexOrThrow throws IllegalArgumentException
        // if a query feeding this mapper lacks an alias.
        paquete.setSaldo(cursor.getDouble(cursor.getColumnIndexOrThrow("Paq_Saldo")));
        paquete.setxTipUniCon(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_xTipUniCon"))));
        paquete.setSaldoCon(cursor.getDouble(cursor.getColumnIndexOrThrow("Paq_SaldoCon")));
        item.setPaquete(paquete);
        return item;
    }

    /**
     * Maps one row of the getMovPaq query. Unlike the relation mapper, the nested Paquetes is
     * filled from the movement's own units and quantities, so its Saldo is this movement's CanTot
     * and its SaldoCon is CanTotCon, not the package's stored balance.
     */
    public MovPaq objectFromCursorMovPaq (Cursor cursor){
        MovPaq item=new MovPaq();
        item.setIdPaq(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_IdPaq"))));
        item.setIdMov(cursor.getInt(cursor.getColumnIndexOrThrow("IdMov")));
        item.setCodEmp(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp"))));
        item.setCodDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc"))));
        item.setNumDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc"))));
        item.setNumIte(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")));
        item.setxTipUni(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUni"))));
        item.setCanTot(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTot")))));
        item.setxTipUniCon(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUniCon"))));
        item.setCanTotCon(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTotCon")))));
        Paquetes paquete=new Paquetes();
        paquete.setIdPaq(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Paq_IdPaq"))));
        paquete.setxTipUni(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUni"))));
        paquete.setSaldo(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTot")));
        paquete.setxTipUniCon(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("xTipUniCon"))));
        paquete.setSaldoCon(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTotCon")));
        item.setPaquete(paquete);
        return item;
    }

    /**
     * Maps the columns every detail query shares. The numeric columns are read with getInt or
     * getDouble and boxed before BOUtil.null2blank. The dimension and article-name columns are
     * left to the callers, since getAll and getLineasDetV2 do not read them from here.
     */
    public MovDet objectFromCursor (Cursor cursor){
        MovDet item=new MovDet();
        item.setCodDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc"))));
        item.setNumDoc(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc"))));
        item.setNumIte(BOUtil.null2blank(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte")))));
        item.setNumIte1(BOUtil.null2blank(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte1")))));
        item.setCodSubAlm(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodSubAlm"))));
        item.setCodArt(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodArt"))));
        item.setCanTot(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("CanTot")))));
        item.setCanTot01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CanTot01"))));
        item.setPreVta(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("PreVta")))));
        item.setImp001(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp001")))));
        item.setImp002(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp002")))));
        item.setTotImp1(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("TotImp1")))));
        item.setTotImp2(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("TotImp2")))));
        item.setTotArt(BOUtil.null2blank(Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("TotArt")))));
        item.setIngSal(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("IngSal"))));
        item.setCodDocRef1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("CodDocRef1"))));
        item.setNumDocRef1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("NumDocRef1"))));
        item.setDesArt1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("DesArt1"))));
        item.setFecFin(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("FecFin"))));
        item.setVarArt1(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("VarArt1"))));
        item.setV01(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("V01"))));
        item.setVarArt2(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("VarArt2"))));
        item.setTipDoc_P(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("TipDoc_P"))));
        item.setNum_P(BOUtil.null2blank(cursor.getString(cursor.getColumnIndexOrThrow("Num_P"))));
        item.setNumIte_P(BOUtil.null2blank(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("NumIte_P")))));
        return item;
    }

    /**
     * Inserts one line and applies its stock change in a single transaction on a handle this
     * method obtains and closes. setTransactionSuccessful is reached only if the inner insert
     * returns normally. endTransaction in finally therefore commits on success and rolls back both
     * the line and the stock update on failure. A caught SQLException is rethrown as a new
     * SQLException without the original's message.
     */
    public void Insert(MovDet object, String ingSalDoc) throws SQLException {

        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            Insert(object,db,ingSalDoc);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Does the insert on a handle the caller owns, and neither begins nor ends a transaction nor
     * closes the database. Run it inside the caller's transaction so the line and its stock change
     * commit together.
     */
    public long Insert(MovDet object, SQLiteDatabase db, String ingSalDoc) throws SQLException {

        ContentValues val = new ContentValues();
        String simUpd=null;
        val.put("CodDoc",BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc",BOUtil.null2blank(object.getNumDoc()));
        val.put("NumIte",BOUtil.null2blank(Integer.valueOf(object.getNumIte())));
        // NumIte1 is stored only when positive. Zero or a negative value sends null to
        // BOUtil.null2blank instead of the number.
        val.put("NumIte1",BOUtil.null2blank((object.getNumIte1()>0)?Integer.valueOf(object.getNumIte1()):null));
        val.put("CodSubAlm",BOUtil.null2blank(object.getCodSubAlm()));
        val.put("CodArt",BOUtil.null2blank(object.getCodArt()));
        val.put("CanTot",BOUtil.null2blank(object.getCanTot()));
        val.put("PreVta",BOUtil.null2blank(object.getPreVta()));
        val.put("Imp001",BOUtil.null2blank(object.getImp001()));
        val.put("Imp002",BOUtil.null2blank(object.getImp002()));
        val.put("TotImp1",BOUtil.null2blank(object.getTotImp1()));
        val.put("TotImp2",BOUtil.null2blank(object.getTotImp2()));
        val.put("TotArt",BOUtil.null2blank(object.getTotArt()));
        val.put("IngSal",BOUtil.null2blank(object.getIngSal()));
        val.put("CodDocRef1",BOUtil.null2blank(object.getCodDocRef1()));
        val.put("NumDocRef1",BOUtil.null2blank(object.getNumDocRef1()));
        val.put("DesArt1",BOUtil.null2blank(object.getDesArt1()));
        val.put("FecFin",BOUtil.null2blank(object.getFecFin()));
        val.put("VarArt1",BOUtil.null2blank(object.getVarArt1()));
        val.put("V01",BOUtil.null2blank(object.getV01()));
        // FlkMig is always written as "0" for new lines, whatever the object holds.
        val.put("FlkMig",BOUtil.null2blank("0"));
        val.put("VarArt2",BOUtil.null2blank(object.getVarArt2()));
        val.put("TipDoc_P",BOUtil.null2blank(object.getTipDoc_P()));
        val.put("Num_P",BOUtil.null2blank(object.getNum_P()));
        // Same rule as NumIte1: a parent item number of zero or below is not stored as a number.
        val.put("NumIte_P",BOUtil.null2blank((object.getNumIte_P()>0)?Integer.valueOf(object.getNumIte_P()):null));
        long id = db.insert("MovDet", null, val);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. Checking
        // here throws before any stock change, so a failed insert never moves stock.
        if (id == -1) {
            throw new SQLException();
        }

        // Generar Stock
        if (ingSalDoc!=null && !ingSalDoc.isEmpty()){
            // The document's direction picks the sign after trimming and upper-casing, so " s"
            // works like "S". "S" subtracts the quantity and "I" adds it. Any other value leaves
            // simUpd null and skips the update.
            switch (ingSalDoc.trim().toUpperCase()){
                case "S": simUpd="-"; break;
                case "I": simUpd="+"; break;
            }
            if (simUpd!=null){
                // Only the sign is concatenated into the SQL; the quantity and keys are bound. For
                // example, StkTot 10, CanTot 3 and direction "I" give 10+(3) = 13, while "S" gives
                // 10-(3) = 7. The company code is fixed at 'E1', so only that company's article
                // row is touched.
                db.execSQL("Update Articulo Set StkTot=StkTot"+simUpd+"(?) Where CodEmp='E1' And CodSubAlm=? And CodArt=?",
                        new Object[]{object.getCanTot(), String.valueOf(object.getCodSubAlm()), String.valueOf(object.getCodArt())});
            }
        }
        return id;
    }

    /**
     * Same contract as the three-argument Insert: caller-owned handle, -1 check and stock rule. It
     * also writes CanTot01, CanRea, CanEst, Peso and the three dimensions, which getLineasDet
     * reads back.
     */
    public long InsertPPS(MovDet object, SQLiteDatabase db, String ingSalDoc) throws SQLException {

        ContentValues val = new ContentValues();
        String simUpd=null;
        val.put("CodDoc",BOUtil.null2blank(object.getCodDoc()));
        val.put("NumDoc",BOUtil.null2blank(object.getNumDoc()));
        val.put("NumIte",BOUtil.null2blank(Integer.valueOf(object.getNumIte())));
        val.put("NumIte1",BOUtil.null2blank((object.getNumIte1()>0)?Integer.valueOf(object.getNumIte1()):null));
        val.put("CodSubAlm",BOUtil.null2blank(object.getCodSubAlm()));
        val.put("CodArt",BOUtil.null2blank(object.getCodArt()));
        val.put("CanTot",BOUtil.null2blank(object.getCanTot()));
        val.put("CanTot01",BOUtil.null2blank(object.getCanTot01()));
        val.put("PreVta",BOUtil.null2blank(object.getPreVta()));
        val.put("Imp001",BOUtil.null2blank(object.getImp001()));
        val.put("Imp002",BOUtil.null2blank(object.getImp002()));
        val.put("TotImp1",BOUtil.null2blank(object.getTotImp1()));
        val.put("TotImp2",BOUtil.null2blank(object.getTotImp2()));
        val.put("TotArt",BOUtil.null2blank(object.getTotArt()));
        val.put("IngSal",BOUtil.null2blank(object.getIngSal()));
        val.put("CodDocRef1",BOUtil.null2blank(object.getCodDocRef1()));
        val.put("NumDocRef1",BOUtil.null2blank(object.getNumDocRef1()));
        val.put("DesArt1",BOUtil.null2blank(object.getDesArt1()));
        val.put("FecFin",BOUtil.null2blank(object.getFecFin()));
        val.put("VarArt1",BOUtil.null2blank(object.getVarArt1()));
        val.put("V01",BOUtil.null2blank(object.getV01()));
        val.put("FlkMig",BOUtil.null2blank("0"));
        val.put("VarArt2",BOUtil.null2blank(object.getVarArt2()));
        val.put("TipDoc_P",BOUtil.null2blank(object.getTipDoc_P()));
        val.put("Num_P",BOUtil.null2blank(object.getNum_P()));
        val.put("NumIte_P",BOUtil.null2blank((object.getNumIte_P()>0)?Integer.valueOf(object.getNumIte_P()):null));
        // SQLite matches column names without regard to case, so "canRea" and "peso" reach the
        // CanRea and Peso columns that getLineasDet reads.
        val.put("canRea",BOUtil.null2blank(object.getCanRea()));
        val.put("CanEst",BOUtil.null2blank(object.getCanEst()));
        val.put("peso",BOUtil.null2blank(object.getPeso()));
        val.put("Ancho",BOUtil.null2blank(object.getAncho()));
        val.put("Largo",BOUtil.null2blank(object.getLargo()));
        val.put("Profundi",BOUtil.null2blank(object.getProfundi()));

        long id = db.insert("MovDet", null, val);
        // As in Insert, the exception is thrown before the stock update, leaving Articulo
        // untouched when the line could not be stored.
        if (id == -1) {
            throw new SQLException();
        }

        // Generar Stock
        if (ingSalDoc!=null && !ingSalDoc.isEmpty()){
            // The direction rule is the same as in Insert: "S" subtracts, "I" adds, and any other
            // value changes no stock.
            switch (ingSalDoc.trim().toUpperCase()){
                case "S": simUpd="-"; break;
                case "I": simUpd="+"; break;
            }
            if (simUpd!=null){
                // Identical stock statement to Insert, so the stock rule has to be changed in both
                // methods together.
                db.execSQL("Update Articulo Set StkTot=StkTot"+simUpd+"(?) Where CodEmp='E1' And CodSubAlm=? And CodArt=?",
                        new Object[]{object.getCanTot(), String.valueOf(object.getCodSubAlm()), String.valueOf(object.getCodArt())});
            }
        }
        return id;
    }


}
