package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    public static TextView txt_titulo,txt_titulo_auxiliar;

    public static ListView list_modal;

    public static TextView txt_nuevo_editar;

    public static PaqueteAdapter adapter_modal;
    public static ArrayList<LinkedHashMap<String,String>> listaPaquetesAux = new ArrayList<LinkedHashMap<String,String>>();
    private AlertDialog.Builder dialog;
    private ArrayList<LinkedHashMap<String,String>> selectedItems;

    public Button buttonQuitar;
    public Button buttonAgregar;
    public Button btnActivar;

    public class editarPaquetes extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private String IdPaq;
        String jsonStr;
        ArrayList<String> keys;
        LinkedHashMap<String, String> tabDocHash;
        private ProgressDialog dialog;
        private String codigoTablero = "";
        private String estadoPaquete = "";

        public editarPaquetes(Context context,String IdPaq) {
            this.IdPaq = IdPaq;
            mContext = context;
            dialog = new ProgressDialog(context);

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The shared static list is replaced before the fetch, so onPostExecute reads only the
            // rows of this IdPaq; rows from an earlier run are dropped even if this fetch returns
            // nothing.
            listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
            // If several rows of the selected table match, the last one read wins; if none match,
            // codigoTablero stays empty and is still passed to fetch.
            for (Maetabdet maetab: MaetabdetDAO.getInstance(TabDocListActivity.this).getAll()){
                if(maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                        &&maetab.getCodIte().toUpperCase().startsWith("CAMPO")
                        &&maetab.getDesAux().toUpperCase().equals("MAETAB")){
                    codigoTablero = maetab.getCta01();
                }
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // The stored password is passed through Tools.Desencript with key 89 before use; the
            // same key is used in sendGenPedBat.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url =          Sesion.getInstance(dialog.getContext()).getServerReportesRest();
            url += "?FiltroA4=" + this.IdPaq;
            String jsonStr = sh.fetch(url,codigoTablero);

            this.jsonStr = jsonStr;
            if(jsonStr != null && jsonStr.length() > 0 ){

                JSONObject json = BOUtil.stringToJson(jsonStr);
                JSONArray jsonArray = BOUtil.getJsonArray(json,"tabdoc");
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // The keys of the first row are used for every row
                    keys = getJsonKeys(tabDocs.getJSONObject(0));
                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<String, String>();
                        JSONObject c = tabDocs.getJSONObject(i);

                        for(String key:keys){
                            // getString throws when a later row lacks a key taken from the first
                            // row; the catch then ends the loop, keeping only the rows added
                            // before it.
                            String value = c.getString(key);
                            tabDocHash.put(key,value);
                        }
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

                        listaPaquetesAux.add(tabDocHash);
                    }

                } catch (JSONException e) {

                }
            }
            return null;
        }

        // Collects the key names of a JSON object in iteration order
        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A non-empty response whose rows could not be parsed still takes this branch and
            // shows zero totals instead of the toast.
            if(jsonStr != null && jsonStr.length() > 0 ){
                List<RowPaquete> lista = new ArrayList<RowPaquete>();
                int contador = 0;
                Double pesos = new Double("0");
                Double aprobados = new Double("0");
                int cantidad_aprobados = 0;
                estadoPaquete = "";
                for(LinkedHashMap<String, String> map:listaPaquetesAux){
                    // Every row must carry a numeric "Peso Neto"; a missing or non-numeric value
                    // makes the Double constructor throw on the UI thread.
                    Double tmp = new Double(map.get("Peso Neto"));
                    pesos += tmp;

                    // estadoPaquete ends up reflecting the last row with a non-empty "Activo";
                    // rows with a blank value leave the earlier state unchanged.
                    if(BOUtil.null2blank(map.get("Activo")).length()>0) {
                        if (BOUtil.null2blank(map.get("Activo")).equals("1")) {
                            estadoPaquete = "ACTIVO";
                        } else {
                            estadoPaquete = "INACTIVO";
                        }
                    }

                    // A row counts as approved when TipEve is non-blank, whatever its value; its
                    // weight goes into the active subtotal.
                    if(BOUtil.null2blank(map.get("TipEve")).length() > 0){
                        aprobados += tmp;
                        cantidad_aprobados++;
                    }

                    // The row id is the position in the list, so it matches the adapter index, for
                    // example "0", "1", "2".
                    RowPaquete item = new RowPaquete(contador+"",
                            false,
                            ""+map.get("IdPaq"),
                            map.get("TDP")+" - ",
                            map.get("Pedido")+" - ",
                            map.get("Id")+" P.N: "+ BOUtil.redondear(tmp,"3")+" - "+BOUtil.null2blank(map.get("TipEve")));
                    lista.add(item);

                    contador++;
                }
                adapter_modal = new PaqueteAdapter(this.mContext, lista);
                list_modal.setAdapter(adapter_modal);


                txt_titulo.setText("TOTAL PAQUETES : "+listaPaquetesAux.size()+" - P.N "+ BOUtil.redondear(pesos,"3"));
                // The previous label text is kept in the middle, so running this task twice on the
                // same view stacks the prefix and suffix again.
                txt_nuevo_editar.setText(codigoTablero+" - "+txt_nuevo_editar.getText().toString()+" - "+estadoPaquete);

                // An active package cannot be edited: the add, remove and activate buttons are
                // hidden. They are not shown again here when the state is INACTIVO.
                if(estadoPaquete.equals("ACTIVO")){
                    buttonAgregar.setVisibility(View.GONE);
                    buttonQuitar.setVisibility(View.GONE);
                    btnActivar.setVisibility(View.GONE);
                }



                txt_titulo_auxiliar.setVisibility(View.VISIBLE);
                txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : "+cantidad_aprobados+" - P.N : "+ BOUtil.redondear(aprobados,"3"));


            } else {
                Toast.makeText(this.mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }



        }

    }

    public class sendGenPedBat extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ArrayList<String > keys;
        private LinkedHashMap<String, String> tabDocHash;
        private Context mContext;
        private boolean isjson;
        private boolean isjsonTabDoc;
        private Maetabdet genDocGenerar;
        private Maetabdet button;
        private ProgressDialog dialog;
        /**
         * paquetesValidados, isjson, isjsonTabDoc, keys and tabDocHash are not read by the methods
         * shown here.
         */
        private Boolean paquetesValidados = true;
        private boolean imprimirPDF = false;
        private boolean generaMultiGenPedBat = false;
        private String campoOrden = "";



        private String GEN_DOC = "";
        public sendGenPedBat(Context context, Maetabdet button) {
            this.mContext = context;
            this.button = button;
            dialog = new ProgressDialog(mContext);

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        // Looks up the GEN_DOC entry of the button's table on the server
        private void buscarDocumentoGenerar(){
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String urlMtab = Sesion.getInstance(mContext).getMaetab();
            // The table code comes from the button's DesAux2; the search stops at the first detail
            // entry whose codIte equals GEN_DOC, ignoring case.
            String jsonStrMtab = sh.fetchMaetab(urlMtab, button.getDesAux2(), "A");
            if(jsonStrMtab != null && jsonStrMtab.length() > 0){
                try {
                    JSONObject jsonObjG = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonObjG.getJSONObject("maestro");
                    JSONArray JsDetalle=null;
                    // getJSONObject throws rather than returning null, so a response without
                    // "maestro" ends in the catch and genDocGenerar stays null.
                    if(jsMaestro!= null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if(JsDetalle != null && JsDetalle.length() > 0 ){
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c,"codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c,"desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c,"desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c,"desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c,"param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c,"param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));
                            if(maetab.getCodIte().equalsIgnoreCase("GEN_DOC")){
                                genDocGenerar = maetab;
                                return;
                            }

                        }
                    }
                } catch (JSONException e) {

                }
            }

        }

        private List<MovCab> movCabs;


        @Override
        protected Void doInBackground(Void... arg0) {
            buscarDocumentoGenerar();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

            // GEN_DOC is read from the local table, not from genDocGenerar; it stays empty when no
            // local entry matches.
            Maetabdet opcTbnEditar = maeTab.getMaetabCodIteLike(button.getDesAux2(),"GEN_DOC");
            if(opcTbnEditar != null ){
                GEN_DOC = BOUtil.null2blank(opcTbnEditar.getDesAux());
            }

            Maetabdet opcIMP_PDF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3,"IMP_PDF");
            if(opcIMP_PDF != null && opcIMP_PDF.getActivo().equalsIgnoreCase("1") && opcIMP_PDF.getDesAux().equalsIgnoreCase("S")
                    ){
                imprimirPDF = true;
            }

            Maetabdet mMulGenPedBat = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3,"MulGenPedBat");

            // Multi-generation turns PDF printing off even when IMP_PDF enabled it, so this check
            // must come after the IMP_PDF one.
            if(mMulGenPedBat != null && mMulGenPedBat.getDesAux().equalsIgnoreCase("S")
                    ){
                generaMultiGenPedBat = true;

                imprimirPDF = false;
                if(!BOUtil.null2blank(mMulGenPedBat.getParam1()).isEmpty()){
                    campoOrden = BOUtil.null2blank(mMulGenPedBat.getParam1());
                }
            }


            if(generaMultiGenPedBat){
                DocumentService docSrv = new DocumentService(TabDocListActivity.this);
                int contador = 0;
                movCabs = new ArrayList<MovCab>();
                // One call is made per selected item, indexed by position; a failed call or read
                // is skipped, but the index still advances, so indices stay aligned with
                // selectedItems.
                for(LinkedHashMap h:selectedItems){
                    try {
                        String genpedbatRpta = ejecutarGenPedBat(contador);
                        JSONObject o = new JSONObject(genpedbatRpta);
                        MovCab m = new MovCab();
                        m.setCodDoc(GEN_DOC);
                        // The "Mensaje" field of each response is taken as the number of the
                        // generated document and read back with GEN_DOC as its code.
                        m.setNumDoc(o.getString("Mensaje"));
                        MovCab m1 = docSrv.leerDocumento(m, null, null, null);
                        movCabs.add(m1);
                    } catch (Exception e){

                    }
                    contador++;
                }

                // In multi mode jsonStr holds the list's toString text, not JSON; in single mode
                // it holds the raw response of the call at index 0.
                jsonStr = movCabs.toString();

            } else {
                jsonStr = ejecutarGenPedBat(0);
            }

            return null;
        }




    }
}
