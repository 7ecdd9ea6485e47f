/*
 * Reads the company record from the empresas table of the session's database, mapping one row into
 * a BeanEmpresas.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.BeanEmpresas;
import com.dravoza.sidigeerp.util.Sesion;

public class EmpresasDAO extends MultiDAO {

	private static EmpresasDAO sInstance;
	/**
	 * A new DAO is built for each non-null context so it follows the session's current database; a
	 * null context returns the previous one.
	 */
	public static EmpresasDAO getInstance(Context context) {
		if(context != null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance  = new EmpresasDAO(context,DB);
		}
        return sInstance;
    }

	public EmpresasDAO(Context context, String DB) {
		super(context, DB);
	}

	/**
	 * Only the first row is read, and an empty table gives null. The cursor is closed and the
	 * helper released once before returning.
	 */
	public BeanEmpresas getEmpresa() {
		BeanEmpresas obj = null;
		SQLiteDatabase db = mDbHelper.getDb();
		if(!db.isOpen()){
			db = mDbHelper.getDb();
		}
		Cursor cursor = db.rawQuery("SELECT * FROM empresas ", null);
		while (cursor.moveToNext()) {
			obj = objectFromCursor(cursor);
			break;
		}
		cursor.close();
		mDbHelper.close();
		return obj;
	}

	private BeanEmpresas objectFromCursor(Cursor cursor) {

		BeanEmpresas item = new BeanEmpresas();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setNomEmp(cursor.getString(cursor.getColumnIndexOrThrow("NomEmp")));
		item.setRucEmp(cursor.getString(cursor.getColumnIndexOrThrow("RucEmp")));
		item.setDirEmp(cursor.getString(cursor.getColumnIndexOrThrow("DirEmp")));
		item.setTelEmp(cursor.getString(cursor.getColumnIndexOrThrow("TelEmp")));
		// Column EDBNAME feeds setEdnName; getColumnIndexOrThrow throws IllegalArgumentException
		// if any listed column is missing.
		item.setEdnName(cursor.getString(cursor.getColumnIndexOrThrow("EDBNAME")));
		item.setRutLog(cursor.getString(cursor.getColumnIndexOrThrow("RutLog")));

		return item;
	}


}
