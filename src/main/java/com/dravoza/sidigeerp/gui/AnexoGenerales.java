/*
 * Fragment form that creates or updates an anexo record and posts it as JSON to a REST service.
 * onCreateView binds the widgets, wires the listeners and starts FetchRest, which loads the
 * anexo-type options and the first ubigeo level off the UI thread. It then fills the spinners,
 * restores selections kept in AnexoActivity's static fields and, in edit mode, calls
 * dibujarFormulario to load AnexoUser. The four ubigeo spinners cascade through the dat_* lists,
 * which their listeners index by position. BsqRUC fills name, address and ubigeo from a RUC
 * lookup, and enviar validates through crearAnexo before PostPaquetes sends.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in instance fields: the ubigeo lists, the anexo-type options and the guard
 * flags. Because onCreate sets setRetainInstance(true), the same instance and its fields survive a
 * configuration change, while selections also travel through AnexoActivity's static fields.
 */
public class AnexoGenerales extends Fragment{

    /**
     * Record being edited. It is static, so it is shared by every instance and stays set until
     * reassigned. calleditarAnexo loads it into the form only when sTipoFormulario is EDICION, and
     * crearAnexo adds its codAne to the payload whenever it is non-null.
     */
    public static Anexos AnexoUser = null;

    private View view;
    private RadioGroup tipoDocumento;
    private RadioButton td_dni;
    private RadioButton td_ruc;
    private RadioButton td_rucn;
    private RadioButton td_tid;
    private Spinner tipoAnexo;
    private Spinner pais;
    private Spinner departamento;
    private Spinner provincia;
    private Spinner distrito;
    private EditText nomAne;
    private EditText app_parterno;
    private EditText app_materno;
    private EditText app_nombre1;
    private EditText app_nombre2;
    private EditText direccion;
    private EditText app_telefono;
    private EditText app_email;
    private EditText nroDoc;
    private EditText idAnexo1;

    /**
     * Holds the identity-document type code, such as DNI, RUC, RUCN or TID. It decides which
     * validation branch crearAnexo takes and whether BsqRUC may run. It is filled only by code or
     * by the XTIPIDE popup, never typed.
     */
    private EditText edt_xtipane;
    private Button Bsq_xtipane;

    private TextView view_nro_documento;
    private TextView view_razon;
    private TextView view_direccion;
    private TextView view_tid_ideane1;
    private TextView view_apellido_paterno;
    private TextView view_apellido_materno;
    private TextView view_nombre;
    private TextView view_segundo_nombre;
    private Button enviar;
    private Button BsqRUC;
    private Button cancelar;

    /**
     * The popup dialog, its list and its filtering adapter exist only after buscar_xtipAne has run
     * once. The popup's text watcher and item click both reach the adapter through the field.
     */
    private android.app.AlertDialog alertDialogBsq_xtipide;
    private ListView list_xtipide;
    private MaetabFilterAdapter adapter_xtipide;


    /**
     * Options for the tipoAnexo spinner, with a placeholder of empty code at index 0. The spinner
     * listener reads this list by position, so the spinner's adapter must be built from this same
     * list.
     */
    private ArrayList<Maetabdet> itemsDet;

    /**
     * Shows the record's code; it is made visible only by dibujarFormulario in edit mode.
     */
    private TextView subtitleCodAne;

    private RelativeLayout r_layout_nro_documento;
    private RelativeLayout r_layout_razon;
    private RelativeLayout r_layout_direccion;
    private RelativeLayout r_layout_tid_ideane1;
    private RelativeLayout r_layout_apellido_paterno;
    private RelativeLayout r_layout_apellido_materno;
    private RelativeLayout r_layout_nombre;
    private RelativeLayout r_layout_segundo_nombre;

    /**
     * While false, the country listener installed by cargarEventoUbigeo ignores every selection.
     * FetchAnexoRest lowers it while it rebuilds the ubigeo spinners and raises it again
     * afterwards.
     */
    private Boolean cargarCombos = true;
    /**
     * The country listener loads departments only while this is empty. FetchAnexoRest sets it
     * during its rebuild and clears it again before the listeners are reattached.
     */
    private String depSelected = "";
    private String provSelected = "";
    private String distSelected = "";

    /**
     * Lists backing the country, department, province and district spinners. Index 0 of each is
     * always a placeholder with an empty code, so spinner position p reads list index p, and a
     * lookup result at index i appears at position i + 1. The listeners index these fields
     * directly, so whenever a list is replaced, the spinner's adapter must be rebuilt from the new
     * list.
     */
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();

    /**
     * True when the form was opened with sTipoFormulario equal to EDICION. In that mode the radio
     * group gets no change listener, the DNI branch of crearAnexo skips the surname and first-name
     * checks, and the typed name is kept as it is.
     */
    public boolean bFormularioEdicion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the loaded lists and flags
        // are not rebuilt from scratch when the view is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setRetainInstance(true);
        // null2blank guards the equals call, so a null form type counts as create mode. Only the
        // exact string EDICION turns edit mode on.
        if(BOUtil.null2blank(AnexoActivity.sTipoFormulario).length()>0) {
            if(AnexoActivity.sTipoFormulario.equals("EDICION")) {
                bFormularioEdicion = true;
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_anexo_generales, container, false);

        subtitleCodAne = (TextView) view.findViewById(R.id.subtitleCodAne);

        tipoDocumento = (RadioGroup)view.findViewById(R.id.tipoDocumento);
        view_nro_documento = (TextView)view.findViewById(R.id.view_nro_documento);
        r_layout_nro_documento = (RelativeLayout)view.findViewById(R.id.r_layout_nro_documento);
        view_razon = (TextView)view.findViewById(R.id.view_razon);
        r_layout_razon = (RelativeLayout)view.findViewById(R.id.r_layout_razon);
        view_direccion = (TextView)view.findViewById(R.id.view_direccion);
        r_layout_direccion = (RelativeLayout)view.findViewById(R.id.r_layout_direccion);
        view_tid_ideane1 = (TextView)view.findViewById(R.id.view_tid_ideane1);
        r_layout_tid_ideane1 = (RelativeLayout)view.findViewById(R.id.r_layout_tid_ideane1);
        view_apellido_paterno = (TextView)view.findViewById(R.id.view_apellido_paterno);
        r_layout_apellido_paterno = (RelativeLayout)view.findViewById(R.id.r_layout_apellido_paterno);
        view_apellido_materno = (TextView)view.findViewById(R.id.view_apellido_materno);
        r_layout_apellido_materno = (RelativeLayout)view.findViewById(R.id.r_layout_apellido_materno);
        view_nombre = (TextView)view.findViewById(R.id.view_nombre);
        r_layout_nombre = (RelativeLayout)view.findViewById(R.id.r_layout_nombre);
        view_segundo_nombre = (TextView)view.findViewById(R.id.view_segundo_nombre);
        r_layout_segundo_nombre = (RelativeLayout)view.findViewById(R.id.r_layout_segundo_nombre);

        idAnexo1 = (EditText)view.findViewById(R.id.idAnexo1);
        tipoAnexo = (Spinner)view.findViewById(R.id.tipoAnexo);

        edt_xtipane = (EditText)view.findViewById(R.id.xtipane);
        // TYPE_NULL stops the soft keyboard from opening, so the type code changes only through
        // the popup or in code.
        edt_xtipane.setInputType(InputType.TYPE_NULL);

        Bsq_xtipane = (Button)view.findViewById(R.id.Bsq_xtipAne);
        // Opens the XTIPIDE popup, where picking an item sets edt_xtipane and switches the visible
        // fields.
        Bsq_xtipane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscar_xtipAne();
            }
        });

        td_dni = (RadioButton)view.findViewById(R.id.td_dni);
        td_ruc = (RadioButton)view.findViewById(R.id.td_ruc);
        td_rucn = (RadioButton)view.findViewById(R.id.td_rucn);
        td_tid = (RadioButton)view.findViewById(R.id.td_tid);
        nomAne = (EditText)view.findViewById(R.id.nomAne);
        app_parterno = (EditText)view.findViewById(R.id.app_parterno);
        app_materno = (EditText)view.findViewById(R.id.app_materno);
        app_nombre1 = (EditText)view.findViewById(R.id.app_nombre1);
        app_nombre2 = (EditText)view.findViewById(R.id.app_nombre2);
        direccion = (EditText)view.findViewById(R.id.direccion);
        app_telefono = (EditText)view.findViewById(R.id.app_telefono);
        app_email = (EditText)view.findViewById(R.id.app_email);
        pais = (Spinner)view.findViewById(R.id.pais);
        departamento = (Spinner)view.findViewById(R.id.departamento);
        provincia = (Spinner)view.findViewById(R.id.provincia);
        distrito = (Spinner)view.findViewById(R.id.distrito);
        BsqRUC = (Button)view.findViewById(R.id.BsqRUC);
        nroDoc = (EditText)view.findViewById(R.id.nroDoc);
        enviar = (Button)view.findViewById(R.id.enviar);
        cancelar = (Button)view.findViewById(R.id.cancelar);

        // Must run after every widget above is bound, because the listeners it installs
        // dereference these fields.
        cargarEventos();


        // Starts with the RUC layout, which matches the RUC default that cargarxTipIde writes once
        // FetchRest finishes.
        showRUC();

        // Runs on every view creation. Its onPostExecute also triggers the edit-mode load, so
        // AnexoUser is drawn only after the type and country spinners have adapters.
        FetchRest dat = new FetchRest(getContext());
        dat.execute();

        return view;
    }



    /**
     * Sets the default identity type. FetchRest calls it before calleditarAnexo, so in edit mode
     * dibujarFormulario overwrites it with the stored type.
     */
    private void cargarxTipIde() {
        edt_xtipane.setText("RUC");
    }

    /**
     * Wires the buttons, the radio group (in create mode only), the anexo-type spinner and finally
     * the ubigeo cascade. It must run once the views are bound and before any adapter is set, so
     * that selections made while loading are recorded.
     */
    private void cargarEventos(){

        // In edit mode the radio buttons carry no listener, so dibujarFormulario has to call the
        // matching show method itself after checking one.
        if(!bFormularioEdicion) {
            tipoDocumento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.td_dni:
                            showDNI();
                            break;
                        case R.id.td_ruc:
                            showRUC();
                            break;
                        case R.id.td_rucn:
                            showRUCN();
                            break;
                        case R.id.td_tid:
                            showTID();
                            break;
                    }
                }
            });
        }

            // Starts a RUC lookup whose result fills name, address and ubigeo through
            // FetchAnexoRest.
            BsqRUC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // contains rather than equals, so both RUC and RUCN pass this check; DNI and
                    // TID are rejected here.
                    if(!edt_xtipane.getText().toString().trim().contains("RUC")){
                        BOUtil.alertView(getContext(), "Error", "Debe seleccionar RUC / RUCN.");
                        return;
                    }
                    // An empty document number stops here with an alert, and no request is made.
                    if(BOUtil.null2blank(nroDoc.getText().toString()).length()>0){
                        FetchAnexoRest anexo = new FetchAnexoRest(getContext(), BOUtil.null2blank(nroDoc.getText().toString()) );
                        anexo.execute();
                    }
                    else{
                        BOUtil.alertView(getContext(), "Error", "Debe ingresar número de documento.");
                    }
                }
            });

            // crearAnexo does its own validation and alerts; only a JSONException thrown while
            // building the payload reaches this catch.
            enviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        crearAnexo();
                    } catch (JSONException e) {
                        BOUtil.alertView(getContext(), "Error", "Ocurrio un error al crear el anexo.");
                    }
                }
            });

            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the host activity and discards unsent input.
                    getActivity().finish();
                }
            });

            // Records the chosen anexo type code in AnexoActivity.DattipoAnexo, so FetchRest can
            // restore it when the view is rebuilt.
            tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // When itemsDet holds only the placeholder, or nothing, no code is recorded.
                    // Position indexes itemsDet directly, so the adapter must be built from that
                    // list.
                    if(itemsDet != null && itemsDet.size()>1) {
                        Maetabdet obj = itemsDet.get(position);
                        if(obj!=null){
                            AnexoActivity.DattipoAnexo = "" + obj.getCodIte();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });


        // Installs the create-mode ubigeo cascade. dibujarFormulario later replaces these
        // listeners with its own set in edit mode.
        cargarEventoUbigeo();

    }

    /**
     * Each level's listener records its position in AnexoActivity and reloads the levels below it.
     * A real code loads the children of that code, while the placeholder resets every lower level
     * to a list holding only the placeholder. Only the country listener honours cargarCombos and
     * depSelected.
     */
    private void cargarEventoUbigeo(){
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // While FetchAnexoRest is rebuilding, the whole selection is ignored: no position
                // is stored and nothing is reloaded.
                if(cargarCombos) {
                    Maetabdet obj = dat_pais.get(position);
                    if (obj != null) {
                        // Stores the spinner position as a string, not the code. FetchRest parses
                        // it back with Integer.parseInt, so it must stay a valid index into
                        // dat_pais.
                        AnexoActivity.Datpais = "" + position;
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // Reloads departments only when no preselection is pending. Otherwise
                            // the lists just built by FetchAnexoRest would be replaced by the
                            // filtered ones.
                            if (depSelected.length() == 0) {
                                cargarDepartamentos(obj.getCodIte(), "2");
                            }
                        } else {
                            // The placeholder country has an empty code, so all three lower levels
                            // fall back to lists holding only the placeholder. New list objects
                            // are made so the listeners and adapters agree.
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();
                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);

                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_depart);
                            departamento.setAdapter(adapterDep);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
                            provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                            distrito.setAdapter(adapterDist);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Unlike the country listener, this one is not gated by cargarCombos, so it runs whenever
        // it is attached.
        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_depart.get(position);
                if(obj!=null){
                    // Stored as a position. FetchRest later reads it against the department list
                    // it rebuilds from the saved country.
                    AnexoActivity.Datdepartamento = "" + position;
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // Level 3 children of the chosen department replace the province list, and
                        // the district list is reset.
                        cargarProvincias(obj.getCodIte(), "3");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                        distrito.setAdapter(adapterDist);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Same pattern one level down: a real province loads its level 4 districts, and the
        // placeholder clears the district list.
        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_prov.get(position);
                if(obj!=null){
                    AnexoActivity.Datprovincia = "" + position;
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList<>();
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                        distrito.setAdapter(adapterDist);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Districts have no lower level, so only the position is recorded for FetchRest to
        // restore.
        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_dist.get(position);
                if(obj!=null){
                    AnexoActivity.Datdistrito = "" + position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


    }

    /**
     * DNI layout: shows the document number, both surnames, the first name and the address; hides
     * the business name, the second name and the TID row.
     */
    private void showDNI(){
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);

        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);

        view_razon.setVisibility(View.GONE);
        r_layout_razon.setVisibility(View.GONE);

        view_apellido_paterno.setVisibility(View.VISIBLE);
        r_layout_apellido_paterno.setVisibility(View.VISIBLE);

        view_apellido_materno.setVisibility(View.VISIBLE);
        r_layout_apellido_materno.setVisibility(View.VISIBLE);

        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);

        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);

        nroDoc.setHint("Nro DNI");
    }

    /**
     * RUC layout: shows the document number, the business name and the address; hides every
     * person-name row and the TID row.
     */
    private void showRUC(){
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

    /**
     * RUCN layout: shows every row except TID, both the business name and the person's names.
     */
    private void showRUCN(){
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
     * TID layout: hides the document-number row and shows the TID row, the first name and the
     * address. crearAnexo's TID branch reads the number from idAnexo1 instead of nroDoc.
     */
    private void showTID(){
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


    /**
     * Runs at the end of FetchRest.onPostExecute. It draws the record only in edit mode with a
     * non-null AnexoUser, which dibujarFormulario relies on because it calls AnexoUser's getters
     * without a null check.
     */
    public void calleditarAnexo(){
        if(BOUtil.null2blank(AnexoActivity.sTipoFormulario).equals("EDICION") && AnexoUser!=null){
            dibujarFormulario();
        }


    }





    /**
     * Ubigeo prefixes of the department, province and district, cut from a full ubigeo code.
     * dibujarFormulario and FetchAnexoRest both write them; they are compared against the lookup
     * results to find the spinner positions.
     */
    private String sdep = "", sprov = "", sdis = "";

    /**
     * Fills the form from AnexoUser. It rebuilds the anexo-type options, checks the radio matching
     * the identity type and shows its layout, copies the text fields, and loads the full
     * department, province and district lists so that the stored ubigeo can be preselected.
     * Finally it replaces the ubigeo listeners with edit-mode versions that write nothing to
     * AnexoActivity.
     */
    private void dibujarFormulario(){

        // Reads the document code through a fixed key. FetchRest uses AnexoActivity.sParam1
        // instead, so the two may resolve different configurations.
        String codDocPri = MaetabdetDAO.getInstance(getContext()).maeTabApk_CodIte("=MTDU_CodDocAne");
        CfgDoc00 config = CfgDoc00DAO.getInstance(getContext()).getCfgCodigo("E1", codDocPri);

        if(config!=null){

            // The CODANE field's value holds the comma-separated anexo type codes for this
            // document configuration.
            ArrayList<Campos> lstCampo = DocDAO.getInstance(getContext()).getCampos("E1", config.getCodDoc(), "CAB", "CODANE");
            if(lstCampo!=null && lstCampo.size()>0){
                // Splitting an empty value yields one empty entry, which becomes an option with an
                // empty code and description.
                String[] cols = BOUtil.null2blank(lstCampo.get(0).getValor()).split(",");
                itemsDet = new ArrayList<>();
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                itemsDet.add(m);
                // Unlike FetchRest, every entry is listed here, even a single one, with no CLI/RES
                // fallback. CLI, PRO and ASO get readable labels whatever their case; other codes
                // show as themselves.
                for (String col : cols) {
                    m = new Maetabdet();
                    m.setCodIte(col);
                    if(col.toUpperCase().equals("CLI")){
                        m.setDesIte("CLIENTE");
                    }
                    else if(col.toUpperCase().equals("PRO")){
                        m.setDesIte("PROVEEDOR");
                    }
                    else if(col.toUpperCase().equals("ASO")){
                        m.setDesIte("ASOCIADO");
                    }
                    else{
                        m.setDesIte(col);
                    }
                    itemsDet.add(m);
                }
            }
        }

        // itemsDet is left as it was when no config or field exists, so the previously loaded
        // list reaches the adapter, or an empty one when none was loaded.
        if(itemsDet == null) itemsDet = new ArrayList<>();
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(getContext(), itemsDet);
        tipoAnexo.setAdapter(adapter02);

        // Selects the option whose code equals the record's type exactly. If several match, the
        // last one wins; with no match the spinner keeps its current selection.
        if(itemsDet.size()>0) {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet m = itemsDet.get(i);
                if(AnexoUser!=null && AnexoUser.getxTipAne()!=null){
                    if (m.getCodIte().equals(AnexoUser.getxTipAne())) {
                        tipoAnexo.setSelection(i);
                    }
                }
            }
        }


        // Clears every radio first, so an identity type that matches none of the four leaves all
        // of them unchecked.
        td_dni.setChecked(false);
        td_ruc.setChecked(false);
        td_rucn.setChecked(false);
        td_tid.setChecked(false);

        // The RUC layout is shown first. In edit mode no change listener is attached, so each
        // branch below switches the layout itself.
        showRUC();
        // The stored type also drives crearAnexo's validation on resend. getxTipIde1 must not be
        // null, since equals is called on it directly.
        edt_xtipane.setText(AnexoUser.getxTipIde1());
        if(AnexoUser.getxTipIde1().equals("DNI")){
            td_dni.setChecked(true);
            showDNI();
        }
        else if(AnexoUser.getxTipIde1().equals("RUC")){
            td_ruc.setChecked(true);
        }
        else if(AnexoUser.getxTipIde1().equals("RUCN")){
            td_rucn.setChecked(true);
            showRUCN();
        }
        else if(AnexoUser.getxTipIde1().equals("TID")){
            td_tid.setChecked(true);
            showTID();
        }

        // Only edit mode reveals the record's code above the form.
        subtitleCodAne.setText(AnexoUser.getCodAne());
        subtitleCodAne.setVisibility(View.VISIBLE);

        nroDoc.setText(AnexoUser.getIdeAne1());
        direccion.setText(AnexoUser.getDirAne());
        app_telefono.setText(AnexoUser.getTelAne());
        app_email.setText(AnexoUser.getMailAne());
        nomAne.setText(AnexoUser.getNomAne());

        // Cuts the ubigeo into prefixes: the country is all but the last 6 characters, the
        // department all but 4, the province all but 2, and the district the whole code. For
        // example, a 9-character code 123456789 gives 123, 12345, 1234567 and 123456789.
        String xUbigeo = AnexoUser.getxUbigeo();
        String spais = "";
        // Codes of 5 characters or fewer leave every prefix at its previous value or empty, so no
        // spinner below the country is preselected.
        if (xUbigeo.length() > 5) {
            spais = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
        }

        // Level 1 entries fill the country list after the placeholder; selpa records the result
        // index whose code equals the country prefix.
        List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxNivel("1");
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_pais = new ArrayList<Maetabdet>();
        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        dat_pais.add(m);
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);


        // Each index stays -1 when nothing matches, so the selection call below becomes
        // setSelection(0), the placeholder.
        int selpa = -1, seldep = -1, selpro = -1, seldis = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());
            dat_pais.add(m);
            if (ubi.getxUbigeo().equals(spais)) {
                selpa = i;
            }
        }
        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(this.getContext(), dat_pais);
        pais.setAdapter(adapterPais);



        // Spinner position is selpa + 1 because of the placeholder. For example, a match at result
        // index 2 selects position 3.
        if (selpa > -1) {
            pais.setSelection(selpa+1, false);

            dat_depart = new ArrayList<Maetabdet>();
            dat_prov = new ArrayList<Maetabdet>();
            dat_dist = new ArrayList<Maetabdet>();

            // The department, province and district lists are loaded with every entry of their
            // level, not only the children of the stored parent. That way each stored prefix can
            // be found by a single scan of its level.
            List<Ubigeo> ubis1 = UbigeoDAO.getInstance(getContext()).getUbigeoxNivel("2");
            Maetabdet m2 = new Maetabdet();
            m2.setCodIte("");
            m2.setDesIte("--SELECCIONAR--");
            dat_depart.add(m2);
            dat_prov.add(m2);
            dat_dist.add(m2);
            for (int i = 0; i < ubis1.size(); i++) {
                Ubigeo ubi = ubis1.get(i);
                m2 = new Maetabdet();
                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());
                dat_depart.add(m2);
                if (ubi.getxUbigeo().equals(sdep)) {
                    seldep = i;
                }
            }

            ubis1 = UbigeoDAO.getInstance(getContext()).getUbigeoxNivel("3");
            for (int i = 0; i < ubis1.size(); i++) {
                Ubigeo ubi = ubis1.get(i);
                m2 = new Maetabdet();
                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());
                dat_prov.add(m2);
                if (ubi.getxUbigeo().equals(sprov)) {
                    selpro = i;
                }
            }

            List<Ubigeo> ubis2 = UbigeoDAO.getInstance(getContext()).getUbigeoxNivel("4");
            for (int i = 0; i < ubis2.size(); i++) {
                Ubigeo ubi = ubis2.get(i);
                Maetabdet m3 = new Maetabdet();
                m3.setCodIte(ubi.getxUbigeo());
                m3.setDesIte(ubi.getNombre());
                m3.setParam1("" + ubi.getNivel());
                dat_dist.add(m3);
                if (ubi.getxUbigeo().equals(sdis)) {
                    seldis = i;
                }
            }

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this.getContext(), dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this.getContext(), dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this.getContext(), dat_dist);

            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);
            // Each index is offset by one for the placeholder. An unmatched level selects position
            // 0.
            departamento.setSelection(seldep+1, false);
            provincia.setSelection(selpro+1, false);
            distrito.setSelection(seldis+1, false);
        } else {
            // Without a matching country, the lower spinners get lists holding only the
            // placeholder.
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this.getContext(), dat_depart);
            departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this.getContext(), dat_prov);
            provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this.getContext(), dat_dist);
            distrito.setAdapter(adapterDist);
        }

        // Edit-mode country listener. It is not gated by cargarCombos or depSelected and records
        // no position, so FetchRest cannot restore an edit-mode choice.
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_pais.get(position);
                if(obj!=null){
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDepartamentos(obj.getCodIte(), "2");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_depart = new ArrayList<Maetabdet>();
                        dat_prov = new ArrayList<Maetabdet>();
                        dat_dist = new ArrayList<Maetabdet>();
                        dat_depart.add(m);
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_depart);
                        departamento.setAdapter(adapterDep);
                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Edit-mode department listener: a real code loads its level 3 children, the placeholder
        // clears provinces and districts.
        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_depart.get(position);
                if(obj!=null){
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarProvincias(obj.getCodIte(), "3");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                        distrito.setAdapter(adapterDist);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Edit-mode province listener: a real code loads its level 4 districts, the placeholder
        // clears the district list.
        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_prov.get(position);
                if(obj!=null){
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList<>();
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
                        distrito.setAdapter(adapterDist);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Left empty, so a district choice in edit mode is read only when crearAnexo asks for the
        // selected item.
        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }




    /**
     * Collects the form into one JSON object and starts PostPaquetes. It reads the ubigeo and
     * location first, then validates in a fixed order; the first failing check shows an alert and
     * stops the send. Which identity rules apply depends on the text in edt_xtipane.
     */
    private void crearAnexo() throws JSONException {

        // Selected items are cast straight to Maetabdet, so each spinner's adapter must hold
        // Maetabdet items.
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
        Maetabdet spnPais = (Maetabdet) pais.getSelectedItem();
        Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
        Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
        Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();

        String ubigeo = "";

        // Each non-null selection overwrites the previous one, so the result is the deepest level
        // that has a selected item. Because every list starts with a placeholder, the district's
        // code, even an empty one, wins whenever the district spinner has any selection.
        if(spnPais!=null) {
            ubigeo = BOUtil.null2blank(spnPais.getCodIte());
        }
        if(spnDepa!=null) {
            ubigeo = BOUtil.null2blank(spnDepa.getCodIte());
        }
        if(spnProv!=null) {
            ubigeo = BOUtil.null2blank(spnProv.getCodIte());
        }
        if(spnDis!=null) {
            ubigeo = BOUtil.null2blank(spnDis.getCodIte());
        }

        // Latitude and longitude stay 0 when the tracker cannot give a location; an exception only
        // shows a toast and the send continues.
        double latitude = 0;
        double longitude = 0;

        try {
            GPSTracker gps = new GPSTracker(getContext());
            if (gps.canGetLocation() && gps.getLocation()!=null) {
                latitude = gps.getLocation().getLatitude();
                longitude = gps.getLocation().getLongitude();
            }
        }
        catch (Exception ex){
            Toast.makeText(getContext(), "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The RUC and TID branches record a failure here without returning. The final isValid test
        // then stops the send after the common checks below have run.
        boolean isValid = true;

        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());
        String ApellPat = BOUtil.null2blank(app_parterno.getText().toString());
        String ApellMat = BOUtil.null2blank(app_materno.getText().toString());
        String NomTra1 = BOUtil.null2blank(app_nombre1.getText().toString());
        String NomTra2 = BOUtil.null2blank(app_nombre2.getText().toString());
        String DirAne = BOUtil.null2blank(direccion.getText().toString());
        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());

        // Checks run in this order: anexo type, document number, the per-type rules, then name,
        // address, phone and email. Only the first failure is reported.
        if (xTipAne.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Seleccionar 'Tipo de Anexo'");
            isValid = false;
            return;
        }

        if (IdeAne1.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Ingresar 'Numero de documento'");
            isValid = false;
            return;
        }

        // The DNI comparison is made on the upper-cased text; the RUC and TID comparisons also
        // trim it.
        if(edt_xtipane.getText().toString().toUpperCase().equals("DNI")) {
            // Accepts exactly 8 characters. Both the 7- and the 9-character cases give the same
            // message.
            if (IdeAne1.length()<8 || IdeAne1.length()>8) {
                BOUtil.alertView(getContext(), "Error", "El campo 'DNI' debe tener 8 digitos");
                isValid = false;
                return;
            }
            try{
                // The parse only checks that the text reads as a number; the parsed value is
                // discarded.
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException e){
                BOUtil.alertView(getContext(), "Error", "El campo 'DNI' debe tener 8 digitos");
                isValid = false;
                return;
            }

            // Only a new DNI anexo requires both surnames and a first name; in edit mode the
            // stored name is kept.
            if (!bFormularioEdicion) {
                if (ApellPat.length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "Ingresar Apellido Paterno");
                    isValid = false;
                    return;
                }
                if (ApellMat.length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "Ingresar Apellido Materno");
                    isValid = false;
                    return;
                }
                if (NomTra1.length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "Ingresar Apellido Nombre");
                    isValid = false;
                    return;
                }
            }
            if(!isValid){
               return;
            }
            // For a new DNI anexo the name is composed from the parts and the typed name is
            // replaced. For example, paternal X, maternal Y and first name Z give "X Y Z". The
            // second name is not included.
            if (!bFormularioEdicion) {
                NomAne = ApellPat + " " + ApellMat + " " + NomTra1;
            }
        }
        else if(edt_xtipane.getText().toString().trim().toUpperCase().equals("RUC") || edt_xtipane.getText().toString().toUpperCase().equals("RUCN")){
            // RUC and RUCN need exactly 11 characters. A wrong length only marks the form invalid,
            // so the numeric parse still runs, and the isValid check below then stops the send.
            if (IdeAne1.length()<11 || IdeAne1.length()>11) {
                BOUtil.alertView(getContext(), "Error", "El campo 'RUC' debe tener 11 digitos");
                isValid = false;
            }
            try{
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException e){
                BOUtil.alertView(getContext(), "Error", "El campo 'DNI' debe tener 11 digitos");
                isValid = false;
                return;
            }

            if(!isValid) {
                return;
            }
        }
        else if(edt_xtipane.getText().toString().trim().toUpperCase().equals("TID")){
            // TID takes the identifier from idAnexo1 and discards whatever nroDoc held. An empty
            // value marks the form invalid but lets the common checks still run.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());
            if (IdeAne1.length() == 0) {
                BOUtil.alertView(getContext(), "Error", "Ingresar 'ID Anexo'");
                isValid = false;
            }
        }


        // These four fields are required for every identity type and return at once, before the
        // isValid test.
        if (NomAne.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }
        if (DirAne.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Seleccionar 'Direccion'");
            return;
        }
        if (TELANE.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Seleccionar 'Telefono'");
            return;
        }
        if (MAILANE.length() == 0) {
            BOUtil.alertView(getContext(), "Error", "Seleccionar 'Correo'");
            return;
        }


        // Reached with isValid false only in the TID case with an empty ID; in that case nothing
        // is sent.
        if(isValid) {
            JSONObject jstotal = new JSONObject();
            // Company E1 and group G1 are fixed here, matching the E1 company used for every
            // configuration lookup in this class.
            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");
            jstotal.put("xTipAne", xTipAne);
            // The same trimmed identity type is sent under both xTipIde and xTipIde1.
            jstotal.put("xTipIde", "" + edt_xtipane.getText().toString().trim());
            jstotal.put("xTipIde1", "" + edt_xtipane.getText().toString().trim());
            jstotal.put("NomAne", NomAne);
            jstotal.put("ApellPat", ApellPat);
            jstotal.put("ApellMat", ApellMat);
            jstotal.put("NomTra1", NomTra1);
            jstotal.put("NomTra2", NomTra2);
            jstotal.put("IdeAne1", IdeAne1);
            jstotal.put("DirAne", DirAne);
            // The code of the deepest selected ubigeo level computed above, or an empty string.
            jstotal.put("XUBIGEO", ubigeo);
            jstotal.put("TELANE", TELANE);
            jstotal.put("MAILANE", MAILANE);
            // Put as doubles, so a missing location is sent as 0.0 for both.
            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);

            // The three sub-classification codes come from static fields of AnexoClasificadores.
            jstotal.put("XSUBANE01", AnexoClasificadores.xsubane01);
            jstotal.put("XSUBANE02", AnexoClasificadores.xsubane02);
            jstotal.put("XSUBANE03", AnexoClasificadores.xsubane03);

            // Only present when AnexoUser is set; a new anexo is sent without codAne.
            if(AnexoUser!=null) {
                jstotal.put("codAne", AnexoUser.getCodAne());
            }

            // Contacts are always sent as an empty array.
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);



            // The payload is serialized here, so later edits to the form do not change this
            // request.
            PostPaquetes post = new PostPaquetes(getContext(), jstotal.toString());
            post.execute();
        }
    }





    /**
     * Sends the anexo payload off the UI thread and reports the result. doInBackground sets isSent
     * and rpta, and onPostExecute reads them on the UI thread. The endpoint switches between
     * create and update according to AnexoActivity.sTipoFormulario.
     */
    private class PostPaquetes extends AsyncTask<Void, Void, Void> {

        Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";
        String from;
        String jsonpost;

        PostPaquetes(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            // The progress dialog is built in the constructor from the given context, then shown
            // in onPreExecute and dismissed in onPostExecute.
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {

            // Create endpoint under the session's anexo REST base.
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";
            // Default option code, replaced by the DesAux of the global OpcCreAnexo entry when
            // that entry exists and its DesAux is not blank.
            String codOpc = "8126";

            Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if(mOpcCreAnexo!=null){
                if(BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length()>0) {
                    codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
                }
            }

            // Same test as onCreateView: only EDICION switches to the update endpoint.
            if(BOUtil.null2blank(AnexoActivity.sTipoFormulario).length()>0) {
                if(AnexoActivity.sTipoFormulario.equals("EDICION")) {
                    url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
                }
            }

            // A NullPointerException here, for example when no session user is stored, is
            // swallowed. isSent then stays false and rpta stays empty, so onPostExecute takes its
            // error branch.
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();


                // The client is built from the session user's related server, user code and stored
                // password, which is passed through Tools.Desencript.
                HttpClient cliente = new HttpClient(context,  Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

                // The outcome of generarAnexo decides the branch; rpta keeps the raw reply for the
                // error message.
                isSent = cliente.generarAnexo(url, jsonpost, codOpc, "0");
                rpta = cliente.getRpta();
            }
            catch (NullPointerException e){

            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any alert is shown, so the two do not overlap.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success the send button is hidden, so the same anexo cannot be posted twice from
            // this screen.
            if (isSent) {
                enviar.setVisibility(View.GONE);
                Toast.makeText(context, "Anexo registrado con Exito.", Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context, "Confirmacion", "Anexo registrado con exito.");

            } else {
                // The reply is read as JSON with Estado as the title and Mensaje as the text. A
                // reply that does not parse, or lacks those keys, is shown raw under Error.
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }












    /**
     * Loads the level given by nivel under sUbigeo as departments and resets provinces and
     * districts to the placeholder. The fields are replaced before the adapters are rebuilt,
     * because the listeners index the fields and must see the same lists the spinners show.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<>();
        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();
        // Lookup by parent code and level, so only the children of the chosen country are listed.
        List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(sUbigeo, nivel);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());
            dat_depart.add(m);
        }

        // All three adapters are rebuilt, so no spinner keeps showing a list that the fields no
        // longer hold.
        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_depart);
        departamento.setAdapter(adapterDep);
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
        distrito.setAdapter(adapterDist);

    }

    /**
     * Replaces the province list with the children of sUbigeo at the given level and resets
     * districts to the placeholder; departments are left untouched.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {
        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(sUbigeo, nivel);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_prov.add(m);
        dat_dist.add(m);

        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());
            dat_prov.add(m);
        }

        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
        distrito.setAdapter(adapterDist);

    }

    /**
     * Replaces only the district list with the children of sUbigeo; the upper levels keep their
     * lists and selections.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {
        dat_dist = new ArrayList<>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(sUbigeo, nivel);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);

        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());
            dat_dist.add(m);
        }

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoGenerales.this.getContext(), dat_dist);
        distrito.setAdapter(adapterDist);

    }












    //-------------------------------POPUP SEARCH
    private void buscar_xtipAne() {
        // Builds the identity-type picker. A FrameLayout is set as the dialog view before create,
        // and the search layout is then inflated into it. Typing filters the list, and choosing an
        // item sets edt_xtipane, switches the visible fields and closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);

        final FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBsq_xtipide = builder.create();

        // Inflating with frameView as root attaches the layout to the frame that the dialog
        // already holds as its view.
        final View dialoglayout = alertDialogBsq_xtipide.getLayoutInflater().inflate(R.layout.layout_search_xtipide, frameView);

        // The search, update and add buttons are hidden, so the popup only filters and picks.
        ImageButton btn_search = (ImageButton)dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        ImageButton btn_update = (ImageButton)dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);


        ImageButton btnAgregarxSubArtDet = (ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);

        TextView view_razon = (TextView)dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Nombre : ");

        TextView view_titulo = (TextView)dialoglayout.findViewById(R.id.titulo);
        view_titulo.setText("LISTA");

        EditText s_nomAne = (EditText)dialoglayout.findViewById(R.id.nomAne);
        // Every keystroke filters through adapter_xtipide. The adapter is assigned at the end of
        // this method, in the same UI-thread call that shows the dialog, so it is set before any
        // typing can reach this watcher.
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter_xtipide.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        list_xtipide = (ListView)dialoglayout.findViewById(R.id.listData);

        // The item is read from the adapter at the clicked position, so the pick follows the
        // filtered list shown on screen.
        list_xtipide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet obj = (Maetabdet)adapter_xtipide.getItem(position);

                edt_xtipane.setText(obj.getCodIte());
                // Any code other than DNI, RUCN or TID shows the RUC layout, including RUC itself
                // and unknown codes.
                switch (obj.getCodIte().toUpperCase()){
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
                }
                alertDialogBsq_xtipide.cancel();
            }
        });


        // Full screen width and 98% of its height. The layout is set after show, once the dialog's
        // window has been created.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * (0.98));
        alertDialogBsq_xtipide.show();
        alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight); //set height and width

        // Items come from the XTIPIDE table with the A argument; the adapter is created only after
        // the dialog is already showing.
        List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this.getContext()).getMaeTabDetxCodigo("XTIPIDE", "A");
        adapter_xtipide = new MaetabFilterAdapter(this.getContext(), lstItem);
        list_xtipide.setAdapter(adapter_xtipide);
    }



    /**
     * Loads the anexo-type options and the first ubigeo level in the background. On the UI thread
     * it then sets the spinner adapters, restores the selections saved in AnexoActivity and
     * finally calls calleditarAnexo. The itemsDet and dat_* fields are replaced during
     * doInBackground and only bound to spinners in onPostExecute.
     */
    public class FetchRest extends AsyncTask<Void, Void, Void> {


        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        /**
         * Raw comma-separated value of the configured field, kept after the split.
         */
        private String opciones = "";

        public FetchRest(Context context){
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            // The document code is looked up by AnexoActivity.sParam1, and its configuration under
            // company E1.
            String codDocPri = MaetabdetDAO.getInstance(mContext).maeTabApk_CodIte(AnexoActivity.sParam1);
            CfgDoc00 config = CfgDoc00DAO.getInstance(mContext).getCfgCodigo("E1", codDocPri);

            if(config!=null){
                // CODANE is used unless AnexoActivity.Data_campo names another header field.
                String campo = "CODANE"; // VALOR POR DEFECTO
                if(AnexoActivity.Data_campo.length()>0) {
                    campo = AnexoActivity.Data_campo;
                }

                ArrayList<Campos> lstCampo = DocDAO.getInstance(mContext).getCampos("E1", config.getCodDoc(), "CAB", campo);
                if(lstCampo!=null && lstCampo.size()>0){
                    opciones = BOUtil.null2blank(lstCampo.get(0).getValor());
                    // An empty value splits into a single empty entry, which lands in the
                    // one-entry branch below.
                    String[] cols = opciones.split(",");

                    itemsDet = new ArrayList<>();
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    itemsDet.add(m);

                    // Two or more codes are listed as configured. For example, CLI,PRO gives the
                    // placeholder, CLIENTE and PROVEEDOR.
                    if(cols.length>1){
                        for (String col : cols) {
                            m = new Maetabdet();
                            m.setCodIte(col);
                            if(col.toUpperCase().equals("CLI")){
                                m.setDesIte("CLIENTE");
                            }
                            else if(col.toUpperCase().equals("PRO")){
                                m.setDesIte("PROVEEDOR");
                            }
                            else if(col.toUpperCase().equals("ASO")){
                                m.setDesIte("ASOCIADO");
                            }
                            else{
                                m.setDesIte(col);
                            }
                            itemsDet.add(m);
                        }
                    }
                    else{
                        // A single configured entry is not listed. The options become CLI and RES
                        // instead; for example, a value of PRO still yields the placeholder,
                        // CLIENTE and RESPONSABLE.
                        m = new Maetabdet();
                        m.setCodIte("CLI");
                        m.setDesIte("CLIENTE");
                        itemsDet.add(m);

                        Maetabdet m1 = new Maetabdet();
                        m1.setCodIte("RES");
                        m1.setDesIte("RESPONSABLE");
                        itemsDet.add(m1);
                    }

                    // Marks that itemsDet was rebuilt. When a configuration exists but has no
                    // field row, isjson stays false and onPostExecute skips every adapter.
                    isjson = true;
                }

            }
            else{
                // Without a configuration the options fall back to the placeholder, CLI and RES.
                itemsDet = new ArrayList<>();
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                itemsDet.add(m);

                m = new Maetabdet();
                m.setCodIte("CLI");
                m.setDesIte("CLIENTE");
                itemsDet.add(m);

                Maetabdet m1 = new Maetabdet();
                m1.setCodIte("RES");
                m1.setDesIte("RESPONSABLE");
                itemsDet.add(m1);

                isjson = true;
            }




            // Only the country level is loaded here; the lower lists start with just the
            // placeholder and are filled from the restored parents in onPostExecute.
            List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_pais = new ArrayList<Maetabdet>();
            dat_depart = new ArrayList<Maetabdet>();
            dat_prov = new ArrayList<Maetabdet>();
            dat_dist = new ArrayList<Maetabdet>();
            dat_pais.add(m);
            dat_depart.add(m);
            dat_prov.add(m);
            dat_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_pais.add(m);
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }


            if(isjson){
                // Default identity type RUC, set before the edit-mode load that may replace it.
                cargarxTipIde();
                spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(mContext, itemsDet);
                tipoAnexo.setAdapter(adapter02);

                spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                pais.setAdapter(adapterPais);
                spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                departamento.setAdapter(adapterDep);
                spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                provincia.setAdapter(adapterProv);
                spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                distrito.setAdapter(adapterDist);

                // Restore the selections kept in AnexoActivity
                if(BOUtil.null2blank( AnexoActivity.DattipoAnexo).length()>0) {
                    // Restores the anexo type by case-insensitive code match. The last match wins,
                    // and with no match the placeholder at 0 is selected.
                    int selTipoAnexo = 0;
                    for (int i = 0; i < itemsDet.size(); i++) {
                        Maetabdet obj = itemsDet.get(i);
                        if (obj.getCodIte().toUpperCase().equals(AnexoActivity.DattipoAnexo.toUpperCase())) {
                            selTipoAnexo = i;
                        }
                    }
                    tipoAnexo.setSelection(selTipoAnexo);
                }

                // The saved value is a position string written by the country listener. It is
                // parsed with Integer.parseInt and must index dat_pais.
                if(BOUtil.null2blank( AnexoActivity.Datpais).length()>0){
                    pais.setSelection(Integer.parseInt(AnexoActivity.Datpais));
                }
                // Rebuilds departments from the country at the saved country position, then
                // selects the saved department position. This needs Datpais to be set too, because
                // Integer.parseInt on an empty string throws NumberFormatException.
                if(BOUtil.null2blank( AnexoActivity.Datdepartamento).length()>0){
                    int depSel = Integer.parseInt(AnexoActivity.Datdepartamento);
                    Maetabdet obj = dat_pais.get(Integer.parseInt(AnexoActivity.Datpais));
                    if(obj!=null){
                        if(BOUtil.null2blank(obj.getCodIte()).length()>0) {
                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();
                            // The lookup runs on the UI thread here, unlike the country list,
                            // which was loaded in doInBackground.
                            List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(obj.getCodIte(), "2");
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);
                            for (int i = 0; i < ubis.size(); i++) {
                                Ubigeo ubi = ubis.get(i);
                                m = new Maetabdet();
                                m.setCodIte(ubi.getxUbigeo());
                                m.setDesIte(ubi.getNombre());
                                m.setParam1("" + ubi.getNivel());
                                dat_depart.add(m);
                            }
                            adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                            departamento.setAdapter(adapterDep);
                            adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                            provincia.setAdapter(adapterProv);
                            adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                            distrito.setAdapter(adapterDist);
                            departamento.setSelection(depSel);
                        }
                    }
                }
                // Rebuilds provinces from the department at the saved department position in the
                // list just rebuilt, then selects the saved province position. The saved positions
                // must still fit the lists as they are rebuilt now.
                if(BOUtil.null2blank( AnexoActivity.Datprovincia).length()>0) {
                    int provSel = Integer.parseInt(AnexoActivity.Datprovincia);
                    Maetabdet obj = dat_depart.get(Integer.parseInt(AnexoActivity.Datdepartamento));
                    if(obj!=null){
                        if(BOUtil.null2blank(obj.getCodIte()).length()>0) {
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();
                            List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(obj.getCodIte(), "3");
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_prov.add(m);
                            dat_dist.add(m);
                            for (int i = 0; i < ubis.size(); i++) {
                                Ubigeo ubi = ubis.get(i);
                                m = new Maetabdet();
                                m.setCodIte(ubi.getxUbigeo());
                                m.setDesIte(ubi.getNombre());
                                m.setParam1("" + ubi.getNivel());
                                dat_prov.add(m);
                            }
                            adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                            provincia.setAdapter(adapterProv);
                            adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                            distrito.setAdapter(adapterDist);
                            provincia.setSelection(provSel);
                        }
                    }
                }
                // Rebuilds the district list from the saved province position and selects the
                // saved district position. It needs Datprovincia to parse as an integer as well.
                if(BOUtil.null2blank( AnexoActivity.Datdistrito).length()>0) {
                    int distSel = Integer.parseInt(AnexoActivity.Datdistrito);
                    // The district restore takes its parent from the province list.
                    Maetabdet obj = dat_prov.get(Integer.parseInt(AnexoActivity.Datprovincia));
                    if(obj!=null){
                        if(BOUtil.null2blank(obj.getCodIte()).length()>0) {
                            dat_dist = new ArrayList<>();
                            List<Ubigeo> ubis = UbigeoDAO.getInstance(getContext()).getUbigeoxCodigoNivel(obj.getCodIte(), "4");
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_dist.add(m);
                            for (int i = 0; i < ubis.size(); i++) {
                                Ubigeo ubi = ubis.get(i);
                                m = new Maetabdet();
                                m.setCodIte(ubi.getxUbigeo());
                                m.setDesIte(ubi.getNombre());
                                m.setParam1("" + ubi.getNivel());
                                dat_dist.add(m);
                            }
                            adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                            distrito.setAdapter(adapterDist);
                            distrito.setSelection(distSel);
                        }
                    }
                }
            }

            // Called even when isjson is false, so an edit-mode record is still drawn by
            // dibujarFormulario with whatever lists it builds itself.
            calleditarAnexo();
        }
    }






    /**
     * Looks up a RUC number through a remote service and fills the name, the address and the
     * ubigeo spinners. doInBackground stores the parsed values in anexoRUC and sets isjson;
     * onPostExecute applies them on the UI thread while the ubigeo listeners are detached, then
     * reinstalls them.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        Context mContext;
        private ProgressDialog dialog;
        boolean isjson;
        private Anexos anexoRUC = new Anexos();
        private JSONObject jsonRuc;
        private String buscar;
        String jsonStr;

        public FetchAnexoRest(Context context, String buscar){
            mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            // Uses the session user for the client, as PostPaquetes does; no null check is made on
            // the returned user.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Uri.encode percent-escapes the typed number before it goes into the query string.
            String url = "https://ruc-lookup.example/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc=" + Uri.encode(buscar);
            jsonStr = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89)).fetch(url, "");


            // A null or empty reply skips parsing and goes straight to the error branch.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsonRuc = new JSONObject(jsonStr);
                    // getString throws JSONException on a missing key, so a reply lacking any of
                    // the fields read below marks the lookup as failed.
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));

                    // The prefix is added only when the service returns a non-empty ubigeo;
                    // otherwise anexoRUC's ubigeo stays unset.
                    if(jsonRuc.getString("ubigeo").length()>0) {
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    }

                    // Builds the address as tipoVia, nombreVia, NRO, numero, codigoZona and
                    // tipoZona joined by spaces. For example, AV, X, 10 and two empty zone fields
                    // give "AV X NRO 10  " with trailing spaces.
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia") + " NRO " + jsonRuc.getString("numero") + " " + jsonRuc.getString("codigoZona") + " " + jsonRuc.getString("tipoZona"));

                    // Only a fully parsed reply reaches this, so isjson true guarantees the name
                    // and address were set.
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            }
            else{
                isjson = false;
            }
            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }


            if(isjson){
                // Overwrites whatever the user had typed for name and address.
                nomAne.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                direccion.setText(BOUtil.null2blank(anexoRUC.getDirAne()));


                // anexoRUC's ubigeo is set only when the response's "ubigeo" field was non-empty,
                // so this value is empty when that field was blank.
                String xUbigeo = BOUtil.null2blank(anexoRUC.getxUbigeo());
                String spais = "";
                // Same prefix split as in dibujarFormulario. For example, a 9-character code
                // 123456789 gives country 123, department 12345 and province 1234567.
                if (xUbigeo.length() > 5) {
                    spais = xUbigeo.substring(0, xUbigeo.length() - 6);
                    sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
                    sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
                    sdis = xUbigeo;
                }



                // Lowers the guard so that country selections made while the lists are rebuilt are
                // ignored by the create-mode listener.
                AnexoGenerales.this.cargarCombos = false;
                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                // The existing list objects are emptied in place before the placeholder is added
                // back.
                dat_pais.clear();
                dat_depart.clear();
                dat_prov.clear();
                dat_dist.clear();
                dat_pais.add(m);
                dat_depart.add(m);
                dat_prov.add(m);
                dat_dist.add(m);

                int selpa = -1, seldep = -1, selpro = -1, seldis = -1;
                for (int i = 0; i < ubis.size(); i++) {
                    Ubigeo ubi = ubis.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1("" + ubi.getNivel());
                    dat_pais.add(m);
                    if(ubi.getxUbigeo().equals(spais)){
                        selpa = i;
                        String sDet = ubi.getxUbigeo();
                    }
                }
                spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                pais.setAdapter(adapterPais);
                // With a matching country, all level 2 to 4 entries are loaded unfiltered, so each
                // prefix can be located by one scan and preselected.
                if (selpa > -1) {
                    dat_depart = new ArrayList<>();
                    dat_prov = new ArrayList<>();
                    dat_dist = new ArrayList<>();

                    // The empty first argument asks the DAO for entries without a parent code.
                    ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "2");
                    m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    dat_depart.add(m);
                    dat_prov.add(m);
                    dat_dist.add(m);
                    for (int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1("" + ubi.getNivel());
                        dat_depart.add(m);
                        if(ubi.getxUbigeo().equals(sdep)){
                            seldep = i;
                        }
                    }

                    ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "3");
                    for (int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1("" + ubi.getNivel());
                        dat_prov.add(m);
                        if(ubi.getxUbigeo().equals(sprov)){
                            selpro = i;
                        }
                    }

                    ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "4");
                    for (int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1("" + ubi.getNivel());
                        dat_dist.add(m);
                        if(ubi.getxUbigeo().equals(sdis)){
                            seldis = i;
                        }
                    }

                    // A non-empty value tells the country listener not to reload departments. It
                    // is cleared again before the listeners return.
                    depSelected = "" + seldep;
                    provSelected = "" + seldep;
                    distSelected = "" + seldep;
                    // All four listeners are detached while adapters and selections change, so no
                    // cascade loader replaces the lists or writes positions to AnexoActivity
                    // midway.
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);

                    spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                    spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                    spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                    departamento.setAdapter(adapterDep);
                    provincia.setAdapter(adapterProv);
                    distrito.setAdapter(adapterDist);
                    // Each index is offset by one for the placeholder. An unmatched level, left at
                    // -1, selects position 0.
                    pais.setSelection(selpa + 1, false);
                    departamento.setSelection(seldep+1, false);
                    provincia.setSelection(selpro+1, false);
                    distrito.setSelection(seldis+1, false);

                    // Clears the pending-preselection flag, raises the guard and reinstalls the
                    // create-mode listeners, so that user changes cascade again.
                    AnexoGenerales.this.depSelected = "";
                    AnexoGenerales.this.cargarCombos = true;
                    cargarEventoUbigeo();
                }
                else{
                    // No country matched, so only the country adapter was replaced; the listeners
                    // are still cycled so that the guard and the handlers return to their normal
                    // state.
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);
                    AnexoGenerales.this.cargarCombos = true;
                    cargarEventoUbigeo();
                }
            }
            else{
                // The failure branch tries to read Estado and Mensaje from the raw reply. A null,
                // empty or non-JSON reply is shown as is under Error.
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

}
