/*
 * Reads and writes the document tables of the device's local SQLite database. These are the field
 * layout rows in Campos, document headers and lines in MovCab and MovDet, payments in Pagos,
 * history events, and package links. Each read method builds an SQL string, opens the database
 * through mDbHelper, maps every cursor row into a bean, then closes the cursor and the helper. The
 * Guardar methods open the database once and hand that handle to a private routine, which inserts
 * the header, lines, emission event, package rows and optional payment through the sibling DAOs.
 * newDoc can also derive a second document from matching lines, but first checks returnable
 * quantities with validaStockDev and stock with validaStockInt.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * mDbHelper and getContext are inherited from MultiDAO. Every public method here that opens the
 * database through mDbHelper closes the helper again before returning, so no method keeps a
 * connection between calls.
 */
public class DocDAO extends MultiDAO{

    /**
     * Holds the DocDAO built by the latest getInstance call that had a non-null context. It is
     * overwritten on each such call rather than reused.
     */
    private static DocDAO sInstance;

    /**
     * DB is the database name passed on to MultiDAO. The methods below build their sibling DAOs
     * with Sesion's current DB, so every DAO they use points at the same database file.
     */
    public DocDAO(Context context, String DB) {
        super(context, DB);

    }

    /**
     * Builds a fresh DocDAO bound to the session's current database on every call with a non-null
     * context, and stores it in sInstance. A later change of Sesion's DB therefore takes effect on
     * the next call. With a null context nothing is built and the previous instance is returned,
     * which is null if no earlier call had a context.
     */
    public static DocDAO getInstance(Context context) {

        if (context != null){
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new DocDAO(context, DB);
        }

        return sInstance;
    }

    /**
     * Returns lines of FC or BV documents for one article and one client pattern that still have
     * quantity left, newest document first. Each row of MovDet is mapped by
     * MovDetDAO.objectFromCursor, so the selected columns must be exactly Md.*.
     */
    public ArrayList<MovDet> searchDictionaryWords(String codAne, String codEmp, String codArt, String searchWord) {

        // A separate MovDetDAO is created only to reuse its cursor-to-bean mapping. The query
        // itself runs on this DAO's own helper.
        String DB = Sesion.getInstance(getContext()).getDB();
        MovDetDAO dao = new MovDetDAO(getContext(), DB);
        SQLiteDatabase db = mDbHelper.getDb();
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();


        sql.append("Select Md.* from MovDet Md");
        // The CfgDoc00 join limits lines to documents whose configuration for codEmp has xTipDoc
        // FC or BV. Lines of other document types never appear.
        sql.append(" Inner Join CfgDoc00 Cfg On Cfg.CodEmp=? And Cfg.CodDoc=Md.CodDoc And Cfg.xTipDoc In ('FC','BV') ");
        args.add(codEmp);
        sql.append(" Inner Join MovCab Mc On Mc.CodDoc=Md.CodDoc And Mc.NumDoc=Md.NumDoc ");
        // The subquery adds up, per source line, the CanTot of every MovDet line that points back
        // to it through TipDoc_P, Num_P and NumIte_P. Lines that point to nothing are skipped by
        // the Is Null test.
        sql.append(" Left Join (Select TipDoc_P CodDoc, Num_P NumDoc, NumIte_P NumIte, Sum(CanTot) CanTot From MovDet Where Not TipDoc_P Is Null Group By TipDoc_P, Num_P, NumIte_P) MdS");
        sql.append(" On MdS.CodDoc=Md.CodDoc And MdS.NumDoc=Md.NumDoc And MdS.NumIte=Md.NumIte");
        // A line is kept when nothing refers to it, or when referring lines took less than its own
        // quantity. Example: CanTot 10 with referring total 4 leaves 6 and is kept; a referring
        // total of 10 leaves 0 and drops the line. codAne is matched with LIKE, so a caller can
        // pass a wildcard pattern.
        sql.append(" Where Md.CodArt=? And Mc.CodAne Like ? And (MdS.CanTot Is Null Or (Md.CanTot-MdS.CanTot)>0)");
        args.add(codArt);
        args.add(codAne);

        // An empty or null searchWord adds no filter. Otherwise the word is wrapped in % so it
        // matches anywhere in NumDoc; for example "12" finds "000000000000123".
        if (searchWord != null && !searchWord.isEmpty()){
            sql.append(" And Md.NumDoc like ?");
            args.add("%" + searchWord + "%");
        }

        sql.append(" Order By Mc.FecDoc Desc");

        // The argument order must follow the placeholders in the SQL text: codEmp for the join,
        // then codArt, codAne, and the optional search pattern last.
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        ArrayList<MovDet> lista = new ArrayList<>();
        while (cursor.moveToNext()) {
            MovDet item = dao.objectFromCursor(cursor);
            lista.add(item);
        }

        cursor.close();
        mDbHelper.close();

        return lista;
    }

    /**
     * Loads the Campos layout rows of one company and document, ordered by TabIndex, with CabDet
     * and Campo as optional filters. The Visual, VisualWeb, Editar, Reque and Ocultar columns are
     * turned into booleans. A row whose IndexWeb is NULL gets BOUtil.VALOR_DEFECTO_INDEXWEB.
     */
    public ArrayList<Campos> getCampos(String codEmp, String codDoc, String cabDet, String campo){
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor,IndexWeb");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        // A null cabDet or campo leaves that filter out completely, so passing both as null
        // returns every row of the document.
        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        // Campo is compared with LIKE, so the caller may pass % or _ wildcards. SQLite's LIKE
        // ignores case for ASCII letters, so "tabloc" also matches "TABLOC".
        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }

        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        // An empty result skips the loop, and the method returns an empty list, never null.
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                // Each flag is true only when the column reads back as the text "1". These columns
                // must not be NULL, because equals is called on the string that getString returns.
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));

                // getString is checked first because getInt reads a NULL column as 0. This check
                // keeps an unset IndexWeb apart from a real 0 and substitutes the default value.
                if(c.getString(c.getColumnIndexOrThrow("IndexWeb"))!=null){
                    item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                }else {
                    item.setIndexWeb(BOUtil.VALOR_DEFECTO_INDEXWEB);
                }

                lstCampos.add(item);

            }

        }

        // The cursor is closed before the helper so that no open cursor is left on the closed
        // database.
        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Same query and mapping as getCampos, but rows whose Campo is one of the named buttons or
     * GenEveApk01 to GenEveApk10 are dropped. What remains is the ordinary field rows.
     */
    public ArrayList<Campos> getCamposConfigTabCampos(String codEmp, String codDoc, String cabDet, String campo){
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor,IndexWeb");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }
        // NOT IN compares exactly and is case sensitive, unlike the LIKE filter above. A row
        // spelled with different casing from these names is not excluded.
        sql.append(" And Campo not in ('BtnEnviarPedidoPDV','BtnGenBolPDV','BtnFacCorPDV','BtnImpPDV','BtnGenFacPDV','BtnBolConPDV','MosBtnImpApk','MosBtnImpComoApk','BtnApkDir01','BtnApkDir02','BtnApkDir03','BtnApkDir04','BtnApkDir05','GenEveApk01','GenEveApk02','GenEveApk03','GenEveApk04','GenEveApk05','GenEveApk06','GenEveApk07','GenEveApk08','GenEveApk09','GenEveApk10')");
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));

                if(c.getString(c.getColumnIndexOrThrow("IndexWeb"))!=null){
                    item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                }else {
                    item.setIndexWeb(BOUtil.VALOR_DEFECTO_INDEXWEB);
                }

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Returns only the button rows: the thirteen names in the IN list. They are all in the
     * exclusion list of getCamposConfigTabCampos, so the two methods split a document's rows.
     * GenEveApk rows appear in neither.
     */
    public ArrayList<Campos> getCamposConfigTabBotones(String codEmp, String codDoc, String cabDet, String campo){
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor,IndexWeb");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }
        // The IN list is combined with the optional cabDet and campo filters. Passing a campo
        // outside this list therefore gives an empty result.
        sql.append(" And Campo in ('BtnEnviarPedidoPDV','BtnImpPDV','BtnGenBolPDV','BtnGenFacPDV','BtnFacCorPDV','BtnBolConPDV','MosBtnImpApk','MosBtnImpComoApk','BtnApkDir01','BtnApkDir02','BtnApkDir03','BtnApkDir04','BtnApkDir05')");
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));

                if(c.getString(c.getColumnIndexOrThrow("IndexWeb"))!=null){
                    item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                }else {
                    item.setIndexWeb(BOUtil.VALOR_DEFECTO_INDEXWEB);
                }

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }



    /**
     * Like getCampos, but IndexWeb is neither selected nor set, and the caller picks the sort
     * order.
     */
    public ArrayList<Campos> getCampos02(String codEmp, String codDoc, String cabDet, String campo, String order) {
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }

        // order is appended as written as the ORDER BY text, so it must be a valid column list of
        // Campos, for example "TabIndex" or "Frame, TabIndex". With null there is no ORDER BY, and
        // SQLite's row order is not fixed.
        if (order != null) {
            sql.append(" Order by " + order);
        }

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));
                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Collects the non-blank Valor of every CfgPunVen row of company E1 across all documents, in
     * TabIndex order. Only the strings are returned, even though each row is first mapped into a
     * Campos bean.
     */
    public List<String> getLstCampoCfgPunven(){
        Campos oItem ;
        List<String> items = new ArrayList<>();


        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp='E1' ");
        sql.append(" And Campo like 'CfgPunVen'");
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        // The query has no placeholders, so null is passed as the argument array.
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.getCount() > 0) {


            while (c.moveToNext()) {

                oItem = new Campos();
                oItem.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                oItem.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                oItem.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                oItem.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                oItem.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                oItem.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                oItem.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                oItem.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                oItem.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                oItem.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                oItem.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                oItem.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                oItem.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                oItem.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                oItem.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));

                // null2blank turns a NULL Valor into an empty string, so NULL and "" are both
                // skipped, and the returned list never contains a null.
                if(BOUtil.null2blank(oItem.getValor()).length()>0){
                    items.add(BOUtil.null2blank(oItem.getValor()));
                }
            }

        }

        c.close();
        mDbHelper.close();

        return items;
    }

    /**
     * Returns the CfgPunVen Valor of company E1 for the documents matching codDoc, a LIKE pattern.
     * It returns null when no row has a non-blank value.
     */
    public String getCampoCfgPunven(String codDoc){
        Campos oItem ;
        String item = null;

        String filtroDoc = " And CodDoc like ?";

        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp='E1' ");
        sql.append(filtroDoc);
        sql.append(" And Campo like 'CfgPunVen'");
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), new String[]{codDoc});
        if (c.getCount() > 0) {


            while (c.moveToNext()) {

                oItem = new Campos();
                oItem.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                oItem.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                oItem.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                oItem.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                oItem.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                oItem.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                oItem.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                oItem.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                oItem.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                oItem.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                oItem.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                oItem.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                oItem.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                oItem.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                oItem.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));

                // Each non-blank Valor overwrites the previous one, so when several rows match,
                // the one with the highest TabIndex wins.
                if(BOUtil.null2blank(oItem.getValor()).length()>0){
                    item = BOUtil.null2blank(oItem.getValor());
                }
            }

        }

        c.close();
        mDbHelper.close();

        return item;
    }


    /**
     * Returns one Campos row, or null. Unlike the list methods, codDoc and cabDet are matched with
     * LIKE, and both cabDet and campo are required.
     */
    public Campos getCampo(String codEmp, String codDoc, String cabDet, String campo) {
        Campos item = null;
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex");
        sql.append(" From Campos");
        sql.append(" Where");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc like ?");
        args.add(codDoc);
        // A null cabDet or campo returns null straight away, before any database access, so the
        // helper is never opened on those paths.
        if (cabDet != null) {
            sql.append(" And CabDet like ?");
            args.add(cabDet);
        } else {
            return null;
        }
        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        } else {
            return null;
        }
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            // If several rows match the patterns, each one replaces item, and the row with the
            // highest TabIndex is returned. IndexWeb, ForeColor and BackColor are not read here.
            while (c.moveToNext()){
                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));


            }

        }

        c.close();
        mDbHelper.close();

        return item;
    }


    /**
     * Returns every row of the document whose Campo contains "Apk" in any letter case, because
     * LIKE ignores ASCII case. ForeColor, BackColor and IndexWeb are left unset.
     */
    public ArrayList<Campos> getCamposAPK(String codEmp, String codDoc) {
        ArrayList<Campos> lstCampos = new ArrayList<>();

        String filtroEmp = " CodEmp=?";
        String filtroDoc = " And CodDoc=?";

        SQLiteDatabase db = mDbHelper.getDb();
        // codEmp and codDoc are bound through the two placeholders in filtroEmp and filtroDoc, so
        // the order in the array must stay company first, then document.
        Cursor c = db.rawQuery("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex From Campos Where" + filtroEmp + filtroDoc + " And Campo like '%Apk%' Order by TabIndex ", new String[]{codEmp, codDoc});
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Rows whose Campo contains "ApkDir", with their colours. They are sorted by IndexWeb rather
     * than TabIndex, and SQLite sorts NULL IndexWeb values first.
     */
    public ArrayList<Campos> getCamposAPKDir(String codEmp, String codDoc) {
        ArrayList<Campos> lstCampos = new ArrayList<>();

        String filtroEmp = " CodEmp=?";
        String filtroDoc = " And CodDoc=?";

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor From Campos Where" + filtroEmp + filtroDoc + " And Campo like '%ApkDir%' Order by IndexWeb ", new String[]{codEmp, codDoc});
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));


                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Same selection and ordering as getCamposAPKDir, with the six named rows removed by an exact,
     * case-sensitive NOT IN.
     */
    public ArrayList<Campos> getCamposTab02(String codEmp, String codDoc) {
        ArrayList<Campos> lstCampos = new ArrayList<>();

        String filtroEmp = " CodEmp=?";
        String filtroDoc = " And CodDoc=?";

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, VisualWeb, Editar, Reque, Ocultar,Frame,TabIndex,ForeColor,BackColor From Campos Where" + filtroEmp + filtroDoc + " And Campo like '%ApkDir%' And Campo NOT IN ('BLOCONTACTOAPK','BLOCTAARTAPK','BLORECETAAPK','BLOPAQUETESAPK','BLOPROMOAPK','BLOTARIFARIOAPK')  Order by IndexWeb ", new String[]{codEmp, codDoc});
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setForeColor(c.getString(c.getColumnIndexOrThrow("ForeColor")));
                item.setBackColor(c.getString(c.getColumnIndexOrThrow("BackColor")));


                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Returns only the TABSER, TABPRO and TABCTAARTORG rows of the document. upper(campo) makes
     * that match ignore case, and TabWeb and IndexWeb are read as well.
     */
    public ArrayList<Campos> getCamposTabWeb(String codEmp, String codDoc, String cabDet, String campo) {
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, Editar, Reque, Ocultar,Frame,TabIndex,VisualWeb,TabWeb,IndexWeb");
        sql.append(" From Campos");
        // The fixed name filter comes first and ends with AND, so the company condition that
        // follows completes the WHERE clause.
        sql.append(" Where upper(campo) IN ('TABSER', 'TABPRO', 'TABCTAARTORG') AND ");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }
        sql.append(" Order by TabIndex ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setTabWeb(c.getInt(c.getColumnIndexOrThrow("TabWeb")));
                // IndexWeb is read with getInt without a null check, so a NULL column arrives as 0
                // here, not as the default that getCampos uses.
                item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }



    /**
     * Returns the rows shown on the web form, those with VisualWeb = 1, apart from TABSER, TABPRO
     * and the listed buttons and events, sorted by TabWeb and then IndexWeb. FilCfg is also read.
     */
    public ArrayList<Campos> getCamposWeb(String codEmp, String codDoc, String cabDet, String campo) {
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, Editar, Reque, Ocultar,Frame,TabIndex,VisualWeb,TabWeb,IndexWeb,FilCfg");
        sql.append(" From Campos");
        // VisualWeb is compared with the number 1. The rows mapped into beans test it as the text
        // "1"; SQLite's getString turns an integer 1 into "1", so both tests agree.
        sql.append(" Where upper(campo) NOT IN ('TABSER', 'TABPRO') AND VisualWeb = 1 and ");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }

        // This list is shorter than the one in getCamposConfigTabCampos. BtnApkDir04, BtnApkDir05,
        // GenEveApk07 to 10 and the PDV buttons stay in the result when VisualWeb is 1.
        sql.append(" And Campo not in ('BtnApkDir01','BtnApkDir02','BtnApkDir03','GenEveApk01','GenEveApk02','GenEveApk03','GenEveApk04','GenEveApk05','GenEveApk06')  ");

        sql.append(" Order by TabWeb,IndexWeb  ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setTabWeb(c.getInt(c.getColumnIndexOrThrow("TabWeb")));
                item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                item.setFilCfg(c.getString(c.getColumnIndexOrThrow("FilCfg")));

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Like getCamposWeb but without the VisualWeb filter. Rows are dropped by IndexWeb value
     * instead, and are ordered by IndexWeb alone.
     */
    public ArrayList<Campos> getCamposDoc4(String codEmp, String codDoc, String cabDet, String campo) {
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, Editar, Reque, Ocultar,Frame,TabIndex,VisualWeb,TabWeb,IndexWeb,FilCfg");
        sql.append(" From Campos");
        sql.append(" Where upper(campo) NOT IN ('TABSER', 'TABPRO') and ");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }
        // The explicit "is null" arm is needed because NULL <> 255 evaluates to NULL, not true,
        // and would drop every row whose IndexWeb is unset.
        sql.append(" And (IndexWeb <> 255 or IndexWeb is null) ");
        sql.append(" And Campo not in ('BtnApkDir01','BtnApkDir02','BtnApkDir03','GenEveApk01','GenEveApk02','GenEveApk03','GenEveApk04','GenEveApk05','GenEveApk06')  ");

        // ifnull maps an unset IndexWeb to 256, so those rows follow every row with an IndexWeb
        // below 256. A row with 10 comes before a NULL row, which comes before a row with 300.
        sql.append(" order by ifnull(IndexWeb,256) ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setTabWeb(c.getInt(c.getColumnIndexOrThrow("TabWeb")));
                item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                item.setFilCfg(c.getString(c.getColumnIndexOrThrow("FilCfg")));

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }

    /**
     * Returns the general-data fields shown on the web (VisualWeb = 1). Buttons, attachment lists,
     * direct APK entries, events and two named tabs are filtered out, and rows are ordered by
     * TabWeb and IndexWeb.
     */
    public ArrayList<Campos> getCamposDatosGen(String codEmp, String codDoc, String cabDet, String campo) {
        ArrayList<Campos> lstCampos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select CodEmp, CodDoc, CabDet, Campo, Valor, Param1,Descri,Etique, Visual, Editar, Reque, Ocultar,Frame,TabIndex,VisualWeb,TabWeb,IndexWeb,FilCfg");
        sql.append(" From Campos");
        sql.append(" Where upper(campo) NOT IN ('TABSER', 'TABPRO') AND VisualWeb = 1 and ");
        sql.append(" CodEmp=?");
        args.add(codEmp);
        sql.append(" And CodDoc=?");
        args.add(codDoc);

        if (cabDet != null) {
            sql.append(" And CabDet=?");
            args.add(cabDet);
        }

        if (campo != null) {
            sql.append(" And Campo like ?");
            args.add(campo);
        }
        // LIKE is case insensitive for ASCII, so 'BTN%' removes every name starting with Btn, BTN
        // or btn.
        sql.append(" And Campo not like 'BTN%'");
        sql.append(" And Campo not like 'LSTADJUNTOS%'");
        sql.append(" And Campo not like 'BtnApkDir%'");
        sql.append(" And Campo not like 'GenEveApk%'");
        // Without wildcards, these two LIKE tests act as case-insensitive equality checks against
        // the full name.
        sql.append(" And Campo not like 'TABLOC'");
        sql.append(" And Campo not like 'TABARTANE'");

        sql.append(" Order by TabWeb,IndexWeb  ");

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            Campos item ;
            while (c.moveToNext()) {

                item = new Campos();
                item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
                item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                item.setCabDet(c.getString(c.getColumnIndexOrThrow("CabDet")));
                item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
                item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
                item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
                item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
                item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
                item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
                item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
                item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
                item.setOcultar(c.getString(c.getColumnIndexOrThrow("Ocultar")).equals("1"));
                item.setFrame(c.getInt(c.getColumnIndexOrThrow("Frame")));
                item.setTabIndex(c.getInt(c.getColumnIndexOrThrow("TabIndex")));
                item.setVisualWeb(c.getString(c.getColumnIndexOrThrow("VisualWeb")).equals("1"));
                item.setTabWeb(c.getInt(c.getColumnIndexOrThrow("TabWeb")));
                item.setIndexWeb(c.getInt(c.getColumnIndexOrThrow("IndexWeb")));
                item.setFilCfg(c.getString(c.getColumnIndexOrThrow("FilCfg")));

                lstCampos.add(item);

            }

        }

        c.close();
        mDbHelper.close();

        return lstCampos;

    }


    /**
     * Opens the database and runs validaStockInt on it. An empty string means every article has
     * enough stock; otherwise the text holds one line per short article.
     */
    public String validaStock(String codEmp, ArrayList<MovDet> lstDetalle) {
        SQLiteDatabase db = mDbHelper.getDb();
        return validaStockInt(db, codEmp, lstDetalle);
    }

    /**
     * Checks that the lines of a derived document do not return more of an article than its
     * referenced source document holds. It returns an empty string when all is within limits, else
     * one Spanish message line per breach. The lookup key comes from each line's TipDoc_P_Ref,
     * Num_P_Ref and CodArt; codEmp plays no part in the query.
     */
    public String validaStockDev(SQLiteDatabase db, String codEmp, ArrayList<MovDet> lstDetalle) {

        StringBuilder sql = new StringBuilder();
        StringBuilder message = new StringBuilder();
        List<String> args = new ArrayList<>();
        ArrayList<MovDet> lstBus = new ArrayList<>();
        MovDet item;

        // Lines with the same referenced document and article, compared case-insensitively, are
        // merged into one entry. For the merged entry, TipDoc_P and Num_P hold the reference
        // values and CanTot holds the summed quantity.
        for (int i = 0; i < lstDetalle.size(); i++) {

            int pst = -1;

            for (int j=0;j<lstBus.size();j++){
                if (lstBus.get(j).getTipDoc_P().equalsIgnoreCase(lstDetalle.get(i).getTipDoc_P_Ref()) &&  lstBus.get(j).getNum_P().equalsIgnoreCase(lstDetalle.get(i).getNum_P_Ref()) && lstBus.get(j).getCodArt().equalsIgnoreCase(lstDetalle.get(i).getCodArt())){
                    pst = j;
                    break;
                }
            }

            if (pst == -1) {
                item = new MovDet();
                item.setTipDoc_P(lstDetalle.get(i).getTipDoc_P_Ref());
                item.setNum_P(lstDetalle.get(i).getNum_P_Ref());
                item.setCodArt(lstDetalle.get(i).getCodArt());
                item.setCanTot(lstDetalle.get(i).getCanTot());
                lstBus.add(item);
            } else {
                item = lstBus.get(pst);
                item.setCanTot(item.getCanTot() + lstDetalle.get(i).getCanTot());
            }

        }

        // With no input lines there is nothing to query, and the empty message is returned without
        // touching the database.
        if (lstBus.size()>0){

            // One SELECT per merged entry is joined with UNION ALL, so a single query checks every
            // reference. Each branch adds three arguments, in placeholder order.
            for(int i=0; i<lstBus.size();i++){
                if(i>0){sql.append("Union All ");}
                sql.append("Select Md.CodDoc, Md.NumDoc, Md.CodArt, Sum(Md.CanTot) CanTot From MovDet Md ");
                sql.append("Where Md.CodDoc=? And Md.NumDoc=? And Md.CodArt=?\n");
                args.add(lstBus.get(i).getTipDoc_P());
                args.add(lstBus.get(i).getNum_P());
                args.add(lstBus.get(i).getCodArt());
                sql.append("Group By Md.CodDoc, Md.NumDoc, Md.CodArt\n");
                // The requested quantity is inserted as a number inside parentheses so that a
                // negative amount still subtracts correctly, for example Sum 10 - (-2). A row is
                // returned only when the source total is smaller than the requested total.
                // Example: the source holds 10 units and two lines ask 6 and 5, so 10 - 11 = -1
                // and the article is reported.
                sql.append("Having (Sum(Md.CanTot)-(" + lstBus.get(i).getCanTot() + "))<0\n");
            }


            Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));

            if (c.getCount() > 0) {

                while (c.moveToNext()) {
                    // The columns come back by position: CodDoc, NumDoc, CodArt, then the source
                    // total. The message shows the trimmed document code and number and the
                    // quantity that was available.
                    message.append("El artículo " + c.getString(2) + " ha superado la cantidad máxima de devolución del doc. " + c.getString(0).trim() + "-" + c.getString(1).trim() + " ("+ String.valueOf(c.getDouble(3)) +")" + "\n");
                }

            }

            c.close();
        }

        return message.toString();

    }

    /**
     * Checks that each warehouse and article pair has enough StkTot in Articulo for the summed
     * quantities of the lines. It returns an empty string when all pairs are covered. The StkTot
     * field of each temporary Articulos bean holds the requested total, not a stock figure.
     */
    public String validaStockInt(SQLiteDatabase db, String codEmp, ArrayList<MovDet> lstDetalle) {

        StringBuilder message = new StringBuilder();
        ArrayList<Articulos> articulos = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();

        // Lines are grouped by CodSubAlm and CodArt, compared case-insensitively, so repeated
        // articles in the same warehouse are checked against their combined quantity.
        for(int i=0;i<lstDetalle.size();i++){

            int pst = -1;

            for(int j=0;j<articulos.size();j++){

                if(articulos.get(j).getCodSubAlm().equalsIgnoreCase(lstDetalle.get(i).getCodSubAlm()) && articulos.get(j).getCodArt().equalsIgnoreCase(lstDetalle.get(i).getCodArt())  ){
                    pst = j;
                    break;
                }

            }

            if(pst == -1){
                articulos.add(new Articulos(codEmp,lstDetalle.get(i).getCodSubAlm(),lstDetalle.get(i).getCodArt()));
                pst = articulos.size()-1;
            }

            // sume su total
            articulos.get(pst).setStkTot(articulos.get(pst).getStkTot()+lstDetalle.get(i).getCanTot());

        }

        // When the input is empty no query runs, and the result is the empty string.
        if (articulos.size()>0){

            for(int i=0;i<articulos.size();i++){
                if(i>0){sql.append(" Union All ");}
                sql.append("Select Ar.DesArt, Ar.StkTot From Articulo Ar Where Ar.CodEmp=? ");
                // A branch returns a row only when stock minus requested is negative. Example:
                // StkTot 5 with lines of 3 and 4 gives 5 - 7 = -2, so that article is reported.
                sql.append("And Ar.CodSubAlm=? And Ar.CodArt=? And (Ar.StkTot-("+ articulos.get(i).getStkTot()+"))<0");
                args.add(codEmp);
                args.add(articulos.get(i).getCodSubAlm());
                args.add(articulos.get(i).getCodArt());
            }



            Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));

            if (c.getCount() > 0) {

                while (c.moveToNext()) {
                    // Column 0 is the article description and column 1 its current stock, shown in
                    // parentheses after the warning text.
                    message.append("El artículo " + c.getString(0) + " no tiene suficiente stock ("+ String.valueOf(c.getDouble(1)) +")" + "\n");
                }

            }

            c.close();
        }

        return message.toString();

    }

    /**
     * Computes the next document number for codDoc as a 15-character string, optionally starting
     * with ini. The caller's database handle is used and is not closed here. When no number exists
     * yet the count starts from 0, so the first number is 1.
     */
    public String getNumDoc(String codDoc, String ini, SQLiteDatabase db) throws SQLException {

        String query;
        String numDoc;
        int lastNumber=0;
        List<String> args = new ArrayList<>();
        // SubStr from position 2 drops the first character before casting, so both a one-letter
        // prefix and a leading zero are ignored. For example "F000000000000041" gives 41.
        query = "Select Cast(SubStr(NumDoc,2) As Integer) From MovCab Where CodDoc=? ";
        args.add(codDoc);
        // When ini is given, only numbers that start with it are considered, so each prefix keeps
        // its own sequence within the document code.
        if (ini != null && !ini.isEmpty()){
            query += "And NumDoc Like ? ";
            args.add(ini + "%");
        }
        // Sorting the cast value in descending order and taking one row yields the highest
        // existing number. Sorting on text would be thrown off by numbers of different lengths.
        query += "Order By 1 Desc Limit 1;";

        Cursor c = db.rawQuery(query, args.toArray(new String[0]));
        while (c.moveToNext()) {
            lastNumber = c.getInt(0);
        }

        c.close();

        // The number is incremented, left-padded with zeros and cut to its last 15 characters.
        // Example: 41 becomes 42, then "000000000000042".
        lastNumber += 1;
        numDoc = "000000000000000" + lastNumber;
        numDoc = numDoc.substring(numDoc.length() - 15);

        // With a prefix, the first padded character is replaced by ini. Example: ini "F" and 42
        // give "F00000000000042", still 15 characters for a one-letter prefix.
        if (ini != null && !ini.isEmpty()) {
            numDoc = ini + numDoc.substring(1);
        }

        return numDoc;

    }

    /**
     * Returns the current time in milliseconds as decimal text. Two calls within the same
     * millisecond give the same value.
     */
    public String getNumDocPPS() {

        Long tms = System.currentTimeMillis();
        return tms + "";

    }

    /**
     * Opens the database, delegates to getNumDoc with that handle and closes the helper. Any
     * exception from the lookup is caught, and the method then returns null instead of a number.
     */
    public String getNumDoc(String codDoc, String ini) {

        SQLiteDatabase db =mDbHelper.getDb();
        String numDoc = null;
        try {
            numDoc = getNumDoc(codDoc, ini, db);
        } catch (SQLException e) {

        } catch (Throwable e) {

        }


        mDbHelper.close();

        return numDoc;

    }

    /**
     * Follows the same path as getNumDoc(codDoc, ini): same query, same padding, and null on any
     * caught exception.
     */
    public String getNumDocPPS(String codDoc, String ini) {

        SQLiteDatabase db =mDbHelper.getDb();
        String numDoc = null;
        try {
            numDoc = getNumDoc(codDoc, ini, db);
        } catch (SQLException e) {

        } catch (Throwable e) {

        }


        mDbHelper.close();

        return numDoc;

    }

    /**
     * Returns the CfgDoc00 row for one document code and company, or null when none exists.
     * Columns are read by position from Select *, so the table's column order must stay CodEmp,
     * CodDoc, Descri, xTipDoc, CreDeb, Ing_Sal, Ing_Sal2, GruDoc04, Serrie.
     */
    public CfgDoc00 getCfg(String CodDoc, String CodEmp) {

        CfgDoc00 cfgDoc00 = null;

        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select * From cfgdoc00 Where CodDoc=? and CodEmp= ?;", new String[]{CodDoc, CodEmp});

        while (c.moveToNext()) {
            cfgDoc00 = new CfgDoc00();
            cfgDoc00.setCodEmp(c.getString(0));
            cfgDoc00.setCodDoc(c.getString(1));
            cfgDoc00.setDescri(c.getString(2));
            cfgDoc00.setxTipDoc(c.getString(3));
            cfgDoc00.setCreDeb(c.getString(4));
            cfgDoc00.setIng_Sal(c.getString(5));
            cfgDoc00.setIng_Sal2(c.getString(6));
            cfgDoc00.setGruDoc04(c.getInt(7));
            cfgDoc00.setSerrie(c.getString(8));
        }

        c.close();
        mDbHelper.close();

        return cfgDoc00;

    }

    /**
     * Payments that are no longer active but already carry a NumGruEve, with no date range.
     */
    public List<Pagos> getPagosAnu() {

        return getPagos(null, null, false, true);

    }

    /**
     * Payments still active that have no NumGruEve yet, with no date range.
     */
    public List<Pagos> getPagosExp() {

        return getPagos(null, null, true, false);

    }

    /**
     * Payments dated from fecIni, inclusive, up to fecFin, exclusive. Either bound may be null to
     * leave that side open.
     */
    public List<Pagos> getPagos(String fecIni, String fecFin) {

        return getPagos(fecIni, fecFin, false, false);

    }

    /**
     * Builds one list of payments with their form of payment and related document. The result is
     * limited by optional date bounds and by the exp and expAnu filters. When exp and expAnu are
     * both true, their conditions contradict each other and no rows are returned.
     */
    public List<Pagos> getPagos(String fecIni, String fecFin, boolean exp, boolean expAnu) {

        List<Pagos> pagos = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getDb();
        Pagos pago;
        StringBuilder query = new StringBuilder();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        // codDocOp is the document code stored in MaeTabDet under this key. It is used below to
        // rebuild the related document of a payment that has no matching MovCab row.
        String codDocOp = MaetabdetDAO.getInstance(getContext()).maeTabApk_CodIte("=MTDU_CodDocOp");

        query.append("Select Pa.CodDoc, Pa.NumDoc, Mc.FecDoc, Pa.Monto, Pa.xForPag, Mtd.DesIte, Pa.NumRea, Pa.FecPag, An.CodAne, An.NomAne, Pa.NumGruEve, Mc.xTipMon, Mc.xConPag, Mc.CodDoc CodDocRel, substr(Cfg.xTipDoc,1,1) Ini, Pa.FlkAct");
        query.append(" From Pagos Pa");
        query.append(" Inner Join CfgDoc00 Cfg On Cfg.CodEmp='E1' And Cfg.CodDoc=Pa.CodDoc");
        query.append(" Left Join MovCab Mc On Mc.CodDoc=Pa.CodDoc And Mc.NumDoc=Pa.NumDoc");
        query.append(" Left Join Anexo An On An.CodAne=Mc.CodAne");
        // The inner joins keep only payments whose CodDoc has a CfgDoc00 row for E1 and whose
        // xForPag has an item under MOV-CH with CodFil 'A'. The document and client joins are left
        // joins, so their columns may be null.
        query.append(" Inner Join MaeTabDet Mtd On Mtd.CodTab Like 'MOV-CH' And Mtd.CodFil='A' And Mtd.CodIte=Pa.xForPag ");

        // Every condition starts with " And". FecPag is compared as text, so the dates must use
        // the same sortable format as the stored values.
        if (fecIni != null) {
            where.append(" And Pa.FecPag>=?");
            args.add(fecIni);
        }

        if (fecFin != null) {
            where.append(" And Pa.FecPag<?");
            args.add(fecFin);
        }

        // A payment is exported when it is active and not yet grouped; the next block picks the
        // annulled ones that were already grouped.
        if (exp) {
            where.append(" And Pa.NumGruEve Is Null And Pa.FlkAct=1");
        }

        if (expAnu) {
            where.append(" And Pa.FlkAct=0 And Not Pa.NumGruEve Is Null");
        }

        // substring(4) removes the leading " And" of the first condition, so " And Pa.FecPag>=?"
        // becomes " Pa.FecPag>=?" after "Where". Without this, the clause would begin with a
        // dangling AND.
        if (where.length() > 0) {
            query.append("Where " + where.substring(4));
        }

        Cursor c = db.rawQuery(query.toString(), args.toArray(new String[0]));
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                pago = new Pagos();
                pago.setMonto(c.getDouble(c.getColumnIndexOrThrow("Monto")));
                pago.setxForPag(new Maetabdet());
                pago.getxForPag().setCodIte(c.getString(c.getColumnIndexOrThrow("xForPag")));
                pago.getxForPag().setDesIte(c.getString(c.getColumnIndexOrThrow("DesIte")));
                pago.setNumRea(c.getString(c.getColumnIndexOrThrow("NumRea")));
                pago.setFecPag(c.getString(c.getColumnIndexOrThrow("FecPag")));
                pago.setNumGruEve(c.getString(c.getColumnIndexOrThrow("NumGruEve")));
                // FlkAct counts as true for any positive value; 0 and NULL both read as false.
                pago.setFlkAct(c.getInt(c.getColumnIndexOrThrow("FlkAct"))>0);
                // CodDocRel is the document code from the left-joined MovCab. When it is present,
                // the document and client come straight from the joined columns.
                if (c.getString(c.getColumnIndexOrThrow("CodDocRel")) != null) {
                    pago.setDocumento(new MovCab());
                    pago.getDocumento().setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                    pago.getDocumento().setNumDoc(c.getString(c.getColumnIndexOrThrow("NumDoc")));
                    pago.getDocumento().setFecDoc(c.getString(c.getColumnIndexOrThrow("FecDoc")));
                    pago.getDocumento().setAnexo(new Anexos());
                    pago.getDocumento().getAnexo().setCodAne(c.getString(c.getColumnIndexOrThrow("CodAne")));
                    pago.getDocumento().getAnexo().setNomAne(c.getString(c.getColumnIndexOrThrow("NomAne")));
                    pago.getDocumento().setxTipMon(c.getString(c.getColumnIndexOrThrow("xTipMon")));
                    pago.getDocumento().setxConPag(c.getString(c.getColumnIndexOrThrow("xConPag")));
                } else {
                    // Without a MovCab match, the header is loaded by MovCabDAO.getCab under
                    // codDocOp. The number is built from the first letter of xTipDoc plus the
                    // payment's NumDoc; for example, an FC payment on "000123" looks up "F000123".
                    // CodDoc and NumDoc are then reset to the payment's own values.
                    pago.setDocumento(MovCabDAO.getInstance(getContext()).getCab(codDocOp, c.getString(c.getColumnIndexOrThrow("Ini")) + c.getString(c.getColumnIndexOrThrow("NumDoc"))));
                    pago.getDocumento().setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
                    pago.getDocumento().setNumDoc(c.getString(c.getColumnIndexOrThrow("NumDoc")));
                }

                pagos.add(pago);
            }
        }

        c.close();
        mDbHelper.close();

        return pagos;
    }

    /**
     * Returns the client's code and name, or null when CodAne has no row; if several rows match,
     * the last one read wins.
     */
    public Anexos getDatAne(String codAne) {
        Anexos anexo = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("Select CodAne, NomAne From Anexo Where CodAne=?", new String[]{codAne});
        while (c.moveToNext()){
            anexo = new Anexos();
            anexo.setCodAne(c.getString(0));
            anexo.setNomAne(c.getString(1));
        }

        c.close();
        mDbHelper.close();
        return anexo;
    }

    /**
     * Builds the list of payment forms for a picker, headed by a placeholder entry whose CodIte is
     * null.
     */
    public List<Maetabdet> getForPag() {
        List<Maetabdet> lstPagos = new ArrayList<>();
        // The placeholder comes from a constant SELECT joined by UNION, which also removes
        // duplicate CodIte and DesIte pairs. Only MOV-CH items with CodFil 'A' and FilOpc01
        // matching 'W' are listed.
        Cursor c = mDbHelper.getDb().rawQuery("Select Null, 'SELECCIONAR TIPO DE PAGO' Union Select CodIte, DesIte From MaeTabDet  Where CodTab like 'MOV-CH' And CodFil='A' And FilOpc01 like 'W' ", null);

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
     * Returns the payment of one document with its document, client and form of payment filled in,
     * or null. Unlike getPagos, every join here is an inner join, so a payment missing any of
     * those rows is not found.
     */
    public Pagos getPago(String CodDoc, String NumDoc) {
        Pagos pago = null;

        SQLiteDatabase db = mDbHelper.getDb();

        String sql = "Select " +
                " Pa.CodDoc, Pa.NumDoc, Mc.FecDoc, Pa.Monto, Pa.xForPag, Mtd.DesIte, Pa.NumRea, " +
                " Pa.FecPag, An.CodAne, An.NomAne, Mc.xTipMon, Mc.xConPag, Pa.FlkAct " +
                " From Pagos Pa " +
                " Inner Join MovCab Mc On Mc.CodDoc=Pa.CodDoc And Mc.NumDoc=Pa.NumDoc " +
                " Inner Join Anexo An On An.CodAne=Mc.CodAne " +
                " Inner Join MaeTabDet Mtd On Mtd.CodTab like'MOV-CH' And Mtd.CodFil='A' " +
                " And Mtd.CodIte=Pa.xForPag " +
                " Where Pa.CodDoc = ? And Pa.NumDoc=?";

        Cursor c = db.rawQuery(sql, new String[]{CodDoc, NumDoc});
        // If several payments share CodDoc and NumDoc, each overwrites the last and the final row
        // read is returned.
        while (c.moveToNext()) {

            pago = new Pagos();

            pago.setDocumento(new MovCab());
            pago.getDocumento().setCodDoc(c.getString(0));
            pago.getDocumento().setNumDoc(c.getString(1));
            pago.getDocumento().setFecDoc(c.getString(2));
            pago.setMonto(c.getDouble(3));
            pago.setxForPag(new Maetabdet());
            pago.getxForPag().setCodIte(c.getString(4));
            pago.getxForPag().setDesIte(c.getString(5));
            pago.setNumRea(c.getString(6));
            pago.setFecPag(c.getString(7));
            pago.setFlkAct(c.getInt(12) > 0);

            pago.getDocumento().setAnexo(new Anexos());
            pago.getDocumento().getAnexo().setCodAne(c.getString(8));
            pago.getDocumento().getAnexo().setNomAne(c.getString(9));
            // The client name is stored twice, on the Anexos bean and directly on the MovCab, so
            // readers of either field see it.
            pago.getDocumento().setNomAne(c.getString(9));
            pago.getDocumento().setxTipMon(c.getString(10));
            pago.getDocumento().setxConPag(c.getString(11));



        }

        c.close();
        mDbHelper.close();

        return pago;
    }

    /**
     * Lists the client's FC and BV documents that have no Pagos row at all, newest first. The
     * Anexos bean gets only the client code, not the name.
     */
    public List<MovCab> getPendientesByAnexo(String CodAne) {
        List<MovCab> lstDocs = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getDb();
        // The left join plus "Pa.CodDoc Is Null" keeps only documents with no payment row. A
        // document with any payment, even an annulled one with FlkAct 0, is left out.
        Cursor c = db.rawQuery("Select Mc.CodDoc, Mc.NumDoc, Mc.FecDoc, Mc.FecEnt, Mc.FecVen, Mc.xConPag, Mc.CodAne, Mc.xTipMon, " +
                " Mc.SubTot, Mc.TotImp1, Mc.TotImp2, Mc.SalDoc, Mc.TotDoc, Mc.ColorEstado, Mc.xTipMon, Mc.xConPag  From MovCab Mc Left Join  Pagos Pa On Pa.CodDoc=Mc.CodDoc " +
                " And Pa.NumDoc=Mc.NumDoc  Inner Join CfgDoc00 Cfg On Cfg.CodEmp='E1' And Cfg.CodDoc=Mc.CodDoc And  Cfg.xTipDoc In ('BV','FC')   Where Mc.CodAne = ? And Pa.CodDoc Is Null Order by Mc.FecDoc Desc", new String[]{CodAne});
        while (c.moveToNext()) {

            MovCab doc = new MovCab();
            doc.setCodDoc(c.getString(0));
            doc.setNumDoc(c.getString(1));
            doc.setFecDoc(c.getString(2));
            doc.setFecEnt(c.getString(3));
            doc.setFecVen(c.getString(4));
            doc.setxConPag(c.getString(5));
            doc.setCodAne(c.getString(6));
            doc.setxTipMon(c.getString(7));
            doc.setSubTot(c.getDouble(8));
            doc.setTotImp1(c.getDouble(9));
            doc.setTotImp2(c.getDouble(10));
            doc.setSalDoc(c.getDouble(11));
            doc.setTotDoc(c.getDouble(12));
            doc.setColorEstado(c.getString(13));
            doc.setAnexo(new Anexos());
            doc.getAnexo().setCodAne(doc.getCodAne());


                lstDocs.add(doc);

        }

        c.close();
        mDbHelper.close();

        return lstDocs;
    }

    /**
     * Inserts one payment inside its own transaction. An insert result below zero rolls back,
     * because setTransactionSuccessful is never reached and endTransaction then discards the work.
     */
    public void insertPago(final Pagos pago) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            if(savePagoBD(pago, db) < 0){
                throw new SQLException();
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
     * Writes the payment's document key, amount, form code, NumRea and date. NumGruEve, FlkAct and
     * FlkEnv are not set, so those columns take the table defaults. Returns the new row id, or -1
     * as SQLiteDatabase.insert reports a failure; no transaction is opened here.
     */
    public long savePagoBD(Pagos pago, SQLiteDatabase db) throws SQLException {

        ContentValues valores = new ContentValues();
        valores.put("CodDoc", pago.getDocumento().getCodDoc());
        valores.put("NumDoc", pago.getDocumento().getNumDoc());
        valores.put("Monto", pago.getMonto());
        valores.put("xForPag", pago.getxForPag().getCodIte());
        valores.put("NumRea", pago.getNumRea());
        valores.put("FecPag", pago.getFecPag());

        return db.insert("Pagos", null, valores);

    }

    /**
     * Stores the group number on every payment of the document and sets FlkEnv to 1, without a
     * transaction of its own. Any exception from the update is turned into an SQLException, and
     * the helper is closed in every case.
     */
    public void setNumGruEve(String CodDoc, String NumDoc, String NumGruEve) throws SQLException {

        SQLiteDatabase db = mDbHelper.getDb();

        try {

            ContentValues valores = new ContentValues();
            valores.put("NumGruEve", NumGruEve);
            valores.put("FlkEnv", 1);
            // The WHERE clause covers all payment rows of the document, so with several payments
            // every one gets the same group number.
            db.update("Pagos", valores, "CodDoc=? And NumDoc=?", new String[]{CodDoc, NumDoc});

        } catch(Exception e){
            throw new SQLException();
        } finally {
            mDbHelper.close();
        }
    }

    /**
     * Sets FlkEnv to 1 on every payment of the document inside a transaction; if the update
     * throws, it is rolled back and reported as SQLException.
     */
    public void setFlkEnvPagos(String CodDoc, String NumDoc) throws SQLException{

        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put("FlkEnv", 1);
            db.update("Pagos", valores, "CodDoc=? And NumDoc=?", new String[]{CodDoc, NumDoc});

            db.setTransactionSuccessful();

        } catch(Exception e){
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }


    }

    /**
     * Sets or clears the Ocultar flag of one field, stored as the text "1" or "0" that the readers
     * above test for.
     */
    public void actualizarCampo(String CodDoc, String CabDet, String Campo, boolean bOcultar) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();

        try {
            ContentValues valores = new ContentValues();
            valores.put("ocultar", bOcultar ? "1" : "0");
            // The update matches on CabDet, CodDoc and Campo but not CodEmp, so the same field of
            // that document changes for every company.
            db.update("CAMPOS", valores, "CabDet=? And CodDoc=? And Campo=?", new String[]{CabDet, CodDoc, Campo});

            db.setTransactionSuccessful();

        } catch (Exception e) {
            throw new SQLException();
        }finally{
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Saves a full document through newDoc on one database handle. The helper is closed even on
     * failure. The SQLException is rebuilt with the same message, so stock and return-limit
     * messages from newDoc reach the caller.
     */
    public boolean Guardar(CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return newDoc(db, configDocA, cabeceraA, detalleA, pagoA, geoLat, geoLon, lstDocRelPaq, lstMovPaq);
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }

    }

    /**
     * Same wrapper as Guardar, but delegates to newDocOS, which inserts the header through
     * MovCabDAO.InsertOS.
     */
    public boolean GuardarDocOS(CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return newDocOS(db, configDocA, cabeceraA, detalleA, pagoA, geoLat, geoLon, lstDocRelPaq, lstMovPaq);
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }

    }

    /**
     * Opens the database, passes the JSON event and the byte array to guardarEvento, and closes
     * the helper whether or not it succeeds.
     */
    public boolean GuardarEvto(JSONObject obj, byte[] decodedString) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return guardarEvento(db, decodedString, obj);
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }

    }

    /**
     * Same wrapper as Guardar for newDocPPS. The three extra values name a related document and
     * its event suffix, which go into an additional history entry.
     */
    public boolean GuardarDocPPS(CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq, String sCodDocRel, String sNumDocRel, String sEventoRel) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            return newDocPPS(db, configDocA, cabeceraA, detalleA, pagoA, geoLat, geoLon, lstDocRelPaq, lstMovPaq, sCodDocRel, sNumDocRel, sEventoRel);
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            mDbHelper.close();
        }

    }

    /**
     * Inserts document A with its lines and an EM event. When the GENDOCSALAPK field is
     * configured, it builds a second document B from A's matching lines, checks it, and inserts it
     * with its own event. Package relations and an optional payment follow. Returns true, or
     * throws SQLException with the validation text.
     */
    private boolean newDoc(SQLiteDatabase db, CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq) throws SQLException {

        String DB = Sesion.getInstance(getContext()).getDB();

        CfgDoc00 configDocB = null;

        SiMaeUsu usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        Date fecha = new Date();
        // HH is the 24-hour clock, so the history time needs no AM/PM.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String varArt1NS = null;
        String varArt2NS = null;
        String codDocNS = null;
        String subAlmNS = null;
        Integer i = 0;
        ArrayList<MovDet> detalleB = null;
        Double subTotB = 0.0;
        Double totImp1B = 0.0;
        Double totImp2B = 0.0;
        Double totDocB = 0.0;

        String ingSalB = null;


        MovDetDAO movdetDA = new MovDetDAO(getContext(), DB);
        MovCabDAO movcabDA = new MovCabDAO(getContext(),DB);
        MovPaqDAO movpaqDA = new MovPaqDAO(getContext(),DB);
        PaqueteDAO paqueteDA = new PaqueteDAO(getContext(),DB);
        DocRelPaqDAO docrelpaqDA = new DocRelPaqDAO(getContext(), DB);
        MovHis00DAO eventoDA = new MovHis00DAO(getContext(),DB);
        CfgDoc00DAO cfgDA = new CfgDoc00DAO(getContext(),DB);


        // One timestamp is taken at the start, so every history row written by this call carries
        // the same FecHis.
        String fecHis = dateFormat.format(fecha);

        // Ing_Sal2 wins over Ing_Sal when it is non-empty. The chosen value is passed to
        // MovDetDAO.Insert for every line of A.
        String ingSalA = (configDocA.getIng_Sal2() != null && !configDocA.getIng_Sal2().isEmpty() ? configDocA.getIng_Sal2() : configDocA.getIng_Sal());

        // GENDOCSALAPK: Param1 = "VarArt1|VarArt2" filters, Valor = "CodDoc|CodSubAlm" of the generated document
        if (configDocA.getLstCampos() != null){
            for(Campos campo: configDocA.getLstCampos()){
                if (campo.getCabDet().equalsIgnoreCase("CAB")){
                    switch (campo.getCampo().trim().toUpperCase()) {
                        case "GENDOCSALAPK":
                            int sep;
                            // The two filter lists are wrapped in semicolons so that whole tokens
                            // can be matched with contains. Example: Param1 "M1;M2|T1" gives
                            // ";M1;M2;" and ";T1;". Without a "|" both stay null and no second
                            // document is built.
                            if (campo.getParam1() != null && !campo.getParam1().isEmpty()) {
                                sep = campo.getParam1().indexOf("|");
                                if (sep >= 0) {
                                    varArt1NS = ";" + campo.getParam1().substring(0, sep) + ";";
                                    varArt2NS = ";" + campo.getParam1().substring(sep + 1) + ";";
                                }
                            }
                            // Valor is split at the first "|". For example "DS|02" gives CodDoc
                            // "DS" and sub-warehouse "02" for document B; without a separator both
                            // stay null.
                            if (campo.getValor() != null && !campo.getValor().isEmpty()) {
                                sep = campo.getValor().indexOf("|");
                                if (sep >= 0) {
                                    codDocNS = campo.getValor().substring(0, sep);
                                    subAlmNS = campo.getValor().substring(sep + 1);
                                }
                            }
                            break;
                    }
                }
            }
        }

        // Document B is considered only when all four values were parsed, and its configuration is
        // looked up under company E1.
        if (codDocNS != null && subAlmNS != null && varArt1NS!=null && varArt2NS != null) {

            // If getCfgCodigo finds no configuration, configDocB stays null and the whole B step
            // is skipped without an error.
            configDocB = cfgDA.getCfgCodigo("E1", codDocNS);

            if (configDocB != null) {
                if (configDocB.getIng_Sal2() != null && !configDocB.getIng_Sal2().isEmpty()) {
                    ingSalB = configDocB.getIng_Sal2();
                } else {
                    ingSalB = configDocB.getIng_Sal();
                }

            }

        }

        // The header of A is written before any check on B. That is why the failure paths below
        // delete it through movcabDA.borrar before throwing.
        movcabDA.Insert(cabeceraA,db);

        for(i=0; i<detalleA.size();i++){
            movdetDA.Insert(detalleA.get(i),db,ingSalA);
        }

        // TipEve joins the document code with "EM"; for example, code "PD" gives "PDEM". NumLoc is
        // copied from A's header.
        Movhis00 evento = new Movhis00();
        evento.setCodEmp(configDocA.getCodEmp());
        evento.setCodDoc(configDocA.getCodDoc());
        evento.setNumDoc(cabeceraA.getNumDoc());
        evento.setNumLoc(cabeceraA.getNumLoc());
        evento.setTipEve(cabeceraA.getCodDoc()+"EM");
        evento.setFecHis(fecHis);
        evento.setDesHis("EMITIDO del doc. " + cabeceraA.getCodDoc() + " - " + cabeceraA.getNumDoc());
        evento.setCodAne(cabeceraA.getCodAne());
        evento.setCodRes(usuario.getCodRes());
        evento.setFlkMig(false);
        // A coordinate of exactly 0 counts as missing and is not stored on the event.
        if(geoLat != 0) {
            evento.setGeoLat(geoLat);
        }
        if(geoLon != 0) {
            evento.setGeoLon(geoLon);
        }
        eventoDA.insert(evento,db);

        Double subTot = 0.0;
        Double totImp1 = 0.0;
        Double totImp2 = 0.0;
        Double totDoc = 0.0;
        Double totArt;
        Integer numIte = 0;

        if (configDocB != null){

            MovCab cabeceraB = new MovCab(cabeceraA);
            cabeceraB.setCodDoc(configDocB.getCodDoc());
            // B starts as a copy of A's header with B's document code and the next number of that
            // code, with no prefix.
            cabeceraB.setNumDoc(getNumDoc(cabeceraB.getCodDoc(),null));

            for(i=0; i<detalleA.size();i++){
                // A line of A goes to B only when both VarArt1 and VarArt2 are set and each,
                // trimmed and uppercased and wrapped in semicolons, appears in its configured
                // list. Example: VarArt1 " m2 " becomes ";M2;", which is found in ";M1;M2;".
                if ((detalleA.get(i).getVarArt1() != null) && (varArt1NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt1().trim().toUpperCase() + ";") &&
                (detalleA.get(i).getVarArt2() != null) && varArt2NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt2().trim().toUpperCase() + ";"))){
                    numIte += 1;
                    if (detalleB==null){
                        detalleB = new ArrayList<MovDet>();
                    }
                    MovDet newIte = new MovDet(detalleA.get(i));

                    newIte.setCodDoc(cabeceraB.getCodDoc());
                    newIte.setNumDoc(cabeceraB.getNumDoc());
                    // B's lines are numbered 1, 2, 3 and so on in the order they matched, whatever
                    // their NumIte was in A.
                    newIte.setNumIte(numIte);
                    newIte.setCodSubAlm(subAlmNS);

                    // The parent fields of each B line point to the A line it came from. That is
                    // the link searchDictionaryWords follows when it adds up what was already
                    // taken from a line.
                    newIte.setTipDoc_P(detalleA.get(i).getCodDoc());
                    newIte.setNum_P(detalleA.get(i).getNumDoc());
                    newIte.setNumIte_P(detalleA.get(i).getNumIte());

                    // The A line's own parent reference moves into the _Ref fields. validaStockDev
                    // groups on these fields to check B against the original source document.
                    newIte.setTipDoc_P_Ref(detalleA.get(i).getTipDoc_P());
                    newIte.setNum_P_Ref(detalleA.get(i).getNum_P());
                    newIte.setNumIte_P_Ref(detalleA.get(i).getNumIte_P());

                    newIte.setIngSal(configDocB.getIng_Sal());
                    detalleB.add(newIte);

                    subTot += (newIte.getCanTot() * newIte.getPreVta());
                    totImp1 += (newIte.getTotImp1());
                    totArt = newIte.getTotArt();
                    totDoc += totArt;
                }
            }

            // When no line of A matched the filters, B is neither validated nor inserted.
            if (detalleB != null && detalleB.size() > 0){

                cabeceraB.setSubTot(new Double(BOUtil.redondear(subTot)));
                cabeceraB.setTotImp1(new Double(BOUtil.redondear(totImp1)));
                cabeceraB.setTotImp2(new Double(BOUtil.redondear(totImp2)));
                cabeceraB.setTotDoc(new Double(BOUtil.redondear(totDoc)));
                cabeceraB.setSalDoc(new Double(BOUtil.redondear(totDoc)));

                String message;

                // First check: B must not return more of an article than its referenced source
                // document holds.
                message=validaStockDev(db,"E1",detalleB);

                if (message!=null && !message.isEmpty()){
                    // On a failed check, A's header, inserted earlier, is removed before the
                    // exception carries the message up through Guardar.
                    movcabDA.borrar(cabeceraA.getCodAne(), cabeceraA.getCodDoc(), cabeceraA.getNumDoc(),db);
                    throw new SQLException(message);
                }


                // Second check: the sub-warehouse set on B's lines must have enough StkTot for B's
                // summed quantities.
                message=validaStockInt(db,"E1",detalleB);

                if (message!=null && !message.isEmpty()){
                    movcabDA.borrar(cabeceraA.getCodAne(), cabeceraA.getCodDoc(), cabeceraA.getNumDoc(),db);
                    throw new SQLException(message);
                }

                // B's header is inserted only after both checks pass, and its lines use the entry
                // or exit value resolved from B's configuration.
                movcabDA.Insert(cabeceraB,db);

                for(i=0; i<detalleB.size();i++){
                    movdetDA.Insert(detalleB.get(i),db,ingSalB);
                }

                Movhis00 evento1 = new Movhis00();
                evento1.setCodEmp(configDocB.getCodEmp());
                evento1.setCodDoc(configDocB.getCodDoc());
                evento1.setNumDoc(cabeceraB.getNumDoc());
                evento1.setTipEve(cabeceraB.getCodDoc()+"EM");
                evento1.setFecHis(fecHis);
                evento1.setDesHis("EMITIDO del doc. " + cabeceraB.getCodDoc() + " - " + cabeceraB.getNumDoc());
                evento1.setCodAne(cabeceraB.getCodAne());
                evento1.setCodRes(usuario.getCodRes());
                evento1.setFlkMig(false);
                if(geoLat != 0){evento1.setGeoLat(geoLat);}
                if(geoLon != 0){evento1.setGeoLon(geoLon);}
                eventoDA.insert(evento1,db);

            }

        }

        // Each package relation gets IdMov equal to its position plus one. A package without an
        // IdPaq gets a composite key and is inserted first, so the relation row can refer to it.
        for(i=0; i<lstDocRelPaq.size();i++){

            String IdPaq = lstDocRelPaq.get(i).getPaquete().getIdPaq();
            lstDocRelPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                // The key is CodDoc|NumDoc|NumIte|IdMov. Example: "PD", "0001", item 3 at position
                // 0 give "PD|0001|3|1". IdMov is set just before, so the key uses the new value.
                IdPaq = lstDocRelPaq.get(i).getCodDoc() + "|" + lstDocRelPaq.get(i).getNumDoc() + "|" + lstDocRelPaq.get(i).getNumIte() + "|" + lstDocRelPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstDocRelPaq.get(i).getPaquete(),db);
            }

            docrelpaqDA.Insert(IdPaq, lstDocRelPaq.get(i), db);

        }

        // Package movements follow the same numbering and key rules as the relations above, with
        // IdMov counted from 1 again.
        for(i=0; i<lstMovPaq.size();i++){

            String IdPaq = lstMovPaq.get(i).getPaquete().getIdPaq();
            lstMovPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                IdPaq = lstMovPaq.get(i).getCodDoc() + "|" + lstMovPaq.get(i).getNumDoc() + "|" + lstMovPaq.get(i).getNumIte() + "|" + lstMovPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstMovPaq.get(i).getPaquete(),db);
            }
            movpaqDA.Insert(IdPaq,lstMovPaq.get(i),db);

        }

        // Inserto Pago si lo hay
        if (pagoA != null) {
            // An insert result below zero aborts with an SQLException that has no message, after
            // the document rows were already written.
            if (savePagoBD(pagoA, db) < 0) {
                throw new SQLException();
            }
        }

        return true;
    }

    /**
     * Inserts document A through MovCabDAO.InsertOS, then its lines, EM event, package rows and
     * optional payment. The GENDOCSALAPK field is never read here.
     */
    private boolean newDocOS(SQLiteDatabase db, CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq) throws SQLException {

        String DB = Sesion.getInstance(getContext()).getDB();

        boolean hayB=false;
        CfgDoc00 configDocB = null;


        SiMaeUsu usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        Date fecha = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String varArt1NS = null;
        String varArt2NS = null;
        String subAlmNS = null;
        Integer i = 0;
        ArrayList<MovDet> detalleB = null;
        Double subTotB = 0.0;
        Double totImp1B = 0.0;
        Double totImp2B = 0.0;
        Double totDocB = 0.0;

        String ingSalB = null;


        MovDetDAO movdetDA = new MovDetDAO(getContext(), DB);
        MovCabDAO movcabDA = new MovCabDAO(getContext(),DB);
        MovPaqDAO movpaqDA = new MovPaqDAO(getContext(),DB);
        PaqueteDAO paqueteDA = new PaqueteDAO(getContext(),DB);
        DocRelPaqDAO docrelpaqDA = new DocRelPaqDAO(getContext(), DB);
        MovHis00DAO eventoDA = new MovHis00DAO(getContext(),DB);
        CfgDoc00DAO cfgDA = new CfgDoc00DAO(getContext(),DB);

        String fecHis = dateFormat.format(fecha);

        //Se guarda documento principal
        movcabDA.InsertOS(cabeceraA,db);

        // Lines are inserted with null where newDoc passes the resolved entry or exit value from
        // the configuration.
        for(i=0; i<detalleA.size();i++){
            movdetDA.Insert(detalleA.get(i),db, null);
        }

        // Same EM event as in newDoc, with NumLoc from A's header and coordinates stored only when
        // they are non-zero.
        Movhis00 evento = new Movhis00();
        evento.setCodEmp(configDocA.getCodEmp());
        evento.setCodDoc(configDocA.getCodDoc());
        evento.setNumDoc(cabeceraA.getNumDoc());
        evento.setNumLoc(cabeceraA.getNumLoc());
        evento.setTipEve(cabeceraA.getCodDoc()+"EM");
        evento.setFecHis(fecHis);
        evento.setDesHis("EMITIDO del doc. " + cabeceraA.getCodDoc() + " - " + cabeceraA.getNumDoc());
        evento.setCodAne(cabeceraA.getCodAne());
        evento.setCodRes(usuario.getCodRes());
        evento.setFlkMig(false);
        if(geoLat != 0) {
            evento.setGeoLat(geoLat);
        }
        if(geoLon != 0) {
            evento.setGeoLon(geoLon);
        }
        eventoDA.insert(evento,db);

        Double subTot = 0.0;
        Double totImp1 = 0.0;
        Double totImp2 = 0.0;
        Double totDoc = 0.0;
        Double totArt;
        Integer numIte = 0;

        if (hayB){

            MovCab cabeceraB = new MovCab(cabeceraA);
            cabeceraB.setCodDoc(configDocB.getCodDoc());
            cabeceraB.setNumDoc(getNumDoc(cabeceraB.getCodDoc(),null));

            for(i=0; i<detalleA.size();i++){
                if ((detalleA.get(i).getVarArt1() != null) && (varArt1NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt1().trim().toUpperCase() + ";") &&
                        (detalleA.get(i).getVarArt2() != null) && varArt2NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt2().trim().toUpperCase() + ";"))){
                    numIte += 1;
                    if (detalleB==null){
                        detalleB = new ArrayList<MovDet>();
                    }
                    MovDet newIte = new MovDet(detalleA.get(i));

                    newIte.setCodDoc(cabeceraB.getCodDoc());
                    newIte.setNumDoc(cabeceraB.getNumDoc());
                    newIte.setNumIte(numIte);
                    newIte.setCodSubAlm(subAlmNS);

                    newIte.setTipDoc_P(detalleA.get(i).getCodDoc());
                    newIte.setNum_P(detalleA.get(i).getNumDoc());
                    newIte.setNumIte_P(detalleA.get(i).getNumIte());

                    newIte.setTipDoc_P_Ref(detalleA.get(i).getTipDoc_P());
                    newIte.setNum_P_Ref(detalleA.get(i).getNum_P());
                    newIte.setNumIte_P_Ref(detalleA.get(i).getNumIte_P());

                    newIte.setIngSal(configDocB.getIng_Sal());
                    detalleB.add(newIte);

                    subTot += (newIte.getCanTot() * newIte.getPreVta());
                    totImp1 += (newIte.getTotImp1());
                    totArt = newIte.getTotArt();
                    totDoc += totArt;
                }
            }

            if (detalleB != null && detalleB.size() > 0){

                cabeceraB.setSubTot(new Double(BOUtil.redondear(subTot)));
                cabeceraB.setTotImp1(new Double(BOUtil.redondear(totImp1)));
                cabeceraB.setTotImp2(new Double(BOUtil.redondear(totImp2)));
                cabeceraB.setTotDoc(new Double(BOUtil.redondear(totDoc)));
                cabeceraB.setSalDoc(new Double(BOUtil.redondear(totDoc)));

                String message = "";

                message=validaStockDev(db,"E1",detalleB);

                if (message != null && !message.isEmpty()){
                    movcabDA.borrar(cabeceraA.getCodAne(), cabeceraA.getCodDoc(), cabeceraA.getNumDoc(),db);
                    throw new SQLException(message);
                }


                message=validaStockInt(db,"E1",detalleB);

                if (message!=null && !message.isEmpty()){
                    throw new SQLException(message);
                }

                movcabDA.Insert(cabeceraB,db);

                for(i=0; i<detalleB.size();i++){
                    movdetDA.Insert(detalleB.get(i),db,ingSalB);
                }

                Movhis00 evento1 = new Movhis00();
                evento1.setCodEmp(configDocB.getCodEmp());
                evento1.setCodDoc(configDocB.getCodDoc());
                evento1.setNumDoc(cabeceraB.getNumDoc());
                evento1.setTipEve(cabeceraB.getCodDoc()+"EM");
                evento1.setFecHis(fecHis);
                evento1.setDesHis("EMITIDO del doc. " + cabeceraB.getCodDoc() + " - " + cabeceraB.getNumDoc());
                evento1.setCodAne(cabeceraB.getCodAne());
                evento1.setCodRes(usuario.getCodRes());
                evento1.setFlkMig(false);
                if(geoLat != 0){evento1.setGeoLat(geoLat);}
                if(geoLon != 0){evento1.setGeoLon(geoLon);}
                eventoDA.insert(evento1,db);

            }

        }

        // Package relations and movements are numbered and keyed exactly as in newDoc, counting
        // from 1 within each list.
        for(i=0; i<lstDocRelPaq.size();i++){

            String IdPaq = lstDocRelPaq.get(i).getPaquete().getIdPaq();
            lstDocRelPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                IdPaq = lstDocRelPaq.get(i).getCodDoc() + "|" + lstDocRelPaq.get(i).getNumDoc() + "|" + lstDocRelPaq.get(i).getNumIte() + "|" + lstDocRelPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstDocRelPaq.get(i).getPaquete(),db);
            }

            docrelpaqDA.Insert(IdPaq, lstDocRelPaq.get(i), db);

        }

        for(i=0; i<lstMovPaq.size();i++){

            String IdPaq = lstMovPaq.get(i).getPaquete().getIdPaq();
            lstMovPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                IdPaq = lstMovPaq.get(i).getCodDoc() + "|" + lstMovPaq.get(i).getNumDoc() + "|" + lstMovPaq.get(i).getNumIte() + "|" + lstMovPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstMovPaq.get(i).getPaquete(),db);
            }
            movpaqDA.Insert(IdPaq,lstMovPaq.get(i),db);

        }

        // Inserto Pago si lo hay
        if (pagoA != null) {
            if (savePagoBD(pagoA, db) < 0) {
                throw new SQLException();
            }
        }

        return true;
    }

    /**
     * Delegates to MovHis00DAO.insertAdj, which receives the event JSON and the byte array with
     * the caller's database handle. It always returns true; only an exception signals failure.
     */
    private boolean guardarEvento(SQLiteDatabase db, byte[] decodedString, JSONObject obj) throws SQLException {

        String DB = Sesion.getInstance(getContext()).getDB();
        MovHis00DAO eventoDA = new MovHis00DAO(getContext(),DB);
        eventoDA.insertAdj(obj, decodedString, db);

        return true;

    }



    /**
     * Inserts document A through the PPS variants of the header and line inserts. It writes two
     * history events, one for the related document named by the caller and one for A, then the
     * package rows and an optional payment.
     */
    private boolean newDocPPS(SQLiteDatabase db, CfgDoc00 configDocA, MovCab cabeceraA, ArrayList<MovDet> detalleA, Pagos pagoA, double geoLat, double geoLon, List<DocRelPaq> lstDocRelPaq, List<MovPaq> lstMovPaq, String sCodDocRel, String sNumDocRel, String sEventoRel) throws SQLException {
        String DB = Sesion.getInstance(getContext()).getDB();

        boolean hayB=false;
        CfgDoc00 configDocB = null;


        SiMaeUsu usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        Date fecha = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String varArt1NS = null;
        String varArt2NS = null;
        String subAlmNS = null;
        Integer i = 0;
        ArrayList<MovDet> detalleB = null;
        Double subTotB = 0.0;
        Double totImp1B = 0.0;
        Double totImp2B = 0.0;
        Double totDocB = 0.0;

        String ingSalB = null;


        MovDetDAO movdetDA = new MovDetDAO(getContext(), DB);
        MovCabDAO movcabDA = new MovCabDAO(getContext(),DB);
        MovPaqDAO movpaqDA = new MovPaqDAO(getContext(),DB);
        PaqueteDAO paqueteDA = new PaqueteDAO(getContext(),DB);
        DocRelPaqDAO docrelpaqDA = new DocRelPaqDAO(getContext(), DB);
        MovHis00DAO eventoDA = new MovHis00DAO(getContext(),DB);
        CfgDoc00DAO cfgDA = new CfgDoc00DAO(getContext(),DB);

        String fecHis = dateFormat.format(fecha);

        movcabDA.InsertPPS(cabeceraA,db);

        for(i=0; i<detalleA.size();i++){
            // Lines use MovDetDAO.InsertPPS with a null entry or exit value, unlike the Insert
            // call in newDoc.
            movdetDA.InsertPPS(detalleA.get(i),db, null);
        }

        // The first event belongs to the related document. Its type is sCodDocRel followed by
        // sEventoRel, and it has no NumLoc because the values come from parameters, not from A's
        // header.
        Movhis00 evento = new Movhis00();
        evento.setCodEmp(configDocA.getCodEmp());
        evento.setCodDoc(sCodDocRel);
        evento.setNumDoc(sNumDocRel);
        evento.setTipEve(sCodDocRel + sEventoRel);
        evento.setFecHis(fecHis);
        evento.setDesHis("EMITIDO del doc. " + sCodDocRel + " - " + sNumDocRel);
        evento.setCodAne(cabeceraA.getCodAne());
        evento.setCodRes(usuario.getCodRes());
        evento.setFlkMig(false);
        if(geoLat != 0) {
            evento.setGeoLat(geoLat);
        }
        if(geoLon != 0) {
            evento.setGeoLon(geoLon);
        }
        eventoDA.insert(evento,db);

        // The second event is A's own EM event, built like the one in newDoc, with the same
        // timestamp as the first.
        evento = new Movhis00();
        evento.setCodEmp(configDocA.getCodEmp());
        evento.setCodDoc(configDocA.getCodDoc());
        evento.setNumDoc(cabeceraA.getNumDoc());
        evento.setNumLoc(cabeceraA.getNumLoc());
        evento.setTipEve(cabeceraA.getCodDoc()+"EM");
        evento.setFecHis(fecHis);
        evento.setDesHis("EMITIDO del doc. " + cabeceraA.getCodDoc() + " - " + cabeceraA.getNumDoc());
        evento.setCodAne(cabeceraA.getCodAne());
        evento.setCodRes(usuario.getCodRes());
        evento.setFlkMig(false);
        if(geoLat != 0) {
            evento.setGeoLat(geoLat);
        }
        if(geoLon != 0) {
            evento.setGeoLon(geoLon);
        }
        eventoDA.insert(evento,db);

        Double subTot = 0.0;
        Double totImp1 = 0.0;
        Double totImp2 = 0.0;
        Double totDoc = 0.0;
        Double totArt;
        Integer numIte = 0;

        if (hayB){

            MovCab cabeceraB = new MovCab(cabeceraA);
            cabeceraB.setCodDoc(configDocB.getCodDoc());
            cabeceraB.setNumDoc(getNumDoc(cabeceraB.getCodDoc(),null));

            for(i=0; i<detalleA.size();i++){
                if ((detalleA.get(i).getVarArt1() != null) && (varArt1NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt1().trim().toUpperCase() + ";") &&
                        (detalleA.get(i).getVarArt2() != null) && varArt2NS.trim().toUpperCase().contains(";" + detalleA.get(i).getVarArt2().trim().toUpperCase() + ";"))){
                    numIte += 1;
                    if (detalleB==null){
                        detalleB = new ArrayList<MovDet>();
                    }
                    MovDet newIte = new MovDet(detalleA.get(i));

                    newIte.setCodDoc(cabeceraB.getCodDoc());
                    newIte.setNumDoc(cabeceraB.getNumDoc());
                    newIte.setNumIte(numIte);
                    newIte.setCodSubAlm(subAlmNS);

                    newIte.setTipDoc_P(detalleA.get(i).getCodDoc());
                    newIte.setNum_P(detalleA.get(i).getNumDoc());
                    newIte.setNumIte_P(detalleA.get(i).getNumIte());

                    newIte.setTipDoc_P_Ref(detalleA.get(i).getTipDoc_P());
                    newIte.setNum_P_Ref(detalleA.get(i).getNum_P());
                    newIte.setNumIte_P_Ref(detalleA.get(i).getNumIte_P());

                    newIte.setIngSal(configDocB.getIng_Sal());
                    detalleB.add(newIte);

                    subTot += (newIte.getCanTot() * newIte.getPreVta());
                    totImp1 += (newIte.getTotImp1());
                    totArt = newIte.getTotArt();
                    totDoc += totArt;
                }
            }

            if (detalleB != null && detalleB.size() > 0){

                cabeceraB.setSubTot(new Double(BOUtil.redondear(subTot)));
                cabeceraB.setTotImp1(new Double(BOUtil.redondear(totImp1)));
                cabeceraB.setTotImp2(new Double(BOUtil.redondear(totImp2)));
                cabeceraB.setTotDoc(new Double(BOUtil.redondear(totDoc)));
                cabeceraB.setSalDoc(new Double(BOUtil.redondear(totDoc)));

                movcabDA.Insert(cabeceraB,db);

                for(i=0; i<detalleB.size();i++){
                    movdetDA.Insert(detalleB.get(i),db,ingSalB);
                }

                Movhis00 evento1 = new Movhis00();
                evento1.setCodEmp(configDocB.getCodEmp());
                evento1.setCodDoc(configDocB.getCodDoc());
                evento1.setNumDoc(cabeceraB.getNumDoc());
                evento1.setTipEve(cabeceraB.getCodDoc()+"EM");
                evento1.setFecHis(fecHis);
                evento1.setDesHis("EMITIDO del doc. " + cabeceraB.getCodDoc() + " - " + cabeceraB.getNumDoc());
                evento1.setCodAne(cabeceraB.getCodAne());
                evento1.setCodRes(usuario.getCodRes());
                evento1.setFlkMig(false);
                if(geoLat != 0){evento1.setGeoLat(geoLat);}
                if(geoLon != 0){evento1.setGeoLon(geoLon);}
                eventoDA.insert(evento1,db);

            }

        }

        // Package rows are numbered and keyed as in newDoc: IdMov starts at 1, and a missing IdPaq
        // gets a composite key and a new Paquete row.
        for(i=0; i<lstDocRelPaq.size();i++){

            String IdPaq = lstDocRelPaq.get(i).getPaquete().getIdPaq();
            lstDocRelPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                IdPaq = lstDocRelPaq.get(i).getCodDoc() + "|" + lstDocRelPaq.get(i).getNumDoc() + "|" + lstDocRelPaq.get(i).getNumIte() + "|" + lstDocRelPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstDocRelPaq.get(i).getPaquete(),db);
            }

            docrelpaqDA.Insert(IdPaq, lstDocRelPaq.get(i), db);

        }

        for(i=0; i<lstMovPaq.size();i++){

            String IdPaq = lstMovPaq.get(i).getPaquete().getIdPaq();
            lstMovPaq.get(i).setIdMov(i+1);
            if (IdPaq == null || IdPaq.isEmpty()) {
                IdPaq = lstMovPaq.get(i).getCodDoc() + "|" + lstMovPaq.get(i).getNumDoc() + "|" + lstMovPaq.get(i).getNumIte() + "|" + lstMovPaq.get(i).getIdMov();
                paqueteDA.Insert(IdPaq,lstMovPaq.get(i).getPaquete(),db);
            }
            movpaqDA.Insert(IdPaq,lstMovPaq.get(i),db);

        }

        // Inserto Pago si lo hay
        if (pagoA != null) {
            if (savePagoBD(pagoA, db) < 0) {
                throw new SQLException();
            }
        }

        return true;
    }

    /**
     * Adds up TotDoc of the client's BV documents that are not paid in cash ('EFEC'), not yet sent
     * and not yet migrated.
     */
    public double getTotDocPen(String codAne){

        double total=0;

        SQLiteDatabase db = mDbHelper.getDb();
        // SUM over no matching rows gives one NULL row, and getDouble reads NULL as 0, so a client
        // with nothing pending gets 0.
        Cursor c = db.rawQuery("Select Sum(Mc.TotDoc) From MovCab Mc  Inner Join CfgDoc00 Cfg On Cfg.CodEmp='E1' And Cfg.CodDoc=Mc.CodDoc And Cfg.xTipDoc  Like 'BV' Where Mc.CodAne=? And Not Mc.xConPag Like 'EFEC' And Mc.FlkEnv=0 And  Mc.FlkMig=0;", new String[]{codAne});
        while (c.moveToNext()){
            total += c.getDouble(0);
        }

        c.close();
        mDbHelper.close();

        return  total;

    }

    /**
     * Marks the payments of the payment's document as inactive (FlkAct = 0) inside a transaction,
     * and returns true when it commits.
     */
    public boolean anularPago(String codEmp, Pagos pago) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            anularPagoBD(db, pago.getDocumento().getCodDoc(), pago.getDocumento().getNumDoc());

            db.setTransactionSuccessful();

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }

        return true;

    }

    /**
     * Annuls a document in a transaction. anular marks the transaction successful itself, so the
     * endTransaction in finally commits on success and rolls back if anular throws.
     */
    public boolean anularDocumento(String codEmp, MovCab doc) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {

            return anular(db, codEmp, doc);

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Marks the document annulled and, when it was already sent, logs AN events. For an OP
     * document it also deactivates the payments held under its generated FC or BV code. It returns
     * true after setting the transaction successful.
     */
    private boolean anular(SQLiteDatabase db, String codEmp, MovCab doc) throws SQLException {

        String DB = Sesion.getInstance(getContext()).getDB();

        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(),DB);
        CfgDoc00DAO configDA = new CfgDoc00DAO(getContext(), DB);
        CfgDoc00 configDoc = configDA.getCfgCodigo(codEmp, doc.getCodDoc());
        CfgDoc00 configDocB = null;

        String codDocGen = null;

        // For an OP document, the first letter of NumDoc picks the generated code: "F" reads the
        // FC code from MaeTabDet, anything else the BV code.
        if (configDoc.getxTipDoc().toUpperCase().equals("OP")){
            if (doc.getNumDoc().startsWith("F")){
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocFc");
            }else{
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocBv");
            }
        }

        if (codDocGen != null && !codDocGen.isEmpty()){
            configDocB = configDA.getCfgCodigo(codEmp, codDocGen);
        }


        // The header is marked with xEstDoc 'A', and NomAne is overwritten with a fixed label, so
        // lists show the annulment without a join.
        db.execSQL("Update MovCab Set xEstDoc='A', NomAne='*********ANULADO***********' Where CodDoc=? And NumDoc=?;", new Object[]{doc.getCodDoc(), doc.getNumDoc()});
        // AN events are written only when FlkEnv is set on the document passed in; an unsent
        // document is only flagged.
        if (doc.getFlkEnv()){

            SiMaeUsu usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
            Date fecha = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String fecHis = dateFormat.format(fecha);
            MovHis00DAO eventoDA = new MovHis00DAO(getContext(),DB);

            if (configDocB != null){
                Movhis00 evento = new Movhis00();
                evento.setCodEmp(configDocB.getCodEmp());
                evento.setCodDoc(configDocB.getCodDoc());
                // The generated document's number is the OP number without its first letter; for
                // example "F000123" gives "000123".
                evento.setNumDoc(doc.getNumDoc().substring(1));
                evento.setTipEve(configDocB.getCodDoc() + "AN");
                evento.setFecHis(fecHis);
                evento.setDesHis("ANULACIÓN del doc. " + configDocB.getCodDoc() + " - " + doc.getNumDoc().substring(1));
                evento.setCodAne(doc.getCodAne());
                evento.setCodRes(usuario.getCodRes());
                eventoDA.insert(evento,db);
            }

            Movhis00 evento = new Movhis00();
            evento.setCodEmp(configDoc.getCodEmp());
            evento.setCodDoc(configDoc.getCodDoc());
            // A's event also stores NumDoc without its first letter, while DesHis quotes the full
            // number.
            evento.setNumDoc(doc.getNumDoc().substring(1));
            evento.setTipEve(configDoc.getCodDoc() + "AN");
            evento.setFecHis(fecHis);
            evento.setDesHis("ANULACIÓN del doc. " + configDoc.getCodDoc() + " - " + doc.getNumDoc());
            evento.setCodAne(doc.getCodAne());
            evento.setCodRes(usuario.getCodRes());
            eventoDA.insert(evento,db);

        }

        // Payments are deactivated under the generated code and the number without its first
        // letter. This mirrors getPagos, which rebuilds "F" + "000123" from a payment to find the
        // OP header.
        if (codDocGen != null && !codDocGen.isEmpty()){
            anularPagoBD(db, codDocGen, doc.getNumDoc().substring(1));
        }

        // Marking success here is what lets the endTransaction in anularDocumento commit the
        // update, the events and the payment change together.
        db.setTransactionSuccessful();

        return true;
    }

    /**
     * Sets FlkAct to 0 on every payment of the document without deleting it, so getPagosAnu can
     * still find it if it already has a NumGruEve.
     */
    private void anularPagoBD(SQLiteDatabase db, String codDoc, String numDoc) throws SQLException {

        db.execSQL("Update Pagos Set FlkAct=0 Where CodDoc=? And NumDoc=?;", new Object[]{codDoc, numDoc});

    }

    /**
     * Opens the database, runs the private insert-or-update and closes the helper. When the inner
     * call throws, the exception is caught and 0 is returned.
     */
    public long insertOrUpdate(Campos cam) throws  SQLException{

        long id = 0;
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            id=insertOrUpdate(cam, db);
        } catch (SQLException ex) {
        } finally {
            mDbHelper.close();
        }
        return id;
    }

    /**
     * Writes one Campos row keyed by CodDoc, Campo, CabDet and CodEmp, updating it if it exists
     * and inserting it otherwise. The bean is changed in place, since its CodEmp is forced to
     * "E1".
     */
    private long insertOrUpdate(Campos object, SQLiteDatabase db) throws  SQLException{

        ContentValues val = new ContentValues();

        // The key and the stored row both use "E1", whatever company the caller had set on the
        // bean.
        object.setCodEmp("E1");

        val.put("CodEmp", object.getCodEmp());
        val.put("CodDoc", object.getCodDoc());
        val.put("CabDet", object.getCabDet());
        val.put("Campo", object.getCampo());
        val.put("Descri", object.getDescri());
        val.put("Etique", object.getEtique());
        val.put("Valor", object.getValor());
        val.put("Param1", object.getParam1());
        // The boolean flags are stored as the integers 1 and 0, which read back as "1" and "0"
        // through getString in the readers above. Frame, TabIndex and the colours are not written.
        val.put("Editar", object.isEditar());
        val.put("Visual", object.isVisual());
        val.put("Reque", object.isReque());
        val.put("Ocultar", object.isOcultar());
        val.put("VisualWeb", object.isVisualWeb());
        val.put("IndexWeb", object.getIndexWeb());

        String where = "  CodDoc = ? And Campo = ? and cabdet=? and codEmp=?";
        String[] whereArgs = new String[]{object.getCodDoc(), object.getCampo(), object.getCabDet(), object.getCodEmp()};
        long id;

        // A row count with the same WHERE text and arguments as the update decides which path to
        // take, so the two cannot disagree about the key.
        String sql = "SELECT COUNT(*) AS total FROM CAMPOS where " + where;
        Cursor c = db.rawQuery(sql, whereArgs);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        // On the update path the id is the number of rows changed; on the insert path it is the
        // new row id, or -1 when the insert fails.
        if (total > 0) {
            //Ya existe
            id=db.update("CAMPOS", val, where,whereArgs);
        } else {
            // No existe, inserto
            id=db.insert("CAMPOS", null, val);
        }

        // Only the insert path can produce -1, and that case ends in an SQLException with no
        // message.
        if ( id == -1){
            throw new SQLException();
        }

        return id;

    }

}
