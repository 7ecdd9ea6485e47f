/*
 * Wraps a list of package id strings in one serializable object; the list stays null until set.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;
import java.util.List;

public class PaquetesMantra implements Serializable {

    private List<String> lstIdPaq;

    public List<String> getLstIdPaq() {
        return lstIdPaq;
    }

    public void setLstIdPaq(List<String> lstIdPaq) {
        this.lstIdPaq = lstIdPaq;
    }
}
