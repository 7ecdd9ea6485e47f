package com.dravoza.sidigeerp.client;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private List<Maetabdet> lstConLoc = new ArrayList<Maetabdet>();


    private double[] ubicacion;
    private BeanLocales lEdit = null;


    private List<Campos> lstCamposLocal = new ArrayList<Campos>();
    LinearLayout l_xsubart = null;

    private Context context;
    private EditText NombreLocal;
    private EditText EmailLocal;

    private EditText DireccionLocal;
    private EditText TelefonoLocal;
    private TextView edt_latitud;
    private TextView edt_longitud;


    private Spinner tipoLocal;
    private Spinner loc_pais;
    private Spinner loc_departamento;
    private Spinner loc_provincia;
    private Spinner loc_distrito;
    private Spinner zonaInterna;

    private LinearLayout page1;
    private ScrollView page2;


    private ArrayList<Maetabdet> dat_loc_pais = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<Maetabdet>();
    private LinearLayout l_xsubart_loc = null;
    private Button Btn_DireccionLocal;

    private class LocalesPageAdapter extends PagerAdapter {

        private LinearLayout page1;
        private ScrollView page2;

        private void buildTab01() {
            ubicacion = edicionAnexo.this.getCoordinates();

            edt_latitud = page1.findViewById(R.id.edt_latitud);

            edt_longitud = page1.findViewById(R.id.edt_longitud);

            TextView t_latitud = page1.findViewById(R.id.t_latitud);
            t_latitud.setOnClickListener(view -> {
                // Without a GPS fix, or if the tracker throws, both fields are set to "0.0" rather
                // than left unchanged.
                double latitude = 0;
                double longitude = 0;
                try {
                    GPSTracker gps = new GPSTracker(context);
                    if (gps.canGetLocation()) {
                        // getLocation is called three times, and each of the two reads after this
                        // null check calls it again.
                        if (gps.getLocation() != null) {
                            latitude = gps.getLocation().getLatitude();
                            longitude = gps.getLocation().getLongitude();
                        }
                    }
                } catch (Exception ex) {

                }
                edt_latitud.setText("" + latitude);
                edt_longitud.setText("" + longitude);
            });

            Button btn_latitud = page1.findViewById(R.id.btn_latitud);
            Button btn_longitud = page1.findViewById(R.id.btn_longitud);
            btn_latitud.setOnClickListener(view -> showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud)));
            btn_longitud.setOnClickListener(view -> showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud)));

            tipoLocal = page1.findViewById(R.id.tipoLocal);
            NombreLocal = page1.findViewById(R.id.NombreLocal);
            EmailLocal = page1.findViewById(R.id.EmailLocal);
            DireccionLocal = page1.findViewById(R.id.DireccionLocal);
            Btn_DireccionLocal = page1.findViewById(R.id.Btn_DireccionLocal);
            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            TelefonoLocal = page1.findViewById(R.id.TelefonoLocal);
            loc_pais = page1.findViewById(R.id.pais);
            loc_departamento = page1.findViewById(R.id.departamento);
            loc_provincia = page1.findViewById(R.id.provincia);
            loc_distrito = page1.findViewById(R.id.distrito);
            zonaInterna = page1.findViewById(R.id.zonaInterna);
            TextView tv_zonaInterna = page1.findViewById(R.id.tv_zonaInterna);

            RelativeLayout rl_zonaInterna = page1.findViewById(R.id.rl_zonaInterna);
            // The internal zone row starts hidden; its spinner is still filled below.
            zonaInterna.setVisibility(View.GONE);
            tv_zonaInterna.setVisibility(View.GONE);
            rl_zonaInterna.setVisibility(View.GONE);

            // placeholder item shared as the first entry of every spinner
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");

            ArrayList<Maetabdet> dat_conloc = new ArrayList<Maetabdet>();
            dat_conloc.add(m);
            int contador = 0;

            int sSelConLoc = -1;

            for (Maetabdet d : lstConLoc) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_conloc.add(m1);

                // A null lEdit means a new record, so nothing is matched. equalsIgnoreCase on the
                // list's code also tolerates a null stored code, because a null argument just
                // gives false.
                if (lEdit != null && m1.getCodIte().equalsIgnoreCase(lEdit.getxConLoc())) {
                    sSelConLoc = contador;
                }

                contador++;
            }
            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(context, dat_conloc);
            tipoLocal.setAdapter(adapterConLoc);

            // ubigeo codes indexed by level (1 = country ... 4 = district)
            String[] aUbigeos = new String[5];

            // Lookups only run for a non-blank stored code. Otherwise every slot stays null and no
            // ubigeo spinner is preselected.
            if (lEdit != null && BOUtil.null2blank(lEdit.getxUbigeo()).length() > 0) {
                String sUbigeo = "";
                Ubigeo ubigeoLocal = UbigeoDAO.getInstance(context).getUbigeoxCodigo(BOUtil.null2blank(lEdit.getxUbigeo()));

                if (ubigeoLocal != null) {
                    computeUbigeo(ubigeoLocal, aUbigeos);

                    // Walks up from the stored level to level 1, filling aUbigeos one level at a
                    // time so every spinner above the stored one can be preselected. Nothing runs
                    // when the stored code is already level 1.
                    if (ubigeoLocal.getNivel() - 1 > 0) {
                        for (int z = ubigeoLocal.getNivel() - 1; z >= 1; z--) {
                            // Each pass reads the code of the entry found on the previous pass,
                            // not the original one, so the chain climbs one level per iteration.
                            sUbigeo = ubigeoLocal.getxUbigeo().trim();
                            // Drops the last two characters to get the parent code, as with
                            // "150101" to "1501" to "15". Codes of three characters or fewer are
                            // passed on unchanged.
                            if (sUbigeo.length() > 3) {
                                sUbigeo = sUbigeo.substring(0, sUbigeo.length() - 2);
                            }

                            ubigeoLocal = UbigeoDAO.getInstance(context).getUbigeoByNivel(BOUtil.null2blank(sUbigeo), z + "");
                            // If a parent lookup returns null, ubigeoLocal stays null and the next
                            // pass throws on getxUbigeo. In practice the loop only survives when
                            // every ancestor exists.
                            if (ubigeoLocal != null) {
                                computeUbigeo(ubigeoLocal, aUbigeos);
                            }
                        }


                    }
                }
            }

            // This list uses DBOpenHelper's context rather than the field context used by the
            // other lookups.
            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");
            ArrayList<Maetabdet> dat_lstZona = new ArrayList<Maetabdet>();

            dat_lstZona.add(m);

            for (Maetabdet d : lstZona) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }
            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(context, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);


            List<Ubigeo> ubiPais = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");
            List<Ubigeo> ubiDepa = UbigeoDAO.getInstance(context).getUbigeoxNivel("2");
            List<Ubigeo> ubiProv = UbigeoDAO.getInstance(context).getUbigeoxNivel("3");
            List<Ubigeo> ubiDist = UbigeoDAO.getInstance(context).getUbigeoxNivel("4");

            dat_loc_pais.add(m);
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);

            int iSelPais = -1;
            int iSelDep = -1;
            int iSelProv = -1;
            int iSelDis = -1;


            for (int i = 0; i < ubiPais.size(); i++) {
                Ubigeo ubi = ubiPais.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());

                m.setParam1(ubi.getNivel() + "");
                dat_loc_pais.add(m);
                // iSelPais is i + 1 because the placeholder occupies position 0 of dat_loc_pais.
                // The level check keeps a code from another level from being matched.
                if (aUbigeos[1] != null && aUbigeos[1].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 1) {
                    iSelPais = i + 1;

                }
            }

            for (int i = 0; i < ubiDepa.size(); i++) {
                Ubigeo ubi = ubiDepa.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_depart.add(m);
                if (aUbigeos[2] != null && aUbigeos[2].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 2) {
                    iSelDep = i + 1;
                }
            }

            for (int i = 0; i < ubiProv.size(); i++) {
                Ubigeo ubi = ubiProv.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_prov.add(m);
                if (aUbigeos[3] != null && aUbigeos[3].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 3) {
                    iSelProv = i + 1;
                }
            }

            for (int i = 0; i < ubiDist.size(); i++) {
                Ubigeo ubi = ubiDist.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_dist.add(m);
                if (aUbigeos[4] != null && aUbigeos[4].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 4) {
                    iSelDis = i + 1;
                }
            }


            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_loc_pais);
            loc_pais.setAdapter(adapterPais);

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);


            if (lEdit != null) {
                edt_latitud.setText(BOUtil.null2blank(lEdit.getGeoLat()));
                edt_longitud.setText(BOUtil.null2blank(lEdit.getGeoLon()));
                NombreLocal.setText(lEdit.getNomLoc());
                EmailLocal.setText(lEdit.getMailLoc());
                DireccionLocal.setText(lEdit.getDirLoc());
                TelefonoLocal.setText(lEdit.getTelLoc());
                if (sSelConLoc > -1) {
                    // sSelConLoc counts from 0 over lstConLoc, while the adapter list has the
                    // placeholder at index 0, hence the +1. A match at lstConLoc index 2 selects
                    // spinner position 3.
                    tipoLocal.setSelection(sSelConLoc + 1, false);
                }

                if (iSelPais > -1) {
                    // The false argument skips the selection animation. These preselections happen
                    // before the listeners below are attached, so they do not reload the dependent
                    // lists here.
                    loc_pais.setSelection(iSelPais, false);
                }

                if (iSelDep > -1) {
                    loc_departamento.setSelection(iSelDep, false);
                }

                if (iSelProv > -1) {
                    loc_provincia.setSelection(iSelProv, false);
                }

                if (iSelDis > -1) {
                    loc_distrito.setSelection(iSelDis, false);
                }

            }
            // Listeners are attached only after the adapters and preselections are set. Reordering
            // these steps would let the first selection events reset the lower spinners before the
            // stored values are shown.
            loc_pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The position indexes dat_loc_pais, so that field must always hold the same
                    // list the spinner's adapter was built from. Replacing one without the other
                    // makes the lookup pick the wrong item.
                    Maetabdet obj = dat_loc_pais.get(position);
                    if (obj != null) {
                        // A non-empty code means a real country was chosen. The placeholder's
                        // empty code falls into the reset branch instead.
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDataDepartamentosLocal(obj.getCodIte());

                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            // Assigns new lists rather than clearing the old ones, because the old
                            // lists are still held by the adapters being replaced. Every lower
                            // level is reset to just the placeholder.
                            dat_loc_depart = new ArrayList<Maetabdet>();
                            dat_loc_prov = new ArrayList<Maetabdet>();
                            dat_loc_dist = new ArrayList<Maetabdet>();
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
                    // The same pattern as the country spinner applies here, one level down: a real
                    // department loads its provinces as level "3", and the placeholder resets
                    // provinces and districts.
                    Maetabdet obj = dat_loc_depart.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarProvincias(obj.getCodIte(), "3");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_loc_prov = new ArrayList<Maetabdet>();
                            dat_loc_dist = new ArrayList<Maetabdet>();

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
                    // A real province loads its districts as level "4". The placeholder resets
                    // only the district list.
                    Maetabdet obj = dat_loc_prov.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDistritos(obj.getCodIte(), "4");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_loc_dist = new ArrayList<Maetabdet>();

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
            l_xsubart_loc = page2.findViewById(R.id.l_xsubart);
            l_xsubart_loc.removeAllViews();
            // Numbering starts at 1. removeAllViews first keeps repeated builds from stacking
            // duplicate fields.
            int contador = 1;
            for (Campos obj : lstCamposLocal) {
                agregarCampoLocal(obj, contador);
                contador++;
            }
        }

        private void computeUbigeo(Ubigeo ubigeoLocal, String[] aUbigeos) {
            // Stores the code at the index equal to its level. A level outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            aUbigeos[ubigeoLocal.getNivel()] = ubigeoLocal.getxUbigeo();
        }
    }
}
