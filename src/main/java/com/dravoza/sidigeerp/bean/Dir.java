/*
 * Tree-node item for list adapters: through LayoutItemType it reports R.layout.item_dir as its
 * layout, and it exposes its data as public mutable fields.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LayoutItemType;

public class Dir implements LayoutItemType{

    public String tipo;
    public String dirName;
    public String codigo;
    /**
     * The constructor does not set color, so it stays an empty string until assigned from outside.
     */
    public String color="";
    public String xSubArt="";

    public Dir(String tipo, String dirName, String codigo,String xSubArt,boolean isMainNode){
        this.tipo=tipo;
        this.dirName=dirName;
        this.codigo=codigo;
        this.xSubArt=xSubArt;
        this.isMainNode=isMainNode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    /**
     * This initializer runs before the constructor body even though it is declared after it, so
     * the constructor argument overwrites this false.
     */
    public boolean isMainNode=false;
}
