/*
 * Holds a single string, tSql, given to the constructor or the setter; the no-argument constructor
 * leaves it null.
 */
package com.dravoza.sidigeerp.bean;

public class Migrador {
    private String tSql;

    public Migrador(){

    }
    public Migrador(String xtSql){
        this.tSql = xtSql;
    }

    public String gettSql() {
        return tSql;
    }

    public void settSql(String xtSql) { this.tSql = xtSql; }
}
