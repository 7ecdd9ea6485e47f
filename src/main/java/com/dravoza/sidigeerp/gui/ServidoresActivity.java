/*
 * Lists the configured servers, built from the DAO's base list followed by its global list, and
 * lets the user add, edit, duplicate or delete one, or open its services. onCreate wires the
 * views, asks for permissions and then calls consultar. consultar rebuilds the static lstServicios
 * and rowItems and sets the adapter on the static ListView. A tapped row's position indexes
 * lstServicios directly, because rows are created in that same order. Duplicate and delete change
 * data through ServiciosDAO and then call consultar again to refresh the list.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ServidoresActivity extends BaseActivity {


    private Button button;
    /**
     * Holds the action dialog now on screen, so the edit, services and confirmation handlers can
     * close it after they act.
     */
    private AlertDialog alertDialog;

    /**
     * Static so that the static consultar can rebuild them; each call replaces both lists, and
     * rowItems keeps the same order as lstServicios.
     */
    public static ArrayList<Servidor> lstServicios;
    public static List<RowItem> rowItems ;
    /**
     * Assigned in configurar and used by consultar to set the adapter, so configurar must run
     * before the first consultar.
     */
    public static ListView list ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servidores);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        configurar();
        solicitarPemisos();
        consultar( this );
    }

    private void configurar() {

        button = (Button) findViewById(R.id.button);
        // Opens EditarServidor with no extras, unlike the edit action, which passes the server's
        // fields.
        button.setOnClickListener( event -> {
            Intent accion = new Intent(ServidoresActivity.this, EditarServidor.class);
            startActivity(accion);
        });

        list = (ListView) findViewById(R.id.listView1);
        list.setOnItemClickListener(
                (parent, view, position, id) -> mostrarVentanaEdicion(position) );


    }

    private void solicitarPemisos() {

        // The request is made when neither location permission is granted or the camera permission
        // is missing; it also asks for both storage permissions, which this check does not look
        // at.
        if( !(
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    )
                        ||
                        !(
                                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        )
        ){

            ActivityCompat.requestPermissions( this , new String[]{
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE

                                    } , MainActivity.PERMISSIONS_MULTIPLE_REQUEST  );

        }


    }

    /**
     * Rebuilds both lists from the database on every call, so it also serves as the refresh after
     * a duplicate or a delete.
     */
    public static void consultar( Context context ){

        rowItems = new ArrayList<RowItem>();

        lstServicios = ServiciosDAO.getInstance( context ).ListarServidoresBase();
        ArrayList<Servidor> lstServiciosTmp = ServiciosDAO.getInstance( context ).ListarServidoresGlobales();

        // Global servers are appended after the base ones, so base rows always come first.
        if( lstServiciosTmp != null && lstServiciosTmp.size() > 0 ){
            for( Servidor s : lstServiciosTmp )
                lstServicios.add( s );
        }

        // When the combined list is empty the adapter is left as it was, so the ListView keeps the
        // rows it showed before.
        if( lstServicios != null && lstServicios.size() > 0 ){

            int i = 0;
            RowItem item;

            for(Servidor s : lstServicios ){
                int imageId = R.drawable.onedriveservices;
                // A FlkBASE of "1" selects the onedrive icon, with null counted as blank; any
                // other value gets onedriveservices.
                if( BOUtil.null2blank( s.getFlkBASE() ).equals("1") )
                    imageId = R.drawable.onedrive;

                // The row id is the running index as text, and the subtitle joins the URL and the
                // service count; for example, URL "srv" with 3 services gives "srv - (3
                // Servicios)".
                item = new RowItem( "" + i , imageId , s.getDescripcion() , s.getURL() + " - (" + s.getNro_servicios() + " Servicios)" , BOUtil.null2blank( s.getFlkBASE() ) );
                item.setObj( s );

                rowItems.add( item );
                i++;
            }

            CustomBaseAdapter adapter = new CustomBaseAdapter( context , rowItems );
            list.setAdapter( adapter );
        }

    }

    public void mostrarVentanaEdicion( int position ){

        // position comes from the ListView and matches an index in lstServicios, because consultar
        // adds rows in that order.
        final Servidor srv_obj = lstServicios.get(position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(ServidoresActivity.this).setTitle("Accion : ");
        FrameLayout frameView = new FrameLayout(ServidoresActivity.this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());
        // The dialog is created before its layout is inflated into frameView, so the button
        // handlers below can capture alertDialog and cancel it.
        alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_acciones, frameView);

        Button btn_editar = (Button) dialoglayout.findViewById(R.id.btn_editar);
        btn_editar.setOnClickListener( event -> {

            Intent accion = new Intent(ServidoresActivity.this, EditarServidor.class);
            // Each field of the chosen server is passed under its own key for EditarServidor to
            // read, with the id sent as text.
            accion.putExtra("ID", "" + srv_obj.getId() );
            accion.putExtra("DESCRIPCION", srv_obj.getDescripcion() );
            accion.putExtra("URL", srv_obj.getURL() );
            accion.putExtra("URL02", srv_obj.getURL2() );
            accion.putExtra("RUC", srv_obj.getRUC() );
            accion.putExtra("EDBSERVER", srv_obj.getEdbServer() );
            accion.putExtra("EDBNAME", srv_obj.getEdbName() );
            startActivity(accion);

            alertDialog.cancel();

        });

        Button btn_duplicar = (Button) dialoglayout.findViewById(R.id.btn_duplicar);
        btn_duplicar.setOnClickListener( event -> {

            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder( ServidoresActivity.this );
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea Duplicar el registro ? ");
            alertDialog1.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Duplicates the record first, then reloads the list so the copy appears, then
                    // closes the action dialog.
                    duplicarRegistro( srv_obj.getId() );
                    consultar(ServidoresActivity.this);
                    alertDialog.cancel();

                }
            });

            alertDialog1.setNegativeButton("NO", (dialog, which) -> dialog.cancel());

            alertDialog1.show();

        });

        Button btn_servicios = (Button) dialoglayout.findViewById(R.id.btn_servicios);
        btn_servicios.setOnClickListener( event -> {

            Intent accion = new Intent( ServidoresActivity.this, ServiciosActivity.class);
            accion.putExtra("ID", "" + srv_obj.getId() );
            accion.putExtra("DESCRIPCION", srv_obj.getDescripcion() );
            startActivity(accion);

            alertDialog.cancel();

        });

        Button btn_eliminar = (Button) dialoglayout.findViewById(R.id.btn_eliminar);
        btn_eliminar.setOnClickListener( event -> {

            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder( ServidoresActivity.this );
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea borrar el registro ? ");
            alertDialog1.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The action dialog is closed before the deletion, and the list is reloaded
                    // afterwards so the removed row disappears.
                    alertDialog.cancel();
                    eliminar( srv_obj.getId() );
                    consultar(ServidoresActivity.this);

                }
            });

            alertDialog1.setNegativeButton("NO", (dialog, which) -> dialog.cancel());

            alertDialog1.show();

        });


        alertDialog.show();

    }

    private void eliminar( String id ){
        ServiciosDAO.getInstance(this).borraServidor( id );
    }
    /**
     * Copies a server and each of its services, but only when getServidor returns a server whose
     * id is not null.
     */
    private void duplicarRegistro( String id){

        ServiciosDAO sv_dao =  new ServiciosDAO( this );

        Servidor sv = sv_dao.getServidor( id );

        if(  sv.getId() != null ){

            // The id is blanked and " (Copia) " is appended, so "Central" becomes "Central (Copia)
            // "; the id that guardarServidor returns becomes the parent for the copied services.
            sv.setId( "");
            sv.setDescripcion( sv.getDescripcion() + " (Copia) " );

            String new_id = sv_dao.guardarServidor( sv ) ;

            // Services are read by the source id, not new_id; each one gets id 0 before it is
            // saved under new_id.
            ArrayList<Servicios> lstServicios = sv_dao.ListaServicios( id ) ;

            for( Servicios s : lstServicios ){

               s.setId( 0 );
               sv_dao.guardarServicio( s , new_id );

            }

        }

    }

    private void goToLogin() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goToLogin();
    }
}
