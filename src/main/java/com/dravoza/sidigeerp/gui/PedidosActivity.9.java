package com.dravoza.sidigeerp.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivity extends BaseActivity {

	MovCab cabecera_pedido;
	Anexos selectedAnexo = null;
	List<Anexos> live_anexo = null;

	ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

	/**
	 * cab and det are static, so they are shared by every instance of this activity and live on
	 * after it closes; the three tasks below read and change them.
	 */
	public static JSONObject  cab;
	public static JSONArray det;

	String CodAnx;
	TextView txtAnxNom;
	TextView textview_amount_product;
	EditText textview_price_product;
	// ==============================================================================
	// INICIO POPUP ANEXOS
	// ==============================================================================
	private Dialog dialogAnx;
	HashMap<String, Anexos> live_click_anexo = new HashMap<String, Anexos>();
	private class AnexoPageAdapter extends PagerAdapter {
		/**
		 * The number of entries sets the page count; position 0 gets tab1 and every other position
		 * gets tab2.
		 */
		private final int[] titles = { R.string.pagAnx1, R.string.page2 };
		
		
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}
		
		public Object instantiateItem(ViewGroup collection, int position) {
			View page = null;
			switch (position) {
			case 0:
				// Each page is inflated and wired once and then reused, so axn_tab1 and axn_tab2
				// run only the first time their page is built.
				if (page1 == null) {
					page1 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab1_anx_popup, collection, false);
					axn_tab1();
				}
				page = page1;
				break;
			default:
				if (page2 == null) {
					page2 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab2_anx_popup, collection, false);
					axn_tab2();
				}
				page = page2;
				break;
			}
			// The cached page is added back to the pager each time it is instantiated; destroyItem
			// removes it from the pager, so it is never in the container twice.
			collection.addView(page, 0);
			return page;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}
		
		private LinearLayout page1;
		private LinearLayout page2;
		
		private void axn_tab1() {
			TextView textview_title_product = (TextView) page1.findViewById(R.id.txtCodAne);
			final TextView textview_desc_product = (TextView) page1.findViewById(R.id.txtNomAne);
			TextView textview_price_product = (TextView) page1.findViewById(R.id.txtTipo);
			TextView textview_amount_product = (TextView) page1.findViewById(R.id.txtN);
			
			// The page always shows the anexo whose code is first in live_anexo, looked up again
			// in live_click_anexo; an empty live_anexo or a code missing from the map fails here.
			selectedAnexo = live_click_anexo.get(live_anexo.get(0).getCodAne());
			textview_title_product.setText(selectedAnexo.getCodAne());
			textview_desc_product.setText(selectedAnexo.getNomAne());
			textview_price_product.setText(selectedAnexo.getxTipIde1());
			textview_amount_product.setText(selectedAnexo.getIdeAne1());			
			
			Button btn_ok = (Button) page1.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CodAnx = selectedAnexo.getCodAne();
					txtAnxNom.setText(textview_desc_product.getText());
					cabecera_pedido.setNomAne(textview_desc_product.getText().toString());
					cabecera_pedido.setCodAne(CodAnx);
					
					clear_autocompletetextview();
					clear_autocompleteAnexo();
					clear_autocompleteMovDet();
					// Only when pedido_json is "SI" is the chosen anexo written into the shared
					// cab; otherwise the detail lines are reset to an empty list instead.
					if(pedido_json.equals("SI")){
						try {
							cab.put("IDEANE", selectedAnexo.getIdeAne1());
							cab.put("NOMANE", selectedAnexo.getNomAne());
							// CODRES receives the anexo name, the same value as NOMANE.
							cab.put("CODRES", selectedAnexo.getNomAne());
							cab.put("CODANE",selectedAnexo.getCodAne());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						data_movdet = new ArrayList<MovDet>();
					}
					dibujarTabla();
					PedidosActivity.this.filter_con_pag(CodAnx);
					dialogAnx.cancel();
				}
			});
		}
		
		private void axn_tab2() {
		}
	}
	// ==============================================================================
	// FIN POPUP ANEXOS
	// ==============================================================================
	private String pedido_json = "";
	/**
	 * Sends the whole of cab as a document to generardocumento, the second step after
	 * EliminaDocumento.
	 */
	private class ReemplazaDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public ReemplazaDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {


			try {
				
				//Formamos el JSON que enviaremos		


                    cab.put("lstDetalle", det);

				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/generardocumento"; 
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				jsonStr = clt.getRpta();

			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * The progress dialog is dismissed before the reply is read, so it closes even when
		 * parsing fails.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				JSONObject jsonMensaje = BOUtil.stringToJson(jsonStr);			
				
				// isSent stays null when doInBackground threw before generarDocumentoJson
				// returned, and unboxing it here then throws NullPointerException, which this
				// outer try does not catch.
				if(isSent)
				{
					BOUtil.alertView(mContext, "Documento Enviado: ", "Se ha guardado el documento: "+jsonMensaje.getString("Mensaje"));
					
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
			
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
				
						// The NullPointerException branch covers a jsonMensaje of null, and shows
						// the raw reply text instead.
						BOUtil.alertView(mContext, "Error.", jsonStr);
						
					}
				}
			} catch (JSONException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje."
								+BOUtil.null2blank(jsonStr));
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Sends cab as a new document to generardocumento after clearing its number.
	 */
	private class NuevoDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public NuevoDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {



			try {
				//Formamos el JSON que enviaremos
				cab.put("lstDetalle", det);

				// An empty NUMDOC is sent for a new document, unlike ReemplazaDocumento, which
				// keeps whatever NUMDOC cab already carries.
				cab.put("NUMDOC", "");
				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/generardocumento";
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				jsonStr = clt.getRpta();

			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				JSONObject jsonMensaje = BOUtil
						.stringToJson(jsonStr);
				
				if(isSent)
				{
					BOUtil.alertView(mContext, "Documento Enviado", "Se ha generado el documento: "+jsonMensaje.getString("Mensaje"));
					
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
					
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
					
						BOUtil.alertView(mContext, "Error.", jsonStr);
						
					}
				}
			} catch (JSONException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje." 					
								+BOUtil.null2blank(jsonStr));
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Posts a deletion event for the document held in cab to newevent; a success starts
	 * ReemplazaDocumento.
	 */
	private class EliminaDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public EliminaDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				//Formamos el JSON que enviaremos				
				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/newevent"; 
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

				JSONObject envio = new JSONObject();
	 			envio.put("CODEMP", "E1");
				envio.put("CODDOC", cab.getString("CODDOC"));
				envio.put("NUMDOC", cab.getString("NUMDOC"));
				// The delete event is keyed by CODDOC, NUMDOC and CODANE read from the shared cab,
				// so cab must still hold the existing document's number here; a missing key throws
				// JSONException, which is caught below and leaves isSent null.
				envio.put("CODANE", cab.getString("CODANE"));
				// The event type is the document code with the suffix "EL".
				envio.put("TipEve", cab.getString("CODDOC")+"EL");
				isSent = clt.generarDocumentoJson(REST_url_DOC, envio, false, "");

				jsonStr = clt.getRpta();



			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				JSONObject jsonMensaje = BOUtil
						.stringToJson(jsonStr);
				
				// A successful delete chains straight into ReemplazaDocumento, which posts the
				// same static cab; any change to cab between the two tasks goes into the
				// replacement document.
				if(isSent)
				{
					// Eliminado el documento anterior, se envía el de reemplazo
					new ReemplazaDocumento(mContext).execute(new Void[0]);
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
				
						BOUtil.alertView(mContext, "Error.", jsonStr);
					}
				}
			} catch (NullPointerException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje.");
			}
			
		}
		
	}
	
	

}
