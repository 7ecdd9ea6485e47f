/*
 * Shows a nearly full-screen dialog for searching an attachment by name, with a single Cerrar
 * button. The search button checks the entered name's length and warns through a Toast when it is
 * empty or shorter than three characters.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

public class RecetaService {
    private Context context;
    private int ancho;
    private int alto;

    private AlertDialog alertDialog;

    public RecetaService(Context context){
        this.context= context;
    }

    /**
     * Builds the dialog, inflates the search layout into it, wires the search button and sizes the
     * window once it is shown.
     */
    public void mostrarVentanaBusquedaAnexoRes(){
        AlertDialog.Builder builder= new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo_res, frameView);

        ImageButton btn_search= (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne= (EditText) dialoglayout.findViewById(R.id.nomAne);
        btn_search.setOnClickListener(view -> {
            // Empty input asks for a name, and one or two characters asks for at least three. A
            // name of three or more characters raises no message.
            if(BOUtil.null2blank(nomAne.getText().toString()).length()>0){
                if(BOUtil.null2blank(nomAne.getText().toString()).length()<3){
                    Toast.makeText(context, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
            }
        });

        int xwidth =  context.getResources().getDisplayMetrics().widthPixels *1 ;
        // The window takes the full display width and 98% of its height; setLayout is applied
        // after show().
        int xheight = (int)(context.getResources().getDisplayMetrics().heightPixels *0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth,xheight);
    }
}
