package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ManArtDetActivity extends BaseActivity {

	private AlertDialog dialog, _TipArt_alertDialog, _CodMod_alertDialog, _MaeTab_alertDialog;
	private TextView titulo;
	public String sCodArtSel = "", sCodSubAlmSel = "";
	/**
	 * Static, so the selected articles are shared across every instance of this activity.
	 */
	public static HashMap<String, Articulos> lstSelArticulos =new HashMap<>();
	private List<BeanCampos> lstCampos = new ArrayList<>();
	private ListView list_TipArt, list_CodMod, list_MaeTab;
	private EditText txt_CodArt, txt_DesArt, txt_PreVta01, txt_PreVta02, txt_PreVtaPub;
	private EditText txt_CodMod, txt_Fac001, txt_Fac002, txt_Fac003, txt_CosRep;
	private EditText txt_xTipArt, txt_xTipUni, txt_xTipMon, txt_TipDesAdq, txt_xEstArt, txt_V01, txt_Imp01;
	private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer;

	TipAlm selected_TipAlm = null;
	List<TipArt> live_TipArt = new ArrayList<TipArt>();
	TipArt selected_TipArt = null;
	List<ArtMod> live_CodMod = new ArrayList<ArtMod>();
	ArtMod selected_CodMod = null;
	List<Maetabdet> live_MaeTab = new ArrayList<Maetabdet>();
	private Maetabdet selected_xEstArt = null, selected_xTipUni = null, selected_xTipMon = null;
	private Maetabdet selected_V01 = null, selected_TipDesAdq = null, selected_Imp01 = null;
	/**
	 * Opens the article-type picker and loads the list straight away with the empty search box.
	 * Reopening the picker builds a new dialog each time.
	 */
	public void mostrarVentana_TipArt(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_TipArt.clear();
				dialog.cancel();
			}
		});
		_TipArt_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _TipArt_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		// titulo is reassigned by every picker, so it always points at the most recently opened
		// dialog.
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText("Tipo de Artículo...");
		list_TipArt = (ListView) dialoglayout.findViewById(R.id.listData);
		list_TipArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				// Picking an item reduces the live list to that single item and hides the dialog
				// instead of dismissing it. Cerrar clears the list.
				TipArt tip_art = live_TipArt.get(position);
				live_TipArt.clear();
				live_TipArt.add(tip_art);
				selected_TipArt = tip_art;
				txt_xTipArt.setText(tip_art.getNomTipArt());
				_TipArt_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				String criterio = txt_search.getText().toString().trim();
				new FetchTipArtRest(ManArtDetActivity.this, criterio).execute();
			}
		});
		// The window size only takes effect after show(), so setLayout must follow it. The dialog
		// uses full width and 88% of the height; for example, 1920 px gives 1689 px.
		int xwidth =(int) (getResources().getDisplayMetrics().widthPixels*1);  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_TipArt_alertDialog.show();
		_TipArt_alertDialog.getWindow().setLayout(xwidth, xheight);
		// recargar tipos de articulo
		new FetchTipArtRest(ManArtDetActivity.this, txt_search.getText().toString().trim()).execute();
	}

	public void mostrarVentana_CodMod(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_CodMod.clear();
				dialog.cancel();
			}
		});
		_CodMod_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _CodMod_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText("Tipo de Lineas...");
		list_CodMod = (ListView) dialoglayout.findViewById(R.id.listData);
		list_CodMod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				ArtMod art_mod = live_CodMod.get(position);
				live_CodMod.clear();
				live_CodMod.add(art_mod);
				selected_CodMod = art_mod;
				txt_CodMod.setText(art_mod.getDesMod());
				_CodMod_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// BUSQUEDA DE CODIGOS DE MODELO
				String criterio = txt_search.getText().toString().trim();
				mostrar_LineasArt(criterio);
			}
		});
		int xwidth =(int) (getResources().getDisplayMetrics().widthPixels*1);  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_CodMod_alertDialog.show();
		_CodMod_alertDialog.getWindow().setLayout(xwidth, xheight);
		mostrar_LineasArt(txt_search.getText().toString().trim());
	}
	/**
	 * Line-model lookups are filtered by the warehouse type. When none is selected, or its code is
	 * empty, an alert is shown and nothing is fetched.
	 */
	private void mostrar_LineasArt(String codMod){
		if(selected_TipAlm != null){
			if(!selected_TipAlm.getxTipAlm().isEmpty()){
				new FetchCodModRest(ManArtDetActivity.this, selected_TipAlm.getxTipAlm(),codMod).execute();
			}
			else{
				BOUtil.alertView(this, "Error", "No ha seleccionado un tipo de Almacén");
			}
		}
		else{
			BOUtil.alertView(this, "Error", "No ha seleccionado un tipo de Almacén");
		}
		
	}
	/**
	 * One lookup dialog serves every master table; codTab decides which form field and selection
	 * receive the picked row.
	 */
	public void mostrarVentana_MaeTab(final String codTab, String codFil){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(null);
		FrameLayout frameView = new FrameLayout(this);
		alertDialogBuilder.setView(frameView);
		alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				live_MaeTab.clear();
				dialog.cancel();
			}
		});
		_MaeTab_alertDialog = alertDialogBuilder.create();
		LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
		final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
		final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
		titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
		lbl_search.setText(codTab + " - " + codFil);
		list_MaeTab = (ListView) dialoglayout.findViewById(R.id.listData);
		list_MaeTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,  final View view,
					final int position, final long id) {
				Maetabdet maetab = live_MaeTab.get(position);
				live_MaeTab.clear();
				live_MaeTab.add(maetab);
				// The match ignores case. For a table code not listed here, nothing is set, but
				// the dialog still hides.
				switch(codTab.toUpperCase()){
				case "XESTART" :
					txt_xEstArt.setText(maetab.getDesIte());
					selected_xEstArt = maetab; break;
				case "XTIPUNI" :
					txt_xTipUni.setText(maetab.getDesIte());
					selected_xTipUni = maetab; break;
				case "XTIPMON" :
					txt_xTipMon.setText(maetab.getDesIte());
					selected_xTipMon = maetab; break;
				case "VDET01" :
					txt_V01.setText(maetab.getDesIte());
					selected_V01 = maetab; break;
				case "TIPDESADQ" :
					txt_TipDesAdq.setText(maetab.getDesIte());
					selected_TipDesAdq= maetab; break;
				case "XIMPUE" :
					txt_Imp01.setText(maetab.getDesIte());
					selected_Imp01= maetab; break;
				}
				_MaeTab_alertDialog.hide();
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View view) { 
			}
		});
		int xwidth =(int) (getResources().getDisplayMetrics().widthPixels*1);  
		int xheight =(int) (getResources().getDisplayMetrics().heightPixels*.88);  
		_MaeTab_alertDialog.show();
		_MaeTab_alertDialog.getWindow().setLayout(xwidth, xheight);
		new FetchMaeTab_Rest(ManArtDetActivity.this, codTab,codFil).execute();
	}
	

	/**
	 * Builds the article payload from the form and posts it. Optional pickers that were never
	 * chosen add no key at all, so the payload carries only what the user actually selected.
	 * Nothing is sent when the description is blank.
	 */
	private void enviarArticulo(boolean bEditar) throws JSONException {

		JSONObject jstotal = new JSONObject();
		jstotal.put("CodEmp", "E1");
		jstotal.put("CodArt", BOUtil.null2blank(txt_CodArt.getText().toString()));
		jstotal.put("CodSubAlm", sCodSubAlmSel);
		if (this.selected_TipAlm != null) 	    jstotal.put("xTipAlm", BOUtil.null2blank(this.selected_TipAlm.getxTipAlm()));
		if (this.selected_TipArt != null)    	jstotal.put("xTipArt", BOUtil.null2blank(this.selected_TipArt.getxTipArt()));
		if (this.selected_CodMod != null)    	jstotal.put("CodMod", BOUtil.null2blank(this.selected_CodMod.getCodMod()));
		if (this.selected_xEstArt != null)    	jstotal.put("xEstArt", BOUtil.null2blank(this.selected_xEstArt.getCodIte()));
		if (this.selected_xTipUni != null)    	jstotal.put("xTipUni", BOUtil.null2blank(this.selected_xTipUni.getCodIte()));
		jstotal.put("DesArt", BOUtil.null2blank(txt_DesArt.getText().toString()));
		// Prices go under currency-specific keys: the code "ME" (in any case) sends
		// PrecMe/PrecMe2, any other code sends PrecMn/PrecMn2. With no currency selected, neither
		// price pair is sent, even if the price fields are filled.
		if (this.selected_xTipMon != null)  	{
			jstotal.put("xTipMon"	, BOUtil.null2blank(this.selected_xTipMon.getCodIte()));
			if(BOUtil.null2blank(jstotal.getString("xTipMon")).equalsIgnoreCase("ME")){
				jstotal.put("PrecMe", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
				jstotal.put("PrecMe2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
			}
			else{
				jstotal.put("PrecMn", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
				jstotal.put("PrecMn2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
			}
		}
		jstotal.put("PreVtaPub"	, StrtoNum(BOUtil.null2blank(txt_PreVtaPub.getText().toString())));
		jstotal.put("Fac001"	, StrtoNum(BOUtil.null2blank(txt_Fac001.getText().toString())));
		jstotal.put("Fac002"	, StrtoNum(BOUtil.null2blank(txt_Fac002.getText().toString())));
		jstotal.put("Fac003"	, StrtoNum(BOUtil.null2blank(txt_Fac003.getText().toString())));
		jstotal.put("CosRep"	, StrtoNum(BOUtil.null2blank(txt_CosRep.getText().toString())));
		jstotal.put("ValStk"	, this.chk_ValStock.isChecked());
		jstotal.put("FlaValUbi"     , this.chk_ValUbi.isChecked());
		jstotal.put("FlaValSer"     , this.chk_ValSer.isChecked());
		if (this.selected_V01 != null) 		jstotal.put("V01"		, BOUtil.null2blank(this.selected_V01.getCodIte()));
		if (this.selected_TipDesAdq != null) 		jstotal.put("TipDesAdq"		, BOUtil.null2blank(this.selected_TipDesAdq.getCodIte()));
		// The tax entry sends NumEntDe, while the other table pickers send CodIte.
		if (this.selected_Imp01 != null) 		jstotal.put("Imp01"		, BOUtil.null2blank(this.selected_Imp01.getNumEntDe()));
		// Saved articles are always marked active.
		jstotal.put("FlkAct", true);
		JSONObject detCla = new JSONObject();
		// Only classification fields with a non-blank value go into detCla, keyed by the field's
		// own name.
		for(BeanCampos b : this.lstCampos){
			if(BOUtil.null2blank(b.getValue()).length()>0){
				detCla.put(b.getCampo().getCampo(),BOUtil.null2blank(b.getValue()));
			}
		}
		jstotal.put("detCla",detCla);
		// This check runs after the JSON is built, so a blank description returns with only a
		// toast and no request.
		if(BOUtil.null2blank(txt_DesArt.getText().toString()).length()==0){
			Toast.makeText(ManArtDetActivity.this, "Ingresar Descripcion" , Toast.LENGTH_SHORT).show();
			return;
		}
		new PostCrearArticulos(this,jstotal.toString(),bEditar).execute();
	}
	/**
	 * Never throws. Null, empty or non-numeric text gives 0, so "12.5" becomes 12.5 but "" or
	 * "abc" becomes 0.0. A bad entry is therefore sent as zero rather than rejected.
	 */
	private Double StrtoNum(String num){
		try{
			Double rs=new Double(0);
			if(num!=null){
				rs=new Double(num);
			}
			return rs;
		}
		catch (Exception e){
			return new Double(0);
		}
	}
	/**
	 * Maps one server row to an Articulos. The price keys "Precio Me" and "Precio Mn" contain
	 * spaces and must match the server's names exactly.
	 */
	private Articulos createArtFromJson(JSONObject c){
		Articulos articulo = new Articulos();
		articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
		articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
		articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
		articulo.setxTipUni(BOUtil.getJsonKey2String(c, "Uni"));
		articulo.setxTipMon(BOUtil.getJsonKey2String(c, "TM"));
		articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
		articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
		articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
		articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
		articulo.setPrecMe(BOUtil.getJsonKey2Double(c, "Precio Me"));
		articulo.setPrecMn(BOUtil.getJsonKey2Double(c, "Precio Mn"));
		articulo.setStkTot(BOUtil.getJsonKey2Double(c, "Cantidad"));
		articulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));
		articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
		articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
		articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
		articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
		articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
		articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
		articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
		articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
		articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
		articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));
		articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
		articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
		articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
		articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
		articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
		articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
		articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
		articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
		articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
		articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
		articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));
		// When ADJ_FTP holds a URL whose image decodes, that image replaces the Pri_CadB64 value
		// set above. An I/O failure is only printed, and the Base64 from the row stays. The
		// download runs on whichever thread calls this method.
		try {
			String ftp=BOUtil.getJsonKey2String(c, "ADJ_FTP");
			if(ftp.length()>0){
				URL url = new URL(BOUtil.getJsonKey2String(c, "ADJ_FTP"));
				Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				// decodeStream returns null for data that is not an image; in that case the row's
				// own Base64 is kept.
				if(image!=null) articulo.setsBase64(BmpToBase64(image));
			}
		} catch (IOException e) {
			System.out.println(e);
		}
		return articulo;
	}

	private String BmpToBase64(Bitmap bitmap)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT inserts
		// line breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

	}

	/**
	 * Asks for confirmation, then sends the state "false" for the selected sub-warehouse and
	 * article. This needs both codes to be non-empty and at least one entry in the shared map.
	 */
	private void desactivarArticulo(){
		if(sCodSubAlmSel.length()>0 && sCodArtSel.length()>0 && lstSelArticulos.size()>0){
			new AlertDialog.Builder(this).setTitle("CONFIRMACION")
			.setMessage("Desea desactivar el articulo : " + lstSelArticulos.get(sCodArtSel).getDesArt() + " ?")
			.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					new cambiarEstado(ManArtDetActivity.this, sCodSubAlmSel, sCodArtSel, "false").execute();
				}
			}).show();
		}
		else BOUtil.alertView(ManArtDetActivity.this, "Validar", "No ha seleccionado un articulo");
	}
}
