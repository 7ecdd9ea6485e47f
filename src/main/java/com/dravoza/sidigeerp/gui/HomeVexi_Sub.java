/*
 * Shows a two-column grid of sub-items for the code passed in by the caller. onCreate reads the
 * caller's extras and starts FetchRest. FetchRest loads two table rows for the session user,
 * builds a query string from them, fetches JSON and fills eventList. On success its onPostExecute
 * calls configurar, which wraps that list in a single DataSection inside a sectioned adapter.
 * Tapping an item opens ArticulosVexiActivity with this screen's extras plus the item's code, then
 * closes this screen.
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

/**
 * Data flows from the intent extras, through the background fetch, into eventList, and from there
 * into the grid adapter.
 */
public class HomeVexi_Sub extends BaseActivity {
    /**
     * Replaced with a new list by FetchRest.doInBackground, so it should be read only after the
     * task has finished, as configurar does.
     */
    public List<VexiHomeItem> eventList = new ArrayList<VexiHomeItem>();
    private ImageSectionedRecyclerViewAdapter sectionAdapter;
    /**
     * The three OPCION_PARAM values, url01 and cod01 come only from the launching intent and are
     * copied unchanged into the intent for the next screen; they stay null when the intent has no
     * extras.
     */
    private String param1;
    private String param2;
    private String param3;
    private String cod01;
    private String url01;


    /**
     * The layout is set before FetchRest runs, so configurar can find the RecyclerView when the
     * task completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_vexi);
        Bundle extras =getIntent().getExtras();
        if(extras!=null){
            param1=extras.getString("OPCION_PARAM1");
            param2=extras.getString("OPCION_PARAM2");
            param3=extras.getString("OPCION_PARAM3");
            url01=getIntent().getStringExtra("url");
            cod01=extras.getString("cod01");
        }

        FetchRest myAsyncTasks = new FetchRest(this);
        myAsyncTasks.execute();
        setTitle(" ¿Qué doy?");
    }

    /**
     * Called only from onPostExecute after a successful parse, so eventList already holds the
     * fetched items here.
     */
    private void configurar(){


        sectionAdapter = new ImageSectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection("XXX", eventList));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 2);
        // Each item's "Columnas" value sets how many of the 2 grid columns it spans. Empty means
        // 1; for example "2" makes the item fill the whole row. The position is used directly as
        // an index into eventList.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int val=1;
                String col=BOUtil.null2blank(eventList.get(position).getCol());
                if (col.length() > 0) {
                    val = Integer.valueOf(col);
                }
                return  val;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);


    }

    /**
     * Runs the network and JSON work off the UI thread and shows a progress dialog until it
     * finishes. The result is passed through the outer eventList and the isjson flag, not through
     * the AsyncTask result type.
     */
    public class FetchRest extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private ProgressDialog dialog;
        /**
         * Stays false unless parsing completes, so a missing configuration, an empty response or
         * bad JSON all lead to the "no records" toast.
         */
        boolean isjson;
        public FetchRest(Context context){
            mContext=context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Showing the progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * The password is decrypted only to build the HttpClient. The base URL and DB name come
         * from the Sesion singleton.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user=siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();
            String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
            // Both rows are looked up by item code within the user's APK table. If either is
            // missing, no request is made and the task returns with isjson still false.
            Maetabdet ws_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_VEXI");
            Maetabdet m_vexi = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_HOME_VEXI");
            if(ws_vexi!=null&&m_vexi!=null){
                // Making a request to url and getting response
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,Tools.Desencript(pwd,89));
                // DesAux1 holds three '|'-separated parameter names. The first value is the first
                // '|' segment of DesIte, the second is a fixed literal and the third is cod01. For
                // example, DesAux1 "a|b|c", DesIte "v|w" and cod01 "7" give "a=v&b=XSUBART02&c=7".
                // An exception ends building early and leaves filtro with whatever was built so
                // far.
                String filtro="";
                try{
                    filtro=m_vexi.getDesAux1().split("\\|")[0]+"="+m_vexi.getDesIte().split("\\|")[0];
                    filtro=filtro+"&"+m_vexi.getDesAux1().split("\\|")[1]+"=XSUBART02";
                    filtro=filtro+"&"+m_vexi.getDesAux1().split("\\|")[2]+"="+cod01;

                }catch (Exception e){}
                String servicio = url+filtro;
                // The m_vexi row's DesAux is passed as the second argument to fetch, alongside the
                // full URL.
                String jsonStr = sh.fetch(servicio, String.valueOf(m_vexi.getDesAux()));
                eventList =new ArrayList<>();
                // A null or empty response is treated like a failed parse, and eventList stays
                // empty.
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // looping through all items
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            String name = BOUtil.null2blank(c.getString("NomSubArt"));
                            String dsc = BOUtil.null2blank(tabDocs.getJSONObject(i).getString("DesAux1"));
                            String ruta =BOUtil.null2blank(tabDocs.getJSONObject(i).getString("Ruta"));
                            String columnas =BOUtil.null2blank(tabDocs.getJSONObject(i).getString("Columnas"));
                            JSONObject c1 = tabDocs.getJSONObject(i);
                            String cod= BOUtil.null2blank(c1.getString("CodSub"));
                            if(ruta.length()>0){
                                ruta=ruta.substring(ruta.lastIndexOf('\\')+1);
                            }
                            // A column count of "0" is raised to "1" so the span lookup never
                            // returns a zero span.
                            if(columnas.equals("0")){
                                columnas="1";
                            }
                            // Every item gets the same image URL, the one this screen received as
                            // "url", not a per-item path.
                            eventList.add(new VexiHomeItem(name, dsc, HomeVexi_Sub.this.url01, columnas,cod));
                        }
                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                    }
                } else {
                    isjson=false;
                }
            }else{
                return null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //Dismissing the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The adapter is attached only on success. Otherwise the grid stays empty and a short
            // toast is shown.
            if(isjson){
                configurar();
            }else{
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Adapts a list of VexiHomeItem to the sectioned adapter using the item_home_vexi layout. The
     * title is stored but not bound to any view here.
     */
    private class DataSection extends StatelessSection {
        String title;
        List<VexiHomeItem> list;

        DataSection(String title, List<VexiHomeItem> list) {

            super(new SectionParameters.Builder(R.layout.item_home_vexi).build());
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

        /**
         * Binds the name and description, loads the image with Picasso, and wires a click handler
         * that carries the item's code forward.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final String name = list.get(position).getName();
            final String dsc = list.get(position).getDescription();
            String url=list.get(position).getUrl();
            final String cod = list.get(position).getCod();
            itemHolder.tv_name.setText(name);
            itemHolder.tv_dsc.setText(dsc);

            Picasso.with(DBOpenHelper.getContext())
                    .load(list.get(position).getUrl())
                    .into(itemHolder.imgItem);

            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.tv_name.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;

            // The column value is parsed the same way as in the span lookup. Both branches hide
            // the horizontal and vertical layouts.
            int val=1;
            String col=BOUtil.null2blank(eventList.get(position).getCol());
            if (col.length() > 0) {
                val = Integer.valueOf(col);
            }
            if(val==2){
                itemHolder.layout_horizontal.setVisibility(View.GONE);
                itemHolder.layout_vertical.setVisibility(View.GONE);
            }else{
                itemHolder.layout_horizontal.setVisibility(View.GONE);
                itemHolder.layout_vertical.setVisibility(View.GONE);
            }

            // name, dsc and cod are final locals, so each listener keeps the values of the item it
            // was bound to.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent vexi_dharma = new Intent(DBOpenHelper.getContext(),ArticulosVexiActivity.class);
                    vexi_dharma.putExtra("name",name);
                    vexi_dharma.putExtra("dsc",dsc);
                    vexi_dharma.putExtra("url",HomeVexi_Sub.this.url01);
                    vexi_dharma.putExtra("cod01",cod01);
                    vexi_dharma.putExtra("cod02",cod);
                    vexi_dharma.putExtra("OPCION_PARAM1",param1);
                    vexi_dharma.putExtra("OPCION_PARAM2",param2);
                    vexi_dharma.putExtra("OPCION_PARAM3",param3);
                    HomeVexi_Sub.this.startActivity(vexi_dharma);
                    // Finishing here removes this screen from the back stack once the next
                    // activity has been started.
                    HomeVexi_Sub.this.finish();

                }
            });
        }
    }

    /**
     * Caches the item view and its child views so binding does not repeat findViewById.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        private final TextView tv_name;
        private final TextView tv_dsc;
        private final ImageView imgItem;
        private final RelativeLayout layout_horizontal;
        private final LinearLayout layout_vertical;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;

            tv_name = (TextView) view.findViewById(R.id.txt_name);
            tv_dsc = (TextView) view.findViewById(R.id.txt_dsc);
            imgItem = (ImageView) view.findViewById(R.id.image_item);

            layout_horizontal=(RelativeLayout) view.findViewById(R.id.layout_horizontal);
            layout_vertical=(LinearLayout) view.findViewById(R.id.layout_vertical);
        }
    }
}
