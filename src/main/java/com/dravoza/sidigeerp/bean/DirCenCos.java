/*
 * Extends Dir with three boolean flags that the constructor sets after the Dir fields and setters
 * can change later. It keeps the item_dir layout because getLayoutId is not overridden.
 */
package com.dravoza.sidigeerp.bean;

public class DirCenCos extends Dir{
    private boolean isFlkHij;
    private boolean isRegistro;
    private boolean isLotCrr;

    public boolean isFlkHij() {
        return isFlkHij;
    }

    public void setFlkHij(boolean flkHij) {
        isFlkHij = flkHij;
    }

    public boolean isRegistro() {
        return isRegistro;
    }

    public void setRegistro(boolean registro) {
        isRegistro = registro;
    }

    public boolean isLotCrr() {
        return isLotCrr;
    }

    public void setLotCrr(boolean lotCrr) {
        isLotCrr = lotCrr;
    }


    /**
     * The parameters FlkHij, Registro and LotCrr fill isFlkHij, isRegistro and isLotCrr, while the
     * matching setters drop the is prefix, as in setFlkHij.
     */
    public DirCenCos(String tipo, String dirName, String codigo,String xSubArt,boolean isMainNode,boolean FlkHij,boolean Registro,boolean LotCrr){
        super(tipo,dirName,codigo,xSubArt,isMainNode);
        this.isFlkHij=FlkHij;
        this.isRegistro=Registro;
        this.isLotCrr=LotCrr;
    }
}
