/*
 * Feeds a list of Articulos rows, each with an image, a title and a detail line, and narrows them
 * by a text search on the description. The constructor's list is both the full source (rowItems)
 * and the list first shown. getFilter builds a Filter whose result replaces
 * itemsModelListFiltered, which getCount, getItem, getItemId and getView all read. getView marks
 * rows found in the caller's selection map and builds the detail line from the Campos settings and
 * the classifier id. Taps go back to the caller through ClickEvent for the image and ClickItem for
 * the row.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductosAdapter extends BaseAdapter implements Filterable {
    private List<Articulos> rowItems;
    /**
     * Rows shown now; starts as the same list as rowItems and is replaced by each published filter
     * result.
     */
    private List<Articulos> itemsModelListFiltered;
    private LayoutInflater inflater;
    /**
     * The caller's map is kept, not a copy, so its changes show on the next getView; only its
     * values are compared, never its keys.
     */
    private HashMap<String, Articulos> lstSelArticulo;
    /**
     * May be null, in which case every display flag in getView keeps its default.
     */
    private List<Campos> lstCamposPersonalizados;
    /**
     * Classifier id passed to getNomSubById; when blank, the extra data has no sub-name part.
     */
    private String sFiltroClasificador ;


    /**
     * Called with the row's article when its image is tapped.
     */
    public interface ClickEvent {
        void onClick(Articulos articulo);
    }

    /**
     * Called with the row's article and whether its checkbox was checked when the row is tapped.
     */
    public interface ClickItem
    {
        void onClick(Articulos articulo, boolean check);

    }

    private ClickEvent ClickEvent;
    private ClickItem clickItem;

    public ProductosAdapter(Context context, List<Articulos> items, HashMap<String, Articulos> lstSelArticulo,
                            List<Campos> lstCamposPersonalizados,String sFiltroClasificador, ClickEvent ClickEvent, ClickItem clickItem) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowItems = items;
        itemsModelListFiltered = items;
        this.lstSelArticulo = lstSelArticulo;
        this.lstCamposPersonalizados = lstCamposPersonalizados;
        this.sFiltroClasificador = sFiltroClasificador;
        this.ClickEvent = ClickEvent;
        this.clickItem =clickItem;

    }



    @Override
    public int getCount() {

        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position of the first element equal to the item at this position, so equal duplicates
        // share one id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            //run on background thread
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null or empty query restores the full, unfiltered list.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<Articulos> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();
                    // Both the description and the query are lowercased and trimmed, so the query
                    // " Tor" becomes "tor" and matches "Tornillo 3/8".
                    for (Articulos itemsModel : rowItems) {
                        if ((itemsModel.getDesArt().toLowerCase().trim()
                                .contains(searchStr.toLowerCase().trim())) ) {
                            resultsModel.add(itemsModel);
                        }
                        // Count and values are set inside the loop, so with an empty rowItems they
                        // stay unset, values is null and getCount then reports 0.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            //runs on a ui thread
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the UI thread; swapping the list before notifying makes the list redraw
                // from the new result.
                itemsModelListFiltered = (List<Articulos>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Articulos cell = (Articulos) getItem(position);

        // A new row is inflated on every call and convertView is not used, so nothing carries over
        // from an earlier row.
        View v = inflater.inflate(R.layout.row_item_producto, null);

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);

        ImageView img = (ImageView) v.findViewById(R.id.icon);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEvent.onClick(cell);
            }
        });

        TextView title = (TextView) v.findViewById(R.id.title);

        TextView dsc = (TextView) v.findViewById(R.id.dsc);

        TextView view = (TextView) v.findViewById(R.id.precio);
        CheckBox isSelected = (CheckBox) v.findViewById(R.id.isSelected);
        title.setTag(position);

        final CheckBox finalIsSelected = isSelected;
        // The checkbox state is read when the row is tapped; it is the state set below from the
        // selection map.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem.onClick(cell,finalIsSelected.isChecked());
            }
        });


        // The image is set only when the Base64 text is non-blank and decodes to at least one
        // byte; BitmapFactory returns null for bytes it cannot decode, which leaves the view with
        // no bitmap.
        if (BOUtil.null2blank(cell.getsBase64()).length() > 0) {
            byte[] decodedString = Base64.decode(cell.getsBase64(), Base64.DEFAULT);
            if (decodedString.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                img.setImageBitmap(bitmap);
            }
        }

        // Hidden and unchecked unless the loop below finds this article in the selection map.
        isSelected.setVisibility(View.GONE);
        isSelected.setChecked(false);



        for (Map.Entry<String, Articulos> entry : lstSelArticulo.entrySet()) {
            String key = entry.getKey();
            Articulos value = entry.getValue();

            // An entry matches when both its sub-warehouse code and its article code equal this
            // row's, ignoring case.
            if (value.getCodSubAlm().equalsIgnoreCase(cell.getCodSubAlm()) && value.getCodArt().equalsIgnoreCase(cell.getCodArt())) {
                isSelected.setVisibility(View.VISIBLE);
                isSelected.setChecked(true);
            }

        }



        String tituloAux = "";
        // The secondary code is added only when non-blank, giving "Perno - A100 - X9" instead of
        // "Perno - A100".
        if (BOUtil.null2blank(cell.getCodArtAnt2()).length() > 0) {
             tituloAux = " - " +  BOUtil.null2blank( cell.getCodArtAnt2());
        }
        title.setText(cell.getDesArt() + " - " + cell.getCodArt() + tituloAux);

        boolean bOcultaPrecio01 = false;
        boolean bOcultaStock = false;
        boolean bMostrarPrecio02 = false;
        boolean bMostrarCosto = false;
        boolean bMostrarStock = false;
        boolean bMostraPreVtaInc = false;
        boolean bOcultarDatAdi = false;

        String sNomSubArt = "";
        String sDatosAdi = "";


        // Each flag turns true only for a Campos whose name matches, whose CabDet is DET and whose
        // isEditar is true; bMostraPreVtaInc also needs isOcultar to be false.
        if (lstCamposPersonalizados != null ) {
            for (Campos cam : lstCamposPersonalizados) {



                if (cam.getCampo().equalsIgnoreCase("OcuMonApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bOcultaPrecio01 = true;
                }

                if (cam.getCampo().equalsIgnoreCase("OcuStokApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bOcultaStock = true;
                }


                if (cam.getCampo().equalsIgnoreCase("MosPrecioApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bMostrarPrecio02 = true;
                }


                if (cam.getCampo().equalsIgnoreCase("MosCostoApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bMostrarCosto = true;
                }

                if (cam.getCampo().equalsIgnoreCase("MosStokApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bMostrarStock = true;
                }


                if (cam.getCampo().equalsIgnoreCase("MosPreIncApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()
                && !cam.isOcultar()) {
                    bMostraPreVtaInc = true;
                }

                if (cam.getCampo().equalsIgnoreCase("OcuDatAdiArtApk") &&
                        cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()) {
                    bOcultarDatAdi = true;
                }
            }
        }


        String sTitulo = "";

        // Uses PrecMe when the currency type is ME and PrecMn otherwise, led by the type itself,
        // e.g. "ME 12.5".
        if (!bOcultaPrecio01){
            if(cell.getxTipMon().equalsIgnoreCase("ME") ){
                sTitulo = cell.getxTipMon() + " " + cell.getPrecMe();
            }
            else{
                sTitulo = cell.getxTipMon() + " " + cell.getPrecMn();
            }
        }

        // This part always carries its leading separator, so with the price hidden the line begins
        // with " / Stk: ".
        if (!bOcultaStock)
            sTitulo += " / Stk: " + cell.getStkTot();

        if (bMostrarPrecio02){

            // The later parts add " / " only when text comes before them, so "ME 12.5 / Stk: 40"
            // with the cost shown grows to "ME 12.5 / Stk: 40 / P.C: " plus the cost.
            if (sTitulo.length() > 0) sTitulo += " / ";

            sTitulo += ("P.V: " +  cell.getPrecioVista());
        }

        if (bMostrarCosto) {

            if (sTitulo.length() > 0) sTitulo +=  " / ";

            sTitulo += ("P.C: " +  BOUtil.null2blank( cell.getCosRep()));
        }


        if (bMostrarStock) {

            if (sTitulo.length() > 0) sTitulo +=  " / ";

            sTitulo += ("Stk: " +  BOUtil.null2blank( cell.getStkTot()));
        }

        if (bMostraPreVtaInc) {

            if (sTitulo.length() > 0) sTitulo +=  " / ";

            sTitulo += ("P.Inc: " +  BOUtil.null2blank( cell.getPreVtaInc()));
        }


        // The bracketed extra data is built unless bOcultarDatAdi is set; its sub-name part needs
        // both a non-blank classifier id and a non-blank name.
        if(  !bOcultarDatAdi)
        {
            if ( BOUtil.null2blank(sFiltroClasificador).length() > 0)
            {
                sNomSubArt = BOUtil.null2blank(cell.getNomSubById(sFiltroClasificador));

                if (BOUtil.null2blank(sNomSubArt).length() > 0)
                {
                    // Names over 35 characters keep only their first 35, so a 50-character name
                    // shows as " - " plus 35 characters.
                    if(sNomSubArt.length() > 35)
                    {
                        sNomSubArt= " - " + sNomSubArt.substring(0,35);
                    }

                    else{
                        sNomSubArt = " - " + sNomSubArt;
                    }
                }

            }

            // E.g. sub-warehouse A01, type X and no sub-name give " [ A01 - X ]".
            sDatosAdi = " [ " + BOUtil.null2blank(cell.getCodSubAlm()) + " - " + BOUtil.null2blank(cell.getxTipAlm())  + sNomSubArt + " ]";

        }

        // The detail line is the metrics followed by the bracketed data, such as "ME 12.5 / Stk:
        // 40 [ A01 - X ]".
        dsc.setText(sTitulo + sDatosAdi );

        return v;
    }

}
