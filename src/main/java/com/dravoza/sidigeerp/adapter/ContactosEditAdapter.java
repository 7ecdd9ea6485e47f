/*
 * Builds contact rows for a list view where field labels can be renamed, filtered by a name-or-DNI
 * search. As in the other contact adapters, the source list stays in rowItems and the rows shown
 * come from itemsModelListFiltered, which a published filter result replaces. Each bind reads
 * lstCamposContacto to choose the label texts and fills the row. It then wires the row and the
 * number view to clickEvent and the edit button to editEvent.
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
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactosEditAdapter extends BaseAdapter implements Filterable {
	private List<BeanContactos> rowItems;
	private List<BeanContactos> itemsModelListFiltered;
	private Context context;
	/**
	 * Field descriptors whose non-blank labels override the default label texts in getView. The
	 * constructor replaces this initial empty list with the caller's list.
	 */
	private List<Campos> lstCamposContacto = new ArrayList<>();
	private ClickEvent clickEvent;
	private ClickEvent editEvent;

	public interface ClickEvent {
		void onClick(BeanContactos contacto);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = rowItems.size();
					filterResults.values = rowItems;
				} else {
					List<BeanContactos> resultsModel = new ArrayList<>();
					String searchStr = constraint.toString().toLowerCase();
					for (BeanContactos itemsModel: rowItems) {
						// A contact matches if the trimmed query occurs in its trimmed name or in
						// its DNI, ignoring case. For example, the query '4512' keeps a contact
						// whose DNI contains 4512 even when the name does not.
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
				// The new list reference takes effect for getCount and getItem once the view
				// redraws after the notification.
				itemsModelListFiltered = (List<BeanContactos>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

    public ContactosEditAdapter(Context context, List<BeanContactos> items, List<Campos> lstCamposContacto, ClickEvent clickEvent, ClickEvent editEvent) {
		this.context = context;
		this.rowItems = items;
		this.lstCamposContacto = lstCamposContacto;
		this.itemsModelListFiltered = items;
		this.clickEvent = clickEvent;
		this.editEvent = editEvent;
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
		Button btnEditarContacto;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		final BeanContactos contacto = (BeanContactos) getItem(position);
		
		
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflation happens only when there is no recycled view. Otherwise the holder stored in
		// the tag is reused, so its views must be fully reset below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.items_contacto_edit_anexo, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.btnEditarContacto  = (Button) convertView.findViewById(R.id.btnEditarContacto);
			holder.btnRemove = (Button) convertView.findViewById(R.id.btnRemove);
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

		// Contacts flagged by isSend show their event's start (I) and end (S) values. All others
		// hide both views, so a recycled row never keeps old dates.
		if(contacto.isSend()) {
			holder.fecIniPro.setText(" I : "+ contacto.getEvento().getFecIniPro());
			holder.fecIniPro.setVisibility(View.VISIBLE);
			holder.fecFinPro.setText(" S : " +contacto.getEvento().getFecFinPro());
			holder.fecFinPro.setVisibility(View.VISIBLE);
		}else{
			holder.fecIniPro.setVisibility(View.GONE);
			holder.fecFinPro.setVisibility(View.GONE);
		}

		holder.isSelected = (CheckBox) convertView.findViewById(R.id.isSelected);
		contacto.isSel();

		// These defaults are used for any field that has no descriptor with a non-blank label.
		String lbl_nombre="Nombre: ";
		String lbl_dni="DNI: ";
		String lbl_direccion="Dirección: ";
		String lbl_telefono="Telefono: ";

		// Each descriptor with a non-blank label replaces the label named by its field code,
		// matched case-insensitively. For example, campo 'dnicon' with etique 'RUC:' turns the row
		// text into 'RUC: 123'. Unknown codes are ignored, and a later descriptor for the same
		// code overrides an earlier one.
		for(Campos campo: lstCamposContacto){
			if(!BOUtil.null2blank(campo.getEtique()).isEmpty()){
				switch (campo.getCampo().toUpperCase()){
					case "NOMCON":
						lbl_nombre = campo.getEtique();
						break;
					case "DNICON":
						lbl_dni = campo.getEtique();
						break;
					case "DIRCON":
						lbl_direccion = campo.getEtique();
						break;
					case "TELCON":
						lbl_telefono= campo.getEtique();
						break;
					default:
						break;
				}
			}
		}

		holder.txt_nombre.setText(lbl_nombre+" "+ contacto.getNomCon());
		// The second line joins the DNI and the address. ' / Item : ' and the item number are
		// appended only when that number is non-blank.
		String ruc  = lbl_dni+" "+contacto.getDniCon() +"  / "+lbl_direccion+" "+contacto.getDirCon();

		if(!BOUtil.null2blank(contacto.getNumIte()).isEmpty()){
			ruc  = lbl_dni+" "+contacto.getDniCon() +"  / "+lbl_direccion+" "+contacto.getDirCon() +" / Item : "+contacto.getNumIte();
		}

		holder.txt_ruc.setText(ruc);
		holder.txt_direccion.setText(lbl_telefono+" "+ contacto.getTelCon());
		holder.imageView.setText(contacto.getNumCon());

		// The row and the number view open the contact through clickEvent, while the edit button
		// goes to editEvent. All three listeners are reset on each bind so they point at the
		// current contact.
		holder.layout.setOnClickListener(
				view -> clickEvent.onClick(contacto)
		);

		holder.imageView.setOnClickListener(
				view -> clickEvent.onClick(contacto)
		);
		holder.btnEditarContacto.setOnClickListener(
				v -> editEvent.onClick(contacto)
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
		// Returns the index of the first element equal to this item, which equals the position
		// when the list has no duplicates.
		return itemsModelListFiltered.indexOf(getItem(position));
	}
}
