/*
 * Draws each package map as a row with its IdPaq, a summary line, a QR code of the IdPaq, buttons
 * for real balance, real quantity and observation type, and a remove button. With vistaDinamica
 * the summary lists the map fields named by active "Campo" entries of lstMaeTab, and
 * Box0001/Box0002 entries relabel the two boxes; otherwise a fixed
 * Saldo/IdUbi/DesUbi/IdLote/RefInt text is used. The three edit buttons and the icon report the
 * row position through ClickEvent callbacks, and removal hands a Paquetes holding only the IdPaq
 * to the CallBackObject. The background marks estadoPaqueteAPK, and the text colour marks whether
 * Saldo, Estado and Ubicacion are all set.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrupoPaqueteAdapter extends ArrayAdapter<Map<String, Object>> implements Filterable {

    /**
     * Settings entries read on every getView; their CodIte picks the role (Campo*, Box0001,
     * Box0002).
     */
    public List<Maetabdet> lstMaeTab = new ArrayList<Maetabdet>();
    public boolean vistaDinamica = false;
    private List<Map<String, Object>> paquetes;
    private CallBackObject eliminarObjeto;
    private TextView tv;
    private ClickEvent editarSaldoReal;
    private ClickEvent editarCantidadReal;
    private ClickEvent imprimir;
    private ClickEvent editarTipObs;

    public GrupoPaqueteAdapter(Context context, List<Map<String, Object>> ListaElementos, List<Maetabdet>list, boolean vistaDinamica, CallBackObject eliminarObjeto, ClickEvent editarSaldoReal, ClickEvent editarCantidadReal, ClickEvent editarTipObs, ClickEvent imprimir) {
        super(context, 0, ListaElementos);
        this.paquetes = ListaElementos;
        this.lstMaeTab = list;
        this.vistaDinamica = vistaDinamica;
        this.eliminarObjeto = eliminarObjeto;
        this.editarSaldoReal = editarSaldoReal;
        this.editarCantidadReal = editarCantidadReal;
        this.imprimir = imprimir;
        this.editarTipObs = editarTipObs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String item = "";
        Map<String, Object> map = paquetes.get(position);
        // IdPaq is required; if the key is missing, toString on null throws and the row cannot be
        // built.
        String id = map.get("IdPaq").toString();

        String strBox0001 = "Saldo :";
        String strBox0002 = "Cant.";
        boolean lanzarEvento_btnSaldoReal = true;

        if(this.vistaDinamica){

            for(Maetabdet maetabdet : lstMaeTab ){
                // For an active entry with CodIte "Campo1" and DesAux1 "Lote", the text gains "
                // Lote (<map value for Lote>)", and a missing key appears as "(null)".
                if(maetabdet.getCodIte().startsWith("Campo") && BOUtil.null2Boolean(maetabdet.getActivo())){
                    item=item+" "+maetabdet.getDesAux1()+" ("+ map.get(maetabdet.getDesAux1()) +")";
                }

                if(maetabdet.getCodIte().equalsIgnoreCase("Box0001")){
                    System.out.println("##### BOX00001 #####");
                    System.out.println(" "+maetabdet.getParam1());
                    System.out.println(" "+maetabdet.getParam2());
                    System.out.println(" "+maetabdet.getParam3());
                    System.out.println("##### BOX00001 #####");
                    strBox0001 = maetabdet.getDesAux1();

                    // Param1 "N" on Box0001 leaves btnSaldoReal without a click listener, so the
                    // real balance cannot be edited from this row.
                    if(BOUtil.null2blank(maetabdet.getParam1()).equalsIgnoreCase("N")){
                        lanzarEvento_btnSaldoReal = false;
                    }
                }

                if(maetabdet.getCodIte().equalsIgnoreCase("Box0002")){
                    strBox0002 = maetabdet.getDesAux1();
                }

            }

        }else{
            // Missing keys in this fixed text are printed as "null".
            item = " Saldo ("+ map.get("Saldo") +") //  IdUbi ("+ map.get("IdUbi") +") //  DesUbi ("+ map.get("DesUbi") +")";
            item = item + " // Lote ("+ map.get("IdLote") +")";
            item = item + " // Ref ("+ map.get("RefInt") +")";
        }


        int pos1 = position + 1;
        // Each call inflates a new row, and the listeners below capture this call's position.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_grupo_paquete, parent, false);
        RelativeLayout tabdoc_template = (RelativeLayout) itemView.findViewById(R.id.tabdoc_template);

        TextView tvId = (TextView) itemView.findViewById(R.id.tabDoc1);
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        ImageButton btnQuitar = (ImageButton) itemView.findViewById(R.id.btnQuitar);
        Button btnSaldoReal = (Button) itemView.findViewById(R.id.btnSaldoReal);
        Button btnCantReal = (Button) itemView.findViewById(R.id.btnCantReal);
        Button btnTipObs = (Button) itemView.findViewById(R.id.btnTipObs);

        TextView Box0001 = (TextView) itemView.findViewById(R.id.Box0001);
        TextView Box0002 = (TextView) itemView.findViewById(R.id.Box0002);

        icon.setOnClickListener(view -> {
            imprimir.onClick(position);
        });
        if(lanzarEvento_btnSaldoReal){
            btnSaldoReal.setOnClickListener(view -> {
                editarSaldoReal.onClick(position);
            });
        }
        btnCantReal.setOnClickListener(view -> {
            editarCantidadReal.onClick(position);
        });
        btnTipObs.setOnClickListener(view -> {
            editarTipObs.onClick(position);
        });

        Box0001.setText(strBox0001);
        Box0002.setText(strBox0002);

        btnSaldoReal.setText("0.00");
        btnCantReal.setText("0.00");
        btnTipObs.setText("");

        // SalRea and CanRea are required keys; the "0.00" placeholders above stay only if these
        // lines are skipped by an exception.
        btnSaldoReal.setText(map.get("SalRea").toString());
        btnCantReal.setText(map.get("CanRea").toString());

        // A true preSeleccionado hides the remove button; fresh rows start with it visible, so the
        // hiding never carries over.
        if(paquetes.get(position).get("preSeleccionado")!=null){
            boolean preseleccionado = BOUtil.null2Boolean(paquetes.get(position).get("preSeleccionado").toString());
            if(preseleccionado){
                btnQuitar.setVisibility(View.GONE);
            }
        }

        if(paquetes.get(position).get("TipObs")!=null){
            btnTipObs.setText((map.get("TipObs").toString()));
        }

        try {
            //Generacion QR paquetes
            MultiFormatWriter mWriter = new MultiFormatWriter();
            // The QR is 110 by 120 pixels; if encoding fails the exception is ignored and the icon
            // keeps its layout image.
            BitMatrix mMatrix = mWriter.encode(map.get("IdPaq").toString(), BarcodeFormat.QR_CODE, 110, 120);
            BarcodeEncoder mEncoder = new BarcodeEncoder();
            Bitmap mBitmap = mEncoder.createBitmap(mMatrix);//creating bitmap of code
            icon.setImageBitmap(mBitmap);//Setting generated QR code to imageView
        } catch (WriterException e) {

        }

        try{
            // "1" paints the row green and appends " // OK" to the id, "2" paints it red with " //
            // NO-OK", and other values paint it white. A missing key throws inside the try and
            // leaves the layout background.
            String existePaquete = map.get("estadoPaqueteAPK").toString();
            if(existePaquete.equalsIgnoreCase("1")){
                tabdoc_template.setBackgroundColor(Color.parseColor("#159204"));
                id = id+" // OK ";
            }else if(existePaquete.equalsIgnoreCase("2")){
                tabdoc_template.setBackgroundColor(Color.parseColor("#E00D02"));
                id = id+" // NO-OK ";
            }else{
                tabdoc_template.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }catch (Exception e){

        }

        btnQuitar.setOnClickListener(v -> {
            Paquetes p = new Paquetes();
            p.setIdPaq(map.get("IdPaq").toString());
            eliminarObjeto.click(p);
        });

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tv.setTag(position);
        tv.setText(Html.fromHtml("<b>" + pos1 +"</b> - "+item.toString()+" "));

        tvId.setText(id+" ");

        Double saldo = 0.0;
        try {
            // A missing or non-numeric Saldo such as "abc" falls back to 0.0, which then counts as
            // the error case below.
            saldo = new Double(map.get("Saldo").toString());
        }catch (Exception e){
            saldo = 0.0;
        }

        // Estado, Ubicacion and Activo fall back to an empty string when the key is missing.
        String estado="";
        try {
            estado = map.get("Estado").toString();
        }catch (Exception e){
            estado="";
        }

        String ubicacion="";
        try {
            ubicacion = map.get("Ubicacion").toString();
        }catch (Exception e){
            ubicacion="";
        }

        String activo="";
        try {
            activo = map.get("Activo").toString();
        }catch (Exception e){
            activo="";
        }


        // This replaces the QR with a drawable only when VISTA is present. Without it, toString
        // throws inside mostrarImagen and is caught, so the QR stays.
        mostrarImagen(map, icon);

        // Saldo "5", Estado "A" and Ubicacion "X1" give blue text. Saldo "0" or a blank Estado or
        // Ubicacion gives black text and the error or offline image.
        if (saldo!=0.00 && estado.trim().length()!=0 && ubicacion.trim().length()!=0) {
            //activo
            tv.setTextColor(Color.BLUE);
            tvId.setTextColor(Color.BLUE);

        }  else {
            //error
            tv.setTextColor(Color.BLACK);
            tvId.setTextColor(Color.BLACK);
            mostrarImagenError(map, icon);
        }
        tv.setTypeface(null, Typeface.BOLD);
        tvId.setTypeface(null, Typeface.BOLD);

        return itemView;
    }

    /**
     * Shows the offline image when VISTA is "YES", otherwise the error image. A missing VISTA
     * throws and is caught, leaving the icon unchanged.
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
     * Shows the offline image when VISTA is "YES", otherwise the normal package image. A missing
     * VISTA is caught the same way.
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

    /**
     * Receives the row position, which is the index into the list passed to the constructor.
     */
    public interface ClickEvent{
        public void onClick(int row);
    }
}
