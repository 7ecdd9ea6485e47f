/*
 * Reads the units of measure set up for one article in one sub-warehouse, joined to their
 * descriptions in MaeTabDet, on the session database. getInstance builds a new DAO per call, the
 * same way AnexosDAO does. getLisArtUndMed opens a handle, maps each row to an ArtUndMed with a
 * nested Maetabdet, and closes before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ArtUndMedDAO extends MultiDAO {
    private static ArtUndMedDAO sInstance;

    /**
     * A null context returns the instance from the previous call, or null if there was none.
     */
    public static ArtUndMedDAO getInstance(Context context) {
        if (context != null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new ArtUndMedDAO(context, DB);
        }
        return sInstance;
    }

    public ArtUndMedDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Rows come back with the default unit first, because FlkUniDef desc sorts the text 1 above 0
     * and NULL, and are then ordered by NumEntDe. LIKE without wildcards matches each key whole,
     * ignoring ASCII case. An article with no units gives an empty list.
     */
    public List<ArtUndMed> getLisArtUndMed(String CodEmp, String CodSubAlm, String CodArt) {
        List<ArtUndMed> lstUndMed = new ArrayList<ArtUndMed>();
        SQLiteDatabase db = mDbHelper.getDb();

        Cursor c = db.rawQuery(
                "SELECT Aum.xTipUni, Aum.FacDiv, Aum.FacMul, Aum.FlkUniDef, Mtd.DesIte, Mtd.NumEntDe " +
                " FROM ArtUndMed Aum " +
                " Inner Join MaeTabDet Mtd On Mtd.CodTab='XTIPUNI' and Mtd.CodFil='A' and Aum.xTipUni=Mtd.CodIte " +
                " where CodEmp Like ? and CodSubAlm Like ? and CodArt Like ?" +
                " Order by Aum.FlkUniDef desc, Mtd.NumEntDe",
                new String[]{String.valueOf(CodEmp), String.valueOf(CodSubAlm), String.valueOf(CodArt)});
        while (c.moveToNext()) {
            ArtUndMed item = new ArtUndMed();
            item.setxTipUni(c.getString(c.getColumnIndexOrThrow("xTipUni")));
            item.setFacDiv(c.getDouble(c.getColumnIndexOrThrow("FacDiv")));
            item.setFacMul(c.getDouble(c.getColumnIndexOrThrow("FacMul")));
            // FlkUniDef counts as default only when it is exactly "1"; a null value is not default.
            item.setFlkUniDef("1".equals(c.getString(c.getColumnIndexOrThrow("FlkUniDef"))));
            item.setUnidadMedida(new Maetabdet());
            item.getUnidadMedida().setCodIte(item.getxTipUni());
            item.getUnidadMedida().setDesIte(BOUtil.null2blank(
                    c.getString(c.getColumnIndexOrThrow("DesIte"))));
            item.getUnidadMedida().setNumEntDe(c.getInt(c.getColumnIndexOrThrow("NumEntDe")));
            lstUndMed.add(item);
        }
        c.close();
        mDbHelper.close();
        return lstUndMed;
    }
}
