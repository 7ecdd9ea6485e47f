/*
 * Shows a modal dialog with up to four text boxes, each holding one print command, and returns the
 * edited commands to the caller as one semicolon-separated string. showNow builds a fresh
 * instance, and showForm inflates the layout and lets Set_View bind the views and hide rows beyond
 * cant_cajas. showForm then fills the boxes from the incoming string and wires the buttons. Each
 * search button opens MovImpBsqService and writes the picked value into its own box, and each
 * clear button empties it. Accept joins the boxes, cancels the dialog and passes a MovImp carrying
 * the joined string to the callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovImp;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

public class HelpComandoImpService {

    /**
     * Must be an Activity, because showForm casts it to reach the layout inflater.
     */
    private Context context;
    /**
     * Assigned in showForm only after the listeners are wired; the cancel and accept handlers read
     * it at click time, when it is already set.
     */
    private AlertDialog alertDialog;
    private EditText txtCmd01, txtCmd02, txtCmd03, txtCmd04 ;
    private Button  btnBsqCmd01,btnLimCmd01, btnBsqCmd02, btnLimCmd02, btnBsqCmd03, btnLimCmd03, btnBsqCmd04, btnLimCmd04;
    private LinearLayout li_Cmd01, li_Cmd02, li_Cmd03, li_Cmd04;
    /**
     * Rows to show: 1, 2 or 3 hide the rows after that count, and any other value, including 0 or
     * more than 4, leaves all four rows visible.
     */
    private int cant_cajas;

    public HelpComandoImpService(Context context, int cant_cajas) {
        this.context = context;
        this.cant_cajas = cant_cajas;
    }

    /**
     * A new instance per call keeps each dialog's view fields separate from any other open dialog.
     */
    public static void showNow(Context context, int cant_cajas, String formatos, final CallBackObject callBackObject){
        HelpComandoImpService helpCmdImpSrv = new HelpComandoImpService(context, cant_cajas);
        helpCmdImpSrv.showForm(formatos,callBackObject);
    }

    private void showForm(String formatos, final CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.view_sele_comando_imp_srv, null);
        // Must run before the prefill below, since it assigns the EditText fields that the prefill
        // writes to.
        Set_View(alertLayout);

        // The string is split only when BOUtil.null2blank returns non-empty text; otherwise every
        // box starts blank.
        if(BOUtil.null2blank(formatos).length() > 0 ){
            // Example: "A;B" puts "A" in txtCmd01 and "B" in txtCmd02, and any fifth or later part
            // falls to the default case and is dropped. Parts still go into rows that Set_View
            // hid, so with cant_cajas 1 the "B" sits in a hidden box and is still joined into the
            // accepted result.
            String[] parts = formatos.split(";");
            int contador = 1;
            for (String s: parts) {
                switch (contador){
                    case 1 :  // nro cajas 1
                        txtCmd01.setText(s);
                        break;
                    case 2 :  // nro cajas 2
                        txtCmd02.setText(s);
                        break;
                    case 3 : //nro caja 3
                        txtCmd03.setText(s);
                        break;
                    case 4 : //nro caja 4
                        txtCmd04.setText(s);
                        break;

                    default:
                        break;
                }
                contador++;
            }
        }

        btnLimCmd01.setOnClickListener(v -> {
            txtCmd01.setText("");
        });

        btnBsqCmd01.setOnClickListener(v -> {
            buscarComandoImp(txtCmd01);
        });

        btnLimCmd02.setOnClickListener(v -> {
            txtCmd02.setText("");
        });

        btnBsqCmd02.setOnClickListener(v -> {
            buscarComandoImp(txtCmd02);
        });

        btnLimCmd03.setOnClickListener(v -> {
            txtCmd03.setText("");
        });

        btnBsqCmd03.setOnClickListener(v -> {
            buscarComandoImp(txtCmd03);
        });

        btnLimCmd04.setOnClickListener(v -> {
            txtCmd04.setText("");
        });

        btnBsqCmd04.setOnClickListener(v -> {
            buscarComandoImp(txtCmd04);
        });



        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);

        // Overrides the button's label from the layout.
        BtnGuardar.setText("Aceptar");
        BtnCancelar.setOnClickListener(view -> {
            alertDialog.cancel();
        });
        BtnGuardar.setOnClickListener(view -> {
            CallBack_Comando(callBackObject);
        });

        dialogModal.setView(alertLayout);
        alertDialog = dialogModal.create();
        alertDialog.show();
        // Dialog window is sized to the full screen width and height in pixels, applied after
        // show().
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;

        alertDialog.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * The first box always leads the result, even when empty, and later boxes are appended with
     * ";" only when non-empty. Example: boxes "A", "", "C", "" give "A;C", while "", "B" gives
     * ";B". The dialog is cancelled before the callback runs.
     */
    private void CallBack_Comando(CallBackObject callBackObject) {
        MovImp oMovImp_Rpta = new MovImp();
        String comando = "";
        comando = BOUtil.null2blank(txtCmd01.getText().toString());
        if (txtCmd02.getText().toString().length() > 0) {
            comando += ";" + txtCmd02.getText().toString();
        }

        if (txtCmd03.getText().toString().length() > 0) {
            comando += ";" + txtCmd03.getText().toString();
        }

        if (txtCmd04.getText().toString().length() > 0) {
            comando += ";" + txtCmd04.getText().toString();
        }

        oMovImp_Rpta.setComand(comando);
        alertDialog.cancel();
        callBackObject.click(oMovImp_Rpta);
    }

    private void Set_View(View alertLayout) {
        txtCmd01 = (EditText) alertLayout.findViewById(R.id.txtCmd01);
        txtCmd02 = (EditText) alertLayout.findViewById(R.id.txtCmd02);
        txtCmd03 = (EditText) alertLayout.findViewById(R.id.txtCmd03);
        txtCmd04 = (EditText) alertLayout.findViewById(R.id.txtCmd04);

        btnBsqCmd01 = (Button) alertLayout.findViewById(R.id.btnBsqCmd01);
        btnLimCmd01 = (Button) alertLayout.findViewById(R.id.btnLimCmd01);
        btnBsqCmd02 = (Button) alertLayout.findViewById(R.id.btnBsqCmd02);
        btnLimCmd02 = (Button) alertLayout.findViewById(R.id.btnLimCmd02);
        btnBsqCmd03 = (Button) alertLayout.findViewById(R.id.btnBsqCmd03);
        btnLimCmd03 = (Button) alertLayout.findViewById(R.id.btnLimCmd03);
        btnBsqCmd04 = (Button) alertLayout.findViewById(R.id.btnBsqCmd04);
        btnLimCmd04 = (Button) alertLayout.findViewById(R.id.btnLimCmd04);
        li_Cmd01 = alertLayout.findViewById(R.id.li_Cmd01);
        li_Cmd02 = alertLayout.findViewById(R.id.li_Cmd02);
        li_Cmd03 = alertLayout.findViewById(R.id.li_Cmd03);
        li_Cmd04 = alertLayout.findViewById(R.id.li_Cmd04);
        // Rows are only hidden, never shown again, so layout defaults decide visibility for counts
        // outside 1 to 3.
        switch (cant_cajas){
            case 1:
                li_Cmd02.setVisibility(View.GONE);
                li_Cmd03.setVisibility(View.GONE);
                li_Cmd04.setVisibility(View.GONE);
                break;
            case 2:
                li_Cmd03.setVisibility(View.GONE);
                li_Cmd04.setVisibility(View.GONE);
                break;

            case 3:
                li_Cmd04.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void bloquear_Caja(EditText caja) {
        caja.setInputType(InputType.TYPE_NULL);
        caja.setFocusableInTouchMode(false);
        caja.setFocusable(false);
    }


    /**
     * A null pick leaves the box unchanged; otherwise Param1 is preferred and Comand is used only
     * when Param1 is empty.
     */
    private void buscarComandoImp(final EditText caja) {
        MovImpBsqService.showNow(context, oMovImp -> {
            if (oMovImp != null) {
                MovImp movimp = (MovImp) oMovImp;
               if(!movimp.getParam1().isEmpty()){
                   caja.setText(movimp.getParam1());
               }else{
                   caja.setText(movimp.getComand());
               }
            }
        });
    }
}
