/*
 * Describes one service entry (ids, descriptions, several URL strings and an ArcBase64 value) and
 * provides guardarServicio, which stores service addresses in Sesion. guardarServicio first
 * records the base address with setUrlSrv. It then picks a Sesion setter by exact match on the
 * item's Descripcion and stores the base and the item's URL joined by a slash. Apart from that
 * method the class is a plain getter/setter holder.
 */
package com.dravoza.sidigeerp.bean;

import android.content.Context;

import com.dravoza.sidigeerp.util.Sesion;

public class Servicios {
    /**
     * Boxed Integers, so they are null until set.
     */
    private Integer Id, IdSv;
    /**
     * guardarServicio reads only Descripcion and URL from the item; the other fields are carried
     * as they are.
     */
    private String Descripcion,DesSv, URL,ArcBase64,URL01,URL02, URLSv;

    /**
     * Both the base address and the per-service path come from the arguments. For example, URLSrv
     * "srv" and URL "ws/gen" under "General" store "srv/ws/gen" through setServerGeneral. The
     * pieces are joined as given, with no trimming of slashes.
     */
    public static void guardarServicio(Context context, Servicios item, String URLSrv){
        // This runs before the switch, so the base address is saved even when Descripcion matches
        // no case.
        Sesion.getInstance(context).setUrlSrv(URLSrv);
        // This is a String switch, so labels must match exactly, including case and accents. A
        // null Descripcion throws NullPointerException before any case is tried.
        switch (item.getDescripcion()){
            // Each case calls Sesion.getInstance(context) afresh. Adding a service needs both a
            // label here and a matching Sesion setter.
            case "Mant. Docs.": Sesion.getInstance(context).setServerMntDoc(URLSrv+"/"+item.getURL()); break;
            case "Cancelación": Sesion.getInstance(context).setServerCancelacion(URLSrv+"/"+item.getURL()); break;
            case "CancelaciónRest": Sesion.getInstance(context).setServerCancelacionRest(URLSrv+"/"+item.getURL()); break;
            case "General": Sesion.getInstance(context).setServerGeneral(URLSrv+"/"+item.getURL()); break;
            case "GeneralRest": Sesion.getInstance(context).setServerGeneralRest(URLSrv+"/"+item.getURL()); break;
            case "RRHH": Sesion.getInstance(context).setServerRRHH(URLSrv+"/"+item.getURL()); break;
            case "RRHHRest": Sesion.getInstance(context).setServerRRHHRest(URLSrv+"/"+item.getURL()); break;
            case "DocumentosREST": Sesion.getInstance(context).setServerDocumentosRest(URLSrv+"/"+item.getURL()); break;
            case "Documentos": Sesion.getInstance(context).setServerDocumentos(URLSrv+"/"+item.getURL()); break;
            case "Reportes": Sesion.getInstance(context).setServerReportes(URLSrv+"/"+item.getURL()); break;
            case "ReportesREST": Sesion.getInstance(context).setServerReportesRest(URLSrv+"/"+item.getURL()); break;
            case "Usuarios": Sesion.getInstance(context).setServerUsuarios(URLSrv+"/"+item.getURL()); break;
            case "UsuarioRest": Sesion.getInstance(context).setServerUsuarioRest(URLSrv+"/"+item.getURL()); break;
            case "ConEvents": Sesion.getInstance(context).setConEvents(URLSrv+"/"+item.getURL()); break;
            case "NumRuc": Sesion.getInstance(context).setNumRuc(URLSrv+"/"+item.getURL()); break;
            case "userREST": Sesion.getInstance(context).setUserREST(URLSrv+"/"+item.getURL()); break;
            case "APK": Sesion.getInstance(context).setAPK(URLSrv+"/"+item.getURL()); break;
            case "PlReloj": Sesion.getInstance(context).setPlReloj(URLSrv+"/"+item.getURL()); break;
            case "AnexoMntRest": Sesion.getInstance(context).setAnexoMntRest(URLSrv+"/"+item.getURL()); break;
            case "ArticuloMntRest": Sesion.getInstance(context).setArticuloMntRest(URLSrv+"/"+item.getURL()); break;
            case "maetab": Sesion.getInstance(context).setMaetab(URLSrv+"/"+item.getURL()); break;
            case "MesaMntRest": Sesion.getInstance(context).setMesaMntRest(URLSrv+"/"+item.getURL()); break;
            case "TabAsiConREST": Sesion.getInstance(context).setServerTabAsiConRest(URLSrv+"/"+item.getURL()); break;
        }
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getURLSv() {
        return URLSv;
    }

    public void setURLSv(String URLSv) {
        this.URLSv = URLSv;
    }

    public Integer getIdSv() {
        return IdSv;
    }

    public void setIdSv(Integer idSv) {
        IdSv = idSv;
    }

    public String getDesSv() {
        return DesSv;
    }

    public void setDesSv(String desSv) {
        DesSv = desSv;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    public String getURL01() {
        return URL01;
    }

    public void setURL01(String URL01) {
        this.URL01 = URL01;
    }

    public String getURL02() {
        return URL02;
    }

    public void setURL02(String URL02) {
        this.URL02 = URL02;
    }
}
