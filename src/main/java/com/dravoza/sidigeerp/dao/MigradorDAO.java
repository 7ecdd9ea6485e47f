/*
 * Applies migration data to the session database. Insert and ExecSQL run raw SQL statements inside
 * one transaction per call, and deleteData clears a table using a row filter chosen per table.
 * validacion_importacion checks MovCab for rows with FlkMig 0, FlkEnv 0 and a status other than
 * 'A'. Each method closes mDbHelper when done.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.bean.Migrador;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;

public class MigradorDAO extends MultiDAO {

    private static MigradorDAO sInstance;

    /**
     * A null context returns the last built instance, or null if none exists yet.
     */
    public  static MigradorDAO  getInstance(Context context) {
        if(context!=null) {
            String DB = Sesion.getInstance(context).getDB();
            sInstance = new MigradorDAO(context, DB);
        }
        return sInstance;
    }

    public MigradorDAO(Context context, String DB)
    {
        super(context,DB);
    }

    /**
     * Each Migrador carries a complete SQL statement from gettSql, which is executed as is. A
     * failure in any of them skips setTransactionSuccessful, so endTransaction rolls back the
     * whole list.
     */
    public void Insert(ArrayList<Migrador> lista) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try{
            for (Migrador item:lista){
                Insert(item,db);
            }
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw  new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    public void Insert(Migrador object) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try{
            Insert(object,db);
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw  new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    /**
     * Runs the statements in list order in one transaction. An exception from any statement leaves
     * the transaction unmarked, so endTransaction rolls back all earlier statements and the
     * exception propagates.
     */
    public void ExecSQL(ArrayList<String> sql) throws SQLException{
        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try{
            for (String i:sql){
                runSQL(db,i);

            }
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw  new SQLException();
        }finally {
            db.endTransaction();
            mDbHelper.close();
        }
    }

    private void runSQL(SQLiteDatabase db, String sql) throws SQLException{
        db.execSQL(sql);
    }

    /**
     * Returns false as soon as one MovCab row has FlkMig 0, FlkEnv 0 and xEstDoc other than 'A';
     * when no row matches, it returns true.
     */
    public boolean validacion_importacion()
    {
        boolean res = true;

        SQLiteDatabase db = mDbHelper.getDb();

        Cursor c = db.rawQuery("Select CodDoc,NumDoc,FecDoc,CodAne,TotDoc from MovCab  " +
                " Where FlkMig=0 And FlkEnv=0 And xEstDoc!='A' ",null);
        if(c.moveToNext()) {
            res = false;
        }
        c.close();

        mDbHelper.close();
        return  res;
    }

    /**
     * Returns true only when the transaction was marked successful. The name is matched
     * case-insensitively but is concatenated into the SQL as given. MOVCAB and MOVDET delete rows
     * with FlkMig 1, and MAETABDET does the same except rows with CodTab 'Cfg_SisTipVis'. OPCIONES
     * deletes rows with CodOpc above 0, and MOVHIS00 deletes rows with FlkMig 1 and FlkUpd 0.
     * UPDATE and DELETE delete nothing yet still return true, and any other name empties the
     * table.
     */
    public boolean deleteData(String tabla)
    {
        boolean res = false;

        SQLiteDatabase db = mDbHelper.getDb();
        db.beginTransaction();
        try {
            switch (tabla.toUpperCase())
            {
                case "MOVCAB":
                case "MOVDET":
                    Delete("Delete From " + tabla + " Where FlkMig=1",db);
                    break;

                case "MAETABDET":
                    Delete("Delete From " + tabla + " Where FlkMig=1 And CodTab Not In ('Cfg_SisTipVis')",db);
                    break;

                case "OPCIONES":
                    Delete("Delete From " + tabla + " Where CodOpc>0",db);
                    break;

                case "MOVHIS00":
                    Delete("Delete From " + tabla + " Where FlkMig=1 And FlkUpd=0",db);
                    break;

                case "UPDATE":
                case "DELETE":
                    break;

                default:
                    Delete("Delete From " + tabla,db);
                    break;
            }

            db.setTransactionSuccessful();
            res = true;

        }
        catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
            res = false;
        }
        catch(Throwable e)
        {
            // any other failure is reported as an unsuccessful delete
            res = false;
        }
        finally {
            db.endTransaction();
            mDbHelper.close();
        }
        return res;
    }

    private void Insert(Migrador object,SQLiteDatabase db) throws SQLException
    {
        db.execSQL(object.gettSql());
    }

    private void Delete(String sql,SQLiteDatabase db) throws SQLException
    {
        db.execSQL(sql);
    }

}
