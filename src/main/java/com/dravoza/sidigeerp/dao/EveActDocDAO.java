/*
 * Stores and reads the field actions configured per document event in EveActDoc. The public insert
 * methods open the shared handle with getDb, write through the private insert and release the
 * handle in finally. getAll joins field labels from Campos and maps each row with
 * objectFromCursor.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.EveActDoc;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EveActDocDAO extends MultiDAO {

	private static EveActDocDAO sInstance;
	public static EveActDocDAO getInstance(Context context) {
		if(context != null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance  = new EveActDocDAO(context,DB);
		}
        return sInstance;
    }

	public EveActDocDAO(Context context, String DB) {
		super(context, DB);
	}

	/**
	 * All items share one handle and no transaction is begun here, so items inserted before a
	 * failing one remain. The original exception is replaced by a new one without its message.
	 */
	public void insert(ArrayList<EveActDoc> lista) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			for(EveActDoc item:lista){
				insert(item, db);
			}
		}  catch(SQLException e){
			throw new SQLException();
		}finally {
			mDbHelper.close();
		}
	}

	public void insert(EveActDoc object) throws SQLException {
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			insert(object, db);
		}  catch(SQLException e){
			throw new SQLException();
		}finally {
			mDbHelper.close();
		}
	}

	/**
	 * Returns the new row id; db.insert reports failure as -1, which becomes a
	 * java.sql.SQLException.
	 */
	private long insert(EveActDoc object, SQLiteDatabase db) throws SQLException {
		long id= -1;
		ContentValues val= new ContentValues();
		val.put("CodEmp", object.getCodEmp());
		val.put("CodDoc", object.getCodDoc());
		val.put("TipEve", object.getTipEve());
		val.put("Campo", object.getCampo());
		val.put("Valor", object.getValor());
		val.put("Tipo", object.getTipo());
		val.put("Reque", object.isReque());
		val.put("Orden", object.getOrden());
		val.put("FlkActCab", object.isFlkActCab());

		id = db.insert("EveActDoc", null, val);
		if(id==-1){
			throw new SQLException();
		}
		return id;
	}

	public List<EveActDoc> getAll(String CodDoc,String TipEve) {

	    List<EveActDoc> lstData = new ArrayList<EveActDoc>();

	    SQLiteDatabase db = mDbHelper.getDb();
        // The label falls back to the field name when no Campos row matches, and Param1 is then
        // null. Only Campos rows whose CabDet equals CAB, ignoring case, can match.
        String sSql = "Select Ead.Campo, Ead.Valor, IfNull(Cmp.Etique,Ead.Campo) Etique,  Cmp.Param1,Ead.Reque ";
        sSql = sSql + "From EveActDoc Ead ";
        sSql = sSql + "left Join Campos Cmp On Cmp.CodEmp=Ead.CodEmp And Cmp.CodDoc=Ead.CodDoc And Cmp.Campo=Ead.Campo And Upper(Cmp.CabDet)='CAB' ";
        // Rows are limited to company E1 and ordered by the Orden column; no match yields an empty
        // list.
        sSql = sSql + " Where Ead.CodEmp='E1' And Ead.CodDoc=? And Ead.TipEve=? order by Ead.orden ";

		Cursor cursor = db.rawQuery(sSql,new String[]{String.valueOf(CodDoc), String.valueOf(TipEve)});
		if (cursor!=null){
			if (cursor.getCount()!=0) {
				while (cursor.moveToNext()) {
					lstData.add(objectFromCursor(cursor));
				}
			}
		}

        cursor.close();
        db.close();
        mDbHelper.close();
		return lstData;

	}
	private EveActDoc objectFromCursor(Cursor cursor) {

        EveActDoc item = new EveActDoc();
        item.setCampo(cursor.getString(cursor.getColumnIndexOrThrow("Campo")));
        item.setValor(cursor.getString(cursor.getColumnIndexOrThrow("Valor")));
        item.setEtique(cursor.getString(cursor.getColumnIndexOrThrow("Etique")));
        item.setParam1(cursor.getString(cursor.getColumnIndexOrThrow("Param1")));
        item.setReque(BOUtil.null2Boolean(cursor.getString(cursor.getColumnIndexOrThrow("Reque"))));

		return item;
	}

}
