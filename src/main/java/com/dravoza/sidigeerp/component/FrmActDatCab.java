/*
 * Builds and runs a modal form for editing the header data of one existing document, identified by
 * the codDoc/numDoc pair given to the constructor. abrirFormulario shows the dialog and starts
 * _fetchStocksRest, which loads the document configuration, the document itself and its field list
 * in the background, then builds one row per usable field through agregarCampo. Each row is
 * recorded in lstCampos, and row indexes are shared with the search dialogs and the lookup tasks,
 * which write a picked code and its display text back into that row. The anexo and contact
 * pickers, and the two default lookups for CODANE02 and NUMCON02, all reuse the same list and
 * title views held in fields. On save, _actualizarDocumentoRest reads every row in lstCampos into
 * one JSON object and posts it to the documents service.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.CustomContactosAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.AnexoActivity;
import com.dravoza.sidigeerp.gui.GenerarEventoActivity;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no Android lifecycle of its own; the Context passed in is cast to Activity for inflating
 * and starting activities, so it must be an Activity. Callers construct it and then call
 * abrirFormulario once.
 */
@SuppressWarnings("ALL")
public class FrmActDatCab {

    /**
     * Only stores the document key; no view or network work happens until abrirFormulario is
     * called.
     */
    public FrmActDatCab(Context context, String codDoc,String numDoc) {
        this.context = context;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
    }

    //region Membros
    private Context context;
    /**
     * Document code; used to label the form, to look up its configuration and fields, and to build
     * some combo keys such as "nCab0<n>-<codDoc>".
     */
    private String codDoc;
    private String numDoc;
    /**
     * Points first at the main form title and is later reassigned to the title of whichever search
     * dialog was opened last, so fetch tasks update that dialog's header.
     */
    private TextView titulo;
    /**
     * Container that agregarCampo appends field rows to; it must be inflated before
     * _fetchStocksRest finishes.
     */
    private LinearLayout tab_datos_gen;
    /**
     * Filled in the background by _fetchStocksRest; the anexo "add" button reads its field list to
     * find the filter parameter.
     */
    private CfgDoc00 cfgDoc00;
    /**
     * Header of the document being edited, as returned by DocumentService; agregarCampo and both
     * default lookups read CodAne02 and NumCon02 from it, and the save sends its code, number and
     * date.
     */
    private MovCab cabecera_pedido;
    /**
     * dialogModal is the main form; _customAlertDialog is whichever search dialog is open, and the
     * pick handlers cancel it after writing the choice.
     */
    private AlertDialog _customAlertDialog, dialogModal;
    /**
     * Position in lstCampos of the CODANE02 row, or -1 while no such row exists or the header had
     * no CodAne02; BuscarCodAne02DefRest writes into this row.
     */
    private int indexCodAne02 = -1;
    /**
     * Same as indexCodAne02 but for the NUMCON02 row, used by BuscarNumCon02DefRest.
     */
    private int indexNumCon02 = -1;
    /**
     * Set by agregarCampo while rows are built; _fetchStocksRest checks them once all rows exist
     * to decide whether to launch the default lookups.
     */
    private boolean buscarCodAne02 = false, buscarNumCon02 = false;
    /**
     * One entry per visible or hidden row, in the order rows were added, so an index returned by
     * agregarCampo addresses the same row here; the save and the pickers read widgets and picked
     * values through it.
     */
    private List<BeanCampos> lstCampos = new ArrayList<>();
    /**
     * Results of the last anexo search; filled by _fetchAnexoRest and read by position when a list
     * item is clicked, so it must stay in step with the adapter.
     */
    List<Anexos> _listAnexo = new ArrayList<>();
    List<Locales> _listLocales = new ArrayList<>();
    /**
     * Contacts of the chosen anexo, read by position in the contact picker's item click.
     */
    List<BeanContactos> _listContactos = new ArrayList<>();
    /**
     * In the shown code this list is only cleared and then handed to an adapter as the empty
     * fallback when loading contacts fails.
     */
    private List<RowItem> rowItemsLocales = new ArrayList<RowItem>();
    /**
     * Reassigned to the list inside whichever search dialog was opened last; the fetch tasks set
     * their adapter on it.
     */
    private ListView listAnexo;
    //endregion

    //region Métodos

    public void abrirFormulario(){

        //NUEVO FORMULARIO
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Opens the full form: inflates the layout, wires Cancel and Save, shows the dialog, then
        // starts loading so rows appear once the background work ends. setCancelable(false) leaves
        // Cancel as the only way to close the form.
        dialogBuilder.setTitle(null);
        dialogBuilder.setCancelable(false);
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_frm_act_dat_cab, null);

        titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        tab_datos_gen = (LinearLayout) alertLayout.findViewById(R.id.tab_datos_gen);

        Button cancelar = (Button) alertLayout.findViewById(R.id.cancelar);
        Button guardar = (Button) alertLayout.findViewById(R.id.guardar);

        // Closes only the form; nothing typed is sent.
        cancelar.setOnClickListener(view -> {
            dialogModal.dismiss();
        });

        // Save asks for confirmation first; only "SI" runs _actualizarDocumentoRest, which reads
        // the current rows and posts them.
        guardar.setOnClickListener(view ->{
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("Confirmar ");
            alertDialog.setMessage("Desea actualizar el documento ? ");
            alertDialog.setPositiveButton("SI   ", (dialog, which) ->{
                new _actualizarDocumentoRest(context).execute();
            });
            alertDialog.setNegativeButton("NO", (dialog, which) -> { dialog.cancel();});
            alertDialog.show();
        });

        // For example codDoc "PED" and numDoc "00012" give "Actualizar Datos [ PED - 00012 ]".
        titulo.setText("Actualizar Datos [ " + this.codDoc+" - "+this.numDoc +" ]");

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();
        // Sized after show() so the window already exists; the form takes the full screen width
        // and 98% of its height.
        dialogModal.getWindow().setLayout(1*context.getResources().getDisplayMetrics().widthPixels, (int)(0.98 * context.getResources().getDisplayMetrics().heightPixels));

        // Started last because its onPostExecute appends rows to tab_datos_gen, which must already
        // be bound above.
        new _fetchStocksRest(context).execute();
    }

    /**
     * Adds one row for a field and returns the next free index; for a skipped field it returns the
     * index unchanged, so returned indexes always match positions in lstCampos. For example with
     * fields [X (skipped), CODANE02, NUMCON02] starting at 0, X returns 0, CODANE02 is stored at 0
     * and returns 1, NUMCON02 is stored at 1 and returns 2.
     */
    private int agregarCampo(int _indexOfCampo, Campos cam, String codDoc) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_edt, null, false);
        // Fields whose CabDet differs from "CADWWWW" are only kept when they are CODANE02 or
        // NUMCON02, and those get the button template instead of the plain edit template.
        if (!cam.getCabDet().equalsIgnoreCase("CADWWWW")) {
            if (cam.getCampo().toUpperCase().equals("CODANE02")) {
                v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_btn, null, false);
            } else if (cam.getCampo().toUpperCase().equals("NUMCON02")) {
                v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_btn, null, false);
            } else {
                return _indexOfCampo;
            }
        }
        // The template's direct children are walked: a TextView child becomes the label and a
        // RelativeLayout child holds the input widgets.
        int mCount = v.getChildCount();
        // The bean ties the field definition to whichever CheckBox, EditText or Spinner is found
        // below, so later code can read the widget by row index.
        BeanCampos beanDet = new BeanCampos();
        beanDet.setCampo(cam);
        for (int i = 0; i < mCount; i++) {
            View mChild = v.getChildAt(i);
            if (mChild instanceof TextView) {

                // Uses the configured label when it has text, otherwise the raw field name in
                // brackets, e.g. "[ NUMREA ]".
                if (BOUtil.null2blank(cam.getEtique()).length() > 0) {
                    ((TextView) mChild).setText("" + cam.getEtique());
                } else {
                    ((TextView) mChild).setText("[ " + cam.getCampo() + " ]");
                }

                // Required fields are shown only by the label colour; nothing here blocks saving
                // when they are empty.
                if(cam.isReque()){
                    ((TextView) mChild).setTextColor(Color.parseColor("#8a122c"));
                }

            } else if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = ((RelativeLayout) mChild);
                int childCountRL = rl.getChildCount();

                for (int z = 0; z < childCountRL; z++) {
                    View mChildRL = rl.getChildAt(z);


                    // CheckBox is tested before Button because CheckBox is itself a Button
                    // subclass and would otherwise fall into the button branch.
                    if (mChildRL instanceof CheckBox) {

                        beanDet.setCheckBox((CheckBox) mChildRL);

                    } else if (mChildRL instanceof Button) {

                        Button btb = ((Button) mChildRL);

                        // A non-editable field keeps its button visible but disabled, so evalClick
                        // never runs for it.
                        if (!cam.isEditar()) {
                            btb.setEnabled(false);
                        }

                        // Copied into a final local because the lambda below must capture the row
                        // index this row was stored under.
                        final int final_indexOfCampo = _indexOfCampo;


                        btb.setOnClickListener(view -> {

                            evalClick(final_indexOfCampo, cam);

                        });

                    } else if (mChildRL instanceof EditText) {

                        // A bean with an EditText and a null value is sent as free text on save;
                        // pickers set a value, which moves the row to the picked-value pass.
                        beanDet.setEdt((EditText) mChildRL);

                        // Turning off input type and focus makes the field read-only while its
                        // text can still be set from code.
                        if (!cam.isEditar()) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        }

                        // Branch order matters: FECINI and FECFIN are tested before the generic
                        // "FEC" case, so only the other date fields get today's date as a default.
                        if (cam.getCampo().toUpperCase().contains("FECINI")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            Calendar d = new GregorianCalendar();
                        } else if (cam.getCampo().toUpperCase().contains("FECFIN")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            Calendar d = new GregorianCalendar();
                        } else if (cam.getCampo().toUpperCase().contains("FEC")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                            // Other date fields start with today's date as dd/MM/yyyy text.
                            Calendar d = new GregorianCalendar();
                            ((EditText) mChildRL).setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                        } else if (cam.getCampo().toUpperCase().contains("CODRES")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        } else if (cam.getCampo().toUpperCase().contains("CODVEN")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);
                        } else if (cam.getCampo().toUpperCase().contains("CODANE02")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);

                            // Marks this row for BuscarCodAne02DefRest only when the loaded header
                            // already has a CodAne02, so the row can show the anexo's name instead
                            // of staying blank.
                            if(cabecera_pedido!=null) {
                                if (!BOUtil.null2blank(cabecera_pedido.getCodAne02()).isEmpty()) {
                                    indexCodAne02 = _indexOfCampo;
                                    buscarCodAne02 = true;
                                }
                            }

                        } else if (cam.getCampo().toUpperCase().contains("CODANE03")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);

                            DocDAO.getInstance(context).getCampos("E1", codDoc, "CAB", "CodVenLleCodAneFac");

                        } else if (cam.getCampo().toUpperCase().contains("COMMEM")) {
                            ((EditText) mChildRL).setText(BOUtil.null2blank(cam.getValor()));
                        } else if (cam.getCampo().toUpperCase().contains("NUMCON")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);

                            // The default contact lookup runs only when the field carries a value,
                            // the field is exactly NUMCON02 and the header has a NumCon02.
                            if(!BOUtil.null2blank(cam.getValor()).isEmpty()){
                                if(cam.getCampo().equalsIgnoreCase("NUMCON02")) {
                                    if (cabecera_pedido != null) {
                                        if (!BOUtil.null2blank(cabecera_pedido.getNumCon02()).isEmpty()) {
                                            buscarNumCon02 = true;
                                            indexNumCon02 = _indexOfCampo;
                                        }
                                    }
                                }
                            }

                        } else if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
                            ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                            ((EditText) mChildRL).setFocusableInTouchMode(false);
                            ((EditText) mChildRL).setFocusable(false);

                        } else if (cam.getCampo().toUpperCase().startsWith("NUMREA")) {
                            ((EditText) mChildRL).setText(BOUtil.null2blank(cam.getValor()));
                        } else if (cam.getCampo().toUpperCase().startsWith("REFINT")) {
                            ((EditText) mChildRL).setText(BOUtil.null2blank(cam.getValor()));
                        } else if (cam.getCampo().toUpperCase().startsWith("XPUNVEN")) {
                            ((EditText) mChildRL).setText(BOUtil.null2blank(cam.getValor()));
                        }

                    } else if (mChildRL instanceof Spinner) {

                        // Disabled again after the adapter is set further down; both calls give
                        // the same result.
                        if (!cam.isEditar()) {
                            ((Spinner) mChildRL).setEnabled(false);
                        }

                        // list is what the spinner shows: a "--SELECCIONAR--" entry with empty
                        // code at position 0, then one copy of each option; ArrayAdapter renders
                        // each item through its toString.
                        ArrayList<Maetabdet> list = new ArrayList<>();
                        String DB = Sesion.getInstance(context).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
                        List<Maetabdet> lstData = new ArrayList<>();
                        List<Maetabdet> lstTemp;
                        Maetabdet m;
                        String nroCab;


                        // Stays -1 when the stored value matches no option, leaving the
                        // placeholder selected.
                        int selOpc = -1;
                        if (cam.getCampo().toUpperCase().startsWith("NV")) {//Niveles de campos
                            // For example field "NV01" gives substring "1" and the key "nCab01-"
                            // plus codDoc.
                            nroCab = cam.getCampo().substring(3);
                            lstData = maeTab.getItemComboV3("nCab0" + nroCab + "-" + codDoc);
                        } else if (cam.getCampo().toUpperCase().equalsIgnoreCase("FORENV")) {
                            nroCab = cam.getCampo().substring(2);
                            lstData = maeTab.getItemComboV3("FORENV");
                        } else if (cam.getCampo().toUpperCase().startsWith("V0")) {//Niveles de campos
                            // For example field "V02" gives "2" and the key "VCAB02".
                            nroCab = cam.getCampo().substring(2);
                            lstData = maeTab.getItemComboV3("VCAB0" + nroCab);
                        } else if (cam.getCampo().toUpperCase().startsWith("XCODLOC")) {
                            lstData = maeTab.getItemComboV3("LOCAL");
                        } else if (cam.getCampo().toUpperCase().startsWith("XTIPMOV")) {
                            // sin opciones
                        } else if (cam.getCampo().toUpperCase().startsWith("XCONPAG")) {
                            // sin opciones
                        } else if (cam.getCampo().toUpperCase().startsWith("XFORPAG")) {
                            // Keeps only FORPAG options whose DesAux equals "W", ignoring case.
                            lstTemp = maeTab.getItemComboV3("FORPAG");
                            for (Maetabdet maetabdet : lstTemp) {
                                if (maetabdet.getDesAux().equalsIgnoreCase("W")) {
                                    lstData.add(maetabdet);
                                }
                            }
                        }

                        // The placeholder's empty code means "nothing chosen": the save skips
                        // spinners whose selected code is blank.
                        m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        list.add(m);

                        // Starts at 1 because the placeholder takes position 0, so jj equals the
                        // adapter position of the option being added. If several options match the
                        // stored value, the last one wins.
                        int jj = 1;
                        for (Maetabdet d : lstData) {
                            m = new Maetabdet();
                            m.setCodIte(d.getCodIte());
                            m.setDesIte(d.getDesIte());

                            list.add(m);
                            if (BOUtil.null2blank(cam.getValor()).equalsIgnoreCase(m.getCodIte())) {
                                selOpc = jj;
                            }

                            jj++;
                        }

                        ArrayAdapter<Maetabdet> spnAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
                        spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ((Spinner) mChildRL).setAdapter(spnAdapter);

                        // setSelection with animate false sets the stored option without an
                        // animation.
                        if (selOpc > -1) {
                            ((Spinner) mChildRL).setSelection(selOpc, false);
                        }

                        // Registered so the save reads getSelectedItem from this spinner.
                        beanDet.setSpn((Spinner) mChildRL);

                        if (!cam.isEditar()) {
                            ((Spinner) mChildRL).setEnabled(false);
                        }

                        if (cam.getCampo().toUpperCase().startsWith("V0")) {
                            ((Spinner) mChildRL).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    motionEvent.getAction();
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        }

        // Hidden rows are also added, so their values are still sent on save.
        lstCampos.add(beanDet);

        // GONE hides the row without leaving empty space in the form.
        if (cam.isOcultar()) {
            v.setVisibility(View.GONE);
        }
        // Only rows that were really added advance the index.
        _indexOfCampo = _indexOfCampo + 1;

        // Rows appear in tab_datos_gen in the same order as in lstCampos.
        tab_datos_gen.addView(v);

        return _indexOfCampo;
    }

    /**
     * Dispatches a row button by field name; only CODANE02 and NUMCON02 open a picker, and several
     * branches only record the time of the click in BOUtil.mLastBsq.
     */
    private void evalClick(int final_indexOfCampo, Campos cam) {

        // Exact match, so only CODANE02 opens the anexo search.
        if (cam.getCampo().toUpperCase().equals("CODANE02")) {

            _busquedaAnexo(final_indexOfCampo, "");

        } else if (cam.getCampo().equalsIgnoreCase("CODRES2") || cam.getCampo().toUpperCase().contains("CODRES")) {
            // sin acción
        } else if (cam.getCampo().toUpperCase().contains("CODVEN")) {
            // sin acción
        } else if (cam.getCampo().toUpperCase().contains("FECINI")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        } else if (cam.getCampo().toUpperCase().contains("FECFIN")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        } else if (cam.getCampo().toUpperCase().contains("FEC")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        } else if (cam.getCampo().toUpperCase().contains("NUMCON02")) {
            // Records the click time and opens the contact picker for this row; contacts are
            // loaded for the anexo currently picked in the CODANE02 row.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            _busquedaContactos02(final_indexOfCampo);
        } else if (cam.getCampo().toUpperCase().contains("NUMLOC")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        } else if (cam.getCampo().toUpperCase().contains("CENCOS") || cam.getCampo().toUpperCase().contains("CENCOS2")) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            // param1 is split at the first "|", e.g. "F01|P02" gives "F01" before and "P02" after.
            if (cam.getParam1().length() > 0) {
                int iPosIni = cam.getParam1().indexOf("|");
                if (iPosIni > -1) {
                    String codprg = cam.getParam1().substring(iPosIni + 1);
                    String codFamSec = cam.getParam1().substring(0, iPosIni);
                }
            }
        }
    }

    //endregion

    //region Anexo

    private void _busquedaAnexo(int _indexOfCampo, String sFiltro) {

        // Opens the anexo search dialog for one row. The "add" button starts AnexoActivity, the
        // search button runs _fetchAnexoRest, and a picked anexo writes its name into the row's
        // text and its code into the row's value.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alertDialog.setView(frameView);

        // Clearing on close keeps a stale result list from being read by position the next time.
        alertDialog.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();

            dialog.cancel();
        });

        AlertDialog alertDialog2 = alertDialog.create();
        // Stored in a field so the item click and the adapter's select event can close this
        // dialog.
        _customAlertDialog = alertDialog2;
        LayoutInflater inflater = alertDialog2.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);

        btn_add.setOnClickListener(view -> {

            // Default anexo type for a new anexo when no configured filter is found.
            String filtrarDoc = "CLI";

            // Scans the document configuration for the field of this row and takes its param1 as
            // the filter; the last match wins.
            if (BOUtil.null2blank(this.cfgDoc00.getxTipDoc()).length() > 0) {
                for (Campos cmp : this.cfgDoc00.getLstCampos()) {
                    if (cmp.getCampo().equals(lstCampos.get(_indexOfCampo).getCampo().getCampo())) {
                        filtrarDoc = cmp.getParam1();
                    }
                }
            }

            // Only the first comma-separated token is passed on, e.g. "CLI,PRO" gives "CLI".
            String parts[] = filtrarDoc.split(",");
            if (parts != null) {
                if (parts.length > 0) {
                    filtrarDoc = parts[0];
                }
            }

            // Opens the anexo maintenance screen with the document code, the type filter and the
            // field name as extras; nothing is read back from it here.
            Intent iAnexo = new Intent(context, AnexoActivity.class);
            iAnexo.putExtra("OPCION_PARAM1", codDoc);
            iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
            iAnexo.putExtra("OPCION_PARAM3", "");
            iAnexo.putExtra("CAMPO", lstCampos.get(_indexOfCampo).getCampo().getCampo());
            ((Activity) context).startActivity(iAnexo);
        });

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = ((EditText) dialoglayout.findViewById(R.id.nomAne));

        // Redirects the shared title and list fields to this dialog, so _fetchAnexoRest fills this
        // dialog and not the main form.
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = ((ListView) dialoglayout.findViewById(R.id.listAnexo));
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            // Position maps into _listAnexo, which matches the adapter only while the list holds
            // the last search's results.
            Anexos a = _listAnexo.get(position);
            _listAnexo.clear();
            lstCampos.get(_indexOfCampo).getEdt().setText(a.getNomAne());
            lstCampos.get(_indexOfCampo).setValue(a.getCodAne());

            // A new anexo clears the NUMCON02 row, since a contact chosen before belongs to the
            // previous anexo.
            if(lstCampos.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE02")){
                for (BeanCampos bean : lstCampos) {
                    if (bean.getEdt() != null && bean.getValue() != null) {
                        if (bean.getCampo().getCampo().equals("NUMCON02")) {
                            bean.setValue("");
                            bean.getEdt().setText("");
                        }
                    }
                }
            }

            _customAlertDialog.cancel();
        });

        // Searches run only with at least 3 characters typed; shorter or empty input shows a toast
        // instead.
        btn_search.setOnClickListener(view -> {

            if (!BOUtil.null2blank(nomAne.getText().toString()).isEmpty()) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                    new _fetchAnexoRest(context, nomAne.getText().toString().trim(), _indexOfCampo, sFiltro, "").execute();
                } else {
                    Toast.makeText(context, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
            }
        });

        // Same full-width, 98% height sizing as the main form, applied after show().
        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * context.getResources().getDisplayMetrics().heightPixels);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens a contact picker in the anexo search layout with the search, add and name controls
     * hidden, then loads the contacts straight away for the anexo picked in CODANE02.
     */
    private void _busquedaContactos02(int _indexOfCampo) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alertDialog.setView(frameView);

        alertDialog.setNegativeButton("Cerrar", (dialog, which) -> {

            _listLocales.clear();
            dialog.cancel();

        });

        AlertDialog alertDialog2 = alertDialog.create();
        _customAlertDialog = alertDialog2;
        LayoutInflater inflater = alertDialog2.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        // Search-only controls are hidden because contacts come from the picked anexo, not from
        // typed text.
        TextView view_razon = dialoglayout.findViewById(R.id.view_razon);
        view_razon.setVisibility(View.GONE);

        RelativeLayout r_layout_razon = dialoglayout.findViewById(R.id.r_layout_razon);
        r_layout_razon.setVisibility(View.GONE);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        EditText nomAne = ((EditText) dialoglayout.findViewById(R.id.nomAne));
        nomAne.setVisibility(View.GONE);

        // Redirects the shared title and list fields to this dialog so _fetchContactos02Rest fills
        // it.
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = ((ListView) dialoglayout.findViewById(R.id.listAnexo));
        // Contact picks do not go through an adapter callback; the list position indexes
        // _listContactos directly.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {

            BeanContactos a = _listContactos.get(position);
            _listContactos.clear();
            // Text shows "number - name" while the value keeps the number alone, which is what the
            // save sends for this field.
            lstCampos.get(_indexOfCampo).getEdt().setText(a.getNumCon() + " - " + a.getNomCon());
            lstCampos.get(_indexOfCampo).setValue("" + a.getNumCon());

            _customAlertDialog.cancel();

        });

        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * context.getResources().getDisplayMetrics().heightPixels);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // Both lists are emptied before loading so a failed load shows an empty list.
        _listContactos.clear();
        rowItemsLocales.clear();

        new _fetchContactos02Rest(context, _indexOfCampo).execute();
    }

    //endregion

    //region Fetch Rest

    private class _fetchStocksRest extends AsyncTask<Void, Void, Void> {

        /**
         * Loads everything the form needs off the main thread (configuration, the document header
         * and the field list), then builds the rows on the main thread and starts the default
         * lookups; it is started once by abrirFormulario.
         */
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public _fetchStocksRest(Context obj) {
            mContext = obj;
            dialog = new ProgressDialog(mContext);
        }

        /**
         * Field definitions returned by getCamposDatosGen; the rows are built in this order.
         */
        ArrayList<Campos> lstCamposWeb = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot reach the half-built form before loading ends.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Stored in the outer field for the anexo "add" button, which reads its field list.
            CfgDoc00 cfg00 = CfgDoc00DAO.getInstance(context).getCfgCodigo("E1", codDoc);
            cfgDoc00 = cfg00;

            // Package loading is blocked because only the header is edited here.
            EdicionDocProps props = new EdicionDocProps();
            props.setBloquearCargaPaquetes(true);

            // A header carrying only code and number is what leerDocumento needs to read the
            // document; its return value then replaces the field.
            cabecera_pedido = new MovCab();
            cabecera_pedido.setCodDoc(codDoc);
            cabecera_pedido.setNumDoc(numDoc);

            //Obtenemos detalle del pedido
            DocumentService docSrv = new DocumentService(context);
            // Puts the service in edit mode before the read.
            docSrv.isEditDocument = true;
            cabecera_pedido = docSrv.leerDocumento(cabecera_pedido, null, null, props);

            lstCamposWeb = DocDAO.getInstance(context).getCamposDatosGen("E1",codDoc,"CAB",null);
            // Set unconditionally after the loads.
            isjson = true;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Running counter that agregarCampo advances only for rows it really adds.
            int contadorcampos = 0;
            for (Campos campos : lstCamposWeb) {
                contadorcampos = agregarCampo(contadorcampos,campos, codDoc);
            }

            // The lookups start only after every row exists, because they write into rows by the
            // indexes recorded while building.
            if (buscarCodAne02) {
                new BuscarCodAne02DefRest(context).execute();
            }

            if (buscarNumCon02) {
                new BuscarNumCon02DefRest(context).execute();
            }

            // Shows the server's Estado/Mensaje if jsonStr parses; a parse error shows the raw
            // text, and a null shows a "no results" warning.
            if (!isjson) {

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches anexos by name for one row: the background part posts the search and fills
     * _listAnexo, and onPostExecute binds the results to the search dialog's list and title.
     */
    private class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isjson;
        private String buscar, sFiltro, sFiltroAux;
        private int _indexOfCampo;

        public _fetchAnexoRest(Context context, String buscar, int _indexOfCampo, String sFiltro, String sFiltroAux) {
            this.mContext = context;
            this.buscar = buscar;
            this.sFiltro = sFiltro;
            this.sFiltroAux = sFiltroAux;
            this._indexOfCampo = _indexOfCampo;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client is built from the session user and server; the stored user password goes
            // through Tools.Desencript before use.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";

            JSONObject json = new JSONObject();
            try {
                // The name is wrapped in "%" on both sides, e.g. "gar" is sent as "%gar%".
                json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                // Anexo types come from the row's param1 with commas turned into semicolons, e.g.
                // "CLI,PRO" becomes "CLI;PRO".
                json.put("xTipAne", BOUtil.null2blank(lstCampos.get(_indexOfCampo).getCampo().getParam1()).replaceAll(",", ";"));
            } catch (JSONException e) {
            }

            System.out.println("Buscando CodRes02:");
            System.out.println(json.toString());

            // Blocks this background thread until the reply is stored; getRpta then returns it.
            sh.procesarpackinglist(url, json.toString(), "");

            jsonStr = "";
            jsonStr = BOUtil.null2blank(sh.getRpta());

            // An empty reply becomes a JSON error message so onPostExecute can show Estado and
            // Mensaje like any other failure.
            if (jsonStr.isEmpty()) {
                _listAnexo.clear();
                jsonStr = BOUtil.returnJsonMessage("ERROR", "No se encontro información");
                return null;
            }

            // Cleared before parsing so only this search's anexos remain in the list.
            _listAnexo.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // Expects an object with a "tabdoc" array; a missing key or bad JSON leaves
                    // isjson false and keeps the exception text for the alert.
                    JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                        _listAnexo.add(anx);
                    }

                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();


                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success the list gets two callbacks: one opens the anexo for viewing, the other
            // picks it for the row.
            if (isjson) {

                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {

                        // The view opens at full screen width and 98% of the height; both of its
                        // callbacks do nothing.
                        edicionAnexo ObjFormato = new edicionAnexo(mContext,rowItem,  (int)(0.98 * context.getResources().getDisplayMetrics().heightPixels),
                                1*context.getResources().getDisplayMetrics().widthPixels, false, new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {

                            }
                        }, new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        });
                        ObjFormato.execute();
                        
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    // Picking fills the row and, for CODANE02, copies the anexo's address and
                    // ubigeo into DIRANE02 and UBIGEO02 and clears NUMCON02.
                    @Override
                    public void onClick(Anexos anx) {

                        _listAnexo.clear();
                        lstCampos.get(_indexOfCampo).getEdt().setText(anx.getNomAne());
                        lstCampos.get(_indexOfCampo).setValue(anx.getCodAne());

                        // Each target row is located by field name, so it does not matter where it
                        // sits in the form.
                        if (lstCampos != null) {
                            if (lstCampos.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE02")) {
                                for (BeanCampos bean : lstCampos) {
                                    if (bean.getCampo().getCampo().equalsIgnoreCase("DIRANE02")) {
                                        if(bean.getEdt()!=null){
                                            bean.getEdt().setText(BOUtil.null2blank(anx.getDirAne()));
                                        }
                                    } else if (bean.getCampo().getCampo().equalsIgnoreCase("UBIGEO02")) {
                                        if(bean.getEdt()!=null){
                                            bean.getEdt().setText(BOUtil.null2blank(anx.getxUbigeo()));
                                        }
                                    } else if (bean.getCampo().getCampo().equalsIgnoreCase("NUMCON02")) {
                                        bean.setValue("");
                                        bean.getEdt().setText("");
                                    }
                                }
                            }
                        }
                        // Closes the search dialog stored when it was opened; the main form stays
                        // open.
                        _customAlertDialog.cancel();
                    }
                });
                // The adapter shares _listAnexo, so the list and the click handlers read the same
                // items.
                listAnexo.setAdapter(adpAnexos);

                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {

                // On failure an empty list is shown with a count of 0 before the alert.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the contacts of the anexo picked in the CODANE02 row and shows them in the contact
     * picker.
     */
    private class _fetchContactos02Rest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isjson;
        private int _indexOfCampo;

        public _fetchContactos02Rest(Context context, int _indexOfCampo) {
            this.mContext = context;
            this._indexOfCampo = _indexOfCampo;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Same anexo service as the anexo search, on the contacts path.
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // This client is built through the builder with fixed "E1", "G1" and ten "1", unlike
            // the search task's direct constructor.
            HttpClient.HttpClientBuilder clientBuilder = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1");

            HttpClient sh = clientBuilder.build();

            JSONObject json = new JSONObject();
            try {
                // Takes CodAne from the CODANE02 row only after a value was set there; with no
                // anexo picked, the request body is an empty object.
                for (BeanCampos bean : lstCampos) {
                    if (bean.getEdt() != null && bean.getValue() != null) {
                        if (bean.getCampo().getCampo().equals("CODANE02")) {
                            json.put("CodAne", BOUtil.null2blank(bean.getValue()));
                        }
                    }
                }
            } catch (JSONException e) {
            }

            // Blocks this background thread until the reply is stored.
            sh.procesarpackinglist(url, json.toString(), "");

            String jsonStr = sh.getRpta();
            _listContactos.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // Expects an object with a "lstContactos" array; each entry becomes a
                    // BeanContactos in reply order.
                    JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("lstContactos");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        BeanContactos item = BeanContactos.Json2Object(c);
                        _listContactos.add(item);
                    }

                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The title shows how many contacts arrived, e.g. "LISTA DE CONTACTOS : [ 3 ]".
            if (isjson) {
                CustomContactosAdapter adapter = new CustomContactosAdapter(mContext, _listContactos);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE CONTACTOS : [ " + _listContactos.size() + " ]");
            } else {

                // On failure the cleared rowItemsLocales list is shown, so the picker is empty.
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsLocales);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE CONTACTOS : [ 0 ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }

        }
    }

    //endregion

    //region Actualizar documento rest

    private class _actualizarDocumentoRest extends AsyncTask<Void, Void, Void> {

        /**
         * Collects the current value of every row in lstCampos into one JSON header and posts it
         * to the documents service, then shows the server's Estado and Mensaje. It runs only after
         * the user confirms Save.
         */
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isjson;

        public _actualizarDocumentoRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Client built from the session user, with the stored password passed through
            // Tools.Desencript, as in the anexo search.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // Updates go to the ActDatCab path of the documents service.
            String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/ActDatCab";

            JSONObject cab = new JSONObject();

            try {

                // First pass: free-text rows (EditText with no picked value) are sent under the
                // upper-cased field name, and only when not blank.
                for (BeanCampos bean : lstCampos) {//Campos Texto
                    if (bean.getEdt() != null && bean.getValue() == null) {//EDIT TEXT
                        if (BOUtil.null2blank(bean.getEdt().getText().toString()).length() > 0) {
                            cab.put(bean.getCampo().getCampo().toUpperCase(), BOUtil.null2blank(bean.getEdt().getText().toString()));
                        }
                    }
                }

                // Second pass: rows with a picked value; a later put with the same key replaces an
                // earlier one, so these can override the first pass.
                for (BeanCampos bean : lstCampos) {//Campos F y Clave
                    if (bean.getEdt() != null && bean.getValue() != null) {
                        if (bean.getCampo().getCampo().equals("FECINI")) {
                            if (BOUtil.null2blank(bean.getValue()).length() > 0) {
                                // The stored value is expected as day/month/year with a 12-hour
                                // time and an English AM/PM marker; text that fails to parse is
                                // skipped.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
                                Date fecha;
                                try {
                                    fecha = sdf.parse(bean.getValue());
                                    Calendar cal = new GregorianCalendar();
                                    cal.setTime(fecha);

                                    // Forces PM (Calendar.AM_PM set to 1) when the static bundle
                                    // of GenerarEventoActivity has "PM" in FecIniPro; that bundle
                                    // must be set, or reading it fails.
                                    if (GenerarEventoActivity.bundle.getString("FecIniPro").contains("PM"))
                                        cal.set(Calendar.AM_PM, 1);

                                    Calendar hora = new GregorianCalendar();
                                    hora.setTime(cal.getTime());

                                    // Reformatted as year-month-day then a 12-hour time; the AM/PM
                                    // marker follows the device's default locale.
                                    String fechaFinal = new SimpleDateFormat("yyyyMMdd hh:mm:ss a").format(hora.getTimeInMillis());
                                    cab.put("FECINI", fechaFinal);
                                } catch (ParseException e) {
                                }
                            }
                        }

                        // CODANE02 sends the anexo code plus its shown name as NOMANE02.
                        if (bean.getCampo().getCampo().equals("CODANE02")) {

                            cab.put(bean.getCampo().getCampo().toUpperCase(), BOUtil.null2blank(bean.getValue()));
                            cab.put("NOMANE02", BOUtil.null2blank(bean.getEdt().getText().toString()));

                        } else {//EDIT TEXT
                            // Other picked rows are sent under the field name as configured, not
                            // upper-cased, and only when the value is not blank.
                            if (!BOUtil.null2blank(bean.getValue()).isEmpty())
                                cab.put(bean.getCampo().getCampo(), BOUtil.null2blank(bean.getValue()));
                        }
                    }
                }

                // Third pass: spinners send the selected option's code; the placeholder's empty
                // code means the field is left out.
                for (BeanCampos bean : lstCampos) {
                    if (bean.getSpn() != null) {
                        // The cast holds because every spinner adapter built in agregarCampo holds
                        // Maetabdet items.
                        Maetabdet mtab = (Maetabdet) bean.getSpn().getSelectedItem();
                        if (BOUtil.null2blank(mtab.getCodIte()).length() > 0) {
                            cab.put(bean.getCampo().getCampo().toUpperCase(), BOUtil.null2blank(mtab.getCodIte()));
                        }
                    }
                }


                // The document key is added last, so it overrides any row that used the same
                // names.
                cab.put("CODDOC", cabecera_pedido.getCodDoc());
                cab.put("NUMDOC", cabecera_pedido.getNumDoc());
                // Only the text before the first space of FecDoc is sent, e.g. "A B" gives "A";
                // FecDoc must not be null.
                cab.put("FECDOC", cabecera_pedido.getFecDoc().split(" ")[0]);

            } catch (JSONException e) {
            }

            System.out.println("############################");
            System.out.println(cab.toString());
            System.out.println("############################");

            // Blocks this background thread until the server replies.
            sh.procesarpackinglist(url, cab.toString(), "");

            jsonStr = "";
            jsonStr = BOUtil.null2blank(sh.getRpta());

            // An empty reply becomes a JSON error message so the alert below still has Estado and
            // Mensaje.
            if (jsonStr.isEmpty()) {
                jsonStr = BOUtil.returnJsonMessage("ERROR", "Ocurrio un error interno");
                return null;
            }

            // Any non-empty reply counts as handled; the server's own Estado decides what the user
            // reads.
            if (jsonStr != null && !jsonStr.isEmpty()) {
                isjson = true;
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Both branches show the reply's Estado and Mensaje, or the raw reply when those keys
            // are missing; the form dialog stays open either way.
            if (isjson) {

                JSONObject json = BOUtil.stringToJson(jsonStr);

                try {
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    //endregion

    //region Rest

    public class BuscarCodAne02DefRest extends AsyncTask<Void, Void, Void> {

        /**
         * Fills the CODANE02 row with the anexo name for the code already stored in the header: it
         * posts the code to the anexo search and takes the first row of the reply. It is started
         * by _fetchStocksRest only after the rows are built.
         */
        private String codAne = "", nomAne = "";
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public BuscarCodAne02DefRest(Context obj) {
            mContext = obj;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // No setCancelable(false) here, unlike the other tasks.
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // cabecera_pedido is set by _fetchStocksRest before this task starts; with a blank
            // code nothing is requested.
            String valor = BOUtil.null2blank(cabecera_pedido.getCodAne02());
            if (valor.isEmpty()) {
                return null;
            }

            SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The builder gets siMaeUsu while the credentials come from usuario; both come from
            // the same getSesionUsuario call.
            HttpClient.HttpClientBuilder clientBuilder = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(usuario.getCodUsu())
                    .password(usuario.getPasUsu())
                    .ten("1");

            HttpClient sh = clientBuilder.build();
            JSONObject jAnexo = new JSONObject();
            boolean isSent = false;

            try {
                jAnexo.put("CodAne", valor);
                // generarDocumentoJsonAdj reports whether the request went through; on false the
                // row is left as built.
                isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isSent) {
                return null;
            }

            try {
                // Only the first "tabdoc" entry is used; an empty array leaves isjson false.
                JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject o = tabDocs.getJSONObject(i);
                    codAne = BOUtil.getJsonKey2String(o, "CODANE");
                    nomAne = BOUtil.getJsonKey2String(o, "NOMANE");
                    isjson = true;
                    break;
                }
            } catch (JSONException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                // Writes through the index recorded in agregarCampo; the name goes to the text and
                // the code to the value, so the save sends the code.
                if (indexCodAne02 > -1) {
                    lstCampos.get(indexCodAne02).getEdt().setText(BOUtil.null2blank(nomAne));
                    lstCampos.get(indexCodAne02).setValue(BOUtil.null2blank(codAne));
                }
            }
        }
    }

    /**
     * Fills the NUMCON02 row with the contact stored in the header: it loads all contacts of the
     * header's anexo and picks the one whose number matches. It is started by _fetchStocksRest
     * after the rows are built.
     */
    public class BuscarNumCon02DefRest extends AsyncTask<Void, Void, Void> {

        private String numCon = "", nomCon = "";
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public BuscarNumCon02DefRest(Context obj) {
            mContext = obj;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Both values come from the header; if either is blank there is nothing to match and
            // no request is made.
            String valorCodAne = BOUtil.null2blank(cabecera_pedido.getCodAne02());
            String valorNumCon = BOUtil.null2blank(cabecera_pedido.getNumCon02());

            if (valorCodAne.isEmpty() || valorNumCon.isEmpty()) {
                return null;
            }

            SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient.HttpClientBuilder clientBuilder = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(usuario.getCodUsu())
                    .password(usuario.getPasUsu())
                    .ten("1");

            HttpClient sh = clientBuilder.build();
            JSONObject jAnexo = new JSONObject();
            boolean isSent = false;

            try {
                // Contacts are requested by anexo code only; the number is matched locally below.
                jAnexo.put("CodAne", valorCodAne);
                isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isSent) {
                return null;
            }

            try {

                JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("lstContactos");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    BeanContactos a = BeanContactos.Json2Object(c);
                    // Matches ignoring case and stops at the first hit; with no match the row is
                    // left unchanged.
                    if (a.getNumCon().compareToIgnoreCase(valorNumCon) == 0) {
                        numCon = a.getNumCon();
                        nomCon = a.getNomCon();
                        isjson = true;
                        break;
                    }
                }
            } catch (JSONException e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                if (indexNumCon02 > -1) {
                    // Unlike the contact picker, which shows "number - name", this sets only the
                    // name as text; the value still holds the number for the save.
                    lstCampos.get(indexNumCon02).getEdt().setText(BOUtil.null2blank(nomCon));
                    lstCampos.get(indexNumCon02).setValue(BOUtil.null2blank(numCon));
                }
            }
        }
    }

    //endregion
}
