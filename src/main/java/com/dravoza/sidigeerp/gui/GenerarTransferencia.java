/*
 * Loads a source document and its packages, lets the user choose what to move, and posts a
 * warehouse transfer built from those choices. On start, `onCreate` clears the shared static state
 * and runs `paquetesOnlineRest`. That task reads the document header and lines, keeps the chosen
 * top-level items in `lstItems`, and fetches the packages of each line into
 * `SeleccionTransferenciaPaqFragment.paquetesStringPantalla`. Only then does `setupViewPager`
 * attach the selection tab, so the fragment sees filled lists. On confirmation, `onClickBtnEnviar`
 * validates the items and the selected packages and posts JSON through
 * `PostGenerarTransferenciaRest`. A successful reply opens a dialog with one button per generated
 * document, and `finish` resets the statics so the next opening starts clean.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.DocumentoDesGlose;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.exception.EventoException;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that drives one transfer. Most of its state lives in public static fields, so fragments
 * and other screens can read it and it outlives this instance until `finish` clears it.
 */
public class GenerarTransferencia extends BaseActivity {


    private ViewPager viewPager;
    private Button enviar;
    private TextView title;
    private TabLayout tabLayout;
    /**
     * Holds the launching intent's extras so other classes can read them without a reference to
     * this activity.
     */
    public static Bundle bundle;
    /**
     * Top-level items of the source document that take part in the transfer. The load task appends
     * to this list, `agregarPaquetes` flags and annotates its entries, and `onClickBtnEnviar`
     * turns each entry into one article of the request.
     */
    public static ArrayList<MovDet> lstItems = new ArrayList<>();
    /**
     * Set to "code - description" when the document header has a local code that matches an entry
     * of the LOCAL table. Otherwise it stays as the blank value set in `onCreate`.
     */
    public static String nombreLocal = "";
    public static String codigoLocal = "";

    /**
     * Header of the source document, built in `leerDocumento` and also published as
     * `PaquetesFragment.movCab`. It is nulled in `finish`.
     */
    public static MovCab mCab = null;
    public static Anexos anexoResponsable = null;



    /**
     * In this class these three table rows are only reset to null in `finish`.
     */
    public static Maetabdet FIL_ACTIVO_APK;
    public static Maetabdet FIL_DOCGEN_APK;
    public static Maetabdet FIL_ESTADO_APK;

    /**
     * Builder and shown instance of the dialog that lists the documents generated after a
     * successful send.
     */
    private AlertDialog.Builder dialogImpComo;
    private AlertDialog alertAcciones;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_seleccion_transferencia_paq);


        Intent in = this.getIntent();
        bundle = in.getExtras();


        title = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar shows the document as code and number joined by " - ", both taken from
        // `BOUtil.json_temporal`.
        title.setText(BOUtil.json_temporal.get("CodDoc") + " - " + BOUtil.json_temporal.get("NumDoc"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        Button cancelar = (Button) findViewById(R.id.cancelar);
        enviar = (Button) findViewById(R.id.enviar);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked before the pager has an adapter. They only get their single tab once
        // the load task ends and `setupViewPager` runs.
        tabLayout.setupWithViewPager(viewPager);


        // The statics survive from a previous transfer. Resetting them here, before the load task
        // starts, keeps old items, packages, photos or signatures from leaking into this one.
        nombreLocal = "";
        codigoLocal = "";

        SeleccionTransferenciaPaqFragment.paquetesStringPantalla = new ArrayList<>();
        SeleccionTransferenciaPaqFragment.paquetesString = new ArrayList<>();


        BOUtil.idUbi = "";
        GenerarEventoActivity.currentPhotoPath1 = "";
        GenerarEventoActivity.currentPhotoPath2 = "";
        GenerarEventoActivity.firmaCad64 = "";
        GenEveActivity.fotoCad64 = "";
        // Must be emptied before `paquetesOnlineRest` runs, because that task only appends.
        lstItems.clear();

        enviar.setOnClickListener(view -> {
            // `evalBlockButton` acts as a guard, and a false result ignores the tap.
            if (!BOUtil.evalBlockButton()) return;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GenerarTransferencia.this);
            alertDialog.setTitle("Confirmación ");
            alertDialog.setMessage("¿ Desea generar la transferencia ?");
            // Only "Si" builds and posts the request. "No" just closes the dialog.
            alertDialog.setPositiveButton("Si", (dialog1, which) -> onClickBtnEnviar());

            alertDialog.setNegativeButton("No", (dialog1, which) -> dialog1.cancel());
            alertDialog.show();
        });

        cancelar.setOnClickListener(view -> finish());

        // Starts loading the document and packages in the background. The pager is filled in that
        // task's `onPostExecute`.
        new GenerarTransferencia.paquetesOnlineRest(this).execute();
    }

    /**
     * Builds the transfer request from `lstItems` and the selected package rows. Any rule break is
     * thrown as an `EventoException` before the post, so nothing is sent, and the message is shown
     * in an alert. A `JSONException` (for example, a selected package without `IdPaq`) is handled
     * the same way.
     */
    private void onClickBtnEnviar() {
        JSONObject j = new JSONObject();
        try {

            // The transfer table code from the additional configuration is required. An empty
            // value stops the request and names the configured table in the message.
            if (BOUtil.configuracionAdicional.get("CFG_TRANS_ALM").isEmpty()) {
                throw new EventoException("No se se ha especificado el parametro [cfg_trans_alm] en el maetab : " + BOUtil.configuracionAdicional.get("maetabdet"));
            }

            // The document date is today, formatted as two-digit day, two-digit month and
            // four-digit year separated by slashes.
            j.put("FecDoc", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            j.put("MaeTab", BOUtil.configuracionAdicional.get("CFG_TRANS_ALM"));

            JSONArray lstArticulo = new JSONArray();
            // Each item becomes one article. The origin sub-warehouse is the item's own value,
            // while the destination sub-warehouse and the location are the "Dig" values captured
            // on screen. The parent document, number and item number tie the article back to its
            // source line.
            for (MovDet item : lstItems) {
                JSONObject itemArticulo = new JSONObject();
                itemArticulo.put("CodSubAlmOri", item.getCodSubAlm());
                itemArticulo.put("CodSubAlmDes", item.getCodSubAlmDig());

                itemArticulo.put("CodArt", item.getCodArt());
                itemArticulo.put("CanTot", item.getCanTot());
                itemArticulo.put("IdUbi", item.getIdUbiDig());
                itemArticulo.put("CodDocPad", item.getCodDoc());
                itemArticulo.put("NumDocPad", item.getNumDoc());
                itemArticulo.put("NumItePad", item.getFormatNumIte());
                // The checks run after the puts, so the first item missing a location or
                // destination aborts the whole request, including items already added.
                if (BOUtil.null2blank(item.getIdUbiDig()).isEmpty())
                    throw new EventoException("No se ha especificado el campo [IdUbi] en el item " + item.getFormatNumIte());
                if (BOUtil.null2blank(item.getCodSubAlmDig()).isEmpty())
                    throw new EventoException("No se ha especificado el campo [CodSubAlmDes] en el item " + item.getFormatNumIte());

                // Only items that `agregarPaquetes` flagged as having packages need a package
                // list. For those, a row counts when it is marked SELECCIONADO=SI and its CodDoc,
                // NumDoc and NumIte equal the item's values, ignoring case.
                if (item.isTienePaqueteTransferencia()) {
                    JSONArray lstPaquete = new JSONArray();
                    for (JSONObject paqObj : SeleccionTransferenciaPaqFragment.paquetesStringPantalla) {
                        String codDocJson = BOUtil.getJsonKey2String(paqObj, "CodDoc");
                        String numDocJson = BOUtil.getJsonKey2String(paqObj, "NumDoc");
                        String numIteJson = BOUtil.getJsonKey2String(paqObj, "NumIte");

                        if (
                                BOUtil.getJsonKey2String(paqObj, "SELECCIONADO").equalsIgnoreCase("SI")
                                        && codDocJson.equalsIgnoreCase(item.getCodDoc())
                                        && numDocJson.equalsIgnoreCase(item.getNumDoc())
                                        && numIteJson.equalsIgnoreCase(item.getFormatNumIte())) {

                            // `getString` throws when a key is absent, so a selected row lacking
                            // `IdPaq`, `IdUbi` or `CanTot` ends in the `JSONException` alert.
                            String IdPaq = paqObj.getString("IdPaq");
                            // solo valida que el paquete tenga IdUbi
                            paqObj.getString("IdUbi");
                            String amount = paqObj.getString("CanTot");

                            // Each package sends only its id and quantity. The location checked
                            // above is not copied into the request.
                            JSONObject paquete = new JSONObject();
                            paquete.put("IdPaq", IdPaq);

                            paquete.put("CanTot", amount);
                            lstPaquete.put(paquete);

                        }
                    }
                    // A flagged item with no selected matching package blocks the send. For
                    // example, item "002" with three packages of which none is selected fails
                    // here.
                    if (lstPaquete.length() == 0) {
                        throw new EventoException("No se ha seleccionado paquetes en el item " + item.getFormatNumIte());
                    }
                    itemArticulo.put("lstPaquete", lstPaquete);

                }
                lstArticulo.put(itemArticulo);
            }
            j.put("lstArticulo", lstArticulo);

            // The post runs off the UI thread, and its result is handled in
            // `PostGenerarTransferenciaRest.onPostExecute`.
            new PostGenerarTransferenciaRest(this, j).execute();

        } catch (EventoException e) {
            BOUtil.alertView(GenerarTransferencia.this, "Validar", e.getMessage());
        } catch (JSONException e) {
            BOUtil.alertView(GenerarTransferencia.this, "Validar", e.getMessage());
            Log.d(this.getClass().getSimpleName(), e.getMessage());
        }
        // These logs run on every path, so after a validation error they show the partly built
        // JSON.
        Log.d(this.getClass().getSimpleName(), "Enviar JSON");
        Log.d(this.getClass().getSimpleName(), j.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Clears the shared header, responsible party, table rows, additional configuration and the
     * fragment's header before closing. Without this, the next transfer screen would start with
     * this document's data.
     */
    @Override
    public void finish() {

        mCab = null;
        anexoResponsable = null;
        FIL_ACTIVO_APK = null;
        FIL_DOCGEN_APK = null;
        FIL_ESTADO_APK = null;
        BOUtil.configuracionAdicional = new HashMap<>();

        PaquetesFragment.movCab = null;


        super.finish();
    }

    /**
     * Called only after loading, so the single "SELECCIÓN" fragment reads a filled `lstItems` and
     * package list.
     */
    private void setupViewPager(ViewPager viewPager) {
        GenerarTransferencia.ViewPagerAdapter adapter = new GenerarTransferencia.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SeleccionTransferenciaPaqFragment(), "SELECCIÓN");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. `addFragment` appends to both, so position
     * n in one matches position n in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Shows a plain message with an "Ok" button that only closes it. The send task uses it when
     * the success reply has no `Mensaje`.
     */
    private void alertView(String titulo, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(GenerarTransferencia.this);
        dialog.setTitle(titulo)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .show();
    }


    /**
     * Posts the transfer JSON and parses the reply. `doInBackground` stores the raw reply in
     * `msg`, the success flag in `isSent` and the generated document pairs in `lstDocumentos`.
     * `onPostExecute` shows either the documents dialog or the error.
     */
    protected class PostGenerarTransferenciaRest extends AsyncTask<Void, Void, Void> {

        /**
         * Raw server reply. It is kept as text because both the success path and the error path
         * parse it again.
         */
        private String msg = "";

        private boolean isSent = false;
        private Context context;
        private JSONObject jsonpost;
        private ProgressDialog dialog;
        /**
         * One entry per pair of generated documents: the exit document and the entry document,
         * each with code and number.
         */
        private List<DocumentoDesGlose> lstDocumentos = new ArrayList<>();

        PostGenerarTransferenciaRest(Context c, JSONObject jsonpost) {
            context = c;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The progress dialog cannot be cancelled, which keeps the user from acting while the
            // post runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Pads a single-digit value with a zero, so 7 gives "07" while 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            String date = "";
            date = (dateParam < 10) ? ("0" + dateParam) : (dateParam + "");
            return date;
        }

        /**
         * Builds day/month/year from the current calendar. `Calendar.MONTH` is zero-based, hence
         * the +1: a month index of 2 becomes "03".
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            String now = leadingZero(calendar.get(Calendar.DATE));
            now += "/" + leadingZero((calendar.get(Calendar.MONTH) + 1));
            now += "/" + calendar.get(Calendar.YEAR);
            return now;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Credentials come from the logged-in session user stored by `UsuarioDAO`.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/transferencia";

            // The client reports success through its return value and exposes the response body
            // through `getRpta`.
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");

            msg = sh.getRpta();
            Log.d("Recibiendo RPTA ", msg);

            try {


                // The reply is expected to hold a `Documentos` array. If the reply is not JSON or
                // lacks that key, the exception is printed and `lstDocumentos` keeps whatever was
                // added before the failure.
                JSONObject jsonObj = new JSONObject(msg);
                JSONArray tabDocs = jsonObj.getJSONArray("Documentos");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    DocumentoDesGlose documentoDesGlose = new DocumentoDesGlose();
                    documentoDesGlose.setCodDocSal(BOUtil.getJsonKey2String(c, "CodDocSal"));
                    documentoDesGlose.setNumDocSal(BOUtil.getJsonKey2String(c, "NumDocSal"));

                    documentoDesGlose.setCodDocIng(BOUtil.getJsonKey2String(c, "CodDocIng"));
                    documentoDesGlose.setNumDocIng(BOUtil.getJsonKey2String(c, "NumDocIng"));
                    lstDocumentos.add(documentoDesGlose);
                }
            } catch (JSONException e) {
                System.out.println("Error " + e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed first, so the result dialogs are not covered by it.
            if (dialog.isShowing()) {dialog.dismiss();}

            String msg = this.msg;
            JSONObject objRpta = BOUtil.stringToJson(this.msg);

            if (isSent) {
                //enviado



                try {


                    // On success, the dialog is built from the parsed document pairs. A missing
                    // `Mensaje` throws and shows the raw reply instead.
                    imprimirComoDoc(objRpta.getString("Mensaje"), this.lstDocumentos);

                } catch (JSONException e) {
                    alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(msg));
                    e.printStackTrace();
                }

            } else {
                // On failure, the send button is made enabled and visible again so the user can
                // retry.
                enviar.setEnabled(true);
                enviar.setVisibility(Button.VISIBLE);

                //cualquier otro código que no sea enviado
                try {
                    // An error reply is expected to carry `Estado` and `Mensaje`, used as the
                    // alert title and text. A reply that is not that JSON is shown raw under
                    // "Error".
                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(GenerarTransferencia.this, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(GenerarTransferencia.this, "Error", msg);
                    e.printStackTrace();
                }

            }


        }
    }


    /**
     * Builds the result dialog: a header from a layout template, an optional row of column titles,
     * one row per generated document pair with up to two buttons, and an optional print button.
     * "Cerrar" sets result code 13000 with ESTADO=OK and finishes the activity.
     */
    private void imprimirComoDoc(String msg, List<DocumentoDesGlose> lstDocumentos) {
        dialogImpComo = new AlertDialog.Builder(GenerarTransferencia.this);
        dialogImpComo.setTitle(null);

        dialogImpComo.setCancelable(true);
        final ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));


        //imagen
        final LinearLayout linearLayoutImagen = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_titulo, null, false);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(60, 10, 60, 10);
        // The header template is added first, so it sits above titles and document rows inside the
        // scroll view.
        linearLayout.addView(linearLayoutImagen);


        TextView valueTV0 = new TextView(this);
        valueTV0.setText("Doc. Salida");
        valueTV0.setTextColor(getResources().getColor(R.color.colorPrimary));
        valueTV0.setTypeface(null, Typeface.BOLD);
        valueTV0.setPadding(25, 10, 25, 10);

        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params0.setMargins(0, 30, 0, 0);

        // Apply the layout parameters to text view
        valueTV0.setLayoutParams(params0);


        TextView valueTV1 = new TextView(this);
        valueTV1.setText("Doc. Ingreso");
        valueTV1.setTextColor(getResources().getColor(R.color.colorPrimary));
        valueTV1.setTypeface(null, Typeface.BOLD);
        valueTV1.setPadding(25, 10, 25, 10);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 60-pixel left margin of the second title matches the margin `addButtonsImp` gives
        // entry buttons, so each title lines up over its column.
        params1.setMargins(60, 30, 0, 0);

        // Apply the layout parameters to text view
        valueTV1.setLayoutParams(params1);

        LinearLayout linearLayout000 = new LinearLayout(this);
        linearLayout000.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout000.setGravity(Gravity.CENTER);
        linearLayout000.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Column titles appear only when the `mTabMosTitDocGen` row exists, its `DesAux` is "S"
        // and it is active. Its `DesAux1` and `DesAux2` replace the default labels whenever they
        // are non-blank, even if the titles stay hidden.
        boolean mostrarTitulos = false;
        if (MantraListActivity.mTabMosTitDocGen != null) {
            if (MantraListActivity.mTabMosTitDocGen.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(MantraListActivity.mTabMosTitDocGen.getActivo())) {
                mostrarTitulos = true;
            }
            if (!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux1()).isEmpty()) {
                valueTV0.setText(MantraListActivity.mTabMosTitDocGen.getDesAux1());
            }
            if (!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux2()).isEmpty()) {
                valueTV1.setText(MantraListActivity.mTabMosTitDocGen.getDesAux2());
            }
        }
        if (mostrarTitulos) {
            linearLayout000.addView(valueTV0);
            linearLayout000.addView(valueTV1);
        }
        // The title row is always added, even when empty, so the document rows below keep the same
        // position in the layout.
        linearLayout.addView(linearLayout000);


        // The counter runs across all rows, so every button gets a distinct id. Two pairs that
        // each have an exit and an entry document give ids 1, 2, 3 and 4.
        int contador = 1;
        try {

            for (DocumentoDesGlose lstDocumento : lstDocumentos) {

                LinearLayout linearLayout00 = new LinearLayout(this);
                linearLayout00.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout00.setGravity(Gravity.CENTER);
                linearLayout00.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                MovCab cab0 = new MovCab();
                MovCab cab1 = new MovCab();
                cab0.setCodDoc(lstDocumento.getCodDocSal());
                cab0.setNumDoc(lstDocumento.getNumDocSal());

                cab1.setCodDoc(lstDocumento.getCodDocIng());
                cab1.setNumDoc(lstDocumento.getNumDocIng());
                // A side whose code is blank gets no button, so a row may hold only an exit button
                // or only an entry button.
                if (BOUtil.null2blank(lstDocumento.getCodDocSal()).length() > 0) {
                    // Exit documents use no left margin, and entry documents use 60 so they form a
                    // second column.
                    contador = addButtonsImp(contador, cab0, linearLayout00, 0);
                }
                if (BOUtil.null2blank(lstDocumento.getCodDocIng()).length() > 0) {
                    contador = addButtonsImp(contador, cab1, linearLayout00, 60);
                }
                linearLayout.addView(linearLayout00);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The print button is shown only when `mTabImpPaqDocGen` exists, its `DesAux` is "S" and
        // it is active. The same row later decides which document is printed.
        if (MantraListActivity.mTabImpPaqDocGen != null) {
            if (MantraListActivity.mTabImpPaqDocGen.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getActivo())) {
                final LinearLayout templateBoton = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_doc_gen, null, false);
                Button btn = (Button) templateBoton.findViewById(R.id.btn_imp_etiqueta);

                btn.setOnClickListener(v -> {
                    // Printing runs in `WSimprimirComoDocTask` with the same document list this
                    // dialog shows.
                    new WSimprimirComoDocTask(this, lstDocumentos).execute();
                });

                linearLayout.addView(templateBoton);
            }
        }

        scrollView.addView(linearLayout);
        dialogImpComo.setView(scrollView);
        dialogImpComo.setNegativeButton("Cerrar", (dialog, id) -> {
            String message = "OK";

            Intent intent = new Intent();
            intent.putExtra("ESTADO", message);
            // 13000 with ESTADO=OK is the result the caller receives when the user closes this
            // dialog. `finish` then clears the shared state.
            setResult(13000, intent);
            finish();
        });
        alertAcciones = dialogImpComo.create();
        alertAcciones.show();

        int anchoDialogo = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int altoDialogo = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

    }


    /**
     * Adds one button that opens the given document for editing. It returns the next free id, so
     * passing 3 returns 4.
     */
    private int addButtonsImp(int buttonIndex, MovCab movCab, LinearLayout linearLayout, int marginLeft) {
        final Button button = new Button(this);
        // The id comes from the caller's running counter, which keeps ids unique within the
        // dialog.
        button.setId(buttonIndex);
        button.setText(movCab.getCodDoc() + " " + movCab.getNumDoc());
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        button.setPadding(25, 0, 25, 0);
        button.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(marginLeft, 30, 0, 0);

        // Apply the layout parameters to button
        button.setLayoutParams(params);


        button.setOnClickListener(v -> {
            runEditDoc(movCab.getCodDoc(), movCab.getNumDoc());
        });

        linearLayout.addView(button);
        return ++buttonIndex;
    }

    /**
     * Opens `PedidosActivityDir` in EDIT mode for one generated document. It passes the code as
     * `OPCION_PARAM1`, the session user's `CodRes` as `CODANE_TASK`, and "code;number" as `VALUE`.
     */
    private void runEditDoc(String sCodDoc, String sNumDoc) {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
        String codAnx = siMaeUsu.getCodRes();
        Intent iTransApkDir = new Intent(GenerarTransferencia.this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "");
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra("MODE", "EDIT");
        // The target screen receives code and number joined by ";". For example, code XYZ and
        // number 0001 give "XYZ;0001".
        iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc);
        iTransApkDir.putExtra("PARAM", "");
        startActivity(iTransApkDir);
    }


    //region WEBSERVICE
    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void> {

        /**
         * The progress dialog here is cancellable, unlike the send task's dialog. `setNomAneCab`
         * also takes its context from this dialog.
         */
        private ProgressDialog dialog;
        private String jsonStr;
        /**
         * `data_movdet` receives every line read from the document. `live_click` is filled by
         * `DocumentService.leerDocumento` alongside it.
         */
        private ArrayList<MovDet> data_movdet = new ArrayList<>();
        private HashMap<String, Articulos> live_click = new HashMap<>();
        private Context mContext;

        public paquetesOnlineRest(Context c) {
            mContext = c;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Emptied before `agregarPaquetes` appends, so packages from an earlier load do not
            // pile up.
            SeleccionTransferenciaPaqFragment.paquetesStringPantalla.clear();

            // Must run first: it creates `mCab` and assigns `PaquetesFragment.movCab`, which the
            // next statement dereferences.
            leerDocumento();

            PaquetesFragment.movCab.setLstDetalle(data_movdet);
            // NumIte may hold several item numbers separated by ";" (or "," as the board joins
            // them). With two or more, only the matching items are added. With one value or a
            // blank one, every top-level item is taken.
            String[] parts = BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")).split("[;,]");
            // Only lines whose `NumIte1` is 0 are top-level items, and only those can enter
            // `lstItems`.
            for (MovDet o : PaquetesFragment.movCab.getLstDetalle()) {
                if (o.getNumIte1() == 0) {
                    if (parts.length > 1) {
                        for (String p : parts) {
                            if (p.equalsIgnoreCase(o.getFormatNumIte())) {
                                lstItems.add(o);
                            }
                        }
                    } else {
                        lstItems.add(o);
                    }
                }
            }

            // Packages are fetched for every line read, not only the chosen items. Flags and
            // auto-selection still apply only to entries of `lstItems` with the same item number.
            for (MovDet det : data_movdet) {
                agregarPaquetes(det.getFormatNumIte());
            }
            return null;
        }


        /**
         * Looks up a cost centre name by its code with one request per call. If `data` has several
         * rows, the last row's `Nombre` wins. An empty reply or bad JSON yields "".
         */
        private String getNombreCenCos(String CenCos) {

            String rs = "";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                    "0", "G1", "E1");

            String url = Sesion.getInstance(mContext).getServerTabAsiConRest() + "tabasicon/obtenercencosbycodund";

            try {
                JSONObject jsBody = new JSONObject();
                jsBody.put("CodUnd", BOUtil.null2blank(CenCos));

                sh.obtenerNodos_Art(url, jsBody);

                String jsonStr = sh.getRpta();

                if (jsonStr != null && jsonStr.length() > 0) {

                    JSONObject json_obj = new JSONObject(jsonStr);
                    JSONArray tabDocs = json_obj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        rs = BOUtil.getJsonKey2String(c, "Nombre");
                    }
                }
            } catch (JSONException e) {

            }
            return rs;
        }


        /**
         * Fills `NombreCenCos2` for each line with a non-blank `CenCos2`. This issues one network
         * request per such line, while still on the background thread.
         */
        private void repararCenCos2() {
            for (MovDet movDet : data_movdet) {
                if (BOUtil.null2blank(movDet.getCenCos2()).length() > 0) {
                    movDet.setNombreCenCos2(getNombreCenCos(movDet.getCenCos2()));
                }
            }
        }

        /**
         * Fetches the responsible party's record by `mCab.getCodRes()` and copies `NOMANE` from
         * the first `tabdoc` row into `mCab`. A failed send, bad JSON or an empty array leaves the
         * name unchanged.
         */
        private void setNomAneCab() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();

            JSONObject jAnexo = new JSONObject();
            try {
                jAnexo.put("CodAne", mCab.getCodRes());
                boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
                if (!isSent) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(sh.getRpta());

                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                if (tabDocs.length() > 0) {
                    JSONObject c = tabDocs.getJSONObject(0);
                    mCab.setNomRes(BOUtil.getJsonKey2String(c, "NOMANE"));
                }
            } catch (JSONException ignored) {

            }
        }

        /**
         * Reads the document named in `BOUtil.json_temporal` through `DocumentService`, then
         * completes it: responsible party name, sorted lines, cost centre names, cleared
         * `NumCon02`, and the local's display name.
         */
        private void leerDocumento() {
            mCab = new MovCab();
            mCab.setCodDoc(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));
            mCab.setNumDoc(BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")));

            DocumentService docSrv = new DocumentService(mContext);
            // Setting `NUMITE_SEL` only when `NumIte` is non-blank leaves the service's own value
            // in place when no item was chosen.
            docSrv.blqConsultas = true;

            String numIte = BOUtil.null2blank(BOUtil.json_temporal.get("NumIte"));
            if (!numIte.isEmpty()) {
                docSrv.NUMITE_SEL = numIte;
            }

            EdicionDocProps props = new EdicionDocProps();
            // Recipe blocking starts on. A true `Ver_Rec` turns it off, and any error while
            // reading that flag keeps it on.
            props.setBloquearReceta(true);

            try {

                if (BOUtil.null2Boolean(BOUtil.json_temporal.get("Ver_Rec"))) {
                    props.setBloquearReceta(false);
                } else {
                    props.setBloquearReceta(true);
                }
            } catch (Exception ignored) {
            }

            // The service returns the filled header and fills `data_movdet` and `live_click` in
            // place.
            mCab = docSrv.leerDocumento(mCab, data_movdet, live_click, props);
            setNomAneCab();

            //ordenar los items ascendentemente
            Collections.sort(data_movdet, (t0, t1) -> {
                int v1 = t0.getNumIte();
                int v2 = t1.getNumIte();

                return (v1 == v2) ? 0 : ((v1 > v2) ? 1 : -1);
            });
            repararCenCos2();

            //si NumCon02 es cero se borra junto con su nombre
            if (BOUtil.null2blank(mCab.getNumCon02()).length() > 0 && BOUtil.null2blank(mCab.getNumCon02()).equalsIgnoreCase("0")) {
                mCab.setNumCon02("");
                mCab.setNomCon02("");
            }
            // Published so `PaquetesFragment` reads the same header, and so `doInBackground` can
            // attach the line list to it.
            PaquetesFragment.movCab = mCab;

            //obtener el nombre del local si existe
            if (mCab != null) {
                if (BOUtil.null2blank(mCab.getxCodLoc()).length() > 0) {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh = new HttpClient(mContext,
                            Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    JSONObject jsonApp = null;
                    String url = Sesion.getInstance(mContext).getMaetab();
                    String jsonStr = sh.fetchMaetab(url, "LOCAL", "A");

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            jsonApp = new JSONObject(jsonStr);
                            JSONObject jsMaestro = jsonApp.getJSONObject("maestro");
                            JSONArray JsDetalle = null;
                            if (jsMaestro != null)
                                JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                            if (JsDetalle != null && JsDetalle.length() > 0) {
                                for (int i = 0; i < JsDetalle.length(); i++) {
                                    JSONObject c = JsDetalle.getJSONObject(i);
                                    Maetabdet maetab = new Maetabdet();
                                    maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                    maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                                    maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                    maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                    maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                                    maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                    maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                    maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                                    maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                    maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                                    maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "NumEntDe"));

                                    if (maetab.getCodIte().equalsIgnoreCase(mCab.getxCodLoc())) {
                                        nombreLocal = mCab.getxCodLoc() + " - " + maetab.getDesIte();
                                        codigoLocal = mCab.getxCodLoc();
                                    }
                                }
                            }

                        } catch (final JSONException e) {
                        }

                    }

                }
            }

        }

        /**
         * Fetches the packages of one document line. A non-empty `tabdoc` reply flags the matching
         * item in `lstItems`. Each row is then trimmed, given the item's cost centre, optionally
         * pre-selected, and appended to the shared screen list. Errors in the reply are swallowed,
         * leaving the list without that line's packages.
         */
        private void agregarPaquetes(String numIte) {
            String sUrlDocRelPaq = Sesion.getInstance(mContext).getServerDocumentosRest() + "/ObtenerMovPaq";

            JSONObject J = new JSONObject();
            try {
                J.put("CodDoc", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));
                J.put("NumDoc", BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")));
                // The request names the source document from `json_temporal` and the one line
                // being queried.
                J.put("NumIte", numIte);

            } catch (JSONException e) {
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                    "0");
            sh.postPaquetesPriori(sUrlDocRelPaq, J.toString());

            jsonStr = sh.getRpta();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {

                    JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                    if (json_array.length() > 0) {
                        for (MovDet lstItem : lstItems) {
                            // The line number is trimmed before comparing with the item's
                            // formatted number, so stray padding does not block the match.
                            if (lstItem.getFormatNumIte().equalsIgnoreCase(numIte.trim())) {
                                lstItem.setTienePaqueteTransferencia(true);
                            }
                        }
                    }

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject tmp = json_array.getJSONObject(i);

                        // Each key is trimmed in its own try, because `getString` throws on a
                        // missing key. A row without `CodDocGen` still has its other fields
                        // trimmed.
                        try {
                            if (BOUtil.null2blank(tmp.getString("CodDoc")).length() > 0) {
                                tmp.put("CodDoc", tmp.getString("CodDoc").trim());
                            }
                        } catch (Exception ignored) {
                        }

                        try {
                            if (BOUtil.null2blank(tmp.getString("NumDoc")).length() > 0) {
                                tmp.put("NumDoc", tmp.getString("NumDoc").trim());
                            }
                        } catch (Exception ignored) {
                        }

                        try {
                            if (BOUtil.null2blank(tmp.getString("NumIte")).length() > 0) {
                                tmp.put("NumIte", tmp.getString("NumIte").trim());
                            }
                        } catch (Exception ignored) {
                        }

                        try {
                            if (BOUtil.null2blank(tmp.getString("CodDocGen")).length() > 0) {
                                tmp.put("CodDocGen", tmp.getString("CodDocGen").trim());
                            }
                        } catch (Exception ignored) {
                        }

                        try {
                            if (BOUtil.null2blank(tmp.getString("NumDocGen")).length() > 0) {
                                tmp.put("NumDocGen", tmp.getString("NumDocGen").trim());
                            }
                        } catch (Exception ignored) {
                        }

                        // The row inherits the cost centre of its item as `CenCos2Dig`, and the
                        // item gets help text "CenCos2: code - name".
                        try {
                            for (MovDet lstItem : lstItems) {
                                if (lstItem.getFormatNumIte().equalsIgnoreCase(tmp.getString("NumIte").trim())) {
                                    lstItem.setTextoAyudaCenCos2("CenCos2: " + lstItem.getCenCos2() + " - " + lstItem.getNombreCenCos2());
                                    tmp.put("CenCos2Dig", lstItem.getCenCos2());
                                }
                            }
                        } catch (Exception ignored) {
                        }

                        // When `AutoSelPaq` is "S", each row belonging to a chosen item starts as
                        // SELECCIONADO=SI. `onClickBtnEnviar` then sends it without the user
                        // ticking it.
                        if (BOUtil.null2blank(BOUtil.json_temporal.get("AutoSelPaq")).equalsIgnoreCase("S")) {
                            try {
                                for (MovDet lstItem : lstItems) {
                                    if (lstItem.getFormatNumIte().equalsIgnoreCase(tmp.getString("NumIte").trim())) {
                                        tmp.put("SELECCIONADO", "SI");
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        // Rows are appended even when no chosen item matches their `NumIte`.
                        // `onClickBtnEnviar` ignores such rows because it matches by item.
                        SeleccionTransferenciaPaqFragment.paquetesStringPantalla.add(tmp);
                    }

                } catch (final JSONException e) {
                } catch (NullPointerException npe) {

                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {dialog.dismiss();}
            // The selection tab is created only now, after `lstItems` and the package list are
            // filled.
            setupViewPager(viewPager);
        }
    }
    //endregion


    private class WSimprimirComoDocTask extends AsyncTask<Void, Void, Void> {

        private String rpta = "";
        private String pdfStr;
        private String sCelAne = "";
        /**
         * Set by the PDF request. `onPostExecute` shows the PDF only when this is true.
         */
        private Boolean isPDF = false;
        private Context context;
        private ProgressDialog dialog;
        /**
         * The same document pairs shown in the result dialog. One of them is chosen for printing.
         */
        private List<DocumentoDesGlose> lstDocumentos;

        WSimprimirComoDocTask(Context c, List<DocumentoDesGlose> lstDocumentos) {
            this.context = c;
            this.lstDocumentos = lstDocumentos;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        /**
         * Chooses the generated document whose exit or entry code equals `mTabImpPaqDocGen`'s
         * `DesAux1`. If several pairs match, the last one wins. If none match, `CodDoc` and
         * `NumDoc` go out blank. `Param1` and `Param2` become the `SaveBD` and `GetTxt` flags, and
         * `DesAux2` is sent as `Comando`.
         */
        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            String coddoc = "";
            String numdoc = "";
            try {
                for (DocumentoDesGlose documento : lstDocumentos) {
                    // The exit code is tested first, so a pair whose exit and entry codes both
                    // match prints its exit document.
                    if (documento.getCodDocSal().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())) {
                        coddoc = documento.getCodDocSal();
                        numdoc = documento.getNumDocSal();
                    } else if (documento.getCodDocIng().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())) {
                        coddoc = documento.getCodDocIng();
                        numdoc = documento.getNumDocIng();
                    }
                }

                pdf.put("CodDoc", coddoc);
                pdf.put("NumDoc", numdoc);
                pdf.put("SaveBD", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam1()));
                pdf.put("GetTxt", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam2()));
                pdf.put("Comando", MantraListActivity.mTabImpPaqDocGen.getDesAux2());

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";

                // Credentials come from the activity's `usuario` field inherited from
                // `BaseActivity`, not from `UsuarioDAO` as in the other tasks.
                HttpClient cltPDF = new HttpClient(context,
                        Servidor.getInstance(GenerarTransferencia.this.usuario.getCodSrvRel()), GenerarTransferencia.this.usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);

                // The response body is kept as `pdfStr` and handed unchanged to `mostrarPDF` when
                // the request reports success.
                pdfStr = cltPDF.getRpta();
                System.out.println("###### generarpdf ############");
                System.out.println(REST_url_DOC);
                System.out.println(coddoc);
                System.out.println(numdoc);
                System.out.println(MantraListActivity.mTabImpPaqDocGen.getParam1());
                System.out.println(MantraListActivity.mTabImpPaqDocGen.getParam2());
                System.out.println(pdfStr);
                System.out.println("###### generarpdf ############");
                sCelAne = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success, the response text goes to `mostrarPDF`. Otherwise an error alert is
            // shown.
            if (isPDF) {
                try {
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }
        }
    }

}
