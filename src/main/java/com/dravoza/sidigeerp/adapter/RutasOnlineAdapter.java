/*
 * Shows a list of Movhis00 route documents, one row per item, with a text filter over them.
 * rowItems holds the full list and itemsModelListFiltered holds the rows currently shown. Both
 * start as the same list passed to the constructor, and the Filter replaces only the second.
 * getView builds each row from scratch, marks items whose last event ends with eveOk, and forwards
 * clicks to the three callbacks. Row and next clicks report positions in rowItems, not in the
 * shown list.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class RutasOnlineAdapter extends BaseAdapter implements Filterable {

    /**
     * Suffix that marks a finished event; a blank value turns the marking off for every row.
     */
    private String eveOk = "";

    private LayoutInflater inflater;

    /**
     * Full list, never reassigned after the constructor; every filter pass searches it.
     */
    private List<Movhis00> rowItems;
    /**
     * Rows currently shown; getCount, getItem and getItemId read this list, so positions from the
     * ListView are positions in it.
     */
    private List<Movhis00> itemsModelListFiltered;

    private SelEvent selEvent;
    private SelEvent nextEvent;
    private DocEvent docEvent;

    public interface SelEvent {
        public void onClick(int pos);
    }

    public interface NextEvent {
        public void onClick(int pos);
    }

    public interface DocEvent {
        public void onClick(Movhis00 doc);
    }

    /**
     * Both fields take the caller's list by reference, so changes the caller makes to it reach the
     * adapter until a filter result replaces the shown list.
     */
    public RutasOnlineAdapter(Context context, ArrayList<Movhis00> lstTareas, String eveOk, SelEvent selEvent,
                              SelEvent nextEvent, DocEvent docEvent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rowItems = lstTareas;
        this.itemsModelListFiltered = lstTareas;
        this.eveOk = eveOk;
        this.selEvent = selEvent;
        this.nextEvent = nextEvent;
        this.docEvent = docEvent;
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
        // Returns the index of the first element in the shown list equal to the item, which is
        // position itself unless an equal element comes earlier.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // from a recycled row.
        View v = inflater.inflate(R.layout.plantilla_rutas_online, null);

        final Movhis00 item = (Movhis00) getItem(position);

        LinearLayout main;
        TextView tvLocal;
        TextView tvAnexo;
        TextView tvAnexo2;
        TextView tvDirLoc;
        TextView tvMntGen;

        ImageView ivImagen;
        ImageView ruta_ok;
        ImageView btn_next;
        Button btn_doc;

        main = (LinearLayout) v.findViewById(R.id.android_list_view_tutorial_with_example);

        tvLocal = (TextView) v.findViewById(R.id.tvLocal);
        tvAnexo = (TextView) v.findViewById(R.id.tvAnexo);
        tvAnexo2 = (TextView) v.findViewById(R.id.tvAnexo2);
        tvDirLoc = (TextView) v.findViewById(R.id.tvDirLoc);
        tvMntGen = (TextView) v.findViewById(R.id.tvMntGen);

        ivImagen = (ImageView) v.findViewById(R.id.idImgColorRuta);

        ruta_ok = (ImageView) v.findViewById(R.id.ruta_ok);

        btn_next = (ImageView) v.findViewById(R.id.btn_next);
        btn_doc = v.findViewById(R.id.btn_doc);

        // When eveOk is set, only matching rows get the check icon and red text; for example eveOk
        // "OK" matches a tipEve of "RUTA_OK" but not "OK_RUTA".
        if (BOUtil.null2blank(eveOk).length() == 0) {
            ruta_ok.setVisibility(View.GONE);
            tvDirLoc.setTextColor(Color.parseColor("#000000"));
            tvLocal.setTextColor(Color.parseColor("#000000"));
        } else {
            // getTipEve() is passed through null2blank here, as it is further down.
            if (BOUtil.null2blank(item.getTipEve()).endsWith(eveOk)) {
                // Comprobar que sea el ultimo evento
                ruta_ok.setVisibility(View.VISIBLE);
                tvDirLoc.setTextColor(Color.parseColor("#D92525"));
                tvLocal.setTextColor(Color.parseColor("#D92525"));
            } else {
                ruta_ok.setVisibility(View.GONE);
                tvDirLoc.setTextColor(Color.parseColor("#000000"));
                tvLocal.setTextColor(Color.parseColor("#000000"));
            }
        }

        // Listeners receive the item's index in rowItems, which the caller reads by index, also
        // while a filter is active.
        btn_next.setOnClickListener(view -> {
            nextEvent.onClick(rowItems.indexOf(item));
        });

        btn_doc.setOnClickListener(view -> {
            // The document button passes the Movhis00 itself rather than an index.
            docEvent.onClick(item);
        });

        // The adapter only reads isSel; a changed flag shows once the list is redrawn.
        if (item.isSel()) main.setBackgroundColor(Color.parseColor("#EBEBEB"));
        else main.setBackgroundColor(Color.parseColor("#ffffff"));

        main.setOnClickListener(view -> {
            selEvent.onClick(rowItems.indexOf(item));
        });

        tvLocal.setText(item.getCodDoc() + " - " + item.getNumDoc());

        // Builds the detail text as HTML with bold labels and <br> breaks, which Html.fromHtml
        // renders below; getAnexo() must be non-null, while its fields may be null and show as
        // blank.
        String texto = "";
        texto += "<b>Razón social : </b>" + BOUtil.null2blank(item.getAnexo().getNomAne()) + "<br>";
        texto += "<b>Nombre de local : </b>" + BOUtil.null2blank(item.getAnexo().getsNomLoc()) + "<br>";
        texto += "<b>Dirección de local : </b>" + BOUtil.null2blank(item.getAnexo().getsDirLoc()) + "<br>";
        texto += "<b>Último Evento : </b>" + BOUtil.null2blank(item.getTipEve()) + "<br>";
        // The responsible line appears only when a responsible exists and has a non-blank code.
        if (item.getResponsable() != null && !BOUtil.null2blank(item.getResponsable().getCodAne()).isEmpty())
            texto += "<b>Responsable : </b>" + BOUtil.null2blank(item.getResponsable().getCodAne()) + " - "
                    + BOUtil.null2blank(item.getResponsable().getNomAne()) + "<br>";
        if (!BOUtil.null2blank(item.getFecCrea()).isEmpty())
            texto += "<b>Fec. Doc. : </b>" + BOUtil.null2blank(item.getFecCrea()).split(" ")[0] + "<br>";
        texto += "<b>Orden : </b>" + BOUtil.null2blank(item.getOrden()) + "<br>";
        texto += "<b>Prioridad : </b>" + BOUtil.null2blank(item.getPrioridad()) + "<br>";

        tvDirLoc.setText(Html.fromHtml(texto));
        tvAnexo.setText(BOUtil.null2blank(item.getFecHis()));
        // tvAnexo2 and tvMntGen are cleared and hidden in every row.
        tvAnexo2.setText("");
        tvAnexo2.setVisibility(View.GONE);

        // The colour strip is set only when getBackColor has text; that text must parse as a
        // decimal int, which Tools.OleColorToHexColor turns into a string for Color.parseColor.
        // Otherwise the strip keeps the layout's background.
        if (item.getBackColor() != null && !item.getBackColor().trim().isEmpty()) {
            int idColor = Integer.parseInt(item.getBackColor());
            String scolor = Tools.OleColorToHexColor(idColor);
            ivImagen.setBackgroundColor(Color.parseColor(scolor));
        }

        tvMntGen.setText("");
        tvMntGen.setVisibility(View.GONE);

        return v;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is built on each call; android.widget.Filter runs performFiltering off the
        // main thread and publishResults on it.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null or empty constraint restores the full list itself, the same reference,
                // not a copy.
                if (constraint == null || constraint.length() == 0) {


                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {

                    List<Movhis00> resultsModel = new ArrayList<>();
                    // Matching is a case-insensitive substring test on trimmed text, so the query
                    // "  lima " matches a local named "Sede Lima Norte".
                    String searchStr = constraint.toString().toLowerCase();

                    for (Movhis00 itemsModel : rowItems) {
                        // getAnexo() must be non-null; the fields tested are passed through null2blank.
                        if (BOUtil.null2blank(itemsModel.getAnexo().getNomAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getAnexo().getsNomLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getAnexo().getsDirLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getCodDoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getNumDoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()))
                            resultsModel.add(itemsModel);

                    }

                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only the shown list and redraws; rowItems is untouched, so a later
                // query again searches every item.
                itemsModelListFiltered = (List<Movhis00>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
