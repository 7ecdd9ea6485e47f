/*
 * Holds the Context and the DBOpenHelper shared by DAO subclasses; the helper comes from
 * DBOpenHelper.getInstance, keyed by database name or by name, cursor factory and version.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDAO {
	
	protected DBOpenHelper mDbHelper;
	protected Context context;

	public BaseDAO(Context context, String DB_NAME) {
		mDbHelper = DBOpenHelper.getInstance(context, DB_NAME);
		this.context = context;
	}

	public BaseDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		mDbHelper = DBOpenHelper.getInstance(context, name, factory, version);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
