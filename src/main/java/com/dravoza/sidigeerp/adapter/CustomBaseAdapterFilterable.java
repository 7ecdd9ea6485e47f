/*
 * Binds RowItem3 entries to rows whose three text lines are built from each item's JSON object.
 * The columns to show and the separators between them come from static fields of
 * TabDocScanActivity, so that state must be set before the list draws. Each pipe-separated column
 * code is turned into a JSON key by BOUtil.buscarCampoDesAux1, and the matching values are joined.
 * The row background reflects whether the item is selected. getCount and getItem read rowItems
 * directly, and FriendFilter can replace that list with a search result.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowItem3;
import com.dravoza.sidigeerp.gui.TabDocScanActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBaseAdapterFilterable extends BaseAdapter {
    private Context context;
    private List<RowItem3> rowItems;

    public CustomBaseAdapterFilterable(Context context, List<RowItem3> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        TextView txt_empresa;
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
        RelativeLayout layout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The item comes from the current rowItems, which FriendFilter may have replaced.
        RowItem3 rowItem = (RowItem3) getItem(position);


        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_despacho, null);

            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_empresa = (TextView) convertView.findViewById(R.id.empresa);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);

            // Applied only at inflation. The isSeleccionado check further down sets the background
            // on every call, so the final colour always comes from the selection state.
            if ( rowItem.getFlkBASE().equals("1") )  {
                holder.layout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }
        } else
            holder = (ViewHolder) convertView.getTag();

        JSONObject item = rowItem.getJson();

        // When the column definitions are absent, all three lines are cleared so a recycled row
        // does not keep the previous item's text.
        if (TabDocScanActivity.maetabdet_TabDocSan != null) {

            String msg_empresa = "";
            String msg_descripcion = "";
            String msg_url = "";

            // Guards the split, because "".split would still give one empty column code to look
            // up.
            if (TabDocScanActivity.apk_col1.length() > 0) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" means alternation.
                String[] cols = TabDocScanActivity.apk_col1.split("\\|");
                int contador = 0;
                for (String col : cols) {

                    String rs = BOUtil.buscarCampoDesAux1(TabDocScanActivity.maetabdet_TabDocSan, col);
                    if (contador > 0) {
                        // The separator is added before each value after the first. For codes
                        // "A|B" with separator "-", the line becomes "valA - valB".
                        msg_empresa = msg_empresa + " " + TabDocScanActivity.apk_sep_col1 + " ";
                    }
                    try {
                        // If the JSON has no such key, getString throws, the trace is printed and
                        // that value is skipped. The separator already added stays, so the line
                        // would read "valA - ".
                        msg_empresa = msg_empresa + "" + item.getString(rs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contador = contador + 1;
                }
            }

            if (TabDocScanActivity.apk_col2.length() > 0) {
                String[] cols = TabDocScanActivity.apk_col2.split("\\|");
                int contador = 0;

                for (String col : cols) {
                    String rs = BOUtil.buscarCampoDesAux1(TabDocScanActivity.maetabdet_TabDocSan, col);
                    if (contador > 0) {
                        msg_descripcion = msg_descripcion + " " + TabDocScanActivity.apk_sep_col2 + " ";
                    }
                    try {
                        msg_descripcion = msg_descripcion + "" + item.getString(rs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contador = contador + 1;
                }
            }

            // Same joining as the first two lines, using apk_col3 and apk_sep_col3.
            if (TabDocScanActivity.apk_col3.length() > 0) {

                String[] cols = TabDocScanActivity.apk_col3.split("\\|");
                int contador = 0;
                for (String col : cols) {
                    String rs = BOUtil.buscarCampoDesAux1(TabDocScanActivity.maetabdet_TabDocSan, col);
                    if (contador > 0) {
                        msg_url = msg_url + " " + TabDocScanActivity.apk_sep_col3 + " ";
                    }
                    try {
                        msg_url = msg_url + "" + item.getString(rs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contador = contador + 1;
                }
            }
            holder.txt_empresa.setText(msg_empresa);
            holder.txt_descripcion.setText(msg_descripcion);
            holder.txt_url.setText(msg_url);
        } else {

            holder.txt_empresa.setText("");
            holder.txt_descripcion.setText("");
            holder.txt_url.setText("");
        }

        // The icon always comes from the item's drawable resource id. This adapter has no base64
        // image path.
        holder.imageView.setImageResource(rowItem.getImageId());

        // Selected rows get a darker grey and all others the lighter grey, so recycled rows always
        // reflect the current item's state.
        if (rowItem.isSeleccionado()) {
            holder.layout.setBackgroundColor(Color.parseColor("#c2c2c2"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }

        return convertView;

    }

    @Override
    public int getCount() {
        // Reads rowItems, which after a published search is the filtered list.
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first position in rowItems that equals this item.
        return rowItems.indexOf(getItem(position));
    }




    private FriendFilter friendFilter;
    private List<RowItem3> filteredList;


    /**
     * Matches entries of filteredList whose description or URL contains the query, ignoring case.
     * A null or empty query returns rowItems unchanged.
     */
    private class FriendFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<RowItem3> tempList=new ArrayList<RowItem3>();

                // keep items whose description or url contains the text
                for (RowItem3 user : filteredList) {
                    if (user.getDescripcion().toLowerCase().contains(charSequence.toString().toLowerCase()) ||
                            user.getUrl().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        tempList.add(user);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = rowItems.size();
                filterResults.values = rowItems;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps the adapter's own list for the result, so later getCount, getItem and getView
            // calls see only the matches.
            rowItems=(ArrayList<RowItem3>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
