/*
 * Shows the tables of one point-of-sale location as a list grouped by seating area, and lets the
 * user act on a chosen table. Most actions either hand a decision back to the calling screen
 * through setResult(2, ...) or open another screen. onCreate reads the option extras and the local
 * Maetabdet rows for param3 (fields, action buttons, event settings), then consultarTablero loads
 * the document configuration, areas, tables, open table documents and shifts from the report
 * server into rowItems, selectedItems and lstTurnos. Tapping a table stores its rowItems position
 * in listofSelectedIndexes and opens the actions dialog built from listaBotones, and onButtonClick
 * dispatches on the chosen button's DesAux code. Joining tables is a two-tap mode held in
 * isJoinTable, mesOcu and mesLib. The packing-list dialogs share listaPaquetesAux, list_modal and
 * the modal's buttons with the AsyncTask classes that post to the server and update those views in
 * onPostExecute.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ListGroupAdapter;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.adapter.RowAdapter;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.ItemModel;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TurUsuSis;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesasActivity extends BaseActivity {
	public static ArrayList<Servidor> lstServicios;
	/**
	 * GenEve_Aux, Campo_GenEve_Aux, isCAD and tablero_validacion are filled in onCreate from the
	 * param3 rows GENEVE_AUX, ISCAD and TABVALPAQ, and are later copied into BOUtil.json_temporal
	 * for the event screens. ticket is rewritten in onButtonClick from the selected rows whenever
	 * a ticket column is configured.
	 */
	private String ticket = "", GenEve_Aux = "", Campo_GenEve_Aux = "", isCAD = "", tablero_validacion = "";
	private EditText textArea_information;

	/**
	 * Holds the section headers and the table rows together, in display order, and is rebuilt by
	 * every consultarTablero run. The positions stored in listofSelectedIndexes, mesOcu and mesLib
	 * all index into this list, so they only stay meaningful until the next reload.
	 */
	public static List<ItemModel> rowItems;
	/**
	 * list shows the tables. list_modal points at the list of whichever modal was built last,
	 * either the packing dialog or the batch-order confirmation, so callers must only use it while
	 * that modal is open.
	 */
	public static ListView list, list_modal;
	/**
	 * Rebuilt whenever the packing list changes (new modal, removal, edit load) and set on
	 * list_modal again.
	 */
	public static PaqueteAdapter adapter_modal;
	/**
	 * Created in consultarTablero.onPostExecute once the tables parse. cancelarJUntarMesa calls
	 * notifyDataSetChanged on it to clear the highlight, which only happens after a successful
	 * load has shown the list.
	 */
	ListGroupAdapter adapter;
	/**
	 * Static so the static agregarBoton2 and the static ValidaPaqueteOnline task can reach the
	 * scanner dialog's views. camaraPaquete reassigns both each time it opens the scanner.
	 */
	public static RecyclerView recyclerView;
	public static EditText mEdtCode;
	/**
	 * These static views belong to the packing modal and are reassigned by mostrarFormularioMODAL.
	 * editarPaquetes and the Quitar button write totals into them, so they must point at the
	 * current modal before those run.
	 */
	public static TextView txt_titulo, txt_titulo_auxiliar, txt_nuevo_editar, tv_lista_mesas;
	public TextView txt_descripcion, txt_packing;
	public Button btnGuardar, btnActivar, btnCerrar;
	public Button buttonQuitar;
	public Button buttonAgregar;
	/**
	 * One builder is shared by the actions dialog, the packing modal and the batch-order modal.
	 * Each of them creates a fresh builder before using it.
	 */
	private AlertDialog.Builder dialog;
	/**
	 * alertPaquete is the packing modal or the batch-order modal, whichever opened last.
	 * alertAcciones is the action list that onButtonClick closes once an action starts.
	 */
	private AlertDialog alertPaquete, alertAcciones, alertDialog, dialogJuntarMesas;
	private Button btnGenerar, btnCerrarFrm;
	private DecoratedBarcodeView barcodeView;
	/**
	 * Read in onButtonClick to choose the ticket column. A non-empty evento_ticket selects the
	 * BusTktApk row and a non-null evento_paquete selects the BusIdApk row. The BusIdApk lookup is
	 * checked second, so it wins when both apply.
	 */
	static JSONObject evento_paquete = null;
	static String evento_ticket = "";
	/**
	 * Set to PAQUETES or RESPONSABLES when the chosen button's Cta02 is APKFRM03 or APKFRM04 and
	 * its form is not FRM06, and left unchanged otherwise.
	 */
	public static String scannerDescription = "";
	/**
	 * Package rows of the open packing modal, each a column-name to value map. A new packing
	 * starts empty, editarPaquetes fills it from the server, Quitar filters it, and the scanner
	 * path checks its IdPaq values for duplicates.
	 */
	public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
	/**
	 * param3 rows whose CodIte starts with CAMPO, kept in table order. They are passed with
	 * selectedItems to BOUtil.buscarParamDoc and to the event screens through
	 * IntentHelper.staticListOfCampos.
	 */
	private ArrayList<Maetabdet>  listaCampos = new ArrayList<Maetabdet>();
	/**
	 * Taken from DesAux1 of the VAL_PAQ_ONLINE row when its DesAux is S. A non-numeric value falls
	 * back to 0, and only the value 2 routes generic event buttons to GenerarEventoActivityV2.
	 */
	private int version_generacion_evento = 0;
	/**
	 * Positions in rowItems that the user selected. Shared with ListGroupAdapter so it can
	 * highlight them. The normal click path clears it before adding, so it holds at most one
	 * position.
	 */
	private ArrayList<Integer> listofSelectedIndexes = new ArrayList<>();
	/**
	 * Index 0 is the synthetic __EDITAR__ entry added first in onCreate, followed by the param3
	 * BTN_OPC rows in the order MaetabdetDAO.getAll returns them. Each action button's tag is an
	 * index into this list.
	 */
	private ArrayList<Maetabdet>  listaBotones = new ArrayList<Maetabdet>();
	public String param1, param2, param3;
	/**
	 * Index in listaBotones of the action clicked last. sendGenPedBat reads it to find the GEN_DOC
	 * setting and the CodIte sent to genPedBat.
	 */
	private int iSelectedButton;
	private Intent intent;
	private String selectedEventButton;
	/**
	 * Size of the actions dialog window, set in onCreate to 90% of the screen width and 70% of its
	 * height.
	 */
	private int width, height;
	/**
	 * Shifts loaded by consultarTablero and shown in the PlMaeTur spinner. The spinner adapter is
	 * built on this same list, so a spinner position indexes it directly.
	 */
	private List<TurUsuSis> lstTurnos = new ArrayList<>();
	private Spinner PlMaeTur;
	private Button btnConfigurar;
	/**
	 * Set by cargarDatos_CfgDoc. While it is null, or its xLocal is blank, consultarTablero stops
	 * before fetching any table.
	 */
	private CfgDoc00 configuracion = null;
	/**
	 * Captured from the free table in onButtonClick just before modalPax, which returns them to
	 * the caller. nroSillas only appears in the modal title.
	 */
	private String idMesa = "", sNombreMesa = "", nroSillas = "";
	/**
	 * Built by consultarTablero as tmpCab + "|" + tmpDet from the MOVCAB and MOVDET rows. It is
	 * returned as PARAM when an occupied table is opened for editing.
	 */
	private String params = "";
	private boolean isJoinTable = false;
	/**
	 * Both hold rowItems positions for the join-tables flow, and -1 means none is chosen yet.
	 * mesOcu is set by the JUNTARMESA action and mesLib by the next tap on a free table.
	 */
	private Integer mesOcu = -1, mesLib = -1;
	/**
	 * Every table row from the board as a map of column name to value. consultarTablero appends
	 * the full table list once for each area of the configured location, so with 2 areas and 10
	 * tables it holds 20 maps. Its positions therefore do not line up with rowItems positions.
	 */
	ArrayList<LinkedHashMap<String, String>> selectedItems = new ArrayList<>();
	/**
	 * Option code taken from the CODOPC extra. descargarArchivo uses it as the board code of its
	 * first query.
	 */
	private String sCodOpc = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mesas);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// param1 is upper-cased because it forms the Cfg_PunVen_ table code here and in
			// consultarTablero, and it is also the CodDoc sent to obtenercfgdocumento.
			param1 = extras.getString("OPCION_PARAM1").toUpperCase();
			param2 = extras.getString("OPCION_PARAM2");
			param3 = extras.getString("OPCION_PARAM3");
			// VERPDF looks up the document's object id under the option's code, as the document board does.
			sCodOpc = BOUtil.null2blank(extras.getString("CODOPC"));
		}

		// Only administrators see the button that opens the table configuration screen.
		PlMaeTur = findViewById(R.id.PlMaeTur);
		btnConfigurar = findViewById(R.id.btnConfigurar);
		btnConfigurar.setOnClickListener(v -> crearMesa());


		boolean administrador = UsuarioDAO.getInstance(this).isAdmin(this);
		if (administrador) {
			btnConfigurar.setVisibility(View.VISIBLE);
		}

		// tv_lista_mesas gets the location header after each load; list receives the grouped table
		// adapter.
		tv_lista_mesas = (TextView) this.findViewById(R.id.tv_lista_mesas);
		list = (ListView) findViewById(R.id.listView1);

		Button cancelar = (Button) findViewById(R.id.cancelar);
		Button button = (Button) findViewById(R.id.button);

		// The Acciones button opens the action list with the current selection, or with none. With
		// no selection only NEWDOC and NEWGRUREL buttons are offered.
		Button btnEvento = (Button) findViewById(R.id.btnEvento);
		btnEvento.setOnClickListener(v -> mostrarFormularioAcciones());
		SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();

		String DB = Sesion.getInstance(this).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
		// The MESA row of Cfg_PunVen_<param1> gives the board name for the title and replaces the
		// param3 that came in the extras; if several rows match, the last one wins. Everything
		// below that filters by param3 (buttons, fields, TABVALPAQ, the packing boards) therefore
		// uses this replaced value.
		List<Maetabdet> mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_" + param1, "A");
		String opcMesas = "";
		for (Maetabdet m : mTabRestaurant) {
			if (m.getDesAux().equalsIgnoreCase("MESA")) {
				opcMesas = m.getDesAux1();
				param3 = m.getParam2();
			}
		}
		setTitle("Lista de Mesas - " + opcMesas + " " + siMaeUsu.getNomUsu());
		openIntent = "MAIN";
		// Cancel hands back ESTADO and MODE CLOSE with result code 2. It fills the same set of
		// keys as the other exits, so the caller can read every extra without checking for its
		// presence.
		cancelar.setOnClickListener(view -> {
			Intent intent = new Intent();
			intent.putExtra("ESTADO", "CLOSE"); //CLOSE
			intent.putExtra("VALUE", "");
			intent.putExtra("PARAM", "");
			intent.putExtra("MODE", "CLOSE");
			intent.putExtra("NumEnt01", "");
			intent.putExtra("NumEnt02", "");
			intent.putExtra("IdMesa", "");
			intent.putExtra("sNombreMesa", "");
			MesasActivity.this.setResult(2, intent);
			finish();
		});
		// The refresh button reruns the whole load, which rebuilds rowItems, selectedItems and the
		// shift spinner.
		button.setOnClickListener(view -> new consultarTablero(MesasActivity.this).execute());
		// The synthetic first action stands for opening the tapped table.
		// mostrarFormularioAcciones relabels it Nuevo or Editar and sets FilOpc01 to W. Until a
		// table has been selected its FilOpc01 is unset, so generateAccionButtons leaves it out.
		Maetabdet btnEditar = new Maetabdet();
		btnEditar.setCodIte("__EDITAR__");
		btnEditar.setDesAux("__EDITAR__");
		btnEditar.setDesAux1("Editar");
		btnEditar.setActivo("1");
		listaBotones.add(btnEditar);
		// A single pass over every Maetabdet row keeps only the rows whose CodTab equals param3,
		// ignoring case, and reads each setting by its CodIte. When a CodIte repeats, the last row
		// read wins.
		List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(this).getAll();
		for (Maetabdet maetab : tabDocsMaetab) {
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().equalsIgnoreCase("GENEVE_AUX") && maetab.getActivo().equals("1")) {
				GenEve_Aux = maetab.getDesAux();
				Campo_GenEve_Aux = BOUtil.null2blank(maetab.getParam1());
			}
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().equalsIgnoreCase("ISCAD") && maetab.getActivo().equalsIgnoreCase("1")) {
				isCAD = BOUtil.null2blank(maetab.getDesAux()).toUpperCase();
			}
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().equalsIgnoreCase("TABVALPAQ")) {
				tablero_validacion = maetab.getCta02();
			}
			// The online package check is only turned on when DesAux is S. The number in DesAux1
			// then selects the event screen version.
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().equalsIgnoreCase("VAL_PAQ_ONLINE") && maetab.getDesAux().equalsIgnoreCase("S") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
				try {
					version_generacion_evento = Integer.parseInt(BOUtil.null2blank(maetab.getDesAux1()));
				} catch (NumberFormatException e) {
					version_generacion_evento = 0;
				}
			}
			// Field rows are kept in table order for buscarParamDoc and the event screens.
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO")) {
				listaCampos.add(maetab);
			}
			// Every BTN_OPC row becomes a possible action. A NEWGRUREL or EDIGRUREL button sets
			// eventActionForm, which lets onButtonClick open a new packing form even with no table
			// selected.
			if (maetab.getCodTab().equalsIgnoreCase(this.param3) && maetab.getCodIte().toUpperCase().startsWith("BTN_OPC")) {
				if (maetab.getDesAux().equalsIgnoreCase("NEWGRUREL") || maetab.getDesAux().equalsIgnoreCase("EDIGRUREL")) {
					this.eventActionForm = true;
				}
				listaBotones.add(maetab);
			}
		}

		// Example: on a 1080 x 1920 screen the actions dialog gets 972 pixels of width and 1344 of
		// height; it is later set to 90% of that height.
		width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

		// First load of the tables. The same task reruns after a refresh or a successful join.
		new consultarTablero(MesasActivity.this).execute();

	}


	/**
	 * Opens the table configuration screen, passing the board's table code as its OPCION_PARAM1.
	 */
	private void crearMesa() {
		Intent intent = new Intent(this, ConfiguracionMesas.class);
		// The table form reads its settings (ALMMES) from the board's table, as the board does.
		intent.putExtra("OPCION_PARAM1", param3);
		// CLEAR_TOP removes any activities above an existing ConfiguracionMesas in the task
		// instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Back is swallowed. The screen is left through Cancelar or through an action that calls
	 * setResult before finish, so the caller always gets a result.
	 */
	@Override
	public void onBackPressed() {
	}


	/**
	 * Second step of joining: shows the occupied table (mesOcu) and the free table (mesLib)
	 * read-only and asks for confirmation. Both positions must already index rowItems when this
	 * runs.
	 */
	private void juntarMesas() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);
		dialogJuntarMesas = builder.create();
		// Not cancelable, so only the two buttons can close it, and both leave the join state
		// consistent.
		dialogJuntarMesas.setCancelable(false);
		LayoutInflater inflater = dialogJuntarMesas.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_juntar_mesa, frameView);
		TextView edt_id_mesa01 = (TextView) dialoglayout.findViewById(R.id.edt_id_mesa01);
		TextView edt_id_mesa02 = (TextView) dialoglayout.findViewById(R.id.edt_id_mesa02);
		EditText edt_mesa01 = (EditText) dialoglayout.findViewById(R.id.edt_mesa01);
		EditText edt_mesa02 = (EditText) dialoglayout.findViewById(R.id.edt_mesa02);
		Button btn_cancelar = (Button) dialoglayout.findViewById(R.id.btn_cancelar);
		Button btn_aceptar = (Button) dialoglayout.findViewById(R.id.btn_aceptar);
		// Each label shows the table id and the field below it shows the table title from
		// rowItems.
		edt_id_mesa01.setText("Mesa [" + rowItems.get(this.mesOcu).getIdMesa() + "] :");
		edt_id_mesa02.setText("Mesa [" + rowItems.get(this.mesLib).getIdMesa() + "] :");
		edt_mesa01.setText(rowItems.get(this.mesOcu).getTitle());
		edt_mesa02.setText(rowItems.get(this.mesLib).getTitle());
		// TYPE_NULL together with non-focusable turns the two fields into display-only text.
		edt_mesa01.setInputType(InputType.TYPE_NULL);
		edt_mesa01.setFocusable(false);
		edt_mesa02.setInputType(InputType.TYPE_NULL);
		edt_mesa02.setFocusable(false);
		// Cancel leaves join mode and clears the highlight before closing.
		btn_cancelar.setOnClickListener(v -> {
			cancelarJUntarMesa();
			dialogJuntarMesas.cancel();
		});
		// Accept sends the join. On success PostActualizaImpresoraWS closes this dialog, resets
		// join mode and reloads the tables; on failure the dialog stays open.
		btn_aceptar.setOnClickListener(v -> {
			new PostActualizaImpresoraWS(this).execute();
		});
		dialogJuntarMesas.show();
	}

	/**
	 * Returns to single-selection mode: clears both join positions and the selection, then redraws
	 * the list without a highlight.
	 */
	public void cancelarJUntarMesa() {
		this.isJoinTable = false;
		mesOcu = -1;
		mesLib = -1;
		listofSelectedIndexes.clear();
		adapter.notifyDataSetChanged();
	}


	/**
	 * Asks for the number of guests for a free table. An empty adults field keeps the dialog open;
	 * otherwise it returns MODE NEW with both counts, IdMesa and sNombreMesa, which onButtonClick
	 * captured before calling this.
	 */
	public void modalPax() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingrese número de PAX \nCantidad de sillas : " + nroSillas);
		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);
		builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_pax, frameView);
		Button btn_search = (Button) dialoglayout.findViewById(R.id.btn_search);
		EditText txt_nument01 = (EditText) dialoglayout.findViewById(R.id.txt_nument01);
		EditText txt_nument02 = (EditText) dialoglayout.findViewById(R.id.txt_nument02);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String sAdultos = BOUtil.null2blank(txt_nument02.getText().toString());
				// Only the adults field (txt_nument02) is required; txt_nument01 may be left empty
				// and is returned as entered.
				if (sAdultos.length() == 0) {
					Toast.makeText(MesasActivity.this, "Ingrese Adultos: para continuar", Toast.LENGTH_SHORT).show();
					txt_nument02.setFocusable(true);
					txt_nument02.requestFocus();
				} else {
					// The dialog is closed before finish so it is not left attached to the
					// finishing activity.
					alertDialog.cancel();
					Intent intent = new Intent();
					intent.putExtra("ESTADO", "OK");
					intent.putExtra("VALUE", "");
					intent.putExtra("PARAM", "");
					intent.putExtra("MODE", "NEW");
					intent.putExtra("NumEnt01", BOUtil.null2blank(txt_nument01.getText().toString()));
					intent.putExtra("NumEnt02", BOUtil.null2blank(txt_nument02.getText().toString()));
					intent.putExtra("IdMesa", idMesa);
					intent.putExtra("sNombreMesa", sNombreMesa);
					MesasActivity.this.setResult(2, intent);
					finish();
				}
			}
		});
		alertDialog.show();
	}


	/**
	 * The map of action buttons shown right now. The listeners created in generateAccionButtons
	 * read it to recolour the other buttons.
	 */
	private LinkedHashMap<String, Button> mapAcciones;
	/**
	 * Set in onCreate when any button is NEWGRUREL or EDIGRUREL. With no table selected,
	 * onButtonClick then opens an empty packing form.
	 */
	private Boolean eventActionForm = false;

	/**
	 * Builds the actions dialog for the current selection. Each visible button gets an id equal to
	 * its place in the dialog and a tag holding its index in listaBotones, and a click records
	 * both before calling onButtonClick.
	 */
	private void mostrarFormularioAcciones() {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Acciones : ");
		dialog.setCancelable(true);
		// Add a linear layout inside the scroll view
		LinearLayout linearLayout = new LinearLayout(this);
		// The ScrollView lets a long list of buttons fit inside the fixed window size set at the
		// end.
		ScrollView scrollView = new ScrollView(this);

		// Specify the orientation if needed
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setPadding(120, 60, 120, 30);

		// bEditar turns false when the selected row is free (LIB). generateAccionButtons then
		// stops after the first visible entry, so a free table only offers Nuevo.
		boolean bEditar = true;
		if (!listofSelectedIndexes.isEmpty()) {
			int position = listofSelectedIndexes.get(0);
			// Rows whose Estado is null, such as section headers, take the Editar branch.
			if (rowItems.get(position).getEstado()!=null && rowItems.get(position).getEstado().equals("LIB")) {//Libre
				listaBotones.get(0).setDesAux1("Nuevo");
				listaBotones.get(0).setFilOpc01("W");
				bEditar=false;
			} else {//Ocupado, permite editar
				listaBotones.get(0).setDesAux1("Editar");
				listaBotones.get(0).setFilOpc01("W");
			}
		}

		//Llenar hashmap
		mapAcciones = generateAccionButtons(listaBotones, bEditar);

		int buttonIndex = 0;
		List<Button> listOfAccionButton = new ArrayList<>();
		// The map keeps insertion order, so buttons appear in listaBotones order.
		for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
			Button val = entry.getValue();
			val.setTextColor(Color.parseColor("#003D73"));

			//set id for button
			val.setId(buttonIndex);

			// This listener takes over the button's click handling. It matches the clicked view's
			// id against positions in listOfAccionButton, and each id was assigned from
			// buttonIndex, which follows the same order.
			val.setOnClickListener(v -> {
				if (listofSelectedIndexes == null || listofSelectedIndexes.isEmpty()) {
				}

				for (int i = 0; i < listOfAccionButton.size(); i++) {
					if (v.getId() == i) {
						// The tag is the listaBotones index set in generateAccionButtons. Because
						// of that, skipped inactive or non-W rows do not shift which entry is
						// read.
						iSelectedButton = (Integer) listOfAccionButton.get(i).getTag();
						listOfAccionButton.get(i).setTextColor(Color.WHITE);
						// onButtonClick finds the button by this label, comparing it with DesAux1.
						// If two entries share a label, both are handled.
						TabDocListActivity.selectedButton = listOfAccionButton.get(i).getText().toString();
						// The button tag holds its index in listaBotones, so entries that produced
						// no button do not shift the lookup.
						this.selectedEventButton = listaBotones.get(iSelectedButton).getDesAux2();
					} else {
						listOfAccionButton.get(i).setTextColor((Color.parseColor("#003D73")));
					}
				}
				// Runs the action immediately; there is no separate confirm step in this dialog.
				onButtonClick();
			});

			//add button to the layout
			linearLayout.addView(entry.getValue());

			//add button to the list and increase button id
			listOfAccionButton.add(entry.getValue());

			buttonIndex++;
		}

		scrollView.addView(linearLayout);
		//set scroll view
		dialog.setView(scrollView);

		// CANCELAR only closes the dialog and keeps the table selection as it is.
		dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		alertAcciones = dialog.create();
		alertAcciones.show();
		// The window size is applied after show. Example: a height of 1344 gives a dialog of 1209
		// pixels.
		alertAcciones.getWindow().setLayout(width, (int) (height * 0.9));
	}


	/**
	 * Returns the visible action buttons, keyed "button" + index to keep their order. Entries with
	 * Activo blank or "0" are skipped, and only entries whose FilOpc01 is W are shown. With no
	 * table selected only NEWGRUREL and NEWDOC entries qualify. With a selection every W entry
	 * qualifies, unless bEditar is false, in which case the map is returned after the first entry
	 * added. Example: [__EDITAR__ (W), NEWDOC (W), VERPDF (W)] gives only NEWDOC with no
	 * selection, all three for an occupied table, and only __EDITAR__ for a free one.
	 */
	private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection, boolean bEditar) {
		LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();

		for (int i = 0; i < collection.size(); i++) {
			Button btn = new Button(this);
			if (BOUtil.null2blank(collection.get(i).getActivo()).equals("") || BOUtil.null2blank(collection.get(i).getActivo()).equals("0")) {
				continue;
			}
			if (BOUtil.null2blank(collection.get(i).getFilOpc01()).equalsIgnoreCase("W")) {
				String strTxt = "button" + i;
				// The tag holds the entry's index in collection. The actions dialog reads it back
				// as iSelectedButton to index listaBotones.
				btn.setTag(i);
				btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
				btn.setTextColor(Color.DKGRAY);
				btn.setText(collection.get(i).getDesAux1());
				btn.setOnClickListener(v -> {
					for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
						if (v.getTag() == entry.getValue().getTag()) {
							continue;
						}
						entry.getValue().setTextColor(Color.DKGRAY);
					}
				});
				// getDesAux is upper-cased here with no null guard, so W entries are expected to
				// carry a DesAux code.
				if (listofSelectedIndexes.size() == 0) {//Solo el NEWDOC,NEWGRUREL se va poder ingresar
					if (collection.get(i).getDesAux().toUpperCase().equals("NEWGRUREL") || collection.get(i).getDesAux().toUpperCase().equals("NEWDOC")) {
						_mapOfButtons.put(strTxt, btn);
					} else {
						continue;
					}
				} else {//Se ve todos los botones
					// On a free table bEditar is false, and the first W entry, normally __EDITAR__
					// at index 0, ends the loop.
					_mapOfButtons.put(strTxt, btn);
					if (!bEditar) return _mapOfButtons;
				}
			}
		}
		return _mapOfButtons;
	}


	/**
	 * Dispatches the action whose label TabDocListActivity.selectedButton holds. With a selected
	 * table it branches on the button's DesAux code. With no selection it opens an empty packing
	 * form when eventActionForm is set, and otherwise only runs NEWDOC buttons, showing a toast
	 * when none matched.
	 */
	private void onButtonClick() {
		if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
			//Buscando el Tipo. Para ver el listado de los pedidos o ventanas
			for (Maetabdet button : listaBotones) {
				// Every listaBotones entry whose DesAux1 equals the clicked label is processed in
				// order, so several entries can fire for one click.
				if (button.getDesAux1().equals(TabDocListActivity.selectedButton)) {
					// __EDITAR__ opens the tapped table. A free table goes to modalPax to ask for
					// guests. An occupied table is returned to the caller in MODE EDIT, which
					// needs a shift to be chosen first.
					if (button.getDesAux().toUpperCase().equals("__EDITAR__")) {
						int position = listofSelectedIndexes.get(0);
						if (rowItems.get(position).getEstado()!=null && rowItems.get(position).getEstado().equals("LIB")) {
							// These three fields are read by modalPax when the user confirms.
							this.idMesa = BOUtil.null2blank(rowItems.get(position).getIdMesa());
							this.sNombreMesa = BOUtil.null2blank(rowItems.get(position).getTitle());
							this.nroSillas = BOUtil.null2blank(rowItems.get(position).getNroSillas());
							modalPax();
						} else {
							// Rows with a null Estado, such as section headers, do nothing here.
							if (rowItems.get(position).getEstado()!=null) {
								// Editing requires at least one loaded shift; the spinner position
								// is read only when the list has entries.
								if(lstTurnos.size()==0){
									BOUtil.alertView(this, "Validar", "Seleccionar turno.");
								}else{
									// The spinner adapter was built on lstTurnos, so its position
									// indexes the same list.
									TurUsuSis t = lstTurnos.get(PlMaeTur.getSelectedItemPosition());
									alertAcciones.cancel();
									Intent intent = new Intent();
									intent.putExtra("ESTADO", "OK");
									// VALUE joins the table's document as CodDoc;NumDoc, for
									// example CodDoc PV and NumDoc 123 give "PV;123". PARAM
									// carries the MOVCAB/MOVDET string built during loading.
									intent.putExtra("VALUE", rowItems.get(position).getCodDoc() + ";" + rowItems.get(position).getNumDoc());
									intent.putExtra("PARAM", params);
									intent.putExtra("IDTUR",t.getIdTur());
									intent.putExtra("MODE", "EDIT");
									intent.putExtra("NumEnt01", "");
									intent.putExtra("NumEnt02", "");
									intent.putExtra("IdMesa", BOUtil.null2blank(rowItems.get(position).getIdMesa()));
									intent.putExtra("sNombreMesa", BOUtil.null2blank(rowItems.get(position).getTitle()));
									MesasActivity.this.setResult(2, intent);
									finish();
								}
							}

						}
					} else if (button.getDesAux().toUpperCase().equals("NEWDOC")) {
						// NEWDOC starts a new document in PedidosActivityDir, using the button's
						// DesAux2 as OPCION_PARAM2 and its DesIte as the title. This screen stays
						// open below it.
						Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
						iTransApkDir.putExtra("OPCION_PARAM1", "");
						iTransApkDir.putExtra("OPCION_PARAM2", button.getDesAux2());
						iTransApkDir.putExtra("OPCION_PARAM3", "");
						iTransApkDir.putExtra("CODANE_TASK", "");
						iTransApkDir.putExtra("TITU_TRANSACCION", button.getDesIte());
						iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
						iTransApkDir.putExtra("MODE", "NEW");
						iTransApkDir.putExtra("VALUE", "");
						iTransApkDir.putExtra("PARAM", "");
						startActivity(iTransApkDir);
						alertAcciones.cancel();
					} else if (button.getDesAux().equalsIgnoreCase("NEWGRUREL") || button.getDesAux().toUpperCase().equals("EDIGRUREL")) {
						// Opens the packing modal. Its description and number come from the
						// "Descripción" and "# Packing" columns of the first selectedItems row,
						// and the button's Cta01 is passed on as the mask used when saving.
						openForm(selectedItems.get(0).get("Descripción"), selectedItems.get(0).get("# Packing"), button.getDesAux().toUpperCase(), button.getDesAux2(), button.getCta01());
						alertAcciones.dismiss();
					} else if (button.getDesAux().equalsIgnoreCase("VERPDF")) {
						// Downloads and opens the attachment tied to the first selectedItems row;
						// see descargarArchivo.
						new descargarArchivo(this, selectedItems.get(0).get("IdObj")).execute();
						alertAcciones.dismiss();
					} else if (button.getDesAux().equalsIgnoreCase("GENPEDBAT")) {
						alertAcciones.dismiss();
						// The action list closes before the confirmation modal opens. The modal
						// lists every selectedItems row that would go into the batch order.
						modalConfirmarGenPedBat();
					} else if (button.getDesAux().equalsIgnoreCase("DIVDISMESA")) {
						// All four values come from the tapped table row in rowItems, not from
						// selectedItems.
						String codDoc = rowItems.get(this.listofSelectedIndexes.get(0)).getCodDoc();
						String numDoc = rowItems.get(this.listofSelectedIndexes.get(0)).getNumDoc();
						String idMesa = rowItems.get(this.listofSelectedIndexes.get(0)).getIdMesa();
						String mesa = rowItems.get(this.listofSelectedIndexes.get(0)).getTitle();
						Intent ia = new Intent(this, DivisionDistribucionActivity.class);
						ia.putExtra("CODDOC", codDoc);
						ia.putExtra("NUMDOC", numDoc);
						ia.putExtra("IDMESA", idMesa);
						ia.putExtra("MESA", mesa);
						startActivity(ia);
						alertAcciones.dismiss();
					}else if (button.getDesAux().equalsIgnoreCase("JUNTARMESA")) {
						// First step of joining: the tapped table becomes mesOcu and join mode
						// starts. The list click handler then waits for a free table and calls
						// juntarMesas. Ok only closes the prompt and stays in join mode, while
						// Cancelar leaves it.
						this.isJoinTable = true;
						this.mesOcu = this.listofSelectedIndexes.get(0);
						alertAcciones.cancel();
						new AlertDialog.Builder(this)
								.setTitle("Siguiente paso")
								.setMessage("\nSeleccionar una mesa libre.\n\n")
								.setNegativeButton("Cancelar", (dialog1, which) -> {
									cancelarJUntarMesa();
									dialog1.cancel();
								}).setPositiveButton("Ok",(dialogInterface,i) -> {
						}).show();
					} else {
						// Every other code is a generic event button. Its Cta02 is trimmed and
						// upper-cased, and the value "FRM06|S" selects the dynamic form; for
						// example "frm06|s" becomes "FRM06|S", splits into FRM06 and S, and sets
						// newForm.
						TabDocListActivity.selectedForm = button.getCta02() != null ? button.getCta02().trim().toUpperCase() : null;
						boolean newForm = false;

						//Validar existe formulario
						if (TabDocListActivity.selectedForm != null) {
							String[] parts = TabDocListActivity.selectedForm.split("\\|");

							if (parts.length == 2 && parts[0].equalsIgnoreCase("FRM06") && parts[1].equalsIgnoreCase("S")) {
								newForm = true;
							}
						}
						if (newForm) {//Mostrar formulario de forma dinamica
							// The FRM06 path passes the button, the chosen row and the field list
							// through IntentHelper statics and empties the shared fragment lists
							// before starting EventoFrm06Activity.
							this.intent = new Intent(this, EventoFrm06Activity.class);
							this.selectedEventButton = button.getDesAux2();
							this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							IntentHelper.selectedMaetab = button;
							ArrayList<LinkedHashMap<String, String>> tmp = new ArrayList<>();
							// listofSelectedIndexes holds a rowItems position. Here it indexes
							// selectedItems directly.
							tmp.add(selectedItems.get(listofSelectedIndexes.get(0)));
							IntentHelper.staticListOfSelectedItems = tmp;
							IntentHelper.staticListOfCampos = listaCampos;
							// The shared scanner and balance lists are emptied so the form does
							// not show data left from an earlier event.
							ScannerEventosFragment.anexos.clear();
							ScannerEventosFragment.anexosString.clear();
							ScannerEventosFragment.paquetesString.clear();
							MarcasFragment.saldos.clear();
							alertAcciones.dismiss();
							startActivity(this.intent);
							// continue moves on to the next listaBotones entry with the same label
							// and skips the text-form handling below.
							continue;
						} else {//Formulario es texto
							if (TabDocListActivity.selectedForm != null) {
								// The text-form codes only choose which list the scanner screen
								// describes.
								if (button.getCta02().equalsIgnoreCase("APKFRM03")) {
									scannerDescription = "PAQUETES";
								} else if (button.getCta02().equalsIgnoreCase("APKFRM04")) {
									scannerDescription = "RESPONSABLES";
								}
							}
						}

						// ACTGRUREL activates a packing straight from the list. It runs only when
						// selectedItems holds exactly one row and reuses that row's packing number
						// and description.
						if (button.getDesAux().toUpperCase().equals("ACTGRUREL")) {
							if (selectedItems.size() == 1) {
								try {
									// Post your data
									JSONObject cabpaq = new JSONObject();
									// The server call is made by activarpackinglist, which first
									// checks that every package of this packing has an event.
									cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));
									cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripción")));
									cabpaq.put("Editar", true);
									cabpaq.put("UpdSolCab", true);
									cabpaq.put("FlkAct", true);
									cabpaq.put("lstDocRelPaq", new JSONArray());
									activarpackinglist rest = new activarpackinglist(MesasActivity.this, cabpaq.toString());
									rest.execute();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							//Editar pedido
						} else if (button.getDesAux().equals("EDIDOCAPK")) {
							// EDIDOCAPK loads the document into PedidosActivity. The button's
							// Param1 holds the header board code and, optionally after a pipe, the
							// detail board code.
							if (selectedItems.size() == 1) {
								String codDoc = selectedItems.get(0).get("CodDoc");
								String numDoc = selectedItems.get(0).get("NumDoc");
								FetchRest rest = new FetchRest(this, codDoc, numDoc, button.getParam1());
								rest.execute();
							}
							//Click de Generar PDF de Documento
						} else if (button.getDesAux().toUpperCase().equals("DOCGENPDF")) {
							// The QR view needs exactly one selected table; otherwise a toast
							// explains the limit.
							if (listofSelectedIndexes.size() == 1) {
								alertAcciones.dismiss();
								String codDoc = rowItems.get(listofSelectedIndexes.get(0)).getCodDoc();
								String numDoc = rowItems.get(listofSelectedIndexes.get(0)).getNumDoc();
								// The dialog title shows the document as CodDoc-NumDoc.
								AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(codDoc + "-" + numDoc);
								FrameLayout frameView = new FrameLayout(this);
								builder.setView(frameView);
								builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								alertDialog = builder.create();
								LayoutInflater inflater = alertDialog.getLayoutInflater();
								View dialoglayout = inflater.inflate(R.layout.activity_confirmacion_vexi, frameView);
								ImageView imgQr = (ImageView) dialoglayout.findViewById(R.id.qr);
								TextView txt_usuario = (TextView) dialoglayout.findViewById(R.id.txt_usuario);
								TextView view1 = (TextView) dialoglayout.findViewById(R.id.txt_nmb_documento);
								TextView txt_nro_documento = (TextView) dialoglayout.findViewById(R.id.txt_nro_documento);
								Button btn_aceptar = (Button) dialoglayout.findViewById(R.id.btn_aceptar);
								// The confirm button of the shared layout is hidden because this
								// dialog only displays the QR.
								btn_aceptar.setVisibility(View.GONE);
								//Obtener informacion de usuario
								SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();

								txt_usuario.setText(siMaeUsu.getNomUsu());
								txt_nro_documento.setText(codDoc + "-" + numDoc);
								// The QR image fills imgQr asynchronously once FetchRestQR
								// finishes, and the dialog is shown right away.
								FetchRestQR rest1 = new FetchRestQR(this, codDoc, numDoc, imgQr);
								rest1.execute();
								alertDialog.show();
							} else {
								Toast.makeText(getApplicationContext(), "Solo se puede seleccionar un item.", Toast.LENGTH_LONG).show();
							}
						} else {
							//Validar si se puede generar
							if (BOUtil.isNumber(BOUtil.null2blank(button.getDesAux()))) {//Obtener ID del documento, relacionado al pedido
								// A numeric DesAux is passed as OPC_INTERNA and reopens the order
								// tied to the first row in PedidosActivityDir in MODE EDIT. PARAM
								// comes from Param1 of the global EdicionDoc setting, or is empty
								// when that setting is missing.
								String sCodDoc = BOUtil.buscarParamDoc(0,"CodDoc", selectedItems, listaCampos);
								String sNumDoc = BOUtil.buscarParamDoc(0,"NumDoc", selectedItems, listaCampos);
								Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
								iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
								iTransApkDir.putExtra("OPCION_PARAM2", "");
								iTransApkDir.putExtra("OPCION_PARAM3", "");
								iTransApkDir.putExtra("CODANE_TASK", BOUtil.buscarParamDoc(0,"CodAne", selectedItems, listaCampos));
								iTransApkDir.putExtra("TITU_TRANSACCION", "");
								iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
								iTransApkDir.putExtra("MODE", "EDIT");
								iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc);
								iTransApkDir.putExtra("OPC_INTERNA", button.getDesAux());
								Maetabdet cfg = MaetabdetDAO.getInstance(this).getCfgGlobal("EdicionDoc");
								if (cfg != null) {
									iTransApkDir.putExtra("PARAM", cfg.getParam1());
								} else {
									iTransApkDir.putExtra("PARAM", "");
								}
								startActivity(iTransApkDir);
								// continue skips the event-screen setup below, which only applies
								// to non-numeric codes.
								continue;
							}
							// json_temporal is replaced for each event so no key from an earlier
							// event carries over.
							BOUtil.json_temporal = new HashMap<String, String>();
							this.intent = new Intent(this, GenerarEventoActivity.class);
							this.selectedEventButton = button.getDesAux2();
							// Version 2 uses the online form. It also gets the event type, the
							// validation board, the packing number and the package state, which is
							// ACTIVO only when the row's Activo column is "1".
							if (version_generacion_evento == 2) {//Formulario Online
								BOUtil.json_temporal.put("xTipEve", button.getDesAux2());
								this.intent = new Intent(this, GenerarEventoActivityV2.class);
								ScannerEventosFragmentV2.anexos = new ArrayList<>();
								ScannerEventosFragmentV2.anexosString = new ArrayList<>();
								ScannerEventosFragmentV2.paquetesString = new ArrayList<>();
								ScannerEventosFragmentV2.paquetesStringPantalla = new ArrayList<>();
								String eval_estado_paquete = BOUtil.null2blank(selectedItems.get(0).get("Activo"));
								String estado_paquete = "INACTIVO";
								if (eval_estado_paquete.equals("1")) {
									estado_paquete = "ACTIVO";
								}
								BOUtil.json_temporal.put("CodOpc", tablero_validacion + "");
								BOUtil.json_temporal.put("NroPacking", selectedItems.get(0).get("# Packing") + "");
								BOUtil.json_temporal.put("CodDoc", "");
								BOUtil.json_temporal.put("NumDoc", "");
								BOUtil.json_temporal.put("EstadoPaquete", estado_paquete);
							}
							this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							IntentHelper.selectedMaetab = button;
							ArrayList<LinkedHashMap<String, String>> tmp = new ArrayList<>();
							// listofSelectedIndexes holds a rowItems position, which also counts
							// header rows. The bound check keeps the positional pick inside
							// selectedItems.
							if (listofSelectedIndexes.get(0) < selectedItems.size()) {
								tmp.add(selectedItems.get(listofSelectedIndexes.get(0)));
							}
							// Replaces the positional pick with the selectedItems row whose CodDoc
							// and NumDoc match the clicked table; any failure here keeps the
							// positional row when that index exists.
							try {
								// An exception anywhere in the lookup leaves tmp as built above.
								ItemModel itemSel = rowItems.get(listofSelectedIndexes.get(0));
								if (itemSel != null) {
									tmp =  new ArrayList<LinkedHashMap<String, String>>();
									for (LinkedHashMap<String, String> map : selectedItems) {
										// Document numbers are compared ignoring case after
										// trimming the table's values; the first match ends the
										// search.
										if (map.get("CodDoc").compareToIgnoreCase(itemSel.getCodDoc().trim())==0 && map.get("NumDoc").compareToIgnoreCase(itemSel.getNumDoc().trim())==0) {
											tmp.add(map);
											break;
										}
									}
								}
							}catch (Exception exx){}
							// The event screen reads the chosen row and the field list from these
							// statics after it starts.
							IntentHelper.staticListOfSelectedItems = tmp;
							IntentHelper.staticListOfCampos = listaCampos;
							ScannerEventosFragment.anexos.clear();
							ScannerEventosFragment.anexosString.clear();
							ScannerEventosFragment.paquetesString.clear();
							MarcasFragment.saldos.clear();

							// CanTot, CodAne and NomAne are added to json_temporal only when
							// buscarParamDoc finds a non-empty value.
							String rs = BOUtil.null2blank(BOUtil.buscarParamDoc("CanTot", selectedItems, IntentHelper.staticListOfCampos));
							if (!rs.isEmpty()) {
								BOUtil.json_temporal.put("CanTot", BOUtil.null2blank(rs));
							}
							String rsCodAne = BOUtil.null2blank(BOUtil.buscarParamDoc("CodAne", selectedItems, IntentHelper.staticListOfCampos));
							if (!rsCodAne.isEmpty()) {
								BOUtil.json_temporal.put("CodAne", BOUtil.null2blank(rsCodAne));
							}
							String rsNomAne = BOUtil.null2blank(BOUtil.buscarParamDoc("NomAne", selectedItems, IntentHelper.staticListOfCampos));
							if (!rsNomAne.isEmpty()) {
								BOUtil.json_temporal.put("NomAne", BOUtil.null2blank(rsNomAne));
							}
							// These three values are always added, even when blank.
							BOUtil.json_temporal.put("GenEve_Aux", BOUtil.null2blank(GenEve_Aux));
							BOUtil.json_temporal.put("Campo_GenEve_Aux", BOUtil.null2blank(Campo_GenEve_Aux));
							BOUtil.json_temporal.put("isCAD", BOUtil.null2blank(isCAD));
							String colTkt = null;
							// The ticket column is configured under the Param3 table of the
							// current TabDocFiltrosActivity option. When that option is not found,
							// no ticket is taken.
							Opciones opcion = OpcionesDAO.getInstance(MesasActivity.this).getOpcionxCodigo(TabDocFiltrosActivity.codOpc);

							if (opcion != null) {
								if (evento_ticket.length() > 0) {
									List<Maetabdet> lstItem = MaetabdetDAO.getInstance(MesasActivity.this).getMaeTabDetxCodigo(opcion.getParam3(), "A","BusTktApk");
									if (lstItem != null && lstItem.size() > 0) {
										colTkt = lstItem.get(0).getDesAux();
									}
								}
								if (evento_paquete != null) {
									List<Maetabdet> lstItem = MaetabdetDAO.getInstance(MesasActivity.this).getMaeTabDetxCodigo(opcion.getParam3(), "A", "BusIdApk");
									if (lstItem != null && lstItem.size() > 0) {
										colTkt = lstItem.get(0).getDesAux();
									}
								}
							}

							// ticket becomes the value of the last key across all selectedItems
							// rows that matches the column name, ignoring case.
							if (colTkt != null && !colTkt.isEmpty()) {
								ticket = "";

								for (LinkedHashMap<String, String> map : selectedItems) {
									// Iterate Inner HashMap
									for (HashMap.Entry<String, String> entry : map.entrySet()) {
										if (entry.getKey().equalsIgnoreCase(colTkt)) {
											ticket = entry.getValue();
										}
									}
								}
							}
							// The fragment lists are given new instances, including
							// paquetesStringPantalla, so the event screen starts with empty lists.
							ScannerEventosFragment.anexos = new ArrayList<>();
							ScannerEventosFragment.anexosString = new ArrayList<>();
							ScannerEventosFragment.paquetesString = new ArrayList<>();
							ScannerEventosFragment.paquetesStringPantalla = new ArrayList<>();
							// The action list closes before the event screen starts.
							alertAcciones.dismiss();
							startActivity(this.intent);
						}

					}
				}
			}
		} else if (this.eventActionForm) {
			//Buscando el Tipo. Para ver el listado de los pedidos o ventanas

			for (Maetabdet button : listaBotones) {
				// Without a selection only the NEWGRUREL entry with the clicked label opens, and
				// it opens an empty new packing.
				if (button.getDesAux1().equals(TabDocListActivity.selectedButton) && button.getDesAux().toUpperCase().equals("NEWGRUREL")) {
					openForm("", "", button.getDesAux().toUpperCase(), button.getDesAux2(), button.getCta01());
					alertAcciones.dismiss();
				}
			}
		} else {
			// ejecutar records whether any NEWDOC entry matched the clicked label; if none did, a
			// toast says nothing is selected.
			boolean ejecutar = false;
			//Buscando el Tipo. Para ver el listado de los pedidos o ventanas
			for (Maetabdet button : listaBotones) {
				// This NEWDOC start matches the one in the selected-table branch, so the new
				// document is created the same way with or without a table.
				if (button.getDesAux1().equals(TabDocListActivity.selectedButton) && button.getDesAux().toUpperCase().equals("NEWDOC")) {
					ejecutar = true;
					Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
					iTransApkDir.putExtra("OPCION_PARAM1", "");
					iTransApkDir.putExtra("OPCION_PARAM2", button.getDesAux2());
					iTransApkDir.putExtra("OPCION_PARAM3", "");
					iTransApkDir.putExtra("CODANE_TASK", "");
					iTransApkDir.putExtra("TITU_TRANSACCION", button.getDesIte());
					iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
					iTransApkDir.putExtra("MODE", "NEW");//NEW, EDIT, CLOSE.
					iTransApkDir.putExtra("VALUE", "");
					iTransApkDir.putExtra("PARAM", "");
					startActivity(iTransApkDir);
					alertAcciones.cancel();
				}
			}
			if (ejecutar == false) {
				Toast.makeText(getApplicationContext(), "Ningun Registro Seleccionado", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Passes its arguments straight through to mostrarFormularioMODAL.
	 */
	private void openForm(String dsc, String IdPaq, String tipoEvento, String maetab, String mascara) {
		//Abrir formulario
		mostrarFormularioMODAL(dsc, IdPaq, tipoEvento, maetab, mascara);
	}


	/**
	 * Opens the packing modal. NEWGRUREL starts with an empty package list. EDIGRUREL shows the
	 * packing number and loads its packages through editarPaquetes once the modal is visible.
	 * Scan, add, remove, save and activate all act on listaPaquetesAux and the views assigned
	 * here.
	 */
	private void mostrarFormularioMODAL(String dsc, String IdPaq, String tipoEvento, String maetabdet, String mascara) {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(null);
		dialog.setCancelable(true);
		// The Guardar listener reads these copies to tell an edit from a new packing and to pass
		// the mask on.
		String IdPac_Auxiliar = IdPaq;
		String tipoEvento_aux = tipoEvento;
		String mascara_aux = mascara;
		// Child View
		View alertLayout = getLayoutInflater().inflate(R.layout.layout_modal, null);
		Button buttonAgregarQR = alertLayout.findViewById(R.id.buttonAgregarQR);
		btnActivar = (Button) alertLayout.findViewById(R.id.btnActivar);
		btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
		buttonAgregar = (Button) alertLayout.findViewById(R.id.buttonAgregar);
		buttonQuitar = (Button) alertLayout.findViewById(R.id.buttonQuitar);
		btnGuardar = (Button) alertLayout.findViewById(R.id.btnGuardar);
		txt_nuevo_editar = (TextView) alertLayout.findViewById(R.id.txt_nuevo_editar);
		txt_descripcion = (TextView) alertLayout.findViewById(R.id.txt_descripcion);
		txt_packing = (TextView) alertLayout.findViewById(R.id.txt_packing);
		txt_titulo_auxiliar = (TextView) alertLayout.findViewById(R.id.textView5);
		txt_titulo = (TextView) alertLayout.findViewById(R.id.textView4);
		// The description is shown first, but the non-edit branch below clears it, so only
		// EDIGRUREL keeps it.
		if (BOUtil.null2blank(dsc).length() > 0) {
			txt_descripcion.setText(dsc);
		}
		if (tipoEvento.equals("EDIGRUREL")) {
			txt_packing.setText(IdPaq);
			txt_nuevo_editar.setText("Editar ");
		} else {
			// A new packing resets the shared package list so rows from an earlier packing do not
			// carry over.
			txt_descripcion.setText("");
			txt_nuevo_editar.setText("Nuevo");
			this.listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
		}

		// Opens the camera scanner; each valid, unseen code is checked online before it is
		// counted.
		buttonAgregarQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				camaraPaquete();
			}
		});

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing only dismisses the modal and leaves listaPaquetesAux as it is.
				alertPaquete.dismiss();
			}
		});

		// Activate sends the packing taken from the first selectedItems row with FlkAct true.
		// activarpackinglist2 checks first that every package has an event and hides the edit
		// buttons on success.
		btnActivar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Post your data
					JSONObject cabpaq = new JSONObject();
					cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));
					cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripción")));
					cabpaq.put("Editar", true);
					cabpaq.put("UpdSolCab", true);
					cabpaq.put("FlkAct", true);
					cabpaq.put("lstDocRelPaq", new JSONArray());
					activarpackinglist2 rest = new activarpackinglist2(MesasActivity.this, cabpaq.toString());
					rest.execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		buttonAgregar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add opens the package search screen. The board code (Cta02) and table (DesAux2)
				// come from the TABBUSPAQ row of param3, matched here with case-sensitive equals,
				// and the last matching row wins.
				Intent tabDocFilIntent = new Intent(MesasActivity.this, TabDocFiltrosAux.class);
				String codigo = "", mtab = "", desopc = "Tablero detalle de documento";
				List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(MesasActivity.this).getAll();
				for (Maetabdet maetab : tabDocsMaetab) {
					if (maetab.getCodTab().equals(param3) && maetab.getCodIte().toUpperCase().equals("TABBUSPAQ")) {
						codigo = maetab.getCta02();
						mtab = maetab.getDesAux2();
					}
				}
				// param1 and param2 are passed as received, together with the search board's table
				// and option code.
				tabDocFilIntent.putExtra("OPCION_PARAM1", param1);
				tabDocFilIntent.putExtra("OPCION_PARAM2", param2);
				tabDocFilIntent.putExtra("OPCION_PARAM3", mtab);
				tabDocFilIntent.putExtra("DESOPC", desopc);
				tabDocFilIntent.putExtra("COD_OPC", codigo);
				startActivity(tabDocFilIntent);
			}
		});

		// Removes every package whose CHECK value reads SI in any letter case, then rebuilds the
		// list rows and both totals from what remains. With nothing loaded it only shows a toast.
		buttonQuitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listaPaquetesAux.size() > 0) {
					ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<LinkedHashMap<String, String>>();
					List<LinkedHashMap<String, String>> listaPaq = new ArrayList<LinkedHashMap<String, String>>();
					List<Integer> items_pos = new ArrayList<>();
					int cont = 0;
					for (LinkedHashMap<String, String> map : listaPaquetesAux) {
						// Rows not marked SI are kept in order in temporal, which then replaces
						// listaPaquetesAux.
						if(BOUtil.null2blank(map.get("CHECK")).toUpperCase().equals("SI")){
							items_pos.add(cont);
						}else{
							temporal.add(map);
						}
						cont+=1;
					}

					listaPaquetesAux = temporal;
					List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
					int contador = 0;

					// pesos sums the net weight of every remaining package, and aprobados and
					// cantidad_aprobados cover only those with an event (TipEve). Example: 1.5
					// without an event and 2.25 with one give 3.75 in total, 2.25 approved and a
					// count of 1.
					Double pesos = new Double("0");
					Double aprobados = new Double("0");
					int cantidad_aprobados = 0;
					for (LinkedHashMap<String, String> map : listaPaquetesAux) {
						// Net weight is read from "Peso Neto", or from "Pes.Net" when that is
						// blank, because the two boards name the column differently.
						String t1 = BOUtil.null2blank(map.get("Peso Neto"));
						if (t1.length() == 0) {
							t1 = BOUtil.null2blank(map.get("Pes.Net"));
						}
						Double tmp = new Double(t1);
						pesos += tmp;
						if (BOUtil.null2blank(map.get("TipEve")).length() > 0) {
							aprobados += tmp;
							cantidad_aprobados += 1;
						}
						// One list row is added for each key named IDPAQ in any letter case,
						// normally one per package.
						for (HashMap.Entry<String, String> entry : map.entrySet()) {
							if (entry.getKey().equalsIgnoreCase("IDPAQ")) {
								RowPaquete item = new RowPaquete(contador + "", false, entry.getValue(), map.get("TDP") + " - ", map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
								rowItems.add(item);
								contador += 1;
							}
						}
					}

					adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
					list_modal.setAdapter(adapter_modal);
					// Totals are rounded to 3 decimals through BOUtil.redondear.
					txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
					txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));
				} else {
					Toast.makeText(DBOpenHelper.getContext(), "Ningun Item seleccionad.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Save posts the packing header with one detail per package. A new packing sends an empty
		// CodPac and editar false; EDIGRUREL sends its packing number and editar true. With no
		// packages it only shows a toast.
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listaPaquetesAux.size() > 0) {
					try {
						// Post your data
						JSONObject cab = new JSONObject();
						cab.put("CodPac", "");
						cab.put("Descripcion", txt_descripcion.getText().toString());
						cab.put("editar", false);
						cab.put("FlkAct", false);
						cab.put("UpdSolCab", false);
						if (tipoEvento_aux.equals("EDIGRUREL")) {
							cab.put("CodPac", IdPac_Auxiliar);
							cab.put("editar", true);
						}

						JSONArray lstDocRelPaq = new JSONArray();
						for (int i = 0; i < listaPaquetesAux.size(); i++) {
							JSONObject detCla = new JSONObject();
							// Document type and number fall back from TDP to TD and from Pedido to
							// Numero OP, because the package boards use either pair of names.
							String sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TDP"));
							String sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Pedido"));
							if (sCodDoc.length() == 0) {
								sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TD"));
							}
							if (sNumDoc.length() == 0) {
								sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Numero OP"));
							}

							detCla.put("CodDoc", sCodDoc);
							detCla.put("NumDoc", sNumDoc);
							detCla.put("IdPaq", listaPaquetesAux.get(i).get("IdPaq"));
							// CodEmp and CodGru are sent as these fixed values for every package.
							detCla.put("CodEmp", "E1");
							detCla.put("CodGru", "G1");

							// The item number falls back from Ite to IT in the same way.
							String NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("Ite"));
							String xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));
							String CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));
							// MAETAB
							if (NumIte.length() == 0) {
								NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("IT"));
							}
							if (xTipUni.length() == 0) {
								xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));
							}
							if (CanTot.length() == 0) {
								CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));
							}

							detCla.put("NumIte", NumIte);
							detCla.put("xTipUni", xTipUni);
							detCla.put("CanTot", CanTot);
							// The last three values are fixed for every package sent from this
							// screen.
							detCla.put("PreSelPaq", false);
							detCla.put("xTipUniCon", "");
							detCla.put("CanTotCon", "0");
							lstDocRelPaq.put(detCla);
						}
						cab.put("lstDocRelPaq", lstDocRelPaq);
						// The mask is passed along with the packing. procesarpackinglist reports
						// "registro" when it is non-empty and "actualizo" when it is empty.
						new procesarpackinglist(MesasActivity.this, cab.toString(), mascara_aux).execute();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DBOpenHelper.getContext(), "No hay items para guardar", Toast.LENGTH_SHORT).show();
				}
			}
		});


		// The list starts empty; editarPaquetes or the scanner fill it later.
		List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
		list_modal = (ListView) alertLayout.findViewById(R.id.listView1);
		adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
		list_modal.setAdapter(adapter_modal);
		dialog.setView(alertLayout);
		alertPaquete = dialog.create();
		alertPaquete.show();
		// The modal takes the full screen width and 98% of its height, applied after show.
		int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
		int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
		alertPaquete.getWindow().setLayout(xwidth, xheight);
		// Started last, so list_modal, the title views and the buttons that editarPaquetes updates
		// already point at this modal.
		if (tipoEvento.equals("EDIGRUREL")) {
			new editarPaquetes(MesasActivity.this, IdPac_Auxiliar).execute();
		}
	}


	/**
	 * Loads the packages of one packing (FiltroA4=IdPaq) from the board named in Cta01 of the
	 * param3 CAMPO row whose DesAux is MAETAB. The rows go into listaPaquetesAux on the worker
	 * thread, and onPostExecute draws them with totals and locks an active packing.
	 */
	public class editarPaquetes extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		ArrayList<String> keys;
		LinkedHashMap<String, String> tabDocHash;
		private ProgressDialog dialog;
		Context mContext;
		private String IdPaq;
		/**
		 * The board code appears in the modal header; estadoPaquete comes from the Activo column.
		 */
		private String codigoTablero = "";
		private String estadoPaquete = "";

		public editarPaquetes(Context context, String IdPaq) {
			this.IdPaq = IdPaq;
			mContext = context;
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
			// The shared list is replaced before fetching, so a failed fetch leaves the modal with
			// no packages.
			listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
			List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			for (Maetabdet maetab : tabDocsMaetab) {
				if (maetab.getCodTab().equals(param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
					codigoTablero = maetab.getCta01();
				}
			}
			String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + IdPaq;//Packing List
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// The board code is sent with the URL; an empty or null answer skips parsing, and
			// onPostExecute then shows a toast.
			jsonStr = sh.fetch(url, codigoTablero);
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject json = BOUtil.stringToJson(jsonStr);
				JSONArray json_array = BOUtil.getJsonArray(json, "tabdoc");
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					// Keys come from the first row and are read from every row. A JSONException,
					// including one from an empty tabdoc, stops the loop and keeps the rows added
					// so far.
					keys = getJsonKeys(tabDocs.getJSONObject(0));
					for (int i = 0; i < tabDocs.length(); i++) {
						tabDocHash = new LinkedHashMap<String, String>();
						JSONObject c = tabDocs.getJSONObject(i);
						for (String key : keys) {
							String value = c.getString(key);
							tabDocHash.put(key, value);
						}

						String DB = Sesion.getInstance(mContext).getDB();
						MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
						listaPaquetesAux.add(tabDocHash);
					}
				} catch (JSONException e) {
				}
			}
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				jsonKeys.add(iter.next());
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The list is drawn only when the server answered with something; an answer that does
			// not parse still draws an empty list.
			if (jsonStr != null && jsonStr.length() > 0) {
				List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
				int contador = 0;
				Double pesos = new Double("0");
				Double aprobados = new Double("0");
				int cantidad_aprobados = 0;
				// The state is reset, then the last row with a non-empty Activo decides it: "1"
				// means ACTIVO and any other value INACTIVO.
				estadoPaquete = "";

				for (LinkedHashMap<String, String> map : listaPaquetesAux) {
					// Every row is expected to carry "Peso Neto", the column name this board uses.
					Double tmp = new Double(map.get("Peso Neto"));
					pesos += tmp;

					//Validacion de paquete.
					if (BOUtil.null2blank(map.get("Activo")).length() > 0) {
						if (BOUtil.null2blank(map.get("Activo")).equals("1")) {
							//ACTIVO
							estadoPaquete = "ACTIVO";
						} else {
							//INACTIVO
							estadoPaquete = "INACTIVO";
						}
					}

					// A package counts as approved when its TipEve is non-empty.
					if (BOUtil.null2blank(map.get("TipEve")).length() > 0) {
						aprobados += tmp;
						cantidad_aprobados += 1;
					}
					// Each row shows its position, IdPaq, document type, order number, id, net
					// weight rounded to 3 decimals and event type.
					RowPaquete item = new RowPaquete(contador + "", false, map.get("IdPaq") + "", map.get("TDP") + " - ", map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
					rowItems.add(item);
					contador += 1;
				}

				adapter_modal = new PaqueteAdapter(mContext, rowItems);
				list_modal.setAdapter(adapter_modal);
				txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
				// The header becomes board code, the current Nuevo/Editar text and the state, each
				// separated by " - ".
				txt_nuevo_editar.setText(codigoTablero + " - " + txt_nuevo_editar.getText().toString() + " - " + estadoPaquete);

				// An active packing is read-only here: add, remove and activate are hidden.
				if (estadoPaquete.equals("ACTIVO")) {
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
					btnActivar.setVisibility(View.GONE);
				}


				txt_titulo_auxiliar.setVisibility(View.VISIBLE);
				txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));
			} else {
				Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Posts the document's CodDoc and NumDoc to obtenerqrdocumento and shows the returned QR in
	 * imgQr. When isSent is true the response's Mensaje holds the image as Base64; otherwise
	 * Estado and Mensaje are shown as an alert.
	 */
	public class FetchRestQR extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		boolean isjson;
		Boolean isSent;
		private ProgressDialog dialog;
		Context mContext;
		String codDoc, numDoc;
		ImageView imgQr;

		public FetchRestQR(Context context, String codDoc, String numDoc, ImageView imgQr) {
			this.mContext = context;
			this.codDoc = codDoc;
			this.numDoc = numDoc;
			this.imgQr = imgQr;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			String REST_url_DOC = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/obtenerqrdocumento";

			HttpClient clt = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
			// isSent is the client's success flag; the raw answer is read separately through
			// getRpta.
			isSent = clt.getQR(REST_url_DOC, codDoc, numDoc);
			jsonStr = clt.getRpta();

			// Any non-empty answer is parsed, whether or not the call succeeded.
			if (jsonStr != null && jsonStr.length() > 0) {
				isjson = true;
			} else {
				isjson = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// An empty or null answer only shows a toast.
			if (isjson) {
				String msg = jsonStr;
				JSONObject obj;
				try {
					obj = BOUtil.stringToJson(msg);
					if (isSent) {
						//Obtener imagen en base 64
						String base64Image = obj.getString("Mensaje");
						//Pintar la imagen
						byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
						// An empty decode leaves the image as it is. BitmapFactory returns null
						// for bytes it cannot decode, which clears the image.
						if (decodedString.length > 0) {
							Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
							imgQr.setImageBitmap(decodedByte);
						}
						// On success the status alert below is skipped.
						return;
					}
				} catch (JSONException e) {
					// A Mensaje that cannot be read shows the raw answer and ends here, so obj is
					// never used uninitialised.
					BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
					e.printStackTrace();
					return;
				}
				try {
					// Failed calls show the server's Estado as title and Mensaje as text.
					BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error..", e.getMessage());
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error.", msg);
				}
			} else {
				Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shows a single button in the scanner dialog with the current package count, padded to two
	 * digits: 0 gives "00 PAQUETES ", 1 gives "01 PAQUETE " and 12 gives "12 PAQUETES ". Nothing
	 * is drawn until camaraPaquete has assigned recyclerView.
	 */
	public static void agregarBoton2() {
		String total = "";
		SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
		int btnDrawable = R.drawable.employee3;
		int t = listaPaquetesAux.size();
		total = "" + listaPaquetesAux.size();
		// Counts below 10 get a leading zero; counts of 100 or more are shown as they are.
		if (t < 10) {
			total = "0" + listaPaquetesAux.size();
		}
		if (t == 0) {
			total = total + " PAQUETES ";
		} else if (t == 1) {
			total = total + " PAQUETE ";
		} else {
			total = total + " PAQUETES ";
		}
		if (recyclerView != null) {
			// The button's click reads the code typed in mEdtCode, without line breaks, and checks
			// its format.
			DataSectionButton ds = new DataSectionButton("Titulo", new Eventos("" + total, btnDrawable), new DataSectionButton.ClickEvent() {
				@Override
				public void onClick() {
					String codigo = mEdtCode.getText().toString().trim().replace("\n", "");
					// The accepted format is 8-4-4-4-12 digit groups joined by hyphens, for
					// example 12345678-1234-1234-1234-123456789012.
					if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
						Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
						return;
					}
					for (LinkedHashMap<String, String> map : listaPaquetesAux) {
						String IdPaq_principal = map.get("IdPaq");
						if (IdPaq_principal.equals(codigo)) {
							break;
						}
					}
				}

			});

			// A new one-column grid adapter replaces the previous one each time the count is
			// redrawn.
			sectionAdapter.addSection(ds);
			GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
			recyclerView.setLayoutManager(glm);
			recyclerView.setAdapter(sectionAdapter);
		}
	}

	/**
	 * Opens the camera scanner at the top of the screen. Each decoded code pauses the scanner and
	 * is checked for format and for duplicates in listaPaquetesAux. Only an unseen code goes to
	 * ValidaPaqueteOnline, which resumes the scanner after a successful check.
	 */
	public void camaraPaquete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);
		alertDialog = builder.create();
		// Not cancelable, so the close button is the way out, and it also pauses the camera.
		alertDialog.setCancelable(false);
		alertDialog.getWindow().setGravity(Gravity.TOP);
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_packing_camera, frameView);
		// These static fields are read by agregarBoton2 and ValidaPaqueteOnline, so they are
		// assigned before either can run.
		recyclerView = (RecyclerView) dialoglayout.findViewById(R.id.recyclerview);
		barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);
		mEdtCode = (EditText) dialoglayout.findViewById(R.id.etCode);
		Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btnCerrar);
		// An alpha of 115 out of 255 makes the close button partly transparent over the camera
		// preview.
		btn_cerrar.getBackground().setAlpha(115);

		btn_cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is paused before the dialog is hidden so it stops decoding while out
				// of sight.
				barcodeView.pause();
				alertDialog.hide();
			}
		});
		barcodeView.decodeContinuous(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				// Pausing at once keeps further decodes from arriving while this code is handled.
				barcodeView.pause();
				// Line breaks are removed before the same 8-4-4-4-12 digit check used for typed
				// codes.
				String codigo = result.getText().replace("\n", "");
				//FYI Expresión Regular que define el formato del código de barras
				if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
					Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
					return;
				}

				// The scan is rejected when any package already has the same IdPaq.
				String IdPaq_principal = null;
				boolean agregar = true;
				for (LinkedHashMap<String, String> map : listaPaquetesAux) {
					IdPaq_principal = map.get("IdPaq");
					if (IdPaq_principal.equals(codigo)) {
						agregar = false;
						break;
					}
				}
				if (agregar) {
					// The board used for validation comes from the TABVALPAQ row of param3.
					new ValidaPaqueteOnline(MesasActivity.this, param3, codigo, barcodeView).execute();
				} else {
					Toast.makeText(MesasActivity.this, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {
			}
		});

		// The count button is drawn before the camera resumes and the dialog appears.
		agregarBoton2();
		barcodeView.resume();
		alertDialog.show();
	}

	/**
	 * Shows every selectedItems row as a line to confirm before generating the batch order.
	 * Generar runs sendGenPedBat. After a success only the close-and-finish button remains.
	 */
	private void modalConfirmarGenPedBat() {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(null);
		dialog.setCancelable(true);
		// Child View
		View alertLayout = getLayoutInflater().inflate(R.layout.layout_genpedbat, null);
		textArea_information = (EditText) alertLayout.findViewById(R.id.textArea_information);
		btnCerrarFrm = (Button) alertLayout.findViewById(R.id.btnCerrarFrm);
		// This button appears only after a successful generation; it closes the modal and finishes
		// this screen.
		btnCerrarFrm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertPaquete.dismiss();
				MesasActivity.this.finish();
			}
		});

		btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
		btnGenerar = (Button) alertLayout.findViewById(R.id.btnGenerar);

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertPaquete.dismiss();
			}
		});
		// Generation reads selectedItems, listaCampos and iSelectedButton when it runs, not when
		// the modal opened.
		btnGenerar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendGenPedBat rest = new sendGenPedBat(MesasActivity.this);
				rest.execute();
			}
		});

		List<RowItem> rowItems = new ArrayList<RowItem>();
		//Recorrer
		int contador = 0;
		// Rows are read by position through buscarParamDoc, so line N shows selectedItems row N.
		for (LinkedHashMap<String, String> map : selectedItems) {
			String sCodDoc = BOUtil.buscarParamDoc(contador,"CodDoc", selectedItems, listaCampos);
			String sNumDoc = BOUtil.buscarParamDoc(contador,"NumDoc", selectedItems, listaCampos);
			String sNumIte = BOUtil.buscarParamDoc(contador,"NumIte", selectedItems, listaCampos);
			String sDesArt = BOUtil.buscarParamDoc(contador,"DesArt", selectedItems, listaCampos);
			// Each line shows CodDoc - NumDoc - NumIte with DesArt below it.
			RowItem item = new RowItem(contador + "", R.drawable.employee2, sCodDoc + " - " + sNumDoc + " - " + sNumIte, sDesArt, "false");
			rowItems.add(item);
			contador += 1;
		}
		list_modal = (ListView) alertLayout.findViewById(R.id.listView1);
		RowAdapter adapter_modal = new RowAdapter(this, rowItems);
		list_modal.setAdapter(adapter_modal);

		dialog.setView(alertLayout);
		alertPaquete = dialog.create();
		alertPaquete.show();
		// The modal takes the full screen width and 90% of its height, applied after show.
		int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
		int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
		alertPaquete.getWindow().setLayout(xwidth, xheight);
	}


	/**
	 * Loads everything the screen shows. It first fetches the document configuration and stops
	 * with an error message when the location (xLocal) is missing. It then reads the board codes
	 * from Cfg_PunVen_<param1>, fetches tables, areas, open table documents and shifts, and builds
	 * rowItems as one header per area of the location followed by that area's tables.
	 * onPostExecute fills the shift spinner and either sets the grouped list adapter or shows the
	 * error.
	 */
	public class consultarTablero extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		/**
		 * Receives every table row parsed, the same maps as selectedItems.
		 */
		public List<LinkedHashMap<String, String>> tabDocList;

		public consultarTablero(Context context) {
			this.mContext = context;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		private boolean isjson;
		private String jsonStr;

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				jsonKeys.add(iter.next());
			}
			return jsonKeys;
		}

		/**
		 * Posts {"CodDoc": param1} to obtenercfgdocumento and keeps xLocal and NomLoc. A JSON
		 * object with no keys leaves configuracion as it was, so on a refresh an earlier
		 * configuration is kept.
		 */
		private void cargarDatos_CfgDoc(SiMaeUsu siMaeUsu) throws JSONException {
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
			String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/obtenercfgdocumento";
			JSONObject json = new JSONObject();
			json.put("CodDoc", param1);
			// The same procesarpackinglist client call is used here as a generic JSON post; the
			// answer is read through getRpta.
			sh.procesarpackinglist(url, json.toString(), "");
			String jsonStrDoc = sh.getRpta();
			JSONObject jsonObj = new JSONObject(jsonStrDoc);

			// Se ha recuperado un json
			if (jsonObj.length() > 0) {
				configuracion = new CfgDoc00();
				configuracion.setxLocal(BOUtil.getJsonKey2String(jsonObj, "xLocal"));
				configuracion.setNomLoc(BOUtil.getJsonKey2String(jsonObj, "NomLoc"));
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			try {
				cargarDatos_CfgDoc(siMaeUsu);
			} catch (JSONException je) {

			}
			// Both early returns leave isjson false, so onPostExecute shows this message with
			// title Error instead of a list.
			if (configuracion==null) {
				jsonStr = BOUtil.returnJsonMessage("Error", "No se encontraron la configuracion del documento " + param1);
				return null;
			}
			if (BOUtil.null2blank(configuracion.getxLocal()).isEmpty()) {
				jsonStr = BOUtil.returnJsonMessage("Error", "No se encontraron el LOCAL del documento " + param1);
				return null;
			}

			// url has no filter; urlUbicacionMesa gets "DesAux2=xLocal" from the UBICACIONMESA row
			// appended, for example "?F=L" when DesAux2 is F and xLocal is L.
			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
			String urlUbicacionMesa = Sesion.getInstance(mContext).getServerReportesRest() + "?";
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
			// Each Cfg_PunVen row's DesAux says which board its DesAux1 names: shifts, tables,
			// areas or open table documents. MOVCAB adds to the parameter string that is returned
			// on edit.
			String opcTurUsuSis = "",opcMesas = "", opcUbicacionMesa = "", opcMovMesDoc = "", tmpCab = "", tmpDet = "";
			List<Maetabdet> mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_" + param1, "A");
			for (Maetabdet m : mTabRestaurant) {
				if (m.getDesAux().equalsIgnoreCase("TURUSUSIS")) {
					opcTurUsuSis = m.getDesAux1();
				}
				if (m.getDesAux().toUpperCase().equalsIgnoreCase("MESA")) {
					opcMesas = m.getDesAux1();
				}
				if (m.getDesAux().toUpperCase().equalsIgnoreCase("UBICACIONMESA")) {
					opcUbicacionMesa = m.getDesAux1();
					urlUbicacionMesa = urlUbicacionMesa + m.getDesAux2() + "=" + configuracion.getxLocal();
				}
				if (m.getDesAux().toUpperCase().equalsIgnoreCase("MOVMESDOC")) {
					opcMovMesDoc = m.getDesAux1();
				}

				// MOVCAB appends its DesAux1 to tmpCab and sets tmpDet from its DesAux2; the
				// second pass below can then overwrite tmpDet.
				if (m.getDesAux().toUpperCase().equalsIgnoreCase("MOVCAB")) {
					tmpDet = m.getDesAux2();
					tmpCab += m.getDesAux1();
				}
			}

			// Column names expected in the board responses.
			String keyIdUbiMes = "IdUbiMes", keyDesLoc="DesLoc", keyNumDoc="NumDoc", keyCodDoc="CodDoc", keyEstado = "Estado", keyCantSillas = "CantSillas", keyIdMesa="IdMesa";

			// A separate second pass makes MOVDET parts land after MOVCAB ones whatever the row
			// order. Example: MOVCAB A/x and MOVDET B/C give tmpCab "A|B", tmpDet "C" and params
			// "A|B|C".
			for (Maetabdet m : mTabRestaurant) {
				if (m.getDesAux().toUpperCase().equalsIgnoreCase("MOVDET")) {
					tmpCab += "|" + m.getDesAux1();
					tmpDet = m.getDesAux2();
				}
			}

			params = tmpCab + "|" + tmpDet;
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Four fetches run one after another on this worker thread: tables, areas of the
			// location, open table documents and shifts. Only the first is required for the list.
			jsonStr = sh.fetch(url, opcMesas);
			String jUbiMesa = sh.fetch(urlUbicacionMesa, opcUbicacionMesa);
			String jMovMesDoc = sh.fetch(url, opcMovMesDoc);
			String jopcTurUsuSis = sh.fetch(url, opcTurUsuSis);
			// rowItems and the shift list are reset before parsing, so a failed load shows an
			// empty spinner.
			rowItems = new ArrayList<ItemModel>();
			lstTurnos.clear();
			// A missing or unreadable shift answer leaves lstTurnos empty, which later blocks
			// editing an occupied table.
			if(jopcTurUsuSis!=null) {
				try {
					if (jopcTurUsuSis.length()>0) {
						JSONObject jsonTurUsuSis = new JSONObject(jopcTurUsuSis);
						// Generando Turnos
						JSONArray tabDocsTurUsuSis = jsonTurUsuSis.getJSONArray("tabdoc");
						for (int z = 0; z < tabDocsTurUsuSis.length(); z++) {
							JSONObject tur = tabDocsTurUsuSis.getJSONObject(z);
							TurUsuSis item = new TurUsuSis();
							item.setCodEmp(BOUtil.getJsonKey2String(tur, "CodEmp"));
							item.setCodLoc(BOUtil.getJsonKey2String(tur, "CodLoc"));
							item.setIdTur(BOUtil.getJsonKey2String(tur, "IdTur"));
							item.setIdPer(BOUtil.getJsonKey2String(tur, "IdPer"));
							item.setCodUsu(BOUtil.getJsonKey2String(tur, "CodUsu"));
							item.setFlkCie(BOUtil.getJsonKey2String(tur, "FlkCie"));
							item.setFecSis(BOUtil.getJsonKey2String(tur, "FecSis"));
							lstTurnos.add(item);
						}
					}
				} catch (JSONException e) {
				}
			}


			// An empty table answer skips parsing and leaves isjson false.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					// A blank areas answer makes this constructor throw. The catch then replaces
					// jsonStr with a message naming the area board.
					JSONObject jsonUbiMesa = new JSONObject(BOUtil.null2blank(jUbiMesa));
					JSONObject jsonMovMesDoc = null;
					// The open-documents board is optional; without it occupied tables show no
					// document.
					if (BOUtil.null2blank(jMovMesDoc).length() > 0) {
						jsonMovMesDoc = new JSONObject(jMovMesDoc);
					}
					JSONArray tabDocsUbiMesa = jsonUbiMesa.getJSONArray("tabdoc");
					JSONArray tabDocsMovMesDoc = null;
					if (jsonMovMesDoc != null) {
						tabDocsMovMesDoc = jsonMovMesDoc.getJSONArray("tabdoc");
					}

					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					tabDocList = new ArrayList<>();
					// selectedItems is replaced here and filled in the loops below.
					selectedItems = new ArrayList<LinkedHashMap<String, String>>();
					//Primera pasada, obtener las cabecera.
					ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
					// Areas keep the server's order and only those whose CodLoc equals xLocal,
					// ignoring case, are shown. Each gets a header row followed by its tables.
					for (int z = 0; z < tabDocsUbiMesa.length(); z++) {
						JSONObject cab = tabDocsUbiMesa.getJSONObject(z);
						if (cab.getString("CodLoc").equalsIgnoreCase(configuracion.getxLocal())) {
							ItemModel item = new ItemModel();
							item.setDescription(cab.getString("Descripcion"));
							item.setTitle(cab.getString("Descripcion"));
							// Example header: "Terraza [ L1 - Centro ]" for description Terraza,
							// CodLoc L1 and DesLoc Centro.
							item.setHeader(cab.getString("Descripcion") + " [ " + cab.getString("CodLoc") + " - " + cab.getString(keyDesLoc) + " ]");
							item.setCodLoc(cab.getString("CodLoc"));
							item.setDesLoc(cab.getString(keyDesLoc));
							item.setSectionHeader(true);
							rowItems.add(item);

							// Every table row is turned into a map and appended on each matching
							// area's pass. Only rows whose IdUbiMes matches this area become list
							// items.
							for (int i = 0; i < tabDocs.length(); i++) {
								LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<>();
								JSONObject c = tabDocs.getJSONObject(i);
								for (String key : keys) {
									String value = c.getString(key);
									tabDocHash.put(key, value);
								}
								tabDocList.add(tabDocHash);
								selectedItems.add(tabDocHash);

								// Tables are tied to their area by IdUbiMes, ignoring case.
								if (cab.getString(keyIdUbiMes).equalsIgnoreCase(c.getString(keyIdUbiMes))) {
									ItemModel item_detalle = new ItemModel();
									String des = BOUtil.getJsonKey2String(c,"Descripcion");
									item_detalle.setEstado(c.getString(keyEstado));
									item_detalle.setIdMesa(c.getString(keyIdMesa));
									item_detalle.setNroSillas(BOUtil.getJsonKey2String(c,keyCantSillas));
									String sFecEve = BOUtil.getJsonKey2String(c,"FecEve");
									// COMMEM is read inside its own try, so a problem with it does
									// not drop the table.
									try{
										item_detalle.setComMem(BOUtil.getJsonKey2String(c,"COMMEM"));
									}catch (Exception ex){}
									item_detalle.setSectionHeader(false);
									// The second line shows state and seats, for example "LIB - (4
									// Sillas)". An occupied table adds " / CodDoc-NumDoc [ minutes
									// ]" for each open document, using the minutes that
									// BOUtil.getTimeMinutes gives for FecEve.
									String dsc = c.getString(keyEstado) + " - (" + c.getString(keyCantSillas) + " Sillas)";
									int imageId;
									// LIB, in any letter case, picks the free icon; any other
									// state picks the occupied icon and looks up the open
									// document.
									if (c.getString(keyEstado).equalsIgnoreCase("LIB")) {
										imageId = R.drawable.mesa_libre;
									} else {
										imageId = R.drawable.mesa_ocupado;
										//Buscar documento
										if (tabDocsMovMesDoc!=null) {
											// Every open-document row with the same IdMesa is
											// applied. Each one adds its NomAne and document to
											// the text, and the last one sets CodDoc and NumDoc.
											for (int t = 0; t < tabDocsMovMesDoc.length(); t++) {
												JSONObject ct = tabDocsMovMesDoc.getJSONObject(t);
												if (ct.getString(keyIdMesa).equalsIgnoreCase(c.getString(keyIdMesa))) {
													item_detalle.setCodDoc(ct.getString(keyCodDoc));
													item_detalle.setNumDoc(ct.getString(keyNumDoc));
													item_detalle.setIdMesa(ct.getString(keyIdMesa));
													des += " - " + BOUtil.getJsonKey2String(ct,"NomAne");
													dsc += " / " + ct.getString(keyCodDoc) + "-" + ct.getString(keyNumDoc) + " [ " + BOUtil.getTimeMinutes(sFecEve) + " ] ";
												}

											}
										}
									}
									item_detalle.setTitle(des);
									item_detalle.setDescription(dsc);
									item_detalle.setImageId(imageId);
									rowItems.add(item_detalle);
								}
							}
						}
					}
					// Reached only when every area and table parsed; any JSONException on the way
					// sends the load to the error display.
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
					// The message about the area board replaces jsonStr only when the areas answer
					// was blank; otherwise the raw table answer is shown.
					if (BOUtil.null2blank(jUbiMesa).isEmpty()) {
						jsonStr = BOUtil.returnJsonMessage("Error", "No se encontraron ubicaciones de mesa para el local : " + param1 + ", revisar tablero: " + opcUbicacionMesa);
					}
				}
			} else {
				isjson = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The header names the location even when the table list failed.
			if(configuracion!=null) {
				tv_lista_mesas.setText("LISTA DE MESAS [ " + configuracion.getxLocal() + " - " + configuracion.getNomLoc() + " ]");
			}

			// The shift spinner is rebuilt on every load from the list filled in the background.
			ArrayAdapter<TurUsuSis> adapter1 = new ArrayAdapter<TurUsuSis>(MesasActivity.this, android.R.layout.simple_spinner_item,lstTurnos);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			PlMaeTur.setAdapter(adapter1);

			// isjson true means rowItems is complete, so a new adapter replaces the old one.
			if (isjson) {
				// Each tap finds its row by identity in rowItems; if the same object appears
				// twice, the last position wins. A row not found is ignored.
				adapter = new ListGroupAdapter(mContext, rowItems, listofSelectedIndexes, itemClick -> {
					int position = -1;
					for (int i = 0; i < rowItems.size(); i++) {
						if (rowItems.get(i) == itemClick) {
							position = i;
						}
					}

					if (position == -1)
						return;

					// Normal mode keeps a single selection and opens the actions for that table at
					// once.
					if (!isJoinTable) {
						listofSelectedIndexes.clear();
						listofSelectedIndexes.add(position);
						adapter.notifyDataSetChanged();
						mostrarFormularioAcciones();
					} else {
						// In join mode a second tap on the occupied table is ignored. A free table
						// becomes mesLib and opens the confirmation, and an occupied one only
						// shows a warning.
						if (position != mesOcu) {
							if (rowItems.get(position).getEstado().equalsIgnoreCase("LIB")) {
								mesLib = position;
								juntarMesas();
							} else {
								BOUtil.alertView(MesasActivity.this, "Advertencia", "No se puede seleccionar una mesa ocupada.");
							}
						}
					}
				});
				list.setAdapter(adapter);
			} else {
				try {
					// Errors are expected as {"Estado", "Mensaje"}. Any other answer is shown raw,
					// and a null answer shows that no results were found.
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finds the attachment of the first selectedItems row and opens it as a PDF. Without the
	 * OpcAdjuntos setting (a row with a non-empty DesAux) it stops without fetching. One query on
	 * the sCodOpc board finds the object id by document number and date. A second query on the
	 * OpcAdjuntos board returns the files as hex text, and each is written through
	 * BOUtil.hextoFile under its name.
	 */
	private class descargarArchivo extends AsyncTask<Void, Void, Void> {
		private String pdfStr;
		private String nombre;
		private ProgressDialog d1;
		private Context mContext;
		private Boolean isPDF;
		private LinkedHashMap<String, String> tabDocHash;
		private ArrayList<String> keys;
		private JSONObject attachment;
		private String adj;
		private String sIdObj;

		public descargarArchivo(Context context, String sIdObj) {
			this.mContext = context;
			this.sIdObj = sIdObj;
			d1 = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

				String DB = Sesion.getInstance(this.mContext).getDB();
				MaetabdetDAO maeTab = new MaetabdetDAO(this.mContext, DB);
				// The OpcAdjuntos row is looked up in the user's own Maetabdet table
				// (getMaeTabApk).
				Maetabdet opcMig = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "OpcAdjuntos");
				if (opcMig == null) {
					return null;
				}
				if (BOUtil.null2blank(opcMig.getDesAux()).length() == 0) {
					return null;
				}

				HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				// The date filter is "FecDoc|FecDoc", a range of one day, and NumDoc and FecDoc
				// come from the first selectedItems row.
				String url1 = Sesion.getInstance(this.mContext).getServerReportesRest() + "?FiltroB3=" + selectedItems.get(0).get("NumDoc") + "&FiltroC0=" + selectedItems.get(0).get("FecDoc") + "|" + selectedItems.get(0).get("FecDoc");
				String jsonStr = sh.fetch(url1, String.valueOf(sCodOpc));
				String sIdObjWS = "";
				if (jsonStr != null && jsonStr.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						// When several rows come back, the last row's IdObj is used.
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							sIdObjWS = c.getString("IdObj");
						}
					} catch (JSONException e) {

					}
				}

				// A failed first query leaves the id empty, and the second query then runs with an
				// empty FiltroA7.
				String url = Sesion.getInstance(this.mContext).getServerReportesRest() + "?FiltroA7=" + sIdObjWS;
				HttpClient http = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				pdfStr = http.fetch(url, String.valueOf(opcMig.getDesAux()));
				if (pdfStr != null && pdfStr.length() > 0) {
					try {

						JSONObject jsonObj = new JSONObject(pdfStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						for (int i = 0; i < tabDocs.length(); i++) {
							attachment = tabDocs.getJSONObject(i);
							adj = attachment.getString("Object");
							nombre = attachment.getString("Name");
							// A name that would resolve outside Downloads raises a JSONException,
							// which ends the loop and sets isPDF to false before that file is
							// written.
							if (!estaEnDescargas(nombre)) {
								throw new JSONException("Nombre de archivo no valido: " + nombre);
							}
							BOUtil.hextoFile(adj, nombre);
						}
						// isPDF turns true only after every attachment was written.
						isPDF = true;
					} catch (JSONException e) {
						isPDF = false;
					}
				} else {
					isPDF = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Resolves the name against the public Downloads folder with getCanonicalFile, which
		 * removes ".." segments and follows links. It accepts only paths strictly below that
		 * folder, so "a/../../x" resolves outside and is refused. An IOException also refuses the
		 * name.
		 */
		private boolean estaEnDescargas(String nombreArchivo) {
			try {
				File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
				File destino = new File(base, nombreArchivo).getCanonicalFile();
				return destino.getPath().startsWith(base.getPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (d1.isShowing()) {
				d1.dismiss();
			}
			String msg = "";
			try {
				msg = pdfStr;
				if (isPDF) {

					// The file opened is the one named by the last attachment written.
					File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File file1 = new File(storageDir + "/" + nombre);

					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					alertAcciones.dismiss();
					//Abre el archivo
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the PDF type lets the user pick any installed PDF viewer.
					intent.setDataAndType(Uri.fromFile(file1), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					MesasActivity.this.startActivity(intent);


				} else {
					// When no PDF came back, the answer is shown as Estado/Mensaje, or raw when it
					// does not parse.
					JSONObject obj = BOUtil.stringToJson(pdfStr);
					try {
						BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
					} catch (JSONException e) {
						BOUtil.alertView(mContext, "Error..", e.getMessage());
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error.", msg);
					}
				}
			} catch (Exception ex) {
				BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Generates a batch order from the selected rows. The header is built from selectedItems
	 * through buscarParamDoc and dated now, one detail is built per row by position, and the whole
	 * is posted to genPedBat with param3 and the clicked button's CodIte. The result goes into the
	 * confirmation modal's text area.
	 */
	public class sendGenPedBat extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr;
		private boolean isjson;
		private Boolean paquetesValidados = true;
		/**
		 * The document code shown after a success. It comes from the GEN_DOC setting of the
		 * clicked button's DesAux2 table and stays blank when there is none.
		 */
		private String GEN_DOC = "";

		public sendGenPedBat(Context context) {
			this.mContext = context;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
			//Obtener documento probable, relacionado a un pedido.
			Maetabdet opcTbnEditar = maeTab.getMaetabCodIteLike(listaBotones.get(iSelectedButton).getDesAux2(), "GEN_DOC");
			// A missing GEN_DOC row keeps the blank default.
			if (opcTbnEditar != null) {
				GEN_DOC = BOUtil.null2blank(opcTbnEditar.getDesAux());
			}
			try {
				JSONObject cab = new JSONObject();
				// Header values use the buscarParamDoc form without a row index, while details
				// below use the indexed form.
				cab.put("CodDoc", BOUtil.buscarParamDoc("CodDoc", selectedItems, listaCampos));
				cab.put("NumDoc", BOUtil.buscarParamDoc("NumDoc", selectedItems, listaCampos));

				// "HH" is the 24-hour clock, so 14:05 is sent as "14:05:00".
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date fecha = new Date();
				// The document date is the device time at the moment of sending.
				cab.put("FecDoc", dateFormat.format(fecha));

				cab.put("FecEnt", BOUtil.buscarParamDoc("FecEnt", selectedItems, listaCampos));
				cab.put("FecIni", BOUtil.buscarParamDoc("FecIni", selectedItems, listaCampos));
				cab.put("FecVen", BOUtil.buscarParamDoc("FecVen", selectedItems, listaCampos));
				cab.put("NomAne", BOUtil.buscarParamDoc("NomAne", selectedItems, listaCampos));
				cab.put("SalDoc", BOUtil.buscarParamDoc("SalDoc", selectedItems, listaCampos));
				cab.put("SalDoc", BOUtil.buscarParamDoc("SalDoc", selectedItems, listaCampos));
				// The optional taxes and nV01 are sent only when present.
				String TotImp1 = BOUtil.buscarParamDoc("TotImp1", selectedItems, listaCampos);
				if (TotImp1.length() > 0) {
					cab.put("TotImp1", BOUtil.buscarParamDoc("TotImp1", selectedItems, listaCampos));
				}
				String TotImp2 = BOUtil.buscarParamDoc("TotImp2", selectedItems, listaCampos);
				if (TotImp2.length() > 0) {
					cab.put("TotImp2", BOUtil.buscarParamDoc("TotImp2", selectedItems, listaCampos));
				}
				String nV01 = BOUtil.buscarParamDoc("nV01", selectedItems, listaCampos);
				if (nV01.length() > 0) {
					cab.put("nV01", BOUtil.buscarParamDoc("nV01", selectedItems, listaCampos));
				}
				cab.put("xConPag", BOUtil.buscarParamDoc("xConPag", selectedItems, listaCampos));
				cab.put("xEstDoc", BOUtil.buscarParamDoc("xEstDoc", selectedItems, listaCampos));
				cab.put("xTipMon", BOUtil.buscarParamDoc("xTipMon", selectedItems, listaCampos));
				cab.put("xTipMov", BOUtil.buscarParamDoc("xTipMov", selectedItems, listaCampos));

				JSONArray detallePedido = new JSONArray();
				int contador = 0;
				String keyNumIte = "NumIte";
				// contador follows the loop position, so detail N is built from selectedItems row
				// N.
				for (LinkedHashMap<String, String> map : selectedItems) {
					JSONObject item = new JSONObject();

					item.put(keyNumIte, BOUtil.buscarParamDoc(contador,keyNumIte, selectedItems, listaCampos));
					item.put("CanTot",  BOUtil.buscarParamDoc(contador,"CanTot", selectedItems, listaCampos));
					item.put("CodArt", BOUtil.buscarParamDoc(contador,"CodArt", selectedItems, listaCampos));
					item.put("CodDoc", BOUtil.buscarParamDoc(contador,"CodDoc", selectedItems, listaCampos));
					item.put("CodSubAlm",BOUtil.buscarParamDoc(contador,"CodSubAlm", selectedItems, listaCampos));
					item.put("DesArt1",BOUtil.buscarParamDoc(contador,"DesArt1", selectedItems, listaCampos));
					item.put("FecFin", BOUtil.buscarParamDoc(contador,"FecFin", selectedItems, listaCampos));

					String Imp001 = BOUtil.buscarParamDoc(contador,"Imp001", selectedItems, listaCampos);
					if (Imp001.length() > 0) {
						item.put("Imp001", Imp001);
					}

					String Imp002 = BOUtil.buscarParamDoc(contador,"Imp002", selectedItems, listaCampos);
					if (Imp002.length() > 0) {
						item.put("Imp002", Imp002);
					}

					item.put("IngSal",BOUtil.buscarParamDoc(contador,"IngSal", selectedItems, listaCampos));
					item.put("PreVta",BOUtil.buscarParamDoc(contador,"PreVta", selectedItems, listaCampos));
					item.put("TotArt",BOUtil.buscarParamDoc(contador,"TotArt", selectedItems, listaCampos));
					// A missing line tax is sent as "0" instead of being left out.
					String DetTotImp1 = BOUtil.buscarParamDoc(contador,"TotImp1", selectedItems, listaCampos);
					if (DetTotImp1.length()>0){
						item.put("TotImp1",DetTotImp1);
					}else{
						item.put("TotImp1","0");
					}
					String V01 = BOUtil.buscarParamDoc(contador,"V01", selectedItems, listaCampos);
					if (V01.length()>0){
						item.put("V01",V01);
					}

					detallePedido.put(item);
					contador+=1;
				}
				cab.put("lstDetalle", detallePedido);

				// Post your data
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();
				// The fifth client argument "0" matches the other posting calls in this screen.
				HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
				String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/genPedBat";
				// isjson is the client's success flag for the post; the server's text is read from
				// getRpta.
				isjson = sh.procesarGenPedBat(url, cab.toString(),param3,listaBotones.get(iSelectedButton).getCodIte());
				jsonStr = sh.getRpta();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// cancel also dismisses the progress dialog.
			dialog.cancel();
			if (isjson) {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					// Estado OK switches the modal to the close-and-finish button and hides Cerrar
					// and Generar, so the same order cannot be sent twice from it.
					if (json.getString("Estado").equals("OK")) {
						// Html.fromHtml turns the paragraph tag into a line break; concatenating
						// with "" turns the result into plain text.
						textArea_information.setText("" + Html.fromHtml("Se genero el documento : <p>" + GEN_DOC + " - " + json.getString("Mensaje")));
						btnCerrarFrm.setVisibility(View.VISIBLE);
						btnCerrar.setVisibility(View.GONE);
						btnGenerar.setVisibility(View.GONE);
					} else {
						// Any other Estado shows the server's message and leaves Generar available
						// for another try.
						textArea_information.setText(json.getString("Mensaje"));
					}
				} catch (JSONException e) {
					textArea_information.setText(jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					textArea_information.setText("Ocurrio un error interno.");
					ex.printStackTrace();
				}
			} else {
				// A failed post still tries to show the server's Mensaje, and falls back to the
				// raw answer.
				Toast.makeText(getApplicationContext(), "Ocurrio un error.", Toast.LENGTH_SHORT).show();
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					textArea_information.setText(json.getString("Mensaje"));
				} catch (JSONException e) {
					textArea_information.setText(jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					textArea_information.setText("Ocurrio un error interno.");
				}
			}
		}
	}


	/**
	 * Activates the packing of the first selectedItems row from inside the packing modal. All
	 * packages of that packing must have a non-empty TipEve. A failed fetch or parse counts as not
	 * validated, and in either case nothing is posted. On success the modal's add, remove and
	 * activate buttons are hidden.
	 */
	public class activarpackinglist2 extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr, jsonSend;
		private boolean isjson;
		private Boolean paquetesValidados = true;

		public activarpackinglist2(Context context, String jsonSend) {
			this.mContext = context;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The packages are read from the board named in Cta01 of the param3 CAMPO row whose
			// DesAux is MAETAB, the same lookup editarPaquetes uses.
			String cTablero = "";
			List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			for (Maetabdet maetab : tabDocsMaetab) {
				if (maetab.getCodTab().equals(param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
					cTablero = maetab.getCta01();
				}
			}
			// The packing number comes from the "# Packing" column of the first selectedItems row.
			String NroPacking = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
			String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + NroPacking;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
			HttpClient sh1 = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			String jsonValidacion = sh1.fetch(url1, cTablero);
			if (jsonValidacion != null && jsonValidacion.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonValidacion);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						String tipEve = BOUtil.null2blank(c.getString("TipEve"));
						// One package without an event blocks activation of the whole packing.
						if (tipEve.length() == 0) {
							paquetesValidados = false;
						}
					}
				} catch (JSONException e) {
					paquetesValidados = false;
				}
			} else {
				paquetesValidados = false;
			}
			// The activation JSON prepared by the caller is posted without changes.
			if (paquetesValidados) {
				// Post your data
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();
				HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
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
				jsonKeys.add(iter.next());
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			// paquetesValidados is checked first, so an unvalidated packing shows the
			// pending-approval warning and never reaches isjson.
			if (paquetesValidados) {
				if (isjson) {
					Toast.makeText(getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
					// After activation the packing can no longer be changed from this modal.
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


	/**
	 * Checks a scanned package code online and adds its rows to the current list. The TABVALPAQ
	 * row of sParam3 gives the board (Cta02) and the filter name (DesAux1), and the request is
	 * ?<filter>=<code>. Rows found are passed to TabDocListActivity.actualizar and the scanner is
	 * resumed. Static, so it holds only the context and barcode view it is given.
	 */
	public static class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr, codigo, sParam3;
		private DecoratedBarcodeView bcode = null;

		public ValidaPaqueteOnline(Context context, String sParam3, String codigo, DecoratedBarcodeView bcodeView) {
			this.mContext = context;
			this.codigo = codigo;
			this.sParam3 = sParam3;
			// The barcode view is optional; without it the scanner is not resumed after a success.
			if (bcodeView != null) {
				this.bcode = bcodeView;
			}
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String sOpcion = "";
			String filtro = "";
			List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			//Obtener el evento para realizar la validacion
			for (Maetabdet maetab : tabDocsMaetab) {
				// When several TABVALPAQ rows match, the last one sets both the board and the
				// filter.
				if (maetab.getCodTab().equals(sParam3) && maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
					sOpcion = maetab.getCta02();
					filtro = maetab.getDesAux1();
				}
			}

			// Uri.encode escapes the code so it stays a single query value.
			String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerReportesRest() + "?" + filtro + "=" + Uri.encode(codigo);
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			jsonStr = sh.fetch(url, sOpcion);
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				jsonKeys.add(iter.next());
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					// Keys come from the first row, so an empty tabdoc throws here and shows the
					// raw answer as an error.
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

					// Clearing the typed code, the beep and the resumed camera happen only after
					// the rows parsed.
					mEdtCode.setText("");
					BeepManager beepManager = new BeepManager((Activity) mContext);
					beepManager.playBeepSoundAndVibrate();
					if (bcode != null) {
						bcode.resume();
					}
					// TabDocListActivity.actualizar receives the rows with the app context from
					// DBOpenHelper.
					TabDocListActivity.actualizar(DBOpenHelper.getContext(), selectedItemsTemporal);

				} catch (JSONException e) {
					e.printStackTrace();
					// An answer without a usable tabdoc is shown raw.
					BOUtil.alertView(mContext, "Error", jsonStr);
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
				}
			} else {
				// An empty answer means the code was not found.
				BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto.");
			}
		}

	}


	/**
	 * Activates the packing of the first selectedItems row from the action list (ACTGRUREL). It
	 * uses the same check that every package has a non-empty TipEve. Success only shows a toast,
	 * because no packing modal is open in this path.
	 */
	public class activarpackinglist extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr, jsonSend;
		private boolean isjson;
		private Boolean paquetesValidados = true;

		public activarpackinglist(Context context, String jsonSend) {
			this.mContext = context;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String cTablero = "";
			List<Maetabdet> tabDocsMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			for (Maetabdet maetab : tabDocsMaetab) {
				if (maetab.getCodTab().equals(param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
					cTablero = maetab.getCta01();
				}
			}
			// The packing number comes from the "# Packing" column of the first selectedItems row.
			String NroPacking = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
			String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + NroPacking;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
			HttpClient sh1 = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// The package board is the Cta01 of the param3 CAMPO row whose DesAux is MAETAB.
			String jsonValidacion = sh1.fetch(url1, cTablero);
			if (jsonValidacion != null && jsonValidacion.length() > 0) {
				BOUtil.getJsonArray(BOUtil.stringToJson(jsonValidacion), "tabdoc");
				try {
					JSONObject jsonObj = new JSONObject(jsonValidacion);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						String tipEve = BOUtil.null2blank(c.getString("TipEve"));
						if (tipEve.length() == 0) {
							paquetesValidados = false;
						}
					}
				} catch (JSONException e) {
					paquetesValidados = false;
				}
			} else {
				paquetesValidados = false;
			}
			// Only a packing whose packages all have events is posted.
			if (paquetesValidados) {
				// Post your data
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();
				HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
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
				jsonKeys.add(iter.next());
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			if (paquetesValidados) {
				if (isjson) {
					Toast.makeText(getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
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
				// Failed fetches and parse errors also end here, with the same pending-approval
				// message.
				BOUtil.alertView(mContext, "Validar Paquetes", "Existen paquetes pendientes de aprobación.");
			}

		}
	}


	/**
	 * Posts the packing built by the modal's save button with its mask. On success the returned
	 * Mensaje goes into the packing number field and the modal is locked. A failure shows
	 * Estado/Mensaje, or the raw answer.
	 */
	public class procesarpackinglist extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr, jsonSend, mascara;
		boolean isjson;

		public procesarpackinglist(Context context, String jsonSend, String mascara) {
			this.mContext = context;
			this.mascara = mascara;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
			String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
			// The mask goes with the post; an empty mask means an update of an existing packing.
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
					// The server's Mensaje replaces the packing number field.
					txt_packing.setText(json.getString("Mensaje"));
					txt_descripcion.setEnabled(false);
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
					btnGuardar.setVisibility(View.GONE);
					// The toast only reflects whether a mask was given: empty means "actualizo",
					// non-empty means "registro".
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
				}catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				}catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Loads one document for editing in PedidosActivity. opcion holds the header board code and,
	 * optionally after a pipe, the detail board code. The header goes to PedidosActivity.cab and
	 * the details to PedidosActivity.det, both cleaned, and PedidosActivity is then opened with
	 * PEDIDO_JSON SI.
	 */
	private static class FetchRest extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		private ProgressDialog dialog;
		Context mContext;
		private String codDoc, numDoc, opcion, codane;
		/**
		 * cod_alms collects each detail's CODSUBALM keyed "item" + index; cod_subalm is their
		 * concatenation, passed as OPCION_PARAM3.
		 */
		HashMap<String, String> cod_alms = new HashMap<>();
		String cod_subalm = "";

		public FetchRest(Context context, String codDoc, String numDoc, String opcion) {
			this.mContext = context;
			dialog = new ProgressDialog(context);
			this.codDoc = codDoc;
			this.numDoc = numDoc;
			this.opcion = opcion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Both queries use the same URL filtered by CodDoc (FiltroB2) and NumDoc (FiltroB3).
			String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroB2=" + codDoc + "&FiltroB3=" + numDoc;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
			// "H" fetches only the header; "H|D" also fetches the details with D.
			String[] codop = opcion.split("\\|");
			HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			jsonStr = sh.fetch(url, codop[0]);

			// The detail query runs only after a non-empty header answer.
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject json = BOUtil.stringToJson(jsonStr);
				JSONArray json_array = BOUtil.getJsonArray(json, "tabdoc");
				limpiarCabecera(json_array);

				if (codop.length > 1) {
					// jsonStr is replaced by the detail answer, so onPostExecute checks that
					// answer when details were requested.
					jsonStr = "";
					jsonStr = sh.fetch(url, codop[1]);
					json = BOUtil.stringToJson(jsonStr);
					// The details are stored in the shared static that PedidosActivity reads, then
					// cleaned in place.
					PedidosActivity.det = BOUtil.getJsonArray(json, "tabdoc");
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
			if (jsonStr != null && jsonStr.length() > 0) {
				// The option comes from the session's current option code; when it is not found,
				// nothing opens and no message is shown.
				Opciones dao = OpcionesDAO.getInstance(mContext).getOpcionxCodigo(Sesion.getInstance(mContext).getCodOpc());
				if (dao != null) {
					// codane was taken from the header's CODANE during cleaning.
					Intent intent = new Intent(this.mContext, PedidosActivity.class);
					intent.putExtra("OPCION_PARAM1", codDoc);
					intent.putExtra("OPCION_PARAM2", dao.getParam2());
					intent.putExtra("OPCION_PARAM3", cod_subalm);
					intent.putExtra("CODANE_TASK", codane);
					intent.putExtra("TITU_TRANSACCION", dao.getDesOpc());
					intent.putExtra("NOM_ACTIVITY", "TabDocListActivity");
					intent.putExtra("PEDIDO_JSON", "SI");
					this.mContext.startActivity(intent);
				}

			} else {
				Toast.makeText(this.mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The last header row becomes PedidosActivity.cab. Its flag fields are normalised with
		 * limpiarBooleanJson and its dates with dateToJson, then the display-only keys and every
		 * key getEmptyJson reports are removed.
		 */
		private void limpiarCabecera(JSONArray json_array) {
			for (int i = 0; i < json_array.length(); i++) {
				try {
					// Each row overwrites cab, so with several rows only the last one is kept and
					// cleaned.
					PedidosActivity.cab = json_array.getJSONObject(i);
					codane = PedidosActivity.cab.getString("CODANE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "PAGCTA");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "FLAATE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "BLQ04");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "CALAUT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECDOC");
					BOUtil.dateToJson(PedidosActivity.cab, "FECENT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECEVE");
					BOUtil.dateToJson(PedidosActivity.cab, "FECVEN");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// These keys are removed from the header after the loop; the same set is removed from
			// each detail row.
			PedidosActivity.cab.remove("Sdg-xTipEve");
			PedidosActivity.cab.remove("Sdg-xEstDoc");
			PedidosActivity.cab.remove("Sdg_BakColEve");
			PedidosActivity.cab.remove("Sdg_ForColEve");
			PedidosActivity.cab.remove("ToolText");

			List<String> remover_lineas = BOUtil.getEmptyJson(PedidosActivity.cab);
			for (String s : remover_lineas) {
				PedidosActivity.cab.remove(s);
			}
		}

		/**
		 * Cleans each detail row the same way as the header and records its CODSUBALM. Every row
		 * after the first gets a leading pipe, so "A" and "B" are stored as "A" and "|B".
		 */
		private void limpiarDetalle() {
			for (int i = 0; i < PedidosActivity.det.length(); i++) {
				try {
					String valor = "";
					// The pipe is added for every index above 0.
					if (i > 0 && i < PedidosActivity.det.length()) {
						valor = valor + "|";
					}
					JSONObject obj = PedidosActivity.det.getJSONObject(i);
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
					// obj.get throws JSONException when CODSUBALM is missing, and that row is then
					// skipped with its cleaning half done.
					valor = valor + obj.get("CODSUBALM");
					cod_alms.put("item" + i, valor);
					List<String> remover_lineas = BOUtil.getEmptyJson(obj);
					for (String s : remover_lineas) {
						obj.remove(s);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The parts are joined in the HashMap's iteration order; for example "A" and "|B" give
			// "A|B".
			for (Map.Entry<String, String> entry : cod_alms.entrySet()) {
				cod_subalm += entry.getValue();
			}
		}
	}


	/**
	 * Sends the join of the two chosen tables as a PUT to mesa/juntarmesa. The body holds the
	 * occupied table's document and the ids of both tables. On success it closes the join dialog,
	 * leaves join mode and reloads the tables.
	 */
	private class PostActualizaImpresoraWS extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog dialog;
		private String rpta = "";
		private boolean isSent = false;

		PostActualizaImpresoraWS(Context context) {
			this.context = context;
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String url = Sesion.getInstance(this.context).getMesaMntRest() + "mesa/juntarmesa";
			HttpClient client = new HttpClient(this.context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0");
			// CodEmp is sent as this fixed value. CodDoc and NumDoc come from the occupied table,
			// which was loaded with its open document.
			JSONObject obj = new JSONObject();
			try {
				obj.put("CodEmp", "E1");
				obj.put("CodDoc", rowItems.get(mesOcu).getCodDoc());
				obj.put("NumDoc", rowItems.get(mesOcu).getNumDoc());
				obj.put("MesOcu", rowItems.get(mesOcu).getIdMesa());
				obj.put("MesLib", rowItems.get(mesLib).getIdMesa());
			} catch (JSONException e) {

			}
			// Only an Estado of OK, in any letter case, counts as success. An answer that does not
			// parse leaves isSent false.
			client.putJson(url, obj.toString());
			rpta = client.getRpta();
			try {
				JSONObject json = new JSONObject(rpta);
				if(json.getString("Estado").equalsIgnoreCase("OK")){
					isSent = true;
				}
			} catch (JSONException e) {
				isSent = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A successful join closes the dialog and leaves join mode before the reload, so the
			// new list starts with no selection.
			if (isSent) {
				dialogJuntarMesas.cancel();
				cancelarJUntarMesa();
				new consultarTablero(MesasActivity.this).execute();
			}else {
				// On failure the join dialog stays open and join mode stays on, so the user can
				// retry or cancel.
				try {
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(context, "Error", rpta);
					ex.printStackTrace();
				}

			}
		}
	}

}
