/*
 * Stores and reads the mapping from document code and event type to option codes in tipeveopc, and
 * joins it to opciones to list the options for an event. Reads get the database from mDbHelper,
 * map each row, close the cursor and then close mDbHelper. Writes go through the private insert,
 * which upserts one row on a database handle given by the caller, so the public insert methods can
 * wrap one or many rows in a single transaction.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Tipeveopc;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;

public class TipEveOpcDAO extends MultiDAO {
  private static TipEveOpcDAO sInstance = null;

	/**
	 * Builds a new DAO bound to the session's DB string on each call with a context; a null
	 * context returns the previous instance, or null.
	 */
	public static TipEveOpcDAO getInstance(Context oContext) {
		if (oContext != null) {
			sInstance = new TipEveOpcDAO(oContext, Sesion.getInstance(oContext).getDB());
		}
		return sInstance;
	}

	public TipEveOpcDAO(Context context, String DB) {
        super(context, DB);
    }

	public ArrayList<Tipeveopc> getAll() {
		SQLiteDatabase db = mDbHelper.getDb();
		// All columns are selected, since objectFromCursor reads CodEmp, CodDoc, TipEve, CodOpc and
		// Orden by name.
		Cursor cursor = db.rawQuery("SELECT * FROM tipeveopc order by NomLoc", null);
		ArrayList<Tipeveopc> lista = new ArrayList<>();
		while (cursor.moveToNext()) {
			Tipeveopc item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}

	/**
	 * Columns are read by position, so the SELECT order CodOpc, CodSis, DesOpc, nProOpcAPK and
	 * Param1 to Param3 must stay in step with the indexes below. A MaetabdetDAO is built on every
	 * call with the session's DB and queried three times per row while this cursor is still open;
	 * no match gives an empty list.
	 */
	public ArrayList<Opciones> getOpcionesxEvento(String CodDoc, String TipEve) {
		String DB = Sesion.getInstance(getContext()).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
		SQLiteDatabase db = mDbHelper.getDb();
		String sql = "SELECT b.CodOpc, b.CodSis, b.DesOpc, b.nProOpcAPK, b.Param1,b.Param2,b.Param3,b.Orden FROM tipeveopc a " +
		 " INNER JOIN opciones b" +
		 " ON a.CodOpc=b.CodOpc" +
		 " where CodDoc = ? and TipEve = ? order by b.Orden";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(CodDoc), String.valueOf(TipEve)});
		ArrayList<Opciones> lista = new ArrayList<>();
		if (c != null && c.getCount() != 0) {
			while (c.moveToNext()) {
				Opciones item = new Opciones();
				item.setCodOpc(c.getInt(0));
				item.setCodSis(c.getString(1));
				item.setDesOpc(c.getString(2));
				item.setnProOpcAPK(c.getString(3));
				// Param1..Param3 are resolved through the maetabdet table
				item.setParam1(maeTab.maeTabApk_CodIte(c.getString(4)));
				item.setParam2(maeTab.maeTabApk_CodIte(c.getString(5)));
				item.setParam3(maeTab.maeTabApk_CodIte(c.getString(6)));
				lista.add(item);
			}
		}
		c.close();
		mDbHelper.close();
		return lista;
	}

	/**
	 * Returns the first tipeveopc row for this document and event, or null if none; further rows
	 * with other CodOpc values are ignored.
	 */
	public Tipeveopc getLocalxCodigo(String CodDoc, String TipEve) {

		Tipeveopc oOpcion = null;

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery("SELECT * FROM tipeveopc where CodDoc = ? and  TipEve = ?",
				new String[]{String.valueOf(CodDoc), String.valueOf(TipEve)});
		if (cursor.moveToNext())
			oOpcion = objectFromCursor(cursor);
		cursor.close();
		mDbHelper.close();

		return oOpcion;
	}

	/**
	 * All items share one transaction: any failure skips setTransactionSuccessful, so
	 * endTransaction rolls back every row already written, and a caught SQLException is rethrown
	 * as a new one without the original cause. An empty list writes nothing.
	 */
	public void insert(ArrayList<Tipeveopc> lista) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		db.beginTransaction();
		try {
			for (Tipeveopc item : lista) {
				insert(item, db);
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			db.endTransaction();
			mDbHelper.close();
		}
	}

	/**
	 * Same transactional wrapping as the list version, for a single row.
	 */
	public void insert(Tipeveopc object) throws SQLException
	{
		SQLiteDatabase db = mDbHelper.getDb();
		db.beginTransaction();
		try {
			insert(object, db);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			db.endTransaction();
			mDbHelper.close();
		}
	}

	/**
	 * Upserts keyed by CodDoc, TipEve and CodOpc: an existing row with the same three values is
	 * overwritten.
	 */
	private long insert(Tipeveopc object, SQLiteDatabase db) throws SQLException
	{
		ContentValues val = new ContentValues();
		val.put("CodEmp", object.getCodEmp());
		val.put("CodDoc", object.getCodDoc());
		val.put("TipEve", object.getTipEve());
		val.put("CodOpc", object.getCodOpc());
		val.put("Orden", object.getOrden());

		String where = "  CodDoc = ? and TipEve = ? and CodOpc = ?";
		String[] whereArgs = new String[]{String.valueOf(object.getCodDoc()),
				String.valueOf(object.getTipEve()), String.valueOf(object.getCodOpc())};

		// The count is read and its cursor closed before writing, and it alone decides between
		// update and insert.
		String sql = "SELECT COUNT(*) AS total FROM tipeveopc where " + where;

		Cursor c = db.rawQuery(sql, whereArgs);
		int total = 0;
		if (c.moveToFirst()) {
			total = c.getInt(c.getColumnIndexOrThrow("total"));
		}
		c.close();

		long id;
		// update returns the number of rows changed and insert the new rowid or -1 on failure;
		// only -1 counts as an error, so an update matching 2 rows returns 2.
		if (total > 0) {
			id = db.update("tipeveopc", val, where, whereArgs);
		} else {
			id = db.insert("tipeveopc", null, val);
		}
		if (id == -1) throw new SQLException();
		return id;
	}

	/**
	 * CodOpc and Orden are read as integers; a missing column throws IllegalArgumentException.
	 */
	private Tipeveopc objectFromCursor(Cursor cursor) {
		Tipeveopc item = new Tipeveopc();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
		item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
		item.setCodOpc(cursor.getInt(cursor.getColumnIndexOrThrow("CodOpc")));
        item.setOrden(cursor.getInt(cursor.getColumnIndexOrThrow("Orden")));
		return item;
	}
}
