/*
 * Edits one saved service entry. The intent extras ID, DESCRIPCION, URL and IDSV prefill the form.
 * When description and URL are both non-blank and the user confirms, the button writes a Servicios
 * record through ServiciosDAO, refreshes ServiciosActivity and ServidoresActivity through their
 * static consultar methods, and returns; guardar runs before consultar, and both run before the
 * screen is left.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.dao.ServiciosDAO;

public class EditarServicio extends AppCompatActivity {

    private EditText id, url, descripcion;
    private TextView titulo;
    /**
     * Service id taken as a string from the IDSV extra and parsed with Integer.valueOf in guardar;
     * it stays "" when the intent has no extras.
     */
    private String IdSV="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_servicio);
        Configurar();
        editar();
    }

    private void Configurar() {
        id = (EditText) findViewById(R.id.edt_id);
        url = (EditText) findViewById(R.id.edt_url);
        descripcion= (EditText) findViewById(R.id.edt_descripcion);
        titulo= (TextView) findViewById(R.id.titulo);
        Button btn = (Button) findViewById(R.id.button);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // shows the toast instead of the confirmation.
                if(descripcion.getText().toString().trim().length() > 0 && url.getText().toString().trim().length() > 0)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditarServicio.this);
                    alertDialog.setTitle("Confirmar ");
                    alertDialog.setMessage("Desea modificar el registro ? ");

                    alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            guardar();
                            consultar();
                            onBackPressed();
                        }
                    });

                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                        alertDialog.show();
                }else
                {
                    Toast.makeText(EditarServicio.this,"Ingresar DESCRIPCION / URL",Toast.LENGTH_LONG ).show();
                }
            }
        });
    }

    private void editar() {
            Bundle extras= getIntent().getExtras();
        if(extras!=null) {
           id.setText(extras.getString("ID"));
            descripcion.setText(extras.getString("DESCRIPCION"));
            url.setText(extras.getString("URL"));
            IdSV = extras.getString("IDSV");
        }
    }

    /**
     * An empty ID field maps to id 0; otherwise the trimmed text is parsed, so " 12 " gives 12.
     * IdSV goes both into the record and as a separate argument to guardarServicio.
     */
    private void guardar() {
        int id_sv = 0;
        if(id.getText().toString().trim().length() > 0) {
            id_sv= Integer.valueOf(id.getText().toString().trim());
        }

        Servicios dao = new Servicios();
        dao.setId(id_sv);
        dao.setDescripcion(descripcion.getText().toString().trim());
        dao.setURL(url.getText().toString().trim());
        dao.setIdSv(Integer.valueOf(IdSV));

        ServiciosDAO.getInstance(this).guardarServicio(dao, IdSV);
    }

    private void consultar(){
        ServiciosActivity.consultar(this);
        ServidoresActivity.consultar(this);
    }
}
