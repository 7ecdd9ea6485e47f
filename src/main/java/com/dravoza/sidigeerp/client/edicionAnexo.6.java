package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the annex form, toggles the visibility of its fields by document type,
// wires the listeners and loads the ubigeo lists.
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    public interface CloseEvent {
        void cerrar(JSONObject anexo);
    }
    private CloseEvent CloseEvent;
    private TextView title;
    private Context context;
    private Anexos anexo;
    private EditText nroDoc;
    private EditText app_nombre1;
    private EditText app_nombre2;
    private EditText app_parterno;
    private EditText app_materno;
    private EditText app_telefono;
    private EditText app_email;
    private EditText direccion;
    private RadioButton td_dni;
    private RadioButton td_ruc;
    private RadioButton td_rucn;
    private RadioButton td_tid;
    private RadioGroup tipoDocumento;

    private Button enviar;
    private Button cancelar;
    private Spinner tipoAnexo;
    private EditText nomAne;
    private TextView codAne;
    private ArrayList<Maetabdet> itemsDet;
    private EditText edt_pais;
    private EditText edt_departamento;
    private EditText edt_provincia;
    private EditText edt_distrito;
    private EditText edt_cod_pais;
    private EditText edt_cod_departamento;
    private EditText edt_cod_provincia;
    private EditText edt_cod_distrito;
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();
    private String sdep = "";
    private String sprov = "";
    private String sdis = "";

    private RelativeLayout r_layout_tid_ideane1;
    private RelativeLayout r_layout_nro_documento;
    private RelativeLayout r_layout_razon;
    private RelativeLayout r_layout_apellido_paterno;
    private RelativeLayout r_layout_apellido_materno;
    private RelativeLayout r_layout_nombre;
    private RelativeLayout r_layout_segundo_nombre;
    private RelativeLayout r_layout_direccion;

    private TextView view_tid_ideane1;
    private TextView view_nro_documento;
    private TextView view_razon;
    private TextView view_apellido_paterno;
    private TextView view_apellido_materno;
    private TextView view_nombre;
    private TextView view_segundo_nombre;
    private TextView view_direccion;

    AlertDialog alert;

    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";

    private JSONObject jsonAnexo;

    /**
     * Creates an empty, uniquely named JPEG in the app's external pictures directory. Its path and
     * name are kept in currentPhotoPath1 and currentFileName1 for later use. createTempFile adds a
     * random part after the timestamp prefix, so two calls within the same second still get
     * different files.
     */
    private File createImageFile(int idx) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath1 = image.getAbsolutePath();
        currentFileName1 = image.getName();

        return image;
    }

    /**
     * Sends a single photo entry for this annex as a Base64 JSON array. A null bitmap sends
     * nothing. Every entry is numbered 1 with attachment type "02".
     */
    public void actualizarLogoEmp(Bitmap bmp) throws JSONException {
        if (bmp != null) {
            JSONArray jsonTotal = new JSONArray();

            JSONObject item = new JSONObject();
            item.put("DesArc", "Foto actualizada");
            item.put("DesFot", "FOTO");
            item.put("xTipFot", "FOT");
            item.put("xTipAdj", "02");
            item.put("NumFot", "1");
            item.put("CodAne", anexo.getCodAne());
            item.put("ArcBase64", BOUtil.getBase64String(bmp));

            jsonTotal.put(item);
           new PostActualizarLogoEmp(context, bmp, jsonTotal.toString()).execute();
        }
    }

    /**
     * Deletes the file at the given path if it exists. Any failure is swallowed, so this method
     * never reports an error.
     */
    private void borrarAdjuntos(String name) {
        try {
            File fdelete = new File(name);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }

    private void dibujarFormulario() {

        // The annex document code comes from the master table, and the "E1" configuration for it
        // decides which annex types are offered.
        String codDocPri = MaetabdetDAO.getInstance(context).maeTabApk_CodIte("=MTDU_CodDocAne");

        CfgDoc00 config = CfgDoc00DAO.getInstance(context).getCfgCodigo("E1", codDocPri);
        if (config != null) {
            ArrayList<Campos> lstCampo = DocDAO.getInstance(context).getCampos("E1", config.getCodDoc(), "CAB", "CODANE");
            if (lstCampo != null && lstCampo.size() > 0) {
                String cod = BOUtil.null2blank(lstCampo.get(0).getValor());
                // The configured value is a comma-separated list of annex type codes. Each part
                // becomes one spinner entry after the placeholder. An empty value still splits
                // into one empty code, shown with an empty label.
                String[] cods = cod.split(",");

                itemsDet = new ArrayList<Maetabdet>();
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                itemsDet.add(m);
                for (String s : cods) {
                    m = new Maetabdet();
                    m.setCodIte(s);

                    // Only CLI, PRO and ASO get readable labels, matched without regard to case.
                    // Any other code is shown exactly as configured.
                    if(s.toUpperCase().equals("CLI")) {
                        m.setDesIte("CLIENTE");
                    } else if(s.toUpperCase().equals("PRO")) {
                        m.setDesIte("PROVEEDOR");
                    } else if(s.toUpperCase().equals("ASO")) {
                        m.setDesIte("ASOCIADO");
                    } else {
                        m.setDesIte(s);
                    }

                    itemsDet.add(m);
                }
            }
        } else {
            itemsDet = new ArrayList<Maetabdet>();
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
        }

        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, itemsDet);
        tipoAnexo.setAdapter(adapter02);


        // Preselects the entry whose code matches the annex type. If none matches, the spinner
        // stays on the "--SELECCIONAR--" placeholder at index 0. If codes repeat, the last match
        // wins because the loop does not break.
        if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet m = itemsDet.get(i);
                if (m.getCodIte().equals(anexo.getxTipAne())) {
                    tipoAnexo.setSelection(i);
                }
            }
        }

        // All radio buttons are cleared first, so that at most one ends up checked from the stored
        // identity type. An unknown or empty type leaves none checked.
        td_dni.setChecked(false);
        td_ruc.setChecked(false);
        td_rucn.setChecked(false);
        td_tid.setChecked(false);

        // The RUC layout is the default view. setFormTab01 switches it afterwards according to the
        // identity type.
        showRUC();

        if (anexo != null) {
            if (BOUtil.null2blank(anexo.getxTipIde1()).equals("DNI")) {
                td_dni.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUC")) {
                td_ruc.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUCN")) {
                td_rucn.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("TID")) {
                td_tid.setChecked(true);
            }
        }

        cargarxTipIde();
        // The code field stays hidden. The annex code is shown through the title instead.
        codAne.setVisibility(View.GONE);

        String xUbigeo = "";
        if (anexo != null) {
            codAne.setText(BOUtil.null2blank(anexo.getCodAne()));
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(anexo.getNomAne()));
            } else {
                title.setText("Creando Anexo ...");
            }
            nroDoc.setText(BOUtil.null2blank(anexo.getIdeAne1()));
            direccion.setText(BOUtil.null2blank(anexo.getDirAne()));
            app_telefono.setText(BOUtil.null2blank(anexo.getTelAne()));
            app_email.setText(BOUtil.null2blank(anexo.getMailAne()));

            nomAne.setText(BOUtil.null2blank(anexo.getNomAne()));

            xUbigeo = BOUtil.null2blank(anexo.getxUbigeo());
        } else {
            title.setText("Creando Anexo ...");
        }

        // Cuts the code into nested prefixes by dropping two digits per level. For a 10-character
        // code such as "0102030405", the parent is "0102" (length - 6), the department prefix sdep
        // is "010203" (length - 4), the province prefix sprov is "01020304" (length - 2), and sdis
        // is the whole code. Codes of five or fewer characters leave the three prefixes empty, and
        // the list loaders then preselect nothing.
        if (xUbigeo.length() > 5) {
            String ubip = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
        }
        // This lookup is keyed on anexo's own code, not on the null-safe xUbigeo above. It runs
        // even when the earlier null checks on anexo took the else branch.
        Ubigeo ubi = UbigeoDAO.getInstance(context).getUbigeoxCodigo(anexo.getxUbigeo());

        if (ubi != null) {
            switch (ubi.getNivel()) {
                case 1:
                    edt_pais.setText(ubi.getNombre());
                    edt_departamento.setText("");
                    edt_provincia.setText("");
                    edt_distrito.setText("");
                    edt_cod_pais.setText(ubi.getxUbigeo());
                    edt_cod_departamento.setText("");
                    edt_cod_provincia.setText("");
                    edt_cod_distrito.setText("");
                    break;
                case 2:
                    // The level-2 parent is found by dropping two characters from the code. The
                    // offset comes from the length of xUbigeo, which is anexo.getxUbigeo() made
                    // null-safe. For a level-2 code of 4 characters this yields the 2-character
                    // parent.
                    String sUbi3 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo ubi3 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi3);
                    edt_pais.setText(ubi3.getNombre());
                    edt_departamento.setText(ubi.getNombre());
                    edt_provincia.setText("");
                    edt_distrito.setText("");
                    edt_cod_pais.setText(ubi3.getxUbigeo());
                    edt_cod_departamento.setText(ubi.getxUbigeo());
                    edt_cod_provincia.setText("");
                    edt_cod_distrito.setText("");

                    break;
                // Each level up removes two more trailing characters. A level-3 code of 6
                // characters gives a department of 4 characters (length - 2) and a parent of 2
                // characters (length - 4).
                case 3: // PROVINCIA
                    String sUbi = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo u2 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi);
                    String su = anexo.getxUbigeo().substring(0, xUbigeo.length() - 4);
                    Ubigeo u1 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(su);
                    edt_pais.setText(u1.getNombre());
                    edt_departamento.setText(u2.getNombre());
                    edt_provincia.setText(ubi.getNombre());
                    edt_distrito.setText("");
                    edt_cod_pais.setText(u1.getxUbigeo());
                    edt_cod_departamento.setText(u2.getxUbigeo());
                    edt_cod_provincia.setText(ubi.getxUbigeo());
                    edt_cod_distrito.setText("");
                    break;
                // A level-4 code walks up three parents, removing 2, 4 and 6 characters. For an
                // 8-character code these are 6, 4 and 2 characters long. The fields are filled
                // from the top parent down to the district.
                case 4:
                    String sUbi3N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo ubi3N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi3N4);
                    String sUbi4N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 4);
                    Ubigeo ubi4N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi4N4);
                    String su5N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 6);
                    Ubigeo u5N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(su5N4);
                    edt_pais.setText(u5N4.getNombre());
                    edt_departamento.setText(ubi4N4.getNombre());
                    edt_provincia.setText(ubi3N4.getNombre());
                    edt_distrito.setText(ubi.getNombre());
                    edt_cod_pais.setText(u5N4.getxUbigeo());
                    edt_cod_departamento.setText(ubi4N4.getxUbigeo());
                    edt_cod_provincia.setText(ubi3N4.getxUbigeo());
                    edt_cod_distrito.setText(ubi.getxUbigeo());
                    break;
            }
        }
    }

    /**
     * The order matters. The listeners are wired before the form is filled, so the spinner
     * selection made in dibujarFormulario can fire the online lookup for the selected type.
     */
    private void setFormTab01() {
        showRUC();

        cargarEventos();
        dibujarFormulario();
        // This runs after dibujarFormulario and overrides its visibility settings. The match
        // ignores case here, while the radio buttons above compare case-sensitively. Only DNI
        // fills the personal-name fields.
        switch (BOUtil.null2blank(anexo.getxTipIde1()).toUpperCase()) {
            case "DNI":
                showDNI();
                app_nombre1.setText(BOUtil.null2blank(anexo.getNomTra1()));
                app_nombre2.setText(BOUtil.null2blank(anexo.getNomTra2()));
                app_parterno.setText(BOUtil.null2blank(anexo.getApellPat()));
                app_materno.setText(BOUtil.null2blank(anexo.getApellMat()));
                break;
            case "RUCN":
                showRUCN();
                break;
            case "TID":
                showTID();
                break;
            // RUC, and any type that is empty or unknown, uses the company layout.
            default:
                showRUC();
                break;
        }
    }

    private void showDNI() {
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

        view_segundo_nombre.setVisibility(View.VISIBLE);
        r_layout_segundo_nombre.setVisibility(View.VISIBLE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro DNI");
    }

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

    /**
     * RUCN shows both the business name and the personal-name fields.
     */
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
     * The TID layout shows only the name, the TID identifier and the address. The
     * number-of-document row is hidden here, so its hint has no visible effect.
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

        tipoDocumento.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    }
                }
        );

        // A JSON failure while updating is reported to the user in a dialog instead of being
        // thrown.
        enviar.setOnClickListener((v) -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {

                BOUtil.alertView(context, "Error", "Ocurrio un error al actualizar el anexo.");
            }
        });

        // Cancelling closes the dialog and passes jsonAnexo back through the close callback, even
        // when it has not been set.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
                CloseEvent.cerrar(jsonAnexo);
            }
        });

        // Every selection change, including the placeholder with its empty code, starts a new
        // background lookup for that annex type.
        tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
                buscarDataOnline buscarDataOnline = new buscarDataOnline(context, spnTipoAnexo.getCodIte(), true);
                buscarDataOnline.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Resets all three lists, so that choosing a new department clears the stale provinces and
     * districts. The placeholder object is shared at index 0 of all three lists. k becomes the
     * list index of sdep, offset by one for the placeholder.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_depart.add(m);
            if (sdep.length() > 0) {
                if (m.getCodIte().equals(sdep)) {
                    k = i + 1;
                }
            }
        }
    }

    /**
     * Resets the province and district lists only, so the departments stay as they are. k tracks
     * the position of sprov, offset by one for the placeholder.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_prov.add(m);
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_prov.add(m);
            if (sprov.length() > 0) {
                if (m.getCodIte().equals(sprov)) {
                    k = i + 1;
                }
            }
        }
    }

    /**
     * Resets only the district list. k tracks the position of sdis, offset by one for the
     * placeholder.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_dist.add(m);
            if (sdis.length() > 0) {
                if (m.getCodIte().equals(sdis)) {
                    k = i + 1;
                }
            }
        }
    }

}
