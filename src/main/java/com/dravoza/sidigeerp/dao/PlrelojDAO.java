/*
 * Reads and writes rows of the plreloj table, each holding codes, a HoraFecha text, a mark code,
 * an automatic-mark flag, latitude, longitude and the FlkMig flag. Rows with FlkMig 0 are listed
 * by getPlrelojExp, validaMarca and cuentaReloj; setNumFlkMig switches matching rows to 1 and
 * removeNumFlkMig puts them back to 0. Every public method takes the database from mDbHelper and
 * calls mDbHelper.close() before returning, so callers receive finished lists, beans or strings
 * rather than open cursors.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlrelojDAO extends MultiDAO {
	
	private static PlrelojDAO sInstance = null;

	/**
	 * Builds a fresh instance on every call with a non-null context, so the database name follows
	 * the current Sesion; a null context returns the instance built last, which is null if none
	 * was.
	 */
	public static PlrelojDAO getInstance(Context context) {
		if(context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new PlrelojDAO(context, DB);
		}
		return sInstance;
	}

	/** Constructor **/
	public PlrelojDAO(Context context, String DB) {
		super(context, DB);
		
	}

	public void insert(Plreloj object) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		// setTransactionSuccessful is reached only when the private insert returns without
		// throwing, so endTransaction commits the row then and rolls it back otherwise.
		db.beginTransaction();
		try {
			insert(object, db); // Insertar detalle
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			db.endTransaction();
			mDbHelper.close();
		}
	}

	private long insert(Plreloj object, SQLiteDatabase db) throws SQLException {
		// Definiendo valores 
		ContentValues val = new ContentValues();
		val.put("CodEmp", object.getCodEmp());
		val.put("CodAne", object.getCodAne());		
		val.put("HoraFecha", object.getHoraFecha());
		val.put("CodMar", object.getCodMar());
		val.put("FlkMarAut", object.getFlkMarAut());
		val.put("GeoLat", object.getGeoLat());
		val.put("GeoLon", object.getGeoLon());
		val.put("FlkMig", object.getFlkMig());

		// Generando correlativo
		String sql = "SELECT COUNT(*)+1 AS total FROM plreloj  ";
		// COUNT(*) always yields one row, so total holds the row count plus one: with 4 rows in
		// plreloj the new row gets id_plreloj 5.
		Cursor c = db.rawQuery(sql, null);
		int total = 0;
		if (c.moveToFirst()) total = c.getInt(c.getColumnIndexOrThrow("total"));
		c.close();

		val.put("id_plreloj", total);
		
		return db.insert("plreloj", null, val);
	}

	public List<Plreloj> getPlrelojExp() {
		List<Plreloj> lPlreloj = new ArrayList<Plreloj>();
		Cursor c;
		SQLiteDatabase db = mDbHelper.getDb();

		StringBuilder query = new StringBuilder();
			// Only rows still flagged FlkMig = 0 are returned; with none the list is empty.
			query.append("Select * from plreloj where FlkMig = 0");
			c = db.rawQuery(query.toString(), null);
			
			if(c != null && c.getCount() != 0) {
				while(c.moveToNext()) {
					Plreloj plreloj = objectFromCursor(c);
					lPlreloj.add(plreloj);
				}
			}		
		c.close();
		mDbHelper.close();
		return lPlreloj;
	}

	public List<Plreloj> getPlrelojReExp() {
		List<Plreloj> lPlreloj = new ArrayList<Plreloj>();
		Cursor c;
		SQLiteDatabase db = mDbHelper.getDb();

		StringBuilder query = new StringBuilder();
			// Filters on creation date instead of FlkMig, so rows already marked 1 come back too;
			// date('now','-3 days') is the UTC date three days back as yyyy-MM-dd text, and fcrea
			// is compared with it as text.
			query.append("Select * from plreloj where fcrea > date('now', '-3 days')");
			c = db.rawQuery(query.toString(), null);
			
			if(c != null && c.getCount() != 0) {
				while(c.moveToNext()) {
					Plreloj plreloj = objectFromCursor(c);
					lPlreloj.add(plreloj);
				}
			}		
		c.close();
		mDbHelper.close();
		return lPlreloj;
	}

	public Plreloj validaMarca(String CodAne, String CodMar, String Fecha){
		Plreloj plreloj = null;
		String sql;
		Cursor c;
		SQLiteDatabase db = mDbHelper.getDb();

		// substr with start 0 returns only the first eight characters (substr('ABCDEFGHIJ',0,9)
		// gives 'ABCDEFGH'), so Fecha must equal the first eight characters of HoraFecha.
		sql = "Select * from plreloj where FlkMig = 0 " +
		      "and CodAne=? and CodMar=? " +
			  "and substr(HoraFecha,0,9)=? " ; 

		c = db.rawQuery(""+sql, new String[] { String.valueOf(CodAne), String.valueOf(CodMar), BOUtil.null2blank(Fecha) });
		if(c != null && c.getCount() != 0) {
			// If several pending rows match, the last one read is kept; with no match null is
			// returned.
			while(c.moveToNext()) {
				plreloj = objectFromCursor(c);
			}
		}

		c.close();
		mDbHelper.close();		
		return plreloj;
	}


	public String cuentaReloj(String fecha, String codMar){
		// Counts pending rows for one mark code, matching fecha against the first eight characters
		// of HoraFecha as validaMarca does.
		String selectQuery = "select count(*) from plreloj where FlkMig = 0 and CodMar=? "
			  + "and substr(HoraFecha,0,9)=? ";

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(codMar), String.valueOf(fecha) });

		String rs = "";
		// COUNT(*) yields exactly one row, so the loop runs once and rs becomes the count as text,
		// such as "0" or "3".
		if (cursor.moveToFirst()) {
			do{

				rs = BOUtil.null2blank(cursor.getString(0));

			}while(cursor.moveToNext());
		}

		cursor.close();
		mDbHelper.close();
		return rs;
	}

	public void setNumFlkMig(String CodEmp, String CodAne, String HoraFecha) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			ContentValues valores = new ContentValues();
			valores.put("FlkMig", 1);
			// Marks every row with this HoraFecha, CodAne and CodEmp as FlkMig = 1 without a
			// transaction; any failure is rethrown as SQLException, and the helper is closed in
			// finally either way.
			db.update("plreloj", valores, 
				"HoraFecha=? "+
				"And CodAne=? "+				
				"And CodEmp=?",
				new String[] { String.valueOf(HoraFecha), String.valueOf(CodAne), String.valueOf(CodEmp) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException();
		}finally{
			mDbHelper.close();
		}
	}

	public void removeNumFlkMig(String CodAne,String HoraFecha,String CodMar,String FlkMarAut) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			ContentValues valores = new ContentValues();
			valores.put("FlkMig", 0);
			// Matches on CodMar instead of CodEmp and puts FlkMig back to 0, so getPlrelojExp
			// lists these rows again.
			db.update("plreloj", valores, 
					"HoraFecha=? "+
					"And CodAne=? "+				
					"And CodMar=? ",
					new String[] { String.valueOf(HoraFecha), String.valueOf(CodAne), String.valueOf(CodMar) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException();
		}finally{
			mDbHelper.close();
		}
	}
	
	
	public String getId(String CodAne, String HoraFecha, String CodMar, String FlkMarAut) {
		String selectQuery = "select id_plreloj from plreloj where "
		+ "CodAne=? and HoraFecha=? and CodMar=? ";

		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CodAne), String.valueOf(HoraFecha), String.valueOf(CodMar) });
		// "0" is returned when no row matches; with several matches the id of the last one read
		// wins.
		String rs = "0";
		if (cursor.moveToFirst()) {
            do{
            	rs = BOUtil.null2blank(cursor.getString(0));
            	
            }while(cursor.moveToNext());
		}
        
        cursor.close();
        mDbHelper.close();
		
        return rs;
	}
	
	/**
	 * Maps one row by column name, so the cursor must carry every column read here;
	 * getColumnIndexOrThrow throws IllegalArgumentException when one is absent.
	 */
	private Plreloj objectFromCursor(Cursor cursor) {
		Plreloj item = new Plreloj();
		
		item.setId_plreloj( cursor.getInt( cursor.getColumnIndexOrThrow("id_plreloj") ) );
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodAne(cursor.getString(cursor.getColumnIndexOrThrow("CodAne")));
		item.setHoraFecha(cursor.getString(cursor.getColumnIndexOrThrow("HoraFecha")));
		item.setCodMar(cursor.getInt(cursor.getColumnIndexOrThrow("CodMar")));
		item.setFlkMarAut(cursor.getInt(cursor.getColumnIndexOrThrow("FlkMarAut")));
		item.setGeoLat(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLat")));
		item.setGeoLon(cursor.getDouble(cursor.getColumnIndexOrThrow("GeoLon")));
		item.setFlkMig(cursor.getInt(cursor.getColumnIndexOrThrow("FlkMig")));

		return item;
	}
}
