/*
 * Binds each MovDet in the list to a freshly inflated row with a bold header (item number,
 * warehouse and article) and a body (description, total quantity and any help texts). Row colours
 * follow the item's isSel flag, and the location button turns cyan when the item carries help
 * text. Taps on the row, the location button and the cost-centre button each pass the row's MovDet
 * to one of the three callbacks given to the constructor.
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

public class ScannerEventosMovDetAdapter extends ArrayAdapter<MovDet> implements Filterable {
    /**
     * Holds the header view of the most recently built row; each getView call overwrites it.
     */
    private TextView tv;
    private ClickEventSel selMovDet;
    private ClickEventSelUbi selUbi;
    private ClickEventSelCenCos2 selCenCos2;


    /**
     * Receives the MovDet of a row when the row body is tapped.
     */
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
     * Resource id 0 is passed because getView inflates its own layout; ArrayAdapter keeps
     * ListaElementos as the data that getItem reads.
     */
    public ScannerEventosMovDetAdapter(Context context, ArrayList<MovDet> ListaElementos, ClickEventSel selMovDet, ClickEventSelUbi selUbi, ClickEventSelCenCos2 selCenCos2) {
        super(context, 0, ListaElementos);
        this.selMovDet = selMovDet;
        this.selUbi = selUbi;
        this.selCenCos2 = selCenCos2;
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete_movdet, parent, false);
        // The three click lambdas below capture this item, so each listener reports its own row.
        final MovDet item = getItem(position);
        // Lookup view for data population

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.BLACK);
        tv.setTag(position);
        TextView tv1 = (TextView) itemView.findViewById(R.id.tabDoc1);

        ImageView view = (ImageView) itemView.findViewById(R.id.icon);

        Button btn_buscar_ubicacion = (Button) itemView.findViewById(R.id.btn_buscar_ubicacion);
        Button btn_centro_costo = (Button) itemView.findViewById(R.id.btn_centro_costo);
        // Transparent by default and set to cyan below only when help text exists; the row is
        // inflated new on every call, so rows without help text need no reset.
        btn_buscar_ubicacion.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout tabdoc_template = itemView.findViewById(R.id.tabdoc_template);
        tabdoc_template.setOnClickListener(v -> selMovDet.click(item));
        btn_buscar_ubicacion.setOnClickListener(v -> selUbi.click(item));
        btn_centro_costo.setOnClickListener(v -> selCenCos2.click(item));


        // For number "001", warehouse "A1" and article "ART9" the header reads "Item: 001 - Alm.A1
        // Art. ART9".
        String msg = "Item: " + item.getFormatNumIte() +" - Alm."+item.getCodSubAlm() + " Art. "+item.getCodArt();


        String cantidad = "";
        String texto2="";
        String texto3="";
        // Each extra line begins with <br>, so quantity, help text and cost-centre text stack
        // under the description in one TextView.
        cantidad = "<br><b> Cantidad : " + item.getCanTot() + "</b>";
        if ( BOUtil.null2blank(item.getTextoAyuda()).length() > 0 ){
            texto2 = "<br><b>" + item.getTextoAyuda() + "</b>";
            btn_buscar_ubicacion.setBackgroundColor(Color.CYAN);
        }
        // Any exception while reading the cost-centre help text is swallowed and leaves texto3
        // empty.
        try {
            if ( BOUtil.null2blank(item.getTextoAyudaCenCos2()).length() > 0 ){
                texto3 = "<br> <b> " + item.getTextoAyudaCenCos2() + " </b>";
            }
        }catch (Exception e){}


        // Populate the data into the template viewation using the data object
        Spanned htmlMsg_label = Html.fromHtml("<b>" + msg + "</b>");
        Spanned htmlMsg_label1 = Html.fromHtml("<b>" + item.getDesArt() + "</b>" + cantidad +   texto2  + texto3);
        tv.setText(htmlMsg_label);
        tv1.setText(htmlMsg_label1);

        // These colours replace the black set earlier. Selected rows get a yellow background with
        // green text; all others get a light background with grey text.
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
