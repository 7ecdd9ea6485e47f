/*
 * Shows a full-screen dialog listing the locations (AnexoDocumento rows) that the server returns
 * for one anexo and document, and lets the user mark one row as Salida and one as Llegada before
 * confirming. mostrarFormulario builds the dialog, wires the buttons and the adapter, then starts
 * _fetchAnexoDocumentoRest. That task posts the keys to obtenerLocalesTabDocumento and swaps the
 * parsed rows into the shared _listData on the UI thread. The same task runs again when the
 * checkbox is toggled or search is pressed. Guardar checks that exactly one Salida and one Llegada
 * are marked and hands them to the caller's OnSuccess.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexoDocumentoAdapter;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.BeanEmpresas;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.LocalesActivity;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarAnexoDocumentoComponent {

    /**
     * _listData is the one list shared by the adapter, the fetch task and the Guardar handler, so
     * rows are replaced in place rather than by assigning a new list.
     */
    private AlertDialog _customAlertDialog;
    private CheckBox locales_emp_principal;
    private String codAne, codDoc, codAne02;
    private List<AnexoDocumento> _listData = new ArrayList<AnexoDocumento>();
    private AnexoDocumentoAdapter adapter;
    private Context context;
    private ListView listView;
    private EditText nomAne;
    private OnSuccess onSuccess;

    /**
     * The three codes are only kept here and sent as the request body on every fetch; nothing is
     * loaded until mostrarFormulario is called.
     */
    public ListarAnexoDocumentoComponent(Context context, String codAne, String codAne02, String codDoc) {
        this.context = context;
        this.codAne = codAne;
        this.codAne02 = codAne02;
        this.codDoc = codDoc;
    }

    /**
     * Must be called from an Activity context, since the add button casts context to Activity; the
     * callback is stored so Guardar can deliver the chosen rows.
     */
    public void mostrarFormulario(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        customBuilder.setView(frameView);
        _customAlertDialog = customBuilder.create();

        View dialoglayout = null;

        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        dialoglayout = inflater.inflate(R.layout.layout_search_anexo_documento, frameView);
        locales_emp_principal = (CheckBox) dialoglayout.findViewById(R.id.locales_emp_principal);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);

        nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        listView = (ListView) dialoglayout.findViewById(R.id.listView);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);
        Button btnGuardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);

        BeanEmpresas bEmpresa = EmpresasDAO.getInstance(this.context).getEmpresa();
        // The checkbox label carries the company RUC read from the local EmpresasDAO record.
        locales_emp_principal.setText("Mostrar Locales Emp." + bEmpresa.getRucEmp());

        // Each toggle refetches; the task reads the checkbox state when it builds the request, so
        // the result set follows the new value.
        locales_emp_principal.setOnCheckedChangeListener((compoundButton, b) -> {
            new _fetchAnexoDocumentoRest(context).execute();
        });

        btnGuardar.setOnClickListener(view -> {
            // Counts marked rows over the whole _listData, not only the filtered rows on screen.
            // For example, one Salida and two Llegada reaches the "Solo se permite una LLegada"
            // branch, and nothing is returned.
            int contadorSalida = 0;
            int contadorLlegada = 0;
            boolean isValid = true;
            List<AnexoDocumento> _listDataSuccess = new ArrayList<>();
            for (AnexoDocumento item : _listData) {
                if (item.isSalida()) contadorSalida++;
                if (item.isLlegada()) contadorLlegada++;
            }
            if (contadorSalida == 0 && contadorLlegada == 0) {
                BOUtil.alertView(context, "Validar", "No ha seleccionado una Salida y Llegada");
                return;
            } else if (contadorSalida == 0) {
                BOUtil.alertView(context, "Validar", "No ha seleccionado una Salida");
                return;
            } else if (contadorSalida > 1) {
                BOUtil.alertView(context, "Validar", "Solo se permite seleccionar una Salida");
                return;
            } else if (contadorLlegada == 0) {
                BOUtil.alertView(context, "Validar", "No ha seleccionado una LLegada");
                return;
            } else if (contadorLlegada > 1) {
                BOUtil.alertView(context, "Validar", "Solo se permite una LLegada");
                return;
            }
            // The result is built in two passes so the Salida row is always first and the Llegada
            // row second, giving exactly two items.
            for (AnexoDocumento item : _listData) {
                if (item.isSalida()) _listDataSuccess.add(item);
            }
            for (AnexoDocumento item : _listData) {
                if (item.isLlegada()) _listDataSuccess.add(item);
            }
            if (isValid) {
                onSuccess.then(_listDataSuccess);
                _customAlertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(view -> {
            _customAlertDialog.cancel();
        });

        btn_search.setOnClickListener(view -> {
            new _fetchAnexoDocumentoRest(context).execute();
        });

        // Opens LocalesActivity to create a new location for codAne with blank option parameters;
        // the new location shows up only after a later fetch.
        btn_add.setOnClickListener(view -> {
            String sLoc_PARAM1 = "", sLoc_PARAM2 = "", sLoc_PARAM3 = "";

            String finalSCodAne = codAne;
            String sNomAne = "";

            Intent iBanApkDir = new Intent(context, LocalesActivity.class);

            iBanApkDir.putExtra("OPCION_PARAM1", sLoc_PARAM1);
            iBanApkDir.putExtra("OPCION_PARAM2", sLoc_PARAM2);
            iBanApkDir.putExtra("OPCION_PARAM3", sLoc_PARAM3);
            iBanApkDir.putExtra("CODANE_TASK", finalSCodAne);
            iBanApkDir.putExtra("TITU_TRANSACCION", "Nuevo Local");

            iBanApkDir.putExtra("COD_ANE", finalSCodAne);
            iBanApkDir.putExtra("NOM_ANE", sNomAne);

            ((Activity) context).startActivity(iBanApkDir);
        });

        // Width is the full screen width and height is 98% of the screen height, for example 1920
        // px becomes 1881 after the int cast.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();

        // The size is set after show(), once the dialog window exists.
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // The first two callbacks keep a row from being both: marking Salida clears Llegada on that
        // row, and the reverse; unmarking one leaves the other as it is.
        adapter = new AnexoDocumentoAdapter(context, _listData, (position, rowItem) -> {
            _listData.get(position).setSalida(rowItem.isSalida());
            if (rowItem.isSalida()) _listData.get(position).setLlegada(false);
            adapter.notifyDataSetChanged();
        }, (position, rowItem) -> {
            _listData.get(position).setLlegada(rowItem.isLlegada());
            if (rowItem.isLlegada()) _listData.get(position).setSalida(false);
            adapter.notifyDataSetChanged();
        }, (position, rowItem) -> {
            // The edit callback needs both a non-blank anexo code and a non-zero location number;
            // either missing shows a message and opens no editor.
            if (BOUtil.null2blank(rowItem.getCodAne()).isEmpty() || rowItem.getNumLoc() == 0) {
                BOUtil.alertView(context, "Mensaje al Usuario", "No se encontro el número de local.");
                return;
            }
            // The location number is passed to FrmMntoLocal as a string.
            FrmMntoLocal f = new FrmMntoLocal(context, rowItem.getCodAne(), rowItem.getNumLoc() + "");
            f.editarLocal();
        });

        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing only filters the rows already loaded; it does not query the server.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setAdapter(adapter);

        // This first fetch starts only after the adapter is attached, because onPostExecute calls
        // the adapter directly.
        new _fetchAnexoDocumentoRest(context).execute();
    }

    /**
     * Fetches the location rows off the UI thread. A new instance is created per request, because
     * an AsyncTask can run only once.
     */
    private class _fetchAnexoDocumentoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private boolean isjson;
        private List<AnexoDocumento> resultados = new ArrayList<AnexoDocumento>();

        public _fetchAnexoDocumentoRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The progress dialog cannot be dismissed by the user, which blocks further clicks
            // until onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client is built from the stored session user: their server, user code and
            // decrypted password.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerLocalesTabDocumento";
            JSONObject json = new JSONObject();
            try {
                json.put("CodAne", codAne);
                json.put("codAne02", codAne02);
                json.put("codDoc", codDoc);
                // VerLocEmpPrin sends the checkbox state, so the server can include the main
                // company's locations.
                json.put("VerLocEmpPrin", locales_emp_principal.isChecked());
            } catch (JSONException e) {

            }
            System.out.println("Buscando obtenerLocalesTabDocumento:");
            System.out.println(json.toString());
            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = BOUtil.null2blank(sh.getRpta());

            // Rows are collected in a local list here; the shared list is only replaced and the
            // adapter told to refresh in onPostExecute, on the UI thread.
            // An empty reply is turned into an Estado/Mensaje JSON so onPostExecute can show it
            // through the same path as a server error message.
            if(jsonStr.isEmpty()){
                jsonStr = BOUtil.returnJsonMessage("ERROR","No se encontro información");
                return null;
            }
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The reply must hold a "tabdoc" array. A missing key or a bad element throws
                    // JSONException, so isjson stays false and jsonStr becomes the exception
                    // message. Rows parsed before the failure stay in resultados.
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        AnexoDocumento anx = BOUtil.json2AnexoDocumento(c);
                        resultados.add(anx);
                    }
                    // isjson is set only after every element was parsed; it selects between the
                    // list path and the message path in onPostExecute.
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The list is replaced even on failure, so an error usually leaves it empty rather
            // than showing the previous rows.
            _listData.clear();
            _listData.addAll(resultados);
            adapter.notifyDataSetChanged();
            // The typed filter is applied again, so the rows shown are the reloaded ones.
            adapter.getFilter().filter(nomAne.getText());

            // On failure, jsonStr is first read as an Estado/Mensaje object. If it is not JSON,
            // the raw text is shown under "Error". A NullPointerException, for example when
            // stringToJson yields nothing, shows a no-results warning instead.
            if (!isjson) {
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
     * Called once per confirmed selection with two items, the Salida row followed by the Llegada
     * row; the dialog is closed right after it returns.
     */
    public interface OnSuccess {
        void then(List<AnexoDocumento> _listData02);
    }
}
