/*
 * Reference-counted SQLite helper whose onCreate and onUpgrade do nothing, so creating or
 * upgrading a database runs no SQL here. getInstance keeps one static helper while limpiar
 * replaces it. getDb raises a per-instance count and close lowers it, closing the handle only at
 * zero, and execSQL wraps a single statement in that pair. executeSQLFile runs a
 * semicolon-separated raw resource on a handle the caller supplies.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

public class DBSQLiteHelper extends SQLiteOpenHelper {

    /**
     * A public static string literal used as a monitor; because Java interns literals, any code
     * that locks on "dblock" shares this lock with getDb.
     */
    public static String Lock = "dblock";
    private static final int DB_VERSION = 1;
    private static DBSQLiteHelper helper;
    private SQLiteDatabase db;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Set only by the four-argument constructor; executeSQLFile and getContext use the instance
     * field context instead.
     */
    private static Context ctx;


    private Context context;
    public DBSQLiteHelper( Context context,String DB_NAME) {
        super(context, DB_NAME, null, DB_VERSION);

        this.context = context;

    }

    public DBSQLiteHelper(Context contexto, String nombre
            , SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, DB_VERSION);
        ctx = contexto;
        this.context = contexto;
    }

    /**
     * Builds a new helper on every call and makes it the shared one, so later getInstance calls
     * get it, with a fresh open count of zero.
     */
    synchronized public static DBSQLiteHelper limpiar(Context context,String DB_NAME){
        helper = new DBSQLiteHelper(context,DB_NAME);
        return helper;
    }

    synchronized public static DBSQLiteHelper getInstance(Context context, String DB_NAME)
    {

        if(helper == null){
            helper = new DBSQLiteHelper(context,DB_NAME);
        }
        return helper;
    }

    /**
     * factory is not passed on, and the version argument never reaches SQLiteOpenHelper, which
     * always gets DB_VERSION.
     */
    public synchronized static DBSQLiteHelper getInstance(Context context, String name
            , SQLiteDatabase.CursorFactory factory, int version) {
        if(helper == null){
            helper = new DBSQLiteHelper(context ,name,null,version);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Opens and closes the database through the reference count shared with getDb callers.
     */
    public void execSQL(String sql){
        SQLiteDatabase db= getDb();
        try {
            db.execSQL(sql);
        } finally {
            close();
        }
    }

    /**
     * Joins the resource's lines with no separator, splits on ';' and runs each non-blank piece,
     * returning the number run; "A;B;" yields 2.
     */
    public int executeSQLFile(SQLiteDatabase db,int resource) throws IOException {
        int i = 0;

        InputStream insertsStream = context.getResources().openRawResource(resource);
        BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));

        StringBuffer sb=new StringBuffer();
        while(insertReader.ready()) {
            sb.append(insertReader.readLine());
        }
        String[] inserts = sb.toString().split(";");

        for(String insert : inserts) {
            if(insert != null && !insert.trim().equals("")) {
                db.execSQL(insert);
                i++;
            }
        }

        insertReader.close();

        return i;
    }

    /**
     * Every call counts once toward close(), even when the handle had to be reopened. If db is
     * null or closed, for example after a direct db.close(), it is opened again under Lock, so the
     * caller gets an open handle or the exception from getWritableDatabase.
     */
    synchronized public  SQLiteDatabase getDb() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            synchronized(Lock){
                db = getWritableDatabase();
            }
        }
        if(db!=null){
            if(!db.isOpen()){
                synchronized(Lock){
                    db = getWritableDatabase();
                }
            }
        }


        if(db==null){
            synchronized(Lock){
                db = getWritableDatabase();
            }
        }
        return db;
    }

    @Override
    synchronized public void close() {
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();
        }
    }

    @Override
    protected   void finalize() throws Throwable {
        // A collected helper closes its own handle, never the shared one others still use.
        if(helper!=null){
            close();
        }
        super.finalize();
    }

    public Context getContext() {
        return context;
    }
}
