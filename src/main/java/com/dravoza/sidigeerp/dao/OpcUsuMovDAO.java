/*
 * Runs a batch of raw SQL statements against the session database as one transaction. getInstance
 * builds a new instance on every call for the session's current database name. ExecSQL opens the
 * helper, runs the statements in list order, commits only when every one succeeds, and then closes
 * the helper.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;

public class OpcUsuMovDAO extends MultiDAO {
    private static OpcUsuMovDAO sInstance;

    public static OpcUsuMovDAO getInstance(Context context) {
        String DB=Sesion.getInstance(context)
                .getDB();
        sInstance=new OpcUsuMovDAO(context,DB);
        return sInstance;
    }

    public OpcUsuMovDAO(Context context, String DB) {
        super(context, DB);
    }

    /**
     * setTransactionSuccessful is reached only after the loop finishes, so one failing statement
     * rolls back every earlier statement in the batch. The rollback reaches callers as a new
     * checked java.sql.SQLException. endTransaction runs before the helper is closed. An empty
     * list commits an empty transaction.
     */
    public void ExecSQL(ArrayList<String> sql) throws SQLException {
        SQLiteDatabase db = mDbHelper.getDb();

        db.beginTransaction();
        try {
            for (String i: sql ) {
                runSQL(db,i);
            }
            db.setTransactionSuccessful();
        }catch (SQLException | android.database.SQLException e) {
            throw new SQLException();
        } finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    private void runSQL(SQLiteDatabase db, String sql) throws SQLException {
        db.execSQL(sql);
    }

}
