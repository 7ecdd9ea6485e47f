/*
 * Renders each string as a numbered row and, when the static TabDocListActivity.evento_paquete_aux
 * lookup returns a JSON object for that string, adds a second line with its IdUbi and IdUbi_Des
 * values. The row text is the lookup key, so the lookup must be filled before the list is drawn.
 * If the lookup or either key fails, the error is printed and the location line is hidden.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.gui.TabDocListActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventosAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Both fields are overwritten on every getView call, so they only hold the views of the most
     * recently built row.
     */
    TextView tv;
    TextView tabInfo;

    public EventosAdapter(Context context, ArrayList<String> ListaElementos) {
        super(context, 0, ListaElementos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String item = getItem(position);
        String idUbi = "";
        String idUbi_des = "";
        boolean mostrarInfo = false;
        // mostrarInfo becomes true only after both keys are read; a missing entry (null object) or
        // a missing key throws and leaves it false.
        try {
            JSONObject evento_paquete = TabDocListActivity.evento_paquete_aux.get(item);
            idUbi = evento_paquete.getString("IdUbi");
            idUbi_des = evento_paquete.getString("IdUbi_Des");
            mostrarInfo = true;
        } catch (Exception e) {
            System.out.println("##########################");
            System.out.println("##########################");
            System.out.println("##########################");
            System.out.println(e.getLocalizedMessage());
            System.out.println("##########################");
            System.out.println("##########################");
            System.out.println("##########################");
            System.out.println("##########################");
        }

        // Rows are numbered from one, so position 0 is labelled "1".
        int pos = position + 1;
        // A fresh row is inflated on each call and convertView is never reused, so nothing from an
        // earlier row can carry over.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_v2, parent, false);

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tabInfo = (TextView) itemView.findViewById(R.id.tabInfo);

        tv.setTag(position);
        tabInfo.setTag(position);
        tv.setText(Html.fromHtml("<b>" + pos + "</b> - <b style='color:blue'>" + item.toString() + "</b>"));
        tabInfo.setText(Html.fromHtml("<b>Ubicaci\u00f3n : </b> <b style='color:blue'>" + idUbi + " - " + idUbi_des + "</b>"));

        if (mostrarInfo) {
            tabInfo.setVisibility(View.VISIBLE);
        } else {
            tabInfo.setVisibility(View.GONE);
        }

        return itemView;
    }

}
