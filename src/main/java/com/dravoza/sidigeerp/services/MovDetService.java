/*
 * Stores a context, a document code and a document number given to its constructor; it has no
 * methods that use them.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;

public class MovDetService {

    private Context context;
    private String sCodDoc;
    private String sNumDoc;

    public MovDetService(Context context, String sCodDoc, String sNumDoc) {
        this.context = context;
        this.sCodDoc = sCodDoc;
        this.sNumDoc = sNumDoc;
    }

}
