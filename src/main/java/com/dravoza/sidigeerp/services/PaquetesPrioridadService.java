/*
 * Shows a full-screen dialog listing the packages of one article for a document, lets the user
 * give each package a quantity, and hands the resulting rows to a callback. showNow makes an
 * instance and calls showForm, which fills the article header, wires the buttons and lot filter,
 * then starts BuscarPaquetesRest. That task fetches the packages in the background and, back on
 * the UI thread, passes them to drawPaquetes, which builds one row per package and installs the
 * adapter. Each row's quantity button opens showFrmAddCantot, which checks the entry and writes it
 * back onto that button. All of these steps share lstContainerPaq, which the save button passes to
 * the callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArtLstPaqueteAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaquetesPrioridadService {
    private Context context;

    private Articulos art;
    private String codDoc;
    /**
     * Written on the background thread by BuscarPaquetesRest and read in its onPostExecute, so
     * this field, not the task's return value, carries the fetched packages.
     */
    private List<Paquetes> lstPaquetesPrioridad;

    /**
     * Row model shared by the adapter, the lot filter, the quantity dialog and the callback. Each
     * entry holds exactly one item whose object is a Paquetes, which is why every reader goes
     * through getLstDet().get(0).
     */
    private List<BeanDocAgrupado> lstContainerPaq = new ArrayList<BeanDocAgrupado>();
    private AlertDialog alertPaquete;
    private AlertDialog alertDialogCanTot;
    private ListView list_agrupado;
    /**
     * Time of the last accepted quantity-button tap, from SystemClock.elapsedRealtime; 0 lets the
     * next tap through.
     */
    private long mLastBsq = 0;
    
    private CallBackObject callBackObject;
    /**
     * Only created in drawPaquetes, once the packages have arrived.
     */
    private ArtLstPaqueteAdapter adapter_modal1 ;

    public PaquetesPrioridadService(Context context) {
        this.context = context;
    }
    /**
     * Each call builds a fresh instance, so rows and quantities from an earlier opening are not
     * carried over.
     */
    public static void showNow(Context context, String codDoc, Articulos art, 
    		CallBackObject callBackObject) {
        PaquetesPrioridadService paquetesPrioridadService = new PaquetesPrioridadService(context);
        paquetesPrioridadService.showForm(codDoc, art, callBackObject);
    }
    /**
     * list_agrupado is looked up here before the task starts, because drawPaquetes later sets its
     * adapter.
     */
    private void showForm(String codDoc, Articulos art, 
    		CallBackObject callBackObject) {
    	this.codDoc = codDoc;
    	this.art = art;
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.view_paquetes_prioridad_service, null);

        TextView info_TipGesAlm = (TextView) alertLayout.findViewById(R.id.info_TipGesAlm);
        TextView info_codart = (TextView) alertLayout.findViewById(R.id.info_codart);
        CheckBox info_ckbox = (CheckBox) alertLayout.findViewById(R.id.info_ckbox);
        CheckBox filtro_ckbox = (CheckBox) alertLayout.findViewById(R.id.filtro_ckbox);

        LinearLayout tblInfoPaquete = (LinearLayout) alertLayout.findViewById(R.id.tblInfoPaquete);
        tblInfoPaquete.setVisibility(View.GONE);
        
        list_agrupado = (ListView)alertLayout.findViewById(R.id.listView1);
        RelativeLayout.LayoutParams lpimgHeader = new RelativeLayout.LayoutParams(list_agrupado.getLayoutParams());
        list_agrupado.setLayoutParams(lpimgHeader);

        Button BtnCancelar = (Button)alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button)alertLayout.findViewById(R.id.BtnGuardar);
        // Closes the dialog without calling the callback.
        BtnCancelar.setOnClickListener( view ->  {
            alertPaquete.cancel();
        });

        BtnGuardar.setOnClickListener( view -> {
            aplicarPaquetes( callBackObject );
        });
        
        dialogModal.setView(alertLayout);

        info_TipGesAlm.setText( art.ObtenerTipoGestionAlm() );
        info_codart.setText( art.getCodArt() + " - " + art.getDesArt() );
        info_ckbox.setChecked(art.isFlaValUbi());

        // Checked hides rows with no quantity unless they share a lot with a shown row; unchecked
        // shows every row again.
        filtro_ckbox.setOnCheckedChangeListener( (buttonView, isChecked)-> {
            if (isChecked) {
            	
            	if( this.lstContainerPaq != null && lstContainerPaq.size()>0) {
            		HashMap<String, String> loteSel = new HashMap<String, String>();
            		for(int s=0;s < this.lstContainerPaq.size(); s++ ) {
            			BeanDocAgrupado cont = this.lstContainerPaq.get(s);
            			Paquetes pq = (Paquetes) cont.getLstDet().get(0).getObj();        			            			            		
            			// The quantity is read from the row's button text, since that is where
            			// showFrmAddCantot stores it.
            			Double d = BOUtil.null2Double( cont.getLstDet().get(0).getBtn().getText().toString() );
            			//Si la cantidad es 0 no deberia mostrarse a menos que coincidad con un lote padre
            			//que sí tiene cantidad 
            			this.lstContainerPaq.get(s).setMostrar( d> 0 );
            			
            			//Si el lote ya fue seleccionado, se muestra
            			if( pq.getLote() != null && loteSel.get(pq.getLote().getIdLote().trim()) != null) {
            				this.lstContainerPaq.get(s).setMostrar(true);
            			}
            			
            			// A shown row with a lot records its trimmed lot id and shows every row
            			// with the same id, compared case-insensitively, earlier rows included.
            			// loteSel matters for later rows: with A (lot L1, quantity 2) and B (lot
            			// L1, quantity 0), A records L1 and shows B, then B's own turn sets it
            			// hidden for d = 0, and the loteSel check on L1 shows it again.
            			if( this.lstContainerPaq.get(s).isMostrar() && pq.getLote() != null ) {
            				loteSel.put(pq.getLote().getIdLote().trim(), pq.getLote().getIdLote().trim());
            				for(int z=0;z < this.lstContainerPaq.size(); z++ ) {
                    			Paquetes phijo = (Paquetes) this.lstContainerPaq.get(z).getLstDet().get(0).getObj();
                    			
                    			// Packages without a lot are skipped when matching siblings.
                    			if( pq.getLote() == null || phijo.getLote() == null ) {
                    				continue;
                    			}
                    			String sMainLote = pq.getLote().getIdLote().trim();
                    			String sSubLote = phijo.getLote().getIdLote().trim();
                    			
                    			if( sMainLote.equalsIgnoreCase(sSubLote) ) {
                    				this.lstContainerPaq.get(z).setMostrar(true);
                    			}
                    		}
            			}
            		}
            	} 
            } else {
            	if( this.lstContainerPaq != null && lstContainerPaq.size()>0) {
            		for(int s=0;s < this.lstContainerPaq.size(); s++ ) {
            			this.lstContainerPaq.get(s).setMostrar(true);
            		}
            	}
            }

            // Re-runs the adapter's filter with no constraint and notifies it, so the list redraws
            // after the flags change.
            adapter_modal1.getFilter().filter(null);
            adapter_modal1.notifyDataSetChanged();
        });
        alertPaquete = dialogModal.create();
        alertPaquete.show();
        
        // The factor 1 gives the full display width and height; the size is applied after show.
        int xwidth  = 1*(context.getResources().getDisplayMetrics().widthPixels);
        int xheight = 1*(context.getResources().getDisplayMetrics().heightPixels);
    	alertPaquete.getWindow().setLayout(xwidth, xheight);
    	
    	// The fetch starts only after the dialog is visible, so rows appear when the task
    	// finishes.
    	BuscarPaquetesRest bPaquetesTask = new BuscarPaquetesRest(context );
		bPaquetesTask.execute();
    }
    
    /**
     * Passes the whole list to the callback, rows with quantity 0 included.
     */
    private void aplicarPaquetes( CallBackObject callBackObject ) {
    	alertPaquete.cancel();
    	callBackObject.click( lstContainerPaq );
    }

    /**
     * Rebuilds the rows from scratch; the clear keeps a repeated call from duplicating them. A
     * null or empty list still gets an adapter, over no rows.
     */
    private void drawPaquetes( List<Paquetes> lstPaquetes ) {
    	lstContainerPaq.clear();
    	
    	int contador=0;
    	if( lstPaquetes!=null && lstPaquetes.size()> 0 ) {
    		for(int i=0;i < lstPaquetes.size(); i++ ) {
    			Paquetes paq = lstPaquetes.get(i);
    			BeanItemDocAgrupado item = new BeanItemDocAgrupado();
    			item.setObj(paq);    			
    			// Each package inflates its own template, so no views are shared between rows.
    			LinearLayout template = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_item_paquete, null, false);
    			int mCount = template.getChildCount();
    			for (int z = 0; z < mCount; z++) {
    			    final View mChild = template.getChildAt(z);
    			    // Children are matched by a substring of their runtime class name, and the
    			    // checks below are independent ifs, not else-ifs. Nested LinearLayout children
    			    // are scanned one level deep, and their TextViews are told apart by resource
    			    // entry name.
    			    if( mChild.getClass().getName().contains("LinearLayout")) {
	    				LinearLayout t = (LinearLayout) mChild;
	    				int mCount2 = t.getChildCount();
	    				for (int y = 0; y < mCount2; y++) {
	    					View mChild2 = t.getChildAt(y);
	    					if( mChild2.getClass().getName().contains("TextView")) {
	    						if(mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
			            			String sDesArt = paq.getIdPaq();
			            			( (TextView) mChild2).setText( sDesArt );
			            		}
			            		// The balance text is filled in but hidden; the quantity dialog is
			            		// where the balance is shown.
			            		if(mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
			            			String sDesArt1 = " Saldo : "+paq.getSaldo();
			            			( (TextView) mChild2).setText( sDesArt1 );
			            			( (TextView) mChild2).setVisibility(View.GONE);
			            		}
	    					}
	    				}
	    			}
    			    if( mChild.getClass().getName().contains("TextView")) {
		            	String sDesArt = paq.getIdPaq();
		            	( (TextView) mChild).setText( sDesArt );
		            }
    			    // The EditText gets its child index as text and is kept as the item's
    			    // cantidad; the quantity itself lives on the button.
    			    if( mChild.getClass().getName().contains("EditText")) {
    			    	( (EditText) mChild).setText(""+z);
    			    	item.setCantidad( ((EditText) mChild) );
    			    }
		            // Each button starts at "0". contador is copied into a final local for the
		            // lambda, and it equals the row index because exactly one container is added
		            // per package, so btnPaqClick can index lstContainerPaq with it.
		            if( mChild.getClass().getName().contains("Button")) {
		            	String sCantidad =  "0";
		            	
		            	Button btn = ((Button) mChild);
		            	btn.setText(sCantidad);

		            	item.setCantot( sCantidad );
		            	
		            	final int finalContador = contador;
		            	btn.setOnClickListener( v -> btnPaqClick(finalContador) );
		            	
		            	item.setBtn( ((Button) mChild) );
		            }
		            // The listener does nothing; the check box is set by showFrmAddCantot and by
		            // the first adapter callback.
		            if( mChild.getClass().getName().contains("CheckBox")) {
		            	CheckBox btb = (CheckBox) mChild;
		            	btb.setOnCheckedChangeListener( (buttonView,isChecked)-> {
		            		
		            	});
		            	item.setCkbox( btb );
		            }
    			}
                item.setTemplate(template);

                BeanDocAgrupado bCfg = new BeanDocAgrupado();

                List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                lstck.add( item );
                
                bCfg.setLstDet( lstck );
                lstContainerPaq.add( bCfg );  
                contador++;
    		}
    	}
    	
    	
    	// The first callback finds its row by reference identity and sets that row's check boxes
    	// to estado. The second opens the history modal for the row's package, with an empty close
    	// handler. The third does nothing.
    	adapter_modal1 = new ArtLstPaqueteAdapter(context, lstContainerPaq, 
    			(rowItem, estado) -> {
            		if( rowItem !=null ) {
	            		for( BeanDocAgrupado bean : lstContainerPaq ) {
	            			if( rowItem == bean ) {
	            					for( BeanItemDocAgrupado bItem : bean.getLstDet()) {
	            						if(bItem.getCkbox()!=null) {
	            							bItem.getCkbox().setChecked(estado);
	            						}
	            					}
	            			}
	            		}
            		}
	            },
	            (rowItem, estado) -> {
	        		Paquetes p =(Paquetes) rowItem.getLstDet().get(0).getObj();        	
		            PaquetesService pServ = new PaquetesService(context);
		            pServ.mostrarModalHistorico( p, onCloseModal -> {
		            	
		            });
	            },
                (rowItem, estado) -> {
                }
    	);
    	
    	list_agrupado.setAdapter(adapter_modal1);    	
    }
    
    
    /**
     * Taps less than 1000 ms apart are dropped: a tap at 5000 then one at 5600 is ignored, while
     * one at 6100 is accepted. Closing the quantity dialog with Cerrar or Cancelar resets the
     * timer to 0, but accepting a quantity does not.
     */
    private void btnPaqClick( int contador ) {        	
		//Anti multiple click con diferencia de tiempo
		if (SystemClock.elapsedRealtime() - mLastBsq < 1000L  ){
			return;
		}
		mLastBsq = SystemClock.elapsedRealtime();


		// Keeps an empty list from reaching the index lookup in showFrmAddCantot.
		if( lstContainerPaq.size() > 0) {
			showFrmAddCantot(contador);
		}
    }
    
    private void showFrmAddCantot(int contador) {
    	Double cantidadPedida = 0D;
    	Double canPaqIngresada = 0D;
    	
    	// Sums every row's button text, the tapped row included, skipping empty texts.
    	for(int s=0;s<lstContainerPaq.size(); s++ ) {
    		BeanDocAgrupado cont = lstContainerPaq.get(s);
    		String sText = cont.getLstDet().get(0).getBtn().getText().toString();
    		if( BOUtil.null2blank(sText).length()>0 ) {
    			canPaqIngresada+=new Double( sText );
    		}
    	}

    	Paquetes p = ((Paquetes) lstContainerPaq.get(contador).getLstDet().get(0).getObj());
    
		AlertDialog.Builder builder = new AlertDialog.Builder( context )
				.setTitle( null );
		
	    FrameLayout frameView = new FrameLayout(context);
	    builder.setView(frameView);
	    builder.setCancelable(false);
	    builder.setNegativeButton("Cerrar", (dialog,which)-> {
			mLastBsq = 0;
	    	dialog.cancel();
	    });
	    
	    alertDialogCanTot = builder.create();
	
	    LayoutInflater inflater = alertDialogCanTot.getLayoutInflater();
	    View dialoglayout = inflater.inflate(R.layout.layout_frm_add_cantot_paq, frameView);
	    final EditText cantidad = dialoglayout.findViewById(R.id.cantidad);
	    final TextView titulo_cantidad = dialoglayout.findViewById(R.id.titulo_cantidad);
	    final TextView titulo_cantidad_consol = dialoglayout.findViewById(R.id.titulo_cantidad_consol);
	    final TextView titulo_cantidad_saldo = dialoglayout.findViewById(R.id.titulo_cantidad_saldo);
	    final TextView titulo_cantidad_restante = dialoglayout.findViewById(R.id.titulo_cantidad_restante);
	    
	    
	    // cantidadPedida stays 0 here, so the shown remaining amount is the total negated: rows at
	    // 2 and 3 give a total of 5.0 and a remaining amount of -5.0.
	    titulo_cantidad.setText( "Saldo de paquete : "+ p.getSaldo() );
	    titulo_cantidad_consol.setText( "Cantidad Item (Tab1) : "+ cantidadPedida );
	    titulo_cantidad_saldo.setText( "Total ingresado : "+ canPaqIngresada );
	    titulo_cantidad_restante.setText( "Cantidad disponible : "+ (cantidadPedida-canPaqIngresada) );
	    // The editor starts from the row's current quantity.
	    cantidad.setText( lstContainerPaq.get(contador).getLstDet().get(0).getBtn().getText() );
	    
	    final Button btnLess = dialoglayout.findViewById(R.id.btnLess);
	    // Text "3" becomes 3.0, then 2.0, and is written back as "2.0". A result below zero is not
	    // written, so the field stops at 0. Non-numeric text makes new Double throw
	    // NumberFormatException, which nothing here catches.
	    btnLess.setOnClickListener(view-> {
	    
	    	if( BOUtil.null2blank(cantidad.getText().toString()).length()>0 ) {
	    		Double cant = new Double( BOUtil.null2blank(cantidad) );
	    		cant--;
	    		if( cant >= 0) {
	    			cantidad.setText( cant+"" );
	    		}
	    	}
	    });
	    
	    final Button btnAdd = dialoglayout.findViewById(R.id.btnAdd);
	    // There is no upper limit here; the package balance is checked only on accept.
	    btnAdd.setOnClickListener(view-> {
	    	if( BOUtil.null2blank(cantidad.getText().toString()).length()>0 ) {
	    		Double cant = new Double( BOUtil.null2blank(cantidad) );
	    		cant++;
	    		cantidad.setText( cant+"" );
	    	}
	    });	    
	    
	    final Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
	    btnCancelar.setOnClickListener(view-> {
	        //Cerrar modal
			mLastBsq = 0;
			alertDialogCanTot.cancel();
	    });
	    
	    final Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);
	    // Checks in order: a non-empty entry, then an entry no larger than the package balance,
	    // then the combined total of all rows.
	    btnGenDoc.setOnClickListener(view-> {
	    	if( BOUtil.null2blank(cantidad.getText().toString()).length()==0 ) {
				Toast.makeText(context, "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
				return;
	    	}
	    	Double cantidadPedidaTab1 =0D;
	    	Double dInicial = new Double( p.getSaldo() );
	    	Double cantidadIngresada = new Double( BOUtil.null2blank(cantidad) );
	    	if( dInicial < cantidadIngresada ) {
				Toast.makeText(context, "La cantidad no puede ser mayor al saldo del paquete "+dInicial, Toast.LENGTH_SHORT).show();
				return;
	    	}

	    	//Calculando total restante
	    	Double cantidadAlmacenada = 0D;
	    	Double cantidadDigitada = 0D;
	    	// cantidadAlmacenada sums every other row, while cantidadDigitada keeps only the last
	    	// non-empty other value in list order.
	    	for(int s=0;s<lstContainerPaq.size(); s++ ) {
	    		if( contador == s ) {
	    			continue;//No se cuenta asi mismo
	    		}
	    		String sText = lstContainerPaq.get(s).getLstDet().get(0).getBtn().getText().toString();	            		
	    		if( BOUtil.null2blank(sText).length()>0 ) {
	    			cantidadDigitada=new Double(sText);
	    			cantidadAlmacenada+=new Double(sText);
	    		}
	    	}
	    	
	    	// With cantidadPedidaTab1 at 0, the outcome turns on cantidadDigitada. If another row
	    	// holds 2 and 1 is entered, 3 > 0 and 2 > 0, so the entry is rejected. If the last
	    	// non-empty other row holds 0, the entry is accepted.
	    	if( cantidadIngresada + cantidadAlmacenada > cantidadPedidaTab1 && cantidadDigitada >0 ) {
				Toast.makeText(context, "La cantidad de los paquetes no puede ser mayor a la cantidad del Item.", Toast.LENGTH_SHORT).show();
				return;
	    	}	 
	    	
	    	
	    	// Stores the accepted quantity on the row's button, and the row's check box follows
	    	// whether that quantity is above zero.
	    	lstContainerPaq.get(contador).getLstDet().get(0).getBtn().setText( ""+BOUtil.null2blank(cantidad));
	    	Double d = BOUtil.null2Double(cantidad);
	    	lstContainerPaq.get(contador).getLstDet().get(0).getCkbox().setChecked( d > 0 );
	    	
	    	
	        //Cerrar modal
	    	alertDialogCanTot.cancel();
	    });

		alertDialogCanTot.show();         	
    }
    
    /**
     * Fetches the packages off the UI thread, then draws them on it.
     */
    private class BuscarPaquetesRest extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context mContext;

		public BuscarPaquetesRest(Context context ) {
			mContext = context;
			this.dialog = new ProgressDialog(context);
		}
	 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Obteniendo paquetes ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
	
		}
	
		@Override
		protected Void doInBackground(final Void... args) {
			// Uses the outer context together with codDoc and art, which showForm sets before it
			// starts the task.
			ArticuloService oArtSrv = new ArticuloService(context);
			lstPaquetesPrioridad = oArtSrv.getPaquetesRestWS( codDoc, 
					art.getCodSubAlm(), 
					art.getCodArt() );

	        return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// Draws even when the fetch returned null, since drawPaquetes turns null into an empty
			// list.
			drawPaquetes( lstPaquetesPrioridad );
		}
    }
}
