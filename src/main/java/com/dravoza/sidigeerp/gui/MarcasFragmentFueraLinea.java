/*
 * Offline event entry: the fragment builds its dynamic event fields from locally stored
 * configuration and fills lookup and annex fields from local data. On submit it validates the form
 * and turns each selected document into a JSON event payload. ejecutarEvento assembles that
 * payload from the form widgets, the shared BOUtil.json_temporal map, the dynamic field list
 * lstCamposEve and the template fields held statically by GenerarEventoFueraLineaActivity. Each
 * payload goes to the inner AsyncTask, which adds photo, signature and attachment data read from
 * static fields of other activities. It then records everything through EventoOfflineDAO together
 * with a REST endpoint URL; no network call is made in this class.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCamposEveCfg;
import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.SDGEveActDocTemplate;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.EvecfgDAO;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.exception.EventoException;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.services.ListarMaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides MarcasFragment hooks so that field definitions, lookup tables and annexes come from
 * local DAOs and services, and so that a submitted event is stored on the device through
 * EventoOfflineDAO.
 */
public class MarcasFragmentFueraLinea extends MarcasFragment {


    @Override
    protected void postOnCreateView(){
        // Starts from an empty list so each call builds the fields from scratch instead of adding
        // to an earlier set.
        this.lstCamposEve = new ArrayList<>();
        String codDoc = BOUtil.buscarParamDoc("CodDoc", this.selectedItems, this.listOfcampos);
        // Same parameter lookup as codDoc above, repeated here only to build the event type with
        // the button suffix.
        String tipEve = BOUtil.buscarParamDoc("CodDoc", this.selectedItems, this.listOfcampos) + maetabdetButton.getDesAux2();
        ArrayList<Evecfg> lstCmpEveCfg = EvecfgDAO.getInstance(this.getContext()).getCamposTipEve("E1", codDoc, tipEve);
        for (int i = 0; i < lstCmpEveCfg.size(); i++) {
            Evecfg cam = lstCmpEveCfg.get(i);
            agregarCampo(i, cam);
        }
    }

    @Override
    protected void buscarMaetab(int _indexOfCampo,String codTab,String codFil){
        // The null check covers a call made before postOnCreateView has built the list.
        if (codTab.toUpperCase().contains("XTIPESTRUTDET") && lstCamposEve != null) {
            for (BeanCamposEveCfg lstCampo : lstCamposEve) {
                if(lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPEST")){
                    codFil = BOUtil.null2blank(lstCampo.getValue());
                    break;
                }
            }

        }
        // The picker callback shows the item description in the field's EditText and keeps the
        // item code as the field value. ejecutarEvento reads that value, not the visible text, for
        // the XTIP fields.
        ListarMaetabDetService.showFormOffline(this.getContext(), codTab,codFil,obj -> {
            lstCamposEve.get(_indexOfCampo).getEdt().setText(((Maetabdet) obj).getDesIte());
            lstCamposEve.get(_indexOfCampo).setValue(((Maetabdet) obj).getCodIte());
        });
    }

    @Override
    protected void _busquedaAnexo(int _indexOfCampo, String sFiltro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext()).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this.getContext());
        builder.setView(frameView);
        // Closing clears the shared _listAnexo so results from this search do not stay in the
        // field after the dialog is gone.
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MarcasFragmentFueraLinea.this._listAnexo.clear();
                dialog.cancel();
            }
        });
        // Kept in the _customAlertDialog field because the list and adapter listeners below close
        // the dialog through it.
        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        final ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        // The add button from the shared layout is hidden, so this dialog only searches and
        // selects.
        btn_add.setVisibility(View.GONE);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = dialoglayout.findViewById(R.id.titulo);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        // A plain list item click only clears the results and closes the dialog. It writes nothing
        // into the event field; selection into the field goes through the adapter's SelectEvent.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Anexos anexos = _listAnexo.get(position);
            _listAnexo.clear();
            _customAlertDialog.cancel();
        });
        btn_search.setOnClickListener(view -> {
            // Each search replaces _listAnexo with a fresh result list from AnexosDAO for the
            // typed name and the caller's filter. A new adapter is then built around that list.
            _listAnexo = AnexosDAO.getInstance(getContext()).searchDictionaryWords(BOUtil.null2blank(nomAne), sFiltro);
            final AnexosItemsAdapter adp = new AnexosItemsAdapter(getContext(), _listAnexo, new AnexosItemsAdapter.ClickEvent() {  // onClick
                @Override
                public void onClick(Anexos rowItem) {
                    // The detail view is sized to 98% of the screen height and the full width. Its
                    // click and close callbacks are empty, so nothing in this fragment reacts to
                    // them.
                    edicionAnexo ObjFormato = new edicionAnexo(getContext(), rowItem, (int) (getResources().getDisplayMetrics().heightPixels * 0.98), (int) (getResources().getDisplayMetrics().widthPixels * 1.0), false,
                            new edicionAnexo.ClickEvent() {
                                @Override
                                public void click(List<String> dataImprimir) {

                                }
                            }, new edicionAnexo.CloseEvent() {
                        @Override
                        public void cerrar(JSONObject jsonTotal) {


                        }
                    }
                    );
                    ObjFormato.execute();
                }
            }, new AnexosItemsAdapter.SelectEvent() { // OnSelectItem
                @Override
                public void onClick(Anexos anx) {
                    // Order matters here: the results are cleared and the field is filled before
                    // the dialog is cancelled.
                    _listAnexo.clear();
                    lstCamposEve.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                    lstCamposEve.get(_indexOfCampo).setValue(anx.getCodAne());
                    _customAlertDialog.cancel();
                }
            });
            listAnexo.setAdapter(adp);
            // The title shows the result count, so 12 matches display "LISTA DE ANEXOS : [ 12 ]".
            titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
        });
        // Full screen width and 98% of the height; on a 1080 by 2000 pixel screen the dialog
        // becomes 1080 by 1960.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        _customAlertDialog.show();
        // The size is applied after show(), once the dialog window exists and has its default
        // layout.
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        // Runs the first search at once with whatever the name box holds, so the list opens
        // already populated.
        btn_search.callOnClick();
    }


    @Override
    public void ejecutarEvento() throws EventoException {
        // Ignores a second call within 1000 ms of the last accepted one. If an accepted call
        // stamps 5000 ms, a call at 5600 ms returns here and one at 6200 ms proceeds.
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);
        // The HashSet drops repeated document numbers, so "A", "A", "B" give two records. Its
        // iteration order is unspecified, so records need not follow the order of numDocs.
        Set<String> hashsetDocs = new HashSet<String>(this.numDocs);
        // When the form configuration asks for a document number (VALIDAR_NUMDOC equal to S, any
        // case) and none was collected, the user is alerted and the button restored.
        if (BOUtil.json_temporal.get("VALIDAR_NUMDOC").equalsIgnoreCase("S") && this.numDocs.size() == 0) {
            BOUtil.alertView(this.getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }
        this.movhis00List = new ArrayList<Movhis00>();
        for (String st : hashsetDocs) {
            Movhis00 movuser = new Movhis00();
            // populateMovHis from the base class fills the fields common to every record, and its
            // returned object is the one used.
            movuser = populateMovHis(movuser);
            movuser.setNumDoc(st);
            movuser.setCodRes(this.usuario.getCodRes());
            movuser.addTicket(this.ticket);
            this.movhis00List.add(movuser);
        }
        // A non-empty NUMDOC_FL replaces the per-document records with a single record that has a
        // blank NumDoc. Its CodDoc comes from the selected row's CODDOC parameter. The same
        // NUMDOC_FL value later serves as a storage key in the AsyncTask.
        if (BOUtil.json_temporal.get("NUMDOC_FL").length() > 0) {
            this.numDocs.clear();
            this.movhis00List = new ArrayList<Movhis00>();
            Movhis00 movuser = new Movhis00();
            movuser = populateMovHis(movuser);
            movuser.setNumDoc("");
            movuser.setCodRes(this.usuario.getCodRes());
            movuser.addTicket(this.ticket);
            movuser.setCodDoc(BOUtil.buscarParamDoc("CODDOC", this.selectedItems, listOfcampos));
            this.movhis00List.add(movuser);
        }
        // These key names are written more than once: first with default values, then again when a
        // dynamic field of the same name supplies its own.
        String keyFecFinPro = "FecFinPro";
        String keyFecIniPro = "FecIniPro";
        String keyCodAne1 = "CodAne1";
        String keyCodAne = "CodAne";
        String keyMemHis = "MemHis";
        // Copies the shared form values into each record, then builds its payload.
        for (Movhis00 m : movhis00List) {
            m.setCodEmp("E1");
            m.setDesHis(comentario.getText().toString());
            m.setMemHis(detalle.getText().toString());
            // The three xTip values are blanked here; their final values come from the dynamic
            // fields and go into the "adicional" object.
            m.setxTipEst("");
            m.setxTipPri("");
            m.setxTipEstDet("");
            // getCoordinates is called separately for latitude (index 0) and longitude (index 1).
            m.setGeoLat(getCoordinates()[0]);
            boolean isSello = false;
            // The seal flag comes from the DatosControlFragment checkbox when that exists. When
            // the selected form is FRM06 (any case), the FRM06 checkbox decides it instead.
            if (DatosControlFragment.vistoBueno != null) {
                isSello = DatosControlFragment.vistoBueno.isChecked();
            }
            if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")) {
                isSello = chkVistoBuenoFrm06.isChecked();
            }
            m.setSello(isSello ? 1 : 0);
            m.setGeoLon(getCoordinates()[1]);
            // FecCrea keeps the raw fromDate text and Mod2 the raw toDate text; both are parsed
            // further down with different patterns.
            m.setFecCrea(fromDate.getText().toString());
            m.setMod2(toDate.getText().toString());
            m.setFlkMig(false);
            Date fecha = new Date();
            // With hh and the a marker this is a 12-hour clock, so 14:05:09 renders as 02:05:09
            // followed by the locale's PM marker. FecHis uses it only when toDate is blank.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);
            if (BOUtil.null2blank(toDate.getText().toString()).length() == 0) {
                m.setFecHis(fecHis);
            } else {
                m.setFecHis(toDate.getText().toString());
            }
            try {
                // The payload starts with an empty lstPaqueteN array and every json_temporal entry
                // except the keys skipped below. Later puts replace same-named keys, so a CodDoc
                // entry copied from json_temporal is overwritten by the record's CodDoc.
                JSONObject j = new JSONObject();
                JSONArray rs = new JSONArray();
                j.put("lstPaqueteN", rs);
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                    // These json_temporal keys are form settings kept out of the event payload;
                    // keys are compared case-insensitively.
                    if (entry.getKey().equalsIgnoreCase("titulo_form")) continue;
                    if (entry.getKey().equalsIgnoreCase("isCAD")) continue;
                    if (entry.getKey().equalsIgnoreCase("OcuCab")) continue;
                    if (entry.getKey().equalsIgnoreCase("Ver_Rec")) continue;
                    if (entry.getKey().equalsIgnoreCase("EventoFTP")) continue;
                    if (entry.getKey().equalsIgnoreCase("Campo_GenEve_Aux")) continue;
                    if (entry.getKey().equalsIgnoreCase("AutoSelPaq")) continue;
                    if (entry.getKey().equalsIgnoreCase("FEC_DOC_MAY")) continue;
                    if (entry.getKey().equalsIgnoreCase("NomAne")) continue;
                    if (entry.getKey().equalsIgnoreCase("OcuTabCon")) continue;
                    if (entry.getKey().equalsIgnoreCase("TipDocMov")) continue;
                    if (entry.getKey().equalsIgnoreCase("GenEve_Aux")) continue;
                    if (entry.getKey().equalsIgnoreCase("TabPaq")) continue;
                    if (entry.getKey().equalsIgnoreCase("FEC_DOC_ACT")) continue;
                    if (entry.getKey().equalsIgnoreCase("FEC_DOC_HOY")) continue;
                    if (entry.getKey().equalsIgnoreCase("TipDocMov_default")) continue;
                    if (entry.getKey().equalsIgnoreCase("VERBOTDOC")) continue;

                    j.put(entry.getKey(), entry.getValue());
                }
                // Sent as the string "true", not a JSON boolean.
                j.put("FlaConHor", "true");
                j.put("CodEmp", m.getCodEmp());
                j.put("CodDoc", m.getCodDoc());
                // Item numbers are padded to two digits, so "7" becomes "07" and "12" stays "12".
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which is
                // not a JSONException and leaves ejecutarEvento.
                j.put("NumIte", (m.getNumIte() == "" ? "" : String.format("%02d", Integer.valueOf(m.getNumIte()))));
                j.put("NumIte1", (m.getNumIte1() == "" ? "" : String.format("%02d", Integer.valueOf(m.getNumIte1()))));
                j.put("DesHis", m.getDesHis());
                j.put(keyMemHis, m.getMemHis());
                j.put("NumDoc", m.getNumDoc());
                // The event type is the record's CodDoc followed by the code of the selected event
                // button.
                j.put("TipEve", m.getCodDoc() + TabDocListActivity.selectedEventButton);
                j.put(keyCodAne, m.getCodAne());
                // CodRes is only written when the responsible box has text. Otherwise any CodRes
                // copied from json_temporal stays in the payload.
                if (BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0) {
                    j.put("CodRes", edt_responsable.getText().toString());
                }
                // CodAne1 is put even when blank; a CODANE1 dynamic field below can replace it.
                j.put(keyCodAne1, BOUtil.null2blank(edt_responsable02.getText().toString()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // FecCrea is read as day/month/year with a 12-hour time and AM/PM marker. It is
                // written back as year-month-day with a 24-hour time, so 02:30:00 PM becomes
                // 14:30:00.
                java.util.Date dFecCrea = BOUtil.strTodate(m.getFecCrea(), "dd/MM/yyyy hh:mm:ss a");
                Calendar calCrea = new GregorianCalendar();
                calCrea.setTime(dFecCrea);
                String sFecCrea = sdf.format(calCrea.getTime());
                j.put("FecCrea", sFecCrea);
                java.util.Date d = BOUtil.strTodate(m.getMod2(), "dd/MM/yyyy HH:mm:ss");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String sFecIniPro_ = sdf.format(cal.getTime());
                // Mod2, FecHis and FecFinPro go through BOUtil.fecha2ISO. FecIniPro reuses the
                // reformatted creation date. FECINIPRO and FECFINPRO dynamic fields below can
                // replace these start and end values.
                j.put("Mod2", BOUtil.fecha2ISO(m.getMod2()));
                j.put("FecHis", BOUtil.fecha2ISO(m.getFecHis()));
                j.put(keyFecIniPro, sFecCrea);
                j.put(keyFecFinPro, BOUtil.fecha2ISO(m.getMod2()));
                // The seal is written as the string "false" for 0 and "true" for 1.
                j.put("Sello", String.valueOf(m.getSello()).equals("0") ? "false" : "true");

                m.getCodAne();
                // These start from the record's values, which were blanked above, so each stays ""
                // unless a dynamic field of that name sets it.
                String xTipPri = m.getxTipPri();
                String xTipEst = m.getxTipEst();
                String xTipEstDet = m.getxTipEstDet();
                String xTipEst02 = "";
                String xTipEst03 = "";
                // Fifteen numeric and fifteen text slots default to 0 and "". Each array below
                // therefore holds exactly 15 entries, with slot k at index k-1.
                double _num1 = 0, _num2 = 0, _num3 = 0, _num4 = 0, _num5 = 0, _num6 = 0, _num7 = 0, _num8 = 0, _num9 = 0, _num10 = 0, _num11 = 0, _num12 = 0, _num13 = 0, _num14 = 0, _num15 = 0;
                String _ind1 = "", _ind2 = "", _ind3 = "", _ind4 = "", _ind5 = "", _ind6 = "", _ind7 = "", _ind8 = "", _ind9 = "", _ind10 = "", _ind11 = "", _ind12 = "", _ind13 = "", _ind14 = "", _ind15 = "";
                JSONArray jarrayNum = new JSONArray();
                JSONArray jarrayInd = new JSONArray();
                // The fixed num2 widget pre-fills slot 2; a NUM2 dynamic field, if present,
                // overwrites it.
                if (BOUtil.null2blank(num2.getText().toString()).length() > 0) {
                    _num2 = BOUtil.null2Double(num2);
                }
                // Dynamic fields are matched by their upper-cased name. The XTIP and CODANE fields
                // are checked and read through their stored value, which comes from a picker. The
                // other fields are checked and read through their EditText text. The first
                // required field found empty throws with its label and stops this payload. Names
                // outside these cases are ignored, and when two fields share a name the later one
                // wins.
                if (lstCamposEve != null) {
                    for (BeanCamposEveCfg lstCampo : lstCamposEve) {
                        Evecfg cmp = lstCampo.getCampo();
                        switch (lstCampo.getCampo().getCampo().toUpperCase()) {
                            case "XTIPPRI":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                xTipPri = BOUtil.null2blank(lstCampo.getValue());
                                break;
                            case "XTIPEST":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                xTipEst = BOUtil.null2blank(lstCampo.getValue());
                                break;
                            case "XTIPESTDET":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                xTipEstDet = BOUtil.null2blank(lstCampo.getValue());
                                break;
                            case "XTIPEST02":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                xTipEst02 = BOUtil.null2blank(lstCampo.getValue());
                                break;
                            case "XTIPEST03":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                xTipEst03 = BOUtil.null2blank(lstCampo.getValue());
                                break;
                            // The typed start date, after BOUtil.quitarPuntoFecha, replaces the
                            // FecIniPro default set from the creation date.
                            case "FECINIPRO":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                j.put(keyFecIniPro, BOUtil.quitarPuntoFecha(BOUtil.null2blank(lstCampo.getEdt())));
                                break;
                            case "FECFINPRO":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }

                                // The typed end date, after BOUtil.quitarPuntoFecha, replaces the
                                // FecFinPro default from Mod2.
                                j.put(keyFecFinPro, BOUtil.quitarPuntoFecha(BOUtil.null2blank(lstCampo.getEdt())));
                                break;
                            case "MEMHIS":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                // Replaces the MemHis taken from the detalle box, both on the
                                // record and in the payload.
                                m.setMemHis(BOUtil.null2blank(lstCampo.getEdt()));
                                j.put(keyMemHis, m.getMemHis());
                                break;
                            case "CODANE":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                String codAne = BOUtil.null2blank(lstCampo.getValue());
                                // Replaces the CodAne taken from the record with the code chosen
                                // in this field.
                                j.put(keyCodAne, codAne);
                                break;
                            case "CODANE1":
                                if (BOUtil.null2blank(lstCampo.getValue()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                String codAne1 = BOUtil.null2blank(lstCampo.getValue());
                                // Replaces the CodAne1 taken from the second responsible box.
                                j.put(keyCodAne1, codAne1);
                                break;
                            case "NUM1":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                // Numeric fields are read through null2Double; typing 12.5 in NUM1
                                // puts 12.5 at index 0 of the Num array.
                                _num1 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM2":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num2 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM3":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num3 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM4":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num4 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM5":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num5 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM6":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num6 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM7":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num7 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM8":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num8 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM9":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num9 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM10":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num10 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM11":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num11 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM12":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num12 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM13":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num13 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM14":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num14 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "NUM15":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _num15 = BOUtil.null2Double(lstCampo.getEdt());
                                break;
                            case "IND1":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                // Text slots keep the typed text as is; IND1 ends up at index 0 of
                                // the Ind array.
                                _ind1 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND2":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind2 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND3":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind3 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND4":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind4 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND5":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind5 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND6":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind6 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND7":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind7 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND8":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind8 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND9":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind9 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND10":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind10 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND11":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind11 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND12":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind12 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND13":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind13 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND14":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind14 = BOUtil.null2blank(lstCampo.getEdt());
                                break;
                            case "IND15":
                                if (BOUtil.null2blank(lstCampo.getEdt()).length() == 0 && cmp.isReque()) {
                                    throw new EventoException("El campo [ " + cmp.getEtique() + " ], es requerido");
                                }
                                _ind15 = BOUtil.null2blank(lstCampo.getEdt());
                                break;

                        }
                    }
                }
                // The put order fixes the positions: _num1 to _num15 map to indexes 0 to 14.
                jarrayNum.put(_num1);
                jarrayNum.put(_num2);
                jarrayNum.put(_num3);
                jarrayNum.put(_num4);
                jarrayNum.put(_num5);
                jarrayNum.put(_num6);
                jarrayNum.put(_num7);
                jarrayNum.put(_num8);
                jarrayNum.put(_num9);
                jarrayNum.put(_num10);
                jarrayNum.put(_num11);
                jarrayNum.put(_num12);
                jarrayNum.put(_num13);
                jarrayNum.put(_num14);
                jarrayNum.put(_num15);
                // The same fixed positions apply to the text slots: _ind1 to _ind15 map to indexes
                // 0 to 14.
                jarrayInd.put(_ind1);
                jarrayInd.put(_ind2);
                jarrayInd.put(_ind3);
                jarrayInd.put(_ind4);
                jarrayInd.put(_ind5);
                jarrayInd.put(_ind6);
                jarrayInd.put(_ind7);
                jarrayInd.put(_ind8);
                jarrayInd.put(_ind9);
                jarrayInd.put(_ind10);
                jarrayInd.put(_ind11);
                jarrayInd.put(_ind12);
                jarrayInd.put(_ind13);
                jarrayInd.put(_ind14);
                jarrayInd.put(_ind15);
                j.put("Num", jarrayNum);
                j.put("Ind", jarrayInd);
                // Location, the five xTip values and the record's PorAva travel in a nested
                // "adicional" object rather than at the top level.
                JSONObject adicional = new JSONObject();
                adicional.put("GeoLat", m.getGeoLat());
                adicional.put("GeoLon", m.getGeoLon());
                adicional.put("xTipPri", xTipPri);
                adicional.put("xTipEst", xTipEst);
                adicional.put("xTipEstDet", xTipEstDet);
                adicional.put("xTipEst02", xTipEst02);
                adicional.put("xTipEst03", xTipEst03);
                adicional.put("PorAva", m.getPorAva());
                j.put("adicional", adicional);
                // lstEAD collects template fields in three passes over the same list. First come
                // typed boxes with no stored value, then boxes holding a stored value, then
                // spinner selections. Entries therefore follow pass order, not template order. A
                // field name starting with DAT (any case) has its value converted by
                // BOUtil.inputDate2ISO.
                JSONArray jCamposTabDoc = new JSONArray();
                if (GenerarEventoFueraLineaActivity.lstEveActDocTemplate != null) {
                    for (SDGEveActDocTemplate bean : GenerarEventoFueraLineaActivity.lstEveActDocTemplate) {
                        // Only boxes without a stored value are taken here, and empty text is
                        // skipped.
                        if (bean.getEdt() != null && bean.getValue() == null) {
                            if (BOUtil.null2blank(bean.getEdt().getText().toString()).length() > 0) {
                                String valor = bean.getEdt().getText().toString();
                                String campo = bean.getCampo().getValor();
                                if (campo.toUpperCase().startsWith("DAT")) {
                                    valor = BOUtil.inputDate2ISO(valor);
                                }
                                JSONObject j01 = new JSONObject();
                                j01.put("campo", campo);
                                j01.put("valor", valor);
                                jCamposTabDoc.put(j01);
                            }
                        }
                    }
                    // Boxes with a stored value are added even when that value is an empty string,
                    // because no length check is made in this pass.
                    for (SDGEveActDocTemplate bean : GenerarEventoFueraLineaActivity.lstEveActDocTemplate) {
                        if (bean.getEdt() != null) {
                            if (bean.getValue() != null) {
                                String valor = bean.getValue();
                                String campo = bean.getCampo().getValor();
                                if (campo.toUpperCase().startsWith("DAT")) {
                                    valor = BOUtil.inputDate2ISO(valor);
                                }
                                JSONObject j01 = new JSONObject();
                                j01.put("campo", campo);
                                j01.put("valor", valor);
                                jCamposTabDoc.put(j01);
                            }
                        }
                    }
                    for (SDGEveActDocTemplate bean : GenerarEventoFueraLineaActivity.lstEveActDocTemplate) {
                        if (bean.getSpn() != null) {
                            // The spinner's selected item is read as a Maetabdet, and an item
                            // whose code is blank adds nothing.
                            Maetabdet mtab = (Maetabdet) bean.getSpn().getSelectedItem();
                            if (BOUtil.null2blank(mtab.getCodIte()).length() > 0) {
                                JSONObject j01 = new JSONObject();
                                j01.put("campo", bean.getCampo().getValor());
                                j01.put("valor", BOUtil.null2blank(mtab.getCodIte()));
                                jCamposTabDoc.put(j01);
                            }
                        }
                    }
                }
                // The lstEAD key is left out entirely when no template field produced a value.
                if (jCamposTabDoc.length() > 0) {
                    j.put("lstEAD", jCamposTabDoc);
                }
                // One task is started per record, before the next record's payload is built.
                new PostFrmActualizaUbicacionPaquete(getContext(), j).execute();
            } catch (JSONException ce) {
                ce.printStackTrace();
            }
        }
    }

    /**
     * Runs one payload through storage. It shows a blocking progress dialog, gathers the
     * attachments on the worker thread and stores the event through EventoOfflineDAO. It then
     * reports the result on the UI thread. As a non-static inner class it reads the fragment's
     * enviar button and extensionAdjunto field.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private String msg = "";
        private JSONObject jsonpost;
        /**
         * Set at the end of doInBackground and read by onPostExecute to choose between the success
         * dialog and the error alert.
         */
        private boolean isSent = false;
        private String sCelAne = "";
        private String codDocRef = "";
        private String numDocRef = "";

        /**
         * The ProgressDialog is created here, on the calling UI thread, because it must exist
         * before onPreExecute shows it.
         */
        PostFrmActualizaUbicacionPaquete(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressbar
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss it while the payload is being stored.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Pads a day or month to two digits: 7 gives "07", 10 gives "10".
         */
        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }

        /**
         * Builds today's date as dd/MM/yyyy. One is added to Calendar.MONTH because that field
         * counts from zero, so January (0) prints as "01".
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            String now = leadingZero(calendar.get(Calendar.DAY_OF_MONTH))
                    + "/" + leadingZero((calendar.get(Calendar.MONTH) + 1))
                    + "/" + calendar.get(Calendar.YEAR);
            return now;
        }

        /**
         * Puts the result of AnexoService.leerCelAne for the annex code of PaquetesFragment.movCab
         * into sCelAne.
         */
        private void leerAnexo() {
            sCelAne = AnexoService.leerCelAne(this.context, PaquetesFragment.movCab.getCodAne());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONArray lstAdj = new JSONArray();
            try {
                Date fecha = new Date();
                // The photo attachments use this 24-hour format. The Foto
                // and Firma entries use getDate() instead. All photos in one run share the same
                // timestamp.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The Foto entry carries fotoCad64 as ArcBase64.
                if (GenEveActivity.fotoCad64.length() > 0) {
                    // The Foto entry is stored as foto.png with an empty xRutaP. Unlike the photo
                    // slots, it carries no NumArc.
                    JSONObject oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    oAdj.put("FecArc", this.getDate());
                    oAdj.put("DesArc", "Foto");
                    oAdj.put("ArcBase64", GenEveActivity.fotoCad64);
                    oAdj.put("NomArc", "foto.png");
                    oAdj.put("xRutaP", "");
                    oAdj.put("FlkObj", true);
                    oAdj.put("xTipAdj", "");
                    oAdj.put("Relativa", false);
                    lstAdj.put(oAdj);
                }
                // Photo slot 1 is used only when its path is set and the file exists and is
                // non-empty. The image is decoded, recompressed as JPEG at quality 85 and
                // Base64-encoded without line breaks.
                if (GenerarEventoActivity.currentPhotoPath1.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath1);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0L) {
                        // decodeFile returns null for data it cannot decode, and such a photo is
                        // skipped.
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }
                    if(BOUtil.null2blank(base64Image).length() > 0){
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "ADjunto 01");
                        oAdj.put("ArcBase64", base64Image);
                        // The file name joins "Adjunto01" with the fragment's extensionAdjunto,
                        // and NumArc "1" numbers the slot.
                        oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
                        oAdj.put("NumArc", "1");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }
                // Slot 2 follows the same steps as slot 1, with NumArc "2".
                if (GenerarEventoActivity.currentPhotoPath2.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath2);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0L) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }
                    if(BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 02");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto02" + extensionAdjunto);
                        oAdj.put("NumArc", "2");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }
                // Slot 3 follows the same steps as slot 1, with NumArc "3".
                if (GenerarEventoActivity.currentPhotoPath3.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath3);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0L) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath3);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }
                    if(BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 03");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto03" + extensionAdjunto);
                        oAdj.put("NumArc", "3");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }
                // Slot 4 follows the same steps as slot 1, with NumArc "4".
                if (GenerarEventoActivity.currentPhotoPath4.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath4);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0L) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath4);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }
                    if(BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 04");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto04" + extensionAdjunto);
                        oAdj.put("NumArc", "4");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }
                // Slot 5 follows the same steps as slot 1, with NumArc "5".
                if (GenerarEventoActivity.currentPhotoPath5.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath5);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0L) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath5);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }
                    if(BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 05");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto05" + extensionAdjunto);
                        oAdj.put("NumArc", "5");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }
                // The signature is taken as already-encoded Base64 from
                // GenerarEventoActivity.firmaCad64 and stored as firma.png, dated with getDate().
                if (GenerarEventoActivity.firmaCad64.length() > 0) {
                    JSONObject oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    oAdj.put("FecArc", this.getDate());
                    oAdj.put("DesArc", "Firma");
                    oAdj.put("ArcBase64", GenerarEventoActivity.firmaCad64);
                    oAdj.put("NomArc", "firma.png");
                    oAdj.put("xRutaP", "");
                    oAdj.put("FlkObj", true);
                    oAdj.put("xTipAdj", "");
                    oAdj.put("Relativa", false);
                    lstAdj.put(oAdj);
                }
            } catch (JSONException ce) {
                // A JSON failure stops the attachment list at that point, and the entries added so
                // far are kept.
                ce.printStackTrace();
            }

            // With EventoFTP equal to S (any case), the event and all attachments are stored as
            // one object under the GuardarEventoDocLstAdj endpoint. Otherwise each attachment is
            // stored separately and the bare event is stored under the newevent endpoint.
            if (BOUtil.json_temporal.get("EventoFTP").equalsIgnoreCase("S")) {
                String url = Sesion.getInstance(this.context).getServerDocumentosRest() + "/GuardarEventoDocLstAdj";
                // The wrapper holds lstEventos, a one-element array with this payload, and
                // lstAdjuntos with every attachment gathered above.
                JSONObject objFinal = new JSONObject();
                try {
                    JSONArray lstEventos = new JSONArray();
                    lstEventos.put(jsonpost);
                    objFinal.put("lstEventos", lstEventos);
                    objFinal.put("lstAdjuntos", lstAdj);
                }catch (JSONException ce) {
                }
                try {
                    // The stored row is keyed by the payload's CodDoc and by NUMDOC_FL, which
                    // becomes "" when that key is absent.
                    EventoOfflineDAO.getInstance(this.context).guardaJson(objFinal.toString(), url, jsonpost.getString("CodDoc"), BOUtil.null2blank(BOUtil.json_temporal.get("NUMDOC_FL")));
                } catch (JSONException ce) {
                }
            } else {
                try {
                    // Each attachment is stored with CodDoc, NUMDOC_FL and the payload's TipEve. A
                    // JSONException on one entry ends the loop, so the later entries are not
                    // stored.
                    for (int i = 0; i < lstAdj.length(); i++) {
                        JSONObject j = lstAdj.getJSONObject(i);
                        EventoOfflineDAO.getInstance(this.context).guardaAdjuntoEventoJson(j.toString(), jsonpost.getString("CodDoc"), BOUtil.null2blank(BOUtil.json_temporal.get("NUMDOC_FL")), jsonpost.getString("TipEve"));
                    }
                } catch (JSONException ce) {
                }
                String url = Sesion.getInstance(this.context).getServerDocumentosRest() + "/newevent";
                try {
                    // The event itself is stored after its attachments, with the newevent URL and
                    // the same CodDoc and NUMDOC_FL keys.
                    EventoOfflineDAO.getInstance(this.context).guardaJson(jsonpost.toString(), url, jsonpost.getString("CodDoc"), BOUtil.null2blank(BOUtil.json_temporal.get("NUMDOC_FL")));
                } catch (JSONException ce) {
                }
            }
            // Reached after either storage branch has run, since each JSONException above is
            // caught locally.
            isSent = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss progress dialog and update ui
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // isSent is set at the end of doInBackground, so a normal run reaches the success
            // branch.
            if (isSent) {
                AlertDialog.Builder alertDialogConfirm = new AlertDialog.Builder(context);
                alertDialogConfirm.setTitle("Confirmación");
                alertDialogConfirm.setMessage("Se guardo el evento con éxito.");
                // Pressing OK finishes the host. This needs the task's context to be an Activity,
                // which holds because it comes from the fragment's getContext().
                alertDialogConfirm.setPositiveButton("Ok", (dialog, which) -> {
                    ((Activity) context).finish();
                });
                alertDialogConfirm.show();
                // The send button is removed from the layout after a successful store. The error
                // branch below instead shows it again so the user can retry.
                enviar.setEnabled(false);
                enviar.setVisibility(View.GONE);
            } else {
                BOUtil.alertView(getContext(), "ERROR", "Ocurrio un error al guardar el evento.");
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
            }
        }
    }
}
