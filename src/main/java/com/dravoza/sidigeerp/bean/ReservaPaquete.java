/*
 * Builds a value object through the nested ReservaPaqueteBuilder. The builder collects ten strings
 * and two Dates via chained setters, and build() passes itself to the public constructor, which
 * copies all twelve fields once. The outer class exposes only getters, so its fields are not
 * reassigned after construction. The two Date objects are stored as given and remain mutable to
 * anyone holding a reference.
 */
package com.dravoza.sidigeerp.bean;

import java.util.Date;

public class ReservaPaquete {
    private String fecIng;
    private String idUbi;
    private String desUbi;
    private String reservado;
    private String libre;
    private String ocupado;
    /**
     * reservado, libre, ocupado and saldo are held as strings. Arithmetic on them needs parsing by
     * the caller, and no relation among them is enforced.
     */
    private String saldo;
    private String codDoc;
    private String numDoc;
    private String numIte;
    /**
     * The two Dates are stored by reference. getFechaInicio and getFechaFin return that same
     * object, so mutating it changes this instance.
     */
    private Date fechaInicio;
    private Date fechaFin;
    /**
     * The constructor is public, so it can be called directly as well as through build(). It reads
     * the builder's private fields, which Java permits because the builder is nested here.
     * Reassigning a builder field after this call does not reach the built instance, but a Date
     * mutated in place is seen by both.
     */
    public ReservaPaquete(ReservaPaqueteBuilder builder) {
        this.fecIng = builder.fecIng;
        this.idUbi = builder.idUbi;
        this.desUbi = builder.desUbi;
        this.reservado = builder.reservado;
        this.libre = builder.libre;
        this.ocupado = builder.ocupado;
        this.saldo = builder.saldo;
        this.codDoc = builder.codDoc;
        this.numDoc = builder.numDoc;
        this.numIte = builder.numIte;
        this.fechaInicio = builder.fechaInicio;
        this.fechaFin = builder.fechaFin;
    }

    public String getFecIng() {
        return fecIng;
    }

    public String getIdUbi() {
        return idUbi;
    }

    public String getDesUbi() {
        return desUbi;
    }

    public String getReservado() {
        return reservado;
    }

    public String getLibre() {
        return libre;
    }

    public String getOcupado() {
        return ocupado;
    }

    public String getSaldo() {
        return saldo;
    }

    public String getCodDoc() {
        return codDoc;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public String getNumIte() {
        return numIte;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    /**
     * The builder holds the same twelve fields as the outer class, all null until a setter is
     * called.
     */
    public static class ReservaPaqueteBuilder{
        private String fecIng;
        private String idUbi;
        private String desUbi;
        private String reservado;
        private String libre;
        private String ocupado;
        private String saldo;
        private String codDoc;
        private String numDoc;
        private String numIte;
        private Date fechaInicio;
        private Date fechaFin;

        /**
         * build() checks no field, so anything never set becomes a null getter result.
         */
        public ReservaPaqueteBuilder(){

        }


        /**
         * Each setter assigns and returns this, so calls chain in any order. Calling one twice
         * keeps the last value.
         */
        public ReservaPaqueteBuilder fechaInicio(Date fechaInicio) {
            this.fechaInicio = fechaInicio;
            return this;
        }

        public ReservaPaqueteBuilder fechaFin(Date fechaFin) {
            this.fechaFin = fechaFin;
            return this;
        }


        public ReservaPaqueteBuilder fecIng(String fecIng) {
            this.fecIng = fecIng;
            return this;
        }

        public ReservaPaqueteBuilder idUbi(String idUbi) {
            this.idUbi = idUbi;
            return this;
        }

        public ReservaPaqueteBuilder desUbi(String desUbi) {
            this.desUbi = desUbi;
            return this;
        }

        public ReservaPaqueteBuilder reservado(String reservado) {
            this.reservado = reservado;
            return this;
        }

        public ReservaPaqueteBuilder libre(String libre) {
            this.libre = libre;
            return this;
        }

        public ReservaPaqueteBuilder ocupado(String ocupado) {
            this.ocupado = ocupado;
            return this;
        }

        public ReservaPaqueteBuilder saldo(String saldo) {
            this.saldo = saldo;
            return this;
        }

        public ReservaPaqueteBuilder codDoc(String codDoc) {
            this.codDoc = codDoc;
            return this;
        }

        public ReservaPaqueteBuilder numDoc(String numDoc) {
            this.numDoc = numDoc;
            return this;
        }

        public ReservaPaqueteBuilder numIte(String numIte) {
            this.numIte = numIte;
            return this;
        }

        /**
         * Each call creates a new instance without resetting the builder. Repeated calls give
         * separate objects with equal values that share the same Date references.
         */
        public ReservaPaquete build() {
            return new ReservaPaquete(this);
        }
    }



}
