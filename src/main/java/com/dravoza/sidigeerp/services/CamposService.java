/*
 * Builds and runs a modal dialog for editing one document field (Campos), then saves it through a
 * REST call and the local database. The public show methods call showForm, which inflates the
 * layout, stores the field and callback, and rebinds the widget fields; setForm then fills the
 * widgets and starts GetDatosPlanilla_Rest to load the read-only DesTec text. Pressing save runs
 * guardarFormCampos, which turns the widgets into a JSON body and a new Campos.
 * Guardar_Campos_REST then posts the body, writes the Campos locally and hands the parsed reply to
 * the callback. guardarCampo and guardarFormCampo take the same save path straight from a Campos,
 * without any dialog.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dravoza.sidigeerp.utils.BOUtil.null2Double;
import static com.dravoza.sidigeerp.utils.BOUtil.null2blank;

public class CamposService {

    /**
     * The widget references below are reassigned by each showForm call, so they point at the most
     * recently opened dialog; GetDatosPlanilla_Rest writes into whichever dialog that is when it
     * finishes.
     */
    private Context context;
    private ScrollView main_scrollview;
    private LinearLayout layout_filtros;
    private TextView edt_indexWeb;
    private TextView tv_titulo, tv_titulo0;
    private EditText edt_cabDet, edt_campo, edt_campo0, edt_etique, edt_descri, edt_valor, edt_param1;
    private AlertDialog alertDialog;
    private CheckBox cbEditar, cbVisual, cbReque, cbOcultar, cbFiltrarAnexo, cbModificarFiltro, cbVisualWeb;
    /**
     * The field being edited; guardarFormCampos takes CodDoc, CabDet, Campo, CodEmp and the
     * isNotExiste flag from it rather than from the widgets.
     */
    private Campos cmpObj;
    private CallBack callBack;
    private EditText edt_desTec;
    private LinearLayout li_desTec;
    private String sCodDoc = "";

    public CamposService(Context context, String sCodDoc) {
        this.context = context;
        this.sCodDoc = sCodDoc;
    }

    /**
     * Opens an empty form: only the title is set, so the widgets keep the layout's defaults and no
     * DesTec lookup is started.
     */
    public void showNewForm(Campos obj, String sTitulo, CallBack callback) {
        showForm(obj, callback);
        tv_titulo.setText(sTitulo);
    }

    /**
     * Opens the form in filter mode. Both titles are set and the normal fields are still filled,
     * which also starts the DesTec lookup, so a save posts their values. The visibility swap must
     * come after showForm, which resets the dialog to the normal view.
     */
    public void mostrarFrmFiltros(Campos obj, String sTitulo, CallBack callback) {
        showForm(obj, callback);
        tv_titulo.setText(sTitulo);
        tv_titulo0.setText(sTitulo);
        setForm(obj); setFormFiltros(obj);
        main_scrollview.setVisibility(View.GONE); layout_filtros.setVisibility(View.VISIBLE);
    }

    /**
     * showForm must run first, because it inflates the layout and assigns tv_titulo and the other
     * widgets that setForm writes to.
     */
    public void showEditForm(Campos obj, String sTitulo, CallBack callback) {
        showForm(obj, callback);
        tv_titulo.setText(sTitulo);
        setForm(obj);
    }

    /**
     * Stores the field and callback for the save handler, builds a non-cancelable dialog around a
     * FrameLayout, then inflates the form into it with the dialog's own inflater and looks up the
     * widgets.
     */
    private void showForm(Campos obj, CallBack callback) {
        this.cmpObj = obj;
        this.callBack = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setCancelable(false);

        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_form_campos, frameView);

        // setting buttons
        Button btn_guardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);
        Button btn_cancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);
        layout_filtros = (LinearLayout) dialoglayout.findViewById(R.id.layout_filtros);
        main_scrollview = (ScrollView) dialoglayout.findViewById(R.id.main_scrollview);
        // Starts in the normal view by default; mostrarFrmFiltros flips this after the call.
        main_scrollview.setVisibility(View.VISIBLE); layout_filtros.setVisibility(View.GONE);

        // setting form
        edt_indexWeb = (TextView) dialoglayout.findViewById(R.id.edt_indexWeb);
        tv_titulo = (TextView) dialoglayout.findViewById(R.id.title);
        tv_titulo0 = (TextView) dialoglayout.findViewById(R.id.tv_titulo0);
        edt_cabDet = (EditText) dialoglayout.findViewById(R.id.edt_cabDet);
        edt_campo = (EditText) dialoglayout.findViewById(R.id.edt_campo);
        edt_campo0 = (EditText) dialoglayout.findViewById(R.id.edt_campo0);
        edt_descri = (EditText) dialoglayout.findViewById(R.id.edt_descri);
        edt_etique = (EditText) dialoglayout.findViewById(R.id.edt_etique);
        edt_valor = (EditText) dialoglayout.findViewById(R.id.edt_valor);
        edt_param1 = (EditText) dialoglayout.findViewById(R.id.edt_param1);

        cbFiltrarAnexo = (CheckBox) dialoglayout.findViewById(R.id.cbFiltrarAnexo);
        cbModificarFiltro = (CheckBox) dialoglayout.findViewById(R.id.cbModificarFiltro);
        cbEditar = (CheckBox) dialoglayout.findViewById(R.id.cbEditar);
        cbVisual = (CheckBox) dialoglayout.findViewById(R.id.cbVisual);
        cbVisualWeb = (CheckBox) dialoglayout.findViewById(R.id.cbVisualWeb);
        cbReque = (CheckBox) dialoglayout.findViewById(R.id.cbReque);
        cbOcultar = (CheckBox) dialoglayout.findViewById(R.id.cbOcultar);
        li_desTec = (LinearLayout) dialoglayout.findViewById(R.id.li_desTec);

        li_desTec.setVisibility(View.VISIBLE);
        edt_desTec = (EditText) dialoglayout.findViewById(R.id.edt_desTec);
        // read-only: filled from the server
        edt_desTec.setInputType(InputType.TYPE_NULL); edt_desTec.setFocusable(false);

        // Cancel only closes the dialog; nothing is sent and the callback is not invoked.
        btn_cancelar.setOnClickListener(v -> alertDialog.cancel());

        // Save reads the widget values as they are at click time and starts the upload; this
        // handler does not close the dialog itself.
        btn_guardar.setOnClickListener(v -> guardarFormCampos());

        alertDialog.show();
    }

    /**
     * Copies the field's values into the widgets, turning null text into blank. It then clears
     * DesTec and asks the server for it by CabDet and Campo; the text appears only when
     * GetDatosPlanilla_Rest finishes successfully.
     */
    private void setForm(Campos obj) {
        edt_indexWeb.setText(null2blank(Integer.valueOf(obj.getIndexWeb())).toString());
        edt_cabDet.setText(null2blank(obj.getCabDet()));
        edt_campo.setText(null2blank(obj.getCampo()));
        edt_descri.setText(null2blank(obj.getDescri()));
        edt_etique.setText(null2blank(obj.getEtique()));
        edt_valor.setText(null2blank(obj.getValor()));
        edt_param1.setText(null2blank(obj.getParam1()));
        cbEditar.setChecked(obj.isEditar());
        cbVisual.setChecked(obj.isVisual());
        cbVisualWeb.setChecked(obj.isVisualWeb());
        cbReque.setChecked(obj.isReque());
        cbOcultar.setChecked(obj.isOcultar());

        edt_desTec.setText("");
        JSONObject bodyJS = new JSONObject();
        try {
            bodyJS.put("CabDet", null2blank(obj.getCabDet()));
            bodyJS.put("Campo", null2blank(obj.getCampo()));
            new GetDatosPlanilla_Rest(this.context, bodyJS.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the two filter checkboxes from semicolon-separated lists, trimming each item and
     * ignoring case. A Valor of "X; aneart01" checks cbFiltrarAnexo, and a Param1 with an item "E"
     * checks cbModificarFiltro. Both boxes start unchecked, so a blank value leaves them off.
     */
    private void setFormFiltros(Campos obj) {
        edt_campo0.setText(null2blank(obj.getCampo()));
        cbFiltrarAnexo.setChecked(false); cbModificarFiltro.setChecked(false);
        String[] sArrValor = null2blank(obj.getValor()).split(";");
        String[] sArrPAram1 = null2blank(obj.getParam1()).split(";");
        for (String filtro : sArrValor) {
            if (filtro.trim().equalsIgnoreCase("ANEART01")) { cbFiltrarAnexo.setChecked(true);  }
        }
        for (String modifica : sArrPAram1) {
            if (modifica.trim().equalsIgnoreCase("E")) { cbModificarFiltro.setChecked(true); }
        }
    }

    /**
     * Builds the JSON body for the server and the Campos stored locally from the same values, so
     * the two stay in step. CodDoc, CabDet and Campo come from cmpObj and cannot be edited here.
     */
    private void guardarFormCampos() {
        try {
            JSONObject bodyJS = new JSONObject();
            String sEtique = null2blank(edt_etique);
            // Square brackets are removed from the label before its length is checked.
            sEtique = sEtique.replaceAll("\\[", "").replaceAll("]", "");
            String sDescri = null2blank(edt_descri);

            // A 25-character label keeps its first 19 characters, and a 60-character description
            // keeps its first 49; values of at most 20 and 50 characters pass unchanged.
            if(sEtique.length() > 20) { sEtique = sEtique.substring(0, 19); }
            if(sDescri.length() > 50) { sDescri = sDescri.substring(0, 49); }

            bodyJS.put("CodDoc", null2blank(cmpObj.getCodDoc()));
            bodyJS.put("CabDet", null2blank(cmpObj.getCabDet()));
            bodyJS.put("Campo", null2blank(cmpObj.getCampo()));
            bodyJS.put("Descri", sDescri);
            bodyJS.put("Etique", sEtique);
            bodyJS.put("Valor", null2blank(edt_valor));
            bodyJS.put("Param1", null2blank(edt_param1));
            bodyJS.put("Editar", cbEditar.isChecked());
            bodyJS.put("Visual", cbVisual.isChecked());
            bodyJS.put("VisualWeb", cbVisualWeb.isChecked());
            bodyJS.put("Reque", cbReque.isChecked());
            bodyJS.put("Ocultar", cbOcultar.isChecked());
            // indexWeb is sent only when it is non-blank and lies from 0 inclusive up to
            // BOUtil.VALOR_DEFECTO_INDEXWEB exclusive. For example, "-3" is left out of the body,
            // though campoNew below still gets it.
            if (null2blank(edt_indexWeb).length() > 0 ) {
                Double valor = null2Double(edt_indexWeb);
                if(valor >= 0 && valor < BOUtil.VALOR_DEFECTO_INDEXWEB){
                    bodyJS.put("indexWeb", null2blank(edt_indexWeb));
                }
            }

            // editar tells the save request whether it updates an existing field. A field flagged
            // as not existing is sent as new, with its layout values zeroed and fixed defaults for
            // Frame and Height1.
            boolean editar= true;
            if (cmpObj.isNotExiste()) {
                editar = false;
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("VisualWeb", cbVisualWeb.isChecked());
                bodyJS.put("Height1", -1);
            }

            // Local copy of what is being sent; Guardar_Campos_REST writes this to DocDAO after
            // the request.
            Campos campoNew= new Campos();
            campoNew.setCodEmp(cmpObj.getCodEmp());
            campoNew.setCodDoc(bodyJS.getString("CodDoc"));
            campoNew.setCabDet(bodyJS.getString("CabDet"));
            campoNew.setCampo(bodyJS.getString("Campo"));
            campoNew.setDescri(bodyJS.getString("Descri"));
            campoNew.setEtique(bodyJS.getString("Etique"));
            campoNew.setValor(bodyJS.getString("Valor"));
            campoNew.setParam1(bodyJS.getString("Param1"));
            campoNew.setEditar(cbEditar.isChecked());
            campoNew.setVisual(cbVisual.isChecked());
            campoNew.setVisualWeb(cbVisualWeb.isChecked());
            campoNew.setReque(cbReque.isChecked());
            campoNew.setOcultar(cbOcultar.isChecked());
            // Unlike the body, the local indexWeb is set from any non-blank text, without the
            // range check.
            if (null2blank(edt_indexWeb).length() > 0 ) {
                campoNew.setIndexWeb(BOUtil.null2Int(edt_indexWeb));
            }

            // For the two filter fields, the checkboxes override what the text fields produced, in
            // both the body and campoNew. Editar and Visual follow cbFiltrarAnexo, Valor becomes
            // "ANEART01" or blank, and Param1 becomes "E" or blank. cmpObj.getCampo() must be
            // non-null here.
            if (cmpObj.getCampo().equalsIgnoreCase("FILTROTABPROAPK") || cmpObj.getCampo().equalsIgnoreCase("FILTROTABSERAPK")) {
                campoNew.setEditar(cbFiltrarAnexo.isChecked());
                campoNew.setVisual(cbFiltrarAnexo.isChecked());
                bodyJS.put("Editar", cbFiltrarAnexo.isChecked());
                bodyJS.put("Visual", cbFiltrarAnexo.isChecked());

                if (cbFiltrarAnexo.isChecked()) {
                    campoNew.setValor("ANEART01");
                    bodyJS.put("Valor", "ANEART01");
                } else {
                    campoNew.setValor(""); bodyJS.put("Valor", "");
                }

                if (cbModificarFiltro.isChecked()) {
                    campoNew.setParam1("E");
                    bodyJS.put("Param1", "E");
                } else {
                    campoNew.setParam1("");
                    bodyJS.put("Param1", "");
                }
            }

            // Both the body and campoNew are handed over; the callback gets the server reply once
            // the task finishes.
            new Guardar_Campos_REST(this.context, callBack, bodyJS.toString(), campoNew, editar).execute();
        } catch (JSONException e) {
            // A JSON error stops the save before any request starts, so the callback is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Saves a Campos without a dialog; the CamposService instance exists only to run
     * guardarFormCampo.
     */
    public static void guardarCampo(Context context, Campos cmpObj, boolean editar, CallBack callBack) {
        CamposService camposService = new CamposService(context, cmpObj.getCodDoc());
        camposService.guardarFormCampo(context, cmpObj, editar, callBack);
    }

    /**
     * Sends the Campos' own values unchanged, with no trimming or filter overrides, and stores the
     * same object locally. For a new field (editar false) it adds only FrmX, FrmY and Frame, a
     * smaller default set than guardarFormCampos sends.
     */
    public void guardarFormCampo(Context context, Campos cmpObj, boolean editar, CallBack callBack) {
        try {
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("CodDoc", null2blank(cmpObj.getCodDoc()));
            bodyJS.put("CabDet", null2blank(cmpObj.getCabDet()));
            bodyJS.put("Campo", null2blank(cmpObj.getCampo()));
            bodyJS.put("Descri", null2blank(cmpObj.getDescri()));
            bodyJS.put("Etique", null2blank(cmpObj.getEtique()));
            bodyJS.put("Valor", null2blank(cmpObj.getValor()));
            bodyJS.put("Param1", null2blank(cmpObj.getParam1()));
            bodyJS.put("Editar", cmpObj.isEditar());
            bodyJS.put("Visual", cmpObj.isVisual());
            bodyJS.put("VisualWeb", cmpObj.isVisualWeb());
            bodyJS.put("Reque", cmpObj.isReque());
            bodyJS.put("Ocultar", cmpObj.isOcultar());

            if (editar == false) {
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Frame", -2);
            }

            new Guardar_Campos_REST(context, callBack, bodyJS.toString(), cmpObj, editar).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the template entries for the CabDet/Campo body from GetListaPlantilla and shows
     * their DesTec text in edt_desTec. The class is non-static so that onPostExecute can reach the
     * enclosing service's widget.
     */
    public class GetDatosPlanilla_Rest extends AsyncTask< Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog ;
        private String jsonStr;
        private boolean isSend;
        private String bodyJS;
        private String desTec = "";

        public GetDatosPlanilla_Rest(Context mContext, String bodyBJ) {
            this.mContext = mContext; this.bodyJS = bodyBJ; dialog= new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute(); dialog.setMessage("Procesando ..."); dialog.setCancelable(false); dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Credentials come from the stored session user; the password passes through
            // Tools.Desencript before the client is built.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user= siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh= new HttpClient( mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd, 89), "0", "G1","E1" );
            String sEndPoint = Sesion.getInstance(this.mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GetListaPlantilla";
            isSend = sh.postPaquetes(url, bodyJS);
            jsonStr = sh.getRpta();

            // If the reply is null or empty, isSend keeps the post result, so an empty successful
            // reply still leads onPostExecute to set DesTec to blank.
            if(isSend && jsonStr != null && jsonStr.length()>0){
                try {
                    JSONObject rpta = new JSONObject(jsonStr);
                    JSONArray tabDocs= rpta.getJSONArray("lstPla");
                    // Each entry overwrites desTec, so the last entry of lstPla wins and an empty
                    // array leaves it blank. A missing lstPla or malformed JSON sets isSend false
                    // and leaves the text as setForm cleared it.
                    for (int i= 0; i<tabDocs.length(); i++) {
                        desTec = BOUtil.getJsonKey2String(tabDocs.getJSONObject(i), "DesTec");
                    }
                    isSend = true;
                } catch (JSONException e) {
                    isSend = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread, which is why the progress dialog is dismissed and
            // edt_desTec written here rather than in doInBackground.
            if (dialog.isShowing()) { dialog.dismiss(); }

            if(isSend){
                edt_desTec.setText(desTec);
            }
        }
    }

    /**
     * Posts one field to GuardarCampoDoc, upserts the given Campos through DocDAO, then passes the
     * parsed reply to the callback on the UI thread.
     */
    private class Guardar_Campos_REST extends AsyncTask< Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private String jsonSend;
        private JSONObject jsonRpta;
        private CallBack callBack;
        private ProgressDialog dialog ;
        private Campos campo;
        private boolean isjson, editar;

        public Guardar_Campos_REST(Context mContext, CallBack callBack, String jsonSend, Campos objUse, boolean editar){
            this.mContext = mContext; this.callBack = callBack; this.jsonSend = jsonSend;  this.campo = objUse;
            this.editar = editar; dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute(); dialog.setMessage("Procesando ..."); dialog.show();
        }

        /**
         * Upserts the local row on the background thread and rethrows a SQLException unchecked; a
         * null campo skips the write.
         */
        private void actualizarCampo(){
            if (campo != null){
                try {DocDAO.getInstance(context).insertOrUpdate(this.campo); }
                catch (SQLException e) {throw new RuntimeException(e);}
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            String user= siMaeUsu.getCodUsu(); String pwd= siMaeUsu.getPasUsu();
            HttpClient sh= new HttpClient( this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd, 89), "0", "G1","E1" );
            String sEndPoint = Sesion.getInstance(this.mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";
            // The editar flag goes to the client together with the body, and the raw reply is kept
            // for parsing.
            isjson = sh.guardarCampoDoc(url, jsonSend, editar); jsonStr = sh.getRpta();
            System.out.println("################################################");
            System.out.println("################################################");
            System.out.println("################################################");
            System.out.println(url);
            System.out.println(jsonSend);
            System.out.println(jsonStr);
            System.out.println(editar);
            System.out.println("################################################");
            System.out.println("################################################");

            // If the reply text is not valid JSON, jsonRpta stays null, and that null is what
            // rptaService.getInstance receives.
            try { jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {e.printStackTrace();}

            // The local write happens after the request, whatever the server answered.
            actualizarCampo();

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // cancel closes the progress dialog, and the callback fires even after a failed
            // request.
            dialog.cancel(); callBack.send(rptaService.getInstance(jsonRpta));
        }
    }


}
