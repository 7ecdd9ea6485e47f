/*
 * Lists today's documents filtered by OPCION_PARAM1 and lets the user cancel, preview or print one
 * through a context menu. onCreate reads three option parameters and cargarDatos loads MovCab
 * headers between midnight today and midnight tomorrow through MovCabDAO. onCreateContextMenu
 * stores the long-pressed row in selectedDoc, onContextItemSelected acts on it, and a successful
 * cancellation reloads the list, which clears the selection.
 */
package com.dravoza.sidigeerp.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.DocsAdapter;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.client.cargaFormato;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.util.Formatos;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListaPedidosActivity extends BaseActivity {
	
	ListView lstDocs;
	ArrayList<MovCab> lstD;
	private MovCab selectedDoc;
	private boolean res=false;
	String param1, param2, param3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_pedidos);

		setTitle("Listado de documentos");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras all three stay null, and param1 is then passed to getAll as null.
			param1 = extras.getString("OPCION_PARAM1");
			param2 = extras.getString("OPCION_PARAM2");
			param3 = extras.getString("OPCION_PARAM3");
		}

		cargarDatos();
	}
	
	
	private void cargarDatos() {
		Calendar calendar = Calendar.getInstance(); 
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String fechaIni, fechaFin;
		
		// Example: run at any hour, fechaIni is today's date at 00:00:00 and fechaFin is the
		// following date at 00:00:00, so the query covers one calendar day.
		fechaIni = f.format(calendar.getTime()) + " 00:00:00";
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		fechaFin = f.format(calendar.getTime()) + " 00:00:00";		
		
		selectedDoc = null;
		// getAll gets param1, the two date bounds, and fixed null and false for its other two
		// arguments.
		lstD = MovCabDAO.getInstance(this).getAll(param1,null,fechaIni,fechaFin, false);
		lstDocs = (ListView) findViewById(R.id.listDocs);
		
		DocsAdapter adapter = new DocsAdapter(this, lstD);		
		lstDocs.setAdapter(adapter);		
		registerForContextMenu(lstDocs);
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the documents list gets the menu_lstdoc entries; a long-press on any other
		// registered view clears the selection.
		if (v.getId() == lstDocs.getId()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			selectedDoc = (MovCab) lstDocs.getItemAtPosition(info.position);
			getMenuInflater().inflate(R.menu.menu_lstdoc, menu);
		} else {
			selectedDoc = null;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		
		switch (item.getItemId()) {
			case R.id.anularItem:

				if(selectedDoc != null){
					// Cancellation needs a known state other than "A" in any case and FlkEnv true;
					// a document in state "A", with no state, or with FlkEnv false gets the
					// not-valid toast.
					if( selectedDoc.getxEstDoc() != null && !selectedDoc.getxEstDoc().equalsIgnoreCase("A") && selectedDoc.getFlkEnv() ) {
						new AlertDialog.Builder(ListaPedidosActivity.this)
								.setTitle("Confirmación")
								.setMessage("¿Desea anular el documento y los cobros relacionados?")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											// anularDocumento is called with the fixed code "E1";
											// true reloads the list, while false or an
											// SQLException shows a toast and keeps the current
											// rows.
											if (DocDAO.getInstance(ListaPedidosActivity.this).anularDocumento("E1", selectedDoc)) {
												cargarDatos();
												res = true;
											} else {
												Toast.makeText(ListaPedidosActivity.this, "No se pudo anular el documento", Toast.LENGTH_SHORT).show();
												res = false;
											}
										} catch (SQLException e) {
											Toast.makeText(ListaPedidosActivity.this, "Ocurrió un error al anular el documento", Toast.LENGTH_SHORT).show();
											res = false;
										}
									}
								})
								.setNegativeButton(android.R.string.no, null).show();

						return res;
					}else{
						Toast.makeText(ListaPedidosActivity.this, "El documento seleccionado no es válido", Toast.LENGTH_SHORT).show();
						return false;
					}
				}else{
					Toast.makeText(ListaPedidosActivity.this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
					return false;
				}

			case R.id.VistaPreviaimprimirLstDoc:

                // The document's CodDoc and NumDoc are read when the task is built, before the
                // callback's own null check, so this entry expects a selected document; no payment
                // object is passed for the "OP" layout.
                cargaFormato ObjFormato = new cargaFormato(ListaPedidosActivity.this,
                        "OP", null,usuario ,selectedDoc.getCodDoc(), selectedDoc.getNumDoc(),
                        new cargaFormato.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                                if(selectedDoc != null){
                                    printFormatoU(dataImprimir);

                                }else{
                                    Toast.makeText(ListaPedidosActivity.this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new cargaFormato.CloseEvent() {
                            @Override
                            public void cerrar() {

                            }
                        }
                );
                ObjFormato.execute();

				return true;

			case R.id.imprimirLstDoc:
				
				if(selectedDoc != null){					
					List<String> dataImprimir=null;					
					// Direct printing builds the "OP" lines right here from the document keys and
					// prints them without a preview.
					dataImprimir=Formatos.impresionOP(this,usuario,selectedDoc.getCodDoc(), selectedDoc.getNumDoc());

					printFormatoU(dataImprimir);
					return true;
				}else{
					Toast.makeText(this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
				}
				
				return false;

			default:

				// Menu entries not handled here go to the base class.
				return super.onContextItemSelected(item);
		}
	}

}
