package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Package break-down ("desglose") screen: scans packages with the camera tab
 * (MantraDesGloseCameraFragment) into the package list of MantraListActivity. Codes not in the
 * list are looked up with the board query (codOpcTab) and filter field (filtroOpc) of that screen.
 */
public class MantraDesgloseActivity extends BaseActivity {
    public static int codOpcTab = -1;
    public static String filtroOpc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codOpcTab = MantraListActivity.codOpcTab;
        filtroOpc = MantraListActivity.filtroOpc;
        FrameLayout contenedor = new FrameLayout(this);
        contenedor.setId(View.generateViewId());
        setContentView(contenedor);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(contenedor.getId(), new MantraDesGloseCameraFragment().newInstance()).commit();
        }
    }

    /** The package lookup of MantraListActivity: the package found joins its list. */
    public static class GetPaqueteFiltro extends MantraListActivity.GetPaqueteFiltro {
        public GetPaqueteFiltro(Context context, String desaux, String desaux1, String codigo, boolean muestra_mensaje) {
            super(context, desaux, desaux1, codigo, muestra_mensaje);
        }
    }
}
