/*
 * Shows a scrollable dialog with one button per detail-level event field set up for document type
 * sCodDoc. Tapping a button closes the dialog and passes that field to the caller's callback.
 * getButtonEvents picks the fields, and mostrarEventosItem builds the buttons and stores the shown
 * dialog in alertAcciones. callEvent needs alertAcciones to be set, which it is before any button
 * can be tapped.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class MovDetComponent {

    private Context context;
    private String sCodDoc;
    private String sNumDoc;
    /**
     * Assigned in mostrarEventosItem and cancelled by callEvent when a button is tapped.
     */
    AlertDialog alertAcciones = null;

    public MovDetComponent(Context context, String sCodDoc, String sNumDoc) {
        this.context = context;
        this.sCodDoc = sCodDoc;
        this.sNumDoc = sNumDoc;
    }

    // obtiene los campos visibles de detalle que son eventos GenEveApk
    private List<Campos> getButtonEvents(){
        List<Campos> lst = new ArrayList<>();

        ArrayList<Campos> lstCamposPer = DocDAO.getInstance(context).getCamposAPK("E1", sCodDoc);
        // The company code is fixed to "E1". For example, a visible field GenEveApk1 with CabDet
        // "det" is kept, but the same field with CabDet CAB, or with visual off, is dropped.
        for (Campos c : lstCamposPer){
            if (c.getCabDet().equalsIgnoreCase("DET") &&
                    c.getCampo().startsWith("GenEveApk") && c.isVisual()){
                lst.add(c);
            }
        }

        return lst;
    }


    public void mostrarEventosItem(CallBackObject callBackObject){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Acciones : ");
        dialog.setCancelable(true);

        LinearLayout linearLayout = new LinearLayout(context);
        ScrollView scrollView = new ScrollView(context);
        ViewGroup.LayoutParams paramlinear = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(paramlinear);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        // Padding is given in raw pixels, not density-independent units.
        linearLayout.setPadding(120, 60, 120, 30);
        List<Campos> lstCampos = getButtonEvents();

        for (int i = 0; i < lstCampos.size(); i++) {
            Campos oCampo = lstCampos.get(i);
            Button btn = new Button(context);
            // The tag is the button's index in the filtered list, not in the full field list.
            btn.setTag(i);
            btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            btn.setTextColor(Color.DKGRAY);

            btn.setText(oCampo.getEtique());

            // null2blank turns a missing BackColor into an empty string, so the tint is skipped. A
            // value that is not an integer makes parseInt throw NumberFormatException.
            if (BOUtil.null2blank(oCampo.getBackColor()).length() > 0) {
                String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(oCampo.getBackColor())));
                btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            }

            // Each lambda captures its own oCampo, so each button reports its own field.
            btn.setOnClickListener(
                    v -> callEvent(callBackObject, oCampo)
            );


            linearLayout.addView(btn);
        }
        scrollView.addView(linearLayout);

        dialog.setView(scrollView);

        dialog.setNegativeButton("CANCELAR", (dialogEvent, id) -> dialogEvent.cancel());

        alertAcciones = dialog.create();
        alertAcciones.show();
    }

    private void callEvent(CallBackObject callBackObject, Campos oCampo){
        // The dialog is closed before the callback runs, so the callback's work happens after the
        // dialog is gone.
        alertAcciones.cancel();
        callBackObject.click(oCampo);
    }
}
