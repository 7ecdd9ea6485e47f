/*
 * Describes one detail row of the kind RecArtCab keeps in its list. A row carries article and
 * sub-warehouse codes, quantities, prices, times, machine and section data, formula and date
 * strings, three attachment-code slots, flags and five name slots. Every field is public with a
 * matching getter and setter, and no method computes or checks anything. Values are exactly what
 * the code filling the row set. Unlike RecArtCab, most fields have no initializer, so boxed
 * numbers and strings start null. Only NumOrd, a primitive int at 0, and five Booleans set to
 * false have defined starting values.
 */
package com.dravoza.sidigeerp.bean;

public class RecArtDet {
    /**
     * As a primitive int, NumOrd defaults to 0 and can never be null, so 0 cannot be told apart
     * from a value that was never set.
     */
    public int NumOrd;
    public String CodSubAlm;
    public String CodArt;
    public String DesArt;
    /**
     * This is a boxed Integer left null until set. Unboxing getCanTot() in arithmetic on an
     * unfilled row throws NullPointerException, and the same holds for every boxed number below
     * without an initializer.
     */
    public Integer CanTot;
    public String xTipMon;
    /**
     * PreVta and PreCos start null. PreVtaMin, PreCosMin, PrecMn and PrecMe are separate fields,
     * and nothing here derives one from another.
     */
    public Double PreVta;
    public Double PreCos;
    public String CodOpe;
    public String DesOpe;
    /**
     * These three time Doubles are stored independently. No sum or relation among them is kept, so
     * a total must be computed by the caller.
     */
    public Double TieEstMin;
    public Double TieEstMinOpe;
    public Double TieMueMin;
    public String CodMaq;
    public String TipMaq;

    public Double PreVtaMin;
    public Double PreCosMin;
    public Double CanPaq;

    /**
     * CodSec, NomSec and IdSec are set independently, so nothing here keeps a code and its name or
     * id consistent.
     */
    public String CodSec;
    public String NomSec;
    public Double Multi;

    /**
     * This IdRec is separate from RecArtCab.IdRec, and no code here links them. Matching a row to
     * its header depends on whoever fills both.
     */
    public Integer IdRec;

    /**
     * Formula and CodFor are plain strings. No formula is parsed or evaluated in this class.
     */
    public String Formula;
    public String CodFor;
    /**
     * FecIni, FecFin and FecAle are unparsed strings. This class does not enforce that FecIni
     * precedes FecFin.
     */
    public String FecIni;
    public String FecFin;
    public String FecAle;
    public String AneRef;
    /**
     * These are three fixed, independent slots with no ordering. A missing one stays null rather
     * than shifting the others.
     */
    public String CodAne1;
    public String CodAne2;
    public String CodAne3;

    /**
     * BlqArt and FlkArtBlq both default to false and are separate fields, so setting one leaves
     * the other unchanged.
     */
    public Boolean BlqArt=false;
    /**
     * CntHoj01 and CntHoj02 start null like the other uninitialized Integers.
     */
    public Integer CntHoj01;
    public Integer CntHoj02;
    public Boolean FlkArtAut=false;
    public Boolean FlkArtBlq=false;
    public Integer MonIncPre;

    /**
     * xTipUni02 and CanTot02 are held apart from xTipUni and CanTot, and no conversion between the
     * two sets of values happens here.
     */
    public String VarArt1;
    public String xTipUni02;
    public Integer CanTot02;
    public Integer PrcIte;
    public Double Peso;

    public Integer IdSec;
    /**
     * FlkProPau starts false, as does every Boolean in this class that has an initializer.
     */
    public Boolean FlkProPau=false;
    public Integer TipBalCar;
    public Integer TiePre;
    /**
     * CapPro, Peso, CanPaq and CanCos are Doubles with no initializer, so each reads as null until
     * set.
     */
    public Double CapPro;

    public String xTipUni;
    public Double CanCos;
    /**
     * This is the last Boolean with a false default. Its getter and setter sit after PrecMe's at
     * the end of the class.
     */
    public Boolean FlkArtUni=false;


    /**
     * The five sub-article names use fixed numbered fields rather than a collection, so supporting
     * a sixth needs a new field and accessor pair.
     */
    public String NomSubArt01;
    public String NomSubArt02;
    public String NomSubArt03;
    public String NomSubArt04;
    public String NomSubArt05;
    /**
     * CadPreReq is a single string holding whatever text was assigned. No splitting or parsing
     * occurs here.
     */
    public String CadPreReq;


    public Double Imp01;
    public Double PrecMn;
    public Double PrecMe;

    /**
     * Getters return the stored value or reference directly. A Boolean or number getter can return
     * null if null was passed to its setter.
     */
    public int getNumOrd() {
        return NumOrd;
    }

    public void setNumOrd(int numOrd) {
        NumOrd = numOrd;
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

    public Integer getCanTot() {
        return CanTot;
    }

    public void setCanTot(Integer canTot) {
        CanTot = canTot;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public Double getPreVta() {
        return PreVta;
    }

    public void setPreVta(Double preVta) {
        PreVta = preVta;
    }

    public Double getPreCos() {
        return PreCos;
    }

    public void setPreCos(Double preCos) {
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

    public Double getTieEstMin() {
        return TieEstMin;
    }

    public void setTieEstMin(Double tieEstMin) {
        TieEstMin = tieEstMin;
    }

    public Double getTieEstMinOpe() {
        return TieEstMinOpe;
    }

    public void setTieEstMinOpe(Double tieEstMinOpe) {
        TieEstMinOpe = tieEstMinOpe;
    }

    public Double getTieMueMin() {
        return TieMueMin;
    }

    public void setTieMueMin(Double tieMueMin) {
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

    public Double getPreVtaMin() {
        return PreVtaMin;
    }

    public void setPreVtaMin(Double preVtaMin) {
        PreVtaMin = preVtaMin;
    }

    public Double getPreCosMin() {
        return PreCosMin;
    }

    public void setPreCosMin(Double preCosMin) {
        PreCosMin = preCosMin;
    }

    public Double getCanPaq() {
        return CanPaq;
    }

    public void setCanPaq(Double canPaq) {
        CanPaq = canPaq;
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

    public Double getMulti() {
        return Multi;
    }

    public void setMulti(Double multi) {
        Multi = multi;
    }

    public Integer getIdRec() {
        return IdRec;
    }

    public void setIdRec(Integer idRec) {
        IdRec = idRec;
    }

    public String getFormula() {
        return Formula;
    }

    public void setFormula(String formula) {
        Formula = formula;
    }

    public String getCodFor() {
        return CodFor;
    }

    public void setCodFor(String codFor) {
        CodFor = codFor;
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

    public String getFecAle() {
        return FecAle;
    }

    public void setFecAle(String fecAle) {
        FecAle = fecAle;
    }

    public String getAneRef() {
        return AneRef;
    }

    public void setAneRef(String aneRef) {
        AneRef = aneRef;
    }

    public String getCodAne1() {
        return CodAne1;
    }

    public void setCodAne1(String codAne1) {
        CodAne1 = codAne1;
    }

    public String getCodAne2() {
        return CodAne2;
    }

    public void setCodAne2(String codAne2) {
        CodAne2 = codAne2;
    }

    public String getCodAne3() {
        return CodAne3;
    }

    public void setCodAne3(String codAne3) {
        CodAne3 = codAne3;
    }

    public Boolean getBlqArt() {
        return BlqArt;
    }

    public void setBlqArt(Boolean blqArt) {
        BlqArt = blqArt;
    }

    public Integer getCntHoj01() {
        return CntHoj01;
    }

    public void setCntHoj01(Integer cntHoj01) {
        CntHoj01 = cntHoj01;
    }

    public Integer getCntHoj02() {
        return CntHoj02;
    }

    public void setCntHoj02(Integer cntHoj02) {
        CntHoj02 = cntHoj02;
    }

    public Boolean getFlkArtAut() {
        return FlkArtAut;
    }

    public void setFlkArtAut(Boolean flkArtAut) {
        FlkArtAut = flkArtAut;
    }

    public Boolean getFlkArtBlq() {
        return FlkArtBlq;
    }

    public void setFlkArtBlq(Boolean flkArtBlq) {
        FlkArtBlq = flkArtBlq;
    }

    public Integer getMonIncPre() {
        return MonIncPre;
    }

    public void setMonIncPre(Integer monIncPre) {
        MonIncPre = monIncPre;
    }

    public String getVarArt1() {
        return VarArt1;
    }

    public void setVarArt1(String varArt1) {
        VarArt1 = varArt1;
    }

    public String getxTipUni02() {
        return xTipUni02;
    }

    public void setxTipUni02(String xTipUni02) {
        this.xTipUni02 = xTipUni02;
    }

    public Integer getCanTot02() {
        return CanTot02;
    }

    public void setCanTot02(Integer canTot02) {
        CanTot02 = canTot02;
    }

    public Integer getPrcIte() {
        return PrcIte;
    }

    public void setPrcIte(Integer prcIte) {
        PrcIte = prcIte;
    }

    public Double getPeso() {
        return Peso;
    }

    public void setPeso(Double peso) {
        Peso = peso;
    }

    public Integer getIdSec() {
        return IdSec;
    }

    public void setIdSec(Integer idSec) {
        IdSec = idSec;
    }

    public Boolean getFlkProPau() {
        return FlkProPau;
    }

    public void setFlkProPau(Boolean flkProPau) {
        FlkProPau = flkProPau;
    }

    public Integer getTipBalCar() {
        return TipBalCar;
    }

    public void setTipBalCar(Integer tipBalCar) {
        TipBalCar = tipBalCar;
    }

    public Integer getTiePre() {
        return TiePre;
    }

    public void setTiePre(Integer tiePre) {
        TiePre = tiePre;
    }

    public Double getCapPro() {
        return CapPro;
    }

    public void setCapPro(Double capPro) {
        CapPro = capPro;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public Double getCanCos() {
        return CanCos;
    }

    public void setCanCos(Double canCos) {
        CanCos = canCos;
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

    public String getCadPreReq() {
        return CadPreReq;
    }

    public void setCadPreReq(String cadPreReq) {
        CadPreReq = cadPreReq;
    }

    public Double getImp01() {
        return Imp01;
    }

    public void setImp01(Double imp01) {
        Imp01 = imp01;
    }

    public Double getPrecMn() {
        return PrecMn;
    }

    public void setPrecMn(Double precMn) {
        PrecMn = precMn;
    }

    public Double getPrecMe() {
        return PrecMe;
    }

    public void setPrecMe(Double precMe) {
        PrecMe = precMe;
    }

    public Boolean getFlkArtUni() {
        return FlkArtUni;
    }

    public void setFlkArtUni(Boolean flkArtUni) {
        FlkArtUni = flkArtUni;
    }
}
