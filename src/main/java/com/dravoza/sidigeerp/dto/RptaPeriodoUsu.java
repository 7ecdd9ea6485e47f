/*
 * Copies the two values out of the server JSON when built, so later changes to that JSON do not
 * reach this object; the JSON itself must not be null.
 */
package com.dravoza.sidigeerp.dto;

import org.json.JSONObject;

/**
 * The open period of the user (ObtenerPeriodoUsu / ObtenerPeriodoAnteriorUsu): its date (Fecha) and
 * shift id (IdTur); a missing key reads as "".
 */
public class RptaPeriodoUsu {
    private String fecha;
    private String idTur;

    public RptaPeriodoUsu(JSONObject rpta) {
        this.fecha = rpta.optString("Fecha");
        this.idTur = rpta.optString("IdTur");
    }

    public String getFecha() {
        return fecha;
    }

    public String getIdTur() {
        return idTur;
    }
}
