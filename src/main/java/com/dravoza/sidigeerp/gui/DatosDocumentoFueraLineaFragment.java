/*
 * Builds the offline event-document form. For each field definition in
 * GenerarEventoFueraLineaActivity.lstEveActDoc it inflates a row layout chosen by the field code,
 * fills it from the shared header mCab and the BOUtil.json_temporal flags, and records the row's
 * widgets in an SDGEveActDocTemplate appended to
 * GenerarEventoFueraLineaActivity.lstEveActDocTemplate. That template list is the shared state:
 * entry i belongs to field i, and the row click handlers capture that index. Search dialogs,
 * background fetches and date pickers later write the user's choice back into that entry's
 * EditText and value. When the form is built again and the template list is not empty, the stored
 * row layouts are re-added instead of rebuilt, so entered values survive.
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
import android.text.InputType;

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
import com.dravoza.sidigeerp.dao.AnexosDAO;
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

/**
 * Fragment that shows the rows of an offline event document. It keeps no row data of its own:
 * fields are read from, and selections written to, the static lists and the header mCab held by
 * GenerarEventoFueraLineaActivity, while this class only builds the widgets and opens the pickers
 * that fill them.
 */
public class DatosDocumentoFueraLineaFragment extends Fragment {
    /**
     * Inflated on the first onCreateView and kept for the life of the fragment instance, so later
     * calls reuse the same widget tree and the rows inside it.
     */
    public View view;
    private String u;
    private String p;
    /**
     * Timestamp used by the one-second guard in actionClickFrom and actionClickTo. It is a
     * different field from BOUtil.mLastBsq, which the row click handlers stamp before opening a
     * picker.
     */
    public long mLastBsq = 0;
    /**
     * Set in the constructor to the session's documents REST base followed by /newevent.
     */
    private String url = "";
    private Calendar horaInicio;
    /**
     * Session user, loaded again by setForm each time the form is built.
     */
    private SiMaeUsu usuario;
    /**
     * Builder of the date-and-hour dialog in frmDateSelect00. A new builder replaces it on every
     * call, and alertPaquete always holds the dialog created last, which that dialog's Aceptar and
     * Cerrar buttons close.
     */
    private AlertDialog.Builder dialog;
    private AlertDialog alertPaquete;
    /**
     * Row container that CargarCamposDeEvento empties and then refills with one layout per
     * template entry that has one.
     */
    private LinearLayout l_eveActDoc;

    /**
     * Filled together with rowItemsLocales by _fetchLocalRest, one Locales and one RowItem per
     * JSON row in the same loop, so a list position refers to the same local in both lists.
     */
    List<Locales> _listLocales = new ArrayList<Locales>();
    /**
     * Contacts returned by _fetchLocalRest02; its size gives the count shown in the dialog title.
     */
    List<BeanContactos> _listContactos = new ArrayList<BeanContactos>();
    /**
     * Date-only dialog from frmDateSelect. Its Aceptar and Cerrar handlers close it through this
     * field.
     */
    private AlertDialog _alert_date_time;
    /**
     * Search dialog currently open. _busquedaLocal, _busquedaLocal02 and _busquedaAnexo each
     * replace it, and the selection handlers in the adapters and background tasks close whichever
     * dialog this field holds at that moment.
     */
    private AlertDialog _customAlertDialog;

    private List<RowItem> rowItemsLocales = new ArrayList<RowItem>();

    /**
     * Contact rows handed to ContactosAdapter. _busquedaLocal02 clears it before each fetch.
     */
    private List<BeanContactos> rowItemsContactos = new ArrayList<BeanContactos>();
    /**
     * listAnexo and titulo point at the list and title of the search dialog opened most recently.
     * The background tasks set the adapter and title through these fields in onPostExecute, so
     * results appear in the last dialog that was opened.
     */
    private ListView listAnexo;
    /**
     * Anexo search results. It is replaced by each local search in _busquedaAnexo and cleared when
     * a row is chosen or the dialog is closed.
     */
    List<Anexos> _listAnexo = new ArrayList<Anexos>();
    private TextView titulo;

    /**
     * Time slots for the hour spinner of frmDateSelect00: 144 entries from 12:00 midnight to 11:50
     * PM in ten-minute steps, each using the same hh:mm:ss a text as both code and description.
     */
    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();

    private int mYear1 = 0;
    private int mMonth1 = 0;
    private int mDay1 = 0;


    /**
     * Builds url once, from the session's documents REST base plus /newevent.
     */
    public DatosDocumentoFueraLineaFragment() {
        url = Sesion.getInstance(getActivity()).getServerDocumentosRest() + "/newevent";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only the first time. On later calls the cached view is removed
        // from its previous parent, because a view that still has a parent cannot be added to the
        // new container and Android throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_datos_documento, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // Runs on every onCreateView, so the rows are rebuilt, or re-added from the stored
        // templates, each time the view is shown.
        this.setForm();

        return view;
    }

    /**
     * Loads the session user, finds the row container and fills it. It needs view to be inflated
     * already, which onCreateView ensures by calling it after inflation.
     */
    public void setForm() {
        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        l_eveActDoc = (LinearLayout) view.findViewById(R.id.l_eveActDoc);
        CargarCamposDeEvento();
    }

    /**
     * Empty protected hook that a subclass can override.
     */
    protected void postOnCreateView() {
    }

    /**
     * Creates template entries only when GenerarEventoFueraLineaActivity.lstEveActDocTemplate is
     * empty, so field i gets entry i. On later calls the existing entries are reused and their
     * layouts added again, which keeps the text and spinner choices already entered. Entries whose
     * code had no layout keep a null LinearLayout and are skipped when adding, but they still hold
     * their index.
     */
    private void CargarCamposDeEvento() {
        // Emptying the container first detaches the rows added before, because a reused row must
        // have no parent when addView takes it again.
        l_eveActDoc.removeAllViews();
        l_eveActDoc.removeAllViewsInLayout();

        // Building happens only on an empty template list. If it is not empty, no new entries are
        // added and the stored ones are shown.
        if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate.size() == 0) {

            for (int i = 0; i < GenerarEventoFueraLineaActivity.lstEveActDoc.size(); i++) {
                EveActDoc cam = GenerarEventoFueraLineaActivity.lstEveActDoc.get(i);
                agregarCampo(i, cam);
            }
        }

        // Runs after a fresh build too, so new and reused rows reach the container the same way
        // and in list order.
        for (int i = 0; i < GenerarEventoFueraLineaActivity.lstEveActDocTemplate.size(); i++) {
            SDGEveActDocTemplate tmpl = GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(i);
            if (tmpl.getLinearLayout() != null) {
                l_eveActDoc.addView(tmpl.getLinearLayout());
            }
        }
    }

    /**
     * Maps a field code to its row layout by case-insensitive comparison and inflates that layout
     * with no parent; CargarCamposDeEvento later adds it to l_eveActDoc. Any code not listed here
     * gets null, and agregarCampo then records the field without a layout.
     */
    private LinearLayout getTemplate(EveActDoc cam) {
        // The first seven checks upper-case the code before equalsIgnoreCase. That gives the same
        // result as the plain equalsIgnoreCase used in the checks below.
        if (cam.getCampo().toUpperCase().equalsIgnoreCase("ADEDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_adedoc, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("ANEEFEC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_aneefec, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("BLQ04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_blq04, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CALAUT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_calaut, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CANTOT01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_cantot01, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CENCOS")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_cencos, null, false);
        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("CENCOS2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_cencos2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE")) {
            // Some codes, such as CODANE, CODDOC, FECDOC or TOTDOC, use a layout whose name ends
            // in _row. The widgets inside the chosen layout decide which branches of agregarCampo
            // run: label TextViews, buttons, edit boxes or spinners.
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane1_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane02_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane03_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane04_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane05_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE06")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane06_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE07")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane07_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE08")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane08_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE09")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane09_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE10")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane10_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE11")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane11_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE12")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane12_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE13")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane13_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE14")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane14_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE15")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codane15_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODCOB")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codcob, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODCON")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codcon, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODCTA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codcta, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_coddoc_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODMEM")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codmem, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODPUE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codpue, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODREA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODRES")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codres_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODRES2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codres2_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODVEN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_codven, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("COMMEM")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_commem_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CREDEB")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_credeb, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CTACTE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ctacte, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DIRANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_dirane_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DIRANE02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_dirane02_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DOCIMP")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_docimp, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("EMPIMP")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_empimp, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FAXANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_faxane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECAPR")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecapr, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECBLQ04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecblq04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_feccan, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECCOM01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_feccom01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecdoc_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECEFEC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecefec, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecent_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecent02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecent03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecent04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecent05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECEVE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_feceve, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECFIN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecfin_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECINI")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecini_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECREA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecrea_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECVEN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_fecven, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FLAATE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_flaate, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FORENV")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_forenv, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("GLOSA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_glosa, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("HORDOB")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_hordob, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("HORSIM")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_horsim, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("HORSIM02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_horsim02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDEANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ideane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDMESA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idmesa, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER06")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer06, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER07")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer07, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDPUEAER08")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idpueaer08, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDRUT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idrut, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IDTUR")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_idtur, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("LUGENT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_lugent, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("LUGREC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_lugrec, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MAILANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mailane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MERCADO")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mercado, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MNTDETSNT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mntdetsnt, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MNTOPC01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mntopc01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_moncan, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONDET")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mondet, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONDSCPP")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_mondscpp, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONENT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monent, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONFONGAR")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monfongar, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONPEN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monpen, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRED")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monred, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRET")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monret, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF5")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf5, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF6")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf6, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF7")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf7, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("MONRF8")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_monrf8, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NOMANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nomane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NOMANE02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nomane02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMCON06")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numcon06, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMDIA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numdia, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numdoc_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMENT01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nument01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMENT02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nument02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMENT03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nument03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMENT04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nument04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMGRUDES")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numgrudes, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMGRUORG")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numgruorg, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMIMP")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numimp, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numloc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numloc02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numloc03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numloc04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMLOC05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numloc05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numpro, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numpro02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numpro03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numpro04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMPRO05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numpro05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMREA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrea_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF5")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf5, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF6")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf6, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF7")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf7, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMRF8")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_numrf8, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NV01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nv01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NV02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_nv02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PAGCTA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_pagcta, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PARFLUCAJ")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_parflucaj, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PARFLUEFE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_parfluefe, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PARPRE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_parpre, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PESTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_pestot, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PORCOM1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_porcom1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PORCOM2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_porcom2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PORCOM3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_porcom3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PORCOM4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_porcom4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REDIMP1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_redimp1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_refint_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_refint02_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("SALDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_saldoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("SERREA")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_serrea_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("SUBTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_subtot, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TELANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_telane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPABOBAN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipaboban, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPCAM")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipcam_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPCAMME")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipcamme, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPPARFLUCAJ")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipparflucaj, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPPARFLUEFE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipparfluefe, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPPARPRE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tipparpre, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR5")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr5, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR6")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr6, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR7")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr7, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPTR8")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_tiptr8, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTCAN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totcan, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTCOS")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totcos, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdoc_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDOCL")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdocl, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdsc1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdsc2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdsc3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDSC4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totdsc4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totimp1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totimp2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totimp3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTIMP4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totimp4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTPES")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totpes, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTRET1")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totret1, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTRET2")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totret2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTRET3")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totret3, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTRET4")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_totret4, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("UBIGEO")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ubigeo, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("UBIGEO02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ubigeo02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("UBIZON")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ubizon, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("UBIZON02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_ubizon02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v01, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V02")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V03")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v03, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V04")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v04, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V05")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v05, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("V06")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_v06, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("VISBUE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_visbue, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("VOLTOT")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_voltot, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("VUELTOME")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_vueltome, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("VUELTOMN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_vueltomn, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XCODLOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xcodloc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XCONPAG")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xconpag, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XESTDOC")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xestdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XFORPAG")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xforpag, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XPEREMI")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xperemi, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XPUNVEN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xpunven, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPANE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPEVE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipeve, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPGEN")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipgen, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPIDE")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipide, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMON")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipmon_row, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMOV")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipmov, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPUNITOT01")) {
            return (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_template_xtipunitot01, null, false);
        } else {
            // For an unknown code, agregarCampo still appends a template entry, so later indexes
            // stay aligned with the field list.
            return null;
        }
    }

    /**
     * Creates the template entry for one field. It walks the row's direct children: TextViews get
     * the label, and inside each RelativeLayout Buttons are wired to evalClick, EditTexts are
     * bound per code, and Spinners are filled with options. The entry is appended at the end of
     * the list, so _indexOfCampo equals the entry's position only when fields are added in order
     * to an empty list, as CargarCamposDeEvento does.
     */
    private void agregarCampo(int _indexOfCampo, EveActDoc cam) {

        LinearLayout template = getTemplate(cam);
        SDGEveActDocTemplate beanDet = new SDGEveActDocTemplate();
        beanDet.setCampo(cam);

        if (template != null) {
            int mCount = template.getChildCount();
            // Bracketed code used as a fallback label. For the code CODANE it is " [CODANE]",
            // which shows as "Sello :  [CODANE]".
            String revi = " [" + cam.getCampo() + "]";
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    // Every direct TextView child gets the label. When etique is null or blank,
                    // BOUtil.null2blank makes its length 0 and the bracketed code is shown
                    // instead.
                    if (BOUtil.null2blank(cam.getEtique()).length() > 0) {
                        ((TextView) mChild).setText("" + cam.getEtique());
                    } else {
                        ((TextView) mChild).setText("Sello : " + revi);
                    }
                } else if (mChild instanceof RelativeLayout) {
                    // Only the children of a RelativeLayout are checked for inputs. Other widgets
                    // placed directly under the row's LinearLayout, apart from TextViews, are left
                    // as inflated.
                    RelativeLayout rel = (RelativeLayout) mChild;
                    int mCount1 = rel.getChildCount();

                    for (int z = 0; z < mCount1; z++) {

                        View mChildRL = rel.getChildAt(z);

                        if (mChildRL instanceof Button) {
                            Button btb = (Button) mChildRL;

                            // A read-only field keeps its button visible but disabled, so no tap
                            // reaches evalClick. The listener below is still attached.
                            if (!cam.isEditar()) {
                                btb.setEnabled(false);
                            }

                            // The index and cam are captured by the lambda, so a tap routes
                            // evalClick to this row's entry in the template list.
                            final int final_indexOfCampo = _indexOfCampo;

                            btb.setOnClickListener((View v) -> {
                                evalClick(final_indexOfCampo, cam);
                            });
                        } else if (mChildRL instanceof EditText) {
                            // This switch runs once for each EditText child of the RelativeLayout.
                            // In rows with two edit boxes, such as CENCOS with its description
                            // box, the same case runs twice and binds the same views again.
                            switch (cam.getCampo().toUpperCase()) {
                                // Binds the desArt box as the entry's EditText. For a read-only
                                // field it sets TYPE_NULL and removes focusability, so tapping it
                                // opens no keyboard.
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
                                    EditText _desArt = (EditText) rel.findViewById(R.id.desArt);
                                    beanDet.setEdt(_desArt);
                                    if (!cam.isEditar()) {
                                        _desArt.setInputType(InputType.TYPE_NULL);
                                        _desArt.setFocusableInTouchMode(false);
                                        _desArt.setFocusable(false);
                                    }
                                }
                                break;
                                // Same pattern as the IND cases, but binds the cantot box.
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
                                    EditText cantot = (EditText) rel.findViewById(R.id.cantot);
                                    beanDet.setEdt(cantot);

                                    if (!cam.isEditar()) {
                                        cantot.setInputType(InputType.TYPE_NULL);
                                        cantot.setFocusableInTouchMode(false);
                                        cantot.setFocusable(false);
                                    }
                                }
                                break;

                                // Fills the start box with the current time in dd/MM/yyyy hh:mm:ss
                                // a format: 12-hour clock, with the AM/PM marker of the default
                                // locale. If the field is editable, tapping the box stamps
                                // BOUtil.mLastBsq and opens frmDateSelect00 for this index.
                                case "FECINIPRO": {
                                    Calendar calIni = new GregorianCalendar();
                                    EditText fecIni = (EditText) rel.findViewById(R.id.fecIni);
                                    fecIni.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(calIni.getTime()));
                                    beanDet.setEdt(fecIni);
                                    Button button = (Button) rel.findViewById(R.id.btnFecIni);
                                    if (cam.isEditar()) {
                                        fecIni.setOnClickListener((View v) -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect00(_indexOfCampo);
                                        });
                                    }
                                }
                                break;
                                // Same handling as FECINIPRO, applied to the end box fecFin.
                                case "FECFINPRO": {
                                    Calendar calFin = new GregorianCalendar();
                                    EditText fecFin = (EditText) rel.findViewById(R.id.fecFin);
                                    fecFin.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(calFin.getTime()));
                                    beanDet.setEdt(fecFin);
                                    Button button = (Button) rel.findViewById(R.id.btnFecFin);
                                    if (cam.isEditar()) {
                                        fecFin.setOnClickListener((View v) -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect00(_indexOfCampo);
                                        });
                                    }
                                }
                                break;
                                // Unless json_temporal sets FEC_DOC_HOY or FEC_DOC_ACT to S, the
                                // box shows the date part of the header's fecDoc. If either flag
                                // is S, it shows today's date as dd/MM/yyyy.
                                case "FECDOC": {
                                    EditText fecdoc = (EditText) mChild.findViewById(R.id.fecdoc);

                                    if (!BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_HOY")).equalsIgnoreCase("S") &&
                                            !BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_ACT")).equalsIgnoreCase("S")) {
                                        if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getFecDoc()).length() > 0) {
                                            // Takes the text before the first space and splits it
                                            // on /. For example, 5/3/YYYY 10:00 gives the parts 5,
                                            // 3 and YYYY, and padding day and month gives
                                            // 05/03/YYYY. A date part with fewer than two slashes
                                            // makes parts[1] or parts[2] throw
                                            // ArrayIndexOutOfBoundsException.
                                            String[] parts = BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getFecDoc()).split(" ")[0].split("/");
                                            String day = parts[0];
                                            String month = parts[1];
                                            String year = parts[2];
                                            if (day.length() == 1) {
                                                day = "0" + day;
                                            }
                                            if (month.length() == 1) {
                                                month = "0" + month;
                                            }
                                            fecdoc.setText(day + "/" + month + "/" + year);
                                        }
                                    } else {
                                        // Uses a fixed English locale for this format instead of
                                        // the device default.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                        Date d = new Date();
                                        String fecha = sdf.format(d);
                                        fecdoc.setText(fecha);
                                    }
                                    // For an editable field, tapping the box opens the date-only
                                    // dialog frmDateSelect, not the date-and-hour one.
                                    if (cam.isEditar()) {
                                        fecdoc.setOnClickListener((View v) -> {
                                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                            frmDateSelect(_indexOfCampo);
                                        });
                                    }
                                    // The box is bound after it has been filled, so later readers
                                    // of the entry see the prefilled date.
                                    beanDet.setEdt(fecdoc);

                                }
                                break;
                                // Shows "code - name" from the header, stores the code as the
                                // entry's value and blocks typing, so only the search opened
                                // through evalClick changes it. When the header code is null, the
                                // value stays unset. There is no break here, so control falls into
                                // the CODANE1 case, which only breaks.
                                case "CODANE": {
                                    EditText codane = (EditText) mChild.findViewById(R.id.codane);
                                    if (GenerarEventoFueraLineaActivity.mCab.getCodAne() != null) {
                                        codane.setText(GenerarEventoFueraLineaActivity.mCab.getCodAne() + " - " + GenerarEventoFueraLineaActivity.mCab.getNomAne());
                                        beanDet.setValue(GenerarEventoFueraLineaActivity.mCab.getCodAne());
                                    }
                                    codane.setInputType(InputType.TYPE_NULL);
                                    codane.setFocusableInTouchMode(false);
                                    codane.setFocusable(false);
                                    beanDet.setEdt(codane);
                                }
                                // Ends the CODANE case above as well.
                                case "CODANE1": {
                                    break;
                                }
                                // Same display as CODANE, for the header's second anexo, but the
                                // box stays editable.
                                case "CODANE02": {
                                    EditText codane02 = (EditText) mChild.findViewById(R.id.codane02);
                                    if (GenerarEventoFueraLineaActivity.mCab.getCodAne02() != null) {
                                        codane02.setText(GenerarEventoFueraLineaActivity.mCab.getCodAne02() + " - " + GenerarEventoFueraLineaActivity.mCab.getNomAne02());
                                        beanDet.setValue(GenerarEventoFueraLineaActivity.mCab.getCodAne02());
                                    }

                                    beanDet.setEdt(codane02);
                                }
                                break;
                                // When the header has a name, it is shown and the header code is
                                // stored as the value. Without a name, the code itself is shown
                                // and the value is left unset. Typing is blocked in both cases.
                                case "CODRES": {
                                    EditText codRes = (EditText) mChild.findViewById(R.id.nomres);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getNomRes()).length() > 0) {
                                        codRes.setText(GenerarEventoFueraLineaActivity.mCab.getNomRes());
                                        beanDet.setValue(GenerarEventoFueraLineaActivity.mCab.getCodRes());
                                    } else {
                                        codRes.setText(GenerarEventoFueraLineaActivity.mCab.getCodRes());
                                    }

                                    codRes.setInputType(InputType.TYPE_NULL);
                                    codRes.setFocusableInTouchMode(false);
                                    codRes.setFocusable(false);

                                    beanDet.setEdt(codRes);
                                }
                                break;
                                // Copies the header's text into the box when it is not blank.
                                // BOUtil.null2blank treats null as blank, so the box keeps its
                                // layout default. LUGREC, LUGENT, PESTOT, VOLTOT, COMMEM, GLOSA
                                // and REFINT use the same pattern.
                                case "CODCON": {
                                    EditText codcon = (EditText) mChild.findViewById(R.id.codcon);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getCodCon()).length() > 0) {
                                        codcon.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getCodCon()));
                                    }
                                    beanDet.setEdt(codcon);
                                }

                                break;
                                case "LUGREC": {
                                    EditText lugrec = (EditText) mChild.findViewById(R.id.lugrec);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getLugrec()).length() > 0) {
                                        lugrec.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getLugrec()));
                                    }
                                    beanDet.setEdt(lugrec);
                                }
                                break;
                                case "LUGENT": {
                                    EditText lugent = (EditText) mChild.findViewById(R.id.lugent);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getLugent()).length() > 0) {
                                        lugent.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getLugent()));
                                    }
                                    beanDet.setEdt(lugent);
                                }
                                break;
                                case "PESTOT": {
                                    EditText pestot = (EditText) mChild.findViewById(R.id.pestot);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getPesTot()).length() > 0) {
                                        pestot.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getPesTot()));
                                    }
                                    beanDet.setEdt(pestot);
                                }
                                break;

                                case "VOLTOT": {
                                    EditText voltot = (EditText) mChild.findViewById(R.id.voltot);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getVolTot()).length() > 0) {
                                        voltot.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getVolTot()));
                                    }
                                    beanDet.setEdt(voltot);
                                }
                                break;

                                case "COMMEM": {
                                    EditText commem = (EditText) mChild.findViewById(R.id.commem);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getComMem()).length() > 0) {
                                        commem.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getComMem()));
                                    }
                                    beanDet.setEdt(commem);
                                }
                                break;

                                case "GLOSA": {
                                    EditText glosa = (EditText) mChild.findViewById(R.id.glosa);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getGlosa()).length() > 0) {
                                        glosa.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getGlosa()));
                                    }
                                    beanDet.setEdt(glosa);
                                }
                                break;

                                // Shows "number - name" of the header's second contact and stores
                                // the number as the value, but only when the number is non-null
                                // and non-empty. evalClick opens the contact list for this field
                                // only after a CODANE02 value exists.
                                case "NUMCON02": {
                                    EditText numCon02 = (EditText) mChild.findViewById(R.id.numcon02);
                                    if (GenerarEventoFueraLineaActivity.mCab.getNumCon02() != null) {
                                        if (GenerarEventoFueraLineaActivity.mCab.getNumCon02().length() > 0) {
                                            numCon02.setText(GenerarEventoFueraLineaActivity.mCab.getNumCon02() + " - " + GenerarEventoFueraLineaActivity.mCab.getNomCon02());
                                            beanDet.setValue(GenerarEventoFueraLineaActivity.mCab.getNumCon02());
                                        }
                                    }
                                    beanDet.setEdt(numCon02);
                                }
                                break;
                                // Blocks typing in the current child, then binds the cencos box as
                                // the entry's EditText and desCenCos as its description. The
                                // values are chosen through CencosActivity, which evalClick
                                // starts.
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
                                // Binds the current box. Its text and value come from
                                // buscarMaetab, which evalClick opens for these codes.
                                case "XTIPPRI":
                                case "XTIPEST":
                                case "XTIPESTDET":
                                case "XTIPEST02":
                                case "XTIPEST03": {
                                    beanDet.setEdt((EditText) mChildRL);
                                }
                                break;
                                case "REFINT": {
                                    EditText refInt = (EditText) mChild.findViewById(R.id.refint);
                                    if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getRefint()).length() > 0) {
                                        refInt.setText(BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getRefint()));
                                    }
                                    beanDet.setEdt(refInt);
                                }
                                break;
                                // Any other code binds the current EditText. With several edit
                                // boxes in one RelativeLayout, setEdt is called for each and the
                                // last one seen stays bound.
                                default: {
                                    beanDet.setEdt((EditText) mChildRL);
                                }
                                break;
                            }

                        } else if (mChildRL instanceof Spinner) {

                            // A read-only spinner is disabled here and again after its adapter is
                            // set further below.
                            if (!cam.isEditar()) {
                                ((Spinner) mChildRL).setEnabled(false);
                            }

                            ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                            // Options come from the local master-table store of the session's
                            // database.
                            String DB = Sesion.getInstance(getContext()).getDB();
                            MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
                            List<Maetabdet> lstData = new ArrayList<>();
                            int selOpc = -1;
                            // NV codes read options prepared in
                            // GenerarEventoFueraLineaActivity.lstNv under the key
                            // nCab0<n>-<codDoc>. For NV02, substring(3) gives 2, so the key is
                            // nCab02-<codDoc>. Items are copied one by one, and a missing key
                            // leaves the list empty.
                            if (cam.getCampo().toUpperCase().startsWith("NV")) {
                                String nroCab = cam.getCampo().substring(3);
                                String tabla = "nCab0" + nroCab + "-" + GenerarEventoFueraLineaActivity.mCab.getCodDoc();
                                if (GenerarEventoFueraLineaActivity.lstNv.get(tabla) != null) {
                                    List<Maetabdet> d = GenerarEventoFueraLineaActivity.lstNv.get(tabla);
                                    for (int z1 = 0; z1 < d.size(); z1++) {
                                        lstData.add(d.get(z1));
                                    }
                                }
                            } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("FORENV")) {
                                // FORENV takes its options from the master table FORENV.
                                String nroCab = cam.getCampo().substring(2);
                                lstData = maeTab.getItemComboV3("FORENV");
                            } else if (cam.getCampo().toUpperCase().startsWith("V0")) {
                                // For V03, substring(2) gives 3, so the options are lstNv under
                                // VCAB03. A missing key yields null, and the null check below then
                                // leaves only the placeholder option.
                                String nroCab = cam.getCampo().substring(2);
                                lstData = GenerarEventoFueraLineaActivity.lstNv.get("VCAB0" + nroCab);
                            } else if (cam.getCampo().toUpperCase().startsWith("XCODLOC")) {
                                // Any code beginning with XCODLOC reads master table LOCAL.
                                lstData = maeTab.getItemComboV3("LOCAL");
                            } else if (cam.getCampo().toUpperCase().startsWith("XTIPMOV")) {
                                // Movement types come from lstNv under MOV- followed by the
                                // header's xTipDoc.
                                String sTabla = "MOV-" + GenerarEventoFueraLineaActivity.mCab.getxTipDoc();
                                lstData = GenerarEventoFueraLineaActivity.lstNv.get(sTabla);
                            } else if (cam.getCampo().toUpperCase().startsWith("XCONPAG")) {
                                // XCONPAG gets no options
                            } else if (cam.getCampo().toUpperCase().startsWith("XFORPAG")) {
                                // Only FORPAG rows whose desAux equals W, ignoring case, are
                                // offered.
                                List<Maetabdet> lstTemp = maeTab.getItemComboV3("FORPAG");
                                for (Maetabdet maetabdet : lstTemp) {
                                    if (maetabdet.getDesAux().equalsIgnoreCase("W")) {
                                        lstData.add(maetabdet);
                                    }
                                }
                            }
                            // Position 0 always holds the --SELECCIONAR-- placeholder with an
                            // empty code. Real options therefore start at position 1, and contador
                            // starts at 1 to track each option's spinner position.
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);
                            int contador = 1;
                            if (lstData != null) {
                                for (Maetabdet d : lstData) {
                                    Maetabdet m1 = new Maetabdet();
                                    m1.setCodIte(d.getCodIte());
                                    m1.setDesIte(d.getDesIte());

                                    spinnerArray.add(m1);

                                    // Selects the option whose code equals the field's stored
                                    // value, ignoring case. A later match in the loop overwrites
                                    // selOpc. Example: codes A, B and C with the value b give
                                    // selOpc 2.
                                    if (cam.getValor().equalsIgnoreCase(m1.getCodIte())) {
                                        selOpc = contador;
                                    }

                                    // When the header has a movement type, a non-blank
                                    // json_temporal TipDocMov_default decides the selection;
                                    // otherwise the header's xTipMov does. These checks run after
                                    // the stored-value check in the same pass, so they override
                                    // it.
                                    if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getxTipMov()).length() > 0) {
                                        if (BOUtil.null2blank(BOUtil.json_temporal.get("TipDocMov_default")).length() > 0) {
                                            if (BOUtil.null2blank(BOUtil.json_temporal.get("TipDocMov_default")).equalsIgnoreCase(m1.getCodIte())) {
                                                selOpc = contador;
                                            }
                                        } else {
                                            if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getxTipMov()).equalsIgnoreCase(m1.getCodIte())) {
                                                selOpc = contador;
                                            }
                                        }
                                    } else if (cam.getCampo().equalsIgnoreCase("NV02") &&
                                            BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getnV02()).intValue() > 0) {
                                        // For NV02 with a positive header value, the chosen option
                                        // is the one whose code BOUtil.null2Int reads as the same
                                        // number.
                                        if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getnV02()) == BOUtil.null2Int(m1.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    } else if (cam.getCampo().equalsIgnoreCase("V01") &&
                                            BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getV01()).length() > 0) {
                                        // V01 follows the header's v01 code, ignoring case.
                                        if (BOUtil.null2blank(GenerarEventoFueraLineaActivity.mCab.getV01()).equalsIgnoreCase(m1.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    }
                                    contador++;
                                }
                            }

                            // setSelection with false selects without animation. With no match,
                            // the placeholder at position 0 stays selected.
                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getContext(), spinnerArray);
                            ((Spinner) mChildRL).setAdapter(adapterDep);
                            if (selOpc > -1) {
                                ((Spinner) mChildRL).setSelection(selOpc, false);
                            }
                            // The spinner is bound to the entry whether or not an option matched.
                            beanDet.setSpn((Spinner) mChildRL);
                            if (!cam.isEditar()) {
                                ((Spinner) mChildRL).setEnabled(false);
                            }

                            // When the finger lifts, evaluarCmpV0X rebuilds the options of a V0n
                            // spinner. Returning false lets the spinner handle the touch as usual
                            // and open its list.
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
            // A hidden field still keeps its entry and bindings, so its values remain in the
            // template list; only the row is removed from the layout.
            if (!cam.isVisual()) {
                System.out.println("OCULTAR VISTA");
                template.setVisibility(View.GONE);
            }
            beanDet.setLinearLayout(template);
        }
        // Appended even when template is null, so the list keeps one entry per field in field
        // order.
        GenerarEventoFueraLineaActivity.lstEveActDocTemplate.add(beanDet);
    }

    /**
     * Rebuilds a V0n spinner from master table VCAB0<n>, using a filter in which a bracketed
     * [name] placeholder is replaced by valueCampo in single quotes. With a blank filter it
     * returns at once and the spinner keeps its options.
     */
    private void evaluarCmpV0X(SDGEveActDocTemplate beanDetSel, Spinner spiner) {

        String filtroSql = "";
        String valueCampo = "";
        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
        List<SDGEveActDocTemplate> lstData = new ArrayList<>();

        if (BOUtil.null2blank(filtroSql).length() == 0) {
            return;
        }
        // Example: the filter x = [V01] gives sCampoBsqRee V01 and becomes x = '<valueCampo>'. A
        // filter with no ] makes iPstFin -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int iPstIni = filtroSql.indexOf("[") + 1;
        int iPstFin = filtroSql.indexOf("]");
        String sCampoBsqRee = filtroSql.substring(iPstIni, iPstFin);
        if (sCampoBsqRee.length() > 0) {
            filtroSql = filtroSql.replace("[" + sCampoBsqRee + "]", "'" + valueCampo + "'");

            // The row's code after its first two characters names the table: V02 gives 2, so the
            // table is VCAB02.
            String nroCab = beanDetSel.getCampo().getCampo().substring(2);

            List<Maetabdet> lstData1 = maeTab.getItemCombo_Filtro("VCAB0" + nroCab, filtroSql);
            // The rebuilt list again starts with the placeholder. No selection is set, so the
            // spinner falls back to position 0.
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            spinnerArray.add(m);
            for (Maetabdet d : lstData1) {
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
     * Routes a row button click by field code. The checks are independent and not else-chained, so
     * a code matching several rules starts each matching search. CODRES and CODRES2 are matched
     * exactly, so each opens one search.
     */
    private void evalClick(int final_indexOfCampo, EveActDoc cam) {
        // Suffix added to every master-table code below. Here it is empty, so the codes are passed
        // as written.
        String sClaEve_Add = "";
        // Param1 is split at its first |. For example, A|B gives sFilOrdArbPad A and
        // sFiltro_Sel_CenCos B. Without a |, both stay empty and CencosActivity still receives the
        // full param1.
        if (cam.getCampo().toUpperCase().contains("CENCOS") || cam.getCampo().toUpperCase().contains("CENCOS2")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            String sFiltro_Sel_CenCos = "";
            String sFilOrdArbPad = "";
            if (cam.getParam1().length() > 0) {
                int iPosIni = cam.getParam1().indexOf("|");
                if (iPosIni > -1) {
                    sFiltro_Sel_CenCos = cam.getParam1().substring(iPosIni + 1);
                    sFilOrdArbPad = cam.getParam1().substring(0, iPosIni);
                }
            }
            _busquedaCentroCosto(final_indexOfCampo, sFiltro_Sel_CenCos, sFilOrdArbPad);
        }

        // The anexo searches filter by the field's param1; a null param1 becomes blank.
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

        // Any code containing CODVEN searches anexos with the fixed filter VEN.
        if (cam.getCampo().toUpperCase().contains("CODVEN")) {
            _busquedaAnexo(final_indexOfCampo, "VEN");
        }

        // Any code containing FEC, such as FECDOC, FECVEN or FECBLQ04, opens the date-only dialog.
        if (cam.getCampo().toUpperCase().contains("FEC")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            frmDateSelect(final_indexOfCampo);
        }

        // NUMLOC and its numbered variants open the list of locals for the header's anexo.
        if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            _busquedaLocal(final_indexOfCampo);
        }

        // Scans every template entry for CODANE02. A non-blank value starts the contact search
        // with that code. Otherwise a warning names the field by its label, or by its code when
        // the label is blank; if no CODANE02 field exists, the name in the warning is empty.
        if (cam.getCampo().equalsIgnoreCase("NUMCON02")) {
            boolean existeCodAne02 = false;
            String etique = "";
            String CodAne02 = "";
            for (int i = 0; i < GenerarEventoFueraLineaActivity.lstEveActDocTemplate.size(); i++) {

                SDGEveActDocTemplate bean = GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(i);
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
            if (!existeCodAne02) {
                BOUtil.alertView(getContext(), "Advertencia", "debe seleccionar : " + etique);
            } else {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                _busquedaLocal02(final_indexOfCampo, CodAne02);
            }
        }

        // Each status or priority code opens its master table offline with the filter A, which
        // buscarMaetab may replace.
        if (cam.getCampo().equalsIgnoreCase("XTIPPRI")) {
            buscarMaetab(final_indexOfCampo, "xTipPriRut" + sClaEve_Add, "A");
        }
        if (cam.getCampo().equalsIgnoreCase("XTIPEST")) {
            buscarMaetab(final_indexOfCampo, "xTipEstRut" + sClaEve_Add, "A");
        }
        if (cam.getCampo().equalsIgnoreCase("XTIPESTDET")) {
            buscarMaetab(final_indexOfCampo, "xTipEstRutDet" + sClaEve_Add, "A");
        }
        if (cam.getCampo().equalsIgnoreCase("XTIPEST02")) {
            buscarMaetab(final_indexOfCampo, "xTipEst02Rut" + sClaEve_Add, "A");
        }
        if (cam.getCampo().equalsIgnoreCase("XTIPEST03")) {
            buscarMaetab(final_indexOfCampo, "xTipEst03Rut" + sClaEve_Add, "A");
        }
    }

    /**
     * Marks the session option as Centro de Costo and starts CencosActivity for a result, with
     * request code BOUtil.RESULT_CODE_CENCOS. The row index goes as text in INDEX. OPCION_PARAM1
     * carries the entry's full param1 next to the two split filters.
     * Fragment.startActivityForResult delivers the result to this fragment's onActivityResult.
     */
    public void _busquedaCentroCosto(int _indexOfCampo, String sFiltro_Sel_CenCos, String sFilOrdArbPad) {
        Sesion.getInstance(getContext()).setCodOpc("Centro de Costo");
        Intent iCenCosApk = new Intent(getContext(), CencosActivity.class);
        iCenCosApk.putExtra("OPCION_PARAM1", GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getParam1());
        iCenCosApk.putExtra("OPCION_PARAM2", "");
        iCenCosApk.putExtra("OPCION_PARAM3", "");
        iCenCosApk.putExtra("INDEX", "" + _indexOfCampo);
        iCenCosApk.putExtra("CAMPO_ORIGEN", "CENCOS");
        iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos);
        iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
        startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS);
    }

    /**
     * Opens a list dialog over layout_search_anexo with its razon row, search box and buttons
     * hidden. It then fetches the locals of the header's anexo through _fetchLocalRest, which
     * fills the list in onPostExecute.
     */
    public void _busquedaLocal(int _indexOfCampo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        // Cerrar empties _listLocales before cancelling the dialog.
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _listLocales.clear();
                dialog.cancel();
            }
        });
        _customAlertDialog = builder.create();

        View dialoglayout = _customAlertDialog.getLayoutInflater().inflate(R.layout.layout_search_anexo, frameView);

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setVisibility(View.GONE);
        RelativeLayout r_layout_raz = (RelativeLayout) dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_raz.setVisibility(View.GONE);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.setVisibility(View.GONE);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // A tap shows the local's name and stores its number as text; local 3 is stored as "3".
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Locales loc = _listLocales.get(position);
            _listLocales.clear();

            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(loc.getNomLoc());
            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(loc.getNumLoc() + "");
            _customAlertDialog.cancel();
        });

        // Full screen width by 98 percent of the height, truncated by the int cast. Example: 1080
        // by 2340 pixels gives 1080 by 2293.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        // The window size is set after show(), when the dialog window is in use.
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // Both lists are emptied before the task starts, so rows from an earlier search do not mix
        // with the new ones.
        _listLocales.clear();
        rowItemsLocales.clear();

        // The task receives the row index, although its onPostExecute only fills the list;
        // selection is handled by the item listener above.
        _fetchLocalRest reporte = new _fetchLocalRest(getContext(), _indexOfCampo);
        reporte.execute();
    }


    /**
     * Opens the same list dialog, this time for the contacts of the anexo code CodAne02, fetched
     * by _fetchLocalRest02. On a successful fetch, the ContactosAdapter callback set there writes
     * the chosen contact to the row.
     */
    public void _busquedaLocal02(int _indexOfCampo, String CodAne02) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _listLocales.clear();
                dialog.cancel();
            }
        });
        _customAlertDialog = builder.create();

        View dialoglayout = _customAlertDialog.getLayoutInflater().inflate(R.layout.layout_search_anexo, frameView);

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setVisibility(View.GONE);
        RelativeLayout r_layout_raz = (RelativeLayout) dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_raz.setVisibility(View.GONE);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.setVisibility(View.GONE);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Locales loc = _listLocales.get(position);
            _listLocales.clear();

            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(loc.getNomLoc());
            // This listener stores "number - name", for example "3 - Main", as the value.
            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(loc.getNumLoc() + " - " + loc.getNomLoc());
            _customAlertDialog.cancel();
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        _listLocales.clear();
        rowItemsLocales.clear();
        // Contact rows are cleared too, because _fetchLocalRest02 adds to them without clearing.
        rowItemsContactos.clear();

        _fetchLocalRest02 reporte = new _fetchLocalRest02(getContext(), _indexOfCampo, CodAne02);
        reporte.execute();
    }


    /**
     * Opens the anexo search dialog over the local AnexosDAO data, filtered by sFiltro, and runs
     * the first search as soon as it opens.
     */
    public void _busquedaAnexo(int _indexOfCampo, String sFiltro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        // Cerrar empties _listAnexo before cancelling the dialog.
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _listAnexo.clear();
                dialog.cancel();
            }
        });
        _customAlertDialog = builder.create();

        View dialoglayout = _customAlertDialog.getLayoutInflater().inflate(R.layout.layout_search_anexo, frameView);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // A plain item tap clears the list and closes the dialog without writing to the row.
        // Choosing through the adapter's select event below does write.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Anexos anexos = _listAnexo.get(position);
            _listAnexo.clear();
            _customAlertDialog.cancel();
        });

        // Each press queries AnexosDAO with the nomAne box content and sFiltro, replaces
        // _listAnexo and builds a new adapter over it.
        btn_search.setOnClickListener(view -> {
            _listAnexo = AnexosDAO.getInstance(getContext()).searchDictionaryWords(BOUtil.null2blank(nomAne), sFiltro);
            AnexosItemsAdapter adp = new AnexosItemsAdapter(getContext(), _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                @Override
                public void onClick(Anexos rowItem) {
                    // The adapter's click event opens the edicionAnexo form for that anexo, at 98
                    // percent of the screen height and full width, with empty click and close
                    // callbacks.
                    edicionAnexo ObjFormato = new edicionAnexo(
                            getContext(),
                            rowItem,
                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                            (int) (getResources().getDisplayMetrics().widthPixels * 1D), false, new edicionAnexo.ClickEvent() {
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

                    _listAnexo.clear();

                    // Selecting an anexo shows its name in the row and stores its code as the
                    // value.
                    GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                    GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(anx.getCodAne());

                    // Choosing a new CODANE02 clears the dependent NUMCON02 contact
                    if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE02")) {
                        for (SDGEveActDocTemplate bean : GenerarEventoFueraLineaActivity.lstEveActDocTemplate) {
                            if (bean.getCampo().getCampo().equalsIgnoreCase("NUMCON02") && bean.getEdt() != null) {
                                bean.getEdt().setText("");
                                bean.setValue(null);
                            }
                        }
                    }

                    _customAlertDialog.cancel();
                }
            });
            listAnexo.setAdapter(adp);
            // The title shows the result count, for example "LISTA DE ANEXOS : [ 4 ]".
            titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        // Runs the first search straight away for whatever the nomAne box holds when the dialog
        // opens.
        btn_search.callOnClick();
    }


    /**
     * Server-side version of the anexo search. It posts a name pattern and a type filter to
     * /obteneranexos on the session's anexo REST base, maps each tabdoc element with
     * BOUtil.json2Anexo into the fragment's _listAnexo, and in onPostExecute binds the same select
     * behaviour as _busquedaAnexo.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {

        /**
         * Set to true only after the response's tabdoc array has been read in full.
         */
        private boolean isjson;
        private String jsonStr;
        private Context mContext;
        private String buscar;
        private ProgressDialog dialog;
        private String sFiltro;
        private int _indexOfCampo;

        public _fetchAnexoRest(Context context, String buscar, int _indexOfCampo, String sFiltro) {
            this.mContext = context;
            this.buscar = buscar;
            this.sFiltro = sFiltro;
            this._indexOfCampo = _indexOfCampo;
            // The progress dialog is created here and shown, non-cancelable, from onPreExecute
            // until onPostExecute dismisses it.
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

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

            // The fragment's list is cleared before the request, so a failed request leaves it
            // empty.
            DatosDocumentoFueraLineaFragment.this._listAnexo.clear();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";

            // The client is built from the session user with fixed company, group and ten values,
            // plus the user's code and stored password.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            JSONObject jAnexo = new JSONObject();
            try {
                // The search text is wrapped in % on both sides, so ab is sent as %ab%.
                jAnexo.put("NomAne", "%" + buscar + "%");
                jAnexo.put("xTipAne", sFiltro);
                // A false result from generarDocumentoJsonAdj ends the task with isjson still
                // false, which leads onPostExecute to the error path.
                boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
                if (!isSent) {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
                return null;
            }

            try {
                // A JSONException while parsing leaves isjson false but keeps any rows added
                // before the failure.
                JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    Anexos anx = BOUtil.json2Anexo(c);

                    DatosDocumentoFueraLineaFragment.this._listAnexo.add(anx);
                }
                isjson = true;
            } catch (JSONException ex) {
            }
            return null;
        }

        /**
         * Runs on the UI thread, after doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {

                // On success the dialog's list gets an adapter whose click opens the edicionAnexo
                // form and whose select event writes the chosen anexo to the row at _indexOfCampo.
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, DatosDocumentoFueraLineaFragment.this._listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        edicionAnexo ObjFormato = new edicionAnexo(
                                mContext,
                                rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                (int) (getResources().getDisplayMetrics().widthPixels * 1D), false, new edicionAnexo.ClickEvent() {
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
                        _listAnexo.clear();
                        // Writes the name to the box and the code as the value, then clears a
                        // dependent NUMCON02 entry; exceptions from that clearing are ignored.
                        GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                        GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(anx.getCodAne());
                        try {

                            // Choosing a new CODANE02 clears the dependent NUMCON02 contact
                            if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE02")) {

                                for (int i = 0; i < GenerarEventoFueraLineaActivity.lstEveActDocTemplate.size(); i++) {
                                    SDGEveActDocTemplate bean = GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(i);
                                    if (bean.getCampo().getCampo().equalsIgnoreCase("NUMCON02")) {
                                        if (bean.getEdt() != null) {
                                            bean.getEdt().setText("");
                                            bean.setValue(null);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                // On failure the list shows an empty adapter, the title reads 0, and an alert
                // shows Estado and Mensaje from jsonStr when it parses. Otherwise the alert shows
                // the raw text on JSONException, or a no-results warning on NullPointerException.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, DatosDocumentoFueraLineaFragment.this._listAnexo);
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
     * Fetches the locals of the header's anexo from the reports REST server and fills _listLocales
     * and rowItemsLocales for the dialog opened by _busquedaLocal.
     */
    public class _fetchLocalRest extends AsyncTask<Void, Void, Void> {

        private boolean isjson;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;

        private int _indexOfCampo;

        public _fetchLocalRest(Context context, int _indexOfCampo) {
            this.mContext = context;
            this._indexOfCampo = _indexOfCampo;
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
         * Runs off the UI thread and writes into the fragment's lists; onPostExecute reads them
         * afterwards.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // The request depends on the global config entry LOCALES. When it is missing, nothing
            // is requested and isjson stays false.
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
            if (null != cfg) {
                // The client uses the session user's related server and code, with the stored
                // password passed through Tools.Desencript.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = cfg.getDesAux2();

                // The config supplies the query parameter name in desAux2 and a second fetch
                // argument in desAux1, sent as text. With desAux2 set to K and header anexo C01,
                // the request is <reports server>?K=C01.
                jsonStr = sh.fetch(url + filtro + "=" + GenerarEventoFueraLineaActivity.mCab.getCodAne(), String.valueOf(cfg.getDesAux1()));
                _listLocales.clear();
                if (jsonStr != null) {
                    if (jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                Locales loc = new Locales();
                                loc.setNumLoc(BOUtil.getJsonKey2Int(c, "NumLoc"));
                                loc.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                                loc.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));

                                _listLocales.add(loc);

                                String sNomAne = loc.getNumLoc() + " (" + loc.getNomLoc() + ")";

                                // Each row gets a two-digit index id, so i of 3 gives "03", and a
                                // title such as "12 (Centro)" built from the local number and
                                // name.
                                RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, loc.getDirLoc(), "0");
                                rowItemsLocales.add(item);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                            // The parse error message replaces jsonStr so the failure alert can
                            // show it.
                            jsonStr = e.getLocalizedMessage();
                        }
                    } else {
                        // An empty response leaves isjson false. A null response skips both
                        // branches and also leaves it false.
                        isjson = false;
                    }
                }
            }
            return null;
        }

        /**
         * Both paths bind rowItemsLocales to the list. The title shows the count of locals on
         * success and 0 otherwise, and on failure an alert reports the problem.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ " + _listLocales.size() + " ]");
            } else {
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ 0 ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    // Shows Estado and Mensaje when jsonStr parses as JSON. The catches show the
                    // raw text on JSONException, or a no-results warning on NullPointerException.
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
     * Fetches the contacts of anexo CodAne02 from /obtenerContactos on the session's anexo REST
     * base, for the dialog opened by _busquedaLocal02.
     */
    public class _fetchLocalRest02 extends AsyncTask<Void, Void, Void> {

        private boolean isjson;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;

        private int _indexOfCampo;
        private String CodAne02;

        public _fetchLocalRest02(Context context, int _indexOfCampo, String CodAne02) {
            this.mContext = context;
            this._indexOfCampo = _indexOfCampo;
            this.CodAne02 = CodAne02;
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


            // Built from the same session user with fixed company, group and ten values, as in
            // _fetchAnexoRest.
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            JSONObject json = new JSONObject();
            try {
                json.put("CodAne", CodAne02);
            } catch (JSONException e) {
            }

            // Posts the JSON body {"CodAne": <code>} through procesarpackinglist and reads the
            // reply with getRpta.
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStr = sh.getRpta();

            // Only the contact list is cleared here; rowItemsContactos is cleared by
            // _busquedaLocal02 before the task starts.
            _listContactos.clear();
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Each element of lstContactos is mapped with BeanContactos.Json2Object
                        // and added to both lists. isjson becomes true only when the whole array
                        // is read.
                        JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");

                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);
                            BeanContactos item = BeanContactos.Json2Object(c);
                            _listContactos.add(item);
                            // `rowItemsContactos` is cleared in `_busquedaLocal02` before each
                            // search, so only the current results reach the adapter.
                            rowItemsContactos.add(item);
                        }
                        isjson = true;
                    } catch (JSONException e) {
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread and dismisses the progress dialog before binding results.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                // On success, tapping a contact writes "number - name" to the row, stores the
                // number as the value and closes the current search dialog.
                ContactosAdapter adapter = new ContactosAdapter(mContext, rowItemsContactos, rowItem -> {
                    GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(rowItem.getNumCon() + " - " + rowItem.getNomCon());
                    GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(rowItem.getNumCon());
                    _customAlertDialog.cancel();
                });
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE LOCALES : [ " + _listContactos.size() + " ]");
            } else {
                // On failure the adapter gets a callback that does nothing, so tapping a row
                // changes nothing, and the alert below reports the reason.
                ContactosAdapter adapter = new ContactosAdapter(mContext, rowItemsContactos, rowItem -> {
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
     * Opens the offline master-table picker for codTab with filter codFil and writes the chosen
     * item's description and code into the row at _indexOfCampo.
     */
    private void buscarMaetab(int _indexOfCampo, String codTab, String codFil) {

        // The detail status list is filtered by the selected XTIPEST value
        if (codTab.toUpperCase().contains("XTIPESTRUTDET")) {

            // Takes the value of the first XTIPEST entry found. If no such entry exists, codFil
            // keeps the A it was given; if the entry has no value, codFil becomes blank.
            if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate != null) {
                for (SDGEveActDocTemplate lstCampo : GenerarEventoFueraLineaActivity.lstEveActDocTemplate) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPEST")) {
                        String valXTipEst = BOUtil.null2blank(lstCampo.getValue());
                        codFil = valXTipEst;
                        break;
                    }
                }
            }
        }
        // The chosen item's description goes to the box and its code becomes the value.
        ListarMaetabDetService.showFormOffline(getContext(), codTab, codFil, obj -> {
            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(((Maetabdet) obj).getDesIte());
            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).setValue(((Maetabdet) obj).getCodIte());
        });
    }

    /**
     * Date-and-hour picker for FECINIPRO and FECFINPRO. The date comes from a DatePicker and the
     * time from a spinner of ten-minute slots. Both start from the text already in the row, or
     * from now when the row is empty. Aceptar writes the result back as dd/MM/yyyy hh:mm:ss a.
     */
    private void frmDateSelect00(int _indexOfCampo) {
        dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(null);
        dialog.setCancelable(true);

        // The layout is inflated without a parent because the dialog builder takes it through
        // setView below.
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_select_date, null);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);
        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = (TimePicker) alertLayout.findViewById(R.id.simpleTimePicker);

        Calendar calendar = Calendar.getInstance();
        // The slot loop starts at 00:00 of the current day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        // Slots are added while they fall before 23:59 of the current day.
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        // The slot list is rebuilt on every call.
        dat_hours = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat simpDate = new SimpleDateFormat("HH");
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        boolean fechaMayor = false;

        // Pattern h reads both one- and two-digit hours, so text written by the Aceptar handler,
        // such as 01:30:00 PM, parses back correctly.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
        String _fecha = GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().getText().toString();
        Date date = null;
        try {
            date = sdf.parse(_fecha);
        } catch (ParseException e1) {

            // If parsing fails, an empty box means now; any other text goes through
            // BOUtil.quitarPuntoFecha and BOUtil.getDateFromStr.
            if (_fecha.isEmpty()) {
                date = new Date();
            } else {
                date = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
            }

        }
        // cal holds the parsed moment and seeds the DatePicker and TimePicker further below.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        // Seconds are zeroed so the time's text can equal a slot text, which always ends in :00.
        hora.set(Calendar.SECOND, 0);

        // Used to find the first slot that is not earlier than the current time.
        Calendar fechaActual = Calendar.getInstance();
        BOUtil.strTodate("", "dd/MM/yyyy hh:mm:ss a");
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Fill the spinner with the day's times in 10-minute steps
        do {
            // Every slot is formatted with hh:mm:ss a, so a slot's text and the parsed time
            // compare in the same format.
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat sdf1 = new SimpleDateFormat("a");
            String fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());

            // Matches only when the stored time falls on a ten-minute mark. For example, 1:30 PM
            // matches index 81 (13 × 6 + 3), while 1:35 PM matches no slot.
            if (fecHis.equals(sHora)) {
                sel = contador;
            }
            // Records the first slot that is not before now. Since the slots use today's date, a
            // current time of 9:05 AM selects index 55, the 9:10 AM slot.
            if (!fechaMayor) {
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }
            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            // After the 11:50 PM slot, adding ten minutes moves to midnight of the next day, which
            // is not before end, so the loop stops at 144 slots.
            calendar.add(Calendar.MINUTE, 10);

            contador++;
        } while (calendar.getTime().before(end.getTime()));
        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(getContext(), dat_hours);
        SpnHours.setAdapter(adapterDist);
        // The slot matching the stored time wins. Otherwise the first slot from now is used, and
        // after 11:50 PM, when no such slot exists, the last index, 143, is selected.
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : dat_hours.size() - 1);
        }

        // Aceptar combines the DatePicker date with the chosen slot and writes the result into the
        // row.
        btnAceptar.setOnClickListener((View view) -> {
            Date hora1 = new Date();
            hora1.getSeconds();

            // DatePicker months start at 0, so one is added before building the text.
            int mes = dp.getMonth();
            mes++;
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();

            // Builds text such as "5/3/YYYY 01:30:00 PM" from day 5, month index 2 and the chosen
            // slot.
            String f = dp.getDayOfMonth() + "/" + (mes) + "/" + dp.getYear() + " " + spnHoras.getCodIte();
            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            String mydate = "";
            // Reformatting pads day and month, giving "05/03/YYYY 01:30:00 PM", the form this
            // dialog expects when it parses the box on its next call.
            String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            mydate = simpleDateFormat.format(calISO.getTimeInMillis());

            // Only the box text changes; the entry's value is left as it was.
            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(fecha);
            alertPaquete.hide();
        });

        // Cerrar closes the dialog without touching the row.
        btnCerrar.setOnClickListener((View view) -> {
            alertPaquete.dismiss();
        });

        // Calendar months also start at 0, so the parsed month passes to the DatePicker unchanged.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        // The TimePicker shows the parsed time; the Aceptar handler takes the time from the slot
        // spinner.
        stp.setCurrentMinute(date.getMinutes());
        stp.setCurrentHour(date.getHours());

        // alertPaquete is replaced by the newly created dialog, which the button handlers above
        // close.
        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();
    }

    /**
     * Returns early when called within 1000 ms of the last accepted call; otherwise it records the
     * current time. For example, calls at 5000 and 5600 ms leave the second ignored, and a call at
     * 6100 ms is accepted. elapsedRealtime counts from boot, so wall-clock changes do not affect
     * it.
     */
    protected void actionClickFrom() {

        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
    }

    /**
     * Uses the same one-second guard and the same mLastBsq as actionClickFrom, so an accepted call
     * to either one also blocks the other for that second.
     */
    protected void actionClickTo() {
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();

    }

    /**
     * Returns latitude and longitude in that order. Both stay 0 when GPSTracker reports that no
     * location can be obtained, returns no location, or throws.
     */
    protected double[] getCoordinates() {
        GPSTracker currentLocation;
        double latitude = 0;
        double longitude = 0;
        try {
            currentLocation = new GPSTracker(getContext());
            if (currentLocation.canGetLocation()) {
                if (currentLocation.getLocation() != null) {
                    latitude = currentLocation.getLocation().getLatitude();
                    longitude = currentLocation.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {

        }
        // Index 0 holds latitude and index 1 holds longitude.
        double[] coordinates = new double[2];
        coordinates[0] = latitude;
        coordinates[1] = longitude;
        return coordinates;
    }


    /**
     * Date-only picker for the row at _indexOfCampo, titled with the field's label. Aceptar writes
     * dd/MM/yyyy into the row; for FECDOC it can first reject a date earlier than the header's
     * document date.
     */
    private void frmDateSelect(int _indexOfCampo) {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(getContext());
        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        // The layout is inflated without a parent and handed to the builder through setView.
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);
        DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        // The row text is parsed as dd/MM/yyyy with an English locale. Text in another shape goes
        // through BOUtil.quitarPuntoFecha and BOUtil.getDateFromStr.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = new Date();
        String _fecha = GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().getText().toString();
        // The title appends the field's label; when etique is null, string concatenation shows
        // "null".
        tv_titulo.setText("Seleccionar Fecha : " + GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getEtique());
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

        // Aceptar reads the DatePicker, applies the FECDOC rule when it is active, then writes the
        // formatted date.
        btnAceptar.setOnClickListener((View view) -> {
            Date hora1 = new Date();
            hora1.getSeconds();

            int mes = dp.getMonth();
            mes++;
            // Month is made 1-based, so day 5 with month index 2 gives "5/3/YYYY", which passes
            // through BOUtil.devolverPuntoFecha before parsing.
            String f = dp.getDayOfMonth() + "/" + (mes) + "/" + dp.getYear();
            Date d1 = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            // Only for FECDOC, and only when json_temporal sets FEC_DOC_MAY to S, the chosen date
            // is compared with the date part of the header's fecDoc.
            if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("FECDOC")) {
                if (BOUtil.null2blank(BOUtil.json_temporal.get("FEC_DOC_MAY")).equalsIgnoreCase("S")) {
                    Date fechaDestino = d1;
                    // Takes the header's fecDoc text before the first space and parses it with the
                    // same dd/MM/yyyy pattern as the chosen date.
                    Date fechaOrigen = BOUtil.strTodate(GenerarEventoFueraLineaActivity.mCab.getFecDoc().split(" ")[0], "dd/MM/yyyy");

                    if (fechaDestino.compareTo(fechaOrigen) > 0) {
                        System.out.println("fechaDestino es despues fechaOrigen");
                    } else if (fechaDestino.compareTo(fechaOrigen) < 0) {
                        System.out.println("fechaDestino es antes fechaOrigen");
                        // A date earlier than the header's date shows an alert and returns before
                        // writing, so the dialog stays open for another choice. The same day or a
                        // later one is accepted.
                        BOUtil.alertView(getContext(), "Validar", "La fecha destino tiene que ser mayor o igual a la fecha origen");
                        return;
                    } else {
                        System.out.println("fechaDestino es igual a fechaOrigen");
                    }
                }

            }


            // The chosen date is written padded, so 5/3/YYYY becomes 05/03/YYYY.
            String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());

            GenerarEventoFueraLineaActivity.lstEveActDocTemplate.get(_indexOfCampo).getEdt().setText(fecha);
            // Closes the dialog through the field, which holds the dialog created at the end of
            // this method.
            _alert_date_time.cancel();

        });

        // Cerrar closes the dialog without changing the row.
        btnCerrar.setOnClickListener((View view) -> {
            _alert_date_time.dismiss();
        });

        // Presets the DatePicker from the parsed row date; Calendar and DatePicker both count
        // months from 0.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }
}
