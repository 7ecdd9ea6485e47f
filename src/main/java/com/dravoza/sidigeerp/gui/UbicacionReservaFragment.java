/*
 * Lets the user view and change where the package item held in PaquetesFragment's statics is
 * stored, in the fragment_ubicacion_doc_paq layout. onCreateView starts an AsyncTask. Only while
 * BOUtil.lastLatitud is empty does it refetch the item's packages from a web service. Afterwards,
 * if the fragment is still attached, it builds the tabs and fields and draws the warehouse
 * position on the map. A location picked in ManUbi is saved to BOUtil's statics, shown in the
 * fields and redrawn. Any pick is accepted, including the current one.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Builds on the inherited view field and setForm, adding tabs, a location picker and a map.
 */
public class UbicacionReservaFragment extends UbicacionEveAgendaFragment {

	private TabLayout tabs;
	private LinearLayout tab_almacen;
	private LinearLayout tab_gps;
	private Button btnVerMapsAlmacen;
	private TextView edt_idUbiActual;
	private TextView edt_nuevo_idUbi;
	private TextView edt_nuevo_desUbi;
	private TextView edt_nuevo_nomUbi;

	/**
	 * Text form of the coordinates on the map, read by the Maps button; empty until setMapAlmacen
	 * first runs.
	 */
	private String latitudAlmacen = "";
	private String longitudAlmacen = "";
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
 
    	// Widget fields stay unset until onPostExecute looks them up.
    	view = inflater.inflate(R.layout.fragment_ubicacion_doc_paq, container, false);
    	// Consulto el paquete a servicio y vuelvo a llenar el formulario
    	(new PostctualizaUbicacionPaquete(getActivity())).execute();
        return view;
    }

    
    /**
     * Prefers the coordinates of a pick made this session; otherwise it reads the first package of
     * the item. With no item, article or package, it draws 0.0, 0.0 with an empty title suffix.
     */
    private void procesarAlmacen() {
    	Double latitude = 0.0;
    	Double longitude = 0.0;
    	String sDesUbi = "";

    	if (BOUtil.lastLatitud.length()==0) {
	    	// Leyendo posicion GPS proporcionada para el paquete
	    	if (PaquetesFragment.item != null) {
		    	if (PaquetesFragment.item.getArtOrigen() != null) {
		    		Articulos ar = PaquetesFragment.item.getArtOrigen();
					if (ar.getLstPaq() != null) {
						if (ar.getLstPaq().size() > 0) {
							// Only the first package is used.
							Paquetes p = ar.getLstPaq().get(0);
							latitude = BOUtil.null2Double(p.getLatitud());
							longitude = BOUtil.null2Double(p.getLongitud());
					    	sDesUbi = BOUtil.null2blank(p.getDesUbi());
					    	String sIdUbi = "" + p.getIdUbi();
						}
					}
		    	}
	    	}
    	} else {
        	latitude = BOUtil.null2Double(BOUtil.lastLatitud);
        	longitude = BOUtil.null2Double(BOUtil.lastLongitu);
        	sDesUbi = BOUtil.null2blank(BOUtil.desUbi);
    	}
    	setMapAlmacen(sDesUbi, latitude, longitude);
    }
	
    /**
     * Keeps the coordinates as text, e.g. 41.5 as "41.5", then waits for the nested map_aux
     * fragment before drawing.
     */
    private void setMapAlmacen(final String desUbi, final Double latitude, final Double longitude) {
    	latitudAlmacen = latitude.toString();
		longitudAlmacen = longitude.toString();
		SupportMapFragment mapFragment_aux = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map_aux);
		mapFragment_aux.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title("Ubicación de Almacen : " + desUbi);
				markerOptions.draggable(true);
				// Clears the earlier marker, so every redraw shows only this one.
				googleMap.clear();
				Marker marker = googleMap.addMarker(markerOptions);
				// Setting the infowindow of the marker
				marker.showInfoWindow();
				marker.setDraggable(true);
				// The camera moves to the marker at zoom 13; without coordinates that is 0.0, 0.0.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(latitude, longitude), 13));
			}
		});
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);

        
        // The resultCode is ignored; any non-null Intent returned for the picker's request code is
        // applied.
        if(requestCode == BOUtil.RESULT_CODE_MANUBI && data != null) {
            String sIdUbi =  BOUtil.null2blank(data.getStringExtra("idUbi"));
            String desUbi =  BOUtil.null2blank(data.getStringExtra("desUbi"));
            Double latitud =  BOUtil.null2Double(data.getStringExtra("latitud"));
            Double longitud =  BOUtil.null2Double(data.getStringExtra("longitud"));
            // Unlike the current-location check made elsewhere in this flow, this stores any pick,
            // even one equal to the shown current id.
            BOUtil.idUbi = sIdUbi;
            BOUtil.desUbi = desUbi;
            // A stored "0.0" is still non-empty, so from now on the lookup is skipped and
            // procesarAlmacen uses these statics.
            BOUtil.lastLatitud = latitud.toString();
            BOUtil.lastLongitu = longitud.toString();
            // recargo la posicion
            edt_nuevo_idUbi.setText(BOUtil.idUbi);
            edt_nuevo_desUbi.setText(desUbi);
            edt_nuevo_nomUbi.setText(desUbi);
            setMapAlmacen(desUbi,latitud,longitud);
        }
    }

 	
	/**
	 * Assigns the text views that onActivityResult fills, so it must run first; running it twice
	 * on one view would add the two tabs again.
	 */
	private void setFormExtra() {
		tabs = (TabLayout) view.findViewById(R.id.tabs);
		tab_almacen = (LinearLayout) view.findViewById(R.id.tab_almacen);
		tab_gps = (LinearLayout) view.findViewById(R.id.tab_gps);
		tabs.addTab(tabs.newTab().setText("Almacén"));
		tabs.addTab(tabs.newTab().setText("GPS"));
		// The first tab is already selected by addTab before this listener is attached, so
		// evaluateTab only runs on later tab changes.
		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			if (tab != null) {
				evaluateTab(tab.getPosition());
			}
		}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
		
		btnVerMapsAlmacen = (Button) view.findViewById(R.id.btnVerMapsAlmacen);
		btnVerMapsAlmacen.setOnClickListener(v -> showMapAlmacen());
		
		edt_idUbiActual = (TextView) view.findViewById(R.id.edt_idUbiActual);		    	
		edt_nuevo_idUbi = (TextView) view.findViewById(R.id.edt_nuevo_idUbi);
		edt_nuevo_desUbi = (TextView) view.findViewById(R.id.edt_nuevo_desUbi);
		edt_nuevo_nomUbi = (TextView) view.findViewById(R.id.edt_nuevo_nomUbi);

		// No input type and no focus keep the field from being typed into; only the picker result
		// fills it.
		edt_nuevo_idUbi.setEnabled(true);
		edt_nuevo_idUbi.setInputType( InputType.TYPE_NULL );
		edt_nuevo_idUbi.setFocusableInTouchMode( false );
		edt_nuevo_idUbi.setFocusable( false );

		edt_nuevo_nomUbi.setEnabled(true);
		edt_nuevo_nomUbi.setInputType( InputType.TYPE_NULL );
		edt_nuevo_nomUbi.setFocusableInTouchMode( false );
		edt_nuevo_nomUbi.setFocusable( false );

		ImageButton btn_buscar_ubicacion = (ImageButton) view.findViewById(R.id.btn_buscar_ubicacion);
		btn_buscar_ubicacion.setOnClickListener(view -> buscarUbicacion());

		// Shows an earlier pick from the session as the new location, and the loaded first package
		// as the current one.
		edt_nuevo_idUbi.setText(BOUtil.null2blank(BOUtil.idUbi));
        if (PaquetesFragment.item != null) {
        	Articulos ar = PaquetesFragment.item.getArtOrigen();
			if (ar != null) {
				if (ar.getLstPaq() != null) {
					if (ar.getLstPaq().size() > 0) {
						edt_idUbiActual.setText("" + ar.getLstPaq().get(0).getIdUbi());
						if (BOUtil.null2blank(BOUtil.idUbi).length()==0) {
						}
					}
				}
			}
		}
	}

	private void showMapAlmacen() {
		// Builds e.g. "geo:41.5,2.1" for the Google Maps app; startActivity throws
		// ActivityNotFoundException when that package is absent.
		Uri gmmIntentUri = Uri.parse("geo:" + BOUtil.null2blank(latitudAlmacen) + "," + BOUtil.null2blank(longitudAlmacen));
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		mapIntent.setPackage("com.google.android.apps.maps");
		startActivity(mapIntent);
	}
	
	/**
	 * Toggles the two panels for positions 0 and 1; other positions leave them as they are.
	 */
	private void evaluateTab(int position) {
		switch (position) {
			case 0 :
				tab_almacen.setVisibility(View.VISIBLE);
				tab_gps.setVisibility(View.GONE);

				break ;
			case 1 :
				tab_almacen.setVisibility(View.GONE);
				tab_gps.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Needs PaquetesFragment.movCab and item to be set; the chosen location returns through
	 * onActivityResult.
	 */
	private void buscarUbicacion()
	{

		Intent mIntent = new Intent(getContext(),ManUbi.class);
		mIntent.putExtra("CALLBACK","PPRUEBA");
		mIntent.putExtra("SELECCIONABLE","S");
		mIntent.putExtra("CODDOC", PaquetesFragment.movCab.getCodDoc());
		mIntent.putExtra("NUMDOC", PaquetesFragment.movCab.getNumDoc());
		mIntent.putExtra("NUMITE", PaquetesFragment.item.getFormatNumIte());
		startActivityForResult(mIntent, BOUtil.RESULT_CODE_MANUBI);

	}

	/**
	 * Shows a dialog the user can't cancel while the package list is fetched on a worker thread,
	 * then fills the form on the UI thread.
	 */
	protected class PostctualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {

		private Context context;
		private ProgressDialog dialog;

		PostctualizaUbicacionPaquete(Context $context)
		{
			context = $context;
			// The dialog is tied to the activity that onCreateView passes in.
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args)
		{
			// After a pick, no fetch happens and the article keeps its current list.
			if (BOUtil.lastLatitud.isEmpty()) {
				if (PaquetesFragment.item != null && PaquetesFragment.item.getArtOrigen() != null) {
					ArticuloService oArtSrv = new ArticuloService(context);
					List<Paquetes> lstPaq = oArtSrv.getPaquetesRestWS(PaquetesFragment.movCab.getCodDoc(), PaquetesFragment.item.getCodSubAlm(),PaquetesFragment.item.getCodArt());
					// Stores the fetched list on the shared item, where setFormExtra and
					// procesarAlmacen read it.
					PaquetesFragment.item.getArtOrigen().setLstPaq(lstPaq);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed before the attachment check, so it is closed even when no
			// form is built.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A page left or turned while it was loading gets no form.
			if (!isAdded()) {
				return;
			}
			setForm();
			setFormExtra();
			procesarAlmacen();
		}
	}

}
