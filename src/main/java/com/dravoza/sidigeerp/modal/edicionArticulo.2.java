package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.SdgObj;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  - Estructura - Edición de Artículo
 *    1.- Consulta de datos del artículo y de la Tabla Maestro y Detalle.
 *    2.- Mostrar la vista del formulario.
 *    3.- Enviar datos a servidor.
 *  */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {
    private List<BeanDocAgrupado> lstContainerPaq= new ArrayList<>();
    private Maetabdet
            selected_xTipUni =null
            ,selected_xTipMon =null
            ,selected_V01=null
            ,selected_TipDesAdq =null
            ,selected_Imp01=null
    ;

    private Bitmap bitmapImagenArticulo;
    private ProgressDialog dialog;
    private int width, height;
    private boolean bEditar,bCopy;
    private String sCodArt, sCodSubAlm, sDesArt;
    private boolean isLoad = false;
    private String sJsonInicial = "";
    private CloseEvent CloseEvent;
    private View alertLayout;
    private AlertDialog alert;
    private Context context;
    private TextView titleTab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button enviar,cancelar;
    private EditText txt_canInv;

    private Maetabdet mTabxTipUni = null;
    private String sxTipMon = "";
    private String sClaDefApk = "";
    mostrarAdjuntoArticulo madj = null;
    CircularImageView imagenArticulo = null;

    public interface CloseEvent{
        void cerrar();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");

        if (cfg == null) {
            sJsonInicial = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
            // When ADJ_ARTICULO is missing, this JSON string is what onPostExecute shows as the
            // alert, since isLoad stays false; Estado and Mensaje are the keys it reads back.
            return null;
        }
        final String urlCamposMan = "CAMPOSMAN";
        // Only a brand-new article, neither edited nor copied, pre-fills its defaults from the
        // CAMPOSMAN report; edit and copy keep whatever the server already holds.
        if (!bEditar && !bCopy) {
            Maetabdet cfgCamposMan = MaetabdetDAO.getInstance(context).getRegWSV3(urlCamposMan);
            if (cfgCamposMan != null) {

                String url = Sesion.getInstance(context).getServerReportesRest() + "?FiltroA0=ARTICULOE1&FiltroA1="+sCodSubAlm;
                // This takes its session from the progress dialog's context rather than from
                // context, so dialog must be set before execute() on this path.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String jsonStr = sh.fetch(url, cfgCamposMan.getDesAux1());
                if (jsonStr != null && jsonStr.length() > 0) {
                    String
                        xTipUni =""
                        ,sV01=""
                        ,sTipDesAdq = ""
                    ;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // Each tabdoc row is a Campo/Valor pair; when a field name repeats, the
                        // last row wins, and rows with an empty or unknown Campo are skipped.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            String sCampo = BOUtil.getJsonKey2String(c,"Campo");
                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("XTIPUNI"))
                                xTipUni = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("XTIPUNI"))
                                xTipUni = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("V01"))
                                sV01 = BOUtil.getJsonKey2String(c,"Valor");

                            if(sCampo.length()>0 && sCampo.equalsIgnoreCase("TIPDESADQ") )
                                sTipDesAdq = BOUtil.getJsonKey2String(c,"Valor");
                        }

                        // The default unit is matched by code item against the whole XTIPUNI
                        // table, and the first match ends the search, so duplicate codes resolve
                        // to the earliest row.
                        if(xTipUni.length()>0){
                            HttpClient sh1 = new HttpClient(context,
                                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                    siMaeUsu.getCodUsu(),
                                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                            String url1 = Sesion.getInstance(context).getMaetab();
                            String  jsonStr1 = sh1.fetchMaetab(url1,"XTIPUNI","A");
                            if (jsonStr1 != null && jsonStr1.length() > 0) {
                                JSONObject jsonObj1 = new JSONObject(jsonStr1);
                                JSONObject jsMaestro = jsonObj1.getJSONObject("maestro");
                                JSONArray JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                                if (JsDetalle != null && JsDetalle.length() > 0) {
                                    for (int i = 0; i < JsDetalle.length(); i++) {
                                        JSONObject c = JsDetalle.getJSONObject(i);
                                        Maetabdet maetab = new Maetabdet();
                                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                                        try {
                                            // numEntDe stays at the Maetabdet default when it is
                                            // missing or not numeric; the parse failure is
                                            // swallowed on purpose so one bad row does not drop
                                            // the rest.
                                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                                        } catch (Exception ignored) {
                                        }

                                        if(maetab.getCodIte().equalsIgnoreCase(xTipUni)){
                                            selected_xTipUni = maetab;
                                            mTabxTipUni = maetab ;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if(sV01.length()>0){
                            Maetabdet d =  getMaetabDet("VDET01",sV01,"");
                            if(d!=null){
                                selected_V01 = d ;
                                try {
                                    // The VDET01 row's desAux holds a number that picks the XIMPUE
                                    // row by numEntDe; for example "18.0" rounds to 18 and is
                                    // looked up as "18". A non-numeric desAux throws
                                    // NumberFormatException, which leaves selected_Imp01 null.
                                    int number =(int) Math.round( new Double(d.getDesAux()));
                                    Maetabdet d1 =getMaetabDet("XIMPUE","",number+"");
                                    if(d1!=null){
                                        selected_Imp01= d1;
                                    }
                                }catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        if(sTipDesAdq.length()>0){
                            Maetabdet d =  getMaetabDet("TIPDESADQ",sTipDesAdq ,"");
                            if(d!=null)
                                selected_TipDesAdq = d ;
                        }

                    } catch (final JSONException e) {
                    }
                }
            }
        }
        // Only a plain edit loads the packages and the saved article data; new articles and copies
        // skip the server read and always open the form.
        if (bEditar && !bCopy) {
            obtenerPaquetes();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest()+"?";
            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Parameter names come from the ADJ_ARTICULO config, so the query reads like
            // ?P1=codArt&P2=codSubAlm with P1 and P2 taken from Param1 and Param2.
            String s = sh.fetch(url + cfg.getParam1() + "=" + sCodArt +"&"+
                    cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());
            // The raw response is kept in sJsonInicial so that onPostExecute can show it as the
            // error text if it fails to parse.
            sJsonInicial = s;
            if (sJsonInicial != null && sJsonInicial.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(sJsonInicial);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SdgObj obj = new SdgObj();
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c,"xtipfot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c,"numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c,"otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c,"DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));
                        // Only the F02 photo type becomes the header image; if several rows are
                        // F02, the last one is shown.
                        if(obj.getSxTipFot().equalsIgnoreCase("F02")){
                            bitmapImagenArticulo = getBase64(obj.getsNumFot());
                        }
                    }
                    isLoad = true;
                } catch (final JSONException e) {
                    isLoad = false;
                }
            } else isLoad = false;
        } else isLoad = true;

        // These lookups run in every mode, but only when the caller has supplied a currency type
        // or a default class.
        if(BOUtil.null2blank(sxTipMon).length()>0){
            getData_xTipMon();
        }

        if(BOUtil.null2blank(sClaDefApk).length()>0){
            getData_ClaDefApk();
        }

        return null;
    }

    /**
     * This runs on the background thread but inflates a view row for each package; the rows are
     * only attached to the screen later.
     */
    private void obtenerPaquetes() {
        List<Paquetes> list = new ArrayList<>();
        final String EDICICON_ARTICULO = "EDICICON ARTICULO";
        try {
            final String REST_url_DOC = Sesion.getInstance(context).getArticuloMntRest() + "paquete";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            sh.fetchPaquetes(REST_url_DOC,sCodSubAlm,sCodArt);
            final String jsonStrDocRelPaq = sh.getRpta();


            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "############### PAQUETES ############################");
            Log.d(EDICICON_ARTICULO, REST_url_DOC);
            Log.d(EDICICON_ARTICULO, jsonStrDocRelPaq);
            Log.d(EDICICON_ARTICULO, "###########################################");
            Log.d(EDICICON_ARTICULO, "###########################################");

            // A missing or unparsable response throws JSONException or NullPointerException here,
            // which is logged; the list then stays empty and lstContainerPaq ends up cleared.
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("lstPaquetes");

            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);
                Paquetes p = new Paquetes();
                p.setIdPaq(BOUtil.getJsonKey2String(c,"IdPaq"));
                // An empty or non-numeric IdUbi makes BigInteger throw NumberFormatException,
                // which neither catch handles, so it leaves doInBackground.
                p.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(c,"IdUbi")));
                p.setDesUbi(BOUtil.getJsonKey2String(c,"DesUbi"));
                p.setCodSubAlm(sCodSubAlm);
                p.setSaldo(BOUtil.getJsonKey2Double(c,"Saldo"));
                p.setRefInt(BOUtil.getJsonKey2String(c,"RefInt"));
                p.setFlkPaqLib(BOUtil.getJsonKey2Boolean(c,"FlkPaqLib"));
                p.setFlkAct(BOUtil.getJsonKey2Boolean(c,"FlkAct"));

                // A lot is attached only when IdLote is present, so getLote() is null for packages
                // without a lot.
                if(!BOUtil.getJsonKey2String(c,"IdLote").isEmpty()) {
                    LotPaq lote = new LotPaq();
                    lote.setIdLote(BOUtil.getJsonKey2String(c,"IdLote"));
                    lote.setNumLotRef(BOUtil.getJsonKey2String(c,"NumLotRef"));
                    lote.setFecLot(BOUtil.getJsonKey2String(c,"LotFecLot"));
                    lote.setFecVen(BOUtil.getJsonKey2String(c,"LotFecVen"));
                    p.setLote(lote);
                }
                list.add(p);
            }

        } catch (JSONException e) {
            Log.d(EDICICON_ARTICULO + " ERROR", e.getMessage());
        }catch (NullPointerException npex){
            Log.d(EDICICON_ARTICULO + " ERROR", npex.getMessage());
        }

        int contador = 0;
        // The container list is rebuilt from scratch, so it never keeps packages from an earlier
        // run.
        lstContainerPaq.clear();
        if(list.size()>0){
            for(int i = 0; i<list.size(); i++){

                Paquetes paq = list.get(i);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                item.setObj(paq);

                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout template = (LinearLayout) inflater.inflate(R.layout.layout_template_item_paquete, null, false);
                int mCount = template.getChildCount();
                int z = 0;

                // Children of the template are matched by class name with contains(). Because
                // EditText and Button extend TextView, and CheckBox extends Button, one child can
                // match several of these branches in turn, and the later branches overwrite the
                // text set by the earlier ones.
                while (z < mCount) {
                    View mChild = template.getChildAt(z);
                    if (mChild.getClass().getName().contains("LinearLayout")) {
                        LinearLayout t = (LinearLayout) mChild;
                        int mCount2 = t.getChildCount();
                        int y = 0;
                        while (y < mCount2) {
                            View mChild2 = t.getChildAt(y);
                            if (mChild2.getClass().getName().contains("TextView")) {
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                    String sDesArt =   paq.getIdPaq();
                                    ((TextView) mChild2).setText(sDesArt);
                                }
                                // The balance line is filled in but hidden, so it is kept on the
                                // view without being shown.
                                if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
                                    String sDesArt =  " Saldo : " +  paq.getSaldo();
                                    ((TextView) mChild2).setText(sDesArt);
                                    ((TextView) mChild2).setVisibility(View.GONE);
                                }

                            }
                            ++y;
                        }
                    }
                    if (mChild.getClass().getName().contains("TextView")) {
                        String sDesArt =   paq.getIdPaq();
                        ((TextView) mChild).setText(sDesArt);
                    }
                    if (mChild.getClass().getName().contains("EditText")) {
                        ((EditText) mChild).setText(z + "");
                        item.setCantidad((EditText) mChild);
                    }
                    if (mChild.getClass().getName().contains("Button")) {
                        String sCantidad =   paq.getCant_dig()+"";

                        Button btn = (Button) mChild;
                        btn.setText(sCantidad);
                        item.setCantot(sCantidad);
                        item.setBtn(btn);
                    }
                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox)mChild;
                        btb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        });
                        item.setCkbox(btb);
                    }

                    ++z;
                }

                item.setTemplate(template);
                // Each package gets its own group holding exactly one item.
                BeanDocAgrupado bCfg = new BeanDocAgrupado();
                List<BeanItemDocAgrupado> lstck = new ArrayList<>();
                lstck.add(item);
                bCfg.setLstDet(lstck);
                lstContainerPaq.add(bCfg);
                contador++;
            }
        }
    }

    /**
     * Returns the row of table sCodTab whose numEntDe equals sNumEntDe, or whose codIte matches
     * sCodIte ignoring case. Pass "" for the key you are not using. Later matching rows replace
     * earlier ones, so the last match wins. The result is null when nothing matches, when the
     * response is empty, or when it does not parse.
     */
    private Maetabdet getMaetabDet(String sCodTab,String sCodIte,String sNumEntDe){
        Maetabdet mtab = null;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient(context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        String url = Sesion.getInstance(context).getMaetab();
        String jsonStr = sh.fetchMaetab(url ,sCodTab,"A" );
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray JsDetalle = jsonObj.getJSONObject("maestro").getJSONArray("lstDetalle");
                if (JsDetalle != null && JsDetalle.length() > 0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);
                        Maetabdet maetab = new Maetabdet();
                        maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                        maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                        maetab.setDesAux(BOUtil.null2blank(c.get("desAux").toString()));
                        try {
                            maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                        } catch (Exception ignored) {
                        }
                        // A row with no numEntDe gives the default value as text, so it can only
                        // match a caller that passes that same text.
                        String s = maetab.getNumEntDe() + "";
                        if( s.equalsIgnoreCase(sNumEntDe))
                            mtab = maetab;

                        if( maetab.getCodIte().equalsIgnoreCase(sCodIte))
                            mtab = maetab;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return mtab;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismiss the progress dialog
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // On failure, sJsonInicial is shown as the alert when it is a JSON object with Estado and
        // Mensaje; invalid JSON is shown raw, and a null result falls to the generic "no data"
        // message.
        if (!isLoad) {
            try {
                JSONObject json = BOUtil.stringToJson(sJsonInicial);
                BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", sJsonInicial);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                BOUtil.alertView(context, "Validar", "No se encontraron datos para la busqueda ingresada.");
                ex.printStackTrace();
            }
        } else {
            // The initial JSON is cleared once the form is built, so a later run does not reuse
            // it.
            sJsonInicial = "";
            alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_modal_mnto_articulos_fragments, null);
            setView(alertLayout);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(alertLayout);
            alertDialog.setTitle(null);
            alertDialog.setMessage(null);
            alertDialog.setCancelable(false);
            alert = alertDialog.create();
            alert.show();
            // The size only takes effect after show(), because the window's layout is set once the
            // dialog is on screen.
            alert.getWindow().setLayout(width, height);
            // Clearing these flags lets the EditTexts inside the dialog bring up the soft
            // keyboard.
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private void setView(View view) {
        imagenArticulo = (CircularImageView) view.findViewById(R.id.imagenArticulo);
        if (bitmapImagenArticulo != null) {
            imagenArticulo.setImageBitmap(bitmapImagenArticulo);
        }

        imagenArticulo.setOnClickListener(v -> {
            madj = new mostrarAdjuntoArticulo(context, height, width, sCodArt, sCodSubAlm, sDesArt, true);
            madj.execute();
        });

        // The image is hidden for new articles and copies, since they have no attachments to show
        // yet.
        if(!bEditar) {
            imagenArticulo.setVisibility(View.GONE);
        }
        titleTab = (TextView) view.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs are bound to the pager before the pager gets its pages, so the tab titles come
        // from the adapter that is set up here.
        setupViewPager(viewPager);

        enviar = (Button) view.findViewById(R.id.enviar);
        cancelar = (Button) view.findViewById(R.id.cancelar);
        Button btn_new_scan = (Button) view.findViewById(R.id.btn_new_scan);
        btn_new_scan.setOnClickListener(v -> {

            // A QR label needs an article code, so printing is refused until the article has been
            // saved.
            if(BOUtil.null2blank(sCodArt).isEmpty()){
                BOUtil.alertView(context, "Validar", "Primero debe guardar el articulo.");
                return;
            }

            new WSimprimirQR01Task(context).execute();
        });

        enviar.setOnClickListener((View v) -> {
            try {
                enviarArticulo(bEditar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        cancelar.setOnClickListener((View v) -> {
            // The dialog is closed first and the owner is notified afterwards; CloseEvent must not
            // be null.
            alert.cancel();
            CloseEvent.cerrar();
        });
    }

    /**
     * An edit flag of "N" sends an empty currency type, so the label is printed without one. The
     * result is the full server response when Estado is OK, and "" otherwise.
     */
    private String generarPDF(String bEdicion) {
        String sPDF = "";
        try {
            String sFormato = "PiEstandarNet.cProImpEti_Net";
            // When the ForEtiqueta setting exists, its desAux replaces the built-in label format,
            // even if that value is empty.
            Maetabdet mForEtiqueta = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("ForEtiqueta");
            if(mForEtiqueta!=null)
                sFormato = BOUtil.null2blank( mForEtiqueta.getDesAux());

            int sCanInv = BOUtil.null2blank2Int(txt_canInv);
            String sTipMon = "";
            if(selected_xTipMon!=null)
                sTipMon = selected_xTipMon.getCodIte();

            if(BOUtil.null2blank(bEdicion).equalsIgnoreCase("N"))
                sTipMon = "";

            JSONObject oPdf = new JSONObject();
            oPdf.put("CodSubAlm", sCodSubAlm);
            oPdf.put("CodArt", sCodArt);
            oPdf.put("SaveBD", "false");
            oPdf.put("GetTxt", "false");
            oPdf.put("CanInv", sCanInv);
            oPdf.put("TipMon", sTipMon);
            oPdf.put("Tipo", "1");
            oPdf.put("comando", sFormato);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getArticuloMntRest() + "/pdfarticulo";
            HttpClient cltPDF = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            Boolean rpta = cltPDF.generarPDF(url, oPdf);
            JSONObject o = new JSONObject(cltPDF.getRpta());
            if (o.getString("Estado").equalsIgnoreCase("OK")) {
                sPDF = cltPDF.getRpta();
                String otros = adjuntarPDF(o.getString("FileB64"));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return sPDF;
    }

    private String adjuntarPDF(String sFileB64) {
        return "";
    }
}
