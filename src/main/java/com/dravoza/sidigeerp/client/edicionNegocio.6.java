package com.dravoza.sidigeerp.client;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private ClickEvent ClickEvent;

    public interface ClickEvent {
        void click(List<String> rowItem);
    }

    private LinearLayout page1;
    private ScrollView page2;

    private Spinner tipoLocal, pais, departamento, provincia, distrito;
    private EditText NombreLocal, EmailLocal, DireccionLocal, TelefonoLocal;

    private Button Btn_DireccionLocal;
    private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();

    private List<Maetabdet> lstConLoc = new ArrayList<Maetabdet>();
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<BeanContactos>();
    private ListView listContactos;
    private ContactosAdapter adpContactos;

    private double[] ubicacion;

    private BeanLocales lEdit = null;
    private Spinner loc_pais, loc_departamento, loc_provincia, loc_distrito;
    private ArrayList<Maetabdet> dat_loc_pais = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<Maetabdet>();
    private LinearLayout l_xsubart_loc = null;
    private Spinner zonaInterna;
    private List<Campos> lstCamposLocal = new ArrayList<Campos>();

    private class LocalesPageAdapter extends PagerAdapter {
        private LinearLayout page1;
        private ScrollView page2;
        private final int[] titles = {R.string.local_tab0, R.string.local_tab2};

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "Datos Generales";
            if (position == 1) titulo = "Tipo";
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    page = page1;
                    break;
                default:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    page = page2;
                    break;
            }

            collection.addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        private void buildTab01() {
            ubicacion = getCoordinates();
            tipoLocal = (Spinner) page1.findViewById(R.id.tipoLocal);
            NombreLocal = (EditText) page1.findViewById(R.id.NombreLocal);
            EmailLocal = (EditText) page1.findViewById(R.id.EmailLocal);
            DireccionLocal = (EditText) page1.findViewById(R.id.DireccionLocal);
            Btn_DireccionLocal = (Button) page1.findViewById(R.id.Btn_DireccionLocal);
            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGeoLoc();
                }
            });
            TelefonoLocal = (EditText) page1.findViewById(R.id.TelefonoLocal);
            loc_pais = (Spinner) page1.findViewById(R.id.pais);
            loc_departamento = (Spinner) page1.findViewById(R.id.departamento);
            loc_provincia = (Spinner) page1.findViewById(R.id.provincia);
            loc_distrito = (Spinner) page1.findViewById(R.id.distrito);

            if (lEdit != null) {
                NombreLocal.setText(lEdit.getNomLoc());
                EmailLocal.setText(lEdit.getMailLoc());
                DireccionLocal.setText(lEdit.getDirLoc());
                TelefonoLocal.setText(lEdit.getTelLoc());
            }
            zonaInterna = (Spinner) page1.findViewById(R.id.zonaInterna);
            TextView tv_zonaInterna = (TextView) page1.findViewById(R.id.tv_zonaInterna);
            RelativeLayout rl_zonaInterna = (RelativeLayout) page1.findViewById(R.id.rl_zonaInterna);
            zonaInterna.setVisibility(View.GONE);
            tv_zonaInterna.setVisibility(View.GONE);
            rl_zonaInterna.setVisibility(View.GONE);

            Maetabdet m = new Maetabdet();

            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");

            // tipo de local
            ArrayList<Maetabdet> dat_conloc = new ArrayList<>();
            dat_conloc.add(m);
            int sSelConLoc = -1;
            int contador = 0;
            for (Maetabdet d : lstConLoc) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());

                dat_conloc.add(m1);

                if (lEdit != null) {
                    if (m1.getCodIte().equalsIgnoreCase(lEdit.getxConLoc())) sSelConLoc = contador;
                }

                contador++;
            }

            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(context, dat_conloc);
            tipoLocal.setAdapter(adapterConLoc);

            if (sSelConLoc > -1) tipoLocal.setSelection(sSelConLoc + 1);

            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");
            ArrayList<Maetabdet> dat_lstZona = new ArrayList<>();
            dat_lstZona.add(m);
            for (Maetabdet d : lstZona) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }

            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(context, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);

            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");

            dat_loc_pais.add(m);
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);

            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_pais.add(m);
            }

            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_pais);
            loc_pais.setAdapter(adapterPais);
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
            loc_distrito.setAdapter(adapterDist);

            loc_pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    Maetabdet obj = (Maetabdet) dat_loc_pais.get(position);

                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDataDepartamentos(obj.getCodIte());
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_depart = new ArrayList<>();
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_depart.add(m);
                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
                            loc_departamento.setAdapter(adapterDep);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            loc_departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    Maetabdet obj = (Maetabdet) dat_loc_depart.get(position);

                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarProvincias(obj.getCodIte(), "3");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            loc_provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    Maetabdet obj = (Maetabdet) dat_loc_prov.get(position);

                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDistritos(obj.getCodIte(), "4");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_dist = new ArrayList<>();
                            dat_loc_dist.add(m);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }

        private void buildTab02() {

            l_xsubart_loc = (LinearLayout) page2.findViewById(R.id.l_xsubart);
            l_xsubart_loc.removeAllViews();

            int contador = 1;

            for (Campos obj : lstCamposLocal) {
                agregarCampoLocal(obj, contador);
                contador++;
            }

        }

    }

    private Context context;
    LinearLayout l_xsubart = null;
    private Anexos anexo;
    private boolean isGrupoDravoza;

    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        boolean isjson;

        public WSContactosTask(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void readService() {
            String sCodOpc;
            String Url;
            HttpClient sh;

            if (!isGrupoDravoza) {
                // lectura a traves del servidor de servicios
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            }
            else {
                // lectura a traves del servidor SDG para el grupo
                sCodOpc = "30715";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroB8=" + anexo.getCodAne();

                sh = new HttpClient(mContext, true, Servidor.getInstance(""), "app_user", "YOUR_PASSWORD", "0");
            }

            jsonStr = sh.fetch(Url, sCodOpc);
        }

        private void processData() {
            lstBeanContactos = new ArrayList<>();
            try {
                if (jsonStr != null && jsonStr.length() > 0) {
                    if (jsonStr != null && jsonStr.length() > 0) {
                        JSONObject jObj = new JSONObject(jsonStr);

                        JSONArray category = jObj.getJSONArray("tabdoc");
                        for (int x = 0; x < category.length(); x++) {
                            JSONObject c = category.getJSONObject(x);
                            BeanContactos l = new BeanContactos();

                            l.setNum(BOUtil.getJsonKey2String(c, "Num"));
                            l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            l.setNomCon(BOUtil.getJsonKey2String(c, "NomCon"));
                            l.setDirCon(BOUtil.getJsonKey2String(c, "DirCon"));
                            l.setDniCon(BOUtil.getJsonKey2String(c, "DniCon"));
                            l.setTraCon(BOUtil.getJsonKey2String(c, "TraCon"));
                            l.setxTipRel(BOUtil.getJsonKey2String(c, "xTipRel"));
                            l.setTelCon(BOUtil.getJsonKey2String(c, "TelCon"));
                            l.setMailCon(BOUtil.getJsonKey2String(c, "MailCon"));

                            lstBeanContactos.add(l);
                        }
                    }
                }
                isjson = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            adpContactos = new ContactosAdapter(context, lstBeanContactos, new com.dravoza.sidigeerp.adapter.ContactosAdapter.ClickEvent() {
                @Override
                public void onClick(BeanContactos rowItem) {
                    int position = -1;
                    int contador = 0;

                    for (BeanContactos b : lstBeanContactos) {
                        b.setSel(false);
                        if (rowItem.getNum().equalsIgnoreCase(b.getNum())) position = contador;

                        contador++;
                    }

                    if (position > -1) {
                        lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
                    }

                    adpContactos.notifyDataSetChanged();
                }
            });
            listContactos.setAdapter(adpContactos);


            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

}
