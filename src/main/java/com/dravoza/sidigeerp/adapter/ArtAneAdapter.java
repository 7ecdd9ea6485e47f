/*
 * Lists vehicle-to-annex assignments (ArtAne) and supports text filtering. The filter swaps the
 * list shown, itemsModelListFiltered, while rowItems always keeps the full set, so getCount,
 * getItem and getView read only the filtered list. A tap on a row reports the row and the opposite
 * of its current selection to the callback. The adapter never changes isSel itself, so the
 * callback must update the item and refresh the adapter for the check mark to change.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtAne;

import java.util.ArrayList;
import java.util.List;

public class ArtAneAdapter extends BaseAdapter implements Filterable {

	private ArtAneAdapter.ClickEvent ClickEventPartida;
	private ArtAneAdapter.ClickEvent ClickEventLLegada;
	private List<ArtAne> rowItems;
	private List<ArtAne> itemsModelListFiltered = new ArrayList<>();
	private Context context;

	public interface ClickEvent {
		void onClick(ArtAne artAne, boolean selected);
	}

	public ArtAneAdapter(Context context, List<ArtAne> items, ArtAneAdapter.ClickEvent ClickEventPartida) {
		this.context = context;
		this.rowItems = items;
		// At first the shown list is the same list object as the full one, until a filter result
		// replaces it.
		this.itemsModelListFiltered = items;
		this.ClickEventPartida = ClickEventPartida;
	}


	@Override
	public Filter getFilter() {

		// A new Filter is created on every call; filtering state lives only in
		// itemsModelListFiltered.
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null or empty constraint restores the full list.
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;

				} else {
					List<ArtAne> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();

					for (ArtAne itemsModel : rowItems) {

						// Each of the six fields is matched case-insensitively as a trimmed
						// substring; for example, " Ab" matches a DesArt of "CAB 01". A row is
						// kept if any field matches.
						if (itemsModel.getCodSubAlm().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
								itemsModel.getCodArt().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
								itemsModel.getDesArt().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
								itemsModel.getTipo().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
								itemsModel.getCodAne().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
								itemsModel.getNomAne().toLowerCase().trim().contains(searchStr.toLowerCase().trim())) {
							resultsModel.add(itemsModel);
						}
						// The counts are set inside the loop, so an empty rowItems with a
						// non-empty constraint leaves values null; publishResults then turns that
						// into an empty list.
						filterResults.count = resultsModel.size();
						filterResults.values = resultsModel;
					}
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Results are published on the UI thread, and notifyDataSetChanged makes the list
				// redraw from the new filtered list.
				itemsModelListFiltered = (List<ArtAne>) results.values;
				if (itemsModelListFiltered == null) {
					itemsModelListFiltered = new ArrayList<ArtAne>();
				}
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public int getCount() {
		return itemsModelListFiltered.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index in the filtered list whose element equals the item, so ids
		// change whenever the filter changes.
		return itemsModelListFiltered.indexOf(getItem(position));
	}


	/*private view holder class*/
	private class ViewHolder {
		RelativeLayout layout;
		TextView txt_nombre;
		TextView txt_anexo;
		TextView txt_ruc;
		TextView txt_direccion;
		ImageView imageView;
		ImageView check;
		ImageButton btnAction;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ArtAneAdapter.ViewHolder holder = null;
		ArtAne rowItem = (ArtAne) getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_art_ane_adapter, null);
			holder = new ArtAneAdapter.ViewHolder();
			holder.layout = convertView.findViewById(R.id.layout);
			holder.imageView = convertView.findViewById(R.id.icon1);
			holder.check = convertView.findViewById(R.id.image_checkbox);
			holder.txt_nombre = convertView.findViewById(R.id.nombre);
			holder.txt_anexo = convertView.findViewById(R.id.anexo);
			holder.txt_ruc = convertView.findViewById(R.id.ruc);
			holder.txt_direccion = convertView.findViewById(R.id.direccion);
			holder.btnAction = convertView.findViewById(R.id.btnAction);
			convertView.setTag(holder);
		} else
			holder = (ArtAneAdapter.ViewHolder) convertView.getTag();

		holder.imageView.setImageResource(R.drawable.icon_car);
		holder.txt_anexo.setText("Alm: " + rowItem.getCodSubAlm() + " / Tipo :  " + rowItem.getTipo());
		holder.txt_ruc.setText("Anexo : " + rowItem.getCodAne() + " - " + rowItem.getNomAne());
		holder.txt_nombre.setText("Vehículo: " + rowItem.getCodArt() + " - " + rowItem.getDesArt());

		// Visibility is set both ways, because a recycled view may still show the previous row's
		// check mark.
		if (rowItem.isSel()) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}

		// Passes the negated selection so the callback can toggle the row; the listener is set
		// again on each bind so it refers to this position's item.
		holder.layout.setOnClickListener(view -> {
			ClickEventPartida.onClick(rowItem, !rowItem.isSel());
		});

		return convertView;
	}


}
