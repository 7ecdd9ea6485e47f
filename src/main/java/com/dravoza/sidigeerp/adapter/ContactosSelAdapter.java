/*
 * Lists chosen contacts for a list view, with a name-or-DNI search, optional event dates and a
 * remove button. The source list stays in rowItems, and the rows shown come from
 * itemsModelListFiltered, which is replaced whenever a filter publishes. Three caller callbacks
 * split the taps: the row and its text go to ClickEvent, the two date views go to EditEvent, and
 * the remove button goes to DeleteEvent.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactosSelAdapter extends BaseAdapter implements Filterable {
	private List<BeanContactos> rowItems;
	private List<BeanContactos> itemsModelListFiltered;
	private Context context;
	private ClickEvent ClickEvent;
	private ClickEvent DeleteEvent;
	private ClickEvent EditEvent;
	private boolean allowDelete = false;

	public interface ClickEvent {
		void onClick(BeanContactos contacto);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null or empty query restores the full source list as the shown list.
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;
				} else {
					List<BeanContactos> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();
					for (BeanContactos itemsModel: rowItems) {
						// Matching ignores case and trims the query. The name is trimmed too, but
						// the DNI is not. For example, 'gar' keeps 'García' by name, and '0701'
						// keeps a contact by DNI.
						if ((itemsModel.getNomCon().toLowerCase().trim().contains(searchStr.toLowerCase().trim()))
							|| (itemsModel.getDniCon().toLowerCase().contains(searchStr.toLowerCase().trim()))
						) {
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
				// Replacing the reference and then notifying makes the view redraw from the new
				// subset.
				itemsModelListFiltered = (List<BeanContactos>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

    public ContactosSelAdapter(Context context, List<BeanContactos> items, boolean allowDelete, ClickEvent ClickEvent, ClickEvent DeleteEvent,ClickEvent EditEvent) {
        this.context = context;
        this.rowItems = items;
		this.allowDelete = allowDelete;
		this.itemsModelListFiltered = items;
        this.ClickEvent = ClickEvent;
		this.DeleteEvent = DeleteEvent;
		this.EditEvent = EditEvent;
    }

	private class ViewHolder {

		RelativeLayout layout;
		CheckBox isSelected;
		TextView txt_nombre;
		TextView txt_ruc;
		TextView txt_direccion;
		TextView fecIniPro;
		TextView fecFinPro;
		TextView imageView;
		ImageButton btnAction;
		Button btnRemove;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		final BeanContactos contacto = (BeanContactos) getItem(position);
		
		
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated only when none is offered for reuse. A reused row keeps its
		// holder in the tag and gets every field reset below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.items_contacto_sel_anexo, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.btnRemove  = (Button) convertView.findViewById(R.id.btnRemove);
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombre);
			holder.txt_ruc = (TextView) convertView.findViewById(R.id.ruc);
			holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
			holder.imageView = (TextView) convertView.findViewById(R.id.icon);
			holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
			holder.fecIniPro = (TextView) convertView.findViewById(R.id.fecIniPro);
			holder.fecFinPro = (TextView) convertView.findViewById(R.id.fecFinPro);
			convertView.setTag(holder);
			
		} else
		holder = (ViewHolder) convertView.getTag();

		// The start (I) and end (S) values from the contact's event appear only when isSend is
		// true. They are hidden otherwise so a recycled row shows no stale dates.
		if(contacto.isSend()) {
			holder.fecIniPro.setText(" I : "+ contacto.getEvento().getFecIniPro());
			holder.fecIniPro.setVisibility(View.VISIBLE);
			holder.fecFinPro.setText(" S : " +contacto.getEvento().getFecFinPro());
			holder.fecFinPro.setVisibility(View.VISIBLE);
		}else{
			holder.fecIniPro.setVisibility(View.GONE);
			holder.fecFinPro.setVisibility(View.GONE);
		}

		// The checkbox is looked up on every bind and is visible only for contacts whose isSel is
		// true.
		holder.isSelected = (CheckBox) convertView.findViewById(R.id.isSelected);
		if(contacto.isSel()) {
			holder.isSelected.setVisibility(View.VISIBLE);
		}else{
			holder.isSelected.setVisibility(View.GONE);
		}
		holder.txt_nombre.setText("Nombre : "+ contacto.getNomCon());
		// The DNI and address line gets ' / Item : ' and the item number appended only when
		// null2blank leaves the item number non-empty.
		String ruc = "DNI: "+contacto.getDniCon() +"  / Dirección: "+contacto.getDirCon();
		if(BOUtil.null2blank(contacto.getNumIte()).length()>0){
			ruc = "DNI: "+contacto.getDniCon() +"  / Dirección: "+contacto.getDirCon() +" / Item : "+contacto.getNumIte();
		}
		holder.txt_ruc.setText(ruc);
		holder.imageView.setText(contacto.getNumCon());

		holder.layout.setOnClickListener(
				view -> ClickEvent.onClick(contacto)
		);

		holder.imageView.setOnClickListener(
				view -> ClickEvent.onClick(contacto)
		);

		// Each text view of the row opens the same contact, so a tap anywhere on the text behaves
		// like a tap on the row.
		holder.txt_nombre.setOnClickListener(view -> ClickEvent.onClick(contacto));
		holder.txt_ruc.setOnClickListener(view -> ClickEvent.onClick(contacto));
		holder.txt_direccion.setOnClickListener(view -> ClickEvent.onClick(contacto));

		// Tapping either date view goes to EditEvent instead of ClickEvent.
		holder.fecIniPro.setOnClickListener(view -> EditEvent.onClick(contacto));
		holder.fecFinPro.setOnClickListener(view -> EditEvent.onClick(contacto));

		// The remove button only reports the contact to DeleteEvent; the adapter itself removes
		// nothing from its lists.
		holder.btnRemove.setOnClickListener(
				v -> DeleteEvent.onClick(contacto)
		);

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
		// The id is the index of the first equal element in the shown list, so it matches the
		// position only while elements are distinct.
		return itemsModelListFiltered.indexOf(getItem(position));
	}


}
