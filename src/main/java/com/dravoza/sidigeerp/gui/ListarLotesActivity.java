/*
 * Shows lots fetched from a REST endpoint, lets the user search them, tick one and return it to
 * the calling screen, and creates new lots through a dialog. onCreate finds the views and sets the
 * listeners, then FetchLotesRest loads the list on a worker thread and mostrarLotes binds it to
 * the list view. The lstLotes field is replaced by every load and is read by both the adapter
 * callback and the save button. Creating a lot runs frmNuevoLote, then frmDateSelect for each
 * date, then confirmarNuevoLote, then NuevoLoteRest, which posts, reloads on success and closes
 * the dialog.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LotesAdapter;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dravoza.sidigeerp.utils.BOUtil.*;

public class ListarLotesActivity extends BaseActivity {

    private EditText txt_search;
    private ImageButton btn_add;
    private Button btn_save;
    private ListView listData;
    private LotesAdapter adapter;
    /**
     * Replaced with a new list by every load, so code must always read the field and never hold an
     * older reference; the adapter wraps whichever list exists when mostrarLotes runs.
     */
    private List<LotPaq> lstLotes = new ArrayList<LotPaq>();
    private AlertDialog.Builder dialog;
    private AlertDialog.Builder dialogLote;
    /**
     * Received from the caller as the extra "indice" and sent back unchanged in the result; it
     * stays null when the intent carries no extras.
     */
    private String indice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_lotes);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            indice = null2blank(extras.getString("indice"));
        }

        showButtonBar();
        showForm();
        setEvents();

        // Started after showForm so listData already exists when onPostExecute calls mostrarLotes.
        new FetchLotesRest(this).execute();
    }

    private void showForm() {
        txt_search = findViewById(R.id.txt_search);
        listData = findViewById(R.id.listData);
        btn_add = findViewById(R.id.btn_add);
        btn_save = findViewById(R.id.btn_save);
    }

    private void setEvents() {

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is null until the first load finishes, so text typed earlier is not
                // filtered here; mostrarLotes applies it once the list is bound.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Opens the new-lot dialog; the list itself only changes after the server confirms the
        // save.
        btn_add.setOnClickListener( view -> frmNuevoLote());

        btn_save.setOnClickListener(view -> {
            // Counts ticked lots over the whole list, not just the filtered rows, and keeps the
            // last one seen. More than one blocks the return, while zero leaves sel null, so a
            // null "object" is returned with ESTADO OK and the caller must handle no selection.
            int contador = 0;
            LotPaq sel = null;
            try {
                for(int i = 0; i < lstLotes.size(); i++ ) {
                    LotPaq l = lstLotes.get(i);
                    if(l.isSel()) {
                        contador = contador + 1;
                        sel = l;
                    }
                }

                if(contador > 1) {
                    alertView(ListarLotesActivity.this, "Validar", "Solo se permite seleccionar 01 Lote");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ESTADO", "OK");
                    // indice is echoed back so the caller can tell which of its rows asked for a
                    // lot.
                    intent.putExtra("indice", indice);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", sel);
                    intent.putExtras(bundle);
                    // The caller matches on BOUtil.RESULT_CODE_RPTA_LOTE to read ESTADO, indice
                    // and the serialized lot.
                    setResult(BOUtil.RESULT_CODE_RPTA_LOTE, intent);
                    finish();
                }
            }catch (Exception ex) {
                alertView(ListarLotesActivity.this, "Error", ex.getMessage() + "");
            }
        });
    }

    /**
     * Kept in a field because NuevoLoteRest.onPostExecute dismisses it after a successful save and
     * the Cerrar button closes it.
     */
    private AlertDialog _alert_lote;
    /**
     * Fields rather than locals so confirmarNuevoLote can read the open dialog's values; each
     * frmNuevoLote call rebinds them to the new dialog's views.
     */
    private EditText referencia, fecLote, fecVen;

    public void frmNuevoLote() {
        dialogLote = new AlertDialog.Builder(this);
        dialogLote.setTitle(null);
        dialogLote.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_nuevo_lote, null);

        referencia = alertLayout.findViewById(R.id.referencia);
        fecLote = alertLayout.findViewById(R.id.fecLote);
        fecVen = alertLayout.findViewById(R.id.fecVen);

        // Dates are filled only through frmDateSelect, which writes them as dd/MM/yyyy.
        fecLote.setOnClickListener( view -> frmDateSelect(fecLote));
        fecVen.setOnClickListener( view -> frmDateSelect(fecVen));

        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        btnAceptar.setOnClickListener( view -> {
            confirmarNuevoLote();
        });

        btnCerrar.setOnClickListener( view -> _alert_lote.dismiss());

        dialogLote.setView(alertLayout);
        _alert_lote = dialogLote.create();
        _alert_lote.show();
    }

    private void confirmarNuevoLote() {
        // Both dates are required before anything is sent; the reference may be empty.
        if(null2blank(fecLote).length() == 0) {
            alertView(this, "Advertencia", "Ingresar fecha de Lote");
            return;
        }

        if(null2blank(fecVen).length() == 0) {
            alertView(this, "Advertencia", "Ingresar fecha de Vencimiento");
            return;
        }

        // IdLote is left empty; this object only carries the typed values used to build the post
        // body.
        LotPaq lotPaq = new LotPaq();
        lotPaq.setIdLote("");
        lotPaq.setNumLotRef(null2blank(referencia));
        lotPaq.setFecLot(null2blank(fecLote));
        lotPaq.setFecVen(null2blank(fecVen));

        String FecLot, FecVen;
        JSONObject post = new JSONObject();
        try {
            // Reorders dd/MM/yyyy into yyyyMMdd by joining parts 2, 1 and 0, so {"dd","MM","yyyy"}
            // becomes "yyyyMMdd". It needs exactly the two slashes the date picker writes.
            String[] parts = null2blank(lotPaq.getFecLot()).split("/");
            FecLot = parts[2] + parts[1] + parts[0];

            parts = null2blank(lotPaq.getFecVen()).split("/");
            FecVen = parts[2] + parts[1] + parts[0];

            post.put("NumLotRef", null2blank(lotPaq.getNumLotRef()));
            post.put("FecLot", FecLot);
            post.put("FecVen", FecVen);

            new NuevoLoteRest(this, post.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date-only dialog preset from the field's current text, with the title and hour
     * spinner hidden; Aceptar writes the picked day back into eFecha as dd/MM/yyyy.
     */
    public void frmDateSelect(EditText eFecha) {
        String fecha = null2blank(eFecha);
        dialog = new AlertDialog.Builder(ListarLotesActivity.this);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_select_date, null);
        TextView titulo = alertLayout.findViewById(R.id.titulo_seleccionar_hora);
        titulo.setVisibility(View.GONE);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);
        SpnHours.setVisibility(View.GONE);

        final DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 00);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        ArrayList<Maetabdet> dat_hours = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat sdfHora = new SimpleDateFormat("HH");

        int contador = 0;
        boolean fechaMayor = false;

        Date d;
        // First tries a date-time text with an English AM/PM marker. Any other text, including the
        // plain dd/MM/yyyy this screen writes or an empty field, throws ParseException and falls
        // back to getDateFromStr on the quitarPuntoFecha result.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
        try {
            d = sdf.parse(fecha);
        } catch (ParseException e) {
            d = getDateFromStr(quitarPuntoFecha(fecha), null);
        }

        // cal holds the parsed value and is used later to preset the date picker.
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        Calendar fechaActual = Calendar.getInstance();

        String fecHis = null;
        do {
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat sdfAmPm = new SimpleDateFormat("a");

            fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());

            if (fecHis.equals(sHora)) {
            }

            if (fechaMayor == false) {
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                }
            }

            m = new Maetabdet();
            m.setCodIte(fecHis);
            m.setDesIte(fecHis);
            dat_hours.add(m);
            calendar.add(Calendar.MINUTE, 10);
            contador++;
        } while (calendar.getTime().before(end.getTime()));

        btnAceptar.setOnClickListener( view -> {
            Date hora1 = new Date();
            hora1.getSeconds();

            int mes = dp.getMonth();
            // DatePicker months run from 0 to 11, so 1 is added; getMonth() of 0 gives month "1".
            mes = mes + 1;

            // Built without zero padding, so day 5 of month 3 gives "5/3/" plus the year; parsing
            // with dd/MM/yyyy and formatting again below turns it into "05/03/" plus the year.
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
            Date d1 = strTodate(devolverPuntoFecha(f), "dd/MM/yyyy");

            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            String fecha1 = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            eFecha.setText(fecha1);
            _alert_date_time.hide();
        });

        btnCerrar.setOnClickListener( view -> _alert_date_time.dismiss());

        // Calendar.MONTH is zero-based like DatePicker, so the month passes through unchanged.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        // The time picker is also preset from the parsed value, although only the date is written
        // back.
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialog.setView(alertLayout);
        // Stored in a field so the button listeners, created above, can close this dialog when
        // clicked.
        _alert_date_time = dialog.create();
        _alert_date_time.show();
    }

    private AlertDialog _alert_date_time;

    /**
     * Builds a new adapter on the current lstLotes every time a load finishes, replacing any
     * earlier adapter and its filter state.
     */
    private void mostrarLotes() {
        // Tapping a row toggles sel on the first lot whose IdLote matches the tapped one, ignoring
        // case, then refreshes the rows; with duplicate ids only the first match is toggled.
        adapter = new LotesAdapter(ListarLotesActivity.this, lstLotes,  obj -> {
            for(int i = 0; i < lstLotes.size(); i++ ) {
                LotPaq l = lstLotes.get(i);
                LotPaq l2 = (LotPaq) obj;
                if(l.getIdLote().equalsIgnoreCase(l2.getIdLote())) {
                    boolean check = lstLotes.get(i).isSel();
                    lstLotes.get(i).setSel(!check);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        });
        listData.setAdapter(adapter);

        // Reapplies any search text so the rebuilt list stays filtered the way the user left it.
        if(null2blank(txt_search).length() > 0) {
            if (adapter != null) {
                adapter.getFilter().filter(null2blank(txt_search));
            }
        }
    }

    /**
     * Loads every lot on a worker thread, then on the UI thread either binds them or shows the
     * server's message.
     */
    public class FetchLotesRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private boolean isjson;

        public FetchLotesRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Muestra una barra de progreso antes de iniciar la operación en segundo plano
            this.dialog.setMessage("Procesando ...");
            // The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
            // it.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Credentials come from the stored session user; the stored password is passed through
            // Tools.Desencript before use.
            SiMaeUsu siMaeUsu              = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient sh                      = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url                     = Sesion.getInstance(this.mContext).getArticuloMntRest() + "ObtenerLotes";

            this.jsonStr      = sh.fetchData(url);
            // The field is replaced before parsing, so after any failure the list is empty or
            // holds only the lots parsed before the error.
            lstLotes = new ArrayList<>();

            if (this.jsonStr != null && this.jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(this.jsonStr);

                    JSONArray JsDetalle = jsonObj.getJSONArray("lstLotes");

                    if(JsDetalle != null && JsDetalle.length() > 0) {

                        for(int i=0; i < JsDetalle.length(); i++){
                            JSONObject jLote = JsDetalle.getJSONObject(i);
                            LotPaq lot = new LotPaq();
                            lot.setIdLote(getJsonKey2String(jLote, "IdLote"));
                            lot.setNumLotRef(getJsonKey2String(jLote, "NumLotRef"));
                            lot.setFecLot(getJsonKey2String(jLote, "FecLot"));
                            lot.setFecVen(getJsonKey2String(jLote, "FecVen"));

                            lstLotes.add(lot);
                        }
                        // isjson is true only when the array holds at least one lot, so an empty
                        // array takes the error path.
                        isjson = true;
                    } else {
                        isjson = false;
                    }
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
            // Checked first because the dialog is dismissed only while it is still showing.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if(isjson) {
                mostrarLotes();
            } else {
                try {
                    // On failure the reply is read for Estado and Mensaje; a reply that lacks them
                    // or is not JSON is shown raw, and a NullPointerException while reading it is
                    // reported as no results.
                    JSONObject json = stringToJson(this.jsonStr);
                    alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (final JSONException e) {
                    alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                }  catch (final NullPointerException ex) {
                    alertView(this.mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the new lot, and on an OK reply reloads the list on the same worker thread so
     * onPostExecute can show it at once.
     */
    public class NuevoLoteRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private String jsonPost;
        private boolean isSend = false;

        public NuevoLoteRest(Context context, String jsonPost) {
            this.mContext = context;
            this.jsonPost = jsonPost;
            this.dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Muestra una barra de progreso antes de iniciar la operación en segundo plano
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // Built from the session user with fixed codEmp, codGru and ten values and the
            // password as stored, while the fetch calls pass it through Tools.Desencript.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            String url         = Sesion.getInstance(this.mContext).getArticuloMntRest() + "lote/guardarLote";

            // isSend starts as postData's result; an Estado in the reply then overrides it, and if
            // the reply is not JSON it keeps postData's value.
            isSend             = sh.postData(url, this.jsonPost);
            jsonStr            = sh.getRpta();

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String estado = jsonObj.getString("Estado");
                if (estado.equalsIgnoreCase("OK")) {
                    isSend = true;
                    // Runs on the background thread and replaces lstLotes before onPostExecute
                    // binds it.
                    cargarLotes();
                } else {
                    isSend = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same request and parsing as FetchLotesRest.doInBackground but without a success flag;
         * parse errors are swallowed and leave the list holding whatever was parsed so far.
         */
        private void cargarLotes() {
            SiMaeUsu siMaeUsu              = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient sh                      = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url                     = Sesion.getInstance(this.mContext).getArticuloMntRest() + "ObtenerLotes";

            // This overwrites jsonStr, so after a successful save the later code sees the list
            // reply rather than the save reply.
            this.jsonStr      = sh.fetchData(url);
            lstLotes = new ArrayList<>();

            if (this.jsonStr != null && this.jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(this.jsonStr);

                    JSONArray JsDetalle = jsonObj.getJSONArray("lstLotes");

                    if(JsDetalle != null && JsDetalle.length() > 0) {

                        for(int i=0; i < JsDetalle.length(); i++){
                            JSONObject jLote = JsDetalle.getJSONObject(i);
                            LotPaq lot = new LotPaq();
                            lot.setIdLote(getJsonKey2String(jLote, "IdLote"));
                            lot.setNumLotRef(getJsonKey2String(jLote, "NumLotRef"));
                            lot.setFecLot(getJsonKey2String(jLote, "FecLot"));
                            lot.setFecVen(getJsonKey2String(jLote, "FecVen"));

                            lstLotes.add(lot);
                        }
                    }
                } catch (final JSONException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // On success the new-lot dialog closes and the list is rebuilt; on failure it stays
            // open so the user can correct the values and retry.
            if(isSend) {
                _alert_lote.dismiss();
                mostrarLotes();
            } else {
                try {
                    // Reports the Estado and Mensaje from the reply, falling back to the raw text
                    // or a no-results message as in FetchLotesRest.
                    JSONObject json = stringToJson(this.jsonStr);
                    alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (final JSONException e) {
                    alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                }  catch (final NullPointerException ex) {
                    alertView(this.mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
