/*
 * Shows a dialog for editing a second unit of measure for one article, with multiply and divide
 * factors and a discount, and saves it to the server. mostrarFormulario builds and shows the form,
 * fills unit B and the factors from the given UndMedCalc, then starts CargarConfiguracion. That
 * task loads the article and its sub-warehouses on a background thread, fills unit A and replaces
 * lstSubAlm. Save reads the fields and lstSubAlm into a JSON body and sends it through
 * ActualizarUndPresentacion, which closes the form and notifies the callback on success. Each
 * unit's button looks up that code in the XTIPUNI table through EditarMtabUnd and opens it for
 * editing.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.bean.UndMedCalc;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.ArticuloTask;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdicionUndPreComponent {
    /**
     * Empty until CargarConfiguracion finishes; the task replaces the list rather than adding to
     * it. If save is pressed before then, only the constructor's sub-warehouse code is sent.
     */
    List<SubAlm> lstSubAlm= new ArrayList<>();
    private Context context;
    private ClickEvent callback;
    private AlertDialog alertDialogFrm;
    private EditText und_medida_a, und_medida_a_dsc, und_medida_b, und_medida_b_dsc,
            edt_multiplicar, edt_dividirpor, edt_descuento;
    private String codArt, codSubAlm;
    private UndMedCalc undMedCalc;
    private TextView toolbar_title;

    /**
     * Only stores the values; nothing is shown until mostrarFormulario is called. callback may be
     * null, which is checked before it is used.
     */
    public EdicionUndPreComponent(Context context, String CodSubAlm, String CodArt, ClickEvent callback) {
        this.context=context;
        this.codSubAlm=CodSubAlm;
        this.codArt=CodArt;
        this.callback = callback;
    }

    /**
     * A null undMedCalc leaves unit B and the factor fields empty, so the form starts blank.
     */
    public void mostrarFormulario(UndMedCalc undMedCalc) {
        // Creamos el AlertDialog con el layout personalizado
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        // Crear un FrameLayout y establecerlo como el view
        FrameLayout frameView = new FrameLayout(context);
        // The layout is later inflated into this frame, so every findViewById below searches the
        // inflated form.
        builder.setView(frameView);

        // Crear el AlertDialog
        alertDialogFrm = builder.create();

        // Inflar el layout personalizado dentro del FrameLayout
        View dialoglayout = alertDialogFrm.getLayoutInflater().inflate(R.layout.layout_edicion_und_pre, frameView);

        toolbar_title = dialoglayout.findViewById(R.id.toolbar_title);

        // Accedemos a los componentes definidos en la vista
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button guardar = dialoglayout.findViewById(R.id.guardar);

        // Accedemos a los componentes definidos en la vista
        und_medida_a = dialoglayout.findViewById(R.id.und_medida_a);
        und_medida_a_dsc = dialoglayout.findViewById(R.id.und_medida_a_dsc);

        und_medida_b = dialoglayout.findViewById(R.id.und_medida_b);
        und_medida_b_dsc = dialoglayout.findViewById(R.id.und_medida_b_dsc);

        edt_multiplicar = dialoglayout.findViewById(R.id.edt_multiplicar);
        edt_dividirpor = dialoglayout.findViewById(R.id.edt_dividirpor);
        edt_descuento = dialoglayout.findViewById(R.id.edt_descuento);

        Button bn_und_medida_a = dialoglayout.findViewById(R.id.bn_und_medida_a);
        Button bn_und_medida_b = dialoglayout.findViewById(R.id.bn_und_medida_b);
        // Each button passes the code currently typed in its own unit field, so the lookup uses
        // what is on screen, not the loaded value.
        bn_und_medida_a.setOnClickListener(v -> {
            new EditarMtabUnd(context, BOUtil.null2blank(und_medida_a)).execute();
        });

        bn_und_medida_b.setOnClickListener(v -> {
            new EditarMtabUnd(context, BOUtil.null2blank(und_medida_b)).execute();
        });

        // Mostramos el diálogo
        alertDialogFrm.show();

        // Asignamos la acción de cada uno de los componentes
        cancelar.setOnClickListener(v -> alertDialogFrm.cancel());

        guardar.setOnClickListener(v -> {
            // Disabled on the first press so a second press cannot start a second update request.
            guardar.setEnabled(false);
            JSONObject j = new JSONObject();
            try {
                j.put("CodEmp", "E1");
                j.put("CodArt", codArt);
                j.put("CodSubAlm", codSubAlm);
                // When sub-warehouses were loaded, their codes joined by ";" replace the single
                // constructor code. For example, codes 01 and 02 give "01;02".
                if (!lstSubAlm.isEmpty()) {
                    List<String> lst= new ArrayList<>();
                    for (int i=0;i<lstSubAlm.size();i++) {
                        SubAlm s= lstSubAlm.get(i);
                        lst.add(s.getCodSubAlm());
                    }
                    if (!lst.isEmpty()) {
                        j.put("CodSubAlm", TextUtils.join(";", lst));
                    }
                }
                // Only unit B is sent; unit A is shown for reference and is filled from the
                // article.
                j.put("xTipUni", BOUtil.null2blank(und_medida_b));
                j.put("FacMul", BOUtil.null2Double(edt_multiplicar));
                j.put("FacDiv", BOUtil.null2Double(edt_dividirpor));
                j.put("Dscto", BOUtil.null2Double(edt_descuento));
            } catch (JSONException ignored) { }
            new ActualizarUndPresentacion(context, j.toString()).execute();
        });

        if (undMedCalc!=null) {
            // Unit A is cleared here and refilled by CargarConfiguracion once the article is
            // loaded.
            und_medida_a.setText("");
            und_medida_b.setText(undMedCalc.getxTipUni());
            und_medida_b_dsc.setText(undMedCalc.getxTipUni()+" - "+undMedCalc.getxTipUniDes());
            edt_multiplicar.setText(undMedCalc.getFacMul());
            edt_dividirpor.setText(undMedCalc.getFacDiv());
            edt_descuento.setText(undMedCalc.getDscto());
        }

        // Started after the form is shown, so its progress dialog appears over the form while the
        // article loads.
        new CargarConfiguracion(context).execute();
    }

    /**
     * Receives true after a successful save, once the user presses Ok on the confirmation.
     */
    public interface ClickEvent { void onClick(boolean flag);}

    /**
     * Fetches the XTIPUNI table with filter "A" and keeps the first row whose codIte matches the
     * given code, ignoring case. It opens that row in EdicionMaetabDet, or shows a not-found
     * message if no row matches.
     */
    public class EditarMtabUnd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String codIte;
        private Maetabdet maetabWS;

        public EditarMtabUnd(Context context, String CodIte) {
            mContext = context;
            this.codIte= CodIte;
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
            // The client is built from the session user's server, user code and decoded password,
            // so a user session must already exist.
            HttpClient sh = new HttpClient(context, com.dravoza.sidigeerp.bean.Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String urlMtab = Sesion.getInstance(context).getMaetab();
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTIPUNI", "A");

            // A null or empty response leaves maetabWS null, which leads to the not-found message.
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    // A missing "maestro" or "lstDetalle" key throws JSONException. It is
                    // swallowed below, so maetabWS stays null.
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;

                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            // Each row is fully mapped before its code is compared, so rows that
                            // do not match are mapped too.
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodTab("XTIPUNI");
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

                            if (maetab.getCodIte().equalsIgnoreCase(codIte)) {
                                maetabWS= maetab;
                                // Stops at the first match; any later rows with the same code are
                                // ignored.
                                break;
                            }
                        }
                    }
                } catch (org.json.JSONException ignore) { }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Runs on the UI thread, so it is safe to open another dialog here.
            if (maetabWS!=null) {
                EdicionMaetabDet f= new EdicionMaetabDet(context);
                f.editarMaetabDet(maetabWS);
            } else {
                BOUtil.alertView(context, "Mensaje al Usuario", "No se encontro la unidad de medida.");
            }
        }
    }

    /**
     * Sends the built JSON to the article maintenance service and shows the result. On success it
     * closes the edit form.
     */
    public class ActualizarUndPresentacion extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String json;
        private String jsonRpta;

        public ActualizarUndPresentacion(Context context, String json) {
            mContext = context;
            this.json = json;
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
            // The endpoint is the session's article maintenance base URL with
            // "actualizarUndPresentacion" appended.
            String url = Sesion.getInstance(context).getArticuloMntRest()+"actualizarUndPresentacion";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, com.dravoza.sidigeerp.bean.Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.putJson(url, json);
            // The raw response is kept so onPostExecute can parse it on the UI thread.
            jsonRpta = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                final JSONObject json = BOUtil.stringToJson(jsonRpta);
                // The response must carry "Estado", and also "Mensaje" when Estado is not OK.
                // Estado "OK", in any case, closes the form and confirms; any other value is shown
                // as the alert title with Mensaje as the text.
                if (json.getString("Estado").equalsIgnoreCase("OK")) {
                    alertDialogFrm.cancel();
                    new AlertDialog.Builder(context)
                        .setTitle("Mensaje al Usuario")
                        .setMessage("La actualización se realizó con éxito." )
                        .setPositiveButton("Ok", (dialog, which) -> {
                            if (callback!=null) {
                                // The callback fires only when the user presses Ok, not when the
                                // success dialog is dismissed another way.
                                callback.onClick(true);
                            }
                        }).show();
                } else {
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                }
            } catch (JSONException e) {
                // A response that cannot be read as the expected JSON is shown to the user as raw
                // text.
                BOUtil.alertView(mContext, "Error", jsonRpta);
                e.printStackTrace();
            } catch (final NullPointerException ex) {
                // Any NullPointerException while reading the response is reported as "No se
                // encontraron resultados".
                BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the article and the sub-warehouses it belongs to, then shows the article's unit as
     * unit A. The ArticuloTask callbacks are no-ops, so the task is used only for its two direct
     * lookups.
     */
    public class CargarConfiguracion extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        private Articulos art;

        public CargarConfiguracion(Context context) {
            mContext = context;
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
            ArticuloTask task = new ArticuloTask(mContext, "", "", codArt, codSubAlm, false,
                    "", "",
                    new ArticuloTask.ArticuloEvent() {
                        @Override
                        public void exportar(Articulos articulo, String sCodOpc, String advertencia) { }
                        @Override
                        public void error(final String msj) { }
                    });
            task.edicionDocumento=false;
            task.bloquearConsultasAdicionales();
            task.setxTipMov("");

            // Both lookups run one after the other on the background thread. lstSubAlm is replaced
            // here and later read by the save handler.
            art = task.obtenerArticuloWS(false, codSubAlm, codArt, false);
            lstSubAlm = task.obtenerAlmacenesArticulo(codArt);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // If the article is not found, unit A stays blank and no message is shown.
            if (art!=null) {
                und_medida_a.setText(art.getxTipUni());
                und_medida_a_dsc.setText(art.getxTipUni()+" - "+art.getxTipUni_Des());
            }
        }
    }
}
