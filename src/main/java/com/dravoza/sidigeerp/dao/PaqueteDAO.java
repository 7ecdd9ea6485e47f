/*
 * Inserts one Paquete row, built from a Paquetes bean, into a database the caller has already
 * opened. Text fields pass through BOUtil.null2blank before they are stored, while FlkEmp and
 * FlkAct are put exactly as the bean returns them. The insert method neither opens nor closes the
 * database, so the caller owns the connection and any transaction around it.
 */
package com.dravoza.sidigeerp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;

public class PaqueteDAO extends MultiDAO{
    private static MovPaqDAO sInstance;

    /**
     * The instance returned and stored here is a MovPaqDAO for the session's database. Each
     * non-null context replaces it, and a null context returns the last instance built.
     */
    public static MovPaqDAO getInstance(Context context) {
        if (null != context) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new MovPaqDAO(context, DB);
        }

        return sInstance;
    }

    public PaqueteDAO(Context context, String DB) {
        super(context, DB);
    }
    /**
     * The IdPaq argument is used only when the bean has no IdPaq of its own; otherwise the bean's
     * value wins. The method returns the new row id.
     */
    public long Insert(String IdPaq, Paquetes object, SQLiteDatabase db) throws SQLException{

            ContentValues val = new ContentValues();
            if (object.getIdPaq()==null) {
                val.put("IdPaq", IdPaq);
            }else{
                val.put("IdPaq", BOUtil.null2blank(object.getIdPaq()));
            }

            val.put("CodEmp", BOUtil.null2blank(object.getCodEmp()));
            // IdUbi is converted with toString before null2blank, so the bean must hold a non-null
            // IdUbi here.
            val.put("IdUbi", BOUtil.null2blank(object.getIdUbi().toString()));
            val.put("CodSubAlm", BOUtil.null2blank(object.getCodSubAlm()));
            val.put("CodArt", BOUtil.null2blank(object.getCodArt()));
            val.put("xTipUni", BOUtil.null2blank(object.getxTipUni()));
            val.put("Saldo", BOUtil.null2blank(object.getSaldo()));
            val.put("xTipUniCon", BOUtil.null2blank(object.getxTipUniCon()));
            val.put("SaldoCon", BOUtil.null2blank(object.getSaldoCon()));
            val.put("Alias", BOUtil.null2blank(object.getAlias()));
            val.put("FlkEmp", object.getFlkEmp());
            val.put("IdPaqRel", BOUtil.null2blank(object.getIdPaqRel()));
            val.put("Estado", BOUtil.null2blank(object.getEstado()));
            val.put("FecVen", BOUtil.null2blank(object.getFecVen()));
            val.put("FecObs", BOUtil.null2blank(object.getFecObs()));
            val.put("FecLib", BOUtil.null2blank(object.getFecLib()));
            val.put("FecExtGar", BOUtil.null2blank(object.getFecExtGar()));
            val.put("RefInt", BOUtil.null2blank(object.getRefInt()));
            val.put("IdLote", BOUtil.null2blank(object.getIdLote()));
            val.put("CodDocGen", BOUtil.null2blank(object.getCodDocGen()));
            val.put("NumDocGen", BOUtil.null2blank(object.getNumDocGen()));
            val.put("NumIteGen", BOUtil.null2blank(object.getNumIteGen()));
            val.put("ValNum01", BOUtil.null2blank(object.getValNum01()));
            val.put("UsuSis", BOUtil.null2blank(object.getUsuSis()));
            val.put("FecSis", BOUtil.null2blank(object.getFecSis()));
            val.put("NomPc", BOUtil.null2blank(object.getNomPc()));
            val.put("FlkAct", object.getFlkAct());

            long id = db.insert("Paquete", null, val);
            // SQLiteDatabase.insert reports failure as -1 instead of throwing, so that value is
            // turned into a java.sql.SQLException for the caller.
            if(id == -1L){
                throw new SQLException();
            }
        return id;
    }
}
