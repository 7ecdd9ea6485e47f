package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

	private class buscarPDF extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private String pdfStr, msgCobroAutomatico = "";
		private Boolean isPDF;
		private Context mContext;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				String msg = pdfStr;
				if (isPDF) {
					// A PDF result with a null string shows nothing at all.
					if (pdfStr != null)
						mostrarFormularioMODALPDF(pdfStr, false, msgCobroAutomatico);
				} else {
					// In the grouped view a failure always shows a generic message and refreshes
					// the list on "Ok"; otherwise the server reply is parsed for Estado and
					// Mensaje.
					if (VistaAgrupada)
						new AlertDialog.Builder(mContext).setTitle("Error").setMessage("Ocurrió un error al generar el pdf \n " + msgCobroAutomatico).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
								new refreshTabDocRest(TabDocListActivity.this).execute();
							}
						}).show();
					else {
						JSONObject obj = BOUtil.stringToJson(pdfStr);
						try {
							BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje") + " \n " + msgCobroAutomatico);
						} catch (JSONException e) {
							BOUtil.alertView(mContext, "Error..", e.getMessage() + " \n " + msgCobroAutomatico);
						} catch (NullPointerException e) {
							BOUtil.alertView(mContext, "Error.", msg + " \n " + msgCobroAutomatico);
						}
					}
				}
			} catch (Exception e) {
				BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
				e.printStackTrace();
			}
		}
	}

	public static class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private String jsonStr;
		private String codigo;
		private DecoratedBarcodeView bcode = null;
		private Context mContext;

		public ValidaPaqueteOnline(Context context, String c, DecoratedBarcodeView bcodeView) {
			this.mContext = context;
			this.codigo = c;
			// bcode stays null when no scanner view is given, and resume is skipped later.
			if (bcodeView != null)
				this.bcode = bcodeView;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String sOpcion = "";
			String filtro = "";
			// Scans every table row and keeps the last match for the current param3 with item
			// "TABVALPAQ". If none matches, sOpcion and filtro stay empty and the URL becomes "?="
			// followed by the code.
			List<Maetabdet> lstMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			for (Maetabdet maetab : lstMaetab) {
				// getCodTab and getCodIte are dereferenced directly, so a row with a null code
				// throws here and aborts the background task.
				if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
					if (maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
						sOpcion = maetab.getCta02();
						filtro = maetab.getDesAux1(); // nombre del campo del parametro de la url.
					}
				}
			}
			String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerReportesRest() + "?" + filtro + "=" + codigo;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
			// The stored password is passed through Tools.Desencript with key 89 before use,
			// unlike PostEtiquetas, which passes getPasUsu as stored.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			jsonStr = sh.fetch(url, sOpcion);
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				jsonKeys.add(key);
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null or empty reply is reported as a wrong QR code; a non-empty reply that is not
			// the expected JSON is shown raw as the error text.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					// The key list comes from the first element only, so every later element must
					// carry those keys: a missing key throws JSONException and drops the whole
					// batch, extra keys are ignored. An empty "tabdoc" array also fails here with
					// JSONException.
					ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
					ArrayList<LinkedHashMap<String, String>> selectedItemsTemporal = new ArrayList<LinkedHashMap<String, String>>();
					for (int i = 0; i < tabDocs.length(); i++) {
						LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();
						JSONObject c = tabDocs.getJSONObject(i);
						for (String key : keys) {
							String value = c.getString(key);
							tabDocHash.put(key, value);
						}
						selectedItemsTemporal.add(tabDocHash);
					}
					// The input field is cleared and the scanner resumed only after the reply
					// parsed, so a failed lookup leaves the scanned code in place for another try.
					mEdtCode.setText("");
					// mContext must be an Activity here, since BeepManager takes one; any other
					// Context throws ClassCastException.
					BeepManager beepManager = new BeepManager((Activity) mContext);
					beepManager.playBeepSoundAndVibrate();
					if (bcode != null)
						bcode.resume();

					// Rows are passed to actualizar only after the whole array parsed, so a bad
					// element adds none of them.
					actualizar(DBOpenHelper.getContext(), selectedItemsTemporal);
				} catch (JSONException e) {
					e.printStackTrace();
					BOUtil.alertView(mContext, "Error", jsonStr);
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
				}
			} else {
				BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto.");
			}
		}
	}

	// Proceso de etiquetas
	private class PostEtiquetas extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private boolean isSent = false;
		Context context;
		private List<Marope> listNonClosedMarope;
		boolean guardar;
		private String ticket_temporal;
		String msg = "";

		PostEtiquetas(Context context, List<Marope> listNonClosedMarope, String ticket_temporal, boolean guardar) {
			this.context = context;
			this.listNonClosedMarope = listNonClosedMarope;
			this.guardar = guardar;
			this.ticket_temporal = ticket_temporal;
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
			String u = usuario.getCodUsu();
			String p = usuario.getPasUsu();
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
			HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u, p, "1");
			String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerDocumentosRest() + "/newevent";
			// Packages are posted one at a time and the loop stops at the first failure, so
			// earlier packages stay sent and marked as exported while the rest are not attempted.
			// An empty list leaves isSent false and reports the last server reply as an error.
			for (Marope maeRopeOne : listNonClosedMarope) {
				isSent = sh.postPaquetes(url, maeRopeOne.getJson());
				if (isSent) {
					// The same ticket_temporal is marked exported after each successful post, not
					// per package.
					MaropeDAO.getInstance(context).updateExportedtTicket(ticket_temporal);
				}
				if (!isSent) {
					break;
				}
			}
			// Only the reply to the last post is kept, so the message shown is the one for the
			// package that failed or the final one sent.
			msg = sh.getRpta();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A reply that is not JSON is only printed to the log on the success path, so the user
			// gets no message in that case.
			if (isSent) {
				try {
					JSONObject obj = new JSONObject(msg);
					// Any Estado other than "ERROR" counts as success and opens the actions form.
					if (!obj.getString("Estado").equals("ERROR")) {
						mostrarFormularioAcciones();
						dialog.dismiss();
					} else {
						Toast.makeText(context, obj.getString("Estado") + " : " + obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = new JSONObject(msg);
					BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error", msg);
					e.printStackTrace();
				}
			}
		}
	}

	private ArrayList<Maetabdet> listaCampos;
	private ArrayList<LinkedHashMap<String, String>> selectedItems;
	public Button buttonAgregar;
	public Button buttonQuitar;
	public Button btnActivar;
	public Button btnGuardar;
	public TextView txt_packing, txt_descripcion;
	public static EditText mEdtCode;
	private String PARAM_3;
	private boolean VistaAgrupada;
	private AlertDialog alertDialog;

	public class pGenDocCdn extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isjson;
		private Maetabdet button;
		private String jsonStr, GEN_DOC = "";

		public pGenDocCdn(Context context, Maetabdet button) {
			this.mContext = context;
			this.button = button;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			// The dialog cannot be cancelled so the user cannot leave while the document
			// generation request is in flight.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
			// When no "GEN_DOC" entry exists for this table, GEN_DOC stays empty.
			Maetabdet opcTbnEditar = maeTab.getMaetabCodIteLike(button.getDesAux2(), "GEN_DOC");
			if (opcTbnEditar != null)
				GEN_DOC = BOUtil.null2blank(opcTbnEditar.getDesAux());

			try {
				JSONObject cab = new JSONObject();
				cab.put("MaeTab01", button.getDesAux2());
				cab.put("MaeTab02", button.getCta01());
				cab.put("MaeTab03", button.getCta02());
				cab.put("MaeTab05", "");
				JSONArray detallePedido = new JSONArray();
				HashMap<String, JSONObject> lstItemOrd = new HashMap<String, JSONObject>();

				int contador = 0;
				// contador tracks the position of map in selectedItems, because buscarParamDoc
				// looks fields up by index rather than through map.
				for (LinkedHashMap<String, String> map : selectedItems) {
					JSONObject item = new JSONObject();
					item.put("CodDoc", BOUtil.buscarParamDoc(contador, "CodDoc", selectedItems, listaCampos));
					item.put("NumDoc", BOUtil.buscarParamDoc(contador, "NumDoc", selectedItems, listaCampos));
					String sKey = BOUtil.buscarParamDoc(contador, "CodDoc", selectedItems, listaCampos) + "-" + BOUtil.buscarParamDoc(contador, "NumDoc", selectedItems, listaCampos);
					// Rows with the same CodDoc and NumDoc are sent once; for example three rows
					// of document "FA-100" add a single entry to "lstdoc", in first-seen order.
					if (lstItemOrd.get(sKey) == null) {
						lstItemOrd.put(sKey, item);
						detallePedido.put(item);
					}
					contador++;
				}
				cab.put("lstdoc", detallePedido);

				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();

				HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
				String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/genDocCDN";
				// PARAM_3 and the button's item code travel alongside the JSON body; isjson
				// reports whether the reply was accepted, and the body is read separately through
				// getRpta.
				isjson = sh.procesarGenPedBat(url, cab.toString(), PARAM_3, button.getCodIte());
				jsonStr = sh.getRpta();
			} catch (JSONException e) {
				e.printStackTrace();
			}return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			// Success still requires Estado "OK" in the reply; anything else is shown as an error
			// with the server's Mensaje.
			if (isjson) {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					if (json.getString("Estado").equals("OK")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);

						// Setting Dialog Title
						alertDialog.setTitle("Confirmación ");
						// Setting Dialog Message
						alertDialog.setMessage(json.getString("Mensaje"));
						// Setting Positive "Yes" Button
						alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The document list is reloaded only after the user confirms, so
								// it reflects the newly generated document.
								new refreshTabDocRest(TabDocListActivity.this).execute();
							}
						});
						// Showing Alert Message
						alertDialog.show();

					} else {
						BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
					}
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "Ocurrio un error interno");
					ex.printStackTrace();
				}
			} else {
				// The toast always appears first, then the parsed or raw reply is shown in an
				// alert.
				Toast.makeText(getApplicationContext(), "Ocurrio un error.", Toast.LENGTH_SHORT).show();
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
				}
			}

		}
	}

	public class procesarpackinglist extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		boolean isjson;
		private String jsonStr;
		private String jsonSend, mascara;

		public procesarpackinglist(Context context, String jsonSend, String mascara) {
			this.mContext = context;
			this.mascara = mascara;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maetabdetDAO = new MaetabdetDAO(mContext, DB);
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
			String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
			isjson = sh.procesarpackinglist(url, jsonSend, mascara);
			jsonStr = sh.getRpta();
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			if (isjson) {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					// The returned Mensaje replaces the packing label, and editing controls are
					// hidden so the processed packing cannot be changed further on this screen.
					txt_packing.setText(json.getString("Mensaje"));
					txt_descripcion.setEnabled(false);
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
					btnGuardar.setVisibility(View.GONE);
					// An empty or null mascara means an existing packing was updated; a non-empty
					// one means a new packing was registered. Only the toast text differs.
					if (BOUtil.null2blank(mascara).length() == 0) {
						Toast.makeText(getApplicationContext(), "Se actualizo el packing con exito.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Se registro el packing con exito.", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					ex.printStackTrace();
				}
			}

		}
	}

	public class activarpackinglist2 extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isjson;
		private String jsonSend, jsonStr;
		private Boolean paquetesValidados = true;

		public activarpackinglist2(Context context, String jsonSend) {
			this.mContext = context;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String cTablero = "";
			List<Maetabdet> lstMaetab = MaetabdetDAO.getInstance(TabDocListActivity.this).getAll();
			for (Maetabdet maetab : lstMaetab) {
				if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
					// The last row whose item starts with "CAMPO" and whose DesAux is "MAETAB"
					// wins; with no match cTablero stays empty and is still sent to fetch.
					if (maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
						cTablero = maetab.getCta01();
					}
				}
			}

			// Only the first selected row is read for the packing number, so this assumes every
			// selected row belongs to the same packing; an empty selection throws
			// IndexOutOfBoundsException on the background thread.
			String packingList = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			HttpClient sh1 = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

			String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + packingList;
			String jsonValidacion = sh1.fetch(url1, cTablero);

			// Convertir jsonValidacion a JSONARRAY y verificar campo TipEve
			if (jsonValidacion != null && jsonValidacion.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonValidacion);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// getString throws when "TipEve" is absent, which lands in the catch below
						// and also marks the packing as not validated; a present but blank value
						// fails the check as well.
						String tipEve = BOUtil.null2blank(c.getString("TipEve"));
						if (tipEve.length() == 0) {
							paquetesValidados = false; // Un paquete sin TipEve NO se puede cerrar.
						}
					}
				} catch (JSONException e) {
					paquetesValidados = false; // Si no hay array "tabdoc" cuenta como pendiente por revisar.
				}
			} else {
				paquetesValidados = false; // si vino null cuenta como pendiente por revisar.
			}

			// The packing is only sent for processing when every returned package has a TipEve, so
			// a single pending package blocks the whole activation and isjson stays false.
			if (paquetesValidados) {
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();

				HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
				String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
				isjson = sh.procesarpackinglist(url, jsonSend, "");
				jsonStr = sh.getRpta();
			}
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				jsonKeys.add(key);
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			// paquetesValidados is checked before isjson because isjson is never set when
			// validation fails; the order separates the pending-approval message from a server
			// error.
			if (paquetesValidados) {
				if (isjson) {
					Toast.makeText(getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
					btnActivar.setVisibility(View.GONE);
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
				} else {
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException e) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						e.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					}
				}
			} else {
				BOUtil.alertView(mContext, "Validar Paquetes", "Existen paquetes pendientes de aprobación.");
			}
		}
	}

}
