/*
 * Shows a list of Articulos as vehicle rows. getView inflates lista_vehiculos only for a view that
 * is not being recycled, caches its child views in a ViewHolder stored as the view's tag, and
 * fills them from the item at that position. The heading shows code and description. Two TextViews
 * render HTML with bold labels: one for year, make and model, one for plate, chassis and engine.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class VehiculosBaseAdapter extends BaseAdapter{
	
	Context context;
    /**
     * Holds the same list object the caller passed in, not a copy, so getCount, getItem and
     * getItemId always reflect the caller's current contents.
     */
    List<Articulos> rowItems;
    
    
    public VehiculosBaseAdapter(Context context, List<Articulos> items) {
        this.context = context;
        this.rowItems = items;
    }
    
    /*private view holder class*/
    private class ViewHolder {
        TextView txt_descripcion, textView1,textView2;
        ImageView imageView;
        RelativeLayout layout;
    }
    
    /**
     * Silences the lint checks for inflating with a null root and for the view holder pattern. The
     * null root means layout params declared on the XML root are not built from a parent.
     */
    @SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder = null;
        Articulos rowItem = (Articulos) getItem(position);
        
        LayoutInflater mInflater = (LayoutInflater) 
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
		// Only a fresh view pays for inflation and the findViewById lookups. A recycled view
		// brings its holder back through getTag.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_vehiculos, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.txt_descripcion.setText(rowItem.getCodArt()+" - "+rowItem.getDesArt());
        
        String sTexto1 = "";
        // Html.fromHtml turns the b tags into bold labels and br into line breaks, so year, make
        // and model each appear on their own line.
        sTexto1+="<b>Año : </b>"+ BOUtil.null2blank(rowItem.getsNomSubArt04())+" <br/> <b>Marca : </b>"+BOUtil.null2blank(rowItem.getsNomSubArt01())+" <br/> <b>Modelo : </b>"+BOUtil.null2blank(rowItem.getsNomSubArt02())+"<br/>";
        
        String sTexto2 = "";
        sTexto2+="<b>Placa : </b>"+ BOUtil.null2blank(rowItem.getsNomSubArt10())+" <br/> <b>Chasis : </b>"+BOUtil.null2blank(rowItem.getsNomSubArt06())+" <br/> <b>Motor : </b>"+BOUtil.null2blank(rowItem.getsNomSubArt07());
        sTexto2+="";
        
        holder.textView1.setText(Html.fromHtml(sTexto1));
        holder.textView2.setText(Html.fromHtml(sTexto2));
        holder.imageView.setImageResource(R.drawable.icon_car);
 
        return convertView;
    }

	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so two equal items both report the lower
		// position. For distinct items the id equals the position.
		return rowItems.indexOf(getItem(position));
	}
}
