/*
 * Lists today's locally stored history records for the selected document in a table, marking each
 * as migrated or not and letting the user delete the ones not migrated. dibujarTabla rebuilds the
 * whole table from MovHis00DAO on each call, reading the selected document and the status list
 * from static state in MarcasFragmentOffline. eliminarEvento asks for confirmation, deletes the
 * record and then redraws through dibujarTabla.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatosControlFragmentOffline extends Fragment {

    /**
     * Static so the table is reachable beyond this instance; dibujarTabla does nothing while it is
     * null.
     */
    public static TableLayout tableLayout;
    public DatosControlFragmentOffline() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_datos_control_offline, container, false);

        tableLayout = (TableLayout) view.findViewById(R.id.tableLayoutDet);

        dibujarTabla();

        return view;
    }

    /**
     * Clears and refills the table: one header row, then one row per record, with row ids numbered
     * from 0 in record order.
     */
    private void dibujarTabla() {
        int count=0;
        if(tableLayout!=null){
            tableLayout.removeAllViews();
            // Document code of the item currently selected in MarcasFragmentOffline.
            String sCodDoc = BOUtil.buscarParamDoc("CodDoc",MarcasFragmentOffline.selectedItems,MarcasFragmentOffline.listOfcampos);


            // The query range runs from today's date to midnight of the next day; Calendar.add
            // rolls over month and year ends, so the 31st of a month moves to the 1st of the next.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            String fechaIni = f.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            String fechaFin = f.format(calendar.getTime()) + " 00:00:00";


            ArrayList<Movhis00> lMovcab = MovHis00DAO.getInstance(getContext()).getAll(sCodDoc,fechaIni,fechaFin);

            View tableRow = LayoutInflater.from(getContext()).inflate(R.layout.table_row_item_movhis00, null, false);

            TextView tv01 = (TextView) tableRow.findViewById(R.id.tv01);
            TextView tv02 = (TextView) tableRow.findViewById(R.id.tv02);
            tv01.setText("Inicio");
            tv01.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv02.setText("Actividad");
            tv02.setTextColor(getResources().getColor(R.color.colorPrimary));
            ImageView view = (ImageView) tableRow.findViewById(R.id.icon);

            tableLayout.addView(tableRow);
            for (int z = 0;z < lMovcab.size();z++){
                final Movhis00 mov = lMovcab.get(z);
                tableRow = LayoutInflater.from(getContext()).inflate(R.layout.table_row_item_movhis00, null, false);
                tv01 = (TextView) tableRow.findViewById(R.id.tv01);
                tv02 = (TextView) tableRow.findViewById(R.id.tv02);
                ImageView imageView = (ImageView) tableRow.findViewById(R.id.icon);
                // Migrated records get an OK icon; the rest get an error icon that, when tapped,
                // offers to delete that record by its code, number, start and end.
                if (mov.isFlkMig()) {
                    imageView.setImageResource(R.drawable.icon_ok);
                } else {
                    imageView.setImageResource(R.drawable.icon_error);
                    imageView.setImageResource(R.drawable.icon_error);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            eliminarEvento(mov.getCodDoc(), mov.getNumDoc(), mov.getFecIniPro(), mov.getFecFinPro() );
                        }
                    });
                }
                /*ITEMS*/
                String[] hini = mov.getFecIniPro().split(" ");
                String[] hfin = mov.getFecFinPro().split(" ");

                tableRow.setId(count);
                Date d = BOUtil.strTodate(mov.getFecIniPro(), "HH:mm");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                // The start must hold a date and a time separated by a space, since hini[1] is
                // read unconditionally; the end time is appended only when present. A start of
                // "<date> 08:15" and an end of "<date> 09:00" give "08:15 - 09:00".
                String fecha = hini[1]+"";
                if (hfin.length>1) fecha = fecha + " - "+hfin[1];

                tv01.setText(fecha);

                // Shows the code of the first status item whose non-blank code equals the record's
                // xTipEst; with no match the cell keeps its layout text.
                for (int i=0; i < MarcasFragmentOffline.listMaetabStatus.size();i++) {

                    Maetabdet obj = MarcasFragmentOffline.listMaetabStatus.get(i);
                    if(obj!=null && BOUtil.null2blank(obj.getCodIte()).length()>0  &&  BOUtil.null2blank(obj.getCodIte()).equals(BOUtil.null2blank(mov.getxTipEst())) ){
                        tv02.setText(obj.getCodIte());
                        break;
                    }
                }

                tableLayout.addView(tableRow);
                count++;
            }
        }
    }

    /**
     * On "SI" the matching record is deleted through MovHis00DAO and the table is rebuilt so its
     * row disappears; "NO" only closes the dialog.
     */
    private void eliminarEvento(final String sCodDoc, final String sNumDoc, final String sfecIni, final String sfecFin) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getContext());
        alertDialog1.setTitle("Confirmar ");
        alertDialog1.setMessage("Desea eliminar el item seleccionado ? ");
        alertDialog1.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                MovHis00DAO.getInstance(getContext()).borrarMovHis00(sCodDoc, sNumDoc,sfecIni,sfecFin);
                dibujarTabla();
            }
        });
        alertDialog1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog1.show();
    }
}
