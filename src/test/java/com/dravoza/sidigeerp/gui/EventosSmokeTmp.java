package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.content.Intent;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EventosSmokeTmp {
    static void sel(String form) {
        LinkedHashMap<String, String> fila = new LinkedHashMap<>();
        fila.put("CodDoc", "PED"); fila.put("NumDoc", "0000000001"); fila.put("NumIte", "1");
        ArrayList<LinkedHashMap<String, String>> filas = new ArrayList<>(); filas.add(fila);
        ArrayList<Maetabdet> campos = new ArrayList<>();
        for (String k : fila.keySet()) { Maetabdet m = new Maetabdet(); m.setDesAux("MD." + k); m.setDesAux1(k); m.setActivo("1"); campos.add(m); }
        Maetabdet b = new Maetabdet(); b.setDesIte("Evento"); b.setDesAux2("REG"); b.setCta02(form);
        IntentHelper.staticListOfSelectedItems = filas; IntentHelper.staticListOfCampos = campos; IntentHelper.selectedMaetab = b;
        TabDocScanActivity.param3 = "TABDOC_DOCS"; TabDocListActivity.selectedForm = form; TabDocListActivity.selectedButton = "Evento";
        TabDocListActivity.selectedEventButton = "REG";
        BOUtil.json_temporal = new HashMap<>(fila); BOUtil.json_temporal.put("xTipEve", "REG");
    }
    void abrir(Class<? extends Activity> c, String form) {
        sel(form);
        Intent i = new Intent(); i.putExtra("CodDoc", "PED"); i.putExtra("NumDoc", "0000000001"); i.putExtra("NumIte", "01"); i.putExtra("NumIteSel", "01");
        i.putExtra("xTipEve", "REG"); i.putExtra("OPCION_PARAM1", "5001"); i.putExtra("OPCION_PARAM2", ""); i.putExtra("OPCION_PARAM3", "");
        i.putExtra("CODDOC_PLA", "PED"); i.putExtra("NUMDOC_PLA", "0000000001"); i.putExtra("NOMANE_PLA", "COMERCIAL"); i.putExtra("XTIPMON_PLA", "S"); i.putExtra("TOTDOC_PLA", "250.00"); i.putExtra("GRUPO", "");
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            for (int k = 0; k < 100; k++) { ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); try { Thread.sleep(50);} catch (Exception e) {} }
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { boolean app = false; for (StackTraceElement x : e.getValue()) app |= x.getClassName().startsWith("com.dravoza"); if (app) { System.out.println("THREAD " + e.getKey().getName()); for (StackTraceElement x : e.getValue()) System.out.println("    " + x); } }
            System.out.println("SMOKE " + c.getSimpleName() + " OK:\n" + StartSupport.pantalla(a).replace('\n', '|') + "\nDLG " + StartSupport.dialogo().replace('\n','|') + "\nREQ " + standin.ErpStandIn.coleccion("peticiones").toString().replace("},{", "}\n{"));
        } catch (Throwable t) {
            System.out.println("SMOKE " + c.getSimpleName() + " FAIL " + t);
            for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.dravoza")) System.out.println("   at " + e);
            Throwable cause = t.getCause(); if (cause != null) { System.out.println(" cause " + cause); for (StackTraceElement e : cause.getStackTrace()) if (e.getClassName().startsWith("com.dravoza")) System.out.println("   at " + e);}
        }
    }
    @Test
    public void smoke() throws Exception {
        StandinERP.iniciar();
        try {
            StartSupport.entrar(Robolectric.buildActivity(LoginActivity.class).setup().get());
            String only = "";
            Object[][] l = {{GenerarEventoPaqActivity.class, "FRMPAQAPK"}, {EventoCambiaSeriePaqActivity.class, "APKFRCAMSERIEPAQ"},
                {EventoCambiaUbiPaqActivity.class, "FRM_CAMUBIPAQ"}, {EventoReservaActivity.class, "FRM-RESERVA"},
                {GenerarEventoContactoActivity.class, "FRMCONTACTOS"}, {EventoFrm06Activity.class, "FRM06"}, {Frm09Activity.class, "FRM09"},
                {GenGruEveActivity.class, "X"}, {GenerarEventoActivityV2.class, "APKFRM03"}, {EventoAdjGeneraDocumentoActivity.class, "X"}};
            for (Object[] o : l) if (("EventoFrm06Activity Frm09Activity GenGruEveActivity EventoReservaActivity EventoCambiaUbiPaqActivity").contains(((Class) o[0]).getSimpleName())) abrir((Class<? extends Activity>) o[0], (String) o[1]);
        } finally { StandinERP.detener(); }
    }
}
