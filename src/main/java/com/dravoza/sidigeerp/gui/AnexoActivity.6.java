package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

public class AnexoActivity extends BaseActivity {
    private RadioGroup tipoDocumento;
    private RadioButton td_dni;
    private RadioButton td_ruc;
    private RadioButton td_rucn;
    private RadioButton td_tid;
    private EditText nroDoc;
    private EditText nomAne;
    private EditText fecAut;
    private EditText fecCad;
    private EditText creMon;
    private Button enviar;
    private Button cancelar;
    private Spinner tipoAnexo;
    private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
    public boolean bFormularioEdicion = false;
    public static String DattipoAnexo;
    private String isBtn006Param1 = "";
    private Button BsqRUC;
    private List<Maetabdet> lstBtn006 = new ArrayList<>();

    private EditText edt_xtipane;
    private RelativeLayout r_layout_tid_ideane1;
    private RelativeLayout r_layout_razon;
    private RelativeLayout r_layout_nombre;
    private RelativeLayout r_layout_segundo_nombre;
    private RelativeLayout r_layout_apellido_paterno;
    private RelativeLayout r_layout_apellido_materno;
    private RelativeLayout r_layout_nombre2;
    private RelativeLayout r_layout_fecani;
    private RelativeLayout r_layout_nro_documento;
    private RelativeLayout r_layout_direccion;
    private TextView view_tid_ideane1;
    private TextView view_razon;
    private TextView view_nombre;
    private TextView view_segundo_nombre;
    private TextView view_apellido_paterno;
    private TextView view_apellido_materno;
    private TextView view_nombre_2;
    private TextView view_fecani;
    private TextView view_nro_documento;
    private TextView view_direccion;
    private ArrayList<Maetabdet> itemsDet;
    private ScrollView page2;
    private LinearLayout l_xsubart = null;
    private CheckBox chkCreAut;
    private Spinner xTipMon_Cli;

    class MainPageAdapter extends PagerAdapter {
        private AlertDialog alertDialogBsq_xtipide;
        private AlertDialog.Builder dialog;
        private List<Maetabdet> lstData = new ArrayList<Maetabdet>();
        private ListView list_xtipide;
        private MaetabFilterAdapter adapter_xtipide;

        private void showDNI() {
            view_fecani.setVisibility(View.VISIBLE);
            r_layout_fecani.setVisibility(View.VISIBLE);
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
            view_nombre_2.setVisibility(View.VISIBLE);
            r_layout_nombre2.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.GONE);
            r_layout_segundo_nombre.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro DNI");
        }

        private void showRUC() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.GONE);
            r_layout_tid_ideane1.setVisibility(View.GONE);
            view_nro_documento.setVisibility(View.VISIBLE);
            r_layout_nro_documento.setVisibility(View.VISIBLE);
            view_nombre_2.setVisibility(View.GONE);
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
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        private void showRUCN() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.GONE);
            r_layout_tid_ideane1.setVisibility(View.GONE);
            view_nro_documento.setVisibility(View.VISIBLE);
            r_layout_nro_documento.setVisibility(View.VISIBLE);
            view_razon.setVisibility(View.VISIBLE);
            r_layout_razon.setVisibility(View.VISIBLE);
            view_nombre_2.setVisibility(View.GONE);
            view_apellido_paterno.setVisibility(View.VISIBLE);
            r_layout_apellido_paterno.setVisibility(View.VISIBLE);
            view_apellido_materno.setVisibility(View.VISIBLE);
            r_layout_apellido_materno.setVisibility(View.VISIBLE);
            view_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.VISIBLE);
            r_layout_segundo_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        private void showTID() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.VISIBLE);
            r_layout_tid_ideane1.setVisibility(View.VISIBLE);
            view_nro_documento.setVisibility(View.GONE);
            r_layout_nro_documento.setVisibility(View.GONE);
            view_razon.setVisibility(View.GONE);
            r_layout_razon.setVisibility(View.GONE);
            view_nombre_2.setVisibility(View.GONE);
            view_apellido_paterno.setVisibility(View.GONE);
            r_layout_apellido_paterno.setVisibility(View.GONE);
            view_apellido_materno.setVisibility(View.GONE);
            r_layout_apellido_materno.setVisibility(View.GONE);
            view_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.GONE);
            r_layout_segundo_nombre.setVisibility(View.GONE);
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        private void cargarxTipIde() {
            // Seeds the document-type field from the first XTIPIDE row, in DesIte order, whose
            // FilOpc01 is "W", and shows the matching field layout. With no such row, or no rows
            // at all, the field is set to "RUC" but no show method runs, so visibility stays as
            // the layout left it.
            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPIDE", "A", "DesIte ASC");

            if (lstItem.size() > 0) {
                Maetabdet d = null;
                //Primer Valor
                for (Maetabdet dd : lstItem) {
                    if (BOUtil.null2blank(dd.getFilOpc01()).equalsIgnoreCase("W")) {
                        d = dd;
                        break;
                    }
                }

                if (d != null) {
                    edt_xtipane.setText(d.getCodIte());
                    switch (d.getCodIte().toUpperCase()) {
                        case "DNI":
                            showDNI();
                            break;
                        // RUCN uses the DNI layout, not showRUCN, so razón social stays hidden and
                        // fecha de nacimiento is shown. The radio listener and the dialog picker
                        // map it the same way, so change all three together.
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
                } else {
                    edt_xtipane.setText("RUC");
                }
            } else {
                edt_xtipane.setText("RUC");
            }
        }


        private void cargarEventos() {
            // The radio listener is only attached for a new record. In edit mode, changing the
            // radio button does not switch the visible fields.
            if (!bFormularioEdicion) {
                tipoDocumento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.td_dni:
                                showDNI();
                                break;
                            case R.id.td_ruc:
                                showRUC();
                                break;
                            // Same RUCN-to-DNI mapping as when the field is first loaded.
                            case R.id.td_rucn:
                                showDNI();
                                break;
                            case R.id.td_tid:
                                showTID();
                                break;
                        }
                    }
                });
            }

            BsqRUC.setOnClickListener(view -> {
                // A missing configuration parameter or an empty detail list stops the lookup
                // before the document number is read.
                if (BOUtil.null2blank(isBtn006Param1).isEmpty()) {
                    BOUtil.alertView(AnexoActivity.this, "Mensaje al Usuario", "No se encontró el parámetro de configuración.");
                    return;
                }

                if (lstBtn006.isEmpty()) {
                    BOUtil.alertView(AnexoActivity.this, "Mensaje al Usuario", "El parámetro [" + isBtn006Param1 + "] no tiene detalle.");
                    return;
                }

                String sxTipAne = edt_xtipane.getText().toString().trim();
                String s;

                // The checks use contains, so "RUCN" takes the RUC branch here even though its
                // fields follow the DNI layout. "RUC" is tested first, so any value holding both
                // strings also goes to the RUC lookup.
                if (sxTipAne.contains("RUC")) {
                    // For RUC only emptiness is checked, with no length rule. DNI below needs
                    // exactly 8 characters. Neither branch trims the number or checks that it is
                    // all digits.
                    if (!BOUtil.null2blank(nroDoc.getText().toString()).isEmpty()) {
                        s = BOUtil.null2blank(nroDoc.getText().toString());
                        new FetchAnexoRest(AnexoActivity.this, s).execute();
                    } else {
                        BOUtil.alertView(AnexoActivity.this, "Error", "Debe ingresar número de documento.");
                    }
                } else if (sxTipAne.contains("DNI")) {
                    if (BOUtil.null2blank(nroDoc.getText().toString()).length() == 8) {
                        s = BOUtil.null2blank(nroDoc.getText().toString());
                        new FetchAnexoDniRest(AnexoActivity.this, s).execute();
                    } else {
                        BOUtil.alertView(AnexoActivity.this, "Error", "Debe ingresar número de documento con 8 digitos.");
                    }
                } else {
                    BOUtil.alertView(AnexoActivity.this, "Error", "Solo se permite RUC / DNI.");
                }
            });

            enviar.setOnClickListener(view -> {
                try {
                    crearAnexo();
                } catch (JSONException e) {
                    BOUtil.alertView(AnexoActivity.this, "Error", "Ocurrio un error al crear el anexo.");
                }
            });

            cancelar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnexoActivity.this.finish();
                }
            });

            tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // DattipoAnexo is only updated when the list has at least two items, so with a
                    // single item the static value stays as it was. Position is used to index both
                    // dat_pais and itemsDet, which assumes both lists match the spinner's adapter
                    // order and size. Otherwise get throws IndexOutOfBoundsException.
                    if (dat_pais.size() > 1) {
                        Maetabdet obj = dat_pais.get(position);

                        if (obj != null) {
                            DattipoAnexo = obj.getCodIte() + "";
                        }
                    }

                    // This lookup starts on every selection, including the one the spinner fires
                    // when it is first shown. A blank code skips it.
                    if (itemsDet.get(position) != null) {
                        Maetabdet m = itemsDet.get(position);
                        if (m != null) {
                            if (BOUtil.null2blank(m.getCodIte()).length() > 0) {
                                new buscarDataOnline(AnexoActivity.this, m.getCodIte()).execute();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });

            cargarEventoUbigeo();
        }

        private void buscar_xtipAne() {
            // Builds a full-width dialog, 98% of screen height, for picking the document type. The
            // list holds only XTIPIDE rows with FilOpc01 "W", the same rule cargarxTipIde uses for
            // its default.
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog1, which) -> dialog1.cancel());
            alertDialogBsq_xtipide = builder.create();

            LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);

            ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
            btn_search.setVisibility(View.GONE);

            ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
            btn_update.setVisibility(View.GONE);

            ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            TextView view_titr = dialoglayout.findViewById(R.id.view_razon);
            view_titr.setText("Nombre : ");

            TextView view_tit = dialoglayout.findViewById(R.id.titulo);
            view_tit.setText("LISTA");

            EditText s_nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
            s_nomAne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing filters the adapter in place, so the click handler must read the item
                    // from adapter_xtipide and not from lstData. A position in the filtered list
                    // differs from its position in the full list.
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

                switch (obj.getCodIte().toUpperCase()) {
                    case "DNI":
                        showDNI();
                        break;
                    // RUCN again maps to the DNI layout, to stay consistent with cargarxTipIde and
                    // the radio listener.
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
            });

            int xwidth = (int) ((AnexoActivity.this.getResources().getDisplayMetrics().widthPixels) * 1);
            int xheight = (int) (0.98 * (AnexoActivity.this.getResources().getDisplayMetrics().heightPixels));

            // setLayout runs after show because the dialog's window only takes the new size once
            // the dialog is showing.
            alertDialogBsq_xtipide.show();
            alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPIDE", "A", "DesIte ASC");
            // This local lstData hides the field of the same name, which is never filled here.
            List<Maetabdet> lstData = new ArrayList<>();
            for (Maetabdet d : lstItem) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstData.add(d);
                }
            }
            // The adapter is created after show, so the list starts empty and fills once this line
            // runs. The filter listener refers to adapter_xtipide, so typing in the dialog depends
            // on it being set by then.
            adapter_xtipide = new MaetabFilterAdapter(AnexoActivity.this, lstData);
            list_xtipide.setAdapter(adapter_xtipide);
        }

        private void buildTab02() {
            l_xsubart = (LinearLayout) page2.findViewById(R.id.l_xsubart);
            chkCreAut = (CheckBox) page2.findViewById(R.id.chkCreAut);
            fecAut = (EditText) page2.findViewById(R.id.fecAut);
            fecCad = (EditText) page2.findViewById(R.id.fecCad);
            xTipMon_Cli = (Spinner) page2.findViewById(R.id.xTipMon);
            creMon = (EditText) page2.findViewById(R.id.creMon);

            // With no keyboard input and no focus, the date fields can only be set through the
            // date picker opened on click.
            fecAut.setInputType(InputType.TYPE_NULL);
            fecAut.setFocusableInTouchMode(false);
            fecAut.setFocusable(false);
            fecAut.setOnClickListener(view -> {
                // evalBlockButton with the mLastBsq timestamp is a click debounce, so a quick
                // double tap does not open two pickers. The timestamp must be stamped before
                // opening the picker so the next tap is measured from it.
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(fecAut);
                }
            });

            fecCad.setInputType(InputType.TYPE_NULL);
            fecCad.setFocusableInTouchMode(false);
            fecCad.setFocusable(false);
            fecCad.setOnClickListener(view -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(fecCad);
                }
            });

            List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
            // The placeholder with an empty CodIte sits at index 0, so spinner position n maps to
            // XTIPMON row n-1. "No currency chosen" is recognised by the empty code.
            Maetabdet d0x = new Maetabdet();
            d0x.setCodIte("");
            d0x.setDesIte("--SELECCIONAR--");

            List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
            maetabdet_XTIPMON.add(d0x);
            for (Maetabdet d : maetabdet) {
                maetabdet_XTIPMON.add(d);
            }

            ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(AnexoActivity.this, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
            adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            xTipMon_Cli.setAdapter(adapter10);

            // Applied once with the checkbox's current state before the listener is attached, so
            // the credit fields start enabled or disabled to match it.
            HabDes_CliPro_Credito(chkCreAut.isChecked());
            chkCreAut.setOnCheckedChangeListener((compoundButton, b) -> HabDes_CliPro_Credito(chkCreAut.isChecked()));
        }

        /**
         * Credit date, currency and amount are editable only while chkCreAut is checked. Disabling
         * them does not clear values already entered.
         */
        private void HabDes_CliPro_Credito(boolean habilitar) {
            fecAut.setEnabled(habilitar);
            fecCad.setEnabled(habilitar);
            xTipMon_Cli.setEnabled(habilitar);
            creMon.setEnabled(habilitar);
        }
    }
}
