/*
 * Loads one document's detail lines, a list of groups and the document's existing group
 * assignments in a background task, then lets the user assign each line to the group picked in a
 * spinner and send all assignments back to the server. data_movdet holds every line, lstDocAneDis
 * holds the assignments, and itemsSinAgrupar is derived from both as the lines that still have no
 * assignment. Every add or remove action changes lstDocAneDis first and then calls mostrarItems,
 * which rebuilds itemsSinAgrupar, both list adapters and the totals line. Sending runs only once
 * no unassigned line remains.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MovDetItemAdapter;
import com.dravoza.sidigeerp.adapter.MovDetItemDocAneDisAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.DocAneDis;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovDetSel;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArtDet_Adapter;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivisionDistribucionActivity extends BaseActivity {

    private Button enviar;
    private TabLayout tab;
    private TextView tv_titulo;
    private TextView totalItems;
    private RelativeLayout rl_tab01;
    private RelativeLayout rl_tab02;
    private ListView listViewCampos;
    private ListView listDataResumen;
    private Spinner list_tip_doc;
    private MovDetItemAdapter adapterItems;
    private MovDetItemDocAneDisAdapter adapterResumen;
    /**
     * Spinner entries built by getSubClasificadores; each gets a CodAne of "SdgDG" plus its
     * 1-based position in the response, and assignments are matched to groups by that code.
     */
    private ArrayList<xSubArtDet_Adapter> _list_xSubArtDet = new ArrayList<>();
    /**
     * Filled by getDocumento and never filtered afterwards, so the Resumen adapter always receives
     * every line of the document.
     */
    private ArrayList<MovDetSel> data_movdet = new ArrayList<>();//datos en memoria
    /**
     * Rebuilt from scratch by each mostrarItems call; enviar reads its size, so it is only current
     * after the last change has gone through mostrarItems.
     */
    private ArrayList<MovDetSel> itemsSinAgrupar = new ArrayList<>();
    /**
     * Starts with the assignments returned by the server, is changed by the add and remove
     * buttons, and is sent whole by PostDataWS.
     */
    private ArrayList<DocAneDis> lstDocAneDis = new ArrayList<>(); //docanedis
    /**
     * codDoc and numDoc identify the document read and sent by both background tasks; idMesa and
     * mesa only feed the title.
     */
    private String codDoc = "", numDoc = "", idMesa = "", mesa= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_distribucion);
        showButtonBar();

        //recibir parametros
        Bundle extras = getIntent().getExtras();
        // Without extras all four values keep their empty defaults.
        if (extras != null) {
            // Bundle.getString returns null for a missing key, so a bundle lacking one of these
            // keys leaves that field null.
            codDoc = extras.getString("CODDOC");
            numDoc = extras.getString("NUMDOC");
            idMesa = extras.getString("IDMESA");
            mesa = extras.getString("MESA");
        }

        //inicializando vistas
        tab = (TabLayout) findViewById(R.id.tab);
        rl_tab01 = (RelativeLayout) findViewById(R.id.rl_tab01);
        rl_tab02 = (RelativeLayout) findViewById(R.id.rl_tab02);
        tv_titulo = (TextView) findViewById(R.id.tv_titulo);
        totalItems = (TextView) findViewById(R.id.totalItems);
        listViewCampos = (ListView) findViewById(R.id.listDataCampos);
        listDataResumen = (ListView) findViewById(R.id.listDataResumen);
        list_tip_doc = (Spinner) findViewById(R.id.list_tip_doc);

        //Agregando tabs
        tab.addTab(tab.newTab().setText("Grupo"));
        tab.addTab(tab.newTab().setText("Resumen"));

        //Mostrando titulo
        tv_titulo.setText("["+idMesa+"] "+mesa);

        //Asignando eventos a los tabs
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order in which the tabs were added: 0 is Grupo with the
                // unassigned list, 1 is Resumen.
                if (tab != null ) {
                    switch (tab.getPosition()) {
                        case 0:
                            rl_tab01.setVisibility(View.VISIBLE);
                            rl_tab02.setVisibility(View.GONE);
                            break;
                        case 1:
                            rl_tab01.setVisibility(View.GONE);
                            rl_tab02.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Changing the group rebuilds the lists so that calcularTotales counts the assignments of
        // the newly selected group.
        list_tip_doc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                mostrarItems();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        Button btnAgregar = (Button)findViewById(R.id.btnAgregar);
        Button btnAgregarTodos = (Button)findViewById(R.id.btnAgregarTodos);
        Button btnQuitarItems = (Button)findViewById(R.id.btnQuitarItems);
        Button btnQuitarTodos = (Button)findViewById(R.id.btnQuitarTodos);

        Button cancelar = (Button) findViewById(R.id.cancelar);
        enviar = (Button) findViewById(R.id.enviar);

        // Cancelling closes the screen without sending lstDocAneDis.
        cancelar.setOnClickListener(v-> finish());
        enviar.setOnClickListener(v-> enviar());
        btnAgregar.setOnClickListener(v-> agregarGrupo());
        btnAgregarTodos.setOnClickListener(v-> agregarTodos());
        btnQuitarItems.setOnClickListener(v-> quitarGrupo());
        btnQuitarTodos.setOnClickListener(v-> quitarTodosGrupo());

        // The listener was attached after the tabs were added, so the panels for tab 0 are set
        // here by hand.
        rl_tab01.setVisibility(View.VISIBLE);
        rl_tab02.setVisibility(View.GONE);

        // Until this task finishes, the spinner and both lists stay empty.
        new getDataWS(this).execute();
    }

    /**
     * Sending is refused while any line lacks a group, so every line of the document goes out with
     * an assignment.
     */
    private void enviar(){
        if(itemsSinAgrupar.size() > 0){
            BOUtil.alertView(this, "Validar", "Todos los Items deben tener un grupo asignado");
        }else{
            new PostDataWS(this).execute();
        }
    }

    /**
     * Assigns every still-unassigned line to the selected group, ignoring selection flags, copying
     * document keys, formatted item number and quantity; afterwards mostrarItems leaves
     * itemsSinAgrupar empty. With no group selected nothing changes.
     */
    private void agregarTodos() {
        //obtener seleccion combobox
        xSubArtDet_Adapter combo = (xSubArtDet_Adapter) list_tip_doc.getSelectedItem();
        if (combo == null) return;

        //recorrer sin agrupar agregando a lstdocanedis
        for (MovDetSel movdet : itemsSinAgrupar) {
            DocAneDis docAneDis = new DocAneDis();
            docAneDis.setCodEmp("E1");
            docAneDis.setCodDoc(movdet.getCodDoc());
            docAneDis.setNumDoc(movdet.getNumDoc());
            docAneDis.setNumIte(movdet.getFormatNumIte());
            docAneDis.setCodAne(combo.getCodAne());
            docAneDis.setCanTot(movdet.getCanTot());
            docAneDis.setNomAne(combo.getNomSubArt());

            lstDocAneDis.add(docAneDis);
        }

        //actualizar vista
        mostrarItems();
    }

    /**
     * Removes every assignment whose CodAne equals the selected group's code, ignoring case, so
     * those lines show up again as unassigned.
     */
    private void quitarGrupo() {
        //obtener seleccion combobox
        xSubArtDet_Adapter combo = (xSubArtDet_Adapter) list_tip_doc.getSelectedItem();
        if (combo == null) return;

        //recorrer lstdocanedis agregando a una lista temporal
        ArrayList<DocAneDis> temp = new ArrayList<>();
        for (DocAneDis docAneDis : lstDocAneDis) {
            if (docAneDis.getCodAne().equalsIgnoreCase(combo.getCodAne()))
                temp.add(docAneDis);
        }
        //borrar la lista temporal
        for (DocAneDis docAneDis : temp) lstDocAneDis.remove(docAneDis);

        //actualizar vista
        mostrarItems();
    }

    /**
     * Clears every assignment, so each line of the document becomes unassigned again.
     */
    private void quitarTodosGrupo() {
        lstDocAneDis.clear();
        mostrarItems();
    }

    /**
     * Assigns only the unassigned lines whose sel flag is set. Example: three unassigned lines
     * with only the second selected and the second spinner entry chosen give one new assignment
     * with CodAne SdgDG0000000002, and the unassigned list shrinks to two.
     */
    private void agregarGrupo() {
        //validar que alguno tenga seleccionado un item
        boolean hasSel = false;
        for (MovDetSel movdet : itemsSinAgrupar) {
            if (movdet.isSel()){
                hasSel = true;
            }
        }

        if(!hasSel){
            BOUtil.alertView(this, "Advertencia", "No ha seleccionado un item.");
            return;
        }

        //obtener seleccion combobox
        xSubArtDet_Adapter combo = (xSubArtDet_Adapter) list_tip_doc.getSelectedItem();
        if (combo == null) return;

        //recorrer sin agrupar agregando los seleccionados a lstdocanedis
        for (MovDetSel movdet : itemsSinAgrupar) {
            if (movdet.isSel()) {
                DocAneDis docAneDis = new DocAneDis();
                docAneDis.setCodEmp("E1");
                docAneDis.setCodDoc(movdet.getCodDoc());
                docAneDis.setNumDoc(movdet.getNumDoc());
                docAneDis.setNumIte(movdet.getFormatNumIte());
                docAneDis.setCodAne(combo.getCodAne());
                docAneDis.setCanTot(movdet.getCanTot());
                docAneDis.setNomAne(combo.getNomSubArt());

                lstDocAneDis.add(docAneDis);
            }
        }

        //actualizar vista
        mostrarItems();
    }

    /**
     * Keeps each line from data_movdet whose formatted item number matches no NumIte in
     * lstDocAneDis, ignoring case, then builds new adapters for both lists and refreshes the
     * totals line. The work grows with lines times assignments.
     */
    private void mostrarItems() {
        itemsSinAgrupar.clear();

        //agregando los items aun no agregados por el usuario
        for (MovDetSel movdet : data_movdet) {
            boolean add = true;
            if (lstDocAneDis.size() > 0) {
                for (DocAneDis docAneDis : lstDocAneDis) {
                    if (docAneDis.getNumIte().equalsIgnoreCase(movdet.getFormatNumIte())) {
                        add = false;
                        break;
                    }
                }
            }

            if (add)
                itemsSinAgrupar.add(movdet);
        }

        //asignando el adaptador al listview con items sin agrupar
        adapterItems = new MovDetItemAdapter(this, itemsSinAgrupar, obj -> {
            if (obj != null) {
                MovDetSel mSel = (MovDetSel) obj;
                for (MovDetSel m : itemsSinAgrupar) {
                    if (m.getNumIte() == mSel.getNumIte()) {
                        m.setSel(!m.isSel());
                    }
                }
                adapterItems.notifyDataSetChanged();
            }
        });
        listViewCampos.setAdapter(adapterItems);

        //asignando el adaptador al listview con todo los items resumen
        adapterResumen = new MovDetItemDocAneDisAdapter(this, data_movdet, lstDocAneDis, obj -> {
        });
        listDataResumen.setAdapter(adapterResumen);

        //informacion complementaria
        calcularTotales();
    }

    /**
     * Counts the assignments of the selected group. Example: group "X" with 3 assignments and 2
     * unassigned lines shows "X : 03 Item(s) / Sin Agrupar : 02 item(s)"; %02d pads to two digits
     * and prints larger counts in full.
     */
    private void calcularTotales() {
        //obtener seleccion combobox
        xSubArtDet_Adapter combo = (xSubArtDet_Adapter) list_tip_doc.getSelectedItem();
        // When the spinner has no selection, such as when no groups were loaded, only the
        // unassigned count is shown.
        if (combo == null) {
            totalItems.setText("Sin Agrupar : " + String.format("%02d", itemsSinAgrupar.size()) + " item(s)");
            return;
        }
        int contador = 0;
        for (DocAneDis docAneDis : lstDocAneDis) {
            if (docAneDis.getCodAne().equalsIgnoreCase(combo.getCodAne()))
                contador++;
        }
        totalItems.setText(combo.getNomSubArt() + " : " + String.format("%02d", contador) + " Item(s) / Sin Agrupar : " + String.format("%02d", itemsSinAgrupar.size()) + " item(s)");
        System.out.println("Items sin agrupar: "+itemsSinAgrupar.size() + " /");
    }

    /**
     * Loads groups, document lines and existing assignments in doInBackground, in that order,
     * writing them into the activity's lists; onPostExecute then binds the spinner and calls
     * mostrarItems on the UI thread, so the lists reach the views only after all three loads end.
     */
    public class getDataWS extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private SiMaeUsu siMaeUsu;
        private ProgressDialog dialog;
        private boolean isjson;

        public getDataWS(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The dialog cannot be dismissed by the user, which blocks the screen until loading
            // ends.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Needs the GRUITE entry's DesAux2 and the xTipAlmCla entry's DesAux for this document
         * type; if either entry is missing or that field is empty, it returns before any request
         * and before clearing the list.
         */
        private void getSubClasificadores() {
            Maetabdet mGRUITE = MaetabdetDAO.getInstance(mContext).getCfgPunVenBtnWeb(codDoc, "GRUITE");
            Maetabdet mxTipAlmCla = MaetabdetDAO.getInstance(mContext).getCfgPunVen(codDoc, "xTipAlmCla");

            if (mGRUITE == null || mGRUITE.getDesAux2().isEmpty() || mxTipAlmCla == null || mxTipAlmCla.getDesAux().isEmpty())
                return;

            // siMaeUsu must already be set by doInBackground, since the server and credentials
            // come from it.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            jsonStr = sh.fetchSubClasifOrder(url, mxTipAlmCla.getDesAux(), mGRUITE.getDesAux2(), "", "");

            _list_xSubArtDet.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        xSubArtDet_Adapter m = new xSubArtDet_Adapter();
                        m.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        m.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
                        m.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
                        m.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
                        m.setSubCodigo(BOUtil.getJsonKey2String(c, "SubCodigo"));
                        m.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
                        m.setPriVisAccDirPV(BOUtil.getJsonKey2String(c, "PriVisAccDirPV"));
                        // The code depends only on the entry's position in the response: the third
                        // entry becomes SdgDG0000000003.
                        String formato = String.format("%010d",(i+1));
                        m.setCodAne("SdgDG"+formato);

                        //seleccion inicial segun FlkVerAccDirPV
                        if(BOUtil.getJsonKey2Boolean(c, "FlkVerAccDirPV")){
                            m.setSelItem(true);
                        }

                        _list_xSubArtDet.add(m);
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson=false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson=false;
            }
        }

        /**
         * Reads the document through DocumentService, with its extra lookups blocked first, and
         * copies each MovDet into a MovDetSel marked with TipOpeSav "U".
         */
        private void getDocumento() {
            data_movdet.clear();
            DocumentService docSrv = new DocumentService(mContext);
            docSrv.bloquearConsultasAdicionales();
            MovCab cab = new MovCab();
            cab.setCodDoc(codDoc);
            cab.setNumDoc(numDoc);
            HashMap<String, Articulos> live_click = new HashMap<>();
            ArrayList<MovDet> lstMovdet = new ArrayList<>();
            // lstMovdet is passed in empty and read afterwards, so leerDocumento fills it from the
            // header built from codDoc and numDoc.
            docSrv.leerDocumento(cab, lstMovdet, live_click, null);

            for (MovDet m : lstMovdet) {
                MovDetSel movdet = new MovDetSel();
                movdet.setNumIte(m.getNumIte());
                movdet.setNumIte1(m.getNumIte1());
                movdet.setCodDoc(m.getCodDoc());
                movdet.setNumDoc(m.getNumDoc());
                movdet.setCenCos(m.getCenCos());
                movdet.setCenCos2(m.getCenCos2());
                movdet.setCodSubAlm(m.getCodSubAlm());
                movdet.setCodArt(m.getCodArt());
                movdet.setCanTot(m.getCanTot());
                movdet.setCanTotCon(m.getCanTotCon());
                movdet.setPreVtaCon(m.getPreVtaCon());
                movdet.setxTipUniCon(m.getxTipUniCon());
                movdet.setxCenCos(m.getxCenCos());
                movdet.setPreVta(m.getPreVta());
                movdet.setPreVtaInc(m.getPreVtaInc());
                movdet.setDsc001(m.getDsc001());
                movdet.setTotImp1(m.getTotImp1());
                movdet.setTotArt(m.getTotArt());
                movdet.setImp001(m.getImp001());
                movdet.setImp002(m.getImp002());
                movdet.setDesArt(m.getDesArt());
                movdet.setDesArt1(m.getDesArt1());
                movdet.setFecFin(m.getFecFin());
                movdet.setVarArt1(m.getVarArt1());
                movdet.setVarArt2(m.getVarArt2());
                movdet.setV01(m.getV01());
                movdet.setV05(m.getV05());
                movdet.setFecIng(m.getFecIng());
                movdet.setFecFin(m.getFecFin());
                movdet.setIngSal(m.getIngSal());
                movdet.setTipOpeSav("U");
                movdet.setTipDesAdq(m.getTipDesAdq());
                movdet.setCodDocRef(m.getCodDocRef());
                movdet.setCodDocRef1(m.getCodDocRef1());
                movdet.setCodDocRef2(m.getCodDocRef2());
                movdet.setCodDocRef3(m.getCodDocRef3());
                movdet.setCodDocRef4(m.getCodDocRef4());
                movdet.setNumDocRef(m.getNumDocRef());
                movdet.setNumDocRef1(m.getNumDocRef1());
                movdet.setNumDocRef2(m.getNumDocRef2());
                movdet.setNumDocRef3(m.getNumDocRef3());
                movdet.setNumDocRef4(m.getNumDocRef4());
                movdet.setSalArt(m.getSalArt());
                movdet.setPreCos(m.getPreCos());
                movdet.setUbiAlm(m.getUbiAlm());
                movdet.setNumIte_P(m.getNumIte_P());

                data_movdet.add(movdet);
            }
        }

        /**
         * Posts CodDoc and NumDoc and rebuilds lstDocAneDis from the "lstDocAneDis" array of the
         * reply; lines named by these assignments then drop out of the unassigned list in
         * mostrarItems.
         */
        private void getDocAneDis() throws JSONException {
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getMesaMntRest() + "mesa/grupoDivDistribucion/mesa";
            JSONObject j = new JSONObject();
            j.put("CodDoc", codDoc);
            j.put("NumDoc", numDoc);
            sh.procesarpackinglist(url, j.toString(),"");
            jsonStr = sh.getRpta();

            // The list is cleared before the reply is checked, so an empty reply leaves no
            // assignments and every line shows as unassigned.
            lstDocAneDis.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstDocAneDis");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        DocAneDis item = new DocAneDis();
                        item.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                        item.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                        item.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                        item.setNumIte(BOUtil.getJsonKey2String(c, "NumIte"));
                        item.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        item.setCanTot(BOUtil.getJsonKey2Double(c, "CanTot"));
                        item.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));

                        lstDocAneDis.add(item);
                    }
                } catch (final JSONException e) {
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The session user is read first because both network calls take server and
            // credentials from it.
            siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            getSubClasificadores();
            getDocumento();
            try {
                getDocAneDis();
            } catch (JSONException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // crear estructura de datos para llenar spinner
            ArrayAdapter<xSubArtDet_Adapter> adapter = new ArrayAdapter<>(DivisionDistribucionActivity.this, android.R.layout.simple_spinner_item, _list_xSubArtDet);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            list_tip_doc.setAdapter(adapter);

            // mostrarItems runs after the spinner has its adapter so that calcularTotales can read
            // the selected group.
            mostrarItems();
        }
    }

    /**
     * Sends lstDocAneDis to the server in the background and reports the result on the UI thread.
     */
    private class PostDataWS extends AsyncTask<Void, Void, Void> {
        private String rpta = "";
        private String json;
        private Context context;
        private boolean isSent = false;
        private boolean paquetesValidos = false;
        private ProgressDialog dialog;

        PostDataWS(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Builds {"lstdata":[...]} with one object per assignment, the quantity under the key
         * "Cantot", and sends it with putJson; success is then decided by the reply's Estado
         * field.
         */
        private void enviarGrupo() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray lstData = new JSONArray();

            for (DocAneDis docAneDis : lstDocAneDis) {
                JSONObject j = new JSONObject();
                j.put("CodEmp", "E1");
                j.put("CodDoc", docAneDis.getCodDoc());
                j.put("NumDoc", docAneDis.getNumDoc());
                j.put("NumIte", docAneDis.getNumIte());
                j.put("CodAne", docAneDis.getCodAne());
                j.put("Cantot", docAneDis.getCanTot());
                j.put("NomAne", docAneDis.getNomAne());
                lstData.put(j);
            }
            json.put("lstdata", lstData);

            System.out.println("JSON GENERADO: ----->" + json.toString());

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getMesaMntRest() + "mesa/grupoDivDistribucion";
            HttpClient cliente = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();

            // The value from putJson is replaced below by the Estado check, so a reply that is not
            // JSON or lacks Estado counts as a failure.
            isSent = cliente.putJson(url, json.toString());
            rpta = cliente.getRpta();
            System.out.println("RPTA->" + rpta);
            try {
                JSONObject result = new JSONObject(rpta);
                String ok = result.getString("Estado");
                // Estado is compared ignoring case, so "ok" also counts as success.
                if (ok.equalsIgnoreCase("OK")) {
                    isSent = true;
                } else {
                    isSent = false;
                }
            } catch (JSONException e) {
                isSent = false;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A JSONException thrown while the request body is built skips the send and leaves
            // isSent false.
            try {
                enviarGrupo();
            } catch (JSONException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            // Hiding the send button stops further sends from this screen, while the lists can
            // still be edited.
            if (isSent) {
                enviar.setVisibility(View.GONE);
                BOUtil.alertView(context, "Confirmación", "Se registro el grupo con exito.");
            } else {
                // On failure the server's Estado and Mensaje are shown when rpta parses; a reply
                // that is not JSON is shown raw, and a NullPointerException here shows a generic
                // not-found message.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
