/*
 * Mutable holder for ten strings and one printed flag, with value-based equals and hashCode over
 * all eleven fields. The two methods read exactly the same fields, so equal objects always produce
 * equal hash codes, and a field added later must go into both or that contract breaks. Every field
 * has a setter, so changing an instance while it sits in a HashSet or serves as a HashMap key
 * changes its hash, and the collection can then no longer find it.
 */
package com.dravoza.sidigeerp.bean;

public class MetalprenEtiqueta {
    private String CodUbi;
    private String IdCodUbi;
    private String DesArt;
    private String Turno;
    private String Saldo;
    private String CodArt;
    private String CodDocGen;
    private String NumDocGen;
    private String Lote;
    private String FecCreacion;
    private boolean esImpreso;

    public String getTurno() {
        return Turno;
    }

    public void setTurno(String turno) {
        Turno = turno;
    }


    public String getCodUbi() {
        return CodUbi;
    }

    public void setCodUbi(String codUbi) {
        CodUbi = codUbi;
    }

    public String getIdCodUbi() {
        return IdCodUbi;
    }

    public void setIdCodUbi(String idCodUbi) {
        IdCodUbi = idCodUbi;
    }

    public String getDesArt() {
        return DesArt;
    }

    public void setDesArt(String desArt) {
        DesArt = desArt;
    }

    public String getSaldo() {
        return Saldo;
    }

    public void setSaldo(String saldo) {
        Saldo = saldo;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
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

    public String getLote() {
        return Lote;
    }

    public void setLote(String lote) {
        Lote = lote;
    }

    public String getFecCreacion() {
        return FecCreacion;
    }

    public void setFecCreacion(String fecCreacion) {
        FecCreacion = fecCreacion;
    }

    public boolean isEsImpreso() {
        return esImpreso;
    }

    public void setEsImpreso(boolean esImpreso) {
        this.esImpreso = esImpreso;
    }

    /**
     * Compares the boolean first, then each string null-safely, so two nulls count as equal. The
     * getClass test means a subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetalprenEtiqueta that = (MetalprenEtiqueta) o;

        if (esImpreso != that.esImpreso) return false;
        if (CodUbi != null ? !CodUbi.equals(that.CodUbi) : that.CodUbi != null) return false;
        if (IdCodUbi != null ? !IdCodUbi.equals(that.IdCodUbi) : that.IdCodUbi != null)
            return false;
        if (DesArt != null ? !DesArt.equals(that.DesArt) : that.DesArt != null) return false;
        // Saldo is compared as text, so "5" and "5.0" are unequal even though they name the same
        // number.
        if (Saldo != null ? !Saldo.equals(that.Saldo) : that.Saldo != null) return false;
        if (CodArt != null ? !CodArt.equals(that.CodArt) : that.CodArt != null) return false;
        if (CodDocGen != null ? !CodDocGen.equals(that.CodDocGen) : that.CodDocGen != null)
            return false;
        if (NumDocGen != null ? !NumDocGen.equals(that.NumDocGen) : that.NumDocGen != null)
            return false;
        if (Lote != null ? !Lote.equals(that.Lote) : that.Lote != null) return false;
        if (FecCreacion != null ? !FecCreacion.equals(that.FecCreacion) : that.FecCreacion != null)
            return false;
        return Turno != null ? Turno.equals(that.Turno) : that.Turno == null;
    }

    /**
     * Folds the ten strings in a fixed order with multiplier 31, each null adding 0, then adds the
     * flag as 1 or 0. With every string null the running value stays 0 and ends at 31*0+1 = 1 when
     * esImpreso is true, or 0 when it is false.
     */
    @Override
    public int hashCode() {
        int result = CodUbi != null ? CodUbi.hashCode() : 0;
        result = 31 * result + (IdCodUbi != null ? IdCodUbi.hashCode() : 0);
        result = 31 * result + (DesArt != null ? DesArt.hashCode() : 0);
        result = 31 * result + (Saldo != null ? Saldo.hashCode() : 0);
        result = 31 * result + (CodArt != null ? CodArt.hashCode() : 0);
        result = 31 * result + (CodDocGen != null ? CodDocGen.hashCode() : 0);
        result = 31 * result + (NumDocGen != null ? NumDocGen.hashCode() : 0);
        result = 31 * result + (Lote != null ? Lote.hashCode() : 0);
        result = 31 * result + (FecCreacion != null ? FecCreacion.hashCode() : 0);
        result = 31 * result + (Turno != null ? Turno.hashCode() : 0);
        // Overflow in these multiplications wraps silently, which leaves the equals and hashCode
        // contract intact.
        result = 31 * result + (esImpreso ? 1 : 0);
        return result;
    }
}
