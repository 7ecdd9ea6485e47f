package com.dravoza.sidigeerp.modal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the article edit form. The nested tasks load the warehouse types, article types and lines
 * into their lists. They all write to the outer fields rowItems and adapter, so two of them
 * running at once overwrite each other's rows.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {
	private Context context;
	private ProgressDialog dialog;
	private Articulos artEdicion;
	// Campos de la ventana emergente
	private TextView titulo;
	private EditText txt_CodArt;
	private EditText txt_DesArt;
	private EditText detart;
	private Spinner RngConPaq;
	private EditText txt_fecInv;
	private EditText txt_CodArtAnt1;
	private EditText txt_CodArtAnt2;
	private EditText txt_stkTot;
	private EditText txt_stkMin;
	private EditText txt_stkMax;
	private EditText txt_canInv;
	private CheckBox chk_FlkVerAccDirPV;
	private CheckBox chk_ValStock;
	private CheckBox chk_ValUbi;
	private CheckBox chk_ValSer;
	private CheckBox chk_ValLot;
	private EditText txt_codRec;
	private EditText txt_xTipMon;
	private CheckBox chk_mosweb;
	private EditText txt_PreVta01;
	private EditText txt_PreVta02;
	private EditText txt_PreVtaPub;
	private EditText txt_CosRep;
	private EditText txt_Fac001;
	private EditText txt_Fac002;
	private EditText txt_Fac003;
	private TableLayout tableLayoutDet;
	private TableLayout tableLayoutDetTarif;
	private EditText txt_V01;
	private EditText txt_TipDesAdq;
	private EditText txt_xEstArt;
	private EditText txt_xTipUni;
	private CheckBox FlkVerAccDirPV;
	private EditText txt_Imp01;
	private EditText txt_Imp02;
	private EditText txt_Imp03;
	private boolean bCopy;
	private ListView list_TipArt;
	private ListView list_TipAlm;
	private ListView list_CodMod;
	private List<RowItem> rowItems;
	/**
	 * These lists are cleared and refilled by the fetch tasks on a background thread, so read them
	 * only after that task's onPostExecute has run.
	 */
	private List<TipAlm> live_TipAlm = new ArrayList<TipAlm>();
	private List<TipArt> live_TipArt = new ArrayList<TipArt>();
	private List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
	private CustomBaseAdapter adapter;
	
	/**
	 * Selected catalog entries. Get_Datos_Art's onPostExecute shows a description only for the
	 * entries that are non-null, and leaves the other fields untouched.
	 */
	private Maetabdet selected_xEstArt = null;
	private Maetabdet selected_xTipUni = null;
	private Maetabdet selected_xTipMon = null;
	private Maetabdet selected_V01 = null;
	private Maetabdet selected_TipDesAdq = null;
	private Maetabdet selected_Imp01 = null;
	private Maetabdet selected_Imp02 = null;
	private Maetabdet selected_Imp03 = null;

	/**
	 * Loads warehouse types for xtipAlm into live_TipAlm and list_TipAlm. It shows the row count
	 * in titulo.
	 */
	public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipAlm;
		private ProgressDialog dialog;

		public FetchTipAlmRest(Context mContext, String xtipAlm) {
			this.mContext = mContext;
			this.xtipAlm = xtipAlm;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			// The dialog cannot be cancelled, so the form is blocked until onPostExecute dismisses
			// it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			// The server, user and password come from the stored session user on every call. The
			// 89 is passed through to Tools.Desencript as it stands.
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "/obtenertiposalmacen";
			jsonStr = sh.fetchClasif(url, xtipAlm);
			// A new list is made before the request result is checked, so a failed load leaves
			// rowItems empty, or partly filled if parsing stops midway.
			rowItems = new ArrayList<RowItem>();
			live_TipAlm.clear();
			// A null or empty response counts as a failure, the same as unparsable JSON.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						TipAlm tip_alm = new TipAlm();
						tip_alm.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
						tip_alm.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
						tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(c, "NomTipAlm"));
						tip_alm.setDesAux(BOUtil.getJsonKey2String(c, "DesAux"));
						tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(c, "EdiCod"));
						live_TipAlm.add(tip_alm);
						String codigo = BOUtil.getJsonKey2String(c, "xTipAlm");
						String nombre = BOUtil.getJsonKey2String(c, "NomTipAlm");
						// The first column is the zero-padded position, for example 0 gives "00"
						// and 7 gives "07". From 100 on it has three digits, for example "100".
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, codigo, nombre, "0");
						item.setObj(tip_alm);
						rowItems.add(item);
					}
					// Set only after every element is parsed. A JSONException in element 3 leaves
					// elements 0 to 2 in live_TipAlm, but isjson is false.
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();

			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_TipAlm.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow as FetchTipAlmRest, for article types, filling live_TipArt and list_TipArt.
	 */
	public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipArt;
		private ProgressDialog dialog;

		public FetchTipArtRest(Context mContext, String xtipArt) {
			this.mContext = mContext;
			this.xtipArt = xtipArt;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "obtenertiposarticulo";
			jsonStr = sh.fetchTipoArticulo(url, xtipArt);
			rowItems = new ArrayList<RowItem>();
			live_TipArt.clear();
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						TipArt tip_art = new TipArt();
						// JSONObject.get throws JSONException when the key is absent, so one
						// record without xTipArt or NomTipArt fails the whole list.
						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
						tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));
						live_TipArt.add(tip_art);
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, tip_art.getxTipArt(), tip_art.getNomTipArt(), "0");
						item.setObj(tip_art);
						rowItems.add(item);
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_TipArt.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow for article lines, filtered by warehouse type and line code, filling live_CodMod
	 * and list_CodMod.
	 */
	public class FetchCodModRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Context mContext;
		private String xtipAlm;
		private String codMod;
		private ProgressDialog dialog;

		public FetchCodModRest(Context mContext, String xtipAlm, String codMod) {
			this.mContext = mContext;
			this.xtipAlm = xtipAlm;
			this.codMod = codMod;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getArticuloMntRest();
            url = url + "obtenerlineas";
			jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);
			rowItems = new ArrayList<RowItem>();
			live_CodMod.clear();
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonOb = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonOb.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						ArtMod art_mod = new ArtMod();
						// Every record needs CodMod, DesMod and xTipAlm, otherwise get throws and
						// the load is treated as failed.
						art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
						art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
						art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						live_CodMod.add(art_mod);
						RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, art_mod.getCodMod(), art_mod.getDesMod(), "0");
						item.setObj(art_mod);
						rowItems.add(item);
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}
			} else isjson = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			if (isjson) {
				adapter = new CustomBaseAdapter(mContext, rowItems);
				list_CodMod.setAdapter(adapter);
				titulo.setText("LISTA DE [ "+rowItems.size()+" ] REGISTROS :");
			} else {
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the article values held in its fields into the form once the load has finished. The
	 * string fields start as "" and the flags start as false, so values that are never set clear
	 * the form rather than keep the old text.
	 */
	public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private boolean isjson;
		private String jsonStr;
		private String xTipAlm = "";
		private String TipArt = "";
		private String CodMod = "";
		private String DesArt = "";
		private String sRngConPaq = "";
		private String DetArt = "";
		private String CodRec = "";
		private String PreVta01 = "";
		private String PreVta02 = "";
		private String PreVtaPub = "";
		private String Fac001 = "";
		private String Fac002 = "";
		private String Fac003 = "";
		private String CosRep = "";
		private boolean ValStock = false;
		private boolean ValUbi = false;
		private boolean ValSer = false;
		private boolean ValLot = false;
		private String sCodArtAnt1 = "";
		private String sCodArtAnt2 = "";
		private String sStkTot = "";
		private String sStkMin = "";
		private String sStkMax = "";
		private String sCanInv = "";
		private String sFecInv = "";
		private boolean mosweb = false;
		private boolean FlkVerAccDirPV = false;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			if (isjson) {
				// Each lookup runs as its own task with its own dialog, and they finish in no
				// fixed order. The line lookup needs both the warehouse type and the line code.
				if (!xTipAlm.isEmpty()) new SetVal_TipAlmRest(mContext, xTipAlm).execute();
				if (!TipArt.isEmpty()) new SetVal_TipArtRest(mContext, TipArt).execute();
				if (!xTipAlm.isEmpty() && !CodMod.isEmpty()) new SetVal_CodModRest(mContext, xTipAlm, CodMod).execute();
				if (selected_xEstArt != null) txt_xEstArt.setText(selected_xEstArt.getDesIte());
				if (selected_xTipUni != null) txt_xTipUni.setText(selected_xTipUni.getDesIte());
				chk_mosweb.setChecked(mosweb);
				chk_FlkVerAccDirPV.setChecked(FlkVerAccDirPV);
				txt_CodArtAnt1.setText(BOUtil.null2blank(sCodArtAnt1));
				txt_CodArtAnt2.setText(BOUtil.null2blank(sCodArtAnt2));
				txt_stkTot.setText(BOUtil.null2blank(sStkTot));
				txt_stkMin.setText(BOUtil.null2blank(sStkMin));
				txt_stkMax.setText(BOUtil.null2blank(sStkMax));
				txt_canInv.setText(BOUtil.null2blank(sCanInv));
				txt_fecInv.setText(BOUtil.null2blank(sFecInv));
				txt_DesArt.setText(DesArt);
				detart.setText(DetArt);
				txt_codRec.setText(CodRec);
				if (selected_xTipMon != null) txt_xTipMon.setText(selected_xTipMon.getDesIte());
				txt_PreVta01.setText(PreVta01);
				txt_PreVta02.setText(PreVta02);
				txt_PreVtaPub.setText(PreVtaPub);
				txt_Fac001.setText(Fac001);
				txt_Fac002.setText(Fac002);
				txt_Fac003.setText(Fac003);
				txt_CosRep.setText(CosRep);
				chk_ValStock.setChecked(ValStock);
				chk_ValUbi.setChecked(ValUbi);
				chk_ValSer.setChecked(ValSer);
				chk_ValLot.setChecked(ValLot);
				if (selected_V01 != null) txt_V01.setText(selected_V01.getDesIte());
				if (selected_TipDesAdq != null) txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
				if (selected_Imp01 != null) txt_Imp01.setText(selected_Imp01.getDesIte());
				if (selected_Imp02 != null) txt_Imp02.setText(selected_Imp02.getDesIte());
				if (selected_Imp03 != null) txt_Imp03.setText(selected_Imp03.getDesIte());
				// The title and the margin are worked out after the price, cost and factor fields
				// are filled, so they use the loaded values.
				ajustarTitulo();
				calcularMargen();
				ArticuloService artSer = new ArticuloService(context);
				// Promotions and the tariff table are drawn from artEdicion, not from the values
				// parsed here, with a base of 0.00 and a selection callback that does nothing.
				artSer.dibujarPromociones(0.00, tableLayoutDet, artEdicion, lstSel -> {});
				artSer.dibujarTarifario(tableLayoutDetTarif, artEdicion);
				// The spinner is moved only when a pack range code was loaded. Otherwise it keeps
				// its current position.
				if (BOUtil.null2blank(sRngConPaq).length() > 0) {
					int contador = 0;
					List<Maetabdet> lstRngConPaq= getlstRngConPaq();
					// The position counts entries in the order getlstRngConPaq returns them, which
					// must match the spinner's item order. The match ignores case, and with no
					// break the last matching entry wins.
					for (Maetabdet maetabdet : lstRngConPaq) {
						if (maetabdet.getCodIte().equalsIgnoreCase(BOUtil.null2blank(sRngConPaq))) {
							RngConPaq.setSelection(contador);
						}
						contador++;
					}
				}
				// In copy mode every loaded value is kept except the article code. It is cleared
				// here, after all the other fields are filled, so a new code must be entered.
				if (bCopy) {
					txt_CodArt.setText("");
					txt_CodArt.setFocusable(true);
				}
			} else {
				// A failed load leaves the form as it was and only shows the server's Estado and
				// Mensaje, or the raw response.
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					e.printStackTrace();
				}
			}
		}
	}
}
