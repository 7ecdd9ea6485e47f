/*
 * Base activity for settings screens, giving subclasses shared helpers and keeping no state of its
 * own. One helper asks the user to confirm before handing a Campos record and a callback to
 * CfgDoc00Service. The other helpers open other configuration or listing activities, passing their
 * arguments as Intent extras.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.services.CfgDoc00Service;
import com.dravoza.sidigeerp.utils.BOUtil;

public abstract class BaseSettings extends AppCompatActivity {

    /**
     * Returns as soon as the dialog is shown. Only the "Si" button builds a CfgDoc00Service and
     * passes it obj and callBack, so any result reaches the caller through callBack.
     */
    public void actualizarCampo(final Context context, final Campos obj, final CallBack callBack) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirmar");
        alert.setMessage("\u00BFDesea actualizar el campo ? ");
        alert.setPositiveButton("Si", (dialog1, which) -> {
            CfgDoc00Service cfg = new CfgDoc00Service(context);
            cfg.actualizarCamposApkDir(obj, callBack);
        });
        // Cancelling closes the dialog without touching the service, so callBack is not handed on.
        alert.setNegativeButton("No", (dialog1, which) -> dialog1.cancel());
        alert.show();

    }

    public void mostrarConfiguracionDoc(final Context context, final String sCodDoc) {
        // The Intent is built from the given context but launched by this activity's own
        // startActivity.
        final Intent accion = new Intent(context, CamposActivity.class);
        accion.putExtra("TITLE", sCodDoc);
        startActivity(accion);
    }

    public void mostrarConfiguracionBsqArticulo(final Context context, final String sCodDoc) {
        final Intent accion = new Intent(context, CamposBsqArticuloActivity.class);
        accion.putExtra("TITLE", sCodDoc);
        startActivity(accion);
    }

    public void mostrarConfiguracionClasificadores(final Context context, final String param1, final String param3, final String tabApk) {
        final Intent accion = new Intent(context, ClasificadoresBuscarProductoActivity.class);
        accion.putExtra("PARAM1", param1);
        accion.putExtra("PARAM3", param3);
        accion.putExtra("TAB",tabApk);
        startActivity(accion);
    }

    public void mostrarConfiguracionMaetabDet(final Context context, final String sCodDoc) {

    }

    public void listarParametrosTablero(final String codTab) {
        // An empty code stops here. A warning quoting the code and the CFGCOLRECDOC4APK field is
        // shown, and no screen is opened.
        if (BOUtil.null2blank(codTab).isEmpty()) {
            BOUtil.alertView(this, "Advertencia", "El codigo de maetab no existe : [" + codTab + "] / Validar el campo : CFGCOLRECDOC4APK");
            return;
        }
        final Intent accion = new Intent(this, ListarParametrosTableroActivity.class);
        accion.putExtra("param3", codTab);
        startActivity(accion);
    }

    public void mostrarListadoMaetabDet(final String codTab, final String codFil) {
        // Unlike listarParametrosTablero, neither codTab nor codFil is checked before launching.
        final Intent accion = new Intent(this, ListadoMaetabActivity.class);
        accion.putExtra("CODTAB", codTab);
        accion.putExtra("CODFIL", codFil);
        startActivity(accion);
    }


}
