/*
 * Fetches the price ranges for one article in a background task. It looks up the article's tariff
 * for the given currency and document date, finds the tariff detail row whose article code matches
 * codArt, and then requests the ranges for that detail's tariff. A progress dialog is shown from
 * onPreExecute until onPostExecute. The callback always receives the rango field.
 */
package com.dravoza.sidigeerp.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.DetalleTarifarioArticulo;
import com.dravoza.sidigeerp.bean.TarifarioArticulo;
import com.dravoza.sidigeerp.bean.TarifarioRangoArt;
import com.dravoza.sidigeerp.services.ArticuloService;

import java.util.ArrayList;
import java.util.List;

public class CalculadoraWS extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog dialog;
    private OnSuccessWS onSuccessWS;
    private String codArt;
    private String xTipMon;
    private String fecDoc;
    private TarifarioArticulo tarifarioArticulo;
    private DetalleTarifarioArticulo detalleTarifarioArticulo;
    /**
     * Starts as an empty list, so the callback gets an empty list rather than null when no tariff
     * or no matching detail row is found.
     */
    private List<TarifarioRangoArt> rango = new ArrayList<>();

    public CalculadoraWS(Context context, String codArt, String xTipMon, String fecDoc, OnSuccessWS onSuccessWS) {
        this.context = context;
        this.codArt = codArt;
        this.xTipMon = xTipMon;
        this.fecDoc = fecDoc;
        this.onSuccessWS = onSuccessWS;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArticuloService articuloService = new ArticuloService(context);

        // Only the first tariff returned is used. An empty result ends the work early and leaves
        // rango empty.
        List<TarifarioArticulo> lstTarifario = articuloService.getTarifarioWS(codArt, xTipMon, fecDoc);
        if (lstTarifario.isEmpty()) {
            return null;
        }
        tarifarioArticulo = lstTarifario.get(0);
        List<DetalleTarifarioArticulo> lstDetalle = articuloService.obtenerDetalleTarifarioArticulo(tarifarioArticulo.getCodTar(), tarifarioArticulo.getCodAne());
        // The loop never breaks, so if several detail rows match codArt (compared ignoring case),
        // the last one wins. If none match, the field stays null.
        for (int i = 0; i < lstDetalle.size(); i++) {
            DetalleTarifarioArticulo d = lstDetalle.get(i);
            if (d.getCodArt().equalsIgnoreCase(codArt)) {
                detalleTarifarioArticulo = d;
            }
        }
        if (detalleTarifarioArticulo != null) {
            // The ranges are requested with the matched detail's codTar, not the tariff header's.
            // The returned list replaces the initial empty one.
            rango = articuloService.getTarifarioRangoWS(codArt, xTipMon, fecDoc, detalleTarifarioArticulo.getCodTar());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog.isShowing()) dialog.dismiss();
        // Runs on the UI thread after the dialog is closed and passes on whatever rango holds.
        onSuccessWS.response(rango);
    }

    public interface OnSuccessWS {
        void response(List<TarifarioRangoArt> list);
    }
}
