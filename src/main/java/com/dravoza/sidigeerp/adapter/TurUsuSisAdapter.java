/*
 * Lists a user's shifts, one row per shift with id, shift date, user, close date and a read-only
 * closed flag. For admins each row gets an actions button that opens a dialog. That dialog's edit
 * and close buttons dismiss it and pass the row to one of the two callbacks given at construction.
 * No filter is exposed here, so itemsModelListFiltered stays the list passed in.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.TurUsuSis;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class TurUsuSisAdapter extends BaseAdapter {
	Context context;
	/**
	 * Holds the most recently shown actions dialog; fnEditarTurno and fnCerrarTurno cancel it, so
	 * they rely on mostrarAcciones having run first.
	 */
	private AlertDialog alertAcciones;

	List<TurUsuSis> rowItems = new ArrayList<TurUsuSis>();
	private List<TurUsuSis> itemsModelListFiltered = new ArrayList<>();

	//OnClick
	private CallBackObject callBackObject;
	//OnClickCierre
	private CallBackObject callBackObjectCierre;

	public TurUsuSisAdapter(Context context, List<TurUsuSis> list, CallBackObject callBackObject, CallBackObject callBackObjectCierre) {
		this.context = context;
		this.rowItems = list;
		this.itemsModelListFiltered = list;
		//OnClick
		this.callBackObject = callBackObject;
		//OnClickCierre
		this.callBackObjectCierre = callBackObjectCierre;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final TurUsuSis rowItem = (TurUsuSis) getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Views are recycled: the holder is created only for a fresh inflation and reused through
		// the tag afterwards.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_turususis, null);
			ViewHolder holder = new ViewHolder();

			holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
			holder.txt_url = (TextView) convertView.findViewById(R.id.url);
			holder.btnAcciones = (ImageButton) convertView.findViewById(R.id.btnAcciones);
			holder.chk_Sel = (CheckBox) convertView.findViewById(R.id.cbSel);
			holder.chk_FlkCie = (CheckBox) convertView.findViewById(R.id.chk_FlkCie);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Mostrar Datos
		holder.txt_descripcion.setText("Cod: " + rowItem.getIdTur() + " | F.Tur: " + rowItem.getFecTur());
		// An empty close date shows "----"; getFecCie must not return null, or length() throws.
		holder.txt_url.setText("Usu.: " + rowItem.getCodUsu() + " | F.Cie: " + (rowItem.getFecCie().length() == 0 ? "----" : rowItem.getFecCie()));
		// Only "S", in any case, ticks the closed box.
		holder.chk_FlkCie.setChecked(rowItem.getFlkCie().equalsIgnoreCase("S"));

		// Si el usuario se admin, cargar lista de accciones
		if (UsuarioDAO.getInstance(context).isAdmin(context)) {
			holder.btnAcciones.setVisibility(View.VISIBLE);
		}
		
		// The closed flag is display-only, and the selection box is always hidden in this list.
		holder.chk_FlkCie.setClickable(false);
		holder.chk_Sel.setVisibility(View.GONE);
		
		// OnClick
		convertView.findViewById(R.id.btnAcciones).setOnClickListener(v -> mostrarAcciones(rowItem));

		return convertView;
	}

	//
	// Mostrar lista de acciones
	// para el Usuario Admin
	//
	private void mostrarAcciones(TurUsuSis rowItem) {
		// The context must be an Activity, since its layout inflater is taken by cast below.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		//
		alert.setTitle(null);
		alert.setCancelable(true);
		//
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Layout way
		View alertLayout = inflater.inflate(R.layout.view_sele_acciones_tur, null);

		// OnClick, Cancelar
		Button BtnCancelar = alertLayout.findViewById(R.id.BtnCancelar);
		BtnCancelar.setOnClickListener(v -> alertAcciones.cancel());

		// Botón, no mostrar
		// Guardar Paquetes
		Button BtnGuardar = alertLayout.findViewById(R.id.BtnGuardar);
		BtnGuardar.setVisibility(View.GONE);

		// OnClick, Editar Turno
		Button BtnEditarTurno = alertLayout.findViewById(R.id.BtnEditarTurno);
		BtnEditarTurno.setOnClickListener(v -> fnEditarTurno(rowItem));

		// OnClick, Cerrar Turno
		Button BtnCerrarTurno = alertLayout.findViewById(R.id.BtnCerrarTurno);
		BtnCerrarTurno.setOnClickListener(v -> fnCerrarTurno(rowItem));

		//
		// Si el Turno ya está Cerrado, se ocultará
		// este botón.
		//
		if (rowItem.getFlkCie().equalsIgnoreCase("S")) {
			BtnCerrarTurno.setVisibility(View.GONE);
		}

		alert.setView(alertLayout);

		//
		alertAcciones = alert.create();
		alertAcciones.show();
		//
		int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
		// The window size is applied after show(); e.g. a 1080×1920 screen gives a 1080×768
		// dialog, full width by 40% of the height.
		int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4);
		//
		alertAcciones.getWindow().setLayout(xwidth, xheight);
	}

	private void fnEditarTurno(TurUsuSis rowItem) {
		// Closes the actions dialog before handing the shift to the edit callback.
		alertAcciones.cancel();
		// OnClick
		callBackObject.click(rowItem);
	}

	/**
	 * Same as editing but routes the shift to the close callback; the button offering this is
	 * hidden for shifts already closed.
	 */
	private void fnCerrarTurno(TurUsuSis rowItem) {
		alertAcciones.cancel();
		// OnClick
		callBackObjectCierre.click(rowItem);
	}

	@Override
	public int getCount() {
		// A null or empty list both report zero rows.
		if(itemsModelListFiltered != null && itemsModelListFiltered.size() > 0) {
			return itemsModelListFiltered.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return itemsModelListFiltered.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView txt_descripcion;
		TextView txt_url;
		ImageButton btnAcciones;
		CheckBox chk_Sel;
		CheckBox chk_FlkCie;
	}
}
