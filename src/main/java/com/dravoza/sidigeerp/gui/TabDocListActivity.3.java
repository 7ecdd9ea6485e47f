package com.dravoza.sidigeerp.gui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapterColor;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.component.FormEveAprobacion;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    public String TblGrupo;
    public JSONArray tabDocsOnline;
    List<BeanDocAgrupado> lstContainer;
    private String PARAM_3;
    private boolean VistaAgrupada;
    ListView list_agrupado;
    private String UnoUnoApk;
    private boolean bVER_APR_ESP;
    private LinkedHashMap<String,Double> totales;
    private LinkedHashMap<String,Double> totales_sel;

    static String evento_ticket = "";
    static JSONObject evento_paquete = null;
    public static LinkedHashMap <String, JSONObject> evento_paquete_aux = new LinkedHashMap<>();

    private List<LinkedHashMap<String, String>> tabDocListScan;
    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayAdapter lvAdapter;
    private ListView lvTabDoc;
    private Maetabdet opcTbnGenGru;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<String> tabdoclist_string;
    private TextView tv_documentos_pendientes;
    private TextView tv_totales;
    private TextView tv_totales_sel;

    private int responseCode;

    /**
     * The offline refresh runs only after the last request ended with HTTP 500.
     */
    private void buildOffline(){

        if (responseCode == 500) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.execute();
        }
    }

    /**
     * Only one pending count is shown, in this order of priority: documents, then attachments,
     * then events.
     */
    private void mostrarDocumentosPendientes() {
        int totalDocumentos = DocumentoJson.getInstance(TabDocListActivity.this).count();
        int totalAdjuntos = DocumentoJson.getInstance( TabDocListActivity.this ).countAdjuntos();
        int total = EventoOfflineDAO.getInstance(TabDocListActivity.this).count();

        if ( totalDocumentos > 0 ) {
            String msg = "Tiene " + totalDocumentos + " documento por enviar";
            if ( totalDocumentos > 1 ) {
                msg = "Tiene " + totalDocumentos + " documentos por enviar";
            }
            tv_documentos_pendientes.setText( msg );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );
        } else if ( totalAdjuntos > 0 ) {
            String msg = "Tiene " + totalAdjuntos + " adjunto por enviar";
            if ( totalAdjuntos > 1 ) {
                msg = "Tiene " + totalAdjuntos + " adjuntos por enviar";
            }
            tv_documentos_pendientes.setText( msg );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );


        }else if ( total > 0 ) {
            tv_documentos_pendientes.setText( "Tiene " + total + " evento (s) por enviar" );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );
        } else {
            tv_documentos_pendientes.setVisibility( View.GONE );
        }
        buildOffline();

        // Errors from building either view are swallowed, so a failure leaves the previous list on
        // screen.
        try{
            if(!VistaAgrupada){
                vistaVertical();
            } else {
                try {
                    vistaAgrupada();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
        }


    }

    /**
     * The same permission is requested twice in the array; 1234 is the request code that comes
     * back in the permission result.
     */
    private void checkPermissions() {
        System.out.println("*************** VERIFICANDO PERMISOS BLUETOOTH_CONNECT");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("*************** NO  TIENE PERMISOS BLUETOOTH_CONNECT");

            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, 1234
            );

        } else {
            System.out.println("*************** TIENE PERMISOS BLUETOOTH_CONNECT");
        }
    }

    /**
     * Opens PedidosActivityDir in EDIT mode, with VALUE set to "CodDoc;NumDoc" (for example
     * "FAC;123"). The first lookups have no effect on the intent.
     */
    private void runEditDoc(String sCodDoc, String sNumDoc){

        String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);

        maeTab.getMaetabCodIte( PARAM_3, "Ver_BotEdi" );

        MaetabdetDAO.getInstance(TabDocListActivity.this).getMtabCfgGlobal("EdiDocApk");

        opcTbnGenGru = maeTab.getMaetabCodIte( PARAM_3, "Ver_BotGenGru" );

        SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();

        setTitle("  " + getString(R.string.Welcome) + ", " + SiMaeUsu.getNomUsu() + "!");

        String codAnx = SiMaeUsu.getCodRes();

        Intent iTransApkDir = new Intent(TabDocListActivity.this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "" );
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra( "MODE", "EDIT" );
        iTransApkDir.putExtra( "VALUE", sCodDoc + ";" + sNumDoc );
        iTransApkDir.putExtra( "PARAM", "" );
        startActivity( iTransApkDir );
    }

    private void vistaVertical(){

        lvAdapter = (new TabDocArrayAdapterColor(getApplicationContext(),
                listofSelectedIndexes , tabdoclist_string, tabDocListScan,
                new TabDocArrayAdapterColor.SetCheckView() {
                    @Override
                    public void SetCheckView(int position) {
                        setCheckItem(position);
                    }
                }, bVER_APR_ESP,
                new TabDocArrayAdapterColor.NumIteListener() {
                    @Override
                    public void onClick(int position) {
                            // The rows are copied into an ArrayList because buscarParamDoc takes
                            // that type; the maps themselves are shared, not copied.
                            ArrayList<LinkedHashMap<String, String>> temporal_tmp = new ArrayList<LinkedHashMap<String, String>>();

                            for (LinkedHashMap<String, String> map : tabDocListScan) {
                                temporal_tmp.add(map);
                            }

                            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(position, "CodDoc", temporal_tmp, listaCampos));
                            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(position, "NumDoc", temporal_tmp, listaCampos));

                        FormEveAprobacion formEveAprobacion = new FormEveAprobacion(TabDocListActivity.this, PARAM_3, sCodDoc, sNumDoc);
                        formEveAprobacion.showNow(TabDocListActivity.this, PARAM_3, sCodDoc, sNumDoc, new FormEveAprobacion.TipoResultado() {
                                    @Override
                                    public void onResultado(Object objRes) {
                                        // A result of true from the approval form reloads the list
                                        // from the server.
                                        if (objRes != null) {
                                            boolean result = (boolean) objRes;

                                            if (result) {
                                                refreshTabDocRest asyncTask = new refreshTabDocRest(TabDocListActivity.this);
                                                asyncTask.execute();
                                            }
                                        }
                                    }
                                }, new FormEveAprobacion.TipoPdf() {
                                    @Override
                                    public void onPdf(Object objPdf) {
                                        if (objPdf != null){
                                            try {
                                                String sB64 = (String) objPdf;

                                                mostrarPDF( true, sB64, "");

                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    }
                                }
                        );

                    }

                }

        ));

        lvTabDoc.setAdapter(lvAdapter);
    }

    /**
     * Recomputes the per-column sums of the selected rows. The keys of totales_sel decide which
     * columns are summed, and each is reset to 0.0 first so that repeated calls do not add up.
     * Example: two selected rows with Cantidad "2" and "3.5" give Cantidad : 5.5.
     */
    private void mostrarTotales(){
        for (String key : totales_sel.keySet()) {
            totales_sel.put(key, 0.0);
        }

        for (LinkedHashMap<String, String> map : selectedItems) {
            for (Map.Entry<String, String> kv : map.entrySet()) {
                String key = kv.getKey().toString();
                String value = kv.getValue().toString();

                // Columns not present in totales_sel are ignored.
                if(totales_sel.get(key)!=null){
                    Double t = totales_sel.get(key);
                    Double t2 = BOUtil.null2Double(value);
                    totales_sel.put(key, t+t2);
                }
            }
        }

        if(totales.size() > 0) {
            String tot = "";
            for (String key : totales.keySet()) {
                tot += key + " : " + Tools.redondearA(totales.get(key),2) + " ,";
            }

            // Drops the trailing comma left by the loop above; for example "A : 1.0 ,B : 2.0 ,"
            // becomes "A : 1.0 ,B : 2.0 ".
            if(tot.length()>1){
                tot = tot.substring(0, tot.length() - 1);
            }

            tv_totales.setText(tot);

            if(totales_sel.size() > 0) {
                String tot2 = "";
                for (String key : totales_sel.keySet()) {
                    tot2 += key + " : " + Tools.redondearA(totales_sel.get(key),2) + " ,";
                }

                if(tot2.length()>1){
                    tot2 = tot2.substring(0, tot2.length() - 1);
                }

                tv_totales_sel.setText(tot2);
            } else {
                tv_totales_sel.setVisibility(View.GONE);
            }

        } else {
            tv_totales.setVisibility(View.GONE);
        }
    }

    private void setCheckItem(int position){

        Boolean bAgregar = true;

        boolean bItemDist = seleccionarItem(position);
        if (!bItemDist){
            BOUtil.alertView(TabDocListActivity.this, "Advertencia", "No se permite seleccionar un Item.");
            bAgregar = false;
        }

        // With grouped tables, a row is refused when it shares CodDoc with the first selected row
        // but has a different NumDoc, so only one document of a given type can be selected at a
        // time.
        if (BOUtil.null2blank(TblGrupo).equals("S") && selectedItems.size()>0){

            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos));
            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos));

            ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();
            temporal.add(tabDocListScan.get(position));
            String sCodDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "CodDoc", temporal, listaCampos));
            String sNumDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumDoc", temporal, listaCampos));

            // The single & evaluates both sides; for booleans the result matches &&.
            if (!sNumDoc.equals(sNumDoc1) & sCodDoc.equals(sCodDoc1)){
                bAgregar = false;
            }

        }

        if (bAgregar){

            // A click on a row already selected (present in both selectedItems and
            // listofSelectedIndexes) deselects it; both lists must be kept in step, since the
            // adapter reads the indexes and mostrarTotales reads the rows.
            if(selectedItems.contains(tabDocListScan.get(position)) && listofSelectedIndexes.contains(position))
            {
                // remove(indexOf(position)) removes by index; calling remove(position) directly
                // would treat the int as an index, not as the value to drop.
                listofSelectedIndexes.remove(listofSelectedIndexes.indexOf(position));
                selectedItems.remove(tabDocListScan.get(position));
            }
            else{

                // When UnoUnoApk is set, only one row may be selected at a time, so the earlier
                // selection is cleared before the new row is added.
                if (UnoUnoApk.trim().length()>0){
                    listofSelectedIndexes.clear();
                    selectedItems.clear();
                }

                selectedItems.add(tabDocListScan.get(position));
                listofSelectedIndexes.add(position);

                // In grouped-table mode a click stands for the whole document: the selection is
                // rebuilt to every row whose CodDoc and NumDoc match the clicked one.
                if (BOUtil.null2blank(TblGrupo).equals("S")){
                    // Select every row that belongs to the same document
                    String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listaCampos);
                    String sNumDoc = BOUtil.buscarParamDoc("NumDoc", selectedItems, listaCampos);

                    // Both lists are cleared after CodDoc and NumDoc have been read from the new
                    // selection, so the lookup above must run first.
                    listofSelectedIndexes.clear();
                    selectedItems.clear();

                    int contador = 0;

                    ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();
                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        temporal.add(map);
                    }

                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        String sCodDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "CodDoc", temporal, listaCampos));
                        String sNumDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "NumDoc", temporal, listaCampos));

                        if (sCodDoc1.equals(sCodDoc) && sNumDoc1.equals(sNumDoc)){

                            // Rows with a blank CodDoc or NumDoc are never added, even when the
                            // clicked row is blank too, so such a click can leave the selection
                            // empty.
                            if (sCodDoc1.length()>0 && sNumDoc1.length()>0){
                                selectedItems.add(tabDocListScan.get(contador));
                                listofSelectedIndexes.add(contador);
                            }
                        }
                        contador ++;
                    }
                }
            }

            lvAdapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "Seleccion ("+listofSelectedIndexes.size()+")", Toast.LENGTH_SHORT).show();

            // The clicked row's fields are copied into the shared BOUtil.json_temporal whether the
            // click selected or deselected it, so the last row clicked always wins. An empty
            // MonTar is stored as "0".
            BOUtil.json_temporal.put("MonTar", "".equals(BOUtil.null2blank(tabDocListScan.get(position).get("MonTar"))) ? "0" : BOUtil.null2blank(tabDocListScan.get(position).get("MonTar")));
            BOUtil.json_temporal.put("xTipMon", BOUtil.null2blank(tabDocListScan.get(position).get("xTipMon")));


            BOUtil.json_temporal.put("CodSubAlm", BOUtil.null2blank(tabDocListScan.get(position).get("CodSubAlm")));
            BOUtil.json_temporal.put("QR_OS", BOUtil.null2blank(tabDocListScan.get(position).get("QR_OS")));
            BOUtil.json_temporal.put("Actividad", BOUtil.null2blank(tabDocListScan.get(position).get("Actividad")));
            BOUtil.json_temporal.put("IniTur", BOUtil.null2blank(tabDocListScan.get(position).get("IniTur")));
            BOUtil.json_temporal.put("FinTur", BOUtil.null2blank(tabDocListScan.get(position).get("FinTur")));

            evento_ticket = BOUtil.null2blank(tabDocListScan.get(position).get("Ticket"));
            BOUtil.json_temporal.put("CanTot", BOUtil.null2blank(tabDocListScan.get(position).get("CanTot")));
            BOUtil.json_temporal.put("NumDoc", BOUtil.null2blank(tabDocListScan.get(position).get("NumDoc")));
            BOUtil.json_temporal.put("CodDoc", BOUtil.null2blank(tabDocListScan.get(position).get("CodDoc")));
            BOUtil.json_temporal.put("CodArt", BOUtil.null2blank(tabDocListScan.get(position).get("CodArt")));
            BOUtil.json_temporal.put("NumIte", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte")));
            BOUtil.json_temporal.put("NumIte1", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte1")));
            // Only rows carrying an IdPaq update the package event; evento_paquete_aux is keyed by
            // IdPaq, so clicking a row with the same IdPaq again replaces its entry.
            if (BOUtil.null2blank(tabDocListScan.get(position).get("IdPaq")).length()>0){
                evento_paquete = new JSONObject(tabDocListScan.get(position));
                evento_paquete_aux.put( tabDocListScan.get(position).get("IdPaq"), new JSONObject(tabDocListScan.get(position)));
            }

            mostrarTotales();
        }

    }

    /**
     * Switches to the grouped list: the plain list is hidden and the grouped one is filled by a
     * background task.
     */
    private void vistaAgrupada() throws JSONException {
        lvTabDoc.setVisibility(View.GONE);

        list_agrupado = findViewById(R.id.listView1);
        list_agrupado.setVisibility(View.VISIBLE);

        runVistaAgrupada runnerVistaAgrupada = new runVistaAgrupada(TabDocListActivity.this);
        runnerVistaAgrupada.execute();

    }

    /**
     * Builds the child rows of one grouped document. Starting after index inicio, it scans the
     * rest of tabDocsOnline and keeps only the rows whose CodDoc and NumDoc match
     * sCodDocOrg/sNumDocOrg, compared without case. contadorSubItem counts only the kept rows,
     * starting at 1.
     */
    private void addChildrens(List<BeanItemDocAgrupado> lstck, int contadorOrg, int inicio, String sCodDocOrg, String sNumDocOrg, List<Maetabdet> lstColumnaDetAgrupada){
        int contadorSubItem = 1;
        for (int iCnt = inicio+1; iCnt < tabDocsOnline.length() ; iCnt++) {

            try {

                JSONObject jObject = tabDocsOnline.getJSONObject(iCnt);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                item.setJsonItem(jObject);

                // A new template is inflated for every scanned row, even for rows that are not
                // kept later.
                LinearLayout template = (LinearLayout) LayoutInflater.from(TabDocListActivity.this)
                        .inflate(R.layout.layout_template_item_agrupado, null, false);

                int mCount = template.getChildCount();

                for (int i = 0; i < mCount; ++i) {
                    View mChild = template.getChildAt(i);

                    // Children are told apart by class name, so a custom view whose class name
                    // contains "TextView", "EditText", "Button" or "CheckBox" is handled as that
                    // type.
                    if (mChild.getClass().getName().contains("TextView")) {
                        String sDesArt = "";
                        // Without detail columns configured, the DesArt column is shown; otherwise
                        // the configured columns are joined with two spaces each, so the text
                        // always ends with "  ".
                        if (lstColumnaDetAgrupada.size()==0){
                            sDesArt = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetab("DesArt", listaCampos));
                        }else{
                            for (Maetabdet campos : lstColumnaDetAgrupada){
                                sDesArt += BOUtil.getJsonKey2String(jObject, campos.getDesAux1()) + "  ";
                            }
                        }
                        ((TextView) mChild).setText(sDesArt);
                    }

                    if (mChild.getClass().getName().contains("EditText")) {
                        ((EditText) mChild).setText("aY " + i);
                        item.setCantidad((EditText) mChild);
                    }

                    if (mChild.getClass().getName().contains("Button")) {
                        String sCantidad = BOUtil.getJsonKey2String(jObject, "Cantidad");
                        Button btn = (Button) mChild;
                        btn.setText(sCantidad);
                        item.setCantot(sCantidad);

                        // The counter is copied into a final local because the lambda cannot
                        // capture the loop variable, which changes.
                        int finalContadorSubItem = contadorSubItem;
                        Maetabdet mTabCantidad = BOUtil.getMaetabFromListDesAux1("Cantidad",listaCampos);
                        if (mTabCantidad != null) {

                            // The quantity button responds to clicks only when the Cantidad field
                            // has ModCmp "1".
                            if (BOUtil.null2blank(mTabCantidad.getModCmp()).equalsIgnoreCase("1")) {
                                btn.setOnClickListener(view -> {
                                    testclick(contadorOrg, finalContadorSubItem);
                                });

                            }
                        }

                        item.setBtn(btn);
                    }

                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox) mChild;
                        // Checking a box is undone when any box already checked elsewhere belongs
                        // to a document with the same CodDoc but a different NumDoc; this is the
                        // grouped-view version of the one-document rule in setCheckItem.
                        btb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                            //If loop to see if the current CheckBox is checked.
                            if (isChecked) {

                                //Loop all BeanDocAgrupado inside lstContainer List
                                for (BeanDocAgrupado bean : lstContainer) {

                                    //Loop all BeanItemDocAgrupado inside BeanDocAgrupado
                                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {

                                        //If bean item is not null and is checked
                                        if (bItem.getCkbox() != null && bItem.getCkbox().isChecked()) {

                                            String sCodDoc0 = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                            String sNumDoc0 = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                            String sCodDoc1 = BOUtil.getJsonKey2String(item.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                            String sNumDoc1 = BOUtil.getJsonKey2String(item.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                            //If loop to see if CodDoc are equals and NumDoc are not equals.
                                            if (sCodDoc0.equalsIgnoreCase(sCodDoc1) && !sNumDoc0.equalsIgnoreCase(sNumDoc1)) {
                                                //This is made to uncheck the Checkbox//
                                                btb.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        item.setCkbox(btb);
                    }
                }

                //Get CodDoc in current item
                String sCodDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                //Get NumDoc in current item
                String sNumDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));
                boolean agregar = false;

                //If loop to see if CodDoc and NumDoc are equals
                if (sCodDocOrg.equalsIgnoreCase(sCodDoc) && sNumDocOrg.equalsIgnoreCase(sNumDoc)) {
                    agregar = true;
                }

                if (agregar) {
                    item.setTemplate(template);
                    lstck.add(item);
                    contadorSubItem++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } //Fin for

    }

    /**
     * Turns on the grouped view only for an active option (Activo "1" or "true") whose DesAux is
     * "S". It never turns it off.
     */
    private void evaluarVista(Maetabdet opcMVistaAgrupada){

        if (opcMVistaAgrupada != null){
            if (opcMVistaAgrupada.getActivo().equalsIgnoreCase("1") ||
                    opcMVistaAgrupada.getActivo().equalsIgnoreCase("true")) {
                if (opcMVistaAgrupada.getDesAux().equalsIgnoreCase("S")) {
                    VistaAgrupada = true;
                }
            }
        }
    }

    /**
     * UnoUnoApk stays null when the option is missing, and setCheckItem calls trim() on it, so
     * this must run before any row is clicked.
     */
    private void setOpcion(){
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3,"UnoUnoApk", "A" );

        if (obj != null){
            UnoUnoApk = "UnoUnoApk";
        }

    }

}
