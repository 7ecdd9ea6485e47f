/*
 * Reads and writes rows of the cfgdoc00 table through the database helper inherited from MultiDAO,
 * turning each row into a CfgDoc00 bean and back. Reads build beans through objectFromCursor.
 * Writes go through a private upsert that counts rows with the same CodDoc, then updates them or
 * inserts a new row. Each public method gets the database from mDbHelper and closes the helper
 * when it finishes.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CfgDoc00DAO extends MultiDAO {
	
	/**
	 * Holds the instance built by the last getInstance call that had a non-null context; it stays
	 * null until then.
	 */
	private static CfgDoc00DAO sInstance;

	/**
	 * Builds a new DAO on every call with a non-null context, so the DAO follows the session's
	 * current database; with a null context it returns the previous instance, which may still be
	 * null.
	 */
	public static CfgDoc00DAO getInstance(Context context) {
		String DB;
		if (context != null) {
			DB = Sesion.getInstance(context).getDB();
			sInstance = new CfgDoc00DAO(context, DB);
		}
		return sInstance;
	}

	public CfgDoc00DAO(Context context, String DB) {
		super(context, DB);
	}

	public List<CfgDoc00> getAll(){
		List<CfgDoc00> oOpcion = new ArrayList<CfgDoc00>();
		SQLiteDatabase db = mDbHelper.getDb();
		
		final String sSql = "SELECT * FROM cfgdoc00";
		Cursor cursor = db.rawQuery(sSql, null);
		
		while (cursor.moveToNext()) {
			oOpcion.add(objectFromCursor(cursor));
		}
		
		cursor.close();
		mDbHelper.close();
		return oOpcion;
	}
	
	/**
	 * CodDoc is matched with LIKE, so % or _ in the argument act as wildcards; only the first
	 * matching row is returned, or null when none match.
	 */
	public CfgDoc00 getCfgCodigo(String codEmp, String CodDoc) {
		CfgDoc00 oOpcion = null;
		SQLiteDatabase db = mDbHelper.getDb();
		
		final String sSql = "SELECT * FROM cfgdoc00 "+
							"where CodEmp=? And CodDoc like ?";
		Cursor cursor = db.rawQuery(sSql, new String[] { String.valueOf(codEmp), String.valueOf(CodDoc) });
		
		if (cursor.moveToNext()) {
			oOpcion = objectFromCursor(cursor);
		}
		
		cursor.close();
		mDbHelper.close();
		return oOpcion;
	}
	
	/**
	 * Every item shares one database handle, which is closed once after the loop; no transaction
	 * is opened here, so items written before a failure stay written.
	 */
	public void insert(ArrayList<CfgDoc00> lista) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			for (CfgDoc00 item : lista) {
				insert(item, db);
			}
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			mDbHelper.close();
		}
	}
	
	public void insert(CfgDoc00 object) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			insert(object, db);
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			mDbHelper.close();
		}
	}
	
	/**
	 * The upsert is keyed on CodDoc alone, not CodEmp. It returns the new rowid after an insert,
	 * but after an update it returns the number of rows changed, for example 2 when two rows share
	 * the CodDoc.
	 */
	private long insert(CfgDoc00 object, SQLiteDatabase db) throws SQLException {
		ContentValues val = new ContentValues();
		val.put("CodEmp", object.getCodEmp());
		val.put("CodDoc", object.getCodDoc());
		val.put("Descri", object.getDescri());
		val.put("xTipDoc", object.getxTipDoc());
		val.put("CreDeb", object.getCreDeb());
		val.put("Ing_Sal", object.getIng_Sal());
		val.put("Ing_Sal2", object.getIng_Sal2());
		val.put("GruDoc04", object.getGruDoc04());
		val.put("Serrie", object.getSerrie());
		val.put("FilClaOtr", object.getFilClaOtr());
		// kardex is stored as "1" or "0"; objectFromCursor reads it back as an int and maps only 1
		// to true.
		val.put("kardex", object.isKardex() ? "1" : "0");
		val.put("Pro_Imp", object.getPro_Imp());

		//Resolviendo Update or Insert
		long id = -1;
		int total = 0;
		final String where = "  CodDoc = ?";
		final String[] whereArgs = new String[] { String.valueOf(object.getCodDoc()) };
		final String sql = "SELECT COUNT(*) AS total FROM CfgDoc00 where "+where;
		Cursor c = db.rawQuery(sql, whereArgs);
		if(c.moveToFirst()) {
			total = c.getInt(c.getColumnIndexOrThrow("total"));
		}
		c.close();
		
		// Only -1 raises the exception, which insert returns on failure; an update that changes 0
		// rows passes.
		if (total > 0) {
			id = db.update("CfgDoc00", val, where, whereArgs);
		} else {
			id = db.insert("CfgDoc00", null, val);					
		}
		
		if (id == -1) {
			throw new SQLException();
		}
		
		return id;
	}
	
	private CfgDoc00 objectFromCursor(Cursor cursor) {
		CfgDoc00 item = new CfgDoc00();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
		item.setDescri(cursor.getString(cursor.getColumnIndexOrThrow("Descri")));
		item.setxTipDoc(cursor.getString(cursor.getColumnIndexOrThrow("xTipDoc")));
		item.setCreDeb(cursor.getString(cursor.getColumnIndexOrThrow("CreDeb")));
		item.setIng_Sal(cursor.getString(cursor.getColumnIndexOrThrow("Ing_Sal")));
		item.setIng_Sal2(cursor.getString(cursor.getColumnIndexOrThrow("Ing_Sal2")));
		// GruDoc04 is the only column read as a number; the other columns are read as strings.
		item.setGruDoc04(cursor.getShort(cursor.getColumnIndexOrThrow("GruDoc04")));
		item.setSerrie(cursor.getString(cursor.getColumnIndexOrThrow("Serrie")));
		item.setFilClaOtr(cursor.getString(cursor.getColumnIndexOrThrow("FilClaOtr")));
		item.setPro_Imp(cursor.getString(cursor.getColumnIndexOrThrow("Pro_Imp")));

		if(cursor.getInt(cursor.getColumnIndexOrThrow("kardex"))==1) {
			item.setKardex(true);
		}else {
			item.setKardex(false);
		}
		return item;
	}

}
