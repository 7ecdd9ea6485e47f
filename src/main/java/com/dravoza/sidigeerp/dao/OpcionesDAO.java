/*
 * Reads and maintains the Opciones menu table of the session database. The list queries left-join
 * OpcUsuMov to get each option's per-user active flag, and left-join a grouped TipEveOpc subquery
 * so that options with event types can be left out. Each query opens the helper, maps rows through
 * objectFromCursor, and closes the helper. objectFromCursor tolerates missing optional columns, so
 * one mapper serves both the explicit column lists and the SELECT * queries. The write methods
 * upsert by CodOpc, delete the CodOpc -1 row, and retitle an option.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OpcionesDAO extends MultiDAO{

    private static OpcionesDAO sInstance;

    /**
     * Builds a new instance on every call, bound to the database name the session currently holds.
     */
    public static OpcionesDAO getInstance(Context context) {
        String DB=Sesion.getInstance(context)
                .getDB();
        sInstance=new OpcionesDAO(context,DB);
        return sInstance;
    }

    public OpcionesDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Returns the options active for the user. Because the WHERE clause demands FlkAct='1',
     * options with no OpcUsuMov row drop out even though the join is a left join. The
     * procedure-name exclusion here is case-sensitive. strVal_Ope_Apk must be non-null, since
     * equals is called on it.
     */
    public ArrayList<Opciones> getAll(String strVal_Ope_Apk) {
        SQLiteDatabase db = mDbHelper.getDb();
        // When strVal_Ope_Apk is "S", rows are ordered by Orden alone. Any other value adds CodOpc
        // as a tie-break, so options with equal Orden come out in code order.
        String sOrden=" Op.Orden, Op.CodOpc ";
        if(strVal_Ope_Apk.equals("S")){
            sOrden=" Op.Orden  ASC ";
        }
        // The join on Tmp together with "Tmp.CodOpc Is Null" keeps only options that have no
        // TipEveOpc row. The GROUP BY gives at most one Tmp row per code, so this join cannot
        // duplicate an option.
        String query="Select Op.CodOpc,Op.CodSis,Op.DesOpc,Op.DesMed,Op.Param1,Op.Param2,Op.Param3,Op.nProOpcAPK,Op.IdTra, opcUsu.FlkAct as FlkVerMnu,Op.ComMenDes,Op.RutWebIns " +
                "From Opciones Op Left Join(Select CodOpc From TipEveOpc Group By CodOpc) Tmp On Tmp.CodOpc=Op.CodOpc " +
                "Left Join OpcUsuMov opcUsu On Op.CodOpc=opcUsu.CodOpc " +
                "Where Tmp.CodOpc Is Null and nProOpcAPK not in ('ProcIntApk','ProIntApk') And opcUsu.FlkAct='1' Order By "+sOrden+" ";

        Cursor cursor = db.rawQuery(query, null);

        ArrayList<Opciones> lista = new ArrayList<Opciones>();
        while (cursor.moveToNext()) {
            Opciones item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Works like getAll but also selects TipVis, CodIde and CodSisBot, and compares procedure
     * names through upper so any letter case is excluded. hasTipEveOpc decides whether options
     * that have event types are dropped.
     */
    public ArrayList<Opciones> getAllFiltrado(String strVal_Ope_Apk, String sCodSis, boolean hasTipEveOpc) {
        SQLiteDatabase db = mDbHelper.getDb();
        String sOrden=" Op.Orden, Op.CodOpc ";
        if(strVal_Ope_Apk.equals("S")){
            sOrden=" Op.Orden  ASC ";
        }

        String query="Select Op.CodOpc,Op.CodSis,Op.DesOpc,Op.DesMed,Op.Param1,Op.Param2,Op.Param3,Op.nProOpcAPK,Op.IdTra, opcUsu.FlkAct as FlkVerMnu,Op.ComMenDes,Op.RutWebIns, " +
                "Op.TipVis,Op.CodIde,op.CodSisBot From Opciones Op Left Join(Select CodOpc From TipEveOpc Group By CodOpc) Tmp On Tmp.CodOpc=Op.CodOpc " +
                "Left Join OpcUsuMov opcUsu On Op.CodOpc=opcUsu.CodOpc Where ";
        // The fragment ends in "and", and the fixed condition appended next completes it. The
        // appends must keep this order for the WHERE clause to stay valid.
        if(hasTipEveOpc){
            query+=" Tmp.CodOpc Is Null and ";
        }
        query+=" upper(nProOpcAPK) not in ('PROCINTAPK','PROINTAPK') And opcUsu.FlkAct='1' ";
        String[] args=null;
        // When sCodSis is non-blank, it is bound to a LIKE, so the caller supplies any wildcards:
        // "VEN%" matches CodSisBot values that begin with VEN. The option with code -1 passes this
        // filter regardless. When sCodSis is blank, args stays null because the query then has no
        // placeholder.
        if(BOUtil.null2blank(sCodSis).length() > 0){
            query+=" And (Op.CodsisBot like ? or Op.codOpc=-1)  ";
            args=new String[]{sCodSis};
        }
        query+="Order By "+sOrden+" ";
        Cursor cursor = db.rawQuery(query, args);

        ArrayList<Opciones> lista = new ArrayList<Opciones>();
        while (cursor.moveToNext()) {
            Opciones item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Returns the counterpart of getAllFiltrado: options whose user flag is '0', or that have no
     * OpcUsuMov row, in which case the left join yields a null FlkAct. Unlike getAllFiltrado, the
     * sCodSis filter here makes no exception for code -1.
     */
    public ArrayList<Opciones> getAllInactivos(String strVal_Ope_Apk, String sCodSis, boolean hasTipEveOpc) {
        SQLiteDatabase db = mDbHelper.getDb();
        String sOrden=" Op.Orden, Op.CodOpc ";
        if(strVal_Ope_Apk.equals("S")){
            sOrden=" Op.Orden  ASC ";
        }
        String query="Select Op.CodOpc,Op.CodSis,Op.DesOpc,Op.DesMed,Op.Param1,Op.Param2,Op.Param3,Op.nProOpcAPK,Op.IdTra, opcUsu.FlkAct as FlkVerMnu,Op.ComMenDes,Op.RutWebIns," +
                "Op.TipVis,Op.CodIde,op.CodSisBot " +
                "From Opciones Op Left Join(Select CodOpc From TipEveOpc Group By CodOpc) Tmp On Tmp.CodOpc=Op.CodOpc " +
                "Left Join OpcUsuMov opcUsu On Op.CodOpc=opcUsu.CodOpc Where ";
        if(hasTipEveOpc){
            query+=" Tmp.CodOpc Is Null and ";
        }
        query+=" upper(nProOpcAPK) not in ('PROCINTAPK','PROINTAPK') And (opcUsu.FlkAct='0' or opcUsu.FlkAct is null) ";
        String[] args=null;
        if(BOUtil.null2blank(sCodSis).length() > 0){
            query+=" And Op.CodsisBot like ?  ";
            args=new String[]{sCodSis};
        }
        query+="Order By "+sOrden+" ";
        Cursor cursor = db.rawQuery(query, args);
        ArrayList<Opciones> lista = new ArrayList<Opciones>();
        while (cursor.moveToNext()) {
            Opciones item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Returns only the options whose nProOpcAPK is exactly 'ProcIntApk', compared
     * case-sensitively, ordered by Orden and then CodOpc. Op.* carries no FlkVerMnu column, so the
     * mapper leaves that field unset.
     */
    public ArrayList<Opciones> getOpcionesInternas() {
        SQLiteDatabase db = mDbHelper.getDb();
        String sOrden=" Op.Orden, Op.CodOpc ";

        String query="Select Op.* " +
                "From Opciones Op Left Join(Select CodOpc From TipEveOpc Group By CodOpc) Tmp On Tmp.CodOpc=Op.CodOpc " +
                "Where  nProOpcAPK in ('ProcIntApk') Order By "+sOrden+" ";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<Opciones> lista = new ArrayList<Opciones>();
        while (cursor.moveToNext()) {
            Opciones item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Returns every option unfiltered, ordered by Orden and then CodOpc. Per-user flag fields stay
     * unset because no join supplies them.
     */
    public ArrayList<Opciones> getAllOpciones() {
        SQLiteDatabase db = mDbHelper.getDb();
        String sOrden=" Op.Orden, Op.CodOpc ";

        String query="Select Op.* " +
                "From Opciones Op  Order By "+sOrden+" ";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<Opciones> lista = new ArrayList<Opciones>();
        while (cursor.moveToNext()) {
            Opciones item=objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        mDbHelper.close();
        return lista;
    }

    /**
     * Collects the first column of each option that has no TipEveOpc row. Which field that is
     * depends on the column order of the Opciones table.
     */
    public List<String> getAllString() {
        List<String> arraylist = new ArrayList<String>();
        Cursor c = mDbHelper.getDb().rawQuery("Select Op.* " +
                "From Opciones Op Left Join(Select CodOpc From TipEveOpc Group By CodOpc) Tmp On Tmp.CodOpc=Op.CodOpc " +
                "Where Tmp.CodOpc Is Null", null);
        while(c.moveToNext()){
            arraylist.add(c.getString(0));
        }
        c.close();
        mDbHelper.close();
        return arraylist;
    }


    public Opciones getOpcionxCodigo(String codOpc) {
        String sValVerOpc=BOUtil.null2blank(Sesion.getInstance(context)
                .getVAL_OPE_APK());
        String opc="CodOpc";
        if(sValVerOpc.toUpperCase().equals("IDTRA")){
        }
        // The lookup column follows the form of codOpc: "12" is searched in CodOpc and "T01" in
        // IdTra. The method returns the first matching row, or null when nothing matches.
        if(BOUtil.isNumber(codOpc)){
            opc="CodOpc";
        }else {
            opc="IdTra";
        }
        Opciones oOpcion=null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM opciones where "+opc+" = ?", new String[]{String.valueOf(codOpc)});
        if (cursor.moveToNext()) {
            oOpcion=objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    /**
     * Matches either column in a single query. With LIMIT 1, when one row matches by CodOpc and
     * another by IdTra, only the first row SQLite reaches is returned.
     */
    public Opciones getOpcionxCodigoOrIdTra(String codOpcOrIdTra) {
        Opciones oOpcion=null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM opciones where codopc=? or idTra=? LIMIT 1 ",
                new String[]{String.valueOf(codOpcOrIdTra), String.valueOf(codOpcOrIdTra)});
        if (cursor.moveToNext()) {
            oOpcion=objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    /**
     * Returns the first option with the given CodSis, or null when none exists.
     */
    public Opciones getOpcionxSisCodigo(String CodSis) {
        Opciones oOpcion=null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM opciones where CodSis = ?", new String[]{String.valueOf(CodSis)});
        if (cursor.moveToNext()) {
            oOpcion=objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }
    public Opciones getOpcionxParam1(int param1) {
        Opciones oOpcion=null;
        SQLiteDatabase db = mDbHelper.getDb();

        // The int is quoted into the SQL text, so param1 = 5 compares Param1 against '5'. Returns
        // the first match, or null.
        Cursor cursor = db.rawQuery("SELECT * FROM opciones where Param1 = '"+param1+"'", null);
        if (cursor.moveToNext()) {
            oOpcion=objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oOpcion;
    }

    /**
     * Looks up the option code stored in the session, treating it as CodOpc or IdTra according to
     * getOpcionxCodigo.
     */
    public Opciones getOpcionUsuario(){
        String codOpc=Sesion.getInstance(getContext())
                .getCodOpc();
        return getOpcionxCodigo(codOpc);
    }


    /**
     * Upserts the items in list order on one handle and without a transaction, so the items before
     * a failing one stay written. The helper is closed in every case. An empty list writes
     * nothing.
     */
    public void insert(ArrayList<Opciones> lista) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            for (Opciones item :
                    lista) {
                insert(item, db);
            }
        }catch (SQLException e) {
            throw new SQLException();
        } finally {
            mDbHelper.close();
        }
    }

    public void insert(Opciones object) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            insert(object, db);
        }catch (SQLException e) {
            throw new SQLException();
        } finally {
            mDbHelper.close();
        }
    }

    /**
     * Upserts by CodOpc: it counts the existing rows, updates them if any exist, and inserts
     * otherwise. Only seven columns are written, so on an update the other columns keep their
     * stored values. The result is the number of rows affected after an update, or the row id
     * after an insert. Only a failed insert returns -1, which becomes SQLException. The caller
     * supplies the open handle.
     */
    private long insert(Opciones object, SQLiteDatabase db) throws SQLException {
        ContentValues val= new ContentValues();
        val.put("CodOpc",object.getCodOpc());
        val.put("CodSis",object.getCodSis());
        val.put("DesOpc",object.getDesOpc());
        val.put("Param1",object.getParam1());
        val.put("Param2",object.getParam2());
        val.put("Param3",object.getParam3());
        val.put("nProOpcAPK",object.getnProOpcAPK());

        // The count and the update share this condition, so both target the same rows.
        String where="  CodOpc = '"+object.getCodOpc()+"'";
        String sql = "SELECT COUNT(*) AS total FROM opciones where "+where;
        Cursor c = db.rawQuery(sql, null);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();
        long id=0;
        if(total>0){
            id= db.update("opciones", val, where, null);
        }else {
            id= db.insert("opciones",null,val);
        }

        if (id==-1){
            throw new SQLException();
        }
        return id;
    }

    /**
     * Deletes every option row whose code is '-1', which is the code getAllFiltrado keeps
     * regardless of the system filter.
     */
    public void updOpcion() throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        String queryDel="Delete From opciones Where codOpc='-1'";
        db.execSQL(queryDel);
        mDbHelper.close();
    }

    /**
     * Sets DesOpc on the rows with the given code. When no row matches, nothing changes and no
     * error is raised, because the update count is not checked.
     */
    public void actualizaTitulo(String sCodOpc, String sDesOpc) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        ContentValues val= new ContentValues();
        val.put("DesOpc", sDesOpc);
        String where="  CodOpc=?";
        db.update("opciones", val, where, new String[]{String.valueOf(sCodOpc)});
        mDbHelper.close();
    }

    /**
     * Requires the columns CodOpc, CodSis, DesOpc, Param1 to Param3, nProOpcAPK and IdTra;
     * getColumnIndexOrThrow throws if any is absent. Every other column is read inside a catch, so
     * a query that does not select it simply leaves that field unset.
     */
    private Opciones objectFromCursor(Cursor cursor){
        Opciones item=new Opciones();
        item.setCodOpc(cursor.getInt(cursor.getColumnIndexOrThrow("CodOpc")));
        item.setCodSis(cursor.getString(cursor.getColumnIndexOrThrow("CodSis")));
        item.setDesOpc(cursor.getString(cursor.getColumnIndexOrThrow("DesOpc")));
        try {
            item.setDesMed(cursor.getString(cursor.getColumnIndexOrThrow("DesMed")));
        }catch (Exception ignored){

        }
        // Each parameter is stored as the result of passing the raw column text to
        // MaetabdetDAO.maeTabApk_CodIte. A DAO is obtained through getInstance for each parameter,
        // which makes three per row.
        item.setParam1(MaetabdetDAO.getInstance(getContext()).maeTabApk_CodIte(cursor.getString(cursor.getColumnIndexOrThrow("Param1"))));
        item.setParam2(MaetabdetDAO.getInstance(getContext()).maeTabApk_CodIte(cursor.getString(cursor.getColumnIndexOrThrow("Param2"))));
        item.setParam3(MaetabdetDAO.getInstance(getContext()).maeTabApk_CodIte(cursor.getString(cursor.getColumnIndexOrThrow("Param3"))));
        item.setnProOpcAPK(cursor.getString(cursor.getColumnIndexOrThrow("nProOpcAPK")));
        item.setIdTra(cursor.getString(cursor.getColumnIndexOrThrow("IdTra")));
        try {
            item.setFlkVerMnu(cursor.getString(cursor.getColumnIndexOrThrow("FlkVerMnu")));
        }catch (Exception ignored){

        }
        try {
            item.setComMenDes(cursor.getString(cursor.getColumnIndexOrThrow("ComMenDes")));
        }catch (Exception ignored){

        }
        try {
            item.setRutWebIns(cursor.getString(cursor.getColumnIndexOrThrow("RutWebIns")));
        }catch (Exception ignored){

        }
        try {
            item.setTipVis(cursor.getString(cursor.getColumnIndexOrThrow("TipVis")));
        }catch (Exception ignored){

        }
        try {
            item.setCodIde(cursor.getString(cursor.getColumnIndexOrThrow("CodIde")));
        }catch (Exception ignored){

        }
        try {
            item.setCodSisBot(cursor.getString(cursor.getColumnIndexOrThrow("CodSisBot")));
        }catch (Exception ignored){

        }

        return item;
    }

}
