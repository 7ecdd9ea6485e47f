/*
 * Reads rows of the EveCfg table for one company code and document code into Evecfg beans,
 * optionally narrowed by a LIKE pattern on Campo or TipEve. Both queries open the database through
 * the helper inherited from MultiDAO, copy every cursor row into a new bean, then close the cursor
 * and the helper before returning, so a caller never holds an open cursor. A query with no match
 * yields an empty list, not null.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class EvecfgDAO extends MultiDAO {

	private static EvecfgDAO sInstance = null;

	/**
	 * Each call with a non-null context builds a new DAO bound to the database name the session
	 * reports at that moment and replaces the stored one; a null context returns the last stored
	 * instance, which is null before any non-null call.
	 */
	public static EvecfgDAO getInstance(Context context) {
		if (context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new EvecfgDAO(context, DB);
		}
		return sInstance;
	}

	public EvecfgDAO(Context context, String DB) {
		super(context, DB);
	}

	public ArrayList<Evecfg> getCampos(String codEmp, String codDoc, String campo) {
		ArrayList<Evecfg> lstCampos = new ArrayList<Evecfg>();

		StringBuilder sql = new StringBuilder();
		sql.append("Select * From EveCfg Where");
		sql.append(" CodEmp=?");
		sql.append(" And CodDoc=?");

		// LIKE lets a caller pass wildcards such as "A%"; without them it matches the whole value,
		// ignoring ASCII case in SQLite. Passing null drops this filter and returns every field of
		// the document.
		if (campo != null)
			sql.append(" And Campo like ?");

		// The array must match the placeholders one to one, so it gains a third entry only when
		// the LIKE clause was appended. String.valueOf turns a null code into the text "null",
		// which is then matched literally.
		String[] args = campo != null
				? new String[] { String.valueOf(codEmp), String.valueOf(codDoc), campo }
				: new String[] { String.valueOf(codEmp), String.valueOf(codDoc) };

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor c = db.rawQuery(sql.toString(), args);

		if (c.getCount() > 0)
			while (c.moveToNext()) {

				Evecfg item = new Evecfg();

				item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
				item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
				item.setTipEve(c.getString(c.getColumnIndexOrThrow("TipEve")));
				item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
				item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
				item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
				item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
				// Only the exact text "1" becomes true for these three flags; "0", "S" or an empty
				// string all read as false.
				item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
				item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
				item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
				item.setAncho(c.getString(c.getColumnIndexOrThrow("Ancho")));
				item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
				item.setOrden(c.getString(c.getColumnIndexOrThrow("Orden")));

				lstCampos.add(item);
			}

		c.close();
		mDbHelper.close();

		return lstCampos;
	}

	public ArrayList<Evecfg> getCamposTipEve(String codEmp, String codDoc, String sTipEve) {
		ArrayList<Evecfg> lstCampos = new ArrayList<Evecfg>();

		StringBuilder sql = new StringBuilder();
		sql.append("Select * From EveCfg Where");
		sql.append(" CodEmp=?");
		sql.append(" And CodDoc=?");

		if (sTipEve != null) {
			sql.append(" And TipEve like ?");
		}
		
		// Sorting by Orden returns fields in their configured sequence; getCampos has no ORDER BY,
		// so its rows come in whatever order SQLite yields.
		sql.append(" order by Orden asc ");

		String[] args = sTipEve != null
				? new String[] { String.valueOf(codEmp), String.valueOf(codDoc), sTipEve }
				: new String[] { String.valueOf(codEmp), String.valueOf(codDoc) };

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor c = db.rawQuery(sql.toString(), args);

		if (c.getCount() > 0)
			while (c.moveToNext()) {

				Evecfg item = new Evecfg();

				item.setCodEmp(c.getString(c.getColumnIndexOrThrow("CodEmp")));
				item.setCodDoc(c.getString(c.getColumnIndexOrThrow("CodDoc")));
				item.setTipEve(c.getString(c.getColumnIndexOrThrow("TipEve")));
				item.setCampo(c.getString(c.getColumnIndexOrThrow("Campo")));
				item.setDescri(c.getString(c.getColumnIndexOrThrow("Descri")));
				item.setEtique(c.getString(c.getColumnIndexOrThrow("Etique")));
				item.setValor(c.getString(c.getColumnIndexOrThrow("Valor")));
				item.setVisual(c.getString(c.getColumnIndexOrThrow("Visual")).equals("1"));
				item.setEditar(c.getString(c.getColumnIndexOrThrow("Editar")).equals("1"));
				item.setReque(c.getString(c.getColumnIndexOrThrow("Reque")).equals("1"));
				item.setAncho(c.getString(c.getColumnIndexOrThrow("Ancho")));
				item.setParam1(c.getString(c.getColumnIndexOrThrow("Param1")));
				item.setOrden(c.getString(c.getColumnIndexOrThrow("Orden")));

				lstCampos.add(item);
			}

		c.close();
		mDbHelper.close();

		return lstCampos;
	}
}
