package com.dravoza.sidigeerp.client;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionNegocio extends AsyncTask<Void,Void,Void> implements OnMapReadyCallback{
	private Context context;
	ImageButton btn_update_contactos;
	private AlertDialog alertDialogFrmContactos;
	private Anexos anexo;
	private boolean isGrupoDravoza;
	private List<BeanCampos> lstFilters= new ArrayList<BeanCampos>();
	private LinkedHashMap<String,List<Maetabdet>> mapClasifAnexo=new LinkedHashMap<String, List<Maetabdet>>();
	private LinearLayout app_phones;
	LinearLayout l_xsubart =null;

	/**
	 * Sends the contact form JSON and reports the result. A null beanC means a new contact (POST
	 * to generarcontacto); a non-null beanC means an existing one (PUT to actualizarcontacto).
	 */
	private class PostCrearLocalWS extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta ="";
		private BeanContactos beanC;
		private String jsonpost;
		private ProgressDialog dialog;
		private Context context;
		PostCrearLocalWS(Context context,String jsonpost,BeanContactos beanC){
			this.context=context;
			this.jsonpost=jsonpost;
			this.beanC=beanC;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient cliente=null;
			String urlws="";
			// The group branch uses the global URL and fixed service credentials. The other branch
			// uses the session's endpoint and the stored user's credentials, so a logged-in user
			// must exist here.
			if(isGrupoDravoza){
				urlws=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarcontacto";
				if(beanC!=null)
					urlws=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/actualizarcontacto";
				cliente = new HttpClient(context,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			}
			else {
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
				urlws = Sesion.getInstance(context).getAnexoMntRest() + "/generarcontacto";
				if (beanC != null)
					urlws = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarcontacto";
				cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
				}
			// The same beanC test picks both the URL above and the HTTP verb here, so the two must
			// stay in step.
			try {
				if(beanC==null)
					isSent = cliente.postPaquetes(urlws, jsonpost);
				else
					isSent = cliente.putPaquetes(urlws, jsonpost);
				// rpta is read even when the send fails, because onPostExecute shows its
				// Estado/Mensaje to the user.
				rpta = cliente.getRpta();
			} catch (NullPointerException ex) { }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
			// On success the contact dialog is closed and the update button is clicked
			// programmatically, which reloads the contact list through that button's own handler.
			if (isSent) {
				alertDialogFrmContactos.cancel();
				btn_update_contactos.callOnClick();
			} else {
				// A failed reply is expected to be JSON with Estado and Mensaje. If it cannot be
				// parsed, or the lookup throws NullPointerException, the raw rpta text is shown
				// instead.
				try {
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error", rpta);
					e.printStackTrace();
				}catch (NullPointerException ex){
					BOUtil.alertView(context, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Loads the field definitions for an anexo type and builds the classifier spinners and phone
	 * inputs from them. sTipAne selects the type. selClasificador decides whether each spinner
	 * preselects the anexo's stored value.
	 */
	public class buscarDataOnline extends AsyncTask<Void,Void,Void>{
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr;
		private boolean isjson;
		private String sTipAne;
		private boolean selClasificador;
		private List<Campos> lstCamposClasificador = new ArrayList<Campos>();
		private List<Campos> lstCamposTelefonos= new ArrayList<Campos>();
		public buscarDataOnline(Context context, String sTipAne,boolean selClasificador){
			this.mContext=context;
			this.sTipAne=sTipAne;
			this.selClasificador=selClasificador;
			dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			// The dialog cannot be cancelled, so the user cannot touch the views while they are
			// being rebuilt.
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Runs on the background thread, once per classifier field. It only stores a list in
		 * mapClasifAnexo when the reply has a non-empty lstDetalle. In every other case the field
		 * has no entry, and its spinner then shows just the placeholder.
		 */
		private void getDataClasif(String sCodTab,String sCodFil){
			// Outside the group, classifier items come from the local MaetabdetDAO in
			// agregarClasificadores, so nothing is fetched here.
			if(!isGrupoDravoza)
				return;
			String urlMtab=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
			HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			String jsonStrMtab = sh.fetchMaetab(urlMtab, sCodTab, sCodFil);
			List<Maetabdet> lstData = new ArrayList<Maetabdet>();
			if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
				try {
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if (jsMaestro != null) {
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					if (JsDetalle != null) {
						if (JsDetalle.length() > 0) {
							for (int i = 0; i < JsDetalle.length(); i++) {
								JSONObject c = JsDetalle.getJSONObject(i);
								Maetabdet maetab = new Maetabdet();
								maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
								maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
								maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
								maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
								maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
								maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
								maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
								lstData.add(maetab);
							}
							mapClasifAnexo.put(sCodTab,lstData);
						}
					}
				} catch (JSONException jex) {
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			lstCamposClasificador.clear();
			lstCamposTelefonos.clear();
			// A blank type returns before any request. isjson stays false, so onPostExecute only
			// clears the classifier container.
			if (BOUtil.null2blank(sTipAne).length() == 0)
				return null;
			String sCodOpc="";
			String url="";
			HttpClient sh =null;
			if(isGrupoDravoza){
				sCodOpc = "29041";
				url = BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=ANEXO&FiltroA1="+sTipAne;
				sh = new HttpClient(mContext,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			}else{
				// The CAMPOSMAN row supplies the option code (desAux1) and the query string
				// (param1) for the report service. Without that row nothing is loaded.
				Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
				if (cfg == null)
					return null;
				sCodOpc = cfg.getDesAux1();
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
				url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?" + cfg.getParam1() + "&FiltroA1=" + sTipAne;
				sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			}

			jsonStr = sh.fetch(url, sCodOpc);
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("tabdoc");
					JSONObject c;
					String campo;
					Campos ObjCampo;
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						// Every field whose name starts with XSUBANE becomes a classifier, in
						// server order. Each one triggers its own item request before the next
						// field is read.
						if(campo.startsWith("XSUBANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposClasificador.add(ObjCampo);
							getDataClasif(campo,sTipAne);
						}
					}
					// The phone fields are searched in a fixed order: TELANE, TELANE1, CELANE,
					// CELANE1. Only the first match of each is kept, which fixes the order of the
					// phone inputs on screen.
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("TELANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("TELANE1")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("CELANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("CELANE1")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					isjson = true;
				}catch (JSONException jex){isjson = false;}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
			// Both containers are cleared before rebuilding, so views from an earlier run are
			// replaced, not duplicated. lstFilters is not cleared, so each run appends another set
			// of entries.
			if(isjson){
				l_xsubart.removeAllViews();
				app_phones.removeAllViews();
				int contador=1;
				for(Campos obj:lstCamposClasificador){
					agregarClasificadores(obj,selClasificador,contador);
					contador++;
				}
				for(Campos obj:lstCamposTelefonos){
					agregarTelefonos(obj);
					contador++;
				}
			}else{
				l_xsubart.removeAllViews();
			}
		}
		/**
		 * Inflates one label-plus-spinner row. The label gets the field's Etique, and the spinner
		 * gets its items and an id. The resulting BeanCampos is appended to lstFilters.
		 */
		private void agregarClasificadores(Campos obj,boolean selClasificador,int indice){

			String DB=Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab=new MaetabdetDAO(mContext,DB);
			List<Maetabdet> lstItem= new ArrayList<Maetabdet>();
			if(isGrupoDravoza){
				if(mapClasifAnexo.get(obj.getCampo())!=null)
					lstItem=mapClasifAnexo.get(obj.getCampo());
			}else{
				lstItem=maeTab.getMaeTabDetxCodigo(obj.getCampo(),"CLI");
			}

			LayoutInflater inflater = LayoutInflater.from(mContext);
			int ResourceId =R.layout.layout_template_spn;
			LinearLayout template = (LinearLayout) inflater.inflate(ResourceId, null, false);
			l_xsubart.addView(template);
			BeanCampos beanDet = new BeanCampos();
			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; i++) {
				View mChild = template.getChildAt(i);
				// TextView is tested first, so a direct child that is an EditText is treated as
				// the label. Inputs are only picked up inside the RelativeLayout.
				if(mChild instanceof TextView){
					((TextView)mChild).setText(""+obj.getEtique());
				}else if(mChild instanceof RelativeLayout){
					RelativeLayout rl=(RelativeLayout)mChild;
					int mCount1=rl.getChildCount();
					for(int z=0;z<mCount1;z++){
						View mChildRL = rl.getChildAt(z);
						if(mChildRL instanceof EditText){
							beanDet.setEdt((EditText) mChildRL);
						}else if (mChildRL instanceof Spinner){
							ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
							// Index 0 holds a "--SELECCIONAR--" placeholder with an empty code.
							// That is why contador starts at 1: the first real item sits at index
							// 1 of the adapter.
							Maetabdet m=new Maetabdet();
							m.setCodIte("");
							m.setDesIte("--SELECCIONAR--");
							spinnerArray.add(m);
							// indexSel stays -1 when the stored code matches no item. The
							// comparison ignores case and treats a null stored code as blank.
							int indexSel=-1;
							int contador=1;
							for(Maetabdet d:lstItem){
								m=new Maetabdet();
								m.setCodIte(BOUtil.null2blank(d.getCodIte()));
								m.setDesIte(BOUtil.null2blank(d.getDesIte()));
								spinnerArray.add(m);
								// Each XSUBANE01 to XSUBANE10 field is matched against the anexo
								// property with the same number. A field name outside this set
								// never gets a preselection.
								if(obj.getCampo().equals("XSUBANE01")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne01())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE02")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne02())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE03")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne03())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE04")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne04())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE05")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne05())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE06")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne06())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE07")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne07())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE08")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne08())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE09")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne09())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE10")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne10())))
									indexSel=contador;
								contador++;
							}
							ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							((Spinner) mChildRL).setId(indice);
							((Spinner) mChildRL).setAdapter(adapter);
							// The stored value is only applied when the caller asks for it.
							// Otherwise the spinner opens on the placeholder.
							if(selClasificador){
								((Spinner) mChildRL).setSelection(indexSel);
								adapter.setNotifyOnChange(true);
								adapter.notifyDataSetChanged();
							}
							beanDet.setSpn((Spinner) mChildRL);
							beanDet.setCampo(obj);
						}
					}
				}
			}

			lstFilters.add(beanDet);
		}
		/**
		 * Inflates one label-plus-input row for a phone field and fills the input with the anexo's
		 * current value for that field. The row is appended to lstFilters.
		 */
		private void agregarTelefonos(Campos obj){
			ShapeDrawable shape = new ShapeDrawable(new RectShape());
			shape.getPaint().setColor(Color.BLACK);
			shape.getPaint().setStyle(Paint.Style.STROKE);
			shape.getPaint().setStrokeWidth(1);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int i5dp = (int) (15 * mContext.getResources().getDisplayMetrics().scaledDensity);
			params.setMargins(0, i5dp, 0, 0);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			int ResourceId =R.layout.layout_template_edt;
			LinearLayout template = (LinearLayout) inflater.inflate(ResourceId, null, false);
			app_phones.addView(template);
			BeanCampos beanDet = new BeanCampos();
			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; i++) {
				View mChild = template.getChildAt(i);
				if(mChild instanceof TextView){
					((TextView)mChild).setText(""+obj.getEtique());
				}else if(mChild instanceof RelativeLayout){
					RelativeLayout rl=(RelativeLayout)mChild;
					int mCount1=rl.getChildCount();
					for(int z=0;z<mCount1;z++){
						View mChildRL = rl.getChildAt(z);
						if(mChildRL instanceof EditText){
							beanDet.setEdt((EditText) mChildRL);
							beanDet.setCampo(obj);
							String value="";
							// Field names are compared ignoring case, so TELANE from the server
							// matches TelAne here. A name with no matching branch leaves the input
							// empty.
							if(obj.getCampo().equalsIgnoreCase("TelAne"))
								value=BOUtil.null2blank(anexo.getTelAne());
							else if(obj.getCampo().equalsIgnoreCase("TelAne1"))
								value=BOUtil.null2blank(anexo.getTelAne1());
							else if(obj.getCampo().equalsIgnoreCase("TelAne2"))
								value=BOUtil.null2blank(anexo.getTelAne2());
							else if(obj.getCampo().equalsIgnoreCase("CelAne"))
								value=BOUtil.null2blank(anexo.getCelAne());
							else if(obj.getCampo().equalsIgnoreCase("CelAne1"))
								value=BOUtil.null2blank(anexo.getCelAne1());
							else if(obj.getCampo().equalsIgnoreCase("CelAne2"))
								value=BOUtil.null2blank(anexo.getCelAne2());
							beanDet.getEdt().setText(value);
						}
					}
				}
			}
			lstFilters.add(beanDet);
		}

	}

}
