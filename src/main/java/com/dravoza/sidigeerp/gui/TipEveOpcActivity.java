/*
 * Shows one event type's configuration in two tabs: General holds its fields and Opciones holds
 * its list of options. onCreate reads OPCION_PARAM1 and OPCION_PARAM2 from the intent, sets up the
 * tabs and views, then starts GetCfgEvento_Rest. That task posts a request and parses the reply
 * into beanEdicion in the background. On the UI thread it then fills the fields and the
 * TipEveOpcAdapter, or shows an alert built from the reply when parsing failed. The tab listener
 * only switches which of the two layouts is visible.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TipEveOpcAdapter;
import com.dravoza.sidigeerp.bean.BeanEdicionEvento;
import com.dravoza.sidigeerp.bean.BeanTipEveOpc;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipEveOpcActivity extends BaseActivity {

    private LinearLayout l_tab01;
    private LinearLayout l_tab02;
  	private TipEveOpcAdapter adapter;
  	private TabLayout tabLayout;
    /**
     * Replaced by the background task on each load; onPostExecute reads it after doInBackground
     * has finished.
     */
    private BeanEdicionEvento beanEdicion = new BeanEdicionEvento();

    /**
     * PARAM1 and PARAM2 stay null when the intent carries no extras.
     */
    private String PARAM1, PARAM2,  PARAM3;

    private EditText edt_clase;
    private EditText edt_codigo;
    private EditText edt_descripcion;
    private EditText edt_estado;
    private ListView lstOpciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip_eve_opc);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            PARAM1 = extras.getString("OPCION_PARAM1");
            PARAM2 = extras.getString("OPCION_PARAM2");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The title joins both parameters with no separator; for example, "A" and "B" give "Evento
        // : AB".
        setTitle("Evento : " + PARAM1 + PARAM2);

        this.tabLayout=(TabLayout) this.findViewById(R.id.tabs);

        l_tab01 = (LinearLayout) findViewById(R.id.l_tab01);
        l_tab02 = (LinearLayout) findViewById(R.id.l_tab02);

        // Starts on the General tab; the listener below keeps these visibilities in step with the
        // selected tab.
        l_tab01.setVisibility(View.VISIBLE);
        l_tab02.setVisibility(View.GONE);

        // The old listener is cleared and the old tabs removed before the two tabs are added, and
        // the new listener is attached only afterwards. Adding tabs therefore does not run it, and
        // the visibility set above stands.
        this.tabLayout.setOnTabSelectedListener(null);
        this.tabLayout.removeAllTabs();

        this.tabLayout.addTab(tabLayout.newTab().setText("General"));
        this.tabLayout.addTab(tabLayout.newTab().setText("Opciones"));

        edt_clase = (EditText) findViewById(R.id.edt_clase);
        edt_codigo = (EditText) findViewById(R.id.edt_codigo);
        edt_descripcion = (EditText) findViewById(R.id.edt_descripcion);
        edt_estado = (EditText) findViewById(R.id.edt_estado);
        lstOpciones = (ListView) findViewById(R.id.list);

        Button cancelar = (Button) findViewById(R.id.cancelar);
        cancelar.setOnClickListener(view -> finish());

        this.tabLayout.setOnTabSelectedListener(

                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        if( tab != null )
                        switch ( tab.getPosition() ){
                            case 0:
                                l_tab01.setVisibility(View.VISIBLE);
                                l_tab02.setVisibility(View.GONE);
                                break;
                            case 1:
                                l_tab01.setVisibility(View.GONE);
                                l_tab02.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }

                    }
                    @Override public void onTabUnselected(TabLayout.Tab tab) {
                    }
                    @Override public void onTabReselected(TabLayout.Tab tab) {
                    }

                }

        );

        // Loading starts only after every view is bound, since onPostExecute writes into them.
        new GetCfgEvento_Rest(
                TipEveOpcActivity.this
        ).execute();

    }

    /**
     * Loads the event configuration off the UI thread behind a progress dialog the user cannot
     * cancel. isjson stays false unless parsing succeeds, and it selects the branch taken in
     * onPostExecute.
     */
    private class GetCfgEvento_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;    
        private String jsonStr;
        private boolean isjson;

        public GetCfgEvento_Rest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Any exception from cargarDatos is printed and swallowed, so failure shows only as
            // isjson staying false; jsonStr may still be null if the failure came before it was
            // set.
            try {

                 cargarDatos();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void cargarDatos() throws JSONException {

            beanEdicion = new BeanEdicionEvento();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance( dialog.getContext() ).getSesionUsuario();
            // Built from the session user's server, user code and password passed through
            // Tools.Desencript, plus a trailing "0" argument.
            HttpClient sh = new HttpClient( mContext , Servidor.getInstance( siMaeUsu.getCodSrvRel() ) ,  siMaeUsu.getCodUsu() , Tools.Desencript( siMaeUsu.getPasUsu(), 89 ) , "0" );

            String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/evento/EditarEvento";
            // The request body sends PARAM1 as CodDoc and PARAM1 joined with PARAM2 as TipEve; for
            // example, "A" and "B" give {"CodDoc":"A","TipEve":"AB"}.
            JSONObject j = new JSONObject();

            j.put( "CodDoc", PARAM1 );
            j.put( "TipEve", PARAM1 + PARAM2 );

             // This call does not return the reply; the reply is read afterwards with getRpta.
             sh.procesarpackinglist( url , j.toString() , "" );

             String rpta = sh.getRpta();
             jsonStr = rpta;

            if( rpta != null && rpta.length() > 0 ){
                try {

                    // The reply must hold an Evento object with a LstTipEveOpc array, and missing
                    // either one throws JSONException and sets isjson false. Single fields are
                    // read through BOUtil.getJsonKey2String.
                    JSONObject jsonObj = new JSONObject( jsonStr );
                    JSONObject jEvento = jsonObj.getJSONObject("Evento");

                    JSONArray lstTipEveOpc = jEvento.getJSONArray("LstTipEveOpc");

                    beanEdicion.setCodDoc( BOUtil.getJsonKey2String( jEvento, "CodDoc") );
                    beanEdicion.setTipEve( BOUtil.getJsonKey2String( jEvento, "TipEve") );
                    beanEdicion.setClaEve( BOUtil.getJsonKey2String( jEvento, "ClaEve") );
                    beanEdicion.setClave_Dsc( BOUtil.getJsonKey2String( jEvento, "ClaEve_Dsc") );
                    beanEdicion.setDesEve( BOUtil.getJsonKey2String( jEvento, "DesEve") );
                    beanEdicion.setEstEve( BOUtil.getJsonKey2String( jEvento, "EstEve" ) );

                    BeanTipEveOpc itemBE;
                    List<BeanTipEveOpc> oLstTipEveOpc = new ArrayList<>();

                    // Each array element becomes one BeanTipEveOpc, kept in the array's order.
                    for( int x = 0 ; x < lstTipEveOpc.length() ; x++ ){
                        JSONObject objJS = lstTipEveOpc.getJSONObject( x );

                        itemBE = new BeanTipEveOpc();
                        itemBE.setCodDoc( BOUtil.getJsonKey2String( objJS, "CodDoc" ) );
                        itemBE.setTipEve( BOUtil.getJsonKey2String( objJS, "TipEve" ) );
                        itemBE.setCodOpc( BOUtil.getJsonKey2String( objJS, "CodOpc" ) );
                        itemBE.setDesOpc( BOUtil.getJsonKey2String( objJS, "DesOpc" ) );
                        itemBE.setOrden( BOUtil.getJsonKey2String( objJS, "Orden" ) );
                        itemBE.setCodSis( BOUtil.getJsonKey2String( objJS, "CodSis" ) );
                        itemBE.setCodMen( BOUtil.getJsonKey2String( objJS, "CodMen" ) );

                        oLstTipEveOpc.add( itemBE );

                    }

                    beanEdicion.setLstTipEveOpc( oLstTipEveOpc );

                    isjson = true;

                } catch (final JSONException e) {
                    isjson = false;
                }
            }else {
                isjson = false;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed first, so it closes whether the load succeeded or
            // not.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if( isjson ){

                edt_clase.setText( beanEdicion.getClaEve() );
                edt_codigo.setText( beanEdicion.getTipEve() );
                edt_descripcion.setText( beanEdicion.getDesEve() );
                edt_estado.setText( beanEdicion.getEstEve());

                adapter = new TipEveOpcAdapter( mContext,  beanEdicion.getLstTipEveOpc() );
                lstOpciones.setAdapter(adapter);

            }else{

                try {

                    // On failure the reply is expected to be a JSON object whose Estado and
                    // Mensaje become the alert's title and body. Text that is not such JSON is
                    // shown raw under Error, and a NullPointerException on this path shows a
                    // no-results warning.
                    JSONObject json = BOUtil.stringToJson( jsonStr );
                    BOUtil.alertView( mContext , json.getString("Estado" ) , json.getString("Mensaje") );

                } catch (JSONException e) {
                    BOUtil.alertView( mContext , "Error" , jsonStr  );

                    e.printStackTrace();
                } catch ( NullPointerException ex ){
                    BOUtil.alertView( mContext , "Advertencia" , "No se encontraron resultados"  );
                    ex.printStackTrace();
                }

            }

        }
    }

}
