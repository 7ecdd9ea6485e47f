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

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private Context context;
    private Anexos anexo;
    private boolean isGrupoDravoza;

    private ImageView imageLogoEmp;
    private Bitmap bImageLogoEmp;

    private Spinner loc_departamento,loc_provincia,loc_distrito;
    private Dialog dialogLoc;
    private BeanLocales lEdit = null;
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<Maetabdet>();

    private LinearLayout l_xsubart_loc = null;
    private List<BeanCampos> lstFiltersLocal = new ArrayList<BeanCampos>();

    private ArrayList<LocAneCla> dat_cla = new ArrayList<LocAneCla>();
    public String currentPhotoPath1 = "";

    private class LocalesPageAdapter extends PagerAdapter {

        /**
         * Adds one labelled spinner for a classification field to l_xsubart_loc, filled with the
         * active items of the class named by the field, and records it in lstFiltersLocal so its
         * selection can be read later.
         */
        private void agregarCampoLocal(Campos obj, int indice) {
            Sesion.getInstance(context).getDB();
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            LinearLayout mLinearLayout;
            List<Maetabdet> lstItem = new ArrayList<Maetabdet>();
            lstItem.add(m);
            int iSelCla = -1;
            int contador = 0;
            for (LocAneCla loc : dat_cla) {
                // Items whose FlkAct is "0" or "false" (any case) are left out of the list; a null
                // FlkAct throws here.
                if (!loc.getFlkAct().equalsIgnoreCase("0") && !loc.getFlkAct().equalsIgnoreCase("false")) {
                    // The field name carries the class number after the "IDECLA" prefix, so
                    // "IDECLA03" gives 3 and matches items whose NumCla is "3" or "03"; a name
                    // whose remainder is not an integer throws NumberFormatException.
                    if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                        m = new Maetabdet();
                        m.setCodIte(loc.getIDeCla());
                        m.setDesIte(loc.getNomCla());
                        lstItem.add(m);
                        if(lEdit!=null){
                            switch (Integer.parseInt(loc.getNumCla())){
                                case 1:
                                    // Each branch compares the item's code with the matching
                                    // IdeClaNN field of the local being edited, chosen by the
                                    // item's NumCla value (1 to 10); a NumCla outside that range
                                    // adds the item but never preselects it.
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla01())){
                                        // contador counts only the matching active items, so
                                        // iSelCla is an index into lstItem without its leading
                                        // placeholder; if several items match, the last one wins.
                                        iSelCla = contador;
                                    }
                                    break;
                                case 2:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla02())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 3:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla03())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 4:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla04())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 5:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla05())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 6:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla06())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 7:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla07())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 8:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla08())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 9:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla09())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 10:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla10())){
                                        iSelCla = contador;
                                    }
                                    break;
                            }
                        }
                        contador++;
                    }
                }
            }

            LayoutInflater lif = LayoutInflater.from(context);
            mLinearLayout = (LinearLayout) lif.inflate(R.layout.layout_template_spn, null, false);

            // l_xsubart_loc must already be inflated before this runs, otherwise this throws
            // NullPointerException.
            l_xsubart_loc.addView(mLinearLayout);

            BeanCampos beanDet = new BeanCampos();
            int mCount = mLinearLayout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = mLinearLayout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        } else if (mChildRL instanceof Spinner) {
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, lstItem);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);
                            // The +1 skips the "--SELECCIONAR--" placeholder at index 0; for
                            // example, the third matching item has iSelCla 2 and is shown at
                            // spinner position 3.
                            if(iSelCla > -1){
                                ((Spinner) mChildRL).setSelection(iSelCla +1);
                            }
                        }
                    }
                }
            }
            // A bean is added even when the template has no spinner, in which case its Spn and
            // Campo stay unset.
            lstFiltersLocal.add(beanDet);
        }

        /**
         * Rebuilds all three location spinners: departments come from level "2" entries under
         * sUbigeo, while province and district are reset to the placeholder alone, so a province
         * must be chosen before districts can load.
         */
        private void cargarDataDepartamentos(String sUbigeo){
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            // The same placeholder object is shared by the three lists; changing it in one list
            // changes it in all.
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Same behaviour as cargarDataDepartamentos; both replace the shared dat_loc_* lists, so
         * adapters built earlier keep pointing at the old lists.
         */
        private void cargarDataDepartamentosLocal(String sUbigeo){
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads the children of sUbigeo at the given level into the province spinner and clears
         * the district spinner to its placeholder, since a new province invalidates any district
         * chosen before.
         */
        private void cargarProvincias(String sUbigeo, String nivel){
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_prov.add(m);
            }

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads the children of sUbigeo at the given level into the district spinner. iDist is
         * never changed from -1, so no district is preselected.
         */
        private void cargarDistritos(String sUbigeo, String nivel){
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo,nivel);
            int iDist = -1;
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_dist.add(m);
            }
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
            if(iDist>-1){
                loc_distrito.setSelection(iDist);
            }
        }
    }

    /**
     * Posts the JSON for new locales. On success it closes the locale dialog and clicks btn so its
     * handler runs again; on failure it shows the server's Estado and Mensaje, or the raw response
     * if that is not valid JSON.
     */
    private class PostWSLocales extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;
        private ProgressDialog dialog;
        private ImageButton btn;

        PostWSLocales(Context context, String jsonpost,  ImageButton btn) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.btn = btn;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            String url = "";
            HttpClient cliente;
            // The group mode always uses the global URL with fixed credentials; otherwise the URL
            // and credentials come from the signed-in user, whose stored password is decoded
            // before use.
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarlocales";
                cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() +  "/generarlocales";
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }

            try {
                this.isSent = cliente.postPaquetes(url, jsonpost);
                this.rpta = cliente.getRpta();
            } catch (NullPointerException e) {

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.isSent) {
                // dialogLoc must still be set when the post finishes, or this throws.
                dialogLoc.cancel();
                btn.callOnClick();
            } else {
                // The error body is expected to be JSON with Estado and Mensaje; anything else, or
                // a null response, falls back to a plain "Error" alert showing the raw text.
                try {
                    JSONObject json = BOUtil.stringToJson(this.rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as PostWSLocales, but posts to ActualizarLocal to update an existing locale.
     */
    private class PostWSUpdateLocales extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;
        ImageButton btn;
        private ProgressDialog dialog;

        PostWSUpdateLocales(Context context, String jsonpost, ImageButton btn) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.btn = btn;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            String url = "";
            HttpClient cliente;
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarLocal";
                cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() +  "/ActualizarLocal";
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }

            try {
                this.isSent = cliente.postPaquetes(url, jsonpost);
                this.rpta = cliente.getRpta();
            } catch (NullPointerException e) {

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.isSent) {
                dialogLoc.cancel();
                btn.callOnClick();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(this.rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads a new company logo with the company's CodAneEmp. Only on success is the bitmap shown
     * and stored in bImageLogoEmp and the captured photo file removed, so a failed upload keeps
     * the old logo and the file.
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
            dialog = new ProgressDialog(context);
            // Not cancelable, so the user cannot dismiss the progress dialog while the upload is
            // running.
            dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {
                String url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/adjuntarAnexo";
                HttpClient sh = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
                isSent = sh.postAdjuntoAnexo(url, jsonpost, Sesion.getInstance(context).getCodAneEmp());
                rpta = sh.getRpta();
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.dialog.isShowing())
                this.dialog.dismiss();
            if (isSent) {
                imageLogoEmp.setImageBitmap(bmp);
                bImageLogoEmp = bmp;
                Toast.makeText(context, "La imagen de la empresa se actualizo con exito.", Toast.LENGTH_SHORT).show();
                // currentPhotoPath1 is read when the upload finishes, so it must not be changed to
                // another file while the task is running.
                borrarAdjuntos(currentPhotoPath1);
            } else {
                try {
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
