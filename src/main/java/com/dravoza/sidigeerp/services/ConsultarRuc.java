/*
 * Looks up a ruc or dni value through a web service and returns the raw response text. The service
 * URL comes from a list of Maetabdet parameter rows. Before each lookup, a token is requested from
 * the general REST server's SeguridadApi and sent as the dat query parameter. When no URL row
 * matches, a BOUtil JSON message is returned and no request is made.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarRuc {
    private HttpClient     sh;
    private Context        context;

    public ConsultarRuc(HttpClient sh,Context context){
        this.sh=sh;
        this.context=context;
    }

    /**
     * Returns the Mensaje field of the SeguridadApi reply. An Estado other than OK (compared
     * ignoring case) is turned into a JSONException carrying a BOUtil JSON message, and a reply
     * missing either key also fails with JSONException.
     */
    private String generarCadena() throws JSONException {
        String url=Sesion.getInstance(context).getServerGeneralRest()+"/SeguridadApi";
        String jsonStr = sh.fetch(url,"APK");

        JSONObject j=new JSONObject(jsonStr);
        if(!j.getString("Estado").equalsIgnoreCase("OK")){
            String msg= BOUtil.returnJsonMessage("Error","Ocurrio un error al generar la seguridad.");
            throw new org.json.JSONException(msg);
        }
        return j.getString("Mensaje");
    }

    public String consultarRUC(List<Maetabdet> lstBtn006, String ruc) throws JSONException {
        String url=getUrlRUC(lstBtn006);
        if(!url.isEmpty()){
            return sh.fetch(url+"?ruc="+ruc+"&dat="+generarCadena(),"");
        }else{
            return BOUtil.returnJsonMessage("Mensaje al Usuario","No se encontró un parámetro para la consulta de RUC.");
        }
    }

    public String consultarDNI(List<Maetabdet> lstBtn006, String dni) throws JSONException {
        String url=getUrlDNI(lstBtn006);
        if(!url.isEmpty()){
            return sh.fetch(url+"?dni="+dni+"&dat="+generarCadena(),"");
        }else{
            return BOUtil.returnJsonMessage("Mensaje al Usuario","No se encontró un parámetro para la consulta DNI.");
        }
    }

    /**
     * Scans in list order and returns the DesAux of the first row coded INT_SDGDNI01 or
     * INT_SDGDNI02 (ignoring case) whose DesAux is not blank. List order decides, not the code
     * suffix: rows [INT_SDGDNI02→B, INT_SDGDNI01→A] give B. An empty list or no match gives "".
     */
    public String getUrlDNI(List<Maetabdet> lstBtn006){
        String rs="";
        for (Maetabdet maetabdet:lstBtn006) {
            if (maetabdet.getCodIte().equalsIgnoreCase("INT_SDGDNI01") && !BOUtil.null2blank(maetabdet.getDesAux()).isEmpty()){
                rs=maetabdet.getDesAux();
                break;
            }
            if (maetabdet.getCodIte().equalsIgnoreCase("INT_SDGDNI02") && !BOUtil.null2blank(maetabdet.getDesAux()).isEmpty()){
                rs=maetabdet.getDesAux();
                break;
            }
        }
        return rs;
    }

    /**
     * Uses the same first-match rule as getUrlDNI for INT_URL01 and INT_URL02; the empty result is
     * what makes consultarRUC skip the request.
     */
    public String getUrlRUC(List<Maetabdet> lstBtn006){
        String rs="";
        for (Maetabdet maetabdet:lstBtn006) {
            if (maetabdet.getCodIte().equalsIgnoreCase("INT_URL01") && !BOUtil.null2blank(maetabdet.getDesAux()).isEmpty()){
                rs=maetabdet.getDesAux();
                break;
            }
            if (maetabdet.getCodIte().equalsIgnoreCase("INT_URL02") && !BOUtil.null2blank(maetabdet.getDesAux()).isEmpty()){
                rs=maetabdet.getDesAux();
                break;
            }
        }
        return rs;
    }
}
