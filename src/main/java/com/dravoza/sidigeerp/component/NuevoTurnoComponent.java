/*
 * Shows a modal form that opens a new shift for today's date at the local configured in the user's
 * CodigoLocal record, then sends it to the server. mostrarFormulario builds the dialog and stores
 * the callback. The save button runs guardarTurno, which checks both opening amounts and asks for
 * confirmation before starting NuevoPeriodoRest. That background task posts the shift and, when
 * the server answers OK, saves the period and shift id in Sesion. The form's widgets, alertDialog,
 * isOpen and onSuccess are shared fields, so mostrarFormulario must run before any save.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NuevoTurnoComponent {

    private EditText txt_inicio_mn ;
    private EditText txt_inicio_me;

    private TextView lbl_local;
    private TextView lbl_periodo;

    private AlertDialog alertDialog;

    private Button btnCancelar;
    private Button btnGuardar;
    private Context context;
    /**
     * Set true when the form is shown and false when cancel is pressed or a shift is created;
     * nothing in this class reads it, so callers can check it before opening another form.
     */
    public boolean isOpen = false;
    /**
     * Stored by mostrarFormulario; it is invoked only after a successful save, once the user
     * presses Ok on the confirmation.
     */
    private OnSuccess onSuccess;


    public interface OnSuccess{

        void then();


    }




    public NuevoTurnoComponent(Context context){
        this.context = context;
    }
    /**
     * Returns a new instance on each call, so every form has its own fields and callback.
     */
    public static NuevoTurnoComponent getInstance(Context context ){

        return new NuevoTurnoComponent(context);
    }

    /**
     * When closable is false the cancel button is hidden and back or outside taps can't dismiss
     * the dialog, so saving is the only way out.
     */
    public void mostrarFormulario(boolean closable, OnSuccess onSuccess){

        this.onSuccess = onSuccess;
        isOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);

        // Set up the input
        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);

        // The dialog is created before inflating so its own inflater is used; frameView is the
        // root, so findViewById below searches the inflated layout.
        alertDialog = builder.create();

        LayoutInflater inflater =  alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_nuevo_turno, frameView);

        lbl_local = (TextView) dialoglayout.findViewById(R.id.lbl_local);
        lbl_periodo = (TextView) dialoglayout.findViewById(R.id.lbl_periodo);
        txt_inicio_mn = (EditText) dialoglayout.findViewById(R.id.txt_inicio_mn);
        txt_inicio_me = (EditText) dialoglayout.findViewById(R.id.txt_inicio_me);

        btnCancelar = (Button)dialoglayout.findViewById(R.id.BtnCancelar);
        btnGuardar = (Button)dialoglayout.findViewById(R.id.BtnGuardar);



        // Saving does not close the form; guardarTurno validates and asks for confirmation first.
        btnGuardar.setOnClickListener((v) -> {
            guardarTurno();
        });
        btnCancelar.setOnClickListener((v) ->{
            isOpen = false;
            alertDialog.cancel();
        });


        if(closable){
            btnCancelar.setVisibility(View.VISIBLE);
        }else{
            btnCancelar.setVisibility(View.GONE);
            alertDialog.setCancelable(false);
        }

        // The dialog is shown before the CodigoLocal lookup, so the missing-parameter alert opens
        // on top of the form.
        alertDialog.show();


        MaetabdetDAO maeTab = new MaetabdetDAO(context, Sesion.getInstance(context).getDB());
        Maetabdet mCodigoLocal = maeTab.getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "CodigoLocal", "A");
        // Without a CodigoLocal record the save button is hidden, because procesar reads getDesAux
        // from the same record to build the request; no shift can be created then, so back closes
        // the form.
        if (mCodigoLocal == null) {
            btnGuardar.setVisibility(View.GONE);
            // This overrides setCancelable(false) from the non-closable branch.
            alertDialog.setCancelable(true);
            BOUtil.alertView(context, "Validar", "No se encontro el parametro [CodigoLocal] en el maetab del usuario.");
        } else {
            lbl_local.setText("Local : " +BOUtil.null2blank( mCodigoLocal.getDesAux()));
        }

        // The label shows today as day and month padded to two digits and a four-digit year;
        // procesar formats the date again when sending.
        lbl_periodo.setText("Periodo : " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));


    }
    /**
     * Checks the MN amount first, then ME, so a click with both empty shows only the MN alert.
     */
    private void guardarTurno() {
        if (BOUtil.null2blank(txt_inicio_mn).length() == 0) {
            BOUtil.alertView(context, "Validar", "Ingresar Inicio (MN)");
            return;
        }
        if (BOUtil.null2blank(txt_inicio_me).length() == 0) {
            BOUtil.alertView(context, "Validar", "Ingresar Inicio (ME)");
            return;
        }

        // This local builder shadows the alertDialog field; the form itself stays open beneath the
        // confirmation.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Confirmar ");
        alertDialog.setMessage("Desea crear el turno ? ");
        alertDialog.setPositiveButton("SI", (DialogInterface dialog, int which) ->{

            // A new task is created on each confirmation because an AsyncTask instance can execute
            // only once.
            new NuevoPeriodoRest(context).execute();

        });

        alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.cancel());
        alertDialog.show();

    }


    /**
     * Inner, non-static class, so it reads the form's text fields and writes isOpen, alertDialog
     * and onSuccess of the enclosing component.
     */
    private class NuevoPeriodoRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String periodo ="";
        private String idTur ="";
        /**
         * Stays false unless the response Estado is OK, so a JSONException thrown before that
         * point leads onPostExecute to the warning branch.
         */
        private boolean isJson;
        private String msgError ;
        public NuevoPeriodoRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            // Not cancellable, so the user can't dismiss it while the request runs.
            dialog.setCancelable(false);

        }
        @Override
        protected Void doInBackground(Void... urls) {

            // The session user supplies the credentials for the HTTP client built in procesar.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            try {

                procesar( siMaeUsu);
            } catch (JSONException e) {
            }

            return null;
        }

        private void procesar(SiMaeUsu siMaeUsu) throws JSONException {

            // CodigoLocal is read again here because its DesAux value is sent as CodLoc.
            MaetabdetDAO maeTab = new MaetabdetDAO(context, Sesion.getInstance(context).getDB());
            Maetabdet mCodigoLocal = maeTab.getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "CodigoLocal", "A");

            String url = Sesion.getInstance(mContext).getUrlSrv()+"/DRAVOZA.Web.Service.MntPeriodosRest.svc/api/mntperiodos/nuevoTurno";
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(Tools.Desencript(siMaeUsu.getPasUsu(), 89))
                    .ten("0")
                    .build();

             // Kept in a field so the confirmation in onPostExecute shows the same date that was
             // sent.
             periodo = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            JSONObject j = new JSONObject();
            j.put("CodEmp","E1");
            j.put("CodLoc",mCodigoLocal.getDesAux());
            j.put("Periodo",periodo);
            // The text fields are read from the background thread, after the user has confirmed.
            j.put("IniMe",BOUtil.null2blank( txt_inicio_me));
            j.put("IniMn",BOUtil.null2blank( txt_inicio_mn));

            sh.fetchPaquetesPost(url,"",j);
            String jsonStr = sh.getRpta();

            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println(url);
            System.out.println(jsonStr);
            System.out.println("##################################################################");
            System.out.println("##################################################################");
            System.out.println("##################################################################");

            // The response must be a JSON object with Estado; it is compared ignoring case, so
            // "ok" also counts as success.
            JSONObject rpta = new JSONObject(jsonStr);
            String estado = rpta.getString("Estado");
            if(estado.equalsIgnoreCase("OK")){
                isJson=true;
               idTur = rpta.getString("IdTur");
                // On success the period and the returned IdTur are saved in the session.
                Sesion.getInstance(mContext).setPeriodo(periodo);
                Sesion.getInstance(mContext).setIdTur(idTur);
            }else{
                isJson=false;
                // On failure the server's Mensaje becomes the text of the warning shown in
                // onPostExecute.
                msgError= rpta.getString("Mensaje");
            }






        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isJson){
                isOpen = false;
                // This confirmation can't be cancelled; its Ok closes the form through the
                // alertDialog field and then runs the callback.
                new AlertDialog.Builder(context)
                        .setTitle("Confirmación")
                        .setMessage("Se creó el turno : ["+ idTur+"] \n \n Con fecha : "  + periodo)
                        .setCancelable(false)
                        .setPositiveButton("Ok", (DialogInterface.OnClickListener) (dialoginterface, i) -> {

                            alertDialog.cancel();
                            onSuccess.then();
                        }).show();

            }else{
                BOUtil.alertView(mContext,"Advertencia",msgError);
            }

        }


    }




}
