package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.PaquetesService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity  {

	private String opcion;

	private ArrayList<Maetabdet> listaCampos;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
	private AlertDialog.Builder dialog;

	private Intent intent;


	private class WSGetPaqueteRest extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dialog;
		private String sIdPaq="",codSubAlm="",json="";
		private boolean isJson = false;
		private Context context;
		private JSONObject jPaq = null;
		private Paquetes paquete = null;
		WSGetPaqueteRest(Context context,String sIdPaq,String codSubAlm) {
			this.context=context;
			this.sIdPaq=sIdPaq;
			this.codSubAlm=codSubAlm;
			this.dialog=new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Buscando paquete ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		private void consultaPaquete(){

			JSONObject oPaquete = new JSONObject();

			try {
				oPaquete.put("IdPaq",sIdPaq);
				System.out.println("################ sIdPaq");
				System.out.println(sIdPaq);

				HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				String REST_url_DOC = Sesion.getInstance(context).getArticuloMntRest() + "paquete";
				isJson = cltPDF.fetchPaquetesPost(REST_url_DOC,codSubAlm, oPaquete);
				json = cltPDF.getRpta();
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),REST_url_DOC);
				Log.d(context.getClass().getSimpleName(),cltPDF.getRpta());
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),"############################################");

				// The response is parsed even when fetchPaquetesPost reported failure; a body
				// without "lstPaquetes" throws and leaves isJson false.
				JSONArray tabDocs = new JSONObject(json).getJSONArray("lstPaquetes");
				// Only the first package in the list is used; with an empty list paquete stays
				// null, so onPostExecute shows the error alert even if isJson is true.
				if(tabDocs.length() > 0){
					jPaq = tabDocs.getJSONObject(0);
					paquete = Paquetes.fromJson(tabDocs.getJSONObject(0));
					isJson = true;
				}
				// jPaq is still null here when the list was empty; any exception from this lookup
				// is caught below and turns isJson false.
				BOUtil.getJsonKey2String(jPaq,"CodArt");

			} catch (JSONException e) {
				isJson = false;
			} catch (Exception e) {
				isJson = false;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			consultaPaquete();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()) {
				dialog.dismiss();
			}

			// Both checks are needed: isJson may be true from the HTTP call while paquete was
			// never built.
			if(isJson && paquete != null){
				PaquetesService pServ = new PaquetesService(TabDocListActivity.this);

				pServ.mostrarModalHistorico(paquete, obj -> {});

			} else {
				BOUtil.alertView(context, "Error",  "Ocurrio un error al obtener el paquete. ");
			}
		}
	}

	public class activarpackinglist extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog;
	    private String jsonStr;
	    private boolean isjson;
	    private Context mContext;
	    private String jsonSend;
        private Boolean paquetesValidados=true;
	    public  activarpackinglist(Context context, String jsonSend)
	    {
	        mContext=context;
	        this.jsonSend=jsonSend;
	        dialog= new ProgressDialog(mContext);
	    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String cTablero="";
            List<Maetabdet> lam = MaetabdetDAO.getInstance(TabDocListActivity.this).getAll();
            for (Maetabdet item : lam) {
                // The last matching row wins: every entry of the table in param3 whose CodIte
                // starts with "CAMPO" and whose DesAux is "MAETAB" overwrites cTablero, so the
                // result depends on DAO order.
                if((item.getCodTab().equals(TabDocFiltrosActivity.param3)) &&
                        (item.getCodIte().toUpperCase().startsWith("CAMPO")) &&
                        (item.getDesAux().toUpperCase().equals("MAETAB"))){
                    cTablero=item.getCta01();

                }
            }


            String jsonValidacion;
            // Only the first selected row is read, so selectedItems must hold at least one entry
            // or get(0) throws before any request is sent.
            String packingList= BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh1 = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
            String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?FiltroA4="+packingList;

            // cTablero stays "" when no Maetabdet row matches, and the request is still sent with
            // that empty value.
            jsonValidacion=sh1.fetch(url1,cTablero);
            if(jsonValidacion!=null && jsonValidacion.length()>0)
            {
                BOUtil.getJsonArray(BOUtil.stringToJson(jsonValidacion),"tabdoc");
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonValidacion);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for(int i=0;i<tabDocs.length();i++){
                        // Each "tabdoc" row must carry a non-empty TipEve; the first row without
                        // one marks the whole packing list as not validated and stops the scan.
                        JSONObject docI=(JSONObject)tabDocs.getJSONObject(i);
                        String tipEve=BOUtil.null2blank(docI.getString("TipEve"));
                        if(tipEve.length()==0)
                        {
                            paquetesValidados=false;
                            break;
                        }
                    }

                } catch (JSONException e) {
                    paquetesValidados=false;
                }
            }else
            {
                paquetesValidados=false;
            }

            // The processing call is made only after every package passed validation; an empty or
            // unparsable validation reply also blocks it.
            if(paquetesValidados==true)
            {
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd,89),"0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest()+"/procesarpackinglist";
                isjson = sh.procesarpackinglist(url,jsonSend,"");
                jsonStr=sh.getRpta();
            }



            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json){
            ArrayList<String> jsonKeys = new ArrayList<>();
            Iterator<String> iter = json.keys();
            while(iter.hasNext()){
                String key = iter.next();

                jsonKeys.add(key);
            }
            return jsonKeys;
        }

       
	    @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // paquetesValidados starts true and is only ever cleared in doInBackground, so the
            // "pending approval" alert covers failed fetches and bad JSON as well as rows without
            // TipEve.
            if(paquetesValidados==true)
            {
                if(isjson)
                {
                    Toast.makeText(getApplicationContext(),"Se Activo el packing con exito.",Toast.LENGTH_LONG).show();
                }else
                {
                    try
                    {
                        // jsonStr is null when validation blocked the call or the request returned
                        // nothing; the NullPointerException branch below then shows that raw
                        // value.
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }
                    catch (JSONException e)
                    {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }
                    catch (NullPointerException ex)
                    {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                }
            }else
            {
                BOUtil.alertView(mContext, "Validar Paquetes","Existen paquetes pendientes de aprobación.");
            }

        }
    }


	private class pGenDocArtTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog dialog;
		private boolean isSent=false;
		private String jsonStr="",pdfStr="";


		public pGenDocArtTask(Context mContext) {
			this.context = mContext;
			this.dialog = new ProgressDialog(mContext);

		}

		public String getNumIte(int NumIte){
			// Pads single digits to two characters and maps zero to an empty string, e.g. 0 -> "",
			// 7 -> "07", 12 -> "12"; negative values come back as "0-3" style text.
			return NumIte==0?"" : NumIte<10?"0"+ NumIte : String.valueOf(NumIte);
		}

		private void addValueJson(JSONObject item,  String sField, String sValue){
			try {
				item.put(sField,sValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Copies the cell for row iCnt whose column title is sField into sJsonField, writing ""
		 * when the cell is missing or blank so the key is always present.
		 */
		private void setValueJson(JSONObject item, int iCnt,  String sField, String sJsonField){

			String sValue =BOUtil.buscarTitulo(iCnt,sField,selectedItems,listaCampos);

			if(BOUtil.null2blank(sValue).length() >0){
				try {
					item.put(sJsonField,BOUtil.null2blank(sValue));
				} catch (JSONException e) {

				}
			}

			else{
				try {
					item.put(sJsonField,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		private List<Maetabdet> mTab=new ArrayList<Maetabdet>();;
		/**
		 * Matches on DesAux1 ignoring case and returns the first hit, or null for a blank name or
		 * no match.
		 */
		private Maetabdet getCodIte(String sColumName){
			Maetabdet rs=null;
			if ( BOUtil.null2blank(sColumName).length()==0 ) return null; 

			for (Maetabdet item : mTab) {
				if( item.getDesAux1().equalsIgnoreCase(sColumName) ){
					rs=item;
					break;
				}
			}
			return rs;
		}


		/**
		 * Uses a substring test on DesAux, case-sensitive, so a short name can match a longer
		 * column.
		 */
		private boolean existField(String sColumName){
			boolean rs=false;
			if ( BOUtil.null2blank(sColumName).length()==0 ) return false; 

			for (Maetabdet item : mTab) {
				if( item.getDesAux().contains(sColumName) ){
					rs=true;
					break;
				}
			}
			return rs;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
      		  // A blank or non-JSON jsonStr throws here and falls through to mostrarModalError
      		  // with the raw text.
      		  JSONObject obj=new JSONObject(jsonStr);


				// A non-empty pdfStr takes priority: the PDF is shown and neither the sent nor the
				// validation dialog appears.
				if(BOUtil.null2blank(pdfStr).length()>0)
					mostrarFormularioMODALPDFDOC(pdfStr,false);
				else
				if(isSent){ 
					final AlertDialog.Builder builder=new AlertDialog.Builder(context)
					.setTitle("Documento Enviado")
					.setMessage("Se ha generado el documento: "+obj.getString("Mensaje"))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
				}
				else{
					new AlertDialog.Builder(context).setTitle("Validar")
					.setMessage(""+obj.getString("Mensaje"))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
				String m=BOUtil.null2blank(jsonStr);
				try {
					mostrarModalError(m);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}

	}

	private static class FetchRest extends AsyncTask<Void, Void, Void> {

	    Context mContext;
		String jsonStr;
		private String codane;
		HashMap<String, String> cod_alms = new HashMap<String, String>();
		String cod_subalm="";
		private String B2,B3;
        private ProgressDialog dialog;
        private String opcion;

	    public FetchRest(Context context, String B2,String B3, String opcion)
	    {
	        mContext=context;
	        dialog = new ProgressDialog(context);
	        this.B2=B2;
	        this.B3=B3;
	        this.opcion=opcion;
	    }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
    		String url=Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?FiltroB2="+B2+"&FiltroB3="+B3;
            SiMaeUsu siMaeUsu =UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // opcion is "header|detail": the first code fetches the header, an optional second
            // code fetches the detail lines with the same URL.
            String[] codop=opcion.split("\\|");
 		    HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                   siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
 		    String s=sh.fetch(url,codop[0]);
 		    jsonStr=s;
 		    if(s!=null && s.length()>0)
 		    {
 		    	JSONArray json_array;
 		    	json_array=BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr),"tabdoc");
 		    	// Header and detail are written into static fields of PedidosActivity, which reads
 		    	// them after the intent below starts it.
 		    	limpiarCabecera(json_array);
 		    	if(codop.length>1)
	    		{
	    			jsonStr="";
	    			// The detail fetch runs only if the header reply was non-empty; its result
	    			// replaces jsonStr, so onPostExecute tests the detail reply.
	    			s=sh.fetch(url,codop[1]);
	    			jsonStr=s;
	    			PedidosActivity.det=BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr),"tabdoc");
	    			limpiarDetalle();
	    		}
 		    } 
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(jsonStr!=null && jsonStr.length()>0)
		    {
		    	
		    	Opciones dao=OpcionesDAO.getInstance(mContext).getOpcionxCodigo(Sesion.getInstance(mContext).getCodOpc());
		    	// The screen opens only when the current option code resolves to an Opciones row;
		    	// otherwise nothing happens and no message is shown.
		    	if(dao!=null) {
		    		Intent intent = new Intent(mContext, PedidosActivity.class);
		    		intent.putExtra("OPCION_PARAM1", B2);
		    		intent.putExtra("OPCION_PARAM2", dao.getParam2());
		    		intent.putExtra("OPCION_PARAM3", cod_subalm);
		    		intent.putExtra("CODANE_TASK", codane);
		    		intent.putExtra("TITU_TRANSACCION", dao.getDesOpc());
		    		intent.putExtra("NOM_ACTIVITY", "TabDocListActivity");
		    		intent.putExtra("PEDIDO_JSON", "SI");
		    		mContext.startActivity(intent);
		    	}	    	
		    }	    	
		    else{
		    		Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
		    } 
        }

        private void limpiarCabecera(JSONArray json_array)
		{
			for(int i=0;i<json_array.length();i++)
			{
				try
				{
					JSONObject obj=json_array.getJSONObject(i);
					// Every row overwrites cab, so with several header rows only the last one
					// survives, and codane comes from that row.
					PedidosActivity.cab= obj;
					codane=PedidosActivity.cab.getString("CODANE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "PAGCTA");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "FLAATE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "BLQ04");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "CALAUT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECDOC");
					BOUtil.dateToJson(PedidosActivity.cab, "FECENT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECEVE");
					BOUtil.dateToJson(PedidosActivity.cab, "FECVEN");
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
			// If the header array is empty cab keeps its previous value (or is null) and these
			// removals act on it.
			PedidosActivity.cab.remove("Sdg-xTipEve");
			PedidosActivity.cab.remove("Sdg-xEstDoc");
			PedidosActivity.cab.remove("Sdg_BakColEve");
			PedidosActivity.cab.remove("Sdg_ForColEve");
			PedidosActivity.cab.remove("ToolText");		
			// Keys whose values are empty are removed last, after the boolean and date fields were
			// normalised.
			List<String> remover_lineas=BOUtil.getEmptyJson(PedidosActivity.cab);
			for(String s:remover_lineas)
			{
				PedidosActivity.cab.remove(s);
			}
		}

        private void limpiarDetalle()
		{
			for(int i=0;i<PedidosActivity.det.length();i++)
			{
				try
				{
					String valor="";
					// Every row after the first gets a leading "|", e.g. codes A, B, C give "A",
					// "|B", "|C".
					if(i>0 && i<PedidosActivity.det.length())
					{
						valor+="|";
					}
					JSONObject obj=PedidosActivity.det.getJSONObject(i);
					obj.remove("Sdg-xTipEve");
					obj.remove("Sdg-xEstDoc");
					obj.remove("Sdg_BakColEve");
					obj.remove("Sdg_ForColEve");
					obj.remove("ToolText");
					BOUtil.limpiarBooleanJson(obj, "FLAMKX");
					BOUtil.limpiarBooleanJson(obj, "FLASEP");
					BOUtil.limpiarBooleanJson(obj, "FLAENT");
					BOUtil.limpiarBooleanJson(obj, "FLADIS");
					BOUtil.limpiarBooleanJson(obj, "FlaLot");
					BOUtil.limpiarBooleanJson(obj, "FLASER");
					BOUtil.limpiarBooleanJson(obj, "FLAREC");
					BOUtil.limpiarBooleanJson(obj, "FLAGRU");
					BOUtil.limpiarBooleanJson(obj, "FLAFOR");
					BOUtil.limpiarBooleanJson(obj, "BOL01");
					BOUtil.limpiarBooleanJson(obj, "BOL02");
					BOUtil.limpiarBooleanJson(obj, "BOL03");
					BOUtil.limpiarBooleanJson(obj, "BOL04");
					BOUtil.limpiarBooleanJson(obj, "Blq04");
					BOUtil.limpiarBooleanJson(obj, "FlaImp");
					valor+=obj.get("CODSUBALM");
					// Keys "item0", "item1"… are stored in a HashMap, whose iteration order is not
					// guaranteed, so the joined cod_subalm may list warehouses out of row order.
					cod_alms.put("item"+i, valor);
					
					List<String> remover_lineas=BOUtil.getEmptyJson(obj);
					for(String s:remover_lineas)
					{
						obj.remove(s);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
			for (Map.Entry<String, String> entry : cod_alms.entrySet()) {
				// cod_subalm is never reset, so running the same task instance twice would append
				// to the earlier value.
				cod_subalm+=entry.getValue();
			}
		}

        
    }

	public class FetchRestQR extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog;
	    String jsonStr,codDoc,numDoc; 
	    Context mContext;
	    boolean isjson;
        Boolean isSent;
		ImageView imgQr;
	    public  FetchRestQR(Context context,String codDoc,String numDoc,ImageView imgQr)
	    {
	        mContext=context;
	        this.codDoc=codDoc;
	        this.numDoc=numDoc;
	        this.imgQr=imgQr;
	        dialog= new ProgressDialog(context);
	    }
	    @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
    		SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
    		String user = siMaeUsu.getCodUsu();
    		String pwd  = siMaeUsu.getPasUsu();
    		HttpClient clt = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd,89));
    		String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest()+"/obtenerqrdocumento";
    		// isSent reports whether the server produced the QR; jsonStr is kept either way so an
    		// error message can still be shown.
    		isSent = clt.getQR(REST_url_DOC,codDoc,numDoc);
		    jsonStr = clt.getRpta();
		   
		    if(jsonStr!=null && jsonStr.length()>0 )
		    {
		    	isjson=true;
		    }else
		    {
		    	isjson=false;
		    }
		    return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson)
            {
            	try
            	{
		    		 JSONObject obj = BOUtil.stringToJson(jsonStr);
		    		 // Without isSent the reply is shown as an Estado/Mensaje alert; a missing key
		    		 // reports the JSON error text instead.
		    		 if(isSent)
		    		 {
		    			 // On success "Mensaje" carries the image as Base64; an empty decode
		    			 // leaves the ImageView unchanged.
		    			 String base64Image =obj.getString("Mensaje");
		    			 byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
		                 if(decodedString.length > 0)
		                 {
		                     // decodeByteArray returns null for bytes that are not an image, which
		                     // clears the ImageView.
		                     Bitmap  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		                     imgQr.setImageBitmap(decodedByte);
		                 }
		                
		    		 
		    		 }else
		    		 {
		    			 try
		    			 {
		    				 BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
		    			 }catch(JSONException jex)
		    			 {
		    				 BOUtil.alertView(mContext, "Error..",jex.getMessage());
		    			 }catch(NullPointerException jnex)
		    			 {
		    				 BOUtil.alertView(mContext, "Error.",jsonStr);
		    			 }
		    		 }
            	
            	}
            	catch(JSONException e)
            	{
            		BOUtil.alertView(mContext,"Error...", "No se ha podido recuperar el Mensaje."+BOUtil.null2blank(jsonStr));
            		e.printStackTrace();
            	}
                
            }
            else
            {
                Toast.makeText(mContext,"No se ha recuperado ningun registro",Toast.LENGTH_SHORT).show();
            }
        }
        
    }

}
