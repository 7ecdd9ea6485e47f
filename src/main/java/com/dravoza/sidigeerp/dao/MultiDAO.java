/*
 * Serves as the base for the DAOs: each constructor obtains a DBSQLiteHelper for the named
 * database and keeps the context, which subclasses use for session lookups and for creating other
 * DAOs.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MultiDAO {
    public DBSQLiteHelper mDbHelper;
    public Context context;

    /**
     * This overload takes its helper from DBSQLiteHelper.limpiar instead of getInstance.
     */
    public MultiDAO(Context context, String DB_NAME, boolean limpiear)
    {
        mDbHelper=DBSQLiteHelper.limpiar(context,DB_NAME);
        this.context = context;
    }

    public MultiDAO(Context context,String DB_NAME)
    {
        mDbHelper=DBSQLiteHelper.getInstance(context,DB_NAME);
        this.context=context;
    }

    public MultiDAO(Context context,String name, SQLiteDatabase.CursorFactory factoryint,int version)
    {
        mDbHelper=DBSQLiteHelper.getInstance(context,name,factoryint,version);
        this.context=context;
    }

    public Context getContext() {
        return context;
    }

}
