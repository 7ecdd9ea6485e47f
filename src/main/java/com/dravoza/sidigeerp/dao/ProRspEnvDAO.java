/*
 * Keeps the ProRspEnv table in step with lists of ProRspEnv beans: insert updates the row whose Id
 * already exists and adds it otherwise, counting only the additions in contador for getContador to
 * report. getAll reads the whole table back through objectFromCursor, and borrarHistorico deletes
 * rows whose FecCre date falls before today.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.ProRspEnv;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProRspEnvDAO extends MultiDAO {
	
	private static ProRspEnvDAO sInstance = null;
	/**
	 * Rows added, not updated, by the latest insert(list) call; it restarts at 0 on each call, so
	 * a list of 3 beans where one Id already exists leaves it at 2.
	 */
	private int contador = 0;

	public ProRspEnvDAO(Context context,String DB) {
		super(context,DB);
	}
	
	public static ProRspEnvDAO getInstance(Context context) {
		
		if(context!=null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new ProRspEnvDAO(context,DB);
		}
		return sInstance;
	}
	
	public int getContador() {
		return contador;
	}

	/**
	 * Obtiene todos los registros de la tabla ProRspEnv
	 * @return ArrayList<ProRspEnv>
	 */
	public ArrayList<ProRspEnv> getAll() {
		
		// Reads the ProRspEnv table and maps it with ProRspEnv column names.
		SQLiteDatabase db = mDbHelper.getDb();
		Cursor cursor = db.rawQuery("SELECT * FROM ProRspEnv", null);
		ArrayList<ProRspEnv> lista = new ArrayList<>();
		
		while (cursor.moveToNext()) {
			ProRspEnv item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		db.close();

		return lista;		
	}

	/**
	 * Borra los registros con fecha de creación anterior a la fecha actual
	 */
	public void borrarHistorico() {
		// The stored dd/MM/yyyy date is rearranged to yyyyMMdd so the text comparison
		// orders by year, month and day.
		String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());	
		// Rows dated today stay, as the comparison is strictly less than; timeStamp is formatted
		// in the device's default time zone.
		String sql = "delete from ProRspEnv where substr(FecCre,7,4)||substr(FecCre,4,2)||substr(FecCre,1,2)<'" + timeStamp + "'";
		SQLiteDatabase db = mDbHelper.getDb();
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
		mDbHelper.close();		
	}
	
	public void insert(ArrayList<ProRspEnv> lista) throws SQLException {
		this.contador = 0;
		SQLiteDatabase db = mDbHelper.getDb();
		try {
	        // No transaction wraps the loop, so beans written before a failing one stay in the
	        // table and those after it are not written.
	        for (ProRspEnv item : lista) {
	        	insert(item, db); // Insertar detalle
			}
		} catch (SQLException e) {
			throw new SQLException();
		} finally {
			db.close();
		}
	}

	private long insert(ProRspEnv object, SQLiteDatabase db) throws SQLException {
		ContentValues val = new ContentValues();
		val.put("Id", object.getId());
		val.put("CodEmp", object.getCodEmp());
		val.put("CodUsu", object.getCodUsu());
		val.put("CodDoc", object.getCodDoc());
		val.put("NumDoc", object.getNumDoc());
		val.put("TipEve", object.getTipEve());
		val.put("Correo", object.getCorreo());
		val.put("Subject", object.getSubject());
		val.put("RptTxtCor", object.getRptTxtCor());
		val.put("FecCre", object.getFecCre());
		val.put("FecEnv", object.getFecEnv());
		val.put("EnvSer", object.getEnvSer());
		val.put("FecProEnv", object.getFecProEnv());

		// Id is quoted into the SQL text; a count above zero chooses update, otherwise insert.
		String where= "  Id = '"+object.getId() + "'";
		String sql = "SELECT COUNT(*) AS total FROM ProRspEnv where " + where;
		Cursor c = db.rawQuery(sql, null);
		int total = 0;
		if (c.moveToFirst()) total = c.getInt(c.getColumnIndexOrThrow("total"));
		c.close();

		long id = 0;
		if (total > 0) {
			// update returns the number of rows changed and insert the new row id or -1; only -1
			// raises SQLException, which ends the batch.
			id = db.update("ProRspEnv", val, where, null);

		} else {
			id = db.insert("ProRspEnv", null, val);
			this.contador += 1;
		}

		if (id == -1)
			throw new SQLException();

		return id;
	}	

	private ProRspEnv objectFromCursor(Cursor cursor) {
		ProRspEnv item = new ProRspEnv();
		// Every column is read by name, so the cursor must come from a query selecting all of
		// them.
		item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodUsu(cursor.getString(cursor.getColumnIndexOrThrow("CodUsu")));
		item.setCodDoc(cursor.getString(cursor.getColumnIndexOrThrow("CodDoc")));
		item.setNumDoc(cursor.getString(cursor.getColumnIndexOrThrow("NumDoc")));
		item.setTipEve(cursor.getString(cursor.getColumnIndexOrThrow("TipEve")));
		item.setCorreo(cursor.getString(cursor.getColumnIndexOrThrow("Correo")));
		item.setCorreo(cursor.getString(cursor.getColumnIndexOrThrow("Correo")));
		item.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("Subject")));
		item.setRptTxtCor(cursor.getString(cursor.getColumnIndexOrThrow("RptTxtCor")));
		item.setFecCre(cursor.getString(cursor.getColumnIndexOrThrow("FecCre")));
		item.setFecEnv(cursor.getString(cursor.getColumnIndexOrThrow("FecEnv")));
		item.setEnvSer(cursor.getString(cursor.getColumnIndexOrThrow("EnvSer")));
		item.setFecProEnv(cursor.getString(cursor.getColumnIndexOrThrow("FecProEnv")));

		return item;
	}
}
