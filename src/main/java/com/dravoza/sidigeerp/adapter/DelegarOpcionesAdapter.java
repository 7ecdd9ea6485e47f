/*
 * Lists SiMaeUsu users for delegating options. It marks users whose code is in a caller-owned map
 * and shades users who already appear in a permission list. Row and icon taps are passed to two
 * caller callbacks, each with the user and the row checkbox's checked state. The ArrayAdapter
 * superclass holds the user list and supplies getItem and getFilter, and getView builds its own
 * row layout.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DelegarOpcionesAdapter extends ArrayAdapter<SiMaeUsu> implements Filterable {
    /**
     * Keyed by user code. A row shows its checkbox when this map holds a non-null value for that
     * user's code.
     */
    private HashMap<String, String> listofSelectedIndexes;
    /**
     * Users whose code is in this list are drawn with a light grey background.
     */
    private ArrayList<Opciones> lstUsuarioPerm = new ArrayList<>();
    private ClickEvent ClickEvent;
    private ClickIcon ClickIcon;
    private Context context;

    public DelegarOpcionesAdapter(Context context, HashMap<String, String> arrayListItemsCheck, ArrayList<SiMaeUsu> listaUsuarios, ArrayList<Opciones> lstUsuarioPerm, ClickEvent ClickEvent, ClickIcon ClickIcon) {
        // The resource id is 0 because getView inflates its own layout and never uses the
        // superclass's default view creation.
        super(context, 0, listaUsuarios);
        this.listofSelectedIndexes = arrayListItemsCheck;
        this.lstUsuarioPerm = lstUsuarioPerm;
        this.ClickEvent = ClickEvent;
        this.ClickIcon = ClickIcon;
        this.context = context;

    }

    /**
     * Called when the whole row is tapped.
     */
    public interface ClickEvent {
        void onClick(SiMaeUsu siMaeUsu, boolean isCheck);
    }
    /**
     * Called when only the row's icon is tapped. It receives the same arguments as ClickEvent.
     */
    public interface ClickIcon {
        void onClick(SiMaeUsu siMaeUsu, boolean isCheck);
    }
    private class ViewHolder {
        private ImageView icon;
        private TextView tv,description;
        private CheckBox isSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        SiMaeUsu item = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plantilla_delegar_usuarios, null);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tv = (TextView) convertView.findViewById(R.id.tabDoc);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.isSelected = (CheckBox) convertView.findViewById(R.id.isSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is refreshed on every bind, so it always holds the position the view currently
        // shows.
        holder.tv.setTag(position);
        holder.tv.setText(BOUtil.null2blank(item.getNomUsu()));
        holder.description.setText(item.getCodUsu());

        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind, so a recycled view reports the item it now shows.
        // The checkbox state is read when the tap happens, not when the row is drawn.
        convertView.setOnClickListener(v -> ClickEvent.onClick(item,finalHolder.isSelected.isChecked()));
        holder.icon.setOnClickListener(v->ClickIcon.onClick(item,finalHolder.isSelected.isChecked()));

        if(listofSelectedIndexes.get(item.getCodUsu())!=null) {
            holder.isSelected.setVisibility(View.VISIBLE);
        } else {
            holder.isSelected.setVisibility(View.GONE);
        }

        // Reset to white first, so a recycled row that was shaded for a permitted user loses the
        // shade when it shows another user.
        convertView.setBackgroundColor(Color.rgb(255, 255, 255));

        // Codes are compared ignoring case. Any one match is enough to shade the row, and extra
        // matches change nothing.
        for (Opciones op : lstUsuarioPerm) {
            if (item.getCodUsu().equalsIgnoreCase(op.getCodUsu()))
                convertView.setBackgroundColor(Color.rgb(245, 245, 245));
        }
        return convertView;
    }

}
