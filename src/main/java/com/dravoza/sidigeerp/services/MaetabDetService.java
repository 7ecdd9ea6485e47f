/*
 * Shows a modal form for creating or editing one Maetabdet row of table sCodTab and posts it as
 * JSON to a REST endpoint in a background task. showNewForm and showEditForm both go through
 * showForm, which inflates the dialog, binds the widget fields and stores the callback. setForm
 * and guardarFormMaetabDet read those widget fields, so they work only after showForm has run.
 * Saving builds a one-element JSON array with branch code "A" and runs Guardar_MaeTabDet_REST,
 * which passes the parsed server reply to the stored callback. actualizaMaetabDet sends a
 * caller-built array through the same task without opening the form.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovImp;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaetabDetService {
    private Context context;
    private CallBack callBack;
    private String sCodTab = "";
    private Maetabdet mObj;
    private AlertDialog alertDialog;
    private EditText edt_codIte, edt_desIte, edt_desAux, edt_param1, edt_param2;
    private CheckBox cbActivo;
    private Button btnDesAux;
    /**
     * Number passed to HelpComandoImpService when the format help opens; it is 4 unless the
     * three-argument constructor sets it.
     */
    private int cnt_caj_help_imp = 4;

    public MaetabDetService(Context context, String sCodTab){
        this.context = context;
        this.sCodTab = sCodTab;
    }

    public MaetabDetService(Context context, String sCodTab, int cnt_caj_help_imp){
        this.context = context;
        this.sCodTab = sCodTab;
        this.cnt_caj_help_imp = cnt_caj_help_imp;
    }

    /**
     * Only the item code is prefilled; the other widgets keep whatever the inflated layout gives
     * them.
     */
    public void showNewForm(Maetabdet mObj, String sCodIte, CallBack callBack){
        showForm(mObj, callBack);
        edt_codIte.setText(sCodIte);
    }

    /**
     * The sCodIte argument is not used here; every field, the code included, is filled from mObj.
     */
    public void showEditForm(Maetabdet mObj, String sCodIte, CallBack callBack){
        showForm(mObj, callBack);
        setForm(mObj);
    }

    /**
     * Each value goes through a BOUtil helper before reaching a widget, so the getters' raw values
     * are never set directly.
     */
    private void setForm(Maetabdet mObj){
        edt_codIte.setText(BOUtil.null2blank(mObj.getCodIte()));
        edt_desIte.setText(BOUtil.null2blank(mObj.getDesIte()));
        edt_desAux.setText(BOUtil.null2blank(mObj.getDesAux()));
        edt_param1.setText(BOUtil.null2blank(mObj.getParam1()));
        edt_param2.setText(BOUtil.null2blank(mObj.getParam2()));
        cbActivo.setChecked(BOUtil.null2Boolean(mObj.getActivo()));
    }

    private void showForm(Maetabdet mObj, CallBack callBack){
        this.mObj = mObj;
        this.callBack = callBack;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setTitle(null);
        builder.setMessage(null);
        // With cancel disabled, back and outside taps do nothing, so the dialog closes only
        // through the Cancel button or cerarModal.
        builder.setCancelable(false);

        alertDialog = builder.create();
        // Inflating into frameView attaches the layout to the view already given to the builder,
        // and the findViewById calls below search this tree.
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_form_maetabdet, frameView);

        btnDesAux = (Button) dialoglayout.findViewById(R.id.btnDesAux);

        final Button btn_guardar    = (Button) dialoglayout.findViewById(R.id.BtnGuardar);
        final Button btn_cancelar   = (Button) dialoglayout.findViewById(R.id.BtnCancelar);

        edt_codIte = (EditText) dialoglayout.findViewById(R.id.edt_codIte);
        edt_desIte = (EditText) dialoglayout.findViewById(R.id.edt_desIte);
        edt_desAux = (EditText) dialoglayout.findViewById(R.id.edt_desAux);

        edt_param1 = (EditText) dialoglayout.findViewById(R.id.edt_param1);
        edt_param2 = (EditText) dialoglayout.findViewById(R.id.edt_param2);

        cbActivo = (CheckBox) dialoglayout.findViewById(R.id.cbActivo);

        // The help opens with the current DesAux text, and a chosen command replaces that text.
        btnDesAux.setOnClickListener(view -> showFormatosHelp(BOUtil.null2blank(edt_desAux)));

        btn_cancelar.setOnClickListener(view -> alertDialog.cancel());
        // Saving leaves the dialog open; the caller can close it with cerarModal, for example from
        // the callback.
        btn_guardar.setOnClickListener(view -> guardarFormMaetabDet());
        alertDialog.show();
    }

    /**
     * Copies the DesAux of the global config entry "FormatoBase" into the DesAux field, or shows a
     * warning if that entry is missing locally.
     */
    private void importarFormatos(){

        Maetabdet mAPK = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("FormatoBase");
        if( mAPK!=null ){
            edt_desAux.setText(BOUtil.null2blank(mAPK.getDesAux()));
        } else {
            BOUtil.alertView(context,"Advertencia","No se encontró el parámetro ["+"FormatoBase"+"], vuelva a importar e intente denuevo.");
        }
    }

    private void showFormatosHelp(String formatos){
        new HelpComandoImpService(context, cnt_caj_help_imp);
        HelpComandoImpService.showNow(context, cnt_caj_help_imp, formatos, oMovImp -> {
            if( oMovImp !=null ){
                MovImp movimp = (MovImp) oMovImp;
                // A null result or an empty command leaves the field unchanged, so closing the
                // help without choosing keeps the typed text.
                if( BOUtil.null2blank(movimp.getComand()).length()>0 ){
                    edt_desAux.setText(movimp.getComand());
                }
            }
        });
    }

    private void guardarFormMaetabDet(){
        try {
            JSONArray bodyJS    = new JSONArray();
            JSONObject itemJS   = new JSONObject();

            itemJS.put("CodTab",sCodTab);
            // The branch is fixed to "A" both in the body and in the codFil argument of the
            // request below.
            itemJS.put("CodFil","A");
            itemJS.put("CodIte",BOUtil.null2blank(edt_codIte));
            itemJS.put("DesIte",BOUtil.null2blank(edt_desIte));
            itemJS.put("DesAux",BOUtil.null2blank(edt_desAux));
            itemJS.put("param1",BOUtil.null2blank(edt_param1));
            itemJS.put("param2",BOUtil.null2blank(edt_param2));
            itemJS.put("Activo",cbActivo.isChecked());

            bodyJS.put(itemJS);
            new Guardar_MaeTabDet_REST(context,callBack,bodyJS.toString(), sCodTab, "A").execute();

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * obj is sent unchanged, so the caller must build elements with the same keys as
     * guardarFormMaetabDet.
     */
    public void actualizaMaetabDet(JSONArray obj, CallBack callBack){
        new Guardar_MaeTabDet_REST(context,callBack,obj.toString(), sCodTab, "A").execute();
    }

    /**
     * Does nothing if no form has been shown yet.
     */
    public void cerarModal(){
        if(alertDialog!=null){
            alertDialog.cancel();
        }
    }

    /**
     * Shows a progress dialog on the UI thread, runs the POST in the background and delivers the
     * reply to the callback back on the UI thread.
     */
    private class Guardar_MaeTabDet_REST extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private CallBack callBack;
        private ProgressDialog dialog;
        private String codTab, codFil, jsonStr, jsonSend;

        boolean isjson;
        private JSONObject jsonRpta;

        public Guardar_MaeTabDet_REST(Context context, CallBack callBack, String jsonSend, String codTab, String codFil) {
            this.mContext   = context;
            this.callBack   = callBack;
            this.jsonSend   = jsonSend;
            this.codTab      = codTab;
            this.codFil      = codFil;
            this.dialog     = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The credentials come from the locally stored session user; the stored password
            // passes through Tools.Desencript before it is handed to HttpClient.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            // The config endpoint lives beside the general one on the same server
            String sEndPoint = Sesion.getInstance(mContext).getServerGeneralRest().replace("general","config");

            // For example, a base ending in "/general" becomes ".../config/guardarMaeTabDet";
            // replace changes every occurrence of "general" in the base, not just the last.
            String url = sEndPoint + "/guardarMaeTabDet";
            isjson = sh.fecthMaeTabPOST(url, jsonSend, codTab, codFil);
            jsonStr = sh.getRpta();

            try {
                // If the reply is not valid JSON, jsonRpta stays null, and that null is what
                // rptaService.getInstance receives.
                jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed before the callback runs, so the callback can open
            // its own UI over a clear screen.
            dialog.cancel();
            callBack.send(rptaService.getInstance(jsonRpta));
        }
    }
}
