package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanAsiRuta;

import java.util.ArrayList;

/**
 * Grid of route buttons; selection is shown by color from a caller-owned list of positions.
 */
public class AsiRutasAdapter extends ArrayAdapter<BeanAsiRuta> {

    private ArrayList<Integer> listofSelectedIndexes;
    private AsiRutasAdapter.ClickEvent ClickEvent;

    public AsiRutasAdapter(Context context, ArrayList<BeanAsiRuta> docs,ArrayList<Integer> listofSelectedIndexes,
                         AsiRutasAdapter.ClickEvent ClickEvent) {
        super(context, 0, docs);
        this.listofSelectedIndexes=listofSelectedIndexes;
        this.ClickEvent=ClickEvent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final BeanAsiRuta bRuta = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_asi_rutas, parent, false);
        }
        // Lookup view for data population
        Button btnGenDoc = (Button) convertView.findViewById(R.id.btnGenDoc);

        // Populate the data into the template view using the data object
        btnGenDoc.setText(bRuta.getTitulo());
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports only the position; the caller decides what changes and redraws.
                ClickEvent.onClick(position);
            }
        });

        // With a null selection list the colors are left as the recycled view had them.
        if(listofSelectedIndexes!=null ) {
            // contains takes the int boxed as an Integer, so this compares values, not list
            // indices.
            if (listofSelectedIndexes.contains(position)) {
                btnGenDoc.setBackgroundColor(Color.parseColor("#063a76"));
                btnGenDoc.setTextColor(Color.WHITE);
            } else {
                btnGenDoc.setBackgroundResource(R.drawable.button_border);
                btnGenDoc.setTextColor(Color.BLACK);
            }
        }

        // Return the completed view to render on screen
        return convertView;
    }
    public interface ClickEvent {
        /**
         * Method to trigger any functionality linked to the widget, like button.
         */
        void onClick(int position);

    }

}
