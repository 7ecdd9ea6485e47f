/*
 * Lets the user record a payment against one of a client's pending documents. On creation it
 * checks today's period and closes the screen if that period is closed. Otherwise it reads the
 * launch extras to choose the client, lists that client's pending documents with per-currency
 * balance totals, and fills the payment-method spinner. The user taps a document and picks a
 * method. The next button shows a confirmation; enviarPago then saves at once for cash or asks for
 * a reference first, and guardarPago writes the payment and opens the printing screen.
 * selectedDoc, codAne and spn are the state shared by these steps, and the autocomplete search can
 * switch the client, which reloads the list.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PagosAdapter;
import com.dravoza.sidigeerp.adapter.spnForPagAdapter;
import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.SearchAnxAdapter;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PagosActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	
    /**
     * Payment-method spinner, set in cargarDatos; the next button and enviarPago read its selected
     * item, so both rely on cargarDatos having run.
     */
    private Spinner spn;
    /**
     * Code of the client whose documents are shown: taken from the launch extras and replaced
     * whenever mostrarNombreCliente runs. getPagos and guardarPago use whatever value it holds at
     * that moment.
     */
    private String codAne;
    /**
     * Document tapped in the list, or null when none is chosen; it is cleared on every reload and
     * after a save, and each payment path stops with a prompt while it is null.
     */
    private MovCab selectedDoc;
    private TextView tvHeader;
    /**
     * The progress dialog currently shown by pbMensaje, or null.
     */
    private ProgressDialog pbPagos;
    private TextView tvPago_total;
    
    private Button btn_next;

   /**
    * Task-query filters copied from the launch extras; if the bundle lacks SDG_CODDOC, getString
    * yields null for sCodDoc, which switches the client search to all clients.
    */
   private String sFecIni = "";
   private String sFecFin = "";
   private String sCodDoc = "";
   private String sTipEve = "";
   private String sCodRes = "";
   private String sConfig = "";
   String titu_Transaccion;

    private AutoCompleteTextView anexo_seach_list;
	/**
	 * Suggestions for the current search text, cleared and rebuilt on each non-blank edit and
	 * handed to the autocomplete adapter.
	 */
	List<Anexos> live_anexo = new ArrayList<>();;
	/**
	 * Lookup by client code used when a suggestion is picked; entries are only put here, so
	 * clients from earlier searches stay in it.
	 */
	HashMap<String,Anexos> live_click_anexo = new HashMap<>();
	
	/**
	 * Set on the first user touch or key event and not reset here; onItemSelected ignores spinner
	 * callbacks until then, so selections made before the user touches the screen are not taken as
	 * a payment choice.
	 */
	boolean userIsInteracting;

	@Override
	public void onUserInteraction() {
	super.onUserInteraction();
	userIsInteracting = true;
}
    /**
     * Looks up the period for today's date (yyyy-MM-dd) and the session user's code. If either
     * closed flag is set, it shows a notice and finishes without loading anything. Otherwise it
     * loads the data and wires the next button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos);

    	tvPago_total = (TextView) findViewById(R.id.tvPago_total);
    	btn_next = (Button) findViewById(R.id.btn_next);
    	
    	Calendar c = Calendar.getInstance();

        SimpleDateFormat f;
        f = new SimpleDateFormat("yyyy-MM-dd");

        String fechaIni = f.format(c.getTime());
        
        AnePerGes perCieArc = PeriodoDAO.getInstance(this).obtenerPeriodo("E1",fechaIni, fechaIni, UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());

        // A null period result counts as open.
        if(perCieArc != null && (perCieArc.isFlkCrr() || perCieArc.isFlkCrrInt())){
        	Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
        	finish();
        }else{
        	cargarDatos();
        	btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

						// A method whose code is empty after BOUtil.null2blank counts as no method
						// chosen.
						final Maetabdet formaPago = (Maetabdet) spn.getSelectedItem();
			            if(BOUtil.null2blank(formaPago.getCodIte()).length() == 0) {
			                Toast.makeText(PagosActivity.this,"Seleccione tipo de pago",Toast.LENGTH_SHORT).show();
			            }else if(selectedDoc == null) {
			                Toast.makeText(PagosActivity.this,"Seleccione un documento",Toast.LENGTH_SHORT).show();
			            }else{

						final AlertDialog.Builder builder = new AlertDialog.Builder(PagosActivity.this);
								builder.setTitle(null);

										// Inflated against the content view only for layout
										// parameters, since attachToRoot is false, and then placed
										// in the dialog.
										View viewInput = LayoutInflater.from(PagosActivity.this)
												.inflate(R.layout.layout_confirmar_pago,(ViewGroup) findViewById(android.R.id.content), false);

										TextView txt_nro_doc = (TextView) viewInput.findViewById(R.id.txt_nro_doc);
										TextView txt_fvencimiento = (TextView) viewInput.findViewById(R.id.txt_fvencimiento);
										TextView txt_monto = (TextView) viewInput.findViewById(R.id.txt_monto);
										TextView txt_tipo_pago = (TextView) viewInput.findViewById(R.id.txt_tipo_pago);

										DateFormat dateFormatD = new SimpleDateFormat("dd/MM/yyyy");
										// The due date is stored in this pattern and shown as
										// day/month/year; if it does not parse, the stack trace is
										// printed and the field keeps its layout text.
										DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

										txt_nro_doc.setText(selectedDoc.getCodDoc()+"-"+selectedDoc.getNumDoc());
										try {
											txt_fvencimiento .setText(dateFormatD.format(dateFormatO.parse(selectedDoc.getFecVen())));
										} catch (ParseException e) {
											e.printStackTrace();
										}

										String tipo_moneda;
										// ME selects the dollar prefix; any other currency code
										// gets the sol prefix.
										if(selectedDoc.getxTipMon().equals("ME")){
											tipo_moneda = "$. ";
										}else{
											tipo_moneda = "S/. ";
										}

										DecimalFormat decimalFormat = new DecimalFormat("0.00");
										// Shows the payment condition, the currency prefix and the
										// full balance with two decimals, e.g. a balance of 7.5 in
										// ME reads "<condition> $. 7.50".
										txt_monto.setText(selectedDoc.getxConPag()+" "+tipo_moneda+decimalFormat.format(selectedDoc.getSalDoc()));
										txt_tipo_pago.setText(formaPago.getDesIte());

										builder.setView(viewInput);

										// OK runs enviarPago, which may open a second dialog for
										// the reference before anything is saved.
										builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

													enviarPago();
													dialog.dismiss();

											}
										});

										builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});

										builder.show();

                    }
				}
			});
        }

    }

    /**
     * Reads the launch extras into the fields, shows the client header, loads the pending
     * documents and wires the client search box. All of this sits inside the extras check, so
     * without extras only selectedDoc is cleared. It runs again after each save.
     */
    private void cargarDocumentos() {

        selectedDoc = null;

        Bundle valores = getIntent().getExtras();
        if (valores != null) {
            codAne = valores.getString("CODANE_TASK");
	        titu_Transaccion = valores.getString("TITU_TRANSACCION");
	        sCodDoc = valores.getString("SDG_CODDOC");
		    sTipEve = valores.getString("SDG_TIPEVE");
		    sCodRes = valores.getString("SDG_CODRES");
		    sConfig = valores.getString("SDG_CONFIG");
		    sFecIni = valores.getString("SDG_FECINI");
		    sFecFin = valores.getString("SDG_FECFIN");

            setTitle("COBROS");

        // When getDatAne returns null the header is left as the layout has it, but getPagos still
        // runs with codAne from the extras.
        Anexos anexo = DocDAO.getInstance(this).getDatAne(codAne);
        tvHeader = (TextView) findViewById(R.id.tvPago_Cliente);
        if(anexo != null) {
            mostrarNombreCliente(anexo);

        }
        getPagos();

        anexo_seach_list = (AutoCompleteTextView) findViewById(R.id.anexos_search_list);

        anexo_seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {

				// pos indexes live_anexo, the list given to the adapter; the client object is then
				// fetched from the map by its code.
				Anexos anxx = live_click_anexo.get(live_anexo.get(pos).getCodAne());
				// Clears the search text before switching client; the header and the document list
				// are then redrawn for the picked client.
				anexo_seach_list.setText("");
				mostrarNombreCliente(anxx);
				getPagos();

            }
        });

        anexo_seach_list.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text does nothing, so the previous suggestions stay in
				// place.
				if (s.toString().trim().length() > 0) {

					String mPlantilla = Sesion.getInstance(PagosActivity.this).getDB();

					live_anexo.clear();

					AnexosDAO anx_db = new AnexosDAO(PagosActivity.this, mPlantilla);

					// From the menu no route stop hands its event (the SDG_ extras are absent): the
					// client is looked for among all clients instead of the stops' clients.
					if (sCodDoc == null) live_anexo.addAll(anx_db.searchDictionaryWords(s.toString(), null));
					// When the task extras are present, the client of each matching task is looked
					// up and kept only if its name contains the typed text, ignoring case; e.g.
					// typing "ro" keeps a name containing "RO".
					ArrayList<Movhis00> lstTareas = sCodDoc == null ? new ArrayList<>() : MovHis00DAO.getInstance(PagosActivity.this).getTareas(
							"E1",
							sCodDoc,
							sTipEve,
						/*codigoPeriodoDesde*/sFecIni,
						/*codigoPeriodoHasta*/sFecFin,
							sCodRes,
							"",
							sConfig
					);

					String v_nom_ane = anexo_seach_list.getText().toString();
					for(int i=0; i < lstTareas.size(); i++){

						Movhis00 m = lstTareas.get(i);

						// Tasks whose client code has no record are skipped.
						Anexos objAnexo =  AnexosDAO.getInstance(PagosActivity.this).getAnexxCodigo( m.getCodAne() );

						if(objAnexo != null) {
							if( objAnexo.getNomAne().toLowerCase().contains( v_nom_ane.toLowerCase() ) ) {
								live_anexo.add(objAnexo);
							}
						}
					}

					// Indexes every suggestion by code so the click handler can find it.
					for (Anexos anx : live_anexo) {
						live_click_anexo.put(anx.getCodAne(), anx);
					}
					add_items_autocompleteAnexo();
				}
			}
		});

        
        }
    }

    /**
     * Makes ane the current client and writes its name to the header. When a credit line exists,
     * the credit total follows with two decimals and a currency prefix, e.g. "<name>( S/.
     * 1500.00)" for 1500 in a non-ME currency.
     */
    private void mostrarNombreCliente(Anexos ane) {

        codAne = ane.getCodAne();

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        CliPro cli = AnexosDAO.getInstance(this).getLinCre(codAne);

        if (cli != null) {

            String tipo_moneda;
            if(cli.getxTipMon().equals("ME")){
                tipo_moneda = "$. ";
            }else{
                tipo_moneda = "S/. ";
            }
            tvHeader.setText(ane.getNomAne() + "( "+ tipo_moneda + " "+decimalFormat.format(cli.getCreMonTot()) + ")");
        } else {
            tvHeader.setText(ane.getNomAne());
        }

    }

    /**
     * Lists the pending documents of codAne, routes taps on the list to onItemClick, and sums the
     * balances per currency into the total line.
     */
    private void getPagos() {
        
        ArrayList<MovCab> lstDocs = (ArrayList<MovCab>) DocDAO.getInstance(this).getPendientesByAnexo(codAne);
        
        PagosAdapter adapter = new PagosAdapter(this, lstDocs);

        ListView viewLista = (ListView) findViewById(R.id.listPagos);
        viewLista.setAdapter(adapter);
        viewLista.setOnItemClickListener(this);
        
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        Double totalME = new Double(0);
        Double totalMN = new Double(0);
        for (int i=0; i < lstDocs.size(); i++){
            MovCab doc = lstDocs.get(i);
            if(doc.getxTipMon().equals("ME")) {
                // Each balance is rounded to two decimals through its text form before it is
                // added. The comma swap lets Double parse that text when the locale writes a
                // decimal comma, e.g. 10.5 formats as "10,50", becomes "10.50" and adds 10.5.
                totalME = totalME + new Double(decimalFormat.format(doc.getSalDoc()).replace(',', '.'));
            }else{
                totalMN = totalMN + new Double(decimalFormat.format(doc.getSalDoc()).replace(',', '.'));
            }
        }
        
        // Totals use Double's own toString, so 10.5 shows as 10.5, not 10.50; the ME part appears
        // only when its total is above zero.
        String txtPago = "Total MN : "+ totalMN;
        if (totalME > 0)
        	txtPago += " / Total ME : " + totalME;
        
        tvPago_total.setText(txtPago);

    }

	/**
	 * Builds a fresh adapter over live_anexo each time the suggestions change; a threshold of 1
	 * lets a single typed character open the dropdown.
	 */
	private void add_items_autocompleteAnexo() {

		anexo_seach_list = (AutoCompleteTextView) findViewById(R.id.anexos_search_list);

		SearchAnxAdapter adapter = new SearchAnxAdapter(this,R.layout.autocompletetextview_list_anexo, live_anexo);
		adapter.getFilter().filter(null);
		anexo_seach_list.setThreshold(1);
		anexo_seach_list.setAdapter(adapter);
	}
    
    /**
     * Loads the client data first and then fills the payment-method spinner; the progress dialog
     * opened here is closed at the end, since all of this runs synchronously.
     */
    private void cargarDatos() {

        pbMensaje("Iniciando...");

        cargarDocumentos();
        
        spn = (Spinner) findViewById(R.id.spnForPag); 
        ArrayList<Maetabdet> pagos = (ArrayList<Maetabdet>) DocDAO.getInstance(this).getForPag();
        spnForPagAdapter adapterSpn = new spnForPagAdapter(this, pagos);
        spn.setAdapter(adapterSpn);
        
        pbMensaje(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Only remembers the tapped document; nothing is paid until a method is confirmed.
        selectedDoc = (MovCab)parent.getItemAtPosition(position);
 
    }
    
    /**
     * Closes any progress dialog that is showing, then opens a non-cancelable spinner only for a
     * non-blank message, so passing null or blank just hides it.
     */
    public void pbMensaje(String mensaje) {
        if (pbPagos != null && pbPagos.isShowing()) {
            pbPagos.dismiss();
            pbPagos = null;           
        }
        if ((mensaje != null) && !mensaje.trim().equals("")) {
            pbPagos = new ProgressDialog(PagosActivity.this);
            pbPagos.setCancelable(false);
            pbPagos.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pbPagos.setMessage(mensaje);
            pbPagos.show();
        }
    }
    
    /**
     * Saves one payment for the full balance of selectedDoc, rechecking the period first because
     * it may have closed since the screen opened. After the insert it clears the selection,
     * reloads the data, resets the spinner, opens the receipt screen with the document keys and
     * client code, and finishes this screen. A SQLException shows an error notice instead.
     */
    private void guardarPago(String formaPago, String referencia) {
        
    	try {
    		
    		/*Valida que el periodo de fecha de caja este abierto*/
            Calendar c = Calendar.getInstance();
        	
    		SimpleDateFormat f;
    		f = new SimpleDateFormat("yyyy-MM-dd");  	  
    		
    		String fechaIni = f.format(c.getTime());
    		
        	AnePerGes perCieArc = PeriodoDAO.getInstance(this).obtenerPeriodo("E1", fechaIni, fechaIni,UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());

        	if(perCieArc != null && (perCieArc.isFlkCrr() || perCieArc.isFlkCrrInt())){
        		 Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
        	}else{
        		
	    		Pagos pago = new Pagos();
	            // Only the document's type and number are copied into a new MovCab for the
	            // payment.
	            MovCab doc = new MovCab();
	            doc.setCodDoc(selectedDoc.getCodDoc());
	            doc.setNumDoc(selectedDoc.getNumDoc());
	            pago.setDocumento(doc);
	            
	            Maetabdet tipo = new Maetabdet();
	            tipo.setCodIte(formaPago);
	            pago.setxForPag(tipo);
	            pago.setMonto(selectedDoc.getSalDoc());
	            pago.setNumRea(referencia);
	
	            // The payment time is stamped in 24-hour form.
	            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            Date fecha = new Date();
	            pago.setFecPag(dateFormat.format(fecha));
	            
	            DocDAO.getInstance(this).insertPago(pago);
	
	            selectedDoc = null;
	
	            cargarDocumentos();
	
	            Toast.makeText(this, "Pago guardado", Toast.LENGTH_SHORT).show();
	            
	            Spinner spn = (Spinner) findViewById(R.id.spnForPag); 
	            // Back to the first item, which onItemSelected ignores.
	            spn.setSelection(0);

	            //Envio de documento de pago
	            Intent i = new Intent(this, ImprimirPagoActivity.class);
	            // The copied keys identify the paid document, and codAne is the client current at
	            // save time.
	            i.putExtra("IMPRIMIR_PAGOS_CODDOC", pago.getDocumento().getCodDoc());
	            i.putExtra("IMPRIMIR_PAGOS_NUMDOC", pago.getDocumento().getNumDoc());
	            i.putExtra("IMPRIMIR_PAGOS_CODANE", codAne);
	            startActivity(i);
	            finish();
        	}
            
    	} catch (SQLException e) {
    		Toast.makeText(this, "Ocurrió un problema al guardar la información", Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * Acts only after user interaction and only for positions above 0. Without a selected document
     * it shows a prompt. Otherwise a code of "EFE", in any case, saves at once with a fixed
     * reference, and any other code asks for a reference first.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (userIsInteracting == true){
			if(position > 0) {
				if(selectedDoc != null){
					final Maetabdet formaPago = (Maetabdet)parent.getItemAtPosition(position);
					if (formaPago.getCodIte() != null) {
						switch ( formaPago.getCodIte().toUpperCase() ) {
							case "EFE":
								guardarPago(formaPago.getCodIte().trim(), "PAGO EFECTIVO");
								break;
							default:
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("Ingrese " + formaPago.getDesIte());

								LayoutInflater inflater = LayoutInflater.from(this);
								View viewInput = inflater.inflate(R.layout.input_referencia, (ViewGroup) findViewById(android.R.id.content), false);

								final EditText input = (EditText) viewInput.findViewById(R.id.txtInputRef);
								builder.setView(viewInput);

								builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// A blank reference saves nothing and puts the spinner
										// back on its first item; a non-blank one is passed
										// untrimmed.
										if (!input.getText().toString().trim().isEmpty()) {
											guardarPago(formaPago.getCodIte().trim(), input.getText().toString());
										} else {
											Spinner spn = (Spinner) findViewById(R.id.spnForPag);
											spn.setSelection(0);
										}
										dialog.dismiss();
									}
								});

								builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel also resets the spinner, so the same method can
										// be picked again.
										Spinner spn = (Spinner) findViewById(R.id.spnForPag);
										spn.setSelection(0);
										dialog.cancel();
									}
								});
								builder.show();
								break;
						}
					}
				}else{
					Toast.makeText(this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
				}
			}
		}

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

	/**
	 * Reads the method from spn and saves directly for cash or through a reference dialog for
	 * other methods, with the same routing as onItemSelected but without its interaction or
	 * position checks.
	 */
	private void enviarPago() {

		if(selectedDoc != null){
			final Maetabdet formaPago = (Maetabdet) spn.getSelectedItem();
			if (formaPago.getCodIte() != null) {
				switch ( formaPago.getCodIte().toUpperCase() ) {
					case "EFE":
						guardarPago(formaPago.getCodIte().trim(), "PAGO EFECTIVO");
						break;
					default:
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Ingrese " + formaPago.getDesIte());

						LayoutInflater inflater = LayoutInflater.from(PagosActivity.this);
						View viewInput = inflater.inflate(R.layout.input_referencia, (ViewGroup) findViewById(android.R.id.content), false);

						final EditText input = (EditText) viewInput.findViewById(R.id.txtInputRef);builder.setView(viewInput);

						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Same rule as in onItemSelected: a blank reference means no save
								// and a spinner reset.
								if (!input.getText().toString().trim().isEmpty()) {
									guardarPago(formaPago.getCodIte().trim(), input.getText().toString());
								} else {
									Spinner spn = (Spinner) findViewById(R.id.spnForPag);
									spn.setSelection(0);
								}
								dialog.dismiss();
							}
						});

						builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Spinner spn = (Spinner) findViewById(R.id.spnForPag);
								spn.setSelection(0);
								dialog.cancel();
							}
						});
						builder.show();
						break;

				}
			}
		}else {
			Toast.makeText(this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
		}
	}
}
