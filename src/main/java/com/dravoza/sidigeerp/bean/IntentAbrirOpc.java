/*
 * Immutable key/value pair: the constructor fixes both parts, which can only be read afterwards.
 */
package com.dravoza.sidigeerp.bean;

/**
 * An extra to put on the Intent of an option opened with BaseActivity.abrirOpcion: its key (e.g.
 * FILTRO_CFG) and its value.
 */
public class IntentAbrirOpc {
    private String key;
    private String value;

    public IntentAbrirOpc(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
