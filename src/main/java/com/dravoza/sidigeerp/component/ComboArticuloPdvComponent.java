/*
 * Shows a modal dialog for building the combo that belongs to one order line. The line is wrapped
 * in BOGruposPdv, its main item's price is converted to the order header's currency, and the
 * dialog opens while CargarRecetaRest fetches the recipe options in the background. Options live
 * in lstItemsRecetaTab02 and chosen items in lstItemsRecetaTab01; tapping an option adds it to the
 * chosen list or raises its quantity, and tapping a chosen item removes it. Every change runs
 * setData2Form, which recomputes the totals and the limit and starts CalcularItemRest to price the
 * line. Guardar runs the checks, writes the priced values onto the main item and passes the MovDet
 * list from procesarGrupos to the caller's callback.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bo.BOGruposPdv;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.datasection.DataSectionComboPrincipal;
import com.dravoza.sidigeerp.datasection.DataSectionSeleccionCombo;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2Boolean;
import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2Double;
import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2String;
import static com.dravoza.sidigeerp.utils.BOUtil.null2Double;
import static com.dravoza.sidigeerp.utils.BOUtil.null2blank;
import static com.dravoza.sidigeerp.utils.BOUtil.redondear;

/**
 * One instance serves one dialog session for the MovDet at selectedRow. Its fields are written by
 * the background methods of both AsyncTasks and read on the UI thread by the listeners and
 * validations.
 */
public class ComboArticuloPdvComponent {

    /**
     * Every recipe option from the last server response, in response order. It is replaced by a
     * new list on each load.
     */
    private List<Articulos> lstItemsReceta = new ArrayList<>();
    /**
     * Items chosen for the combo. Each keeps its quantity as a string in sCanTot, which is parsed
     * with Double.parseDouble wherever totals are needed. This list is handed to procesarGrupos on
     * save.
     */
    private List<Articulos> lstItemsRecetaTab01 = new ArrayList<>();
    /**
     * Options shown on the second tab. After a load it holds every entry of lstItemsReceta.
     */
    private List<Articulos> lstItemsRecetaTab02 = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerViewComboPrincipal;
    private RecyclerView recyclerviewSeleccionCombo;
    private TabLayout tabs;
    private LinearLayout ll_tab01;
    private LinearLayout ll_tab02;
    private Button BtnCancelar;
    private Button BtnGuardar;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private SectionedRecyclerViewAdapter sectionAdapterComboPrincipal;
    private SectionedRecyclerViewAdapter sectionAdapterSeleccionCombo;

    private TextView tv_combo_principal;
    private TextView tv_info;

    private ImageButton btnLess;
    private ImageButton btnAdd;

    private EditText edt_cantidad;
    private EditText edt_total;

    private BOGruposPdv boGruposPdv = null;

    /**
     * Unit price written back to the main item on save. CalcularItemRest sets it from the
     * response's PreVta, and after a load it is first seeded from the main item's PreVta when
     * bFlkMntPre is set.
     */
    private double dPrecioVenta = 0.00;
    /**
     * TotArt from the pricing response. It is shown in edt_total and stored as both PreVtaInc and
     * TotArt of the main item on save.
     */
    private double dPrecioTotArt = 0.00;
    /**
     * The main item's PreVtaInc plus, when bFlkMntPre is set, each chosen item's positive
     * MonIncPre. setData2Form rebuilds it, and CalcularItemRest sends it multiplied by the
     * quantity as TotArt.
     */
    private double dPrecioVentaInc = 0.00;

    /**
     * Sum of the chosen items' quantities, rebuilt by setData2Form. The save handler compares it
     * with dCanMax.
     */
    private double cantidadTotal = 0.00;
    /**
     * Selection limit, equal to dCanSelMax times the main item's quantity. For example, MaxCntSel
     * 2 with a quantity of 3 gives 6.
     */
    private double dCanMax = 0.00;
    /**
     * MaxCntSel from the recipe response. It is written once per recipe row, so the last row's
     * value is the one kept; dIteMaxSel and bFlkMntPre follow the same rule.
     */
    private double dCanSelMax = 0.00;
    /**
     * FlkMntPre from the recipe response. When set, price increments of chosen items are added to
     * the price, and adding an option that carries an increment does not raise its quantity.
     */
    private boolean bFlkMntPre = false;
    /**
     * Sent as ClaNumFac with the recipe request. ValidarItemMax checks per-type limits only when
     * this value and iValClaNumTxt are both at least 1.
     */
    private int iValClaNumFac=0;
    /**
     * Picks which numbered CodSub/NomSubArt field groups the chosen items in ValidarItemMax; for
     * example, 3 selects CodSub03 and NomSubArt03.
     */
    private int iValClaNumTxt=0;
    /**
     * IteMaxSel from the recipe response, the most distinct groups allowed. A value below 1 turns
     * off ValidarItemMax.
     */
    private double dIteMaxSel = 0.00;

    MovCab cabecera_pedido;
    private int selectedRow=0;
    private String CodDoc="";
    private List<MovDet> data_movdet=new ArrayList<>();

    /**
     * selectedRow must be a valid index into data_movdet, otherwise get throws
     * IndexOutOfBoundsException. The list itself is kept and later passed to procesarGrupos and
     * scanned for existing combo lines.
     */
    public ComboArticuloPdvComponent(Context context,String CodDoc,MovCab cabecera,List<MovDet> data_movdet,int selectedRow){
        this.context=context;
        this.CodDoc=CodDoc;
        this.cabecera_pedido=cabecera;
        this.data_movdet=data_movdet;
        this.selectedRow=selectedRow;
        this.boGruposPdv=new BOGruposPdv(data_movdet.get(selectedRow));
    }

    /**
     * Set this before mostrarCombos, because the recipe request started there reads it in the
     * background.
     */
    public void setiValClaNumFac(int iValClaNumFac){
        this.iValClaNumFac=iValClaNumFac;
    }

    /**
     * Set this before the user saves; ValidarItemMax reads it to build the field names.
     */
    public void setiValClaNumTxt(int iValClaNumTxt){
        this.iValClaNumTxt=iValClaNumTxt;
    }

    /**
     * Called with the result of procesarGrupos once a save passes its checks. Cancelling the
     * dialog never calls it.
     */
    public  interface OnSuccessCombo{
        void then(List<MovDet> movDetList);
    }
    private OnSuccessCombo onSuccess;

    /**
     * The dialog is built and shown first, with empty lists, and only then is the recipe loaded.
     * The adapters are bound in CargarRecetaRest.onPostExecute. The callback must be stored before
     * any save can happen.
     */
    public void mostrarCombos(OnSuccessCombo onSuccess){
        this.onSuccess = onSuccess;
        showForm();
        new CargarRecetaRest(context).execute();
    }


    private void showForm() {
        build();
        show();
    }

    /**
     * The layout is inflated into a FrameLayout that serves as the dialog's view, so every lookup
     * goes through dialoglayout.
     */
    private void build() {

        builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_combo_articulo_pdv, frameView);

        tv_combo_principal = (TextView) dialoglayout.findViewById(R.id.tv_combo_principal);

        ll_tab01 = (LinearLayout) dialoglayout.findViewById(R.id.ll_tab01);
        ll_tab02 = (LinearLayout) dialoglayout.findViewById(R.id.ll_tab02);

        tabs = (TabLayout) dialoglayout.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Combo Principal"));
        tabs.addTab(tabs.newTab().setText("Opciones"));

        tv_info = (TextView) dialoglayout.findViewById(R.id.tv_info);

        btnLess = (ImageButton) dialoglayout.findViewById(R.id.btnLess);
        btnAdd = (ImageButton) dialoglayout.findViewById(R.id.btnAdd);

        edt_cantidad = (EditText) dialoglayout.findViewById(R.id.edt_cantidad);
        edt_total = (EditText) dialoglayout.findViewById(R.id.edt_total);

        BtnGuardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);
        BtnCancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);

        recyclerViewComboPrincipal = (RecyclerView) dialoglayout.findViewById(R.id.recyclerviewComboPrincipal);
        recyclerViewComboPrincipal.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerviewSeleccionCombo = (RecyclerView) dialoglayout.findViewById(R.id.recyclerviewSeleccionCombo);
        recyclerviewSeleccionCombo.setLayoutManager(new GridLayoutManager(context, 1));

        // The price is converted only when the header currency is set, the main item's price is
        // positive and the two currencies differ. With an MN header the price is multiplied by
        // TipCam: PreVta 10 at rate 3.5 becomes 35. Otherwise it is divided. PreVtaInc is computed
        // from the origin article's PreVtaInc rather than the current value, and TotArt is set
        // equal to the converted PreVtaInc.
        if(cabecera_pedido != null){
            if(!cabecera_pedido.getxTipMon().isEmpty()){
                if(boGruposPdv.getItemPrincipal().getPreVta()>0.00){
                    if(!cabecera_pedido.getxTipMon().equalsIgnoreCase(boGruposPdv.getItemPrincipal().getArtOrigen().getxTipMon())){
                        if(cabecera_pedido.getxTipMon().equalsIgnoreCase("MN")){
                            boGruposPdv.getItemPrincipal().setPreVta(boGruposPdv.getItemPrincipal().getPreVta() * null2Double(cabecera_pedido.getTipCam()));
                            boGruposPdv.getItemPrincipal().setPreVtaInc(boGruposPdv.getItemPrincipal().getArtOrigen().getPreVtaInc() * null2Double(cabecera_pedido.getTipCam()));
                            boGruposPdv.getItemPrincipal().setTotArt(boGruposPdv.getItemPrincipal().getPreVtaInc());
                        } else {
                            boGruposPdv.getItemPrincipal().setPreVta(boGruposPdv.getItemPrincipal().getPreVta() / null2Double(cabecera_pedido.getTipCam()));
                            boGruposPdv.getItemPrincipal().setPreVtaInc( boGruposPdv.getItemPrincipal().getArtOrigen().getPreVtaInc() /null2Double(cabecera_pedido.getTipCam()));
                            boGruposPdv.getItemPrincipal().setTotArt(boGruposPdv.getItemPrincipal().getPreVtaInc());
                        }
                    }
                }
            }
        }
        // Listeners are attached before the first setData2Form. That first refresh runs against
        // lists that are still empty and already starts a pricing request.
        setListeners();
        setData2Form();
    }

    private void show() {
        alertDialog.show();
    }


    private void setListeners() {
        // Position 0 shows the chosen-items panel and position 1 shows the options panel; no other
        // position changes visibility.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }

                switch (tab.getPosition()) {
                    case 0:
                        ll_tab01.setVisibility(View.VISIBLE);
                        ll_tab02.setVisibility(View.GONE);
                        break;
                    case 1:
                        ll_tab01.setVisibility(View.GONE);
                        ll_tab02.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // decrementAmount refreshes only when boGruposPdv reports a change. This listener calls
        // setData2Form again anyway, so the form is refreshed even when the quantity stays the
        // same.
        btnLess.setOnClickListener(view -> {
            decrementAmount();
            setData2Form();
        });

        // incrementAmount already refreshes the form, and the extra setData2Form refreshes it
        // again.
        btnAdd.setOnClickListener(view -> {
           incrementAmount();
           setData2Form();
        });

        // ValidarItem runs first, then ValidarItemMax. Either one shows its own alert and keeps
        // the dialog open when it fails.
        BtnGuardar.setOnClickListener(view -> {

            if (!ValidarItem()) return;
            if (!ValidarItemMax()) return;

            // A selection below the limit needs confirmation: with a limit of 6 and a total of 4,
            // SI saves and NO leaves the dialog open. A total equal to the limit saves at once.
            if (cantidadTotal < dCanMax) {
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Confirmación")
                        .setMessage("La cantidad ingresada es menor a la cantidad de la promocion (es). ¿ Desea continuar ?")
                        .setPositiveButton("SI", (dialoginterface, i) -> {
                            fnCerrarVentana();
                        })
                        .setNegativeButton("NO", (dialog1, which) -> {
                        })
                        .show();
                return;
            }

            fnCerrarVentana();
        });

        // Cancel closes the dialog without calling onSuccess.
        BtnCancelar.setOnClickListener(view -> alertDialog.cancel());
    }

    /**
     * Returns true without any check when dCanMax is below 1, for example when MaxCntSel is 0.
     * Otherwise it applies the single-item rule to each chosen item and checks that the summed
     * quantity lies in the range (0, dCanMax].
     */
    private boolean ValidarItem() {
        double cantidadTotalSel = 0.00;

        if (dCanMax < 1) {
            return true;
        }

        for (Articulos comboArticulo : lstItemsRecetaTab01) {
            // VALIDAR SI ES UNICO DE ALGUN MENU O TIPO DE COMBO
            if (comboArticulo.isFlkArtUni()) {
                // A single-item article may not exceed the main item's quantity: with a main
                // quantity of 2, a quantity of 3 is rejected and 2 is accepted.
                if (Double.parseDouble(comboArticulo.getsCanTot()) > boGruposPdv.getItemPrincipal().getCanTot()) {
                    BOUtil.alertView(context, "Validación", "El artículo " + comboArticulo.getDesArt().trim() + " está configurado como único. Por ello, no puede seleccionar más de 1 por cada menú.");
                    return false;
                }
            }
            cantidadTotalSel += Double.parseDouble(comboArticulo.getsCanTot());
            System.out.println("SELECCIONADO " + comboArticulo.isSel());
        }

        // With a limit of 6, chosen quantities of 4 and 3 sum to 7 and are rejected.
        if (cantidadTotalSel > dCanMax) {
            BOUtil.alertView(context, "Validación", "La suma de cantidades no debe ser mayor que " + dCanMax);
            return false;
        }

        // Catches an empty chosen list and chosen quantities that sum to zero or less.
        if (cantidadTotalSel <=0) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar al menos un ítem.");
            return false;
        }
        return true;
    }

    /**
     * Per-group accumulator: the summed quantity, plus the Fac01 and name of the last item seen in
     * that group.
     */
    private static class FacInfo {
        double canTot;
        double fac01;
        String nomSub;

        FacInfo(double canTot, double fac01, String nomSub) {
            this.canTot=canTot;
            this.fac01=fac01;
            this.nomSub=nomSub;
        }
    }

    /**
     * Groups the chosen items by the code in the CodSub field chosen by iValClaNumTxt. It fails
     * when the number of distinct groups passes dIteMaxSel or when any group's quantity passes its
     * Fac01 times the main quantity. It returns true without checks when a setting is below 1.
     */
    private boolean ValidarItemMax() {
        if (dIteMaxSel < 1) {
           return true;
        }

        if (iValClaNumFac<1 ||
            iValClaNumTxt<1) {
            return true;
        }

        double dCanTotIteDif = 0.00;
        HashMap<String, FacInfo> dicValFac=new HashMap<>();
        Double CanTotSel=boGruposPdv.getItemPrincipal().getCanTot();
        // %02d pads to two digits, so 7 becomes CodSub07.
        String sxSubArt=String.format("CodSub%02d",iValClaNumTxt);
        String sxNomSubArt=String.format("NomSubArt%02d",iValClaNumTxt);

        for (Articulos comboArticulo : lstItemsRecetaTab01) {

            String sCodSub=comboArticulo.GetCodSub(sxSubArt);
            String sNomSub=comboArticulo.GetNomSubArt(sxNomSubArt);
            double canTot = Double.parseDouble(comboArticulo.getsCanTot());
            double fac01 = comboArticulo.getFac01();
            // For an existing group the quantity accumulates, but fac01 and the name are
            // overwritten. The limit therefore uses the Fac01 of the last item in that group.
            if( dicValFac.containsKey(sCodSub)) {
                FacInfo facData=dicValFac.get(sCodSub);
                facData.canTot+=canTot;
                facData.fac01=fac01;
                facData.nomSub=sNomSub;
            } else {
                // Each new code raises the distinct count, and the method fails as soon as the
                // count passes dIteMaxSel. With dIteMaxSel 2, the third distinct code is rejected
                // before the remaining items are read. Items whose code is null share one group,
                // because HashMap accepts a null key.
                dicValFac.put(sCodSub,new FacInfo(canTot,fac01,sNomSub));
                dCanTotIteDif += 1;
                if (dCanTotIteDif > dIteMaxSel) {
                    BOUtil.alertView(context, "Validación", "La suma de tipos de plato distintos no debe ser mayor que " + dIteMaxSel);
                    return false;
                }
            }
        }

        // The count is zero only when no item is chosen.
        if (dCanTotIteDif <= 0) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar al menos un ítem.");
            return false;
        }

        for (FacInfo facData : dicValFac.values()) {
            // With Fac01 0.5 and a main quantity of 4 the limit is 2.0, so a group total of 3 is
            // rejected.
            double limite=facData.fac01*CanTotSel;
            if (facData.canTot > limite)
            {
                BOUtil.alertView(context, "Validación", "Solo puede seleccionar hasta " + limite + " unidad(es) para el tipo de plato "+facData.nomSub);
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the last values CalcularItemRest wrote. If the newest pricing request has not
     * finished, earlier results are stored instead, or 0.00 / the seeded PreVta if none has
     * finished. The dialog closes before the callback receives the grouped list.
     */
    private void fnCerrarVentana(){
        boGruposPdv.getItemPrincipal().setPreVta(dPrecioVenta);
        boGruposPdv.getItemPrincipal().setPreVtaInc(dPrecioTotArt);
        boGruposPdv.getItemPrincipal().setTotArt(dPrecioTotArt);
        alertDialog.cancel();
        onSuccess.then(boGruposPdv.procesarGrupos(data_movdet,lstItemsRecetaTab01));
    }



    /**
     * boGruposPdv owns the main item's quantity; the form is then refreshed so the limit and price
     * follow it.
     */
    private void incrementAmount() {
        boGruposPdv.incrementAmount();
        setData2Form();
    }
    /**
     * The form is refreshed only when boGruposPdv.decrementAmount returns true.
     */
    private void decrementAmount() {
        if(boGruposPdv.decrementAmount())
            setData2Form();
    }

    /**
     * Recomputes the limit, the chosen total and the increment-adjusted price from the current
     * lists. For example, quantity 3 with MaxCntSel 2 gives a limit of 6. With bFlkMntPre,
     * PreVtaInc 20 plus increments 5 and 0 gives 25. Each call starts a new CalcularItemRest with
     * its own progress dialog.
     */
    private void setData2Form() {
        Double canSel = boGruposPdv.getItemPrincipal().getCanTot();
        Double canMax = dCanSelMax*canSel;
        dCanMax = canMax;

        cantidadTotal = 0;

        dPrecioVentaInc = boGruposPdv.getItemPrincipal().getPreVtaInc();
        for (Articulos art : lstItemsRecetaTab01) {
            if (bFlkMntPre) {
                if (art.getMonIncPre() > 0.00) {
                    dPrecioVentaInc += art.getMonIncPre();
                }
            }

            cantidadTotal += Double.parseDouble(art.getsCanTot());
        }

        // Pricing runs asynchronously, so edt_total is updated after the labels below have been
        // set.
        new CalcularItemRest(context).execute();

        tv_combo_principal.setText(boGruposPdv.getItemPrincipal().getDesArt());
        // Double's toString is shown here, so a quantity of 3 appears as 3.0.
        edt_cantidad.setText(""+canSel);
        tv_info.setText("Cantidad total : " + redondear(cantidadTotal, "2") + "  //  Limite : " + redondear(dCanMax, "2"));
    }

    /**
     * Fetches the recipe options for the main item, fills the option lists and picks the initial
     * selection, then binds both lists on the UI thread.
     */
    private class CargarRecetaRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isSend;

        public CargarRecetaRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // New list objects are created here, so adapters bound to the old lists keep showing
            // them until onPostExecute rebinds.
            lstItemsReceta = new ArrayList<>();
            lstItemsRecetaTab01 = new ArrayList<>();
            lstItemsRecetaTab02 = new ArrayList<>();

            try {

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                // The client is built from the session user's code, stored password and related
                // server.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");

                String sEndPoint = Sesion.getInstance(mContext).getArticuloMntRest();
                String url = sEndPoint + "/obtenerRecetaArticulo";

                // The request names the document, the main item's sub-warehouse and article, and
                // the ClaNumFac class; Order and CodTar are sent empty.
                JSONObject bodyJS = new JSONObject();
                bodyJS.put("CodDoc", CodDoc);
                bodyJS.put("CodSubAlm", boGruposPdv.getItemPrincipal().getCodSubAlm());
                bodyJS.put("CodArt", boGruposPdv.getItemPrincipal().getCodArt());
                bodyJS.put("Order", "");
                bodyJS.put("CodTar", "");
                bodyJS.put("ClaNumFac", iValClaNumFac);

                isSend = sh.procesarpackinglist(url, bodyJS.toString(), "");
                String rpta = sh.getRpta();

                jsonStr = rpta;

                // The body is parsed whenever the response text is non-empty, whatever isSend
                // says. An empty or null response leaves lstItemsReceta empty.
                if (jsonStr != null && jsonStr.length() > 0) {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray lstRecetaJS = jsonObj.getJSONArray("lstReceta");

                    for (int x = 0; x < lstRecetaJS.length(); x++) {
                        JSONObject itemJS = lstRecetaJS.getJSONObject(x);

                        Articulos art = new Articulos();

                        art.setCodArt(getJsonKey2String(itemJS, "CodArt"));
                        art.setCodSubAlm(getJsonKey2String(itemJS, "CodSubAlm"));
                        art.setDesArt(getJsonKey2String(itemJS, "DesArt"));

                        // The quantity is kept as the text of a double, so 1 becomes 1.0.
                        art.setsCanTot("" + getJsonKey2Double(itemJS, "CanTot"));

                        art.setV01(getJsonKey2String(itemJS, "v01"));

                        // FlkArtAut sets the selected flag. Selected options form the initial
                        // choice when the line has no combo lines yet.
                        art.setSel(getJsonKey2Boolean(itemJS, "FlkArtAut"));

                        dCanSelMax = getJsonKey2Double(itemJS, "MaxCntSel");
                        dIteMaxSel = getJsonKey2Double(itemJS, "IteMaxSel");
                        art.setFac01(getJsonKey2Double(itemJS, "Fac01"));
                        // Orden is 0, 10, 20 and so on, in response order.
                        art.setOrden(x * 10);
                        art.setPreVta(getJsonKey2Double(itemJS, "PreVta"));
                        art.setPreVtaInc(getJsonKey2Double(itemJS, "PreVtaInc"));
                        art.setImp01(getJsonKey2Double(itemJS, "Imp01"));
                        art.setImp02(getJsonKey2Double(itemJS, "Imp02"));
                        art.setImp03(getJsonKey2Double(itemJS, "Imp03"));

                        art.setMonIncPre(getJsonKey2Double(itemJS,"MonIncPre"));
                        art.setFlkArtUni(getJsonKey2Boolean(itemJS,"FlkArtUni"));
                        art.setFlkArtBlq(getJsonKey2Boolean(itemJS,"FlkArtBlq"));
                        bFlkMntPre = getJsonKey2Boolean(itemJS,"FlkMntPre");

                        // All 40 CodSub/NomSubArt pairs are copied, so ValidarItemMax can use any
                        // class number from 1 to 40.
                        art.setCodSub01(getJsonKey2String(itemJS, "CodSub01"));
                        art.setCodSub02(getJsonKey2String(itemJS, "CodSub02"));
                        art.setCodSub03(getJsonKey2String(itemJS, "CodSub03"));
                        art.setCodSub04(getJsonKey2String(itemJS, "CodSub04"));
                        art.setCodSub05(getJsonKey2String(itemJS, "CodSub05"));

                        art.setCodSub06(getJsonKey2String(itemJS, "CodSub06"));
                        art.setCodSub07(getJsonKey2String(itemJS, "CodSub07"));
                        art.setCodSub08(getJsonKey2String(itemJS, "CodSub08"));
                        art.setCodSub09(getJsonKey2String(itemJS, "CodSub09"));
                        art.setCodSub10(getJsonKey2String(itemJS, "CodSub10"));

                        art.setCodSub11(getJsonKey2String(itemJS, "CodSub11"));
                        art.setCodSub12(getJsonKey2String(itemJS, "CodSub12"));
                        art.setCodSub13(getJsonKey2String(itemJS, "CodSub13"));
                        art.setCodSub14(getJsonKey2String(itemJS, "CodSub14"));
                        art.setCodSub15(getJsonKey2String(itemJS, "CodSub15"));

                        art.setCodSub16(getJsonKey2String(itemJS, "CodSub16"));
                        art.setCodSub17(getJsonKey2String(itemJS, "CodSub17"));
                        art.setCodSub18(getJsonKey2String(itemJS, "CodSub18"));
                        art.setCodSub19(getJsonKey2String(itemJS, "CodSub19"));
                        art.setCodSub20(getJsonKey2String(itemJS, "CodSub20"));

                        art.setCodSub21(getJsonKey2String(itemJS, "CodSub21"));
                        art.setCodSub22(getJsonKey2String(itemJS, "CodSub22"));
                        art.setCodSub23(getJsonKey2String(itemJS, "CodSub23"));
                        art.setCodSub24(getJsonKey2String(itemJS, "CodSub24"));
                        art.setCodSub25(getJsonKey2String(itemJS, "CodSub25"));

                        art.setCodSub26(getJsonKey2String(itemJS, "CodSub26"));
                        art.setCodSub27(getJsonKey2String(itemJS, "CodSub27"));
                        art.setCodSub28(getJsonKey2String(itemJS, "CodSub28"));
                        art.setCodSub29(getJsonKey2String(itemJS, "CodSub29"));
                        art.setCodSub30(getJsonKey2String(itemJS, "CodSub30"));

                        art.setCodSub31(getJsonKey2String(itemJS, "CodSub31"));
                        art.setCodSub32(getJsonKey2String(itemJS, "CodSub32"));
                        art.setCodSub33(getJsonKey2String(itemJS, "CodSub33"));
                        art.setCodSub34(getJsonKey2String(itemJS, "CodSub34"));
                        art.setCodSub35(getJsonKey2String(itemJS, "CodSub35"));

                        art.setCodSub36(getJsonKey2String(itemJS, "CodSub36"));
                        art.setCodSub37(getJsonKey2String(itemJS, "CodSub37"));
                        art.setCodSub38(getJsonKey2String(itemJS, "CodSub38"));
                        art.setCodSub39(getJsonKey2String(itemJS, "CodSub39"));
                        art.setCodSub40(getJsonKey2String(itemJS, "CodSub40"));

                        art.setNomSubArt01(getJsonKey2String(itemJS, "NomSubArt01"));
                        art.setNomSubArt02(getJsonKey2String(itemJS, "NomSubArt02"));
                        art.setNomSubArt03(getJsonKey2String(itemJS, "NomSubArt03"));
                        art.setNomSubArt04(getJsonKey2String(itemJS, "NomSubArt04"));
                        art.setNomSubArt05(getJsonKey2String(itemJS, "NomSubArt05"));

                        art.setNomSubArt06(getJsonKey2String(itemJS, "NomSubArt06"));
                        art.setNomSubArt07(getJsonKey2String(itemJS, "NomSubArt07"));
                        art.setNomSubArt08(getJsonKey2String(itemJS, "NomSubArt08"));
                        art.setNomSubArt09(getJsonKey2String(itemJS, "NomSubArt09"));
                        art.setNomSubArt10(getJsonKey2String(itemJS, "NomSubArt10"));

                        art.setNomSubArt11(getJsonKey2String(itemJS, "NomSubArt11"));
                        art.setNomSubArt12(getJsonKey2String(itemJS, "NomSubArt12"));
                        art.setNomSubArt13(getJsonKey2String(itemJS, "NomSubArt13"));
                        art.setNomSubArt14(getJsonKey2String(itemJS, "NomSubArt14"));
                        art.setNomSubArt15(getJsonKey2String(itemJS, "NomSubArt15"));

                        art.setNomSubArt16(getJsonKey2String(itemJS, "NomSubArt16"));
                        art.setNomSubArt17(getJsonKey2String(itemJS, "NomSubArt17"));
                        art.setNomSubArt18(getJsonKey2String(itemJS, "NomSubArt18"));
                        art.setNomSubArt19(getJsonKey2String(itemJS, "NomSubArt19"));
                        art.setNomSubArt20(getJsonKey2String(itemJS, "NomSubArt20"));

                        art.setNomSubArt21(getJsonKey2String(itemJS, "NomSubArt21"));
                        art.setNomSubArt22(getJsonKey2String(itemJS, "NomSubArt22"));
                        art.setNomSubArt23(getJsonKey2String(itemJS, "NomSubArt23"));
                        art.setNomSubArt24(getJsonKey2String(itemJS, "NomSubArt24"));
                        art.setNomSubArt25(getJsonKey2String(itemJS, "NomSubArt25"));

                        art.setNomSubArt26(getJsonKey2String(itemJS, "NomSubArt26"));
                        art.setNomSubArt27(getJsonKey2String(itemJS, "NomSubArt27"));
                        art.setNomSubArt28(getJsonKey2String(itemJS, "NomSubArt28"));
                        art.setNomSubArt29(getJsonKey2String(itemJS, "NomSubArt29"));
                        art.setNomSubArt30(getJsonKey2String(itemJS, "NomSubArt30"));

                        art.setNomSubArt31(getJsonKey2String(itemJS, "NomSubArt31"));
                        art.setNomSubArt32(getJsonKey2String(itemJS, "NomSubArt32"));
                        art.setNomSubArt33(getJsonKey2String(itemJS, "NomSubArt33"));
                        art.setNomSubArt34(getJsonKey2String(itemJS, "NomSubArt34"));
                        art.setNomSubArt35(getJsonKey2String(itemJS, "NomSubArt35"));

                        art.setNomSubArt36(getJsonKey2String(itemJS, "NomSubArt36"));
                        art.setNomSubArt37(getJsonKey2String(itemJS, "NomSubArt37"));
                        art.setNomSubArt38(getJsonKey2String(itemJS, "NomSubArt38"));
                        art.setNomSubArt39(getJsonKey2String(itemJS, "NomSubArt39"));
                        art.setNomSubArt40(getJsonKey2String(itemJS, "NomSubArt40"));

                        lstItemsReceta.add(art);

                    }
                }

                // With FlkMntPre set, the saved price starts from the main item's current PreVta
                // until a pricing response replaces it.
                if (bFlkMntPre) {
                    dPrecioVenta = boGruposPdv.getItemPrincipal().getPreVta();
                }


                // When combo lines already exist for the main item (their NumIte1 equals its
                // NumIte), their origin articles become the selection. Recipe settings are copied
                // onto them and they are marked selected. Otherwise the options the server flagged
                // for automatic selection are used.
                if(existeCombo()){
                    for(MovDet movDet:data_movdet){
                        if(movDet.getNumIte1()==boGruposPdv.getItemPrincipal().getNumIte()){
                            Articulos ar = movDet.getArtOrigen();
                            fnSetearReceta(ar);
                            ar.setSel(true);
                            lstItemsRecetaTab01.add(ar);
                        }
                    }
                } else {
                    for (Articulos art : lstItemsReceta) {
                        if(art.isSel()){
                            lstItemsRecetaTab01.add(art);
                        }
                    }
                }

                // In the automatic branch, chosen items and options are the same objects, so a
                // quantity change on a chosen item also shows on its option.
                lstItemsRecetaTab02.addAll(lstItemsReceta);
                // This value is replaced by setData2Form in onPostExecute.
                cantidadTotal=1;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Copies the settings of the first recipe row with the same CodSubAlm and CodArt onto the
         * given article. If no row matches, the article is left unchanged.
         */
        private void fnSetearReceta(Articulos articuloBE){
            if(lstItemsReceta==null)
                return;

            for(Articulos art:lstItemsReceta){
                if(art.getCodSubAlm().equals(articuloBE.getCodSubAlm()) && art.getCodArt().equals(articuloBE.getCodArt())){
                    articuloBE.setFac01(art.getFac01());
                    articuloBE.setMonIncPre(art.getMonIncPre());
                    articuloBE.setFlkArtUni(art.isFlkArtUni());
                    articuloBE.setFlkArtBlq(art.isFlkArtBlq());

                    articuloBE.setCodSub01(art.getCodSub01());
                    articuloBE.setCodSub02(art.getCodSub02());
                    articuloBE.setCodSub03(art.getCodSub03());
                    articuloBE.setCodSub04(art.getCodSub04());
                    articuloBE.setCodSub05(art.getCodSub05());

                    articuloBE.setCodSub06(art.getCodSub06());
                    articuloBE.setCodSub07(art.getCodSub07());
                    articuloBE.setCodSub08(art.getCodSub08());
                    articuloBE.setCodSub09(art.getCodSub09());
                    articuloBE.setCodSub10(art.getCodSub10());

                    articuloBE.setCodSub11(art.getCodSub11());
                    articuloBE.setCodSub12(art.getCodSub12());
                    articuloBE.setCodSub13(art.getCodSub13());
                    articuloBE.setCodSub14(art.getCodSub14());
                    articuloBE.setCodSub15(art.getCodSub15());

                    articuloBE.setCodSub16(art.getCodSub16());
                    articuloBE.setCodSub17(art.getCodSub17());
                    articuloBE.setCodSub18(art.getCodSub18());
                    articuloBE.setCodSub19(art.getCodSub19());
                    articuloBE.setCodSub20(art.getCodSub20());

                    articuloBE.setCodSub21(art.getCodSub21());
                    articuloBE.setCodSub22(art.getCodSub22());
                    articuloBE.setCodSub23(art.getCodSub23());
                    articuloBE.setCodSub24(art.getCodSub24());
                    articuloBE.setCodSub25(art.getCodSub25());

                    articuloBE.setCodSub26(art.getCodSub26());
                    articuloBE.setCodSub27(art.getCodSub27());
                    articuloBE.setCodSub28(art.getCodSub28());
                    articuloBE.setCodSub29(art.getCodSub29());
                    articuloBE.setCodSub30(art.getCodSub30());

                    articuloBE.setCodSub31(art.getCodSub31());
                    articuloBE.setCodSub32(art.getCodSub32());
                    articuloBE.setCodSub33(art.getCodSub33());
                    articuloBE.setCodSub34(art.getCodSub34());
                    articuloBE.setCodSub35(art.getCodSub35());

                    articuloBE.setCodSub36(art.getCodSub36());
                    articuloBE.setCodSub37(art.getCodSub37());
                    articuloBE.setCodSub38(art.getCodSub38());
                    articuloBE.setCodSub39(art.getCodSub39());
                    articuloBE.setCodSub40(art.getCodSub40());

                    articuloBE.setNomSubArt01(art.getNomSubArt01());
                    articuloBE.setNomSubArt02(art.getNomSubArt02());
                    articuloBE.setNomSubArt03(art.getNomSubArt03());
                    articuloBE.setNomSubArt04(art.getNomSubArt04());
                    articuloBE.setNomSubArt05(art.getNomSubArt05());

                    articuloBE.setNomSubArt06(art.getNomSubArt06());
                    articuloBE.setNomSubArt07(art.getNomSubArt07());
                    articuloBE.setNomSubArt08(art.getNomSubArt08());
                    articuloBE.setNomSubArt09(art.getNomSubArt09());
                    articuloBE.setNomSubArt10(art.getNomSubArt10());

                    articuloBE.setNomSubArt11(art.getNomSubArt11());
                    articuloBE.setNomSubArt12(art.getNomSubArt12());
                    articuloBE.setNomSubArt13(art.getNomSubArt13());
                    articuloBE.setNomSubArt14(art.getNomSubArt14());
                    articuloBE.setNomSubArt15(art.getNomSubArt15());

                    articuloBE.setNomSubArt16(art.getNomSubArt16());
                    articuloBE.setNomSubArt17(art.getNomSubArt17());
                    articuloBE.setNomSubArt18(art.getNomSubArt18());
                    articuloBE.setNomSubArt19(art.getNomSubArt19());
                    articuloBE.setNomSubArt20(art.getNomSubArt20());

                    articuloBE.setNomSubArt21(art.getNomSubArt21());
                    articuloBE.setNomSubArt22(art.getNomSubArt22());
                    articuloBE.setNomSubArt23(art.getNomSubArt23());
                    articuloBE.setNomSubArt24(art.getNomSubArt24());
                    articuloBE.setNomSubArt25(art.getNomSubArt25());

                    articuloBE.setNomSubArt26(art.getNomSubArt26());
                    articuloBE.setNomSubArt27(art.getNomSubArt27());
                    articuloBE.setNomSubArt28(art.getNomSubArt28());
                    articuloBE.setNomSubArt29(art.getNomSubArt29());
                    articuloBE.setNomSubArt30(art.getNomSubArt30());

                    articuloBE.setNomSubArt31(art.getNomSubArt31());
                    articuloBE.setNomSubArt32(art.getNomSubArt32());
                    articuloBE.setNomSubArt33(art.getNomSubArt33());
                    articuloBE.setNomSubArt34(art.getNomSubArt34());
                    articuloBE.setNomSubArt35(art.getNomSubArt35());

                    articuloBE.setNomSubArt36(art.getNomSubArt36());
                    articuloBE.setNomSubArt37(art.getNomSubArt37());
                    articuloBE.setNomSubArt38(art.getNomSubArt38());
                    articuloBE.setNomSubArt39(art.getNomSubArt39());
                    articuloBE.setNomSubArt40(art.getNomSubArt40());
                    return ;
                }
            }
        }

        /**
         * True when any line in data_movdet refers to the main item through NumIte1.
         */
        private boolean existeCombo(){
            boolean rs = false;
            for(MovDet movDet:data_movdet){
                if(movDet.getNumIte1()==boGruposPdv.getItemPrincipal().getNumIte()){
                    rs = true;
                    break;
                }
            }
            return rs;
        }

        /**
         * After the progress dialog closes, both adapters are rebuilt on the new lists and the
         * form is refreshed, which starts pricing.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            setAdapterComboPrincipal();
            setAdapterSeleccionCombo();
            setData2Form();

        }
    }


    /**
     * A new adapter is created on each call, with a callback that removes the tapped chosen item.
     */
    private void setAdapterComboPrincipal() {
        sectionAdapterComboPrincipal = new SectionedRecyclerViewAdapter();
        sectionAdapterComboPrincipal.addSection(new DataSectionComboPrincipal(context, lstItemsRecetaTab01, this::removeItemComboPrincipal));
        recyclerViewComboPrincipal.setAdapter(sectionAdapterComboPrincipal);
    }

    /**
     * The options list is sorted and rebound first, even when the tapped item turns out to be
     * blocked. A blocked item stays. Otherwise its quantity is reset to 1.0 before removal, so an
     * option sharing that object starts at 1 when it is added again.
     */
    private void removeItemComboPrincipal(int position) {

        ordenarLista(lstItemsRecetaTab02);
        setAdapterSeleccionCombo();

        Articulos articulo = lstItemsRecetaTab01.get(position);

        if(articulo.isFlkArtBlq()){
            return;
        }

        articulo.setsCanTot("" + (1.00 * Double.parseDouble("1")));

        lstItemsRecetaTab01.remove(position);
        sectionAdapterComboPrincipal.notifyItemRemoved(position);
        sectionAdapterComboPrincipal.notifyItemRangeChanged(position, lstItemsRecetaTab01.size());
        setData2Form();
    }


    /**
     * The options section receives the chosen list as well as the options, and a callback that
     * adds the tapped option.
     */
    private void setAdapterSeleccionCombo() {
        sectionAdapterSeleccionCombo = new SectionedRecyclerViewAdapter();
        sectionAdapterSeleccionCombo.addSection(new DataSectionSeleccionCombo(context, lstItemsRecetaTab02, lstItemsRecetaTab01, this::removeItemSeleccionCombo));
        recyclerviewSeleccionCombo.setAdapter(sectionAdapterSeleccionCombo);
    }

    /**
     * Adds the tapped option to the chosen list; blocked options are ignored. Any chosen entry
     * with the same CodSubAlm and CodArt, compared ignoring case, goes up by 1. Under bFlkMntPre
     * an entry with a positive MonIncPre keeps its quantity instead. If nothing matches, the
     * option object itself is added with its current quantity.
     */
    private void removeItemSeleccionCombo(int position) {


        Articulos tmp = lstItemsRecetaTab02.get(position);
        boolean existeItem = false;

        if (tmp.isFlkArtBlq()) {
            return;
        }



        // Every matching chosen entry is updated, not only the first one.
        for (Articulos articulo : lstItemsRecetaTab01) {

            if (articulo.getCodSubAlm().equalsIgnoreCase(tmp.getCodSubAlm()) &&
                    articulo.getCodArt().equalsIgnoreCase(tmp.getCodArt())) {

                existeItem = true;

                double cantidad = Double.parseDouble(articulo.getsCanTot());
                if (bFlkMntPre) {
                    if (articulo.getMonIncPre() > 0.00) {
                        cantidad = Double.parseDouble(articulo.getsCanTot());
                    } else {
                        cantidad += 1.00;
                    }
                } else {
                    cantidad += 1.00;
                }


                articulo.setsCanTot("" + cantidad);
            }
        }

        if (!existeItem) {
            lstItemsRecetaTab01.add(tmp);
        }

        // The chosen list is sorted by the natural ordering of Articulos and rebound, and the
        // options rows from the tapped position onward are notified.
        ordenarLista(lstItemsRecetaTab01);
        setAdapterComboPrincipal();

        sectionAdapterSeleccionCombo.notifyItemRangeChanged(position, lstItemsRecetaTab02.size());

        setData2Form();
    }

    private void ordenarLista(List<Articulos> lista) {
        Collections.sort(lista);
    }




    /**
     * Asks the document service to price the main item for the current quantity and price, then
     * stores PreVta and TotArt for the save step.
     */
    private class CalcularItemRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isSend;

        public CalcularItemRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");

                String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
                String url = sEndPoint + "/calcularItemDoc";

                JSONObject bodyJS = new JSONObject();

                // NumIte is fixed at 01. The quantity, taxes Imp001/Imp002 and discount Dsc001
                // come from the main item, and the other amounts are zero. TotArt is
                // dPrecioVentaInc times the quantity: 25 × 3 = 75.
                JSONObject detalle = new JSONObject();
                detalle.put("NumIte","01");
                detalle.put("CanTot",boGruposPdv.getItemPrincipal().getCanTot());
                detalle.put("PreVta",0);
                detalle.put("PreCos",0);
                detalle.put("PesTot",0);
                detalle.put("Imp001",boGruposPdv.getItemPrincipal().getImp001());
                detalle.put("Imp002",boGruposPdv.getItemPrincipal().getImp002());
                detalle.put("Imp003",0);
                detalle.put("Dsc001",boGruposPdv.getItemPrincipal().getDsc001());
                detalle.put("Dsc002",0);
                detalle.put("Dsc003",0);
                detalle.put("Dsc004",0);
                detalle.put("TotArt",dPrecioVentaInc * boGruposPdv.getItemPrincipal().getCanTot());

                bodyJS.put("CodDoc",CodDoc);
                bodyJS.put("Item",detalle);

                isSend = sh.procesarpackinglist(url, bodyJS.toString(), "");
                String rpta = sh.getRpta();


                jsonStr = rpta;

                // These fields are written on the background thread, and fnCerrarVentana reads
                // them when the user saves.
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    dPrecioVenta = getJsonKey2Double(jsonObj,"PreVta");
                    dPrecioTotArt = getJsonKey2Double(jsonObj,"TotArt");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }


            // The total is shown only when the request reported success; otherwise edt_total keeps
            // its previous text.
            if(isSend){
                edt_total.setText(null2blank(redondear(dPrecioTotArt,"2")));
            }
        }
    }
}
