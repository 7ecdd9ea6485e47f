/*
 * Dropdown adapter for an AutoCompleteTextView that lists Articulos. Each row shows a description,
 * code and sub-warehouse line, plus a price and stock line shaped by Campos flags. The price
 * depends on the currency passed to the constructor rather than on each article. Touching a row
 * hides the soft keyboard of the bound text view. Tapping rlMain passes that row's article to the
 * caller's ClickEvent.
 */
package com.dravoza.sidigeerp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;

import java.util.List;

public class WeatherAdapter extends ArrayAdapter<Articulos> implements Filterable {
    Context context;
    int layoutResourceId;
    List<Articulos> data;
    private ClickEvent ClickEvent;
    private String sMoneda;
    private AutoCompleteTextView texto;
    private List<Campos> lstCamposPersonalizados;

    public WeatherAdapter(Context context, int layoutResourceId, List<Articulos> data, String  sMoneda , AutoCompleteTextView texto, List<Campos> lstCamposPersonalizados,final ClickEvent ClickEvent) {
        super(context, layoutResourceId , data);
        this.layoutResourceId = layoutResourceId;
        this.sMoneda = sMoneda;
        this.texto = texto;
        this.context = context;
        this.data = data;
        this.lstCamposPersonalizados = lstCamposPersonalizados;
        this.ClickEvent = ClickEvent;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the list given to the constructor, not through
        // ArrayAdapter's accessors.
        return data.size();
    }

    @Override
    public Articulos getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first equal element, so duplicate articles share that element's id.
        return data.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WeatherHolder holder = null;

        // A new row is inflated and its views are cached in a WeatherHolder tag only once;
        // recycled rows reuse the tag. The context must be an Activity for the inflater cast.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent,false);

            holder = new WeatherHolder();
            holder.rlMain = (RelativeLayout)row.findViewById(R.id.rlMain);
            holder.txtTitle1 = (TextView)row.findViewById(R.id.textViewItem1);
            holder.txtTitle2 = (TextView)row.findViewById(R.id.textViewItem2);

            row.setTag(holder);
        }
        else
        {
            holder = (WeatherHolder)row.getTag();
        }

        // Set on every call so recycled rows act for their current position. Returning false lets
        // click handling continue after the keyboard is hidden.
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
                }
                return false;
            }
        });

        final Articulos obj = data.get(position);

        holder.txtTitle1.setText(obj.getDesArt() + " - " + obj.getCodArt() + " - " + obj.getCodSubAlm());

        // This local variable shadows the field, which is why the currency test below reads
        // this.sMoneda explicitly.
        String sMoneda = "";
        boolean bOcultaPrecio01 = false;
        boolean bOcultaStock = false;
        boolean bMostrarPrecio02 = false;
        boolean bMostrarCosto = false;
        boolean bMostrarStock = false;

        // A flag turns on when any Campos entry has the matching field name, cabDet "DET" and
        // isEditar true. A null list leaves every flag off.
        if(lstCamposPersonalizados != null){
            for(Campos cam: lstCamposPersonalizados){
                if(cam.getCampo().equalsIgnoreCase("OcuMonApk") && cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()){
                    bOcultaPrecio01 = true;
                }
                if(cam.getCampo().equalsIgnoreCase("OcuStokApk") && cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()){
                    bOcultaStock = true;
                }
                if(cam.getCampo().equalsIgnoreCase("MosPrecioApk") && cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()){
                    bMostrarPrecio02 = true;
                }
                if(cam.getCampo().equalsIgnoreCase("MosCostoApk") && cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()){
                    bMostrarCosto = true;
                }
                if(cam.getCampo().equalsIgnoreCase("MosStokApk") && cam.getCabDet().equalsIgnoreCase("DET") && cam.isEditar()){
                    bMostrarStock = true;
                }
            }
        }
        // Price order is PrecMn first, then PreVta when PrecMn is null. PrecMe overrides both
        // whenever the adapter's currency is "ME", so sMoneda "ME" always shows PrecMe.
        String sPrecio = BOUtil.redondear(obj.getPrecMn(), "2");
        if(obj.getPrecMn() == null){
            sPrecio  = BOUtil.redondear(obj.getPreVta(), "2");
        }
        if("ME".equalsIgnoreCase(this.sMoneda)) {
            sPrecio = BOUtil.redondear(obj.getPrecMe(), "2");
        }
        // The default line reads "P.V: 12.50 / Stk: 40". Each optional part adds " / " only after
        // existing text, and the second "P.V:" repeats the same price.
        String sTitulo = "";
        if(!bOcultaPrecio01){
            sTitulo = "P.V: " + sPrecio;
        }
        if(!bOcultaStock){
            sTitulo = sTitulo + " / Stk: " + obj.getStkTot();
        }
        if(bMostrarPrecio02){
            if(sTitulo.length()>0){
                sTitulo = sTitulo + " / ";
            }
            sTitulo = sTitulo + "P.V: " + sPrecio;
        }
        if(bMostrarCosto){
            if(sTitulo.length()>0){
                sTitulo = sTitulo + " / ";
            }
            sTitulo = sTitulo + "P.C: " + BOUtil.null2blank(obj.getCosRep());
        }
        if(bMostrarStock){
            if(sTitulo.length()>0){
                sTitulo = sTitulo + " / ";
            }
            sTitulo = sTitulo + "Stk: " + BOUtil.null2blank(obj.getStkTot());
        }
        holder.txtTitle2.setText(sTitulo);

        // Hands this row's article to the caller's ClickEvent.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ClickEvent.onClick(obj);
           }
       });
        return  row;

    }

    /**
     * Caches the row's views on its tag so that findViewById runs only on inflation.
     */
    static class WeatherHolder
    {
        RelativeLayout rlMain;
        TextView txtTitle1;
        TextView txtTitle2;
    }

    public  interface  ClickEvent{

        void onClick(Articulos item);
    }
}
