package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.ArticulosBaseAdapter;
import com.dravoza.sidigeerp.adapter.VehiculosBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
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

public class ServicioActivityDir extends BaseActivity  {

    private TextView titulo;
    private ListView listAnexo;
    private ArticulosBaseAdapter adapter;
    private AlertDialog alertDialog;
    private Articulos servicio;
    private EditText nomAne02;
    private EditText mailane;
    private EditText codAne02;
    private EditText celAne_codane;
    private EditText celAne_codane02;
    private EditText telAne_codane;
    private EditText telAne_codane02;

    private String sCfgMaetab;
    ArrayList<MovDet> data_movdet=new ArrayList<MovDet>();
    private List<Anexos> lstAnexos;
    private List<Articulos> lstArticulos;
    List<CfgDoc00> docs= new ArrayList<CfgDoc00>();
    private Button crearArticulo;

    
    /**
     * Searches anexos through the WS_BusAne web service and fills listAnexo with the matches.
     * Choosing a row copies its data into the caller's code and name fields and, depending on
     * bCargarxConPag, into the contact fields of this activity.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private Context mContext;
        private String buscar;
        private String sCodOpc="";
        private EditText codigo;
        private EditText nombre;
        private String filtroDoc;
        private boolean bCargarxConPag;
        private String xSubAne01Origen = "";
        private boolean copiarAnexo = false;

        public FetchAnexoRest (Context context,String buscar,String filtroDoc,
                               EditText codigo, EditText nombre, boolean bCargarxConPag) {
            mContext = context;
            this.buscar =buscar;
            this.filtroDoc=filtroDoc;
            this.codigo=codigo;
            this.nombre=nombre;
            this.bCargarxConPag=bCargarxConPag;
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

            //Verificamos si se copian los datos del Anexo Principal
            Maetabdet objCopiarAnexo = MaetabdetDAO.getInstance(mContext).getRegCodigo(
                    Sesion.getInstance(mContext).getMaeTabApk(),"CopiarAnexo","A");
            // Copying is enabled only when DesAux is "S", ignoring case. The sub-type in DesAux1
            // is then what a selected anexo's xSubAne01 must equal, ignoring case, before its data
            // is also copied into the second set of fields.
            if(objCopiarAnexo!=null && objCopiarAnexo.getDesAux().equalsIgnoreCase("S")){
                copiarAnexo = true;
                xSubAne01Origen = BOUtil.null2blank(objCopiarAnexo.getDesAux1());
            }

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusAne",null);
            // If no WS_BusAne row is configured, no request is made: isjson stays false, jsonStr
            // stays null and lstAnexos is not reset. onPostExecute then shows the "no results"
            // alert through the NullPointerException branch.
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsAnexo = Cfg.get(0);

                String url=Sesion.getInstance(mContext).getServerReportesRest()+"?";
                String filtro= wsAnexo.getParam1();
                sCodOpc = wsAnexo.getDesAux();

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                // The search text is appended to the URL as it is, with no encoding, under the key
                // taken from Param1. DesAux doubles as the option code shown in the title.
                jsonStr = sh.fetch(url+filtro+"="+buscar, sCodOpc);

                // The list is recreated before parsing, so a failed or empty response clears
                // results left over from an earlier search.
                lstAnexos = new ArrayList<Anexos>();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        String filtrarDoc = "";
                        for (int i = 0; i < docs.size(); i++) {
                            CfgDoc00 doc = docs.get(i);
                            // When several documents match filtroDoc, the last one with a
                            // non-blank xTipDoc wins. filtroDoc is compared against the
                            // upper-cased code, so it must already be upper case to match at all.
                            if (doc.getCodDoc().toUpperCase().equals(filtroDoc) &&
                                    BOUtil.null2blank(doc.getxTipDoc()).length() > 0)
                                filtrarDoc = doc.getxTipDoc();
                        }

                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            // When a type filter applies, a row is kept if its upper-cased xTipAne
                            // appears anywhere inside the filter string. This is a substring test,
                            // not equality. A blank xTipAne is contained in every string, so such
                            // rows always pass.
                            if (filtrarDoc.length() > 0) {
                                if (filtrarDoc.toUpperCase()
                                        .contains(BOUtil.null2blank(c.getString("xTipAne").toUpperCase()))) {
                                    Anexos anx = BOUtil.json2Anexo(c);
                                    lstAnexos.add(anx);
                                }
                            }else {
                                Anexos anx = BOUtil.json2Anexo(c);
                                lstAnexos.add(anx);
                            }
                        }
                        // isjson is true even when zero rows survive the filter. That case is
                        // reported by onPostExecute as "no results" rather than as an error.
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                }else
                    isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On failure, jsonStr is first read as a server error with Estado and Mensaje. If it
            // is not that JSON, the raw text is shown instead. If it is null, the
            // NullPointerException branch shows a generic "no results" alert.
            if(isjson){
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, lstAnexos, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {

                        edicionAnexo ObjFormato = new edicionAnexo(
                                mContext,
                                rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                (int) (getResources().getDisplayMetrics().widthPixels   * 1),
                                false,
                                new edicionAnexo.ClickEvent(){

                                    @Override
                                    public void click(List<String> dataImprimir) {
                                    }
                        },new edicionAnexo.CloseEvent(){

                            @Override
                            public void cerrar(JSONObject jsonTotal) {
                            }
                        });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {

                        codigo.setText(anx.getCodAne());
                        nombre.setText(anx.getNomAne());

                        // With bCargarxConPag, the first phone fields are filled and a dependent
                        // lookup runs for the chosen code. Otherwise only the mail and the second
                        // phone fields are filled.
                        if(bCargarxConPag){
                            celAne_codane.setText(anx.getCelAne());
                            telAne_codane.setText(anx.getTelAne());
                            if(copiarAnexo && xSubAne01Origen.equalsIgnoreCase(BOUtil.null2blank(anx.getxSubAne01()))){
                                codAne02.setText(anx.getCodAne());
                                nomAne02.setText(anx.getNomAne());
                                mailane.setText(BOUtil.null2blank(anx.getMailAne()));
                                celAne_codane02.setText(anx.getCelAne());
                                telAne_codane02.setText(anx.getTelAne());
                            }
                            filter_con_pag(anx.getCodAne());
                        }else{
                            mailane.setText(BOUtil.null2blank(anx.getMailAne()));
                            celAne_codane02.setText(anx.getCelAne());
                            telAne_codane02.setText(anx.getTelAne());
                        }
                        // Closes the search dialog once a row is picked, so this adapter must only
                        // be used while alertDialog is set.
                        alertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);

                titulo.setText("TABLERO : ["+sCodOpc+"] / LISTA DE ANEXOS : [ "+lstAnexos
                        .size()+" ]");

                if (lstAnexos.size() ==0) {
                    BOUtil.alertView(mContext,"Advertencia","No se encontraron resultados");
                }
            }else{
                titulo.setText("TABLERO : ["+sCodOpc+"] / LISTA DE ANEXOS : [ 0 ]");
                try {
                    JSONObject json=BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches one article by code through WS_BusArt and puts it in place of the current service
     * line in data_movdet, or adds it as a new line.
     */
    public class FetchServicioRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private String sCodArt;
        private boolean isjson;
        private Context mContext;
        private Articulos art;

        public FetchServicioRest (Context context,String sCodArt) {
            mContext=context;
            this.sCodArt=sCodArt;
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

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusArt",null);
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsArticulo = Cfg.get(0);

                String url=""+Sesion.getInstance(mContext).getServerReportesRest();
                // The code is sent under the fixed key FiltroA7, not a key from configuration.
                String filtro="?FiltroA7="+sCodArt;

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                jsonStr = sh.fetch(url+filtro, String.valueOf(wsArticulo.getDesAux()));

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // Only the last element of "tabdoc" is kept, because each pass
                            // overwrites art. An empty array leaves art null, and onPostExecute
                            // then does nothing even though isjson is true.
                            art=new Articulos();
                            art=json2Articulo(c);
                        }
                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                    }
                }else isjson=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson){
                if(art!=null){

                    setClasificadores(art);

                    // The index of the line to replace is looked up with the previous servicio's
                    // code, before servicio is overwritten below. Swapping these two steps would
                    // search for the new article and miss the old line. If no line matches, -1
                    // makes addMovet add a new one instead of replacing.
                    int eliminarPos=-1;
                    for(int i=0; i<data_movdet.size(); i++){
                        MovDet obj=data_movdet.get(i);
                        if(obj.getCodArt().equals(servicio.getCodArt())){
                            eliminarPos=i;
                            break;
                        }
                    }

                    servicio = art;
                    //Verificar si existe en el movimiento
                    if(eliminarPos>-1)
                        addMovet(servicio,-1,eliminarPos,null,null);
                    else
                        addMovet(servicio,-1,-1,null,null);
                    crearArticulo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up vehicles by any mix of plate, chassis and engine. Each null argument is left out of
     * the query.
     */
    public class FetchVehiculoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        Context mContext;
        private String placa;
        private String chasis;
        private String motor;

        public FetchVehiculoRest (Context context, String placa, String chasis, String motor) {
            mContext=context;
            this.placa=placa;
            this.chasis=chasis;
            this.motor=motor;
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

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusArt",null);
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsArticulo = Cfg.get(0);
                // Param1 is read as a "|"-separated list, and only positions 0, 2 and 4 are used,
                // as the query keys for plate, chassis and engine. So Param1 must split into at
                // least five entries for every non-null search value, or the index throws
                // ArrayIndexOutOfBoundsException on the background thread. For example,
                // "Placa|x|Chasis|y|Motor" gives Placa, Chasis and Motor.
                String[] filtros= wsArticulo.getParam1().split("\\|");

                String url=Sesion.getInstance(mContext).getServerReportesRest()+"?";

                String filtro="";
                if(placa!=null)
                    filtro=filtro+filtros[0]+"="+placa;

                // The "&" goes in only when an earlier pair was written, so the query never starts
                // with "&". With just chasis and motor set, the result is "k2=chasis&k4=motor".
                // With all three null the URL ends in a bare "?".
                if(chasis!=null){
                    if(filtro.length()>0)
                        filtro=filtro+"&";
                    filtro=filtro+filtros[2]+"="+chasis;
                }

                if(motor!=null){
                    if(filtro.length()>0)
                        filtro=filtro+"&";
                    filtro=filtro+filtros[4]+"="+motor;
                }

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));

                jsonStr = sh.fetch(url+filtro, String.valueOf(wsArticulo.getDesAux()));

                // The list is recreated before parsing, so earlier results never mix with this
                // search.
                lstArticulos = new ArrayList<Articulos>();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            lstArticulos.add(json2Articulo(c));
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                }else isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Failed responses are reported the same way as in FetchAnexoRest.
            if(isjson){
                VehiculosBaseAdapter adapter = new VehiculosBaseAdapter(mContext,lstArticulos);
                listAnexo.setAdapter(adapter);
            }else{
                try {
                    JSONObject json=BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

}
