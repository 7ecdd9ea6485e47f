/*
 * Lists recipe headers fetched from a REST endpoint in a checkbox table, and lets the user
 * refresh, add, edit or pick one of them. onCreate reads an optional recipe code and a selection
 * flag from the intent, buildForm wires the buttons, and setForm fills the code field and starts
 * FetchCabeceraRecetaRest when a code was passed. The task posts a JSON filter in the background,
 * rebuilds lstRecArtCab, clears the selection, and then redraws the table through
 * dibujarRecArtCab. Checkboxes record row indexes in selLstRecArtDet, which the pick and edit
 * buttons read; both need exactly one checked row.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RecArtCab;
import com.dravoza.sidigeerp.bean.RecArtDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LstRecetaArticuloActivity extends BaseActivity {
    private EditText edtCodRec;
    /**
     * Row indexes of the checked rows, used as keys into lstRecArtCab; key and value are the same
     * index. It is cleared on each fetch because the indexes belong to the previous list.
     */
    private HashMap<Integer, Integer> selLstRecArtDet;

    private Button btn_buscar_receta, btnSel;
    /**
     * Recipe headers from the last fetch, in server order; table row i shows element i.
     */
    private List<RecArtCab> lstRecArtCab;
    private List<RecArtDet> lstRecArtDet;
    /**
     * sCodRec comes from the "CODREC" extra and sSeleccionar from "__SELECCIONAR__"; both stay
     * null when the intent has no extras.
     */
    private String sCodRec, sSeleccionar;

    public LstRecetaArticuloActivity() {
        this.lstRecArtCab = new ArrayList<RecArtCab>();
        this.selLstRecArtDet = new HashMap<Integer, Integer>();
        this.lstRecArtDet = new ArrayList<RecArtDet>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_lst_receta_articulo);

        // Without extras both fields stay null; setForm passes them through null2blank, so that
        // case behaves like blank values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.sCodRec = BOUtil.null2blank(extras.getString("CODREC"));
            this.sSeleccionar = BOUtil.null2blank(extras.getString("__SELECCIONAR__"));
        }

        // buildForm must run after setContentView, since it looks up every view by id.
        this.buildForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void buildForm() {
        this.edtCodRec = (EditText) this.findViewById(R.id.edtCodRec);
        this.btn_buscar_receta = (Button) this.findViewById(R.id.btn_buscar_receta);
        this.btnSel = (Button) this.findViewById(R.id.btnSel);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        Button btnEdit = (Button) findViewById(R.id.btnEdit);

        // Add and edit both open RecetaActivity for a result with RESULT_CODE_LSTRECETA; refresh
        // re-runs the same fetch that setForm starts.
        btnUpdate.setOnClickListener(v -> this.actualizarListaRecetas());
        btnAdd.setOnClickListener(v->this.agregarReceta());
        btnEdit.setOnClickListener(v->this.editarReceta());

        this.setEvents();
        this.setForm();
    }

    private void setEvents() {
        btnSel.setOnClickListener(v -> {
            // The click does anything only when BOUtil.evalBlockButton() returns true.
            if (BOUtil.evalBlockButton()) {
                // Exactly one checked row is required: none gives "Seleccionar un Item.", and two
                // or more (for example rows 0 and 2) give "Seleccionar solo un Item.".
                if (this.selLstRecArtDet.size() == 0) {
                    BOUtil.alertView(this, "Validar", "Seleccionar un Item.");
                } else if (this.selLstRecArtDet.size() == 1) {
                    // The loop runs once and breaks; it only reads the single key, which is the
                    // row index into lstRecArtCab.
                    for (Integer kCodUni : this.selLstRecArtDet.keySet()) {
                        Intent iSend = new Intent();

                        String NewEstado = "OK";

                        iSend.putExtra("ESTADO", NewEstado);
                        iSend.putExtra("CODREC", BOUtil.null2blank(this.lstRecArtCab.get(kCodUni).getCodRec()));

                        // Sends ESTADO "OK" and the chosen recipe's code back to the caller, then
                        // closes this screen.
                        this.setResult(BOUtil.RESULT_CODE_SEL_RECETA, iSend);
                        this.finish();
                        break;
                    }
                } else {
                    BOUtil.alertView(this, "Validar", "Seleccionar solo un Item.");
                }
            }
        });
    }

    private void setForm() {
        this.edtCodRec.setText(this.sCodRec);
        // A fetch starts on open only when a code was passed in; otherwise the table stays empty
        // until refresh is pressed.
        if (BOUtil.null2blank(this.sCodRec).length() > 0) {
            new LstRecetaArticuloActivity.FetchCabeceraRecetaRest(this).execute();
        }

        // The select button is made visible only for a non-blank "__SELECCIONAR__" extra;
        // otherwise it keeps its visibility from the layout.
        if (BOUtil.null2blank(this.sSeleccionar).length() > 0) {
            this.btnSel.setVisibility(View.VISIBLE);
        }
    }


    private void actualizarListaRecetas() {
        if (BOUtil.evalBlockButton()) {
            new LstRecetaArticuloActivity.FetchCabeceraRecetaRest(this).execute();
        }
    }
    private void agregarReceta(){
        if (BOUtil.evalBlockButton()) {
            Intent iReceta = new Intent(this, RecetaActivity.class);
            // Passes a blank CODREC, whereas editarReceta passes the selected row's code.
            iReceta.putExtra("CODREC",  "");
            startActivityForResult(iReceta, BOUtil.RESULT_CODE_LSTRECETA);
        }
    }
    private void editarReceta(){
        if (BOUtil.evalBlockButton()) {
            // Same one-row rule as the select button, but the chosen code goes to RecetaActivity
            // instead of back to the caller.
            if (this.selLstRecArtDet.size() == 0) {
                BOUtil.alertView(this, "Validar", "Seleccionar un Item.");
            } else if (this.selLstRecArtDet.size() == 1) {
                for (Integer kCodUni : this.selLstRecArtDet.keySet()) {
                    Intent iReceta = new Intent(this, RecetaActivity.class);
                    iReceta.putExtra("CODREC",  BOUtil.null2blank(this.lstRecArtCab.get(kCodUni).getCodRec()));
                    startActivityForResult(iReceta, BOUtil.RESULT_CODE_LSTRECETA);
                    break;
                }
            } else {
                BOUtil.alertView(this, "Validar", "Seleccionar solo un Item.");
            }
        }
    }


    /**
     * Shows a non-cancelable progress dialog, posts the filter and rebuilds the outer list off the
     * UI thread, then dismisses the dialog and redraws. isjson records whether the reply parsed as
     * an object with a "data" array.
     */
    public class FetchCabeceraRecetaRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;

        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        public FetchCabeceraRecetaRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the global "TipoReceta" configuration entry; its DesAux value becomes the
            // FilCfgLis filter below.
            Maetabdet mTipoReceta = MaetabdetDAO.getInstance(this.mContext).getMtabCfgGlobal("TipoReceta");
            // The endpoint is the session's article-maintenance base URL plus "/obtenercabreceta".
            String url = Sesion.getInstance(this.mContext).getArticuloMntRest() + "/obtenercabreceta";

            JSONObject o = new JSONObject();
            try {
                o.put("CodRec", BOUtil.null2blank(LstRecetaArticuloActivity.this.edtCodRec));
                // A missing "TipoReceta" configuration entry sends a blank filter.
                o.put("FilCfgLis", mTipoReceta == null ? "" : BOUtil.null2blank(mTipoReceta.getDesAux()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            // Credentials come from the stored session user, with the stored password passed
            // through Tools.Desencript before use.
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.postPaquetes(url, o.toString());

            // The raw reply is kept for onPostExecute, which shows it when it is not a usable
            // list.
            this.jsonStr = sh.getRpta();

            // Both lists are cleared before parsing, so a failed request leaves an empty table and
            // no stale selected indexes.
            LstRecetaArticuloActivity.this.lstRecArtCab.clear();
            LstRecetaArticuloActivity.this.selLstRecArtDet.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(this.jsonStr);
                    // Each element of "data" becomes one RecArtCab, appended in array order. A
                    // missing "data" key or a bad element throws JSONException, and rows already
                    // added stay in the list.
                    JSONArray tabDocs = jsonObject.getJSONArray("data");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        RecArtCab oRecArtCab = new RecArtCab();
                        oRecArtCab.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                        oRecArtCab.setCodRec(BOUtil.getJsonKey2String(c, "CodRec"));
                        oRecArtCab.setDesRec(BOUtil.getJsonKey2String(c, "DesRec"));
                        oRecArtCab.setCmp01A(BOUtil.getJsonKey2String(c, "Cmp01A"));
                        oRecArtCab.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                        oRecArtCab.setFlaAct(BOUtil.getJsonKey2Boolean(c, "FlaAct"));
                        oRecArtCab.setFlkCrr(BOUtil.getJsonKey2Boolean(c, "FlkCrr"));
                        oRecArtCab.setTipCam(BOUtil.getJson2Double(c, "TipCam"));
                        oRecArtCab.setIdRec(BOUtil.getJsonKey2Int(c, "IdRec"));
                        oRecArtCab.setIdVer(BOUtil.getJsonKey2Int(c, "IdVer"));
                        oRecArtCab.setCntRecDet(BOUtil.getJsonKey2Int(c, "CntRecDet"));
                        oRecArtCab.setMaxCntSel(BOUtil.getJsonKey2Int(c, "MaxCntSel"));


                        LstRecetaArticuloActivity.this.lstRecArtCab.add(oRecArtCab);
                    }

                    this.isjson = true;
                } catch (JSONException e) {
                    this.isjson = false;
                }
            } else {
                // A null or empty reply counts as a failure.
                this.isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // The table is redrawn in both branches, so on failure it shows whatever lstRecArtCab
            // holds after the clear and any partial parse.
            if (this.isjson) {
                LstRecetaArticuloActivity.this.dibujarRecArtCab();
            } else {
                LstRecetaArticuloActivity.this.dibujarRecArtCab();
                try {
                    // On failure the reply is read as an object with Estado and Mensaje for the
                    // alert. Text that isn't such JSON is shown raw under "Error", and a
                    // NullPointerException is reported as no results found.
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the table from lstRecArtCab: all existing rows are removed, then one inflated row
     * per header is added in list order.
     */
    public void dibujarRecArtCab() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayoutDet_tab_recArtCab);
        tableLayout.removeAllViews();

        CheckBox icon;
        TextView tvCodigo, tvId, tvDescripción, tvMoneda, tvCambio, tvActivo;
        View tableRow;

        RecArtCab obj;
        for (int i = 0; i < this.lstRecArtCab.size(); i++) {
            obj = this.lstRecArtCab.get(i);
            tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_recartcab, null, false);

            icon = (CheckBox) tableRow.findViewById(R.id.icon);
            tvCodigo = (TextView) tableRow.findViewById(R.id.tvCodigo);
            tvId = (TextView) tableRow.findViewById(R.id.tvId);
            tvDescripción = (TextView) tableRow.findViewById(R.id.tvDescripción);
            tvMoneda = (TextView) tableRow.findViewById(R.id.tvMoneda);
            tvCambio = (TextView) tableRow.findViewById(R.id.tvCambio);
            tvActivo = (TextView) tableRow.findViewById(R.id.tvActivo);

            tvCodigo.setText(obj.getCodRec());
            // Non-string values are shown by string concatenation; for example, a TipCam of 3.5
            // appears as "3.5".
            tvId.setText("" + obj.getIdRec());
            tvDescripción.setText("" + obj.getDesRec());
            tvMoneda.setText("" + obj.getxTipMon());
            tvCambio.setText("" + obj.getTipCam());
            tvActivo.setText("" + obj.getFlaAct());

            // finalI ties each checkbox to its row index: checking puts the index into
            // selLstRecArtDet and unchecking removes it, so the map holds exactly the checked
            // rows.
            final int finalI = i;
            final CheckBox rowIcon = icon;
            icon.setOnClickListener((View v) -> {
                if (rowIcon.isChecked()) {
                    LstRecetaArticuloActivity.this.selLstRecArtDet.put(finalI, finalI);
                } else {
                    LstRecetaArticuloActivity.this.selLstRecArtDet.remove(finalI);
                }
            });
            tableLayout.addView(tableRow);
        }
    }
}
