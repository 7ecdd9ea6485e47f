package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.adapter.UbigeoAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {
    /**
     * local
     **/
    private LocalesAdapter adapterTabLocales;
    private ImageButton btn_update_tab_locales;


    private List<BeanLocales> lstTabLocales = new ArrayList<>();

    /**
     * PAGER VIEW *
     */

    private LinearLayout page1 = null;
    private ScrollView page2 = null;
    private LinearLayout page3 = null;
    private LinearLayout page4 = null;
    private LinearLayout page5 = null;
    private RelativeLayout page6 = null;

    private Campos campoCodRes = null;
    private Campos campoCodVen = null;
    private EditText nomAne;
    private ListView listLocales;
    private TextView view_razon;
    private EditText edt_pais;
    private EditText edt_departamento;
    private EditText edt_provincia;
    private EditText edt_distrito;
    private EditText edt_cod_pais;
    private EditText edt_cod_departamento;
    private EditText edt_cod_provincia;
    private EditText edt_cod_distrito;


    private EditText tab5_codres;
    private EditText tab5_nomres;
    private EditText tab5_codven;
    private EditText tab5_nomven;
    private TextView lbl_tab5_codres;
    private TextView lbl_tab5_codven;
    private Anexos aCodRes;
    private Anexos aCodVen;
    private LinearLayout l_codres;
    private LinearLayout l_codven;

    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();
    private LocalesAdapter adp;

    /**
     * -------- MODAL BUSQUEDA DE UBIGEO
     **/
    private AlertDialog alertDialogBsq_ubigeo;
    private boolean isGrupoDravoza;
    private ListView list_ubigeo;
    private UbigeoAdapter adapter_ubigeo;
    List<Ubigeo> lstItemUbigeo = new ArrayList<>();

    private Anexos anexo;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private Context context;
    private ProgressDialog dialog;
    private ListView lstLocales;


    /**
     * Reloads the "Locales" tab. cargarTabLocales runs on the background thread, and the adapter
     * is notified afterwards on the UI thread. A JSONException is swallowed, so the list simply
     * keeps whatever it holds.
     */
    private class PostActualizarTabLocalWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";

        PostActualizarTabLocalWS(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                cargarTabLocales();
            } catch (JSONException e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // lstTabLocales is filled in place, so notifying the existing adapter is enough; no
            // new adapter is created.
            adapterTabLocales.notifyDataSetChanged();
        }
    }

    private class WSLocalesTask extends AsyncTask<Void, Void, Void> {
        boolean isjson;
        private Context mContext;
        private ProgressDialog dialog;

        private String jsonStr;

        public WSLocalesTask(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
            this.dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Picks the endpoint, option code and credentials by mode. The non-group path needs a
         * "LOCALES" global config row; without it jsonStr holds an error payload and no request is
         * made.
         */
        private void readService() {
            String sCodOpc = "";
            String Url = "";
            HttpClient client = null;
            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // The query parameter name comes from the config row's getParam1(), and its value
                // is the code of the annex being edited.
                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            } else {
                sCodOpc = "30658";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + anexo.getCodAne();
                client = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_PASSWORD", "0");
            }
            // Both branches end here. jsonStr may hold either a "tabdoc" payload or an error
            // object with "Estado"/"Mensaje".
            jsonStr = client.fetch(Url, sCodOpc);
        }

        /**
         * Rebuilds lstDocs from jsonStr. isjson becomes true only if the payload parses with a
         * "tabdoc" array, or if the response is empty. A parse failure leaves isjson false so
         * onPostExecute can show the server's message instead.
         */
        private void processData() {
            // A new list is assigned rather than cleared, so an adapter built on the previous list
            // keeps its old rows until onPostExecute creates a new one.
            lstDocs = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0)
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        JSONArray tabDocs = json.getJSONArray("tabdoc");
                        // Rows keep the server order. A missing key is handled by
                        // BOUtil.getJsonKey2String rather than by throwing here.
                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);
                            BeanLocales l = new BeanLocales();
                            l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            l.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                            l.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                            l.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                            l.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                            l.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                            l.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                            l.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                            lstDocs.add(l);
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            } else {
                isjson = true;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            adp = new LocalesAdapter(context, lstDocs, new LocalesAdapter.ClickEvent() {
                @Override
                public void onClick(BeanLocales rowItem) {
                    int _position = -1;
                    int contador = 0;
                    for (BeanLocales b : lstDocs) {
                        b.setSel(false);
                        if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                            _position = contador;
                        }

                        contador++;
                    }
                    if (_position > -1)
                        lstDocs.get(_position).setSel(!lstDocs.get(_position).isSel());

                    adp.notifyDataSetChanged();
                }
            });

            listLocales.setAdapter(adp);
            // Only reached when the payload was not a "tabdoc" list. The NullPointerException
            // branch covers a jsonStr that BOUtil.stringToJson cannot turn into an object.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }

    }

    public interface CloseEvent {
        void cerrar(JSONObject rowItem);
    }

    public interface ClickEvent {
        void click(List<String> ids);
    }


    /**
     * Six fixed tabs. getCount, getPageTitle and the switch in instantiateItem must stay in step,
     * and the title for position 5 is the fallback for any other index.
     */
    class MainPageAdapter extends PagerAdapter {

        public int getCount() {
            return 6;
        }

        public CharSequence getPageTitle(int position) {
            String titulo = position == 0 ? "Generales" : (position == 1 ? "Clasificadores" : (position == 2 ? "Adjuntos" : (position == 3 ? "Metas" : (position == 4 ? "Ane. Rel" : "Locales"))));
            return titulo;
        }

        /**
         * Each page is inflated and built only once, the first time it is requested. Later calls
         * reuse the same view, so tab state survives scrolling away and back.
         */
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {
                case 0: {
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_edicion_anexo, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
                }
                case 1: {
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.fragment_anexo_clasificadores, null);
                        buildTab02();
                    }

                    page = page2;
                    break;
                }
                case 2: {
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_attachment_anexo, null);
                        buildTab03();
                    }
                    page = page3;

                    break;
                }
                case 3: {
                    if (page4 == null) {
                        page4 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_metas_anexo, null);
                        buildTabMetas();
                    }
                    page = page4;
                    break;
                }
                case 4: {
                    if (page5 == null) {
                        page5 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_anexo_relacionados, null);
                        buildTab05();
                        // The label and visibility of the related-annex rows come from the Campos
                        // settings. A null setting leaves the layout's defaults in place.
                        if (campoCodRes != null) {
                            lbl_tab5_codres.setText(BOUtil.null2blank(campoCodRes.getEtique()));
                            if (!campoCodRes.isOcultar()) l_codres.setVisibility(View.VISIBLE);
                            else l_codres.setVisibility(View.GONE);
                        }
                        if (campoCodVen != null) {
                            lbl_tab5_codven.setText(BOUtil.null2blank(campoCodVen.getEtique()));
                            if (!campoCodVen.isOcultar()) l_codven.setVisibility(View.VISIBLE);
                            else l_codven.setVisibility(View.GONE);
                        }
                        // Prefills the related annexes if they are already known. null2blank turns
                        // missing codes or names into empty text.
                        if (aCodVen != null) {
                            tab5_codven.setText(BOUtil.null2blank(aCodVen.getCodAne()));
                            tab5_nomven.setText(BOUtil.null2blank(aCodVen.getNomAne()));
                        }
                        if (aCodRes != null) {
                            tab5_codres.setText(BOUtil.null2blank(aCodRes.getCodAne()));
                            tab5_nomres.setText(BOUtil.null2blank(aCodRes.getNomAne()));
                        }
                    }
                    page = page5;
                    break;
                }
                case 5: {
                    if (page6 == null) {
                        page6 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_locales_anexo, null);
                        // lstLocales must be found before iniciarAdapterTabLocales, which binds
                        // the adapter to it.
                        lstLocales = page6.findViewById(R.id.lstLocales);
                        btn_update_tab_locales = page6.findViewById(R.id.btn_update);
                        ImageButton btn_add = page6.findViewById(R.id.btn_add);
                        ImageButton btn_editar = page6.findViewById(R.id.btn_editar);

                        iniciarAdapterTabLocales();

                        // The refresh button is also passed to the new/edit modal, so that modal
                        // can trigger the same reload.
                        btn_update_tab_locales.setOnClickListener(v -> new PostActualizarTabLocalWS(context).execute());

                        btn_add.setOnClickListener(v -> {
                            getModalNuevoLocal(true, null, btn_update_tab_locales);
                        });

                        btn_editar.setOnClickListener(v -> {
                            // Edits the selected local. If more than one row is marked, the last
                            // one in the list wins; with none selected, only a warning is shown.
                            BeanLocales l = null;
                            for (BeanLocales b : lstTabLocales) {
                                if (b.isSel()) {
                                    l = b;
                                }
                            }

                            if (l == null) {
                                BOUtil.alertView(context, "Validar", "No ha seleccionado un local.");
                            } else {
                                getModalNuevoLocal(false, l, btn_update_tab_locales);
                            }

                        });

                    }
                    page = page6;
                    break;
                }
            }
            ((ViewPager) collection).addView(page, 0);

            return page;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }


    }


    /**
     * Opens a picker for one ubigeo level. sNivel is "1" to "4" (country, department, province,
     * district), and sUbugeo is the parent code used to list that level's children.
     */
    private void buscar_ubigeo(String sUbugeo, String sNivel) {
        AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        alertDialogBsq_ubigeo = builder.create();
        LayoutInflater inflater = alertDialogBsq_ubigeo.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_ubigeo, frameView);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);
        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);

        TextView lbl = dialoglayout.findViewById(R.id.view_razon);
        lbl.setText("Nombre : ");
        TextView lbl_DialogTitle = dialoglayout.findViewById(R.id.titulo);
        lbl_DialogTitle.setText("LISTA");

        EditText s_nomAne = dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the list as the user types. adapter_ubigeo is assigned at the end of
                // this method, before the user can type.
                adapter_ubigeo.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        list_ubigeo = dialoglayout.findViewById(R.id.listData);
        list_ubigeo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ubigeo obj = (Ubigeo) adapter_ubigeo.getItem(position);
                // The annex keeps only the code of the most recently chosen level.
                anexo.setxUbigeo(obj.getxUbigeo());
                // choosing a level clears the levels below it
                switch (sNivel) {
                    case "1":
                        edt_pais.setText(obj.getNombre());
                        edt_departamento.setText("");
                        edt_provincia.setText("");
                        edt_distrito.setText("");
                        edt_cod_pais.setText(obj.getxUbigeo());
                        edt_cod_departamento.setText("");
                        edt_cod_provincia.setText("");
                        edt_cod_distrito.setText("");

                        break;
                    case "2":
                        edt_departamento.setText(obj.getNombre());
                        edt_provincia.setText("");
                        edt_distrito.setText("");
                        edt_cod_departamento.setText(obj.getxUbigeo());
                        edt_cod_provincia.setText("");
                        edt_cod_distrito.setText("");

                        break;
                    case "3":
                        edt_provincia.setText(obj.getNombre());
                        edt_distrito.setText("");
                        edt_cod_provincia.setText(obj.getxUbigeo());
                        edt_cod_distrito.setText("");
                        break;
                    case "4":
                        edt_distrito.setText(obj.getNombre());
                        edt_cod_distrito.setText(obj.getxUbigeo());
                        break;
                }

                alertDialogBsq_ubigeo.cancel();
            }
        });
        // Full screen width and 98% of the screen height. The layout is applied after show()
        // because the window's size is set once it is displayed.
        int xwidth = (int) ((context.getResources().getDisplayMetrics().widthPixels * 1));
        int xheight = (int) ((context.getResources().getDisplayMetrics().heightPixels * 0.98));
        alertDialogBsq_ubigeo.show();
        alertDialogBsq_ubigeo.getWindow().setLayout(xwidth, xheight);

        // The list is loaded after the dialog is visible, so it appears even if the query returns
        // no rows.
        lstItemUbigeo = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbugeo, sNivel);
        adapter_ubigeo = new UbigeoAdapter(context, (List<Ubigeo>) lstItemUbigeo);
        list_ubigeo.setAdapter(adapter_ubigeo);
    }

    /**
     * Binds the "Locales" tab list to lstTabLocales. The list object must stay the same instance,
     * because PostActualizarTabLocalWS only notifies this adapter.
     */
    private void iniciarAdapterTabLocales() {
        // single selection: clear all rows, then toggle the tapped one
        adapterTabLocales = new LocalesAdapter(context, lstTabLocales, rowItem -> {
            int _position = -1;
            int contador = 0;
            for (BeanLocales b : lstTabLocales) {
                b.setSel(false);
                if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                    _position = contador;
                }
                contador++;
            }
            if (_position > -1)
                lstTabLocales.get(_position).setSel(!lstTabLocales.get(_position).isSel());
            adapterTabLocales.notifyDataSetChanged();
        });
        lstLocales.setAdapter(adapterTabLocales);
    }
}
