package com.dravoza.sidigeerp.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that also receives map-ready callbacks; its nested pager shows the annex data
 * and classifier tabs, and its nested task loads the annex contacts into listContactos.
 */
public class edicionAnexo extends AsyncTask<Void,Void,Void> implements OnMapReadyCallback  {

    private ContactosAdapter adpContactos;
    private ScrollView page2;
    private LinearLayout page1;

    private Context context;
    private Anexos anexo;
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private ListView listContactos;

    private ClickEvent ClickEvent;

    /**
     * Interfaz de eventos
     */
    public interface ClickEvent {
        void click(List<String> list);
    }
    private class LocalesPageAdapter extends PagerAdapter {
        // Pages cached by this adapter (separate from the outer class fields)
        private LinearLayout page1;
        private ScrollView page2;
        /**
         * Two tabs, so getCount always returns 2; positions other than 0 fall to the classifiers
         * tab.
         */
        private final int[] titles = {
                R.string.local_tab0,
                R.string.local_tab2};

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed strings chosen by position, not read from the titles array.
            String titulo = "";
            if(position == 0)
                titulo = "Datos Generales";
            else
                titulo = "Clasificadores";

            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout;

            switch (position) {
                case 0: // general data tab
                    // Each page is inflated and built once and reused afterwards, so buildTab01
                    // and buildTab02 run only on the first instantiation of their tab.
                    if (page1 == null) {
                        page1 = (LinearLayout) inflater.inflate(
                                R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    layout = page1;
                    break;
                default: // classifiers tab
                    if (page2 == null) {
                        page2 = (ScrollView) inflater.inflate(
                                R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    layout = page2;
                    break;
            }

            // Inserted at index 0; isViewFromObject works because the page view itself is returned
            // as the key object.
            collection.addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Only detaches the view; the cached page field keeps it for the next instantiateItem.
            collection.removeView((View) view);
        }
    }
    /**
     * Fetches the contacts of the current anexo by its CodAne and binds them to listContactos on
     * the UI thread.
     */
    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        boolean isjson;
        private String jsonStr;
        private Context mContext;
        public WSContactosTask(Context context){
            mContext = context;
            dialog = new ProgressDialog(mContext);
            // Not cancelable, so the progress dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void readService() {
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            JSONObject json = new JSONObject();
            try {
                // A JSONException here is rethrown unchecked and ends doInBackground.
                json.put("CodAne", anexo.getCodAne());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = sh.getRpta();


        }

        private void processData() {
            // Replaced on every run, so a failed parse leaves an empty list rather than stale
            // contacts.
            lstBeanContactos = new ArrayList<>();
            // An empty or null response counts as valid JSON with no contacts, so no alert is
            // shown.
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0) {

                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");

                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);
                            lstBeanContactos.add(BeanContactos.Json2Object(c));
                        }
                        // Set only after every item parsed; a malformed reply leaves isjson false
                        // and triggers the alert path in onPostExecute.
                        isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isjson = true;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            readService();
            processData();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            adpContactos = new ContactosAdapter(context, lstBeanContactos, new ContactosAdapter.ClickEvent() {

                @Override
                public void onClick(BeanContactos rowItem) {
                    // Clears every selection, then toggles the clicked row, so at most one contact
                    // is selected; matching is by NumCon ignoring case, and with duplicates the
                    // last match wins.
                    int position = -1;
                    int contador = 0;
                    for (BeanContactos b : lstBeanContactos) {
                        b.setSel(false);
                        if (rowItem.getNumCon().equalsIgnoreCase(b.getNumCon())) {
                            position = contador;
                        }
                        contador++;
                    }
                    if (position > -1) {
                        lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
                    }

                    // Called on the adapter field, which is assigned before any click can arrive.
                    adpContactos.notifyDataSetChanged();
                }
            });

            listContactos.setAdapter(adpContactos);

            // The raw reply is reread for its Estado and Mensaje fields; if it is not JSON, the
            // raw text itself is shown under "Error".
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                }catch (JSONException e){
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext,"Revisar Filtros","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }

    }

}
