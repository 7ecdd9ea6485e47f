/*
 * Manages the participant list of an event, which lives in the static list
 * GenerarEventoActivity.lstBeanContactosEve and is shown in listView1 with a fresh
 * ContactosAdapter after each change. When the view is created and the static anexoContacto is
 * still empty, WSDocumentoTask reads the document given by the CodDoc and NumDoc values passed
 * through leerVariables and stores its CodAne as anexoContacto. The add button opens a search
 * dialog and starts WSContactosTask, which posts that anexo code to a REST endpoint and fills the
 * dialog list with the returned contacts. Aceptar appends the checked contacts that are not
 * already present, and the remove button deletes the checked entries. Rows in either list flip
 * their sel flag when tapped, matched by NumCon.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantesFragment extends Fragment {

    /**
     * Row data and field definitions handed in through leerVariables; WSDocumentoTask is the only
     * reader, using them to look up CodDoc and NumDoc.
     */
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<Maetabdet> listOfcampos;
    private ListView listContactosSel;
    private AlertDialog alertDialogContactos;
    private ListView listContactos;
    private ContactosAdapter adpContactos, adpContactosSearch;
    /**
     * Contacts for the search dialog; WSContactosTask replaces it with a new list on each fetch,
     * and Aceptar clears it after copying the checked entries.
     */
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();

    public void leerVariables(ArrayList<LinkedHashMap<String, String>> selectedItems, ArrayList<Maetabdet> listOfcampos) {
        this.selectedItems = selectedItems;
        this.listOfcampos = listOfcampos;
    }

    public ParticipantesFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participantes, container, false);

        listContactosSel = (ListView) view.findViewById(R.id.listView1);
        ImageButton btn_add = (ImageButton) view.findViewById(R.id.btn_add);
        ImageButton btn_remove = (ImageButton) view.findViewById(R.id.btn_remove);

        btn_add.setOnClickListener(btnView -> {
            buscarContactos();
        });

        btn_remove.setOnClickListener(btnView -> {
            quitarContactos();
        });

        // Rebinding here shows the participants already kept in the static list each time the view
        // is recreated.
        listarParticipantes();

        // The document lookup runs only while no anexo code is known, so once WSDocumentoTask
        // stores one, later views skip it.
        if (GenerarEventoActivity.anexoContacto.isEmpty()){
            WSDocumentoTask http = new WSDocumentoTask(getContext());
            http.execute();
        }

        return view;
    }

    /**
     * Counts first so that an empty selection gets a message and nothing else. The checked beans
     * are then copied into a separate list before removal, because removing from
     * lstBeanContactosEve inside its own for-each would throw ConcurrentModificationException.
     */
    private void quitarContactos() {
        int nroSel = 0;
        for (BeanContactos b : GenerarEventoActivity.lstBeanContactosEve) {
            if (b.isSel()) {
                nroSel = nroSel +1;
            }
        }

        if (nroSel == 0){
            BOUtil.alertView(getContext(), "Mensaje al Usuario", "No ha seleccionado un contacto.");
            return;
        }

        List<BeanContactos> lstSel  = new ArrayList<>();

        for (BeanContactos b : GenerarEventoActivity.lstBeanContactosEve) {
            if (b.isSel()) {
                lstSel.add(b);
            }
        }

        for (BeanContactos b : lstSel) {
            GenerarEventoActivity.lstBeanContactosEve.remove(b);
        }


        listarParticipantes();
    }

    /**
     * Builds the dialog, inflates the search layout into it, hides three unused buttons and wires
     * the text filter. It then shows the dialog and starts WSContactosTask, which binds
     * listContactos when the fetch finishes.
     */
    private void buscarContactos() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);

        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setPositiveButton("Aceptar", (dialog, which) -> {
            int nroSel = 0;
            for (BeanContactos b : lstBeanContactos) {
                if (b.isSel()) {
                    nroSel = nroSel +1;
                }
            }

            if (nroSel == 0){
                BOUtil.alertView(getContext(), "Mensaje al Usuario", "No ha seleccionado un contacto.");
                return;
            }
            // Beans already contained in the event list are skipped entirely, so their sel flag is
            // not reset. Checked new beans are unchecked before being added, so they start
            // unselected in the participant list.
            for (BeanContactos b : lstBeanContactos) {
                if (!GenerarEventoActivity.lstBeanContactosEve.contains(b)){
                    if (b.isSel()) {
                        b.setSel(false);
                        GenerarEventoActivity.lstBeanContactosEve.add(b);
                    }
                }
            }

            // adpContactosSearch wraps this same list object, so clearing it also empties the
            // search adapter's data.
            lstBeanContactos.clear();
            listarParticipantes();
            dialog.cancel();
        });
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        alertDialogContactos = builder.create();
        // Passing frameView as the root attaches the inflated layout to the frame that is already
        // the dialog's view.
        final View dialoglayout = alertDialogContactos.getLayoutInflater().inflate(R.layout.layout_buscar_contacto_v2, frameView);

        EditText txtDescripcion = (EditText) dialoglayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_update_contactos = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        ImageButton btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        Button botonLimpiar = (Button) dialoglayout.findViewById(R.id.botonLimpiar);

        btn_update_contactos.setVisibility(View.GONE);
        btn_editar.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);

        listContactos = (ListView) dialoglayout.findViewById(R.id.listContactos);

        botonLimpiar.setOnClickListener(view -> {
            txtDescripcion.setText("");
        });

        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adpContactosSearch stays null until the first WSContactosTask reaches
                // onPostExecute, so typing before then filters nothing.
                if (adpContactosSearch != null) {
                    adpContactosSearch.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The window size is applied after show(). With a screen 2000 px tall, the height becomes
        // (int)(2000 * 0.98) = 1960 and the width stays the full screen width.
        alertDialogContactos.show();

        int height = (int) ((getContext().getResources().getDisplayMetrics().heightPixels) * 0.98);
        int width = (int) ((getContext().getResources().getDisplayMetrics().widthPixels) * 1.0);
        alertDialogContactos.getWindow().setLayout(width, height);

        WSContactosTask http = new WSContactosTask(getContext());
        http.execute();

    }

    /**
     * A new adapter is created on every call over the static list itself, so toggles and removals
     * act directly on the shared data.
     */
    private void listarParticipantes() {

        adpContactos = new ContactosAdapter(getContext(), GenerarEventoActivity.lstBeanContactosEve, rowItem -> {

            // The tapped row is located by NumCon, compared case-insensitively. If several entries
            // share a NumCon, position is overwritten on each match, so only the last one toggles:
            // matches at indexes 1 and 3 flip index 3.
            int position = -1;

            int contador = 0;

            for (BeanContactos b : GenerarEventoActivity.lstBeanContactosEve) {
                if (rowItem.getNumCon().equalsIgnoreCase(b.getNumCon())) {
                    position = contador;
                }
                contador = contador+1;
            }

            if (position > -1) {
                GenerarEventoActivity.lstBeanContactosEve.get(position).setSel(!GenerarEventoActivity.lstBeanContactosEve.get(position).isSel());
            }
            adpContactos.notifyDataSetChanged();

        });
        listContactosSel.setAdapter(adpContactos);
    }

    /**
     * Delegates to listarParticipantes.
     */
    private void recargarVista() {

        listarParticipantes();

    }


    /**
     * Shows a blocking progress dialog, fetches and parses the contacts in doInBackground, then
     * builds the search adapter in onPostExecute on the UI thread.
     */
    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        boolean isjson;

        private ProgressDialog dialog;

        public WSContactosTask(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);

            dialog.show();
        }

        private void readService() {

            // The endpoint is the session's anexo REST base plus /obtenerContactos, and the body
            // is {"CodAne": anexoContacto}.
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // The client carries the stored user's code and password along with fixed values for
            // codEmp, codGru and ten.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu) .codEmp("E1").codGru("G1")
                    .username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu())
                    .ten("1").build();

            JSONObject json = new JSONObject();

            try {
                json.put("CodAne", GenerarEventoActivity.anexoContacto);
            } catch (JSONException e) {
                // A JSONException here is rethrown unchecked and leaves doInBackground uncaught.
                throw new RuntimeException(e);
            }

            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = sh.getRpta();

        }

        private void processData() {

            // A new list is assigned before parsing, so a failed parse leaves it empty or holding
            // only the entries read before the error.
            lstBeanContactos = new ArrayList<>();
            // Leemos el Json
            if (jsonStr == null || jsonStr.isEmpty()) {
                // A null or empty response counts as handled, so no alert appears and the dialog
                // just shows an empty list.
                isjson = true;
            } else if (jsonStr != null && !jsonStr.isEmpty()) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Leer arreglo lstContactos
                    JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");
                    for (int x = 0; x < tabDocs.length(); x++) {

                        JSONObject c = tabDocs.getJSONObject(x);
                        // procesamos el Json
                        lstBeanContactos.add(BeanContactos.Json2Object(c));

                    }

                    // isjson is set only after every entry has parsed. On a JSONException it stays
                    // false, and onPostExecute then shows an alert built from the raw response.
                    isjson = true;

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The adapter is built here because the ListView may only be touched on the UI thread.
            // Its toggle callback follows the same NumCon matching as listarParticipantes.
            adpContactosSearch = new ContactosAdapter(getContext(), lstBeanContactos, rowItem -> {
                int position = -1;

                int contador = 0;

                for (BeanContactos b : lstBeanContactos) {
                    if (rowItem.getNumCon().equalsIgnoreCase(b.getNumCon())) {
                        position = contador;
                    }
                    contador = contador+1;
                }

                if (position > -1) {
                    lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
                }
                adpContactosSearch.notifyDataSetChanged();

            });
            listContactos.setAdapter(adpContactosSearch);

            // The alert uses Estado and Mensaje from the response. If those are absent, a
            // JSONException shows the raw text, and a NullPointerException in this step shows the
            // no-results message instead.
            if (isjson == false) {
                //make a alert view to user
                try {
                    JSONObject jsonObject = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObject.getString("Estado"), jsonObject.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the anexo code of the referenced document so WSContactosTask can filter contacts by
     * it.
     */
    private class WSDocumentoTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        boolean isjson;

        private ProgressDialog dialog;

        public WSDocumentoTask(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);

            dialog.show();
        }

        private void readService() {

            MovCab cab = new MovCab();
            // Each value is set on cab only when buscarParamDoc returns a non-empty string;
            // otherwise that field is left unset.
            String rs = BOUtil.buscarParamDoc("CodDoc", selectedItems, listOfcampos);
            if (!rs.isEmpty()) {
                cab.setCodDoc(rs);
            }

            rs = BOUtil.buscarParamDoc("NumDoc", selectedItems, listOfcampos);
            if (!rs.isEmpty()) {
                cab.setNumDoc(rs);
            }

            DocumentService docSrv = new DocumentService(mContext);
            docSrv.bloquearConsultasAdicionales();
            MovCab docRef = docSrv.leerDocumento(cab, null, null, null);

            // When no document is found, anexoContacto stays empty, so the lookup runs again the
            // next time the view is created.
            if (docRef != null){
                GenerarEventoActivity.anexoContacto = docRef.getCodAne();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            return null;
        }

        /**
         * Only the progress dialog is closed; the updated anexoContacto is read later, when the
         * contact search starts.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
}
