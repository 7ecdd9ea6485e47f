/*
 * Groups several text fields, a JSON string and a list of BeanItemDocAgrupado detail rows under
 * one object, together with a display flag and an integer used for ordering. compareTo sorts in
 * ascending order of seleccionado, so sorting a list of these puts lower values first. Equal
 * values compare as 0, and a stable sort such as Collections.sort keeps those entries in their
 * original order.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanDocAgrupado implements Comparable<BeanDocAgrupado> {
    private String Cliente;
    private String Local;
    private String Pedido;
    private String Fecha;
    private String jsonDoc;
    /**
     * Both lists start empty rather than null, so the getters can be iterated at once. The setters
     * store the given reference directly, so passing null makes the matching getter return null.
     */
    private List<BeanItemDocAgrupado > lstDet  = new ArrayList<BeanItemDocAgrupado>();
    private ArrayList<String> filas  = new ArrayList<String>();
    /**
     * mostrar starts true and seleccionado starts at 0, so a new instance sorts alongside every
     * other unset one.
     */
    private boolean mostrar = true;
    private int seleccionado = 0;

    /**
     * Typed as Object, so callers must cast it back to whatever type they stored.
     */
    private Object objeto;

    /**
     * Example: this at 2 against another at 5 gives -1, and both at 3 give 0. The explicit < test
     * avoids the int overflow that subtracting the two values could cause.
     */
    @Override
    public int compareTo(BeanDocAgrupado beanDocAgrupado) {
        if(beanDocAgrupado.getSeleccionado()==this.getSeleccionado()) {
            return 0;
        } else {
            return this.getSeleccionado() < beanDocAgrupado.getSeleccionado() ? -1 : 1;
        }
    }
    public String getCliente() {
        return Cliente;
    }

    public void setCliente(String cliente) {
        Cliente = cliente;
    }

    public String getLocal() {
        return Local;
    }

    public void setLocal(String local) {
        Local = local;
    }

    public String getPedido() {
        return Pedido;
    }

    public void setPedido(String pedido) {
        Pedido = pedido;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getJsonDoc() {
        return jsonDoc;
    }

    public void setJsonDoc(String jsonDoc) {
        this.jsonDoc = jsonDoc;
    }

    public List<BeanItemDocAgrupado> getLstDet() {
        return lstDet;
    }

    public void setLstDet(List<BeanItemDocAgrupado> lstDet) {
        this.lstDet = lstDet;
    }

    public ArrayList<String> getFilas() {
        return filas;
    }

    public void setFilas(ArrayList<String> filas) {
        this.filas = filas;
    }

    public Object getObjeto() {
        return objeto;
    }

    public void setObjeto(Object objeto) {
        this.objeto = objeto;
    }

    public boolean isMostrar() {
        return mostrar;
    }

    public void setMostrar(boolean mostrar) {
        this.mostrar = mostrar;
    }

    public int getSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(int seleccionado) {
        this.seleccionado = seleccionado;
    }
}
