/*
 * Shows package rows held as JSONObjects, with a JSON-driven filter and per-row details joined
 * from a list of MovDet document lines. getFilter builds a filter that always starts from the full
 * list ListaElementos, so filters never stack, and publishes its result into
 * itemsModelListFiltered, which getCount, getItem and getView read. getView matches each row to a
 * MovDet by CodDoc, NumDoc and NumIte to show the article and warehouse. Taps go back to the
 * screen through the two callback interfaces: the quantity button reports the row's index in the
 * full list, and the icon reports a Paquetes built from the row.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.gui.GenerarEventoPaqActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeleccionPaqueteEventoAdapter extends BaseAdapter implements Filterable {
    /**
     * Overwritten by every getView call, so it points at the id TextView of the row built last;
     * each row's own colouring is finished before the next call.
     */
    private TextView tv;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Full unfiltered list; every filter pass reads from it, and the quantity callback's index is
     * taken in it.
     */
    private List<JSONObject> ListaElementos;
    /**
     * Document lines searched in getView to find each row's article code, description and
     * warehouse.
     */
    private ArrayList<MovDet> lstItems;
    /**
     * Rows currently shown; it starts as the very same list object as ListaElementos and is
     * replaced by each published filter result.
     */
    public List<JSONObject> itemsModelListFiltered;
    private SeleccionPaqueteEventoAdapter.ClickVerPaquete clickVerPaquete;
    private SeleccionPaqueteEventoAdapter.ClickCambiarCantidad clickCambiarCantidad;


    public SeleccionPaqueteEventoAdapter(Context context, ArrayList<JSONObject> ListaElementos, ArrayList<MovDet> lstItems, SeleccionPaqueteEventoAdapter.ClickVerPaquete clickVerPaquete, SeleccionPaqueteEventoAdapter.ClickCambiarCantidad clickCambiarCantidad) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.ListaElementos = ListaElementos;
        this.lstItems = lstItems;
        // Because this is the same list object, changes the caller makes to its list show up on
        // the next redraw until a filter is published.
        this.itemsModelListFiltered = ListaElementos;
        this.clickVerPaquete = clickVerPaquete;
        this.clickCambiarCantidad = clickCambiarCantidad;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered.size();
    }


    @Override
    public JSONObject getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equals position unless the same JSONObject also sits earlier in the filtered list, in
        // which case the first index is returned.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {

        // A new Filter on each call; it keeps no state of its own and reads the adapter's fields
        // directly.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                try {

                    // Jalando datos de los filtros, que son enviados
                    JSONObject jsonFilter                       = new JSONObject(constraint.toString());
                    // The constraint is expected to be a JSON object with string values under
                    // CodDocGen, Estado, PaqFlkAct and Items; if it isn't JSON or any of these
                    // keys is missing, getString throws and the catch below runs the plain
                    // item-number search instead.
                    boolean filtrarCodDocGen                    = BOUtil.null2Boolean(jsonFilter.getString("CodDocGen"));
                    boolean filtrarEstado                       = BOUtil.null2Boolean(jsonFilter.getString("Estado")); //    SOLO ESTADO == 1
                    boolean filtrarActivos                      = BOUtil.null2Boolean(jsonFilter.getString("PaqFlkAct"));
                    String items                                = BOUtil.null2blank(jsonFilter.getString("Items"));


                    // Realizando el Filtrado
                    List<JSONObject> resultsModel = new ArrayList<>();

                    // Recorriendo la lista de paquetes
                    for(JSONObject itemsModel:ListaElementos){

                        // Variables necesarias para añadir un elemento filtrado a la lista
                        boolean validarFiltro1 = true;
                        boolean validarFiltro2 = true;
                        // The CodDocGen test below always applies in one direction: with the flag
                        // on, only rows with a non-empty CodDocGen pass, and with it off only rows
                        // with an empty one, so no setting lets both kinds through.
                        boolean validarFiltro3 = true;

                        // Recorriendo todos los filtros
                        /*
                            Verificando si tiene CodDocGen o no
                         */
                        if( filtrarCodDocGen ){
                            // Solo con CodDocGen
                            if( BOUtil.getJsonKey2String( itemsModel,"CodDocGen").length() == 0 ) validarFiltro1 = false;
                        }else{
                            // Solo sin CodDocGen
                            if( BOUtil.getJsonKey2String( itemsModel,"CodDocGen").length() > 0 ) validarFiltro1 = false;
                        }

                        /*
                            Solo paquetes con Estado == 1
                         */
                        if( filtrarEstado  ){
                            // Compared as text, ignoring case, so only an Estado equal to "1"
                            // passes; "01" would not.
                            if( !BOUtil.getJsonKey2String( itemsModel,"Estado").equalsIgnoreCase("1") )
                                validarFiltro2 = false;
                        }

                        /*
                            Filtrando por paquete que esten activos o no.
                            filtrarActivos == 0 >> no filtrarlos
                            filtrarActivos == 1 >> solo paquetes activos
                         */
                        if(  filtrarActivos ) if( !BOUtil.getJsonKey2Boolean( itemsModel,"PaqFlkAct") ) validarFiltro3 = false;


                        /*
                            Verificamos si el item coincide con los items de la lista.
                         */

                        boolean validarFiltro4 = true;
                        // Splitting an empty Items string gives one empty element, which the next
                        // line treats as no item restriction. Example: "" gives [""] and every row
                        // passes; "3;7" gives ["3","7"] and a row passes only if its trimmed
                        // NumIte equals 3 or 7, ignoring case.
                        String itemsFinales[]=items.split(";");
                        if(itemsFinales.length==1&&itemsFinales[0].length()==0)validarFiltro4=true;
                        else{
                            validarFiltro4=false;

                            for (String s : itemsFinales) {
                                if (s.length() > 0) {
                                    try {

                                        // Exact match, unlike the substring match in the fallback
                                        // search; a row with no NumIte throws, is caught, and
                                        // fails this test.
                                        if ((itemsModel.getString("NumIte").toLowerCase().trim().equalsIgnoreCase(s.toLowerCase().trim()))) {
                                            validarFiltro4 = true;
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        }



                        // Validando si cumple con todos los filtros
                        if( validarFiltro1 && validarFiltro2 && validarFiltro3 && validarFiltro4){

                            // A row is kept only when all four tests pass.
                            resultsModel.add(itemsModel);

                        }

                    }//for(JSONObject itemsModel:ListaElementos)

                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;



                }catch (JSONException e) {

                    // Reached when the constraint isn't a JSON object with all four keys; the
                    // search falls back to matching typed item numbers.
                    Log.d("ScannerEventosPaqAdap..", "################ "+e.getMessage());

                    // Hago el filtrado normal en esta parte
                    if (constraint != null && constraint.length() != 0) {

                        /*
                            ******************************************************************
                            BUSQUEDA ITEMS MANUALMENTE INGRESADOS
                            **************************************************************
                        */
                        List<JSONObject> resultsModel = new ArrayList<>();
                        // Lowercasing the whole text also lowercases any JSON keys, which is why
                        // the lookups below use "items" rather than "Items".
                        String searchStr = constraint.toString().toLowerCase();
                        // Terms used when the text parses as JSON but has no items key, or doesn't
                        // parse at all: then the raw lowercased text split on ';' is searched.
                        String itemsFinales [] = searchStr.split(";");

                        try {

                            JSONObject jSearch = new JSONObject(searchStr);
                            // Throws when there is no items key, which sends control to the catch
                            // below with the raw-text terms.
                            if(jSearch.getString("items" ).length()>0){
                                itemsFinales = jSearch.getString("items").split(";");
                            }


                            // An empty items value shows every row.
                            if (jSearch.getString("items").length() == 0) {

                                for (JSONObject itemsModel : ListaElementos) {
                                    resultsModel.add(itemsModel);
                                }

                            } else {

                                for (JSONObject itemsModel : ListaElementos) {

                                    for (String s : itemsFinales) {

                                        try {

                                            // Substring match: the term "00" also keeps NumIte
                                            // "0012". A row matching several terms is added once
                                            // per matching term, and an empty term, as from
                                            // "3;;7", matches every row.
                                            if (itemsModel.getString("NumIte").toLowerCase().trim().contains(s.toLowerCase().trim()))
                                                resultsModel.add(itemsModel);
                                        }catch (JSONException ee){}

                                    }
                                }

                            }


                        }catch (Exception b){

                            // Plain-text search: each ';'-separated term is matched as a substring
                            // of NumIte, e.g. "12;40" keeps rows whose item number contains 12 or
                            // 40.
                            for(JSONObject itemsModel:ListaElementos) {

                                for (String s : itemsFinales) {

                                    try {

                                        if ((itemsModel.getString("NumIte").toLowerCase().trim().contains(s.toLowerCase().trim())))
                                            resultsModel.add(itemsModel);


                                    } catch (JSONException ee) {

                                    }

                                }
                            }


                        }


                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;

                    } else {

                        // Mostrando todos
                        filterResults.count = ListaElementos.size();
                        // Publishes the full list object itself, so the shown list becomes the
                        // same object as ListaElementos again.
                        filterResults.values = ListaElementos;

                    }

                }

                return filterResults;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces what getCount and getItem read; notifyDataSetChanged then makes the
                // list redraw from it.
                itemsModelListFiltered = (List<JSONObject>) results.values;
                notifyDataSetChanged();
            }

        };
        return filter;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call instead of reusing convertView, so no listener or
        // colour carries over from a recycled row.
        final View rowView = inflater.inflate(R.layout.plantilla_seleccion_paquete_adapter, parent, false);
        // The position is in the filtered list, not in ListaElementos.
        JSONObject map = getItem(position);


        // Obteniendo datos del movdet
        String codArt = "";
        String desArt = "";
        String codSubAlm = "";
        try{

            for(MovDet itemMovDet:lstItems){
                // The first MovDet whose document code, document number and formatted item number
                // all equal the row's, ignoring case, supplies the article; if none matches or a
                // key is missing, the article and warehouse labels stay empty.
                if(itemMovDet.getCodDoc().equalsIgnoreCase(map.getString("CodDoc"))
                        && itemMovDet.getNumDoc().equalsIgnoreCase(map.getString("NumDoc"))
                        && itemMovDet.getFormatNumIte().equalsIgnoreCase(map.getString("NumIte"))
                ){

                    codArt = itemMovDet.getCodArt();
                    desArt = itemMovDet.getDesArt();
                    // The warehouse comes from the row itself but is filled in only when a MovDet
                    // matched.
                    codSubAlm = map.getString("CodSubAlm");
                    break;
                }
            }

        }catch (Exception e){}


        // Inicializando variables y vistas de la fila
        String stockCombi = "";
        int i=position+1;
        String prefijo="";
        String vis="";
        String stockCombi1 = "";
        String stockCombi2 ="";

        this.tv = rowView.findViewById(R.id.tabDoc);
        this.tv.setTextColor(Color.BLACK);
        this.tv.setTag(position);
        TextView tv2 = rowView.findViewById(R.id.tabDoc1);
        TextView tv6 = rowView.findViewById(R.id.refInt);
        TextView tv3 = rowView.findViewById(R.id.tabDoc2);
        TextView tv7 = rowView.findViewById(R.id.tabDoc3);
        TextView tv8 = rowView.findViewById(R.id.tabDoc4);
        ImageView iOpc = rowView.findViewById(R.id.icon);
        Button btnCantidadDigitado = rowView.findViewById(R.id.btnCantidadDigitado);
        RelativeLayout tabdoc_template = rowView.findViewById(R.id.tabdoc_template);

        try{
            // A row without CANT_DIG shows "0.00".
            btnCantidadDigitado.setText(map.getString("CANT_DIG")+"");
        }catch (Exception e){
            btnCantidadDigitado.setText("0.00");
        }


        // The static flag on GenerarEventoPaqActivity is read each time a row is built, so a
        // change shows after the list redraws; while it is off, the button only gets the disabled
        // background and no listener.
        if( BOUtil.null2Boolean( GenerarEventoPaqActivity.DIG_CANT ) ){
            btnCantidadDigitado.setBackgroundResource(R.drawable.bg_cantidad_gendocbat);
            // Passes the row's place in the full list, which the caller reads by index.
            btnCantidadDigitado.setOnClickListener(view -> clickCambiarCantidad.click(ListaElementos.indexOf(map)));
        }else{
            btnCantidadDigitado.setBackgroundResource(R.drawable.bg_rounded_input_disabled);
        }


        // Copies the row's fields into a new Paquetes on each tap; if building it throws, the
        // exception is swallowed and clickVerPaquete isn't called.
        iOpc.setOnClickListener((view)->{

            try {

                Paquetes paquetes = new Paquetes();

                paquetes.setIdPaq(BOUtil.getJsonKey2String(map, "IdPaq"));
                paquetes.setCodArt(BOUtil.getJsonKey2String(map, "CodArt"));
                paquetes.setCodSubAlm(BOUtil.getJsonKey2String(map, "CodSubAlm"));
                paquetes.setRefInt(BOUtil.getJsonKey2String(map, "RefInt"));
                paquetes.setxTipUni(BOUtil.getJsonKey2String(map, "xTipUni"));
                paquetes.setIdLote(BOUtil.getJsonKey2Integer(map, "IdLote"));
                paquetes.setSaldo(BOUtil.getJsonKey2Double(map, "Saldo"));


                try {
                    // IdUbi stays unset when the key is missing or isn't a whole number.
                    paquetes.setIdUbi(new BigInteger(BOUtil.null2blank(map.getString("IdUbi"))));
                } catch (Exception ee) {
                }


                clickVerPaquete.click(paquetes);


            }catch (Exception e){

            }
        });



        // Mostrar la imagen
        mostrarImagen(map, iOpc);






        // Obteniendo datos
        String  saldo_ingresado = "";
        // Shown as is when the row has no Saldo.
        String saldo_paq = "Saldo. ( 0.00 )";
        try {

            String salIng = map.getString("SALDO_INGRESADO");
            if (!salIng.isEmpty()) {
                // Added only for a non-empty SALDO_INGRESADO, e.g. "3" gives " // Cant. ( 3 ) ".
                saldo_ingresado = " // Cant. ( " + salIng + " ) ";
                stockCombi += salIng;
            }

        } catch (JSONException e) {
        }

        try {
            saldo_paq = "Saldo. ( " + map.getString("Saldo") + " ) ";
        } catch (JSONException e) {
        }

        String xTipUni = "";
        String sTd_IdUbi = "";
        String sDesUbi = "";
        String idPaq = "";
        String numIte = "";

        try {
            idPaq = map.getString("IdPaq");
        } catch (JSONException e) {
        }

        try {
            map.getString("CanTot");
        } catch (JSONException e) {
        }

        try {
            xTipUni = map.getString("xTipUni");
        } catch (JSONException e) {
        }

        try {
            sTd_IdUbi = map.getString("IdUbi");
        } catch (JSONException e) {
        }

        try {
            sDesUbi = map.getString("DesUbi");
        } catch (JSONException e) {
        }

        try{
            numIte = map.getString("NumIte");
        }catch (JSONException e){}


        try{

            // NumDocGen is also printed only when CodDocGen is non-empty; otherwise both show
            // empty brackets, e.g. "CodDocGen: [ ] // NumDocGen: [ ] // Estado: 1 // Activo: Si".
            if((BOUtil.getJsonKey2String(map,"CodDocGen").length()>0)){
                stockCombi2 += "CodDocGen: " + map.getString("CodDocGen") + " // ";
            }else{
                stockCombi2 += "CodDocGen: [ ] // ";
            }


        }catch(JSONException e){}



        try{

            if((BOUtil.getJsonKey2String(map,"CodDocGen").length()>0)){
                // If CodDocGen is set but NumDocGen is missing, getString throws and the whole
                // NumDocGen part is left out.
                stockCombi2 += "NumDocGen: " + map.getString("NumDocGen") + " // ";
            }else{
                stockCombi2 += "NumDocGen: [ ] // ";
            }


        }catch(JSONException e){}




        try{ stockCombi2 += "Estado: " + map.getString("Estado") + " // "; }catch(JSONException e){}



        try{ if( BOUtil.null2Boolean(map.getString("PaqFlkAct")) ) stockCombi2 += "Activo: Si"; else stockCombi2 += "Activo: No"; }catch(JSONException e){}



        // Example: Saldo "12.5", xTipUni "KG", IdUbi "4", DesUbi "A1", no SALDO_INGRESADO and
        // NumIte "002" give "Saldo. ( 12.5 )  KG // Ubi: 4 -  A1  // Item: 002".
        stockCombi1 += saldo_paq + " " + xTipUni + " // Ubi: " + sTd_IdUbi + " -  " + sDesUbi + " " + saldo_ingresado  + " // Item: " + numIte;

        vis = "";

        // Only the exact string "SI" counts as selected; a missing key leaves the row grey.
        try { vis = BOUtil.null2blank(map.getString("SELECCIONADO")); } catch (JSONException e) { }

        // Selected rows are all green and other rows all grey, except the id of a package whose
        // warehouse check failed, which the check below turns red.
        if (vis.equals("SI")) {
            this.tv.setTextColor(Color.parseColor("#159204"));
            tv2.setTextColor(Color.parseColor("#159204"));
            tv3.setTextColor(Color.parseColor("#159204"));
            tv7.setTextColor(Color.parseColor("#159204"));
            tv8.setTextColor(Color.parseColor("#159204"));
            tv6.setTextColor(Color.parseColor("#159204"));

        } else {

            this.tv.setTextColor(Color.parseColor("#7a7a7a"));
            tv2.setTextColor(Color.parseColor("#7a7a7a"));
            tv3.setTextColor(Color.parseColor("#7a7a7a"));
            tv7.setTextColor(Color.parseColor("#7a7a7a"));
            tv8.setTextColor(Color.parseColor("#7a7a7a"));
            tv6.setTextColor(Color.parseColor("#7a7a7a"));
        }

        try{

            if(map.getString("ValidaAlmacen").equals("false")){

                // Marks a failed warehouse check in red, over the SELECCIONADO colour.
                this.tv.setTextColor(Color.parseColor("#c10000"));
            }

        }catch (JSONException e ){}

        this.tv.setText(Html.fromHtml("<b>" + prefijo + idPaq + "</b>"));
        tv2.setText(Html.fromHtml("<b>" + stockCombi1 + "</b>"));
        tv3.setText(Html.fromHtml("<b>" + stockCombi2 + "</b>"));
        tv6.setText(Html.fromHtml("<b> Serie Ext. : " + BOUtil.getJsonKey2String(map,"RefInt") + "</b>"));
        tv7.setText(Html.fromHtml("<b> Almacén : " + codSubAlm + "</b>"));
        tv8.setText(Html.fromHtml("<b> Artículo : " + codArt + " - " + desArt + "</b>"));
        return rowView;
    }


    /**
     * Same as mostrarImagen, except that a VISTA other than "YES" shows the error icon.
     */
    private void mostrarImagenError(JSONObject map, ImageView iOpc) {
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                iOpc.setImageResource(R.drawable.btn_paq_offline);
            } else {
                iOpc.setImageResource(R.drawable.btn_paq_error);
            }
        } catch (Exception ee) {
        }
    }

    /**
     * VISTA "YES" shows the offline icon and any other value shows the normal package icon; if
     * VISTA is missing, the exception is swallowed and the layout's own image stays.
     */
    private void mostrarImagen(JSONObject map, ImageView iOpc) {

        try {

            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                iOpc.setImageResource(R.drawable.btn_paq_offline);
            } else {
                iOpc.setImageResource(R.drawable.btn_paq);
            }

        } catch (Exception ee) {}
    }



    /**
     * Receives an index into the full list ListaElementos, not the filtered position.
     */
    public interface ClickCambiarCantidad{
        void click(int pos);
    }

    /**
     * Receives a new Paquetes filled from the tapped row.
     */
    public interface ClickVerPaquete{
        void click(Paquetes paquetes);
    }

}
