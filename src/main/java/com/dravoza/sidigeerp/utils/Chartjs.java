/*
 * Builds one HTML page as a string, with inline and linked JavaScript, that draws a dashboard of
 * gauges, face gauges, buttons, section titles and Chart.js charts from a series of JSON control
 * descriptions. The constructor starts the page with the head, the script includes and two open
 * body divs. The caller then sets jsonObj and calls agregaBloques once for each control, calls
 * termina once, and reads the result with getHtml. Gauge controls (type "2") are not drawn at
 * once: they wait, sorted, in ordenador until the next title, button, face gauge or chart, or
 * until termina. Gauge and chart scripts gather in window_load, and termina emits them inside a
 * window.onload handler so they run only after the page elements exist.
 */
package com.dravoza.sidigeerp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dravoza.sidigeerp.dao.JsonDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the page being built across calls, so the order of calls matters: anything added after
 * termina lands after the closing html tag.
 */
public class Chartjs {

    /**
     * Atributos
     */
    private String html ="";
    /**
     * JavaScript statements from getMedidor, getGrafico and getGraficoDB; termina wraps them in
     * window.onload only when this is non-empty, so they run after the gauge divs and canvases
     * they look up are in the DOM.
     */
    private String window_load ="";
    /**
     * Looked up by series position z when custom_color is true: series 0 to 3 take these entries
     * in order, and any later series falls back to orange.
     */
    private List<String> chartcolors = new ArrayList<>();
    /**
     * Stays false until the first title is drawn with no pending gauges; every later title of that
     * kind is preceded by two line breaks.
     */
    private boolean print_br = false;

    /**
     * Pending gauges keyed by month number * 1000 + count of entries already waiting. The TreeMap
     * therefore iterates by month first and by arrival order within a month.
     */
    private TreeMap<Integer, JSONObject> ordenador = new TreeMap<>();

    /**
     * The control read by agregaBloques; it must be set before each call, and gauges keep this
     * same reference in ordenador until they are drawn.
     */
    private JSONObject jsonObj;

    /**
     * Constructor
     */
    public Chartjs (Context context){
        // Kept only for the JsonDAO lookup in getGraficoDB.
        this.context = context;
        // The order here decides which colour each chart series gets in custom_color mode.
        chartcolors.add("window.chartColors.red");
        chartcolors.add("window.chartColors.blue");
        chartcolors.add("window.chartColors.purple");
        chartcolors.add("window.chartColors.orange");

        // Page-level functions that call a global object named Android, which the hosting view
        // must expose. actualizaOpcion asks for confirmation, replaces the whole body with a
        // progress view, then calls Android.actualizaOpcion. abrirTablero passes its four
        // arguments through unchanged.
        String interface_android = "\n" +
            "<script type=\"text/javascript\">\n" +
            " function actualizaOpcion() { \n" +
            "var retVal = confirm(\"Desea Actualizar desde el servicio web ?\"); \n" +
            "if( retVal == true ){  document.getElementById(\"body\").innerHTML = '';  document.getElementById('body').innerHTML = \"<br/><br/><br/><div id='procesar'><b>Procesando ...</b><br/><br/><img src='images/cargando.gif' height='128px'><br/><br/><br/><br/><br/><br/><img src='images/logo_dravoza.png' onclick='actualizaOpcion();'></div>\";\n" +
            "  Android.actualizaOpcion(); \n" +
            "} \n" +
            "} \n" +
            " function abrirTablero(nombre, codigoOpcion, texto01, valor) {\n" +
            "        Android.abrirTablero(nombre, codigoOpcion, texto01, valor);\n" +
            "    }\n" +
            "</script>";

        // colorNumberToHex reads its input with the low byte as red, so 255 gives '#ff0000' and
        // 65280 gives '#00ff00'. The two divs opened at the end of this string are closed in
        // termina, and the js/ scripts are loaded here so JustGage and Chart exist before the
        // onload code runs.
        html =  "<html>" +
                "   <head>"+interface_android+"" +
                "   <style>" +
                "    canvas {" +
                "        -moz-user-select: none;" +
                "        -webkit-user-select: none;" +
                "        -ms-user-select: none;" +
                "    }" +
                "       </style>\n" +
                "    <script>\n" +
                "      function colorNumberToHex(colorNumber) {\n" +
                "\n" +
                "     function toHex(n) {\n" +
                "      n = n.toString(16) + '';\n" +
                "      return n.length >= 2 ? n : new Array(2 - n.length + 1).join('0') + n;\n" +
                "    }\n" +
                "\n" +
                "    var r = toHex(colorNumber % 256),\n" +
                "        g = toHex(Math.floor( colorNumber / 256 ) % 256),\n" +
                "        b = toHex(Math.floor( Math.floor(colorNumber / 256) / 256 ) % 256);\n" +
                "    var rgb = '#' + r + g + b;\n" +
                "\n" +
                "    return rgb;\n" +
                "} \n" +
                "</script>\n" +
                "<script src='js/raphael-2.1.4.min.js'></script>\n" +
                "<script src='js/justgage.js'></script>\n" +
                "<script src='js/Chart.bundle.js'></script>\n" +
                "<script src='js/utils.js'></script>\n" +
                "</head>\n" +
                "   <body style='text-align: center;' id='body'>\n" +
                "       <div>\n" +
                "           <div style='padding-left:5px;padding-top:5px;padding-bottom:5px;'>\n" +
                " \n"
        ;
    }

    /**
     * Returns the control last set, which may already be stored in ordenador.
     */
    public JSONObject getJsonObj() {
        return jsonObj;
    }

    /**
     * Stores the reference itself. A type "2" control is kept until it is flushed, so each control
     * should be its own object and not one instance that is changed and reused.
     */
    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }


    /**
     * Builds the onclick attribute that calls abrirTablero with the display name, the control's
     * codigoOpcion and texto01, and the given value. Each argument is escaped by textoJs, so it
     * can sit in a double-quoted JS string inside a single-quoted HTML attribute.
     */
    private String funcionTablero(JSONObject obj, String nombre, String valor){
        String codigoOpcion = "";
        String texto01 = "";

        try {
            // If codigoOpcion is missing, texto01 is never read and both stay empty. If only
            // texto01 is missing, codigoOpcion keeps its value. Either way the error is printed
            // and the attribute is still returned.
            codigoOpcion = obj.getString("codigoOpcion");
            texto01 = obj.getString("texto01");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "onclick='abrirTablero(\""+textoJs(nombre)+"\",\""+textoJs(codigoOpcion)+"\",\""+textoJs(texto01)+"\",\""+textoJs(valor)+"\");'";
    }

    private static String textoJs(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every character outside letters, digits and underscore with an underscore, so a
     * code such as A-1.2 becomes A_1_2 and can be used in element ids and JS variable names.
     */
    private static String nombreId(String codigo) {
        return codigo.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     *  Metodo que agrega al HTML el codigo del componente del json actual
     * @param codOpc codigo de opcion usado para consultar los datos de los graficos
     */
    public void agregaBloques(String codOpc){
        // Gathers this control's fragment. It is appended to html even when a JSONException cuts
        // the switch short, so gauges already flushed into it are not lost.
        String div = "";

        try {
            // tipoControl, codigoOpcion, imagen1, imagen2 and descripcion are all required. If any
            // one is missing, getString throws and the control adds nothing, with no message.
            String tipo_control = jsonObj.getString("tipoControl");
            String codigoOpcion = jsonObj.getString("codigoOpcion");
            // The values are discarded; these two reads only make the control fail when either key
            // is absent.
            jsonObj.getString("imagen1");
            jsonObj.getString("imagen2");
            String descripcion = jsonObj.getString("descripcion");

            // "1" is a title or a button, "2" a gauge kept for later, "3" a face gauge and "5" a
            // bar chart plus a pie chart from the database. Any other value adds nothing and does
            // not flush the pending gauges either.
            switch (tipo_control){
                // Pending gauges are drawn first, so they appear above this title or button.
                case "1":
                    // Es un titulo o un boton
                    div += Hash2String();
                    //Valida si se debe abrir nuevo div
                    if(codigoOpcion.equals("0")){
                        //Viene haciendo un titulo
                        if(div.trim().length() > 0){
                            // Reached only when gauges were just flushed: adds a spacer, closes
                            // the current card, then writes the blue header bar and opens a new
                            // card with the description.
                            div += "<div style='padding-bottom:10px;margin-bottom:8px;'></div></div>";
                            //Viene despues del div
                            div += "<div style='padding-top:5px;background-color:#3F51B5;color:white;font-size:18px;height: 35px;line-height: 35px;vertical-align: middle;'>" +
                                    ""+descripcion+"" +
                                    "</div>" +
                                    "<div style='margin: 0.5rem 0 1rem 0;border-radius: 2px;background-color: #fff;box-shadow: 0 2px 5px 0 rgba(0,0,0,0.16), 0 2px 10px 0 rgba(0,0,0,0.12);'> <div style='padding-top:5px;margin-top:5px;'></div>";
                        }

                        // Exclusive of the branch above, because that branch leaves div non-empty.
                        // This runs only when no gauges were pending, and it closes the two open
                        // divs before the new header.
                        if(div.trim().length() == 0){
                            //Viene haciendo un titulo
                            if(print_br){
                                // div is still empty here, so this assignment is the same as
                                // appending.
                                div = "<br/><br/>";
                            }
                            // Set after the check, so the first such title gets no leading breaks
                            // and every later one does.
                            print_br = true;
                            //Viene despues del div
                            div += "</div></div><div style='padding-top:5px;background-color:#3F51B5;color:white;font-size:18px;height: 35px;line-height: 35px;vertical-align: middle;'>" +
                                    ""+descripcion+"" +
                                    "</div>" +
                                    "<div style='margin: 0.5rem 0 1rem 0;border-radius: 2px;background-color: #fff;box-shadow: 0 2px 5px 0 rgba(0,0,0,0.16), 0 2px 10px 0 rgba(0,0,0,0.12);'> <div style='padding-top:10px;margin-top:8px;'></div>";
                        }

                    } else{
                        //Es un boton
                        div += getBoton(this.jsonObj, jsonObj.getString("codigo"));
                    }
                    break;
                // The description is taken as a month name, turned into a number by BOUtil.mes2Nro
                // and used only to sort. Nothing is written to the page until Hash2String runs.
                case "2":
                    // Es un medidor
                    String mes = this.jsonObj.getString("descripcion").toLowerCase();
                    // Recuperando el numero del mes
                    int cod_mes = BOUtil.mes2Nro(mes);
                    // Example: if mes2Nro returns 3 while two gauges are waiting, the key is 3002.
                    // Keys within one month stay distinct because the size grows with each put.
                    ordenador.put(cod_mes * 1000 + ordenador.size(), this.jsonObj);
                    break;
                // Flushes pending gauges, then adds a face image chosen by value; unlike type "2",
                // it is drawn in place.
                case "3":
                    // Es un medidor de caritas
                    div += Hash2String();
                    div += getCaritas(this.jsonObj, jsonObj.getString("codigo"));
                    break;
                // One control gives two canvases, canvas_bar_<code> and canvas_pie_<code>, from
                // separate runs of getGraficoDB, each doing its own database queries.
                case "5":
                    div += Hash2String();
                    div += getGraficoDB(jsonObj, jsonObj.getString("codigo"), "bar", true, codOpc);
                    div += getGraficoDB(jsonObj, jsonObj.getString("codigo"), "pie", true, codOpc);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
        }
        // Runs even after a JSONException, since the catch above is empty.
        html+=div;
    }

    /**
     * Draws every pending gauge in key order through getMedidor and then empties the buffer. It
     * returns an empty string when nothing is waiting, so callers can call it before any block.
     */
    private String Hash2String (){
        String rs = "";
        if(ordenador.size() > 0){
            for (JSONObject b : ordenador.values()){
                // A gauge with no codigo prints its error and is skipped. getMedidor is given that
                // same codigo, so its own code filter always matches.
                if(b != null){
                    try {
                        rs += getMedidor(b, b.getString("codigo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Despues de coger los valores reseteo ordenador
            ordenador.clear();
            // The breaks are added only when at least one gauge was drawn.
            rs += "<br/><br/>";
        }
        return rs;
    }

    /**
     * Metodo que concatena para cerrara el codigo HTML
     */
    public void termina(){

        // Must come before window_load is read, because getMedidor adds the flushed gauges'
        // scripts to window_load.
        html += Hash2String();

        if(window_load.length() > 0){
            // Binds Chart.helpers.color to the global name color, which the non-pie chart datasets
            // call as color(...).alpha(0.5).rgbString(). It runs when this script is parsed, after
            // Chart.bundle.js has loaded in the head.
            html += "<script>" +
                "var color = Chart.helpers.color;"+
                "window.onload = function(){ " +
                window_load+
                "}; </script>"
            ;
        }

        // Closes the two divs opened in the constructor, then the body and html. A second call
        // would add a second closing block.
        html+="</div></div>" +
                "</body>" +
                "</html>";
    }


    /**
     * @return el HTML generado
     */
    public String getHtml() {
        // Before termina this is an unfinished document, with open divs and without the onload
        // script.
        return html;
    }

    /**
     * Metodo que arma el los medidores de combustible
     * @param js json del medidor
     * @param codigo_json codigo del medidor a generar
     * @return html del medidor
     */
    public String getMedidor(JSONObject js, String codigo_json){
        // The one-element list makes the loop run once, and a code mismatch returns an empty
        // string. The needle value is the control's valor times RngMax, shown as a percentage in
        // both the label and the abrirTablero value. The JustGage script goes into window_load,
        // and the returned div holds the g_<code> element that the script draws into.
        List<JSONObject> list_json = new ArrayList<>(); list_json.add(js);
        String div = "";
        String gauge = "";

        // Si se cargo bien el json gauge
        if(list_json.size() > 0){
            for (JSONObject obj : list_json) {
                String css = "";

                try {
                    String descripcion = obj.getString("descripcion");

                    String codigo = obj.getString("codigo");

                    if(!codigo.equals(codigo_json)){
                        continue;
                    }

                    // Both sizes are divided by 15.0 before use as pixels. Example: alto 1500
                    // gives a 100px gauge inside a wrapper 114px tall.
                    Double alto = obj.getDouble("alto") / 15.0;
                    Double ancho = obj.getDouble("ancho") / 15.0;

                    // Sanitised only after the mismatch test, which compares the raw code.
                    codigo = nombreId(codigo);

                    // Stays 0 when no RngMax parameter exists, and then the value and every sector
                    // bound become 0. If several exist, the last one read wins.
                    Double RngMax = new Double(0.0);

                    // Keyed by nroInd. LinkedHashMap keeps the order in which Sector_BackColor
                    // entries first appear, so customSectors follows the input order.
                    LinkedHashMap<String, JSONObject> map = new LinkedHashMap<>();
                    // Para recuperar los sectores
                    String customSectors = "";

                    // First pass: finds the range maximum and one colour entry for each nroInd. A
                    // second pass is needed because Sector_Ini and Sector_Fin entries may come
                    // before their colour entry in the array.
                    JSONArray lstSector = obj.getJSONArray("lstSector");
                    for (int i = 0; i < lstSector.length(); i++){
                        JSONObject sector = lstSector.getJSONObject(i);

                        // Sacar valor Maximo de cada medidor
                        if(sector.getString("nombreParametro").equals("RngMax")){
                            // The raw maximum, which scales both the fractional sector bounds and
                            // valor.
                            RngMax = sector.getDouble("valorNumerico");
                        }
                        // Recuperando objetos del gauge
                        if(sector.getString("nombreParametro").equals("Sector_BackColor")){
                            // A repeated nroInd replaces the earlier colour entry, though the key
                            // keeps its first position.
                            map.put( sector.getString("nroInd")  , sector);
                        }
                    }

                    // Second pass: attaches the start and end entries into the colour entry
                    // itself, which changes the JSONObject inside lstSector.
                    for (int i = 0; i < lstSector.length(); i++){
                        JSONObject sector = lstSector.getJSONObject(i);
                        // Asociando inicio y fin de cada sector
                        if(sector.getString("nombreParametro").equals("Sector_Fin")){
                            // Every Sector_Fin or Sector_Ini needs a Sector_BackColor with the
                            // same nroInd. Otherwise tmp is null and put throws
                            // NullPointerException, which none of the JSONException handlers
                            // catch.
                            JSONObject tmp = map.get(sector.getString("nroInd"));
                            tmp.put("Sector_Fin", sector);
                            map.put( sector.getString("nroInd"), tmp );
                        }
                        if(sector.getString("nombreParametro").equals("Sector_Ini")){
                            JSONObject tmp = map.get(sector.getString("nroInd"));
                            tmp.put("Sector_Ini", sector);
                            map.put( sector.getString("nroInd") , tmp);
                        }
                    }

                    // Recuperando los minimos y maximos
                    // Recuperado jsonObject de los selectores
                    for (String s : map.keySet()) {
                        // Tomando dato por dato segun el indice
                        JSONObject json = map.get(s);
                        // Every colour entry needs both bounds. If one is missing, get throws
                        // JSONException and the whole gauge is skipped.
                        JSONObject jmax = (JSONObject) json.get("Sector_Fin");
                        JSONObject jmin = (JSONObject) json.get("Sector_Ini");

                        // Bounds are fractions of the range. Example: RngMax 100, Ini 0.25 and Fin
                        // 0.5 give lo 25.0 and hi 50.0. The colour entry's own valorNumerico goes
                        // to colorNumberToHex as a number.
                        Double max = new Double( jmax.getString("valorNumerico") );
                        max = max*((double)RngMax);

                        Double min = new Double( jmin.getString("valorNumerico") );
                        min = min *((double) RngMax);

                        // Each object and the list end with a trailing comma, which JavaScript
                        // accepts in object and array literals.
                        customSectors += "{" +
                                "color : colorNumberToHex(" + json.getString("valorNumerico") + ")" +
                                ",lo : "+ min +"," +
                                "hi : "+ max +"" +
                                "," +
                                "},";
                    }



                    // Fuentes
                    // infomacion de la letra
                    JSONObject fuentes = obj.getJSONObject("fuente");
                    // All seven font fields are required; any one missing throws and drops the
                    // whole gauge.
                    String fuente_nombre = fuentes.getString("nombre");
                    String fuente_tamano = fuentes.getString("tamano");
                    // 0 means left, 1 right and 2 center; any other value adds no text-align.
                    String fuente_alineamiento = fuentes.getString("alineamiento");
                    Boolean fuente_negrita = fuentes.getBoolean("negrita");
                    Boolean fuente_italica = fuentes.getBoolean("italica");
                    Boolean fuente_tachado = fuentes.getBoolean("tachado");
                    Boolean fuente_subRayado = fuentes.getBoolean("subRayado");

                    // Generar CSS
                    if(fuente_alineamiento.equals("0")){
                        //Alineamiento a la izq
                        css += "text-align:left;";
                    } else if(fuente_alineamiento.equals("1")){
                        css += "text-align:right;";
                    } else if (fuente_alineamiento.equals("2")){
                        // Alineamiento horizontal
                        css += "text-align:center;";
                    }

                    // An empty name falls back to Arial. The name is put into the CSS as given.
                    if(fuente_nombre.length() > 0){
                        // Si hay configuracion el nombre de la letra
                        css += "font-family:"+ fuente_nombre +";";
                    } else {
                        css += "font-family:Arial;";
                    }

                    // The size is a bare number with px added, and 12px is used when it is empty.
                    if(fuente_tamano.length() > 0){
                        // Si hay configuracion el tamano de la letra
                        css += "font-size:"+ fuente_tamano +"px;";
                    } else {
                        css += "font-size:12px;";
                    }

                    css += "font-weight:" + ((fuente_negrita) ? "bold" : "normal") +";";

                    css += "font-style:" + ((fuente_italica) ? "italic" : "normal") +";";

                    // Strike-through takes priority: when tachado and subRayado are both true,
                    // only line-through is applied.
                    css += "text-decoration:" + ((fuente_tachado) ? "line-through" : ((fuente_subRayado) ? "underline" : "none")) +";";

                    //Fin informacion adicional de fuentes
                    Double valor = obj.getDouble("valor") * new Double(RngMax);

                    // Generando html de valores medidores
                    div += "<div " + funcionTablero(obj, descripcion,  String.format("%.2f",valor) + " %")+ " style='"+css+"vertical-align: top;display: inline-block;height:"+ (alto*1.14) +"px; width:"+ ancho +"px;'><div id='g_" + codigo + "' style='height:"+ alto +"px; width:"+ ancho +"px;'></div>" + descripcion + "</div>";

                    // Generando scrip
                    gauge += " var g_" + codigo + " = new JustGage({" +
                            "id: 'g_" + codigo + "'," +
                            "value: "+ (valor+0.000001) +", decimals: 2, min: 0," +
                            "max: "+RngMax+"," +
                            "label: ''," +
                            "customSectors: ["+ customSectors +"]," +
                            "symbol: '%'," +
                            "pointer: true,\n" +
                            "        pointerOptions: {\n" +
                            "          toplength: -15,\n" +
                            "          bottomlength: 10,\n" +
                            "          bottomwidth: 12," +
                            "color: '#8e8e93',\n" +
                            "          stroke: '#ffffff',\n" +
                            "          stroke_width: 3,\n" +
                            "          stroke_linecap: 'round'\n" +
                            "        }," +
                            "gaugeWidthScale: 0.8,\n" +
                            "        counter: true" +
                            "});";

                } catch (JSONException e) {
                    // The div and the script are built only at the end of the try, so a failure
                    // anywhere adds nothing to either.
                    e.printStackTrace();
                }
            }


            // Runs even when the loop added nothing; concatenating an empty script leaves
            // window_load unchanged.
            window_load += gauge;

        }
        return div;
    }
    /**
     * Metodo que genera el html del boton ERP
     * @param json json del boton
     * @param codigo_json codigo del boton a generar
     * @return html del boton
     */

    public String getBoton(JSONObject json, String codigo_json){
        // Builds a full-width row with one rounded button, 55px tall and 80% wide, labelled
        // "description : amount". The amount comes from texto01 and is HTML-encoded; the
        // description is inserted as given. Clicking calls abrirTablero with an empty value.
        List<JSONObject> list_json = new ArrayList<>(); list_json.add(json);
        String div = "";
        // Si se cargo bien el json boton
        if(list_json.size() > 0){
            for (JSONObject obj : list_json) {
                String css = "";

                try {
                    // Line breaks in the description become spaces, both in the button label and
                    // in the name passed to abrirTablero.
                    String descripcion = obj.getString("descripcion").replace("<br/>", " ");
                    String monto = obj.getString("texto01");
                    String codigo = obj.getString("codigo");

                    // The one-element list means a mismatch returns an empty string.
                    if(!codigo.equals(codigo_json)){
                        continue;
                    }

                    codigo = nombreId(codigo);

                    // Both sizes already end with a semicolon, so the style gets ";;", which CSS
                    // ignores.
                    String alto_s  = "55px;"; //Valores segun el app
                    String ancho_s = "80%;";

                    // infomacion de la letra
                    JSONObject fuentes = obj.getJSONObject("fuente");
                    String fuente_nombre = fuentes.getString("nombre");
                    String fuente_tamano = fuentes.getString("tamano");
                    String fuente_alineamiento = fuentes.getString("alineamiento");
                    Boolean fuente_negrita = fuentes.getBoolean("negrita");
                    Boolean fuente_italica = fuentes.getBoolean("italica");
                    Boolean fuente_tachado = fuentes.getBoolean("tachado");
                    Boolean fuente_subRayado = fuentes.getBoolean("subRayado");

                    // infomacion adicional de coloes
                    String colorFondoRGB = obj.getString("colorFondoRGB");
                    // Both colours are placed into the CSS exactly as given, so they must already
                    // be valid CSS colour values.
                    String colorFuenteRGB = obj.getString("colorFuenteRGB");


                    // Generar CSS
                    if(fuente_alineamiento.equals("0")){
                        //Alineamiento a la izq
                        css += "text-align:left;";
                    } else if(fuente_alineamiento.equals("1")){
                        css += "text-align:right;";
                    } else if (fuente_alineamiento.equals("2")){
                        // Alineamiento horizontal
                        css += "text-align:center;";
                    }

                    if(fuente_nombre.length() > 0){
                        // Si hay configuracion el nombre de la letra
                        css += "font-family:"+ fuente_nombre +";";
                    } else {
                        css += "font-family:Arial;";
                    }

                    if(fuente_tamano.length() > 0){
                        // Si hay configuracion el tamano de la letra
                        css += "font-size:"+ fuente_tamano +"px;";
                    } else {
                        css += "font-size:12px;";
                    }

                    css += "font-weight:" + ((fuente_negrita) ? "bold" : "normal") +";";

                    css += "font-style:" + ((fuente_italica) ? "italic" : "normal") +";";

                    css += "text-decoration:" + ((fuente_tachado) ? "line-through" : ((fuente_subRayado) ? "underline" : "none")) +";";
                    // Dando colores
                    css +="background-color:"+colorFondoRGB+";";
                    css +="color:"+colorFuenteRGB+";";

                    //Fin informacion adicional de fuentes

                    // Generando html del boton
                    div += "<div " + funcionTablero(obj, descripcion, "") + " style='width:100%;'>" +
                        "<div style='margin-top:2px;padding-top:2px;vertical-align: top;display: inline-block;height:" + alto_s + "; width:"+ ancho_s +";'>" +
                            "<button id='btn_" + codigo + "' style='border-radius: 5px;border: 0px;"+css+";vertical-align: middle;" +
                            "line-height: "+ alto_s +";" +
                            "height:"+ alto_s +"; width:"+ ancho_s +";'>" +
                                descripcion+" : <span><b> " + TextUtils.htmlEncode(monto) + "</b></span><br/>" +
                            "</button>" +
                        "</div>" +
                    "</div>";

                } catch (JSONException e) {
                    // Any missing field drops the button and returns an empty string.
                    e.printStackTrace();
                }
            }
        }
        return div;
    }

    /**
     * Metodo que genera el html del grafico
     * @param json json del grafico
     * @param codigo_json codigo del grafico a generar
     * @param tipo tipo de grafico de Chart.js
     * @param custom_color si se usan los colores de la lista de colores
     * @return html del grafico
     */
    public String getGrafico(JSONObject json, String codigo_json, String tipo, boolean custom_color){
        // Draws a Chart.js chart from the control's own tabdoc array, with no database access.
        // Each lstVistas entry lists series names separated by ';'. For every series, the tabdoc
        // rows are summed per MesC, and the MesD values become the x labels. The returned canvas
        // id matches the getElementById call added to window_load.
        List<JSONObject> list_json = new ArrayList<>(); list_json.add(json);
        String div = "";
        // Si se cargo bien el json boton
        if(list_json.size() > 0){
            for (JSONObject obj : list_json) {

                String descripcion = "";
                String labels = "";

                try {
                    // Compared before sanitising, so the filter uses the raw code.
                    String codigo = obj.getString("codigo");

                    if(!codigo.equals(codigo_json)){
                        continue;
                    }

                    codigo = nombreId(codigo);

                    // Both arrays are required; if either is missing, the chart and its canvas are
                    // skipped.
                    JSONArray lstVistas = obj.getJSONArray("lstVistas");
                    JSONArray tabdoc = obj.getJSONArray("tabdoc");

                    //Los datos
                    String datasets ="";

                    // labels and datasets are declared outside this loop, so each view's script
                    // also holds the labels and series of the views before it.
                    for (int y = 0; y < lstVistas.length(); y++) {
                        // Recuperando cada vista del gráfico
                        LinkedHashMap<String, JSONObject> meses = new LinkedHashMap<>();

                        JSONObject vistas = lstVistas.getJSONObject(y);
                        //Ir concatenando
                        String vista1 = vistas.getString("datos");
                        // The raw datos strings of all views are joined together and used as the
                        // chart title and the abrirTablero name.
                        descripcion += vista1;
                        // Example: "Venta;Costo" gives series Venta at z=0 and Costo at z=1.
                        String v[] = vista1.split(";");
                        //Recorrer los eje y
                        for (int z = 0; z < v.length; z++) {
                            // Para almacenar totales
                            String data_facturado = "";
                            String view = v[z];
                            // Buscando datos para la vista
                            for (int i = 0; i < tabdoc.length(); i++) {
                                //Cada mes - cod_mes = MesC - MesD
                                JSONObject json_mes = tabdoc.getJSONObject(i);
                                JSONObject obj_tmp = new JSONObject();
                                Double total = new Double(0.0);

                                String cod_mes = json_mes.getString("MesC");

                                // meses is created once per view and shared by its series. For the
                                // second series every month already exists, and the lookup below
                                // finds no value for the new series yet, so the sum starts at 0.
                                if(meses.get(cod_mes) != null ){
                                    // El mes ya exite simplemente se generan los valores
                                    obj_tmp = meses.get( json_mes.getString("MesC") );
                                    Double tempo = new Double(0.0);
                                    // A month stored by an earlier series has no key for this one
                                    // yet, so the value falls back to 0 and is not an error.
                                    try { tempo = obj_tmp.getDouble(view); } catch (JSONException e) { }
                                    total =  json_mes.getDouble(view) + tempo;
                                } else {
                                    //Nuevo mes se debe crear
                                    total = json_mes.getDouble(view);
                                    // ACTUALIZA METADATOS DEL TABDOC
                                    obj_tmp.put("MesC", json_mes.getString("MesC"));
                                    obj_tmp.put("MesD", json_mes.getString("MesD"));
                                }
                                // Colocando valores al json
                                obj_tmp.put(view, String.format("%.2f", total));
                                // Putting again under an existing key keeps the month's first
                                // position, so months appear in the order they first occur in
                                // tabdoc.
                                meses.put(json_mes.getString("MesC"), obj_tmp);
                            }

                            // Runs through the grouped months in first-seen order; labels come
                            // from the first series only, so each month is labelled once.
                            Iterator set = meses.keySet().iterator();
                            // MOSTRAR
                            while(set.hasNext()) {
                                //Vista resultante
                                String s = (String)set.next();
                                // Mes
                                JSONObject json_mes = meses.get(s);

                                // Later series reuse the labels gathered by series 0.
                                if(z == 0){
                                    // Solo en la primera pasada
                                    labels += "'"+textoJs(json_mes.getString("MesD"))+"',";
                                }
                                // Sumo el nuevo valor
                                data_facturado += ""+BigDecimal.valueOf(new Double(json_mes.getString(view))).toPlainString()+", ";
                            }

                            // Color del borde segun la serie
                            String borderColor = "window.chartColors.red";
                            // Without custom colours the series alternate between red and blue by
                            // even and odd z. With them, z indexes chartcolors and falls back to
                            // orange from the fifth series on.
                            if(!custom_color){
                                borderColor = "window.chartColors.red";
                                if(z%2 != 0){
                                    borderColor = "window.chartColors.blue";
                                }
                            } else {
                                // Tomando el color
                                if(z >= chartcolors.size()){
                                    borderColor = "window.chartColors.orange";
                                } else {
                                    borderColor = chartcolors.get(z);
                                }
                            }

                            String backgroundColor = "";
                            // A pie gets a fixed 13-entry colour array, one colour per slice.
                            // Other types get the series colour at half opacity through the color
                            // helper bound in termina.
                            if(tipo.equals("pie")){
                                backgroundColor = "['#d1192e','#3e95cd','#757575','#eadc15','#5bea15','#d15918','#4bd4b5','#c3089f','#0b850d','#e18800','#c800c9','#b5c90e','#1602ee',]";
                            } else {
                                // The expression is emitted as JavaScript text and is evaluated
                                // only in the browser.
                                backgroundColor = "color("+ borderColor +").alpha(0.5).rgbString()\n";
                            }

                            // Data
                            datasets += " {                 label: '" + textoJs(view) +"',\n" +
                                    "                backgroundColor: "+ backgroundColor +"                ,\n" +
                                    "                borderColor: "+ borderColor +",                borderWidth: 1,\n" +
                                    "                data: [\n" +
                                    "                    " + data_facturado + "\n" +
                                    "                   \n" +
                                    "                ]\n" +
                                    "            }, \n";
                        }

                        // Variable names include both the chart type and the sanitised code, so
                        // the bar and pie charts of one control do not clash.
                        window_load += "var barChartData_"+tipo+"_" +codigo+ " = {\n" +
                                "            labels: ["+labels+"],\n" +
                                "            datasets: [\n" +
                                datasets+
                                "\n            ]\n" +
                                "\n" +
                                "        };\n" +
                                "";

                        // The id built here must match the canvas id added to div below, or
                        // getContext fails when the page loads.
                        window_load += "var ctx_"+tipo+"_" +codigo+ " = document.getElementById(\"canvas_"+tipo+"_" +codigo+"\").getContext(\"2d\");\n" +
                                "            window.sdgBar_"+tipo+"_" +codigo+" = new Chart(ctx_"+tipo+"_" +codigo+" , {\n" +
                                "                type: '"+tipo+"',\n" +
                                "                data: barChartData_"+tipo+"_"+codigo+",\n" +
                                "                options: {\n" +
                                "                    responsive: true,\n" +
                                "                    legend: {\n" +
                                "                        position: 'right',\n" +
                                "                    },\n" +
                                "                    title: {\n" +
                                "                        display: true,\n" +
                                "                        text: '"+textoJs(descripcion)+"'\n" +
                                "                    }\n" +
                                "                }\n" +
                                "            });\n" +
                                "";
                    }


                    // The canvas is added even when lstVistas is empty; in that case no script
                    // draws into it.
                    div+= "<canvas "+funcionTablero(obj, descripcion, "")+" id='canvas_"+tipo+"_" +codigo+"'></canvas>";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return div;
    }

    /**
     * Set once in the constructor and read only by getGraficoDB.
     */
    private Context context;

    /**
     * Metodo que genera el html del grafico con los datos de la base de datos
     */
    public String getGraficoDB(JSONObject json, String codigo_json, String tipo, boolean custom_color, String codOpc){
        // Like getGrafico, but the rows come from JsonDAO.getTabDoc using the control's id_json
        // and the caller's codOpc. Each row is grouped by the first key set that parses: MesC,
        // then Codigo, then CodArt. Every series of a view is labelled with the view's nombre, and
        // the values are formatted with Locale.US.
        List<JSONObject> list_json = new ArrayList<>(); list_json.add(json);
        String div = "";
        // Si se cargo bien el json boton
        if(list_json.size() > 0){
            for (JSONObject obj : list_json) {

                String descripcion = "";
                String labels = "";

                try {
                    String codigo = obj.getString("codigo");

                    if(!codigo.equals(codigo_json)){
                        continue;
                    }

                    codigo = nombreId(codigo);

                    // tabdoc is not needed here; only lstVistas is required.
                    JSONArray lstVistas = obj.getJSONArray("lstVistas");

                    //Los datos
                    String datasets ="";
                    // labels and datasets build up across views, as in getGrafico.
                    for (int y = 0; y < lstVistas.length(); y++) {
                        // Recuperando cada vista del gráfico
                        LinkedHashMap<String, JSONObject> meses = new LinkedHashMap<>();

                        JSONObject vistas = lstVistas.getJSONObject(y);
                        //Ir concatenando
                        String vista1 = vistas.getString("datos");

                        // Every series of this view gets this same legend label.
                        String nombreVista = vistas.getString("nombre");
                        descripcion += vista1;

                        String v[] = vista1.split(";");
                        //Recorrer los eje y
                        for (int z = 0; z < v.length; z++) {
                            // Para almacenar totales
                            String data_facturado = "";
                            // The getTabDoc query below runs again for every series with the same
                            // arguments, and each run's rows are grouped into the same meses map.
                            String view = v[z];

                            //Consultar en la base de datos
                            List<JSONObject> lst = JsonDAO.getInstance(this.context).getTabDoc("ESCENARIOAPK", obj.getString("id_json"), codOpc);
                            // Buscando datos para la vista
                            for (int i = 0; i < lst.size(); i++) {
                                //Cada mes - cod_mes = MesC - MesD
                                JSONObject json_mes = lst.get(i);
                                JSONObject obj_tmp = new JSONObject();
                                Double total = new Double(0.0);

                                // MesC grouping. Any exception, such as a missing MesC or MesD or
                                // a non-numeric series, is swallowed and the row is tried as a
                                // client row instead.
                                try {
                                    String cod_mes = json_mes.getString("MesC");

                                    if (meses.get(cod_mes) != null) {
                                        // El mes ya exite simplemente se generan los valores
                                        obj_tmp = meses.get(json_mes.getString("MesC"));
                                        Double tempo = new Double(0.0);
                                        try {
                                            tempo = obj_tmp.getDouble(view);
                                        } catch (JSONException e) {

                                        }
                                        total = json_mes.getDouble(view) + tempo;
                                    } else {
                                        //Nuevo mes se debe crear
                                        total = json_mes.getDouble(view);
                                        // ACTUALIZA METADATOS DEL TABDOC
                                        obj_tmp.put("MesC", json_mes.getString("MesC"));
                                        obj_tmp.put("MesD", json_mes.getString("MesD"));
                                    }
                                    // Colocando valores al json
                                    obj_tmp.put(view, String.format(Locale.US, "%.2f", total));
                                    meses.put(json_mes.getString("MesC"), obj_tmp);
                                    // Skips the client and article attempts once the row has been
                                    // grouped by month.
                                    continue;
                                } catch (Exception e){
                                }

                                // Client grouping under Codigo. The code and display text are
                                // stored under MesC and MesD, so the display loop below handles
                                // all three groupings the same way.
                                try{

                                    // BUSCADO POR CLIENTE
                                    String cod_mes = json_mes.getString("Codigo");

                                    if(meses.get(cod_mes) != null ){
                                        // El cliente ya exite simplemente se generan los valores
                                        obj_tmp = meses.get( json_mes.getString("Codigo") );
                                        Double tempo = new Double(0.0);
                                        try { tempo = obj_tmp.getDouble(view); } catch (JSONException e) { }
                                        total =  json_mes.getDouble(view) + tempo;
                                    } else {
                                        //Nuevo cliente se debe crear
                                        total = json_mes.getDouble(view);
                                        // ACTUALIZA METADATOS DEL TABDOC
                                        obj_tmp.put("MesC", json_mes.getString("Codigo"));
                                        // The prefix is the row's position in the query result.
                                        // Example: the third row with Nombre Norte gives "03.-
                                        // Norte", and later rows for the same client keep that
                                        // first number.
                                        obj_tmp.put("MesD", String.format("%02d", i+1) + ".- " + json_mes.getString("Nombre"));
                                    }
                                    // Colocando valores al json
                                    obj_tmp.put(view, String.format(Locale.US, "%.2f", total));
                                    meses.put(json_mes.getString("Codigo"), obj_tmp);
                                    // Skips the article attempt once the row has been grouped by
                                    // client.
                                    continue;

                                } catch (Exception e){
                                }


                                // BUSCADO POR ARTICULO
                                String cod_mes = json_mes.getString("CodArt");
                                // The last grouping has no inner try. If CodArt, Art or the series
                                // is missing, the JSONException ends the whole chart in the outer
                                // catch: no canvas is returned, but the scripts of views already
                                // finished stay in window_load.
                                if(meses.get(cod_mes) != null ){
                                    // El articulo ya exite simplemente se generan los valores
                                    obj_tmp = meses.get( json_mes.getString("CodArt") );
                                    Double tempo = new Double(0.0);
                                    try { tempo = obj_tmp.getDouble(view); } catch (JSONException e) { }
                                    total =  json_mes.getDouble(view) + tempo;
                                } else {
                                    //Nuevo articulo se debe crear
                                    total = json_mes.getDouble(view);
                                    // ACTUALIZA METADATOS DEL TABDOC
                                    obj_tmp.put("MesC", json_mes.getString("CodArt"));
                                    // Same position-prefixed label as the client grouping, using
                                    // Art.
                                    obj_tmp.put("MesD", String.format("%02d", i+1) + ".- " + json_mes.getString("Art"));
                                }
                                // Colocando valores al json
                                obj_tmp.put(view, String.format(Locale.US, "%.2f", total));
                                meses.put(json_mes.getString("CodArt"), obj_tmp);
                            }

                            // Numbers go through BigDecimal.toPlainString so large totals avoid
                            // exponent notation: 10000000.00 parses to 1.0E7 and is written as
                            // 10000000.
                            Iterator set = meses.keySet().iterator();
                            // MOSTRAR
                            while(set.hasNext()) {
                                //Vista resultante
                                String s = (String)set.next();
                                // Mes
                                JSONObject json_mes = meses.get(s);

                                if(z == 0){
                                    // Solo en la primera pasada
                                    labels += "'"+textoJs(json_mes.getString("MesD"))+"',";
                                }
                                // Sumo el nuevo valor
                                data_facturado += ""+BigDecimal.valueOf(new Double(json_mes.getString(view))).toPlainString()+", ";
                            }

                            // Color del borde segun la serie
                            String borderColor = "window.chartColors.red";
                            if(!custom_color){
                                borderColor = "window.chartColors.red";
                                if(z%2 != 0){
                                    borderColor = "window.chartColors.blue";
                                }
                            } else {
                                // Tomando el color
                                if(z >= chartcolors.size()){
                                    borderColor = "window.chartColors.orange";
                                } else {
                                    borderColor = chartcolors.get(z);
                                }
                            }

                            String backgroundColor = "";
                            if(tipo.equals("pie")){
                                backgroundColor = "['#d1192e','#3e95cd','#757575','#eadc15','#5bea15','#d15918','#4bd4b5','#c3089f','#0b850d','#e18800','#c800c9','#b5c90e','#1602ee',]";
                            } else {
                                backgroundColor = "color("+ borderColor +").alpha(0.5).rgbString()\n";
                            }

                            // Data
                            datasets += " {                 label: '" + textoJs(nombreVista) +"',\n" +
                                    "                backgroundColor: "+ backgroundColor +"                ,\n" +
                                    "                borderColor: "+ borderColor +",                borderWidth: 1,\n" +
                                    "                data: [\n" +
                                    "                    " + data_facturado + "\n" +
                                    "                   \n" +
                                    "                ]\n" +
                                    "            }, \n";
                        }

                        // Quitando la ultima coma de las etiquetas
                        String labelsJs = labels;
                        // Only the labels lose their trailing comma, so "'Ene','Feb'," becomes
                        // "'Ene','Feb'"; the data arrays keep their trailing ", ".
                        if(labels.length() > 0){
                            labelsJs = labels.substring(0, labels.length() - 1);
                        }

                        // One data variable and one Chart instance are declared for each view,
                        // under names built from tipo and the sanitised code.
                        window_load += "var barChartData_"+tipo+"_" +codigo+ " = {\n" +
                                "            labels: ["+labelsJs+"],\n" +
                                "            datasets: [\n" +
                                datasets+
                                "\n            ]\n" +
                                "\n" +
                                "        };\n" +
                                "";

                        window_load += "var ctx_"+tipo+"_" +codigo+ " = document.getElementById(\"canvas_"+tipo+"_" +codigo+"\").getContext(\"2d\");\n" +
                                "            window.sdgBar_"+tipo+"_" +codigo+" = new Chart(ctx_"+tipo+"_" +codigo+" , {\n" +
                                "                type: '"+tipo+"',\n" +
                                "                data: barChartData_"+tipo+"_"+codigo+",\n" +
                                "                options: {\n" +
                                "                    responsive: true,\n" +
                                "                    legend: {\n" +
                                "                        position: 'right',\n" +
                                "                    },\n" +
                                "                    title: {\n" +
                                "                        display: true,\n" +
                                "                        text: '"+textoJs(descripcion)+"'\n" +
                                "                    }\n" +
                                "                }\n" +
                                "            });\n" +
                                "";
                    }


                    // Returned only when every view and series finished without an uncaught
                    // exception.
                    div+= "<canvas "+funcionTablero(obj, descripcion, "")+" id='canvas_"+tipo+"_" +codigo+"'></canvas>";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return div;
    }

    /**
     * Metodo que arma el los medidores de caritas
     * @param js json del medidor
     * @param codigo_json codigo del medidor a generar
     * @return html del medidor
     */
    public String getCaritas(JSONObject js, String codigo_json){

        // Draws a face gauge as a percentage text plus an image. The image is images/<n>.png,
        // where n is the integer valorNumerico of the Sector_Image entry whose scaled range
        // contains the scaled value. Nothing is added to window_load, so this gauge needs no
        // script.
        List<JSONObject> list_json = new ArrayList<>(); list_json.add(js);
        String div = "";
        String gauge = "";
        String img = "";

        // Si se cargo bien el json gauge
        if(list_json.size() > 0){
            for (JSONObject obj : list_json) {
                String css = "";

                try {
                    String descripcion = obj.getString("descripcion");

                    String codigo = obj.getString("codigo");

                    if(!codigo.equals(codigo_json)){
                        continue;
                    }

                    // Read as required fields, so a missing alto or ancho drops the gauge; the
                    // scaled sizes are not used in the markup.
                    Double alto = obj.getDouble("alto") / 15.0;
                    Double ancho = obj.getDouble("ancho") / 15.0;

                    codigo = nombreId(codigo);

                    Double RngMax = new Double(0.0);

                    // Unlike getMedidor, this is a plain HashMap, so sectors are checked in no
                    // fixed order.
                    HashMap<String, JSONObject> map = new HashMap<>();

                    // Same two-pass pairing as getMedidor, except that image entries take the
                    // place of colour entries.
                    JSONArray lstSector = obj.getJSONArray("lstSector");
                    for (int i = 0; i < lstSector.length(); i++){
                        JSONObject sector = lstSector.getJSONObject(i);

                        // Sacar valor Maximo de cada medidor
                        if(sector.getString("nombreParametro").equals("RngMax")){
                            RngMax = sector.getDouble("valorNumerico");
                        }
                        // Recuperando objetos del gauge
                        if(sector.getString("nombreParametro").equals("Sector_Image")){
                            map.put( sector.getString("nroInd")  , sector);
                        }
                    }

                    // Each Sector_Ini or Sector_Fin needs an image entry with the same nroInd, or
                    // tmp is null.
                    for (int i = 0; i < lstSector.length(); i++){
                        JSONObject sector = lstSector.getJSONObject(i);
                        // Asociando inicio y fin de cada sector
                        if(sector.getString("nombreParametro").equals("Sector_Fin")){
                            JSONObject tmp = map.get(sector.getString("nroInd"));
                            tmp.put("Sector_Fin", sector);
                            map.put( sector.getString("nroInd"), tmp );
                        }
                        if(sector.getString("nombreParametro").equals("Sector_Ini")){
                            JSONObject tmp = map.get(sector.getString("nroInd"));
                            tmp.put("Sector_Ini", sector);
                            map.put( sector.getString("nroInd") , tmp);
                        }
                    }


                    //Fuentes
                    // infomacion de la letra
                    JSONObject fuentes = obj.getJSONObject("fuente");
                    String fuente_nombre = fuentes.getString("nombre");
                    String fuente_tamano = fuentes.getString("tamano");
                    String fuente_alineamiento = fuentes.getString("alineamiento");
                    Boolean fuente_negrita = fuentes.getBoolean("negrita");
                    Boolean fuente_italica = fuentes.getBoolean("italica");
                    Boolean fuente_tachado = fuentes.getBoolean("tachado");
                    Boolean fuente_subRayado = fuentes.getBoolean("subRayado");

                    // Generar CSS
                    if(fuente_alineamiento.equals("0")){
                        //Alineamiento a la izq
                        css += "text-align:left;";
                    } else if(fuente_alineamiento.equals("1")){
                        css += "text-align:right;";
                    } else if (fuente_alineamiento.equals("2")){
                        // Alineamiento horizontal
                        css += "text-align:center;";
                    }

                    if(fuente_nombre.length() > 0){
                        // Si hay configuracion el nombre de la letra
                        css += "font-family:"+ fuente_nombre +";";
                    } else {
                        css += "font-family:Arial;";
                    }

                    if(fuente_tamano.length() > 0){
                        // Si hay configuracion el tamano de la letra
                        css += "font-size:"+ fuente_tamano +"px;";
                    } else {
                        css += "font-size:12px;";
                    }

                    css += "font-weight:" + ((fuente_negrita) ? "bold" : "normal") +";";

                    css += "font-style:" + ((fuente_italica) ? "italic" : "normal") +";";

                    css += "text-decoration:" + ((fuente_tachado) ? "line-through" : ((fuente_subRayado) ? "underline" : "none")) +";";

                    //Fin informacion adicional de fuentes
                    Double valor = obj.getDouble("valor") * new Double(RngMax);

                    // Recuperando jsonObject de los selectores
                    String img_name = "";
                    // Both bounds are inclusive, so a value on a boundary shared by two sectors
                    // matches both, and the one checked last wins. When no sector matches,
                    // img_name stays empty.
                    for (String s : map.keySet()) {
                        // Tomando dato por dato segun el indice
                        JSONObject json = map.get(s);
                        JSONObject jmax = (JSONObject) json.get("Sector_Fin");
                        JSONObject jmin = (JSONObject) json.get("Sector_Ini");

                        Double max = new Double( jmax.getString("valorNumerico") );
                        max = max*((double)RngMax);
                        Double min = new Double( jmin.getString("valorNumerico") );
                        min = min *((double) RngMax);

                        // Example: RngMax 100 and valor 0.42 give 42.0; a sector from 0.33 to 0.66
                        // covers 33.0 to 66.0 and matches.
                        if(valor >= min && valor <= max){
                            // getInt turns the sector's valorNumerico into the image file name.
                            img_name = json.getInt("valorNumerico") + "";
                        }
                    }

                    // Generando script
                    gauge += "var g_" + codigo + ";";

                    // Generando html de valores medidores
                    img += "<br/>"+ String.format("%.2f",valor) +" % <br/><img " +
                            funcionTablero(obj, "",String.format("%.2f",valor) + " % ")+
                            " src='images/"+img_name+".png' />" +
                            "<br/><br/>";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the image markup is returned. It is empty when the code did not match or a
            // field was missing.
            div += img;

        }
        // Returns the markup for at most one face gauge, since the list always holds the single
        // object passed in.
        return div;
    }

}
