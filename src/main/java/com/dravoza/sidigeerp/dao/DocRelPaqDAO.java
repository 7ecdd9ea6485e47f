/*
 * Inserts rows linking a package to a document item into the DocRelPaq table, on a database handle
 * that the caller opens and closes.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;

public class DocRelPaqDAO extends MultiDAO {

	private static DocRelPaqDAO sInstance;
	/**
	 * A non-null context builds a new DAO for the session's current database; a null one returns
	 * the last DAO built, which is null if none was built.
	 */
	public static DocRelPaqDAO getInstance(Context context) {
		if(context != null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance  = new DocRelPaqDAO(context,DB);
		}
        return sInstance;
    }

	public DocRelPaqDAO(Context context, String DB) {
		super(context, DB);
	}

	public long Insert(String IdPaq, DocRelPaq object, SQLiteDatabase db) throws SQLException{
		long id= -1;
		ContentValues val= new ContentValues();

		// The object's own IdPaq wins over the argument; the argument is used as given, without
		// null2blank.
		if(object.getIdPaq() == null){
			val.put("IdPaq", IdPaq);
		}else{
			val.put("IdPaq", BOUtil.null2blank(object.getIdPaq()));
		}
		val.put("IdMov", BOUtil.null2blank(object.getIdMov()));
		val.put("CodEmp",BOUtil.null2blank(object.getCodEmp()));
		val.put("CodDoc",BOUtil.null2blank(object.getCodDoc()));
		val.put("NumDoc",BOUtil.null2blank(object.getNumDoc()));
		val.put("NumIte",BOUtil.null2blank(object.getNumIte()));
		id = db.insert("DocRelPaq", null, val);
		if(id==-1){
			throw new SQLException();
		}
		return id;
	}
}
