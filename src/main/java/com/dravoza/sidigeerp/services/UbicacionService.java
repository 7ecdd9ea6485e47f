/*
 * Fetches one location by its id from the article service and hands it to a callback.
 * buscarUbicacion creates a short-lived instance that starts an AsyncTask. The task posts the id
 * with a fixed level and parses the reply. Back on the UI thread, it either calls back with the
 * parsed location or shows an alert built from the server's state and message.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.BeanUbicacion;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UbicacionService {
    private Context context;

    public UbicacionService(Context ctx) {
        this.context = ctx;
    }

    /**
     * Entry point; the result arrives later through respuesta.click, or as an alert, not as a
     * return value.
     */
    public static void buscarUbicacion(Context ctx, String IdUbi, CallBackObject respuesta){

        UbicacionService ubicacionService = new UbicacionService(ctx);
        ubicacionService.ObtenerUbicacion(ctx, IdUbi, respuesta);
    }

    private void ObtenerUbicacion(Context ctx, String IdUbi, CallBackObject respuesta) {

        new ObtenerUbicacionWS(ctx, IdUbi,  respuesta).execute();
    }

    private class ObtenerUbicacionWS extends AsyncTask<Void, Void, Void> {
        private String idUbi;
        private String jsonStr, idUbiWS, desUbiWS, latitudWS, longitudWS;
        private boolean isjson;
        private Context mContext;
        private CallBackObject respuesta;
        private ProgressDialog dialog;
        private BeanUbicacion beanUbicacion;

        public ObtenerUbicacionWS(Context ctx, String IdUbi, CallBackObject respuesta) {

            mContext = ctx;

            this.idUbi = IdUbi;
            this.respuesta = respuesta;
            dialog = new ProgressDialog(ctx);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");

            // Endpoint is the session's article REST base with ObtenerUbicaciones appended.
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";

            try {
                JSONObject jsBody = new JSONObject();
                // Body is {"nivel":"9999","key":id}, with the id passed through null2blank.
                jsBody.put("nivel","9999");
                jsBody.put("key", BOUtil.null2blank(idUbi));

                isjson = sh.obtenerNodos_Art(url, jsBody);
                jsonStr = sh.getRpta();

                // Success is decided by the reply rather than by obtenerNodos_Art's result: a
                // non-empty body whose Estado equals OK, in any case, sets isjson true. A missing
                // Estado throws, and the catch records failure.
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String Estado = jsonObj.getString("Estado");
                    if (Estado.equalsIgnoreCase("OK")) {
                        isjson = true;
                    } else {
                        isjson = false;
                    }

                    if (isjson) {

                        // Each element overwrites beanUbicacion, so the last item is returned; an
                        // empty data array leaves it null, and the callback then receives null.
                        JSONArray tabDocs = jsonObj.getJSONArray("data");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            idUbiWS = BOUtil.getJsonKey2String(c,"Codigo");
                            desUbiWS = BOUtil.getJsonKey2String(c, "Descripcion");
                            latitudWS = BOUtil.getJsonKey2String(c, "Latitud");
                            longitudWS = BOUtil.getJsonKey2String(c, "Longitud");

                            beanUbicacion = new BeanUbicacion();

                            beanUbicacion.setIdUbi( BOUtil.getJsonKey2String(c,"Codigo"));
                            beanUbicacion.setDesUbi( BOUtil.getJsonKey2String(c, "Descripcion"));
                            beanUbicacion.setCodSubAlm( BOUtil.getJsonKey2String(c, "CodSubAlm"));
                            beanUbicacion.setLatitud(  BOUtil.getJsonKey2String(c, "Latitud"));
                            beanUbicacion.setLongitud( BOUtil.getJsonKey2String(c, "Longitud"));


                        }

                    }

                } else {
                    isjson = false;
                }
            }catch (JSONException e) {
                isjson = false;
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On failure the reply is parsed again for Estado and Mensaje. A reply lacking them is
            // shown raw under Error, and a NullPointerException from this path shows a no-results
            // message.
            if (isjson) {
                respuesta.click(beanUbicacion);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }
}
