/*
 * Forwards to the screen chosen by the "codigoOpcion" extra. An empty code opens MainActivity;
 * otherwise the option found by code is opened through abrirOpcion with the session user's
 * getCodRes value. The activity then finishes itself.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.Bundle;

import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;

public class RedireccionaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // With no extras nothing is started and finish is never called.
        if(extras != null) {
            Intent intent = null;
            String codigoOpcion = extras.getString("codigoOpcion", "").toUpperCase();
            if (codigoOpcion == null || codigoOpcion.isEmpty()) {
                intent = new Intent(this, MainActivity.class);
            } else {
                Opciones obj = OpcionesDAO.getInstance(this).getOpcionxCodigo(codigoOpcion);
                // An unknown code starts nothing, because intent stays null.
                if(obj!=null){
                    SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
                    String codAnx = SiMaeUsu.getCodRes();
                    abrirOpcion(obj,codAnx,null);
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }
}
