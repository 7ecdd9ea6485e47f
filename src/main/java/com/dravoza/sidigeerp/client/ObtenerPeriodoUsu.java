/*
 * Asks the periods service for the user's current period as of today, and stores either the parsed
 * period or the server's error. fetch configures an HttpClient with the user's decrypted
 * credentials and posts {"fecha": today}. It reads the reply through getRpta and then chooses
 * which result to fill from the Estado field. Callers inspect getPeriodoUsu and getError once
 * fetch returns.
 */
package com.dravoza.sidigeerp.client;

import android.content.Context;

import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dto.ErrorMessage;
import com.dravoza.sidigeerp.dto.RptaPeriodoUsu;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ObtenerPeriodoUsu {

    /**
     * A single fetch fills at most one of these and never clears the other, so values from an
     * earlier call can remain.
     */
    private RptaPeriodoUsu periodoUsu = null;
    private ErrorMessage error = null;

    private Context context;

    public ObtenerPeriodoUsu(Context context) {
        this.context = context;
    }

    public void fetch(SiMaeUsu siMaeUsu){

        try{

            String url = Sesion.getInstance(this.context).getUrlSrv()+"/DRAVOZA.Web.Service.MntPeriodosRest.svc/api/mntperiodos/ObtenerPeriodoUsu";

            HttpClient sh = new HttpClient.HttpClientBuilder(this.context,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(Tools.Desencript(siMaeUsu.getPasUsu(),89))
                    .ten("0")
                    .build();

            // The date uses a dd/MM/yyyy pattern and the device's default time zone.
            String periodo = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

            JSONObject j = new JSONObject();

            j.put("fecha",periodo);

            // The reply is not returned by this call but read afterwards through getRpta on the
            // same client.
            sh.fetchPaquetesPost(url,"",j);

            String jsonStr = sh.getRpta();

            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println(url);
            System.out.println(jsonStr);
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");

            // Parsing fails on a null or non-JSON reply, and getString fails when Estado is
            // missing; the empty catch hides either case, leaving both fields unchanged.
            JSONObject rpta = new JSONObject(jsonStr);

            // Only a case-insensitive OK yields a period; every other value becomes an
            // ErrorMessage.
            if (rpta.getString("Estado").equalsIgnoreCase("OK")) {
                this.periodoUsu = new RptaPeriodoUsu(rpta);
            } else {
                this.error = new ErrorMessage(rpta);
            }

        } catch (Exception e) {
        }
    }

    public RptaPeriodoUsu getPeriodoUsu() {
        return periodoUsu;
    }

    public void setPeriodoUsu(RptaPeriodoUsu periodoUsu) {
        this.periodoUsu = periodoUsu;
    }

    public ErrorMessage getError() {
        return error;
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }
}
