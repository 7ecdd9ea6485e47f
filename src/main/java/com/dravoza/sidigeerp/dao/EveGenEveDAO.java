/*
 * Lists the events a document code generates, from the EveGenEve table, opening the shared handle
 * with getDb and releasing it with close before returning.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.EveGenEve;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class EveGenEveDAO extends MultiDAO {

	private static EveGenEveDAO sInstance;
	/**
	 * Each non-null context yields a new DAO bound to the session's current database.
	 */
	public static EveGenEveDAO getInstance(Context context) {
		if(context != null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance  = new EveGenEveDAO(context,DB);
		}
        return sInstance;
    }

	public EveGenEveDAO(Context context, String DB) {
		super(context, DB);
	}

	/**
	 * Columns are read by position, so their order must match the SELECT list: 0 is CodDoc and 4
	 * is TipRel, read as an int. No matching rows give an empty list.
	 */
	public ArrayList<EveGenEve> getEveGenEve(String CodDoc) {

		Sesion.getInstance(getContext()).getDB();
		SQLiteDatabase db1 = mDbHelper.getDb();

		String query = "SELECT CodDoc, TipEve, CodDocEveGen, TipEveGen, TipRel  "
				   + "FROM EveGenEve  where CodDoc = ?";

		Cursor c = db1.rawQuery(query, new String[]{String.valueOf(CodDoc)});

		EveGenEve item;
		ArrayList<EveGenEve> lista= new ArrayList<EveGenEve>();

		if (c != null && c.getCount() != 0) {
    		
			while (c.moveToNext()) {
      			
    			item=new EveGenEve();
    			item.setCodDoc(c.getString(0));
				item.setTipEve(c.getString(1));
				item.setCodDocEveGen(c.getString(2));
				item.setTipEveGen(c.getString(3));
				item.setTipRel(c.getInt(4));
				lista.add(item);
    		}
    }
		c.close();
		mDbHelper.close();
		return lista;
	}
}
