/*
 * Lets the user edit one server entry: values arrive as Intent extras and fill the form, and a
 * confirmed save builds a Servidor with its related database settings and hands it to a background
 * task. onCreate must bind the views in Configurar before editar fills them, since editar writes
 * to those fields. The task saves through ServiciosDAO off the UI thread. It then either returns
 * result code 100 to a caller that passed VENTANA=LOGIN, or refreshes the server list and goes
 * back. The ventana field carries the caller's choice from editar to the task's onPostExecute.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanEmpresasRel;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

public class EditarServidor extends AppCompatActivity {

    private TextView titulo;
    private EditText id;
    private EditText url;
    private EditText url02;
    private EditText edt_edb_server;
    private EditText edt_edb_name;
    private EditText descripcion;
    private Button btnCancelar;
    private TextView edt_ruc;
    private TextView edt_codsrvrel;
    /**
     * Caller's VENTANA extra; a value of LOGIN makes a successful save return a result to the
     * caller instead of refreshing the server list.
     */
    private String ventana = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_servidor);
        Configurar();
        editar();
    }

    private void Configurar(){

        id = (EditText) findViewById(R.id.edt_id);
        url = (EditText) findViewById(R.id.edt_url);
        url02 = (EditText) findViewById(R.id.edt_url02);
        edt_edb_server = (EditText) findViewById(R.id.edt_edb_server);
        edt_edb_name = (EditText) findViewById(R.id.edt_edb_name);
        descripcion = (EditText) findViewById(R.id.edt_descripcion);
        titulo = (TextView) findViewById(R.id.titulo);
        edt_codsrvrel= (TextView) findViewById(R.id.edt_codsrvrel);
        btnCancelar= (Button) findViewById(R.id.btnCancelar);

        // The related-server code is display only: no keyboard input type and no focus, so it
        // can't be edited, and its value is not copied into the saved Servidor.
        edt_codsrvrel.setInputType(InputType.TYPE_NULL);
        edt_codsrvrel.setFocusable(false);

        edt_ruc= (TextView) findViewById(R.id.edt_ruc);

        btnCancelar.setOnClickListener(v-> {
            finish();
        });

        Button btn = (Button) findViewById(R.id.button);

        btn.setOnClickListener(v-> {
            // Both description and URL must be non-blank after trimming; e.g. a URL of "   " fails
            // the check and only the toast appears, with no dialog.
            if( !descripcion.getText().toString().trim().isEmpty() &&
                !url.getText().toString().trim().isEmpty()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditarServidor.this);
                alertDialog.setTitle("Confirmar ");
                alertDialog.setMessage("Desea modificar el registro ? ");
                alertDialog.setPositiveButton("SI   ",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Servidor obj = new Servidor();
                        obj.setId(id.getText().toString().trim());
                        obj.setDescripcion(descripcion.getText().toString().trim());
                        obj.setURL(url.getText().toString().trim());
                        obj.setURL1(url.getText().toString().trim());
                        obj.setURL2(url02.getText().toString().trim());
                        obj.setRUC(edt_ruc.getText().toString().trim());
                        BeanEmpresasRel edb = new BeanEmpresasRel();
                        edb.setEdbServer(edt_edb_server.getText().toString().trim());
                        edb.setEdbName(edt_edb_name.getText().toString().trim());
                        obj.setEmpRel(edb);
                        // The confirm dialog is closed before the task starts, so the task's
                        // progress dialog is the only one on screen.
                        dialog.cancel();
                        new FetchLogoRest(EditarServidor.this , obj).execute();
                    }
                });
                alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }else {
                Toast.makeText(this, "Ingresar DESCRIPCION / URL", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void editar() {
        // With no extras the form stays empty and ventana keeps its initial "", so a later save
        // takes the server-list branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id.setText(bundle.getString("ID"));
            descripcion.setText(bundle.getString("DESCRIPCION"));
            url.setText(bundle.getString("URL"));
            url02.setText(bundle.getString("URL02"));
            edt_ruc.setText(bundle.getString("RUC"));

            ventana=BOUtil.null2blank(bundle.getString("VENTANA"));

            // Shows "-" when CODSRVREL is missing or empty; e.g. an extra of "" keeps the dash,
            // while "7" replaces it.
            String CODSRVREL="-";

            if(BOUtil.null2blank(bundle.getString("CODSRVREL")).length() > 0){
                CODSRVREL= bundle.getString("CODSRVREL");
            }

            edt_codsrvrel.setText(CODSRVREL);

            edt_edb_server.setText(BOUtil.null2blank(bundle.getString("EDBSERVER")));
            edt_edb_name.setText(BOUtil.null2blank(bundle.getString("EDBNAME")));

            // NRO decides which URL field is highlighted: "2" in any case colors the second URL
            // #159204 and the first #000000; any other or missing value reverses the two.
            if(BOUtil.null2blank(bundle.getString("NRO")).equalsIgnoreCase("2")){
                url.setTextColor(Color.parseColor("#000000"));
                url02.setTextColor(Color.parseColor("#159204"));
            }else{
                url.setTextColor(Color.parseColor("#159204"));
                url02.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Removes all stored users, ignoring any failure of that delete, then saves a Servidor holding
     * only id, description, URL and RUC, with no URL2 and no related database settings.
     */
    private void guardar() {
        // 1.- borramos
        try {
            UsuarioDAO.getInstance(this).deleteAll();
        }catch(Exception e){}

        // 2.- Guardamos
        Servidor obj = new Servidor();
        obj.setId(id.getText().toString().trim());
        obj.setDescripcion(descripcion.getText().toString().trim());
        obj.setURL(url.getText().toString().trim());
        obj.setRUC(edt_ruc.getText().toString().trim());
        ServiciosDAO.getInstance(this).guardarServidor(obj);
    }

    private void consultar() {
        // Delegates the list refresh to the static ServidoresActivity.consultar, with this
        // activity as context.
        ServidoresActivity.consultar(this);
    }

    /**
     * Saves the server in the background and updates the ui
     */
    public class FetchLogoRest extends AsyncTask<Void, Void,Void> {

        /**
         * Context
         */
        private Context mContext;
        /**
         * store json String response
         */
        private String jsonStr;
        /**
         * Server built by the confirm dialog; doInBackground saves it as is.
         */
        private Servidor obj;

        /**
         * progress dialog
         */
        private ProgressDialog dialog;

        private Boolean isjson;

        /**
         * Constructor to initiallise context
         * @param context Context of activity
         * @param cab server to save
         */
        public FetchLogoRest(final Context context, Servidor cab)
        {
            this.mContext = context;

            obj = cab;
            // Created with the caller's context; onPreExecute shows it non-cancelable, so the form
            // can't be used until onPostExecute dismisses it.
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
        protected Void doInBackground(Void... arg0)
        {
            // Runs off the UI thread and returns nothing, so onPostExecute proceeds the same way
            // whatever the save did.
            ServiciosDAO.getInstance(EditarServidor.this).guardarServidor(obj);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }


            // For a VENTANA of LOGIN in any case, the caller gets result code 100 with a MESSAGE
            // extra and this screen closes; otherwise the server list is refreshed and back
            // navigation closes this screen.
            if( ventana.equalsIgnoreCase("LOGIN") ){
               // COMUNICA EL CAMBIO DE SERVIDOR

                Intent data = new Intent();
                data.putExtra("MESSAGE", "message");
                setResult(100, data);
                finish();

            }else{
                consultar();  // VENTANA SERVIDORES
                onBackPressed();

            }

                }
        }

}
