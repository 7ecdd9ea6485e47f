/*
 * Lets the user set where each package row in the shared MantraListActivity.paquetes list should
 * be transferred, then posts that transfer and offers the documents it produced. Picking a
 * destination sub-warehouse writes CodSubAlm_destino into every row and starts PaquetesDestino,
 * which fetches candidate free packages per row and fills lstPaquetesLibres, IdPaq_destino and
 * IdUbi_destino. Per row, the user can then pick a location through ManUbi (requires the warehouse
 * first) or a destination package through a modal list. Saving sends the flagged rows through
 * PostMantra, and a successful reply opens a dialog with buttons that open each generated document
 * and, optionally, a button that requests a PDF.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ModalPaqueteLibreAdapter;
import com.dravoza.sidigeerp.adapter.PaquetesLibreAdapter;
import com.dravoza.sidigeerp.bean.DocumentoDesGlose;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AlmacenesService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that works directly on the static collections and settings held by MantraListActivity, so
 * edits and removals made here are visible to that class after this activity finishes with result
 * code 13000.
 */
public class MantraDestinoPaqLibActivity extends BaseActivity {
    private String DESOPC = "";
    private String CODOPC = "";
    /**
     * Read from the launching intent's extras; param1 is upper-cased on arrival.
     */
    private String param1;
    private String param2;
    /**
     * Transfer endpoint, built once in onCreate and posted to by PostMantra.
     */
    private String MANTRAURL = "";
    /**
     * The free-package modal currently open; its save handler cancels it after storing a
     * selection.
     */
    private AlertDialog _MaeTab_alertDialog;
    /**
     * Adapter of the free-package modal, replaced each time the modal opens; the modal's search
     * watcher and tap callback read this field.
     */
    private ModalPaqueteLibreAdapter adapterRowItem;
    /**
     * Dialog listing the generated documents, built by imprimirComoDoc.
     */
    private AlertDialog alertAcciones;
    private AlertDialog.Builder dialogImpComo;
    private EditText edtAlmacen;
    private Button guardarDB;
    /**
     * Row index remembered between seleccionarUbicacion and onActivityResult; -1 means no location
     * pick is pending.
     */
    private int indiceTemp = -1;
    /**
     * Adapter of the main package list, refreshed by the remove callback, the modal,
     * onActivityResult and PaquetesDestino.
     */
    private ArrayAdapter lvAdapter;
    /**
     * Handles any returned intent regardless of requestCode or resultCode: the returned codSubAlm
     * goes into the warehouse field and, when a location pick is pending, the returned idUbi
     * becomes IdUbi_destino of the rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means the picker closed without a result, so nothing is written, though
        // the pending index is still cleared below.
        if(data != null) {
            edtAlmacen.setText(BOUtil.null2blank(data.getStringExtra("codSubAlm")));

            // The location is written into every row, not only the row at indiceTemp; for example,
            // choosing location 15 after tapping row 2 sets IdUbi_destino to "15" on rows 0
            // through n-1.
            if(indiceTemp >-1) {
                for (int ic = 0; ic < MantraListActivity.paquetes.size(); ic++) {
                    MantraListActivity.paquetes.get(ic).put("IdUbi_destino", BOUtil.null2blank(data.getStringExtra("idUbi")));
                }
                lvAdapter.notifyDataSetChanged();
            }
        }
        // Cleared in all cases so a later result with no pending pick does not touch the rows.
        indiceTemp = -1;
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantra_destino_paq_lib);
        showButtonBar();

        // Extras are optional; without them DESOPC stays empty and param1 and param2 stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            DESOPC =extras.getString("DESOPC");
        }


        // The documents REST base from the session plus "/transferenciapaquete" gives the URL that
        // PostMantra posts the transfer to.
        MANTRAURL = Sesion.getInstance(MantraDestinoPaqLibActivity.this).getServerDocumentosRest() +  "/transferenciapaquete";
        // Kept as a string because it is sent as the "Opcion" value of the transfer JSON.
        CODOPC = String.valueOf(Sesion.getInstance(MantraDestinoPaqLibActivity.this).getCodOpc());

        Button BtnCodSUbAlm = (Button)findViewById(R.id.BtnCodSUbAlm);
        edtAlmacen = (EditText) findViewById(R.id.edtAlmacen);
        EditText txt_search = (EditText) findViewById(R.id.txt_search);
        // Typing in the search box filters the main list through its adapter's filter; the null
        // check covers text changes before lvAdapter is set.
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(lvAdapter != null){
                    lvAdapter.getFilter().filter(s);
                }
            }
        });


        ListView mantraList = findViewById(R.id.lstPaquetes);
        // The adapter shows the shared row list and gets three callbacks: remove a package, open
        // the free-package modal for a row, and pick a location for a row.
        lvAdapter = new PaquetesLibreAdapter(MantraDestinoPaqLibActivity.this, MantraListActivity.paquetes, objQuitar->{

            Paquetes paq = (Paquetes)objQuitar;
            // Removes only the first row whose IdPaq matches the tapped package, ignoring case, so
            // duplicated IdPaq values lose one row per tap.
            for(int ic=0; ic<MantraListActivity.paquetes.size();ic++){
                String IdPaq = BOUtil.null2blank(MantraListActivity.paquetes.get(ic).get("IdPaq").toString());
                if(paq.getIdPaq().equalsIgnoreCase(IdPaq)) {
                    // Removing from MantraListActivity.paquetes also removes the row from the list
                    // the calling screen holds.
                    MantraListActivity.paquetes.remove(ic);
                    break;
                }
            }
            lvAdapter.notifyDataSetChanged();
        }, this::mostrarPaquetesLibres , this::seleccionarUbicacion);
        mantraList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();

        Button cancelar = (Button) findViewById(R.id.cancelar);
        guardarDB = (Button) findViewById(R.id.guardar);



        // Cancelling returns result 13000 with ESTADO "OK", the same result the document dialog's
        // "Cerrar" button returns.
        cancelar.setOnClickListener(view -> {
                String message = "OK";
                Intent intent = new Intent();
                intent.putExtra("ESTADO", message);
                setResult(13000, intent) ;
                finish();
        });


        guardarDB.setOnClickListener(view -> {
            guardarDestino();
        });

        View alm_enabled =  findViewById(R.id.alm_enabled);
        View alm_disabled =  findViewById(R.id.alm_disabled);


        // When BLO_ALM_TRA is set the picker button gets no listener and the enabled view is
        // swapped for the disabled one, so the destination warehouse cannot be chosen here.
        if(!MantraListActivity.BLO_ALM_TRA){
            BtnCodSUbAlm.setOnClickListener(view-> {
                // The chosen sub-warehouse is written into every row before PaquetesDestino runs,
                // because that task reads CodSubAlm_destino to decide which rows to query.
                AlmacenesService.mostrarAlmacenes(this, obj->{
                    SubAlm subAlm = (SubAlm)obj;
                    edtAlmacen.setText(subAlm.getCodSubAlm());
                    for(int ic=0; ic<MantraListActivity.paquetes.size();ic++){
                        MantraListActivity.paquetes.get(ic).put("CodSubAlm_destino", BOUtil.null2blank(subAlm.getCodSubAlm()));
                    }

                    // Each pick starts a new fetch, which overwrites lstPaquetesLibres and the
                    // default destination package and location of every matched row.
                    new MantraDestinoPaqLibActivity.PaquetesDestino(this).execute();
                });

            });
        }
        else{
            alm_enabled.setVisibility(View.GONE);
            alm_disabled.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requires a non-blank warehouse field, then asks for confirmation; only "Si" builds and sends
     * the request.
     */
    private void guardarDestino(){
        if(BOUtil.null2blank(edtAlmacen).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha seleccionado un almacén");
        }
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirmar");
            alert.setMessage("¿Desea generar la transferencia ? ");
            alert.setPositiveButton("Si", (dialog, which) -> enviarMantraPost());
            alert.setNegativeButton("No", (dialog, which) -> dialog.cancel());
            alert.show();
        }
    }
    /**
     * Builds the transfer JSON from the config (Maetab), the option code and TipoTransferencia
     * "1", with one lstPaquete entry for each row whose FlkPaqLib flag is true, then posts it
     * asynchronously.
     */
    private void enviarMantraPost(){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("Maetab", MantraListActivity.maeTabCfg);
            jsonObject.put("Opcion", CODOPC);
            jsonObject.put("TipoTransferencia", "1");
            for (Map<String, Object> map: MantraListActivity.paquetes){
                JSONObject jsonPaq = new JSONObject();

                String sFlkPaqLib = "";
                // A row without FlkPaqLib makes toString throw; the exception is swallowed and the
                // empty string is passed to BOUtil.string2Boolean instead.
                try {
                    sFlkPaqLib = map.get("FlkPaqLib").toString();
                }
                catch (Exception ignored){

                }

                if(!BOUtil.string2Boolean(sFlkPaqLib)) continue;

                String saldoDig;
                // The quantity sent is the typed amount when present, else the full balance; for
                // example Saldo 10 with CantidadDigitada 4 sends "4", and Saldo 10 alone sends
                // "10".
                if(map.get("CantidadDigitada") == null){
                    saldoDig = map.get("Saldo").toString();
                }
                else{
                    saldoDig = map.get("CantidadDigitada").toString();
                }

                // Origin fields come from the row as loaded, while the *Dig fields carry the
                // destinations set by the warehouse picker, PaquetesDestino, the location picker
                // or the free-package modal.
                jsonPaq.put("CodSubAlm", map.get("CodSubAlm"));
                jsonPaq.put("CodArt", map.get("CodArt"));
                jsonPaq.put("IdPaq", map.get("IdPaq"));
                jsonPaq.put("SaldoDig", saldoDig);
                jsonPaq.put("IdUbiDig", map.get("IdUbi_destino"));
                jsonPaq.put("CodSubAlmDig", map.get("CodSubAlm_destino"));
                jsonPaq.put("IdPaqDig", map.get("IdPaq_destino"));

                jsonArray.put(jsonPaq);
            }

            jsonObject.put("lstPaquete", jsonArray);

            System.out.println("#################################");
            System.out.println("#################################");
            System.out.println("#################################");
            System.out.println(jsonObject.toString());
            System.out.println("#################################");
            System.out.println("#################################");
            System.out.println("#################################");
            System.out.println("#################################");

            // Only reached when the whole payload built without a JSONException; otherwise the
            // error message is shown and nothing is sent.
            new PostMantra(this, jsonObject.toString()).execute();
        }
        catch (JSONException jexecption){
            BOUtil.alertView(this, "Error", jexecption.getMessage());
            jexecption.printStackTrace();
        }
    }



    /**
     * Posts the transfer JSON off the UI thread, keeps the raw reply and the documents it lists,
     * and on the UI thread either shows the document dialog or an error alert.
     */
    private class PostMantra extends AsyncTask<Void, Void, Void> {
        Context context;
        String json;
        /**
         * Result of HttpClient.enviarMantra; it alone decides between the document dialog and the
         * error alert.
         */
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";
        private List<DocumentoDesGlose> lstDocumentos = new ArrayList<>();


        PostMantra(Context context, String jsonEnviar) {
            this.context = context;
            json = jsonEnviar;
            dialog = new ProgressDialog(this.context);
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
            // The server is chosen from the session user's CodSrvRel.
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
            isSent = cliente.enviarMantra(MANTRAURL, json);
            rpta = cliente.getRpta();
            System.out.println("URL:::" + MANTRAURL);
            System.out.println("URL:::" + MANTRAURL);
            System.out.println("URL:::" + MANTRAURL);
            System.out.println("URL:::" + MANTRAURL);
            System.out.println("URL:::" + MANTRAURL);
            System.out.println("URL:::" + MANTRAURL);




            // The reply is parsed whether or not the send succeeded; on a JSONException, entries
            // added before the failure stay in lstDocumentos and the rest are dropped.
            try {
                JSONObject jsonObj = new JSONObject(rpta);
                JSONArray tabDocs = jsonObj.getJSONArray("Documentos");

                // Each entry of "Documentos" becomes one DocumentoDesGlose holding an exit and an
                // entry document code and number; two entries give two rows of buttons later.
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    DocumentoDesGlose documentoDesGlose =new DocumentoDesGlose();
                    documentoDesGlose.setCodDocSal(BOUtil.getJsonKey2String(c, "CodDocSal"));
                    documentoDesGlose.setNumDocSal(BOUtil.getJsonKey2String(c, "NumDocSal"));
                    documentoDesGlose.setCodDocIng(BOUtil.getJsonKey2String(c, "CodDocIng"));
                    documentoDesGlose.setNumDocIng(BOUtil.getJsonKey2String(c, "NumDocIng"));
                    lstDocumentos.add(documentoDesGlose);
                }
            }
            catch (JSONException e) {
                System.out.println("Error "+ e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                JSONObject obj = BOUtil.stringToJson(rpta);
                // On success the reply's "Mensaje" and the parsed documents go to imprimirComoDoc;
                // a missing "Mensaje" falls to the outer catch.
                if (isSent) {
                    imprimirComoDoc(obj.getString("Mensaje"), lstDocumentos);
                }
                else {
                    // On failure the reply's Estado and Mensaje are shown; a missing key shows the
                    // exception text, and a NullPointerException shows the raw reply.
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    }
                    catch (JSONException e2) {
                        alertView("Error..", e2.getMessage());
                    }
                    catch (NullPointerException en){
                        alertView("Error.", rpta);
                    }
                }
            }
            catch (JSONException e1) {
                alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e1.printStackTrace();
            }
        }
        /**
         * Plain informational dialog on the activity; its "Ok" button only closes it.
         */
        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraDestinoPaqLibActivity.this);
            dialog.setTitle(titulo)
                    .setMessage(message)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i) {
                                }
                            })
                    .show();
        }
    }
    /**
     * Builds the result dialog in code: a scroll view around a vertical layout holding the title
     * template, an optional header row, one row of buttons per document and an optional PDF
     * button.
     */
    private void imprimirComoDoc(String msg,  List<DocumentoDesGlose> lstDocumentos) {
        dialogImpComo = new AlertDialog.Builder(this);
        // The message argument is not placed in the dialog; the title is cleared and the inflated
        // title template is added instead.
        dialogImpComo.setTitle(null);
        dialogImpComo.setCancelable(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));

        LinearLayout templateTitulo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_titulo, null, false);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(60, 10, 60, 10);
        linearLayout.addView(templateTitulo);

        TextView valueTV0 = new TextView(this);
        valueTV0.setText("Doc. Salida");
        valueTV0.setTextColor(getResources().getColor(R.color.colorPrimary));
        valueTV0.setTypeface(null, Typeface.BOLD);
        valueTV0.setPadding(25, 10, 25, 10);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params0.setMargins(0, 30, 0, 0);
        valueTV0.setLayoutParams(params0);


        TextView valueTV1 = new TextView(this);
        valueTV1.setText("Doc. Ingreso");
        valueTV1.setTextColor(getResources().getColor(R.color.colorPrimary));
        valueTV1.setTypeface(null, Typeface.BOLD);
        valueTV1.setPadding(25, 10, 25, 10);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(60, 30, 0, 0);
        valueTV1.setLayoutParams(params1);

        LinearLayout linearLayoutTitulos = new LinearLayout(this);
        linearLayoutTitulos.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTitulos.setGravity(Gravity.CENTER);
        linearLayoutTitulos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Header labels are added only when mTabMosTitDocGen exists, its DesAux is "S" and it is
        // active; DesAux1 and DesAux2 replace the default label texts when they are not blank.
        boolean mostrarTitulos = false;
        if(MantraListActivity.mTabMosTitDocGen != null){
            if(MantraListActivity.mTabMosTitDocGen.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(MantraListActivity.mTabMosTitDocGen.getActivo())){
                mostrarTitulos = true;
            }

            if(!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux1()).isEmpty()){
                valueTV0.setText(MantraListActivity.mTabMosTitDocGen.getDesAux1());
            }

            if(!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux2()).isEmpty()){
                valueTV1.setText(MantraListActivity.mTabMosTitDocGen.getDesAux2());
            }
        }

        if(mostrarTitulos){
            linearLayoutTitulos.addView(valueTV0);
            linearLayoutTitulos.addView(valueTV1);
        }



        linearLayout.addView(linearLayoutTitulos);

        // Running view id for the document buttons, starting at 1; two documents that each have
        // exit and entry codes give buttons 1, 2, 3 and 4.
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

                // A button is added only for a non-blank code, and the entry button gets the same
                // left margin of 60 as the "Doc. Ingreso" label so the columns line up.
                if (BOUtil.null2blank(lstDocumento.getCodDocSal()).length() > 0) {
                    contador = addButtonsImp(contador, cab0, linearLayout00, 0);
                }

                if (BOUtil.null2blank(lstDocumento.getCodDocIng()).length() > 0) {
                    contador = addButtonsImp(contador, cab1, linearLayout00, 60);
                }
                linearLayout.addView(linearLayout00);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The PDF button appears only when mTabImpPaqDocGen exists, its DesAux is "S" and it is
        // active, since WSimprimirComoDocTask reads that same configuration.
        if (MantraListActivity.mTabImpPaqDocGen != null && MantraListActivity.mTabImpPaqDocGen.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getActivo())) {
            LinearLayout templateBoton = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_doc_gen, null, false);
            Button btn = templateBoton.findViewById(R.id.btn_imp_etiqueta);
            btn.setOnClickListener(v->{
                new WSimprimirComoDocTask(this, lstDocumentos).execute();
            });

            linearLayout.addView(templateBoton);
        }

        scrollView.addView(linearLayout);

        dialogImpComo.setView(scrollView);
        // Only "Cerrar" finishes the activity with result 13000; because the dialog is cancelable,
        // back or an outside tap just closes it and leaves the activity open.
        dialogImpComo.setNegativeButton("Cerrar", (dialog, id) -> {
            String message = "OK";
            Intent intent = new Intent();
            intent.putExtra("ESTADO", message);
            setResult(13000, intent);
            finish();
        });

        alertAcciones = dialogImpComo.create();
        alertAcciones.show();
        int anchoPantalla = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int altoPantalla = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
    }
    /**
     * Adds one full-width button labelled "CodDoc NumDoc" whose click opens that document, and
     * returns buttonIndex plus one so the caller's next button gets a fresh id.
     */
    private int addButtonsImp(int buttonIndex, MovCab movCab, LinearLayout linearLayout, int marginLeft) {
        Button boton = new Button(this);
        boton.setId(buttonIndex);
        boton.setText(movCab.getCodDoc() + " " + movCab.getNumDoc());
        boton.setTextColor(Color.WHITE);
        boton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        boton.setPadding(25, 0, 25, 0);
        boton.setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 30, 0, 0);
        boton.setLayoutParams(params);

        boton.setOnClickListener(v -> {
            runEditDoc(movCab.getCodDoc(),movCab.getNumDoc());
        });
        linearLayout.addView(boton);
        buttonIndex++;
        return buttonIndex;
    }
    /**
     * Opens PedidosActivityDir in EDIT mode for one document, passing the code and number joined
     * by a semicolon in VALUE (code A and number 7 give "A;7") and the session user's CodRes as
     * CODANE_TASK.
     */
    private void runEditDoc(String sCodDoc, String sNumDoc) {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
        String codAnx = siMaeUsu.getCodRes();
        Intent iTransApkDir = new Intent(MantraDestinoPaqLibActivity.this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "");
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra("MODE", "EDIT");
        iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc);
        iTransApkDir.putExtra("PARAM", "");
        startActivity(iTransApkDir);
    }
    /**
     * Asks the server for a PDF of the generated document selected by mTabImpPaqDocGen and hands
     * the reply to mostrarPDF.
     */
    private class WSimprimirComoDocTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private List<DocumentoDesGlose> lstDocumentos;
        private ProgressDialog dialog;
        private String pdfStr;
        private String rpta = "";
        private Boolean isPDF = false;
        /**
         * Passed to mostrarPDF; generarPDF sets it to the empty string.
         */
        private String sCelAne = "";

        WSimprimirComoDocTask(Context context, List<DocumentoDesGlose> lstDocumentos) {
            this.context = context;
            this.lstDocumentos = lstDocumentos;
            dialog = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        /**
         * Picks the document whose exit or entry code equals the config's DesAux1, ignoring case,
         * and posts its code and number with SaveBD (Param1), GetTxt (Param2) and Comando
         * (DesAux2).
         */
        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            String coddoc = "";
            String numdoc = "";

            try {
                // The loop does not stop at a match, so the last matching document wins; with
                // documents (S1, I1) and (S2, I2) and DesAux1 "I1", the number of I1 is sent, and
                // with no match both values stay empty.
                for (DocumentoDesGlose documento : lstDocumentos) {
                    if (documento.getCodDocSal().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())) {
                        coddoc = documento.getCodDocSal();
                        numdoc = documento.getNumDocSal();
                    }
                    else if (documento.getCodDocIng().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())) {
                        coddoc = documento.getCodDocIng();
                        numdoc = documento.getNumDocIng();
                    }
                }
                pdf.put("CodDoc", coddoc);
                pdf.put("NumDoc", numdoc);
                pdf.put("SaveBD", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam1()));
                pdf.put("GetTxt", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam2()));
                pdf.put("Comando", MantraListActivity.mTabImpPaqDocGen.getDesAux2());

                // The client is built from the user credentials, with the password passed through
                // Tools.Desencript before use.
                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");


                // isPDF drives onPostExecute, and pdfStr holds the raw reply for mostrarPDF.
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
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
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Only a successful generation reaches mostrarPDF; otherwise an error dialog is shown.
            if (isPDF) {
                try {
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }
        }
    }
    
    /**
     * Requires the row's CodSubAlm_destino, so a warehouse must be picked first; it then remembers
     * the row in indiceTemp and opens ManUbi in callback mode for that warehouse, and the result
     * arrives in onActivityResult.
     */
    public void seleccionarUbicacion(int indice){
        if(MantraListActivity.paquetes.get(indice).get("CodSubAlm_destino") == null){
            BOUtil.alertView(this, "Validar", "No ha seleccionado un almacén destino");
            return;
        }

        indiceTemp = indice;
        Intent iManUbi = new Intent(MantraDestinoPaqLibActivity.this, ManUbi.class);
        iManUbi.putExtra("CALLBACK", "S");
        iManUbi.putExtra("SELECCIONABLE", "");
        iManUbi.putExtra("CODDOC", "");
        iManUbi.putExtra("NUMDOC", "");
        iManUbi.putExtra("NUMITE", "");
        iManUbi.putExtra("CODSUBALM", BOUtil.null2blank(MantraListActivity.paquetes.get(indice).get("CodSubAlm_destino").toString()));
        MantraDestinoPaqLibActivity.this.startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);

    }
    
    /**
     * Shows the row's candidate packages in a full-screen modal where the user ticks packages and
     * saves exactly one as the row's IdPaq_destino; rows not yet filled by PaquetesDestino have no
     * list and open nothing.
     */
    public void  mostrarPaquetesLibres(int indice){
        if(MantraListActivity.paquetes.get(indice).get("lstPaquetesLibres") == null){
            return;
        }

        List<Paquetes> lstData=(List<Paquetes>)MantraListActivity.paquetes.get(indice).get("lstPaquetesLibres");
        // Every selection flag is cleared first, so each opening starts with nothing ticked even
        // after an earlier save.
        for(int i=0; i <lstData.size();i++){
            Paquetes p = lstData.get(i);
            p.setSel(false);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MantraDestinoPaqLibActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) ->{
            dialog.cancel();
        });
        _MaeTab_alertDialog = builder.create();
        LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_listado_paquetes_libres , frameView);
        Button btn_save = dialoglayout.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view2 -> {


            int contador =0;
            Paquetes sel = null;
            // Counts ticked packages and keeps the last one; for example two ticks give contador 2
            // and the warning instead of a save.
            for(int i=0; i<lstData.size();i++) {
                Paquetes s = lstData.get(i);
                if(s.isSel()){
                    sel=lstData.get(i);
                    contador++;
                }
            }

            // Anything other than exactly one selection is rejected. The save branch then reads sel directly.
            if(contador != 1){
                BOUtil.alertView(MantraDestinoPaqLibActivity.this, "Validar", "Solo se permite seleccion 01 Paquete");
            }
            else{
                // Only the tapped row gets the chosen package, unlike the location pick, which
                // writes every row.
                MantraListActivity.paquetes.get(indice).put("IdPaq_destino", sel.getIdPaq());
                lvAdapter.notifyDataSetChanged();
                _MaeTab_alertDialog.cancel();
            }
        });


        EditText txt_search = dialoglayout.findViewById(R.id.txt_search);
        // The search box filters the modal list through adapterRowItem, which is assigned further
        // down when the list is built.
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapterRowItem != null){
                    adapterRowItem.getFilter().filter(s);
                }
            }
        });



        TextView view = dialoglayout.findViewById(R.id.titulo);
        TextView view1 = dialoglayout.findViewById(R.id.lbl_search);
        ListView list_MaeTab = dialoglayout.findViewById(R.id.listData);

        // Sizes the window to the full width and 98% of the screen height (2000 px gives 1960),
        // applied after show() is called.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        _MaeTab_alertDialog.show();
        _MaeTab_alertDialog.getWindow().setLayout(width, height);


        // Assigned inline so the search watcher and the tap callback use this adapter; a tap flips
        // the sel flag of the first package whose IdPaq matches, ignoring case.
        list_MaeTab.setAdapter(adapterRowItem = new ModalPaqueteLibreAdapter(MantraDestinoPaqLibActivity.this, lstData, obj->{
                    if(obj != null){
                        Paquetes s0 = (Paquetes) obj;
                        for(int i=0; i<lstData.size();i++) {
                            Paquetes s = lstData.get(i);
                            if(s.getIdPaq().equalsIgnoreCase(s0.getIdPaq())){
                                lstData.get(i).setSel(!lstData.get(i).isSel());
                                break;
                            }
                        }
                        adapterRowItem.notifyDataSetChanged();
                    }
        }));
    }


    /**
     * For each row, fetches the free packages at the chosen destination warehouse on a background
     * thread, then refreshes the main list once all rows are done.
     */
    private class PaquetesDestino extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;

        PaquetesDestino(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Rows missing IdPaq, CodSubAlm_destino or CodArt are skipped; the others are fetched
            // one after another, one request per row.
            for(Map<String,Object> map : MantraListActivity.paquetes) {
                String  idPaq = null;
                String codSubAlm  = null;
                String codArt  = null;

                if(map.get("IdPaq")!= null)
                    idPaq =  map.get("IdPaq").toString();

                if(map.get("CodSubAlm_destino")!= null)
                    codSubAlm =  map.get("CodSubAlm_destino").toString();


                if(map.get("CodArt")!= null)
                    codArt =  map.get("CodArt").toString();

                if(idPaq!= null && codSubAlm!= null && codArt!= null ) {
                    getPaquetesTransferencia(idPaq, codSubAlm, codArt);
                }

            }
            return null;
        }


        /**
         * Posts a FlkPaqLib filter with the warehouse and article to the article REST base plus
         * "transferencia/paquetesDestino", turns "lstPaquetes" into Paquetes, and stores them on
         * the rows with matching IdPaq.
         */
        public void getPaquetesTransferencia(String idPaq, String codSubAlm, String codArt){
            try{
                System.out.println("***************");
                System.out.println("***************");
                System.out.println("***************");
                System.out.println(codSubAlm);
                System.out.println(codArt);
                System.out.println("***************");
                System.out.println("***************");
                System.out.println("***************");


                String url = Sesion.getInstance(context).getArticuloMntRest() + "transferencia/paquetesDestino";
                JSONObject jsonFiltro = new JSONObject();
                jsonFiltro.put("FlkPaqLib", true);
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient clienteHttp = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                clienteHttp.postMovmientosPaquetes(url, codSubAlm, codArt, jsonFiltro.toString());
                String jsonStr = clienteHttp.getRpta();
                System.out.println("--->>>");
                System.out.println(jsonStr);
                JSONArray dataLstPaquetes = BOUtil.stringToJson(jsonStr).getJSONArray("lstPaquetes");
                List<Paquetes> lstData = new ArrayList<>();
                String idPaqDestino = null;
                String idUbiDestino = null;
                for (int i = 0; i < dataLstPaquetes.length(); i++) {

                    JSONObject c = dataLstPaquetes.getJSONObject(i);

                    Paquetes p = new Paquetes();
                    p.setIdPaq(BOUtil.getJsonKey2String(c,"IdPaq"));
                    p.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(c,"IdUbi")));
                    p.setDesUbi(BOUtil.getJsonKey2String(c,"DesUbi"));
                    p.setCodSubAlm(BOUtil.getJsonKey2String(c,"CodSubAlm"));
                    p.setSaldo(BOUtil.getJsonKey2Double(c,"Saldo"));
                    // The first package returned becomes the default destination package and
                    // location; an empty reply leaves both null and stores an empty candidate
                    // list.
                    if(i==0){
                        idPaqDestino = p.getIdPaq();
                        idUbiDestino = p.getIdUbi().toString();
                    }
                    lstData.add(p);
                }

                // Every row whose IdPaq equals the queried one, case-sensitive, receives the same
                // list and defaults.
                for(Map<String,Object> map : MantraListActivity.paquetes) {
                    if(map.get("IdPaq")!= null && map.get("IdPaq").equals(idPaq)){
                        map.put("lstPaquetesLibres", lstData);
                        map.put("IdPaq_destino", idPaqDestino);
                        map.put("IdUbi_destino", idUbiDestino);
                    }
                }
            }
            catch (JSONException | NullPointerException exx){

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Redraws the main list so the new default destinations show.
            lvAdapter.notifyDataSetChanged();
        }
    }
}
