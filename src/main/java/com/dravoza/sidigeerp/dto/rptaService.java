/*
 * Reads a server reply into three values through the static factory; there are no setters, so the
 * values never change afterwards.
 */
package com.dravoza.sidigeerp.dto;

import org.json.JSONObject;

/**
 * The answer of a service call as a CallBack receives it: Estado and Mensaje of the server's JSON, and
 * rpta true when Estado is OK. A null JSON (failed request) gives rpta false and a null Estado and
 * Mensaje.
 */
public class rptaService {
    private boolean rpta;
    private String estado;
    private String mensaje;

    public static rptaService getInstance(JSONObject json) {
        rptaService r = new rptaService();
        if (json != null) {
            // With null as the default, a missing key stays null instead of becoming "".
            r.estado = json.optString("Estado", null);
            r.mensaje = json.optString("Mensaje", null);
            // Case is ignored, so "ok" and "OK" both count as success; "ERROR" or a missing Estado
            // give false.
            r.rpta = "OK".equalsIgnoreCase(r.estado);
        }
        return r;
    }

    public boolean isRpta() {
        return rpta;
    }

    public String getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }
}
