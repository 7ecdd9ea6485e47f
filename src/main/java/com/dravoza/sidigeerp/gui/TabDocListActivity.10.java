package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<Integer> listofSelectedIndexes;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    public JSONArray tabDocsOnline;
    private ArrayList<String> tabdoclist_string;
    private boolean VistaAgrupada;
    private String PARAM_3;
    private String Doc_Org;

    /**
     * Loads the offline documents in the background, builds an HTML row for each
     * document and its events, and fills the scan lists used by the list view.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Procesando...");
            resp = "Procesando";
            String db = Sesion.getInstance(TabDocListActivity.this).getDB();
            DocumentoJson documentoJsonDAO = new DocumentoJson(TabDocListActivity.this, db);
            List<String> listadoDocumentos = documentoJsonDAO.getAll(Doc_Org, true);

            MaetabdetDAO maestabdetNegocio = new MaetabdetDAO(DBOpenHelper.getContext(), db);
            Maetabdet maeValEveFl = maestabdetNegocio.getMaetabCodIte(PARAM_3, "ValEveFl");


            // Every result list is reset before loading, so a failure part way through never
            // leaves data from an earlier run.
            tabDocsOnline = null;
            tabDocListScan = new ArrayList<>();
            tabdoclist_string = new ArrayList<>();
            listofSelectedIndexes = new ArrayList<>();

            JSONArray array = new JSONArray();
            JSONObject docs = new JSONObject();

            for (String documento : listadoDocumentos) {
                try {
                    JSONObject d = new JSONObject(documento);
                    array.put(d);
                } catch (JSONException e) {}
            }

            try {
                docs.put("tabdoc", array);
            } catch (JSONException e) {}


            String result = docs.toString();
            try {
                // Rebuilding the wrapper object from its text has no effect on the lists; the rows
                // come from the array built above.
                JSONObject json_data = new JSONObject(result);
                tabDocsOnline = array;

                JSONArray jsonArray = tabDocsOnline;
                // Keys come from the first document only, so later documents are read with that
                // key set. With no offline documents, getJSONObject(0) throws a JSONException, the
                // catch below only prints it, and the lists stay empty as reset above.
                ArrayList<String> key_set = getJsonKeys(jsonArray.getJSONObject(0));
                LinkedHashMap<String, String> item;

                tabDocListScan = new ArrayList<LinkedHashMap<String, String>>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    item = new LinkedHashMap<String, String>();
                    JSONObject jo = jsonArray.getJSONObject(i);

                    for (String key : key_set) {
                        // getString throws if a later document lacks a key the first one had,
                        // which abandons the whole remaining build through the outer catch, not
                        // just this row.
                        String parse = jo.getString(key);
                        item.put(key, parse);
                    }
                    tabDocListScan.add(item);
                }

                // In grouped view only tabDocListScan is filled; the HTML list stays empty.
                if (VistaAgrupada) {
                } else {
                    tabdoclist_string = new ArrayList<String>();
                    listofSelectedIndexes = new ArrayList<Integer>();
                    List<String> DesAuxDictionary = new ArrayList<String>();

                    Double Num = Double.parseDouble("0");

                    String cadena = "";
                    Iterator<Maetabdet> i = listaCampos.iterator();
                    while (i.hasNext()) {
                        Maetabdet mte = i.next();

                        // Only fields with NumEntDe above zero are collected, and only the text
                        // before the first "|" of DesAux1 is kept.
                        if (mte.getNumEntDe() > 0) {
                            cadena = mte.getDesAux1().split("\\|")[0];
                            DesAuxDictionary.add(cadena);
                        }
                    }

                    if (tabDocListScan != null) {

                        for (LinkedHashMap<String, String> TabDoc : tabDocListScan) {

                            String output = "";
                            output += "<p><b>CodDoc :</b> " + TabDoc.get("CODDOC") + " </p>";
                            output += "<p><b>NumDoc :</b> " + TabDoc.get("NumDocOffline") + " </p>";
                            output += "<p><b>NomAne :</b> " + TabDoc.get("NOMANE") + " </p>";
                            output += "<p><b>Fecha :</b> " + TabDoc.get("FECDOC") + " </p>";
                            output += "<p><b>Equipo :</b> " + TabDoc.get("XTIPMOV") + " </p>";
                            output += "<p><b>Turno :</b> " + TabDoc.get("NV01") + " </p>";


                            //---------------------------------- Inicio: Obtener Eventos de NumDoc
                            int cont = 1;
                            // Events are found by the pair CODDOC and NumDocOffline, so both must
                            // be present in the document for its events to show.
                            List<JsonEventoOffline> lsitaEventos = EventoOfflineDAO.getInstance(TabDocListActivity.this).getIdEventosByNumDoc(
                                    TabDoc.get("CODDOC"), TabDoc.get("NumDocOffline"));

                            for (JsonEventoOffline eve : lsitaEventos) {
                                int cant = 0;
                                try {
                                    JsonEventoOffline even = EventoOfflineDAO.getInstance(TabDocListActivity.this).getEventosById(
                                            eve.getId());

                                    // The event body is parsed from the getBase64 value as JSON
                                    // text. Any failure in this event, including a missing TipEve,
                                    // FecIniPro or xTipEve key, skips the event's whole block of
                                    // output, but cont still advances, so event numbers can show
                                    // gaps.
                                    JSONObject js = new JSONObject(even.getBase64());
                                    //CANTIDAD DE ADJUNTOS
                                    try {
                                        // A failure counting attachments is swallowed and leaves
                                        // cant at 0, so the event is still written with zero
                                        // attachments.
                                        cant = EventoOfflineDAO.getInstance(TabDocListActivity.this)
                                                               .contarAdjuntoEventosByNumDoc(TabDoc.get("CODDOC"),
                                                                       TabDoc.get("NumDocOffline"), js.getString("TipEve"));
                                    } catch (Exception ex) {
                                    }


                                    //Nombre del evento
                                    String titulo = js.getString("TipEve");


                                    //Buscar en las lineas la actividad
                                    try {
                                        Maetabdet mDet = maestabdetNegocio.getMaeTabDetxDesAux2(PARAM_3, js.getString("xTipEve"));
                                        if (mDet != null) {
                                            // The table description, when found, replaces the raw
                                            // TipEve as the activity title. A null description
                                            // becomes an empty title instead of failing on
                                            // toUpperCase.
                                            titulo = BOUtil.null2blank(mDet.getDesAux1());
                                        }


                                    } catch (Exception e) {
                                    }

                                    // Events are numbered from 01 in two digits, in the order the
                                    // DAO returns them.
                                    output += "<p><b> ******* Evento " + String.format("%02d", cont) + ": </b></p> ";

                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Actividad : </b>" +
                                              titulo.toUpperCase() + " </p>";
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Inicio : </b>" +
                                              js.getString("FecIniPro") + " </p>";
                                    // Both Inicio and Fin print FecIniPro.
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Fin : </b>" +
                                              js.getString("FecIniPro") + " </p>";
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Adjuntos : </b>" +
                                              cant + " </p>";

                                    //ASIGNAR COLOR
                                    if (maeValEveFl != null) {
                                        if (BOUtil.null2blank(maeValEveFl.getParam1()).length() > 0 &&
                                            BOUtil.null2blank(maeValEveFl.getParam2()).length() > 0) {
                                            // Param1 and Param2 are parallel ";"-separated lists:
                                            // the event type at position k takes the color at
                                            // position k. For example, Param1 "A;B" with Param2
                                            // "red;blue" gives an event of type B the color blue.
                                            // Matching ignores case.
                                            String[] param1 = BOUtil.null2blank(maeValEveFl.getParam1()).split(";");
                                            String[] param2 = BOUtil.null2blank(maeValEveFl.getParam2()).split(";");

                                            for (int k = 0; k < param1.length; k++) {
                                                if (BOUtil.null2blank(param1[k]).length() > 0) {
                                                    if (js.getString("xTipEve").equalsIgnoreCase(
                                                            BOUtil.null2blank(param1[k]))) {

                                                        //Asignar Color
                                                        try {
                                                            // If Param2 has fewer entries than Param1, the index
                                                            // is out of bounds; the inner catch swallows it and
                                                            // no color is set for that type.
                                                            String color = param2[k];
                                                            if (BOUtil.null2blank(color).length() > 0) {
                                                                //Backcolor
                                                                try {
                                                                    // The color is stored on the document row, not the
                                                                    // event, so when several events match, the last one
                                                                    // that does decides the row color.
                                                                    TabDoc.put("Sdg_BakColEve", BOUtil.null2blank(color));
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                cont += 1;
                            }
                            //---------------------------------- Fin: Obtener Eventos de NumDoc

                            tabdoclist_string.add(output);
                        }
                    }
                }
            } catch (JSONException e1) {
                System.out.println(e1.getMessage());
            }


            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog opened in onPreExecute is closed before the list is redrawn, even when
            // loading failed.
            progressDialog.dismiss();
            vistaVertical();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TabDocListActivity.this,
                    "Procesando", "");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
