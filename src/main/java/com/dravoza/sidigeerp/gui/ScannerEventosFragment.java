package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.EventosAdapter;
import com.dravoza.sidigeerp.adapter.ScannerEventosAdapter;
import com.dravoza.sidigeerp.adapter.ScannerEventosAdapterV2;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bo.BOMarcas;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.listarResponsables;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most list state is held in public static fields, so it outlives one instance of this fragment
 * and stays reachable from other classes; in this class only paquetesRest clears paquetesString,
 * and the other lists are changed one entry at a time.
 */
public class ScannerEventosFragment extends Fragment
{
    /**
     * Anexos records scanned under APKFRM04 while Ver_Responsables is true; this list is kept
     * index-aligned with anexosString, which holds the displayed "IdeAne1 : NomAne" text, and
     * every delete removes the same position from both.
     */
    public static ArrayList<Anexos> anexos=new ArrayList<>() ;
    public static ArrayList<String> anexosString=new ArrayList<>() ;
    /**
     * Package ids that have been registered. In plain and online mode they line up by position
     * with paquetesStringPantalla and MarcasFragment.saldos; in search mode they hold only the ids
     * that were given a quantity, so those deletes go by value and not by index.
     */
    public static ArrayList<String> paquetesString=new ArrayList<>() ;
    /**
     * JSON rows shown in the list. In search mode each row carries VISTA ("YES" means not
     * selected, "NO" means selected), POSICION_VISTA (the sort key, raised by 100 while the row is
     * not selected), Saldo, SALDO_REAL and SALDO_INGRESADO.
     */
    public static ArrayList<JSONObject> paquetesStringPantalla=new ArrayList<>() ;
    /**
     * Last amount passed to mostrar_titulo; it is public static so other classes can read the
     * header value without this fragment's views.
     */
    public static Double saldo_json=new Double("0");
    /**
     * When true, APKFRM04 scans are kept in the anexos lists and recyclerView1 is hidden; when
     * false, each scan is saved at once through BOMarcas.guardarMarca, and the count comes from
     * BOMarcas.contarAnexos.
     */
    public static boolean Ver_Responsables=true;
    /**
     * Detail rows of the table named by TabBusPaq.getParam1(), stored by onCreateView; it is left
     * untouched when no TabBusPaq row exists.
     */
    public static List<Maetabdet> maetabdet_scannerEventosFragment;
    /**
     * DesAux and DesAux1 of detail item FIL01PAQAPK. They are set only when that item is found, so
     * a value from an earlier instance stays in place otherwise.
     */
    public static String apk_col1="";
    public static String apk_sep_col1="";

    /**
     * Same pair for detail item FIL02PAQAPK, with the same rule that a missing item leaves the
     * earlier value.
     */
    public static String apk_col2="";
    public static String apk_sep_col2="";
    /**
     * Target quantity shown after "de" in the header. It is seeded from json_temporal "CanTot",
     * may be replaced by the sum of the event packages' Saldo in onCreateView, and is later
     * overwritten by documentRest.
     */
    private Double cantidad_total=new Double(0);
    /**
     * Header prefix that mostrar_titulo puts before the amount, chosen once in onCreateView.
     */
    private String titulo="";
    /**
     * Enables the over-total checks; only leerValidaCantidad changes it, so the async tasks see
     * whatever the last call left (false on a new instance).
     */
    private boolean valida_cantidad=false;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * recyclerView holds the single count button built by creaBoton; recyclerView1 holds the
     * "Mostrar Datos" button built by creaBotonAnexos.
     */
    private RecyclerView recyclerView,recyclerView1;

    private Button btn_buscar_ubicacion;
    /**
     * Param3 of the Val_Paq_Online row, upper-cased and trimmed by verificaParametros. Only "S"
     * arms the over-total rejection in the online tasks and in the search-mode dialog of
     * processPaquetes; it stays null when the row or its Param3 is missing.
     */
    private String Val_Paq_Online;

    /**
     * Receives the location picked in ManUbi, started by btn_buscar_ubicacion, and writes it into
     * every event package row of TabDocListActivity.evento_paquete_aux; with null data nothing is
     * copied, but the list is still refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == BOUtil.RESULT_CODE_MANUBI) {
            if (data == null) {

            } else {
                String idUbi = BOUtil.null2blank(data.getStringExtra("idUbi"));
                String desUbi = BOUtil.null2blank(data.getStringExtra("desUbi"));

                // Every entry gets the same location, so one pick applies to all event packages at
                // once.
                for (String key : TabDocListActivity.evento_paquete_aux.keySet()) {
                    try {
                        TabDocListActivity.evento_paquete_aux.get(key).put("IdUbi", idUbi);
                        TabDocListActivity.evento_paquete_aux.get(key).put("IdUbi_Des", desUbi);
                    } catch (JSONException e) {
                    }
                }

            }

            // lvAdapter is set on every path through onCreateView, so it exists by the time a
            // result can arrive.
            lvAdapter.notifyDataSetChanged();
        }

    }



    /**
     * Configuration row "TabBusPaq" for param3. When it exists and its DesAux is "S" (any case)
     * the screen runs in search mode; its Param1 names the detail table, DesAux2 caps how many
     * downloaded rows are shown, and Param2 names the response field that documentRest reads as
     * cantidad_total.
     */
    public static  Maetabdet TabBusPaq;



    /**
     * The same ListView serves every form; its adapter is swapped often, while item listeners set
     * on the ListView stay in place across adapter swaps.
     */
    ListView lvTabDoc ;
    /**
     * Current adapter, one of EventosAdapter, ScannerEventosAdapter or ScannerEventosAdapterV2;
     * code that changes a bound list calls notifyDataSetChanged on it afterward.
     */
    ArrayAdapter lvAdapter;

    Button buttonManual;
    private TextView textViewTitulo;
    EditText etCode;

    private DecoratedBarcodeView barcodeView;
    private View view;
    private BeepManager beepManager;
    /**
     * Last cleaned scan text. An identical read is ignored until a different code arrives, or
     * until a delete in the plain list resets it to "".
     */
    private String lastText;

    /**
     * Receives every decode from the continuous scanner. It drops null results and repeats of
     * lastText, then routes the code by form; any exception is swallowed so one bad read does not
     * stop the scanner.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result == null)
            {
                return;
            }
            try {

                // Comparing the cleaned text with lastText means that holding the camera on one
                // code registers it once rather than on every frame.
                if (result.getText() == null || BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result)).equals(lastText)) {
                    return;
                }

                // lastText is updated before processing, so a code that processPaquetes or
                // processResponsable rejects is not retried until another code has been read in
                // between.
                lastText=BOUtil.null2blank(result);

                lastText=BOUtil.limpiaCodigoEscaneado(lastText);

                if (TabDocListActivity.selectedForm != null)
                {
                    // Forms other than the three listed fall through and the scan is ignored.
                    switch (TabDocListActivity.selectedForm)
                    {
                        case "APKFRM02":
                           processPaquetes(lastText);
                            break;
                        case "APKFRM03":
                            processPaquetes(lastText);
                            break;
                        case "APKFRM04":
                            processResponsable(lastText);
                            break;
                    }


                }



            } catch (NullPointerException e)
            {
                return;
            } catch (Exception e)
            {
                return;
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Builds the screen in a fixed order: camera and views first, then the TabBusPaq
     * configuration, the target and the title, then the list adapter for the current mode, then
     * the flags, and last the first download in search mode. creaBoton needs etCode and
     * recyclerView, which is why both are looked up before it is first called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scanner_eventos, container, false);


        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner_eventos);

        // decodeContinuous keeps calling the callback for every frame; resume starts the camera,
        // which onPause and onResume also stop and restart.
        barcodeView.decodeContinuous(callback);
        //Configura la etiqueta del scanneo en vacio
        barcodeView.setStatusText("");
        barcodeView.resume();
        etCode = (EditText)view.findViewById(R.id.etCode);

        textViewTitulo = view.findViewById(R.id.scanerTitle);
        btn_buscar_ubicacion= view.findViewById(R.id.btn_buscar_ubicacion);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView1 = view.findViewById(R.id.lista_anexos);

        // Opens the location picker in selectable callback mode with history hidden; the choice
        // comes back through onActivityResult under RESULT_CODE_MANUBI.
        btn_buscar_ubicacion.setOnClickListener(view -> {
            Intent iManUbi = new Intent(getContext(), ManUbi.class);
            iManUbi.putExtra("CALLBACK", "S");
            iManUbi.putExtra("SELECCIONABLE", "S");
            iManUbi.putExtra("OCULTAR_HISTORICO", true);
            startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
        });

        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        // This lookup goes through a DAO opened on the session database, while later lookups use
        // MaetabdetDAO.getInstance.
        TabBusPaq=maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");

        if(TabBusPaq!=null){
            // Loads the detail rows of the table named by Param1 so the two filter columns can be
            // picked out below.
            List<Maetabdet> maeTabDetxCodigo = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(TabBusPaq.getParam1(),"A");
            maetabdet_scannerEventosFragment=maeTabDetxCodigo;

            if (maeTabDetxCodigo!=null)
            {

                 // Item codes are compared upper-cased; if an item occurs more than once, the last
                 // one wins.
                 for (Maetabdet item : maeTabDetxCodigo) {
                    if (item.getCodIte().toUpperCase().equals("FIL01PAQAPK")) {
                        apk_col1=item.getDesAux();
                        apk_sep_col1=BOUtil.null2blank(item.getDesAux1());
                    }
                    if (item.getCodIte().toUpperCase().equals("FIL02PAQAPK")) {
                        apk_col2=item.getDesAux();
                        apk_sep_col2=BOUtil.null2blank(item.getDesAux1());
                    }
                }

            }
        }

        // A non-blank CanTot from json_temporal becomes the starting target, before the event
        // package sum below may replace it.
        if(BOUtil.null2blank(BOUtil.json_temporal.get("CanTot")).length()>0)
        {
            cantidad_total=new Double( BOUtil.json_temporal.get("CanTot"));
        }

        // APKFRM03 is titled "PAQUETES", or "CANTIDAD" in search mode; every other form uses
        // TabDocListActivity.scannerDescription.
        if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03"))
        {
            titulo="PAQUETES";
            if(TabBusPaq!=null) {
                if (TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                    titulo = "CANTIDAD";
                }
            }
        }
        else
        {
            titulo = TabDocListActivity.scannerDescription;
        }

        try {
            // Outside search mode the target becomes the sum of the event packages' Saldo when
            // there is no TabBusPaq row or when event packages exist. For example, Saldo values
            // "12.5" and "7" give 19.5 and the title "Total Saldo Paq.". If reading a Saldo fails,
            // the catch leaves cantidad_total at the 0 set just before the loop, and the title is
            // not changed.
            if (TabBusPaq == null || (!TabBusPaq.getDesAux().toUpperCase().equals("S") && TabDocListActivity.evento_paquete_aux.size() > 0)) {
                cantidad_total = new Double(0);

                Double temp = new Double(0);
                for (String key : TabDocListActivity.evento_paquete_aux.keySet()) {
                    JSONObject j = TabDocListActivity.evento_paquete_aux.get(key);
                    temp = temp + BOUtil.null2Double(BOUtil.null2blank(j.getString("Saldo")));
                }

                cantidad_total = temp;
                titulo = "Total Saldo Paq.";
            }
        }
        catch (Exception e)
        {
        }

        // For APKFRM03 this plain title is replaced straight away by mostrar_titulo, which adds
        // the amount and the target.
        textViewTitulo.setText(titulo);
        // For APKFRM03 the header first sums MarcasFragment.saldos. If event packages exist and
        // summing them succeeds, that sum replaces it.
        if (TabDocListActivity.selectedForm != null) {
            if (TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
                Double saldo_acumulado = new Double(0);
                // Sums the shared per-row amounts, e.g. saldos [4.0, 6.0] gives 10.0.
                for (Double s : MarcasFragment.saldos) {
                    saldo_acumulado = saldo_acumulado + s;
                }

                try
                {
                    Double temp = new Double(0);
                    for (String key : TabDocListActivity.evento_paquete_aux.keySet()) {
                        JSONObject j = TabDocListActivity.evento_paquete_aux.get(key);
                        temp=temp+ BOUtil.null2Double(BOUtil.null2blank(j.getString("Saldo")));
                    }

                    if (TabDocListActivity.evento_paquete_aux.size() > 0) {
                        saldo_acumulado=temp;
                    }
                }
                catch (Exception e)
                {
                }



                // Shows "titulo : amount de target", then builds the count button for the first
                // time.
                mostrar_titulo(saldo_acumulado);

                creaBoton();
            }


        }

        // The manual button processes the trimmed text of etCode in the same way as a scan, shows
        // "Ingresar Codigo." when it is empty, and clears the field after each press.
        buttonManual = (Button) view.findViewById(R.id.buttonManual);
        buttonManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabDocListActivity.selectedForm != null)
                {
                    String codigo = etCode.getText().toString().trim();
                    switch (TabDocListActivity.selectedForm)
                    {
                        case "APKFRM02":
                            if(etCode.getText().toString().length()>0) {
                                processPaquetes(codigo);
                            }
                            else{
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM03":
                            if(etCode.getText().toString().length()>0) {
                                processPaquetes(codigo);
                            }
                            else{
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM04":
                            if(etCode.getText().toString().length()>0) {
                                processResponsable(codigo);
                            }
                            else{
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
                etCode.setText("");
            }
        });

        // BeepManager gives feedback on accepted scans in processPaquetes, processResponsable and
        // the online tasks.
        beepManager = new BeepManager(getActivity());



        // Search mode binds ScannerEventosAdapterV2 through eventoLisItem. Otherwise an
        // EventosAdapter over anexosString is bound here even for the package forms, and onResume
        // later rebinds the list that matches the form.
        if(TabBusPaq != null)
        {
            if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
                eventoLisItem();
            }
            else
            {

                lvAdapter = new EventosAdapter(getContext(), anexosString);
                lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
                // A tap asks to delete the tapped entry; the message and the lists that are
                // touched depend on the form.
                lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        //Item selected in position

                        String msg_eliminar="";
                        try{


                            if (TabDocListActivity.selectedForm != null)
                            {
                                switch (TabDocListActivity.selectedForm)
                                {
                                    case "APKFRM02":
                                        msg_eliminar = paquetesString.get(position);
                                        break;
                                    case "APKFRM03":
                                        // With paquetesString empty the prompt falls back to the
                                        // IdPaq of the screen row. When both lists are empty, the
                                        // get on paquetesString throws, the outer catch swallows
                                        // it, and no dialog opens.
                                        if (paquetesString.size()> 0) {
                                            msg_eliminar=paquetesString.get(position);;
                                        }
                                        else if(paquetesStringPantalla.size()>0) {
                                            String idPaq = (String) paquetesStringPantalla.get(position).get("IdPaq");
                                            msg_eliminar
                                                    = idPaq;
                                        }
                                        else {
                                            msg_eliminar=paquetesString.get(position);
                                        }
                                        break;
                                    case "APKFRM04":
                                        msg_eliminar = anexos.get(position).getNomAne();
                                        break;
                                }
                            }

                            // Building the dialog sits in the try, so an index outside the lists
                            // ends the tap silently.
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Eliminar Elemento")
                                    .setMessage("Desea eliminar " + msg_eliminar)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (TabDocListActivity.selectedForm != null)
                                            {
                                                switch (TabDocListActivity.selectedForm)
                                                {
                                                    // APKFRM02 removes the same index from both package
                                                    // lists, which relies on them being aligned.
                                                    case "APKFRM02":
                                                        paquetesString.remove(position);
                                                        paquetesStringPantalla.remove(position);
                                                        lvAdapter.notifyDataSetChanged();
                                                        break;
                                                    // In search mode only the id is removed by position
                                                    // and the first screen row is set to VISTA "YES"; in
                                                    // the other cases the id, the row and the saldo at
                                                    // that position are removed together.
                                                    case "APKFRM03":
                                                        Double saldo_acumulado = new Double(0);
                                                        if(TabBusPaq != null) {
                                                            if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {

                                                                try {
                                                                    paquetesString.remove(position);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    paquetesStringPantalla.get(0).put("VISTA", "YES");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                lvAdapter.notifyDataSetChanged();
                                                            }else {
                                                                paquetesString.remove(position);
                                                                paquetesStringPantalla.remove(position);
                                                                lvAdapter.notifyDataSetChanged();
                                                                try {
                                                                    // saldos can be shorter than the lists (plain
                                                                    // registrations add no amount), so a failed removal
                                                                    // is ignored.
                                                                    MarcasFragment.saldos.remove(position);
                                                                } catch (Exception e) {

                                                                }
                                                            }
                                                        }
                                                        else {
                                                            paquetesString.remove(position);
                                                            paquetesStringPantalla.remove(position);
                                                            lvAdapter.notifyDataSetChanged();
                                                            try {
                                                                MarcasFragment.saldos.remove(position);
                                                            } catch (Exception e) {

                                                            }
                                                        }

                                                        // The header is rebuilt from the remaining saldos,
                                                        // e.g. [5.0, 3.0] with index 0 removed shows 3.0.
                                                        for (Double s : MarcasFragment.saldos) {
                                                            saldo_acumulado = saldo_acumulado + s;
                                                        }
                                                        mostrar_titulo(saldo_acumulado);
                                                        creaBoton();
                                                        break;
                                                    case "APKFRM04":
                                                        // APKFRM04 removes the text and the record at the
                                                        // same index.
                                                        anexosString.remove(position);
                                                        anexos.remove(position);
                                                        lvAdapter.notifyDataSetChanged();
                                                        break;
                                                }
                                            }

                                        }})
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    })
                                    .show();
                        }
                        catch (Exception e){

                        }






                    }
                });
                lvTabDoc.setAdapter(lvAdapter);
            }
        }
        else
        {

            // Used when no TabBusPaq row exists; the listener body below matches the non-search
            // branch above line by line, so a change to one has to be made in both.
            lvAdapter = new EventosAdapter(getContext(), anexosString);
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    //Item selected in position

                    String msg_eliminar="";
                    try{


                        if (TabDocListActivity.selectedForm != null)
                        {
                            switch (TabDocListActivity.selectedForm)
                            {
                                case "APKFRM02":
                                    // APKFRM02 shows the id at the tapped index.
                                    msg_eliminar = paquetesString.get(position);
                                    break;
                                case "APKFRM03":
                                    // Same fallback as above: paquetesString first, then the
                                    // screen row's IdPaq.
                                    if (paquetesString.size()> 0) {
                                        msg_eliminar=paquetesString.get(position);;
                                    }
                                    else if(paquetesStringPantalla.size()>0) {
                                        String idPaq = (String) paquetesStringPantalla.get(position).get("IdPaq");
                                        msg_eliminar
                                                = idPaq;
                                    }
                                    else {
                                        msg_eliminar=paquetesString.get(position);
                                    }
                                    break;
                                case "APKFRM04":
                                    msg_eliminar = anexos.get(position).getNomAne();
                                    break;
                            }
                        }

                        // Any exception while picking the message or building the dialog is
                        // swallowed by the catch below.
                        new AlertDialog.Builder(getContext())
                                .setTitle("Eliminar Elemento")
                                .setMessage("Desea eliminar " + msg_eliminar)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (TabDocListActivity.selectedForm != null)
                                        {
                                            switch (TabDocListActivity.selectedForm)
                                            {
                                                case "APKFRM02":
                                                    paquetesString.remove(position);
                                                    paquetesStringPantalla.remove(position);
                                                    lvAdapter.notifyDataSetChanged();
                                                    break;
                                                // Same three APKFRM03 cases as above, ending with
                                                // the header and count rebuilt from saldos.
                                                case "APKFRM03":
                                                    Double saldo_acumulado = new Double(0);
                                                    if(TabBusPaq != null) {
                                                        if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {

                                                            try {
                                                                paquetesString.remove(position);

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                paquetesStringPantalla.get(0).put("VISTA", "YES");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            lvAdapter.notifyDataSetChanged();
                                                        }else {
                                                            paquetesString.remove(position);
                                                            paquetesStringPantalla.remove(position);
                                                            lvAdapter.notifyDataSetChanged();
                                                            try {
                                                                // A failed saldos removal is ignored for the same
                                                                // reason as above.
                                                                MarcasFragment.saldos.remove(position);
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }
                                                    else {
                                                        paquetesString.remove(position);
                                                        paquetesStringPantalla.remove(position);
                                                        lvAdapter.notifyDataSetChanged();
                                                        try {
                                                            MarcasFragment.saldos.remove(position);
                                                        } catch (Exception e) {

                                                        }
                                                    }

                                                    for (Double s : MarcasFragment.saldos) {
                                                        saldo_acumulado = saldo_acumulado + s;
                                                    }
                                                    mostrar_titulo(saldo_acumulado);
                                                    creaBoton();
                                                    break;
                                                case "APKFRM04":
                                                    // APKFRM04 removes the text and the record at the
                                                    // same index.
                                                    anexosString.remove(position);
                                                    anexos.remove(position);
                                                    lvAdapter.notifyDataSetChanged();
                                                    break;
                                            }
                                        }

                                    }})
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                })
                                .show();
                    }
                    catch (Exception e){

                    }






                }
            });
            lvTabDoc.setAdapter(lvAdapter);
        }

        // Second build of the count button, now that the list and its adapter exist.
        creaBoton();

        // Both flags are read once here; later scans use these values without looking them up
        // again.
        leeOpcionUnoUnoTareoAPK();


        verificaParametros();

        // The download starts only when the screen list is empty; since the list is static, rows
        // kept from an earlier visit are reused rather than fetched again and doubled.
        if(TabBusPaq != null)
        {
            if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                if (paquetesStringPantalla.size()==0)
                {
                    new paquetesRest(getContext()).execute();
                }
            }
        }


        return  view;
    }

    /**
     * When true, processResponsable deletes the person's earlier marks through buscarOtraMarca
     * before registering the scan.
     */
    private boolean UnoUnoTareoApk=false;
    /**
     * Sets the flag when DesAux of UnoUnoTareoApk, trimmed and upper-cased, is "S"; nothing here
     * sets it back to false.
     */
    private void leeOpcionUnoUnoTareoAPK() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk","A");
        if(obj != null) {
            if (obj.getDesAux().toUpperCase().trim().equals("S")) {
                UnoUnoTareoApk=true;

            }
        }
    }


    /**
     * Reads Param3 of the Val_Paq_Online row. processPaquetes reads DesAux of the same row to
     * decide whether to validate online, while the over-total checks compare this Param3.
     */
    private void verificaParametros() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online","A");
        if(obj != null) {
            if(obj.getParam3()!=null) {
                Val_Paq_Online = obj.getParam3().toUpperCase().trim();
            }
        }

    }

    /**
     * Counts the records for the current form, rebuilds the one-button adapter on recyclerView,
     * refreshes the "Mostrar Datos" button, and clears and focuses etCode; so every refresh also
     * drops whatever the user had typed.
     */
    private void creaBoton() {
        String registro=" Registros ";
        int cantidad=0;
        if (TabDocListActivity.selectedForm != null)
        {
            switch (TabDocListActivity.selectedForm)
            {
                case "APKFRM02":
                    // The singular "Registro" is used only when the count is exactly one.
                    cantidad=paquetesString.size();
                    if(paquetesString.size() ==1){
                        registro =" Registro ";
                    }
                    break;
                case "APKFRM03":
                    cantidad=paquetesString.size();
                    if(paquetesString.size() ==1){
                        registro =" Registro ";
                    }

                    // With a TabBusPaq row, APKFRM03 counts the rows whose VISTA is not "YES"; a
                    // row without VISTA throws JSONException and is not counted. The singular
                    // label follows the total row count, so 3 rows with 1 selected read " 1
                    // Registros ".
                    if(TabBusPaq != null) {
                        cantidad=0;
                        for (JSONObject object : paquetesStringPantalla) {
                                try{
                                    if (object.getString("VISTA").equals("YES"))
                                    {
                                        // NO VISIBLE NO SUMAR
                                    }
                                    else
                                    {
                                        cantidad=cantidad+1;
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                        }

                        if (paquetesStringPantalla.size() ==1){

                            registro =" Registro ";
                        }
                        else{
                            registro =" Registros ";
                        }
                    }


                    break;
                case "APKFRM04":

                    // With Ver_Responsables off, scans are stored through BOMarcas rather than in
                    // anexosString, so the count comes from contarAnexos.
                    if (ScannerEventosFragment.Ver_Responsables)
                    {
                        cantidad=anexosString.size();
                    }
                    else
                    {
                        BOMarcas boMarcas = new BOMarcas(getContext(), new Anexos());
                        cantidad=boMarcas.contarAnexos();
                    }

                    if(cantidad ==1){
                        registro =" Registro ";
                    }
                    break;
            }
        }

        // A new adapter is built on every call and replaces the previous one on recyclerView.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        // The button label is the count plus the word, e.g. 2 gives " 2 Registros "; pressing it
        // processes etCode like buttonManual.
        DataSectionButton ds = new DataSectionButton("Titulo",
                new Eventos(" "+cantidad+registro, R.drawable.employee3),
                new DataSectionButton.ClickEvent()
                {
                    @Override
                    public void onClick() {
                        if (TabDocListActivity.selectedForm != null)
                        {
                            String codigo = etCode.getText().toString().trim();
                            switch (TabDocListActivity.selectedForm)
                            {
                                case "APKFRM02":
                                    if(etCode.getText().toString().length()>0){
                                        processPaquetes(codigo);
                                    }
                                    else{
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case "APKFRM03":
                                    if(etCode.getText().toString().length()>0){
                                        processPaquetes(codigo);
                                    }
                                    else{
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case "APKFRM04":
                                    if(etCode.getText().toString().length()>0){
                                        processResponsable(codigo);
                                    }
                                    else{
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            }
                        }
                        etCode.setText("");
                    }
                }

        );

        sectionAdapter.addSection(ds);
        GridLayoutManager glm = new GridLayoutManager(getContext(), 1);

        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);


        // Rebuilt together with the count button, so its visibility always follows
        // Ver_Responsables.
        creaBotonAnexos();


        // Clearing and refocusing here readies the manual field for the next code after every
        // refresh.
        etCode.setText("");
        etCode.requestFocus();


    }


    /**
     * Binds the search-mode list: a tap opens the quantity dialog for that row and a long press
     * deselects it. Both handlers recompute the total from every selected row and store it as the
     * single entry of MarcasFragment.saldos.
     */
    private void eventoLisItem(){
        lvAdapter = new ScannerEventosAdapterV2(getContext(), paquetesStringPantalla);
        ScannerEventosAdapterV2  adapterV2=(ScannerEventosAdapterV2)lvAdapter;
        lvTabDoc.setAdapter(adapterV2);


        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //Item selected in position
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                FrameLayout frameView = new FrameLayout(getContext());
                builder.setView(frameView);

                final android.app.AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                LayoutInflater inflater = alertDialog.getLayoutInflater();

                // requestWindowFeature has to run before the dialog is shown, which happens at the
                // end of this handler.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialoglayout = inflater.inflate(R.layout.modal_ingreso_paquete, frameView);

                TextView txt_titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
                TextView SaldoObj = (TextView) dialoglayout.findViewById(R.id.inputSaldo);

                JSONObject item1 = paquetesStringPantalla.get(position);
                Double saldo_paquete=new Double(0);
                try {
                    // The title shows the row's available Saldo; if the key is missing, the
                    // layout's own title text stays.
                    saldo_paquete = new Double (item1.getString("Saldo"));
                    txt_titulo.setText("Cant. Disponible: "+saldo_paquete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Button btn = (Button)dialoglayout.findViewById(R.id.btnCerrar);
                Button btnAgregar = (Button)dialoglayout.findViewById(R.id.btnAgregar);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        alertDialog.dismiss();
                        // On close, the activity goes back to pan mode for the keyboard.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                });


                btnAgregar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Accepts the typed quantity only if it does not exceed the row's Saldo
                        // and, when valida_cantidad is on, only if the selected total stays within
                        // cantidad_total; on success the row is marked selected and the list is
                        // re-sorted.
                        String saldo_temporal = SaldoObj.getText().toString().trim();

                        if(saldo_temporal.length()>0)
                        {
                            final JSONObject item = paquetesStringPantalla.get(position);

                            Double saldo_acumulado=new Double(0);

                            String idPaq="";
                            try {
                                idPaq = item.getString("IdPaq");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Double saldo_paquete = new Double(item.getString("Saldo"));

                                Double cant_ingresada = new Double(saldo_temporal);

                                // Example: Saldo "10" with input "12" is refused and the dialog
                                // stays open; input "abc" raises NumberFormatException and shows
                                // "Ingresar cantidad.".
                                if (cant_ingresada > saldo_paquete )
                                {
                                    Toast.makeText(getContext(), "No puede exceder la cantidad del item seleccionado : " + saldo_paquete, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                                return;
                            }



                            // Only an entry of idPaq plus "_NO_USAR" blocks here; a plain idPaq
                            // already present passes, so entering a new quantity on a selected row
                            // overwrites it.
                            if(paquetesString.contains(idPaq+"_NO_USAR")){
                                Toast.makeText(getContext(), "El Item ya ha sido agregado.", Toast.LENGTH_SHORT).show();

                            }else {

                                // Sums SALDO_INGRESADO over the selected rows other than this one,
                                // matched by IdPaq, so an edited row's old quantity is not counted
                                // twice.
                                for(JSONObject paq : paquetesStringPantalla){
                                    try {
                                        if (paq.getString("VISTA").equals("YES"))
                                        {
                                            // No sumar saldo
                                        }
                                        else
                                        {
                                            if(item.get("IdPaq").equals(paq.getString("IdPaq"))) {
                                                // ignorar sumatoria del actual
                                            }
                                            else {
                                                saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Example: selected rows with 4 and 6 plus 5 typed here give 15.
                                saldo_acumulado = saldo_acumulado + new Double(saldo_temporal);




                                // Refreshes valida_cantidad from the configuration just before it
                                // is checked.
                                leerValidaCantidad();

                                // Unlike the scan path in processPaquetes, this check does not
                                // also require Val_Paq_Online. With a total of 12 and an amount of
                                // 15, the toast reports 3.0.
                                if(valida_cantidad &&  saldo_acumulado > cantidad_total){
                                    // OBTENER CUANTO EXCEDIO
                                    Double exceder = (cantidad_total-saldo_acumulado);
                                    Toast.makeText(getContext(), "Excedio la cantidad total por : "+Math.abs(exceder), Toast.LENGTH_SHORT).show();

                                }else{


                                    // The id is added once even when the quantity is edited again.
                                    if(!paquetesString.contains(idPaq)) {
                                        paquetesString.add(idPaq);
                                    }


                                    try {
                                        // The quantity is stored as the typed string; later sums
                                        // parse it back with new Double.
                                        item.put("SALDO_INGRESADO", saldo_temporal);

                                        paquetesStringPantalla.set(position,item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        // The row becomes selected and leaves the +100 band, e.g.
                                        // 102 becomes 2. The subtraction happens only at 100 or
                                        // more, so editing a row that is already selected does not
                                        // push its key below its download index.
                                        item.put("VISTA","NO");
                                        if (Integer.valueOf( item.getString("POSICION_VISTA")) >= 100)
                                            item.put("POSICION_VISTA",Integer.valueOf( item.getString("POSICION_VISTA"))-100);
                                        paquetesStringPantalla.set(position,item);
                                        lvAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Sorts ascending by POSICION_VISTA, so selected rows (below
                                    // 100) come first and unselected ones follow in download
                                    // order; Collections.sort is stable, so equal keys keep their
                                    // order.
                                    Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                                        @Override
                                        public int compare(JSONObject stringObjectMap, JSONObject t1) {

                                            int v1 = 0;
                                            try {
                                                v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            int v2 = 0;
                                            try {
                                                v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // A missing POSICION_VISTA leaves the value at 0,
                                            // which sorts that row first.
                                            return (v1 == v2) ? 0 : ((v1 > v2) ? 1 : -1);
                                        }
                                    });

                                    // Recomputes the total over every selected row after the sort;
                                    // saldos then holds just this one total rather than one amount
                                    // per row.
                                    Double saldo_acumulado1 = new Double(0);
                                    for(int i =0 ; i < paquetesStringPantalla.size() ; i++)
                                    {
                                        JSONObject tempo = paquetesStringPantalla.get(i);

                                        try {
                                            if (tempo.get("VISTA").equals("NO"))
                                            {
                                                saldo_acumulado1 = saldo_acumulado1 + new Double(tempo.getString("SALDO_INGRESADO"));
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    MarcasFragment.saldos.clear();
                                    MarcasFragment.saldos.add(saldo_acumulado1);
                                    mostrar_titulo(saldo_acumulado1);
                                    creaBoton();

                                }

                            }
                            // The dialog closes after a save, after the duplicate toast or after
                            // the over-total toast; only empty, non-numeric or over-Saldo input
                            // keeps it open.
                            alertDialog.dismiss();
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                        }
                        else
                        {
                            Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                        }



                    }
                });


                alertDialog.show();

            }
        });


        // A long press asks to deselect the row. Returning true consumes the event, so the tap
        // handler does not also open the quantity dialog.
        lvTabDoc.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Eliminar Elemento")
                        .setMessage("Desea eliminar ? ")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The row is read by position before the sort below changes the
                                // order.
                                JSONObject item = paquetesStringPantalla.get(position);

                                try {
                                    // The id is removed from paquetesString by value, because the
                                    // two lists are not aligned in search mode. A failure is
                                    // ignored.
                                    paquetesString.remove(item.getString("IdPaq"));
                                } catch (Exception e) {
                                }

                                try {
                                    // Restores the unselected state: VISTA "YES", key raised by
                                    // 100 (2 becomes 102; a row already hidden goes from 102 to
                                    // 202), Saldo reset from SALDO_REAL and SALDO_INGRESADO
                                    // cleared.
                                    item.put("VISTA","YES");
                                    item.put("POSICION_VISTA",Integer.valueOf( item.getString("POSICION_VISTA"))+100);
                                    item.put("Saldo",item.getString("SALDO_REAL"));
                                    item.put("SALDO_INGRESADO","");
                                    paquetesStringPantalla.set(position,item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }



                                // The same POSICION_VISTA sort moves the deselected row back among
                                // the unselected ones.
                                Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject stringObjectMap, JSONObject t1) {

                                        int v1 = 0;
                                        try {
                                            v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        int v2 = 0;
                                        try {
                                            v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        return (v1 == v2) ? 0 : ((v1 > v2) ? 1 : -1);
                                    }
                                });

                                lvAdapter.notifyDataSetChanged();

                                // Sums the rows that are still selected; the result replaces the
                                // contents of saldos and refreshes the header and count.
                                Double saldo_acumulado = new Double(0);
                                for(JSONObject paq : paquetesStringPantalla){
                                    try {
                                        if (paq.getString("VISTA").equals("YES"))
                                        {
                                            // No sumar saldo
                                        }
                                        else
                                        {
                                            saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                MarcasFragment.saldos.clear();
                                MarcasFragment.saldos.add(saldo_acumulado);
                                mostrar_titulo(saldo_acumulado);
                                creaBoton();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;
            }
        });


        // Refreshes the newly bound adapter with the current rows.
        lvAdapter.notifyDataSetChanged();

    }

    /**
     * With Ver_Responsables on, recyclerView1 is hidden; otherwise it gets a "Mostrar Datos"
     * button that opens listarResponsables, whose callback runs creaBoton so the count follows any
     * change made there. creaBoton calls this method, so the button is rebuilt on every refresh.
     */
    private void creaBotonAnexos() {

        if (ScannerEventosFragment.Ver_Responsables)
        {
            recyclerView1.setVisibility(View.GONE);
        }
        else {

            SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

            DataSectionButton ds = new DataSectionButton("Titulo",
                    new Eventos("Mostrar Datos", R.drawable.employee3),
                    new DataSectionButton.ClickEvent() {
                        @Override
                        public void onClick() {
                            listarResponsables obj = new listarResponsables(getContext(), new listarResponsables.ClickEvent() {
                                @Override
                                public void onClick() {
                                    creaBoton();
                                }
                            });

                            obj.mostrarRegistros();

                        }
                    }
            );

            sectionAdapter.addSection(ds);
            GridLayoutManager glm = new GridLayoutManager(getContext(), 1);

            recyclerView1.setLayoutManager(glm);
            recyclerView1.setAdapter(sectionAdapter);
        }

    }

    /**
     * This resumes the camera and rebinds the list to the list that matches the form. In APKFRM03
     * search mode the new adapter is set on the ListView as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera that onPause stopped.
        barcodeView.resume();

        if (TabDocListActivity.selectedForm != null)
        {
            switch (TabDocListActivity.selectedForm)
            {
                case "APKFRM02":
                    lvAdapter = new EventosAdapter(getContext(), paquetesString);
                    EventosAdapter adapter = (EventosAdapter) lvAdapter;
                    lvTabDoc.setAdapter(adapter);
                    lvAdapter.notifyDataSetChanged();
                    break;
                case "APKFRM03":
                    if(TabBusPaq != null) {
                        if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {

                        // In search mode only the adapter is swapped; the tap and long-press
                        // listeners set by eventoLisItem stay on the ListView.
                        lvAdapter = new ScannerEventosAdapterV2(getContext(), paquetesStringPantalla);
                        lvTabDoc.setAdapter(lvAdapter);

                        }else {

                            // A TabBusPaq row without search mode shows the id list like a missing
                            // row does.
                            lvAdapter = new EventosAdapter(getContext(), paquetesString);
                            EventosAdapter adapter2 = (EventosAdapter) lvAdapter;
                            lvTabDoc.setAdapter(adapter2);
                            lvAdapter.notifyDataSetChanged();

                        }
                    }
                    else {

                        lvAdapter = new EventosAdapter(getContext(), paquetesString);
                        EventosAdapter adapter2 = (EventosAdapter) lvAdapter;
                        lvTabDoc.setAdapter(adapter2);
                        lvAdapter.notifyDataSetChanged();
                    }
                    break;
                case "APKFRM04":
                    // APKFRM04 shows the responsible texts.
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    EventosAdapter adapter3 = (EventosAdapter) lvAdapter;
                    lvTabDoc.setAdapter(adapter3);
                    lvAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera while the fragment is not in the foreground; onResume resumes it.
        barcodeView.pause();
    }

    /**
     * Refreshes the list by emptying paquetesStringPantalla and refilling it with the same row
     * objects, notifying the adapter after each step, and then makes the ListView visible.
     */
    private void reloadListView(ArrayList<JSONObject > events) {

        ArrayList<JSONObject> paquetesStringPantalla2=new ArrayList<>() ;

        for (int i =0 ; i< paquetesStringPantalla.size(); i++)
        {
            paquetesStringPantalla2.add(paquetesStringPantalla.get(i));
        }


        paquetesStringPantalla.clear();
        lvAdapter.notifyDataSetChanged();

        paquetesStringPantalla.addAll(paquetesStringPantalla2);

        lvAdapter.notifyDataSetChanged();
        lvTabDoc.getAdapter();
        lvTabDoc.setVisibility(View.VISIBLE);
    }


    /**
     * First step of the search-mode download: it fetches the package rows for the current article
     * and adds them as unselected rows. Its progress dialog is created here and handed on to
     * documentRest, and through it to paquetesOnlineRest; the last step that runs dismisses it.
     */
    private class paquetesRest extends AsyncTask<Void, Void, Void>
    {
        private String jsonStr;
        private Context mContext;
        private String codigo;
        boolean isjson;
        private ProgressDialog dialog;

        Maetabdet mTabBusDes;
        Maetabdet mTabBusPaq;
        public paquetesRest(Context context)
        {
            mContext = context;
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


            // Reads TabBusPaq and TabBusDes again and the session user; the stored password passes
            // through Tools.Desencript before the HttpClient gets it.
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusPaq  = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq","A");
            mTabBusDes =  maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes","A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();



            // The request option is Cta02, or Cta01 when Cta02 is blank; it is the second argument
            // to fetch.
            String opcion=BOUtil.null2blank(mTabBusPaq.getCta02());
            String filtro=BOUtil.null2blank(mTabBusPaq.getDesAux1());


            String fil="";

            if (opcion.isEmpty())
            {
                opcion=BOUtil.null2blank(mTabBusPaq.getCta01());
            }

            // DesAux1 lists parameter names separated by "|". The first gets CodArt and a second
            // gets CodSubAlm, e.g. "a|b" gives "a=<CodArt>&b=<CodSubAlm>"; three or more names use
            // only the first. Values are appended without URI encoding.
            if (!filtro.isEmpty())
            {
                String[] param=filtro.split("\\|");

                if(param.length==1)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                }
                else if(param.length==2)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil=fil+"&"+param[1]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                }
                else
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                }
            }


            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            // With a blank filter the request still goes out, to the reports URL ending in "?".
            jsonStr = sh.fetch(url+fil,opcion);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null or empty response adds nothing, but the chain below still runs.
            if(jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        // Only the id list is cleared; the screen list is already empty, since
                        // this task starts only then.
                        paquetesString.clear();




                            JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");



                            // LOOP SOBRE DATA
                        int itemsMostrar=json_array.length();

                        // TabBusPaq DesAux2 caps the rows shown: 50 rows with "20" show 20, with
                        // "80" show 50; a missing or non-numeric value keeps all rows.
                        try {

                            itemsMostrar=Integer.valueOf(TabBusPaq.getDesAux2());

                            if (itemsMostrar > json_array.length())
                            {
                                itemsMostrar=json_array.length();
                            }

                        }
                        catch (Exception e)
                        {

                        }


                        for (int i = 0; i < itemsMostrar; i++) {

                            JSONObject tmp = json_array.getJSONObject(i);


                            // Each row is checked alone against the current saldos plus its own
                            // Saldo, since saldos does not change inside this loop. On a new
                            // instance valida_cantidad is still false here unless
                            // leerValidaCantidad has run.
                            Double saldo_acumulado = new Double(0);
                            for (Double s : MarcasFragment.saldos) {
                                saldo_acumulado = saldo_acumulado + s;
                            }

                            saldo_acumulado = saldo_acumulado +new Double(tmp.getString("Saldo"));

                            if (valida_cantidad && saldo_acumulado > cantidad_total && Val_Paq_Online!=null && Val_Paq_Online.equals("S"))
                            {
                                Toast.makeText(mContext, "Excedio la cantidad total por : "+tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {

                                // nro_lineas is the saldos size plus one, so every row added in
                                // this loop gets the same number.
                                int nro_lineas= MarcasFragment.saldos.size();
                                nro_lineas = nro_lineas + 1;


                                // ValidaAlmacen records whether the row's CodSubAlm equals the one
                                // in json_temporal.
                                tmp.put("ValidaAlmacen",BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")));
                                tmp.put("nro_lineas",nro_lineas);
                                // New rows start unselected: VISTA "YES", key i+100 so download
                                // order is kept inside the unselected band, and SALDO_REAL keeps
                                // the original Saldo for the long-press reset.
                                tmp.put("VISTA","YES");
                                tmp.put("POSICION_VISTA",i+100);
                                tmp.put("SALDO_REAL",tmp.getString("Saldo"));

                                paquetesStringPantalla.add(tmp);


                            }
                        }

                        // Binds the search adapter and its listeners; the count starts at 0 since
                        // every row is unselected.
                        eventoLisItem();
                        creaBoton();

                    } catch (JSONException e) {

                        e.printStackTrace();
                        // A response that fails to parse is shown raw in an error alert.
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    } catch (NullPointerException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }
                }
            }
            // Chains to documentRest with the same dialog when TabBusDes DesAux is "S"; otherwise
            // this is the last step and it dismisses the dialog.
            if(mTabBusDes != null) {
                if(mTabBusDes.getDesAux().toUpperCase().equals("S")) {

                    new documentRest(getContext(),dialog,mTabBusDes).execute();

                }
                else
                {
                    if (dialog.isShowing())
                        dialog.dismiss();

                }

            }
            else
            {
                if (dialog.isShowing())
                    dialog.dismiss();
            }



        }
    }

    /**
     * Validates a scanned code online when the Case_Paq row is on. Each returned row that passes
     * the total check is appended and beeps, and it adds its IdPaq to paquetesString and its Saldo
     * to saldos, so the three lists stay aligned for mostrarVentanaAcciones.
     */
    private class ValidaPaqueteCaseOnline extends AsyncTask<Void, Void, Void>
    {
        private String jsonStr;
        private Context mContext;
        private String codigo;
        private Maetabdet obj;
        private ProgressDialog dialog;
        public ValidaPaqueteCaseOnline(Context context, String codigo, Maetabdet obj)
        {
            mContext = context;
            this.codigo = codigo;
            this.obj = obj;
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
            // The session user is read with the dialog's context from the background thread.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // The query parameter name is DesAux2 of the Case_Paq row and the code is URI-encoded;
            // DesAux1 is the request option.
            String url = Sesion.getInstance(getContext()).getServerReportesRest() + "?"+obj.getDesAux2()+"="+Uri.encode(codigo);
            jsonStr = sh.fetch(url,obj.getDesAux1());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            // A null or empty response is reported as a wrong or flagged QR code.
            if(jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");




                        // LOOP SOBRE DATA
                        for (int i = 0; i < json_array.length(); i++) {

                            JSONObject tmp = json_array.getJSONObject(i);

                            Double saldo_acumulado = new Double(0);
                            for (Double s : MarcasFragment.saldos) {
                                saldo_acumulado = saldo_acumulado + s;
                            }

                            // Example: saldos [4.0], row Saldo 3, target 6, with both checks on: 7
                            // exceeds 6, so the toast shows the row's Saldo 3 and the row is not
                            // added.
                            saldo_acumulado = saldo_acumulado +new Double(tmp.getString("Saldo"));

                            if (valida_cantidad && saldo_acumulado > cantidad_total && Val_Paq_Online!=null && Val_Paq_Online.equals("S"))
                            {
                                Toast.makeText(mContext, "Excedio la cantidad total por : "+tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {

                                beepManager.playBeepSoundAndVibrate();

                                int nro_lineas= MarcasFragment.saldos.size();
                                nro_lineas = nro_lineas + 1;
                                tmp.put("nro_lineas",nro_lineas);
                                paquetesStringPantalla.add(tmp);


                                // The adapter is swapped to ScannerEventosAdapter, and a tap now
                                // opens mostrarVentanaAcciones (edit RefInt or delete) instead of
                                // the earlier delete prompt.
                                lvAdapter = new ScannerEventosAdapter(mContext, paquetesStringPantalla);

                                lvTabDoc.setAdapter(lvAdapter);
                                lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                                        mostrarVentanaAcciones(position);


                                    }
                                });
                                lvAdapter.notifyDataSetChanged();
                                paquetesString.add(tmp.getString("IdPaq"));
                                // The header gets the sum that already includes this row; the
                                // row's Saldo then goes into saldos at the same index as the row
                                // and the id.
                                mostrar_titulo(saldo_acumulado);
                                MarcasFragment.saldos.add(new Double(tmp.getString("Saldo")));
                                Toast.makeText(mContext, "Registro agregado ", Toast.LENGTH_SHORT).show();

                            }
                        }

                        // The count button is rebuilt once after every returned row has been
                        // handled.
                        creaBoton();

                    } catch (JSONException e) {

                        e.printStackTrace();
                        // A parse failure shows the raw response in an error alert.
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    } catch (NullPointerException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }
            }
            else {
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto o esta observado.");
            }
        }

    }

    /**
     * Validates a scanned code online when the Val_Paq_Online row is on, filtering by the order's
     * article. A row from another sub-warehouse is still shown, but it gets "" in paquetesString
     * and 0 in saldos so the three lists stay aligned, and a warning asks for a transfer.
     */
    private class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void>
    {
        private String jsonStr;
        private Context mContext;
        private String codigo;
        private Maetabdet obj;
        private ProgressDialog dialog;
        public ValidaPaqueteOnline(Context context, String codigo, Maetabdet obj)
        {
            mContext = context;
            this.codigo = codigo;
            this.obj = obj;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // Unlike the Case_Paq query, the code here is appended without URI encoding, followed
            // by filtroA1 set to json_temporal CodArt.
            String url = Sesion.getInstance(getContext()).getServerReportesRest() + "?"+obj.getDesAux2()+"="+codigo+"&filtroA1="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
            jsonStr = sh.fetch(url,obj.getDesAux1());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            if(jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");




                        // LOOP SOBRE DATA
                        for (int i = 0; i < json_array.length(); i++) {

                            JSONObject tmp = json_array.getJSONObject(i);


                            Double saldo_acumulado = new Double(0);
                            for (Double s : MarcasFragment.saldos) {
                                saldo_acumulado = saldo_acumulado + s;
                            }

                            saldo_acumulado = saldo_acumulado +new Double(tmp.getString("Saldo"));

                            if (valida_cantidad && saldo_acumulado > cantidad_total && Val_Paq_Online!=null && Val_Paq_Online.equals("S"))
                            {
                                Toast.makeText(mContext, "Excedio la cantidad total por : "+tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {

                                beepManager.playBeepSoundAndVibrate();

                                int nro_lineas= MarcasFragment.saldos.size();
                                nro_lineas = nro_lineas + 1;
                                // ValidaAlmacen is stored on the row with the same comparison that
                                // picks the branch below.
                                tmp.put("ValidaAlmacen",BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")));
                                tmp.put("nro_lineas",nro_lineas);
                                paquetesStringPantalla.add(tmp);


                                lvAdapter = new ScannerEventosAdapter(mContext, paquetesStringPantalla);

                                lvTabDoc.setAdapter(lvAdapter);
                                // A tap deletes the same index from the id, row and saldo lists,
                                // then rebuilds the header from the remaining saldos; for a
                                // mismatched row the prompt shows the "" placeholder.
                                lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                        //Item selected in position

                                        new AlertDialog.Builder(mContext)
                                                .setTitle("Eliminar Elemento")
                                                .setMessage("Desea eliminar " + paquetesString.get(position))
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        paquetesString.remove(position);
                                                        paquetesStringPantalla.remove(position);
                                                        lvAdapter.notifyDataSetChanged();

                                                        Double saldo_acumulado = new Double(0);
                                                        MarcasFragment.saldos.remove(position);
                                                        for (Double s : MarcasFragment.saldos) {
                                                            saldo_acumulado = saldo_acumulado + s;
                                                        }


                                                        mostrar_titulo(saldo_acumulado);
                                                        creaBoton();
                                                    }})
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .show();
                                    }
                                });
                                lvAdapter.notifyDataSetChanged();
                                // A matching sub-warehouse counts the row's Saldo and refreshes
                                // the header; a mismatch adds the placeholders and leaves the
                                // header as it was.
                                if (BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")))
                                {

                                    paquetesString.add(tmp.getString("IdPaq"));
                                    mostrar_titulo(saldo_acumulado);
                                    MarcasFragment.saldos.add(new Double(tmp.getString("Saldo")));
                                    Toast.makeText(mContext, "Registro agregado ", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    paquetesString.add("");
                                    MarcasFragment.saldos.add(new Double("0"));
                                    BOUtil.alertView(mContext, "Advertencia", "Realizar la transferencia, El paquete escaneado no coincide con el artículo del pedido.\n\nPaquete : "+codigo);
                                }

                            }
                        }

                        // The count button is rebuilt once after all rows are handled.
                        creaBoton();

                    } catch (JSONException e) {

                        e.printStackTrace();
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    } catch (NullPointerException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }
            }
            else {
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto o esta observado.");
            }
        }
    }

    /**
     * Last step of the search-mode chain: it asks the server which downloaded packages already
     * have a quantity and marks those rows selected with that quantity, then re-sorts and rebinds
     * the list and dismisses the shared dialog.
     */
    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void>
    {
        private String jsonStr;
        private Context mContext;
        private String codigo;
        boolean isjson;
        private ProgressDialog dialog;
        Maetabdet mTabBusDes;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusIdPaq;
        public paquetesOnlineRest(Context context,ProgressDialog dialog,Maetabdet mTabBusIdPaq)
        {
            mContext = context;
            this.dialog = dialog;
            this.mTabBusIdPaq=mTabBusIdPaq;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusDes =  maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes","A");
            mTabBusPaq  = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq","A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            // Option and filter come from the TabBusIdPaq row passed in, with Cta01 used when
            // Cta02 is blank.
            String opcion=BOUtil.null2blank(mTabBusIdPaq.getCta02());
            String filtro=BOUtil.null2blank(mTabBusIdPaq.getDesAux1());
            String fil="";

            if (opcion.isEmpty())
            {
                opcion=BOUtil.null2blank(mTabBusIdPaq.getCta01());
            }

            // Up to four parameter names take, in order, CodSubAlm, CodArt, CodDoc and NumDoc from
            // json_temporal, e.g. "a|b|c" gives "a=<CodSubAlm>&b=<CodArt>&c=<CodDoc>"; five or
            // more names use only the first.
            if (!filtro.isEmpty())
            {
                String[] param=filtro.split("\\|");

                if(param.length==1)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                }
                else if(param.length==2)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil=fil+"&"+param[1]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                }
                else if(param.length==3)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil=fil+"&"+param[1]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil=fil+"&"+param[2]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                }
                else if(param.length==4)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil=fil+"&"+param[1]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil=fil+"&"+param[2]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                    fil=fil+"&"+param[3]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
                }
                else
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                }
            }


            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            jsonStr = sh.fetch(url+fil,opcion);

            // With a blank filter the request is still sent, but its result is dropped, so no row
            // changes.
            if(filtro.isEmpty())
            {
                jsonStr = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                        // LOOP SOBRE DATA
                        for (int i = 0; i < json_array.length(); i++) {

                            JSONObject tmp_idpaq = json_array.getJSONObject(i);



                            // Each returned IdPaq is matched against every screen row, so the work
                            // grows with the product of both list sizes.
                            for(int z = 0 ; z< paquetesStringPantalla.size(); z++)
                            {

                                JSONObject tmp = paquetesStringPantalla.get(z);

                                if(tmp_idpaq.getString("IdPaq").equals(tmp.getString("IdPaq"))) {


                                    Double saldo_acumulado = new Double(0);
                                    saldo_acumulado = new Double(saldo_acumulado) + new Double(tmp.getString("Saldo"));

                                    // Param2 of TabBusIdPaq names the quantity field. A value
                                    // above 0, e.g. "3", sets SALDO_INGRESADO "3", VISTA "NO",
                                    // NUEVO_VALOR "YES" and POSICION_VISTA z+100; the key stays in
                                    // the 100 band, so these rows sort among the unselected ones
                                    // by screen index, and rows with 0 or less are left as they
                                    // were.
                                    String CantDespa =tmp_idpaq.getString(mTabBusIdPaq.getParam2());
                                    if (new Double(CantDespa) > 0) {
                                        tmp.put("CANTDESPA", ""+CantDespa);
                                        tmp.put("NUEVO_VALOR", "YES");
                                        tmp.put("VISTA","NO");
                                        tmp.put("SALDO_INGRESADO",""+CantDespa);
                                        tmp.put("POSICION_VISTA",z+100);
                                        paquetesStringPantalla.set(z,tmp);
                                    }


                                }
                            }


                        }


                        // Re-sorts with the same POSICION_VISTA order used by the quantity
                        // dialogs.
                        Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject stringObjectMap, JSONObject t1) {

                                int v1 = 0;
                                try {
                                    v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                int v2 = 0;
                                try {
                                    v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return (v1 == v2) ? 0 : ((v1 > v2) ? 1 : -1);
                            }
                        });

                        // Rebinds the list; the header, saldos and count are not recomputed here
                        // and catch up at the next quantity entry or long press.
                        eventoLisItem();

                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                }
            }



            // Dismissing here closes the dialog shared by the whole chain.
            if (dialog.isShowing())
                dialog.dismiss();



        }
    }

    /**
     * Middle step of the chain: it reads the document's total quantity from the server into
     * cantidad_total and refreshes the header, then starts paquetesOnlineRest with the same dialog
     * when TabBusIdPaq DesAux is "S", or else dismisses the dialog.
     */
    private class documentRest extends AsyncTask<Void, Void, Void>
    {
        private String jsonStr;
        private Context mContext;
        private String codigo;
        boolean isjson;
        private ProgressDialog dialog;
        Maetabdet mTabBusIdPaq;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        public documentRest(Context context, ProgressDialog dialog,Maetabdet mTabBusDes)
        {
            mContext = context;
            this.dialog = dialog;
            this.mTabBusDes=mTabBusDes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq","A");
            mTabBusIdPaq  = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusIdPaq","A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            // Option from TabBusDes Cta02, or Cta01 when Cta02 is blank; the filter names come
            // from its DesAux2.
            String opcion=BOUtil.null2blank(mTabBusDes.getCta02());
            String filtro=BOUtil.null2blank(mTabBusDes.getDesAux2());

            String fil="";


            if (opcion.isEmpty())
            {
                opcion=BOUtil.null2blank(mTabBusDes.getCta01());
            }

            // One name takes CodDoc and two names take CodDoc and NumDoc, e.g. "a|b" gives
            // "a=<CodDoc>&b=<NumDoc>"; more names use only the first.
            if (!filtro.isEmpty())
            {
                String[] param=filtro.split("\\|");

                if(param.length==1)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                }
                else if(param.length==2)
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                    fil=fil+"&"+param[1]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
                }
                else
                {
                    fil=param[0]+"="+BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                }
            }

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            jsonStr = sh.fetch(url+fil,opcion);

            // A blank filter discards the response, so cantidad_total keeps its value.
            if(filtro.isEmpty())
            {
                jsonStr = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                        // LOOP SOBRE DATA
                        for (int i = 0; i < json_array.length(); i++) {

                            JSONObject tmp = json_array.getJSONObject(i);

                            try
                            {
                                // Each row overwrites cantidad_total with the field named by
                                // TabBusPaq Param2, so the last parsable row wins (rows with 40
                                // then 25 leave 25); a row missing the field or holding a
                                // non-number is skipped by the inner catch.
                                String llave=tmp.getString(mTabBusPaq.getParam2());

                                cantidad_total= new Double(llave);
                                Double saldo_acumulado = new Double(0);
                                for (Double s : MarcasFragment.saldos) {
                                    saldo_acumulado = saldo_acumulado + s;
                                }
                                // The header keeps the current saldos sum and shows the new
                                // target.
                                mostrar_titulo(saldo_acumulado);
                            }
                            catch (Exception e)
                            {
                            }







                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                }
            }
            // Chains to the last step only when TabBusIdPaq exists with DesAux "S".
            if(mTabBusIdPaq != null) {
                if(mTabBusIdPaq.getDesAux().toUpperCase().equals("S")) {

                    new paquetesOnlineRest(getContext(),dialog,mTabBusIdPaq).execute();

                }
                else
                {

                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
            else
            {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

        }
    }


    /**
     * Handles a package code for APKFRM02 and APKFRM03. In search mode the code must match a
     * downloaded row and opens the quantity dialog for it; otherwise the code is validated online
     * (Case_Paq takes priority over Val_Paq_Online) or added to the local list straight away.
     */
    private void processPaquetes(String codigo)
    {


        if (TabDocListActivity.evento_paquete != null)
        {

            // When event packages are loaded, the code must be five digit groups of 8-4-4-4-12,
            // e.g. "12345678-1234-1234-1234-123456789012"; letters are refused.
            if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")){
                Toast.makeText(getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        boolean buscadorPaquete=false;

        if(TabBusPaq != null) {
            if(TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                buscadorPaquete = true;
            }
        }
        // Search mode: the scanned code picks an existing row instead of adding a new one.
        if(buscadorPaquete){


            if(paquetesString.contains(codigo)){
                Toast.makeText(getContext(), "El paquete "+codigo+" ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }

            // BUSCAR POSICION
            String numero = "";

            // Looks up the row index by IdPaq; if the id repeats, the last match wins.
            for(int y=0;y <paquetesStringPantalla.size();y++)
            {
                try {
                    JSONObject paq = paquetesStringPantalla.get(y);
                    if (paq.getString("IdPaq").equals(codigo))
                    {
                        numero = y+"";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(numero.isEmpty())
            {
                Toast.makeText(getContext(), "Codigo no encontrado.", Toast.LENGTH_SHORT).show();
                return;
            }

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            FrameLayout frameView = new FrameLayout(getContext());
            builder.setView(frameView);

            final android.app.AlertDialog alertDialog1 = builder.create();
            alertDialog1.setCancelable(false);
            alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            LayoutInflater inflater = alertDialog1.getLayoutInflater();

            alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Uses the same modal_ingreso_paquete layout as the tap dialog in eventoLisItem.
            View dialoglayout = inflater.inflate(R.layout.modal_ingreso_paquete, frameView);

            TextView SaldoObj = (TextView) dialoglayout.findViewById(R.id.inputSaldo);



            Button btn = (Button)dialoglayout.findViewById(R.id.btnCerrar);
            Button btnAgregar = (Button)dialoglayout.findViewById(R.id.btnAgregar);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog1.dismiss();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            });


            // The index is looked up again when Add is pressed, because the POSICION_VISTA sort
            // after any selection can move rows.
            btnAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // BUSCAR POSICION
                    String numero = "";

                    for(int y=0;y <paquetesStringPantalla.size();y++)
                    {
                        try {
                            JSONObject paq = paquetesStringPantalla.get(y);
                            if (paq.getString("IdPaq").equals(codigo))
                            {
                                numero = y+"";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(numero.isEmpty())
                    {
                        Toast.makeText(getContext(), "Codigo no encontrado.", Toast.LENGTH_SHORT).show();
                        alertDialog1.dismiss();
                        return;
                    }

                    String saldo_temporal = SaldoObj.getText().toString().trim();

                    if(saldo_temporal.length()>0)
                    {
                        // A non-numeric quantity keeps the dialog open with "Ingresar cantidad.".
                        if (!BOUtil.isNumeric(saldo_temporal)) {
                            Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int position = Integer.valueOf(numero);
                        final JSONObject item = paquetesStringPantalla.get(position);

                        Double saldo_acumulado=new Double(0);

                        String idPaq="";
                        try {
                            idPaq = item.getString("IdPaq");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                        // Unlike the tap dialog, an id already in paquetesString is refused here
                        // and the dialog closes.
                        if(paquetesString.contains(idPaq)){
                            Toast.makeText(getContext(), "El Item ya ha sido agregado.", Toast.LENGTH_SHORT).show();

                        }else {


                            // The id and quantity are stored before the total check below, which
                            // can undo the id.
                            paquetesString.add(idPaq);

                            try {
                                item.put("SALDO_INGRESADO", saldo_temporal);

                                paquetesStringPantalla.set(position,item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            for(JSONObject paq : paquetesStringPantalla){
                                try {
                                    if (paq.getString("VISTA").equals("YES"))
                                    {
                                        // No sumar saldo
                                    }
                                    else
                                    {
                                        // The current row is skipped here even if it was already
                                        // "NO", because the next step adds its quantity.
                                        if (paq != item) {
                                            saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Example: selected rows with 4 and 6 plus 5 entered here give 15.
                                saldo_acumulado = saldo_acumulado + new Double(item.getString("SALDO_INGRESADO"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                            leerValidaCantidad();
                            // The id is added and the quantity is stored before this check. A
                            // rejection leaves the row hidden and takes the id back out of paquetesString.
                            if (valida_cantidad && saldo_acumulado > cantidad_total && Val_Paq_Online!=null && Val_Paq_Online.equals("S"))
                            {
                                paquetesString.remove(idPaq);
                                try {
                                    // The toast reports the row's Saldo, not the amount by which
                                    // the total was exceeded.
                                    Toast.makeText(getContext(), "Excedio la cantidad total por : "+item.getString("Saldo"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {

                                try {
                                    // Ids selected through either quantity dialog are in
                                    // paquetesString and are refused above, so here 100 is taken
                                    // off without a check, e.g. 103 becomes 3.
                                    item.put("VISTA","NO");
                                    item.put("POSICION_VISTA",Integer.valueOf( item.getString("POSICION_VISTA"))-100);
                                    paquetesStringPantalla.set(position,item);
                                    lvAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject stringObjectMap, JSONObject t1) {

                                        int v1 = 0;
                                        try {
                                            v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        int v2 = 0;
                                        try {
                                            v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        return (v1 == v2) ? 0 : ((v1 > v2) ? 1 : -1);
                                    }
                                });
                                // The header shows the new total, but saldos is not updated on
                                // this path, unlike in eventoLisItem.
                                mostrar_titulo(saldo_acumulado);
                                creaBoton();
                            }
                        }

                        // The dialog closes after a save, a duplicate or an over-total rejection.
                        alertDialog1.dismiss();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                    }
                    else
                    {
                        Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                    }



                }
            });


            alertDialog1.show();




        }
        else {

            // Plain path: a code already in paquetesString is refused before any configuration is
            // read.
            if (paquetesString.contains(codigo)) {
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            } else {

                leerValidaCantidad();


                Maetabdet objCasePaq = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Case_Paq", "A");

                Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");


                // Case_Paq is checked first; Val_Paq_Online applies only when Case_Paq is missing
                // or not "S".
                if (objCasePaq != null && objCasePaq.getDesAux().equalsIgnoreCase("S")) {

                    Boolean valida=true;
                    // The code is also compared with the IdPaq of the rows already on screen,
                    // since those rows may have come from an online response.
                    for (JSONObject v:paquetesStringPantalla) {
                        try {
                            if (v.getString("IdPaq").equals(codigo))
                            {
                                valida=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!valida)
                    {
                        Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    new ValidaPaqueteCaseOnline(getContext(), codigo, objCasePaq).execute();
                } else if (obj != null && obj.getDesAux().toUpperCase().equals("S")) {


                    Boolean valida=true;
                    for (JSONObject v:paquetesStringPantalla) {
                        try {
                            if (v.getString("IdPaq").equals(codigo))
                            {
                                valida=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!valida)
                    {
                        Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    new ValidaPaqueteOnline(getContext(), codigo, obj).execute();
                } else {
                    beepManager.playBeepSoundAndVibrate();
                    paquetesString.add(codigo);

                    Toast.makeText(getContext(), "Registro agregado ", Toast.LENGTH_SHORT).show();

                    lvAdapter = new EventosAdapter(getContext(), paquetesString);
                    EventosAdapter adapter3 = (EventosAdapter) lvAdapter;
                    lvTabDoc.setAdapter(adapter3);

                    lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            //Item selected in position

                            new AlertDialog.Builder(getContext())
                                    .setTitle("Eliminar Elemento")
                                    .setMessage("Desea eliminar " + paquetesString.get(position))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            paquetesString.remove(position);
                                            // Clearing lastText lets the removed code be scanned
                                            // again at once.
                                            lastText="";


                                            try {
                                                // Rows and saldos may not exist for plain
                                                // registrations, so failed removals at this index
                                                // are ignored.
                                                paquetesStringPantalla.remove(position);
                                            } catch (Exception e) {

                                            }

                                            try {
                                                MarcasFragment.saldos.remove(position);
                                            } catch (Exception e) {

                                            }




                                            creaBoton();

                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                    lvAdapter.notifyDataSetChanged();
                    // The count refreshes after the local add.
                    creaBoton();
                }
            }
        }
    }

    /**
     * Handles an APKFRM04 badge code: it trims long codes, finds the Anexos record by id and type,
     * optionally clears earlier marks, then keeps the person in the anexos lists or saves a mark
     * through BOMarcas, depending on Ver_Responsables.
     */
    private void processResponsable(String codigo){


        // Codes longer than 10 characters keep the 8 characters at indexes 2 to 9, e.g.
        // "AB12345678XY" becomes "12345678"; codes of 10 or fewer are used whole.
        if(codigo.length()>10){
            codigo =codigo.substring(2,10);
        }

        Maetabdet filAne = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");

        // Defaults to "PER"; a FilxTipAneApk row replaces it with its trimmed DesAux, which may be
        // "".
        String filtro="PER";
        if (filAne!=null)
        {
            filtro=BOUtil.null2blank(filAne.getDesAux()).trim();
        }

        Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIdeAndTipAne(codigo,filtro);

        if(anexo != null){

           // Earlier marks are deleted before either registration path runs.
           if (UnoUnoTareoApk)
           {
               buscarOtraMarca(anexo);
           }

            if (Ver_Responsables)
            {
                // contains relies on Anexos.equals, so what counts as a repeat depends on that
                // class; a repeat is ignored without a message.
                if(!anexos.contains(anexo)) {
                    beepManager.playBeepSoundAndVibrate();
                    anexos.add(anexo);
                    anexosString.add(anexo.getIdeAne1() + " : " + anexo.getNomAne());

                    Toast.makeText(getContext(), "Registro agregado : " + codigo, Toast.LENGTH_SHORT).show();
                    // The count is rebuilt after the lists grow and before the adapter is swapped.
                    creaBoton();
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    EventosAdapter adapter3 = (EventosAdapter) lvAdapter;
                    lvTabDoc.setAdapter(adapter3);

                    lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            //Item selected in position

                            new AlertDialog.Builder(getContext())
                                    .setTitle("Eliminar Elemento")
                                    .setMessage("¿ Desea eliminar " + anexos.get(position).getNomAne() + " ? ")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            anexosString.remove(position);
                                            anexos.remove(position);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
            else
            {

                // guardarMarca returning false is reported as an already registered person.
                BOMarcas bo = new BOMarcas(getContext(), anexo);
                boolean rs = bo.guardarMarca(anexo);
                if (rs) {
                        beepManager.playBeepSoundAndVibrate();
                        creaBoton();
                    } else {
                        Toast.makeText(getContext(), "Registro ya ha sido agregado : " + BOUtil.null2blank(codigo), Toast.LENGTH_SHORT).show();
                    }
            }
        } else {
            Toast.makeText(getContext(), "Registro no encontrado : " + codigo, Toast.LENGTH_SHORT).show();
        }



        // Refreshes whichever adapter is current, also after a failed lookup.
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes, through MaropeDAO, the marks stored for this person's IdeAne1 and CodAne between
     * json_temporal IniTur and FinTur.
     */
    private void buscarOtraMarca(Anexos anexo){
            MaropeDAO.getInstance(getContext()).borrarMarcaPorIdeAne1(anexo.getIdeAne1(), anexo.getCodAne(), BOUtil.null2blank( BOUtil.json_temporal.get("IniTur")),BOUtil.null2blank( BOUtil.json_temporal.get("FinTur")));
    }

    /**
     * Stores the amount in saldo_json and shows it against the target, e.g. titulo "CANTIDAD",
     * 15.0 and 20.0 read "CANTIDAD : 15.0 de 20.0".
     */
    public void mostrar_titulo(Double saldo_acumulado)
    {
        saldo_json=saldo_acumulado;
        textViewTitulo.setText(titulo+" : "+saldo_acumulado+" de "+cantidad_total);
    }

    /**
     * Opens an editor for the row's RefInt value, prefilled from the row. Saving writes it back,
     * refreshes the list and rebuilds the header from saldos and the count; "Cerrar" closes
     * without saving.
     */
    public void mostrarVentanaCase(int position) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext()).setTitle(null);

        FrameLayout frameView = new FrameLayout(getContext());

        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        final android.app.AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_input_case, frameView);

        EditText edtNroReg=dialoglayout.findViewById(R.id.edtNroReg);
        Button btn_editar=dialoglayout.findViewById(R.id.btn_editar);

        edtNroReg.setText(BOUtil.getJsonKey2String(paquetesStringPantalla.get(position),"RefInt"));


        btn_editar.setOnClickListener(view->{
            if (BOUtil.null2blank(edtNroReg).length()==0)
            {
                BOUtil.alertView(getContext(),"Validar","Ingresar Nro de serie.");
                return;
            }

            try {
                paquetesStringPantalla.get(position).put("RefInt",BOUtil.null2blank(edtNroReg));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            lvAdapter.notifyDataSetChanged();
            Double saldo_acumulado = new Double(0);

            for (Double s : MarcasFragment.saldos) {
                saldo_acumulado = saldo_acumulado + s;
            }
            mostrar_titulo(saldo_acumulado);
            creaBoton();


            alertDialog.cancel();
        });



        alertDialog.show();
    }

    /**
     * Opens the action menu for a row added by ValidaPaqueteCaseOnline: edit opens
     * mostrarVentanaCase, and delete removes the same index from paquetesString,
     * paquetesStringPantalla and saldos, so it relies on the three lists being aligned.
     */
    public void mostrarVentanaAcciones(int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext()).setTitle(null);

        FrameLayout frameView = new FrameLayout(getContext());

        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        final android.app.AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_acciones_case, frameView);


        Button btn_editar=dialoglayout.findViewById(R.id.btn_editar);
        Button btn_eliminar=dialoglayout.findViewById(R.id.btn_eliminar);

        btn_editar.setOnClickListener(view->{
            alertDialog.cancel();
            mostrarVentanaCase(position);
        });

        btn_eliminar.setOnClickListener(view->{
            alertDialog.cancel();

                paquetesString.remove(position);
                paquetesStringPantalla.remove(position);
                lvAdapter.notifyDataSetChanged();


                Double saldo_acumulado = new Double(0);

                MarcasFragment.saldos.remove(position);
                for (Double s : MarcasFragment.saldos) {
                    saldo_acumulado = saldo_acumulado + s;
                }
                // The header is rebuilt from the remaining saldos, e.g. [2.0, 5.0] with index 0
                // removed shows 5.0.
                mostrar_titulo(saldo_acumulado);
                creaBoton();



        });


        alertDialog.show();
    }

    /** valida_cantidad follows the Val_Paq_Cant row of the board; without that row it keeps its value. */
    private void leerValidaCantidad() {
        Maetabdet obj_cant = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Cant", "A");
        if (obj_cant != null) {
            // DesAux is compared upper-cased, so "s" also turns the check on; a row holding any
            // other value turns it off.
            valida_cantidad = obj_cant.getDesAux().toUpperCase().equals("S");
        }
    }
}
