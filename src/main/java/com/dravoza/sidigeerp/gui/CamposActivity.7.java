package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity {

    public String param1;

    /**
     * GENERA LA PLANTILLA DE CAMPOS APK Y LA GUARDA EN EL SERVIDOR
     */
    private class GenerarPlantillaRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";

        public GenerarPlantillaRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando Plantilla ...");
            dialog.show();
            // Not cancelable, so the user cannot dismiss the dialog while the requests are still
            // running.
            dialog.setCancelable(false);
        }

        /**
         * Builds the JSON body for one field, posts it to GuardarCampoDoc and returns true when
         * the server accepts it or says it already exists.
         */
        private boolean WSGuardarCampo(final Campos campo, final boolean editar) throws JSONException {

            boolean isjson = false;

            //### BODY JSON ###
            JSONObject bodyJS = new JSONObject();
            // String values go through null2blank so unset bean fields are sent as blanks rather
            // than JSON nulls.
            bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
            bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
            bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
            bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
            bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
            bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
            bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
            bodyJS.put("Editar", campo.isEditar());
            bodyJS.put("Visual", campo.isVisual());
            bodyJS.put("VisualWeb", campo.isVisualWeb());
            bodyJS.put("Reque", campo.isReque());
            bodyJS.put("Ocultar", campo.isOcultar());
            // TabIndex is set on several template fields but never copied into the body; on create
            // it is always sent as 0.
            bodyJS.put("IndexWeb", campo.getIndexWeb());
            bodyJS.put("BackColor", BOUtil.null2blank(campo.getBackColor()));
            bodyJS.put("ForeColor", BOUtil.null2blank(campo.getForeColor()));
            // Layout keys are only sent when creating (editar false); on an edit they are left out
            // of the body, presumably so the server keeps the stored layout.
            if (!editar) {
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("Height1", -1);
            }

            // The credentials and target server come from the stored session user, read again for
            // every field; the stored password goes through Tools.Desencript with key 89 before
            // use.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";
            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();

            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(url.toString());
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");

            JSONObject jsonRpta = null;
            try {
                // Any reply that is not a JSON object, or has no Estado key (or no Mensaje when
                // Estado is not OK), lands in the catch and counts as a failed save.
                jsonRpta = new JSONObject(jsonStr);
                String estado = jsonRpta.getString("Estado");
                if (estado.equalsIgnoreCase("OK")) {
                    isjson = true;
                } else if (jsonRpta.getString("Mensaje").toUpperCase().contains("EXISTE")) {
                    isjson = true;
                } else {
                    isjson = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
            }
            // rpta always keeps the raw reply of the latest call, even on success; onPostExecute
            // shows it as the warning text when the last save failed.
            rpta = jsonStr;
            return isjson;
        }

        private Campos getVenDefApk() {

            Campos nuevoCampo01 = new Campos();
            // Every template field is tied to param1, which must be set on the activity before
            // this task runs.
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("VENDEFAPK");
            nuevoCampo01.setEtique("Vendedor Defecto APK");
            nuevoCampo01.setDescri("Vendedor Defecto APK");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);

            return nuevoCampo01;
        }

        private Campos getMosBtnImpApk() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnImpApk");
            nuevoCampo01.setEtique("IMPRIMIR DOC");
            nuevoCampo01.setDescri("Boton de Imprimir - MosBtnImpApk");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(true);

            return nuevoCampo01;
        }

        private Campos MosBtnImpComoApk() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnImpComoApk");
            nuevoCampo01.setEtique("IMPRIMIR DOC COMO");
            nuevoCampo01.setDescri("Mostrar Boton Imprimir COMO");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(true);
            return nuevoCampo01;
        }

        private Campos BtnApkDir01() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir01");
            nuevoCampo01.setEtique("P02  COBRAR CLIENTE");
            nuevoCampo01.setDescri("Boton de acceso rapido cobros APK");
            nuevoCampo01.setValor("P02");
            nuevoCampo01.setBackColor("8388672");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(2);
            nuevoCampo01.setTabIndex(2);

            return nuevoCampo01;
        }

        private Campos BtnApkDir02() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir02");
            nuevoCampo01.setEtique("FACTURAR Y DESPACHAR");
            nuevoCampo01.setDescri("Boton de acceso rapido despachar y facturar APK");
            nuevoCampo01.setValor("P05.1");
            nuevoCampo01.setBackColor("10485760");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(1);

            return nuevoCampo01;
        }

        private Campos BtnApkDir03() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir03");
            nuevoCampo01.setEtique("EDITAR  ARTICULOS");
            nuevoCampo01.setDescri("Boton acceso rapido al mant. de articulos APK");
            nuevoCampo01.setValor("P19");
            nuevoCampo01.setBackColor("10485760");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(3);
            nuevoCampo01.setTabIndex(1);
            return nuevoCampo01;
        }

        private Campos GenEveApk01() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk01");
            nuevoCampo01.setEtique("BE00 BV X CONSOLIDAR");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 01");
            nuevoCampo01.setValor("BC");
            nuevoCampo01.setBackColor("8421631");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);

            return nuevoCampo01;
        }

        private Campos GenEveApk02() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk02");
            nuevoCampo01.setEtique("BE06 BV ELECTRONICA");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 02");
            nuevoCampo01.setValor("BV");
            nuevoCampo01.setBackColor("8421631");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);

            return nuevoCampo01;
        }

        private Campos GenEveApk03() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk03");
            nuevoCampo01.setEtique("FE06 FAC ELECTRONICA");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 03");
            nuevoCampo01.setValor("FAC");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        private Campos MosBtnNuevoApk() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnNuevoApk");
            nuevoCampo01.setEtique("NUEVO");
            nuevoCampo01.setDescri("Mostrar boton de nuevo en el apk");
            nuevoCampo01.setValor("FAC");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        private Campos CobroOMSNAPK() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("CobroOMSNAPK");
            nuevoCampo01.setEtique("CobroOMSNAPK");
            nuevoCampo01.setDescri("Aplicar cobro automatico");
            nuevoCampo01.setValor("CONT|007");
            nuevoCampo01.setParam1("Pagos_Por_Apk_C10");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(false);
            nuevoCampo01.setIndexWeb(-1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        /**
         * The list order is the order the fields are saved on the server.
         */
        private List<Campos> getTemplate() {
            List<Campos> lstCampos = new ArrayList<Campos>();

            // CobroOMSNAPK is built by its own method but is not added here, so it is never sent
            // as part of the template.
            lstCampos.add(getVenDefApk());
            lstCampos.add(getMosBtnImpApk());
            lstCampos.add(MosBtnImpComoApk());
            lstCampos.add(BtnApkDir01());
            lstCampos.add(BtnApkDir02());
            lstCampos.add(BtnApkDir03());
            lstCampos.add(GenEveApk01());
            lstCampos.add(GenEveApk02());
            lstCampos.add(GenEveApk03());
            lstCampos.add(MosBtnNuevoApk());

            return lstCampos;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            List<Campos> lstCampos = getTemplate();
            for (Campos campo : lstCampos) {
                try {
                    // isSent is overwritten on every pass, so only the last template field's
                    // result decides the final message; an earlier failed save followed by a
                    // successful one still reports success.
                    isSent = WSGuardarCampo(campo, false);
                } catch (JSONException e) {
                    isSent = false;
                    // A JSONException thrown by building the body stops the loop, so the remaining
                    // fields are not sent; a bad server reply is caught inside WSGuardarCampo
                    // instead and the loop goes on.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is only dismissed if still showing, since the window may already have
            // closed it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The success text asks the user to import again so the app picks up the new field
            // configuration.
            if (isSent) {
                BOUtil.alertView(CamposActivity.this,
                        "Confirmaci\u00f3n",
                        "Se proces\u00f3 la plantilla con \u00e9xito\n Vuelva a importar para actualizar la nueva configuraci\u00f3n..");
            } else {
                BOUtil.alertView(CamposActivity.this,
                        "Advertencia",
                        rpta);
            }

        }

    }

}
