/*
 * Converts an article's quantity between two units of measure, using the unit ranks in MaeTabDet
 * and the factor chain in EqvUndCon, read through the session database's shared helper.
 */
package com.dravoza.sidigeerp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoza.sidigeerp.util.Sesion;

public class EqvUndConDAO extends MultiDAO {

	private static EqvUndConDAO sInstance;
	public static EqvUndConDAO getInstance(Context context) {
		if(context != null){
			String DB = Sesion.getInstance(context).getDB();
			sInstance  = new EqvUndConDAO(context,DB);
		}
        return sInstance;
    }

	public EqvUndConDAO(Context context, String DB) {
		super(context, DB);
	}

	/**
	 * Returns the converted quantity. When no chain links the units it returns a sentinel, -1 for
	 * a non-negative Cantidad and 1 for a negative one. Units that are equal ignoring case return
	 * Cantidad unchanged without opening the database.
	 */
	public double getArtConvert(String CodEmp, String CodSubAlm,String CodArt,String UndCon01,String UndCon02,Double Cantidad){
		
		Double CntDev= 0.0;
		Double FndUnd=0.0;
		Double IniCon01=0.0;
		Double IniCon02=0.0;
		Double InvSig=0.0;
		Double Fac01=0.0;
		Double Fac02=0.0;
		
		Double OrdTra=0.0;
		Double Fc1Acu=0.0;
		Double Fc2Acu=0.0;
		
		if(!UndCon01.equalsIgnoreCase(UndCon02)){
			Fc1Acu=1.0;
			Fc2Acu=1.0;
			SQLiteDatabase db = mDbHelper.getDb();
			
			String s=UndCon01;
			String sTab = "  CodTab = 'XTIPUNI' and CodFil ='A' and CodIte=?";
			String query = "SELECT NumEntDe FROM MaeTabDet where "+sTab;
			Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(UndCon01)});
			// Reads the first row's NumEntDe as the unit's rank; with no row the rank stays 0.
			while (cursor.moveToFirst()) {
				IniCon01=(double) cursor.getInt(cursor.getColumnIndexOrThrow("NumEntDe"));
				break;
			}
			cursor.close();
			sTab = "  CodTab = 'XTIPUNI' and CodFil ='A' and CodIte=?";
			query = "SELECT NumEntDe FROM MaeTabDet where "+sTab;
			cursor = db.rawQuery(query,new String[]{String.valueOf(UndCon02)});
			while (cursor.moveToFirst()) {
				IniCon02=(double) cursor.getInt(cursor.getColumnIndexOrThrow("NumEntDe"));
				break;
			}
			cursor.close();
			
			// Always convert from the smaller unit; remember when the direction was inverted
			if(IniCon01<=IniCon02){
				InvSig=0.0;
			}else{
				// s becomes the lower-ranked original UndCon02 and the target becomes UndCon01, so
				// the walk always goes from lower to higher rank; UndCon01 is not read again.
				String UndTmp=UndCon01;
				s=UndCon02;
				UndCon02=UndTmp;
				InvSig=1.0;
			}
			
			StringBuilder sql=new StringBuilder();
			
			// Each row pairs two units the article has in ArtUndMed with their EqvUndCon factors,
			// oriented so UndCon01 is the lower-ranked unit and Fac01 its factor (FacDiv in the
			// stored orientation, else FacMul). Rows are ordered by that lower rank, so the walk
			// moves upward.
			sql.append("SELECT Distinct Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Euc.UndCon01 Else Euc.UndCon02 End UndCon01"+"\n");
			sql.append(", Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Euc.FacDiv Else Euc.FacMul End Fac01"+"\n");
			sql.append(", Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Euc.UndCon02 Else Euc.UndCon01 End UndCon02"+"\n");
			sql.append(", Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Euc.FacMul Else Euc.FacDiv End Fac02"+"\n");
			sql.append(", cast((Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Mtd1.NumEntDe Else Mtd2.NumEntDe End)as integer)  OrdTra"+"\n");
			sql.append("From ("+"\n");
			sql.append(" Select Aum1.xTipUni UndCon01, Aum2.xTipUni UndCon02"+"\n");
			sql.append("From ArtUndMed Aum1"+"\n");
			sql.append("Inner Join ArtUndMed Aum2 On Aum2.CodEmp=Aum1.CodEmp And Aum2.CodSubAlm=Aum1.CodSubAlm And Aum2.CodArt=Aum1.CodArt And Aum2.xTipUni!=Aum1.xTipUni"+"\n");
			sql.append("Where Aum1.CodEmp=? And Aum1.CodSubAlm=? And Aum1.CodArt=?"+"\n");
			sql.append(") TMP"+"\n");
			sql.append("Inner Join EqvUndCon Euc On Euc.UndCon01=Tmp.UndCon01 And Euc.UndCon02=Tmp.UndCon02"+"\n");
			sql.append("Inner Join MaeTabDet Mtd1 On Mtd1.CodIte=Euc.UndCon01 And Mtd1.CodTab='XTIPUNI' And Mtd1.CodFil='A'"+"\n");
			sql.append("Inner Join MaeTabDet Mtd2 On Mtd2.CodIte=Euc.UndCon02 And Mtd2.CodTab='XTIPUNI' And Mtd2.CodFil='A'"+"\n");
			sql.append("Order By cast((Case When Mtd1.NumEntDe<=Mtd2.NumEntDe Then Mtd1.NumEntDe Else Mtd2.NumEntDe End) as integer) Asc"+"\n");
			
			Cursor cursor2 = db.rawQuery(sql.toString(), new String[]{String.valueOf(CodEmp), String.valueOf(CodSubAlm), String.valueOf(CodArt)});
			// Walk the conversion chain from s towards UndCon02, accumulating the factors
			while (cursor2.moveToNext()) {
				Fac01=0.0;
				Fac02=0.0;
				OrdTra=0.0;

				String Und1 = cursor2.getString(cursor2.getColumnIndexOrThrow("UndCon01"));
				Fac01 = (double) cursor2.getInt(cursor2.getColumnIndexOrThrow("Fac01"));
				String Und2 = cursor2.getString(cursor2.getColumnIndexOrThrow("UndCon02"));
				Fac02 = (double) cursor2.getInt(cursor2.getColumnIndexOrThrow("Fac02"));
				OrdTra = (double) cursor2.getInt(cursor2.getColumnIndexOrThrow("OrdTra"));
				// Only a row starting at the current unit extends the chain; other rows are
				// skipped.
				if(Und1.equalsIgnoreCase(s)){
					Fc1Acu=Fc1Acu*Fac01;
					Fc2Acu=Fc2Acu*Fac02;
					s=Und2;
				} 
				if(s.equalsIgnoreCase(UndCon02)){
					FndUnd=1.0;
					break;	
				}
			}
			cursor2.close();
			mDbHelper.close();

		}else{
			FndUnd=1.0;
			Fc1Acu=1.0;
			Fc2Acu=1.0;
		}
		if(FndUnd==0.0){
			if(Cantidad>=0){
				CntDev=-1.0;
			}else{
				CntDev=1.0;
			}
		}else{
			// Take U1 ranked 1 and U2 ranked 2, with an EqvUndCon row U1 to U2 where FacDiv is 12
			// and FacMul is 1. Converting 24 from U1 to U2 gives Fc1Acu 12 and Fc2Acu 1, so
			// 24*1/12 = 2. Converting 2 from U2 to U1 sets InvSig, walks the same chain and gives
			// 2*12/1 = 24.
			if(InvSig==1.0){
				CntDev=Cantidad*Fc1Acu/Fc2Acu;
			}else{
				CntDev=Cantidad*Fc2Acu/Fc1Acu;
			}
		}

		return CntDev;
	}

}
