/*
 * Keeps a path of entered nodes and shows the level under the path's last node. cargarNivel reads
 * that level from OrdenDAO, lists it and writes the path as a breadcrumb. A tap on a node with
 * children pushes it onto the path and reloads. A tap on any other node closes the screen with
 * that node as the result. Back pops one level and reloads; it leaves the screen only from the top
 * level.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanOrden;
import com.dravoza.sidigeerp.dao.OrdenDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cost-centre picker: walks the local cost-centre tree (table Orden, tree 001) level by level; a node
 * with children opens its level, any other node is returned as CODIGO (CodUnd) and NOMBRE with the
 * caller's INDEX and CAMPO_ORIGEN, and ESTADO "OK". FILTRO_SEL limits the nodes shown, FILORDARBPAD the branches.
 */
public class CencosActivity extends AppCompatActivity {

    private ListView lstCencos;
    private TextView txtRuta;
    /**
     * Nodes of the level on screen, in row order, so a click position indexes straight into it;
     * cargarNivel replaces the list on each load.
     */
    private List<BeanOrden> lstNodos = new ArrayList<>();
    /**
     * Stack of entered nodes: the last one is the parent of the level shown, and an empty stack
     * means the top level.
     */
    private ArrayList<BeanOrden> ruta = new ArrayList<>();
    private String sFiltroSel;
    private String sFilOrdArbPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cencos);
        setTitle("Centro de Costo");
        // null2blank turns missing extras into empty strings before they reach the DAO on every
        // load.
        sFiltroSel = BOUtil.null2blank(getIntent().getStringExtra("FILTRO_SEL"));
        sFilOrdArbPad = BOUtil.null2blank(getIntent().getStringExtra("FILORDARBPAD"));
        txtRuta = (TextView) findViewById(R.id.txtRuta);
        lstCencos = (ListView) findViewById(R.id.lstCencos);
        lstCencos.setOnItemClickListener((parent, view, position, id) -> {
            BeanOrden nodo = lstNodos.get(position);
            if (nodo.isFlkHij()) {
                ruta.add(nodo);
                cargarNivel();
            } else {
                Intent data = new Intent();
                data.putExtra("ESTADO", "OK");
                data.putExtra("CODIGO", nodo.getCodUnd());
                data.putExtra("NOMBRE", nodo.getNombre());
                // INDEX and CAMPO_ORIGEN are copied back unchanged from the caller's intent, so
                // the caller gets back the values it sent.
                data.putExtra("INDEX", getIntent().getStringExtra("INDEX"));
                data.putExtra("CAMPO_ORIGEN", getIntent().getStringExtra("CAMPO_ORIGEN"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        cargarNivel();
    }

    private void cargarNivel() {
        // The top level is asked for with an empty parent OrdArb.
        String sOrdArb = ruta.isEmpty() ? "" : ruta.get(ruta.size() - 1).getOrdArb();
        lstNodos = OrdenDAO.getInstance(this).getNodoCenCos(sOrdArb, sFiltroSel, false, sFilOrdArbPad);
        List<String> nombres = new ArrayList<>();
        for (BeanOrden nodo : lstNodos) {
            // A "+ " prefix marks rows that open another level rather than being returned.
            nombres.add((nodo.isFlkHij() ? "+ " : "") + BOUtil.null2blank(nodo.getNombre()));
        }
        String sRuta = "";
        // Each name is prefixed with " / ", and substring(3) then drops the first separator: path
        // [A, B] gives " / A / B", shown as "A / B"; an empty path shows the screen title.
        for (BeanOrden nodo : ruta) {
            sRuta = sRuta + " / " + nodo.getNombre();
        }
        txtRuta.setText(sRuta.length() > 0 ? sRuta.substring(3) : "Centro de Costo");
        lstCencos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
    }

    @Override
    public void onBackPressed() {
        // Back walks up one level at a time and only closes the screen from the top level.
        if (ruta.isEmpty()) {
            super.onBackPressed();
        } else {
            ruta.remove(ruta.size() - 1);
            cargarNivel();
        }
    }
}
