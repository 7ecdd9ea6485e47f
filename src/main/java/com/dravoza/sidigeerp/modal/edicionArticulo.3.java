package com.dravoza.sidigeerp.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.component.printPDFComponent;
import com.dravoza.sidigeerp.gui.ImpresionDravalor;
import com.dravoza.sidigeerp.services.WhatsappService;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a PDF sent as JSON in a full-screen dialog and offers to share, open, send, or print it.
 * The context field must hold an Activity, because the code casts it to Activity to inflate views,
 * start intents and read the screen size.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {

    private AlertDialog.Builder dialogModalBuilderPDF;
    private AlertDialog dialogModalPDF;

    public String sNombrePDF;

    /**
     * When isPDF is true, sPDF must be a JSON string with "FileB64" and "Filename". When it is
     * false, sPDF is read as a JSON status message with "Estado" and "Mensaje". A null sPDF with
     * isPDF true does nothing.
     */
    public void mostrarPDF(boolean isPDF, String sPDF) throws JSONException {
        if(isPDF) {
            if (sPDF != null) {
                abrirVisorPDF(sPDF, false);
            }
        }
        else
        {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error..", e.getMessage());
            }
            catch (NullPointerException nullPointer)
            {
                BOUtil.alertView(context, "Error.", sPDF);
            }
        }
    }

    public void printFormatoLstBytes(List<byte[]> byteArray){
        PrinterService.printFormatoLstBytes(this.context, byteArray);
    }

    public void printFormatoTXT(String dataImprimir){
        PrinterService.printFormatoTXT(this.context, dataImprimir);
    }

    /**
     * Returns an empty string, never null, when no printer is stored in the session.
     */
    public String getPrinterName() {
        String imp = BOUtil.null2blank(Sesion.getInstance(context).getPrinterName());
        String printerName = "";
        if(imp.length() > 0) {
            printerName = imp;
        }
        return printerName;
    }

    private void abrirVisorPDF(String pdf, boolean pdfAdicional) throws JSONException {
        dialogModalBuilderPDF = new AlertDialog.Builder(this.context);
        dialogModalBuilderPDF.setTitle(null);
        dialogModalBuilderPDF.setCancelable(true);

        LayoutInflater factory = ((Activity)this.context).getLayoutInflater();
        View alertLayout = factory.inflate(R.layout.pdf_viewer_v2, null);

        final PDFView pdfView = (PDFView)alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button)alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button)alertLayout.findViewById(R.id.btnCerrar);
        final Button btnOpen = (Button)alertLayout.findViewById(R.id.btnOpen);
        final Button btnImprimir = (Button)alertLayout.findViewById(R.id.btnImprimir);
        Button btnImprimirPDF = (Button)alertLayout.findViewById(R.id.btnImprimirPDF);
        Button btnEnviar = (Button)alertLayout.findViewById(R.id.btnEnviar);

        final JSONObject oPDF = new JSONObject(pdf);
        // These decoded bytes are the single copy of the PDF used by the viewer, by the WhatsApp
        // send and by the share and open buttons.
        final byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.NO_WRAP);
        // The split takes a regex, so the dot is escaped. fields[0] is the text before the first
        // dot, so "factura.01.pdf" gives "factura".
        final String[] fields = oPDF.getString("Filename").split("\\.");
        sNombrePDF = fields[0];

        final String nombre_archivo = fields[0];
        pdfView.fromBytes(decodedString).load();

        dialogModalBuilderPDF.setView(alertLayout);
        dialogModalPDF = dialogModalBuilderPDF.create();
        dialogModalPDF.show();

        // The dialog uses the full screen width and 98% of the height. These sizes are applied at
        // the end of the method, after show(), because the window's layout is only set once the
        // dialog is shown.
        int xwidth  = (int)((1) * ((Activity)this.context).getResources().getDisplayMetrics().widthPixels);
        int xheight  = (int)(0.98 * ((Activity)this.context).getResources().getDisplayMetrics().heightPixels) ;

        btnEnviar.setOnClickListener(view -> {
            WhatsappService.sendFile(this.context,decodedString,nombre_archivo,"");

        });

        btnImprimir.setOnClickListener(view1 -> {
            byte[] decodedString1;
            try {
                // "FileB64Txt" is optional. If it is absent, a JSONException is caught and nothing
                // is printed.
                decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);

                System.out.println("IMPRIMIR TXT");
                System.out.println(new String(decodedString1));
                printFormatoTXT(new String(decodedString1));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnImprimirPDF.setOnClickListener(view -> {
            String printerName = getPrinterName();
            // The first callback prints the PDF as raster images through PrinterService. The
            // second hands the whole JSON to the Dravalor form with the chosen printer name and size.
            printPDFComponent.showModal(this.context, printerName, rpta -> {
                try {
                    mostrarPDFService service = new mostrarPDFService(this.context);
                    List<Bitmap> lstBitmaps = service.generarBitmaps(oPDF.getString("FileB64"),nombre_archivo);
                    List<byte[]> lstBytes = new ArrayList<>();

                    for(Bitmap bitmap : lstBitmaps) {
                        Bitmap bitmap2Imp = bitmap;
                        // With no response, or when 48 mm is not selected, the bitmaps are printed
                        // at the size mostrarPDFService produced.
                        if (rpta != null && rpta.isPRINT_WIDTH_48MM()) {
                            System.out.println("IMPRESORA 48 MM");
                            // The width is fixed at 383 px, and the height is scaled to keep the
                            // aspect ratio. For example, a 1000x1400 page becomes 383x536, since
                            // 1400*383/1000 = 536.2, which rounds to 536.
                            int targetWidth = 383;

                            bitmap2Imp = Bitmap.createScaledBitmap(bitmap,
                                targetWidth,
                                        Math.round((float) bitmap.getHeight() * targetWidth / bitmap.getWidth()),
                                true);
                        }
                        byte[] impByte = service.bitmapToBytes(bitmap2Imp,false);
                        lstBytes.add(impByte);
                    }

                    System.out.println("IMPRIMIR TXT");
                    System.out.println(lstBytes.size());
                    printFormatoLstBytes(lstBytes);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {

                }
            }, printSunwo -> ImpresionDravalor.showForm(this.context, oPDF, printSunwo.getPrinterName(), printSunwo.getSize()));
        });

        btnCerrar.setOnClickListener(view1 -> {
            dialogModalPDF.cancel();
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File fNuevaRuta = new File("" + sNombrePDF + "");
                    fNuevaRuta.delete(); // delete the file
                    // createTempFile inserts random digits between the prefix and the suffix, so
                    // each share writes a new file. The prefix must be at least three characters,
                    // or an IllegalArgumentException is thrown, which the catch below shows as an
                    // alert.
                    File file = File.createTempFile(
                            sNombrePDF,  /* prefix */
                            ".PDF",         /* suffix */
                            storageDir      /* directory */
                    );

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    // This installs a default VmPolicy, which replaces whatever VM policy was
                    // active for the whole process.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");
                    ((Activity)context).startActivity(Intent.createChooser(shareIntent,"Compartir"));
                }
                catch (Exception e)
                {
                    BOUtil.alertView(context,"Error",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                try {

                    // The name deleted here has no random digits, while the file created below
                    // does. Because of that, earlier temp copies stay in Downloads.
                    File fNuevaRuta = new File(storageDir+"/"+sNombrePDF+".PDF");
                    fNuevaRuta.delete(); // delete the file
                    File file = File.createTempFile(
                            ""+sNombrePDF,  /* prefix */
                            ".PDF",         /* suffix */
                            storageDir      /* directory */
                    );

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    final Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileIntent.setDataAndType(mUri, "application/pdf");
                    fileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((Activity)context).startActivity(fileIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }

    private void selectImage() {
        // Choices are matched by their label text, so renaming an option here means changing the
        // comparisons below as well. The results arrive in the Activity's onActivityResult with
        // request code 11001 for the camera or 11002 for the gallery.
        final CharSequence[] options = { "Camara", "Galeria","Cerrar" };
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleccionar Imagen");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(11001);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity)context).startActivityForResult(intent, 11002);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing happens and the user gets no message.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile(index);
            } catch (IOException ex) {
            }
            // If the image file could not be created, the IOException is swallowed and the camera
            // is not launched.
            if (photoFile != null) {
                // This authority must match the FileProvider declared in the manifest. The camera
                // app writes the full-size photo into photoFile through this URI.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity)context).startActivityForResult(takePictureIntent, index);
            }
        }

    }

    private String currentPhotoPath1="";
    private String currentFileName1="";

    private File createImageFile(int index) throws IOException {
        // The timestamp is taken to the second, and createTempFile adds a random suffix, so two
        // photos taken in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures directory. It needs no storage permission and is
        // removed when the app is uninstalled.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);

        // Request codes 16001 and 11001 both record the path and name in the same fields, so a
        // later capture overwrites the previous one.
        if(index == 16001) {
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        }
        if(index == 11001) {
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        }
        return image;
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new MainPageAdapter());
    }

    private ProgressDialog dialog;
    private Context context;
}
