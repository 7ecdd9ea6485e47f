/*
 * Builds one list row per package map for an ArrayAdapter, reading loosely typed values by key and
 * turning them into labels, colours, an icon and two buttons. getView reads the map at the given
 * position and fills a freshly inflated template. It applies the existePaquete check first,
 * because that check appends OK or NO-OK to the reference text shown later. It then uses the
 * Saldo, Estado and Ubicacion values to choose blue or black text and a normal or error icon.
 * Button taps are passed out through two callbacks: one for the amount, one for removal.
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

public class PaquetesV3Adapter extends ArrayAdapter<Map<String, Object>> implements Filterable {

    /**
     * Same list handed to the superclass, so the rows read here match the adapter's count.
     */
    private List<Map<String, Object>> paquetes;
    private CallBackObject eliminarObjeto;
    private TextView tv;
    /**
     * Receives the tapped row's zero-based position when the amount button is pressed.
     */
    private ClickAmountEvent clickAmountEvent;

    /**
     * Hands only the position to the listener, so the listener must read the row's values from its
     * own copy of the list.
     */
    public interface ClickAmountEvent {
        void onClick(int position);
    }


    public PaquetesV3Adapter(Context context, List<Map<String, Object>> ListaElementos, CallBackObject eliminarObjeto,ClickAmountEvent clickAmountEvent) {
        super(context, 0, ListaElementos);
        this.paquetes = ListaElementos;
        this.eliminarObjeto = eliminarObjeto;
        this.clickAmountEvent = clickAmountEvent;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Map<String, Object> map = paquetes.get(position);
        // IdPaq is read outside any try block, so every map must hold a non-null IdPaq or this
        // call throws. Concatenating absent keys below yields the text "null", e.g. Saldo 5 with
        // no IdUbi gives " Saldo (5) //  IdUbi (null) ...".
        String _referencia = map.get("IdPaq").toString();
        String _descripcion = " Saldo (" + map.get("Saldo") + ") //  IdUbi (" + map.get("IdUbi") + ") //  DesUbi (" + map.get("DesUbi") + ")";
        _descripcion += " // Lote (" + map.get("IdLote") + ")";
        _descripcion += " // Ref (" + map.get("RefInt") + ")";

        // One-based index used only for the visible row number; position itself stays zero-based
        // for callbacks.
        final int _position = position+1;
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete_v4, parent, false);

        RelativeLayout tabdoc_template = (RelativeLayout) mView.findViewById(R.id.tabdoc_template);

        final TextView tv2 = (TextView) mView.findViewById(R.id.tabDoc1);
        ImageView icon = (ImageView) mView.findViewById(R.id.icon);
        TextView v_codsubalm = (TextView) mView.findViewById(R.id.v_codsubalm);
        TextView v_codArt = (TextView) mView.findViewById(R.id.v_codArt);
        TextView v_paq_lib = (TextView) mView.findViewById(R.id.v_paq_lib);

        LinearLayout l_adicionales = (LinearLayout) mView.findViewById(R.id.l_adicionales);

        // The extra-details block appears only when the activity's NUM equals "1.1", ignoring
        // case.
        if(MantraListActivity.NUM.equalsIgnoreCase("1.1")){
            l_adicionales.setVisibility(View.VISIBLE);
        }else{
            l_adicionales.setVisibility(View.GONE);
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
        // One try covers all three reads, so a missing CodSubAlm also leaves CodArt and FlkPaqLib
        // blank. A present FlkPaqLib is shown as SI or NO.
        try {
            CodSubAlm = map.get("CodSubAlm").toString();
            CodArt = map.get("CodArt").toString();
            FlkPaqLib = BOUtil.string2Boolean(map.get("FlkPaqLib").toString()) ? "SI" : "NO";
        } catch (Exception e) {

        }

        // The button prefers a typed quantity over Saldo. If reading fails it retries with Saldo,
        // and if that also fails it shows an empty label.
        try{
            if(map.get("CantidadDigitada") == null){
                btnSaldoReal.setText(map.get("Saldo").toString());
            }else{
                btnSaldoReal.setText(map.get("CantidadDigitada").toString());
            }
        }catch (Exception e){
            try{
                btnSaldoReal.setText(map.get("Saldo").toString());
            }catch (Exception e2){
                btnSaldoReal.setText("");
            }
        }

        v_codsubalm.setText(CodSubAlm);
        v_codArt.setText(CodArt);
        v_paq_lib.setText(FlkPaqLib);

        // "TRUE" in any case gives a pale background and " // OK ". Any other value gives red and
        // " // NO-OK ". A missing key skips both, leaving the layout's background and no suffix.
        // This must run before tv2 is filled.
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


        // The removal callback gets a new Paquetes carrying only IdPaq, read again from the map
        // when tapped.
        btnQuitar.setOnClickListener(v -> {
            Paquetes p = new Paquetes();
            p.setIdPaq(map.get("IdPaq").toString());
            eliminarObjeto.click(p);
        });

        // The field is overwritten on every call, so it refers to the most recently built row.
        tv = (TextView) mView.findViewById(R.id.tabDoc);
        tv.setTag(position);
        // Position 0 renders as a bold "1" followed by " - " and the description.
        tv.setText(Html.fromHtml("<b>" + _position + "</b> - " + _descripcion.toString() + " "));
        tv2.setText(_referencia + " ");

        // A missing or unparsable Saldo stays 0, which sends the row to the black, error-icon
        // branch.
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

        // The normal or offline icon is set first; the else branch may replace it with the error
        // icon.
        mostrarImagen(map, icon);
        // Blue only when Saldo is nonzero and both Estado and Ubicacion are non-blank. For
        // example, Saldo "0" with valid Estado and Ubicacion is still black.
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
     * VISTA equal to "YES" (exact case) keeps the offline icon even on error. A missing VISTA
     * throws and leaves the icon unchanged.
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
     * Chooses the offline icon for VISTA "YES", otherwise the normal package icon. A missing VISTA
     * leaves the template's icon.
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
