/*
 * Supplies a list view with contact rows showing name, address and a number, and narrows those
 * rows by a name search. The full list passed to the constructor stays in rowItems. getCount,
 * getItem and getItemId read only itemsModelListFiltered, which starts as that same list and is
 * swapped whenever a filter publishes. Taps on a row or its text views hand that row's contact to
 * the caller's ClickEvent callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanContactos;

import java.util.ArrayList;
import java.util.List;

public class ContactosAdapter extends BaseAdapter implements Filterable {
	private List<BeanContactos> rowItems;
	/**
	 * Rows currently shown. It starts as the same list object as rowItems, and the filter replaces
	 * the reference rather than editing the list in place.
	 */
	private List<BeanContactos> itemsModelListFiltered;
	private Context context;
	private ClickEvent ClickEvent;
	public interface ClickEvent {
		void onClick(BeanContactos contacto);
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call. The matching runs in performFiltering and the result
		// is applied in publishResults, which then refreshes the view.
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null or empty query hands back the source list itself, so the shown rows
				// become rowItems again.
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;
				} else {
					List<BeanContactos> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();
					for (BeanContactos itemsModel: rowItems) {
						// This is a case-insensitive substring match on the name, with both sides
						// trimmed. For example, the query ' ana ' trims to 'ana' and keeps a
						// contact named 'Mariana'.
						if (itemsModel.getNomCon().toLowerCase().trim().contains(searchStr.toLowerCase().trim())) {
							resultsModel.add(itemsModel);
						}
					}
					filterResults.count = resultsModel.size();
					filterResults.values = resultsModel;
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swapping the reference and then notifying makes getCount and getView read the
				// new subset on the next redraw.
				itemsModelListFiltered = (List<BeanContactos>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

    public ContactosAdapter(Context context, List<BeanContactos> items, ContactosAdapter.ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
		this.itemsModelListFiltered = items;
        this.ClickEvent = ClickEvent;
    }

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {

		RelativeLayout layout;
		CheckBox isSelected;
		TextView txt_nombre;
		TextView txt_ruc;
		TextView txt_direccion;
		TextView imageView;
		ImageButton btnAction;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		final BeanContactos rowItem = (BeanContactos) getItem(position);
		
		
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated only when the list has no view to recycle. Otherwise the holder
		// stored in the tag by an earlier call is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.items_locales_anexo, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombre);
			holder.txt_ruc= (TextView) convertView.findViewById(R.id.ruc);
			holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
			holder.imageView = (TextView) convertView.findViewById(R.id.icon);
			holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
			convertView.setTag(holder);
			
		} else
		holder = (ViewHolder) convertView.getTag();

		// The checkbox is looked up on every bind, new or recycled. It is shown only for contacts
		// whose isSel is true and hidden otherwise.
		holder.isSelected = (CheckBox) convertView.findViewById(R.id.isSelected);
		if(rowItem.isSel()) {
			holder.isSelected.setVisibility(View.VISIBLE);
		}else{
			holder.isSelected.setVisibility(View.GONE);
		}
		// Every field is set on each bind because a recycled row still holds the previous
		// contact's text. Note that txt_ruc carries the address here.
		holder.txt_nombre.setText("Nombre : "+ rowItem.getNomCon());
		holder.txt_ruc.setText("Dirección: "+ rowItem.getDirCon());
		holder.imageView.setText(rowItem.getNumCon());

		// Listeners are replaced on each bind, so a recycled row reports the contact it now shows
		// and not the one it showed before.
		holder.layout.setOnClickListener(v -> {
			ClickEvent.onClick(rowItem);
		});
		holder.txt_nombre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickEvent.onClick(rowItem);
			}
		});
		holder.txt_ruc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickEvent.onClick(rowItem);
			}
		});
		holder.txt_direccion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickEvent.onClick(rowItem);
			}
		});

		return convertView;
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
		// Returns the position of the first element equal to this item. In a list without
		// duplicates, that is the position itself.
		return itemsModelListFiltered.indexOf(getItem(position));
	}
}
