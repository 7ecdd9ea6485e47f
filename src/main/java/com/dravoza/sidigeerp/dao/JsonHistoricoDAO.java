/*
 * Keeps history rows in json_historico, each holding a JSON text, a table name and a related id,
 * mapped to JsonHistorico beans. getAll reads every row, insert adds one and reports failure as
 * java.sql.SQLException, and BorraTodo empties the table; each closes the MultiDAO helper
 * afterwards.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.JsonHistorico;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;

public class JsonHistoricoDAO extends MultiDAO {

	private static JsonHistoricoDAO sInstance = null;

	public static JsonHistoricoDAO getInstance(Context context) {
		if (context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new JsonHistoricoDAO(context, DB);
		}
		return sInstance;
	}

	public JsonHistoricoDAO(Context context, String DB) {
		super(context, DB);
	}

	public ArrayList<JsonHistorico> getAll() {
		Cursor cursor = mDbHelper.getDb().rawQuery("SELECT * FROM json_historico", null);
		ArrayList<JsonHistorico> lista = new ArrayList<JsonHistorico>();
		while (cursor.moveToNext()) {
			JsonHistorico item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}

	public void insert(JsonHistorico object) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			insert(object, db);
		} catch (SQLException e) {
			// The caught exception is replaced by a new one; the finally block closes the helper
			// on success and failure alike.
			throw new SQLException();
		} finally {
			mDbHelper.close();
		}
	}
	

	private long insert(JsonHistorico object, SQLiteDatabase db) throws SQLException {
		ContentValues val = new ContentValues();
		val.put("json", object.getJson());
		val.put("tabla", object.getTabla());
		val.put("id_rel", object.getId_rel());
		long id = db.insert("json_historico", null, val);
		// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, so
		// this check turns that into an exception for the public insert.
		if (id == -1) {
			throw new SQLException();
		}
		return id;
	}
	public void BorraTodo() {
		mDbHelper.getDb().delete("json_historico", null, null);
		mDbHelper.close();
	}

	private JsonHistorico objectFromCursor(Cursor cursor) {
		JsonHistorico item = new JsonHistorico();
		item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		item.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
		item.setTabla(cursor.getString(cursor.getColumnIndexOrThrow("tabla")));
		item.setId_rel(cursor.getInt(cursor.getColumnIndexOrThrow("id_rel")));
		return item;
	}
}
