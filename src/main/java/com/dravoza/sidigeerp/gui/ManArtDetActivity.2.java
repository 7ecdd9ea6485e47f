package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ManArtDetActivity extends BaseActivity {
    private LinearLayout l_campos;
    private String param3;
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";

    private AlertDialog dialog;
    private TabLayout tabs;
    private LinearLayout tab_clasif, tab_precios, tab_confmed,tab_impuestos;


    private String title;

    public String sColSel = "";
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<>();

    public String sHTMLDocument = "";
    public String sCodArtSel = "";
    public String sCodSubAlmSel = "";
    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";
    public String sNivel_Sel = "";
    public String sKey_Sel = "";

    private void fntConsultar_Art(String nivel, String key, String codTab, String codFil, String sDesArt) {
        new Get_ArticulosKey_Rest(this, nivel, key, codTab, codFil, sDesArt).execute();
    }

    /**
     * Builds the page with scripts that report header and row selection through the JavaScript
     * bridge named Android. fSelRow allows only one checked box and sends empty codes when a box
     * is unchecked. The finished string is not used after it is built.
     */
    private void renderWebView(String webContent) {
        String sHtml = "<html>\n" +
                " <style> .selected { background-color:green !important; } </style>" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = '';" +
                " function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from(         document.querySelectorAll(\'[id^=\"th_\"]\'))" +
                "  .forEach(function (x) {     document.getElementById(x.id).style.backgroundColor='#063a76'" +
                "  }  );  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
                " } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ;  Android.seleccionarCabecera(sDesAux1);  }" +
                "function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked;  let codArt = sCodArt;  let codSubAlm = sCodSubAlm;  if(!eval){codArt = ''; codSubAlm = '';}else{  document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false); document.getElementById('ckbox_'+sCodIte).checked = true; } Android.seleccionarItem(codArt, codSubAlm);  }\n" +
                "function fSelTd(indice, sCodArt, sCodSubAlm){" +
                "console.log('xxxxxxxx');" +
                "console.log(indice); " +
                "var elems = document.getElementsByClassName('selected');  console.log(elems);   [].forEach.call(elems, function(el) {       console.log(el.className);       el.className = ''; \n });  //document.getElementById('tr_'+indice).className += 'selected'; \n document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
                " Android.seleccionarItem(sCodArt, sCodSubAlm);  }" +
                "        </script>\n" +
                "</head>";
        sHtml += "  <body>";

        sHtml += " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml += "<br/>";
        sHtml += "</body> </html>";


    }

    private void renderWebView_inactivo(String webContent) {
        String sHtml = "<html>\n" +
                " <style> .selected { background-color:green !important; } </style>" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = '';" +
                " function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from(         document.querySelectorAll(\'[id^=\"th_\"]\'))" +
                "  .forEach(function (x) {     document.getElementById(x.id).style.backgroundColor='#063a76'" +
                "  }  );  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
                " } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ;  Android.seleccionarCabecera(sDesAux1);  }" +
                "function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked;  let codArt = sCodArt;  let codSubAlm = sCodSubAlm;  if(!eval){codArt = ''; codSubAlm = '';}else{  document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false); document.getElementById('ckbox_'+sCodIte).checked = true; } Android.seleccionarItem(codArt, codSubAlm);  }\n" +
                "function fSelTd(indice, sCodArt, sCodSubAlm){" +
                "console.log('xxxxxxxx');" +
                "console.log(indice); " +
                "var elems = document.getElementsByClassName('selected');  console.log(elems);   [].forEach.call(elems, function(el) {       console.log(el.className);       el.className = ''; \n });  //document.getElementById('tr_'+indice).className += 'selected'; \n document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
                " Android.seleccionarItem(sCodArt, sCodSubAlm);  }" +
                "        </script>\n" +
                "</head>";
        sHtml += "  <body>";

        sHtml += " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml += "<br/>";
        sHtml += "</body> </html>";


    }

    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }


    private String getHtmlTable(ArrayList<String> headers, ArrayList<LinkedHashMap<String,String>> rows) {
        String retHtml = "";


        // Either list being non-null lets the build go ahead. A null headers or rows list then
        // throws NullPointerException in the loops below, which is caught further down and shown
        // as a retry toast with an empty result.
        if (headers != null || rows != null) {
            String tableTag = "<table>\n<thead>\n<tr>\n";

            try {
                HashMap<String, String> map = new HashMap<>();
                MaetabdetDAO metabdetDAO = MaetabdetDAO.getInstance(this);
                // Column layout comes from the configuration rows for param3. Only rows whose code
                // starts with "Campo" and whose NumEntDe is positive become visible columns. A row
                // coded VER_SEL becomes the checkbox column.
                List<Maetabdet> tblCfg = metabdetDAO.getMaeTabDetxCodigo(param3, "A");

                int contador = 0;
                for (String head : headers) {
                    // Headers containing SDG or TOOLTEXT, in any case, get no header cell. The row
                    // loop has no such filter, so a data cell appears only when a matching Campo
                    // or VER_SEL configuration row exists.
                    if ((!head.toUpperCase().contains("SDG"))&&(!head.toUpperCase().contains("TOOLTEXT"))
                            ){
                        for (Maetabdet maetab : tblCfg) {
                            if (maetab.getCodTab().equals(param3)&&maetab.getCodIte().startsWith("Campo") ) {
                                if (maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getNumEntDe()>0) {

                                    String sChecked = "";
                                    String estilo = "style='";

                                    // A column selected earlier keeps its checked radio and green
                                    // header across re-renders, matched by DesAux1 ignoring case.
                                    if (sColSel.equalsIgnoreCase(maetab.getDesAux1())) {
                                        sChecked = "checked";
                                        estilo += "background-color: green;";
                                        sColSel = maetab.getDesAux1();
                                    }
                                    // When nothing is selected yet, the first visible column
                                    // becomes the selection. contador then stops any later column
                                    // from also being picked. contador is also the key written
                                    // into map for skipped headers, so while it stays 0 every
                                    // skipped header writes the same key.
                                    if (contador == 0&&sColSel.length()==0) {
                                        sChecked = "checked";
                                        sColSel = maetab.getDesAux1();
                                        estilo += "background-color: green;";
                                        contador = contador + 1;
                                    }

                                    // The configured NumEntDe is divided by 15 to give a pixel
                                    // width. For example, 1500 gives 100.0px. The Double prints
                                    // with a decimal point, which CSS accepts.
                                    Double ajuste =new Double(maetab.getNumEntDe())/15;
                                    estilo +=";"+"width:"+ajuste+"px;"+"min-width:"+ajuste+"px;";
                                    estilo += "'";
                                    // The onclick arguments go through jsArg, but the id attribute
                                    // uses the raw CodIte. fSelCell rebuilds the same 'th_' + code
                                    // id to find this cell.
                                    tableTag += "<th " + estilo +
                                            " onclick=\"fSelCell('" + jsArg(maetab.getCodIte()) + "', '" + jsArg(maetab.getDesAux1()) +  "')\"" +
                                            " + class='th' id='th_" + maetab.getCodIte() + "'><div> " +
                                            BOUtil.getRadio(sChecked, BOUtil.patchStringTableTh(head),
                                                    maetab.getCodIte() , maetab.getDesAux1()) + " </div></th>\n";
                                }
                            }else if (maetab.getCodTab().equals(param3)&&(maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getCodIte().equals("VER_SEL"))) {
                                tableTag += "<th class='th' id='th_" + maetab.getCodIte() + "'><div>Sel</div></th>\n";
                            }
                        }
                    }else{
                        map.put(contador + "", "A");
                    }


                }
                tableTag += "</tr>\n" +
                        "</thead>\n" +
                        "<tbody>\n";

                String trBody = "";
                int indice = 0;
                int indiceTr = 0;
                for (LinkedHashMap<String,String> linkedHashMap: rows) {
                    trBody +="<tr id='tr_"+indiceTr+"'>";
                    int subcontador = 0;
                    for (String head : headers) {
                        // A header with no value in this row produces no cell, so cells in that
                        // row may shift left against the header row.
                        if(linkedHashMap.get(head)!=null){
                            for (Maetabdet maetab : tblCfg) {
                                if (maetab.getCodTab().equals(param3)&&maetab.getCodIte().startsWith("Campo")) {
                                    if (maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getNumEntDe()>0) {

                                        String sCodArt = linkedHashMap.get("CodArt");
                                        String sCodSubAlm = linkedHashMap.get("CodSubAlm");
                                        String texto = linkedHashMap.get(head);
                                        // Cell text is HTML-encoded after formatting, while the
                                        // row keys passed to fSelTd go through jsArg. Clicking any
                                        // cell selects the whole row through its tr_ index and
                                        // reports that row's CodArt and CodSubAlm to the host.
                                        trBody+="<td onclick=\"fSelTd("+ "'"+indiceTr+"','" +jsArg(sCodArt)+"', '"+jsArg(sCodSubAlm)+"')\" align=\"justify\">" +TextUtils.htmlEncode(procesarTexto(head,texto))+ "</td>\n";
                                        subcontador = subcontador + 1;
                                    }
                                }else if (maetab.getCodTab().equals(param3)&&(maetab.getDesAux1().equalsIgnoreCase(head)&&maetab.getCodIte().equals("VER_SEL"))) {
                                    String sCodArt = linkedHashMap.get("CodArt");
                                    String sCodSubAlm = linkedHashMap.get("CodSubAlm");
                                    // The checkbox index counts only rows that have a VER_SEL
                                    // column. It is kept apart from indiceTr so that ckbox_ ids
                                    // stay dense and unique even when some rows lack that column.
                                    trBody += "<td align=\"justify\"><input onclick=\"fSelRow(this,'" + indice + "'," + "'" + jsArg(sCodArt) + "', '" + jsArg(sCodSubAlm) + "')\" type='checkbox' id='ckbox_" + indice + "' style='width:40px; height:40px;' /></td>\n";
                                    indice = indice + 1;
                                }
                            }
                        }
                    }
                    trBody += "</tr>\n";
                    // one row index per <tr>, so every cell's fSelTd finds its own row
                    indiceTr = indiceTr + 1;
                }
                trBody += "\n" +
                        "</tbody>\n" +
                        "</table>\n";

                // Sticky header cells keep the column titles visible while the grid scrolls. The
                // font family and size come from the fields sFontFamily and sFontSize.
                String style = "<style>\n"+
                        "th {\n" +
                        "\tbackground-color: #063a76;color:white;\n" +
                        "    position: sticky;\n" +
                        "    top: 0;\n" +
                        "} table {\n" +
                        "    font-family: " + sFontFamily +";\n" +
                        "    font-size: "+ sFontSize + ";\n" +
                        "    border-collapse: collapse;\n" +
                        "    width: 100%;\n" +
                        "}\n\n" +
                        "td, th {\n" +
                        "    border: 1px solid #dddddd;\n" +
                        "    text-align: left;\n" +
                        "    padding: 8px;\n" +
                        "}\n\n" +
                        "tr:nth-child(even) {\n" +
                        "    background-color: #dddddd;\n" +
                        "}\n"+
                        "</style>";

                retHtml = "<html><head>"
                            + style +
                            "</head><body>"
                            + tableTag
                            + trBody
                            + "</body></table></html>";
                // A second copy of the table is kept with the title heading, for uses outside the
                // grid. It differs from retHtml only in that heading and its closing tags.
                sHTMLDocument  = "<html><head>"
                            + style +
                            "</head><body>"
                            + "<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>"+title+"</p></center>"+"<br/>"
                            + tableTag
                            + "\n" +
                            trBody
                            + "\n</body>\n" +
                            "</html>";
                return retHtml;
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
            }
        }
        return retHtml;
    }

    /**
     * Makes a value safe to place inside a single-quoted JavaScript string that sits inside a
     * double-quoted HTML onclick attribute. Null becomes the text "null" through String.valueOf.
     * Backslash is escaped first within the same pass, so the escapes added for quotes and line
     * breaks are not doubled. Example: O'Neil becomes O\'Neil, then the HTML encoding turns the
     * backslash-quote pair into O\&#39;Neil, which the browser decodes back to O\'Neil before the
     * script runs.
     */
    private static String jsArg(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder();
        for (char c : v.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line in older JavaScript string literals, so they are
                // escaped like \n and \r.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        // HTML encoding runs after the JavaScript escaping because the attribute value is
        // HTML-decoded first and then parsed as script. Doing it the other way round would let a
        // double quote in the value close the onclick attribute.
        return TextUtils.htmlEncode(sb.toString());
    }

    /**
     * Numeric formatting depends on the lsfCfg configuration. Only the first entry whose DesAux1
     * matches the field, ignoring case, and whose DesAux2 is Numero or starts with Monto is
     * applied. Text in any other field is returned unchanged.
     */
    private String procesarTexto(String campo, String texto){
        String rs = texto;

        for (Maetabdet maetab : lsfCfg) {
            if (maetab.getDesAux1().equalsIgnoreCase(campo)) {

                if(BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")||BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto")){
                    // Blank or "0" becomes "0.00". A null texto throws NullPointerException here.
                    // A value that does not parse as a number throws NumberFormatException from
                    // the Double constructor.
                    if(texto.equals("0")||texto.trim().length()==0){
                        rs = "0.00";
                    }else{

                        String valor = texto;
                        // Thousands separators are removed before parsing. For example, "1,234.5"
                        // becomes 1234.5, which is then rounded to 2 decimals.
                        valor = valor.replace(",","");
                        rs = Tools.redondearA(new Double(valor),2);


                    }
                    break;
                }

            }

        }

        return rs;
    }

    private void mostrarVentanaArticulo(boolean bEditar,boolean bCopy)
    {


        // A warehouse must be chosen even when creating a new article. Editing also needs a
        // selected article code.
        if(sCodSubAlmSel.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        // The editor window is 98% of the screen height and the full screen width. Here, its click
        // and close callbacks do nothing.
        mart = new  edicionArticulo(this,(int)(getResources().getDisplayMetrics().heightPixels * 0.98), (int)(getResources().getDisplayMetrics().widthPixels *1), sCodArtSel, sCodSubAlmSel, bEditar, bCopy,new edicionArticulo.ClickEvent() {
            @Override
            public void click() {



            }
        },new edicionArticulo.CloseEvent() {
            @Override
            public void cerrar() {



            }
        });
        mart.execute();

    }

    private void mostrarVentanaArticuloInactivo(boolean bEditar,boolean bCopy)
    {


        if(sCodSubAlmSel_inactivo.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel_inactivo.isEmpty() || sCodSubAlmSel_inactivo.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        // This works like mostrarVentanaArticulo, but uses the selection from the inactive list.
        // After a click in the editor, it re-queries articles with the last level and key, so that
        // list is refreshed.
        mart = new  edicionArticulo(this,(int)(getResources().getDisplayMetrics().heightPixels * 0.98), (int)(getResources().getDisplayMetrics().widthPixels *1), sCodArtSel_inactivo, sCodSubAlmSel_inactivo, bEditar, bCopy,new edicionArticulo.ClickEvent() {
            @Override
            public void click() {

                fntConsultar_Art(
                        sNivel_Sel,
                        sKey_Sel,
                        param3,
                        "A",
                        "");

            }
        },new edicionArticulo.CloseEvent() {
            @Override
            public void cerrar() {



            }
        });
        mart.execute();

    }

    TipAlm selected_TipAlm = null;
    TipArt selected_TipArt = null;
    ArtMod selected_CodMod = null;

    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01= null;
    private void reset_variables(){
        selected_TipAlm = null;
        selected_TipArt = null;
        selected_CodMod = null;
        selected_xEstArt = null;
        selected_xTipUni = null;
        selected_xTipMon = null;
        selected_V01 = null;
        selected_TipDesAdq = null;
        selected_Imp01 = null;
        lstCampos = new ArrayList<BeanCampos>();
        lstItems = new ArrayList<xSubArt>();
        list_clasif_edt = new ArrayList<Maetabdet>();
    }

    private void mostrarVentanaArticulo_ant(boolean bEditar)
    {
        String titulo = "Nuevo Artículo...";
        if(bEditar)
        {
            titulo = "Editando Artículo";
        }


        if(sCodSubAlmSel.isEmpty())
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un almacén.");
            return;

        }


        if(bEditar&&(sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty() ))
        {
            BOUtil.alertView(this,"Validación","No se ha seleccionado un registro.");
            return;
        }

        AlertDialog .Builder builder = new AlertDialog.Builder(this).setTitle(titulo);



        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);


        builder.setPositiveButton("GUARDAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try{
                    enviarArticulo(bEditar);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_ventana_articulo,null);


        tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tab_clasif = (LinearLayout) alertLayout.findViewById(R.id.tab_clasif);
        tab_precios = (LinearLayout) alertLayout.findViewById(R.id.tab_precios);
        tab_impuestos = (LinearLayout) alertLayout.findViewById(R.id.tab_impuestos);

        tabs.addTab(tabs.newTab().setText("Clasificadores"));
        tabs.addTab(tabs.newTab().setText("Precios"));
        tabs.addTab(tabs.newTab().setText("Conf Medidas"));
        tabs.addTab(tabs.newTab().setText("Impuestos"));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab==null)   return;

                if (tab.getPosition() == 0) {
                    tab_clasif.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    // tab_confmed is never assigned in this method, so these calls depend on it
                    // having been set elsewhere.
                    tab_confmed.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }

                if (tab.getPosition() == 1) {
                    tab_precios.setVisibility(View.VISIBLE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_confmed.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }

                if (tab.getPosition() == 2) {
                    tab_confmed.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_impuestos.setVisibility(View.GONE);
                }
                if (tab.getPosition() == 3) {
                    tab_impuestos.setVisibility(View.VISIBLE);
                    tab_precios.setVisibility(View.GONE);
                    tab_clasif.setVisibility(View.GONE);
                    tab_confmed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selections and lists must be cleared before the fields are set up. Otherwise values from
        // the previous article would carry into this dialog.
        reset_variables();
        Init_Campos_Art(alertLayout,bEditar);
        Set_Values_Art(alertLayout,bEditar,sCodSubAlmSel,sCodArtSel);
        l_campos = (LinearLayout) alertLayout.findViewById(R.id.l_campos);


        dialog.setView(alertLayout);
        // The window size is set after show(), because the dialog window is laid out when it is
        // shown. The result is 90% of the width and about 89% of the height (0.99 × 0.9).
        dialog.show();

        int width =   (int)(getResources().getDisplayMetrics().widthPixels * 0.9);
        int height =  (int)(getResources().getDisplayMetrics().heightPixels * 0.99);
        dialog.getWindow().setLayout( width, (int)(height*0.9 ));
        dialog.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);


        // Classifiers are fetched only when a warehouse type was chosen during set-up. The old
        // classifier views are removed first so the fetched ones do not stack under them.
        if(selected_TipAlm!=null&&BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0){
            l_campos.removeAllViews();
            new FetchClasificadoresRest(this,BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
        }

    }

    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();
    private ArrayList<xSubArt> lstItems = new ArrayList<xSubArt>();
    edicionArticulo mart = null;
    private List<Maetabdet> list_clasif_edt = new ArrayList<Maetabdet>();

}
