/*
 * Shows a PDF that arrives as JSON with Base64 content in a dialog, and turns PDFs into printable
 * raster data. The static entry point builds an instance, which either opens the viewer for a PDF
 * payload or shows the status and message of a non-PDF reply. The viewer decodes the bytes once,
 * and its buttons reuse them to send, share, open or print a text version, writing temporary
 * copies to the public Downloads folder. Separately, generarBitmaps renders each page of a PDF
 * into a bitmap, and bitmapToBytes packs a bitmap into an ESC/POS raster command for a receipt
 * printer.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class mostrarPDFService {
    /**
     * Builder and dialog of the viewer; the dialog is kept in a field so the close button can
     * cancel it.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private Context context;
    /**
     * Base name of the shown PDF up to its first dot. abrirVisorPDF sets it, and the buttons read
     * it only when clicked.
     */
    public String sNombrePDF;

    public mostrarPDFService(Context context) {
        this.context = context;
    }

    /**
     * A JSONException from a payload without the expected keys is caught here and shown in an
     * alert instead of reaching the caller.
     */
    public static void mostrarFormularioPDF(Context context, boolean isPDF, String sPDF,String sCelAne) {
        try {
            mostrarPDFService obj = new mostrarPDFService(context);
            obj.mostrarPDF(isPDF, sPDF,sCelAne);
        } catch (JSONException e) {
            e.printStackTrace();
            BOUtil.alertView(context, "Validar", "Ocurrio un error al consumir el servicio de impresión.");
        }
    }

    /**
     * For a PDF, sPDF is the JSON payload of the file, and a null payload shows nothing. Otherwise
     * sPDF is read as a reply with Estado and Mensaje keys and shown as an alert.
     */
    private void mostrarPDF(boolean isPDF, String sPDF,String sCelAne) throws JSONException {
        if (isPDF) {
            if (sPDF!=null)
                abrirVisorPDF(sPDF,false,sCelAne);
        } else {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                // A missing key shows the exception text; a NullPointerException, such as from a
                // null parsed object, shows the raw reply instead.
                BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error..", e.getMessage());
            } catch (NullPointerException e) {
                BOUtil.alertView(context, "Error.", sPDF);
            }
        }
    }

    /**
     * Expects a JSON object with FileB64 (the PDF as Base64), Filename and, for printing,
     * FileB64Txt; the first two are read at once and throw JSONException if absent. The context
     * must be an Activity, since it is cast to one for the inflater, resources and intents.
     */
    private void abrirVisorPDF(String pdf, boolean pdfAdicional, String sCelAne) throws JSONException {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflaterAndroid = ((Activity) context).getLayoutInflater();
        View alertLayout   = layoutInflaterAndroid.inflate(R.layout.pdf_viewer_v2, null);

        PDFView pdfView    = alertLayout.findViewById(R.id.pdfView);
        Button btnShare    = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar   = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen     = (Button) alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);
        Button btnEnviar   = (Button) alertLayout.findViewById(R.id.btnEnviar);

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        // Drops the folders and splits on every dot, so only the part before the first dot is
        // kept: "/tmp/F001.123.pdf" gives "F001".
        String[] fields = new File(oPDF.getString("Filename")).getName().split("\\.");
        sNombrePDF = fields[0];
        pdfView.fromBytes(decodedString).load();
        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // Full screen width and 98% of the height, e.g. a 2000-pixel-high screen gives 1960; both
        // are applied to the window after show().
        int xwidth = 1 * ((Activity) context).getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * ((Activity) context).getResources().getDisplayMetrics().heightPixels);

        // Sends the same decoded bytes the viewer shows, under the PDF base name, to the number in
        // sCelAne.
        btnEnviar.setOnClickListener(view -> {
            WhatsappService.sendFile(context, decodedString, sNombrePDF,sCelAne);
        });

        btnCerrar.setOnClickListener(view -> {
            dialogModalPDF.cancel();
        });

        // The printable text is decoded only on click; if FileB64Txt is missing, the error is only
        // logged and nothing prints.
        btnImprimir.setOnClickListener(view -> {
            try {
                byte[] decodedString2 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                String sString2= new String(decodedString2);
                PrinterService.printFormatoTXT(context, sString2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Writes the PDF to a new file in Downloads and offers it to other apps through a
        // FileProvider URI; any failure is shown in an alert.
        btnShare.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                File mFile = new File(sNombrePDF);
                mFile.delete();
                File file;
                // createTempFile puts a generated part between prefix and suffix, so each click
                // makes a new file. It throws if the prefix has fewer than three characters, e.g.
                // a base name "F1".
                file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                // Installs a VM policy built with no checks, replacing whatever VM policy the
                // process had.
                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());
                Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri );
                shareIntent.setType("application/pdf");
                ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {
                BOUtil.alertView(context, "Error", e.getMessage());
                e.printStackTrace();
            }

        });

        // Writes the same kind of copy as sharing, then hands it to a PDF viewer app through a
        // content URI; failures are only logged.
        btnOpen.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            try {
                File mFile = new File(storageDir + "/" + sNombrePDF + ".PDF");
                mFile.delete();
                File file;
                file = File.createTempFile(sNombrePDF + "", ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());
                Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((Activity) context).startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Decodes a Base64 PDF and writes it to a temporary file in Downloads, because PdfRenderer
     * reads from a file descriptor. Returns one bitmap per page in page order, and the caller owns
     * them; a PDF with no pages gives an empty list.
     */
    public List<Bitmap> generarBitmaps(String base64,String nombre_archivo)throws IOException{
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        nombre_archivo = new File(nombre_archivo).getName();

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File mFile = new File(storageDir + "/" + nombre_archivo + ".PDF");
        mFile.delete();
        File file = File.createTempFile(nombre_archivo + "", ".PDF", storageDir);
        String sTmpFileName = file.getAbsoluteFile().toString();
        OutputStream os = new FileOutputStream(file);
        os.write(decodedString);
        os.close();

        ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(sTmpFileName), ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(fileDescriptor);
        int pageCount = renderer.getPageCount();
        List<Bitmap> lstBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < pageCount; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // Each page is scaled by this fixed factor; a 100-point-wide page becomes 282 pixels
            // wide, since the cast truncates 282.35.
            double scale = 2.823529512;
            int width = (int) (page.getWidth() * scale);
            int height = (int) (page.getHeight() * scale);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first, so transparent areas render white. Transparent black would
            // have all channels at 0 and would print as dots in bitmapToBytes.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next is opened.
            page.close();
            lstBitmaps.add(bitmap);
        }
        // Closing the renderer also closes its descriptor, then the temporary file is deleted.
        renderer.close();
        file.delete();
        return lstBitmaps;
    }

    // Converts the bitmap to 1-bit raster lines, optionally dithered by an ordered gradient
    public byte[] bitmapToBytes(Bitmap bitmap, boolean gradient){
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Each row takes whole bytes, one bit per pixel with the leftmost pixel in the high bit. A
        // 577-pixel width needs ceil(577/8) = 73 bytes, and the last byte holds one pixel and
        // seven zero bits.
        int bytesByLine = (int) Math.ceil((float) bitmapWidth / 8);
        // The array holds the 8-byte header plus bytesByLine bytes per row, filled from offset 8
        // in row order.
        byte[] imageBytes = initGSv0Command(bytesByLine, bitmapHeight);

        int offset = 8;

        int grayscaleCoefficientInit = 0;
        int step = 6;
        double maxValue = 255 * 3;
        // With step 6 this is 765 / 95, about 8.05. The threshold (coefficient * 6 + row within
        // the 6-row band) * average therefore runs from 0 up to 95 * 8.05 = 765, the largest
        // possible sum of three channels.
        double average = maxValue / (step * 15 + step - 1);
        for (int posY = 0; posY < bitmapHeight; posY++) {
            int grayscaleCoefficient = grayscaleCoefficientInit;
            int grayscaleLine = posY % step;

            for (int lineByte = 0; lineByte < bitmapWidth; lineByte += 8) {
                int stripe = 0;

                for (int binPos = 0; binPos < 8; binPos++) {
                    int posX = lineByte + binPos;

                    if (posX < bitmapWidth) {
                        int color = bitmap.getPixel(posX, posY);

                        int sumColors = ((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF);

                        if (gradient) {
                            // A set bit prints a dot. A pixel prints when its channel sum is below
                            // its threshold; e.g. coefficient 3 on row 2 of the band gives (3 * 6
                            // + 2) * 8.05, about 161.
                            if (sumColors < ((grayscaleCoefficient * step + grayscaleLine) * average)) {
                                stripe |= 1 << (7 - binPos);
                            }
                        } else {
                            // Without dithering, a pixel prints if any one channel is below 160,
                            // so strongly colored pixels print as well as dark ones.
                            if ((((color >> 16) & 0xFF) < 160) || (((color >> 8) & 0xFF) < 160) || ((color & 0xFF) < 160)) {
                                stripe |= 1 << (7 - binPos);
                            }
                        }

                        // The coefficient steps by 5 modulo 16 (0, 5, 10, 15, 4, 9, ...), so
                        // neighbouring pixels get different thresholds. It advances only for
                        // pixels inside the width.
                        grayscaleCoefficient += 5;

                        if (grayscaleCoefficient > 15) {
                            grayscaleCoefficient -= 16;
                        }
                    }
                }

                // One byte per 8 pixels. The loop runs bytesByLine times per row, so offset ends
                // exactly at the array length.
                imageBytes[offset++] = (byte) stripe;
            }

            // Each row starts the coefficient 2 further along. Past 15 it resets to 0 instead of
            // wrapping, so the starts run 0, 2, ..., 14, 0.
            grayscaleCoefficientInit += 2;
            if (grayscaleCoefficientInit > 15) {
                grayscaleCoefficientInit = 0;
            }
        }

        return imageBytes;
    }

    // ESC/POS raster header: GS v 0, mode 0, width in bytes and height in dots
    private byte[] initGSv0Command(int bytesByLine, int bitmapHeight) {
        // Width in bytes and height in dots are split into low and high bytes: 300 bytes gives xL
        // 44 and xH 1, and 600 rows gives yL 88 and yH 2. The byte casts keep only the low 8 bits,
        // so each value must stay below 65536.
        int xH = bytesByLine / 256;
        int xL = bytesByLine - (xH * 256);
        int yH = bitmapHeight / 256;
        int yL = bitmapHeight - (yH * 256);
        byte[] imageBytes = new byte[bytesByLine * bitmapHeight + 8];
        imageBytes[0] = 29;
        imageBytes[1] = 118;
        imageBytes[2] = 48;
        imageBytes[3] = 0;
        imageBytes[4] = (byte) xL;
        imageBytes[5] = (byte) xH;
        imageBytes[6] = (byte) yL;
        imageBytes[7] = (byte) yH;
        return imageBytes;
    }
}
