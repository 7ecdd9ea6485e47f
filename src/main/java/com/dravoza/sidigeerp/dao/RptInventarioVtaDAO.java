/*
 * Builds a per-article stock report over a date range, showing opening stock, quantities on two
 * given document codes and net final stock. ListarIngresos runs one grouped query with bound
 * parameters, and obtenerLista maps its rows through Obtener into RptInventarioVta objects.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dravoza.sidigeerp.bean.RptInventarioVta;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class RptInventarioVtaDAO extends MultiDAO {

    //region Singleton Code
    private static RptInventarioVtaDAO sInstance;

    /**
     * Each non-null context replaces the stored instance with one on the session's current
     * database. A null context returns the last instance stored.
     */
    public static RptInventarioVtaDAO getInstance(Context pcontext) {
        if (pcontext != null) {
            String DB = Sesion.getInstance(pcontext).getDB();
            sInstance = new RptInventarioVtaDAO(pcontext, DB);
        }
        return sInstance;
    }

    //endregion
    public RptInventarioVtaDAO(Context pcontext, String dataBaseName) {
        super(pcontext, dataBaseName);
    }

    /**
     * The quantity columns are parsed as integers, so a NULL or non-integer value throws and is
     * logged by obtenerLista.
     */
    private RptInventarioVta Obtener(Cursor c){
        RptInventarioVta ent = new RptInventarioVta();
        ent.setCodArt(c.getString(c.getColumnIndexOrThrow("CodArt")));
        ent.setDesArt(c.getString(c.getColumnIndexOrThrow("DetArt1")));
        ent.setStkIni(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("StkIni"))));
        ent.setCanVta(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("CanVta"))));
        ent.setCanCnj(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("CanCnj"))));
        ent.setStkFin(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("StkFin"))));

        return ent;
    }
    /**
     * On failure it logs the error, closes the cursor and returns the rows read so far.
     */
    private ArrayList<RptInventarioVta> obtenerLista(Cursor c) {
        ArrayList<RptInventarioVta> lista = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                RptInventarioVta ent = Obtener(c);
                lista.add(ent);
            }
            c.close();
        } catch (Exception ex) {
            Log.e("RptInventarioVtaDAO", "obtenerLista", ex);
            c.close();
        }
        return lista;
    }

    /**
     * CanVta and CanCnj sum unsigned quantities on lines whose CodDoc equals xCodDocVta or
     * xCodDocCnj. Five units on the sales code give CanVta 5 whether the line is an entry or an
     * exit. StkFin is signed: +1 for 'I' on the line or in the config, -1 otherwise. Only lines
     * with fecIni <= FecDoc < fecFin count.
     */
    public ArrayList<RptInventarioVta> ListarIngresos(String fecIni, String fecFin, String xCodDocVta, String xCodDocCnj) {
        String sql =
                "SELECT md.CodArt,ar.DetArt1, Sum(case when cfg.GruDoc04 = 1 then md.CanTot Else 0 End) StkIni\n" +
                ", Sum(case when md.CodDoc = ?  then md.CanTot Else 0 End) CanVta, " +
                " Sum(case when md.CodDoc = ?  then md.CanTot  Else 0 End) CanCnj\n" +
                ", sum(md.cantot * case when md.IngSal ='I' or cfg.ing_Sal2 ='I' then 1 Else -1 End) StkFin\n" +
                " FROM MovDet md \n" +
                "inner join MovCab mc on mc.CodDoc = md.CodDoc and mc.NumDoc = md.NumDoc And IfNull(Mc.xEstDoc,'')!='A' \n" +
                "inner join articulo ar on ar.CodSubAlm=md.CodSubAlm and ar.CodArt=md.CodArt\n" +
                "inner join cfgDoc00 cfg on cfg.CodDoc=md.CodDoc\n" +
                "where (md.IngSal in ('I','S')  or Cfg.Ing_Sal2 in ('I','S')) and md.IngSal !='N' and mc.FecDoc >= ? and mc.FecDoc < ? \n" +
                "Group by md.CodArt, ar.DesArt Order by ar.Desart";
        // The order matches the placeholders: the two document codes, then the start and end
        // dates.
        String[] args = new String[]{String.valueOf(xCodDocVta), String.valueOf(xCodDocCnj),
                String.valueOf(fecIni), String.valueOf(fecFin)};
        Cursor c = this.mDbHelper.getDb().rawQuery(sql, args);
        this.mDbHelper.close();
        return obtenerLista(c);
    }
}
