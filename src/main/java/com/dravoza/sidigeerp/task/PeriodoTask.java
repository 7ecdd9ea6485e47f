/*
 * Sends the SOAP CerrarPeriodo request for a given period and, when a reply comes back, flags that
 * same period in the local database, then reports the result to a listener. doInBackground calls
 * Exportar, which builds the request from the period and the credentials passed to the constructor
 * and runs it with Soap3 against the session's users server. On a non-null response, Exportar
 * calls PeriodoDAO.setFlkCrrInt with the period's getCodEmp, getIdGes and getIdPer values. Only
 * the failure path sets msj, and onPostExecute on the UI thread chooses exportar or error.
 */
package com.dravoza.sidigeerp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.SoapProperties;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.soap.Soap3;
import com.dravoza.sidigeerp.util.Sesion;

import java.sql.SQLException;
import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PeriodoTask extends AsyncTask<String, Integer, Boolean> {
    private final Context context;
    /**
     * Sent as passWord, while codigo is sent as userName; note the constructor takes codigo before
     * clave.
     */
    private final String clave;
    private final String codigo;
    /**
     * Supplies idPer for the request and the three keys for the local update.
     */
    private final AnePerGes periodo;
    /**
     * Left null on success, so onPostExecute then sends "Información exportada".
     */
    private String msj;
    private ExportDataEvent exportData;

    public PeriodoTask(Context pContext,String codigo, String clave, AnePerGes pPeriodo, ExportDataEvent ExportData){
        this.context = pContext;
        this.codigo=codigo;
        this.clave=clave;
        this.exportData = ExportData;
        this.periodo=pPeriodo;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        String sMsg = null;

        // This local boolean shadows the listener field of the same name; the field itself is not
        // touched here.
        boolean exportData = Exportar(sMsg);

        if(!exportData) {
            msj = "No se pudo exportar la información";
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {

        // Runs on the UI thread. It calls exportar on success and error on failure, each only if a
        // listener was given.
        if(success) {
            if (exportData != null) {
                exportData.exportar((msj != null) ? msj :"Información exportada");
            }
        }else{
            if (exportData != null) {
                exportData.error((msj != null) ? msj :"Error al exportar la información");

            }

        }
    }

    /**
     * Returns a property as text, with null, any value containing "anytype" (case-insensitive) and
     * any exception all yielding "".
     */
    public String castSoapProperty(SoapObject obj,String param){
        String valor= "";
        Object p;
        try {
            p = obj.getProperty(param);
            if (p instanceof PropertyInfo) {
                valor = ((PropertyInfo) p).getValue().toString();
            } else if (p instanceof SoapPrimitive) {
                valor = ((SoapPrimitive) p).toString();
            } else if (p instanceof SoapObject) {
                valor = ((SoapObject) p).toString();
            } else if(p!=null) {
                valor = String.valueOf(p);
            } else {
                valor = "";
            }

            if (valor == null) {
                valor = "";
            } else if (valor.toLowerCase().contains("anytype")) {
                valor = "";
            }

        } catch(Exception ex) {

        }
        return valor;
    }

    /**
     * Returns true only when the SOAP call yields a non-null response and the local update raises
     * no SQLException; a null response skips the local update.
     */
    protected boolean Exportar(String sMsj){
        boolean resul;

        ArrayList<SoapProperties.SoapParam> serviceProperties_properties = new ArrayList<>();
        // codEmp, codGru and tipoEncriptamiento are sent as fixed literals; only idPer, passWord
        // and userName vary with the task.
        serviceProperties_properties.add(new SoapProperties.SoapParam("codEmp","E1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("codGru","G1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("idPer",String.valueOf(this.periodo.getIdPer())));
        serviceProperties_properties.add(new SoapProperties.SoapParam("passWord",this.clave));
        serviceProperties_properties.add(new SoapProperties.SoapParam("tipoEncriptamiento","1"));
        serviceProperties_properties.add(new SoapProperties.SoapParam("userName",this.codigo));
        SoapProperties serviceProperties  = new SoapProperties();
        serviceProperties.setNamespace("http://schemas.datacontract.org/2004/07/ServicioPEG.Entities.DataContracts");
        serviceProperties.setProperties(serviceProperties_properties);

        String SOAP_namespace1_DOC = "http://tempuri.org/";
        String SOAP_action_DOC = "http://tempuri.org/IUser/CerrarPeriodo";
        String SOAP_method_DOC = "CerrarPeriodo";
        String SOAP_url_DOC = Sesion.getInstance(context).getServerUsuarios();

        Soap3 Soap_DOC = new Soap3( SOAP_namespace1_DOC, SOAP_action_DOC, SOAP_method_DOC,SOAP_method_DOC, SOAP_url_DOC);

        Soap_DOC.setProperties(serviceProperties);
        Soap_DOC.execute();

        // The response is read right after execute. Any non-null reply counts as success, and its
        // content is not inspected.
        SoapPrimitive response = Soap_DOC.getResponse02();
        if (response != null) {
            try {
                // The local flag is written only after the server has replied, so an SQLException
                // here returns false even though the server call has already been made.
                PeriodoDAO.getInstance(context).setFlkCrrInt(periodo.getCodEmp(),periodo.getIdGes(),periodo.getIdPer());
                resul=true;
                String message = response.toString();
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            resul=false;
        }

        return resul;
    }

    /**
     * For each run, one of the two methods is called on the UI thread with the outcome text.
     */
    public interface ExportDataEvent{
        void exportar(String mensaje);
        void error(String mensaje);
    }

}
