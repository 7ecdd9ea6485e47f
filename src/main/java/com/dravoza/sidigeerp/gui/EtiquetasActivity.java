/*
 * Lists the labels held in MetalprenActivity.etiquetas as text lines, opens
 * EtiquetaPreviewActivity for a tapped line, and prints or clears the whole list. Each line is
 * built from codUbi, " -> Generado : " and idCodUbi, in the same order as the shared list, so a
 * tap position indexes both. Printing sends every label through PrintZebraNetwork on one
 * background task, using the string read from the table record with key IpImpEti, and reports
 * success only when all sends returned 201.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MetalprenEtiqueta;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.NetworkUtil;
import com.dravoza.sidigeerp.utils.PrintZebraNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EtiquetasActivity extends BaseActivity {


    /**
     * Display strings kept in step with MetalprenActivity.etiquetas by position; clearing one
     * without the other would make taps open the wrong label.
     */
    ArrayList<String> nuevasEtiquetas;
    ArrayAdapter<String> adapter;
    ListView listView;
    /**
     * An instance field, so a second print run starts from the last run's result.
     */
    int code = 0;
    Set<String> etiquetasSet;
    Button imprimir, limpiar;
    private String impresora = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MetalprenActivity's list is gone when Android recreates this screen after ending the process.
        if (MetalprenActivity.etiquetas == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_list_etiquetas);

        listView = (ListView) findViewById(R.id.list);
        limpiar = (Button) findViewById(R.id.limpiar);
        imprimir = (Button) findViewById(R.id.imprimir);

        nuevasEtiquetas = new ArrayList<>();
        for (MetalprenEtiqueta et : MetalprenActivity.etiquetas) {
            nuevasEtiquetas.add (et.getCodUbi() + " -> Generado : " + et.getIdCodUbi());
        }




        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, nuevasEtiquetas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView Clicked item value
            EtiquetaPreviewActivity.metalprenEtiqueta = MetalprenActivity.etiquetas.get(position);
            // The preview reads its label from the static field set just above, since the intent
            // carries no extras.
            Intent i = new Intent(getApplicationContext(), EtiquetaPreviewActivity.class);
            startActivity(i);

        }

    });

        Maetabdet obj_impresion = MaetabdetDAO.getInstance(this).getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "IpImpEti", "A");
        impresora = (obj_impresion != null) ? obj_impresion.getDesAux().trim() : "";


    }

    public void imprimirLista(View v) {

        // An empty list does nothing, not even a toast.
        if (nuevasEtiquetas != null && nuevasEtiquetas.size() > 0) {
            etiquetasSet = new HashSet<>();
            for (String s : nuevasEtiquetas) {
                // onCreate built every line with " ->", so indexOf never returns -1. For example,
                // "A1 -> Generado : 77" gives "A1", and equal codUbi values collapse to one entry.
                etiquetasSet.add(s.substring(0, s.indexOf(" ->")));
            }

            if (NetworkUtil.isOnline(getApplicationContext())) {
                new ImprimirRemoto().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
            }
        }


    }


    public void limpiarLista(View v) {


        nuevasEtiquetas.clear();
        // Also empties the list that MetalprenActivity holds and that the print task walks.
        MetalprenActivity.etiquetas.clear();
        // The adapter wraps nuevasEtiquetas itself, so the list is already empty here; clear also
        // tells the ListView to redraw.
        adapter.clear();

    }


    private class ImprimirRemoto extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aVoid) {



            // code keeps the first result other than 201, so onPostExecute reports success only
            // when every label was sent.
            // With no labels, code keeps its previous value, which starts at 0.
            boolean primero = true;
            // Reads the shared list on the background thread; each label gets its own
            // PrintZebraNetwork and send call, one after another.
            for (MetalprenEtiqueta etiqueta : MetalprenActivity.etiquetas) {
               int resultado = new PrintZebraNetwork().send(etiqueta, impresora);
               // For results 201, 500, 201, code becomes 201, then 500, then stays 500.
               if (primero || code == 201) {
                   code = resultado;
               }
               primero = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            if (code == 201) {
                Toast.makeText(getApplicationContext(), "Impresion Enviada", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Impresion No Realizada", Toast.LENGTH_SHORT).show();
            }
        }



    }


}
