/*
 * Six-field String holder that is set and read only through its accessors. It shares the field
 * names xSubArt, NomSubArt, SubCodigo and xTipAlm with xSubArtDet, but the two classes are not
 * related by inheritance.
 */
package com.dravoza.sidigeerp.bean;

public class xSubArt {

    /**
     * This field has the same name as its class; in the setter, this.xSubArt refers to the field.
     */
    private String xSubArt;
    private String NomSubArt;
    private String SubCodigo;
    private String OrdWeb;
    private String DesWeb;
	private String xTipAlm;

	public String getxTipAlm() {
		return xTipAlm;
	}

	public void setxTipAlm(String xTipAlm) {
		this.xTipAlm = xTipAlm;
	}

	public String getxSubArt() {
        return xSubArt;
    }
    public void setxSubArt(String xSubArt) {
        this.xSubArt = xSubArt;
    }
    public String getNomSubArt() {
        return NomSubArt;
    }
    public void setNomSubArt(String nomSubArt) {
        NomSubArt = nomSubArt;
    }

    public String getSubCodigo() {
        return SubCodigo;
    }
    public void setSubCodigo(String subCodigo) {
        SubCodigo = subCodigo;
    }
    public String getOrdWeb() {
        return OrdWeb;
    }
    public void setOrdWeb(String ordWeb) {
        OrdWeb = ordWeb;
    }
    public String getDesWeb() {
        return DesWeb;
    }
    public void setDesWeb(String desWeb) {
        DesWeb = desWeb;
    }
}
