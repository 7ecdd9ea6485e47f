/*
 * Carries one document header between layers. It holds String, double, int and Boolean values, two
 * Anexos references (anx and Anexo), detail lines in lstDetalle, side lists of AnexoDocumento,
 * MovPaq, MovCtaArt and DocAneArt items, and a string map in lstArcCabAdi. Nearly every member is
 * a plain getter or setter that stores or returns the reference unchanged, so the lists and the
 * map are shared with callers rather than copied. The no-argument constructor starts lstDetalle
 * empty. The copy constructor takes only part of the fields from another header and shares its
 * detail list. toString joins NumDoc and CodDoc for display.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Document header holding the fields of a movement plus its detail lines, places and attached
 * lists. It is Serializable, so every non-transient field type stored in it (Anexos, the list
 * element types) must also serialize, or writing the object fails.
 */
public class  MovCab implements Serializable {

    private String xCodLoc;
    /**
     * The copy constructor carries ColorEstado over to the new header, but not xCodLoc or IdMesa.
     */
    private String ColorEstado;
    private String IdMesa;

    /**
     * Raw JSON form of the header, kept alongside the typed fields; it is not included in the copy
     * constructor and setting it does not update any other field. It is transient, so it is not
     * carried when the header is serialized.
     */
    private transient JSONObject oMovCab;

    public JSONObject getoMovCab() {
        return oMovCab;
    }

    public void setoMovCab(JSONObject oMovCab) {
        this.oMovCab = oMovCab;
    }


    public String getxCodLoc() {
        return xCodLoc;
    }

    public void setxCodLoc(String xCodLoc) {
        this.xCodLoc = xCodLoc;
    }


    public String getCodAne04() {
        return CodAne04;
    }

    public void setCodAne04(String codAne04) {
        CodAne04 = codAne04;
    }

    public String getCodAne05() {
        return CodAne05;
    }

    public void setCodAne05(String codAne05) {
        CodAne05 = codAne05;
    }

    public String getCodAne06() {
        return CodAne06;
    }

    public void setCodAne06(String codAne06) {
        CodAne06 = codAne06;
    }

    public void setCodAne02(String CodAne02) {
        this.CodAne02 = CodAne02;
    }

    public String getCodAne02() {
        return this.CodAne02;
    }

    /**
     * Returns the live list, or null. lstCtaArtOrg and lstMovPaq have no initializer, so they stay
     * null until a setter is called, unlike lstDocAneArt and lstLocales, which start empty.
     */
    public List<MovCtaArt> getLstCtaArtOrg() {
        return lstCtaArtOrg;
    }

    public void setLstCtaArtOrg(List<MovCtaArt> lstCtaArtOrg) {
        this.lstCtaArtOrg = lstCtaArtOrg;
    }

    public List<DocAneArt> getLstDocAneArt() {
        return lstDocAneArt;
    }

    public void setLstDocAneArt(List<DocAneArt> lstDocAneArt) {
        this.lstDocAneArt = lstDocAneArt;
    }

    public List<MovPaq> getLstMovPaq() {
        return lstMovPaq;
    }

    public void setLstMovPaq(List<MovPaq> lstMovPaq) {
        this.lstMovPaq = lstMovPaq;
    }


    /**
     * anx is a field separate from Anexo further down, and each has its own getter and setter. The
     * copy constructor fills only Anexo, so a copied header has anx null.
     */
    public Anexos getAnx() {
        return anx;
    }

    public void setAnx(Anexos anx) {
        this.anx = anx;
    }

    public String getIdeAne() {
        return IdeAne;
    }

    public void setIdeAne(String ideAne) {
        IdeAne = ideAne;
    }

    public String getxTipIde() {
        return xTipIde;
    }

    public void setxTipIde(String xTipIde) {
        this.xTipIde = xTipIde;
    }

    public String getNumRf8() {
        return NumRf8;
    }

    public void setNumRf8(String numRf8) {
        NumRf8 = numRf8;
    }

    public String getNumRf7() {
        return NumRf7;
    }

    public void setNumRf7(String numRf7) {
        NumRf7 = numRf7;
    }

    public String getNumRf6() {
        return NumRf6;
    }

    public void setNumRf6(String numRf6) {
        NumRf6 = numRf6;
    }

    public String getNumRf5() {
        return NumRf5;
    }

    public void setNumRf5(String numRf5) {
        NumRf5 = numRf5;
    }

    public String getNumRf4() {
        return NumRf4;
    }

    public void setNumRf4(String numRf4) {
        NumRf4 = numRf4;
    }

    public String getNumRf3() {
        return NumRf3;
    }

    public void setNumRf3(String numRf3) {
        NumRf3 = numRf3;
    }

    public String getNumRf2() {
        return NumRf2;
    }

    public void setNumRf2(String numRf2) {
        NumRf2 = numRf2;
    }

    public String getTipTr8() {
        return TipTr8;
    }

    public void setTipTr8(String tipTr8) {
        TipTr8 = tipTr8;
    }

    public String getTipTr7() {
        return TipTr7;
    }

    public void setTipTr7(String tipTr7) {
        TipTr7 = tipTr7;
    }

    public String getTipTr6() {
        return TipTr6;
    }

    public void setTipTr6(String tipTr6) {
        TipTr6 = tipTr6;
    }

    public String getTipTr5() {
        return TipTr5;
    }

    public void setTipTr5(String tipTr5) {
        TipTr5 = tipTr5;
    }

    public String getTipTr4() {
        return TipTr4;
    }

    public void setTipTr4(String tipTr4) {
        TipTr4 = tipTr4;
    }

    public String getTipTr3() {
        return TipTr3;
    }

    public void setTipTr3(String tipTr3) {
        TipTr3 = tipTr3;
    }

    public String getTipTr2() {
        return TipTr2;
    }

    public void setTipTr2(String tipTr2) {
        TipTr2 = tipTr2;
    }

    /**
     * The reference slots 2 to 8 each pair a TipTr value with a NumRf value. Slot 1 (TipTr1 and
     * NumRf1) is declared with the main header fields, and the copy constructor carries only slot
     * 1.
     */
    private String TipTr2;
    private String TipTr3;
    private String TipTr4;
    private String TipTr5;
    private String TipTr6;
    private String TipTr7;
    private String TipTr8;
    private String NumRf2;
    private String NumRf3;
    private String NumRf4;
    private String NumRf5;
    private String NumRf6;
    private String NumRf7;
    private String NumRf8;

    public String getxTipEve() {
        return xTipEve;
    }

    public void setxTipEve(String xTipEve) {
        this.xTipEve = xTipEve;
    }

    private String xTipEve;

    public String getFecFin() {
        return FecFin;
    }

    public void setFecFin(String fecFin) {
        FecFin = fecFin;
    }



    private String FecFin;

    public String getSerRea() {
        return serRea;
    }

    public void setSerRea(String serRea) {
        this.serRea = serRea;
    }

    public String getCencos() {
        return cencos;
    }

    public void setCencos(String cencos) {
        this.cencos = cencos;
    }

    public String getCencos2() {
        return cencos2;
    }

    public void setCencos2(String cencos2) {
        this.cencos2 = cencos2;
    }

    private String cencos;
    private String cencos2;
    private String serRea;

    public String getFecRea() {
        return fecRea;
    }

    public void setFecRea(String fecRea) {
        this.fecRea = fecRea;
    }

    private String fecRea;

    public String getNumDocFueraLinea() {
        return NumDocFueraLinea;
    }

    public void setNumDocFueraLinea(String num){
        NumDocFueraLinea = num;
    }

    /**
     * Starts as an empty string instead of null, so a fresh header returns "" here. The copy
     * constructor does not copy this field, so a copy also holds "".
     */
    private String NumDocFueraLinea ="";

    public String getVolTot() {
        return VolTot;
    }

    public void setVolTot(String volTot) {
        VolTot = volTot;
    }

    private String VolTot;

    public int getnV02() {
        return nV02;
    }

    public void setnV02(int nV02) {
        this.nV02 = nV02;
    }

    /**
     * Defaults to 0 and is not copied, unlike nV01, which starts at -1 and is copied.
     */
    private int nV02;

    public String getCodCon() {
        return CodCon;
    }

    public void setCodCon(String codCon) {
        CodCon = codCon;
    }

    private String CodCon;

    public String getCodVen() {
        return CodVen;
    }

    public void setCodVen(String codVen) {
        CodVen = codVen;
    }

    private String CodVen;


    public String getNomAne02() {
        return NomAne02;
    }

    public void setNomAne02(String nomAne02) {
        NomAne02 = nomAne02;
    }

    private String NomAne02;




    public String getDirAne02() {
        return DirAne02;
    }

    public void setDirAne02(String dirAne02) {
        DirAne02 = dirAne02;
    }

    private String DirAne02;




    public String getComMem() {
        return ComMem;
    }

    public void setComMem(String comMem) {
        ComMem = comMem;
    }

    private String ComMem;


    public List<MovDet> getLstDetalle() {
        return lstDetalle;
    }

    public void setLstDetalle(List<MovDet> lstDetalle) {
        this.lstDetalle = lstDetalle;
    }

    /**
     * The no-argument constructor sets this to an empty ArrayList. The copy constructor assigns
     * the source's list object, so both headers then add to and remove from the same list.
     */
    private List<MovDet> lstDetalle;




    /**
     * CodDoc makes up the second half of the toString text and is copied by the copy constructor.
     */
    private String CodDoc;

    public String getGlosa() {
        return Glosa;
    }

    public void setGlosa(String glosa) {
        Glosa = glosa;
    }

    private String Glosa;
    /**
     * NumDocTemporal and CodDocTemporal have no default and are not copied, so they are null on a
     * copy.
     */
    private String NumDocTemporal;

    public String getNomRes() {
        return NomRes;
    }

    public void setNomRes(String nomRes) {
        NomRes = nomRes;
    }

    private String NomRes;

    private String CodDocTemporal;

    public String getCodAne03() {
        return CodAne03;
    }

    public void setCodAne03(String codAne03) {
        CodAne03 = codAne03;
    }

    private String CodAne03;

    public String getNomAneRes() {
        return NomAneRes;
    }

    public void setNomAneRes(String nomAneRes) {
        NomAneRes = nomAneRes;
    }

    private String NomAneRes;

    public String getCodRes2() {
        return codRes2;
    }

    public void setCodRes2(String codRes2) {
        this.codRes2 = codRes2;
    }

    private String codRes2;
    /**
     * Initialized to an empty string, so getNomCon02 returns "" rather than null until it is set.
     * The copy constructor does not copy it.
     */
    private String nomCon02 = "";

    public String getTextnV01() {
        return textnV01;
    }

    public void setTextnV01(String textnV01) {
        this.textnV01 = textnV01;
    }

    private String textnV01;

    public String getNumCon02() {
        return numCon02;
    }

    public void setNumCon02(String numCon02) {
        this.numCon02 = numCon02;
    }

    private String numCon02;

    public String getxForPag() {
        return xForPag;
    }

    public void setxForPag(String xForPag) {
        this.xForPag = xForPag;
    }

    private String xForPag;

    public String getIdMesa() {
        return IdMesa;
    }

    public void setIdMesa(String idMesa) {
        IdMesa = idMesa;
    }



    public String getPesTot() {
        return pesTot;
    }

    public void setPesTot(String pesTot) {
        this.pesTot = pesTot;
    }

    private String pesTot;

    public String getxTipMov() {
        return xTipMov;
    }

    public void setxTipMov(String xTipMov) {
        this.xTipMov = xTipMov;
    }

    private String xTipMov;

    public String getCodRes() {
        return codRes;
    }

    public void setCodRes(String codRes) {
        this.codRes = codRes;
    }

    private String codRes;

    public String getFecIni() {
        return FecIni;
    }

    public void setFecIni(String fecIni) {
        FecIni = fecIni;
    }

    private String FecIni;

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    private String NomAne;

    public String getLugent() {
        return lugent;
    }

    public void setLugent(String lugent) {
        this.lugent = lugent;
    }

    public String getLugrec() {
        return lugrec;
    }

    public void setLugrec(String lugrec) {
        this.lugrec = lugrec;
    }

    private String lugent;
    private String lugrec;

    /**
     * Primitive int, 0 until set. The copy constructor copies it.
     */
    private int NumLoc;


    public Boolean getFlkEnv() {
        return FlkEnv;
    }

    public void setFlkEnv(Boolean flkEnv) {
        FlkEnv = flkEnv;
    }

    public Boolean getFlkMig() {
        return FlkMig;
    }

    public void setFlkMig(Boolean flkMig) {
        FlkMig = flkMig;
    }

    /**
     * These boxed Booleans default to null. A caller that unboxes them, for example in an if test,
     * throws NullPointerException until a setter has run. The copy constructor copies the
     * references, including null.
     */
    private Boolean FlkEnv;
    private Boolean FlkMig;



    public String getNomCon02() {
        return nomCon02;
    }

    public void setNomCon02(String nomCon02) {
        this.nomCon02 = nomCon02;
    }

    /**
     * Returns the header's own map, so a caller's put changes this header. The setter can replace
     * the map with another map or with null.
     */
    public HashMap<String,String> getLstArcCabAdi() {
        return lstArcCabAdi;
    }

    public void setLstArcCabAdi(HashMap<String,String> lstArcCabAdi) {
        this.lstArcCabAdi = lstArcCabAdi;
    }

    /**
     * Each header starts with its own empty map. A header built by the copy constructor gets a new
     * empty map, not the source's entries.
     */
    private HashMap<String,String> lstArcCabAdi = new HashMap<>();

    private String xTipDoc;

    public String getxTipDoc() {
        return xTipDoc;
    }

    public void setxTipDoc(String xTipDoc) {
        this.xTipDoc = xTipDoc;
    }




    /**
     * Starts as an empty list for each instance. Neither this list nor lstDocAneArt is copied by
     * the copy constructor, so a copy has both empty.
     */
    private List<AnexoDocumento> lstLocales = new ArrayList<AnexoDocumento>();

    public List<AnexoDocumento> getLstLocales() {
        return lstLocales;
    }

    public void setLstLocales(List<AnexoDocumento> lstLocales) {
        this.lstLocales = lstLocales;
    }

    private List<DocAneArt> lstDocAneArt = new ArrayList<DocAneArt>();

    public String getNumDocTemporal() {
        return NumDocTemporal;
    }

    public void setNumDocTemporal(String numDocTemporal) {
        NumDocTemporal = numDocTemporal;
    }

    public String getCodDocTemporal() {
        return CodDocTemporal;
    }

    public void setCodDocTemporal(String codDocTemporal) {
        CodDocTemporal = codDocTemporal;
    }

    public String getTipCam() {
        return TipCam;
    }

    public void setTipCam(String tipCam) {
        TipCam = tipCam;
    }

    private String TipCam;

    public String getMonFonGar() {
        return MonFonGar;
    }

    public void setMonFonGar(String monFonGar) {
        MonFonGar = monFonGar;
    }

    private String MonFonGar;

    public String getMonRet() {
        return MonRet;
    }

    public void setMonRet(String monRet) {
        MonRet = monRet;
    }

    private String MonRet;

    public int getnV01() {
        return nV01;
    }

    public void setnV01(int nV01) {
        this.nV01 = nV01;
    }

    /**
     * Starts at -1 instead of Java's default 0, so a fresh header reports -1 until setnV01 is
     * called. The copy constructor keeps the source's value.
     */
    private int nV01 = -1;
    /**
     * V01 to V04 are plain strings with no defaults and are not copied. The setter and getter for
     * V01 sit apart from each other in the class.
     */
    private String V01;

    public String getV02() {
        return V02;
    }

    public void setV02(String v02) {
        V02 = v02;
    }

    private String V02;

    public String getRefint02() {
        return refint02;
    }

    public void setRefint02(String refint02) {
        this.refint02 = refint02;
    }

    private String refint02;

    public String getV03() {
        return V03;
    }

    public void setV03(String v03) {
        V03 = v03;
    }

    private String V03;

    public String getV04() {
        return V04;
    }

    public void setV04(String v04) {
        V04 = v04;
    }

    private String V04;

    public void setV01(String v01){
        V01 = v01;

    }
    private String NumEnt01;
    private String NumEnt02;
    private String refint;
    private Anexos anx;
    private List<MovPaq> lstMovPaq;
    private List<MovCtaArt> lstCtaArtOrg;
    private String xTipIde;
    private String IdeAne;
    private String CodAne04;
    private String CodAne05;
    private String CodAne06;
    private String CodAne02;


    public String getRefint() {
        return refint;
    }

    public void setRefint(String refint) {
        this.refint = refint;
    }

    public String getTelAne() {
        return TelAne;
    }

    public void setTelAne(String telAne) {
        TelAne = telAne;
    }

    private String TelAne;


    public String getNumrea() {
        return numrea;
    }

    public void setNumrea(String numrea) {
        this.numrea = numrea;
    }

    private String numrea;

    public String getV01() {
        return V01;
    }

    public String getNumEnt01() {
        return NumEnt01;
    }

    public void setNumEnt01(String numEnt01) {
        NumEnt01 = numEnt01;
    }

    public String getNumEnt02() {
        return NumEnt02;
    }

    public void setNumEnt02(String numEnt02) {
        NumEnt02 = numEnt02;
    }

    /**
     * The copy constructor copies every field from NumDoc through DirAne.
     */
    private String NumDoc;
    private String FecDoc;
    private String FecEnt;
    private String FecVen;
    private String xConPag;
    private String CodAne;
    private String xTipMon;
    /**
     * These totals are doubles and are 0.0 on a new header. Because they are binary floating
     * point, adding 0.1 and 0.2 gives 0.30000000000000004, so code that compares or prints them
     * needs rounding.
     */
    private double SubTot;
    private double TotImp1;
    private double TotImp2;
    private double SalDoc;
    private double TotDoc;
    /**
     * The copy constructor builds this field through the Anexos constructor. It is unrelated to
     * the anx field declared above.
     */
    private Anexos Anexo;
    private String xEstDoc;
    private String TipTr1;
    private String NumRf1;
    private String DirAne;

    /**
     * Only lstDetalle is created here. The field initializers supply the other defaults: empty
     * lstArcCabAdi, lstLocales and lstDocAneArt, "" for NumDocFueraLinea and nomCon02, and -1 for
     * nV01.
     */
    public MovCab(){
        lstDetalle = new ArrayList<MovDet>();

    }
    /**
     * Reads values from _mov through its getters right away, so _mov must not be null. Strings and
     * boxed Booleans are copied as references and primitives by value. Fields not assigned here
     * keep the defaults from their initializers. Examples are Glosa, cencos, codRes, CodAne02 to
     * CodAne06, TipTr2 to TipTr8, V01 to V04 and anx. lstDetalle is not created fresh, because it
     * is taken from _mov.
     */
    public MovCab(MovCab _mov){

        this.CodDoc = _mov.getCodDoc();
        this.NumDoc = _mov.getNumDoc();
        this.FecDoc = _mov.getFecDoc();
        this.FecEnt = _mov.getFecEnt();
        this.FecIni = _mov.getFecIni();
        this.FecVen = _mov.getFecVen();
        this.xConPag = _mov.getxConPag();
        this.CodAne = _mov.getCodAne();
        this.xTipMon = _mov.getxTipMon();
        this.ColorEstado = _mov.getColorEstado();
        this.NomAne = _mov.getNomAne();
        this.SubTot = _mov.getSubTot();
        this.TotImp1 = _mov.getTotImp1();
        this.TotImp2 = _mov.getTotImp2();
        this.SalDoc = _mov.getSalDoc();
        this.TotDoc = _mov.getTotDoc();
        // Passes the source's Anexo to the Anexos constructor instead of assigning it directly.
        // How that constructor handles a null Anexo decides whether copying a header without one
        // succeeds.
        this.Anexo = new Anexos(_mov.getAnexo());
        this.nV01 = _mov.getnV01();
        this.FlkMig = _mov.getFlkMig();
        this.FlkEnv = _mov.getFlkEnv();
        this.NumLoc = _mov.getNumLoc();
        this.xEstDoc = _mov.getxEstDoc();
        this.TipTr1 = _mov.getTipTr1();
        this.NumRf1 = _mov.getNumRf1();
        this.NumLoc = _mov.getNumLoc();
        this.DirAne = _mov.getDirAne();
        // Shares the list object, so a MovDet added through either header's getLstDetalle shows up
        // in both. If the list in _mov is null, this one is null too.
        this.lstDetalle = _mov.getLstDetalle();
        // Unlike the other copied fields, lugent and lugrec pass through BOUtil.null2blank before
        // being stored.
        this.lugent = BOUtil.null2blank(_mov.getLugent());
        this.lugrec = BOUtil.null2blank(_mov.getLugrec());



    }



    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }

    public String getFecDoc() {
        return FecDoc;
    }

    public void setFecDoc(String fecDoc) {
        FecDoc = fecDoc;
    }

    public String getFecEnt() {
        return FecEnt;
    }

    public void setFecEnt(String fecEnt) {
        FecEnt = fecEnt;
    }

    public String getFecVen() {
        return FecVen;
    }

    public void setFecVen(String fecVen) {
        FecVen = fecVen;
    }

    public String getxConPag() {
        return xConPag;
    }

    public void setxConPag(String xConPag) {
        this.xConPag = xConPag;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public double getSubTot() {
        return SubTot;
    }

    public void setSubTot(double subTot) {
        SubTot = subTot;
    }

    public double getTotImp1() {
        return TotImp1;
    }

    public void setTotImp1(double totImp1) {
        TotImp1 = totImp1;
    }

    public double getTotImp2() {
        return TotImp2;
    }

    public void setTotImp2(double totImp2) {
        TotImp2 = totImp2;
    }

    public double getSalDoc() {
        return SalDoc;
    }

    public void setSalDoc(double salDoc) {
        SalDoc = salDoc;
    }

    public double getTotDoc() {
        return TotDoc;
    }

    public void setTotDoc(double totDoc) {
        TotDoc = totDoc;
    }

    public String getColorEstado() {
        return ColorEstado;
    }

    public void setColorEstado(String colorEstado) {
        ColorEstado = colorEstado;
    }

    public Anexos getAnexo() {
        return Anexo;
    }

    public void setAnexo(Anexos anexo) {
        Anexo = anexo;
    }

    /**
     * Produces NumDoc, " - ", then CodDoc. For NumDoc "000123" and CodDoc "FAC" it returns "000123
     * - FAC". A null field appears as the text null, giving for example "null - FAC".
     */
    @Override
    public String toString(){
        String tRet =  NumDoc + " - "  + CodDoc;

        return tRet ;
    }

    public int getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(int numLoc) {
        NumLoc = numLoc;
    }

    public String getxEstDoc() {
        return xEstDoc;
    }

    public void setxEstDoc(String xEstDoc) {
        this.xEstDoc = xEstDoc;
    }

    public String getTipTr1() {
        return TipTr1;
    }

    public void setTipTr1(String tipTr1) {
        TipTr1 = tipTr1;
    }

    public String getNumRf1() {
        return NumRf1;
    }

    public void setNumRf1(String numRf1) {
        NumRf1 = numRf1;
    }

    public String getDirAne() {
        return DirAne;
    }

    public void setDirAne(String dirAne) {
        DirAne = dirAne;
    }




}
