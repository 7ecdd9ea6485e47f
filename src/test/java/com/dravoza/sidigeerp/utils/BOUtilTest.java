/*
 * Checks BOUtil rules under Robolectric with the application context. It covers the daily login
 * counter, which Sesion keeps as ddMMyyyy-count, and rounding under a comma-decimal default
 * locale. It also covers reading loosely typed JSON values and choosing an option code from a
 * Sesion setting.
 */
package com.dravoza.sidigeerp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravoza.sidigeerp.util.Sesion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rules the login, sales and payment jobs take from BOUtil. */
@RunWith(RobolectricTestRunner.class)
public class BOUtilTest {

    @Test
    public void cincoIntentosDeLoginPorDia() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each call counts one attempt. The first five pass and the sixth is refused, so the limit
        // is five a day.
        for (int i = 1; i <= 5; i++) assertTrue("intento " + i, BOUtil.procesarIntentoLogin(ctx));
        assertFalse(BOUtil.procesarIntentoLogin(ctx));
        // The contract check's offline allowance follows the same day's login count.
        assertFalse(BOUtil.procesarIntentoValidacionRUC(ctx));

        // A new day starts the count again.
        String hoy = new SimpleDateFormat("ddMMyyyy").format(new Date());
        // 86400000 ms is 24 hours. ayer is the date one day back, in the same ddMMyyyy form the
        // counter stores.
        String ayer = new SimpleDateFormat("ddMMyyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        // A count of 5 would refuse another attempt if the date were ignored. Stamped with
        // yesterday's date, it must instead be treated as a new day.
        Sesion.getInstance(ctx).setIntentoValidaLogin(ayer + "-5");
        assertTrue(BOUtil.procesarIntentoLogin(ctx));
        // The accepted attempt rewrites the counter to today's date with count 1.
        assertEquals(hoy + "-1", Sesion.getInstance(ctx).getIntentoValidaLogin());
    }

    @Test
    public void importesConComaDecimalDelDispositivo() {
        Locale antes = Locale.getDefault();
        // The es-ES locale writes decimals with a comma. These checks show the results keep a
        // point whatever the default locale is.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            assertEquals("1234.57", BOUtil.redondear(1234.567));
            // A delta of 0 demands exact values. 25.456 to two places gives 25.46 and 25.6 to zero
            // places gives 26.0, so values round to the nearest rather than being cut.
            assertEquals(25.46, BOUtil.redondeaNumeroDecimal(25.456, 2), 0);
            assertEquals(26.0, BOUtil.redondeaNumeroDecimal(25.6, 0), 0);
        } finally {
            // Restored in finally so that a failed assertion does not leave es-ES as the default
            // for the rest of the JVM.
            Locale.setDefault(antes);
        }
    }

    @Test
    public void valoresDelServidorYCodigoDeOpcion() throws Exception {
        JSONObject fila = new JSONObject("{\"numdoc\":\" F001-1 \",\"NomAne\":\"null\",\"TotDoc\":\"118.50\",\"SalDoc\":\"x\"}");
        // The stored key is numdoc with spaces around its value, yet NumDoc finds "F001-1". The
        // key match therefore ignores case, and the value is trimmed.
        assertEquals("F001-1", BOUtil.getJsonKey2String(fila, "NumDoc"));
        // The text "null" reads as an empty string.
        assertEquals("", BOUtil.getJsonKey2String(fila, "NomAne"));
        assertEquals(118.5, BOUtil.getJsonKey2Double(fila, "TotDoc"), 0);
        // A value that is not a number reads as 0.0 instead of throwing.
        assertEquals(0.0, BOUtil.getJsonKey2Double(fila, "SalDoc"), 0);

        Context ctx = RuntimeEnvironment.getApplication();
        // Before VAL_OPE_APK is set here, the first code, 15, is chosen. Once it is IdTra, the
        // second, TR01, is chosen.
        assertEquals("15", BOUtil.computarCodOpc(ctx, "15", "TR01"));
        Sesion.getInstance(ctx).setVAL_OPE_APK("IdTra");
        assertEquals("TR01", BOUtil.computarCodOpc(ctx, "15", "TR01"));
    }
}
