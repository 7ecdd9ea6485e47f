/*
 * Builds and sends the package event form. onCreateView binds the inherited form fields and fills
 * the start and end times, using either the current time or values from BOUtil.json_temporal
 * depending on TabDocListActivity.selectedForm. It also loads the shift spinner, applies per-user
 * table settings, and adds the current package to ScannerEventosFragmentV2's static lists. A tap
 * on the send button turns each package in ScannerEventosFragmentV2.paquetesStringPantalla into
 * one JSON event, mixing in values from DatosControlFragment's static widgets and every
 * json_temporal entry, and posts the list through PostPaquetesV2. The AsyncTask inner classes show
 * a progress dialog on the UI thread, do database or network work in doInBackground, and report in
 * onPostExecute. The code reads json_temporal and the other screens' static fields during
 * onCreateView and on send, so they must already be filled by then.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.PlMaeTur;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.PlMaeTurDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The package event form of GenerarEventoActivityV2. The shared event state (saldos, ticket,
 * tareoTemporal, the form fields and the IntentHelper hand-off) lives in MarcasFragment.
 */
public class MarcasFragmentV2 extends MarcasFragment{

        /**
         * Static, so the end-time label is reachable without an instance; onCreateView replaces it
         * each time a view is created.
         */
        public static TextView toDateView;
        TextView fromDateView;
        TextView numbers;
        TextView comentariosView;
        TextView detalleView;
        /**
         * One listener, created with the fragment, is attached to the send button by every
         * onCreateView call.
         */
        GuardarListener guardarListener=new GuardarListener();

    	SharedPreferences sp;
    	SharedPreferences.Editor editor ;
        String newJson;
        /**
         * Shift spinner. It shares its name with the bean type PlMaeTur, so in an expression the
         * bare name means this field, and in a type position it means the bean.
         */
        private Spinner PlMaeTur;
        /**
         * Shift list loaded by configurarTurnos. ajustaValoresDefecto selects by index in this
         * list, so its order must match the spinner adapter's, which is built from the same list.
         */
        List<PlMaeTur> turnos;
        /**
         * Session user's code and password, read in onCreateView and given to every HttpClient the
         * post tasks build; they are null until a view has been created.
         */
        String userCode;
        String userPassword;
    	private LinearLayout layout_PlMaeTur;
        /**
         * Set by ajustaMTDU from the CerForOk table entry. When true, a saved or sent record ends
         * with a call to BOUtil.goToHome.
         */
        private Boolean MTDU_CerForOk;
        /**
         * Becomes true only after PostPaquetesV2 gets a successful post; onCreateView then keeps
         * the send button invisible if this instance's view is rebuilt.
         */
        private Boolean eventoEnviado;
        /**
         * Text after the first '|' of the CerForOk entry, passed to BOUtil.goToHome; stays empty
         * when the entry has no '|'.
         */
        private String  MTDU_Opcion;

    /**
     * Defaults: the send button starts visible, and no exit goes home until ajustaMTDU reads a
     * CerForOk entry starting with S.
     */
    public MarcasFragmentV2() {
        this.eventoEnviado    = false;
        this.MTDU_CerForOk    = false;
        this.MTDU_Opcion      = "";
        // The url (fixed here, so later changes to the session server are not seen by
        // PostPaquetes or PostEtiquetas) and the IntentHelper hand-off are taken by MarcasFragment.
    }

    /**
     * Writes the picked time into the inherited fromDate view using a 12-hour pattern with an
     * AM/PM marker. For example, 14:05:09 gives a time part of 02:05:09 PM, with the marker text
     * depending on the default locale. Cancelling keeps the old text.
     */
    private SlideDateTimeListener listenerFromDate= new SlideDateTimeListener() {
		
		@Override
		public void onDateTimeSet(Date date) {
            fromDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            fromDate.setTextColor(Color.BLACK);
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

    /**
     * Same pattern and behaviour as listenerFromDate, for the inherited toDate view.
     */
    private SlideDateTimeListener listenerToDate= new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            toDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date));
            toDate.setTextColor(Color.BLACK);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

	
		/**
		 * Only defers to the parent; all view setup happens in onCreateView.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        
		}
	
	
		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container,
				Bundle savedInstanceState) {


            usuario= UsuarioDAO.getInstance(getContext()).getSesionUsuario();
				// Inflate the layout for this fragment
				View view = inflater.inflate(R.layout.fragment_marca, container, false);


			
            numbers=(TextView) view.findViewById(R.id.numbers);
       
     
            layout_PlMaeTur =(LinearLayout) view.findViewById(R.id.layout_PlMaeTur);
            PlMaeTur=(Spinner) view.findViewById(R.id.PlMaeTur);

            fromDateView = (TextView) view.findViewById(R.id.dateFromView);
            fromDate = (TextView) view.findViewById(R.id.dateFrom);
            toDateView = (TextView) view.findViewById(R.id.dateToView);
		    toDate = (TextView) view.findViewById(R.id.dateTo);
            // A named form other than APKFRM04 starts at the current time and leaves toDate as
            // laid out. No form, or APKFRM04, takes the else branch, which needs a non-null
            // json_temporal.
            if(!(TabDocListActivity.selectedForm==null)&&!TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM04")) {
                fromDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date()));
            }else{
                // Clears a static flag owned by ScannerEventosFragmentV2 whenever the shift-time
                // branch is taken.
                ScannerEventosFragmentV2.Ver_Responsables = false;
                // Las horas del turno se toman del temporal
                fromDate.setText(BOUtil.formatoHora(BOUtil.null2blank(BOUtil.json_temporal.get("IniTur"))));
                toDate.setText(BOUtil.formatoHora(BOUtil.null2blank(BOUtil.json_temporal.get("FinTur"))));
            }
            // Both time fields are disabled; new times can only come from the pickers opened by
            // the two label views below.
            fromDate.setEnabled(false);
            toDate.setEnabled(false);

            // For APKFRM02 the end label and field are removed (GONE takes no space), yet toDate's
            // text is still sent as Mod2 by the send listener.
            if (!(TabDocListActivity.selectedForm==null) && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM02")){
                toDateView.setVisibility(View.GONE);
                toDate.setVisibility(View.GONE);
            }

            comentariosView = (TextView) view.findViewById(R.id.comentarioView);
            comentario = (EditText) view.findViewById(R.id.comentario);
            detalleView = (TextView) view.findViewById(R.id.comentarioView);
            detalle = (EditText) view.findViewById(R.id.detalle);
            num2 = (EditText) view.findViewById(R.id.num2);

            // The label, not the disabled field, opens the picker. It starts at the IniTur time
            // obtained through BOUtil.getHours and reports to listenerFromDate.
            fromDateView.setOnClickListener(new  View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
			        .setListener(listenerFromDate)
			        .setInitialDate(BOUtil.getHours(BOUtil.json_temporal.get("IniTur")))
			        .build()
			        .show();
			    }
			});

            // End-time counterpart: starts at FinTur and reports to listenerToDate.
            toDateView.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                            .setListener(listenerToDate)
                            .setInitialDate(BOUtil.getHours(BOUtil.json_temporal.get("FinTur")))
                            .build()
                            .show();
                }
            });

            // Header reads 'CodDoc - NumDoc'; for example, entries A1 and 0005 give 'A1 - 0005',
            // and a missing key prints as null. Any exception, such as a null json_temporal, is
            // swallowed and the header keeps its layout text.
            try {
                String cod = BOUtil.json_temporal.get("CodDoc");
                String num = BOUtil.json_temporal.get("NumDoc");
                numbers.setText(cod + " - " + num);
            }catch (Exception ex){}


            // The listener is attached on every view creation. Visibility then follows
            // eventoEnviado, so a rebuilt view of an instance that already sent keeps the button
            // hidden.
            enviar = (Button) view.findViewById(R.id.enviar);
            enviar.setOnClickListener(guardarListener);
            enviar.setEnabled(true);
            if (!this.eventoEnviado) {
                enviar.setVisibility(View.VISIBLE);
            } else {
                enviar.setVisibility(View.INVISIBLE);
            }

            // Captures the credentials the post tasks use; a null session user makes this line
            // throw.
            usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
            userCode=usuario.getCodUsu();
            userPassword=usuario.getPasUsu();
            
        

					// update starts hidden and is shown only in edit mode below.
					update = (Button) view.findViewById(R.id.update);
					update.setVisibility(View.GONE);

					// Edit mode: a bundle with a non-empty Action replaces the default times,
					// texts and header with the stored record's values, and update takes send's
					// place. Precondition: a non-null bundle must carry an Action entry, since
					// getString returns null for a missing key.
					if (GenerarEventoActivity.bundle!= null &&  !GenerarEventoActivity.bundle.getString("Action").isEmpty()){
						fromDate.setText(GenerarEventoActivity.bundle.getString("FecIniPro"));
						toDate.setText(GenerarEventoActivity.bundle.getString("FecFinPro"));
						update.setVisibility(View.VISIBLE);
						enviar.setVisibility(View.GONE);
						comentario.setText(GenerarEventoActivity.bundle.getString("DesHis"));
						detalle.setText(GenerarEventoActivity.bundle.getString("MemHis"));
						numbers.setText(GenerarEventoActivity.bundle.getString("CodDoc") + " : " + GenerarEventoActivity.bundle.getString("NumDoc") + " : " + GenerarEventoActivity.bundle.getString("DesHis"));

					}
				
					// Order matters. configurarTurnos must fill turnos and the adapter before
					// configurarEventos selects the default shift by index. agregaQR_OS runs after
					// the edit-mode block, so a QR_OS entry overwrites the detail loaded from the
					// bundle.
					configurarTurnos();
					configurarEventos();
					agregaPaquete();
                    agregaQR_OS();

                    // Only APKFRM03 makes the num2 row visible; other forms leave its layout
                    // visibility unchanged.
                    if(TabDocListActivity.selectedForm!=null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03"))
                    {
                        LinearLayout n = (LinearLayout) view.findViewById(R.id.layout_num2);
                        n.setVisibility(View.VISIBLE);
                    }
                    // For no form or APKFRM04, the current texts, including any detail just set
                    // from QR_OS, are passed through BOUtil.null2blank and snapshotted into
                    // tareoTemporal on a background task.
                    if(TabDocListActivity.selectedForm==null||TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM04")) {
                        new guardarTemporal(getContext(), BOUtil.null2blank(comentario.getText().toString()),
                                BOUtil.null2blank(detalle.getText().toString()),
                                BOUtil.null2blank(fromDate.getText().toString()),
                                BOUtil.null2blank(toDate.getText().toString())).execute();
                    }

            return view;
	    }
	    
	    /**
	     * Loads every shift from PlMaeTurDAO into the spinner with the platform's simple item
	     * layouts; ArrayAdapter shows each item's toString text.
	     */
	    private void configurarTurnos() {
	    	turnos = PlMaeTurDAO.getInstance(getContext()).listarTurnos();
	        ArrayAdapter<PlMaeTur> adapter1 = new ArrayAdapter<PlMaeTur>(getContext(),android.R.layout.simple_spinner_item,turnos);
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        PlMaeTur.setAdapter(adapter1);
	    }

    /**
     * Copies the value of the QR_OS key, if present, into the detail field; without that key the
     * field is left untouched. json_temporal must be non-null here.
     */
    private void agregaQR_OS(){
        for(final Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()){
            if(entry.getKey().equals("QR_OS")){
                detalle.setText(entry.getValue());
            }
        }
    }

	    /**
	     * The two steps read separate table entries (CerForOk versus CodTurDef and MosTur) and do
	     * not depend on each other.
	     */
	    private void configurarEventos() {

            ajustaMTDU();

            // Ajustamos valores por defecto
            ajustaValoresDefecto();
	    }

        /**
         * Reads the CerForOk entry of the table named by MarcasActivity.param2 from the session
         * database. DesAux has the form S|Opcion: 's|OPC1' gives 's', upper-cased to 'S', which
         * sets MTDU_CerForOk true, and puts 'OPC1' in MTDU_Opcion. 'N' sets the flag false. Any
         * other first part, or a missing entry, leaves the flag as it was. A null param2 forces
         * false.
         */
        private void ajustaMTDU(){
            MaetabdetDAO maeTab;
            String DB = Sesion.getInstance(getContext()).getDB();
            maeTab         =  new MaetabdetDAO(getContext(), DB);

            if (MarcasActivity.param2 != null) {
                // ** Validamos si debemos enviar a la pantalla principal.
                Maetabdet           cod;
                cod = maeTab.getRegCodigo(MarcasActivity.param2, "CerForOk", "A");
                if (cod != null) {
                    String[]    ops;
                    String      rpta;
                    // S|Opcion
                    ops = cod.getDesAux().split("\\|");
                    rpta = ops[0].toUpperCase();
                    if (ops.length > 1) {
                        this.MTDU_Opcion = ops[1];
                    }

                    switch (rpta) {
                        case "S": {
                            this.MTDU_CerForOk = true;
                            break;
                        }
                        case "N": {
                            this.MTDU_CerForOk = false;
                            break;
                        }
                    }
                }
            } else {
                this.MTDU_CerForOk           = false;
            }
        }


	    /**
	     * Reads two entries from the table named by the session user's getMaeTabApk: CodTurDef
	     * picks the default shift, and MosTur decides whether the shift row shows. Does nothing
	     * when there is no session user.
	     */
	    private void ajustaValoresDefecto() {
    	    SiMaeUsu usuario       = UsuarioDAO.getInstance(getContext()).getSesionUsuario();
            MaetabdetDAO maeTab;
            String DB = Sesion.getInstance(getContext()).getDB();
            maeTab         =  new MaetabdetDAO(getContext(), DB);

            if (usuario != null) {
                // ** Ajustamos el turno por defecto
                Maetabdet cod;
                cod = maeTab.getRegCodigo(usuario.getMaeTabApk(), "CodTurDef", "A");
                if (cod != null) {
                    if ((this.turnos != null) && (this.turnos.size() > 0)) {
                        // contador tracks each shift's spinner index. Every match calls
                        // setSelection, so with duplicate codes the last match wins; no match
                        // leaves the adapter's first item selected.
                        int contador = 0;
                        for (PlMaeTur turno : this.turnos) {
                            if (turno.getCodTur().equals(cod.getDesAux())) {
                                PlMaeTur.setSelection(contador);
                            }
                            contador ++;
                        }
                    }
                }


                // ** Ocultamos campo de turno
                cod = maeTab.getRegCodigo(usuario.getMaeTabApk(), "MosTur", "A");
                // Any MosTur value other than S, in any case (for example 'N' or an empty value),
                // hides the shift row. With no MosTur entry, the row stays as laid out.
                if ((cod != null) && !(cod.getDesAux().toUpperCase().equals("S"))) {
                    this.layout_PlMaeTur.setVisibility(View.GONE);
                }
            }
        }

	    /**
	     * Adds the package in TabDocListActivity.evento_paquete to ScannerEventosFragmentV2's two
	     * static lists, which the send listener later turns into events. Its IdPaq string goes to
	     * paquetesString and the whole object to paquetesStringPantalla. The lists change only for
	     * APKFRM03.
	     */
	    private  void agregaPaquete(){

              String codigo="";
              if(TabDocListActivity.evento_paquete!=null){
                  try {
                      codigo = TabDocListActivity.evento_paquete.getString("IdPaq");
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
              // Prevents adding the same package twice when the view is recreated. With no
              // evento_paquete, or one without IdPaq, codigo stays empty and the check runs with
              // an empty string.
              if(ScannerEventosFragmentV2.paquetesString.contains(codigo)){
                  return;
              }
              if(TabDocListActivity.selectedForm!=null &&TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")){
                  if(TabDocListActivity.evento_paquete!=null){
                      try {
                          // Both lists grow together, so an IdPaq in paquetesString has its object
                          // in paquetesStringPantalla. If getString throws, neither list is
                          // changed.
                          ScannerEventosFragmentV2.paquetesString.add(TabDocListActivity.evento_paquete.getString("IdPaq"));
                          // Para apk03
                          ScannerEventosFragmentV2.paquetesStringPantalla.add(TabDocListActivity.evento_paquete);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                   }

               }
        }
	    
	    /**
	     * Turns the exact, case-sensitive placeholder 'SELECCIONE TIPO' into an empty string and
	     * returns any other text as given; str must not be null.
	     */
	    public static String cleanSpinnerText(String str) {
	    	String retStr = "";
	    	if(!str.equals("SELECCIONE TIPO")){
	    		retStr=str;
	    	}
	    	return retStr;
	    	
	    }
	    
	  
	    /**
	     * Handles a tap on send: converts and checks the package list, then starts PostPaquetesV2,
	     * or shows an alert and restores the button.
	     */
	    class GuardarListener implements View.OnClickListener {

	        @Override
	        public void onClick(View v) {
                // The button is disabled and hidden before anything is built, so a second tap
                // cannot start a second send. A refused package list brings it back; otherwise
                // PostPaquetesV2 decides whether it comes back.
                MarcasFragmentV2.this.enviar.setEnabled(false);
                MarcasFragmentV2.this.enviar.setVisibility(View.INVISIBLE);

                boolean nuevo_envio = true;

                if (nuevo_envio) {
                    // Stays true only if every package reaching the check passes it; one bad
                    // package blocks the whole send.
                    Boolean validaEnvio = true;

                    JSONArray lstEventos = new JSONArray();

                    // ** Construimos la lista de eventos a enviar  ** //
                    for (JSONObject paq: ScannerEventosFragmentV2.paquetesStringPantalla) {
                        try {
                            // ** Inicializamos el evento  ** //
                            JSONObject j = new JSONObject();
                            String tipEve = BOUtil.null2blank(paq.getString("TipEve"));
                            String packing = BOUtil.null2blank(paq.getString("Packing"));
                            String packing_padre = BOUtil.null2blank(BOUtil.json_temporal.get("NroPacking"));

                            // Rule: a TipEve longer than one character fails; otherwise the
                            // package's Packing must match the parent's, ignoring case. For
                            // example, TipEve '' with Packing 'pk7' and parent 'PK7' passes, while
                            // TipEve 'AB' fails whatever the packing.
                            if (tipEve.length() > 1) {
                                validaEnvio = false;
                            } else {
                                if (false == packing.toUpperCase().equals(packing_padre.toUpperCase())) {
                                    validaEnvio = false;
                                }
                            }

                            // These first fields are not final. The json_temporal loop below
                            // overwrites any key it shares with them, and CodEmp, CodDoc, NumDoc,
                            // NumIte and TipEve are written again after that loop.
                            j.put("CodEmp", "E1");
                            j.put("DesHis", comentario.getText().toString());
                            j.put("MemHis", detalle.getText().toString());
                            //**** ESTADO / MOTIVO / PRIORIDAD
                            String id_status = "";
                            String id_prioridad = "";
                            String id_motivo = "";

                            // Spinner position 0 counts as no choice and sends an empty code.
                            // Otherwise the entry at the same index of the matching list supplies
                            // getCodIte, so each list must line up with its spinner's items.
                            if (DatosControlFragment.listMaetabStatus.size() > 0 && DatosControlFragment.spnStatus.getSelectedItemPosition() > 0) {
                                id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
                            }

                            if (DatosControlFragment.listMaetabPrioridad.size() > 0 && DatosControlFragment.spnPrioridad.getSelectedItemPosition() > 0) {
                                id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
                            }

                            if (DatosControlFragment.listMaetabMotivo.size() > 0 && DatosControlFragment.spnMotivo.getSelectedItemPosition() > 0) {
                                id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
                            }

                            j.put("xTipEst", id_status);
                            j.put("xTipPri", id_prioridad);
                            j.put("xTipEstDet", id_motivo);

                            // Each getCoordinates call reads the GPS afresh, so latitude and
                            // longitude come from separate reads. A location that cannot be read
                            // gives 0.0.
                            JSONObject adicional = new JSONObject();
                            adicional.put("GeoLat", getCoordinates()[0]);
                            adicional.put("GeoLon", getCoordinates()[1]);
                            j.put("adicional", adicional);

                            // sello is the check box state as a boolean. PorAva is the progress
                            // text parsed as a long, with empty text sending 0.
                            j.put("sello", DatosControlFragment.vistoBueno.isChecked());
                            String avance = DatosControlFragment.avance.getText().toString();
                            j.put("PorAva", Long.parseLong((avance.equals("")) ? "0" : avance));
                            //  Num1 DOUBLE

                            double num1 = Double.parseDouble((DatosControlFragment.Num1.getText().toString().equals("")) ? ("0.0") : DatosControlFragment.Num1.getText().toString());
                            j.put("Num1", num1);

                            // FecIniPro and FecFinPro come from DatosControlFragment's pickers,
                            // while this form's own start and end times go out as FecCrea and
                            // Mod2.
                            j.put("FecIniPro", DatosControlFragment.fromDate.getText().toString());
                            j.put("FecFinPro", DatosControlFragment.toDate.getText().toString());

                            j.put("FecCrea", MarcasFragmentV2.this.fromDate.getText().toString());
                            j.put("Mod2", MarcasFragmentV2.this.toDate.getText().toString());

                            j.put("FlkMig", false);
                            j.put("CodRes", MarcasFragmentV2.this.usuario.getCodRes());
                            //PONEMOS LA FECHA Y LA HORA ACTUAL EN EL EVENTO
                            Date fecha = new Date();
                            // FecHis is the tap time in a 12-hour pattern with a marker; for
                            // example, 14:05:09 gives a time part of 02:05:09 PM.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                            String fecHis = dateFormat.format(fecha);
                            j.put("FecHis", fecHis);

                            // Un error aqui se registra y el evento se envia igual
                            try {
                                //Agregando todo lo que estaba en el temporal
                                for (final Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                                    // Every json_temporal entry is copied as a string, replacing
                                    // same-named keys set above, such as DesHis or FecCrea.
                                    j.put(entry.getKey(), entry.getValue());
                                }

                                // Num is a fixed array of nine zeros.
                                JSONArray jarray = new JSONArray();

                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);
                                jarray.put(0);

                                j.put("Num", jarray);
                                j.put("FlaConHor", "true");
                                //datos Generales
                                j.put("CodEmp", "E1");

                                // NumIte comes from the package's IT entry. TipEve joins the
                                // document code with xTipEve, so 'A1' and '03' give 'A103'; a
                                // missing xTipEve appends the text null.
                                j.put("CodDoc", BOUtil.json_temporal.get("CodDoc"));
                                j.put("NumDoc", BOUtil.json_temporal.get("NumDoc"));
                                j.put("NumIte", paq.getString("IT"));
                                j.put("TipEve", BOUtil.json_temporal.get("CodDoc") + "" + BOUtil.json_temporal.get("xTipEve"));

                                //para paquete
                                JSONArray rs = new JSONArray();
                                // lstPaquete holds only this package's IdPaq, tying each event to
                                // exactly one package.
                                rs.put(paq.getString("IdPaq"));
                                j.put("lstPaquete", rs);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // ** Agregamos el evento a la lista ** //
                            lstEventos.put(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (validaEnvio) {
                        JSONObject jstotal = new JSONObject();
                        try {
                            jstotal.put("lstEventos", lstEventos);
                            //llamado de envio por paquetes
                            MarcasFragmentV2.this.new PostPaquetesV2(MarcasFragmentV2.this.getContext(), jstotal.toString().replace("\"Mod2\":\"\"", "\"Mod2\" : \"" + MarcasFragmentV2.this.fromDate.getText() + "\"")).execute();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the check fails, nothing is sent and the button comes back, so the
                        // list can be corrected and sent again.
                        BOUtil.alertView(MarcasFragmentV2.this.getActivity(), "Error", "Revisar lista de paquetes. ");
                        MarcasFragmentV2.this.enviar.setEnabled(true);
                        MarcasFragmentV2.this.enviar.setVisibility(View.VISIBLE);
                    }

                } // if
	        }
	        
	        /**
	         * Builds a new GPSTracker on each call and returns {latitude, longitude}. Both stay
	         * 0.0 when location is unavailable, and any exception becomes a short toast, shown
	         * directly because this runs on the UI thread.
	         */
	        private double[] getCoordinates(){
				double latitude =0.0;
				double longitude = 0.0;
				
				try {
					
					GPSTracker gps = new GPSTracker(getContext());
					
					// check if GPS enabled
	                if(gps.canGetLocation() && gps.getLocation()!= null){
	                	
	                    latitude = gps.getLocation().getLatitude();
	                    longitude = gps.getLocation().getLongitude();
						
	                }
					
				} catch (Exception ex){
					
					Toast.makeText(getContext(), "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage() , Toast.LENGTH_SHORT ).show(); 
					
				}
				
				double[] coordinates = {latitude, longitude};
				
				return coordinates;
			}
	        
	        /**
	         * Timestamp with no separators in 24-hour time; for example, a time of 14:05:09 ends
	         * the string in 140509.
	         */
	        private String getDate(){
	        	
	        	DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	        	Date date = new Date();
	        	return dateFormat.format(date);
	        	
	        }
	    }

	    /**
	     * Builds the inherited tareoTemporal object from a Movhis00 record and json_temporal off
	     * the UI thread, while a progress dialog is shown. Nothing is posted or written to the
	     * database here.
	     */
	    private class guardarTemporal extends AsyncTask<Void, Void, Void> {

		    Context                 context;
		    private ProgressDialog 	dialog;
		    private String         	comentario;
		    private String         	detalle;
		    private String          fromDate;
		    private String			toDate;


		    /**
		     * The texts are captured as strings at construction, so later edits to the form do not
		     * reach this task.
		     */
		    guardarTemporal(Context context, String comentario, String detalle, String fromDate, String toDate)    {
		        this.context    = context;
                this.comentario = comentario;
                this.detalle    = detalle;
                this.fromDate = fromDate;
                this.toDate = toDate;
		        this.dialog     = new ProgressDialog(this.context);
            }

		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        this.dialog.setMessage("Procesando ...");
		        this.dialog.show();
            }

		    @Override
		    protected Void doInBackground(Void... arg0) {
			    // Lista de documentos a generar eventos
			    Set<String>         hashsetDocs;

                // HashSet drops duplicate document numbers from numDocs and does not keep their
                // order. The same Movhis00 goes through populateMovHis and is given each number in
                // turn, so afterwards it holds the last number visited; with no numbers it stays a
                // fresh record.
                hashsetDocs = new HashSet<>(numDocs);
                movhis00List=new ArrayList<>();
                Movhis00            m   = new Movhis00();
                for(String st:hashsetDocs) {
                     m = populateMovHis(m);
                    m.setNumDoc(st);
                    m.addTicket(m.getCodRes());
                }
                m.setCodEmp("E1");
                m.setDesHis(this.comentario);
                m.setMemHis(this.detalle);
                // Latitude and longitude come from two separate reads through this task's
                // getCoordinates.
                m.setGeoLat(getCoordinates()[0]);
                m.setNum1(0.0);
                m.setGeoLon(getCoordinates()[1]);
                // Both process dates are blank in the snapshot; FecCrea and Mod2 take the form's
                // start and end times through BOUtil.quitarPuntoFecha.
                m.setFecIniPro("");
                m.setFecFinPro("");
                m.setFecCrea(BOUtil.quitarPuntoFecha(this.fromDate));
                m.setMod2(BOUtil.quitarPuntoFecha( this.toDate));
                m.setFlkMig(false);

                //PONEMOS LA FECHA Y LA HORA ACTUAL EN EL EVENTO
                Date fecha = new Date();
                // Same 12-hour FecHis pattern as in the send listener, taken when the task runs.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                String fecHis= dateFormat.format(fecha);

                m.setFecHis(BOUtil.quitarPuntoFecha(fecHis));

                try {
                    // A new object replaces any earlier tareoTemporal. json_temporal entries go in
                    // first, and the keys below overwrite same-named ones.
                    tareoTemporal = new JSONObject();

                    for (final Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {

                        tareoTemporal.put(entry.getKey(), entry.getValue());

                    }
                    JSONArray jarray=new JSONArray();

                    // Num holds Num1, set to 0.0 above, followed by eight zeros.
                    jarray.put(m.getNum1());
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);
                    jarray.put(0);

                    tareoTemporal.put("Num",jarray);
                    tareoTemporal.put("FlaConHor", "true");
                    tareoTemporal.put("CodEmp", m.getCodEmp());
                    tareoTemporal.put("CodDoc", m.getCodDoc());
                    // Item numbers are padded to two digits, so '7' becomes '07'.
                    tareoTemporal.put("NumIte", m.getNumIte()!=""?String.format("%02d", Integer.valueOf(m.getNumIte())):"");
                    tareoTemporal.put("NUmIte1", m.getNumIte1()!=""?String.format("%02d", Integer.valueOf(m.getNumIte1())):"");
                    tareoTemporal.put("DesHis", m.getDesHis());
                    tareoTemporal.put("MemHis", m.getMemHis());
                    tareoTemporal.put("NumDoc", m.getNumDoc());
                    tareoTemporal.put("TipEve", m.getTipEve());
                    tareoTemporal.put("CodAne", m.getCodAne());
                    tareoTemporal.put("FecIniPro",BOUtil.quitarPuntoFecha(m.getFecIniPro()));
                    tareoTemporal.put("FecFinPro",BOUtil.quitarPuntoFecha(m.getFecFinPro()));
                    tareoTemporal.put("FecCrea",BOUtil.quitarPuntoFecha(m.getFecCrea()));
                    // A Mod2 equal to the literal pattern text 'dd/MM/yyyy hh:mm:ss a' is stored
                    // as empty instead of that text.
                    tareoTemporal.put("Mod2",BOUtil.quitarPuntoFecha(m.getMod2().equals("dd/MM/yyyy hh:mm:ss a")?"":m.getMod2()));
                    tareoTemporal.put("FecHis", BOUtil.quitarPuntoFecha(m.getFecHis()));
                    //sello
                    tareoTemporal.put("Sello",String.valueOf(m.getSello()).equals("0")?"false":"true");

                    // Unlike the send listener, the snapshot keeps priority, status, detail status
                    // and progress inside adicional, taken from the Movhis00 record.
                    JSONObject adicional = new JSONObject();
                    // ** Agregamos la geolocalizacion
                    adicional.put("GeoLat", m.getGeoLat());
                    adicional.put("GeoLon", m.getGeoLon());

                    //**** ESTADO / MOTIVO / PRIORIDAD
                    adicional.put("xTipPri", m.getxTipPri());
                    adicional.put("xTipEst", m.getxTipEst());
                    adicional.put("xTipEstDet", m.getxTipEstDet());
                    adicional.put("PorAva", m.getPorAva());

                    tareoTemporal.put("adicional", adicional);

                } catch (JSONException error) {
                    error.printStackTrace();
                }


			    return null;
		    }

		  @Override
	        protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		        if (this.dialog.isShowing())
		            this.dialog.dismiss();
	        } //onPostExecute


		  /**
		   * Same GPS read as GuardarListener's, returning 0.0 pairs on failure. The cast requires
		   * context to be an Activity.
		   */
		  private double[] getCoordinates(){
		      double latitude =0.0;
		      double longitude = 0.0;

		      try {

		          GPSTracker gps = new GPSTracker(context);

		          // check if GPS enabled
		          if(gps.canGetLocation() && gps.getLocation()!= null){

		              latitude = gps.getLocation().getLatitude();
		              longitude = gps.getLocation().getLongitude();

		          }

		      } catch (Exception ex){

		          // Called from doInBackground: the toast is shown on the UI thread.
		          ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage() , Toast.LENGTH_SHORT ).show());

		      }

		      double[] coordinates = {latitude, longitude};

		      return coordinates;
		  }


		}

	    /**
	     * Updates every Marope record stored under the inherited ticket. Each record's JSON gets
	     * the form's comment, detail and a fresh location, and is written back with
	     * MaropeDAO.actualizaTexto along with that JSON's CodDoc, NumDoc and CodArt. It then goes
	     * home or back depending on MTDU_CerForOk.
	     */
	    private class guardarAPKFRM04 extends AsyncTask<Void, Void, Void> {

            Context                 context;
            private ProgressDialog 	dialog;
            private String         	comentario;
            private String         	detalle;
            private String          fromDate;
            private String			toDate;
            private boolean isSent;


            guardarAPKFRM04(Context context, String comentario, String detalle, String fromDate, String toDate)    {
                this.context    = context;
                this.comentario = comentario;
                this.detalle    = detalle;
                this.fromDate = fromDate;
                this.toDate = toDate;
                this.dialog     = new ProgressDialog(this.context);
                isSent=false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.dialog.setMessage("Procesando ...");
                this.dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                List<Marope> lst = MaropeDAO.getInstance(getContext()).buscarMaropeJSON(ticket);

                    for (Marope m : lst) {
                        try{
                            // A record whose JSON cannot be parsed, or lacks CodDoc, NumDoc or
                            // CodArt, throws before actualizaTexto. It is logged and left
                            // unchanged while the loop continues.
                            JSONObject obj = new JSONObject(m.getJson());
                            // put replaces any existing MemHis and DesHis. adicional is rebuilt,
                            // so any earlier keys inside it are dropped.
                            obj.put("MemHis", BOUtil.null2blank(detalle));
                            obj.put("DesHis", BOUtil.null2blank(comentario));
                            JSONObject adicional = new JSONObject();
                            adicional.put("GeoLat", getCoordinates()[0]);
                            adicional.put("GeoLon", getCoordinates()[1]);
                            obj.put("adicional", adicional);
                            MaropeDAO.getInstance(getContext()).actualizaTexto(m.getId_maropejson(), obj.toString(), BOUtil.null2blank(detalle), BOUtil.null2blank(comentario),obj.getString("CodDoc"),obj.getString("NumDoc"),obj.getString("CodArt"),BOUtil.null2blank(m.getNomAne()));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (this.dialog.isShowing())
                    this.dialog.dismiss();
                // With CerForOk, BOUtil.goToHome handles the exit using MTDU_Opcion; otherwise a
                // toast is shown and the activity's back action is triggered.
                if(MarcasFragmentV2.this.MTDU_CerForOk) {
                    BOUtil.goToHome(context, "Registro Guardado","OK",MTDU_Opcion);
                }else{

                    Toast.makeText(context, "Registro Guardado con exito ", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            } //onPostExecute


            /**
             * Same GPS read as the other tasks, posting its error toast to the UI thread; context
             * must be an Activity.
             */
            private double[] getCoordinates(){
                double latitude =0.0;
                double longitude = 0.0;

                try {

                    GPSTracker gps = new GPSTracker(context);

                    // check if GPS enabled
                    if(gps.canGetLocation() && gps.getLocation()!= null){

                        latitude = gps.getLocation().getLatitude();
                        longitude = gps.getLocation().getLongitude();

                    }

                } catch (Exception ex){

                    // Called from doInBackground: the toast is shown on the UI thread.
                    ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage() , Toast.LENGTH_SHORT ).show());

                }

                double[] coordinates = {latitude, longitude};

                return coordinates;
            }


        }

        //CLASE QUE ENVIA LOS EVENTOS POR PAQUETES ↓↓
        private class PostPaquetesV2 extends AsyncTask<Void, Void, Void> {
            /**
             * Posts the events JSON built by GuardarListener, which has already had its empty Mod2
             * replaced, and decides whether the send button comes back.
             */
            Context context;
            private ProgressDialog dialog;
            String jsonpost;
            private boolean isSent=false;
            private String rpta="";
            String from=fromDate.getText().toString();

            PostPaquetesV2(Context context, String jsonpost) {
                this.context = context;
                this.jsonpost = jsonpost;
                this.dialog = new ProgressDialog(context);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.dialog.setMessage("Procesando ...");
                this.dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                String toSend =jsonpost;
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // The client targets the server named by the session user's getCodSrvRel, using
                // the credentials captured in onCreateView.
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), userCode,userPassword,"1");
                // The endpoint is the session's document REST base plus /newlistevents, not the
                // inherited url that PostPaquetes and PostEtiquetas use.
                String DB = Sesion.getInstance(MarcasFragmentV2.this.getActivity()).getServerDocumentosRest();
                String servicio = DB + "/newlistevents";
                // isSent and the reply text are kept for onPostExecute, which runs on the UI
                // thread.
                isSent=cliente.postPaquetes(servicio,toSend);
                rpta=cliente.getRpta();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (this.dialog.isShowing())
                    this.dialog.dismiss();
                // On success the button stays hidden and eventoEnviado is set, so a rebuilt view
                // keeps it hidden. The activity is finished, and with CerForOk, BOUtil.goToHome is
                // also called.
                if (isSent) {
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.INVISIBLE);
                    MarcasFragmentV2.this.eventoEnviado = true;
                    Toast.makeText(context, "Registro Exportado con Exito.", Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                    if(MarcasFragmentV2.this.MTDU_CerForOk) {
                        BOUtil.goToHome(context, "Registro Exportado con Exito", "Se enviaron los paquetes con Exito",MTDU_Opcion);
                    }
                } else {
                    // On failure the button comes back. A JSON reply shows Estado as title and
                    // Mensaje as text. A reply that is not JSON, lacks those keys, or yields null
                    // from stringToJson falls back to the raw text under 'Error'.
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    JSONObject json;
                    try {
                        json = BOUtil.stringToJson(rpta);
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(context, "Error", rpta);
                        e.printStackTrace();
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(context, "Error", rpta);
                        ex.printStackTrace();
                    }
                }
            }//onPostExecute
        }
        //CLASE QUE ENVIA LOS EVENTOS POR PAQUETES ↑↑

    //CLASE QUE ENVIA LOS EVENTOS POR PAQUETES ↓↓
    private class PostPaquetes extends AsyncTask<Void, Void, Void> {
        /**
         * Posts a prepared events JSON to the inherited url. from captures fromDate's text when
         * the task object is created, on the UI thread.
         */
        Context context;
        private ProgressDialog dialog;
        String jsonpost;
        private boolean isSent=false;
        private String rpta="";
        String from=fromDate.getText().toString();

        PostPaquetes(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Any empty Mod2 in the text receives the captured start time before sending, the same
            // rewrite the send listener does.
            String toSend = jsonpost.replace("\"Mod2\":\"\"", "\"Mod2\" : \"" + from + "\"");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), userCode,userPassword,"1");

            isSent=cliente.postPaquetes(url,toSend);
            rpta=cliente.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing())
                this.dialog.dismiss();
            // On success the button is enabled and shown again, and this task does not finish the
            // activity; with CerForOk, BOUtil.goToHome is still called.
            if (isSent) {
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);

                Toast.makeText(context, "Registro Exportado con Exito.", Toast.LENGTH_SHORT).show();

                if(MarcasFragmentV2.this.MTDU_CerForOk) {
                    BOUtil.goToHome(context, "Registro Exportado con Exito", "Se enviaron los paquetes con Exito",MTDU_Opcion);
                }
            } else {
                // Failure handling matches PostPaquetesV2: Estado and Mensaje from a JSON reply,
                // or the raw text under 'Error'.
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }//onPostExecute
    }
    //CLASE QUE ENVIA LOS EVENTOS POR PAQUETES ↑↑

    private class PostEtiquetas extends AsyncTask<Void, Void, Void>{
	    	
	    	/**
	    	 * Sends jsonpost to the inherited url. On success it also marks the ticket as exported
	    	 * and, when guardar is true, stores jsonsave as a new Marope row under the same
	    	 * ticket. marope supplies the ticket and action shown in the toast.
	    	 */
	    	Context context;
		    String jsonsave;
		    private ProgressDialog dialog;
	    	String jsonpost;
	    	private boolean isSent;
	    	String msg="";
	    	boolean guardar;
	    	String from=fromDate.getText().toString();
	    	Marope marope;
	    	PostEtiquetas(Context context, String jsonsave, String jsonpost, Marope marope, boolean guardar){
	    		
	    		 this.context = context;
	    		 this.jsonsave=jsonsave;
		         this.jsonpost  = jsonpost;
		         this.marope=marope;
		         this.guardar=guardar;
		         this.dialog = new ProgressDialog(context);
	    	}
		           
	    	@Override
			protected void onPreExecute() {
				super.onPreExecute();
				  dialog.setMessage("Procesando ...");
		          dialog.show();
			}
	    	
			@Override
			protected Void doInBackground(Void... arg0) {
				   // Same empty-Mod2 replacement as PostPaquetes, using the start time read when
				   // this task was created.
				   String toSend = jsonpost.replace("\"Mod2\":\"\"", "\"Mod2\" : \"" + from + "\"");
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), userCode,userPassword,"1");
		                // Call HttpClient for send upload data
		                isSent = sh.postPaquetes(url, toSend);
		                msg=sh.getRpta();
		                
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (this.dialog.isShowing())
		            this.dialog.dismiss();
				
				if (isSent) {
				
					// isSent alone decides that the ticket is marked exported and that jsonsave is
					// inserted; the reply's Estado only chooses which toast appears.
					MaropeDAO.getInstance(context).updateExportedtTicket(ticket);

		        	if(guardar){
                        // The row is stored under the current ticket together with
                        // TabDocListActivity.selectedButton.
                        MaropeDAO.getInstance(context).insert(this.jsonsave, ticket, false,TabDocListActivity.selectedButton);
                    }
		        	try {
		                JSONObject obj=new JSONObject(msg);
                        // An Estado other than ERROR shows marope's ticket and action; ERROR shows
                        // Estado and Mensaje. A reply that is not JSON only logs the error, with
                        // no toast.
                        if(!obj.getString("Estado").equals("ERROR")){
		        		    Toast.makeText(getContext(), "Registro Exportado con Exito, Registro N:"+this.marope.getTicket() + " / " + this.marope.getAccion() + " Exportado", Toast.LENGTH_SHORT).show();
                        }  else {
                            Toast.makeText(getContext(), obj.getString("Estado")+" : "+obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

				}else{

                    // A JSON reply shows its Estado and Mensaje in an alert. Otherwise, including
                    // a JSON reply without those keys, the raw text is shown under 'Error'.
                    try {
                        JSONObject obj=new JSONObject(msg);
                        BOUtil.alertView(getContext(),obj.getString("Estado"),obj.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(getContext(),"Error",msg);
                        e.printStackTrace();
                    }

				}
				
				}
	    	
	    	}
	
}
