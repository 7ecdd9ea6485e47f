/*
 * Lets the user pick a point on a Google map and hands it to PedidoVexiActivity, along with the
 * three option parameters and CODSUB this screen received. The map starts with a draggable pin at
 * the GPS position, or at 0,0 when no position can be read. An address search, a pick from the
 * dialog list or a marker drag then moves the pin and rewrites GeoLat and GeoLon, the two strings
 * the save button forwards. Those strings are first set in onMapReady, so saving before the map
 * has loaded forwards null coordinates.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MapBaseAdapter;
import com.dravoza.sidigeerp.bean.MapItem;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.IOException;
import java.util.List;

public class UbicacionVexiActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener{

	private GoogleMap mMap;
	/**
	 * Nothing in this class assigns this static list; openDialog shows it only when it is
	 * non-empty and maps a tapped row's position straight to the element at that index.
	 */
	public static List<MapItem> rowItems;
	private EditText txt_direccion;
	/**
	 * The chosen point as text, built as "" + double, so -12.05 becomes "-12.05"; null until
	 * onMapReady sets it.
	 */
	private String GeoLat;
	private String GeoLon;
	private SupportMapFragment mapFragment;
	private String param1;
	private String param2;
	private String param3;
	private String sCodSub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubicacion_vexi);
		// The extras are optional; without them the four parameters stay null and are forwarded as
		// null on save.
		Bundle objetoEnviado = getIntent().getExtras();
		if (objetoEnviado != null) {
			param1 = objetoEnviado.getString("OPCION_PARAM1");
			param2 = objetoEnviado.getString("OPCION_PARAM2");
			param3 = objetoEnviado.getString("OPCION_PARAM3");
			sCodSub = objetoEnviado.getString("CODSUB");
		}
		setTitle(" ¿En donde?");
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		Button btn_guardar = (Button) findViewById(R.id.btn_guardar);
		Button btn_cancelar = (Button) findViewById(R.id.btn_cancelar);
		Button search_map = (Button) findViewById(R.id.search_map);
		txt_direccion = (EditText) findViewById(R.id.txt_direccion);
		btn_guardar.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
				// finish() only marks this screen to close; the rest of the handler still runs and
				// starts the order screen with the current point.
				finish();
				Intent irVexi = new Intent(DBOpenHelper.getContext(),PedidoVexiActivity.class);
 				irVexi.putExtra("OPCION_PARAM1",param1);
 				irVexi.putExtra("OPCION_PARAM2",param2);
 				irVexi.putExtra("OPCION_PARAM3",param3);
 				// Search results, dialog picks and a dragged marker update these values. Long-pressing
 				// the map moves the pin but leaves the saved coordinates unchanged.
 				irVexi.putExtra("GEOLAT",GeoLat);
 				irVexi.putExtra("GEOLON",GeoLon);
 				irVexi.putExtra("CODSUB",sCodSub);
 				startActivity(irVexi);
			}
		});
		
		btn_cancelar.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 				finish();
			}
		});
		
		search_map.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 				// A blank address shows a toast instead of calling the geocoder; a geocoder
 				// IOException is only printed, and the map stays as it was.
 				if (BOUtil.null2blank(txt_direccion.getText().toString()).length() == 0) {
 					Toast.makeText(DBOpenHelper.getContext(), "Ingresar dirección.",
 							Toast.LENGTH_SHORT).show();
 				} else {
 	 				try {
 	 					consultar();
 					} catch (IOException e) {
 						e.printStackTrace();
 					}
 				}
			}
		});
	}
	
	@Override
    public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// The listener is set on the map, not on one marker, so it also covers the pins added
		// later by a search, a dialog pick or a long press.
		mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker marker) {

			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// After a drag, the camera follows the marker and its point is the one saved.
				GeoLat="" + marker.getPosition().latitude;
				GeoLon="" + marker.getPosition().longitude;
				mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			}
			
			@Override
			public void onMarkerDrag(Marker marker) {
			}
		});

		// Showing the current location in Google Map
		SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
		// Each getCoordinates call builds a new GPSTracker, so the position is read twice; both
		// values are 0 when no fix is available.
		Double lat = getCoordinates()[0];
		Double lon = getCoordinates()[1];
		GeoLat=""+lat;
		GeoLon=""+lon;
		// The pin is titled with the session user's name and is draggable, so the drag listener
		// can refine the point.
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon))
				.title("Mi Ubicacion : " + usuario.getNomUsu());
        markerOptions.draggable(true);
        Marker marker = googleMap.addMarker(markerOptions);

        // Showing Info Window upon Map Loading
        marker.showInfoWindow();
        marker.setDraggable(true);
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat , lon), 13));

    }

	/**
	 * Returns {latitude, longitude} from the tracker, or {0, 0} when it cannot get a location, the
	 * location is null, or anything throws, because the catch swallows every exception.
	 */
	private double[] getCoordinates() {
		double latitude, longitude;
		latitude = 0;
		longitude = 0;
		try {

			GPSTracker gps = new GPSTracker(this);

			if (gps.canGetLocation() && gps.getLocation() != null) {
				latitude = gps.getLocation().getLatitude();
				longitude = gps.getLocation().getLongitude();
			}
		} catch (Exception e) {
		}
		double[] coordinates = { latitude, longitude };
		return coordinates;
	}
	
	/**
	 * Asks the geocoder for up to five matches and centres the camera on the first one at zoom 25.
	 * A null result does nothing, and an empty list reaches the IndexOutOfBoundsException handler,
	 * which shows a toast. An IOException is only printed. Unlike consultar, this moves neither
	 * the pin nor GeoLat and GeoLon.
	 */
	public void goToLocationFromAddress(String strAddress) {
 	    Geocoder coder = new Geocoder(this);
 	    List<Address> address;
 	    try {
 	        address = coder.getFromLocationName(strAddress, 5);
 	        if (address == null) {
 	        	
 	        } else {
 	            try {
 	                Address location = address.get(0);
 	                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
 	                
 	                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
 	                mMap.animateCamera(CameraUpdateFactory.zoomTo(25));
 	            } catch (IndexOutOfBoundsException e) {
 	                Toast.makeText(this, "Location isn't available", Toast.LENGTH_SHORT).show();
 	            }
 	        }
 	    } catch (IOException e) {
 	        e.printStackTrace();
 	    }
 	}

	@Override
	public void onMapLongClick(LatLng point) {
		// clear() removes every marker on the map, so the new untitled pin is the only one left;
		// dragging it later updates the coordinates through the drag listener.
		mMap.clear();
		mMap.addMarker(new MarkerOptions().position(point).draggable(true));
	}
	
	/**
	 * Geocodes the typed address, asking for up to ten candidates, but acts only when exactly one
	 * comes back; with zero or several matches nothing changes and no message is shown. On a
	 * single match it stores the coordinates, replaces the pin with a draggable one titled with
	 * the street and number, zooms to 13, empties the input and hides the keyboard. An IOException
	 * goes to the caller.
	 */
	public void consultar() throws IOException {
	       Geocoder coder = new Geocoder(this);
	       List<Address> address = coder.getFromLocationName(txt_direccion.getText().toString(), 10);
		    //check size of List. 
		    if(address.size()==1){
		       double latitude = address.get(0).getLatitude();
		       double longitude = address.get(0).getLongitude();
		       GeoLat="" + address.get(0).getLatitude();
				GeoLon="" + address.get(0).getLongitude();
			    mMap.clear();
		       MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
						.title("Mi Ubicacion : " + BOUtil.null2blank(address.get(0).getThoroughfare()) + " " + BOUtil.null2blank(address.get(0).getSubThoroughfare()));
	            markerOptions.draggable(true);
	            Marker marker = mMap.addMarker(markerOptions);

	            // Showing Info Window
	            marker.showInfoWindow();
	            marker.setDraggable(true);
			    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude , longitude), 13));
			    txt_direccion.setText("");
			    InputMethodManager imm = (InputMethodManager) DBOpenHelper.getContext().getSystemService(
	                    Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(txt_direccion.getWindowToken(), 0);
		    }
	    }
	
	/**
	 * Shows rowItems in a modal list. Tapping a row stores its coordinates and replaces the pin,
	 * just as consultar does for a single search result. A new dialog is built on each call.
	 */
	public void openDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View rowList = inflater.inflate(R.layout.map_modal_layout, null);
		ListView listView = (ListView) rowList.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				MapItem item = rowItems.get(pos);
				GeoLat="" + item.getLatitud();
				GeoLon="" + item.getLongitud();
				mMap.clear();
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(item.getLatitud(), item.getLongitud()))
						.title("Mi Ubicacion : " + BOUtil.null2blank(item.getDescripcion()));
	            markerOptions.draggable(true);
	            Marker marker = mMap.addMarker(markerOptions);

	            // Showing Info Window
	            marker.showInfoWindow();
	            marker.setDraggable(true);
			    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatitud() , item.getLongitud()), 13));
			    txt_direccion.setText("");
			}
		});
		// When rowItems is null or empty, no adapter is set and the dialog opens with an empty
		// list.
		if (rowItems != null && rowItems.size() > 0) {
			MapBaseAdapter adapter = new MapBaseAdapter(
					DBOpenHelper.getContext(), rowItems);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		alertDialog.setView(rowList);
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}
}
