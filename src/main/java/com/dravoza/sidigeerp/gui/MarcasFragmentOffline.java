/*
 * Lets a user record a time-ranged event for the document rows picked on a previous screen, and
 * stores it on the device through DocDAO. The constructor takes the selected rows and the
 * column-to-field map from static IntentHelper fields. onCreateView builds the form, fills the
 * priority, status and reason spinners from MaetabdetDAO, shows or hides controls from EvecfgDAO
 * settings, and proposes a start time from today's stored events or a shift setting. Both save
 * buttons run saveEvent, which validates the dates and required fields and hands the values to the
 * guardarAPKFRM04 task. That task builds a JSON event, saves it, and then either clears the form
 * and redraws today's list in DatosControlFragmentOffline.tableLayout or returns home. Many
 * controls and lists are static, so the most recently created view owns them and other classes can
 * reach them without an instance.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.BeanEvento;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EvecfgDAO;
import com.dravoza.sidigeerp.dao.EventoDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarcasFragmentOffline extends Fragment {
    //Controles
    TextView numbers, toDate, fromDateView, comentariosView, detalleView;
    /**
     * fromDate and toDate hold the event range as "dd/MM/yyyy HH:mm" text, which is the pattern
     * saveEvent and frmDateSelect parse with BOUtil.strTodate. revisarUltimoEvento can leave
     * toDate holding only the date part. saveEvent rejects that until a time is chosen, because it
     * needs a space-separated time after the date.
     */
    public static TextView fromDate, toDateView;

    private LinearLayout layout_PlMaeTur;
    public TextView tv_spnPrioridad, tv_spnStatus, tv_spnMotivo, tv_avance, tv_num1;
    private Spinner PlMaeTur;
    public static EditText  comentario, detalle,num2;
    static EditText Num1;
    Button add,enviar;
    /**
     * Listener for the Enviar button. Its onClick clears continousSave before calling saveEvent,
     * so a successful save leaves the screen instead of resetting the form.
     */
    GuardarListener guardarListener = new GuardarListener();
    //// CAMPOS
    public static JSONObject tareoTemporal;
    /**
     * Field settings read by leerCampos, one per optional control. A null entry hides the control
     * in setForm and makes checkReq report the field as not required.
     */
    public Evecfg cmpxTipEst;
    public Evecfg cmpxTipPri;
    public Evecfg cmpxTipEstDet;
    public Evecfg cmpPorAva;
    public Evecfg cmpSello;
    public Evecfg cmpNum1;

    /**
     * Taken from IntentHelper.selectedMaetab in the constructor. populateMovHis appends its
     * DesAux2 to CodDoc to form TipEve, so it must be set before that method runs.
     */
    Maetabdet maetabdetButton;
    String p;
    String u;
    List<Movhis00> movhis00List;
    String newJson;
    /**
     * Shift setting read from DocDAO under "TurApk". revisarUltimoEvento reads its getValor as
     * "HH:mm-HH:mm" text, and in leerCampos a Param1 of "S" locks the start date controls.
     */
    Campos cfgTurno;
    SiMaeUsu usuario;
    SharedPreferences.Editor editor;
    //Variables
    public static String ticket = "";
    /**
     * The dialog most recently built by frmDateSelect. Its Aceptar and Cerrar handlers close it
     * through this field, so each call replaces it.
     */
    private AlertDialog alertPaquete;
    public static CheckBox vistoBueno;
    private AlertDialog.Builder dialog;
    //listas
    public static List<Maetabdet> listMaetabPrioridad, listMaetabStatus, listMaetabMotivo;
    public static List<Double> saldos = new ArrayList<>();
    /**
     * listMotivo is the list behind dataAdapterMotivo. Each listMaetab list shares its index with
     * its spinner: saveEvent maps a selected position straight to the Maetabdet at that index, and
     * treats position 0 as no selection.
     */
    public List<String> listMotivo;
    public static Spinner spnMotivo, spnStatus, spnPrioridad;
    public static TextView avance;
    /**
     * Set by the constructor only when the hand-off carries a list. Every CodDoc, NumDoc and
     * NumIte lookup through BOUtil.buscarParamDoc uses this pair. onCreateView reads
     * selectedItems.get(0), so at least one selected row is required.
     */
    public static ArrayList<LinkedHashMap<String, String>> selectedItems;
    public static ArrayList<Maetabdet> listOfcampos;
    /**
     * Built over listMotivo. If listMotivo were replaced by a new list instead of being cleared
     * and refilled, this adapter would keep showing the old entries.
     */
    ArrayAdapter<String> dataAdapterMotivo;
    /**
     * The NumDoc of every selected row, in order and possibly repeated. saveEvent refuses to save
     * when it is empty, and guardarTemporal removes duplicates through a HashSet.
     */
    List<String> numDocs = new ArrayList<>();
    /**
     * Endpoint for PostPaquetes and PostEtiquetas, set in the constructor to the session's
     * document REST server plus "/newevent".
     */
    String url = "";
    SharedPreferences sp;


    /**
     * eventoEnviado is set by PostPaquetesV2 after a successful send. MTDU_CerForOk and
     * MTDU_Opcion come from ajustaMTDU. continousSave depends on which button was pressed and is
     * read when the save task finishes.
     */
    private Boolean eventoEnviado = false;
    private Boolean MTDU_CerForOk = false;
    private String MTDU_Opcion = "";
    public boolean continousSave = true;

    public MarcasFragmentOffline() {
        // Reads the static hand-off fields from IntentHelper at construction time, so they must be
        // set before this fragment is created. They are cleared right after, so a second instance
        // built later, as when the system recreates the fragment, keeps the static lists of the
        // last hand-off.
        this.url = Sesion.getInstance(getActivity()).getServerDocumentosRest() + "/newevent";
        if (IntentHelper.staticListOfSelectedItems != null) {
            this.selectedItems = IntentHelper.staticListOfSelectedItems;
            this.listOfcampos = IntentHelper.staticListOfCampos;
        }
        this.maetabdetButton = IntentHelper.selectedMaetab;
        /* Limpiar el intent */
        IntentHelper.selectedMaetab = null;
        IntentHelper.staticListOfSelectedItems = null;
        IntentHelper.staticListOfCampos = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of steps here matters. CodDoc goes into BOUtil.json_temporal before any spinner is
     * filled, because mostrarFiltro reads it from there. leerCampos runs after the date click
     * listeners are registered, because setOnClickListener makes a view clickable again and would
     * undo its setClickable(false). revisarUltimoEvento runs last so it can override the dates
     * written earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
        String sNumDoc = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);

        BOUtil.json_temporal.put("CodDoc", sCodDoc);
        BOUtil.json_temporal.put("NumDoc", sNumDoc);

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        View view = inflater.inflate(R.layout.fragment_marcas_offline, container, false);

        numbers = (TextView) view.findViewById(R.id.numbers);

        layout_PlMaeTur = (LinearLayout) view.findViewById(R.id.layout_PlMaeTur);
        PlMaeTur = (Spinner) view.findViewById(R.id.PlMaeTur);

        fromDateView = (TextView) view.findViewById(R.id.dateFromView);
        fromDate = (TextView) view.findViewById(R.id.dateFrom);
        toDateView = (TextView) view.findViewById(R.id.dateToView);
        toDate = (TextView) view.findViewById(R.id.dateTo);
        // Inicializar
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        // Both dates start at the current time; revisarUltimoEvento may replace them before the
        // view is returned.
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        //
        comentariosView = (TextView) view.findViewById(R.id.comentarioView);
        comentario = (EditText) view.findViewById(R.id.comentario);
        detalleView = (TextView) view.findViewById(R.id.comentarioView);
        detalle = (EditText) view.findViewById(R.id.detalle);
        num2 = (EditText) view.findViewById(R.id.num2);

        // Clicking either the label or the value opens frmDateSelect with the field's current
        // text. The boolean picks which field receives the chosen time: true for the start, false
        // for the end.
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frmDateSelect(BOUtil.null2blank(fromDate.getText().toString()),true);
            }
        });
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frmDateSelect(BOUtil.null2blank(fromDate.getText().toString()),true);
             }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 frmDateSelect(BOUtil.null2blank(toDate.getText().toString()),false);
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frmDateSelect(BOUtil.null2blank(toDate.getText().toString()),false);
            }
        });

        //Armar lista de documentos
        for (LinkedHashMap<String, String> map : selectedItems) {
            // Scans every key of each selected row. Each "NumDoc" value goes into numDocs and also
            // into ticket, so ticket ends up holding the NumDoc of the last selected row that has
            // one.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("NumDoc")) {
                    ticket = entry.getValue();
                    numDocs.add(entry.getValue());
                }
            }
        }

        // The header text from buildTitle is replaced by the preview values below when
        // GenerarEventoActivity.bundle carries an Action.
        numbers.setText(buildTitle());
        enviar = (Button) view.findViewById(R.id.enviar);
        Button cerrar = (Button) view.findViewById(R.id.cerrar);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });

        // Enviar and Agregar both run saveEvent and differ only in continousSave.
        // guardarAPKFRM04.onPostExecute reads that flag to choose between clearing the form and
        // going home.
        enviar.setOnClickListener(guardarListener);
        enviar.setEnabled(true);

        add = (Button) view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continousSave = true;
                saveEvent();
            }
        });

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        u = usuario.getCodUsu();
        p = usuario.getPasUsu();

        //// VISTA PREVIA **
        if (GenerarEventoActivity.bundle != null && !GenerarEventoActivity.bundle.getString("Action").isEmpty()) {

            // Preview values fill the form when the bundle has a non-empty Action. The bundle must
            // contain "Action", since isEmpty is called on the returned string. The dates set here
            // can still be replaced by revisarUltimoEvento at the end of this method.
            fromDate.setText(GenerarEventoActivity.bundle.getString("FecIniPro"));
            toDate.setText(GenerarEventoActivity.bundle.getString("FecFinPro"));

            comentario.setText(GenerarEventoActivity.bundle.getString("DesHis"));
            detalle.setText(GenerarEventoActivity.bundle.getString("MemHis"));

            numbers.setText(GenerarEventoActivity.bundle.getString("CodDoc") + " : " + GenerarEventoActivity.bundle.getString("NumDoc") + " : " +
                    GenerarEventoActivity.bundle.getString("DesHis"));
        }

        // configurarEventos reads the post-save option and agregaPaquete registers a scanned
        // package. agregaQR_OS then puts any "QR_OS" value into detalle; it runs after the
        // preview, so it takes precedence over the bundle's MemHis.
        configurarEventos();
        agregaPaquete();
        agregaQR_OS();

        /*** Mostrar campo num2 en el formulario APKFRM03 ***/
        if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
            // The second number field is made visible only for form APKFRM03.
            LinearLayout n = view.findViewById(R.id.layout_num2);
            n.setVisibility(View.VISIBLE);
        }

        /*** Spinner Drop down elements ***/
        List<String> listPrioridad = new ArrayList<String>();
        List<String> listStatus = new ArrayList<String>();
        listMotivo = new ArrayList<String>();

        // mostrarFiltro may add a suffix to each table code before the lookup. The status query
        // also receives the "NomSubArt02" value of the first selected row.
        listMaetabPrioridad = MaetabdetDAO.getInstance(getContext()).getItemCombo2(mostrarFiltro("XTIPPRIRUT"), "A", "SELECCIONE PRIORIDAD");
        listMaetabStatus = MaetabdetDAO.getInstance(getContext()).getComboStatus(mostrarFiltro("XTIPESTRUT"), "A", "SELECCIONE ESTADO",selectedItems.get(0).get("NomSubArt02"));

        StringBuilder status = new StringBuilder("");

        for (Maetabdet m : listMaetabPrioridad) {
            listPrioridad.add(m.getDesIte());
        }
        for (Maetabdet m : listMaetabStatus) {
            if (m.getCodIte() != null) status.append(m.getCodIte()).append("|");
            listStatus.add(m.getDesIte());
        }
        spnPrioridad = (Spinner) view.findViewById(R.id.spnPrioridad);
        spnStatus = (Spinner) view.findViewById(R.id.spnStatus);
        spnMotivo = (Spinner) view.findViewById(R.id.spnMotivo);

        tv_spnPrioridad = (TextView) view.findViewById(R.id.tv_spnPrioridad);
        tv_spnStatus = (TextView) view.findViewById(R.id.tv_spnStatus);
        tv_spnMotivo = (TextView) view.findViewById(R.id.tv_spnMotivo);

        ArrayAdapter<String> dataAdapterPrioridad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listPrioridad);
        dataAdapterPrioridad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listStatus);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterMotivo = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listMotivo);
        dataAdapterMotivo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnPrioridad.setAdapter(dataAdapterPrioridad);
        spnStatus.setAdapter(dataAdapterStatus);
        spnMotivo.setAdapter(dataAdapterMotivo);

        // Once the view is laid out, a Spinner reports its initial selection, so
        // StatusSelectedListener fills the reason list for status position 0 without any user
        // action.
        spnPrioridad.setOnItemSelectedListener(new PrioridadSelectedListener());
        spnStatus.setOnItemSelectedListener(new StatusSelectedListener());
        spnMotivo.setOnItemSelectedListener(new MotivoSelectedListener());


        avance = (EditText) view.findViewById(R.id.avance);
        tv_avance = (TextView) view.findViewById(R.id.tv_avance);
        vistoBueno = (CheckBox) view.findViewById(R.id.chkVistoBueno);

        Num1 = (EditText) view.findViewById(R.id.Num1);
        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);


        /***  Leer campos ***/
        leerCampos();
        /*** Determinar campos que ver ***/
        setForm();

        revisarUltimoEvento();
        return view;
    }





    /**
     * Proposes a start time. If events are stored for the CodDoc between today 00:00:00 and
     * tomorrow 00:00:00, the start becomes the FecFinPro of the last one returned and the end is
     * reset to today's date only. If there are no events but a shift setting exists, it works from
     * the current 10-minute slot. With neither, both fields keep their text.
     */
    private void revisarUltimoEvento(){

        String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
        calendar.add(Calendar.DATE, 1);  // number of days to add
        String fechaFin = f.format(calendar.getTime()) +" 00:00:00";
        ArrayList<Movhis00> lMovcab = MovHis00DAO.getInstance(getContext()).getAll(sCodDoc,fechaIni,fechaFin);

        if(lMovcab.size()>0){
            String fecha =  lMovcab.get(lMovcab.size() - 1).getFecFinPro();
            fromDate.setText(fecha);

            Calendar calendarI = Calendar.getInstance();
            String fFin = new SimpleDateFormat("dd/MM/yyyy").format(calendarI.getTimeInMillis());
            toDate.setText(fFin);
        }else{
            if(cfgTurno !=null){
                Calendar calendarI = Calendar.getInstance();
                calendarI.set(Calendar.HOUR_OF_DAY, 5);   // Hour: 5 am.
                calendarI.set(Calendar.MINUTE, 0);          // Minutes: 0 mins.

                Calendar end = Calendar.getInstance();

                // Walks from 05:00 in 10-minute steps until it reaches or passes now; the step
                // back below then leaves the last slot not after now. At 09:37 the loop stops at
                // 09:40 and the result is 09:30. Any time before 05:10 gives 05:00.
                do{

                    calendarI.add(Calendar.MINUTE, 10);

                }while (calendarI.getTime().before(end.getTime()));

                calendarI.add(Calendar.MINUTE, -10);

                // Splits the shift text on "-" into start and end, then each part on ":". With
                // "07:00-19:00" the start becomes 07:00 while now is before 19:00 today, and 19:00
                // after that. An end without ":" makes the start 07:00 at any hour. A text without
                // "-", or a start without ":", keeps the 10-minute slot. A non-numeric hour or
                // minute makes Integer.parseInt throw NumberFormatException.
                String[] fechaCfg = BOUtil.null2blank(cfgTurno.getValor()).split("-");
                if(fechaCfg.length>1){

                    String[] parts = fechaCfg[0].split(":");
                    String[] partsEnd = fechaCfg[1].split(":");

                    if(parts.length>1){

                       if(partsEnd.length>1){

                           int hEnd = Integer.parseInt(partsEnd[0]);
                           int mEnd = Integer.parseInt(partsEnd[1]);

                           Calendar calnow = Calendar.getInstance();
                           Calendar calEnd = Calendar.getInstance();
                           calEnd.set(Calendar.HOUR_OF_DAY, hEnd);
                           calEnd.set(Calendar.MINUTE, mEnd);

                           if(calnow.getTime().before( calEnd.getTime())){
                               int h = Integer.parseInt(parts[0]);
                               int m = Integer.parseInt(parts[1]);

                               calendarI.set(Calendar.HOUR_OF_DAY, h);
                               calendarI.set(Calendar.MINUTE, m);
                           }else{

                               calendarI.set(Calendar.HOUR_OF_DAY, hEnd);
                               calendarI.set(Calendar.MINUTE, mEnd);
                           }

                       }else {
                           int h = Integer.parseInt(parts[0]);
                           int m = Integer.parseInt(parts[1]);

                           calendarI.set(Calendar.HOUR_OF_DAY, h);
                           calendarI.set(Calendar.MINUTE, m);
                       }

                    }

                }

                // fromDate gets the date and time, but toDate gets only the date, so a time must
                // be picked before saveEvent accepts it.
                String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(calendarI.getTimeInMillis());
                fromDate.setText(fecha);

                String fFin = new SimpleDateFormat("dd/MM/yyyy").format(calendarI.getTimeInMillis());
                toDate.setText(fFin);
            }
        }

    }




    /**
     * For each optional control, loads the Evecfg setting by company "E1", CodDoc and field code,
     * keeping the first match. A field with no match keeps its earlier value, which is null on a
     * fresh instance. The method then reads the "TurApk" header setting into cfgTurno.
     */
    private void leerCampos(){

        String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);

        // Arma lista de campos
        ArrayList<Evecfg> lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"XTIPEST");
        if(lstCampo.size()>0){
            cmpxTipEst = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"XTIPPRI");
        if(lstCampo.size()>0){
            cmpxTipPri = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"XTIPESTDET");
        if(lstCampo.size()>0){
            cmpxTipEstDet = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"PORAVA");
        if(lstCampo.size()>0){
            cmpPorAva = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"SELLO");
        if(lstCampo.size()>0){
            cmpSello = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"NUM1");
        if(lstCampo.size()>0){
            cmpNum1 = lstCampo.get(0);
        }

        lstCampo = EvecfgDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"NUM1");
        if(lstCampo.size()>0){
            cmpNum1 = lstCampo.get(0);
        }

        ArrayList<Campos> lstCampos = DocDAO.getInstance(getContext()).getCampos("E1", sCodDoc,"CAB","TurApk");
        if(lstCampos.size()>0){
            cfgTurno = lstCampos.get(0);
            // A Param1 of "S", in any letter case, stops both the start label and the start value
            // from responding to clicks, so the start comes from the code rather than from the
            // picker.
            if(BOUtil.null2blank(cfgTurno.getParam1()).toUpperCase().equals("S")){
                fromDateView.setClickable(false);
                fromDate.setClickable(false);
            }
        }

    }

    /**
     * Each optional control, and its label where it has one, is shown only when its setting exists
     * and isVisual is true. The Sello check box has no separate label.
     */
    private void setForm() {

        if(!checkVisible(cmpxTipPri)){
            spnPrioridad.setVisibility(View.GONE);
            tv_spnPrioridad.setVisibility(View.GONE);
        }else{
            spnPrioridad.setVisibility(View.VISIBLE);
            tv_spnPrioridad.setVisibility(View.VISIBLE);
        }

        if(!checkVisible(cmpxTipEst)){
            spnStatus.setVisibility(View.GONE);
            tv_spnStatus.setVisibility(View.GONE);
        }else{
            spnStatus.setVisibility(View.VISIBLE);
            tv_spnStatus.setVisibility(View.VISIBLE);
        }

        if(!checkVisible(cmpxTipEstDet)){
            spnMotivo.setVisibility(View.GONE);
            tv_spnMotivo.setVisibility(View.GONE);
        }else{
            spnMotivo.setVisibility(View.VISIBLE);
            tv_spnMotivo.setVisibility(View.VISIBLE);
        }

        if(!checkVisible(cmpPorAva)){
            avance.setVisibility(View.GONE);
            tv_avance.setVisibility(View.GONE);
        }else{
            avance.setVisibility(View.VISIBLE);
            tv_avance.setVisibility(View.VISIBLE);
        }

        if(!checkVisible(cmpSello)){
            vistoBueno.setVisibility(View.GONE);
        }else{
            vistoBueno.setVisibility(View.VISIBLE);
        }

        if(!checkVisible(cmpNum1)){
            Num1.setVisibility(View.GONE);
            tv_num1.setVisibility(View.GONE);
        }else{
            Num1.setVisibility(View.VISIBLE);
            tv_num1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A missing setting never makes a field required, so saveEvent skips the required check for
     * unconfigured fields.
     */
    private boolean checkReq(Evecfg campo){

        Boolean rs = false;
        if(campo!=null){
            if(campo.isReque()){
                rs = true;
            }
        }
        return  rs;
    }

    /**
     * A missing setting hides the control, the same as an explicit isVisual of false.
     */
    private boolean checkVisible(Evecfg campo){

        Boolean rs = false;

        if(campo!=null){
            if(campo.isVisual()){
                rs = true;
            }
        }

        return  rs;
    }

    /**
     * Rebuilds today's event list in DatosControlFragmentOffline.tableLayout, and does nothing
     * while that layout is null. It removes all rows and adds a header row. It then adds one row
     * for each stored event of the CodDoc between today 00:00:00 and tomorrow 00:00:00.
     */
    private void dibujarTabla(){

        if(DatosControlFragmentOffline.tableLayout != null){

            DatosControlFragmentOffline.tableLayout.removeAllViews();

            String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
            calendar.add(Calendar.DATE, 1);  // number of days to add
            String fechaFin = f.format(calendar.getTime()) +" 00:00:00";
            ArrayList<Movhis00> lMovcab = MovHis00DAO.getInstance(getContext()).getAll(sCodDoc,fechaIni,fechaFin);

            LayoutInflater inflater;
            inflater = LayoutInflater.from(getContext());
            final View tableRow = inflater.inflate(R.layout.table_row_item_movhis00, null,false);

            TextView tv01 = (TextView) tableRow.findViewById(R.id.tv01);
            TextView tv02 = (TextView) tableRow.findViewById(R.id.tv02);

            tv01.setText("Inicio - Fin");
            tv01.setTextColor((getResources().getColor(R.color.colorPrimary)));

            tv02.setText("Actividad");
            tv02.setTextColor((getResources().getColor(R.color.colorPrimary)));

            ImageView view1 = (ImageView) tableRow.findViewById(R.id.icon);
            int count = 0;
            DatosControlFragmentOffline.tableLayout.addView(tableRow);

            for (int z=0 ; z<lMovcab.size();z++ ) {

                final View rowFila = LayoutInflater.from(getContext()).inflate(R.layout.table_row_item_movhis00, null, false);
                tv01 = (TextView) rowFila.findViewById(R.id.tv01);
                tv02 = (TextView) rowFila.findViewById(R.id.tv02);

                ImageView icon = (ImageView) rowFila.findViewById(R.id.icon);

                final Movhis00 mov = lMovcab.get(z);

                // Events with FlkMig set show the ok icon and cannot be removed from this list.
                // All other events show the error icon, and tapping it opens eliminarEvento with
                // that event's key values.
                if(mov.isFlkMig()){
                    icon.setImageResource(R.drawable.icon_ok);
                }else{
                    icon.setImageResource(R.drawable.icon_error);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Eliminar Item de la lista
                            eliminarEvento(mov.getCodDoc(),mov.getNumDoc(),mov.getFecIniPro(),mov.getFecFinPro());

                        }
                    });
                }

                // The time column takes the text after the first space of each date, so
                // "dd/MM/yyyy 07:00" and "dd/MM/yyyy 08:30" give "07:00 - 08:30". A date with no
                // space throws ArrayIndexOutOfBoundsException.
                String[] hini = mov.getFecIniPro().split(" ");
                String[] hfin = mov.getFecFinPro().split(" ");

                // Rows get ids 0, 1, 2 and so on in list order; the header row gets no id.
                rowFila.setId(count);

                String fecha = "";
                fecha += hini[1];
                fecha += " - "+ hfin[1];
                tv01.setText(fecha);

                // The activity column shows the status code of the first listMaetabStatus entry
                // whose CodIte equals the event's xTipEst. Entries with a blank code are skipped,
                // and when nothing matches the column keeps the layout's text.
                for(int i = 0; i < listMaetabStatus.size(); i++){

                    Maetabdet obj = listMaetabStatus.get(i);

                    if(obj != null && BOUtil.null2blank(obj.getCodIte()).length()>0  ){
                        if(BOUtil.null2blank(obj.getCodIte()).equals(BOUtil.null2blank(mov.getxTipEst()))){
                            tv02.setText(obj.getCodIte());
                            break;
                        }
                    }

                }

                DatosControlFragmentOffline.tableLayout.addView(rowFila);

                count++;

            }

        }
    }

    /**
     * Returns codTab with "_" plus the event class appended when two conditions hold. The document
     * setting for the CodDoc in BOUtil.json_temporal must have FilClaOtr "1", and an event setting
     * must exist for CodDoc plus TabDocListOfflineActivity.selectedEventButton. For example,
     * "XTIPESTRUT" with ClaEve "B" becomes "XTIPESTRUT_B". In every other case codTab comes back
     * unchanged.
     */
    private String mostrarFiltro(String codTab) {

        CfgDoc00 config = CfgDoc00DAO.getInstance(getContext()).getCfgCodigo("E1",BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));

        if (config != null) {
            if ("1".equals(config.getFilClaOtr())) {
                BeanEvento objEvento = EventoDAO.getInstance(getContext()).getCfgCodigo("E1", config.getCodDoc(), config.getCodDoc() + TabDocListOfflineActivity.selectedEventButton);
                if (objEvento != null) {
                    codTab = codTab + "_" + objEvento.getClaEve();
                }
            }
        }

        return codTab;
    }

    /**
     * Opens a dialog to choose the time of fromDate (bFromDate true) or toDate from a spinner of
     * 10-minute slots. The date picker is hidden but set to the date of fecha, so the chosen value
     * keeps that date and only the hour and minute change. fecha is parsed as "dd/MM/yyyy HH:mm".
     */
    private void frmDateSelect(final String fecha,final  Boolean bFromDate){
        dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.layout_select_date, null);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        final Spinner SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);
        TextView tdp = (TextView) alertLayout.findViewById(R.id.tdp);
        tdp.setVisibility(View.GONE);
        final DatePicker dp =  (DatePicker) alertLayout.findViewById(R.id.dp);
        dp.setVisibility(View.GONE);
        final TimePicker stp = (TimePicker) alertLayout.findViewById(R.id.simpleTimePicker);

        // For the start field the slots run from 05:00 to 23:50, the last slot before the 23:59
        // limit.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);   // Hour: 5 am.
        calendar.set(Calendar.MINUTE, 0);          // Minutes: 0 mins.

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);   // Hour: 11 pm.
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_hours = new ArrayList<Maetabdet>();
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        DateFormat dateHF = new SimpleDateFormat("HH");
        int contador = 0;
        int sel_aux = -1;
        int sel = -1;
        boolean fechaMayor = false;
        Date d = BOUtil.strTodate(fecha,"dd/MM/yyyy HH:mm");
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        Calendar hora = Calendar.getInstance();
        hora.setTime(cal.getTime());

        Calendar fechaActual = Calendar.getInstance();

        // For the end field the slots start 10 minutes after the start field's time, so a start of
        // 07:20 makes 07:30 the first choice. Because the loop below is a do-while, a start of
        // 23:55 still yields one slot, 00:05.
        if(!bFromDate) {
            Date dx = BOUtil.strTodate(fromDate.getText().toString(), "dd/MM/yyyy HH:mm");

            calendar.set(Calendar.HOUR_OF_DAY, dx.getHours());
            calendar.set(Calendar.MINUTE, dx.getMinutes());
            calendar.add(Calendar.MINUTE, 10);
        }

        do{
            String fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());

            // Preselects the slot equal to the field's current time. If there is none, it
            // preselects the first slot at or after now. When neither exists, sel_aux stays -1 and
            // the last slot is selected.
            if (fecHis.equals(sHora)) {
                sel = contador;
            }

            if(!fechaMayor && calendar.getTime().before(fechaActual.getTime())== false){
                fechaMayor = true;
                sel_aux = contador;
            }

            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            calendar.add(Calendar.MINUTE, 10);
            contador++;

        }while (calendar.getTime().before(end.getTime()));

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(getContext(), dat_hours);
        SpnHours.setAdapter(adapterDist);

        if(sel > -1){
            SpnHours.setSelection(sel + 0);
        }else{
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : dat_hours.size() - 1);
        }

        // Builds the value from the hidden picker's day, month and year, the selected slot's
        // "HH:mm" code and the current seconds. It then formats it back to "dd/MM/yyyy HH:mm", so
        // the seconds are dropped. DatePicker months count from zero, hence the +1.
        btnAceptar.setOnClickListener( new View.OnClickListener(){
            public void onClick( View view )
            {

                Date s = new Date();
                int seconds = s.getSeconds();

                int mes = dp.getMonth();
                mes=mes+1;

                Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();

                Date d = BOUtil.strTodate(dp.getDayOfMonth()+"/"+mes+"/"+dp.getYear()+" "+ spnHoras.getCodIte() +":"+ seconds,"dd/MM/yyyy HH:mm:ss");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);

                String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(cal.getTimeInMillis());
                if(bFromDate)
                    fromDate.setText(fecha);
                else
                    toDate.setText(fecha);

                alertPaquete.hide();
            }
        } );

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        // Loads the date of fecha into the hidden picker; Aceptar reads it back, and that is how
        // the field keeps its date.
        dp.updateDate(cal.get(Calendar.YEAR)+0,cal.get(Calendar.MONTH)+0,cal.get(Calendar.DATE)+0);
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialog.setView(alertLayout);
        alertPaquete =dialog.create();
        alertPaquete.show();

    }

    /**
     * Copies the "QR_OS" entry of BOUtil.json_temporal, if there is one, into detalle.
     */
    private void agregaQR_OS() {

        for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
            if (entry.getKey().equals("QR_OS")) {
                detalle.setText(entry.getValue());
            }
        }
    }

    /**** Carga inicial ****/
    private void configurarEventos() {

        ajustaMTDU();
        ajustaValoresDefecto();
    }

    /**
     * Reads the post-save option from the Maetabdet entry with code MarcasActivity.param2 and item
     * "CerForOk". DesAux is split on "|". A first part of "S" or "N", in any case, sets
     * MTDU_CerForOk; any other value leaves it unchanged. A second part becomes MTDU_Opcion, which
     * is later passed to BOUtil.goToHome. For example, "s|ABC" gives true and "ABC". With param2
     * null the flag is false.
     */
    private void ajustaMTDU() {

        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);

        // Obtener opcion Accion Post Guardar Exitoso
        if (MarcasActivity.param2 != null) {
            Maetabdet cod = maeTab.getRegCodigo(MarcasActivity.param2,   "CerForOk", "A");
            if (cod != null) {

                String[] ops = cod.getDesAux().split("\\|");

                String opcion = ops[0].toUpperCase();

                if(ops.length>1){
                    MTDU_Opcion = ops[1];
                }

                switch (opcion) {
                    case "S":
                        MTDU_CerForOk = true;
                        break;
                    case "N":
                        MTDU_CerForOk = false;
                        break;
                    default:
                        break;
                }
            }

        } else {
            MTDU_CerForOk = false;
        }
    }

    /**** Ajusta Valores por Defecto ****/
    private void ajustaValoresDefecto(){

        UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);

    }

    /**
     * Agregar los paquetes al Evento al crear evento desde QR
     * **/
    private void agregaPaquete() {

        String codigo ="";
        // Reads the IdPaq of the scanned package, if there is one; a JSONException is only logged.
        if(TabDocListActivity.evento_paquete!=null){
            try {
                codigo = TabDocListActivity.evento_paquete.getString("IdPaq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A package is registered at most once: when its IdPaq is already in
        // ScannerEventosFragment.paquetesString, the method returns before adding anything.
        if(ScannerEventosFragment.paquetesString.contains(codigo)){
           return;
        }

        // REGISTRAR PAQUETES
        // Se crea un documento Desde Leer QR
        if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
            // For form APKFRM03, the package id and its JSON object are appended to paquetesString
            // and paquetesStringPantalla together, which keeps the two lists in step.
            if (TabDocListActivity.evento_paquete != null) {
                //Agregar a la lista de paquetes
                try {
                    ScannerEventosFragment.paquetesString.add(TabDocListActivity.evento_paquete.getString("IdPaq"));
                    ScannerEventosFragment.paquetesStringPantalla.add(TabDocListActivity.evento_paquete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Arma el objeto MovHis00
     */
    private Movhis00 populateMovHis(Movhis00 mov) {

        /* Busca en la lista seleccionada de documentos */
        for (LinkedHashMap<String, String> maetab : selectedItems) {
            // Matches every key of every selected row against listOfcampos. The part of DesAux
            // after the first "." names the Movhis00 field, and DesAux1 must equal the row key. So
            // "X.NumDoc" with DesAux1 "NUM" copies the row's "NUM" value into NumDoc. A DesAux
            // without "." is compared whole. Later rows overwrite earlier ones.
            for (Map.Entry<String, String> val : maetab.entrySet()) {
                /* Busca en la lista de campo de encabezado */
                for (Maetabdet campo : listOfcampos) {
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("CodDoc") & campo.getDesAux1().equals(val.getKey())) {
                        mov.setCodDoc(val.getValue());
                        /** Asignar tipo de evento para evitar mezclar items con diferentes objetivos **/
                        mov.setTipEve(val.getValue() + maetabdetButton.getDesAux2());   /// CodDoc + TipEve
                    }
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("NumDoc") & campo.getDesAux1().equals(val.getKey())) {
                        mov.setNumDoc(val.getValue());
                    }
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("NumIte") & campo.getDesAux1().equals(val.getKey())) {
                        // NumIte is parsed with Integer.parseInt, so a non-numeric value throws
                        // NumberFormatException; NumIte1 becomes 0 when it is blank.
                        mov.setNumIte(Integer.parseInt(val.getValue()));
                    }
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("NumIte1") & campo.getDesAux1().equals(val.getKey())) {
                        if (BOUtil.null2blank(val.getValue()).length() > 0) {
                            mov.setNumIte1(Integer.parseInt(val.getValue()));
                        } else {
                            mov.setNumIte1(0);
                        }
                    }
                }
            }
        }

        /** Busca los campos en map y asignar valores posicionalpara
         *  CodDoc, NumDoc y NumIte son por posicion
         *  caso: Item de 3 niveles XXXXX|YYYYY|ZZZZZ
         * **/
        String rs = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
        // The values found by BOUtil.buscarParamDoc override the matches above whenever they are
        // non-empty. TipEve is then rebuilt from the final CodDoc, which needs maetabdetButton to
        // be non-null.
        if (!rs.isEmpty()) {
            mov.setCodDoc(rs);
        }
        rs = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumDoc(rs);
        }

        rs = BOUtil.null2blank(BOUtil.buscarParamDoc("NumIte", selectedItems, listOfcampos));
        if (!rs.isEmpty()) {
            if (BOUtil.null2blank(rs).length() > 0) {
                mov.setNumIte(Integer.parseInt(rs));
            } else {
                mov.setNumIte(0);
            }
        }

        mov.setTipEve(mov.getCodDoc()+maetabdetButton.getDesAux2());   /// CodDoc + TipEve

        return mov;
    }

    /**
     * Builds the header text "CodDoc : NumDoc : NumIte : NumIte1 [NumTik]" from the same lookups
     * as populateMovHis. For example, CodDoc "D1", NumDoc "100", NumIte 2, NumIte1 set to 0 and no
     * NumTik column give "D1 : 100 : 2 : 0 []".
     */
    private String buildTitle(){

        Movhis00 mov = new Movhis00();

        String rs = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setCodDoc(rs);
        }
        rs = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);
        if (!rs.isEmpty()) {
            mov.setNumDoc(rs);
        }

        rs = BOUtil.null2blank(BOUtil.buscarParamDoc("NumIte", selectedItems, listOfcampos));
        if (!rs.isEmpty()) {
            if (BOUtil.null2blank(rs).length() > 0) {
                mov.setNumIte(Integer.parseInt(rs));
            } else {
                mov.setNumIte(0);
            }
        }

        /* Busca en la lista seleccionada de documentos */
        for (LinkedHashMap<String, String> maetab : selectedItems) {
            for (Map.Entry<String, String> val : maetab.entrySet()) {
                /* Busca en la lista de campo de encabezado */
                for (Maetabdet campo : listOfcampos) {
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("NumIte1") & campo.getDesAux1().equals(val.getKey())) {
                        if (BOUtil.null2blank(val.getValue()).length() > 0) {
                            mov.setNumIte1(Integer.parseInt(val.getValue()));
                        } else {
                            mov.setNumIte1(0);
                        }
                    }
                    if (campo.getDesAux().substring(campo.getDesAux().indexOf('.') + 1).equals("NumTik") & campo.getDesAux1().equals(val.getKey())) {
                        mov.setDesHis(val.getValue());
                    }

                }
            }
        }

        String msg = mov.getCodDoc()+" : "+mov.getNumDoc()+" : "+String.valueOf(mov.getNumIte()) +" : "+String.valueOf(mov.getNumIte1())+" ["+(mov.getDesHis() == null? "": mov.getDesHis())	+"]";

        return msg;
    }

    /**
     * Validates in order and stops with an alert at the first failure. The end must contain a time
     * part, the start must not be after the end, and at least one NumDoc must exist. No stored
     * event may clash with the start, and the two date texts must differ. It then reads the
     * spinner codes, checks required fields and starts guardarAPKFRM04. The task saves in the
     * background, so this method returns before the result is known.
     */
    private void saveEvent(){

        Date d = BOUtil.strTodate(fromDate.getText().toString(),"dd/MM/yyyy HH:mm");
        Calendar calDesde = new GregorianCalendar();
        calDesde.setTime(d);

        Date d1 = BOUtil.strTodate(toDate.getText().toString(),"dd/MM/yyyy HH:mm");
        Calendar calHasta = new GregorianCalendar();
        calHasta.setTime(d1);

        /** Validar contenido **/
        String dDesde = BOUtil.null2blank(toDate.getText().toString());
        // dDesde holds toDate's text; splitting it on a space checks for a time part, so
        // "dd/MM/yyyy" alone is rejected.
        String[] HrsHasta = dDesde.split(" ");
        if(HrsHasta.length<2){
            BOUtil.alertView(getContext(), "Error", "Ingresar Hora HASTA..");
            return ;
        }
        if(calDesde.getTime().after(calHasta.getTime())){
            BOUtil.alertView(getContext(), "Error", "La fecha Desde no puede ser mayor que la fecha Hasta.");
            return ;
        }

        if (numDocs.size() == 0) {
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            return;
        }


        if(existeEvento()){
            BOUtil.alertView(getContext(), "Error", "Revisar la fecha DESDE.");
            return ;
        }

        // Equal start and end pass the after-check above, so they are caught here by comparing the
        // texts: "dd/MM/yyyy 07:00" in both fields is rejected.
        if(BOUtil.null2blank(fromDate.getText().toString()).equals(toDate.getText().toString())){
            BOUtil.alertView(getContext(), "Error", "Las fechas no pueden ser iguales.");
            return ;
        }

        /** Seleccioar los valores de Spinner **/
        String id_status = "";
        String id_prioridad = "";
        String id_motivo = "";

        // Position 0 counts as no choice and gives an empty code, so a required field left at
        // position 0 fails the checks below.
        if (listMaetabStatus.size() > 0) {
            if (spnStatus.getSelectedItemPosition() > 0) {
                id_status = listMaetabStatus.get(spnStatus.getSelectedItemPosition()).getCodIte();
            }
        }

        if (listMaetabPrioridad.size() > 0) {
            if (spnPrioridad.getSelectedItemPosition() > 0) {
                id_prioridad = listMaetabPrioridad.get(spnPrioridad.getSelectedItemPosition()).getCodIte();
            }
        }

        if (listMaetabMotivo.size() > 0) {
            if (spnMotivo.getSelectedItemPosition() > 0) {
                id_motivo = listMaetabMotivo.get(spnMotivo.getSelectedItemPosition()).getCodIte();
            }
        }

        String avances = BOUtil.null2blank(avance.getText().toString());

        /*** Validar Campos Requeridos ***/
        if (cmpxTipEst != null) {
            if (checkReq(cmpxTipEst) && id_status.length() == 0) {
                BOUtil.alertView(getContext(), "Error", "El campo [ESTADO] es requerido.");
                return;
            }
        }
        if (cmpxTipPri != null) {
            if (checkReq(cmpxTipPri) && id_prioridad.length() == 0) {
                BOUtil.alertView(getContext(), "Error", "El campo [PRIORIDAD] es requerido.");
                return;
            }
        }
        if (cmpxTipEstDet != null) {
            if (checkReq(cmpxTipEstDet) && id_motivo.length() == 0) {
                BOUtil.alertView(getContext(), "Error", "El campo [MOTIVO] es requerido.");
                return;
            }
        }

        if (cmpPorAva != null) {
            if (checkReq(cmpPorAva) && avances.length() == 0) {
                BOUtil.alertView(getContext(), "Error", "El campo [% AVANCE] es requerido.");
                return;
            }
        }


        // The Num1 text is parsed as a double, with blank becoming 0.0; a non-numeric entry throws
        // NumberFormatException. The check box is passed as 1 or 0.
        guardarAPKFRM04 apkfrm = new guardarAPKFRM04(getContext(),BOUtil.null2blank(comentario.getText().toString()),BOUtil.null2blank(detalle.getText().toString()),BOUtil.null2blank(fromDate.getText().toString()),BOUtil.null2blank(toDate.getText().toString()),
                                                     BOUtil.null2blank(id_status),BOUtil.null2blank(id_prioridad),BOUtil.null2blank(id_motivo),BOUtil.null2blank(avances),(vistoBueno.isChecked()?1:0),Double.parseDouble(Num1.getText().toString().equals("")?"0.0":Num1.getText().toString()));

        apkfrm.execute();

    }


    /** Revisa si ya existe evento en ese misma fecha**/
    private  boolean existeEvento(){

        // Calls MovHis00DAO.exist with the CodDoc, the start text and tomorrow 00:00:00. Any
        // returned row counts as a clash, and saveEvent then stops with the "Revisar la fecha
        // DESDE" alert.
        String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
        calendar.add(Calendar.DATE, 1);  // number of days to add
        String fechaFin = f.format(calendar.getTime()) +" 00:00:00";
        ArrayList<Movhis00> lMovcab = MovHis00DAO.getInstance(getContext()).exist(sCodDoc,BOUtil.null2blank(fromDate.getText().toString()),fechaFin);

        boolean rs = false;

        if(lMovcab.size()>0){
            rs = true;
        }

        return rs;

    }


    /**
     * Returns "" for the placeholder "SELECCIONE TIPO" and the text unchanged otherwise; a null
     * argument throws NullPointerException.
     */
    public static String cleanSpinnerText(String str) {
        String retStr = "";
        if (!str.equals("SELECCIONE TIPO")) {
            retStr = str;
        }
        return retStr;
    }

    /**
     * Clears detalle and resets each spinner to position 0. comentario, Num1, avance and the dates
     * keep their values; after a continuous save, revisarUltimoEvento re-proposes the dates.
     */
    public void limpiarFormulario() {
        detalle.setText("");

        if (listMaetabStatus.size() > 0) {
            if (spnStatus.getSelectedItemPosition() > 0) {
                spnStatus.setSelection(0);
            }
        }

        if (listMaetabPrioridad.size() > 0) {
            if (spnPrioridad.getSelectedItemPosition() > 0) {
                spnPrioridad.setSelection(0);
            }

        }

        if (listMaetabMotivo.size() > 0) {
            if (spnMotivo.getSelectedItemPosition() > 0) {
                spnMotivo.setSelection(0);
            }

        }
    }

    /**** Listeners ****/
    class GuardarListener implements View.OnClickListener {

        /**
         * Returns {latitude, longitude}, or {0.0, 0.0} when no location is available or GPSTracker
         * throws; an exception is also shown as a toast.
         */
        private double[] getCoordinates() {
            double[] coordinates = new double[2];
            coordinates[0] = 0.0;
            coordinates[1] = 0.0;
            try {
                GPSTracker gps = new GPSTracker(getContext());
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    coordinates[0] = gps.getLocation().getLatitude();
                    coordinates[1] = gps.getLocation().getLongitude();
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return coordinates;
        }

        @Override
        public void onClick(View view) {

            continousSave = false;
            saveEvent();

        }

        /**
         * Returns the current time as "yyyyMMddHHmmss" text.
         */
        private String getDate() {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            return dateFormat.format(date);
        }

    }

    /* POST */
    private class PostPaquetes extends AsyncTask<Void, Void, Void> {
        /**
         * Posts jsonpost to url. The from initializer copies the start text while the task is
         * built on the UI thread, because doInBackground runs on a worker thread and must not read
         * views.
         */
        String jsonpost;
        Context context;
        private boolean isSent = false;
        private ProgressDialog dialog;
        String from = fromDate.getText().toString();
        private String rpta = "";

        PostPaquetes(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Replaces only the exact text "Mod2":"" with no spaces; JSON written with other
            // spacing keeps Mod2 empty.
            String toSend = jsonpost.replace("\"Mod2\":\"\"", "\"Mod2\" : \"" + from + "\"");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();;
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u,p,"1");
            isSent = cliente.postPaquetes(url,toSend);
            rpta = cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The Enviar button is re-enabled on both paths. On success it goes home with
            // MTDU_Opcion when MTDU_CerForOk is set. On failure the reply is shown as Estado and
            // Mensaje when it parses as JSON with both keys, and as raw text otherwise.
            if(isSent){
                enviar.setEnabled(true);
                Toast.makeText(context, "Registro Exportado con Exito.", Toast.LENGTH_SHORT).show();
                if(MTDU_CerForOk) BOUtil.goToHome(context, "Registro Exportado con Exito", "Se enviaron los paquetes con Exito",MTDU_Opcion);
            }else{
                enviar.setEnabled(true);
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /* POST */
    private class PostEtiquetas extends AsyncTask<Void, Void, Void> {
        /**
         * Sends jsonpost the same way as PostPaquetes. When the HTTP call succeeds, it marks
         * ticket as exported in MaropeDAO and, if guardar is true, stores jsonsave under the same
         * ticket with TabDocListActivity.selectedButton.
         */
        String jsonsave;
        String jsonpost;
        Context context;
        Marope marope;
        String msg = "";
        private boolean isSent = false;
        private ProgressDialog dialog;
        boolean guardar;
        String from = fromDate.getText().toString();


        PostEtiquetas(Context context, String jsonsave, String jsonpost, Marope marope, boolean guardar) {
            this.context = context;
            this.jsonsave = jsonsave;
            this.jsonpost = jsonpost;
            this.marope = marope;
            this.guardar = guardar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String toSend = jsonpost.replace("\"Mod2\":\"\"", "\"Mod2\" : \"" + from + "\"");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();;
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u,p,"1");
            isSent = sh.postPaquetes(url,toSend);
            msg = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isSent){ //Actualiza marope a State ... Migrado isExported
                MaropeDAO.getInstance(context).updateExportedtTicket(ticket);
                if(guardar){
                    MaropeDAO.getInstance(context).insert(jsonsave,ticket,false,TabDocListActivity.selectedButton);
                }

                try {
                    JSONObject obj = new JSONObject(msg);
                    // An Estado of "ERROR" shows Estado and Mensaje; any other Estado shows the
                    // ticket and action of marope. A reply that is not JSON is only logged.
                    if(!obj.getString("Estado").equals("ERROR")){
                        Toast.makeText(getContext(), "Registro Exportado con Exito, Registro N:" + marope.getTicket() + " / " + marope.getAccion() + " Exportado", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getContext(), obj.getString("Estado")+" : "+obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(getContext(), "Error", msg);
                    e.printStackTrace();
                }
            }
        }
    }

    /* POST REST V2 */
    private class PostPaquetesV2 extends AsyncTask<Void, Void, Void> {
        /**
         * Posts jsonpost unchanged to the "/newlistevents" service of the session's document REST
         * server; a success also sets eventoEnviado.
         */
        String jsonpost;
        Context context;
        private boolean isSent = false;
        private ProgressDialog dialog;
        String from = fromDate.getText().toString();
        private String rpta = "";

        PostPaquetesV2(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();;
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u,p,"1");

            String servicio = Sesion.getInstance(getActivity()).getServerDocumentosRest() + "/newlistevents";
            isSent = cliente.postPaquetes(servicio,jsonpost);
            rpta = cliente.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isSent){
                enviar.setEnabled(true);

                eventoEnviado = true;

                Toast.makeText(context, "Registro Exportado con Exito.", Toast.LENGTH_SHORT).show();
                if(MTDU_CerForOk) BOUtil.goToHome(context, "Registro Exportado con Exito", "Se enviaron los paquetes con Exito",MTDU_Opcion);
            }else{
                enviar.setEnabled(true);
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /*****
     * Guarda el tareo en un JSON temporal
     *****/
    private class guardarTemporal extends AsyncTask<Void, Void, Void> {
        /**
         * Builds the static tareoTemporal JSON from the form values, the selected rows and
         * BOUtil.json_temporal.
         */
        Context context;
        private String comentario;
        private String detalle;
        private String fromDate;
        private String toDate;
        private ProgressDialog dialog;

        guardarTemporal(Context context, String comentario, String detalle, String fromDate, String toDate) {
            this.context = context;
            this.comentario = comentario;
            this.detalle = detalle;
            this.fromDate = fromDate;
            this.toDate = toDate;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Removes duplicate NumDoc values, but every value goes through the same Movhis00.
            // After the loop it carries whichever NumDoc the HashSet yields last, and HashSet does
            // not define that order. Each pass also adds m's CodRes through addTicket.
            Set<String> hashsetDocs = new HashSet<>(numDocs);
            movhis00List = new ArrayList<>();
            Movhis00 m = new Movhis00();
            for (String st : hashsetDocs) {
                m = populateMovHis(m);
                m.setNumDoc(st);
                m.addTicket(m.getCodRes());
            }
            m.setCodEmp("E1");
            m.setDesHis(comentario);
            m.setMemHis(detalle);
            m.setGeoLat(getCoordinates()[0]);
            m.setNum1(0.0);
            m.setGeoLon(getCoordinates()[1]);
            String m2 = "";
            // FecIniPro and FecFinPro are left blank; the form's start and end go to FecCrea and
            // Mod2 instead, through BOUtil.quitarPuntoFecha.
            m.setFecIniPro("");
            m.setFecFinPro("");
            m.setFecCrea(BOUtil.quitarPuntoFecha(fromDate));
            m.setMod2(BOUtil.quitarPuntoFecha(toDate));
            m.setFlkMig(false);
            Date fecha = new Date();
            // FecHis uses a 12-hour clock with an AM/PM marker, whereas guardarAPKFRM04 uses a
            // 24-hour clock.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);
            m.setFecHis(BOUtil.quitarPuntoFecha(fecHis));
            try {
                // tareoTemporal starts as a copy of BOUtil.json_temporal, so keys such as CodDoc
                // and NumDoc set in onCreateView are then overwritten by the event's values.
                tareoTemporal = new JSONObject();
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                    tareoTemporal.put(entry.getKey(), entry.getValue());
                }
                // "Num" has nine entries: Num1, set to 0.0 above, followed by eight zeros.
                JSONArray jarray = new JSONArray();
                jarray.put(m.getNum1());
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                tareoTemporal.put("Num", jarray);
                tareoTemporal.put("FlaConHor", "true");
                tareoTemporal.put("CodEmp", m.getCodEmp());
                tareoTemporal.put("CodDoc", m.getCodDoc());
                // NumIte and NumIte1 are written with two digits, so "3" becomes "03".
                tareoTemporal.put("NumIte", m.getNumIte() != "" ? String.format("%02d", Integer.valueOf(m.getNumIte())) : "");
                tareoTemporal.put("NUmIte1", m.getNumIte1() != "" ? String.format("%02d", Integer.valueOf(m.getNumIte1())) : "");
                tareoTemporal.put("DesHis", m.getDesHis());
                tareoTemporal.put("MemHis", m.getMemHis());
                tareoTemporal.put("NumDoc", m.getNumDoc());
                tareoTemporal.put("TipEve", m.getTipEve());
                tareoTemporal.put("CodAne", m.getCodAne());
                tareoTemporal.put("FecIniPro", BOUtil.quitarPuntoFecha(m.getFecIniPro()));
                tareoTemporal.put("FecFinPro", BOUtil.quitarPuntoFecha(m.getFecFinPro()));
                tareoTemporal.put("FecCrea", BOUtil.quitarPuntoFecha(m.getFecCrea()));
                // Mod2 stays blank when its text equals the literal pattern "dd/MM/yyyy hh:mm:ss
                // a".
                if (!m.getMod2().equals("dd/MM/yyyy hh:mm:ss a")) {
                    m2 = m.getMod2();
                }
                tareoTemporal.put("Mod2", BOUtil.quitarPuntoFecha(m2));
                tareoTemporal.put("FecHis", BOUtil.quitarPuntoFecha(m.getFecHis()));
                // Sello is "false" when its string form is "0", and "true" otherwise.
                tareoTemporal.put("Sello", String.valueOf(m.getSello()).equals("0") ? "false" : "true");

                // Datos adicionales del evento
                JSONObject adicional = new JSONObject();
                adicional.put("GeoLat", m.getGeoLat());
                adicional.put("GeoLon", m.getGeoLon());
                adicional.put("xTipPri", m.getxTipPri());
                adicional.put("xTipEst", m.getxTipEst());
                adicional.put("xTipEstDet", m.getxTipEstDet());
                adicional.put("PorAva", m.getPorAva());
                tareoTemporal.put("adicional", adicional);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Same coordinate fallback as GuardarListener, but the toast is posted to the UI thread,
         * which requires context to be an Activity.
         */
        private double[] getCoordinates() {
            double[] coordinates = new double[2];
            coordinates[0] = 0.0;
            coordinates[1] = 0.0;
            try {
                GPSTracker gps = new GPSTracker(this.context);
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    coordinates[0] = gps.getLocation().getLatitude();
                    coordinates[1] = gps.getLocation().getLongitude();
                }
            } catch (Exception ex) {
                // Called from doInBackground: the toast is shown on the UI thread.
                ((Activity) this.context).runOnUiThread(() -> Toast.makeText(this.context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show());
            }
            return coordinates;
        }
    }

    /*****
     * PostEvento
     *****/
    private class guardarAPKFRM04 extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the validated values that saveEvent captured on the UI thread, so the background
         * step reads no views.
         */
        private ProgressDialog dialog;
        Context context;
        boolean isSave;
        private String comentario;
        private String detalle;
        private String fromDate;
        private String toDate;
        private String sxTipEst;
        private String sxTipPri;
        private String sxTipEstDet;
        private String sPorAva;
        private int iSello;
        private Double dNum1;

        guardarAPKFRM04(Context context, String comentario, String detalle, String fromDate, String toDate, String sxTipEst, String sxTipPri, String sxTipEstDet, String sPorAva, int iSello,Double dNum1) {
            this.context = context;
            this.comentario = comentario;
            this.detalle = detalle;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.sxTipEst = sxTipEst;
            this.sxTipPri = sxTipPri;
            this.sxTipEstDet = sxTipEstDet;
            this.sPorAva = sPorAva;
            this.iSello = iSello;
            this.dNum1 = dNum1;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            JSONObject obj = new JSONObject();
            //Save JSON

            try {

                String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
                String sNumDoc = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);
                String sNumIte = BOUtil.buscarParamDoc("NumIte", selectedItems, listOfcampos);

                Date d = new Date();
                // HH is the 24-hour clock, so FecHis needs no AM/PM marker.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // "Num" holds nine zeros; Num1 is stored under its own key below.
                JSONArray jarray = new JSONArray();
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                obj.put("Num", jarray);
                obj.put("FlaConHor", "true");
                obj.put("CodEmp", "E1");
                obj.put("Sello", "0");

                // FecIniPro, FecFinPro and FecCrea carry the form text as entered, "dd/MM/yyyy
                // HH:mm", while FecHis is the current time as "yyyy-MM-dd HH:mm:ss".
                obj.put("FecIniPro", fromDate);
                obj.put("FecFinPro", toDate);

                obj.put("FecCrea", fromDate);

                DateFormat dateFormatHis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date fechaHis = new Date();
                String fecHis = dateFormatHis.format(fechaHis);
                obj.put("FecHis", fecHis);

                obj.put("CodDoc", sCodDoc);
                // NumIte is padded to two digits, so "7" gives "07"; a blank value stays blank.
                obj.put("NumIte", !"".equals(sNumIte) ? String.format("%02d", Integer.valueOf(sNumIte)) : "");
                obj.put("NumDoc", sNumDoc);

                // TipEve combines CodDoc with GenerarEventoActivityOffline.sTipEve. CodAne and
                // CodRes come from the session user.
                obj.put("TipEve", sCodDoc + GenerarEventoActivityOffline.sTipEve);
                obj.put("CodAne", siMaeUsu.getCodAne());
                obj.put("CodRes", siMaeUsu.getCodRes());
                obj.put("Mod2", "");

                obj.put("MemHis", BOUtil.null2blank(detalle));
                obj.put("DesHis", BOUtil.null2blank(comentario));
                obj.put("NumLoc", "");
                obj.put("xTipPri", "");
                obj.put("xTipEst", "");
                obj.put("xTipEstDet", "");
                obj.put("PorAva", "");

                // Campos Seleccionables
                obj.put("xTipEst", sxTipEst);
                obj.put("xTipPri", sxTipPri);
                obj.put("xTipEstDet", sxTipEstDet);
                obj.put("PorAva", sPorAva);
                obj.put("Sello", iSello);
                obj.put("Num1", dNum1);

                // Coordenadas
                double[] dCoordinates = getCoordinates();
                obj.put("GeoLat", dCoordinates[0]);
                obj.put("GeoLon", dCoordinates[1]);

                // When GenEveActivity.fotoCad64 holds a photo, one lstAdjunto entry named
                // "foto.png" describes it. The decoded bytes are passed to GuardarEvto below
                // together with the JSON.
                if (GenEveActivity.fotoCad64.length() > 0) {
                    JSONArray lstAdj = new JSONArray();
                    JSONObject oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    oAdj.put("FecArc", getDate());
                    oAdj.put("DesArc", "Foto");
                    oAdj.put("NomArc", "foto.png");
                    oAdj.put("xRutaP", "");
                    oAdj.put("FlkObj", true);
                    oAdj.put("xTipAdj", "");
                    oAdj.put("Relativa", false);
                    lstAdj.put(oAdj);

                    obj.put("lstAdjunto", lstAdj);
                }

                String DB = Sesion.getInstance(context).getDB();
                DocDAO docDA = new DocDAO(context, DB);

                try {
                    // An SQLException here, or a JSONException above, leaves isSave false, which
                    // onPostExecute reports as a failed save.
                    byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
                    isSave = docDA.GuardarEvto(obj, decodedString);
                } catch (java.sql.SQLException throwables) {
                    throwables.printStackTrace();
                    isSave = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isSave = false;

            }
            return null;
        }

        /**
         * Returns today as "dd/MM/yyyy". Calendar.MONTH counts from 0, hence the +1, so day 5 with
         * month index 2 gives "05/03/" followed by the year.
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            String now = leadingZero(calendar.get(Calendar.DATE)) +
                    "/" + leadingZero(calendar.get(Calendar.MONTH)+1) +
                    "/" + calendar.get(Calendar.YEAR);
            return now;
        }

        /**
         * Pads one-digit values, so 7 gives "07" while 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success, a continuous save shows a toast, clears the form, redraws today's list
            // and proposes the next start. A final save goes home with MTDU_Opcion whatever
            // MTDU_CerForOk says. On failure only a toast is shown and the form keeps its values.
            if (isSave) {
                if(continousSave){
                    Toast.makeText(getContext(), "Evento Guardado.", Toast.LENGTH_SHORT).show();
                    limpiarFormulario();
                    dibujarTabla();
                    revisarUltimoEvento();
                }else{
                    BOUtil.goToHome(getContext(), "Registro Guardado", "",MTDU_Opcion);
                }
            } else {
                Toast.makeText(getContext(), "Ocurrio un error al guardar el evento.", Toast.LENGTH_SHORT).show();
            }
        }

        private double[] getCoordinates() {
            double[] coordinates = new double[2];
            coordinates[0] = 0.0;
            coordinates[1] = 0.0;
            try {
                GPSTracker gps = new GPSTracker(this.context);
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    coordinates[0] = gps.getLocation().getLatitude();
                    coordinates[1] = gps.getLocation().getLongitude();
                }
            } catch (Exception ex) {
                // Called from doInBackground: the toast is shown on the UI thread.
                ((Activity) this.context).runOnUiThread(() -> Toast.makeText(this.context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show());
            }
            return coordinates;
        }
    }

    /**
     * Reloads the reason list whenever a status is chosen. The part of the item text before the
     * first "|" is the parent code, used with table "XTIPESTRUTDET" after mostrarFiltro; for text
     * "A|B" the code is "A". The new Maetabdet list replaces listMaetabMotivo, and its
     * descriptions refill listMotivo in place.
     */
    class StatusSelectedListener implements AdapterView.OnItemSelectedListener {

        /**** Administrar combos ****/
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            // Recargar los motivos del estado seleccionado
            String var = parent.getItemAtPosition(pos).toString();
            String[] splited = var.split("\\|");
            var = splited[0];
            listMaetabMotivo = MaetabdetDAO.getInstance(getContext()).getItemCombo2(mostrarFiltro("XTIPESTRUTDET"), var, "SELECCIONE MOTIVO");
            listMotivo.clear();

            for (Maetabdet m : listMaetabMotivo){
                listMotivo.add(m.getDesIte());
            }

            // Refreshes the adapter over the same list object, which keeps saveEvent's index
            // lookup into listMaetabMotivo in step with the spinner.
            dataAdapterMotivo.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Registered on the priority spinner and does nothing; saveEvent reads the selected priority
     * straight from the spinner.
     */
    class PrioridadSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Registered on the reason spinner and does nothing; saveEvent reads the selected reason by
     * position.
     */
    class MotivoSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Eliminar Item de la lista **
     */
    private void eliminarEvento(final String sCodDoc,final String sNumDoc,final String sfecIni,final String sfecFin){
        // Asks for confirmation first. On "SI" it deletes the stored event that matches CodDoc,
        // NumDoc, start and end, then redraws the list; "NO" only closes the dialog.
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getContext());
        alertDialog1.setTitle("Confirmar ");
        alertDialog1.setMessage("Desea eliminar el item seleccionado ? ");

        alertDialog1.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                MovHis00DAO.getInstance(getContext()).borrarMovHis00(sCodDoc,sNumDoc,sfecIni,sfecFin);
                dibujarTabla();
            }
        });

        alertDialog1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog1.show();
    }
    //# region "Dates"
    private SlideDateTimeListener listenerFromDate = new SlideDateTimeListener() {
        // Writes the picked date and time into fromDate as "dd/MM/yyyy hh:mm:ss a" and resets the
        // text color to black.
        @Override
        public void onDateTimeSet(Date date) {
            fromDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            fromDate.setTextColor(Color.BLACK);

        }
        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }
    };

    private SlideDateTimeListener listenerToDate = new SlideDateTimeListener() {

        // Writes the picked date and time into toDate as "dd/MM/yyyy hh:mm:ss a" and resets the
        // text color to black.
        @Override
        public void onDateTimeSet(Date date) {
            toDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            toDate.setTextColor(Color.BLACK);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Time slots shown by frmDateSelect. Each call replaces the list, and Aceptar reads the chosen
     * slot's CodIte as "HH:mm".
     */
    private ArrayList<Maetabdet> dat_hours = new ArrayList<Maetabdet>();

}
