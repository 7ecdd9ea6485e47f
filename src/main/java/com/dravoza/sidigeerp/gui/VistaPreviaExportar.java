/*
 * Lists stored records, either pending or already exported, filtered by document code, number and
 * client identifier, and posts the pending ones to the document server. The Consultar button runs
 * cargarRegistros, which fills maropeJsonList in the background, and mostrarRegistros then turns
 * that list into rows. Exportar asks for confirmation, after which enviarWS sends records from
 * that same list and reloads it. A query therefore has to run before export has anything to send.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.SimpleAdapter;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class VistaPreviaExportar extends AppCompatActivity {

	private ListView list;
	private List<RowItem> rowItems;
	private TextView titulo;
	/** The records ready for export that match the filters, loaded by Consultar. */
	private List<Marope> maropeJsonList;
	private CheckBox ck;
	
	private EditText CodDoc;
	private EditText NumDoc;
	private EditText IdeAne1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vista_previa_exportar);

		list = (ListView) findViewById(R.id.listView1);
		titulo =  (TextView) findViewById(R.id.titulo);
		Button volver  = (Button) findViewById(R.id.volver);
		Button consultar  = (Button) findViewById(R.id.consultar);
		Button exportar  = (Button) findViewById(R.id.exportar);
		ck = (CheckBox) findViewById(R.id.isExported);
		
		CodDoc  = (EditText) findViewById(R.id.CodDoc);
		NumDoc  = (EditText) findViewById(R.id.NumDoc);
		IdeAne1  = (EditText) findViewById(R.id.IdeAne1);
		
		volver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		consultar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cargar();
			}
		});

		exportar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportar();
			}
		});
	}
	
	/**
	 * Each call starts a new task; the filter fields and the check box are read while the
	 * background work runs.
	 */
	private void cargar() {
		new cargarRegistros(VistaPreviaExportar.this).execute();
	}
	

	/**
	 * Reads the records ready for export (exported or pending, as the check box says) by document
	 * and client document, then redraws the list on the UI thread.
	 */
	private class cargarRegistros extends AsyncTask<Void, Void, Void> {
		Context context;
		private ProgressDialog dialog;

		cargarRegistros(Context c) {
			context = c;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The check box chooses "1" (exported) or "0" (pending); the result replaces
			// maropeJsonList from the worker thread.
			maropeJsonList = MaropeDAO.getInstance(context).consultarRegistros(ck.isChecked() ? "1" : "0",
					CodDoc.getText().toString(), NumDoc.getText().toString(), IdeAne1.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Runs on the UI thread after the load, so it can rebuild the list view directly.
			mostrarRegistros();				
		}
	}
	
	/**
	 * Rows are numbered with %02d, so 1 gives "01", 12 gives "12" and 100 gives "100". Each row
	 * shows E or P, then the document code, number and article. The title counts the records, or
	 * shows 0 when the list is null.
	 */
	private void mostrarRegistros() {
	    RowItem item;
	    rowItems = new ArrayList<RowItem>();
	    
	    if(maropeJsonList != null && maropeJsonList.size() > 0)
	    {
	    	int i=1;
	    	for (Marope s : maropeJsonList) {
	    		String expo = "P";
	    		// Any non-zero isexported counts as exported.
	    		if(s.getIsexported() != 0){
	    			expo = "E";
	    		}   		
	    		String msg = expo +" - "+ s.getCodDoc() +" - "+ s.getNumDoc() +" - "+ s.getCodArt() ;
	    		item = new RowItem(String.format("%02d", i),R.drawable.employee2,s.getNomAne(), msg, "0");
	    		rowItems.add(item);
	    		i++;
	    	}
	    }
	    			
        SimpleAdapter adapter = new SimpleAdapter(this, rowItems);
        list.setAdapter(adapter);
        titulo.setText("ACTIVIDADES ( "+(maropeJsonList != null ? maropeJsonList.size() : 0)+" )");
	}
	private void exportar(){
		AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
		alertDialog1.setTitle("Confirmar ");
		alertDialog1.setMessage("Desea exportar los registros ? ");
		alertDialog1.setPositiveButton("SI   ",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Checks the list from the last query, not the filters now on screen; with no
				// query yet, or an empty result, an error alert is shown instead.
				if(maropeJsonList != null && maropeJsonList.size() > 0)
			    {
					new enviarWS(alertDialog1.getContext()).execute();
			    }
				else{
					BOUtil.alertView(alertDialog1.getContext(),"Error","no hay registros para exportar");
				}
			}
		});
		alertDialog1.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog1.show();
	}
	
private class enviarWS extends AsyncTask<Void, Void, Void> {
	Context context;
	private ProgressDialog dialog;

	enviarWS(Context c) {
		context = c;
		dialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage("Procesando ...");
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
		SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
		for (Marope m : maropeJsonList) {
			// Only records that are not yet exported and are marked ready get sent, so a pending
			// but unready record is skipped. Each send uses a new HttpClient built from the
			// session user's server, code and password.
			if(m.getIsexported() == 0 && m.getReadyexport() == 1){
				HttpClient client = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), usuario.getPasUsu(), "1");
				boolean innerRes = client.postPaquetes(url, m.getJson());
				boolean error_conexion = client.getError_Conexion();
				// On success the record's ticket is marked exported. A failure without a
				// connection error goes to forzarActualizacionTicket by id, while a connection
				// error leaves the record untouched, so a later export sends it again.
				if (innerRes) {
					MaropeDAO.getInstance(context).updateExportedtTicket(m.getTicket());
				}
				if (!innerRes && !error_conexion) {
					MaropeDAO.getInstance(context).forzarActualizacionTicket(m.getId_maropejson());
				} 
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Reloading reads the records again, so the ones just exported leave the pending list.
		cargar();
	}
}


}
