package com.dravoza.sidigeerp.modal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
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
 * Holds the edit state of one article. The inner tasks fill its fields: the selected master-table
 * items, the classification list and artEdicion. A selection stays null until a response brings a
 * non-empty code for it.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {
	
	private Articulos artEdicion;
	public String codDoc =""; 
	
	private List<Maetabdet> live_MaeTab = new ArrayList<Maetabdet>();
	
	//Seleccionado
	private Maetabdet selected_xEstArt = null;
	private Maetabdet selected_xTipUni = null;
	private Maetabdet selected_xTipMon = null;
	private Maetabdet selected_V01 = null;  
	private Maetabdet selected_TipDesAdq = null;
	private Maetabdet selected_Imp01 = null;
	private Maetabdet selected_Imp02 = null;
	private Maetabdet selected_Imp03 = null;
	
	private List<Maetabdet> list_clasif_edt = new ArrayList<Maetabdet>();
	
	/**
	 * Starts true and is overwritten only when the article response carries "True" or "False" for
	 * FlkAct.
	 */
	private boolean FlkAct = true; 
	
	private TextView titulo;
	private Context context = null;
	private ProgressDialog dialog;
	
		
	private List<RowItem> rowItems;
	
	private ListView list_MaeTab;
	
	
	
	private EditText txt_Imp01_value;
	private EditText txt_Imp02_value;
	private EditText txt_Imp03_value;
	
	private CheckBox FlkVerAccDirPV;
		
	private CustomBaseAdapter adapterRowItem;
	
	/**
	 * Loads the detail rows of master table codTab, filtered by codFil, into live_MaeTab and into
	 * the rows of list_MaeTab.
	 */
	public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog dialog;
		Context mContext;
		private String codTab, codFil;
		boolean isjson;
		String jsonStr;

		public FetchMaeTab_Rest(Context context, String codTab, String codFil) {
			this.mContext = context;
			this.codTab = codTab;
			this.codFil = codFil;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()), 
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			String url = Sesion.getInstance(mContext).getMaetab();
			this.jsonStr = sh.fetchMaetab(url, this.codTab, this.codFil);
			
			// Each run replaces rowItems and empties live_MaeTab, so rows from an earlier table
			// never mix with the new ones.
			rowItems = new ArrayList<RowItem>();
			live_MaeTab.clear();

			if (this.jsonStr != null && this.jsonStr.length() > 0) {

				try {

					int conteno = 0;
					JSONObject jsonObj = new JSONObject(this.jsonStr);
					JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if(jsMaestro != null)
					{
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					
					// A missing or empty lstDetalle counts as a failed load, the same as
					// unparsable JSON.
					if (JsDetalle != null && JsDetalle.length() > 0) {

						for (int i = 0; i < JsDetalle.length(); i++) {

							JSONObject c = JsDetalle.getJSONObject(i);
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
							maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
							
							// A numEntDe that cannot be parsed is ignored and the item keeps its
							// default value, so one bad row does not stop the load.
							try {
								maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
							} catch (Exception e) {
								
							}
							
							live_MaeTab.add(maetab);
							
							// The row index is padded to two digits, for example 0 gives "00" and
							// 7 gives "07". From 100 on it is printed as is.
							RowItem item = new RowItem(String.format("%02d", conteno), R.drawable.icon_user,
									maetab.getCodIte(),
									maetab.getDesIte(), "0");
							
							// For the XIMPUE table the code column shows numEntDe instead of
							// codIte. The match ignores case.
							if(this.codTab.toUpperCase().equals("XIMPUE"))
							{
								item = new RowItem(String.format("%02d", conteno), R.drawable.icon_user,
										String.valueOf(maetab.getNumEntDe()),
										maetab.getDesIte(), "0");
							}
							
							item.setObj(maetab);
							rowItems.add(item);
							conteno++;

						}

						this.isjson = true;

					} else {
						this.isjson = false;
					}

				} catch (JSONException e) {

					this.isjson = false;

				}

			}

			else {
				this.isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			/**
			 * Updating parsed JSON data into ListView
			 * */

			if (dialog.isShowing())
				dialog.dismiss();

			if (this.isjson) {

				adapterRowItem = new CustomBaseAdapter(mContext,rowItems);
				list_MaeTab.setAdapter(adapterRowItem);
				
				titulo.setText("LISTA DE [ " + rowItems.size()+ " ] REGISTROS :");
				
		
			}

			else {
				// A failed load tries to show Estado and Mensaje from the response. If the
				// response is not JSON, the raw text is shown. A NullPointerException, such as one
				// raised by a null response, shows the no-results message.
				titulo.setText("LISTA DE [ 0 ] REGISTROS :");
				try {
					JSONObject json = BOUtil.stringToJson(this.jsonStr);
					BOUtil.alertView(mContext,
							json.getString("Estado"),
							json.getString("Mensaje")); 
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", this.jsonStr); 
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados"); 
					ex.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Reads one article, identified by sub-warehouse and article code, from the article REST
	 * service. It fills the outer selections, the tax fields and artEdicion.
	 */
	public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		
		private String codSubAlm, codArt;
		
		private boolean isjson;
		private String jsonStr;
		
		private String xTipAlm ="";
		private String TipArt =""; 
		private String CodMod ="";
		private String xEstArt ="";
		private String xEstArt_Des ="";
		private String xTipUni ="";
		private String xTipUni_Des ="";
		private String DesArt ="";
		private String sRngConPaq ="";
		private String DetArt ="";
		private String CodRec ="";
		private String xTipMon ="";
		private String xTipMon_Des ="";
		
		private String PreVta01 ="";
		private String PreVta02 ="";
		private String PreVtaPub ="";
		
		private String Fac001 ="";
		private String Fac002 ="";
		private String Fac003 ="";
		
		private String CosRep ="";
		
		private boolean ValStock = false;
		private boolean ValUbi = false;
		private boolean ValSer = false;
		private boolean ValLot = false;
		
		private String V01 ="";
		private String V01_Des ="";
		
		private String TipDesAdq ="";
		private String TipDesAdq_Des ="";
		
		private String Imp01 ="";
		private String Imp01_Des ="";
		
		private String Imp02 ="";
		private String Imp02_Des ="";
		
		private String Imp03 ="";
		private String Imp03_Des ="";

		private String sCodArtAnt1 = "";
		private String sCodArtAnt2 = "";
		private String sStkTot = "";
		private String sStkMin = "";
		private String sStkMax = "";
		
		private String sCanInv = "";
		private String sFecInv = "";
		
		private boolean mosweb = false;
		private boolean FlkVerAccDirPV = false;
		

		public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
			this.mContext = context;
			this.codSubAlm = codSubAlm;
			this.codArt = codArt;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()), 
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
			this.jsonStr = sh.fetchDatos_Articulo(url, this.codSubAlm, this.codArt);

			if (this.jsonStr != null && this.jsonStr.length() > 0) {

				try {
					//ARRAY CABECERA
					JSONObject jsonObj = new JSONObject(this.jsonStr);
					JSONArray oTabDoc = jsonObj.getJSONArray("tabdoc");
					
					for (int i = 0; i < oTabDoc.length(); i++) {
						
						JSONObject art = oTabDoc.getJSONObject(i);
						
						// FlkAct, MosWeb and FlkVerAccDirPV change only on "True" or "False",
						// ignoring case. Any other value keeps the previous one.
						if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("False"))
						{
							FlkAct = false;
							
						}else if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("True"))
						{
							FlkAct = true;
						}

						if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("False"))
						{
							mosweb = false;
						}else if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("True"))
						{
							mosweb = true;
						}
						
						if(BOUtil.getJsonKey2String(art, "FlkVerAccDirPV").equalsIgnoreCase("False"))
						{
							FlkVerAccDirPV = false;
						}else if(BOUtil.getJsonKey2String(art, "FlkVerAccDirPV").equalsIgnoreCase("True"))
						{
							FlkVerAccDirPV = true;
						}
						
						this.xTipAlm = BOUtil.null2blank(art.getString("xTipAlm"));
						this.TipArt =  BOUtil.null2blank(art.getString("xTipArt"));
						this.CodMod = BOUtil.null2blank(art.getString("CodMod"));
						this.sCodArtAnt1 = BOUtil.null2blank(art.getString("CodArtAnt1"));
						this.sCodArtAnt2 = BOUtil.null2blank(art.getString("CodArtAnt2"));
						
						this.sStkTot = BOUtil.getStrJsonObject(art,"StkTot");
						this.sStkMin = BOUtil.getStrJsonObject(art,"StkMin");
						this.sStkMax = BOUtil.getStrJsonObject(art,"StkMax");
						
						this.sCanInv = BOUtil.getStrJsonObject(art,"caninv");
						this.sFecInv = BOUtil.getStrJsonObject(art,"fecinv");
						// Only the date part before the first space is kept, with day and month
						// padded to two digits. For example "5/3/2021 10:15" becomes "05/03/2021".
						// The year is copied unchanged.
						if(this.sFecInv.length()>0){
							String[] part = this.sFecInv.split(" ");
							String[] partFecha = part[0].split("/");
							String strdia = String.format("%02d", Integer.parseInt((partFecha[0])));
							String strmes = String.format("%02d", Integer.parseInt((partFecha[1])));
							String stranio = partFecha[2];
							this.sFecInv = strdia + "/" + strmes + "/" + stranio;
						}
						
						this.xEstArt =   BOUtil.null2blank(art.getString("xEstArt"));
						this.xEstArt_Des =  BOUtil.null2blank(art.getString("xEstArt_Des"));
						
						// A selection is built only when the code is non-empty. Otherwise the
						// earlier selection, possibly null, is left as it is.
						if(!this.xEstArt.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xEstArt);
							maetab.setDesIte(this.xEstArt_Des);
							
							selected_xEstArt = maetab;
							
						}
						
						this.xTipUni = BOUtil.null2blank(art.getString("xTipUni"));
						this.xTipUni_Des = BOUtil.null2blank(art.getString("xTipUni_Des"));
						
						if(!this.xTipUni.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xTipUni);
							maetab.setDesIte(this.xTipUni_Des);
							
							selected_xTipUni = maetab;
							
						}
						
						this.DesArt = BOUtil.null2blank(art.getString("DesArt"));
						this.sRngConPaq = BOUtil.null2blank(art.getString("RngConPaq"));
						this.CodRec = BOUtil.null2blank(art.getString("CodRec")); 
					
						String xCodSubArt = "";
						// Scans the fixed slots CodSub01 to CodSub40. Each non-empty slot adds an
						// item with code "XSUBARTnn", the slot value as description and
						// NomSubArtnn as auxiliary text. Items are appended to list_clasif_edt,
						// which is not cleared here.
						for(int xy= 1; xy <= 40 ; xy ++ )
						{
							xCodSubArt = String.format("%02d", xy);
							
							if(BOUtil.null2blank(art.getString("CodSub" + xCodSubArt)).length() > 0)
							{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte("XSUBART" + xCodSubArt);
							maetab.setDesIte(BOUtil.null2blank(art.getString("CodSub" + xCodSubArt)));
							maetab.setDesAux(BOUtil.null2blank(art.getString("NomSubArt" + xCodSubArt)));
							list_clasif_edt.add(maetab);
							}
						}

						//LOS PRECIOS SE DESERIALIZAN DE ACUERDO A LA MONEDA.
						this.xTipMon = BOUtil.null2blank(art.getString("xTipMon"));
						this.xTipMon_Des = BOUtil.null2blank(art.getString("xTipMon_Des"));
						
						if(!this.xTipMon.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.xTipMon);
							maetab.setDesIte(this.xTipMon_Des);
							
							selected_xTipMon = maetab;
							
						}
						
						// "ME" reads the PrecMe fields and any other currency code reads PrecMn.
						// Both prices are rounded to 2 decimals. PreVtaPub, the factors and CosRep
						// are taken without rounding.
						if(this.xTipMon.toUpperCase().equals("ME"))
						{
							this.PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMe"),2));
							this.PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMe2"),2));
							
						}else{
							this.PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMn"),2));
							this.PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"PrecMn2"),2));
							
						}
						this.PreVtaPub= String.valueOf(BOUtil.getJsonKey2Double(art,"PreVtaPub"));
						
						this.Fac001= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac001"));
						this.Fac002= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac002"));
						this.Fac003= String.valueOf(BOUtil.getJsonKey2Double(art,"Fac003"));
						
						this.CosRep= String.valueOf(BOUtil.getJsonKey2Double(art,"CosRep"));
						
						// Each flag is true only for "TRUE", ignoring case. Every other value,
						// including a missing one, gives false.
						this.ValStock= BOUtil.getJsonKey2String(art, "ValStk").equalsIgnoreCase("TRUE") ? true : false;
						this.ValUbi= BOUtil.getJsonKey2String(art, "FlaValUbi").equalsIgnoreCase("TRUE") ? true : false;
						this.ValSer= BOUtil.getJsonKey2String(art, "FlaValSer").equalsIgnoreCase("TRUE") ? true : false;
						this.ValLot= BOUtil.getJsonKey2String(art, "FlaValLot").equalsIgnoreCase("TRUE") ? true : false;
						
						// When location validation is on, the packages of this article are
						// requested as well. A null codDoc is sent as blank.
						if(this.ValUbi)
						{
							ArticuloService oArtSrv = new ArticuloService(this.mContext);
							oArtSrv.getPaquetesRestWS(BOUtil.null2blank(codDoc),this.codSubAlm,this.codArt);
						}
						
						this.V01= BOUtil.getJsonKey2String(art, "V01");
						this.V01_Des = BOUtil.getJsonKey2String(art, "V01_Des");
						
						if(!this.V01.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.V01);
							maetab.setDesIte(this.V01_Des);
							
							selected_V01 = maetab;
						}
						
						this.TipDesAdq= BOUtil.getJsonKey2String(art, "TipDesAdq");
						this.TipDesAdq_Des = BOUtil.getJsonKey2String(art, "TipDesAdq_Des");

						if(!this.TipDesAdq.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.TipDesAdq);
							maetab.setDesIte(this.TipDesAdq_Des);
							
							selected_TipDesAdq = maetab;
						}
						
						// The tax is rounded to 0 decimals and kept as text. For example 18.4
						// becomes "18.0". That text is never empty, so only the description
						// decides whether a selection is made.
						this.Imp01= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp01"),0));
						this.Imp01_Des = BOUtil.getJsonKey2String(art, "Imp01_Des");
						
						if(!this.Imp01.isEmpty() & !this.Imp01_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp01);
							maetab.setDesIte(this.Imp01_Des);
							// Parses the "18.0" text back and truncates it to 18, which is stored
							// as numEntDe and shown as "18 % - description".
							double dnum = new Double(Imp01);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp01 = maetab;
							txt_Imp01_value.setText(String.valueOf(maetab.getNumEntDe()) + " % - " + maetab.getDesIte());
						}
						
						this.Imp02= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp02"),0));
						this.Imp02_Des = BOUtil.getJsonKey2String(art, "Imp02_Des");
						
						if(!this.Imp02.isEmpty() & !this.Imp02_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp02);
							maetab.setDesIte(this.Imp02_Des);
							double dnum = new Double(this.Imp02);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp02 = maetab;
							
							txt_Imp02_value.setText(String.valueOf(maetab.getNumEntDe()) + " % - " + maetab.getDesIte());
						}
						
						this.Imp03= String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art,"Imp03"),0));
						this.Imp03_Des = BOUtil.getJsonKey2String(art, "Imp0_Des");
						
						if(!this.Imp03.isEmpty() & !this.Imp03_Des.isEmpty())
						{
							Maetabdet maetab = new Maetabdet();
							
							maetab.setCodIte(this.Imp03);
							maetab.setDesIte(this.Imp03_Des);
							double dnum = new Double(this.Imp03);
							maetab.setNumEntDe((int) dnum);
							
							selected_Imp03 = maetab;
							txt_Imp03_value.setText(String.valueOf(maetab.getNumEntDe()) + " % - " + maetab.getDesIte());
							
						}
						
					}
					
					// Built after the loop, so when tabdoc holds several records, xTipMon comes
					// from the last one.
					artEdicion = new Articulos();
					artEdicion.setCodArt(this.codArt);
					artEdicion.setCodSubAlm(this.codSubAlm);
					artEdicion.setxTipMon(this.xTipMon);
					
					ArticuloService srvArt=new ArticuloService(context);				
					artEdicion.setLstPromo(srvArt.getPromocionesWS(artEdicion.getCodSubAlm(),
							artEdicion.getCodArt()));
					
					// A failure while reading the tariff is ignored and leaves the tariff list
					// unset. The promotions call above has no such guard.
					try {
						artEdicion.setLstTarif(srvArt.getTarifarioWS(artEdicion.getCodArt(),this.xTipMon,null));
					} catch (Exception e) {
					}
					
					

					// Reached only when the whole response parsed, including every record in
					// tabdoc.
					this.isjson = true;
					

				} catch (JSONException e) {

					this.isjson = false;
					// On a parse error the response text is replaced by the error message.
					this.jsonStr = e.getLocalizedMessage();
				}

			}

			else {
				this.isjson = false;
			}
			
			

			return null;
		}

		

	}
	
	
}
