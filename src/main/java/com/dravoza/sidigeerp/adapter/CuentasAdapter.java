/*
 * Shows accounts in a list view with a search across several account fields. rowItems holds the
 * full list and itemsModelListFiltered holds the rows shown; the filter swaps the latter for a
 * result list and notifies the view. Each row shows the code and name, the bank and annex, and the
 * account number. Taps on the text or the icon pass the account to the ClickEvent callback. Two of
 * those taps are first gated by BOUtil.evalBlockButton, and when they go through they record their
 * time in BOUtil.mLastBsq.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.os.SystemClock;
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
import com.dravoza.sidigeerp.bean.Cuentas;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class CuentasAdapter extends BaseAdapter implements Filterable {
	/**
	 * The initial empty list is replaced by the constructor's items, so the filtered list and the
	 * source list start as the same object.
	 */
	private List<Cuentas> itemsModelListFiltered = new ArrayList<>();
	private List<Cuentas> rowItems;
	private Context context;
	private ClickEvent ClickEvent;
	public interface ClickEvent {
		void onClick(Cuentas prioridad);
	}
	public CuentasAdapter(Context context, List<Cuentas> items, ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
		this.itemsModelListFiltered = items;
        this.ClickEvent = ClickEvent;
    }

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null or empty query shows the whole source list again.
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;
				} else {
					List<Cuentas> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();
					// A row matches if the query occurs, ignoring case, in any of six fields. For
					// example, 'usd' keeps an account whose currency is 'USD' whatever its code.
					// Unlike the contact adapters, the query is not trimmed.
					for (Cuentas itemsModel: rowItems) {
						// The code, currency, bank and annex fields must be non-null. The name and
						// the account number are passed through null2blank before matching.
						if(itemsModel.getCodCta().toLowerCase().contains(searchStr.toLowerCase())
							|| BOUtil.null2blank(itemsModel.getNomCta()).toLowerCase().contains(searchStr.toLowerCase())
							|| itemsModel.getMonCta().toLowerCase().contains(searchStr.toLowerCase())
							|| itemsModel.getCodBan().toLowerCase().contains(searchStr.toLowerCase())
								|| itemsModel.getNomAne().toLowerCase().contains(searchStr.toLowerCase())
								|| BOUtil.null2blank(itemsModel.getNumCta()).toLowerCase().contains(searchStr.toLowerCase())
						) {
							resultsModel.add(itemsModel);
						}
						filterResults.count = resultsModel.size();
						filterResults.values = resultsModel;
					}

				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swapping the reference and notifying makes getCount and getView use the new rows
				// on the next redraw.
				itemsModelListFiltered = (List<Cuentas>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	private class ViewHolder {

		RelativeLayout layout;
		TextView numCta;
		TextView txt_descripcion;
		TextView txt_url;
		ImageButton btnAction;
		ImageView imageView;


	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		final Cuentas rowItem = (Cuentas) getItem(position);
		
		
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A row is inflated only when there is no recycled view. A recycled view brings its holder
		// in the tag, and the holder's views are refilled below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.items_cuentas, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
			holder.txt_url= (TextView) convertView.findViewById(R.id.url);
			holder.numCta = (TextView) convertView.findViewById(R.id.numCta);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
			convertView.setTag(holder);
			
		} else
		holder = (ViewHolder) convertView.getTag();


		// The name goes through null2blank, so an account without a name shows as its code
		// followed by '()'.
		holder.txt_descripcion.setText(rowItem.getCodCta()+" ("+ BOUtil.null2blank(rowItem.getNomCta())+")");
		holder.txt_url.setText("("+rowItem.getCodBan()+")  -  "+rowItem.getNomAne());
		holder.numCta.setText("Nro Cta : "+rowItem.getNumCta());
		// Every row gets the same icon, set again on each bind.
		holder.imageView.setImageResource(R.drawable.icon_user);

		// The description tap calls back directly, without the evalBlockButton gate used by the
		// two taps below.
		holder.txt_descripcion.setOnClickListener(v -> ClickEvent.onClick(rowItem));
		// The tap is dropped when BOUtil.evalBlockButton returns false. Otherwise the current
		// elapsedRealtime is stored in the shared BOUtil.mLastBsq before the callback runs.
		holder.txt_url.setOnClickListener(v -> {
			if(!BOUtil.evalBlockButton()) return;
			BOUtil.mLastBsq = SystemClock.elapsedRealtime();
			ClickEvent.onClick(rowItem);
		});
		holder.imageView.setOnClickListener(v -> {
			if(!BOUtil.evalBlockButton()) return;
			BOUtil.mLastBsq = SystemClock.elapsedRealtime();
			ClickEvent.onClick(rowItem);
		});

		holder.btnAction.setOnClickListener(
				v -> {}
		);


		return convertView;

	}

	@Override
	public int getCount() {
		// A null shown list counts as zero rows.
		if(itemsModelListFiltered!=null){
			return itemsModelListFiltered.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first element equal to this item, which equals the position
		// when no two accounts are equal.
		return itemsModelListFiltered.indexOf(getItem(position));
	}

}
