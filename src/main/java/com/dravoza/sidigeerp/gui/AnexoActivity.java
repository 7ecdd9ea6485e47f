package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView title, subtitleCodAne;
    private EditText nroDoc, edt_xtipane, app_nombre1, nomAne, app_nombre2, app_fecani, app_parterno, app_materno;
    private LinearLayout app_phones;
    public AutoCompleteTextView distrito_search_list, departamento_search_list, pais_search_list, provincia_search_list;

    private RadioGroup tipoDocumento;
    private RadioButton td_dni, td_ruc, td_tid, td_rucn;

    private EditText direccion, app_telefono, app_email;
    private Button Bsq_xtipane;
    private EditText creMon;

    private ScrollView page1, page2;
    private LinearLayout page4, page5;

    private RelativeLayout r_layout_nro_documento, r_layout_razon, r_layout_nombre2,
            r_layout_nombre, r_layout_segundo_nombre, r_layout_apellido_paterno, r_layout_apellido_materno,
            r_layout_fecani, r_layout_direccion,
            r_layout_tid_ideane1, l_tipoDocumento_radio,
            l_tipoDocumento_list;

    private TextView view_nombre, view_nombre_2, view_apellido_paterno, view_apellido_materno,
            view_fecani, view_razon, view_nro_documento,
            view_direccion, view_tid_ideane1, lbl_tab5_codven, lbl_tab5_codres;

    private Spinner tipoAnexo, departamento, provincia, distrito, pais, xTipMon_Cli;

    private CheckBox chkCreAut, chkFlkAgeRet, chkFlkAgePer;

    private Button enviar, cancelar, tab5_btn_codven, tab5_btn_codres, BsqRUC;
    private ScrollView page3;

    private EditText fecAut, fecCad;

    private LinearLayout l_codven, l_codres, l_xsubart = null;

    private EditText tab5_codven, tab5_nomven, tab5_codres, tab5_nomres;

    private Boolean cargarCombos = true;
    private String depSelected = "", provSelected = "", distSelected = "";

    private ArrayList<Maetabdet> itemsDet, dat_pais = new ArrayList<>(),
            dat_depart = new ArrayList<>(), dat_prov = new ArrayList<>(), dat_dist = new ArrayList<>();

    private EditText idAnexo1;

    public static String Data_campo, Datpais, Datdepartamento, Datprovincia, Datdistrito, DattipoAnexo, sCodAne, sParam1;
    public static String sTipoFormulario = "NUEVO";
    public static Bundle bundle;
    public Anexos AnexoUser = new Anexos();
    public boolean bFormularioEdicion = false;

    private List<BeanCampos> lstFilters = new ArrayList<>();

    private Boolean bCreAneRadio = false;

    private String sDefXSUBANE01 = "", sDefXSUBANE02 = "", sDefXSUBANE03 = "", sDefXSUBANE04 = "";
    private Campos campoCodRes = null, campoCodVen = null;

    public boolean bFrmAneValDefApk = false;
    public boolean ubigeoTipoCombo = false;

    public Ubigeo ubigeoDepartamento, ubigeoDistrito, ubigeoPais, ubigeoProvincia;

    public boolean enableEvents = true;

    private boolean isBtn006 = false;
    private String isBtn006Param1 = "";
    private List<Maetabdet> lstBtn006 = new ArrayList<>();
    private String sCodAneGen = "";

    private List<ArtAne> lstArtAne = new ArrayList<>();
    private List<Metas> lstMetas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anexo);

        // These classifiers and the static Dat* fields outlive the activity, so they are reset
        // here to keep values from an earlier form out of this one.
        AnexoClasificadores.xsubane01 = "";
        AnexoClasificadores.xsubane02 = "";
        AnexoClasificadores.xsubane03 = "";

        DattipoAnexo = "";
        Data_campo = "";
        Datpais = "";
        Datdepartamento = "";
        Datprovincia = "";
        Datdistrito = "";

        AnexoUser = new Anexos();

        Intent in = getIntent();
        // The extras are kept in a static field so other screens can read the launch parameters.
        // The individual keys below are read only when extras exist; otherwise the previous static
        // values remain.
        bundle = in.getExtras();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sParam1 = extras.getString("OPCION_PARAM1");
            DattipoAnexo = BOUtil.null2blank(extras.getString("OPCION_PARAM2"));
            sCodAne = extras.getString("CODANE");
            sTipoFormulario = extras.getString("TIPO_FORMULARIO");
            Data_campo = BOUtil.null2blank(extras.getString("CAMPO"));

        }

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        enviar = findViewById(R.id.enviar);
        cancelar = findViewById(R.id.cancelar);

        enviar.setOnClickListener(view -> {
            try {
                crearAnexo();
            } catch (JSONException e) {
                BOUtil.alertView(this, "Error", "Ocurrio un error al crear el anexo.");
            }
        });

        cancelar.setOnClickListener(view -> {

            // An empty sCodAneGen means nothing was saved yet, so leaving asks for confirmation.
            // Once a code exists, the screen closes directly.
            if(BOUtil.null2blank(sCodAneGen).length() == 0) {

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Confirmar ");
                alertDialog.setMessage("Desea salir sin guardar ? ");

                alertDialog.setPositiveButton("SI   ", (dialog, which) -> {
                    finish();
                });

                alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.cancel());

                alertDialog.show();
            } else {
                finish();
            }
        });

        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);

        Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "bCreAneRadio", "A");
        if (mConfig != null && BOUtil.null2blank(mConfig.getDesAux()).equals("S")) {
            bCreAneRadio = true;
        }

        //FrmAneValDefApk
        Campos oMosBtnImpApk = DocDAO.getInstance(this).getCampo("E1", sParam1, "CAB", "FrmAneValDefApk");
        if (oMosBtnImpApk != null) {
            if (oMosBtnImpApk.isEditar() && oMosBtnImpApk.isOcultar() == false) {
                bFrmAneValDefApk = true;

                DattipoAnexo = "CLI";
            }
        }

        // The combo ubigeo mode needs the config row to be present, active and have DesAux equal
        // to "S", compared without regard to case.
        Maetabdet mCfgUbigeo = MaetabdetDAO.getInstance(this).getRegCodigo("cfg_apk", "UbigeoCombo", "A");
        if (mCfgUbigeo != null && BOUtil.null2Boolean(mCfgUbigeo.getActivo()) && mCfgUbigeo.getDesAux().equalsIgnoreCase("S")) {
            ubigeoTipoCombo = true;
        }

        // In edit mode the pager is set up only after FetchAnexoData loads the record. Any other
        // value, including null, opens an empty new form.
        if (BOUtil.null2blank(sTipoFormulario).equals("EDICION")) {
            new FetchAnexoData(this).execute();
        } else {
            setupViewPager(viewPager);
        }


    }

    /**
     * Builds the anexo JSON from every tab and posts it. Validation stops at the first failing
     * rule with an alert, and nothing is sent unless all checks pass.
     */
    private void crearAnexo() throws JSONException {

        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
        Maetabdet spnPais = (Maetabdet) pais.getSelectedItem();
        Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
        Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
        Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();

        String s_xTipIde = "";
        // With radio mode the document type is the upper-cased label of the checked radio button.
        // If nothing is checked, it stays empty, and none of the DNI, RUC or TID branches run.
        if (bCreAneRadio) {
            int selectedRadioButtonID = tipoDocumento.getCheckedRadioButtonId();
            if (selectedRadioButtonID != -1) {
                RadioButton selectedRadioButton = page1.findViewById(selectedRadioButtonID);
                s_xTipIde = selectedRadioButton.getText().toString().toUpperCase();
            }
        } else {
            s_xTipIde = edt_xtipane.getText().toString().trim().toUpperCase();
        }


        String ubigeo = "";

        // The combo flag picks the source of the ubigeo. With spinners the code comes from the
        // selected item's CodIte. Otherwise it comes from the Ubigeo objects set through the
        // autocomplete fields.
        if (ubigeoTipoCombo) {

            if ((spnPais != null)) {
                ubigeo = BOUtil.null2blank(spnPais.getCodIte());
            }
            if ((spnDepa != null)) {
                ubigeo = BOUtil.null2blank(spnDepa.getCodIte());
            }
            if ((spnProv != null)) {
                ubigeo = BOUtil.null2blank(spnProv.getCodIte());
            }
            if ((spnDis != null)) {
                ubigeo = BOUtil.null2blank(spnDis.getCodIte());
            }
        } else {
            if (ubigeoPais != null) {
                ubigeo = BOUtil.null2blank(ubigeoPais.getxUbigeo());
            }
            if (ubigeoDepartamento != null) {
                ubigeo = BOUtil.null2blank(ubigeoDepartamento.getxUbigeo());
            }
            if (ubigeoProvincia != null) {
                ubigeo = BOUtil.null2blank(ubigeoProvincia.getxUbigeo());
            }
            if (ubigeoDistrito != null) {
                ubigeo = BOUtil.null2blank(ubigeoDistrito.getxUbigeo());
            }
        }

        // If no fix is available or the tracker throws, coordinates stay 0,0 and are sent as is. A
        // GPS failure only shows a toast and does not stop creation.
        double latitude = 0;
        double longitude = 0;
        try {
            // create class object
            GPSTracker gps = new GPSTracker(this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        boolean isValid = true;

        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());

        String ApellPat = BOUtil.null2blank(app_parterno.getText().toString());
        String ApellMat = BOUtil.null2blank(app_materno.getText().toString());
        String NomTra1 = BOUtil.null2blank(app_nombre1.getText().toString());
        String NomTra2 = BOUtil.null2blank(app_nombre2.getText().toString());
        String FecAni = BOUtil.null2blank(app_fecani.getText().toString());

        String DirAne = BOUtil.null2blank(direccion.getText().toString());

        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());


        if (xTipAne.length() == 0) {
            BOUtil.alertView(this, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }

        if (IdeAne1.length() == 0) {
            BOUtil.alertView(this, "Error", "Ingresar 'Numero de documento'");
            return;
        }


        if (s_xTipIde.toUpperCase().equals("DNI")) {

            if (IdeAne1.length() != 8) {
                isValid = false;
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }

            try {
                // parseDouble only checks that the text is numeric, so the parsed value is not
                // used. Text such as "1e345678" or "12.45678" still passes as 8 characters.
                double dValorNro = Double.parseDouble(IdeAne1);
            } catch (NumberFormatException nfe) {
                isValid = false;
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }

            // When editing, the name and surname checks are skipped and NomAne is kept as loaded,
            // so an existing name is not rebuilt from the parts.
            if (bFormularioEdicion) {//si es edicion no validar nombres y apellidos ni mandar a sobreescribir
            } else {

                if (ApellPat.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Paterno");
                    return;
                }
                if (ApellMat.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Materno");
                    return;
                }
                if (NomTra1.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Nombre");
                    return;
                }
            }

            if (isValid == false) return;

            if (bFormularioEdicion == false) {

                // NomAne is rebuilt as "paternal maternal name1", with " name2" added when a
                // second name exists. For example, "PEREZ DIAZ ANA LUZ".
                if (s_xTipIde.trim().toUpperCase().equals("DNI")) {
                    if (!(BOUtil.null2blank(NomTra1).isEmpty())) {
                        NomAne = ApellPat + " " + ApellMat + " " + NomTra1;
                    }
                    if (!(BOUtil.null2blank(NomTra2).isEmpty())) {
                        NomAne = ApellPat + " " + ApellMat + " " + NomTra1 + " " + NomTra2;
                    }
                }

            }
        } else if (s_xTipIde.trim().toUpperCase().equals("RUC")) {
            // An RUC must be exactly 11 characters, and parseDouble then checks that it is
            // numeric. Both checks run before returning, so bad input can raise two alerts one
            // after the other.
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                BOUtil.alertView(this, "Error", "El campo 'RUC' debe tener 11 digitos");
                isValid = false;
            }

            try {
                double dValorNro = Double.parseDouble(IdeAne1);
            } catch (NumberFormatException nfe) {
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 11 digitos");
                isValid = false;
            }
            if (isValid == false) return;

        } else if (s_xTipIde.toUpperCase().equals("TID")) {

            // For TID the document number is read from the separate ID field, replacing whatever
            // was typed in nroDoc. A blank value only clears isValid and does not return here; the
            // request is still blocked later by the isValid check.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());

            if (IdeAne1.length() == 0) {
                BOUtil.alertView(this, "Error", "Ingresar 'ID Anexo'");
                isValid = false;
            }

        }

        // This check runs after the DNI rebuild, so for a DNI the composed name satisfies it even
        // when the name field was left empty.
        if (NomAne.length() == 0) {
            BOUtil.alertView(this, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }


        // Length limits are 20 characters for the first name and 25 for each surname. They apply
        // to every document type, not only DNI.
        if (BOUtil.null2blank(NomTra1).length() > 20) {
            BOUtil.alertView(this, "Validar", "El campo 'Nombre' no debe ser mayor a 20 caracteres");
            return;
        }

        if (BOUtil.null2blank(NomTra2).length() > 0) {

        }

        if (BOUtil.null2blank(ApellPat).length() > 25) {
            BOUtil.alertView(this, "Validar", "El campo 'Apellido Paterno' no debe ser mayor a 25 caracteres");
            return;
        }
        if (BOUtil.null2blank(ApellMat).length() > 25) {
            BOUtil.alertView(this, "Validar", "El campo 'Apellido Materno' no debe ser mayor a 25 caracteres");
            return;
        }


        if (isValid) {

            JSONObject jstotal = new JSONObject();
            jstotal.put("CODVEN", BOUtil.null2blank(tab5_codven));
            jstotal.put("CODRES", BOUtil.null2blank(tab5_codres));
            jstotal.put("FLKACT", "true");

            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");

            jstotal.put("xTipAne", xTipAne);

            jstotal.put("xTipIde", s_xTipIde);
            jstotal.put("xTipIde1", s_xTipIde);
            jstotal.put("NomAne", NomAne);

            jstotal.put("FecAni", BOUtil.null2blank(FecAni));

            jstotal.put("ApellPat", ApellPat);
            jstotal.put("ApellMat", ApellMat);
            jstotal.put("NomTra1", NomTra1);
            jstotal.put("NomTra2", NomTra2);
            jstotal.put("IdeAne1", IdeAne1);

            jstotal.put("DirAne", DirAne);
            // Ubigeo is the code of the most specific level chosen. Country, department, province
            // and district are checked in that order and each non-null level overwrites the
            // previous one, so a chosen district wins over the rest. If no level is set, an empty
            // string is sent.
            jstotal.put("XUBIGEO", ubigeo);

            jstotal.put("TELANE", TELANE);
            jstotal.put("MAILANE", MAILANE);

            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);

            jstotal.put("FlkAgeRet", chkFlkAgeRet.isChecked());
            jstotal.put("FlkAgePer", chkFlkAgePer.isChecked());

            JSONArray clipro = new JSONArray();//clipro = cli + pro
            JSONObject jO = new JSONObject();

            // With credit enabled, a currency must be chosen or the save stops. Without credit,
            // only CreAut=false is sent in the account object.
            if (chkCreAut.isChecked()) {
                Maetabdet mxTipMon = (Maetabdet) xTipMon_Cli.getSelectedItem();
                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(this, "Validar", "Seleccionar un tipo de moneda para la Línea de Credito.");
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
                clipro.put(jO);
            }

            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        // Los campos XTIPPAG van en la cuenta corriente
                        if (cmp.getCampo().getCampo().startsWith("XTIPPAG")) {
                            jO.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                            clipro.put(jO);
                        } else {
                            jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                        }

                    }
                } else if (cmp.getEdt() != null) {
                    // Text filters are sent only when non-blank, so an empty field leaves its key
                    // out of the request entirely.
                    if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                        jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                    }
                }
            }

            // The same jO object is added to clipro once up front and again for every XTIPPAG
            // filter. The array can therefore hold repeated references to one object. Only jO
            // itself is sent as "cuentaCorriente", and since clipro always holds at least one
            // entry, the key is always sent.
            if (clipro.length() > 0) {
                jstotal.put("cuentaCorriente", jO);
            }

            if (AnexoUser != null) {
                jstotal.put("codAne", AnexoUser.getCodAne());
            }

            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);

            // Articulos de Anexo
            JSONArray lstArtDet = new JSONArray();

            // Only articles with a non-blank operation type are sent. They are keyed by
            // sCodAneGen, which is empty until an anexo has been generated. The list is omitted
            // when nothing qualifies.
            for (ArtAne art : lstArtAne) {
                if (BOUtil.null2blank(art.getTipOpe()).length() > 0) {
                    JSONObject jsArtDet = new JSONObject();

                    jsArtDet.put("CodAne", sCodAneGen);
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

            new PostAnexoWS(this, jstotal.toString(), NomAne).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10004 returns from article selection, so the adapter reloads the chosen
        // articles. This needs mainAdp to be already set by setupViewPager.
        if (requestCode == 10004) {
            mainAdp.LeerArticulosSel();
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(mainAdp = new MainPageAdapter());
    }

    MainPageAdapter mainAdp;
}
