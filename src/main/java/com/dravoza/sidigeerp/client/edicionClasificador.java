/*
 * Shows a modal single-tab dialog for an Anexos record and, on send, posts a JSON body to the
 * annex service. It creates the record when it has no code and updates it otherwise. As in the
 * password dialog, the task shows a progress dialog, does no background work, and builds the
 * dialog on the UI thread. The send button saves the body in jsonAnexo and starts an inner task.
 * Cancel closes the dialog and hands jsonAnexo to the CloseEvent. On success the inner task may
 * write a server-returned code into the shared anexo object and updates the dialog title.
 */
package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class edicionClasificador extends AsyncTask<Void, Void, Void> {

    public interface ClickEvent {
        void click(List<String> res);
    }

    public interface CloseEvent {
        /**
         * Receives the last body sent, or null if send was never pressed.
         */
        void cerrar(JSONObject json);
    }

    private Context context;
    private ProgressDialog dialog;
    private Anexos anexo;
    /**
     * Last body sent by the send button; it stays null until the first send.
     */
    private JSONObject jsonAnexo;
    AlertDialog alert;
    private View alertLayout;
    private TextView title;
    private Button cancelar;
    private Button enviar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout page1;
    private ScrollView page2;
    private LinearLayout page3;
    private ScrollView page4;
    private int height, width;
    private EditText nomAne;
    private EditText nroDoc;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    public edicionClasificador(Context context, Anexos anexo, int h, int w, ClickEvent cb, CloseEvent cancelar) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.anexo = anexo;
        this.height = h;
        this.width = w;
        this.ClickEvent = cb;
        this.CloseEvent = cancelar;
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
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        alertLayout = LayoutInflater.from(context).inflate(R.layout.modal_edicion_anexo, null);
        setView(alertLayout);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alert = alertDialog.create();
        alert.show();
        // Applied after show() so the given width and height reach the displayed window.
        alert.getWindow().setLayout(this.width, this.height);
        // Clearing these flags lets EditTexts inside the dialog receive focus and the soft
        // keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }


    private void setView(View v) {
        title = (TextView) v.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        cancelar = v.findViewById(R.id.cancelar);
        enviar = v.findViewById(R.id.enviar);

        // A JSONException while building the body is only logged; the dialog stays open.
        enviar.setOnClickListener(v11 -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Closes the dialog first, then reports the last body sent to the caller.
        cancelar.setOnClickListener(v12 -> {
            alert.cancel();
            CloseEvent.cerrar(jsonAnexo);
        });
    }


    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * Single-page adapter. page1 is inflated once and reused, and removing it in destroyItem lets
     * it be added again without a parent.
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
                    titulo = "Datos";
                    break;

            }

            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {

                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_edicion_anexo, null);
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

            // The view itself is the page key, so the match is by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {

            ((ViewPager) arg0).removeView((View)arg2);
        }
    }

    private void buildTab01() {}


    private void actualizarAnexo() throws JSONException {
        boolean isValid = true;
        JSONObject jstotal = new JSONObject();


        if (isValid) {
            // The body carries fixed values: FLKACT true, CodEmp E1 and CodGru G1.
            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");

            // Saved before posting so the cancel callback receives what was sent, even if the post
            // fails.
            jsonAnexo = jstotal;
            new PostActualizarAnexoWS(context, jstotal).execute();
        }

    }


    /**
     * Creates or updates the annex on the server with the session user's credentials. On an OK
     * reply carrying a new code, it stores that code in anexo and shows it in the dialog title.
     */
    private class PostActualizarAnexoWS extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private JSONObject jsonpost;
        private boolean isSent = false;
        private String rpta = "";
        private String sNomAne;

        PostActualizarAnexoWS(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An empty code selects the creation endpoint; otherwise the update endpoint is used.
            // For example, an anexo with no code posts to the generaranexo path.
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
            if (BOUtil.null2blank(anexo.getCodAne()).length() == 0)
                url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";

            try {
                // Default option code, replaced by the DesAux of the global OpcCreAnexo setting
                // when that entry exists and DesAux is not blank.
                String codOpc = "8126";
                Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
                if (mOpcCreAnexo != null)
                    if (BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0)
                        codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());


                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // Authenticates as the session user, with the stored password passed through
                // Tools.Desencript.
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

                // Repeats the empty-code test so creation goes through generarAnexo with codOpc,
                // and updates go through postPaquetes.
                if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                    isSent = cliente.generarAnexo(url, jsonpost.toString(), codOpc, "0");
                } else {
                    isSent = cliente.postPaquetes(url, jsonpost.toString());
                }

                rpta = cliente.getRpta();
                JSONObject json = BOUtil.stringToJson(rpta);
                try {
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        // a message other than "OK" carries the new annex code
                        if (!json.getString("Mensaje").equalsIgnoreCase("OK")) {
                            // Example: Estado OK with Mensaje A0001 sets the code to A0001, so the
                            // next send on this dialog takes the ActualizarAnexo path.
                            anexo.setCodAne(json.getString("Mensaje"));
                            sNomAne = jsonpost.getString("NomAne");
                        }
                    }
                } catch (JSONException e) {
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
                // Title shows the code and name; sNomAne is set only when a new code came back.
                title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(sNomAne));
                Toast.makeText(context, "Anexo se actualizo con Exito.", Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context, "Confirmacion", "Se actualizaron los datos del Anexo con éxito.");
            } else {
                try {
                    // The reply's Estado and Mensaje become the alert title and text. On a parse
                    // failure or a missing key, the raw reply is shown under "Error".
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
