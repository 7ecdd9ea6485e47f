/*
 * Carries one row of plain values that pairs a CodAne with a local (CodAneLoc, NumLoc,
 * NombreLocal, DirLoc, TelLoc) plus a selection flag and the Salida and Llegada flags. The class
 * declares no constructor, so callers create it empty and set fields one by one. CodAne_Des and
 * CodAneLoc_Des sit beside CodAne and CodAneLoc, so the object can hold two codes of each kind.
 * Nothing in the class ties one field to another, and every setter stores its argument as given.
 */
package com.dravoza.sidigeerp.bean;

public class AnexoDocumento {
    private String CodAne;
    private String NomAne;
    private String xConLoc;
    private String NombreLocal;
    private String Establecimiento;
    private String xUbigeo;
    private String DirLoc;
    private String DesTipoLocal;
    private String TelLoc;
    /**
     * The explicit 0 is also the default for an int field, so a row that is never given a value
     * reads back as 0 rather than as missing.
     */
    private int NumCor=0;
    private String Orden;
    private String DesTipAne;
    /**
     * The field shares its name with the getter isSel(), but the setter is setSel, so code that
     * looks for a setIsSel method will not find one.
     */
    private boolean isSel;
    /**
     * Salida and Llegada are separate flags; the class lets both be true, or both false, at the
     * same time.
     */
    private boolean Salida;
    private boolean Llegada;
    private String CodAneLoc;
    /**
     * Here this is an int defaulting to 0, while AnexoLocal keeps NumLoc as a String, so copying
     * between the two needs an explicit conversion.
     */
    private int NumLoc=0;
    /**
     * Kept as a String beside the int NumCor; no code here keeps the two values in step.
     */
    private String NumCorDes;
    private String FecIniPro;

    private String CodAneLoc_Des;
    private String CodAne_Des;



    public int getNumCor() {
        return NumCor;
    }

    public void setNumCor(int numCor) {
        NumCor = numCor;
    }

    public String getOrden() {
        return Orden;
    }

    public void setOrden(String orden) {
        Orden = orden;
    }

    public String getDesTipAne() {
        return DesTipAne;
    }

    public void setDesTipAne(String desTipAne) {
        DesTipAne = desTipAne;
    }

    public int getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(int numLoc) {
        NumLoc = numLoc;
    }

    public String getDirLoc() {
        return DirLoc;
    }

    public void setDirLoc(String dirLoc) {
        DirLoc = dirLoc;
    }

    public String getTelLoc() {
        return TelLoc;
    }

    public void setTelLoc(String telLoc) {
        TelLoc = telLoc;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getxConLoc() {
        return xConLoc;
    }

    public void setxConLoc(String xConLoc) {
        this.xConLoc = xConLoc;
    }

    public String getDesTipoLocal() {
        return DesTipoLocal;
    }

    public void setDesTipoLocal(String desTipoLocal) {
        DesTipoLocal = desTipoLocal;
    }

    public String getNombreLocal() {
        return NombreLocal;
    }

    public void setNombreLocal(String nombreLocal) {
        NombreLocal = nombreLocal;
    }

    public String getxUbigeo() {
        return xUbigeo;
    }

    public void setxUbigeo(String xUbigeo) {
        this.xUbigeo = xUbigeo;
    }

    public String getEstablecimiento() {
        return Establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        Establecimiento = establecimiento;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public boolean isSalida() {
        return Salida;
    }

    public void setSalida(boolean salida) {
        Salida = salida;
    }

    public boolean isLlegada() {
        return Llegada;
    }

    public void setLlegada(boolean llegada) {
        Llegada = llegada;
    }

    public String getCodAneLoc() {
        return CodAneLoc;
    }

    public void setCodAneLoc(String codAneLoc) {
        CodAneLoc = codAneLoc;
    }


    public String getNumCorDes() {
        return NumCorDes;
    }

    public void setNumCorDes(String numCorDes) {
        NumCorDes = numCorDes;
    }

    public String getFecIniPro() {
        return FecIniPro;
    }

    public void setFecIniPro(String fecIniPro) {
        FecIniPro = fecIniPro;
    }

    public String getCodAneLoc_Des() {
        return CodAneLoc_Des;
    }

    public void setCodAneLoc_Des(String codAneLoc_Des) {
        CodAneLoc_Des = codAneLoc_Des;
    }

    public String getCodAne_Des() {
        return CodAne_Des;
    }

    public void setCodAne_Des(String codAne_Des) {
        CodAne_Des = codAne_Des;
    }
}
