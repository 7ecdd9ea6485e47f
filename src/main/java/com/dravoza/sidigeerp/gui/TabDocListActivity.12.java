package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

	private Intent intent;
	private String sCodOpc ;
	private ArrayList<LinkedHashMap<String, String>> selectedItems;
	
	private AlertDialog alertAcciones;
	private AlertDialog.Builder dialog;
	
	
	/**
	 * Only shows a non-cancelable progress dialog; no background work or dismissal is defined
	 * here.
	 */
	private class pGenDocArtTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context context;
		private boolean isSent = false;
		private boolean isPDF = false;
		private String jsonStr = "";
		private String pdfStr = "";
		private List<Maetabdet> mTab = new ArrayList<Maetabdet>();
		private Maetabdet button;

		pGenDocArtTask(Context context, Maetabdet button) {
			this.context = context;
			this.button = button;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
	}
	
	/**
	 * Downloads the attachments of the selected document, saves them locally
	 * and opens the last one as a PDF.
	 */
	private class descargarArchivo extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog progressDialog;
		private String pdfStr;
		private Boolean isPDF;
		private JSONObject attachment;
		private String adj;
		private String nombre;
		private String sIdObj;
		private LinkedHashMap<String, String> tabDocHash;
		private ArrayList<String> keys;

		public descargarArchivo(Context c, String sIdObj) {
		    this.mContext = c;
		    this.sIdObj = sIdObj;
		    progressDialog = new ProgressDialog(mContext);
		}

		/**
		 * Resolves both paths canonically so "..", "." or symlinks in the server-supplied name
		 * cannot pass the check; the separator suffix rejects the base itself and sibling folders
		 * such as "Download2". Any IOException counts as outside.
		 */
		private boolean isInDownloads(String name) {
			try {
				File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
				File target = new File(base, name).getCanonicalFile();
				return target.getPath().startsWith(base.getPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    progressDialog.setMessage("Procesando ...");
		    progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
				MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
				Maetabdet opcMig = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "OpcAdjuntos");
				if (opcMig == null) {
					return null;
				}
				// A blank DesAux means no attachment option is configured for this user's table,
				// so the task ends without touching isPDF; it stays null and unboxing it in
				// onPostExecute throws, which the outer catch reports.
				if (BOUtil.null2blank(opcMig.getDesAux()).length() == 0) {
					return null;
				}

				HttpClient sh = new HttpClient(mContext,
		                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
		                siMaeUsu.getCodUsu(),
		                Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				
				// Look up the object id of the selected document by number and date
				String filtros = "?FiltroB3=" + (String) selectedItems.get(0).get("NumDoc");
				// The same FecDoc is sent as both ends of the "from|to" range, limiting the match
				// to that single day.
				String filtros2 = "&FiltroC0=" + (String) selectedItems.get(0).get("FecDoc") + "|" + (String) selectedItems.get(0).get("FecDoc");
				
                String url1 = Sesion.getInstance(TabDocListActivity.this).getServerReportesRest() + filtros + filtros2;
                String jsonStr = sh.fetch(url1, String.valueOf(sCodOpc));
                
                String sIdObjWS = "";
                
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // When several documents match, the last IdObj wins; when none match or
                        // the JSON fails to parse, sIdObjWS stays "" and the attachment query is
                        // sent with an empty FiltroA7.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject tabDocObj = tabDocs.getJSONObject(i);
                            sIdObjWS = tabDocObj.getString("IdObj");
                        }
                    } catch (JSONException e) {
                    	 
                    }
                }


                
				// Fetch the attachments of that object
				String url = Sesion.getInstance(TabDocListActivity.this).getServerReportesRest() + "?FiltroA7=" + sIdObjWS;
				
				
				HttpClient http = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				// The attachment query is sent with the configured DesAux as its option code,
				// while the lookup above uses sCodOpc.
				String response = http.fetch(url, String.valueOf(opcMig.getDesAux()));
				// The raw response is kept so onPostExecute can show the server's Estado/Mensaje
				// when no file was saved.
				pdfStr = response;
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(pdfStr);

						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
						    // Each iteration overwrites attachment, adj and nombre, so after the
						    // loop nombre holds the last attachment's name, which is the file
						    // opened in onPostExecute.
						    attachment = tabDocs.getJSONObject(i);
							adj = attachment.getString("Object");
							nombre = attachment.getString("Name");
							// Rejecting one name aborts the whole loop through the JSONException,
							// so attachments already written stay on disk while isPDF ends up
							// false.
							if (!isInDownloads(nombre)) {
								throw new JSONException("Nombre de archivo no válido: " + nombre);
							}
							BOUtil.hextoFile(adj,nombre);
						}

						isPDF = true;
					} catch (JSONException e1) {
						isPDF = false;
					}

				} else {
					isPDF = false;
				}
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
		        	progressDialog.dismiss();
		    }
		try {
			String msg = pdfStr;
			if (isPDF){

				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file = new File(storageDir+"/"+nombre);
		
				// Default VM policy so that a file:// URI can be passed to the viewer
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
		
				// The actions dialog is only closed on success; on failure it stays open behind
				// the alert.
				alertAcciones.dismiss();
				
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
		
			}else{
				// If the response was empty or not JSON, obj or its fields are missing and the
				// catches below fall back to showing the raw text.
				JSONObject obj = BOUtil.stringToJson(pdfStr);
				try {
					BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error..", e.getMessage());
				} catch (NullPointerException npe) {
					BOUtil.alertView(mContext, "Error.", msg);
				}
			}
		} catch (Exception e) {
		    BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
		    e.printStackTrace();
		}
	}
}
	
}
