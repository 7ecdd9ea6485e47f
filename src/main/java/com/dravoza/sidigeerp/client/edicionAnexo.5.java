package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.tabArtAneAdapter;
import com.dravoza.sidigeerp.adapter.tabMetasAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.gui.PedidosActivityDir;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements
		OnMapReadyCallback {

	private Context context;
	private ListView lvTabDoc = null, lvArtAne = null;
	private ProgressDialog dialog;
	private List<Metas> lstMetas = new ArrayList<Metas>();
	private List<ArtAne> lstArtAne = new ArrayList<ArtAne>();
	private Anexos anexo;
	private LinearLayout page5;

	private tabArtAneAdapter adapter_modal_artane;

	List<BeanDocAgrupado> lstContainer = new ArrayList<BeanDocAgrupado>();
	List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<BeanDocAgrupado>();
	private AlertDialog _customAlertDialog, _alert_date_time;

	private LinearLayout l_codven, l_codres;
	private TextView lbl_tab5_codven, lbl_tab5_codres;
	private EditText tab5_nomven, tab5_codven;
	private EditText tab5_nomres, tab5_codres;
	private Button tab5_btn_codres, tab5_btn_codven;

	/**
	 * Asks for confirmation, then validates in this order: year, period type, start date, end
	 * date, currency. It stops at the first empty field with an alert. For a "MENSUAL" period only
	 * the January amount is required.
	 */
	void confirmGenerateMetas(final Spinner tipo_periodo,final Spinner xTipMon, final EditText inicio,
			final EditText fecha_inicio, final EditText fecha_fin,
			final EditText enero, final EditText febrero,
			final EditText marzo, final EditText abril, final EditText mayo,
			final EditText junio, final EditText julio,
			final EditText agosto, final EditText setiembre,
			final EditText octubre, final EditText noviembre,
			final EditText diciembre, View arg0) {

		AlertDialog.Builder alertModal = new AlertDialog.Builder(this.context);
		alertModal.setTitle("Confirmar");
		alertModal.setMessage("¿Desea generar las metas ?");
		alertModal.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				Maetabdet mper = (Maetabdet) tipo_periodo.getSelectedItem();
                Maetabdet mxTipMon = (Maetabdet) xTipMon.getSelectedItem();

				if (BOUtil.null2blank(inicio).length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Seleccionar AÑO INICIO");
					return;
				}

				if (mper.getCodIte().length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Seleccionar TIPO DE PERIODO");
					return;
				}
				if (BOUtil.null2blank(fecha_inicio).length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Ingresar FECHA DE INICIO");
					return;
				}
				if (BOUtil.null2blank(fecha_fin).length() == 0) {
					BOUtil.alertView(context, "Validar", "Ingresar FECHA DE FIN");
					return;
				}

                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(context, "Validar", "Seleccionar MONEDA");
                    return;
                }

				if (mper.getDesIte().equalsIgnoreCase("MENSUAL")) {
					if (BOUtil.null2blank(enero).length() == 0) {
						BOUtil.alertView(context, "Validar", "Ingresar MONTO");
						return;
					}
				}

				// Monto always holds twelve entries in calendar order from January to December,
				// with blanks for empty fields. The receiver can therefore index by month
				// position. Mes is always sent as "1", and FlkAct is sent as the string "true".
				JSONObject J = new JSONObject();
				try {

					JSONArray jarray = new JSONArray();
					jarray.put(BOUtil.null2blank(enero));
					jarray.put(BOUtil.null2blank(febrero));
					jarray.put(BOUtil.null2blank(marzo));
					jarray.put(BOUtil.null2blank(abril));
					jarray.put(BOUtil.null2blank(mayo));
					jarray.put(BOUtil.null2blank(junio));
					jarray.put(BOUtil.null2blank(julio));
					jarray.put(BOUtil.null2blank(agosto));
					jarray.put(BOUtil.null2blank(setiembre));
					jarray.put(BOUtil.null2blank(octubre));
					jarray.put(BOUtil.null2blank(noviembre));
					jarray.put(BOUtil.null2blank(diciembre));

					J.put("CodAne", anexo.getCodAne());
					J.put("Periodo", mper.getCodIte());
					J.put("Año", BOUtil.null2blank(inicio));
					J.put("PerIni", BOUtil.null2blank(fecha_inicio));
					J.put("PerFin", BOUtil.null2blank(fecha_fin));
					J.put("Mes", BOUtil.null2blank("1"));
					J.put("Monto", jarray);
					J.put("xTipMon", mxTipMon.getCodIte());
					J.put("FlkAct", "true");

					// The goals are posted on a background task. A JSONException only prints the
					// stack trace, and nothing is sent.
					new PostWSMetas(context, J.toString()).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		alertModal.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
		alertModal.show();
	}

	private void buildTab05() {
		l_codven = (LinearLayout) page5.findViewById(R.id.l_codven);
		l_codres = (LinearLayout) page5.findViewById(R.id.l_codres);
		lbl_tab5_codven = (TextView) page5.findViewById(R.id.lbl_tab5_codven);
		lbl_tab5_codres = (TextView) page5.findViewById(R.id.lbl_tab5_codres);
		tab5_codven = (EditText) page5.findViewById(R.id.tab5_codven);
		tab5_nomven = (EditText) page5.findViewById(R.id.tab5_nomven);
		tab5_codres = (EditText) page5.findViewById(R.id.tab5_codres);
		tab5_nomres = (EditText) page5.findViewById(R.id.tab5_nomres);
		tab5_btn_codres = (Button) page5.findViewById(R.id.tab5_btn_codres);
		tab5_btn_codven = (Button) page5.findViewById(R.id.tab5_btn_codven);

		// The name fields are display-only. They are filled from the search dialog, so keyboard
		// input and focus are turned off.
		tab5_nomven.setInputType(InputType.TYPE_NULL);
		tab5_nomven.setFocusableInTouchMode(false);
		tab5_nomven.setFocusable(false);

		tab5_nomres.setInputType(InputType.TYPE_NULL);
		tab5_nomres.setFocusableInTouchMode(false);
		tab5_nomres.setFocusable(false);

		tab5_btn_codven.setOnClickListener(v -> _buscar_cod_ven());
		tab5_btn_codres.setOnClickListener(v -> _buscar_cod_res());
	}

	private List<Anexos> _listAnexo = new ArrayList<>();
	private ListView listAnexo;

	public void _buscar_cod_ven() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.context).setTitle(null);

		FrameLayout frameView = new FrameLayout(this.context);
		builder.setView(frameView);

		builder.setNegativeButton("Cerrar", (dialog, which) -> {
			_listAnexo.clear();
			dialog.cancel();
		});

		_customAlertDialog = builder.create();
		LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

		View dialoglayout = inflater.inflate(
				R.layout.layout_search_anexo, frameView);

		ImageButton btn_add = (ImageButton) dialoglayout
				.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);

		ImageButton btn_search = (ImageButton) dialoglayout
				.findViewById(R.id.btn_search);

		final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

		listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

		// The position indexes _listAnexo, which the search task fills. The list is cleared on
		// pick and on "Cerrar", so stale results do not stay behind for the next dialog.
		listAnexo.setOnItemClickListener((parent, view, position, id) -> {
			Anexos a = _listAnexo.get(position);
			_listAnexo.clear();
			tab5_nomven.setText(a.getNomAne());
			tab5_codven.setText(a.getCodAne());
			_customAlertDialog.cancel();
		});


		// The length check uses the untrimmed text, but the query sends the trimmed text. At least
		// 3 characters are needed before a vendor search is started.
		btn_search.setOnClickListener(view -> {
			if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
				if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
					new _fetchVendedorRest(context, nomAne.getText()
							.toString().trim()).execute();
				} else {
					Toast.makeText(context,
							"Ingresar minimo 3 carácteres.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Ingresar nombre a buscar.",
						Toast.LENGTH_SHORT).show();
			}
		});

		// The dialog uses the full screen width and 98% of the height; for example, a 1080x1920
		// display gives 1080x1881. setLayout is applied after show() because the window's layout
		// is set once the dialog is shown.
		final int xwidth = (int) (1 * context.getResources()
				.getDisplayMetrics().widthPixels);
		final int xheight = (int) (0.98 * context.getResources()
				.getDisplayMetrics().heightPixels);

		_customAlertDialog.show();
		_customAlertDialog.getWindow().setLayout(xwidth, xheight);
	}

	public void _buscar_cod_res() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.context).setTitle(null);

		FrameLayout frameView = new FrameLayout(this.context);
		builder.setView(frameView);

		builder.setNegativeButton("Cerrar", (dialog, which) -> {
			_listAnexo.clear();
			dialog.cancel();
		});

		_customAlertDialog = builder.create();
		LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

		View dialoglayout = inflater.inflate(
				R.layout.layout_search_anexo, frameView);

		ImageButton btn_add = (ImageButton) dialoglayout
				.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);

		ImageButton btn_search = (ImageButton) dialoglayout
				.findViewById(R.id.btn_search);

		final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

		listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

		listAnexo.setOnItemClickListener((parent, view, position, id) -> {
			Anexos a = _listAnexo.get(position);
			_listAnexo.clear();
			tab5_nomres.setText(a.getNomAne());
			tab5_codres.setText(a.getCodAne());
			_customAlertDialog.cancel();
		});

		// Same rules as the vendor search: non-empty input and at least 3 characters. The result
		// fills the responsible fields.
		btn_search.setOnClickListener(view -> {
			if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
				if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
					new _fetchResponsable1Rest(context, nomAne.getText()
							.toString().trim()).execute();
				} else {
					Toast.makeText(context,
							"Ingresar minimo 3 carácteres.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Ingresar nombre a buscar.",
						Toast.LENGTH_SHORT).show();
			}
		});

		final int xwidth = (int) (1 * context.getResources()
				.getDisplayMetrics().widthPixels);
		final int xheight = (int) (0.98 * context.getResources()
				.getDisplayMetrics().heightPixels);

		_customAlertDialog.show();
		_customAlertDialog.getWindow().setLayout(xwidth, xheight);

	}

	/**
	 * Only the article selection request is handled here. Any other request code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10004: return from the article selection screen
		if (requestCode == 10004) {
			LeerArticulosSel();
		}
	}

	/**
	 * Merges the articles picked on the selection screen into lstArtAne. A new article is added
	 * with TipOpe "S". An article that was soft-deleted is revived in place. One that is already
	 * active is reported in a single message that lists every rejected article.
	 */
	private void LeerArticulosSel() {
		String mensaje = "";
		for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
			Articulos art_sel = PedidosActivityDir.lstSelArticulos.get(key);
			int res = ValNoExis_ArtAne(art_sel);
			if (res == 1) {
				ArtAne ite = new ArtAne();
				ite.setCodAne(BOUtil.null2blank(anexo.getCodAne()));
				ite.setCodArt(art_sel.getCodArt());
				ite.setCodArt_Des(art_sel.getDesArt());
				ite.setxTipUniAne(art_sel.getxTipUni());
				ite.setCodSubAlm(art_sel.getCodSubAlm());
				ite.setTipOpe("S");
				lstArtAne.add(ite);
			} else if (res == 0) {
				mensaje = mensaje + "No se puedo añadir el artículo ["
						+ art_sel.getCodArt() + " - " + art_sel.getDesArt()
						+ " ] porque ya está añadido. \n";
			}
		}

		// Clears the shared static selection after reading it, so the next return from the
		// selection screen sees only newly picked articles.
		PedidosActivityDir.lstSelArticulos.clear();
		if (BOUtil.null2blank(mensaje).length() > 0) {
			BOUtil.alertView(this.context, "Validación", mensaje);
		}

		showArticulos();
	}

	/**
	 * Matches on CodArt and CodSubAlm, ignoring case and treating null as blank. Returns 1 when no
	 * row matches, so the caller must add a new row. Returns 0 when an active row matches, so it
	 * is a duplicate. Returns 2 when a row marked "D" matches; that row is flipped back to "S"
	 * here, so the caller must not add it again. The last matching row decides the result.
	 */
	private int ValNoExis_ArtAne(Articulos newArt) {
		int res = 1;
		for (int x = 0; x < lstArtAne.size(); x++) {
			ArtAne item = lstArtAne.get(x);
			if (BOUtil.null2blank(item.getCodArt()).equalsIgnoreCase(
					BOUtil.null2blank(newArt.getCodArt()))
					&& BOUtil.null2blank(item.getCodSubAlm()).equalsIgnoreCase(
							BOUtil.null2blank(newArt.getCodSubAlm()))) {

				if (item.getTipOpe().equalsIgnoreCase("D")) {
					lstArtAne.get(x).setTipOpe("S");
					res = 2;
				} else {
					res = 0;
				}
			}
		}
		return res;
	}

	/**
	 * Appends one row per goal to lstContainer without clearing it first, then attaches a new
	 * adapter. Each row lists year, period, start, end, month, currency and amount.
	 */
	private void showMetas() {
		for (int ii = 0; ii < lstMetas.size(); ii++) {
			Metas obj = (Metas) lstMetas.get(ii);
			BeanItemDocAgrupado item = new BeanItemDocAgrupado();

			LinearLayout template = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.table_row_item_meta, null, false);

			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; ++i) {
				View mChild = template.getChildAt(i);
				if (mChild.getClass().getName().contains("CheckBox")) {
					CheckBox btb = (CheckBox) mChild;
					item.setCkbox(btb);
				}
			}

			ArrayList<String> filas = new ArrayList<String>();

			filas.add("<b>Año : </b>" + obj.getAño());
			filas.add("<b>Periodo: </b>" + obj.getPeriodo());
			filas.add("<b>Per. Ini: </b>" + obj.getPerIni());
			filas.add("<b>Per. Fin: </b>" + obj.getPerFin());
			filas.add("<b>Mes: </b>" + obj.getMes());
			filas.add("<b>Moneda: </b>" + obj.getxTipMon());
			filas.add("<b>Monto: </b>" + obj.getMonto());

			BeanDocAgrupado bCfg = new BeanDocAgrupado();
			bCfg.setFilas(filas);
			bCfg.setObjeto(obj);
			List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
			lstck.add(item);

			lstContainer.add(bCfg);
		}

		tabMetasAdapter adapter_modal = new tabMetasAdapter(context,
				lstContainer, (rowItem, estado) -> {
		});

		lvTabDoc.setAdapter(adapter_modal);

	}

	private void showArticulos() {
		this.cargarContainerArtAne();

		adapter_modal_artane = new tabArtAneAdapter(context,
				lstContainer_ArtAne, (rowItem, estado) -> {
                    // Removing a row does not take it out of lstArtAne. It marks the first entry
                    // with the same CodAne and CodArt as "D", so the entry is still held and
                    // ValNoExis_ArtAne can revive it later.
                    if (rowItem != null) {
                        ArtAne artane = (ArtAne) rowItem.getObjeto();

                        for (int x = 0; x < lstArtAne.size(); x++) {
                            ArtAne item = lstArtAne.get(x);
                            if (BOUtil.null2blank(artane.getCodAne())
                                    .equals(BOUtil.null2blank(item
                                            .getCodAne()))
                                    && BOUtil.null2blank(artane.getCodArt())
                                    .equals(BOUtil.null2blank(item
                                            .getCodArt()))) {
                                item.setTipOpe("D");
                                break;
                            }
                        }
                        // Rebuilds the container in place rather than replacing the list, because
                        // the adapter keeps the same lstContainer_ArtAne instance and only
                        // notifyDataSetChanged is needed.
                        cargarContainerArtAne();
                        adapter_modal_artane.notifyDataSetChanged();
                    }
		});

		lvArtAne.setAdapter(adapter_modal_artane);

	}

	/**
	 * Empties and refills lstContainer_ArtAne from lstArtAne, skipping entries marked "D". Each
	 * row is shown as three HTML lines: code, description and unit type.
	 */
	private void cargarContainerArtAne() {
		lstContainer_ArtAne.clear();
		for (int ii = 0; ii < lstArtAne.size(); ii++) {
			ArtAne obj = (ArtAne) lstArtAne.get(ii);
			if (BOUtil.null2blank(obj.getTipOpe()).equals("D")) {
				continue;
			}

			BeanItemDocAgrupado item = new BeanItemDocAgrupado();

			LinearLayout template = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.table_row_item_meta, null, false);

			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; ++i) {
				View mChild = template.getChildAt(i);
				if (mChild.getClass().getName().contains("CheckBox")) {
					CheckBox btb = (CheckBox) mChild;
					item.setCkbox(btb);
				}
			}

			ArrayList<String> filas = new ArrayList<String>();
			filas.add("<p><b>Cod.Art : </b>" + BOUtil.null2blank(obj.getCodArt())
					+ "</p>");

			filas.add("<p><b>Descripción : </b>"
					+ BOUtil.null2blank(obj.getCodArt_Des()) + "</p>");

			filas.add("<p><b>Tip.Uni : </b>"
					+ BOUtil.null2blank(obj.getxTipUniAne()) + "</p>");

			BeanDocAgrupado bCfg = new BeanDocAgrupado();
			bCfg.setFilas(filas);
			bCfg.setObjeto(obj);
			List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
			lstck.add(item);

			lstContainer_ArtAne.add(bCfg);
		}
	}

	/**
	 * Opens a date picker that starts at the date already in the field. The field is parsed as
	 * dd/MM/yyyy, and if that fails the BOUtil fallback parser is used on the text without dots.
	 */
	private void frmDateSelectField(final EditText cajita) {

		final AlertDialog.Builder _dialog = new AlertDialog.Builder(
				this.context);
		_dialog.setTitle(null);
		_dialog.setCancelable(true);

		LayoutInflater inflater2 = LayoutInflater.from(this.context);
		View alertLayout = inflater2.inflate(R.layout.layout_date, null);

		final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);

		final TextView tv_titulo = (TextView) alertLayout
				.findViewById(R.id.titulo);

		final Button btnAceptar = (Button) alertLayout
				.findViewById(R.id.btnAceptar);

		final Button btnCerrar = (Button) alertLayout
				.findViewById(R.id.btnCerrar);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 5);
		calendar.set(Calendar.MINUTE, 0);

		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
				Locale.ENGLISH);
		Date d = new Date();

		String _fecha = cajita.getText().toString();

		tv_titulo.setText("Seleccionar Fecha : ");

		try {
			d = sdf.parse(_fecha);
		} catch (ParseException e1) {
			d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
		}

		Calendar cal = new GregorianCalendar();
		cal.setTime(d);

		Calendar hora = new GregorianCalendar();
		hora.setTime(cal.getTime());
		hora.set(Calendar.SECOND, 0);

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Date hora = new Date();
				hora.getSeconds();
				// DatePicker months are zero-based, so one is added before building the text; for
				// example, March gives 2, which becomes "3".
				int mes = dp.getMonth();
				mes++;

				String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

				Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f),
						"dd/MM/yyyy");

				Calendar cal = new GregorianCalendar();
				cal.setTime(d);

				// Writes the date back in dd/MM/yyyy with two-digit day and month, so 5/3/2024
				// becomes "05/03/2024".
				String fecha = new SimpleDateFormat("dd/MM/yyyy")
						.format(cal.getTimeInMillis());
				cajita.setText(fecha);
				_alert_date_time.cancel();
			}
		});

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_alert_date_time.dismiss();
			}
		});

		// Calendar.MONTH is also zero-based, so it is passed to updateDate unchanged.
		dp.updateDate(cal.get(Calendar.YEAR) + 0,
				cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

		_dialog.setView(alertLayout);

		_alert_date_time = _dialog.create();
		_alert_date_time.show();

	}

	/**
	 * Camera capture uses request code 10001 and gallery pick uses request code 2. The result
	 * handler must use these same codes to tell the two apart.
	 */
	private void selectImageLogoEmp() {
		final CharSequence[] options = { "Camara", "Galeria", "Cerrar" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("Seleccionar Imagen");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Camara")) {
					dispatchTakePictureIntent(10001);
				} else if (options[item].equals("Galeria")) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((Activity) context).startActivityForResult(intent, 2);
				} else if (options[item].equals("Cerrar")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * The capture is started only when a camera app can handle the intent and the output file was
	 * created. Otherwise nothing happens and no error is shown.
	 */
	private void dispatchTakePictureIntent(int requestCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(this.context
				.getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile(requestCode);
			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority must match the FileProvider declared for the app, or getUriForFile
				// throws.
				Uri photoURI = FileProvider.getUriForFile(this.context,
						"com.dravoza.sidigeerp.fileprovider", photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				((Activity) this.context).startActivityForResult(
						takePictureIntent, requestCode);
			}
		}
	}

}
