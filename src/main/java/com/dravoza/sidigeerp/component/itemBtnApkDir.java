/*
 * Pairs a DTOItem with the drawable resource id shown for it; both are fixed at construction
 * because there are no setters.
 */
package com.dravoza.sidigeerp.component;

import com.dravoza.sidigeerp.dto.DTOItem;

/**
 * An item of DataSectionImpApkDir: the DTOItem it shows and the image resource of its icon.
 */
public class itemBtnApkDir {
    private DTOItem opc;
    private int resId;

    public itemBtnApkDir(DTOItem opc, int resId) {
        this.opc = opc;
        this.resId = resId;
    }

    public DTOItem getOpc() {
        return opc;
    }

    public int getResId() {
        return resId;
    }
}
