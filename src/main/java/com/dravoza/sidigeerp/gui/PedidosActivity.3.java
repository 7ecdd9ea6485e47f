package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.task.ExportTask;
import com.dravoza.sidigeerp.util.MessageUI;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PedidosActivity extends BaseActivity{

    List<Articulos> live_data=null;
    HashMap<String,Articulos> live_click = new HashMap<>();
    MovCab cabecera_pedido;
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    Spinner list_tip_doc;
    private String id_array_con_pag="";
    String param1,codEmpTask,codDocTask,numDocTask;
    CfgDoc00 cfgDoc00;
    double totDocPen;
    TextView lblLinCre,lblEjeTot,txtAnxNom;
    String CodAnx;

    public static JSONArray det = null;
    Movhis00 ruta;
    private String pedido_json="";

    private String NumLoc="";
    private boolean isOnline =false;

    List<DocRelPaq> lstDocRelPaq = new ArrayList<>();
    List<MovPaq> lstMovPaq = new ArrayList<>();
    int numIte = 1;

    /**
     * Builds the order header and lines from the screen state, validates the payment condition,
     * credit line and stock, numbers the document and sends it. Every failed check shows a toast
     * and returns before anything is sent.
     */
    private void SaveDocOnline(){
        String DB= Sesion.getInstance(this).getDB();

        DocDAO docDA = new DocDAO(this,DB);
        if (cfgDoc00==null){
            Toast.makeText(this,"No se encontró la configuración del documento "+param1,Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //OBTENER MI UBICACION GEOGRAFICA
            GPSTracker gps = new GPSTracker(this);
            if (gps.canGetLocation()){
                if (gps.getLocation()!=null){
                    gps.getLocation().getLatitude();
                    gps.getLocation().getLongitude();
                }
            }
        }catch (Exception ex){
            Toast.makeText(this,"Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String fechaIni=(f.format(calendar.getTime()))+" 00:00:00";
        PeriodoDAO periodoDAO=PeriodoDAO.getInstance(this);
        // The period is looked up for company E1 and today's date, with the session user's
        // responsible code.
        AnePerGes periodo=periodoDAO.obtenerPeriodo("E1",fechaIni,fechaIni, UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());
        if (periodo!=null && !periodo.isFlkCrr()){
            periodo.isFlkCrrInt();
        }

        // hh is the 12-hour field with no AM/PM marker, so times after noon are written as morning
        // hours with the same digits.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Date fecha = new Date();
        cabecera_pedido.setFecDoc(dateFormat.format(fecha));
        cabecera_pedido.setFecEnt(dateFormat.format(fecha));
        cabecera_pedido.setFecVen(dateFormat.format(fecha));
        cabecera_pedido.setFecIni(feciniFormat.format(fecha));
        cabecera_pedido.setxTipMon("MN");
        cabecera_pedido.setxEstDoc("P");

        if (ruta!=null){
            cabecera_pedido.setTipTr1(ruta.getCodDoc());
            cabecera_pedido.setNumRf1(ruta.getNumDoc());
            if (ruta.getLocal()!=null) {
                cabecera_pedido.setDirAne(ruta.getLocal().getDirLoc());
            }
            cabecera_pedido.setNumLoc(ruta.getNumLoc());
        }

        // An empty payment condition is rejected only for OP documents; every other type falls
        // back to cash.
        if (id_array_con_pag==null || id_array_con_pag.isEmpty()){
            switch (cfgDoc00.getxTipDoc().trim().toUpperCase()){
                case "OP":
                    Toast.makeText(this,"Seleccione una condición de pago",Toast.LENGTH_SHORT).show();
                    return;
                default:
                    cabecera_pedido.setxConPag("EFEC");
                    break;
            }
         }else {
            cabecera_pedido.setxConPag(id_array_con_pag);
        }

        if (BOUtil.null2blank(NumLoc).length() > 0) {
            // A non-blank NumLoc overrides the location taken from the route; new Integer throws
            // NumberFormatException on non-numeric text, and the catch below does not cover it.
            cabecera_pedido.setNumLoc(new Integer(NumLoc));
        }
        cabecera_pedido.setCodDoc(param1);
        cabecera_pedido.setCodAne(CodAnx);
        cabecera_pedido.setNomAne(txtAnxNom.getText().toString());

        String codDocGenerar ="";

        switch (cfgDoc00.getxTipDoc().trim().toUpperCase()){
            case "OP":
                totDocPen=DocDAO.getInstance(this).getTotDocPen(CodAnx);
                CliPro cliPro_l_cred = AnexosDAO.getInstance(this).getLinCre(CodAnx);
                // Orders paid in cash (EFEC) skip the credit line check, as do customers with no
                // credit line record.
                if (cliPro_l_cred!=null && !cabecera_pedido.getxConPag().toUpperCase().equals("EFEC")){ //Admite documentos en efectivo sin L/C
                    if (!cliPro_l_cred.getxTipMon().toUpperCase().equals("MN")){
                        Toast.makeText(this,"La línea de crédito debe ser en moneda nacional para realizar la validación",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Available credit is the total line minus executed amount, pending documents
                    // and this order. For example 1000 - 600 - 300 - 150 = -50, which is below
                    // zero, so the dialog is shown and saving stops.
                    if (cliPro_l_cred.getCreMonTot()-cliPro_l_cred.getEjeTot()-totDocPen-cabecera_pedido.getTotDoc()<0){
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle("Línea de crédito");
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.input_lincre, (ViewGroup) findViewById(android.R.id.content), false);
                        lblLinCre=dialogView.findViewById(R.id.lblCreMonTot);
                        lblEjeTot=dialogView.findViewById(R.id.lblEjeTot);
                        lblLinCre.setText(cliPro_l_cred.getMoneda().getDesAux()+" "+cliPro_l_cred.getCreMonTot());
                        lblEjeTot.setText(cliPro_l_cred.getMoneda().getDesAux()+" "+(cliPro_l_cred.getEjeTot()+totDocPen+cabecera_pedido.getTotDoc()));
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                        return;
                    }
                }
                Spinner spnTipDoc =findViewById(R.id.list_tip_doc);
                MaetabdetDAO maetabdetDAO = new MaetabdetDAO(this,DB);
                Maetabdet doc_gen = (Maetabdet)spnTipDoc.getSelectedItem();

                // The generated document type (BV or FC) picks both the numbering series prefix
                // and the configured destination document code. Any other selection stops the
                // save.
                switch (doc_gen.getCodIte().trim().toUpperCase()){
                    case "BV":
                        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,"B"));
                        codDocGenerar =maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocBv");
                        break;
                    case "FC":
                        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,"F"));
                        codDocGenerar =maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocFc");
                        break;
                    default:
                        Toast.makeText(this,"Seleccione el tipo de documento que se va a generar",Toast.LENGTH_SHORT).show();
                        return;
                }
                switch (cabecera_pedido.getxConPag().toUpperCase()){
                    case "EFEC":
                        if (codDocGenerar==null || codDocGenerar.isEmpty()){
                            Toast.makeText(this,"No se ha configurado el documento destino de facturación",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        MovCab docDes =new MovCab();
                        docDes.setCodDoc(codDocGenerar);
                        // The destination number drops the first character of the order number;
                        // getNumDoc must have been set by the BV/FC branch just above, or this
                        // throws on null.
                        docDes.setNumDoc(cabecera_pedido.getNumDoc().substring(1));
                        Pagos pago =new Pagos();
                        pago.setDocumento(docDes);
                        Maetabdet tipo = new Maetabdet();
                        tipo.setCodIte("EFE");
                        pago.setxForPag(tipo);
                        pago.setMonto(cabecera_pedido.getSalDoc());
                        pago.setNumRea("EFECTIVO");
                        pago.setFecPag(dateFormat.format(fecha));
                        //TODO: GENERAR PAGO
                        break;
                    default:
                        break;
                }
                break;
            default:
                cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,null));
                break;
        }

        // Every detail, package relation and package movement must carry the header's document
        // code and number before sending, so these loops run after the number has been assigned.
        for(MovDet det: data_movdet){
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            det.setIngSal(cfgDoc00.getIng_Sal());
        }

        for(DocRelPaq mov: lstDocRelPaq){
            mov.setCodDoc(cabecera_pedido.getCodDoc());
            mov.setNumDoc(cabecera_pedido.getNumDoc());
        }

        for(MovPaq mov: lstMovPaq){
            mov.setCodDoc(cabecera_pedido.getCodDoc());
            mov.setNumDoc(cabecera_pedido.getNumDoc());
        }

        try {
            //verifica si el i/s es ingreso o salida y si tiene stock suficiente para generar el documento
            if ((cfgDoc00.getIng_Sal2()!=null && cfgDoc00.getIng_Sal2().equalsIgnoreCase("S")) || (cfgDoc00.getIng_Sal()!=null && cfgDoc00.getIng_Sal().equalsIgnoreCase("S"))){//salida
                String message=docDA.validaStock("E1",data_movdet);
                if (!(message==null || message.isEmpty())){
                    Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                    return;
                }
            }
            cabecera_pedido.setLstDetalle(data_movdet);
            // The save continues asynchronously; this method returns before the document has been
            // stored remotely.
            new FetchGenDocRest(this,cabecera_pedido).execute();
        }catch (Exception ex){
            Toast.makeText(this,"Ocurrió un error al guardar los datos: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When online, pending data is exported first and the window closes only after the export
     * succeeds. On an export error the window stays open.
     */
    private void cerrarVentana() {
        if(isOnline) {
            ExportTask taskE = new ExportTask(PedidosActivity.this, usuario.getCodUsu(), usuario.getPasUsu(), null, new ExportTask.ExportEvent() {
                @Override
                public void exportar(String msj) {
                    aux_cerrarVentana();
                }

                @Override
                public void error(String msj) {
                    MessageUI.showMessage(PedidosActivity.this, msj);
                }
            });
            taskE.execute();
        }else{
            finish();
        }
    }

    private void aux_cerrarVentana() {
        finish();
    }

    Articulos art_tbl = new Articulos();
    private Dialog dialog;
    private String value_cod_sub_alm;
    private String value_stock_product;
    private String value_dsc_product;
    private String value_cod_art;
    private Double value_price_product;
    private String cantidad ="";
    private int selectedRow =-1;
    private MovDet selectedEditItem;
    boolean editItem =false;
    /**
     * In edit mode the popup is filled from the selected line. The unit price is total divided by
     * quantity, for example 30.0 / 4 = 7.5; a zero quantity gives an infinite or NaN price.
     */
    private void getPopupProduct(boolean editar){
        editItem=editar;
        if (editar) {
            art_tbl=null;
            Articulos articulo = ArticulosDAO.getInstance(this).getArtCodigo("E1", selectedEditItem.getCodSubAlm(), selectedEditItem.getCodArt());
            cantidad=String.valueOf(selectedEditItem.getCanTot());
            value_stock_product=String.valueOf(articulo.getStkTot());
            value_dsc_product=articulo.getDesArt();
            // Division by a zero quantity is not guarded here.
            value_price_product=selectedEditItem.getTotArt()/selectedEditItem.getCanTot();
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.popup_stock_pedido);
            dialog.setCancelable(false);
            dialog.setTitle("");
            final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager_popup);
            viewPager.setAdapter(new MainPageAdapter());
            TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_pedido);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(viewPager);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }else {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle("Cargando");
            progress.setMessage("Consultando el Artículo en línea...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
            // In add mode the first element of live_data is used as the key into live_click, so
            // live_data must be non-empty and its code present in the map.
            TarifarioTask task = new TarifarioTask(this.getWindow().getContext()
                    , live_click.get(live_data.get(0).getCodArt()).getCodArt() // codigo de articulo
                    , cabecera_pedido.getCodAne()
                    , new TarifarioTask.ArticuloEvent() {
                @Override
                public void exportar(Articulos articulo) {
                    progress.dismiss();
                    // A null tariff result keeps the locally stored prices; each setter is wrapped
                    // separately so that one failing price does not block the other.
                    art_tbl = live_click.get(live_data.get(0).getCodArt());
                    if (articulo != null) {
                        try {
                            art_tbl.setPreVta(articulo.getPreVta());
                        } catch (Exception exa) {
                        }

                        try {
                            art_tbl.setPreVtaInc(articulo.getPreVtaInc());
                        } catch (Exception exa) {
                        }
                    }
//            ---- mostrar POPUP
                    cantidad = "";
                    value_cod_sub_alm = art_tbl.getCodSubAlm();
                    value_cod_art = art_tbl.getCodArt();
                    value_stock_product = "" + art_tbl.getStkTot();
                    value_dsc_product = art_tbl.getDesArt();
                    // The popup uses the price including taxes.
                    value_price_product = art_tbl.getPreVtaInc();
                    dialog = new Dialog(PedidosActivity.this);
                    dialog.setContentView(R.layout.old_popup_stock_pedido);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager_popup);
                    viewPager.setAdapter(new MainPageAdapter());
                    TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_pedido);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setupWithViewPager(viewPager);
                    dialog.show();
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                @Override
                public void error(String msj) {
                    progress.dismiss();
                    Toast.makeText(PedidosActivity.this, msj, Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
    }

    //DIALOG ANEXOS------------------------------------------------------------------------
    private Dialog dialogAnx;
    private void getPopupAnexo(){
        dialogAnx = new Dialog(this);
        dialogAnx.setContentView(R.layout.popup_stock_pedido);
        dialogAnx.setCancelable(false);
        dialogAnx.setTitle("");
        final ViewPager viewPager = (ViewPager) dialogAnx.findViewById(R.id.viewpager_popup);
        viewPager.setAdapter(new AnexoPageAdapter());
        TabLayout tabLayout = (TabLayout) dialogAnx.findViewById(R.id.tab_pedido);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        dialogAnx.show();
        dialogAnx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogAnx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Records a credit extension request event with type document code plus AUTCRE, then exports
     * only the Eventos table. The event is stored locally first, so it remains even if the export
     * fails.
     */
    public void solicitarAutorizacion(View v){
        Anexos cliente = AnexosDAO.getInstance(this).getAnexxCodigo(CodAnx);
        if (cliente!=null) {
            Date fecha = new Date();
            SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String fecHis = formatoDelTexto.format(fecha);

            Movhis00 evento = new Movhis00();
            CfgDoc00DAO cfgDoc00DAO = CfgDoc00DAO.getInstance(this);
            CfgDoc00 config = cfgDoc00DAO.getCfgCodigo(codEmpTask, codDocTask);
            if (config != null) {
                evento.setCodEmp(config.getCodEmp());
                evento.setCodDoc(config.getCodDoc());
                evento.setNumDoc(numDocTask);
                evento.setTipEve(config.getCodDoc()+"AUTCRE");
                evento.setFecHis(fecHis);
                // The amount is the order total at the moment of the request.
                evento.setMemHis("AMPLIACIÓN DE LÍNEA DE CRÉDITO PARA EL CLIENTE "+cliente.getNomAne().trim().toUpperCase()+" PARA GENERAR PEDIDO POR S/"+cabecera_pedido.getTotDoc());
                evento.setCodAne(CodAnx);
                evento.setCodRes(usuario.getCodRes());
                evento.setFlkMig(false);
                try {
                    ArrayList<Tabla> tablas = new ArrayList<>();
                    tablas.add(new Tabla("Eventos", false, null, false));

                    MovHis00DAO movHis00DAO = MovHis00DAO.getInstance(this);
                    movHis00DAO.insert(evento);

                    ExportTask task = new ExportTask(PedidosActivity.this, usuario.getCodUsu(), usuario.getPasUsu(), tablas, new ExportTask.ExportEvent() {
                        @Override
                        public void exportar(String msj) {
                            MessageUI.showMessage(PedidosActivity.this, "Se envío una solicitud para su aprobación");
                        }

                        @Override
                        public void error(String msj) {
                            MessageUI.showMessage(PedidosActivity.this, msj);
                        }
                    });
                    task.execute();
                } catch (SQLException e) {
                    Toast.makeText(this, "No se pudo generar la solicitud", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No se encontró la configuración del documento " + codDocTask, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "No se encontró un anexo con código "+CodAnx, Toast.LENGTH_SHORT).show();
        }
    }

    //ITEMS-----------------------------------------------------------------------------------------------------------
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The row view's tag must hold its Integer index into data_movdet; the edit and delete
        // actions below rely on selectedRow.
        selectedRow=(Integer)v.getTag();
        selectedEditItem=data_movdet.get(selectedRow);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detalle, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.editarItem:
                // Guards against the initial -1 when no row has been chosen.
                if (selectedRow>=0){
                    getPopupProduct(true);
                }
                return true;
            case R.id.eliminarItem:
                if (selectedRow>=0){
                    //Se eliminan también las promociones asociadas al ítem
                    final int numIte = data_movdet.get(selectedRow).getNumIte();
                    data_movdet.get(selectedRow).getNumIte_P();
                    int index = lstDocRelPaq.size()-1;
                    // Walks backwards so that removing an entry does not shift the indices still
                    // to be visited; a forward loop with remove(index) would skip the element
                    // after each removal.
                    while(index>=0){
                        DocRelPaq paq = lstDocRelPaq.get(index);
                        // intValue() unboxes getNumIte(), so an entry with a null item number
                        // throws here rather than being skipped.
                        if (paq.getNumIte().intValue()==numIte){
                            lstDocRelPaq.remove(index);
                        }
                        index--;
                    }

                    index = lstMovPaq.size()-1;
                    // Same backward walk as above, here over the package movements, with every
                    // entry tied to the removed item's numIte dropped.
                    while(index>=0){
                        MovPaq paq = lstMovPaq.get(index);
                        if (paq.getNumIte().intValue()==numIte){
                            lstMovPaq.remove(index);
                        }
                        index--;
                    }


                    // The line is removed only after its promotions are purged, because numIte is
                    // read from data_movdet.get(selectedRow) and the index would point at a
                    // different line afterwards.
                    data_movdet.remove(selectedRow);
                    dibujarTabla();

                    if (pedido_json.equals("SI")) {
                        int i=0;
                        try {
                            // Removes the JSON entry whose position equals selectedRow, so det
                            // must keep the same order as data_movdet. After a removal
                            // det.length() shrinks and later indices shift, but only one index can
                            // match.
                            for (i=0; i < det.length(); i++) {
                                det.getJSONObject(i);
                                if (i == selectedRow) {
                                    det.remove(i);
                                }
                            }
                            recalculaJson();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedEditItem=null;
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
}
