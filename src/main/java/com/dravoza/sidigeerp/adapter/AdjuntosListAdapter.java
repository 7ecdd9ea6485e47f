/*
 * Binds a list of SdgObj attachments to list rows. Each row gets a document icon chosen from the
 * file extension in getsOtros(), a checkbox that mirrors isbSel(), and the getsDesWeb() text.
 * Ticking a checkbox writes the new state back into the same item list the adapter was given, so a
 * caller holding that list sees the selection without further calls.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SdgObj;

import java.util.List;

public class AdjuntosListAdapter extends BaseAdapter {

    private Context context;
    private List<SdgObj> items;

    public AdjuntosListAdapter(final Context context, final List<SdgObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        View v = view;

        // A recycled row is reused as it is, so the icon keeps whatever the previous row set
        // unless changed below; the checkbox is set from the item.
        if (v == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            v = mInflater.inflate(R.layout.plantilla_adjuntos_link_articulo, viewGroup, false);
        }

        final SdgObj row_pos = (SdgObj) getItem(position);

        String extension = "";

        // The extension is whatever follows the last dot. With no dot, or only a dot at index 0,
        // it stays blank: "a.pdf" gives "pdf", but ".pdf" gives "" and matches no case below.
        final int i = row_pos.getsOtros().lastIndexOf('.');
        if (i > 0) {
            extension = row_pos.getsOtros().substring(i + 1);
        }

        final ImageView imgAdj = (ImageView) v.findViewById(R.id.imgAdj);
        // The extension is compared in upper case, so "pdf" and "Pdf" both pick the PDF icon. Any
        // other extension sets no icon at all.
        switch (extension.toUpperCase()) {
            case "PDF":
                imgAdj.setImageResource(R.drawable.document_pdf_file_icon);
                break;
            case "WORD":
            case "WORDX":
                imgAdj.setImageResource(R.drawable.document_word);
                break;
            case "PPT":
            case "PPTX":
                imgAdj.setImageResource(R.drawable.document_ppt);
                break;
            case "XLS":
            case "XLSX":
                imgAdj.setImageResource(R.drawable.document_excel);
                break;
        }

        final CheckBox chBox = (CheckBox) v.findViewById(R.id.chBox);
        chBox.setChecked(row_pos.isbSel());
        // The listener captures this row's position and stores the box's state on the item at that
        // index, the same object the next bind reads isbSel() from.
        chBox.setOnClickListener(v1 -> items.get(position).setbSel(chBox.isChecked()));

        final TextView textViewItemName = (TextView) v.findViewById(R.id.txtNomAdj);
        textViewItemName.setText(row_pos.getsDesWeb());
        return v;
    }
}
