package com.dravoza.sidigeerp.client;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads lookup data in the background, then builds and shows the business-partner edit dialog on
 * the UI thread. Results are returned through CloseEvent when the dialog is cancelled.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback{
	 
	AlertDialog alert;
	private int width,height;
	private JSONObject jsonAnexo = null;
	private View alertLayout;
	private TextView title,codAne,view_nro_documento,view_razon,view_direccion,
			view_tid_ideane1  ,view_apellido_paterno  ,view_apellido_materno  ,
			view_nombre  ,view_segundo_nombre;
	private LinearLayout page1,app_phones;
	private ViewPager viewPager;
	private EditText nomAne,app_email,idAnexo1,nroDoc,app_parterno,app_materno,app_nombre1,app_nombre2,direccion,app_telefono,edt_xtipane;
	private RadioGroup tipoDocumento;
	private RadioButton td_dni,td_ruc,td_rucn,td_tid;
	private TabLayout tabLayout;
	private Button Bsq_xtipane,Btn_NroDoc,cancelar,enviar,Btn_locales,Btn_Contactos;
	private ImageButton btn_update_local;
	ImageButton btn_update_contactos;
	private Spinner tipoAnexo,pais,departamento,provincia,distrito,loc_distrito ;
	private RelativeLayout r_layout_apellido_paterno,r_layout_apellido_materno,r_layout_nombre,r_layout_segundo_nombre
	,r_layout_direccion,r_layout_nro_documento,r_layout_razon,r_layout_tid_ideane1;
	private ListView listLocales,listContactos;
	private LocalesAdapter adp;
	private List<Maetabdet> lstConLoc=new ArrayList<Maetabdet>();
	private ProgressDialog dialog;
	private Anexos anexo;
	private boolean isGrupoDravoza;
	private double[] ubicacion;
	private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<BeanContactos>();
	private ContactosAdapter adpContactos;
	private BeanLocales lEdit = null;
	private List<BeanCampos> lstFiltersLocal = new ArrayList<BeanCampos>();
	private Dialog dialogLoc;
	private EditText NombreLocal,EmailLocal,DireccionLocal,TelefonoLocal;
	private AlertDialog alertDialogContactos;
	private ArrayList<BeanLocales> lstDocs = new ArrayList<BeanLocales>();	
	private AlertDialog alertDialog;	
	private Spinner tipoLocal;
	private Context context;
	private CloseEvent CloseEvent;

	
	/**
	 * Callback for the caller when the edit dialog closes. It receives jsonAnexo, which stays null
	 * unless something sets it first.
	 */
	public interface CloseEvent {
		public void cerrar(JSONObject jsona );
	}

	@Override
	protected Void doInBackground(Void... arg0) { 
		
		// Runs off the UI thread, so these loaders must not touch views. Each optional remote load
		// has its own try, so one failure does not stop the others or the XCONLOC load below.
		cargarCamposLocales();
		
		cargarClasificadores();
		
		try {
			recuperarLogo();
		} catch (JSONException e) {
			e.printStackTrace();
		}				
		
		try {	
			cargarWSXTIPIDE();
		} catch (Exception e) { 
			e.printStackTrace();				
		}
		
		try {
			cargarWSXTRACON();
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// Clear first so a second run does not append duplicates to the list from the previous
		// run.
		lstConLoc.clear();
		
		// Grupo dravoza reads the XCONLOC table from the web service. Other cases read the local
		// database copy.
		if(isGrupoDravoza)
		{
			String urlMtab = BOUtil.UrlSDGGlobal
					+ "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
			HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "<WS_PASSWORD>","0");
			String jsonStrMtab = sh.fetchMaetab(urlMtab, "XCONLOC", "A");


			// A null or empty response leaves lstConLoc empty, and the dialog still opens.
			if (jsonStrMtab!= null && jsonStrMtab.length()>0){
				try {   
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if(jsMaestro!=null)
					{		    		
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					// A JSONException part way through keeps the rows added so far and drops the
					// rest silently.
					if(JsDetalle!=null && JsDetalle.length()>0)
					{
						for (int i = 0; i < JsDetalle.length(); i++) {
							JSONObject c = JsDetalle.getJSONObject(i);
							Maetabdet maetab = new Maetabdet();
							maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte")); 
							maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
							maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
							maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
							maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
							maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
							maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
							lstConLoc.add(maetab); 
							
						}//END DET MAETAB
					}				
				} catch (JSONException e) {
				}//END TRY
		
			}//END MTAB

		}else{
			// This replaces the list object instead of filling it. Anything holding the old list
			// reference will not see these rows.
			lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC", "A");   
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The progress dialog must be gone before the edit dialog takes the screen.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		
		// Inflate and bind views here, not in doInBackground, because views may only be touched on
		// the UI thread.
		alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_pedidos_fragments, null);
		setView(alertLayout);	
	
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(alertLayout);
		alertDialog.setTitle(null);
		alertDialog.setMessage(null);
		alertDialog.setCancelable(false);
	
			alert = alertDialog.create();
			alert.show();
			// The window exists only after show(), so the size must be set after it.
			alert.getWindow().setLayout(width, height);
			// AlertDialog windows are created not focusable for input. Clearing these flags lets
			// the EditTexts inside bring up the soft keyboard.
			alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	private void setView(View layout){
		
		title = (TextView) layout.findViewById(R.id.toolbar_title); 
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager); 
		tabLayout = (TabLayout) layout.findViewById(R.id.tabs);  
		tabLayout.setupWithViewPager(viewPager);
		setupViewPager(viewPager);
		cancelar = (Button) layout.findViewById(R.id.cancelar);
		enviar = (Button) layout.findViewById(R.id.enviar);
		 
		cancelar.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View view) {
            	alert.cancel();
            	// The caller is notified on cancel as well. It may receive null if no partner was
            	// saved or fetched.
            	CloseEvent.cerrar(jsonAnexo);          	
            }
        });  	 
		
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
 
		
		// Needs ubicacion to hold at least two values, latitude then longitude. It opens at
		// street-level zoom 13 on that point.
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(ubicacion[0],ubicacion[1])).title("Ubicacion");
		markerOptions.draggable(true);
		Marker marker = googleMap.addMarker(markerOptions);
		marker.showInfoWindow();
		marker.setDraggable(true);
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ubicacion[0],ubicacion[1]),13));

	}
	
	private void setupViewPager(ViewPager viewPager) {
		
		viewPager.setAdapter(new MainPageAdapter());
		
	}
	
	private void buildTab01() {

		
		app_phones = (LinearLayout) page1.findViewById(R.id.app_phones);
		codAne= (TextView) page1.findViewById(R.id.codAne);
		tipoDocumento= (RadioGroup) page1.findViewById(R.id.tipoDocumento);
		view_nro_documento= (TextView) page1.findViewById(R.id.view_nro_documento);
		r_layout_nro_documento= (RelativeLayout) page1.findViewById(R.id.r_layout_nro_documento);
		view_razon= (TextView) page1.findViewById(R.id.view_razon);
		r_layout_razon= (RelativeLayout) page1.findViewById(R.id.r_layout_razon);
		view_direccion= (TextView) page1.findViewById(R.id.view_direccion);
		r_layout_direccion= (RelativeLayout) page1.findViewById(R.id.r_layout_direccion);
		view_tid_ideane1= (TextView) page1.findViewById(R.id.view_tid_ideane1);
		r_layout_tid_ideane1= (RelativeLayout) page1.findViewById(R.id.r_layout_tid_ideane1);
		view_apellido_paterno= (TextView) page1.findViewById(R.id.view_apellido_paterno);
		r_layout_apellido_paterno= (RelativeLayout) page1.findViewById(R.id.r_layout_apellido_paterno);
		view_apellido_materno= (TextView) page1.findViewById(R.id.view_apellido_materno);
		r_layout_apellido_materno= (RelativeLayout) page1.findViewById(R.id.r_layout_apellido_materno);
		view_nombre= (TextView) page1.findViewById(R.id.view_nombre);
		r_layout_nombre= (RelativeLayout) page1.findViewById(R.id.r_layout_nombre);
		view_segundo_nombre= (TextView) page1.findViewById(R.id.view_segundo_nombre);
		r_layout_segundo_nombre= (RelativeLayout) page1.findViewById(R.id.r_layout_segundo_nombre);
		idAnexo1= (EditText) page1.findViewById(R.id.idAnexo1);
		tipoAnexo= (Spinner) page1.findViewById(R.id.tipoAnexo);
		td_dni= (RadioButton) page1.findViewById(R.id.td_dni);
		td_ruc= (RadioButton) page1.findViewById(R.id.td_ruc);
		td_rucn= (RadioButton) page1.findViewById(R.id.td_rucn);
		td_tid= (RadioButton) page1.findViewById(R.id.td_tid);
		edt_xtipane= (EditText) page1.findViewById(R.id.xtipane);
		// TYPE_NULL blocks typing, so this field is only filled through the Bsq_xtipane search.
		edt_xtipane.setInputType(InputType.TYPE_NULL);
		Btn_NroDoc= (Button) page1.findViewById(R.id.Btn_NroDoc);
		Btn_NroDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A contains check, so both "RUC" and "RUCN" pass. DNI and other types are
				// rejected before any lookup.
				if(!edt_xtipane.getText().toString().trim().contains("RUC"))
				{
					BOUtil.alertView(context, "Error", "Debe seleccionar RUC / RUCN.");
					return;
				}
				// A blank document number is rejected here, so FetchAnexoRest never starts with an
				// empty value.
				if(BOUtil.null2blank(nroDoc.getText().toString()).length() > 0)
				{					
					FetchAnexoRest task = new FetchAnexoRest(context, BOUtil.null2blank(nroDoc.getText().toString()));
					task.execute();				
				}
				else
				{
					BOUtil.alertView(context, "Error", "Debe ingresar número de documento.");
				}
			}
		});
		Bsq_xtipane= (Button) page1.findViewById(R.id.Bsq_xtipAne);
		Bsq_xtipane.setOnClickListener(view -> buscar_xtipAne());
		nomAne= (EditText) page1.findViewById(R.id.nomAne);
		app_parterno= (EditText) page1.findViewById(R.id.app_parterno);
		app_materno= (EditText) page1.findViewById(R.id.app_materno);
		app_nombre1= (EditText) page1.findViewById(R.id.app_nombre1);
		app_nombre2= (EditText) page1.findViewById(R.id.app_nombre2);
		direccion= (EditText) page1.findViewById(R.id.direccion);
		app_telefono= (EditText) page1.findViewById(R.id.app_telefono);
		app_email= (EditText) page1.findViewById(R.id.app_email);
		pais= (Spinner) page1.findViewById(R.id.pais);
		departamento= (Spinner) page1.findViewById(R.id.departamento);
		provincia= (Spinner) page1.findViewById(R.id.provincia);
		distrito= (Spinner) page1.findViewById(R.id.distrito);
		nroDoc= (EditText) page1.findViewById(R.id.nroDoc);
		Btn_locales = (Button) page1.findViewById(R.id.Btn_locales);
		Btn_Contactos = (Button) page1.findViewById(R.id.Btn_Contactos);
		Btn_locales.setOnClickListener(view -> showModalLocales());
		Btn_Contactos.setOnClickListener(view -> showModalContactos());


		setFormTab01();		
	 
	}


	/**
	 * Locales hang off an existing partner, so a partner without a codAne cannot open this screen.
	 */
	private void showModalLocales() {

		if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
		{
			BOUtil.alertView(context, "Advertencia", "Primero debe crear el anexo.");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);


		FrameLayout frameView = new FrameLayout(context);
		builder.setView(frameView);
		
		// Copies the address of the first selected local into the main form. If none is selected,
		// the dialog just closes.
		builder.setPositiveButton("Asignar Dirección", new DialogInterface.OnClickListener() {			 
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				   
				dialog.cancel();
				
				for (BeanLocales r : lstDocs) {
					if(r.isSel()){ 
						direccion.setText(r.getDirLoc());
						alertDialog.cancel();
						break;
					}
				}				
				
			}
		});
	 
		builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				
			} 
		});
		 
		alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		// Inflating into frameView attaches the layout to the view already given to the builder.
		View dialoglayout = inflater.inflate(R.layout.layout_locales, frameView);
	
		btn_update_local = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
		ImageButton btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);
		// The refresh button and the load at the end both run WSLocalesTask, which fills the list
		// after the dialog is visible.
		btn_update_local.setOnClickListener(view -> new WSLocalesTask(context).execute());
		ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
		btn_editar.setOnClickListener(view -> getWSLocal());
		btn_add.setOnClickListener(view -> getModalNuevoLocal(true,null));
		listLocales = (ListView) dialoglayout.findViewById(R.id.listAnexo);
		listLocales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// Single selection: every row is cleared before the tapped one is toggled. The
				// tapped row therefore always ends selected. For example, tapping an already
				// selected row leaves it selected, not cleared.
				for (BeanLocales r : lstDocs) {
					r.setSel(false);
				}
				
				lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
				adp.notifyDataSetChanged();
			}
		});
		alertDialog.show();
		// Same rule as the main dialog: the size is set only after show().
		alertDialog.getWindow().setLayout(width,height); 
		
		//load datos
		
		WSLocalesTask loc = new WSLocalesTask(context);
		loc.execute();
		
	}
	 /**
	  * Same structure as showModalLocales, applied to the partner's contacts.
	  */
	 private void showModalContactos() {

		if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
		{
			BOUtil.alertView(context, "Advertencia", "Primero debe crear el anexo.");
			return;
		}
			 
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);


		 FrameLayout frameView = new FrameLayout(context);
         builder.setView(frameView);
	
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {			 
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				   
				dialog.cancel();
				
			}
		});
	 
		builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				
			} 
		});
		 
		alertDialogContactos = builder.create();
		LayoutInflater inflater = alertDialogContactos.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_contactos, frameView);
	
		
		btn_update_contactos = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
		ImageButton btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);
		ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
		btn_update_contactos.setOnClickListener(view -> new WSContactosTask(context).execute());
		btn_editar.setOnClickListener(view -> {
			BeanContactos r = null;
			// If several contacts were flagged, the last one wins. The list click handler keeps at
			// most one selected.
			for (BeanContactos b : lstBeanContactos ) {
				if(b.isSel()){
					r = b;
				}
			}
			if(r!=null){ 
				showFrmContact(r);
			}else{ 
				BOUtil.alertView(context, "validar", "No ha seleccionado un contaco");
			}
		});
		btn_add.setOnClickListener(view -> showFrmContact(null));
		listContactos = (ListView) dialoglayout.findViewById(R.id.listAnexo);
		// Same single-selection rule as the locales list. A tap never clears the selection.
		listContactos.setOnItemClickListener((parent, view, position, id) -> {

			for (BeanContactos beanContactos : lstBeanContactos) {
				beanContactos.setSel(false);
			}

			lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
			adpContactos.notifyDataSetChanged();
		});
		alertDialogContactos.show();
		alertDialogContactos.getWindow().setLayout(width,height); 
		
		//load datos 
		WSContactosTask contc = new WSContactosTask(context);
		contc.execute();
	}
	
	/**
	 * isNew picks between create and update in generarLocal. An update needs a non-null l, because
	 * generarLocal reads lEdit.getNumLoc().
	 */
	private void getModalNuevoLocal(boolean isNew, BeanLocales l) {

		// Reset so a previous edit target does not carry into a new local.
		lEdit = null;

			if(l!=null)
			lEdit = l;

		dialogLoc = new Dialog(context);
		dialogLoc.setContentView(R.layout.popup_crear_locales);

		dialogLoc.setCancelable(false);
		dialogLoc.setTitle("");  

		ViewPager viewPager = (ViewPager) dialogLoc.findViewById(R.id.viewpager); 
		viewPager.setAdapter(new LocalesPageAdapter());			
		TabLayout tabLayout = (TabLayout) dialogLoc.findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_FIXED); 
		tabLayout.setupWithViewPager(viewPager);


		dialogLoc.show();
		// A plain Dialog also starts without input focus. The keyboard is forced visible for data
		// entry.
		dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialogLoc.getWindow().setLayout(width,height);

		Button BtnCancelar = (Button) dialogLoc.findViewById(R.id.cancelar);
		Button Btnenviar = (Button) dialogLoc.findViewById(R.id.enviar);

		BtnCancelar.setOnClickListener(view -> dialogLoc.cancel());
		Btnenviar.setOnClickListener(view -> {
			try {
				generarLocal(isNew);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});

	}

	/**
	 * Builds one local as JSON, validates it, and posts it. Any failed check shows an alert and
	 * returns without posting.
	 */
	private void generarLocal(boolean isNew) throws  JSONException {

			Boolean isValid = true;

		// Both spinners must have a selected Maetabdet item. A null selection fails before
		// validation runs.
		Maetabdet xConloc = (Maetabdet) tipoLocal.getSelectedItem();

			Maetabdet sUbigeo = (Maetabdet) loc_distrito.getSelectedItem();
			 
			if(isValid)
			{
				JSONArray js = new JSONArray();

				JSONObject jsLocal = new JSONObject();
				jsLocal.put("XCONLOC", 	BOUtil.null2blank(xConloc.getCodIte()));	

				jsLocal.put("NOMLOC", BOUtil.null2blank(NombreLocal.getText().toString()));
				jsLocal.put("MAILLOC", BOUtil.null2blank(EmailLocal.getText().toString()));
				jsLocal.put("DIRLOC", BOUtil.null2blank(DireccionLocal.getText().toString()));
				jsLocal.put("TELLOC", BOUtil.null2blank(TelefonoLocal.getText().toString())); 
				jsLocal.put("xUbigeo", BOUtil.null2blank(sUbigeo.getCodIte()));		
				jsLocal.put("FLKACT", "true");
				 
				// Only checks that ubicacion is not empty, then reads two indexes. A one-element
				// array would fail.
				if(ubicacion.length>0)
				{
					jsLocal.put("GeoLat", ubicacion[0] );
					jsLocal.put("GeoLon", ubicacion[1]); 
				}				
				
				jsLocal.put("codane", anexo.getCodAne());
				
				// The checks run on the values already stored, which null2blank turned into
				// strings. Blank therefore means length 0.
				if(jsLocal.getString("XCONLOC").length()==0) 
				{
					BOUtil.alertView(context, "Validar", "Debe seleccionar tipo de local.");
					return;
				}

				if(jsLocal.getString("NOMLOC").length()==0) 
				{
					BOUtil.alertView(context, "Validar", "Debe ingresar nombre de local.");
					return;
				}

				if(jsLocal.getString("DIRLOC").length()==0)	
				{
					BOUtil.alertView(context, "Validar", "Debe ingresar dirección de local.");
					return;
				}		
				
				// Extra configurable fields. A selected code is sent as an int, so codIte must be
				// numeric or parseInt throws. Empty codes are skipped unless the field is
				// required.
				for (BeanCampos cmp : lstFiltersLocal ) {
					
					if(cmp.getSpn()!=null)
					{
						Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();  				
						String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
						
	    				if(sCodIte.length()>0)
	    				{
	    					jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));		    					
	    					
	    				}
	    				else
	    				{
	    					if (cmp.getCampo().isReque()) { 
	    						BOUtil.alertView(context, "Validar", "El campo "+ cmp.getCampo().getEtique() +" es requerido.");
	    						return;
	    					}
	    				}
					}
					
				}  
				
				// New locales are posted as a one-element array. Updates send the bare object plus
				// NumLoc.
				js.put(jsLocal);
				
				if(isNew)
				{
					PostWSLocales posloc = new PostWSLocales(context,js.toString());                    			
					posloc.execute();
				}
				else
				{	
					jsLocal.put("NumLoc", lEdit.getNumLoc());
					PostWSUpdateLocales posloc = new PostWSUpdateLocales(context,jsLocal.toString());                    			
					posloc.execute();
					
				}
				
				
			}	
		}

}
