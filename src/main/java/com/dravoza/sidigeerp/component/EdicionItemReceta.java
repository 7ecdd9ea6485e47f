/*
 * Shows a dialog to edit one recipe line's quantity, unit price, discount percent and tax percent,
 * keeps a read-only line total in step, and hands the edited values back through a callback.
 * openForm creates an instance and calls buildForm, which fills the fields from an existing
 * MovDet, an Articulos, or both, and when both are given the Articulos values are applied last.
 * Typing a quantity or pressing the discount button runs setPriceTotal, which recomputes the total
 * through computeItem. A second dialog takes a tax-inclusive total and derives the unit price from
 * it. Saving passes a new MovDet to the listener and closes the dialog.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EdicionItemReceta {
    private Context context;
    private TextView desc_product;
    /**
     * The form's input views are kept as fields so setPriceTotal and the button callbacks can read
     * and write them after buildForm returns; price_total is disabled and only code writes it.
     */
    private EditText amount_product,price_product,dscto_01,amount_imp01,price_total;
    /**
     * dialogModalPDF is the edit dialog and alertDialogTotArt the tax-inclusive total dialog; each
     * is assigned when shown and closed from the button callbacks.
     */
    private AlertDialog dialogModalPDF,alertDialogTotArt;
    private AlertDialog.Builder dialogModal;

    public EdicionItemReceta(Context context) {
        this.context = context;
    }
    /**
     * Each call builds its own instance, so two open forms keep separate views and dialogs.
     */
    public static void openForm(Context context,MovDet edicion,Articulos nuevo,final EdicionItemRecetatEvent selEvent) {
        EdicionItemReceta m = new EdicionItemReceta(context);
        m.buildForm(edicion,nuevo,selEvent);
    }
    private void buildForm(MovDet edicion,Articulos nuevo,final EdicionItemRecetatEvent selEvent) {


        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_editar_item_receta, null);

        desc_product = alertLayout.findViewById(R.id.desc_product);
        amount_product = alertLayout.findViewById(R.id.amount_product);
        price_product = alertLayout.findViewById(R.id.price_product);
        dscto_01 = alertLayout.findViewById(R.id.dscto_01);
        amount_imp01 = alertLayout.findViewById(R.id.amount_imp01);
        price_total = alertLayout.findViewById(R.id.price_total);
        Button btnIngTotArt = alertLayout.findViewById(R.id.btnIngTotArt);
        Button btnUpdateDsct001 = alertLayout.findViewById(R.id.btnUpdateDsct001);

        btnIngTotArt.setOnClickListener((view)->{
            showFrmAddCantot(montoTotal -> {
                // The entered total includes tax, so the unit price is the total divided by one
                // plus the tax rate: 118 with tax 18 gives 100. setPriceTotal then recomputes
                // price_total from quantity, this price, discount and tax, replacing the value
                // written on the line before it.
                Double prevta1 = montoTotal / (1 + BOUtil.null2Double(amount_imp01)/100);
                price_product.setText(BOUtil.redondear(prevta1,"2"));
                price_total.setText(Tools.redondearA(montoTotal,2));
                setPriceTotal();
                alertDialogTotArt.cancel();
            });
        });

        // Only quantity edits recompute the total as the user types; changes to price, discount or
        // tax show up when the discount button is pressed or another recomputation runs.
        amount_product.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start,int before, int count)  {setPriceTotal();}
        });
        btnUpdateDsct001.setOnClickListener((v)->{ setPriceTotal(); });
        price_total.setEnabled(false);
        Button btn_guardar_receta = alertLayout.findViewById(R.id.btn_ok);
        Button btn_cancelar = alertLayout.findViewById(R.id.btn_cancel);

        // These defaults apply when neither edicion nor nuevo is given: zero amounts, a blank
        // description and two price decimals.
        int nroRedondeo = 2;
        Double prevta = 0.0;
        Double cantot = 0.0;
        Double imp001 = 0.0;
        Double dsc001 = 0.0;
        Double totArt  = 0.0;
        String dsc = "";
        if(edicion != null)
        {
            prevta = edicion.getPreVta();
            dsc001 = edicion.getDsc001();
            imp001 = edicion.getImp001();
            totArt = edicion.getTotArt();
            cantot = edicion.getCanTot();
            // The description joins the source article's CodArt, DesArt and CodSubAlm with dashes.
            dsc    = edicion.getArtOrigen().getCodArt() + " - " + edicion.getArtOrigen().getDesArt() + " - " + edicion.getArtOrigen().getCodSubAlm();
        }

        // Because nuevo is applied after edicion, its non-null price, tax and discount, and always
        // its quantity, total and description, replace those taken from edicion.
        if(nuevo != null)
        {
            if(nuevo.getPreVta()!=null)
                prevta = nuevo.getPreVta();

            if(nuevo.getImp01() != null)
                imp001    = nuevo.getImp01();

            if(nuevo.getDsc01()!=null)
            dsc001 = BOUtil.null2Double(nuevo.getDsc01());

            // In nuevo mode, totArt is worked out as setPriceTotal does: quantity times price, less
            // the discount, plus tax. With quantity 2, price 10 and tax 18 it is 23.6.
            totArt = computeItem("" + BOUtil.null2Double(nuevo.getsCanTot()), "" + prevta, "" + dsc001, "" + imp001, "").getTotArt();
            cantot = BOUtil.null2Double(nuevo.getsCanTot());
            System.out.println("->>>>> cantidad en nuevo " + nuevo.getsCanTot());
            dsc = nuevo.getCodArt() + " - " + nuevo.getDesArt() + " - " + nuevo.getCodSubAlm();
        }

        try
        {
            // Price decimals follow the digits after the point in Double.toString, so 12.345 shows
            // three and 12.0 shows one; any failure, such as a null price, keeps two.
            nroRedondeo = prevta.toString().split("\\.")[1].length();
        }
        catch (Exception e){}

        System.out.println("##############################");
        System.out.println("##############################");
        System.out.println(dsc);
        System.out.println(cantot);
        System.out.println(prevta);
        System.out.println(dsc001);
        System.out.println(imp001);
        System.out.println(totArt);
        System.out.println("##############################");
        System.out.println("##############################");

        desc_product.setText(dsc);
        // Setting the quantity fires the watcher before price and discount are filled in, and the
        // lines below overwrite whatever that setPriceTotal call wrote to price_total and
        // dscto_01.
        amount_product.setText(cantot.toString());
        price_product.setText(BOUtil.redondear(prevta,"" + nroRedondeo));
        dscto_01.setText(dsc001.toString());
        amount_imp01.setText(Tools.redondearA(imp001,2));
        price_total.setText(BOUtil.redondear(totArt,"2"));

        // Save builds a fresh MovDet holding only the five form values and puts the displayed
        // total into both TotArt and PreVtaInc; edicion itself is not modified.
        btn_guardar_receta.setOnClickListener(v -> {
            MovDet m = new MovDet();
            m.setCanTot(BOUtil.null2Double(amount_product));
            m.setPreVta(BOUtil.null2Double(price_product));
            m.setDsc001(BOUtil.null2Double(dscto_01));
            m.setImp001(BOUtil.null2Double(amount_imp01));
            m.setTotArt(BOUtil.null2Double(price_total));
            m.setPreVtaInc(BOUtil.null2Double(price_total));
            selEvent.sendEvent(m);
            dialogModalPDF.cancel();
        });

        btn_cancelar.setOnClickListener(v -> dialogModalPDF.cancel());

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();
    }

    public interface EdicionItemRecetatChangeTotArt{ void sendEvent(Double totArt); }
    /**
     * Collects a total that includes tax. An empty entry shows a toast and keeps the dialog open;
     * otherwise the value goes to event, whose handler in buildForm closes alertDialogTotArt.
     */
    private void showFrmAddCantot(final EdicionItemRecetatChangeTotArt event){

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        // The dialog is created before inflating so its inflater can fill frameView, which is
        // already set as its view.
        alertDialogTotArt = builder.create();
        LayoutInflater inflater = alertDialogTotArt.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_frm_add_totart_inc_igv, frameView);

        EditText cantidad 	      = (EditText) dialoglayout.findViewById(R.id.cantidad);
        TextView titulo_cantidad  = (TextView) dialoglayout.findViewById(R.id.titulo_cantidad);

        Button btnCancelar   = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> alertDialogTotArt.cancel());

        Button btnGenDoc   = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            if(BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                Toast.makeText(context, "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                return;
            }
            event.sendEvent(BOUtil.null2Double(cantidad));
        });

        alertDialogTotArt.show();
    }

    /**
     * Recomputes the line from the current field texts and writes the total with two decimals. The
     * discount field is rewritten as 0.00 when the discount is zero or negative.
     */
    public void setPriceTotal(){
        MovDet d;
        // Half-typed numbers such as "." or "-" leave the total as it is until they are complete.
        try {
            d = computeItem(BOUtil.edt2String(amount_product), BOUtil.edt2String(price_product), BOUtil.edt2String(dscto_01), BOUtil.edt2String(amount_imp01),"");
        } catch (NumberFormatException e) {
            return;
        }
        price_total.setText(BOUtil.redondear(d.getTotArt(),"2"));
        String txt = "0.00";
        if(d.getDsc001()>0.0)
            txt = "" + d.getDsc001();
        dscto_01.setText(txt);
    }


    /**
     * Gross is price times quantity, the discount percent comes off gross, and each tax percent
     * applies to the discounted base. Blank quantity, discount, tax and price count as zero, and
     * malformed numbers throw NumberFormatException. A non-blank sImp02 adds a second tax on the
     * same base. With quantity 3, price 10, discount 10 and tax 18: gross 30, discount 3, base 27,
     * tax 4.86, total 31.86.
     */
    public MovDet computeItem(String sCantidad, String sPunit,String sDscto01,String sImp,String sImp02)
    {
        Double dPreDet = new Double(0.0);
        if(BOUtil.null2blank(sCantidad).length()==0)sCantidad="0";
        if(BOUtil.null2blank(sDscto01).length()==0 )sDscto01 = "0";
        if(BOUtil.null2blank(sImp).length()==0 )    sImp = "0";
        Double imp = new Double(sImp);
        DecimalFormat dfPventa = new DecimalFormat("#.###");
        DecimalFormat dfDscto  = new DecimalFormat("#.####");
        DecimalFormat dfImpto  = new DecimalFormat("#.####");
        DecimalFormat dfTotal  = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
        dfPventa.setRoundingMode(RoundingMode.CEILING);
        dfDscto.setRoundingMode(RoundingMode.CEILING);
        dfImpto.setRoundingMode(RoundingMode.CEILING);
        dfTotal.setRoundingMode(RoundingMode.CEILING);
        MovDet det 			= new MovDet();
        Double precioUnitario   = new Double( "0");
        if(sPunit.length()>0)
            precioUnitario   = new Double( sPunit);
        Double cantidad 			= new Double( sCantidad);
        Double dscto01 			= new Double( sDscto01);
        Double prevtaCantot 		= new Double(precioUnitario.doubleValue() * cantidad.doubleValue());
        Double mntDsc01 		= prevtaCantot*(dscto01/100);
        Double totalDescuento = mntDsc01;
        Double antImp 		  = prevtaCantot - totalDescuento;
        Double imp01 		  = antImp * (imp/100);
        Double imp02   		  = new Double(0.0);
        if(BOUtil.null2blank(sImp02).length()>0)
        {
            imp02 = antImp * (new Double(sImp02)/100);
        }
        Double totImp  		  = imp01+imp02;
        // CEILING rounds toward positive infinity, so a positive total is never rounded down. The
        // format uses Locale.US symbols, so parseDouble reads it whatever the device's locale.
        Double totARt  		  = Double.parseDouble(dfTotal.format(antImp + totImp));

        // The result carries the inputs and the derived amounts; only TotArt is rounded, and the
        // tax and base amounts stay unrounded.
        det.setPreVta(precioUnitario);
        det.setDsc001(dscto01);
        det.setCanTot(cantidad);
		det.setImp001(imp);
        det.setImp002(BOUtil.null2Double(sImp02));

        det.setTotImp1(imp01);
        det.setTotImp2(imp02);
        det.setTotArt(totARt);

        det.setdMontoIncDsc001(antImp);
        det.setdMontoDsc001(totalDescuento);

        return det;
    }


    public interface EdicionItemRecetatEvent {
        void sendEvent(MovDet det);
    }
}
