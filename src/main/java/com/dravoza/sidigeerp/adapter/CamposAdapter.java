/*
 * Shows Maetabdet entries with their code, descriptions and an active checkbox icon. The list can
 * be filtered by text, and each row has an edit button. rowItems is the full source and
 * itemsModelListFiltered is the shown list; both start as the same list. The filter replaces the
 * shown list with the matching entries, which getCount, getItem and getView then read. The edit
 * button passes the row's entry to the CallBackObject from the constructor.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class CamposAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private List<Maetabdet> rowItems;
	private List<Maetabdet> itemsModelListFiltered = new ArrayList<>();
	private CallBackObject callBackObject;

	private class ViewHolder {

		private TextView codIte;
		private TextView desIte;
		private TextView desAux1;
		private TextView desAux;
		private RelativeLayout layout;
		private ImageView imageView;
		private ImageView image_checkbox_activo;
		private Button btnEditar;

	}

	public CamposAdapter(Context context, List<Maetabdet> items, CallBackObject callBackObject) {
		this.context = context;
		this.rowItems = items;
		this.callBackObject = callBackObject;
		// The shown list starts as the same object as rowItems, so every entry is visible until a
		// filter runs.
		this.itemsModelListFiltered = items;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				// A null or empty constraint brings back the full list, so clearing the search
				// shows every entry again.
				if (constraint != null && constraint.length() != 0) {
					List<Maetabdet> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();

					// CodIte and FilOpc01 must be non-null; DesIte, DesAux and DesAux1 may be null.
					// FilOpc01 is searched though it is not displayed.
					for (Maetabdet itemsModel : rowItems) {

						// The match ignores case and looks for the text anywhere in the field; for
						// example "ab" matches a DesIte of "Tabla".
						if (itemsModel.getCodIte().toLowerCase().contains(searchStr.toLowerCase())
								|| BOUtil.null2blank(itemsModel.getDesIte()).toLowerCase().contains(searchStr.toLowerCase())
								|| BOUtil.null2blank(itemsModel.getDesAux()).toLowerCase().contains(searchStr.toLowerCase())
								|| BOUtil.null2blank(itemsModel.getDesAux1()).toLowerCase().contains(searchStr.toLowerCase())
								|| itemsModel.getFilOpc01().toLowerCase().contains(searchStr.toLowerCase()))

							resultsModel.add(itemsModel);

						// count and values are set inside the loop. With an empty rowItems and a
						// non-empty constraint they are never set, so values stays null and
						// getCount returns 0 through its null check.
						filterResults.count = resultsModel.size();
						filterResults.values = resultsModel;

					}

				} else {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;

				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				itemsModelListFiltered = (List<Maetabdet>) results.values;
				notifyDataSetChanged();

			}
		};
		return filter;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the filtered list, so rowItem is the entry shown in this row, not
		// rowItems at the same index.
		final Maetabdet rowItem = (Maetabdet) getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// The views are inflated and looked up only for a new row; a reused row gets its
		// ViewHolder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lista_campos, null);
			holder = new ViewHolder();

			holder.layout = convertView.findViewById(R.id.layout);
			holder.image_checkbox_activo = convertView.findViewById(R.id.image_checkbox_activo);
			holder.desAux1 = convertView.findViewById(R.id.desAux1);
			holder.codIte = convertView.findViewById(R.id.codIte);
			holder.desIte = convertView.findViewById(R.id.desIte);
			holder.desAux = convertView.findViewById(R.id.desAux);
			holder.imageView = convertView.findViewById(R.id.icon);
			holder.btnEditar = convertView.findViewById(R.id.btnEditar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.codIte.setText(rowItem.getCodIte());
		// null2blank turns a null description into a blank text instead of showing nothing from an
		// earlier row.
		holder.desIte.setText(BOUtil.null2blank(rowItem.getDesIte()));
		holder.desAux.setText(BOUtil.null2blank(rowItem.getDesAux()));
		holder.desAux1.setText(BOUtil.null2blank(rowItem.getDesAux1()));


		// Activo is a string that BOUtil.string2Boolean turns into a boolean. Both branches set an
		// image, so a reused row never keeps the previous row's icon.
		if (BOUtil.string2Boolean(rowItem.getActivo())){
			holder.image_checkbox_activo.setImageResource(R.drawable.checkbox_icon);
		}
		else{
			holder.image_checkbox_activo.setImageResource(R.drawable.unchecked_checkbox_icon);
		}
		holder.image_checkbox_activo.setVisibility(View.VISIBLE);

		// The listener is set on every bind, so a reused row sends its current entry to the
		// callback.
		holder.btnEditar.setOnClickListener(view -> {
			callBackObject.click(rowItem);
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// The null check covers a filter that published null values, which gives an empty list
		// instead of an exception.
		if (itemsModelListFiltered != null) {
			return itemsModelListFiltered.size();
		} else {
			return 0;
		}		
	}

	@Override
	public Object getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return itemsModelListFiltered.indexOf(this.getItem(position));
	}
}
