/*
 * Displays MovPaq records as fixed-format rows, each with an edit button that opens
 * PedidosActivityDir for the record's document. A row shows getDesUbi, a line with the document
 * code, number and zero-padded item number, and a line with the date part of getFecDoc, the unit
 * and the quantity. The checkbox and two extra text lines are hidden on every bind. The list is
 * neither filtered nor copied, and the button's Intent names the document as "codDoc;numDoc" in
 * VALUE, with MODE set to EDIT.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.gui.PedidosActivityDir;

import java.util.List;

public class MovimientoPaqueteAdapter extends BaseAdapter {
    Context context;
    List<MovPaq> rowItems;

    public MovimientoPaqueteAdapter(Context context, List<MovPaq> items) {

        this.context = context;
        // items must be non-null, since getCount calls size() on it without a check.
        this.rowItems = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MovPaq rowItem = (MovPaq) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_movimiento_paquete, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            holder.icon = (CheckBox) convertView.findViewById(R.id.icon);
            holder.txt_contador = (TextView) convertView.findViewById(R.id.contador);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_a = (TextView) convertView.findViewById(R.id.a);
            holder.txt_b = (TextView) convertView.findViewById(R.id.b);
            holder.txt_c = (TextView) convertView.findViewById(R.id.c);
            holder.txt_d = (TextView) convertView.findViewById(R.id.d);
            holder.btnEditarDocumento = (Button) convertView.findViewById(R.id.btnEditarDocumento);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The counter text always reads "NO" and the checkbox is always hidden, whatever the item
        // holds.
        String mostrar = "NO";
        holder.icon.setVisibility(View.GONE);

        holder.txt_contador.setText(mostrar);
        holder.txt_descripcion.setText(rowItem.getDesUbi());
        // %02d pads to at least two digits: an item number of 7 shows as "07", while 123 stays
        // "123".
        holder.txt_a.setText("CodDoc : " + rowItem.getCodDoc() + " / " + "NumDoc : " + rowItem.getNumDoc() + " / " + "NumIte: " + String.format("%02d", rowItem.getNumIte()));
        // Splitting on a space keeps only the text before the first space, so a timestamp shows
        // just its date part; a value with no space is shown whole.
        holder.txt_b.setText("Fecha: " + rowItem.getFecDoc().split(" ")[0] + " / " + "Und.: " + rowItem.getxTipUni() + " / " + "Cant.: " + rowItem.getCanTot());
        holder.txt_c.setVisibility(View.GONE);
        holder.txt_d.setVisibility(View.GONE);

        // Set on every bind so a recycled row's button opens the document of the item now at this
        // position.
        holder.btnEditarDocumento.setOnClickListener(v -> {

            // context must be an Activity, since it is cast to one to start the screen; any other
            // Context throws ClassCastException when the button is tapped.
            Intent iTransApkDir = new Intent(context, PedidosActivityDir.class);
            iTransApkDir.putExtra("OPCION_PARAM1", rowItem.getCodDoc());
            iTransApkDir.putExtra("OPCION_PARAM2", "");
            iTransApkDir.putExtra("OPCION_PARAM3", "");
            iTransApkDir.putExtra("CODANE_TASK", "");
            iTransApkDir.putExtra("TITU_TRANSACCION", "");
            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
            iTransApkDir.putExtra("MODE", "EDIT");
            // Code and number joined by a semicolon: code "FA" with number 15 gives "FA;15".
            iTransApkDir.putExtra("VALUE", rowItem.getCodDoc() + ";" + rowItem.getNumDoc());
            iTransApkDir.putExtra("PARAM", "");
            ((Activity) context).startActivity(iTransApkDir);
        });
        return convertView;
    }

    public int getCount() {
        return rowItems.size();
    }

    public Object getItem(int position) {
        return rowItems.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the first equal element's position, so duplicate records share the
        // earlier row's id.
        return rowItems.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox icon;
        TextView txt_contador;
        TextView txt_descripcion;
        TextView txt_a;
        TextView txt_b;
        TextView txt_c;
        TextView txt_d;
        Button btnEditarDocumento;
    }
}
