package com.dravoza.sidigeerp.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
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
 * Outer task that edits an "anexo" record: it fetches a local and its data looked up by RUC, fills
 * the country/department/province/district spinners and posts the changes. isGrupoDravoza picks
 * fixed global endpoints and credentials instead of the session user's server.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private ArrayList<Maetabdet> dat_pais = new ArrayList();
    private ArrayList<Maetabdet> dat_depart = new ArrayList();
    private ArrayList<Maetabdet> dat_prov = new ArrayList();
    private ArrayList<Maetabdet> dat_dist = new ArrayList();
    private String sdep = "",sprov = "",sdis = "";
    private Boolean cargarCombos=true;
    private String depSelected="",provSelected="",distSelected="";
    private EditText direccion;
    private EditText nomAne;
    private Spinner pais,departamento,provincia,distrito;
    private Context context;
    private Anexos anexo;
    private boolean isGrupoDravoza=false;
    private TextView title;

    private class getWSLocal extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private BeanLocales l;
        boolean isjson;

        private ProgressDialog dialog;

        private String sNumLoc;
        private String jsonStr;

        public getWSLocal(Context context, String sNumLoc) {
            this.mContext = context;
            this.sNumLoc = sNumLoc;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Builds the request for a single local. In the normal path the CfgGlobal "LOCALES" row
         * supplies the option code (DesAux1) and the names of the two query parameters (Param1 for
         * the anexo code, Param2 for the local number). When that row is missing, jsonStr is set
         * to an error payload and no request is made.
         */
        private void readService(){
            HttpClient sh;String Url="",sCodOpc="";
            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");

                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // The session password is stored encrypted and is decrypted with key 89 before
                // being handed to HttpClient.
                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne() + "&" + mConfig.getParam2() + "=" + sNumLoc;
            }
            else{
                sCodOpc="30658";
                Url = BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0="+ anexo.getCodAne() + "&FiltroA1=" + sNumLoc;
                sh= new HttpClient(mContext,true, Servidor.getInstance(""),"VALAPK","PASSWORD_PLACEHOLDER","0");
            }
            jsonStr = sh.fetch(Url,sCodOpc);
        }

        private void processData(){
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Only the last row of the response is kept
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);

                        l = new BeanLocales();
                        l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        l.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                        l.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        l.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        l.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        l.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        l.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        l.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                        l.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        l.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        l.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        l.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        l.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        l.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        l.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        l.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        l.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        l.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        l.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));


                    }
                // isjson is true for any parseable response and also for an empty one. The error
                // branch in onPostExecute is reached only when parsing throws.
                isjson=true;
                }  catch (JSONException e) {e.printStackTrace();}
            }
            else isjson=true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            readService();processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            if(isjson){
                getModalNuevoLocal(false,l);
            }
            else{
                try{
                    // stringToJson may return null for non-JSON text, so NullPointerException is
                    // caught alongside JSONException.
                    JSONObject jsonRuc = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,jsonRuc.getString("Estado"),jsonRuc.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(mContext,"Error",jsonStr);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(mContext,"Revisar Filtros","No se encontraron resultados");ex.printStackTrace();
                }
            }
        }
        
    }

    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        Context mContext;
        private JSONObject jsonRuc;
        private Anexos anexoRUC=new Anexos();
        private String buscar;
        String jsonStr; boolean isjson;

        private ProgressDialog dialog;

        public FetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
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
            String url = BOUtil.UrlSDGGlobal+"/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc="+buscar;
            HttpClient sh = new HttpClient(mContext,true,Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s=sh.fetch(url,"");
            jsonStr=s;
            // A null or empty response, or one missing any of the read keys, leaves isjson false
            // and sends the raw text to the error alert.
            if (s != null && s.length() > 0) {
                try{
                    jsonRuc = new JSONObject(jsonStr);
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
                    // The "051" prefix is added only when the service returns a non-empty ubigeo.
                    // Otherwise xUbigeo stays unset and null2blank turns it into "".
                    if (jsonRuc.getString("ubigeo").length() > 0)
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    // The address is joined with single spaces, so empty parts leave doubled
                    // spaces. " NRO " is always present.
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia") + " NRO " + jsonRuc.getString("numero") + " " + jsonRuc.getString("codigoZona") + " " + jsonRuc.getString("tipoZona"));
                    isjson=true;
                } catch (JSONException e) { isjson=false;
                }
            } else isjson=false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            if(isjson){
                nomAne.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                direccion.setText(BOUtil.null2blank(anexoRUC.getDirAne()));
                String xUbigeo=BOUtil.null2blank(anexoRUC.getxUbigeo());
                String spais ="";
                if (xUbigeo.length() > 5) {
                    // With the "051" prefix added when the RUC is fetched, a 6-digit ubigeo such
                    // as 150101 becomes 051150101, which splits as country 051, department 05115,
                    // province 0511501 and district 051150101. Codes of 5 characters or fewer
                    // leave the prefixes at their previous values.
                    spais = xUbigeo.substring(0, xUbigeo.length() - 6);
                    sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
                    sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
                    sdis = xUbigeo;
                }
                // cargarCombos is false while the spinners are refilled programmatically and is
                // set back to true only after listeners are detached and the selections applied.
                // This keeps the refill from firing the cascading reload.
                cargarCombos=false;
                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                Maetabdet m = new Maetabdet();
                // The same "--SELECCIONAR--" item is placed at index 0 of all four lists. Every
                // match index found below is therefore shifted by one when passed to setSelection.
                m.setCodIte(""); m.setDesIte("--SELECCIONAR--"); dat_pais.clear(); dat_depart.clear(); dat_prov.clear();  dat_dist.clear();
                dat_pais.add(m); dat_depart.add(m); dat_prov.add(m);  dat_dist.add(m);
                // A value of -1 means no match. After the +1 shift it selects the placeholder at
                // position 0.
                int selpa = -1,seldep = -1,selpro = -1,seldis = -1;
                for(int i = 0; i < ubis.size(); i++) {
                    Ubigeo ubi = ubis.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1(""+ubi.getNivel());
                    dat_pais.add(m);
                    if (ubi.getxUbigeo().equals(spais)) {
                        selpa = i;
                        ubi.getxUbigeo();
                    }
                }
                spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                pais.setAdapter(adapterPais);
                if(selpa > -1){
                    // These are fresh lists rather than cleared ones. Adapters already built on
                    // the old lists keep their old data until they are replaced below.
                    dat_depart=new ArrayList<Maetabdet>();
                    dat_prov=new ArrayList<Maetabdet>();
                    dat_dist=new ArrayList<Maetabdet>();
                    // Each level is queried by the parent prefix computed above. A wrong country
                    // or department code yields empty lower lists holding only the placeholder.
                    ubis =UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(spais, "2");
                    m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    dat_depart.add(m);dat_prov.add(m);dat_dist.add(m);

                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_depart.add(m);
                        if(ubi.getxUbigeo().equals(sdep)){
                            seldep=i;
                        }
                    }
                    ubis=UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(sdep, "3");
                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_prov.add(m);
                        if(ubi.getxUbigeo().equals(sprov)) selpro=i;
                    }
                    ubis=UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(sprov,"4");
                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_dist.add(m);
                        if(ubi.getxUbigeo().equals(sdis)) seldis=i;
                    }
                    // All three values are built from seldep, and depSelected is cleared again
                    // before the listeners come back.
                    depSelected=""+seldep;
                    provSelected=""+seldep;
                    distSelected=""+seldep;
                    // Listeners are removed before setting adapters and selections so that
                    // setAdapter/setSelection do not trigger the cascade. Passing false to
                    // setSelection also avoids animating the change.
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);
                    spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                    spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                    spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                    departamento.setAdapter(adapterDep);
                    provincia.setAdapter(adapterProv);
                    distrito.setAdapter(adapterDist);
                    pais.setSelection(selpa+1,false);
                    departamento.setSelection(seldep+1,false);
                    provincia.setSelection(selpro+1,false);
                    distrito.setSelection(seldis+1,false);
                    depSelected="";
                    cargarCombos = true;
                    cargarEventoUbigeo();
                }
                else{
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);
                    cargarCombos = true;
                    cargarEventoUbigeo();
                }
            }else{
                try{
                    JSONObject jsonRuc = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,jsonRuc.getString("Estado"),jsonRuc.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(mContext,"Error",jsonStr);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(mContext,"Error",jsonStr);ex.printStackTrace();
                }
            }
        }
    }

    private class PostActualizarAnexoWS extends AsyncTask<Void, Void, Void> {
        private Context context; private ProgressDialog dialog; private boolean isSent=false; private String rpta="",sNomAne;
        private JSONObject jsonpost;

        PostActualizarAnexoWS(Context c,JSONObject jpost) { this.context=c;this.jsonpost=jpost;dialog = new ProgressDialog(c);}

        @Override protected void onPreExecute() { super.onPreExecute(); dialog.setMessage("Procesando ..."); dialog.show(); }

        @Override protected Void doInBackground(Void... arg0) {
            // An empty CodAne switches the call from ActualizarAnexo to generaranexo, and from
            // postPaquetes to generarAnexo. The same check is repeated for each path, including
            // the isGrupoDravoza one.
            String url= Sesion.getInstance(context).getAnexoMntRest()+"/ActualizarAnexo";
            // 8126 is the option code used unless the OpcCreAnexo config row has a non-blank
            // DesAux.
            HttpClient cliente; String codOpc = "8126";
            Maetabdet mOpcCreAnexo=MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if(mOpcCreAnexo!=null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length()>0) codOpc=BOUtil.null2blank(mOpcCreAnexo.getDesAux());
            if(BOUtil.null2blank(anexo.getCodAne()).length()==0) url=Sesion.getInstance(context).getAnexoMntRest()+"/generaranexo";
            try{
                if(isGrupoDravoza){
                    url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarAnexo";
                    cliente = new HttpClient(context,true,Servidor.getInstance(""),"VALAPK","PASSWORD_PLACEHOLDER","0");
                    if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
                        url=BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generaranexo";
                }
                else {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    cliente = new HttpClient(context,Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
                }

                if(BOUtil.null2blank(anexo.getCodAne()).length()==0) isSent=cliente.generarAnexo(url,jsonpost.toString(),codOpc,"0");
                else isSent=cliente.postPaquetes(url, jsonpost.toString());
                rpta=cliente.getRpta();
                JSONObject json = BOUtil.stringToJson(rpta);
                try {
                    // A new code comes back in Mensaje when Estado is OK and Mensaje is not
                    // literally "OK". Only then is CodAne replaced and the name remembered for the
                    // title.
                    if (json.getString("Estado").equalsIgnoreCase("OK") && !json.getString("Mensaje").equalsIgnoreCase("OK")) {
                        anexo.setCodAne(json.getString("Mensaje"));
                        sNomAne = jsonpost.getString("NomAne");
                    }
                } catch (JSONException e) {e.printStackTrace(); }
            }catch (NullPointerException e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if(isSent) {
                // sNomAne is set only when a new code was returned. Plain updates show the code
                // followed by an empty name.
                title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(sNomAne));
                Toast.makeText(context,"Anexo se actualizo con Exito.",Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context,"Confirmacion","Se actualizaron los datos del Anexo con éxito.");
            }else{
                try{
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(context,"Error",rpta);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(context,"Error",rpta);ex.printStackTrace();
                }
            }
        }
    }
}
