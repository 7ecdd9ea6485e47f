/*
 * The contacts page of the contact event, listing the contacts of the event's activity. The list
 * given to the adapter is the activity's static lstContactosAnexo, so the sel flags set here are
 * on the same objects the MARCA page reads when it sends.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosSelAdapter;
import com.dravoza.sidigeerp.utils.BOUtil;

/**
 * The contacts page of a contact event: the document's contacts
 * (GenerarEventoContactoActivity.lstContactosAnexo). A tap chooses or unchooses a contact; the
 * MARCA page sends one event for each chosen one. The dates of a contact already sent show its
 * event's comment.
 */
public class ContactosFragment extends Fragment {

    private ContactosSelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactos, container, false);
        ListView lista = (ListView) view.findViewById(R.id.lv_contactos);
        adapter = new ContactosSelAdapter(getContext(), GenerarEventoContactoActivity.lstContactosAnexo, false,
                contacto -> {
                    // Flips the sel flag and redraws the rows.
                    contacto.setSel(!contacto.isSel());
                    adapter.notifyDataSetChanged();
                },
                contacto -> {
                    // Always clears the flag.
                    contacto.setSel(false);
                    adapter.notifyDataSetChanged();
                },
                contacto -> {
                    // Only contacts that already have an event show a message, with its DesHis;
                    // for the others nothing happens.
                    if (contacto.getEvento() != null) {
                        BOUtil.alertView(getContext(), contacto.getNomCon(), BOUtil.null2blank(contacto.getEvento().getDesHis()));
                    }
                });
        lista.setAdapter(adapter);
        return view;
    }
}
