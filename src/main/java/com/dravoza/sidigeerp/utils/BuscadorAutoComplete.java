/*
 * Dropdown adapter for an AutoCompleteTextView that lists Ubigeo entries by name. Touching a row
 * hides the soft keyboard of the bound text view, and tapping rlMain passes the entry to the
 * caller's ClickEvent. Count and items go through ArrayAdapter itself, while ids come from the
 * list given to the constructor.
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
import com.dravoza.sidigeerp.bean.Ubigeo;

import java.util.List;

public class BuscadorAutoComplete extends ArrayAdapter<Ubigeo> implements Filterable {
    Context context;
    int layoutResourceId;
    List<Ubigeo> data;
    private ClickEvent ClickEvent;
    private AutoCompleteTextView texto;

    public BuscadorAutoComplete(Context context, int layoutResourceId, AutoCompleteTextView texto, List<Ubigeo> data, ClickEvent ClickEvent) {
        super(context, layoutResourceId , data);
        this.layoutResourceId = layoutResourceId;
        this.texto = texto;
        this.context = context;
        this.data = data;
        this.ClickEvent = ClickEvent;
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, unlike getItemId, which searches the constructor's list.
        return super.getCount();
    }

    @Override
    public Ubigeo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first equal element in the constructor's list, so duplicates
        // share one id.
        return data.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WeatherHolder holder = null;

        // Inflates a row and caches its views in a WeatherHolder tag only once, then reuses the
        // tag. The context must be an Activity for the inflater cast.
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

        // Set on every call so recycled rows act for their current entry. Returning false lets the
        // click still fire after the keyboard is hidden.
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

        final Ubigeo obj = getItem(position);

        holder.txtTitle1.setText(obj.getNombre());
        // The second line is always set to an empty string, which clears any text left over from a
        // recycled row.
        String sTitulo = "";
        holder.txtTitle2.setText(sTitulo);

        // Passes this row's Ubigeo to the caller's callback.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEvent.onClick(obj);
            }
        });
        return  row;

    }

    static class WeatherHolder
    {
        RelativeLayout rlMain;
        TextView txtTitle1;
        TextView txtTitle2;
    }

    public  interface  ClickEvent{
        void onClick(Ubigeo item);
    }
}
