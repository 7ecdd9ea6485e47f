/*
 * Shows a two-column grid of options fetched from a REST service. In the background, the task
 * reads the session user from the local database and looks up two configuration rows, WS_VEXI and
 * WS_HOME_VEXI. It then builds a query string from the WS_HOME_VEXI row, requests JSON from the
 * reports server, and turns each "tabdoc" entry into a VexiHomeItem in eventList. On success, the
 * grid is built with each item's Columnas value as its span; otherwise a toast is shown. Tapping
 * an item opens HomeVexi_Sub with that item's data and the three incoming OPCION_PARAM values,
 * then closes this screen.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.VexiHomeItem;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVexi extends BaseActivity {
    /**
     * Copied from the intent extras, or left null when there are none, and passed unchanged to the
     * next screen on each click.
     */
    private String param1;
    private String param2;
    private String param3;

    /**
     * Replaced by doInBackground; the span lookup and the item binding both index into it by
     * position.
     */
    public List<VexiHomeItem> eventList = new ArrayList<>();
    private ImageSectionedRecyclerViewAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_vexi);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
        }

        // The task starts before the title is set; the grid itself is created only after a
        // successful parse.
        FetchRest myAsyncTasks = new FetchRest(this);
        myAsyncTasks.execute();
        this.setTitle(" ¿Qué doy?");

    }


    /**
     * Called only from onPostExecute when isjson is true; a single section titled "XXX" wraps
     * eventList.
     */
    private void configurar() {
        sectionAdapter = new ImageSectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection("XXX", eventList));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two spans per row, and each item's span comes from its column value. For example, "1"
        // takes half a row and "2" takes a full row; a non-numeric value makes Integer.valueOf
        // throw a NumberFormatException.
        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               int val = 1;
                String col = BOUtil.null2blank(eventList.get(position).getCol());
                if(col.length()>0)val = Integer.valueOf(col);

                return val;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
    }


    public class FetchRest extends AsyncTask<Void, Void, Void> {
        /**
         * Set during doInBackground and read in onPostExecute; it is true only when a "tabdoc"
         * array was parsed without error.
         */
        boolean isjson;
        Context mContext;
        private ProgressDialog dialog;

        public FetchRest(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            // The base URL ends in "?" so the filter can be appended directly as the query string.
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String DB_LOCAL = Sesion.getInstance(mContext).getDB();

            Context context = DBOpenHelper.getContext();
            MaetabdetDAO maeTab = new MaetabdetDAO(context, DB_LOCAL);
            Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_VEXI");
            Maetabdet m_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_HOME_VEXI");
            // If either configuration row is missing, the task returns with isjson still false, so
            // the toast is shown.
            if (ws_vexi == null || m_vexi == null) {
                return null;
            }

            // The stored password is passed through Tools.Desencript before being handed to the
            // client.
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89));
            // Query built from the pipe-separated parameter names (DesAux1) and values (DesIte)
            String filtro = "";
            // The first two pipe-separated names are paired with the first two values; for
            // example, DesAux1 "a|b" and DesIte "1|2" give "a=1&b=2". With only one part, the
            // second line throws, the exception is swallowed, and the filter stays "a=1".
            try{
                filtro =
                        m_vexi.getDesAux1().split("\\|")[0]+"="+m_vexi.getDesIte().split("\\|")[0];
                filtro += "&"+ m_vexi.getDesAux1().split("\\|")[1]+"="+m_vexi.getDesIte().split("\\|")[1] ;
            }catch (Exception e){

            }

            String servicio = url + filtro;
            String jsonStr = sh.fetch(servicio, String.valueOf(m_vexi.getDesAux()));
            // Reset before parsing, so a failed fetch leaves the list empty instead of holding old
            // items.
            eventList = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject t = tabDocs.getJSONObject(i);

                        // getString throws when a key is missing. That aborts the loop and sets
                        // isjson to false, although items already added stay in eventList.
                        final String name =               BOUtil.null2blank(t.getString("NomSubArt"));
                        final String dsc =                BOUtil.null2blank(tabDocs.getJSONObject(i).getString("DesAux1"));
                        String ruta =               BOUtil.null2blank(tabDocs.getJSONObject(i).getString("Ruta"));
                        String Columnas =               BOUtil.null2blank(tabDocs.getJSONObject(i).getString("Columnas"));
                        final String cod =               BOUtil.null2blank(tabDocs.getJSONObject(i).getString("CodSub"));

                        String nombre_img = "";
                        // Keeps only the text after the last backslash, so "dir\sub\foto.png"
                        // becomes "foto.png". This name is then appended to WS_VEXI's DesAux to
                        // form the image URL.
                        if (ruta.length() > 0) nombre_img = ruta.substring(ruta.lastIndexOf('\\') + 1);
                        // A column value of "0" becomes "1" so that no item ever gets a zero span.
                        if (Columnas.equals("0")) Columnas = "1";


                        eventList.add(new VexiHomeItem(name, dsc, ws_vexi.getDesAux() + nombre_img, Columnas,cod));

                    }
                    // This is also reached for an empty array, which produces an empty grid and no
                    // toast.
                    isjson = true;

                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson) {
                configurar();
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Holds the list reference passed in configurar, which is eventList itself, so the item count
     * follows that list.
     */
    private class DataSection extends StatelessSection {

        String title;
        List<VexiHomeItem> list;

        DataSection(String title, List<VexiHomeItem> list) {
            super(new SectionParameters.Builder(R.layout.item_home_vexi)
                    .build());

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
            final String name = list.get(position).getName();
            final String dsc = list.get(position).getDescription();
            final String url = list.get(position).getUrl();
            final String cod = list.get(position).getCod();



            itemHolder.tv_name.setText(name);
            itemHolder.tv_dsc.setText(dsc);
            // Picasso loads the item's image URL into the view asynchronously.
            Picasso.with(DBOpenHelper.getContext()).load(list.get(position).getUrl()).into(itemHolder.imgItem);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            itemHolder.tv_name.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            int val = 1;
            // The column value is read from eventList, which is the same list object this section
            // holds.
            String col = BOUtil.null2blank(eventList.get(position).getCol());
            if(col.length()>0)val = Integer.valueOf(col);

            if (val==2) {
                itemHolder.layout_horizontal.setVisibility(View.GONE);
                itemHolder.layout_vertical.setVisibility(View.GONE);
            } else {
                itemHolder.layout_horizontal.setVisibility(View.GONE);
                itemHolder.layout_vertical.setVisibility(View.GONE);
            }



            // The intent carries the item's name, description, URL and code, plus the three
            // forwarded params. finish() then removes this screen from the back stack.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sig_nivel = new Intent(DBOpenHelper.getContext(), HomeVexi_Sub.class);
                    sig_nivel.putExtra("name", name);
                    sig_nivel.putExtra("dsc", dsc);
                    sig_nivel.putExtra("url", url);
                    sig_nivel.putExtra("cod01", cod);
                    sig_nivel.putExtra("OPCION_PARAM1", param1);
                    sig_nivel.putExtra("OPCION_PARAM2", param2);
                    sig_nivel.putExtra("OPCION_PARAM3", param3);
                    startActivity(sig_nivel);
                    finish();

                }
            });

        }
    }

    /**
     * Caches the row's views, looked up once per holder, so that binding does not repeat
     * findViewById.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tv_name, tv_dsc;

        private final ImageView imgItem;
        private final RelativeLayout layout_horizontal;

        private final LinearLayout layout_vertical;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;
            tv_name = view.findViewById(R.id.txt_name);
            tv_dsc = view.findViewById(R.id.txt_dsc);


            imgItem = view.findViewById(R.id.image_item);
            layout_horizontal = view.findViewById(R.id.layout_horizontal);
            layout_vertical = view.findViewById(R.id.layout_vertical);
        }
    }
}
