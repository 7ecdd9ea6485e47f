/*
 * Produces a stock-movement report per article over a date range, splitting quantities between two
 * sub-warehouse patterns. ListarIngresos runs one grouped query with bound parameters, and
 * obtenerLista turns each row into a RptInventario through Obtener.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;

import com.dravoza.sidigeerp.bean.RptInventario;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class RptInventarioDAO  extends MultiDAO {
    //region Singleton Code
    private static RptInventarioDAO sInstance;

    /**
     * Each non-null context replaces the stored instance with one bound to the session's database.
     * A null context returns the last stored instance.
     */
    public static RptInventarioDAO getInstance(Context pcontext) {
        if (pcontext != null) {
            String DB = Sesion.getInstance(pcontext).getDB();
            sInstance = new RptInventarioDAO(pcontext, DB);
        }
        return sInstance;
    }
    //endregion
    public RptInventarioDAO(Context pcontext, String dataBaseName) {
        super(pcontext, dataBaseName);
    }

    /**
     * All four quantities are parsed with Integer.parseInt. A NULL sum or a value with decimals
     * (such as "2.5") throws, which stops the list in obtenerLista.
     */
    private RptInventario Obtener(Cursor c){
        RptInventario ent = new RptInventario();
        ent.setCodArt(c.getString(c.getColumnIndexOrThrow("CodArt")));
        ent.setDesArt(c.getString(c.getColumnIndexOrThrow("DetArt1")));
        ent.setStkIni(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("StkIni"))));
        ent.setCanIng1(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("CanIng1"))));
        ent.setCanIng2(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("CanIng2"))));
        ent.setStkFin(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("StkFin"))));

        return ent;
    }
    /**
     * On failure it prints the message, closes the cursor and returns the rows built before the
     * bad one.
     */
    private ArrayList<RptInventario> obtenerLista(Cursor c) {
        ArrayList<RptInventario> lista = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                RptInventario ent = Obtener(c);
                lista.add(ent);
            }
            c.close();
        } catch (Exception ex) {
            System.out.println("Error Clase RptInventarioDao : " + ex.getMessage());
            c.close();
        }
        return lista;
    }

    /**
     * The quantity sign is +1 when the line or the document config marks an entry ('I'), otherwise
     * -1. Lines of 10 'I' and 3 'S' in a sub-warehouse matching xCodSubAlmOp give CanIng1 7, and
     * StkFin nets every sub-warehouse. StkIni sums unsigned quantities from documents with
     * GruDoc04 = 1. Dates select fecIni <= FecDoc < fecFin, compared as stored text.
     */
    public ArrayList<RptInventario> ListarIngresos(String fecIni, String fecFin, String xCodSubAlmOp, String xCodSubAlmObs) {
        String sql =
                "SELECT md.CodArt,ar.DetArt1, Sum(case when cfg.GruDoc04 = 1 then md.CanTot Else 0 End) StkIni\n" +
                ", Sum(case when md.CodSubAlm like ? then md.CanTot * case when md.IngSal ='I' or cfg.ing_Sal2 ='I' then 1 Else -1 End Else 0 End) CanIng1 " +
                ", Sum(case when md.CodSubAlm like ? then md.CanTot * case when md.IngSal ='I' or cfg.ing_Sal2 ='I' then 1 Else -1 End Else 0 End) CanIng2\n" +
                ", sum(md.cantot * case when md.IngSal ='I' or cfg.ing_Sal2 ='I' then 1 Else -1 End) StkFin\n" +
                "FROM MovDet md \n" +
                "inner join MovCab mc on mc.CodDoc = md.CodDoc and mc.NumDoc = md.NumDoc And IfNull(Mc.xEstDoc,'')!='A' \n" +
                "inner join articulo ar on ar.CodSubAlm=md.CodSubAlm and ar.CodArt=md.CodArt\n" +
                "inner join cfgDoc00 cfg on cfg.CodDoc=md.CodDoc\n" +
                "where (md.IngSal in ('I','S')  or Cfg.Ing_Sal2 in ('I','S')) and md.IngSal !='N' and mc.FecDoc >= ? and mc.FecDoc < ? \n" +
                "Group by md.CodArt, ar.DesArt Order by ar.Desart";
        // The array order must follow the placeholders: the two LIKE patterns first, then the two
        // dates. String.valueOf on a null argument binds the text "null".
        String[] args = new String[]{String.valueOf(xCodSubAlmOp), String.valueOf(xCodSubAlmObs),
                String.valueOf(fecIni), String.valueOf(fecFin)};
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, args);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
}
