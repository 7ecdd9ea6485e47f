/*
 * Shows the session user's name and the order number passed in the DOCUMENTO extra, under a fixed
 * "Pedido" label; Aceptar only closes the screen.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

/**
 * Last step of the catalog order: shows the user and the number of the order just registered
 * (DOCUMENTO); "Aceptar" closes it, back to the catalog.
 */
public class ConfirmacionVexiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmacion_vexi);
        setTitle("Pedido registrado");
        // With no session user the name field is left empty; a missing DOCUMENTO shows as an empty
        // number.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        ((TextView) findViewById(R.id.txt_usuario)).setText(siMaeUsu != null ? siMaeUsu.getNomUsu() : "");
        ((TextView) findViewById(R.id.txt_nmb_documento)).setText("Pedido");
        ((TextView) findViewById(R.id.txt_nro_documento)).setText(BOUtil.null2blank(getIntent().getStringExtra("DOCUMENTO")));
        ((Button) findViewById(R.id.btn_aceptar)).setOnClickListener(v -> finish());
    }
}
