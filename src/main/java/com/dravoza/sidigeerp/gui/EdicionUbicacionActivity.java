/*
 * Edits one storage location. The location bean arrives in the intent extras under "object", and
 * setForm looks up the views that populateSpinner and setListeners then use, so it has to run
 * first. When a bean is present, ObtenerUbicacionRest reloads its fields from the server and
 * setDataForm copies them into the form. The save button posts the form as JSON through
 * ActualizarUbicacionRest. The warehouse button opens a dialog whose list FetchAlmacenesRest
 * fills; lstSubAlm, adapterRowItem and list_MaeTab are shared between that task, the dialog's
 * buttons and the adapter's row callback.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AlmacenAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapterV2;
import com.dravoza.sidigeerp.bean.BeanUbicacion;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdicionUbicacionActivity extends BaseActivity {

    /**
     * Location being edited; it stays null when the intent has no extras or no "object" entry, and
     * then no load task is started.
     */
    private BeanUbicacion bUbicacion;
    /**
     * Spinner entries in display order; setDataForm relies on entry i of this list being spinner
     * position i.
     */
    private ArrayList<Maetabdet> dataTipo=new ArrayList<Maetabdet>();
    private TextView tv_titulo;
    private EditText codZon,desUbi,codSUbAlm;
    private Spinner tipo;
    private Button btn_guardar,BtnCodSubAlm;
    private AlertDialog _MaeTab_alertDialog;
    private AlmacenAdapter adapterRowItem;
    private ListView list_MaeTab;
    /**
     * Holds at most the one warehouse last tapped in the list, replaced on each tap and cleared by
     * the dialog's close button.
     */
    private List<SubAlm> live_MaeTab=new ArrayList<SubAlm>();

    /**
     * Rows shown in the warehouse dialog, rebuilt by every fetch with a placeholder entry first;
     * each row's sel flag is toggled by the adapter callback and read by the dialog's save button.
     */
    private List<SubAlm> lstSubAlm=new ArrayList<SubAlm>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edicion_ubicacion);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bUbicacion  = (BeanUbicacion) extras.getSerializable("object");
        }
        showButtonBar();
        setForm();
        populateSpinner();
        setListeners();
        // The form is filled only after the server reply, in ObtenerUbicacionRest.onPostExecute,
        // and not directly from the extras.
        if ( bUbicacion != null) {
            ObtenerUbicacionRest obtenerUbicacionRest = new  ObtenerUbicacionRest(this);
            obtenerUbicacionRest.execute();
        }
    }

    /**
     * Copies bUbicacion into the views and selects the spinner entry whose code equals TipUbi
     * ignoring case; for example TipUbi "2" selects index 2, "Estante". With no match the spinner
     * keeps its current selection.
     */
    private void setDataForm() {
        tv_titulo.setText("Edición de ubicación ["+bUbicacion.getIdUbi()+"]");
        codZon.setText(bUbicacion.getCodZon());
        desUbi.setText(bUbicacion.getDesUbi());
        codSUbAlm.setText(bUbicacion.getCodSubAlm());
        for (int i = 0; i < dataTipo.size(); i++) {
            Maetabdet m = dataTipo.get(i);
            if ( m.getCodIte().equalsIgnoreCase(bUbicacion.getTipUbi())){
                // The false argument sets the position without animating the change.
                tipo.setSelection(i, false);
                break;
            }
        }
    }

    private void setForm() {
        tv_titulo = (TextView) findViewById(R.id.tv_titulo);
        codZon  = (EditText) findViewById(R.id.codZon);
        desUbi  = (EditText) findViewById(R.id.desUbi);
        tipo    = (Spinner)  findViewById(R.id.tipo);
        codSUbAlm  = (EditText) findViewById(R.id.codSUbAlm);
        BtnCodSubAlm    = (Button) findViewById(R.id.BtnCodSubAlm);
        btn_guardar = (Button)   findViewById(R.id.btn_guardar);
    }

    private void setListeners() {
        BtnCodSubAlm.setOnClickListener(view -> mostrarVentana_Almacenes());
        btn_guardar.setOnClickListener(view -> actualizarPaquete());
    }

    /**
     * Builds the five location types with codes "0" to "4"; the selected entry's code is what
     * actualizarPaquete sends as TipUbi, and each entry's DesAux repeats its DesIte.
     */
    private void populateSpinner() {
        dataTipo = new ArrayList<>();
        Maetabdet m0 = new Maetabdet();
        m0.setCodIte("0");
        m0.setDesIte("Almacen");
        m0.setDesAux(m0.getDesIte());
        Maetabdet m1 = new Maetabdet();
        m1.setCodIte("1");
        m1.setDesIte("Sección");
        m1.setDesAux(m1.getDesIte());
        Maetabdet m2 = new Maetabdet();
        m2.setCodIte("2");
        m2.setDesIte("Estante");
        m2.setDesAux(m2.getDesIte());
        Maetabdet m3 = new Maetabdet();
        m3.setCodIte("3");
        m3.setDesIte("Cubiculo/Rollo");
        m3.setDesAux(m3.getDesIte());
        Maetabdet m4 = new Maetabdet();
        m4.setCodIte("4");
        m4.setDesIte("Artículo");
        m4.setDesAux(m4.getDesIte());

        dataTipo.add(m0);
        dataTipo.add(m1);
        dataTipo.add(m2);
        dataTipo.add(m3);
        dataTipo.add(m4);
        spnMaeTabAdapterV2 adapterProv = new spnMaeTabAdapterV2(this, dataTipo);
        adapterProv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo.setAdapter(adapterProv);
    }

    /**
     * Builds a dialog around layout_search_almacen, shows it at full width and 98% of the screen
     * height, then starts FetchAlmacenesRest; the freshly inflated list has no adapter until that
     * task finishes.
     */
    public void mostrarVentana_Almacenes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            live_MaeTab.clear();
            dialog.cancel();
        });

        _MaeTab_alertDialog = builder.create();
        LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_almacen, frameView);

        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        // Accepts at most one checked row: with rows 2 and 5 checked, contador reaches 2, a
        // validation alert appears and the dialog stays open. Exactly one checked row copies its
        // code into codSUbAlm, and with none checked the dialog just closes.
        btn_save.setOnClickListener(view2 -> {
            int contador=0;
            SubAlm sel=null;
            for (int i = 0; i < lstSubAlm.size(); i++) {
                SubAlm s=lstSubAlm.get(i);
                if ( s.isSel() ){
                    sel=lstSubAlm.get(i);
                    contador++;
                }
            }
            if ( contador>1 ) {
                BOUtil.alertView(this,"Validar","Solo se permite seleccion 01 Almacen");
                return;
            }
            if ( sel != null ) {
                codSUbAlm.setText(sel.getCodSubAlm());
            }
            _MaeTab_alertDialog.dismiss();
        });

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        // The search button is hidden because filtering runs on every keystroke in the text box.
        btn_search.setVisibility(View.GONE);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);

        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapterRowItem != null) {
                    // Filtering is delegated to the adapter's Filter; before any fetch has
                    // finished adapterRowItem is null and keystrokes have no effect.
                    adapterRowItem.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView view = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView view1 = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        list_MaeTab = (ListView) dialoglayout.findViewById(R.id.listData);

        // The adapter built in FetchAlmacenesRest holds SubAlm entries; a tapped row is the
        // chosen warehouse.
        list_MaeTab.setOnItemClickListener((parent, view2, position, id) -> {
            SubAlm sub = (SubAlm) adapterRowItem.getItem(position);
            live_MaeTab.clear();
            live_MaeTab.add(sub);
            codSUbAlm.setText(sub.getCodSubAlm());
            _MaeTab_alertDialog.hide();
        });

        btn_search.setOnClickListener(view2 -> {

            });

        // Dimensions come from the display metrics: 98% of the screen height and the full width.
        int height = (int)(getResources().getDisplayMetrics().heightPixels*.98);
        int width = (int)(getResources().getDisplayMetrics().widthPixels*1.0);
        _MaeTab_alertDialog.show();
        // the size can only be applied once the dialog is shown
        _MaeTab_alertDialog.getWindow().setLayout(width,height);

        FetchAlmacenesRest fetchAlmacenesRest = new FetchAlmacenesRest(this);
        fetchAlmacenesRest.execute();
    }

    /**
     * Builds the update body from the current views and the selected spinner entry. CodEmp is
     * fixed to "E1", IdUbi comes from bUbicacion rather than from a view, and bEditar is sent as
     * the string "true".
     */
    private void actualizarPaquete() {
        JSONObject j=new JSONObject();
        try {
            Maetabdet mTipo= (Maetabdet)tipo.getSelectedItem();
            j.put("CodEmp","E1");
            j.put("IdUbi",bUbicacion.getIdUbi());
            j.put("CodZon",BOUtil.null2blank(codZon));
            j.put("DesUbi",BOUtil.null2blank(desUbi));
            j.put("TipUbi",BOUtil.null2blank(mTipo.getCodIte()));
            j.put("CodSubAlm",BOUtil.null2blank(codSUbAlm));
            j.put("bEditar","true");
            ActualizarUbicacionRest actualizarUbicacionRest = new ActualizarUbicacionRest(this,j.toString());
            actualizarUbicacionRest.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts jsonPost to the "nuevaubicacion" endpoint off the main thread while a non-cancelable
     * progress dialog is shown, then reports the outcome in an alert.
     */
    public class ActualizarUbicacionRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isSend;
        private String jsonPost;

        public ActualizarUbicacionRest(Context context, String jsonPost) {
            this.mContext = context;
            this.jsonPost=jsonPost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private String jsonStr;

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client uses the session user's code and stored password plus the fixed company,
            // group and ten values; ObtenerUbicacionRest builds its client the same way.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "nuevaubicacion";
            // isSend starts as the transport result from postData; the Estado check below then
            // decides the final result.
            isSend=sh.postData(url,this.jsonPost);
            jsonStr = sh.getRpta();
            try {
                JSONObject jobj = new JSONObject(jsonStr);
                String estado = jobj.getString("Estado");
                // Only an Estado of "OK", in any letter case, counts as success; a reply that
                // cannot be parsed leaves the postData result as it was.
                isSend = estado.equalsIgnoreCase("OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On failure, the reply's Estado and Mensaje become the alert's title and text. A
            // reply that is not JSON is shown raw under "Error", and a NullPointerException while
            // reading it is reported as no results found.
            if (isSend) {
                BOUtil.alertView(mContext,"Confirmación","Se actualizó la ubicación con éxito.");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the location with bUbicacion's idUbi from "getUbicacion" and overwrites five of the
     * bean's fields with the reply's data object. It is started only from onCreate and only when
     * bUbicacion is set.
     */
    public class ObtenerUbicacionRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isSend;

        public ObtenerUbicacionRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private String jsonStr;

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "getUbicacion";
            JSONObject j = new JSONObject();
            try {
                j.put("idUbi",bUbicacion.getIdUbi());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isSend keeps postData's transport result; the reply's content does not change it
            // here.
            isSend=sh.postData(url, j.toString());
            jsonStr = sh.getRpta();
            try {
                // If the reply has no data object, bUbicacion keeps the values it arrived with in
                // the extras, and setDataForm then shows those.
                JSONObject jobj = new JSONObject(jsonStr);
                JSONObject item = jobj.getJSONObject("data");
                bUbicacion.setCodZon(BOUtil.getJsonKey2String(item,"CodZon"));
                bUbicacion.setDesUbi(BOUtil.getJsonKey2String(item,"DesUbi"));
                bUbicacion.setTipUbi(BOUtil.getJsonKey2String(item,"TipUbi"));
                bUbicacion.setCodSubAlm(BOUtil.getJsonKey2String(item,"CodSubAlm"));
                bUbicacion.setCodEmp(BOUtil.getJsonKey2String(item,"CodEmp"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSend) {
                // This runs on the UI thread after doInBackground has finished, so the bean fields
                // written there are in place before the form reads them.
                setDataForm();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the warehouse list from "obteneralmacen" into lstSubAlm, then gives the dialog's list
     * an AlmacenAdapter whose row callback toggles the selection flag of the matching row.
     */
    public class FetchAlmacenesRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;

        public FetchAlmacenesRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private String jsonStr;

        private void getAlmacenes() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obteneralmacen";
            // Unlike the other two tasks, this client is built from the server registered for the
            // user and a password passed through Tools.Desencript.
            final HttpClient sh = new HttpClient( mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // The request body is an empty JSON object, so the whole list is requested.
            JSONObject o = new JSONObject();
            sh.postArticulos(url, o.toString(), "500");
            jsonStr = sh.getRpta();
            // The list is replaced on every fetch, which drops the sel flags from any earlier
            // opening. The first entry has an empty code and the label "--Seleccionar--"; for
            // example, three server rows give four entries.
            lstSubAlm = new ArrayList<SubAlm>();
            SubAlm ini = new SubAlm();
            ini.setCodSubAlm("");
            ini.setNomSubAlm("--Seleccionar--");
            lstSubAlm.add(ini);
            // A null or empty reply leaves only the placeholder entry in the list.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jobj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SubAlm det = new SubAlm();
                        det.setCodSubAlm(BOUtil.getJsonKey2String(c,"CodSubAlm"));
                        det.setNomSubAlm(BOUtil.getJsonKey2String(c,"NomSubAlm"));
                        lstSubAlm.add( det );
                    }
                    isjson= true;
                } catch (JSONException e) {
                    isjson= false;
                }
            } else {
                isjson= false;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                getAlmacenes();
                isjson= true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                // The callback finds the first row whose code equals the tapped one ignoring case,
                // flips its sel flag and redraws the list. The placeholder's empty code matches
                // only another empty code, and when two rows share a code the first one is always
                // flipped.
                adapterRowItem = new AlmacenAdapter(mContext, lstSubAlm, obj -> {
                    if (obj != null) {
                        SubAlm s0=(SubAlm)obj;
                        for (int i = 0; i < lstSubAlm.size(); i++) {
                            SubAlm s=lstSubAlm.get(i);
                            if ( s.getCodSubAlm().equalsIgnoreCase(s0.getCodSubAlm())){
                                ( lstSubAlm.get(i) ).setSel(!( lstSubAlm.get(i) ).isSel());
                                break;
                            }
                        }
                        adapterRowItem.notifyDataSetChanged();
                    }
                });
                // list_MaeTab is the list of the most recently opened dialog, so the adapter lands
                // in the dialog that started this fetch.
                list_MaeTab.setAdapter(adapterRowItem);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
