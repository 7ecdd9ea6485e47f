/*
 * Looks up anexo records through REST services and offers dialogs to pick a date and time slot or
 * to search for an anexo. leerCelAne and leerNomAne post a CodAne to the obteneranexos endpoint
 * and read one field from the first tabdoc record. frmDateSelect and calcularHora read and write
 * dates as text in EditTexts, in the pattern dd/MM/yyyy hh:mm:ss a. mostrarVentanaBusquedaAnexoRes
 * keeps the target fields, the optional callback and the dialog views in instance fields.
 * FetchAnexoRest then fills rowItems and live_anexo on a background thread and binds them to those
 * views in onPostExecute, so the dialog must be built before the task runs.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps the state of its last dialog in fields, so a second search dialog opened on
 * the same instance replaces the views and targets of the first.
 */
public class AnexoService {
    private Context context;
    /**
     * ancho and alto are passed to setLayout as the width and height of the search dialog window;
     * with the one-argument constructor both stay 0.
     */
    private int alto,ancho;
    private AlertDialog.Builder dialog;
    /**
     * _alert_date_time is the date dialog, hidden on accept and dismissed on close; alertDialog is
     * the search dialog, which selecting an anexo cancels.
     */
    private AlertDialog _alert_date_time,alertDialog;

    private EditText edt_codane_ref,edt_nomane_ref;
    /**
     * Set only by the three-argument search overload; the two-argument overload does not clear it,
     * so a callback from an earlier call on this instance is still invoked.
     */
    private CallBackObject callBackObject;

    private TextView titulo;
    private ListView listAnexo;
    /**
     * rowItems and live_anexo are filled together, one entry each per kept record, so their sizes
     * match and rowItems.size() gives the count shown in the title.
     */
    private List<RowItem> rowItems;
    List<Anexos> live_anexo = null;

    public AnexoService(Context context) {
        this.context = context;
    }
    public  AnexoService(Context context, int alto, int ancho) {
        this.context = context;
        this.alto = alto;
        this.ancho = ancho;
    }

    /**
     * Returns the CELANE value of the first tabdoc record, or "" when the request is not sent, the
     * request JSON cannot be built, the array is empty or the response cannot be parsed.
     */
    public static String leerCelAne(Context context, String sCodAne) {
        String rs = "";

        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
        String url = Sesion.getInstance(context).getAnexoMntRest() + "/obteneranexos";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        // The client carries the fixed codes E1, G1 and 1 along with the session user's code and
        // stored password.
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(usuario.getCodUsu())
                .password(usuario.getPasUsu())
                .ten("1")
                .build();


        JSONObject jAnexo = new JSONObject();
        try {
            jAnexo.put("CodAne", sCodAne);

            boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");

            // When sending fails, the response is never read and the empty result is returned.
            if (!isSent) {
                return rs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return rs;
        }

        try {
            // A JSONException here, such as a response without tabdoc, is swallowed and whatever
            // rs holds at that point is returned.
            JSONObject jnsonObj = new JSONObject(sh.getRpta());
            JSONArray tabDocs = jnsonObj.getJSONArray("tabdoc");
            // The break leaves the loop after the first pass, so only index 0 is read; with an
            // empty array rs stays "".
            for (int i = 0; i <  tabDocs.length(); i++) {
                rs = BOUtil.getJsonKey2String(tabDocs.getJSONObject(i), "CELANE");
                break;
            }
        } catch (JSONException e) {
        }

        return rs;
    }

    /**
     * Same request and error handling as leerCelAne, but reads NOMANE from the first record.
     */
    public static String leerNomAne(Context context, String sCodAne) {
        String rs = "";

        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
        String url = Sesion.getInstance(context).getAnexoMntRest() + "/obteneranexos";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(usuario.getCodUsu())
                .password(usuario.getPasUsu())
                .ten("1")
                .build();


        JSONObject jAnexo = new JSONObject();
        try {
            jAnexo.put("CodAne", sCodAne);

            boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");

            if (!isSent) {
                return rs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return rs;
        }

        try {
            JSONObject jnsonObj = new JSONObject(sh.getRpta());
            JSONArray tabDocs = jnsonObj.getJSONArray("tabdoc");
            for (int i = 0; i <  tabDocs.length(); i++) {
                rs = BOUtil.getJsonKey2String(tabDocs.getJSONObject(i), "NOMANE");
                break;
            }
        } catch (JSONException e) {
        }

        return rs;
    }

    /**
     * Shows a date picker and a spinner of 10-minute slots, both started from the text in eFecha.
     * On accept it writes the chosen day and slot back as dd/MM/yyyy hh:mm:ss a. The context is
     * cast to Activity, so it must be one.
     */
    public void frmDateSelect(EditText eFecha) {
        //Cuando el usuario seleccione una fecha o deje el picker. le setea al campo EFecha.
        String fecha = BOUtil.null2blank(eFecha);

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View alertLayout = inflater.inflate(R.layout.layout_select_date, null);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        final Spinner  SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);
        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TimePicker stp = (TimePicker)alertLayout.findViewById(R.id.simpleTimePicker);
        // Slots run from 05:00 today and stop once a slot is no longer before 23:59, so the last
        // one is 23:50, giving 114 slots (18h50m / 10 + 1).
        Calendar calendar = Calendar.getInstance();
        calendar.set( Calendar.HOUR_OF_DAY, 5 );
        calendar.set( Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set( Calendar.HOUR_OF_DAY, 23 );
        end.set( Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        ArrayList<Maetabdet> list = new ArrayList<Maetabdet>();
        // Slot labels use 12-hour time with zero seconds, for example 02:30:00 PM, and serve as
        // both the code and the text of each spinner item.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH");
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        boolean fechaMayor = false;

        // The English-locale pattern is tried first; when parsing fails, the text goes through
        // BOUtil.quitarPuntoFecha and BOUtil.getDateFromStr instead.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
        Date d;

        try {
            d = sdf.parse(fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        // Seconds are cleared so the formatted time can match a slot label exactly. Only the time
        // of day is compared: 2:30:00 PM matches index 57 ((14:30 - 05:00) / 10 min). A time off
        // the 10-minute grid, such as 2:35, never matches.
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set( Calendar.SECOND, 0);
        Calendar fechaActual = Calendar.getInstance();
        // Genera las horas del día en intervalos de 10 minutos
        do {
            calendar.set( Calendar.SECOND, 0);
            SimpleDateFormat formatter2 = new SimpleDateFormat("a");

            // The comparison uses calendar's label and hora's label in the same format, so an
            // exact match sets sel to the current slot index.
            String fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());
            if(fecHis.equals(sHora)){
                sel = contador;
            }
            // Remembers the first slot that is not earlier than now, to use when there is no exact
            // match. If every slot is already past, sel_aux stays -1 and the last slot is selected.
            if(!fechaMayor) {
                // Slots lie on today's date, so "before" here means earlier than the current clock
                // time.
                if (calendar.getTime().before(fechaActual.getTime())) {

                } else {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }
            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            list.add(m1);
            calendar.add(Calendar.MINUTE,10);
            contador ++;
        } while(calendar.getTime().before(end.getTime()));

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(context, list);
        SpnHours.setAdapter(adapterDist);

        // An exact match wins; otherwise the first slot not yet past is selected, or the last slot
        // when every slot is past.
        if(sel>-1){
            SpnHours.setSelection(sel+0);
        }else{
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : list.size() - 1);
        }
        // Only the DatePicker and the spinner are read; the date string is assembled, parsed and
        // formatted again so that day and month come out zero-padded.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new java.util.Date();/*Realizo la instancia a la clase*/
                int segundos = hora.getSeconds();/*Obtengo los segundos*/
                // DatePicker months are zero-based, hence the increment: day 5 of month index 2
                // builds "5/3/yyyy 02:30:00 PM", which is written back as 05/03/yyyy 02:30:00 PM.
                int mes = dp.getMonth();
                mes ++;

                Maetabdet spnHoras = (Maetabdet)SpnHours.getSelectedItem();
                String f = dp.getDayOfMonth()+"/"+mes+"/"+dp.getYear()+" "+spnHoras.getCodIte();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy hh:mm:ss a");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);

                String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a"). format(cal.getTimeInMillis());

                eFecha.setText(fecha);

                // Accept hides the dialog, while Cerrar dismisses it.
                _alert_date_time.hide();
            }
        });
        btnCerrar.setOnClickListener(view -> {
            _alert_date_time.dismiss();
        });
        // Calendar.MONTH is also zero-based, so it can be passed to updateDate without adjustment.
        dp.updateDate(cal.get(Calendar.YEAR)+0, cal.get(Calendar.MONTH)+0, cal.get(Calendar.DAY_OF_MONTH)+0);
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialog.setView(alertLayout);

        _alert_date_time = dialog.create();
        // show alert dialog
        _alert_date_time.show();
    }
    /**
     * Parses eFecha's text, first through BOUtil.devolverPuntoFecha and then, if that yields null,
     * as raw text. It then adds sumarHora hours and writes the end time to eFechaTo and the hour
     * count to edt_hour.
     */
    public void calcularHora(EditText eFecha, EditText eFechaTo, EditText edt_hour, Double sumarHora, Boolean actuaHora) {
        Date d = null;
        try {
            d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(BOUtil.null2blank(eFecha)), "dd/MM/yyyy hh:mm:ss a");
        } catch (Exception e) {

        }
        // The first attempt can throw or return null; in both cases the raw text is parsed with
        // the same pattern.
        if (d == null) {
            d = BOUtil.strTodate(BOUtil.null2blank(eFecha), "dd/MM/yyyy hh:mm:ss a");
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar horaInicio = cal;
        Calendar hora = new GregorianCalendar();

        hora.setTime(horaInicio.getTime());

        String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(hora.getTimeInMillis());

        // Hours become whole minutes by truncation: 1.5 gives 90 minutes, 0.01 gives 0, and a
        // negative value moves the time back.
        hora.add(Calendar.MINUTE, (int) (sumarHora * 60.0));

        String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(hora.getTimeInMillis());

        eFechaTo.setText(fecha1);

        // The Double is written with its default string form, so 2 appears as "2.0".
        edt_hour.setText(sumarHora + "");

    }

    /**
     * Stores the callback, which the selection handler calls with the chosen Anexos, and then
     * builds the same dialog.
     */
    public void mostrarVentanaBusquedaAnexoRes(EditText edt_codane_ref, EditText edt_nomane_ref,CallBackObject callBackObject){
        this.callBackObject = callBackObject;
        mostrarVentanaBusquedaAnexoRes(edt_codane_ref,edt_nomane_ref);

    }
    /**
     * Builds the search dialog and keeps the target EditTexts, titulo and listAnexo in fields so
     * that FetchAnexoRest.onPostExecute can fill them later. Either target may be null; the
     * selection handler checks before writing.
     */
    public void mostrarVentanaBusquedaAnexoRes(EditText edt_codane_ref, EditText edt_nomane_ref){
        this.edt_codane_ref = edt_codane_ref;
        this.edt_nomane_ref = edt_nomane_ref;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog = builder.create();

        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        // The layout is inflated into frameView, which is already the dialog's view, so the found
        // widgets belong to the shown dialog.
        final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo_res, frameView);

        final ImageButton btn_search = (ImageButton)dialoglayout.findViewById(R.id.btn_search);

        final EditText  nomAne = (EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo  = (TextView)dialoglayout.findViewById(R.id.titulo);
        listAnexo= (ListView)dialoglayout.findViewById(R.id.listAnexo);

        btn_search.setOnClickListener(view -> {

            // Empty input and input shorter than 3 characters each show a different toast; only
            // longer input starts a FetchAnexoRest, which receives the trimmed text.
            if(BOUtil.null2blank(nomAne.getText().toString()).length()>0) {
                if(BOUtil.null2blank(nomAne.getText().toString()).length()>=3) {
                    FetchAnexoRest fetchAnexoRest = new  FetchAnexoRest(context, nomAne.getText().toString().trim());
                    fetchAnexoRest.execute();
                }else{
                    Toast.makeText(context, "Ingresar minimo 3 carácteres." , Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "Ingresar nombre a buscar." , Toast.LENGTH_SHORT).show();
            }

        });

        alertDialog.show();
        // The window size is set after show(), using the width and height given to the
        // constructor.
        alertDialog.getWindow().setLayout(ancho, alto);
    }

    /**
     * Inner AsyncTask that writes the outer rowItems and live_anexo in doInBackground and reads
     * them, together with titulo, listAnexo and alertDialog, on the UI thread in onPostExecute.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private ProgressDialog dialog;
        private String buscar;
        String jsonStr;
        boolean isjson;
        public FetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showing a progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The global ANEXO config supplies the values used below: DesAux1 is the option code
            // passed to fetch, DesAux2 the filter parameter name and Param2 the name of the second
            // parameter.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String sCodOpcAneOnline = "";
            String DB = Sesion.getInstance(mContext).getDB();
            Maetabdet cod = new MaetabdetDAO(mContext, DB).getCfgGlobal("ANEXO");
            if(cod!=null){
                sCodOpcAneOnline = cod.getDesAux1();
            }

            // If there is no "ANEXO" config, cod is null and sCodOpcAneOnline stays "", which is
            // not null. The next lines call cod.getDesAux2(), so the block also requires the
            // config to exist. Also, isjson stays false when this block is skipped.
            if (cod != null && sCodOpcAneOnline != null) {
                String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
                // The filter parameter name defaults to FiltroA0 unless DesAux2 supplies one.
                // Param2 is always sent with the value RES. buscar is encoded before it is put in
                // the URL.
                String filtro = "FiltroA0";
                if(BOUtil.null2blank(cod.getDesAux2()).length()>0){
                    filtro = cod.getDesAux2();
                }
                String sFiltroxTipAne = "";
                // The client uses the server tied to the session user and the user's code, with
                // the stored password first passed through Tools.Desencript.
                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // Example: with buscar "ana perez", empty DesAux2 and Param2 "P2", the query
                // becomes FiltroA0=ana%20perez&P2=RES.
                jsonStr = sh.fetch(url + filtro+"="+Uri.encode(buscar)+"&"+cod.getParam2()+"=RES", String.valueOf(sCodOpcAneOnline));

                // New lists are made on each search, so results from an earlier search are
                // replaced rather than merged.
                rowItems = new ArrayList<RowItem>();
                live_anexo = new ArrayList<Anexos>();
                if (jsonStr != null && jsonStr.length()>0) {
                    try {
                        JSONObject jnsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jnsonObj.getJSONArray("tabdoc");
                        for (int i = 0; i <  tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            Anexos anx = BOUtil.json2Anexo(c);

                            // sFiltroxTipAne is the empty string here, so this condition holds for
                            // every record and all of them are kept.
                            if(BOUtil.null2blank(sFiltroxTipAne).length()<=0 || BOUtil.null2blank(sFiltroxTipAne).contains(anx.getxTipAne())){

                                // The row shows the name followed by the type in parentheses. A
                                // missing NomAne or DirAne throws a JSONException that ends the
                                // loop and sets isjson to false, so no list is shown.
                                String sNomAne = BOUtil.null2blank(c.get("NomAne").toString()) +" ("+ BOUtil.null2blank(anx.getxTipAne())+")";
                                String sDirAne = BOUtil.null2blank(c.get("DirAne").toString());

                                // The row id is the record's index padded to two digits, e.g. 7
                                // gives "07".
                                RowItem item = new RowItem(String.format("%02d", i),
                                        R.drawable.icon_user, sNomAne, sDirAne, "0");
                                // A missing or non-numeric TipDocGen is skipped.
                                try{
                                    anx.setTipDocGen(Integer.parseInt(BOUtil.null2blank(c.get("TipDocGen").toString())));
                                }catch(JSONException | NumberFormatException e){

                                }

                                rowItems.add(item);
                                live_anexo.add(anx);
                            }
                        }

                        isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                    }
                } else {
                    isjson = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // isjson is true only when the response parsed and every record was read; any other
            // case leads to the error branch.
            if (isjson) {
                // The adapter gets two handlers. ClickEvent opens an edicionAnexo for the tapped
                // record, with empty print and close callbacks. SelectEvent returns the chosen
                // record to the caller.
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, live_anexo, false, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {

                        edicionAnexo ObjFormato =new edicionAnexo(mContext, rowItem, ancho,alto,false,
                          new edicionAnexo.ClickEvent() {
                              @Override
                              public void click(List<String> dataImprimir) {

                              }
                          } ,
                          new edicionAnexo.CloseEvent() {
                              @Override
                              public void cerrar(JSONObject jsonTotal) {

                              }
                          });
                        ObjFormato.execute();


                    }
                },new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx ) {
                        // Both result lists are cleared before the fields are filled; anx is still
                        // held by the parameter, so its values remain readable.
                        live_anexo.clear();
                        rowItems.clear();

                        if(edt_nomane_ref!=null) {
                            edt_nomane_ref.setText(anx.getNomAne());
                        }
                        if(edt_codane_ref!=null) {
                            edt_codane_ref.setText(anx.getCodAne());
                        }
                        // The callback runs after the EditTexts are set, so it sees them already
                        // updated.
                        if(callBackObject!= null){
                            callBackObject.click(anx);
                        }
                        alertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The title count comes from rowItems, which matches the number of rows in the
                // adapter.
                titulo.setText("LISTA DE ANEXOS : [ "+rowItems.size()+" ]");
            } else {
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                // Error path. A JSON body with Estado and Mensaje shows those two values. Other
                // text shows as an Error alert with the raw body. A NullPointerException, such as
                // json being null, shows the no-results warning.
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

}
