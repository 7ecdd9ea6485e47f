/*
 * Builds and sends an event for the selected documents. The constructor takes the selected rows,
 * the field definitions and the pressed button from IntentHelper's statics. setForm binds the
 * views, fills numDocs and the default date range, then calls postOnCreateView. ejecutarEvento
 * turns the form into one JSON body per distinct NumDoc and hands each body to PostEvento. Several
 * views and values are public static, so other classes reach those of the last fragment built, and
 * subclasses override setForm, postOnCreateView, ejecutarEvento and the date hooks.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCamposEveCfg;
import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.exception.EventoException;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.services.ListarMaetabDetService;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "MARCA" page of an event: from/to dates with an hour counter, comment, detail, responsible
 * codes and the event fields configured for the document (Evecfg). It posts one event per selected
 * document. The Marcas*Fragment screens extend it with their own layout and ejecutarEvento;
 * MarcasFragmentV2 keeps its own form on top of the state shared here.
 */
public class MarcasFragment extends Fragment {

    /**
     * hh with a is a 12-hour clock, so 14:30 is written "02:30:00 PM". Every date text written and
     * parsed here uses this pattern, so the pattern used to write must match the one used to read.
     */
    protected static final String FORMATO_FECHA = "dd/MM/yyyy hh:mm:ss a";

    public static List<Double> saldos = new ArrayList<>();
    public static JSONObject tareoTemporal;
    /**
     * When ticket is not blank it goes first in the event's lstTicket, ahead of the scanned
     * responsibles.
     */
    public static String ticket = "";
    public static MovCab movCab;
    /**
     * These static views point at the layout of the latest fragment, and the next setForm replaces
     * them.
     */
    public static TextView fromDate;
    public static EditText comentario;
    public static EditText detalle;
    public static EditText num2;

    protected View view;
    protected TextView toDate;
    protected Button enviar;
    protected Button update;
    protected EditText edt_hour;
    protected EditText edt_responsable;
    protected EditText edt_responsable02;
    protected CheckBox chkVistoBuenoFrm06;
    protected SiMaeUsu usuario;
    protected String u;
    protected String p;
    protected String url = "";
    /** Photos are re-encoded as JPEG before they are sent. */
    protected String extensionAdjunto = ".jpg";
    protected long mLastBsq = 0;
    /** Set by screens whose range comes only from the two date pickers. */
    protected boolean blockAddHours = false;
    /**
     * numDocs may hold the same NumDoc more than once; ejecutarEvento sends each document only
     * once.
     */
    protected List<String> numDocs = new ArrayList<>();
    protected List<Movhis00> movhis00List;
    protected ArrayList<LinkedHashMap<String, String>> selectedItems;
    protected ArrayList<Maetabdet> listOfcampos;
    /**
     * Its DesAux2 is appended to CodDoc to form the event type, so populateMovHis needs it to be
     * non-null.
     */
    protected Maetabdet maetabdetButton;
    protected ArrayList<BeanCamposEveCfg> lstCamposEve;
    /** Optional item / sub-item choice lists; nothing chosen leaves NumIte as the document gives it. */
    protected BaseAdapter adapterBusOs2;
    protected BaseAdapter adapterBusOs3;
    protected ArrayList<Integer> listofSelectedIndexes2 = new ArrayList<>();
    protected ArrayList<Integer> listofSelectedIndexes3 = new ArrayList<>();
    protected List<Anexos> _listAnexo = new ArrayList<>();
    protected AlertDialog _customAlertDialog;
    protected ListView listAnexo;
    protected TextView titulo;

    public MarcasFragment() {
        // The selection, the field definitions and the pressed button arrive through static
        // fields on IntentHelper. They are cleared right after being read, so the next fragment
        // cannot pick up stale selections.
        String DB = Sesion.getInstance(getActivity()).getServerDocumentosRest();
        // Every event is posted to /newevent on the documents REST server taken from the session.
        this.url = DB + "/newevent";
        selectedItems = IntentHelper.staticListOfSelectedItems;
        listOfcampos = IntentHelper.staticListOfCampos;
        maetabdetButton = IntentHelper.selectedMaetab;
        IntentHelper.selectedMaetab = null;
        IntentHelper.staticListOfSelectedItems = null;
        IntentHelper.staticListOfCampos = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_marcas, container, false);
        setForm();
        // The title needs both the rows and their field definitions; without them the document
        // name view keeps the text from its layout.
        if (selectedItems != null && listOfcampos != null) {
            ((TextView) view.findViewById(R.id.edt_nombre_documento)).setText(buildTitle());
        }
        return view;
    }

    /** Binds the views every Marcas layout has, lists the documents, then calls postOnCreateView. */
    protected void setForm() {
        // u and p are the credentials that PostEvento sends, and they stay null when there is no
        // session user.
        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        if (usuario != null) {
            u = usuario.getCodUsu();
            p = usuario.getPasUsu();
        }
        fromDate = (TextView) view.findViewById(R.id.dateFrom);
        toDate = (TextView) view.findViewById(R.id.dateTo);
        edt_hour = (EditText) view.findViewById(R.id.edt_hour);
        comentario = (EditText) view.findViewById(R.id.comentario);
        detalle = (EditText) view.findViewById(R.id.detalle);
        num2 = (EditText) view.findViewById(R.id.num2);
        edt_responsable = (EditText) view.findViewById(R.id.edt_responsable);
        edt_responsable02 = (EditText) view.findViewById(R.id.edt_responsable02);
        chkVistoBuenoFrm06 = (CheckBox) view.findViewById(R.id.chkVistoBuenoFrm06);
        // The approval box is shown only for form FRM06, matched in any case, and its checked
        // state is sent as Sello.
        boolean frm06 = TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06");
        chkVistoBuenoFrm06.setVisibility(frm06 ? View.VISIBLE : View.GONE);

        enviar = (Button) view.findViewById(R.id.enviar);
        update = (Button) view.findViewById(R.id.update);
        update.setVisibility(View.GONE);
        // An EventoException shows its message and shows the button again, so the user can correct
        // the form and retry.
        enviar.setOnClickListener(v -> {
            try {
                ejecutarEvento();
            } catch (EventoException e) {
                BOUtil.alertView(getContext(), "Error", e.getMessage());
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.btn_desde).setOnClickListener(v -> actionClickFrom());
        view.findViewById(R.id.btn_hasta).setOnClickListener(v -> actionClickTo());
        // Each press moves the range by one hour, and sumarHoras never goes below zero: at 0.5
        // hours, minus gives 0.
        view.findViewById(R.id.btn_add).setOnClickListener(v -> sumarHoras(1.0));
        view.findViewById(R.id.btn_remove).setOnClickListener(v -> sumarHoras(-1.0));

        // One entry per selected row; a row without NumDoc adds nothing.
        numDocs.clear();
        if (selectedItems != null && listOfcampos != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                String numDoc = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listOfcampos);
                if (BOUtil.null2blank(numDoc).length() > 0) {
                    numDocs.add(numDoc);
                }
            }
        } else if (BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")).length() > 0) {
            numDocs.add(BOUtil.json_temporal.get("NumDoc"));
        }
        // A document's own event buttons hand its header (PaquetesFragment.movCab) instead of rows with NumDoc.
        if (numDocs.isEmpty() && PaquetesFragment.movCab != null && BOUtil.null2blank(PaquetesFragment.movCab.getNumDoc()).length() > 0) {
            numDocs.add(PaquetesFragment.movCab.getNumDoc());
        }

        // The range starts now with zero hours, so both dates show the current moment until the
        // hours or the pickers change them.
        fromDate.setText(new SimpleDateFormat(FORMATO_FECHA).format(new Date()));
        calcularHora(0.0, true);
        postOnCreateView();
    }

    /** Hook run at the end of setForm; the base shows the configured event fields. */
    protected void postOnCreateView() {
    }

    private void sumarHoras(double delta) {
        double horas = 0;
        try {
            // Blank or non-numeric text counts as 0 hours.
            horas = Double.parseDouble(edt_hour.getText().toString());
        } catch (NumberFormatException e) {
        }
        calcularHora(Math.max(0, horas + delta), true);
    }

    /** Sets the end date to the start date plus sumarHora hours; actuaHora also shows the hours. */
    protected void calcularHora(Double sumarHora, Boolean actuaHora) {
        // Screens that set blockAddHours keep the end date they picked, and neither the counter
        // nor a new start date moves it.
        if (blockAddHours) {
            return;
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(BOUtil.strTodate(fromDate.getText().toString(), FORMATO_FECHA));
        // Fractions become whole minutes, with the remainder dropped: 1.5 hours adds 90 minutes,
        // and 0.01 hours adds 0.
        cal.add(Calendar.MINUTE, (int) (sumarHora * 60.0));
        toDate.setText(new SimpleDateFormat(FORMATO_FECHA).format(cal.getTime()));
        if (actuaHora) {
            // The hours are shown as a double, for example "2.0"; postFromDate passes false, so
            // the text the user typed stays as entered.
            edt_hour.setText(String.valueOf(sumarHora));
        }
    }

    protected void actionClickFrom() {
        elegirFecha(fromDate, this::postFromDate);
    }

    protected void actionClickTo() {
        elegirFecha(toDate, this::postToDate);
    }

    private interface FechaElegida {
        void elegida(Calendar cal);
    }

    /** Date, then time; the chosen moment goes to the callback. */
    private void elegirFecha(TextView actual, FechaElegida callback) {
        Calendar cal = new GregorianCalendar();
        // The pickers open on the moment currently shown in the target view, parsed with
        // FORMATO_FECHA.
        cal.setTime(BOUtil.strTodate(actual.getText().toString(), FORMATO_FECHA));
        new DatePickerDialog(getContext(), (dp, y, m, d) -> {
            cal.set(y, m, d);
            // Only the hour and minute are set, so the seconds keep the value parsed from the
            // view; the picker runs in 12-hour mode to match the display.
            new TimePickerDialog(getContext(), (tp, h, min) -> {
                cal.set(Calendar.HOUR_OF_DAY, h);
                cal.set(Calendar.MINUTE, min);
                callback.elegida(cal);
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** A new start keeps the hours entered: the end moves with it. */
    protected void postFromDate(Calendar cal) {
        fromDate.setText(new SimpleDateFormat(FORMATO_FECHA).format(cal.getTime()));
        double horas = 0;
        try {
            horas = Double.parseDouble(edt_hour.getText().toString());
        } catch (NumberFormatException e) {
        }
        // With 3 hours entered and a new start of 08:00, the end becomes 11:00.
        calcularHora(horas, false);
    }

    protected void postToDate(Calendar cal) {
        // Only the end view changes; edt_hour keeps its number.
        toDate.setText(new SimpleDateFormat(FORMATO_FECHA).format(cal.getTime()));
    }

    /**
     * Adds one configured event field under R.id.l_campos_evecfg: a label and a text box, with a
     * lookup button for the table (XTIP*), anexo (CODANE*) and date (FEC*) fields.
     */
    protected void agregarCampo(int _indexOfCampo, Evecfg cam) {
        // lstCamposEve grows in call order, so _indexOfCampo must equal the position this field
        // takes, which is the number of earlier calls, because the lookups fetch the bean by that
        // index.
        if (lstCamposEve == null) {
            lstCamposEve = new ArrayList<>();
        }
        LinearLayout fila = new LinearLayout(getContext());
        TextView etiqueta = new TextView(getContext());
        etiqueta.setText(BOUtil.null2blank(cam.getEtique()));
        EditText edt = new EditText(getContext());
        edt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        edt.setText(BOUtil.null2blank(cam.getValor()));
        edt.setEnabled(cam.isEditar());
        fila.addView(etiqueta);
        fila.addView(edt);

        BeanCamposEveCfg bean = new BeanCamposEveCfg();
        bean.setCampo(cam);
        bean.setEdt(edt);
        // The bean starts with the configured value. Lookups update that value, while plain fields
        // are read from their box at send time.
        bean.setValue(cam.getValor());

        String campo = BOUtil.null2blank(cam.getCampo()).toUpperCase();
        String codTab = null;
        // Only these five field names map to a lookup table.
        switch (campo) {
            case "XTIPPRI": codTab = "xTipPriRut"; break;
            case "XTIPEST": codTab = "xTipEstRut"; break;
            case "XTIPESTDET": codTab = "xTipEstRutDet"; break;
            case "XTIPEST02": codTab = "xTipEst02Rut"; break;
            case "XTIPEST03": codTab = "xTipEst03Rut"; break;
        }
        // Any name that contains FEC anywhere gets a date button, unless it starts with CODANE,
        // which takes the anexo lookup first.
        if (codTab != null || campo.startsWith("CODANE") || campo.contains("FEC")) {
            // Lookup fields change only through their button.
            edt.setInputType(InputType.TYPE_NULL);
            edt.setFocusable(false);
            Button btn = new Button(getContext());
            btn.setText("...");
            btn.setEnabled(cam.isEditar());
            final String tabla = codTab;
            btn.setOnClickListener(v -> {
                if (tabla != null) {
                    buscarMaetab(_indexOfCampo, tabla, "A");
                } else if (campo.startsWith("CODANE")) {
                    _busquedaAnexo(_indexOfCampo, BOUtil.null2blank(cam.getParam1()));
                } else {
                    // A date field stores dd/MM/yyyy text with no time, unlike the event's own
                    // range.
                    elegirFecha(edt, cal -> {
                        String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
                        edt.setText(fecha);
                        bean.setValue(fecha);
                    });
                }
            });
            fila.addView(btn);
        } else if (campo.startsWith("NUM") || campo.startsWith("PORAVA")) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Hidden fields are still added to lstCamposEve, so they are validated and sent like
        // visible ones.
        fila.setVisibility(cam.isVisual() ? View.VISIBLE : View.GONE);
        lstCamposEve.add(bean);
        ((LinearLayout) view.findViewById(R.id.l_campos_evecfg)).addView(fila);
    }

    /** Table lookup: the description is shown, the code is kept as the field's value. */
    protected void buscarMaetab(int _indexOfCampo, String codTab, String codFil) {
        ListarMaetabDetService.showForm(getContext(), codTab, codFil, obj -> {
            // The box shows the description but the bean stores the code, which is what
            // ejecutarEvento sends for XTIP fields.
            lstCamposEve.get(_indexOfCampo).getEdt().setText(((Maetabdet) obj).getDesIte());
            lstCamposEve.get(_indexOfCampo).setValue(((Maetabdet) obj).getCodIte());
        });
    }

    /** Anexo lookup: the name is shown, the code is kept as the field's value. */
    protected void _busquedaAnexo(int _indexOfCampo, String sFiltro) {
        // The service is given the field's box to show the choice, and the callback keeps only the
        // anexo code as the value.
        new AnexoService(getContext()).mostrarVentanaBusquedaAnexoRes(null, lstCamposEve.get(_indexOfCampo).getEdt(),
                obj -> lstCamposEve.get(_indexOfCampo).setValue(((Anexos) obj).getCodAne()));
    }

    /**
     * Copies document keys from the selected rows into mov. A field's DesAux names the target
     * after its dot, and DesAux1 names the row key it reads.
     */
    protected Movhis00 populateMovHis(Movhis00 mov) {
        return populateMovHis(mov, 0);
    }

    /** The event's document, item and type from picked row fila. */
    protected Movhis00 populateMovHis(Movhis00 mov, int fila) {
        // A row index past the end of the list skips the copy, but the lookups and the CodDoc
        // fallback below still run.
        if (fila < selectedItems.size()) {
            for (Map.Entry<String, String> entry : selectedItems.get(fila).entrySet()) {
                for (Maetabdet campo : listOfcampos) {
                    // The target is DesAux after its first dot, so "MovCab.NumDoc" gives "NumDoc";
                    // with no dot, indexOf gives -1 and the whole DesAux is used.
                    String destino = campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1);
                    if (!campo.getDesAux1().equals(entry.getKey())) {
                        continue;
                    }
                    if (destino.equals("CodDoc")) {
                        mov.setCodDoc(entry.getValue());
                    }
                    if (destino.equals("NumDoc")) {
                        mov.setNumDoc(entry.getValue());
                    }
                    // A blank NumIte is skipped and keeps the current value, while a blank NumIte1
                    // is set to 0; a non-numeric value throws NumberFormatException.
                    if (destino.equals("NumIte") && BOUtil.null2blank(entry.getValue()).length() > 0) {
                        mov.setNumIte(Integer.parseInt(entry.getValue()));
                    }
                    if (destino.equals("NumIte1")) {
                        mov.setNumIte1(BOUtil.null2blank(entry.getValue()).length() > 0 ? Integer.parseInt(entry.getValue()) : 0);
                    }
                }
            }
        }
        // Values found by buscarParamDoc override those from the loop whenever they are non-empty.
        String rs = BOUtil.buscarParamDoc(fila, "CodDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setCodDoc(rs);
        }
        rs = BOUtil.buscarParamDoc(fila, "NumDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumDoc(rs);
        }
        rs = BOUtil.buscarParamDoc(fila, "NumIte", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumIte(Integer.parseInt(rs));
        }
        // When no row gave a CodDoc, it falls back to the document header held by
        // PaquetesFragment.
        if (BOUtil.null2blank(mov.getCodDoc()).isEmpty() && PaquetesFragment.movCab != null) {
            mov.setCodDoc(PaquetesFragment.movCab.getCodDoc());
        }
        // TipEve is CodDoc followed by the button's DesAux2, so "OS" and "01" give "OS01".
        mov.setTipEve(mov.getCodDoc() + maetabdetButton.getDesAux2());
        return mov;
    }

    /** "CodDoc : NumDoc : NumIte : NumIte1 [NumTik]" from the selected rows. */
    protected String buildTitle() {
        Movhis00 mov = new Movhis00();
        // Unlike populateMovHis, these lookups use the overload that takes no row index.
        String rs = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setCodDoc(rs);
        }
        rs = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumDoc(rs);
        }
        rs = BOUtil.buscarParamDoc("NumIte", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumIte(Integer.parseInt(rs));
        }
        // NumIte1 and NumTik are read from every row, so the last row that holds them decides the
        // title.
        for (LinkedHashMap<String, String> maetab : selectedItems) {
            for (Map.Entry<String, String> entry : maetab.entrySet()) {
                for (Maetabdet campo : listOfcampos) {
                    String destino = campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1);
                    if (destino.equals("NumIte1") & campo.getDesAux1().equals(entry.getKey())) {
                        mov.setNumIte1(BOUtil.null2blank(entry.getValue()).length() > 0 ? Integer.parseInt(entry.getValue()) : 0);
                    }
                    if (destino.equals("NumTik") & campo.getDesAux1().equals(entry.getKey())) {
                        mov.setDesHis(entry.getValue());
                    }
                }
            }
        }
        return mov.getCodDoc() + " : " + mov.getNumDoc() + " : " + mov.getNumIte() + " : " + mov.getNumIte1()
                + " [" + (mov.getDesHis() == null ? "" : mov.getDesHis()) + "]";
    }

    /** Item numbers go out with two digits: 5 gives "05". */
    protected String formatItem(int numIte) {
        // Values of 100 or more keep all their digits, so 123 gives "123".
        return String.format("%02d", numIte);
    }

    /** {latitude, longitude}; {0, 0} when no location can be had. */
    protected double[] getCoordinates() {
        double[] coordinates = {0, 0};
        try {
            GPSTracker gps = new GPSTracker(getContext());
            // getLocation is called again for each coordinate, and any exception leaves {0, 0}.
            if (gps.canGetLocation() && gps.getLocation() != null) {
                coordinates[0] = gps.getLocation().getLatitude();
                coordinates[1] = gps.getLocation().getLongitude();
            }
        } catch (Exception e) {
        }
        return coordinates;
    }

    public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException {
        mostrarPDFService.mostrarFormularioPDF(getContext(), isPDF, sPDF, sCelAne);
    }

    /**
     * Posts one event per distinct document. A required configured field left blank stops the
     * send with its label.
     */
    public void ejecutarEvento() throws EventoException {
        // Checked before anything is disabled, so this error leaves the send button as it was.
        if (numDocs.size() == 0) {
            throw new EventoException("No se encontro el parametro [NumDoc] en el registro seleccionado.");
        }
        JSONObject adicionales = new JSONObject();
        try {
            if (lstCamposEve != null) {
                for (BeanCamposEveCfg bean : lstCamposEve) {
                    // XTIP and CODANE fields send the code kept by their lookup; every other
                    // field, including a date field, sends the text shown in its box.
                    String valor = bean.getCampo().getCampo().toUpperCase().startsWith("XTIP")
                            || bean.getCampo().getCampo().toUpperCase().startsWith("CODANE")
                            ? bean.getValue() : bean.getEdt().getText().toString();
                    // All fields are checked before any post, so the first required field left
                    // blank stops the whole send and nothing is posted.
                    if (BOUtil.null2blank(valor).length() == 0 && bean.getCampo().isReque()) {
                        throw new EventoException("El campo [ " + bean.getCampo().getEtique() + " ], es requerido");
                    }
                    adicionales.put(bean.getCampo().getCampo(), BOUtil.null2blank(valor));
                }
            }
            // From here the button stays hidden until a PostEvento finishes or a JSON error
            // occurs.
            enviar.setEnabled(false);
            enviar.setVisibility(View.INVISIBLE);
            movhis00List = new ArrayList<>();
            // The HashSet removes duplicates but keeps no order, so with several documents the
            // posts start in no fixed order.
            for (String numDoc : new HashSet<>(numDocs)) {
                JSONObject j = new JSONObject();
                // Every event starts from all the json_temporal entries, and each key put after
                // this replaces the entry with the same name.
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                    j.put(entry.getKey(), entry.getValue());
                }
                if (selectedItems != null && listOfcampos != null && maetabdetButton != null) {
                    // Each document's event carries its own row (its first picked row), blank where the row
                    // has none: no value of another row or of an earlier event that json_temporal kept.
                    int fila = 0;
                    while (fila < selectedItems.size() - 1 && !numDoc.equals(BOUtil.buscarParamDoc(fila, "NumDoc", selectedItems, listOfcampos))) fila++;
                    for (String k : new String[]{"CodAne", "NomAne", "CodArt", "CanTot", "CodSubAlm"}) {
                        j.put(k, BOUtil.null2blank(BOUtil.buscarParamDoc(fila, k, selectedItems, listOfcampos)));
                    }
                    Movhis00 mov = populateMovHis(new Movhis00(), fila);
                    j.put("CodDoc", mov.getCodDoc());
                    j.put("TipEve", mov.getTipEve());
                    j.put("NumIte", mov.getNumIte());
                    movhis00List.add(mov);
                }
                j.put("CodEmp", "E1");
                j.put("NumDoc", numDoc);
                j.put("DesHis", comentario.getText().toString());
                j.put("MemHis", detalle.getText().toString());
                j.put("FecCrea", BOUtil.fecha2ISO(fromDate.getText().toString()));
                j.put("Mod2", BOUtil.fecha2ISO(toDate.getText().toString()));
                // Mod2 and FecHis both take the end date, and FecCrea takes the start date.
                j.put("FecHis", BOUtil.fecha2ISO(toDate.getText().toString()));
                // A blank responsible box falls back to the session user's CodRes.
                j.put("CodRes", BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0
                        ? edt_responsable.getText().toString() : usuario.getCodRes());
                j.put("CodAne1", BOUtil.null2blank(edt_responsable02.getText().toString()));
                j.put("Sello", String.valueOf(chkVistoBuenoFrm06.isChecked()));
                // Copied through its text so that each document gets its own adicional object with
                // its own coordinates.
                JSONObject adicional = new JSONObject(adicionales.toString());
                // getCoordinates runs once for each coordinate, so the latitude and longitude come
                // from separate readings.
                adicional.put("GeoLat", getCoordinates()[0]);
                adicional.put("GeoLon", getCoordinates()[1]);
                j.put("adicional", adicional);
                JSONArray tickets = new JSONArray();
                if (BOUtil.null2blank(ticket).length() > 0) {
                    tickets.put(ticket);
                }
                // The responsibles read on the scanner page go as the event's tickets, by their code.
                for (Anexos anexo : ScannerEventosFragment.anexos) tickets.put(anexo.getCodAne());
                for (Anexos anexo : ScannerEventosFragmentOffline.anexos) tickets.put(anexo.getCodAne());
                j.put("lstTicket", tickets);
                // The packages read on the scanner page go with the event.
                j.put("lstPaquete", new JSONArray(ScannerEventosFragment.paquetesString));
                // Each document gets its own PostEvento with its own progress dialog, and each one
                // sets the button when it ends, so the final button state is that of whichever
                // task finishes last.
                new PostEvento(getContext(), j).execute();
            }
        } catch (JSONException e) {
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            BOUtil.alertView(getContext(), "Error", e.getMessage());
        }
    }

    private class PostEvento extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final JSONObject jsonpost;
        private final ProgressDialog dialog;
        private boolean isSent;
        private String msg = "";

        PostEvento(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The credentials are those read from the session user in setForm.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, usuario)
                    .codEmp("E1").codGru("G1").username(u).password(p).ten("1").build();
            // Runs on the background thread; the response that the client keeps is copied into msg
            // for onPostExecute.
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
            msg = sh.getRpta();
            return null;
        }

        /** Success hides the send button; any failure shows it again so the user can retry. */
        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            boolean error = !isSent;
            try {
                // A JSON reply with Estado and Mensaje is shown as received, and an Estado of
                // ERROR in any case counts as a failure even when the request went through; a
                // reply that is not such JSON is shown raw under OK or Error.
                JSONObject obj = new JSONObject(msg);
                error |= obj.getString("Estado").equalsIgnoreCase("ERROR");
                BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, isSent ? "OK" : "Error", msg);
            }
            enviar.setEnabled(error);
            enviar.setVisibility(error ? View.VISIBLE : View.GONE);
        }
    }
}
