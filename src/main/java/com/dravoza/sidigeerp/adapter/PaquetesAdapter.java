/*
 * Renders package maps as rows of plantilla_tabdoc_paquete, each showing a numbered summary of
 * balance and location, the package id and an icon. getView reads every row by position from the
 * static MantraListActivity.paquetes rather than from the list given to the constructor; that list
 * only sets the row count the adapter reports. A row is blue only when its Saldo is nonzero and
 * its Estado and Ubicacion are not blank. Otherwise it is black and gets the error icon. A VISTA
 * value of YES switches either icon to the offline drawable.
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
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.gui.MantraListActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;
import java.util.Map;

/**
 * Esta clase sirve para definir el componente ArrayAdapter y capaz de "rellenarlo"
 */
public class PaquetesAdapter extends ArrayAdapter<Map<String, Object>> implements Filterable {

    /**
     * This field is shared across calls and overwritten by each getView, so it refers only to the
     * most recently bound row.
     */
    TextView tv;

    public PaquetesAdapter(Context context, List<Map<String, Object>> ListaElementos) {
        super(context, 0, ListaElementos);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> element =MantraListActivity.paquetes.get(position);
        // IdPaq is required: if the entry is missing, toString throws and the row cannot be built.
        String id = element.get("IdPaq").toString();
        // Missing keys are concatenated as null, e.g. a map holding only Saldo 5 yields Saldo (5)
        // // IdUbi (null) // DesUbi (null).
        String item = " Saldo (" + element.get("Saldo") + ") //  IdUbi ("
                + element.get("IdUbi") + ") //  DesUbi (" + element.get("DesUbi") + ")";

            // A new row is inflated on every call and convertView is never reused, so no state
            // carries over from another row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete, parent, false);
            TextView tabDoc1 = (TextView) convertView.findViewById(R.id.tabDoc1);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            tv = (TextView) convertView.findViewById(R.id.tabDoc);
            tv.setTag(position);
            // Html.fromHtml bolds the one-based position; e.g. position 0 shows a bold 1, then a
            // dash, then the summary.
            tv.setText(Html.fromHtml("<b>" + (position + 1) + "</b> - " + item.toString() + " "));
            tabDoc1.setText(id + " ");

          // Populate the data into the template view using the data object
        Double saldo   = 0.0;
        // A missing or non-numeric Saldo leaves 0.0, which the check below treats as an error row.
        try { saldo=  new Double(element.get("Saldo").toString()); } catch (Exception e){}

        String estado="";
        // Estado, Ubicacion and Activo each stay an empty string when their key is missing. A
        // blank Estado or Ubicacion also marks the row as an error below.
        try { estado= element.get("Estado").toString(); } catch (Exception e){}

        String ubicacion="";
        try { ubicacion= element.get("Ubicacion").toString(); } catch (Exception e){}

        String activo="";
        try { activo= element.get("Activo").toString(); } catch (Exception e){}

        // The normal icon is set first; the error branch below may replace it.
        mostrarImagen(element, icon);


        // Example: Saldo 12.5 with Estado A and an Ubicacion of only spaces trims to empty, so the
        // row turns black and gets the error icon.
        if(saldo==0 || estado.trim().length()==0 || ubicacion.trim().length()==0)  {
            //error en informacion
            tv.setTextColor(Color.BLACK);
            tabDoc1.setTextColor(Color.BLACK);
            mostrarImagenError(element, icon) ;
        }else{
            tv.setTextColor(Color.BLUE);
            tabDoc1.setTextColor(Color.BLUE);
        }

        tv.setTypeface(null, Typeface.BOLD);
        tabDoc1.setTypeface(null, Typeface.BOLD);
        return convertView;
    }

    /**
     * Uses the same VISTA test as mostrarImagen but with the error drawable. A missing VISTA
     * throws inside the try, which leaves the icon as it already was.
     */
    private void mostrarImagenError(Map<String, Object> datMap, ImageView ivIcon) {
        try {
            String vista = BOUtil.null2blank(datMap.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                ivIcon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                ivIcon.setImageResource(R.drawable.btn_paq_error);
            }
        } catch (Exception e) {
        }
    }

    private void mostrarImagen(Map<String, Object> datMap, ImageView ivIcon) {
        try {
            String vista = BOUtil.null2blank(datMap.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                ivIcon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                ivIcon.setImageResource(R.drawable.btn_paq);
            }
        } catch (Exception e) {
        }
    }


}
