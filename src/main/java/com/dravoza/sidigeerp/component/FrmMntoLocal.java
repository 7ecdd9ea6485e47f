/*
 * Loads one local record (BeanLocales) identified by codAne and numLoc, shows it in a two-tab edit
 * dialog, and posts the edited values back to the REST service. editarLocal starts a background
 * task that reads the local type table, asks the service for the record, and fetches the required
 * IDECLA classifier fields and their values; the dialog opens only if a matching record was found.
 * The page adapter builds the general-data tab (type, name, contact, address, cascading country,
 * department, province and district spinners, GPS coordinates and a map preview) and the
 * classifier tab from that fetched state, storing the widgets in fields of the outer class. The
 * send button reads those widgets back, validates them and starts a post task, which closes the
 * dialog only when the post succeeds. All of these pieces share the instance fields, so the fetch
 * must finish before the adapter builds its pages, and the pages must exist before the send button
 * reads them.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.LocAneCla;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one codAne/numLoc pair. Its fields are filled on a background thread by the
 * fetch task, then read and replaced on the UI thread by the page adapter, the spinner listeners
 * and the post tasks.
 */
public class FrmMntoLocal {
    private Context context;
    private MapView mapView;
    private TextView edt_latitud, edt_longitud, latitud, longitud;
    private Button btnVerMaps;
    private AlertDialog alertDialogCoordenadas;
    /**
     * Two-element array, latitude at index 0 and longitude at index 1. buildTab01 creates it from
     * the device position, or 0.0/0.0 if none is available, and showGeoLoc overwrites it with
     * whatever it can parse from the text fields.
     */
    private double[] ubicacion;
    /**
     * The edit dialog built by getModalNuevoLocal; the post tasks cancel it after a successful
     * send.
     */
    private Dialog dialogLoc = null;
    private Spinner tipoLocal, loc_pais, loc_departamento, loc_provincia, loc_distrito, zonaInterna;
    private EditText NombreLocal, EmailLocal, DireccionLocal, TelefonoLocal;
    private Button Btn_DireccionLocal;
    private String codAne, numLoc;
    /**
     * The server record whose CodAne and NumLoc match the constructor arguments, set by the fetch
     * task. While it is null the form is not shown; once set it supplies the initial values, and
     * generarLocal treats a non-null value as an update.
     */
    private BeanLocales lEdit = null;
    /**
     * The four ubigeo lists back the country, department, province and district spinners
     * one-to-one, with the "--SELECCIONAR--" placeholder at index 0. Listeners look up spinner
     * positions in these lists, so whenever a list is replaced, the adapter of its spinner must be
     * replaced at the same time.
     */
    private ArrayList<Maetabdet> dat_loc_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<>();
    private LinearLayout l_xsubart_loc = null;
    /**
     * Required IDECLA fields returned by the fields report, filled in the background. buildTab02
     * creates one spinner row for each entry.
     */
    private List<Campos> lstCamposLocal = new ArrayList<>();
    /**
     * One entry per classifier row built by agregarCampoLocal, pairing a field with its spinner.
     * generarLocal reads the selections back from here.
     */
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>();
    /**
     * Every classifier value from the LOCANECLA report. agregarCampoLocal filters it by NumCla to
     * build the options of each field.
     */
    private ArrayList<LocAneCla> dat_cla = new ArrayList<>();
    /**
     * Local type rows from table XCONLOC with flag "A", loaded in the background and turned into
     * the tipoLocal spinner options by buildTab01.
     */
    private List<Maetabdet> lstConLoc = new ArrayList<>();

    public FrmMntoLocal(Context context, String codAne, String numLoc) {
        this.context = context;
        this.codAne = codAne;
        this.numLoc = numLoc;
    }

    /**
     * Entry point. Nothing appears until the fetch task ends: the user sees either a "no data"
     * alert or the edit dialog.
     */
    public void editarLocal() {
        _fetchAnexoDocumentoRest obj = new _fetchAnexoDocumentoRest(context);
        obj.execute();
    }

    /**
     * Builds and shows the edit dialog. Its ViewPager uses a fresh LocalesPageAdapter, which
     * inflates and fills each tab the first time the pager asks for it. The cancel button discards
     * the edits, and the send button validates them and posts them.
     */
    private void getModalNuevoLocal() {
        dialogLoc = new Dialog(context);
        dialogLoc.setContentView(R.layout.popup_crear_locales);
        // Not cancelable, so back or an outside touch cannot close it. Only the Cancelar button or
        // a successful post closes it.
        dialogLoc.setCancelable(false);
        dialogLoc.setTitle("");

        // Get the ViewPager and set its PagerAdapter so that it can display items
        ViewPager viewPager = (ViewPager) dialogLoc.findViewById(R.id.viewpager);
        // A new adapter is created each time the dialog opens, so its cached page views and the
        // widget fields they set belong to this dialog.
        viewPager.setAdapter(new LocalesPageAdapter());

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) dialogLoc.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        dialogLoc.show();

        // Clearing these two window flags lets the EditTexts in the dialog take focus and bring up
        // the soft keyboard.
        dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // MOSTRAR SIEMPRE EL TECLADO
        dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // AJUSTAR DIMENSIONES
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        // Full screen width and 98% of screen height, truncated to an int. For example, a
        // 1080x2160 display gives 1080 by 2116, since 2160 * .98 = 2116.8.
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * .98);
        dialogLoc.getWindow().setLayout(xwidth, xheight);

        //obtenemos los botones
        Button BtnCancelar;
        Button Btnenviar;
        BtnCancelar = (Button) dialogLoc.findViewById(R.id.cancelar);
        Btnenviar = (Button) dialogLoc.findViewById(R.id.enviar);

        //acciones botones
        BtnCancelar.setOnClickListener(v -> dialogLoc.cancel());

        // lEdit == null selects the create path and a non-null lEdit selects the update path. The
        // dialog opens only after lEdit has been found, so from this flow the update path runs. A
        // JSONException is only printed, which leaves the dialog open with no message.
        Btnenviar.setOnClickListener(v -> {
            try {
                generarLocal(lEdit == null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the form widgets into one JSON object, checks the mandatory values in a fixed order,
     * and starts a post task. The first failed check shows an alert and returns without sending,
     * so nothing is posted until every check passes. The widget fields must already be set by
     * buildTab01 and buildTab02.
     */
    private void generarLocal(boolean isNew) throws JSONException {
        Boolean isValid = true;
        // If the placeholder row is selected, getCodIte() is "", and the XCONLOC check below
        // rejects it. The district code goes out as xUbigeo, which may also be blank.
        Maetabdet xConloc = (Maetabdet) tipoLocal.getSelectedItem();
        Maetabdet sUbigeo = (Maetabdet) loc_distrito.getSelectedItem();

        if (isValid) {
            JSONArray js = new JSONArray();
            JSONObject jsLocal = new JSONObject();
            // null2blank turns absent values into "", so the length checks below see 0 rather than
            // a null.
            jsLocal.put("XCONLOC", BOUtil.null2blank(xConloc.getCodIte()));
            jsLocal.put("NOMLOC", BOUtil.null2blank(NombreLocal.getText().toString()));
            jsLocal.put("MAILLOC", BOUtil.null2blank(EmailLocal.getText().toString()));
            jsLocal.put("DIRLOC", BOUtil.null2blank(DireccionLocal.getText().toString()));
            jsLocal.put("TELLOC", BOUtil.null2blank(TelefonoLocal.getText().toString()));
            jsLocal.put("xUbigeo", BOUtil.null2blank(sUbigeo.getCodIte()));
            // Every request built here marks the local as active, whatever FlkAct the fetched
            // record carried.
            jsLocal.put("FLKACT", "true");
            // The coordinate text fields are passed as TextView objects to a null2blank overload
            // in BOUtil. They are not read with getText() like the other fields.
            jsLocal.put("GeoLat", BOUtil.null2blank(edt_latitud));
            jsLocal.put("GeoLon", BOUtil.null2blank(edt_longitud));
            jsLocal.put("codane", codAne);
            // Checks run in this order: type, then name, then address, then the classifier
            // spinners. Only the first failure is reported. Email, phone and ubigeo are not
            // checked.
            if (jsLocal.getString("XCONLOC").length() == 0) {
                BOUtil.alertView(context, "Validar", "Debe seleccionar tipo de local.");
                return;
            }
            if (jsLocal.getString("NOMLOC").length() == 0) {
                BOUtil.alertView(context, "Validar", "Debe ingresar nombre de local.");
                return;
            }

            if (jsLocal.getString("DIRLOC").length() == 0) {
                BOUtil.alertView(context, "Validar", "Debe ingresar dirección de local.");
                return;
            }

            // Each classifier spinner with a selection adds its field name as a key, for example
            // "IDECLA03", with the selected code as an integer. A blank selection on a field
            // marked required stops the send with an alert naming the field's label.
            for (BeanCampos cmp : lstFiltersLocal) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = ((Maetabdet) cmp.getSpn().getSelectedItem());
                    String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
                    if (sCodIte.length() > 0) {
                        // A selected code of "12" is sent as the number 12, not the string "12".
                        // The code must therefore be numeric.
                        jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));
                    } else {
                        if (cmp.getCampo().isReque()) {
                            BOUtil.alertView(context, "Validar", "El campo " + cmp.getCampo().getEtique() + " es requerido.");
                            return;
                        }
                    }
                }
            }

            js.put(jsLocal);
            // A create sends a JSON array holding one object to generarlocales. An update sends
            // the bare object, with NumLoc added, to ActualizarLocal.
            if (isNew) {
                PostWSLocales objLoc = new PostWSLocales(context, js.toString());
                objLoc.execute();
            } else {
                jsLocal.put("NumLoc", lEdit.getNumLoc());
                PostWSUpdateLocales objLoc = new PostWSUpdateLocales(context, jsLocal.toString());
                objLoc.execute();
            }
        }
    }

    /**
     * Shows a dialog with the given coordinate strings and a map with a marker at ubicacion. It
     * expects ubicacion to exist already, which buildTab01 ensures before either map button can be
     * pressed.
     */
    private void showGeoLoc(String sLat, String sLong) {
        try {
            // If a string does not parse, for example "" or "abc", the exception is ignored and
            // the previous value in ubicacion stays. The map then shows the device position or 0.0
            // rather than the typed text.
            ubicacion[0] = new Double(sLat);
        } catch (Exception ex) {
        }
        try {
            ubicacion[1] = new Double(sLong);
        } catch (Exception ex) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCoordenadas = builder.create();
        LayoutInflater inflater = alertDialogCoordenadas.getLayoutInflater();
        // The layout is inflated straight into frameView, which is the dialog's custom view. The
        // lookups below search the returned frame.
        View dialoglayout = inflater.inflate(R.layout.layout_locales_geoloc, frameView);
        latitud = (TextView) dialoglayout.findViewById(R.id.latitud);
        longitud = (TextView) dialoglayout.findViewById(R.id.longitud);
        btnVerMaps = (Button) dialoglayout.findViewById(R.id.btnVerMaps);
        latitud.setText("" + sLat);
        longitud.setText("" + sLong);
        mapView = (MapView) dialoglayout.findViewById(R.id.map);


        // The MapView gets onCreate before getMapAsync. A null bundle means no saved map state is
        // restored.
        mapView.onCreate(null);
        alertDialogCoordenadas.show();
        // The callback reads ubicacion when the map is ready, not when showGeoLoc was called, so a
        // later showGeoLoc call before then would move this marker too.
        mapView.getMapAsync(googleMap -> {
            LatLng posicion = new LatLng(ubicacion[0], ubicacion[1]);
            googleMap.addMarker(new MarkerOptions().position(posicion));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(posicion));
        });
    }


    /**
     * Fetches the locale, the list of required classifier fields and the classifiers' values in
     * the background, then shows the form. The fields it fills are read later by the page adapter
     * on the UI thread.
     */
    private class _fetchAnexoDocumentoRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;

        private boolean isjson;
        private String jsonStr;

        public _fetchAnexoDocumentoRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        /**
         * Non-cancelable progress dialog. It stays up until onPostExecute dismisses it, so the
         * user cannot act before the form's data is ready.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //CARGAR TIPOS DE LOCALES
            lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC", "A");

            // Credentials for the REST call come from the stored session user, and the password is
            // decoded with Tools.Desencript before use. The lstConLoc line just above reads only
            // the local database.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The request body carries codane and numLoc. procesarpackinglist stores the server
            // reply, which getRpta returns next.
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/ObtenerLocales";
            JSONObject json = new JSONObject();
            try {
                json.put("codane", codAne);
                json.put("numLoc", numLoc);
                sh.procesarpackinglist(url, json.toString(), "");
                String jsonStrEve = sh.getRpta();
                // The reply must be an object with a "lstLocales" array. A JSONException at any
                // point is swallowed, which leaves lEdit as it was and makes onPostExecute report
                // no data.
                JSONArray jsData = new JSONObject(jsonStrEve).getJSONArray("lstLocales");
                if (jsData != null && jsData.length() > 0) {
                    BeanLocales bean;

                    // Every returned row is parsed, but only a row whose CodAne and NumLoc match
                    // the constructor values, ignoring case, becomes lEdit. If several rows match,
                    // the last one wins.
                    for (int i = 0; i < jsData.length(); i++) {
                        JSONObject c = jsData.getJSONObject(i);

                        bean = new BeanLocales();
                        bean.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        bean.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                        bean.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        bean.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        bean.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        bean.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        bean.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        bean.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                        bean.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        bean.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        bean.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        bean.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        bean.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        bean.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        bean.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        bean.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        bean.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        bean.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        bean.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));
                        bean.setGeoLat(BOUtil.getJsonKey2String(c, "GeoLat"));
                        bean.setGeoLon(BOUtil.getJsonKey2String(c, "GeoLon"));

                        if (bean.getCodAne().equalsIgnoreCase(codAne) && bean.getNumLoc().equalsIgnoreCase(numLoc)) {
                            lEdit = bean;
                        }
                    }
                }
            } catch (JSONException ex) {
            }

            // Both loaders run on this background thread and write outer fields that buildTab02
            // and agregarCampoLocal later read on the UI thread.
            cargarCamposLocales();
            cargarClasificadores();
            return null;
        }

        /**
         * Fills dat_cla with the values of every classifier (the LOCANECLA setting's report);
         * agregarCampoLocal offers those whose NumCla matches each field.
         */
        private void cargarClasificadores() {
            dat_cla.clear();
            // Without a LOCANECLA setting, dat_cla stays empty after the clear above, and every
            // classifier spinner offers only the placeholder.
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("LOCANECLA");
            if (cfg == null) {
                return;
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // The setting's DesAux1 is passed with the reports endpoint as the option code. An
            // empty or null reply leaves dat_cla empty.
            String jsonStrCla = sh.fetch(Sesion.getInstance(context).getServerReportesRest(), cfg.getDesAux1());
            if (jsonStrCla != null && jsonStrCla.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(jsonStrCla).getJSONArray("tabdoc");
                    // A row missing a key is read through getJsonKey2String, while a malformed
                    // array ends the loop and keeps the rows already added.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        LocAneCla lac = new LocAneCla();
                        lac.setNumCla(BOUtil.getJsonKey2String(c, "NumCla"));
                        lac.setIDeCla(BOUtil.getJsonKey2String(c, "IdeCla"));
                        lac.setNomCla(BOUtil.getJsonKey2String(c, "NomCla"));
                        lac.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        dat_cla.add(lac);
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Builds lstCamposLocal from the fields report. It keeps IDECLA fields that are not hidden
         * by the NoMosIDECLA setting and are marked required, giving each one a default value from
         * the local item with the same code when that item is active.
         */
        private void cargarCamposLocales() {

            lstCamposLocal.clear();
            List<Campos> lst = new ArrayList<>();
            String DB = Sesion.getInstance(context).getDB();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
            String sFiltroClasificadores = "";
            // The NoMosIDECLA item of the user's app table lists IDECLA field names to hide,
            // separated by semicolons. Its DesAux is uppercased so the comparison below ignores
            // case.
            Maetabdet mClasificadores = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "NoMosIDECLA");
            if (mClasificadores != null && BOUtil.null2blank(mClasificadores.getDesAux()).length() > 0) {
                sFiltroClasificadores = BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();
            }
            // For example, DesAux "ideCla02;IDECLA05" becomes the list [IDECLA02, IDECLA05]. With
            // no setting, the split of "" yields [""], which matches no field name, so nothing is
            // hidden.
            String[] aFilIdeCla = sFiltroClasificadores.split(";");
            List<String> listFilIdeCla = Arrays.asList(aFilIdeCla);


            // Without a CAMPOLOCANECLA setting, the method returns with lstCamposLocal empty, and
            // the classifier tab shows no rows.
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("CAMPOLOCANECLA");
            if (cfg == null) {
                return;
            }
            // The reports URL is fixed to the LOCALES/CLI filters, and the setting's DesAux1
            // selects the report.
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=LOCALES" + "&FiltroA1=CLI";
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String sCodOpc = cfg.getDesAux1();
            String jsonStrCampos = sh.fetch(url, sCodOpc);
            if (jsonStrCampos != null && jsonStrCampos.length() > 0) {
                Campos ObjCampo;
                Maetabdet mCampo;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrCampos);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    String campo;

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        campo = BOUtil.null2blank(c.getString("Campo"));
                        // startsWith is case-sensitive, so only names beginning with uppercase
                        // "IDECLA" are considered. The exclusion check compares the uppercased
                        // name.
                        if (campo.startsWith("IDECLA")) {
                            if (!(listFilIdeCla.size() > 0 && listFilIdeCla.contains(campo.toUpperCase()))) {
                                ObjCampo = new Campos();
                                ObjCampo.setValor("");
                                // A default value is copied only when the item exists, has a
                                // non-blank DesAux, and its Activo is "1" or "true" in any case.
                                // Otherwise the default stays "".
                                mCampo = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), campo.toUpperCase());
                                if (mCampo != null) {
                                    if (BOUtil.null2blank(mCampo.getDesAux()).length() > 0) {
                                        if (mCampo.getActivo() != null &&
                                                (mCampo.getActivo().equalsIgnoreCase("1") || mCampo.getActivo().equalsIgnoreCase("true"))) {
                                            ObjCampo.setValor(BOUtil.null2blank(mCampo.getDesAux()));
                                        }
                                    }
                                }
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                // Only Reque "1" counts as required. getString throws if Campo,
                                // Descri, Etique or Reque is missing, which ends the loop, keeping
                                // the fields added so far.
                                ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);
                                // Optional classifier fields are dropped here, so every entry of
                                // lstCamposLocal, and so every row on the second tab, is required.
                                if (ObjCampo.isReque()) {
                                    lstCamposLocal.add(ObjCampo);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog closes before either outcome is shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A missing record, a failed request and a reply that did not parse all end here with
            // the same "no data" alert.
            if (lEdit == null) {
                BOUtil.alertView(context, "Menasje al Usuario", "No se encontraron datos.");
            } else {
                getModalNuevoLocal();
            }
        }
    }

    /**
     * Supplies the two dialog tabs and fills the outer widget fields when each tab is first built.
     * Each page view is inflated once and cached, so values typed on a tab survive when the pager
     * removes and re-adds it.
     */
    private class LocalesPageAdapter extends PagerAdapter {

        /**
         * Its length fixes the tab count at two. The shown titles come from getPageTitle instead.
         */
        private final int[] titles = new int[]{R.string.local_tab0,
                R.string.local_tab2};
        private LinearLayout page1;
        private ScrollView page2;

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the general-data tab, and every other position is the classifier tab.
            String titulo;
            if (position == 0) {
                titulo = "Datos Generales";
            } else {
                titulo = "Clasificadores";
            }
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page;

            switch (position) {
                case 0:
                    // Built only on first use. Later calls reuse the same view, so buildTab01 and
                    // buildTab02 run at most once per adapter.
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    page = page1;
                    break;
                default:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    page = page2;
                    break;
            }

            // The page is added at index 0 of the pager, and the page view itself is returned as
            // the key that isViewFromObject compares.
            collection.addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view. The cached page keeps its widgets and entered values for the
         * next instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * Returns {latitude, longitude} from GPSTracker. If no location is available or anything
         * throws, it returns {0.0, 0.0}.
         */
        private double[] getCoordinates() {
            double latitude = 0.0;
            double longitude = 0.0;

            try {
                GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            } catch (Exception ex) {
            }
            double[] coordinates = {latitude, longitude};
            return coordinates;
        }

        /**
         * Finds the general-data widgets, fills the type, zone and ubigeo spinners, copies lEdit's
         * values into the widgets, and then attaches the cascading listeners.
         */
        private void buildTab01() {

            // ubicacion must exist before the map buttons below can call showGeoLoc.
            ubicacion = getCoordinates();
            edt_latitud = (TextView) page1.findViewById(R.id.edt_latitud);
            edt_longitud = (TextView) page1.findViewById(R.id.edt_longitud);
            TextView t_latitud = (TextView) page1.findViewById(R.id.t_latitud);
            // Tapping the latitude label writes a fresh GPS reading into both coordinate fields,
            // or 0.0 and 0.0 if no fix is available.
            t_latitud.setOnClickListener(view -> {
                double latitude = 0.0;
                double longitude = 0.0;

                try {
                    GPSTracker gps = new GPSTracker(context);
                    if (gps.canGetLocation() && gps.getLocation() != null) {
                        latitude = gps.getLocation().getLatitude();
                        longitude = gps.getLocation().getLongitude();
                    }
                } catch (Exception ex) {
                }

                edt_latitud.setText("" + latitude);
                edt_longitud.setText("" + longitude);
            });
            Button btn_latitud = (Button) page1.findViewById(R.id.btn_latitud);
            Button btn_longitud = (Button) page1.findViewById(R.id.btn_longitud);

            // Both buttons open the same map dialog with the current text of both fields.
            btn_latitud.setOnClickListener(view -> {
                showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud));
            });
            btn_longitud.setOnClickListener(view -> {
                showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud));
            });


            tipoLocal = (Spinner) page1.findViewById(R.id.tipoLocal);
            NombreLocal = (EditText) page1.findViewById(R.id.NombreLocal);
            EmailLocal = (EditText) page1.findViewById(R.id.EmailLocal);
            DireccionLocal = (EditText) page1.findViewById(R.id.DireccionLocal);
            Btn_DireccionLocal = (Button) page1.findViewById(R.id.Btn_DireccionLocal);
            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            TelefonoLocal = (EditText) page1.findViewById(R.id.TelefonoLocal);
            loc_pais = (Spinner) page1.findViewById(R.id.pais);
            loc_departamento = (Spinner) page1.findViewById(R.id.departamento);
            loc_provincia = (Spinner) page1.findViewById(R.id.provincia);
            loc_distrito = (Spinner) page1.findViewById(R.id.distrito);
            zonaInterna = (Spinner) page1.findViewById(R.id.zonaInterna);
            TextView tv_zonaInterna = (TextView) page1.findViewById(R.id.tv_zonaInterna);
            RelativeLayout rl_zonaInterna = (RelativeLayout) page1.findViewById(R.id.rl_zonaInterna);
            // The zone spinner, its label and its container are hidden, although the spinner is
            // still filled below. generarLocal does not read it.
            zonaInterna.setVisibility(View.GONE);
            tv_zonaInterna.setVisibility(View.GONE);
            rl_zonaInterna.setVisibility(View.GONE);

            //CARGAR TIPOS DE LOCALES
            Maetabdet m;

            // This placeholder instance is added as row 0 of the type, zone and all four ubigeo
            // lists. Its blank code is what the validation and the cascading listeners test for.
            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            Maetabdet m1;

            ArrayList<Maetabdet> dat_conloc = new ArrayList<>();
            dat_conloc.add(m);

            // sSelConLoc is an index into lstConLoc, not into the spinner, because the placeholder
            // sits at spinner position 0. For example, codes [A, B, C] with lEdit type "b" give
            // sSelConLoc 1 and spinner position 2.
            int sSelConLoc = -1;
            int contador = 0;
            for (Maetabdet d : lstConLoc) {
                m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_conloc.add(m1);

                if (lEdit != null) {
                    if (m1.getCodIte().equalsIgnoreCase(lEdit.getxConLoc())) {
                        sSelConLoc = contador;
                    }
                }
                contador++;
            }
            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(context, dat_conloc);
            tipoLocal.setAdapter(adapterConLoc);

            // Indexed by ubigeo level, 1 to 4, with slot 0 unused, it holds the record's code at
            // each level. For example, a level-4 code fills slot 4 and then each parent slot found
            // below.
            String[] aUbigeos = new String[5];
            if (lEdit != null && BOUtil.null2blank(lEdit.getxUbigeo()).length() > 0) {
                Ubigeo ubigeoLocal = UbigeoDAO.getInstance(context).getUbigeoxCodigo(BOUtil.null2blank(lEdit.getxUbigeo()));
                if (ubigeoLocal != null) {
                    computeUbigeo(ubigeoLocal, aUbigeos);
                    // Walks up from the record's level to level 1. At each step it looks up a
                    // parent by the shortened code at level z, and it moves up only when that
                    // parent exists.
                    if (ubigeoLocal.getNivel() - 1 > 0) {
                        String sUbigeo;
                        for (int z = ubigeoLocal.getNivel() - 1; z >= 1; z--) {
                            sUbigeo = ubigeoLocal.getxUbigeo().trim();
                            // Codes longer than three characters lose their last two. For example,
                            // "150101" becomes "1501" and then "15", while "15" itself is left
                            // unchanged and searched at the remaining levels.
                            if (sUbigeo.length() > 3) {
                                sUbigeo = sUbigeo.substring(0, sUbigeo.length() - 2);
                            }
                            Ubigeo ubigeoPadre = UbigeoDAO.getInstance(context).getUbigeoByNivel(BOUtil.null2blank(sUbigeo), "" + z);
                            if (ubigeoPadre != null) {
                                ubigeoLocal = ubigeoPadre;
                                computeUbigeo(ubigeoLocal, aUbigeos);
                            }
                        }
                    }
                }
            }

            //CARGAR ZONA INTERNA O EXTERNA
            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");
            // The zone options are the placeholder followed by the TIPZON2 rows with flag "A".
            ArrayList<Maetabdet> dat_lstZona = new ArrayList<>();
            dat_lstZona.add(m);
            for (Maetabdet d : lstZona) {
                m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }
            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(context, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);

            //CARGAR PAIS, DEPARTAMENTO Y DISTRITO
            List<Ubigeo> ubiPais = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");
            // The first load lists every unit at each level, not just the children of the
            // preselected parent. The cascading listeners narrow the lists later.
            List<Ubigeo> ubiDepa = UbigeoDAO.getInstance(context).getUbigeoxNivel("2");
            List<Ubigeo> ubiProvs = UbigeoDAO.getInstance(context).getUbigeoxNivel("3");
            List<Ubigeo> ubiDists = UbigeoDAO.getInstance(context).getUbigeoxNivel("4");
            Ubigeo ubi;
            // The placeholder takes position 0 in each list, so the positions of real units start
            // at 1.
            dat_loc_pais.add(m);
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);

            int iSelPais = -1;
            int iSelDep = -1;
            int iSelProv = -1;
            int iSelDis = -1;

            // Each row keeps its level in param1. A unit is marked for selection only when its
            // code equals the slot in aUbigeos and its level equals the list's level.
            for (int i = 0; i < ubiPais.size(); i++) {
                ubi = ubiPais.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_pais.add(m);

                if (aUbigeos[1] != null && aUbigeos[1].equalsIgnoreCase(ubi.getxUbigeo())) {
                    if (ubi.getNivel() == 1) {
                        // The +1 skips the placeholder. For example, the third country (i = 2)
                        // sits at spinner position 3.
                        iSelPais = i + 1;
                    }
                }
            }
            for (int i = 0; i < ubiDepa.size(); i++) {
                ubi = ubiDepa.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
                if (aUbigeos[2] != null && aUbigeos[2].equalsIgnoreCase(ubi.getxUbigeo())) {
                    if (ubi.getNivel() == 2) {
                        iSelDep = i + 1;
                    }
                }
            }
            for (int i = 0; i < ubiProvs.size(); i++) {
                ubi = ubiProvs.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_prov.add(m);
                if (aUbigeos[3] != null && aUbigeos[3].equalsIgnoreCase(ubi.getxUbigeo())) {
                    if (ubi.getNivel() == 3) {
                        iSelProv = i + 1;
                    }
                }
            }
            for (int i = 0; i < ubiDists.size(); i++) {
                ubi = ubiDists.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_dist.add(m);
                if (aUbigeos[4] != null && aUbigeos[4].equalsIgnoreCase(ubi.getxUbigeo())) {
                    if (ubi.getNivel() == 4) {
                        iSelDis = i + 1;
                    }
                }
            }

            // Each spinner is bound to the field list it indexes into, and the listeners below
            // rely on that pairing.
            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_loc_pais);
            loc_pais.setAdapter(adapterPais);
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);

            // Only when editing: the text fields get the record's values, and each spinner is set
            // to the position found above. Passing false means no selection animation.
            if (lEdit != null) {
                //setalocal
                edt_latitud.setText(BOUtil.null2blank(lEdit.getGeoLat()));
                edt_longitud.setText(BOUtil.null2blank(lEdit.getGeoLon()));
                NombreLocal.setText(lEdit.getNomLoc());
                EmailLocal.setText(lEdit.getMailLoc());
                DireccionLocal.setText(lEdit.getDirLoc());
                TelefonoLocal.setText(lEdit.getTelLoc());

                if (sSelConLoc > -1) {
                    // The +1 converts the lstConLoc index to a spinner position, as explained at
                    // sSelConLoc.
                    tipoLocal.setSelection(sSelConLoc + 1, false);
                }
                if (iSelPais > -1) {
                    loc_pais.setSelection(iSelPais, false);
                }
                if (iSelDep > -1) {
                    loc_departamento.setSelection(iSelDep, false);
                }
                if (iSelProv > -1) {
                    loc_provincia.setSelection(iSelProv, false);
                }
                if (iSelDis > -1) {
                    loc_distrito.setSelection(iSelDis, false);
                }
            }

            //EVENTO DE CHANGE DE PAIS
            loc_pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The position indexes dat_loc_pais, which has the same rows as this spinner's
                    // adapter.
                    Maetabdet obj = dat_loc_pais.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // A real country reloads the departments whose parent is this code,
                            // and it also resets the province and district lists to the
                            // placeholder only.
                            cargarDataDepartamentosLocal(obj.getCodIte());
                        } else {
                            Maetabdet m;
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            // Choosing the country placeholder leaves only the placeholder in the
                            // department, province and district lists, with new lists and
                            // adapters.
                            dat_loc_depart = new ArrayList<>();
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_depart.add(m);
                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
                            loc_departamento.setAdapter(adapterDep);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            loc_departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Reads dat_loc_depart at event time, and that list may have been replaced by
                    // the country listener. Because the list and its adapter are always swapped
                    // together, the position still matches.
                    Maetabdet obj = dat_loc_depart.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // Loads the level-3 children of the chosen department and clears the
                            // districts.
                            cargarProvincias(obj.getCodIte(), "3");
                        } else {
                            Maetabdet m;
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            loc_provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Maetabdet obj = dat_loc_prov.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // Loads the level-4 children of the chosen province.
                            cargarDistritos(obj.getCodIte(), "4");
                        } else {
                            Maetabdet m;
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

        }

        /**
         * Rebuilds the classifier tab with one spinner row for each required field. The counter
         * starts at 1 and becomes the row's spinner id.
         */
        private void buildTab02() {
            l_xsubart_loc = (LinearLayout) page2.findViewById(R.id.l_xsubart);
            l_xsubart_loc.removeAllViews();
            int contador = 1;
            for (Campos obj : lstCamposLocal) {
                agregarCampoLocal(obj, contador);
                contador++;
            }

        }

        /**
         * Stores a unit's code in the slot for its level. getNivel() must be from 0 to 4, the
         * bounds of the five-slot array.
         */
        private void computeUbigeo(Ubigeo ubigeoLocal, String[] aUbigeos) {
            aUbigeos[ubigeoLocal.getNivel()] = ubigeoLocal.getxUbigeo();
        }

        /**
         * Adds one row for a classifier field. Its options are the placeholder plus every active
         * classifier whose NumCla equals the field's number. When editing, the option matching
         * lEdit's IdeCla value for that number is preselected, and the spinner is recorded in
         * lstFiltersLocal for generarLocal.
         */
        private void agregarCampoLocal(Campos obj, int indice) {
            String DB = Sesion.getInstance(context).getDB();
            Maetabdet m;

            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            List<Maetabdet> lstItem = new ArrayList<>();
            lstItem.add(m);
            int iSelCla = -1;
            int contador = 0;
            for (LocAneCla loc : dat_cla) {
                // A classifier whose FlkAct is "0" or "false", in any case, is left out.
                if (!loc.getFlkAct().equalsIgnoreCase("0") && !loc.getFlkAct().equalsIgnoreCase("false")) {
                    // The field number is the name without "IDECLA". For example, "IDECLA03"
                    // becomes 3 and matches NumCla "3" or "03", since both sides are parsed as
                    // integers.
                    if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                        m = new Maetabdet();
                        m.setCodIte(loc.getIDeCla());
                        m.setDesIte(loc.getNomCla());
                        lstItem.add(m);

                        if (lEdit != null) {
                            // NumCla 1 to 10 picks the matching IdeCla getter of lEdit. Any other
                            // number leaves iSelCla at -1, so nothing is preselected.
                            switch (Integer.parseInt(loc.getNumCla())) {
                                case 1:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla01()))
                                        iSelCla = contador;
                                    break;
                                case 2:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla02()))
                                        iSelCla = contador;
                                    break;
                                case 3:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla03()))
                                        iSelCla = contador;
                                    break;
                                case 4:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla04()))
                                        iSelCla = contador;
                                    break;
                                case 5:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla05()))
                                        iSelCla = contador;
                                    break;
                                case 6:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla06()))
                                        iSelCla = contador;
                                    break;
                                case 7:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla07()))
                                        iSelCla = contador;
                                    break;
                                case 8:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla08()))
                                        iSelCla = contador;
                                    break;
                                case 9:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla09()))
                                        iSelCla = contador;
                                    break;
                                case 10:
                                    if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla10()))
                                        iSelCla = contador;
                                    break;
                            }
                        }
                        // contador counts only the options added, so it tracks the position within
                        // lstItem minus the placeholder.
                        contador++;
                    }
                }
            }

            // The template is inflated without a parent and then added to the tab. Direct TextView
            // children get the field label.
            LinearLayout template = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_spn, null, false);
            l_xsubart_loc.addView(template);

            BeanCampos beanDet = new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);

                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    // The template is searched one level into each RelativeLayout for its EditText
                    // and Spinner.
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();

                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        // The EditText is recorded on the bean; generarLocal reads only the
                        // spinner.
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        } else if (mChildRL instanceof Spinner) {
                            // A plain ArrayAdapter shows each Maetabdet through its toString(),
                            // not through spnMaeTabAdapter like the first tab.
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, lstItem);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);

                            // The +1 skips the placeholder row, as with the other preselections.
                            if (iSelCla > -1) {
                                ((Spinner) mChildRL).setSelection(iSelCla + 1);
                            }
                        }
                    }
                }
            }
            // The bean is added even if no spinner was found. generarLocal skips beans without a
            // spinner.
            lstFiltersLocal.add(beanDet);
        }

        private void cargarDataDepartamentos(String sUbigeo) {
            dat_loc_depart = new ArrayList<>();
            dat_loc_prov = new ArrayList<>();
            dat_loc_dist = new ArrayList<>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m;
            Ubigeo ubi;
            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Replaces all three lower lists. The departments become the level-2 units under the given
         * country code, and the province and district lists are left with the placeholder only.
         */
        private void cargarDataDepartamentosLocal(String sUbigeo) {
            dat_loc_depart = new ArrayList<>();
            dat_loc_prov = new ArrayList<>();
            dat_loc_dist = new ArrayList<>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m;
            Ubigeo ubi;
            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);

        }

        /**
         * Replaces the province list with the units at the given level under sUbigeo, and resets
         * the district list to the placeholder.
         */
        private void cargarProvincias(String sUbigeo, String nivel) {
            dat_loc_prov = new ArrayList<>();
            dat_loc_dist = new ArrayList<>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
            Maetabdet m;
            Ubigeo ubi;
            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_prov.add(m);
            }
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Replaces the district list with the units at the given level under the province code
         * sUbigeo.
         */
        private void cargarDistritos(String sUbigeo, String nivel) {

            dat_loc_dist = new ArrayList<>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
            Maetabdet m;
            Ubigeo ubi;
            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_dist.add(m);
            int iDist = -1;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_dist.add(m);
            }


            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);

            if (iDist > -1) {
                loc_distrito.setSelection(iDist);
            }
        }
    }

    /**
     * Posts a new local as a JSON array to generarlocales, then reports the server's Estado and
     * Mensaje. It keeps its own context, which shadows the outer field of the same name.
     */
    private class PostWSLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private ProgressDialog dialog;
        Context context;
        String jsonpost;

        PostWSLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generarlocales";
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            try {
                // isSent is what postPaquetes returns, and rpta is the reply text. A
                // NullPointerException here is ignored, leaving isSent false and rpta as before.
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Only a successful post closes the form. On failure the form stays open with its
            // values, so the user can correct it and send again.
            if (isSent) {
                dialogLoc.cancel();

                try {
                    // The reply is expected to be JSON with Estado as the alert title and Mensaje
                    // as its text. Anything else is shown raw under the title "Error".
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            } else {
                // The failure path shows the same alert, built the same way, but leaves the form
                // open.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as PostWSLocales, but it sends one JSON object that includes NumLoc to
     * ActualizarLocal.
     */
    private class PostWSUpdateLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private ProgressDialog dialog;
        Context context;
        String jsonpost;

        PostWSUpdateLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarLocal";
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The request body is written to standard output before the post.
            System.out.println("********** ACTUALIZAR LOCAL *****************");
            System.out.println(jsonpost);
            try {
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // As with a create, the form closes only when the post reports success, and the
            // reply's Estado and Mensaje, or the raw reply, are shown in both cases.
            if (isSent) {
                dialogLoc.cancel();

                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }
}
