/*
 * Builds a dynamic event form for the document chosen on an earlier screen, then lets the user
 * fill its rows through pickers. setForm reads the document and event codes from static selection
 * state and loads the field configuration from EvecfgDAO. agregarCampo then adds one inflated
 * template row per configured field and keeps a matching BeanCamposEveCfg in lstCampos, at the
 * same index as the row. Anexo, local and date pickers write a display text into the row's
 * EditText and, for anexos and locales, a code through setValue. The anexo and local dialogs share
 * the fields listAnexo, titulo and _customAlertDialog, which their AsyncTasks fill in
 * onPostExecute. finish clears the static filter and selection state that the screens before this
 * one set.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCamposEveCfg;
import com.dravoza.sidigeerp.bean.BeanEvento;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EvecfgDAO;
import com.dravoza.sidigeerp.dao.EventoDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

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

/**
 * Screen that renders one row per configured event field and fills each row from dialogs backed by
 * local tables or REST lookups.
 */
public class EventoFrm06Activity extends BaseActivity {
    private TabLayout tabs;
    private LinearLayout l_campos_evecfg;
    /**
     * One bean per rendered row, appended in configuration order, so the index passed to each
     * row's listeners is also its position here and on screen.
     */
    private List<BeanCamposEveCfg> lstCampos = new ArrayList<>();
    /**
     * param1 receives a copy of sCodDoc in setForm and is used as the document code in combo keys
     * and in the extras sent to AnexoActivity.
     */
    private String param1 = "", sCodDoc = "", sNumDoc = "", xTipEve = "";
    private boolean buscarCodAneFac = false;
    /**
     * Both indexes start at -1, meaning no such row exists; indexNumLoc is overwritten by each
     * NUMLOC row built, so the last one wins.
     */
    private int indexNumLoc = -1, indexCodAne03 = -1;
    /**
     * _customAlertDialog holds whichever search dialog (anexo or local) was opened last; the
     * selection handlers cancel that one.
     */
    private AlertDialog _customAlertDialog, _alert_date_time;
    /**
     * Backs the anexo list: a tapped position indexes this list, and it is cleared on selection
     * and when the dialog is closed.
     */
    private List<Anexos> _listAnexo = new ArrayList<>();
    /**
     * Holds the Locales in the same order as rowItemsLocales, so list position i refers to the
     * same local in both.
     */
    private List<Locales> _listLocales = new ArrayList<>();
    /**
     * listAnexo and titulo point into the most recently opened search dialog; each fetch task's
     * onPostExecute sets its adapter and title there.
     */
    private ListView listAnexo;
    private TextView titulo;
    /**
     * Display rows for the locales dialog, built in the same loop that fills _listLocales.
     */
    private List<RowItem> rowItemsLocales = new ArrayList<RowItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_frm06);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from a static field that finish sets to null, so it must be assigned
        // before this activity is started.
        setTitle(TabDocListActivity.selectedEventButton);
        // The form rows depend on the static selection state, so they are built once here and not
        // rebuilt on later lifecycle calls.
        setForm();
    }

    /**
     * After the activity closes, resets the shared static date range, location, package selection
     * and event button, so the next screen does not reuse this event's filters.
     */
    public void finish() {
        super.finish();
        BOUtil.fechaDesde = "";
        BOUtil.fechahasta = "";
        BOUtil.idUbi = null;
        BOUtil.calDateFrom = null;
        BOUtil.calDateTo = null;
        PaquetesFragment.item = null;
        PaquetesFragment.movCab = null;
        PaquetesFragment.idPaqSel = null;
        TabDocListActivity.selectedEventButton = null;
        TabDocListActivity.selectedEventButton = null;
        PaquetesFragment.paqRefInt = null;

    }

    /**
     * Reads the codes of the selected document, then adds one row per Evecfg returned for it, in
     * list order.
     */
    private void setForm() {
        tabs = findViewById(R.id.tabs);
        l_campos_evecfg = findViewById(R.id.l_campos_evecfg);
        // Only one tab is added; every row goes into l_campos_evecfg under it.
        tabs.addTab(tabs.newTab().setText("GENERALES").setTag(1));

        // Both values are read with index 0 from the static selection lists in IntentHelper.
        sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", IntentHelper.staticListOfSelectedItems, IntentHelper.staticListOfCampos);
        sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", IntentHelper.staticListOfSelectedItems, IntentHelper.staticListOfCampos);
        // The event type is appended to the document code to form the event key; for example,
        // document "F01" with type "A" gives "F01A".
        xTipEve = BOUtil.null2blank(IntentHelper.selectedMaetab.getDesAux2());
        param1 = sCodDoc;
        // The loop index becomes each row's index, which matches its position in lstCampos because
        // agregarCampo appends exactly one bean per call.
        ArrayList<Evecfg> lstCamposEvecfg = EvecfgDAO.getInstance(this).getCamposTipEve("E1", sCodDoc, sCodDoc + xTipEve);
        for (int i = 0; i < lstCamposEvecfg.size(); i++) {
            Evecfg cam = lstCamposEvecfg.get(i);
            agregarCampo(i, cam);
        }
    }

    /**
     * Picks a template by upper-cased field name, fills its label and wires its controls, then
     * appends the bean and the view. The checks run in order, so any name containing "FEC" gets
     * the calendar template first. For example, "FECEVE" gets the calendar, "CODANE" a button,
     * "COMMEM" the memo, "NV01" a spinner, and any unmatched name keeps the plain edit template.
     */
    private void agregarCampo(int _indexOfCampo, Evecfg cam) {
        LinearLayout template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_edt, null, false);
        if (cam.getCampo().toUpperCase().contains("FEC")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_calendar, null, false);
        } else if (cam.getCampo().toUpperCase().equals("CODANE")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_btn, null, false);
        } else if (cam.getCampo().toUpperCase().equals("CODANE1")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_btn, null, false);
        } else if (cam.getCampo().toUpperCase().equals("CODANE02")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_btn, null, false);
        } else if (cam.getCampo().toUpperCase().equals("NUMLOC")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_btn, null, false);
        } else if (cam.getCampo().toUpperCase().equals("COMMEM")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_commem, null, false);
        }
        else if (cam.getCampo().toUpperCase().startsWith("NV")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        }
        else if (cam.getCampo().toUpperCase().startsWith("V0")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        }
        else if (cam.getCampo().toUpperCase().startsWith("XTIPEST")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        }
        else if (cam.getCampo().toUpperCase().startsWith("XTIPESTDET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        } else if (cam.getCampo().toUpperCase().startsWith("XTIPPRI")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        }
        // Only the template's direct children are walked; a TextView child receives the label, and
        // a RelativeLayout child is searched one level deeper for a Button, EditText or Spinner.
        int mCount = template.getChildCount();
        // The bean is created for every row, even if it ends up with neither an edit box nor a
        // spinner, so indexes stay aligned with the rows.
        BeanCamposEveCfg beanDet = new BeanCamposEveCfg();
        beanDet.setCampo(cam);
        for (int i = 0; i < mCount; i++) {
            View mChild = template.getChildAt(i);
            if (mChild instanceof TextView) {
                ((TextView) mChild).setText("" + cam.getEtique());
            }
            if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof Button) {
                        Button btb = (Button) mChildRL;
                        // A non-editable field only disables its button; the edit box is still
                        // configured below.
                        if (!cam.isEditar()) {
                            btb.setEnabled(false);
                        }
                        // The click handler dispatches on the field name again: exact anexo names
                        // open the anexo search, and names containing FEC or NUMLOC stamp
                        // BOUtil.mLastBsq with elapsedRealtime before opening their picker.
                        btb.setOnClickListener(view -> {
                            if (cam.getCampo().equalsIgnoreCase("CODANE")) {
                                _busquedaAnexo(_indexOfCampo);
                            } else if (cam.getCampo().equalsIgnoreCase("CODANE1")) {
                                _busquedaAnexo(_indexOfCampo);
                            } else if (cam.getCampo().equalsIgnoreCase("CODANE02")) {
                                _busquedaAnexo(_indexOfCampo);
                            } else if (cam.getCampo().toUpperCase().contains("FEC")) {
                                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                frmDateSelect(_indexOfCampo);
                            }
                            else if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
                                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                _busquedaLocal(_indexOfCampo);
                            }
                        });
                    } else if (mChildRL instanceof EditText) {
                        // The edit box is kept on the bean so the pickers can later write into it
                        // through getEdt.
                        beanDet.setEdt((EditText) mChildRL);
                        // Date rows cannot be typed into and start with today's date in dd/MM/yyyy
                        // form; frmDateSelect parses the same pattern back.
                        if (cam.getCampo().toUpperCase().contains("FEC")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            Calendar d = new GregorianCalendar();
                            ((EditText) mChildRL).setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                        } else if (cam.getCampo().toUpperCase().contains("CODANE")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        } else if (cam.getCampo().toUpperCase().contains("CODANE1")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        } else if (cam.getCampo().toUpperCase().contains("CODANE02")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        } else if (cam.getCampo().toUpperCase().contains("CODANE03")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            ArrayList<Campos> lstCamposWeb = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CodVenLleCodAneFac");
                            if (lstCamposWeb.size() == 1) {
                                for (Campos c : lstCamposWeb) {
                                    if (c.getValor().toUpperCase().contains("CODANE03")) {
                                        buscarCodAneFac = true;
                                        indexCodAne03 = _indexOfCampo;
                                    }
                                }
                            }
                        } else if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            // NUMLOC is matched before the generic NUM rule below, so its box
                            // stays read-only and is filled only by the locales dialog.
                            indexNumLoc = _indexOfCampo;
                        }
                        else if (cam.getCampo().toUpperCase().startsWith("NUM") || cam.getCampo().toUpperCase().startsWith("PORAVA")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    } else if (mChildRL instanceof Spinner) {
                        // Builds the spinner items from a master table, with a placeholder at
                        // position 0 that carries an empty code.
                        ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                        String DB = Sesion.getInstance(this).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                        List<Maetabdet> lstData = new ArrayList<>();
                        int selOpc = -1;
                        if (cam.getCampo().toUpperCase().startsWith("NV")) {
                            // substring(3) keeps the characters after the first three; for
                            // example, field "NV01" with document "F01" reads key "nCab01-F01".
                            String nroCab = cam.getCampo().substring(3);
                            lstData = maeTab.getItemComboV3("nCab0" + nroCab + "-" + param1);
                        }
                        else if (cam.getCampo().toUpperCase().startsWith("V0")) {
                            // substring(2) keeps the characters after "V0"; for example, field
                            // "V01" reads key "VCAB01".
                            String nroCab = cam.getCampo().substring(2);
                            lstData = maeTab.getItemComboV3("VCAB0" + nroCab);
                        }
                        else if (cam.getCampo().toUpperCase().startsWith("XTIPEST")) {
                            mostrarFiltro("xTipEstRut");
                            lstData = maeTab.getItemComboV3("xTipEstRut_SEG");
                        } else if (cam.getCampo().toUpperCase().startsWith("XTIPESTDET")) {
                            lstData = maeTab.getItemComboV3("xTipEstRut_SEG");
                        } else if (cam.getCampo().toUpperCase().startsWith("XTIPPRI")) {
                            lstData = maeTab.getItemComboV3("xTipPriRut_SEG");
                        }
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        spinnerArray.add(m);
                        // The counter starts at 1 because the placeholder occupies position 0; if
                        // the stored value equals the code of the second table item, selOpc
                        // becomes 2.
                        int contador = 1;
                        for (Maetabdet d : lstData) {
                            m = new Maetabdet();
                            m.setCodIte(d.getCodIte());
                            m.setDesIte(d.getDesIte());
                            spinnerArray.add(m);
                            // The match is case-insensitive, and a later item with the same code
                            // overwrites an earlier one.
                            if (cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                                selOpc = contador;
                            }
                            contador++;
                        }
                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getApplicationContext(), spinnerArray);
                        ((Spinner) mChildRL).setAdapter(adapterDep);
                        // With no match, selOpc stays -1 and the spinner keeps its default first
                        // item, the placeholder.
                        if (selOpc > -1) {
                            ((Spinner) mChildRL).setSelection(selOpc, false);
                        }
                        beanDet.setSpn((Spinner) mChildRL);
                    }
                }
            }
        }
        // The bean is appended before the view, so the screen order and the lstCampos order are
        // the same.
        lstCampos.add(beanDet);
        l_campos_evecfg.addView(template);
    }

    /**
     * Returns codTab unchanged unless the document config has FilClaOtr equal to "1" and an event
     * config exists for the document code plus xTipEve; in that case it appends "_" and the event
     * class. For example, "xTipEstRut" with class "B" gives "xTipEstRut_B".
     */
    private String mostrarFiltro(String codTab) {
        CfgDoc00 CfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", sCodDoc);
        if (CfgDoc00 != null && "1".equals(CfgDoc00.getFilClaOtr())) {
            BeanEvento objEvento = EventoDAO.getInstance(this).getCfgCodigo("E1", CfgDoc00.getCodDoc(), CfgDoc00.getCodDoc() + xTipEve);
            if (objEvento != null) {
                codTab = codTab + "_" + objEvento.getClaEve();
            }
        }
        return codTab;
    }


    /**
     * Searches anexos on the server by text. doInBackground fills the private resultado list, and
     * onPostExecute copies it into _listAnexo on the UI thread before binding the dialog's list.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String buscar;
        private String jsonStr;
        private boolean isjson;
        /**
         * Index in lstCampos of the row that receives the chosen anexo.
         */
        private int _indexOfCampo;
        private final List<Anexos> resultado = new ArrayList<>();

        public _fetchAnexoRest(Context context, String buscar, int _indexOfCampo) {
            this.mContext = context;
            this.buscar = buscar;
            this._indexOfCampo = _indexOfCampo;
            // The progress dialog is created with the caller's context and shown in onPreExecute.
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            // Not cancellable, so it stays up until onPostExecute dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The session user supplies the server and the credentials for the request.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            String sCodOpcAneOnline = "";
            String DB = Sesion.getInstance(this.mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(this.mContext, DB);
            // The global ANEXO config's DesAux1 is the option code sent with the request; it stays
            // "" when that config row is missing.
            Maetabdet cod = maeTab.getCfgGlobal("ANEXO");
            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
            }

            maeTab.getRegCodigo(Sesion.getInstance(this.mContext).getMaeTabApk(), "bAneOnline", "A");
            // When DesAux1 is null, nothing is fetched, isjson stays false, and onPostExecute
            // takes the error path.
            if (sCodOpcAneOnline != null) {
                // The query is the reports base URL plus "FiltroA0=" and the URI-encoded search
                // text; for example, "ana maria" is sent as "ana%20maria".
                String url = Sesion.getInstance(this.mContext).getServerReportesRest() + "?";
                String filtro = "FiltroA0";
                // The stored password is passed through Tools.Desencript before being given to the
                // client.
                HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                this.jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(this.buscar), String.valueOf(sCodOpcAneOnline));
                resultado.clear();
                // A null or empty reply skips parsing and leaves isjson false.
                if (this.jsonStr != null && this.jsonStr.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        // The reply must be an object with a "tabdoc" array; each element becomes
                        // one Anexos with its string fields read by key.
                        JSONObject anexo = new JSONObject(this.jsonStr);
                        tabDocs = anexo.getJSONArray("tabdoc");
                        Anexos anx;
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            anx = new Anexos();
                            anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
                            anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
                            anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                            anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
                            anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
                            anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                            // A missing or non-numeric TipDocGen is read as 0; the row is still added.
                            anx.setTipDocGen(BOUtil.getJsonKey2Int(c, "TipDocGen"));
                            anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                            resultado.add(anx);
                        }
                        this.isjson = true;
                    } catch (JSONException e) {
                        // On a parse failure, jsonStr is replaced by the exception text, and the
                        // error path shows that text.
                        this.isjson = false;
                        this.jsonStr = e.getLocalizedMessage();
                    }
                } else {
                    this.isjson = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            JSONObject json;
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // The shared list is replaced only here, on the UI thread, after the progress dialog
            // closes.
            _listAnexo.clear();
            _listAnexo.addAll(resultado);
            if (this.isjson) {
                // On success, the adapter gets two callbacks: one opens the anexo in an
                // edicionAnexo view, and the other selects it for the row.
                AnexosItemsAdapter adp = new AnexosItemsAdapter(this.mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        // The view is sized to 98% of the screen height and the full width; for
                        // example, a 2000-pixel-tall screen gives 1960.
                        edicionAnexo ObjFormato = new edicionAnexo(_fetchAnexoRest.this.mContext, rowItem, (int) (getResources().getDisplayMetrics().heightPixels * 0.98), (int) (getResources().getDisplayMetrics().widthPixels * 1.0), false, new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {

                            }
                        }, new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {
                            }
                        });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Selecting writes the name into the row's box and the code as its value,
                        // then closes the search dialog.
                        _listAnexo.clear();
                        lstCampos.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                        lstCampos.get(_indexOfCampo).setValue(anx.getCodAne());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The title shows the number of results, for example "LISTA DE ANEXOS : [ 12 ]".
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                // On failure, the list is bound to whatever _listAnexo holds and the title shows
                // zero. The reply text is then read as JSON for Estado and Mensaje; if that fails,
                // the raw text is shown, and a NullPointerException shows a no-results message.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(this.mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                try {
                    json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the anexo search dialog for one row, stores it in _customAlertDialog, and rebinds
     * listAnexo and titulo to this dialog so the fetch task updates it.
     */
    public void _busquedaAnexo(int _indexOfCampo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(EventoFrm06Activity.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing empties _listAnexo so a later dialog does not start with stale results.
                _listAnexo.clear();
                dialog.cancel();
            }
        });
        // The dialog is created before inflating so its own inflater is used; inflating into
        // frameView attaches the layout, and lookups go through the returned root.
        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String filtrarDoc = "";
                // Splitting an empty string yields one empty element, so OPCION_PARAM2 is sent as
                // an empty string.
                String[] parts = filtrarDoc.split(",");
                if (parts.length > 0) {
                    filtrarDoc = parts[0];
                }

                Intent iAnexo = new Intent(EventoFrm06Activity.this, AnexoActivity.class);
                iAnexo.putExtra("OPCION_PARAM1", param1);
                iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
                iAnexo.putExtra("OPCION_PARAM3", "");
                // CAMPO carries the configured field name of this row to AnexoActivity.
                iAnexo.putExtra("CAMPO", lstCampos.get(_indexOfCampo).getCampo().getCampo());
                startActivity(iAnexo);

            }
        });

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        final EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        titulo = dialoglayout.findViewById(R.id.titulo);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        // The tapped position indexes _listAnexo, the list the adapters were built from, and the
        // row gets the name as text and the code as value.
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anexos a = _listAnexo.get(position);
                _listAnexo.clear();

                lstCampos.get(_indexOfCampo).getEdt().setText(a.getNomAne());
                lstCampos.get(_indexOfCampo).setValue(a.getCodAne());
                _customAlertDialog.cancel();
            }
        });

        //ON CLICK DE LA LUPA *****
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length checks use the untrimmed text, but the untrimmed text is sent to the
                // fetch only after trimming; for example, "  a" passes the 3-character check yet
                // searches for "a".
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        String s = nomAne.getText().toString().trim();
                        new _fetchAnexoRest(EventoFrm06Activity.this, nomAne.getText().toString().trim(),_indexOfCampo).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog fills the screen width and 98% of its height; the size is applied to the
        // window after show().
        int xwidth = (this.getResources().getDisplayMetrics().widthPixels) * 1;
        int xheight = (int) ((this.getResources().getDisplayMetrics().heightPixels) * 0.98);


        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Opens a date dialog preset to the row's current text and writes the chosen day back as
     * dd/MM/yyyy.
     */
    private void frmDateSelect(int _indexOfCampo) {

        AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);
        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 05);
        calendar.set(Calendar.MINUTE, 00);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        // The row text is parsed with the same dd/MM/yyyy pattern used to write it; if that fails,
        // the BOUtil date helpers parse it instead.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = new Date();

        String _fecha = lstCampos.get(_indexOfCampo).getEdt().getText().toString();
        tv_titulo.setText("Seleccionar Fecha : " + lstCampos.get(_indexOfCampo).getCampo().getEtique());

        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        // cal holds the parsed date, which presets the DatePicker below.
        cal.setTime(d);


        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int seg = hora.getSeconds();
                // DatePicker months are zero-based, so 1 is added. The day and month are not
                // padded, so they are parsed and reformatted; for example, "5/3/yyyy" becomes
                // "05/03/yyyy".
                int mes = dp.getMonth() + 1;
                String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                lstCampos.get(_indexOfCampo).getEdt().setText(fecha);
                // Accept closes the date dialog through the field assigned when the dialog was
                // created.
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alert_date_time.dismiss();
            }
        });

        // updateDate takes a zero-based month, the same as Calendar.MONTH, so no shift is applied.
        dp.updateDate(cal.get(Calendar.YEAR)+0, cal.get(Calendar.MONTH)+0, cal.get(Calendar.DAY_OF_MONTH)+0);
        _dialog.setView(alertLayout);
        // The field is assigned before show(), so the button handlers can reach it when clicked.
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }


    /**
     * Reuses the anexo search layout for picking a local. The name box, search and add buttons and
     * the reason row are hidden: the list holds the locales of the document's anexo, fetched when
     * the dialog opens.
     */
    public void _busquedaLocal(int _indexOfCampo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(EventoFrm06Activity.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing empties _listLocales so the next dialog starts without stale locales.
                _listLocales.clear();
                dialog.cancel();
            }
        });
        // The dialog shares _customAlertDialog with the anexo search; the one opened last is the
        // one selection cancels.
        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        TextView view_razon = dialoglayout.findViewById(R.id.view_razon);
        view_razon.setVisibility(View.GONE);

        RelativeLayout r_layout_razon = dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_razon.setVisibility(View.GONE);

        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        nomAne.setVisibility(View.GONE);

        // Rebinding these shared fields makes _fetchLocalRest fill this dialog's list and title.
        titulo = dialoglayout.findViewById(R.id.titulo);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        // The position indexes _listLocales, which has the same order as the displayed
        // rowItemsLocales; the value is NumLoc as text, for example 3 becomes "3".
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            Locales a = _listLocales.get(position);
            _listLocales.clear();

            lstCampos.get(_indexOfCampo).getEdt().setText(a.getNomLoc());
            lstCampos.get(_indexOfCampo).setValue(a.getNumLoc()+"");
            _customAlertDialog.cancel();
        });

        int xwidth = (this.getResources().getDisplayMetrics().widthPixels) * 1;
        int xheight = (int) ((this.getResources().getDisplayMetrics().heightPixels) * 0.98);
        _customAlertDialog.show();
        // The dialog is shown and sized before the fetch starts, so the progress dialog appears
        // over it.
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        // Both lists are emptied before the fetch, which appends to them, so they stay aligned.
        _listLocales.clear();
        rowItemsLocales.clear();
        // The anexo code of the selected document is read with index 0 and appended to the query
        // unencoded.
        new _fetchLocalRest(this, BOUtil.buscarParamDoc(0, "CodAne", IntentHelper.staticListOfSelectedItems, IntentHelper.staticListOfCampos), _indexOfCampo).execute();
    }

    /**
     * Fetches the locales of one anexo. doInBackground fills the activity's _listLocales and
     * rowItemsLocales directly, and onPostExecute binds them to the locales dialog.
     */
    public class _fetchLocalRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String sCodAne;
        private int _indexOfCampo;


        public _fetchLocalRest(Context context, String sCodAne, int _indexOfCampo) {
            this.mContext = context;
            this.sCodAne = sCodAne;
            this._indexOfCampo = _indexOfCampo;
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
        protected Void doInBackground(Void... arg0) {
            String url;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            // The global LOCALES config supplies the query parameter name in DesAux2 and the
            // option code in DesAux1; without it, nothing is fetched and isjson stays false.
            Maetabdet cfg = MaetabdetDAO.getInstance(this.mContext).getCfgGlobal("LOCALES");
            if (cfg != null) {

                url = Sesion.getInstance(this.mContext).getServerReportesRest() + "?";

                String filtro = cfg.getDesAux2();
                HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                // The request URL is the reports base plus "?" followed by name=code, for example
                // "base?P=C001" for parameter "P" and anexo "C001".
                this.jsonStr = sh.fetch(url + filtro + "=" + sCodAne, String.valueOf(cfg.getDesAux1()));
                // Only _listLocales is cleared here; rowItemsLocales relies on _busquedaLocal
                // clearing it before execute.
                _listLocales.clear();
                if (this.jsonStr != null && this.jsonStr.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        JSONObject regLoc = new JSONObject(this.jsonStr);
                        tabDocs = regLoc.getJSONArray("tabdoc");
                        Locales loc;
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            loc = new Locales();
                            // NumLoc is read as an integer and later shown and stored as text.
                            loc.setNumLoc(BOUtil.getJsonKey2Int(c, "NumLoc"));
                            loc.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                            loc.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));

                            _listLocales.add(loc);
                            // The row label is "NumLoc (NomLoc)", for example "3 (Centro)". The
                            // row id is the index padded to two digits, such as "03", and becomes
                            // "100" once there are 100 or more rows.
                            String sNomAne = loc.getNumLoc() + " (" + loc.getNomLoc() + ")";
                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, loc.getDirLoc(), "0");
                            rowItemsLocales.add(item);
                        }
                        // jsonStr keeps the raw reply on success; on a parse failure, it holds the
                        // exception text for the error path.
                        this.isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                        this.jsonStr = e.getLocalizedMessage();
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
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Both branches bind rowItemsLocales; only success shows the count of _listLocales in
            // the title.
            if (this.isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(this.mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ " + _listLocales.size() + " ]");

            } else {

                CustomBaseAdapter adapter = new CustomBaseAdapter(this.mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ 0 ]");

                // Error handling matches the anexo search: Estado and Mensaje from the reply, else
                // the raw text, else a no-results message.
                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
