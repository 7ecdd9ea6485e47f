package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicioActivityDir extends BaseActivity  {

	private TextView titulo;
	private Button btnGenDoc;
	private ListView listAnexo;
    private MaetabFilterAdapter adapterxSubArt;

	private String param2;

	private String sCfgMaetab;
	String tituloVentana = "";
	String pretituloVentana = "";
	TextView titulo_ventana;
    private EditText mailane;
    private AlertDialog alertDialogCrearCla;
    private String jsonRPTA="";

    private Boolean guardarformulario, sendImg01, sendImg02, sendImg03, sendImg04;

    private List<Maetabdet> lstData;

	/**
	 * Background task whose result screen is built only from activity fields. The image flags,
	 * guardarformulario and jsonRPTA must all be set before onPostExecute runs, because it reads
	 * them directly; a null Boolean among them throws when unboxed.
	 */
	private class NuevoDocumento extends AsyncTask<Void, String, Void> {

		private String pdfStr;
		private Context mContext;
        private ProgressDialog progressDialog;

		private Boolean isSent;


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			try {

                JSONObject obj  = BOUtil.stringToJson(jsonRPTA);

				// isSent is an unset Boolean unless it is assigned before this point, and testing
				// a null Boolean throws NullPointerException here, outside the JSONException
				// handler.
				if (isSent) {

				    // When any of the four images failed, the error lists only the failed ones,
				    // joined by commas. For example, failures of 02 and 04 give " Imagen 02,
				    // Imagen 04". The form result is then not shown at all.
				    if(!sendImg01 || !sendImg02 || !sendImg03 || !sendImg04){

                        String imagenes="";

                        if(!sendImg01){
                            imagenes += " Imagen 01";
                        }
                        if(!sendImg02){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 02";
                        }
                        if(!sendImg03){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 03";
                        }
                        if(!sendImg04){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 04";
                        }

                        mostrarModalError("No se pudo guardar las siguientes imagenes : "+imagenes);

                    }

                    // The form outcome is reported only when all four images were sent. A partial
                    // image failure therefore hides whether the form itself was saved.
                    if(sendImg01 && sendImg02 && sendImg03 && sendImg04) {


                        if(!guardarformulario) {
                            mostrarModalError("No se pudo guardar el formulario.");

                        }else{
                            btnGenDoc.setVisibility(View.GONE);

                            // Both branches set the window title to the prefix, param2 and the
                            // server "Mensaje". Only a non-null pdfStr opens the document view;
                            // otherwise a plain confirmation dialog is shown.
                            if (pdfStr != null) {
                                tituloVentana = pretituloVentana + param2 + " " + obj.getString("Mensaje");
                                titulo_ventana.setText(tituloVentana);

                                mostrarFormularioMODAL(pdfStr);
                            } else {
                                tituloVentana = pretituloVentana + param2 + " " + obj.getString("Mensaje");
                                titulo_ventana.setText(tituloVentana);

                                new AlertDialog.Builder(mContext)
                                        .setTitle("Documento Enviado")
                                        .setMessage("Se ha generado el documento: " + obj.getString("Mensaje")).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }).show();
                            }
                        }
                    }
				}  else {

                    // On a failed send, "Mensaje" is shown when present. A missing key shows the
                    // JSON exception text instead. The null-pointer case covers stringToJson
                    // returning null, and then the raw jsonRPTA is shown.
                    String msg = null;
                    try {
                        msg = obj.getString("Mensaje");
                    }catch (JSONException e ){msg = e.getMessage();}
                    catch (NullPointerException ne ){msg = jsonRPTA;}

                    mostrarModalError(msg);

				}
			} catch (JSONException e) {
				try {
					mostrarModalError(BOUtil.null2blank(jsonRPTA));
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}

			}
		}
	}

	/**
	 * Posts a new sub-classifier to the "crearsubclasificadores" endpoint. On success it closes
	 * the creation dialog and reloads the list for the same classifier. On any other outcome it
	 * shows the server's Estado/Mensaje, or falls back to the raw response.
	 */
	public class FetchSubClasificadorRest extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private String body;
		private String clasificador;
		private ProgressDialog dialog;
        private boolean isjson;
        private String rpta;
        private String url;
        private String sTitulo;


        public FetchSubClasificadorRest(Context context, String body, String clasificador, String titulo) {
			this.mContext = context;
			this.body = body;
			this.clasificador = clasificador;
            sTitulo = titulo;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();

            url = Sesion.getInstance(mContext).getArticuloMntRest()+"crearsubclasificadores";
			// Tools.Desencript is called with 89 in every HttpClient built here, so this task,
			// getClasificadores and FetchEditAnexoRest all log in with the same decoded password.
			// The fifth argument "0" is passed only in this constructor call.
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					siMaeUsu.getCodUsu(),
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            // postPaquetes' boolean is taken as "the reply is JSON"; the raw text is kept
            // separately so that the error paths can still show it.
            isjson = sh.postPaquetes(url, body);
            rpta = sh.getRpta();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();

            if(isjson) {
                try {
                    String rpta = this.rpta;
                    JSONObject oRpta = new JSONObject(rpta);
                    String estado = oRpta.getString("Estado");
                    // Only the exact string "OK" counts as success; any other Estado, including a
                    // different case, goes to the error dialog.
                    if (estado.equals("OK")) {
                        // alertDialogCrearCla is the activity's creation dialog; it must already
                        // have been built when this task runs, or this call fails.
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        // Reloading through a new getClasificadores task makes the newly created
                        // entry appear, since lstData and the adapter are replaced there.
                        getClasificadores tarea;
                        tarea = new getClasificadores(ServicioActivityDir.this, clasificador);
                        tarea.execute();
                    }else {

                        try {
                            JSONObject json  = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado") +" creando " +sTitulo, json.getString("Mensaje"));
                            return ;
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error" ,rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ne) {
                            BOUtil.alertView(mContext, "Error creando " +sTitulo, "No se encontraron resultados. ");
                            ne.printStackTrace();
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else {

                try {
                    JSONObject json  = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext, json.getString("Estado") +" creando " +sTitulo, json.getString("Mensaje"));
                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error creando " +sTitulo,rpta);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error creando " +sTitulo, "No se encontraron resultados.. ");
                    ne.printStackTrace();
                }

			}
		}
	}


    /**
     * Loads the sub-classifiers of one classifier into listAnexo. The service option comes from
     * the first "WS_Clasificador" row of the sCfgMaetab configuration. With no such row, nothing
     * is fetched and isjson stays false, so an error dialog follows.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String clasificador;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public getClasificadores(Context context, String clasificador) {
            this.mContext = context;
            this.clasificador = clasificador;

            dialog = new ProgressDialog(context);
            this.dialog.setCancelable(false);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_Clasificador", null);
            Maetabdet wsClasificador;
            if (Cfg != null) {
                if (Cfg.size() > 0) {
                    wsClasificador = Cfg.get(0);
                    String url = Sesion.getInstance(mContext).getServerReportesRest()+"?FiltroA0=" + clasificador;
                    HttpClient sh = new HttpClient(mContext,
                            Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    // The configured DesAux is passed through String.valueOf, so a null value
                    // becomes the text "null" rather than failing.
                    jsonStr = sh.fetch(url, String.valueOf(wsClasificador.getDesAux()));
                    JSONArray tabDocs;
                    // lstData is a shared activity field that is replaced on every load. The
                    // adapter built in onPostExecute wraps this new list, so the list view is
                    // rebuilt rather than updated in place.
                    lstData = new ArrayList<Maetabdet>();
                    Maetabdet m;
                    JSONObject c;

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            tabDocs = jsonObj.getJSONArray("tabdoc");

                            // Each "tabdoc" row maps CodSub to code, NomSubArt to description and
                            // xSubArt to param1. A row missing any of these keys aborts the whole
                            // parse, and the load is treated as failed.
                            for (int i = 0; i < tabDocs.length(); i++) {
                                c = tabDocs.getJSONObject(i);
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                                m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                                m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                                lstData.add(m);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else {
                        isjson = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();
            if (isjson) {
                adapterxSubArt = new MaetabFilterAdapter(mContext, lstData);
                listAnexo.setAdapter(adapterxSubArt);
            } else {
                try {
                    // When there was no reply at all, jsonStr is null. The null-pointer branch
                    // covers a null result from stringToJson and shows "no results".
                    JSONObject json =BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error","No se encontraron resultados");
                    ne.printStackTrace();
                }

            }
        }
    }



    /**
     * Looks up an annexe by search text and opens the edit form only when exactly one match comes
     * back. Zero or several matches produce a warning instead. When the form closes, its phone,
     * mobile and, if present, mail values are copied back into the given fields.
     */
    public class FetchEditAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;
        private String xSubAne01Origen, sCodOpc = "";
        private ProgressDialog dialog;
        private EditText telane, celane, mailane;
        private boolean isjson, copiarAnexo = false;
        private ArrayList<Anexos> lstEdiAnexos;
        private String jsonStr;

        public FetchEditAnexoRest(Context context, String buscar, EditText telANE, EditText celANE, EditText mailANE)
        {
            xSubAne01Origen = "";
            this.mContext = context;
            this.buscar = buscar;
            this.telane = telANE;
            this.celane = celANE;
            this.mailane = mailANE;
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
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_BusAne", null);
            Maetabdet wsAnexo;
            if (Cfg != null) {
                if (Cfg.size() > 0) {
                    wsAnexo = Cfg.get(0);
                    String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
                    // The filter parameter name is taken from Cta01 of the "WS_BusAne" config row.
                    // It defaults to "FiltroB8" when Cta01 is blank. The search text is appended
                    // without URL encoding.
                    String filtro =  BOUtil.null2blank(wsAnexo.getCta01());
                    if (filtro.length()==0) {
                        filtro = "FiltroB8";
                    }
                    sCodOpc = wsAnexo.getDesAux();
                    HttpClient sh = new HttpClient(mContext,
                            Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    jsonStr = sh.fetch(url+filtro+"="+buscar, sCodOpc);

                    JSONArray tabDocs;
                    lstEdiAnexos = new ArrayList<>();
                    Anexos anx;
                    JSONObject c;

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            tabDocs = jsonObj.getJSONArray("tabdoc");

                            for (int i = 0; i < tabDocs.length(); i++) {
                                c = tabDocs.getJSONObject(i);
                                anx = new Anexos();

                                // These fields use get().toString(), so a missing key throws
                                // JSONException and fails the whole lookup. A JSON null comes
                                // through as the text "null". The phone, mobile and XSUBANE fields
                                // below use getJsonKey2String instead.
                                anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));

                                anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));

                                anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));

                                anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));

                                anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));

                                anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));

                                anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));

                                anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));

                                anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));

                                anx.setTelAne(BOUtil.getJsonKey2String(c,"TelAne"));
                                anx.setTelAne1(BOUtil.getJsonKey2String(c,"TelAne1"));
                                anx.setTelAne2(BOUtil.getJsonKey2String(c,"TelAne2"));

                                anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                                anx.setCelAne1(BOUtil.getJsonKey2String(c, "CelAne1"));
                                anx.setCelAne2(BOUtil.getJsonKey2String(c, "CelAne2"));

                                anx.setxSubAne01(BOUtil.getJsonKey2String(c,"XSUBANE01"));
                                anx.setxSubAne02(BOUtil.getJsonKey2String(c,"XSUBANE02"));
                                anx.setxSubAne03(BOUtil.getJsonKey2String(c,"XSUBANE03"));
                                anx.setxSubAne04(BOUtil.getJsonKey2String(c,"XSUBANE04"));
                                anx.setxSubAne05(BOUtil.getJsonKey2String(c,"XSUBANE05"));
                                anx.setxSubAne06(BOUtil.getJsonKey2String(c,"XSUBANE06"));
                                anx.setxSubAne07(BOUtil.getJsonKey2String(c,"XSUBANE07"));
                                anx.setxSubAne08(BOUtil.getJsonKey2String(c,"XSUBANE08"));
                                anx.setxSubAne09(BOUtil.getJsonKey2String(c,"XSUBANE09"));
                                anx.setxSubAne10(BOUtil.getJsonKey2String(c,"XSUBANE10"));

                                lstEdiAnexos.add(anx);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else {
                        isjson = false;
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson) {
                // Exactly one match is required, because the edit form works on a single Anexos
                // record.
                if (lstEdiAnexos.size() == 1) {

                    // The form is sized to 98% of the screen height and the full screen width. Its
                    // print-click callback does nothing.
                    edicionAnexo ObjFormato = new edicionAnexo(mContext, lstEdiAnexos.get(0), (int) (ServicioActivityDir.this.getResources().getDisplayMetrics().heightPixels * 0.98), (int) (ServicioActivityDir.this.getResources().getDisplayMetrics().widthPixels * 1), false, new edicionAnexo.ClickEvent() {
                        @Override
                        public void click(List<String> dataImprimir) {
                        }
                    }, new edicionAnexo.CloseEvent() {
                        @Override
                        public void cerrar(JSONObject jsonTotal) {
                            // A null jsonTotal means the form closed without data, so the fields
                            // keep their values. The mail field is optional because callers may
                            // pass null for it.
                            if (jsonTotal != null) {
                                telane.setText(BOUtil.getJsonKey2String(jsonTotal, "TELANE"));
                                celane.setText(BOUtil.getJsonKey2String(jsonTotal, "CELANE"));

                                if (mailane != null) {
                                    mailane.setText(BOUtil.getJsonKey2String(jsonTotal, "MAILANE"));
                                }
                            }
                        }
                    });
                    ObjFormato.execute();
                } else {
                    BOUtil.alertView(mContext, ("Advertencia"), "No se encontraron resultados");
                }
            } else {
                try {
                    JSONObject json  = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error","No se encontraron resultados");
                    ne.printStackTrace();
                }
            }
        }
    }
}
