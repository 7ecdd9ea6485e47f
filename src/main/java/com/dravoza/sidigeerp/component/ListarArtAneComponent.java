/*
 * Shows a dialog at nearly full screen that lists the ArtAne rows linked to one annex code
 * (valor), lets the user tick rows, and returns the ticked ones through OnSuccess.
 * mostrarFormulario builds the dialog, wires its buttons and starts _fetchAnexoDocumentoRest. That
 * task posts the annex code to the documents REST service and parses the returned rows in the
 * background. It also reads a configuration table that sets codSubAlmDef and the two button flags,
 * and its onPostExecute replaces _listData, rebuilds the adapter and shows or hides the add, edit
 * and quick-assign buttons. _fetchAsignacionRest looks up an article by the typed text in the
 * default sub-warehouse, links it to the annex and, on an OK reply, reruns the list fetch. The
 * list, adapter, flags and default sub-warehouse are fields shared by the dialog handlers and both
 * tasks, so until the first fetch sets codSubAlmDef the add button only reports that no default
 * sub-warehouse exists.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArtAneAdapter;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarArtAneComponent {

    private Context context;
    /**
     * valor holds the annex code, which both services receive as CodAne; codDoc is used only to
     * look up the FRMSELARTANE configuration field in procesarCfg.
     */
    private String valor, codDoc;
    /**
     * The same list instance is cleared and refilled on each fetch, so the save handler, the edit
     * handler and the adapter's toggle callback all read the selection flags from one place.
     */
    private List<ArtAne> _listData = new ArrayList<ArtAne>();
    private OnSuccess onSuccess;
    private AlertDialog _customAlertDialog;
    private ArtAneAdapter adapter;
    private ListView listView;
    /**
     * These views are assigned in mostrarFormulario and read by both tasks' onPostExecute and by
     * the assignment lookup; both tasks are only started after they are set.
     */
    ImageButton btn_add, btn_asign, btn_editar;
    EditText txtBuscar;

    /**
     * Stays empty until procesarCfg finds the COD_SUB_ALM_DEF item; the add button refuses to open
     * while it is empty, and quick-assign sends it as the sub-warehouse.
     */
    private String codSubAlmDef = "";
    /**
     * Only procesarCfg changes these, and only to true, when the matching item has desAux S and is
     * active; no code resets them, so once a fetch shows a button, later fetches keep it shown.
     */
    private boolean mostrarBotonesNuevoEditar = false, mostrarBotoneAsignacionRapida = false;

    /**
     * Only stores its arguments; nothing is shown or fetched until mostrarFormulario is called.
     */
    public ListarArtAneComponent(Context context, String codDoc, String codAne)
    {
        this.context = context;
        this.valor = codAne;
        this.codDoc = codDoc;
    }
    /**
     * Builds and shows the dialog, then starts the first fetch; the callback receives only the
     * rows ticked when Guardar is pressed.
     */
    public void mostrarFormulario(final ListarArtAneComponent.OnSuccess onSuccess)
    {
        this.onSuccess = onSuccess;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(null);

        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        // The layout is inflated straight into the FrameLayout that is the dialog's view, which is
        // why the dialog is created first and its own inflater is used.
        View dialoglayout = inflater.inflate(R.layout.layout_search_art_ane, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_asign = (ImageButton) dialoglayout.findViewById(R.id.btn_asign);
        btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);

        // Add and edit stay hidden until a fetch's onPostExecute applies the HAB_BTN_ART flag.
        btn_add.setVisibility(View.GONE);
        btn_editar.setVisibility(View.GONE);

        txtBuscar = (EditText) dialoglayout.findViewById(R.id.nomAne);
        this.listView = (ListView) dialoglayout.findViewById(R.id.listView);

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);
        final Button btnGuardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);

        // Only an empty list blocks saving; with rows loaded but none ticked, onSuccess still gets
        // an empty list and the dialog closes. For example, three loaded rows with one ticked pass
        // a one-item list.
        btnGuardar.setOnClickListener((View v) -> {

            boolean isValid = true;
            List<ArtAne> _listDataSuccess = new ArrayList<>();
            if (_listData.isEmpty()) {
                BOUtil.alertView(context, "Validar", "No ha seleccionado un vehículo.");
                isValid = false;
            }

            for (ArtAne item : _listData) {
                if (item.isSel()) {
                    _listDataSuccess.add(item);
                }
            }

            if (isValid) {
                onSuccess.then(_listDataSuccess);
                _customAlertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener((View v) -> {
            _customAlertDialog.cancel();
        });

        // Searching refetches from the server by annex code; typing in the box only filters the
        // rows already loaded.
        btn_search.setOnClickListener((View v) -> {
            buscar();
        });

        btn_editar.setOnClickListener((View v) -> {

            int contador = 0;
            ArtAne ar = null;
            for (int i = 0; i < _listData.size(); i++) {
                ArtAne item = _listData.get(i);
                if (item.isSel()) {
                contador += 1;
                ar = item;
                }
            }

            // Exactly one selected item is required; after the loop ar is the last selected item.
            if (contador > 1 || contador == 0) {
                BOUtil.alertView(context, "Mensaje al Usuario", "Solo se permite seleccionar un ítem");
            } else {

                // ar is never null here because the count was exactly one; the editor opens for
                // that row's article and sub-warehouse, and both callbacks are empty, so the list
                // is not reloaded when the editor closes.
                String sCodSubAlmSel = ar.getCodSubAlm();
                String sCodArtmSel = ar.getCodArt();
                // The editor is sized to 98% of the screen height and the full width, the same
                // size as this dialog.
                edicionArticulo marti = new edicionArticulo(context, (int) ((context.getResources().getDisplayMetrics().heightPixels) * 0.98), (int) ((context.getResources().getDisplayMetrics().widthPixels) * 1.0), sCodArtmSel, sCodSubAlmSel, true, false,
                        new edicionArticulo.ClickEvent() {
                            @Override
                            public void click() {
                            }
                        }
                        , new edicionArticulo.CloseEvent() {
                    @Override
                    public void cerrar() {
                    }
                }
                );

                marti.setsClaDefApk("");
                marti.setSxTipMon("");
                marti.execute();
            }
        });

        btn_add.setOnClickListener((View v) -> {

            // codSubAlmDef is only filled once a finished fetch finds COD_SUB_ALM_DEF in the
            // configuration, so before that this guard stops the editor from opening.
            if (codSubAlmDef.isEmpty()) {
                BOUtil.alertView(context, "Mensaje al Usuario", "No se encontró un almacen por defecto");
                return;
            }

            String sCodSubAlmSel = codSubAlmDef;
            String sCodArtmSel = "";
            // Unlike edit, an empty article code and false are passed, and the default
            // sub-warehouse is also handed over through setsClaDefApk.
            edicionArticulo marti = new edicionArticulo(context, (int) ((context.getResources().getDisplayMetrics().heightPixels) * 0.98), (int) ((context.getResources().getDisplayMetrics().widthPixels) * 1.0), sCodArtmSel, sCodSubAlmSel, false, false,
                    new edicionArticulo.ClickEvent() {
                        @Override
                        public void click() {
                        }
                    }
                    , new edicionArticulo.CloseEvent() {
                @Override
                public void cerrar() {
                }
            }
            );

            marti.setsClaDefApk(codSubAlmDef);
            marti.setSxTipMon("");
            marti.execute();
        });

        btn_asign.setOnClickListener((View v) -> {

            // The search box text is used as the article code (the plate) to assign; a blank box
            // stops here without any request.
            if (BOUtil.null2blank(txtBuscar).isEmpty()) {
                BOUtil.alertView(context, "Mensaje al Usuario", "Debe ingresar una placa valida.");
                return;
            }

            new _fetchAsignacionRest(context).execute();
        });

        // The size is applied after show(), so the dialog window fills the full width and 98% of
        // the height.
        int xwidth = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 1.0);
        int xheight = (int) ((context.getResources().getDisplayMetrics().heightPixels) * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // An adapter over the still-empty list is set before the fetch, so the text watcher and
        // the row callback have one to use from the start.
        buildAdapter();

        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each fetch replaces adapter, so the watcher reads the field on each keystroke
                // and always filters the current adapter.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First load of the rows and configuration; the dialog is already visible behind the
        // progress spinner.
        new _fetchAnexoDocumentoRest(context).execute();
    }

    /**
     * Called on the UI thread from the save button with the ticked rows; the list can be empty.
     */
    public interface OnSuccess {
        public void then(List<ArtAne> listData);
    }

    /**
     * Each call starts a separate task whose onPostExecute replaces the list with that task's own
     * rows.
     */
    private void buscar() {
        new _fetchAnexoDocumentoRest(context).execute();
    }

    /**
     * Queries the rows and the configuration off the UI thread; the rows travel through
     * listaNueva, while the flags and codSubAlmDef are written straight to the outer fields from
     * the background thread.
     */
    private class _fetchAnexoDocumentoRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr = null;
        /**
         * Stays false when the reply is empty or cannot be parsed, which makes onPostExecute show
         * jsonStr as an alert.
         */
        private boolean isjson = false;
        private List<ArtAne> listaNueva = new ArrayList<ArtAne>();
        private ProgressDialog dialog = null;
        private Context mContext = null;

        public _fetchAnexoDocumentoRest (Context context) {

            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss the spinner while the list loads.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client is built from the signed-in user's session, which is read from local
            // storage on each run.
            final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getServerDocumentosRest();
            JSONObject json = new JSONObject();           
            url += "/obtenerArtAne";

            try {
                // Only CodAne is sent; the search box text never reaches this request and is
                // applied afterwards as a local filter.
                json.put("CodAne",valor);
            } catch (JSONException e) { }

            System.out.println("Buscando obtenerArticulosAne:");
            System.out.println(json.toString());

            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = BOUtil.null2blank(sh.getRpta());

            // Rows are parsed into listaNueva here; onPostExecute clears _listData on the UI thread
            // and copies them in, so an empty or failed response leaves no stale rows.

            if (jsonStr.isEmpty()) {
                // An empty reply becomes an ERROR message built by BOUtil.returnJsonMessage for
                // onPostExecute to alert, and the early return skips procesarCfg, so the button
                // flags and sub-warehouse keep their earlier values.
                jsonStr = BOUtil.returnJsonMessage("ERROR", "No se encontro información");
                return null;
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A reply without lstArtAne throws here and leaves isjson false; rows parsed
                    // before a bad element stay in listaNueva and are still listed.
                    JSONArray TabDocs = jsonObj.getJSONArray("lstArtAne");

                    for (int i = 0; i < TabDocs.length(); i++) {
                        JSONObject mDoc = TabDocs.getJSONObject(i);
                        ArtAne anx = ArtAne.json2ArtAne(mDoc);
                        listaNueva.add(anx);
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            }

            // The configuration is read even when parsing failed, but not when the reply was
            // empty.
            procesarCfg();

            return null;
        }

        /**
         * Reads the document's CAB field FRMSELARTANE, whose param1 names a configuration table;
         * it fetches that table with filter A and scans the table for three item codes. A JSON
         * error partway through keeps whatever the earlier items set.
         */
        private void procesarCfg() {

            Campos oCampo = DocDAO.getInstance(mContext).getCampo("E1", codDoc, "CAB", "FRMSELARTANE");

            // With no such field or an empty param1, codSubAlmDef and both flags stay as they
            // were.
            if (oCampo != null && !oCampo.getParam1().isEmpty()) {

                String codTab = oCampo.getParam1().trim();

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String url = Sesion.getInstance(mContext).getMaetab();
                String jsonStr = sh.fetchMaetab(url, codTab, "A");

                if (jsonStr != null && !jsonStr.isEmpty()) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONObject jsMaestro = jsonObj.getJSONObject("maestro");

                        JSONArray JsDetalle = null;

                        if (jsMaestro != null) {
                            JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                        }

                        if (JsDetalle != null && JsDetalle.length() > 0) {
                            for (int i = 0; i < JsDetalle.length(); i++) {

                                JSONObject c = JsDetalle.getJSONObject(i);

                                // Each row is copied into a Maetabdet only so that codIte, desAux
                                // and activo can be checked below; the object is not kept after
                                // the loop.
                                Maetabdet maetab = new Maetabdet();

                                maetab.setCodTab(codTab);
                                maetab.setCodFil("A");
                                maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                                maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                                maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "numEntDe"));
                                maetab.setNumEntHa(BOUtil.getJsonKey2Int(c, "numEntHa"));
                                maetab.setNumDecDe(BOUtil.getJsonKey2Int(c, "numDecDe"));
                                maetab.setNumDecHa(BOUtil.getJsonKey2Int(c, "numDecHa"));
                                maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                                maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                maetab.setParam3(BOUtil.getJsonKey2String(c, "param3"));
                                maetab.setModCmp(BOUtil.getJsonKey2String(c, "modCmp"));
                                maetab.setImpCmp(BOUtil.getJsonKey2String(c, "impCmp"));
                                maetab.setFiltro(BOUtil.getJsonKey2String(c, "filtro"));
                                maetab.setImpDet(BOUtil.getJsonKey2String(c, "impDet"));
                                maetab.setBackColor(BOUtil.getJsonKey2String(c, "backColor"));
                                maetab.setForeColor(BOUtil.getJsonKey2String(c, "foreColor"));
                                maetab.setTipEve(BOUtil.getJsonKey2String(c, "tipEve"));
                                maetab.setSortAsc(BOUtil.getJsonKey2String(c, "sortAsc"));
                                maetab.setEnvExc(BOUtil.getJsonKey2String(c, "envExc"));
                                maetab.setAgrReg(BOUtil.getJsonKey2String(c, "agrReg"));
                                maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                maetab.setTitCol(BOUtil.getJsonKey2String(c, "titCol"));
                                maetab.setEscCfg(BOUtil.getJsonKey2String(c, "escCfg"));
                                maetab.setEnvExcFil(BOUtil.getJsonKey2String(c, "envExcFil"));
                                maetab.setFilOpc01(BOUtil.getJsonKey2String(c, "filOpc01"));
                                maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));

                                // Item codes are compared ignoring case; if COD_SUB_ALM_DEF
                                // appears twice, the later row wins, and its desAux, trimmed,
                                // becomes the sub-warehouse for add and quick-assign.
                                if (maetab.getCodIte().compareToIgnoreCase("COD_SUB_ALM_DEF") == 0) {
                                    codSubAlmDef = maetab.getDesAux().trim();
                                }

                                // Quick-assign needs codIte ASI_RAP_ART, desAux S in either case,
                                // and activo true as read by BOUtil.null2Boolean; for example,
                                // desAux s with activo true enables it, while desAux N does not.
                                if (maetab.getCodIte().compareToIgnoreCase("ASI_RAP_ART") == 0 && maetab.getDesAux().compareToIgnoreCase("S") == 0 && BOUtil.null2Boolean(maetab.getActivo())) {
                                    mostrarBotoneAsignacionRapida = true;
                                }

                                // HAB_BTN_ART enables both add and edit under the same three
                                // conditions.
                                if (maetab.getCodIte().compareToIgnoreCase("HAB_BTN_ART") == 0 && maetab.getDesAux().compareToIgnoreCase("S") == 0 && BOUtil.null2Boolean(maetab.getActivo())) {
                                    mostrarBotonesNuevoEditar = true;
                                }
                            }
                        }
                    } catch (final JSONException e) { }
                }
            }
        }

        /**
         * Runs on the UI thread, which is why the button visibility and the swap of _listData
         * happen here and not in doInBackground.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (mostrarBotonesNuevoEditar) {
                btn_add.setVisibility(View.VISIBLE);
                btn_editar.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.GONE);
                btn_editar.setVisibility(View.GONE);
            }

            if (mostrarBotoneAsignacionRapida) {
                btn_asign.setVisibility(View.VISIBLE);
            } else {
                btn_asign.setVisibility(View.GONE);
            }

            _listData.clear();
            _listData.addAll(listaNueva);
            // Building a new adapter drops any filter held by the old one, so the next lines
            // reapply the search box text when it is not blank.
            buildAdapter();

            if (BOUtil.null2blank(txtBuscar).isEmpty() == false && adapter != null) {
                adapter.getFilter().filter(BOUtil.null2blank(txtBuscar));
            }

            // Errors are reported after the list is shown. A JSON error shows the raw text, and a
            // null result from BOUtil.stringToJson ends in the no-results warning.
            if (isjson == false) {
                try {
                    JSONObject jsonRpta = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonRpta.getString("Estado"), jsonRpta.getString("Mensaje"));
                } catch (final JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the typed article code in the default sub-warehouse and, only if the lookup finds
     * it, posts a link of that article to the annex; a successful link triggers a full refetch of
     * the list.
     */
    private class _fetchAsignacionRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr = null;
        /**
         * existeArticulo decides whether the second request runs and whether the not-found alert
         * is shown; asignacionOk is true only when the reply's Estado equals OK, ignoring case.
         */
        private boolean isjson = false, existeArticulo = false, asignacionOk = false;
        private ProgressDialog dialog = null;
        private Context mContext = null;
        private String desArt = "", xTipUni = "";

        public _fetchAsignacionRest (Context context) {

            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            buscarArticulo(siMaeUsu);

            // When the lookup returns nothing, fails to parse or lists no rows, no assignment
            // request is made.
            if (existeArticulo == false)
                return null;

            asignarArticulo(siMaeUsu);

            return null;
        }

        private void buscarArticulo(SiMaeUsu siMaeUsu) {

            final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            // The search text is sent as the article filter together with codSubAlmDef, which is
            // empty if no configuration set it.
            String jsonStrArt = sh.fetchDatos_Articulo(url, codSubAlmDef, BOUtil.null2blank(txtBuscar));

            if (jsonStrArt == null || jsonStrArt.isEmpty()) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonStrArt);
                JSONArray TabDocs = jsonObj.getJSONArray("tabdoc");

                if (TabDocs.length() > 0) {
                    existeArticulo = true;
                    // Only the first returned article is used; its DesArt and xTipUni are copied
                    // into the link request below.
                    JSONObject art = TabDocs.getJSONObject(0);

                    desArt = BOUtil.getJsonKey2String(art, "DesArt");
                    xTipUni = BOUtil.getJsonKey2String(art, "xTipUni");

                } else {
                    existeArticulo = false;
                }

            } catch (final JSONException e) { }
        }

        private void asignarArticulo(SiMaeUsu siMaeUsu) {

            final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest();

            url += "/ArtAneAddNew";

            JSONObject j = new JSONObject();

            try {
                // The link carries the annex code, the default sub-warehouse, the typed code as
                // CodArt, and the looked-up description and unit, and it is sent as active.
                j.put("CodAne", valor);
                j.put("CodSubAlm", codSubAlmDef);
                j.put("CodArt", BOUtil.null2blank(txtBuscar));
                j.put("DesArt", desArt);
                j.put("FlkAct", true);
                j.put("xTipUniAne", xTipUni);

            } catch (Exception e) { }

            sh.procesarpackinglist(url,j.toString(),"");
            jsonStr = BOUtil.null2blank(sh.getRpta());

            System.out.println("--->> " + j);
            System.out.println("--->> " + jsonStr);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonResp = new JSONObject(jsonStr);

                    // A reply without Estado throws here, so isjson becomes false and the parse
                    // message is later shown as an error.
                    if(jsonResp.getString("Estado").compareToIgnoreCase("OK") == 0){
                        asignacionOk = true;
                    }

                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Checked first because asignarArticulo did not run in this case, so jsonStr is still
            // null.
            if (existeArticulo == false) {
                BOUtil.alertView(mContext, "Advertencia", "No se encontro una placa con el texto ingresado.");
                return;
            }

            // On success the list is reloaded from the server instead of adding the row locally,
            // and that fetch reapplies the current filter.
            if (asignacionOk) {
                buscar();
                return;
            }

            // Any other outcome, such as an Estado other than OK, shows the reply's Estado and
            // Mensaje.
            try {
                JSONObject jsonRpta = BOUtil.stringToJson(jsonStr);
                BOUtil.alertView(mContext, jsonRpta.getString("Estado"), jsonRpta.getString("Mensaje"));
            } catch (final JSONException e) {
                BOUtil.alertView(mContext, "Error", jsonStr);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates a new adapter on each call. Its toggle callback sets isSel on every list entry that
     * equals the toggled row, so rows that are equal under ArtAne.equals change together, and then
     * it redraws the list.
     */
    private void buildAdapter()
    {
        adapter = new ArtAneAdapter(context, _listData, (artAne, isSel) -> {
            for (int i = 0; i < _listData.size(); i++) {
                if (_listData.get(i).equals(artAne)) {
                    _listData.get(i).setSel(isSel);
                }
            }
            adapter.notifyDataSetChanged();
        });
        listView.setAdapter(adapter);
    }
}
