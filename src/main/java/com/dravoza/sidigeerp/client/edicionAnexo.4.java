package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanRptaSelArtAne;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.gui.BuscarProductoActivity;
import com.dravoza.sidigeerp.gui.GenEveActivity;
import com.dravoza.sidigeerp.services.SeleccionarArtAneService;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private Context context;
    private Anexos anexo;
    private TabLayout tabsContratos;
    private ScrollView page2;
    private LinearLayout page3;
    private LinearLayout page4;
    private Button btnSave;
    private Button btnReset;
    private Button btnCamara;
    private ListView lvTabDoc;
    private ListView lvArtAne;
    private ImageButton btnAddArt;
    CheckBox chkCreAut;
    EditText creMon;
    EditText fecAut;
    EditText fecCad;
    Spinner xTipMon_Cli;
    LinearLayout l_xsubart = null;

    private void buildTab02() {
        l_xsubart = page2.findViewById(R.id.l_xsubart);
        chkCreAut = page2.findViewById(R.id.chkCreAut);
        fecAut = page2.findViewById(R.id.fecAut);
        fecCad = page2.findViewById(R.id.fecCad);
        xTipMon_Cli = page2.findViewById(R.id.xTipMon);
        creMon = page2.findViewById(R.id.creMon);
        // TYPE_NULL together with no focus keeps the soft keyboard from opening. The only way to
        // set the date is the picker in the click handler.
        fecAut.setInputType(InputType.TYPE_NULL);
        fecAut.setFocusableInTouchMode(false);
        fecAut.setFocusable(false);
        fecAut.setOnClickListener(v -> {
            // evalBlockButton and the mLastBsq timestamp guard against repeat taps that would open
            // several pickers. Stamping the time before opening the picker starts the block window
            // right away.
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecAut);
            }
        });

        fecCad.setInputType(InputType.TYPE_NULL);
        fecCad.setFocusableInTouchMode(false);
        fecCad.setFocusable(false);
        fecCad.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecCad);
            }
        });
        // The placeholder is placed first so that index 0 means "no currency selected". The
        // selection code in the anexo block depends on this offset.
        List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
        Maetabdet d0x;
        d0x = new Maetabdet();
        d0x.setCodIte("");
        d0x.setDesIte("--SELECCIONAR--");
        List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
        maetabdet_XTIPMON.add(d0x);
        for (Maetabdet d:maetabdet){
            maetabdet_XTIPMON.add(d);
        }
        ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xTipMon_Cli.setAdapter(adapter10);

        if (anexo != null) {
            if (anexo.getCuentaCorriente() != null) {
                chkCreAut.setChecked(anexo.getCuentaCorriente().isCreAut());
                fecAut.setText(anexo.getCuentaCorriente().getFecAut());
                fecCad.setText(anexo.getCuentaCorriente().getFecCad());
                // A null or blank xTipMon leaves the spinner on the "--SELECCIONAR--" placeholder.
                if (BOUtil.null2blank(anexo.getCuentaCorriente().getxTipMon()).length()>0) {
                    // The currency spinner list is built with "--SELECCIONAR--" at index 0, then
                    // the XTIPMON rows in CodIte ascending order. So "ME" maps to position 1 and
                    // any other non-blank code maps to position 2. This holds only while the table
                    // returns exactly that order, with "ME" sorting first.
                    if (anexo.getCuentaCorriente().getxTipMon().equalsIgnoreCase("ME")) {
                        xTipMon_Cli.setSelection(1);
                    } else {
                        xTipMon_Cli.setSelection(2);
                    }
                }
                // The "" prefix turns the value into text before null2blank sees it. A null boxed
                // value therefore shows as the text "null", not blank.
                creMon.setText(BOUtil.null2blank(""+anexo.getCuentaCorriente().getCreMon()));
            }
        }
        // The enable state is applied once for the loaded value of chkCreAut, then again on every
        // toggle. The dates, currency and amount are editable only while automatic credit is
        // checked.
        HabDes_CliPro_Credito(chkCreAut.isChecked());
        chkCreAut.setOnCheckedChangeListener((compoundButton, b) -> HabDes_CliPro_Credito(chkCreAut.isChecked()));
    }

    private Bitmap bImageLogoEmp;
    private ImageView imageLogoEmp;
    private ImageView mImageView;
    private TextView tvResultFoto;
    private ImageView mPaintView;

    private void HabDes_CliPro_Credito(boolean habilitar){
        fecAut.setEnabled(habilitar);
        fecCad.setEnabled(habilitar);
        xTipMon_Cli.setEnabled(habilitar);
        creMon.setEnabled(habilitar);
    }

    private void buildTab03() {

        imageLogoEmp = page3.findViewById(R.id.imageLogoEmp);
        imageLogoEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if (anexo != null) {
                        // The logo can be changed only for an anexo that has a non-blank code.
                        // Both a missing anexo and a blank code show the same warning.
                        if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                            edicionAnexo.this.selectImageLogoEmp();
                        } else {
                            BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                        }
                    } else {
                        BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                    }

            }
        });
        // The logo is restored from the cached bitmap when the tab is rebuilt, if one was already
        // picked.
        if (bImageLogoEmp != null){
            imageLogoEmp.setImageBitmap(bImageLogoEmp);
        }
        mImageView = page3.findViewById(R.id.imageView);
        tvResultFoto = page3.findViewById(R.id.tvResultFoto);
        mPaintView = page3.findViewById(R.id.llCanvas);

        btnReset = page3.findViewById(R.id.btnReset);
        btnSave = page3.findViewById(R.id.btnSave);
        btnCamara = page3.findViewById(R.id.btnCamara);

        // fotoCad64 holds the photo as Base64 text, and an empty string means no photo. If the
        // bytes do not decode to an image, BitmapFactory returns null and the view is left with no
        // image.
        if (GenEveActivity.fotoCad64.length()>0){
            tvResultFoto.setText("Se ha cargado una foto");
            byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mPaintView.setImageBitmap(decodedByte);
        }else{
            tvResultFoto.setText("No se ha cargado una foto");
        }

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears only the displayed image. GenEveActivity.fotoCad64 keeps its value,
                // so the photo comes back the next time this tab is built.
                mPaintView.setImageDrawable(null);
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 identifies the camera result in the hosting activity's
                // onActivityResult. This requires context to be an Activity, or the cast fails.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity)context).startActivityForResult(takePictureIntent, 1);
            }
        });

    }


    private void buildTabMetas() {
        LinearLayout tab01 = page4.findViewById(R.id.tab01);
        LinearLayout tab02 = page4.findViewById(R.id.tab02);
        LinearLayout tab03 = page4.findViewById(R.id.tab03);
        lvTabDoc = page4.findViewById(R.id.listView1);
        lvArtAne = page4.findViewById(R.id.lstArtAne);
        btnAddArt = page4.findViewById(R.id.btn_add);

        // The document and article lists are filled before the generation controls are wired up.
        // This way both lists show content even before any tab is selected.
        showMetas();
        showArticulos();

        final Spinner tipo_periodo = page4.findViewById(R.id.tipo_periodo);
        final Spinner xTipMon = page4.findViewById(R.id.xTipMon);
        final EditText inicio = page4.findViewById(R.id.inicio);
        final EditText fecha_inicio =  page4.findViewById(R.id.fecha_inicio);
        final EditText fecha_fin =  page4.findViewById(R.id.fecha_fin);
        final EditText monto = page4.findViewById(R.id.monto);

        final LinearLayout l_enero = page4.findViewById(R.id.l_enero);
        final LinearLayout l_febrero = page4.findViewById(R.id.l_febrero);
        final LinearLayout l_marzo = page4.findViewById(R.id.l_marzo);
        final LinearLayout l_abril = page4.findViewById(R.id.l_abril);
        final LinearLayout l_mayo = page4.findViewById(R.id.l_mayo);
        final LinearLayout l_junio = page4.findViewById(R.id.l_junio);
        final LinearLayout l_julio = page4.findViewById(R.id.l_julio);
        final LinearLayout l_agosto = page4.findViewById(R.id.l_agosto);
        final LinearLayout l_setiembre = page4.findViewById(R.id.l_setiembre);
        final LinearLayout l_octubre = page4.findViewById(R.id.l_octubre);
        final LinearLayout l_noviembre = page4.findViewById(R.id.l_noviembre);
        final LinearLayout l_diciembre = page4.findViewById(R.id.l_diciembre);

        final EditText enero = page4.findViewById(R.id.enero);
        final EditText febrero = page4.findViewById(R.id.febrero);
        final EditText marzo = page4.findViewById(R.id.marzo);
        final EditText abril = page4.findViewById(R.id.abril);
        final EditText mayo = page4.findViewById(R.id.mayo);
        final EditText junio = page4.findViewById(R.id.junio);
        final EditText julio = page4.findViewById(R.id.julio);
        final EditText agosto = page4.findViewById(R.id.agosto);
        final EditText setiembre = page4.findViewById(R.id.setiembre);
        final EditText octubre = page4.findViewById(R.id.octubre);
        final EditText noviembre = page4.findViewById(R.id.noviembre);
        final EditText diciembre = page4.findViewById(R.id.diciembre);

        fecha_inicio.setInputType(InputType.TYPE_NULL);
        fecha_inicio.setFocusableInTouchMode(false);
        fecha_inicio.setFocusable(false);
        fecha_inicio.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecha_inicio);
            }
        });
        fecha_fin.setInputType(InputType.TYPE_NULL);
        fecha_fin.setFocusableInTouchMode(false);
        fecha_fin.setFocusable(false);
        fecha_fin.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecha_fin);
            }
        });
        /* Variables de Inicio de Fechas */

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        // Both dates start as today in dd/MM/yyyy, the same pattern f uses later to parse them.
        // Both fields therefore pass the non-empty check, and an unchanged pair gives 0 days.
        fecha_inicio.setText(""+f.format(calendar.getTime()));
        fecha_fin.setText(""+f.format(calendar.getTime()));

        final Button enviar = page4.findViewById(R.id.enviar);

        // d00 is built but never added, so the list has five entries starting at index 0 with
        // "Diario". Diario and Semanal share code "D", and Mensual, Trimestral and Anual share
        // code "M". Every branch that tells periods apart compares getDesIte(), not the code.
        final List<Maetabdet> array_v01 = new ArrayList<Maetabdet>();
        Maetabdet d00 = new Maetabdet();
        d00.setCodIte("");
        d00.setDesIte("--SELECCIONAR--");
        Maetabdet d0 = new Maetabdet();
        d0.setCodIte("D");
        d0.setDesIte("Diario");
        Maetabdet d1 = new Maetabdet();
        d1.setCodIte("D");
        d1.setDesIte("Semanal");
        Maetabdet d3 = new Maetabdet();
        d3.setCodIte("M");
        d3.setDesIte("Mensual");
        Maetabdet d5 = new Maetabdet();
        d5.setCodIte("M");
        d5.setDesIte("Trimestral");
        Maetabdet d7 = new Maetabdet();
        d7.setCodIte("M");
        d7.setDesIte("Anual");
        array_v01.add(d0);
        array_v01.add(d1);
        array_v01.add(d3);
        array_v01.add(d5);
        array_v01.add(d7);
        ArrayAdapter<Maetabdet> adapter11 = new ArrayAdapter<Maetabdet>(this.context, android.R.layout.simple_spinner_item, array_v01);
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo_periodo.setAdapter(adapter11);
        tipo_periodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = array_v01.get(position);
                if (obj != null){
                    // Compared on the description, case-insensitively, so "Mensual" matches. The
                    // twelve month rows are shown only for the monthly period and hidden for every
                    // other one.
                    if (obj.getDesIte().equalsIgnoreCase("MENSUAL")){
                        l_enero.setVisibility(View.VISIBLE);
                        l_febrero.setVisibility(View.VISIBLE);
                        l_marzo.setVisibility(View.VISIBLE);
                        l_abril.setVisibility(View.VISIBLE);
                        l_mayo.setVisibility(View.VISIBLE);
                        l_junio.setVisibility(View.VISIBLE);
                        l_julio.setVisibility(View.VISIBLE);
                        l_agosto.setVisibility(View.VISIBLE);
                        l_setiembre.setVisibility(View.VISIBLE);
                        l_octubre.setVisibility(View.VISIBLE);
                        l_noviembre.setVisibility(View.VISIBLE);
                        l_diciembre.setVisibility(View.VISIBLE);
                    }else{
                        l_enero.setVisibility(View.GONE);
                        l_febrero.setVisibility(View.GONE);
                        l_marzo.setVisibility(View.GONE);
                        l_abril.setVisibility(View.GONE);
                        l_mayo.setVisibility(View.GONE);
                        l_junio.setVisibility(View.GONE);
                        l_julio.setVisibility(View.GONE);
                        l_agosto.setVisibility(View.GONE);
                        l_setiembre.setVisibility(View.GONE);
                        l_octubre.setVisibility(View.GONE);
                        l_noviembre.setVisibility(View.GONE);
                        l_diciembre.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parentView) {
            }
        });

        List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
        Maetabdet d0x;
        d0x = new Maetabdet();
        d0x.setCodIte("");
        d0x.setDesIte("--SELECCIONAR--");
        List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
        maetabdet_XTIPMON.add(d0x);
        for (Maetabdet d:maetabdet){
            maetabdet_XTIPMON.add(d);
        }
        ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xTipMon.setAdapter(adapter10);

        tabsContratos = page4.findViewById(R.id.tabs);
        // The listener is detached before the tabs are rebuilt, so removing and adding tabs does
        // not fire visibility changes while tab01 to tab03 are still in their layout defaults. The
        // new listener is attached only after the three tabs exist.
        tabsContratos.setOnTabSelectedListener(null);
        tabsContratos.removeAllTabs();
        tabsContratos.addTab(tabsContratos.newTab().setText("Generación"));
        tabsContratos.addTab(tabsContratos.newTab().setText("Lista"));
        tabsContratos.addTab(tabsContratos.newTab().setText("Artículos"));
        tabsContratos.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null){
                    // Tab positions 0, 1 and 2 match the order in which the tabs are added, and
                    // each position shows exactly one of tab01, tab02 and tab03.
                    switch (tab.getPosition()) {
                        case 0:
                            tab01.setVisibility(View.VISIBLE);
                            tab02.setVisibility(View.GONE);
                            tab03.setVisibility(View.GONE);
                            break;
                        case 1:
                            tab01.setVisibility(View.GONE);
                            tab02.setVisibility(View.VISIBLE);
                            tab03.setVisibility(View.GONE);
                            break;
                        case 2:
                            tab01.setVisibility(View.GONE);
                            tab02.setVisibility(View.GONE);
                            tab03.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        enviar.setOnClickListener((view -> {
            // The success dialog further down is always shown, even after a warning alert. In that
            // case CantidadParaNada stays 0, so the dialog reports "0 registros". For MENSUAL
            // nothing is computed, so it also reports 0.
            int indice = 0;
            int CantidadParaNada = 0;

            // Position 0 of tipo_periodo is "Diario", because array_v01 never adds the
            // "--SELECCIONAR--" entry. Choosing Diario therefore takes this else branch and shows
            // the "select a period" warning.
            if (tipo_periodo.getSelectedItemPosition() > 0){
                indice = tipo_periodo.getSelectedItemPosition();
                Maetabdet obj = array_v01.get(indice);
                if (obj != null){
                    if (obj.getDesIte().equalsIgnoreCase("MENSUAL")){

                    }else{
                        int totalDias = 0;
                        // Only the non-monthly periods require inicio and both dates to be
                        // non-empty. A date that cannot be parsed is just logged, and the count
                        // stays 0.
                        if (inicio.getText().toString().length()>0 && fecha_inicio.getText().toString().length()>0 && fecha_fin.getText().toString().length()>0){
                            if (obj.getDesIte().equalsIgnoreCase("DIARIO")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    // Whole days between the two dates, from milliseconds divided
                                    // by 86400000 and truncated toward zero. For example,
                                    // 01/03/2024 to 04/03/2024 gives 3, and an end date before the
                                    // start gives a negative count. A span that crosses a
                                    // daylight-saving change can come out one day short.
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);

                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("SEMANAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("TRIMESTRAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("ANUAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else{
                            BOUtil.alertView(context, "Advertencia", "Completar la radio y/o fecha.");
                        }
                    }
                }else{
                    BOUtil.alertView(context, "Advertencia", "No se logro obtener el seleccionado.");
                }
            }else{
                BOUtil.alertView(context, "Advertencia", "Seleccionar el tipo de periodo.");
            }

            final TextView message = new TextView(context);
            // The generated count is wrapped in a link-enabled span. Any web address in the text
            // becomes tappable through LinkMovementMethod.
            final SpannableString s = new SpannableString("Generacion con Exito: "+CantidadParaNada + " registros");
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());

            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this.context)
                    .setTitle("Información")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .setView(message)
                    .create();

            dialog.show();
            // the dialog has no own message text, so its message view may be absent
            TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
            if (dialogMessage != null) {
                dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }));

        btnAddArt.setOnClickListener((view)->{
            // The chosen warehouse data goes to the product search. Request code 10004 together
            // with ORIGEN "EDIANE" lets the result be routed back to this anexo screen. A null
            // reply from the selection service does nothing.
            SeleccionarArtAneService.showNow(this.context, (oRptaSelArtAne) -> {
                if (oRptaSelArtAne != null){
                    BeanRptaSelArtAne oBeanRptaSelArt = (BeanRptaSelArtAne) oRptaSelArtAne;
                    Intent iTransApkDir = new Intent(this.context, BuscarProductoActivity.class);
                    iTransApkDir.putExtra("OPCION_PARAM1", "");
                    iTransApkDir.putExtra("OPCION_PARAM2", "");
                    iTransApkDir.putExtra("OPCION_PARAM3", oBeanRptaSelArt.getCodSubAlm());
                    iTransApkDir.putExtra("OPCION_XTIPALMAPK_VALOR", oBeanRptaSelArt.getxTipAlm());
                    iTransApkDir.putExtra("OPCION_XTIPALMAPK_PARAM1", oBeanRptaSelArt.getxCodSub());
                    iTransApkDir.putExtra("ORIGEN", "EDIANE");
                    ((Activity)this.context).startActivityForResult(iTransApkDir, 10004);
                }
            });
        });
    }

}
