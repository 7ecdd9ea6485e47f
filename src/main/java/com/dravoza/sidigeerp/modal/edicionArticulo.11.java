package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.ClasificadoresAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.bean.xSubArtDet_Adapter;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared screen state (classifier list, list view, title, photo path, the selected
 * sub-detail, dialogs) that the inner tasks read and write. The inner tasks touch these fields on
 * both the worker thread and the UI thread, so they assume only one task runs at a time.
 */
public class edicionArticulo extends  AsyncTask<Void, Void, Void>{

    /**
     * Callback run after the user confirms a successful article save. It must be assigned before
     * PostCrearArticulos finishes, or the OK button throws.
     */
    private ClickEvent ClickEvent;

    public interface ClickEvent {
        void click();
    }

    /**
     * Sends the article JSON to the server. bEditar picks both the endpoint name and the HTTP
     * verb, so an update never goes through the create path.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;

        private String rpta = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot leave the screen half-way through the request.
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        private boolean bEditar = false;
        PostCrearArticulos(Context context, String jsonpost, boolean bEditar) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bEditar = bEditar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            // The trailing "0" argument is passed the same way in every send task in this class.
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89),"0");

            String servicio = Sesion.getInstance(context).getArticuloMntRest() + (this.bEditar ? "actualizararticulo" : "nuevoarticulo");
            // Updates use PUT and creations use POST, matching the two endpoint names chosen
            // above.
            if ( this.bEditar)
            {
                isSent = cliente.putJson(servicio, jsonpost);
            }
            else
            {
                isSent = cliente.postPaquetes(servicio, jsonpost);
            }

            // The response is kept even on failure, so onPostExecute can show the server's Estado
            // and Mensaje.
            rpta =cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (isSent) {
                try {
                    // The send button is hidden only after a confirmed success, so the same
                    // article cannot be created twice. On failure it stays visible for a retry.
                    enviar.setVisibility(View.GONE);
                    JSONObject obj = BOUtil.stringToJson(rpta);

                    String mensaje;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                     if ( this.bEditar) { mensaje = "Se actualizó el artículo con éxito."; }
                     else { mensaje ="El artículo se creó con éxito. Código: " + obj.getString("Mensaje"); }
                           dialog.setTitle("Mensaje")
                            .setMessage( mensaje )
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    // Closes the enclosing article dialog first, then notifies the
                                    // caller.
                                    alert.cancel();
                                    ClickEvent.click();
                                }
                            }).show();
                }
                catch (JSONException e1) {e1.printStackTrace(); }
            } else {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                }
                catch ( Exception e) {
                    // This branch also catches a response that is not JSON or lacks the keys. The
                    // raw response is appended so the user still sees what came back.
                    BOUtil.alertView(context, "Error...","Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Loads the sub-classifiers for one xTipAlm/xSubArt pair into the shared list and binds them
     * to listAnexo. _indexOfCampo is stored but not read in this task.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private boolean isjson = false;
        private int _indexOfCampo;
        private String jsonStr ;
        private Context mContext;
        private String xTipAlm;
        private String xSubArt;

        public getClasificadores(Context context, String xTipAlm, String xSubArt, int indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = indexOfCampo;
            this.dialog = new ProgressDialog(context);
        }
        private ProgressDialog dialog;
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            // Results are requested sorted by PriVisAccDirPV ascending, so the list order follows
            // that field.
            jsonStr = sh.fetchSubClasifOrder(url, xTipAlm, xSubArt,"", "PriVisAccDirPV asc");
            Log.d("obtenersubclasificadores", url);
            Log.d("obtenersubclasificadores", xTipAlm);
            Log.d("obtenersubclasificadores", xSubArt);
            Log.d("obtenersubclasificadores", BOUtil.null2blank(jsonStr));

            // The same list instance is cleared and refilled rather than replaced. Any adapter
            // already holding it sees the new contents. On an empty or failed response it stays
            // empty.
            _list_xSubArtDet.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject rptaJson=new JSONObject(jsonStr);
                    JSONArray tabDocs = rptaJson.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        xSubArtDet_Adapter m = new xSubArtDet_Adapter();
                        m.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        m.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
                        m.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
                        m.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
                        m.setSubCodigo(BOUtil.getJsonKey2String(c, "SubCodigo"));
                        m.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
                        m.setPriVisAccDirPV(BOUtil.getJsonKey2String(c, "PriVisAccDirPV"));
                        m.setDesAux2(BOUtil.getJsonKey2String(c, "DesAux2"));
                        _list_xSubArtDet.add(m);
                    }
                    this.isjson = true;
                }
                catch (final JSONException e)
                {
                    this.isjson =false;
                    // On a parse error, jsonStr is replaced by the exception text. onPostExecute
                    // then shows that text through its non-JSON fallback instead of the raw
                    // response.
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                this.isjson =false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (this.isjson) {
                adapterxSubArt = new ClasificadoresAdapter(mContext, _list_xSubArtDet,
                        obj -> { //click editar.
                            if (obj != null) {
                                showFrmEditxSubArtDet((xSubArtDet) obj);
                            }
                        }, objEdit -> { //Click seleccionar
                            if (objEdit != null)
                            {
                                int total = _list_xSubArtDet.size();
                                xSubArtDet_Adapter objSel = (xSubArtDet_Adapter) objEdit;

                                // Copies the tapped row's selection flag onto the matching list
                                // entry. Entries match on xSubArt and CodSub, ignoring case, and
                                // only the first match is updated.
                                for (int x = 0; x < total; x++)
                                {
                                    xSubArtDet obj = _list_xSubArtDet.get(x);
                                    if ( obj.getxSubArt().equalsIgnoreCase(objSel.getxSubArt())
                                            && obj.getCodSub().equalsIgnoreCase(objSel.getCodSub()))
                                    {
                                        _list_xSubArtDet.get(x).setSelItem(objSel.isSelItem());
                                        break;
                                    }
                                }

                                adapterxSubArt.notifyDataSetChanged();
                            }
                        });
                listAnexo.setAdapter(adapterxSubArt);
            }
            else {
                // Binds an empty adapter on failure, so rows from an earlier load are not left on
                // screen.
                adapterxSubArt = new ClasificadoresAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
                titulo.setText("LISTA DE CLASIFICADORES : [ 0 ]");
                // A non-empty jsonStr may be a server error in JSON or the parse-error text. The
                // JSON catch shows the text as-is, and the null catch covers a missing or
                // unparsable body.
                if ( BOUtil.null2blank(jsonStr).length() > 0) {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }
                    catch (JSONException ex) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                    catch  (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Error" ,"No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }
                else {
                    BOUtil.alertView(mContext, "Error" ,"No se encontraron resultados");
                }

            }
        }
    }

    private List<xSubArtDet_Adapter>  _list_xSubArtDet = new ArrayList<xSubArtDet_Adapter>();
    private ListView listAnexo;
    private TextView  titulo;
    private String currentPhotoPath1 ="";
    private String currentFileName1 = "";
    private ImageButton btn_update_clasificadores;
    private AlertDialog alertDialogCrearCla;

    private Button enviar;
    private AlertDialog alert;
    private boolean bEditar;
    private ClasificadoresAdapter adapterxSubArt;
    private String sCodSubAlm;
    private String sCodArt;
    private Context context;
    private ProgressDialog dialog;



    private xSubArtDet_Adapter item_xsubartdet_sel;
    /**
     * Uploads one photo as Base64, attached to the selected sub-detail (item_xsubartdet_sel).
     * item_xsubartdet_sel must be set before execute().
     */
    private class PostCrearAdjuntoBase64xSubArtDetWS extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private Bitmap bitmap;
        private boolean isSent = false;
        private String rpta = "";

        PostCrearAdjuntoBase64xSubArtDetWS(Context context, Bitmap bitmap, String fileName) {
            this.context = context;
            this.bitmap = bitmap;
            this.name = fileName;
            this.dialog = new ProgressDialog(context);
        }

        private String name = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            JSONObject oArticulo = new JSONObject();
            try
            {
                String nomArc = name;
                // Without an explicit file name, the name is taken from the last segment of
                // currentPhotoPath1.
                if (nomArc == null) {
                    File f = new File(currentPhotoPath1);
                    nomArc = f.getName();
                }

                oArticulo.put("xTipAlm", BOUtil.null2blank(item_xsubartdet_sel.getxTipAlm()));
                oArticulo.put("xSubArt", BOUtil.null2blank(item_xsubartdet_sel.getxSubArt()));
                oArticulo.put("CodSub", BOUtil.null2blank(item_xsubartdet_sel.getCodSub()));

                JSONObject oAdjunto = new JSONObject();
                oAdjunto.put("NomArc", nomArc );
                oAdjunto.put("ArcBase64", BOUtil.getBase64String(this.bitmap) );
                oArticulo.put("Adjunto", oAdjunto);
            }
            catch (JSONException e) {
                // If the JSON cannot be built, nothing is sent. isSent stays false and rpta stays
                // "", so the user gets the generic error message.
                return null;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");

            String Url = Sesion.getInstance(context).getArticuloMntRest() + "GuardarAdjuntoFTPxSubArtDet";
            // sCodArt and sCodSubAlm are sent alongside the JSON body. Both must be set before
            // this task runs.
            isSent = cliente.postAdjuntoArticulos(Url, oArticulo.toString(), sCodArt, sCodSubAlm);
            rpta =cliente.getRpta();

            // The local photo is deleted only after a successful upload, so a failed upload can be
            // retried with the same file. Delete errors are swallowed so they cannot mask the
            // upload result.
            if (isSent) {

                try {
                    File fdelete = new File(currentPhotoPath1);
                    if (fdelete.exists()) {
                        if (fdelete.delete()) {
                            System.out.println("file Deleted :" + currentPhotoPath1);
                        } else {
                            System.out.println("file not Deleted :" + currentPhotoPath1);
                        }
                    }
                }catch (Exception e){}

                // The paths are cleared so a later upload cannot resend the deleted file.
                currentPhotoPath1 ="";
                currentFileName1 ="";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent)
            {
                JSONObject obj = BOUtil.stringToJson(rpta);
                // The server reports success for this endpoint with "OK" in Mensaje, compared
                // ignoring case. Any other Mensaje is shown as the server sent it.
                if (BOUtil.getJsonKey2String(obj,"Mensaje").equalsIgnoreCase("OK")){
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), "El adjunto se registro con éxito." );
                }
                else{
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), BOUtil.getJsonKey2String(obj,"Mensaje"));
                }
            }
            else
            {
                try {
                    JSONObject obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj,"Estado"), BOUtil.getJsonKey2String(obj,"Mensaje"));
                }
                catch ( Exception e)
                {
                    BOUtil.alertView(context, "Error...","Ocurrio un error al procesar el articulo."+rpta);
                }
            }
        }
    }

    /**
     * Posts a new sub-classifier (body) and, on success, closes the creation dialog and reloads
     * the list. sTitulo is used only to label error messages.
     */
    public class FetchSubClasificadorRest extends AsyncTask<Void, Void, Void> {
        private boolean isjson = false;
        private String rpta ;
        private String url ;
        private ProgressDialog dialog;
        private Context mContext;
        private String body ;
        private String clasificador ;
        private String sTitulo ;

        public FetchSubClasificadorRest(Context context, String body, String sClasificador, String sTitulo) {
            this.mContext = context;
            this.body = body;
            this.clasificador = sClasificador;
            this.sTitulo = sTitulo;
            this.dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            this.url = Sesion.getInstance(mContext).getArticuloMntRest() + "crearsubclasificadores";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // A transport success is only provisional. The Estado check below can still turn it
            // into a failure.
            this.isjson = sh.postPaquetes(url, body);

            this.rpta = sh.getRpta();

            try {
                JSONObject json = new JSONObject(rpta);
                // Estado "ERROR", in any case, marks the call as failed. If the response is not
                // JSON, the postPaquetes result is kept unchanged.
                if ( json.getString("Estado").equalsIgnoreCase("ERROR")) {
                    isjson = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog after sending
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                try {

                    JSONObject oRpta = new JSONObject(rpta);
                    // This check is case-sensitive: only exactly "OK" closes the dialog. Any other
                    // value, such as "ok", is shown as an error.
                    if (oRpta.getString("Estado").equals("OK") ) {
                        // The creation dialog is closed before the reload, so the refreshed list
                        // is visible.
                        alertDialogCrearCla.cancel();
                        dialog.cancel();
                        // reload the classifier list
                        btn_update_clasificadores.callOnClick();
                    }
                    else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado")+" creando "+sTitulo, json.getString("Mensaje"));
                        }
                        catch (JSONException ex) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            ex.printStackTrace();
                        }
                        catch  (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error creando "+sTitulo ,"No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                }
                catch (JSONException e) { e.printStackTrace(); }
            }
            else {
                // Failure path: when the body is not JSON, the raw response is shown. When it is
                // missing, the "no results" message is shown.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext,json.getString("Estado") + " creando "+ sTitulo , json.getString("Mensaje"));
                }
                catch (JSONException ex) {
                    BOUtil.alertView(mContext, "Error creando " + sTitulo, rpta);
                    ex.printStackTrace();
                }
                catch  (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error creando "+sTitulo ,"No se encontraron resultados.. ");
                    ex.printStackTrace();
                }
            }
        }
    }

}
