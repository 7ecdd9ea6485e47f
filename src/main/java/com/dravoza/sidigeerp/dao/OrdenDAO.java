/*
 * Reads the Orden tree rows whose CodArb is '001' and turns them into BeanOrden items, one tree
 * level at a time. A node's position is its OrdArb code, and each level adds four characters to
 * its parent's code, so children are found by prefix plus length. getNodoCenCos builds the SQL
 * from its filters, using fn_GetFiltroOrdArb, which looks up each parent unit's code through
 * getOrden. It then maps every row with objectFromCursor. Each query opens the helper's database
 * and closes it again when done.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.BeanOrden;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class OrdenDAO extends MultiDAO {
    private static OrdenDAO sInstance;

    /**
     * Each call with a non-null context builds a fresh instance for the session's current database
     * and replaces the stored one. A null context returns the last instance built, which is null
     * if none was built.
     */
    public static OrdenDAO getInstance(Context context) {
        if (null != context) {
            sInstance = new OrdenDAO(context, Sesion.getInstance(context).getDB());
        }

        return sInstance;
    }

    public OrdenDAO(Context context, String DB){
        super(context, DB);
    }

    /**
     * fOrdArb is the parent code, blank for the top level. sFilOrdArb is a raw SQL list placed
     * inside an In clause. sFilOrdArbPad is a ';'-separated list of CodUnd values whose branches
     * limit the result. bVerBlqAsi is not read, and blocked rows are always excluded.
     */
    public List<BeanOrden> getNodoCenCos(String fOrdArb, String sFilOrdArb, boolean bVerBlqAsi, String sFilOrdArbPad){
        SQLiteDatabase db = mDbHelper.getDb();
        String sFilter;
        String sCampos;
        String fTexto;
        String sQuery;
        String[] args = null;

        if (BOUtil.null2blank(fOrdArb).length() > 0){
            // Children of parent '0001' have codes that start with it, differ from it and are 8
            // characters long; the parent code is bound twice as arguments.
            sFilter = " And Od.OrdArb Like ? || '%' And Not Od.OrdArb = ? And length(Od.OrdArb) = " + (fOrdArb.length() + 4);
            args = new String[]{fOrdArb, fOrdArb};
        } else {
            // With no parent, only the top level is returned, which means codes exactly 4
            // characters long, and args stays null.
            sFilter = " And length(Od.OrdArb) = 4";
        }

        if (BOUtil.null2blank(sFilOrdArb).length() > 0){
            sFilter = sFilter + " And Od.OrdArb In (" + sFilOrdArb + ")";
        }

        // FlkHij is 1 when some other '001' row starts with this row's code at the next level's
        // length, so the node has at least one child; otherwise IfNull gives 0.
        sCampos = ", IfNull((Select 1 From Orden OdX Where OdX.CodArb='001'  And OdX.OrdArb != Od.OrdArb And substr(OdX.OrdArb,1," + (BOUtil.null2blank(fOrdArb).length() + 4) + ") = Od.OrdArb limit 1),0) FlkHij , Od.Registro, Od.LotCrr ";

        fTexto = "Where Od.CodArb='001' And Od.FlkAct=1 And Od.FlkBlqAsi=0  And Od.Nivel In('APO','DET')  " + sFilter + "  " + fn_GetFiltroOrdArb(sFilOrdArbPad) + " ";

        // The Nombre case adds the row's CodAne and CodArt in parentheses after the name. It also
        // adds CodDoc-NumDoc when either document field is set. Rows with none of these fields
        // keep the plain name.
        sQuery = "Select Distinct rTrim(Od.OrdArb) OrdArb, rTrim(Od.CodUnd) CodUnd, rTrim(IfNull(Od.Raiz,'')) Raiz, Case When (Od.CodAne!='' Or Od.CodArt!='') And Od.CodDoc='' And Od.NumDoc='' Then Od.Nombre || ' (' || rTrim(rTrim(Od.CodAne) || ' ' || rTrim(Od.CodArt)) || ')' When (Od.CodAne!='' Or Od.CodDoc!='' Or Od.NumDoc!='' Or CodArt!='') Then Od.Nombre || ' (' || rTrim(rTrim(Od.CodAne) || ' ' || rTrim(Od.CodDoc) || '-' || rTrim(Od.NumDoc) || ' ' || rTrim(Od.CodArt)) || ')' Else Od.Nombre End Nombre " + sCampos +
                "From Orden Od " + fTexto +
                "Order By rTrim(Od.OrdArb) "
        ;
        Cursor cursor = db.rawQuery(sQuery, args);

        List<BeanOrden> lstData = new ArrayList<>();
        BeanOrden item;
        while (cursor.moveToNext()) {
            item = objectFromCursor(cursor);
            lstData.add(item);
        }

        cursor.close();
        mDbHelper.close();
        return lstData;
    }

    /**
     * For "U1;U2" it looks up the OrdArb of U1 and of U2 and returns " And (Od.OrdArb Like
     * substr('<code1>',1,length(OrdArb)) || '%' Or ...)". A row matches when its code is a prefix
     * of a looked-up code or starts with it, so the path down to each parent and the parent's
     * whole branch are kept. Blank input returns an empty string.
     */
    private String fn_GetFiltroOrdArb(String FilOrdArbPad){
        String sSql = "";
        String xTmp;
        int lTmp;

        String xOrdArbP;
        if(BOUtil.null2blank(FilOrdArbPad).length() > 0){
            xTmp = FilOrdArbPad;
            while(xTmp.length() > 0){
                lTmp=xTmp.indexOf(";");
                // indexOf returns 0 for a leading ';', which goes to the else branch and treats
                // the whole rest as one code. A trailing ';' just leaves an empty remainder and
                // ends the loop.
                if(lTmp > 0){
                    xOrdArbP = getOrden(xTmp.substring(0,lTmp), "001");
                    sSql = sSql + " Or Od.OrdArb Like substr("+ DatabaseUtils.sqlEscapeString(xOrdArbP) +",1,length(OrdArb)) || '%'";
                    xTmp = xTmp.substring(lTmp + 1);
                }else{
                    xOrdArbP = getOrden(xTmp, "001");
                    sSql = sSql + " Or Od.OrdArb Like substr("+ DatabaseUtils.sqlEscapeString(xOrdArbP) +",1,length(OrdArb)) || '%'";
                    xTmp = "";
                }
            }
        }
        if(BOUtil.null2blank(sSql).length() > 0)
            sSql = " And (" + (sSql.substring(4)) + ")";
        return sSql;
    }

    /**
     * The second argument is matched against CodArb. If several rows match, the last one read
     * wins; with no match the result is an empty string.
     */
    private String getOrden(String xCodUnd, String xOrdArb){
        SQLiteDatabase db = mDbHelper.getDb();
        String sOrden = "";
        String sSql = "Select OrdArb From Orden Where CodUnd=? And CodArb=?;";
        Cursor cursor = db.rawQuery(sSql, new String[]{xCodUnd, xOrdArb});

        while (cursor.moveToNext()) {
            sOrden = cursor.getString(cursor.getColumnIndexOrThrow("OrdArb"));
        }

        cursor.close();
        mDbHelper.close();
        return  sOrden;
    }

    /**
     * The three flags are read as text and are true only for the value "1"; the query always gives
     * FlkHij as 0 or 1.
     */
    private BeanOrden objectFromCursor(Cursor cursor) {
        BeanOrden item = new BeanOrden();

        item.setOrdArb(cursor.getString(cursor.getColumnIndexOrThrow("OrdArb")));
        item.setCodUnd(cursor.getString(cursor.getColumnIndexOrThrow("CodUnd")));
        item.setRaiz(cursor.getString(cursor.getColumnIndexOrThrow("Raiz")));
        item.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")));
        item.setFlkHij(cursor.getString(cursor.getColumnIndexOrThrow("FlkHij")).equalsIgnoreCase("1"));
        item.setRegistro(cursor.getString(cursor.getColumnIndexOrThrow("Registro")).equalsIgnoreCase("1"));
        item.setLotCrr(cursor.getString(cursor.getColumnIndexOrThrow("LotCrr")).equalsIgnoreCase("1"));

        return item;
    }
}
