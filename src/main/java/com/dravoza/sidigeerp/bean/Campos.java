/*
 * Describes one configurable field of a document, keyed by document code, section (CabDet) and
 * field code, with a label, a default value, a parameter and flags for editing, visibility and web
 * display. Instances come from three paths: the constructor, which fills empty strings;
 * json2Object, which copies keys from a JSONObject through the BOUtil typed getters; and
 * Get_CampoDef, which builds a built-in default for a known field code and marks it NotExiste.
 * compareTo orders fields by IndexWeb, so sorting a list of them gives web display order.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class Campos implements Comparable {

	private String CodEmp;
	private String CodDoc;
	/**
	 * Section the field belongs to; Get_CampoDef has defaults only for CAB and DET, compared
	 * ignoring case.
	 */
	private String CabDet;
	private String Campo;
	private String Valor;
	private String Param1;
	private boolean Visual;
	private boolean Editar;
	private boolean Reque;
	private boolean Ocultar;
	private String Descri;
	private String Etique;
	private int Frame;
	private int TabIndex;
	private boolean VisualWeb;
	private int TabWeb;
    /**
     * Sort key for compareTo; the constructor starts it at -1 and Get_CampoDef sets
     * BOUtil.VALOR_DEFECTO_INDEXWEB.
     */
    private int IndexWeb;
	private String ForeColor;
	private String BackColor;
	/**
	 * True on objects built by Get_CampoDef; the constructor and json2Object leave it false.
	 */
	private boolean NotExiste;
	private String FilCfg;
	private String TIPDAT;
	
	
	/**
	 * Every String field starts as an empty string, so a fresh object returns "" rather than null
	 * from each String getter; Frame, TabIndex and TabWeb stay 0.
	 */
	public Campos() {
		
		CodEmp = "";
		CodDoc = "";
		CabDet = "";
		Campo = "";
		Valor = "";
		Param1 = "";
		Descri = "";
		Etique = "";
		ForeColor = "";
		BackColor = "";
		

		Visual =false;
		Editar = false;
		Reque = false;
		Ocultar = false;
		VisualWeb = false;
		IndexWeb = -1;
		FilCfg = "";
		TIPDAT ="";
	}


	/**
	 * Reads each key with the BOUtil getter for its type and stores it through the setter. TabWeb,
	 * ForeColor, BackColor, FilCfg and NotExiste are not read and keep the constructor values,
	 * while IndexWeb takes whatever the JSON gives instead of -1.
	 */
	public static Campos json2Object(JSONObject c) {

		Campos cam = new Campos();

		cam.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
		cam.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
		cam.setCabDet(BOUtil.getJsonKey2String(c, "CabDet"));
		cam.setCampo(BOUtil.getJsonKey2String(c, "Campo"));
		cam.setDescri(BOUtil.getJsonKey2String(c, "Descri"));
		cam.setEtique(BOUtil.getJsonKey2String(c, "Etique"));
		cam.setValor(BOUtil.getJsonKey2String(c, "Valor"));
		cam.setParam1(BOUtil.getJsonKey2String(c, "Param1"));
		cam.setEditar(BOUtil.getJsonKey2Boolean(c, "Editar"));
		cam.setVisual(BOUtil.getJsonKey2Boolean(c, "Visual"));
		cam.setReque(BOUtil.getJsonKey2Boolean(c, "Reque"));
		cam.setOcultar(BOUtil.getJsonKey2Boolean(c, "Ocultar"));
		cam.setTabIndex(BOUtil.getJsonKey2Int(c, "TabIndex"));
		cam.setFrame(BOUtil.getJsonKey2Int(c, "Frame"));

		cam.setVisualWeb(BOUtil.getJsonKey2Boolean(c, "VisualWeb"));
		cam.setIndexWeb(BOUtil.getJsonKey2Int(c, "IndexWeb"));
		cam.setTIPDAT(BOUtil.getJsonKey2String(c, "TIPDAT"));

		return cam;

	
	}
	
	
	
	/**
	 * Returns a new object with built-in defaults for field code campo in section cabDet and reads
	 * nothing from this. Both cabDet and campo must be non-null, since equalsIgnoreCase and
	 * toUpperCase are called on them. An unlisted code, or a section other than CAB or DET, still
	 * returns an object with codDoc, cabDet and campo filled but with empty description, label and
	 * value and every flag false. Example: ("X", "cab", "xconpag") gives label "Cond. Pago", value
	 * "CONT", editable and visible, not web-visible.
	 */
	public Campos Get_CampoDef(String codDoc, String cabDet, String campo) {

		Campos item = new Campos();
		// This local shadows the Descri field; only the returned item receives it.
		String Descri = "";
		String xEtique = "";
		String xValor = "";
		String xParametro1 = "";

		// Reque and Ocultar are never changed below, so no default is required or hidden.
		boolean xReque = false;
		boolean xVisual = false;
		boolean xVisualWeb = false;
		boolean xEditar = false;
		boolean xOcultar = false;

		if (cabDet.equalsIgnoreCase("CAB")) {
			
			// The code is upper-cased before matching, so "xtipmov" hits the same case as
			// "XTIPMOV"; the stored Campo and any label copied from campo keep the caller's
			// casing.
			switch (campo.toUpperCase()) {
			
			case "BTNENVIARPEDIDOPDV":
				Descri = "Enviar Pedido";
				xEtique = Descri;
				break;
			case "BTNGENBOLPDV":
				Descri = "Gen. Boleta";
				xEtique = Descri;
				break;
			case "BTNFACCORPDV":
				Descri = "Fact. Cortesia";
				xEtique = Descri;
				break;
			case "BTNIMPPDV":
				Descri = "Imprimir Precuenta";
				xEtique = Descri;
				break;
			case "BTNGENFACPDV":
				Descri = "Gen. Factura";
				xEtique = Descri;
				break;
			case "BTNBOLCONPDV":
				Descri = "Bol. Consolidar";
				xEtique = Descri;
				break;
				
			// Only description and label are set, so this default is neither editable nor visible.
			case "MOSBTNNUEVOAPK":
				Descri = "Mostrar boton de nuevo en el apk";
				xEtique = campo;
				break;
				
			case "BTNMOSVISTAPREVIAAPK":
				Descri = "Mostrar vista previa.";
				xEtique = "Mostrar vista previa.";
				xEditar = true;
				break;
				
			case "BTNCERRARAPK":
				Descri = "Cerrar ventana al generar documento";
				xEtique = campo;
				xEditar = true;
				break;
			
			// First default carrying a starting value, "BI", and it is both editable and visible.
			case "XTIPMOV":
				Descri = "TIPO DE MOVIMIENTO";
				xEtique = "Tipo Mov:";
				xValor = "BI";
				xEditar = true;
				xVisual = true;
			break;
				
			case "XCONPAG":
				Descri = "CONDICION DE PAGO";
				xEtique = "Cond. Pago";
				xValor = "CONT";
				xEditar = true;
				xVisual = true;
			break;
			
			case "XTIPALMSERAPK":
				Descri = "TIPO ALMACEN PARA CONSULTA TAB SERVICIO TRAN APK";
				xEtique = "XTIPALMSERAPK";
				xValor = "";
				xParametro1 = "";
				xEditar = true;
				xVisual = true;
			break;		
			
			case "XTIPALMPROAPK":
				Descri = "TIPO ALMACEN PARA CONSULTA YAB PRODUCTOS TRAN APK";
				xEtique = "XTIPALMPROAPK";
				xValor = "";
				xParametro1 = "";
				xEditar = true;
				xVisual = true;
			break;		
				
			case "MOSBTNIMPAPK":
				Descri = "Mostrar boton de impresión apk";
				xEtique = campo;
				xEditar = true;
				break;
				
			case "MOSBTNIMPCOMOAPK":
				Descri = "Mostrar Boton Imprimir COMO";
				xEtique = campo;
				xEditar = true;
				break;
				
			case "OCUMONAPK":
				Descri = "Oculta monto APK";
				xEtique = campo;
				xEditar = true;
				break;
			
			// The three event buttons here carry the placeholder "(Cod.Evento)" as value; the
			// detail events 04 to 10 use "(Evento)" instead.
			case "GENEVEAPK01":
				Descri = "BOTON PARA GENERAR EVENTO APK 01";
				xEtique = "OTRO EVENTO 01";
				xValor = "(Cod.Evento)";
				xEditar = true;
				xVisual = true;
				break;
			case "GENEVEAPK02":
				Descri = "BOTON PARA GENERAR EVENTO APK 02";
				xEtique = "OTRO EVENTO 02";
				xValor = "(Cod.Evento)";
				xEditar = true;
				xVisual = true;
				break;	
			case "GENEVEAPK03":
				Descri = "BOTON PARA GENERAR EVENTO APK 03";
				xEtique = "OTRO EVENTO 03";
				xValor = "(Cod.Evento)";
				xEditar = true;
				xVisual = true;
				break;	
			// The quick-access buttons get a "(CodOpc)" placeholder value but leave Editar and
			// Visual false.
			case "BTNAPKDIR01":	
				Descri = "Boton de acceso rápido 1";
				xEtique = "Boton de acceso rápido 1";
				xValor = "(CodOpc)";
				break;
			case "BTNAPKDIR02":	
				Descri = "Boton de acceso rápido 2";
				xEtique = "Boton de acceso rápido 2";
				xValor = "(CodOpc)";
				break;
			case "BTNAPKDIR03":	
				Descri = "Boton de acceso rápido 3";
				xEtique = "Boton de acceso rápido 3";
				xValor = "(CodOpc)";
				break;
			case "BTNAPKDIR04":	
				Descri = "Boton de acceso rápido 4";
				xEtique = "Boton de acceso rápido 4";
				xValor = "(CodOpc)";
				break;
			case "BTNAPKDIR05":	
				Descri = "Boton de acceso rápido 5";
				xEtique = "Boton de acceso rápido 5";
				xValor = "(CodOpc)";
				break;
				
			// Only default in this section with a non-empty Param1, "E", together with the value
			// "ANEART01".
			case "FILTROTABPROAPK":
				Descri = "FILTROS PARA TAB DE PRODUCTO";
				xEtique = campo;
				xValor = "ANEART01";
				xParametro1 = "E";
				xEditar = true;
				xVisual = true;
				break;	
			
			// Unlike the product filter, this sets no flags and empty value and parameter, so the
			// result differs from an unknown code only in description and label.
			case "FILTROTABSERAPK":
				Descri = "FILTROS PARA TAB DE SERVICIO";
				xEtique = campo;
				xValor = "";
				xParametro1 = "";
				
				break;
				
			case "TIPOINGRESOAPK":
				Descri = "Tipo de Ingreso APK";
				xEtique = campo;
				xValor = "SA";
				xEditar = true;
				xVisual = true;
				break;
			case "MANSEPPAQ":	
				Descri = "Separación paquetes";
				xEtique = campo;
				xValor = "";
				xEditar = true;
				xVisual = true;
				break;
				
			// Only case in either section that turns on VisualWeb.
			case "BTN_FOTOS":
				Descri = "Habilitar fotos en APk";
				xEtique = "Fotos";
				xValor = "";
				xEditar = true;
				xVisual = true;;
				xVisualWeb = true;
				break;
			}
			
		} 
		else if (cabDet.equalsIgnoreCase("DET")) {
			
			
			
			// Same upper-case matching for the detail section; codes such as OCUMONAPK exist in
			// both sections with different descriptions, so cabDet decides which default comes
			// back.
			switch (campo.toUpperCase()) {
			
			case "OCUMONAPK":	
				Descri = "Oculta Monto APK detalle default";
				xEtique = campo;
				xEditar = true;
			break;
			
			case "MOSCOSTOAPK":	
				Descri = "Mostrar costo APK detalle";
				xEtique = campo;
				xEditar = true;
			break;
			
			case "MOSPRECIOAPK":	
				Descri = "Mostrar Precio Venta en el detalle";
				xEtique = campo;
				xEditar = true;
			break;
			
			case "MOSSTOKAPK":	
				Descri = "Mostrar stock APK detalle.";
				xEtique = campo;
				xEditar = true;
			break;
			
			case "OCUSTOKAPK":	
				Descri = "Oculta Stock APK detalle default.";
				xEtique = campo;
				xEditar = true;
			break;
			
			case "MOSPREINCAPK":
				Descri = "Mostrar precio incluido en detalle APK.";
				xEtique = campo;
				xEditar = true;
				break;
			// Only detail default with a Param1, set to "F02".
			case "MOSIMAAPK":
				Descri = "Mostrar imagen en detalle APK.";
				xEtique = campo;
				xParametro1 = "F02";
				xEditar = true;
				break;
			case "OCUDATADIARTAPK":
				Descri = "Ocultar datos adicionales en detalle APK.";
				xEtique = campo;
				xEditar = true;
				break;	
			
			case "PRECOS":	
				Descri = "PRECIO DE COSTO";
				xEtique = "Mostrar Prec. Costo";
				xEditar = true;
				break;
				
			case "GENEVEAPK04":	
				Descri = "BOTON PARA GENERAR EVENTO APK 04";
				xEtique = "OTRO EVENTO 04";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;	
			case "GENEVEAPK05":	
				Descri = "BOTON PARA GENERAR EVENTO APK 05";
				xEtique = "OTRO EVENTO 05";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			case "GENEVEAPK06":	
				Descri = "BOTON PARA GENERAR EVENTO APK 06";
				xEtique = "OTRO EVENTO 06";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			case "GENEVEAPK07":	
				Descri = "BOTON PARA GENERAR EVENTO APK 07";
				xEtique = "OTRO EVENTO 07";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			case "GENEVEAPK08":	
				Descri = "BOTON PARA GENERAR EVENTO APK 08";
				xEtique = "OTRO EVENTO 08";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			case "GENEVEAPK09":	
				Descri = "BOTON PARA GENERAR EVENTO APK 09";
				xEtique = "OTRO EVENTO 09";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			case "GENEVEAPK10":	
				Descri = "BOTON PARA GENERAR EVENTO APK 10";
				xEtique = "OTRO EVENTO 10";
				xValor = "(Evento)";
				xEditar = true;
				xVisual = true;
			break;
			// This one and PAQLIBREAPK leave the label empty, unlike the other detail defaults,
			// which use campo or a fixed text.
			case "REFINTAPK":	
				Descri = "HABILITAR CAMPO REF EXTERNA EN TABLA DE PAQUETES";
				xEtique = "";
				xValor = "";
				xEditar = true;
				xVisual = true;
			break;
			
			case "PAQLIBREAPK":	
				Descri = "HABILITAR CAMPO PAQUETE LIBRE EN TABLA DE PAQUETES";
				xEtique = "";
				xValor = "";
				xEditar = true;
				xVisual = true;
			break;
			}
		}

		// CodEmp is not set here, so it stays "" from the constructor.
		item.setCodDoc(codDoc);
		item.setCabDet(cabDet);
		item.setCampo(campo);
		item.setDescri(Descri);
		item.setEtique(xEtique);
		item.setValor(xValor);
		item.setParam1(xParametro1);
		item.setEditar(xEditar);
		item.setVisual(xVisual);
		item.setVisualWeb(xVisualWeb);
		item.setReque(xReque);
		item.setOcultar(xOcultar);
		// Every default gets the same IndexWeb, so compareTo returns 0 between any two defaults.
		item.setIndexWeb(BOUtil.VALOR_DEFECTO_INDEXWEB);
		// Flags the object as produced by this default path; json2Object leaves the flag false.
		item.setNotExiste(true);
		
		return item;
	}
		
	public String getCodEmp() {
		return CodEmp;
	}

	public void setCodEmp(String codEmp) {
		CodEmp = codEmp;
	}

	public String getCodDoc() {
		return CodDoc;
	}

	public void setCodDoc(String codDoc) {
		CodDoc = codDoc;
	}

	public String getCabDet() {
		return CabDet;
	}

	public void setCabDet(String cabDet) {
		CabDet = cabDet;
	}

	public String getCampo() {
		return Campo;
	}

	public void setCampo(String campo) {
		Campo = campo;
	}

	public String getValor() {
		return Valor;
	}

	public void setValor(String valor) {
		Valor = valor;
	}

	public String getParam1() {
		return Param1;
	}

	public void setParam1(String param1) {
		Param1 = param1;
	}

	public boolean isVisual() {
		return Visual;
	}

	public void setVisual(boolean visual) {
		Visual = visual;
	}

	public boolean isEditar() {
		return Editar;
	}

	public void setEditar(boolean editar) {
		Editar = editar;
	}

	public boolean isReque() {
		return Reque;
	}

	public void setReque(boolean reque) {
		Reque = reque;
	}

	public boolean isOcultar() {
		return Ocultar;
	}

	public void setOcultar(boolean ocultar) {
		Ocultar = ocultar;
	}

	public String getDescri() {
		return Descri;
	}

	public void setDescri(String descri) {
		Descri = descri;
	}

	public String getEtique() {
		return Etique;
	}

	public void setEtique(String etique) {
		Etique = etique;
	}

	public int getFrame() {
		return Frame;
	}

	public void setFrame(int frame) {
		Frame = frame;
	}

	public int getTabIndex() {
		return TabIndex;
	}

	public void setTabIndex(int tabIndex) {
		TabIndex = tabIndex;
	}

	public boolean isVisualWeb() {
		return VisualWeb;
	}

	public void setVisualWeb(boolean visualWeb) {
		VisualWeb = visualWeb;
	}

	public int getTabWeb() {
		return TabWeb;
	}

	public void setTabWeb(int tabWeb) {
		TabWeb = tabWeb;
	}

	public int getIndexWeb() {
		return IndexWeb;
	}

	public void setIndexWeb(int indexWeb) {
		IndexWeb = indexWeb;
	}

	public String getForeColor() {
		return ForeColor;
	}

	public void setForeColor(String foreColor) {
		ForeColor = foreColor;
	}

	public String getBackColor() {
		return BackColor;
	}

	public void setBackColor(String backColor) {
		BackColor = backColor;
	}

	public boolean isNotExiste() {
		return NotExiste;
	}

	public void setNotExiste(boolean notExiste) {
		NotExiste = notExiste;
	}

	public String getFilCfg() {
		return FilCfg;
	}


	public void setFilCfg(String filCfg) {
		FilCfg = filCfg;
	}


	public String getTIPDAT() {
		return TIPDAT;
	}


	public void setTIPDAT(String tIPDAT) {
		TIPDAT = tIPDAT;
	}


	/**
	 * Orders by IndexWeb ascending by subtracting the other value: 2 against 5 gives -3, so this
	 * object sorts first. The argument is cast to Campos, so comparing with another type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		getIndexWeb();
		int compareage = ((Campos) o).getIndexWeb();

		return this.getIndexWeb() - compareage;
	}

}
