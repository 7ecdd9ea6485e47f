/*
 * Immutable pair of a caption and a drawable resource id, both fixed at construction and only read
 * afterwards through the getters.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

/**
 * Caption and icon (drawable resource id) of a one-button section.
 */
public class Eventos {

    private final String name;
    private final int resId;

    public Eventos(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
