/*
 * Lists pending JsonPending entries, each carrying a Base64 string of a Java-serialized MovCab.
 * For each row, getView decodes and deserializes that object to show its code and name. It wires
 * the edit and show buttons to the two callbacks given to the constructor, each receiving the
 * row's JsonPending. If the payload cannot be turned into a MovCab, the row shows blank texts.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.JsonPending;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class listadoErrorConexionAdapter extends BaseAdapter {

	Context context;
	List<JsonPending> rowItems = new ArrayList<JsonPending>();
    /**
     * Invoked with the JsonPending of the tapped row: the first for the edit button, the second
     * for the show button.
     */
    private CallBackObject  callBackObjectEdit,callBackObjectShow;

	
    public listadoErrorConexionAdapter(Context context,List<JsonPending> items,CallBackObject callBackObjectEdit,CallBackObject callBackObjectShow) {
        this.context = context;
        this.rowItems = items;
        this.callBackObjectEdit = callBackObjectEdit;
        this.callBackObjectShow = callBackObjectShow;
    }
    
    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        TextView txt_descri,txt_descri_02;
        Button btnEdit,btnShow;
        RelativeLayout layout;
     }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder = null;
        JsonPending rowItem = (JsonPending) getItem(position);
         
        LayoutInflater mInflater = (LayoutInflater) 
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated and its children cached in a ViewHolder. A recycled view
		// returns its holder through getTag.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_documento_pendiente, null);
            holder = new ViewHolder();
            holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
            holder.btnShow = (Button) convertView.findViewById(R.id.btnShow);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_descri_02 = (TextView) convertView.findViewById(R.id.descri_02);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
        // The icon is looked up on every bind rather than being cached in the holder with the
        // other views.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.new_icon_product);

        // Several failures land in the catch: Base64.decode rejecting malformed input,
        // deserializar returning null so getCodAne throws NullPointerException, or a decoded
        // object that is not a MovCab throwing ClassCastException.
        try
        {
			MovCab obj =(MovCab) deserializar(rowItem.getBase64());
			holder.txt_descri.setText("Cod: "+obj.getCodAne());
			holder.txt_descri_02.setText(obj.getNomAne());
			// The lambdas capture this position's rowItem, so rebinding a recycled view points
			// both buttons at the new row's entry.
			holder.btnEdit.setOnClickListener(v -> callBackObjectEdit.click(rowItem));
			holder.btnShow.setOnClickListener(v -> callBackObjectShow.click(rowItem));
		}
        catch(Exception er)
        {
			holder.txt_descri.setText("");
			holder.txt_descri_02.setText("");
		}
 
        return convertView;
    }

	/**
	 * Decodes the string without line wrapping and reads a single object with Java serialization.
	 * An IOException or ClassNotFoundException leaves the result null. An invalid Base64 string
	 * throws out of this method instead.
	 */
	private Object deserializar(String base64) {
		Object o = null;
		byte [] data = Base64.decode(base64, Base64.NO_WRAP);
		try {
			ObjectInputStream ois =  new ObjectInputStream( new ByteArrayInputStream(data));
			o = ois.readObject();
			ois.close();
		}catch (IOException | ClassNotFoundException e) {
		}
		return o;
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
		return rowItems.indexOf(getItem(position));
	}
}
