package com.dravoza.sidigeerp.client;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.LocAneCla;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that also acts as a map-ready callback. It holds the business (anexo) being edited,
 * its locales form state and the logo image, and the nested tasks below share these fields.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private class LocalesPageAdapter extends PagerAdapter {

        /**
         * Adds one class spinner to l_xsubart_loc for field obj. The field name must be "IDECLA"
         * followed by a number (for example "IDECLA03" becomes 3), or parseInt throws. Only
         * entries of dat_cla with that class number are offered.
         */
        private void agregarCampoLocal(Campos obj, int indice) {

            Sesion.getInstance(context).getDB();

            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            // Index 0 is always the "--SELECCIONAR--" placeholder with an empty code, so real
            // items start at index 1.
            List<Maetabdet> lstItem = new ArrayList<Maetabdet>();
            lstItem.add(m);
            int iSelCla = -1;
            // contador counts only the matching classes, not the placeholder. The third match has
            // contador 2 and is shown at spinner position 3.
            int contador = 0;
            for (LocAneCla loc : dat_cla) {
                // Both sides are compared as integers, so "03" and "3" match. A non-numeric NumCla
                // throws NumberFormatException.
                if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                    m = new Maetabdet();
                    m.setCodIte(loc.getIDeCla());
                    m.setDesIte(loc.getNomCla());
                    lstItem.add(m);
                    // When editing an existing local, this preselects the item whose code equals
                    // that local's stored class for the same number (1..10). The comparison
                    // ignores case. Class numbers outside 1..10 get no preselection.
                    if (lEdit != null) {
                        switch (Integer.parseInt(loc.getNumCla())) {
                            case 1:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla01())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 2:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla02())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 3:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla03())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 4:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla04())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 5:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla05())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 6:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla06())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 7:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla07())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 8:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla08())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 9:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla09())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 10:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla10())) {
                                    iSelCla = contador;
                                }
                                break;
                        }
                    }
                    contador++;
                }
            }
            // The template is attached before its children are filled, and the bean is built from
            // whatever EditText and Spinner it contains.
            LinearLayout template = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_template_spn, null, false);
            l_xsubart_loc.addView(template);

            BeanCampos beanDet = new BeanCampos();

            for (int i = 0, mCount = template.getChildCount(); i < mCount; ++i) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    for (int z = 0, mCount1 = ((RelativeLayout) mChild).getChildCount(); z < mCount1; ++z) {
                        View mChildRL = ((RelativeLayout) mChild).getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        } else if (mChildRL instanceof Spinner) {
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(
                                    context,
                                    android.R.layout.simple_spinner_item,
                                    lstItem);
                            adapter.setDropDownViewResource(
                                    android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);
                            // The +1 skips the placeholder at index 0. With no match the spinner
                            // stays on the placeholder.
                            if (iSelCla > -1) {
                                ((Spinner) mChildRL).setSelection(iSelCla + 1);
                            }
                        }
                    }
                }
            }
            // One BeanCampos is recorded per added field, even if the template holds no spinner.
            lstFiltersLocal.add(beanDet);
        }

        /**
         * Rebuilds all three location lists. Departments are loaded at level "2" under sUbigeo.
         * Province and district are reset to just the placeholder, so an earlier choice in a lower
         * level never survives a new parent load.
         */
        private void cargarDataDepartamentos(String sUbigeo) {
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            // The same placeholder instance is shared by all three lists.
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_depart.add(m);
            }
            // New adapters replace the old ones, so every spinner returns to position 0, the
            // placeholder.
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(
                    context,
                    dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
                    context,
                    dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads provinces for the chosen parent code at the given level. It also clears districts
         * down to the placeholder, because they depended on the old province.
         */
        private void cargarProvincias(String sUbigeo,String nivel) {
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context)
                    .getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_prov.add(m);
            }
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
                    context,
                    dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads districts for the chosen province code at the given level and replaces the
         * district adapter. Its position returns to the placeholder.
         */
        private void cargarDistritos(String sUbigeo,String nivel) {
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context)
                    .getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_dist.add(m);
            int iDist = -1;
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_dist.add(m);
            }
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
            if (iDist > -1) {
                loc_distrito.setSelection(iDist);
            }
        }

    }

    private Spinner loc_departamento, loc_provincia, loc_distrito;
    private BeanLocales lEdit = null;
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<>();
    private Dialog dialogLoc;
    private LinearLayout l_xsubart_loc = null;
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>();
    private ImageButton btn_update_local;

    /**
     * Posts jsonpost to the "generarlocales" endpoint with a progress dialog shown.
     */
    private class PostWSLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;

        private ProgressDialog dialog;

        PostWSLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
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
            String url;
            HttpClient cliente = null;
            // Group mode uses the global URL and fixed service credentials. Otherwise it uses the
            // session user's server, user code and stored password, passed through
            // Tools.Desencript, and the session's AnexoMntRest base URL.
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarlocales";
                cliente = new HttpClient(
                        context, true,
                        Servidor.getInstance(""), "VALAPK", "<SERVICE_PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() + "/generarlocales";
                cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }
            try {
                // rpta is read after the post so it holds the server's reply, whether or not the
                // post succeeded.
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException npe) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success the locales dialog closes and the update button is clicked
            // programmatically to reload the list.
            if (isSent) {
                dialogLoc.cancel();
                btn_update_local.callOnClick();
            } else {
                // On failure the reply is expected to be JSON with "Estado" and "Mensaje". If it
                // is not JSON, or is missing, the raw rpta is shown instead.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as PostWSLocales, but it posts to "ActualizarLocal" to modify an existing local.
     */
    private class PostWSUpdateLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;

        private ProgressDialog dialog;

        PostWSUpdateLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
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
            String url;
            HttpClient cliente = null;
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarLocal";
                cliente = new HttpClient(
                        context, true,
                        Servidor.getInstance(""), "VALAPK", "<SERVICE_PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarLocal";
                cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }
            try {
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException npe) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                dialogLoc.cancel();
                // Triggers the same reload as after creating a local, so the list shows the
                // change.
                btn_update_local.callOnClick();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    private Context context;
    private Anexos anexo;
    private Bitmap bImageLogoEmp;
    private boolean isGrupoDravoza;

    /**
     * Uploads the company logo as an attachment of the current anexo, keyed by its code, always
     * through the global endpoint.
     */
    private class PostActualizarLogoEmp extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private String jsonpost;
        private Bitmap bmp;

        private ProgressDialog dialog;

        PostActualizarLogoEmp(Context context, Bitmap bmp, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bmp = bmp;
            this.dialog = new ProgressDialog(context);
            // The dialog cannot be dismissed, so the user waits for the upload result before
            // touching the screen.
            this.dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/adjuntarAnexo";

                HttpClient sh = new HttpClient(
                        context, true,
                        Servidor.getInstance(""),
                        "VALAPK", "<SERVICE_PASSWORD>", "0");
                // anexo must be set before execute; it is read here on the background thread.
                isSent = sh.postAdjuntoAnexo(url, jsonpost, anexo.getCodAne());
                rpta = sh.getRpta();
            } catch (NullPointerException npe) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The shown image and the cached bitmap change only after the server accepts the
            // upload. The temporary photo at currentPhotoPath1 is removed only then.
            if (isSent) {
                imageLogoEmp.setImageBitmap(bmp);
                bImageLogoEmp = bmp;
                Toast.makeText(context, "La imagen de la empresa se actualizo con exito.", Toast.LENGTH_SHORT).show();
                borrarAdjuntos(currentPhotoPath1);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    // On failure the reply is shown the same way as for locales: "Estado" and
                    // "Mensaje" from JSON, or the raw text if parsing fails.
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    private ImageView imageLogoEmp;
    /**
     * Class options for all class numbers. agregarCampoLocal filters them by the field's number.
     */
    private ArrayList<LocAneCla> dat_cla = new ArrayList<>();
    /**
     * Path of the photo file taken for the logo, passed to borrarAdjuntos after a successful
     * upload.
     */
    public String currentPhotoPath1 = "";
}
