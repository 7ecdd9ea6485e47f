/*
 * Pairs four public string values with a fixed layout id through the LayoutItemType interface.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LayoutItemType;

public class FileSdg implements LayoutItemType {
    /**
     * The fields are public with no accessors, so any code may read or replace them directly.
     */
    public String tipo;
    public String fileName;
    public String codigo;
    public String descripcion;

    public FileSdg(String tipo,String fileName,String codigo,String descripcion) {
        this.tipo = tipo;
        this.fileName=fileName;
        this.codigo=codigo;
        this.descripcion=descripcion;
    }

    @Override
    public int getLayoutId() {
        // Returns the same resource id for every instance.
        return R.layout.item_file ;
    }

}
