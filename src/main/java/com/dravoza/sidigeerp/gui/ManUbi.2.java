package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ProductosArbolAdapter;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.DirManUbi;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.viewbinder.DirectoryNodeBinder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ManUbi extends BaseActivity {

	private TabLayout tabs_nodos_list;
	private RelativeLayout tab_nodos,scroll_listado,scroll_listado_inactivo;
	RecyclerView lista_nodos;

	private boolean seleccionable;

	// WEBVIEW REPORTE DETALLE
	private WebView webViewDetalle;

	private TextView toolbar_title, titulo_list_activos, titulo_list_inactivos;
	public EditText txt;
	private Button btn_disponibilidad, btn_historico, btn_new_articulo_nodo;
	private ListView list_activos,list_inactivos;
	private LinearLayout l_disponibilidad;

	private ProductosArbolAdapter adapter_activos;
	private ProductosArbolAdapter adapter_inactivos;

	 TreeViewAdapter adapter_nodos;
	List<TreeNode> nodes_root;

	//con QR
	private DecoratedBarcodeView barcodeView;
	private AlertDialog alertDialog;

	private String param3;

	private ArrayList<Maetabdet> lsfCfg = new ArrayList<Maetabdet>();
	private String sCallBack;
	private String indice;

	private boolean ocultarHistorico = false;

	public String sCodSubAlmSel = "";
	public String sNivel_Sel = "";
	public String sKey_Sel = "";
	edicionArticulo mart = null;

	private void setForm(){
		ManArtDetActivity.lastItemSel = "";
		l_disponibilidad = (LinearLayout) findViewById(R.id.l_disponibilidad);

		if(seleccionable)
			l_disponibilidad.setVisibility(View.VISIBLE);
		else
			l_disponibilidad.setVisibility(View.GONE);

		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		btn_disponibilidad = (Button) findViewById(R.id.btn_disponibilidad);
		btn_historico = (Button) findViewById(R.id.btn_historico);

		if(ocultarHistorico)
			btn_historico.setVisibility(View.GONE);
		else
			btn_historico.setVisibility(View.VISIBLE);

		titulo_list_activos = (TextView) findViewById(R.id.titulo_list_activos);
		titulo_list_inactivos = (TextView) findViewById(R.id.titulo_list_inactivos);

		txt = (EditText) findViewById(R.id.txt);
		final EditText txt_inactivo = (EditText) findViewById(R.id.txt_inactivo);
		Button botonRefrescar = (Button)findViewById(R.id.botonRefrescar);
		botonRefrescar.setOnClickListener(view -> fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A"));


		Button botonLimpiar = (Button)findViewById(R.id.botonLimpiar);
		Button botonLimpiar_inactivo = (Button)findViewById(R.id.botonLimpiar_inactivo);
		Button btn_disable_articulo = (Button) findViewById(R.id.btn_disable_articulo);
		btn_disable_articulo.setOnClickListener(v -> desactivarArticulo());
		Button btn_disable_articulo_inactivo = (Button) findViewById(R.id.btn_disable_articulo_inactivo);
		btn_disable_articulo_inactivo.setOnClickListener(v -> activarArticulo());

		botonLimpiar.setOnClickListener(v -> txt.setText(""));
		botonLimpiar_inactivo.setOnClickListener(v -> txt_inactivo.setText(""));

		Calendar fechaDesde = new GregorianCalendar();
		Calendar fechaHasta = new GregorianCalendar();

		if(BOUtil.calDateFrom != null && BOUtil.calDateTo != null){
			fechaDesde = BOUtil.calDateFrom;
			fechaHasta = BOUtil.calDateTo;
		}

		String desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(fechaDesde.getTimeInMillis());
		String hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(fechaHasta.getTimeInMillis());

		toolbar_title.setText(desde + " / " + hasta);

		btn_disponibilidad.setOnClickListener(view -> mostrarDisponibilidad());
		btn_historico.setOnClickListener(view -> mostrarReporteDisponibilidad());

		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				//si hay adapter
				if( adapter_activos != null){
					//hacemos la busqueda (filtros)
					adapter_activos.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});


		txt_inactivo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				//si hay adapter
				if( adapter_inactivos != null){
					//hacemos la busqueda (filtros)
					adapter_inactivos.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});


		//TAB DETALLE /OTROS
		tabs_nodos_list = (TabLayout)findViewById(R.id.tabs_nodos_list);
		tab_nodos = (RelativeLayout)findViewById(R.id.tab_nodos);
		btn_new_articulo_nodo = (Button) findViewById(R.id.btn_new_articulo_nodo);

		//listado ACTIVO
		scroll_listado = (RelativeLayout)findViewById(R.id.scroll_listado);

		//listado INACTIVO
		scroll_listado_inactivo = (RelativeLayout)findViewById(R.id.scroll_listado_inactivo);


		tabs_nodos_list.removeAllTabs();
		tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Ubicaciones"));
		tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Qr"));

		btn_new_articulo_nodo.setOnClickListener(view -> mostrarVentanaArticulo(false,false));

		tabs_nodos_list.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if(tab != null){
					if(tab.getPosition() == 0){
						Mostrar_TabNodos();
					}
					if(tab.getPosition() == 1){
						MostrarCamaraQr();
					}
					if(tab.getPosition() == 2){
						Mostrar_TabListadoInactivo();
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


		//TREEVIEW
		lista_nodos = (RecyclerView) findViewById(R.id.lista_nodos);
		nodes_root = new ArrayList<>();
		new Get_Nodos(this,"0","",null).execute();
		lista_nodos.setLayoutManager(new LinearLayoutManager(this));

		 adapter_nodos = new TreeViewAdapter(nodes_root, Arrays.asList(new DirectoryNodeBinder(false,true)));
		lista_nodos.setAdapter(adapter_nodos);


		adapter_nodos.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
			@Override
			public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int btnView) {
				// Handle child item click here.
				if(btnView == 0){
					String sCodigo = BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					ManArtDetActivity.lastItemSel = ((DirManUbi) node.getContent()).dirName;

					if(sCodigo.length() > 0 ){
						String[] parts = sCodigo.split("\\|");
						if(parts.length>0){
							if(!parts[0].equalsIgnoreCase("E1")){
								sCodSubAlmSel = parts[0];
							}
						}
					}

					if (!node.isLeaf()) {
						onToggle(!node.isExpand(), holder);

						//CONSULTAMOS LA SIGUIENTE DATA
						if (!node.isExpand()){
							new Get_Nodos_Children(ManUbi.this, ((DirManUbi) node.getContent()).tipo, ((DirManUbi) node.getContent()).codigo,node, holder).execute();
						}
					}else{
						new Get_Nodos_Children(ManUbi.this, ((DirManUbi) node.getContent()).tipo, ((DirManUbi) node.getContent()).codigo,node, holder).execute();
					}
				}else if(btnView == 1){
					sNivel_Sel = BOUtil.null2blank(((DirManUbi) node.getContent()).tipo);
					sKey_Sel	= BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					tabs_nodos_list.getTabAt(1).select();
					Mostrar_TabListado();
					////CONSULTAMOS LA SIGUIENTE DATA
					fntConsultar_Art(sNivel_Sel,sKey_Sel, param3, "A");
				}else if(btnView == 2){
					String sIdUbi = BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					String sDesUbi = BOUtil.null2blank(((DirManUbi) node.getContent()).dirName);

					String sLatitud = BOUtil.null2blank(((DirManUbi) node.getContent()).getLatitud());
					String sLongitud = BOUtil.null2blank(((DirManUbi) node.getContent()).getLongitud());

							String codSubAlm = BOUtil.null2blank(((DirManUbi) node.getContent()).getCodSubAlm());

							if (BOUtil.null2blank(sCallBack).length() > 0) {
								if (codSubAlm.length() == 0) {
									BOUtil.alertView(ManUbi.this,"Validar","El nodo seleccionado no tiene un almacén configurado.");
									return false;
								}
								Intent intent = new Intent();
								intent.putExtra("ESTADO", "OK");
								intent.putExtra("indice", indice);
								intent.putExtra("idUbi", sIdUbi);
								intent.putExtra("desUbi",  sDesUbi);
								intent.putExtra("codSubAlm", codSubAlm);

								intent.putExtra("latitud", sLatitud);
								intent.putExtra("longitud", sLongitud);

								new BuscarAlmacen(ManUbi.this, codSubAlm, intent).execute();
							}

				}

				return false;
			}

			@Override
			public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
				// Handle expand and collapse here.
				DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
				ImageView ivArrow = dirViewHolder.getIvArrow();
				int rotateDegree = isExpand ? 90 : -90;
				ivArrow.animate().rotationBy(rotateDegree).start();
			}
		});

		//FIN TREEVIEW

		//TAB SECUNDARIOS
		list_activos = (ListView)findViewById(R.id.list_activos);
		list_inactivos = (ListView)findViewById(R.id.list_inactivos);
		lsfCfg = new ArrayList<Maetabdet>();
		if(!BOUtil.null2blank(param3).isEmpty()){
			//obtenemos la configuración del TABID correspondiente
			List<Maetabdet> lstAux = MaetabdetDAO.getInstance(ManUbi.this).getMaetabDet(param3);
			for (Maetabdet maetab : lstAux) {
				if(maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) {
					lsfCfg.add(maetab);
				}
			}
		}

		Button btn_new_articulo = (Button) findViewById(R.id.btn_new_articulo);
		btn_new_articulo.setOnClickListener(view -> mostrarVentanaArticulo(false,false));

		Button btn_edt_art = (Button) findViewById(R.id.btn_edt_articulo);
		btn_edt_art.setOnClickListener(view -> mostrarVentanaArticulo(true,false));

		Button btn_edt_articulo_inactivo = (Button) findViewById(R.id.btn_edt_articulo_inactivo);
		btn_edt_articulo_inactivo.setOnClickListener(view -> mostrarVentanaArticuloInactivo(true,false));

		Button btn_copy_articulo = (Button) findViewById(R.id.btn_copy_articulo);
		btn_copy_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true,true));

	}




	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 13000){
			if(mart != null){
				mart.actualizaCodigoReceta(data.getStringExtra("CODREC"));
			}
		}else if (resultCode == RESULT_OK) {
			//IMG CABECERA DE ARTICULO
			if(requestCode == 12002){
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoTab1(bitmap);
				}

			}//IMG F2: sin acción
			else if(requestCode == 12001){
			}
			else if(requestCode == 10001){
				if(mart != null){
					mart.actualizaFotoTab1();
				}
			}
			else if(requestCode == 10002){
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();

				File file = new File(picturePath);

				// Get length of file in bytes
				long fileSizeInBytes = file.length();
				// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
				Double fileSizeInKB = new Double(fileSizeInBytes / 1024);

				// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
				Double fileSizeInMB = new Double(fileSizeInKB.doubleValue() / 1024d);

				String tam = String.valueOf(Tools.redondearA(fileSizeInMB,2));
				tam = tam + " MB ";
				BOUtil.ADJ_FILENAME = tam + file.getName();

				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoTab1(bitmap);
				}
			}else if(requestCode == 11001){
				if(mart != null){
					mart.actualizaFotoF02();
				}
			}else if(requestCode == 11002){
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoF02(bitmap,picturePath);
				}
			}

		}
	}


	private void Mostrar_TabNodos(){
		tab_nodos.setVisibility(View.VISIBLE);
		scroll_listado.setVisibility(View.GONE);
		scroll_listado_inactivo.setVisibility(View.GONE);
	}

	private void MostrarCamaraQr(){

		tabs_nodos_list.getTabAt(0).select();
		String titulo = "Escaner QR : ";
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(titulo);
		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_camera_flash, frameView);
		barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);

		//SWITCH FLASH
		Switch swFlash = (Switch) dialoglayout.findViewById(R.id.switch1);

		swFlash.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				barcodeView.setTorchOn();
			} else {
				barcodeView.setTorchOff();
			}
		});

		// if the device does not have flashlight in its camera,
		// then remove the switch flashlight button...
		if(!hasFlash()){
			swFlash.setVisibility(View.GONE);
		}

		Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

		btn_cerrar.setOnClickListener(v -> {
            barcodeView.pause();
            alertDialog.cancel();
        });

	    barcodeView.decodeContinuous(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {

				String codigo = BOUtil.null2blank(result.getText().replace("\n", ""));

				if(barcodeView != null)
					barcodeView.pause();

				new BuscarUbicacionWS(ManUbi.this,codigo).execute();
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {

			}
		});

	    barcodeView.resume();
		alertDialog.show();

	}

	private boolean hasFlash() {
		return getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}


	private void Mostrar_TabListado(){
		tab_nodos.setVisibility(View.GONE);
		scroll_listado.setVisibility(View.VISIBLE);
		scroll_listado_inactivo.setVisibility(View.GONE);
	}

	private void Mostrar_TabListadoInactivo(){
		tab_nodos.setVisibility(View.GONE);
		scroll_listado_inactivo.setVisibility(View.VISIBLE);
		scroll_listado.setVisibility(View.GONE);
	}


	private void fntConsultar_Art(String nivel, String key, String codTab, String codFil) {
		Get_ArticulosKey_Rest actualizar= new Get_ArticulosKey_Rest(this, nivel, key, codTab, codFil);
		actualizar.execute();
	}


	private void renderWebView(String webContent){

		String sHtml = "<html>\n" +
				" <style> .selected { background-color:green !important; } </style>"+
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">"+
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +
				" var lastItem = ''; function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from( " +
				"        document.querySelectorAll('[id^=\"th_\"]')) " +
				" .forEach(function (x) { " +
				"    document.getElementById(x.id).style.backgroundColor='#063a76' " +
				" } " +
				" );" +
				"  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ;  } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ; " +
				" Android.seleccionarCabecera(sDesAux1); " +
				" }" +

				"function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked; " +
				" let codArt = sCodArt; " +
				" let codSubAlm = sCodSubAlm; " +
				" if(!eval){codArt = ''; codSubAlm = '';}else{ " +
				" document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false);" +
				" document.getElementById('ckbox_'+sCodIte).checked = true;" +
				" } Android.seleccionarItem(codArt, codSubAlm); " +
				" }"+


				"\n" +
				"function fSelTd(indice, sCodArt, sCodSubAlm){console.log('xxxxxxxx');console.log(indice); var elems = document.getElementsByClassName('selected'); " +
				" console.log(elems);   [].forEach.call(elems, function(el) { " +
				"      console.log(el.className);" +
				"       el.className = ''; \n" +
				" });" +
				"  //document.getElementById('tr_'+indice).className += 'selected'; \n" +
				" document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
				" Android.seleccionarItem(sCodArt, sCodSubAlm); " +
				" }" +

				"        </script>\n" +
				"</head>";

		sHtml += "  <body>";
		sHtml += " <div class=\"datagrid\">"+ webContent + " </div>";
		sHtml += "<br/>";
		sHtml += "</body> </html>";

		webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
	}

}
