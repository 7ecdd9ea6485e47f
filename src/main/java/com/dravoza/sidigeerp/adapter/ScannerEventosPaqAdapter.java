/*
 * Displays package records held as JSONObjects, one row each, and uses a Filter to narrow which
 * records are shown. itemsModelListFiltered is the shared state: it starts as the full list,
 * publishResults replaces it, and getCount, getItem and getItemId all read it. For each row,
 * getView finds the matching MovDet by document code, document number and item number to show the
 * article, builds five bold text lines from the record's keys, colours them by selection and
 * warehouse validity, and picks the icon from the VISTA key. Tapping the icon copies the record
 * into a Paquetes bean and hands it to the ClickVerPaquete callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEventosPaqAdapter extends BaseAdapter implements Filterable {

    private TextView tv;
    private LayoutInflater inflater;
    /**
     * Full, unfiltered list; every filter pass starts from it rather than from the subset
     * currently shown.
     */
    private List<JSONObject> ListaElementos;
    /**
     * Movement details, used only to look up the article code and description for each package
     * row.
     */
    private ArrayList<MovDet> lstItems;
    /**
     * Rows currently shown; this is the same list object as ListaElementos until a filter
     * publishes other results.
     */
    public List<JSONObject> itemsModelListFiltered;
    private ClickVerPaquete clickVerPaquete;


    public ScannerEventosPaqAdapter(Context context, ArrayList<JSONObject> ListaElementos, ArrayList<MovDet> lstItems, ClickVerPaquete clickVerPaquete) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Set the data for this view.
        this.ListaElementos = ListaElementos;
        this.lstItems = lstItems;
        // Starts as the same list object as ListaElementos, so every record is shown until a
        // filter is applied.
        itemsModelListFiltered = ListaElementos;
        this.clickVerPaquete = clickVerPaquete;
    }




    /**
     * The number of items in the list is the size of the filtered list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return itemsModelListFiltered.size();
    }

    /**
     * Returns the object at this position of the filtered list.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public JSONObject getItem(int position) {


        return itemsModelListFiltered.get(position);
    }

    /**
     * Use the index in the filtered list as the id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // indexOf returns the first element equal to this record, so the id equals position unless
        // an equal record appears earlier in the filtered list.
        return itemsModelListFiltered.indexOf(getItem(position));
    }



    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            // The constraint is expected to be a JSON object with the keys CodDocGen, Estado,
            // PaqFlkAct and Items, and a record is kept only if it passes all four tests. If
            // parsing fails, the JSONException branch below filters on item numbers alone.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                try {

                    // getString throws when a key is absent, so all four keys must be present for
                    // this path to be used.
                    JSONObject jFil = new JSONObject( String.valueOf(constraint) );
                    boolean fil_CodDocGen = BOUtil.null2Boolean(jFil.getString("CodDocGen"));
                    boolean fil_Estado = BOUtil.null2Boolean(jFil.getString("Estado"));
                    boolean fil_PaqFlkAct = BOUtil.null2Boolean(jFil.getString("PaqFlkAct"));
                    String fil_ITEMS = BOUtil.null2blank(jFil.getString("Items"));


                    final List<JSONObject> resultsModel = new ArrayList<>();




                    for (final JSONObject itemsModel : ListaElementos) {


                        boolean pasa_fil1 = true;
                        boolean pasa_fil2 = true;
                        boolean pasa_fil3 = true;
                        boolean pasa_fil4 = true;


                        // Exactly one of two modes applies. True keeps only records with a
                        // non-empty CodDocGen; false keeps only records whose CodDocGen is empty
                        // or missing. This path therefore never shows both kinds at once.
                        if ( fil_CodDocGen ){// solo paquetes generados
                            if (BOUtil.getJsonKey2String(itemsModel, "CodDocGen").length() == 0){
                                pasa_fil1 = false;
                            }
                        }else { // solo paquetes no generados
                            if (BOUtil.getJsonKey2String(itemsModel, "CodDocGen").length() > 0){
                                pasa_fil1 = false;
                            }
                        }



                        // When the flag is false, Estado is not checked; when it is true, only
                        // records whose Estado is "1", ignoring case, pass.
                        if ( fil_Estado ){
                            if (!BOUtil.getJsonKey2String(itemsModel, "Estado").equalsIgnoreCase("1")){
                                pasa_fil2 = false;
                            }
                        }




                        // The PaqFlkAct flag tests the PaqFlkAct key as a boolean.
                        if ( fil_PaqFlkAct ){// solo paquetes activos
                            if (!BOUtil.getJsonKey2Boolean(itemsModel, "PaqFlkAct")){
                                pasa_fil3 = false;
                            }
                        }



                        // Items is a semicolon-separated list of item numbers. An empty Items
                        // splits to one empty string, which lets every record pass. Otherwise a
                        // record passes only if its trimmed NumIte equals one entry, ignoring
                        // case: for example, Items "001;005" keeps NumIte "005" but not "0050".
                        String[] it = fil_ITEMS.split(";");
                        pasa_fil4 = false;
                        if ( it.length == 1  && it[0].length() == 0){
                            pasa_fil4 = true;
                        }

                        for ( String v : it ){
                            if ( v.length() > 0){
                                try {

                                    // A record without NumIte throws here and is skipped for this
                                    // entry, so it passes only when Items is empty.
                                    String csNumIte = itemsModel.getString("NumIte").toLowerCase().trim();
                                    String csitfil = v.toLowerCase();
                                    if (csNumIte.equalsIgnoreCase(csitfil.trim())) {
                                        pasa_fil4 = true;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }


                        if ( pasa_fil1 && pasa_fil2 && pasa_fil3 && pasa_fil4 ) {
                            resultsModel.add(itemsModel);
                        }

                    }

                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;

                }catch (JSONException e){
                    Log.d("ScannerEventosPaqAdapter","################ "+e.getMessage());

                    // Fallback for a constraint that is not the expected JSON. A null or empty
                    // constraint shows the full list. Otherwise the lowercased text is tried as
                    // JSON with a lowercase "items" key, and if that also fails, the text itself
                    // is split on semicolons. Both fallbacks match by substring, so "00" matches
                    // NumIte "001" and "100".
                    if (constraint != null && constraint.length() != 0) {
                        final List<JSONObject> resultsModel = new ArrayList<>();
                        String searchStr = constraint.toString().toLowerCase();

                        String[] parts =  searchStr.split(";") ;

                        try {
                            JSONObject jSearch = new JSONObject( searchStr );
                            // Parts taken from "items" replace the parts split from the raw text.
                            if (jSearch.getString("items").length() > 0 ){
                                parts = jSearch.getString("items").split(";");
                            }


                            // An empty "items" value keeps every record.
                            if (jSearch.getString("items").length() == 0 ){
                                for (final JSONObject itemsModel : ListaElementos) {
                                    resultsModel.add(itemsModel);
                                }
                            }else {
                                for (final JSONObject itemsModel : ListaElementos) {
                                    for (String v : parts) {
                                        try {


                                            String csNumIte = itemsModel.getString("NumIte").toLowerCase().trim();
                                            String csitfil = v.toLowerCase();
                                            if (csNumIte.contains(csitfil.trim())) {
                                                resultsModel.add(itemsModel);
                                            }
                                        } catch (JSONException ex) {
                                        }
                                    }
                                }
                            }

                            filterResults.count = resultsModel.size();
                            filterResults.values = resultsModel;



                        }catch (Exception i){
                            // Reached when the lowercased text is not JSON or has no "items" key;
                            // parts still holds the raw text split on semicolons.
                            for (final JSONObject itemsModel : ListaElementos) {
                                for (String v : parts) {
                                    try {

                                        String csNumIte = itemsModel.getString("NumIte").toLowerCase().trim();
                                        String csitfil = v.toLowerCase();
                                        if (csNumIte.contains(csitfil.trim())) {
                                            resultsModel.add(itemsModel);
                                        }

                                    } catch (JSONException ex) {
                                    }
                                }
                            }
                            filterResults.count = resultsModel.size();
                            filterResults.values = resultsModel;
                        }


                    } else {
                        // The full list object itself is published, so itemsModelListFiltered
                        // again points at ListaElementos.
                        filterResults.count = ListaElementos.size();
                        filterResults.values = ListaElementos;
                    }

                }
                return filterResults;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list as a whole; notifyDataSetChanged makes the list view
                // call getCount and getView again against it.
                itemsModelListFiltered = (List<JSONObject>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        View itemView = inflater.inflate(R.layout.plantilla_tabdoc_paquete_evento, parent, false);
        final JSONObject item = getItem(position);

        String codArt="";
        String desArt="";
        String codSubAlm = "";
        try {
            // The first MovDet whose CodDoc, NumDoc and formatted item number equal the record's
            // CodDoc, NumDoc and NumIte, ignoring case, supplies the article code and description;
            // the warehouse still comes from the record. If none matches, or any getter or key
            // lookup throws, all three values stay blank.
            for (MovDet itemMovDet : lstItems) {
                if (itemMovDet.getCodDoc().equalsIgnoreCase(item.getString("CodDoc")) &&
                        (itemMovDet.getNumDoc().equalsIgnoreCase(item.getString("NumDoc")) &&
                                itemMovDet.getFormatNumIte().equalsIgnoreCase(item.getString("NumIte")))) {
                    codArt = itemMovDet.getCodArt();
                    desArt = itemMovDet.getDesArt();
                    codSubAlm = item.getString("CodSubAlm");
                    break;
                }
            }
        } catch (Exception e) {
        }


        // Lookup view for data population

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.BLACK);
        tv.setTag(position);
        TextView tv_saldo = (TextView) itemView.findViewById(R.id.tabDoc1);
        TextView tv_CodDocGen = (TextView) itemView.findViewById(R.id.tabDoc2);
        TextView tv_Almacen = (TextView) itemView.findViewById(R.id.tabDoc3);
        TextView tv_Articulo = (TextView) itemView.findViewById(R.id.tabDoc4);

        ImageView view = (ImageView) itemView.findViewById(R.id.icon);
        RelativeLayout tabdoc_template = itemView.findViewById(R.id.tabdoc_template);

        // The listener reads the row's record when the icon is tapped, not when the row is built.
        view.setOnClickListener(v -> {
            try {
                Paquetes data = new Paquetes();
                data.setIdPaq(BOUtil.getJsonKey2String(item, "IdPaq"));
                data.setCodArt(BOUtil.getJsonKey2String(item, "CodArt"));
                data.setCodSubAlm(BOUtil.getJsonKey2String(item, "CodSubAlm"));
                data.setRefInt(BOUtil.getJsonKey2String(item, "RefInt"));
                data.setxTipUni(BOUtil.getJsonKey2String(item, "xTipUni"));
                data.setIdLote(BOUtil.getJsonKey2Integer(item, "IdLote"));
                data.setSaldo(BOUtil.getJsonKey2Double(item, "Saldo"));
                // IdUbi is parsed as a BigInteger; an empty or non-numeric value throws and leaves
                // IdUbi unset, but the callback below still runs.
                try {
                    data.setIdUbi(new BigInteger(BOUtil.null2blank(item.getString("IdUbi"))));
                } catch (Exception ei) {
                }
                // If anything earlier in the listener throws, this call is skipped and the tap
                // does nothing.
                clickVerPaquete.click(data);
            } catch (Exception e) {
            }
        });












        String saldo_ingresado = "";
        // Default shown when the record has no Saldo key.
        String saldo_paq = " // Saldo. ( 0.00 )";

        try {
            // The entered quantity appears only when SALDO_INGRESADO exists and is non-empty;
            // otherwise the segment stays blank.
            String salIng = item.getString("SALDO_INGRESADO");
            if (!salIng.isEmpty()){
                saldo_ingresado = " // Cant. ( "+salIng+" ) ";
                saldo_ingresado = saldo_ingresado + "";
            }
        } catch (JSONException e) { }




        try {
            saldo_paq = " // Saldo. ( "+item.getString("Saldo")+" ) ";
        } catch (JSONException e) { }


        // Each field defaults to blank, so a missing key leaves a gap in the text instead of
        // failing the row.
        String cantidad = "";
        String xTipUni = "";
        String ubicacion = "";
        String desUbi = "";
        String idPaq = "";
        String item_numIte = "";
        try {
            // The header shows the package id.
            idPaq = item.getString("IdPaq");
        } catch (JSONException e) { }
        try {
            cantidad = item.getString("CanTot");
        } catch (JSONException e) { }
        try {
            xTipUni = item.getString("xTipUni");
        }catch (JSONException e) {}
        try {
            ubicacion = item.getString("IdUbi");
        } catch (JSONException e) { }
        try {
            desUbi = item.getString("DesUbi");
        }catch (JSONException e) {}
        try {
            item_numIte = item.getString("NumIte");
        }catch (JSONException e) {}

        String item_doc = "";


        // NumDocGen is shown only when CodDocGen is non-empty; otherwise both slots show "[ ]".
        // With CodDocGen "GR", NumDocGen "15" and Estado "1", the line begins "CodDocGen: GR //
        // NumDocGen: 15 // Estado: 1 // ".
        try {
            if (BOUtil.getJsonKey2String(item, "CodDocGen").length() > 0) {
                item_doc = item_doc + "CodDocGen: " + item.getString("CodDocGen") + " // ";
            }else {
                item_doc = item_doc + "CodDocGen: [ ] // ";
            }
        }catch (JSONException e) {}


        try {
            if (BOUtil.getJsonKey2String(item, "CodDocGen").length() > 0) {
                item_doc = item_doc + "NumDocGen: " + item.getString("NumDocGen") + " // ";
            }else {
                item_doc = item_doc + "NumDocGen: [ ] // ";
            }
        }catch (JSONException e) {}


        try {
            item_doc = item_doc + "Estado: " + item.getString("Estado") + " // ";
        }catch (JSONException e) {}


        // The last segment is "Activo: Si" or "Activo: No", depending on PaqFlkAct; if the key is
        // missing, the segment is left off.
        try {
            if (BOUtil.null2Boolean(item.getString("PaqFlkAct"))){
                item_doc = item_doc + "Activo: Si";
            }else {
                item_doc = item_doc + "Activo: No";
            }
        }catch (JSONException e){}


        // With CanTot "10", Saldo "4", xTipUni "UND", IdUbi "7", DesUbi "R1" and NumIte "001",
        // this reads, spacing aside, "Cant. (10) // Saldo. ( 4 ) UND // Ubi: 7 - R1 // Item: 001".
        String msg = "Cant. (" + cantidad + ") " +saldo_paq+" "  + xTipUni;
        msg = msg + " // Ubi: " + ubicacion+" -  "+desUbi;
        msg = msg + " " +saldo_ingresado+ " // Item: "+ item_numIte;




        String vis  = "";
        try {
            vis =BOUtil.null2blank( item.getString("SELECCIONADO"));
        } catch (JSONException e) { }


        // Only the exact value "SI" counts as selected. Green or grey is applied to all five lines
        // before the warehouse check below can recolour the header.
        if ( vis.equals("SI")){
            tv.setTextColor(Color.parseColor("#159204"));
            tv_saldo.setTextColor(Color.parseColor("#159204"));
            tv_CodDocGen.setTextColor(Color.parseColor("#159204"));
            tv_Almacen.setTextColor(Color.parseColor("#159204"));
            tv_Articulo.setTextColor(Color.parseColor("#159204"));
        }else {
            tv.setTextColor(Color.parseColor("#7a7a7a"));
            tv_saldo.setTextColor(Color.parseColor("#7a7a7a"));
            tv_CodDocGen.setTextColor(Color.parseColor("#7a7a7a"));
            tv_Almacen.setTextColor(Color.parseColor("#7a7a7a"));
            tv_Articulo.setTextColor(Color.parseColor("#7a7a7a"));
        }
        try {
            // A ValidaAlmacen of "false" turns the header red, over the selection colour.
            if ( item.getString("ValidaAlmacen").equals("false") ){
                tv.setTextColor(Color.parseColor("#c10000"));
            }

        } catch (JSONException e) { }


        // Populate the data into the template viewation using the data object
        Spanned htmlMsg_label = Html.fromHtml("<b>" + idPaq + "</b>");
        Spanned htmlMsg_label1 = Html.fromHtml("<b>" + msg + "</b>");
        Spanned htmlMsg_label2 = Html.fromHtml("<b>" + item_doc + "</b>");
        // codSubAlm and the article are blank when no MovDet matched in the lookup above.
        Spanned htmlMsg_label3 = Html.fromHtml("<b> Almacén : "+codSubAlm+"</b>");
        Spanned htmlMsg_label4 = Html.fromHtml("<b> Artículo : "+codArt+" - "+desArt+"</b>");
        tv.setText(htmlMsg_label);
        tv_saldo.setText(htmlMsg_label1);
        tv_CodDocGen.setText(htmlMsg_label2);
        tv_Almacen.setText(htmlMsg_label3);
        tv_Articulo.setText(htmlMsg_label4);


        // Set last; if VISTA is missing, the icon keeps whatever the layout declares.
        mostrarImagen(item, view);

        // Return the completed viewation to render on screen
        return itemView;
    }





    /**
     * Same VISTA test as mostrarImagen, but records not marked "YES" get the error icon instead of
     * the normal one.
     */
    private void mostrarImagenError(JSONObject map, ImageView view){
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                view.setImageResource(R.drawable.btn_paq_offline);
            } else {
                view.setImageResource(R.drawable.btn_paq_error);
            }
        }catch (Exception e){}
    }




    /**
     * "YES" in VISTA selects the offline icon, and any other value selects the normal package
     * icon. A missing VISTA key throws inside the try and leaves the icon unchanged.
     */
    private void mostrarImagen(JSONObject map, ImageView view){
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                view.setImageResource(R.drawable.btn_paq_offline);
            } else {
                view.setImageResource(R.drawable.btn_paq);
            }
        }catch (Exception e){}
    }






    /**
     * Receives the Paquetes built from a row's record when that row's icon is tapped.
     */
    public interface ClickVerPaquete {
        void click(Paquetes item);
    }
}
