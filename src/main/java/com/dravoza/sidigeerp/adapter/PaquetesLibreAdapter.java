/*
 * Lists free packages with a search filter and per-row controls for choosing destination data.
 * paquetes keeps every row, while itemsModelListFiltered is what getCount, getItem, getItemId and
 * getView read; it starts as the same list and is swapped for the Filter's results. Each row shows
 * the source balance, location, lot and reference, the destination sub-warehouse, package id and
 * location, the count of assigned free packages and whether the package is free, each destination
 * value coloured by whether it is set. Two buttons report the row's index in paquetes to
 * ClickAmountEvent callbacks, and the remove button passes a Paquetes holding IdPaq to the
 * CallBackObject.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaquetesLibreAdapter extends ArrayAdapter<Map<String, Object>> implements Filterable {

    public interface ClickAmountEvent  {
        void onClick(int index);
    }

    /**
     * The rows currently shown. publishResults replaces it as a whole, and it may be the very same
     * object as paquetes.
     */
    private List<Map<String, Object>> itemsModelListFiltered = new ArrayList<>();
    /**
     * The full, unfiltered list; it is also the list handed to ArrayAdapter.
     */
    private List<Map<String, Object>> paquetes;
    private TextView tv;
    private CallBackObject eliminarObjeto;
    private ClickAmountEvent clickAmountEvent;
    private ClickAmountEvent clickIdUbiEvent;
    public PaquetesLibreAdapter(Context context,
                                List<Map<String, Object>> ListaElementos,
                                CallBackObject eliminarObjeto,
                                ClickAmountEvent clickAmountEvent,
                                ClickAmountEvent clickIdUbiEvent
    ){
        super(context, 0, ListaElementos);
        this.paquetes = ListaElementos;
        // Sharing the reference means that, until a filter runs, the view reads paquetes directly
        // and sees any change made to it.
        this.itemsModelListFiltered = ListaElementos;
        this.eliminarObjeto = eliminarObjeto;
        this.clickAmountEvent = clickAmountEvent;
        this.clickIdUbiEvent = clickIdUbiEvent;
    }

    /**
     * Counts the filtered rows rather than the ArrayAdapter's own list; a null list shows as
     * empty.
     */
    @Override
    public int getCount() {
        if(itemsModelListFiltered != null) {
            return itemsModelListFiltered.size();
        } else {
            return 0;
        }
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    /**
     * The id is the row's first index in the filtered list by map equality, so two rows with equal
     * contents get the same id.
     */
    @Override
    public long getItemId(int position) {
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    /**
     * A new Filter is created on each call. As with Android's Filter, performFiltering runs on a
     * worker thread and publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns paquetes itself, not a copy, so clearing the
                // search shows every row again. Otherwise matching is a case-insensitive substring
                // test: the query "a1" keeps a row whose CodArt is "XA10".
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = paquetes.size();
                    filterResults.values = paquetes;
                } else {
                    List<Map<String, Object>> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    Map<String, Object> custom;
                    for(int ic = 0; ic < paquetes.size(); ic++) {
                        custom = paquetes.get(ic);
                        // IdPaq, CodArt and CodSubAlm are lowercased; a row missing any of these
                        // keys throws and stops the filter.
                        if(custom.get("IdPaq").toString().toLowerCase().contains(searchStr.toLowerCase()) ||
                                custom.get("CodArt").toString().toLowerCase().contains(searchStr.toLowerCase()) ||
                                custom.get("CodSubAlm").toString().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(custom);
                        }
                    }

                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches of performFiltering put a list of row maps here, so the unchecked
                // cast holds.
                itemsModelListFiltered = (List<Map<String, Object>>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * convertView is ignored, and every row is inflated fresh.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        String fecha = "";
        int pos 			= 0;
        // The row is read from the filtered list, so it matches getItem at that position.
        Map<String, Object> _doc = itemsModelListFiltered.get(position);
        fecha = " Saldo (" + _doc.get("Saldo") + ") //  IdUbi (" + _doc.get("IdUbi") + ") //  DesUbi (" + _doc.get("DesUbi") + ")";
        fecha += " // Lote (" + _doc.get("IdLote") + ")";
        fecha += " // Ref (" + _doc.get("RefInt") + ")";

        pos=position+1;
        View v 				= LayoutInflater.from(getContext()).inflate(R.layout.plantilla_paquetes_libres, parent, false);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.tabdoc_template);
        TextView tv1		= (TextView) v.findViewById(R.id.tabDoc1);
        ImageView icon		= (ImageView) v.findViewById(R.id.icon);

        TextView v_codsubalm = (TextView) v.findViewById(R.id.v_codsubalm);
        TextView v_codArt = (TextView) v.findViewById(R.id.v_codArt);
        TextView v_paq_lib = (TextView) v.findViewById(R.id.v_paq_lib);

        ImageButton btnQuitar	= (ImageButton) v.findViewById(R.id.btnQuitar);

        Button btnPaquetesLibres	= (Button) v.findViewById(R.id.btnPaquetesLibres);
        Button btnIdUbi	= (Button) v.findViewById(R.id.btnIdUbi);
        // The callbacks receive the row's index in paquetes, which the caller reads by index.
        btnPaquetesLibres.setOnClickListener(view -> {
            // indexOf compares maps by content, so if paquetes holds two equal maps, both rows
            // report the first one's index.
            this.clickAmountEvent.onClick(paquetes.indexOf(_doc));
        });

        btnIdUbi.setOnClickListener(view -> {
            this.clickIdUbiEvent.onClick(paquetes.indexOf(_doc));
        });

        // The destination sub-warehouse defaults to SIN ASIGNAR, shown in a second colour. All
        // three values share one try, so a missing CodArt leaves both codArt and paqLib empty even
        // when FlkPaqLib is present.
        String codSubAlm = "SIN ASIGNAR";
        String codArt = "";
        String paqLib = "";
        try{
            if(_doc.get("CodSubAlm_destino") != null) {
                codSubAlm = _doc.get("CodSubAlm_destino").toString();
                v_codsubalm.setText(codSubAlm);
                v_codsubalm.setTextColor(Color.parseColor("#159204"));
            } else {
                v_codsubalm.setText(codSubAlm);
                v_codsubalm.setTextColor(Color.parseColor("#DB3D2E"));
            }
            codArt = _doc.get("CodArt").toString();
            paqLib = BOUtil.string2Boolean( _doc.get("FlkPaqLib").toString() ) ? "SI" : "NO";
        }catch (Exception e){}

        try{
            // Shows how many free packages are assigned, or "##" when the key is absent. A value
            // that is not a List fails the cast, is caught, and leaves the layout's button text.
            if(_doc.get("lstPaquetesLibres") != null) {
                List<Paquetes> lstData = (List<Paquetes>) _doc.get("lstPaquetesLibres");
                btnPaquetesLibres.setText(lstData.size()+"");
                btnPaquetesLibres.setTextColor(Color.parseColor("#159204"));
            } else {
                btnPaquetesLibres.setText("##");
                btnPaquetesLibres.setTextColor(Color.parseColor("#159204"));
            }
        }catch (Exception e){}

        try{
            // Shows IdUbi_destino, or "##" when it is absent, in the same colour either way.
            if(_doc.get("IdUbi_destino") != null) {
                btnIdUbi.setText(""+_doc.get("IdUbi_destino").toString());
                btnIdUbi.setTextColor(Color.parseColor("#159204"));
            } else {
                btnIdUbi.setText("##");
                btnIdUbi.setTextColor(Color.parseColor("#159204"));
            }
        }catch (Exception e){}

        v_codArt.setText(codArt);
        v_paq_lib.setText(paqLib);

        // IdPaq is read from the captured row map at click time, and it is the only field set on
        // the Paquetes.
        btnQuitar.setOnClickListener( v1 -> {
            Paquetes p = new Paquetes();
            p.setIdPaq( _doc.get("IdPaq").toString() );
            this.eliminarObjeto.click(p);
        } );

        tv = (TextView) v.findViewById(R.id.tabDoc);
        tv.setTag(position);
        tv.setText(Html.fromHtml("<b>"+(pos)+"</b> - "+fecha.toString()+" "));

        // This placeholder stays until a destination package id is set, and the two cases use
        // different colours.
        String idPaqDestino = "######-####-####-####-##########";
        if(_doc.get("IdPaq_destino") != null) {
            idPaqDestino = _doc.get("IdPaq_destino").toString();
            tv1.setTextColor(Color.parseColor("#159204"));
        } else {
            tv1.setTextColor(Color.parseColor("#F2693F"));
        }

        tv1.setText(idPaqDestino+" ");

        Double 	dbSaldo 	= 0.0;
        try{ dbSaldo = new Double(_doc.get("Saldo").toString()); } catch(Exception ex){}
        String estado = "";
        try{ estado		= _doc.get("Estado").toString();  } catch(Exception ex){}
        String ubicacion 	= ""; try{ ubicacion = _doc.get("Ubicacion").toString(); } catch(Exception ex){}
        try{ _doc.get("Activo").toString();  } catch(Exception ex){}
        mostrarImagen(_doc, icon);
        // Unlike the other package lists, a failing check only turns tv black. tv1 keeps its
        // destination colour, and the icon stays as mostrarImagen set it.
        if(dbSaldo == 0 || estado.trim().length() == 0 || ubicacion.trim().length() == 0) {
            tv.setTextColor(Color.BLACK);
        } else {
            tv.setTextColor(Color.BLUE);
        }
        tv.setTypeface(null, Typeface.BOLD); tv1.setTypeface(null, Typeface.BOLD);
        return v;
    }

    private void mostrarImagenError(Map<String, Object> _doc, ImageView icon) {
        try{
            String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
            if(BOUtil.null2blank(rpta).equals("YES")) { icon.setImageResource(R.drawable.btn_paq_offline); } else { icon.setImageResource(R.drawable.btn_paq_error); }
        }catch(Exception ex){}
    }

    /**
     * A missing VISTA throws in toString and is caught, keeping the icon unchanged; "YES" selects
     * the offline icon, anything else the normal one.
     */
    private void mostrarImagen(Map<String, Object> _doc, ImageView icon) {
        try{
            String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
            if(BOUtil.null2blank(rpta).equals("YES")) { icon.setImageResource(R.drawable.btn_paq_offline); } else { icon.setImageResource(R.drawable.btn_paq); }
        }catch(Exception ex){}
    }

}
