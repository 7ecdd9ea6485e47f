/*
 * Runs a contacts screen for one annex code: a full-screen list dialog for picking contacts, and
 * an edit form for creating or updating a single contact. WSContactosTask fetches the contacts
 * over REST on a background thread. It also fills the shared catalog lists, the field-label list
 * and xcodane, which showFrmContact reads later, so the task has to finish before the form is
 * built. Saving posts JSON through PostCrearLocalWS and then either refreshes the list or hands
 * the saved contact to the edit callback. FetchRucRest and FetchAnexoDniRest look up a document
 * number and write the name and address into the open form.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ContactoServiceAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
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

public class ContactosService {

    /**
     * Annex type code taken from the first record returned by leerAnexo. It stays empty until that
     * call succeeds, and every save sends it as xCodAne.
     */
    private String xcodane = "";
    /**
     * Set only when showForm builds the list dialog, so a null value means the form was opened
     * through editarContacto. PostCrearLocalWS uses that difference to choose between refreshing
     * the list and calling callBackEdicion.
     */
    private ImageButton btn_update_contactos;
    private Context context;
    private String codAne;
    private ListView listContactos;
    /**
     * The contacts last loaded by WSContactosTask. processData replaces the list on each run, and
     * the adapter, the edit and save buttons and the NumCon calculation all read this current
     * instance.
     */
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private AlertDialog alertDialog;
    private AlertDialog alertDatePicker;
    private AlertDialog.Builder dialog;
    /**
     * Per-field label overrides loaded by leerCampos. showFrmContact applies them to the form
     * labels when the form opens, so labels fetched later do not change an open form.
     */
    private List<Campos> lstCamposContacto = new ArrayList<>();
    /**
     * These inputs are fields rather than locals because the date picker and the document lookup
     * tasks write into them after showFrmContact has returned. They always point to the most
     * recently built form.
     */
    private EditText fecCum;
    /**
     * Holds the form currently shown. Opening another form replaces this reference, and
     * PostCrearLocalWS closes whatever dialog it holds when a save succeeds.
     */
    private AlertDialog alertDialogFrmContactos;

    /**
     * Set only by editarContacto. After a successful save it receives the saved contact, but only
     * when no list dialog exists.
     */
    CallBackObject callBackEdicion = null;
    /**
     * Catalog options refilled in the background by WSContactosTask and read by showFrmContact to
     * build the spinners. Each loader clears its list before adding, so running the task again
     * does not duplicate entries.
     */
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<>();
    ArrayList<Maetabdet> lstItemParEmp = new ArrayList<>();
    ArrayList<Maetabdet> lstItemxCodCar = new ArrayList<>();
    ArrayList<Maetabdet> lstItemCodNac = new ArrayList<>();
    List<Maetabdet> lstItemxTipIde = new ArrayList<>();
    private ContactoServiceAdapter adpContactos;
    private EditText nomcon;
    private EditText dircon;

    public ContactosService(Context context, String codAne) {
        this.context = context;
        this.codAne = codAne;
    }

    /**
     * Entry point for picking contacts. It builds a new instance for the annex and opens the list
     * dialog, and the callback later receives the list of selected contacts.
     */
    public static void showNow(Context context, String codAne, CallBackObject callBackObject) {
        ContactosService obj = new ContactosService(context, codAne);
        obj.showForm(callBackObject);
    }

    /**
     * Skips the list dialog. The task is given a contact number, so it loads only that contact and
     * opens the edit form directly when exactly one record comes back.
     */
    public void editarContacto(String numCon, CallBackObject callBackObject) {
        this.callBackEdicion = callBackObject;
        WSContactosTask wsTask = new WSContactosTask(context, numCon, callBackObject);
        wsTask.execute();
    }

    /**
     * Builds the list dialog, connects its buttons to the current contents of lstBeanContactos,
     * and starts the first load. The callback passed in here is the one that receives the
     * selection when Guardar is pressed.
     */
    private void showForm(CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        Activity objA = (Activity) context;
        LayoutInflater inflater = objA.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_buscar_contacto, null);

        EditText txtDescripcion = alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_add = alertLayout.findViewById(R.id.btn_add);
        ImageButton btn_editar = alertLayout.findViewById(R.id.btn_editar);
        btn_update_contactos = alertLayout.findViewById(R.id.btn_update);
        // Editing needs exactly one checked contact. With two or more checked it warns, with none
        // it warns, and with exactly one it opens that contact in the form.
        btn_editar.setOnClickListener(v -> {
            int contador = 0;
            for (BeanContactos b : lstBeanContactos) {
                if (b.isSel()) {
                    contador++;
                }
            }
            if (contador > 1) {
                BOUtil.alertView(context, "Validar", "Debe seleccionar solo 01 contacto.");
                return;
            }

            BeanContactos r = null;
            for (BeanContactos b : lstBeanContactos) {
                if (b.isSel()) {
                    r = b;
                }
            }
            if (r != null) {
                showFrmContact(r);
            } else {
                BOUtil.alertView(context, "validar", "No ha seleccionado un contacto");
            }
        });
        btn_add.setOnClickListener(v -> {
            showFrmContact(null);
        });
        btn_update_contactos.setOnClickListener(v -> {
            buscarContactos(callBackObject);
        });
        Button BtnCancelar = alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = alertLayout.findViewById(R.id.BtnGuardar);

        BtnCancelar.setOnClickListener(v -> {
            alertDialog.cancel();
        });
        // Collects the checked contacts and clears their sel flags so they come back unchecked if
        // the list is shown again. It then hands the collected list to the callback, which may be
        // empty, and closes the dialog.
        BtnGuardar.setOnClickListener(v -> {
            ArrayList<BeanContactos> listaContactosSel = new ArrayList<>();
            for (BeanContactos lstBeanContacto : lstBeanContactos) {
                if (lstBeanContacto.isSel()) {
                    listaContactosSel.add(lstBeanContacto);
                }
            }
            for (BeanContactos contactos : listaContactosSel) {
                contactos.setSel(false);
            }
            callBackObject.click(listaContactosSel);
            alertDialog.dismiss();
        });
        listContactos = alertLayout.findViewById(R.id.listContactos);

        dialogModal.setView(alertLayout);

        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first load completes, so text typed before
                // that is not used to filter.
                if (adpContactos != null) {
                    adpContactos.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        alertDialog = dialogModal.create();
        alertDialog.show();

        // Multiplying by 1 keeps the full display size, so the dialog fills the screen. The size
        // is set after show() so that it applies to the window the dialog has just shown.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;
        alertDialog.getWindow().setLayout(xwidth, xheight);
        // The first load runs as soon as the dialog appears. The refresh button and every
        // successful save run this same method again.
        buscarContactos(callBackObject);
    }

    /**
     * Passing an empty contact number makes WSContactosTask load every contact of the annex and
     * bind them to the list instead of opening the form.
     */
    private void buscarContactos(CallBackObject callBackObject) {
        WSContactosTask wsTask = new WSContactosTask(context, "", callBackObject);
        wsTask.execute();
    }

    /**
     * Builds the create or edit form. Passing null means a new contact. Otherwise the inputs and
     * spinner selections are prefilled from beanC. The spinners are filled from the catalog lists
     * the last WSContactosTask run loaded, and configuration can rename labels or lock fields.
     */
    private void showFrmContact(BeanContactos beanC) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        // The dialog is created before inflating so its own inflater is used. The layout is
        // inflated straight into the FrameLayout that was already set as the dialog's view.
        alertDialogFrmContactos = builder.create();
        LayoutInflater inflater = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_contacto, frameView);

        TextView lbl_parEmp = dialoglayout.findViewById(R.id.lbl_parEmp);
        TextView lbl_tracon = dialoglayout.findViewById(R.id.lbl_tracon);
        TextView lbl_tipdoc = dialoglayout.findViewById(R.id.lbl_tipdoc);
        TextView lbl_dnicon = dialoglayout.findViewById(R.id.lbl_dnicon);
        TextView lbl_nomcon = dialoglayout.findViewById(R.id.lbl_nomcon);
        TextView lbl_dircon = dialoglayout.findViewById(R.id.lbl_dircon);
        TextView lbl_telcon = dialoglayout.findViewById(R.id.lbl_telcon);
        TextView lbl_xcodcar = dialoglayout.findViewById(R.id.lbl_xcodcar);
        TextView lbl_codnac = dialoglayout.findViewById(R.id.lbl_codnac);
        TextView lbl_fecCum = dialoglayout.findViewById(R.id.lbl_fecCum);

        View parEmp_enabled = dialoglayout.findViewById(R.id.parEmp_enabled);
        View parEmp_disabled = dialoglayout.findViewById(R.id.parEmp_disabled);
        View tracon_enabled = dialoglayout.findViewById(R.id.tracon_enabled);
        View tracon_disabled = dialoglayout.findViewById(R.id.tracon_disabled);
        View tipdoc_enabled = dialoglayout.findViewById(R.id.tipdoc_enabled);
        View tipdoc_disabled = dialoglayout.findViewById(R.id.tipdoc_disabled);
        View dnicon_enabled = dialoglayout.findViewById(R.id.dnicon_enabled);
        View dnicon_disabled = dialoglayout.findViewById(R.id.dnicon_disabled);
        View nomcon_enabled = dialoglayout.findViewById(R.id.nomcon_enabled);
        View nomcon_disabled = dialoglayout.findViewById(R.id.nomcon_disabled);
        View dircon_enabled = dialoglayout.findViewById(R.id.dircon_enabled);
        View dircon_disabled = dialoglayout.findViewById(R.id.dircon_disabled);
        View telcon_enabled = dialoglayout.findViewById(R.id.telcon_enabled);
        View telcon_disabled = dialoglayout.findViewById(R.id.telcon_disabled);
        View fecCum_enabled = dialoglayout.findViewById(R.id.fecCum_enabled);
        View fecCum_disabled = dialoglayout.findViewById(R.id.fecCum_disabled);
        View xcodcar_enabled = dialoglayout.findViewById(R.id.xcodcar_enabled);
        View xcodcar_disabled = dialoglayout.findViewById(R.id.xcodcar_disabled);
        View codnac_enabled = dialoglayout.findViewById(R.id.codnac_enabled);
        View codnac_disabled = dialoglayout.findViewById(R.id.codnac_disabled);

        fecCum = dialoglayout.findViewById(R.id.fecCum);
        Spinner parEmp = dialoglayout.findViewById(R.id.parEmp);
        Spinner tracon = dialoglayout.findViewById(R.id.tracon);
        Spinner tipdoc = dialoglayout.findViewById(R.id.tipdoc);
        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        TextView telcon = dialoglayout.findViewById(R.id.telcon);
        Spinner xcodcar = dialoglayout.findViewById(R.id.xcodcar);
        Spinner codnac = dialoglayout.findViewById(R.id.codnac);
        Button btn_fecCum = dialoglayout.findViewById(R.id.btn_fecCum);

        fecCum.setOnClickListener(view -> actionClickFrom());
        btn_fecCum.setOnClickListener(view -> actionClickFrom());

        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);

        nomcon = dialoglayout.findViewById(R.id.nomcon);
        EditText dnicon = dialoglayout.findViewById(R.id.dnicon);
        dircon = dialoglayout.findViewById(R.id.dircon);
        Button btnDnicontacto = dialoglayout.findViewById(R.id.btnDnicontacto);

        // Looks up the typed document using the code selected in the document-type spinner. If the
        // placeholder is selected, its code is empty and contains neither marker, so the user sees
        // the RUC/DNI-only warning rather than the select-type warning.
        btnDnicontacto.setOnClickListener(view -> {
            Maetabdet sxTipAne = null;
            sxTipAne = (Maetabdet) tipdoc.getSelectedItem();
            if (sxTipAne != null) {
                // Codes are matched with contains, and the RUC check comes first. Any non-empty
                // number is accepted for RUC, while DNI needs exactly 8 characters, so "1234567"
                // is rejected and "12345678" goes to the lookup.
                if (sxTipAne.getCodIte().contains("RUC")) {
                    if (BOUtil.null2blank(dnicon.getText().toString()).length() > 0) {
                        FetchRucRest fetchRuc = new FetchRucRest(context, BOUtil.null2blank(dnicon.getText().toString()));
                        fetchRuc.execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento.");
                    }
                } else if (sxTipAne.getCodIte().contains("DNI")) {
                    if (BOUtil.null2blank(dnicon.getText().toString()).length() == 8) {
                        FetchAnexoDniRest fetchDni = new FetchAnexoDniRest(context, BOUtil.null2blank(dnicon.getText().toString()));
                        fetchDni.execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento con 8 digitos.");
                    }
                } else {
                    BOUtil.alertView(context, "Advertencia", "Solo se permite RUC / DNI.");
                }
            } else {
                BOUtil.alertView(context, "Advertencia", "Seleccionar tipo de contacto.");
            }
        });

        // Only the text inputs are filled here. Spinner selections are worked out below, after the
        // option lists have been built.
        if (beanC != null) {
            nomcon.setText(beanC.getNomCon());
            dnicon.setText(beanC.getDniCon());
            dircon.setText(beanC.getDirCon());
            fecCum.setText(beanC.getFecCum());
            telcon.setText(beanC.getTelCon());
            titulo.setText("Edición [" + beanC.getCodAne() + " - " + beanC.getNumCon() + "]");
        } else {
            titulo.setText("Nuevo");
        }
        // The same placeholder object opens every spinner list, with an empty code. Choosing it
        // saves a blank code for that field.
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        ArrayList<Maetabdet> dat_parEmp = new ArrayList<>();
        ArrayList<Maetabdet> dat_tracon = new ArrayList<>();
        ArrayList<Maetabdet> dat_tipdoc = new ArrayList<>();
        ArrayList<Maetabdet> dat_xcodcar = new ArrayList<>();
        ArrayList<Maetabdet> dat_codnac = new ArrayList<>();

        dat_parEmp.add(m);
        dat_tracon.add(m);
        dat_tipdoc.add(m);
        dat_xcodcar.add(m);
        dat_codnac.add(m);

        // -1 means no matching option was found, and the spinner is then left on the placeholder
        // at position 0.
        int iSelParEmp = -1;
        int iSelTraCon = -1;
        int iSelxTipIde = -1;
        int iSelxCodCar = -1;
        int iSelCodNac = -1;

        int contador = 0;
        // Positions are shifted by one because the placeholder sits at index 0. For example, with
        // options [A,B,C] and a stored code "b", the match is found at contador 1, so position 2
        // of [placeholder,A,B,C] is selected. Codes are compared ignoring case, and if a code
        // appears twice, the later match wins.
        for (Maetabdet d : lstItemParEmp) {
            dat_parEmp.add(d);
            if (beanC != null) {
                if (beanC.getParEmp().equalsIgnoreCase(d.getCodIte())) {
                    iSelParEmp = contador + 1;
                }
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemxTraCon) {
            dat_tracon.add(d);
            if (beanC != null) {
                if (beanC.getTraCon().equalsIgnoreCase(d.getCodIte())) {
                    iSelTraCon = contador + 1;
                }
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemxTipIde) {
            dat_tipdoc.add(d);
            if (beanC != null) {
                if (beanC.getxTipIde1().equalsIgnoreCase(d.getCodIte())) {
                    iSelxTipIde = contador + 1;
                }
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemxCodCar) {
            dat_xcodcar.add(d);
            if (beanC != null) {
                if (beanC.getxCodCar().equalsIgnoreCase(d.getCodIte())) {
                    iSelxCodCar = contador + 1;
                }
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemCodNac) {
            dat_codnac.add(d);
            if (beanC != null) {
                if (beanC.getCodNac().equalsIgnoreCase(d.getCodIte())) {
                    iSelCodNac = contador + 1;
                }
            }
            contador++;
        }

        spnMaeTabAdapter adapterParEmp = new spnMaeTabAdapter(context, dat_parEmp);
        parEmp.setAdapter(adapterParEmp);

        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, dat_tracon);
        tracon.setAdapter(adapter02);

        spnMaeTabAdapter adapter03 = new spnMaeTabAdapter(context, dat_tipdoc);
        tipdoc.setAdapter(adapter03);

        spnMaeTabAdapter adapter04 = new spnMaeTabAdapter(context, dat_xcodcar);
        xcodcar.setAdapter(adapter04);

        spnMaeTabAdapter adapter05 = new spnMaeTabAdapter(context, dat_codnac);
        codnac.setAdapter(adapter05);

        // Selections are applied only after the adapters are set, because a position means nothing
        // until the spinner has its list.
        if (iSelTraCon > -1) {
            tracon.setSelection(iSelTraCon);
        }
        if (iSelxTipIde > -1) {
            tipdoc.setSelection(iSelxTipIde);
        }
        if (iSelxCodCar > -1) {
            xcodcar.setSelection(iSelxCodCar);
        }
        if (iSelCodNac > -1) {
            codnac.setSelection(iSelCodNac);
        }
        if (iSelParEmp > -1) {
            parEmp.setSelection(iSelParEmp);
        }

        cancelar.setOnClickListener(view -> alertDialogFrmContactos.cancel());
        Spinner finalTipdoc = tipdoc;
        // Reads the current inputs and spinner codes, builds the request JSON and an equivalent
        // BeanContactos, and posts both through PostCrearLocalWS. The form stays open until the
        // server reports success.
        enviar.setOnClickListener(view -> {
            Maetabdet mParEmp = (Maetabdet) parEmp.getSelectedItem();
            Maetabdet mTracon = (Maetabdet) tracon.getSelectedItem();
            Maetabdet mTipdoc = (Maetabdet) finalTipdoc.getSelectedItem();
            Maetabdet mxCodCar = (Maetabdet) xcodcar.getSelectedItem();
            Maetabdet mCodNac = (Maetabdet) codnac.getSelectedItem();

            JSONObject json = new JSONObject();
            try {
                // A new contact is numbered one past the count of loaded contacts. With 3 contacts
                // loaded, NumCon is 4. The number is stored as an int, and getString below turns
                // it into "4" for the bean.
                if (beanC == null) {
                    json.put("NumCon", lstBeanContactos.size() + 1);
                } else {
                    json.put("NumCon", beanC.getNumCon());
                }

                // This bean is what callBackEdicion receives after a successful edit-only save. It
                // holds the annex code, number, text fields and four of the spinner codes.
                BeanContactos contacto = new BeanContactos();
                contacto.setCodAne(codAne);
                contacto.setNumCon(json.getString("NumCon"));
                contacto.setNomCon(BOUtil.null2blank(nomcon));
                contacto.setDirCon(BOUtil.null2blank(dircon));
                contacto.setDniCon(BOUtil.null2blank(dnicon));
                contacto.setTelCon(BOUtil.null2blank(telcon));
                contacto.setTraCon(BOUtil.null2blank(mTracon.getCodIte()));
                contacto.setxTipIde1(BOUtil.null2blank(mTipdoc.getCodIte()));
                contacto.setxCodCar(BOUtil.null2blank(mxCodCar.getCodIte()));
                contacto.setCodNac(BOUtil.null2blank(mCodNac.getCodIte()));

                json.put("CodAne", codAne);
                json.put("NomCon", BOUtil.null2blank(nomcon));
                json.put("DirCon", BOUtil.null2blank(dircon));
                json.put("DniCon", BOUtil.null2blank(dnicon));
                json.put("PAREMP", BOUtil.null2blank(mParEmp.getCodIte()));
                json.put("Tracon", BOUtil.null2blank(mTracon.getCodIte()));
                json.put("XTIPIDE1", BOUtil.null2blank(mTipdoc.getCodIte()));
                json.put("FlkAct", "true");
                json.put("xCodAne", xcodane);
                json.put("fecCum", BOUtil.null2blank(fecCum));
                json.put("TelCon", BOUtil.null2blank(telcon));
                json.put("XCODCAR", BOUtil.null2blank(mxCodCar.getCodIte()));
                json.put("CodNac", BOUtil.null2blank(mCodNac.getCodIte()));

                System.out.println("# CONTACTO ###");
                System.out.println(json);
                System.out.println("# CONTACTO ###");

                // The contact is wrapped in a one-element JSON array, and that array text is the
                // body of the request.
                JSONArray arr = new JSONArray();
                arr.put(json);
                PostCrearLocalWS post = new PostCrearLocalWS(context, arr.toString(), beanC, contacto);
                post.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Server-supplied labels replace the layout defaults. Entries with a blank label are
        // skipped, field names are trimmed and upper-cased before matching, and unknown names are
        // ignored.
        if (!lstCamposContacto.isEmpty()) {
            for (Campos campo : lstCamposContacto) {
                if (BOUtil.null2blank(campo.getEtique()).isEmpty()) {
                    continue;
                }
                switch (campo.getCampo().toUpperCase().trim()) {
                    case "PAREMP":
                        lbl_parEmp.setText(campo.getEtique());
                        break;
                    case "TRACON":
                        lbl_tracon.setText(campo.getEtique());
                        break;
                    case "TIPDOC":
                        String etique = campo.getEtique();
                        lbl_tipdoc.setText(etique);
                        break;
                    case "DNICON":
                        etique = campo.getEtique();
                        lbl_dnicon.setText(etique);
                        break;
                    case "NOMCON":
                        etique = campo.getEtique();
                        lbl_nomcon.setText(etique);
                        break;
                    case "DIRCON":
                        etique = campo.getEtique();
                        lbl_dircon.setText(etique);
                        break;
                    case "TELCON":
                        lbl_telcon.setText(campo.getEtique());
                        break;
                    case "FECCUM":
                        etique = campo.getEtique();
                        lbl_fecCum.setText(etique);
                        break;
                    case "XCODCAR":
                        lbl_xcodcar.setText(campo.getEtique());
                        break;
                    case "CODNAC":
                        lbl_codnac.setText(campo.getEtique());
                        break;
                }
            }
        }

        final String campoParemp = "PAREMP";
        final String campoTracon = "TRACON";
        final String campoDnicon = "DNICON";
        final String campoFecCum = "FECCUM";
        final String campoDircon = "DIRCON";
        boolean bloquearCampos = false;
        String camposBloqueados = "";

        // When the global "bloEdiCon" setting is active, its auxiliary text lists the fields to
        // lock, separated by semicolons. If the setting is missing or inactive, nothing is locked.
        Maetabdet mBloEdiCon = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("bloEdiCon");
        if (mBloEdiCon != null) {
            bloquearCampos = BOUtil.null2Boolean(mBloEdiCon.getActivo());
            if (bloquearCampos) {
                camposBloqueados = BOUtil.null2blank(mBloEdiCon.getDesAux());
            }
        }

        Maetabdet mAdminAPK = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("adminAPK");
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        if (mAdminAPK != null) {
            String[] parts = mAdminAPK.getDesAux().split(";");
            for (String p : parts) {
                if (p.equalsIgnoreCase(siMaeUsu.getCodUsu())) {
                    break;
                }
            }
        }

        // Each listed name disables its control and swaps its enabled indicator for the disabled
        // one. Names are compared ignoring case, but they are not trimmed. For example,
        // "NOMCON;TELCON" locks both fields, while "NOMCON; TELCON" locks only NOMCON because the
        // second part starts with a space.
        if (bloquearCampos) {
            String[] p = camposBloqueados.split(";");
            for (int i = 0; i < p.length; i++) {
                if (p[i].equalsIgnoreCase(campoParemp)) {
                    parEmp.setEnabled(false);
                    parEmp_enabled.setVisibility(View.GONE);
                    parEmp_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase(campoTracon)) {
                    tracon.setEnabled(false);
                    tracon_enabled.setVisibility(View.GONE);
                    tracon_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase("TIPDOC")) {
                    tipdoc.setEnabled(false);
                    tipdoc_enabled.setVisibility(View.GONE);
                    tipdoc_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase(campoDnicon)) {
                    dnicon.setEnabled(false);
                    dnicon_enabled.setVisibility(View.GONE);
                    dnicon_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase("NOMCON")) {
                    nomcon.setEnabled(false);
                    nomcon_enabled.setVisibility(View.GONE);
                    nomcon_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase(campoDircon)) {
                    dircon.setEnabled(false);
                    dircon_enabled.setVisibility(View.GONE);
                    dircon_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase("TELCON")) {
                    telcon.setEnabled(false);
                    telcon_enabled.setVisibility(View.GONE);
                    telcon_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase(campoFecCum)) {
                    fecCum.setEnabled(false);
                    fecCum_enabled.setVisibility(View.GONE);
                    fecCum_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase("XCODCAR")) {
                    xcodcar.setEnabled(false);
                    xcodcar_enabled.setVisibility(View.GONE);
                    xcodcar_disabled.setVisibility(View.VISIBLE);
                }
                if (p[i].equalsIgnoreCase("CODNAC")) {
                    codnac.setEnabled(false);
                    codnac_enabled.setVisibility(View.GONE);
                    codnac_disabled.setVisibility(View.VISIBLE);
                }
            }
        }
        alertDialogFrmContactos.show();
    }

    /**
     * Time of the last accepted date-picker click, measured as elapsed time since boot. Starting
     * at 0 lets the first click through.
     */
    private long mLastBsq = 0;

    /**
     * Both the date field and its button route here. A click arriving within 1000 ms of the last
     * accepted one is dropped, so clicks at 5000 ms and 5600 ms open only one picker.
     */
    private void actionClickFrom() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
        frmDateSelect(BOUtil.null2blank(fecCum.getText().toString()));
    }

    /**
     * Opens a date-only picker set to the date currently in the field. Accepting writes the picked
     * day back into fecCum as dd/MM/yyyy.
     */
    protected void frmDateSelect(String fecha) {
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        LayoutInflater inflater1 = LayoutInflater.from(context);
        View alertLayout = inflater1.inflate(R.layout.layout_select_date, null);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);

        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);

        TextView titulo_seleccionar_hora = alertLayout.findViewById(R.id.titulo_seleccionar_hora);
        // Only the date matters here, so the hour spinner and its title are hidden.
        SpnHours.setVisibility(View.GONE);
        titulo_seleccionar_hora.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 00);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        int contador = 0;

        // The field text is first parsed as dd/MM/yyyy. If that fails, for example on an empty
        // field, it falls back to BOUtil.getDateFromStr after quitarPuntoFecha, and for text with
        // a space it tries the dd/MM/yyyy parse once more.
        Date d;
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                d = sdf.parse(fecha);
                String[] parts = fecha.toString().split(" ");
                if (parts.length == 2) {
                    sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    d = sdf.parse(fecha);
                }
            } catch (ParseException e1) {
                d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
                String[] parts = fecha.split(" ");
                if (parts.length == 2) {
                    sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        d = sdf.parse(fecha);
                    } catch (ParseException ex) {
                        d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
                    }
                }
            }
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        Calendar calini = Calendar.getInstance();
        contador++;

        // Builds the picked date as a string, turns it into a Date with BOUtil.strTodate, and
        // formats it back with dd/MM/yyyy. For 5 March 2024 the picker gives "5/3/2024", and the
        // field then shows "05/03/2024" when strTodate returns that day.
        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int y = hora1.getSeconds();
            // DatePicker months run from 0 to 11, so March comes back as 2 and must be incremented
            // before it goes into the string.
            int mes = dp.getMonth();
            mes++;
            String f = dp.getDayOfMonth()
                    + "/" + mes
                    + "/" + dp.getYear();
            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            String fecha1 = new SimpleDateFormat("dd/MM/yyyy").format(cal1.getTimeInMillis());
            fecCum.setText(fecha1);
            alertDatePicker.hide();
        });
        btnCerrar.setOnClickListener(view -> alertDatePicker.dismiss());

        // Calendar months are also zero-based, so they pass to updateDate unchanged, and the
        // adding of 0 leaves every value as it is.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        // The time picker gets the hours and minutes of the parsed Date. A plain dd/MM/yyyy value
        // gives midnight.
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        // create and show the alert dialog
        dialog.setView(alertLayout);
        alertDatePicker = dialog.create();
        alertDatePicker.show();
    }

    /**
     * Background loader shared by the list and edit paths. It fetches the contacts (all of them,
     * or one when numCon is set), refills every catalog list, and reads the annex type and field
     * labels. onPostExecute then binds the list or opens the form. A non-cancelable progress
     * dialog blocks the UI while it runs.
     */
    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        /**
         * Starts false and is set true by processData when the response parses, or when it is
         * empty. While it stays false, onPostExecute shows the server's error message.
         */
        private boolean isjson;
        private String numCon;
        private CallBackObject callBackObject;

        public WSContactosTask(Context context, String numCon, CallBackObject callBackObject) {
            this.mContext = context;
            this.numCon = numCon;
            this.callBackObject = callBackObject;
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

        /**
         * Posts the annex code to the annex endpoint, keeps XTIPANE from the first record in
         * xcodane, and then loads the field labels for that type. JSON errors here are swallowed
         * so that the contact load still finishes.
         */
        public void leerAnexo(Context context, String CodAne) {
            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

            String url = Sesion.getInstance(context).getAnexoMntRest() + "/obteneranexos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu).codEmp("E1").codGru("G1")
                    .username(usuario.getCodUsu()).password(usuario.getPasUsu())
                    .ten("1").build();
            JSONObject jAnexo = new JSONObject();
            try {
                jAnexo.put("CodAne", CodAne);

                boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
                if (isSent) {
                    try {
                        JSONObject objJson = new JSONObject(sh.getRpta());
                        JSONArray tabDocs = objJson.getJSONArray("tabdoc");
                        // only the first record is used
                        if (tabDocs.length() > 0) {
                            JSONObject o = tabDocs.getJSONObject(0);
                            // If the response has no records, xcodane keeps its earlier value, and
                            // leerCampos below runs with that value.
                            xcodane = BOUtil.getJsonKey2String(o, "XTIPANE");
                        }
                    } catch (JSONException ex) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                leerCampos(xcodane);
            } catch (Exception e) {
            }
        }

        /**
         * Asks the contacts endpoint for the annex's contacts and stores the raw reply in jsonStr
         * for processData to parse.
         */
        private void readService() throws JSONException {
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu).codEmp("E1").codGru("G1")
                    .username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            JSONObject json = new JSONObject();
            json.put("CodAne", codAne);
            // The numcon filter is sent only when a number was given. Without it, the server is
            // asked for all contacts of the annex.
            if (!BOUtil.null2blank(numCon).isEmpty()) {
                json.put("numcon", BOUtil.null2blank(numCon));
            }
            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = sh.getRpta();
        }

        /**
         * Fetches the label overrides for the given annex type from the reports server, using the
         * CAMPOSMAN configuration. If that configuration is missing, it returns early and
         * lstCamposContacto keeps whatever it held before.
         */
        private void leerCampos(String sTipAne) throws JSONException {
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
            if (cfg == null) {
                return;
            }
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=CONTACTOS&FiltroA1=" + sTipAne;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );
            String jsonStr = sh.fetch(url, cfg.getDesAux1());
            // The list is replaced before parsing, so a failed or empty reply leaves no labels at
            // all rather than stale ones.
            lstCamposContacto = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject objJson = new JSONObject(jsonStr);
                    JSONArray tabDocs = objJson.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Campos oCampo = new Campos();
                        oCampo.setCampo(BOUtil.null2blank(c.getString("Campo")));
                        oCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                        oCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                        lstCamposContacto.add(oCampo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Rebuilds lstBeanContactos from the lstContactos array in the reply. On a parse error the
         * list stays empty and isjson stays false. An empty reply also leaves the list empty, but
         * it counts as success.
         */
        private void processData() {
            lstBeanContactos = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0 && jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject objJson = new JSONObject(jsonStr);
                    JSONArray tabDocs = objJson.getJSONArray("lstContactos");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        lstBeanContactos.add(BeanContactos.Json2Object(c));
                    }
                    isjson = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                isjson = true;
            }
        }

        /**
         * Loads the XTRACON catalog from the remote master table and keeps every item. Parse
         * errors leave the list empty or partly filled.
         */
        private void cargarWSXTRACON() {
            lstItemxTraCon.clear();

            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTRACON", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject detalle = new JSONObject(jsonStrMtab);
                    JSONObject objMaestro = detalle.getJSONObject("maestro");
                    JSONArray JsDetalle = objMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            lstItemxTraCon.add(maetab);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Loads the XTIPCON catalog remotely, but keeps only items whose filOpc01 equals "W",
         * ignoring case.
         */
        private void cargarWSPAREMP() {
            lstItemParEmp.clear();
            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTIPCON", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject detalle = new JSONObject(jsonStrMtab);
                    JSONObject objMaestro = detalle.getJSONObject("maestro");
                    JSONArray JsDetalle = objMaestro.getJSONArray("lstDetalle");
                    if (JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setFilOpc01(BOUtil.getJsonKey2String(c, "filOpc01"));

                            // getJsonKey2String fills filOpc01 from the reply, and only "W" items
                            // go into lstItemParEmp.
                            if (maetab.getFilOpc01().equalsIgnoreCase("W")) {
                                lstItemParEmp.add(maetab);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * The document-type catalog is read from the local database in description order and
         * filtered to "W" items. A null filOpc01 counts as blank and is excluded.
         */
        private void cargarWSXTIPIDE() {
            lstItemxTipIde.clear();
            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPIDE", "A", "DesIte ASC");
            for (Maetabdet d : lstItem) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstItemxTipIde.add(d);
                }
            }
        }

        private void cargarXCODCAR() {
            lstItemxCodCar.clear();
            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XCODCAR", "A", "DesIte ASC");
            for (Maetabdet d : lstItem) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstItemxCodCar.add(d);
                }
            }
        }

        private void cargarCodNac() {
            lstItemCodNac.clear();
            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("LISNACIO", "A", "DesIte ASC");
            for (Maetabdet d : lstItem) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstItemCodNac.add(d);
                }
            }
        }

        /**
         * Each loader runs in its own try, so a failure in one catalog does not stop the rest.
         * leerAnexo runs last and also loads the labels, so everything showFrmContact reads is
         * ready before onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                readService();
                processData();
            } catch (JSONException e) {
            }

            try {
                cargarWSPAREMP();
            } catch (Exception e) {

            }
            try {
                cargarWSXTRACON();
            } catch (Exception e) {

            }
            try {
                cargarWSXTIPIDE();
            } catch (Exception e) {

            }
            try {
                cargarXCODCAR();
            } catch (Exception e) {

            }
            try {
                cargarCodNac();
            } catch (Exception e) {

            }
            // leerAnexo uses the outer codAne. Because the outer context is used here rather than
            // mContext, both paths share the same session lookups.
            leerAnexo(context, codAne);
            return null;
        }

        /**
         * Runs on the UI thread. With no numCon it builds the list adapter over the freshly loaded
         * contacts. With a numCon it opens the form only when exactly one contact came back, and
         * any other count shows an error.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (BOUtil.null2blank(numCon).isEmpty()) {
                // Tapping a row flips its sel flag. Rows are matched by identity, so only that
                // exact object changes, and the list is redrawn to show the new state.
                adpContactos = new ContactoServiceAdapter(mContext, lstBeanContactos, rowItem -> {
                    for (BeanContactos lstBeanContacto : lstBeanContactos) {
                        if (lstBeanContacto == rowItem) {
                            lstBeanContacto.setSel(!rowItem.isSel());
                        }
                    }
                    adpContactos.notifyDataSetChanged();
                });
                listContactos.setAdapter(adpContactos);
            } else {
                if (lstBeanContactos != null && lstBeanContactos.size() == 1) {
                    showFrmContact(lstBeanContactos.get(0));
                } else {
                    BOUtil.alertView(mContext, "Error", "Ocurrio un error al cargar el contacto");
                }
            }
            // On a failed parse it shows the reply's Estado and Mensaje, falls back to the raw
            // text when those are missing, and shows a no-results message when the conversion
            // throws NullPointerException.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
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
     * Sends one contact to the server. It creates the contact when beanC is null and updates it
     * otherwise. On success it closes the form and refreshes the list or notifies the edit
     * callback. On failure the form stays open and the server message is shown.
     */
    private class PostCrearLocalWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";
        private String jsonpost;
        private BeanContactos beanC;
        private BeanContactos objContacto;

        PostCrearLocalWS(Context context, String jsonpost, BeanContactos beanC, BeanContactos objContacto) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.beanC = beanC;
            this.objContacto = objContacto;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * A new contact is POSTed to the create endpoint. An existing one is PUT to the update
         * endpoint with the same JSON array body.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generarcontacto";

            if (beanC != null) {
                url = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarcontacto";
            }
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            try {
                if (beanC == null) {
                    isSent = cliente.postPaquetes(url, jsonpost);
                } else {
                    isSent = cliente.putPaquetes(url, jsonpost);
                }
                rpta = cliente.getRpta();
            } catch (NullPointerException ne) {
            }

            // The final result depends only on the reply's Estado. "ERROR" in any case means
            // failure, any other value means success, and a reply with no parsable Estado counts
            // as failure whatever the transport call returned.
            try {
                if (BOUtil.stringToJson(rpta).getString("Estado").equalsIgnoreCase("ERROR")) {
                    isSent = false;
                } else {
                    isSent = true;
                }
            } catch (JSONException e) {
                isSent = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The list dialog path clicks the refresh button, which reloads everything through
            // buscarContactos. The editarContacto path has no list, so it passes the built contact
            // to callBackEdicion.
            if (isSent) {
                alertDialogFrmContactos.cancel();
                if (btn_update_contactos != null) {
                    btn_update_contactos.callOnClick();
                } else {
                    if (callBackEdicion != null) {
                        callBackEdicion.click(objContacto);
                    }
                }
            } else {
                // The server's Estado and Mensaje are shown when present. Otherwise the raw reply
                // is shown under "Error".
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up a RUC number through the global service and fills the open form's name and address
     * inputs. Any missing key in the reply turns the result into an error message instead.
     */
    public class FetchRucRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private JSONObject jsonRuc;

        public FetchRucRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = BOUtil.UrlSDGGlobal + "/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc=" + buscar;
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url, "");
            jsonStr = s;
            // Every key read below must exist. A JSONException from any of them marks the lookup
            // as failed, even if earlier values were already stored.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsonRuc = new JSONObject(jsonStr);
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
                    // The ubigeo is stored, with a fixed prefix, only when it is non-empty. Only
                    // the name and address reach the form.
                    if (jsonRuc.getString("ubigeo").length() > 0) {
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    }
                    // Builds the address from the reply's parts in a fixed order. For example,
                    // parts "AV", "X", "1", "A", "B" give "AV X NRO 1 A B".
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia")
                            + " NRO " + jsonRuc.getString("numero") + " " + jsonRuc.getString("codigoZona")
                            + " " + jsonRuc.getString("tipoZona"));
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
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Only nomcon and dircon change, so any other form inputs keep what the user entered.
            if (isjson) {
                nomcon.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                dircon.setText(BOUtil.null2blank(anexoRUC.getDirAne()));
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Looks up an 8-character DNI through the global service. It treats the reply as valid only
     * when its estado is "OK", then copies the name into the form.
     */
    public class FetchAnexoDniRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private JSONObject jsonReniec;
        private JSONObject data;

        public FetchAnexoDniRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = BOUtil.UrlSDGGlobal + "/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosdni?dni=" + buscar;
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetchData(url);
            jsonStr = s;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsonReniec = new JSONObject(jsonStr);
                    // Any estado other than "OK" in any case, or a reply without one, counts as
                    // not found and leads to the error branch.
                    if (jsonReniec.getString("estado").equalsIgnoreCase("OK")) {
                        data = jsonReniec.getJSONObject("datos");
                        isjson = true;
                    } else {
                        isjson = false;
                    }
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
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The name comes from the datos object, and the address input is set to "." because
            // this lookup returns no address.
            if (isjson) {
                String fullname = BOUtil.getJsonKey2String(data, "nombre");
                nomcon.setText(fullname);
                dircon.setText(".");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

}
