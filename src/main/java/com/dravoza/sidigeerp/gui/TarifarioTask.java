/*
 * Looks up one article's prices from a remote service in the background, driven by a configuration
 * row read for the session user. doInBackground runs ExportData, which delegates to
 * ExportarDocumentoRest. That method either fetches and parses the JSON or marks the result as
 * local. onPostExecute then reports through ArticuloEvent: exportar with the parsed article,
 * exportar(null) in the local case, or error with the raw response text on failure.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarifarioTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    private ArticuloEvent ArticuloEvent;
    private String currentTask;
    private String msj = "";
    private String respuesta_json = "";
    private String msg_error = "";
    private String jsonStr = "";

    /**
     * Set while parsing; it ends up holding the last row of tabdoc and stays null if that array is
     * empty.
     */
    Articulos articulo = null;

    private String sCodArt = "",
            sCodAne = "" ;

    /**
     * Set when no remote lookup applies; onPostExecute then passes null to exportar instead of
     * articulo.
     */
    private boolean local = false;

    public TarifarioTask(Context context, String sCodArt , String sCodAne , ArticuloEvent ArticuloEvent){
        this.context = context;

        this.sCodArt = sCodArt;
        this.sCodAne = sCodAne;
        this.ArticuloEvent = ArticuloEvent; 
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }


    @SuppressWarnings ("WrongThread")
    @Override
    protected Boolean doInBackground(String... params) {

        // ExportData returns true on success, so a true value here leads to the success message
        // and a true result.
        boolean error = ExportData();

        if (!error) {
            msj = "Ocurrio un error.";
            return false;
        } 
        msj = "Se exportó correctamente información hacia el servidor";
        return true;

    }

    protected boolean ExportData() {

        boolean innerRes = true;

        innerRes = ExportarDocumentoRest();
        if (!innerRes) return false;

        return innerRes;

    }


    protected boolean ExportarDocumentoRest( ) {


        boolean isjson = false;

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            // The configuration row is looked up by the user's MaeTabApk and the fixed keys shown;
            // when there is no such row, the task reports success as local.
            Maetabdet mArticulo =
                    MaetabdetDAO.getInstance(context).getCodigo1(usuario.getMaeTabApk(), "CodOpcMig", "ARTICULO", "A");

            if( mArticulo != null ){

                String[] parts = null;

                String filtros = "";

                if( BOUtil.null2blank( mArticulo.getParam1() ).length() > 0 ){

                    // Param1 is split on '|': parts[0] is passed to fetch, parts[1] names the
                    // article filter and an optional parts[2] names the annex filter. For example,
                    // "x|art|ane" with codes A1 and B2 gives "art=A1&ane=B2". At least two parts
                    // are expected.
                    parts = mArticulo.getParam1().split("\\|");

                    filtros = parts[1] + "=" + sCodArt;

                    if( parts.length == 3 )
                        filtros = filtros + "&" + parts[2] + "=" + sCodAne;

                }

                // Only a Param2 of "DIR" triggers the HTTP lookup; any other value is treated as
                // local.
                if( BOUtil.null2blank( mArticulo.getParam2() ).equals("DIR") ){

                    // When Param1 is blank, no fetch is made and the empty text is reported as the error.
                    String url = Sesion.getInstance( context ).getServerReportesRest() + "?" + filtros;
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    // The client is built from the session user's server, the user code and the
                    // password passed through Tools.Desencript.
                    HttpClient sh = new HttpClient( context , Servidor.getInstance( siMaeUsu.getCodSrvRel() ) ,  siMaeUsu.getCodUsu() , Tools.Desencript( siMaeUsu.getPasUsu(), 89 ) );
                    String s = parts == null ? "" : sh.fetch( url , parts[0] );
                    jsonStr = s;
                    if( s != null && s.length() > 0 ){

                        try {

                            // The reply must be an object holding a tabdoc array whose rows carry
                            // CodSubAlm, CodArt, DesArt, PreVta and PreVtaInc; a missing key or
                            // non-JSON text makes the result false.
                            JSONObject jsonObj = new JSONObject( jsonStr );

                            // Getting JSON Array node
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            // looping through All Documentos
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject( i );

                                articulo = new Articulos();
                                articulo.setCodSubAlm(c.getString("CodSubAlm"));
                                articulo.setCodArt(c.getString("CodArt"));
                                articulo.setDesArt(c.getString("DesArt"));
                                articulo.setPreVta(new Double(c.getString("PreVta")));
                                articulo.setPreVtaInc(new Double(c.getString("PreVtaInc")));

                                DecimalFormat df = new DecimalFormat("#.######");

                            }
                            isjson = true;

                        } catch (final JSONException e) {

                            isjson = false;

                        }

                    }

                } else {
                    isjson = true;
                    local = true;
                }

            } else {
                isjson = true;
                local = true;
            }


         return isjson;

    }

    @Override
    protected void onPostExecute(final Boolean result) {
         // Even with a true result, articulo can be null when tabdoc was empty.
         if (result) {
             if( local )
                 ArticuloEvent.exportar( null );
             else
                 ArticuloEvent.exportar( this.articulo );
         }
         else {
             ArticuloEvent.error( jsonStr );
         }
    }


  //***************************************************************************
  // Devuelve el resultado a la clase que lanza la tarea

  public interface ArticuloEvent {

        void exportar( Articulos articulo );
        void error( String error );

  }

}
