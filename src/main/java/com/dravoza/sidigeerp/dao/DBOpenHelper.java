/*
 * Opens one shared SQLite database for the app and builds its schema from a raw SQL script.
 * getInstance hands out a single static helper, and getDb and close share a reference count, so
 * the handle opens on the first getDb and closes only when the last matching close runs. onCreate
 * and onUpgrade both feed the bd_script resource through executeSQLFile.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dravoza.sidigeerp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static final String PACKAGE = "space.asmc.soapejemplo";
    private SQLiteDatabase db;
    private static final int DB_VERSION = 1;
    private static DBOpenHelper helper;
    /**
     * Atomic integer to count instances of open database.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Static and overwritten by each constructor, so getContext and executeSQLFile use the context
     * of the latest helper built.
     */
    private static Context ctx;

    private DBOpenHelper(Context context, String DB_NAME) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = "/data/data/" + PACKAGE + "/databases/";
        ctx = context;
    }

    public DBOpenHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, DB_VERSION);
        ctx = contexto;
    }

    /**
     * Only the first call builds the helper; later calls ignore their context and name and return
     * the existing one.
     */
    public synchronized static DBOpenHelper getInstance(Context context, String DB_NAME){
        if(helper == null){
            helper = new DBOpenHelper(context ,DB_NAME);
        }
        return helper;
    }

    public synchronized static DBOpenHelper getInstance(Context context, String name
            , SQLiteDatabase.CursorFactory factory, int version) {
        if(helper == null){
            helper = new DBOpenHelper(context ,name,null,version);
        }
        return helper;
    }

    public static Context getContext() {
        return ctx;
    }

    /**
     * Pair each call with one close(). Two getDb calls raise the count to 1, which opens the
     * handle, and then to 2. Only the second close, which brings the count back to 0, closes the
     * handle.
     */
    synchronized public  SQLiteDatabase getDb() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = getWritableDatabase();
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


    /**
     * Lines are joined with no separator and then split on ';', and each non-blank piece runs on
     * the given db. Lines "A;" and "B;" become "A;B;", which splits into A and B, so it returns 2.
     */
    public int executeSQLFile(SQLiteDatabase db,int resource) throws IOException {
        int i = 0;

        InputStream insertsStream = ctx.getResources().openRawResource(resource);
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
     * SQLiteOpenHelper passes db here directly, so the open count is untouched; an IOException is
     * only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            int resource_num= R.raw.bd_script;
            int num = executeSQLFile(db,resource_num);
            Log.i("Log","Se ejecutaron " + num + " tablas");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    protected   void finalize() throws Throwable {
        // A collected helper closes its own handle, never the shared one others still use.
        if(helper!=null){
            close();
        }
        super.finalize();
    }

}
