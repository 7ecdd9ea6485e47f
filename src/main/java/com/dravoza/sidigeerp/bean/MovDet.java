/*
 * Holds one detail line of a document: document and item identifiers, the article and
 * sub-warehouse codes, quantity, price, tax and discount percentages with their computed amounts,
 * reference code and number pairs, and several lists of related objects. Two routines fill the
 * money fields. computeItem parses text inputs into a new instance, applies the discount before
 * tax and rounds the total. calcularTotArt recomputes the first tax and the total in place from
 * the quantity, price and Imp001 already set. The copy constructor carries over the leading
 * identifying and pricing fields and shares two lists with its source; the rest is plain
 * accessors.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.bo.BOUndPre;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Serializable, so every object reachable from these fields, including list elements
 * and nested beans, must itself be serializable or serializing an instance throws
 * NotSerializableException.
 */
public class MovDet implements Serializable {
	
	private String CodDoc;
	private String NumDoc;
	private int NumIte;
	private int NumIte1;
	private String CodSubAlm;
	private String CodArt;
	
	/**
	 * CanTot and PreVta start null and calcularTotArt unboxes both, so they must be set before
	 * that call or it throws NullPointerException.
	 */
	private Double CanTot;
	private Double PreVta;
	/**
	 * Imp001 to Imp003 hold percentages, not amounts, and start at zero so calcularTotArt can run
	 * before any tax is set.
	 */
	private Double Imp001 = new Double(0);
	private Double Imp002 = new Double(0);
	private Double Imp003 = new Double(0);
	/**
	 * TotImp1 to TotImp3 hold computed tax amounts; TotImp3 is written by neither calculation
	 * routine here, only through its setter.
	 */
	private Double TotImp1;
	private Double TotImp2;
	private Double TotImp3;
	private Double TotArt;
	private String IngSal;
	private String CodDocRef1;
	private String NumDocRef1;
	private String DesArt;
	private String DesArt1;
	private String FecFin;
	private String CanRea;
	
	private String VarArt1;
	private String V01;
	private String VarArt2;	
	private String TipDoc_P;
	private String Num_P;
	private int NumIte_P;
	private String Num_P_Ref;
	private int NumIte_P_Ref;
	private String TipDoc_P_Ref;
	private String Ancho;
	private String Largo;
	private String Profundi;
	private String Peso;
	private String CanTot01;
	private String V05;
	/**
	 * PreVtaInc is a primitive and reads 0.0 until set, unlike the boxed price fields, which start
	 * null.
	 */
	private double PreVtaInc;
	private String NomSubArt01;
	private String NomSubArt02;
	private String TipOpeSav;
	private String canEst;
	private Double CanTotCon;
	private String xTipUni;
	private String xTipUniCon;
	private Double PreVtaCon;
	private BOUndPre undPre;
	private Double PreVtaIncUnd;
	private Double preVtaTar;
	/**
	 * dMontoIncDsc001 holds the line amount after the first discount and before tax, and
	 * dMontoDsc001 the discount amount itself; only computeItem fills them.
	 */
	private Double dMontoIncDsc001;
	private Double dMontoDsc001;
	private String  TipDesAdq;
	private String CodDocRef;
	private String CodDocRef2;
	private String CodDocRef3;
	private String CodDocRef4;
	private String NumDocRef;
	private String NumDocRef2;
	private String NumDocRef3;
	private String NumDocRef4;
	/**
	 * Dsc001 is the discount percentage that computeItem stores; Dsc002 to Dsc004 are only set
	 * through their setters and no calculation here reads them.
	 */
	private Double Dsc001;
	private Double Dsc002;
	private Double Dsc003;
	private Double Dsc004;
	private String SalArt;
	private String PreCos;
	private String AneRef;
	private String FecIng;
	private String HorIng;
	private String HorFin;
	private String ubiAlm;
	private String desUbiAlm;
	private String IdUbiDig;
	private String CodSubAlmDig;
	private Articulos artOrigen;
	/**
	 * The list fields start as empty lists rather than null, so callers can iterate or add to them
	 * right away unless a setter has stored null.
	 */
	private List<Propiedad> lstPropiedades = new ArrayList<Propiedad>();

    private MovDetPro movDetPro =null;
    private List<Articulos> lstAlternativosOriginal = new ArrayList<Articulos>();
	private List<Paquetes> lstPaquetesLibres = new ArrayList<Paquetes>();

	private List<Paquetes> lstPaqueteIngreso = new ArrayList<Paquetes>();
	private List<Paquetes> lstPaquetesF9 = new ArrayList<Paquetes>();

	private List<BeanContactos> lstDocAnexoConIte = new ArrayList<BeanContactos>();


	/**
	 * These cost-centre and help-text strings start as empty strings, so length checks on them do
	 * not throw before a setter runs, unlike most String fields here, which start null.
	 */
	private String xCenCos = "";



	private String CenCos = "";

    private String CenCos2 = "";
    private String NombreCenCos2 = "";

	/**
	 * isSel is public and is also read and written by isSel() and setSel, so both paths act on the
	 * same flag.
	 */
	public boolean isSel =false;
	private String textoAyuda = "";

	private String textoAyudaCenCos2 = "";

	private boolean leerDataWS = false;
	private boolean tienePaqueteTransferencia = false;


	private String itemPromocion = "";


	private List<DocRelPaq> lstDocRelPaq = new ArrayList<DocRelPaq>();
	private List<MovPaq> lstMovPaq = new ArrayList<MovPaq>();



	/**
	 * Copies only the fields from CodDoc through NumIte_P, plus lstDocRelPaq and lstMovPaq. Every
	 * other field keeps its initializer value (null, 0, false, an empty string or a new empty
	 * list), so Dsc001, the reference fields after NumDocRef1 and the amounts after discount are
	 * lost. The two lists are the same objects as in the source, so adding to either shows in
	 * both.
	 */
	public MovDet(MovDet copyObject){		
		this.CodDoc= copyObject.getCodDoc();
		this.NumDoc= copyObject.getNumDoc();
		this.NumIte= copyObject.getNumIte();
		this.NumIte1= copyObject.getNumIte1();
		this.CodSubAlm= copyObject.getCodSubAlm();
		this.CodArt= copyObject.getCodArt();
		this.CanTot= copyObject.getCanTot();
		this.PreVta= copyObject.getPreVta();
		this.Imp001 = copyObject.getImp001();
		this.Imp002 = copyObject.getImp002();
		this.Imp003 = copyObject.getImp003();
		this.TotImp1= copyObject.getTotImp1();
		this.TotImp2= copyObject.getTotImp2();
		this.TotImp3= copyObject.getTotImp3();
		this.TotArt= copyObject.getTotArt();
		this.IngSal= copyObject.getIngSal();
		this.CodDocRef1= copyObject.getCodDocRef1();
		this.NumDocRef1= copyObject.getNumDocRef1();
		this.DesArt= copyObject.getDesArt();
		this.DesArt1= copyObject.getDesArt1();
		this.FecFin= copyObject.getFecFin();
		this.VarArt1= copyObject.getVarArt1();
		this.V01= copyObject.getV01();
		this.VarArt2= copyObject.getVarArt2();
		this.TipDoc_P= copyObject.getTipDoc_P();
		this.Num_P= copyObject.getNum_P();
		this.NumIte_P= copyObject.getNumIte_P();
		this.lstDocRelPaq = copyObject.getLstDocRelPaq();
		this.lstMovPaq = copyObject.getLstMovPaq();

	}

	public MovDet() {
		super();
	}
    
	/**
	 * Needs CanTot and PreVta set, since both are unboxed for the product. Imp001 is read as a
	 * percent and kept as it is, while the tax amount goes to TotImp1, so a repeat call gives the
	 * same result. Worked example: quantity 2, price 50 and Imp001 of 18 leave Imp001 at 18
	 * and TotArt at 118. Only the first tax is used; Imp002, Imp003 and the discounts are not
	 * read.
	 */
	public void calcularTotArt(){
		Double cantidad = getCanTot();
		Double precio = getPreVta();
		Double subtot = precio * cantidad;
		Double imp = subtot * getImp001() / 100;
		setTotImp1(imp);
		setTotArt(subtot +  imp);
		
	}
	
	// Builds a detail line from the raw quantity, unit price, discount and tax percentages
	public static MovDet computeItem(String sCantidad, String sPunit, String sDscto01, String sImp , String sImp02) {
		Double sSubTotal = new Double(0.0);
		
		// Null or blank quantity, discount and first tax become "0" before parsing. sPunit is only
		// length-checked, and an empty one leaves the price at 0. Any text that is not a number
		// makes new Double throw NumberFormatException.
		if (BOUtil.null2blank(sCantidad).length()==0)		
			sCantidad="0";

		if (BOUtil.null2blank(sDscto01).length()==0)
			sDscto01="0";
		if (BOUtil.null2blank(sImp).length()==0)
			sImp="0";
		Double imp = new Double(sImp);

		
		DecimalFormat dfPventa = new DecimalFormat("#.###");
		DecimalFormat dfDscto = new DecimalFormat("#.####");
		DecimalFormat dfImpto = new DecimalFormat("#.####");		
		// Only dfTotal is applied below. It uses Locale.ROOT symbols so the formatted text always
		// has '.' as the decimal separator, which Double.parseDouble can read back. A
		// comma-decimal default locale would produce text that parseDouble rejects.
		DecimalFormat dfTotal = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
		
		dfPventa.setRoundingMode(RoundingMode.CEILING);
		dfDscto.setRoundingMode(RoundingMode.CEILING);
		dfImpto.setRoundingMode(RoundingMode.CEILING);
		
		// CEILING rounds up to the fourth decimal, so a raw total of 10.00001 formats as
		// "10.0001", while 62.5 stays "62.5".
		dfTotal.setRoundingMode(RoundingMode.CEILING);
		MovDet det  = new MovDet();
		Double precioUnitario = new Double("0");
		if (sPunit.length()>0)
			precioUnitario = new Double(sPunit);
		Double cantidad = new Double(sCantidad);		
		Double dscto01 = new Double(sDscto01);	

		// Worked example: quantity 4, price 25, discount 50 and tax 25 give base 100, discount 50,
		// taxable 50, first tax 12.5 and total 62.5.
		Double prevtaCantot = new Double(precioUnitario * cantidad);		
		Double mntDsc01 = prevtaCantot * (dscto01/100);

		Double totalDescuento =  mntDsc01;
		// Tax is taken on the amount after discount, so reordering these steps would tax the
		// undiscounted base and raise the total.
		Double antImp = prevtaCantot - totalDescuento ;
		Double imp01 = antImp* (imp /100);
		Double imp02 = 0.0000;
		// The second tax is optional. A blank or null sImp02 leaves it at 0, otherwise it is taken
		// on the same discounted base as the first.
		if (BOUtil.null2blank(sImp02).length()>0) {
			imp02 = antImp* (new Double(sImp02)/100);
		}
		
		Double totImp=   imp01 +  imp02;
		// Only the total is rounded. TotImp1, TotImp2 and the discount amounts keep full double
		// precision, so adding them up can differ from TotArt in the fourth decimal.
		Double totARt = Double.parseDouble(dfTotal.format(antImp + totImp));

		det.setPreVta(precioUnitario);
		det.setDsc001(dscto01);
		det.setCanTot(cantidad);
		det.setImp001(imp);
		det.setImp002(BOUtil.null2Double(sImp02));
		// Calling calcularTotArt on the returned line later recomputes TotImp1 and TotArt without
		// the discount or the second tax. The example above would become 4 × 25 = 100 plus 25 tax,
		// total 125.
		det.setTotImp1(imp01);
		det.setTotImp2(imp02 );
		det.setTotArt(totARt);
		det.setdMontoIncDsc001(antImp);
		det.setdMontoDsc001(totalDescuento);
		return det;

	}

	/**
	 * "%02d" pads to at least two digits: 5 gives "05", 12 gives "12" and 123 stays "123".
	 */
	public String getFormatNumIte() {
		return String.format("%02d", this.getNumIte());
	}

	/**
	 * Same two-digit padding as getFormatNumIte, applied to NumIte1.
	 */
	public String getFormatNumIte1() {
		return String.format("%02d", this.getNumIte1());
	}

	public Double getDsc001() {
		return Dsc001;
	}

	public void setDsc001(Double dsc001) {
		this.Dsc001 = dsc001;
	}

	public String getV01() {
		return V01;
	}

	public void setV01(String v01) {
		this.V01 = v01;
	}

	public String getVarArt1() {
		return VarArt1;
	}

	public String getVarArt2() {
		return VarArt2;
	}

	public void setVarArt1(String varArt1) {
		this.VarArt1 = varArt1;
	}

	public void setVarArt2(String varArt2) {
		this.VarArt2 = varArt2;
	}

	public String getCodDocRef1() {
		return CodDocRef1;
	}

	public void setCodDocRef1(String codDocRef1) {
		this.CodDocRef1 = codDocRef1;
	}

	public String getNumDocRef1() {
		return NumDocRef1;
	}

	public String getCanRea() {
		return CanRea;
	}

	public String getLargo() {
		return Largo;
	}

	public void setLargo(String largo) {
		this.Largo = largo;
	}

	public String getProfundi() {
		return Profundi;
	}

	public void setProfundi(String profundi) {
		this.Profundi = profundi;
	}

	public void setCanRea(String canRea) {
		this.CanRea = canRea;
	}

	public void setNumDocRef1(String numDocRef1) {
		this.NumDocRef1 = numDocRef1;
	}

	public String getDesArt() {
		return DesArt;
	}

	public String getDesArt1() {
		return DesArt1;
	}

	public String getAncho() {
		return Ancho;
	}

	public void setAncho(String ancho) {
		this.Ancho = ancho;
	}

	public void setDesArt(String DesArt) {
		this.DesArt = DesArt;
	}

	public void setDesArt1(String desArt1) {
		this.DesArt1 = desArt1;
	}

	public String getFecFin() {
		return FecFin;
	}

	public void setFecFin(String fecFin) {
		this.FecFin = fecFin;
	}

	public String getCanTot01() {
		return CanTot01;
	}

	public String getPeso() {
		return Peso;
	}

	public void setPeso(String peso) {
		this.Peso = peso;
	}

	public void setCanTot01(String canTot01) {
		this.CanTot01 = canTot01;
	}

	public String getCodDoc() {
		return CodDoc;
	}

	public void setCodDoc(String codDoc) {
		this.CodDoc = codDoc;
	}

	public String getNumDoc() {
		return NumDoc;
	}

	public void setNumDoc(String numDoc) {
		this.NumDoc = numDoc;
	}

	public int getNumIte() {
		return NumIte;
	}

	public void setNumIte(int numIte) {
		this.NumIte = numIte;
	}

	public int getNumIte1() {
		return NumIte1;
	}

	public void setNumIte1(int numIte1) {
		this.NumIte1 = numIte1;
	}

	public String getCodSubAlm() {
		return CodSubAlm;
	}

	public void setCodSubAlm(String codSubAlm) {
		this.CodSubAlm = codSubAlm;
	}

	public String getCodArt() {
		return CodArt;
	}

	public void setCodArt(String codArt) {
		this.CodArt = codArt;
	}

	public Double getCanTot() {
		return CanTot;
	}

	public void setCanTot(Double canTot) {
		this.CanTot = canTot;
	}

	public Double getPreVta() {
		return PreVta;
	}

	public void setPreVta(Double preVta) {
		this.PreVta = preVta;
	}

	public Double getImp001() {
		return Imp001;
	}

	/**
	 * Storing null here makes a later calcularTotArt throw when it unboxes Imp001.
	 */
	public void setImp001(Double imp001) {
		Imp001 = imp001;
	}

	public Double getImp002() {
		return Imp002;
	}

	public void setImp002(Double imp002) {
		Imp002 = imp002;
	}

	public Double getImp003() {
		return Imp003;
	}

	public void setImp003(Double imp003) {
		Imp003 = imp003;
	}

	public Double getTotImp1() {
		return TotImp1;
	}

	public void setTotImp1(Double totImp1) {
		this.TotImp1 = totImp1;
	}

	public Double getTotImp2() {
		return TotImp2;
	}

	public void setTotImp2(Double totImp2) {
		this.TotImp2 = totImp2;
	}

	public Double getTotImp3() {
		return TotImp3;
	}

	public void setTotImp3(Double totImp3) {
		this.TotImp3 = totImp3;
	}

	public Double getTotArt() {
		return TotArt;
	}

	public void setTotArt(Double totArt) {
		this.TotArt = totArt;
	}

	public String getIngSal() {
		return IngSal;
	}

	public void setIngSal(String ingSal) {
		this.IngSal = ingSal;
	}

	public String getTipDoc_P() {
		return TipDoc_P;
	}

	public void setTipDoc_P(String tipDoc_P) {
		this.TipDoc_P = tipDoc_P;
	}

	public String getNum_P() {
		return Num_P;
	}

	public void setNum_P(String num_P) {
		this.Num_P = num_P;
	}

	public int getNumIte_P() {
		return NumIte_P;
	}

	public void setNumIte_P(int numIte_P) {
		this.NumIte_P = numIte_P;
	}

	@Override
	public String toString() {
		return NumDoc; 
	}

	public String getTipDoc_P_Ref() {
		return TipDoc_P_Ref;
	}

	public void setTipDoc_P_Ref(String tipDoc_P_Ref) {
		this.TipDoc_P_Ref = tipDoc_P_Ref;
	}

	public String getNum_P_Ref() {
		return Num_P_Ref;
	}

	public void setNum_P_Ref(String num_P_Ref) {
		this.Num_P_Ref = num_P_Ref;
	}

	public int getNumIte_P_Ref() {
		return NumIte_P_Ref;
	}

	public void setNumIte_P_Ref(int numIte_P_Ref) {
		this.NumIte_P_Ref = numIte_P_Ref;
	}

	public double getPreVtaInc() {
		return PreVtaInc;
	}

	public void setPreVtaInc(double preVtaInc) {
		this.PreVtaInc = preVtaInc;
	}

	/**
	 * The list getters return the live list and the setters keep the reference they are given, so
	 * changes made by a caller are seen by this object.
	 */
	public List<DocRelPaq> getLstDocRelPaq() {
		return lstDocRelPaq;
	}

	public void setLstDocRelPaq(List<DocRelPaq> lstDocRelPaq) {
		this.lstDocRelPaq = lstDocRelPaq;
	}

	public List<MovPaq> getLstMovPaq() {
		return lstMovPaq;
	}

	public void setLstMovPaq(List<MovPaq> lstMovPaq) {
		this.lstMovPaq = lstMovPaq;
	}

	public String getNomSubArt01() {
		return NomSubArt01;
	}

	public void setNomSubArt01(String nomSubArt01) {
		this.NomSubArt01 = nomSubArt01;
	}

	public String getNomSubArt02() {
		return NomSubArt02;
	}

	public void setNomSubArt02(String nomSubArt02) {
		this.NomSubArt02 = nomSubArt02;
	}

	public String getTipOpeSav() {
		return TipOpeSav;
	}

	public void setTipOpeSav(String tipOpeSav) {
		this.TipOpeSav = tipOpeSav;
	}

	public String getV05() {
		return V05;
	}

	public void setV05(String v05) {
		this.V05 = v05;
	}

	public String getCanEst() {
		return canEst;
	}

	public void setCanEst(String canEst) {
		this.canEst = canEst;
	}

	public Articulos getArtOrigen() {
		return artOrigen;
	}

	public void setArtOrigen(Articulos artOrigen) {
		this.artOrigen = artOrigen;
	}

	public Double getCanTotCon() {
		return CanTotCon;
	}

	public void setCanTotCon(Double canTotCon) {
		this.CanTotCon = canTotCon;
	}

	public Double getPreVtaCon() {
		return PreVtaCon;
	}

	public void setPreVtaCon(Double preVtaCon) {
		this.PreVtaCon = preVtaCon;
	}

	public Double getPreVtaIncUnd() {
		return PreVtaIncUnd;
	}

	public void setPreVtaIncUnd(Double preVtaIncUnd) {
		this.PreVtaIncUnd = preVtaIncUnd;
	}

	public BOUndPre getUndPre() {
		return undPre;
	}

	public void setUndPre(BOUndPre undPre) {
		this.undPre = undPre;
	}

	public String getxTipUni() {
		return xTipUni;
	}

	public void setxTipUni(String xTipUni) {
		this.xTipUni = xTipUni;
	}

	public String getxTipUniCon() {
		return xTipUniCon;
	}

	public void setxTipUniCon(String xTipUniCon) {
		this.xTipUniCon = xTipUniCon;
	}

	public Double getPreVtaTar() {
		return preVtaTar;
	}

	public void setPreVtaTar(Double preVtaTar) {
		this.preVtaTar = preVtaTar;
	}

	public Double getdMontoIncDsc001() {
		return dMontoIncDsc001;
	}

	public void setdMontoIncDsc001(Double sMontoIncDsc001) {
		this.dMontoIncDsc001 = sMontoIncDsc001;
	}

	public Double getdMontoDsc001() {
		return dMontoDsc001;
	}

	public void setdMontoDsc001(Double dMontoDsc001) {
		this.dMontoDsc001 = dMontoDsc001;
	}

	public String getTipDesAdq() {
		return TipDesAdq;
	}

	public void setTipDesAdq(String tipDesAdq) {
		this.TipDesAdq = tipDesAdq;
	}

	public String getCodDocRef() {
		return CodDocRef;
	}

	public void setCodDocRef(String codDocRef) {
		this.CodDocRef = codDocRef;
	}

	public String getCodDocRef2() {
		return CodDocRef2;
	}

	public void setCodDocRef2(String codDocRef2) {
		this.CodDocRef2 = codDocRef2;
	}

	public String getCodDocRef3() {
		return CodDocRef3;
	}

	public void setCodDocRef3(String codDocRef3) {
		this.CodDocRef3 = codDocRef3;
	}

	public String getCodDocRef4() {
		return CodDocRef4;
	}

	public void setCodDocRef4(String codDocRef4) {
		this.CodDocRef4 = codDocRef4;
	}

	public String getNumDocRef() {
		return NumDocRef;
	}

	public void setNumDocRef(String numDocRef) {
		this.NumDocRef = numDocRef;
	}

	public String getNumDocRef2() {
		return NumDocRef2;
	}

	public void setNumDocRef2(String numDocRef2) {
		this.NumDocRef2 = numDocRef2;
	}

	public String getNumDocRef3() {
		return NumDocRef3;
	}

	public void setNumDocRef3(String numDocRef3) {
		this.NumDocRef3 = numDocRef3;
	}

	public String getNumDocRef4() {
		return NumDocRef4;
	}

	public void setNumDocRef4(String numDocRef4) {
		this.NumDocRef4 = numDocRef4;
	}

	public String getSalArt() {
		return SalArt;
	}

	public void setSalArt(String salArt) {
		this.SalArt = salArt;
	}

	public String getPreCos() {
		return PreCos;
	}

	public void setPreCos(String preCos) {
		this.PreCos = preCos;
	}

	public String getAneRef() {
		return AneRef;
	}

	public void setAneRef(String aneRef) {
		this.AneRef = aneRef;
	}

	public String getFecIng() {
		return FecIng;
	}

	public void setFecIng(String fecIng) {
		this.FecIng = fecIng;
	}

	public String getHorIng() {
		return HorIng;
	}

	public void setHorIng(String horIng) {
		this.HorIng = horIng;
	}

	public String getHorFin() {
		return HorFin;
	}

	public void setHorFin(String horFin) {
		this.HorFin = horFin;
	}

	public List<Paquetes> getLstPaqueteIngreso() {
		return lstPaqueteIngreso;
	}

	public void setLstPaqueteIngreso(List<Paquetes> lstPaqueteIngreso) {
		this.lstPaqueteIngreso = lstPaqueteIngreso;
	}

	public String getUbiAlm() {
		return ubiAlm;
	}

	public void setUbiAlm(String ubiAlm) {
		this.ubiAlm = ubiAlm;
	}

	public String getDesUbiAlm() {
		return desUbiAlm;
	}

	public void setDesUbiAlm(String desUbiAlm) {
		this.desUbiAlm = desUbiAlm;
	}

	public List<Paquetes> getLstPaquetesF9() {
		return lstPaquetesF9;
	}

	public void setLstPaquetesF9(List<Paquetes> lstPaquetesF9) {
		this.lstPaquetesF9 = lstPaquetesF9;
	}

	public List<BeanContactos> getLstDocAnexoConIte() {
		return lstDocAnexoConIte;
	}

	public void setLstDocAnexoConIte(List<BeanContactos> lstDocAnexoConIte) {
		this.lstDocAnexoConIte = lstDocAnexoConIte;
	}

	public String getxCenCos() {
		return xCenCos;
	}

	public void setxCenCos(String xCenCos) {
		this.xCenCos = xCenCos;
	}

	public String getCenCos() {
		return CenCos;
	}

	public void setCenCos(String cenCos) {
		CenCos = cenCos;
	}

	public String getCenCos2() {
		return CenCos2;
	}

	public void setCenCos2(String cenCos2) {
		CenCos2 = cenCos2;
	}

	public List<Articulos> getLstAlternativosOriginal() {
		return lstAlternativosOriginal;
	}

	public void setLstAlternativosOriginal(List<Articulos> lstAlternativosOriginal) {
		this.lstAlternativosOriginal = lstAlternativosOriginal;
	}

	public List<Paquetes> getLstPaquetesLibres() {
		return lstPaquetesLibres;
	}

	public void setLstPaquetesLibres(List<Paquetes> lstPaquetesLibres) {
		this.lstPaquetesLibres = lstPaquetesLibres;
	}

	/**
	 * Reads the same public isSel field that callers may also access directly.
	 */
	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean sel) {
		isSel = sel;
	}

	public String getTextoAyuda() {
		return textoAyuda;
	}

	public void setTextoAyuda(String textoAyuda) {
		this.textoAyuda = textoAyuda;
	}

	public String getTextoAyudaCenCos2() {
		return textoAyudaCenCos2;
	}

	public void setTextoAyudaCenCos2(String textoAyudaCenCos2) {
		this.textoAyudaCenCos2 = textoAyudaCenCos2;
	}

	public String getNombreCenCos2() {
		return NombreCenCos2;
	}

	public void setNombreCenCos2(String nombreCenCos2) {
		NombreCenCos2 = nombreCenCos2;
	}

	public boolean isLeerDataWS() {
		return leerDataWS;
	}

	public void setLeerDataWS(boolean leerDataWS) {
		this.leerDataWS = leerDataWS;
	}

	public String getItemPromocion() {
		return itemPromocion;
	}

	public void setItemPromocion(String itemPromocion) {
		this.itemPromocion = itemPromocion;
	}

	public boolean isTienePaqueteTransferencia() {
		return tienePaqueteTransferencia;
	}

	public void setTienePaqueteTransferencia(boolean tienePaqueteTransferencia) {
		this.tienePaqueteTransferencia = tienePaqueteTransferencia;
	}

	public String getIdUbiDig() {
		return IdUbiDig;
	}

	public void setIdUbiDig(String idUbiDig) {
		IdUbiDig = idUbiDig;
	}

	public String getCodSubAlmDig() {
		return CodSubAlmDig;
	}

	public void setCodSubAlmDig(String codSubAlmDig) {
		CodSubAlmDig = codSubAlmDig;
	}
	
	public List<Propiedad> getLstPropiedades() {
		return lstPropiedades;
	}

	public void setLstPropiedades(List<Propiedad> lstPropiedades) {
		this.lstPropiedades = lstPropiedades;
	}

	/**
	 * movDetPro starts null, unlike the list fields, so callers must check it before use.
	 */
	public MovDetPro getMovDetPro() {
		return movDetPro;
	}

	public void setMovDetPro(MovDetPro movDetPro) {
		this.movDetPro = movDetPro;
	}

	/**
	 * Like Dsc002, Dsc003 and Dsc004 are not filled by computeItem and do not affect TotArt in
	 * either calculation.
	 */
	public Double getDsc002() {
		return Dsc002;
	}

	public void setDsc002(Double dsc002) {
		Dsc002 = dsc002;
	}

	public Double getDsc003() {
		return Dsc003;
	}

	public void setDsc003(Double dsc003) {
		Dsc003 = dsc003;
	}

	public Double getDsc004() {
		return Dsc004;
	}

	public void setDsc004(Double dsc004) {
		Dsc004 = dsc004;
	}
   
}
