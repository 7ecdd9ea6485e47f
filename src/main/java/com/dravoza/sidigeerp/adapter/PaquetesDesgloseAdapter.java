/*
 * Renders each package row of a breakdown list with its balance, location, lot and reference, plus
 * two quantity buttons and a remove button. getView writes a default CantidadDesglose into the row
 * map and shows Saldo minus that quantity. It passes taps back to the caller: the second quantity
 * button reports the row position through ClickEvent, and the remove button passes a Paquetes
 * carrying only IdPaq to the CallBackObject. Row background and an OK / NO-OK suffix follow
 * existePaquete, and text colour and icon follow the same Saldo, Estado, Ubicacion and VISTA
 * checks as the search list.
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
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;
import java.util.Map;

public class PaquetesDesgloseAdapter extends ArrayAdapter<Map<String, Object>> implements Filterable {
	private ClickEvent botonCantidad02;
	public interface ClickEvent  {
			void onClick(int index);
	}

	private List<Map<String, Object>> paquetes;
	private TextView tv;
	private CallBackObject eliminarObjeto;

	private Context context;
	/**
	 * Keeps the given list so that getView indexes the same rows the ArrayAdapter counts.
	 */
	public PaquetesDesgloseAdapter(Context context,
								   List<Map<String, Object>> ListaElementos,
								   CallBackObject eliminarObjeto,
								   ClickEvent botonCantidad02
	){
		super(context, 0, ListaElementos);
		this.context = context;
		this.paquetes = ListaElementos;
		this.eliminarObjeto = eliminarObjeto;
		this.botonCantidad02 = botonCantidad02;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int pos 	= 0;
		Map<String, Object> _doc = paquetes.get(position);
		String 	idpaq 	= _doc.get("IdPaq").toString();
		String 	fecha 	= " Saldo (" + _doc.get("Saldo") + ") //  IdUbi (" + _doc.get("IdUbi") + ") //  DesUbi (" + _doc.get("DesUbi") + ")";
		fecha += " // Lote (" + _doc.get("IdLote") + ")";
		fecha += " // Ref (" + _doc.get("RefInt") + ")";

		pos=position+1;
		View v 				= LayoutInflater.from(getContext()).inflate(R.layout.plantilla_desglose_paquetes, parent, false);
		RelativeLayout tabdoc_template	= (RelativeLayout) v.findViewById(R.id.tabdoc_template);
		TextView tv1		= (TextView) v.findViewById(R.id.tabDoc1);
		ImageView icon		= (ImageView) v.findViewById(R.id.icon);
		ImageButton btnQuitar	= (ImageButton) v.findViewById(R.id.btnQuitar);

		Button btn_cantidad_01	= (Button) v.findViewById(R.id.btn_cantidad_01);
		Button btn_cantidad_02	= (Button) v.findViewById(R.id.btn_cantidad_02);

		// Writes the default "1" back into the caller's map, so it persists across rebuilds and is
		// the value the subtraction below reads.
		if(paquetes.get(position).get("CantidadDesglose") == null){
			paquetes.get(position).put("CantidadDesglose", "1");
		}

		if(paquetes.get(position).get("CantidadDesglose") != null){
			btn_cantidad_02.setText(paquetes.get(position).get("CantidadDesglose").toString());
		}

		// Both values are parsed without a guard, so a missing or non-numeric one throws out of
		// getView. For example, Saldo 10 and CantidadDesglose "3" give "7.0" on the first button.
		Double SaldoInicial	= new Double(paquetes.get(position).get("Saldo").toString());
		Double SaldoRestante	= new Double(paquetes.get(position).get("CantidadDesglose").toString());
		Double Operacion		= SaldoInicial - SaldoRestante;
		btn_cantidad_01.setText(Operacion.toString());
		btn_cantidad_02.setOnClickListener(view -> {
			this.botonCantidad02.onClick(position);
		});

		// A missing existePaquete throws and is caught, leaving the layout's background and idpaq
		// without a suffix. Any value other than TRUE, compared ignoring case, marks the row
		// NO-OK.
		try{
			if( _doc.get("existePaquete").toString().equalsIgnoreCase("TRUE") ){
				tabdoc_template.setBackgroundColor(Color.parseColor("#66F3F3F3"));
				idpaq += " // OK ";
			}else{
				tabdoc_template.setBackgroundColor(Color.parseColor("#E00D02"));
				idpaq += " // NO-OK ";
			}
		}catch (Exception ex){}

		// IdPaq is read from the captured row map at click time, and it is the only field set on
		// the Paquetes passed on.
		btnQuitar.setOnClickListener( v1 -> {
			Paquetes p = new Paquetes();
			p.setIdPaq( _doc.get("IdPaq").toString() );
			eliminarObjeto.click(p);
		});

		// tv keeps only the most recently built row's label.
		tv = (TextView) v.findViewById(R.id.tabDoc);
		tv.setTag(position);
		tv.setText(Html.fromHtml("<b>"+(pos)+"</b> - "+fecha.toString()+" "));
		tv1.setText(idpaq+" ");

		Double 	dbSaldo 	= 0.0;
		try{ dbSaldo = new Double(_doc.get("Saldo").toString()); } catch(Exception ex){}
		String estado = "";
		try{  estado		= _doc.get("Estado").toString();  } catch(Exception ex){}
		String ubicacion = "";
		try{  ubicacion 	= _doc.get("Ubicacion").toString(); } catch(Exception ex){}
		try{  _doc.get("Activo").toString();  } catch(Exception ex){}

		mostrarImagen(_doc, icon);
		// Black text with the error icon when the balance is zero or Estado or Ubicacion is blank;
		// otherwise the text is blue and the normal icon stays.
		if(dbSaldo == 0 || estado.trim().length() == 0 || ubicacion.trim().length() == 0){
			tv.setTextColor(Color.BLACK); tv1.setTextColor(Color.BLACK); mostrarImagenError(_doc, icon);
		} else {
			tv.setTextColor(Color.BLUE); tv1.setTextColor(Color.BLUE);
		}
		tv.setTypeface(null, Typeface.BOLD); tv1.setTypeface(null, Typeface.BOLD);
		return v;
	}

	/**
	 * A missing VISTA throws in toString and is caught, leaving the icon unchanged; "YES" selects
	 * the offline icon over the error one.
	 */
	private void mostrarImagenError(Map<String, Object> _doc, ImageView icon) {
		try{
			String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
			if(BOUtil.null2blank(rpta).equals("YES")) { icon.setImageResource(R.drawable.btn_paq_offline); } else { icon.setImageResource(R.drawable.btn_paq_error); }
		}catch(Exception ex){}
	}


	/**
	 * Sets the normal icon unless VISTA is "YES", which selects the offline one.
	 */
	private void mostrarImagen(Map<String, Object> _doc, ImageView icon) {
		try{
			String rpta = BOUtil.null2blank(_doc.get("VISTA").toString());
			if(BOUtil.null2blank(rpta).equals("YES")) { icon.setImageResource(R.drawable.btn_paq_offline); } else { icon.setImageResource(R.drawable.btn_paq); }
		}catch(Exception ex){}
	}


}
