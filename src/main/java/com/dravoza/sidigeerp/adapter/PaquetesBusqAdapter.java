/*
 * Builds one list row per package showing its number, balance text and package id, then colours
 * the text and picks an icon from the row's status fields. getView reads each row by position from
 * the static list GenerarEventoActivity.paquetesBusPaquetes, while the row count comes from the
 * list given to the constructor, so the two must stay the same length or get throws. A row is
 * black with the error icon when Saldo is zero or Estado or Ubicacion is blank, and blue
 * otherwise; a VISTA of "YES" chooses the offline icon in either case.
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
import com.dravoza.sidigeerp.gui.GenerarEventoActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;
import java.util.Map;

public class PaquetesBusqAdapter  extends ArrayAdapter<Map<String, Object>> implements Filterable {
	/**
	 * Holds only the label of the most recently built row; each getView call overwrites it.
	 */
	TextView tv;

	public PaquetesBusqAdapter(Context context, List<Map<String, Object>> ListaElementos){
		super(context, 0, ListaElementos);
	}

	/**
	 * A new view is inflated on every call and convertView is never reused. The label shows the
	 * 1-based position in bold, so position 0 gives "1 - Saldo (…) // Saldo Con (…)".
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos 		= 0;
		Map<String, Object> _doc 	= GenerarEventoActivity.paquetesBusPaquetes.get(position);
		String 	idpaq 		= _doc.get("IdPaq").toString();
		String 	saldos 		= " Saldo (" + _doc.get("Saldo") + ") // Saldo Con (" + _doc.get("SaldoCon") + ") ";

		pos=position+1;
		View v 				= LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete, parent, false);
		TextView tv1		= (TextView) v.findViewById(R.id.tabDoc1);
		ImageView icon		= (ImageView) v.findViewById(R.id.icon);

		tv = (TextView) v.findViewById(R.id.tabDoc);
		tv.setTag(position);
		tv.setText(Html.fromHtml("<b>"+(pos)+"</b> - "+saldos.toString()+" "));
		tv1.setText(idpaq+" ");

		// Saldo is parsed without a guard, so a missing or non-numeric Saldo throws out of
		// getView. Estado, Ubicacion and Activo instead fall back to empty.
		Double 	dbSaldo 	= new Double(_doc.get("Saldo").toString());
		String estado = "";
		try{
			estado 		= _doc.get("Estado").toString();
		}catch(Exception ex){}

		String ubicacion = "";
		try{
			ubicacion 	= _doc.get("Ubicacion").toString();
		}catch(Exception ex){}
		String Activo = "";
		try{
			Activo		= _doc.get("Activo").toString();
		}catch(Exception ex){}

		// The normal icon is set first so that mostrarImagenError, called only on the failing
		// branch, can replace it.
		mostrarImagen(_doc, icon);
		if(dbSaldo == 0 || estado.trim().length() == 0 || ubicacion.trim().length() == 0){
			tv.setTextColor(Color.BLACK);
			tv1.setTextColor(Color.BLACK);
			mostrarImagenError(_doc, icon);
		} else {
			tv.setTextColor(Color.BLUE);
			tv1.setTextColor(Color.BLUE);
		}

		tv.setTypeface(null, Typeface.BOLD);
		tv1.setTypeface(null, Typeface.BOLD);

		return v;
	}

	/**
	 * A missing VISTA makes toString throw, and the catch leaves the icon as it was.
	 */
	private void mostrarImagenError(Map<String, Object> _doc, ImageView icon) {
		try{
			String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
			if(BOUtil.null2blank(rpta).equals("YES")) {
				icon.setImageResource(R.drawable.btn_paq_offline);
			} else {
				icon.setImageResource(R.drawable.btn_paq_error);
			}
		}catch(Exception ex){}
	}

	/**
	 * Same VISTA test as mostrarImagenError, but the normal icon replaces the error one.
	 */
	private void mostrarImagen(Map<String, Object> _doc, ImageView icon) {
		try{
			String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
			if(BOUtil.null2blank(rpta).equals("YES")) {
				icon.setImageResource(R.drawable.btn_paq_offline);
			} else {
				icon.setImageResource(R.drawable.btn_paq);
			}
		}catch(Exception ex){}
	}

}
