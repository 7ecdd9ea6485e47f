/*
 * Asks the user for a country code and phone number in a dialog, then writes PDF bytes to the
 * public Downloads folder and sends them to that number through WhatsApp. The static sendFile
 * wraps a Context in a new instance and calls enviarNumero. That method shows the input dialog,
 * and its OK handler passes the joined number to share2numberWhatsapp. The share step checks for
 * an installed WhatsApp package, writes the file and starts a share intent. The Context must be an
 * Activity, because the intent is started through a cast to Activity.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WhatsappService {

    /**
     * Used for the dialog, layout inflation, package lookups, the FileProvider URI and starting
     * the share activity.
     */
    private Context context;

    public WhatsappService(Context context) {
        this.context = context;
    }

    public static void sendFile(Context context, byte[] bytesPDF, String sNombrePDF, String sCelAne){
        WhatsappService whatsappService = new WhatsappService(context);
        whatsappService.enviarNumero(bytesPDF, sNombrePDF, sCelAne);
    }

    private void enviarNumero(byte[] bytesPDF, String sNombrePDF, String sCelAne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("enviar a WhatsApp : ");
        View viewInflated = LayoutInflater.from(context).inflate(R.layout.text_inpu_password, null);
        final EditText codPais = (EditText) viewInflated.findViewById(R.id.codPais);
        final EditText celAne = (EditText) viewInflated.findViewById(R.id.celAne);

        // A known phone number that is non-blank after null2blank prefills the number field. The
        // country code is always left for the user to type.
        if (BOUtil.null2blank(sCelAne).length() > 0) {
            celAne.setText(BOUtil.null2blank(sCelAne));
        }

        builder.setView(viewInflated);

        // The share step runs only when both fields pass: the country code must be non-empty and
        // the number at least 9 characters long. For example, "51" and "987654321" pass and are
        // joined into "51987654321". Otherwise a validation alert is shown.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String sCodPais = BOUtil.null2blank(codPais);
            String sCel = BOUtil.null2blank(celAne);

            if (sCodPais.length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar código de país.");
            } else if (sCel.length() == 0 || sCel.length() < 9) {
                BOUtil.alertView(context, "Validar", "Ingresar nro de celular válido.");
            } else {
                dialog.dismiss();
                share2numberWhatsapp(bytesPDF, sNombrePDF, sCodPais + sCel);
            }

        });

        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> dialog.cancel());

        builder.show();
        // Removes focus from the number field after the dialog is shown.
        celAne.clearFocus();
    }

    private void share2numberWhatsapp(byte[] bytesPDF, String sNombrePDF, String toNumber) {

        PackageManager pm = context.getPackageManager();
        // Either the regular or the business WhatsApp package passes this check. With neither
        // installed, an alert is shown and no file is written.
        boolean isInstalled = isPackageInstalled("com.whatsapp", pm);	// Version Normal
        if(!isInstalled){	// Version Empresarial
            boolean isInstalled2 = isPackageInstalled("com.whatsapp.w4b", pm);
            if(!isInstalled2){
                BOUtil.alertView(context, "Validar", "No se encontro la aplicación WhatsApp.");
                return;
            }
        }

        if(toNumber.length() == 0) {
            BOUtil.alertView(context, "Validar", "debe ingresar un número válido.");
            return;
        }

        try {

            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                // Any existing file with exactly the given name plus ".PDF" is deleted first.
                // createTempFile then inserts a generated number between the name and the suffix,
                // so the written file gets its own name. It throws if the name is shorter than
                // three characters, and the outer catch absorbs that.
                File f = new File (storageDir + "/" + sNombrePDF +".PDF");
                f.delete();
                File file = File.createTempFile("" + sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);
                os.write(bytesPDF);
                os.close();

                // Installs a VM policy built with no detections, so StrictMode VM checks no longer
                // report for the rest of the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);
                toNumber = toNumber.replace("+", "").replace(" ", "");
                Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                sendIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                sendIntent.putExtra("jid", toNumber + "@s.whatsapp.net"); // phone number without "+" prefix
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setType("application/pdf");
                ((Activity) context).startActivity(sendIntent);
                return;
            } catch ( IOException ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    return;
                }
                return;
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Returns true when the PackageManager resolves the package name and false when it throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
