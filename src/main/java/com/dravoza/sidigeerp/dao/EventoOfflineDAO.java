/*
 * Keeps a local queue of JSON payloads in evento_offline, each stored with a URL and the document
 * code and number it belongs to, plus attachment payloads in adjunto_evento_json keyed by document
 * and event type. Writers add rows, readers return them as JsonEventoOffline objects holding id,
 * json and url with unread fields set to empty strings, and delete methods remove rows by id, by
 * document and type, or all at once. Each data method opens the database through the MultiDAO
 * helper and closes it before returning, so no connection is held between calls.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;
import java.util.List;

public class EventoOfflineDAO extends MultiDAO {

	private static EventoOfflineDAO sInstance = null;

	/**
	 * Each call with a non-null context replaces the stored instance with a new one bound to the
	 * session's current database name; a null context returns the previous instance.
	 */
	public static EventoOfflineDAO getInstance(Context context) {
		if (context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new EventoOfflineDAO(context, DB);
		}
		return sInstance;
	}

	public EventoOfflineDAO(Context context, String DB) {
		super(context, DB);
	}

	public List<JsonEventoOffline> getData() {
		String sql = "SELECT id, json, url  FROM evento_offline ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
		JsonEventoOffline JsonEventoOffline = null;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		// An empty table skips the loop and returns an empty list rather than null.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JsonEventoOffline = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), 
						cursor.getString(cursor.getColumnIndexOrThrow("json")),
						cursor.getString(cursor.getColumnIndexOrThrow("url")));
				lst.add(JsonEventoOffline);
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}
	
	
	
	public List<JsonEventoOffline> getDataIds() {
		String sql = "SELECT id FROM evento_offline ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
		JsonEventoOffline JsonEventoOffline = null;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JsonEventoOffline = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), "", "");
				lst.add(JsonEventoOffline);
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}

	public int count() {
		String sql = "SELECT count(*) as total  FROM evento_offline ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql, null);
		int contador = 0;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		// count(*) always returns exactly one row, so the loop runs once and an empty table yields
		// 0.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				contador = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
			}
		}
		cursor.close();
		mDbHelper.close();
		return contador;
	}

	/**
	 * No id is supplied here; numdocFL is stored in NumDoc, the column getEventosByNumDoc and
	 * getIdEventosByNumDoc later filter on.
	 */
	public void guardaJson(String json, String url, String codDoc, String numdocFL) {
		SQLiteDatabase db = mDbHelper.getDb();
		ContentValues val = new ContentValues();
		val.put("json", json);
		val.put("url", url);
		val.put("CodDoc", codDoc);
		val.put("NumDoc", numdocFL);
		db.insert("evento_offline", null, val);
		mDbHelper.close();
	}

	public void guardaAdjuntoEventoJson(String json, String codDoc, String numdocFL, String TipEve) {
		SQLiteDatabase db = mDbHelper.getDb();
		ContentValues val = new ContentValues();
		val.put("json", json);
		// The event type goes into column xTipEve, the same column the attachment read, count and
		// delete methods match against.
		val.put("xTipEve", TipEve);
		val.put("CodDoc", codDoc);
		val.put("NumDoc", numdocFL);
		db.insert("adjunto_evento_json", null, val);
		mDbHelper.close();
	}

	public List<JsonEventoOffline> getAdjuntoEventosByNumDoc(String codDoc, String numDoc, String xTipEve) {
		// This query reads no url, so the url field of each result is an empty string.
		String sql = "SELECT id, json  FROM adjunto_evento_json where CodDoc=? And NumDoc=? And xTipEve=? ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(codDoc), String.valueOf(numDoc), String.valueOf(xTipEve) });
		JsonEventoOffline JsonEventoOffline = null;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JsonEventoOffline = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), 
						cursor.getString(cursor.getColumnIndexOrThrow("json")), "");
				lst.add(JsonEventoOffline);
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}

	public int contarAdjuntoEventosByNumDoc(String codDoc, String numDoc, String xTipEve) {
		String sql = "SELECT count(id) as total  FROM adjunto_evento_json where CodDoc=? And NumDoc=? And xTipEve=? ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(codDoc), String.valueOf(numDoc), String.valueOf(xTipEve) });
		int contador = 0;
		// count(id) returns one row and counts only rows whose id is not NULL; no match gives 0.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				contador = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
			}
		}
		cursor.close();
		mDbHelper.close();
		return contador;
	}

	/**
	 * Empties both the event queue and the attachment table in one call; later reads return empty
	 * lists and counts of 0.
	 */
	public void BorraTodo() {
		SQLiteDatabase db = mDbHelper.getDb();
		db.delete("evento_offline", null, null);
		db.delete("adjunto_evento_json", null, null);
		mDbHelper.close();
	}

	/**
	 * Deletes the queue rows whose id equals the given value; an id with no row deletes nothing
	 * and raises no error.
	 */
	public void DeleteRow(String id) {
		SQLiteDatabase db = mDbHelper.getDb();
		String SQL = " DELETE FROM evento_offline where id=? ";
		SQLiteStatement STMT = db.compileStatement(SQL);
		STMT.bindString(1, String.valueOf(id));
		STMT.execute();
		mDbHelper.close();
	}

	/**
	 * Removes every attachment of the given document and event type at once, not a single row.
	 */
	public void DeleteAdjRow(String codDoc, String numDoc, String xTipEve) {
		SQLiteDatabase db = mDbHelper.getDb();
		String SQL = "DELETE  FROM adjunto_evento_json where CodDoc=? And NumDoc=? And xTipEve=? ";
		SQLiteStatement STMT = db.compileStatement(SQL);
		STMT.bindString(1, String.valueOf(codDoc));
		STMT.bindString(2, String.valueOf(numDoc));
		STMT.bindString(3, String.valueOf(xTipEve));
		STMT.execute();
		mDbHelper.close();
	}

	public List<JsonEventoOffline> getEventosByNumDoc(String codDoc, String numDoc) {
		String sql = "SELECT id, json, url  FROM evento_offline where CodDoc=? And NumDoc=? ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(codDoc), String.valueOf(numDoc) });
		JsonEventoOffline JsonEventoOffline = null;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JsonEventoOffline = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), 
						cursor.getString(cursor.getColumnIndexOrThrow("json")),
						cursor.getString(cursor.getColumnIndexOrThrow("url")));
				lst.add(JsonEventoOffline);
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}
	
	
	public List<JsonEventoOffline> getIdEventosByNumDoc(String codDoc, String numDoc) {
		String sql = "SELECT id  FROM evento_offline where CodDoc=? And NumDoc=? ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql,
				new String[] { String.valueOf(codDoc), String.valueOf(numDoc) });
		JsonEventoOffline JsonEventoOffline = null;
		List<JsonEventoOffline> lst = new ArrayList<JsonEventoOffline>();
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				JsonEventoOffline = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), "", "");
				lst.add(JsonEventoOffline);
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}
	
	
	public JsonEventoOffline getEventosById(String id) {
		String sql = "SELECT id,json,url  FROM evento_offline where id=? ";
		Cursor cursor = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(id) });
		JsonEventoOffline lst = null;
		if (cursor != null && cursor.getCount() != 0) {
			// The loop overwrites the result on each row, so if several rows shared an id the last
			// one read is returned; no match returns null.
			while (cursor.moveToNext()) {
				lst = new JsonEventoOffline(
						cursor.getString(cursor.getColumnIndexOrThrow("id")), 
						cursor.getString(cursor.getColumnIndexOrThrow("json")),
						cursor.getString(cursor.getColumnIndexOrThrow("url")));
				
			}
		}
		cursor.close();
		mDbHelper.close();
		return lst;
	}

	
	
	/**
	 * Only numDocReal and json change; url, CodDoc and NumDoc keep their stored values, so
	 * getEventosByNumDoc still finds the row under its original NumDoc.
	 */
	public void actualizaDocumentoRel(String id, String numDocReal, String json) {
		SQLiteDatabase db = mDbHelper.getDb();
		ContentValues val = new ContentValues();
		val.put("numDocReal", numDocReal);
		val.put("json", json);
		String where = "  id = ?";
		db.update("evento_offline", val, where, new String[] { String.valueOf(id) });
		mDbHelper.close();
	}

}
