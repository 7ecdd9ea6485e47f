/*
 * Shows route entries (Movhis00) with their local, anexo names, address, a colour mark and an
 * amount, looking up the local and the anexo through their DAOs each time a row is drawn. The
 * Locales and Anexos objects found are stored back on the entry, so whoever holds the list sees
 * them once the row has been shown. The OcultarCampos flag, set at construction, hides the second
 * name and the amount.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.LocalesDAO;
import com.dravoza.sidigeerp.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RutasAdapter extends ArrayAdapter<Movhis00> implements Filterable {
    private boolean OcultarCampos;

    /**
     * Constructor de la clase
     *
     * @param context
     * @param lstTareas
     * @param OcultarCampos
     */
    public RutasAdapter(Context context, ArrayList<Movhis00> lstTareas, boolean OcultarCampos) {
        // getView here inflates plantilla_rutas itself, so the superclass's row layout id is not
        // used for rows.
        super(context, 0, lstTareas);
        this.OcultarCampos = OcultarCampos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Two fixed decimals, so 1234.5 shows as "S/ 1234.50".
        DecimalFormat dec = new DecimalFormat("0.00");

        // Obtenemos la tarea seleccionada.
        Movhis00 item = getItem(position);

        // Verifica si existe una vista reutilizable anterior
        if (convertView == null) {
            // Si es nulo toma el layout.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_rutas, parent, false);
        }


        // Control de Nombre de la Local
        TextView tvLocal = (TextView) convertView.findViewById(R.id.tvLocal);
        TextView tvAnexo = (TextView) convertView.findViewById(R.id.tvAnexo);
        TextView tvAnexo2 = (TextView) convertView.findViewById(R.id.tvAnexo2);
        TextView tvDirLoc = (TextView) convertView.findViewById(R.id.tvDirLoc);
        TextView tvMntGen = (TextView) convertView.findViewById(R.id.tvMntGen);

        //Capturar Imagen Line
        ImageView ivImagen = (ImageView) convertView.findViewById(R.id.idImgColorRuta);

        // Looked up by anexo code and local number; when nothing is found, the local name and
        // address texts are left as they are.
        Locales localAux = LocalesDAO.getInstance(getContext()).getLocalxCodigo(item.getCodAne(), item.getNumLoc());
        if (localAux != null) {
            item.setLocal(localAux);
            tvLocal.setText(localAux.getNomLoc());
            tvDirLoc.setText(localAux.getDirLoc());
        }


        Anexos anexoAux = AnexosDAO.getInstance(getContext()).getAnexxCodigo(item.getCodAne());
        if (anexoAux != null) {
            item.setAnexo(anexoAux);
            tvAnexo.setText(anexoAux.getNomAne());
            // The second name falls back to the first when it is null or empty.
            if (anexoAux.getNomAne2() != null && !anexoAux.getNomAne2().isEmpty()) {
                tvAnexo2.setText(anexoAux.getNomAne2());
            } else {
                tvAnexo2.setText(anexoAux.getNomAne());
            }
        }


        // BackColor must hold a decimal integer, or parseInt throws; its value goes through
        // Tools.OleColorToHexColor and then Color.parseColor. A null or blank value leaves the
        // background untouched.
        if (item.getBackColor() != null && !item.getBackColor().trim().isEmpty()) {

            ivImagen.setBackgroundColor(Color.parseColor(Tools.OleColorToHexColor(Integer.parseInt(item.getBackColor()))));

        }

        tvMntGen.setText("S/ " + dec.format(item.getNum1()));

        // Nothing makes these views visible again; because the flag is the same for every row of
        // this adapter, recycled rows stay alike.
        if (OcultarCampos) {
            tvAnexo2.setVisibility(View.GONE);
            tvMntGen.setVisibility(View.GONE);
        }

        // Retornar la vista completa para mostrar en el ListView
        return convertView;
    }


}
