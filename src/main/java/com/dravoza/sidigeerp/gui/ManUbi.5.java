package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi  extends BaseActivity {


    /**
     * Shared across all instances of this screen and keyed by article code. desactivarArticulo
     * reads the entry for sCodArtSel from this map to build its confirmation text.
     */
    public  static  HashMap<String, Articulos> lstSelArticulos =new HashMap<String, Articulos>() ;
    /**
     * This is the inactive-article counterpart of lstSelArticulos. activarArticulo reads it with
     * sCodArtSel_inactivo as the key.
     */
    public  static  HashMap<String, Articulos> lstSelArticulos_inactivo =new HashMap<String, Articulos>() ;



    private TextView titulo;

    private AlertDialog dialog;

    private AlertDialog _TipArt_alertDialog;
    private AlertDialog _CodMod_alertDialog;
    private ListView  list_TipArt;
    private ListView  list_CodMod;
    private ListView  list_MaeTab;
    private EditText  txt_CodArt,txt_DesArt,txt_PreVta01,txt_PreVta02,txt_CosRep,txt_PreVtaPub
            ,txt_Fac001,txt_Fac002,txt_Fac003,txt_CodMod,txt_xTipArt,txt_xEstArt,txt_xTipMon,txt_xTipUni,
            txt_V01,txt_TipDesAdq,txt_Imp01;
    private CheckBox chk_ValStock,chk_ValUbi,chk_ValSer;
    private AlertDialog _MaeTab_alertDialog;

    /**
     * Builds a new article-type picker dialog on every call. It fills the list right away from
     * FetchTipArtRest, and picking a row sets selected_TipArt and txt_xTipArt.
     */
    public void mostrarVentana_TipArt(  ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing with "Cerrar" empties the cached rows, so the next search starts from an
                // empty list.
                live_TipArt.clear();
                dialog.cancel();
            }
        });
        _TipArt_alertDialog = builder.create();

        LayoutInflater layoutInflater = _TipArt_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText("Tipo de Art\u00edculo...");


        list_TipArt = (ListView) dialoglayout.findViewById(R.id.listData);

        list_TipArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   // The position indexes live_TipArt, so the list must
                                                   // still hold the rows the adapter is showing at the
                                                   // moment of the click.
                                                   TipArt tip_art = live_TipArt.get(  position );

                                                   // After a pick, the cache is cut down to just the
                                                   // chosen item. selected_TipArt keeps the same
                                                   // object.
                                                   live_TipArt.clear();
                                                   live_TipArt.add(tip_art);
                                                   selected_TipArt = tip_art;

                                                   txt_xTipArt.setText(  tip_art.getNomTipArt() );
                                                   // The dialog is hidden, not dismissed. Each call to
                                                   // mostrarVentana_TipArt builds a fresh dialog and
                                                   // overwrites this field.
                                                   _TipArt_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sDato = txt_search.getText().toString().trim();

                // Each search sends the trimmed text as a new request. Results arrive
                // asynchronously.
                new FetchTipArtRest( ManUbi.this, sDato ).execute();


            }
        });

        // The dialog takes the full screen width and 88% of the height. For example, on a
        // 1080x1920 screen the height is 1920 * 0.88 = 1689.6, which the int cast truncates to
        // 1689.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _TipArt_alertDialog.show();
        // The window size is set after show(), because the dialog window applies its own default
        // layout when it is shown.
        _TipArt_alertDialog.getWindow().setLayout(xwidth, xheight);
        // The first fetch runs with whatever is in the search box, which is the untouched field of
        // a freshly inflated layout.
        new FetchTipArtRest( this, txt_search.getText().toString().trim()  ).execute();
    }

    /**
     * This holds the rows last shown in the type picker. The click handlers index into it by
     * position.
     */
    List<TipArt> live_TipArt = new ArrayList<>();

    TipAlm selected_TipAlm = null;

    TipArt selected_TipArt = null;


    /**
     * Line picker. The lines depend on the warehouse type already chosen in selected_TipAlm, so
     * mostrar_LineasArt does the gating.
     */
    public void mostrarVentana_CodMod(  ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_CodMod.clear();
                dialog.cancel();
            }
        });
        _CodMod_alertDialog = builder.create();

        LayoutInflater layoutInflater = _CodMod_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText("Tipo de Lineas...");


        list_CodMod = (ListView) dialoglayout.findViewById(R.id.listData);

        list_CodMod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   // The position indexes live_CodMod, so the list must
                                                   // still match the adapter contents when the click
                                                   // happens.
                                                   ArtMod art_mod = live_CodMod.get(  position );

                                                   live_CodMod.clear();
                                                   live_CodMod.add(art_mod);
                                                   selected_CodMod = art_mod;

                                                   // The field shows the description, while
                                                   // enviarArticulo sends selected_CodMod.getCodMod().
                                                   txt_CodMod.setText(  art_mod.getDesMod() );

                                                   _CodMod_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sDato = txt_search.getText().toString().trim();


                mostrar_LineasArt( sDato);


            }
        });

        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _CodMod_alertDialog.show();
        _CodMod_alertDialog.getWindow().setLayout(xwidth, xheight);
        // The initial load goes through the same check as a search. With no warehouse type
        // selected, the dialog opens and an error alert is shown instead of a fetch.
        mostrar_LineasArt(    txt_search.getText().toString().trim()     );
    }


    // Las lineas dependen del tipo de almacen seleccionado
    private void mostrar_LineasArt(String codMod){
        // Both a null warehouse type and an empty xTipAlm code give the same error, and no request
        // is made.
        if(   selected_TipAlm!=null)		   {
            if (!selected_TipAlm.getxTipAlm().isEmpty())
                new FetchCodModRest(  this,  (selected_TipAlm.getxTipAlm()),  codMod).execute();
            else
                BOUtil.alertView(this,"Error","No ha seleccionado un tipo de Almac\u00e9n");
        }else
            BOUtil.alertView(this,"Error","No ha seleccionado un tipo de Almac\u00e9n");
    }
    List<ArtMod> live_CodMod = new ArrayList<>();
    ArtMod selected_CodMod = null;


    /**
     * This is one cache shared by every master-table picker. Opening a picker for another table
     * reuses it.
     */
    List<Maetabdet>  live_MaeTab = new ArrayList<>();
    private Maetabdet selected_xEstArt= null;
    private Maetabdet selected_xTipUni= null;
    private Maetabdet selected_xTipMon= null;
    private Maetabdet selected_V01= null;
    private Maetabdet selected_TipDesAdq= null;
    private Maetabdet selected_Imp01= null;

    /**
     * Generic master-table picker. codTab decides which field and which selected_* value the
     * chosen row fills, and codFil is passed to the fetch.
     */
    public void mostrarVentana_MaeTab(final String codTab, final String codFil) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_MaeTab.clear();
                dialog.cancel();
            }
        });
        _MaeTab_alertDialog = builder.create();

        LayoutInflater layoutInflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText(codTab+" - " + codFil);


        list_MaeTab = (ListView) dialoglayout.findViewById(R.id.listData);

        list_MaeTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   Maetabdet maetab = live_MaeTab.get(  position );

                                                   live_MaeTab.clear();
                                                   live_MaeTab.add(maetab);
                                                   // The match ignores case. A codTab not listed here
                                                   // still narrows the cache to the chosen row, but
                                                   // fills no field.
                                                   switch (codTab.toUpperCase())
                                                   {
                                                       case "XESTART":
                                                           txt_xEstArt.setText(   maetab.getDesIte() );
                                                           selected_xEstArt = maetab;
                                                           break;
                                                       case "XTIPUNI":

                                                           txt_xTipUni.setText(   maetab.getDesIte() );
                                                           selected_xTipUni= maetab;
                                                           break;
                                                       case "XTIPMON":
                                                           txt_xTipMon.setText(   maetab.getDesIte() );
                                                           selected_xTipMon= maetab;
                                                           break;
                                                       case "VDET01":
                                                           txt_V01.setText(   maetab.getDesIte() );
                                                           selected_V01= maetab;
                                                           break;

                                                       case "TIPDESADQ":
                                                           txt_TipDesAdq.setText(   maetab.getDesIte() );
                                                           selected_TipDesAdq= maetab;
                                                           break;
                                                       // For XIMPUE, enviarArticulo later sends getNumEntDe
                                                       // rather than getCodIte.
                                                       case "XIMPUE":
                                                           txt_Imp01 .setText(   maetab.getDesIte() );
                                                           selected_Imp01= maetab;
                                                           break;

                                                   }


                                                   _MaeTab_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _MaeTab_alertDialog.show();
        _MaeTab_alertDialog.getWindow().setLayout(xwidth, xheight);
        // The rows are fetched from codTab and codFil alone. The search box text is not used here.
        new FetchMaeTab_Rest( this, codTab, codFil ).execute();
    }


    /**
     * Builds the article JSON and posts it. bEditar is passed on to PostCrearArticulos unchanged.
     * Keys tied to a picker are left out entirely when nothing was picked.
     */
    private void enviarArticulo( boolean bEditar) throws JSONException {

        JSONObject jstotal = new JSONObject();


        jstotal.put("CodEmp", "E1");
        jstotal.put("CodArt", BOUtil.null2blank( txt_CodArt.getText().toString() ));
        // The sub-warehouse code comes from the current selection, not from a field on this form.
        jstotal.put("CodSubAlm", sCodSubAlmSel);

        if (selected_TipAlm!= null) {
            jstotal.put("xTipAlm", BOUtil.null2blank( selected_TipAlm.getxTipAlm()   ));
        }


        if (selected_TipArt!= null) {
            jstotal.put("xTipArt", BOUtil.null2blank( selected_TipArt.getxTipArt()   ));

        }

        if (selected_CodMod!= null) {
            jstotal.put("CodMod", BOUtil.null2blank( selected_CodMod.getCodMod()   ));

        }

        if (selected_xEstArt!= null) {
            jstotal.put("xEstArt", BOUtil.null2blank( selected_xEstArt.getCodIte()   ));

        }

        if (selected_xTipUni!= null) {
            jstotal.put("xTipUni", BOUtil.null2blank( selected_xTipUni.getCodIte()   ));

        }

        jstotal.put("DesArt", BOUtil.null2blank( txt_DesArt.getText().toString() ));


        // Prices are only sent once a currency has been picked. Without a currency, neither the
        // PrecMe nor the PrecMn keys appear.
        if (selected_xTipMon!= null) {
            jstotal.put("xTipMon", BOUtil.null2blank( selected_xTipMon.getCodIte()   ));

            // Los precios van a moneda extranjera (ME) o nacional segun el tipo de moneda
            if(BOUtil.null2blank(jstotal.getString("xTipMon")).equalsIgnoreCase("ME")) {
                jstotal.put("PrecMe", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
                jstotal.put("PrecMe2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
            }else   {
                jstotal.put("PrecMn", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
                jstotal.put("PrecMn2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));

            }

        }



        // Numeric fields go through StrtoNum, so text that cannot be parsed is sent as 0 instead
        // of failing.
        jstotal.put("PreVtaPub", StrtoNum( BOUtil.null2blank( txt_PreVtaPub.getText().toString() )) );
        jstotal.put("Fac001", StrtoNum( BOUtil.null2blank( txt_Fac001.getText().toString() )) );
        jstotal.put("Fac002", StrtoNum( BOUtil.null2blank( txt_Fac002.getText().toString() )) );
        jstotal.put("Fac003", StrtoNum( BOUtil.null2blank( txt_Fac003.getText().toString() )) );
        jstotal.put("CosRep", StrtoNum( BOUtil.null2blank( txt_CosRep.getText().toString() )) );
        jstotal.put("ValStk", chk_ValStock .isChecked() );
        jstotal.put("FlaValUbi", chk_ValUbi .isChecked() );
        jstotal.put("FlaValSer", chk_ValSer .isChecked() );





        if (selected_V01!= null) {
            jstotal.put("V01", BOUtil.null2blank( selected_V01.getCodIte()   ));

        }



        if (selected_TipDesAdq!= null) {
            jstotal.put("TipDesAdq", BOUtil.null2blank( selected_TipDesAdq.getCodIte()   ));

        }



        if (selected_Imp01!= null) {
            // Imp01 is sent as an Integer built from getNumEntDe, not as the item code.
            jstotal.put("Imp01", BOUtil.null2blank( Integer.valueOf( selected_Imp01.getNumEntDe() )  ));

        }


        // Articles sent from here are always marked active.
        jstotal.put("FlkAct", true);



        JSONObject detCla = new JSONObject();

        // Only classification fields with a non-blank value go into detCla. Blank ones are
        // omitted, not sent empty.
        for (BeanCampos b : lstCampos  ) {

            if (BOUtil.null2blank( b.getValue() ).length()>0)
             detCla.put(b.getCampo().getCampo(), BOUtil.null2blank(b.getValue()) );
        }

        jstotal.put("detCla", detCla);


        // The description check runs after the whole JSON is built. Failing it only shows a toast,
        // and nothing is posted.
        if (BOUtil.null2blank( txt_DesArt .getText().toString()).length() ==0  ) {
            Toast.makeText(this, "Ingresar Descripcion", Toast.LENGTH_SHORT).show();
            return;
        }



        PostCrearArticulos crearart = new     PostCrearArticulos( this, jstotal.toString() ,bEditar);
        crearart.execute();
    }


    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();


    /**
     * Parses a decimal and never throws. Null or unparsable text gives 0.0. For example, "12.5"
     * gives 12.5 and "abc" gives 0.0.
     */
    private Double StrtoNum(String num){

        Double rs =new Double( 0);
        try {

            if(num!=null)
                rs = new Double(num);

        }
        catch (Exception e){
            rs = new Double(0);
        }
        return rs;
    }
    /**
     * Maps a server row to Articulos. Some keys contain spaces ("Precio Me", "Precio Mn") and must
     * match the server names exactly. Uni and TM fill xTipUni and xTipMon.
     */
    private Articulos createArtFromJson(JSONObject c) {
        Articulos articulo = new Articulos();

        articulo.setCodSubAlm( BOUtil.getJsonKey2String( c,"CodSubAlm") );


        articulo.setCodArt( BOUtil.getJsonKey2String( c,"CodArt") ) ;
        articulo.setDesArt( BOUtil.getJsonKey2String(c,"DesArt") );
        articulo.setxTipUni( BOUtil.getJsonKey2String( c,"Uni") );
        articulo.setxTipMon( BOUtil.getJsonKey2String( c,"TM") );
        articulo.setV01( BOUtil.getJsonKey2String( c,"V01") );
        articulo.setDsc01( BOUtil.getJsonKey2String( c,"Dsc01") );
        articulo.setImp01( BOUtil.getJsonKey2Double( c,"Imp01") );

        articulo.setPreVta( BOUtil.getJsonKey2Double( c,"PreVta") );

        // This reads the key "Precio Me" with a space. It differs from the "PrecMe" key that
        // enviarArticulo sends.
        articulo.setPrecMe( BOUtil.getJsonKey2Double( c,"Precio Me") );

        articulo.setPrecMn( BOUtil.getJsonKey2Double( c,"Precio Mn") );


        articulo.setStkTot( BOUtil.getJsonKey2Double( c,"Cantidad") );
        articulo.setValStk( BOUtil.getJsonKey2String( c,"ValStk")) ;

        articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
        articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
        articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
        articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
        articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
        articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
        articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
        articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
        articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
        articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));

        articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
        articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
        articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
        articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
        articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
        articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
        articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
        articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
        articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
        articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));

        articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));
        return articulo;
    }

    /**
     * The selection for the active list is empty until a row is chosen. The length checks in
     * desactivarArticulo rely on that.
     */
    public String sCodArtSel="";
    public String sCodSubAlmSel="";

    public String sCodArtSel_inactivo="";
    public String sCodSubAlmSel_inactivo="";

    /**
     * Requires a selected sub-warehouse, a selected article code and a non-empty shared map.
     * Otherwise it shows "No ha seleccionado un articulo".
     */
    private void desactivarArticulo() {
        if ( (sCodSubAlmSel .length()>0) && (sCodArtSel .length()>0) && (lstSelArticulos.size() > 0 ) ) {


                new AlertDialog.Builder(ManUbi.this)
                        .setTitle("CONFIRMACION")
                        .setMessage("Desea desactivar el articulo : " + lstSelArticulos.get(sCodArtSel).getDesArt() + " ?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The new state is passed as the string "false". The dialog has
                                // only a "Si" button, and leaving it makes no change.
                                new cambiarEstado( ManUbi.this,
                                         sCodSubAlmSel, sCodArtSel,"false").execute();

                            }
                        })

                        .show();


        }  else
            BOUtil.alertView(ManUbi.this,"Validar","No ha seleccionado un articulo")   ;

    }

    /**
     * Mirrors desactivarArticulo, but reads the inactive selection and lstSelArticulos_inactivo.
     */
    private void activarArticulo() {
        if ( (sCodSubAlmSel_inactivo .length()>0) && (sCodArtSel_inactivo .length()>0) && (lstSelArticulos_inactivo.size() > 0 ) ) {


                new AlertDialog.Builder(ManUbi.this)
                        .setTitle("CONFIRMACION")
                        .setMessage("Desea activar el articulo : " + lstSelArticulos_inactivo.get(sCodArtSel_inactivo).getDesArt() + " ?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The new state is passed as the string "true" for the inactive
                                // selection.
                                new cambiarEstado( ManUbi.this,
                                        sCodSubAlmSel_inactivo, sCodArtSel_inactivo,"true").execute();

                            }
                        })

                        .show();


        } else
            BOUtil.alertView(ManUbi.this,"Validar","No ha seleccionado un articulo")   ;

    }
}
