/*
 * Lists the stored JSON history entries, one row per entry, showing the anexo name and the error
 * message. onCreate wires the views through configurar, then calls consultar, which reads every
 * JsonHistorico row, parses its JSON, looks up the CodAne name, and sets a CustomBaseAdapter on
 * the static list. The fields are static, so consultar can be called with only a Context, but it
 * needs list to have been set by configurar first.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.JsonHistorico;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.JsonHistoricoDAO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHistoricoActivity extends AppCompatActivity {

    private Button button;
    public static List<RowItem> rowItems;
    public static ArrayList<JsonHistorico> lstServicios;
    public static TextView titulo;
    public static ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json_historico);
        // configurar must run first because consultar uses the static list it assigns.
        configurar();
        consultar(this);
    }

    private void configurar() {

        titulo = findViewById(R.id.titulo);

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = findViewById(R.id.listView1);
    }

    /**
     * Rebuilds rows from scratch each call. Entries with bad JSON are skipped and the number i is
     * not advanced for them; an unknown CodAne is shown by its code.
     */
    public static void consultar(Context context) {

        rowItems = new ArrayList<>();
        // With a null or empty result no adapter is set, so the list keeps whatever it showed
        // before.
        lstServicios = JsonHistoricoDAO.getInstance(context).getAll();

        if (lstServicios != null && lstServicios.size() > 0) {

            int i = 0;
            for (JsonHistorico s : lstServicios) {
                try {

                    JSONObject obj = new JSONObject(s.getJson());
                    Anexos an = AnexosDAO.getInstance(context).getAnexxCodigo(obj.getString("CodAne"));

                    // The row id is the running index as text, and the subtitle is the entry's
                    // MensajeError.
                    RowItem item = new RowItem("" + i, R.drawable.employee3, an != null ? an.getNomAne() : obj.getString("CodAne"), obj.getString("MensajeError"), "0");

                    rowItems.add(item);
                    i++;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            CustomBaseAdapter adapter = new CustomBaseAdapter(context, rowItems);
            list.setAdapter(adapter);

        }
    }
}
