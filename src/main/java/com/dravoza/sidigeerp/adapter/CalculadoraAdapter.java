/*
 * Lists UndMedCalc rows. Each row shows a unit label built from CodArt and xTipUniDes, the factor
 * and discount, and the quantity and total. Rows are reused through a ViewHolder stored in the
 * view tag. Two callbacks given at construction split the taps: the icon goes to
 * callBackObjectEdicionUndPres and the quantity/total line to callBackObject. Each callback
 * receives the position and the row's item.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.UndMedCalc;

import java.util.List;

public class CalculadoraAdapter extends BaseAdapter {

	private Context context;
	private List<UndMedCalc> rowItems;
	/**
	 * Receives taps on the quantity/total text line.
	 */
	private ClickEvent callBackObject;
	/**
	 * Receives taps on the row icon.
	 */
	private ClickEvent callBackObjectEdicionUndPres;

	private class ViewHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView txt_nombre;
		TextView txt_anexo;
		TextView txt_ruc;
		TextView txt_direccion;
		ImageButton btnAction;
		Button btnCantidad;
		Button btnTotal;
	}

	public static interface ClickEvent{
		public void  onClick(int position,UndMedCalc rowItem);
	}

	public CalculadoraAdapter(Context context, List<UndMedCalc> items, ClickEvent callBackObject,ClickEvent callBackObjectEdicionUndPres) {
		this.context = context;
		this.rowItems = items;

		this.callBackObject = callBackObject;
		this.callBackObjectEdicionUndPres = callBackObjectEdicionUndPres;
	}

	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf uses equals, so equal items share the id of the first match.
		return rowItems.indexOf(this.getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final UndMedCalc rowItem = (UndMedCalc) getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;

		// The views are inflated and looked up only for a new row; a reused row brings its
		// ViewHolder back from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_calculadora, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon1);
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombre);
			holder.txt_anexo = (TextView) convertView.findViewById(R.id.anexo);
			holder.txt_ruc = (TextView) convertView.findViewById(R.id.ruc);
			holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
			holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
			holder.btnCantidad = (Button) convertView.findViewById(R.id.btnCantidad);
			holder.btnTotal = (Button) convertView.findViewById(R.id.btnTotal);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.imageView.setImageResource(R.drawable.icon_settings);
		// For example, CodArt "A1" and xTipUniDes "CAJA" give "Unidad A1 - CAJA".
		holder.txt_nombre.setText("Unidad " + rowItem.getCodArt() + " - " + rowItem.getxTipUniDes());

		holder.txt_ruc.setText("Factor : " + rowItem.getFacDiv() + " / Dscto: " + rowItem.getDscto());
		holder.txt_anexo.setText("Cantidad : " + rowItem.getCantidad() + " / Total :  " + rowItem.getTotal());

		// Listeners are set again on every bind, so a reused row reports its current position and
		// item, not the ones it was first built for.
		holder.imageView.setOnClickListener(v->{

			callBackObjectEdicionUndPres.onClick(position,rowItem);
		});

		
		holder.txt_anexo.setOnClickListener(v->{

			callBackObject.onClick(position,rowItem);
		});


		// The button texts are filled in even though the buttons are hidden just below. Making
		// them VISIBLE would show the current quantity and total.
		holder.btnCantidad.setText("Cantidad : " + rowItem.getCantidad());
		holder.btnTotal.setText("Total : " + rowItem.getTotal());

		holder.btnCantidad.setVisibility(View.GONE);
		holder.btnTotal.setVisibility(View.GONE);

		holder.layout.setOnClickListener(view->{
		});


		return convertView;
	}



}
