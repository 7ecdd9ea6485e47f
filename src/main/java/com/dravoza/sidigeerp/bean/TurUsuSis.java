/*
 * Mutable record of String codes and text values, four double amounts and one boolean flag, read
 * and written through plain getters and setters that neither validate nor derive anything. Its
 * only behaviour is toString, which joins three of the String fields into a one-line label.
 */
package com.dravoza.sidigeerp.bean;

public class TurUsuSis {

	private String CodEmp;
	private String CodLoc;
	private String CodLoc_Des;
	private String IdTur;
	private String IdPer;
	private String CodUsu;
	/**
	 * FlkCie holds its flag as a String while FlkCieInt further down is a boolean, so code testing
	 * this one must compare text, and an unset value is null rather than false.
	 */
	private String FlkCie;
	private String FecSis;
    /**
     * The four double amounts default to 0.0, so an amount that was never set reads the same as a
     * real zero.
     */
    private double IniMn;
    private double IniMe;
    private String CodUsuSis;
    private String NomPc;
    private String FecCie;
    private String CodUsuCie;
    private String NomPcCie;
    private String FecTur;
    private double MonVen;
    private double MonCob;

    /**
     * This group repeats FecCie, CodUsuCie and NomPcCie with an Int suffix and adds its own
     * boolean flag; its setters touch only these fields, so filling one group leaves the other
     * unchanged.
     */
    private String FecCieInt;
    private String CodUsuCieInt;
    private String NomPcCieInt;
    private boolean FlkCieInt;

    /**
     * Builds "Turno " + IdTur + " - " + CodUsu + " / " + FecSis; for example IdTur "5", CodUsu
     * "ana" and FecSis "f" give "Turno 5 - ana / f". Any of the three left unset prints as the
     * text null, because string concatenation writes null references that way.
     */
    public String toString(){
        return "Turno "+IdTur+" - "+CodUsu+" / "+FecSis;
    }

	public String getCodEmp() {
		return CodEmp;
	}
	public void setCodEmp(String codEmp) {
		CodEmp = codEmp;
	}
	public String getCodLoc() {
		return CodLoc;
	}
	public void setCodLoc(String codLoc) {
		CodLoc = codLoc;
	}
	public String getIdTur() {
		return IdTur;
	}
	public void setIdTur(String idTur) {
		IdTur = idTur;
	}
	public String getIdPer() {
		return IdPer;
	}
	public void setIdPer(String idPer) {
		IdPer = idPer;
	}
	public String getCodUsu() {
		return CodUsu;
	}
	public void setCodUsu(String codUsu) {
		CodUsu = codUsu;
	}
	public String getFlkCie() {
		return FlkCie;
	}
	public void setFlkCie(String flkCie) {
		FlkCie = flkCie;
	}
	public String getFecSis() {
		return FecSis;
	}
	public void setFecSis(String fecSis) {
		FecSis = fecSis;
	}
	public String getCodLoc_Des() {
		return CodLoc_Des;
	}
	public void setCodLoc_Des(String codLoc_Des) {
		CodLoc_Des = codLoc_Des;
	}
    public double getIniMn() {
        return IniMn;
    }
    public void setIniMn(double iniMn) {
        IniMn = iniMn;
    }
    public double getIniMe() {
        return IniMe;
    }
    public void setIniMe(double iniMe) {
        IniMe = iniMe;
    }
    public String getCodUsuSis() {
        return CodUsuSis;
    }
    public void setCodUsuSis(String codUsuSis) {
        CodUsuSis = codUsuSis;
    }
    public String getNomPc() {
        return NomPc;
    }
    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }
    public String getFecCie() {
        return FecCie;
    }
    public void setFecCie(String fecCie) {
        FecCie = fecCie;
    }
    public String getCodUsuCie() {
        return CodUsuCie;
    }
    public void setCodUsuCie(String codUsuCie) {
        CodUsuCie = codUsuCie;
    }
    public String getNomPcCie() {
        return NomPcCie;
    }
    public void setNomPcCie(String nomPcCie) {
        NomPcCie = nomPcCie;
    }
    public String getFecTur() {
        return FecTur;
    }
    public void setFecTur(String fecTur) {
        FecTur = fecTur;
    }
    public double getMonVen() {
        return MonVen;
    }
    public void setMonVen(double monVen) {
        MonVen = monVen;
    }
    public double getMonCob() {
        return MonCob;
    }
    public void setMonCob(double monCob) {
        MonCob = monCob;
    }
    public String getFecCieInt() {
        return FecCieInt;
    }
    public void setFecCieInt(String fecCieInt) {
        FecCieInt = fecCieInt;
    }
    public String getCodUsuCieInt() {
        return CodUsuCieInt;
    }
    public void setCodUsuCieInt(String codUsuCieInt) {
        CodUsuCieInt = codUsuCieInt;
    }
    public String getNomPcCieInt() {
        return NomPcCieInt;
    }
    public void setNomPcCieInt(String nomPcCieInt) {
        NomPcCieInt = nomPcCieInt;
    }
    public boolean isFlkCieInt() {
        return FlkCieInt;
    }
    public void setFlkCieInt(boolean flkCieInt) {
        FlkCieInt = flkCieInt;
    }
}
