/*
 * Stores and reads JSON strings in two working tables: json_temporal, keyed by option, id, control
 * type and option code, and json_tabdoc_temporal, whose rows point back through id_json.
 * guardaJson inserts or updates one json_temporal row, getJson returns its rows ordered by zOrder
 * with the row id added under "id_json", and getTabDoc returns the child rows for one id_json. The
 * remaining methods clear these and other working tables, fully, by option code or by age, and
 * every data method closes the MultiDAO helper before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDAO extends MultiDAO {

	private static JsonDAO sInstance = null;

	public static JsonDAO getInstance(Context context) {
		if (context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new JsonDAO(context, DB);
		}
		return sInstance;
	}

	public JsonDAO(Context context, String DB) {
		super(context, DB);
	}

	public List<JSONObject> getJson(String opcion, String codOpc) {
		String sql = "SELECT json, id, (CAST((id) AS INTEGER)) AS C  FROM json_temporal where opcion=? And codOpc=?"
				+ " order by zOrder ASC ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(opcion), String.valueOf(codOpc) });
		List<JSONObject> lst = new ArrayList<JSONObject>();
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JSONObject o = BOUtil.stringToJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
				try {
					// The row id is written into each object as "id_json" so a caller can pass it
					// back to getTabDoc; if the put fails the object is left out of the list.
					o.put("id_json", cursor.getString(cursor.getColumnIndexOrThrow("id")));
					lst.add(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}

	public List<JSONObject> getTabDoc(String opcion, String id_json, String codOpc) {
		List<JSONObject> rs = new ArrayList<JSONObject>();
		// Ordering by id cast to integer keeps numeric order, so ids "2" and "10" come back as 2
		// then 10 rather than text order. A row whose json does not parse is skipped.
		String sql = "SELECT json, (CAST((id) AS INTEGER)) AS C FROM json_tabdoc_temporal where id_json=? and codOpc=? order by C ASC ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(id_json), String.valueOf(codOpc) });
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JSONObject o;
				try {
					o = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json")));
					rs.add(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		mDbHelper.close();
		return rs;
	}

	public void guardaJson(int id, String json, String opcion, String tipoControl, String codOpc, String order) {
		SQLiteDatabase db = mDbHelper.getDb();
		ContentValues val = new ContentValues();
		val.put("zOrder", order);
		val.put("codOpc", codOpc);
		val.put("json", json);
		val.put("tipoControl", tipoControl);

		String where = "  opcion = ? and id=? and tipoControl=? and codOpc=? ";
		String[] whereArgs = new String[] { String.valueOf(opcion), String.valueOf(id), String.valueOf(tipoControl),
				String.valueOf(codOpc) };
		// Counting with the same where clause and arguments as the update decides between
		// inserting and updating the row.
		String sql = "SELECT COUNT(*) AS total FROM json_temporal where " + where;
		Cursor c = db.rawQuery(sql, whereArgs);
		int total = 0;
		if (c.moveToFirst()) {
			total = c.getInt(c.getColumnIndexOrThrow("total"));
		}
		c.close();

		if (total == 0) {
			// id and opcion are added only for a new row, since on update the where clause already
			// fixes them.
			val.put("id", id);
			val.put("opcion", opcion);
			db.insert("json_temporal", null, val);
		} else {
			db.update("json_temporal", val, where, whereArgs);
		}
		mDbHelper.close();
	}

	public void guardaJsonTabDoc(int id, int id_json, String json, String codOpc) {
		SQLiteDatabase db = mDbHelper.getDb();
		ContentValues val = new ContentValues();
		val.put("codOpc", codOpc);
		val.put("json", json);
		val.put("id", id);
		val.put("id_json", id_json);
		db.insert("json_tabdoc_temporal", null, val);
		mDbHelper.close();
	}

	public void BorraTodo(String codOpc) {
		SQLiteDatabase db = mDbHelper.getDb();
		// With a null codOpc the two temporal tables are left untouched, but the five tables below
		// are still emptied.
		if (codOpc != null) {
			db.delete("json_temporal", "codOpc=?", new String[] { codOpc });
			db.delete("json_tabdoc_temporal", "codOpc=?", new String[] { codOpc });
		}
		db.delete("plreloj", null, null);
		db.delete("maropejson", null, null);
		db.delete("json_historico", null, null);

		db.delete("TareoTemporal", null, null);
		db.delete("PlantillaTareo", null, null);
		mDbHelper.close();
	}

	public void BorrarMnto() {
		SQLiteDatabase db = mDbHelper.getDb();
		// date('now', '-3 days') yields the UTC date three days back as YYYY-MM-DD text, so only
		// flagged rows created before that day are removed.
		String SQL = " DELETE FROM plreloj where FlkMig=1 and fcrea < date('now', '-3 days') ";
		SQLiteStatement STMT = db.compileStatement(SQL);
		STMT.execute();
		SQL = " DELETE FROM maropejson where isexported=1 and fcrea < date('now', '-3 days') ";
		STMT = db.compileStatement(SQL);
		STMT.execute();

		db.delete("TareoTemporal", null, null);
		db.delete("PlantillaTareo", null, null);
		mDbHelper.close();
	}

	public void DeleteRow(String opcion) {
		SQLiteDatabase db = mDbHelper.getDb();
		String SQL = " DELETE FROM json_temporal where opcion=? ";
		SQLiteStatement STMT = db.compileStatement(SQL);
		STMT.bindString(1, String.valueOf(opcion));
		STMT.execute();
		mDbHelper.close();
	}

}
