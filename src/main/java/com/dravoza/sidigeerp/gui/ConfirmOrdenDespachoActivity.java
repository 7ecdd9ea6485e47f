/*
 * Receives the pick-up and dispatch lists from its caller's intent and shows one line for each
 * record that is both active and in Estado 1. It also adds up the item counts of the pick-ups and
 * the dispatches separately and shows the two sums, flagged when they differ. Nothing is saved or
 * returned; the button only closes the screen.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Orden_DespachoBE;
import com.dravoza.sidigeerp.bean.Orden_RecojoBE;

import java.util.ArrayList;

/**
 * Detail of the documents chosen on the dispatch map (OrdenDespachoActivity, "detalle
 * seleccionados"): the selected, active pick-ups and dispatches with their item counts, and the
 * two item sums that must match before the service document is saved.
 */
public class ConfirmOrdenDespachoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orden_despacho);

        // Unchecked casts of the serialized extras; a missing extra gives null, and the null
        // checks below then skip that list.
        ArrayList<Orden_RecojoBE> lstRecojos = (ArrayList<Orden_RecojoBE>) getIntent().getSerializableExtra("LST_RECOJOS");
        ArrayList<Orden_DespachoBE> lstDespachos = (ArrayList<Orden_DespachoBE>) getIntent().getSerializableExtra("LST_DESPACHOS");

        ArrayList<String> lineas = new ArrayList<>();
        int sumRec = 0, sumDes = 0;
        if (lstRecojos != null) {
            for (Orden_RecojoBE r : lstRecojos) {
                // Estado is checked for null before comparing with 1, so records with no state are
                // left out instead of failing on unboxing.
                if (r.getFlkAct() && r.getEstado() != null && r.getEstado() == 1) {
                    lineas.add("Recojo: " + r.getCodDoc() + " - " + r.getNumDoc() + " (" + r.getNumItems() + " items)");
                    sumRec += r.getNumItems();
                }
            }
        }
        if (lstDespachos != null) {
            for (Orden_DespachoBE d : lstDespachos) {
                if (d.getFlkAct() && d.getEstado() != null && d.getEstado() == 1) {
                    lineas.add("Despacho: " + d.getCodDoc() + " - " + d.getNumDoc() + " (" + d.getNumItems() + " items)");
                    sumDes += d.getNumItems();
                }
            }
        }

        ListView lvDetalle = (ListView) findViewById(R.id.lvDetalleSeleccionados);
        lvDetalle.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineas));
        TextView tvTotales = (TextView) findViewById(R.id.tvTotalesSeleccionados);
        // The two sums are compared exactly: 5 pick-up items against 3 dispatch items shows "(no
        // coinciden)", and 4 against 4 shows no mark.
        tvTotales.setText("Items recojo: " + sumRec + "  |  Items despacho: " + sumDes
                + (sumRec == sumDes ? "" : "  (no coinciden)"));

        Button btnVolver = (Button) findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
    }
}
