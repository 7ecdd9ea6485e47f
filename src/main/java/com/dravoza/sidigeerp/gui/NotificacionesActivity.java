/*
 * Passes a notification through: it opens the option named by the CodOpc extra, matched by code or
 * IdTra, through abrirOpcion, then finishes itself even when there is no extra or no matching
 * option.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.dao.OpcionesDAO;

public class NotificacionesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificaciones);

		showButtonBar();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String llave = bundle.getString("CodOpc");
			Opciones opcion = OpcionesDAO.getInstance(NotificacionesActivity.this).getOpcionxCodigoOrIdTra(llave);
			if (opcion != null) {
				abrirOpcion(opcion,"", null);
			}
		}

		finish();
	}


}
