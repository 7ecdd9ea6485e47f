package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.dravoza.sidigeerp.bean.ReservaPaquete;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that asks the server for reservation availability and renders it as HTML tables: a
 * per-day report (getReporteReserva) or a location-by-date grid (getData). pCodDoc, pNumDoc and
 * pNumIte identify the document whose entries get highlighted.
 */
public class ManUbi extends BaseActivity {
    private String pCodDoc="";
    private String pNumDoc="";
    private String pNumIte="";
    /**
     * Keys are days as dd/MM/yyyy. Being a LinkedHashMap, it keeps insertion order, so rows appear
     * in the order the days were first added.
     */
    private LinkedHashMap<String, ReservaPaquete> lstReporteReserva =  new LinkedHashMap<String, ReservaPaquete>();
    /**
     * Keyed by IdUbi, then by day (dd/MM/yyyy), holding every entry for that location and day.
     */
    private LinkedHashMap< String , LinkedHashMap<String, List<ReservaPaquete>>> lstReserva =  new LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>>();
    private  HashMap<String ,String> lstUbicaciones=new  HashMap<String,String>();
    private  HashMap<String ,String> lstFechas=new  HashMap<String,String>();
    String css_w50="text-align:center;min-width:50px;width:50px";
    String css_w50_color="text-align:center;min-width:50px;width:50px;background-color:orange;";
    String css_w90="text-align:center;min-width:90px;width:90px";
    String css_w180="text-align:center;min-width:180px;width:180px";

    /**
     * Null passes through as null; anything else goes into the HTML with its markup characters
     * encoded.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
    /**
     * Builds the per-day report: one row per day from desde to hasta, filled with the entry that
     * last claims that day.
     */
    private class getReporteReserva extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String desde;
        private String hasta;
        private String desdeIso;
        private String hastaIso;
        private ProgressDialog progress;

        public getReporteReserva(Context context, String desde, String hasta,String desdeIso, String hastaIso) {
            this.context = context;
            this.desde = desde;
            this.hasta = hasta;
            this.desdeIso = desdeIso;
            this.hastaIso = hastaIso;
            progress = new ProgressDialog(this.context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Procesando ...");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // Every run starts from empty state, so results from an earlier query never mix into
            // this one.
            lstReserva =  new LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>>();
            lstUbicaciones=new  HashMap<String,String>();
            lstFechas=new  HashMap<String,String>();
            lstReporteReserva.clear();
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(context).getServerDocumentosRest()+"/ObtenerDisponibilidadReserva";
            JSONObject objPost = new JSONObject();
            try {
                objPost.put("coddoc",pCodDoc);
                objPost.put("desde",desde);
                objPost.put("hasta",hasta);
                // Locations go to the server as one comma-separated string of the ids in
                // BOUtil.lstIdUbi.
                objPost.put("ubicacion", TextUtils.join(",", BOUtil.lstIdUbi) );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sh.generarDocumentoJsonAdj(url,objPost,false,"");
            String msg=sh.getRpta();

            // Report keys use dd/MM/yyyy; desdeIso and hastaIso come in as yyyyMMdd.
            SimpleDateFormat formatterNow;
            formatterNow = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date endDate = null;
            Date startDate = null;
            try {
                startDate = formatter.parse(desdeIso);
                endDate = formatter.parse(hastaIso);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);
            // The end is moved one day later so that the hasta day itself passes the before()
            // test. For example, 20221119..20221121 yields 19/11/2022, 20/11/2022 and 21/11/2022.
            end.add(Calendar.DAY_OF_MONTH, 1);

            String f;
            lstReporteReserva.clear();
            Date time = start.getTime();
            while(start.before(end)) {
                f=formatterNow.format(time);
                    // Every day in the range is seeded with null first, so days without a
                    // reservation still get a row, in date order. A later put on an existing key
                    // keeps its position.
                    lstReporteReserva.put(f,null);
                    start.add(Calendar.DATE, 1);
                    time = start.getTime();
            }

            if(msg!=null && msg.length()>0){
                try {
                    // The response must be an object with a "tabdoc" array. A JSONException stops
                    // the loop, but rows already stored stay in the report.
                    JSONArray tabDocs = new JSONObject(msg).getJSONArray("tabdoc");

                    for (int i = 0; i <tabDocs.length() ; i++) {
                        JSONObject objCab = tabDocs.getJSONObject(i);
                         BOUtil.getJsonKey2String(objCab,"IdUbi");
                         ReservaPaquete reservaPaquete= new ReservaPaquete.ReservaPaqueteBuilder()
                                        .fecIng(BOUtil.getJsonKey2String(objCab,"FecIng").split(" ")[0])
                                        .idUbi(BOUtil.getJsonKey2String(objCab,"IdUbi"))
                                        .desUbi(BOUtil.getJsonKey2String(objCab,"DesUbi"))
                                        .reservado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .libre(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .ocupado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .saldo(BOUtil.getJsonKey2String(objCab,"Saldo"))
                                        .codDoc(BOUtil.getJsonKey2String(objCab,"CodDoc"))
                                        .numDoc(BOUtil.getJsonKey2String(objCab,"NumDoc"))
                                        .numIte(BOUtil.getJsonKey2String(objCab,"NumIte"))
                                        .fechaInicio(BOUtil.strTodate(BOUtil.getJsonKey2String(objCab,"FecIng"),"dd/MM/yyyy HH:mm:ss"))
                                        .fechaFin(BOUtil.strTodate(BOUtil.getJsonKey2String(objCab,"FecFin"),"dd/MM/yyyy HH:mm:ss"))
                                        .build();
                        // Rows without IdPaq are skipped, even though the entry has already been
                        // built.
                        if( BOUtil.getJsonKey2String(objCab,"IdPaq").length()==0){
                            continue;
                        }
                        // Keyed by start day only, so a later row for the same day replaces the
                        // earlier one.
                        lstReporteReserva.put(reservaPaquete.getFecIng(),reservaPaquete);
                        buscarFechas(reservaPaquete);


                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Marks every day the entry spans, from its start up to its end plus one hour, stepping
         * one day from the start time. For example, start 19/11 18:00 and end 21/11 17:30 give an
         * end of 18:30, so 19, 20 and 21 are marked. Days outside the requested range are added
         * after the seeded days.
         */
        private void buscarFechas(ReservaPaquete reservaPaquete){
            SimpleDateFormat formatterNow;
            formatterNow = new SimpleDateFormat("dd/MM/yyyy");
            Calendar startDB = Calendar.getInstance();
            startDB.setTime(reservaPaquete.getFechaInicio());
            Calendar endDB = Calendar.getInstance();
            endDB.setTime(reservaPaquete.getFechaFin());
            endDB.add(Calendar.HOUR_OF_DAY, 1);
            String f;
            Date time = startDB.getTime();
            while(startDB.before(endDB)) {
                f=formatterNow.format(time);
                lstReporteReserva.put(f,reservaPaquete);
                startDB.add(Calendar.DATE, 1);
                time = startDB.getTime();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String tableHeadTag = "";
            String tableBody = "";
            // The message goes before the header row, and the header is still drawn.
            if (lstReporteReserva.size() == 0) {
                tableHeadTag="No se encontro información para el rango ingresado.";
            }
            tableHeadTag+="<tr>";
            tableHeadTag+=drawColumn("Dia",css_w90);
            tableHeadTag+=drawColumn("Saldo",css_w90);
            tableHeadTag+=drawColumn("Reservado",css_w90);
            tableHeadTag+=drawColumn("Documento",css_w180);
            tableHeadTag+=drawColumn("Acciones",css_w90);
            tableHeadTag+="</tr>";
            int contador=0;
            // contador is the row's position in this iteration order. It is the index handed to
            // editarDocumento.
            for (Map.Entry<String, ReservaPaquete> mapElement : lstReporteReserva.entrySet()) {
                ReservaPaquete r = lstReporteReserva.get(mapElement.getKey());
                String estilo=css_w50;
                String reservado="N";
                String fecha=escapeHtml(mapElement.getKey());
                String codDoc= "";
                String boton="";
                if(r!=null){
                    r.getSaldo();
                    // The client code and name come from PaquetesFragment.movCab, not from the
                    // entry itself.
                    codDoc= escapeHtml(PaquetesFragment.movCab.getCodAne())+" - "+escapeHtml(PaquetesFragment.movCab.getNomAne())+" ";
                    codDoc+="<br/>[ "+escapeHtml(r.getCodDoc())+" - "+  escapeHtml(r.getNumDoc()) +" " + escapeHtml(r.getNumIte()) + " ]";

                    boton="<button onclick='editarDocumento("+contador+")'>Editar</button>";
                    // && binds tighter than ||, so the cell is highlighted when the entry is the
                    // current document (all three fields match) or when Ocupado is "1".
                    if(r.getCodDoc().equalsIgnoreCase(pCodDoc)
                            && r.getNumDoc().equalsIgnoreCase(pNumDoc)
                            && r.getNumIte().equalsIgnoreCase(pNumIte)
                            || r.getOcupado().equalsIgnoreCase("1")){
                        estilo=css_w50_color;
                        reservado="S";
                    }
                }

                // Any day that has an entry is shown as reserved, whether or not it was
                // highlighted.
                if (codDoc.length()>0){
                    reservado="S";
                }
                // The Saldo column always shows "0"; r.getSaldo() is not used for it.
                String saldo="0";
                tableBody+="<tr>";
                tableBody+=drawItem(fecha,estilo);
                tableBody+=drawItem(saldo,estilo);
                tableBody+=drawItem(reservado,estilo);
                tableBody+=drawItem(codDoc,estilo);
                tableBody+=drawItem(boton,estilo);
                tableBody+="</tr>";
                contador+=1;

            }

            renderWebViewReporteReservas(tableHeadTag,tableBody);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Builds a grid with one row per location and one column per start day. A cell shows "1" when
     * that location has an entry on that day and "0" otherwise.
     */
    private class getData extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String desde;
        private String hasta;

        private ProgressDialog progress;
        public getData(Context context, String desde, String hasta) {
            this.context = context;
            this.desde = desde;
            this.hasta = hasta;
            progress = new ProgressDialog(this.context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Procesando ...");
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Sample payload with the same shape that doInBackground parses: a "tabdoc" array whose
         * fields are strings and whose dates use dd/MM/yyyy HH:mm:ss.
         */
        private String getTest() {
            String json="{\"tabdoc\": [" ;
            json+="{ \"FecIng\": \"19/11/2022 18:00:00\", \"XESTDOC\": \"P\", \"CodDoc\": \"OM01\", \"NumDoc\": \"0000472\", \"NumIte\": \"01\", \"FecFin\": \"19/11/2022 20:00:00\", \"IdUbi\": \"1\", \"DesUbi\": \"ALMACEN 01 MERCADERIA\", \"IdPaq\": \"20221003-0000-0000-0000-000000000003\", \"FlkAct\": \"True\", \"Saldo\": \"1.000000\", \"Ocupado\": \"1\"},";
            json+="{ \"FecIng\": \"20/11/2022 18:00:00\", \"XESTDOC\": \"P\", \"CodDoc\": \"OM01\", \"NumDoc\": \"0000473\", \"NumIte\": \"01\", \"FecFin\": \"19/11/2022 20:00:00\", \"IdUbi\": \"2\", \"DesUbi\": \"ALMACEN 02 MERCADERIA\", \"IdPaq\": \"20221003-0000-0000-0000-000000000003\", \"FlkAct\": \"True\", \"Saldo\": \"2.000000\", \"Ocupado\": \"1\"}";
            json+="]";
            json+="}";
            return json;
        }
        /**
         * Turns dd/MM/yyyy into yyyyMMdd, for example "19/11/2022" into "20221119". The input must
         * contain exactly two slashes, or indexing fails.
         */
        private String formateaFecha(String fecha){
            String[] parts = fecha.split("/");

            return parts[2]+parts[1]+parts[0];
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lstReserva =  new LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>>();
            lstUbicaciones=new  HashMap<String,String>();
            lstFechas=new  HashMap<String,String>();
            lstReporteReserva.clear();
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(context).getServerDocumentosRest()+"/ObtenerDisponibilidadReserva";
            JSONObject objPost = new JSONObject();
            try {
                objPost.put("coddoc",pCodDoc);
                objPost.put("desde",desde);
                objPost.put("hasta",hasta);
                objPost.put("ubicacion", TextUtils.join(",", BOUtil.lstIdUbi) );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sh.generarDocumentoJsonAdj(url,objPost,false,"");
            String msg=sh.getRpta();
            if(msg!=null && msg.length()>0){
                try {
                    JSONArray tabDocs = new JSONObject(msg).getJSONArray("tabdoc");
                    String key="";
                    for (int i = 0; i <tabDocs.length() ; i++) {
                        JSONObject objCab = tabDocs.getJSONObject(i);
                         key=BOUtil.getJsonKey2String(objCab,"IdUbi");
                        ReservaPaquete reservaPaquete= new ReservaPaquete.ReservaPaqueteBuilder()
                                .fecIng(BOUtil.getJsonKey2String(objCab,"FecIng").split(" ")[0])
                                .idUbi(BOUtil.getJsonKey2String(objCab,"IdUbi"))
                                .desUbi(BOUtil.getJsonKey2String(objCab,"DesUbi"))
                                .reservado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .libre(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .ocupado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .saldo(BOUtil.getJsonKey2String(objCab,"Saldo"))
                                .codDoc(BOUtil.getJsonKey2String(objCab,"CodDoc"))
                                .numDoc(BOUtil.getJsonKey2String(objCab,"NumDoc"))
                                .numIte(BOUtil.getJsonKey2String(objCab,"NumIte"))
                                .build();
                        // The first description seen for an IdUbi is kept, and later rows do not
                        // overwrite it.
                        if(lstUbicaciones.get(key)==null){
                            lstUbicaciones.put(key,reservaPaquete.getDesUbi());
                        }
                        // Collects the distinct start days that become the grid columns.
                        if(lstFechas.get(reservaPaquete.getFecIng())==null){
                            lstFechas.put(reservaPaquete.getFecIng(),reservaPaquete.getFecIng());
                        }
                         LinkedHashMap<String, List<ReservaPaquete>> itemsRepo;
                         List<ReservaPaquete> lst;
                        // Entries are appended, never replaced, so several entries on the same
                        // location and day all stay in the list.
                        if(lstReserva.get(key)==null){
                            itemsRepo =new LinkedHashMap<String, List<ReservaPaquete>>();
                            lst=new ArrayList<>();
                            lst.add(reservaPaquete);
                            itemsRepo.put(reservaPaquete.getFecIng(),lst);
                            lstReserva.put(key,itemsRepo);
                        }else {
                            itemsRepo = lstReserva.get(key);
                            if(itemsRepo.get(reservaPaquete.getFecIng())==null){
                                lst=new ArrayList<>();
                                lst.add(reservaPaquete);
                                itemsRepo.put(reservaPaquete.getFecIng(),lst);
                                lstReserva.put(key,itemsRepo);
                            }else{
                                 lst = itemsRepo.get(reservaPaquete.getFecIng());
                                 lst.add(reservaPaquete);
                                itemsRepo.put(reservaPaquete.getFecIng(),lst);
                                lstReserva.put(key,itemsRepo);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String tableHeadTag="";
            String tableBody="";
            if (lstReserva.size() == 0) {
                tableHeadTag="No se encontro información para el rango ingresado.";
            }
            Iterator<Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>>> iterator = lstReserva.entrySet().iterator();
            Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>> mapElement1;
            // The header is built only when at least one location exists. Its date columns come
            // from lstFechas.
            if (iterator.hasNext()) {
                mapElement1 = iterator.next();
                String key1=mapElement1.getKey();
                LinkedHashMap<String, List<ReservaPaquete>> map1=lstReserva.get(key1);
                tableHeadTag+="<tr>";
                tableHeadTag+=drawColumn("Id",css_w50);
                tableHeadTag+=drawColumn("Nom.",css_w180);

                // lstFechas is a HashMap, so column order is not date order. The header and body
                // walk the same unchanged map, which keeps each cell under its own column.
                for (Map.Entry<String, String> mapElement3 : lstFechas.entrySet()) {
                    String keyFechaIng=mapElement3.getKey();
                    tableHeadTag+=drawColumn(escapeHtml(keyFechaIng),css_w50);
                }
                tableHeadTag+="</tr>";
            }
            for (Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>> mapElement : lstReserva.entrySet()) {
                String key = mapElement.getKey();
                LinkedHashMap<String, List<ReservaPaquete>> lstReporte = lstReserva.get(key);
                tableBody+="<tr>";
                tableBody+=drawItem(escapeHtml(key),css_w50);
                tableBody+=drawItem(escapeHtml(lstUbicaciones.get(key)),css_w50);
                for (Map.Entry<String, String> mapElement3 : lstFechas.entrySet()) {
                    String keyFechaIng=mapElement3.getKey();
                    if(lstReporte.get(keyFechaIng)!=null){
                        List<ReservaPaquete> list= lstReporte.get(keyFechaIng);
                        String estilo=css_w50;
                        for (ReservaPaquete r:list) {
                            // Same rule as the per-day report: the cell is highlighted if any
                            // entry is the current document or has Ocupado "1".
                            if(r.getCodDoc().equalsIgnoreCase(pCodDoc)
                                    && r.getNumDoc().equalsIgnoreCase(pNumDoc)
                                    && r.getNumIte().equalsIgnoreCase(pNumIte)
                                    || r.getOcupado().equalsIgnoreCase("1")){
                                estilo=css_w50_color;
                            }
                        }

                        tableBody+=drawItem("1",estilo);
                    }else {
                        tableBody+=drawItem("0",css_w50);
                    }
                }
                tableBody+="</tr>";
            }

            renderWebViewReporte(tableHeadTag,tableBody);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }
}
