/*
 * Builds a payment request from a list of Pagos, posts it to the cancellation REST server and
 * hands the parsed reply to a CallBack. realizarPagoBackground does this on the caller's thread,
 * while realizarPagoWS runs the same backgrounPagoRest inside an AsyncTask behind a progress
 * dialog. Before building the request, backgrounPagoRest calls cargarLocalUsuario, which looks up
 * the session user's CodRes on the annex service and stores the first row's XCODSED in the shared
 * xCodLoc field. That field is then sent as "xCodLoc" in the request.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BancosService {
    private Context context;
    /**
     * Written only by cargarLocalUsuario and never reset, so a skipped or failed lookup leaves the
     * previous call's value (initially empty) in the next request.
     */
    private String xCodLoc = "";

    public BancosService(Context context) {
        this.context = context;
    }




    /**
     * Blocks until the request finishes; the callback may receive a rptaService built from null
     * when any step failed.
     */
    public void realizarPagoBackground(String codCta, String maeTabPago, boolean canDirApk, ArrayList<Pagos> oPagos, String refInt, String numOpe, String tipCamSDG, CallBack callBack)
    {
        JSONObject jsonRpta= backgrounPagoRest(codCta, maeTabPago, canDirApk, oPagos, refInt,numOpe,tipCamSDG);
        callBack.send(rptaService.getInstance(jsonRpta));
    }


    /**
     * The callback runs later from onPostExecute, after the dialog is dismissed, not before this
     * method returns.
     */
    public void realizarPagoWS(String codCta, String maeTabPago, boolean canDirApk, ArrayList<Pagos> oPagos, String refInt, String numOpe, String tipCamSDG, CallBack callBack)
    {
        new RealizarPagoREST(context,codCta, maeTabPago, canDirApk, oPagos, refInt,numOpe,tipCamSDG,callBack).execute();
    }

    private class RealizarPagoREST extends AsyncTask<Void, Void, Void> {


        private String codCta, maeTabPago, refInt,numOpe,tipCamSDG;
        private boolean canDirApk;
        private JSONObject jsonRpta;
        private ArrayList<Pagos> oPagos;
        private Context mContext;
        private CallBack callBack;
        private ProgressDialog progressDialog;
        private String jsonStr;
        private Boolean isSent =false;

        public RealizarPagoREST(Context context, String codCta, String maeTabPago, boolean canDirApk, ArrayList<Pagos> pagos, String refInt, String numOpe, String tipCamSDG, CallBack callBack) {
            this.mContext =context;
            this. codCta= codCta;
            this. maeTabPago= maeTabPago;
            this. canDirApk= canDirApk;
            this. oPagos= pagos;
            this. refInt= refInt;
            this. numOpe= numOpe;
            this.tipCamSDG=tipCamSDG;
            this.callBack=callBack;
            progressDialog= new ProgressDialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Procesando ...");
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Stays null if backgrounPagoRest hit any exception.
            jsonRpta= backgrounPagoRest(codCta, maeTabPago, canDirApk, oPagos, refInt,numOpe,tipCamSDG);

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            callBack.send(rptaService.getInstance(jsonRpta));


        }
    }


    private void cargarLocalUsuario(SiMaeUsu siMaeUsu)
    {
        // With no CodRes there is nothing to look up, and xCodLoc keeps its old value.
        if (BOUtil.null2blank(siMaeUsu.getCodRes()).isEmpty()) return;

        String url = Sesion.getInstance(context).getAnexoMntRest() + "/obteneranexos";

        // This client sends the stored password as it is and tenant "1", unlike the payment
        // client, which uses Tools.Desencript and "0".
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu).codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();
        JSONObject jAnexo=new JSONObject();
        try {
            jAnexo.put("CodAne", siMaeUsu.getCodRes() );
            boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
            // A failed send returns without touching xCodLoc.
            if (!isSent) return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONArray tabDocs;
        try {
            JSONObject jobj = new JSONObject(sh.getRpta());
            tabDocs = jobj.getJSONArray("tabdoc");
            // only the first entry is used
            for (int i = 0; i < tabDocs.length(); i++) {
                JSONObject obj = tabDocs.getJSONObject(i);
                // An empty "tabdoc" array leaves xCodLoc unchanged, and a parse error is swallowed
                // by the empty catch below.
                xCodLoc = BOUtil.getJsonKey2String(obj, "XCODSED");
                break;
            }

        } catch (JSONException e){

        }

    }

    private JSONObject backgrounPagoRest(String codCta, String maeTabPago, boolean canDirApk, ArrayList<Pagos> oPagos, String refInt, String numOpe, String tipCamSDG)
    {
        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

        // Must run before the request is built, because xCodLoc is read when jsPagos is filled
        // below.
        cargarLocalUsuario(usuario);

        Pagos po;
        JSONObject jsonRpta=null;
        try
        {
            JSONObject jsPagos = new JSONObject();
            JSONArray  lstDoc = new JSONArray();

            // Each Pagos becomes one lstDocs item; an empty list still sends a request with an
            // empty array.
            for (int z=0; z< oPagos.size(); z++)
            {
                po= oPagos.get(z);
                JSONObject item = new JSONObject();

                item.put("CodDoc", BOUtil.null2blank(po.getDocumento().getCodDoc()));
                item.put("NumDoc", BOUtil.null2blank(po.getDocumento().getNumDoc()));
                item.put("monOpe", po.getMonto() );
                // The same exchange rate is repeated on every item.
                item.put("tipCam", BOUtil.null2blank(String.valueOf(tipCamSDG)));
                item.put("fechaOperacion", BOUtil.null2blank(po.getFecPag()));
                // A null or empty numOpe is replaced by "Operacion A", so every item carries the
                // same operation number and internal reference.
                item.put("numeroOperacion", !BOUtil.null2blank(numOpe).isEmpty() ? BOUtil.null2blank(numOpe) : "Operacion A");
                item.put("referenciaInterna", BOUtil.null2blank(refInt));
                item.put("formaPago", BOUtil.null2blank(po.getxForPag().getCodIte()));

                lstDoc.put(item);
            }

            jsPagos.put("lstDocs", lstDoc);
            jsPagos.put("codCta", BOUtil.null2blank(codCta));
            // Java string concatenation turns a null codCta into "null_APK" here, even though
            // codCta itself is blanked by null2blank.
            jsPagos.put("observacion", BOUtil.null2blank(codCta+"_APK"));
            jsPagos.put("config", BOUtil.null2blank(maeTabPago));
            jsPagos.put("canDir", canDirApk);
            jsPagos.put("xCodLoc", xCodLoc);

            String REST_url_DOC = Sesion.getInstance(context).getServerCancelacionRest();
            // Each payment call builds a new client for the user's related server, with company E1
            // and group G1.
            HttpClient clt = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
            clt.generarPagoRest(REST_url_DOC, jsPagos);
            String jsonStr= clt.getRpta();
            jsonRpta = new JSONObject(jsonStr);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return jsonRpta;
    }





}
