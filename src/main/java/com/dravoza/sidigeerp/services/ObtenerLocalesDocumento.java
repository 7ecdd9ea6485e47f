/*
 * Fetches the locations attached to a document from the documents REST service and stores them on
 * the given MovCab. consumirWS reads the session user, builds an HttpClient and posts the
 * document's CodDoc and NumDoc. Each entry of the lstDocLoc array becomes an AnexoDocumento
 * carrying location names and codes. When exactly two come back, they are marked as departure and
 * arrival.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;

import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtenerLocalesDocumento {

    /**
     * JSONException can only escape while building the request, since parse errors in the response
     * are caught below; a null or empty response leaves cab's location list untouched.
     */
    public void consumirWS(Context mContext, MovCab cab) throws JSONException {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

        HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

        String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/locales/GetLocales";

        JSONObject json = new JSONObject();
        json.put("CodDoc", cab.getCodDoc());
        json.put("NumDoc", cab.getNumDoc());

        sh.procesarpackinglist(url, json.toString(), "");
        String jsonStr = sh.getRpta();

        if (jsonStr != null && jsonStr.length() > 0) {
            List<AnexoDocumento> _listDataSuccess = new ArrayList<>();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstDocLoc");
                    // The array size is read once so the departure and arrival marking below
                    // depends on how many locations came back, not on the loop index alone.
                    int total = tabDocs.length();

                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);

                        AnexoDocumento anx = BOUtil.json2AnexoDocumento(c);

                        anx.setNombreLocal(BOUtil.getJsonKey2String(c, "NumLoc_Des"));
                        anx.setCodAneLoc(BOUtil.getJsonKey2String(c, "CodAneLoc"));
                        anx.setCodAne_Des(BOUtil.getJsonKey2String(c, "CodAne_Des"));
                        anx.setCodAneLoc_Des(BOUtil.getJsonKey2String(c, "CodAneLoc_Des"));
                        // with exactly two locations, the first is departure and the second arrival
                        if (total == 2) {
                            if (x == 0) {
                                anx.setSalida(true);
                            } else {
                                anx.setLlegada(true);
                            }
                        }

                        _listDataSuccess.add(anx);
                    }
                } catch (JSONException e) {
                    // A parse failure partway keeps the locations already read, and they are still
                    // stored on cab below.
                    e.printStackTrace();
                }
            }

            // Replaces cab's list, with an empty one when lstDocLoc is empty or absent, since a
            // missing key throws and is caught above.
            cab.setLstLocales(_listDataSuccess);
        }
    }
}
