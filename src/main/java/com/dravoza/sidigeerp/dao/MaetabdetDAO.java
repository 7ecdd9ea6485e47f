/*
 * Reads and writes rows of the SQLite table maetabdet for the database whose name the session
 * supplies, using the helper it inherits as mDbHelper. Most readers follow one pattern: get the
 * database from mDbHelper.getDb, run one rawQuery, build a Maetabdet per row (all columns through
 * objectFromCursor, or a few columns by position), close the cursor and close the helper, so the
 * next call must get the database from getDb again. Many combo readers put a placeholder row with
 * a null CodIte in front of the real rows by means of a UNION. Writers run inside a transaction,
 * and every row write goes through the private update-or-insert keyed on CodTab, CodFil and
 * CodIte. Several configuration lookups resolve their CodTab through getMaetabPunVen, or fall back
 * from Cfg_PunVen_ rows to Cfg_APK rows.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MaetabdetDAO extends MultiDAO {

    /**
     * Overwritten by every call to getInstance or initializeDB, so it holds only the instance made
     * by the latest of those calls.
     */
    private static MaetabdetDAO sInstance;

    /**
     * Builds a new DAO on each call rather than reusing sInstance, so each caller gets an object
     * bound to the database name the session holds at that moment.
     */
    public static MaetabdetDAO getInstance(Context context) {
        String DB = Sesion.getInstance(context).getDB();
        sInstance = new MaetabdetDAO(context, DB);
        return sInstance;
    }

    /**
     * Hands the database name unchanged to the superclass constructor.
     */
    public MaetabdetDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Same as getInstance, but goes through the three-argument constructor with true as its last
     * argument.
     */
    public static MaetabdetDAO initializeDB(Context context){
        sInstance=null;
        String DB = Sesion.getInstance(context).getDB();
        sInstance = new MaetabdetDAO(context, DB,true);
        return sInstance;
    }
    /**
     * The boolean is handed unchanged to the superclass constructor; initializeDB is the caller
     * here that passes true.
     */
    public MaetabdetDAO(Context context, String DB,boolean limpiear) {
        super(context, DB,limpiear);
    }

    /**
     * Returns every row of the table, fully mapped and sorted by CodTab; it does not close the
     * helper afterwards.
     */
    public ArrayList<Maetabdet> getAll() {
        Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM maetabdet order by CodTab", null);
        ArrayList<Maetabdet> lista = new ArrayList<Maetabdet>();
        while (cursor.moveToNext()) {
            Maetabdet item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();

        return lista;
    }

    public ArrayList<Maetabdet> getMaetabDet(String sCodTab) {
        SQLiteDatabase db = mDbHelper.getDb();
        // codtab is compared with =, so the match is exact and case-sensitive, unlike the LIKE
        // comparisons used by most other readers here.
        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet where codtab=? order by CodTab", new String[]{sCodTab});
        ArrayList<Maetabdet> lista = new ArrayList<Maetabdet>();
        while (cursor.moveToNext()) {
            Maetabdet item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        return lista;
    }

    /**
     * Same as the one-argument form, with an extra exact match on codFil.
     */
    public ArrayList<Maetabdet> getMaetabDet(String sCodTab, String codFil) {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet where codtab=? and codFil=? order by CodTab", new String[]{sCodTab, codFil});
        ArrayList<Maetabdet> lista = new ArrayList<Maetabdet>();
        while (cursor.moveToNext()) {
            Maetabdet item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();

        return lista;
    }

    /**
     * Returns the rows for one CodTab pattern and CodFil, each holding only CodIte and DesIte,
     * plus a placeholder row whose CodIte is null and whose DesIte is 'SELECCIONE TIPO'.
     */
    public List<Maetabdet> getItemCombo(String codTab, String codFil) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        // UNION drops duplicate (CodIte, DesIte) pairs, and with no ORDER BY the row order is
        // whatever SQLite yields. CodTab goes through LIKE, so a value with no wildcard matches
        // case-insensitively for ASCII letters.
        String Sql = "Select Null, 'SELECCIONE TIPO' Union Select CodIte, DesIte FROM  maetabdet Where CodTab Like ? And CodFil=?";
        Cursor c = db.rawQuery(Sql, new String[]{codTab, codFil});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            arraylist.add(item);
        }
        c.close();
        mDbHelper.close();
        return arraylist;
    }
    /**
     * Same as getItemCombo, except that the placeholder label comes from etiq; it is bound as the
     * first parameter, so the argument array lists etiq before codTab and codFil.
     */
    public List<Maetabdet> getItemCombo2(String codTab, String codFil,String etiq) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select Null, ? Union Select CodIte, DesIte FROM  maetabdet Where CodTab Like ? And CodFil=?";
        Cursor c = db.rawQuery(Sql, new String[]{etiq, codTab, codFil});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            arraylist.add(item);
        }
        c.close();
        mDbHelper.close();
        return arraylist;
    }

    /**
     * Same as getItemCombo2 with one more condition, an exact match on DesAux; the four arguments
     * are bound in the order the placeholders appear.
     */
    public List<Maetabdet> getComboStatus(String codTab, String codFil,String etiq,String sDesAux) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select Null, ? Union Select CodIte, DesIte FROM  maetabdet Where CodTab Like ? And CodFil=? and DesAux=? ";
        Cursor c = db.rawQuery(Sql, new String[]{etiq, codTab, codFil, sDesAux});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            arraylist.add(item);
        }
        c.close();
        mDbHelper.close();
        return arraylist;
    }

    /**
     * Looks only in CodTab 'maetabapk' (exact match) with CodFil 'A'; sCodDoc is bound to param3
     * and V00 to param2. Each item carries CodIte, DesIte and DesAux.
     */
    public List<Maetabdet> getItemComboV2(String sCodDoc, String sTipEve, String V00) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select CodIte, DesIte,DesAux FROM  maetabdet Where CodTab ='maetabapk' And CodFil='A' And param3=? AND param2=? ";

        Cursor c = db.rawQuery(Sql, new String[]{sCodDoc, V00});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            item.setDesAux(c.getString(2));
            arraylist.add(item);
        }
        c.close();

        mDbHelper.close();

        return arraylist;
    }

    /**
     * Reads five columns from the CodTab pattern sTabla with CodFil 'A'. CodIte is stored as read,
     * while the other four columns each go through BOUtil.null2blank before being set.
     */
    public List<Maetabdet> getItemComboV3(String sTabla) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select CodIte, DesIte, DesAux, Activo,Param3 FROM  maetabdet Where CodTab like ? And CodFil='A' ";

        Cursor c = db.rawQuery(Sql, new String[]{sTabla});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(BOUtil.null2blank(c.getString(1)));
            item.setDesAux(BOUtil.null2blank(c.getString(2)));
            item.setActivo(BOUtil.null2blank(c.getString(3)));
            item.setParam3(BOUtil.null2blank(c.getString(4)));
            arraylist.add(item);
        }
        c.close();

        mDbHelper.close();

        return arraylist;
    }

    /**
     * sCombos becomes a prefix pattern: with sCombos "B10", CodIte values such as "B10" and "B10x"
     * match. Rows are ordered by CodIte.
     */
    public List<Maetabdet> getItemCombo2FiltroB10(String sTabla, String sCombos) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select CodIte, DesAux FROM  maetabdet Where CodTab like ? and CodIte like ? And CodFil='A' order by CodIte ";

        Cursor c = db.rawQuery(Sql, new String[]{sTabla, sCombos + "%"});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            // The query reads DesAux as its second column, so the same value is stored in both
            // DesIte and DesAux of the item.
            item.setDesIte(c.getString(1));
            item.setDesAux(c.getString(1));
            arraylist.add(item);
        }
        c.close();

        mDbHelper.close();

        return arraylist;
    }


    /**
     * Lists CodIte and DesIte of MaeTabDet rows in the CodTab pattern sTabla with CodFil 'A'. A
     * non-empty filFormula is appended as an extra AND condition and may refer to the aliases Mtd
     * and Mc; a null filFormula throws NullPointerException at isEmpty.
     */
    public List<Maetabdet> getItemComboV4(String sTabla, String filFormula, String codAne) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sColCod = "Mtd.CodIte";
        String sColDes = "Mtd.DesIte";
        String sColCta = "Mtd.Cta01";
        // The join condition tests only Mc.CodAne, so each MaeTabDet row is paired with every
        // Anexo row whose CodAne matches codAne; with no match the LEFT JOIN still keeps each row
        // once. Cta01 and IdeAne1 are selected but only columns 0 and 1 are read.
        String Sql = "Select " + sColCod + ", " + sColDes + ", " + sColCta + "" + "," + "  Mc.IdeAne1 " +
                " FROM MaeTabDet Mtd " + " Left Join Anexo Mc On Mc.CodAne like ? " +
                " Where Mtd.CodTab like ? And Mtd.CodFil='A' " + ((!filFormula.isEmpty()) ? " and " + filFormula : "");

        // codAne comes first because its placeholder in the ON clause precedes the one in the
        // WHERE clause.
        Cursor c = db.rawQuery(Sql, new String[]{codAne, sTabla});

        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            arraylist.add(item);
        }

        c.close();

        mDbHelper.close();

        return arraylist;
    }


    /**
     * Returns CodIte and DesIte for the CodTab pattern sTabla with CodFil 'A'; DesIte goes through
     * BOUtil.null2blank.
     */
    public List<Maetabdet> getItemCombo_Filtro(String sTabla, String filtro) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "Select CodIte, DesIte FROM MaeTabDet Where CodTab like ? And CodFil='A'";
        // filtro must not be null, since length() is called on it; an empty string adds no
        // condition, anything else is appended as raw SQL after AND.
        if (filtro.length() > 0) {
            sSql += " and " + filtro;
        }
        Cursor c = db.rawQuery(sSql, new String[]{sTabla});
        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(BOUtil.null2blank(c.getString(1)));
            arraylist.add(item);
        }
        c.close();

        mDbHelper.close();
        return arraylist;
    }

    /**
     * boton is used as a CodIte prefix: "Btn" matches "Btn1" and "BtnX". Full rows are returned,
     * mapped through objectFromCursor.
     */
    public List<Maetabdet> getButtons(String boton, String sCodTab) {
        List<Maetabdet> arraylist = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String Sql = "Select * FROM  maetabdet Where CodTab like ? And CodIte like ? And CodFil='A' ";

        Cursor c = db.rawQuery(Sql, new String[]{sCodTab, boton + "%"});
        while (c.moveToNext()) {
            arraylist.add(objectFromCursor(c));
        }

        c.close();

        mDbHelper.close();

        return arraylist;
    }

    /**
     * Returns the CONPAG rows with CodFil 'A' plus a placeholder row (null CodIte, 'SELECCIONE
     * PAGO').
     */
    public List<Maetabdet> getConPag(String sFilConPag) {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        // sFilConPag is appended verbatim after the last condition of the second SELECT, so it
        // must be empty or begin with something that continues that clause, such as " And ...". An
        // ORDER BY placed there sorts the whole UNION.
        Cursor c = db.rawQuery("Select Null As CodIte, 'SELECCIONE PAGO' As DesIte Union Select CodIte, DesIte From  MaeTabDet Where CodTab like 'CONPAG' And CodFil='A' " + sFilConPag, null);
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                Maetabdet item = new Maetabdet();
                item.setCodIte(c.getString(0));
                item.setDesIte(c.getString(1));
                lstPagos.add(item);

            }
        }
        c.close();
        mDbHelper.close();

        return lstPagos;
    }

    /**
     * Like getConPag, with a third column FilOpc01; the placeholder row gets 'W' in that column
     * and the label 'CONDICION PAGO'.
     */
    public List<Maetabdet> getConPagV2(String sFilConPag) {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select Null As CodIte, 'CONDICION PAGO' As DesIte, 'W' as FilOpc01 Union Select CodIte, DesIte,FilOpc01 From  MaeTabDet Where CodTab like 'CONPAG' And CodFil='A' " + sFilConPag, null);
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                Maetabdet item = new Maetabdet();
                item.setCodIte(c.getString(0));
                item.setDesIte(c.getString(1));
                item.setFilOpc01(c.getString(2));
                lstPagos.add(item);

            }
        }
        c.close();
        mDbHelper.close();
        return lstPagos;
    }

    /**
     * Returns the CodIte of a CONPAG row with CodFil 'A' and DesAux '0', or "" when there is none.
     */
    public String getCodIteConDef() {
        String rs = "";
        String sSql = "Select CodIte, DesIte,FilOpc01 From MaeTabDet Where CodTab like 'CONPAG' And CodFil='A' And DesAux='0' ";
        Cursor c = mDbHelper.getDb().rawQuery(sSql, null);
        if (c != null && c.getCount() != 0) {
            // The loop overwrites rs on every row, so with several matches the result is the
            // CodIte of the last row the cursor returns.
            while (c.moveToNext()) {
                rs = BOUtil.null2blank(c.getString(0));
            }
        }
        c.close();
        mDbHelper.close();
        return rs;
    }

    /**
     * Same shape as getMaeTabCBO, but the placeholder label is '--SELECCIONAR--' and CodFil is
     * fixed to 'A'.
     */
    public List<Maetabdet> getxTipMov(String maetab) {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select Null As CodIte, '--SELECCIONAR--' As DesIte Union Select CodIte, DesIte From  MaeTabDet Where CodTab like ? And CodFil='A'", new String[]{maetab});
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                Maetabdet item = new Maetabdet();
                item.setCodIte(c.getString(0));
                item.setDesIte(c.getString(1));
                lstPagos.add(item);
            }
        }
        c.close();
        mDbHelper.close();

        return lstPagos;
    }

    /**
     * Picks rows from every CodTab whose CodFil is 'FC', plus a '--SELECCIONAR--' placeholder with
     * a null CodIte.
     */
    public List<Maetabdet> getValorFC() {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        Cursor c = mDbHelper.getDb().rawQuery("Select Null As CodIte, '--SELECCIONAR--' As DesIte Union Select CodIte, DesIte From  MaeTabDet Where CodFil='FC'", null);
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                Maetabdet item = new Maetabdet();
                item.setCodIte(c.getString(0));
                item.setDesIte(c.getString(1));
                lstPagos.add(item);
            }
        }
        c.close();
        mDbHelper.close();

        return lstPagos;
    }

    /**
     * Returns the payment condition codes assigned to a CLIPRO record, with each code's DesIte,
     * plus a 'SELECCIONE TIPO' placeholder.
     */
    public List<Maetabdet> getConPagXcodAne(String codAne) {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        // One SELECT per column XTipPag1 to XTipPag6, each inner-joined to the CONPAG row with
        // CodFil 'A', so a slot whose code has no such row adds nothing. UNION merges repeats: if
        // XTipPag1 and XTipPag3 both hold "C1", "C1" appears once. codAne is bound six times, once
        // per SELECT.
        Cursor c = db.rawQuery("Select Null As CodIte, 'SELECCIONE TIPO' As DesIte Union Select Cl.XTipPag1 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG1 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? " +
                "Union Select Cl.XTipPag2 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG2 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? " +
                "Union Select Cl.XTipPag3 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG3 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? " +
                "Union Select Cl.XTipPag4 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG4 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? " +
                "Union Select Cl.XTipPag5 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG5 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? " +
                "Union Select Cl.XTipPag6 As CodIte, Md1.DesIte As DesIte from CLIPRO Cl  Inner Join MaeTabDet Md1 on Md1.CodIte=Cl.XTIPPAG6 and MD1.CodTab='CONPAG' and MD1.CODFIL='A' where Cl.CodAne like ? ",
                new String[]{codAne, codAne, codAne, codAne, codAne, codAne});
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                Maetabdet item = new Maetabdet();
                item.setCodIte(c.getString(0));
                item.setDesIte(c.getString(1));
                lstPagos.add(item);

            }
        }
        c.close();
        mDbHelper.close();

        return lstPagos;
    }


    /**
     * Returns one string per row whose NumEntDe equals 225, ordered by CodIte.
     */
    public List<String> getAllString() {
        List<String> arraylist = new ArrayList<String>();
        Cursor c = mDbHelper.getDb().rawQuery("SELECT * FROM maetabdet where NumEntDe = 225 order by CodIte", null);
        while (c.moveToNext()) {
            // Index 2 of SELECT * is the third column in the table's declared order, so this value
            // depends on that column order rather than on a column name.
            arraylist.add(c.getString(2));
        }
        c.close();
        mDbHelper.close();

        return arraylist;
    }

    /**
     * Same query and mapping as getItemCombo.
     */
    public List<Maetabdet> getMaeTabCBO(String codTab, String codFil) {
        List<Maetabdet> lstPagos = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select Null, 'SELECCIONE TIPO' Union Select CodIte, DesIte From MaeTabDet Where  CodTab like ? And CodFil=?", new String[]{codTab, codFil});

        while (c.moveToNext()) {
            Maetabdet item = new Maetabdet();
            item.setCodIte(c.getString(0));
            item.setDesIte(c.getString(1));
            lstPagos.add(item);
        }
        c.close();
        mDbHelper.close();
        return lstPagos;
    }

    /**
     * Delegates with codIte and desAux1 set to null, which drops those two conditions.
     */
    public List<Maetabdet> getMaeTabDetxCodigoOrder(String codTab, String codFil, String order) {
        return getMaeTabDetxCodigoOrder(codTab, codFil, null, null, order);
    }

    /**
     * Delegates with codIte and desAux1 set to null, so only CodTab and CodFil filter the rows.
     */
    public List<Maetabdet> getMaeTabDetxCodigo(String codTab, String codFil) {
        return getMaeTabDetxCodigo(codTab, codFil, null, null);
    }

    /**
     * Delegates with desAux1 set to null, which drops the DesAux1 condition.
     */
    public List<Maetabdet> getMaeTabDetxCodigo(String codTab, String codFil, String codIte) {
        return getMaeTabDetxCodigo(codTab, codFil, codIte, null);
    }

    /**
     * Builds the WHERE clause and the argument list side by side, so each optional condition adds
     * its placeholder and its value together and the order of the arguments matches the order of
     * the placeholders.
     */
    public List<Maetabdet> getMaeTabDetxCodigo(String codTab, String codFil, String codIte, String desAux1) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodTab Like ? and CodFil=?";
        List<String> args = new ArrayList<String>();
        args.add(codTab);
        args.add(codFil);
        // A null codIte or desAux1 means no filter on that column, not a match against NULL.
        if (codIte != null) {
            sSql += " and CodIte Like ?";
            args.add(codIte);
        }
        if (desAux1 != null) {
            sSql += " and DesAux1 Like ?";
            args.add(desAux1);
        }
        Cursor cursor = db.rawQuery(sSql, args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }

        if (cursor != null)
            cursor.close();

        // Closes both the database handle and the helper, so later calls rely on getDb to hand out
        // a usable database again.
        db.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Returns a row from the CodTab pattern with CodFil 'A' whose DesAux2 matches desAux2 through
     * LIKE, or null when none matches.
     */
    public Maetabdet getMaeTabDetxDesAux2(String codTab, String desAux2) {
        Maetabdet lMaetabdet = null;
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodTab Like ? and CodFil='A'";
        sSql += " and DesAux2 Like ?";

        Cursor cursor = db.rawQuery(sSql, new String[]{codTab, desAux2});
        if (cursor != null && cursor.getCount() != 0) {
            // Each row replaces the previous one, so with several matches the last row the cursor
            // returns wins.
            while (cursor.moveToNext()) {
                lMaetabdet = objectFromCursor(cursor);
            }
        }
        cursor.close();
        db.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Returns the rows whose CodIte starts with 'Filtro' and whose Activo is 1, ordered by
     * DesAux1.
     */
    public List<Maetabdet> getFiltro(String codTab, String codFil) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodTab Like ? and CodFil=? and CodIte like 'Filtro%'  and Activo=1 order by DesAux1";
        Cursor cursor = db.rawQuery(sSql, new String[]{codTab, codFil});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }

        cursor.close();

        mDbHelper.close();

        return lMaetabdet;

    }

    /**
     * Matches DesAux across every CodTab, restricted to rows with Activo 1 and CodFil 'A'.
     */
    public List<Maetabdet> getMaeTabDesAux(String sDesAux) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where activo=1 and DesAux Like ? and CodFil='A'";
        Cursor cursor = db.rawQuery(sSql, new String[]{sDesAux});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    public List<Maetabdet> getMaeTabCodIte(String sCodIte) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        // Accepts rows whose Activo is stored either as 1 or as the text 'true'.
        String sSql = "SELECT * FROM maetabdet where (activo=1 or activo ='true') and CodIte Like ? and CodFil='A'";
        Cursor cursor = db.rawQuery(sSql, new String[]{sCodIte});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    /**
     * Returns every row of any CodTab whose CodIte starts with 'Btn_Opc' and whose CodFil is 'A'.
     */
    public List<Maetabdet> getMaeTabProcesos() {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodIte Like 'Btn_Opc%' and CodFil='A'";
        Cursor cursor = db.rawQuery(sSql, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    /**
     * sFilOpc01 becomes a prefix pattern on FilOpc01; only rows with Activo 1 and CodFil 'A' are
     * returned.
     */
    public List<Maetabdet> getMaeTabFilOpc01(String sMaetab, String sFilOpc01) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where activo=1 and codtab like ? and FilOpc01 Like ? and CodFil='A'";
        Cursor cursor = db.rawQuery(sSql, new String[]{sMaetab, sFilOpc01 + "%"});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    /**
     * Returns the rows with Activo 1 for a CodTab pattern and CodFil, optionally narrowed to
     * CodIte values built from codIte.
     */
    public List<Maetabdet> getMaeTabDetCmb(String codTab, String codFil, String codIte) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where activo=1 and CodTab Like ? and CodFil=?";
        List<String> args = new ArrayList<String>();
        args.add(codTab);
        args.add(codFil);
        if (codIte != null) {
            sSql += " and CodIte Like ?";
            // codIte is wrapped, not used as given: codIte "01" becomes the pattern "FilCmb01%",
            // which matches "FilCmb01" and "FilCmb01A".
            args.add("FilCmb" + codIte + "%");
        }
        Cursor cursor = db.rawQuery(sSql, args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    /**
     * Looks across all CodTab values for a row with CodFil 'A'; with a null codIte the args stay
     * null and the query has no placeholder.
     */
    public List<Maetabdet> getMaeTabDetxCodigoSinCodTab(String codIte) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodFil='A'";
        String[] args = null;
        if (codIte != null) {
            sSql += " and CodIte Like ?";
            args = new String[]{codIte};
        }
        // LIMIT 1 caps the list at one element, so the result is either empty or holds the first
        // match.
        sSql += " LIMIT 1 ";
        Cursor cursor = db.rawQuery(sSql, args);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }

        cursor.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Same filtering as the four-argument getMaeTabDetxCodigo, then sorts by order.
     */
    public List<Maetabdet> getMaeTabDetxCodigoOrder(String codTab, String codFil, String codIte, String desAux1, String order) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodTab Like ? and CodFil=?";
        List<String> args = new ArrayList<String>();
        args.add(codTab);
        args.add(codFil);
        if (codIte != null) {
            sSql += " and CodIte Like ?";
            args.add(codIte);
        }
        if (desAux1 != null) {
            sSql += " and DesAux1 Like ?";
            args.add(desAux1);
        }
        // order is appended as raw SQL, so it must be a valid ORDER BY expression such as "CodIte"
        // or "DesAux1 DESC".
        sSql += " ORDER BY " + order + " ";
        Cursor cursor = db.rawQuery(sSql, args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }

        cursor.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Returns the rows for a CodTab pattern and CodFil, narrowed by an optional raw condition and
     * sorted by order.
     */
    public List<Maetabdet> getMaeTabDet_Filter_Order(String codTab, String codFil, String filtro, String order) {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "SELECT * FROM maetabdet where CodTab Like ? and CodFil=?";
        // A non-null filtro is appended after AND as raw SQL, while codTab and codFil remain the
        // only bound arguments.
        if (filtro != null) sSql += " and " + filtro;
        sSql += " ORDER BY " + order + " ";
        Cursor cursor = db.rawQuery(sSql, new String[]{codTab, codFil});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }

        cursor.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Returns the rows of any CodTab whose CodIte starts with 'Btn_Opc' followed by any one
     * character and whose FilOpc01 is 'W'.
     */
    public List<Maetabdet> getBtnTabDoc() {
        List<Maetabdet> lMaetabdet = new ArrayList<Maetabdet>();
        SQLiteDatabase db = mDbHelper.getDb();
        // In LIKE an underscore matches any single character and ASCII letters match regardless of
        // case, so both patterns here are looser than they read.
        String sSql = "SELECT * FROM maetabdet where codIte Like 'Btn_Opc_%' And FilOpc01 like 'W'  ";
        Cursor cursor = db.rawQuery(sSql, null);

        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet.add(objectFromCursor(cursor));
            }
        }
        cursor.close();
        mDbHelper.close();
        return lMaetabdet;
    }

    /**
     * Always returns an object: the last row whose CodIte starts with 'CodOpc' and whose DesAux1
     * matches desAux1, or, when none matches, a new Maetabdet whose only set field is DesIte,
     * holding desAux1.
     */
    public Maetabdet getBotones(String desAux1) {
        Maetabdet lMaetabdet = new Maetabdet();
        lMaetabdet.setDesIte(desAux1);
        SQLiteDatabase db = mDbHelper.getDb();
        String sSql = "select * from maetabdet where CodIte like 'CodOpc%' and upper(DesAux1)=?";

        // Both sides are uppercased, so the comparison ignores case; a null desAux1 throws
        // NullPointerException at toUpperCase.
        Cursor cursor = db.rawQuery(sSql, new String[]{desAux1.toUpperCase()});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                lMaetabdet = objectFromCursor(cursor);
            }
        }
        cursor.close();
        mDbHelper.close();

        return lMaetabdet;
    }

    /**
     * Deletes every row of the CodTab pattern and CodFil in a transaction and returns true only
     * when the delete ran without an exception.
     */
    public boolean deleteMaeTab(String codTab, String codFil) {
        boolean res = false;
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            Delete("Delete From maetabdet where CodTab Like ? and CodFil=?", new Object[]{codTab, codFil}, db);
            db.setTransactionSuccessful();
            res = true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            res = false;
        } catch (Throwable e) {
        }
        // Any exception leaves res false and skips setTransactionSuccessful, so endTransaction
        // rolls the delete back; otherwise it commits.
        db.endTransaction();
        mDbHelper.close();
        return res;
    }

    /**
     * Both overloads simply forward to execSQL; this one binds no arguments.
     */
    private void Delete(String sql, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql);
    }

    private void Delete(String sql, Object[] args, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql, args);
    }

    /**
     * Returns the first row that matches all three keys, or null when none does.
     */
    public Maetabdet getRegCodigo(String codTab, String codIte, String codFil) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();
        // If the handle from getDb is already closed, asks the helper once more before querying.
        if (!db.isOpen()) db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab Like ? and CodIte Like ? and CodFil =?";
        Cursor cursor = db.rawQuery(query, new String[]{codTab, codIte, codFil});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();
        return oMaetabdet;
    }

    /**
     * Returns every row of the CodTab pattern and CodFil, fully mapped.
     */
    public List<Maetabdet> getRegsByCodigo(String codTab, String codFil) {
        List<Maetabdet> oMaetabdet = new ArrayList<Maetabdet>();

        SQLiteDatabase db = mDbHelper.getDb();
        if (!db.isOpen()) db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab Like ? and CodFil =?";
        Cursor cursor = db.rawQuery(query, new String[]{codTab, codFil});
        while (cursor.moveToNext()) {
            oMaetabdet.add(objectFromCursor(cursor));
        }
        cursor.close();
        mDbHelper.close();
        return oMaetabdet;
    }

    /**
     * Returns the first row matching the CodTab pattern, the DesAux pattern and the exact CodFil,
     * or null.
     */
    public Maetabdet getRegDesAux(String codTab, String DesAux, String codFil) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab Like ? and DesAux Like ? and CodFil =?";
        Cursor cursor = db.rawQuery(query, new String[]{codTab, DesAux, codFil});

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Matches on CodTab and desAux1 only, with no CodFil condition; returns the first row or null.
     */
    public Maetabdet getOpcMig(String codTab, String desAux1) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab Like ? and desAux1 Like ? ";
        Cursor cursor = db.rawQuery(query, new String[]{codTab, desAux1});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first row of any CodTab whose CodIte starts with 'WS', whose DesAux equals
     * desAux exactly and whose CodFil is 'A', or null.
     */
    public Maetabdet getRegWS(String desAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodIte Like 'WS%' and DesAux =? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{desAux});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }


    /**
     * Works out which CodTab holds the configuration for a document: by default "Cfg_PunVen_"
     * followed by CodDoc, so "FAC" gives "Cfg_PunVen_FAC".
     */
    private String getMaetabPunVen(String CodDoc) {
        String codTab = "Cfg_PunVen_" + CodDoc;
        DocDAO daoDoc = DocDAO.getInstance(this.context);
        String cfgPunVen = BOUtil.null2blank(daoDoc.getCampoCfgPunven(CodDoc)); // Validar el codigo del documento si hace referencia a otro
        // A non-empty value from DocDAO.getCampoCfgPunven replaces the default name, so several
        // documents can share one configuration table.
        if (!cfgPunVen.isEmpty()) codTab = cfgPunVen;
        return codTab;
    }

    /**
     * Like getRegWS, but limited to the configuration table that getMaetabPunVen resolves for
     * CodDoc.
     */
    public Maetabdet getRegWSV2(String CodDoc, String desAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab=? and CodIte Like 'WS%' and DesAux =? And CodFIl='A'";
        // The resolved name is compared with =, so it must match the stored CodTab exactly, case
        // included.
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), desAux});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();
        return oMaetabdet;
    }

    /**
     * Returns the first row in the document's resolved configuration table whose CodIte starts
     * with 'Btn_Opc_Web' and whose DesAux equals desAux, or null.
     */
    public Maetabdet getCfgPunVenBtnWeb(String CodDoc, String desAux) {

        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab=? and  CodIte Like 'Btn_Opc_Web%' And DesAux =? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), desAux});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first row in the document's resolved configuration table whose CodIte matches
     * the codIte pattern and whose CodFil is 'A', or null.
     */
    public Maetabdet getCfgPunVen(String CodDoc, String codIte) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab=? and CodIte Like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), codIte});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Same lookup as getCfgPunVenBtnWeb with two LIKE conditions, one on DesAux and one on
     * DesAux1.
     */
    public Maetabdet getBtnPOS(String CodDoc, String desAux, String desAux1) {
        Maetabdet oMaetabdet = null;
        SQLiteDatabase db = mDbHelper.getDb();
        String query = "SELECT * FROM maetabdet  where CodTab=? and CodIte Like 'Btn_Opc_Web%' and DesAux like ? and DesAux1 like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), desAux, desAux1});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();
        return oMaetabdet;
    }
    /**
     * Same lookup as getBtnPOS, with Param1 taking the place of DesAux1.
     */
    public Maetabdet getBtnPOS_PARAM1(String CodDoc, String desAux, String sParam1) {
        Maetabdet oMaetabdet = null;
        SQLiteDatabase db = mDbHelper.getDb();
        String query = "SELECT * FROM maetabdet  where CodTab=? and CodIte Like 'Btn_Opc_Web%' and DesAux like ? and Param1 like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), desAux, sParam1});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();
        return oMaetabdet;
    }

    /**
     * Same as getBtnPOS, but the CodIte prefix is the broader 'Btn_Opc_', so it matches more rows
     * than the 'Btn_Opc_Web' ones.
     */
    public Maetabdet getBtnPDV(String CodDoc, String desAux, String desAux1) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab=? and CodIte Like 'Btn_Opc_%' and DesAux like ? and DesAux1 like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{getMaetabPunVen(CodDoc), desAux, desAux1});

        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        }
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Two-step lookup for a 'WS' row with the given DesAux: first in any table whose CodTab starts
     * with 'Cfg_PunVen_', and, only if none is found, in 'Cfg_APK'.
     */
    public Maetabdet getRegWSV3(String desAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        // The pattern covers the configuration tables of every document, so with several matches
        // the row SQLite returns first is used.
        String query = "SELECT * FROM maetabdet  where CodTab like 'Cfg_PunVen_%' and CodIte Like 'WS%' and DesAux =? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{desAux});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        if (oMaetabdet == null) { //opteminos configuracion global
            // The second query runs only when the first returned nothing, so a point-of-sale row
            // always takes precedence over the Cfg_APK row.
            query = "SELECT * FROM maetabdet  where CodTab like 'Cfg_APK' and CodIte Like 'WS%' and DesAux =? And CodFIl='A'";
            cursor = db.rawQuery(query, new String[]{desAux});
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
        }
        cursor.close();
        mDbHelper.close();
        return oMaetabdet;
    }

    /**
     * Looks up codIte first in the table named "Cfg_PunVen_" plus codDoc, then in 'Cfg_APK'.
     * Unlike getCfgPunVen, it does not follow the redirection from getMaetabPunVen.
     */
    public Maetabdet getCodIteGlobal(String codDoc, String codIte) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab like ? and CodIte Like ? And CodFIl='A'";
        // With codDoc "FAC" and codIte "X" this searches Cfg_PunVen_FAC; only if no row is found
        // does the next query search Cfg_APK for "X".
        Cursor cursor = db.rawQuery(query, new String[]{"Cfg_PunVen_" + codDoc, codIte});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        if (oMaetabdet == null) { //opteminos configuracion global
            query = "SELECT * FROM maetabdet  where CodTab like 'Cfg_APK' and CodIte Like ? And CodFIl='A'";
            cursor = db.rawQuery(query, new String[]{codIte});
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
        }
        if (cursor == null) throw new AssertionError();
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Searches only the 'Cfg_APK' table for a 'WS' row with an exact DesAux; returns null when
     * none is found.
     */
    public Maetabdet getCfgGlobal(String desAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab like 'Cfg_APK' and CodIte Like 'WS%' and DesAux =? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{desAux});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }
    /**
     * Returns the first 'Cfg_APK' row whose CodIte matches sCodIte, or null.
     */
    public Maetabdet getMtabCfgGlobal(String sCodIte) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();
        // A SQLiteException raised here leaves the result null instead of reaching the caller; the
        // helper is closed in either case.
        try {
            String query = "SELECT * FROM maetabdet  where CodTab like 'Cfg_APK' and CodIte like ? And CodFIl='A'";
            Cursor cursor = db.rawQuery(query, new String[]{sCodIte});
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                oMaetabdet = objectFromCursor(cursor);
            }
            cursor.close();
        } catch (SQLiteException ex) {
        }

        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first 'ConfigOS_' row whose DesAux1 contains CodDoc anywhere; CodDoc "FAC"
     * becomes "%FAC%", which also matches a DesAux1 such as "BOL,FAC".
     */
    public Maetabdet getMaetabServicio(String CodDoc) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where codIte Like 'ConfigOS_%' and DesAux1 like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{"%" + CodDoc + "%"});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first row whose CodIte starts with 'Tabla' and whose DesAux matches desAux, or
     * null.
     */
    public Maetabdet getRegTabla(String desAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodIte Like 'Tabla%' and DesAux like ? And CodFIl='A'";
        Cursor cursor = db.rawQuery(query, new String[]{desAux});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first row for the CodTab pattern, a CodIte prefix and an exact CodFil,
     * optionally also matched on DesAux; null when none is found.
     */
    public Maetabdet getCodigo(String codTab, String codIte, String DesAux, String codFil) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String query = "SELECT * FROM maetabdet  where CodTab like ? and CodIte like ? ";
        List<String> args = new ArrayList<String>();
        args.add(codTab);
        args.add(codIte + "%");
        // The DesAux condition is added only for a non-blank value. The column is uppercased but
        // the argument is not, so a lowercase DesAux never matches.
        if (BOUtil.null2blank(DesAux).length() > 0) {
            query += " and Upper(DesAux) = ? ";
            args.add(DesAux);
        }
        // CodFil comes last in both the SQL and the argument list, keeping placeholders and
        // arguments aligned whether or not the DesAux condition was added.
        query += " and CodFil =? LIMIT 1 ; ";
        args.add(codFil);
        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Like getCodigo with a required DesAux1 match instead of DesAux.
     */
    public Maetabdet getCodigo1(String codTab, String codIte, String DesAux1, String codFil) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        // Upper(DesAux1) is compared with the argument as given, so the caller must pass DesAux1
        // already in uppercase.
        String query = "SELECT * FROM maetabdet  where CodTab like ? and CodIte like ? and Upper(DesAux1) = ? and CodFil =? LIMIT 1 ;";
        Cursor cursor = db.rawQuery(query, new String[]{codTab, codIte + "%", DesAux1, codFil});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns the first row whose DesAux1 equals the argument exactly within the CodTab pattern,
     * regardless of CodFil, or null.
     */
    public Maetabdet getMaetabDesAux1(String codTab, String DesAux1) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet  where CodTab Like ? and DesAux1 =?", new String[]{codTab, DesAux1});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }
        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Both keys go through LIKE, so codTab and CodIte may carry wildcards; returns the first match
     * or null.
     */
    public Maetabdet getMaetabCodIte(String codTab, String CodIte) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet  where CodTab like ? and CodIte like ?", new String[]{codTab, CodIte});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }
    /**
     * Unlike getMaetabCodIte, CodTab is compared with =, exactly, and only CodIte is a pattern.
     */
    public Maetabdet getMaetabCodIteLike(String codTab, String CodIte) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet  where CodTab = ? and CodIte Like ?", new String[]{codTab, CodIte});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;
    }

    /**
     * Returns every row of one exact CodTab whose CodIte starts with CodIte, regardless of CodFil.
     */
    public List<Maetabdet> getMaetabSearch(String codTab, String CodIte, String FilOpc01) {
        List<Maetabdet> lstData = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getDb();
        String sql = "SELECT * FROM maetabdet  where CodTab = ? and CodIte Like ? ";
        List<String> args = new ArrayList<String>();
        args.add(codTab);
        args.add(CodIte + "%");
        // A null FilOpc01 means no filter; any other value must equal the column exactly.
        if (FilOpc01 != null) {
            sql += " And FilOpc01=?";
            args.add(FilOpc01);
        }
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            lstData.add(objectFromCursor(cursor));
        }

        cursor.close();
        mDbHelper.close();
        return lstData;
    }

    /**
     * Returns the first row of any CodTab whose CodIte starts with 'CodDoc' and whose DesAux
     * equals DesAux, or null.
     */
    public Maetabdet getParam1(String DesAux) {
        Maetabdet oMaetabdet = null;

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM maetabdet  where CodIte like 'CodDoc%' and DesAux =?", new String[]{DesAux});

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            oMaetabdet = objectFromCursor(cursor);
        }

        cursor.close();
        mDbHelper.close();

        return oMaetabdet;

    }

    /**
     * Replaces every row of the codTab/codFil pair and then upserts each item from lista inside
     * one transaction. If either key is null, nothing is deleted and the items are only upserted.
     * The transaction commits only when every item is written; a failure rolls back the delete
     * and the earlier items. The helper is not closed here.
     */
    public void insert_del(List<Maetabdet> lista, String codTab, String codFil) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            if (codTab != null && codFil != null) {
                //eliminamos tdos
                Delete("Delete From maetabdet where CodTab Like ? and CodFil=?", new Object[]{codTab, codFil}, db);
            }

            // Items sharing the deleted codTab/codFil pair find no row left and are inserted anew;
            // items with other keys may update rows that already exist.
            for (Maetabdet item : lista) {
                // insertamos todos

                insert(item, db);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The replacement exception carries no message, so callers do not see the cause
            // reported by the row write.
            throw new SQLException();
        } finally {
            if (db.isOpen()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts every item in one transaction and closes the database afterwards. As in insert_del,
     * the transaction commits only when every item is written.
     */
    public void insert(ArrayList<Maetabdet> lista) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            for (Maetabdet item : lista) {
                // insertamos todos
                insert(item, db);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            // Closes the database handle directly instead of calling mDbHelper.close as the other
            // methods do.
            if (db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Writes a single item in its own transaction; a failure rolls back, and the helper is closed
     * in every case.
     */
    public void insert(Maetabdet object) throws SQLException {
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
     * Writes one item as an update when a row with the same keys exists and as an insert
     * otherwise. Returns the number of rows updated in the first case and the new row id in the
     * second.
     */
    private long insert(Maetabdet object, SQLiteDatabase db) throws SQLException, IllegalStateException {
        long id;

        ContentValues val = new ContentValues();
        // Only the columns put here are written: on update, columns such as Param3, FilOpc01,
        // TipEve and ModCmp keep their stored values, and on insert they get the table's defaults.
        val.put("Activo", object.getActivo());
        val.put("CodTab", object.getCodTab());
        val.put("CodFil", object.getCodFil());
        val.put("CodIte", object.getCodIte());
        val.put("DesIte", object.getDesIte());
        val.put("DesAux", object.getDesAux());
        val.put("DesAux1", object.getDesAux1());
        val.put("DesAux2", object.getDesAux2());
        val.put("NumEntDe", object.getNumEntDe());
        val.put("Cta01", BOUtil.null2blank(object.getCta01()));
        val.put("Cta02", BOUtil.null2blank(object.getCta02()));
        // FlkMig is reset to "0" on every write, whether the row is inserted or updated.
        val.put("FlkMig", "0");
        val.put("Param1", object.getParam1());
        val.put("Param2", object.getParam2());
        // The same clause feeds both the COUNT and the update. With LIKE, a CodIte containing % or
        // _ can match several rows, and every one of them is then overwritten with this item's
        // values.
        String where="  CodTab Like ? And CodFil=?  And CodIte Like ?";
        String[] whereArgs = new String[]{object.getCodTab(), object.getCodFil(), object.getCodIte()};
        String sql="SELECT COUNT(*) AS total FROM maetabdet where "+where;
        Cursor c = db.rawQuery(sql, whereArgs);
        int total=0;
        // COUNT(*) always yields one row, so total is read from it; it stays 0 only if moveToFirst
        // fails.
        if(c.moveToFirst()){
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }

        // update the existing row, otherwise insert a new one
        if(total>0){
            // update returns the number of rows it changed, so id here is a count such as 1, not a
            // row id.
            id = db.update("maetabdet", val,where,whereArgs);
        }else{
            id = db.insert("maetabdet", null, val);

        }
        c.close();

        // insert returns -1 when the row cannot be written; that is turned into an exception,
        // which makes the calling transaction skip setTransactionSuccessful.
        if (id == -1) {
            throw new SQLException();
        }

        return id;
    }

    /**
     * Sets DesAux1, DesAux and Param1 on the rows whose codite and codtab match exactly. Returns
     * true when no exception occurred, even when no row matched.
     */
    public boolean updateStatus(String sMaetabdet, String sCodIte, String sDesAux1,String sParam1,String desAux) {
        boolean res = false;
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            String sql="";
            sql = "Update Maetabdet Set DesAux1=? , DesAux=?, Param1=? " ;
            sql += "where codite=? and  codtab=? ";
            // Arguments follow the placeholders: the three new values first, then the two keys of
            // the WHERE clause.
            SqlDML(sql, new Object[]{sDesAux1, desAux, sParam1, sCodIte, sMaetabdet}, db);
            db.setTransactionSuccessful();
            res = true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            res = false;
        } catch (Throwable e) {
            res = false;
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
        return res;
    }

    /**
     * Sets DesAux, DesIte, FilOpc01 and Activo on the rows whose codite and codtab match exactly;
     * as with updateStatus, true means the statement ran, not that a row changed.
     */
    public boolean actualizaMaetab(String codTab, String codIte, String desIte, String DesAux, String filOpc01, String activo) {
        boolean res = false;
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            String sql="";
            sql = "Update Maetabdet Set DesAux=?,desIte=? , FilOpc01=?, activo=?" ;
            sql += " where codite=? and  codtab=? ";
            SqlDML(sql, new Object[]{DesAux, desIte, filOpc01, activo, codIte, codTab}, db);
            db.setTransactionSuccessful();
            res = true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            res = false;
        } catch (Throwable e) {
            res = false;
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
        return res;
    }

    /**
     * Same as actualizaMaetab with DesAux1 added, and with ModCmp set as well when modCmp is not
     * blank.
     */
    public boolean actualizaMaetabV2(String codTab, String codIte, String desIte, String DesAux,String DesAux1, String filOpc01, String activo,String modCmp) {
        boolean res = false;
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            String sqlExec="";
            String sql="";
            sqlExec = "Update Maetabdet Set DesAux=?,DesAux1=?,desIte=? , FilOpc01=?, activo=?" ;
            // ModCmp is written as a quoted literal of BOUtil.any2Int(modCmp) rather than as a
            // placeholder, so the argument array is the same whether or not this clause is added.
            if(BOUtil.null2blank(modCmp).length()>0){
                sqlExec+=" ,ModCmp='"+BOUtil.any2Int(modCmp)+"' ";
            }
            sql = sqlExec+" where codite=? and  codtab=? ";
            SqlDML(sql, new Object[]{DesAux, DesAux1, desIte, filOpc01, activo, codIte, codTab}, db);
            db.setTransactionSuccessful();
            res = true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            res = false;
        } catch (Throwable e) {
            res = false;
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
        return res;
    }

    /**
     * Both overloads forward to execSQL; only the second binds arguments.
     */
    private void SqlDML(String sql, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql);
    }

    private void SqlDML(String sql, Object[] args, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql, args);
    }

    /**
     * Maps the current cursor row to a Maetabdet by column name. getColumnIndexOrThrow throws
     * IllegalArgumentException when any of the 23 columns is missing, so the cursor must come from
     * SELECT * or a projection holding all of them.
     */
    private Maetabdet objectFromCursor(Cursor cursor) {
        Maetabdet item = new Maetabdet();
        item.setCodTab(cursor.getString(cursor.getColumnIndexOrThrow("CodTab")));
        item.setCodFil(cursor.getString(cursor.getColumnIndexOrThrow("CodFil")));
        item.setCodIte(cursor.getString(cursor.getColumnIndexOrThrow("CodIte")));
        item.setDesIte(cursor.getString(cursor.getColumnIndexOrThrow("DesIte")));
        item.setDesAux(cursor.getString(cursor.getColumnIndexOrThrow("DesAux")));
        item.setDesAux1(cursor.getString(cursor.getColumnIndexOrThrow("DesAux1")));
        item.setDesAux2(cursor.getString(cursor.getColumnIndexOrThrow("DesAux2")));
        // NumEntDe, NumDecDe and NumDecHa are read as int; all other columns are read as strings.
        item.setNumEntDe(cursor.getInt(cursor.getColumnIndexOrThrow("NumEntDe")));
        item.setNumDecDe(cursor.getInt(cursor.getColumnIndexOrThrow("NumDecDe")));
        item.setNumDecHa(cursor.getInt(cursor.getColumnIndexOrThrow("NumDecHa")));
        item.setParam1(cursor.getString(cursor.getColumnIndexOrThrow("Param1")));
        item.setParam2(cursor.getString(cursor.getColumnIndexOrThrow("Param2")));
        item.setParam3(cursor.getString(cursor.getColumnIndexOrThrow("Param3")));
        item.setCta01(cursor.getString(cursor.getColumnIndexOrThrow("Cta01")));
        item.setCta02(cursor.getString(cursor.getColumnIndexOrThrow("Cta02")));
        item.setFilOpc01(cursor.getString(cursor.getColumnIndexOrThrow("FilOpc01")));
        item.setActivo(cursor.getString(cursor.getColumnIndexOrThrow("Activo")));
        item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
        item.setModCmp(cursor.getString(cursor.getColumnIndexOrThrow("ModCmp")));
        item.setImpCmp(cursor.getString(cursor.getColumnIndexOrThrow("ImpCmp")));
        item.setFiltro(cursor.getString(cursor.getColumnIndexOrThrow("Filtro")));
        item.setBackColor(cursor.getString(cursor.getColumnIndexOrThrow("BackColor")));
        item.setForeColor(cursor.getString(cursor.getColumnIndexOrThrow("ForeColor")));

        return item;
    }

    //--------Permite tomar el valor si es otra maetab ---------------------------------------------
    public String maeTabApk_CodIte(String CodIte) {
        // Resolves an indirect value: a CodIte of the form "=MTDU_Color" is looked up as CodIte
        // "Color" with CodFil 'A' in the table the session names, and the matching DesAux is
        // returned, or "" when no row is found.
        String maeTabApk = Sesion.getInstance(getContext()).getMaeTabApk();
        if (CodIte != null){
            // substring(6) drops the six-character "=MTDU_" prefix. When the session's table name
            // is "", the value is returned unchanged and no lookup is made.
            if (CodIte.startsWith("=MTDU_") && !"".equals(maeTabApk)){
                Maetabdet mCodigo = this.getRegCodigo(maeTabApk, CodIte.substring(6), "A");
                if (mCodigo != null){
                    return mCodigo.getDesAux();
                } else {
                    return "";
                }
            } else {
                // Values without the prefix are returned as given; the lookup through getRegCodigo
                // also closes the helper.
                return CodIte;
            }
        } else {
            // A null CodIte is returned as null.
            return CodIte;
        }

    }
}
