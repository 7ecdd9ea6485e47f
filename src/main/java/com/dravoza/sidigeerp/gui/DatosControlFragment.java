/*
 * Shows and edits the control data of a document event: priority, status and reason drop-downs, a
 * progress field, an approval checkbox, and start and end date-time fields. Widgets and item lists
 * are held in static fields so other screens can read the chosen values once the view is built.
 * onCreateView fills priority and status from MaetabdetDAO, using table codes that mostrarFiltro
 * may suffix per event class. Choosing a status then reloads the reason list for that status code.
 * Start and end times come from BOUtil.json_temporal and can be replaced through a date-time
 * picker; both are hidden when isCAD is "S".
 */
package com.dravoza.sidigeerp.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanEvento;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.EventoDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatosControlFragment extends Fragment {

    /**
     * Raw reason items for the current status, index-aligned with listMotivo and replaced on each
     * status change.
     */
    public static List<Maetabdet> listMaetabMotivo;
    public  static Spinner spnStatus;
    public  static Spinner spnPrioridad;
    public  static Spinner spnMotivo;
    static EditText Num1;
    public  static CheckBox vistoBueno;
    /**
     * Backing list of dataAdapterMotivo; the adapter keeps this same list, so it is cleared and
     * refilled in place rather than reassigned.
     */
    public List<String> listMotivo;
    /**
     * Priority items in spinner order: position N in spnPrioridad maps to element N here.
     */
    public static List<Maetabdet> listMaetabPrioridad;
    /**
     * Status items in spinner order, the source of the code|description labels shown in spnStatus.
     */
    public static List<Maetabdet> listMaetabStatus;

    public static TextView fromDate;
    TextView fromDateView;
    public static TextView toDate;
    TextView toDateView;
    public static TextView avance;

    public DatosControlFragment() {

    }
    /**
     * Kept as a field so the status listener can notify it after refilling listMotivo.
     */
    ArrayAdapter<String> dataAdapterMotivo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datoscontrol, container, false);

        List<String> listPrioridad = new ArrayList<String>();
        List<String> listStatus = new ArrayList<String>();
        listMotivo = new ArrayList<String>();
        // Priority and status pass "A" as the second lookup argument, while the reason lookup
        // passes the selected status code there.
        listMaetabPrioridad = (ArrayList<Maetabdet>) MaetabdetDAO.getInstance(getContext()).getItemCombo(mostrarFiltro("XTIPPRIRUT"),"A");
        listMaetabStatus = (ArrayList<Maetabdet>) MaetabdetDAO.getInstance(getContext()).getItemCombo(mostrarFiltro("XTIPESTRUT"),"A");

        for(Maetabdet m : listMaetabPrioridad) listPrioridad.add(m.getDesIte());
        // A status label is code|description (e.g. "A1|Abierto"), or only the description when the
        // code is null; the status listener reads the text before the first "|".
        for(Maetabdet m : listMaetabStatus) listStatus.add((m.getCodIte()==null?"":m.getCodIte()+"|")+m.getDesIte());

        spnPrioridad = (Spinner) view.findViewById(R.id.spnPrioridad);
        spnStatus = (Spinner) view.findViewById(R.id.spnStatus);
        spnMotivo = (Spinner) view.findViewById(R.id.spnMotivo);

        ArrayAdapter<String> dataAdapterPrioridad = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listPrioridad);
        dataAdapterPrioridad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listStatus);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dataAdapterMotivo = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listMotivo);
        dataAdapterMotivo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Spinner reports its initial selection to its listener once laid out, so setting the
        // status listener here also loads the reasons for the first status.
        spnPrioridad.setAdapter(dataAdapterPrioridad);
        spnStatus.setAdapter(dataAdapterStatus);
        spnMotivo.setAdapter(dataAdapterMotivo);
        spnPrioridad.setOnItemSelectedListener(new PrioridadSelectedListener());
        spnStatus.setOnItemSelectedListener(new StatusSelectedListener());
        spnMotivo.setOnItemSelectedListener(new MotivoSelectedListener());
        //Textos que marcan la fecha y hora
        avance = ((EditText) view.findViewById(R.id.avance));

        vistoBueno = ((CheckBox) view.findViewById(R.id.chkVistoBueno));
        Num1 = ((EditText) view.findViewById(R.id.Num1));

        fromDateView = (TextView) view.findViewById(R.id.dateInicioView);
        fromDate = (TextView) view.findViewById(R.id.dateInicio);
        // null2blank turns a missing IniTur or FinTur key into an empty value before formatoHora
        // formats it.
        fromDate.setText(BOUtil.formatoHora(BOUtil.null2blank(BOUtil.json_temporal.get("IniTur"))));
        toDateView = (TextView) view.findViewById(R.id.dateFinView);
        toDate = (TextView)view.findViewById(R.id.dateFin);
        toDate.setText(BOUtil.formatoHora(BOUtil.null2blank(BOUtil.json_temporal.get("FinTur"))));



        // The value fields are disabled, so the pickers open only from the companion views
        // fromDateView and toDateView.
        fromDate.setEnabled(false);
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time, not at the value already shown; the chosen
                // time arrives in listenerInicio.
                new SlideDateTimePicker.Builder( getActivity().getSupportFragmentManager()).setListener(listenerInicio).setInitialDate(new Date()).build().show();
            }
        });

        toDate.setEnabled(false);
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager()).setListener(listenerFin).setInitialDate(new Date()).build().show();
            }
        });

        //ocultar fecha hora - inicio - fin
        String isCAD = BOUtil.null2blank(BOUtil.json_temporal.get("isCAD"));
        // "S" or "s" hides both date rows; any other value, including a missing key, leaves them
        // visible.
        if (BOUtil.null2blank(isCAD).toUpperCase().equals("S")){
            fromDateView.setVisibility(View.GONE);
            fromDate.setVisibility(View.GONE);
            toDateView.setVisibility(View.GONE);
            toDate.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the table code to query, suffixed with "_" and the event class when the E1 config
     * for the current CodDoc has FilClaOtr "1" and an event config exists for the selected event
     * button. For example "XTIPESTRUT" with class "K" becomes "XTIPESTRUT_K"; otherwise codTab
     * comes back unchanged.
     */
    private String mostrarFiltro(String codTab){
        CfgDoc00 config = CfgDoc00DAO.getInstance(getContext()).getCfgCodigo("E1", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));

        // A config with a null FilClaOtr is treated as not filtering.
        if(config!=null && "1".equals(config.getFilClaOtr())){
            BeanEvento objEvento = EventoDAO.getInstance(getContext()).getCfgCodigo("E1", config.getCodDoc(), TabDocListActivity.selectedEventButton);
            if(objEvento!=null) codTab = codTab +"_"+ objEvento.getClaEve();
        }
        return  codTab;
    }

    /**
     * Writes the picked start as day/month/year with a 12-hour clock and AM/PM marker, in black;
     * cancelling keeps the previous value.
     */
    private SlideDateTimeListener listenerInicio = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            fromDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            fromDate.setTextColor(Color.BLACK);
        }
        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Same as listenerInicio, but for the end time field.
     */
    private SlideDateTimeListener listenerFin = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            toDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            toDate.setTextColor(Color.BLACK);
        }
        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Priority changes have no side effect here; the chosen value is read later from the static
     * spinner.
     */
    class PrioridadSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {

        }
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }


    /**
     * Reloads the reason spinner for each status change, querying reasons filtered by the selected
     * status code.
     */
    class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // The "|" is escaped because split takes a regular expression; "A1|Abierto" yields
            // "A1".
            String codStatus = parent.getItemAtPosition(pos).toString().split("\\|")[0];
            listMaetabMotivo =   (ArrayList<Maetabdet>) MaetabdetDAO.getInstance(getContext()).getItemCombo(mostrarFiltro("XTIPESTRUTDET"),codStatus);
            listMotivo.clear();
            for(Maetabdet m : listMaetabMotivo) listMotivo.add(m.getDesIte());
            dataAdapterMotivo.notifyDataSetChanged();
        }
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    class MotivoSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {

        }
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

}
