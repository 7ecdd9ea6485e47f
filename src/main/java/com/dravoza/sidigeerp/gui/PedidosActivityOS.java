/*
 * Builds and submits a single order document, a header plus detail lines, for the document code
 * passed in the launching intent. onCreate reads the intent extras and the document configuration.
 * It then loads the per-field settings (leerCampos), binds the views (setView), shows or hides the
 * form rows from those settings (setForm), fills the spinner, and wires the buttons. The search
 * dialogs write chosen items into the shared header (cabecera_pedido) and the two detail lists.
 * The send button checks the required fields, copies the form values into the header, and calls
 * SaveDoc. SaveDoc saves through DocDAO and can open a print/share preview afterwards.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.formatoOS;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedidosActivityOS extends BaseActivity {
    private TextView subtitle;
    private String param1;
    private String param2;
    private TextView lbl_v01;
    private RelativeLayout rl_v01;
    private Spinner v01;
    private Button Bsqcodart;
    private EditText codart;
    private TextView lbl_codart;
    private RelativeLayout rl_codart;

    private EditText codser;
    private Button Bsqcodser;
    private TextView lbl_codser;
    private RelativeLayout rl_codser;
    private EditText codane02;
    private Button Bsqcodane02;
    private TextView lbl_codane02;
    private RelativeLayout rl_codane02;
    private Button Bsqcodres2;
    private EditText codres2;
    private TextView lbl_codres2;
    private RelativeLayout rl_codres2;
    private EditText refint;
    private TextView lbl_refint;
    private RelativeLayout rl_refint;
    private EditText commen;
    private TextView lbl_commem;
    private RelativeLayout rl_commem;
    private EditText nument01;
    private TextView lbl_nument01;
    private RelativeLayout rl_nument01;
    private EditText nument02;
    private TextView lbl_nument02;
    private RelativeLayout rl_nument02;
    private Button cancelar;
    private Button enviar;

    /**
     * Document configuration for "E1" and param1. It is passed unchanged to GuardarDocOS when
     * saving.
     */
    private CfgDoc00 cfgDoc00;
    /**
     * Spinner items. Index 0 is always the "--SELECCIONAR--" placeholder with an empty code, which
     * the send check treats as "nothing chosen".
     */
    private ArrayList<Maetabdet> data_v01 = new ArrayList<Maetabdet>();
    /**
     * Last result of an article search. The product dialog and the service dialog both replace and
     * read this list, so a tapped row position maps to whichever search ran last.
     */
    private List<Articulos> live_codart = new ArrayList<>();
    /**
     * Last helper search result. The dialog's row positions index into it, and it is emptied once
     * an entry is picked.
     */
    private List<Anexos> live_codane02 = new ArrayList<>();
    /**
     * Last supervisor search result, used the same way as live_codane02 but by the searchCodres2
     * dialog.
     */
    private List<Anexos> live_codres = new ArrayList<>();

    /**
     * Header being built. The helper and supervisor dialogs set codAne02 and codRes2 on it
     * directly. The send handler fills in the remaining form values, and SaveDoc adds dates,
     * currency, state and number.
     */
    private MovCab cabecera_pedido = new MovCab();

    /**
     * Product detail lines. Selecting a product clears this list first, so it holds at most one
     * line.
     */
    private ArrayList<MovDet> data_movdet_pro = new ArrayList<MovDet>();
    /**
     * Service detail lines. Like the product list, it is cleared before each selection and so
     * holds at most one line.
     */
    private ArrayList<MovDet> data_movdet_ser = new ArrayList<MovDet>();

    /**
     * Comma-separated codes from the first ';' part of OPCION_PARAM3. The product search turns
     * them into a quoted filter list.
     */
    private String sCodSubAlmPro = "";
    /**
     * Comma-separated codes from the second ';' part of OPCION_PARAM3. It stays empty when that
     * part is absent.
     */
    private String sCodSubAlmSer = "";
    private String sTitulo = "";

    /**
     * Field settings read by leerCampos. Each stays null when the document defines no such field,
     * and checkVisible and checkReq then return false for it.
     */
    private Campos cmpTabPro = null;
    private Campos cmpTabSer = null;
    private Campos cmpVisPreApk = null;
    private Campos cmpxTipMon = null;
    private Campos cmpNv01 = null;
    private Campos cmpCodArt = null;
    private Campos cmpCodAne02 = null;
    private Campos cmpCodRes2 = null;
    private Campos cmpRefInt = null;
    private Campos cmpCommen = null;
    private Campos cmpNumEnt01 = null;
    private Campos cmpNumEnt02 = null;

    /**
     * Time of the last accepted search-button tap, from SystemClock.elapsedRealtime. All four
     * search buttons share it, so a tap on any of them within 1000 ms of the previous accepted tap
     * is ignored.
     */
    private long mLastBsq = 0;

    /**
     * Row models for the list in whichever search dialog is open. Every dialog and every search
     * clears and rebuilds this list.
     */
    private List<RowItem> rowItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_os);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // toUpperCase is called on the value directly, so OPCION_PARAM1 must be present in the
            // extras. The upper-cased code is the key for every configuration lookup that follows.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            sTitulo = extras.getString("TITU_TRANSACCION");
            // Example: "P1,P2;S1" gives sCodSubAlmPro = "P1,P2" and sCodSubAlmSer = "S1". With no
            // ';' only the product part is set.
            String[] parts = extras.getString("OPCION_PARAM3").split(";");
            sCodSubAlmPro = parts[0];
            if (parts.length > 1) {
                sCodSubAlmSer = parts[1];
            }

            // Fetches the document setup for "E1" plus the code. A null result means the code has
            // no configuration.
            cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);
        }
        // cfgDoc00 is also null when the intent carried no extras at all, so both cases show the
        // same message and finish.
        if (cfgDoc00 == null) {
            Toast.makeText(this, "No se encontró la configuración del documento " + param1, Toast.LENGTH_SHORT).show();
            finish();
        }


        Date fecha = new Date();
        // "hh" with "a" gives 12-hour time with an AM/PM marker, so the title reads like
        // "2024-01-05 03:20:10 PM". SaveDoc uses 24-hour "HH" for the stored dates.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String fecHis = dateFormat.format(fecha);

        setTitle(sTitulo + " " + fecHis);

        // Order matters: setForm needs both the Campos fields from leerCampos and the views from
        // setView. setListeners needs the bound buttons.
        leerCampos();
        setView();
        setForm();
        populateSpinners();
        setListeners();

        // Looks up the logged-in user's anexo to show its name next to the document code. The name
        // falls back to an empty string when the anexo is not found.
        SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        /*setea nomAne*/
        Anexos anexo = AnexosDAO.getInstance(this).getAnexxCodigo(usuario.getCodAne());
        String nomAne = "";
        if (anexo != null) {
            nomAne = BOUtil.null2blank(anexo.getNomAne());
        }
        subtitle.setText(param1 + " - " + nomAne);
    }

    /**
     * Runs one DocDAO.getCampos query per field name and keeps only the first match. A field with
     * no match leaves its Campos null, which hides that row and makes it optional.
     */
    private void leerCampos() {
        // cmpVisPreApk decides later, in SaveDoc, whether the print/share preview opens after a
        // successful save.
        ArrayList<Campos> lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "cmpVisPreApk");
        if (lstCampo.size() > 0) {
            cmpVisPreApk = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "TABPRO");
        if (lstCampo.size() > 0) {
            cmpTabPro = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "TABSER");
        if (lstCampo.size() > 0) {
            cmpTabSer = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "XTIPMON");
        if (lstCampo.size() > 0) {
            cmpxTipMon = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NV01");
        if (lstCampo.size() > 0) {
            cmpNv01 = lstCampo.get(0);
        }
        // CODART is the only field read from the "DET" section; all the others come from "CAB".
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CODART");
        if (lstCampo.size() > 0) {
            cmpCodArt = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODANE02");
        if (lstCampo.size() > 0) {
            cmpCodAne02 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODRES2");
        if (lstCampo.size() > 0) {
            cmpCodRes2 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "REFINT");
        if (lstCampo.size() > 0) {
            cmpRefInt = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "COMMEN");
        if (lstCampo.size() > 0) {
            cmpCommen = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMENT01");
        if (lstCampo.size() > 0) {
            cmpNumEnt01 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMENT02");
        if (lstCampo.size() > 0) {
            cmpNumEnt02 = lstCampo.get(0);
        }
    }

    /**
     * Sets each label/row pair to GONE or VISIBLE from its Campos visual flag, and shows the
     * configured label text (getEtique) on visible rows.
     */
    private void setForm() {
        if (!checkVisible(cmpTabPro)) {
            lbl_v01.setVisibility(View.GONE);
            rl_v01.setVisibility(View.GONE);
        } else {
            lbl_v01.setVisibility(View.VISIBLE);
            rl_v01.setVisibility(View.VISIBLE);
            if (cmpNv01 != null) {
                lbl_v01.setText(cmpNv01.getEtique());
            }
        }
        // This block runs after the TABPRO block and sets the same two views, so the spinner row's
        // final visibility depends only on the NV01 flag.
        if (!checkVisible(cmpNv01)) {
            lbl_v01.setVisibility(View.GONE);
            rl_v01.setVisibility(View.GONE);
        } else {
            lbl_v01.setVisibility(View.VISIBLE);
            rl_v01.setVisibility(View.VISIBLE);
            lbl_v01.setText(cmpNv01.getEtique());
        }

        if (!checkVisible(cmpCodArt)) {
            lbl_codart.setVisibility(View.GONE);
            rl_codart.setVisibility(View.GONE);
        } else {
            // The article row needs both CODART and TABPRO to be visible. If CODART is visible but
            // TABPRO is not, the row stays hidden.
            if (checkVisible(cmpTabPro)) {
                lbl_codart.setVisibility(View.VISIBLE);
                rl_codart.setVisibility(View.VISIBLE);
                lbl_codart.setText(cmpCodArt.getEtique());
            } else {
                lbl_codart.setVisibility(View.GONE);
                rl_codart.setVisibility(View.GONE);
            }

        }

        // The service row depends only on TABSER and keeps its layout label, because no etique is
        // applied here.
        if (!checkVisible(cmpTabSer)) {
            lbl_codser.setVisibility(View.GONE);
            rl_codser.setVisibility(View.GONE);
        } else {
            lbl_codser.setVisibility(View.VISIBLE);
            rl_codser.setVisibility(View.VISIBLE);
        }
        if (!checkVisible(cmpCodAne02)) {
            lbl_codane02.setVisibility(View.GONE);
            rl_codane02.setVisibility(View.GONE);
        } else {
            lbl_codane02.setVisibility(View.VISIBLE);
            rl_codane02.setVisibility(View.VISIBLE);
            lbl_codane02.setText(cmpCodAne02.getEtique());
        }

        if (!checkVisible(cmpCodRes2)) {
            lbl_codres2.setVisibility(View.GONE);
            rl_codres2.setVisibility(View.GONE);
        } else {
            lbl_codres2.setVisibility(View.VISIBLE);
            rl_codres2.setVisibility(View.VISIBLE);
            lbl_codres2.setText(cmpCodRes2.getEtique());
        }

        if (!checkVisible(cmpRefInt)) {
            lbl_refint.setVisibility(View.GONE);
            rl_refint.setVisibility(View.GONE);
        } else {
            lbl_refint.setVisibility(View.VISIBLE);
            rl_refint.setVisibility(View.VISIBLE);
            lbl_refint.setText(cmpRefInt.getEtique());
        }

        if (!checkVisible(cmpCommen)) {
            lbl_commem.setVisibility(View.GONE);
            rl_commem.setVisibility(View.GONE);
        } else {
            lbl_commem.setVisibility(View.VISIBLE);
            rl_commem.setVisibility(View.VISIBLE);
            lbl_commem.setText(cmpCommen.getEtique());
        }

        if (!checkVisible(cmpNumEnt01)) {
            lbl_nument01.setVisibility(View.GONE);
            rl_nument01.setVisibility(View.GONE);
        } else {
            lbl_nument01.setVisibility(View.VISIBLE);
            rl_nument01.setVisibility(View.VISIBLE);
            lbl_nument01.setText(cmpNumEnt01.getEtique());
        }

        if (!checkVisible(cmpNumEnt02)) {
            lbl_nument02.setVisibility(View.GONE);
            rl_nument02.setVisibility(View.GONE);
        } else {
            lbl_nument02.setVisibility(View.VISIBLE);
            rl_nument02.setVisibility(View.VISIBLE);
            lbl_nument02.setText(cmpNumEnt02.getEtique());
        }

    }

    /**
     * Binds every view. The four lookup fields are made non-editable and non-focusable, so they
     * can only be filled by their search dialogs. Their text is forced black so disabled fields
     * stay readable.
     */
    private void setView() {
        subtitle = findViewById(R.id.subtitle);

        lbl_v01 = findViewById(R.id.lbl_v01);
        rl_v01 = findViewById(R.id.rl_v01);
        v01 = findViewById(R.id.v01);

        codart = findViewById(R.id.codart);
        codart.setEnabled(false);
        codart.setFocusable(false);
        codart.setTextColor(Color.BLACK);
        lbl_codart = findViewById(R.id.lbl_codart);
        rl_codart = findViewById(R.id.rl_codart);

        codser = findViewById(R.id.codser);
        codser.setEnabled(false);
        codser.setFocusable(false);
        codser.setTextColor(Color.BLACK);
        lbl_codser = findViewById(R.id.lbl_codser);
        rl_codser = findViewById(R.id.rl_codser);

        codane02 = findViewById(R.id.codane02);
        codane02.setEnabled(false);
        codane02.setFocusable(false);
        codane02.setTextColor(Color.BLACK);
        lbl_codane02 = findViewById(R.id.lbl_codane02);
        rl_codane02 = findViewById(R.id.rl_codane02);

        Bsqcodres2 = findViewById(R.id.Bsqcodres2);
        codres2 = findViewById(R.id.codres2);
        codres2.setEnabled(false);
        codres2.setFocusable(false);
        codres2.setTextColor(Color.BLACK);
        lbl_codres2 = findViewById(R.id.lbl_codres2);
        rl_codres2 = findViewById(R.id.rl_codres2);

        refint = findViewById(R.id.refint);
        lbl_refint = findViewById(R.id.lbl_refint);
        rl_refint = findViewById(R.id.rl_refint);

        commen = findViewById(R.id.commen);
        lbl_commem = findViewById(R.id.lbl_commem);
        rl_commem = findViewById(R.id.rl_commem);

        nument01 = findViewById(R.id.nument01);
        lbl_nument01 = findViewById(R.id.lbl_nument01);
        rl_nument01 = findViewById(R.id.rl_nument01);

        nument02 = findViewById(R.id.nument02);
        lbl_nument02 = findViewById(R.id.lbl_nument02);
        rl_nument02 = findViewById(R.id.rl_nument02);

        cancelar = findViewById(R.id.cancelar);
        enviar = findViewById(R.id.enviar);

        Bsqcodart = findViewById(R.id.Bsqcodart);
        Bsqcodser = findViewById(R.id.Bsqcodser);
        Bsqcodane02 = findViewById(R.id.Bsqcodane02);
    }

    /**
     * Fills the spinner with items from getItemComboV3 using the key "nCab01-" plus the document
     * code, after a placeholder entry. Each source item is copied into a new Maetabdet holding
     * only the code and description.
     */
    private void populateSpinners() {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
        List<Maetabdet> lstData = maeTab.getItemComboV3("nCab01-" + param1);
        Maetabdet m = new Maetabdet();

        // The empty code marks "not selected". The send handler checks for this and, when NV01 is
        // required, refuses to submit.
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        data_v01 = new ArrayList<Maetabdet>();
        data_v01.add(m);

        if (lstData.size() > 0) {
            for (int i = 0; i < lstData.size(); i++) {
                Maetabdet op = lstData.get(i);

                m = new Maetabdet();
                m.setCodIte(op.getCodIte());
                m.setDesIte(op.getDesIte());
                data_v01.add(m);
            }
        }
        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(this, data_v01);
        v01.setAdapter(adapterPais);
    }

    private void setAutoCompleteListeners() {
    }

    /**
     * Each search button checks the shared 1000 ms window before opening its dialog. Example: a
     * tap at 5000 ms is accepted, one at 5600 ms is ignored, and one at 6100 ms opens again.
     */
    private void setListeners() {
        Bsqcodart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                    return;
                }
                mLastBsq = SystemClock.elapsedRealtime();
                searchCodArt();

            }
        });

        Bsqcodser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                    return;
                }
                mLastBsq = SystemClock.elapsedRealtime();
                searchCodArtSer();
            }
        });

        Bsqcodane02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                    return;
                }
                mLastBsq = SystemClock.elapsedRealtime();
                searchCodAne02();
            }
        });

        Bsqcodres2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                    return;
                }
                mLastBsq = SystemClock.elapsedRealtime();
                searchCodres2();
            }
        });

        // Cancel closes the screen without saving anything.
        cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // Checks the required fields in a fixed order and stops at the first one that is missing,
        // showing one alert. A field counts as required only when its Campos exists and is marked
        // required.
        enviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Boolean isValid = true;

                Maetabdet spnV01 = (Maetabdet) v01.getSelectedItem();
                // getSelectedItem is always a Maetabdet here, because the adapter holds only
                // data_v01 entries.
                if (spnV01.getCodIte().length() == 0 && checkReq(cmpNv01) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Turno'");
                    isValid = false;

                    return;
                }
                // One check covers both product and service: it passes when either detail list has
                // a line, and only CODART's required flag is consulted.
                if (data_movdet_pro.size() == 0 && data_movdet_ser.size() == 0 && checkReq(cmpCodArt) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Codigo de equipo/servicio'");
                    isValid = false;

                    return;
                }
                // Helper and supervisor values are read from the header, not from the text fields,
                // because the dialogs write the codes into cabecera_pedido.
                if (BOUtil.null2blank(cabecera_pedido.getCodAne02()).length() == 0 && checkReq(cmpCodAne02) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Ayudante'");
                    isValid = false;

                    return;
                }
                if (BOUtil.null2blank(cabecera_pedido.getCodRes2()).length() == 0 && checkReq(cmpCodRes2) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Supervisor ECM'");
                    isValid = false;

                    return;
                }
                // Free-text fields are read straight from their EditTexts. null2blank guards the
                // string before its length is checked.
                if (BOUtil.null2blank(refint.getText().toString()).length() == 0 && checkReq(cmpRefInt) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Supervisor Cliente'");
                    isValid = false;

                    return;
                }
                if (BOUtil.null2blank(commen.getText().toString()).length() == 0 && checkReq(cmpCommen) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Observación'");
                    isValid = false;

                    return;
                }
                if (BOUtil.null2blank(nument01.getText().toString()).length() == 0 && checkReq(cmpNumEnt01) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Horometro Inicial'");
                    isValid = false;

                    return;
                }
                if (BOUtil.null2blank(nument02.getText().toString()).length() == 0 && checkReq(cmpNumEnt02) == true) {
                    BOUtil.alertView(PedidosActivityOS.this, "Error", "Ingresar 'Horometro Final'");
                    isValid = false;

                    return;
                }


                if (isValid) {
                    SiMaeUsu usuario = UsuarioDAO.getInstance(PedidosActivityOS.this).getSesionUsuario();
                    // The logged-in user's own codes fill codRes and codAne, separate from the
                    // helper and supervisor picked on the form.
                    cabecera_pedido.setCodRes(usuario.getCodRes());
                    cabecera_pedido.setCodAne(usuario.getCodAne());

                    // The spinner code must parse as an int. For the placeholder's empty code, or
                    // any non-numeric code, parseInt throws and the catch leaves both nV01 and its
                    // text unset.
                    try {
                        String str = BOUtil.null2blank(spnV01.getCodIte());
                        int inum = Integer.parseInt(str);
                        cabecera_pedido.setnV01(inum);
                        cabecera_pedido.setTextnV01(spnV01.getDesIte());
                    } catch (Exception ex) {
                    }

                    cabecera_pedido.setRefint(BOUtil.null2blank(refint.getText().toString()));
                    cabecera_pedido.setComMem(BOUtil.null2blank(commen.getText().toString()));
                    // The numeric-entry fields are copied only when non-empty, so a blank field
                    // leaves the header's previous value untouched.
                    if (BOUtil.null2blank(nument01.getText().toString()).length() > 0) {
                        cabecera_pedido.setNumEnt01(nument01.getText().toString());
                    }

                    if (BOUtil.null2blank(nument02.getText().toString()).length() > 0) {
                        cabecera_pedido.setNumEnt02(nument02.getText().toString());
                    }

                    // Called only after every enabled required check has passed.
                    SaveDoc();

                }
            }
        });
    }

    /**
     * Returns true only when the field is configured and marked required. A null Campos is treated
     * as optional.
     */
    private boolean checkReq(Campos campo) {
        Boolean rs = false;
        if (campo != null) {
            if (campo.isReque()) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Returns true only when the field is configured and marked visual. A null Campos always means
     * hidden.
     */
    private boolean checkVisible(Campos campo) {
        Boolean rs = false;
        if (campo != null) {
            if (campo.isVisual()) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Completes the header, numbers the detail lines, and saves everything in one GuardarDocOS
     * call. On success it hides the send button and may open the preview. Returns whether the save
     * succeeded.
     */
    private boolean SaveDoc() {
        String DB = Sesion.getInstance(this).getDB();

        // Coordinates stay 0,0 when location is unavailable or the tracker throws. The save still
        // goes ahead with those values.
        double latitude = 0;
        double longitude = 0;
        DocDAO docDA = new DocDAO(this, DB);

        try {
            GPSTracker gps = new GPSTracker(this);
            // getLocation is called again for each coordinate after the null check, so the two
            // values come from separate calls.
            if (gps.canGetLocation() && gps.getLocation() != null) {
                latitude = gps.getLocation().getLatitude();
                longitude = gps.getLocation().getLongitude();
            }
        }catch (Exception ex){
            Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String s = f.format(calendar.getTime()) + " 00:00:00";
        // Document, delivery and due dates all get the same moment in 24-hour "yyyy-MM-dd
        // HH:mm:ss". FecIni gets the same moment as "dd/MM/yyyy HH:mm:ss".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fecha = new Date();
        cabecera_pedido.setFecDoc(dateFormat.format(fecha));
        cabecera_pedido.setFecEnt(dateFormat.format(fecha));
        cabecera_pedido.setFecVen(dateFormat.format(fecha));
        cabecera_pedido.setFecIni(feciniFormat.format(fecha));
        // Currency defaults to "MN" when no XTIPMON field exists; otherwise the field's configured
        // valor is used.
        String xTipMon = "MN";
        if (cmpxTipMon != null) {
            xTipMon = cmpxTipMon.getValor();
        }
        cabecera_pedido.setxTipMon(xTipMon);
        cabecera_pedido.setxEstDoc("P");
        cabecera_pedido.setCodDoc(param1);
        // The document number comes from getNumDocPPS and is copied onto every detail line below,
        // and into the preview and share file name.
        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDocPPS());

        //DETALLE
        ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
        // Product lines are numbered before service lines, so a product is always item 1 when
        // present.
        for (MovDet det : data_movdet_pro) {
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            // Every product line gets item number 1. The product list holds at most one line, so
            // the numbers do not collide.
            det.setNumIte(1);
            data_movdet.add(det);
        }
        for (MovDet det : data_movdet_ser) {
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            // Service lines continue from the running count. Example: with one product the service
            // becomes item 2; with no product it becomes item 1.
            det.setNumIte(data_movdet.size() + 1);
            data_movdet.add(det);
        }

        boolean res = false;
        try {
            // The null argument and the two empty lists mean this document saves with only a
            // header and detail lines. A SQLException is shown to the user and treated as a failed
            // save.
            res = docDA.GuardarDocOS(cfgDoc00, cabecera_pedido, data_movdet, null, latitude, longitude, new ArrayList<>(), new ArrayList<>());
        } catch (SQLException ex) {
            Toast.makeText(this, "Ocurrió un error al guardar los datos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            res = false;
        }

        if (res) {
            // Hiding the send button after a successful save prevents a second tap from saving the
            // same form again.
            enviar.setVisibility(View.GONE);
            Toast.makeText(this, " Se guardó el doc.: \n" + "N° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
            // The preview opens only when the cmpVisPreApk field exists and is marked visual.
            // Otherwise the screen stays open after the toast.
            if (cmpVisPreApk != null && cmpVisPreApk.isVisual()) {
                String formato = "OS";
                formatoOS ObjFormato = new formatoOS(this, formato, null,
                        usuario,
                        cabecera_pedido.getCodDoc(),
                        cabecera_pedido.getNumDoc(),
                        new formatoOS.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                                printFormatoU(dataImprimir);
                            }
                        },
                        new formatoOS.CloseEvent() {
                            @Override
                            public void cerrar() {
                                cerrarVentana();
                            }
                        }, new formatoOS.ShareEvent() {
                    @Override
                    public void share(List<String> dataImprimir) {
                        // The text file goes into the public Downloads directory and is named
                        // after the document code and number, for example "<codDoc>-<numDoc>.txt".
                        File storageDir = Environment.
                                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        try {
                            String txt = "";
                            // Lines are joined with no separator, so any line breaks must already
                            // be inside the strings that formatoOS supplies.
                            for (String linea : dataImprimir) {
                                txt += linea;
                            }
                            File gpxfile = new File(storageDir, cabecera_pedido.getCodDoc() + "-" + cabecera_pedido.getNumDoc() + ".txt");
                            FileWriter writer = new FileWriter(gpxfile);
                            writer.append(txt);
                            writer.flush();
                            writer.close();

                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The file is shared by direct file Uri as plain text through the
                            // system chooser. Any write or share error is caught and nothing is
                            // shown.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Compartir"));
                        } catch (Exception ex) {
                        }
                    }
                });
                // The preview is sized to the full screen width and height in pixels before
                // execute() runs it.
                int width = getResources().getDisplayMetrics().widthPixels * 1;
                int height = getResources().getDisplayMetrics().heightPixels * 1;
                ObjFormato.setHeight(height);
                ObjFormato.setWidth(width);
                ObjFormato.execute();
            }
        }
        return res;
    }

    /**
     * Passed to formatoOS as the close callback, so closing the preview also closes this screen.
     */
    private void cerrarVentana() {
        finish();
    }

    /**
     * Opens a full-screen search dialog for products filtered by sCodSubAlmPro. It runs an initial
     * search at once, and a tapped row becomes the only product detail line.
     */
    public void searchCodArt() {
        // rowItems is shared with every other search dialog, so it is cleared before this dialog
        // builds its own rows.
        rowItems.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog is created before its layout is inflated so that the dialog's own inflater
        // can place layout_search inside frameView.
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Equipo : ");

        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes live_codart, which lines up with rowItems because
                // both lists were filled in the same loop.
                Articulos art = live_codart.get(position);

                live_codart.clear();
                codart.setText(BOUtil.getName(art.getDesArt()));
                MovDet m = new MovDet();
                m.setCodArt(art.getCodArt());
                m.setCodSubAlm(art.getCodSubAlm());
                m.setDesArt1(art.getDesArt());
                m.setPreVta(0d);
                m.setCanTot(1d);
                // Clearing before adding keeps only the latest product. Price 0 and quantity 1 are
                // fixed for every line picked here.
                data_movdet_pro.clear();
                data_movdet_pro.add(m);

                // The dialog is hidden, not dismissed, and each tap on the button builds a new
                // one.
                alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityOS.this).getDB();
                live_codart.clear();
                rowItems.clear();

                // Example: "P1,P2" becomes "'P1','P2'". After the trailing comma is cut, the whole
                // string is upper-cased for buscarProductosPedidosOS. An empty sCodSubAlmPro still
                // splits into one empty part, giving "''".
                String sFiltroCodSubAlm = "";
                String[] parts = sCodSubAlmPro.split(",");
                for (int i = 0; i < parts.length; i++) {
                    sFiltroCodSubAlm += "'" + parts[i] + "',";
                }
                // Guards the trailing-comma cut, although split always yields at least one part,
                // so the loop always adds at least "''," first.
                if (sFiltroCodSubAlm.length() > 0) {
                    sFiltroCodSubAlm = sFiltroCodSubAlm.substring(0, sFiltroCodSubAlm.length() - 1);
                }

                ArticulosDAO art_db = new ArticulosDAO(PedidosActivityOS.this, DB);
                // Replaces live_codart with a new list. Any row position from before this search
                // no longer applies.
                live_codart = art_db.buscarProductosPedidosOS(txt_search.getText().toString(), sFiltroCodSubAlm.toUpperCase());

                titulo.setText("LISTA : " + live_codart.size() + " REGISTROS");

                for (int i = 0; i < live_codart.size(); i++) {
                    Articulos art = live_codart.get(i);
                    String sNomAne = BOUtil.null2blank(art.getDesArt());
                    String sDirAne = "";

                    // The row id is the index padded to two digits ("00", "01"...). The second
                    // text is left empty, so product rows show only the description.
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_paq, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityOS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        // The dialog takes the full width and 98% of the height. setLayout is applied after
        // show(), once the window exists.
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        // Runs the search immediately with the empty search box, so the list is filled as soon as
        // the dialog opens.
        btn_search.callOnClick();
    }

    /**
     * Same dialog as searchCodArt but filtered by sCodSubAlmSer. The pick goes into
     * data_movdet_ser, and codser shows both the code and the name.
     */
    public void searchCodArtSer() {
        rowItems.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Servicio : ");

        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads live_codart, the same list the product dialog uses. Only this dialog's
                // latest search fills it while this dialog is open.
                Articulos art = live_codart.get(position);

                live_codart.clear();
                // Unlike the product field, the service field shows "code-name" for the picked
                // article.
                codser.setText(art.getCodArt() + "-" + BOUtil.getName(art.getDesArt()));

                MovDet m = new MovDet();
                m.setCodArt(art.getCodArt());
                m.setCodSubAlm(art.getCodSubAlm());
                m.setDesArt1(art.getDesArt());
                m.setPreVta(0d);
                m.setCanTot(1d);
                data_movdet_ser.clear();
                data_movdet_ser.add(m);

                alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityOS.this).getDB();
                live_codart.clear();
                rowItems.clear();

                String sFiltroCodSubAlm = "";
                // An empty sCodSubAlmSer, when OPCION_PARAM3 had no ';' part, produces the filter
                // "''".
                String[] parts = sCodSubAlmSer.split(",");
                for (int i = 0; i < parts.length; i++) {
                    sFiltroCodSubAlm += "'" + parts[i] + "',";
                }
                if (sFiltroCodSubAlm.length() > 0) {
                    sFiltroCodSubAlm = sFiltroCodSubAlm.substring(0, sFiltroCodSubAlm.length() - 1);
                }

                ArticulosDAO art_db = new ArticulosDAO(PedidosActivityOS.this, DB);
                live_codart = art_db.buscarProductosPedidosOS(txt_search.getText().toString(), sFiltroCodSubAlm.toUpperCase());

                titulo.setText("LISTA : " + live_codart.size() + " REGISTROS");

                for (int i = 0; i < live_codart.size(); i++) {
                    Articulos art = live_codart.get(i);
                    String sNomAne = BOUtil.null2blank(art.getDesArt());
                    // Service rows show the article code as their second line, which product rows
                    // leave blank.
                    String sDirAne = BOUtil.null2blank(art.getCodArt());

                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_paq, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityOS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        btn_search.callOnClick();
    }

    /*START - '-- buscar anexo 02 ---'  */
    public void searchCodAne02() {
        // Opens the helper search dialog, filtered by a cargo prefix taken from CODANE02's
        // configured description. Picking an entry writes its code into the header's codAne02 and
        // its name into the read-only field.
        rowItems.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Ayudante : ");

        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // live_codane02 is cleared right after the tapped entry is read, so the list is
                // empty until the next search.
                Anexos obj = live_codane02.get(position);

                live_codane02.clear();
                codane02.setText(BOUtil.getName(obj.getNomAne()));
                // Only the anexo code goes into the header; the send check for 'Ayudante' reads
                // this value.
                cabecera_pedido.setCodAne02(obj.getCodAne());

                alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityOS.this).getDB();
                live_codane02.clear();
                rowItems.clear();

                AnexosDAO anx_db = new AnexosDAO(PedidosActivityOS.this, DB);

                // The cargo filter is the text before the first '-' in the field description.
                // Example: "AB-CD" gives "AB", and a description with no '-' is used whole. A
                // missing field or blank description leaves the filter empty.
                String sCargo = "";
                if (cmpCodAne02 != null) {
                    String dsc = BOUtil.null2blank(cmpCodAne02.getDescri());
                    if (dsc.length() > 0) {
                        String[] parts = dsc.split("-");
                        if (parts.length > 0) {
                            sCargo = parts[0];
                        }
                    }
                }

                // Searches with the typed text and the cargo filter, and replaces live_codane02
                // with the new result.
                live_codane02 = anx_db.searchAnexos(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codane02.size() + " REGISTROS");

                for (int i = 0; i < live_codane02.size(); i++) {
                    Anexos art = live_codane02.get(i);
                    String sNomAne = BOUtil.null2blank(art.getNomAne());
                    String sDirAne = BOUtil.null2blank(art.getCodAne());

                    // Person rows show the name, with the anexo code as the second line, and use
                    // the user icon.
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityOS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        btn_search.callOnClick();
    }
    /*END - '-- buscar anexo 02 ---'  */

    /*START - '-- buscar res2 ---'  */
    public void searchCodres2() {
        // Same flow as searchCodAne02, but the filter comes from CODRES2's description. The result
        // goes into live_codres, and the pick is stored as the header's codRes2.
        rowItems.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Supervisor ECM : ");

        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads live_codres, the list filled by this dialog's own latest search. Picking
                // an entry clears it.
                Anexos obj = live_codres.get(position);

                live_codres.clear();
                codres2.setText(BOUtil.getName(obj.getNomAne()));
                // The chosen anexo code becomes codRes2, which the 'Supervisor ECM' required check
                // reads on send.
                cabecera_pedido.setCodRes2(obj.getCodAne());

                alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityOS.this).getDB();
                live_codres.clear();
                rowItems.clear();

                AnexosDAO anx_db = new AnexosDAO(PedidosActivityOS.this, DB);

                // Same cargo rule as the helper search: the part of CODRES2's description before
                // the first '-', or empty when there is no field or description.
                String sCargo = "";
                if (cmpCodRes2 != null) {
                    String dsc = BOUtil.null2blank(cmpCodRes2.getDescri());
                    if (dsc.length() > 0) {
                        String[] parts = dsc.split("-");
                        if (parts.length > 0) {
                            sCargo = parts[0];
                        }
                    }
                }

                // Each search replaces live_codres, keeping it in step with the rows built below.
                live_codres = anx_db.searchAnexos(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codres.size() + " REGISTROS");

                for (int i = 0; i < live_codres.size(); i++) {
                    Anexos art = live_codres.get(i);
                    String sNomAne = BOUtil.null2blank(art.getNomAne());
                    String sDirAne = BOUtil.null2blank(art.getCodAne());

                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityOS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        // As in the other dialogs, the first search runs at once with an empty search text.
        btn_search.callOnClick();
    }
    /*END - '-- buscar res2 ---'  */

}
