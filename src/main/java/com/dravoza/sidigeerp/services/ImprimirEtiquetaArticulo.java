/*
 * Asks the server for a package label PDF in the background and then shows it. imprimir creates an
 * instance whose imprimirEtiqueta starts a WSImpimir task. Before the task runs, a progress dialog
 * the user cannot cancel is shown. The background step calls generarPDF and, when an annex code is
 * given, reads that annex's phone through AnexoService. Afterwards the dialog is dismissed and the
 * result, success flag and phone go to mostrarPDFService. oPDF, isPDF and sCelAne are written in
 * the background and read only in onPostExecute, which AsyncTask runs after doInBackground
 * finishes.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImprimirEtiquetaArticulo {

    private Context context;

    public ImprimirEtiquetaArticulo(Context context) {
        this.context = context;
    }

    public static void  imprimir(Context context, Paquetes paq, String codAne){
        ImprimirEtiquetaArticulo obj = new ImprimirEtiquetaArticulo(context);
        obj.imprimirEtiqueta(context,paq,codAne);
    }


    public void imprimirEtiqueta(Context context, Paquetes paq, String codAne){
        new WSImpimir(context,paq,codAne).execute();
    }

    public class WSImpimir  extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private String sCelAne="";
        private JSONObject oPDF;
        /**
         * Stays false unless the response's Estado is "OK" in any case.
         */
        private boolean isPDF = false;
        private Paquetes paq;
        private String codAne;

        WSImpimir(Context context, Paquetes paq, String codAne) {
            this.context = context;
            this.paq = paq;
            this.codAne = codAne;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        private void generarPDF(){
            try {
                // Default format, used only when no global "ForEtiquetaPaq" entry exists; an
                // existing entry's DesAux replaces it even when blank.
                String sFormato = "PiEstandarNet.cProImpPaq_Net";
                MaetabdetDAO maetabdetDAO = MaetabdetDAO.getInstance(this.context);
                Maetabdet mForEtiqueta = maetabdetDAO.getMtabCfgGlobal("ForEtiquetaPaq");
                if(mForEtiqueta != null){
                    sFormato = BOUtil.null2blank(mForEtiqueta.getDesAux());
                }
                JSONObject oPdf = new JSONObject();
                // These flags are sent as the strings "false", not booleans.
                oPdf.put("SaveBD", "false");
                oPdf.put("GetTxt", "false");
                oPdf.put("comando", sFormato);
                oPdf.put("IdPaq", paq.getIdPaq());

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                String url = Sesion.getInstance(context).getArticuloMntRest()+ "/pdfarticulo";
                // The session user's server, user code and password, the password after
                // Tools.Desencript, authenticate the request.
                HttpClient cltPDF= new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(),89),"0","G1","E1");
                Boolean rpta = cltPDF.generarPDF(url,oPdf);
                String sRpta= cltPDF.getRpta();
                System.out.println("##### IMPRIMIR ETIQUETA ARTICULO ##########");
                System.out.println(oPdf);
                System.out.println(sFormato);
                System.out.println(paq.getIdPaq());
                System.out.println("##### IMPRIMIR ##########");
                System.out.println(sRpta);
                Log.i("ImprimirEtiquetaArticulo.java",sRpta);
                Log.i("ImprimirEtiquetaArticulo.java",url);
                Log.i("ImprimirEtiquetaArticulo.java",sFormato);
                Log.i("ImprimirEtiquetaArticulo.java",paq.getIdPaq());
                // If the response is not valid JSON, the JSONException is caught and oPDF stays
                // null; if Estado is missing, oPDF is set but isPDF stays false.
                oPDF = new JSONObject(sRpta);
                if (oPDF.getString("Estado").equalsIgnoreCase("OK")) {
                    isPDF = true;
                } else {
                    isPDF = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();

            // sCelAne keeps its "" default when no annex code is given.
            if (BOUtil.null2blank(codAne).length() > 0){
                sCelAne = AnexoService.leerCelAne(context,codAne);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, so an already closed dialog is
            // not dismissed again.
            if (dialog.isShowing())
                dialog.dismiss();

            // If generarPDF failed before oPDF was set, oPDF is null and an empty JSON object is
            // passed instead.
            mostrarPDFService.mostrarFormularioPDF(context,isPDF, oPDF != null ? oPDF.toString() : "{}",sCelAne);
        }

    }

}
