package com.dravoza.sidigeerp.client;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit form for an "anexo" (a party record with locales and contactos) that runs as an AsyncTask
 * and also implements the map-ready callback. It builds tabs with their own pager adapters and
 * reports back to the caller through CloseEvent.cerrar with jsonAnexo when the form is closed.
 */
public class edicionAnexo extends AsyncTask<Void,Void,Void> implements OnMapReadyCallback {

    private EditText edt_xtipane;

    private Button Bsq_xtipane;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Button cancelar;
    private Button enviar;
    /**
     * Callback fired on cancel. It receives jsonAnexo as it stands at that moment, which may be
     * null if no data was loaded.
     */
    public interface CloseEvent {
        public void cerrar(JSONObject objFact);
    }
    private CloseEvent CloseEvent;

    private Context context;
    private ProgressDialog dialog;

    private JSONObject jsonAnexo;
    private LinearLayout page1;
    private TextView title;
    private TextView codAne;
    private RadioGroup tipoDocumento;
    private TextView view_nro_documento;
    private RelativeLayout r_layout_nro_documento;
    private TextView view_razon;
    private RelativeLayout r_layout_razon;
    private TextView view_direccion;
    private RelativeLayout r_layout_direccion;
    private TextView view_tid_ideane1;
    private RelativeLayout r_layout_tid_ideane1;
    private TextView view_apellido_paterno;
    private RelativeLayout r_layout_apellido_paterno;
    private TextView view_apellido_materno;
    private RelativeLayout r_layout_apellido_materno;
    private TextView view_nombre;
    private RelativeLayout r_layout_nombre;
    private TextView view_segundo_nombre;

    private Anexos anexo;
    private RelativeLayout r_layout_segundo_nombre;
    private EditText idAnexo1;
    private Spinner tipoAnexo;
    private RadioButton td_dni, td_ruc, td_rucn, td_tid;
    private EditText nomAne;
    private EditText app_parterno;
    private EditText app_materno;
    private EditText app_nombre1;
    private EditText app_nombre2;
    private EditText direccion;
    private EditText app_telefono;
    private EditText app_email;
    private EditText edt_pais, edt_departamento, edt_provincia, edt_distrito;
    private EditText nroDoc;
    private Button Btn_locales,Btn_Contactos;

    private EditText  edt_cod_pais, edt_cod_departamento, edt_cod_provincia, edt_cod_distrito;
    private Button  Btn_pais, Btn_departamento, Btn_provincia, Btn_distrito;
    ImageButton btn_update_contactos;

    private ListView listLocales;
    private ImageButton btn_update_local;
    private LinearLayout app_phones;
    private ListView listContactos;
    private LocalesAdapter adp;

    AlertDialog alert;
    private Dialog dialogLoc;


    private BeanLocales lEdit = null;
    private List<BeanCampos> lstFiltersLocal =new ArrayList<>();
    private EditText NombreLocal, DireccionLocal, TelefonoLocal, EmailLocal;
    private TextView edt_latitud, edt_longitud;

    private Spinner tipoLocal, loc_distrito;

    private int width;
    private int height;

    private AlertDialog alertDialog;
    private AlertDialog alertDialogContactos;

    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private ContactosAdapter adpContactos;
    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();

    /**
     * Binds the toolbar, pager and footer buttons. tabLayout is linked to viewPager before the
     * adapter is set, so the tabs follow whatever adapter setupViewPager installs. Only cancelar
     * gets a listener here; enviar is left unbound.
     */
    private void setView (View view){
        title    =   view.findViewById(R.id.toolbar_title);
        viewPager=(ViewPager) view.findViewById(R.id.viewpager);
        tabLayout=(TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        cancelar  =   view.findViewById(R.id.cancelar);
        enviar    =   view.findViewById(R.id.enviar);
        // alert and CloseEvent must both be set before the user can press cancel, otherwise this
        // listener throws.
        cancelar.setOnClickListener(view1 -> {
            alert.cancel();
            CloseEvent.cerrar(jsonAnexo);
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }
    /**
     * Finds every tab-01 control inside page1, so page1 must already be inflated. The ubigeo
     * buttons form a chain: country, department, province, district. Each level searches with the
     * code of the level above.
     */
    private void buildTab01 ( ){
        app_phones = page1.findViewById(R.id.app_phones);
        codAne = page1.findViewById(R.id.codAne);
        tipoDocumento = page1.findViewById(R.id.tipoDocumento);
        view_nro_documento = page1.findViewById(R.id.view_nro_documento);
        r_layout_nro_documento = page1.findViewById(R.id.r_layout_nro_documento);
        view_razon = page1.findViewById(R.id.view_razon);
        r_layout_razon = page1.findViewById(R.id.r_layout_razon);
        view_direccion = page1.findViewById(R.id.view_direccion);
        r_layout_direccion = page1.findViewById(R.id.r_layout_direccion);
        view_tid_ideane1 = page1.findViewById(R.id.view_tid_ideane1);
        r_layout_tid_ideane1 = page1.findViewById(R.id.r_layout_tid_ideane1);
        view_apellido_paterno = page1.findViewById(R.id.view_apellido_paterno);
        r_layout_apellido_paterno = page1.findViewById(R.id.r_layout_apellido_paterno);
        view_apellido_materno = page1.findViewById(R.id.view_apellido_materno);
        r_layout_apellido_materno = page1.findViewById(R.id.r_layout_apellido_materno);
        view_nombre = page1.findViewById(R.id.view_nombre);
        r_layout_nombre = page1.findViewById(R.id.r_layout_nombre);
        view_segundo_nombre = page1.findViewById(R.id.view_segundo_nombre);
        r_layout_segundo_nombre = page1.findViewById(R.id.r_layout_segundo_nombre);
        idAnexo1 = page1.findViewById(R.id.idAnexo1);
        tipoAnexo = page1.findViewById(R.id.tipoAnexo);
        td_dni = page1.findViewById(R.id.td_dni);
        td_ruc = page1.findViewById(R.id.td_ruc);
        td_rucn = page1.findViewById(R.id.td_rucn);
        td_tid = page1.findViewById(R.id.td_tid);
        edt_xtipane = page1.findViewById(R.id.xtipane);
        // TYPE_NULL stops typing in this field, so its value can only come from the Bsq_xtipane
        // search.
        edt_xtipane.setInputType(InputType.TYPE_NULL);
        Bsq_xtipane = page1.findViewById(R.id.Bsq_xtipAne);
        Bsq_xtipane.setOnClickListener(view -> buscar_xtipAne());
        nomAne = page1.findViewById(R.id.nomAne);
        app_parterno = page1.findViewById(R.id.app_parterno);
        app_materno = page1.findViewById(R.id.app_materno);
        app_nombre1 = page1.findViewById(R.id.app_nombre1);
        app_nombre2 = page1.findViewById(R.id.app_nombre2);
        direccion = page1.findViewById(R.id.direccion);
        app_telefono = page1.findViewById(R.id.app_telefono);
        app_email = page1.findViewById(R.id.app_email);
        edt_pais = page1.findViewById(R.id.edt_pais);
        edt_departamento = page1.findViewById(R.id.edt_departamento);
        edt_provincia = page1.findViewById(R.id.edt_provincia);
        edt_distrito = page1.findViewById(R.id.edt_distrito);

        edt_cod_pais = page1.findViewById(R.id.edt_cod_pais);
        edt_cod_departamento = page1.findViewById(R.id.edt_cod_departamento);
        edt_cod_provincia = page1.findViewById(R.id.edt_cod_provincia);
        edt_cod_distrito = page1.findViewById(R.id.edt_cod_distrito);

        Btn_pais = page1.findViewById(R.id.Btn_pais);
        Btn_departamento = page1.findViewById(R.id.Btn_departamento);
        Btn_provincia = page1.findViewById(R.id.Btn_provincia);
        Btn_distrito = page1.findViewById(R.id.Btn_distrito);

        Btn_pais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level "1" is searched with an empty parent code, which lists the top level
                // (country).
                buscar_ubigeo("","1");
            }
        });
        Btn_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the visible name field, but the search below passes the code
                // field. If the name is filled and the code is blank, an empty parent code is
                // sent.
                if(BOUtil.null2blank(edt_pais).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    // getUbigeoxCodigo is called on anexo's stored ubigeo. The result is used only
                    // for getNivel, which is then discarded. If anexo is null, or the lookup
                    // returns null, this throws before the search runs.
                    Ubigeo ubi = UbigeoDAO.getInstance(context).getUbigeoxCodigo(anexo.getxUbigeo());
                    ubi.getNivel();
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_pais),"2");
                }
            }
        });
        Btn_provincia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BOUtil.null2blank(edt_departamento).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_departamento),"3");
                }
            }
        });
        Btn_distrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BOUtil.null2blank(edt_provincia).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_provincia),"4");
                }
            }
        });

        nroDoc = page1.findViewById(R.id.nroDoc);
        Btn_locales = page1.findViewById(R.id.Btn_locales);
        Btn_Contactos = page1.findViewById(R.id.Btn_Contactos);

        Btn_locales.setOnClickListener(view -> showModalLocales());
        Btn_Contactos.setOnClickListener(view -> showModalContactos());

        setFormTab01();
    }
    /**
     * Opens the locales list for the current anexo. A locale cannot belong to an anexo that has no
     * code yet, so an empty codAne stops here with a warning.
     */
    private void showModalLocales(){

        if(BOUtil.null2blank(anexo.getCodAne()).length()==0){
            BOUtil.alertView(context,"Advertencia","Primero debe crear el anexo.");
            return ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);
        // "Asignar Dirección" copies the address of the first selected locale into the anexo's
        // direccion field. The single-selection rule on item click means at most one locale is
        // selected.
        builder.setPositiveButton("Asignar Dirección", (dialog, which) -> {
            dialog.cancel();
            for(BeanLocales r: lstDocs ){
                if(r.isSel()){
                    direccion.setText(r.getDirLoc());
                    alertDialog.cancel();
                    break;
                }
            }

        });
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        // alertDialog must be created before inflating, because its inflater is used and the
        // positive button refers to it.
        alertDialog = builder.create();
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_locales,frameView);
        btn_update_local = dialoglayout.findViewById(R.id.btn_update);
        ImageButton btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        btn_update_local.setOnClickListener(view -> new WSLocalesTask(context).execute());
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_editar.setOnClickListener(view -> {
            getWSLocal(btn_update_local); });
        btn_add.setOnClickListener(view -> getModalNuevoLocal(true,null, btn_update_local));
        listLocales = dialoglayout.findViewById(R.id.listAnexo);
        // Single selection: clear every flag, then toggle the tapped one. After the clear the
        // toggle always sets it to true, so tapping again does not deselect. position indexes
        // lstDocs, which must be the same list the adapter shows.
        listLocales.setOnItemClickListener((parent, view, position, id) -> {
            for(BeanLocales l:lstDocs){
                l.setSel(false);
            }
            lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
            adp.notifyDataSetChanged();
        });

        alertDialog.show();
        // setLayout only takes effect after show(), because the window's layout is applied when it
        // is shown.
        alertDialog.getWindow().setLayout(width , height);
        // Loads the locales right after the dialog appears. The update button repeats this same
        // load.
        new WSLocalesTask(context).execute();
    }
    /**
     * Same pattern as showModalLocales, for contacts. "Aceptar" only closes the dialog.
     */
    private void showModalContactos(){

        if(BOUtil.null2blank(anexo.getCodAne()).length()==0){
            BOUtil.alertView(context,"Advertencia","Primero debe crear el anexo.");
            return ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);
        builder.setPositiveButton("Aceptar", (dialog, which) -> {
            dialog.cancel();

        });
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });


        alertDialogContactos = builder.create();
        View dialoglayout = alertDialogContactos.getLayoutInflater().inflate(R.layout.layout_contactos,frameView);
        btn_update_contactos = dialoglayout.findViewById(R.id.btn_update);
        ImageButton btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_update_contactos.setOnClickListener(view -> new WSContactosTask(context).execute());

        btn_editar.setOnClickListener(view -> {
            // Takes the last selected contact. With the single-selection rule on item click there
            // is at most one, and null means none is selected.
            BeanContactos r = null;
            for(BeanContactos b:lstBeanContactos){
                if(b.isSel()){
                    r= b;
                }
            }
            if(r!=null)
                showFrmContact(r);
            else
                BOUtil.alertView(context,"validar","No ha seleccionado un contaco");
        });
        btn_add.setOnClickListener(view -> showFrmContact(null));

        listContactos = dialoglayout.findViewById(R.id.listAnexo);
        listContactos.setOnItemClickListener((parent, view, position, id) -> {
            for(BeanContactos b:lstBeanContactos){
                b.setSel(false);
            }
            lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
            adpContactos.notifyDataSetChanged();
        });

        alertDialogContactos.show();
        alertDialogContactos.getWindow().setLayout(width , height);
        new WSContactosTask(context).execute();
    }
    /**
     * Opens the create/edit locale popup. lEdit holds the locale being edited and is reset to null
     * for a new one. generarLocal reads lEdit when isNew is false, so an edit call must pass a
     * non-null l. btn is handed on to the post tasks.
     */
    private void getModalNuevoLocal(boolean isNew, BeanLocales l, ImageButton btn){
        lEdit = null;
        if(l != null){
            lEdit = l;
        }
        dialogLoc = new Dialog(context);
        dialogLoc.setContentView(R.layout.popup_crear_locales );
        // Not cancelable, so the popup closes only through its own cancel button (or code).
        dialogLoc.setCancelable(false);
        dialogLoc.setTitle("");
        ViewPager viewPager = dialogLoc.findViewById(R.id.viewpager);

        LocalesPageAdapter pageAdapter = new LocalesPageAdapter();
        viewPager.setAdapter(pageAdapter);
        TabLayout tabLayout = dialogLoc.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        dialogLoc.show();
        // Allow the keyboard to be shown for the dialog's input fields
        dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Keeps the soft keyboard open while this popup has focus.
        dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialogLoc.getWindow().setLayout(width , height);

        Button BtnCancelar = dialogLoc.findViewById(R.id.cancelar );
        Button Btnenviar = dialogLoc.findViewById(R.id.enviar );

        BtnCancelar.setOnClickListener(view -> dialogLoc.cancel());
        Btnenviar.setOnClickListener(view -> {
            try {
                generarLocal(isNew, btn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the locale JSON from the popup fields, validates it, and posts it. A new locale is
     * sent wrapped in a JSONArray. An update is sent as the single object, with NumLoc taken from
     * lEdit added. Validation stops at the first missing value and shows an alert.
     */
    private void generarLocal(boolean isNew,  ImageButton btn) throws JSONException {

        Boolean isValid = true;
        // Both spinners must have a selected Maetabdet. A null selection throws at getCodIte
        // below.
        Maetabdet xConloc = (Maetabdet)tipoLocal.getSelectedItem();

        Maetabdet sUbigeo = (Maetabdet)loc_distrito.getSelectedItem();


        if(isValid){

            JSONArray js = new JSONArray();
            JSONObject jsLocal = new JSONObject();
            // Validation runs on the JSON values after null2blank, so a null field counts as
            // empty.
            jsLocal.put("XCONLOC"       , BOUtil.null2blank(xConloc.getCodIte()));
            jsLocal.put("NOMLOC"        , BOUtil.null2blank(NombreLocal.getText().toString()));
            jsLocal.put("MAILLOC"       , BOUtil.null2blank(EmailLocal.getText().toString()));
            jsLocal.put("DIRLOC"        , BOUtil.null2blank(DireccionLocal.getText().toString()));
            jsLocal.put("TELLOC"        , BOUtil.null2blank(TelefonoLocal.getText().toString()));
            jsLocal.put("xUbigeo"       , BOUtil.null2blank(sUbigeo.getCodIte()));
            // FLKACT is sent as the string "true", not as a JSON boolean.
            jsLocal.put("FLKACT"        , "true" );
            jsLocal.put("GeoLat"        , BOUtil.null2blank(edt_latitud));
            jsLocal.put("GeoLon"        , BOUtil.null2blank(edt_longitud));
            jsLocal.put("codane"        , anexo.getCodAne());


            if( jsLocal.getString("XCONLOC").length()==0){
                BOUtil.alertView(context,"Validar", "Debe seleccionar tipo de local.");
                return;
            }
            if( jsLocal.getString("NOMLOC").length()==0){
                BOUtil.alertView(context,"Validar","Debe ingresar nombre de local.");
                return;
            }
            if( jsLocal.getString("DIRLOC").length()==0){
                BOUtil.alertView(context,"Validar","Debe ingresar dirección de local.");
                return;
            }

            // Extra filter fields. Only spinner-backed entries are read. A selected code is stored
            // as an int under the field's name, so a code that is not numeric throws
            // NumberFormatException. An empty code is allowed unless the field is marked required.
            for(BeanCampos cmp:lstFiltersLocal){
                if(cmp.getSpn()!=null){
                    Maetabdet mtabOpc = (Maetabdet)cmp.getSpn().getSelectedItem();
                    String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
                    if(sCodIte.length()>0){
                        jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));
                    }
                    else{
                        if(cmp.getCampo().isReque()){
                            BOUtil.alertView(context,"Validar","El campo "+ cmp.getCampo().getEtique() +" es requerido.");
                            return;
                        }
                    }
                }
            }
            // jsLocal is added to js before NumLoc is put. In the update branch only jsLocal
            // itself is sent, so js is used only for new locales.
            js.put(jsLocal);
            if(isNew){
                new PostWSLocales(context, js.toString(), btn).execute();
            }else{
                jsLocal.put("NumLoc", lEdit.getNumLoc() );
                new PostWSUpdateLocales(context, jsLocal.toString(), btn).execute();
            }
        }
    }
}
