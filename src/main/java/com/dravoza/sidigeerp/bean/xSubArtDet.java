/*
 * String-only data holder with eight fields and matching getters and setters, none of which check
 * or change the values. xSubArtDet_Adapter extends it to add a selection flag and another code,
 * and to use NomSubArt as its display text.
 */
package com.dravoza.sidigeerp.bean;

public class xSubArtDet {

    private String CodSub;
    private String NomSubArt;
    private String xSubArt;
    /**
     * FlkVerAccDirPv and PriVisAccDirPV are plain Strings, so any flag or ordering meaning they
     * carry comes from callers comparing or parsing the text, not from this class.
     */
    private String FlkVerAccDirPv;
    private String SubCodigo;
    private String PriVisAccDirPV;
    private String desAux2;
	private String xTipAlm;

	public String getxTipAlm() {
		return xTipAlm;
	}

	public void setxTipAlm(String xTipAlm) {
		this.xTipAlm = xTipAlm;
	}

	public String getCodSub() {
        return CodSub;
    }
    public void setCodSub(String codSub) {
        CodSub = codSub;
    }
    public String getNomSubArt() {
        return NomSubArt;
    }

    public void setNomSubArt(String nomSubArt) {
        NomSubArt = nomSubArt;
    }

    public String getxSubArt() {
        return xSubArt;
    }

    public void setxSubArt(String xSubArt) {
        this.xSubArt = xSubArt;
    }

    public String getFlkVerAccDirPv() {
        return FlkVerAccDirPv;
    }

    public void setFlkVerAccDirPv(String flkVerAccDirPv) {
        FlkVerAccDirPv = flkVerAccDirPv;
    }

    public String getSubCodigo() {
        return SubCodigo;
    }

    public void setSubCodigo(String subCodigo) {
        SubCodigo = subCodigo;
    }

    public String getPriVisAccDirPV() {
        return PriVisAccDirPV;
    }

    public void setPriVisAccDirPV(String priVisAccDirPV) {
        PriVisAccDirPV = priVisAccDirPV;
    }

    public String getDesAux2() {
        return desAux2;
    }

    public void setDesAux2(String desAux2) {
        this.desAux2 = desAux2;
    }
}
