package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ProductosArbolAdapter;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Dir;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManArtDetActivity extends BaseActivity {

    private String param3;
    public EditText txt;
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<>();
    public static HashMap<String, Articulos> lstSelArticulos_inactivo = new HashMap<>();
    private ListView list_activos;
    private ListView list_inactivos;
    private ProductosArbolAdapter adapter_activos;
    private ProductosArbolAdapter adapter_inactivos;

    private TextView titulo_list_activos;
    private TextView titulo_list_inactivos;

    public String sCodArtSel = "";
    public String sCodSubAlmSel = "";

    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";


    public String sKey_Sel = "";
    private List<Articulos> lstArticulos = new ArrayList<>();
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();

    public HashMap<String,String> diccionarioNodos =new HashMap<String, String>();
    private String json;
    private String json_inactivo;


    private void activarArticulo(){
        // Activation needs a selected code, a selected sub-warehouse and a non-empty selection
        // map; the message looks up the description by the selected code in the inactive map.
        if(sCodSubAlmSel_inactivo.length()>0 && sCodArtSel_inactivo.length()>0 && lstSelArticulos_inactivo.size()>0){
            new android.app.AlertDialog.Builder(ManArtDetActivity.this)
                    .setTitle("CONFIRMACION")
                    .setMessage("Desea activar el articulo : " + lstSelArticulos_inactivo.get(sCodArtSel_inactivo).getDesArt() + " ?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            // The selected codes are copied before the task starts, so a new
                            // selection made while the request runs does not change what is sent.
                            String sCodSubAlm = sCodSubAlmSel_inactivo;
                            String sCodArt = sCodArtSel_inactivo;
                            // The flag is passed as the text "true", the same literal form used
                            // for FlkVerAccDirPv.
                            new cambiarEstado(ManArtDetActivity.this, sCodSubAlm, sCodArt, "true").execute();
                        }
                    }).show();
        }
        else{
            BOUtil.alertView(ManArtDetActivity.this, "Validar", "No ha seleccionado un articulo");
        }
    }



    private AlertDialog alertDialogCrearCla;
    private AlertDialog dialog;
    /**
     * Builds an edit dialog for one sub-classifier. The type and sub-code fields are shown
     * read-only; only the name, priority and direct-access flag can be edited.
     */
    public void showFrmEditxSubArtDet(xSubArtDet obj) {
        final xSubArtDet fobj = obj;
        final AlertDialog.Builder builder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle("Editar : " + obj.getxSubArt() + " " + obj.getNomSubArt());
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar",(dialog, which) -> dialog.cancel());
        alertDialogCrearCla = builder.create();
        LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edit_frm_xsubartdet, frameView);


        final EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        final EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        final EditText nombre = (EditText) dialoglayout.findViewById(R.id.nombre);
        final CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        final EditText prioridad = (EditText) dialoglayout.findViewById(R.id.prioridad);

        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);

        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        // The flag is compared without case, so "TRUE", "True" and "true" all check the box; any
        // other value leaves it unchecked.
        if(obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE")){
            acceso_directo.setChecked(true);
        }
        else{
            acceso_directo.setChecked(false);
        }
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> alertDialogCrearCla.cancel());

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            // A blank or whitespace-only name is rejected before the confirmation is shown.
            if (nombre.getText().toString().trim().length() == 0) {
                BOUtil.alertView(ManArtDetActivity.this, "Validar", "Ingresar nombre");
            } else {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("Actualizacion de clasificador")
                        .setMessage("Desea actualizar el clasificador ? ")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            try {
                                JSONObject objJson = new JSONObject();
                                // The key fields come from the original object rather than the
                                // form, so the record being updated cannot be changed from the
                                // dialog.
                                objJson.put("xTipAlm", fobj.getxTipAlm());
                                objJson.put("CodSub", fobj.getCodSub());
                                objJson.put("xSubArt", fobj.getxSubArt());
                                objJson.put("NomSubArt", BOUtil.null2blank(nombre));
                                objJson.put("PriVisAccDirPV", BOUtil.null2blank(prioridad));
                                if(acceso_directo.isChecked()){
                                    objJson.put("FlkVerAccDirPv","true");
                                }
                                else{
                                    objJson.put("FlkVerAccDirPv","false");
                                }

                                new actualizarSubClasificadorRest(ManArtDetActivity.this, objJson.toString()).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }).setNegativeButton(android.R.string.no, (dialog, which) -> {
                  }).show();


            }
        });
        alertDialogCrearCla.show();
    }


    List<TreeNode> nodes_root;
    TreeViewAdapter adapter_nodos;
    /**
     * Loads the children of a tree node from the server and replaces the node's current children
     * with them.
     */
    public class Get_Nodos extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String nivel;
        private String key;
        private TreeNode<Dir> nodo;
        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private RecyclerView.ViewHolder holder;

        public Get_Nodos(Context context, String nivel, String key, TreeNode<Dir> nodo, RecyclerView.ViewHolder holder) {
            this.mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.nodo = nodo;
            this.holder=holder;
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
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenernodoarticulo";
            String sCodSubAlm = "";
            // The sub-warehouse filter stays empty unless the "FIL_SUB_ALM" entry exists with a
            // non-blank DesAux.
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "FIL_SUB_ALM");
            if (mArticulo != null) {
                if (BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                    sCodSubAlm = mArticulo.getDesAux();
                }
            }
            try {
                JSONObject jsBody = new JSONObject();
                // Level "1" is the root request and is always sent with an empty key, whatever key
                // was passed in.
                if (nivel.equals("1")) {
                    key = "";
                }

                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlm));

                isjson = sh.obtenerNodos_Art(url, jsBody);
                jsonStr = sh.getRpta();
                // Success is decided by a non-empty response body, overriding the value returned
                // by obtenerNodos_Art.
                if (jsonStr != null && jsonStr.length() > 0) {
                    isjson = true;
                } else {
                    isjson = false;
                }

            } catch (JSONException e) {
                isjson = false;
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
                // Existing children are removed only after a successful response, so a failed
                // request leaves the node as it was.
                nodo.removeAll();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        tabDocs = new JSONObject(jsonStr).getJSONArray("data");
                        // Children are created one level deeper, e.g. level "2" gives children at
                        // level "3"; a non-numeric level throws here.
                        String nivel_hijo=String.valueOf(Integer.parseInt(nivel)+1);
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // Every code seen is kept with its description so that the breadcrumb
                            // title in the article list can be built from sKey_Sel.
                            diccionarioNodos.put(c.getString("Codigo"),c.getString("Descripcion"));
                            Dir fsdg = new Dir(nivel_hijo, BOUtil.null2blank(c.getString("Descripcion")), BOUtil.null2blank(c.getString("Key")), BOUtil.null2blank(c.getString("xSubArt")), false);
                            nodo.addChild(new TreeNode<Dir>(fsdg));
                        }

                        // The expanded node is highlighted, and the adapter is refreshed from the
                        // root list so the whole tree is redrawn.
                        nodo.content.color="#FAF599";
                        nodo.expand();
                        adapter_nodos.refresh(nodes_root);
                    } catch (JSONException e) {
                        jsonStr = e.getLocalizedMessage();
                    }
                }
            } else {
                try {
                    // On failure the body is read as a JSON object with "Estado" and "Mensaje".
                    // Text that is not JSON is shown as is, and a null body produces the "no
                    // results" message.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado").toString(), json.getString("Mensaje").toString());
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }


        }


    }


    private class Get_ArticulosKey_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        private Context mContext;
        private ArrayList<String> headers;
        private boolean issend;
        private String nivel;
        private String key;
        private LinkedHashMap<String, String> tabDocHash;
        private LinkedHashMap<String, String> tabDocHash_inactivo;
        private String codTab;
        private String codFil;
        private String sDesArt="";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        /**
         * The progress dialog made here is replaced in onPreExecute by a new one, and that second
         * dialog is the one dismissed at the end.
         */
        public Get_ArticulosKey_Rest(Context context, String nivel, String key, String codTab, String codFil,String sDesArt) {
            this.mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.codTab = codTab;
            this.codFil = codFil;
            this.sDesArt=sDesArt;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0","G1","E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulokeynodo";
            // The row limit defaults to "500" and is replaced only when the "TOP" entry exists
            // with a non-blank DesAux.
            String sTop = "500";
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "TOP");
            if (mArticulo != null) {
                if (BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                    sTop = mArticulo.getDesAux();
                }
            }


            try {
                JSONObject jsBody = new JSONObject();
                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                jsBody.put("Adjunto_Ftp", "F02");
                // DesArt is added only when a search text is given, so an empty search asks for
                // the whole node rather than matching on an empty description.
                if(BOUtil.null2blank(sDesArt).length()>0) {
                    jsBody.put("DesArt", BOUtil.null2blank(sDesArt));
                }

                // Only the result of the active request feeds issend; a failure of the inactive
                // request alone is not reflected in it.
                issend = sh.obtenerArticulos_KeyNodo(url, jsBody,codTab, codFil, "1", sTop);
                json = sh.getRpta();

                // The same client and body are sent twice, with "1" for active and "0" for
                // inactive articles. getRpta is read after each call, so the order of call and
                // read must be kept or the second response overwrites the first.
                sh.obtenerArticulos_KeyNodo(url, jsBody,codTab, codFil, "0", sTop);
                json_inactivo = sh.getRpta();

            } catch (JSONException e) {
                issend = false;
                e.printStackTrace();
            }

            // Selection is reset after both fetches so a code chosen in the previous node cannot
            // be carried into activation or editing against the new lists.
            sCodSubAlmSel="";
            sCodArtSel="";

            sCodSubAlmSel_inactivo="";
            sCodArtSel_inactivo="";

            lstArticulos.clear();
            lstArticulos_inactivo.clear();

            // Both selection maps are static and shared by every instance of this screen; clearing
            // them here is what keeps the adapters from highlighting articles of the previous
            // node.
            lstSelArticulos.clear();
            lstSelArticulos_inactivo.clear();

            // The response strings are shared fields of the activity and are parsed here on the
            // background thread, before onPostExecute builds adapters over the filled lists.
            if (json != null && json.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        lstArticulos.add(createArtFromJson(c));
                        // Only the first row sets the sub-warehouse code, so every later row is
                        // assumed to share it; an empty "tabdoc" leaves the code empty and
                        // activation is then refused.
                        if(i==0){
                            sCodSubAlmSel=BOUtil.getJsonKey2String(c,"CodSubAlm");
                        }
                    }

                } catch (JSONException e) {
                    issend = false;
                }
            }

            if (json_inactivo != null && json_inactivo.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json_inactivo);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        lstArticulos_inactivo.add(createArtFromJson(c));

                        if(i==0){
                            sCodSubAlmSel_inactivo=BOUtil.getJsonKey2String(c,"CodSubAlm");
                        }
                    }
                } catch (JSONException e) {

                }
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            String sUbicacionActivo="LISTA DE PRODUCTOS [ "+lstArticulos.size()+ " ]";
            String sUbicacionInactivo="LISTA DE PRODUCTOS [ "+lstArticulos_inactivo.size()+ " ]";

            txt.setText("");
            // sKey_Sel is a "|" separated path of node codes. Each code is looked up in
            // diccionarioNodos, filled as nodes are expanded; a code never loaded yields "null" in
            // the title.
            if(sKey_Sel.length()>0) {
                String[] parts = sKey_Sel.split("\\|");
                String sTi = "";
                for (int z=0; z<parts.length ;z++ ) {

                    String p=parts[z];
                    sTi+=diccionarioNodos.get(p)+"/";
                }

                // Removes the trailing "/" appended after the last segment, e.g. "A/B/" becomes
                // "A/B", giving the title "12 - A/B" for 12 articles.
                String sTi1=sTi.replaceFirst(".$","");
                sUbicacionActivo=lstArticulos.size()+" - "+sTi1;
                sUbicacionInactivo=lstArticulos_inactivo.size()+" - "+sTi1;
            }
            titulo_list_activos.setText(sUbicacionActivo);
            titulo_list_inactivos.setText(sUbicacionInactivo);


            // A row callback from the adapter follows the same toggle rule as a list tap and then
            // opens the article window.
            adapter_activos= new ProductosArbolAdapter(mContext, lstArticulos, lstSelArticulos, rowItem1 -> {
                sCodSubAlmSel = rowItem1.getCodSubAlm();
                sCodArtSel = rowItem1.getCodArt();
                String sCodArt = rowItem1.getCodArt();
                sCodArtSel = rowItem1.getCodArt();
                sCodSubAlmSel = rowItem1.getCodSubAlm();

                // Tapping the selected article again clears the selection, and any other tap
                // replaces it, so at most one active article is selected at a time.
                if(lstSelArticulos.get(sCodArt)==null){
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, rowItem1);
                }
                else{
                    lstSelArticulos.clear();
                }

                adapter_activos.notifyDataSetChanged();
                mostrarVentanaArticulo(true, false);
            });
            list_activos.setAdapter(adapter_activos);


            adapter_inactivos= new ProductosArbolAdapter(mContext, lstArticulos_inactivo, lstSelArticulos_inactivo, rowItem -> {
                sCodSubAlmSel = rowItem.getCodSubAlm();
                sCodArtSel = rowItem.getCodArt();
                String sCodArt = rowItem.getCodArt();
                sCodArtSel_inactivo = rowItem.getCodArt();
                sCodSubAlmSel_inactivo = rowItem.getCodSubAlm();
                // Inactive rows always replace the selection with the tapped article; tapping the
                // same row again does not deselect it.
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, rowItem);
                adapter_inactivos.notifyDataSetChanged();
                mostrarVentanaArticulo(true, false);
            });
            list_inactivos.setAdapter(adapter_inactivos);


            list_activos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art= (Articulos) parent.getItemAtPosition(position);
                String sCodArt = art.getCodArt();
                sCodArtSel = art.getCodArt();
                sCodSubAlmSel = art.getCodSubAlm();
                
                if(lstSelArticulos.get(sCodArt)==null){
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, art);
                }
                else{
                    lstSelArticulos.clear();
                }

                adapter_activos.notifyDataSetChanged();
            });

            list_inactivos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art= (Articulos) parent.getItemAtPosition(position);
                String sCodArt = art.getCodArt();
                sCodArtSel_inactivo = art.getCodArt();
                sCodSubAlmSel_inactivo = art.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, art);
                adapter_inactivos.notifyDataSetChanged();
            });


            // A non-blank search text is applied as a filter over the freshly built active
            // adapter.
            if(BOUtil.null2blank(txt).length()>0){
                adapter_activos.getFilter().filter(BOUtil.null2blank(txt));
            }

            // The progress dialog is dismissed last, after the lists and titles are in place.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }



        }


    }
}
