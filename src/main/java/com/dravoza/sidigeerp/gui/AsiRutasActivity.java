/*
 * Loads a list of documents from the reports REST service in the background, shows them as a
 * single-choice list, and passes the chosen one to CreacionRutasActivity together with the three
 * OPCION_PARAM extras this screen received. onCreate reads the extras, wires the buttons and
 * starts AsiRutasTask. The task resolves an option code through two Maetabdet lookups, fetches
 * JSON with the session user's credentials and parses the "tabdoc" array into lstDocs.
 * onPostExecute then either binds the list or shows an alert. The adapter shares
 * listofSelectedIndexes with this activity, and the Next button reads it.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AsiRutasAdapter;
import com.dravoza.sidigeerp.bean.BeanAsiRuta;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsiRutasActivity extends BaseActivity {

    private String param1;
    private String param2;
    private String param3;
    private AsiRutasAdapter adapter;
    /**
     * Selection shared with the adapter. The click callback in setData replaces its contents with
     * the one tapped position, and the Next button reads element 0.
     */
    private ArrayList<Integer> listofSelectedIndexes=new ArrayList();
    /**
     * processData replaces this list on the worker thread. This is only safe because setData,
     * which hands the list to the adapter, runs after the task finishes.
     */
    private ArrayList<BeanAsiRuta> lstDocs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asi_rutas);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the first parameter is uppercased before being forwarded to the next screen.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
        }
        setListeners();
        // The task starts after the listeners are set, so pressing Next before the data arrives
        // hits the empty-selection branch.
        new AsiRutasTask(this).execute();
    }

    private void setListeners() {
        Button btn_next = findViewById(R.id.btn_next);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, an alert asks the user to pick a day instead of opening
                // the next screen.
                if(listofSelectedIndexes.size()>0) {
                    // The stored index is used as a position in lstDocs, the same list the adapter
                    // displays.
                    BeanAsiRuta b = lstDocs.get(listofSelectedIndexes.get(0));
                    Intent crearUsuario = new Intent(AsiRutasActivity.this, CreacionRutasActivity.class);
                    crearUsuario.putExtra("OPCION_PARAM1",param1);
                    crearUsuario.putExtra("OPCION_PARAM2",param2);
                    crearUsuario.putExtra("OPCION_PARAM3",param3);
                    crearUsuario.putExtra("CODDOC",b.getCodDoc());
                    crearUsuario.putExtra("NUMDOC",b.getNumDoc());
                    crearUsuario.putExtra("CODANE",b.getCodAne());
                    crearUsuario.putExtra("TITULO",b.getTitulo());
                    startActivity(crearUsuario);
                }else{
                    BOUtil.alertView(AsiRutasActivity.this, "Error", "Debe seleccionar un día.");
                }
            }
        });
    }

    private void setData(){
        // The adapter gets the same list instances, so clearing and adding here changes what it
        // sees. notifyDataSetChanged then redraws the rows with the new selection.
        adapter = new AsiRutasAdapter(this, lstDocs, listofSelectedIndexes, new AsiRutasAdapter.ClickEvent() {
            @Override
            public void onClick(int position) {
                listofSelectedIndexes.clear();
                listofSelectedIndexes.add(position);
                adapter.notifyDataSetChanged();
            }
        });
        ListView viewLista = findViewById( R.id.listPagos);
        viewLista.setAdapter(adapter);
        viewLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps through the ListView only refresh the view; the selection itself
                // changes only through the adapter's ClickEvent.
                adapter.notifyDataSetChanged();
            }
        });
    }
    /* ---------- AsiRutasTask ----------*/
    private class AsiRutasTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        boolean isjson;

        public AsiRutasTask(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Mostrar progress dialog.
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }


        /**
         * Creacion de la url
         *
         * @return string url
         */
        private String getUrl() {
            // The reports REST base address from the session, with "?" appended. fetch receives it
            // along with the option code.
            return Sesion.getInstance(mContext).getServerReportesRest() + "?";
        }

        /**
         * Conexion con el servicio REST
         */
        private void readService() {
            // Obtencion del codigo de la opcion desde Maetabdet [ INICIO ]
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            // Two-step lookup. The DesAux of the "AsiRutasAPK" row becomes the first key for
            // finding "CodOpcAsi001", whose DesAux is the option code. If either row is missing,
            // sCodOpc stays "".
            Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(mContext).getMaeTabApk(), "AsiRutasAPK", "A");
            String sCodOpc = "";
            if (mConfig != null) {
                Maetabdet maetabdet_Ruta = maeTab.getRegCodigo(mConfig.getDesAux(), "CodOpcAsi001", "A");
                if (maetabdet_Ruta != null) {
                    sCodOpc = maetabdet_Ruta.getDesAux();
                }
            }
            // Obtencion del codigo de la opcion desde Maetabdet [  FIN  ]

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client uses the user's related server and user code, and passes the stored
            // password through Tools.Desencript first.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // jsonStr may come back null or empty; processData treats that as a failure.
            jsonStr = sh.fetch(getUrl(), sCodOpc);
        }

        /**
         * Procesamiento de Json
         */
        private void processData() {
            // A fresh list on each run, so an earlier load never leaves stale rows behind.
            lstDocs = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                // Convertir el string recibido en el json obtenido
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jObject = new JSONObject(jsonStr);
                        // The response must be an object holding a "tabdoc" array, and every
                        // element needs CodDoc, NumDoc, CodAne and Titulo. A missing key throws
                        // JSONException, which leaves isjson false and keeps only the rows parsed
                        // so far. {"tabdoc":[]} sets isjson to true and shows an empty list.
                        JSONArray jArray = jObject.getJSONArray("tabdoc");
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject c = jArray.getJSONObject(x);
                            BeanAsiRuta b = new BeanAsiRuta();
                            b.setCodDoc(c.get("CodDoc").toString());
                            b.setNumDoc(c.get("NumDoc").toString());
                            b.setCodAne(c.get("CodAne").toString());
                            b.setTitulo(c.get("Titulo").toString());
                            lstDocs.add(b);
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Null or empty response: the failure branch in onPostExecute shows the alert.
                isjson=false;
            }
        }

        /**
         * Procesamiento de datos en segundo plano
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Both steps run on the worker thread; the views are touched only in onPostExecute.
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // On failure the response is read as an object whose Estado and Mensaje become the
            // alert title and text. Text that is not JSON is shown raw under "Error". A
            // NullPointerException on this path shows the no-results message.
            if (isjson) {
                setData();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();

                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados para la busqueda ingresada.");
                    ex.printStackTrace();

                }
            }
        }

    }

}
