/*
 * Mutable holder for eighteen strings and two ints, each exposed through one getter and setter
 * with no validation or derived values. The class defines no equals or hashCode, so two instances
 * with identical contents still compare as different objects in collections. Accessor order in the
 * class carries no meaning: setDesHis sitting after the IniTur and FinTur accessors is only
 * placement.
 */
package com.dravoza.sidigeerp.bean;

public class Marope {
    private String CodAne;
    /**
     * NumIte and NumIte1 are strings, so when compared as text "10" sorts before "9".
     */
    private String NumIte;
    private String NumIte1;
    private String IdeAne1;
    private String NumDoc;
    private String CodDoc;
    private String CodArt;
    private String NomAne;
    /**
     * ArcBase64 and json are held as opaque strings; this class neither encodes, decodes nor
     * parses them, so their format rests with whoever sets them.
     */
    private String ArcBase64;
    private String Form;
    private String MemHis;
    private String DesHis;
    /**
     * readyexport and isexported are ints, not booleans, so they start at 0 and accept any int
     * value; nothing here restricts them to 0 and 1.
     */
    private int readyexport;
    private String IniTur;
    private String FinTur;
    private String accion;
    private String Ticket;
    private String json;
    private int isexported;
    private String id_maropejson;

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getNumIte() {
        return NumIte;
    }

    public void setNumIte(String numIte) {
        NumIte = numIte;
    }

    public String getNumIte1() {
        return NumIte1;
    }

    public void setNumIte1(String numIte1) {
        NumIte1 = numIte1;
    }

    public String getIdeAne1() {
        return IdeAne1;
    }

    public void setIdeAne1(String ideAne1) {
        IdeAne1 = ideAne1;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    public String getForm() {
        return Form;
    }

    public void setForm(String form) {
        Form = form;
    }

    public String getMemHis() {
        return MemHis;
    }

    public void setMemHis(String memHis) {
        MemHis = memHis;
    }

    public String getDesHis() {
        return DesHis;
    }

    public String getIniTur() {
        return IniTur;
    }

    public void setIniTur(String iniTur) {
        IniTur = iniTur;
    }

    public String getFinTur() {
        return FinTur;
    }

    public void setFinTur(String finTur) {
        FinTur = finTur;
    }

    public void setDesHis(String desHis) {
        DesHis = desHis;
    }

    public int getReadyexport() {
        return readyexport;
    }

    public void setReadyexport(int readyexport) {
        this.readyexport = readyexport;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getIsexported() {
        return isexported;
    }

    public void setIsexported(int isexported) {
        this.isexported = isexported;
    }

    /**
     * The accessor names keep the underscore, so the JavaBeans property is id_maropejson.
     */
    public String getId_maropejson() {
        return id_maropejson;
    }

    public void setId_maropejson(String id_maropejson) {
        this.id_maropejson = id_maropejson;
    }
}
