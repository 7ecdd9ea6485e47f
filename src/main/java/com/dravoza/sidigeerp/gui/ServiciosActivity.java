/*
 * Lists the services stored under one parent id and lets the user add, edit or delete them.
 * configurar wires the views and takes the parent id and title from the intent, then consultar
 * fills the list from ServiciosDAO. Tapping a row opens an action dialog: its edit button launches
 * EditarServicio, and its delete button removes the record after a confirmation and reloads the
 * list. The views, parent id and both lists are static fields, so consultar needs no instance but
 * does need a created screen to have set list.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.dao.ServiciosDAO;

import java.util.ArrayList;
import java.util.List;

public class ServiciosActivity extends AppCompatActivity {

    private Button   button;
    /**
     * Static, so each new screen replaces them, and consultar works on the views of the most
     * recently configured instance.
     */
    public static TextView titulo;
    public static  ListView list;
    /**
     * Parent key passed to ServiciosDAO for listing and deleting. It is static and changes only
     * when extras arrive, so an intent without extras keeps the value left by a previous screen.
     */
    public static String IdSv="";
    public static  List<RowItem> rowItems;
    /**
     * Kept in the same order as rowItems, so a list position indexes the matching Servicios in
     * mostrarVentanaEdicion.
     */
    public static ArrayList<Servicios> lstServicios;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios);

        configurar();
        consultar(this);

    }

    private void configurar(){
        titulo   = (TextView)findViewById(R.id.titulo);

        button   = (Button) findViewById(R.id.button);
        // Opens EditarServicio with only IDSV, unlike the edit action, which also sends ID,
        // DESCRIPCION and URL.
        button.setOnClickListener(    v -> {
            Intent accion =  new Intent(this  , EditarServicio.class);
            accion.putExtra( "IDSV", IdSv);
            startActivity(accion);
        });

        list     = (ListView)findViewById(R.id.listView1);

        list.setOnItemClickListener(( parent,  view,  position ,  id ) -> {
            mostrarVentanaEdicion(position);
        });

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Set before onCreate calls consultar, so the first query already uses this id.
            ServiciosActivity.IdSv = extras.getString("ID");
            titulo.setText(extras.getString("DESCRIPCION"));
        }

    }

    /**
     * Reloads the list from the DAO. When the result is empty the list is set empty, so the last
     * row deleted goes too.
     */
    public static void consultar(Context context){
        rowItems = new ArrayList<RowItem>();
        lstServicios = ServiciosDAO.getInstance(context).ListaServicios(ServiciosActivity.IdSv);
        // A null result is treated like an empty one and leaves rowItems with no rows.
        if(lstServicios != null && lstServicios.size() > 0){
            int i=0;
            for (Servicios srv_obj : lstServicios) {
                // The first field is the running position as text, counting from 0; the icon and
                // the trailing "0" are the same for every row.
                RowItem item = new RowItem("" + i, R.drawable.servidor, srv_obj.getDescripcion(), srv_obj.getURL(), "0");
                rowItems.add(item);
                i++;
            }
        }
        CustomBaseAdapter adapter = new CustomBaseAdapter(context, rowItems);
        ServiciosActivity.list.setAdapter(adapter);
    }

    /**
     * position must be a valid index into lstServicios, which holds because the list rows are
     * built from it one to one.
     */
    public void mostrarVentanaEdicion(int position){
        final Servicios srv_obj = lstServicios.get(position);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this).setTitle("Accion : ");

        FrameLayout frameView = new FrameLayout(this);
        popDialog.setView(frameView);

        popDialog.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        AlertDialog alertDialog = popDialog.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating into frameView, the view already given to the builder, places the action
        // buttons inside the dialog so the listeners below can close it through alertDialog.
        View dialoglayout = inflater.inflate(R.layout.layout_acciones, frameView);

        // Opciones no para celular
        Button btn_servicios = (Button) dialoglayout.findViewById(R.id.btn_servicios);
        Button btn_duplicar  = (Button) dialoglayout.findViewById(R.id.btn_duplicar);
        btn_servicios.setVisibility(View.GONE);
        btn_duplicar.setVisibility(View.GONE);

        /*****************   Edicion de Servicios  *****************************/
        Button btn_editar = (Button) dialoglayout.findViewById(R.id.btn_editar);
        btn_editar.setOnClickListener(v -> {
            Intent accion =  new Intent(this  , EditarServicio.class);
            accion.putExtra("ID", srv_obj.getId()+"");
            accion.putExtra("DESCRIPCION", srv_obj.getDescripcion());
            accion.putExtra("URL", srv_obj.getURL());
            accion.putExtra("IDSV", ServiciosActivity.IdSv);
            startActivity(accion);
            // The action dialog is cancelled after the editor starts; the list is not reloaded
            // here.
            alertDialog.cancel();
        });

        /**                               Borrar Servicio                ********/
        Button btn_eliminar = (Button) dialoglayout.findViewById(R.id.btn_eliminar);
        btn_eliminar.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea borrar el registro ? ");
            alertDialog1.setPositiveButton("SI   ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The action dialog closes first, then the record is deleted by its id
                            // and IdSv, and consultar rebuilds both lists so the positions match
                            // again.
                            alertDialog.cancel();
                            String Id   =  srv_obj.getId()+"";
                            eliminar(Id);
                            consultar(ServiciosActivity.this);
                        }
                    });
            alertDialog1.setNegativeButton("NO", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog1.show();
        });
        alertDialog.show();
    }

    private   void eliminar(String id){
        ServiciosDAO.getInstance(ServiciosActivity.this).borrarServicio(id, ServiciosActivity.IdSv);
    }
}
