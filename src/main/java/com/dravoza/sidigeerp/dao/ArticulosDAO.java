/*
 * Reads and updates rows of the Articulo table in the SQLite database named by the current Sesion.
 * Search methods build a SELECT in stages. First comes the column list. When the document's
 * xTipDoc is OP, a left join to TarAneRes follows, so a customer tariff can replace the article
 * price. The Where conditions come last. Values bound with ? are collected in args in the same
 * order as their placeholders appear, while inlined text goes through escapeSql. objectFromCursor
 * turns rows into Articulos, or objectFromCursor2 does for queries that also select currency and
 * cost columns.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ArticulosDAO extends MultiDAO {

	/**
	 * Last instance built by getInstance; a call with a null context returns it unchanged, and it
	 * stays null if no context was ever given.
	 */
	private static ArticulosDAO sInstance;

	/**
	 * Builds a new DAO on every call with a non-null context, bound to the database name Sesion
	 * holds at that moment.
	 */
	public static ArticulosDAO getInstance(Context context) {
		String DB;
		if (context != null) {
			DB = Sesion.getInstance(context).getDB();
			sInstance = new ArticulosDAO(context, DB);
		}
		return sInstance;
	}

	public ArticulosDAO(Context context, String DB) {
		super(context, DB);
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside '...'; null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// Builds the placeholders of an IN list and adds each separated value to the arguments
	private static String inPlaceholders(String values, String separator, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		// Pattern.quote is needed because | is a regex metacharacter, and limit -1 keeps empty
		// pieces, so A|B| gives ?,?,? and adds A, B and an empty string to args.
		for (String v : values.split(Pattern.quote(separator), -1)) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('?');
			args.add(v);
		}
		return sb.toString();
	}
	
	/**
	 * Sets PreVtaInc on every row with the given CodArt, binding both values as text. Returns true
	 * only when execSQL completes without throwing; any failure, including runtime exceptions
	 * caught by the Throwable clause, gives false, and the finally block closes the helper either
	 * way.
	 */
	public boolean updateStatus(String PreVtaInc, String CodArt){
		boolean res = false;
		SQLiteDatabase db = mDbHelper.getDb();
		try {
			String sql =
					"Update articulo "
							+ "Set PreVtaInc=? "
							+ "Where CodArt=?";
			Update(sql, new Object[] { String.valueOf(PreVtaInc), String.valueOf(CodArt) }, db);
			res = true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			res = false;
		} catch (Throwable e) {
			res = false;
		} finally {
			mDbHelper.close();
		}
		return res;
	}
	
	private void Update(String sql, SQLiteDatabase db) throws SQLException {
		db.execSQL(sql);
	}

	private void Update(String sql, Object[] args, SQLiteDatabase db) throws SQLException {
		db.execSQL(sql, args);
	}
	
	/**
	 * Finds articles whose DesArt contains searchWord, optionally limited to CodSubAlm codes split
	 * on | and to rows with stock. A tariff row applies only when its FecIni is on or before
	 * fecIni and its FecFin on or after fecFin.
	 */
	public ArrayList<Articulos> searchDictionaryWords(String searchWord, String codSubAlm, CfgDoc00 config, String codAne, int numLoc, String fecIni, String fecFin) {
		StringBuilder query = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		SQLiteDatabase db = mDbHelper.getDb();
		ArrayList<String> args = new ArrayList<String>();

		query.append("Select Ar.CodEmp, Ar.CodSubAlm, Ar.CodArt, Ar.DesArt, Ar.xTipUni, Ar.v01, Ar.Imp01, Ar.Imp02, Ar.TipDesAdq, Ar.StkTot, Ar.DetArt1");

		// xTipDoc is trimmed and upper-cased, so " op" also selects the tariff branch. The left
		// join keeps every article, and IfNull takes the tariff value when a row matches, else the
		// article's own. Its three ? precede the IN placeholders in the text, so their values must
		// be added to args first.
		switch (config.getxTipDoc().trim().toUpperCase()) {
		case "OP":
			query.append(", IfNull(Tar.PreVta, Ar.PreVta) PreVta, IfNull(Tar.TotArt, Ar.PreVtaInc) PreVtaInc\n");
			joins.append("Left Join TarAneRes Tar On Tar.CodAne=? And Tar.NumLoc=" + numLoc + " "
					+ "And Tar.CodArt=Ar.CodArt And Tar.FecIni<=? And Tar.FecFin>=?\n");
			// String.valueOf turns a null into the text null, which is bound as that string, not
			// as SQL NULL.
			args.add(String.valueOf(codAne));
			args.add(String.valueOf(fecIni));
			args.add(String.valueOf(fecFin));
			break;

		default:
			query.append(", Ar.PreVta, Ar.PreVtaInc\n");
			break;
		}

		query.append("\n");
		query.append("From Articulo Ar\n");

		if (joins.length() > 0) {
			query.append(joins);
		}

		// The search text is inlined rather than bound; an empty searchWord gives Like '%%',
		// matching any non-null DesArt.
		query.append("Where Ar.DesArt Like '%" + escapeSql(searchWord) + "%'");
		
		if (codSubAlm != null && !codSubAlm.isEmpty()) {
			query.append(" And Ar.CodSubAlm In (" + inPlaceholders(codSubAlm, "|", args) + ")");
		}
		
		// getIng_Sal is dereferenced without a null check, so it must be set; Ing_Sal2 may be
		// null.
		if (config.getIng_Sal().equalsIgnoreCase("S") || (config.getIng_Sal2() != null && config.getIng_Sal2().equalsIgnoreCase("S"))) {
			query.append(" And Ar.StkTot>0");
		}

		Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));

		ArrayList<Articulos> lista = new ArrayList<Articulos>();

		while (cursor.moveToNext()) {
			Articulos item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}
	
	/**
	 * Selects every Articulo column for articles whose DesArt contains searchWord, capped at 500
	 * rows. codSubAlm is placed verbatim inside In (...), so it must already be a comma-separated
	 * list of SQL values such as '01','02'. Nothing is bound, hence the null argument array.
	 */
	public ArrayList<Articulos> buscarProductosPedidosOS(String searchWord, String codSubAlm) {
		StringBuilder query = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		SQLiteDatabase db = mDbHelper.getDb();
		
		query.append("Select ar.* ");
		
		query.append("\n");
		query.append("From Articulo Ar\n");
		
		if (joins.length() > 0) {
			query.append(joins);
		}
		
		query.append("Where Ar.DesArt Like '%" + escapeSql(searchWord) + "%'");
		
		
		if (codSubAlm != null && !codSubAlm.isEmpty()) {
			query.append(" And Ar.CodSubAlm In (" + codSubAlm + ")");
		}
		query.append(" limit 500 ");

		
		Cursor cursor = db.rawQuery(query.toString(), null);
		
		ArrayList<Articulos> lista = new ArrayList<Articulos>();
		
		while (cursor.moveToNext()) {
			Articulos item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
		
	}

	/**
	 * Tests whether column campo can be selected from table. An unknown column makes rawQuery
	 * throw SQLiteException, which is caught and yields false. An existing column in a table with
	 * no rows also yields false, because a row is required.
	 */
	private boolean validarCampoSql(SQLiteDatabase db, String campo, String table) {
		boolean rs = false;
		Cursor cursor;
		try {
		    cursor = db.rawQuery("SELECT "+campo+" FROM "+table+" ", null);
		    if (cursor != null && cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					rs = true;
				}
			}
		    cursor.close();
		} catch (SQLiteException | IllegalStateException e) {
			
		}
		return rs;	
	}
	
	/**
	 * Searches either by the standard rule or by a configured list of columns, then applies the
	 * store filter and the extra sFilSQL clause; rows are mapped by objectFromCursor2. PrecioLista
	 * carries the article's own PreVtaInc next to the tariff-adjusted one.
	 */
	public ArrayList<Articulos> buscarProductosPedidosDir(Campos cabBUSMIXAPK, Maetabdet mBusAux, String searchWord, String codSubAlm, CfgDoc00 config, String codAne, int numLoc, String fecIni, String fecFin, String sFilSQL){
		StringBuilder query = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		SQLiteDatabase db = mDbHelper.getDb();
		boolean existeCampo = false;
		query.append("Select Ar.xTipMon, Ar.CodArtAnt2, Ar.CodEmp, Ar.CodSubAlm, Ar.CodArt, Ar.DesArt, Ar.xTipUni, Ar.v01, Ar.Imp01, Ar.Imp02, Ar.TipDesAdq, Ar.StkTot, Ar.DetArt1, Ar.PreVtaInc as PrecioLista, Ar.PrecMe, Ar.PrecMn, Ar.CosRep");
		ArrayList<String> args = new ArrayList<String>();

		// In the OP case PreVtaMe also comes from the tariff, and both PreVtaInc and PreVtaIncMe
		// take Tar.TotArt when a tariff row matches.
		switch (config.getxTipDoc().trim().toUpperCase()) {
		case "OP":
			
			query.append(", IfNull(Tar.PreVta, Ar.PreVta) PreVta, IfNull(Tar.TotArt, Ar.PreVtaInc) PreVtaInc\n");
			query.append(", IfNull(Tar.PreVtaMe, Ar.PreVtaMe) PreVtaMe, IfNull(Tar.TotArt, Ar.PreVtaIncMe) PreVtaIncMe\n");
			joins.append("Left Join TarAneRes Tar On Tar.CodAne=? And Tar.NumLoc=" + numLoc + " "
					+ "And Tar.CodArt=Ar.CodArt And Tar.FecIni<=? And Tar.FecFin>=?\n");
			args.add(String.valueOf(codAne));
			args.add(String.valueOf(fecIni));
			args.add(String.valueOf(fecFin));
			break;

		default:
			query.append(", Ar.PreVta, Ar.PreVtaInc\n");
			break;
		}

		query.append("\n");
		query.append("From Articulo Ar\n");

		if (joins.length() > 0) {
			query.append(joins);
		}
		
		boolean busquedaNormal = true;
		String[] campos = null;

		// A non-null cabBUSMIXAPK decides alone: column search only if it is editable, visible and
		// not hidden, and mBusAux is then ignored. Otherwise mBusAux enables it when active,
		// DesAux is S and Param1 is non-empty. Param1 lists columns separated by ;.
		if (cabBUSMIXAPK != null) {
			if(cabBUSMIXAPK.isEditar() && cabBUSMIXAPK.isVisual() && !cabBUSMIXAPK.isOcultar()) {
				busquedaNormal = false;
				campos = BOUtil.null2blank(cabBUSMIXAPK.getParam1()).split(";");
			}
		} else {
			if (mBusAux != null && BOUtil.null2Boolean(mBusAux.getActivo()) && mBusAux.getDesAux().equalsIgnoreCase("S") && BOUtil.null2blank(mBusAux.getParam1()).length() > 0) {
				busquedaNormal = false;
				campos = BOUtil.null2blank(mBusAux.getParam1()).split(";");
			}
		}
		
		if (busquedaNormal) {
			// With searchWord AB, DesArt XABY matches and CodArt AB12 matches, but CodArt XAB1
			// does not, since the code test is a prefix.
			query.append("Where (Ar.DesArt Like '%" + escapeSql(searchWord) + "%'");
			query.append(" Or Ar.CodArt Like '" + escapeSql(searchWord) + "%' ) ");
		} else {
			if (campos != null) {
				String consulta = "";
				// Only columns accepted by validarCampoSql are kept: Param1 DesArt;Foo with Foo
				// absent gives ( Ar.DesArt Like '%text%' ). If none survives, Where (0) matches no
				// rows.
				for (int i = 0; i < campos.length; i++) {
					existeCampo = validarCampoSql(db, campos[i].toUpperCase(), "Articulo");
					if (existeCampo) {
						if (consulta.length() > 0) {
							consulta += " OR ";
						}
						consulta += " Ar."+campos[i]+" Like '%" + escapeSql(searchWord) + "%' ";
					}
				}
				query.append(" Where (" + (consulta.length() > 0 ? consulta : "0") + ")");
			}	
		}
		
		if (codSubAlm != null && !codSubAlm.isEmpty()) {
			// 01;02 and 01|02 both give In (?,?) with two bound values.
			if (codSubAlm.contains(";")) {
				query.append(" And Ar.CodSubAlm In (" + inPlaceholders(codSubAlm, ";", args) + ")");
			}else {
				query.append(" And Ar.CodSubAlm In (" + inPlaceholders(codSubAlm, "|", args) + ")");
			}
			
		}
		
		// Appended verbatim after every other condition, so it must be empty or start with its own
		// connector, such as a leading And.
		query.append(sFilSQL);
		System.out.println("#######################################");
		System.out.println("#######################################");
		System.out.println(query);
		System.out.println("#######################################");
		System.out.println("#######################################");

		
		Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));

		ArrayList<Articulos> lista = new ArrayList<Articulos>();

		while (cursor.moveToNext()) {
			Articulos item = objectFromCursor2(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}
	
	/**
	 * Exact CodArt lookup with the same columns, tariff join and store filter as
	 * buscarProductosPedidosDir, but no stock filter or sFilSQL. A list is returned because one
	 * CodArt can appear under several CodSubAlm values.
	 */
	public ArrayList<Articulos> buscarByCodArtProductosPedidosDir (String sCodArt, String codSubAlm, CfgDoc00 config, String codAne, int numLoc, String fecIni, String fecFin) {
		
		StringBuilder query = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		SQLiteDatabase db = mDbHelper.getDb();
		query.append("Select Ar.xTipMon, Ar.CodArtAnt2, Ar.CodEmp, Ar.CodSubAlm, Ar.CodArt, Ar.DesArt, Ar.xTipUni, Ar.v01, Ar.Imp01, Ar.Imp02, Ar.TipDesAdq, Ar.StkTot, Ar.DetArt1, Ar.PreVtaInc as PrecioLista, Ar.PrecMe, Ar.PrecMn, Ar.CosRep");
		ArrayList<String> args = new ArrayList<String>();

		switch (config.getxTipDoc().trim().toUpperCase()) {
		case "OP":
			
			query.append(", IfNull(Tar.PreVta, Ar.PreVta) PreVta, IfNull(Tar.TotArt, Ar.PreVtaInc) PreVtaInc\n");
			query.append(", IfNull(Tar.PreVtaMe, Ar.PreVtaMe) PreVtaMe, IfNull(Tar.TotArt, Ar.PreVtaIncMe) PreVtaIncMe\n");
			joins.append("Left Join TarAneRes Tar On Tar.CodAne=? And Tar.NumLoc=" + numLoc + " "
					+ "And Tar.CodArt=Ar.CodArt And Tar.FecIni<=? And Tar.FecFin>=?\n");
			args.add(String.valueOf(codAne));
			args.add(String.valueOf(fecIni));
			args.add(String.valueOf(fecFin));
			break;

		default:
			query.append(", Ar.PreVta, Ar.PreVtaInc\n");
			break;
		}

		query.append("\n");
		query.append("From Articulo Ar\n");

		if (joins.length() > 0) {
			query.append(joins);
		}
		query.append("Where Ar.CodArt = '" + escapeSql(sCodArt) + "'");

		
		if (codSubAlm != null && !codSubAlm.isEmpty()) {
			query.append(" And Ar.CodSubAlm In (" + inPlaceholders(codSubAlm, "|", args) + ")");
		}
		
		Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));

		ArrayList<Articulos> lista = new ArrayList<Articulos>();

		while (cursor.moveToNext()) {
			Articulos item = objectFromCursor2(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}

	/**
	 * Same shape as searchDictionaryWords, including the stock filter, but matches CodArt exactly
	 * instead of a DesArt substring.
	 */
	public ArrayList<Articulos> searchInputReader(String sCodArt, String codSubAlm, CfgDoc00 config, String codAne, int numLoc, String fecIni, String fecFin) {
		StringBuilder query = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		SQLiteDatabase db = mDbHelper.getDb();
		ArrayList<String> args = new ArrayList<String>();
		
		query.append("Select Ar.CodEmp, Ar.CodSubAlm, Ar.CodArt, Ar.DesArt, Ar.xTipUni, Ar.v01, Ar.Imp01, Ar.Imp02, Ar.TipDesAdq, Ar.StkTot, Ar.DetArt1");
		
		switch (config.getxTipDoc().trim().toUpperCase()) {
		case "OP":
			query.append(", IfNull(Tar.PreVta, Ar.PreVta) PreVta, IfNull(Tar.TotArt, Ar.PreVtaInc) PreVtaInc\n");
			joins.append("Left Join TarAneRes Tar On Tar.CodAne=? And Tar.NumLoc=" + numLoc + " "
					+ "And Tar.CodArt=Ar.CodArt And Tar.FecIni<=? And Tar.FecFin>=?\n");
			args.add(String.valueOf(codAne));
			args.add(String.valueOf(fecIni));
			args.add(String.valueOf(fecFin));
			break;
			
		default:
			query.append(", Ar.PreVta, Ar.PreVtaInc\n");
			break;
		}
		
		query.append("\n");
		query.append("From Articulo Ar\n");
		
		if (joins.length() > 0) {
			query.append(joins);
		}
		
		query.append("Where Ar.codArt ='" + escapeSql(sCodArt) + "'");
		
		if (codSubAlm != null && !codSubAlm.isEmpty()) {
			query.append(" And Ar.CodSubAlm In (" + inPlaceholders(codSubAlm, "|", args) + ")");
		}
		
		if (config.getIng_Sal().equalsIgnoreCase("S") || (config.getIng_Sal2() != null && config.getIng_Sal2().equalsIgnoreCase("S"))) {
			query.append(" And Ar.StkTot>0");
		}
		
		
		Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
		
		ArrayList<Articulos> lista = new ArrayList<Articulos>();
		
		while (cursor.moveToNext()) {
			Articulos item = objectFromCursor(cursor);
			lista.add(item);
		}
		cursor.close();
		mDbHelper.close();
		return lista;
	}
	
	/**
	 * Returns the first row for the full CodEmp, CodSubAlm and CodArt key, or null when none
	 * matches.
	 */
	public Articulos getArtCodigo(String CodEmp, String CodSubAlm, String CodArt) {
		Articulos oOpcion = null;
		SQLiteDatabase db = mDbHelper.getDb();
		
		Cursor cursor = db.rawQuery("SELECT * FROM articulo " + "where CodEmp =? and CodSubAlm =? and CodArt = ?",
				new String[] { String.valueOf(CodEmp), String.valueOf(CodSubAlm), String.valueOf(CodArt) });
		
		if (cursor.moveToNext()) {
			oOpcion = objectFromCursor(cursor);
		}
		cursor.close();
		mDbHelper.close();
		return oOpcion;

	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if a query omits any of these columns,
	 * so the select lists of searchDictionaryWords and searchInputReader must change together with
	 * this mapper.
	 */
	private Articulos objectFromCursor(Cursor cursor) {
		Articulos item = new Articulos();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodSubAlm(cursor.getString(cursor.getColumnIndexOrThrow("CodSubAlm")));
		item.setCodArt(cursor.getString(cursor.getColumnIndexOrThrow("CodArt")));
		item.setDesArt(cursor.getString(cursor.getColumnIndexOrThrow("DesArt")));
		item.setxTipUni(cursor.getString(cursor.getColumnIndexOrThrow("xTipUni")));
		item.setV01(cursor.getString(cursor.getColumnIndexOrThrow("v01")));
		item.setImp01(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp01")));
		item.setImp02(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp02")));
		item.setTipDesAdq(cursor.getString(cursor.getColumnIndexOrThrow("TipDesAdq")));
		item.setPreVta(cursor.getDouble(cursor.getColumnIndexOrThrow("PreVta")));
		item.setPreVtaInc(cursor.getDouble(cursor.getColumnIndexOrThrow("PreVtaInc")));
		item.setStkTot(cursor.getDouble(cursor.getColumnIndexOrThrow("StkTot")));
		item.setDetArt1(cursor.getString(cursor.getColumnIndexOrThrow("DetArt1")));
		return item;
	}
	
	/**
	 * Adds CodArtAnt2, PrecMe, PrecMn, CosRep and xTipMon, which only the two Dir queries select;
	 * CosRep is read as text.
	 */
	private Articulos objectFromCursor2(Cursor cursor) {
		Articulos item = new Articulos();
		item.setCodEmp(cursor.getString(cursor.getColumnIndexOrThrow("CodEmp")));
		item.setCodSubAlm(cursor.getString(cursor.getColumnIndexOrThrow("CodSubAlm")));
		item.setCodArt(cursor.getString(cursor.getColumnIndexOrThrow("CodArt")));
		item.setCodArtAnt2(cursor.getString(cursor.getColumnIndexOrThrow("CodArtAnt2")));
		item.setDesArt(cursor.getString(cursor.getColumnIndexOrThrow("DesArt")));
		item.setxTipUni(cursor.getString(cursor.getColumnIndexOrThrow("xTipUni")));
		item.setV01(cursor.getString(cursor.getColumnIndexOrThrow("v01")));
		item.setImp01(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp01")));
		item.setImp02(cursor.getDouble(cursor.getColumnIndexOrThrow("Imp02")));
		item.setTipDesAdq(cursor.getString(cursor.getColumnIndexOrThrow("TipDesAdq")));
		
		item.setPrecMe(cursor.getDouble(cursor.getColumnIndexOrThrow("PrecMe")));
		item.setPrecMn(cursor.getDouble(cursor.getColumnIndexOrThrow("PrecMn")));
		
		item.setPreVta(cursor.getDouble(cursor.getColumnIndexOrThrow("PreVta")));
		item.setPreVtaInc(cursor.getDouble(cursor.getColumnIndexOrThrow("PreVtaInc")));
		
		item.setStkTot(cursor.getDouble(cursor.getColumnIndexOrThrow("StkTot")));
		item.setDetArt1(cursor.getString(cursor.getColumnIndexOrThrow("DetArt1")));
		item.setCosRep(cursor.getString(cursor.getColumnIndexOrThrow("CosRep")));
		item.setxTipMon(cursor.getString(cursor.getColumnIndexOrThrow("xTipMon")));
		
		return item;
	}

}
