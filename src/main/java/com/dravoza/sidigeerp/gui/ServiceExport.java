/*
 * Runs ExportTask once with the session user's code and password, then closes the screen when the
 * task reports either success or an error, showing the task's message in a long Toast.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.task.ExportTask;

public class ServiceExport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_export);

        SiMaeUsu  usuario  = UsuarioDAO.getInstance(getApplicationContext()).getSesionUsuario();

        ExportTask task = new ExportTask(this, usuario.getCodUsu(), usuario.getPasUsu(),null, new ExportTask.ExportEvent() {
            @Override
            public void exportar(String msj) {
                // Both callbacks finish the activity; the Toast uses the application context so it
                // can still show after the screen closes.
                finish();
                Toast.makeText(getApplicationContext(), msj, Toast.LENGTH_LONG).show();
            }
            @Override
            public void error(String msj) {
                Toast.makeText(getApplicationContext(),msj,Toast.LENGTH_LONG).show();
                finish();
            }
        });
        task.execute();
    }
}
