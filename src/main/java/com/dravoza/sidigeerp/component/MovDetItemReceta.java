/*
 * Shows a modal dialog listing the recipe articles of one principal detail line. The user can swap
 * any of them for an alternative, and on save they become detail lines handed back through
 * SeleccionarEvent. openForm makes an instance and calls buildForm, which stores the caller's
 * detail list and principal line, shows the dialog and starts CargarRecetaRest. That task fills
 * lstItemsReceta from lines already tied to the principal, or else from the server, then draws the
 * table. A long click on a row's description starts ConsultarAlternativosRest, whose chosen
 * alternative replaces that row; saving runs procesarItemsReceta, which changes the caller's list
 * in place before the event is sent.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bo.BOMovDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one open form; each openForm call makes its own instance, so these fields are
 * shared only between that form's dialog, its two AsyncTask inner classes and the save handler.
 */
public class MovDetItemReceta {
    private Context context;
    /**
     * Builder used once in buildForm; dialogModalPDF is the dialog it creates, and both buttons
     * close that dialog.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private TableLayout tableLayoutDet;
    /**
     * Articles shown in the table and turned into lines on save; CargarRecetaRest replaces and
     * refills this list, and a chosen alternative overwrites one entry in it.
     */
    private List<Articulos> lstItemsReceta = new ArrayList<Articulos>();
    private String CodDoc = "";
    /**
     * The caller's detail list itself is stored here, not a copy, so procesarItemsReceta removes
     * and adjusts lines the caller also sees.
     */
    private List<MovDet> data_movdet = new ArrayList<MovDet>();
    /**
     * Line whose recipe is shown; its NumIte is the key every recipe line carries in NumIte1.
     */
    private MovDet itemPrincipal;
    private List<Articulos> lstSel = new ArrayList<Articulos>();
    /**
     * Only passed on to the alternatives form.
     */
    private boolean bSecIngRes;

    /**
     * Callback for the save button; it receives the recipe lines built by procesarItemsReceta,
     * after the principal and its parent have already been updated in the caller's list.
     */
    public interface SeleccionarEvent {
        public void sendEvent(List<MovDet> lstMovDet);
    }

    public MovDetItemReceta(Context context){
        this.context = context;
    }

    /**
     * Nothing is returned here: the result arrives through selEvent only when the user saves,
     * while cancelling or dismissing the dialog sends nothing.
     */
    public static void openForm(Context context, String codDoc,
                                List<MovDet> data_movdet, MovDet itemPrincipal,
                                boolean bSecIngRes,
                                SeleccionarEvent selEvent){
        MovDetItemReceta m = new MovDetItemReceta(context);
        m.buildForm(codDoc, data_movdet, itemPrincipal, bSecIngRes, selEvent);
    }

    /**
     * Stores the arguments in the fields that the save handler and both tasks read, so they are
     * set before the dialog is shown and the load starts.
     */
    private void buildForm(String codDoc,
                           List<MovDet> data_movdet, MovDet itemPrincipal,
                           boolean bSecIngRes,
                           SeleccionarEvent selEvent){
        this.CodDoc = codDoc;
        this.data_movdet = data_movdet;
        this.itemPrincipal = itemPrincipal;
        this.bSecIngRes = bSecIngRes;

        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        View alertLayout = ((Activity)context).getLayoutInflater().
                inflate(R.layout.layout_movdet_item_alternativo, null);

        TabLayout tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        // Replaces whatever tabs the layout declares with the single tab this form uses.
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("Articulos Receta."));

        tableLayoutDet = (TableLayout)alertLayout.findViewById(R.id.tableLayoutDet_tab_recArtCab);
        TextView tv_sel = (TextView) alertLayout.findViewById(R.id.tv_sel);
        // The selection counter in this layout is not used by this form, so it is hidden.
        tv_sel.setVisibility(View.GONE);

        Button btn_guardar_receta = (Button) alertLayout.findViewById(R.id.btn_guardar_receta);
        Button btn_cancelar = (Button) alertLayout.findViewById(R.id.btn_cancelar);
        // The lines are built and the caller's list updated before the dialog closes and the event
        // fires, so the receiver already sees the adjusted totals.
        btn_guardar_receta.setOnClickListener(v-> {
            List<MovDet> lstDataMovDet = procesarItemsReceta(data_movdet, this.lstItemsReceta);
            dialogModalPDF.cancel();
            selEvent.sendEvent(lstDataMovDet);
        });

        btn_cancelar.setOnClickListener(v-> {
            dialogModalPDF.cancel();
        });


        dialogModal.setView(alertLayout);
        // create and show the alert dialog
        dialogModalPDF = dialogModal.create();
        // The dialog is shown before loading starts, so the table stays empty until
        // CargarRecetaRest finishes, with its progress dialog above it.
        dialogModalPDF.show();

        new CargarRecetaRest(context).execute();
    }

    /**
     * Rebuilds the recipe lines for itemPrincipal. It first drops every line already tied to it
     * from data_movdet, then creates one new line per article. The totals of the principal and its
     * parent then move by the difference between the new and the old selected totals.
     */
    public List<MovDet> procesarItemsReceta(List<MovDet> data_movdet, List<Articulos> lstItemsReceta){

        // Removals are collected first and done after the loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        List<MovDet> removedList = new ArrayList<MovDet>();
        double dTotAnt = 0d;
        BOMovDet boMovDet = new BOMovDet();

        for (MovDet movDet : data_movdet) {
            if(movDet.getNumIte1() == itemPrincipal.getNumIte()){
                removedList.add(movDet);
                // Only lines an earlier save of this form built (NumIte 100) had their total put
                // on the principal, so only those are taken off again.
                if(movDet.getNumIte() == 100 && movDet.getArtOrigen() != null && movDet.getArtOrigen().isSel()) {
                    dTotAnt += movDet.getTotArt();
                }
            }
        }
        if(!removedList.isEmpty()) {
            data_movdet.removeAll(removedList);
        }

        List<MovDet> lstMovDet = new ArrayList<MovDet>();
        double dTotArt = 0d;
        // Every article becomes a line, but only those marked selected add to dTotArt.
        for (Articulos articulo : lstItemsReceta) {
            MovDet nuevo_item = add2MovDet(articulo);
            if(articulo.isSel()) {
                dTotArt += nuevo_item.getTotArt();
            }
            lstMovDet.add(nuevo_item);
        }

        // The adjustment runs only when the new selected total is positive. Example: principal
        // total 50, earlier selected lines summing 10 and new selected lines summing 12 give 50 +
        // 12 - 10 = 52.
        if(dTotArt > 0){
            this.itemPrincipal.setTotArt(this.itemPrincipal.getTotArt() + dTotArt - dTotAnt);

            // The price is derived again through BOMovDet from the quantity, the new total, the
            // discount and the three taxes, each passed as text by string concatenation.
            double preVtaCal = boMovDet.getPreVta_CalInv(""+ this.itemPrincipal.getCanTot(), ""+this.itemPrincipal.getTotArt(),
                    "" + this.itemPrincipal.getDsc001(), "" + this.itemPrincipal.getImp001(),
                    "" + this.itemPrincipal.getImp002(), "" + this.itemPrincipal.getImp003());
            this.itemPrincipal.setPreVta(preVtaCal);
            // el item padre tambien acumula el total de los items de receta seleccionados
            int index_pad = fnGetIndex_ItemPadre(this.itemPrincipal.getNumIte1());
            if(index_pad > -1){
                data_movdet.get(index_pad).setTotArt((data_movdet.get(index_pad).getTotArt()) + dTotArt - dTotAnt );
                preVtaCal = boMovDet.getPreVta_CalInv(""+ data_movdet.get(index_pad).getCanTot(), ""+ data_movdet.get(index_pad).getTotArt(),
                        "" + data_movdet.get(index_pad).getDsc001(), "" + data_movdet.get(index_pad).getImp001(),
                        "" + data_movdet.get(index_pad).getImp002(), "" + data_movdet.get(index_pad).getImp003());
                data_movdet.get(index_pad).setPreVta(preVtaCal);
            }
        }

        return lstMovDet;
    }

    private MovDet fnGetItemPadre(int numIte1){
        for (MovDet item : data_movdet) {
            if(item.getNumIte() == numIte1){
                return item;
            }
        }
        return null;
    }

    /**
     * Position of the first line in data_movdet whose NumIte equals numIte1, counting from 0, or
     * -1 when none matches; with duplicates only the first is found.
     */
    private int fnGetIndex_ItemPadre(int numIte1){
        int contador = 0;
        for (MovDet item : data_movdet) {
            if(item.getNumIte() == numIte1){
                return contador;
            }
            contador = contador + 1;
        }
        return -1;
    }

    /**
     * Builds one detail line for an article: BOMovDet computes the amounts from the article's
     * quantity text, tax-inclusive price, discount and taxes, and the rest copies codes and
     * descriptions.
     */
    private MovDet add2MovDet(Articulos articulo){

        BOMovDet boMovDet = new BOMovDet();
        MovDet movdet = boMovDet.computeItemCalcInv_02(articulo.getsCanTot(), "" + articulo.getPreVtaInc(),
                articulo.getDsc01(), "" + articulo.getImp01(),
                "" + articulo.getImp02(), "" + articulo.getImp03());

        // The fixed NumIte of 100 is what procesarItemsReceta checks on a later save, while
        // NumIte1 ties the line to the principal.
        movdet.setNumIte(100);
        movdet.setNumIte1(itemPrincipal.getNumIte());
        movdet.setCodSubAlm(articulo.getCodSubAlm());
        movdet.setCodArt(articulo.getCodArt());
        movdet.setDesArt(articulo.getDesArt());
        movdet.setDesArt1(articulo.getDesArt1());
        movdet.setV01(articulo.getV01());
        movdet.setTipDesAdq(articulo.getTipDesAdq());
        // Keeping the article on the line lets a later opening of this form rebuild the table from
        // the detail list instead of the server.
        movdet.setArtOrigen(articulo);
        movdet.setIngSal("N");
        // A missing replacement cost becomes blank text.
        movdet.setPreCos(BOUtil.null2blank(articulo.getCosRep()));
        return movdet;
    }

    /**
     * Redraws the whole table from lstItemsReceta; it runs after loading and again after each
     * alternative swap.
     */
    private void fnCargarTablaArticulosAlt(){

        if(lstItemsReceta == null){
            return;
        }

        // Clearing first keeps rows from piling up on each redraw.
        tableLayoutDet.removeAllViews();
        for(int iCnt = 0; iCnt < lstItemsReceta.size(); iCnt++) {
            final Articulos obj = lstItemsReceta.get(iCnt);
            final View tableRow = LayoutInflater.from(context).inflate(R.layout.table_row_item_alternativo, null, false);

            LinearLayout li_sel = (LinearLayout)tableRow.findViewById(R.id.li_sel);
            // The per-row selection control of the row layout is hidden for this form.
            li_sel.setVisibility(View.GONE);
            TextView tvArticulo = (TextView) tableRow.findViewById(R.id.tvArticulo);
            TextView tvDescripción = (TextView) tableRow.findViewById(R.id.tvDescripción);
            TextView tvUM = (TextView) tableRow.findViewById(R.id.tvUM);
            TextView tvCant = (TextView) tableRow.findViewById(R.id.tvCant);
            TextView tvPrecio = (TextView) tableRow.findViewById(R.id.tvPrecio);

            tvArticulo.setText(obj.getCodArt());
            tvDescripción.setText(obj.getDesArt());
            tvUM.setText(obj.getxTipUni());
            tvCant.setText(obj.getsCanTot());
            tvPrecio.setText("" + obj.getPreVtaInc());

            // A long click on the description is the only way to ask for alternatives; returning
            // false reports the event as not consumed.
            tvDescripción.setOnLongClickListener(view -> {
                fnMostrarAlternativos(obj);
                return false;
            });
            tableLayoutDet.addView(tableRow);
        }
    }

    /**
     * Asks the server for alternatives using the row's sub-warehouse and article codes.
     */
    private void fnMostrarAlternativos(Articulos obj){
        new ConsultarAlternativosRest(context, obj.getCodSubAlm(), obj.getCodArt()).execute();
    }

    /**
     * Loads the recipe for itemPrincipal on a background thread, then fills lstItemsReceta and
     * draws the table on the UI thread.
     */
    private class CargarRecetaRest extends AsyncTask<Void, Void, Void> {
        private boolean isSend;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;
        private List<Articulos> lstItemsReceta_Tmp = new ArrayList<Articulos>();

        public CargarRecetaRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The outer list is replaced by an empty one before the request, so the earlier
            // content is gone whichever source fills it afterwards.
            lstItemsReceta = new ArrayList<Articulos>();
            lstItemsReceta_Tmp = new ArrayList<Articulos>();
            HttpClient sh = null;
            try {
                // Capturando Url del WebServer
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                // Credentials come from the stored session user, and the stored password goes
                // through Tools.Desencript before use.
                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        user, Tools.Desencript(pwd,89),
                        "0", "G1", "E1");

                // Service Method
                String sEndPoint = Sesion.getInstance(mContext).getArticuloMntRest();
                String url = sEndPoint + "/obtenerRecetaArticulo";
                // Body Json
                JSONObject bodyJS = new JSONObject();
                // The request names the document and the principal's sub-warehouse and article;
                // Order and CodTar are sent empty.
                bodyJS.put("CodDoc", CodDoc);
                bodyJS.put("CodSubAlm", itemPrincipal.getCodSubAlm());
                bodyJS.put("CodArt", itemPrincipal.getCodArt());
                bodyJS.put("Order", "");
                bodyJS.put("CodTar", "");

                isSend = sh.procesarpackinglist(url, bodyJS.toString(), "");

                String rpta = sh.getRpta();
                jsonStr = rpta;
                // A null or empty reply leaves the temporary list empty; a reply without lstReceta
                // throws JSONException, which is caught and only printed.
                if(rpta != null && rpta.length() > 0) {
                    JSONObject obj = new JSONObject(jsonStr);
                    JSONArray lstRecetaJS = obj.getJSONArray("lstReceta");
                    for(int x = 0; x < lstRecetaJS.length(); x++){
                        JSONObject itemJS = lstRecetaJS.getJSONObject(x);
                        Articulos art = new Articulos();
                        art.setCodArt(BOUtil.getJsonKey2String(itemJS,"CodArt"));
                        art.setCodSubAlm(BOUtil.getJsonKey2String(itemJS,"CodSubAlm"));
                        art.setDesArt(BOUtil.getJsonKey2String(itemJS,"DesArt"));
                        // Quantity is kept as text built from the double, so 2 becomes "2.0".
                        art.setsCanTot(""+BOUtil.getJsonKey2Double(itemJS,"CanTot"));
                        art.setxTipUni(BOUtil.getJsonKey2String(itemJS,"xTipUni"));
                        art.setV01(BOUtil.getJsonKey2String(itemJS,"v01"));
                        // Order steps by ten per position: the third entry (x = 2) gets 20.
                        art.setOrden(x * 10);
                        art.setPreVta(BOUtil.getJsonKey2Double(itemJS, "PreVta"));
                        art.setPreVtaInc(BOUtil.getJsonKey2Double(itemJS, "PreVtaInc"));
                        art.setImp01(BOUtil.getJsonKey2Double(itemJS, "Imp01"));
                        art.setImp02(BOUtil.getJsonKey2Double(itemJS, "Imp02"));
                        art.setImp03(BOUtil.getJsonKey2Double(itemJS, "Imp03"));
                        art.setMonIncPre(BOUtil.getJsonKey2Double(itemJS, "MonIncPre"));

                        lstItemsReceta_Tmp.add(art);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // si el detalle ya tiene items de receta se muestran esos; si no, los del servidor
            if(existeReceta()){
                for (MovDet movDet : data_movdet) {
                    if(movDet.getNumIte1() == itemPrincipal.getNumIte()){
                        Articulos ar = movDet.getArtOrigen();
                        lstItemsReceta.add(ar);
                    }
                }
            }else{
                // Server items reach the shared list only here, on the UI thread.
                lstItemsReceta.addAll(lstItemsReceta_Tmp);
            }

            fnCargarTablaArticulosAlt();
        }


        /**
         * True as soon as any line in data_movdet has NumIte1 equal to the principal's NumIte;
         * false for an empty list.
         */
        private boolean existeReceta(){

            boolean rs = false;
            for (MovDet movDet : data_movdet) {
                if(movDet.getNumIte1() == itemPrincipal.getNumIte()){
                    rs = true;
                    break;
                }
            }

            return rs;
        }
    }

    /**
     * Fetches the alternatives of one recipe article and, when the call succeeds, opens the
     * alternatives form whose choice replaces that article.
     */
    private class ConsultarAlternativosRest extends AsyncTask<Void, Void, Void> {
        private boolean isSend;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;
        /**
         * Filled in the background and read in onPostExecute.
         */
        List<Articulos> lstAlternativos = new ArrayList<Articulos>();
        private String codSubAlm = "";
        private String codArt = "";

        public ConsultarAlternativosRest(Context context, String codSubAlm, String codArt) {
            this.mContext = context;
            this.codSubAlm = codSubAlm;
            this.codArt = codArt;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lstAlternativos = new ArrayList<Articulos>();
            HttpClient sh = null;
            try {
                // Capturando Url del WebServer
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        user, Tools.Desencript(pwd,89),
                        "0", "G1", "E1");

                // Service Method
                String sEndPoint = Sesion.getInstance(mContext).getArticuloMntRest();
                // Only the sub-warehouse and article codes are sent to this endpoint.
                String url = sEndPoint + "/GetLstArt_Alternativo";
                // Body Json
                JSONObject bodyJS = new JSONObject();
                bodyJS.put("CodSubAlm", codSubAlm);
                bodyJS.put("CodArt", codArt);
                isSend = sh.procesarpackinglist(url, bodyJS.toString(), "");

                String rpta = sh.getRpta();
                jsonStr = rpta;
                if(rpta != null && rpta.length() > 0) {
                    JSONObject obj = new JSONObject(jsonStr);
                    JSONArray lstAlternativosJS = obj.getJSONArray("lstArtAlt");
                    for (int x = 0; x < lstAlternativosJS.length(); x++){
                        JSONObject itemJS = lstAlternativosJS.getJSONObject(x);
                        Articulos artAlt = new Articulos();
                        artAlt.setCodEmp(BOUtil.getJsonKey2String(itemJS, "CodEmp"));
                        artAlt.setCodArt(BOUtil.getJsonKey2String(itemJS, "CodArt"));
                        artAlt.setCodSubAlm(BOUtil.getJsonKey2String(itemJS, "CodSubAlm"));
                        artAlt.setxTipAlm(BOUtil.getJsonKey2String(itemJS, "xTipAlm"));
                        artAlt.setDesArt(BOUtil.getJsonKey2String(itemJS, "DesArt"));
                        artAlt.setDetArt(BOUtil.getJsonKey2String(itemJS, "DetArt"));
                        artAlt.setDetArt1(BOUtil.getJsonKey2String(itemJS, "DetArt1"));
                        artAlt.setxTipUni(BOUtil.getJsonKey2String(itemJS, "xTipUni"));
                        artAlt.setxTipMon(BOUtil.getJsonKey2String(itemJS, "xTipMon"));
                        artAlt.setPrecMe(BOUtil.getJsonKey2Double(itemJS, "PrecMe"));
                        artAlt.setPrecMn(BOUtil.getJsonKey2Double(itemJS, "PrecMn"));
                        artAlt.setImp01(BOUtil.getJsonKey2Double(itemJS, "Imp01"));
                        artAlt.setStkTot(BOUtil.getJsonKey2Double(itemJS, "StkTot"));
                        artAlt.setTotPrecMN(BOUtil.getJsonKey2Double(itemJS, "TotPrecMn"));
                        artAlt.setTotPrecME(BOUtil.getJsonKey2Double(itemJS, "TotPrecMe"));
                        // Each entry carries a nested lstArtAlt whose first element supplies
                        // NumOrd and replaces the outer PrecMn and PrecMe read above. An empty
                        // nested array throws JSONException, which ends the loop and keeps the
                        // entries parsed so far.
                        JSONArray subAlt = itemJS.getJSONArray("lstArtAlt");
                        artAlt.setNumOrd(BOUtil.getJsonKey2String(subAlt.getJSONObject(0), "NumOrd"));
                        artAlt.setPrecMn(BOUtil.getJsonKey2Double(subAlt.getJSONObject(0), "PrecMn"));
                        artAlt.setPrecMe(BOUtil.getJsonKey2Double(subAlt.getJSONObject(0), "PrecMe"));

                        lstAlternativos.add(artAlt);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // isSend is the result of the HTTP call; when it is false, the reply is read for
            // Estado and Mensaje to show an alert instead.
            if(isSend) {
                MovDet itemSelected = new MovDet();
                itemSelected.setCodSubAlm(codSubAlm);
                itemSelected.setCodArt(codArt);
                // The quantity is the principal's, and the replacing article below gets this same
                // quantity.
                itemSelected.setCanTot(MovDetItemReceta.this.itemPrincipal.getCanTot());

                // Only a non-empty result is stored on the item before it is handed to the
                // alternatives form.
                if(lstAlternativos != null && lstAlternativos.size() > 0) {
                    itemSelected.setLstAlternativosOriginal(lstAlternativos);
                }
                // llamar ventana:
                MovDetItemAlernativo.openForm(context,
                        itemSelected,
                        itemSelected.getLstAlternativosOriginal(),
                        "" + itemSelected.getCanTot(),
                        bSecIngRes, artSelected -> {

                            Articulos new_art = new Articulos();
                            new_art.setCodArt(artSelected.getCodArt());
                            new_art.setCodSubAlm(artSelected.getCodSubAlm());
                            new_art.setDesArt(artSelected.getDesArt());
                            new_art.setsCanTot(""+itemSelected.getCanTot());
                            new_art.setxTipUni(artSelected.getxTipUni());
                            new_art.setV01(artSelected.getV01());
                            // A currency of "MN" takes the MN prices (as the alternatives form
                            // shows them); any other value takes the ME prices.
                            if(artSelected.getxTipMon().equalsIgnoreCase("MN")) {
                                new_art.setPreVta(artSelected.getPrecMn());
                                new_art.setPreVtaInc(artSelected.getTotPrecMN());
                            }else {
                                new_art.setPreVta(artSelected.getPrecMe());
                                new_art.setPreVtaInc(artSelected.getTotPrecME());
                            }
                            new_art.setImp01(artSelected.getImp01());
                            new_art.setImp02(artSelected.getImp02());
                            new_art.setImp03(artSelected.getImp03());
                            new_art.setMonIncPre(artSelected.getMonIncPre());

                            // The replacement is marked selected, so its line counts toward the
                            // totals on save.
                            new_art.setSel(true);
                            // The long-clicked article is found by its codes and overwritten in
                            // place, so it keeps its position in the table.
                            int index_art_old = fnGetIndiceReceta(codSubAlm, codArt);
                            lstItemsReceta.set(index_art_old, new_art);
                            fnCargarTablaArticulosAlt();
                        });
            }else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron artículos alternativos.");
                    ex.printStackTrace();
                }
            }
        }
    }

    private void removerItemReceta(String codSubAlm, String codArt){

        int indice = 0;
        for (Articulos art : lstItemsReceta) {
            if(art.getCodSubAlm().equalsIgnoreCase(codSubAlm) &&
                    art.getCodArt().equalsIgnoreCase(codArt)){
                lstItemsReceta.remove(indice);
                break;
            }
            indice++;
        }
    }

    /**
     * Index of the first article whose sub-warehouse and article codes both match, ignoring case,
     * or -1 when none does.
     */
    private int fnGetIndiceReceta(String codSubAlm, String codArt){

        int indice = 0;
        for (Articulos art : lstItemsReceta) {
            if(art.getCodSubAlm().equalsIgnoreCase(codSubAlm) &&
                    art.getCodArt().equalsIgnoreCase(codArt)){
                return indice;
            }
            indice++;
        }

        return -1;
    }
}
