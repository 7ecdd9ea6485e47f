/*
 * Renders payment rows showing the document code and number, payment date, party name and amount.
 * getView reuses recycled rows and reformats the stored date string, keeping the raw text when it
 * can't be parsed. It replaces the name with a cancellation notice for inactive payments. It also
 * builds the amount line from an optional reference, the payment method code, a currency prefix
 * and the formatted amount.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Pagos;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListaPagosAdapter extends ArrayAdapter<Pagos> {

    public ListaPagosAdapter(Context context, ArrayList<Pagos> docs) {
        super(context, 0, docs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Pagos pago = getItem(position);

        // Input pattern for the stored getFecPag string; both formatters use the default locale
        // and are created anew on each call.
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD = new SimpleDateFormat("dd/MM/yyyy");
        // Always two decimals, rounded HALF_EVEN: 1234.5 prints as 1234.50, with the default
        // locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pagos_list, parent, false);
        }
        TextView tvDoc = convertView.findViewById(R.id.tvLstDocP);
        TextView tvFec = convertView.findViewById(R.id.tvLstFecDocP);
        TextView tvAne = convertView.findViewById(R.id.tvLstNomAneP);
        TextView tvMnt = convertView.findViewById(R.id.tvLstTotDocP);

        tvDoc.setText("N° Doc: "+pago.getDocumento().getCodDoc()+"-"+pago.getDocumento().getNumDoc());

        // A date string that doesn't match the input pattern is shown raw after the label instead
        // of failing the row.
        try {
            Date date = dateFormatO.parse(pago.getFecPag());
            tvFec.setText("F.Pago: " + dateFormatD.format(date));
        } catch (ParseException ex) {
            tvFec.setText("F.Pago: " + pago.getFecPag());
        }

        // Falls back to the linked annex's name when the document's own name is null or empty; if
        // both are missing the name is cleared.
        if (pago.getDocumento().getNomAne()!=null && !pago.getDocumento().getNomAne().isEmpty()){
            tvAne.setText(pago.getDocumento().getNomAne().toUpperCase());
        }else if (pago.getDocumento().getAnexo()!=null){
            tvAne.setText(pago.getDocumento().getAnexo().getNomAne().toUpperCase());
        }else {
            tvAne.setText("");
        }
        // Runs after the name is set, so an inactive payment's name is always overwritten by the
        // notice.
        if (!pago.isFlkAct()){
            tvAne.setText("********PAGO ANULADO*******");
        }

        // "ME" in any letter case picks the dollar prefix; any other code gets the sol prefix.
        String tipo_moneda = pago.getDocumento().getxTipMon().toUpperCase().equals("ME")?"$. ":"S/. ";
        String numRea ="";
        numRea = (pago.getNumRea()!=null && !pago.getNumRea().isEmpty())?("Ref.: "+pago.getNumRea()+" "):"";
        tvMnt.setText( numRea + pago.getxForPag().getCodIte() + " "+ tipo_moneda + decimalFormat.format(pago.getMonto()));

        return convertView;
    }

}
