package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.tabArtAneAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BuscadorAutoComplete;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {
    public static String sCodAne;
    /**
     * Static, so the mode chosen for one screen stays in effect for the next instance until
     * something resets it; only "EDICION" changes the endpoint.
     */
    public static String sTipoFormulario = "NUEVO";
    private Button enviar;
    private ScrollView page1, page2, page3;
    private LinearLayout page4, page5;
    private TextView lbl_tab5_codres, lbl_tab5_codven;
    private LinearLayout l_codres, l_codven;
    private Campos campoCodRes = null, campoCodVen = null;
    private String sCodAneGen = "";

    private class PostAnexoWS extends AsyncTask<Void, Void, Void> { // ASYNTASK PARA REALIZAR LAS TAREAS EN SEGUNDO PLANO
        private Context context;
        private boolean isSent = false;
        private String jsonpost, rpta = "", sNomAne = "";
        private ProgressDialog dialog;

        PostAnexoWS(Context context, String json, String sNomAne) {
            this.context = context;
            this.jsonpost = json;
            this.sNomAne = sNomAne;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        private String sLoc_PARAM1;
        private String sLoc_PARAM2;
        private String sLoc_PARAM3;

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the UI thread; every field it sets is read only in onPostExecute after this
            // returns.
            String DB = Sesion.getInstance(context).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
            Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "ConfigBtnAnexo", "A");

            // Default option code sent with the request; replaced only when the global OpcCreAnexo
            // entry has a non-blank DesAux.
            String codOpc = "8126";

            Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if (mOpcCreAnexo != null) {
                if (BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
                    codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
                }
            }

            // Looks for the first detail row of the ConfigBtnAnexo table whose DesAux1 is
            // LOCALESAPKDIR, ignoring case; its three params later drive the offer to create
            // locales.
            if (mConfig != null) {
                if (BOUtil.null2blank(mConfig.getDesAux()).length() > 0) {
                    List<Maetabdet> BtnOpc = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo(mConfig.getDesAux(), "A");
                    for (Maetabdet mTab : BtnOpc) {
                        // getDesAux1 is dereferenced without a null check, so a row with no
                        // DesAux1 throws here.
                        if (mTab.getDesAux1().toUpperCase().equals("LOCALESAPKDIR")) {
                            sLoc_PARAM1 = mTab.getParam1();
                            sLoc_PARAM2 = mTab.getParam2();
                            sLoc_PARAM3 = mTab.getParam3();
                            break;
                        }
                    }
                }
            }

            // New records post to /generaranexo; only the exact value "EDICION" in sTipoFormulario
            // switches to /ActualizarAnexo, and null or empty keeps the create endpoint.
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";

            if (BOUtil.null2blank(AnexoActivity.sTipoFormulario).length() > 0) {
                if (AnexoActivity.sTipoFormulario.equals("EDICION")) {
                    url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
                }
            }
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // Credentials come from the stored session user; the password is passed through
                // Tools.Desencript with key 89 before use.
                HttpClient cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0"
                );

                // isSent alone decides the outcome shown to the user; rpta carries the server
                // message for both the success and the failure dialogs.
                isSent = cliente.generarAnexo(url, jsonpost, codOpc, "0");
                rpta = cliente.getRpta();
                Log.d("URL", "" + url);
                Log.d("JSON", "" + jsonpost);
                Log.d("OPC", "" + codOpc);
                Log.d("RPTA", "" + rpta);
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();

            // Hides the send button so the same record cannot be posted twice from this screen.
            if (isSent) {
                enviar.setVisibility(View.GONE);
                JSONObject json = BOUtil.stringToJson(rpta);
                String sCodAne = "";
                try {
                    // On success the server returns the new code in the Mensaje field; if parsing
                    // fails the code stays empty and the locales screen receives an empty code.
                    sCodAne = json.getString("Mensaje");
                    AnexoActivity.this.sCodAneGen = sCodAne;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The locales prompt appears only when LOCALESAPKDIR supplied a non-blank PARAM1;
                // otherwise a plain confirmation is shown.
                if (BOUtil.null2blank(sLoc_PARAM1).length() > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnexoActivity.this);
                    alertDialog.setTitle("Confirmación ");
                    alertDialog.setMessage("Anexo registrado con exito, Desea crear locales ? ");
                    // Copied into an effectively final local because the lambda cannot capture the
                    // reassigned sCodAne.
                    String finalSCodAne = sCodAne;
                    alertDialog.setPositiveButton("Si", (dialog, which) -> {
                        Intent iBanApkDir = new Intent(AnexoActivity.this, LocalesActivity.class);
                        iBanApkDir.putExtra("OPCION_PARAM1", sLoc_PARAM1);
                        iBanApkDir.putExtra("OPCION_PARAM2", sLoc_PARAM2);
                        iBanApkDir.putExtra("OPCION_PARAM3", sLoc_PARAM3);
                        // The same code goes in both CODANE_TASK and COD_ANE, since
                        // LocalesActivity may read either key.
                        iBanApkDir.putExtra("CODANE_TASK", finalSCodAne);
                        iBanApkDir.putExtra("TITU_TRANSACCION", "Nuevo Local");
                        iBanApkDir.putExtra("COD_ANE", finalSCodAne);
                        iBanApkDir.putExtra("NOM_ANE", sNomAne);
                        AnexoActivity.this.startActivity(iBanApkDir);
                    });

                    alertDialog.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnexoActivity.this);
                    alertDialog.setTitle("Confirmación ");
                    alertDialog.setMessage("Anexo registrado con exito !");
                    alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                    });
                    alertDialog.show();
                }
            } else {
                // Shows the Mensaje field when the reply is JSON; a non-JSON or null reply falls
                // back to showing the raw response text.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Five fixed tabs whose views are inflated once, cached in the activity fields page1..page5
     * and reused on every later instantiateItem.
     */
    class MainPageAdapter extends PagerAdapter {
        private TabLayout tabsContratos;
        public int initHeight;
        public boolean setinitHeight = false;
        private AlertDialog.Builder dialog;
        BuscadorAutoComplete adapterPais;
        BuscadorAutoComplete adapterDepartamento;
        BuscadorAutoComplete adapterProvincia;
        BuscadorAutoComplete adapterDistrito;
        public List<Ubigeo> live_data_pais = null;
        private String sdep = "", sprov = "", sdis = "";
        private List<Maetabdet> lstData = new ArrayList<>();

        @Override
        public int getCount() {
            // Must match the cases in getPageTitle and instantiateItem; a higher count would reach
            // the switch with no page and add a null view.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo;
            if (position == 0) {
                titulo = "GENERALES";
            } else if (position == 1) {
                titulo = "CLASIFICADORES";
            } else if (position == 2) {
                titulo = "ADJUNTOS";
            } else if (position == 3) {
                titulo = "METAS";
            } else {
                titulo = "Ane. Rel";
            }
            return titulo;
        }


        private String imgBase64 = "";
        List<Anexos> _listAnexo = new ArrayList<Anexos>();
        List<BeanDocAgrupado> lstContainer = new ArrayList<BeanDocAgrupado>();
        List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<BeanDocAgrupado>();

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0: // PRIMERA PESTAÑA
                    // The build step runs only on first inflation, so state entered in a tab
                    // survives swiping away and back.
                    if (page1 == null) {
                        page1 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_generales, null);
                       buildTab01();
                    }
                    page = page1;
                    break;
                case 1: //SEGUNDA PESTAÑA
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_clasificadores, null);

                      buildTab02();
                    }
                    page = page2;
                    break;

                case 2: //TERCERA PESTAÑA
                    if (page3 == null) {
                        page3 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_adjuntos, null);
                        buildTab03();
                    }
                    page = page3;
                    break;

                 case 3: //CUARTA PESTAÑA - METAS
                    if (page4 == null) {
                        page4 = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_metas, null);
                        buildTab04();
                    }
                    page = page4;
                    break;

                case 4: //QUINTA PESTAÑA - ANEXOS RELACIONADOS
                    if (page5 == null) {
                        page5 = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_relacionados, null);
                       buildTab05();
                    }
                    // Tab 5 reapplies labels and visibility on every instantiation, not only the
                    // first, so changes to campoCodRes or campoCodVen made after the first build
                    // still show.
                    if (campoCodRes != null) {
                        lbl_tab5_codres.setText(BOUtil.null2blank(campoCodRes.getEtique()));
                        if (!campoCodRes.isOcultar()) {
                            l_codres.setVisibility(View.VISIBLE);
                        } else {
                            l_codres.setVisibility(View.GONE);
                        }
                    }
                    if (campoCodVen != null) {
                        lbl_tab5_codven.setText(BOUtil.null2blank(campoCodVen.getEtique()));
                        if (!campoCodVen.isOcultar()) {
                            l_codven.setVisibility(View.VISIBLE);
                        } else {
                            l_codven.setVisibility(View.GONE);
                        }
                    }

                    page = page5;
                    break;
            }

            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the view itself, because instantiateItem returns the view as
            // its key object.
            return view == object;
        }


        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        private AlertDialog alertPaquete, alertDialog;
        private AlertDialog alertDialogBsq_xtipide;
        private ListView list_xtipide;
        private MaetabFilterAdapter adapter_xtipide;
        private MaetabFilterAdapter adapterxSubArt;
        private ImageView imagenAdjunta;
        private static final int PICK_FROM_CAMERA = 1;
        private ListView listAnexo, lvTabDoc;
        private tabArtAneAdapter adapter_modal_artane;
        private ListView lvArtAne;
        private ImageButton btnAddArt;


        private LinearLayout mLlCanvas;
        private PaintView mPaintView;
        private Button btnSignature, btnCamara;
        private ImageView mImageView;
        private TextView tvResultFoto;

        private Button btnReset;
        private Button btnSave;
        private AlertDialog _alert_date_time;
        private AlertDialog _customAlertDialog;

    }

}
