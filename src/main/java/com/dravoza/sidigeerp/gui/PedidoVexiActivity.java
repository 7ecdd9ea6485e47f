/*
 * Shows a confirmation screen for the articles held in the shared BOUtil.lstArtSel list, with
 * their line totals and the order total. It also loads the responsible party's name and address
 * from a REST service. onCreate reads the launch extras and the currency row, then configurar
 * builds the list and total, and FetchRestResponsable fills the party fields. Pressing generate
 * runs enviarDocumento, which builds the document JSON and starts a chain: NuevoDocumento posts
 * the document, generarEvento then posts an event carrying the returned number, and on success the
 * app opens ConfirmacionVexiActivity and closes this screen. param1–param3, GeoLat/GeoLon and
 * total_documento are shared activity state read along that chain.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidoVexiActivity extends BaseActivity {

    private TextView txt_nomdoc;
    private TextView txt_nomane;
    private TextView txt_dirane;
    private TextView txt_total;
    private Button btn_generar;
    private ImageButton btn_close;
    /**
     * One display row per selected article, with keys CODIGO, DESCRIPCION, IMAGE and PRECIO (the
     * line total). DataSection holds this same list by reference, so filling it before the adapter
     * is set is what makes the rows appear.
     */
    public List<JSONObject> eventList = new ArrayList<>();
    private ImageSectionedRecyclerViewAdapter sectionAdapter;
    private String sCodSub;
    private String GeoLat;
    private String GeoLon;
    private JSONObject responsable;
    /**
     * Rounded total text built in configurar. The same string is shown on screen and sent as
     * SubTot and TotDoc, so the displayed and sent totals match.
     */
    private String total_documento = "";
    /**
     * Defaults that apply only when no PD_VEXI row is found. Otherwise onCreate replaces the code
     * with the row's DesAux and the symbol with its DesAux1.
     */
    private String tipo_moneda = "MN";
    private String simbolo_moneda = "S/";

    /**
     * param1 is the document code: enviarDocumento refuses to send without it, generarEvento sends
     * it as CodDoc, and it is joined with param2 to form TipEve. param3 is shown only in the
     * header text. Without extras, all six launch values stay null.
     */
    private String param1;
    private String param2;
    private String param3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_vexi);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            sCodSub = extras.getString("CODSUB");
            GeoLat = extras.getString("GEOLAT");
            GeoLon = extras.getString("GEOLON");
        }
        setTitle(" Confirmar");
        String DB = Sesion.getInstance(PedidoVexiActivity.this).getDB();
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
        // The currency is read before configurar because configurar and every bound row put
        // simbolo_moneda in front of the amounts.
        Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "PD_VEXI");
        if (ws_vexi!=null) {
            tipo_moneda = ws_vexi.getDesAux();
            simbolo_moneda = ws_vexi.getDesAux1();
        }

        configurar();
        // Started after configurar so txt_nomane and txt_dirane are already bound when
        // onPostExecute writes to them.
        FetchRestResponsable myAsyncTasks = new FetchRestResponsable(this);
        myAsyncTasks.execute();
    }

    /**
     * The back key is ignored, so the screen closes only through btn_close or after the event is
     * registered.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    private void configurar() {
        txt_nomdoc = findViewById(R.id.txt_nomdoc);
        txt_nomane = findViewById(R.id.txt_nomane);
        txt_dirane = findViewById(R.id.txt_dirane);
        txt_total = findViewById(R.id.txt_total);
        btn_generar = findViewById(R.id.btn_generar);
        btn_close = findViewById(R.id.btn_close);

        // Adds PreVtaInc × CanTot for each article; for example, "12.50" × "3" gives 37.5, and two
        // such articles give 75.0. CanTot is parsed as an integer, so a fractional quantity raises
        // NumberFormatException, which the JSONException handler does not catch.
        Double precio = new Double(0);
        // A missing key stops the loop at that article. Rows and amounts already added stay, and
        // the remaining articles are neither shown nor counted.
        try {
            for(int i = 0; i < BOUtil.lstArtSel.size(); i++){
                JSONObject b = BOUtil.lstArtSel.get(i);
                JSONObject obj = new JSONObject();
                obj.put("CODIGO", b.getString("CodArt"));
                obj.put("DESCRIPCION",b.getString("DesArt"));
                obj.put("IMAGE",b.getString("Image"));
                obj.put("PRECIO",Double.parseDouble(b.getString("PreVtaInc")) * Integer.parseInt(b.getString("CanTot")));
                precio = precio + (Double.parseDouble(b.getString("PreVtaInc")) * Integer.parseInt(b.getString("CanTot")));
                eventList.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rounding the sum once and reusing the text keeps the header total and the value later
        // sent with the document identical.
        String tmp_precio = BOUtil.redondear(new Double(precio));
        total_documento = tmp_precio;
        txt_total.setText(simbolo_moneda + " " + tmp_precio);

        sectionAdapter = new ImageSectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection("XXX", eventList));

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // With two columns and every position spanning both, the grid lays out one full-width item
        // per row.
        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return 2;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        String DB = Sesion.getInstance(PedidoVexiActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
        maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "CodDocOp");
        // The header shows "param1 - param3" only when param3 was passed; otherwise it keeps the
        // layout's text.
        if (param3!=null)
            txt_nomdoc.setText(param1 + " - " + param3);

        btn_generar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                enviarDocumento();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
    }

    private void enviarDocumento() {

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        String DB = Sesion.getInstance(PedidoVexiActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        // Sends only with a non-empty document code, using BOUtil.null2blank for the null case;
        // otherwise it shows an alert and nothing is posted.
        if(BOUtil.null2blank(param1).length()>0){
            try {

                Date fecha = new Date();
                SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
                // Header fields: the party is the session user (CodRes, NomUsu), and both SubTot
                // and TotDoc carry total_documento with TotImp1 at 0, so no tax is added.
                JSONObject o = new JSONObject();
                o.put("CodDoc", param1);
                o.put("CodAne", siMaeUsu.getCodRes());
                o.put("NomAne", siMaeUsu.getNomUsu());
                o.put("SubTot", total_documento);
                o.put("TotImp1", 0);
                o.put("TotDoc", total_documento);
                o.put("TotDoc", total_documento);
                o.put("xTipMon", tipo_moneda);

                // Detail lines are rebuilt from BOUtil.lstArtSel rather than eventList because
                // each needs unit price and quantity separately. TotArt is CanTot × PreVta, so 3 ×
                // 12.5 gives 37.5, while PreVta keeps the original price string.
                JSONArray ar = new JSONArray();

                // A bad article ends the detail loop here, yet the document is still sent with the
                // lines built so far. Only a failure in the header fields reaches the outer catch
                // and its alert.
                try {
                    for(int i = 0; i < BOUtil.lstArtSel.size(); i++){
                        JSONObject b = BOUtil.lstArtSel.get(i);
                        JSONObject it = new JSONObject();
                        it.put("DesArt", b.getString("DesArt"));
                        it.put("CodSubAlm", sCodSub);
                        it.put("V01", "G");
                        it.put("CodArt", b.getString("CodArt"));
                        it.put("PreVta", b.getString("PreVtaInc"));
                        it.put("CanTot", Integer.parseInt(b.getString("CanTot")));
                        it.put("Imp001", 0);
                        it.put("TotImp1", 0);
                        double prec = Double.parseDouble(b.getString("PreVtaInc"));
                        it.put("TotArt",Integer.parseInt(b.getString("CanTot")) * prec);
                        ar.put(it);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                o.put("lstDetalle",ar);
                // Sending runs off the UI thread. Its onPostExecute starts generarEvento, which in
                // turn finishes this activity.
                NuevoDocumento tareaUser = new NuevoDocumento(this, o);
                tareaUser.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                BOUtil.alertView(this, "Error...", "Ocurrio un error al generar el documento.");
            }
        } else{
            BOUtil.alertView(this, "Error...", "Revisar el codigo de documento.");

        }

    }

    /**
     * Looks up the WS_RES_VEXI table row. When it exists, the task requests the reports server URL
     * followed by "?", the row's DesAux1, "=" and the user's CodRes, passing DesAux as the second
     * fetch argument. When the row is absent nothing is requested, isjson stays false and the user
     * sees the toast.
     */
    public class FetchRestResponsable extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;

        public FetchRestResponsable(Context context) {
            mContext = context;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
            Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_RES_VEXI");
            maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "CodDocOp");
            if (ws_vexi != null) {
                // The HTTP client uses the server selected by the user's CodSrvRel and the session
                // password after Tools.Desencript.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
                String servicio = url + ws_vexi.getDesAux1() + "=" + siMaeUsu.getCodRes();
                String jsonStr = sh.fetch(servicio, String.valueOf(ws_vexi.getDesAux()));
                // A null or empty reply leaves isjson false, and the same happens when the body is
                // not JSON or lacks a tabdoc array.
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // Only the last element of tabdoc is kept in responsable. An empty array
                        // leaves it null and isjson false.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            try {
                                responsable = tabDocs.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        isjson = responsable != null;
                    } catch (JSONException je) {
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

            // Reached only when responsable was set. If NomAne is present but DirAne is missing,
            // the name is shown and the address keeps its previous text.
            if (isjson) {
                try {
                    txt_nomane.setText(responsable.getString("NomAne"));
                    txt_dirane.setText(responsable.getString("DirAne"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Single list section with the item_pedido_vexi layout that binds each eventList entry to a
     * row.
     */
    private class DataSection extends StatelessSection {

        List<JSONObject> list;
        String title;

        DataSection(String title, List<JSONObject> list) {
            super(new SectionParameters.Builder(R.layout.item_pedido_vexi).build());

            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PedidoVexiActivity.ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            JSONObject obj = list.get(position);

            try {
                // PRECIO was stored as a double; its text is parsed again and rounded with
                // BOUtil.redondear, like the total, so rows and header use the same format.
                String precio = obj.getString("PRECIO");
                precio = BOUtil.redondear(new Double(precio));

                itemHolder.txt_codigo.setText(obj.getString("CODIGO"));
                itemHolder.txt_name.setText(obj.getString("DESCRIPCION"));
                itemHolder.txt_precio.setText(simbolo_moneda + " " + precio);

                // IMAGE holds base64 image bytes. BitmapFactory returns null for bytes it cannot
                // decode, which leaves the ImageView empty, while invalid base64 makes
                // Base64.decode throw IllegalArgumentException, which this catch does not handle.
                byte[] decodedString = Base64.decode(obj.getString("IMAGE"), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                itemHolder.image.setImageBitmap(decodedByte);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of one item row. tv_name and txt_name both point to the txt_name view.
     * onBindItemViewHolder writes only txt_codigo, txt_name, txt_precio and image.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_name;
        private final TextView tv_dsc;
        private final TextView txt_codigo;
        private final TextView txt_name;
        private final ImageView image;
        private final View rootView;
        private final Button btn_agregar;
        private final TextView txt_precio;
        private final RelativeLayout layout_horizontal;
        private final LinearLayout layout_vertical;

        ItemViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.txt_precio = (TextView) view.findViewById(R.id.txt_precio);
            this.txt_codigo = (TextView) view.findViewById(R.id.txt_codigo);
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
            this.tv_name = (TextView) view.findViewById(R.id.txt_name);
            this.tv_dsc = (TextView) view.findViewById(R.id.txt_dsc);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.btn_agregar = (Button) view.findViewById(R.id.btn_agregar);
            this.layout_horizontal = (RelativeLayout) view.findViewById(R.id.layout_horizontal);
            this.layout_vertical = (LinearLayout) view.findViewById(R.id.layout_vertical);
        }
    }

    /**
     * Posts the document JSON to the documents server's /generardocumento endpoint and keeps the
     * raw reply text from getRpta for onPostExecute.
     */
    private class NuevoDocumento extends AsyncTask<Void, Void, Void> {

        private ProgressDialog d1;
        Context mContext;
        String jsonStr;
        JSONObject o;
        /**
         * isSent stays false if doInBackground throws before the call returns, so onPostExecute
         * takes the error path.
         */
        Boolean isSent = false;

        public NuevoDocumento(Context context, JSONObject o) {

            mContext = context;
            this.o = o;
            d1 = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Procesando ...");
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
                isSent = clt.generarDocumentoJson(REST_url_DOC, o, false, "");
                jsonStr = clt.getRpta();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (d1.isShowing()) {
                d1.dismiss();
            }

            try {
                // On success the reply's Mensaje is used as the new document number and passed to
                // generarEvento. On failure, Estado and Mensaje are shown; the JSONException
                // branch covers missing keys, and the NullPointerException branch covers a null
                // parse result by showing the raw reply.
                JSONObject obj = BOUtil.stringToJson(jsonStr);
                if (isSent) {
                    String sNumDoc = obj.getString("Mensaje");
                    generarEvento tareaUser = new generarEvento(mContext, sNumDoc);
                    tareaUser.execute();
                } else {
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e1) {
                        BOUtil.alertView(mContext, "Error..", e1.getMessage());
                    } catch (NullPointerException e1) {
                        BOUtil.alertView(mContext, "Error.", jsonStr);
                    }
                }
            } catch (JSONException e) {
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an event tied to the new document number to the documents server's /newevent endpoint
     * via postPaquetes. On success it opens ConfirmacionVexiActivity with param1–param3 and the
     * number, then finishes this activity.
     */
    private class generarEvento extends AsyncTask<Void, Void, Void> {

        private ProgressDialog d1;
        Context mContext;
        String jsonStr;
        Boolean isSent = false;
        private String sNumDoc;
        private String sCodAne;

        public generarEvento(Context context, String sNumDoc) {

            mContext = context;
            this.sNumDoc = sNumDoc;
            d1 = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Procesando ...");
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // isSent stays false if anything before postPaquetes throws, so onPostExecute takes
            // the error path.
            boolean enviadoServer;
            try {
                try {
                    Date fecha = new Date();
                    // Times use a 12-hour clock with an AM/PM marker and pass through
                    // BOUtil.quitarPuntoFecha. Because one Date is formatted, FecIniPro, FecFinPro
                    // and FecCrea carry the same instant.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                    JSONObject j = new JSONObject();
                    JSONArray jarray = new JSONArray();

                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    j.put("Num", jarray);

                    j.put("FlaConHor", "true");
                    j.put("CodEmp", "E1");
                    j.put("CodDoc", param1);
                    j.put("NumDoc", sNumDoc);
                    // The event type is param1 followed by param2, so "A" and "B" give "AB".
                    j.put("TipEve", param1 + param2);
                    j.put("CodAne", siMaeUsu.getCodRes());
                    j.put("DesHis", "");
                    j.put("MemHis", "");
                    j.put("FecIniPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
                    j.put("FecFinPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
                    j.put("FecCrea", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
                    j.put("Mod2", "");

                    JSONObject adicional = new JSONObject();
                    adicional.put("NumLoc", 0);
                    // GeoLat and GeoLon come from the extras. Android's JSONObject.put removes the
                    // key for a null value, so a missing coordinate is left out of the payload
                    // rather than sent empty.
                    adicional.put("GeoLat", GeoLat);
                    adicional.put("GeoLon", GeoLon);
                    adicional.put("xTipPri", "0");
                    adicional.put("xTipEst", "0");
                    adicional.put("xTipEstDet", "0");
                    adicional.put("PorAva", "0");
                    j.put("adicional", adicional);

                    String user = siMaeUsu.getCodUsu();
                    String pwd = siMaeUsu.getPasUsu();


                    String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/newevent";
                    HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");

                    enviadoServer = client.postPaquetes(url, j.toString());


                    // The reply is read only when the post succeeds; after a failure jsonStr stays
                    // null when onPostExecute parses it.
                    if (enviadoServer) {
                        isSent = true;
                        jsonStr = client.getRpta();

                    }else {
                        isSent = false;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (d1.isShowing()) {
                d1.dismiss();
            }
            JSONObject obj = BOUtil.stringToJson(jsonStr);

            if (isSent) {
                // Finishing after starting the confirmation keeps this screen out of the back
                // stack, so the same order cannot be sent again from here.
                Intent vexi = new Intent(DBOpenHelper.getContext(), ConfirmacionVexiActivity.class);
                vexi.putExtra("OPCION_PARAM1", param1);
                vexi.putExtra("OPCION_PARAM2", param2);
                vexi.putExtra("OPCION_PARAM3", param3);
                vexi.putExtra("DOCUMENTO", sNumDoc);
                startActivity(vexi);
                finish();
            } else {
                try {
                    BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e1) {
                    BOUtil.alertView(mContext, "Error..", e1.getMessage());
                } catch (NullPointerException e1) {
                    BOUtil.alertView(mContext, "Error.", jsonStr);
                }
            }
        }
    }
}
