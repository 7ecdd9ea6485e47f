package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that edits an anexo record. It builds the JSON sent by PostActualizarAnexoWS and hosts
 * the identity-type picker, contact form and map dialogs. It also receives the map callback for
 * showGeoLoc.
 */
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {
    private Anexos anexo;

    private EditText nroDoc;
    private EditText direccion;
    private EditText app_parterno;
    private EditText app_materno;
    private EditText app_nombre1;
    private EditText app_nombre2;
    private EditText app_telefono;
    private EditText app_email;
    private EditText nomAne;
    private EditText idAnexo1;
    private Spinner tipoAnexo;
    private TextView view_razon;
    private Button cancelar;
    private Button enviar;

    CheckBox chkCreAut;
    EditText creMon;
    EditText fecAut;
    EditText fecCad;
    Spinner xTipMon_Cli;

    private List<ArtAne> lstArtAne = new ArrayList<>();
    private List<BeanCampos> lstFilters = new ArrayList<>();
    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<>();

    private ProgressDialog dialog;

    private EditText edt_xtipane;
    List<Maetabdet> lstItemxTipIde = new ArrayList<>();
    private ListView list_xtipide;
    private MaetabFilterAdapter adapter_xtipide;
    private AlertDialog alertDialogBsq_xtipide;

    private Context context;

    private double[] ubicacion;
    private TextView latitud, longitud;
    private Button btnVerMaps;
    MapView mapView;

    private AlertDialog alertDialogCoordenadas;

    /**
     * Validates the form in order and stops at the first alert. Only when every check passes is
     * the JSON built and posted. Nothing is sent when any check returns or clears enviar.
     */
    private void actualizarAnexo() throws JSONException {
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();

        String ubigeo = anexo.getxUbigeo();

        // These stay 0.0 when location is off, unknown or fails, so a record sent without a fix
        // carries latitude and longitude 0.0.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            GPSTracker gps = new GPSTracker(context);
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        boolean enviar = true;
        JSONObject jstotal = new JSONObject();

        // The identity type comes from the text field filled by the picker, not from the tipo de
        // anexo spinner. The checks below compare it case-insensitively.
        String xTipIde = edt_xtipane.getText().toString().trim();

        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());
        String DirAne = BOUtil.null2blank(direccion.getText().toString());
        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());

        String codRes = BOUtil.null2blank(tab5_codres);
        String codVen = BOUtil.null2blank(tab5_codven);

        if (xTipAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }
        if (IdeAne1.length() == 0) {
            BOUtil.alertView(context, "Error", "Ingresar 'Numero de documento'");
            return;
        }
        // DNI must be exactly 8 characters that Double.parseDouble accepts. Each failure returns
        // at once.
        if (xTipIde.toUpperCase().equals("DNI")) {
            if (IdeAne1.length() != 8) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            if (!enviar) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("RUC") || (xTipAne.toUpperCase().equals("RUCN"))) {
            // Any length other than 11 is rejected, for example 10 or 12.
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                BOUtil.alertView(context, "Error", "El campo 'RUC' debe tener 11 digitos");
                enviar = false;
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 11 digitos");
                enviar = false;
            }
            if (!enviar) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("TID")) {
            // For TID the sent document number is taken from idAnexo1 instead of nroDoc. A blank
            // value clears enviar rather than returning, so the name check below still runs.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());
            if (IdeAne1.length() == 0) {
                BOUtil.alertView(context, "Error", "Ingresar 'ID Anexo'");
                enviar = false;
            }
        }

        // For every identity type except RUC, the name is rebuilt from the four name fields joined
        // by single spaces. The parts are also sent separately. Four blank fields give three
        // spaces, length 3, so the blank-name check below only ever stops a RUC entry.
        if (!xTipIde.toUpperCase().equals("RUC")) {
            NomAne = BOUtil.null2blank(app_parterno) + " " + BOUtil.null2blank(app_materno) +
                    " " + BOUtil.null2blank(app_nombre1) + " " + BOUtil.null2blank(app_nombre2);
            jstotal.put("ApellPat", BOUtil.null2blank(app_parterno));
            jstotal.put("ApellMat", BOUtil.null2blank(app_materno));
            jstotal.put("NomTra1", BOUtil.null2blank(app_nombre1));
            jstotal.put("NomTra2", BOUtil.null2blank(app_nombre2));
        }

        if (NomAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }

        // Reached only when no validation cleared enviar.
        if (enviar) {

            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");
            jstotal.put("xTipAne", xTipAne);
            jstotal.put("xTipIde", xTipIde);
            jstotal.put("xTipIde1", xTipIde);

            // CodAne is included only when the anexo already has a non-blank code.
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0)
                jstotal.put("CodAne", anexo.getCodAne());
            jstotal.put("NomAne", NomAne);
            jstotal.put("CodRes", codRes);
            jstotal.put("CodVen", codVen);

            jstotal.put("IdeAne1", IdeAne1);
            jstotal.put("DirAne", DirAne);
            jstotal.put("XUBIGEO", ubigeo);
            jstotal.put("MAILANE", MAILANE);
            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);

            // The contact list is always sent empty from here. Contacts are posted on their own by
            // showFrmContact.
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);

            /** Cuenta Corriente **/

            JSONArray clipro = new JSONArray();
            // A single object holds the credit data plus any XTIPPAG filter values. This same
            // object, not the clipro array, is what goes out as cuentaCorriente.
            JSONObject jO = new JSONObject();

            // With credit enabled, a currency must be chosen. The placeholder item has an empty
            // code and is rejected.
            if (chkCreAut.isChecked()) {
                Maetabdet mxTipMon = (Maetabdet) xTipMon_Cli.getSelectedItem();
                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(context, "Validar", "Seleccionar un tipo de moneda para la Línea de Credito.");
                    return;
                }

                jO.put("CreAut", true);
                jO.put("FecAut", BOUtil.null2blank(fecAut));
                jO.put("FecCad", BOUtil.null2blank(fecCad));
                jO.put("xTipMon", mxTipMon.getCodIte());
                jO.put("CreMon", BOUtil.null2Double(creMon));

                clipro.put(jO);
            } else {
                jO.put("CreAut", false);
                // clipro always gets at least this entry, so the length check below always passes
                // and cuentaCorriente is always sent.
                clipro.put(jO);
            }

            // Dynamic filter fields. A spinner value is sent only when its code is non-blank.
            // Fields whose name starts with XTIPPAG go into the credit object and the rest go at
            // the top level. Text fields are sent only when non-blank.
            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        if (cmp.getCampo().getCampo().startsWith("XTIPPAG")) {
                            jO.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                            // Adds the same object again. clipro can then hold repeated references
                            // to jO.
                            clipro.put(jO);
                        } else {
                            jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                        }
                    }
                } else {
                    if (cmp.getEdt() != null) {
                        if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                            jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                        }
                    }
                }
            }

            if (clipro.length() > 0) {
                jstotal.put("cuentaCorriente", jO);
            }

            JSONArray lstArtDet = new JSONArray();

            // Only articles with a non-blank TipOpe are sent. That value travels as Tag03, and the
            // list is omitted when none qualify.
            for (ArtAne art : lstArtAne) {
                if (BOUtil.null2blank(art.getTipOpe()).length() > 0) {
                    JSONObject jsArtDet = new JSONObject();
                    jsArtDet.put("CodAne", anexo.getCodAne());
                    jsArtDet.put("CodArt", art.getCodArt());
                    jsArtDet.put("xTipUniAne", art.getxTipUniAne());
                    jsArtDet.put("CodSubAlm", art.getCodSubAlm());
                    jsArtDet.put("Tag03", art.getTipOpe());
                    jsArtDet.put("FlkAct", true);
                    lstArtDet.put(jsArtDet);
                }
            }
            if (lstArtDet.length() > 0) {
                jstotal.put("lstArtAne", lstArtDet);
            }

            // Keeps the last payload on the task before the post starts.
            jsonAnexo = jstotal;
            new PostActualizarAnexoWS(context, jstotal).execute();
        }
    }

    private JSONObject jsonAnexo;

    /**
     * Opens a filterable list of identity types. Picking one writes its code into edt_xtipane and
     * switches the form layout.
     */
    private void buscar_xtipAne() {

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alert.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogBsq_xtipide = alert.create();

        LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);

        ImageButton btnSearch = dialoglayout.findViewById(R.id.btn_search);
        // Search, update and add buttons are hidden, so this dialog only selects.
        btnSearch.setVisibility(View.GONE);

        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);

        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);

        TextView viewRazon = dialoglayout.findViewById(R.id.view_razon);
        viewRazon.setText("Nombre : ");

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA");

        EditText s_nomAne = dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering goes through adapter_xtipide, which is assigned at the end of this
                // method after the dialog is shown.
                adapter_xtipide.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list_xtipide = dialoglayout.findViewById(R.id.listData);
        list_xtipide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Maetabdet obj = (Maetabdet) adapter_xtipide.getItem(i);
                edt_xtipane.setText(obj.getCodIte());

                // RUCN uses the DNI layout and TID its own. Any other code, including RUC, falls
                // back to the RUC layout.
                switch (obj.getCodIte().toUpperCase()) {
                    case "DNI":
                        showDNI();
                        break;
                    case "RUCN":
                        showDNI();
                        break;
                    case "TID":
                        showTID();
                        break;
                    default:
                        showRUC();
                        break;
                }
                alertDialogBsq_xtipide.cancel();
            }
        });
        // Full width and 98% of the screen height. For example, 1080x2000 pixels gives a 1080x1960
        // window.
        int xwidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogBsq_xtipide.show();
        // The window size is set after show(), once the dialog window exists.
        alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

        adapter_xtipide = new MaetabFilterAdapter(context, lstItemxTipIde);
        list_xtipide.setAdapter(adapter_xtipide);
    }

    /**
     * Restores the saved identity type into the picker field when editing an existing anexo.
     */
    private void cargarxTipIde() {
        if (anexo != null) {
            edt_xtipane.setText(anexo.getxTipIde1());
        }
    }

    // Loads the first selected local, if any
    private void getWSLocal(ImageButton btn) {
        BeanLocales selected = null;
        for (BeanLocales b : lstDocs) {
            if (b.isSel()) {
                selected = b;
                break;
            }
        }
        if (selected != null) {
            new getWSLocal(context, selected.getNumLoc(), btn).execute();
        }
    }

    /**
     * Returns {latitude, longitude}, or {0.0, 0.0} when no location is available. Errors are
     * swallowed. It uses the DBOpenHelper context instead of the task's context.
     */
    private double[] getCoordinates() {
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
        }

        double[] coordinates = {latitude, longitude};
        return coordinates;
    }

    /**
     * Contact form for a new contact (beanC null) or an existing one (beanC filled).
     */
    private void showFrmContact(BeanContactos beanC) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alertDialogFrmContactos = alert.create();

        LayoutInflater inflater = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_contacto, frameView);

        Spinner tracon = dialoglayout.findViewById(R.id.tracon);
        Spinner tipdoc = dialoglayout.findViewById(R.id.tipdoc);
        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);

        nomcon = dialoglayout.findViewById(R.id.nomcon);
        final EditText _dnicon = dialoglayout.findViewById(R.id.dnicon);
        dircon = dialoglayout.findViewById(R.id.dircon);

        Button btnDnicontacto = dialoglayout.findViewById(R.id.btnDnicontacto);
        // The lookup button calls the RUC service for any non-blank number. The DNI service is
        // called only for exactly 8 characters. The type is matched with contains, so a code like
        // RUCN counts as RUC.
        btnDnicontacto.setOnClickListener(view -> {
            Maetabdet sxTipAne = (Maetabdet) tipdoc.getSelectedItem();

            if (sxTipAne != null) {
                if (sxTipAne.getCodIte().contains("RUC")) {
                    if (BOUtil.null2blank(_dnicon.getText().toString()).length() > 0) {
                        new FetchRucRest(context, BOUtil.null2blank(_dnicon.getText().toString())).execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento.");
                    }
                } else if (sxTipAne.getCodIte().contains("DNI")) {
                    if (BOUtil.null2blank(_dnicon.getText().toString()).length() == 8) {
                        new FetchAnexoDniRest(context, BOUtil.null2blank(_dnicon.getText().toString())).execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento con 8 digitos.");
                    }
                } else {
                    BOUtil.alertView(context, "Advertencia", "Solo se permite RUC / DNI.");
                }
            } else {
                BOUtil.alertView(context, "Advertencia", "Seleccionar tipo de contacto.");
            }
        });

        if (beanC != null) {
            nomcon.setText(beanC.getNomCon());
            _dnicon.setText(beanC.getDniCon());
            dircon.setText(beanC.getDirCon());
            titulo.setText(beanC.getNum());
        }

        // The placeholder sits at index 0 of both spinners, and its empty code means nothing
        // chosen.
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        ArrayList<Maetabdet> dat_tracon = new ArrayList<>();
        ArrayList<Maetabdet> dat_tipdoc = new ArrayList<>();

        dat_tracon.add(m);
        dat_tipdoc.add(m);

        // -1 means no match, which leaves the placeholder selected. Matches are offset by one for
        // the placeholder, so the second list item is selected as 2. If several items match, the
        // last one wins.
        int iSelTraCon = -1, iSelxTipIde = -1;
        int contador = 0;

        for (Maetabdet d : lstItemxTraCon) {
            dat_tracon.add(d);
            if (beanC != null) {
                if (beanC.getTraCon().equalsIgnoreCase(d.getCodIte())) {
                    iSelTraCon = contador + 1;
                }
            }
            contador++;
        }

        contador = 0;

        for (Maetabdet d : lstItemxTipIde) {
            dat_tipdoc.add(d);
            if (beanC != null) {
                if (beanC.getxTipRel().equalsIgnoreCase(d.getCodIte())) {
                    iSelxTipIde = contador + 1;
                }
            }
            contador++;
        }

        final EditText dnicon = _dnicon;
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, dat_tracon);
        tracon.setAdapter(adapter02);

        spnMaeTabAdapter adapter03 = new spnMaeTabAdapter(context, dat_tipdoc);
        tipdoc.setAdapter(adapter03);

        if (iSelTraCon > -1) {
            tracon.setSelection(iSelTraCon);
        }

        if (iSelxTipIde > -1) {
            tipdoc.setSelection(iSelxTipIde);
        }

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogFrmContactos.cancel();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Maetabdet mTracon = (Maetabdet) tracon.getSelectedItem();
                Maetabdet mTipdoc = (Maetabdet) tipdoc.getSelectedItem();

                JSONObject json = new JSONObject();
                try {
                    if (beanC == null) {
                        // A new contact is numbered after the current list size. With 3 contacts
                        // loaded, it gets NumCon 4.
                        json.put("NumCon", lstBeanContactos.size() + 1);
                    } else {
                        json.put("NumCon", beanC.getNumCon());
                    }

                    json.put("CodAne", anexo.getCodAne());
                    json.put("NomCon", BOUtil.null2blank(nomcon));
                    json.put("DirCon", BOUtil.null2blank(dircon));
                    json.put("DniCon", BOUtil.null2blank(dnicon));
                    json.put("Tracon", BOUtil.null2blank(mTracon.getCodIte()));
                    json.put("XTIPIDE1", BOUtil.null2blank(mTipdoc.getCodIte()));
                    json.put("FlkAct", "true");
                    json.put("xCodAne", anexo.getxTipAne());

                    /** Organizando en JSONArray para la consulta **/
                    JSONArray arr = new JSONArray();
                    arr.put(json);

                    new PostCrearLocalWS(context, arr.toString(), beanC).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialogFrmContactos.show();
    }

    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private AlertDialog alertDialogFrmContactos;

    private EditText nomcon;
    private EditText dircon;
    /* INICIO VARIABLES PARA PESTAÑA 5*/

    private EditText tab5_codres;
    private EditText tab5_codven;

    /* FIN VARIABLES PARA PESTAÑA 5*/

    /**
     * * Gestión de Mapa Coordenadas
     **/

    private void showGeoLoc(String sLat, String sLong) {

        try {
            ubicacion[0] = new Double(sLat).doubleValue();
        } catch (Exception ex) {
        }

        try {
            ubicacion[1] = new Double(sLong).doubleValue();
        } catch (Exception ex) {
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alert.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCoordenadas = alert.create();

        LayoutInflater inflater = alertDialogCoordenadas.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_geoloc, frameView);

        latitud = dialoglayout.findViewById(R.id.latitud);
        longitud = dialoglayout.findViewById(R.id.longitud);

        btnVerMaps = dialoglayout.findViewById(R.id.btnVerMaps);
        btnVerMaps.setOnClickListener(v -> showMap());

        // The raw strings are shown as given, even when they did not parse.
        latitud.setText("" + sLat);
        longitud.setText("" + sLong);

        mapView = dialoglayout.findViewById(R.id.map);
        // MapView requires onCreate before getMapAsync. This class receives the ready callback.
        mapView.onCreate(null);
        mapView.getMapAsync(this);

        alertDialogCoordenadas.show();

    }

    private void showMap() {

        // Builds a geo URI from the shown texts. For example, "-12.05" and "-77.04" give
        // "geo:-12.05,-77.04".
        String uri = "geo:" + BOUtil.null2blank(latitud) + "," + BOUtil.null2blank(longitud);

        Uri gmmIntentUri = Uri.parse(uri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Targets the Google Maps app package only.
        mapIntent.setPackage("com.google.android.apps.maps");
        ((Activity) context).startActivity(mapIntent);
    }
}
