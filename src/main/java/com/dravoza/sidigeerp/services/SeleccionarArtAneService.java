/*
 * Shows a full-screen modal form with three read-only fields (sub-warehouse, warehouse type,
 * sub-article), each filled only through its search button's lookup dialog and emptied by its
 * clear button. The confirm button, relabelled "Buscar", packs the three texts into a
 * BeanRptaSelArtAne, closes the dialog and hands the bean to the caller's callback. The
 * sub-article lookup is filtered by the warehouse type, so that type must be chosen first. Each
 * showNow call builds a fresh instance, so the field state lasts only for one dialog.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanRptaSelArtAne;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

public class SeleccionarArtAneService {
    private Context context;
    private AlertDialog alertSelArt;

    private EditText txtSubAlm, txtTipAlm, txtSubArt;
    private Button btnBsqSubAlm, btnLimSubAlm, btnBsqTipAlm, btnLimTipAlm, btnBsqSubArt, btnLimSubArt;
    private BeanRptaSelArtAne oRptaSelArtAne;

    public SeleccionarArtAneService(Context context) { this.context = context; }


    /**
     * The context must be an Activity, because showForm casts it to get the layout inflater. A new
     * instance is made per call, so two open forms never share fields.
     */
    public static void showNow(Context context, CallBackObject iCallBackObject) {
        SeleccionarArtAneService selArtAneService = new SeleccionarArtAneService(context);
        selArtAneService.showForm(iCallBackObject);
    }

    /**
     * Set_View must run before the listeners are attached, since it assigns the buttons they are
     * set on. Cancelar closes the dialog without ever calling the callback.
     */
    private void showForm(final CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.view_seleccionar_artane_service, null);
        Set_View(alertLayout);


        //Botones de los Clic ...
        // Limpiar el txtSubAlm ...
        btnLimSubAlm.setOnClickListener(v -> { limpiarSubAlm(); });

        // Buscar el txTSubAlm ...
        btnBsqSubAlm.setOnClickListener(v -> { buscarSubAlm(); });

        // Limpiar el txtTipAlm ...
        btnLimTipAlm.setOnClickListener(v -> { limpiarTipAlm(); });

        // Buscar el txtTipAlm ...
        btnBsqTipAlm.setOnClickListener(v -> { buscarTipAlm(); });

        // Limpiar el txtSubArt ...
        btnLimSubArt.setOnClickListener(v -> { limpiarSubArt(); });

        // Buscar el txtSubArt ...
        btnBsqSubArt.setOnClickListener(v -> { buscarSubArt(); });


        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);
        BtnGuardar.setText("Buscar");
        BtnCancelar.setOnClickListener(view -> { alertSelArt.cancel(); });
        BtnGuardar.setOnClickListener(view -> { CallBack_Articulo(callBackObject); });
        dialogModal.setView(alertLayout);

        alertSelArt = dialogModal.create();
        alertSelArt.show();
        // Multiplying by 1 keeps the full display size, so a 1080x2340 pixel screen gives a
        // 1080x2340 dialog. The window layout is applied after show().
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;
        alertSelArt.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * The text fields are disabled and not focusable, so the user cannot type in them. Values
     * reach them only through the lookup callbacks or the clear buttons.
     */
    private void Set_View(View alertLayout) {
        //txtSubAlm
        txtSubAlm = alertLayout.findViewById(R.id.txtSubAlm);
        txtSubAlm.setEnabled(false);
        txtSubAlm.setFocusable(false);
        btnBsqSubAlm = alertLayout.findViewById(R.id.btnBsqSubAlm);
        btnLimSubAlm = alertLayout.findViewById(R.id.btnLimSubAlm);

        //txtTipAlm
        txtTipAlm = alertLayout.findViewById(R.id.txtTipAlm);
        txtTipAlm.setEnabled(false);
        txtTipAlm.setFocusable(false);
        btnBsqTipAlm = alertLayout.findViewById(R.id.btnBsqTipAlm);
        btnLimTipAlm = alertLayout.findViewById(R.id.btnLimTipAlm);

        //txtSubArt
        txtSubArt = alertLayout.findViewById(R.id.txtSubArt);
        txtSubArt.setEnabled(false);
        txtSubArt.setFocusable(false);
        btnBsqSubArt = alertLayout.findViewById(R.id.btnBsqSubArt);
        btnLimSubArt = alertLayout.findViewById(R.id.btnLimSubArt);
    }

    /**
     * The callback always receives a non-null bean, with empty strings for fields left unselected.
     * The dialog is cancelled before the callback runs, so the form is already closed when the
     * caller handles the result.
     */
    private void CallBack_Articulo(CallBackObject oArticulo) {
        oRptaSelArtAne = new BeanRptaSelArtAne();
        oRptaSelArtAne.setCodSubAlm(BOUtil.null2blank(txtSubAlm.getText().toString())); // SubAlmacen
        oRptaSelArtAne.setxTipAlm(BOUtil.null2blank(txtTipAlm.getText().toString())); // Tipo Almacen
        oRptaSelArtAne.setxCodSub(BOUtil.null2blank(txtSubArt.getText().toString())); // SubArticulo
        alertSelArt.cancel();
        oArticulo.click(oRptaSelArtAne);
    }

    private void limpiarSubAlm() { txtSubAlm.setText(""); }

    private void buscarSubAlm() {
        // The lookup passes null when it closes without a choice, and the field then keeps its
        // previous value.
        SubAlmService.showNow(context, oSubAlm -> {
            if(oSubAlm != null) {
                SubAlm alm = (SubAlm) oSubAlm;
                txtSubAlm.setText(alm.getCodSubAlm());
            }
        });
    }

    private void limpiarTipAlm() { txtTipAlm.setText(""); }

    private void buscarTipAlm() {
        TipAlmService.showNow(context, oTipAlm -> {
            if(oTipAlm != null) {
                TipAlm alm = (TipAlm) oTipAlm;
                txtTipAlm.setText(alm.getxTipAlm());
            }
        });
    }

    private void limpiarSubArt() { txtSubArt.setText(""); }

    private void buscarSubArt() {
        // An empty warehouse type blocks the sub-article lookup and shows a validation alert
        // instead, because the type is the filter sent to xSubArtService.
        String tipAlm = BOUtil.null2blank(txtTipAlm.getText().toString());
        if(tipAlm.length() > 0) {
            xSubArtService.showNow(context, tipAlm, oSubArt -> {
                if(oSubArt != null) {
                    xSubArt subart = (xSubArt) oSubArt;
                    txtSubArt.setText(subart.getxSubArt());
                }
            });
        } else {
            BOUtil.alertView(context, "Validación", "Falta seleccionar un tipo de almacén.");
        }
    }

}
