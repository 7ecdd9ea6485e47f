/*
 * Handles a main sale line and the component lines linked to it. The quantity methods change the
 * main line and recompute its totals through calcularTotArt. procesarGrupos removes the components
 * already linked to the main line from the detail list, then builds one new MovDet for each recipe
 * article, linked back through NumIte1.
 */
package com.dravoza.sidigeerp.bo;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class BOGruposPdv {

    private MovDet itemPrincipal;

    public BOGruposPdv(MovDet itemPrincipal) {
        this.itemPrincipal = itemPrincipal;
    }

    public void incrementAmount() {
        // Adds one unit and recalculates the totals; there is no upper limit.
        double d = itemPrincipal.getCanTot() + 1;
        itemPrincipal.setCanTot(d);
        itemPrincipal.calcularTotArt();
    }

    public boolean decrementAmount() {
        boolean rs=false;
        double d = itemPrincipal.getCanTot();
        // Quantity never drops below 1 here: from 1 nothing changes and false is returned, while
        // from 3 it becomes 2 and true is returned.
        if (d > 1) {
            d = itemPrincipal.getCanTot() - 1;
            itemPrincipal.setCanTot(d);
            itemPrincipal.calcularTotArt();
            rs=true;
        }
        return rs;
    }

    //Retorna los nuevos componentes (MovDet)
    public List<MovDet> procesarGrupos(List<MovDet> data_movdet, List<Articulos> lstItemsRecetaTab01) {
        //Lista de componentes previamente seleccionados por el cliente
        List<MovDet> removedList = new ArrayList<>();
        for (MovDet movDet : data_movdet) {
            // A line is a component of the main line when its NumIte1 equals the main line's
            // NumIte; these are removed from data_movdet in place, and the returned list is not
            // added to it.
            if (movDet.getNumIte1() == this.getItemPrincipal().getNumIte()) {
                removedList.add(movDet);
            }
        }

        //Remuevo los componentes previamente seleccionados
        if (removedList.isEmpty() == false) {
            data_movdet.removeAll(removedList);
        }

        List<MovDet> lstMovDet = new ArrayList<>();
        for (Articulos articulo : lstItemsRecetaTab01) {
            lstMovDet.add(add2MovDet(articulo));
        }
        return lstMovDet;

    }


    private MovDet add2MovDet(Articulos articulo){
        BOMovDet boMovDet=new BOMovDet();


        // Price, discount and the three tax values are passed as strings built by concatenation
        // with "".
        MovDet itemCAlcInv=boMovDet.computeItemCalcInv_02(articulo.getsCanTot(),  "" + articulo.getPreVtaInc(),
                articulo.getDsc01(),"" + articulo.getImp01(),"" + articulo.getImp02(), "" + articulo.getImp03() );




        // Every component gets item number 100 and is tied to the main line through NumIte1.
        itemCAlcInv.setNumIte(100);
        itemCAlcInv.setNumIte1(itemPrincipal.getNumIte());
        itemCAlcInv.setCodSubAlm(articulo.getCodSubAlm());
        itemCAlcInv.setCodArt(articulo.getCodArt());
        itemCAlcInv.setDesArt(articulo.getDesArt());
        itemCAlcInv.setDesArt1(articulo.getDesArt1());
        itemCAlcInv.setV01(articulo.getV01());

        itemCAlcInv.setTipDesAdq(articulo.getTipDesAdq());
        itemCAlcInv.setArtOrigen(articulo);

        itemCAlcInv.setIngSal("N");

        itemCAlcInv.setPreCos(BOUtil.null2blank(articulo.getCosRep()));


        return itemCAlcInv;

    }

    public MovDet getItemPrincipal() {
        return itemPrincipal;
    }

    public void setItemPrincipal(MovDet itemPrincipal) {
        this.itemPrincipal = itemPrincipal;
    }

}
