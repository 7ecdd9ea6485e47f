// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.PDFView (com.github.barteksc:android-pdf-viewer
// is not served; the served fork needs AndroidX). A scrolling column of the document's pages:
// fromBytes(..).load() writes the bytes to a temp file and renders each page with
// android.graphics.pdf.PdfRenderer into an ImageView. A document that cannot be read shows nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

public class PDFView extends ScrollView {
    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Renders every page right away on the calling thread, at the screen's width, and keeps
         * all the bitmaps; the library's PDFView instead decodes the document on a background
         * thread and renders only the pages that scroll into view.
         */
        public void load() {
            pages.removeAllViews();
            File tmp = null;
            try {
                tmp = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                FileOutputStream out = new FileOutputStream(tmp);
                out.write(bytes);
                out.close();
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(tmp, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                int width = getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    pages.addView(view);
                }
                renderer.close();
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
            } finally {
                if (tmp != null) {
                    tmp.delete();
                }
            }
        }
    }

    /** Stand-in getter: how many pages are shown. */
    public int getPageCount() {
        return pages.getChildCount();
    }
}
