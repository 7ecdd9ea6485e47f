package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Binds MovCab payment documents to item_pagos rows; resource id 0 is passed because getView
 * inflates its own layout.
 */
public class PagosAdapter extends ArrayAdapter<MovCab> {
    public PagosAdapter(Context context, ArrayList<MovCab> MovCab) {
        super(context, 0, MovCab);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MovCab doc         = getItem(position);
        // Formats are rebuilt per row; "hh" is the 12-hour field, so an input hour of 13 to 23 is
        // still parsed leniently by SimpleDateFormat.
        DateFormat df      = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat destDF = new SimpleDateFormat("dd/MM/yyyy");
        DecimalFormat df1 = new DecimalFormat("0.00");
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pagos, parent, false);
        }
        // Lookup view for data population
        TextView tvDoc  = (TextView) convertView.findViewById(R.id.tvDoc);
        TextView tvFec  = (TextView) convertView.findViewById(R.id.tvFecVen);
        TextView tvMnt  = (TextView) convertView.findViewById(R.id.tvSalDoc);
        ImageView ivColor  = (ImageView) convertView.findViewById(R.id.ivColorPago);
        // Populate the data into the template view using the data object
        tvDoc.setText("Nro Doc: "+doc.getCodDoc()+"-"+doc.getNumDoc());
        try {
            // An empty or null due date clears tvFec, so a recycled row does not keep the
            // previous row's date text.
            if (BOUtil.null2blank(doc.getFecVen()).length()>0) {
                // Example: "2023-04-05 10:00:00" becomes "05/04/2023".
                tvFec.setText("F.Vencimiento: "+destDF.format(df.parse(doc.getFecVen())));
            } else {
                tvFec.setText("");
            }
        } catch (ParseException ex) {
            // An unparseable date is shown as received rather than hiding the row.
            tvFec.setText("F.Vencimiento: "+doc.getFecVen());
        }
        String tipo_moneda="";
        // Any currency code other than "ME", including an empty one, is shown with the "S/. "
        // prefix; a null code throws here.
        if (doc.getxTipMon().equals("ME")){
            tipo_moneda="$. ";
        }else{
            tipo_moneda="S/. ";
        }
        tvMnt.setText(doc.getxConPag()+" "+tipo_moneda+df1.format(doc.getSalDoc()));
        // Null or blank state color falls back to blue; a non-empty value must be a color string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (doc.getColorEstado()==null || doc.getColorEstado().trim().isEmpty() ) {
            ivColor.setBackgroundColor(Color.BLUE);
        }else{
            ivColor.setBackgroundColor(Color.parseColor(doc.getColorEstado()));
        }
        // Return the completed view to render on screen
        return convertView;
   }
}
