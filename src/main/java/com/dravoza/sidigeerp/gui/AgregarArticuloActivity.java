/*
 * Lets the user create an article under a parent item passed in the intent, then posts it as one
 * JSON package to the server's nuevoarticulo endpoint. The form takes a description, quantity,
 * points and up to four camera photos. Each add button stores its slot in posicion_camara before
 * the camera opens, so onActivityResult knows which bitmap to fill. Saving runs enviarArticulo,
 * which builds and checks the payload and then starts PostPaquetesV2. On success the new article
 * is appended to lst_art_cre, which comes in and goes out as a string extra, and control moves to
 * ArticulosVexiActivity.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgregarArticuloActivity extends BaseActivity {

    /**
     * Each photo slot has an add/remove pair; the handlers below show one button of the pair and
     * hide the other.
     */
    Button btn_agregar_01,btn_agregar_02,btn_agregar_03,btn_agregar_04;
    Button btn_remover_01,btn_remover_02,btn_remover_03,btn_remover_04;
    Button btn_guardar,btn_cancelar;

    ImageView image_item,img_01,img_02,img_03,img_04;
    TextView txt_name, edt_hint_nombre, edt_hint_cantidad, edt_hint_puntos, edt_hint_descripcion;
    EditText edt_nombre, edt_cantidad, edt_puntos, edt_descripcion;

    private String name;
    private String codSub01;
    private String codSub02;
    private String dsc;
    private String url;

    /**
     * Photo per slot; null means the slot is empty, and enviarArticulo attaches only the non-null
     * ones.
     */
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private Bitmap bitmap3 = null;
    private Bitmap bitmap4 = null;
    /**
     * Slot (1 to 4) whose camera request is pending; 0 means none. Every camera launch uses
     * request code 7, so this field, not the request code, tells onActivityResult where the photo
     * goes.
     */
    private int posicion_camara = 0;

    /**
     * Articles created in this flow. It is replaced by the caller's extra, gets one entry after
     * each successful save and is passed on to ArticulosVexiActivity. It stays empty when the
     * intent has no extras.
     */
    private JSONArray lst_art_cre = new JSONArray();

    /**
     * Caller options that this screen only stores and hands back unchanged when it opens
     * ArticulosVexiActivity.
     */
    private String param1;
    private String param2;
    private String param3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_articulo);

        // All caller inputs are read only when extras exist; otherwise every one keeps its
        // default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            name =  getIntent().getStringExtra("name");
            dsc = getIntent().getStringExtra("dsc");
            url = getIntent().getStringExtra("url");
            codSub01 =getIntent().getStringExtra("cod01");
            codSub02 =getIntent().getStringExtra("cod02");
            lst_art_cre = BOUtil.stringToJsonArray(getIntent().getStringExtra("lst_art_cre"));
        }

        image_item  = findViewById(R.id.image_item);
        img_01  = findViewById(R.id.img_01);
        img_02  = findViewById(R.id.img_02);
        img_03  = findViewById(R.id.img_03);
        img_04  = findViewById(R.id.img_04);

        txt_name    = findViewById(R.id.txt_name);
        edt_hint_nombre  = findViewById(R.id.edt_hint_nombre);
        edt_nombre  = findViewById(R.id.edt_nombre);
        edt_hint_cantidad  = findViewById(R.id.edt_hint_cantidad);
        edt_cantidad  = findViewById(R.id.edt_cantidad);
        edt_hint_puntos  = findViewById(R.id.edt_hint_puntos);
        edt_puntos  = findViewById(R.id.edt_puntos);
        edt_hint_descripcion  = findViewById(R.id.edt_hint_descripcion);
        edt_descripcion  = findViewById(R.id.edt_descripcion);

        btn_agregar_01 = findViewById(R.id.btn_agregar_01);
        btn_remover_01 = findViewById(R.id.btn_remover_01);
        btn_agregar_02 = findViewById(R.id.btn_agregar_02);
        btn_remover_02 = findViewById(R.id.btn_remover_02);
        btn_agregar_03 = findViewById(R.id.btn_agregar_03);
        btn_remover_03 = findViewById(R.id.btn_remover_03);
        btn_agregar_04 = findViewById(R.id.btn_agregar_04);
        btn_remover_04 = findViewById(R.id.btn_remover_04);

        btn_guardar = findViewById(R.id.btn_guardar);
        btn_cancelar  = findViewById(R.id.btn_cancelar);

        // Views must be bound before these two calls, since both use the fields assigned above.
        configurarVista();
        configurarEventos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing. The photo is the small bitmap that
        // ACTION_IMAGE_CAPTURE returns in the data extra when no output uri is given.
        // posicion_camara picks the slot, and 0 matches no branch, so the result is dropped.
        if (resultCode == RESULT_OK) {
            if(posicion_camara == 1) {
                bitmap1 = (Bitmap) data.getExtras().get("data");
                img_01.setImageBitmap(bitmap1);
                btn_agregar_01.setVisibility(View.GONE);
                btn_remover_01.setVisibility(View.VISIBLE);
            }
            if(posicion_camara == 2) {
                bitmap2 = (Bitmap) data.getExtras().get("data");
                img_02.setImageBitmap(bitmap2);
                btn_agregar_02.setVisibility(View.GONE);
                btn_remover_02.setVisibility(View.VISIBLE);
            }
            if(posicion_camara == 3) {
                bitmap3 = (Bitmap) data.getExtras().get("data");
                img_03.setImageBitmap(bitmap3);
                btn_agregar_03.setVisibility(View.GONE);
                btn_remover_03.setVisibility(View.VISIBLE);
            }
            if(posicion_camara == 4) {
                bitmap4 = (Bitmap) data.getExtras().get("data");
                img_04.setImageBitmap(bitmap4);
                btn_agregar_04.setVisibility(View.GONE);
                btn_remover_04.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Back presses are ignored, so the user leaves only through btn_cancelar or a successful save.
     */
    @Override
    public void onBackPressed() {
    }

    private void configurarEventos() {

        btn_agregar_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is recorded before launch so the result can be routed; slots 2 to 4
                // repeat this pattern.
                posicion_camara = 1;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 7);
            }
        });

        btn_remover_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the bitmap drops this photo from the next save; the placeholder and the
                // button swap restore the empty-slot state.
                posicion_camara = 0;
                bitmap1 = null;
                img_01.setImageResource(R.drawable.sin_imagen);
                btn_agregar_01.setVisibility(View.VISIBLE);
                btn_remover_01.setVisibility(View.GONE);
            }
        });

        btn_agregar_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 2;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 7);
            }
        });

        btn_remover_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 0;
                bitmap2 = null;
                img_02.setImageResource(R.drawable.sin_imagen);
                btn_agregar_02.setVisibility(View.VISIBLE);
                btn_remover_02.setVisibility(View.GONE);
            }
        });

        btn_agregar_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 3;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 7);
            }
        });

        btn_remover_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 0;
                bitmap3 = null;
                img_03.setImageResource(R.drawable.sin_imagen);
                btn_agregar_03.setVisibility(View.VISIBLE);
                btn_remover_03.setVisibility(View.GONE);
            }
        });

        btn_agregar_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 4;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 7);
            }
        });

        btn_remover_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicion_camara = 0;
                bitmap4 = null;
                img_04.setImageResource(R.drawable.sin_imagen);
                btn_agregar_04.setVisibility(View.VISIBLE);
                btn_remover_04.setVisibility(View.GONE);
            }
        });

        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JSON errors while building the payload are only logged; the user sees no
                // message.
                try {
                    enviarArticulo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving and without passing lst_art_cre back.
                finish();
            }
        });

    } //Fin configurarEventos

    private void configurarVista(){

        // The header shows the parent item from the caller. Picasso fetches its picture from url
        // asynchronously and stretches it to the view bounds.
        txt_name.setText(name);
        image_item.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(DBOpenHelper.getContext())
                .load(url)
                .into(image_item);

        // Floating-label behaviour, repeated for all four inputs: the hint appears 100 ms after
        // the field gains focus. When focus leaves, it stays visible only if the field has text,
        // so an empty edt_nombre hides its hint again.
        edt_nombre.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_nombre.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
                else{
                    if(edt_nombre.getText().length()>0){
                        edt_hint_nombre.setVisibility(View.VISIBLE);
                    }
                    else{
                        edt_hint_nombre.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        edt_cantidad.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_cantidad.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
                else{
                    if(edt_cantidad.getText().length()>0){
                        edt_hint_cantidad.setVisibility(View.VISIBLE);
                    }
                    else{
                        edt_hint_cantidad.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        edt_puntos.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_puntos.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
                else{
                    if(edt_puntos.getText().length()>0){
                        edt_hint_puntos.setVisibility(View.VISIBLE);
                    }
                    else{
                        edt_hint_puntos.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        edt_descripcion.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_hint_descripcion.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
                else{
                    if(edt_descripcion.getText().length()>0){
                        edt_hint_descripcion.setVisibility(View.VISIBLE);
                    }
                    else{
                        edt_hint_descripcion.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Builds the article payload from the form and the session, checks the required values, and
     * starts the upload only if every check passes. The payload is built before the checks, so a
     * failed check simply discards it.
     */
    private void enviarArticulo() throws JSONException {

        // The session database name picks which tables MaetabdetDAO reads; two WS_ entries from
        // the user's table supply the warehouse values.
        String DB = Sesion.getInstance(this).getDB();
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();

        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
        Maetabdet m_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"WS_ART_VEXI");
        Maetabdet h_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"WS_HOME_VEXI");


        JSONObject jstotal = new JSONObject();
        jstotal.put("CODEMP","E1");
        // Of the form fields, only description and points are sent; name and quantity are not read
        // here.
        jstotal.put("DesArt",BOUtil.null2blank(edt_descripcion.getText().toString()));
        // Only the text before the first '|' of the WS_HOME_VEXI value goes here, while detCla
        // below gets the whole value. For 'A|B' this field gets 'A' and detCla.xTipAlm gets 'A|B';
        // with no '|' the two are equal.
        jstotal.put("xTipAlm",h_vexi.getDesIte().split("\\|")[0]);
        // The points entry fills all four price fields, so one number is sent as sale price, total
        // and both local-currency amounts.
        jstotal.put("PreVta",BOUtil.null2blank(edt_puntos.getText().toString()));
        jstotal.put("TotArt",BOUtil.null2blank(edt_puntos.getText().toString()));
        jstotal.put("PrecMn",BOUtil.null2blank(edt_puntos.getText().toString()));
        jstotal.put("TotPrecMN",BOUtil.null2blank(edt_puntos.getText().toString()));
        jstotal.put("V01","G");
        jstotal.put("Imp01","0");
        jstotal.put("ValStk",false);
        jstotal.put("xTipMon","MN");
        jstotal.put("FlkAct",true);
        // This WS_ART_VEXI value is checked below as the required warehouse.
        jstotal.put("CodSubAlm",m_vexi.getDesIte());

        // Classification block: the two sub-codes from the intent fill levels 01 and 02, and
        // levels 03 to 10 are sent as empty strings.
        JSONObject detCla = new JSONObject();
        detCla.put("xTipAlm",h_vexi.getDesIte());
        detCla.put("xSubArt01",codSub01);
        detCla.put("xSubArt02",codSub02);
        detCla.put("xSubArt03","");
        detCla.put("xSubArt04","");
        detCla.put("xSubArt05","");
        detCla.put("xSubArt06","");
        detCla.put("xSubArt07","");
        detCla.put("xSubArt08","");
        detCla.put("xSubArt09","");
        detCla.put("xSubArt10","");
        jstotal.put("detCla",detCla);

        JSONObject adj1;
        JSONObject adj2;
        JSONObject adj3;
        JSONObject adj4;
        JSONArray ar = new JSONArray();

        // Each filled slot becomes one attachment, in slot order, encoded by
        // BOUtil.getBase64String. With photos only in slots 1 and 3, lstAdjunto holds 'Foto 01'
        // then 'Foto 03'.
        if(bitmap1 != null){
            adj1 = new JSONObject();
            adj1.put("NomArc","Foto 01");
            adj1.put("DesArc","Foto 01");
            adj1.put("ArcBase64",BOUtil.getBase64String(bitmap1));
            adj1.put("FlkObj",true);
            ar.put(adj1);
        }
        if(bitmap2 != null){
            adj2 = new JSONObject();
            adj2.put("NomArc","Foto 02");
            adj2.put("DesArc","Foto 02");
            adj2.put("ArcBase64",BOUtil.getBase64String(bitmap2));
            adj2.put("FlkObj",true);
            ar.put(adj2);
        }
        if(bitmap3 != null){
            adj3 = new JSONObject();
            adj3.put("NomArc","Foto 03");
            adj3.put("DesArc","Foto 03");
            adj3.put("ArcBase64",BOUtil.getBase64String(bitmap3));
            adj3.put("FlkObj",true);
            ar.put(adj3);
        }
        if(bitmap4 != null){
            adj4 = new JSONObject();
            adj4.put("NomArc","Foto 04");
            adj4.put("DesArc","Foto 04");
            adj4.put("ArcBase64",BOUtil.getBase64String(bitmap4));
            adj4.put("FlkObj",true);
            ar.put(adj4);
        }

        jstotal.put("lstAdjunto",ar);

        // Checks run in this order and only the first failure is shown: description, warehouse
        // code, points, then at least one photo. A description with empty points and one photo
        // yields 'Ingresar Puntos', and nothing is sent.
        if(BOUtil.null2blank(edt_descripcion.getText().toString()).length() == 0) {
            Toast.makeText(this, "Ingresar Descripcion", Toast.LENGTH_SHORT).show();
        }
        else if(BOUtil.null2blank(m_vexi.getDesIte()).length() == 0) {
            Toast.makeText(this, "Ingresar Almacen", Toast.LENGTH_SHORT).show();
        }
        else if(BOUtil.null2blank(edt_puntos.getText().toString()).length() == 0) {
            Toast.makeText(this, "Ingresar Puntos", Toast.LENGTH_SHORT).show();
        }
        else if(ar.length() == 0) {
            Toast.makeText(this, "Se debe ingresar mínimo un adjunto", Toast.LENGTH_SHORT).show();
        }
        else{
            // Only the serialized payload goes to the task; the bitmaps are read again from the
            // fields when it finishes.
            new PostPaquetesV2(this, jstotal.toString()).execute();
        }
    }

    /**
     * Posts the payload off the UI thread behind a progress dialog. Back on the UI thread it
     * records the new article and moves on, or shows an error.
     */
    private class PostPaquetesV2 extends AsyncTask<Void, Void, Void> {

        Context context;
        String jsonpost;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first.
         */
        private boolean isSent = false;
        private String rpta = "";
        private ProgressDialog dialog;

        PostPaquetesV2(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials and the target server come from the stored session user; the password
            // passes through Tools.Desencript before the client gets it.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd,89),"0");
            // Endpoint is the session's article maintenance base path plus /nuevoarticulo.
            String servicio = Sesion.getInstance(context).getArticuloMntRest()+"/nuevoarticulo";
            // Both the success flag and the response body are kept; the body is parsed only when
            // the flag is true.
            isSent = cliente.postPaquetes(servicio,jsonpost);
            rpta=cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (isSent) {
                try {
                    // The response's Mensaje field is taken as the new article code.
                    JSONObject obj = BOUtil.stringToJson(rpta);

                    // The local record is the posted payload without attachments, plus the code,
                    // the points as PreVtaInc and one image. The image is the first filled slot in
                    // order 1 to 4, so with photos in slots 2 and 4 it uses slot 2.
                    JSONObject art_creado = BOUtil.stringToJson(jsonpost);
                    art_creado.remove("lstAdjunto");
                    art_creado.put("CodArt",obj.getString("Mensaje"));
                    art_creado.put("PreVtaInc",BOUtil.null2blank(edt_puntos.getText().toString()));

                    if(bitmap1 != null){
                        art_creado.put("Image",BOUtil.getBase64String(bitmap1));
                    }
                    else if(bitmap2 != null){
                        art_creado.put("Image",BOUtil.getBase64String(bitmap2));
                    }
                    else if(bitmap3 != null){
                        art_creado.put("Image",BOUtil.getBase64String(bitmap3));
                    }
                    else if(bitmap4 != null){
                        art_creado.put("Image",BOUtil.getBase64String(bitmap4));
                    }

                    // Because of this append, the list handed to ArticulosVexiActivity holds every
                    // article created across visits, as long as each screen passes it along.
                    lst_art_cre.put(art_creado);

                    new AlertDialog.Builder(context)
                            .setTitle("CONFIRMACION")
                            .setMessage("El articulo se creo con exito.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // The next screen gets back the same caller extras so it can
                                    // rebuild its view, plus the updated list. finish then removes
                                    // this screen from the back stack.
                                    Intent vexi_dharma = new Intent(DBOpenHelper.getContext(), ArticulosVexiActivity.class);
                                    vexi_dharma.putExtra("name",name);
                                    vexi_dharma.putExtra("dsc",dsc);
                                    vexi_dharma.putExtra("url",url);
                                    vexi_dharma.putExtra("cod01",codSub01);
                                    vexi_dharma.putExtra("cod02",codSub02);
                                    vexi_dharma.putExtra("OPCION_PARAM1", param1);
                                    vexi_dharma.putExtra("OPCION_PARAM2", param2);
                                    vexi_dharma.putExtra("OPCION_PARAM3", param3);
                                    vexi_dharma.putExtra("lst_art_cre",lst_art_cre.toString());
                                    startActivity(vexi_dharma);
                                    finish();
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    // Parse or put errors are only logged; no confirmation is shown and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
            else{
                // A false flag, whatever the response body, ends in this generic error and the
                // form is kept for another try.
                BOUtil.alertView(context, "Error...", "Ocurrio un error al crear el articulo.");
            }
        }
    }
}
