/*
 * Lists the classifiers of one class and group, read from the articles REST service, as a
 * multiple-choice list. The class code xTipAlm and group xSubArt come from the point of sale's
 * maetab entry, or from the global one when that entry is missing or its Param1 is blank. One
 * AsyncTask does both jobs: built with null it fetches the list and fills the checks, built with a
 * classifier it posts that one record. Each tap posts at once, so there is no save step, and the
 * list is not read again after a save.
 */
package com.dravoza.sidigeerp.gui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which classifiers the product search shows as buttons: the classifiers of the point of
 * sale's class (maetab Cfg_PunVen_PARAM1 / xTipAlmCla, else the global XTIPALMCLA) are listed with a
 * check; checking or unchecking one saves its FlkVerAccDirPv ("direct access in the point of sale").
 */
public class ClasificadoresBuscarProductoActivity extends AppCompatActivity {

    private ListView lstClasificadores;
    /**
     * Parallel to the rows of the ListView: row i is lstClasif.get(i), so the list and the adapter
     * must always be rebuilt together.
     */
    private List<xSubArtDet> lstClasif = new ArrayList<>();
    /**
     * Taken from DesAux of the chosen maetab entry; both fields stay empty when neither the point
     * of sale nor the global entry exists.
     */
    private String xTipAlm = "";
    /**
     * Taken from Param1 of the same entry.
     */
    private String xSubArt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificadores_buscar_producto);
        setTitle("Clasificadores " + BOUtil.null2blank(getIntent().getStringExtra("TAB")));
        lstClasificadores = (ListView) findViewById(R.id.lstClasificadores);
        lstClasificadores.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lstClasificadores.setOnItemClickListener((parent, view, position, id) -> {
            xSubArtDet det = lstClasif.get(position);
            // In CHOICE_MODE_MULTIPLE the row's checked state has already toggled when this runs,
            // so it is the new value, sent as "1" or "0".
            det.setFlkVerAccDirPv(lstClasificadores.isItemChecked(position) ? "1" : "0");
            new ClasificadoresRest(det).execute();
        });
        MaetabdetDAO maeTab = new MaetabdetDAO(this, Sesion.getInstance(this).getDB());
        Maetabdet mConfig = maeTab.getRegCodigo("Cfg_PunVen_" + getIntent().getStringExtra("PARAM1"), "xTipAlmCla", "A");
        // Falls back to the global XTIPALMCLA entry when the point-of-sale entry is absent or has
        // a blank Param1.
        if (mConfig == null || BOUtil.null2blank(mConfig.getParam1()).length() == 0) {
            mConfig = MaetabdetDAO.getInstance(this).getMtabCfgGlobal("XTIPALMCLA");
        }
        if (mConfig != null) {
            xTipAlm = BOUtil.null2blank(mConfig.getDesAux());
            xSubArt = BOUtil.null2blank(mConfig.getParam1());
        }
        // A null classifier puts the task in read mode, which fills the list for the first time.
        new ClasificadoresRest(null).execute();
    }

    /** With no classifier, reads the list; with one, saves its flag. */
    private class ClasificadoresRest extends AsyncTask<Void, Void, Void> {
        /**
         * null selects the read path in both doInBackground and onPostExecute; otherwise this
         * record is posted.
         */
        private xSubArtDet det;
        private String jsonStr;

        ClasificadoresRest(xSubArtDet det) {
            this.det = det;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The session user's server, user code and stored password, passed through
            // Tools.Desencript, build the client for either call.
            SiMaeUsu usu = UsuarioDAO.getInstance(ClasificadoresBuscarProductoActivity.this).getSesionUsuario();
            HttpClient sh = new HttpClient(ClasificadoresBuscarProductoActivity.this, Servidor.getInstance(usu.getCodSrvRel()),
                    usu.getCodUsu(), Tools.Desencript(usu.getPasUsu(), 89));
            String url = Sesion.getInstance(ClasificadoresBuscarProductoActivity.this).getArticuloMntRest();
            if (det == null) {
                // The raw reply is kept for onPostExecute, which parses it and shows it whole if
                // parsing fails.
                jsonStr = sh.fetchSubClasif(url + "obtenersubclasificadores", xTipAlm, xSubArt, "");
            } else {
                try {
                    JSONObject j = new JSONObject();
                    j.put("xTipAlm", det.getxTipAlm());
                    j.put("xSubArt", det.getxSubArt());
                    j.put("CodSub", det.getCodSub());
                    j.put("NomSubArt", det.getNomSubArt());
                    j.put("FlkVerAccDirPv", det.getFlkVerAccDirPv());
                    // The reply is not read; the screen keeps the check as the user left it
                    // whatever the server answers.
                    sh.postPaquetes(url + "actualizarsubclasificadores", j.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After a save the list and its checks are left as they are.
            if (det != null) return;
            // Clearing first keeps lstClasif aligned with the new adapter's rows.
            lstClasif.clear();
            List<String> nombres = new ArrayList<>();
            try {
                JSONArray arr = new JSONObject(jsonStr).getJSONArray("lstSubClasificadores");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject c = arr.getJSONObject(i);
                    xSubArtDet d = new xSubArtDet();
                    d.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                    d.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
                    d.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
                    d.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
                    d.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
                    lstClasif.add(d);
                    nombres.add(d.getNomSubArt());
                }
            } catch (JSONException | NullPointerException e) {
                BOUtil.alertView(ClasificadoresBuscarProductoActivity.this, "Error", BOUtil.null2blank(jsonStr));
            }
            lstClasificadores.setAdapter(new ArrayAdapter<>(ClasificadoresBuscarProductoActivity.this,
                    android.R.layout.simple_list_item_multiple_choice, nombres));
            for (int i = 0; i < lstClasif.size(); i++) {
                // A row is checked unless its flag is "false" in any case or "0": "1" and "true"
                // are checked, "0" and "FALSE" are not.
                lstClasificadores.setItemChecked(i, !lstClasif.get(i).getFlkVerAccDirPv().equalsIgnoreCase("false")
                        && !lstClasif.get(i).getFlkVerAccDirPv().equals("0"));
            }
        }
    }
}
