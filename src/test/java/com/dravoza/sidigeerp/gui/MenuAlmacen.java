/*
 * Takes test screens to a menu option the way a user would. It logs in through LoginActivity with
 * StartSupport, builds a fresh MainActivity, taps the module and then the option in its two
 * RecyclerViews, and returns the Intent that tap started for the caller to build into the screen.
 * It also catches the screens a later tap starts (abierta), moves a screen's ViewPager and returns
 * the page's fragment view (pagina), gives a field the focus (tocar), and checks that a page's
 * assets exist. Robolectric draws nothing, so lists are measured and laid out by hand before their
 * rows are read.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StartSupport;

import org.robolectric.Robolectric;

/** The warehouse and label tests' way in: behind the login, the menu, a module, then one option. */
final class MenuAlmacen {

    /**
     * Only static helpers; never instantiated.
     */
    private MenuAlmacen() {
    }

    /** Taps module then option in MainActivity; returns the Intent the option started. */
    static Intent abrirOpcion(String modulo, String opcion) throws Exception {
        // Uses the default user and password from StartSupport.
        return abrirOpcion(StartSupport.USUARIO, StartSupport.CLAVE, modulo, opcion);
    }

    /** The same for another user of the stand-in's seed. */
    static Intent abrirOpcion(String usuario, String clave, String modulo, String opcion) throws Exception {
        // Each call logs in again through a fresh LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(login, usuario, clave);
        return opcion(modulo, opcion);
    }

    /** Behind the login, the main menu. */
    static MainActivity menu() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(login);
        // A fresh MainActivity is built after the login, not one started by LoginActivity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Already behind the login: the menu, a module, then one option; returns the Intent the option started. */
    static Intent opcion(String modulo, String opcion) {
        // Each call builds its own MainActivity, so no menu state carries over between options.
        return abrirOpcion(Robolectric.buildActivity(MainActivity.class).setup().get(), modulo, opcion);
    }

    /** A fresh main menu, where module then option are tapped. */
    static MainActivity tocarOpcion(String modulo, String opcion) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tocarOpcion(main, modulo, opcion);
        return main;
    }

    /** The menu's Importar / exportar, Importar: the re-import that the settings screens ask for. */
    static void importar() {
        // The confirmation dialog's positive button starts the import.
        tocarOpcion("ADMINISTRACION", "Importar / exportar");
        StartSupport.ultimoDialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se importó correctamente"));
    }

    private static void tocarOpcion(MainActivity main, String modulo, String opcion) {
        // The modules may appear only after loading, so the row is polled, with a new layout on
        // each poll.
        esperar(() -> fila(lista(main, R.id.recyclerviewmodulos), modulo) != null);
        fila(lista(main, R.id.recyclerviewmodulos), modulo).performClick();
        // The options list is filled once the module is tapped, so it is polled the same way.
        esperar(() -> fila(lista(main, R.id.recyclerview), opcion) != null);
        fila(lista(main, R.id.recyclerview), opcion).performClick();
    }

    /** The same taps on a menu already open (the server need not answer: the menu is local). */
    static Intent abrirOpcion(MainActivity main, String modulo, String opcion) {
        tocarOpcion(main, modulo, opcion);
        Intent abierta = shadowOf(main).getNextStartedActivity();
        // Robolectric keeps one queue of started activities for the whole app: pass over any
        // other screen's start until the option's own (abrirOpcion always gives DESOPC).
        while (abierta != null && !abierta.hasExtra("DESOPC")) abierta = shadowOf(main).getNextStartedActivity();
        // Null when the queue held no Intent with DESOPC.
        return abierta;
    }

    /** The screen of class destino that a tap on pantalla started (waiting for it; other starts are passed over). */
    static Intent abierta(Activity pantalla, Class<?> destino) {
        // A one-element array, so the lambda can set the result while the variable stays
        // effectively final.
        Intent[] hallada = {null};
        esperar(() -> {
            // The queue is drained while searching, so any Intent for another class is consumed
            // and lost.
            for (Intent i = shadowOf(pantalla).getNextStartedActivity(); i != null; i = shadowOf(pantalla).getNextStartedActivity()) {
                if (i.getComponent() != null && destino.getName().equals(i.getComponent().getClassName())) {
                    hallada[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hallada[0];
    }

    /** Shows page n of the screen's ViewPager (R.id.container), as a tap on its tab does; returns the page's view. */
    static View pagina(AppCompatActivity pantalla, int n) {
        ((ViewPager) pantalla.findViewById(R.id.container)).setCurrentItem(n);
        // Running the main looper's queued tasks attaches the new page's fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments.
        return pantalla.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + n).getView();
    }

    /** A tap on a text field: it takes the focus (Robolectric keeps the activity's focus apart). */
    static void tocar(View campo) {
        campo.requestFocusFromTouch();
        // Setting the focus on the shadow as well makes the activity report the field as focused.
        shadowOf((Activity) campo.getContext()).setCurrentFocus(campo);
    }

    /** Each script, style and image a page loaded at file:///android_asset/base names opens from the app's assets. */
    static void recursosDeLaPagina(Activity pantalla, String base, String pagina) throws java.io.IOException {
        // Captures quoted src or href values made of word characters, dots, slashes and hyphens.
        // For example, src='js/app.js' is opened as base + "js/app.js", and open throws
        // IOException if that asset is missing.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:src|href)=['\"]([\\w./-]+)['\"]").matcher(pagina);
        while (m.find()) pantalla.getAssets().open(base + m.group(1)).close();
    }

    static RecyclerView lista(MainActivity main, int id) {
        RecyclerView rv = main.findViewById(id);
        // Without measure and layout the RecyclerView has no children to tap.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The row of a list that shows texto (scrolling through the list), or null. */
    static View fila(RecyclerView rv, String texto) {
        // A list with no adapter counts as empty and gives null.
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int pos = 0; pos < n; pos++) {
            // Each position is scrolled to and laid out again, so rows beyond the first screen get
            // bound before they are searched.
            rv.scrollToPosition(pos);
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // The first child whose texts contain texto is returned, so a text shared by two
                // rows gives the first of them.
                if (StartSupport.textos(rv.getChildAt(i)).contains(texto)) return rv.getChildAt(i);
            }
        }
        return null;
    }
}
