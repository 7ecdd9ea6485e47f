/*
 * Looks up rows of the evento table by company, document and event type and maps them to
 * BeanEvento objects carrying only the four key and class columns. getCfgCodigo returns the first
 * match or null, getLstEve returns all matches, and both close the cursor and the MultiDAO helper
 * before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.BeanEvento;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;
import java.util.List;

public class EventoDAO extends MultiDAO {

	private static EventoDAO sInstance = null;

	/**
	 * A non-null context replaces the stored instance with one bound to the session's current
	 * database; null returns the previous instance.
	 */
	public static EventoDAO getInstance(Context context) {
		if (context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new EventoDAO(context, DB);
		}
		return sInstance;
	}

	public EventoDAO(Context context, String DB) {
		super(context, DB);
	}

	public BeanEvento getCfgCodigo(String codEmp, String CodDoc, String TipEve) {
		BeanEvento oOpcion = null;

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery("SELECT * FROM evento where CodEmp=? And CodDoc = ? and TipEve=?",
				new String[] { String.valueOf(codEmp), String.valueOf(CodDoc), String.valueOf(TipEve) });
		// Only the first matching row is read; further rows with the same three keys are ignored,
		// and no match leaves the result null.
		if (cursor.moveToNext()) {
			oOpcion = objectFromCursor(cursor);
		}
		cursor.close();
		mDbHelper.close();
		return oOpcion;
	}

	
	/**
	 * The check is a while, so the list holds every matching element even when several
	 * rows match the same keys.
	 */
	public List<BeanEvento> getLstEve(String codEmp, String CodDoc, String TipEve) {
		List<BeanEvento> lstEve = new ArrayList<BeanEvento>();
		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery("SELECT * FROM evento where CodEmp=? And CodDoc = ? and TipEve=?",
				new String[] { String.valueOf(codEmp), String.valueOf(CodDoc), String.valueOf(TipEve) });
		
		while (cursor.moveToNext()) {
			lstEve.add(objectFromCursor(cursor));
		}
		
		cursor.close();
		mDbHelper.close();
		return lstEve;
	}
	
	
	/**
	 * Expects the cursor already positioned on a row; columns other than these four are not
	 * copied.
	 */
	private BeanEvento objectFromCursor(Cursor cursor) {
		BeanEvento item = new BeanEvento();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
		item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
		item.setClaEve(cursor.getString(cursor.getColumnIndexOrThrow("ClaEve")));
		return item;
	}
}
