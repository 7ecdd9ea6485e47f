/*
 * Holds one stock package record: ids, location, article, two quantity-and-unit pairs, status
 * dates and audit fields, plus client-side flags and amounts. fromJson is the main way instances
 * get filled. It reads flat keys from one JSONObject into the package, copies lot keys of that
 * same object into a nested LotPaq, and turns the optional lstMovPaq array into MovPaq entries.
 * Everything else is plain getters and setters with no validation and no copying of what they are
 * given.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing Serializable lets instances go through Java serialization, which also needs every
 * non-transient field value held at that moment to be serializable, including the lot, the
 * movement list and the Maetabdet units.
 */
public class Paquetes implements Serializable {
    private String IdPaq;
    private String CodEmp;
    /**
     * Location id is a BigInteger, matching the getJsonKey2BigInteger read used for it in
     * fromJson.
     */
    private BigInteger IdUbi;
    private String CodSubAlm;
    private String CodArt;
    /**
     * xTipUni with Saldo and xTipUniCon with SaldoCon form two quantity-and-unit pairs. fromJson
     * fills all four from the same JSON object, while the Maetabdet unit objects are only set
     * through the full constructor or their setters.
     */
    private String xTipUni;
    private Double Saldo;
    private String xTipUniCon;
    private Double SaldoCon;
    private Integer Alias;
    private Boolean FlkEmp;
    private String IdPaqRel;
    private String Estado;
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format, so whatever the
     * JSON or caller supplies is stored as is.
     */
    private String FecVen;
    private String FecObs;
    private String FecLib;
    private String FecExtGar;
    private String RefInt;
    private Integer IdLote;
    private String CodDocGen;
    private String NumDocGen;
    private String NumIteGen;
    private Integer ValNum01;
    private String UsuSis;
    private String FecSis;
    private String NomPc;
    private Boolean FlkAct;
    private Maetabdet UnidadMedida;
    private Maetabdet UnidadMedidaCon;

    /**
     * Nested lot that fromJson builds from the same flat JSON keys as the package, so its FecVen
     * and IdLote repeat values also held in the package fields.
     */
    private LotPaq lote;
    /**
     * Total quantity kept as text; the no-argument constructor starts it at "0", while the full
     * constructor leaves it null.
     */
    private String CanTot;
    /**
     * Movement history: the no-argument constructor starts it empty and fromJson replaces it with
     * a fresh list. The full constructor leaves it null, so callers of that constructor must set
     * it before iterating.
     */
    private List<MovPaq> lstMovPaq;

    private String desLote;
    private String desUbi;
    private String latitud;
    private String longitud;
    /**
     * From here on, flags and amounts start at false or 0.0 rather than null; of these, fromJson
     * sets only flkPaqLib.
     */
    private boolean flkPaqLib = false;

    private boolean isSel = false;
    /**
     * SaldoReal starts at 0.0 while Saldo stays null until set, so a fresh object reports a real
     * balance of zero but no saldo at all.
     */
    private Double SaldoReal=0.0;

    private double cant_dig=0.00;

    private boolean isSearchQR =false;

    /**
     * Used by fromJson; seeds CanTot and the movement list so a default instance can be read and
     * iterated without null checks on those two.
     */
    public Paquetes(){
        this.CanTot = "0";
        this.lstMovPaq = new ArrayList<>();

    }

    /**
     * Copies each argument straight into its field. lote, CanTot, lstMovPaq and the fields
     * declared after UnidadMedidaCon are not parameters, so they keep their declared defaults,
     * which for the first three means null.
     */
    public Paquetes(String IdPaq, String CodEmp, BigInteger IdUbi, String CodSubAlm, String CodArt, String xTipUni, Double Saldo, String xTipUniCon, Double SaldoCon, Integer Alias, Boolean FlkEmp, String IdPaqRel, String Estado, String FecVen, String FecObs, String FecLib, String FecExtGar, String RefInt, Integer IdLote, String CodDocGen, String NumDocGen, String NumIteGen, Integer ValNum01, String UsuSis, String FecSis, String NomPc, Boolean FlkAct, Maetabdet UnidadMedida, Maetabdet UnidadMedidaCon) {
        this.IdPaq = IdPaq;
        this.CodEmp = CodEmp;
        this.IdUbi = IdUbi;
        this.CodSubAlm = CodSubAlm;
        this.CodArt = CodArt;
        this.xTipUni = xTipUni;
        this.Saldo = Saldo;
        this.xTipUniCon = xTipUniCon;
        this.SaldoCon = SaldoCon;
        this.Alias = Alias;
        this.FlkEmp = FlkEmp;
        this.IdPaqRel = IdPaqRel;
        this.Estado = Estado;
        this.FecVen = FecVen;
        this.FecObs = FecObs;
        this.FecLib = FecLib;
        this.FecExtGar = FecExtGar;
        this.RefInt = RefInt;
        this.IdLote = IdLote;
        this.CodDocGen = CodDocGen;
        this.NumDocGen = NumDocGen;
        this.NumIteGen = NumIteGen;
        this.ValNum01 = ValNum01;
        this.UsuSis = UsuSis;
        this.FecSis = FecSis;
        this.NomPc = NomPc;
        this.FlkAct = FlkAct;
        this.UnidadMedida = UnidadMedida;
        this.UnidadMedidaCon = UnidadMedidaCon;
    }

    /**
     * Each value goes through a BOUtil helper, so what a missing or mistyped key yields depends on
     * that helper. Keys are case-sensitive and do not always match field case, e.g. "flkPaqLib"
     * and "DesUbi". FlkEmp, IdPaqRel, the document and audit fields, the Maetabdet units and
     * desLote are never read here, and CanTot stays "0".
     */
    public static Paquetes fromJson(JSONObject o) {
        Paquetes p = new Paquetes();
        p.setFlkAct(BOUtil.getJsonKey2Boolean(o, "FlkAct"));
        // IdLote is read twice: as an int here for the package and as a string below for the
        // nested LotPaq.
        p.setIdLote(BOUtil.getJsonKey2Int(o, "IdLote"));
        p.setFlkPaqLib(BOUtil.getJsonKey2Boolean(o, "flkPaqLib"));

        p.setCodSubAlm(BOUtil.getJsonKey2String(o, "CodSubAlm"));
        p.setCodArt(BOUtil.getJsonKey2String(o, "CodArt"));
        p.setIdPaq(BOUtil.getJsonKey2String(o, "IdPaq"));

        p.setIdUbi(BOUtil.getJsonKey2BigInteger(o, "IdUbi"));
        p.setxTipUni(BOUtil.getJsonKey2String(o, "xTipUni"));
        p.setSaldo(BOUtil.getJsonKey2Double(o, "Saldo"));
        p.setxTipUniCon(BOUtil.getJsonKey2String(o, "xTipUniCon"));
        p.setSaldoCon(BOUtil.getJsonKey2Double(o, "SaldoCon"));
        p.setCodEmp(BOUtil.getJsonKey2String(o, "CodEmp"));
        p.setRefInt(BOUtil.getJsonKey2String(o, "RefInt"));
        p.setAlias(BOUtil.getJsonKey2Integer(o, "Alias"));
        p.setFecVen(BOUtil.getJsonKey2String(o, "FecVen"));
        p.setFecLib(BOUtil.getJsonKey2String(o, "FecLib"));
        p.setFecObs(BOUtil.getJsonKey2String(o, "FecObs"));
        p.setFecExtGar(BOUtil.getJsonKey2String(o, "FecExtGar"));
        p.setEstado(BOUtil.getJsonKey2String(o, "Estado"));

        // The lot is assembled from the top-level object, not from a nested JSON node, and is
        // attached only after the movement list has been set.
        LotPaq lotPaq = new LotPaq();
        lotPaq.setIdLote(BOUtil.getJsonKey2String(o, "IdLote"));
        lotPaq.setNumLotRef(BOUtil.getJsonKey2String(o, "NumLotRef"));
        lotPaq.setFecLot(BOUtil.getJsonKey2String(o, "FecLot"));
        // The same FecVen key feeds both the package and its lot, so for one JSON object the two
        // dates always match.
        lotPaq.setFecVen(BOUtil.getJsonKey2String(o, "FecVen"));

        p.setDesUbi(BOUtil.getJsonKey2String(o, "DesUbi"));
        p.setLatitud(BOUtil.getJsonKey2String(o, "Latitud"));
        p.setLongitud(BOUtil.getJsonKey2String(o, "Longitud"));

        // Movements are collected in a local list that is attached even when parsing stops early.
        List<MovPaq> lstMovPaq = new ArrayList<>();
        // getJSONArray throws when lstMovPaq is absent or not an array, and any error on an
        // element also lands in the empty catch. Movements added before the failure stay in the
        // list, so a missing array gives an empty list and a bad third element gives two
        // movements.
        try {
            JSONArray olstMovPaq = o.getJSONArray("lstMovPaq");
            for (int i = 0; i < olstMovPaq.length(); i++) {
                JSONObject j = olstMovPaq.getJSONObject(i);
                // Each array element maps to one MovPaq; IdMov and NumIte use the int helper while
                // IdMovTra uses the Integer helper, the same split used for IdLote and Alias on
                // the package.
                MovPaq movPaq = new MovPaq();
                movPaq.setIdPaq(BOUtil.getJsonKey2String(j, "IdPaq"));
                movPaq.setIdMov(BOUtil.getJsonKey2Int(j, "IdMov"));
                movPaq.setCodEmp(BOUtil.getJsonKey2String(j, "CodEmp"));
                movPaq.setIdMovTra(BOUtil.getJsonKey2Integer(j, "IdMovTra"));
                movPaq.setIdUbi(BOUtil.getJsonKey2BigInteger(j, "IdUbi"));
                movPaq.setCodDoc(BOUtil.getJsonKey2String(j, "CodDoc"));
                movPaq.setNumDoc(BOUtil.getJsonKey2String(j, "NumDoc"));
                movPaq.setNumIte(BOUtil.getJsonKey2Int(j, "NumIte"));
                movPaq.setxTipUni(BOUtil.getJsonKey2String(j, "xTipUni"));
                movPaq.setCanTot(BOUtil.getJsonKey2Double(j, "CanTot"));
                movPaq.setxTipUniCon(BOUtil.getJsonKey2String(j, "xTipUniCon"));
                movPaq.setCanTotCon(BOUtil.getJsonKey2Double(j, "CanTotCon"));
                movPaq.setFecDoc(BOUtil.getJsonKey2String(j, "FecDoc"));
                movPaq.setDesUbi(BOUtil.getJsonKey2String(j, "DesUbi"));

                lstMovPaq.add(movPaq);
            }
        } catch (Exception e) {
        }
        p.setLstMovPaq(lstMovPaq);

        p.setLote(lotPaq);

        return p;
    }

    public String getIdPaq() {
        return IdPaq;
    }

    public void setIdPaq(String idPaq) {
        IdPaq = idPaq;
    }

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

    public String getIdPaqRel() {
        return IdPaqRel;
    }

    public void setIdPaqRel(String idPaqRel) {
        IdPaqRel = idPaqRel;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getRefInt() {
        return RefInt;
    }

    public void setRefInt(String refInt) {
        RefInt = refInt;
    }

    public String getCodDocGen() {
        return CodDocGen;
    }

    public void setCodDocGen(String codDocGen) {
        CodDocGen = codDocGen;
    }

    public String getNumDocGen() {
        return NumDocGen;
    }

    public void setNumDocGen(String numDocGen) {
        NumDocGen = numDocGen;
    }

    public String getNumIteGen() {
        return NumIteGen;
    }

    public void setNumIteGen(String numIteGen) {
        NumIteGen = numIteGen;
    }

    public String getUsuSis() {
        return UsuSis;
    }

    public void setUsuSis(String usuSis) {
        UsuSis = usuSis;
    }

    public String getNomPc() {
        return NomPc;
    }

    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }

    public BigInteger getIdUbi() {
        return IdUbi;
    }

    public void setIdUbi(BigInteger idUbi) {
        IdUbi = idUbi;
    }

    public Integer getAlias() {
        return Alias;
    }

    public void setAlias(Integer alias) {
        Alias = alias;
    }

    public Integer getIdLote() {
        return IdLote;
    }

    public void setIdLote(Integer idLote) {
        IdLote = idLote;
    }

    public Integer getValNum01() {
        return ValNum01;
    }

    public void setValNum01(Integer valNum01) {
        ValNum01 = valNum01;
    }

    public Double getSaldo() {
        return Saldo;
    }

    public void setSaldo(Double saldo) {
        Saldo = saldo;
    }

    public Double getSaldoCon() {
        return SaldoCon;
    }

    public void setSaldoCon(Double saldoCon) {
        SaldoCon = saldoCon;
    }

    public Boolean getFlkEmp() {
        return FlkEmp;
    }

    public void setFlkEmp(Boolean flkEmp) {
        FlkEmp = flkEmp;
    }

    public Boolean getFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(Boolean flkAct) {
        FlkAct = flkAct;
    }

    public String getFecVen() {
        return FecVen;
    }

    public void setFecVen(String fecVen) {
        FecVen = fecVen;
    }

    public String getFecObs() {
        return FecObs;
    }

    public void setFecObs(String fecObs) {
        FecObs = fecObs;
    }

    public String getFecLib() {
        return FecLib;
    }

    public void setFecLib(String fecLib) {
        FecLib = fecLib;
    }

    public String getFecExtGar() {
        return FecExtGar;
    }

    public void setFecExtGar(String fecExtGar) {
        FecExtGar = fecExtGar;
    }

    public String getFecSis() {
        return FecSis;
    }

    public void setFecSis(String fecSis) {
        FecSis = fecSis;
    }

    public Maetabdet getUnidadMedida() {
        return UnidadMedida;
    }

    public void setUnidadMedida(Maetabdet unidadMedida) {
        UnidadMedida = unidadMedida;
    }

    public Maetabdet getUnidadMedidaCon() {
        return UnidadMedidaCon;
    }

    public void setUnidadMedidaCon(Maetabdet unidadMedidaCon) {
        UnidadMedidaCon = unidadMedidaCon;
    }

    public LotPaq getLote() {
        return lote;
    }

    public void setLote(LotPaq lote) {
        this.lote = lote;
    }

    /**
     * Returns text, not a number, so callers that compute with it must parse it; a default
     * instance returns "0".
     */
    public String getCanTot() {
        return CanTot;
    }

    public void setCanTot(String canTot) {
        CanTot = canTot;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this package.
     */
    public List<MovPaq> getLstMovPaq() {
        return lstMovPaq;
    }

    /**
     * Stores the given reference without copying, so later changes to that list are seen here;
     * null is accepted.
     */
    public void setLstMovPaq(List<MovPaq> lstMovPaq) {
        this.lstMovPaq = lstMovPaq;
    }

    public String getDesUbi() {
        return desUbi;
    }

    public void setDesUbi(String desUbi) {
        this.desUbi = desUbi;
    }

    public String getDesLote() {
        return desLote;
    }

    public void setDesLote(String desLote) {
        this.desLote = desLote;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public boolean isFlkPaqLib() {
        return flkPaqLib;
    }

    public void setFlkPaqLib(boolean flkPaqLib) {
        this.flkPaqLib = flkPaqLib;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
    /**
     * Starts at 0.0 and changes only through setCant_dig; fromJson does not touch it.
     */
    public double getCant_dig() { return cant_dig; }

    public void setCant_dig(double cant_dig) {
        this.cant_dig = cant_dig;
    }

    public boolean isSearchQR() {
        return isSearchQR;
    }

    public void setSearchQR(boolean searchQR) {
        isSearchQR = searchQR;
    }

    /**
     * Returns 0.0 until set, and null only if null was passed to setSaldoReal.
     */
    public Double getSaldoReal() {
        return SaldoReal;
    }

    public void setSaldoReal(Double saldoReal) {
        SaldoReal = saldoReal;
    }
}
