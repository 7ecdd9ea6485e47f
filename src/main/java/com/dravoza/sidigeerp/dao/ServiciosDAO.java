/*
 * Reads and writes two tables of the default SQLite database: Servidor, where each row is a server
 * with a base URL and flags, and Servicios, where each row is a service tied to a server through
 * IdSV. Read methods run a query, copy each cursor row into a Servicios or Servidor bean and
 * collect the beans in a list. Write methods use bound statements, ContentValues updates or an
 * explicit transaction. Most public methods get their own handle from mDbHelper and close it
 * before returning. Helpers that take a SQLiteDatabase parameter (update, next_id,
 * cuentaServicios) use the caller's handle and leave it open. The class also adds missing columns
 * to a table and builds per-company database files from a raw SQL script.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

public class ServiciosDAO extends BaseDAO {

    /**
     * getInstance overwrites this field on every call, so it refers to the DAO that method created
     * most recently.
     */
    private static ServiciosDAO sInstance;

    /**
     * Passes the context and BOUtil.DB_DEFAULT to BaseDAO. The inherited mDbHelper, which every
     * method here uses, is therefore bound to that default database.
     */
    public ServiciosDAO(Context context) {
        super(context, BOUtil.DB_DEFAULT);
    }

    /**
     * Builds a new DAO on each call rather than reusing the stored one, so each caller gets a DAO
     * bound to the context it passed in.
     */
    public static ServiciosDAO getInstance(Context context) {
        sInstance = new ServiciosDAO(context);
        return sInstance;
    }

    /**
     * Delegates to checkTables and discards its boolean, so the caller cannot tell whether a
     * column was added.
     */
    public void buildFields(String sTable, String sCampo, String sTipo) throws SQLException {
        checkTables(sTable, sCampo, sTipo);
    }

    /**
     * Returns true only when the column exists and the table holds at least one row. In every
     * other case the finally block tries to add the column. The three arguments are pasted into
     * SQL text, so they must be a plain table name, column name and SQLite type such as TEXT.
     */
    public boolean checkTables(String sTable, String sCampo, String sTipo) {
        boolean rs = false;
        SQLiteDatabase db = mDbHelper.getDb();

        try {
            // Selecting the column is the existence probe. If the column is missing, rawQuery
            // throws SQLiteException and control goes straight to the catch and then to finally.
            String sql = "SELECT " + sCampo +
                    " FROM " + sTable + " ";
            Cursor cursor = db.rawQuery(sql, null);
            // An existing column in an empty table leaves rs false. The ALTER below then fails
            // because the column exists, and the inner catch swallows that error.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    rs = true;
                    break;
                }
            }
            cursor.close();

        } catch (SQLiteException e) {
            // a failing query means the column is missing; it is added below
        } finally {
            // Runs after both a successful probe and a failed one, so this is the single place
            // where the column gets added.
            if (!rs) {
                try {
                    // Example: ("Servidor", "nro", "TEXT") runs "ALTER TABLE Servidor ADD COLUMN
                    // nro TEXT". Once the column exists, later calls to checkTables reach this
                    // line only while the table is still empty.
                    db.execSQL(" ALTER TABLE " + sTable + " ADD COLUMN  " + sCampo + " " + sTipo + " ");
                    // Also tries to add ID_CONCEPT to ACCOUNT_ENTRY whenever the first ALTER was
                    // attempted and succeeded. If the first ALTER throws, this statement is
                    // skipped because both sit in the same try.
                    String sql = "ALTER TABLE ACCOUNT_ENTRY ADD COLUMN ID_CONCEPT NUMBER(10)";
                    db.execSQL(sql);
                } catch (Exception es) {
                }
            }
            // Closes the whole helper rather than only the db handle, whatever the outcome of the
            // probe.
            mDbHelper.close();
        }

        return rs;
    }

    //#######################################
    //               Servicios
    //#######################################
    public String updateURL(ArrayList<Servicios> lstServicios, String desSRv) {
        // Rewrites the URL of each listed service that belongs to the server named desSRv, all in
        // one transaction. Returns null when the transaction commits, or the SQL error message
        // when a statement fails and everything is rolled back.
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String swError = null;
        try {
            // getCodSRvxDes closes the handle it gets from the helper, so the handle is fetched
            // again on the next line before the transaction starts. If no server has that
            // description, cod is 0.
            int cod = getCodSRvxDes(desSRv);
            db = mDbHelper.getReadableDatabase();
            db.beginTransaction();
            for (Servicios item : lstServicios) {
                // Only the URL is bound. The ids are concatenated into the text: item id 4 with
                // cod 2 gives "Update Servicios set URL=? Where Id=4 And IdSV=2". String.valueOf
                // turns a null URL into the text "null".
                update("Update Servicios set URL=? Where Id=" + item.getId() + " And IdSV=" + cod,
                        new Object[]{String.valueOf(item.getURL())}, db);
            }
            swError = null;
            // Reached only when every update in the loop succeeded. If the loop throws, this is
            // skipped, and endTransaction in finally rolls back all the rows.
            db.setTransactionSuccessful();
        } catch (SQLException | android.database.SQLException ex) {
            swError = ex.getMessage();
        } catch (Throwable e) {
            // any other failure is ignored
        } finally {
            // Runs on every path. It either commits or rolls back, and then closes the handle, so
            // this DAO call holds no open transaction afterwards.
            db.endTransaction();
            db.close();
        }
        return swError;
    }

    /**
     * Copies each item's URLSv into the Servidor row whose Id equals the item's IdSv and whose
     * Descripcion equals desSRv. When several items share one IdSv, they rewrite the same row and
     * the last item's URL stays.
     */
    public String updateURLSrv(ArrayList<Servicios> lstServicios, String desSRv) {
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String swError = null;
        try {
            db.beginTransaction();
            for (Servicios item : lstServicios) {
                // The server id is concatenated into the SQL, while the URL and the description
                // are bound. A row whose description differs from desSRv is left unchanged even
                // when its id matches.
                update("Update Servidor set URL=? Where Id=" + item.getIdSv() + " And Descripcion=?",
                        new Object[]{String.valueOf(item.getURLSv()), String.valueOf(desSRv)}, db);
            }
            swError = null;
            db.setTransactionSuccessful();
        } catch (SQLException | android.database.SQLException ex) {
            swError = ex.getMessage();
        } catch (Throwable e) {
            // any other failure is ignored
        } finally {
            db.endTransaction();
            db.close();
        }
        return swError;
    }

    /**
     * Stores the item's ArcBase64 text in the Servidor row whose Id equals srv.getId(). The update
     * runs in a transaction, and the result is null on success or the SQL error message.
     */
    public String updateImageSRV(Servicios srv) {
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String swError = null;
        try {
            db.beginTransaction();
            update("Update Servidor set ArcBase64=? Where Id=" + srv.getId() + " ",
                    new Object[]{String.valueOf(srv.getArcBase64())}, db);
            swError = null;
            db.setTransactionSuccessful();

        } catch (SQLException | android.database.SQLException ex) {
            swError = ex.getMessage();

        } catch (Throwable e) {
            // any other failure is ignored
        } finally {
            db.endTransaction();
            db.close();
        }
        return swError;
    }

    /**
     * Thin wrapper over execSQL for statements with no parameters. It uses the caller's handle and
     * does not close it.
     */
    public void update(String sql, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql);
    }

    /**
     * Same as above, but the values in args are bound in order to the ? markers in sql.
     */
    public void update(String sql, Object[] args, SQLiteDatabase db) throws SQLException {
        db.execSQL(sql, args);
    }

    /**
     * Lists every service joined to its server. The inner join drops services whose IdSV matches
     * no Servidor row.
     */
    public ArrayList<Servicios> getAll() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // The server columns are aliased (URLSV, DesSv) so they do not clash with the URL and
        // Descripcion columns that Se.* brings from Servicios. The loop below looks columns up by
        // these names.
        String selectQuery = "Select Sv.Url URLSV, Sv.Descripcion DesSv, Se.* ," +
                " Sv.URL01,Sv.URL02 " +
                " From Servicios Se" +
                " Inner Join Servidor Sv On Sv.Id=Se.IdSV";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Servicios item;
        ArrayList<Servicios> lista = new ArrayList<Servicios>();
        while (cursor.moveToNext()) {
            item = new Servicios();
            // getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent
            // from the result. Every name read here must therefore be in the select list.
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setURLSv(cursor.getString(cursor.getColumnIndexOrThrow("URLSV")));
            item.setIdSv(cursor.getInt(cursor.getColumnIndexOrThrow("IdSV")));
            item.setDesSv(cursor.getString(cursor.getColumnIndexOrThrow("DesSv")));

            item.setURL01(cursor.getString(cursor.getColumnIndexOrThrow("URL01")));
            item.setURL02(cursor.getString(cursor.getColumnIndexOrThrow("URL02")));

            lista.add(item);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns the URL of the server with the given description. When several rows match, the loop
     * keeps the last one. When none match, the result is an empty string.
     */
    public String getURLxDes(String desSv) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Sv.URL URLSv" +
                " From Servidor Sv" +
                " Where Sv.Descripcion = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(desSv)});
        String url = "";
        while (cursor.moveToNext()) {
            url = cursor.getString(cursor.getColumnIndexOrThrow("URLSv"));
        }

        cursor.close();
        db.close();
        return url;
    }

    /**
     * Same lookup as getURLxDes but returns the server Id, defaulting to 0 when no description
     * matches. It closes the handle it opened, which updateURL relies on when it fetches a new
     * one.
     */
    public int getCodSRvxDes(String desSv) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Sv.Id IdSv" +
                " From Servidor Sv" +
                " Where Sv.Descripcion = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(desSv)});
        int cod = 0;
        while (cursor.moveToNext()) {
            cod = cursor.getInt(cursor.getColumnIndexOrThrow("IdSv"));
        }

        cursor.close();
        db.close();
        return cod;
    }

    /**
     * Builds a service's full address from its server's base URL and its own path. It returns null
     * when no service has that description.
     */
    public String getIpFromService(String desc) {
        String rs = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // SQLite's || joins the text: server Url "base" and service URL "path" give "base/path".
        // If either column is NULL, the whole result is NULL.
        String selectQuery = "select (Sv.Url ||'/'|| Se.URL) AS URL From Servicios Se Inner Join Servidor Sv On Sv.Id=Se.IdSV where se.descripcion=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(desc)});
        // Only the first matching row is read; the break leaves the loop after one row.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                rs = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
                break;
            }
        }

        cursor.close();
        db.close();

        return rs;
    }

    /**
     * Same mapping as getAll without URL01 and URL02, limited to services whose server has FlkBASE
     * '1'.
     */
    public ArrayList<Servicios> ListaServiciosBase() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Sv.Url URLSV, Sv.Descripcion DesSv, Se.* " +
                " From Servicios Se Inner Join Servidor Sv On Sv.Id=Se.IdSV where sv.FlkBASE='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Servicios item;
        ArrayList<Servicios> lista = new ArrayList<Servicios>();
        while (cursor.moveToNext()) {
            item = new Servicios();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setURLSv(cursor.getString(cursor.getColumnIndexOrThrow("URLSV")));
            item.setIdSv(cursor.getInt(cursor.getColumnIndexOrThrow("IdSV")));
            item.setDesSv(cursor.getString(cursor.getColumnIndexOrThrow("DesSv")));
            lista.add(item);
        }

        cursor.close();
        db.close();
        return lista;
    }

//#######################################
//               Servidores
//#######################################

    public ArrayList<Servidor> ListarServidores() {
        // Lists every server ordered by Id. Each bean also gets its number of services, counted
        // with the same open handle.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Id, Descripcion, URL, FlkDB,URL01,URL02 From Servidor order by Id asc";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Servidor item;
        ArrayList<Servidor> lista = new ArrayList<Servidor>();
        while (cursor.moveToNext()) {
            item = new Servidor();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setURL1(cursor.getString(cursor.getColumnIndexOrThrow("URL01")));
            item.setURL2(cursor.getString(cursor.getColumnIndexOrThrow("URL02")));
            // cuentaServicios runs a second query on db while this cursor is still open. That is
            // why db is closed only after the loop finishes.
            item.setNro_servicios(cuentaServicios("" + item.getId(), db));
            item.setFlkDB(cursor.getString(cursor.getColumnIndexOrThrow("FlkDB")));
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Lists the servers with FlkBASE '0', then adds two search entries at the end. The returned
     * list is therefore always two items longer than the number of matching rows.
     */
    public ArrayList<Servidor> ListarServidoresBase() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // RUC appears twice in the select list. Both reads in the loop take the same value.
        String selectQuery = "Select Id, Descripcion, URL, FlkDB, FlkBASE, RUC, ArcBase64,CodSrvRel" +
                ",URL01,URL02,RUC,EdbServer,EdbName" +
                " From Servidor where FlkBASE='0' order by Id asc";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Servidor item;
        ArrayList<Servidor> lista = new ArrayList<Servidor>();
        while (cursor.moveToNext()) {
            item = new Servidor();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setNro_servicios(cuentaServicios("" + item.getId(), db));
            item.setFlkDB(cursor.getString(cursor.getColumnIndexOrThrow("FlkDB")));
            item.setFlkBASE(cursor.getString(cursor.getColumnIndexOrThrow("FlkBASE")));
            item.setRUC(cursor.getString(cursor.getColumnIndexOrThrow("RUC")));
            item.setArcBase64(cursor.getString(cursor.getColumnIndexOrThrow("ArcBase64")));
            item.setCodSrvRel(cursor.getString(cursor.getColumnIndexOrThrow("CodSrvRel")));

            item.setURL1(cursor.getString(cursor.getColumnIndexOrThrow("URL01")));
            item.setURL2(cursor.getString(cursor.getColumnIndexOrThrow("URL02")));
            item.setRUC(cursor.getString(cursor.getColumnIndexOrThrow("RUC")));

            item.setEdbServer(cursor.getString(cursor.getColumnIndexOrThrow("EdbServer")));
            item.setEdbName(cursor.getString(cursor.getColumnIndexOrThrow("EdbName")));
            lista.add(item);
        }

        // The entries are added while db is still open, because their counts query it too.
        lista.add(getSearchSrv01(db));
        lista.add(getSearchSrv02(db));

        cursor.close();
        db.close();

        return lista;
    }

    /**
     * Builds a placeholder entry with the id "__SEARCH_01__" and both flags set to "1". It is
     * created in memory and never stored.
     */
    private Servidor getSearchSrv01(SQLiteDatabase db) {
        Servidor item;
        item = new Servidor();
        item.setId("__SEARCH_01__");
        item.setDescripcion(" [ BUSCAR EMPRESA 01 ] ");
        item.setURL("");
        // The count is always that of the services linked to server "1", whichever entry this is.
        item.setNro_servicios(cuentaServicios("1", db));
        item.setFlkDB("1");
        item.setFlkBASE("1");
        item.setRUC("");
        item.setArcBase64("");
        return item;
    }

    /**
     * Same as getSearchSrv01 except for the id "__SEARCH_02__" and the label.
     */
    private Servidor getSearchSrv02(SQLiteDatabase db) {
        Servidor item;
        item = new Servidor();
        item.setId("__SEARCH_02__");
        item.setDescripcion(" [ BUSCAR EMPRESA 02 ] ");
        item.setURL("");
        item.setNro_servicios(cuentaServicios("1", db));
        item.setFlkDB("1");
        item.setFlkBASE("1");
        item.setRUC("");
        item.setArcBase64("");
        return item;
    }

    /**
     * Lists the servers whose FlkBASE and FlkDB are both '1'. registraActualizacion writes FlkDB
     * as 1 once a company database is built.
     */
    public ArrayList<Servidor> ListarServidoresGlobales() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Id, Descripcion, URL, FlkDB, FlkBASE,URL01,URL02 From Servidor where FlkBASE='1' and FlkDB='1' order by Id asc";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Servidor item;
        ArrayList<Servidor> lista = new ArrayList<Servidor>();
        while (cursor.moveToNext()) {
            item = new Servidor();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setNro_servicios(cuentaServicios("" + item.getId(), db));
            item.setFlkDB(cursor.getString(cursor.getColumnIndexOrThrow("FlkDB")));
            item.setFlkBASE(cursor.getString(cursor.getColumnIndexOrThrow("FlkBASE")));
            item.setURL1(cursor.getString(cursor.getColumnIndexOrThrow("URL01")));
            item.setURL2(cursor.getString(cursor.getColumnIndexOrThrow("URL02")));
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Looks up one server by id. If no row matches, the bean comes back with no setter called.
     * guardarServidor tests for that case through getId() == null.
     */
    public Servidor getServidor(String id) {
        Servidor contact = new Servidor();
        String selectQuery = "SELECT Id, Descripcion, URL,CodSrvRel,URL01,URL02,RUC,EdbServer,EdbName, nro" +
                " FROM Servidor where ID=? ";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // Values are read by position, 0 to 9, in the order of the select list, so the two must
        // change together. When several rows match, the last one's values stay in the bean.
        if (cursor.moveToFirst()) {
            do {
                contact.setId(BOUtil.null2blank(cursor.getString(0)));
                contact.setDescripcion(BOUtil.null2blank(cursor.getString(1)));
                contact.setURL(BOUtil.null2blank(cursor.getString(2)));
                contact.setCodSrvRel(BOUtil.null2blank(cursor.getString(3)));

                contact.setURL1(BOUtil.null2blank(cursor.getString(4)));
                contact.setURL2(BOUtil.null2blank(cursor.getString(5)));

                contact.setRUC(BOUtil.null2blank(cursor.getString(6)));//RUC

                contact.setEdbServer(BOUtil.null2blank(cursor.getString(7)));//EdbServer
                contact.setEdbName(BOUtil.null2blank(cursor.getString(8)));//EdbName

                contact.setNro(BOUtil.null2blank(cursor.getString(9)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Same lookup as getServidor but by description and with fewer columns. An empty bean comes
     * back when nothing matches.
     */
    public Servidor getServidorByDescription(String description) {
        Servidor contact = new Servidor();
        String selectQuery = "SELECT Id, Descripcion, URL,URL01,URL02" +
                " FROM Servidor where Descripcion=? ";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(description)});
        if (cursor.moveToFirst()) {
            do {
                contact.setId(BOUtil.null2blank(cursor.getString(0)));
                contact.setDescripcion(BOUtil.null2blank(cursor.getString(1)));
                contact.setURL(BOUtil.null2blank(cursor.getString(2)));
                contact.setURL1(BOUtil.null2blank(cursor.getString(3)));
                contact.setURL2(BOUtil.null2blank(cursor.getString(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Computes the next server id on the caller's handle and does not close it.
     */
    public String next_id(SQLiteDatabase db) {
        // Ids 1, 2 and 5 give "6". On an empty table, max is NULL, so the cell read is NULL and
        // goes through BOUtil.null2blank.
        String selectQuery = "select max(id)+1 from SERVIDOR ";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String rs = "";
        if (cursor.moveToFirst()) {
            do {
                rs = BOUtil.null2blank(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rs;
    }

    /**
     * Inserts or updates a server row and also stores nroServidor in the nro column. It returns
     * the id used: a new one from next_id, or obj.getId() for an update.
     */
    public String guardarServidor(Servidor obj, int nroServidor) {
        String SQL;
        System.out.println("Guardar URL :::::: " + obj.getURL());
        // getServidor opens and closes its own handle before this method gets the one it writes
        // with.
        Servidor a = getServidor(obj.getId());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String rs = null;
        // getServidor calls setId only when it finds a row, so this branch runs when no row
        // matched obj.getId().
        if (a.getId() == null) {
            SQL = "INSERT INTO SERVIDOR (ID,DESCRIPCION,URL,RUC,ArcBase64,CodSrvRel,URL01,URL02,EdbServer,EdbName, nro) "
                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?) ";

            SQLiteStatement STMT = db.compileStatement(SQL);
            // The new row's id comes from next_id, not from obj, so an id the caller set on obj is
            // not used for the insert.
            rs = next_id(db);
            STMT.bindString(1, rs);
            STMT.bindString(2, BOUtil.null2blank(obj.getDescripcion()));
            STMT.bindString(3, BOUtil.null2blank(obj.getURL()));
            STMT.bindString(4, BOUtil.null2blank(obj.getRUC()));
            STMT.bindString(5, BOUtil.null2blank(obj.getArcBase64()));
            STMT.bindString(6, BOUtil.null2blank(obj.getCodSrvRel()));

            STMT.bindString(7, BOUtil.null2blank(obj.getURL1()));
            STMT.bindString(8, BOUtil.null2blank(obj.getURL2()));

            String edbServer = "";
            String edbName = "";
            // When there is no related company object, both columns are stored as empty strings.
            if (obj.getEmpRel() != null) {
                edbServer = BOUtil.null2blank(obj.getEmpRel().getEdbServer());
                edbName = BOUtil.null2blank(obj.getEmpRel().getEdbName());
            }
            STMT.bindString(9, edbServer);
            STMT.bindString(10, edbName);
            STMT.bindString(11, (nroServidor + ""));

            STMT.execute();
        } else {
            ContentValues tbl;
            String where = "";
            // On update, the returned value is the caller's id unchanged.
            rs = obj.getId();
            tbl = new ContentValues();
            tbl.put("DESCRIPCION", BOUtil.null2blank(obj.getDescripcion()));
            tbl.put("URL", BOUtil.null2blank(obj.getURL()));
            tbl.put("ArcBase64", BOUtil.null2blank(obj.getArcBase64()));

            tbl.put("URL01", BOUtil.null2blank(obj.getURL1()));
            tbl.put("URL02", BOUtil.null2blank(obj.getURL2()));

            // RUC and CodSrvRel are written only when they are non-blank. A blank value in obj
            // keeps what is already stored, while the other fields are always overwritten.
            if (BOUtil.null2blank(obj.getRUC()).length() > 0) {
                tbl.put("RUC", BOUtil.null2blank(obj.getRUC()));
            }

            if (BOUtil.null2blank(obj.getCodSrvRel()).length() > 0) {
                tbl.put("CodSrvRel", BOUtil.null2blank(obj.getCodSrvRel()));
            }

            if (obj.getEmpRel() != null) {
                String edbServer = BOUtil.null2blank(obj.getEmpRel().getEdbServer());
                String edbName = BOUtil.null2blank(obj.getEmpRel().getEdbName());

                tbl.put("EdbServer", edbServer);
                tbl.put("EdbName", edbName);
            }

            // Stored as text: nroServidor 2 becomes "2".
            tbl.put("nro", (nroServidor + ""));

            where = " ID=? ";
            db.update("SERVIDOR", tbl, where, new String[]{String.valueOf(obj.getId())});
        }

        db.close();

        return rs;
    }

    /**
     * Same as the overload above, but the nro column is neither written nor changed.
     */
    public String guardarServidor(Servidor obj) {
        String SQL;
        System.out.println("Guardar URL :::::: " + obj.getURL());
        Servidor a = getServidor(obj.getId());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String rs = null;
        if (a.getId() == null) {
            SQL = "INSERT INTO SERVIDOR (ID,DESCRIPCION,URL,RUC,ArcBase64,CodSrvRel,URL01,URL02,EdbServer,EdbName) "
                    + "VALUES(?,?,?,?,?,?,?,?,?,?) ";

            SQLiteStatement STMT = db.compileStatement(SQL);
            rs = next_id(db);
            STMT.bindString(1, rs);
            STMT.bindString(2, BOUtil.null2blank(obj.getDescripcion()));
            STMT.bindString(3, BOUtil.null2blank(obj.getURL()));
            STMT.bindString(4, BOUtil.null2blank(obj.getRUC()));
            STMT.bindString(5, BOUtil.null2blank(obj.getArcBase64()));
            STMT.bindString(6, BOUtil.null2blank(obj.getCodSrvRel()));

            STMT.bindString(7, BOUtil.null2blank(obj.getURL1()));
            STMT.bindString(8, BOUtil.null2blank(obj.getURL2()));

            String edbServer = "";
            String edbName = "";
            if (obj.getEmpRel() != null) {
                edbServer = BOUtil.null2blank(obj.getEmpRel().getEdbServer());
                edbName = BOUtil.null2blank(obj.getEmpRel().getEdbName());
            }
            STMT.bindString(9, edbServer);
            STMT.bindString(10, edbName);
            STMT.execute();
        } else {
            ContentValues tbl;
            String where = "";
            rs = obj.getId();
            tbl = new ContentValues();
            tbl.put("DESCRIPCION", BOUtil.null2blank(obj.getDescripcion()));
            tbl.put("URL", BOUtil.null2blank(obj.getURL()));
            tbl.put("ArcBase64", BOUtil.null2blank(obj.getArcBase64()));

            tbl.put("URL01", BOUtil.null2blank(obj.getURL1()));
            tbl.put("URL02", BOUtil.null2blank(obj.getURL2()));
            if (BOUtil.null2blank(obj.getRUC()).length() > 0) {
                tbl.put("RUC", BOUtil.null2blank(obj.getRUC()));
            }

            if (BOUtil.null2blank(obj.getCodSrvRel()).length() > 0) {
                tbl.put("CodSrvRel", BOUtil.null2blank(obj.getCodSrvRel()));
            }

            if (obj.getEmpRel() != null) {
                String edbServer = BOUtil.null2blank(obj.getEmpRel().getEdbServer());
                String edbName = BOUtil.null2blank(obj.getEmpRel().getEdbName());

                tbl.put("EdbServer", edbServer);
                tbl.put("EdbName", edbName);
            }

            where = " ID=? ";
            db.update("SERVIDOR", tbl, where, new String[]{String.valueOf(obj.getId())});
        }

        db.close();

        return rs;
    }

    /**
     * Deletes the server row and then every service whose IDSV equals that id. The two deletes run
     * as separate statements on one handle.
     */
    public void borraServidor(String id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String SQL;
        SQL = " DELETE FROM SERVIDOR where ID=? ";
        SQLiteStatement STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(id));
        STMT.execute();
        // Services are matched by the same id text, so this removes the services that
        // ListaServicios(id) would return.
        SQL = " DELETE FROM SERVICIOS where IDSV=? ";
        SQLiteStatement STMT1 = db.compileStatement(SQL);
        STMT1.bindString(1, String.valueOf(id));
        STMT1.execute();
        db.close();
    }

//#######################################
//               Servicios
//#######################################

    public ArrayList<Servicios> ListaServicios(String IdSv) {
        // Lists a server's services ordered by Id. An unknown IdSv gives an empty list.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "Select Id, Descripcion, URL, IdSV From SERVICIOS where IdSV=? order by Id asc";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(IdSv)});
        Servicios item;
        ArrayList<Servicios> lista = new ArrayList<Servicios>();
        while (cursor.moveToNext()) {
            item = new Servicios();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
            item.setDescripcion(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));
            item.setURL(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setIdSv(cursor.getInt(cursor.getColumnIndexOrThrow("IdSV")));
            lista.add(item);
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns the URL of the Servidor row whose id is '3'. If there is no such row, the result is
     * an empty string.
     */
    public String getServidorActualizacion() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectQuery = "select URL from Servidor where id='3'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String rs = "";
        while (cursor.moveToNext()) {
            rs = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
        }
        cursor.close();
        db.close();
        return rs;
    }

    /**
     * Removes a single service, matched by both its id and its server's id.
     */
    public void borrarServicio(String id, String IdSV) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String SQL;
        SQL = " DELETE FROM SERVICIOS where ID=? AND IDSV=? ";
        SQLiteStatement STMT = db.compileStatement(SQL);
        STMT.bindString(1, String.valueOf(id));
        STMT.bindString(2, String.valueOf(IdSV));
        STMT.execute();
        db.close();
    }

    /**
     * Inserts the service under IdSV if getServicio finds no row for this id and server, and
     * updates it otherwise.
     */
    public void guardarServicio(Servicios obj, String IdSV) {
        String SQL;
        // getServicio returns a Servidor bean. Only its id is checked here, as a found/not-found
        // test.
        Servidor a = getServicio("" + obj.getId(), IdSV);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        if (a.getId() == null) {
            // The id subquery spans the whole table, not only this server's services. With ids 1
            // to 7 stored, the new row gets 8 whatever IdSV is, and obj.getId() is not used.
            SQL = "INSERT INTO SERVICIOS (ID,DESCRIPCION,URL, IDSV) "
                    + "VALUES((select max(id)+1 from servicios),?,?,?) ";
            SQLiteStatement STMT = db.compileStatement(SQL);
            STMT.bindString(1, BOUtil.null2blank(obj.getDescripcion()));
            STMT.bindString(2, BOUtil.null2blank(obj.getURL()));
            STMT.bindString(3, IdSV);
            STMT.execute();
        } else {
            ContentValues tbl;
            String where = "";
            tbl = new ContentValues();
            tbl.put("DESCRIPCION", BOUtil.null2blank(obj.getDescripcion()));
            tbl.put("URL", BOUtil.null2blank(obj.getURL()));
            where = " ID=? and IDSV=? ";
            db.update("SERVICIOS", tbl, where, new String[]{"" + obj.getId(), String.valueOf(IdSV)});
        }
        db.close();
    }

    /**
     * Fetches one service into a Servidor bean, filling only Id, Descripcion and URL. The bean
     * stays empty when nothing matches.
     */
    public Servidor getServicio(String id, String IdSV) {
        Servidor contact = new Servidor();
        String selectQuery = "SELECT Id, Descripcion, URL" +
                " FROM Servicios where ID=? and IdSV=? ";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(IdSV)});
        if (cursor.moveToFirst()) {
            do {
                contact.setId(BOUtil.null2blank(cursor.getString(0)));
                contact.setDescripcion(BOUtil.null2blank(cursor.getString(1)));
                contact.setURL(BOUtil.null2blank(cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Returns the number of services linked to IdSV as text, for example "3". It uses the caller's
     * handle and leaves it open.
     */
    public String cuentaServicios(String IdSV, SQLiteDatabase db) {
        // count(*) always returns exactly one row, so the loop below runs once.
        String selectQuery = "select count(*) from servicios where idSV=? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(IdSV)});
        String rs = "";
        if (cursor.moveToFirst()) {
            do {
                rs = BOUtil.null2blank(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rs;
    }

    // Creates the company database from the raw script and flags the server as having its database
    public void creaDBs(String id) {
        try {
            // Each company gets its own file: id "5" gives "empresa5.sqlite".
            String db_name = "empresa" + id + ".sqlite";
            DBSQLiteHelper db = new DBSQLiteHelper(getContext(), db_name);
            int result = 0;
            InputStream insertsStream = getContext().getResources().openRawResource(R.raw.db_empresas);
            BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));
            String insertStmt = "";
            StringBuffer sb = new StringBuffer();
            // Lines are joined with no separator between them. A statement split over several
            // lines therefore needs whitespace at a line end or start where a break would separate
            // tokens.
            while (insertReader.ready()) {
                insertStmt = insertReader.readLine();
                sb.append(insertStmt);
            }

            // Statements are split on every ';'. The script must not contain ';' inside string
            // literals, or a statement would be cut in two.
            String v_data[] = sb.toString().split(";");
            insertStmt = "";
            for (String stm : v_data) {
                insertStmt = stm;
                if (insertStmt != null && insertStmt.trim().length() > 0) {
                    db.execSQL(insertStmt);
                    // Sets FlkDB on the server row once for each statement executed. The main
                    // database is opened and closed on every call.
                    registraActualizacion(id);
                    result++;
                }
            }

            insertReader.close();
            db.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the same script against the database file named db_name, without changing any Servidor
     * flag. Only IOException is caught, so an error thrown by execSQL reaches the caller.
     */
    public void recreaDB(String db_name) {
        try {
            DBSQLiteHelper db = new DBSQLiteHelper(getContext(), db_name);
            int result = 0;
            InputStream insertsStream = getContext().getResources().openRawResource(R.raw.db_empresas);
            BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));
            String insertStmt = "";
            StringBuffer sb = new StringBuffer();
            while (insertReader.ready()) {
                insertStmt = insertReader.readLine();
                sb.append(insertStmt);
            }
            String v_data[] = sb.toString().split(";");
            insertStmt = "";
            for (int i = 0; i < v_data.length; i++) {
                insertStmt = v_data[i];
                if (insertStmt != null && !insertStmt.trim().equals("")) {
                    db.execSQL(insertStmt);
                    result++;
                }
            }
            insertReader.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets FlkDB to 1 on the Servidor row with this id. Afterwards ListarServidoresGlobales can
     * list that row, provided FlkBASE is also '1'.
     */
    public void registraActualizacion(String id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues tbl;
        String where = "";
        tbl = new ContentValues();
        tbl.put("FlkDB", 1);
        where = " ID=? ";
        db.update("Servidor", tbl, where, new String[]{String.valueOf(id)});
        db.close();
    }


}
