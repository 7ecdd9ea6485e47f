/*
 * Builds an income-and-expense report over the local SQLite data. The report has three sections:
 * sales documents of type 'OP', collections on 'FC'/'BV' documents from active Pagos rows, and
 * expenses from 'GVA' detail lines. Each section has a per-document listing grouped by document
 * and a totals query that returns one row. Every query returns the same nine columns: code,
 * number, party name, date, and total, cash, credit, cheque and voucher amounts. obtenerLista maps
 * any of these result sets into RptIngGasDet objects. TotRuta unions the three totals SQL strings
 * and sums them into a single row.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;

import com.dravoza.sidigeerp.bean.RptIngGasDet;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class RptIngGasDetDAO extends MultiDAO {
    //region Singleton Code
    private static RptIngGasDetDAO sInstance;

    /**
     * Each call with a non-null context builds a new instance on the session's current database
     * and replaces the stored one. A null context returns whatever was stored last, or null if no
     * instance was ever built.
     */
    public static RptIngGasDetDAO getInstance(Context pcontext) {
        if (pcontext != null) {
            String DB = Sesion.getInstance(pcontext).getDB();
            sInstance = new RptIngGasDetDAO(pcontext, DB);
        }
        return sInstance;
    }
    //endregion
    public RptIngGasDetDAO(Context pcontext, String dataBaseName) {
        super(pcontext, dataBaseName);
    }

    /**
     * The five amounts are read as text and parsed with Double.parseDouble, so a NULL amount
     * throws NullPointerException and a non-numeric one throws NumberFormatException. obtenerLista
     * catches both.
     */
    private RptIngGasDet Obtener(Cursor c){
        RptIngGasDet ent = new RptIngGasDet();
        ent.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
        ent.setNumDoc(c.getString(c.getColumnIndexOrThrow("NumDoc")));
        ent.setNomAne(c.getString(c.getColumnIndexOrThrow("NomAne")));
        ent.setFecDoc(c.getString(c.getColumnIndexOrThrow("FecDoc")));

        // MonTot is the whole amount of the row. The other four split it by payment kind, so any
        // kind that no CASE matches counts only toward MonTot.
        ent.setMonTot(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("MonTot"))));
        ent.setMonEfe(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("MonEfe"))));

        ent.setMonCre(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("MonCre"))));
        ent.setMonChq(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("MonChq"))));
        ent.setMonVou(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("MonVou"))));

        return ent;
    }

    /**
     * Reads rows until the cursor is exhausted. On any exception it prints the message, closes the
     * cursor and returns the rows mapped so far, so a bad row silently truncates the report.
     */
    private ArrayList<RptIngGasDet> obtenerLista(Cursor c) {
        ArrayList<RptIngGasDet> lista = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                RptIngGasDet ent = Obtener(c);
                lista.add(ent);
            }
            c.close();
        } catch (Exception ex) {
            System.out.println("Error Clase RptInventarioVta : " + ex.getMessage());
            c.close();
        }
        return lista;
    }

    /**
     * One row per document. For example, an 'OP' document with xConPag 'EFEC' and TotDoc 150 gives
     * MonTot 150, MonEfe 150 and 0 elsewhere, while 'CHQ' would land in MonChq through the 'CH%'
     * prefix. IfNull keeps documents whose status is NULL and drops only status 'A'. MonVou is
     * always 0 here.
     */
    public ArrayList<RptIngGasDet> ListarVentas() {
        String sql =
                " Select mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc, " +
                " Sum(mc.TotDoc) MonTot, " +
                " Sum(case when mc.xConPag like 'EFEC' then mc.TotDoc Else 0 End) MonEfe\n" +
                ", Sum(case when mc.xConPag like 'CRED' then mc.TotDoc Else 0 End) MonCre, Sum(case when mc.xConPag like 'CH%' then mc.TotDoc Else 0 End) MonChq, 0 MonVou\n" +
                " From MovCab mc \n" +
                " inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc\n" +
                " inner join Anexo a on a.CodAne=mc.CodAne\n" +
                " Where cfg.xTipDoc in ('OP') And IfNull(Mc.xEstDoc,'')!='A' \n" +
                " Group by mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc";
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
    public ArrayList<RptIngGasDet> TotVentas() {
        String sql =
                sqlTotVentas();
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
    /**
     * The inner join with Pagos (FlkAct=1) leaves out documents with no active payment. Payments
     * 100 'EFE' and 50 'DEP' on one invoice give MonTot 150, MonEfe 100, MonVou 50. MonCre is
     * always 0, and forms other than EFE/CHE/DEP add only to MonTot.
     */
    public ArrayList<RptIngGasDet> ListarCobros() {
        String sql =
                "Select mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc," +
                " Sum(pag.Monto) MonTot, " +
                " Sum(case when pag.xForPag ='EFE' then pag.Monto Else 0 End) MonEfe\n" +
                " ,0 MonCre, Sum(case when pag.xForPag ='CHE' then pag.Monto Else 0 End) MonChq, " +
                " Sum(case when pag.xForPag ='DEP' then pag.Monto Else 0 End) MonVou\n" +
                " from MovCab mc \n" +
                " inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc\n" +
                " inner join Pagos pag on pag.CodDoc=mc.CodDoc and pag.NumDoc=mc.NumDoc And Pag.FlkAct=1 \n" +
                " inner join Anexo a on a.CodAne=mc.CodAne\n" +
                " Where cfg.xTipDoc in ('FC','BV') And IfNull(Mc.xEstDoc,'')!='A' \n" +
                " Group by mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc";
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
    public ArrayList<RptIngGasDet> TotCobros() {
        String sql =
                sqlTotCobros();
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
    /**
     * Sums detail amounts (TotArt), not header totals. The condition md.IngSal != 'N' also drops
     * lines whose IngSal is NULL, because the comparison with NULL is not true. The split by cash,
     * credit or cheque comes from the header's xConPag.
     */
    public ArrayList<RptIngGasDet> ListarGastos() {
        String sql =
                "Select mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc," +
                " Sum(md.TotArt) MonTot, " +
                " Sum(case when mc.xConPag ='EFEC' then md.TotArt Else 0 End) MonEfe\n" +
                ", Sum(case when mc.xConPag ='CRED' then md.TotArt Else 0 End) MonCre, " +
                " Sum(case when mc.xConPag Like 'CH%' then md.TotArt Else 0 End) MonChq\n" +
                ", 0 MonVou\n" +
                " from MovDet md\n" +
                " inner join MovCab mc on mc.CodDoc= md.CodDoc and mc.NumDoc = md.NumDoc And IfNull(Mc.xEstDoc,'')!='A' \n" +
                " inner join CfgDoc00 cfg on cfg.CodDoc = md.CodDoc\n" +
                " inner join Anexo a on a.CodAne=mc.CodAne\n" +
                " Where cfg.xTipDoc = 'GVA' and md.IngSal !='N'\n" +
                " Group by mc.CodDoc,mc.NumDoc,a.NomAne,mc.FecDoc";
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
    public ArrayList<RptIngGasDet> TotGastos() {
        String sql =
                sqlTotGastos();
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }

    /**
     * Adds the three section totals. For example, sales 300, collections 200 and expenses 50 give
     * MonTot 550, with expenses added rather than subtracted. SQL Sum skips a NULL part, so an
     * empty section does not blank the result unless all three are empty. In that case the NULL
     * amounts make Obtener throw and the list comes back empty.
     */
    public ArrayList<RptIngGasDet> TotRuta() {
        String sql =
                " Select '' CodDoc, '' NumDoc, '' NomAne, '' FecDoc, Sum(t.MonTot) MonTot, Sum(t.MonEfe) MonEfe, Sum(t.MonCre) MonCre, Sum(t.MonChq) MonChq, Sum(t.MonVou) MonVou\n" +
                "From (\n" +
                sqlTotVentas() +
                "\nunion all\n" +
                sqlTotCobros() +
                "\nunion all\n" +
                sqlTotGastos() +
                "\n ) t";
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, null);
        this.mDbHelper.close();
        return obtenerLista(c);
    }

    //region Sql Sub Querys Ventas Cobros Gastos
    private String sqlTotVentas() {
        String sql =
                "Select '' CodDoc, '' NumDoc, '' NomAne, '' FecDoc," +
                " Sum(mc.TotDoc) MonTot, " +
                " Sum(case when mc.xConPag ='EFEC' then mc.TotDoc Else 0 End) MonEfe\n" +
                ", Sum(case when mc.xConPag ='CRED' then mc.TotDoc Else 0 End) MonCre, Sum(case when mc.xConPag like 'CH%' then mc.TotDoc Else 0 End) MonChq, 0 MonVou\n" +
                " from MovCab mc \n" +
                " inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc\n" +
                " inner join Anexo a on a.CodAne=mc.CodAne\n" +
                " Where cfg.xTipDoc in ('OP') And IfNull(Mc.xEstDoc,'')!='A' ";
        return sql;
    }
    /**
     * A one-row counterpart of ListarCobros. Its column order must stay identical to the other two
     * totals queries, because UNION ALL in TotRuta matches columns by position.
     */
    private String sqlTotCobros() {
        String sql =
                "Select '' CodDoc, '' NumDoc, '' NomAne,'' FecDoc," +
                " Sum(pag.Monto) MonTot," +
                " Sum(case when pag.xForPag ='EFE' then pag.Monto Else 0 End) MonEfe\n" +
                ",0 MonCre, Sum(case when pag.xForPag ='CHE' then pag.Monto Else 0 End) MonChq," +
                " Sum(case when pag.xForPag ='DEP' then pag.Monto Else 0 End) MonVou\n" +
                "from MovCab mc \n" +
                "inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc\n" +
                "inner join Pagos pag on pag.CodDoc=mc.CodDoc and pag.NumDoc=mc.NumDoc And Pag.FlkAct=1 \n" +
                "inner join Anexo a on a.CodAne=mc.CodAne\n" +
                "Where cfg.xTipDoc in ('FC','BV') And IfNull(Mc.xEstDoc,'')!='A' ";
        return sql;
    }
    /**
     * A one-row counterpart of ListarGastos, with the same GVA and IngSal filters. The column
     * order must match sqlTotVentas and sqlTotCobros.
     */
    private String sqlTotGastos() {
        String sql =
                "Select '' CodDoc, '' NumDoc,'' NomAne,'' FecDoc," +
                " Sum(md.TotArt) MonTot, Sum(case when mc.xConPag ='EFEC' then md.TotArt Else 0 End) MonEfe\n" +
                ", Sum(case when mc.xConPag ='CRED' then md.TotArt Else 0 End) MonCre," +
                " Sum(case when mc.xConPag Like 'CH%' then md.TotArt Else 0 End) MonChq\n" +
                ", 0 MonVou\n" +
                "from MovDet md\n" +
                "inner join MovCab mc on mc.CodDoc= md.CodDoc and mc.NumDoc = md.NumDoc And IfNull(Mc.xEstDoc,'')!='A' \n" +
                "inner join CfgDoc00 cfg on cfg.CodDoc = md.CodDoc\n" +
                "inner join Anexo a on a.CodAne=mc.CodAne\n" +
                "Where cfg.xTipDoc = 'GVA' and md.IngSal !='N'";
        return sql;
    }
    //endregion
}
