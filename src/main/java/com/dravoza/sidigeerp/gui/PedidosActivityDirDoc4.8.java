package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PedidosActivityDirDoc4 extends BaseActivity {
    private ListView listAnexo;
    private TextView titulo;
    private AlertDialog _alert_date_time;

    private String param1, param2, param3;

    private List<Maetabdet> maetabdet_CfgColTblRec;
    private AlertDialog alertDialogProduct;
    private Articulos articuloComodin;

    private EditText totDetDoc;
    private TextView total_detalle;
    private List<BeanCampoDoc4> lstCampos;

    String css_w50;
    String css_w90;
    String css_w150;
    String css_w400;

    private List<Articulos> lstArticulos;

	private List<Articulos> itemsReceta;

    /**
     * Builds the header cell for one column code, matched without regard to case. An unknown code
     * yields an empty string, so that column adds nothing to the header.
     */
    private String fnGet_HtmlTH(String campo, boolean verCol) {
        String html_th="";
        String ocultarColumn="";
        // Hiding only takes effect for IMP01, CODSUBALM and CODART; the other headers ignore this
        // style.
        if (verCol==false){
            ocultarColumn="display:none;";
        }
        switch (campo.toUpperCase()){
            case "TOTART":
                html_th = "<th class='th' id='th_3' style='" +css_w50+"'>Total.</th>";
                break;
            case "DESART":
                html_th = "<th class='th' id='th_3' style='" +css_w400+"'>DesArt.</th>";
                break;
            case "CANTOT":
                html_th = "<th class='th' id='th_3' style='" +css_w50+"'>Cant.</th>";
                break;
            case "PREVTA":
                html_th = "<th class='th' id='th_2' style='" +css_w50+"'>Pre Vta.</th>";
                break;
            case "IMP01":
                html_th = "<th class='th' id='th_3' style='" +css_w50+ocultarColumn+"'>IVA.</th>";
                break;
            case "CODSUBALM":
                html_th = "<th class='th' id='th_5' style='" +css_w50+ocultarColumn+"'>CodSubAlm</th>";
                break;
            case "CODART":
                html_th = "<th class='th' id='th_4' style='" +css_w50+ocultarColumn+"'>CodArt.</th>";
                break;
        }
        return html_th;
    }





    /**
     * Builds one row cell for a column code. Every input id and name ends in the row counter, so
     * the page scripts called from onfocusout or onclick can find the row they act on.
     */
    private String fnGet_HtmlFila(String campo,Articulos docItem,int contador,String cantidad,String precio, String precioInc, boolean editarCol, boolean verCol) {
        String html_fila="";
        String editar_campo = "disabled";
        String ocultarColumn="";
        String backgroundColor = "f2f5a4";
        // Editable cells get the yellow background and no disabled attribute. Read-only cells are
        // disabled and drawn light grey.
        if (editarCol){
            editar_campo ="";
        }else{
            backgroundColor = "fafafa";
        }
        if (verCol==false){
            ocultarColumn="display:none;";
        }
        switch (campo.toUpperCase()){

            case "TOTART":
                html_fila = "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='totart_item_doc_" +contador+ "' name='totart_item_doc_" +contador+ "' onfocusout=\"calcularTotales('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precioInc+ "' ></input></td>";
                break;
            case "DESART":
                String customCss="width:100%;margin-left:0px;";
                String cssButton =";display:none;";

                // The plus icon that opens item selection appears only when the description is
                // editable; otherwise it is hidden and the input takes the full width.
                if (editarCol){
                    customCss="width:93%;margin-left:6px;";
                    cssButton="";
                }

                html_fila = "<td class='th' style='" +css_w150+"'><img onclick=\"fSelCellItemDocDetail('" +contador+ "')\" src='images/icon_plus.png' style='height:16px"+cssButton+"' />" +
						"<input type='text' "+editar_campo+" id='desart_item_doc_" +contador+ "' name='desart_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDesArtDoc('" +contador+ "')\" style='"+customCss+";height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getDesArt()))+ "' ></input></td>";
                break;
            case "CANTOT":
                html_fila= "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='cantot_item_doc_" +contador+ "' name='cantot_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +cantidad+ "' ></input></td>";
                break;
            case "PREVTA":
                html_fila = "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='prevta_item_doc_" +contador+ "' name='prevta_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDocPrevta('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precio+ "' ></input></td>";
                break;
            case "IMP01":
                // IMP01 is always disabled, whatever the edit setting says.
                html_fila = "<td class='th' style='" +css_w90+ocultarColumn+"'><input type='text' disabled id='imp01_item_doc_" +contador+ "' name='imp01_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\"  style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +docItem.getImp01()+ "' ></input></td>";
                break;
            case "CODSUBALM":
                html_fila = "<td class='th' style='" +ocultarColumn+"'>" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodSubAlm()))+ "</td>";
                break;
            case "CODART":
                html_fila = "<td class='th' style='" +ocultarColumn+"'>" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodArt()))+ "</td>";
                break;

        }
        return html_fila;
    }


    /**
     * Renders one table row for an item. The selection checkbox is always the first cell, and sel
     * is placed straight into the tag, so it should be "checked" or empty.
     */
    private String drawDocuments(Articulos docItem, int contador, String cantidad, String precio , String precioInc, String sel) {
        String backgroundColor = "f2f5a4";

        String tableTag="";
        tableTag+="<tr>";

        // When column configuration exists, the cells follow the order of that list. A column is
        // editable only when ModCmp is "1" and visible only when Activo is "1", with null treated
        // as not set.
        if (maetabdet_CfgColTblRec !=null && maetabdet_CfgColTblRec.size()>0){
            tableTag+="<td class='th' id='th_r_" +contador+ "' style='" +css_w50+"'><input type='checkbox' "+sel+" onclick=\"fSelCellItemDoc('" +contador+ "')\" id='ckbox_item_doc_" +contador+ "' style='width:30px; height:30px;' /></td>";
            for (Maetabdet item:maetabdet_CfgColTblRec){

                boolean editarCol = BOUtil.null2blank(item.getModCmp()).equalsIgnoreCase("1");
                boolean verCol = BOUtil.null2blank(item.getActivo()).equalsIgnoreCase("1");
                tableTag+=fnGet_HtmlFila(item.getDesAux(),docItem, contador,cantidad,precio,precioInc,editarCol,verCol);
            }

        }else{
            tableTag+="<td class='th' id='th_r_" +contador+ "' style='" +css_w50+"'><input type='checkbox' "+sel+" onclick=\"fSelCellItemDoc('" +contador+ "')\" id='ckbox_item_doc_" +contador+ "' style='width:30px; height:30px;' /></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number'  id='totart_item_doc_" +contador+ "' name='totart_item_doc_" +contador+ "' onfocusout=\"calcularTotales('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precioInc+ "' ></input></td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getDesArt()))+ "</td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number' disabled id='cantot_item_doc_" +contador+ "' name='cantot_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +cantidad+ "' ></input></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number' disabled id='prevta_item_doc_" +contador+ "' name='prevta_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precio+ "' ></input></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='text' disabled id='imp01_item_doc_" +contador+ "' name='imp01_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\"  style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +docItem.getImp01()+ "' ></input></td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodSubAlm()))+ "</td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodArt()))+ "</td>";
        }

        tableTag+="</tr>";

        return tableTag;

    }




    /**
     * Sums the lines marked as selected and writes the result to the TOTART field, the footer
     * total and the detail caption. An empty list returns at once and leaves all three displays as
     * they were.
     */
    private void calcularItemsReceta() {

        if ( itemsReceta.size() == 0  ){ return; }

        Double total = new Double("0");

        for(int i = 0; i < itemsReceta.size() ; i++){
            if ( itemsReceta.get(i).isSel()){
                // A line with a blank quantity counts as one unit. For example, selected lines
                // priced 10 with quantity 3 and 5 with no quantity give 10*3 + 5*1 = 35.
                Double cantot = new Double("1");
                if (BOUtil.null2blank(itemsReceta.get(i).getsCanTot()).length()>0) {
                    cantot = new Double(itemsReceta.get(i).getsCanTot());
                }

                total = total + (itemsReceta.get(i).getPreVtaInc() * cantot);
            }

        }

        // Every field coded CODART rewrites the caption, so if several match, the last one's code
        // and description are what remain.
        lstCampos.stream().filter( obj -> obj.getCampo().getCampo().equalsIgnoreCase("CODART") )
                .forEach( obj -> {
                    String codigo = obj.getEdtCodigo().getText().toString();
                    String desArt = obj.getEdtDescripcion().getText().toString();
                    total_detalle.setText("[ " + codigo +" - " + desArt + " ]");
                });


        // Only the first TOTART field gets the total; the loop stops there.
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")){
                lstCampo.getEdtCodigo().setText("" + total);
                break;
            }
        }

        totDetDoc.setText("Total: " + total);

    }

    /**
     * Starts a recalculation for each PREVTA field holding a positive amount. Blank, zero or
     * negative values start nothing.
     */
    private void procesarPreVta() {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")){
                String valor = lstCampo.getEdtCodigo().getText().toString().trim();
                if (valor.length()>0 && new Double (BOUtil.null2Double(valor)) > 0){
                    new getCalcularMontos(this,false,true ).execute();
                }
            }
        }
    }
    /**
     * Same as for PREVTA but for TOTART, using the other recalculation mode.
     */
    private void procesarTotArt() {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")){
                String valor = lstCampo.getEdtCodigo().getText().toString().trim();
               if (valor.length()>0 && new Double (BOUtil.null2Double(valor)) > 0){
                   new getCalcularMontos(this,false ).execute();
                }
            }
        }
    }


    /**
     * Opens a date picker bound to the field at this index in lstCampos and writes the chosen date
     * back to it as dd/MM/yyyy.
     */
    private void frmDateSelect(int _indexOfCampo) {
        final AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date _date = new Date();
        String _fecha = lstCampos.get(_indexOfCampo).getEdtCodigo().getText().toString();
        tv_titulo.setText("Seleccionar Fecha : " + lstCampos.get(_indexOfCampo).getCampo().getEtique());

        //formato dd/mm/yyyy
        Date d=null;
        // The stored text is parsed as dd/MM/yyyy first; if that fails, the utility parser is
        // tried on the text with its dots handled.
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);



        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();
                // DatePicker months start at zero, so January comes back as 0 and must be written
                // as 1.
                int month = dp.getMonth();
                month = month+1;
                String f = dp.getDayOfMonth() + "/" + month + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                lstCampos.get(_indexOfCampo).getEdtCodigo().setText(fecha);
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alert_date_time.dismiss();
            }
        });
        // The picker opens on the date already in the field.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }


    /**
     * Same dialog as above, but bound directly to a given EditText.
     */
    private void frmDateSelect(EditText edt) {
        final AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date _date = new Date();
        String _fecha = edt.getText().toString();
        tv_titulo.setText("Seleccionar Fecha : ");

        //formato dd/mm/yyyy
        Date d=null;
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();
                int month = dp.getMonth();
                month = month+1;
                String f = dp.getDayOfMonth() + "/" + month + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                edt.setText(fecha);
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * Opens the article search dialog. It needs the BSQ_ARTICULO global setting; without it an
     * alert is shown and nothing opens.
     */
    public void buscarProductoOnlineApk() {

        Maetabdet cfgGlocal = MaetabdetDAO.getInstance(this).getCfgGlobal("BSQ_ARTICULO");

        if (cfgGlocal == null ) {
            BOUtil.alertView(this, "Revisar", "No se encuentra el item BSQ_ARTICULO");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());
        alertDialogProduct = builder.create();
        LayoutInflater inflater = alertDialogProduct.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_bsq_articulo, frameView);

        TextView title = dialoglayout.findViewById(R.id.title);
        // The title and the search both use DesAux1 from that setting, and the filters come from
        // its Cta01 value.
        title.setText(cfgGlocal.getDesAux1() +" BUSCAR ARTICULOS");

        LinearLayout l_filtros = dialoglayout.findViewById(R.id.l_filtros);


        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener( view -> searchProducts(cfgGlocal.getDesAux1()));
        // Article creation runs in its own activity and receives the same three option parameters
        // as this screen.
        btn_add.setOnClickListener( view -> {
            Intent crearArt = new Intent(this,CrearArticuloActivity.class);
            crearArt.putExtra("OPCION_PARAM1", param1);
            crearArt.putExtra("OPCION_PARAM2", param2);
            crearArt.putExtra("OPCION_PARAM3",param3);
            startActivity(crearArt);
        });

        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        // Picking an article copies its code and description into every CODART_APK field, empties
        // the result list, closes the dialog and then recalculates the amounts.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            articuloComodin = lstArticulos.get(position);
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART_APK")){
                    lstCampo.getEdtCodigo().setText(articuloComodin.getCodArt());
                    lstCampo.getEdtDescripcion().setText(articuloComodin.getDesArt());
                }
            }
            lstArticulos.clear();
            alertDialogProduct.cancel();

            new getCalcularMontos(this,true).execute();
        });

        buildFilters("CODART_APK", l_filtros,MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getFiltro(cfgGlocal.getCta01(),"A"),cfgGlocal.getCta01() );

        // The dialog fills the screen width and 98% of its height.
        int xwidth = (int) ( getResources().getDisplayMetrics().widthPixels * 1 );
        int xheight = (int) ( getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogProduct.show();
        // The window size is set after show(), since before that the dialog has not created its
        // window layout.
        alertDialogProduct.getWindow().setLayout(xwidth,xheight);

    }



}
