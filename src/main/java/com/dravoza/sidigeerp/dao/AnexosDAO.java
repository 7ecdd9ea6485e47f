/*
 * Reads and writes anexo rows, plus the CliPro credit and payment rows that share the same CodAne
 * code, on the SQLite database the session names. Each public method gets its own handle from
 * mDbHelper, runs parameterized raw SQL and maps rows through objectFromCursor or inline setters.
 * It then closes the cursor and the handle before returning, so no connection is kept between
 * calls. Both public insert methods go through one private upsert that counts rows by CodAne
 * before choosing update or insert, while insertData2 only inserts when no row exists.
 * getLocalesUsuario goes through the session to getAnexxCodigo.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnexosDAO extends MultiDAO {

    /**
     * Holds the instance from the latest getInstance call that had a non-null context.
     */
    private static AnexosDAO sInstance;

    /**
     * Builds a new DAO on every call with a non-null context, so a change of session database
     * applies from the next call on. With a null context it returns the previous instance, which
     * is null if none was ever built.
     */
    public static AnexosDAO getInstance(Context context) {
        if (context != null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new AnexosDAO(context, DB);
        }
        return sInstance;
    }

    public AnexosDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * Returns the CliPro credit line for one CodAne joined to its currency row in MaeTabDet (table
     * XTIPMON, CodFil A). The result is null when no CliPro row exists or when its xTipMon has no
     * matching currency row, because the join is inner. When several rows match, for example one
     * per currency, the loop overwrites the result and the last row read wins.
     */
    public CliPro getLinCre(String codAne) {
        SQLiteDatabase db = mDbHelper.getDb();
        CliPro cuentaCorriente = null;

        Cursor cursor = db.rawQuery(
                "Select Cp.CodAne, Cp.xTipMon, Cp.CreMonTot, Cp.EjeTot, Cp.FlkHold, Mtd.DesIte, Mtd.DesAux, Mtd.DesAux1\n" +
                "From CliPro Cp \n" +
                "Inner Join MaeTabDet Mtd On Mtd.CodTab Like 'XTIPMON' And Mtd.CodFil='A' And Mtd.CodIte=Cp.xTipMon \n" +
                "Where Cp.CodAne=?", new String[]{String.valueOf(codAne)});

        while (cursor.moveToNext()) {
            cuentaCorriente = new CliPro();
            cuentaCorriente.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            cuentaCorriente.setxTipMon(cursor.getString(cursor.getColumnIndexOrThrow("xTipMon")));
            cuentaCorriente.setCreMonTot(cursor.getDouble(cursor.getColumnIndexOrThrow("CreMonTot")));
            cuentaCorriente.setEjeTot(cursor.getDouble(cursor.getColumnIndexOrThrow("EjeTot")));
            // FlkHold is true only when the text is true in any case; a stored 1 or a null gives
            // false.
            cuentaCorriente.setFlkHold(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("FlkHold"))));

            // The nested currency object takes xTipMon as its item code, which is the same value
            // the join matched on.
            cuentaCorriente.setMoneda(new Maetabdet());
            cuentaCorriente.getMoneda().setCodIte(cursor.getString(
                    cursor.getColumnIndexOrThrow("xTipMon")));
            cuentaCorriente.getMoneda().setDesIte(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesIte")));
            cuentaCorriente.getMoneda().setDesAux(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesAux")));
            cuentaCorriente.getMoneda().setDesAux1(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesAux1")));
        }

        cursor.close();
        db.close();

        return cuentaCorriente;
    }

    /**
     * Uses the same mapping as the one-argument overload but is narrowed to one currency. The
     * bound values follow placeholder order, xTipMon first and then codAne.
     */
    public CliPro getLinCre(String codAne,String xTipMon) {
        SQLiteDatabase db = mDbHelper.getDb();
        CliPro cuentaCorriente = null;

        Cursor cursor = db.rawQuery(
                "Select Cp.CodAne, Cp.xTipMon, Cp.CreMonTot, Cp.EjeTot, Cp.FlkHold, Mtd.DesIte, Mtd.DesAux, Mtd.DesAux1\n" +
                        "From CliPro Cp \n" +
                        "Inner Join MaeTabDet Mtd On Mtd.CodTab Like 'XTIPMON' And Mtd.CodFil='A' And Mtd.CodIte=Cp.xTipMon \n" +
                        "Where cp.xTipMon=? And  Cp.CodAne=?",
                new String[]{String.valueOf(xTipMon), String.valueOf(codAne)});

        while (cursor.moveToNext()) {
            cuentaCorriente = new CliPro();
            cuentaCorriente.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            cuentaCorriente.setxTipMon(cursor.getString(cursor.getColumnIndexOrThrow("xTipMon")));
            cuentaCorriente.setCreMonTot(cursor.getDouble(cursor.getColumnIndexOrThrow("CreMonTot")));
            cuentaCorriente.setEjeTot(cursor.getDouble(cursor.getColumnIndexOrThrow("EjeTot")));
            cuentaCorriente.setFlkHold(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("FlkHold"))));

            cuentaCorriente.setMoneda(new Maetabdet());
            cuentaCorriente.getMoneda().setCodIte(cursor.getString(
                    cursor.getColumnIndexOrThrow("xTipMon")));
            cuentaCorriente.getMoneda().setDesIte(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesIte")));
            cuentaCorriente.getMoneda().setDesAux(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesAux")));
            cuentaCorriente.getMoneda().setDesAux1(cursor.getString(
                    cursor.getColumnIndexOrThrow("DesAux1")));
        }

        cursor.close();
        db.close();

        return cuentaCorriente;
    }

    /**
     * Reads the payment-type codes xTipPag1 to xTipPag6 together with the credit fields. Unlike
     * getLinCre it has no join and leaves moneda unset, so a CliPro row without a currency entry
     * is still returned.
     */
    public CliPro getConPag(String codAne) {
        SQLiteDatabase db = mDbHelper.getDb();
        CliPro cuentaCorriente = null;

        Cursor cursor = db.rawQuery(
                "Select * \n" +
                "From CliPro \n" +
                "Where CodAne=?", new String[]{String.valueOf(codAne)});

        while (cursor.moveToNext()) {
            cuentaCorriente = new CliPro();
            cuentaCorriente.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
            cuentaCorriente.setxTipMon(cursor.getString(cursor.getColumnIndexOrThrow("xTipMon")));
            cuentaCorriente.setCreMonTot(cursor.getDouble(cursor.getColumnIndexOrThrow("CreMonTot")));
            cuentaCorriente.setEjeTot(cursor.getDouble(cursor.getColumnIndexOrThrow("EjeTot")));
            cuentaCorriente.setFlkHold(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("FlkHold"))));

            cuentaCorriente.setxTipPag1(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag1")));
            cuentaCorriente.setxTipPag2(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag2")));
            cuentaCorriente.setxTipPag3(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag3")));

            cuentaCorriente.setxTipPag4(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag4")));
            cuentaCorriente.setxTipPag5(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag5")));
            cuentaCorriente.setxTipPag6(cursor.getString(cursor.getColumnIndexOrThrow("xTipPag6")));
        }

        cursor.close();
        db.close();

        return cuentaCorriente;
    }

    /**
     * Returns every anexo row mapped by objectFromCursor; an empty table gives an empty list, not
     * null.
     */
    public ArrayList<Anexos> getAll() {
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM anexo", null);
        ArrayList<Anexos> lista = new ArrayList<Anexos>();
        while (cursor.moveToNext()) {
            Anexos item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    public ArrayList<Anexos> getAnexosPorTipAne(String xTipAne) {
        SQLiteDatabase db = mDbHelper.getDb();
        // LIKE without added wildcards matches the whole type text, ignoring ASCII case in SQLite,
        // though a % or _ inside xTipAne still acts as a wildcard.
        Cursor cursor = db.rawQuery("SELECT * FROM Anexo Where XTIPANE like ?", new String[]{String.valueOf(xTipAne)});
        ArrayList<Anexos> lista = new ArrayList<Anexos>();
        while (cursor.moveToNext()) {
            Anexos item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Finds anexo rows whose NomAne contains searchWord, optionally limited to a set of types.
     * Unlike searchAnexos and searchAnexosPPS it sets no row limit.
     */
    public ArrayList<Anexos> searchDictionaryWords(String searchWord, String xTipAne) {

        SQLiteDatabase db = mDbHelper.getDb();

        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        sql.append("Select * from anexo where NomAne like ?");
        // The word is wrapped as %word%, so any % or _ it contains also acts as a wildcard.
        args.add("%" + searchWord + "%");

        if(xTipAne != null && !xTipAne.isEmpty()){
            // each type separated by ',' or ';' becomes one bound value of the IN list
            String[] tipos = xTipAne.split("[,;]", -1);
            sql.append(" And xTipAne In (");
            // The -1 limit keeps trailing empty pieces: "C,P;" splits into C, P and an empty
            // string, so the clause becomes In (?, ?, ?) and the empty value matches only rows
            // whose xTipAne is empty.
            for (int i = 0; i < tipos.length; i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(tipos[i]);
            }
            sql.append(")");
        }

        Cursor cursor =  db.rawQuery(sql.toString(), args.toArray(new String[0]));

        ArrayList<Anexos> lista = new ArrayList<Anexos>();
        while (cursor.moveToNext()) {
            Anexos item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Works like searchDictionaryWords but filters on Cargo and stops at 500 rows. Cargo is bound
     * as one value, so A,B matches only a Cargo equal to that whole text and is not split.
     */
    public ArrayList<Anexos> searchAnexos(String sNomAne, String Cargo) {
        SQLiteDatabase db = mDbHelper.getDb();

        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        sql.append("Select * from anexo where NomAne like ?");
        args.add("%" + sNomAne + "%");
        if(Cargo != null && !Cargo.isEmpty()){
            sql.append(" And Cargo In (?)");
            args.add(Cargo);
        }
        sql.append(" limit 500 ");
        Cursor cursor =  db.rawQuery(sql.toString(), args.toArray(new String[0]));
        ArrayList<Anexos> lista = new ArrayList<Anexos>();

        while (cursor.moveToNext()) {
            Anexos item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Has the same shape as searchAnexos but filters on one whole xTipAne value instead of Cargo,
     * also capped at 500 rows.
     */
    public ArrayList<Anexos> searchAnexosPPS(String sNomAne, String xTipAne) {

        SQLiteDatabase db = mDbHelper.getDb();

        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        sql.append("Select * from anexo where NomAne like ?");
        args.add("%" + sNomAne + "%");
        if(xTipAne != null && !xTipAne.isEmpty()){
            sql.append(" And xTipAne In (?)");
            args.add(xTipAne);
        }
        sql.append(" LIMIT 500 ");
        Cursor cursor =  db.rawQuery(sql.toString(), args.toArray(new String[0]));
        ArrayList<Anexos> lista = new ArrayList<Anexos>();

        while (cursor.moveToNext()) {
            Anexos item = objectFromCursor(cursor);
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns the NomAne of every anexo row with this CodAne, sorted by name, so several rows
     * sharing a code all appear.
     */
    public List<String> getAllLocales(String CodAne) {
        List<String> arraylist = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor c = db.rawQuery("SELECT NomAne FROM anexo where CodAne = ? order by NomAne", new String[]{String.valueOf(CodAne)});
        while (c.moveToNext()) {
            arraylist.add(c.getString(0));
        }
        c.close();
        db.close();
        return arraylist;
    }

    /**
     * Returns the first anexo row with this code, or null when there is none; further rows with
     * the same CodAne are ignored.
     */
    public Anexos getAnexxCodigo(String CodAne) {
        Anexos oOpcion = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM anexo where CodAne = ?", new String[]{String.valueOf(CodAne)});
        if (cursor.moveToNext()) {
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        db.close();
        return oOpcion;
    }

    /**
     * Looks up by IdeAne1 instead of CodAne and returns the first match or null.
     */
    public Anexos getAnexoPorIde(String IdeAne1) {
        Anexos oOpcion = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM anexo where IdeAne1 = ?", new String[]{String.valueOf(IdeAne1)});
        if (cursor.moveToNext()) {
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        db.close();
        return oOpcion;
    }

    /**
     * Also requires xTipAne to match, so rows with the same IdeAne1 under different types are told
     * apart.
     */
    public Anexos getAnexoPorIdeAndTipAne(String IdeAne1, String TipAne) {
        Anexos oOpcion = null;
        SQLiteDatabase db = mDbHelper.getDb();
        Cursor cursor = db.rawQuery("SELECT * FROM anexo where IdeAne1 = ? and xTipAne = ?",
                new String[]{String.valueOf(IdeAne1), String.valueOf(TipAne)});
        if (cursor.moveToNext()) {
            oOpcion = objectFromCursor(cursor);
        }
        cursor.close();
        db.close();
        return oOpcion;
    }

    /**
     * Resolves the anexo whose code the session holds for the user, giving null when no row has
     * that code.
     */
    public Anexos getLocalesUsuario() {
        String CodAne = Sesion.getInstance(getContext()).getAnexUsuario();
        return getAnexxCodigo(CodAne);
    }

    /**
     * Upserts each item through one shared handle that is closed once at the end. The loop runs
     * outside any transaction here, so rows written before a failing item stay written.
     */
    public void insert(ArrayList<Anexos> lista) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            for (Anexos item : lista) {
                insert(item, db);
            }
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.close();
        }
    }


    /**
     * Single-item upsert that opens and closes its own handle around the private insert.
     */
    public void insert(Anexos object) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            insert(object, db);
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.close();
        }
    }

    /**
     * Upserts one anexo keyed by CodAne: it counts the matching rows, then updates all of them or
     * inserts a new one. Only the 13 columns put below are written, so on update any other column
     * keeps its value.
     */
    private long insert(Anexos object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        val.put("CodEmp", object.getCodEmp());
        val.put("xTipAne", object.getxTipAne());
        val.put("CodAne", object.getCodAne());
        val.put("xTipIde1", object.getxTipIde1());
        val.put("IdeAne1", object.getIdeAne1());
        val.put("NomAne", object.getNomAne());
        val.put("xUbigeo", object.getxUbigeo());
        val.put("DirAne", object.getDirAne());
        val.put("TelAne", object.getTelAne());
        val.put("FaxAne", object.getFaxAne());
        val.put("MailAne", object.getMailAne());
        val.put("TipDocGen",object.getTipDocGen());
        val.put("NomAne2", object.getNomAne2());

        String where = "  CodAne = ?";
        String[] whereArgs = {String.valueOf(object.getCodAne())};
        String sql = "SELECT COUNT(*) AS total FROM anexo where " + where;
        Cursor c = db.rawQuery(sql, whereArgs);
        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        // update when the record already exists, insert otherwise
        long id;
        if (total > 0) {
            // update returns the number of rows changed, for example 1 for one existing row, and
            // never -1. The -1 check below therefore only applies to insert, which returns the new
            // row id or -1 on failure.
            id = db.update("anexo", val,  where, whereArgs);
        } else {
            id = db.insert("anexo", null, val);
        }

        if (id == -1) {
            throw new SQLException();
        }
        return id;
    }

    /**
     * Insert-only variant that wraps insertData in its own handle and passes its int result
     * straight to the caller.
     */
    public int  insertData2(Anexos object) throws SQLException {
        int res;
        SQLiteDatabase db = mDbHelper.getDb();
        try {
            res = insertData(object, db);
        } catch (SQLException e) {
            throw new SQLException();
        } finally {
            db.close();
        }
        return res;
    }

    /**
     * Unlike the private insert it never updates: an existing row, for example with total 1, is
     * left as it is and 1 is returned. It also writes UbiZon, MenAne1 and MenAne2, which
     * objectFromCursor does not read back.
     */
    private int  insertData(Anexos object, SQLiteDatabase db) throws SQLException {
        ContentValues val = new ContentValues();
        val.put("CodEmp", object.getCodEmp());
        val.put("xTipAne", object.getxTipAne());
        val.put("CodAne", object.getCodAne());
        val.put("xTipIde1", object.getxTipIde1());
        val.put("IdeAne1", object.getIdeAne1());
        val.put("NomAne", object.getNomAne());
        val.put("xUbigeo", object.getxUbigeo());
        val.put("DirAne", object.getDirAne());
        val.put("TelAne", object.getTelAne());
        val.put("FaxAne", object.getFaxAne());
        val.put("MailAne", object.getMailAne());
        val.put("TipDocGen",object.getTipDocGen());
        val.put("NomAne2", object.getNomAne2());
        val.put("UbiZon", object.getNomAne2());
        val.put("MenAne1", object.getMenAne1());
        val.put("MenAne2", object.getMenAne2());

        String where = "  CodAne = ?";
        String[] whereArgs = {String.valueOf(object.getCodAne())};
        String sql = "SELECT COUNT(*) AS total FROM anexo where " + where;
        Cursor c = db.rawQuery(sql, whereArgs);
        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        c.close();

        // returns the existing count, 0 when newly inserted, or -1 on insert failure
        long id = 0;
        if (total == 0) {
            id = db.insert("anexo", null, val);
        }

        if (id == -1) {
            total = -1;
        }
        return total;
    }

    /**
     * Maps the 13 anexo columns of the current row. Each column must be in the query result or
     * getColumnIndexOrThrow throws, which is why the callers use SELECT *. TipDocGen is read as an
     * int.
     */
    private Anexos objectFromCursor(Cursor cursor) {
        Anexos item = new Anexos();
        item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
        item.setxTipAne(cursor.getString(cursor.getColumnIndexOrThrow("xTipAne")));
        item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
        item.setxTipIde1(cursor.getString(cursor.getColumnIndexOrThrow("xTipIde1")));
        item.setIdeAne1(cursor.getString(cursor.getColumnIndexOrThrow("IdeAne1")));
        item.setNomAne(cursor.getString(cursor.getColumnIndexOrThrow("NomAne")));
        item.setxUbigeo(cursor.getString(cursor.getColumnIndexOrThrow("xUbigeo")));
        item.setDirAne(cursor.getString(cursor.getColumnIndexOrThrow("DirAne")));
        item.setTelAne(cursor.getString(cursor.getColumnIndexOrThrow("TelAne")));
        item.setFaxAne(cursor.getString(cursor.getColumnIndexOrThrow("FaxAne")));
        item.setMailAne(cursor.getString(cursor.getColumnIndexOrThrow("MailAne")));
        item.setTipDocGen(cursor.getInt(cursor.getColumnIndexOrThrow("TipDocGen")));
        item.setNomAne2(cursor.getString(cursor.getColumnIndexOrThrow("NomAne2")));
        return item;
    }
}
