/*
 * Shows a filterable list of package records held as JSONObject rows. Each row is drawn as a card
 * with the package id, quantities, location, generated-document info and the article matched from
 * a list of MovDet lines. The filter narrows ListaElementos into itemsModelListFiltered, which
 * getCount, getItem and getView all read, so the filtered list is the one the list view sees.
 * Tapping a row's icon turns that row's JSON into a Paquetes bean and hands it to the
 * ClickVerPaquete callback supplied at construction.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class TransferenciaPaquetesAdapter extends BaseAdapter implements Filterable {
	/**
	 * Reassigned on every getView, so it only refers to the id TextView of the most recently built
	 * row.
	 */
	private TextView tv;
	private LayoutInflater inflater;
	/**
	 * Full source list held by reference; the filter always starts from it, never from the current
	 * filtered result.
	 */
	private List<JSONObject> ListaElementos;
	private ArrayList<MovDet> lstItems;

    /**
     * Starts as the same list as ListaElementos, so every row shows before any filtering; it is
     * replaced wholesale each time a filter publishes.
     */
    public List<JSONObject> itemsModelListFiltered = null;
	// OnClick
	private ClickVerPaquete clickVerPaquete;

	public TransferenciaPaquetesAdapter(Context context, ArrayList<JSONObject> ListaElementos, ArrayList<MovDet> aIte, ClickVerPaquete aClickVerPaquete) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ListaElementos = ListaElementos;
		this.lstItems = aIte;
		this.itemsModelListFiltered = ListaElementos;
		// OnClick
		clickVerPaquete = aClickVerPaquete;
	}
	
	@Override
	public int getCount() {
		return itemsModelListFiltered.size();
	}

	public JSONObject getItem(int position) {
		return itemsModelListFiltered.get(position);
	}

	public long getItemId(int position) {
		// indexOf yields the first matching position, so this equals position unless an equal row
		// appears earlier in the list.
		return itemsModelListFiltered.indexOf(getItem(position));
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				//
				// Filtro solo por NumIte
				//
				try {
					// The constraint is first read as JSON; a null or empty constraint, plain
					// text, or JSON lacking an "Items" key throws JSONException and drops to the
					// plain-text branch below.
					JSONObject jsonFilter = new JSONObject(constraint == null ? "" : constraint.toString());
					String items = BOUtil.null2blank(jsonFilter.getString("Items"));
					List<JSONObject> resultsModel = new ArrayList<JSONObject>();
					for (JSONObject itemsModel: ListaElementos) {
						// Tokens are matched whole: Items "3;7" keeps rows whose NumIte is exactly
						// "3" or "7", ignoring case and surrounding spaces.
						String[] Items = items.split(";");
						boolean validarFiltro4 = false;
						// Splitting an empty string yields one empty token, which is how a blank
						// Items value is recognised and lets every row through.
						if (Items.length==1 && Items[0].length()==0) {
							validarFiltro4 = true;
						}
						for (String i : Items) {
							if (i.length() > 0) {
								try {
									// A row without NumIte just fails this token instead of
									// aborting the whole filter.
									String NumIte = itemsModel.getString("NumIte").toLowerCase().trim();
									if (NumIte.equalsIgnoreCase(i.toLowerCase().trim())) {
										validarFiltro4 = true;
									}
								} catch (JSONException e) {}
							}
						}
						if (validarFiltro4) {
							resultsModel.add(itemsModel);
						}
					}
					filterResults.count = resultsModel.size();
					filterResults.values = resultsModel;
				} catch (JSONException e) {
					//
					// Metodo Tradicional 
					//
					if (constraint != null && constraint.length() != 0) {
						List<JSONObject> resultsModel = new ArrayList<JSONObject>();
						String searchStr = constraint.toString().toLowerCase();
						String[] Items = searchStr.split(";");
						//
						try {
							// Text that starts with "{" but failed to parse, or parsed without an
							// Items key, keeps every row.
							if(searchStr.startsWith("{")) {
								for(JSONObject itemsModel:ListaElementos) {
									resultsModel.add(itemsModel);
								}
							} else {
								for (JSONObject itemsModel : ListaElementos) {
									for (String i : Items) {
										try {
											// Substring match per token, so "12" keeps NumIte
											// "012" and "120"; a row matching several tokens is
											// added once for each of them.
											if (itemsModel.getString("NumIte").toLowerCase().trim().contains(i.toLowerCase().trim()))
												resultsModel.add(itemsModel);
										} catch (JSONException xe) {
										}
									}
								}
							}
						} catch (Exception e2) {
							for (JSONObject itemsModel : ListaElementos) {
								for (String i : Items) {
									try {
										if (itemsModel.getString("NumIte").toLowerCase().trim().contains(i.toLowerCase().trim()))
											resultsModel.add(itemsModel);
									} catch (JSONException xe) {
									}
								}
							}
						}
						filterResults.count = resultsModel.size();
						filterResults.values = resultsModel;
					} else {
						// A null or empty constraint always reaches here, because it never parses
						// as JSON, and restores the full list.
						filterResults.count = ListaElementos.size();
						filterResults.values = ListaElementos;
					}
				}
				//
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread after performFiltering; swapping the list and notifying
				// redraws the rows from the new result.
				itemsModelListFiltered = (List<JSONObject>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call builds a new row from the layout's defaults.
		convertView = inflater.inflate(R.layout.plantilla_transferencia_paquetes, parent, false);
		
		final JSONObject map = getItem(position);
		//
		String aCodArt = "";
		String aDesArt = "";
		String aCodSubAlm = "";
		//
		try {
			// Looks up the MovDet line with the same CodDoc, NumDoc and formatted item number. The
			// first match supplies the article code, description and sub-warehouse; if none
			// matches or a key is missing, those labels stay empty.
			for (MovDet aIte1 : lstItems) {
				if(aIte1.getCodDoc().equalsIgnoreCase(map.getString("CodDoc"))) {
					if(aIte1.getNumDoc().equalsIgnoreCase(map.getString("NumDoc"))) {
						if(aIte1.getFormatNumIte().equalsIgnoreCase(map.getString("NumIte"))) {
							aCodArt = aIte1.getCodArt();
							aDesArt = aIte1.getDesArt();
							aCodSubAlm = map.getString("CodSubAlm");
							//
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		//
		// Costruir texto
		String CodPaq = (position + 1) + "";
		String Stmp = "";
		tv = (TextView) convertView.findViewById(R.id.tabDoc);
		tv.setTextColor(Color.BLACK);
		tv.setTag(position);
		
		TextView tabDoc1 = (TextView) convertView.findViewById(R.id.tabDoc1);
		TextView tabDoc2 = (TextView) convertView.findViewById(R.id.tabDoc2);
		TextView tabDoc3 = (TextView) convertView.findViewById(R.id.tabDoc3);
		TextView tabDoc4 = (TextView) convertView.findViewById(R.id.tabDoc4);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
		RelativeLayout tabdoc_template = (RelativeLayout) convertView.findViewById(R.id.tabdoc_template);

		// The listener captures this row's JSON, so each icon reports its own package. IdUbi is
		// parsed separately, so a missing or non-numeric value only leaves it unset instead of
		// skipping the callback.
		imageView.setOnClickListener(view -> {
			try {
				// Crear Var
				Paquetes aPaquetes = new Paquetes();

				aPaquetes.setIdPaq(BOUtil.getJsonKey2String(map, "IdPaq"));
				aPaquetes.setCodArt(BOUtil.getJsonKey2String(map, "CodArt"));
				aPaquetes.setCodSubAlm(BOUtil.getJsonKey2String(map, "CodSubAlm"));
				aPaquetes.setRefInt(BOUtil.getJsonKey2String(map, "RefInt"));
				aPaquetes.setxTipUni(BOUtil.getJsonKey2String(map, "xTipUni"));
				aPaquetes.setIdLote(BOUtil.getJsonKey2Integer(map, "IdLote"));
				aPaquetes.setSaldo(BOUtil.getJsonKey2Double(map, "Saldo"));
				try {
					aPaquetes.setIdUbi(new BigInteger(BOUtil.null2blank(map.getString("IdUbi"))));
				} catch (Exception e) {
				}

				// OnClick
				clickVerPaquete.click(aPaquetes);
			} catch (Exception ex) {
			}
		});

		// 
		mostrarImagen(map, imageView);
		//
		String saldo_ingresado = "";
		// Used as is when the row has no Saldo key.
		String saldo_paq = " // Saldo. ( 0.00 )";
		//
		try {
			// A present, non-empty SALDO_INGRESADO adds a " // Cant. ( x ) " segment near the end
			// of the quantity line.
			Stmp = map.getString("SALDO_INGRESADO");
			//
			if(!Stmp.isEmpty()) {
				saldo_ingresado = " // Cant. ( " + Stmp + " ) ";
				//
				CodPaq = CodPaq + "";
			}
		} catch (JSONException e) {
		}
		//
		try {
			saldo_paq = " // Saldo. ( " + map.getString("Saldo") + " ) ";
		} catch (JSONException e) {
		}
		//
		String canTot = "";
		// Each field below defaults to empty when its key is absent; e.g. CanTot "10", Saldo "4",
		// xTipUni "KG", IdUbi "5", DesUbi "Rack", NumIte "001" build "Cant. (10)  // Saldo. ( 4 )
		// KG // Ubi: 5 -  Rack  // Item: 001".
		String xTipUni = "";
		String idUbi = "";
		String desUbi = "";
		String idPaq = "";
		String numIte = "";
		//
		try {
			idPaq = map.getString("IdPaq");
		} catch (JSONException e) {
		}
		try {
			canTot = map.getString("CanTot");
		} catch (JSONException e) {
		}
		try {
			xTipUni = map.getString("xTipUni");
		} catch (JSONException e) {
		}
		try {
			idUbi = map.getString("IdUbi");
		} catch (JSONException e) {
		}
		try {
			desUbi = map.getString("DesUbi");
		} catch (JSONException e) {
		}
		try {
			numIte = map.getString("NumIte");
		} catch (JSONException e) {
		}
		//
		String saldo = "Cant. (" + canTot + ") " + saldo_paq + " " + xTipUni + " // " + "Ubi: " + idUbi + " -  " + desUbi + " " + saldo_ingresado + " // " + "Item: " + numIte;
		//
		String log = "";
		//
		try {
			// A blank CodDocGen prints the placeholder "[ ]" instead of the value.
			if (BOUtil.getJsonKey2String(map, "CodDocGen").length() > 0) {
				log += "CodDocGen: " + map.getString("CodDocGen") + " // ";
			} else {
				log += "CodDocGen: [ ] // ";
			}
		} catch (JSONException e) {
		}
		//
		try {
			if (BOUtil.getJsonKey2String(map, "CodDocGen").length() > 0) {
				log += "NumDocGen: " + map.getString("NumDocGen") + " // ";
			} else {
				log += "NumDocGen: [ ] // ";
			}
		} catch (JSONException e) {
		}
		//
		try {
			log += "Estado: " + map.getString("Estado") + " // ";
		} catch (JSONException e) {
		}
		//
		try {
			// BOUtil.null2Boolean decides the Activo flag; when PaqFlkAct is missing the segment
			// is left off entirely.
			if (BOUtil.null2Boolean(map.getString("PaqFlkAct"))) {
				log += "Activo: Si";
			} else {
				log += "Activo: No";
			}
		} catch (JSONException e) {
		}
		//
		// Metodo Marcar de Color Verde al Paquete
		String vis = "";
		//
		try {
			// SELECCIONADO "SI" turns all five texts green; a missing key or any other value
			// leaves them grey.
			vis = BOUtil.null2blank(map.getString("SELECCIONADO"));
		} catch (JSONException e) {
		}
		//
		if (vis.equals("SI")) {
			tv.setTextColor(Color.parseColor("#159204"));
			tabDoc1.setTextColor(Color.parseColor("#159204"));
			tabDoc2.setTextColor(Color.parseColor("#159204"));
			tabDoc3.setTextColor(Color.parseColor("#159204"));
			tabDoc4.setTextColor(Color.parseColor("#159204"));
		} else {
			tv.setTextColor(Color.parseColor("#7a7a7a"));
			tabDoc1.setTextColor(Color.parseColor("#7a7a7a"));
			tabDoc2.setTextColor(Color.parseColor("#7a7a7a"));
			tabDoc3.setTextColor(Color.parseColor("#7a7a7a"));
			tabDoc4.setTextColor(Color.parseColor("#7a7a7a"));
		}
		// A package whose warehouse does not validate keeps its id in red over the selection colour.
		try {
			if (map.getString("ValidaAlmacen").equals("false")) {
				tv.setTextColor(Color.parseColor("#c10000"));
			}
		} catch (JSONException e) {
		}
		//
		tv.setText(Html.fromHtml("<b>" + idPaq + "</b>"));
		tabDoc1.setText(Html.fromHtml("<b>" + saldo + "</b>"));
		tabDoc2.setText(Html.fromHtml("<b>" + log + "</b>"));
		tabDoc3.setText(Html.fromHtml("<b> Almacén : " + aCodSubAlm + "</b>"));
		tabDoc4.setText(Html.fromHtml("<b> Artículo : " + aCodArt + " - " + aDesArt + "</b>"));
		//
		return convertView;
	}

	private void mostrarImagenError(JSONObject map, ImageView imageView) {
		//
		try {
			String VISTA = BOUtil.null2blank("" + map.get("VISTA"));
			if (BOUtil.null2blank(VISTA).equals("YES")) {
				imageView.setImageResource(R.drawable.btn_paq_offline);
			} else {
				imageView.setImageResource(R.drawable.btn_paq_error);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses the row icon: a VISTA value of "YES" shows the offline package image and any other
	 * value the normal one. A missing VISTA key makes map.get throw, so the layout's default image
	 * stays.
	 */
	private void mostrarImagen(JSONObject map, ImageView imageView) {
		//
		try {
			String VISTA = BOUtil.null2blank("" + map.get("VISTA"));
			if (BOUtil.null2blank(VISTA).equals("YES")) {
				imageView.setImageResource(R.drawable.btn_paq_offline);
			} else {
				imageView.setImageResource(R.drawable.btn_paq);
			}
		} catch (Exception e) {
		}
	}

	// OnClick
	public interface ClickVerPaquete{
		/**
		 * Receives the Paquetes built from the tapped row's JSON.
		 */
		void click(Paquetes aPaquetes);
	}
}
