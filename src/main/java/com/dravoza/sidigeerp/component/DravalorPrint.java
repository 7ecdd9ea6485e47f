/*
 * Turns a PDF into printer commands. The file is opened read-only, and each page is rendered to a
 * white bitmap as wide as the printable area. The bitmap is then converted to a one-bit raster
 * with the printer SDK's image classes and appended to the shared RequestQueue. One command is
 * queued before the first page and another after the last. Only queuing happens here; nothing is
 * written to a port in this method.
 */
package com.dravoza.sidigeerp.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.RequestQueue;

import java.io.File;
import java.io.IOException;

/**
 * Prints a PDF file on the Dravalor Bluetooth printer: each page is rendered at the paper width
 * and queued as an ESC/POS raster image on the printer SDK's request queue, which the running
 * RequestHandler sends to the connected port.
 */
public class DravalorPrint {
    /**
     * Dots per millimetre, used to turn the paper width into the bitmap width.
     */
    private static final int PUNTOS_POR_MM = 8;

    /**
     * @param rutaPdf the PDF file
     * @param size    the paper size of the printer settings ("48MM", "80MM", ...); 80 mm when none
     */
    public void imprimePDF(String rutaPdf, String size) throws IOException {
        // A null path means no PDF was produced, and it is reported as an IOException like the
        // read failures below.
        if (rutaPdf == null) {
            throw new IOException("No se ha generado el archivo PDF.");
        }
        int ancho = anchoPuntos(size);
        ParcelFileDescriptor fd;
        PdfRenderer renderer;
        try {
            fd = ParcelFileDescriptor.open(new File(rutaPdf), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (RuntimeException e) {
            // a file the renderer cannot read is reported like any other read error
            throw new IOException("No se pudo leer el PDF: " + e.getMessage(), e);
        }
        try {
            RequestQueue cola = RequestQueue.getInstance();
            // Queued once, ahead of every page.
            cola.addRequest(new byte[]{0x1B, 0x40});
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page pagina = renderer.openPage(i);
                // Keeps the page's aspect ratio at the fixed width: a 612×792 page at 576 dots
                // gives round(792×576/612) = 745 rows. The max(1, …) avoids a zero-height bitmap,
                // which createBitmap rejects.
                int alto = Math.max(1, Math.round((float) pagina.getHeight() * ancho / pagina.getWidth()));
                Bitmap bmp = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
                // The renderer paints only page content, so the bitmap is cleared to white first;
                // otherwise unpainted areas would stay transparent.
                bmp.eraseColor(Color.WHITE);
                pagina.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                pagina.close();
                ImageLoader loader = new ImageLoader();
                int[][] pixeles = loader.getByteArray(bmp);
                MobileImageConverter conv = new MobileImageConverter();
                // The loader's threshold decides which pixels become printed dots; the raster
                // header below reads its dimensions from this same converter, after
                // convertBitImage.
                byte[] datos = conv.convertBitImage(pixeles, loader.getThresHoldValue());
                // GS v 0: raster bit image, width in bytes and height in dots
                cola.addRequest(new byte[]{0x1D, 0x76, 0x30, 0, (byte) conv.getxL(), (byte) conv.getxH(), (byte) conv.getyL(), (byte) conv.getyH()});
                cola.addRequest(datos);
            }
            // Queued once, after the last page.
            cola.addRequest(new byte[]{0x1B, 0x64, 4});
        } finally {
            // Runs even when a page fails, and closes the renderer before the descriptor it reads
            // from.
            renderer.close();
            fd.close();
        }
    }

    /** Printable width in dots: 48 mm paper prints 48 mm, 80 mm paper 72 mm. */
    private static int anchoPuntos(String size) {
        // Keeps only the digits of the setting. "48MM" gives 48 and 384 dots; "80MM" gives 80 and
        // 72 × 8 = 576; null or a text with no digits falls back to 80 and 576. Any width of 80 or
        // more prints 576 dots.
        String mm = size == null ? "" : size.replaceAll("[^0-9]", "");
        int ancho = mm.isEmpty() ? 80 : Integer.parseInt(mm);
        return (ancho >= 80 ? 72 : ancho) * PUNTOS_POR_MM;
    }
}
