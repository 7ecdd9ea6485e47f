/*
 * Lets the user view or edit one MovDet line among several. onCreate loads data_movdet and
 * selectedRow from the intent. mostrarFila draws the list and copies the selected line into the
 * quantity and price boxes, and guardarFila writes the boxes back into that line and recomputes
 * its total. Every action that changes selectedRow, opens the recipe or leaves with "Aceptar" in
 * edit mode calls guardarFila first, so edits to the current line are kept before another line is
 * shown or the result is returned.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.component.MovDetItemReceta;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one line of a document: the lines (data_movdet: the item and its recipe lines) are listed,
 * the chosen one (selectedRow) shows its quantity and price; "Aceptar" recomputes its total and
 * returns it as selectedEditItem, with the whole data_movdet. With edicion false it only shows them.
 * "Receta" takes the shown quantity and price into the chosen line and opens its recipe form
 * (MovDetItemReceta, the document of movcab); the recipe lines it builds replace that line's old ones.
 */
public class ItemMovDetActivity extends AppCompatActivity {

    private ArrayList<MovDet> data_movdet;
    private int selectedRow;
    private TextView txtArticulo;
    private EditText edtCantidad;
    private EditText edtPrecio;
    private ListView lstItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_mov_det);
        data_movdet = (ArrayList<MovDet>) getIntent().getSerializableExtra("data_movdet");
        // When no list is passed, the single selectedEditItem becomes a one-line list, so
        // selectedRow must stay 0, its default, for the later get calls to find it.
        if (data_movdet == null) {
            data_movdet = new ArrayList<>();
            data_movdet.add((MovDet) getIntent().getSerializableExtra("selectedEditItem"));
        }
        selectedRow = getIntent().getIntExtra("selectedRow", 0);
        // edicion defaults to false, so a caller that leaves it out gets a read-only screen with
        // both boxes disabled.
        boolean edicion = getIntent().getBooleanExtra("edicion", false);
        setTitle("Item (" + BOUtil.null2blank(getIntent().getStringExtra("xTipMonDoc")) + ")");

        txtArticulo = (TextView) findViewById(R.id.txtArticulo);
        edtCantidad = (EditText) findViewById(R.id.edtCantidad);
        edtPrecio = (EditText) findViewById(R.id.edtPrecio);
        lstItems = (ListView) findViewById(R.id.lstItems);
        Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
        MovCab movcab = (MovCab) getIntent().getSerializableExtra("movcab");
        // The recipe callback appends the returned lines to data_movdet and redraws the list, so
        // the new lines can be selected like any other line.
        findViewById(R.id.btnReceta).setOnClickListener(v -> {
            guardarFila();
            MovDetItemReceta.openForm(this, movcab.getCodDoc(), data_movdet, data_movdet.get(selectedRow), false, lineas -> {
                data_movdet.addAll(lineas);
                mostrarFila();
            });
        });
        edtCantidad.setEnabled(edicion);
        edtPrecio.setEnabled(edicion);

        // Changing rows first saves the boxes into the row being left, then shows the clicked row,
        // so no typed value is lost when moving around the list.
        lstItems.setOnItemClickListener((parent, view, position, id) -> {
            guardarFila();
            selectedRow = position;
            mostrarFila();
        });
        btnAceptar.setOnClickListener(v -> {
            // In read-only mode the boxes are not read back, so the returned line keeps the values
            // it arrived with.
            if (edicion) guardarFila();
            Intent data = new Intent();
            data.putExtra("selectedEditItem", data_movdet.get(selectedRow));
            data.putExtra("data_movdet", data_movdet);
            setResult(RESULT_OK, data);
            finish();
        });
        mostrarFila();
    }

    private void mostrarFila() {
        List<String> filas = new ArrayList<>();
        for (MovDet m : data_movdet) {
            // Each row shows the code, the description, the quantity after "x" and the total after
            // "=", so a recomputed total is visible as soon as the list is redrawn.
            filas.add(m.getCodArt() + " " + BOUtil.null2blank(m.getDesArt()) + "  x" + m.getCanTot() + "  = " + m.getTotArt());
        }
        lstItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
        MovDet item = data_movdet.get(selectedRow);
        txtArticulo.setText(item.getCodArt() + " " + BOUtil.null2blank(item.getDesArt()));
        edtCantidad.setText(String.valueOf(item.getCanTot()));
        edtPrecio.setText(String.valueOf(item.getPreVta()));
    }

    private void guardarFila() {
        MovDet item = data_movdet.get(selectedRow);
        // calcularTotArt must run after both setters so that the total reflects the new quantity
        // and the new price together.
        item.setCanTot(BOUtil.null2Double(edtCantidad.getText().toString()));
        item.setPreVta(BOUtil.null2Double(edtPrecio.getText().toString()));
        item.calcularTotArt();
    }
}
