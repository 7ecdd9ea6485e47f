/*
 * Builds a two-tab inventory-taking screen from server-side configuration and stores the user's
 * choices in the shared BOUtil.objJsonInventario object. onCreate reads the intent extras and
 * starts FetchTabDoc. In the background, FetchTabDoc fetches the characteristic and detail lists;
 * in EDIT mode with no shared JSON yet, it also fetches the existing record's detail rows and
 * header. onPostExecute groups the characteristics into CfgTabs and installs the pager adapter. It
 * then fills SDGView with checkbox characteristics for the first page's list and labelled text
 * fields for the second page, prefilling from the shared JSON or else from the fetched record. The
 * generate button walks SDGView to rebuild the shared JSON and closes the screen.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.InventarioPartesAdapter;
import com.dravoza.sidigeerp.bean.BeanDetalleInventario;
import com.dravoza.sidigeerp.bean.BeanGrupoInventario;
import com.dravoza.sidigeerp.bean.BeanInventarioPartes;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TomaInventarioActivity extends BaseActivity {

	/**
	 * Upper-cased configuration code, used as the lookup key for the configuration row that names
	 * the endpoints in doInBackground.
	 */
	private String sCfgMaetab;
	/**
	 * Only the value "EDIT", in any case, makes the task load and prefill an existing record;
	 * COD_DOC and NUM_DOC are its query filters.
	 */
	private String sMode;
	private String sCodDoc;
	private String sNumDoc;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * One entry per distinct Grupo value, in the order first seen in the characteristics response;
	 * its size caps the pager's page count.
	 */
	private List<BeanGrupoInventario> CfgTabs = new ArrayList<BeanGrupoInventario>();
	/**
	 * Maps each group code to its characteristic beans, which hold the live CheckBox or EditText
	 * widgets; read by the generate button and by calcularCheckbox.
	 */
	private HashMap<String,List<BeanInventarioPartes>> SDGView = new HashMap<String, List<BeanInventarioPartes>>();
	/**
	 * Cached page views, inflated once; the type 0 branch of onPostExecute reads page1's list, so
	 * it relies on the first page having been instantiated.
	 */
	private LinearLayout page1;
	private ScrollView page2;

	/**
	 * Filled in the background only in EDIT mode and only while the shared JSON is null; read on
	 * the main thread for prefilling.
	 */
	private JSONArray oTomaRegDet = null;
	private JSONObject oTomaRegCab = null;

	/**
	 * Bound in axn_tab1 and written by onPostExecute with the saved or fetched comment.
	 */
	private EditText edt_descripcion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toma_inventario);

		// Tomar datos de parametros
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The other extras pass through null2blank so that the later equalsIgnoreCase and
			// string concatenations get a non-null value.
			sCfgMaetab = extras.getString("CFG_MAETAB").toUpperCase();
			sMode = BOUtil.null2blank(extras.getString("MODE"));
			sCodDoc = BOUtil.null2blank(extras.getString("COD_DOC"));
			sNumDoc = BOUtil.null2blank(extras.getString("NUM_DOC"));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Tabs are linked before any adapter exists; titles appear once onPostExecute calls
		// setupViewPager.
		tabLayout.setupWithViewPager(viewPager);

		// All loading runs off the main thread; until onPostExecute, the pager has no adapter and
		// no pages.
		FetchTabDoc fx = new FetchTabDoc(this);
		fx.execute();
	}

	private void setupViewPager(ViewPager viewPager) {
		AnexoPageAdapter adapter = new AnexoPageAdapter();
		viewPager.setAdapter(adapter);
		// With at most two pages, a limit of 2 keeps both pages in range, so the cached views and
		// the widgets referenced from SDGView stay instantiated while the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
	}

	private class AnexoPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Caps the count at two even when there are more groups; for example, groups A, B and
			// C give only tabs A and B. Titles are the GrupoDes of CfgTabs at the same index.
			return Math.min(CfgTabs.size(), 2);
		}

		public CharSequence getPageTitle(int position) {
			return CfgTabs.get(position).getGrupoDes();
		}

		public Object instantiateItem(ViewGroup collection, int position) {
			View page = null;

			// Position 0 is the checkbox list page, and any other position is the text-field page;
			// each view is inflated and wired only on first use and reused afterwards.
			switch (position) {
				case 0:
					if (page1 == null) {
						page1 = (LinearLayout) LayoutInflater.from(TomaInventarioActivity.this).inflate(R.layout.ti_tab1, collection, false);
						axn_tab1();
					}

					page = page1;

					break;
				default:
					if (page2 == null) {
						page2 = (ScrollView) LayoutInflater.from(TomaInventarioActivity.this).inflate(R.layout.ti_tab2, collection, false);
						axn_tab2();
					}

					page = page2;

					break;
			}

			collection.addView(page, 0);

			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is returned as the key from instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		/**
		 * Binds the description field and both buttons. Cancel finishes without touching the
		 * shared JSON, so any earlier saved state survives.
		 */
		private void axn_tab1()
		{
			Button btnCancelar, btnGenDoc;

			edt_descripcion = (EditText) page1.findViewById(R.id.edt_descripcion);

			btnCancelar = (Button) page1.findViewById(R.id.btnCancelar);
			btnGenDoc = (Button) page1.findViewById(R.id.btnGenDoc);

			btnCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btnGenDoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// Replaces the shared object on every press. Its key names must match
						// those the prefill code in onPostExecute reads back when the screen is
						// opened again: lstGrupos, lstCarac, tipo, idCar, lstDetalle, IdCarDet,
						// textoIngresado and comentario.
						BOUtil.objJsonInventario = new JSONObject();
						BOUtil.objJsonInventario.put("tipEnt","4");
						BOUtil.objJsonInventario.put("idMod","1");
						BOUtil.objJsonInventario.put("comentario", BOUtil.null2blank(edt_descripcion.getText().toString()));
						BOUtil.objJsonInventario.put("flkAct",true);

						JSONArray lstGrupos = new JSONArray();

						// Each characteristic bean becomes its own entry in lstGrupos with a
						// one-element lstCarac, and no group code is written. For example, a type
						// 0 group with two characteristics, each with a ticked box, yields two
						// lstGrupos entries.
						for (Map.Entry<String, List<BeanInventarioPartes>> obgContainer : SDGView.entrySet())
						{
							String sGrupoDes = obgContainer.getKey();

							List<BeanInventarioPartes> lstContainer = SDGView.get(sGrupoDes);

							for (int i = 0; i < lstContainer.size(); i++) {

								BeanInventarioPartes bean = lstContainer.get(i);

								JSONObject grupo = new JSONObject();
								JSONArray lstCarac = new JSONArray();
								JSONObject caract = new JSONObject();
								caract.put("tipo",bean.getTipo());
								caract.put("idCar",bean.getIdCar());

								JSONArray lstDetalle = new JSONArray();
								List<BeanDetalleInventario> lstDet = bean.getLstDet();

								// Keeps the last non-empty text among the bean's detail fields;
								// only type 1 details carry an EditText.
								String textoIngresado="";
								for (int z = 0; z < lstDet.size(); z++) {
									BeanDetalleInventario det = lstDet.get(z);
									if(det.getEdt()!=null && BOUtil.null2blank(det.getEdt().getText().toString()).length()>0)
									{
										textoIngresado = BOUtil.null2blank(det.getEdt().getText().toString());
									}
									// Only ticked boxes produce detail entries; a blank Peso is
									// sent as "-1".
									if(det.getCkbox()!=null)
									{
										if(det.getCkbox().isChecked())
										{
											JSONObject Detalle = new JSONObject();
											Detalle.put("IdCarDet",det.getIdCarDet());
											Detalle.put("Seleccionada",true);
											if(BOUtil.null2blank(det.getPeso()).length()>0) {
												Detalle.put("Peso", det.getPeso());
											}
											else
											{
												Detalle.put("Peso", "-1");
											}
											lstDetalle.put(Detalle);
										}
									}
								}

								// A type 0 characteristic is written only if at least one box is
								// ticked, and a type 1 characteristic only if its text is
								// non-empty. Putting a null value removes the key, so type 0
								// entries carry only lstDetalle and type 1 entries only
								// textoIngresado, matching what the prefill code reads for each
								// type.
								if(bean.getTipo().equals("0")) {
									if(lstDetalle.length()>0)
									{
										caract.put("lstDetalle",lstDetalle);
										caract.put("textoIngresado",null);
										lstCarac.put(caract);
										grupo.put("lstCarac",lstCarac);
										lstGrupos.put(grupo);
									}
								}
								else if(bean.getTipo().equals("1"))
								{
									if(BOUtil.null2blank(textoIngresado).length()>0)
									{
										caract.put("lstDetalle",null);
										caract.put("textoIngresado",textoIngresado);
										lstCarac.put(caract);
										grupo.put("lstCarac",lstCarac);
										lstGrupos.put(grupo);
									}
								}
							}
						}

						BOUtil.objJsonInventario.put("lstGrupos",lstGrupos);
						// The screen closes only after the whole object is built; on a
						// JSONException the trace is printed and the screen stays open.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		private void axn_tab2()
		{
			LinearLayout layout = (LinearLayout) page2.findViewById(R.id.lMain);

		}
	}

	/**
	 * Shows a blocking progress dialog, fetches everything in doInBackground, and builds the
	 * widgets in onPostExecute on the main thread.
	 */
	public class FetchTabDoc extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog dialog;
		/**
		 * Each field holds a parsed response whose "tabdoc" array is used; it stays null when the
		 * fetch is empty or the parse fails.
		 */
		private JSONObject Modelo;
		private JSONObject Caracteristica;
		private JSONObject Detalle;

		public FetchTabDoc(Context context) {
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			// Not cancelable, so the user cannot act on the half-built screen until onPostExecute
			// dismisses the dialog.
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Resolves the document given by NUM_DOC and COD_DOC to a register id, using the endpoint
		 * named in the MovCabModReg global configuration. It then loads the detail rows before the
		 * header. Parse errors are swallowed, leaving oTomaRegDet and oTomaRegCab null, which
		 * skips the prefill.
		 */
		private void consultarEdicion()
		{
			if(BOUtil.objJsonInventario==null) {
				if (sMode.equalsIgnoreCase("EDIT")) {

					SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
					Maetabdet mMovCabModReg = MaetabdetDAO.getInstance(mContext).getCfgGlobal("MovCabModReg");

					if (mMovCabModReg != null) {

						String paramUrl = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroA0=" + sNumDoc + "&FiltroA1=" + sCodDoc;

						HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
						String val = client.fetch(paramUrl, mMovCabModReg.getDesAux1());

						if (val != null && val.length() > 0) {
							JSONObject oRespuesta = null;
							try {

								oRespuesta = new JSONObject(val);
								JSONArray tabDocs = oRespuesta.getJSONArray("tabdoc");
								String sIdReg = "";
								// With several rows, the IdReg of the last one wins; an empty
								// tabdoc leaves sIdReg blank, so no further requests are made.
								for (int i = 0; i <tabDocs.length(); i++) {
									JSONObject c = tabDocs.getJSONObject(i);
									sIdReg = BOUtil.null2blank(c.getString("IdReg"));
									BOUtil.null2blank(c.getString("IdMod"));
								}
								if(sIdReg.length()>0) {
									consultarInvDetalle(sIdReg);
									consultarInvCabecera(sIdReg);
								}
							} catch (JSONException e1) {

							}
						}
					}

				}
			}
		}

		/**
		 * On a successful parse, stores the whole tabdoc array of detail rows. onPostExecute
		 * matches these rows by IdCar and IdCarDet for checkboxes, and by IdCar for text fields,
		 * taking ValTxt.
		 */
		private void consultarInvDetalle(String sIdReg)
		{
			if (BOUtil.objJsonInventario == null) {

				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				Maetabdet mTomaRegDet = MaetabdetDAO.getInstance(mContext).getCfgGlobal("TomaRegDet");

				if (mTomaRegDet != null) {

					String paramUrl = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroA0=" + sIdReg;

					HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
					String val = client.fetch(paramUrl, String.valueOf(mTomaRegDet.getDesAux1()));

					if (val != null && val.length() > 0) {
						JSONObject oRespuesta = null;
						try {

							oRespuesta = new JSONObject(val);
							JSONArray tabDocs = oRespuesta.getJSONArray("tabdoc");

							for (int i = 0; i <tabDocs.length(); i++) {

								oTomaRegDet = tabDocs;

							}
						} catch (JSONException e1) {

						}
					}

				}

			}
		}

		/**
		 * Keeps only the first header row, whose Comentario prefills the description; an empty
		 * array leaves oTomaRegCab null.
		 */
		private void consultarInvCabecera(String sIdReg)
		{
			if(BOUtil.objJsonInventario==null) {

				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				Maetabdet mTomaRegCab = MaetabdetDAO.getInstance(mContext).getCfgGlobal("TomaRegCab");

				if (mTomaRegCab != null) {

					String paramUrl = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroA0=" + sIdReg;

					HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
					String val = client.fetch(paramUrl, String.valueOf(mTomaRegCab.getDesAux1()));

					if (val != null && val.length() > 0) {
						JSONObject oRespuesta = null;
						try {

							oRespuesta = new JSONObject(val);
							JSONArray tabDocs = oRespuesta.getJSONArray("tabdoc");

							for (int i = 0; i <tabDocs.length(); i++) {
								oTomaRegCab = tabDocs.getJSONObject(0);
							}
						} catch (JSONException e1) {

						}
					}
				}

			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Takes the first configuration row for sCfgMaetab with keys "A" and "Btn_RegInf".
			// Braces are stripped from its Param1 to form the query string; for example,
			// "{FiltroA0=5}" gives "?FiltroA0=5".
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			String db = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, db);
			List<Maetabdet> cfg = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "Btn_RegInf", null);

			if(cfg!=null && !cfg.isEmpty())
			{
				Maetabdet wsConfig = cfg.get(0);

				String filtro = "";
				if (!BOUtil.null2blank(wsConfig.getParam1()).isEmpty()) {
					// Se anulan los caracteres de llaves
					filtro = BOUtil.null2blank(wsConfig.getParam1()).replaceAll("\\{", "");
					filtro = filtro.replaceAll("\\}", "");
				}

				String paramUrl = Sesion.getInstance(mContext).getServerReportesRest() + "?" + filtro;
				// DesAux must split on "|" into exactly three endpoint names for model,
				// characteristics and detail, as in "m|c|d". Any other count fetches nothing, so
				// onPostExecute builds no tabs. All three requests use the same URL.
				String[] parts = wsConfig.getDesAux().split("\\|");

				HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

				if (parts.length == 3) {

					String val = client.fetch(paramUrl, parts[0]);

					if (val != null && val.length() > 0) {
						try {
							Modelo = new JSONObject(val);
						} catch (JSONException e) {
						}
					}

					val = client.fetch(paramUrl, parts[1]);

					if (val != null && val.length() > 0) {
						try {
							Caracteristica = new JSONObject(val);
						} catch (JSONException e) {
						}
					}

					val = client.fetch(paramUrl, parts[2]);

					if (val != null && val.length() > 0) {
						try {
							Detalle = new JSONObject(val);
						} catch (JSONException e) {
						}
					}
				}

			}


			// Runs whether or not the configuration row was found, after the three main fetches.
			consultarEdicion();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Without characteristics or details no tab is built, but the progress dialog is still
			// dismissed below.
			if (Caracteristica != null && Detalle != null) {

				try {

					JSONArray tabDocs = Caracteristica.getJSONArray("tabdoc");
					JSONObject c = null;
					//Recorrer todas las cabeceras y sacar los diferentes grupos.
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);

						// Deduplicates by Grupo, so a group's description and Tipo come from its
						// first row. Later passes build only rows whose own Tipo equals their
						// group's Tipo.
						Boolean existe = false;
						for(int z=0; z< CfgTabs.size(); z++)
						{
							BeanGrupoInventario obj = CfgTabs.get(z);
							if(obj.getGrupo().equals(c.getString("Grupo")))
							{
								existe=true;
							}
						}
						if(!existe)
						{
							BeanGrupoInventario b = new BeanGrupoInventario();
							b.setGrupo(c.getString("Grupo"));
							b.setGrupoDes(c.getString("GrupoDes"));
							b.setTipo(c.getString("Tipo"));
							CfgTabs.add(b);
						}
					}

					// page1 and page2 are read right after this; they are the views cached by
					// instantiateItem, and page2 is inflated here when no text tab was instantiated.
					setupViewPager(viewPager);

					if (page2 == null) {
						page2 = (ScrollView) LayoutInflater.from(TomaInventarioActivity.this).inflate(R.layout.ti_tab2, viewPager, false);
					}
					LinearLayout lMain = (LinearLayout) page2.findViewById(R.id.lMain);

					// Grupos de seleccion (checkbox) mostrados en la lista de la primera pestaña
					List<BeanInventarioPartes> lstChecks = new ArrayList<BeanInventarioPartes>();
					for(int iCfg=0; iCfg<CfgTabs.size(); iCfg++)
					{
						BeanGrupoInventario bCfg = CfgTabs.get(iCfg);

						if(bCfg.getTipo().equals("0"))
						{
							List<BeanInventarioPartes> lstContainer = new ArrayList<BeanInventarioPartes>();

							for (int i = 0; i < tabDocs.length(); i++) {
								c = tabDocs.getJSONObject(i);

								if(c.getString("Grupo").equals(bCfg.getGrupo())) {

									if(c.getString("Tipo").equals("0"))
									{
										List<BeanDetalleInventario> lstDet = new ArrayList<BeanDetalleInventario>();
										BeanInventarioPartes bean = new BeanInventarioPartes();
										bean.setIdMod(c.getString("IdMod"));
										bean.setIdCar(c.getString("IdCar"));
										// The bean id is the row index in the characteristics
										// array, unique across all groups; calcularCheckbox uses
										// it to find the clicked characteristic.
										bean.setId(i);
										bean.setTitulo(c.getString("IdCarDes"));
										bean.setTipo(c.getString("Tipo"));

										JSONArray tabDocsDet = Detalle.getJSONArray("tabdoc");

										for (int y = 0; y < tabDocsDet.length(); y++) {
											JSONObject cDet = tabDocsDet.getJSONObject(y);

											if(cDet.getString("IdCar").equals(bean.getIdCar())) {

												CheckBox ckbox = new CheckBox(TomaInventarioActivity.this);
												// The checkbox id is the row index in the detail
												// array, unique per detail row; paired with the bean
												// id, it identifies the clicked box.
												ckbox.setId(y);
												ckbox.setText(null);
												ckbox.setPadding(20, 0, 20, 0);


												// Final copies let the listener capture the loop
												// indexes.
												final int finalI = i;
												final int finalY = y;
												ckbox.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														calcularCheckbox(finalI, finalY);
													}

												});


												// The shared JSON takes precedence when it exists.
												// Otherwise, in EDIT mode, a box is ticked when any
												// fetched detail row has the same IdCar and
												// IdCarDet.
												if (BOUtil.objJsonInventario == null) {
													if (sMode.equalsIgnoreCase("EDIT")) {
														if (oTomaRegDet != null) {
															for (int iEdt = 0; iEdt < oTomaRegDet.length(); iEdt++) {
																JSONObject oEdt = oTomaRegDet.getJSONObject(iEdt);
																if (BOUtil.getJsonKey2String(oEdt, "IdCar").equalsIgnoreCase(c.getString("IdCar") + "")) {
																	if (BOUtil.getJsonKey2String(oEdt, "IdCarDet").equalsIgnoreCase(cDet.getString("IdCarDet") + "")) {
																		ckbox.setChecked(true);
																	}
																}
															}
														}
													}
												} else {

													// A malformed shared object leaves the box unticked
													// instead of aborting the build.
													try {
														JSONArray jLstGrupo = BOUtil.objJsonInventario.getJSONArray("lstGrupos");
														for (int ji = 0; ji < jLstGrupo.length(); ji++) {
															JSONArray jLstCar = jLstGrupo.getJSONObject(ji).getJSONArray("lstCarac");
															for (int je = 0; je < jLstCar.length(); je++) {
																JSONObject jcarac = jLstCar.getJSONObject(je);
																if (jcarac.getString("tipo").equals("0") && jcarac.getString("idCar").equals(c.getString("IdCar"))) {
																	JSONArray jDetalle = jcarac.getJSONArray("lstDetalle");
																	for (int jo = 0; jo < jDetalle.length(); jo++) {
																		JSONObject jDet = jDetalle.getJSONObject(jo);
																		if (jDet.getString("IdCarDet").equals(cDet.getString("IdCarDet"))) {
																			ckbox.setChecked(true);
																		}
																	}
																}
															}
														}
													} catch (JSONException e1) {
													}
												}

												BeanDetalleInventario beanDet = new BeanDetalleInventario();
												beanDet.setCkbox(ckbox);
												beanDet.setIdMod(cDet.getString("IdMod"));
												beanDet.setIdCar(cDet.getString("IdCar"));
												beanDet.setIdCarDet(cDet.getString("IdCarDet"));
												beanDet.setValor(cDet.getString("Valor"));
												beanDet.setPeso(cDet.getString("Peso"));
												lstDet.add(beanDet);
											}
										}
										bean.setLstDet(lstDet);
										lstContainer.add(bean);
									}
								}
							}
							SDGView.put(bCfg.getGrupo(),lstContainer);
							lstChecks.addAll(lstContainer);

							// The adapter gets DBOpenHelper's context when available, and
							// otherwise the application context.
							Context ctx = DBOpenHelper.getContext();
							if (ctx == null) {
								ctx = getApplicationContext();
							}
							// Every type 0 group sets the adapter of this same list over the groups
							// gathered so far, so the list ends showing all such groups.
							ListView list_modal = (ListView) page1.findViewById(R.id.listView1);
							InventarioPartesAdapter adapter_modal1 = new InventarioPartesAdapter(ctx, lstChecks);
							list_modal.setAdapter(adapter_modal1);
						}
					}

					// Grupos de texto digitado mostrados en la segunda pestaña
					for(int iCfg=0; iCfg<CfgTabs.size(); iCfg++)
					{
						BeanGrupoInventario bCfg = CfgTabs.get(iCfg);

						// Second pass: type 1 groups become labelled text fields appended to
						// page2's lMain, not a list adapter.
						if(bCfg.getTipo().equals("1"))
						{
							List<BeanInventarioPartes> lstContainer = new ArrayList<BeanInventarioPartes>();

							for (int i = 0; i < tabDocs.length(); i++) {
								c = tabDocs.getJSONObject(i);

								if(c.getString("Grupo").equals(bCfg.getGrupo())) {

									if(c.getString("Tipo").equals("1"))
									{
										List<BeanDetalleInventario> lstDet = new ArrayList<BeanDetalleInventario>();
										BeanInventarioPartes bean = new BeanInventarioPartes();
										bean.setIdMod(c.getString("IdMod"));
										bean.setIdCar(c.getString("IdCar"));
										bean.setId(i);
										bean.setTitulo(c.getString("IdCarDes"));
										bean.setTipo(c.getString("Tipo"));

										JSONArray tabDocsDet = Detalle.getJSONArray("tabdoc");

										for (int y = 0; y < tabDocsDet.length(); y++) {
											JSONObject cDet = tabDocsDet.getJSONObject(y);

											if(cDet.getString("IdCar").equals(bean.getIdCar())) {

												EditText edt = new EditText(TomaInventarioActivity.this);
												// Every detail row of one characteristic gets the
												// same view id, the characteristic's row index.
												edt.setId(i);
												edt.setText("");
												edt.setSingleLine(true);
												edt.setBackgroundResource(R.drawable.bg_rounded_input);
												edt.setHeight(120);
												int maxLength = 27;
												InputFilter[] fArray = new InputFilter[1];
												fArray[0] = new InputFilter.LengthFilter(maxLength);
												edt.setFilters(fArray);
												edt.setPadding(30, 0, 20, 0);
												// A Valor of "Digitado" allows free text; any other
												// value switches to a numeric keyboard.
												if (cDet.getString("Valor").equals("Digitado")) {
													edt.setInputType(InputType.TYPE_CLASS_TEXT);
												} else {
													edt.setInputType(InputType.TYPE_CLASS_NUMBER);
												}

												// Prefills from textoIngresado in the shared JSON
												// when present. Otherwise, in EDIT mode, uses the
												// ValTxt of the last fetched row with the same
												// IdCar.
												if (BOUtil.objJsonInventario == null) {
													if (sMode.equalsIgnoreCase("EDIT")) {
														if (oTomaRegDet != null) {
															for (int iEdt = 0; iEdt < oTomaRegDet.length(); iEdt++) {
																JSONObject oEdt = oTomaRegDet.getJSONObject(iEdt);
																if (BOUtil.getJsonKey2String(oEdt, "IdCar").equalsIgnoreCase("" + c.getString("IdCar"))) {
																	edt.setText(BOUtil.getJsonKey2String(oEdt, "ValTxt"));
																}
															}
														}
													}
												} else {

													try {
														JSONArray jLstGrupo = BOUtil.objJsonInventario.getJSONArray("lstGrupos");
														for (int ji = 0; ji < jLstGrupo.length(); ji++) {
															JSONArray jLstCar = jLstGrupo.getJSONObject(ji).getJSONArray("lstCarac");
															for (int je = 0; je < jLstCar.length(); je++) {
																JSONObject jcarac = jLstCar.getJSONObject(je);
																if (jcarac.getString("tipo").equals("1") && jcarac.getString("idCar").equals(c.getString("IdCar"))) {
																	edt.setText(BOUtil.null2blank(jcarac.getString("textoIngresado")));
																}
															}
														}
													} catch (JSONException e1) {
													}
												}

												TextView tvt = new TextView(TomaInventarioActivity.this);
												tvt.setText(bean.getTitulo());
												tvt.setTextColor(getResources().getColor(R.color.colorPrimary));
												tvt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
												tvt.setTypeface(Typeface.DEFAULT_BOLD);
												tvt.setPadding(0, 0, 0, 16);

												LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
												// The index is over the whole detail array, so only
												// the block built from its final row gets the larger
												// bottom margin of 80.
												if (y == tabDocsDet.length() - 1) {
													params.setMargins(8, 16, 8, 80);
												} else {
													params.setMargins(8, 16, 8, 2);
												}

												// Each detail row becomes a vertical block with the
												// characteristic title above the field, added to
												// lMain in the order built.
												LinearLayout linearLayout = new LinearLayout(TomaInventarioActivity.this);
												linearLayout.setOrientation(LinearLayout.VERTICAL);
												linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
												linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
												linearLayout.setPadding(8, 0, 8, 20);
												linearLayout.setLayoutParams(params);
												linearLayout.addView(tvt);
												linearLayout.addView(edt);
												lMain.addView(linearLayout);

												BeanDetalleInventario beanDet = new BeanDetalleInventario();
												beanDet.setEdt(edt);
												beanDet.setIdMod(cDet.getString("IdMod"));
												beanDet.setIdCar(cDet.getString("IdCar"));
												beanDet.setIdCarDet(cDet.getString("IdCarDet"));
												beanDet.setValor(cDet.getString("Valor"));
												beanDet.setPeso(cDet.getString("Peso"));
												lstDet.add(beanDet);
											}
										}
										bean.setLstDet(lstDet);
										lstContainer.add(bean);
									}
								}
							}
							SDGView.put(bCfg.getGrupo(),lstContainer);
						}
					}

					// The comment from the shared JSON takes precedence; the fetched header's
					// Comentario is used only in EDIT mode when no shared JSON exists.
					if(BOUtil.objJsonInventario != null) {
						edt_descripcion.setText(BOUtil.objJsonInventario.getString("comentario"));
					}
					if (BOUtil.objJsonInventario == null)
					{
						if (sMode.equalsIgnoreCase("EDIT"))
						{
							if (oTomaRegCab != null)
							{
								edt_descripcion.setText(BOUtil.getJsonKey2String(oTomaRegCab,"Comentario"));
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Dismissed on every path, including when no tabs were built or a JSONException was
			// caught.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		/**
		 * Makes each characteristic's checkboxes single-choice. It finds the bean with id iSub and
		 * reads the clicked box's state, already toggled by the click. It then unticks every box
		 * and restores the clicked one. Example: boxes 3, 4 and 5 with 3 ticked; tapping 5 clears
		 * 3 and 4 and leaves 5 ticked, and tapping 5 again leaves none ticked. setChecked does not
		 * fire the click listener, so this does not recurse.
		 */
		private void calcularCheckbox(int iSub, int ySub)
		{
			for (Map.Entry<String, List<BeanInventarioPartes>> obgContainer : SDGView.entrySet())
			{
				String sGrupoDes = obgContainer.getKey();

				List<BeanInventarioPartes> lstContainer = SDGView.get(sGrupoDes);

				for (int i = 0; i < lstContainer.size(); i++) {

					BeanInventarioPartes bean = lstContainer.get(i);

					if (bean.getId() == iSub) {

						List<BeanDetalleInventario> lstDet = bean.getLstDet();
						boolean bCheck = false;

						for (int z = 0; z < lstDet.size(); z++)
						{
							BeanDetalleInventario det = lstDet.get(z);

							if (det.getCkbox() != null)
							{
								if (det.getCkbox().getId() == ySub)
								{
									bCheck = det.getCkbox().isChecked();
								}
							}
						}
						for (int z = 0; z < lstDet.size(); z++)
						{
							BeanDetalleInventario det = lstDet.get(z);
							if (det.getCkbox() != null)
							{
								det.getCkbox().setChecked(false);
								if (det.getCkbox().getId() == ySub)
								{
									det.getCkbox().setChecked(bCheck);
								}
							}
						}
					}
				}

			}
		}
	}
}
