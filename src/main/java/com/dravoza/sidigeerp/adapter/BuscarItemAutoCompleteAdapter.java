/*
 * Lists Articulos suggestions under an AutoCompleteTextView. Each row shows the article's
 * description and codes, and the soft keyboard is hidden as soon as the row is touched. The
 * adapter reads straight from the list passed in, with no filter of its own. getView reuses rows
 * through a ViewHolder kept in the row tag. Tapping a row's main layout passes that row's
 * Articulos to the BsqArticuloAutoComplete.ClickEvent given at construction.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BsqArticuloAutoComplete;

import java.util.List;

public class BuscarItemAutoCompleteAdapter extends ArrayAdapter<Articulos> implements
		Filterable {

	Context context;
	int layoutResourceId;
	List<Articulos> data;
	private String sMoneda;
	/**
	 * Only its window token is used, to close the keyboard that belongs to this field.
	 */
	private AutoCompleteTextView texto;
	private List<Campos> lstCamposPersonalizados;


	private BsqArticuloAutoComplete.ClickEvent ClickEvent;
	

	public static interface ClickEvent {
		public void onClick(Articulos articulo);
	}

	public BuscarItemAutoCompleteAdapter(Context context, int layoutResourceId,
			List<Articulos> data, String sMoneda,
			AutoCompleteTextView texto, List<Campos> lstCamposPersonalizados,
			BsqArticuloAutoComplete.ClickEvent ClickEvent) {

		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.sMoneda = sMoneda;
		this.texto = texto;
		this.context = context;
		this.data = data;
		this.ClickEvent = ClickEvent;
		this.lstCamposPersonalizados = lstCamposPersonalizados;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Articulos getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf compares with equals, so items that are equal share the id of the first match;
		// for distinct items the id is the position.
		return data.indexOf(this.getItem(position));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// The child views are inflated and looked up only for a new row; a reused row already
		// carries its ViewHolder in its tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.rlMain = (RelativeLayout) row.findViewById(R.id.rlMain);
			holder.txtTitle1 = (TextView) row.findViewById(R.id.textViewItem1);
			holder.txtTitle2 = (TextView) row.findViewById(R.id.textViewItem2);

			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();

		}
		// The listener is set again on every bind. It returns false, so the touch still reaches
		// the row's click handling after the keyboard is hidden.
		row.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
			}
			return false;
		});

		final Articulos obj = data.get(position);

		String tituloAdicional = "";

		// CodArtAnt2 is added only when it is not blank: a value of "X9" adds " - X9", while null
		// or "" adds nothing.
		if (BOUtil.null2blank(obj.getCodArtAnt2()).length() > 0) {
			tituloAdicional = " - " + BOUtil.null2blank(obj.getCodArtAnt2());
		}

		// For example, DesArt "Tornillo", CodArt "A1" and CodSubAlm "01" with no CodArtAnt2 give
		// "Tornillo - A1 - 01".
		holder.txtTitle1.setText(
				obj.getDesArt() + " - " + obj.getCodArt() + " - " + obj.getCodSubAlm() + tituloAdicional);

		String sMoneda = "";
		boolean bOcultaPrecio01 = true;
		boolean bOcultaStock = true;
		boolean bMostrarPrecio02 = false;
		boolean bMostrarCosto = false;
		boolean bMostrarStock = false;

		String sPrecio = BOUtil.redondear(obj.getPrecMn(), "2");

		if (sMoneda.equalsIgnoreCase("ME")) {
			sPrecio = BOUtil.redondear(obj.getPrecMe(), "2");
		}

		String sTitulo = "";

		if (!bOcultaPrecio01) {
			sTitulo = "P.V: " + sPrecio;
		}

		if (!bOcultaStock) {
			sTitulo += " / " + "Stk: " + obj.getStkTot();
		}

		// Each later part gets the " / " separator only when sTitulo already has text. For
		// example, if only the cost part were on with CosRep 12.5, the line would be "P.C: 12.5"
		// with no leading separator.
		if (bMostrarPrecio02) {
			if (sTitulo.length() > 0) {
				sTitulo += " / ";
			}

			sTitulo += "P.V 2: " + sPrecio;
		}

		if (bMostrarCosto) {
			if (sTitulo.length() > 0) {
				sTitulo += " / ";
			}

			sTitulo += "P.C: " + BOUtil.null2blank(obj.getCosRep());
		}

		if (bMostrarStock) {
			if (sTitulo.length() > 0) {
				sTitulo += " / ";
			}

			sTitulo += "Stk 2 : " + BOUtil.null2blank(obj.getStkTot());
		}

		holder.txtTitle2.setText(sTitulo);

		// The listener is set on every bind, so the captured obj always matches this position even
		// in a reused row.
		holder.rlMain.setOnClickListener(v -> ClickEvent.onClick(obj));

		return row;

	}

	static class ViewHolder {
		RelativeLayout rlMain;
		TextView txtTitle1;
		TextView txtTitle2;
	}
}
