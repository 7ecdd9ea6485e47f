package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.MaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity {

    private TextView edt_tabla_configuracion;
    private EditText edt_codsubalm_imp_apk;

    private EditText edt_busmixapk;

    private CheckBox ck_activar_busmixapk;

    /**
     * Cached CAB/BUSMIXAPK campo; null means it has never been saved, which decides insert or edit
     * on the server.
     */
    private Campos cabBUSMIXAPK = null; //////// PARA ACTIVAR/DESACTIVAR TAB [BUSQUEDA MIX.] EN VENTA APK

    /**
     * The CODSUBALM item of the parameter table, filled by FetchMaeTab_Rest when present.
     */
    private Maetabdet almacenMaetabPar = null;
    private String maeTabPar = "";

    //////// DATOS PARA ACTUALIZAR CFG DOC
    private EditText edtNroReg; //// NUMERO DE REGISTROS
    private EditText edtGruDoc10;

    /**
     * Document code used as CodDoc for new campos, for the campo lookup and for the configuration
     * request.
     */
    public String param1;

    private void guardarMaetabDet(JSONArray bodyJS, String tipo) {

        MaetabDetService mService = new MaetabDetService(this, maeTabPar );
        mService.actualizaMaetabDet(bodyJS, rpta -> {

            if(rpta.isRpta()){
                // The document configuration is posted only after the table detail update
                // succeeds; on failure nothing else is sent.
                new PostWSCfgDocTabImpApk(this).execute();
            }else{
                // If the reply has no state, the alert is repeated with a fixed "Error" title.
                try {
                    BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                }catch (NullPointerException ex){
                    BOUtil.alertView(this, "Error", rpta.getMensaje());
                    ex.printStackTrace();
                }
            }
        });
    }

    private void actualizarGenerales(JSONArray bodyJS) {

        try {
            // JSON errors are only logged, so items before the bad one stay updated and the rest
            // are skipped.
            actualizarDB(bodyJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void actualizarDB(JSONArray bodyJS) throws JSONException {

        String DB = Sesion.getInstance( this ).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        // Each item is written on its own; there is no batch or rollback across items.
        for ( int i = 0; i < bodyJS.length(); i++) {

            JSONObject item = bodyJS.getJSONObject(i);

            maeTab.actualizaMaetab( BOUtil.getJsonKey2String(item, "CodTab"),
                    BOUtil.getJsonKey2String(item, "CodIte"),
                    BOUtil.getJsonKey2String(item, "DesIte"),
                    BOUtil.getJsonKey2String(item, "DesAux"),
                    BOUtil.getJsonKey2String(item, "FilOpc01"),
                    BOUtil.getJsonKey2String(item, "Activo") );
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// MAESTRO DE TABLAS //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;

        public FetchMaeTab_Rest(Context context) {

            this.mContext = context;
            dialog = new ProgressDialog(this.mContext);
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

            // Written on the background thread and read later in onPostExecute and by
            // MaetabDetService calls.
            maeTabPar = BOUtil.null2blank( Sesion.getInstance( mContext ).getMaeTabPar() );

            // Without a configured table code nothing is fetched, and the label later shows an
            // empty table name.
            if(maeTabPar.isEmpty()) return null;

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));

            String url = Sesion.getInstance( mContext ).getMaetab();

            String jsonStr = sh.fetchMaetab(url, maeTabPar, "A" );

            // An empty or missing reply, or any JSON error, leaves almacenMaetabPar unchanged, so
            // the field keeps its previous value.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsMaestro = (new JSONObject( jsonStr )).getJSONObject("maestro");

                    JSONArray JsDetalle = null;

                    if (jsMaestro != null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    if (JsDetalle != null && JsDetalle.length() > 0) {

                        for (int i = 0; i < JsDetalle.length(); i++) {

                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();

                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                            maetab.setNumEntDe( BOUtil.getJsonKey2Int(c, "NumEntDe") );

                            //------------------------------------//

                            if (maetab.getCodIte().equalsIgnoreCase("CODSUBALM")) {
                                almacenMaetabPar = maetab;
                            }
                        }
                    }
                } catch (JSONException e) {
                }// fin try catch
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            /////////////////////////////
            edt_tabla_configuracion.setText("Tabla de Configuración : " + maeTabPar);

            // The field is filled only when a CODSUBALM item was found; the trimmed DesAux is
            // shown.
            if (almacenMaetabPar != null) {
                edt_codsubalm_imp_apk.setText(almacenMaetabPar.getDesAux().trim());
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * *****************************************************************************
     * POST TAB [IMP. APK]
     * *****************************************************************************
     */

    private class PostWSCfgDocTabImpApk extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;

        private boolean isSent = false;
        private String rpta = "";
        private List<String> lstRpta = new ArrayList<>();

        public PostWSCfgDocTabImpApk(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Actualizando campo ...");
            // Cancelable is set after show, so the dialog becomes non-cancelable just after it
            // appears.
            dialog.show();
            dialog.setCancelable(false);
        }
        private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
            Campos nuevoCampo = new Campos();

            /// EMPRESA POR DEFECTO ///
            nuevoCampo.setCodEmp("E1");

            String codDoc;
            String cabDet;
            String campo;


            // With no stored campo the key comes from param1 and the given section and name, with
            // company E1; otherwise the stored key and company are reused so the save updates that
            // same row.
            if (oCampo == null) {
                codDoc = param1;
                cabDet = tipoCampo;
                campo = nombreCampo;
            } else {
                nuevoCampo.setCodEmp(oCampo.getCodEmp());
                codDoc = oCampo.getCodDoc();
                cabDet = oCampo.getCabDet();
                campo = oCampo.getCampo();
            }

            //////////////////////////
            boolean editar = false;
            boolean visual = false;
            boolean ocultar = true;

            // The checkbox drives all three flags together: checked gives editable, visible, not
            // hidden; unchecked gives the reverse, which hides the tab.
            if (ck_activar_busmixapk.isChecked()) {
                editar = true;
                visual = true;
                ocultar = false;
            }
            //////////////////////////

            nuevoCampo.setCodDoc(codDoc);
            nuevoCampo.setCabDet(cabDet);
            nuevoCampo.setCampo(campo);
            nuevoCampo.setEtique("");
            nuevoCampo.setEditar(editar);///////// ACTIVAR Y DESACTIVAR TAB
            nuevoCampo.setVisual(visual);
            nuevoCampo.setValor("");
            // The text of the search field is stored as Param1 of the campo.
            nuevoCampo.setParam1(BOUtil.null2blank(edt_busmixapk));
            nuevoCampo.setVisualWeb(false);
            nuevoCampo.setReque(false);
            nuevoCampo.setOcultar(ocultar);///////// ACTIVAR Y DESACTIVAR TAB

            return nuevoCampo;
        }
        private void actualizarCampo(Campos campo) {
            if (campo != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(campo);
                } catch (SQLException e) {
                    // A database failure after a successful send is rethrown unchecked, so the
                    // background task fails even though the server already saved the field.
                    throw new RuntimeException(e);
                }
            }
        }

        private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {

            JSONObject bodyJS = new JSONObject();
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

            // Only a new field gets layout defaults (Frame -2, Height1 -1, the rest 0); an edit
            // leaves the stored layout on the server untouched.
            if(!editar){
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("Height1", -1);
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // The trailing "0", "G1" and "E1" are passed as given; E1 matches the default company
            // used for new campos.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";

            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();

            //---------------------------------------//
            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            // Throws if the client returned no reply, and that exception is not a JSONException,
            // so it is not caught in doInBackground.
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");
            //---------------------------------------//

            boolean isjson;

            // A reply that is not JSON, or that has no Estado key, counts as not sent instead of
            // propagating.
            try {
                JSONObject itemJSON = new JSONObject(jsonStr);
                isjson = itemJSON.getString("Estado").equalsIgnoreCase("OK");
            } catch (JSONException e) {
                isjson = false;
                e.printStackTrace();
            }

            // The local copy is written only after the server answers Estado OK, so the local
            // table never holds a state the server rejected.
            if (isjson) {
                actualizarCampo(campo);
            }

            rpta = jsonStr;

            return isjson;
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            //////// CAB ////////
            Campos cab_BUSMIXAPK = procesarCampo(cabBUSMIXAPK, "CAB", "BUSMIXAPK");
            try {
                // A null cached campo means the field does not exist yet, so editar is false and
                // the request carries the default layout values for a new field.
                isSent = WSGuardarCampo(cab_BUSMIXAPK, cabBUSMIXAPK != null);
            } catch (JSONException e) {
                isSent = false;
                return null;
            }

            lstRpta.add(rpta);

            //////// VERIFICAR SI SE GUARDO //
            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
            System.out.println("###### TERMINA CON  :::: " + isSent);
            // Re-reads the stored row after the send, so the next save sees a non-null campo and
            // goes out as an edit instead of a new field; this lookup runs even when the send
            // failed.
            cabBUSMIXAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BUSMIXAPK");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent) {
                BOUtil.alertView(mContext, "Confirmación", "Se actualizo el tab [IMP. APK] con exito.");
                return;
            }

            try {
                StringBuilder mensaje = new StringBuilder();
                for (String s : lstRpta) {

                    JSONObject json = BOUtil.stringToJson(s);
                    mensaje.append("* ").append(json.getString("Mensaje"));
                    mensaje.append("\n");
                }
                BOUtil.alertView(mContext, "Advertencia", mensaje.toString());
            } catch (JSONException e) {
                BOUtil.alertView(mContext, "Error", rpta);
                e.printStackTrace();
            }catch (NullPointerException ex){
                BOUtil.alertView(mContext, "Error", rpta);
                ex.printStackTrace();
            }
        }
    }

    /**
     * *****************************************************************************
     * OBTENER DATOS DE LA CFG DE LA TABLA
     * *****************************************************************************
     */

    public class GetDatos_CfgDocRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isSend;
        private String desTec = "";

        public GetDatos_CfgDocRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(mContext);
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

            try {
                cargarDatos_CfgDoc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void cargarDatos_CfgDoc() throws JSONException {

            // Uses the dialog context, which is the same context passed to the constructor.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");

            String url = Sesion.getInstance( mContext ).getServerDocumentosRest() + "/obtenercfgdocumento";

            JSONObject json = new JSONObject();
            json.put("CodDoc", param1);

            sh.procesarpackinglist(url, json.toString(), "");

            String jsonStrDoc = sh.getRpta();

            JSONObject jsonObj = new JSONObject(jsonStrDoc);

            // An empty object leaves both fields untouched; a reply that is not JSON throws and is
            // only logged in doInBackground.
            if ( jsonObj.length() > 0){

                final String nroReg = BOUtil.getJsonKey2String(jsonObj, "NroReg");
                final String gruDoc10 = BOUtil.getJsonKey2String(jsonObj, "GruDoc10");
                // Views may only be touched on the UI thread
                runOnUiThread(() -> {
                    edtNroReg.setText(nroReg);
                    edtGruDoc10.setText(gruDoc10);
                });
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
