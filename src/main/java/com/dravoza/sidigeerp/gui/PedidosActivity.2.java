package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.client.cargaFormato;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PedidosActivity extends BaseActivity {

	public static JSONArray det = null;
	String CodAnx;
	CfgDoc00 cfgDoc00;
	Movhis00 ruta;
	Spinner list_tip_doc;
	private Dialog dialog;
	TextView lblEjeTot;
	TextView lblLinCre;
	String param1;
	double totDocPen;
	TextView txtAnxNom;

	MovCab cabecera_pedido;
	HashMap<String, Articulos> live_click = new HashMap<String, Articulos>();
	ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

	// IDs de los Recibos Seleccionados
	private String id_array_con_pag = "";
	// Artículo Seleccionado
	MovDet selectedItem = null;
	TextView txt_amount_total, txt_amount_subtotal, txt_amount_tax;
	Articulos art_tbl = new Articulos();
	String xTipEstU = null;
	String xTipEstDetU = null;
	List<DocRelPaq> lstDocRelPaq = new ArrayList<>();
	List<MovPaq> lstMovPaq = new ArrayList<>();
	int numIte = 1;
	private String NumLoc = "";

	private void add_table_view(Double cant_ped, String DesArt1, String FecFin, String VarArt1, String VarArt2) {
		DecimalFormat df = new DecimalFormat("#.######");
		df.setRoundingMode(RoundingMode.CEILING);

		MovDet movdet = new MovDet();
		movdet.setNumIte(numIte);
		movdet.setCodSubAlm(art_tbl.getCodSubAlm());
		movdet.setCodArt(art_tbl.getCodArt());
		movdet.setCanTot(cant_ped);
		// Imp01 is a percentage, so the net unit price is the tax-inclusive price divided by (1 +
		// Imp01/100). With a price of 118 and Imp01 of 18, that is 118 / 1.18 = 100. The value is
		// kept to six decimals, rounded up.
		if (art_tbl.getImp01() > 0) movdet.setPreVta(Double.parseDouble(df.format(art_tbl.getPreVtaInc() / (art_tbl.getImp01() / 100 + 1))));
		else movdet.setPreVta(Double.parseDouble(df.format(art_tbl.getPreVtaInc())));

		DecimalFormat df1 = new DecimalFormat("#.##");
		df1.setRoundingMode(RoundingMode.CEILING);
		// The line total uses the tax-inclusive price, not the net PreVta, and rounds up to two
		// decimals. For example, 3 × 10.005 = 30.015 becomes 30.02.
		movdet.setTotArt(Double.parseDouble(df1.format(movdet.getCanTot() * art_tbl.getPreVtaInc())));
		movdet.setImp001(art_tbl.getImp01());
		// The tax is worked out again from the rounded net price. Because of that, TotImp1 plus
		// the net subtotal may differ from TotArt by a few cents.
		movdet.setTotImp1(movdet.getImp001() * movdet.getPreVta() * movdet.getCanTot() / 100);
		movdet.setDesArt1(DesArt1);
		// FecFin comes in as dd-MM-yyyy and is stored as yyyy-MM-dd hh:mm:ss. If it cannot be
		// parsed, the text is kept as it was received. A null or empty value is passed through
		// untouched.
		if (FecFin != null && !FecFin.isEmpty()) {
			SimpleDateFormat dateFormatD1 = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormatD2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try {
				Date ows = dateFormatD1.parse(FecFin);
				FecFin = dateFormatD2.format(ows);

			} catch (ParseException e) {
			}
		}
		movdet.setFecFin(FecFin);
		movdet.setVarArt1(VarArt1);
		movdet.setVarArt2(VarArt2);
		movdet.setV01(art_tbl.getV01());

		// If a source item is selected, the new line keeps a reference to that document's code,
		// number and item.
		if (selectedItem != null) {
			movdet.setTipDoc_P(selectedItem.getCodDoc());
			movdet.setNum_P(selectedItem.getNumDoc());
			movdet.setNumIte_P(selectedItem.getNumIte());
		}

		data_movdet.add(movdet);
		dibujarTabla();

		// Packages added before this line carry NumIte -1. Here they are tied to the item number
		// just used. Ing_Sal "X" works on the DocRelPaq list, and any other value works on MovPaq.
		// A null Ing_Sal throws.
		switch (cfgDoc00.getIng_Sal().toUpperCase()) {
			case "X":
				for (DocRelPaq doc : lstDocRelPaq)
					if (doc.getNumIte() == -1) doc.setNumIte(numIte);
				break;
			default:
				for (MovPaq doc : lstMovPaq)
					if (doc.getNumIte() == -1) doc.setNumIte(numIte);
					break;
		}

		// NumIte must stay above the last line's number, so that a line coming from an earlier
		// load never clashes with the next one.
		numIte++;
		if (data_movdet.get(data_movdet.size() - 1).getNumIte() > numIte)
			numIte = data_movdet.get(data_movdet.size() - 1).getNumIte() + 1;
	}

	private void dibujarTablaPaquete(LinearLayout page) {
		TableLayout tableLayout = (TableLayout) page.findViewById(R.id.tableLayoutPaqDet);

		// Eliminamos todas las posibles filas existentes
		tableLayout.removeAllViews();
		int camb = 0;
		// Only one list is drawn. If DocRelPaq has entries, MovPaq is ignored.
		if (lstDocRelPaq != null && lstDocRelPaq.size() > 0) {
			for (int i = 0; i < lstDocRelPaq.size(); i++) {
				Paquetes paquete = lstDocRelPaq.get(i).getPaquete();
				dibujarConPaquete(tableLayout, paquete, i, camb);
				camb++;
			}
		} else if (lstMovPaq != null && lstMovPaq.size() > 0) {
			for (int i = 0; i < lstMovPaq.size(); i++) {
				Paquetes paquete = lstMovPaq.get(i).getPaquete();
				dibujarConPaquete(tableLayout, paquete, i, camb);
				camb++;
			}
		}// Fin de If, Paquetes
	}

	private void dibujarConPaquete(TableLayout tableLayout, Paquetes paquete, int index, int camb) {

		LayoutInflater li = LayoutInflater.from(this);
		View myView =
				li.inflate(R.layout.table_row_item_paquete, null, false);

		TextView tvUndMedConPaq = (TextView) myView.findViewById(R.id.tvUndMedConPaq);
		TextView tvUndMedPaq = (TextView) myView.findViewById(R.id.tvUndMedPaq);

		TextView tvSaldoPaq = (TextView) myView.findViewById(R.id.tvSaldoPaq);
		TextView tvSaldoPaqCon = (TextView) myView.findViewById(R.id.tvSaldoPaqCon);

		// Row ids are 0-based positions. They repeat across separate tables.
		myView.setId(camb);

		tvUndMedConPaq.setText(paquete.getUnidadMedidaCon().getDesIte());
		tvUndMedPaq.setText(paquete.getUnidadMedida().getCodIte());
		tvSaldoPaq.setText(String.valueOf(paquete.getSaldo()));
		tvSaldoPaqCon.setText(String.valueOf(paquete.getSaldoCon()));

		tableLayout.addView(myView);
		// TAG
		tvUndMedConPaq.setTag(index);
	}

	/**
	 * Rebuilds every row and the totals from data_movdet. It must run after every change to the
	 * list, because it also overwrites the header totals and the balance.
	 */
	private void dibujarTabla() {

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayoutDet);

		Double v_amount_total = new Double(0);
		Double v_amount_subtotal = new Double(0);
		Double v_amount_tax = new Double(0);

		// Eliminamos todas las posibles filas existentes
		tableLayout.removeAllViews();

		int cambios = 0;
		for (int i = 0; i < data_movdet.size(); i++) {
			final MovDet obj = data_movdet.get(i);
			LayoutInflater li = LayoutInflater.from(this);
			View myView =
					li.inflate(R.layout.table_row_item, null, false);

			TextView tvDesArt = (TextView) myView.findViewById(R.id.tvDesArtDoc);
			TextView tvCanTot = (TextView) myView.findViewById(R.id.tvCanTotDoc);
			TextView tvPreVta = (TextView) myView.findViewById(R.id.tvPreVtaDoc);
			TextView tvTotArt = (TextView) myView.findViewById(R.id.tvTotArtDoc);

			// Every CodArt in data_movdet needs an entry in live_click. If one is missing,
			// getDesArt below throws.
			Articulos art = live_click.get(obj.getCodArt());

			// The total adds up the rounded TotArt values. Subtotal and tax are built from net
			// price × quantity, so they are not rounded per line.
			v_amount_total += obj.getTotArt();
			v_amount_subtotal += obj.getPreVta() * obj.getCanTot();
			v_amount_tax += obj.getImp001() * obj.getPreVta() * obj.getCanTot() / 100;
			myView.setId(cambios);
			tvDesArt.setText(art.getDesArt());
			tvCanTot.setText(String.valueOf(obj.getCanTot()));
			tvPreVta.setText(String.format("%.2f", obj.getPreVta()));
			tvTotArt.setText(String.format("%.2f", obj.getTotArt()));

			tableLayout.addView(myView);

			myView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});

			// En el tag de estos componentes se esta guardando su posicion en el array
			tvDesArt.setTag(i);
			// The tag holds the row's index in data_movdet. The context menu uses it to find the
			// line, so the tag must be set again every time the table is redrawn.
			registerForContextMenu(tvDesArt);
			cambios++;
		}

		txt_amount_total.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_total));
		txt_amount_subtotal.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_subtotal));
		txt_amount_tax.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_tax));

		// seteando los montos totales
		cabecera_pedido.setTotDoc(new Double(BOUtil.redondear(v_amount_total)));
		cabecera_pedido.setSubTot(new Double(BOUtil.redondear(v_amount_subtotal)));
		cabecera_pedido.setTotImp1(new Double(BOUtil.redondear(v_amount_tax)));
		// A new document's balance starts equal to its total, since no payment has been applied
		// yet.
		cabecera_pedido.setSalDoc(cabecera_pedido.getTotDoc());
	}

	private String getSimboloMoneda() {
		return "S/. ";
	}

	private String getMoneda() {
		return "MN";
	}

	/**
	 * Validates the period, payment condition, credit and stock, assigns the number and saves.
	 * Returns false, after a toast, whenever a check stops the save.
	 */
	private boolean SaveDoc() {
		final String DB = Sesion.getInstance(PedidosActivity.this).getDB();
		final DocDAO docDA = new DocDAO(PedidosActivity.this, DB);
		boolean res = false;
		double latitude = 0, longitude = 0;
		Pagos pago = null;
		if (cfgDoc00 == null) {
			Toast.makeText(this, "No se encontró la configuración del documento " + param1, Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			GPSTracker gps = new GPSTracker(PedidosActivity.this);
			// If no fix is available, the location is saved as 0,0. A GPS failure only shows a
			// toast and does not stop the save.
			if (gps.canGetLocation() && gps.getLocation() != null) {
				latitude = gps.getLocation().getLatitude();
				longitude = gps.getLocation().getLongitude();
			}
		} catch (Exception ex) {
			Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		Calendar now = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String pCodPer = "E1";
		// Start and end are both today at midnight. The period "E1" is checked for the current
		// user.
		String pFecIni = f.format(now.getTime()) + " 00:00:00";
		String pFecFin = f.format(now.getTime()) + " 00:00:00";
		AnePerGes oAnePerGes = PeriodoDAO.getInstance(PedidosActivity.this).obtenerPeriodo(pCodPer, pFecIni, pFecFin, UsuarioDAO.getInstance(PedidosActivity.this).getSesionUsuario().getCodRes());
		// A period closed either way (FlkCrr or FlkCrrInt) blocks the save.
		if (oAnePerGes != null && (oAnePerGes.isFlkCrr() || oAnePerGes.isFlkCrrInt())) {
			Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
			return false;
		}

		//obtener fecha de hoy
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		Date fecha = new Date();

		cabecera_pedido.setFecDoc(dateFormat.format(fecha));
		cabecera_pedido.setFecEnt(dateFormat.format(fecha));
		cabecera_pedido.setFecVen(dateFormat.format(fecha));
		cabecera_pedido.setFecIni(feciniFormat.format(fecha));
		cabecera_pedido.setxTipMon(getMoneda());
		cabecera_pedido.setxEstDoc("P");

		// si el pedido nació de un document o ruta entonces completar TipTr1 y NumRf1
		if (ruta != null) {
			cabecera_pedido.setTipTr1(ruta.getCodDoc());
			cabecera_pedido.setNumRf1(ruta.getNumDoc());
			if (ruta.getLocal() != null) cabecera_pedido.setDirAne(ruta.getLocal().getDirLoc());
			cabecera_pedido.setNumLoc(ruta.getNumLoc());
		}

		// si al seleccionar el anexo se seleccionó uno o varios recibos
		//entonces se le esta asignado al documento una nueva condicion de pago
		String condPago = "";
		// Receipts selected with the annex set the payment condition. Otherwise "EFEC" is the
		// default, but OP documents cannot reach that default and must have receipts chosen.
		if (id_array_con_pag != null && !id_array_con_pag.isEmpty()) {
			cabecera_pedido.setxConPag(id_array_con_pag);
		} else {
			//Cuando no se interecambian recibos entonces se aplica al nuevo
			//documento una condicion de pago según el campo Xtipdoc
			condPago = "EFEC";
			switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
				case "OP":
					Toast.makeText(PedidosActivity.this, "Seleccione una condición de pago", Toast.LENGTH_SHORT).show();
					return false;
				default:
					break;
			}
			cabecera_pedido.setxConPag(condPago);
		}

		Integer numLoc = null;
		// An explicit NumLoc overrides the local taken from the route. A value that is not numeric
		// throws NumberFormatException.
		if (BOUtil.null2blank(NumLoc).length() > 0)
			numLoc = new Integer(NumLoc);

		if (numLoc != null)
			cabecera_pedido.setNumLoc(numLoc);

		cabecera_pedido.setCodDoc(param1);
		cabecera_pedido.setCodAne(CodAnx);
		cabecera_pedido.setNomAne(txtAnxNom.getText().toString());
		String CodDocGen = null;
		CliPro linCredito;
		// Only OP documents go through the credit check, the boleta/factura choice and the cash
		// payment. Every other type just gets the next number for param1.
		switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
			case "OP":
				totDocPen = DocDAO.getInstance(PedidosActivity.this).getTotDocPen(CodAnx);
				//obteniendo la línea de crédito
				linCredito = AnexosDAO.getInstance(PedidosActivity.this).getLinCre(CodAnx);
				if (linCredito != null) {
					// Credit is checked only for non-cash sales and only when a credit line
					// exists. Available credit is the limit minus the amount used, minus pending
					// documents, minus this total. For example, 1000 - 600 - 300 - 150 = -50,
					// which blocks the save.
					if (!cabecera_pedido.getxConPag().toUpperCase().equals("EFEC")) {
						if (!linCredito.getxTipMon().toUpperCase().equals(getMoneda())) {
							Toast.makeText(PedidosActivity.this, "La línea de crédito debe ser en moneda nacional para realizar la validación", Toast.LENGTH_SHORT).show();
							return false;
						} else if ((linCredito.getCreMonTot() - linCredito.getEjeTot() - totDocPen - cabecera_pedido.getTotDoc()) < 0) {

							AlertDialog.Builder mensaje = new AlertDialog.Builder(PedidosActivity.this);
							mensaje.setTitle("Línea de crédito");
							View viewInflated = LayoutInflater.from(PedidosActivity.this).inflate(R.layout.input_lincre, (ViewGroup) findViewById(android.R.id.content), false);
							lblLinCre = (TextView) viewInflated.findViewById(R.id.lblCreMonTot);
							lblEjeTot = (TextView) viewInflated.findViewById(R.id.lblEjeTot);
							lblLinCre.setText(linCredito.getMoneda().getDesAux() + " " + linCredito.getCreMonTot());
							// The dialog shows what the used amount would become: used + pending +
							// this document.
							lblEjeTot.setText(linCredito.getMoneda().getDesAux() + " " + (linCredito.getEjeTot() + totDocPen + cabecera_pedido.getTotDoc()));

							mensaje.setView(viewInflated);
							mensaje.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							mensaje.show();
							return false;
						}
					}
				}
				Spinner spn;
				MaetabdetDAO maeTab;
				spn = (Spinner) findViewById(R.id.list_tip_doc);
				maeTab = new MaetabdetDAO(this, DB);
				// The chosen document type sets the number series, "B" or "F", and the target
				// billing document through its =MTDU_ key.
				switch (((Maetabdet) spn.getSelectedItem()).getCodIte().trim().toUpperCase()) {
					case "BV":
						cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, "B"));
						CodDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocBv");
						break;
					case "FC":
						cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, "F"));
						CodDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocFc");
						break;
					default:
						Toast.makeText(PedidosActivity.this, "Seleccione el tipo de documento que se va a generar", Toast.LENGTH_SHORT).show();
						return false;
				}

				//Si la condicion de pago es igual a efectivo entonces
				//se le añade un pago
				switch (cabecera_pedido.getxConPag().toUpperCase()) {
					case "EFEC":
						if (CodDocGen != null && !CodDocGen.isEmpty()) {
							MovCab docDes = new MovCab();
							docDes.setCodDoc(CodDocGen);
							// The payment document number is the order number without its first
							// character, which is the series prefix.
							docDes.setNumDoc(cabecera_pedido.getNumDoc().substring(1));

							pago = new Pagos();
							pago.setDocumento(docDes);
							Maetabdet tipo = new Maetabdet();
							tipo.setCodIte("EFE");
							pago.setxForPag(tipo);
							// A cash sale is paid in full for the whole balance.
							pago.setMonto(cabecera_pedido.getSalDoc());
							pago.setNumRea("EFECTIVO");
							pago.setFecPag(dateFormat.format(fecha));
						} else {
							Toast.makeText(PedidosActivity.this, "No se ha configurado el documento destino de facturación", Toast.LENGTH_SHORT).show();
							return false;
						}
						break;
				}
				break;
			default:
				cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, null));
				break;
		}
		// The number must be assigned before this point, so that every line and package is saved
		// under the final CodDoc and NumDoc.
		for (MovDet det : data_movdet) {
			det.setCodDoc(cabecera_pedido.getCodDoc());
			det.setNumDoc(cabecera_pedido.getNumDoc());
			det.setIngSal(cfgDoc00.getIng_Sal());
		}

		for (DocRelPaq mov : lstDocRelPaq) {
			mov.setCodDoc(cabecera_pedido.getCodDoc());
			mov.setNumDoc(cabecera_pedido.getNumDoc());
		}

		for (MovPaq mov : lstMovPaq) {
			mov.setCodDoc(cabecera_pedido.getCodDoc());
			mov.setNumDoc(cabecera_pedido.getNumDoc());
		}

		try {
			// Stock is validated only for outgoing documents, where Ing_Sal or Ing_Sal2 is "S".
			// Any message returned stops the save.
			if ((cfgDoc00.getIng_Sal2() != null && cfgDoc00.getIng_Sal2().equalsIgnoreCase("S")) || (cfgDoc00.getIng_Sal() != null && cfgDoc00.getIng_Sal().equalsIgnoreCase("S"))) {
				String msg = docDA.validaStock("E1", data_movdet);
				if (msg != null && !msg.isEmpty()) {
					Toast.makeText(PedidosActivity.this, msg, Toast.LENGTH_LONG).show();
					return false;
				}
			}
			res = docDA.Guardar(cfgDoc00, cabecera_pedido, data_movdet, pago, latitude, longitude, lstDocRelPaq, lstMovPaq);
		} catch (SQLException ex) {
			Toast.makeText(PedidosActivity.this, "Ocurrió un error al guardar los datos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		if (res) {
			// The route status is updated only after the document is saved. If that update fails,
			// the result is false even though the document has already been stored.
			if (ruta != null && (xTipEstU != null || xTipEstDetU != null)) {
				try {
					MovHis00DAO.getInstance(PedidosActivity.this).updateOtrosDatos(ruta.getCodEmp(), ruta.getCodDoc(), ruta.getNumDoc(),
							ruta.getFecHis(), xTipEstU, xTipEstDetU);
				} catch (SQLException ex) {
					Toast.makeText(PedidosActivity.this, "Ocurrió un error al actualizar los datos de la ruta: " + ex.getMessage(), Toast.LENGTH_LONG).show();
					res = false;
				}
			}
			switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
				case "OP":
					Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
					String formato = "OP";
					// The print format is Pro_Imp when it is set, and "OP" otherwise. The window
					// closes from the formatter's close event, not from here.
					if (BOUtil.null2blank(cfgDoc00.getPro_Imp()).length() > 0)
						formato = BOUtil.null2blank(cfgDoc00.getPro_Imp());
					cargaFormato ObjFormato = new cargaFormato(PedidosActivity.this, formato,
							null, usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), new cargaFormato.ClickEvent() {
						@Override
						public void click(List<String> dataImprimir) {
							printFormatoU(dataImprimir);
						}
					}, new cargaFormato.CloseEvent() {
						@Override
						public void cerrar() {
							cerrarVentana();
						}
					});
					ObjFormato.execute();
					break;
				default:
					Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
					cerrarVentana();
					break;
			}
		}
		return res;
	}
}
