/*
 * Holds one home-grid tile whose five text fields are set once by the constructor and returned
 * unchanged by the getters. There is no parsing or checking, so the column span stays text, and a
 * blank or null value reaches the caller exactly as it was given.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

/**
 * One tile of the Vexi home grid: name, description, image URL, the grid columns it spans
 * (text, blank meaning 1) and the sub-level code it opens.
 */
public class VexiHomeItem {

    private final String name;
    private final String description;
    private final String url;
    private final String col;
    private final String cod;

    public VexiHomeItem(String name, String description, String url, String col, String cod) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.col = col;
        this.cod = cod;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getCol() {
        return col;
    }

    public String getCod() {
        return cod;
    }
}
