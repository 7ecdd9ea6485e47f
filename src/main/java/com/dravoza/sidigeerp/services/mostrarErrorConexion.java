/*
 * Shows a non-cancelable error dialog that lets the user keep a document on the device. Guardar
 * stores the given JSON with its id and document code through JsonPendingDAO and notifies the
 * caller through the callback with null. It then shows a confirmation whose Cerrar button closes
 * the error dialog. Cerrar on the error dialog itself just closes it.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.dao.JsonPendingDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

public class mostrarErrorConexion {
    private Context context;
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private CallBackObject callBackObject;

    public mostrarErrorConexion(Context context, CallBackObject callBackObject) {
        this.context = context;
        this.callBackObject = callBackObject;
    }

    public static void showForm(Context context, String json, String id, String codDoc, CallBackObject callBackObject){
        mostrarErrorConexion obj = new mostrarErrorConexion(context, callBackObject);
        obj.buildForm(json, id, codDoc);
    }

    private void buildForm(String json, String id, String codDoc){

        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(false);
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.error_generardocumento, null);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnGuardar = (Button) alertLayout.findViewById(R.id.btnGuardar);

        // Both listeners read dialogModalPDF only when clicked, which works because the field is
        // assigned below before the dialog is shown.
        btnCerrar.setOnClickListener(view -> dialogModalPDF.cancel());

        btnGuardar.setOnClickListener(view -> guardar(json, id, codDoc));

        dialogModal.setView(alertLayout);

        dialogModalPDF = dialogModal.create();

        dialogModalPDF.show();

    }

    private void guardar(String json, String id, String codDoc) {

        // The error dialog stays open until the confirmation is closed, so each Guardar press
        // calls guardaJson and the callback again.
        JsonPendingDAO.getInstance(context).guardaJson(json, id, codDoc);
        callBackObject.click(null);

        new AlertDialog.Builder(context)
                .setTitle("Confirmación")
                .setMessage("El documento se guardó en el dispositivo.")
                .setPositiveButton("Cerrar", (dialoginterface, i) ->
                        dialogModalPDF.cancel()).show();

    }

}
