package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanRptaSelArtAne;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.services.SeleccionarArtAneService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {

    private ScrollView page3;
    private LinearLayout page4;
    private LinearLayout page5;
    private LinearLayout l_codven,l_codres;
    private TextView lbl_tab5_codven,lbl_tab5_codres;
    private TextView view_razon;
    private EditText nomAne,tab5_codven,tab5_nomven, tab5_codres,tab5_nomres;
    private Button tab5_btn_codven, tab5_btn_codres , enviar;

    public Anexos AnexoUser = new Anexos();
    private String sCodAneGen = "";

    private List<ArtAne> lstArtAne = new ArrayList<>();

    class MainPageAdapter extends PagerAdapter {

        private List<Maetabdet> lstData = new ArrayList<>();

        private MaetabFilterAdapter adapterxSubArt;

        private AlertDialog _customAlertDialog;

        private AlertDialog alertDialog;
        private AlertDialog.Builder dialog;

        private ListView listAnexo;

        List<Anexos> _listAnexo = new ArrayList<>();

        private ImageButton btnAddArt;

        private ListView lvTabDoc;
        private ListView lvArtAne;

        private TabLayout tabsContratos;

        //Tab 03
        private Button btnSignature, btnCamara;
        private Button btnReset;
        private Button btnSave;
        private ImageView mImageView;
        private ImageView imagenAdjunta;
        private TextView tvResultFoto;

        private void buscarClasificador(int posicionClasificador) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog = builder.create();
            LayoutInflater inflater = alertDialog.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

            ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
            btn_search.setVisibility(View.GONE);
            ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
            view_razon.setText("Nombre : ");

            TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
            titulo.setText("LISTA");

            // Each keystroke filters adapterxSubArt. The field is read when the text changes, so
            // it refers to the adapter set further down, after the dialog is shown.
            EditText s_SubArtDesIte = (EditText) dialoglayout.findViewById(R.id.nomAne);
            s_SubArtDesIte.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapterxSubArt.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Tapping a row here does nothing; the list is only for viewing and filtering.
            listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
            listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // The dialog spans the full screen width and 98% of the height. For example, on a
            // 1080x1920 screen that is 1080x1881.
            int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
            int xheight = (int) (getResources().getDisplayMetrics().heightPixels * .98);

            // The window size is applied after show(), because the dialog window takes its layout
            // when it is shown.
            alertDialog.show();
            alertDialog.getWindow().setLayout(xwidth, xheight);

            String DB = Sesion.getInstance(AnexoActivity.this).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(AnexoActivity.this, DB);
            // The table code is built from the position. For example, posicionClasificador 2 reads
            // "XSUBANE02" with the "CLI" filter.
            List<Maetabdet> lstData = maeTab.getMaeTabDetxCodigo("XSUBANE0" + posicionClasificador, "CLI");
            adapterxSubArt = new MaetabFilterAdapter(AnexoActivity.this, lstData);
            listAnexo.setAdapter(adapterxSubArt);

        }

        public void _buscar_cod_ven(){

            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog, which) -> {
                // Closing the dialog empties the shared result list, so the next search starts
                // without stale rows.
                _listAnexo.clear();
                dialog.cancel();
            });
            _customAlertDialog = builder.create();
            LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

            ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
            EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

            listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
            listAnexo.setOnItemClickListener((parent, view, position, id) -> {
                // The selected Anexos is read before the list is cleared. Reversing the order
                // would index into an empty list.
                Anexos a = (com.dravoza.sidigeerp.bean.Anexos) _listAnexo.get(position);
                _listAnexo.clear();
                tab5_nomven.setText(a.getNomAne() );
                tab5_codven.setText(a.getCodAne());

                _customAlertDialog.cancel();
            });

            btn_search.setOnClickListener(view -> {
                // There are three outcomes. A blank name asks for input, one or two characters ask
                // for at least three, and three or more start the search with the trimmed text.
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        new _fetchVendedorRest(AnexoActivity.this, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            });

            int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
            int xheight = (int) (getResources().getDisplayMetrics().heightPixels * .98);

            // The size is set after show() for the same reason as in buscarClasificador.
            _customAlertDialog.show();
            _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        }

        private void buildTab03() {

            mImageView         = (ImageView) page3.findViewById(R.id.imageView);
            tvResultFoto       = (TextView) page3.findViewById(R.id.tvResultFoto);
            imagenAdjunta      = (ImageView) page3.findViewById(R.id.imagenAdjunta);
            btnReset           = (Button) page3.findViewById(R.id.btnReset);
            btnSave            = (Button) page3.findViewById(R.id.btnSave);
            btnSignature       = (Button) page3.findViewById(R.id.btnSignature);
            btnCamara          = (Button) page3.findViewById(R.id.btnCamara);

            // When AnexoUser is set but has no stored image, tvResultFoto is not touched and keeps
            // its layout text. Only a null AnexoUser sets the "no photo" text.
            if(AnexoUser != null){

                if( BOUtil.null2blank(AnexoUser.getArcBase64()) .length() > 0){

                    tvResultFoto.setText("Se ha cargado una foto");
                    // the stored image is read as hex, falling back to Base64
                    byte[] decodedString;
                    try {
                        decodedString = BOUtil.hexStringToByteArray(AnexoUser.getArcBase64());

                    } catch (Exception e1) {
                        decodedString = Base64.decode(AnexoUser.getArcBase64(), Base64.DEFAULT);
                    }

                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imagenAdjunta.setImageBitmap(decodedByte);

                }
            } else{
                tvResultFoto.setText("No se ha cargado una foto");
            }

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagenAdjunta.setImageDrawable(null);
                }
            });

            btnCamara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 identifies the camera result when it returns to this
                    // activity.
                    startActivityForResult(takePictureIntent, 1);
                }
            });

            btnSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mostrarFormularioMODAL();
                }
            });



        }


        private void buildTab04() {

            final Context context = AnexoActivity.this;

            LinearLayout tab01 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab01);
            LinearLayout tab02 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab02);
            LinearLayout tab03 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab03);

            lvTabDoc     = (ListView) AnexoActivity.this.page4.findViewById(R.id.listView1);
            lvArtAne      = (ListView) AnexoActivity.this.page4.findViewById(R.id.lstArtAne);

            btnAddArt = (ImageButton) AnexoActivity.this.page4.findViewById(R.id.btn_add);

            showMetas();

            showArticulos();

            final Spinner tipo_periodo    = (Spinner) AnexoActivity.this.page4.findViewById(R.id.tipo_periodo);
            final Spinner xTipMon         = (Spinner) AnexoActivity.this.page4.findViewById(R.id.xTipMon);
            final EditText inicio         = (EditText) AnexoActivity.this.page4.findViewById(R.id.inicio);
            final EditText fecha_inicio   = (EditText) AnexoActivity.this.page4.findViewById(R.id.fecha_inicio);
            final EditText fecha_fin      = (EditText) AnexoActivity.this.page4.findViewById(R.id.fecha_fin);
            final EditText monto          = (EditText) AnexoActivity.this.page4.findViewById(R.id.monto);


            // The date fields cannot be typed into or focused, so the picker is the only way to
            // change them.
            fecha_inicio.setInputType(InputType.TYPE_NULL);
            fecha_inicio.setFocusableInTouchMode(false);
            fecha_inicio.setFocusable(false);
            fecha_inicio.setOnClickListener(v -> {
                // Repeated taps are gated by BOUtil.evalBlockButton, and the tap time is stored in
                // BOUtil.mLastBsq before the picker opens.
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField2(fecha_inicio);
                }
            });
            fecha_fin.setInputType(InputType.TYPE_NULL);
            fecha_fin.setFocusableInTouchMode(false);
            fecha_fin.setFocusable(false);
            fecha_fin.setOnClickListener(v -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField2(fecha_fin);
                }
            });

            // Both dates start as today in day/month/four-digit-year form, so the start and end
            // are equal until the user picks new ones.
            Calendar _calendar = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");

            fecha_inicio.setText("" + f.format(_calendar.getTime()));
            fecha_fin.setText("" + f.format(_calendar.getTime()));

            final Button enviar     = (Button)AnexoActivity.this.page4.findViewById(R.id.enviar);

            List<Maetabdet> array_v01 = new ArrayList<>();

            Maetabdet d00 = new Maetabdet();
            d00.setCodIte("");d00.setDesIte("--SELECCIONAR--");

            Maetabdet d0 = new Maetabdet();
            // Several entries share a code: "D" for Diario and Semanal, and "M" for Mensual,
            // Trimestral and Anual. Only the code is sent as Periodo, so entries with the same
            // code produce the same payload.
            d0.setCodIte("D");d0.setDesIte("Diario");
            Maetabdet d1 = new Maetabdet();
            d1.setCodIte("D");d1.setDesIte("Semanal");
            Maetabdet d3 = new Maetabdet();
            d3.setCodIte("M");d3.setDesIte("Mensual");
            Maetabdet d5 = new Maetabdet();
            d5.setCodIte("M");d5.setDesIte("Trimestral");
            Maetabdet d7 = new Maetabdet();
            d7.setCodIte("M");d7.setDesIte("Anual");

            // The period list has no empty-code entry. The first item is selected by default, so
            // the period check below cannot fail on a fresh form.
            array_v01.add(d0);
            array_v01.add(d1);
            array_v01.add(d3);
            array_v01.add(d5);
            array_v01.add(d7);

            ArrayAdapter<Maetabdet> adapter11 = new ArrayAdapter<Maetabdet>(context,
                    android.R.layout.simple_spinner_item, array_v01);
            adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            tipo_periodo.setAdapter(adapter11);

            // The currencies come from table "XTIPMON" sorted by CodIte ascending and are shown
            // after the placeholder.
            final List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A","CodIte ASC");

            // The empty-code placeholder goes first, so an untouched currency spinner fails the
            // MONEDA check.
            Maetabdet d0x = new Maetabdet();d0x.setCodIte("");d0x.setDesIte("--SELECCIONAR--");
            List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
            maetabdet_XTIPMON.add(d0x);
            for (Maetabdet d : maetabdet) {
                maetabdet_XTIPMON.add(d);
            }
            ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context ,
                    android.R.layout.simple_spinner_item, maetabdet_XTIPMON);

            adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            xTipMon.setAdapter(adapter10);

            tabsContratos = (TabLayout) AnexoActivity.this.page4.findViewById(R.id.tabs);
            // The listener is removed before the tabs are rebuilt, so removing and re-adding tabs
            // does not run the visibility switch while tabs are only partly present.
            tabsContratos.setOnTabSelectedListener(null);
            tabsContratos.removeAllTabs();

            tabsContratos.addTab(tabsContratos.newTab().setText("Generación"));
            tabsContratos.addTab(tabsContratos.newTab().setText("Lista"));
            tabsContratos.addTab(tabsContratos.newTab().setText("Artículos"));

            tabsContratos.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab == null) return;

                    // Exactly one of the three sections is visible for positions 0 to 2. Any other
                    // position leaves visibility as it is.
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

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}

            });

            enviar.setOnClickListener(view -> {
                AlertDialog.Builder alertModal = new AlertDialog.Builder(context);
                alertModal.setTitle("Confirmar");
                alertModal.setMessage("¿Desea generar las metas ?");
                alertModal.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation closes first, so any validation alert below appears on
                        // its own.
                        dialog.dismiss();

                        Maetabdet mper          = (Maetabdet)tipo_periodo.getSelectedItem();
                        Maetabdet mxTipMon      = (Maetabdet)xTipMon.getSelectedItem();

                        // An anexo code must exist before goals can be sent. The remaining checks
                        // run in form order and stop at the first empty field with its message.
                        if (BOUtil.null2blank(sCodAneGen).length() == 0) {
                            BOUtil.alertView(context,"Validar","El anexo no ha sido generado.");
                            return;
                        }

                        if (BOUtil.null2blank(inicio).length() == 0) {
                            BOUtil.alertView(context,"Validar","Seleccionar AÑO INICIO");
                            return;
                        }
                        // The period and currency checks depend on the placeholder's empty CodIte.
                        // A selected item with an empty code is treated as unselected.
                        if(mper.getCodIte().length() == 0){
                            BOUtil.alertView(context,"Validar","Seleccionar TIPO DE PERIODO");
                            return;
                        }
                        if (BOUtil.null2blank(fecha_inicio).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar FECHA DE INICIO");
                            return;
                        }
                        if (BOUtil.null2blank(fecha_fin).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar FECHA DE FIN");
                            return;
                        }
                        if (mxTipMon.getCodIte().length() == 0) {
                            BOUtil.alertView(context,"Validar","Seleccionar MONEDA");
                            return;
                        }
                        if (BOUtil.null2blank(monto).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar MONTO");
                            return;
                        }

                        JSONObject J = new JSONObject();
                        try {
                            J.put("CodAne", sCodAneGen);
                            J.put("Periodo",mper.getCodIte());
                            J.put("Año", BOUtil.null2blank(inicio));
                            J.put("PerIni",BOUtil.null2blank(fecha_inicio));
                            J.put("PerFin",BOUtil.null2blank(fecha_fin));
                            // Mes is always sent as "1", whatever period is chosen.
                            J.put("Mes",BOUtil.null2blank("1"));
                            J.put("Monto",BOUtil.null2blank(monto));
                            J.put("xTipMon",mxTipMon.getCodIte());
                            // FlkAct is sent as the string "true", not as a JSON boolean.
                            J.put("FlkAct","true");

                            // The request is sent only if every field was written to the JSON. On
                            // a JSONException the trace is printed and nothing is posted.
                            new PostWSMetas(context, J.toString()).execute();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }});
                alertModal.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                alertModal.show();
            });

            btnAddArt.setOnClickListener(v -> {
                SeleccionarArtAneService.showNow(context, oRptaSelArtAne -> {
                    // A null answer from the article selector means nothing was chosen, and no
                    // search screen opens.
                    if (oRptaSelArtAne != null) {
                        BeanRptaSelArtAne oBeanRptaSelArt = (BeanRptaSelArtAne) oRptaSelArtAne;
                        Intent iTransApkDir = new Intent(context, BuscarProductoActivity.class);
                        // The first two parameters are sent empty. The sub-warehouse and type
                        // values from the selection narrow the product search, and ORIGEN marks
                        // where the request came from.
                        iTransApkDir.putExtra("OPCION_PARAM1", "");
                        iTransApkDir.putExtra("OPCION_PARAM2", "");
                        iTransApkDir.putExtra("OPCION_PARAM3", oBeanRptaSelArt.getCodSubAlm());
                        iTransApkDir.putExtra("OPCION_XTIPALMAPK_VALOR", oBeanRptaSelArt.getxTipAlm());
                        iTransApkDir.putExtra("OPCION_XTIPALMAPK_PARAM1", oBeanRptaSelArt.getxCodSub());
                        iTransApkDir.putExtra("ORIGEN", "EDIANE");

                        // Request code 10004 identifies the product search result started from the
                        // articles tab.
                        startActivityForResult(iTransApkDir, 10004 );
                    }
                });
            });
        }


        private void buildTab05() {
            AnexoActivity.this.l_codven = (LinearLayout) AnexoActivity.this.page5.findViewById(R.id.l_codven);
            AnexoActivity.this.l_codres = (LinearLayout) AnexoActivity.this.page5.findViewById(R.id.l_codres);

            AnexoActivity.this.lbl_tab5_codven   = (TextView) AnexoActivity.this.page5.findViewById(R.id.lbl_tab5_codven);
            AnexoActivity.this.lbl_tab5_codres   = (TextView) AnexoActivity.this.page5.findViewById(R.id.lbl_tab5_codres);

            AnexoActivity.this.tab5_codven   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_codven);
            AnexoActivity.this.tab5_nomven   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_nomven);
            AnexoActivity.this.tab5_codres   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_codres);
            AnexoActivity.this.tab5_nomres   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_nomres);
            AnexoActivity.this.tab5_btn_codres   = (Button) AnexoActivity.this.page5.findViewById(R.id.tab5_btn_codres);
            AnexoActivity.this.tab5_btn_codven   = (Button) AnexoActivity.this.page5.findViewById(R.id.tab5_btn_codven);

            // The name fields cannot be edited directly. They are filled only by the seller and
            // responsible-person search dialogs, together with their codes.
            AnexoActivity.this.tab5_nomven.setInputType(InputType.TYPE_NULL);
            AnexoActivity.this.tab5_nomven.setFocusableInTouchMode(false);
            AnexoActivity.this.tab5_nomven.setFocusable(false);
            AnexoActivity.this.tab5_nomres.setInputType(InputType.TYPE_NULL);
            AnexoActivity.this.tab5_nomres.setFocusableInTouchMode(false);
            AnexoActivity.this.tab5_nomres.setFocusable(false);

            // Each button opens its own search dialog, which writes the chosen code and name back
            // into this page.
            AnexoActivity.this.tab5_btn_codven.setOnClickListener(v ->{
                _buscar_cod_ven();
            });

            AnexoActivity.this.tab5_btn_codres.setOnClickListener(v ->{
                _buscar_cod_res();
            });


        }

    }

}
