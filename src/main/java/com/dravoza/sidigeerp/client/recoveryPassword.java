/*
 * Shows a fixed-size, non-cancelable dialog where the user fills ruc, dni, email and usuario
 * fields to get a new password. The outer AsyncTask does no background work: its onPostExecute
 * inflates the layout, binds the buttons and a one-page ViewPager, then shows the dialog. The page
 * is inflated lazily and binds the form fields. Either send button calls actualizarAnexo, which
 * starts PostCheckRes when a username is present. PostCheckRes reads configuration to find the
 * RECOVERY item, posts a generated password to the user service, then posts an event to the
 * documents service. On the UI thread it then confirms or shows an error.
 */
package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared state: setView, the adapter and buildTab01 fill them, and actualizarAnexo
 * and the nested PostCheckRes read them.
 */
public class recoveryPassword extends AsyncTask<Void, Void, Void> {
    private AlertDialog alert;
    private ProgressDialog dialog;
    private Context context;
    private View alertLayout;

    private LinearLayout page1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView title;
    private Button cancelar;
    private Button enviar;
    private Button btn_email;


    /**
     * Callbacks supplied by the caller; CloseEvent.cerrar runs when the cancel button closes the
     * dialog.
     */
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    /**
     * Window size applied to the dialog in onPostExecute, after it is shown.
     */
    private int width;
    private int height;

    /**
     * These stay null until the adapter instantiates page 0 and buildTab01 binds them, so
     * actualizarAnexo relies on the page having been built.
     */
    private EditText ruc;
    private EditText dni;
    private EditText email;
    private EditText usuario;


    public recoveryPassword(Context context, int height, int width, ClickEvent ClickEvent, CloseEvent CloseEvent) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.height = height;
        this.width = width;
        this.ClickEvent = ClickEvent;
        this.CloseEvent = CloseEvent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Cargando ...");
        dialog.setCancelable(false);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Dismisses only when showing, so a progress dialog that was never displayed is left
        // alone.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // Inflated without a parent because the AlertDialog supplies its own container once
        // setView attaches it.
        alertLayout = LayoutInflater.from(this.context).inflate(R.layout.activity_recovery_fragments, null);
        // Binds the pager, tabs and buttons on the inflated tree before the builder takes it.
        setView(alertLayout);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        // Not cancelable, so only the cancel button or the success confirmation closes it.
        alertDialog.setCancelable(false);
        alert = alertDialog.create();
        alert.show();
        // Window size is set after show() because the dialog window applies its own layout when
        // shown, which would replace earlier values.
        alert.getWindow().setLayout(width, height);
        // Clearing these flags lets EditTexts inside an AlertDialog take focus and bring up the
        // soft keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    private void setView(final View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        title = (TextView) view.findViewById(R.id.toolbar_title);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The tab strip is linked to the pager; its one tab label comes from
        // MainPageAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        cancelar = (Button) view.findViewById(R.id.cancelar);
        enviar = (Button) view.findViewById(R.id.enviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same action as btn_email; a JSONException while building the request shows a
                    // retry alert instead of propagating.
                    actualizarAnexo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    BOUtil.alertView(context, "Validar", "Intentar denuevo.");
                }
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // hide() keeps the dialog object alive; the owner is then told through cerrar.
                alert.hide();
                CloseEvent.cerrar();
            }
        });
    }


    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }


    /**
     * Pager adapter with a single form page; the returned view itself is the page key.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With a count of 1, the pager only ever asks for position 0.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets an empty title.
            String titulo = "";
            switch (position) {
                case 0:
                    titulo = "Olvide mi contraseña";
                    break;
            }
            return titulo;
        }


        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {
                case 0:
                    // The page is inflated and bound once and cached in page1, so re-instantiating
                    // after destroyItem reuses the same view and field references.
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_recovery_password, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
                default:
                    break;
            }

            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

    /**
     * Needs page1 inflated first; it fills the EditText fields used by actualizarAnexo and
     * PostCheckRes.
     */
    private void buildTab01() {
        ruc = (EditText) page1.findViewById(R.id.ruc);
        dni = (EditText) page1.findViewById(R.id.dni);
        email = (EditText) page1.findViewById(R.id.email);
        btn_email = (Button) page1.findViewById(R.id.btn_email);
        usuario = (EditText) page1.findViewById(R.id.usuario);


        btn_email.setOnClickListener(view -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                e.printStackTrace();
                BOUtil.alertView(context, "Validar", "Intentar denuevo.");
            }
        });
    }


    /**
     * Reads all four fields, blank when null, and starts a request only when usuario is non-empty.
     * With usuario "" nothing happens and no message appears. The username is not passed in:
     * PostCheckRes reads the usuario field itself.
     */
    private void actualizarAnexo() throws JSONException {
        String sEmpresa = BOUtil.null2blank(ruc);
        String sDni = BOUtil.null2blank(dni);
        String sEmail = BOUtil.null2blank(email);
        String sUsuario = BOUtil.null2blank(usuario);
        if (sUsuario.length() > 0) {
            new PostCheckRes(context, sEmpresa, sDni, sEmail).execute();
        }
    }

    public interface ClickEvent {
        public void click(List<String> listaQR);

    }

    /**
     * Implemented by the caller; invoked by the cancel button after the dialog is hidden.
     */
    public interface CloseEvent {
        public void cerrar();

    }

    /**
     * Runs the recovery request. Fields written in doInBackground are read in onPostExecute:
     * isSent selects confirmation or error, msgError holds the error text, and correo holds the
     * address shown on success.
     */
    private class PostCheckRes extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";
        private String sEmpresa = "";
        private String sDni = "";
        private String sEmail = "";
        private String msgError = "Ocurrio un error, consultar con sistemas.";
        private String sCodRes = "";
        private String sCodUsu = "";
        private String correo = "";
        private String CodAne = "";


        PostCheckRes(Context context, String sEmpresa, String sDni, String sEmail) {
            this.context = context;
            this.sEmpresa = sEmpresa;
            this.sDni = sDni;
            this.sEmail = sEmail;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            // Shown for the whole request and dismissed in onPostExecute.
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String serverReportes   = Sesion.getInstance(context).getServerReportesRest() + "?";
            String urlMtab          = Sesion.getInstance(context).getMaetab();
            // Holds the first configuration item whose desAux is RECOVERY; its param1, param2 and
            // cta02 fill the event later.
            Maetabdet sCodOpcRecovery = null;
            try {
                /*
                Obtiene el servidor que corresponde al Cliente que esta logueado
                */
                SiMaeUsu usu        =   UsuarioDAO.getInstance (context).getSesionUsuario();
                // Uses the related server of the session user when one is logged in, otherwise the
                // server selected by the session id.
                HttpClient cliente   =   new HttpClient ( context, usu != null ? Servidor.getInstance(usu.getCodSrvRel()) : ServiciosDAO.getInstance(context).getServidor(Sesion.getInstance(context).getIdSrv()), "UsuRecoveryPDA", "YOUR_SERVICE_PASSWORD","0");
                // Fetches the CFG_APK table with the "A" argument as a JSON string; null or empty
                // skips parsing, so the RECOVERY check below fails.
                String jsonStrMtab  =   cliente.fetchMaetab(urlMtab, "CFG_APK","A");

                if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                    try {
                        // In org.json, getJSONObject and getJSONArray throw JSONException when a
                        // key is missing, so a response without maestro or lstDetalle lands in the
                        // catch below with no item chosen.
                        JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                        JSONArray detalle = null;
                        if(jsMaestro != null) detalle = jsMaestro.getJSONArray("lstDetalle");

                        if (detalle != null && detalle.length() > 0) {
                            Maetabdet maetab;
                            for (int i = 0; i < detalle.length(); i++) {
                                JSONObject item = detalle.getJSONObject(i);
                                maetab          = new Maetabdet();
                                maetab.setCodIte    (BOUtil.getJsonKey2String(item, "codIte"));
                                maetab.setDesIte    (BOUtil.getJsonKey2String(item, "desIte"));
                                maetab.setDesAux    (BOUtil.getJsonKey2String(item, "desAux"));
                                maetab.setDesAux1   (BOUtil.getJsonKey2String(item, "desAux1"));
                                maetab.setParam1    (BOUtil.getJsonKey2String(item, "param1"));
                                maetab.setParam2    (BOUtil.getJsonKey2String(item, "param2"));
                                maetab.setCta02     (BOUtil.getJsonKey2String(item, "cta02"));

                                // The first match wins and the loop stops. For desAux values "X",
                                // "recovery", "RECOVERY", the second item is chosen because the
                                // match ignores case.
                                if(maetab.getDesAux().equalsIgnoreCase("RECOVERY")){
                                    sCodOpcRecovery = maetab;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        // Configuración ilegible: se deja de leer el detalle
                    }
                }
                // Without a RECOVERY item the task ends early, and onPostExecute shows this
                // configuration message.
                if(sCodOpcRecovery == null){
                    msgError = "Validar la configuración con sistemas.";
                    isSent = false;
                    return null;
                }
            } catch (NullPointerException ex) {
                // Configuración incompleta: no se continúa con la recuperación
                msgError = "Validar la configuración con sistemas.";
                // A NullPointerException from the session, DAOs, server lookup or item parsing
                // ends the same way as a missing RECOVERY item.
                isSent = false;
                return null;
            }

            String url = Sesion.getInstance(context).getServerUsuariosRest() + "/recoveryPassword";

            try {

                // The same generated code is sent to the user service as codPas and later stored
                // in the event as MemHis.
                String newPassword = BOUtil.ramdonCode();

                JSONObject jsonpost = new JSONObject();
                jsonpost.put("activo", "TRUE");
                jsonpost.put("codusu", BOUtil.null2blank(usuario));
                jsonpost.put("codPas", newPassword);
                jsonpost.put("ruc", sEmpresa);
                jsonpost.put("dni", sDni);
                jsonpost.put("email", sEmail);

                SiMaeUsu usu        =   UsuarioDAO.getInstance (context).getSesionUsuario();
                HttpClient cliente   =   new HttpClient ( context, usu != null ? Servidor.getInstance(usu.getCodSrvRel()) : ServiciosDAO.getInstance(context).getServidor(Sesion.getInstance(context).getIdSrv()), "UsuRecoveryPDA", "YOUR_SERVICE_PASSWORD","0");
                // This boolean only reflects the transport result; the Estado field in the
                // response body decides the outcome.
                isSent = cliente.postPaquetes(url, jsonpost.toString());
                rpta = cliente.getRpta();

                // The response must be JSON with Mensaje and Estado. Anything else throws
                // JSONException, which the catch below turns into the generic credentials error.
                // Mensaje becomes msgError before Estado is checked.
                JSONObject jrpta = new JSONObject(rpta);
                msgError = jrpta.getString("Mensaje");

                // An ERROR state stops here, and the server's own Mensaje text is shown to the
                // user.
                if(jrpta.getString("Estado").equalsIgnoreCase("ERROR")){
                    isSent = false;
                    rpta = msgError;
                    return null;
                }

                // Correo appears in the success dialog; CodAne fills both CodAne and CodRes of the
                // event.
                correo = jrpta.getString("Correo");
                CodAne = jrpta.getString("CodAne");

                // Provisional; the event post below overwrites it with its own result.
                isSent = true;

                JSONObject evento = new JSONObject();
                JSONArray jarray = new JSONArray();
                // Num is sent as an array of nine zeros.
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);

                evento.put("Num", jarray);
                evento.put("FlaConHor", "true");

                evento.put("CodEmp", "E1");
                evento.put("CodDoc", sCodOpcRecovery.getParam1());
                evento.put("NumDoc", sCodOpcRecovery.getParam2());
                // TipEve joins param1 and cta02, e.g. "AB" and "01" give "AB01".
                evento.put("TipEve", sCodOpcRecovery.getParam1() +""+ sCodOpcRecovery.getCta02());
                evento.put("CodAne", CodAne);

                evento.put("CodRes", CodAne);
                evento.put("DesHis", "");

                evento.put("MemHis", newPassword);
                evento.put("Mod2", "");

                JSONObject adicional = new JSONObject();
                adicional.put("NumLoc", 0);
                adicional.put("xTipPri", "0");
                adicional.put("xTipEst", "0");
                adicional.put("xTipEstDet", "0");
                adicional.put("PorAva", "0");

                String urlEvento = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
                // Reuses the same client. The password was already changed, but the result here
                // decides whether the user sees success.
                isSent = cliente.postPaquetes(urlEvento, evento.toString());
                rpta = cliente.getRpta();

                // A failed event post replaces the server's Mensaje with this fixed text.
                if (!isSent) msgError = "No se pudo generar el evento de actualización de credenciales.";

            } catch (NullPointerException | JSONException ex) {
                // Covers failures in either post or in reading the responses, whatever isSent held
                // before.
                isSent = false;
                rpta = "Ocurrio un error al actualizar las credenciales.";
                msgError = "Ocurrio un error al actualizar las credenciales.";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is closed before either result dialog is shown.
            if (dialog.isShowing()) dialog.dismiss();

            // On success ruc, dni and email are disabled, while usuario stays editable.
            if (isSent) {

                ruc.setEnabled(false);
                dni.setEnabled(false);
                email.setEnabled(false);

                new AlertDialog.Builder(context).setTitle("Confirmacion").setMessage("Su nueva contraseña fue enviada al correo electronico : " + correo).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // OK cancels the outer recovery dialog; unlike the cancel button, this
                        // path does not call CloseEvent.cerrar.
                        alert.cancel();
                    }
                }).show();
            } else {
                // Shows msgError, which holds the configuration, server or generic message set in
                // doInBackground.
                BOUtil.alertView(context, "Error", BOUtil.null2blank(msgError));
            }
        }
    }


}
