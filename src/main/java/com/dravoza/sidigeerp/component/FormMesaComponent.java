/*
 * Builds and drives a modal Android form for creating or editing a table (mesa) record, with
 * search dialogs for an annex and an article, and REST calls that load options and save the
 * result. The static entry points create an instance, inflate and show the form in buildForm, then
 * run CargarConfiguracionMesas. That task loads the location list and, when editing, the table
 * from the server, then fills the widgets on the UI thread. Saving goes from procesarMesas to
 * NewMesasRest, which sends the form as JSON and, on success, closes the form and fires
 * ConfirmEvent. The annex and article searches open their own dialogs and write the chosen codes
 * back into the form fields, sharing listAnexo, codSubAlmMes and the widget fields with the save
 * path.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.TransferenciaArticuloAdapter;
import com.dravoza.sidigeerp.adapter.spnForPagAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Mesa;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.UbicacionMesa;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to newForm or editForm makes its own instance, and the fields below tie that form, its
 * search dialogs and its background tasks together.
 */
public class FormMesaComponent {

    private TextView toolbar_title;
    private EditText app_descripcion, app_sillas, app_nomane, app_codane;
    private CheckBox app_activo;
    private Spinner app_estado, app_ubicacion, app_tipo;
    /**
     * Must be an Activity, because buildForm casts it to get a LayoutInflater.
     */
    private Context context;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialogModal;
    /**
     * Read only by the ALMMES configuration lookup in buildForm.
     */
    private String param1;
    private ArrayList<Maetabdet> lstEstUbiMes;
    private ArrayList<Maetabdet> lstTipoMesa;
    private ConfirmEvent confirmEvent;
    private AlertDialog alertDialog;
    private AnexosItemsAdapter adpAnexosBsqAne;
    private TextView titulo;
    private ListView listAnexo;
    private EditText app_codArt, app_desart, texto_buscar;
    private Button app_bsq_codane, app_bsq_codart;
    /**
     * isUpdate and itemMesa are set only by the private editForm. NewMesasRest reads isUpdate to
     * pick the update endpoint, and reads itemMesa for CodTar and IdMesa.
     */
    private boolean isUpdate = false;
    private Mesa itemMesa = null;
    private String IdUbiMes = "";
    /**
     * Filled on a background thread by CargarConfiguracionMesas and bound to the location spinner
     * only afterwards, so list order is spinner position order.
     */
    private List<UbicacionMesa> lstUbicacionMesa = new ArrayList<UbicacionMesa>();
    private List<Anexos> live_anexo = new ArrayList<Anexos>();
    private List<RowItem> rowItems = new ArrayList<RowItem>();
    private AlertDialog alertDialogAgregarProduct, alertDialogProduct;
    /**
     * Replaced by each article search and read by position when a row is clicked, so its order
     * must match the adapter bound to listAnexo.
     */
    private List<Articulos> lstArticulos = new ArrayList<Articulos>();
    /**
     * Starts from the ALMMES configuration row in buildForm and is replaced by the table's own
     * CodSubAlm when editing and that value is not blank. The article search refuses to run while
     * it is blank, and the save sends it as CodSubAlm.
     */
    String codSubAlmMes = "";

    public FormMesaComponent(Context context, String param1, String IdUbiMes, ConfirmEvent event) {
        this.context = context;
        this.param1 = param1;
        this.IdUbiMes = IdUbiMes;
        this.confirmEvent = event;
    }

    /**
     * CargarConfiguracionMesas gets null here, so only the locations load, the fields stay empty
     * and saving uses the create endpoint.
     */
    public static void newForm(Context context, String param1, String IdUbiMes, ConfirmEvent event) {
        FormMesaComponent m = new FormMesaComponent(context, param1, IdUbiMes, event);
        m.buildForm();
        m._editForm(null);
    }

    /**
     * item must be non-null, since its IdUbiMes is read at once. Its IdMesa is later used to fetch
     * the current server copy before the fields are filled.
     */
    public static void editForm(Context context, String param1, Mesa item, ConfirmEvent event) {
        FormMesaComponent m = new FormMesaComponent(context, param1, item.getIdUbiMes(), event);
        m.buildForm();
        m._editForm(item);
    }

    /**
     * Fields are not filled here, because the location spinner has no adapter until the background
     * load ends; onPostExecute does the filling.
     */
    private void _editForm(Mesa item) {
        new FormMesaComponent.CargarConfiguracionMesas(context, item).execute();
    }

    /**
     * Must run after the location adapter is set, or the ubicación loop has nothing to select. The
     * item's estado, tipo and ubicación codes are dereferenced, so they must be non-null.
     */
    private void editForm(Mesa item) {
        isUpdate = true;
        itemMesa = item;

        app_descripcion.setText(item.getDescripcion());
        app_sillas.setText(item.getCantSillas());
        app_codane.setText(BOUtil.null2blank(item.getCodAne()));
        app_nomane.setText(BOUtil.null2blank(item.getNomAne()));
        app_activo.setChecked(item.isActivo());
        app_codArt.setText(BOUtil.null2blank(item.getCodArt()));
        app_desart.setText(BOUtil.null2blank(item.getDesArt()));

        // A blank CodSubAlm on the table keeps the ALMMES default read in buildForm.
        if (BOUtil.null2blank(item.getCodSubAlm()).length() > 0) {
            codSubAlmMes = item.getCodSubAlm();
        }

        // Matching ignores case and has no break, so the last matching index wins, and with no
        // match the spinner keeps its current selection. For example, estado "lib" selects an
        // entry whose CodIte is "LIB".
        for (int i = 0; i < lstEstUbiMes.size(); i++) {
            Maetabdet m = lstEstUbiMes.get(i);
            if (item.getEstado().equalsIgnoreCase(m.getCodIte())) {
                app_estado.setSelection(i);
            }
        }

        for (int i = 0; i < lstTipoMesa.size(); i++) {
            Maetabdet m = lstTipoMesa.get(i);
            if (item.getTipMes().equalsIgnoreCase(m.getCodIte())) {
                app_tipo.setSelection(i);
            }
        }

        for (int i = 0; i < lstUbicacionMesa.size(); i++) {
            UbicacionMesa m = lstUbicacionMesa.get(i);
            if (item.getIdUbiMes().equalsIgnoreCase(m.getIdUbiMes())) {
                app_ubicacion.setSelection(i);
            }
        }

        toolbar_title.setText("Edición de Mesa");
    }

    /**
     * Reads the local ALMMES setting, inflates the form layout into a new AlertDialog and shows it
     * at once, before any remote data has loaded. The location spinner gets no adapter here;
     * CargarConfiguracionMesas sets it later.
     */
    private void buildForm() {
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),
                Sesion.getInstance(DBOpenHelper.getContext()).getDB());

        // Looks up the ALMMES row for param1 with flag "A". When the row is absent, codSubAlmMes
        // stays empty and the article search reports the missing warehouse code.
        Maetabdet mALMMES = maeTab.getRegCodigo(param1, "ALMMES", "A");

        if (mALMMES != null) {
            codSubAlmMes = BOUtil.null2blank(mALMMES.getDesAux());
        }


        this.dialogBuilder = new AlertDialog.Builder(context);

        this.dialogBuilder.setTitle(null);
        this.dialogBuilder.setCancelable(true);

        // A non-Activity context makes this cast throw ClassCastException.
        Activity a = (Activity) context;

        LayoutInflater layoutInflater = a.getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.layout_form_mesa, null);
        toolbar_title = alertLayout.findViewById(R.id.toolbar_title);

        app_descripcion = alertLayout.findViewById(R.id.app_descripcion);
        app_sillas = alertLayout.findViewById(R.id.app_sillas);
        app_estado = alertLayout.findViewById(R.id.app_estado);
        app_ubicacion = alertLayout.findViewById(R.id.app_ubicacion);
        app_tipo = alertLayout.findViewById(R.id.app_tipo);

        app_nomane = alertLayout.findViewById(R.id.app_nomane);
        app_codane = alertLayout.findViewById(R.id.app_codane);
        app_bsq_codane = alertLayout.findViewById(R.id.app_bsq_codane);
        app_activo = alertLayout.findViewById(R.id.app_activo);

        app_codArt = alertLayout.findViewById(R.id.app_codArt);
        app_desart = alertLayout.findViewById(R.id.app_desart);
        app_bsq_codart = alertLayout.findViewById(R.id.app_bsq_codart);

        // The annex and article names are display-only: the search dialogs fill them together with
        // their codes, so typing and focus are turned off.
        app_nomane.setInputType(InputType.TYPE_NULL);
        app_nomane.setFocusableInTouchMode(false);
        app_nomane.setFocusable(false);

        app_desart.setInputType(InputType.TYPE_NULL);
        app_desart.setFocusableInTouchMode(false);
        app_desart.setFocusable(false);


        app_bsq_codane.setOnClickListener(view -> mostrarVentanaBusquedaAnexo());
        app_bsq_codart.setOnClickListener(view -> buscarProductoOnlineApk());

        lstEstUbiMes = new ArrayList<Maetabdet>();

        lstTipoMesa = new ArrayList<Maetabdet>();

        // The table type list is fixed: position 0 sends TipMes "0" and position 1 sends "1".
        Maetabdet tipo0 = new Maetabdet();
        tipo0.setCodIte("0");
        tipo0.setDesIte("Consumo en Local");

        Maetabdet tipo1 = new Maetabdet();
        tipo1.setCodIte("1");
        tipo1.setDesIte("Para llevar");


        lstTipoMesa.add(tipo0);
        lstTipoMesa.add(tipo1);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        // Estado options come from the local master table EstUbiMes with flag "A". Their order
        // sets the spinner positions that editForm matches against.
        lstEstUbiMes.addAll(MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo("EstUbiMes", "A"));

        spnForPagAdapter adapterSpn = new spnForPagAdapter(context, lstEstUbiMes);
        app_estado.setAdapter(adapterSpn);

        spnForPagAdapter adapterSpnTipoMesa = new spnForPagAdapter(context, lstTipoMesa);
        app_tipo.setAdapter(adapterSpnTipoMesa);

        Button btn_guardar = alertLayout.findViewById(R.id.guardar);
        Button btn_cancelar = alertLayout.findViewById(R.id.cancelar);

        // Save validates first. Cancel only closes the form dialog and does not fire confirmEvent.
        btn_guardar.setOnClickListener(v -> procesarMesas());
        btn_cancelar.setOnClickListener(v -> dialogModal.cancel());

        this.dialogBuilder.setView(alertLayout);
        this.dialogModal = dialogBuilder.create();
        this.dialogModal.show();
    }


    /**
     * The first empty field shows an alert and stops, so one tap raises at most one message and
     * sends no request.
     */
    private void procesarMesas() {
        if (BOUtil.null2blank(app_descripcion).length() == 0) {
            BOUtil.alertView(context, "Validar", "Debe ingresar descripción.");
            return;
        }

        if (BOUtil.null2blank(app_sillas).length() == 0) {
            BOUtil.alertView(context, "Validar", "Debe ingresar nro de sillas.");
            return;
        }

        new NewMesasRest(context).execute();
    }

    /**
     * Loads what the form needs off the UI thread and applies it in onPostExecute. doInBackground
     * always loads the locations; when a table was passed, it also fetches that table by IdMesa
     * and swaps mesaActual for the server copy.
     */
    public class CargarConfiguracionMesas extends AsyncTask<Void, Void, Void> {

        private boolean isJson;
        private String msgError;
        private Context mContext;
        private ProgressDialog dialog;
        private Mesa mesaActual = null;

        public CargarConfiguracionMesas(Context context, Mesa edicionMesa) {
            this.mContext = context;
            this.mesaActual = edicionMesa;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, which keeps the form blocked until the
            // locations are bound.
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
            this.dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The session user supplies the server, the user code and the decoded password for
            // every HttpClient built in this task.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            cargarUbicaciones(siMaeUsu);

            if (mesaActual != null) {
                try {
                    getMesa(siMaeUsu);
                } catch (JSONException ignored) {
                }
            }
            return null;
        }

        /**
         * Clears the list before parsing, so a reload never duplicates entries. An empty reply
         * leaves the list empty, and a parse error leaves the rows read so far; the spinner then
         * offers only those.
         */
        private void cargarUbicaciones(SiMaeUsu siMaeUsu) {

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(mContext).getMesaMntRest() + "mesa/ObtenerUbicacionMesa";

            String jsonStr = sh.fetchMaetab(url, "", "A");
            lstUbicacionMesa.clear();
            if (jsonStr != null && jsonStr.length() > 0) {

                try {
                    JSONObject obj;
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Expects a top-level object with an array "tabdoc", and turns each element
                    // into one UbicacionMesa in reply order.
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    UbicacionMesa u;

                    for (int i = 0; i < tabDocs.length(); i++) {
                        obj = tabDocs.getJSONObject(i);
                        u = new UbicacionMesa();
                        u.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
                        u.setIdUbiMes(BOUtil.getJsonKey2String(obj, "IdUbiMes"));
                        u.setDescripcion(BOUtil.getJsonKey2String(obj, "Descripcion"));
                        u.setCodLoc(BOUtil.getJsonKey2String(obj, "CodLoc"));
                        u.setActivo(BOUtil.getJsonKey2Boolean(obj, "Activo"));
                        u.setUsuSis(BOUtil.getJsonKey2String(obj, "UsuSis"));

                        lstUbicacionMesa.add(u);
                    }
                } catch (JSONException ignored) {
                }
            }
        }

        /**
         * Posts {"IdMesa": ...} and, when the reply parses, builds a new Mesa from the returned
         * object. If the reply is empty or not JSON, mesaActual keeps the object the caller
         * passed, so the form still opens with that data.
         */
        private void getMesa(SiMaeUsu siMaeUsu) throws JSONException {

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(mContext).getMesaMntRest() + "mesa/ObtenerMesa";
            JSONObject j = new JSONObject();
            j.put("IdMesa", mesaActual.getIdMesa());

            sh.fetchPaquetesPost(url, "", j);

            String jsonStr = sh.getRpta();
            if (jsonStr != null && jsonStr.length() > 0) {

                try {
                    JSONObject obj;
                    obj = new JSONObject(jsonStr);
                    Mesa u = new Mesa();
                    u.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
                    u.setIdMesa(BOUtil.getJsonKey2String(obj, "IdMesa"));
                    u.setDescripcion(BOUtil.getJsonKey2String(obj, "Descripcion"));
                    u.setEstado(BOUtil.getJsonKey2String(obj, "Estado"));
                    u.setDsc_Estado(BOUtil.getJsonKey2String(obj, "Dsc_Estado"));
                    u.setIdUbiMes(BOUtil.getJsonKey2String(obj, "IdUbiMes"));
                    u.setCodAne(BOUtil.getJsonKey2String(obj, "CodAne"));
                    u.setNomAne(BOUtil.getJsonKey2String(obj, "NomAne"));
                    u.setActivo(BOUtil.getJsonKey2Boolean(obj, "Activo"));
                    u.setCantSillas(BOUtil.getJsonKey2String(obj, "CantSillas"));
                    u.setTipMes(BOUtil.getJsonKey2String(obj, "TipMes"));
                    u.setCodTar(BOUtil.getJsonKey2String(obj, "CodTar"));
                    u.setCodArt(BOUtil.getJsonKey2String(obj, "CodArt"));
                    u.setCodSubAlm(BOUtil.getJsonKey2String(obj, "CodSubAlm"));
                    u.setDesArt(BOUtil.getJsonKey2String(obj, "DesArt"));
                    mesaActual = u;

                } catch (JSONException ignored) {
                }
            }
        }

        /**
         * The location adapter is set before editForm runs, so editForm's ubicación loop can
         * select the matching position. In create mode the spinner starts at position 0.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                this.dialog.dismiss();
            }

            ArrayAdapter<UbicacionMesa> adapter2 = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_spinner_item, lstUbicacionMesa);

            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            app_ubicacion.setAdapter(adapter2);

            if (mesaActual != null) {
                editForm(mesaActual);
            }
        }
    }

    /**
     * Sends the form to the server on a background thread and reports the outcome on the UI
     * thread. isJson true means the server answered with Estado OK.
     */
    private class NewMesasRest extends AsyncTask<Void, Void, Void> {

        private boolean isJson;
        private String msgError;
        private Context mContext;
        private ProgressDialog dialog;

        public NewMesasRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
            this.dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            try {
                procesarMesa(siMaeUsu);
            } catch (JSONException ignored) {
            }
            return null;
        }

        /**
         * Builds the request body from the widgets and the selected spinner items. Every spinner
         * must have a selection: an empty location list gives a null item, and reading its
         * IdUbiMes then fails.
         */
        private void procesarMesa(SiMaeUsu siMaeUsu) throws JSONException {

            // isUpdate picks the endpoint: mesa/updmesa for edits and mesa/nuevamesa for new
            // tables.
            String url = Sesion.getInstance(mContext).getMesaMntRest() + (isUpdate ? "mesa/updmesa" : "mesa/nuevamesa");

            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(Tools.Desencript(siMaeUsu.getPasUsu(), 89))
                    .ten("0")
                    .build();

            // Each selected item is cast to the type of the list its adapter was built from:
            // Maetabdet for estado and tipo, UbicacionMesa for the location.
            Maetabdet mEstadoMesa = (Maetabdet) app_estado.getSelectedItem();
            Maetabdet mTipoMesa = (Maetabdet) app_tipo.getSelectedItem();
            UbicacionMesa mUbicacion = (UbicacionMesa) app_ubicacion.getSelectedItem();
            JSONObject j = new JSONObject();
            j.put("CodEmp", "E1");
            j.put("IdUbiMes", mUbicacion.getIdUbiMes());
            j.put("Descripcion", app_descripcion.getText().toString().trim());
            j.put("Estado", "LIB");
            j.put("CantSillas", app_sillas.getText().toString().trim());
            // JSONObject.put replaces an existing key, so the Estado sent is the code selected in
            // the spinner.
            j.put("Estado", mEstadoMesa.getCodIte());
            j.put("CodAne", BOUtil.null2blank(app_codane));
            j.put("TipMes", mTipoMesa.getCodIte());
            // A checked box sends the number 49 and an unchecked one sends 48.
            j.put("Activo", app_activo.isChecked() ? 49 : 48);
            j.put("CodSubAlm", codSubAlmMes);
            j.put("CodArt", BOUtil.null2blank(app_codArt));

            // Updates add CodTar and IdMesa from itemMesa and go out through putJson. New tables
            // are posted without those keys.
            if (isUpdate) {
                j.put("CodTar", itemMesa.getCodTar());
                j.put("IdMesa", itemMesa.getIdMesa());
                sh.putJson(url, j.toString());
                System.out.println(j.toString());
            } else {
                sh.fetchPaquetesPost(url, "", j);
            }

            String jsonStr = sh.getRpta();
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println(url);
            System.out.println(jsonStr);
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            // A reply that is not JSON, or has no Estado, throws JSONException, and doInBackground
            // swallows it; isJson then stays false and msgError stays null. Estado is compared
            // ignoring case, so "ok" counts as success, and any other value takes the Mensaje.
            JSONObject rpta = new JSONObject(jsonStr);
            if (rpta.getString("Estado").equalsIgnoreCase("OK")) {
                isJson = true;
            } else {
                isJson = false;
                msgError = rpta.getString("Mensaje");
            }

        }

        /**
         * On success, the confirmation's Ok button first dismisses the form and then calls
         * confirmEvent.sendEvent. Closing the confirmation any other way skips both steps and
         * leaves the form open.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if (isJson) {
                String msg = "Se registro la mesa con éxito.";
                if (isUpdate) {
                    msg = "Se actualizo la mesa con éxito.";
                }

                new AlertDialog.Builder(mContext)
                        .setTitle("Confirmación")
                        .setMessage(msg)
                        .setPositiveButton("Ok", (dialoginterface, i) -> {
                            dialogModal.dismiss();
                            confirmEvent.sendEvent();
                        }).show();

            } else {
                BOUtil.alertView(mContext, "Advertencia", msgError);
            }

        }
    }

    /**
     * Opens a near-full-screen annex search dialog. It keeps titulo and listAnexo in fields so
     * that FetchAnexoRest can fill them when its results arrive.
     */
    public void mostrarVentanaBusquedaAnexo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        // Set negative button listener for cancel button
        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialog = builder.create();

        // We do this after create to use the alertDialog's LayoutInflater instead of the Activity's
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        TextView view_opc = dialoglayout.findViewById(R.id.view_opc);
        titulo = dialoglayout.findViewById(R.id.titulo);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        // The length check uses the untrimmed text, but the request uses the trimmed text. For
        // example, "ab" is rejected with a toast, while "  ab" passes the three-character check
        // and sends "ab".
        btn_search.setOnClickListener(view -> {
            if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {

                    new FetchAnexoRest(context, nomAne.getText().toString().trim()).execute();

                } else {
                    Toast.makeText(context, "Ingresar minimo 3 carácteres.",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Ingresar nombre a buscar.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        view_opc.setVisibility(View.GONE);

        // The dialog takes the full screen width and 98% of the height, truncated. On a screen
        // 1920 pixels tall, that is (int) 1881.6 = 1881 pixels.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * .98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens the article search dialog. It assigns the same listAnexo field as the annex dialog, so
     * that field always points to the result list of whichever search dialog was opened last.
     */
    public void buscarProductoOnlineApk() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        // Set negative button listener for cancel button
        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogProduct = builder.create();

        // We do this after create to use the alertDialog's LayoutInflater instead of the Activity's
        LayoutInflater inflater = alertDialogProduct.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_bsq_articulo_v2, frameView);

        // A local titulo is used here, so the field that FetchAnexoRest writes its count into is
        // left unchanged.
        TextView titulo = dialoglayout.findViewById(R.id.title);
        titulo.setText("BUSCAR ARTICULOS");

        LinearLayout layout = (LinearLayout) dialoglayout.findViewById(R.id.l_filtros);
        texto_buscar = dialoglayout.findViewById(R.id.texto_buscar);
        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener(view -> searchProducts());
        btn_add.setVisibility(View.GONE);

        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        // position indexes lstArticulos directly. A chosen row copies its code and description
        // into the form, then the list is cleared and the dialog closed.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Articulos art = lstArticulos.get(position);

            if (art != null) {
                app_desart.setText(art.getDesArt());
                app_codArt.setText(art.getCodArt());
            }

            lstArticulos.clear();
            alertDialogProduct.cancel();

        });

        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * .98);

        alertDialogProduct.show();
        alertDialogProduct.getWindow().setLayout(xwidth, xheight);
    }

    private void searchProducts() {
        new FetchArticulosRest(context).execute();
    }

    /**
     * Queries articles that match texto_buscar within the warehouse codSubAlmMes and rebinds
     * listAnexo with the results. On failure the list is still rebound, then an alert shows what
     * went wrong.
     */
    public class FetchArticulosRest extends AsyncTask<Void, Void, Void> {

        private boolean isjson;
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;

        public FetchArticulosRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            JSONObject j = new JSONObject();

            // With no warehouse code, no request is made. jsonStr holds a built error message
            // instead, so onPostExecute shows it in the usual Estado/Mensaje alert while isjson
            // stays false.
            if (BOUtil.null2blank(codSubAlmMes).length() == 0) {
                jsonStr = BOUtil.returnJsonMessage("Error", "No se encontró un código de almacén [ALMMES].");
                return null;
            }

            try {
                // The search text is matched against the four fields named in CamposMixtos, and
                // FlkAct "1" is passed along with it.
                j.put("CamposMixtos", "CodArt;DesArt;CodArtAnt1;CodArtAnt2");
                j.put("BusquedaMixta", BOUtil.null2blank(texto_buscar));
                j.put("FlkAct", "1");
                j.put("CodSubAlm", codSubAlmMes);
            } catch (JSONException ignored) {
            }

            // When postArticulos reports failure, jsonStr stays null, and the branch below sets
            // isjson false.
            boolean isSend = sh.postArticulos(url, j.toString(), "80");

            if (isSend) {
                jsonStr = sh.getRpta();
            }

            // A fresh list is assigned before parsing, and rows are added one at a time, so a
            // parse error partway through keeps the rows already read.
            lstArticulos = new ArrayList<Articulos>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos articulo = new Articulos();
                        articulo.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                        articulo.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                        articulo.setCodRec(BOUtil.getJsonKey2String(c, "CodRec"));
                        articulo.setCodArtAnt2(BOUtil.getJsonKey2String(c, "CodArtAnt2"));
                        articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                        articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                        // CosRep is read with getString rather than the helper. A row without it
                        // throws and ends the loop, and the rows read before it stay in
                        // lstArticulos and are shown alongside the error alert.
                        articulo.setCosRep(c.getString("CosRep"));
                        articulo.setPreCos(BOUtil.getJsonKey2String(c, "PreCos"));
                        articulo.setCodOpe(BOUtil.getJsonKey2String(c, "CodOpe"));
                        articulo.setDesOpe(BOUtil.getJsonKey2String(c, "DesOpe"));
                        articulo.setTieEstMin(BOUtil.getJsonKey2String(c, "TieEstMin"));
                        articulo.setTieEstMinOpe(BOUtil.getJsonKey2String(c, "TieEstMinOpe"));
                        articulo.setTieMueMin(BOUtil.getJsonKey2String(c, "TieMueMin"));
                        articulo.setCodMaq(BOUtil.getJsonKey2String(c, "CodMaq"));
                        articulo.setTipMaq(BOUtil.getJsonKey2String(c, "TipMaq"));
                        articulo.setPreVtaMin(BOUtil.getJsonKey2String(c, "PreVtaMin"));
                        articulo.setPreCosMin(BOUtil.getJsonKey2String(c, "PreCosMin"));
                        articulo.setCanPaq(BOUtil.getJsonKey2String(c, "CanPaq"));
                        articulo.setCodSec(BOUtil.getJsonKey2String(c, "CodSec"));
                        articulo.setNomSec(BOUtil.getJsonKey2String(c, "NomSec"));
                        articulo.setMulti(BOUtil.getJsonKey2String(c, "Multi"));
                        articulo.setFecIni(BOUtil.getJsonKey2String(c, "FecIni"));
                        articulo.setFecFin(BOUtil.getJsonKey2String(c, "FecFin"));
                        articulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                        articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
                        articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
                        articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                        articulo.setPrecMe(BOUtil.getJsonKey2Double(c, "PrecMe"));
                        articulo.setPrecMn(BOUtil.getJsonKey2Double(c, "PrecMn"));
                        articulo.setStkTot(BOUtil.getJsonKey2Double(c, "StkTot"));
                        articulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));
                        articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
                        articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
                        articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
                        articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
                        articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
                        articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
                        articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
                        articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
                        articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
                        articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));

                        // These setters read the same NomSubArt keys as the earlier setters for 01
                        // to 05, and also read 06 to 10.
                        articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                        articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                        articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                        articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                        articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));

                        articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));

                        lstArticulos.add(articulo);

                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }

            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // Both branches bind the same adapter, so a failed search shows whatever rows
            // lstArticulos holds, often none.
            if (isjson) {
                TransferenciaArticuloAdapter adapter = new TransferenciaArticuloAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);
            } else {
                TransferenciaArticuloAdapter adapter = new TransferenciaArticuloAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);

                try {
                    // A null jsonStr ends up in the NullPointerException branch and is reported as
                    // no results. A reply that is not JSON is shown as raw text.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs an annex name search against the reports service and shows the results in the annex
     * dialog. Picking a row fills the form's code and name fields.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        private boolean isjson;
        private Context mContext;
        private String jsonStr, buscar;
        private ProgressDialog dialog;

        public FetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            // The global setting ANEXO supplies, in DesAux1, the option code sent with the query.
            // A missing row leaves the code empty and the query still runs, but a null DesAux1
            // skips the request entirely and isjson stays false.
            Maetabdet cod = maeTab.getCfgGlobal("ANEXO");
            String sCodOpcAneOnline = "";
            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
            }

            if (sCodOpcAneOnline != null) {

                String filtro = "FiltroA0";
                String sFiltroxTipAne = "";

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // The query string is the reports base URL plus "?FiltroA0=" and the encoded text.
                // For example, "san luis" is sent as FiltroA0=san%20luis.
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                // The search text is encoded before it is added to the query string.
                jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar), String.valueOf(sCodOpcAneOnline));
                System.out.println("##################################");
                System.out.println("##################################");
                System.out.println("##################################");
                System.out.println("########### CONSULTA ANEXO #######################");
                System.out.println("" + sCodOpcAneOnline);
                System.out.println(jsonStr);
                System.out.println("---->>>>>" + sFiltroxTipAne);
                System.out.println("##################################");
                System.out.println("##################################");
                System.out.println("##################################");
                System.out.println("##################################");
                System.out.println("##################################");
                // rowItems and live_anexo are both replaced by new lists; both
                // grow together, one entry per result row.
                rowItems = new ArrayList<>();
                live_anexo = new ArrayList<Anexos>();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            Anexos anx = BOUtil.json2Anexo(c);
                            // Each row label is the name followed by the annex type in
                            // parentheses: NomAne "Norte" with xTipAne "C" gives "Norte (C)". A
                            // row without NomAne or DirAne throws JSONException from get, which
                            // ends parsing with isjson false.
                            String sNomAne = BOUtil.null2blank(c.get("NomAne").toString())
                                    + " (" + BOUtil.null2blank(anx.getxTipAne()) + ")";
                            String sDirAne = BOUtil.null2blank(c.get("DirAne").toString());
                            // The row id is the index padded to two digits: 3 gives "03" and 12
                            // gives "12".
                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");

                            // A missing TipDocGen, or a value that is not a number, only skips
                            // that field.
                            try {
                                anx.setTipDocGen(Integer.parseInt(BOUtil.null2blank(c.get("TipDocGen").toString())));
                            } catch (JSONException | NumberFormatException ignored) {
                            }

                            live_anexo.add(anx);
                            rowItems.add(item);

                        }
                        isjson = true;
                    } catch (JSONException e) {
                        System.out.println(":::: ERROR " + e.getMessage());
                        isjson = false;
                    }

                } else {
                    isjson = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // Only the second callback acts: it copies the chosen annex's code and name into the
            // form and closes the search dialog. The count comes from rowItems, which gets one
            // entry for every live_anexo entry.
            if (isjson) {
                adpAnexosBsqAne = new AnexosItemsAdapter(mContext, live_anexo, false, new AnexosItemsAdapter.ClickEvent() {
                            @Override
                            public void onClick(Anexos rowItem) {
                            }
                        },
                        anx -> {
                            app_codane.setText(BOUtil.null2blank(anx.getCodAne()));
                            app_nomane.setText(BOUtil.null2blank(anx.getNomAne()));
                            alertDialog.cancel();
                        });

                listAnexo.setAdapter(adpAnexosBsqAne);
                titulo.setText("LISTA DE ANEXOS : [ " + rowItems.size() + " ]");
            } else {
                // On failure the title shows a zero count, then an alert gives one of three
                // things: the reply's Estado and Mensaje, the raw reply if it is not JSON, or a
                // no-results warning when jsonStr is null.
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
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
     * Fired once after a successful save, when the user accepts the confirmation, so the caller
     * can refresh its data.
     */
    public interface ConfirmEvent {
        void sendEvent();
    }
}
