/*
 * Binds each MovDet to a freshly inflated selection row: a bold header with item number, warehouse
 * and article, and a body with the description followed by any help text and cost-centre help
 * text. Selected items get a yellow background and green text; others get a light background and
 * grey text. Taps on the row, the location button and the cost-centre button pass the row's MovDet
 * to the matching callback given to the constructor.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

public class SeleccionItemAdapter extends ArrayAdapter<MovDet> implements Filterable {
    /**
     * Holds the header view of the latest row built; each getView call replaces it.
     */
    private TextView tv;
    private ClickEventSel selMovDet;
    private ClickEventSelUbi selUbi;
    private ClickEventSelCenCos2 selCenCos2;



    public interface ClickEventSel {
        void click(MovDet movDet);
    }

    public interface ClickEventSelUbi {
        void click(MovDet movDet);
    }


    public interface ClickEventSelCenCos2 {
        void click(MovDet movDet);
    }


    /**
     * Resource id 0 is passed because getView inflates plantilla_seleccion_item itself;
     * ArrayAdapter keeps ListaElementos as the data getItem reads.
     */
    public SeleccionItemAdapter(Context context, ArrayList<MovDet> ListaElementos, ClickEventSel selMovDet, ClickEventSelUbi selUbi, ClickEventSelCenCos2 selCenCos2) {
        super(context, 0, ListaElementos);
        this.selMovDet = selMovDet;
        this.selUbi = selUbi;
        this.selCenCos2 = selCenCos2;
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no colours or text
        // carry over from earlier rows.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_seleccion_item, parent, false);
        final MovDet item = getItem(position);
        // Lookup view for data population

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.BLACK);
        tv.setTag(position);
        TextView tv1 = (TextView) itemView.findViewById(R.id.tabDoc1);
        ImageView view = (ImageView) itemView.findViewById(R.id.icon);

        Button btn_buscar_ubicacion = (Button) itemView.findViewById(R.id.btn_buscar_ubicacion);
        Button btn_centro_costo = (Button) itemView.findViewById(R.id.btn_centro_costo);

        RelativeLayout tabdoc_template = itemView.findViewById(R.id.tabdoc_template);
        // Each lambda captures this row's item, so each callback gets the MovDet that was tapped.
        tabdoc_template.setOnClickListener(v -> selMovDet.click(item));
        btn_buscar_ubicacion.setOnClickListener(v -> selUbi.click(item));
        btn_centro_costo.setOnClickListener(v -> selCenCos2.click(item));



        String texto2 = "";
        String texto3 = "";
        String msg = "Item: " + item.getFormatNumIte() +" - Alm."+item.getCodSubAlm() + " Art. "+item.getCodArt();


        // Help lines start with <br> so they sit under the description. Unlike the scanner
        // movement row, no quantity line is added and the location button keeps its layout colour.
        if ( BOUtil.null2blank(item.getTextoAyuda()).length() > 0 ){
            texto2 = "<br><b>" + item.getTextoAyuda() + "</b>";
        }
        // An exception from the cost-centre help text getter is swallowed and leaves texto3 empty.
        try {
            if ( BOUtil.null2blank(item.getTextoAyudaCenCos2()).length() > 0 ){
                texto3 = "<br> <b> " + item.getTextoAyudaCenCos2() + " </b>";
            }
        }catch (Exception e){}


        Spanned htmlMsg_label = Html.fromHtml("<b>" + msg + "</b>");
        Spanned htmlMsg_label1 = Html.fromHtml("<b>" + item.getDesArt() + "</b>" +  texto2  + texto3);
        tv.setText(htmlMsg_label);
        tv1.setText(htmlMsg_label1);

        // These colours replace the black set earlier, so the header ends up green or grey
        // depending on isSel.
        if (item.isSel()){
            tabdoc_template.setBackgroundColor(Color.parseColor("#FAF599"));
            tv.setTextColor(Color.parseColor("#159204"));
            tv1.setTextColor(Color.parseColor("#159204"));
        }else {
            tabdoc_template.setBackgroundColor(Color.parseColor("#FCFCFC"));
            tv.setTextColor(Color.parseColor("#7a7a7a"));
            tv1.setTextColor(Color.parseColor("#7a7a7a"));
        }


        // Return the completed viewation to render on screen
        return itemView;
    }



}
