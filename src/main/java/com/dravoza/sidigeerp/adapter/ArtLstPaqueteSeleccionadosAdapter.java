/*
 * Shows a filterable list of package groups (BeanDocAgrupado), each row built from the group's
 * HTML lines, its detail views and a card for the group's first package with lot data and a QR
 * code of the package id. The Filter scans rowItems and publishes a new itemsModelListFiltered,
 * which getCount, getItem and getView then read; filtering never replaces rowItems itself. Ticking
 * a row's checkbox stores 1 or 0 on the group and calls ClickEvent. Tapping the QR image calls
 * ClickEventQr. Both callbacks get the group and the checkbox state.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ArtLstPaqueteSeleccionadosAdapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * Full list that every filter pass starts from; getView also scans all of it, shown or not,
     * when colouring lots.
     */
    List<BeanDocAgrupado> rowItems = new ArrayList<BeanDocAgrupado>();
    /**
     * Rows actually displayed; getCount treats null as zero rows.
     */
    private List<BeanDocAgrupado> itemsModelListFiltered;
    /**
     * Called when a row checkbox is clicked, while ClickEventQr is called on a QR tap; both use
     * the same ClickEvent type.
     */
    private ArtLstPaqueteSeleccionadosAdapter.ClickEvent ClickEvent;
    private ArtLstPaqueteSeleccionadosAdapter.ClickEvent ClickEventQr;
    public ArtLstPaqueteSeleccionadosAdapter(Context context, List<BeanDocAgrupado> items,
                                             ArtLstPaqueteSeleccionadosAdapter.ClickEvent ClickEvent,
                                             ArtLstPaqueteSeleccionadosAdapter.ClickEvent ClickEventQr) {
        this.context = context;
        this.rowItems = items;

        // Both fields point at the same list, so until a filter result is published the rows shown
        // include groups whose isMostrar is false.
        this.itemsModelListFiltered = items;
        this.ClickEvent = ClickEvent;
        this.ClickEventQr = ClickEventQr;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is built on each call; performFiltering runs off the UI thread and
        // publishResults swaps the displayed list.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A non-empty constraint keeps visible groups whose first package matches it as a
                // substring; an empty or null one keeps every visible group. Groups with isMostrar
                // false are dropped in both branches.
                if (constraint != null && constraint.length() != 0) {

                                List<BeanDocAgrupado> resultsModel = new ArrayList<>();
                    // Lowercased once here, so for example "AB" becomes "ab" and matches an id
                    // such as "pab01".
                    String searchStr = constraint.toString().toLowerCase();
                    for (BeanDocAgrupado itemsModel : com.dravoza.sidigeerp.adapter.ArtLstPaqueteSeleccionadosAdapter.this.rowItems) {
                        if(!itemsModel.isMostrar()){
                            continue;
                        }
                        // Only the first detail's object is searched, so each group needs at least
                        // one detail holding a Paquetes.
                        Paquetes p = (Paquetes) itemsModel.getLstDet().get(0).getObj();
                        // Id, article code, related id, store code, internal reference and alias
                        // are lowercased; the balance and lot id are compared as they are.
                        if (p.getIdPaq().toLowerCase().contains(searchStr.toLowerCase()) ||
                                p.getCodSubAlm().toLowerCase().contains(searchStr.toLowerCase())||
                                p.getRefInt().toLowerCase().contains(searchStr.toLowerCase())||
                                p.getSaldo().toString().contains(searchStr.toLowerCase())||
                                p.getAlias().toString().toLowerCase().contains(searchStr.toLowerCase())||
                                p.getCodArt().toLowerCase().contains(searchStr.toLowerCase())||
                                p.getIdLote().toString().contains(searchStr.toLowerCase())
                                ||
                                BOUtil.null2blank(p.getIdPaqRel()).toLowerCase()
                                        .contains(searchStr.toLowerCase())
                        ) {
                            resultsModel.add(itemsModel);
                        }
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }

                }
                else {
                    List<BeanDocAgrupado> resultsModel = new ArrayList<>();
                    for (BeanDocAgrupado itemsModel : com.dravoza.sidigeerp.adapter.ArtLstPaqueteSeleccionadosAdapter.this.rowItems) {
                        if(!itemsModel.isMostrar()){
                            continue;
                        }
                        resultsModel.add(itemsModel);
                    }
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Each branch builds a new list, so rowItems stays whole for the next pass.
                itemsModelListFiltered = (List<BeanDocAgrupado>) results.values;
                com.dravoza.sidigeerp.adapter.ArtLstPaqueteSeleccionadosAdapter.this.notifyDataSetChanged();
            }
        };
        return filter;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        LinearLayout contenido;
        LinearLayout lstOpciones;
        CheckBox chBoxAll;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position refers to the filtered list, not rowItems.
        BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);


        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Inflation and view lookups happen only for a new row; a recycled one reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_item_paq, null);
            holder = new ViewHolder();
            holder.layout           =(RelativeLayout) convertView.findViewById(R.id.layout);
            holder.chBoxAll        =(CheckBox) convertView.findViewById(R.id.chBoxAll);
            holder.contenido        =(LinearLayout) convertView.findViewById(R.id.contenido);
            holder.lstOpciones      =(LinearLayout) convertView.findViewById(R.id.lstOpciones);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Obtenemos las referencias a las views a modificar y las actualizamos
        final ViewHolder finalHolder = holder;
        // The listener is set again on every bind so a recycled row reports its current group, not
        // the one it was first built for; the tick is kept on the group, so a recycled view shows
        // the group's own state.
        holder.chBoxAll.setOnClickListener(view -> {
            rowItem.setSeleccionado(finalHolder.chBoxAll.isChecked() ? 1 : 0);
            ClickEvent.onClick(rowItem,finalHolder.chBoxAll.isChecked());

        });
        holder.chBoxAll.setChecked(rowItem.getSeleccionado() == 1);

        // A recycled view still holds the previous group's lines and detail views, so both
        // containers are emptied before refilling.
        holder.contenido.removeAllViews();
        for(int z=0;z<rowItem.getFilas().size();z++){
            String contenido = rowItem.getFilas().get(z);

            // One template is inflated per HTML line, and every TextView child in it gets that
            // same line.
            LinearLayout template =  (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_template_row, null, false);
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                final View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {

                    ((TextView) mChild).setText(Html.fromHtml(contenido));
                }
            }
            holder.contenido.addView(template);
        }
        holder.lstOpciones.removeAllViews();
        for(int z=0;z<rowItem.getLstDet().size();z++){
            // A detail view belongs to the group and may still sit in another row's container;
            // Android lets a view have only one parent, so it is detached first or addView would
            // throw.
            if( rowItem.getLstDet().get(z).getTemplate().getParent()!=null){
                ((ViewGroup)   rowItem.getLstDet().get(z).getTemplate().getParent()).removeView(  rowItem.getLstDet().get(z).getTemplate());
            }
            holder.lstOpciones.addView(  rowItem.getLstDet().get(z).getTemplate());
        }
        String scolor="";
        // The card and the colour check describe only the group's first package.
        Paquetes p = (Paquetes)rowItem.getLstDet().get(0).getObj();
        String sFecVen="";
        String sFecLote="";
        if(p.getLote()!=null){
            // Lot dates are digit strings in year-month-day order; characters 6-8, 4-6 and 0-4 are
            // reordered to day/month/year with slashes, so a non-empty value needs at least eight
            // characters.
            if(p.getLote().getFecLot().length()>0){
                sFecLote = p.getLote().getFecLot().substring(6,8)+"/"+p.getLote().getFecLot().substring(4,6)+"/"+p.getLote().getFecLot().substring(0,4);
            }
            if(p.getLote().getFecVen().length()>0){
                sFecVen = p.getLote().getFecVen().substring(6,8)+"/"+p.getLote().getFecVen().substring(4,6)+"/"+p.getLote().getFecVen().substring(0,4);
            }
        }
        // Any group in the full list that shares this package's lot id and whose first detail
        // button shows a number above zero turns the lot line red. A NullPointerException, as from
        // a package with no lot, skips that group.
        for(BeanDocAgrupado it:rowItems){
            Paquetes p2 = (Paquetes)it.getLstDet().get(0).getObj();
            try {
                if(BOUtil.null2blank(""+p.getLote().getIdLote()).equalsIgnoreCase(BOUtil.null2blank(p2.getLote().getIdLote()))){
                    Double d = new Double( it.getLstDet().get(0).getBtn().getText().toString());
                    if(d>0){
                        scolor = "red";
                    }
                }
            }catch(NullPointerException e){

            }
        }

        // The row's own first button value can also turn it red. The button text must parse as a
        // number, and d is reused below to tick the card checkbox.
        Double d = new Double( rowItem.getLstDet().get(0).getBtn().getText().toString());
        if(d>0){
            scolor = "red";
        }
        // Card text as HTML: store, location, lot, internal reference, lot date, expiry date and
        // balance, one per line.
        String filas ="";
        filas +="<b>Alm : </b>"+BOUtil.null2blank(p.getCodSubAlm())+"<br/>";
        filas +="<b>Ubicación : </b>"+BOUtil.null2blank(p.getIdUbi().toString())+"<br/>";

        // Empty scolor means no count above zero was found, so the lot line stays plain; otherwise
        // it is wrapped in a font tag of that colour.
        if(scolor.length()==0) {
            String msgLote="";
            if(p.getLote()!=null){
                msgLote = BOUtil.null2blank(""+p.getLote().getIdLote())+" / "+BOUtil.null2blank(""+p.getLote().getNumLotRef());
            }
            filas += "<b>Lote : </b>" + msgLote + "<br/>";
        }else{
            String idLote="";
            String numLotRef="";
            if(p.getLote()!=null){
                idLote = BOUtil.null2blank(""+p.getLote().getIdLote());
                numLotRef = BOUtil.null2blank(""+p.getLote().getNumLotRef());
            }
            filas += "<font color='" + scolor + "'><b>Lote : </b>" + idLote + " /  " + numLotRef + "</font><br/>";
        }
        filas +="<b>Ser. Prov : </b>"+BOUtil.null2blank(p.getRefInt())+"<br/>";
        filas +="<b>Fec.Lote : </b>"+BOUtil.null2blank(sFecLote)+"<br/>";
        filas +="<b>Fec.Ven : </b>"+BOUtil.null2blank(sFecVen)+"<br/>";
        filas +="<b>Saldo : </b>"+BOUtil.null2blank(p.getSaldo())+"<br/>";

        // A fresh card is inflated on every bind and appended after the detail views; clearing
        // lstOpciones above keeps cards from piling up on recycled rows.
        RelativeLayout template =  (RelativeLayout) LayoutInflater.from(context).inflate(com.dravoza.sidigeerp.R.layout.layout_template_item_mov_paq, null, false);
        final int mCount = template.getChildCount();
        for (int i = 0; i < mCount; i++) {
            final View mChild = template.getChildAt(i);
            // Children are matched by class-name substring, so compat subclasses such as
            // AppCompatTextView are treated like their base widgets.
            if(mChild.getClass().getName().contains("CheckBox")) {
                // Ticked only when d is above zero; otherwise the newly inflated checkbox keeps
                // its layout default.
                if(d>0) {
                    ((CheckBox) mChild).setChecked(true);
                }
            }
            if(mChild.getClass().getName().contains("TextView")) {
                ((TextView) mChild).setText(Html.fromHtml(filas));
            }
            if(mChild.getClass().getName().contains("LinearLayout")) {
                LinearLayout template1 = (LinearLayout) mChild;
                int mCount1 = template1.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    final View mChild1 = template1.getChildAt(z);
                    if(mChild1.getClass().getName().contains("ImageView")) {
                        try {
                            MultiFormatWriter mWriter = new MultiFormatWriter();
                            // QR of the package id at 110 by 120 pixels; on WriterException the
                            // image stays as inflated and gets no click listener.
                            BitMatrix mMatrix = mWriter.encode(p.getIdPaq(), BarcodeFormat.QR_CODE, 110, 120);
                            BarcodeEncoder mEncoder = new BarcodeEncoder();
                            Bitmap mBitmap = mEncoder.createBitmap(mMatrix);//creating bitmap of code
                            ((ImageView) mChild1).setImageBitmap(mBitmap);
                            ((ImageView) mChild1).setOnClickListener(view -> {
                                // Reads the row checkbox at tap time, not at bind time.
                                ClickEventQr.onClick(rowItem,finalHolder.chBoxAll.isChecked());
                            });
                        } catch (WriterException e) {

                        }
                    }
                }
            }
        }
        holder.lstOpciones.addView(template);
        return convertView;
    }

    @Override
    public int getCount() {

        if (itemsModelListFiltered != null) {
            return itemsModelListFiltered.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }
    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so among equal entries this gives the first one's
        // position.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    /**
     * Callback type used for both the checkbox and the QR listeners.
     */
    public interface ClickEvent {
        /**
         * Method to trigger any functionality linked to the widget, like button.
         */
        void onClick(BeanDocAgrupado rowItem, boolean checkeado);
    }

    public interface ClickEventQR {
        /**
         * Method to trigger any functionality linked to the widget, like button.
         */
        void onClick(BeanDocAgrupado rowItem, boolean checkeado);
    }

}
