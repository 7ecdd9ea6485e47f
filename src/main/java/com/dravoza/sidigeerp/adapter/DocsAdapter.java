package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovCab;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows document headers with number, issue date, annex name and balance with its currency.
 */
public class DocsAdapter extends ArrayAdapter<MovCab> {

    public DocsAdapter(Context context, ArrayList<MovCab> docs) {
        super(context, 0, docs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Obtener el objeto en la posición actual
        MovCab doc = getItem(position);

        //Transformar la fecha
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Only the date part is shown, e.g. "2020-05-14 08:30:00" becomes "14/05/2020".
        DateFormat dateFormatD = new SimpleDateFormat("dd/MM/yyyy");

        //Formateador de números, para mostrar el importe con dos decimales.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Verificar si una vista existente está siendo reutilizada, si no es el caso, inflarla
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_docs, parent, false);
        }

        // Buscar vistas
        TextView tvDoc = (TextView) convertView.findViewById(R.id.tvLstDoc);
        TextView tvFec = (TextView) convertView.findViewById(R.id.tvLstFecDoc);
        TextView tvAne = (TextView) convertView.findViewById(R.id.tvLstNomAne);
        TextView tvMnt = (TextView) convertView.findViewById(R.id.tvLstTotDoc);

        // Rellenar filas con los datos
        tvDoc.setText("N° Doc: " + doc.getCodDoc() + "-" + doc.getNumDoc());
        try {
            tvFec.setText("F.Emisión: " + dateFormatD.format(dateFormatO.parse(doc.getFecDoc())));
        } catch (ParseException e) {
            // When the date does not match the input pattern, the raw text is shown instead.
            tvFec.setText("F.Emisión: " + doc.getFecDoc());
        }
        // The header's own annex name wins; the linked annex name is used only when it is empty or
        // null. If neither exists, the recycled view keeps its old text.
        if (doc.getNomAne() != null && !doc.getNomAne().isEmpty())
            tvAne.setText(doc.getNomAne().toUpperCase());
        else
        if (doc.getAnexo() != null)
            tvAne.setText(doc.getAnexo().getNomAne().toUpperCase());

        //Formatear el importe con el tipo de moneda, el que también será mostrado
        String tipo_moneda;

        // "ME" in any case marks the dollar sign; every other currency code shows soles.
        if (doc.getxTipMon().toUpperCase().equals("ME"))
            tipo_moneda = "$. ";
        else
            tipo_moneda = "S/. ";

        // The balance always has two decimals, e.g. 1234.5 shows "1234.50".
        tvMnt.setText(doc.getxConPag() + " " + tipo_moneda + decimalFormat.format(doc.getSalDoc()));

        // Devolver la vista completada para renderizar en la pantalla
        return convertView;
    }
}
