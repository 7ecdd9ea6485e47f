package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.ProductosArbolAdapter;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.DirManUbi;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi extends BaseActivity {
    private String pCodLoc = "";
    private String pCodDoc = "";
    private String pCodSubAlm = "";
    public String sCodArtSel = "";
    public String sCodSubAlmSel = "";
    public String sCodArtSel_inactivo= "";
    public String sCodSubAlmSel_inactivo = "";
    private WebView webViewDetalle;
    List<TreeNode> nodes_root;
    public HashMap<String, String> diccionarioNodos = new HashMap<>();
    private String filtroNivel = "";
    private ProductosArbolAdapter adapter_activos, adapter_inactivos;
    /**
     * These selection maps are static, so every instance of the activity shares them. Each holds
     * at most one entry, keyed by article code.
     */
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<String, Articulos>();
    public static HashMap<String, Articulos> lstSelArticulos_inactivo = new HashMap<String, Articulos>();
    public String sKey_Sel = "";
    private List<Articulos> lstArticulos = new ArrayList<>();
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();
    private ListView list_activos,list_inactivos;
    private TextView titulo_list_activos, titulo_list_inactivos;
    public EditText txt;
    private String json,json_inactivo;
    private String param3;
    private boolean seleccionable;


    TreeViewAdapter adapter_nodos;

    /**
     * Loads one level of the location tree from the REST service and rebuilds the tree adapter
     * with a company root and its filtered locations. A modal dialog blocks input while it runs.
     */
    public class Get_Nodos extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String nivel, jsonStr, key;
        private RecyclerView.ViewHolder holder;
        private boolean isjson;

        public Get_Nodos(Context context, String nivel, String key, RecyclerView.ViewHolder holder) {
            mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.holder = holder;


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
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";
            try {
                JSONObject jsBody = new JSONObject();

                // Level "1" is the root request, so any key passed in is dropped and the server
                // returns the whole tree from the company down.
                if (nivel.equals("1")) {
                    key = "";
                }
                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));

                String fecini, fecfin, desde,hasta;

                if (BOUtil.calDateFrom != null) {
                    fecini = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
                    fecfin = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());
                    desde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateFrom.getTimeInMillis());
                    hasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateTo.getTimeInMillis());
                } else {
                    Calendar ci = new GregorianCalendar();
                    Calendar cf = new GregorianCalendar();
                    ci.set(Calendar.HOUR, 0);
                    ci.set(Calendar.MINUTE, 0);
                    ci.set(Calendar.SECOND, 0);
                    cf.set(Calendar.HOUR, 23);
                    cf.set(Calendar.MINUTE, 59);
                    cf.set(Calendar.SECOND, 59);

                    fecini = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(ci.getTimeInMillis());
                    fecfin = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cf.getTimeInMillis());
                    desde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(ci.getTimeInMillis());
                    hasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(cf.getTimeInMillis());
                }

                // The "desde" and "hasta" values sent are rebuilt here from fecini and fecfin, so
                // the yyyyMMdd strings formatted above are replaced. The day/month/year part is
                // reordered to year, month, day, and the 12-hour time is kept without its AM/PM
                // marker. For example, "dd/MM/yyyy hh:mm:ss a" becomes "yyyyMMdd hh:mm:ss".
                String[] parts0 = fecini.split(" ");
                String[] parts00 = parts0[0].split("/");//Fecha

                String[] parts1 = fecfin.split(" ");
                String[] parts10 = parts1[0].split("/");//Fecha

                desde = parts00[2]+parts00[1]+parts00[0]+" "+parts0[1];
                hasta = parts10[2]+parts10[1]+parts10[0]+" "+parts1[1];

                jsBody.put("desde", BOUtil.null2blank(desde));
                jsBody.put("hasta", BOUtil.null2blank(hasta));
                jsBody.put("codDoc", BOUtil.null2blank(pCodDoc));
                jsBody.put("CodLoc", BOUtil.null2blank(pCodLoc) );

                isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm);

                jsonStr = sh.getRpta();

                System.out.println("############################ ARBOL ##################################");
                Log.d(ManUbi.class.getSimpleName(), url);
                Log.d(ManUbi.class.getSimpleName(), jsBody.toString());
                Log.d(ManUbi.class.getSimpleName(), pCodSubAlm);
                Log.d(ManUbi.class.getSimpleName(), jsonStr);
                System.out.println("############################ ARBOL ##################################");

                // The result of obtenerUbicaciones is overwritten here. Success means only that
                // the response body is non-empty, even if the body holds an error.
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
                nodes_root = new ArrayList<>();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {

                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("data");

                        TreeNode<DirManUbi> empresa = null;

                        // Children sit one level below the requested node, so "1" gives "2". A
                        // non-numeric nivel throws NumberFormatException on the UI thread.
                        String nivel_hijo = String.valueOf(Integer.parseInt(nivel) + 1);

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // The first element of "data" carries the company header in
                            // "oEmpresa". Every later element is a location added as a child of
                            // that company node.
                            if (i == 0) {

                                String sCodigo, sDescripcion;
                                JSONObject jEmpresa = c.getJSONObject("oEmpresa");

                                sCodigo = BOUtil.getJsonKey2String(jEmpresa, "CodEmp");
                                sDescripcion = BOUtil.getJsonKey2String(jEmpresa, "NomEmp");

                                // The company code gets a trailing "|" because node keys are
                                // '|'-separated code paths.
                                DirManUbi ubi = new DirManUbi("1", sDescripcion, sCodigo + "|", "", true, "", "", "",seleccionable);
                                empresa = new TreeNode<DirManUbi>(ubi);
                                ManArtDetActivity.lastItemSel = sDescripcion;
                            } else {
                                String sCodigo = BOUtil.getJsonKey2String(c, "Codigo");

                                String sAlmacen = "[ ]";
                                if (BOUtil.getJsonKey2String(c, "CodSubAlm").length() > 0) {
                                    String subAlm = BOUtil.getJsonKey2String(c, "CodSubAlm");
                                    sAlmacen = "[ " + subAlm + " ]";
                                }

                                String sDescripcion = BOUtil.getJsonKey2String(c, "Descripcion")
                                        + " - (" + sCodigo + ")"
                                        + " - " + BOUtil.getJsonKey2String(c, "Local")
                                        + " - Alm: " + sAlmacen;


                                try {
                                    //Filtrar nodos
                                    String[] aFiltro = PaquetesFragment.filtroOriginal.split(";");

                                    if (aFiltro.length >= 3) {

                                        String filtroUbicacion = aFiltro[2];

                                        if (BOUtil.null2blank(filtroUbicacion).length() > 0) {
                                            String[] aFiltroUbi = filtroUbicacion.split(",");
                                            if (aFiltroUbi.length > 0) {
                                                try {
                                                    // If the third field has no comma part,
                                                    // aFiltroUbi[1] throws before the code check. The
                                                    // exception is swallowed, so the node is shown
                                                    // unfiltered.
                                                    String[] aFiltroUbi_cods = aFiltroUbi[0].split("\\|");
                                                    if (BOUtil.null2blank(aFiltroUbi[1]).length() > 0) {
                                                        filtroNivel = BOUtil.null2blank(aFiltroUbi[1]);
                                                    }

                                                    boolean bSeMuestraNodo = false;
                                                    for (String sCodUbi : aFiltroUbi_cods) {
                                                        if (sCodUbi.equalsIgnoreCase(sCodigo)) {
                                                            bSeMuestraNodo = true;
                                                        }
                                                    }
                                                    if (!bSeMuestraNodo)
                                                        continue; //No sigo con la ejecucion del codigo, con esto se filtran las ubicaciones a mostrar de acuerdo al filtro aplicado.

                                                } catch (Exception err) {
                                                }
                                            }
                                        }
                                    }


                                } catch (Exception e) {
                                }


                                // Only locations that pass the filter are registered here. Article
                                // list titles later look descriptions up by code in this map.
                                diccionarioNodos.put(sCodigo, sDescripcion);


                                String sCodSubAlm = BOUtil.getJsonKey2String(c, "CodSubAlm");
                                String sLatitud = BOUtil.getJsonKey2String(c, "Latitud");
                                String sLongitud = BOUtil.getJsonKey2String(c, "Longitud");
                                DirManUbi hijo = new DirManUbi(nivel_hijo, sDescripcion, sCodigo, sCodigo, false, sCodSubAlm, sLatitud, sLongitud,seleccionable);
                                hijo.setsEstado(BOUtil.getJsonKey2String(c, "Estado"));
                                empresa.addChild(new TreeNode<DirManUbi>(hijo));
                            }
                        }

                        // The company root is highlighted so it stands apart from its locations.
                        empresa.content.color = "#FAF599";
                        nodes_root.add(empresa);

                        // The whole tree is replaced by a single root holding the freshly loaded
                        // children.
                        adapter_nodos.refresh(nodes_root);
                    } catch (JSONException e) {
                        jsonStr = e.getLocalizedMessage();

                    }
                }
            } else {
                try {
                    // On failure the body is expected to be JSON with "Estado" and "Mensaje". A
                    // body that is not JSON is shown raw. A null body ends in the
                    // NullPointerException branch and shows "no results".
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Renders a table into the detail WebView. The page calls Android.editarDocumento, so a
     * JavaScript interface named "Android" must be registered for that call to reach Java. The
     * base URL points at the assets folder so relative resources resolve there.
     */
    private void renderWebViewReporteReservas(String header, String content) {
        String sHtml = "<html>\n <head>" + "\n" + BOUtil.getStyleTableSimple() + "" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; \n" +
                "function editarDocumento(indice){\n" +
                " Android.editarDocumento(indice);  \n" +
                "}\n" +
                "</script>\n" +
                "" +
                "</head>";
        sHtml += "  <body>";
        sHtml += " <div class=\"datagrid\"  >" + getHtmlTableRepo(header, content) + " </div>";
        sHtml += "<br/>"; //Generar padding al final
        sHtml += "</body> </html>";
        webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    /**
     * Fetches the articles under a tree node twice, once for active ones and once for inactive
     * ones. It then rebinds both lists and resets every selection.
     */
    private class Get_ArticulosKey_Rest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog pDialog;

        private String nivel, key,codTab,codFil;
        private ArrayList<String> headers;
        private boolean issend;
        private LinkedHashMap<String, String> tabDocHash,tabDocHash_inactivo;

        /**
         * The dialog built in the constructor is replaced here by a new one on the same context.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        public Get_ArticulosKey_Rest(Context context, String nivel, String key, String codTab, String codFil) {
            mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.codTab = codTab;
            this.codFil = codFil;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulokeynodo";
            String sTop = "500";
            // A "TOP" entry for param3 in the master table overrides the default limit of 500
            // rows.
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "TOP");
            if (mArticulo != null && BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                sTop = mArticulo.getDesAux();
            }

            try {
                JSONObject jsBody = new JSONObject();

                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                jsBody.put("Pri_TipAdj", "F02");

                // The flag "1" requests active articles and "0" requests inactive ones. The client
                // keeps only the last response, so getRpta must be read after each call. Only the
                // first call sets issend.
                issend = sh.obtenerArticulos_KeyNodo(url, jsBody, codTab, codFil, "1", sTop);
                json =  sh.getRpta();

                sh.obtenerArticulos_KeyNodo(url, jsBody, codTab, codFil, "0", sTop);

                json_inactivo = sh.getRpta();

            } catch (JSONException e) {
                issend = false;
                e.printStackTrace();
            }

            //Inicios los valores de Codigo Articulo y Codigo SubAlmacen
            sCodSubAlmSel = "";
            sCodArtSel = "";
            sCodSubAlmSel_inactivo = "";
            sCodArtSel_inactivo = "";

            lstArticulos.clear();
            lstArticulos_inactivo.clear();
            lstSelArticulos.clear();
            lstSelArticulos_inactivo.clear();

            if (json.length() > 0 && json != null && json.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos artBean = createArtFromJson(c);
                        lstArticulos.add(artBean);
                        // The sub-warehouse of the first row is pre-selected as a suggestion. It
                        // stays empty when the node has no articles.
                        if (i == 0) {
                            sCodSubAlmSel = BOUtil.getJsonKey2String(c, "CodSubAlm"); //Si los datos traen resultados seleccionar un subalmacen como sugerencia
                        }
                    }


                } catch (JSONException e) {
                    issend = false;
                }
            }

            if (json_inactivo.length() > 0 && json_inactivo != null && json_inactivo.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json_inactivo);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos artBean = createArtFromJson(c);
                        lstArticulos_inactivo.add(artBean);
                        if (i == 0) {
                            sCodSubAlmSel_inactivo = BOUtil.getJsonKey2String(c, "CodSubAlm"); //Si los datos traen resultados seleccionar un subalmacen como sugerencia
                        }
                    }


                } catch (JSONException e) {}
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            String sUbicacionActivo = "LISTA DE PRODUCTOS [ "+lstArticulos.size()+" ]";
            String sUbicacionInactivo = "LISTA DE PRODUCTOS [ "+lstArticulos_inactivo.size()+" ]";

            if(sKey_Sel.length()>0){

                // sKey_Sel is a '|'-separated code path, and each code is mapped to its
                // description. For example, "A|B" becomes "DescA/DescB". A code missing from the
                // map adds the text "null".
                String[] key = sKey_Sel.split("\\|");

                String sTi = "";

                for (int z = 0; z < key.length; z++) {
                    String p = key[z];
                    sTi += diccionarioNodos.get(p) + "/";
                }

                // This drops the single trailing "/" left by the loop.
                sTi = sTi.replaceFirst(".$", "");

                sUbicacionActivo = lstArticulos.size()+" - "+sTi;
                sUbicacionInactivo = lstArticulos_inactivo.size()+" - "+sTi;

            }

            titulo_list_activos.setText(sUbicacionActivo);
            titulo_list_inactivos.setText(sUbicacionInactivo);
            // A row callback in the active list toggles a single selection and opens the article
            // window. Tapping the selected article again clears the selection.
            adapter_activos = new ProductosArbolAdapter(mContext, lstArticulos, lstSelArticulos, rowItem -> {
                sCodSubAlmSel = rowItem.getCodSubAlm();
                sCodArtSel = rowItem.getCodArt();
                String sCodArt = rowItem.getCodArt();
                sCodArtSel = rowItem.getCodArt();
                sCodSubAlmSel = rowItem.getCodSubAlm();
                if (lstSelArticulos.get(sCodArt) == null) {
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, rowItem);
                } else {
                    lstSelArticulos.clear();
                }
                adapter_activos.notifyDataSetChanged();
                ManUbi.this.mostrarVentanaArticulo( true, false);
                });

            list_activos.setAdapter(adapter_activos);

            // In the inactive list a row callback always selects, with no toggle. It also
            // overwrites the active selection fields sCodArtSel and sCodSubAlmSel.
            adapter_inactivos = new ProductosArbolAdapter(mContext, lstArticulos_inactivo, lstSelArticulos_inactivo, rowItem -> {
                sCodSubAlmSel = rowItem.getCodSubAlm();
                sCodArtSel = rowItem.getCodArt();
                String sCodArt = rowItem.getCodArt();
                sCodArtSel_inactivo = rowItem.getCodArt();
                sCodSubAlmSel_inactivo = rowItem.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, rowItem);
                adapter_inactivos.notifyDataSetChanged();
                ManUbi.this.mostrarVentanaArticulo( true, false);
            });

            list_inactivos.setAdapter(adapter_inactivos);


            // A plain item click only changes the selection. Unlike the adapter callback, it does
            // not open the article window.
            list_activos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art = (Articulos) parent.getItemAtPosition(position);

                String sCodArt = art.getCodArt();
                sCodArtSel = art.getCodArt();
                sCodSubAlmSel = art.getCodSubAlm();
                if (lstSelArticulos.get(sCodArt) == null) {
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, art);
                } else {
                    lstSelArticulos.clear();
                }
                adapter_activos.notifyDataSetChanged();
            });


            list_inactivos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art = (Articulos) parent.getItemAtPosition(position);

                String sCodArt = art.getCodArt();
                sCodArtSel_inactivo = art.getCodArt();
                sCodSubAlmSel_inactivo = art.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, art);
                adapter_inactivos.notifyDataSetChanged();
            });


            // Any text already typed is reapplied to the new active list only. The inactive list
            // stays unfiltered.
            if(BOUtil.null2blank(txt).length()>0){
                adapter_activos.getFilter().filter(BOUtil.null2blank(txt));
            }

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }

}
