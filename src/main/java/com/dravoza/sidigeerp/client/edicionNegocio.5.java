package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.AnexoActivity;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private TextView latitud, longitud;
    private ListView listLocales;
    private LocalesAdapter adp;
    private AlertDialog alertDialogFrmContactos;
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();
    private Spinner pais, departamento, provincia, distrito;
    List<Maetabdet> lstItemxTipIde = new ArrayList<>();
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<>();
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();

    private boolean isGrupoDravoza;
    private Button enviar, cancelar;
    private Boolean cargarCombos = true;
    private String depSelected = "";
    private LinearLayout page1;
    private ScrollView page2;
    private LinearLayout page3;
    private Context context;
    private Anexos anexo;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

// <editor-fold defaultstate="collapsed" desc="Nested : Map">
    private void showMap() {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("geo:" + BOUtil.null2blank(latitud)
                + "," + BOUtil.null2blank(longitud));

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

        // Attempt to start an activity that can handle the Intent
        ((Activity) context).startActivity(mapIntent);
    }

    /**
     * Falls back to 0.0, 0.0 when GPS is off, when no location is available, or when the tracker
     * throws. Callers cannot tell this apart from a real fix at those coordinates.
     */
    private double[] getCoordinates() {
        double latitude = 0.0;
        double longitude = 0.0;

        try {
            // create class object
            GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
            // check if GPS enabled
            if (gps.canGetLocation()) {

                // getLocation() is called again for each coordinate after the null check.
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {

        }

        double[] coordinates = {latitude, longitude};
        return coordinates;
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Nested : Contacto">
    private void showFrmContact(final BeanContactos beanC) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(null);
        FrameLayout fl = new FrameLayout(context);
        // The FrameLayout is the dialog's view. It is also the inflate parent, so the contact
        // layout is attached inside it and keeps its layout params.
        dialog.setView(fl);
        alertDialogFrmContactos = dialog.create();
        LayoutInflater layoutInflater
                = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = layoutInflater
                .inflate(R.layout.layout_locales_contacto_negocio, fl);

        Spinner tracon = dialoglayout.findViewById(R.id.tracon);
        Spinner tipdoc = dialoglayout.findViewById(R.id.tipdoc);

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);

        // <editor-fold defaultstate="collapsed" desc="EditText">
        EditText nomcon = dialoglayout.findViewById(R.id.nomcon);
        EditText dnicon = dialoglayout.findViewById(R.id.dnicon);
        EditText dircon = dialoglayout.findViewById(R.id.dircon);
        EditText telcon = dialoglayout.findViewById(R.id.telcon);
        EditText mailcon = dialoglayout.findViewById(R.id.mailcon);
        // </editor-fold>

        if (beanC != null) {
            nomcon.setText(beanC.getNomCon());
            dnicon.setText(beanC.getDniCon());
            dircon.setText(beanC.getDirCon());
            telcon.setText(beanC.getTelCon());
            mailcon.setText(beanC.getMailCon());
            titulo.setText(beanC.getNum());
        }

// <editor-fold defaultstate="collapsed" desc="SPINNER">
        Maetabdet m = new Maetabdet();
        // The placeholder has an empty code. One shared instance heads both lists, so a contact
        // with no match keeps position 0 and is sent with an empty code.
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        ArrayList<Maetabdet> dat_tracon = new ArrayList<>();
        ArrayList<Maetabdet> dat_tipdoc = new ArrayList<>();
        dat_tracon.add(m);
        dat_tipdoc.add(m);

        int iSelTraCon = -1;
        int iSelxTipIde = -1;
        int contador = 0;

        for (Maetabdet d : lstItemxTraCon) {
            dat_tracon.add(d);
            if (beanC != null && beanC.getTraCon().equalsIgnoreCase(d.getCodIte())) {
                // Index 0 of dat_tracon holds the "--SELECCIONAR--" placeholder, so the position
                // of a real item in the spinner is its loop index plus one. The same rule applies
                // to tipdoc below.
                iSelTraCon = contador + 1;
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemxTipIde) {
            dat_tipdoc.add(d);
            // The stored relation type is matched without regard to case. If several items share a
            // code, the last match wins.
            if (beanC != null && beanC.getxTipRel().equalsIgnoreCase(d.getCodIte())) {
                iSelxTipIde = contador + 1;
            }
            contador++;
        }

        spnMaeTabAdapter adapter02
                = new spnMaeTabAdapter(context, dat_tracon);
        tracon.setAdapter(adapter02);

        spnMaeTabAdapter adapter03
                = new spnMaeTabAdapter(context, dat_tipdoc);
        tipdoc.setAdapter(adapter03);

        // Selection is applied only after setAdapter. Setting it earlier would have no items to
        // select. When nothing matched (-1), the spinner stays on the placeholder.
        if (iSelTraCon > -1) {
            tracon.setSelection(iSelTraCon);
        }
        if (iSelxTipIde > -1) {
            tipdoc.setSelection(iSelxTipIde);
        }
// </editor-fold>
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogFrmContactos.cancel();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the placeholder is selected, getCodIte() is the empty string, so Tracon and
                // xTipRel are posted as empty.
                Maetabdet mTracon = (Maetabdet) tracon.getSelectedItem();
                Maetabdet mTipdoc = (Maetabdet) tipdoc.getSelectedItem();

                JSONObject json = new JSONObject();
                try {
                    if (beanC == null) {
                        // A new contact is numbered one past the current list size. For example,
                        // with 3 loaded contacts the new one becomes NumCon 4. An edited contact
                        // keeps its own number.
                        json.put("NumCon", lstBeanContactos.size() + 1);
                    } else {
                        json.put("NumCon", beanC.getNum());
                    }
                    json.put("CodAne", anexo.getCodAne());
                    json.put("NomCon", BOUtil.null2blank(nomcon));
                    json.put("DirCon", BOUtil.null2blank(dircon));
                    json.put("DniCon", BOUtil.null2blank(dnicon));
                    json.put("TelCon", BOUtil.null2blank(telcon));
                    json.put("MailCon", BOUtil.null2blank(mailcon));
                    json.put("Tracon", BOUtil.null2blank(mTracon.getCodIte()));
                    json.put("xTipRel", BOUtil.null2blank(mTipdoc.getCodIte()));
                    json.put("FlkAct", "true");
                    json.put("xCodAne", anexo.getxTipAne());

                    // The service receives an array even for a single contact. The original bean
                    // is passed along, so the task can tell an edit from a create.
                    JSONArray arr = new JSONArray();
                    arr.put(json);
                    PostCrearLocalWS ws = new PostCrearLocalWS(context, arr.toString(), beanC);
                    ws.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialogFrmContactos.show();
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Nested : Ubigeo">  
    private void cargarEventoUbigeo() {
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // While cargarCombos is false, country changes are ignored. This lets the spinners
                // be filled without chaining loads.
                if (cargarCombos) {
                    Maetabdet obj = dat_pais.get(position);
                    if (obj != null) {
                        // The chosen position, not the code, is kept as a string in
                        // AnexoActivity's static fields. It is only meaningful against the same
                        // list order.
                        AnexoActivity.Datpais = position + "";
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // A non-empty depSelected means a department is already chosen, so the
                            // department list is not reloaded. Reloading would wipe that choice.
                            if (depSelected.length() == 0) {
                                cargarDepartamentos(obj.getCodIte(), "2");
                            }
                        } else {
                            // Limpiamos todo
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            // New lists replace the old ones because every listener reads dat_* by
                            // position. Each list must be the exact one backing its spinner's
                            // adapter, or get(position) returns the wrong item.
                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();
                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);

                            spnMaeTabAdapter adapterDep
                                    = new spnMaeTabAdapter(context, dat_depart);
                            departamento.setAdapter(adapterDep);

                            spnMaeTabAdapter adapterProv
                                    = new spnMaeTabAdapter(context, dat_prov);
                            provincia.setAdapter(adapterProv);

                            spnMaeTabAdapter adapterDist
                                    = new spnMaeTabAdapter(context, dat_dist);
                            distrito.setAdapter(adapterDist);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // position indexes dat_depart, so dat_depart must stay in step with the adapter
                // set on departamento.
                Maetabdet obj = dat_depart.get(position);
                if (obj != null) {
                    AnexoActivity.Datdepartamento = position + "";
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // The "3" and, below, "4" select the next ubigeo level to load. A real
                        // selection cascades one level down, and an empty one clears every lower
                        // level.
                        cargarProvincias(obj.getCodIte(), "3");
                    } else {
                        // Limpiamos todo
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv
                                = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist
                                = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_prov.get(position);
                if (obj != null) {
                    AnexoActivity.Datprovincia = position + "";
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {
                        // Limpiamos todo
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        // Clearing a province resets only the districts. Country and department
                        // stay as they are.
                        dat_dist = new ArrayList<>();
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist
                                = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The district is the last level, so it only records its position and triggers no
                // further load.
                Maetabdet obj = dat_dist.get(position);
                if (obj != null) {
                    AnexoActivity.Datdistrito = position + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    public interface CloseEvent {
        void cerrar(JSONObject json);
    }

    public interface ClickEvent {
        void click(List<String> items);
    }

    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always three pages. This must match the cases handled in instantiateItem and the
            // titles in getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if (position == 0) {
                titulo = "Generales";
            } else if (position == 1) {
                titulo = "Tipo";
            } else {
                // Every position other than 0 and 1 is titled "Logo".
                titulo = "Logo";
            }
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            switch (position) {
                case 0:
                    // Each page is inflated and built only once, then reused. The build method
                    // therefore runs only on first display, even after the pager removes the view.
                    if (page1 == null) {

                        page1 = (LinearLayout) LayoutInflater.from(context)
                                .inflate(R.layout.dialog_edicion_negocio, null);

                        buildTab01();
                    }
                    page = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context)
                                .inflate(R.layout.fragment_anexo_clasificadores, null);
                        buildTab02();
                    }
                    page = page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(context)
                                .inflate(R.layout.fragment_attachment_anexo, null);
                        buildTab03();
                    }
                    page = page3;
                    break;
            }

            ((ViewPager) collection).addView(page, 0);

            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

// </editor-fold>
    private class WSLocalesTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        boolean isjson;

        /**
         * The progress dialog cannot be dismissed by the user. Only onPostExecute closes it.
         */
        public WSLocalesTask(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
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
            HttpClient sh;
            String sCodOpc;
            String Url;

            // Two request paths. Outside the group, the option code, parameter name and server
            // come from the "LOCALES" global configuration and the session user. Inside the group,
            // a fixed endpoint filtered by the annex code is used.
            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    // With no configuration, jsonStr carries an error built by BOUtil and no
                    // request is made. processData then tries to parse that error as data.
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            } else {
                sCodOpc = "30658";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + anexo.getCodAne();
                sh = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_SERVICE_PASSWORD", "0");
            }

            jsonStr = sh.fetch(Url, sCodOpc);
        }

        private void processData() {
            // The list is replaced before parsing. A failed parse therefore leaves an empty list
            // rather than stale rows.
            lstDocs = new ArrayList<>();
            // An empty or null response counts as success with no locales, so no alert is shown.
            if (jsonStr == null || jsonStr.length() <= 0) {
                isjson = true;
                return;
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // looping through all locales
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);

                        BeanLocales l = new BeanLocales();
                        l.setCodAne(BOUtil.getJsonKey2String(c,"CodAne"));
                        l.setNumLoc(BOUtil.getJsonKey2String(c,"NumLoc"));
                        l.setNomLoc(BOUtil.getJsonKey2String(c,"NomLoc"));
                        l.setDirLoc(BOUtil.getJsonKey2String(c,"DirLoc"));
                        l.setTelLoc(BOUtil.getJsonKey2String(c,"TelLoc"));
                        l.setMailLoc(BOUtil.getJsonKey2String(c,"MailLoc"));
                        l.setxUbigeo(BOUtil.getJsonKey2String(c,"xUbigeo"));
                        l.setFlkAct(BOUtil.getJsonKey2String(c,"FlkAct"));

                        lstDocs.add(l);
                    }

                    // isjson becomes true only after the whole "tabdoc" array is read. Any
                    // JSONException leaves it false, so onPostExecute treats jsonStr as an error
                    // message.
                    isjson = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * The network call and the parsing both run off the UI thread. Only onPostExecute touches
         * views.
         */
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

            // The adapter is rebuilt and set even on failure, so the list then shows empty.
            adp = new LocalesAdapter(context, lstDocs, new LocalesAdapter.ClickEvent() {
                @Override
                public void onClick(BeanLocales rowItem) {
                    // Every row is deselected first, then the matching row is toggled. The clicked
                    // row therefore always ends up as the single selected one. Matching is by
                    // NumLoc, ignoring case, and the last duplicate wins.
                    int position = -1;
                    int contador = 0;
                    for (BeanLocales b : lstDocs) {
                        b.setSel(false);
                        if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                            position = contador;
                        }
                        contador++;
                    }
                    if (position > -1) {
                        lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
                    }
                    adp.notifyDataSetChanged();
                }
            });

            listLocales.setAdapter(adp);

            // On failure, the response is read as a status/message object. If it is not JSON, the
            // raw text is shown.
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
}
