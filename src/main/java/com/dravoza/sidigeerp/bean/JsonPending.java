/*
 * Immutable pair of a stored row id and its serialized document text, both fixed by the
 * constructor and read through getters.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A document that could not be sent (local table of JsonPendingDAO): its row id and the serialized
 * document (base64 holds the json column).
 */
public class JsonPending {
    private String id;
    private String base64;

    public JsonPending(String id, String base64) {
        this.id = id;
        this.base64 = base64;
    }

    public String getId() {
        return id;
    }

    public String getBase64() {
        return base64;
    }
}
