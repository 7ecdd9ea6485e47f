/*
 * Shows a form for creating an article under the code passed in as OPCION_PARAM3, with classifier
 * fields built at runtime from a server list. On start, FetchAnexoRest downloads the classifier
 * definitions for that code, and agregarCampo adds one read-only field with a search button for
 * each definition, recording it in lstCampos at the same index. The search button opens a
 * filterable dialog filled by getClasificadores, and picking an entry stores its code in that
 * field's BeanCampos. FetchSubClasificadorRest lets the user add a new entry and then reloads the
 * list. Saving gathers the description and the chosen codes into JSON and posts it through
 * PostCrearArticulos, which closes the activity once the creation is confirmed.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.text.InputType;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network work runs in the inner AsyncTask classes, whose onPostExecute callbacks read and write
 * this activity's fields on the UI thread. Those fields are the shared state between the dialogs
 * and the tasks.
 */
public class CrearArticuloActivity extends BaseActivity {
    private String param1;
    private String param2;
    /**
     * Code from the OPCION_PARAM3 extra. It filters the downloaded definitions, goes into the
     * query string, and is sent as both xTipAlm and CodSubAlm.
     */
    private String param3;
    private LinearLayout l_campos;
    private EditText edt_cantidad,edt_descripcion,edt_nombre;
    private TextView edt_hint_descripcion,edt_hint_nombre,edt_hint_cantidad;
    /**
     * Holds one entry per generated field, in the order agregarCampo built them. A position in
     * this list is the _indexOfCampo that the search button, the dialogs and the tasks pass
     * around. Each entry holds the field's code, label, EditText and selected value.
     */
    private List<BeanCampos> lstCampos=new ArrayList<>();
    /**
     * Definitions downloaded by FetchAnexoRest, kept only when their xTipAlm equals param3.
     * Position i here becomes field index i in lstCampos.
     */
    private ArrayList<xSubArt> lstItems=new ArrayList<>();
    private ListView listAnexo;
    /**
     * The create form and the search dialog. Both are reassigned each time they open, and
     * callbacks cancel whichever instance is current.
     */
    private AlertDialog alertDialogCrearCla,_customAlertDialog;
    /**
     * Title and list views of the most recently opened search dialog, written by getClasificadores
     * when its results arrive.
     */
    private TextView titulo;
    /**
     * Name input of the latest create form, read when that form's save button is pressed.
     */
    private EditText nombreClasificador;
    /**
     * Entries backing the search list. getClasificadores clears and refills it, and it is cleared
     * again when the dialog closes or an entry is picked.
     */
    private List<Maetabdet> _list_xSubArtDet= new ArrayList<Maetabdet>();
    /**
     * Adapter over _list_xSubArtDet, replaced after each fetch. The search box filters through it.
     */
    private MaetabFilterAdapter adapterxSubArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_articulo);

        // Without extras all three params stay null, so the later filter string becomes
        // "FiltroA0=null" and the payload carries null for param3.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            param1=extras.getString("OPCION_PARAM1");
            param2=extras.getString("OPCION_PARAM2");
            param3=extras.getString("OPCION_PARAM3");
        }


        // Views are looked up before configurarVista runs, because its listeners read these
        // fields.
        l_campos=findViewById(R.id.l_campos);
        edt_hint_nombre=findViewById(R.id.edt_hint_nombre);
        edt_nombre=findViewById(R.id.edt_nombre);
        edt_hint_cantidad=findViewById(R.id.edt_hint_cantidad);
        edt_cantidad=findViewById(R.id.edt_cantidad);
        edt_hint_descripcion=findViewById(R.id.edt_hint_descripcion);
        edt_descripcion=findViewById(R.id.edt_descripcion);

        Button btn_cancelar=findViewById(R.id.btn_cancelar);
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrearArticuloActivity.this.finish();
            }
        });

        Button btn_guardar=findViewById(R.id.btn_guardar);
        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A JSON build error only prints a stack trace; the form stays open and the user
                // sees no message.
                try {
                    enviarArticulo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        configurarVista();
        configurarEventos();

        // Runs last, after the static views are wired, because its result adds views into
        // l_campos.
        new CrearArticuloActivity.FetchAnexoRest(this).execute();

    }

    private void configurarEventos() {

    }

    /**
     * Gives each of the three inputs the same floating-hint rule. The hint label appears shortly
     * after the input gains focus. When the input loses focus, the hint stays visible only while
     * the input holds text, so an empty name hides edt_hint_nombre again.
     */
    private void configurarVista() {

        edt_nombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    /* Time-delay to show hint because field is on focus */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_nombre.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }else {
                    if(edt_nombre.getText().length()>0)
                        edt_hint_nombre.setVisibility(View.VISIBLE);
                    else
                    edt_hint_nombre.setVisibility(View.INVISIBLE);
                }
            }
        });

        edt_cantidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    /* Time-delay to show hint because field is on focus */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_cantidad.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }else {
                    if(edt_cantidad.getText().length()>0)
                        edt_hint_cantidad.setVisibility(View.VISIBLE);
                    else
                        edt_hint_cantidad.setVisibility(View.INVISIBLE);
                }
            }
        });

        edt_descripcion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    /* Time-delay to show hint because field is on focus */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_descripcion.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }else {
                    if(edt_descripcion.getText().length()>0)
                        edt_hint_descripcion.setVisibility(View.VISIBLE);
                    else
                        edt_hint_descripcion.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    /**
     * Builds the article payload from the description, param3 and fixed values for CodEmp, V01,
     * Imp01, ValStk, xTipMon and FlkAct. It nests the chosen classifier codes under detCla and
     * posts the result.
     */
    private void enviarArticulo() throws JSONException {
        JSONObject jstotal=new JSONObject();
            jstotal.put("CodEmp","E1");
            jstotal.put("DesArt", BOUtil.null2blank(edt_descripcion.getText().toString()));
            jstotal.put("xTipAlm",param3);
            jstotal.put("V01", "G");
            jstotal.put("Imp01", "0");
            jstotal.put("ValStk", false);
            jstotal.put("xTipMon", "MN");
            jstotal.put("FlkAct", true);
            jstotal.put("CodSubAlm",param3);

            // detCla always carries xTipAlm. After that it gets one key per classifier field that
            // has a selected value.
            JSONObject detCla= new JSONObject();
            detCla.put("xTipAlm",param3);

            // Fields the user never picked are left out. For example, a field whose code is C1
            // with selected value 7 adds "C1":"7", while an untouched field adds nothing.
            for(BeanCampos b:lstCampos)
                if(BOUtil.null2blank(b.getValue()).length()>0)
                detCla.put(b.getCampo().getCampo(), BOUtil.null2blank(b.getValue()));

        jstotal.put("detCla",detCla);

        // Validation runs after the payload is built but before anything is sent, so a blank
        // description only shows a toast and posts nothing.
        if(BOUtil.null2blank(edt_descripcion.getText().toString()).length() == 0){
            Toast.makeText(this,"Ingresar Descripcion",Toast.LENGTH_SHORT).show();
            return;
        }

        new PostCrearArticulos(this, jstotal.toString()).execute();
    }

    /**
     * Appends to l_campos a bold label with the definition's name, then a row holding a rounded
     * background, a read-only EditText and a search button. It records the field in lstCampos so
     * that its position matches _indexOfCampo.
     */
    private void agregarCampo(int _indexOfCampo, xSubArt obj){

        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.BLACK);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth(1);

        TextView textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 5 scaled pixels to pixels. With scaledDensity 2.0 this gives a 10 px top
        // margin.
        int topPadding = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
        contentLayoutParams.setMargins(0,topPadding, 0, 0);
        textView.setLayoutParams(contentLayoutParams);
        textView.setGravity(Gravity.LEFT);
        textView.setText(obj.getNomSubArt());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        l_campos.addView(textView);

        //create instance of relative layout and set layout attributes
        RelativeLayout relLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayout.setLayoutParams(relLayoutParams);

        //create instance of edit text and set some properties
        EditText editText = new EditText(getApplicationContext());
        editText.setSingleLine(true);
        editText.setEnabled(true);
        // With no input type and no focus, the user cannot type in this field. Its text changes
        // only when an entry is picked in the search dialog.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setPadding(20,0,20,20);
        // create layout attributes for edit text component
        RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,100);
        editLayoutParams.setMargins(15,30,170,5);
        editText.setLayoutParams(editLayoutParams);// set layout parameters to text edit

        Button btn=new Button(getApplicationContext());
        btn.setHeight(30);
        btn.setWidth(10);
        btn.setText("");
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        // The listener captures this field's index, so each button opens the search for its own
        // entry in lstCampos.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _busquedaClasificador(_indexOfCampo);
            }
        });

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(120,RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn.setLayoutParams(btnLayoutParams);
        btn.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,125);

        // Added to the row first so that it is drawn beneath the EditText and the button.
        View textView2 = new View(getApplicationContext());// rounded background behind the field
        textView2.setBackgroundResource(R.drawable.bg_rounded_input);
        textView2.setLayoutParams(textLayoutParams);

        relLayout.addView(textView2);
        // Campo holds the definition's xSubArt code, which becomes the detCla key and the search
        // filter. Etique holds its display name, used in the create form's title.
        BeanCampos beanDet=new BeanCampos();
        Campos cam=new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);
        beanDet.setEdt(editText);
        relLayout.addView(editText);//add text edit to relative layout
        relLayout.addView(btn);
        l_campos.addView(relLayout); //add relative layout to master layout
        // Added after the views so that lstCampos grows by exactly one per call. Because calls
        // come in list order from index 0, entry i is the field built with _indexOfCampo i.
        lstCampos.add(beanDet);
    }

    /**
     * Opens a near full-screen dialog listing the existing entries for field _indexOfCampo. It
     * offers a filter box, a reload button and an add button. Picking a row writes the entry's
     * description into the field and its code into the bean's value.
     */
    public void _busquedaClasificador(final int _indexOfCampo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Emptying the shared list on close keeps the next dialog from starting with the
                // previous field's entries.
                _list_xSubArtDet.clear();
                dialog.cancel();
            }
        });

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        ImageButton btn_update=dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.VISIBLE);
        // Reload uses the same field code as the initial fetch, so it repeats the query and
        // rebuilds the adapter.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String buscar=lstCampos.get(_indexOfCampo).getCampo().getCampo();
                new CrearArticuloActivity.getClasificadores(CrearArticuloActivity.this,buscar,_indexOfCampo).execute();
            }
        });

        ImageButton btnAgregarxSubArtDet= dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        // Passes the field's label and code so the create form can title itself and send the right
        // xSubArt.
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFrmAddxSubArtDet(lstCampos.get(_indexOfCampo).getCampo().getEtique(), lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo);
            }
        });

        TextView view_razon=dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Nombre : ");
        // The layout's search button is hidden here. Filtering happens as the user types.
        ImageButton btn_add=dialoglayout.findViewById(R.id.btn_search);
        btn_add.setVisibility(View.GONE);
        EditText nomAne=dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the current adapter on each keystroke. The adapter is assigned only
                // after getClasificadores finishes.
                adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titulo=dialoglayout.findViewById(R.id.titulo);
        listAnexo=dialoglayout.findViewById(R.id.listAnexo);
        // The clicked position refers to the adapter's filtered view, so the item is read back
        // from the adapter rather than from _list_xSubArtDet.
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Maetabdet mtab=(Maetabdet) adapterxSubArt.getItem(i);
                lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getDesIte());
                lstCampos.get(_indexOfCampo).setValue(mtab.getCodIte());
                _list_xSubArtDet.clear();
                _customAlertDialog.cancel();
            }
        });

        // Width is the full screen width and height is 98% of the screen height. The size is
        // applied to the window after show().
        int xwidth = (getResources().getDisplayMetrics().widthPixels * 100/100);
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels* 0.98);
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        // Fills the list right after the dialog appears, querying by this field's xSubArt code.
        new getClasificadores(CrearArticuloActivity.this,lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();

    }

    /**
     * Opens a small form to create a new entry for the classifier sXSUBART. It sends the trimmed
     * name through FetchSubClasificadorRest, which reloads the search list for _indexOfCampo on
     * success.
     */
    public void showFrmAddxSubArtDet(final String sTitulo, final String sXSUBART, final int _indexOfCampo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Crear nuevo : "+sTitulo);
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogCrearCla = builder.create();
        LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_frm_xsubartdet, frameView);
        nombreClasificador = dialoglayout.findViewById(R.id.nombre);
        Button btnCancelar =dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCrearCla.cancel();
            }
        });

        Button btnGenDoc =dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is blank after trimming only shows an alert, and no request is made.
                if(nombreClasificador.getText().toString().trim().length()==0)
                    BOUtil.alertView(CrearArticuloActivity.this,"Validar","Ingresar texto a buscar");
                else
                {
                    try {
                        // The request body ties the new entry to param3 and the classifier code,
                        // for example {"xTipAlm":param3,"xSubArt":sXSUBART,"NomSubArt":"name"}.
                        JSONObject obj = new JSONObject();
                        obj.put("xTipAlm", param3);
                        obj.put("xSubArt", sXSUBART);
                        obj.put("NomSubArt", nombreClasificador.getText().toString().trim());
                        new CrearArticuloActivity.FetchSubClasificadorRest(CrearArticuloActivity.this, obj.toString(), sXSUBART, sTitulo,_indexOfCampo).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });



        alertDialogCrearCla.show();
    }

    /**
     * Runs once from onCreate. It downloads the classifier definitions, keeps those matching
     * param3 in lstItems, and builds one field per item. When the response is not a tabdoc list,
     * it shows the server's Estado and Mensaje instead.
     */
    public class
    FetchAnexoRest extends AsyncTask<Void, Void, Void>
    {
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson=false;
        private String jsonStr;

        public FetchAnexoRest(Context context){
            mContext=context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The logged-in user's server, user code and stored password give the credentials for
            // the HTTP client.
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext,DB);
            // The XSUBART record from the local table supplies the second argument to fetch.
            // Without that record nothing is requested, and jsonStr stays null.
            Maetabdet cod=maeTab.getRegWSV3("XSUBART");

            if(cod != null)
            {
                // This local param1 is the query key and hides the activity field of the same
                // name. The URL becomes the report base, then "?FiltroA0=", then param3.
                String param1="FiltroA0";
                String server=Sesion.getInstance(mContext).getServerReportesRest()+"?";
                String filtro=param1+"="+param3;

                HttpClient client=new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                jsonStr=client.fetch(server+filtro,cod.getDesAux1());

                if(jsonStr != null && jsonStr.length()>0)
                {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            xSubArt x = new xSubArt();
                            x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                            x.setxSubArt(BOUtil.null2blank(c.getString("xSubArt")));
                            x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                            x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));

                            // The response can contain other codes, so only items whose xTipAlm
                            // equals param3 become fields.
                            if(x.getxTipAlm().equals(param3))
                            lstItems.add(x);
                        }

                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                    }
                }
                else{
                    isjson=false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Builds the fields on the UI thread, passing each item's list position as its field
            // index.
            if(isjson)
            {
                for(int i=0;i<lstItems.size();i++){
                    xSubArt x=lstItems.get(i);
                    agregarCampo(i,x);
                }

            }
            else
            {
                // Reached on a parse error, an empty response or a missing XSUBART record. An
                // Estado and Mensaje in the body are shown when present. Otherwise the raw text is
                // shown, or, if the null path throws, the no-results alert.
                try
                {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                }
                catch (JSONException e){
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }
                catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

            // The progress dialog is dismissed on every outcome, after any alert has been shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Posts the article JSON to the article service's nuevoarticulo path. On success it reports
     * the Mensaje from the reply as the new article's code, and Ok finishes the activity.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void>
    {
        private boolean isSent=false;
        private String rpta="";
        Context context;
        String jsonpost;
        private ProgressDialog dialog;

        PostCrearArticulos(Context context, String  jsonpost) {
            this.context = context;
            this.jsonpost=jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(context).getSesionUsuario();
            String user= siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            HttpClient cliente=new HttpClient(context,Servidor.getInstance(siMaeUsu.getCodSrvRel()),user,Tools.Desencript(pwd,89),"0");
            // The endpoint is the article service base followed by /nuevoarticulo.
            String servicio= Sesion.getInstance(context).getArticuloMntRest()+"/nuevoarticulo";

            // isSent is whatever postPaquetes returns, and rpta is the client's reply text. Both
            // are read later in onPostExecute.
            isSent=cliente.postPaquetes(servicio,jsonpost);
            rpta=cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(this.dialog.isShowing())
                this.dialog.dismiss();

            // On success, a reply that cannot be read for Mensaje only prints a trace, and no
            // dialog appears.
            if(isSent){
                try {
                    JSONObject obj=BOUtil.stringToJson(rpta);

                    new AlertDialog.Builder(context)
                            .setTitle("CONFIRMACION")
                            .setMessage("El artículo se creo con exito. Código: " + obj.getString("Mensaje"))
                            .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CrearArticuloActivity.this.finish();
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //SI NO SE KEO
            else
            {
                // On failure, the reply's Estado and Mensaje are shown when readable. Otherwise a
                // generic creation error is shown.
                try {
                    JSONObject obj=BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context,obj.getString("Estado"),obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context,"Error...","Ocurrio un error al crear el articulo.");
                }
            }
        }
    }

    /**
     * Fetches the entries of one classifier, whose code is given in buscar, into _list_xSubArtDet.
     * It then installs a new adapter on the current search dialog's list, on failure as well as on
     * success.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void>
    {
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson=false;
        private String jsonStr;
        private String buscar="";
        private int _indexOfCampo;

        public getClasificadores(Context context,String buscar,int _indexOfCampo){
            mContext=context;
            this.buscar=buscar;
            this._indexOfCampo=_indexOfCampo;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext,DB);
            // Uses the XSUBARTDET record's DesAux1 as the second fetch argument. If that record is
            // missing, nothing is fetched and the list is not cleared.
            Maetabdet cod=maeTab.getRegWSV3("XSUBARTDET");

            if(cod != null)
            {
                String param1="FiltroA0";
                String server=Sesion.getInstance(mContext).getServerReportesRest()+"?";
                // For example, buscar "C1" gives the report base followed by "?FiltroA0=C1".
                String filtro=param1+"="+buscar;

                HttpClient client=new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                jsonStr=client.fetch(server+filtro,String.valueOf(cod.getDesAux1()));
                // The list is cleared before parsing, so each reload replaces the previous results
                // rather than adding to them.
                _list_xSubArtDet.clear();

                if(jsonStr != null && jsonStr.length()>0)
                {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // Maps the reply fields onto the adapter's bean: CodSub becomes the
                            // code saved into BeanCampos, NomSubArt the text shown in the field,
                            // and xSubArt goes into Param1.
                            Maetabdet m=new Maetabdet();
                            m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                            m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                            m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                            _list_xSubArtDet.add(m);
                        }

                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                        // The body is replaced by the parse message, so the error alert reports
                        // that message instead of the raw response.
                        jsonStr=e.getLocalizedMessage();
                    }
                }
                else{
                    isjson=false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson)
            {
                adapterxSubArt=new MaetabFilterAdapter(mContext,_list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
            }
            else
            {
                // Even on failure the list is reattached, possibly empty or partly filled, and the
                // title count is set to 0.
                adapterxSubArt=new MaetabFilterAdapter(mContext,_list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
                titulo.setText("LISTA DE ANEXOS : [ "+0+" ]");

                try
                {
                    JSONObject json= BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                }
                catch (JSONException e){
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }
                catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }



        }

    }

    /**
     * Posts a new classifier entry to the crearsubclasificadores service. When the reply's Estado
     * is OK, it closes the create form and reloads the search list for the same field. Other
     * replies are shown with the entry's title.
     */
    public class
    FetchSubClasificadorRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson = false;
        private String rpta;
        private String url;
        private String body;
        private String clasificador;
        private String sTitulo;
        private int _indexOfCampo;

        public FetchSubClasificadorRest(Context context, String body, String clasificador, String titulo,int _indexOfCampo) {
            mContext = context;
            this.body = body;
            this.clasificador = clasificador;
            this.sTitulo = titulo;
            this._indexOfCampo=_indexOfCampo;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The path is appended straight to the article service base with no separator added
            // here.
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "crearsubclasificadores";

            HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            // isjson holds the post result rather than a parse result. The reply is parsed only in
            // onPostExecute.
            isjson = client.postPaquetes(url, body);
            rpta = client.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            //SI SE KEO
            if (isjson) {
                try {
                    JSONObject oRpta = new JSONObject(rpta);
                    // A delivered reply still counts as a failure unless its Estado is exactly OK.
                    // Then its Estado and Mensaje are shown, prefixed for the entry being created.
                    if (oRpta.getString("Estado").equals("OK")) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("Confirmacion")
                                .setMessage(oRpta.getString("Mensaje"))
                                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                    // Closes the create form, then re-runs the query for this
                                    // field so the new entry appears in the search dialog that is
                                    // still open.
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogCrearCla.cancel();
                                        //buscar clasificadores
                                        new CrearArticuloActivity.getClasificadores(CrearArticuloActivity.this,lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
                                    }
                                })
                                .show();
                    }
                    else
                    {
                        try {
                            JSONObject obj=BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext,obj.getString("Estado")+" creando "+sTitulo,obj.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext,"Error",rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext,"Error creando "+sTitulo,"No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            //SI NO SE KEO
            else
            {
                // Reached when the post itself fails. Readable Estado and Mensaje are shown;
                // otherwise the raw reply or a no-results message is shown.
                try {
                    JSONObject obj=BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext,obj.getString("Estado")+" creando "+sTitulo,obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error creando "+sTitulo,rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext,"Error creando "+sTitulo,"No se encontraron resultados.. ");
                    ex.printStackTrace();
                }

            }

        }

    }

}
