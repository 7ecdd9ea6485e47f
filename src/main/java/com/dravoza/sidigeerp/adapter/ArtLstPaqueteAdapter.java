/*
 * Binds grouped package documents to a list view, one row per entry, and filters them by a search
 * string. Each row's package record comes from its first detail entry. Its fields are rendered as
 * HTML text alongside the entry's own summary lines and its detail entries' prebuilt views. A lot
 * line turns red when any entry in the full list, shown or not, that shares its lot id has a
 * positive number on its first detail button. The constructor's three callbacks fire from the row
 * checkbox, the QR image and the print button. Filtering replaces the displayed list that
 * getCount, getItem and getItemId read.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class ArtLstPaqueteAdapter extends BaseAdapter implements Filterable {

    public interface ClickEvent {
        void onClick(BeanDocAgrupado obj, boolean cbHelado);
    }
    public interface ClickEventQR {
        void onClick(BeanDocAgrupado obj, boolean cbHelado);
    }
    /**
     * Fired when the row checkbox is clicked, with the entry and its new tick state.
     */
    private ClickEvent ClickEvent;
    /**
     * Fired when the QR image of a row is tapped.
     */
    private ClickEvent ClickEventQr;
    /**
     * Fired by the button inside the package template of a row.
     */
    private ClickEvent ClickEventPrint;
    Context context;
    /**
     * Rows actually displayed. It starts as the same list object as rowItems, so until a filter
     * runs every entry shows, including ones whose isMostrar is false.
     */
    public List<BeanDocAgrupado> itemsModelListFiltered;
    /**
     * Full list. Filtering always reads from it, and the lot colouring in getView scans all of it.
     */
    List<BeanDocAgrupado> rowItems = new ArrayList<BeanDocAgrupado>();
    /**
     * Cached in the row view's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout layout;
        LinearLayout contenido;
        LinearLayout lstOpciones;
        CheckBox chBoxAll;
    }
    public ArtLstPaqueteAdapter(Context context, List<BeanDocAgrupado> items, ClickEvent crudApi, ClickEvent ClickEventQr, ClickEvent ClickEventPrint) {
        this.context = context;
        this.rowItems = items;
        this.itemsModelListFiltered = items;
        this.ClickEvent = crudApi;
        this.ClickEventQr = ClickEventQr;
        this.ClickEventPrint = ClickEventPrint;
    }
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A non-empty constraint keeps shown entries whose package matches the search in
                // any listed field. A null or empty one keeps every shown entry.
                if (constraint != null && constraint.length() != 0) {
                    List<BeanDocAgrupado> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    for (BeanDocAgrupado itemsModel : rowItems) {
                        if(!itemsModel.isMostrar()){
                            continue;
                        }
                        // Each entry must hold at least one detail whose object is a Paquetes; the
                        // package is always taken from the first.
                        Paquetes p = (Paquetes)itemsModel.getLstDet().get(0).getObj();

                        String refInt = "";
                        String saldo = "";
                        String alias = "";
                        String codArt = "";
                        String idLote = "";
                        String IdPaqRel = "";
                        // Each optional field is read under its own catch, so a getter that throws
                        // blanks only that field and the others still take part in the match.
                        try { refInt=BOUtil.null2blank(p.getRefInt()); }catch (Exception x){}
                        try { saldo=BOUtil.null2blank(p.getSaldo()).toString(); }catch (Exception x){}
                        try { alias=BOUtil.null2blank(p.getAlias()).toString(); }catch (Exception x){}
                        try { codArt=BOUtil.null2blank(p.getCodArt()).toString(); }catch (Exception x){}
                        try { idLote=BOUtil.null2blank(p.getIdLote()).toString(); }catch (Exception x){}
                        try { IdPaqRel=BOUtil.null2blank(p.getIdPaqRel()).toString(); }catch (Exception x){}
                        // idPaq, sub-warehouse, article code and related package are lowercased
                        // before a substring test. refInt must equal the whole search, ignoring
                        // case. Saldo, alias and lot id are tested unchanged against the
                        // lowercased text. For example, search "ab" matches idPaq "XAB1" but not
                        // refInt "XAB1".
                        if (p.getIdPaq().toLowerCase().contains(searchStr.toLowerCase())
                            || p.getCodSubAlm().toLowerCase().contains(searchStr.toLowerCase())
                            || refInt.toLowerCase().equalsIgnoreCase(searchStr.toLowerCase())
                            || saldo.contains(searchStr.toLowerCase())
                            || alias.toString().contains(searchStr.toLowerCase())
                            || codArt.toLowerCase().contains(searchStr.toLowerCase())
                            || idLote.toString().contains(searchStr.toLowerCase())
                            || BOUtil.null2blank(IdPaqRel).toLowerCase().contains(searchStr.toLowerCase())

                           )  {
                                resultsModel.add(itemsModel);
                            }


                        // Count and values are rewritten after every entry, so once the loop ends
                        // they describe the complete result list.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                } else {
                    List<BeanDocAgrupado> resultsModel = new ArrayList<>();
                    for (BeanDocAgrupado itemsModel : rowItems) {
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
                // From here on getCount, getItem and getItemId read this list instead of the
                // previous one.
                itemsModelListFiltered = (List<BeanDocAgrupado>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // A row is inflated and its holder stored only when there is no view to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_item_paq, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.chBoxAll = convertView.findViewById(R.id.chBoxAll);
            holder.contenido = convertView.findViewById(R.id.contenido);
            holder.lstOpciones = convertView.findViewById(R.id.lstOpciones);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewHolder finalHolder = holder;
        // The listener is set again on every bind. A recycled view would otherwise still report
        // clicks for the row it showed before. The tick is kept on the row, so the box shows the
        // row's own state when the view is reused.
        holder.chBoxAll.setOnClickListener(view -> {
            // The tick is stored on the entry as 1 or 0 before the callback runs, so the callback
            // sees the updated state.
            rowItem.setSeleccionado(finalHolder.chBoxAll.isChecked() ? 1 : 0);
            ClickEvent.onClick(rowItem,finalHolder.chBoxAll.isChecked());
        });
        holder.chBoxAll.setChecked(rowItem.getSeleccionado() == 1);
        // A recycled row still holds the previous entry's lines and views, so both containers are
        // emptied before refilling.
        holder.contenido.removeAllViews();
        for(int z=0;z<rowItem.getFilas().size();z++) {
            String contenido = rowItem.getFilas().get(z);
            // Each summary line gets its own template, and every TextView child of that template
            // shows the line parsed as HTML.
            LinearLayout template = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_row, null, false);
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                 if (mChild instanceof TextView) {
                    ((TextView) mChild).setText(Html.fromHtml(contenido));
                }
            }
            holder.contenido.addView(template);
        }
        holder.lstOpciones.removeAllViews();
        for(int z=0;z<rowItem.getLstDet().size();z++){
            // A View can have only one parent, and these detail views live on the entries. One
            // still attached to an earlier row is detached first, because addView would otherwise
            // throw IllegalStateException.
            if(rowItem.getLstDet().get(z).getTemplate().getParent()!=null){
                ((ViewGroup)rowItem.getLstDet().get(z).getTemplate().getParent()).removeView(rowItem.getLstDet().get(z).getTemplate());
            }
            holder.lstOpciones.addView(rowItem.getLstDet().get(z).getTemplate());
        }
        Paquetes p =  (Paquetes)rowItem.getLstDet().get(0).getObj();
        String sFecVen = "";
        String sFecLote = "";
        // A lot date that splits into exactly two space-separated parts shows only its first part.
        // Otherwise its first eight characters are read as yyyyMMdd and reordered, so "12345678"
        // becomes "78/56/1234"; such a value needs at least eight characters.
        if(p.getLote()!=null){
            if(BOUtil.null2blank(p.getLote().getFecLot()).length()>0) {
                String[] parts = BOUtil.null2blank(p.getLote().getFecLot()).split(" ");
                if(parts.length==2){
                    sFecLote = parts[0];

                }else{
                    sFecLote = p.getLote().getFecLot().substring(6,8)+"/"+p.getLote().getFecLot().substring(4,6)+"/"+p.getLote().getFecLot().substring(0,4);
                }
            }
            if(BOUtil.null2blank(p.getLote().getFecVen()).length()>0) {
                String[] parts = BOUtil.null2blank(p.getLote().getFecVen()).split(" ");
                if(parts.length==2){
                    sFecVen = parts[0];

                }else{
                    sFecVen = p.getLote().getFecVen().substring(6,8)+"/"+p.getLote().getFecVen().substring(4,6)+"/"+p.getLote().getFecVen().substring(0,4);
                }
            }
        }
        String scolor = "";
        // Scans the full list for any entry on the same lot id whose first detail button shows a
        // positive number. A missing lot on either side throws a NullPointerException, which is
        // caught, so that entry is skipped.
        for(BeanDocAgrupado item:rowItems ) {
            Paquetes p2 = (Paquetes) item.getLstDet().get(0).getObj();
            try {
                if (BOUtil.null2blank("" + p.getLote().getIdLote()).equalsIgnoreCase(BOUtil.null2blank(p2.getLote().getIdLote()))) {
                    Double d = 0.0;
                    try {
                        // Button text that is not a number leaves d at 0, so that entry cannot
                        // turn the lot red.
                        d = new Double(item.getLstDet().get(0).getBtn().getText().toString());
                    }catch (Exception x){}
                    if (d > 0) {
                        scolor = "red";
                    }
                }
            }catch (NullPointerException e){
            }
        }
        // This row's own button value. It can make the lot red by itself and is reused below to
        // pre-tick the template checkbox.
        Double d = 0.0;
        try {
            d = new Double(rowItem.getLstDet().get(0).getBtn().getText().toString());
        }catch (Exception x){}
        if (d > 0) {
            scolor = "red";
        }
        String filas = "";
        filas = filas+"<b>Alm : </b>"+BOUtil.null2blank(p.getCodSubAlm())+"<br/>";
        filas = filas+"<b>Ubicación : </b>"+BOUtil.null2blank(p.getIdUbi().toString())+"<br/>";
        // The lot line is plain when no positive amount was found for the lot, and is wrapped in a
        // red font tag otherwise.
        if(scolor.length()==0) {

            String msgLote = "";
            if (p.getLote() != null) {
                msgLote = BOUtil.null2blank("" + p.getLote().getIdLote()) + " / " + BOUtil.null2blank("" + p.getLote().getNumLotRef());
            }
            filas = filas + "<b>Lote : </b>" + msgLote + "<br/>";
        }else{

            String idLote = "";
            String numLotRef = "";
            if (p.getLote() != null) {
                idLote =  BOUtil.null2blank("" + p.getLote().getIdLote());
                numLotRef =  BOUtil.null2blank("" + p.getLote().getNumLotRef());

            }

            filas = filas + "<font color='"+scolor+"'><b>Lote : </b>" + idLote+ " /  " +numLotRef + "</font>"+"<br/>";
        }
        String paqueteLibre = "No";
        String flkAct = "No";
        if(p.isFlkPaqLib()){
            paqueteLibre = "Si";
        }
        if(p.getFlkAct()){
            flkAct = "Si";
        }
        // saldoReal replaces the stored balance only when it is positive. Saldo 5 with saldoReal 3
        // shows 3, and with saldoReal 0 it shows 5.
        Double saldo = BOUtil.null2blank(p.getSaldo());
        if(p.getSaldoReal() > 0) {
            saldo = p.getSaldoReal();
        }
        filas = filas+"<b>Ser. Prov : </b>"+BOUtil.null2blank(p.getRefInt())+"<br/>";
        filas = filas+"<b>Fec.Lote : </b>"+BOUtil.null2blank(sFecLote)+"<br/>";
        filas = filas+"<b>Fec.Ven : </b>"+BOUtil.null2blank(sFecVen)+"<br/>";
        filas = filas+"<b>Saldo : </b>"+BOUtil.null2blank(saldo)+"<br/>";
        filas = filas+"<b>Paquete Libre : </b>"+paqueteLibre+" /  " +"<b>Activo: </b>"+flkAct+"<br/>";
        // The template's children are matched by substrings of their class names, so both
        // framework widgets and AppCompat subclasses such as AppCompatCheckBox are recognised.
        RelativeLayout template = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_item_mov_paq, null, false);
        int mCount = template.getChildCount();
        for (int i=0; i < mCount; i++) {
            View mChild = template.getChildAt(i);
           if(mChild.getClass().getName().contains("CheckBox")) {
               // The box is ticked when the row's button shows a positive amount or the entry is
               // selected. Nothing here unticks it, but the template is freshly inflated on each
               // bind, so it never carries an old state.
               if (d>0) {
                   ((CheckBox)mChild).setChecked(true);

               }if (rowItem.getSeleccionado()== 1) {
                   ((CheckBox)mChild).setChecked(true);

               }

           }
            if(mChild.getClass().getName().contains("TextView")) {
                ((TextView)mChild).setText(Html.fromHtml(filas));

            }
            if(mChild.getClass().getName().contains("LinearLayout")) {
                LinearLayout template1 = (LinearLayout) mChild;
                int mCount1 = template1.getChildCount();
                for (int z=0; z < mCount1; z++) {
                    View mChild1 = template1.getChildAt(z);
                    if(mChild1.getClass().getName().contains("Button")) {
                        ((Button) mChild1).setOnClickListener(view -> ClickEventPrint.onClick(rowItem,finalHolder.chBoxAll.isChecked()));

                    }else if(mChild1.getClass().getName().contains("ImageView")) {
                        // The QR code encodes idPaq at 110 by 120 pixels. If encoding throws
                        // WriterException, the image keeps its inflated content and gets no click
                        // listener.
                        MultiFormatWriter mWriter = new MultiFormatWriter();
                        try {
                            BitMatrix mMatrix = mWriter.encode(p.getIdPaq(), BarcodeFormat.QR_CODE, 110, 120);
                            BarcodeEncoder mEncoder = new BarcodeEncoder();
                            Bitmap mBitmap = mEncoder.createBitmap(mMatrix);
                            ((ImageView) mChild1).setImageBitmap(mBitmap);
                            ((ImageView) mChild1).setOnClickListener(view -> ClickEventQr.onClick(rowItem,finalHolder.chBoxAll.isChecked()));
                        } catch (WriterException e) {
                        }

                    }

                }
            }
        }
        // Added after the detail views, so the package card always comes last in the options area.
        holder.lstOpciones.addView(template);
        return convertView;
    }
    @Override
    public int getCount() {
        // A null displayed list is reported as empty.
        if(itemsModelListFiltered!=null) {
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
        // indexOf returns the position itself unless an equal entry appears earlier in the list,
        // in which case that earlier index is returned.
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
