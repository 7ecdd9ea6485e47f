package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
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
        for (int k = 0; k < 50; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50);}
        android.support.v7.widget.RecyclerView rv = MenuAlmacen.lista(main, R.id.recyclerviewmodulos);
        System.out.println("MODS " + rv.getAdapter().getItemCount() + " " + StartSupport.textos(rv));
        rv = MenuAlmacen.lista(main, R.id.recyclerview);
        System.out.println("OPCS " + rv.getAdapter().getItemCount() + " " + StartSupport.textos(rv));
        } finally { StandinERP.detener(); }
    }
}
