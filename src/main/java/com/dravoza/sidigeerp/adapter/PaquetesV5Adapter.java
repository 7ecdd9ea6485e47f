/*
 * Renders each package map as a list row with two alternative detail blocks, showing one and
 * hiding the other according to the activity's NUM value. getView builds a description led by the
 * supplier serial from RefInt, then fills both blocks with the same warehouse and article codes
 * and the same amount text. It marks the row by the existePaquete flag before writing the
 * reference label. It then picks colours and icon from Saldo, Estado and Ubicacion. The amount tap
 * and the remove tap are reported through the two callbacks held by the adapter.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.gui.MantraListActivity;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;
import java.util.Map;

public class PaquetesV5Adapter extends ArrayAdapter<Map<String, Object>> implements Filterable {

    /**
     * Same list given to the superclass, so positions here match the adapter's count.
     */
    private List<Map<String, Object>> paquetes;
    private CallBackObject eliminarObjeto;
    private TextView tv;
    /**
     * Gets the zero-based position of a row whose amount button was tapped.
     */
    private ClickAmountEvent clickAmountEvent;

    /**
     * Reports only the position, so the listener looks up the row in its own list.
     */
    public interface ClickAmountEvent {
        void onClick(int position);
    }


    public PaquetesV5Adapter(Context context, List<Map<String, Object>> ListaElementos, CallBackObject eliminarObjeto,ClickAmountEvent clickAmountEvent) {
        super(context, 0, ListaElementos);
        this.paquetes = ListaElementos;
        this.eliminarObjeto = eliminarObjeto;
        this.clickAmountEvent = clickAmountEvent;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Map<String, Object> map = paquetes.get(position);
        // IdPaq is read without a guard, so each map needs a non-null IdPaq.
        String _referencia = map.get("IdPaq").toString();



        // RefInt must also be non-null, since toString runs before null2blank. An empty value
        // keeps the " ( -- ) " placeholder, e.g. RefInt "" gives "Ser. Prov. :  ( -- ) ".
        String _cod_art = " ( -- ) ";
        if(BOUtil.null2blank(map.get("RefInt").toString()).length() > 0){
            _cod_art = map.get("RefInt").toString();
        }

        String _descripcion = "Ser. Prov. : "+_cod_art;

        // Absent keys concatenate as "null" rather than throwing.
        _descripcion += " // Saldo (" + map.get("Saldo") + ") //  IdUbi (" + map.get("IdUbi") + ") //  DesUbi (" + map.get("DesUbi") + ")";
        _descripcion += " // Lote (" + map.get("IdLote") + ")";

        // One-based number for display; callbacks keep the zero-based position.
        final int _position = position+1;
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete_v5, parent, false);

        RelativeLayout tabdoc_template = (RelativeLayout) mView.findViewById(R.id.tabdoc_template);

        final TextView tv2 = (TextView) mView.findViewById(R.id.tabDoc1);
        ImageView icon = (ImageView) mView.findViewById(R.id.icon);
        TextView v_codsubalm = (TextView) mView.findViewById(R.id.v_codsubalm);
        TextView v_codArt = (TextView) mView.findViewById(R.id.v_codArt);

        TextView v_codsubalm_adi = (TextView) mView.findViewById(R.id.v_codsubalm_adi);
        TextView v_codArt_adi = (TextView) mView.findViewById(R.id.v_codArt_adi);
        Button btnSaldoReal_adi = (Button) mView.findViewById(R.id.btnSaldoReal_adi);



        LinearLayout l_adicionales = (LinearLayout) mView.findViewById(R.id.l_adicionales);
        LinearLayout l_adicionales_adi = (LinearLayout) mView.findViewById(R.id.l_adicionales_adi);

        // The two blocks are mutually exclusive: "1.1" (any case) shows the first block, and any
        // other value shows the _adi block.
        if(MantraListActivity.NUM.equalsIgnoreCase("1.1")){
            l_adicionales.setVisibility(View.VISIBLE);
            l_adicionales_adi.setVisibility(View.GONE);
        }else{
            l_adicionales.setVisibility(View.GONE);
            l_adicionales_adi.setVisibility(View.VISIBLE);
        }



        ImageButton btnQuitar = (ImageButton) mView.findViewById(R.id.btnQuitar);
        Button btnSaldoReal = (Button) mView.findViewById(R.id.btnSaldoReal);
        btnSaldoReal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickAmountEvent.onClick(position);
                    }
                }
        );

        String CodSubAlm = "";
        String CodArt = "";
        String FlkPaqLib = "";
        String _desart = "";
        // A missing CodSubAlm aborts this whole try, leaving CodArt and FlkPaqLib blank too.
        try {
            CodSubAlm = map.get("CodSubAlm").toString();
            CodArt = map.get("CodArt").toString();
            FlkPaqLib = BOUtil.string2Boolean(map.get("FlkPaqLib").toString()) ? "SI" : "NO";
        } catch (Exception e) {}

        // Kept in its own try so a missing DesArt only drops the article description, not the
        // codes.
        try {
            _desart = " - "+map.get("DesArt").toString();
        } catch (Exception e) {}

        // Both amount buttons always show the same text: the typed quantity when present, else
        // Saldo, else empty.
        try{
            if(map.get("CantidadDigitada") == null){
                btnSaldoReal.setText(map.get("Saldo").toString());
                btnSaldoReal_adi.setText(map.get("Saldo").toString());
            }else{
                btnSaldoReal.setText(map.get("CantidadDigitada").toString());
                btnSaldoReal_adi.setText(map.get("CantidadDigitada").toString());
            }
        }catch (Exception e){
            try{
                btnSaldoReal.setText(map.get("Saldo").toString());
                btnSaldoReal_adi.setText(map.get("Saldo").toString());
            }catch (Exception e2){
                btnSaldoReal.setText("");
                btnSaldoReal_adi.setText("");
            }
        }

        v_codsubalm.setText(CodSubAlm);
        v_codArt.setText(CodArt);

        v_codsubalm_adi.setText(CodSubAlm);
        // With CodArt "A1" and DesArt "X" this shows "A1  - X". Without DesArt it shows "A1 " with
        // a trailing space.
        v_codArt_adi.setText(CodArt+" "+_desart);

        // "TRUE" in any case gives a pale background and the " // OK " suffix, and other values
        // give red and " // NO-OK ". A missing key changes neither. This must precede the tv2
        // text.
        try {
            String existePaquete = map.get("existePaquete").toString();
            if (existePaquete.equalsIgnoreCase("TRUE")) {
                tabdoc_template.setBackgroundColor(Color.parseColor("#66F3F3F3"));
                _referencia += " // OK ";
            }
            else {
                tabdoc_template.setBackgroundColor(Color.parseColor("#E00D02"));
                _referencia += " // NO-OK ";
            }
        } catch (Exception e) {

        }


        // Removal passes a Paquetes holding only IdPaq, read from the map at tap time.
        btnQuitar.setOnClickListener(v -> {
            Paquetes p = new Paquetes();
            p.setIdPaq(map.get("IdPaq").toString());
            eliminarObjeto.click(p);
        });

        // This shared field ends up pointing at the last row built.
        tv = (TextView) mView.findViewById(R.id.tabDoc);
        tv.setTag(position);
        tv.setText(Html.fromHtml("<b>" + _position + "</b> - " + _descripcion.toString() + " "));
        tv2.setText(_referencia + " ");

        // Defaults to 0 when Saldo is absent or not numeric, which forces the black, error-icon
        // outcome.
        Double saldo = Double.valueOf(0);
        try {
            saldo = new Double(map.get("Saldo").toString());
        } catch (Exception e) {

        }
        String estado = "";
        try {
            estado = map.get("Estado").toString();
        } catch (Exception e) {

        }
        String ubicacion = "";
        try {
            ubicacion = map.get("Ubicacion").toString();
        } catch (Exception e) {

        }
        String activo = "";
        try {
            activo = map.get("Activo").toString();
        } catch (Exception e) {

        }

        // Sets the regular icon first so the error branch can override it.
        mostrarImagen(map, icon);
        // Blue needs a nonzero Saldo and non-blank Estado and Ubicacion; missing Estado or
        // Ubicacion count as blank.
        if ((saldo != 0) && ((estado).trim().length() != 0) && ((ubicacion).trim().length() != 0)) {
            tv.setTextColor(Color.BLUE);
            tv2.setTextColor(Color.BLUE);
        } else {
            tv.setTextColor(Color.BLACK);
            tv2.setTextColor(Color.BLACK);
            mostrarImagenError(map, icon);
        }
        tv.setTypeface(null, Typeface.BOLD);
        tv2.setTypeface(null, Typeface.BOLD);

        return mView;
    }

    /**
     * Offline icon when VISTA is exactly "YES", error icon otherwise. If VISTA is absent the
     * exception is swallowed and the icon stays as it was.
     */
    private void mostrarImagenError(Map<String, Object> map, ImageView icon) {
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                icon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                icon.setImageResource(R.drawable.btn_paq_error);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Offline icon for VISTA "YES", regular package icon otherwise. An absent VISTA leaves the
     * template's image.
     */
    private void mostrarImagen(Map<String, Object> map, ImageView icon) {
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                icon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                icon.setImageResource(R.drawable.btn_paq);
            }
        } catch (Exception e) {
        }
    }

}
