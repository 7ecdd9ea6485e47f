/*
 * Lets the user search records on a reporting REST service, list them, and edit one in a popup
 * dialog that posts the change to a maintenance endpoint. onCreate wires the list and the search
 * button, then starts an unfiltered FetchAnexoRest. That task fills rowItems and live_anexo in the
 * same loop order, so a tapped list position selects the matching Anexos into usu_sel.
 * getPopupAnexo shows the editor for usu_sel and fills its type spinner through cargarTipos.
 * Confirming runs guardarAnexo, which validates the fields, builds the JSON body and starts
 * PostActualizarCuenta. Both background tasks show a progress dialog while running and report
 * failures through the reply's Estado and Mensaje fields, or through the raw reply text.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapterV2;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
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

public class ListSimaeUsuActivity extends BaseActivity {

    private ListView listAnexo;
    private TextView titulo;
    /**
     * Display rows built by FetchAnexoRest, kept index for index with live_anexo, so adapter
     * position i matches live_anexo.get(i).
     */
    private List<RowItem> rowItems;
    /**
     * Parsed records behind the list; cleared and refilled on every fetch inside doInBackground.
     */
    private List<Anexos> live_anexo = new ArrayList<Anexos>();

    /**
     * Record picked by the last list tap; getPopupAnexo, cargarTipos and guardarAnexo all read it,
     * so they must only run after a tap has set it.
     */
    private Anexos usu_sel = null;
    /**
     * Editor fields of the popup, reassigned each time getPopupAnexo inflates a new dialog, so
     * guardarAnexo reads the most recently opened one.
     */
    private EditText app_nombres, app_dni, app_telefono;
    private Spinner app_tipo;

    /**
     * Spinner data rebuilt by cargarTipos: a blank "--SIN PERFIL--" placeholder at index 0, then
     * the configured entries.
     */
    private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simae_usu);

        final ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        final EditText nombreAnexo = (EditText) findViewById(R.id.nomAne);
        titulo = (TextView) findViewById(R.id.titulo);

        listAnexo = (ListView) findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into live_anexo because both lists were filled in the
                // same order.
                usu_sel = live_anexo.get(position);
                getPopupAnexo();
            }
        });

        /**
         * evento para el botón Buscar anexos.
         *
         */
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty input and input under three characters get different messages, e.g. "ab"
                // passes the first test and fails the second; the length counts the text before
                // trimming, while the search sends the trimmed text.
                if (BOUtil.null2blank(nombreAnexo.getText().toString()).length() > 0) {
                    if (BOUtil.null2blank(nombreAnexo.getText().toString()).length() >= 3) {
                        String tmpAnexo = nombreAnexo.getText().toString().trim();
                        new FetchAnexoRest(ListSimaeUsuActivity.this, tmpAnexo).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * evento para la primera carga de la lista de los anexos.
         *
         */
        new FetchAnexoRest(ListSimaeUsuActivity.this, "").execute();

    }

    private void getPopupAnexo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout viewGroup = new FrameLayout(this);
        builder.setView(viewGroup);
        final AlertDialog alertDialog1 = builder.create();
        // With cancel disabled, back presses and outside taps do not close the dialog; only
        // btnCerrar dismisses it.
        alertDialog1.setCancelable(false);

        LayoutInflater inflater = alertDialog1.getLayoutInflater();
        // The title feature is dropped before show(), so the window is built without a title bar.
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with viewGroup as root attaches the layout to the FrameLayout already given to
        // builder.setView, which is how these views end up inside the dialog.
        View dialoglayout = inflater.inflate(R.layout.dialog_datos_afiliado_anexo, viewGroup);


        Button btnUpdate = (Button) dialoglayout.findViewById(R.id.btnUpdate);
        Button btn = (Button) dialoglayout.findViewById(R.id.btnCerrar);
        TextView codAne = (TextView) dialoglayout.findViewById(R.id.codAne);

        app_nombres = (EditText) dialoglayout.findViewById(R.id.app_nombres);
        app_dni = (EditText) dialoglayout.findViewById(R.id.app_dni);
        app_telefono = (EditText) dialoglayout.findViewById(R.id.app_telefono);
        app_tipo = (Spinner) dialoglayout.findViewById(R.id.app_tipo);

        codAne.setText(usu_sel.getCodAne());
        app_nombres.setText(usu_sel.getNomAne());
        app_dni.setText(usu_sel.getIdeAne1());
        app_telefono.setText(usu_sel.getTelAne());

        // The update button only opens a confirmation; the editor stays open while the save runs.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmarActualizacion();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        alertDialog1.show();

        // Runs after app_tipo is assigned above, since cargarTipos sets that spinner's adapter and
        // selection.
        cargarTipos();

    }

    /**
     * Sends the update body in the background; the outcome is kept in isSent and rpta for
     * onPostExecute on the UI thread.
     */
    private class PostActualizarCuenta extends AsyncTask<Void, Void, Void> {

        private Context context;
        private String jsonpost;
        private ProgressDialog dialog;
        /**
         * These defaults mean that if doInBackground stops on a NullPointerException,
         * onPostExecute takes the failure path with empty reply text.
         */
        private boolean isSent = false;
        private String rpta = "";
        /**
         * Passed unchanged to generarAnexoV2; guardarAnexo supplies the selected type's Param1
         * here.
         */
        private String grupoSeguridad;

        PostActualizarCuenta(Context context, String jsonpost, String grupoSeguridad) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.grupoSeguridad = grupoSeguridad;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url_regis = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarusuario";
            try {
                // valor por defecto, reemplazable por la configuración global "OpcCreAnexo"
                String codOpc = "8126";
                // The configured value replaces codOpc only when the entry exists and its DesAux
                // is non-blank.
                Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
                if (mOpcCreAnexo != null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
                    codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
                }
                // Credentials come from the stored session user; the stored password goes through
                // Tools.Desencript before reaching HttpClient, with the server resolved from the
                // user's CodSrvRel.
                usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
                String u = usuario.getCodUsu();
                String p = usuario.getPasUsu();
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), u, Tools.Desencript(p, 89));
                isSent = cliente.generarAnexoV2(url_regis, jsonpost, codOpc, "0", grupoSeguridad);
                // rpta is read after the call whatever its result, so on failure it holds the
                // server's reply for the error dialog.
                rpta = cliente.getRpta();
            } catch (NullPointerException nex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Success shows both a toast and an alert; failure tries to show the reply's Estado as
            // title and Mensaje as body.
            if (isSent) {
                Toast.makeText(context, "Usuario actualizado con Exito.", Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context, "Confirmacion", "Usuario actualizado con exito.");
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks those keys is shown raw; the
                    // NullPointerException branch covers a null json and also shows rpta.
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
     * Clase para invocar al servicio rest de consulta de anexos.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        /**
         * Search text; empty on the first load from onCreate, which still sends the filter
         * parameter with an empty value.
         */
        private String buscar;

        public FetchAnexoRest(Context context, String buscar) {
            mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // One query parameter, FiltroA0, carries the URI-encoded search text; for example
            // "José P" is sent as "Jos%C3%A9%20P".
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            String filtro = "FiltroA0";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar), "15983");

            // Both lists are reset before parsing, so a failed or empty reply leaves no rows from
            // the previous search.
            rowItems = new ArrayList<RowItem>();
            live_anexo.clear();

            // A null or empty reply counts as a failed parse.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray anexos = jsonObj.getJSONArray("tabdoc");

                    // looping through all anexos
                    for (int i = 0; i < anexos.length(); i++) {
                        JSONObject c = anexos.getJSONObject(i);
                        Anexos anx = new Anexos();
                        // A JSON null arrives as JSONObject.NULL, whose toString gives the text
                        // "null", so null2blank receives a non-null string here.
                        anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                        anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                        anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                        anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                        anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                        anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                        anx.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                        anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                        anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                        anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                        anx.setCodPue(BOUtil.null2blank(c.get("Puesto").toString()));


                        String sNomAne = BOUtil.null2blank(c.get("NomAne").toString());
                        String sDirAne = BOUtil.null2blank(c.get("DirAne").toString());

                        // The row id is the index padded to two digits, e.g. i=7 gives "07" and
                        // i=123 gives "123"; name and address are the row's text values.
                        RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                        rowItems.add(item);
                        live_anexo.add(anx);

                    }
                    // Set only after every row parsed, so the adapter is never built from a
                    // partial list.
                    isjson = true;
                } catch (final JSONException e) {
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
                dialog.dismiss();
            }

            // The adapter is replaced only on a successful parse; otherwise the list is emptied, the
            // title shows zero and the server's Estado/Mensaje, or the raw text, is displayed.
            if (isjson) {
                // Built on the UI thread from the finished list; e.g. 12 rows give the title
                // "LISTA DE AFILIADOS : [ 12 ]".
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE AFILIADOS : [ " + rowItems.size() + " ]");
            } else {
                listAnexo.setAdapter(null);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");

                JSONObject json = null;
                try {
                    // A null jsonStr or json ends in the NullPointerException branch, which shows
                    // "No se encontraron resultados" instead of the raw text.
                    json = BOUtil.stringToJson(jsonStr);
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
     * Rebuilds the type spinner from the entries returned for "cfg_civ" and "A", placing the
     * placeholder first and preselecting the entry whose Param2 equals the selected record's
     * CodPue, ignoring case.
     */
    private void cargarTipos() {
        this.dat_prov = new ArrayList<Maetabdet>();
        List<Maetabdet> lista = MaetabdetDAO.getInstance(ListSimaeUsuActivity.this).getMaeTabDetxCodigo("cfg_civ", "A");
        Maetabdet m = new Maetabdet();
        int intPos = -1;

        m.setCodIte("");
        m.setDesIte("--SIN PERFIL--");
        m.setDesAux("--SIN PERFIL--");

        dat_prov.add(m);
        for (int i = 0; i < lista.size(); i++) {
            Maetabdet x = lista.get(i);
            dat_prov.add(x);
            // intPos indexes lista, not dat_prov; if several entries match, the last one wins, and
            // with no match it stays -1 and the placeholder remains selected. E.g. a match at
            // lista index 2 sits at dat_prov index 3.
            if (x.getParam2().equalsIgnoreCase(this.usu_sel.getCodPue())) {
                intPos = i;
            }
        }

        spnMaeTabAdapterV2 adapterProv = new spnMaeTabAdapterV2(ListSimaeUsuActivity.this, dat_prov);
        app_tipo.setAdapter(adapterProv);

        // +1 por el elemento "--SIN PERFIL--" al inicio de la lista
        if (intPos != -1) {
            app_tipo.setSelection(intPos + 1);
        }
    }

    /**
     * Asks before saving; only the positive button reaches guardarAnexo.
     */
    public void confirmarActualizacion() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListSimaeUsuActivity.this);
        alertDialog.setTitle("Confirmar");

        alertDialog.setMessage("Desea generar actualizar los datos ? ");
        alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // A JSONException while building the body is only printed, and nothing is
                    // sent.
                    guardarAnexo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Checks name, DNI, phone and type in that order; the first empty one shows an alert, takes
     * focus and returns without posting.
     */
    private void guardarAnexo() throws JSONException {
        Maetabdet tipo = (Maetabdet) app_tipo.getSelectedItem();

        if (BOUtil.null2blank(app_nombres.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Validar", "Debe ingresar Nombres y Apellidos.");
            app_nombres.requestFocus();
            return;
        }

        if (BOUtil.null2blank(app_dni.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Validar", "Debe ingresar DNI.");
            app_dni.requestFocus();
            return;
        }

        if (BOUtil.null2blank(app_telefono.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Validar", "Debe ingresar Nro. de Cel. ");
            app_telefono.requestFocus();
            return;
        }

        // The placeholder has a blank CodIte, so leaving "--SIN PERFIL--" selected stops the save
        // here.
        if (BOUtil.null2blank(tipo.getCodIte()).length() == 0) {
            BOUtil.alertView(this, "Validar", "Tipo. ");
            app_tipo.requestFocus();
            return;
        }

        // Body shape is {"codUsu": ..., "Responsable": {...}}; codUsu takes the record's stored
        // IdeAne1, while IdeAne1 inside Responsable takes the edited DNI text.
        JSONObject jsonMaeusu = new JSONObject();
        JSONObject jstotal = new JSONObject();
        jsonMaeusu.put("codUsu", BOUtil.null2blank(usu_sel.getIdeAne1()));
        jstotal.put("CodEmp", "E1");
        jstotal.put("CodGru", "G1");
        jstotal.put("CodAne", usu_sel.getCodAne());
        jstotal.put("xTipAne", usu_sel.getxTipAne());
        jstotal.put("NomAne", BOUtil.null2blank(app_nombres.getText().toString()));
        jstotal.put("NomTra1", BOUtil.null2blank(app_nombres.getText().toString()) );
        // Falls back to "." when the record has no address, so dirAne is always present and
        // non-empty.
        if (BOUtil.null2blank(usu_sel.getDirAne()).length() > 0) {
            jstotal.put("dirAne", usu_sel.getDirAne());
        }else{
            jstotal.put("dirAne", ".");
        }
        // Param2 is the same field cargarTipos matched against CodPue, so an unchanged selection
        // sends back the matching entry's Param2, which may differ from the record's CodPue only
        // in case.
        jstotal.put("CodPue",  tipo.getParam2() );
        jstotal.put("IdeAne1", BOUtil.null2blank(app_dni.getText().toString()));
        jstotal.put("TELANE", BOUtil.null2blank(app_telefono.getText().toString()));



        jsonMaeusu.put("Responsable", jstotal);

        // The selected type's Param1 becomes the security group argument of the update call.
        new PostActualizarCuenta(ListSimaeUsuActivity.this, jsonMaeusu.toString(), tipo.getParam1()).execute();

    }
}
