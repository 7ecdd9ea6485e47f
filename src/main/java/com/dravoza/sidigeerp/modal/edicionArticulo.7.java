package com.dravoza.sidigeerp.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ClasificadoresAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.bean.xSubArtDet_Adapter;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that also builds the dialogs for editing an article's classifier fields. The dialogs
 * share the fields below, so only one of each dialog kind is tracked at a time.
 */
public class edicionArticulo extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog dialog;

    private LinearLayout l_campos;

    // LINEAR CATEGORIA _Clasificadores
    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();
    private TipAlm selected_TipAlm = null;
    private List<Maetabdet> list_clasif_edt = new ArrayList<Maetabdet>();

    private List<xSubArtDet_Adapter> _list_xSubArtDet = new ArrayList<xSubArtDet_Adapter>();
    private ClasificadoresAdapter adapterxSubArt;
    private ImageButton btn_update_clasificadores;
    private AlertDialog _customAlertDialog;
    private AlertDialog alertDialogCrearCla;
    private AlertDialog _codAneAlertDialog;
    private TextView titulo;
    private ListView listAnexo;
    private List<Anexos> _listAnexo;
    private int width, height;
    private xSubArtDet_Adapter item_xsubartdet_sel;
    private EditText codigoClasificador;
    private EditText nombreClasificador;
    private CheckBox FlkVerAccDirPV;
    private EditText txt_codPro;
    private EditText txt_nomPro;

    /**
     * Adds one read-only classifier field for obj. Its button opens the search dialog for
     * _indexOfCampo, so the caller must pass the index this field's BeanCampos will have in
     * lstCampos, which is the current size of lstCampos.
     */
    private void agregarCampo02(int _indexOfCampo, xSubArt obj) {
        LinearLayout l_campo = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_template_edt, null, false);
        LinearLayout l_campo01 = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_template_btn, null, false);

        int mCount = l_campo01.getChildCount();
        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);
        // The template is walked by type, not by id. A TextView child gets the label, and inside a
        // RelativeLayout a Button opens the search while an EditText becomes the display field.
        // The template must contain an EditText, or the pre-load below has no field to write to.
        for (int i = 0; i < mCount; i++) {
            View mChild = l_campo01.getChildAt(i);
            if (mChild instanceof TextView) {
                ((TextView) mChild).setText("" + obj.getNomSubArt());
            } else if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof Button) {
                        Button btb = (Button) mChildRL;
                        btb.setOnClickListener(view -> {
                            _busquedaClasificador(_indexOfCampo);
                        });
                    } else if (mChildRL instanceof EditText) {
                        // The field is kept non-editable and non-focusable, so its value can only
                        // be set by picking an item in the search dialog.
                        beanDet.setEdt((EditText) mChildRL);
                        ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText) mChildRL).setFocusableInTouchMode(false);
                        ((EditText) mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // escribiendo el valor en edittext para la pre-carga de datos
        for (Maetabdet cla : list_clasif_edt) {
            // The field code is compared case-insensitively with CodIte. If several entries match,
            // the last one wins. The EditText shows DesAux, while the stored value is DesIte.
            if (BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())) {
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesAux()));
                beanDet.setValue(BOUtil.null2blank(cla.getDesIte()));
            }
        }
        // Only l_campo01 is attached. The order of views in l_campos matches the order of entries
        // in lstCampos.
        l_campos.addView(l_campo01);
        lstCampos.add(beanDet);
    }

    /**
     * Opens the classifier list for the field at _indexOfCampo. The list is loaded when the dialog
     * opens and can be reloaded with the refresh button.
     */
    public void _busquedaClasificador(int _indexOfCampo) {
        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            // The shared selection list is cleared on close, so checked items do not carry over to
            // the next field's dialog.
            _list_xSubArtDet.clear();
            dialog.cancel();
        });
        _customAlertDialog = builder.create();
        // fetch custom_search_layout
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_buscar_clasificadores, selectionCursor);
        btn_update_clasificadores = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update_clasificadores.setVisibility(View.VISIBLE);
        btn_update_clasificadores.setOnClickListener(view -> {
            // A fetch needs a warehouse type with a non-blank code. Without one, the refresh
            // button does nothing.
            if (selected_TipAlm != null && !BOUtil.null2blank(selected_TipAlm.getxTipAlm()).isEmpty())
                new getClasificadores(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()),
                        lstCampos.get(_indexOfCampo).getCampo().getCampo(),
                        _indexOfCampo)
                        .execute();
        });

        ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(view ->
                showFrmAddxSubArtDet(
                        lstCampos.get(_indexOfCampo).getCampo().getEtique(),
                        lstCampos.get(_indexOfCampo).getCampo().getCampo()));
        ImageButton btnEditarSeleccion = (ImageButton) dialoglayout.findViewById(R.id.btn_editarSele);
        btnEditarSeleccion.setOnClickListener(view -> showFrmEditLista_xSubArtDet(_list_xSubArtDet));

        ImageButton btnFtp = (ImageButton) dialoglayout.findViewById(R.id.btn_ftp);
        btnFtp.setOnClickListener(view -> cargarAdjuntoFTP(_list_xSubArtDet));

        // The multi-edit button is hidden when isAdmin returns true.
        if (UsuarioDAO.getInstance(context).isAdmin(context)) {
            btnEditarSeleccion.setVisibility(View.GONE);
        }

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA DE CLASIFICADORES");

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering goes through the adapter, so list positions refer to the filtered
                // items. That is why the click handler reads from the adapter and not from a list.
                adapterxSubArt.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            xSubArtDet mtab = (xSubArtDet) adapterxSubArt.getItem(position);
            // The field shows the item's name, but the value sent later is its CodSub.
            lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getNomSubArt());
            lstCampos.get(_indexOfCampo).setValue(mtab.getCodSub());
            _list_xSubArtDet.clear();
            _customAlertDialog.cancel();
        });

        _customAlertDialog.show();
        // Sobreescribir las medidas de la alerta
        Window window = _customAlertDialog.getWindow();
        // The size is set after show(), because the dialog applies its own window layout when
        // shown and would override an earlier call.
        window.setLayout(width, height);

        // The first load mirrors the refresh button and has the same precondition.
        if (selected_TipAlm != null && !BOUtil.null2blank(selected_TipAlm.getxTipAlm()).isEmpty()) {
            getClasificadores clasificadores = new getClasificadores(context, BOUtil.null2blank(selected_TipAlm.getxTipAlm()),
                    lstCampos.get(_indexOfCampo).getCampo().getCampo(),
                    _indexOfCampo);
            clasificadores.execute();
        }
    }

    /**
     * Form to create a classifier under sXSUBART for the selected warehouse type. It assumes
     * selected_TipAlm is non-null, because it is read when saving.
     */
    public void showFrmAddxSubArtDet(String sTitulo, String sXSUBART) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Nuevo : " + sXSUBART + " - " + sTitulo);
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);

        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_frm_nuevo_xsubartdet, ErrorAccountNumberResource);
        codigoClasificador = (EditText) dialoglayout.findViewById(R.id.codigo);
        nombreClasificador = (EditText) dialoglayout.findViewById(R.id.nombre);
        FlkVerAccDirPV = (CheckBox) dialoglayout.findViewById(R.id.FlkVerAccDirPV);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            // Both code and name are trimmed, and empty values are rejected before any request is
            // built.
            if (codigoClasificador.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar Código de clasificador");
                return;
            }
            if (nombreClasificador.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar Nombre del clasificador");
                return;
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("xTipAlm", selected_TipAlm.getxTipAlm());
                obj.put("xSubArt", sXSUBART);
                obj.put("CodSub", codigoClasificador.getText().toString().trim());
                obj.put("NomSubArt", nombreClasificador.getText().toString().trim());
                // New classifiers are always created with this fixed priority value, and the user
                // cannot set it in this form.
                obj.put("PriVisAccDirPV", "999999999");
                // The flag is sent as the string "true" or "false", not as a JSON boolean.
                if (FlkVerAccDirPV.isChecked())
                    obj.put("FlkVerAccDirPV", "true");
                else
                    obj.put("FlkVerAccDirPV", "false");
                // The title and code are passed along so the created item can be tied back to this
                // field.
                new FetchSubClasificadorRest(context, obj.toString(), sXSUBART, sTitulo).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        alertDialogCrearCla.show();
    }

    /**
     * Edit form for a single classifier. The type and code are the record's key, so they are shown
     * read-only and sent from obj, not from the form.
     */
    public void showFrmEditxSubArtDet(xSubArtDet obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Editar : " + obj.getxSubArt() + " " + obj.getNomSubArt());
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);

        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_edit_frm_xsubartdet, ErrorAccountNumberResource);
        EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        EditText nombre = (EditText) dialoglayout.findViewById(R.id.nombre);
        CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        EditText prioridad = (EditText) dialoglayout.findViewById(R.id.prioridad);
        EditText subcodigo = (EditText) dialoglayout.findViewById(R.id.subcodigo);
        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);
        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        subcodigo.setText(obj.getSubCodigo());
        // getFlkVerAccDirPv() must not return null here. Any value other than "true" (in any case)
        // leaves the box unchecked.
        if (obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE"))
            acceso_directo.setChecked(true);
        else
            acceso_directo.setChecked(false);

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            // Only the name is required. The priority is sent as typed, even when empty.
            if (nombre.getText().toString().trim().length() == 0) {
                BOUtil.alertView(context, "Validar", "Ingresar nombre");
            } else {
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle("Actualización:")
                        .setMessage("¿Desea actualizar el clasificador? ")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject objJson = new JSONObject();
                                    objJson.put("xTipAlm", obj.getxTipAlm());
                                    objJson.put("CodSub", obj.getCodSub());
                                    objJson.put("xSubArt", obj.getxSubArt());
                                    objJson.put("NomSubArt", BOUtil.null2blank(nombre));
                                    objJson.put("PriVisAccDirPV", BOUtil.null2blank(prioridad));
                                    // SubCodigo is left out of the request when blank, not sent as
                                    // an empty value.
                                    if (BOUtil.null2blank(subcodigo).length() > 0)
                                        objJson.put("SubCodigo", BOUtil.null2blank(subcodigo));
                                    if (acceso_directo.isChecked())
                                        objJson.put("FlkVerAccDirPv", "true");
                                    else
                                        objJson.put("FlkVerAccDirPv", "false");
                                    new actualizarSubClasificadorRest(context, objJson.toString()).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        alertDialogCrearCla.show();
    }

    /**
     * Attaches an image to exactly one selected classifier. The chosen item is kept in
     * item_xsubartdet_sel for whoever handles the activity result.
     */
    public void cargarAdjuntoFTP(List<xSubArtDet_Adapter> listaBE) {
        item_xsubartdet_sel = null;
        List<xSubArtDet_Adapter> lista_Sel = new ArrayList<xSubArtDet_Adapter>();
        String slstCodSub = "";
        // obteniendo la lista de articulo seleccionados
        for (xSubArtDet_Adapter item : listaBE) {
            if (item.isSelItem()) {
                slstCodSub += "," + item.getCodSub();
                lista_Sel.add(item);
                item_xsubartdet_sel = item;
            }
        }
        // Both none and more than one selected item are rejected with the same message.
        if (lista_Sel.isEmpty()) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar un item.");
            return;
        }
        if (lista_Sel.size() > 1) {
            BOUtil.alertView(context, "Validación", "Debe seleccionar un item.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        AlertDialog _alertDialog = builder.create();
        LayoutInflater inflater = _alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_seleccionar_imagen, selectionCursor);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        CheckBox ck_ftp = (CheckBox) dialoglayout.findViewById(R.id.ck_ftp);
        Button btnGaleria = (Button) dialoglayout.findViewById(R.id.btnGaleria);
        Button btnCamara = (Button) dialoglayout.findViewById(R.id.btnCamara);
        // The FTP option is forced on and locked, so this flow always uploads through FTP.
        ck_ftp.setChecked(true);
        ck_ftp.setEnabled(false);
        btnGaleria.setOnClickListener(view -> {
            _alertDialog.cancel();
            // The result arrives in the hosting Activity's onActivityResult with request code
            // 16002 for the gallery and 16001 for the camera. context must be an Activity.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, 16002);
        });
        btnCamara.setOnClickListener(view -> {
            _alertDialog.cancel();
            dispatchTakePictureIntent(16001);
        });
        btnCancelar.setOnClickListener(view -> _alertDialog.cancel());

        _alertDialog.show();
    }

    /**
     * Bulk edit for every checked item. It only changes the direct-access flag, and the same value
     * is applied to all selected items.
     */
    public void showFrmEditLista_xSubArtDet(List<xSubArtDet_Adapter> listaBE) {
        List<xSubArtDet_Adapter> lista_Sel = new ArrayList<xSubArtDet_Adapter>();
        String slstCodSub = "";
        // obteniendo la lista de articulo seleccionados
        for (xSubArtDet_Adapter item : listaBE) {
            if (item.isSelItem()) {
                slstCodSub += "," + item.getCodSub();
                lista_Sel.add(item);
            }
        }
        if (lista_Sel.size() == 0) {
            BOUtil.alertView(context, "Validación", "No se tiene ningún item seleccionado.");
            return;
        }

        // Drops the leading comma left by the loop, for example ",A01,B02" becomes "A01,B02" for
        // display.
        if (BOUtil.null2blank(slstCodSub).length() > 0) {
            slstCodSub = slstCodSub.substring(1);
        }

        // The title and type come from the first item of the whole list, not of the selection.
        // This assumes all items share the same xSubArt and xTipAlm.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Editar : " + listaBE.get(0).getxSubArt());
        FrameLayout ErrorAccountNumberResource = new FrameLayout(context);
        builder.setView(ErrorAccountNumberResource);
        alertDialogCrearCla = builder.create();
        LayoutInflater inflaterChangeResource = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflaterChangeResource.inflate(R.layout.layout_edit_lst_frm_xsubartdet, ErrorAccountNumberResource);
        EditText xtipalm = (EditText) dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub = (EditText) dialoglayout.findViewById(R.id.tv_codsub);

        CheckBox acceso_directo = (CheckBox) dialoglayout.findViewById(R.id.acceso_directo);
        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);
        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(listaBE.get(0).getxTipAlm());
        tv_codsub.setText(slstCodSub);

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle("Actualización:")
                    .setMessage("¿Desea actualizar los clasificadores? ")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONArray lstSubJS = new JSONArray();
                                // One JSON object per selected item, keyed by type, code and
                                // xSubArt, with the shared flag value.
                                for (xSubArtDet_Adapter item : lista_Sel) {
                                    JSONObject objJson = new JSONObject();
                                    objJson.put("xTipAlm", item.getxTipAlm());
                                    objJson.put("CodSub", item.getCodSub());
                                    objJson.put("xSubArt", item.getxSubArt());
                                    if (acceso_directo.isChecked())
                                        objJson.put("FlkVerAccDirPv", "true");
                                    else
                                        objJson.put("FlkVerAccDirPv", "false");
                                    lstSubJS.put(objJson);
                                }
                                new actualizarListaSubClasif_Rest(context, lstSubJS.toString(), true).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        });
        alertDialogCrearCla.show();
    }

    /**
     * Search dialog for an anexo. Picking one fills txt_codPro and txt_nomPro.
     */
    public void _busquedaAnexo() {

        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout selectionCursor = new FrameLayout(context);
        builder.setView(selectionCursor);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            // Closing clears the shared result list, so a later search starts empty.
            _listAnexo.clear();
            dialog.cancel();
        });
        _codAneAlertDialog = builder.create();
        // fetch custom_search_layout
        LayoutInflater inflater = _codAneAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, selectionCursor);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        // Adding an anexo is not offered from this dialog.
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes _listAnexo directly, so the ListView must show that list
            // in the same order and without filtering.
            Anexos a = (Anexos) _listAnexo.get(position);
            txt_codPro.setText(a.getCodAne());
            txt_nomPro.setText(a.getNomAne());
            _listAnexo.clear();
            _codAneAlertDialog.cancel();

        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    // At least 3 characters are required. The length check uses the untrimmed
                    // text, but the request sends the trimmed text.
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        new _fetchAnexoRest(context, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(context, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        _codAneAlertDialog.show();
        // Sobreescribir las medidas de la alerta
        Window window = _codAneAlertDialog.getWindow();
        // As with the classifier dialog, the size must be applied after show() to take effect.
        window.setLayout(width, height);
    }
}
