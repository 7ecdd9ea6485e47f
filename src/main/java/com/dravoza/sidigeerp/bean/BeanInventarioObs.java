/*
 * Keeps an int id, a title string and a list of EditText widgets. The constructor creates the list
 * empty, so views can be added through getLstEdt without a null check.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class BeanInventarioObs {
    private int id;
    private String titulo;
    private List<EditText> lstEdt;

    /**
     * Only the list is prepared here; id stays 0 and titulo stays null until set.
     */
    public BeanInventarioObs(){
        this.lstEdt = new ArrayList<EditText>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<EditText> getLstEdt() {
        return lstEdt;
    }

    public void setLstEdt(List<EditText> lstEdt) {
        this.lstEdt = lstEdt;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
