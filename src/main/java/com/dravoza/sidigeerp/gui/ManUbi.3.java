package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi extends BaseActivity {

	private String param3;
	private String title;
	private String indice;

	private String sFontSize = "16px"; // 16px
	private String sFontFamily = "arial, sans-serif;";

	private AlertDialog dialog ;
	public String sColSel = "";
	
	private ArrayList<Maetabdet> lsfCfg = new ArrayList<Maetabdet>();
	private TabLayout tabs;
	private LinearLayout tab_clasif;
	private LinearLayout tab_precios;
	private LinearLayout tab_confmed;
	private LinearLayout tab_impuestos;

	public String sHTMLDocument = "";
	public String sCodArtSel = "";
	public String sCodSubAlmSel = "";

	public String sCodArtSel_inactivo = "";
	public String sCodSubAlmSel_inactivo = "";
	public String sNivel_Sel = "";
	public String sKey_Sel = "";

	private void renderWebView_inactivo(String webContent){
		String sHtml = "<html>\n" +
				" <style> " +
				".selected { " +
				"background-color:green !important; " +
				"} </style>" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +
				" var lastItem = '';" +
				" function fSelCell(sCodIte, sDesAux1){ " +
				"var reg = 'th_' + sCodIte;" +
				" Array.from(         document.querySelectorAll('[id^=\"th_\"]'))  .forEach(function (x) { " +
				"    document.getElementById(x.id).style.backgroundColor='#063a76' " +
				" }  " +
				");  " +
				"if(lastItem != ''){" +
				" document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
				" } " +
				"lastItem = reg; " +
				" document.getElementById(reg).style.backgroundColor='Green' ; " +
				" Android.seleccionarCabecera(sDesAux1); " +
				" }" +
				"function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ " +
				"let eval = document.getElementById('ckbox_'+sCodIte).checked; " +
				" let codArt = sCodArt; " +
				" let codSubAlm = sCodSubAlm; " +
				" if(!eval){codArt = ''; codSubAlm = '';}else{ " +
				" document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false);" +
				" document.getElementById('ckbox_'+sCodIte).checked = true; } " +
				"Android.seleccionarItem(codArt, codSubAlm); " +
				" }\n" +
				"function fSelTd(indice, sCodArt, sCodSubAlm){" +
				"console.log('xxxxxxxx');" +
				"console.log(indice); " +
				"var elems = document.getElementsByClassName('selected'); " +
				" console.log(elems);  " +
				" [].forEach.call(elems, function(el) { " +
				"      console.log(el.className); " +
				"      el.className = ''; \n" +
				" }); " +
				" //document.getElementById('tr_'+indice).className += 'selected'; \n" +
				" document.getElementById('tr_'+indice).classList.add(\"selected\");\n" +
				"  Android.seleccionarItem(sCodArt, sCodSubAlm); " +
				" }" +
				"       " +
				" </script>" +
				"\n" +
				"</head>";

		sHtml += "  <body>";

		sHtml = sHtml + " <div class=\"datagrid\">" + webContent + " </div>";
		sHtml += "<br/>";

		sHtml += "</body> </html>";
	}

	private ArrayList<String> getJsonKeys(JSONObject json) {
		ArrayList<String> jsonKeys = new ArrayList<String>();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			jsonKeys.add( iter.next() );
		}
		return jsonKeys;
	}

	/**
	 * Builds the grid: a header cell for each header that has a "Campo" config entry with NumEntDe
	 * > 0 or a VER_SEL entry, then one row per map. Returns "" only when both lists are null. Also
	 * rebuilds sHTMLDocument, the same table under the escaped title. A NullPointerException shows
	 * a toast and returns whatever retHtml held, usually "".
	 */
	private String getHtmlTable(ArrayList<String> headers,
                                ArrayList<LinkedHashMap<String, String>> rows
    ) {
		String retHtml = "";
		if (headers == null && rows == null) {
			return retHtml;
		}

		String tableTag = "<table>\n" +
				"<thead>\n" +
				"<tr>\n";

		String trBody = "";
		try {
			HashMap<String, String> map = new HashMap<>();

			// Config entries for param3 with "A". Every header and every cell is matched against
			// this list, so the matching entry decides whether a column appears at all.
			List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(this.param3,"A");

			/*PROCESANDO LAS CABECERAS*/
			String sChecked;


			int contador = 0;
			String estilo = "";
			String estilo1 = "";
			for (String head : headers) {
				// Headers containing SDG or TOOLTEXT get no header cell; map stores them by
				// position but is never read afterwards.
				if(head.toUpperCase().contains("SDG") || head.toUpperCase().contains("TOOLTEXT")){
					map.put("" + contador, "A");
				}else {
					for (Maetabdet maetab : tblCfg ){
						if(maetab.getCodTab().equals(this.param3) && maetab.getCodIte().startsWith("Campo")){

							if(maetab.getDesAux1().equalsIgnoreCase(head) && maetab.getNumEntDe() > 0) {

								sChecked = "";
								estilo = "style='";

								// A column selected earlier (sColSel) stays checked and green when
								// the table is rebuilt.
								if(sColSel.equalsIgnoreCase(maetab.getDesAux1())){
									sChecked = "checked";
									estilo += "background-color: green;";
									sColSel = maetab.getDesAux1();
								}

								// With nothing selected yet, the first shown configured column
								// becomes the selection. contador rises only here, so at most one
								// column is selected this way.
								if(contador == 0 && sColSel.length() == 0){
									sChecked = "checked";
									sColSel = maetab.getDesAux1();
									estilo += "background-color: green;";
									contador++;
								}

								// Column width is NumEntDe / 15 px, e.g. NumEntDe 1500 gives
								// width:100.0px; min-width uses the same value.
								Double ajuste = ((double) maetab.getNumEntDe()) / 15;
								estilo1 = estilo + ";width:" + ajuste + "px;min-width:" + ajuste + "px;";

								estilo1 += "'";

								sChecked = tableTag + "<th " + estilo1 + " onclick=\"fSelCell('" + escJsAttr(maetab.getCodIte()) + "', '" + escJsAttr(maetab.getDesAux1()) + "')\" + " +
										"class='th' id='th_" + escHtml(maetab.getCodIte()) + "'><div> "+
										BOUtil.getRadio(sChecked, BOUtil.patchStringTableTh(head), maetab.getCodIte(), maetab.getDesAux1()) +
										" </div></th>\n";
								tableTag = sChecked;
							}
						}else{
							if(maetab.getCodTab().equals(this.param3) && (maetab.getDesAux1().equalsIgnoreCase(head) &&
									 maetab.getCodIte().equals("VER_SEL") ) ){
								sChecked = tableTag + "<th class='th' id='th_" + escHtml(maetab.getCodIte()) + "'><div>Sel</div></th>\n";
								tableTag = sChecked;
							}
						}
					}	 /*tblCfg TERMINA FOR EACH*/
				}
			}

			tableTag += "</tr>\n" +
					"</thead>\n" +
					"<tbody>\n";
			int indice = 0;
			int indiceTr = 0;
			// Cells are emitted only for headers whose value in the row is non-null, so a row
			// missing a key has fewer cells and later cells shift left under the wrong headers.
			for (LinkedHashMap<String, String> linkedHashMap : rows) {

				// indiceTr numbers the rows so fSelTd can find tr_<n> and move the "selected"
				// class to it.
				trBody = trBody + "<tr id='tr_" + indiceTr + "'>";
				/*SE USAN LOS HEADERS XQ ESTOS YA FUERON FILTRADOS*/
				int subcontador = 0;
				for (String head : headers) {
					if( linkedHashMap.get(head) != null ) {

						for (Maetabdet maetab : tblCfg ){
							if(maetab.getCodTab().equals(this.param3) && maetab.getCodIte().startsWith("Campo")){
								if (maetab.getDesAux1().equalsIgnoreCase(head) && maetab.getNumEntDe() > 0) {


									// Every cell passes the row's CodArt and CodSubAlm, so
									// clicking anywhere in a row selects that article and
									// sub-warehouse.
									String sCodArt = linkedHashMap.get("CodArt");
									String sCodSubAlm = linkedHashMap.get("CodSubAlm");
									String texto = linkedHashMap.get(head);
									trBody = trBody + "<td onclick=\"fSelTd('" + indiceTr + "'," +
											"'" + escJsAttr(sCodArt) + "', '" + escJsAttr(sCodSubAlm) + "')\" align=\"justify\">" + escHtml(procesarTexto(head, texto)) + "</td>\n";
									subcontador++;
								}
							}else{
								if(maetab.getCodTab().equals(this.param3) && (maetab.getDesAux1().equalsIgnoreCase(head) &&
										maetab.getCodIte().equals("VER_SEL") ) ){
									String sCodArt = linkedHashMap.get("CodArt");
									String sCodSubAlm = linkedHashMap.get("CodSubAlm");
									trBody = trBody + "<td align=\"justify\">" +
											"<input onclick=\"fSelRow(this,'" + indice + "','" + escJsAttr(sCodArt) + "', '" + escJsAttr(sCodSubAlm) + "')\" " +
											"type='checkbox' id='ckbox_" + indice + "' style='width:40px; height:40px;' " +
											"/></td>\n";
									// indice counts only checkbox cells, so the ckbox_ ids run
									// 0,1,2... across the table, one per row when VER_SEL matches
									// once.
									indice++;
								}
							}
						}

					}//if
				}
				trBody = trBody + "</tr>\n";
				// each cell points to the id of its own row
				indiceTr++;
			}

			trBody = trBody + "\n" +
					"</tbody>\n" +
					"</table>\n";

			String style =
					"<style>\n" +
							"th {\n" +
							"\tbackground-color: #063a76;color:white;\n" +
							"    position: sticky;\n" +
							"    top: 0;\n" +
							"} " +
							"table {\n" +
							"    font-family: " + sFontFamily + ";\n" +
							"    font-size: "+ sFontSize + ";\n" +
							"    border-collapse: collapse;\n" +
							"    width: 100%;\n" +
							"}\n" +
							"\n" +
							"td, th {\n" +
							"    border: 1px solid #dddddd;\n" +
							"    text-align: left;\n" +
							"    padding: 8px;\n" +
							"}\n" +
							"\n" +
							"tr:nth-child(even) {\n" +
							"    background-color: #dddddd;\n" +
							"}\n" +
							"</style>";


			// retHtml closes </table> after </body>, while sHTMLDocument closes it inside trBody;
			// keep this in mind before changing either wrapper.
			retHtml = "<html>"+
					"<head>" +
					style +
					"</head>" +
					"<body>" +
					tableTag +
					trBody +
					"</body>" +
					"</table></html>";


			sHTMLDocument = "<html>"+
					"<head>" +
					style +
					"</head>" +
					"<body>" +
					"<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>" + escHtml(title) + "</p></center><br/>"+
					tableTag + "\n" +
					trBody +
					"\n</body>\n" +
					"</html>";
			return retHtml;
		}catch (NullPointerException e){
			Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
		}
		return retHtml;

	}/*GET HTML TABLE*/

	/**
	 * Escapes the five HTML-special characters for text and attribute values. String.valueOf turns
	 * null into the text "null", so a missing cell value shows as "null" instead of throwing.
	 */
	private static String escHtml(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (char c : v.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escJsAttr(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (char c : v.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				default: sb.append(c);
			}
		}
		return escHtml(sb.toString());
	}

	/**
	 * Formats numeric columns: when the column's DesAux2 is "Numero" or starts with "Monto", "0"
	 * or a blank value becomes "0.00"; otherwise commas are removed and the value rounded to 2
	 * places, e.g. "1,234.5" -> 1234.5 -> rounded. Text that does not parse after removing commas
	 * throws NumberFormatException. Only the first matching config entry counts.
	 */
	private String procesarTexto(String campo, String texto){
		String rs = texto;
		for(Maetabdet maetab : lsfCfg){
			if(maetab.getDesAux1().equalsIgnoreCase(campo)){
				if( (BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")
					|| BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto")) ){
					if(texto.equals("0") || texto.trim().length() == 0){
						rs = "0.00";
					}else{
						String valor = texto;
						valor = valor.replace(",","");
						rs = Tools.redondearA(new Double(valor), 2);
					}
					break;
				}
			}
		}
		return rs;
	}


	/**
	 * Opens the article editor. A sub-warehouse must always be selected; editing also needs an
	 * article. New and copy modes can run with an empty article code.
	 */
	private void mostrarVentanaArticulo(boolean bEditar, boolean bCopy) {
		if (sCodSubAlmSel.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}


		// Dialog is 98% of screen height and full screen width.
		mart = new edicionArticulo(this,
				(int) (  getResources().getDisplayMetrics().heightPixels * 0.98 ),
				(int) (  getResources().getDisplayMetrics().widthPixels * 1.0 ),
				sCodArtSel,
				sCodSubAlmSel,
				bEditar,
				bCopy,
				new edicionArticulo.ClickEvent(){
					public void click(){
					}
				},new edicionArticulo.CloseEvent() {
			@Override
			public void cerrar() {
			}
		});
		mart.execute();
	}

	/**
	 * Same as mostrarVentanaArticulo but uses the inactive-grid selection, and the click callback
	 * reloads articles for the saved level and key.
	 */
	private void mostrarVentanaArticuloInactivo(boolean bEditar, boolean bCopy) {
		if (sCodSubAlmSel_inactivo.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel_inactivo.isEmpty() || sCodSubAlmSel_inactivo.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}


		mart = new edicionArticulo(this,
				(int) (  getResources().getDisplayMetrics().heightPixels * 0.98 ),
				(int) (  getResources().getDisplayMetrics().widthPixels * 1.0 ),
				sCodArtSel_inactivo,
				sCodSubAlmSel_inactivo,
				bEditar,
				bCopy,
				new edicionArticulo.ClickEvent(){
					public void click(){
						fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A");
					}
				},new edicionArticulo.CloseEvent() {
			@Override
			public void cerrar() {

			}
		});
		mart.execute();
	}

	private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();
	private ArrayList<xSubArt>  lstItems = new ArrayList<>();

	private List<Maetabdet> list_clasif_edt = new ArrayList<>();

	edicionArticulo mart = null;

	private LinearLayout l_campos;


	/**
	 * Builds the article dialog by hand with four tabs. Only one of the four panels is visible at
	 * a time.
	 */
	private void mostrarVentanaArticulo_ant(boolean bEditar) {
		String titulo = "Nuevo Art\u00edculo...";
		if(bEditar) titulo = "Editando Art\u00edculo";


		if (sCodSubAlmSel.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}



		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(titulo);

		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);


		builder.setPositiveButton("GUARDAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				try {
					enviarArticulo(bEditar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		dialog = builder.create();
		dialog.setCancelable(false);
		LayoutInflater inflater = getLayoutInflater();
		final View alertLayout = inflater.inflate(R.layout.layout_ventana_articulo, null);

		// tab_confmed is never looked up here, so selecting any tab calls setVisibility on a null
		// field and throws NullPointerException.
		tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
		tab_clasif = (LinearLayout) alertLayout.findViewById(R.id.tab_clasif);
		tab_precios = (LinearLayout) alertLayout.findViewById(R.id.tab_precios);
		tab_impuestos = (LinearLayout) alertLayout.findViewById(R.id.tab_impuestos);


		tabs.addTab(tabs.newTab().setText("Clasificadores"));
		tabs.addTab(tabs.newTab().setText("Precios"));
		tabs.addTab(tabs.newTab().setText("Conf Medidas"));
		tabs.addTab(tabs.newTab().setText("Impuestos"));

		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab != null) {
					if(tab.getPosition() == 0){
						tab_clasif.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 1){
						tab_precios.setVisibility(View.VISIBLE);
						tab_clasif.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 2){
						tab_confmed.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_clasif.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 3){
						tab_impuestos.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_clasif.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


		// Clears the earlier selections before Init_Campos_Art and Set_Values_Art fill the fields,
		// so values from the last article are not carried over.
		reset_variables();

		Init_Campos_Art(alertLayout, bEditar);
		Set_Values_Art(alertLayout, bEditar, sCodSubAlmSel, sCodArtSel);

		l_campos = (LinearLayout) alertLayout.findViewById(R.id.l_campos);

		dialog.setView(alertLayout);


		dialog.show();
		// Size is set after show(), which makes it take effect. The final height is 0.99 * 0.90 of
		// the screen, about 89%.
		Integer width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
		Integer height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

		dialog.getWindow().setLayout(width, (int) (height * 0.90));
		dialog.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);
		// Classifiers are fetched only after a warehouse type has been chosen, and l_campos is
		// emptied first so repeated fetches do not add duplicate fields.
		if(selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
			l_campos.removeAllViews();
			//Clasificador de articulos.
			new FetchClasificadoresRest(this, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
		}

	}

	TipAlm selected_TipAlm = null;
	TipArt selected_TipArt = null;
	ArtMod selected_CodMod = null;
	private Maetabdet selected_xEstArt = null;
	private Maetabdet selected_xTipUni = null;
	private Maetabdet selected_xTipMon = null;
	private Maetabdet selected_V01 = null;
	private Maetabdet selected_TipDesAdq = null;
	private Maetabdet selected_Imp01 = null;

	/**
	 * Resets every selection to null and replaces the field and item lists with new empty ones
	 * instead of clearing them, so any code still holding the old lists keeps their contents.
	 */
	private void reset_variables(){
		selected_TipAlm = null;
		selected_TipArt = null;
		selected_CodMod = null;
		selected_xEstArt = null;
		selected_xTipUni = null;
		selected_xTipMon = null;
		selected_V01 = null;
		selected_TipDesAdq = null;
		selected_Imp01 = null;

		lstCampos = new ArrayList<BeanCampos>();
		lstItems = new ArrayList<>();
		this.list_clasif_edt = new ArrayList<>();
	}

}
