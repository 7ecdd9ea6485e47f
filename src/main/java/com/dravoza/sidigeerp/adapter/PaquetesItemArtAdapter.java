/*
 * Shows one row per BeanItemPaqArt with its quantity, location, sub-warehouse, article code and
 * description, plus a quantity button and a remove button. Rows are typed beans rather than maps.
 * Each tap reports the row position to the caller: ClickAmountEvent for the quantity,
 * CallBackObject for removal. No status colouring is done, and the icon is always the plain
 * package one.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanItemPaqArt;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.List;

public class PaquetesItemArtAdapter extends ArrayAdapter<BeanItemPaqArt> implements Filterable {

	public interface ClickAmountEvent  {
			void onClick(int index);
	}

	private List<BeanItemPaqArt> listElementos;
	private TextView tv;
	private CallBackObject eliminarObjeto;
	private ClickAmountEvent clickAmountEvent;
	public PaquetesItemArtAdapter(Context context,
								  List<BeanItemPaqArt> ListaElementos,
								  CallBackObject eliminarObjeto,
								  ClickAmountEvent clickAmountEvent
	){
		super(context, 0, ListaElementos);
		this.listElementos = ListaElementos;
		this.eliminarObjeto = eliminarObjeto;
		this.clickAmountEvent = clickAmountEvent;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String fecha = "";
		int pos 			= 0;
		BeanItemPaqArt _meta	= listElementos.get(position);
		// getArt() is dereferenced without a guard, so a bean with no article throws out of
		// getView here.
		String 	idpaq 		= _meta.getArt().getCodArt();
		// fecha is always empty, so the label begins with " Cantidad (…)" after the bold 1-based
		// position.
		String 	fecha1 		= fecha + " Cantidad (" + _meta.getCantDig() + ") //  IdUbi (" + _meta.getIdUbi() + ") //  DesUbi (" + _meta.getDesUbi() + ")";

		pos=position+1;
		View v 				= LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete_art, parent, false);
		RelativeLayout tabdoc_template	= (RelativeLayout) v.findViewById(R.id.tabdoc_template);
		TextView tv1		= (TextView) v.findViewById(R.id.tabDoc1);
		ImageView icon		= (ImageView) v.findViewById(R.id.icon);

		TextView v_codsubalm = (TextView) v.findViewById(R.id.v_codsubalm);
		TextView v_codArt = (TextView) v.findViewById(R.id.v_codArt);

		TextView t_cantidad = (TextView) v.findViewById(R.id.t_cantidad);
		TextView t_idubi = (TextView) v.findViewById(R.id.t_idubi);

		TextView v_codsubalm_adi = (TextView) v.findViewById(R.id.v_codsubalm_adi);
		TextView v_codArt_adi = (TextView) v.findViewById(R.id.v_codArt_adi);
		Button btnSaldoReal_adi = (Button) v.findViewById(R.id.btnSaldoReal_adi);

		LinearLayout l_adicionales = (LinearLayout) v.findViewById(R.id.l_adicionales);
		LinearLayout l_adicionales_adi = (LinearLayout) v.findViewById(R.id.l_adicionales_adi);

		ImageButton btnQuitar	= (ImageButton) v.findViewById(R.id.btnQuitar);

		Button btnSaldoReal	= (Button) v.findViewById(R.id.btnSaldoReal);
		// Reports the adapter position, so the caller must look the item up in the same list it
		// gave this adapter.
		btnSaldoReal.setOnClickListener(view -> {
			this.clickAmountEvent.onClick(position);
		});

		String codSubAlm = "";
		String codArt = "";
		// If either read fails, the values already assigned are kept and the rest stay empty
		// strings.
		try{
			codSubAlm = _meta.getCodSubAlm(); codArt = _meta.getArt().getCodArt();
		}catch (Exception e){}

		// desArt already carries its " - " prefix; if reading the description fails it stays empty
		// and the extra line shows only the code and a trailing space.
		String desArt = "";
		try{
			desArt = " - " + _meta.getArt().getDesArt();
		}catch (Exception e){}

		btnSaldoReal_adi.setText(_meta.getCantDig());
		t_cantidad.setText(_meta.getCantDig());
		t_idubi.setText(_meta.getIdUbi());
		v_codsubalm.setText(codSubAlm);
		v_codArt.setText(codArt);
		v_codsubalm_adi.setText(codSubAlm);
		v_codArt_adi.setText(codArt + " " + desArt);

		// Removal passes the position itself, boxed, rather than a Paquetes object, so this
		// CallBackObject must treat its argument as an index.
		btnQuitar.setOnClickListener( v1 -> this.eliminarObjeto.click(position) );

		// tv is overwritten on each call and keeps only the last built row's label.
		tv = (TextView) v.findViewById(R.id.tabDoc);
		tv.setTag(position);
		tv.setText(Html.fromHtml("<b>"+(pos)+"</b> - "+fecha1.toString()+" "));
		tv1.setText(idpaq+" ");

		// The icon is fixed here; no Saldo, Estado or VISTA check is made for these rows.
		icon.setImageResource(R.drawable.btn_paq);
		tv.setTypeface(null, Typeface.BOLD); tv1.setTypeface(null, Typeface.BOLD);
		return v;
	}

}
