package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online document's article editor (modal/edicionArticulo) opened from a row of the product search: it shows the
 * article's promotions and its tariffs.
 */
@RunWith(RobolectricTestRunner.class)
public class EdicionArticuloTest {

    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();   // fresh seed data for each test: one of them adds attachments
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    /** The dialog on screen that holds view id (loading tasks show progress dialogs over it), or null. */
    private static Dialog dialogoCon(int id) {
        // Returns the first showing match in the order the dialogs were shown. Returning null
        // instead of throwing lets callers use the method inside a wait condition.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The article editor's dialog. */
    private static Dialog editor() {
        // The tariff table's id is what identifies the editor dialog.
        return dialogoCon(R.id.tableLayoutDet_tab_tarifario);
    }

    /** Every text the dialog shows. */
    private static String textos(Dialog d) {
        return String.join("\n", StartSupport.textos(d.getWindow().getDecorView()));
    }

    /** A tap on the picture of a classifier's first article (ACEITES: A0002, ABARROTES: A0001) in the product search opens its editor, loaded from the server. */
    private static Dialog abrirEditor(String clasificador) throws Exception {
        BuscarProductoActivity busqueda = Robolectric.buildActivity(BuscarProductoActivity.class,
                BuscarProductoActivityTest.buscar(BuscarProductoActivityTest.articulosDelCliente())).setup().get();
        ViewGroup fb = busqueda.findViewById(R.id.fb_botones);
        // Two classifier buttons are expected before one is tapped, one for ACEITES and one for
        // ABARROTES.
        esperar(() -> fb.getChildCount() == 2);
        BuscarProductoActivityTest.boton(fb, clasificador).performClick();
        ListView lista = busqueda.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);

        // A tap on the article's picture opens its editor, loaded from the server (its stock shown).
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.icon).performClick();
        // The dialog can be on screen before the server's data has arrived. A non-empty stock
        // field is the sign that the data is there.
        esperar(() -> editor() != null && ((EditText) editor().findViewById(R.id.txt_stkTot)).length() > 0);
        return editor();
    }

    @Test
    public void elEditorDelArticuloMuestraSusPromocionesYTarifas() throws Exception {
        Dialog editor = abrirEditor("ACEITES");
        TabLayout tabs = editor.findViewById(R.id.viewpager).findViewById(R.id.tabs);   // the page's own tabs
        tabs.getTabAt(4).select();   // "Tarifarios"
        String tarifa = textos(editor);
        // The tariff tab must show the MAYORISTA tariff at 8.5 and must not show the promotion.
        // This proves that selecting a tab replaces the content instead of adding to it.
        assertTrue(tarifa, tarifa.contains("MAYORISTA") && tarifa.contains("8.5") && !tarifa.contains("LLEVA 2 PAGA 1"));
        tabs.getTabAt(5).select();   // "Promociones"
        String promo = textos(editor);
        assertTrue(promo, promo.contains("LLEVA 2 PAGA 1") && promo.contains("01/01/2025") && !promo.contains("MAYORISTA"));

        // A tap on a tariff's name shows its quantity ranges.
        tabs.getTabAt(4).select();
        editor.findViewById(R.id.tvDesTar).performClick();
        // Waits for the ranges dialog and for its table to hold two rows. Only then are the values
        // 100.0, 999.0 and 9.44 read.
        esperar(() -> dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng) != null
                && ((TableLayout) dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng).findViewById(R.id.tableLayoutDet_tab_tarifarioRng)).getChildCount() == 2);
        String rangos = textos(dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng));
        assertTrue(rangos, rangos.contains("100.0") && rangos.contains("999.0") && rangos.contains("9.44"));
    }

    /** The article's attachments window, opened from its picture once the picture has loaded. */
    private static Dialog abrirAdjuntos() throws Exception {
        abrirEditor("ACEITES").findViewById(R.id.imagenArticulo).performClick();
        // The window counts as ready only when its image view holds a BitmapDrawable, that is,
        // once the picture has loaded.
        esperar(() -> dialogoCon(R.id.titulo_ventana) != null
                && ((android.widget.ImageView) dialogoCon(R.id.titulo_ventana).findViewById(R.id.imageView)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        return dialogoCon(R.id.titulo_ventana);
    }

    /** The rows of the documents' and the videos' pages, each a list (the pager keeps its pages in no set order). */
    private static String listas(Dialog adjuntos) {
        ViewGroup pager = adjuntos.findViewById(R.id.viewpager);
        StringBuilder otros = new StringBuilder();
        // Every child of the pager is scanned, since its pages come in no fixed order. A page
        // without the list id yields null, which the inner loop's condition skips.
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView lista = pager.getChildAt(p).findViewById(R.id.list);
            for (int i = 0; lista != null && i < lista.getAdapter().getCount(); i++) {
                // Appending the collection that StartSupport.textos returns writes its bracketed
                // form. That is why each row reads like "[FICHA TECNICA]" followed by a newline.
                otros.append(StartSupport.textos(lista.getAdapter().getView(i, null, lista))).append('\n');
            }
        }
        return otros.toString();
    }

    @Test
    public void muestraLasFotosArchivosYVideosDelArticulo() throws Exception {
        Dialog adjuntos = abrirAdjuntos();
        // The article has no logo: the logo page's options, Abrir, close with nothing to open.
        adjuntos.findViewById(R.id.btnSettings).performClick();
        // The options dialog is found by its Abrir button.
        Dialog opciones = dialogoCon(R.id.btnOpen);
        opciones.findViewById(R.id.btnOpen).performClick();
        assertTrue(!opciones.isShowing());
        TabLayout tabs = adjuntos.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();   // the photos
        String fotos = textos(adjuntos);
        assertTrue(fotos, fotos.contains("A0002 ACEITE VEGETAL 1L") && fotos.contains("1 - FRENTE") && fotos.contains("BOTELLA DE FRENTE"));
        tabs.getTabAt(3).select();   // the documents' and the videos' pages
        String filas = listas(adjuntos);   // one row each
        // Splitting on newlines and getting 2 proves there is one seeded row on each page,
        // documents and videos.
        assertTrue(filas, filas.contains("[FICHA TECNICA]\n") && filas.contains("[VIDEO RECETA]\n") && filas.split("\n").length == 2);
    }

    /** A document and a video (a description and an address each) added to the article are kept and listed. */
    @Test
    public void agregaUnDocumentoYUnVideoAlArticulo() throws Exception {
        Dialog adjuntos = abrirAdjuntos();
        TabLayout tabs = adjuntos.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();   // the documents
        agregar(adjuntos, "MANUAL DE USO", "http://127.0.0.1:8089/archivos/manual.pdf");
        tabs.getTabAt(3).select();   // the videos
        agregar(adjuntos, "VIDEO PUBLICIDAD", "http://127.0.0.1:8089/videos/spot.mp4");
        // Both new rows are waited for. They appear only after each send has gone through.
        esperar(() -> listas(adjuntos).contains("[VIDEO PUBLICIDAD]\n") && listas(adjuntos).contains("[MANUAL DE USO]\n"));
        // Four rows: the two seeded ones plus the two just added.
        assertEquals(4, listas(adjuntos).split("\n").length);
        String enviado = StandinERP.recibido("adjuntararticulo");
        // The video is sent with type xTipFot VIDON right after its address.
        assertTrue(enviado, enviado.contains("spot.mp4\",\"xTipFot\":\"VIDON\""));
    }

    /** The add button of the page shown: a description and an address, sent. */
    private static void agregar(Dialog adjuntos, String descripcion, String direccion) {
        adjuntos.findViewById(R.id.btnAdd).performClick();
        // The text dialog is found by its address field.
        Dialog texto = dialogoCon(R.id.url);
        ((EditText) texto.findViewById(R.id.txt_descripcion)).setText(descripcion);
        ((EditText) texto.findViewById(R.id.url)).setText(direccion);
        texto.findViewById(R.id.enviar).performClick();
        // Waiting for the dialog to close marks the send as done, so the next call to agregar does
        // not find this dialog again.
        esperar(() -> !texto.isShowing());
    }

    /** The article's packages (A0001's, in its store ALM01), read from the server, on its Paquetes page, active; a package's label is asked for. */
    @Test
    public void listaLosPaquetesDelArticuloEImprimeLaEtiquetaDeUno() throws Exception {
        Dialog editor = abrirEditor("ABARROTES");
        TabLayout tabs = editor.findViewById(R.id.viewpager).findViewById(R.id.tabs);
        tabs.getTabAt(6).select();   // "Paquetes"
        ListView paquetes = editor.findViewById(R.id.listView_paquetes);
        // The seed holds three packages for A0001.
        esperar(() -> paquetes.getAdapter() != null && paquetes.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            String fila = String.join(" ", StartSupport.textos(paquetes.getAdapter().getView(i, null, paquetes)));
            // Row i must show PAQ000000 followed by i+1, so row 1 shows PAQ0000002, and must show
            // "Activo: Si".
            assertTrue(fila, fila.contains("PAQ000000" + (i + 1)) && fila.contains("Activo: Si"));
        }
        // getView builds a fresh row view for position 1, the second package. Its Imprimir button
        // is what gets tapped.
        View segundo = paquetes.getAdapter().getView(1, null, paquetes);
        segundo.findViewById(R.id.btnImpPaq).performClick();   // its Imprimir
        // The body must name PAQ0000002, which shows the label was asked for the package on the
        // row that was tapped.
        esperar(() -> StandinERP.recibido("pdfarticulo").contains("\"IdPaq\":\"PAQ0000002\""));
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));   // the reply shown: no task left for the next test
    }
}
