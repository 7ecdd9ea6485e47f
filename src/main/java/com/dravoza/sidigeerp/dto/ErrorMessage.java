/*
 * Copies Estado and Mensaje out of the server JSON once; org.json's optString turns a missing key
 * into "", and the JSON object must not be null.
 */
package com.dravoza.sidigeerp.dto;

import org.json.JSONObject;

/**
 * An answer of the server whose Estado is not OK: its Estado and Mensaje.
 */
public class ErrorMessage {
    private String estado;
    private String mensaje;

    public ErrorMessage(JSONObject rpta) {
        this.estado = rpta.optString("Estado");
        this.mensaje = rpta.optString("Mensaje");
    }

    public String getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }
}
