/*
 * Builds report figures for sales, collections and expenses from MovCab, MovDet, Pagos and
 * CfgDoc00 over a date range. Each query keeps dates with FecDoc or FecPag >= fecIni and < fecFin,
 * so fecFin itself is excluded and both are compared in whatever form those columns store. The
 * public methods bind the dates, run text from one of the private sql builders, and pass the
 * cursor to obtLista, obtLisCmpIngresos or obtLisCmpGastos, which turn rows into RptIngGas beans
 * and close the cursor.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;

import com.dravoza.sidigeerp.bean.RptIngGas;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;

public class RptIngGasDAO extends MultiDAO {
	
	private static RptIngGasDAO sInstance = null;

	public static RptIngGasDAO getInstance(Context context) {		
		if(context != null) {
			String DB = Sesion.getInstance(context).getDB();
			sInstance = new RptIngGasDAO(context, DB);
		}
		return sInstance;
	}

	/** Constructor */
	public RptIngGasDAO(Context context, String DB) {
		super(context, DB);		
	}

	/**
	 * Reads the five amount columns of a totals row; sums over no rows come back NULL,
	 * parseDouble(null) throws NullPointerException, and obtLista catches it and returns an empty
	 * list.
	 */
	private RptIngGas Obtener(Cursor c) {
		RptIngGas ent = new RptIngGas();
		// Totals queries have no description or count column, so these are set to blank and 0.
		ent.setDesIte("");
		ent.setNumReg(0);
		ent.setMonTot( Double.parseDouble( c.getString(c.getColumnIndexOrThrow("MonTot")) ));
		ent.setMonEfe( Double.parseDouble( c.getString(c.getColumnIndexOrThrow("MonEfe")) ));
		ent.setMonCre( Double.parseDouble( c.getString(c.getColumnIndexOrThrow("MonCre")) ));
		ent.setMonChq( Double.parseDouble( c.getString(c.getColumnIndexOrThrow("MonChq")) ));
		ent.setMonVou( Double.parseDouble( c.getString(c.getColumnIndexOrThrow("MonVou")) ));

		return ent;
	}

	private ArrayList<RptIngGas> obtLisCmpIngresos(Cursor c) {
		ArrayList<RptIngGas> lista = new ArrayList<RptIngGas>();
		try{
			while(c.moveToNext()){
				RptIngGas ent = new RptIngGas();
				ent.setDesIte( c.getString( c.getColumnIndexOrThrow("DesIte") ) );
				ent.setNumReg( Integer.parseInt( c.getString( c.getColumnIndexOrThrow("NumReg") ) ) );
				// MonEmi from sqlCmpIngresos is stored as the bean's MonTot.
				ent.setMonTot( Double.parseDouble( c.getString( c.getColumnIndexOrThrow("MonEmi") ) ) );
				ent.setMonEfe( Double.parseDouble( c.getString( c.getColumnIndexOrThrow("MonEfe") ) ) );
				lista.add(ent);
			}
			c.close();
		}catch(Exception ex){
			System.out.println("Error Clase RptIngGasDao : "+ex.getMessage());
			c.close();
		}
		return lista;
	}

	private ArrayList<RptIngGas> obtLista(Cursor c) {
		ArrayList<RptIngGas> lista = new ArrayList<RptIngGas>();
		try{
			while(c.moveToNext()){
				RptIngGas ent = Obtener(c);
				lista.add(ent);
			}
			c.close();
		}catch(Exception ex){
			System.out.println("Error Clase RptIngGasDao : "+ex.getMessage());
			c.close();
		}
		return lista;
	}

	public ArrayList<RptIngGas> TotVentas(String fecIni, String fecFin){
		String sql = sqlTotVentas();
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLista(c);
	}

	public ArrayList<RptIngGas> TotCobros(String fecIni, String fecFin){
		String sql = sqlTotCobros();
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLista(c);
	}

	public ArrayList<RptIngGas> TotGastos(String fecIni, String fecFin){
		String sql = sqlTotGastos();
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLista(c);
	}

	public ArrayList<RptIngGas> TotRuta(String fecIni, String fecFin) {
		// Signs each branch by Tipo: collections (1) count positive and expenses (2) negative, so
		// collections of 500 and expenses of 120 give MonTot 380. A branch with no matching rows
		// still yields one row of NULL sums, which the outer Sum skips.
		String sql = " Select Sum(t.MonTot * case when t.Tipo=2 then -1 Else 1 End) MonTot, "
			+" Sum(t.MonEfe * case when t.Tipo=2 then -1 Else 1 End) MonEfe, "
			+" Sum(t.MonCre * case when t.Tipo=2 then -1 Else 1 End) MonCre, "
			+" Sum(t.MonChq * case when t.Tipo=2 then -1 Else 1 End) MonChq, "
			+" Sum(t.MonVou * case when t.Tipo=2 then -1 Else 1 End) MonVou"
			+"\nFrom (\n"+sqlTotCobros()
			+"\nunion all\n"+sqlTotGastos()
			+"\n ) t";
		
		// Un par de fechas para cada subconsulta
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] {
				String.valueOf(fecIni), String.valueOf(fecFin), String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLista(c);		
	}
	
	public ArrayList<RptIngGas> ListaCmpIngresos(String fecIni, String fecFin) {
		String sql = sqlCmpIngresos();
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLisCmpIngresos(c);
	}

	public ArrayList<RptIngGas> TotCmpIngresos(String fecIni, String fecFin) {
		// Folds the per-description rows of sqlCmpIngresos into one total row with a blank DesIte;
		// the inner query appears once, so two dates are bound.
		String sql = "Select '' DesIte, Sum(NumReg) NumReg, Sum(MonEmi) MonEmi, Sum(MonEfe) MonEfe,Sum(MonCob) MonCob"
				+ "\nFrom (\n" + sqlCmpIngresos() + "\n) tmp";

		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLisCmpIngresos(c);
	}

	private ArrayList<RptIngGas> obtLisCmpGastos(Cursor c) {
		ArrayList<RptIngGas> lista = new ArrayList<RptIngGas>();
		try{
			while(c.moveToNext()){
				RptIngGas ent = new RptIngGas();
				ent.setDesIte( c.getString( c.getColumnIndexOrThrow("DesIte") ) );
				// Only DesIte and MonTot are read; the NULL sum of an empty TotCmpGastos ends
				// mapping through the catch with an empty list.
				ent.setMonTot( Double.parseDouble( c.getString( c.getColumnIndexOrThrow("MonTot") ) ) );
				lista.add(ent);
			}
			c.close();
		}catch(Exception ex){
			System.out.println("Error Clase RptIngGasDao : "+ex.getMessage());
			c.close();
		}
		return lista;
	}

	public ArrayList<RptIngGas> ListaCmpGastos(String fecIni, String fecFin) {
		String sql = sqlCmpGastos();
		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLisCmpGastos(c);
	}

	public ArrayList<RptIngGas> TotCmpGastos(String fecIni, String fecFin) {
		// Same single total row for the expense breakdown, with a blank DesIte.
		String sql = "Select '' DesIte,Sum(MonTot) MonTot"
			+ "\nFrom (\n" + sqlCmpGastos() + "\n) tmp";

		Cursor c = mDbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(fecIni), String.valueOf(fecFin) });
		mDbHelper.close();
		return obtLisCmpGastos(c);		
	}
	
	// Las consultas reciben como parámetros la fecha inicial y la fecha final
	private String sqlTotVentas() {
		// Only OP documents count, and those with xEstDoc 'A' are left out; IfNull keeps documents
		// with no status. LIKE without a wildcard acts as SQLite's case-insensitive equality for
		// ASCII, while 'CH%' matches any condition starting with CH. MonVou is fixed at 0.
		String sql = "Select  Sum(mc.TotDoc) MonTot,  Sum(case when mc.xConPag like 'EFEC' then mc.TotDoc Else 0 End) MonEfe"
					+"\n , Sum(case when mc.xConPag like 'CRED' then mc.TotDoc Else 0 End) MonCre, Sum(case when mc.xConPag like 'CH%' then mc.TotDoc Else 0 End) MonChq, 0 MonVou"
					+"\n from MovCab mc "
					+"\n inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc"
					+"\n Where cfg.xTipDoc in ('OP') and mc.FecDoc >= ? and mc.FecDoc < ? And IfNull(Mc.xEstDoc,'')!='A' ";
		return sql;
	}

	private String sqlTotCobros() {
		// Tipo 1 tags these rows for TotRuta. Active payments (FlkAct=1) of FC and BV documents
		// are split by xForPag into EFE, CHE and DEP, with MonCre fixed at 0, so MonTot also holds
		// payments of any other form.
		String sql = " Select 1 Tipo,Sum(pag.Monto) MonTot,  Sum(case when pag.xForPag ='EFE' then pag.Monto Else 0 End) MonEfe"
					+"\n ,0 MonCre,  Sum(case when pag.xForPag ='CHE' then pag.Monto Else 0 End) MonChq,  Sum(case when pag.xForPag ='DEP' then pag.Monto Else 0 End) MonVou"
					+"\n from Pagos pag "
					+"\n inner join CfgDoc00 cfg on cfg.CodDoc = pag.CodDoc"
					+"\n Where cfg.xTipDoc in ('FC','BV') and pag.FecPag >= ? and pag.FecPag < ? And Pag.FlkAct=1 ";
		return sql;
	}

	private String sqlTotGastos() {
		// Tipo 2 tags these rows for TotRuta. Only GVA detail lines count; a line with NULL IngSal
		// is dropped too, since NULL != 'N' is not true in SQL.
		String sql = " Select 2 Tipo,Sum(md.TotArt) MonTot, Sum(case when mc.xConPag ='EFEC' then md.TotArt Else 0 End) MonEfe"
					+"\n , Sum(case when mc.xConPag ='CRED' then md.TotArt Else 0 End) MonCre,  Sum(case when mc.xConPag Like 'CH%' then md.TotArt Else 0 End) MonChq"
					+"\n , 0 MonVou"
					+"\n from MovDet md"
					+"\n inner join MovCab mc on mc.CodDoc= md.CodDoc and mc.NumDoc = md.NumDoc  And IfNull(Mc.xEstDoc,'')!='A' "
					+"\n inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc"
					+"\n Where cfg.xTipDoc = 'GVA' and md.IngSal !='N' and mc.FecDoc >= ? and mc.FecDoc < ? ";
		return sql;
	}

	/**
	 * Sorts FC, BV and OP documents into three descriptions: FC, or OP numbered from F, becomes
	 * 'Facturas Emitidas'; BV, or OP numbered from B, 'Boletas Emitidas'; the rest 'Otros'. MonEmi
	 * and MonEfe come only from OP documents, MonEfe taking the whole TotDoc when any active
	 * payment was EFE, CHE or DEP, so an OP of 100 paid 60 in EFE and 40 otherwise adds 100.
	 * MonCob sums payments of FC and BV documents.
	 */
	private String sqlCmpIngresos() {
		// The payments of each document are summed before the left join, so MonEmi and NumReg
		// count each document once, whether it has no payment, one or several.
		String sql = "Select tmp.DesIte DesIte, count(*) NumReg, sum(MonEmi) MonEmi, sum(MonEfe) MonEfe, sum(MonCob) MonCob"
					+"\nfrom ("
					+"\nSelect case when cfg.xTipDoc like 'FC' or (cfg.xTipDoc like 'OP' and mc.NumDoc Like 'F%' ) then 'Facturas Emitidas' "
					+"\n when cfg.xTipDoc like 'BV' or (cfg.xTipDoc like 'OP' and mc.NumDoc Like 'B%' ) then 'Boletas Emitidas' else 'Otros' end DesIte"
					+"\n, case when cfg.xTipDoc like 'OP' then mc.TotDoc Else 0 End  MonEmi, case when cfg.xTipDoc like 'OP' and pag.EsEfe=1 then mc.TotDoc Else 0 End MonEfe"
					+"\n,case when cfg.xTipDoc in ('FC','BV') then pag.Monto else 0 End MonCob"
					+"\nfrom MovCab mc "
					+"\ninner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc"
					+"\nleft join (Select CodDoc, NumDoc, Sum(Monto) Monto, Max(case when xForPag in('EFE','CHE','DEP') then 1 Else 0 End) EsEfe"
					+"\n from Pagos Where FlkAct=1 group by CodDoc, NumDoc) pag on pag.CodDoc=mc.CodDoc and pag.NumDoc=mc.NumDoc "
					+"\nWhere cfg.xTipDoc in ('FC','BV','OP') and mc.FecDoc >= ? and mc.FecDoc < ? And IfNull(Mc.xEstDoc,'')!='A' "
					+"\n) tmp"
					+"\ngroup by tmp.DesIte order by tmp.Desite";
		return sql;
	}

	/**
	 * Groups expense lines by article description; the left join keeps lines with no matching
	 * Articulo under a NULL DesIte, and distinct articles sharing a description fall into one row.
	 */
	private String sqlCmpGastos() {
		String sql = "Select ar.DesArt DesIte, Sum(md.TotArt) MonTot"
					+"\n from MovDet md"
					+"\n inner join MovCab mc on mc.CodDoc= md.CodDoc and mc.NumDoc = md.NumDoc  And IfNull(Mc.xEstDoc,'')!='A' "
					+"\n inner join CfgDoc00 cfg on cfg.CodDoc = mc.CodDoc"
					+"\n left join Articulo ar on ar.CodSubAlm =md.CodSubAlm and ar.CodArt=md.CodArt"
					+"\n Where cfg.xTipDoc = 'GVA' and md.IngSal !='N' and mc.FecDoc >= ? and mc.FecDoc < ? "
					+"\n group by ar.DesArt order by ar.DesArt";
		return sql;
	}
}
