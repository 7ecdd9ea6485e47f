/*
 * Captures a comment for a new event on a document and sends it, with the location and an optional
 * photo and signature, to the server's newevent REST endpoint. onCreateView takes the document
 * code, number, event type and coordinates from the static GenEveActivity.bundle and shows today's
 * date. The send button runs GenerarEvento_Task, which builds the event JSON and posts it off the
 * UI thread. Back on the UI thread it either confirms success and returns to MainActivity or shows
 * the server's Estado and Mensaje.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetEventoFragment extends Fragment {
    TextView tvFecha;
    TextView tvEvento;
    EditText edtComentario;
    Button btnEnviar;

    /**
     * Event location from the bundle; both stay 0 when no bundle was set.
     */
    double latitud;
    double longitud;

    /**
     * Document code (uppercased), document number and event type, sent as CodDoc, NumDoc and
     * TipEve.
     */
    String param1;
    String param2;
    String param3;

    SiMaeUsu usuario;

    private String url = Sesion.getInstance(getActivity()).getServerDocumentosRest() +"/newevent";
    public DetEventoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        // When a bundle exists, OPCION_PARAM1 must be present, since it is uppercased directly.
        if (GenEveActivity.bundle != null) {
            param1 = GenEveActivity.bundle.getString("OPCION_PARAM1").toUpperCase();
            param2  = GenEveActivity.bundle.getString("OPCION_PARAM2");
            param3 = GenEveActivity.bundle.getString("OPCION_PARAM3");

            latitud = GenEveActivity.bundle.getDouble("LAT");
            longitud = GenEveActivity.bundle.getDouble("LON");

        }

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        View view = inflater.inflate(R.layout.fragment_det_evento, container, false);

        tvFecha = (TextView) view.findViewById(R.id.fecha);
        tvEvento = (TextView) view.findViewById(R.id.evento);
        edtComentario = (EditText) view.findViewById(R.id.comentario);
        btnEnviar = (Button) view.findViewById(R.id.enviar);

        tvFecha.setText(getDate());
        tvEvento.setText(param3);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a separate task and therefore a separate request.
                new GenerarEvento_Task(getContext()).execute();
            }
        });


        return view;
    }


    /**
     * Today's date as dd/MM/yyyy; Calendar.MONTH counts from zero, hence the +1. Day 5 with MONTH
     * 0 gives "05/01/" followed by the year.
     */
    private String getDate() {
        String now;
        Calendar calendar   = Calendar.getInstance();
        now = ""+leadingZero(calendar.get(Calendar.DAY_OF_MONTH))+"/"+leadingZero(calendar.get(Calendar.MONTH) + 1)+ "/" + calendar.get(Calendar.YEAR);
        return now;
    }

    /**
     * Pads single digits: 7 gives "07", while 12 stays "12".
     */
    private String leadingZero(int dateParam){
        return  ((dateParam < 10) ? "0" + dateParam : dateParam+"" );
    }


    //Generar nuevo tarea (click)
    private class GenerarEvento_Task extends AsyncTask<Void, Void, Void> {
        /**
         * Context taken at construction, used for the DAO, the HTTP client and all dialogs.
         */
        Context mContext;
        private ProgressDialog d1;
        Boolean isSent;
        /**
         * Server response text, read after the post; stays null when the post never ran.
         */
        String jsonStr;

        public GenerarEvento_Task(Context context) {
            mContext = context;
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

                // JSON building errors and any other failure are only logged; onPostExecute then
                // decides what to show from isSent and jsonStr.
                try {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                    JSONObject jEve = new JSONObject();

                    // Num is sent as nine zero entries.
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

                    jEve.put("Num",jarray);
                    jEve.put("FlaConHor","true");
                    jEve.put("CodEmp","E1");
                    jEve.put("CodDoc",param1);
                    jEve.put("NumDoc",param2);
                    jEve.put("TipEve", param3);
                    // The user's CodRes fills both CodAne and CodRes.
                    jEve.put("CodAne",siMaeUsu.getCodRes());
                    jEve.put("CodRes", siMaeUsu.getCodRes());
                    jEve.put("DesHis", edtComentario.getText().toString().trim());
                    // MemHis carries the last code scanned in GenEveActivity.
                    jEve.put("MemHis",GenEveActivity.lastScannedCode);
                    jEve.put("Mod2", "");

                    // Extra data: the bundle's coordinates plus zero defaults for location number,
                    // priority, status, status detail and progress.
                    JSONObject adicional = new JSONObject();
                    adicional.put("NumLoc",0);
                    adicional.put("GeoLat",latitud);
                    adicional.put("GeoLon",longitud);
                    adicional.put("xTipPri","0");
                    adicional.put("xTipEst","0");
                    adicional.put("xTipEstDet","0");
                    adicional.put("PorAva","0");

                    jEve.put("adicional",adicional);

                    JSONArray lstAdj = new JSONArray();
                    JSONObject oAdj = new JSONObject();

                    // A photo and a signature are attached only when their base64 strings are
                    // non-empty, photo first; each entry is dated with getDate. A null string
                    // throws here and the outer catch ends the task with nothing sent.
                    if(GenEveActivity.fotoCad64.length()>0) {
                        oAdj = new JSONObject();
                        oAdj.put("Almacenar",true);
                        oAdj.put("FecArc",getDate());
                        oAdj.put("DesArc","Foto");
                        oAdj.put("ArcBase64",GenEveActivity.fotoCad64);
                        oAdj.put("NomArc","foto.png");
                        oAdj.put("xRutaP","");
                        oAdj.put("FlkObj",true);
                        oAdj.put("xTipAdj","");
                        oAdj.put("Relativa",false);
                        lstAdj.put(oAdj);
                    }

                    if(GenEveActivity.firmaCad64.length()>0) {
                        oAdj = new JSONObject();
                        oAdj.put("Almacenar",true);
                        oAdj.put("FecArc",getDate());
                        oAdj.put("DesArc","Firma");
                        oAdj.put("ArcBase64",GenEveActivity.firmaCad64);
                        oAdj.put("NomArc","firma.png");
                        oAdj.put("xRutaP","");
                        oAdj.put("FlkObj",true);
                        oAdj.put("xTipAdj","");
                        oAdj.put("Relativa",false);
                        lstAdj.put(oAdj);
                    }


                    jEve.put("lstAdjunto",lstAdj);

                    /*Client*/
                    String user = siMaeUsu.getCodUsu();
                    String pwd = siMaeUsu.getPasUsu();
                    String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/newevent";

                    // Connects to the server tied to the user's CodSrvRel, authenticating with the
                    // user code and the password decoded by Tools.Desencript.
                    HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89),"0","G1","E1");
                    // generarDocumentoJson returns whether the post succeeded; the response text
                    // is then read from getRpta.
                    isSent= client.generarDocumentoJson(url,jEve,false,"");
                    jsonStr = client.getRpta();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the progress dialog before any result dialog is shown.
            if (d1.isShowing()) {
                d1.dismiss();
            }
            String msg = jsonStr ;
            JSONObject obj = BOUtil.stringToJson(jsonStr);
            // isSent stays null when the request failed with an exception
            if(Boolean.TRUE.equals(isSent)) {
                // On success, pressing Ok opens MainActivity and finishes the hosting activity.
                new AlertDialog.Builder(mContext)
                        .setTitle("Mensaje de Usuario")
                        .setMessage("El evento "+param3+" se genero con éxito.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                Intent orden_despa = new Intent(mContext, MainActivity.class);
                                startActivity(orden_despa);
                                getActivity().finish();
                            }
                        })
                        .show();
            }else{
                // Otherwise the response is read as JSON with Estado and Mensaje; a JSONException
                // shows its own message, and a NullPointerException here falls back to the raw
                // response text.
                try {
                    BOUtil.alertView(mContext,obj.getString("Estado"),obj.getString("Mensaje") );

                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error..",e.getMessage() );
                } catch (NullPointerException ex2) {
                    BOUtil.alertView(mContext,"Error.",msg );

                }

            }


        }
    }

}
