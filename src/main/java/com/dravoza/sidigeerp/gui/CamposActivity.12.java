package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity  {


    /**
     * Saves the single header field BtnMosVistaPreviaAPk to the documents web service, and on an
     * "OK" reply also to the local SQLite store; it shows a non-cancelable dialog while it runs.
     */
    private class PostWSBtnMosVistaPrevia extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private List<String> lstRpta = new ArrayList<>();

        private Context mContext;
        private ProgressDialog dialog;

        public PostWSBtnMosVistaPrevia(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage( "Procesando ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        // Procesar los datos
        private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
            Campos nuevoCampo = new Campos();

            boolean editar = false;
            boolean visual = false;
            boolean ocultar = false;


            nuevoCampo.setCodEmp("E1");
            String codDoc ;
            String cabDet ;
            String campo ;

            // With no field loaded yet, the key is built from param1 and the given section and
            // name, and the company code stays "E1"; otherwise the key and company come from the
            // loaded field.
            if(oCampo == null){
                codDoc = param1;
                cabDet = tipoCampo;
                campo = nombreCampo;
            }else{
                nuevoCampo.setCodEmp(oCampo.getCodEmp());

                codDoc = oCampo.getCodDoc();
                cabDet = oCampo.getCabDet();
                campo = oCampo.getCampo();
            }

            // The checkbox decides all three flags together: checked gives editable and visible,
            // unchecked gives hidden, so Editar and Visual always equal the opposite of Ocultar.
            if (ck_activar_vista_previa.isChecked()) { // habilitado
                editar = true;
                visual = true;
                ocultar = false;

            }else{ // no habilitado
                editar = false;
                visual = false;
                ocultar = true;
            }

            nuevoCampo.setCodDoc(codDoc);
            nuevoCampo.setCabDet(cabDet);
            nuevoCampo.setCampo(campo);
            // Label, value, Param1, VisualWeb and Reque are reset on every save, even when an
            // existing field is passed in.
            nuevoCampo.setEtique("");
            nuevoCampo.setEditar(editar);
            nuevoCampo.setVisual(visual);
            nuevoCampo.setOcultar(ocultar);
            nuevoCampo.setValor("");
            nuevoCampo.setParam1("");
            nuevoCampo.setVisualWeb(false);
            nuevoCampo.setReque(false);
            return nuevoCampo;
        }

        //update sqlite
        private void actualizarCampo(Campos campo) {

            if (campo != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(campo);

                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        //update sidigeerpdocumentos
        private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
            boolean isjson;

            // Null text values are sent as blanks so every key is always present in the body.
            JSONObject bodyJS = new JSONObject();; {
                bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
                bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
                bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
                bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
                bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
                bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
                bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));

                bodyJS.put("Editar" , campo.isEditar());
                bodyJS.put("Visual" , campo.isVisual());
                bodyJS.put("VisualWeb" , campo.isVisualWeb());
                bodyJS.put("Reque" , campo.isReque());
                bodyJS.put("Ocultar" , campo.isOcultar());
                if(!editar) {
                    bodyJS.put("TabIndex", 0);
                    bodyJS.put("Frame", -2);
                    bodyJS.put("FrmX", 0);
                    bodyJS.put("FrmY", 0);
                    bodyJS.put("Width1", 0);
                    bodyJS.put("Width2", 0);
                    bodyJS.put("Width3", 0);
                    bodyJS.put("Height1", -1);
                }
            }


            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            // The stored password is decoded with key 89 before it is handed to the client.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");

            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url =  sEndPoint + "/GuardarCampoDoc";

            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();



            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");


            // Success means the reply is JSON with an "Estado" of "OK" in any letter case; a reply
            // that is not JSON, or has no "Estado", counts as failure.
            try {
                JSONObject json = new JSONObject(jsonStr);
                String answer = json.getString("Estado");
                isjson = answer.equalsIgnoreCase("OK");
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
            }


            // The local row is written only after the server accepts, so SQLite never holds a
            // change the server turned down.
            if(isjson) {
                actualizarCampo(campo);
            }



            // The raw reply is kept even on failure so onPostExecute can show it when it cannot be
            // parsed.
            rpta = jsonStr;
            return isjson;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Campos cab_BTNMOSVISTAPREVIAAPK;
            //CAB BtnMosVistaPreviaAPk -> BtnMosVistaPreviaAPk
            cab_BTNMOSVISTAPREVIAAPK = procesarCampo(btnMosVistaPreviaAPk, "CAB", "BtnMosVistaPreviaAPk");
            try {
                // A JSON error while building the body stops the task before anything is sent.
                isSent = WSGuardarCampo(cab_BTNMOSVISTAPREVIAAPK,btnMosVistaPreviaAPk != null);
            } catch (JSONException e) {
                isSent = false;
                return null;
            }
            // On failure lstRpta stays empty, so the warning built in onPostExecute has no lines.
            if (!isSent) {
                return null;
            }
            lstRpta.add(rpta);


            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());

            System.out.println("###### TERMINA CON  :::: " + isSent);

            return null;
        }

        /**
         * Runs on the UI thread, closes the dialog first and then reports each reply's "Mensaje".
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Close progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent) {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    JSONObject json;
                    for (String v : lstRpta) {
                        json = BOUtil.stringToJson(v);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(mContext, "Confirmación", mensaje.toString());

                    // Reloads the tab after a save so it reflects the new flags.
                    showDataTab01();

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    JSONObject json;
                    for (String v : lstRpta) {
                        json = BOUtil.stringToJson(v);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }

                    showDataTab01();
                    BOUtil.alertView(mContext, "Advertencia", mensaje.toString());

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    public String param1;

    private CheckBox ck_activar_vista_previa;
    private Campos btnMosVistaPreviaAPk = null;

}
