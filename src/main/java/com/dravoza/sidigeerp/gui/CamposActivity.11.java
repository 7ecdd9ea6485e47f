package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner AsyncTask classes that save field settings and print-button settings
 * through web services and then refresh the data tab.
 */
public class CamposActivity extends BaseActivity {

    /**
     * Document code used for new fields when no stored field exists.
     */
    public String param1;

    private CheckBox ck_activar_impresion;
    private CheckBox ck_activar_impresion_como;

    private Campos btnMosBtnImpComoApk = null;
    private Campos btnMosBtnImpApk = null;

    /**
     * doInBackground does nothing, so isSent stays false and lstRpta stays empty; running this
     * task shows an empty warning dialog.
     */
    private class PostWSCfgDocTabData extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context mContext;
        private ProgressDialog dialog;
        private List<String> lstRpta = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    for (String s : lstRpta) {
                        JSONObject json = BOUtil.stringToJson(s);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    for (String s : lstRpta) {
                        JSONObject json = BOUtil.stringToJson(s);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(this.mContext, "Advertencia", mensaje.toString());
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                } catch(NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    private class PostWSCfgDoc extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String jsonpost;
        private boolean editar;

        private boolean isSent = false;
        private String rpta = "";

        private ProgressDialog dialog;

        public PostWSCfgDoc(Context mContext, String jsonpost, boolean editar) {
            this.mContext = mContext;
            this.jsonpost = jsonpost;
            this.editar = editar;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();

            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it.
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // The stored password is decoded with the key 89 before it is sent, the same way every
            // save task in this class does it.
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0", "G1", "E1");

            String sEndPoint =
                    Sesion.getInstance(mContext).getServerDocumentosRest();

            // This task posts to GuardarConfigDoc, while the field tasks post to GuardarCampoDoc.
            String url = sEndPoint + "/GuardarConfigDoc";

            isSent = sh.guardarCampoDoc(url, jsonpost, editar);
            rpta = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Both branches show the "Estado" and "Mensaje" values from the reply; only a reply
            // that cannot be parsed falls back to the raw text under "Error".
            if (isSent) {
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                } catch(NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

	/**
	 * Saves the CAB field MosBtnImpComoApk from the state of ck_activar_impresion_como, then
	 * reloads the data tab.
	 */
	private class PostBtnImprimirComoWs extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta = "";
		private Context mContext;
		private ProgressDialog dialog;
		private List<String> lstRpta = new ArrayList<String>();

		public PostBtnImprimirComoWs(Context mContext) {
			this.mContext = mContext;
			this.dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			dialog.show();

			dialog.setCancelable(false);
		}

		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
			Campos nuevoCampo = new Campos();
			// "E1" is the company code used when no stored field exists; it matches the code
			// passed to HttpClient below.
			nuevoCampo.setCodEmp("E1");

			String codDoc;
			String cabDet;
			String campo;

			// Without a stored field, a new one is built for the current document
			if(oCampo == null) {
				codDoc = param1;
				cabDet = tipoCampo;
				campo = nombreCampo;
			} else {
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				codDoc = oCampo.getCodDoc();
				cabDet = oCampo.getCabDet();
				campo = oCampo.getCampo();
			}

			boolean editar;
			boolean visual;
			boolean ocultar;

			// A checked box makes the field editable and visible; unchecked hides it. The three
			// flags always move together, so editar never differs from visual and ocultar is
			// always their opposite.
			if (ck_activar_impresion_como.isChecked()) {
				editar = true;
				visual = true;
				ocultar = false;
			} else {
				editar = false;
				visual = false;
				ocultar = true;
			}

			nuevoCampo.setCodDoc(codDoc);
			nuevoCampo.setCabDet(cabDet);
			nuevoCampo.setCampo(campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(editar);
			nuevoCampo.setVisual(visual);
			nuevoCampo.setOcultar(ocultar);
			// Valor, Etique and Param1 are always reset to empty and VisualWeb and Reque to false,
			// so saving this toggle overwrites any earlier values for those columns.
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);

			return nuevoCampo;
		}

		private void actualizarCampo(Campos campo) {
			if (campo != null) {
				DocDAO dao = DocDAO.getInstance(mContext);

				try {
					dao.insertOrUpdate(campo);
				} catch (SQLException e) {
					// A database failure here escapes doInBackground as an unchecked exception
					// after the server has already stored the field.
					throw new RuntimeException(e);
				}
			}
		}

		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
			boolean isjson;
			HttpClient sh;
			String url;
			String sEndPoint;
			String jsonStr;
			String user;
			String pwd;

			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar", campo.isEditar());
			bodyJS.put("Visual", campo.isVisual());
			bodyJS.put("VisualWeb", campo.isVisualWeb());
			bodyJS.put("Reque", campo.isReque());
			bodyJS.put("Ocultar", campo.isOcultar());

			// Layout defaults are only sent when the field is new
			if (!editar) {
				bodyJS.put("TabIndex", 0);
				bodyJS.put("Frame", -2);
				bodyJS.put("FrmX", 0);
				bodyJS.put("FrmY", 0);
				bodyJS.put("Width1", 0);
				bodyJS.put("Width2", 0);
				bodyJS.put("Width3", 0);
				bodyJS.put("Height1", -1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			user = siMaeUsu.getCodUsu();
			pwd = siMaeUsu.getPasUsu();

			sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					user,
					Tools.Desencript(pwd, 89),
					"0", "G1", "E1");

			sEndPoint =
					Sesion.getInstance(mContext).getServerDocumentosRest();

			url = sEndPoint + "/GuardarCampoDoc";

			// The return value of guardarCampoDoc is ignored; success is decided only from the
			// "Estado" key of the response, compared without regard to case, so "ok" and "OK" both
			// count.
			sh.guardarCampoDoc(url, bodyJS.toString(), editar);

			jsonStr = sh.getRpta();

			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");

			// A response that is not JSON or lacks "Estado" counts as failure, so the local row is
			// left untouched and the raw text is still kept in rpta for the error dialog.
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				String estado = jsonObj.getString("Estado");
				if (estado.equalsIgnoreCase("OK")) {
					isjson = true;
				} else {
					isjson = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isjson = false;
			}

			// The local database is written only after the server accepts the field, so a server
			// refusal never leaves a local copy that disagrees with the server.
			if (isjson) {
				actualizarCampo(campo);
			}

			rpta = jsonStr;

			return isjson;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Campos cab_BTNIMPRIMIRCOMOAPK;
			boolean isSend;

			cab_BTNIMPRIMIRCOMOAPK = procesarCampo(btnMosBtnImpComoApk, "CAB","MosBtnImpComoApk");

			try {
				isSend = WSGuardarCampo(cab_BTNIMPRIMIRCOMOAPK, btnMosBtnImpComoApk != null);
			} catch (JSONException e) {
				// The boolean passed as editar is true exactly when a stored field exists, so an
				// existing row is updated and a missing one is created with layout defaults.
				isSent = false;
				return null;
			}

			// On failure lstRpta stays empty, so onPostExecute builds an empty warning text and
			// the server reply never reaches the user on this path.
			if (!isSend) {
				isSent = false;
				return null;
			}

			// lstRpta gets at most one entry per run, since only one field is saved.
			isSent = true;
			this.lstRpta.add(rpta);

			System.out.println("###### TERMINA CON  :::: " + this.lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (isSent) {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}

					BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());

					// The data tab is refreshed only after the confirmation is shown; on the
					// failure path below it is refreshed before the warning, so both outcomes
					// reload the tab.
					showDataTab01();
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				}
			} else {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					showDataTab01();
					BOUtil.alertView(this.mContext, "Advertencia", mensaje
							.toString());
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves the CAB field MosBtnImpApk from the state of ck_activar_impresion, then reloads the
	 * data tab.
	 */
	private class PostBtnImprimirWs extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta = "";
		private Context mContext;
		private ProgressDialog dialog;
		private List<String> lstRpta = new ArrayList<String>();

		public PostBtnImprimirWs(Context mContext) {
			this.mContext = mContext;
			this.dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			dialog.show();

			dialog.setCancelable(false);
		}

		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodEmp("E1");

			String codDoc;
			String cabDet;
			String campo;

			// Without a stored field, a new one is built for the current document
			if(oCampo == null) {
				codDoc = param1;
				cabDet = tipoCampo;
				campo = nombreCampo;
			} else {
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				codDoc = oCampo.getCodDoc();
				cabDet = oCampo.getCabDet();
				campo = oCampo.getCampo();
			}

			boolean editar;
			boolean visual;
			boolean ocultar;

			// Same rule as the "print as" task, driven by ck_activar_impresion.
			if (ck_activar_impresion.isChecked()) {
				editar = true;
				visual = true;
				ocultar = false;
			} else {
				editar = false;
				visual = false;
				ocultar = true;
			}

			nuevoCampo.setCodDoc(codDoc);
			nuevoCampo.setCabDet(cabDet);
			nuevoCampo.setCampo(campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(editar);
			nuevoCampo.setVisual(visual);
			nuevoCampo.setOcultar(ocultar);
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);

			return nuevoCampo;
		}

		private void actualizarCampo(Campos campo) {
			if (campo != null) {
				DocDAO dao = DocDAO.getInstance(mContext);

				try {
					dao.insertOrUpdate(campo);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}

		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
			boolean isjson;
			HttpClient sh;
			String url;
			String sEndPoint;
			String jsonStr;
			String user;
			String pwd;

			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar", campo.isEditar());
			bodyJS.put("Visual", campo.isVisual());
			bodyJS.put("VisualWeb", campo.isVisualWeb());
			bodyJS.put("Reque", campo.isReque());
			bodyJS.put("Ocultar", campo.isOcultar());

			// Layout defaults are only sent when the field is new
			if (!editar) {
				bodyJS.put("TabIndex", 0);
				bodyJS.put("Frame", -2);
				bodyJS.put("FrmX", 0);
				bodyJS.put("FrmY", 0);
				bodyJS.put("Width1", 0);
				bodyJS.put("Width2", 0);
				bodyJS.put("Width3", 0);
				bodyJS.put("Height1", -1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			user = siMaeUsu.getCodUsu();
			pwd = siMaeUsu.getPasUsu();

			sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					user,
					Tools.Desencript(pwd, 89),
					"0", "G1", "E1");

			sEndPoint =
					Sesion.getInstance(mContext).getServerDocumentosRest();

			url = sEndPoint + "/GuardarCampoDoc";

			sh.guardarCampoDoc(url, bodyJS.toString(), editar);

			jsonStr = sh.getRpta();

			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				String estado = jsonObj.getString("Estado");
				if (estado.equalsIgnoreCase("OK")) {
					isjson = true;
				} else {
					isjson = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isjson = false;
			}

			if (isjson) {
				actualizarCampo(campo);
			}

			rpta = jsonStr;

			return isjson;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Campos cab_BTNIMPRIMIRAPK;
			boolean isSend;

			cab_BTNIMPRIMIRAPK = procesarCampo(btnMosBtnImpApk, "CAB","MosBtnImpApk");

			try {
				// Same rule as the other task: editar is true only when btnMosBtnImpApk was
				// already loaded, which also decides whether layout defaults go in the body.
				isSend = WSGuardarCampo(cab_BTNIMPRIMIRAPK, btnMosBtnImpApk != null);
			} catch (JSONException e) {
				isSent = false;
				return null;
			}

			if (!isSend) {
				isSent = false;
				return null;
			}

			isSent = true;
			this.lstRpta.add(rpta);

			System.out.println("###### TERMINA CON  :::: " + this.lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (isSent) {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}

					BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());

					showDataTab01();
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				}
			} else {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					showDataTab01();
					BOUtil.alertView(this.mContext, "Advertencia", mensaje
							.toString());
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}
}
