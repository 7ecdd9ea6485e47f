/*
 * Lists the payments recorded today and lets the user cancel, preview or print one through a
 * context menu. cargarDatos asks DocDAO for payments between midnight today and midnight tomorrow,
 * binds them to the list and registers the menu. onCreateContextMenu stores the long-pressed row
 * in selectedPago, which onContextItemSelected then acts on, and a successful cancellation reloads
 * the list through cargarDatos, which also clears the selection.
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
import com.dravoza.sidigeerp.adapter.ListaPagosAdapter;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.client.cargaFormato;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.util.Formatos;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListaPagosActivity extends BaseActivity {
	
	ListView lstPagos;
	ArrayList<Pagos> lstP;
	private Pagos selectedPago;
	/**
	 * Written by the confirmation dialog's yes handler with the outcome of the cancellation.
	 */
	private boolean res=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_pagos);

		setTitle("Listado de cobros");
		
		cargarDatos();
	}
	
	private void cargarDatos() {
		Calendar calendar = Calendar.getInstance(); 
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String fechaIni, fechaFin;
		
		// The range runs from 00:00:00 of the current day to 00:00:00 of the next; Calendar.add
		// rolls over month and year ends when adding the day.
		fechaIni = f.format(calendar.getTime()) + " 00:00:00";
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		fechaFin = f.format(calendar.getTime()) + " 00:00:00";
		
		// Cleared on every reload, so an action after a refresh needs a fresh long-press.
		selectedPago = null;
		lstP = (ArrayList<Pagos>) DocDAO.getInstance(this).getPagos(fechaIni,fechaFin);
		
		ListaPagosAdapter adapter = new ListaPagosAdapter(this, lstP);
		
		lstPagos = (ListView) findViewById(R.id.listPagosI);
		lstPagos.setAdapter(adapter);
		
		registerForContextMenu(lstPagos);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the payments list gets the menu_lstdoc entries; a long-press on any other
		// registered view clears the selection.
		if (v.getId() == lstPagos.getId()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			selectedPago = (Pagos) lstPagos.getItemAtPosition(info.position);
			getMenuInflater().inflate(R.menu.menu_lstdoc, menu);
		} else {
			selectedPago = null;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		
		switch (item.getItemId()) {
			case R.id.anularItem:

				if(selectedPago != null){
					// A payment can be cancelled only when it is active and has a NumGruEve value;
					// any other payment gets the not-valid toast.
					if(selectedPago.isFlkAct() && selectedPago.getNumGruEve() != null) {
						new AlertDialog.Builder(ListaPagosActivity.this)
								.setTitle("Confirmación")
								.setMessage("¿Desea anular el pago?")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											// anularPago is called with the fixed code "E1"; true
											// reloads the list, while false or an SQLException
											// shows a toast and keeps the current rows.
											if (DocDAO.getInstance(ListaPagosActivity.this).anularPago("E1", selectedPago)) {
												cargarDatos();
												res = true;
											} else {
												Toast.makeText(ListaPagosActivity.this, "No se pudo anular el pago", Toast.LENGTH_SHORT).show();
												res = false;
											}
										} catch (SQLException e) {
											Toast.makeText(ListaPagosActivity.this, "Ocurrió un error al anular el pago", Toast.LENGTH_SHORT).show();
											res = false;
										}
									}
								})
								.setNegativeButton(android.R.string.no, null).show();

						return res;
					}else{
						Toast.makeText(ListaPagosActivity.this, "El pago seleccionado no es válido", Toast.LENGTH_SHORT).show();
						return false;
					}
				}else{
					Toast.makeText(ListaPagosActivity.this, "Seleccione un pago", Toast.LENGTH_SHORT).show();
					return false;
				}

			case R.id.VistaPreviaimprimirLstDoc:

                // cargaFormato receives the "PAGO" layout and the selected payment, and hands the
                // printable lines to the click callback, which prints them through printFormatoU
                // only if a payment is still selected.
                cargaFormato ObjFormato = new cargaFormato(ListaPagosActivity.this,
                        "PAGO", selectedPago,usuario ,"", "",
                        new cargaFormato.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                                if(selectedPago != null){
                                    printFormatoU(dataImprimir);

                                }else{
                                    Toast.makeText(ListaPagosActivity.this, "Seleccione un pago", Toast.LENGTH_SHORT).show();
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
				
				if(selectedPago != null){
					List<String> dataImprimir=null;					
					

					// Direct printing builds the lines right here with Formatos.impresionPago and
					// sends them to the printer without a preview.
					dataImprimir=Formatos.impresionPago(this,usuario,selectedPago);
								
					printFormatoU(dataImprimir);
					return true;
				}else{
					Toast.makeText(this, "Seleccione un pago", Toast.LENGTH_SHORT).show();
				}
				
				return false;

			default:

				// Menu entries not handled here go to the base class.
				return super.onContextItemSelected(item);
		}
	}
	
	
	
	

}
