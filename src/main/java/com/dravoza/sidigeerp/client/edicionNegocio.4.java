package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private CloseEvent CloseEvent;

    private Context context;
    private ProgressDialog dialog;
    AlertDialog alert;
    private AlertDialog alertDialogBsq_xtipide;
    private AlertDialog alertDialogCoordenadas;

    private Button enviar, cancelar, btnVerMaps;
    private JSONObject jsonAnexo;

    private Anexos anexo;

    private Spinner tipoAnexo, departamento, provincia, distrito, pais;

    private RadioGroup tipoDocumento;

    private EditText edt_xtipane, nomAne, idAnexo1, nroDoc, direccion;
    private EditText app_parterno, app_materno, app_nombre1, app_nombre2, app_telefono, app_email;

    private TextView view_tid_ideane1, view_nro_documento, view_razon, view_apellido_paterno,
            view_apellido_materno, view_nombre, view_segundo_nombre, view_direccion;
    private RelativeLayout r_layout_tid_ideane1, r_layout_nro_documento, r_layout_razon, r_layout_apellido_paterno,
            r_layout_apellido_materno, r_layout_nombre, r_layout_segundo_nombre, r_layout_direccion;

    private TextView latitud, longitud;
    private double[] ubicacion;

    private MaetabFilterAdapter adapter_xtipide;
    private ListView list_xtipide;
    List<Maetabdet> lstItemxTipIde = new ArrayList<Maetabdet>();
    private List<BeanCampos> lstFilters = new ArrayList<BeanCampos>();
    private ArrayList<BeanLocales> lstDocs = new ArrayList<BeanLocales>();

    private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();
    private String sdep = "";
    private String sprov = "";
    private String sdis = "";
    MapView mapView;

    public interface CloseEvent {
        void cerrar(JSONObject result);
    }

    /**
     * Each show method sets the visibility of every field pair, so the result does not depend on
     * which layout was shown before.
     */
    private void showRUC() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);
        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);
        view_razon.setVisibility(View.VISIBLE);
        r_layout_razon.setVisibility(View.VISIBLE);
        view_apellido_paterno.setVisibility(View.GONE);
        r_layout_apellido_paterno.setVisibility(View.GONE);
        view_apellido_materno.setVisibility(View.GONE);
        r_layout_apellido_materno.setVisibility(View.GONE);
        view_nombre.setVisibility(View.GONE);
        r_layout_nombre.setVisibility(View.GONE);
        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);
        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro R.U.C");
    }

    private void showRUCN() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);
        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);
        view_razon.setVisibility(View.VISIBLE);
        r_layout_razon.setVisibility(View.VISIBLE);
        view_apellido_paterno.setVisibility(View.VISIBLE);
        r_layout_apellido_paterno.setVisibility(View.VISIBLE);
        view_apellido_materno.setVisibility(View.VISIBLE);
        r_layout_apellido_materno.setVisibility(View.VISIBLE);
        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);
        view_segundo_nombre.setVisibility(View.VISIBLE);
        r_layout_segundo_nombre.setVisibility(View.VISIBLE);
        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro R.U.C");
    }

    /**
     * TID shows only the ID, first-name and address rows. The document-number hint is still set,
     * even though its row is hidden.
     */
    private void showTID() {
        view_tid_ideane1.setVisibility(View.VISIBLE);
        r_layout_tid_ideane1.setVisibility(View.VISIBLE);
        view_nro_documento.setVisibility(View.GONE);
        r_layout_nro_documento.setVisibility(View.GONE);
        view_razon.setVisibility(View.GONE);
        r_layout_razon.setVisibility(View.GONE);
        view_apellido_paterno.setVisibility(View.GONE);
        r_layout_apellido_paterno.setVisibility(View.GONE);
        view_apellido_materno.setVisibility(View.GONE);
        r_layout_apellido_materno.setVisibility(View.GONE);
        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);
        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);
        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro R.U.C");
    }

    private void cargarEventos() {
        tipoDocumento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        enviar.setOnClickListener(view -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", "Ocurrio un error al actualizar el anexo.");
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback runs. jsonAnexo is null if nothing was
                // ever submitted.
                alert.cancel();
                CloseEvent.cerrar(jsonAnexo);
            }
        });
        tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Every selection, including the one made when the adapter is first set, starts a
                // new online lookup for that annex type.
                Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
                buscarDataOnline b = new buscarDataOnline(context, spnTipoAnexo.getCodIte(), true);
                b.execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Rebuilds all three ubigeo lists, so a department reload always resets province and district
     * to just the placeholder.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        // The same placeholder object heads all three lists. Its empty code marks "nothing
        // chosen", and it shifts every real entry one position down.
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);
        int iDep = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_depart.add(m);
            if (sdep.length() > 0) {
                if (m.getCodIte().equals(sdep)) {
                    // The index is i + 1 because the placeholder sits at position 0. For example,
                    // the third ubigeo returned (i = 2) lands at spinner position 3.
                    iDep = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
        departamento.setAdapter(adapterDep);
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iDep > -1) {
            departamento.setSelection(iDep);
            // sdep is cleared once it has been applied, so later reloads of the department list no
            // longer jump back to the preset department.
            sdep = "";
        }
    }

    /**
     * Reloading provinces also empties the district list, because districts depend on the chosen
     * province.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_prov.add(m);
        dat_dist.add(m);
        int iProv = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_prov.add(m);
            if (sprov.length() > 0) {
                if (m.getCodIte().equals(sprov)) {
                    // The index is offset by one for the placeholder, as in cargarDepartamentos.
                    iProv = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iProv > -1) {
            provincia.setSelection(iProv);
            // sprov is cleared after use, so the preset province is restored only on the first
            // matching load.
            sprov = "";
        }
    }

    private void cargarDistritos(String sUbigeo, String nivel) {
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);
        int iDist = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_dist.add(m);
            if (sdis.length() > 0) {
                if (m.getCodIte().equals(sdis)) {
                    // The index is offset by one for the placeholder. sdis is not cleared here, so
                    // a match is reselected on every reload that contains it.
                    iDist = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iDist > -1) {
            distrito.setSelection(iDist);
        }
    }

    /**
     * Validates the form, builds the JSON payload and posts it. Every failed check shows an alert
     * and returns before anything is sent.
     */
    private void actualizarAnexo() throws JSONException {
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
        Maetabdet spnPais = (Maetabdet) pais.getSelectedItem();
        Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
        Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
        Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();
        // Each non-null spinner overwrites ubigeo in order country, department, province,
        // district. The last non-null selection wins, even when it is the placeholder with an
        // empty code.
        String ubigeo = "";
        if (spnPais != null) {
            ubigeo = BOUtil.null2blank(spnPais.getCodIte());
        }
        if (spnDepa != null) {
            ubigeo = BOUtil.null2blank(spnDepa.getCodIte());
        }
        if (spnProv != null) {
            ubigeo = BOUtil.null2blank(spnProv.getCodIte());
        }
        if (spnDis != null) {
            ubigeo = BOUtil.null2blank(spnDis.getCodIte());
        }
        // If GPS is unavailable or throws, the coordinates stay at 0,0 and the update still goes
        // ahead. The exception only produces a toast.
        double latitude = 0;
        double longitude = 0;
        try {
            GPSTracker gps = new GPSTracker(context);
            if (gps.canGetLocation() && gps.getLocation()!=null) {
                latitude = gps.getLocation().getLatitude();
                longitude = gps.getLocation().getLongitude();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        boolean isValid = true;
        JSONObject jstotal = new JSONObject();
        // The identity type comes from the text field filled by the picker in buscar_xtipAne, not
        // from a spinner. A value typed by hand is compared the same way, without regard to case.
        String xTipIde = edt_xtipane.getText().toString().trim();
        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());
        String DirAne = BOUtil.null2blank(direccion.getText().toString());
        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());
        if (xTipAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }
        // nroDoc must be non-empty for every identity type, including TID, which later takes its
        // value from idAnexo1 instead.
        if (IdeAne1.length() == 0) {
            BOUtil.alertView(context, "Error", "Ingresar 'Numero de documento'");
            return;
        }
        // A DNI must be exactly 8 characters that Double.parseDouble accepts, for example
        // "12345678". A failure returns at once, so only one alert is shown.
        if (xTipIde.toUpperCase().equals("DNI")) {
            if (!(IdeAne1.length() == 8)) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            if (!isValid) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("RUC") || xTipAne.toUpperCase().equals("RUCN")) {
            // Unlike the DNI branch, both RUC checks run before returning. An input such as "12AB"
            // therefore triggers two alerts.
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'RUC' debe tener 11 digitos");
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 11 digitos");
            }
            if (!isValid) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("TID")) {
            // For TID, IdeAne1 is replaced by the idAnexo1 field. An empty value marks the form
            // invalid but does not return, so the name and email checks still run first.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());
            if (IdeAne1.length() == 0) {
                BOUtil.alertView(context, "Error", "Ingresar 'ID Anexo'");
                isValid = false;
            }
        }

        // For anything other than RUC or RUCN, the name is built from four parts joined by single
        // spaces. It is at least 3 characters long, so the empty-name check below only rejects RUC
        // and RUCN entries.
        if (!xTipIde.toUpperCase().equals("RUC") && !xTipIde.toUpperCase().equals("RUCN")) {
            NomAne = BOUtil.null2blank(app_parterno) + " "
                    + BOUtil.null2blank(app_materno) + " "
                    + BOUtil.null2blank(app_nombre1) + " "
                    + BOUtil.null2blank(app_nombre2);
            jstotal.put("ApellPat", BOUtil.null2blank(app_parterno));
            jstotal.put("ApellMat", BOUtil.null2blank(app_materno));
            jstotal.put("NomTra1", BOUtil.null2blank(app_nombre1));
            jstotal.put("NomTra2", BOUtil.null2blank(app_nombre2));
        }
        if (NomAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }
        if (MAILANE.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Correo'");
            return;
        }
        // isValid can only be false here in the TID case. For every other type an invalid input
        // has already returned.
        if (isValid) {
            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");
            jstotal.put("xTipAne", xTipAne);
            jstotal.put("xTipIde", xTipIde);
            // The same identity type is sent under both xTipIde and xTipIde1.
            jstotal.put("xTipIde1", xTipIde);
            // CodAne is sent only when the edited annex already has a code. Otherwise the payload
            // carries no code.
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                jstotal.put("CodAne", anexo.getCodAne());
            }
            jstotal.put("NomAne", NomAne);
            jstotal.put("IdeAne1", IdeAne1);
            jstotal.put("DirAne", DirAne);
            jstotal.put("XUBIGEO", ubigeo);
            jstotal.put("MAILANE", MAILANE);
            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);
            // Extra fields are added under their own field names. A spinner value is included only
            // when its code is non-blank, and a text value only when it is non-empty, so unset
            // fields are left out rather than sent blank.
            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                    }
                } else {
                    if (cmp.getEdt() != null) {
                        if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                            jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                        }
                    }
                }
            }

            // The payload is stored before the post starts, so a later cancel hands the last
            // submitted payload to CloseEvent.
            jsonAnexo = jstotal;

            PostActualizarAnexoWS postAnxWs = new PostActualizarAnexoWS(context, jstotal);
            postAnxWs.execute();
        }
    }

    /**
     * Opens the identity-type picker. Choosing an item writes its code to edt_xtipane and switches
     * which input fields are visible.
     */
    private void buscar_xtipAne() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBsq_xtipide = builder.create();
        LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        ImageButton btn_update = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);
        ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);
        TextView label_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        label_razon.setText("Nombre : ");
        TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA");
        EditText s_nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter_xtipide is assigned only at the end of this method. This works because
                // the listener fires only on typing, after the dialog is built.
                adapter_xtipide.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list_xtipide = (ListView) dialoglayout.findViewById(R.id.listData);
        list_xtipide.setOnItemClickListener((parent, view, position, id) -> {
            Maetabdet obj = (Maetabdet) adapter_xtipide.getItem(position);
            edt_xtipane.setText(obj.getCodIte());
            // Any code other than DNI, RUCN or TID falls through to the RUC layout.
            switch (obj.getCodIte().toUpperCase()) {
                case "DNI":
                    showDNI();
                    break;
                case "RUCN":
                    showRUCN();
                    break;
                case "TID":
                    showTID();
                    break;
                default:
                    showRUC();
                    break;
            }
            alertDialogBsq_xtipide.cancel();
        });

        // Asignamos el ancho y el alto que queramos
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        // The dialog takes the full screen width and 98% of its height. For example, a 2000 px
        // tall screen gives 1960 px.
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);

        // The size is applied after show(), because the window layout set before showing is
        // replaced when the dialog is displayed.
        alertDialogBsq_xtipide.show();
        // Colocamos el ancho y alto al AlertDialog
        alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

        adapter_xtipide = new MaetabFilterAdapter(context, lstItemxTipIde);
        list_xtipide.setAdapter(adapter_xtipide);
    }

    /**
     * Leaves the field unchanged when no annex was supplied.
     */
    private void cargarxTipIde() {
        if (anexo != null) {
            edt_xtipane.setText(anexo.getxTipIde1());
        }
    }

    /**
     * Only the first selected local is fetched. If none is selected, nothing is requested.
     */
    private void getWSLocal() {
        BeanLocales l = null;
        for (BeanLocales b : lstDocs) {
            if (b.isSel()) {
                l = b;
                break;
            }
        }
        if (l != null) {
            getWSLocal b = new getWSLocal(context, l.getNumLoc());
            b.execute();
        }
    }
    /**
     * ubicacion must be non-null and hold at least two values, latitude first and longitude
     * second, before this method is called.
     */
    private void showGeoLoc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCoordenadas = builder.create();
        LayoutInflater inflater = alertDialogCoordenadas.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_geoloc, frameView);
        latitud = (TextView) dialoglayout.findViewById(R.id.latitud);
        longitud = (TextView) dialoglayout.findViewById(R.id.longitud);
        btnVerMaps = (Button) dialoglayout.findViewById(R.id.btnVerMaps);
        btnVerMaps.setOnClickListener(v -> showMap());
        latitud.setText(""+ubicacion[0]);
        longitud.setText(""+ubicacion[1]);

        mapView = (MapView) dialoglayout.findViewById(R.id.map);
        // MapView requires onCreate before getMapAsync. onMapReady on this object is then called
        // once the map is ready.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        alertDialogCoordenadas.show();
    }
}
