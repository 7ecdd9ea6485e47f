/*
 * Binds each string of a list as a row of HTML text with a send button, and colors the row either
 * from shared selection state or from per-row color fields. The caller supplies the list of
 * selected positions, a list of row maps read by the same position as the strings, and two click
 * callbacks. getView wires the row body to the first callback and the send button to the second,
 * each receiving the row position. SetCheckView and NumIteListener let a caller supply either
 * callback by overriding a single method.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TabDocArrayAdapterColor extends ArrayAdapter<String>implements Filterable{
    private TextView tv;
    private CheckBox isSelected;
    private Button enviar;
    private ArrayList<Integer> listofSelectedIndexes; // here we will keep list of selected indexes for using cell color selectiontoggle and all
    private LinearLayout tabdoc_template,v_buttons;
    private List<LinkedHashMap<String, String>> tabDocListScan;

    /**
     * Single callback shape used for both the row tap and the send button; it receives the adapter
     * position of the bound row.
     */
    public interface SDGOnClickListener {
        void click(int position);
    }

    /** A tap on a row: the board marks or unmarks it. */
    public static abstract class SetCheckView implements SDGOnClickListener {
        public abstract void SetCheckView(int position);

        @Override
        public void click(int position) {
            SetCheckView(position);
        }
    }

    /** The send button of a row: the board opens the approval form for it. */
    public static abstract class NumIteListener implements SDGOnClickListener {
        public abstract void onClick(int position);

        @Override
        public void click(int position) {
            onClick(position);
        }
    }

    /**
     * Row-body callback; the next field is the send-button callback, and each is invoked with the
     * position captured when its row was bound.
     */
    private SDGOnClickListener _SDGOnClickListener;
    private SDGOnClickListener _SDGOnClickListener_Evento;
    private boolean mostrarBtnAprobacion;
    private ImageView image_checkbox;

    public TabDocArrayAdapterColor(Context context, ArrayList<Integer> listofSelectedIndexes, ArrayList<String> listaCampos, List<LinkedHashMap<String,String>> tabDocListScan, SDGOnClickListener _SDGOnClickListener, boolean mostrarBtnAprobacion, SDGOnClickListener _SDGOnClickListener_Evento) {
        super(context, 0,listaCampos);
        this.listofSelectedIndexes = listofSelectedIndexes;
        this.tabDocListScan = tabDocListScan;
        this._SDGOnClickListener = _SDGOnClickListener;
        this._SDGOnClickListener_Evento = _SDGOnClickListener_Evento;
        this.mostrarBtnAprobacion = mostrarBtnAprobacion;
    }

    /**
     * Inflates a new row on every call without reusing convertView, so the view fields always
     * point at the row bound last; the click lambdas capture the final position parameter rather
     * than reading those fields.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String item = getItem(position);
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_item_color, parent, false);

        tabdoc_template = (LinearLayout) convertView.findViewById(R.id.tabdoc_template);
        v_buttons =  (LinearLayout) convertView.findViewById(R.id.v_buttons);
        enviar = convertView.findViewById(R.id.enviar);
        tv = convertView.findViewById(R.id.tabDoc);
        isSelected = convertView.findViewById(R.id.isSelected);
        image_checkbox = convertView.findViewById(R.id.image_checkbox);
        tv.setTag(position);

        tv.setText(Html.fromHtml(item.toString()));
        tabdoc_template.setOnClickListener(view -> _SDGOnClickListener.click(position));
        enviar.setOnClickListener(view -> _SDGOnClickListener_Evento.click(position));

        if(this.mostrarBtnAprobacion){
            enviar.setVisibility(View.VISIBLE);
        }else{
            enviar.setVisibility(View.GONE);
        }
        // The tag is the boxed position, so contains matches by Integer equality: with the list
        // holding 3, row 3 gets the highlight color and the check image instead of the event
        // colors.
        if(listofSelectedIndexes.contains(tv.getTag())){
            tv.setBackgroundColor(Color.parseColor("#FAF599"));
            v_buttons.setBackgroundColor(Color.parseColor("#FAF599"));
            isSelected.setVisibility(View.GONE);
            image_checkbox.setVisibility(View.VISIBLE);
        }
        else{
            isSelected.setVisibility(View.GONE);
            image_checkbox.setVisibility(View.GONE);
            String color = "#E8E8E8";
            String colorTexto = "";
            // Any exception here, such as a non-numeric color field or a position past the end of
            // tabDocListScan, is swallowed and the colors reached so far are kept: if
            // Sdg_BakColEve parses but Sdg_ForColEve is "x", the row gets the event background
            // with the layout's text color.
            try{
                String backColEve = tabDocListScan.get(position).get("Sdg_BakColEve");
                if(BOUtil.null2blank(backColEve).length()>0){
                    color = Tools.OleColorToHexColor(Integer.parseInt(backColEve));
                }
                String Sdg_ForColEve = tabDocListScan.get(position).get("Sdg_ForColEve");
                if(BOUtil.null2blank(Sdg_ForColEve).length()>0) {
                    colorTexto = Tools.OleColorToHexColor(Integer.parseInt(Sdg_ForColEve));
                }
            }catch (Exception e){
            }

            // Background falls back to #E8E8E8 when no event color was produced; text color
            // changes only when a foreground value was produced.
            tv.setBackgroundColor(Color.parseColor(color));
            v_buttons.setBackgroundColor(Color.parseColor(color));
            if(BOUtil.null2blank(colorTexto).length()>0) {
                tv.setTextColor(Color.parseColor(colorTexto));
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
