/*
 * Immutable snapshot of one stored offline event. The constructor sets all three values and only
 * getters follow, so a changed event needs a new instance.
 */
package com.dravoza.sidigeerp.bean;

/**
 * An event kept offline (local table of EventoOfflineDAO): its row id, the event JSON (base64 holds the
 * json column) and the URL it is to be posted to.
 */
public class JsonEventoOffline {
    private String id;
    private String base64;
    private String url;

    public JsonEventoOffline(String id, String base64, String url) {
        this.id = id;
        this.base64 = base64;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getBase64() {
        return base64;
    }

    public String getUrl() {
        return url;
    }
}
