/*
 * These tests run the location-label option: MetalprenActivity looks up a typed location,
 * EtiquetasActivity lists its labels, and EtiquetaPreviewActivity previews one. A StandinERP and
 * an ImpresoraRed network printer are started once for the class, and the printer's output is read
 * back from its file. Every test goes through etiquetasDe, which opens the option from the menu,
 * types the location on page 1 and waits for the result. It then presses the labels button on page
 * 2 and builds the labels screen from the intent MenuAlmacen.abierta returns. The last test clears
 * the static fields the screens read, to check that the recreated screens finish instead of
 * showing missing data.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.ImpresoraRed;

/** Look up a scanned location and print its label on the network label printer (ZPL, port 9100). */
@RunWith(RobolectricTestRunner.class)
public class MetalprenActivityTest {
    /**
     * One printer is shared by every test in the class and is closed after the last one.
     */
    private static ImpresoraRed impresora;

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
        impresora = ImpresoraRed.iniciar();
        // Deleting earlier output makes sure any ^XZ that leer finds was written during this run.
        Files.deleteIfExists(impresora.getSalida().toPath());
    }

    @AfterClass
    public static void detener() throws Exception {
        impresora.cerrar();
        StandinERP.detener();
    }

    @Test
    public void buscaUnaUbicacionEImprimeSuEtiqueta() throws Exception {
        EtiquetasActivity etiquetas = etiquetasDe("1204");
        ListView lista = etiquetas.findViewById(R.id.list);
        assertEquals("1204 -> Generado : A01000123", lista.getAdapter().getItem(0));

        etiquetas.findViewById(R.id.imprimir).performClick();
        // ZPL labels run from ^XA to ^XZ, so waiting for the end command means the whole label has
        // been written before it is read.
        esperar(() -> leer().contains("^XZ"));
        String zpl = leer();
        assertTrue(zpl.startsWith("^XA"));
        assertTrue(zpl.contains("A01000123"));
        assertTrue(zpl.contains("Cod.Art:A0101"));
    }

    @Test
    public void tocarUnaEtiquetaMuestraSuVistaPrevia() throws Exception {
        EtiquetasActivity etiquetas = etiquetasDe("1204");
        ListView lista = etiquetas.findViewById(R.id.list);
        // The click goes to position 0 with no view and id 0, so it is the first label that opens
        // the preview.
        lista.performItemClick(null, 0, 0);
        EtiquetaPreviewActivity vista = Robolectric.buildActivity(EtiquetaPreviewActivity.class,
                MenuAlmacen.abierta(etiquetas, EtiquetaPreviewActivity.class)).setup().get();
        String texto = StartSupport.pantalla(vista);
        assertTrue(texto, texto.contains("Codigo IdUbi : \nA01000123"));
        assertTrue(texto, texto.contains("PERFIL DE ALUMINIO 3M"));
        assertTrue(texto.contains("IMPRIMIR"));
    }

    @Test
    public void unaEtiquetaSinCodigoMuestraSuVistaPrevia() throws Exception {
        // An empty id stands for a location whose lookup gives no code, so only the article text
        // is waited on.
        EtiquetasActivity etiquetas = etiquetasDe("1205", "", "PERFIL DE ALUMINIO 6M");
        ((ListView) etiquetas.findViewById(R.id.list)).performItemClick(null, 0, 0);
        EtiquetaPreviewActivity vista = Robolectric.buildActivity(EtiquetaPreviewActivity.class,
                MenuAlmacen.abierta(etiquetas, EtiquetaPreviewActivity.class)).setup().get();
        assertTrue(StartSupport.pantalla(vista).contains("PERFIL DE ALUMINIO 6M"));
    }

    @Test
    public void recreadasTrasCerrarseElProcesoSeCierran() throws Exception {
        EtiquetasActivity etiquetas = etiquetasDe("1204");
        ((ListView) etiquetas.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent vista = MenuAlmacen.abierta(etiquetas, EtiquetaPreviewActivity.class);
        // Android ended the process in the background: the labels kept in static fields are gone.
        EtiquetaPreviewActivity.metalprenEtiqueta = null;
        MetalprenActivity.etiquetas = null;
        // Both recreated screens are expected to finish during setup, because the labels they show
        // were held only in the nulled static fields.
        assertTrue(Robolectric.buildActivity(EtiquetaPreviewActivity.class, vista).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(EtiquetasActivity.class, etiquetas.getIntent()).setup().get().isFinishing());
    }

    /** The labels screen after looking up the location ubi by hand in the option's lookup page. */
    private static EtiquetasActivity etiquetasDe(String ubi) throws Exception {
        return etiquetasDe(ubi, "A01000123", "PERFIL DE ALUMINIO 3M");
    }

    private static EtiquetasActivity etiquetasDe(String ubi, String id, String articulo) throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Etiquetas de ubicacion");
        MetalprenActivity pantalla = Robolectric.buildActivity(MetalprenActivity.class, opcion).setup().get();

        View manual = MenuAlmacen.pagina(pantalla, 1);
        EditText codigo = manual.findViewById(R.id.etCode);
        MenuAlmacen.tocar(codigo);
        codigo.setText(ubi);
        manual.findViewById(R.id.buttonManual).performClick();
        TextView resultado = pantalla.findViewById(R.id.textViewResult);
        // The wait is keyed on the article text because the id may be empty, and then the id is
        // checked against the same result text.
        esperar(() -> resultado.getText().toString().contains(articulo));
        assertTrue(resultado.getText().toString().contains(id));

        MenuAlmacen.pagina(pantalla, 2).findViewById(R.id.btnEtiquetas).performClick();
        return Robolectric.buildActivity(EtiquetasActivity.class,
                MenuAlmacen.abierta(pantalla, EtiquetasActivity.class)).setup().get();
    }

    /**
     * A missing file or a failed read gives an empty string, so a wait on the output simply keeps
     * polling until the printer has written.
     */
    private static String leer() {
        try {
            return impresora.getSalida().exists()
                    ? new String(Files.readAllBytes(impresora.getSalida().toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
