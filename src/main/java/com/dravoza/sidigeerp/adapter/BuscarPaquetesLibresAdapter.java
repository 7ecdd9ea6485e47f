/*
 * Shows a searchable list of Paquetes. Each row shows the package id, sub-warehouse, article code,
 * a free-package flag, the balance and a detail line. The same list object starts as both the
 * source (paquetes) and the shown list (itemsModelListFiltered). The filter builds a new list of
 * matches and publishResults swaps it in, so getCount, getItem and getView read only the shown
 * list. Checkbox changes go to ClickSelEvent and the remove button to the CallBackObject, both
 * given to the constructor.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class BuscarPaquetesLibresAdapter extends ArrayAdapter<Paquetes> implements Filterable {

	private List<Paquetes> paquetes;
	private ClickSelEvent clickSelEvent;
	private ClickAmountEvent clickAmountEvent;
	private CallBackObject eliminarObjeto;
	private TextView tv;
	/**
	 * Holds whatever list getView shows. It points at paquetes until a filter publishes a new
	 * list.
	 */
	private List<Paquetes> itemsModelListFiltered = new ArrayList<Paquetes>();

	public interface ClickAmountEvent {
		public void onClick(int position);
	}

	public interface ClickSelEvent {
		public void onClick(int position, boolean isChecked);
	}

	public BuscarPaquetesLibresAdapter(Context context, List<Paquetes> ListaElementos, CallBackObject eliminarObjeto,
									   ClickAmountEvent clickAmountEvent, ClickSelEvent clickSelEvent) {
		super(context, 0, ListaElementos);

		paquetes = ListaElementos;
		this.itemsModelListFiltered = ListaElementos;
		this.eliminarObjeto = eliminarObjeto;
		this.clickAmountEvent = clickAmountEvent;
		this.clickSelEvent = clickSelEvent;
	}

	@Override
	public int getCount() {
		if (itemsModelListFiltered != null) {
			return itemsModelListFiltered.size();
		} else {
			return 0;
		}
	}

	@Override
	public Paquetes getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf uses equals, so equal packages get the id of the first match in the shown list.
		return itemsModelListFiltered.indexOf(this.getItem(position));
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				// A null or empty constraint brings back the whole source list, so clearing the
				// search text shows every package again.
				if (constraint != null && constraint.length() != 0) {
					List<Paquetes> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString()
							.toLowerCase();
					Paquetes map = null;
					for (int ic = 0; ic < paquetes.size(); ic++) {
						map = paquetes.get(ic);

						// The match ignores case and looks for the text anywhere in IdPaq, CodArt
						// or CodSubAlm; for example "a1" matches CodArt "A10". All three fields
						// must be non-null, since they are lowercased without null2blank.
						if ((map.getIdPaq().toLowerCase().contains(searchStr.toLowerCase()))
								|| (map.getCodArt().toLowerCase()
								.contains(searchStr.toLowerCase()))
								|| (map.getCodSubAlm().toLowerCase()
								.contains(searchStr.toLowerCase()))) {
							resultsModel.add(map);
						}
					}
					filterResults.count = resultsModel.size();
					filterResults.values = resultsModel;
				} else {
					filterResults.count = paquetes.size();
					filterResults.values = paquetes;
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(
					CharSequence constraint, FilterResults results) {
				// This runs on the UI thread after performFiltering. The list is replaced before
				// notifyDataSetChanged so that getCount and getView read the new data.
				itemsModelListFiltered = (List<Paquetes>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the shown list, so the callbacks below get positions in the filtered
		// list, not in paquetes.
		Paquetes map = getItem(position);
		StringBuilder nameSpecSB = new StringBuilder();
		// Saldo, DesUbi, IdLote and RefInt go through null2blank, so a null shows as empty
		// parentheses, for example "Lote ()". IdUbi is concatenated as it is.
		String item = " Saldo (" + BOUtil.null2blank(map.getSaldo())
				+ ") //  IdUbi (" + map.getIdUbi() + ") //  DesUbi ("
				+ BOUtil.null2blank(map.getDesUbi()) + ")";

		item += " // Lote (" + BOUtil.null2blank(map.getIdLote()) + ")";

		item += " // Ref (" + BOUtil.null2blank(map.getRefInt()) + ")";

		View row;
		// A new row is inflated on each call and convertView is ignored, so no listener from an
		// earlier bind is left on these views.
		row = LayoutInflater.from(getContext()).inflate(R.layout.buscar_paquetes_libres, parent, false);
		RelativeLayout layout = row.findViewById(R.id.tabdoc_template);

		TextView tv1 = row.findViewById(R.id.tabDoc1);

		ImageView icon = row.findViewById(R.id.icon);

		TextView v_codsubalm = row.findViewById(R.id.v_codsubalm);
		TextView v_codArt = row.findViewById(R.id.v_codArt);

		TextView v_paq_lib = row.findViewById(R.id.v_paq_lib);

		tv1.setText(map.getIdPaq());
		v_codsubalm.setText(map.getCodSubAlm());
		v_codArt.setText(map.getCodArt());

		if (map.isFlkPaqLib())
			v_paq_lib.setText("Si");
		else
			v_paq_lib.setText("No");

		ImageButton btnQuitar = row.findViewById(R.id.btnQuitar);
		Button btnPaquetesLibres = row.findViewById(R.id.btnPaquetesLibres);

		CheckBox ck_Sel = row.findViewById(R.id.ck_Sel);
		// The checked state is restored before the listener is attached, so restoring it does not
		// fire clickSelEvent.
		ck_Sel.setChecked(map.isSel());
		ck_Sel.setOnCheckedChangeListener((buttonView, isChecked) -> {
			clickSelEvent.onClick(position, ck_Sel.isChecked());
		});

		btnPaquetesLibres.setText(map.getSaldo() + "");
		// Removal passes the Paquetes object itself rather than its position, so it still refers
		// to the right package after the list is filtered.
		btnQuitar.setOnClickListener(view -> eliminarObjeto.click(map));

		tv = row.findViewById(R.id.tabDoc);
		tv.setTag(position);

		// The 1-based row number is shown in bold through HTML. For example, position 0 gives "1 -
		// Saldo (5) // IdUbi (...) ... // Ref (...) ".
		tv.setText(Html.fromHtml("<b>" + (position + 1) + "</b> - "
				+ String.valueOf(nameSpecSB.append(item)) + " "));
		icon.setImageResource(R.drawable.btn_paq);
		tv.setTextColor(Color.BLUE);
		tv.setTypeface(null, Typeface.BOLD);
		tv1.setTypeface(null, Typeface.BOLD);
		return row;
	}

}
