/*
 * Shows a dialog telling the user that a PDF is going to the named printer. It then reads the
 * current user's "IMPRESORA" table entry to choose a paper width and printer type, and passes an
 * SDGPrint built from that entry to one of two PrintProperties callbacks. showModal is the entry
 * point: it creates an instance and calls abrirVisorPDF. The context must be an Activity, and the
 * print job runs 100 ms later on a Handler.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SDGPrint;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.PrintProperties;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

public class printPDFComponent
{
    private Context context;
    private AlertDialog dialogModalPDF;
    private AlertDialog.Builder dialogModal;
    /**
     * Each call builds a fresh instance, so the dialog fields are never shared between calls.
     */
    public static void showModal(Context _context, String nombreImpresora,PrintProperties _StandarPrint,PrintProperties _DravalorPrint){

        printPDFComponent printPDFC = new printPDFComponent(_context);
        printPDFC.abrirVisorPDF(nombreImpresora,_StandarPrint,_DravalorPrint);
    }

    public printPDFComponent(Context _context) {
        context = _context;
    }
    private void abrirVisorPDF(String nombreImpresora,PrintProperties StandarPrint,PrintProperties DravalorPrint){
        dialogModal = new AlertDialog.Builder(context);

        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The dialog field is read here only when the button is pressed, and it is assigned once
        // the dialog is created further down.
        dialogModal.setNegativeButton("CERRAR", (dialog, id) -> {
            dialogModalPDF.cancel();
        });

        // The context must be an Activity, because any other Context fails this cast.
        LayoutInflater inflaterb = ((Activity)context).getLayoutInflater(); // layoutInflater
        View alertLayout = inflaterb.inflate(R.layout.pdf_print, null);

        Button btnImprimirPDF = alertLayout.findViewById(R.id.btnImprimirPDF);
        btnImprimirPDF.setText("Se está enviando la impresión PDF a la impresora :"+nombreImpresora);
        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        String DB;
        DB = Sesion.getInstance(context).getDB();

        MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
        UsuarioDAO usuario = UsuarioDAO.getInstance(context);
        SiMaeUsu siMaeUsu = usuario.getSesionUsuario();
        // The lookup uses the session's table key, the "IMPRESORA" code, the upper-cased user code
        // and "A", and it may return null.
        Maetabdet mImp = maeTab.getCodigo(Sesion.getInstance(context).getMaeTabApk(), "IMPRESORA", siMaeUsu.getCodUsu().toUpperCase(), "A");
        // The width stays -1 unless Param1 upper-cases to exactly 48MM or 80MM. For example,
        // "80mm" gives 80.
        int sizePrint = -1;
        boolean isDravalor = false;
        if (mImp != null) {
            if (BOUtil.null2blank(mImp.getParam1()).length() > 0) {
                switch (BOUtil.null2blank(mImp.getParam1().toUpperCase())) {
                    case "48MM":
                        sizePrint = 48;
                        break;
                    case "80MM":
                        sizePrint = 80;
                        break;
                }
            }
            // Only a DesAux2 equal to DRAVALOR, in any case, selects the Dravalor callback. Any
            // other value keeps the standard one.
            if (BOUtil.null2blank(mImp.getDesAux2()).length() > 0) {
                switch (BOUtil.null2blank(mImp.getDesAux2().toUpperCase())) {
                    case "DRAVALOR":
                        isDravalor = true;
                        break;
                }
            }
        }

        // For Dravalor printers the dialog is closed right away and never seen by the user.
        if(isDravalor){
            dialogModalPDF.cancel();
        }
        // With no entry, the SDGPrint gets blank strings and a width of -1.
        SDGPrint sdgPrint = new SDGPrint(BOUtil.null2blank(mImp != null ? mImp.getDesAux1() : null),sizePrint,BOUtil.null2blank(mImp != null ? mImp.getCta02() : null));
        Handler handler = new Handler();
        // The anonymous Runnable can only capture effectively final locals, so the flag is copied
        // here.
        boolean finalIsDravalor = isDravalor;
        // run the print job for the configured printer type after a short delay
        Runnable r = new Runnable() {
            public void run() {
                if(!finalIsDravalor) {
                    StandarPrint.execute(sdgPrint);
                }else{
                    DravalorPrint.execute(sdgPrint);
                }
            }
        };
        // A no-argument Handler binds to the calling thread's Looper, so this method must run on a
        // Looper thread such as the UI thread.
        handler.postDelayed(r, 100);
    }
}
