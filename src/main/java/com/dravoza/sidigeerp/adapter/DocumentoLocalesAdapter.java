/*
 * Shows the locations attached to a document as a filterable list. rowItems holds every location
 * and itemsModelListFiltered holds what is shown, and getCount, getItem and getItemId read only
 * the shown list. The Filter matches a query against many text fields of each location, and
 * publishResults swaps the shown list and refreshes the view. In each row, tapping the edit icon
 * calls one callback and tapping the sequence number calls the other, each with that row's bean.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class DocumentoLocalesAdapter extends BaseAdapter implements Filterable
{
    public interface ClickEvent {
        void onClick(int position, AnexoDocumento rowItem);
    }

    private Context context;
    private List<AnexoDocumento> rowItems;
    /**
     * Starts as the same list as rowItems. After filtering it holds a new list of matches, or
     * rowItems itself again for an empty query.
     */
    private List<AnexoDocumento> itemsModelListFiltered;
    private CallBackObject callBackObject;
    private CallBackObject callBackReubicarObject;

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It keeps no state of its own and reads rowItems when
        // it runs.
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults filterResults = new Filter.FilterResults();

                // A null or empty query returns the full list unchanged, which undoes any earlier
                // filter.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<AnexoDocumento> resultsModel = new ArrayList<>();

                    // The query and every field are lower-cased and trimmed, so matching ignores
                    // case and edge spaces. A null field counts as blank.
                    String searchStr = constraint.toString().toLowerCase();

                    for (AnexoDocumento itemsModel : rowItems) {
                        // A row matches if any field contains the query after both sides are
                        // trimmed and lower-cased, so the query " Lima " matches "AV. LIMA 123".
                        // The location number is compared as its decimal text, so NumLoc 12
                        // matches the query "1" or "12".
                        if (BOUtil.null2blank(itemsModel.getDesTipAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                Integer.toString(itemsModel.getNumLoc()).contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getDirLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getTelLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getCodAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getNomAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getxConLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getDesTipoLocal()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getNombreLocal()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getxUbigeo()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getEstablecimiento()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // The filtered list replaces the shown one and the list redraws, so positions
                // handed out earlier now index into the new list.
                itemsModelListFiltered = (List<AnexoDocumento>) results.values;
                notifyDataSetChanged();
            }
        };


        return filter;
    }

    public DocumentoLocalesAdapter(Context context, List<AnexoDocumento> items, CallBackObject callBackObject, CallBackObject callBackReubicarObject) {
        this.context = context;
        this.rowItems = items;
        // Both fields share the caller's list at first, so every item is shown before any
        // filtering.
        this.itemsModelListFiltered = items;
        this.callBackObject = callBackObject;
        this.callBackReubicarObject = callBackReubicarObject;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        ImageView imageView;
        TextView txt_nombre;
        TextView txt_anexo;
        TextView txt_ruc;
        TextView txt_direccion;
        TextView fecha_inicio;
        CheckBox ck_salida;
        CheckBox ck_llegada;
        TextView numCor;
        ImageButton btnAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnexoDocumento rowItem = (AnexoDocumento) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.items_locales_documento, null);
            holder = new ViewHolder();

            holder.layout      = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.imageView   = (ImageView) convertView.findViewById(R.id.icon1);
            holder.numCor      = (TextView) convertView.findViewById(R.id.numCor);
            holder.txt_nombre  = (TextView) convertView.findViewById(R.id.nombre);
            holder.txt_anexo   = (TextView) convertView.findViewById(R.id.anexo);
            holder.txt_ruc     = (TextView) convertView.findViewById(R.id.ruc);
            holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
            holder.fecha_inicio = (TextView) convertView.findViewById(R.id.fecha_inicio);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setImageResource(R.drawable.icono_editar);
        // These two boxes are looked up on each bind rather than when the holder is built, so the
        // holder fields always point at this view's boxes. Their checked state comes from the
        // bean's salida and llegada flags.
        holder.ck_salida = (CheckBox) convertView.findViewById(R.id.salida);
        holder.ck_llegada = (CheckBox) convertView.findViewById(R.id.llegada);

        holder.ck_salida.setChecked(rowItem.isSalida());
        holder.ck_llegada.setChecked(rowItem.isLlegada());

        String nroCorrelativo = "Nro: " + rowItem.getNumCor() + " [ ";

        // With a description the label reads "Nro: 5 [ desc ] ", then a new line and the local
        // name. With a null or empty description it reads "Nro: 5 [ name ] " and ends in a new
        // line.
        if(!BOUtil.null2blank(rowItem.getNumCorDes()).isEmpty())
            holder.txt_nombre.setText(nroCorrelativo + rowItem.getNumCorDes() + " ] \n" + rowItem.getNombreLocal());
        else
            holder.txt_nombre.setText(nroCorrelativo + rowItem.getNombreLocal() + " ] \n");

        // Shown as ten times the sequence number, so 3 shows "30".
        holder.numCor.setText(rowItem.getNumCor() * 10 +"");
        holder.txt_anexo.setText("Anexo : " + rowItem.getCodAne() +  " - " + rowItem.getCodAne_Des() + " \n" + "Anexo Local: " + rowItem.getCodAneLoc() +  " - " + rowItem.getCodAneLoc_Des());
        holder.txt_direccion.setText("Dirección : " + rowItem.getDirLoc());
        // null2blank turns a null start date into an empty string, so the label ends right after
        // the colon.
        holder.fecha_inicio.setText("F.Inicio : " + BOUtil.null2blank(rowItem.getFecIniPro()));

        // Both listeners are set on every bind so a recycled view reports the bean it now shows.
        // callBackObject handles the icon and callBackReubicarObject handles the sequence number.
        holder.imageView.setOnClickListener(view -> {
            callBackObject.click(rowItem);
        });

        holder.numCor.setOnClickListener(view -> {
            callBackReubicarObject.click(rowItem);
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first index of an equal item in the shown list, so duplicate entries
        // report the same id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

}
