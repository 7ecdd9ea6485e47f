package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity
{
	private EditText edtCobro_Param1;
	private EditText edtCobro_Valor;
	public String param1;

	//region DOCUMENTOS APK MOVIL

	//region EMPACADO
	private CheckBox CAB_COBROOMSNAPK;
	private CheckBox CAB_BTNREC;
	private CheckBox CAB_BTNRECALT;
	private CheckBox CAB_BLOCONTACTOAPK;
	private CheckBox CAB_BLOCTAARTAPK;
	private CheckBox CAB_BLOCDOCLOCAPK;
	private CheckBox CAB_BLOLOCALESAPK;
	private CheckBox CAB_BLOANEARTDOCAPK;
	//endregion

	//region DETALLE
	private CheckBox DET_OCUMONAPK;
	private CheckBox DET_OCUSTOKAPK;
	private CheckBox DET_MOSSTOKAPK;
	private CheckBox DET_MOSCOSTOAPK;
	private CheckBox DET_MOSPRECIOAPK;
	private CheckBox DET_BLORECETAAPK;
	private CheckBox DET_BLOPAQUETESAPK;
	private CheckBox DET_BLOPROMOAPK;
	private CheckBox DET_BLOTARIFARIOAPK;
	private CheckBox DET_BLOCONTACTOAPK;
	//endregion


	//region METODOS PARA GUARDAR LAS CONFIGURACIONES

	// CARGAR WEBSERVICE : GUARDAR
	private class PostWSCfgDocTabCobAuto extends AsyncTask<Void, Void, Void>
	{

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isSent = false;
		private String rpta = "";
		private List<String> lstRpta = new ArrayList<>();

		public PostWSCfgDocTabCobAuto(Context context)
		{
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
			// Made non-cancelable so the user cannot dismiss the progress box while the request
			// runs.
			dialog.setCancelable(false);
		}


		/**
		 * Builds the record to save for one configuration field. With no existing record, the key
		 * comes from param1 and the arguments and the company code is "E1"; otherwise the key and
		 * company come from the existing record. Editar and Visual both mirror the matching
		 * checkbox and stay false when the name has no case or the CAB/DET type does not match its
		 * checkbox group.
		 */
		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo)
		{
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodEmp("E1");

			String CodDoc, Campo, CabDet;
			boolean Editar, Visual;
			Editar = Visual = false;

			if (oCampo == null)
			{
				CodDoc = param1;
				CabDet = tipoCampo;
				Campo = nombreCampo;
				Editar = false;
				Visual = false;
			}
			else
			{
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				CodDoc = oCampo.getCodDoc();
				CabDet = oCampo.getCabDet();
				Campo = oCampo.getCampo();
			}

			switch (nombreCampo)
			{
				//region CAMPOS EMPACADO
				case "BLOCONTACTOAPK":
					// Only this name has both a CAB and a DET checkbox; any type other than "CAB"
					// reads the DET box.
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCONTACTOAPK.isChecked();
						Visual = CAB_BLOCONTACTOAPK.isChecked();
					}
					else
					{
						Editar = DET_BLOCONTACTOAPK.isChecked();
						Visual = DET_BLOCONTACTOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga CONTACTO APK");
					break;
				case "BLOCTAARTAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCTAARTAPK.isChecked();
						Visual = CAB_BLOCTAARTAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga CTA ARTICULO APK");
					break;
				case "BLOCDOCLOCAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCDOCLOCAPK.isChecked();
						Visual = CAB_BLOCDOCLOCAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga DOCLOC APK");
					break;
				case "BLOLOCALESAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOLOCALESAPK.isChecked();
						Visual = CAB_BLOLOCALESAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga LOCALES APK");
					break;
				case "BLOANEARTDOCAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOANEARTDOCAPK.isChecked();
						Visual = CAB_BLOANEARTDOCAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga LOCALES APK");
					break;
				case "BLORECETAAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLORECETAAPK.isChecked();
						Visual = DET_BLORECETAAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga RECETA APK");
					break;
				case "BLOPAQUETESAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOPAQUETESAPK.isChecked();
						Visual = DET_BLOPAQUETESAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga PAQUETES APK");
					break;
				case "BLOPROMOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOPROMOAPK.isChecked();
						Visual = DET_BLOPROMOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga PROMOCIONES APK");
					break;
				case "BLOTARIFARIOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOTARIFARIOAPK.isChecked();
						Visual = DET_BLOTARIFARIOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga TARIFARIO APK");
					break;
				case "OCUMONAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_OCUMONAPK.isChecked();
						Visual = DET_OCUMONAPK.isChecked();
					}
					nuevoCampo.setDescri("Ocultar Moneda APK");
					break;
				case "OCUSTOKAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_OCUSTOKAPK.isChecked();
						Visual = DET_OCUSTOKAPK.isChecked();
					}
					nuevoCampo.setDescri("Ocultar Costo APK");
					break;
				case "MOSPRECIOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSPRECIOAPK.isChecked();
						Visual = DET_MOSPRECIOAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Precio APK");
					break;
				case "MOSCOSTOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSCOSTOAPK.isChecked();
						Visual = DET_MOSCOSTOAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Costo APK");
					break;
				case "MOSSTOKAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSSTOKAPK.isChecked();
						Visual = DET_MOSSTOKAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Stock APK");
					break;
				case "BTNRECAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BTNREC.isChecked();
						Visual = CAB_BTNREC.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Receta (S/N) APK");
					break;
				case "BTNRECALTAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BTNRECALT.isChecked();
						Visual = CAB_BTNRECALT.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Receta con alnternativos (S/N)");
					break;
				//endregion
			}

			// These fields are set after the switch so every name, matched or not, leaves with the
			// same defaults: empty label, value and Param1, and VisualWeb, Reque and Ocultar
			// false.
			nuevoCampo.setCodDoc(CodDoc);
			nuevoCampo.setCabDet(CabDet);
			nuevoCampo.setCampo(Campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(Editar);
			nuevoCampo.setVisual(Visual);
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);
			nuevoCampo.setOcultar(false);

			return nuevoCampo;
		}

		private void actualizarCampo(Campos campo)
		{
			if (campo != null)
			{

				try
				{
					DocDAO.getInstance(mContext).insertOrUpdate(campo);
				}
				catch (SQLException e)
				{
					// A database failure here escapes as an unchecked exception from
					// doInBackground, because this method is reached from code that catches only
					// JSONException.
					throw new RuntimeException(e);
				}

			}
		}

		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException
		{
			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc",BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet",BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo",BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri",BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique",BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor",BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1",BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar",campo.isEditar());
			bodyJS.put("Visual",campo.isVisual());
			bodyJS.put("VisualWeb",campo.isVisualWeb());
			bodyJS.put("Reque",campo.isReque());
			bodyJS.put("Ocultar",campo.isOcultar());

			// New fields need layout defaults
			if(!editar)
			{
				bodyJS.put("TabIndex",0);
				bodyJS.put("Frame",-2);
				bodyJS.put("FrmX",0);
				bodyJS.put("FrmY",0);
				bodyJS.put("Width1",0);
				bodyJS.put("Width2",0);
				bodyJS.put("Width3",0);
				bodyJS.put("Height1",-1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			// The stored password is passed through Tools.Desencript with key 89 before use as the
			// request credential.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
			String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
			String url = sEndPoint + "/GuardarCampoDoc";

			sh.guardarCampoDoc(url, bodyJS.toString(),editar);

			String jsonStr = sh.getRpta();
			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");
			boolean isjson = true;

			try
			{
				// Success is decided only by the response's "Estado" being "OK", compared
				// case-insensitively; any other value, a missing key or a non-JSON body counts as
				// failure and leaves the local copy untouched.
				if (new JSONObject(jsonStr).getString("Estado").equalsIgnoreCase("OK"))
				{
					isjson = true;
				}
				else
				{
					isjson = false;
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				isjson = false;
			}

			if (isjson)
			{
				// The local row is written only after the server accepts the field, so the device
				// copy never gets ahead of the server.
				actualizarCampo(campo);
			}

			// rpta keeps the raw body even on failure, so the error dialogs can show it when the
			// response cannot be parsed.
			rpta = jsonStr;
			return isjson;
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// isSent starts true and is cleared only on an explicit failure; onPostExecute picks
			// the message box from it.
			isSent = true;
			boolean isSend = true;
			// The CobroOMSNAPK field is built here from its checkbox and the two edit boxes, not
			// through procesarCampo, which has no case for it.
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodDoc(param1);
			nuevoCampo.setCabDet("CAB");
			nuevoCampo.setCampo("CobroOMSNAPK");
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(CAB_COBROOMSNAPK.isChecked());
			nuevoCampo.setVisual(CAB_COBROOMSNAPK.isChecked());
			nuevoCampo.setValor(BOUtil.null2blank(edtCobro_Valor));
			nuevoCampo.setParam1(BOUtil.null2blank(edtCobro_Param1));
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);
			nuevoCampo.setOcultar(false);

			String json = null;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerDocumentosRest();
			String url2 = url + "/ObtenerCampos";
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

			json = sh.fetchDataCfgDoc00(url2, param1);
			Campos CobroOMSNAPK = null;

			// Look up whether the field already exists on the server
			if (json != null)
			{
				// An empty body is skipped like null, so the field is then saved as new.
				if (json != null && json.length() > 0)
				{
					try
					{
						JSONObject jsonPrc = new JSONObject(json);
						JSONArray sync = jsonPrc.getJSONArray("lstDetalle");

						JSONObject obj = null;
						// Every entry is scanned without stopping, so when several rows match, the
						// last one decides that the field exists.
						for (int i = 0; i < sync.length(); i++)
						{
							obj = sync.getJSONObject(i);
							if (obj.getString("CabDet").equalsIgnoreCase("CAB") && obj.getString("Campo").equalsIgnoreCase("CobroOMSNAPK"))
							{
								Campos c = Campos.json2Object(obj);
								CobroOMSNAPK = c;
							}
						}


					}
					catch (JSONException e)
					{
					}

				}


			}

			try
			{
				// The second argument chooses update versus insert: true only when ObtenerCampos
				// returned a CAB row named CobroOMSNAPK, so a failed or unparsable lookup sends
				// the field as new, with layout defaults.
				isSend = WSGuardarCampo(nuevoCampo, CobroOMSNAPK != null);
				if (isSend == false)
				{
					isSent = false;
					return null;
				}

				// The response is kept only on success; on failure lstRpta stays empty and
				// onPostExecute shows a warning with no lines.
				lstRpta.add(rpta);
			}
			catch (JSONException e)
			{
				isSent = false;
				return null;
			}

			System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// The dialog is dismissed before any alert so the alert is not hidden behind a
			// non-cancelable progress box.
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

			if (isSent)
			{
				try
				{
					StringBuilder mensaje = new StringBuilder();
					for (String s : lstRpta)
					{
						// Each stored response must hold a "Mensaje" key; a missing key drops the
						// whole summary and the raw last response is shown instead.
						JSONObject json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					BOUtil.alertView(mContext, "Confirmación", mensaje.toString());
				}
				catch (JSONException e)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					StringBuilder mensaje = new StringBuilder();
					for (String s : lstRpta)
					{
						JSONObject json = BOUtil.stringToJson(s);

						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					BOUtil.alertView(mContext, "Advertencia", mensaje.toString());
				}
				catch (JSONException e)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					e.printStackTrace();
				}
				catch (NullPointerException ex)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}


	// CARGAR WEBSERVICE : GUARDAR
	private class PostWSCfgDocTabData extends AsyncTask<Void, Void, Void>
	{

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isSent = false;
		private String rpta = "";
		private List<String> lstRpta = new ArrayList<>();

		public PostWSCfgDocTabData(Context context)
		{
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
			dialog.setCancelable(false);
		}


	}

	//endregion

}
