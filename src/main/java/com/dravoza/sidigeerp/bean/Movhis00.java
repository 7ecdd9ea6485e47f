/*
 * Stores one history event for a document item. It keeps identifiers (CodEmp, CodDoc, NumDoc,
 * NumIte, NumIte1), several Fec* and description strings, GeoLat/GeoLon values,
 * ForeColor/BackColor strings, flags, a byte array, and related Anexos and Locales objects. Most
 * members only read or write one field. The logic sits in the two item-number getters, which turn
 * int values into text, and in the ticket methods. Those methods share the single tickets list
 * created by each constructor. No value is validated or tied to another field.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * History entry for a document item; the numeric item fields are exposed as display strings, and
 * the ticket list is built by both constructors.
 */
public class Movhis00 {
    private String CodEmp;
    private String CodDoc;
    private String NumDoc;
    private String TipEve;
    private int NumIte1;
    private int NumIte;
    private String FecHis;
    private String DesHis;
    private String FecIniPro;
    private String FecFinPro;
    private String CodAne;
    private String CodRes;
    private int NumLoc;
    /**
     * GeoLat and GeoLon are boxed Doubles, so they stay null until set. The primitive Num1 and
     * Total start at 0.0 instead.
     */
    private Double GeoLat;
    private Double GeoLon;
    /**
     * Stored as a primitive but returned boxed by getNum1, so getNum1 never returns null; an unset
     * value reads as 0.0.
     */
    private double Num1;
    private String xTipPri;
    private String xTipEst;
    private long PorAva;
    private String xTipEstDet;
    private Anexos anexo;
    private Locales local;
    private String ForeColor;
    private String BackColor;
    private boolean FlkMig;
    private boolean FlkUpd;
    private String MemHis;
    private String FecCrea;
    private String Mod2;
    private byte[] ArcBase64;
    private int sello;
    private String NumCon;
    /**
     * Starts as an empty string, while every other String field here starts null, so getNomAne
     * returns "" until it is set.
     */
    private String nomAne = "";
    private boolean isSel = false;
    private Anexos responsable;
    private String Orden;
    private String Prioridad;
    private double Total;
    /**
     * No setter replaces this list after a constructor creates it. getTickets hands out this same
     * list, so anything a caller adds to it directly also shows up in getJsonArray.
     */
    private List<String> tickets;
    /**
     * Creates an empty ticket list.
     */
    public Movhis00() {
        this.tickets = new ArrayList<>();
    }
    /**
     * Also creates an empty ticket list, so getJsonArray, addTicket and removeTicket work
     * on an object built this way.
     */
    public Movhis00(Locales local) {
        this.local = local;
        this.tickets = new ArrayList<>();
    }
    public Double getNum1() {
        return Num1;
    }

    public void setNum1(double num1) {
        Num1 = num1;
    }

    public List<String> getTickets() {
        return tickets;
    }

    /**
     * Builds a new JSONArray on every call, copying the tickets in list order. An empty list gives
     * an empty array, and later changes to tickets do not reach an array already returned.
     */
    public JSONArray getJsonArray(){
        JSONArray rs = new JSONArray();
        for(String str:tickets){
            rs.put(str);
        }
        return rs;
    }
    /**
     * Appends without a duplicate check, so adding the same ticket twice makes it appear twice in
     * getJsonArray.
     */
    public void addTicket(String t){
        tickets.add(t);
    }
    /**
     * List.remove(Object) deletes only the first equal entry and does nothing if the ticket is
     * absent. With a ticket stored twice, one call leaves one copy.
     */
    public void removeTicket(String t){
        tickets.remove(t);
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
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

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    /**
     * Returns "" for 0 and the plain decimal form otherwise. For example, 7 gives "7" and 12 gives
     * "12", with no padding, unlike getNumIte.
     */
    public String getNumIte1() {
        if(NumIte1 == 0)
            return "";
        else if(this.NumIte1 < 10)
            return ""+NumIte1;
        else
            return String.valueOf(this.NumIte1);
    }

    public void setNumIte1(int numIte1) {
        NumIte1 = numIte1;
    }

    /**
     * Returns "" for 0 and pads 1 to 9 with one leading zero, leaving larger values as they are.
     * For example, 7 gives "07" and 12 gives "12".
     */
    public String getNumIte() {
        if(NumIte == 0)
            return "";
        else if(NumIte < 10)
            return "0"+NumIte;
        else
            return String.valueOf(this.NumIte);
    }

    public void setNumIte(int numIte) {
        NumIte = numIte;
    }

    public String getFecHis() {
        return FecHis;
    }

    public void setFecHis(String fecHis) {
        FecHis = fecHis;
    }

    public String getDesHis() {
        return DesHis;
    }

    public void setDesHis(String desHis) {
        DesHis = desHis;
    }

    public String getFecIniPro() {
        return FecIniPro;
    }

    public void setFecIniPro(String fecIniPro) {
        FecIniPro = fecIniPro;
    }

    public String getFecFinPro() {
        return FecFinPro;
    }

    public void setFecFinPro(String fecFinPro) {
        FecFinPro = fecFinPro;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getCodRes() {
        return CodRes;
    }

    public void setCodRes(String codRes) {
        CodRes = codRes;
    }

    public int getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(int numLoc) {
        NumLoc = numLoc;
    }

    public Double getGeoLat() {
        return GeoLat;
    }

    public void setGeoLat(Double geoLat) {
        GeoLat = geoLat;
    }

    public Double getGeoLon() {
        return GeoLon;
    }

    public void setGeoLon(Double geoLon) {
        GeoLon = geoLon;
    }

    public String getxTipPri() {
        return xTipPri;
    }

    public void setxTipPri(String xTipPri) {
        this.xTipPri = xTipPri;
    }

    public String getxTipEst() {
        return xTipEst;
    }

    public void setxTipEst(String xTipEst) {
        this.xTipEst = xTipEst;
    }

    public long getPorAva() {
        return PorAva;
    }

    public void setPorAva(long porAva) {
        PorAva = porAva;
    }

    public String getxTipEstDet() {
        return xTipEstDet;
    }

    public void setxTipEstDet(String xTipEstDet) {
        this.xTipEstDet = xTipEstDet;
    }

    public Anexos getAnexo() {
        return anexo;
    }

    public void setAnexo(Anexos anexo) {
        this.anexo = anexo;
    }

    public Locales getLocal() {
        return local;
    }

    public void setLocal(Locales local) {
        this.local = local;
    }

    public String getForeColor() {
        return ForeColor;
    }

    public void setForeColor(String foreColor) {
        ForeColor = foreColor;
    }

    public String getBackColor() {
        return BackColor;
    }

    public void setBackColor(String backColor) {
        BackColor = backColor;
    }

    public boolean isFlkMig() {
        return FlkMig;
    }

    public void setFlkMig(boolean flkMig) {
        FlkMig = flkMig;
    }

    public boolean isFlkUpd() {
        return FlkUpd;
    }

    public void setFlkUpd(boolean flkUpd) {
        FlkUpd = flkUpd;
    }

    public String getMemHis() {
        return MemHis;
    }

    public void setMemHis(String memHis) {
        MemHis = memHis;
    }

    /**
     * Despite its boolean-style name, it returns the same int as getSello, since both read the one
     * sello field.
     */
    public int isSello() {
        return sello;
    }

    public void setSello(int sello) {
        this.sello = sello;
    }

    public int getSello() {
        return sello;
    }

    public String getFecCrea() {
        return FecCrea;
    }

    public void setFecCrea(String fecCrea) {
        FecCrea = fecCrea;
    }

    public String getMod2() {
        return Mod2;
    }

    public void setMod2(String mod2) {
        Mod2 = mod2;
    }

    /**
     * Returns the stored array itself, so writing through the returned reference changes this
     * object's bytes.
     */
    public byte[] getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(byte[] arcBase64) {
        ArcBase64 = arcBase64;
    }

    public String getNumCon() {
        return NumCon;
    }

    public void setNumCon(String numCon) {
        NumCon = numCon;
    }

    public String getNomAne() {
        return nomAne;
    }

    public void setNomAne(String nomAne) {
        this.nomAne = nomAne;
    }

    /**
     * Reads isSel, which starts false; the matching setter is setSel.
     */
    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public Anexos getResponsable() {
        return responsable;
    }

    public void setResponsable(Anexos responsable) {
        this.responsable = responsable;
    }

    public String getOrden() {
        return Orden;
    }

    public void setOrden(String orden) {
        Orden = orden;
    }

    public String getPrioridad() {
        return Prioridad;
    }

    public void setPrioridad(String prioridad) {
        Prioridad = prioridad;
    }
}
