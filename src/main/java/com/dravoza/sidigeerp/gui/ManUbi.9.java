package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.ReservaPaquete;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads warehouse types, article types, lines and master-table entries into separate
 * lists. Each fetch task shares one title, one rowItems field and the current selection
 * (sNivel_Sel, sKey_Sel, param3).
 */
public class ManUbi extends BaseActivity {

    List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
    List<TipArt> live_TipArt = new ArrayList<TipArt>();
    List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
    List<Maetabdet> live_MaeTab = new ArrayList<Maetabdet>();


    private AlertDialog dialog;
    private String json;
    private String param3;

    public String sNivel_Sel = "";
    public String sKey_Sel = "";

    private TextView titulo;
    private ListView list_TipAlm;
    private ListView list_TipArt;
    private ListView list_CodMod;
    private ListView list_MaeTab;
    private List<RowItem> rowItems;

    private LinkedHashMap<String, ReservaPaquete> lstReporteReserva = new LinkedHashMap<String, ReservaPaquete>();

    /**
     * Loads warehouse types for the given xTipAlm filter into live_TipAlm and list_TipAlm. A
     * progress dialog blocks the screen until the response is handled.
     */
    public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipAlm;
        String jsonStr;

        public FetchTipAlmRest(Context context, String valor) {
            this.mContext = context;
            this.xtipAlm = valor;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials come from the stored session on every run; the password is stored
            // encoded and decoded with key 89 before the request.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            jsonStr = sh.fetchClasif(url, this.xtipAlm);

            // rowItems is an outer-class field replaced here on the background thread; if two
            // fetch tasks overlap, the later assignment decides which list each onPostExecute
            // shows and counts.
            rowItems = new ArrayList<RowItem>();
            // The live list is cleared before parsing, so a failed or empty response leaves it
            // empty rather than holding the previous results.
            live_TipAlm.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        TipAlm tip_alm = new TipAlm();
                        // c.get throws JSONException when the key is absent, so one record missing
                        // any of these keys makes the whole response count as failed. A JSON null
                        // arrives as JSONObject.NULL, whose toString() is "null", so null2blank
                        // never sees a Java null here.
                        tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
                        tip_alm.setNomTipAlm(  BOUtil.null2blank(c.get("NomTipAlm").toString()));
                        tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
                        tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));

                        // Metodo adicionar objetos
                        live_TipAlm.add(tip_alm);

                        // These repeat the two reads above and must stay in step with them so the
                        // row shows the same code and name that were stored in live_TipAlm.
                        String codigo = BOUtil.null2blank(c.get("xTipAlm").toString());
                        String nombre = BOUtil.null2blank(c.get("NomTipAlm").toString());

                        // The first field is the zero-padded position, e.g. index 3 gives "03" and
                        // index 12 gives "12"; the row order matches live_TipAlm, so position i in
                        // the adapter matches element i in the list.
                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, codigo, nombre, "0");
                        rowItems.add(item);
                    } // Fin FOR

                    // isjson becomes true only after every record is parsed. An empty "data" array
                    // still counts as success and shows "LISTA DE [ 0 ] REGISTROS :" without an
                    // alert.
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            // On failure the response body may still be a JSON error carrying "Estado" and
            // "Mensaje". If it is not JSON, the raw text is shown. A null response reaches the
            // NullPointerException branch, assuming stringToJson returns null or throws for null
            // input.
            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }

            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipAlm.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Same flow as FetchTipAlmRest, but for article types, filling live_TipArt and list_TipArt.
     */
    public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipArt;
        String jsonStr;

        public FetchTipArtRest(Context context, String valor) {
            this.mContext = context;
            this.xtipArt = valor;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo";
            jsonStr = sh.fetchTipoArticulo(url, this.xtipArt);

            rowItems = new ArrayList<RowItem>();
            live_TipArt.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        TipArt tip_art = new TipArt();
                        tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));

                        // Metodo adicionar objetos
                        live_TipArt.add(tip_art);

                        // The row is built from the stored TipArt, so the list and the row always
                        // show the same values.
                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, tip_art.getxTipArt(),
                                tip_art.getNomTipArt(), "0");
                        rowItems.add(item);
                    } // Fin FOR
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipArt.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Loads article lines for a warehouse type and line code into live_CodMod and list_CodMod.
     */
    public class FetchCodModRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipAlm;
        private String codMod;
        String jsonStr;

        public FetchCodModRest(Context context, String xTA, String codMod) {
            this.mContext = context;
            this.xtipAlm = xTA;
            this.codMod = codMod;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas";
            jsonStr = sh.fetchLineasArticulos(url, this.xtipAlm,  this.codMod);

            rowItems = new ArrayList<RowItem>();
            live_CodMod.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        // Metodo adicionar objetos
                        live_CodMod.add(art_mod);

                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, art_mod.getCodMod(),
                                art_mod.getDesMod(), "0");
                        rowItems.add(item);
                    } // Fin FOR
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_CodMod.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Loads the detail rows of master table codTab, filtered by codFil, from the
     * "maestro.lstDetalle" node. Unlike the other tasks, an empty detail array counts as a failure
     * here and triggers the alert path.
     */
    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;

        private String codTab;
        private String codFil;
        String jsonStr;

        public FetchMaeTab_Rest(Context context, String xTab, String xFil) {
            this.mContext = context;
            this.codTab = xTab;
            this.codFil = xFil;

            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getMaetab();
            jsonStr = sh.fetchMaetab(url, codTab, codFil);

            rowItems = new ArrayList<RowItem>();
            live_MaeTab.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle != null) {
                        if (JsDetalle.length() > 0) {

                            // Recorrer los registros
                            for (int i = 0; i < JsDetalle.length(); i++) {
                                JSONObject c = JsDetalle.getJSONObject(i);

                                Maetabdet maetab = new Maetabdet();
                                maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                                maetab.setDesIte(BOUtil
                                        .null2blank(c.get("desIte").toString()));

                                // A missing or non-numeric numEntDe is ignored, so the entry keeps
                                // whatever default Maetabdet has and the row is still added.
                                try {
                                    maetab.setNumEntDe(Integer.parseInt(BOUtil
                                            .null2blank(c.get("numEntDe").toString())));
                                } catch (Exception e) {
                                }
                                // Metodo adicionar objetos
                                live_MaeTab.add(maetab);

                                RowItem item = new RowItem(String.format("%02d", i),
                                        R.drawable.icon_user,
                                        maetab.getCodIte(),
                                        maetab.getDesIte(), "0");

                                // For table XIMPUE (any case) the row shows the numeric numEntDe
                                // in place of codIte, e.g. 18 is shown as "18". The equals call
                                // fails if codTab was passed as null.
                                if (this.codTab.toUpperCase().equals("XIMPUE")) {
                                    item = new RowItem(String.format("%02d", i),
                                            R.drawable.icon_user,
                                            String.valueOf(maetab.getNumEntDe()),
                                            maetab.getDesIte(), "0");
                                }

                                rowItems.add(item);
                            } // Fin FOR
                            isjson = true;
                        } else
                            isjson = false;
                    } else
                        isjson = false;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext,
                        rowItems);
                list_MaeTab.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Sends an article as JSON. When bEditar is true it uses PUT to "actualizararticulo";
     * otherwise it uses POST to "nuevoarticulo". The server reply is kept in rpta for the result
     * dialog.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {

        Context context;
        String jsonpost;
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";
        private boolean bEditar;

        PostCrearArticulos(Context context, String jsonpost, boolean pEditar) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bEditar = pEditar;

            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // Envio al servidor.
            HttpClient cliente = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0");

            String servicio = Sesion.getInstance(context).getArticuloMntRest() + ((this.bEditar) ? "actualizararticulo" : "nuevoarticulo");

            if (this.bEditar) {
                isSent = cliente.putJson(servicio, jsonpost);
            } else {
                isSent = cliente.postPaquetes(servicio, jsonpost);
            }

            // The reply is read whether or not the send succeeded, so the error branch can show
            // the server's own message.
            rpta = cliente.getRpta();

            return null;
        }

        // Si es enviado o no dentro:
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (this.dialog.isShowing())
                this.dialog.dismiss();

            // Si es enviado sin ningun inconveniente:
            if (isSent) {
                JSONObject obj;

                // On a successful create, the server's "Mensaje" is taken as the new article code.
                // If that reply is not JSON, the exception is only logged and no dialog appears
                // even though the send succeeded.
                try {
                    obj = BOUtil.stringToJson(rpta);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    String mensaje;

                    if (bEditar) {
                        mensaje = "Se actualizó el artículo con éxito.";
                    } else {
                        //El artículo se creó con éxito. Código: ABC001
                        mensaje = "El artículo se creó con éxito. Código: " + obj.getString("Mensaje");
                    }

                    dialog.setTitle("Mensaje")
                            .setMessage(mensaje)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialoginterface, int i) {

                                            // Pressing Ok reloads articles using the selection
                                            // stored at screen level, so sNivel_Sel, sKey_Sel and
                                            // param3 must still hold the current selection when
                                            // the dialog closes.
                                            fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A");
                                        }
                                    }).show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else // En caso de error:
            {
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"),
                                                 BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    // Any parse failure, including a null or non-JSON reply, falls back to a
                    // generic message followed by the raw reply text.
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo." + rpta);
                }
            }
        }
    }

    /**
     * Methods exposed to JavaScript in a WebView. They are called on a WebView thread, not the UI
     * thread. Only editarDocumento does anything.
     */
    public class WebAppDocumentItemsInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppDocumentItemsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void seleccionarLote(String isChecked) {
        }

        @JavascriptInterface
        public void seleccionarItem(String itemIndex, String cantidad, String loteProveedor, String numLote, String preUnit) {
        }

        @JavascriptInterface
        public void seleccionarItemTotArt(String itemIndex, String isChecked, String sTotal, String totimp, String sPrevta) {
        }

        @JavascriptInterface
        public void editarDocumento(String index) {
            // The index from the page is used directly as the map key. An index with no entry
            // gives null, and the getCodDoc call below then throws.
            ReservaPaquete r = lstReporteReserva.get(index);

            // obtencion BD
            Sesion.getInstance(ManUbi.this).getDB();
            SiMaeUsu SiMaeUsu1 = UsuarioDAO.getInstance(getBaseContext())
                    .getSesionUsuario();

            // Opens the order screen in edit mode. VALUE packs the document code and number as
            // "code;number", e.g. "PED;000123".
            Intent iTransApkDir = new Intent(ManUbi.this,
                    PedidosActivityDir.class);

            iTransApkDir.putExtra("OPCION_PARAM1", r.getCodDoc());
            iTransApkDir.putExtra("OPCION_PARAM2", "");
            iTransApkDir.putExtra("OPCION_PARAM3", "");
            iTransApkDir.putExtra("CODANE_TASK", SiMaeUsu1.getCodRes());
            iTransApkDir.putExtra("TITU_TRANSACCION", "");
            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
            iTransApkDir.putExtra("MODE", "EDIT");
            iTransApkDir.putExtra("VALUE", r.getCodDoc() + ";" + r.getNumDoc());
            iTransApkDir.putExtra("PARAM", "");
            startActivity(iTransApkDir);
        }
    }

}
