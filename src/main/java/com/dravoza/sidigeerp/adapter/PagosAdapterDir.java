/*
 * Binds each MovCab to a row of item_pagos_dir showing document code and number with currency and
 * total, due date, document date with its state, and the balance. Rows whose total is negative are
 * drawn in red and all others in black. Rows whose position is in the caller's
 * listofSelectedIndexes get a highlighted background. The index list is kept by reference, so the
 * caller can change the selection and call notifyDataSetChanged to redraw it.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PagosAdapterDir extends ArrayAdapter<MovCab>  {
    /**
     * Positions to highlight. The adapter only reads this list through contains, and it may be
     * null, in which case the row background is not set here.
     */
    private ArrayList<Integer> listofSelectedIndexes;
    public PagosAdapterDir(Context context, ArrayList<MovCab> MovCab,ArrayList<Integer> listofSelectedIndexes) {
        super(context, 0, MovCab);
        this.listofSelectedIndexes=listofSelectedIndexes;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        MovCab doc         = getItem(position);
        // Parses the stored due date text, which must begin with year-month-day followed by a
        // time. destDF then prints only day/month/year.
        DateFormat df      = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat destDF = new SimpleDateFormat("dd/MM/yyyy");
        DecimalFormat df1 = new DecimalFormat("0.00");

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
             convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pagos_dir, parent, false);
        }
        // Lookup view for data population
        TextView tvDoc  = (TextView) convertView.findViewById(R.id.tvDoc);
        TextView tvFec  = (TextView) convertView.findViewById(R.id.tvFecVen);
        TextView tvMnt  = (TextView) convertView.findViewById(R.id.tvSalDoc);
        TextView tvFecDoc  = (TextView) convertView.findViewById(R.id.tvFecDoc);
        LinearLayout lItemDoc =(LinearLayout) convertView.findViewById(R.id.lItemDoc);
        ImageView ivColor  = (ImageView) convertView.findViewById(R.id.ivColorPago);
        // Populate the data into the template view using the data object
        tvDoc.setText("Nro Doc: "+doc.getCodDoc()+"-"+doc.getNumDoc()+" ["+doc.getxTipMon()+"]  "+doc.getTotDoc()+" ");
        // Both branches set every text color because a reused row would otherwise keep the
        // previous row's red or black. A total of exactly zero counts as non-negative and is shown
        // in black.
        if (doc.getTotDoc()<0){
            tvDoc.setTextColor(Color.RED);
            tvFec.setTextColor(Color.RED);
            tvMnt.setTextColor(Color.RED);
            tvFecDoc.setTextColor(Color.RED);
        }else{
            tvDoc.setTextColor(Color.BLACK);
            tvFec.setTextColor(Color.BLACK);
            tvMnt.setTextColor(Color.BLACK);
            tvFecDoc.setTextColor(Color.BLACK);
        }
        try {
            // When the due date is empty the text is cleared, so a reused row never shows an
            // earlier row's date.
            if (BOUtil.null2blank(doc.getFecVen()).length()>0) {
                tvFec.setText("F.Vencimiento: "+destDF.format(df.parse(doc.getFecVen())));
            } else {
                tvFec.setText("");
            }
        } catch (ParseException ex) {
            tvFec.setText("F.Vencimiento: "+doc.getFecVen());
        }
        // Document date and state are shown as stored, with no reformatting, unlike the due date.
        tvFecDoc.setText("Fec.Doc: "+doc.getFecDoc()+" / "+doc.getxEstDoc());
        String tipo_moneda="";
        // Only the exact code ME selects the dollar prefix; any other value, including empty,
        // shows S/. A null currency code would throw here.
        if (doc.getxTipMon().equals("ME")){
            tipo_moneda="$. ";
        }else{
            tipo_moneda="S/. ";
        }
        // The balance always shows two decimals using the default locale's separator, e.g. 1234.5
        // becomes Saldo : S/. 1234.50 for a non-ME document.
        tvMnt.setText("Saldo : "+tipo_moneda+df1.format(doc.getSalDoc()));
        tvMnt.setVisibility(View.VISIBLE);
        if (doc.getColorEstado()!=null) {
            doc.getColorEstado().trim().isEmpty();
        }
        if(listofSelectedIndexes!=null){
            // contains compares Integer values, so the autoboxed position matches stored indexes.
            // Selected rows get #7fffd4 and the rest get #FFFFFF, which resets recycled rows.
            if(listofSelectedIndexes.contains(position)) {
                lItemDoc.setBackgroundColor(Color.parseColor("#7fffd4"));
            }else{
                lItemDoc.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
