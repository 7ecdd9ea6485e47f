package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Maetabdet;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads catalog lists (warehouse types, article types, lines and master-table details)
 * from the article REST service and creates or updates articles. Each fetch task fills its live_*
 * list and hands rows to one of four ListViews, with the shared titulo header showing the row
 * count.
 */
public class ManArtDetActivity extends BaseActivity {

    private ListView list_TipAlm, list_TipArt, list_CodMod, list_MaeTab;
    private AlertDialog dialog;
    private List<RowItem> rowItems;
    private TextView titulo;
    private String json, param3;

    public String sNivel_Sel = "";
    public String sKey_Sel = "";

    List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
    List<TipArt> live_TipArt= new ArrayList<TipArt>();
    List<ArtMod> live_CodMod= new ArrayList<ArtMod>();
    List<Maetabdet> live_MaeTab= new ArrayList<Maetabdet>();

    /**
     * Loads warehouse types filtered by xtipAlm into live_TipAlm and list_TipAlm. It runs the
     * request off the main thread and updates the views in onPostExecute.
     */
    public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipAlm;
        boolean isjson;

        public FetchTipAlmRest(Context context, String pxtipAlm) {
            this.mContext = context;
            this.xtipAlm = pxtipAlm;
            // The progress dialog is built here, on the thread that creates the task, so it is
            // ready before onPreExecute shows it.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot interact with the screen until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The session user supplies the server, the user code and the stored password, which
            // is passed through Tools.Desencript before the HTTP client uses it.
            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            jsonStr = sh.fetchClasif(url, xtipAlm);

            // rowItems is the activity's shared field and is replaced before parsing.
            // onPostExecute reads that same field, so the adapter gets whatever list was assigned
            // to it last.
            rowItems = new ArrayList<RowItem>();
            // Cleared first so a reload replaces the previous entries instead of appending. If
            // parsing fails partway, the entries read so far stay in the list.
            live_TipAlm.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    // Rows keep the server's order, and each row's position tag comes from its
                    // index.
                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        TipAlm tip_alm = new TipAlm();
                        // JSONObject.get throws JSONException when a key is absent, so one entry
                        // missing a field fails the whole load.
                        tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
                        tip_alm.setNomTipAlm(BOUtil.null2blank(c.get("NomTipAlm").toString()));
                        tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
                        tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));

                        live_TipAlm.add(tip_alm);

                        String codigo = BOUtil.null2blank(c.get("xTipAlm").toString());
                        String nombre = BOUtil.null2blank(c.get("NomTipAlm").toString());

                        // The index is zero-padded to two digits, so 7 becomes "07". Values of 100
                        // and above keep all their digits, so 100 becomes "100".
                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, codigo, nombre, "0");
                        rowItems.add(item);
                    }
                    // This is reached only after every entry has parsed. An empty "data" array
                    // still counts as success and shows 0 rows.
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
            // The dialog is dismissed before either branch, so it never stays up after a failure.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipAlm.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                // Failure path: a JSON error body shows its Estado and Mensaje. A body that is not
                // valid JSON, or lacks those keys, is shown raw. The NullPointerException branch
                // covers the case with no response text.
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads article types filtered by xtipArt into live_TipArt and list_TipArt. It follows the
     * same parse and display rules as FetchTipAlmRest.
     */
    public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipArt;
        boolean isjson;

        public FetchTipArtRest(Context context, String pxtipArt) {
            this.mContext = context;
            this.xtipArt = pxtipArt;

            dialog = new ProgressDialog(context);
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenertiposarticulo";
            jsonStr = sh.fetchTipoArticulo(url, xtipArt);

            rowItems = new ArrayList<RowItem>();
            live_TipArt.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        TipArt tip_art = new TipArt();
                        // A missing xTipArt or NomTipArt key throws JSONException and marks the
                        // whole load as failed.
                        tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));

                        live_TipArt.add(tip_art);

                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, tip_art.getxTipArt(),tip_art.getNomTipArt(), "0");
                        rowItems.add(item);
                    }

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
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipArt.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads article lines for a warehouse type and model code into live_CodMod and list_CodMod.
     * The rest of the flow matches the other fetch tasks.
     */
    public class FetchCodModRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String xtipAlm;
        private String codMod;
        boolean isjson;

        public FetchCodModRest(Context context, String pxtipAlm, String pcodMod) {
            this.mContext = context;
            this.xtipAlm = pxtipAlm;
            this.codMod = pcodMod;

            dialog = new ProgressDialog(context);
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenerlineas";
            // Both xtipAlm and codMod are sent as filters for the line query.
            jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);

            rowItems = new ArrayList<RowItem>();
            live_CodMod.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");

                    for(int i=0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        live_CodMod.add(art_mod);

                        RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, art_mod.getCodMod(),art_mod.getDesMod(), "0");
                        rowItems.add(item);
                    }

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
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_CodMod.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the detail rows of master table codTab, filtered by codFil, into live_MaeTab and
     * list_MaeTab.
     */
    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String codTab;
        private String codFil;
        boolean isjson;

        public FetchMaeTab_Rest(Context context, String pcodTab, String pcodFil) {
            this.mContext = context;
            this.codTab = pcodTab;
            this.codFil = pcodFil;
            dialog = new ProgressDialog(context);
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , sesion.getCodUsu()
                    , Tools.Desencript(sesion.getPasUsu(), 89)
            );

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getMaetab();
            // The master-table service has its own URL from the session, separate from the article
            // REST base.
            jsonStr = sh.fetchMaetab(url, codTab, codFil);

            rowItems = new ArrayList<RowItem>();
            live_MaeTab.clear();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Detail rows are nested under "maestro" and then "lstDetalle", not under
                    // "data" as in the other tasks.
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                    JSONArray JsDetalle = null;

                    if(jsMaestro != null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    // Unlike the other tasks, an empty detail list counts as failure. The header
                    // shows 0 and the error branch runs.
                    if(JsDetalle!=null && JsDetalle.length()>0) {

                        for(int i=0; i < JsDetalle.length(); i++) {

                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                            maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));

                            // numEntDe is optional. If it is missing or not an integer, the
                            // exception is swallowed and the row is still added with the default
                            // value.
                            try{
                                maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                            }
                            catch (Exception e){

                            }

                            live_MaeTab.add(maetab);

                            RowItem item = new RowItem(String.format("%02d",i),
                                R.drawable.icon_user, maetab.getCodIte(),maetab.getDesIte(), "0");
                            // For table XIMPUE, compared without regard to case, the row shows
                            // numEntDe as its code instead of codIte.
                            if(codTab.toUpperCase().equals("XIMPUE")){
                                item = new RowItem(String.format("%02d",i),
                                        R.drawable.icon_user, String.valueOf(maetab.getNumEntDe()),maetab.getDesIte(), "0");
                            }
                            rowItems.add(item);

                        }

                        isjson = true;
                    }else isjson = false;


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
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_MaeTab.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");

            }else{
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");
                try {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends an article as JSON: a PUT to update when bEditar is true, otherwise a POST to create.
     * On success it reloads the article list.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        private boolean isSent = false;
        private String rpta = "";
        private boolean bEditar;

        PostCrearArticulos(Context ctx, String jspost, boolean isEditar){
            this.context = ctx;
            jsonpost = jspost;
            this.bEditar = isEditar;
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

            SiMaeUsu sesion = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = sesion.getCodUsu();
            String pwd = sesion.getPasUsu();

            // The extra "0" argument selects a different HttpClient constructor than the one the
            // fetch tasks use.
            HttpClient cliente = new HttpClient(context
                    , Servidor.getInstance(sesion.getCodSrvRel())
                    , user, Tools.Desencript(pwd, 89), "0");

            // The endpoint name and the HTTP verb below must stay paired on bEditar. Update goes
            // to actualizararticulo with PUT, create goes to nuevoarticulo with POST.
            String servicio =  Sesion.getInstance(context).getArticuloMntRest()+(bEditar?"actualizararticulo":"nuevoarticulo");

            if(bEditar){
                isSent = cliente.putJson(servicio,jsonpost);
            }
            else isSent = cliente.postPaquetes(servicio,jsonpost);
            // The response body is read whether or not the send succeeded, because both branches
            // of onPostExecute parse it.
            rpta = cliente.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isSent){
                try {
                    // rpta must be JSON even on success. Otherwise the JSONException is only
                    // logged and no dialog appears.
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    String mensaje;

                    if(bEditar){ mensaje = "Se actualizó el artículo con éxito.";}
                    else{ mensaje = "El artículo se creó con éxito. Código: "+ obj.getString("Mensaje");}

                    dialog.setTitle("Mensaje").setMessage(mensaje).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {

                            // After the user confirms, the list is queried again using the current
                            // selection (sNivel_Sel, sKey_Sel, param3), so the new or updated
                            // article appears.
                            fntConsultar_Art(sNivel_Sel,sKey_Sel,param3,"A", "");
                        }
                    }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    // getJsonKey2String reads Estado and Mensaje from the error body.
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"),BOUtil.getJsonKey2String(obj, "Mensaje"));
                }catch (Exception e){
                    // Any failure while parsing or showing the error body falls back to a generic
                    // message with the raw response text appended.
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }
}
