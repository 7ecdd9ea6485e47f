package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private boolean isChange;

    private List<BeanCampoDoc4> lstCampos;
    private List<Articulos> itemsReceta;

    public class WebAppDocumentItemsInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppDocumentItemsInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void seleccionarItem(String i, String isChecked, String precio, String sCanTot) {
            // The flag is set before parsing, so it stays true even when the rest of the call
            // throws.
            isChange = true;
            // Any value other than "0" selects the item. A non-numeric isChecked or i throws
            // NumberFormatException, and an i outside itemsReceta throws
            // IndexOutOfBoundsException, before anything is changed.
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }
            // A precio that does not parse throws NumberFormatException after the selection flag
            // has already been set, so the item stays partly updated and calcularItemsReceta is
            // not called.
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(precio));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot(sCanTot);
            calcularItemsReceta();
        }
        @JavascriptInterface
        public void seleccionarItemPreVta(String i, String isChecked, String precio, String sCanTot) {
            isChange = true;
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(precio));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot(sCanTot);

            // CALCULAR TOTAL CON IMPUESTOS
            Double cantidad = new Double(1);
            Double precioBase = new Double(precio);
            Double imp = itemsReceta.get(Integer.parseInt(i)).getImp01();

            // Worked example: precio "100" with getImp01() of 18 gives 1 * 100 * (18/100 + 1) =
            // 118.0. The quantity is fixed at 1, so sCanTot never scales this tax-inclusive price.
            Double totalInc = cantidad * precioBase * (imp/100 +1);
            itemsReceta.get(Integer.parseInt(i)).setPreVtaInc(totalInc);
            calcularItemsReceta();
        }

        @JavascriptInterface
        public void seleccionarItemTotArt(String i, String isChecked, String sTotal, String totimp, String sPrevta) {
            isChange = true;
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }

            // Unlike the other callbacks, the page supplies the tax-inclusive total here, and the
            // quantity is forced to "1". The totimp argument is never read; the value stored by
            // setsTotImp001 is sPrevta.
            itemsReceta.get(Integer.parseInt(i)).setPreVtaInc(new Double(sTotal));
            itemsReceta.get(Integer.parseInt(i)).setsTotImp001(sPrevta);
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(sPrevta));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot("1");
            calcularItemsReceta();
        }

        @JavascriptInterface
        public void seleccionarItemDetail(String i) {
            // The raw string index goes to editarDetalleItem without being parsed here.
            editarDetalleItem(i);
        }
    }

    private class WSimprimirDocTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        private ProgressDialog dialog;
        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private String sCelAne = "";

        WSimprimirDocTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF(){
            String codAne = "";
            JSONObject pdf = new JSONObject();
            try {
                String DB = Sesion.getInstance(context).getDB();
                // The DAO is created and then dropped; only its constructor has any effect here.
                new MaetabdetDAO(context, DB);

                String sCodDocEE = "";
                String sNumDocEE = "";

                // When several CAB fields share the same name, the last matching one wins. A
                // missing field leaves its value as "", and the request is still sent.
                for (BeanCampoDoc4 c: lstCampos
                ) {

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODANE") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne = BOUtil.null2blank(c.getEdtCodigo());
                    }
                }

                pdf.put("CodDoc", sCodDocEE   );
                pdf.put("NumDoc", sNumDocEE   );
                pdf.put("SaveBD", true   );
                pdf.put("GetTxt", true   );

                // This call receives the request object after CodDoc, NumDoc, SaveBD and GetTxt
                // have been set, so it can see or add to those keys before the upload.
                BOUtil.getPIApk(context, pdf, sCodDocEE,false);

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest()+"/generarpdf";

                HttpClient cltPDF = new HttpClient(context,Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(),89),
                        "0", "G1","E1");
                // A false result or a JSONException leaves isPDF false. onPostExecute then shows
                // an alert with rpta, which is never assigned and so is always "".
                isPDF = cltPDF.generarPDF(REST_url_DOC,pdf );
                pdfStr = cltPDF.getRpta();

                // This lookup runs only if no JSONException occurred earlier in the method.
                // Otherwise sCelAne stays "".
                sCelAne = AnexoService.leerCelAne(context, codAne);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog was shown in onPreExecute and cannot be cancelled, so it must be
            // dismissed here on both the success and error paths.
            if( dialog.isShowing()){
                dialog.dismiss();
            }

            if(isPDF){
                try {
                    // isPDF is always true at this point, so the first argument carries no extra
                    // information.
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }

    /**
     * This task repeats WSimprimirDocTask. The only difference is that procesarFormatoOMNS adjusts
     * the request before getPIApk and the upload.
     */
    private class WSimprimirDocOMNSTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        private ProgressDialog dialog;
        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private String sCelAne = "";

        WSimprimirDocOMNSTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF(){
            String codAne = "";
            JSONObject pdf = new JSONObject();
            try {
                String DB = Sesion.getInstance(context).getDB();
                new MaetabdetDAO(context, DB);

                String sCodDocEE = "";
                String sNumDocEE = "";

                for (BeanCampoDoc4 c: lstCampos
                ) {

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODANE") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne = BOUtil.null2blank(c.getEdtCodigo());
                    }
                }

                pdf.put("CodDoc", sCodDocEE   );
                pdf.put("NumDoc", sNumDocEE   );
                pdf.put("SaveBD", true   );
                pdf.put("GetTxt", true   );

                // This must run before getPIApk and before the request is sent, so that any keys
                // it adds or changes are included in the generated PDF.
                procesarFormatoOMNS(pdf);

                BOUtil.getPIApk(context, pdf, sCodDocEE,false);

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest()+"/generarpdf";

                HttpClient cltPDF = new HttpClient(context,Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(),89),
                        "0", "G1","E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC,pdf );
                pdfStr = cltPDF.getRpta();

                sCelAne = AnexoService.leerCelAne(context, codAne);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if( dialog.isShowing()){
                dialog.dismiss();
            }

            if(isPDF){
                try {
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }
}
