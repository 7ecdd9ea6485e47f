/*
 * Shows a modal form for editing one user's record, which is loaded from and saved to the users
 * REST server. showForm inflates and binds the form, shows it, and starts CargarUsuarioRest. That
 * task posts codUsu to ObtenerSimaeUsu, builds siMaeUsuEdicion from the reply and fills the
 * fields. Pressing save asks for confirmation, and then actualizarUsuario validates the input.
 * ActaulizarUsuarioRest then posts values merged from the form, the loaded record and the session
 * user to procesarSimaeUsu, and it shows the reply's Estado and Mensaje. Saving is refused until a
 * load has set siMaeUsuEdicion.
 */
package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdicionSimaeUsu {

    private final Context context;
    private AlertDialog dialogModal;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Code of the user being edited. It can differ from the session user, whose credentials
     * authenticate both requests.
     */
    private final String codUsu;
    /**
     * Written by CargarUsuarioRest and read by actualizarUsuario and ActaulizarUsuarioRest. It
     * stays null until a load returns at least one row.
     */
    private SiMaeUsu siMaeUsuEdicion;

    private EditText app_codusu;
    private EditText app_nomusu;
    private EditText app_codtra;
    private EditText app_codres;
    private EditText app_codven;
    private EditText app_codco;
    private EditText app_codane;
    private EditText app_password;
    private EditText app_password1;
    private CheckBox app_flkvaltur;

    public EdicionSimaeUsu(Context context, String codUsu) {
        this.context = context;
        this.codUsu = codUsu;
    }

    public void showForm() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(null);
        dialogBuilder.setCancelable(true);
        // The context is cast to Activity to get its layout inflater, so any other kind of Context
        // throws ClassCastException here.
        final View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_edicion_simaeusu, null);

        app_codusu = (EditText) alertLayout.findViewById(R.id.app_codusu);
        app_nomusu = (EditText) alertLayout.findViewById(R.id.app_nomusu);
        app_codtra = (EditText) alertLayout.findViewById(R.id.app_codtra);
        app_codres = (EditText) alertLayout.findViewById(R.id.app_codres);
        app_codven = (EditText) alertLayout.findViewById(R.id.app_codven);
        app_codco = (EditText) alertLayout.findViewById(R.id.app_codco);
        app_codane = (EditText) alertLayout.findViewById(R.id.app_codane);
        app_password = (EditText) alertLayout.findViewById(R.id.app_password);
        app_password1 = (EditText) alertLayout.findViewById(R.id.app_password1);
        app_flkvaltur = (CheckBox) alertLayout.findViewById(R.id.app_flkvaltur);

        Button cancelar = (Button) alertLayout.findViewById(R.id.cancelar);
        Button guardar = (Button) alertLayout.findViewById(R.id.guardar);

        // dialogModal is assigned below, before the form is shown, so it is already set when
        // either button can be pressed.
        cancelar.setOnClickListener(view -> dialogModal.cancel());
        // Save only opens a confirmation. Yes runs actualizarUsuario, and no does nothing and
        // leaves the form open.
        guardar.setOnClickListener(v -> {
            new android.app.AlertDialog.Builder(context)
                    .setTitle("Confirmar ")
                    .setMessage("¿ Desea actualizar los datos del usuario ?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> actualizarUsuario())
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    })
                    .show();
        });

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();

        // The load starts after the form is visible, so the fields stay empty until
        // CargarUsuarioRest.onPostExecute fills them.
        new CargarUsuarioRest(context).execute();
    }

    /*
     * Cuando el usuario modifica algún dato del usuario desde el APP
     * */
    private void actualizarUsuario() {
        // Each check alerts and stops at the first failure. This one blocks saving when the load
        // produced no record.
        if (siMaeUsuEdicion == null) {
            BOUtil.alertView(context, "Validar", "No se cargaron los datos del usuario.");
            return;
        }
        if (BOUtil.null2blank(app_password).length() == 0 || BOUtil.null2blank(app_password1).length() == 0) {
            BOUtil.alertView(context, "Validar", "Debe ingresar un password válido.");
            return;
        }
        // The two entries are compared ignoring case, so "Abc1" and "abc1" count as equal.
        if (!BOUtil.null2blank(app_password).equalsIgnoreCase(BOUtil.null2blank(app_password1))) {
            BOUtil.alertView(context, "Validar", "Las contraseñas deben ser iguales.");
            return;
        }
        if (BOUtil.null2blank(app_nomusu).length() == 0) {
            BOUtil.alertView(context, "Validar", "Debe ingresar un nombre de usuario válido..");
            return;
        }
        // Reached only when every check above has passed.
        new ActaulizarUsuarioRest(context).execute();
    }

    /*
     * Consulta los datos del usuario desde el servidor REST
     * */
    public class CargarUsuarioRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;

        public CargarUsuarioRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            // Not cancelable, so the user cannot close the progress dialog while the request is
            // running.
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The session user is read from the local DAO. Its code and password are the request
            // credentials, not those of the edited user.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            procesar(siMaeUsu);
            return null;
        }

        private void procesar(SiMaeUsu siMaeUsu) {
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getServerUsuariosRest() + "/ObtenerSimaeUsu";
            JSONObject j = new JSONObject();
            try {
                // The request body is just {"codUsu": codUsu} for the user chosen in the
                // constructor.
                j.put("codUsu", codUsu);
            } catch (JSONException e) {

            }
            // The reply is read back from the client after the post. A null or empty reply leaves
            // siMaeUsuEdicion unchanged.
            sh.postData(url, j.toString());
            String jsonStr = sh.getRpta();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObject.getJSONArray("tabdoc");
                    // Expects an object holding a "tabdoc" array. Each row replaces
                    // siMaeUsuEdicion, so the last row wins, and an empty array leaves it null.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        String pasword = BOUtil.getJsonKey2String(obj, "CODPAS");

                        siMaeUsuEdicion = new SiMaeUsu();
                        siMaeUsuEdicion.setCodUsu(BOUtil.getJsonKey2String(obj, "CODUSU"));
                        siMaeUsuEdicion.setNomUsu(BOUtil.getJsonKey2String(obj, "NOMUSU"));
                        siMaeUsuEdicion.setCodTra(BOUtil.getJsonKey2String(obj, "CODTRA"));
                        siMaeUsuEdicion.setCodRes(BOUtil.getJsonKey2String(obj, "CODRES"));
                        siMaeUsuEdicion.setCodVen(BOUtil.getJsonKey2String(obj, "CODVEN"));
                        siMaeUsuEdicion.setCodCob(BOUtil.getJsonKey2String(obj, "CODCOB"));
                        siMaeUsuEdicion.setCodAne(BOUtil.getJsonKey2String(obj, "CODANE"));
                        // The stored password arrives as CODPAS and goes through Tools.Desencript
                        // with 89. The save step passes the same 89 to Tools.Encript.
                        siMaeUsuEdicion.setPasUsu(Tools.Desencript(pasword, 89));
                        siMaeUsuEdicion.setFlkValTur(BOUtil.getJsonKey2Boolean(obj, "FLKVALTUR"));
                        siMaeUsuEdicion.setActTipCam(BOUtil.getJsonKey2Boolean(obj, "ACTTIPCAM"));
                        siMaeUsuEdicion.setAccRem(BOUtil.getJsonKey2Boolean(obj, "ACCREM"));
                        siMaeUsuEdicion.setActivo(BOUtil.getJsonKey2Boolean(obj, "ACTIVO"));
                        siMaeUsuEdicion.setNivMin(BOUtil.getJsonKey2String(obj, "NIVMIN"));
                        siMaeUsuEdicion.setMailAle1(BOUtil.getJsonKey2String(obj, "MAILALE1"));
                        siMaeUsuEdicion.setMailAle2(BOUtil.getJsonKey2String(obj, "MAILALE2"));
                    }
                } catch (JSONException e) {

                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // When the load produced nothing, the fields stay empty and actualizarUsuario will
            // refuse to save.
            if (siMaeUsuEdicion != null) {
                app_codusu.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodUsu()));
                app_nomusu.setText(BOUtil.null2blank(siMaeUsuEdicion.getNomUsu()));
                app_codtra.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodTra()));
                app_codres.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodRes()));
                app_codven.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodVen()));
                app_codco.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodCob()));
                app_codane.setText(BOUtil.null2blank(siMaeUsuEdicion.getCodAne()));
                // Both password fields get the loaded password, so saving without retyping it
                // passes the equality check.
                app_password.setText(BOUtil.null2blank(siMaeUsuEdicion.getPasUsu()));
                app_password1.setText(BOUtil.null2blank(siMaeUsuEdicion.getPasUsu()));
                app_flkvaltur.setChecked(siMaeUsuEdicion.isFlkValTur());
            }
        }
    }

    /*
     * Guarda los datos del usuario en el servidor REST
     * */
    public class ActaulizarUsuarioRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String msgError;
        /**
         * Declared but not assigned in the shown code.
         */
        private boolean isJson;

        public ActaulizarUsuarioRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // As in the load task, the session user supplies the credentials for the request.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            procesar(siMaeUsu);
            return null;
        }

        private void procesar(SiMaeUsu siMaeUsu) {
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getServerUsuariosRest() + "/procesarSimaeUsu";
            // The payload draws on three sources. The form supplies the name, codRes, codCob,
            // CodAne, password and flkvaltur. The loaded record supplies codUsu, the mails and the
            // other flags. The session user supplies codPer.
            JSONObject j = new JSONObject();
            try {
                j.put("codUsu", siMaeUsuEdicion.getCodUsu());
                j.put("nomUsu", BOUtil.null2blank(app_nomusu));
                j.put("nivMin", siMaeUsu.getNivMin());
                j.put("codPer", BOUtil.null2blank(siMaeUsu.getCodPer()));
                j.put("codRes", BOUtil.null2blank(app_codres));
                j.put("codCob", BOUtil.null2blank(app_codco));
                j.put("CodAne", BOUtil.null2blank(app_codane));
                // The typed password is sent after going through Tools.Encript with 89.
                j.put("codPas", Tools.Encript(BOUtil.null2blank(app_password), 89));
                j.put("mailAle1", BOUtil.null2blank(siMaeUsuEdicion.getMailAle1()));
                j.put("mailAle2", BOUtil.null2blank(siMaeUsuEdicion.getMailAle2()));
                j.put("actTipCam", siMaeUsuEdicion.isActTipCam());
                j.put("accRem", siMaeUsuEdicion.isAccRem());
                j.put("activo", siMaeUsuEdicion.isActivo());
                j.put("flkvaltur", app_flkvaltur.isChecked());
                j.put("nivMin", siMaeUsuEdicion.getNivMin());
                j.put("bedicion", true);
            } catch (JSONException e) {

            }
            sh.postData(url, j.toString());
            // Kept on the task so onPostExecute can read it on the UI thread.
            jsonStr = sh.getRpta();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A reply that is not JSON, or lacks Estado or Mensaje, shows the raw reply under
                // "Error". Any NullPointerException here shows the fixed "No se encontraron
                // resultados" message.
                JSONObject json = BOUtil.stringToJson(jsonStr);
                BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", jsonStr);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                BOUtil.alertView(context, "Error", "No se encontraron resultados");
                ex.printStackTrace();
            }
        }
    }
}
