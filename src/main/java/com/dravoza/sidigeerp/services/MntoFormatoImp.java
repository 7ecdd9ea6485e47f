/*
 * Shows a non-cancelable dialog where the user edits up to five print formats for a document code,
 * each a title paired with a command, and saves them to the CFG_APK table on the server.
 * mostrarFormulario binds the views and starts FetchDataRest. That task downloads the table items,
 * keeps the generic "FormatoImp" item and any "FormatoImp"+codDoc item, fills the fields and only
 * then shows the dialog. Titles are kept in the item's Filtro and commands in its DesAux, each
 * joined with ";". Saving builds a JSON copy of the chosen item holding the edited fields and
 * sends it through PostMaetabDet; a successful save of a newly created per-document item makes it
 * the one later saves update. existeFormatoDoc, maeTabDetDef, maeTabDetPersonalizado and
 * saveMaeTabDet_act are shared by the dialog handlers and both background tasks.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovImp;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MntoFormatoImp {


    private Context context;
    /**
     * Document code; "FormatoImp" plus this value names the per-document item looked up on load
     * and written when a personalized format is created.
     */
    private String codDoc;

    private EditText edt_titulo_formato_imp01;
    private EditText edt_titulo_formato_imp02;
    private EditText edt_titulo_formato_imp03;
    private EditText edt_titulo_formato_imp04;
    private EditText edt_titulo_formato_imp05;
    private EditText edt_formato_imp01;
    private EditText edt_formato_imp02;
    private EditText edt_formato_imp03;
    private EditText edt_formato_imp04;
    private EditText edt_formato_imp05;
    private Button btn_agregar_formato01;
    private Button btn_agregar_formato02;
    private Button btn_agregar_formato03;
    private Button btn_agregar_formato04;
    private Button btn_agregar_formato05;
    private Button btn_quitar_formato01;
    private Button btn_quitar_formato02;
    private Button btn_quitar_formato03;
    private Button btn_quitar_formato04;
    private Button btn_quitar_formato05;
    private TextView title;

    private Button btnNuevoForImp;

    /**
     * Set when the loaded table holds a per-document item, or after a new one is saved; it selects
     * which item guardarFormatos sends and forces the per-document CodIte in getJson.
     */
    private boolean existeFormatoDoc = false;
    /**
     * Generic "FormatoImp" item from the last load; stays null when the table has none.
     */
    private Maetabdet maeTabDetDef = null;
    /**
     * Per-document item; after btnNuevoForImp it refers to the same object as maeTabDetDef, not a
     * copy, so both fields then describe one item.
     */
    private Maetabdet maeTabDetPersonalizado = null;

    /**
     * Sent to the server as ACT; 1 by default, set to 0 by btnNuevoForImp so the next save creates
     * the per-document item, and reset to 1 once that save reports OK.
     */
    private int saveMaeTabDet_act = 1;

    /**
     * Built in mostrarFormulario but shown only by FetchDataRest after a successful load.
     */
    private AlertDialog alertDialog;

    public MntoFormatoImp(Context context, String codDoc) {
        this.context = context;
        this.codDoc = codDoc;
    }

    /**
     * Builds the dialog and wires its buttons without showing it; the load started at the end
     * shows it, so every view field must be bound before that task finishes.
     */
    public void mostrarFormulario() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        FrameLayout frameView= new FrameLayout(context);
        alertDialogBuilder.setView(frameView);
        alertDialogBuilder.setTitle(null);
        alertDialogBuilder.setMessage(null);
        // Not cancelable, so the back key does not close it; in this class only BtnCancelar does.
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating with frameView as root attaches the layout there, so findViewById on the
        // returned view reaches every control below.
        View dialoglayout = inflater.inflate(R.layout.layout_form_mnto_formato_imp, frameView);

        title = (TextView) dialoglayout.findViewById(R.id.title);
        btnNuevoForImp = (Button) dialoglayout.findViewById(R.id.btnNuevoForImp);

        edt_titulo_formato_imp01 = (EditText) dialoglayout.findViewById(R.id.edt_titulo_formato_imp01);
        edt_titulo_formato_imp02 = (EditText) dialoglayout.findViewById(R.id.edt_titulo_formato_imp02);
        edt_titulo_formato_imp03 = (EditText) dialoglayout.findViewById(R.id.edt_titulo_formato_imp03);
        edt_titulo_formato_imp04 = (EditText) dialoglayout.findViewById(R.id.edt_titulo_formato_imp04);
        edt_titulo_formato_imp05 = (EditText) dialoglayout.findViewById(R.id.edt_titulo_formato_imp05);
        edt_formato_imp01 = (EditText) dialoglayout.findViewById(R.id.edt_formato_imp01);
        edt_formato_imp02 = (EditText) dialoglayout.findViewById(R.id.edt_formato_imp02);
        edt_formato_imp03 = (EditText) dialoglayout.findViewById(R.id.edt_formato_imp03);
        edt_formato_imp04 = (EditText) dialoglayout.findViewById(R.id.edt_formato_imp04);
        edt_formato_imp05 = (EditText) dialoglayout.findViewById(R.id.edt_formato_imp05);
        btn_agregar_formato01 = (Button) dialoglayout.findViewById(R.id.btn_agregar_formato01);
        btn_agregar_formato02 = (Button) dialoglayout.findViewById(R.id.btn_agregar_formato02);
        btn_agregar_formato03 = (Button) dialoglayout.findViewById(R.id.btn_agregar_formato03);
        btn_agregar_formato04 = (Button) dialoglayout.findViewById(R.id.btn_agregar_formato04);
        btn_agregar_formato05 = (Button) dialoglayout.findViewById(R.id.btn_agregar_formato05);
        btn_quitar_formato01 = (Button) dialoglayout.findViewById(R.id.btn_quitar_formato01);
        btn_quitar_formato02 = (Button) dialoglayout.findViewById(R.id.btn_quitar_formato02);
        btn_quitar_formato03 = (Button) dialoglayout.findViewById(R.id.btn_quitar_formato03);
        btn_quitar_formato04 = (Button) dialoglayout.findViewById(R.id.btn_quitar_formato04);
        btn_quitar_formato05 = (Button) dialoglayout.findViewById(R.id.btn_quitar_formato05);

        Button BtnCancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);

        // Cancelling closes the dialog without saving; edits exist only in the fields, so they are
        // lost.
        BtnCancelar.setOnClickListener(v -> alertDialog.cancel());

        // Validation errors from getJson arrive as JSONException and are shown in an alert; the
        // dialog stays open either way.
        BtnGuardar.setOnClickListener(v -> {
            try {
                guardarFormatos();
            }catch (JSONException ex) {
                BOUtil.alertView(context, "Error", ex.getMessage());
            }
        });

        // Starts a per-document format from the generic one: the fields show the default values,
        // and the next save goes out with ACT 0 and CodIte "FormatoImp"+codDoc. existeFormatoDoc
        // stays false, so guardarFormatos still sends maeTabDetDef.
        btnNuevoForImp.setOnClickListener(v -> {
            saveMaeTabDet_act = 0;
            String tituloVentana = "FormatoImp" + codDoc;
            btnNuevoForImp.setVisibility(View.GONE);
            title.setText(tituloVentana);
            maeTabDetPersonalizado = maeTabDetDef;
            mostrarFormatos(maeTabDetPersonalizado);
        });

        btn_agregar_formato01.setOnClickListener(v -> seleccionarFormato(edt_titulo_formato_imp01, edt_formato_imp01));
        btn_agregar_formato02.setOnClickListener(v -> seleccionarFormato(edt_titulo_formato_imp02, edt_formato_imp02));
        btn_agregar_formato03.setOnClickListener(v -> seleccionarFormato(edt_titulo_formato_imp03, edt_formato_imp03));
        btn_agregar_formato04.setOnClickListener(v -> seleccionarFormato(edt_titulo_formato_imp04, edt_formato_imp04));
        btn_agregar_formato05.setOnClickListener(v -> seleccionarFormato(edt_titulo_formato_imp05, edt_formato_imp05));

        // Clearing a command leaves its title in place; procesarComandos then skips that slot, and
        // getJson refuses the save unless the title count still matches.
        btn_quitar_formato01.setOnClickListener(v -> edt_formato_imp01.setText(""));
        btn_quitar_formato02.setOnClickListener(v -> edt_formato_imp02.setText(""));
        btn_quitar_formato03.setOnClickListener(v -> edt_formato_imp03.setText(""));
        btn_quitar_formato04.setOnClickListener(v -> edt_formato_imp04.setText(""));
        btn_quitar_formato05.setOnClickListener(v -> edt_formato_imp05.setText(""));

        // Each call starts a fresh load; the dialog appears only when it completes.
        new FetchDataRest(context).execute();

    }


    /**
     * Opens the MovImp search; when an item is picked it copies the item's description into the
     * title field and its Param1 into the command field, with newlines removed. A null result
     * leaves both fields unchanged.
     */
    private void seleccionarFormato(EditText titulo, EditText comando) {
        MovImpBsqService.showNow(context, oMovImp -> {
            if (oMovImp != null) {
                MovImp movimp = (MovImp) oMovImp;
                titulo.setText(movimp.getDesImp().replaceAll("\n", ""));
                comando.setText(movimp.getParam1().replaceAll("\n", ""));
            }
        });
    }

    /**
     * Spreads the ';'-separated Filtro and DesAux values over the five title and command fields in
     * order.
     */
    private void mostrarFormatos(Maetabdet formato) {
        try {
            // split drops trailing empty pieces, so "A;B" yields two titles; the next index
            // throws, and the empty catch stops there, leaving fields 3 to 5 with their previous
            // text. A null formato also throws here and leaves every field unchanged.
            String[] titulos = BOUtil.null2blank(formato.getFiltro()).split(";");
            edt_titulo_formato_imp01.setText(titulos[0]);
            edt_titulo_formato_imp02.setText(titulos[1]);
            edt_titulo_formato_imp03.setText(titulos[2]);
            edt_titulo_formato_imp04.setText(titulos[3]);
            edt_titulo_formato_imp05.setText(titulos[4]);
        }catch (Exception ex) {}

        try {
            // Same rule for commands, handled apart from the titles, so a row can show a title
            // without a command when the two lists differ in length.
            String[] comandos = BOUtil.null2blank(formato.getDesAux()).split(";");
            edt_formato_imp01.setText(comandos[0]);
            edt_formato_imp02.setText(comandos[1]);
            edt_formato_imp03.setText(comandos[2]);
            edt_formato_imp04.setText(comandos[3]);
            edt_formato_imp05.setText(comandos[4]);
        }catch (Exception ex) {}
    }

    /**
     * Sends the per-document item when one exists, otherwise the generic one; any JSONException
     * from here or from getJson reaches the BtnGuardar handler.
     */
    private void guardarFormatos() throws JSONException {
        JSONObject json;
        // If neither branch object was loaded (no matching item), the save is refused and the
        // message is shown in an alert.
        if ((existeFormatoDoc ? maeTabDetPersonalizado : maeTabDetDef) == null) {
            throw new JSONException("No se encontró el formato.");
        }
        if (existeFormatoDoc) {
            json = getJson(maeTabDetPersonalizado);
        }
        else {
            json = getJson(maeTabDetDef);
        }
        // CodTab from the built JSON is also handed to PostMaetabDet for its HTTP client builder.
        new PostMaetabDet(context, json, json.getString("CodTab")).execute();
    }

    /**
     * Copies the item's fields, with nulls as blanks, and replaces DesAux and Filtro with what the
     * dialog currently holds.
     */
    private JSONObject getJson(Maetabdet formato) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("CodTab", BOUtil.null2blank(formato.getCodTab()));
        json.put("CodFil", BOUtil.null2blank(formato.getCodFil()));
        json.put("DesIte", BOUtil.null2blank(formato.getDesIte()));
        json.put("DesAux1", BOUtil.null2blank(formato.getDesAux1()));
        json.put("DesAux2", BOUtil.null2blank(formato.getDesAux2()));
        json.put("Param1", BOUtil.null2blank(formato.getParam1()));
        json.put("Param2", BOUtil.null2blank(formato.getParam2()));
        json.put("Param3", BOUtil.null2blank(formato.getParam3()));
        json.put("Activo", BOUtil.null2blank(formato.getActivo()));

        // Uses the per-document key when creating one (act 0) or when it already exists; otherwise
        // the save updates the generic "FormatoImp" item.
        if (saveMaeTabDet_act == 0 || existeFormatoDoc)
            json.put("CodIte", "FormatoImp" + codDoc);
        else
            json.put("CodIte", "FormatoImp");

        String comandos = BOUtil.null2blank(procesarComandos());
        String titulos = BOUtil.null2blank(procesarTitulos());

        // Checks that titles and commands pair up: titles "A;B" with command "x" give 2 against 1
        // and the save is refused. All fields empty give "" on both sides, which splits to one
        // piece each, so an empty format passes.
        String[] as_comandos = comandos.split(";");
        String[] as_titulos = titulos.split(";");

        if (as_titulos.length != as_comandos.length) {
            throw new JSONException("Validar los formatos ingresados.");
        }

        // The joined strings are rebuilt from the current fields instead of reusing those checked
        // above; no input changes in between, so they are the same values.
        json.put("DesAux", BOUtil.null2blank(procesarComandos()));
        json.put("Filtro", BOUtil.null2blank(procesarTitulos()));

        return json;
    }

    /**
     * Joins the non-empty title fields with ';' only between entries, so gaps collapse: "A", "",
     * "C" gives "A;C", and on reload C moves to the second field. A title that itself contains ';'
     * adds pieces to the count checked in getJson.
     */
    private String procesarTitulos() {
        String titulos = "";
        if (!BOUtil.null2blank(edt_titulo_formato_imp01).isEmpty()) {
            titulos += BOUtil.null2blank(edt_titulo_formato_imp01);
        }
        if (!BOUtil.null2blank(edt_titulo_formato_imp02).isEmpty()) {
            if (!BOUtil.null2blank(titulos).isEmpty()) {
                titulos += ";";
            }
            titulos += BOUtil.null2blank(edt_titulo_formato_imp02);
        }
        if (!BOUtil.null2blank(edt_titulo_formato_imp03).isEmpty()) {
            if (!BOUtil.null2blank(titulos).isEmpty()) {
                titulos += ";";
            }
            titulos += BOUtil.null2blank(edt_titulo_formato_imp03);
        }
        if (!BOUtil.null2blank(edt_titulo_formato_imp04).isEmpty()) {
            if (!BOUtil.null2blank(titulos).isEmpty()) {
                titulos += ";";
            }
            titulos += BOUtil.null2blank(edt_titulo_formato_imp04);
        }
        if (!BOUtil.null2blank(edt_titulo_formato_imp05).isEmpty()) {
            if (!BOUtil.null2blank(titulos).isEmpty()) {
                titulos += ";";
            }
            titulos += BOUtil.null2blank(edt_titulo_formato_imp05);
        }
        return titulos;
    }

    /**
     * Same joining as procesarTitulos over the command fields; both must yield the same number of
     * pieces for getJson to accept them.
     */
    private String procesarComandos() {
        String comandos = "";
        if (!BOUtil.null2blank(edt_formato_imp01).isEmpty()) {
            comandos += BOUtil.null2blank(edt_formato_imp01);
        }
        if (!BOUtil.null2blank(edt_formato_imp02).isEmpty()) {
            if (!BOUtil.null2blank(comandos).isEmpty()) {
                comandos += ";";
            }
            comandos += BOUtil.null2blank(edt_formato_imp02);
        }
        if (!BOUtil.null2blank(edt_formato_imp03).isEmpty()) {
            if (!BOUtil.null2blank(comandos).isEmpty()) {
                comandos += ";";
            }
            comandos += BOUtil.null2blank(edt_formato_imp03);
        }
        if (!BOUtil.null2blank(edt_formato_imp04).isEmpty()) {
            if (!BOUtil.null2blank(comandos).isEmpty()) {
                comandos += ";";
            }
            comandos += BOUtil.null2blank(edt_formato_imp04);
        }
        if (!BOUtil.null2blank(edt_formato_imp05).isEmpty()) {
            if (!BOUtil.null2blank(comandos).isEmpty()) {
                comandos += ";";
            }
            comandos += BOUtil.null2blank(edt_formato_imp05);
        }
        return comandos;
    }

    /**
     * Posts one item to the SaveMaeTabDet endpoint off the UI thread behind a progress dialog,
     * then reports the server's reply.
     */
    public class PostMaetabDet extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private JSONObject j;
        private String json = "";
        /**
         * True only when the reply parses and its Estado equals OK ignoring case.
         */
        private boolean isSent = false;
        private String codTab;

        public PostMaetabDet(Context context, JSONObject j, String codTab) {
            this.context = context;
            this.j = j;
            this.codTab = codTab;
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
         * Runs off the UI thread and reads the outer saveMaeTabDet_act at this point, when it
         * builds the client.
         */
        @Override
        protected Void doInBackground(Void... params) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String url = Sesion.getInstance(context).getServerGeneralRest();
            // Drops the last seven characters of the general REST URL and appends the save path; a
            // base of 40 characters keeps its first 33.
            url = url.substring(0, url.length() - 7) + "config/SaveMaeTabDet";


            // Company, group, tenant and CodFil values are fixed; ACT carries saveMaeTabDet_act,
            // which is 0 only right after btnNuevoForImp.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .codTab(codTab)
                    .codFil("A")
                    .ACT(saveMaeTabDet_act)
                    .build();

            sh.fetchPostV3(url, j.toString());
            json = sh.getRpta();
            try {
                System.out.println("##################");
                System.out.println(url);
                System.out.println(json.toString());
                System.out.println(j);
                System.out.println("##################");
            } catch (Exception ex) {
            }

            // A reply that is not JSON or lacks Estado leaves isSent false and is only logged.
            try {
                JSONObject jRpta = new JSONObject(json);
                if(jRpta.getString("Estado").equalsIgnoreCase("OK")){
                    isSent = true;
                }else{
                    isSent= false;
                }
            } catch (JSONException e) {
                System.out.println("#### ERROR ##############");
                System.out.println(e.getMessage());
                System.out.println("#### ERROR ##############");
            }

            return null;
        }

        /**
         * Back on the UI thread: closes the progress dialog and shows the reply's Estado and
         * Mensaje, or the raw reply when it can't be read that way.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isSent) {

                try {

                    JSONObject json = BOUtil.stringToJson(this.json);

                    // This check is exact, while the one in doInBackground ignores case; only an
                    // exact "OK" shows the message and updates the state below.
                    if (json.getString("Estado").equals("OK")) {
                        BOUtil.alertView(
                                context,
                                json.getString("Estado"),
                                json.getString("Mensaje"));

                        // After the first successful save of a new per-document item, later saves
                        // go through existeFormatoDoc with ACT 1 and the same per-document key.
                        if (saveMaeTabDet_act == 0) {
                            saveMaeTabDet_act = 1;
                            existeFormatoDoc = true;
                        }
                    }
                    else {
                        BOUtil.alertView(context, "Error", this.json);
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    BOUtil.alertView(
                            context,
                            json.getString("Estado"),
                            json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the CFG_APK items for CodFil "A" off the UI thread and, on success, fills the fields
     * and shows the dialog.
     */
    public class FetchDataRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        private Context mContext;
        private String jsonStr;
        /**
         * Set only when the reply parsed without a JSONException, even if no format item was found
         * in it.
         */
        private boolean isjson;

        public FetchDataRest(Context mContext) {
            this.mContext = mContext;
            dialog = new ProgressDialog(mContext);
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
            String codTab = "CFG_APK";
            getMaetabDet(codTab);
            return null;
        }

        private void getMaetabDet(String codTab) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            // The session password is passed through Tools.Desencript before it goes to the
            // client.
            HttpClient sh = new HttpClient(
                    context, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // obtenemos la url de obtener lista de maetab
            String url = Sesion.getInstance(context).getMaetab();

            // realizamos la peticion y obtenemos los resultados en json
            String s = sh.fetchMaetab(url, codTab, "A");
            jsonStr = s;

            // An empty or null reply skips parsing and leaves isjson false, so onPostExecute
            // reports an error instead of showing the dialog.
            if (s != null && s.length() > 0) {

                try {

                    // getJSONObject and getJSONArray throw when "maestro" or "lstDetalle" is
                    // missing or of the wrong type, which skips isjson and ends in the error path.
                    JSONObject jsMaestro = new JSONObject(jsonStr)
                            .getJSONObject("maestro");

                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    Maetabdet maetab;

                    if (JsDetalle != null) {

                        if (JsDetalle.length() > 0) {

                            for (int i = 0; i < JsDetalle.length(); i++) {

                                JSONObject c = JsDetalle.getJSONObject(i);

                                maetab = new Maetabdet();
                                maetab.setCodTab(codTab);
                                maetab.setCodFil("A");
                                maetab.setCodIte(BOUtil.getJsonKey2String(c,
                                        "codIte"));
                                maetab.setDesIte(BOUtil.getJsonKey2String(c,
                                        "desIte"));
                                maetab.setDesAux(BOUtil.getJsonKey2String(c,
                                        "desAux"));
                                maetab.setDesAux1(BOUtil.getJsonKey2String(c,
                                        "desAux1"));
                                maetab.setDesAux2(BOUtil.getJsonKey2String(c,
                                        "desAux2"));
                                maetab.setNumEntDe(BOUtil.getJsonKey2Int(c,
                                        "numEntDe"));
                                maetab.setNumEntHa(BOUtil.getJsonKey2Int(c,
                                        "numEntHa"));
                                maetab.setNumDecDe(BOUtil.getJsonKey2Int(c,
                                        "numDecDe"));
                                maetab.setNumDecHa(BOUtil.getJsonKey2Int(c,
                                        "numDecHa"));
                                maetab.setCta01(BOUtil
                                        .getJsonKey2String(c, "cta01"));
                                maetab.setCta02(BOUtil
                                        .getJsonKey2String(c, "cta02"));
                                maetab.setParam1(BOUtil.getJsonKey2String(c,
                                        "param1"));
                                maetab.setParam2(BOUtil.getJsonKey2String(c,
                                        "param2"));
                                maetab.setParam3(BOUtil.getJsonKey2String(c,
                                        "param3"));
                                maetab.setModCmp(BOUtil.getJsonKey2String(c,
                                        "modCmp"));
                                maetab.setImpCmp(BOUtil.getJsonKey2String(c,
                                        "impCmp"));
                                maetab.setFiltro(BOUtil.getJsonKey2String(c,
                                        "filtro"));
                                maetab.setImpDet(BOUtil.getJsonKey2String(c,
                                        "impDet"));
                                maetab.setBackColor(BOUtil.getJsonKey2String(c,
                                        "backColor"));
                                maetab.setForeColor(BOUtil.getJsonKey2String(c,
                                        "foreColor"));
                                maetab.setTipEve(BOUtil.getJsonKey2String(c,
                                        "tipEve"));
                                maetab.setSortAsc(BOUtil.getJsonKey2String(c,
                                        "sortAsc"));
                                maetab.setEnvExc(BOUtil.getJsonKey2String(c,
                                        "envExc"));
                                maetab.setAgrReg(BOUtil.getJsonKey2String(c,
                                        "agrReg"));
                                maetab.setCta02(BOUtil.getJsonKey2String(c,
                                        "cta02"));
                                maetab.setTitCol(BOUtil.getJsonKey2String(c,
                                        "titCol"));
                                maetab.setEscCfg(BOUtil.getJsonKey2String(c,
                                        "escCfg"));
                                maetab.setEnvExcFil(BOUtil.getJsonKey2String(c,
                                        "envExcFil"));
                                maetab.setFilOpc01(BOUtil.getJsonKey2String(c,
                                        "filOpc01"));
                                maetab.setActivo(BOUtil.getJsonKey2String(c,
                                        "activo"));


                                // Matching ignores case on both sides; if several items match, the
                                // last one in the list is kept.
                                if (maetab.getCodIte().equalsIgnoreCase("FormatoImp" + codDoc.toUpperCase())) {
                                    existeFormatoDoc = true;
                                    maeTabDetPersonalizado = maetab;
                                }

                                if (maetab.getCodIte().equalsIgnoreCase("FormatoImp")) {
                                    maeTabDetDef = maetab;
                                }

                            }
                        }

                    }

                    isjson = true;

                } catch (JSONException e) {
                }
            }

        }

        /**
         * When the load parsed, shows the per-document item if found, otherwise the generic one
         * with btnNuevoForImp visible. If neither exists, mostrarFormatos gets null, the fields
         * stay empty and a save is refused. When the load failed, the dialog is never shown and
         * only an alert appears.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson) {

                String tituloVentana = "FormatoImp";
                if (existeFormatoDoc) {
                    tituloVentana = "FormatoImp" + codDoc;
                    btnNuevoForImp.setVisibility(View.GONE);
                    mostrarFormatos(maeTabDetPersonalizado);
                } else {
                    btnNuevoForImp.setVisibility(View.VISIBLE);
                    mostrarFormatos(maeTabDetDef);
                }

                title.setText(tituloVentana);
                alertDialog.show();
            } else {
                try {
                    // The reply is shown as Estado and Mensaje when it parses that way and as raw
                    // text when it doesn't; a NullPointerException while reading it shows a
                    // no-results message.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(
                            mContext,
                            json.getString("Estado"),
                            json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                } catch (NullPointerException e) {
                    BOUtil.alertView(mContext, "Error",
                            "No se encontraron resultados");
                }
            }

        }
    }
}
