/*
 * Replaces PdfRenderer and PdfRenderer.Page under Robolectric. The constructor reads the whole
 * descriptor, rejects data without the %PDF header, counts page objects and takes the size from
 * the first MediaBox. openPage builds a real Page through its constructor and copies that size
 * into the page's shadow, so every page reports one size. render and close do nothing, so the
 * bitmap keeps what the caller put in it.
 */
package com.dravoza.sidigeerp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for PdfRenderer's native PDF engine (pdfium), which Robolectric, the host here, does not have: it reads
 * the file's page count and page size (the first /MediaBox, in points) and renders each page as a blank page, the
 * white the callers fill their bitmaps with. Registered for every test in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * The negative lookahead keeps "/Type /Pages", the page tree node, out of the count, while
     * "/Type/Page" still counts.
     */
    private static final Pattern PAGINA = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * Captures the box's four numbers; width is the third minus the first, height the fourth minus
     * the second.
     */
    private static final Pattern CAJA = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    @RealObject
    private PdfRenderer real;
    private int paginas;
    /**
     * These defaults hold when no MediaBox matches.
     */
    private int ancho = 612;
    private int alto = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor entrada) throws IOException {
        ByteArrayOutputStream datos = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(entrada.getFileDescriptor());
        byte[] b = new byte[8192];
        // The loop ends when read returns -1 at end of stream.
        for (int n = in.read(b); n > 0; n = in.read(b)) datos.write(b, 0, n);
        // ISO-8859-1 maps every byte to one character, so binary streams cannot fail to decode and
        // the regexes can scan the whole file.
        String pdf = datos.toString(StandardCharsets.ISO_8859_1.name());
        if (!pdf.startsWith("%PDF")) throw new IOException("file not in PDF format or corrupted");
        for (Matcher m = PAGINA.matcher(pdf); m.find(); ) paginas++;
        Matcher caja = CAJA.matcher(pdf);
        if (caja.find()) {
            // Example: [0 0 595.3 841.9] gives 595 by 842 after rounding.
            ancho = Math.round(Float.parseFloat(caja.group(3)) - Float.parseFloat(caja.group(1)));
            alto = Math.round(Float.parseFloat(caja.group(4)) - Float.parseFloat(caja.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return paginas;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int indice) {
        // Calling Page's constructor runs ShadowPage.__constructor__, which records the index; the
        // size is then set on the extracted shadow.
        PdfRenderer.Page pagina = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, indice));
        ShadowPage sombra = Shadow.extract(pagina);
        sombra.ancho = ancho;
        sombra.alto = alto;
        return pagina;
    }

    @Implementation
    protected void close() {
    }

    /** A page of the document: its size, and a blank rendering. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int indice;
        private int ancho;
        private int alto;

        @Implementation
        protected void __constructor__(PdfRenderer documento, int indice) {
            this.indice = indice;
        }

        @Implementation
        protected int getIndex() {
            return indice;
        }

        @Implementation
        protected int getWidth() {
            return ancho;
        }

        @Implementation
        protected int getHeight() {
            return alto;
        }

        @Implementation
        protected void render(Bitmap destino, Rect recorte, Matrix transformacion, int modo) {
        }

        @Implementation
        protected void close() {
        }
    }
}
