/*
 * Shows one document's location as a blue flag on a Google map, titled with the upper-cased
 * document code and number from the extras, and can pass the same point to the Google Maps app.
 * onCreate reads the extras and session data before it requests the map, so latitud, longitud and
 * the title fields are already set when onMapReady runs. Back is disabled, so the close button is
 * the way to leave.
 */
package com.dravoza.sidigeerp.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

public class VerRutaEnMapa extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	private static final String TAG = VerRutaEnMapa.class.getSimpleName();
	private GoogleMap mMap;
	private Marker mSelectedMarker;
	private String coddoc;
	private String numdoc;
	private double latitud;
	private double longitud;
	private Button btnCerrar;
	private Button btn_abrir;
	
	/**
	 * Static values refreshed on each onCreate: the session option code, the report server address
	 * with a trailing "?", and the user's code and password.
	 */
	static String codOpc;
	static String url;
	private static String user;
	private static String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver_ruta_mapa);
		Bundle objetoEnviado = getIntent().getExtras();
		SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
		Sesion s = Sesion.getInstance(this);
		codOpc = s.getCodOpc();
		if (objetoEnviado != null) {
			coddoc = objetoEnviado.getString("OPCION_PARAM1").toUpperCase();
			numdoc = objetoEnviado.getString("OPCION_PARAM2").toUpperCase();
			// getDouble returns 0.0 for a missing key, so an absent LAT or LON puts the flag at
			// latitude or longitude 0.
			latitud = objetoEnviado.getDouble("LAT");
			longitud = objetoEnviado.getDouble("LON");
		}
		url = Sesion.getInstance(this).getServerReportesRest() + "?";
		user = siMaeUsu.getCodUsu();
		pwd = siMaeUsu.getPasUsu();
		btnCerrar = (Button) findViewById(R.id.btn_cerrar);
		btn_abrir = (Button) findViewById(R.id.btn_abrir);
		btnCerrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sends a geo: URI such as geo:-12.05,-77.04 only to the Google Maps package, using the
		// same point as the flag.
		btn_abrir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create a Uri from an intent string. Use the result to create an Intent.
				Uri gmmIntentUri = Uri.parse("geo:"+BOUtil.null2blank(latitud)+","+BOUtil.null2blank(longitud));

				// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Make the Intent explicit by setting the Google Maps package
				mapIntent.setPackage("com.google.android.apps.maps");

				// Attempt to start an activity that can handle the Intent
				startActivity(mapIntent);			}
		});
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_ruta);
		mapFragment.getMapAsync(this);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onBackPressed() {
		// not call super , disable back button
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.clear();
		LatLng ubicacion = new LatLng(latitud, longitud);
		MarkerOptions mkOptions = new MarkerOptions();
		mkOptions.position(ubicacion).title(coddoc + " - "
				+ numdoc);
		mkOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bandera_blue));
		mSelectedMarker = mMap.addMarker(mkOptions);
		mSelectedMarker.showInfoWindow();
		// Zoom in the Google Map
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 12));
		mMap.setOnMarkerClickListener(this);

	}

	/**
	 * Toggles a selection. Tapping the selected marker clears it and returns true, which consumes
	 * the click and skips the map's default centring and info window. Tapping any other marker
	 * selects it and returns false, so the default runs. The flag from onMapReady starts out
	 * selected, so its first tap is consumed and the second is not.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (marker.equals(mSelectedMarker)) {
			mSelectedMarker = null;
			return true;
		}
		mSelectedMarker = marker;
		return false;
	}
}
