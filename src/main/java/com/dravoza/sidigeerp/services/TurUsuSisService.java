/*
 * Shows a full-screen, three-tab dialog for creating or editing a user shift record and sends it
 * to the server. A new form first posts today's date to a period lookup, and the dialog opens only
 * when the server returns a period; the form is then prefilled with that period's closing date as
 * the shift date and with its period id. An edit form opens directly from the given shift and
 * copies its fields into the views. Both paths share the dialog, its views and the shift object
 * held in fields, and the save button reads these to build the request. The save task closes the
 * dialog only when guardarCampoDoc returns true, and it passes the reply to the caller's callback
 * in both cases.
 */
package com.dravoza.sidigeerp.services;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.PerConDia;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TurUsuSis;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurUsuSisService {
    private CallBack callBack;
    private Context context;
    /**
     * Selects edit mode: it disables the local code buttons, hides save for closed shifts and is
     * passed to the save request; false means a new shift.
     */
    private boolean bEditar;
    private AlertDialog.Builder dialog;
    /**
     * Shift shown in the form, set by showForm; guardarTurno reads its IdTur and IdPer from here,
     * so showForm must have run before any save.
     */
    private TurUsuSis turnoObj;
    private AlertDialog _alert_date_time;
    private Button btn_guardar, btn_cancelar;
    private RelativeLayout rl_Turno, rl_Apertura, rl_Cierre;
    public TabLayout tabLayout;
    /**
     * Form dialog built in showForm; the cancel button cancels it and the save task dismisses it
     * after a true save result.
     */
    private AlertDialog alertDialog;

    private TextView tv_titulo;
    private EditText edtFecTur, edtCodLoc;
    private EditText edtIniMn, edtIniMe, edtMonVen, edtMonCob, edtCodUsu, edtFecSis,
            edtNomPc, edtCodUsuCie, edtFecCie, edtNomPcCie, edtCodUsuCieInt,
            edtFecCieInt, edtNomPcCieInt;
    private Button btnLimCodLoc, btnBsqCodLoc;

    public TurUsuSisService(Context context, boolean bEditar) {
        this.context = context;
        this.bEditar = bEditar;
    }

    /**
     * Doesn't open the dialog itself: it sends today's date as FecCie, formatted as two-digit day,
     * two-digit month and four-digit year, to GetPerConDia_Rest, which opens the form only if a
     * period comes back.
     */
    public void showNewForm(final String titulo, CallBack callBack) {
        try {
            JSONObject bodyJS = new JSONObject();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat frmt = new SimpleDateFormat("dd/MM/yyyy");
            bodyJS.put("FecCie", frmt.format(calendar.getTime()));
            new GetPerConDia_Rest(context, callBack, bodyJS.toString(), titulo).execute();
        } catch (JSONException e) {
            e.printStackTrace();
            alertDialog.cancel();
        }
    }

    /**
     * Order matters: showForm creates the views, including tv_titulo, so the title and setForm's
     * field copies must come after it; each call rebuilds the dialog and rebinds every view field.
     */
    public void showEditForm(TurUsuSis turnoObj, final String titulo, CallBack callBack) {
        showForm(turnoObj, callBack);
        tv_titulo.setText(titulo);
        setForm(turnoObj);
    }


    /**
     * Builds a non-cancelable dialog from layout_form_turususis inside a FrameLayout and binds the
     * views to the fields. It then locks the display-only boxes, applies the edit-mode rules,
     * wires listeners, shows the Turno tab and stretches the window to the full screen. Because
     * setCancelable(false) is used, back presses don't close it; the cancel button or the save
     * task does.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void showForm(TurUsuSis turnoObj, CallBack callBack) {
        this.turnoObj = turnoObj;
        this.callBack = callBack;

        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        FrameLayout frameView = new FrameLayout(context);
        builder2.setView(frameView);

        builder2.setTitle(null);
        builder2.setMessage(null);

        builder2.setCancelable(false);
        alertDialog = builder2.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_form_turususis, frameView);
        btn_guardar = dialoglayout.findViewById(R.id.BtnGuardar);
        btn_cancelar = dialoglayout.findViewById(R.id.BtnCancelar);

        tabLayout = dialoglayout.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        rl_Turno = dialoglayout.findViewById(R.id.rl_Turno);
        rl_Apertura = dialoglayout.findViewById(R.id.rl_Apertura);
        rl_Cierre = dialoglayout.findViewById(R.id.rl_Cierre);

        // Tabs must exist before setListeners and showTab(0); their order fixes the positions 0, 1
        // and 2 that showTab maps to panels.
        BuildTabs();

        //Elementos para el formulario de turno
        tv_titulo = dialoglayout.findViewById(R.id.title);

        edtFecTur = dialoglayout.findViewById(R.id.edtFecTur);
        edtCodLoc = dialoglayout.findViewById(R.id.edtCodLoc);
        btnBsqCodLoc = dialoglayout.findViewById(R.id.btnBsqCodLoc);
        btnLimCodLoc = dialoglayout.findViewById(R.id.btnLimCodLoc);

        edtIniMn = dialoglayout.findViewById(R.id.edtIniMn);
        edtIniMe = dialoglayout.findViewById(R.id.edtIniMe);
        edtMonVen = dialoglayout.findViewById(R.id.edtMonVen);
        edtMonCob = dialoglayout.findViewById(R.id.edtMonCob);

        edtCodUsu = dialoglayout.findViewById(R.id.edtCodUsu);
        edtFecSis = dialoglayout.findViewById(R.id.edtFecSis);
        edtNomPc = dialoglayout.findViewById(R.id.edtNomPc);

        edtCodUsuCie = dialoglayout.findViewById(R.id.edtCodUsuCie);
        edtFecCie = dialoglayout.findViewById(R.id.edtFecCie);
        edtNomPcCie = dialoglayout.findViewById(R.id.edtNomPcCie);


        edtCodUsuCieInt = dialoglayout.findViewById(R.id.edtCodUsuCieInt);
        edtFecCieInt = dialoglayout.findViewById(R.id.edtFecCieInt);
        edtNomPcCieInt = dialoglayout.findViewById(R.id.edtNomPcCieInt);

        // The shift date, the local code and every audit box are made read-only, so the local code
        // can change only through the search and clear buttons, which stay enabled only in new
        // mode.
        bloquear_Caja(edtFecTur);
        bloquear_Caja(edtCodLoc);

        bloquear_Caja(edtCodUsu);
        bloquear_Caja(edtFecSis);
        bloquear_Caja(edtNomPc);

        bloquear_Caja(edtCodUsuCie);
        bloquear_Caja(edtFecCie);
        bloquear_Caja(edtNomPcCie);

        bloquear_Caja(edtCodUsuCieInt);
        bloquear_Caja(edtFecCieInt);
        bloquear_Caja(edtNomPcCieInt);

        if (bEditar){
            bloquear_Caja(edtCodLoc);
            // A shift whose FlkCie is S, in any case, counts as closed: save is disabled and
            // hidden, leaving only viewing and cancel. getFlkCie must not return null here, since
            // equalsIgnoreCase is called on it.
            boolean cerrado = turnoObj.getFlkCie().equalsIgnoreCase("S");
            if (cerrado) {
                btn_guardar.setEnabled(false);
                btn_guardar.setVisibility(View.GONE);
            }

            btnBsqCodLoc.setEnabled(false);
            btnLimCodLoc.setEnabled(false);
        }else{
            // New mode fills only the shift date here; the other boxes keep the layout's defaults
            // because setForm isn't called for new shifts.
            edtFecTur.setText(BOUtil.null2blank(turnoObj.getFecTur()));
        }

        setListeners();

        showTab(0);

        alertDialog.show();
        // Multiplying by 1 keeps the full display size, so a 1080×2160 screen gives a 1080×2160
        // window; the size is set after show().
        int xwidth = (context.getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;

        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Copies every shift field into its box; string fields go through null2blank, while the four
     * amounts are first turned into text by concatenation with an empty string.
     */
    @SuppressLint("SetTextI18n")
    private void setForm(TurUsuSis turnoObj) {
        edtFecTur.setText(BOUtil.null2blank(turnoObj.getFecTur()));
        edtCodLoc.setText(BOUtil.null2blank(turnoObj.getCodLoc()));
        edtIniMn.setText(BOUtil.null2blank(turnoObj.getIniMn() + ""));
        edtIniMe.setText(BOUtil.null2blank(turnoObj.getIniMe() + ""));
        edtMonVen.setText(BOUtil.null2blank(turnoObj.getMonVen() + ""));
        edtMonCob.setText(BOUtil.null2blank(turnoObj.getMonCob() + ""));

        edtCodUsu.setText(BOUtil.null2blank(turnoObj.getCodUsu()));
        edtFecSis.setText(BOUtil.null2blank(turnoObj.getFecSis()));
        edtNomPc.setText(BOUtil.null2blank(turnoObj.getNomPc()));

        edtCodUsuCie.setText(BOUtil.null2blank(turnoObj.getCodUsuCie()));
        edtFecCie.setText(BOUtil.null2blank(turnoObj.getFecCie()));
        edtNomPcCie.setText(BOUtil.null2blank(turnoObj.getNomPcCie()));

        edtCodUsuCieInt.setText(BOUtil.null2blank(turnoObj.getCodUsuCieInt()));
        edtFecCieInt.setText(BOUtil.null2blank(turnoObj.getFecCieInt()));
        edtNomPcCieInt.setText(BOUtil.null2blank(turnoObj.getNomPcCieInt()));
    }

    private void setListeners() {
        // Switching tabs only toggles panel visibility, so values typed in a hidden panel stay in
        // their boxes and are all read on save.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null){
                    showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        btnLimCodLoc.setOnClickListener(v -> limpiarCodLoc());

        btnBsqCodLoc.setOnClickListener(v -> buscarLocal());

        btn_cancelar.setOnClickListener(view -> alertDialog.cancel());

        btn_guardar.setOnClickListener(view -> guardarTurno());
    }

    private void buscarLocal() {
        // Opens the lookup dialog; a null pick leaves the local code unchanged, otherwise the
        // chosen item's CodIte replaces it.
        MaeTabDetBsq_Service.showNow(context, oMaeTab -> {
            if (oMaeTab != null) {
                Maetabdet item = (Maetabdet) oMaeTab;
                edtCodLoc.setText(item.getCodIte());
            }
        });
    }


    /**
     * Builds the save body from the held shift's IdTur and IdPer, the local code box and the four
     * amount boxes read through BOUtil; IdTur is added only when a shift is held. Both modes send
     * this same body shape, with bEditar passed alongside to the request.
     */
    private void guardarTurno() {
        try {
            JSONObject bodyJS = new JSONObject();
            if (turnoObj != null) {
                bodyJS.put("IdTur", BOUtil.null2Int(turnoObj.getIdTur()));
            }

            bodyJS.put("IdPer", BOUtil.null2blank(turnoObj.getIdPer()));

            bodyJS.put("CodLoc", BOUtil.null2blank(edtCodLoc));

            bodyJS.put("IniMn", BOUtil.null2Double(edtIniMn));
            bodyJS.put("IniMe", BOUtil.null2Double(edtIniMe));
            bodyJS.put("MonVen", BOUtil.null2Double(edtMonVen));
            bodyJS.put("MonCob", BOUtil.null2Double(edtMonCob));

            new Guardar_TurUsuSis_REST(context, callBack, bodyJS.toString(), bEditar).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void BuildTabs() {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Turno"));
        tabLayout.addTab(tabLayout.newTab().setText("Apertura"));
        tabLayout.addTab(tabLayout.newTab().setText("Cierre"));
    }

    /**
     * Positions outside 0 to 2 match no case and change nothing.
     */
    protected void showTab(int tab) {
        switch (tab) {
            case 0:
                showTab01();
                break;
            case 1:
                showTab02();
                break;
            case 2:
                showTab03();
                break;
        }
    }

    private void showTab01() {
        rl_Turno.setVisibility(View.VISIBLE);
        rl_Apertura.setVisibility(View.GONE);
        rl_Cierre.setVisibility(View.GONE);
    }

    private void showTab02() {
        rl_Turno.setVisibility(View.GONE);
        rl_Apertura.setVisibility(View.VISIBLE);
        rl_Cierre.setVisibility(View.GONE);
    }

    private void showTab03() {
        rl_Turno.setVisibility(View.GONE);
        rl_Apertura.setVisibility(View.GONE);
        rl_Cierre.setVisibility(View.VISIBLE);
    }

    private void limpiarCodLoc() {
        edtCodLoc.setText("");
    }

    /**
     * Makes a box display-only: TYPE_NULL brings up no keyboard and the box can't take focus,
     * while setText from code still works.
     */
    private void bloquear_Caja(EditText caja) {
        caja.setInputType(InputType.TYPE_NULL);
        caja.setFocusableInTouchMode(false);
        caja.setFocusable(false);
    }

    /**
     * Posts the shift to the server off the UI thread, with a progress dialog shown while it runs.
     */
    private class Guardar_TurUsuSis_REST extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private JSONObject jsonRpta;
        private Context mContext;
        private CallBack callBack;
        private String jsonSend;
        private boolean editar, isjson;
        private ProgressDialog dialog;

        public Guardar_TurUsuSis_REST(Context context, CallBack callBack, String jsonSend, boolean editar) {
            this.mContext = context;
            this.callBack = callBack;
            this.jsonSend = jsonSend;
            this.editar = editar;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            // Credentials come from the stored session user, with the password passed through
            // Tools.Desencript before use.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            // The endpoint is derived from the clock URL by replacing every "marcar", so a base
            // ending in /marcar ends in /periodo/guardarTurnosUsu.
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/guardarTurnosUsu");
            isjson = sh.guardarCampoDoc(url, jsonSend, editar);
            jsonStr = sh.getRpta();

            // An unparsable reply is only logged; jsonRpta then stays null and is still handed to
            // rptaService in onPostExecute.
            try {
                jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // The form stays open when the save call returned false, so the user can retry; the
            // callback runs in both cases.
            if (isjson) {
                alertDialog.dismiss();
            }
            callBack.send(rptaService.getInstance(jsonRpta));
        }
    }

    /**
     * Looks up the accounting period for the posted date and, when one is found, opens the
     * new-shift form prefilled from it.
     */
    public class GetPerConDia_Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        boolean isjson;
        private boolean isSend;
        private PerConDia itemBE = null;
        private String title = "";
        private Context mContext;
        private CallBack callBack;
        private String jsonSend;
        private ProgressDialog dialog;

        public GetPerConDia_Rest(Context context, CallBack callBack, String jsonSend, String title) {
            this.mContext = context;
            this.callBack = callBack;
            this.jsonSend = jsonSend;
            this.title = title;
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
        protected Void doInBackground(Void... arg0) {
            try {
                cargarDatos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void cargarDatos() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/obtenerPerConDia");
            sh.procesarpackinglist(url, jsonSend, "");
            jsonStr = sh.getRpta();

            // A null or empty reply counts as failure. Each array element overwrites itemBE, so
            // with several periods the last one wins; an empty array leaves itemBE null but still
            // sets isjson.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONArray(jsonStr);
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject objJS = tabDocs.getJSONObject(i);
                        itemBE = new PerConDia();
                        itemBE.setCodEmp(BOUtil.getJsonKey2String(objJS, "codemp"));
                        itemBE.setIdPer(BOUtil.getJsonKey2String(objJS, "IdPer"));
                        itemBE.setFecCie(BOUtil.getJsonKey2String(objJS, "FecCie"));
                        itemBE.setFecFin(BOUtil.getJsonKey2String(objJS, "FecFin"));
                        itemBE.setFlkCrr(BOUtil.getJsonKey2Boolean(objJS, "FlkCrr"));
                        itemBE.setFlkCrrCon(BOUtil.getJsonKey2Boolean(objJS, "FlkCrrCon"));
                        itemBE.setFlkCrrFlu(BOUtil.getJsonKey2Boolean(objJS, "FlkCrrFlu"));
                        itemBE.setUsuSis(BOUtil.getJsonKey2String(objJS, "UsuSis"));
                        itemBE.setNomPc(BOUtil.getJsonKey2String(objJS, "NomPc"));
                        itemBE.setFecSis(BOUtil.getJsonKey2String(objJS, "FecSis"));
                        itemBE.setFlkFecDocTur(BOUtil.getJsonKey2Boolean(objJS, "FlkFecDocTur"));
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // There are three outcomes. A period opens the form with its FecCie as the shift date
            // and its IdPer. An empty array warns that today's period isn't open. Any other reply
            // is shown as the server's Estado and Mensaje, as raw text if it isn't such JSON, or
            // as a no-results warning on a NullPointerException.
            if (isjson) {
                if (itemBE != null) {

                    TurUsuSis turnoBE = new TurUsuSis();
                    turnoBE.setFecTur(itemBE.getFecCie());
                    turnoBE.setIdPer(itemBE.getIdPer());

                    // showForm must run before the title is set, because it is what binds
                    // tv_titulo.
                    showForm(turnoBE, callBack);
                    tv_titulo.setText(title);

                } else {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat frmt = new SimpleDateFormat("dd/MM/yyyy");

                    BOUtil.alertView(mContext, "Mensaje a Usuario", "El periodo contable para el día " + frmt.format(calendar.getTime()) + " no está aperturado.");
                }
            } else {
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
}
