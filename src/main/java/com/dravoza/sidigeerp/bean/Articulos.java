/*
 * Holds one Articulos record as a serializable bean. It carries identifying codes, StkTot and
 * related quantities, MN and ME price fields, the Imp01 to Imp03 rates, account and cost-center
 * codes, forty CodSub/NomSubArt pairs, and nested lists of related objects; most members are plain
 * accessor pairs. Instances come from the constructors or from getInstance, which walks the
 * "tabdoc" array of a JSONObject and passes each element to getArticulo, which copies keys into
 * setters. UtiPreCos_PreVta recomputes PrecMn, PrecMe and PreVtaInc from CosRep, BOUtil.TipVta and
 * Imp01, so CosRep, xTipMon, v01 and Imp01 must be set before it is called. Lookup helpers map a
 * numbered key to one of the numbered fields, and compareTo orders instances by orden.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparable lets a List of these be sorted with Collections.sort or List.sort using the orden
 * field. Serializable means every non-transient field takes part in Java serialization, nested
 * lists included, so the objects placed in those lists must also be serializable at runtime or
 * writing the object fails.
 */
public class Articulos implements Serializable, Comparable<Articulos>{

    /**
     * CodEmp, CodSubAlm and CodArt are the three values the shortest constructor takes.
     * getArticulo reads CodSubAlm and CodArt from JSON but reads no CodEmp key, so a parsed
     * instance keeps CodEmp null until setCodEmp is called.
     */
    private String CodEmp;
    private String CodSubAlm;
    private String CodArt;
    /**
     * StkTot is a boxed Double. The no-argument constructor leaves it null, while the
     * three-argument constructor sets it to 0.00. getIntStkTot unboxes it, so it must be non-null
     * before that call.
     */
    private Double StkTot;
    private String DesArt;
    private String xTipUni;
    /**
     * UtiPreCos_PreVta compares v01 with "G" without regard to case. The result decides whether
     * Imp01 is added on top of the price written into PreVtaInc. getArticulo fills this field from
     * the JSON key "V01", spelled with a capital V.
     */
    private String v01;
    /**
     * UtiPreCos_PreVta reads Imp01 as a percentage through Imp01 / 100 + 1, so a value of 18
     * becomes a factor of 1.18. It is unboxed only on the "G" path, where it must be non-null.
     */
    private Double Imp01;
    /**
     * Imp02 starts at 0.00. Both the long constructor and setImp02 replace it with whatever value
     * they receive, null included.
     */
    private Double Imp02=0.00;
    private String TipDesAdq;
    private Double PreVta;
    private Double PreVtaInc;

    private String DetArt1;
    private String Dsc01;
    private String ValStk;
    private String xSubArt01;
    private String xSubArt02;
    private String xSubArt03;
    private String xSubArt04;
    private String xSubArt05;
    /**
     * UtiPreCos_PreVta overwrites PrecMe and PrecMn whenever one of its three currency cases
     * matches. It replaces any values loaded from JSON under the same keys.
     */
    private Double PrecMe;
    private Double PrecMn;
    private Double PreVtaMe;
    private Double PreVtaIncMe;
    private String xSubArt06;
    private String xSubArt07;
    private String xSubArt08;
    private String xSubArt09;
    private String xSubArt10;
    /**
     * The s-prefixed sNomSubArt01 to sNomSubArt10 are fields separate from NomSubArt01 to
     * NomSubArt40. getArticulo does not fill them, and getNomSubById, GetNomSubArt and GetCodSub
     * do not read them. Neither do they read xSubArt01 to xSubArt10.
     */
    private String sNomSubArt10;
    private String sNomSubArt09;
    private String sNomSubArt08;
    private String sNomSubArt07;
    private String sNomSubArt06;
    private String sNomSubArt05;
    private String sNomSubArt04;
    private String sNomSubArt03;
    private String sNomSubArt02;
    private String sNomSubArt01;
    /**
     * sCanTot and sTotImp001 are kept as Strings. No method in this class parses or formats them.
     */
    private String sCanTot;
    private String sTotImp001;

    /**
     * precioVista is written by UtiPreCos_PreVta only in the case where the article and the
     * document are both MN. It is built by string concatenation of the Double PrecMn, so a cost of
     * 100 gives "100.0".
     */
    private String precioVista;
    private String monedaVista;
    /**
     * xTipMon starts as an empty string so the equalsIgnoreCase calls in UtiPreCos_PreVta work on
     * a fresh object. If null is passed to setxTipMon, those calls throw a NullPointerException.
     */
    private String xTipMon = "";

    /**
     * CosRep is a String. UtiPreCos_PreVta turns it into a number with BOUtil.null2Double at each
     * use, and getArticulo reads it as a String to match this field's type.
     */
    private String CosRep;
    /**
     * lstRec, lstPaq, lstPromo and lstTarif have no initializer and stay null until a setter
     * assigns them. lstArticulosAlt and lstAgregarMovDet are different: they start as empty
     * ArrayLists.
     */
    private List<Articulos> lstRec;
    private List<Paquetes> lstPaq;
    private String CodRec;
    private List<PromoArticulo> lstPromo;
    private List<TarifarioArticulo> lstTarif;
    private String PreCos;
    private String CodOpe;
    private String DesOpe;
    private String TieEstMin;
    private String TieEstMinOpe;
    private String TieMueMin;
    private String CodMaq;
    private String TipMaq;
    /**
     * PreVtaMin and PreCosMin are Strings, unlike the Double PreMin and PreMinCst. No method here
     * converts between the two groups.
     */
    private String PreVtaMin;
    private String PreCosMin;

    private String CanPaq;

    private String FecIni;
    private String FecFin;
    private String CodSec;
    private String NomSec;
    private String Multi;
    private String NomSubArt01;
    private String NomSubArt02;
    private String NomSubArt03;
    private String NomSubArt04;
    private String NomSubArt05;

    /**
     * These booleans default to false. getArticulo sets FlaValUbi, FlaValSer, FlaValLot, MosWeb,
     * FlkAct and FlkRec from JSON.
     */
    private boolean FlaValUbi;
    private String TipGesAlm;
    private String xTipAlm;
    private String xTipArt;

    private String DetArt;
    private String Descripcion;
    private Double PrecioInc;
    private Double Precio;

    private String xEstArt;
    private String xEstArt_Des;
    private String CodMod;
    private boolean MosWeb;
    private boolean FlkAct;

    private String xTipUni_Des;
    private String Uni;

    /**
     * getArticulo fills the CanSep, CanSepStk, CanSepxLle, StkSep and StkSep1 Doubles from keys
     * with the same names. No method in the class combines them with StkTot.
     */
    private Double CanSep;
    private Double CanSepStk;
    private Double CanSepxLle;
    private Double StkSep;
    private Double StkSep1;

    private Double Pre_Costo;
    private String CenCos;
    private String CtaCom;
    private String CtaVen;
    private String CtaAux1;
    private String CtaAux2;
    private String CtaAux3;
    private String CtaAux4;

    private String NomSubArt;
    private String CenCos1;
    private String CodArtAnt1;
    private String CodArtAnt2;

    /**
     * StkTotAlm01 and StkTotAlm02 are filled by getArticulo from their own JSON keys and are
     * independent of StkTot.
     */
    private Double StkTotAlm01;
    private Double StkTotAlm02;
    private boolean FlkRec;

    private String xTipMon_Des;
    private Double PrecMe2;
    private Double PrecMn2;
    private Double PreVtaPub;
    /**
     * Fac001 to Fac003 are boxed Doubles read from JSON. The primitive Fac01 declared further down
     * is a separate field with its own accessors.
     */
    private Double Fac001;
    private Double Fac002;
    private Double Fac003;
    private Double CosRep1;

    private boolean FlaValSer;
    private boolean FlaValLot;

    private Double StkMax;
    private Double StkMin;
    private Double caninv;
    private String fecinv;
    private String CodSub01;
    private String CodSub02;
    private String CodSub03;
    private String CodSub04;
    private String CodSub05;
    private String CodSub06;
    private String NomSubArt06;
    private String CodSub07;
    private String NomSubArt07;
    private String CodSub08;
    private String NomSubArt08;
    private String CodSub09;
    private String NomSubArt09;
    private String CodSub10;
    private String NomSubArt10;

    private String CodSub11;
    private String NomSubArt11;
    private String CodSub12;
    private String CodSub13;
    private String CodSub14;
    private String CodSub15;
    private String CodSub16;
    private String CodSub17;
    private String CodSub18;
    private String CodSub19;
    private String CodSub20;
    private String CodSub21;
    private String CodSub22;
    private String CodSub23;
    private String CodSub24;
    private String CodSub25;
    private String CodSub26;
    private String CodSub27;
    private String CodSub28;
    private String CodSub29;
    private String CodSub30;
    private String CodSub31;
    private String CodSub32;
    private String CodSub33;
    private String CodSub34;
    private String CodSub35;
    private String CodSub36;
    private String CodSub37;
    private String CodSub38;
    private String CodSub39;
    private String CodSub40;

    private String NomSubArt12;
    private String NomSubArt13;
    private String NomSubArt14;
    private String NomSubArt15;
    private String NomSubArt16;
    private String NomSubArt17;
    private String NomSubArt18;
    private String NomSubArt19;
    private String NomSubArt20;
    private String NomSubArt21;
    private String NomSubArt22;
    private String NomSubArt23;
    private String NomSubArt24;
    private String NomSubArt25;
    private String NomSubArt26;
    private String NomSubArt27;
    private String NomSubArt28;
    private String NomSubArt29;
    private String NomSubArt30;
    private String NomSubArt31;
    private String NomSubArt32;
    private String NomSubArt33;
    private String NomSubArt34;
    private String NomSubArt35;
    private String NomSubArt36;
    private String NomSubArt37;
    private String NomSubArt38;
    private String NomSubArt39;
    private String NomSubArt40;

    private String V01_Des;
    private String TipDesAdq_Des;
    private String Imp01_Des;
    private String Imp02_Des;
    private String Imp03_Des;
    private Double Imp03;
    /**
     * Secuencia is an Integer loaded from JSON. compareTo sorts by the int orden, not by
     * Secuencia.
     */
    private Integer Secuencia;
    private Double PreMin;
    private Double CanProIte;
    private String Sdg_TipTar;
    private Double PreMinCst;
    private String xTipUniRec;
    private String vCab01;
    private Double StkDis;
    private Double Longitud;

    private String CenCos2;
    private String CenCos2Des;
    private String CenCosDes;

    private String CtaComDes;
    private String CtaVenDes;
    private String CtaVen02Des;
    private String CtaAux1Des;
    private String CtaAux2Des;
    private String CtaAux3Des;
    private String CtaAux4Des;
    private String CtaAux5Des;

    private String tamLot;
    private String idUbi;
    private String desUbi;
    /**
     * tarifarioArticulo holds a single TarifarioArticulo, while lstTarif holds a list of them. The
     * two are set through separate setters and are not linked inside this class.
     */
    private TarifarioArticulo tarifarioArticulo;
    private List<Paquetes> lstF9Temporal;

    private String CtaVen02;
    private String CtaAux5;
    private String DesArt1;
    /**
     * largo, ancho, profundi and peso start at 0.00, and getArticulo does not read them. Parsed
     * instances therefore report 0.00 until the setters are called.
     */
    private Double largo = 0.00;
    private Double ancho = 0.00;
    private Double profundi = 0.00;
    private Double peso = 0.00;

    /**
     * These two lists start empty, so their getters return a non-null list on a new instance
     * unless a setter later stores null. The setters keep the caller's list reference, not a copy,
     * so changes made through either reference are shared.
     */
    private List<Articulos> lstArticulosAlt = new ArrayList<>();
    private List<Articulos> lstAgregarMovDet = new ArrayList<>();
    private boolean isMainArt;

    /**
     * RngConPaq starts at -1. isPaqueteLibre returns true only when it equals 3, so a new instance
     * reports false.
     */
    private int RngConPaq = -1;
    /**
     * cantDig starts at 0.00, and no method in this class reads it other than its getter.
     */
    private Double cantDig = 0.00;

    public Double getTotPrecMN() {
        return TotPrecMN;
    }

    public void setTotPrecMN(Double totPrecMN) {
        TotPrecMN = totPrecMN;
    }

    public Double getTotPrecMN2() {
        return TotPrecMN2;
    }

    public void setTotPrecMN2(Double totPrecMN2) {
        TotPrecMN2 = totPrecMN2;
    }

    public Double getTotPrecME() {
        return TotPrecME;
    }

    public void setTotPrecME(Double totPrecME) {
        TotPrecME = totPrecME;
    }

    /**
     * The TotPrec fields are declared after their accessors, which Java allows. They start at 0.00
     * and are changed only through their setters.
     */
    private Double TotPrecMN = 0.00;
    private Double TotPrecMN2 = 0.00;
    private Double TotPrecME = 0.00;

    public String getItemPromocion() {
        return itemPromocion;
    }

    public void setItemPromocion(String itemPromocion) {
        this.itemPromocion = itemPromocion;
    }

    /**
     * itemPromocion starts as an empty string rather than null, so its getter returns a non-null
     * value on a new instance.
     */
    private String itemPromocion="";

    public int getRngConPaq() {
        return RngConPaq;
    }

    public void setRngConPaq(int rngConPaq) {
        RngConPaq = rngConPaq;
    }

    /**
     * Sets only the three codes and forces StkTot to 0.00. This makes getIntStkTot return 0
     * straight away instead of throwing on a null StkTot. Every other field keeps its declared
     * initializer or Java default.
     */
    public Articulos(String _codEmp, String _codSubAlm, String _codArt){
        CodEmp = _codEmp;
        CodSubAlm = _codSubAlm;
        CodArt = _codArt;
        StkTot = 0.00;
    }

    /**
     * Copies each argument into the field of the same role. _imp02 replaces the 0.00 default of
     * Imp02 even when it is null, and StkTot becomes whatever _stkTot is.
     */
    public Articulos(String _codEmp, String _codSubAlm, String _codArt
            , String _desArt, String _xTipUni, String _v01
            , Double _imp01, Double _imp02, String _tipDesAdq
            , Double _preVta, Double _preVtaInc, Double _stkTot, String _detart1){
        CodEmp = _codEmp;
        CodSubAlm = _codSubAlm;
        CodArt = _codArt;
        DesArt = _desArt;
        xTipUni = _xTipUni;
        v01 = _v01;
        Imp01 = _imp01;
        Imp02 = _imp02;
        TipDesAdq = _tipDesAdq;
        PreVta = _preVta;
        PreVtaInc = _preVtaInc;
        StkTot = _stkTot;

        DetArt1 = _detart1;
    }

    /**
     * getArticulo starts from this constructor, so StkTot and every other field without an
     * initializer stay null until a setter fills them.
     */
    public Articulos() {

    }

    /**
     * Gives ascending order by orden: orden 2 against orden 5 returns 2 - 5 = -3, so the first
     * item sorts before the second. Items with equal orden compare as 0 and keep their relative
     * order under Java's stable List.sort.
     */
    @Override
    public int compareTo(Articulos another) {
        return this.getOrden() - another.getOrden() ;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * orden is a primitive int that defaults to 0. Unless callers set it, every instance ties
     * under compareTo.
     */
    private int orden;

    public int getCantidadCombo() {
        return cantidadCombo;
    }

    public void setCantidadCombo(int cantidadCombo) {
        this.cantidadCombo = cantidadCombo;
    }

    /**
     * cantidadCombo defaults to 0, and no method in this class reads it other than its getter.
     */
    private int cantidadCombo;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getDesArt() {
        return DesArt;
    }

    public void setDesArt(String desArt) {
        DesArt = desArt;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public String getV01() {
        return v01;
    }

    public void setV01(String v01) {
        this.v01 = v01;
    }

    public Double getImp01() {
        return Imp01;
    }

    public void setImp01(Double imp01) {
        Imp01 = imp01;
    }

    public Double getImp02() {
        return Imp02;
    }

    public void setImp02(Double imp02) {
        Imp02 = imp02;
    }

    public String getTipDesAdq() {
        return TipDesAdq;
    }

    public void setTipDesAdq(String tipDesAdq) {
        TipDesAdq = tipDesAdq;
    }

    public Double getPreVta() {
        return PreVta;
    }

    public void setPreVta(Double preVta) {
        PreVta = preVta;
    }

    public Double getPreVtaInc() {
        return PreVtaInc;
    }

    public void setPreVtaInc(Double preVtaInc) {
        PreVtaInc = preVtaInc;
    }

    public Double getStkTot() {
        return StkTot;
    }

    /**
     * Truncates StkTot toward zero with Double.intValue, so 7.9 gives 7 and -2.5 gives -2. If
     * StkTot is null, as after the no-argument constructor, the call throws a
     * NullPointerException.
     */
    public int getIntStkTot() {
        return this.getStkTot().intValue();
    }

    public void setStkTot(Double stkTot) {
        StkTot = stkTot;
    }

    public String getDetArt1() {
        return DetArt1;
    }

    public void setDetArt1(String detart1) {
        DetArt1 = detart1;
    }

    /**
     * The string form is the DesArt field alone, so it is null when DesArt was never set. String
     * concatenation then prints "null".
     */
    @Override
    public String toString() {
        return DesArt;
    }

    public String getDsc01() {
        return Dsc01;
    }

    public void setDsc01(String dsc01) {
        Dsc01 = dsc01;
    }

    public String getValStk() {
        return ValStk;
    }

    public void setValStk(String valStk) {
        ValStk = valStk;
    }

    public String getxSubArt10() {
        return xSubArt10;
    }

    public void setxSubArt10(String xSubArt10) {
        this.xSubArt10 = xSubArt10;
    }

    public String getxSubArt06() {
        return xSubArt06;
    }

    public void setxSubArt06(String xSubArt06) {
        this.xSubArt06 = xSubArt06;
    }

    public String getxSubArt07() {
        return xSubArt07;
    }

    public void setxSubArt07(String xSubArt07) {
        this.xSubArt07 = xSubArt07;
    }

    public String getxSubArt08() {
        return xSubArt08;
    }

    public void setxSubArt08(String xSubArt08) {
        this.xSubArt08 = xSubArt08;
    }

    public String getxSubArt02() {
        return xSubArt02;
    }

    public void setxSubArt02(String xSubArt02) {
        this.xSubArt02 = xSubArt02;
    }

    public String getxSubArt04() {
        return xSubArt04;
    }

    public void setxSubArt04(String xSubArt04) {
        this.xSubArt04 = xSubArt04;
    }

    public String getxSubArt01() {
        return xSubArt01;
    }

    public void setxSubArt01(String xSubArt01) {
        this.xSubArt01 = xSubArt01;
    }

    public Double getPrecMe() {
        return PrecMe;
    }

    public void setPrecMe(Double precMe) {
        PrecMe = precMe;
    }

    public Double getPrecMn() {
        return PrecMn;
    }

    public void setPrecMn(Double precMn) {
        PrecMn = precMn;
    }

    public Double getPreVtaMe() {
        return PreVtaMe;
    }

    public void setPreVtaMe(Double preVtaMe) {
        PreVtaMe = preVtaMe;
    }

    public Double getPreVtaIncMe() {
        return PreVtaIncMe;
    }

    public void setPreVtaIncMe(Double preVtaIncMe) {
        PreVtaIncMe = preVtaIncMe;
    }

    public String getxSubArt09() {
        return xSubArt09;
    }

    public void setxSubArt09(String xSubArt09) {
        this.xSubArt09 = xSubArt09;
    }

    public String getxSubArt05() {
        return xSubArt05;
    }

    public void setxSubArt05(String xSubArt05) {
        this.xSubArt05 = xSubArt05;
    }

    public String getxSubArt03() {
        return xSubArt03;
    }

    public void setxSubArt03(String xSubArt03) {
        this.xSubArt03 = xSubArt03;
    }

    public String getsNomSubArt10() {
        return sNomSubArt10;
    }

    public void setsNomSubArt10(String sNomSubArt10) {
        this.sNomSubArt10 = sNomSubArt10;
    }

    public String getsNomSubArt09() {
        return sNomSubArt09;
    }

    public void setsNomSubArt09(String sNomSubArt09) {
        this.sNomSubArt09 = sNomSubArt09;
    }

    public String getsNomSubArt08() {
        return sNomSubArt08;
    }

    public void setsNomSubArt08(String sNomSubArt08) {
        this.sNomSubArt08 = sNomSubArt08;
    }

    public String getsNomSubArt07() {
        return sNomSubArt07;
    }

    public void setsNomSubArt07(String sNomSubArt07) {
        this.sNomSubArt07 = sNomSubArt07;
    }

    public String getsNomSubArt06() {
        return sNomSubArt06;
    }

    public void setsNomSubArt06(String sNomSubArt06) {
        this.sNomSubArt06 = sNomSubArt06;
    }

    public String getsNomSubArt05() {
        return sNomSubArt05;
    }

    public void setsNomSubArt05(String sNomSubArt05) {
        this.sNomSubArt05 = sNomSubArt05;
    }

    public String getsNomSubArt04() {
        return sNomSubArt04;
    }

    public void setsNomSubArt04(String sNomSubArt04) {
        this.sNomSubArt04 = sNomSubArt04;
    }

    public String getsNomSubArt03() {
        return sNomSubArt03;
    }

    public void setsNomSubArt03(String sNomSubArt03) {
        this.sNomSubArt03 = sNomSubArt03;
    }

    public String getsNomSubArt02() {
        return sNomSubArt02;
    }

    public void setsNomSubArt02(String sNomSubArt02) {
        this.sNomSubArt02 = sNomSubArt02;
    }

    public String getsNomSubArt01() {
        return sNomSubArt01;
    }

    public void setsNomSubArt01(String sNomSubArt01) {
        this.sNomSubArt01 = sNomSubArt01;
    }

    public boolean isFlkSelIteRecPV() {
        return FlkSelIteRecPV;
    }

    public void setFlkSelIteRecPV(boolean flkSelIteRecPV) {
        FlkSelIteRecPV = flkSelIteRecPV;
    }

    /**
     * FlkSelIteRecPV is an explicit false, the same value a boolean field would get by default.
     */
    private boolean FlkSelIteRecPV = false;

    public ArrayList<DocRelPaq> getLstDocRelPaq() {
        return lstDocRelPaq;
    }

    public void setLstDocRelPaq(ArrayList<DocRelPaq> lstDocRelPaq) {
        this.lstDocRelPaq = lstDocRelPaq;
    }

    /**
     * lstDocRelPaq is declared as the concrete ArrayList type, unlike the other list fields, so
     * its setter accepts only an ArrayList. It has no initializer and stays null until set.
     */
    private ArrayList<DocRelPaq>lstDocRelPaq;

    public String getsBase64() {
        return sBase64;
    }

    public void setsBase64(String sBase64) {
        this.sBase64 = sBase64;
    }

    /**
     * sBase64 is stored exactly as given. Nothing in this class encodes, decodes or checks it.
     */
    private String sBase64;
    /**
     * The field is named isSel, while its accessors are isSel() and setSel(boolean), which is the
     * shape bean tools expect for a property named sel.
     */
    private boolean isSel;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getsCanTot() {
        return sCanTot;
    }

    public void setsCanTot(String sCanTot) {
        this.sCanTot = sCanTot;
    }

    public String getsTotImp001() {
        return sTotImp001;
    }

    public void setsTotImp001(String sTotImp001) {
        this.sTotImp001 = sTotImp001;
    }

    public String getPrecioVista() {
        return precioVista;
    }

    public void setPrecioVista(String precioVista) {
        this.precioVista = precioVista;
    }

    public String getMonedaVista() {
        return monedaVista;
    }

    public void setMonedaVista(String monedaVista) {
        this.monedaVista = monedaVista;
    }

    // Recalcula los precios MN/ME a partir del costo de reposición según la moneda del documento
    public void UtiPreCos_PreVta(String _xTipMonDoc) {

        // The document currency is first passed through BOUtil.null2blank. Every comparison that
        // follows uses equalsIgnoreCase, so "mn" and "MN" are treated alike.
        String xTipMonDoc = BOUtil.null2blank(_xTipMonDoc);

        // The three if blocks below test combinations that exclude each other: MN article with MN
        // document, MN article with ME document, and ME article with MN document. At most one of
        // them runs, and any other combination leaves every field unchanged.
        if (xTipMonDoc.equalsIgnoreCase(this.xTipMon)) {
            if (this.xTipMon.equalsIgnoreCase("MN")) {

                // PrecMn must be assigned before PreVtaInc is computed, because PreVtaInc is
                // derived from it. With CosRep "100" and a TipVta of 4, PrecMn is 100.0.
                PrecMn = BOUtil.null2Double(CosRep);
                // PrecMe is CosRep divided by BOUtil.TipVta. In the example above that is 100 / 4
                // = 25.0.
                PrecMe = BOUtil.null2Double(CosRep) / BOUtil.TipVta;
                // The MN and MN combination is the only one that refreshes precioVista. The other
                // two combinations leave its old value in place.
                precioVista = "" + PrecMn;
                // With v01 equal to "G", the price is grossed up by Imp01 and passed to
                // Tools.redondearA with 2. With Imp01 18 and PrecMn 100.0, that is 100.0 * 1.18 =
                // 118.0. For any other v01, PreVtaInc is PrecMn unchanged and Imp01 is not read.
                if (BOUtil.null2blank(this.v01).equalsIgnoreCase("G")) {
                    PreVtaInc = new Double(Tools.redondearA((PrecMn * (Imp01 / 100 + 1)), 2));
                } else {
                    PreVtaInc = PrecMn;
                }
            }
        }

        // The MN article is priced for an ME document. This block does not touch precioVista.
        if (this.xTipMon.equalsIgnoreCase("MN")) {
            if (xTipMonDoc.equalsIgnoreCase("ME")) {

                // MN article, ME document: the cost is kept as the MN price, and the converted
                // value is put in PrecMe.
                PrecMn = BOUtil.null2Double(CosRep);
                PrecMe = BOUtil.null2Double(CosRep) / BOUtil.TipVta;

                if (BOUtil.null2blank(this.v01).equalsIgnoreCase("G")) {
                    // PreVtaInc is derived from PrecMe here, not from PrecMn. With CosRep "100",
                    // TipVta 4 and Imp01 18, PrecMe is 25.0 and the "G" result is 25.0 * 1.18 =
                    // 29.5; otherwise PreVtaInc is 25.0.
                    PreVtaInc = new Double(Tools.redondearA((PrecMe * (Imp01 / 100 + 1)), 2));
                } else {
                    PreVtaInc = PrecMe;
                }
            }
        }

        // Here the article's CosRep is taken to be in ME and the document is MN. CosRep is kept as
        // PrecMe, and the converted value goes into PrecMn.
        if (this.xTipMon.equalsIgnoreCase("ME")) {
            if (xTipMonDoc.equalsIgnoreCase("MN")) {

                // Conversion in this direction multiplies by TipVta. CosRep "10" with TipVta 4
                // gives PrecMn 40.0, while PrecMe stays 10.0.
                PrecMn = BOUtil.null2Double(CosRep) * BOUtil.TipVta;
                PrecMe = BOUtil.null2Double(CosRep);

                // PreVtaInc follows PrecMn for the MN document. With Imp01 18 and v01 "G", 40.0 *
                // 1.18 = 47.2; otherwise it is 40.0.
                if (BOUtil.null2blank(this.v01).equalsIgnoreCase("G")) {
                    PreVtaInc = new Double(Tools.redondearA((PrecMn * (Imp01 / 100 + 1)), 2));
                } else {
                    PreVtaInc = PrecMn;
                }
            }
        }
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public String getCosRep() {
        return CosRep;
    }

    /**
     * CosRep is stored as text. Any later UtiPreCos_PreVta call converts it again, so it must be
     * set before that call for the new cost to take effect.
     */
    public void setCosRep(String cosRep) {
        CosRep = cosRep;
    }

    public List<Articulos> getLstRec() {
        return lstRec;
    }

    /**
     * Like the other list setters in this class, setLstRec keeps the given list reference, so
     * later changes made by the caller show through getLstRec.
     */
    public void setLstRec(List<Articulos> lstRec) {
        this.lstRec = lstRec;
    }

    public List<Paquetes> getLstPaq() {
        return lstPaq;
    }

    public void setLstPaq(List<Paquetes> lstPaq) {
        this.lstPaq = lstPaq;
    }

    public String getCodRec() {
        return CodRec;
    }

    public void setCodRec(String codRec) {
        CodRec = codRec;
    }

    public List<PromoArticulo> getLstPromo() {
        return lstPromo;
    }

    public void setLstPromo(List<PromoArticulo> lstPromo) {
        this.lstPromo = lstPromo;
    }

    public List<TarifarioArticulo> getLstTarif() {
        return lstTarif;
    }

    public void setLstTarif(List<TarifarioArticulo> lstTarif) {
        this.lstTarif = lstTarif;
    }

    public String getPreCos() {
        return PreCos;
    }

    public void setPreCos(String preCos) {
        PreCos = preCos;
    }

    public String getCodOpe() {
        return CodOpe;
    }

    public void setCodOpe(String codOpe) {
        CodOpe = codOpe;
    }

    public String getDesOpe() {
        return DesOpe;
    }

    public void setDesOpe(String desOpe) {
        DesOpe = desOpe;
    }

    public String getTieEstMin() {
        return TieEstMin;
    }

    public void setTieEstMin(String tieEstMin) {
        TieEstMin = tieEstMin;
    }

    public String getTieEstMinOpe() {
        return TieEstMinOpe;
    }

    public void setTieEstMinOpe(String tieEstMinOpe) {
        TieEstMinOpe = tieEstMinOpe;
    }

    public String getTieMueMin() {
        return TieMueMin;
    }

    public void setTieMueMin(String tieMueMin) {
        TieMueMin = tieMueMin;
    }

    public String getCodMaq() {
        return CodMaq;
    }

    public void setCodMaq(String codMaq) {
        CodMaq = codMaq;
    }

    public String getTipMaq() {
        return TipMaq;
    }

    public void setTipMaq(String tipMaq) {
        TipMaq = tipMaq;
    }

    public String getPreVtaMin() {
        return PreVtaMin;
    }

    public void setPreVtaMin(String preVtaMin) {
        PreVtaMin = preVtaMin;
    }

    public String getPreCosMin() {
        return PreCosMin;
    }

    public void setPreCosMin(String preCosMin) {
        PreCosMin = preCosMin;
    }

    public String getCanPaq() {
        return CanPaq;
    }

    public void setCanPaq(String canPaq) {
        CanPaq = canPaq;
    }

    public String getFecIni() {
        return FecIni;
    }

    public void setFecIni(String fecIni) {
        FecIni = fecIni;
    }

    public String getFecFin() {
        return FecFin;
    }

    public void setFecFin(String fecFin) {
        FecFin = fecFin;
    }

    public String getCodSec() {
        return CodSec;
    }

    public void setCodSec(String codSec) {
        CodSec = codSec;
    }

    public String getNomSec() {
        return NomSec;
    }

    public void setNomSec(String nomSec) {
        NomSec = nomSec;
    }

    public String getMulti() {
        return Multi;
    }

    public void setMulti(String multi) {
        Multi = multi;
    }

    public String getNomSubArt01() {
        return NomSubArt01;
    }

    public void setNomSubArt01(String nomSubArt01) {
        NomSubArt01 = nomSubArt01;
    }

    public String getNomSubArt02() {
        return NomSubArt02;
    }

    public void setNomSubArt02(String nomSubArt02) {
        NomSubArt02 = nomSubArt02;
    }

    public String getNomSubArt03() {
        return NomSubArt03;
    }

    public void setNomSubArt03(String nomSubArt03) {
        NomSubArt03 = nomSubArt03;
    }

    public String getNomSubArt04() {
        return NomSubArt04;
    }

    public void setNomSubArt04(String nomSubArt04) {
        NomSubArt04 = nomSubArt04;
    }

    public String getNomSubArt05() {
        return NomSubArt05;
    }

    public void setNomSubArt05(String nomSubArt05) {
        NomSubArt05 = nomSubArt05;
    }

    public boolean isFlaValUbi() {
        return FlaValUbi;
    }

    public void setFlaValUbi(boolean flaValUbi) {
        FlaValUbi = flaValUbi;
    }

    public String getTipGesAlm() {
        return TipGesAlm;
    }

    public void setTipGesAlm(String tipGesAlm) {
        TipGesAlm = tipGesAlm;
    }

    public String getxTipAlm() {
        return xTipAlm;
    }

    public void setxTipAlm(String xTipAlm) {
        this.xTipAlm = xTipAlm;
    }

    public String getxTipArt() {
        return xTipArt;
    }

    public void setxTipArt(String xTipArt) {
        this.xTipArt = xTipArt;
    }

    public String getDetArt() {
        return DetArt;
    }

    public void setDetArt(String detArt) {
        DetArt = detArt;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public Double getPrecioInc() {
        return PrecioInc;
    }

    public void setPrecioInc(Double precioInc) {
        PrecioInc = precioInc;
    }

    public Double getPrecio() {
        return Precio;
    }

    public void setPrecio(Double precio) {
        Precio = precio;
    }

    public String getxEstArt() {
        return xEstArt;
    }

    public void setxEstArt(String xEstArt) {
        this.xEstArt = xEstArt;
    }

    public String getxEstArt_Des() {
        return xEstArt_Des;
    }

    public void setxEstArt_Des(String xEstArt_Des) {
        this.xEstArt_Des = xEstArt_Des;
    }

    public String getCodMod() {
        return CodMod;
    }

    public void setCodMod(String codMod) {
        CodMod = codMod;
    }

    public boolean isMosWeb() {
        return MosWeb;
    }

    public void setMosWeb(boolean mosWeb) {
        MosWeb = mosWeb;
    }

    public boolean isFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(boolean flkAct) {
        FlkAct = flkAct;
    }

    public String getxTipUni_Des() {
        return xTipUni_Des;
    }

    public void setxTipUni_Des(String xTipUni_Des) {
        this.xTipUni_Des = xTipUni_Des;
    }

    public String getUni() {
        return Uni;
    }

    public void setUni(String uni) {
        Uni = uni;
    }

    public Double getCanSep() {
        return CanSep;
    }

    public void setCanSep(Double canSep) {
        CanSep = canSep;
    }

    public Double getCanSepStk() {
        return CanSepStk;
    }

    public void setCanSepStk(Double canSepStk) {
        CanSepStk = canSepStk;
    }

    public Double getCanSepxLle() {
        return CanSepxLle;
    }

    public void setCanSepxLle(Double canSepxLle) {
        CanSepxLle = canSepxLle;
    }

    public Double getStkSep() {
        return StkSep;
    }

    public void setStkSep(Double stkSep) {
        StkSep = stkSep;
    }

    public Double getStkSep1() {
        return StkSep1;
    }

    public void setStkSep1(Double stkSep1) {
        StkSep1 = stkSep1;
    }

    public Double getPre_Costo() {
        return Pre_Costo;
    }

    public void setPre_Costo(Double pre_Costo) {
        Pre_Costo = pre_Costo;
    }

    public String getCenCos() {
        return CenCos;
    }

    public void setCenCos(String cenCos) {
        CenCos = cenCos;
    }

    public String getCtaCom() {
        return CtaCom;
    }

    public void setCtaCom(String ctaCom) {
        CtaCom = ctaCom;
    }

    public String getCtaVen() {
        return CtaVen;
    }

    public void setCtaVen(String ctaVen) {
        CtaVen = ctaVen;
    }

    public String getCtaAux1() {
        return CtaAux1;
    }

    public void setCtaAux1(String ctaAux1) {
        CtaAux1 = ctaAux1;
    }

    public String getCtaAux2() {
        return CtaAux2;
    }

    public void setCtaAux2(String ctaAux2) {
        CtaAux2 = ctaAux2;
    }

    public String getCtaAux3() {
        return CtaAux3;
    }

    public void setCtaAux3(String ctaAux3) {
        CtaAux3 = ctaAux3;
    }

    public String getCtaAux4() {
        return CtaAux4;
    }

    public void setCtaAux4(String ctaAux4) {
        CtaAux4 = ctaAux4;
    }

    public String getNomSubArt() {
        return NomSubArt;
    }

    public void setNomSubArt(String nomSubArt) {
        NomSubArt = nomSubArt;
    }

    public String getCenCos1() {
        return CenCos1;
    }

    public void setCenCos1(String cenCos1) {
        CenCos1 = cenCos1;
    }

    public String getCodArtAnt1() {
        return CodArtAnt1;
    }

    public void setCodArtAnt1(String codArtAnt1) {
        CodArtAnt1 = codArtAnt1;
    }

    public String getCodArtAnt2() {
        return CodArtAnt2;
    }

    public void setCodArtAnt2(String codArtAnt2) {
        CodArtAnt2 = codArtAnt2;
    }

    public Double getStkTotAlm01() {
        return StkTotAlm01;
    }

    public void setStkTotAlm01(Double stkTotAlm01) {
        StkTotAlm01 = stkTotAlm01;
    }

    public Double getStkTotAlm02() {
        return StkTotAlm02;
    }

    public void setStkTotAlm02(Double stkTotAlm02) {
        StkTotAlm02 = stkTotAlm02;
    }

    public boolean isFlkRec() {
        return FlkRec;
    }

    public void setFlkRec(boolean flkRec) {
        FlkRec = flkRec;
    }

    public String getxTipMon_Des() {
        return xTipMon_Des;
    }

    public void setxTipMon_Des(String xTipMon_Des) {
        this.xTipMon_Des = xTipMon_Des;
    }

    public Double getPrecMe2() {
        return PrecMe2;
    }

    public void setPrecMe2(Double precMe2) {
        PrecMe2 = precMe2;
    }

    public Double getPrecMn2() {
        return PrecMn2;
    }

    public void setPrecMn2(Double precMn2) {
        PrecMn2 = precMn2;
    }

    public Double getPreVtaPub() {
        return PreVtaPub;
    }

    public void setPreVtaPub(Double preVtaPub) {
        PreVtaPub = preVtaPub;
    }

    public Double getFac001() {
        return Fac001;
    }

    public void setFac001(Double fac001) {
        Fac001 = fac001;
    }

    public Double getFac002() {
        return Fac002;
    }

    public void setFac002(Double fac002) {
        Fac002 = fac002;
    }

    public Double getFac003() {
        return Fac003;
    }

    public void setFac003(Double fac003) {
        Fac003 = fac003;
    }

    public Double getCosRep1() {
        return CosRep1;
    }

    public void setCosRep1(Double cosRep1) {
        CosRep1 = cosRep1;
    }

    public boolean isFlaValSer() {
        return FlaValSer;
    }

    public void setFlaValSer(boolean flaValSer) {
        FlaValSer = flaValSer;
    }

    public boolean isFlaValLot() {
        return FlaValLot;
    }

    public void setFlaValLot(boolean flaValLot) {
        FlaValLot = flaValLot;
    }

    public Double getStkMax() {
        return StkMax;
    }

    public void setStkMax(Double stkMax) {
        StkMax = stkMax;
    }

    public Double getStkMin() {
        return StkMin;
    }

    public void setStkMin(Double stkMin) {
        StkMin = stkMin;
    }

    public Double getCaninv() {
        return caninv;
    }

    public void setCaninv(Double caninv) {
        this.caninv = caninv;
    }

    public String getFecinv() {
        return fecinv;
    }

    public void setFecinv(String fecinv) {
        this.fecinv = fecinv;
    }

    public String getCodSub01() {
        return CodSub01;
    }

    public void setCodSub01(String codSub01) {
        CodSub01 = codSub01;
    }

    public String getCodSub02() {
        return CodSub02;
    }

    public void setCodSub02(String codSub02) {
        CodSub02 = codSub02;
    }

    public String getCodSub03() {
        return CodSub03;
    }

    public void setCodSub03(String codSub03) {
        CodSub03 = codSub03;
    }

    public String getCodSub04() {
        return CodSub04;
    }

    public void setCodSub04(String codSub04) {
        CodSub04 = codSub04;
    }

    public String getCodSub05() {
        return CodSub05;
    }

    public void setCodSub05(String codSub05) {
        CodSub05 = codSub05;
    }

    public String getCodSub06() {
        return CodSub06;
    }

    public void setCodSub06(String codSub06) {
        CodSub06 = codSub06;
    }

    public String getNomSubArt06() {
        return NomSubArt06;
    }

    public void setNomSubArt06(String nomSubArt06) {
        NomSubArt06 = nomSubArt06;
    }

    public String getCodSub07() {
        return CodSub07;
    }

    public void setCodSub07(String codSub07) {
        CodSub07 = codSub07;
    }

    public String getNomSubArt07() {
        return NomSubArt07;
    }

    public void setNomSubArt07(String nomSubArt07) {
        NomSubArt07 = nomSubArt07;
    }

    public String getCodSub08() {
        return CodSub08;
    }

    public void setCodSub08(String codSub08) {
        CodSub08 = codSub08;
    }

    public String getNomSubArt08() {
        return NomSubArt08;
    }

    public void setNomSubArt08(String nomSubArt08) {
        NomSubArt08 = nomSubArt08;
    }

    public String getCodSub09() {
        return CodSub09;
    }

    public void setCodSub09(String codSub09) {
        CodSub09 = codSub09;
    }

    public String getNomSubArt09() {
        return NomSubArt09;
    }

    public void setNomSubArt09(String nomSubArt09) {
        NomSubArt09 = nomSubArt09;
    }

    public String getCodSub10() {
        return CodSub10;
    }

    public void setCodSub10(String codSub10) {
        CodSub10 = codSub10;
    }

    public String getNomSubArt10() {
        return NomSubArt10;
    }

    public void setNomSubArt10(String nomSubArt10) {
        NomSubArt10 = nomSubArt10;
    }

    public String getCodSub11() {
        return CodSub11;
    }

    public void setCodSub11(String codSub11) {
        CodSub11 = codSub11;
    }

    public String getNomSubArt11() {
        return NomSubArt11;
    }

    public void setNomSubArt11(String nomSubArt11) {
        NomSubArt11 = nomSubArt11;
    }

    public String getCodSub12() {
        return CodSub12;
    }

    public void setCodSub12(String codSub12) {
        CodSub12 = codSub12;
    }

    public String getCodSub13() {
        return CodSub13;
    }

    public void setCodSub13(String codSub13) {
        CodSub13 = codSub13;
    }

    public String getCodSub14() {
        return CodSub14;
    }

    public void setCodSub14(String codSub14) {
        CodSub14 = codSub14;
    }

    public String getCodSub15() {
        return CodSub15;
    }

    public void setCodSub15(String codSub15) {
        CodSub15 = codSub15;
    }

    public String getCodSub16() {
        return CodSub16;
    }

    public void setCodSub16(String codSub16) {
        CodSub16 = codSub16;
    }

    public String getCodSub17() {
        return CodSub17;
    }

    public void setCodSub17(String codSub17) {
        CodSub17 = codSub17;
    }

    public String getCodSub18() {
        return CodSub18;
    }

    public void setCodSub18(String codSub18) {
        CodSub18 = codSub18;
    }

    public String getCodSub19() {
        return CodSub19;
    }

    public void setCodSub19(String codSub19) {
        CodSub19 = codSub19;
    }

    public String getCodSub20() {
        return CodSub20;
    }

    public void setCodSub20(String codSub20) {
        CodSub20 = codSub20;
    }

    public String getCodSub21() {
        return CodSub21;
    }

    public void setCodSub21(String codSub21) {
        CodSub21 = codSub21;
    }

    public String getCodSub22() {
        return CodSub22;
    }

    public void setCodSub22(String codSub22) {
        CodSub22 = codSub22;
    }

    public String getCodSub23() {
        return CodSub23;
    }

    public void setCodSub23(String codSub23) {
        CodSub23 = codSub23;
    }

    public String getCodSub24() {
        return CodSub24;
    }

    public void setCodSub24(String codSub24) {
        CodSub24 = codSub24;
    }

    public String getCodSub25() {
        return CodSub25;
    }

    public void setCodSub25(String codSub25) {
        CodSub25 = codSub25;
    }

    public String getCodSub26() {
        return CodSub26;
    }

    public void setCodSub26(String codSub26) {
        CodSub26 = codSub26;
    }

    public String getCodSub27() {
        return CodSub27;
    }

    public void setCodSub27(String codSub27) {
        CodSub27 = codSub27;
    }

    public String getCodSub28() {
        return CodSub28;
    }

    public void setCodSub28(String codSub28) {
        CodSub28 = codSub28;
    }

    public String getCodSub29() {
        return CodSub29;
    }

    public void setCodSub29(String codSub29) {
        CodSub29 = codSub29;
    }

    public String getCodSub30() {
        return CodSub30;
    }

    public void setCodSub30(String codSub30) {
        CodSub30 = codSub30;
    }

    public String getCodSub31() {
        return CodSub31;
    }

    public void setCodSub31(String codSub31) {
        CodSub31 = codSub31;
    }

    public String getCodSub32() {
        return CodSub32;
    }

    public void setCodSub32(String codSub32) {
        CodSub32 = codSub32;
    }

    public String getCodSub33() {
        return CodSub33;
    }

    public void setCodSub33(String codSub33) {
        CodSub33 = codSub33;
    }

    public String getCodSub34() {
        return CodSub34;
    }

    public void setCodSub34(String codSub34) {
        CodSub34 = codSub34;
    }

    public String getCodSub35() {
        return CodSub35;
    }

    public void setCodSub35(String codSub35) {
        CodSub35 = codSub35;
    }

    public String getCodSub36() {
        return CodSub36;
    }

    public void setCodSub36(String codSub36) {
        CodSub36 = codSub36;
    }

    public String getCodSub37() {
        return CodSub37;
    }

    public void setCodSub37(String codSub37) {
        CodSub37 = codSub37;
    }

    public String getCodSub38() {
        return CodSub38;
    }

    public void setCodSub38(String codSub38) {
        CodSub38 = codSub38;
    }

    public String getCodSub39() {
        return CodSub39;
    }

    public void setCodSub39(String codSub39) {
        CodSub39 = codSub39;
    }

    public String getCodSub40() {
        return CodSub40;
    }

    public void setCodSub40(String codSub40) {
        CodSub40 = codSub40;
    }

    public String getNomSubArt12() {
        return NomSubArt12;
    }

    public void setNomSubArt12(String nomSubArt12) {
        NomSubArt12 = nomSubArt12;
    }

    public String getNomSubArt13() {
        return NomSubArt13;
    }

    public void setNomSubArt13(String nomSubArt13) {
        NomSubArt13 = nomSubArt13;
    }

    public String getNomSubArt14() {
        return NomSubArt14;
    }

    public void setNomSubArt14(String nomSubArt14) {
        NomSubArt14 = nomSubArt14;
    }

    public String getNomSubArt15() {
        return NomSubArt15;
    }

    public void setNomSubArt15(String nomSubArt15) {
        NomSubArt15 = nomSubArt15;
    }

    public String getNomSubArt16() {
        return NomSubArt16;
    }

    public void setNomSubArt16(String nomSubArt16) {
        NomSubArt16 = nomSubArt16;
    }

    public String getNomSubArt17() {
        return NomSubArt17;
    }

    public void setNomSubArt17(String nomSubArt17) {
        NomSubArt17 = nomSubArt17;
    }

    public String getNomSubArt18() {
        return NomSubArt18;
    }

    public void setNomSubArt18(String nomSubArt18) {
        NomSubArt18 = nomSubArt18;
    }

    public String getNomSubArt19() {
        return NomSubArt19;
    }

    public void setNomSubArt19(String nomSubArt19) {
        NomSubArt19 = nomSubArt19;
    }

    public String getNomSubArt20() {
        return NomSubArt20;
    }

    public void setNomSubArt20(String nomSubArt20) {
        NomSubArt20 = nomSubArt20;
    }

    public String getNomSubArt21() {
        return NomSubArt21;
    }

    public void setNomSubArt21(String nomSubArt21) {
        NomSubArt21 = nomSubArt21;
    }

    public String getNomSubArt22() {
        return NomSubArt22;
    }

    public void setNomSubArt22(String nomSubArt22) {
        NomSubArt22 = nomSubArt22;
    }

    public String getNomSubArt23() {
        return NomSubArt23;
    }

    public void setNomSubArt23(String nomSubArt23) {
        NomSubArt23 = nomSubArt23;
    }

    public String getNomSubArt24() {
        return NomSubArt24;
    }

    public void setNomSubArt24(String nomSubArt24) {
        NomSubArt24 = nomSubArt24;
    }

    public String getNomSubArt25() {
        return NomSubArt25;
    }

    public void setNomSubArt25(String nomSubArt25) {
        NomSubArt25 = nomSubArt25;
    }

    public String getNomSubArt26() {
        return NomSubArt26;
    }

    public void setNomSubArt26(String nomSubArt26) {
        NomSubArt26 = nomSubArt26;
    }

    public String getNomSubArt27() {
        return NomSubArt27;
    }

    public void setNomSubArt27(String nomSubArt27) {
        NomSubArt27 = nomSubArt27;
    }

    public String getNomSubArt28() {
        return NomSubArt28;
    }

    public void setNomSubArt28(String nomSubArt28) {
        NomSubArt28 = nomSubArt28;
    }

    public String getNomSubArt29() {
        return NomSubArt29;
    }

    public void setNomSubArt29(String nomSubArt29) {
        NomSubArt29 = nomSubArt29;
    }

    public String getNomSubArt30() {
        return NomSubArt30;
    }

    public void setNomSubArt30(String nomSubArt30) {
        NomSubArt30 = nomSubArt30;
    }

    public String getNomSubArt31() {
        return NomSubArt31;
    }

    public void setNomSubArt31(String nomSubArt31) {
        NomSubArt31 = nomSubArt31;
    }

    public String getNomSubArt32() {
        return NomSubArt32;
    }

    public void setNomSubArt32(String nomSubArt32) {
        NomSubArt32 = nomSubArt32;
    }

    public String getNomSubArt33() {
        return NomSubArt33;
    }

    public void setNomSubArt33(String nomSubArt33) {
        NomSubArt33 = nomSubArt33;
    }

    public String getNomSubArt34() {
        return NomSubArt34;
    }

    public void setNomSubArt34(String nomSubArt34) {
        NomSubArt34 = nomSubArt34;
    }

    public String getNomSubArt35() {
        return NomSubArt35;
    }

    public void setNomSubArt35(String nomSubArt35) {
        NomSubArt35 = nomSubArt35;
    }

    public String getNomSubArt36() {
        return NomSubArt36;
    }

    public void setNomSubArt36(String nomSubArt36) {
        NomSubArt36 = nomSubArt36;
    }

    public String getNomSubArt37() {
        return NomSubArt37;
    }

    public void setNomSubArt37(String nomSubArt37) {
        NomSubArt37 = nomSubArt37;
    }

    public String getNomSubArt38() {
        return NomSubArt38;
    }

    public void setNomSubArt38(String nomSubArt38) {
        NomSubArt38 = nomSubArt38;
    }

    public String getNomSubArt39() {
        return NomSubArt39;
    }

    public void setNomSubArt39(String nomSubArt39) {
        NomSubArt39 = nomSubArt39;
    }

    public String getNomSubArt40() {
        return NomSubArt40;
    }

    public void setNomSubArt40(String nomSubArt40) {
        NomSubArt40 = nomSubArt40;
    }

    public String getV01_Des() {
        return V01_Des;
    }

    public void setV01_Des(String v01_Des) {
        V01_Des = v01_Des;
    }

    public String getTipDesAdq_Des() {
        return TipDesAdq_Des;
    }

    public void setTipDesAdq_Des(String tipDesAdq_Des) {
        TipDesAdq_Des = tipDesAdq_Des;
    }

    public String getImp01_Des() {
        return Imp01_Des;
    }

    public void setImp01_Des(String imp01_Des) {
        Imp01_Des = imp01_Des;
    }

    public String getImp02_Des() {
        return Imp02_Des;
    }

    public void setImp02_Des(String imp02_Des) {
        Imp02_Des = imp02_Des;
    }

    public String getImp03_Des() {
        return Imp03_Des;
    }

    public void setImp03_Des(String imp03_Des) {
        Imp03_Des = imp03_Des;
    }

    public Double getImp03() {
        return Imp03;
    }

    public void setImp03(Double imp03) {
        Imp03 = imp03;
    }

    public Integer getSecuencia() {
        return Secuencia;
    }

    public void setSecuencia(Integer secuencia) {
        Secuencia = secuencia;
    }

    public Double getPreMin() {
        return PreMin;
    }

    public void setPreMin(Double preMin) {
        PreMin = preMin;
    }

    public Double getCanProIte() {
        return CanProIte;
    }

    public void setCanProIte(Double canProIte) {
        CanProIte = canProIte;
    }

    public String getSdg_TipTar() {
        return Sdg_TipTar;
    }

    public void setSdg_TipTar(String sdg_TipTar) {
        Sdg_TipTar = sdg_TipTar;
    }

    public Double getPreMinCst() {
        return PreMinCst;
    }

    public void setPreMinCst(Double preMinCst) {
        PreMinCst = preMinCst;
    }

    public String getxTipUniRec() {
        return xTipUniRec;
    }

    public void setxTipUniRec(String xTipUniRec) {
        this.xTipUniRec = xTipUniRec;
    }

    public String getvCab01() {
        return vCab01;
    }

    public void setvCab01(String vCab01) {
        this.vCab01 = vCab01;
    }

    public Double getStkDis() {
        return StkDis;
    }

    public void setStkDis(Double stkDis) {
        StkDis = stkDis;
    }

    public Double getLongitud() {
        return Longitud;
    }

    public void setLongitud(Double longitud) {
        Longitud = longitud;
    }

    public String getCenCosDes() {
        return CenCosDes;
    }

    public void setCenCosDes(String cenCosDes) {
        CenCosDes = cenCosDes;
    }

    public String getCenCos2() {
        return CenCos2;
    }

    public void setCenCos2(String cenCos2) {
        CenCos2 = cenCos2;
    }

    public String getCenCos2Des() {
        return CenCos2Des;
    }

    public void setCenCos2Des(String cenCos2Des) {
        CenCos2Des = cenCos2Des;
    }

    public String getCtaVen02() {
        return CtaVen02;
    }

    public void setCtaVen02(String ctaVen02) {
        CtaVen02 = ctaVen02;
    }

    public String getCtaAux5() {
        return CtaAux5;
    }

    public void setCtaAux5(String ctaAux5) {
        CtaAux5 = ctaAux5;
    }

    public String getCtaComDes() {
        return CtaComDes;
    }

    public void setCtaComDes(String ctaComDes) {
        CtaComDes = ctaComDes;
    }

    public String getCtaVenDes() {
        return CtaVenDes;
    }

    public void setCtaVenDes(String ctaVenDes) {
        CtaVenDes = ctaVenDes;
    }

    public String getCtaVen02Des() {
        return CtaVen02Des;
    }

    public void setCtaVen02Des(String ctaVen02Des) {
        CtaVen02Des = ctaVen02Des;
    }

    public String getCtaAux1Des() {
        return CtaAux1Des;
    }

    public void setCtaAux1Des(String ctaAux1Des) {
        CtaAux1Des = ctaAux1Des;
    }

    public String getCtaAux2Des() {
        return CtaAux2Des;
    }

    public void setCtaAux2Des(String ctaAux2Des) {
        CtaAux2Des = ctaAux2Des;
    }

    public String getCtaAux3Des() {
        return CtaAux3Des;
    }

    public void setCtaAux3Des(String ctaAux3Des) {
        CtaAux3Des = ctaAux3Des;
    }

    public String getCtaAux4Des() {
        return CtaAux4Des;
    }

    public void setCtaAux4Des(String ctaAux4Des) {
        CtaAux4Des = ctaAux4Des;
    }

    public String getCtaAux5Des() {
        return CtaAux5Des;
    }

    public void setCtaAux5Des(String ctaAux5Des) {
        CtaAux5Des = ctaAux5Des;
    }

    public String getTamLot() {
        return tamLot;
    }

    public void setTamLot(String tamLot) {
        this.tamLot = tamLot;
    }

    public String getIdUbi() {
        return idUbi;
    }

    public void setIdUbi(String idUbi) {
        this.idUbi = idUbi;
    }

    public String getDesUbi() {
        return desUbi;
    }

    public void setDesUbi(String desUbi) {
        this.desUbi = desUbi;
    }

    public TarifarioArticulo getTarifarioArticulo() {
        return tarifarioArticulo;
    }

    public void setTarifarioArticulo(TarifarioArticulo tarifarioArticulo) {
        this.tarifarioArticulo = tarifarioArticulo;
    }

    public List<Paquetes> getLstF9Temporal() {
        return lstF9Temporal;
    }

    public void setLstF9Temporal(List<Paquetes> lstF9Temporal) {
        this.lstF9Temporal = lstF9Temporal;
    }

    public String getDesArt1() {
        return DesArt1;
    }

    public void setDesArt1(String desArt1) {
        DesArt1 = desArt1;
    }

    public Double getLargo() {
        return largo;
    }

    public void setLargo(Double largo) {
        this.largo = largo;
    }

    public Double getAncho() {
        return ancho;
    }

    public void setAncho(Double ancho) {
        this.ancho = ancho;
    }

    public Double getProfundi() {
        return profundi;
    }

    public void setProfundi(Double profundi) {
        this.profundi = profundi;
    }

    public Double getPeso() {
        return peso;
    }

    public void setPeso(Double peso) {
        this.peso = peso;
    }

    public List<Articulos> getLstArticulosAlt() {
        return lstArticulosAlt;
    }

    public void setLstArticulosAlt(List<Articulos> lstArticulosAlt) {
        this.lstArticulosAlt = lstArticulosAlt;
    }

    public String getNumOrd() {
        return numOrd;
    }

    public void setNumOrd(String numOrd) {
        this.numOrd = numOrd;
    }

    private String numOrd = "";

    public boolean isMainArt() {
        return isMainArt;
    }

    public void setMainArt(boolean mainArt) {
        isMainArt = mainArt;
    }

    public List<Articulos> getLstAgregarMovDet() {
        return lstAgregarMovDet;
    }

    public void setLstAgregarMovDet(List<Articulos> lstAgregarMovDet) {
        this.lstAgregarMovDet = lstAgregarMovDet;
    }

    /**
     * Builds one Articulos per element of the "tabdoc" array, in array order, and returns them in
     * a new ArrayList. The returned list is never null.
     */
    public static List<Articulos> getInstance(JSONObject obj) {
        JSONArray tabDocs;
        List<Articulos> lstArticulos = new ArrayList<>();
        try {
            // getJSONArray throws a JSONException when "tabdoc" is missing or is not an array.
            // Control then goes to the catch, and the method returns an empty list.
            tabDocs = obj.getJSONArray("tabdoc");
            for (int i = 0; i < tabDocs.length(); i++) {
                // getJSONObject throws if element i is not an object. The loop stops at that
                // point, and the articles built for earlier indexes stay in the returned list.
                JSONObject c = tabDocs.getJSONObject(i);
                lstArticulos.add(getArticulo(c));
            }
        } catch (JSONException e) {
            // The exception is only printed, not rethrown. A caller cannot tell a failed parse
            // from an empty "tabdoc" array except by the list's size.
            e.printStackTrace();
        }

        return lstArticulos;
    }

    /**
     * Creates a fresh instance from the no-argument constructor and fills it key by key through
     * the BOUtil.getJsonKey2String, getJsonKey2Double, getJsonKey2Boolean and getJsonKey2Int
     * helpers. The key passed to each helper must match the JSON spelling exactly, because
     * org.json looks up keys case-sensitively.
     */
    public static Articulos getArticulo(JSONObject c) {
        Articulos oArticulo = new Articulos();
        oArticulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
        oArticulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
        oArticulo.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
        oArticulo.setxTipArt(BOUtil.getJsonKey2String(c, "xTipArt"));
        oArticulo.setDetArt(BOUtil.getJsonKey2String(c, "DetArt"));
        oArticulo.setDetArt1(BOUtil.getJsonKey2String(c, "DetArt1"));
        oArticulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
        oArticulo.setDescripcion(BOUtil.getJsonKey2String(c, "Descripcion"));

        // Precio and PrecioInc are read as Doubles and are kept apart from PreVta and PreVtaInc,
        // which are read further down.
        oArticulo.setPrecioInc(BOUtil.getJsonKey2Double(c, "PrecioInc"));
        oArticulo.setPrecio(BOUtil.getJsonKey2Double(c, "Precio"));

        oArticulo.setxEstArt(BOUtil.getJsonKey2String(c, "xEstArt"));
        oArticulo.setxEstArt_Des(BOUtil.getJsonKey2String(c, "xEstArt_Des"));
        oArticulo.setCodMod(BOUtil.getJsonKey2String(c, "CodMod"));
        // The boolean flags go through getJsonKey2Boolean, while the codes around them go through
        // getJsonKey2String.
        oArticulo.setMosWeb(BOUtil.getJsonKey2Boolean(c, "MosWeb"));
        oArticulo.setFlkAct(BOUtil.getJsonKey2Boolean(c, "FlkAct"));

        // StkTot is read from JSON here. That value, not the 0.00 set by the three-argument
        // constructor, is what getIntStkTot will truncate.
        oArticulo.setStkTot(BOUtil.getJsonKey2Double(c, "StkTot"));
        oArticulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
        oArticulo.setxTipUni_Des(BOUtil.getJsonKey2String(c, "xTipUni_Des"));
        oArticulo.setUni(BOUtil.getJsonKey2String(c, "Uni"));
        oArticulo.setCanSep(BOUtil.getJsonKey2Double(c, "CanSep"));
        oArticulo.setCanSepStk(BOUtil.getJsonKey2Double(c, "CanSepStk"));
        oArticulo.setCanSepxLle(BOUtil.getJsonKey2Double(c, "CanSepxLle"));
        oArticulo.setStkSep(BOUtil.getJsonKey2Double(c, "StkSep"));
        oArticulo.setStkSep1(BOUtil.getJsonKey2Double(c, "StkSep1"));
        // CosRep is read as a String to fit its field. UtiPreCos_PreVta converts it with
        // BOUtil.null2Double when prices are recomputed.
        oArticulo.setCosRep(BOUtil.getJsonKey2String(c, "CosRep"));
        oArticulo.setPre_Costo(BOUtil.getJsonKey2Double(c, "Pre_Costo"));
        oArticulo.setCenCos(BOUtil.getJsonKey2String(c, "CenCos"));
        oArticulo.setCtaCom(BOUtil.getJsonKey2String(c, "CtaCom"));
        oArticulo.setCtaVen(BOUtil.getJsonKey2String(c, "CtaVen"));
        oArticulo.setCtaAux1(BOUtil.getJsonKey2String(c, "CtaAux1"));
        oArticulo.setCtaAux2(BOUtil.getJsonKey2String(c, "CtaAux2"));
        oArticulo.setCtaAux3(BOUtil.getJsonKey2String(c, "CtaAux3"));
        oArticulo.setCtaAux4(BOUtil.getJsonKey2String(c, "CtaAux4"));
        oArticulo.setCodRec(BOUtil.getJsonKey2String(c, "CodRec"));
        oArticulo.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
        oArticulo.setCenCos1(BOUtil.getJsonKey2String(c, "CenCos1"));
        oArticulo.setCodArtAnt1(BOUtil.getJsonKey2String(c, "CodArtAnt1"));
        oArticulo.setCodArtAnt2(BOUtil.getJsonKey2String(c, "CodArtAnt2"));
        oArticulo.setStkTotAlm01(BOUtil.getJsonKey2Double(c, "StkTotAlm01"));
        oArticulo.setStkTotAlm02(BOUtil.getJsonKey2Double(c, "StkTotAlm02"));
        oArticulo.setFlkRec(BOUtil.getJsonKey2Boolean(c, "FlkRec"));
        // The JSON value replaces the empty-string default of xTipMon. It is the article currency
        // that UtiPreCos_PreVta compares against the document currency.
        oArticulo.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
        oArticulo.setxTipMon_Des(BOUtil.getJsonKey2String(c, "xTipMon_Des"));

        // These prices are loaded as they come. A later UtiPreCos_PreVta call overwrites PrecMe
        // and PrecMn, but not PrecMe2 or PrecMn2.
        oArticulo.setPrecMe(BOUtil.getJsonKey2Double(c, "PrecMe"));
        oArticulo.setPrecMe2(BOUtil.getJsonKey2Double(c, "PrecMe2"));
        oArticulo.setPrecMn(BOUtil.getJsonKey2Double(c, "PrecMn"));
        oArticulo.setPrecMn2(BOUtil.getJsonKey2Double(c, "PrecMn2"));

        oArticulo.setPreVtaPub(BOUtil.getJsonKey2Double(c, "PreVtaPub"));
        oArticulo.setFac001(BOUtil.getJsonKey2Double(c, "Fac001"));
        oArticulo.setFac002(BOUtil.getJsonKey2Double(c, "Fac002"));
        oArticulo.setFac003(BOUtil.getJsonKey2Double(c, "Fac003"));
        oArticulo.setCosRep1(BOUtil.getJsonKey2Double(c, "CosRep1"));
        oArticulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));
        oArticulo.setFlaValUbi(BOUtil.getJsonKey2Boolean(c, "FlaValUbi"));
        oArticulo.setFlaValSer(BOUtil.getJsonKey2Boolean(c, "FlaValSer"));
        oArticulo.setFlaValLot(BOUtil.getJsonKey2Boolean(c, "FlaValLot"));
        oArticulo.setStkMax(BOUtil.getJsonKey2Double(c, "StkMax"));
        oArticulo.setStkMin(BOUtil.getJsonKey2Double(c, "StkMin"));
        // The keys "caninv" and "fecinv" are lowercase, matching the field names rather than the
        // capitalized style of most other keys.
        oArticulo.setCaninv(BOUtil.getJsonKey2Double(c, "caninv"));
        oArticulo.setFecinv(BOUtil.getJsonKey2String(c, "fecinv"));

        // CodSub01 to CodSub13 are read each paired with its NomSubArt name. From 14 onward the
        // codes and the names are read in two separate runs.
        oArticulo.setCodSub01(BOUtil.getJsonKey2String(c, "CodSub01"));
        oArticulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
        oArticulo.setCodSub02(BOUtil.getJsonKey2String(c, "CodSub02"));
        oArticulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
        oArticulo.setCodSub03(BOUtil.getJsonKey2String(c, "CodSub03"));
        oArticulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
        oArticulo.setCodSub04(BOUtil.getJsonKey2String(c, "CodSub04"));
        oArticulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
        oArticulo.setCodSub05(BOUtil.getJsonKey2String(c, "CodSub05"));
        oArticulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
        oArticulo.setCodSub06(BOUtil.getJsonKey2String(c, "CodSub06"));
        oArticulo.setNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
        oArticulo.setCodSub07(BOUtil.getJsonKey2String(c, "CodSub07"));
        oArticulo.setNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
        oArticulo.setCodSub08(BOUtil.getJsonKey2String(c, "CodSub08"));
        oArticulo.setNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
        oArticulo.setCodSub09(BOUtil.getJsonKey2String(c, "CodSub09"));
        oArticulo.setNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
        oArticulo.setCodSub10(BOUtil.getJsonKey2String(c, "CodSub10"));
        oArticulo.setNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
        oArticulo.setCodSub11(BOUtil.getJsonKey2String(c, "CodSub11"));
        oArticulo.setNomSubArt11(BOUtil.getJsonKey2String(c, "NomSubArt11"));
        oArticulo.setCodSub12(BOUtil.getJsonKey2String(c, "CodSub12"));
        oArticulo.setNomSubArt12(BOUtil.getJsonKey2String(c, "NomSubArt12"));
        oArticulo.setCodSub13(BOUtil.getJsonKey2String(c, "CodSub13"));
        oArticulo.setNomSubArt13(BOUtil.getJsonKey2String(c, "NomSubArt13"));
        oArticulo.setCodSub14(BOUtil.getJsonKey2String(c, "CodSub14"));
        // CodSub14 to CodSub40 are read here without their names. NomSubArt14 to NomSubArt40 are
        // read in the run that follows the codes.
        oArticulo.setCodSub15(BOUtil.getJsonKey2String(c, "CodSub15"));
        oArticulo.setCodSub16(BOUtil.getJsonKey2String(c, "CodSub16"));
        oArticulo.setCodSub17(BOUtil.getJsonKey2String(c, "CodSub17"));
        oArticulo.setCodSub18(BOUtil.getJsonKey2String(c, "CodSub18"));
        oArticulo.setCodSub19(BOUtil.getJsonKey2String(c, "CodSub19"));
        oArticulo.setCodSub20(BOUtil.getJsonKey2String(c, "CodSub20"));

        oArticulo.setCodSub21(BOUtil.getJsonKey2String(c, "CodSub21"));
        oArticulo.setCodSub22(BOUtil.getJsonKey2String(c, "CodSub22"));
        oArticulo.setCodSub23(BOUtil.getJsonKey2String(c, "CodSub23"));
        oArticulo.setCodSub24(BOUtil.getJsonKey2String(c, "CodSub24"));
        oArticulo.setCodSub25(BOUtil.getJsonKey2String(c, "CodSub25"));
        oArticulo.setCodSub26(BOUtil.getJsonKey2String(c, "CodSub26"));
        oArticulo.setCodSub27(BOUtil.getJsonKey2String(c, "CodSub27"));
        oArticulo.setCodSub28(BOUtil.getJsonKey2String(c, "CodSub28"));
        oArticulo.setCodSub29(BOUtil.getJsonKey2String(c, "CodSub29"));
        oArticulo.setCodSub30(BOUtil.getJsonKey2String(c, "CodSub30"));

        oArticulo.setCodSub31(BOUtil.getJsonKey2String(c, "CodSub31"));
        oArticulo.setCodSub32(BOUtil.getJsonKey2String(c, "CodSub32"));
        oArticulo.setCodSub33(BOUtil.getJsonKey2String(c, "CodSub33"));
        oArticulo.setCodSub34(BOUtil.getJsonKey2String(c, "CodSub34"));
        oArticulo.setCodSub35(BOUtil.getJsonKey2String(c, "CodSub35"));
        oArticulo.setCodSub36(BOUtil.getJsonKey2String(c, "CodSub36"));
        oArticulo.setCodSub37(BOUtil.getJsonKey2String(c, "CodSub37"));
        oArticulo.setCodSub38(BOUtil.getJsonKey2String(c, "CodSub38"));
        oArticulo.setCodSub39(BOUtil.getJsonKey2String(c, "CodSub39"));
        oArticulo.setCodSub40(BOUtil.getJsonKey2String(c, "CodSub40"));

        // This run reads NomSubArt14 to NomSubArt40. Together with the paired run above, every
        // NomSubArt from 01 to 40 gets filled.
        oArticulo.setNomSubArt14(BOUtil.getJsonKey2String(c, "NomSubArt14"));
        oArticulo.setNomSubArt15(BOUtil.getJsonKey2String(c, "NomSubArt15"));
        oArticulo.setNomSubArt16(BOUtil.getJsonKey2String(c, "NomSubArt16"));
        oArticulo.setNomSubArt17(BOUtil.getJsonKey2String(c, "NomSubArt17"));
        oArticulo.setNomSubArt18(BOUtil.getJsonKey2String(c, "NomSubArt18"));
        oArticulo.setNomSubArt19(BOUtil.getJsonKey2String(c, "NomSubArt19"));
        oArticulo.setNomSubArt20(BOUtil.getJsonKey2String(c, "NomSubArt20"));

        oArticulo.setNomSubArt21(BOUtil.getJsonKey2String(c, "NomSubArt21"));
        oArticulo.setNomSubArt22(BOUtil.getJsonKey2String(c, "NomSubArt22"));
        oArticulo.setNomSubArt23(BOUtil.getJsonKey2String(c, "NomSubArt23"));
        oArticulo.setNomSubArt24(BOUtil.getJsonKey2String(c, "NomSubArt24"));
        oArticulo.setNomSubArt25(BOUtil.getJsonKey2String(c, "NomSubArt25"));
        oArticulo.setNomSubArt26(BOUtil.getJsonKey2String(c, "NomSubArt26"));
        oArticulo.setNomSubArt27(BOUtil.getJsonKey2String(c, "NomSubArt27"));

        oArticulo.setNomSubArt28(BOUtil.getJsonKey2String(c, "NomSubArt28"));
        oArticulo.setNomSubArt29(BOUtil.getJsonKey2String(c, "NomSubArt29"));
        oArticulo.setNomSubArt30(BOUtil.getJsonKey2String(c, "NomSubArt30"));
        oArticulo.setNomSubArt31(BOUtil.getJsonKey2String(c, "NomSubArt31"));
        oArticulo.setNomSubArt32(BOUtil.getJsonKey2String(c, "NomSubArt32"));
        oArticulo.setNomSubArt33(BOUtil.getJsonKey2String(c, "NomSubArt33"));
        oArticulo.setNomSubArt34(BOUtil.getJsonKey2String(c, "NomSubArt34"));

        oArticulo.setNomSubArt35(BOUtil.getJsonKey2String(c, "NomSubArt35"));
        oArticulo.setNomSubArt36(BOUtil.getJsonKey2String(c, "NomSubArt36"));
        oArticulo.setNomSubArt37(BOUtil.getJsonKey2String(c, "NomSubArt37"));
        oArticulo.setNomSubArt38(BOUtil.getJsonKey2String(c, "NomSubArt38"));
        oArticulo.setNomSubArt39(BOUtil.getJsonKey2String(c, "NomSubArt39"));
        oArticulo.setNomSubArt40(BOUtil.getJsonKey2String(c, "NomSubArt40"));

        // The JSON key is "V01" with a capital V, while the field and its setter use v01.
        // UtiPreCos_PreVta later tests this value against "G".
        oArticulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
        oArticulo.setV01_Des(BOUtil.getJsonKey2String(c, "V01_Des"));
        oArticulo.setTipDesAdq(BOUtil.getJsonKey2String(c, "TipDesAdq"));
        oArticulo.setTipDesAdq_Des(BOUtil.getJsonKey2String(c, "TipDesAdq_Des"));
        // Imp01 is read as a Double. UtiPreCos_PreVta uses it as a percentage when v01 is "G", so
        // the JSON should supply a number there.
        oArticulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
        oArticulo.setImp01_Des(BOUtil.getJsonKey2String(c, "Imp01_Des"));
        oArticulo.setImp02(BOUtil.getJsonKey2Double(c, "Imp02"));
        oArticulo.setImp02_Des(BOUtil.getJsonKey2String(c, "Imp02_Des"));
        oArticulo.setImp03(BOUtil.getJsonKey2Double(c, "Imp03"));
        oArticulo.setImp03_Des(BOUtil.getJsonKey2String(c, "Imp03_Des"));
        oArticulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
        oArticulo.setPreCos(BOUtil.getJsonKey2String(c, "PreCos"));
        // Secuencia is the only value read through getJsonKey2Int, which fits its Integer type.
        oArticulo.setSecuencia(BOUtil.getJsonKey2Int(c, "Secuencia"));
        oArticulo.setMulti(BOUtil.getJsonKey2String(c, "Multi"));
        oArticulo.setPreMin(BOUtil.getJsonKey2Double(c, "PreMin"));
        // PreVtaInc is loaded here as sent. A later UtiPreCos_PreVta call replaces it when the
        // article and document currencies fall into one of its three cases.
        oArticulo.setPreVtaInc(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
        oArticulo.setCanProIte(BOUtil.getJsonKey2Double(c, "CanProIte"));
        oArticulo.setSdg_TipTar(BOUtil.getJsonKey2String(c, "Sdg_TipTar"));
        oArticulo.setCodSec(BOUtil.getJsonKey2String(c, "CodSec"));
        oArticulo.setNomSec(BOUtil.getJsonKey2String(c, "NomSec"));
        oArticulo.setPreMinCst(BOUtil.getJsonKey2Double(c, "PreMinCst"));
        oArticulo.setxTipUniRec(BOUtil.getJsonKey2String(c, "xTipUniRec"));
        oArticulo.setvCab01(BOUtil.getJsonKey2String(c, "vCab01"));
        oArticulo.setStkDis(BOUtil.getJsonKey2Double(c, "StkDis"));
        oArticulo.setLongitud(BOUtil.getJsonKey2Double(c, "Longitud"));
        // TieEstMin is the only one of the TieEstMin, TieEstMinOpe and TieMueMin fields read from
        // JSON.
        oArticulo.setTieEstMin(BOUtil.getJsonKey2String(c, "TieEstMin"));
        oArticulo.setCenCosDes(BOUtil.getJsonKey2String(c, "CenCosDes"));
        oArticulo.setCenCos2(BOUtil.getJsonKey2String(c, "CenCos2"));
        oArticulo.setCenCos2Des(BOUtil.getJsonKey2String(c, "CenCos2Des"));
        oArticulo.setCtaVen02(BOUtil.getJsonKey2String(c, "CtaVen02"));
        oArticulo.setCtaAux5(BOUtil.getJsonKey2String(c, "CtaAux5"));
        oArticulo.setCtaComDes(BOUtil.getJsonKey2String(c, "CtaComDes"));
        oArticulo.setCtaVenDes(BOUtil.getJsonKey2String(c, "CtaVenDes"));
        oArticulo.setCtaVen02Des(BOUtil.getJsonKey2String(c, "CtaVen02Des"));
        oArticulo.setCtaAux1Des(BOUtil.getJsonKey2String(c, "CtaAux1Des"));
        oArticulo.setCtaAux2Des(BOUtil.getJsonKey2String(c, "CtaAux2Des"));
        oArticulo.setCtaAux3Des(BOUtil.getJsonKey2String(c, "CtaAux3Des"));
        oArticulo.setCtaAux4Des(BOUtil.getJsonKey2String(c, "CtaAux4Des"));
        oArticulo.setCtaAux5Des(BOUtil.getJsonKey2String(c, "CtaAux5Des"));

        // Fields not read above keep their initializer or Java default. Examples are RngConPaq at
        // -1, TipGesAlm null (so ObtenerTipoGestionAlm returns ""), and the TotPrec fields at
        // 0.00.
        return oArticulo;
    }

    /**
     * Takes only the two-digit suffix, "01" to "10", and returns the matching NomSubArt field. For
     * names 11 to 40, GetNomSubArt must be used with the full field name.
     */
    public String getNomSubById(String _codSub)
    {
        String nomsub="";
        // The match is exact and case-sensitive. "1" or "11" hits no case and returns "", and a
        // null argument makes the String switch throw a NullPointerException.
        switch (_codSub){
            case "01":
                nomsub = this.getNomSubArt01();
                break;
            case "02":
                nomsub = this.getNomSubArt02();
                break;
            case "03":
                nomsub = this.getNomSubArt03();
                break;
            case "04":
                nomsub = this.getNomSubArt04();
                break;
            case "05":
                nomsub = this.getNomSubArt05();
                break;
            case "06":
                nomsub = this.getNomSubArt06();
                break;
            case "07":
                nomsub = this.getNomSubArt07();
                break;
            case "08":
                nomsub = this.getNomSubArt08();
                break;
            case "09":
                nomsub = this.getNomSubArt09();
                break;
            case "10":
                nomsub = this.getNomSubArt10();
                break;
        }
        // For an unknown code the result is "". For a known code it is whatever the field holds,
        // which can be null when that NomSubArt was never set.
        return nomsub;
    }

    /**
     * Maps the TipGesAlm code to a label: "0" gives FIFO, "1" gives LIFO and "2" gives FEFO. Any
     * other value, a null TipGesAlm included after BOUtil.null2blank, returns "".
     */
    public String ObtenerTipoGestionAlm(){
        String rs = "";
        switch (BOUtil.null2blank(this.getTipGesAlm())){
            case "0":
                rs = "FIFO";
                break;
            case "1":
                rs = "LIFO";
                break;
            // Case "2" has no break of its own and runs into default, which only breaks, so rs
            // stays "FEFO".
            case "2":
                rs = "FEFO";
            default:
                break;
        }
        // rs is never null at this point, so prefixing "" returns the same text as rs itself.
        return ""+rs;

    }

    /**
     * True only when RngConPaq is exactly 3. The default of -1, and any other value, gives false.
     */
    public boolean isPaqueteLibre(){
        boolean isValid = false;

        if (this.getRngConPaq() == 3){
            isValid = true;
        }
        return isValid;

    }

    public Double getCantDig() {
        return cantDig;
    }

    public void setCantDig(Double cantDig) {
        this.cantDig = cantDig;
    }

    /**
     * MonIncPre is a primitive double that defaults to 0.0. It has no link to the boxed price
     * fields and is changed only through its setter.
     */
    private double MonIncPre;

    public double getMonIncPre() {
        return MonIncPre;
    }

    public void setMonIncPre(double monIncPre) {
        MonIncPre = monIncPre;
    }

    public boolean isFlkArtUni() {
        return FlkArtUni;
    }

    public void setFlkArtUni(boolean flkArtUni) {
        FlkArtUni = flkArtUni;
    }

    public boolean isFlkArtAut() {
        return FlkArtAut;
    }

    public void setFlkArtAut(boolean flkArtAut) {
        FlkArtAut = flkArtAut;
    }

    /**
     * FlkArtUni, FlkArtAut and FlkArtBlq start as explicit false, and getArticulo does not read
     * them.
     */
    private boolean FlkArtUni=false;

    public boolean isFlkArtBlq() {
        return FlkArtBlq;
    }

    public void setFlkArtBlq(boolean flkArtBlq) {
        FlkArtBlq = flkArtBlq;
    }

    private boolean FlkArtAut=false;
    private boolean FlkArtBlq=false;

    public double getFac01() {
        return Fac01;
    }

    public void setFac01(double Fac01) {
        this.Fac01 = Fac01;
    }

    /**
     * Fac01 is a primitive double that starts at 0, separate from the boxed Fac001 loaded from
     * JSON. Its getter never returns null.
     */
    private double Fac01=0;


    public List<Propiedad> getLstPropiedades() {
        return lstPropiedades;
    }

    public void setLstPropiedades(List<Propiedad> lstPropiedades) {
        this.lstPropiedades = lstPropiedades;
    }

    /**
     * lstPropiedades starts as an empty ArrayList, so getLstPropiedades is non-null on a new
     * instance until a setter stores another reference.
     */
    private List<Propiedad> lstPropiedades=new ArrayList<>();

    public String getDsc02() {
        return Dsc02;
    }

    public void setDsc02(String dsc02) {
        Dsc02 = dsc02;
    }

    /**
     * Dsc02, Dsc03 and Dsc04 are plain strings that getArticulo does not fill. Only their setters
     * change them.
     */
    private String Dsc02;

    public String getDsc03() {
        return Dsc03;
    }

    public void setDsc03(String dsc03) {
        Dsc03 = dsc03;
    }

    private String Dsc03;

    public String getDsc04() {
        return Dsc04;
    }

    public void setDsc04(String dsc04) {
        Dsc04 = dsc04;
    }

    private String Dsc04;


    /**
     * Resolves a field name such as "codSub07" to the CodSub07 value. The name is upper-cased
     * first, so any letter case works. All forty CodSub fields are covered, and an unmatched name
     * returns "".
     */
    public String GetCodSub(String codSub){
        String valor = "";
        // codSub must be non-null, because toUpperCase is called on it before the switch. A
        // matched field can still hand back null if it was never set.
        switch (codSub.toUpperCase()){
            case "CODSUB01":
                valor = CodSub01;
                break;
            case "CODSUB02":
                valor = CodSub02;
                break;
            case "CODSUB03":
                valor = CodSub03;
                break;
            case "CODSUB04":
                valor = CodSub04;
                break;
            case "CODSUB05":
                valor = CodSub05;
                break;
            case "CODSUB06":
                valor = CodSub06;
                break;
            case "CODSUB07":
                valor = CodSub07;
                break;
            case "CODSUB08":
                valor = CodSub08;
                break;
            case "CODSUB09":
                valor = CodSub09;
                break;
            case "CODSUB10":
                valor = CodSub10;
                break;
            case "CODSUB11":
                valor = CodSub11;
                break;
            case "CODSUB12":
                valor = CodSub12;
                break;
            case "CODSUB13":
                valor = CodSub13;
                break;
            case "CODSUB14":
                valor = CodSub14;
                break;
            case "CODSUB15":
                valor = CodSub15;
                break;
            case "CODSUB16":
                valor = CodSub16;
                break;
            case "CODSUB17":
                valor = CodSub17;
                break;
            case "CODSUB18":
                valor = CodSub18;
                break;
            case "CODSUB19":
                valor = CodSub19;
                break;
            case "CODSUB20":
                valor = CodSub20;
                break;
            case "CODSUB21":
                valor = CodSub21;
                break;
            case "CODSUB22":
                valor = CodSub22;
                break;
            case "CODSUB23":
                valor = CodSub23;
                break;
            case "CODSUB24":
                valor = CodSub24;
                break;
            case "CODSUB25":
                valor = CodSub25;
                break;
            case "CODSUB26":
                valor = CodSub26;
                break;
            case "CODSUB27":
                valor = CodSub27;
                break;
            case "CODSUB28":
                valor = CodSub28;
                break;
            case "CODSUB29":
                valor = CodSub29;
                break;
            case "CODSUB30":
                valor = CodSub30;
                break;
            case "CODSUB31":
                valor = CodSub31;
                break;
            case "CODSUB32":
                valor = CodSub32;
                break;
            case "CODSUB33":
                valor = CodSub33;
                break;
            case "CODSUB34":
                valor = CodSub34;
                break;
            case "CODSUB35":
                valor = CodSub35;
                break;
            case "CODSUB36":
                valor = CodSub36;
                break;
            case "CODSUB37":
                valor = CodSub37;
                break;
            case "CODSUB38":
                valor = CodSub38;
                break;
            case "CODSUB39":
                valor = CodSub39;
                break;
            case "CODSUB40":
                valor = CodSub40;
                break;
        }
        // The result is the empty string only when no case matched. A matched but unset field
        // yields null instead.
        return  valor;
    }


    /**
     * Works like GetCodSub but over NomSubArt01 to NomSubArt40. "nomsubart12" and "NOMSUBART12"
     * both return NomSubArt12, and a name outside the forty returns "".
     */
    public String GetNomSubArt(String nomSub){
        String valor = "";
        // nomSub must be non-null, since toUpperCase runs before the switch.
        switch (nomSub.toUpperCase()){
            case "NOMSUBART01":
                valor = NomSubArt01;
                break;
            case "NOMSUBART02":
                valor = NomSubArt02;
                break;
            case "NOMSUBART03":
                valor = NomSubArt03;
                break;
            case "NOMSUBART04":
                valor = NomSubArt04;
                break;
            case "NOMSUBART05":
                valor = NomSubArt05;
                break;
            case "NOMSUBART06":
                valor = NomSubArt06;
                break;
            case "NOMSUBART07":
                valor = NomSubArt07;
                break;
            case "NOMSUBART08":
                valor = NomSubArt08;
                break;
            case "NOMSUBART09":
                valor = NomSubArt09;
                break;
            case "NOMSUBART10":
                valor = NomSubArt10;
                break;
            case "NOMSUBART11":
                valor = NomSubArt11;
                break;
            case "NOMSUBART12":
                valor = NomSubArt12;
                break;
            case "NOMSUBART13":
                valor = NomSubArt13;
                break;
            case "NOMSUBART14":
                valor = NomSubArt14;
                break;
            case "NOMSUBART15":
                valor = NomSubArt15;
                break;
            case "NOMSUBART16":
                valor = NomSubArt16;
                break;
            case "NOMSUBART17":
                valor = NomSubArt17;
                break;
            case "NOMSUBART18":
                valor = NomSubArt18;
                break;
            case "NOMSUBART19":
                valor = NomSubArt19;
                break;
            case "NOMSUBART20":
                valor = NomSubArt20;
                break;
            case "NOMSUBART21":
                valor = NomSubArt21;
                break;
            case "NOMSUBART22":
                valor = NomSubArt22;
                break;
            case "NOMSUBART23":
                valor = NomSubArt23;
                break;
            case "NOMSUBART24":
                valor = NomSubArt24;
                break;
            case "NOMSUBART25":
                valor = NomSubArt25;
                break;
            case "NOMSUBART26":
                valor = NomSubArt26;
                break;
            case "NOMSUBART27":
                valor = NomSubArt27;
                break;
            case "NOMSUBART28":
                valor = NomSubArt28;
                break;
            case "NOMSUBART29":
                valor = NomSubArt29;
                break;
            case "NOMSUBART30":
                valor = NomSubArt30;
                break;
            case "NOMSUBART31":
                valor = NomSubArt31;
                break;
            case "NOMSUBART32":
                valor = NomSubArt32;
                break;
            case "NOMSUBART33":
                valor = NomSubArt33;
                break;
            case "NOMSUBART34":
                valor = NomSubArt34;
                break;
            case "NOMSUBART35":
                valor = NomSubArt35;
                break;
            case "NOMSUBART36":
                valor = NomSubArt36;
                break;
            case "NOMSUBART37":
                valor = NomSubArt37;
                break;
            case "NOMSUBART38":
                valor = NomSubArt38;
                break;
            case "NOMSUBART39":
                valor = NomSubArt39;
                break;
            case "NOMSUBART40":
                valor = NomSubArt40;
                break;
        }
        // An unmatched name gives "", while a matched but never-set field gives null, so callers
        // that compare with "" have to treat both cases.
        return valor;

    }


}
