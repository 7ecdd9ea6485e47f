/*
 * Shows a modal dialog where the signed-in user edits their name and sets a new password, then
 * sends the change to the server. Running the task shows a progress dialog and does no background
 * work. The UI-thread step then inflates the layout, wires a one-page pager and two buttons, and
 * opens a non-cancelable dialog of the given size. The send button checks the form and starts an
 * inner task that posts JSON built from the session user. On success that task saves the new name
 * locally and sends the user to the login screen. The form fields are assigned only when the pager
 * builds its single page.
 */
package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.text.InputType;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.LoginActivity;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class changePassword extends AsyncTask<Void, Void, Void> {

    public interface ClickEvent {
        void click(List<String> res);
    }

    /**
     * Called after the cancel button has closed the dialog. It is not called after a successful
     * update, which ends at the login screen instead.
     */
    public interface CloseEvent {
        void cerrar();
    }

    private Context context;
    private ProgressDialog dialog;
    private AlertDialog alert;
    private View alertLayout;
    private TextView title;
    private Button cancelar;
    private Button enviar;
    private EditText password;
    private EditText password_confirm;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout page1;
    /**
     * Size applied to the dialog's window once it is shown.
     */
    private int height, width;
    private EditText nombre;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    /**
     * Height comes before width here, while the window's setLayout call below takes width first.
     */
    public changePassword(Context context, int h, int w, ClickEvent cb, CloseEvent cancelar) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.height = h;
        this.width = w;
        this.ClickEvent = cb;
        this.CloseEvent = cancelar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the spinner stays until onPostExecute dismisses it.
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // There is no background work, so onPostExecute follows at once and only the dialog setup
        // on the UI thread matters.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Inflated with no parent, so the layout's own root size is not used; the window size is
        // set explicitly after show().
        alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_pedidos_fragments, null);
        // Wires the views before the dialog exists. The cancel listener reads the alert field only
        // when clicked, and by then alert has been assigned below.
        setView(alertLayout);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alert = alertDialog.create();
        alert.show();
        // Called after show() so the size applies to the window that is now displayed.
        alert.getWindow().setLayout(this.width, this.height);
        // Clearing these window flags lets the dialog's EditTexts take focus and bring up the soft
        // keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }


    private void setView(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The toolbar is hidden, but the title view inside the same layout is still looked up.
        toolbar.setVisibility(View.GONE);

        title = (TextView) v.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        cancelar = v.findViewById(R.id.cancelar);
        enviar = v.findViewById(R.id.enviar);
        // A JSONException while building the request body leaves the dialog open and asks the user
        // to retry.
        enviar.setOnClickListener(v1 -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                e.printStackTrace();
                BOUtil.alertView(context, "Validar", "Intentar denuevo.");
            }
        });
        // Closes this dialog first, then notifies the caller.
        cancelar.setOnClickListener(v12 -> {
            alert.cancel();
            CloseEvent.cerrar();
        });
    }


    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * Single-page adapter. The page view is inflated once and kept in page1, so re-instantiating
     * reuses the same view and whatever the user typed.
     */
    class MainPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String titulo = "";
            switch (position) {
                case 0:
                    titulo = "Actualizar Nombre y Contraseña";
                    break;

            }

            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {

                case 0:
                    // On first build, buildTab01 fills the form from the session user.
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_cambiar_password, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
            }

            ((ViewPager) collection).addView(page, 0);

            return page;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Pages are matched by identity because instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }

        /**
         * Removes the view from the pager so the cached page1 has no parent when it is added
         * again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {

            ((ViewPager) arg0).removeView((View)arg2);
        }
    }

    private void buildTab01() {
        nombre = page1.findViewById(R.id.nombre);
        // The current-password field is only displayed: TYPE_NULL and no focus make it read-only,
        // and its value is never read.
        TextView old_password = page1.findViewById(R.id.password);
        old_password.setInputType(InputType.TYPE_NULL);
        old_password.setFocusableInTouchMode(false);
        old_password.setFocusable(false);
        password = page1.findViewById(R.id.new_password);
        password_confirm = page1.findViewById(R.id.password_confirm);
        TextView subtitle = page1.findViewById(R.id.subtitle);
        // Prefills the name and shows the user code and CodRes in the subtitle, for example "U01 -
        // R1".
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        nombre.setText(siMaeUsu.getNomUsu());
        subtitle.setText(siMaeUsu.getCodUsu() + " - " + siMaeUsu.getCodRes());
    }


    private void actualizarAnexo() throws JSONException {


        // Nothing is sent unless the name is non-empty.
        if (BOUtil.null2blank(nombre).length() == 0) {
            BOUtil.alertView(context, "Validar", "Debe ingresar nombre.");
        } else {
            // Both passwords are compared after trimming, so "abc " and "abc" match. Two empty
            // fields also match and send an empty codPas.
            if (password.getText().toString().trim().equals(password_confirm.getText().toString().trim())) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // Keys are sent exactly as spelled here; codusu comes from the session user, not
                // from the form.
                JSONObject jsonMaeusu = new JSONObject();
                jsonMaeusu.put("activo", "TRUE");
                jsonMaeusu.put("codusu", siMaeUsu.getCodUsu());
                jsonMaeusu.put("NomUsu", BOUtil.null2blank(nombre));
                jsonMaeusu.put("codPas", password.getText().toString().trim());
                // The post runs in its own task while this dialog stays open.
                new PostActualizarCuenta(context, jsonMaeusu.toString()).execute();
            } else {
                BOUtil.alertView(context,"Validar","Las contraseñas no son iguales.");
            }
        }


    }

    /**
     * Posts the account change with the session user's credentials. If the reply has Estado OK, it
     * stores the new name locally, then reports the outcome on the UI thread.
     */
    private class PostActualizarCuenta extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private String jsonpost;
        /**
         * isSent, as returned by postPaquetes, picks the branch in onPostExecute; rpta keeps the
         * raw reply for the error message.
         */
        private boolean isSent = false;
        private String rpta = "";

        PostActualizarCuenta(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // Authenticates as the session user, using the stored password passed through
                // Tools.Desencript.
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarUsuario";
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
                try {
                    JSONObject json = new JSONObject(rpta);
                    // Only an Estado of OK updates the local user record. Only the name changes
                    // here; the locally stored password is left as it was.
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        siMaeUsu.setNomUsu(BOUtil.null2blank(nombre));
                        UsuarioDAO.getInstance(context).insert(siMaeUsu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                // Hiding the send button prevents the same change from being posted twice.
                enviar.setVisibility(View.GONE);
                new AlertDialog.Builder(context)
                        .setTitle("Confirmacion")
                        .setMessage("Se actualizaron los datos del Usuario con éxito, debe iniciar sesión con las nuevas credenciales.")
                        .setPositiveButton("Ok", (dialog, which) -> {
                            // this.dialog is the task's progress dialog; the lambda's own dialog
                            // parameter is the confirmation dialog.
                            this.dialog.cancel();
                            // Resets the session's server id before returning to the login screen.
                            Sesion.getInstance(context).setIdSrv("");
                            Intent mainIntent = new Intent(context, LoginActivity.class);
                            // CLEAR_TOP finishes any activities above an existing LoginActivity in
                            // the back stack.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                        })
                        .show();
            } else {
                try {
                    // The reply's Estado and Mensaje become the alert title and text. If parsing
                    // or either key fails, the raw reply is shown under "Error".
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

}
