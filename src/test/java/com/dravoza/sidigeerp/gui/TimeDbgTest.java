package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeDbgTest {
    @Test
    public void dbg() throws Exception {
        StandinERP.iniciar();
        try {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] ops = {{"ADMINISTRACION","Marcacion de personal"},{"ADMINISTRACION","Exportar marcas"},{"FINANZAS","Periodos"},{"FINANZAS","Estados financieros"},{"ADMINISTRACION","Organigrama"},{"VENTAS","Ingresos y gastos"},{"LOGISTICA","Inventario"},{"LOGISTICA","Inventario vs ventas"},{"VENTAS","Documentos fuera de linea"},{"ADMINISTRACION","Historial de envios"},{"CLIENTES","Escenario"}};
        for (String[] o : ops) {
            try {
                esperar(() -> MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerviewmodulos), o[0]) != null);
                MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerviewmodulos), o[0]).performClick();
                esperar(() -> MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerview), o[1]) != null);
                MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerview), o[1]).performClick();
                Intent it = shadowOf(main).getNextStartedActivity();
                if (it == null) { System.out.println("DBG " + o[1] + ": no intent; dialog=" + StartSupport.dialogo()); continue; }
                Class<? extends android.app.Activity> c = (Class<? extends android.app.Activity>) Class.forName(it.getComponent().getClassName());
                android.app.Activity a = Robolectric.buildActivity(c, it).setup().get();
                for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50);}
                System.out.println("DBG " + o[1] + ": OK " + c.getSimpleName() + " | " + StartSupport.pantalla(a).replace('\n','|') + " || dialog=" + StartSupport.dialogo().replace('\n','|'));
            } catch (Throwable t) {
                System.out.println("DBG " + o[1] + ": FAIL " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("DBG    at " + st[i]);
                Throwable c = t.getCause(); if (c != null) { System.out.println("DBG  cause " + c); for (int i = 0; i < Math.min(8, c.getStackTrace().length); i++) System.out.println("DBG    at " + c.getStackTrace()[i]); }
            }
        }
        } finally { StandinERP.detener(); }
    }
}
