/*
 * Shows a two-column grid of articles for one subcategory, under a header with the name and image
 * passed in the intent. The user picks articles and quantities into the shared list
 * BOUtil.lstArtSel, then goes on to UbicacionVexiActivity. Rows come either from the intent's
 * "lst_art_cre" JSON array or from a REST call (FetchRest) filtered by cod01 and cod02. Pressing
 * agregar runs FetchRestArticulo, which fetches that article for the code that leerDB read and
 * appends it with a CanTot quantity. DataSection binds each JSONObject row and keeps its buttons
 * and quantity in step with lstArtSel, and the search box rebuilds the grid from the matching
 * rows.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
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
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.ImageSectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the search listener so that each change of the query text re-filters the grid built
 * from eventList.
 */
public class ArticulosVexiActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * name, dsc and url describe the header item, and CodSub01 and CodSub02 come from the "cod01"
     * and "cod02" extras; all five are forwarded to AgregarArticuloActivity, and the two codes
     * also become filter values in FetchRest.
     */
    private String name, dsc, url, CodSub01, CodSub02;
    /**
     * Unfiltered rows of the grid; the search filters against this list, and DataSection reads it
     * by position when configurar binds it.
     */
    private List<JSONObject> eventList;
    private ImageSectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Passed on unchanged to the next activities; param1 also chooses the mode in onCreate.
     */
    private String param1, param2, param3;
    /**
     * Set by leerDB from the DesIte of the WS_ART_VEXI entry; it is sent as CODSUB to
     * UbicacionVexiActivity and used as a query value in FetchRestArticulo.
     */
    private String sCodSubAlm;
    /**
     * When true the grid shows only the articles from lst_art_cre and no REST list is fetched;
     * when bCrear_Articulo is false the add button is hidden.
     */
    private boolean bSolo_Art_Creados = false;
    private boolean bCrear_Articulo = true;
    SearchView mSearchView;
    /**
     * Starts as an empty array, so when no extra is given the add button forwards the string "[]".
     */
    private JSONArray lst_art_cre = new JSONArray();

    /**
     * eventList starts non-null, so a query typed before any rows are loaded sees an empty list
     * and returns early.
     */
    public ArticulosVexiActivity() {
        eventList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articulos_vexi);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");

            name = getIntent().getStringExtra("name");
            dsc = getIntent().getStringExtra("dsc");
            url = getIntent().getStringExtra("url");
            CodSub01 = getIntent().getStringExtra("cod01");
            CodSub02 = getIntent().getStringExtra("cod02");

            // The string is parsed into a JSONArray only when null2blank of the extra is not an
            // empty string; otherwise the empty default stays.
            if (!"".equals(BOUtil.null2blank(getIntent().getStringExtra("lst_art_cre")))) {
                this.lst_art_cre = BOUtil.stringToJsonArray(getIntent().getStringExtra("lst_art_cre"));
            }
        }

        setTitle(" ¿Cuántos doy?");
        // Runs before the list is loaded, so sCodSubAlm is ready before any agregar or next click
        // needs it.
        leerDB();

        ImageView image_item = findViewById(R.id.image_item);
        TextView txt_name = findViewById(R.id.txt_name);
        ImageButton btn_add = findViewById(R.id.btn_add);
        Button btn_next = findViewById(R.id.btn_next);
        Button btn_prev = findViewById(R.id.btn_prev);


        mSearchView = findViewById(R.id.search);
        mSearchView.setOnQueryTextListener(this);

        // Example: param1 "or01" with CodSub01 "005" takes the default branch, so only created
        // articles are listed and adding stays allowed. With "001" or "002" the REST list is used
        // and adding is hidden, OP30 also hides adding, and any other param1 keeps both defaults.
        if (param1.equalsIgnoreCase("OR01")) {
            switch (CodSub01) {
                case "001":
                case "002":
                    bCrear_Articulo = false;
                    break;
                default:
                    bSolo_Art_Creados = true;
                    break;
            }
        } else if (param1.equalsIgnoreCase("OP30")) {
            bCrear_Articulo = false;
        }
        //no puede agregarlo
        if (!bCrear_Articulo){
            btn_add.setVisibility(View.GONE);
        }

        // Opens the add screen with every input plus the current lst_art_cre serialized as a
        // string, and finishes this activity so it is not left on the back stack.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vexi = new Intent(DBOpenHelper.getContext(), AgregarArticuloActivity.class);
                vexi.putExtra("name", name);
                vexi.putExtra("dsc", dsc);
                vexi.putExtra("url", url);
                vexi.putExtra("cod01", CodSub01);
                vexi.putExtra("cod02", CodSub02);
                vexi.putExtra("OPCION_PARAM1", param1);
                vexi.putExtra("OPCION_PARAM2", param2);
                vexi.putExtra("OPCION_PARAM3", param3);
                vexi.putExtra("lst_art_cre", lst_art_cre.toString());
                startActivity(vexi);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on requires at least one selected article.
                if (BOUtil.lstArtSel.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Seleccionar articulos.", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the option params and CODSUB go into the intent; the selected articles
                    // stay in the static BOUtil.lstArtSel for the next screen to read.
                    Intent vexi = new Intent(DBOpenHelper.getContext(), UbicacionVexiActivity.class);
                    vexi.putExtra("OPCION_PARAM1", param1);
                    vexi.putExtra("OPCION_PARAM2", param2);
                    vexi.putExtra("OPCION_PARAM3", param3);
                    vexi.putExtra("CODSUB", sCodSubAlm);
                    startActivity(vexi);
                    finish();
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /*Imagen de tipo DETALLE*/
        image_item.setScaleType(ImageView.ScaleType.FIT_XY);
        // Picasso loads the header image from the url extra into image_item.
        Picasso.with(DBOpenHelper.getContext()).load(url).into(image_item);

        txt_name.setText(name);

        // The selection is emptied on each creation of this screen, before any rows are loaded or
        // bound.
        BOUtil.lstArtSel = new ArrayList<>();
        // Created-only mode copies lst_art_cre into eventList and builds the grid at once; a
        // JSONException ends the copy and keeps the rows read so far.
        if(bSolo_Art_Creados){
            eventList = new ArrayList<>();
            try{
                for (int x=0;x<lst_art_cre.length();x++){
                    eventList.add(lst_art_cre.getJSONObject(x));
                }
            }catch(JSONException e){

            }
            configurar();
        }else{
            // Otherwise the rows are loaded in the background, and configurar runs from
            // FetchRest.onPostExecute.
            FetchRest myAsyncTasks = new FetchRest(this);
            myAsyncTasks.execute();
        }
    }

    /**
     * The back key is consumed, so this screen is left only through btn_prev, btn_next or btn_add.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView default.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (eventList == null || eventList.size() < 1) {
            return false;
        }
        try {
            List<JSONObject> nuevaLista = new ArrayList<JSONObject>();
            for (int x = 0; x < eventList.size(); x++) {
                JSONObject ar = eventList.get(x);
                try {
                    if (ar.getString("DesArt").toUpperCase().contains(mSearchView.getQuery().toString().toUpperCase())) {
                        String codArt = ar.getString("CodArt");
                        for (int j = 0; j < BOUtil.lstArtSel.size(); j++) {
                            JSONObject obj = BOUtil.lstArtSel.get(j);
                            if (obj.getString("CodArt").equals(codArt)) {
                                ar = obj;
                                break;
                            }
                        }
                        nuevaLista.add(ar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A fresh adapter and a two-column layout manager are set on each change, with the
            // same setup as configurar but over the filtered list.
            sectionAdapter = new ImageSectionedRecyclerViewAdapter();
            sectionAdapter.addSection(new DataSection("XXX", nuevaLista));

            RecyclerView recyclerView = findViewById(R.id.recyclerview);
            final GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private void configurar() {
        // Binds eventList, not a copy, as the single section "XXX" in a two-column grid.
        sectionAdapter = new ImageSectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection("XXX", eventList));

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        final GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
    }

    /*SECTION=========================================================================================================*/
    private class DataSection extends StatelessSection {
        String title;
        /**
         * Row source; the adapter's item positions index straight into this list.
         */
        List<JSONObject> list;

        DataSection(String title, List<JSONObject> list) {
            // Each item inflates item_articulo_vexi; the parameters set no header or footer
            // layout.
            super(new SectionParameters.Builder(R.layout.item_articulo_vexi).build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String name = "";
            String dsc = "";
            String codArt = "";
            String base64Image = "";
            try {
                JSONObject o = list.get(position);
                name = o.getString("DesArt");
                codArt = o.getString("CodArt");
                dsc = o.getString("PreVtaInc");
                base64Image = o.getString("Image");
            } catch (Exception e) {

            }
            itemHolder.tv_name.setText(name);
            // The PreVtaInc value is shown followed by " Puntos ".
            itemHolder.tv_dsc.setText(dsc + " Puntos ");
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            // An empty Image string decodes to zero bytes, and then the image view is left as it
            // is.
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            if (decodedString.length > 0) {
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                itemHolder.imgItem.setImageBitmap(decodedByte);
            }

            // Anonymous listeners can capture only a final local, so the code is copied here.
            final String finalCodArt = codArt;
            // quitar removes the first lstArtSel entry with this CodArt, if any, and swaps the
            // buttons back; the quantity field keeps its value.
            itemHolder.btn_quitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int item = -1;
                    for (int i = 0; i < BOUtil.lstArtSel.size(); i++) {
                        JSONObject object = BOUtil.lstArtSel.get(i);
                        try {
                            if (object.getString("CodArt").equals(finalCodArt)) {
                                item = i;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (item > -1) {
                        BOUtil.lstArtSel.remove(item);
                    }
                    itemHolder.btn_agregar.setVisibility(View.VISIBLE);
                    itemHolder.btn_quitar.setVisibility(View.GONE);
                }
            });

            // agregar fetches the article only when its CodArt is not yet in lstArtSel, passing
            // the quantity shown in the field. The buttons switch at once, but the article enters
            // lstArtSel only when FetchRestArticulo gets it from the server.
            itemHolder.btn_agregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject b = null;
                    for (int i = 0; i < BOUtil.lstArtSel.size(); i++) {
                        JSONObject ar = BOUtil.lstArtSel.get(i);
                        try {
                            if (ar.getString("CodArt").equals(finalCodArt)) {
                                b = ar;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (b == null) {
                        FetchRestArticulo myAsyncTasks = new FetchRestArticulo(ArticulosVexiActivity.this,
                                finalCodArt, Integer.parseInt(itemHolder.edt_cantidad.getText().toString()));
                        myAsyncTasks.execute();
                    }
                    itemHolder.btn_agregar.setVisibility(View.GONE);
                    itemHolder.btn_quitar.setVisibility(View.VISIBLE);
                }
            });

            // Rows are recycled, so both buttons and the quantity are reset here first. The loop
            // below then shows "quitar" and the stored quantity only when the article is already
            // in lstArtSel.
            itemHolder.btn_agregar.setVisibility(View.VISIBLE);
            itemHolder.btn_quitar.setVisibility(View.GONE);
            itemHolder.edt_cantidad.setText(itemHolder.cantidad_inicial);

            // Finds this row's article in the selection by CodArt; the first match decides the
            // buttons and the quantity.
            for (int i = 0; i < BOUtil.lstArtSel.size(); i++) {
                JSONObject ar = BOUtil.lstArtSel.get(i);
                try {
                    if (ar.getString("CodArt").equals(finalCodArt)) {
                        itemHolder.btn_agregar.setVisibility(View.GONE);
                        itemHolder.btn_quitar.setVisibility(View.VISIBLE);
                        // The quantity is restored from CanTot only for selected articles.
                        // Otherwise the row shows the layout's initial quantity.
                        itemHolder.edt_cantidad.setText("" + ar.getString("CanTot"));
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Adds one to the displayed quantity, for example 3 becomes 4. CanTot is updated only
            // when the article is already selected; otherwise the count lives only in the field
            // until agregar reads it.
            itemHolder.btn_sumar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int cantidad = Integer.parseInt(itemHolder.edt_cantidad.getText().toString());
                    cantidad += 1;
                    itemHolder.edt_cantidad.setText("" + cantidad);

                    int item = -1;
                    try {
                        for (int i = 0; i < BOUtil.lstArtSel.size(); i++) {
                            if (BOUtil.lstArtSel.get(i).getString("CodArt").equals(finalCodArt)) {
                                item = i;
                                break;
                            }
                        }
                        if (item > -1) {
                            BOUtil.lstArtSel.get(item).put("CanTot", cantidad);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Subtracts one but never goes below 1: at 1 the click changes nothing, and CanTot
            // follows only for selected articles.
            itemHolder.btn_restar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int cantidad = Integer.parseInt(itemHolder.edt_cantidad.getText().toString());
                    if (cantidad > 1) {
                        cantidad -= 1;
                        itemHolder.edt_cantidad.setText("" + cantidad);

                        int item = -1;
                        try {
                            for (int i = 0; i < BOUtil.lstArtSel.size(); i++) {
                                if (BOUtil.lstArtSel.get(i).getString("CodArt").equals(finalCodArt)) {
                                    item = i;
                                    break;
                                }
                            }
                            if (item > -1) {
                                BOUtil.lstArtSel.get(item).put("CanTot", cantidad);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // With the field disabled, the quantity can be changed only by the sumar and restar
            // buttons.
            itemHolder.edt_cantidad.setEnabled(false);
        }
    }

    /*ITEM HOLDER=====================================================================================================*/
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * View references looked up once per holder from item_articulo_vexi and reused each time
         * the row is rebound.
         */
        private final View rootView;
        private final TextView tv_name;
        private final TextView tv_dsc;
        private final ImageView imgItem;
        private final Button btn_agregar;
        private final Button btn_quitar;
        private final RelativeLayout layout_horizontal;
        private final LinearLayout layout_vertical;
        private final ImageView btn_sumar;
        private final ImageView btn_restar;
        private final EditText edt_cantidad;
        /**
         * Text of the quantity field as inflated, captured before any binding, so
         * onBindItemViewHolder can reset recycled rows to the layout's initial quantity.
         */
        private final String cantidad_inicial;

        ItemViewHolder(View view) {
            super(view);

            rootView = view;
            tv_name = view.findViewById(R.id.txt_name);
            tv_dsc = view.findViewById(R.id.txt_dsc);
            imgItem = view.findViewById(R.id.image_item);
            btn_agregar = view.findViewById(R.id.btn_agregar);
            btn_quitar = view.findViewById(R.id.btn_quitar);
            layout_horizontal = view.findViewById(R.id.layout_horizontal);
            layout_vertical = view.findViewById(R.id.layout_vertical);
            btn_sumar = view.findViewById(R.id.btn_sumar);
            btn_restar = view.findViewById(R.id.btn_restar);
            edt_cantidad = view.findViewById(R.id.edt_cantidad);
            cantidad_inicial = edt_cantidad.getText().toString();
        }
    }

    private void leerDB() {
        // Reads the session user and database name, looks up the WS_ART_VEXI entry in the user's
        // MaeTabApk table and keeps its DesIte as sCodSubAlm.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(ArticulosVexiActivity.this).getSesionUsuario();
        String DB = Sesion.getInstance(ArticulosVexiActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_ART_VEXI");
        sCodSubAlm = ws_vexi.getDesIte();
    }

    /*TAREAS ASINCRONAS================================================================================================*/
    //mostrar articulos
    public class FetchRest extends AsyncTask<Void, Void, Void> {
        /**
         * True only when the response parsed into rows; it stays false when either config entry is
         * missing or the fetch returns nothing, and onPostExecute then shows a toast.
         */
        boolean isjson;
        Context mContext;
        private ProgressDialog dialog;

        public FetchRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

            Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_VEXI");
            Maetabdet m_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_ART_VEXI");

            if (ws_vexi != null && m_vexi != null) {
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));

                String servicio = "";
                try {
                    String filtro = m_vexi.getDesAux().split("\\|")[2] + "=" + CodSub01;
                    filtro = filtro + "&" + m_vexi.getDesAux().split("\\|")[3] + "=" + CodSub02;
                    servicio = url + filtro;
                } catch (Exception e) {

                }
                String jsonStr = sh.fetch(servicio, String.valueOf(m_vexi.getDesAux1()));
                // eventList is replaced before the response is checked, so an empty or failed
                // fetch leaves no rows to show or search.
                eventList = new ArrayList<>();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObjs = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObjs.getJSONArray("tabdoc");
                        // The four getString reads require DesArt, CodArt, PreVtaInc and Image in
                        // every entry; a missing key throws, which sets isjson false while the
                        // rows already added remain.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            String valor = BOUtil.null2blank(tabDocs.getJSONObject(i).getString("DesArt"));
                            valor = BOUtil.null2blank(tabDocs.getJSONObject(i).getString("CodArt"));
                            valor = BOUtil.null2blank(tabDocs.getJSONObject(i).getString("PreVtaInc"));
                            valor = BOUtil.null2blank(tabDocs.getJSONObject(i).getString("Image"));
                            eventList.add(tabDocs.getJSONObject(i));
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }

                } else {
                    isjson = false;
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
            if (isjson) {
                configurar();
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //agregar los articulos seleccionado a la lista global
    public class FetchRestArticulo extends AsyncTask<Void, Void, Void> {
        /**
         * False unless the article response parsed; a missing WS_ART_VEXI entry leaves it false.
         */
        boolean isjson;
        private ProgressDialog dialog;
        /**
         * iCant is the quantity read from the row's field at click time and is stored as CanTot on
         * each fetched entry.
         */
        private int iCant;
        private String sCodArt;
        private Context mContext;

        public FetchRestArticulo(Context context, String sCodArt, int iCant) {
            this.mContext = context;
            this.sCodArt = sCodArt;
            this.iCant = iCant;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

            Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_ART_VEXI");
            if (ws_vexi != null) {
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));

                String servicio = url + ws_vexi.getDesAux().split("\\|")[1] + "=" + sCodSubAlm + "&" + ws_vexi.getDesAux().split("\\|")[0] + "=" + sCodArt;
                String jsonStr = sh.fetch(servicio, String.valueOf(ws_vexi.getDesAux1()));

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObjs = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObjs.getJSONArray("tabdoc");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject b = tabDocs.getJSONObject(i);
                            b.put("CanTot", iCant);
                            BOUtil.lstArtSel.add(b);
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                } else {
                    isjson = false;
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
            if (!isjson) {
                Toast.makeText(mContext, "No se ha recuperado ningun articulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
