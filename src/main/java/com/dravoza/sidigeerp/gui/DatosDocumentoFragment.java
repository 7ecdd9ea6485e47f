/*
 * Builds a document-entry form from field definitions and writes the user's choices back into
 * shared template entries. Each definition in GenerarEventoPaqActivity.lstEveActDoc gets a layout
 * chosen by its field code, prefilled from the header mCab and the BOUtil.json_temporal settings,
 * and stored in the static lstEveActDocTemplate. The position of an entry in that list is the
 * index that every button, dialog, background task and activity result later uses to set the
 * entry's text and value. Buttons go through evalClick to annex, locale, contact, cost-center,
 * master-table or date pickers. The AsyncTask classes fetch lists over HTTP and fill the ListView
 * and title of the search dialog opened most recently. Templates are built only while the shared
 * list is empty; after that, the same views are attached to the container again.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TimePicker;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.EveActDoc;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.SDGEveActDocTemplate;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ListarMaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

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

public class DatosDocumentoFragment extends Fragment {

    /**
     * Timestamp in SystemClock.elapsedRealtime milliseconds that actionClickFrom and actionClickTo
     * read and update to ignore a second tap within 1000 ms. The click handlers in this class
     * write BOUtil.mLastBsq instead, so the two timestamps are separate.
     */
    public long mLastBsq = 0;
    /**
     * Root view kept across onCreateView calls, so the inflated form and its widgets are reused
     * instead of being inflated again when the fragment's view is recreated.
     */
    public View view;
    /**
     * Container that receives the layout of every field template, in list order;
     * CargarCamposDeEvento empties it before adding them.
     */
    private LinearLayout l_eveActDoc;
    /**
     * ListView and title of the search dialog that is open. _busquedaLocal, _busquedaLocal02 and
     * _busquedaAnexo each reassign them when they build a dialog, and the onPostExecute of each
     * background task writes into whatever these fields point to at that moment.
     */
    private ListView listAnexo;
    private TextView titulo;
    /**
     * Search dialog opened most recently. Row clicks and select events cancel it after they write
     * a value, so each search method must assign it before any result can arrive.
     */
    private AlertDialog _customAlertDialog;
    /**
     * Date-only dialog built by frmDateSelect; its Aceptar and Cerrar handlers close it through
     * this field.
     */
    private AlertDialog _alert_date_time;
    /**
     * Session user loaded from UsuarioDAO each time setForm runs.
     */
    private SiMaeUsu usuario;
    private String p;
    private String u;
    /**
     * Event endpoint built in the constructor from the session's document server address with
     * "/newevent" appended.
     */
    private String url = "";
    /**
     * Locales parsed by _fetchLocalRest, in the same order as rowItemsLocales, so a ListView
     * position is also an index into this list when a row is picked.
     */
    List<Locales> _listLocales = new ArrayList<Locales>();
    /**
     * Contacts parsed by _fetchLocalRest02; it receives the same bean objects as
     * rowItemsContactos.
     */
    List<BeanContactos> _listContactos = new ArrayList<BeanContactos>();
    /**
     * Display rows for the locale list; _busquedaLocal and _busquedaLocal02 clear it before each
     * fetch so old results are not shown again.
     */
    private List<RowItem> rowItemsLocales = new ArrayList<RowItem>();
    private List<BeanContactos> rowItemsContactos = new ArrayList<BeanContactos>();
    /**
     * Annex results backing AnexosItemsAdapter. It is cleared at the start of each fetch, on
     * Cerrar, on a row click and on a select event.
     */
    List<Anexos> _listAnexo = new ArrayList<Anexos>();

    /**
     * Builder for the date-and-slot dialog; frmDateSelect00 replaces it on each call.
     */
    private AlertDialog.Builder dialog;
    /**
     * Dialog built from that builder; the Aceptar and Cerrar lambdas read this field when they
     * run, which is after it is assigned.
     */
    private AlertDialog alertPaquete;
    /**
     * Ten-minute time slots shown by frmDateSelect00; rebuilt from scratch on each call.
     */
    private ArrayList<Maetabdet> dat_hours = new ArrayList<Maetabdet>();

    private int mYear1 = 0, mMonth1 = 0, mDay1 = 0;
    private Calendar horaInicio;


    /**
     * Builds the endpoint once, at construction time, from the session's document REST server.
     */
    public DatosDocumentoFragment() {
        url = Sesion.getInstance(DatosDocumentoFragment.this.getActivity()).getServerDocumentosRest() + "/newevent";
    }

    /**
     * Receives the code and name picked in CencosActivity. It only handles the request code that
     * _busquedaCentroCosto sends, and writes into the template entry identified by the INDEX
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == BOUtil.RESULT_CODE_CENCOS) {
            try {
                // INDEX comes back as the string that _busquedaCentroCosto put into the intent, so
                // it is parsed back to an int here. For example, "4" updates entry 4.
                String indice = data.getStringExtra("INDEX");
                String codigo = data.getStringExtra("CODIGO");
                String nombre = data.getStringExtra("NOMBRE");

                // The code goes to the entry's main EditText and its stored value, and the name
                // goes to its description box. Any exception, for example when no result intent
                // comes back, is caught, and the field keeps its previous contents.
                GenerarEventoPaqActivity.lstEveActDocTemplate.get(Integer.parseInt(indice)).getEdt().setText(codigo);
                GenerarEventoPaqActivity.lstEveActDocTemplate.get(Integer.parseInt(indice)).getDesc().setText(nombre);
                GenerarEventoPaqActivity.lstEveActDocTemplate.get(Integer.parseInt(indice)).setValue(codigo);
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Inflates the layout only the first time. On later calls it returns the cached root view
     * after detaching it from its old parent, so that the fields keep their state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_datos_documento, container, false);
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove rootView from the existing parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view may have only one parent, so returning the cached root while it is still
            // attached to the old container would fail when it is added again.
            if (parent != null)
                parent.removeView(view);
        }
        // Runs on every onCreateView call. Because CargarCamposDeEvento reuses existing templates,
        // a repeated call attaches the same field views again instead of creating new ones.
        setForm();
        return view;

    }

    /**
     * Loads the session user and the field container and then builds or restores the field views.
     * It depends on view having been inflated first.
     */
    public void setForm() {

        usuario = UsuarioDAO.getInstance(this.getContext()).getSesionUsuario();

        l_eveActDoc = (LinearLayout) view.findViewById(R.id.l_eveActDoc);

        CargarCamposDeEvento();

    }

    protected void postOnCreateView() {
    }

    /**
     * Fills the container with one layout per field. The templates are created only when the
     * shared template list is empty; otherwise the existing ones are reused, so values the user
     * entered survive the rebuild.
     */
    private void CargarCamposDeEvento() {

        // The container is emptied first, because a template layout that is still attached could
        // not be added again below.
        l_eveActDoc.removeAllViews();
        l_eveActDoc.removeAllViewsInLayout();

        // First build: agregarCampo adds exactly one entry per definition, in order, so template
        // index i matches definition index i, which is the index captured by every listener.
        if (GenerarEventoPaqActivity.lstEveActDocTemplate.size() == 0) {
            for (int i = 0; i < GenerarEventoPaqActivity.lstEveActDoc.size(); i++) {
                EveActDoc cam = GenerarEventoPaqActivity.lstEveActDoc.get(i);
                agregarCampo(i, cam);
            }

        }

        // Entries whose code has no layout are skipped here but stay in the list, so the indexes
        // of the other entries do not shift.
        for (int i = 0; i < GenerarEventoPaqActivity.lstEveActDocTemplate.size(); i++) {
            SDGEveActDocTemplate tmpl = GenerarEventoPaqActivity.lstEveActDocTemplate.get(i);
            if (tmpl.getLinearLayout() != null) {
                l_eveActDoc.addView(tmpl.getLinearLayout());
            }
        }

    }

    /**
     * Maps a field code to its layout file, compared without regard to case and checked top to
     * bottom; the first match is inflated with no parent. Codes that are not listed return null,
     * and agregarCampo still records those fields, without a view.
     */
    private LinearLayout getTemplate(EveActDoc cam) {

        // Upper-casing before equalsIgnoreCase gives the same result as equalsIgnoreCase alone,
        // which the later branches use.
        if (cam.getCampo().toUpperCase().equalsIgnoreCase("ADEDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_adedoc, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("ANEEFEC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_aneefec, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("BLQ04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_blq04, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CALAUT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_calaut, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CANTOT01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_cantot01, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CENCOS")) {
            // Both CENCOS and CENCOS2 buttons go through _busquedaCentroCosto, because evalClick
            // checks whether the code contains "CENCOS".
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_cencos, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CENCOS2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_cencos2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE")) {

            // CODANE, CODANE1 and CODANE02 buttons open the annex search in evalClick; the other
            // numbered CODANE codes only get a layout here and no button routing.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE1")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane1_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE02")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane02_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane03_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane04_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE05")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane05_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE06")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane06_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE07")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane07_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE08")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane08_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE09")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane09_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE10")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane10_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE11")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane11_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE12")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane12_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE13")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane13_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE14")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane14_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODANE15")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codane15_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODCOB")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codcob, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODCON")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codcon, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODCTA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codcta, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODDOC")) {


            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_coddoc_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODMEM")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codmem, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODPUE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codpue, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODREA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codrea, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODRES")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codres_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODRES2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codres2_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CODVEN")) {
            // evalClick matches any code containing "CODVEN" and searches annexes with the filter
            // "VEN", regardless of the field's Param1.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_codven, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("COMMEM")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_commem_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("CREDEB")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_credeb, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CTACTE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ctacte, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("DIRANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_dirane_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("DIRANE02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_dirane02_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("DOCIMP")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_docimp, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("EMPIMP")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_empimp, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FAXANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_faxane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECAPR")) {
            // evalClick routes every code containing "FEC", such as this one and the FECENT and
            // NUMCON families below, to the date-only dialog frmDateSelect.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecapr, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECBLQ04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecblq04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_feccan, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECCOM01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_feccom01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECDOC")) {

            // In agregarCampo, FECDOC is prefilled either with today's date or with the header's
            // document date, depending on the FEC_DOC_HOY and FEC_DOC_ACT settings.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecdoc_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECEFEC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecefec, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECENT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecent_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECENT02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecent02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECENT03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecent03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECENT04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecent04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECENT05")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecent05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECEVE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_feceve, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECFIN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecfin_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECINI")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecini_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECREA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecrea_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FECVEN")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_fecven, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FLAATE")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_flaate, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("FORENV")) {
            // A spinner in this layout is filled from the FORENV master table by agregarCampo.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_forenv, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("GLOSA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_glosa, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("HORDOB")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_hordob, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("HORSIM")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_horsim, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("HORSIM02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_horsim02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDEANE")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ideane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDMESA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idmesa, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER05")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER06")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer06, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER07")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer07, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER08")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idpueaer08, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDRUT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idrut, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("IDTUR")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_idtur, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("LUGENT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_lugent, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("LUGREC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_lugrec, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MAILANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mailane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MERCADO")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mercado, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MNTDETSNT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mntdetsnt, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MNTOPC01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mntopc01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_moncan, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONDET")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mondet, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONDSCPP")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_mondscpp, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONENT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monent, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONFONGAR")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monfongar, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONPEN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monpen, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRED")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monred, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRET")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monret, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF5")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf5, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF6")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf6, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF7")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf7, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("MONRF8")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_monrf8, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NOMANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nomane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NOMANE02")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nomane02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON02")) {
            // Picking a NUMCON02 value requires a CODANE02 value first, because evalClick passes
            // that annex code to the contact search.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON05")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMCON06")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numcon06, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMDIA")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numdia, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMDOC")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numdoc_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMENT01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nument01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMENT02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nument02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMENT03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nument03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMENT04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nument04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMGRUDES")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numgrudes, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMGRUORG")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numgruorg, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMIMP")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numimp, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC")) {
            // Codes containing "NUMLOC" open the locale list of the header annex through
            // _busquedaLocal.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numloc, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numloc02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numloc03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numloc04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC05")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numloc05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numpro, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numpro02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numpro03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numpro04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO05")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numpro05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMREA")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrea_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF5")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf5, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF6")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf6, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF7")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf7, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NUMRF8")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_numrf8, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NV01")) {
            // For NV codes, agregarCampo loads spinner items from GenerarEventoPaqActivity.lstNv
            // under a key made from the code and the header's CodDoc.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nv01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("NV02")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_nv02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PAGCTA")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_pagcta, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PARFLUCAJ")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_parflucaj, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PARFLUEFE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_parfluefe, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PARPRE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_parpre, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PESTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_pestot, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PORCOM1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_porcom1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PORCOM2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_porcom2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PORCOM3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_porcom3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("PORCOM4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_porcom4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("REDIMP1")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_redimp1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("REFINT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_refint_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("REFINT02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_refint02_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("SALDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_saldoc, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("SERREA")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_serrea_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("SUBTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_subtot, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TELANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_telane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPABOBAN")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipaboban, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPCAM")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipcam_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPCAMME")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipcamme, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPPARFLUCAJ")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipparflucaj, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPPARFLUEFE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipparfluefe, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPPARPRE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tipparpre, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR5")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr5, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR6")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr6, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR7")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr7, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TIPTR8")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_tiptr8, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totcan, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTCOS")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totcos, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDOC")) {


            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdoc_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDOCL")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdocl, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdsc1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC2")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdsc2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdsc3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totdsc4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totimp1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totimp2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totimp3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP4")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totimp4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTPES")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totpes, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTRET1")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totret1, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTRET2")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totret2, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTRET3")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totret3, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("TOTRET4")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_totret4, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("UBIGEO")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ubigeo, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("UBIGEO02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ubigeo02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("UBIZON")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ubizon, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("UBIZON02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_ubizon02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V01")) {
            // V0x codes load spinner items from lstNv under "VCAB0" plus the digits after the
            // letter, and they also get a touch listener that calls evaluarCmpV0X.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v01, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V02")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v02, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V03")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v03, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V04")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v04, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V05")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v05, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("V06")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_v06, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("VISBUE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_visbue, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("VOLTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_voltot, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("VUELTOME")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_vueltome, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("VUELTOMN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_vueltomn, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XCODLOC")) {
            // Its spinner is filled from the LOCAL master table.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xcodloc, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XCONPAG")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xconpag, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XESTDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xestdoc, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XFORPAG")) {

            // Its spinner keeps only FORPAG rows whose DesAux equals "W", ignoring case.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xforpag, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XPEREMI")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xperemi, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XPUNVEN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xpunven, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPANE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipane, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPEVE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipeve, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPGEN")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipgen, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPIDE")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipide, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPMON")) {

            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipmon_row, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPMOV")) {
            // Its spinner items come from lstNv under "MOV-" plus the header's document type, and
            // the preselected item can come from the TipDocMov_default setting.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipmov, null, false);

        } else if (cam.getCampo().equalsIgnoreCase("XTIPUNITOT01")) {
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_xtipunitot01, null, false);

        }

        // A null result makes agregarCampo skip all view wiring, but it still appends an entry for
        // the field.
        return null;
    }

    /**
     * Creates the template entry for one field definition. It wires the inflated widgets, prefills
     * them from the header and settings, and appends the entry to the shared list. The append
     * order is what makes _indexOfCampo equal to the entry's position.
     */
    private void agregarCampo(final int _indexOfCampo, final EveActDoc cam) {

        LinearLayout template = getTemplate(cam);

        final SDGEveActDocTemplate beanDet = new SDGEveActDocTemplate();
        beanDet.setCampo(cam);

        if (template != null) {
            int mCount = template.getChildCount();

            // Fallback label text, used when the definition has no label. For example, code GLOSA
            // gives "Sello :  [GLOSA]".
            String revi = " [" + cam.getCampo() + "]";
            for (int i = 0; i < mCount; i++) {
                final View mChild = template.getChildAt(i);

                // Only the direct children of the template are examined. Button and EditText both
                // extend TextView, so such a widget placed directly in the template would also
                // receive the label text; controls are wired only when they sit inside a
                // RelativeLayout.
                if (mChild instanceof TextView) {

                    if (BOUtil.null2blank(cam.getEtique()).length() > 0) {
                        ((TextView) mChild).setText("" + cam.getEtique());
                    } else {
                        ((TextView) mChild).setText("Sello : " + revi);
                    }

                } else if (mChild instanceof RelativeLayout) {

                    // Children of the RelativeLayout are dispatched by widget type. A child that
                    // is neither a Button, an EditText nor a Spinner is left untouched.
                    RelativeLayout rel = (RelativeLayout) mChild;

                    int mCount1 = rel.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rel.getChildAt(z);

                        if (mChildRL instanceof Button) {

                            // The click listener is attached even when the field is read-only; a
                            // disabled button receives no clicks, so evalClick is never reached
                            // for that field.
                            Button btb = (Button) mChildRL;
                            if (!cam.isEditar()) {
                                btb.setEnabled(false);
                            }
                            final int final_indexOfCampo = _indexOfCampo;
                            // The index is captured here, so the handlers launched from evalClick
                            // later write into this same entry.
                            btb.setOnClickListener(view -> evalClick(final_indexOfCampo, cam));

                        } else if (mChildRL instanceof EditText) {
                            // This switch runs once for each EditText in the RelativeLayout. Codes
                            // that have both a code box and a description box therefore pass
                            // through it twice, and the default branch ends up keeping the last
                            // EditText it sees.
                            switch (cam.getCampo().toUpperCase()) {
                                case "IND1":
                                case "IND2":
                                case "IND3":
                                case "IND4":
                                case "IND5":
                                case "IND6":
                                case "IND7":
                                case "IND8":
                                case "IND9":
                                case "IND10":
                                case "IND11":
                                case "IND12":
                                case "IND13":
                                case "IND14":
                                case "IND15": {
                                    // IND fields use the desArt box as the entry's editor. When
                                    // the field is not editable, input and focus are removed so
                                    // the text cannot be typed over.
                                    EditText _desArt = (EditText) rel.findViewById(R.id.desArt);

                                    beanDet.setEdt(_desArt);

                                    if (!cam.isEditar()) {
                                        _desArt.setInputType(InputType.TYPE_NULL);
                                        _desArt.setFocusableInTouchMode(false);
                                        _desArt.setFocusable(false);
                                    }
                                }
                                break;
                                case "NUM1":
                                case "NUM2":
                                case "NUM3":
                                case "NUM4":
                                case "NUM5":
                                case "NUM6":
                                case "NUM7":
                                case "NUM8":
                                case "NUM9":
                                case "NUM10":
                                case "NUM11":
                                case "NUM12":
                                case "NUM13":
                                case "NUM14":
                                case "NUM15": {
                                    // NUM fields use the cantot box in the same way as the IND
                                    // fields.
                                    EditText cantot = (EditText) rel.findViewById(R.id.cantot);
                                    beanDet.setEdt(cantot);

                                    if (!cam.isEditar()) {
                                        cantot.setInputType(InputType.TYPE_NULL);
                                        cantot.setFocusableInTouchMode(false);
                                        cantot.setFocusable(false);
                                    }
                                }
                                break;
                                case "FECINIPRO": {
                                    // The box is preset to the current moment in 12-hour form with
                                    // AM/PM in the default locale. For example, 14:05:09 is
                                    // written as 02:05:09 PM after the date.
                                    Calendar d00 = new GregorianCalendar();
                                    EditText fecIni = (EditText) rel.findViewById(R.id.fecIni);
                                    fecIni.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(d00.getTime()));

                                    beanDet.setEdt(fecIni);
                                    Button button = (Button) rel.findViewById(R.id.btnFecIni);

                                    if (cam.isEditar()) {
                                        // Tapping the box stamps BOUtil.mLastBsq and opens the
                                        // dialog with a date and a ten-minute slot. This listener
                                        // is attached only when the field is editable.
                                        fecIni.setOnClickListener(view -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect00(_indexOfCampo);
                                        });
                                    }
                                }
                                break;
                                case "FECFINPRO": {
                                    Calendar d000 = new GregorianCalendar();
                                    EditText fecFin = (EditText) rel.findViewById(R.id.fecFin);
                                    fecFin.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(d000.getTime()));

                                    beanDet.setEdt(fecFin);
                                    Button button = (Button) rel.findViewById(R.id.btnFecFin);

                                    if (cam.isEditar()) {
                                        fecFin.setOnClickListener(view -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect00(_indexOfCampo);
                                        });
                                    }
                                }
                                break;
                                case "FECDOC": {
                                    EditText fecdoc = (EditText) mChild.findViewById(R.id.fecdoc);
                                    // If either setting is "S", FECDOC starts as today's date in
                                    // dd/MM/yyyy. A missing key goes through null2blank and
                                    // therefore counts as not set.
                                    if (BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_HOY")).equalsIgnoreCase("S")
                                            || BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_ACT")).equalsIgnoreCase("S")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                                        Date d = new Date();
                                        String fecha = sdf.format(d);

                                        fecdoc.setText(fecha);

                                    } else {

                                        if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getFecDoc()).length() > 0) {
                                            // Otherwise the header date is used: the part before
                                            // the first space is split on "/", and it is expected
                                            // to hold day, month and year in that order.
                                            String[] parts = BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getFecDoc()).split(" ");
                                            parts = parts[0].split("/");

                                            String day = parts[0];
                                            String month = parts[1];
                                            String year = parts[2];

                                            // Single-digit day and month get a leading zero. For
                                            // example, "5/3/" plus the year becomes "05/03/" plus
                                            // the same year, which matches the dd/MM/yyyy pattern
                                            // frmDateSelect parses first.
                                            if (day.length() == 1) {
                                                day = "0" + day;
                                            }

                                            if (month.length() == 1) {
                                                month = "0" + month;
                                            }

                                            fecdoc.setText(day + "/" + month + "/" + year);
                                        }
                                    }

                                    // Editable FECDOC boxes open frmDateSelect00 on tap, and the
                                    // button opens frmDateSelect through evalClick; both write
                                    // only a dd/MM/yyyy date back.
                                    if (cam.isEditar()) {
                                        fecdoc.setOnClickListener(view -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect00(_indexOfCampo);
                                        });
                                    }

                                    beanDet.setEdt(fecdoc);

                                    break;
                                }
                                case "CODANE": {
                                    // The annex shows as "code - name" and stores only the code as
                                    // its value. It is skipped while the header has no annex code.
                                    EditText codane = (EditText) mChild.findViewById(R.id.codane);
                                    if (GenerarEventoPaqActivity.mCab.getCodAne() != null) {
                                        codane.setText(GenerarEventoPaqActivity.mCab.getCodAne() + " - " + GenerarEventoPaqActivity.mCab.getNomAne());
                                        beanDet.setValue(GenerarEventoPaqActivity.mCab.getCodAne());
                                    }

                                    // The annex box is made read-only regardless of isEditar, so
                                    // it can change only through the search dialog.
                                    codane.setInputType(InputType.TYPE_NULL);
                                    codane.setFocusableInTouchMode(false);
                                    codane.setFocusable(false);
                                    beanDet.setEdt(codane);

                                    break;
                                }
                                case "CODANE02": {
                                    // The second annex is prefilled like CODANE but stays
                                    // typeable. Selecting a new one in the search clears every
                                    // NUMCON02 field.
                                    EditText codane02 = (EditText) mChild.findViewById(R.id.codane02);
                                    if (GenerarEventoPaqActivity.mCab.getCodAne02() != null) {
                                        codane02.setText(GenerarEventoPaqActivity.mCab.getCodAne02() + " - " + GenerarEventoPaqActivity.mCab.getNomAne02());
                                        beanDet.setValue(GenerarEventoPaqActivity.mCab.getCodAne02());
                                    }
                                    beanDet.setEdt(codane02);
                                    break;
                                }
                                // CODANE1 gets no editor here; its annex search in evalClick still
                                // writes back through getEdt on this entry.
                                case "CODANE1":
                                    break;
                                case "CODRES":
                                    EditText codRes = (EditText) mChild.findViewById(R.id.nomres);
                                    // Shows the name when the header has one and stores the code
                                    // as the value. Without a name, the code is shown as text and
                                    // the value is left unset.
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getNomRes()).length() > 0) {
                                        codRes.setText(GenerarEventoPaqActivity.mCab.getNomRes());
                                        beanDet.setValue(GenerarEventoPaqActivity.mCab.getCodRes());
                                    } else {
                                        codRes.setText(GenerarEventoPaqActivity.mCab.getCodRes());
                                    }

                                    codRes.setInputType(InputType.TYPE_NULL);
                                    codRes.setFocusableInTouchMode(false);
                                    codRes.setFocusable(false);
                                    beanDet.setEdt(codRes);
                                    break;
                                case "CODCON": {
                                    EditText codcon = (EditText) mChild.findViewById(R.id.codcon);
                                    // These text fields, through REFINT, copy a header value into
                                    // the box only when it is non-empty, and they store no
                                    // separate value.
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getCodCon()).length() > 0) {
                                        codcon.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getCodCon()));
                                    }

                                    beanDet.setEdt(codcon);


                                    break;
                                }
                                case "LUGREC": {

                                    EditText lugrec = (EditText) mChild.findViewById(R.id.lugrec);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getLugrec()).length() > 0) {
                                        lugrec.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getLugrec()));
                                    }

                                    beanDet.setEdt(lugrec);
                                    break;
                                }
                                case "LUGENT": {
                                    EditText lugent = (EditText) mChild.findViewById(R.id.lugent);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getLugent()).length() > 0) {
                                        lugent.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getLugent()));
                                    }

                                    beanDet.setEdt(lugent);
                                    break;
                                }
                                case "PESTOT": {
                                    EditText pestot = (EditText) mChild.findViewById(R.id.pestot);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getPesTot()).length() > 0) {
                                        pestot.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getPesTot()));
                                    }

                                    beanDet.setEdt(pestot);

                                    break;

                                }
                                case "VOLTOT": {
                                    EditText voltot = (EditText) mChild.findViewById(R.id.voltot);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getVolTot()).length() > 0) {
                                        voltot.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getVolTot()));
                                    }

                                    beanDet.setEdt(voltot);

                                    break;

                                }
                                case "COMMEM": {
                                    EditText commem = (EditText) mChild.findViewById(R.id.commem);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getComMem()).length() > 0) {
                                        commem.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getComMem()));
                                    }

                                    beanDet.setEdt(commem);

                                    break;
                                }
                                case "GLOSA": {
                                    EditText glosa = (EditText) mChild.findViewById(R.id.glosa);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getGlosa()).length() > 0) {
                                        glosa.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getGlosa()));
                                    }

                                    beanDet.setEdt(glosa);

                                    break;
                                }
                                case "NUMCON02": {
                                    EditText numCon02 = (EditText) mChild.findViewById(R.id.numcon02);
                                    // The contact shows as "number - name"; only the number is
                                    // kept as the value.
                                    if (GenerarEventoPaqActivity.mCab.getNumCon02() != null && GenerarEventoPaqActivity.mCab.getNumCon02().length() > 0) {
                                        numCon02.setText(GenerarEventoPaqActivity.mCab.getNumCon02() + " - " + GenerarEventoPaqActivity.mCab.getNomCon02());
                                        beanDet.setValue(GenerarEventoPaqActivity.mCab.getNumCon02());
                                    }

                                    beanDet.setEdt(numCon02);
                                }
                                break;
                                // Each EditText of the cost-center row is locked as it passes
                                // through, so both the code and the description become read-only.
                                // The same pair is then recorded as editor and description.
                                case "CENCOS": {

                                    ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                                    ((EditText) mChildRL).setFocusableInTouchMode(false);
                                    ((EditText) mChildRL).setFocusable(false);

                                    EditText edt = (EditText) mChild.findViewById(R.id.cencos);
                                    EditText dsc = (EditText) mChild.findViewById(R.id.desCenCos);
                                    beanDet.setEdt(edt);
                                    beanDet.setDesc(dsc);

                                }
                                break;
                                // Same handling as CENCOS, using the CENCOS2 pair of boxes.
                                case "CENCOS2": {

                                    ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                                    ((EditText) mChildRL).setFocusableInTouchMode(false);
                                    ((EditText) mChildRL).setFocusable(false);

                                    EditText edt2 = (EditText) mChild.findViewById(R.id.cencos2);
                                    EditText dsc2 = (EditText) mChild.findViewById(R.id.desCenCos2);

                                    beanDet.setEdt(edt2);
                                    beanDet.setDesc(dsc2);
                                }
                                break;
                                // These fields take their text and value only from buscarMaetab,
                                // through the button that evalClick routes.
                                case "XTIPPRI":
                                case "XTIPEST":
                                case "XTIPESTDET":
                                case "XTIPEST02":
                                case "XTIPEST03":
                                    beanDet.setEdt((EditText) mChildRL);
                                    break;
                                case "REFINT": {
                                    EditText refInt = (EditText) mChild.findViewById(R.id.refint);
                                    if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getRefint()).length() > 0) {
                                        refInt.setText(BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getRefint()));
                                    }
                                    beanDet.setEdt(refInt);
                                }
                                break;
                                // Any other code uses the EditText currently being visited; if
                                // there are several, the last one wins.
                                default:
                                    beanDet.setEdt((EditText) mChildRL);
                                    break;
                            }

                        } else if (mChildRL instanceof Spinner) {

                            // Each spinner gets items for its code from the DAO or from lstNv,
                            // with the placeholder first, and a preselected position.
                            if(!cam.isEditar()){
                                ((Spinner)(mChildRL)).setEnabled(false);
                            }

                            List<Maetabdet> lstData;
                            ArrayList<Maetabdet> spinnerArray = new ArrayList();
                            String DB = Sesion.getInstance(getContext()).getDB();
                            MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);

                            lstData = new ArrayList<Maetabdet>();


                            int selOpc = -1;


                            // For example, NV01 takes the text from index 3 on, which is "1", and
                            // looks up "nCab01-" plus the header's CodDoc. When there is no list
                            // under that key, only the placeholder is shown.
                            if (cam.getCampo().toUpperCase().startsWith("NV")) {
                                String nroCab = cam.getCampo().substring(3);
                                String tabla = "nCab0" + nroCab + "-" + GenerarEventoPaqActivity.mCab.getCodDoc();

                                if (GenerarEventoPaqActivity.lstNv.get(tabla) != null) {
                                    List<Maetabdet> d = GenerarEventoPaqActivity.lstNv.get(tabla);
                                    for (int z1 = 0; z1 < d.size(); z1++) {
                                        lstData.add(d.get(z1));
                                    }
                                }
                            } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("FORENV")) {
                                // FORENV rows come from the master table of the same name.
                                String sNumCab = cam.getCampo().substring(2);
                                lstData = maeTab.getItemComboV3("FORENV");
                            } else if (cam.getCampo().toUpperCase().startsWith("V0")) {
                                // For example, V02 takes "02" and reads key "VCAB002". This lookup
                                // may return null, which the loop below allows for.
                                String nroCab = cam.getCampo().substring(2);
                                lstData = GenerarEventoPaqActivity.lstNv.get("VCAB0" + nroCab);
                            } else if (cam.getCampo().toUpperCase().startsWith("XCODLOC")) {
                                // XCODLOC shows the LOCAL master table.
                                lstData = maeTab.getItemComboV3("LOCAL");
                            } else if (cam.getCampo().toUpperCase().startsWith("XTIPMOV")) {
                                // XTIPMOV reads lstNv under "MOV-" plus the header document type.
                                String sTabla = "MOV-" + GenerarEventoPaqActivity.mCab.getxTipDoc();
                                lstData = GenerarEventoPaqActivity.lstNv.get(sTabla);
                            } else if (cam.getCampo().toUpperCase().startsWith("XCONPAG")) {
                                // XCONPAG keeps an empty list
                            } else if (cam.getCampo().toUpperCase().startsWith("XFORPAG")) {
                                // FORPAG rows are copied only when DesAux equals "W", ignoring
                                // case.
                                List<Maetabdet> lstTemp = maeTab.getItemComboV3("FORPAG");

                                for (Maetabdet maetabdet : lstTemp) {

                                    if (maetabdet.getDesAux().equalsIgnoreCase("W")) {
                                        lstData.add(maetabdet);
                                    }

                                }

                            }

                            // Position 0 is a placeholder with an empty code, so the counter for
                            // real items starts at 1 and matches spinner positions.
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);

                            int contador = 1;// comenzamos en 1


                            if (lstData != null) {
                                for (Maetabdet d : lstData) {
                                    m = new Maetabdet();
                                    m.setCodIte(d.getCodIte());
                                    m.setDesIte(d.getDesIte());
                                    spinnerArray.add(m);


                                    // The saved value of the definition is matched first. A later
                                    // item that matches a header rule overwrites selOpc, so the
                                    // last match in list order decides. For example, if the value
                                    // matches position 2 and the header XTIPMOV matches position
                                    // 4, position 4 is selected.
                                    if (cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                                        selOpc = contador;
                                    }

                                    //TipDocMov_default

                                    if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getxTipMov()).length() > 0) {

                                        // With a non-empty TipDocMov_default setting, that code
                                        // decides the XTIPMOV choice instead of the header's own
                                        // movement type. The setting applies only while the
                                        // header's movement type is non-empty.
                                        if (BOUtil.null2blank(BOUtil.json_temporal.get("TipDocMov_default")).length() > 0) {

                                            if (BOUtil.null2blank(BOUtil.json_temporal.get("TipDocMov_default")).equalsIgnoreCase(m.getCodIte())) {
                                                selOpc = contador;
                                            }

                                        } else if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getxTipMov()).equalsIgnoreCase(m.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    } else if (cam.getCampo().equalsIgnoreCase("NV02") && BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getnV02()) > 0) {
                                        // NV02 compares numbers: the header's NV02, when greater
                                        // than zero, must equal the item code parsed by null2Int.
                                        if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getnV02()) == BOUtil.null2Int(m.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    } else if (cam.getCampo().equalsIgnoreCase("V01") && BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getV01()).length() > 0) {
                                        if (BOUtil.null2blank(GenerarEventoPaqActivity.mCab.getV01()).equalsIgnoreCase(m.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    }
                                    contador++;
                                }

                            }

                            // The spinner gets the list built above. Without any match, it shows
                            // the placeholder at position 0.
                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getContext(), spinnerArray);
                            ((Spinner) mChildRL).setAdapter(adapterDep);

                            // Passing false to setSelection selects the item without animation.
                            if (selOpc > -1) {
                                ((Spinner) mChildRL).setSelection(selOpc, false);
                            }

                            // The entry keeps the spinner so the selected item can be read from
                            // the template later.
                            beanDet.setSpn(((Spinner) mChildRL));

                            if(!cam.isEditar()){
                                ((Spinner)(mChildRL)).setEnabled(false);
                            }

                            // On finger-up, V0x spinners run evaluarCmpV0X. Returning false lets
                            // the spinner handle the touch normally, so its dropdown still opens.
                            if (cam.getCampo().toUpperCase().startsWith("V0")) {
                                ((Spinner) mChildRL).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                            evaluarCmpV0X(beanDet, (Spinner) mChildRL);
                                        }
                                        return false;
                                    }
                                });
                            }

                        }
                    }

                }
            }

            // Hidden fields are collapsed with GONE but remain in the list and the container, so
            // their values and indexes stay available.
            if (!cam.isVisual()) {
                System.out.println("OCULTAR VISTA");
                template.setVisibility(View.GONE);
            }
            beanDet.setLinearLayout(template);
        }

        // The entry is appended even when its code had no layout, which keeps list positions equal
        // to definition positions.
        GenerarEventoPaqActivity.lstEveActDocTemplate.add(beanDet);
    }

    /**
     * Reloads a V0x spinner from table "VCAB0" plus the code's digits. The filter is taken from
     * filtroSql after its first bracketed field name is replaced by valueCampo in single quotes,
     * and the result is shown under a placeholder item.
     */
    private void evaluarCmpV0X(SDGEveActDocTemplate beanDetSel, Spinner spiner) {
        String filtroSql = "";
        String valueCampo = "";

        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        ArrayList<Maetabdet> spinnerArray = new ArrayList();
        List<Maetabdet> lstData = new ArrayList<>();

        if (BOUtil.null2blank(filtroSql).length() == 0) {
            return;
        }

        // The text between the first "[" and the first "]" names the field to substitute. For
        // example, "CodPad=[V01]" with value "7" becomes "CodPad='7'".
        int iPstIni = filtroSql.indexOf("[") + 1;
        int iPstFin = filtroSql.indexOf("]");
        String sCampoBsqRee = filtroSql.substring(iPstIni, iPstFin);

        if (sCampoBsqRee.length() > 0) {
            filtroSql = filtroSql.replace("[" + sCampoBsqRee + "]", "'" + valueCampo + "'");

            // For field V02, substring(2) gives "02", so the filtered table is "VCAB002".
            String nroCab = beanDetSel.getCampo().getCampo().substring(2);
            lstData = maeTab.getItemCombo_Filtro("VCAB0" + nroCab, filtroSql);

            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            spinnerArray.add(m);

            for (Maetabdet d : lstData) {
                m = new Maetabdet();
                m.setCodIte(d.getCodIte());
                m.setDesIte(d.getDesIte());
                spinnerArray.add(m);
            }

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getContext(), spinnerArray);
            spiner.setAdapter(adapterDep);
            beanDetSel.setSpn(spiner);
        }

    }

    /**
     * Dispatches a field's button click by code to the matching picker. Each check is a separate
     * if, so a code that satisfies several of them opens several pickers.
     */
    private void evalClick(final int final_indexOfCampo, final EveActDoc cam) {
        String sClaEve_Add = "";

        // contains("CENCOS") already matches CENCOS2 and any other code containing those letters.
        if (cam.getCampo().toUpperCase().contains("CENCOS") || cam.getCampo().toUpperCase().contains("CENCOS2")) {
            BOUtil.mLastBsq  = SystemClock.elapsedRealtime();

            String sFiltro_Sel_CenCos = "";
            String sFilOrdArbPad = "";

            // Param1 is split at the first "|". For example, "A01|Tipo=2" gives tree parent "A01"
            // and filter "Tipo=2". Without a "|", both values are left empty.
            if (cam.getParam1().length() > 0) {
                int iPosIni = cam.getParam1().indexOf("|");
                if (iPosIni > -1) {
                    sFiltro_Sel_CenCos = cam.getParam1().substring(iPosIni + 1);
                    sFilOrdArbPad = cam.getParam1().substring(0, iPosIni);
                }
            }
            _busquedaCentroCosto(final_indexOfCampo, sFiltro_Sel_CenCos, sFilOrdArbPad);
        }
        // CODANE, CODANE1, CODANE02, CODRES and CODRES2 all search annexes using the field's
        // Param1 as the annex-type filter, with null treated as empty.
        if (cam.getCampo().equalsIgnoreCase("CODANE")) {
            _busquedaAnexo(final_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
        }
        if (cam.getCampo().equalsIgnoreCase("CODANE1")) {
            _busquedaAnexo(final_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
        }
        if (cam.getCampo().toUpperCase().equals("CODANE02")) {
            _busquedaAnexo(final_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
        }
        // Only the exact CODRES code matches here; CODRES2 is handled below.
        if (cam.getCampo().equalsIgnoreCase("CODRES")) {
            _busquedaAnexo(final_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
        }

        if (cam.getCampo().equalsIgnoreCase("CODRES2")) {
            _busquedaAnexo(final_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
        }

        // Salesperson fields use the fixed filter "VEN".
        if (cam.getCampo().toUpperCase().contains("CODVEN")) {
            _busquedaAnexo(final_indexOfCampo, "VEN");
        }

        // Every code containing "FEC" opens the date-only dialog. BOUtil.mLastBsq is stamped
        // first.
        if (cam.getCampo().toUpperCase().contains("FEC")) {
            BOUtil.mLastBsq  = SystemClock.elapsedRealtime();
            frmDateSelect(final_indexOfCampo);
        }

        // Codes containing "NUMLOC" list the locales of the header annex.
        if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
            BOUtil.mLastBsq  = SystemClock.elapsedRealtime();
            _busquedaLocal(final_indexOfCampo);
        }

        if (cam.getCampo().equalsIgnoreCase("NUMCON02")) {

            // Looks for the CODANE02 field to pass its annex code to the contact search. If there
            // are several CODANE02 entries, the last one decides.
            boolean existeCodAne02 = false;
            String etique = "";
            String CodAne02 = "";
            for (int i = 0; i < GenerarEventoPaqActivity.lstEveActDocTemplate.size(); i++) {
                SDGEveActDocTemplate bean = GenerarEventoPaqActivity.lstEveActDocTemplate.get(i);

                if (bean.getCampo().getCampo().equalsIgnoreCase("CODANE02")) {

                    if (BOUtil.null2blank(bean.getValue()).length() > 0) {
                        existeCodAne02 = true;
                        CodAne02 = BOUtil.null2blank(bean.getValue());
                    }

                    if (BOUtil.null2blank(bean.getCampo().getEtique()).length() > 0) {
                        etique = bean.getCampo().getEtique();
                    } else {
                        etique = bean.getCampo().getCampo();
                    }
                }
            }

            // Without a chosen second annex, a warning names the CODANE02 field's label, or its
            // code when it has no label. If no CODANE02 field exists, the name after the colon is
            // empty.
            if (existeCodAne02) {
                BOUtil.mLastBsq  = SystemClock.elapsedRealtime();
                _busquedaLocal02(final_indexOfCampo, CodAne02);
            } else {
                BOUtil.alertView(DatosDocumentoFragment.this.getContext(), "Advertencia", "debe seleccionar : " + etique);
            }

        }

        //buscarMaetab
        if (cam.getCampo().equalsIgnoreCase("XTIPPRI")) {
            // The table names get sClaEve_Add appended, which is empty here, so the tables are
            // exactly xTipPriRut and the others below, with filter "A".
            buscarMaetab(final_indexOfCampo, "xTipPriRut" + sClaEve_Add, "A");
        }
        //buscarMaetab
        if (cam.getCampo().equalsIgnoreCase("XTIPEST")) {
            buscarMaetab(final_indexOfCampo, "xTipEstRut" + sClaEve_Add, "A");
        }
        //buscarMaetab
        if (cam.getCampo().equalsIgnoreCase("XTIPESTDET")) {
            buscarMaetab(final_indexOfCampo, "xTipEstRutDet" + sClaEve_Add, "A");
        }
        //buscarMaetab
        if (cam.getCampo().equalsIgnoreCase("XTIPEST02")) {
            buscarMaetab(final_indexOfCampo, "xTipEst02Rut" + sClaEve_Add, "A");
        }
        //buscarMaetab
        if (cam.getCampo().equalsIgnoreCase("XTIPEST03")) {
            buscarMaetab(final_indexOfCampo, "xTipEst03Rut" + sClaEve_Add, "A");
        }

    }

    /**
     * Opens CencosActivity for a result. The INDEX extra carries the entry's position as a string,
     * and onActivityResult uses it to write the code and name back.
     */
    public void _busquedaCentroCosto(int _indexOfCampo, String sFiltro_Sel_CenCos, String sFilOrdArbPad) {
        Sesion.getInstance(getContext()).setCodOpc("Centro de Costo");
        Intent iCenCosApk;
        iCenCosApk = new Intent(getContext(), CencosActivity.class);
        // Param1 is passed again in full as OPCION_PARAM1, next to its split parts FILTRO_SEL and
        // FILORDARBPAD.
        iCenCosApk.putExtra("OPCION_PARAM1", GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getParam1());
        iCenCosApk.putExtra("OPCION_PARAM2", "");
        iCenCosApk.putExtra("OPCION_PARAM3", "");
        // CAMPO_ORIGEN is "CENCOS" even for CENCOS2 fields; only INDEX tells the two apart on
        // return.
        iCenCosApk.putExtra("INDEX", "" + _indexOfCampo);
        iCenCosApk.putExtra("CAMPO_ORIGEN", "CENCOS");
        iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos);
        iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
        startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS);
    }

    /**
     * Fetches the locales of the header's annex, fills _listLocales and rowItemsLocales in
     * parallel, and shows them in the ListView of the open dialog.
     */
    public class _fetchLocalRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private int _indexOfCampo;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;

        public _fetchLocalRest(Context context, int _indexOfCampo) {
            this.mContext = context;
            this._indexOfCampo = _indexOfCampo;
            // A non-cancelable progress dialog covers the screen from onPreExecute until
            // onPostExecute dismisses it.
            this.dialog = new ProgressDialog(context);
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

            // The global config row "LOCALES" supplies the request details. Without that row, no
            // request is made, isjson stays false, and the failure branch runs.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");

            if (cfg != null) {

                // The client targets the server linked to the session user and signs in with the
                // user code and the stored password passed through Tools.Desencript.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                // The query parameter name comes from DesAux2 of the config row and its value from
                // the header's annex code. For example, DesAux2 "codane" and annex "C10" give
                // "?codane=C10" after the reports URL; DesAux1 is passed as the second fetch
                // argument.
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

                String filtro = cfg.getDesAux2();

                jsonStr = sh.fetch(url + filtro + "=" + GenerarEventoPaqActivity.mCab.getCodAne(), String.valueOf(cfg.getDesAux1()));

                // _listLocales is cleared here again on the background thread; rowItemsLocales was
                // cleared by the caller before execute.
                _listLocales.clear();
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // looping through All tabDocs
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            Locales loc = new Locales();
                            // Each element of the "tabdoc" array becomes one Locales object and
                            // one display row, so list index and row index stay the same.
                            loc.setNumLoc(BOUtil.getJsonKey2Int(c, "NumLoc"));
                            loc.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                            loc.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));

                            _listLocales.add(loc);

                            String sNomAne = loc.getNumLoc() + " (" + loc.getNomLoc() + ")";
                            // The row id is the loop index padded to two digits; for example, i =
                            // 3 gives "03". The text reads "NumLoc (NomLoc)".
                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, loc.getDirLoc(), "0");
                            rowItemsLocales.add(item);
                        }

                        // isjson is set only after the whole array parsed. A parse error replaces
                        // jsonStr with the exception message, and that message is then shown in
                        // the error alert.
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                        jsonStr = e.getLocalizedMessage();
                    }
                } else {
                    isjson = false;
                }
            }

            return null;
        }

        /**
         * The list is bound on both outcomes. On failure, the title shows a count of 0, and the
         * catch blocks choose the alert: a JSON error shows the raw text, and a
         * NullPointerException shows "No se encontraron resultados".
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success, the title counts the parsed locales, for example "LISTA DE LOCALES : [
            // 12 ]".
            if (isjson) {
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ " + _listLocales.size() + " ]");
            } else {
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ 0 ]");
                // The error response is expected to be JSON with "Estado" and "Mensaje", which are
                // shown as the alert's title and message.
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
     * Fetches the contacts of the chosen second annex and lists them in the open dialog; picking
     * one writes "number - name" into the NUMCON02 entry.
     */
    public class _fetchLocalRest02 extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private int _indexOfCampo;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private String CodAne02;

        public _fetchLocalRest02(Context context, int _indexOfCampo, String CodAne02) {
            this.mContext = context;
            this._indexOfCampo = _indexOfCampo;
            this.CodAne02 = CodAne02;
            this.dialog = new ProgressDialog(context);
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

            // The contacts endpoint is the annex maintenance REST base plus "/obtenerContactos".
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client is built with fixed company, group and ten values and the session user's
            // credentials; the same builder setup appears in _fetchAnexoRest.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu).
                    codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).
                    ten("1").
                    build();

            // The request body carries only the annex code, as {"CodAne": code}.
            JSONObject json = new JSONObject();

            try {
                json.put("CodAne", CodAne02);
            } catch (JSONException e) {
            }

            // procesarpackinglist sends the request, and getRpta returns the raw response text,
            // which is parsed from its "lstContactos" array.
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStr = sh.getRpta();

            _listContactos.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");

                        // looping through All tabDocs
                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);

                            BeanContactos item = BeanContactos.Json2Object(c);
                            _listContactos.add(item);
                            // The same bean goes into both lists; rowItemsContactos is cleared
                            // before each search, so only the current results reach the adapter.
                            rowItemsContactos.add(item);
                        }

                        isjson = true;
                    } catch (final JSONException e) {

                    }

                }
            }

            return null;
        }

        /**
         * On success, each contact row writes into the entry captured at construction and closes
         * the search dialog; on failure, the rows are not clickable.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                // The click sets the text to "number - name" but stores only the number, mirroring
                // how agregarCampo prefills NUMCON02 from the header.
                ContactosAdapter adapter = new ContactosAdapter(mContext, rowItemsContactos, new ContactosAdapter.ClickEvent() {
                    @Override
                    public void onClick(final BeanContactos rowItem) {
                        GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(rowItem.getNumCon() + " - " + rowItem.getNomCon());
                        GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(rowItem.getNumCon());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ " + _listContactos.size() + " ]");
            } else {
                ContactosAdapter adapter = new ContactosAdapter(mContext, rowItemsContactos, new ContactosAdapter.ClickEvent() {
                    @Override
                    public void onClick(final BeanContactos rowItem) {

                    }
                });
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ 0 ]");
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
     * Opens a full-screen dialog listing the locales of the header annex and starts
     * _fetchLocalRest. Choosing a row writes the locale name as text and its number as the value.
     */
    public void _busquedaLocal(final int _indexOfCampo) {

        // The search layout is inflated into a FrameLayout set as the dialog's view, so it fills
        // the dialog's content area.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        final FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        // Cerrar clears the locale list so the next fetch starts empty.
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                _listLocales.clear();
                dialog.cancel();
            }
        });

        this._customAlertDialog = builder.create();
        LayoutInflater inflater = this._customAlertDialog.getLayoutInflater();
        // The search layout is shared with the annex search; the locale search hides its reason
        // label and layout, add button, search button and name box because the list comes from the
        // header annex without a typed filter.
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        TextView c = (TextView) dialoglayout.findViewById(R.id.view_razon);
        c.setVisibility(View.GONE);

        RelativeLayout r_layout_razon = (RelativeLayout) dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_razon.setVisibility(View.GONE);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.setVisibility(View.GONE);
        // These field assignments must happen before execute, because onPostExecute fills whatever
        // titulo and listAnexo point to.
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // The position indexes _listLocales, which was filled in the same order as the adapter
        // rows. The list is cleared after the read so a stale entry cannot be picked again.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            Locales loc = _listLocales.get(position);
            _listLocales.clear();

            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(loc.getNomLoc());
            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue("" + loc.getNumLoc());


            _customAlertDialog.cancel();
        });

        // The dialog takes the full screen width and 98% of its height; for example, a 1080 by
        // 2000 pixel screen gives a 1080 by 1960 window.
        int xwidth = (getResources().getDisplayMetrics().widthPixels) * 1;
        int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * 0.98);

        // The size is applied after show, once the dialog window exists with its default size.
        this._customAlertDialog.show();
        this._customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // Both locale lists are emptied before the fetch appends new results.
        _listLocales.clear();
        rowItemsLocales.clear();
        _fetchLocalRest ObjDevolverDatosFormato = new _fetchLocalRest(getContext(), _indexOfCampo);
        ObjDevolverDatosFormato.execute();
    }

    /**
     * Same dialog as _busquedaLocal, but it lists the contacts of the given second annex through
     * _fetchLocalRest02, whose adapter handles row selection.
     */
    public void _busquedaLocal02(final int _indexOfCampo, String CodAne02) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        final FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                _listLocales.clear();
                dialog.cancel();
            }
        });

        this._customAlertDialog = builder.create();
        LayoutInflater inflater = this._customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        TextView c = (TextView) dialoglayout.findViewById(R.id.view_razon);
        c.setVisibility(View.GONE);

        RelativeLayout r_layout_razon = (RelativeLayout) dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_razon.setVisibility(View.GONE);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.setVisibility(View.GONE);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // For a picked locale, the value stores number and name joined by " - ", unlike
        // _busquedaLocal, which stores only the number.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            Locales loc = _listLocales.get(position);
            _listLocales.clear();

            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(loc.getNomLoc());
            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(loc.getNumLoc() + " - " + loc.getNomLoc());


            _customAlertDialog.cancel();
        });

        int xwidth = (getResources().getDisplayMetrics().widthPixels) * 1;
        int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * 0.98);

        this._customAlertDialog.show();
        this._customAlertDialog.getWindow().setLayout(xwidth, xheight);

        _listLocales.clear();
        rowItemsLocales.clear();
        // Contact rows are cleared too, because _fetchLocalRest02 appends to rowItemsContactos.
        rowItemsContactos.clear();
        _fetchLocalRest02 ObjDevolverDatosFormato = new _fetchLocalRest02(getContext(), _indexOfCampo, CodAne02);
        ObjDevolverDatosFormato.execute();
    }

    /**
     * Opens the annex search dialog with the name box, search button and add button, and runs an
     * initial search at once. sFiltro is sent as the annex type, and its first comma-separated
     * part is used when creating a new annex.
     */
    public void _busquedaAnexo(final int _indexOfCampo, String sFiltro) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        final FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                _listAnexo.clear();
                dialog.cancel();
            }
        });

        this._customAlertDialog = builder.create();
        LayoutInflater inflater = this._customAlertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);
        // The add button opens AnexoActivity to create an annex of the first type in the filter,
        // defaulting to "CLI". For example, "PRO,CLI" gives "PRO".
        btn_add.setOnClickListener(view -> {
            String filtrarDoc = "CLI";

            if (!BOUtil.null2blank(sFiltro).isEmpty()) {
                filtrarDoc = sFiltro;
            }

            // split always returns at least one element, even for a filter without commas, so
            // parts[0] is the whole filter in that case.
            String[] parts = filtrarDoc.split(",");
            if (parts.length > 0) {
                filtrarDoc = parts[0];
            }

            // The activity is started without a request code, so nothing comes back to this
            // fragment from it; a new annex appears only after another search.
            Intent iAnexo = new Intent(getContext(), AnexoActivity.class);
            iAnexo.putExtra("OPCION_PARAM1", "");
            iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
            iAnexo.putExtra("OPCION_PARAM3", "");
            iAnexo.putExtra("CAMPO", "");

            startActivity(iAnexo);

        });


        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // A plain row click closes the dialog without writing the field; the field is written by
        // AnexosItemsAdapter's select event.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            Anexos anexos = _listAnexo.get(position);
            _listAnexo.clear();

            _customAlertDialog.cancel();
        });

        // Each search press starts a new task with the trimmed name text, the same entry index and
        // the same type filter.
        btn_search.setOnClickListener(view -> new _fetchAnexoRest(getContext(), nomAne.getText().toString().trim(), _indexOfCampo, sFiltro).execute());
        int xwidth = (getResources().getDisplayMetrics().widthPixels) * 1;
        int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * 0.98);
        this._customAlertDialog.show();
        this._customAlertDialog.getWindow().setLayout(xwidth, xheight);
        // The programmatic click runs the first search right away. With an empty box, the name
        // pattern becomes "%%".
        btn_search.callOnClick();
    }

    /**
     * Sends the name pattern and annex type to the annex service and shows the results with
     * adapter events to edit an annex or select one for the entry.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;
        private String sFiltro;
        private int _indexOfCampo;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;

        public _fetchAnexoRest(Context context, String buscar, int _indexOfCampo, String sFiltro) {
            this.mContext = context;
            this.buscar = buscar;
            this.sFiltro = sFiltro;
            this._indexOfCampo = _indexOfCampo;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * The results list is cleared first, so earlier results never mix with new ones.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTabDAO = new MaetabdetDAO(mContext, DB);

            _listAnexo.clear();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext,
                    siMaeUsu).codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();

            JSONObject jAnexo = new JSONObject();

            try {
                // The name is wrapped in "%" on both sides; for example, "ana" is sent as "%ana%".
                jAnexo.put("NomAne", "%" + buscar + "%");
                jAnexo.put("xTipAne", sFiltro);
                // When the request is not sent, the method returns with isjson false, and
                // onPostExecute shows the failure branch.
                boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
                if (!isSent) {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
                return null;
            }

            JSONObject jsonObj;
            try{
                // The response text is expected to hold a "tabdoc" array; each element is turned
                // into an Anexos object by BOUtil.json2Anexo.
                jsonObj =  new JSONObject(sh.getRpta());
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    Anexos anx = BOUtil.json2Anexo(c);
                    _listAnexo.add(anx);
                }
                isjson = true;
            }catch(final JSONException e){
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success, both adapter events are wired to the results; on failure, the title
            // count shows 0 and an alert is chosen as in the locale task.
            if (isjson) {


                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(final Anexos rowItem) {

                        // The edit event opens edicionAnexo for the tapped annex, sized to 98% of
                        // the screen height and the full width, with empty click and close
                        // callbacks.
                        edicionAnexo ObjFormato = new edicionAnexo(_fetchAnexoRest.this.mContext, rowItem, (int) ((getResources().getDisplayMetrics().heightPixels) * 0.98), (int) ((getResources().getDisplayMetrics().widthPixels) * 1.0), false, new edicionAnexo.ClickEvent() {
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
                    // The select event writes the annex name as text and its code as the value of
                    // the entry captured at construction, then closes the dialog.
                    @Override
                    public void onClick(final Anexos anx) {

                        _listAnexo.clear();

                        GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                        GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(anx.getCodAne());

                        try {

                            // Choosing a new second annex clears every NUMCON02 text and value,
                            // because a contact picked earlier belongs to the previous annex. Any
                            // exception in this pass is caught, and the dialog still closes.
                            if (GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE02")) {

                                for (int i = 0; i < GenerarEventoPaqActivity.lstEveActDocTemplate.size(); i++) {
                                    SDGEveActDocTemplate bean = GenerarEventoPaqActivity.lstEveActDocTemplate.get(i);
                                    if (bean.getCampo().getCampo().equalsIgnoreCase("NUMCON02")) {
                                        if (bean.getEdt() != null) {
                                            bean.getEdt().setText("");
                                            bean.setValue(null);
                                        }
                                    }
                                }

                            }

                        } catch (Exception ex) {
                        }

                        _customAlertDialog.cancel();

                    }
                });
                listAnexo.setAdapter(adp);

                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                // The failure branch binds the plain CustomAnexoAdapter, so its rows have no
                // select event.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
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
     * Opens the master-table picker for table codTab and filter codFil; the picked row's
     * description becomes the entry's text and its code the entry's value.
     */
    private void buscarMaetab(final int _indexOfCampo, final String codTab, String codFil) {

        // The detail-state table is filtered by the value chosen in the XTIPEST field, the first
        // one found, instead of "A". If that field has no value yet, the filter becomes "".
        if (codTab.toUpperCase().contains("XTIPESTRUTDET")) {
            if (GenerarEventoPaqActivity.lstEveActDocTemplate != null) {
                for (final SDGEveActDocTemplate lstCampo : GenerarEventoPaqActivity.lstEveActDocTemplate) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPEST")) {
                        codFil = BOUtil.null2blank(lstCampo.getValue());
                        break;
                    }
                }
            }
        }

        // The callback casts the picked object to Maetabdet, so the picker must return rows of
        // that type.
        ListarMaetabDetService.showForm(getContext(), codTab, codFil, new ListarMaetabDetService.RowSelected() {
            @Override
            public void rowSelect(final Object obj) {
                GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(((Maetabdet) obj).getDesIte());
                GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(((Maetabdet) obj).getCodIte());
            }
        });

    }

    /**
     * Opens a dialog with a date picker and a list of ten-minute slots, both preset from the
     * entry's current text. Aceptar writes only the picked date, as dd/MM/yyyy, into the entry.
     */
    private void frmDateSelect00(final int _indexOfCampo) {
        this.dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_select_date, null);

        final TextView titulo_seleccionar_hora = alertLayout.findViewById(R.id.titulo_seleccionar_hora);

        final Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        final Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);
        // The slot spinner and its title are hidden, yet the list is still built and its selected
        // slot is still used by Aceptar.
        SpnHours.setVisibility(View.GONE);
        titulo_seleccionar_hora.setVisibility(View.GONE);
        final DatePicker dp = alertLayout.findViewById(R.id.dp);
        final TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);

        // The slots run from 00:00 of today in steps of 10 minutes while before 23:59, which gives
        // 144 slots from 00:00 to 23:50.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_hours = new ArrayList<Maetabdet>();

        // Slot labels and codes use the 12-hour form with seconds; for example, 13:20 becomes
        // "01:20:00 PM".
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        DateFormat dFormatTo = new SimpleDateFormat("HH");

        String fecHis;
        Maetabdet m1;
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        boolean fechaMayor = false;

        // The entry text is parsed first as the date with a 12-hour time. If that fails, an empty
        // text means now; otherwise BOUtil.getDateFromStr reads the text after
        // BOUtil.quitarPuntoFecha.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);

        Date d;
        String _fecha = GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().getText().toString();

        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e1) {
            if (_fecha.isEmpty()) {
                d = new Date();
            } else {
                d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
            }
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        // The entry's time with seconds zeroed is the one compared against each slot label.
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        Calendar fechaActual = Calendar.getInstance();

        BOUtil.strTodate("", "dd/MM/yyyy hh:mm:ss a");

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        // Build the day's time slots in 10-minute steps
        String sHora;
        // Each iteration adds one slot, then moves the calendar 10 minutes ahead.
        do {
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("a");

            fecHis = dateFormat.format(calendar.getTime());
            sHora = dateFormat.format(hora.getTime());

            // sel marks the slot equal to the entry's time, which happens only when its minutes
            // are a multiple of 10. For example, 10:30 gives index 63.
            if (fecHis.equals(sHora)) {
                sel = contador;
            }

            // sel_aux keeps the first slot that is not before now. For example, at 09:43 the first
            // such slot is 09:50, index 59.
            if (!fechaMayor) {
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }

            m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);

            calendar.add(Calendar.MINUTE, 10);
            contador++;
        } while (calendar.getTime().before(end.getTime()));

        // The exact time match wins, then the first slot that is not in the past; the last slot is
        // the final fallback.
        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(getContext(), dat_hours);
        SpnHours.setAdapter(adapterDist);

        // If no slot matched and every slot is in the past, sel_aux stays -1 and the last slot is
        // selected.
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : dat_hours.size() - 1);
        }

        // Aceptar joins the picker date with the selected slot; DatePicker months start at 0, so 1
        // is added before formatting.
        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int segundos = hora1.getSeconds();
            int mes = dp.getMonth();
            mes = mes + 1;

            //Let's get the hours
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();

            // For example, day 5, month index 2 and slot "09:50:00 AM" give "5/3/" plus the year,
            // a space and the slot, parsed with the 12-hour pattern.
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear() + " " + spnHoras.getCodIte();
            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            // Only the dd/MM/yyyy part is written to the entry, so the chosen slot does not appear
            // in the field.
            String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            String fechaISO = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(calISO.getTimeInMillis());
            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(fecha);

            // Aceptar hides the dialog, while Cerrar dismisses it.
            alertPaquete.hide();
        });

        btnCerrar.setOnClickListener(view -> alertPaquete.dismiss());

        // The picker starts at the entry's date, and the time picker at its hour and minute.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialog.setView(alertLayout);
        // The dialog is created and stored in alertPaquete before it is shown, so the button
        // lambdas find it when they run.
        alertPaquete = dialog.create();
        alertPaquete.show();
    }

    /**
     * Drops a call that comes less than 1000 ms after the previous accepted one; otherwise it
     * records the current time. For example, with the last time 5000 and now 5600, the call
     * returns.
     */
    protected void actionClickFrom() {
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();


    }

    /**
     * Same 1000 ms guard as actionClickFrom, sharing the same mLastBsq timestamp, so a call to
     * either method also blocks the other for one second.
     */
    protected void actionClickTo() {
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
    }

    /**
     * Returns latitude and longitude from GPSTracker in that order. Both stay 0 when location is
     * unavailable, when no fix exists, or when any exception occurs.
     */
    protected double[] getCoordinates() {
        double latitude = 0;
        double longitude = 0;

        try {

            GPSTracker gps = new GPSTracker(getContext());

            // check if GPS enabled
            if (gps.canGetLocation()) {

                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }

        } catch (Exception e) {

        }


        double[] coordinates = new double[2];
        coordinates[0] = latitude;
        coordinates[1] = longitude;

        return coordinates;
    }

    /**
     * Opens a date-only dialog for the entry, titled with the field's label. Aceptar writes the
     * date as dd/MM/yyyy and closes the dialog, unless the FECDOC rule rejects it.
     */
    private void frmDateSelect(final int _indexOfCampo) {
        AlertDialog.Builder _dialog;
        _dialog = new AlertDialog.Builder(getContext());
        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_date, null);

        final DatePicker dp = alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date d = new Date();

        String _fecha = GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().getText().toString();

        // The title reads "Seleccionar Fecha : " plus the label; a definition without a label
        // shows its label value as returned by getEtique.
        tv_titulo.setText("Seleccionar Fecha : " + GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getEtique());

        // The entry text is read first as dd/MM/yyyy; otherwise BOUtil.getDateFromStr parses it
        // after BOUtil.quitarPuntoFecha.
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e1) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        // The lambda reads the picker only when Aceptar is pressed, so the date chosen last is the
        // one used.
        btnAceptar.setOnClickListener(view -> {

            Date hora1 = new Date();
            int segundos = hora1.getSeconds();
            int mes = dp.getMonth();
            mes = mes + 1;

            // Day and month are not padded here. For example, day 5 of month index 2 gives "5/3/"
            // plus the year before BOUtil.devolverPuntoFecha and parsing.
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
            Date d1 = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");

            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);


            if (GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("FECDOC")) {
                // With FEC_DOC_MAY set to "S", a FECDOC earlier than the header date is rejected
                // and the dialog stays open; an equal date is allowed. A missing key counts as not
                // set.
                if (BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_MAY")).equalsIgnoreCase("S")) {
                    Date fechaDestino = d1;
                    // The header date is the part of mCab's FecDoc before the first space, read as
                    // dd/MM/yyyy for the comparison.
                    Date fechaOrigen = BOUtil.strTodate(GenerarEventoPaqActivity.mCab.getFecDoc().split(" ")[0], "dd/MM/yyyy");

                    if (fechaDestino.compareTo(fechaOrigen) > 0) {
                        System.out.println("fechaDestino es despues fechaOrigen");
                    } else if (fechaDestino.compareTo(fechaOrigen) < 0) {
                        System.out.println("fechaDestino es antes fechaOrigen");
                        BOUtil.alertView(DatosDocumentoFragment.this.getContext(), "Validar", "La fecha destino tiene que ser mayor o igual a la fecha origen");
                        return;
                    } else {
                        System.out.println("fechaDestino es igual a fechaOrigen");
                    }
                }
            }

            // The stored date is reformatted with padding; for example, day 5 of the third month
            // becomes "05/03/" plus the year.
            String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            GenerarEventoPaqActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(fecha);

            // cancel closes the dialog only after the value is written; the early return above
            // skips this, so a rejected date leaves the dialog open.
            _alert_date_time.cancel();
        });

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // The picker opens at the date parsed from the entry, or at the result of the fallback
        // parser.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

}
