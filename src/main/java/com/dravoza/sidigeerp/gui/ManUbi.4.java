package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

public class ManUbi extends BaseActivity {

    private LinearLayout l_campos;
    private EditText txt_CodSubAlm;
    private EditText txt_CodArt, txt_xTipAlm, txt_xTipArt, txt_CodMod, txt_xEstArt, txt_xTipUni;
    private Button Bsq_CodMod, Bsq_xEstArt, Bsq_xTipUni, Bsq_V01, Bsq_TipDesAdq, Bsq_Imp01, Bsq_xTipAlm, Bsq_xTipArt;
    private EditText txt_DesArt, txt_xTipMon;
    private Button Bsq_xTipMon;
    private EditText txt_PreVta01, txt_PreVta02, txt_PreVtaPub, txt_Fac001, txt_Fac002, txt_Fac003, txt_CosRep, txt_V01, txt_TipDesAdq, txt_Imp01;
    private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer;
    public String sCodSubAlmSel ="";

    private List<BeanCampos> lstCampos = new ArrayList<>();
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();

    private AlertDialog _TipAlm_alertDialog, _customAlertDialog, dialog;
    private TextView titulo;
    private ListView listAnexo;
    private ListView list_TipAlm;
    private MaetabFilterAdapter adapterxSubArt;
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();

    /**
     * Binds the article form's widgets. Lookup fields are made non-focusable so a value can only
     * come from the search window their button opens. When editing, the storage-type button is
     * disabled so the type stays fixed for an existing article.
     */
    private void Init_Campos_Art(View alertLayout, boolean bEditar){
        txt_xTipAlm = alertLayout.findViewById(R.id.txt_xTipAlm);
        txt_xTipAlm.setFocusable(false);
        Bsq_xTipAlm = alertLayout.findViewById(R.id.Bsq_xTipAlm);
        Bsq_xTipAlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_xTipAlm();
            }
        });
        if (bEditar)
            Bsq_xTipAlm.setEnabled(false);

        txt_xTipArt = alertLayout.findViewById(R.id.txt_xTipArt);
        txt_xTipArt.setFocusable(false);
        Bsq_xTipArt = alertLayout.findViewById(R.id.Bsq_xTipArt);
        Bsq_xTipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_TipArt();
            }
        });

        txt_CodMod = alertLayout.findViewById(R.id.txt_CodMod);
        txt_CodMod.setFocusable(false);
        Bsq_CodMod = alertLayout.findViewById(R.id.Bsq_CodMod);
        Bsq_CodMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_CodMod();
            }
        });

        txt_xEstArt = alertLayout.findViewById(R.id.txt_xEstArt);
        txt_xEstArt.setFocusable(false);
        Bsq_xEstArt = alertLayout.findViewById(R.id.Bsq_xEstArt);
        Bsq_xEstArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XESTART","A");
            }
        });

        txt_xTipUni = alertLayout.findViewById(R.id.txt_xTipUni);
        txt_xTipUni.setFocusable(false);
        Bsq_xTipUni = alertLayout.findViewById(R.id.Bsq_xTipUni);
        Bsq_xTipUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPUNI","A");
            }
        });

        txt_DesArt = alertLayout.findViewById(R.id.txt_DesArt);

        txt_xTipMon = alertLayout.findViewById(R.id.txt_xTipMon);
        txt_xTipMon.setFocusable(false);
        Bsq_xTipMon = alertLayout.findViewById(R.id.Bsq_xTipMon);
        Bsq_xTipMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPMON","A");
            }
        });

        txt_PreVta01 = alertLayout.findViewById(R.id.txt_PreVta01);
        txt_PreVta02 = alertLayout.findViewById(R.id.txt_PreVta02);
        txt_PreVtaPub = alertLayout.findViewById(R.id.txt_PreVtaPub);
        txt_Fac001 = alertLayout.findViewById(R.id.txt_Fac001);
        txt_Fac002 = alertLayout.findViewById(R.id.txt_Fac002);
        txt_Fac003 = alertLayout.findViewById(R.id.txt_Fac003);
        txt_CosRep = alertLayout.findViewById(R.id.txt_CosRep);

        chk_ValStock = alertLayout.findViewById(R.id.chk_ValStock);
        chk_ValUbi = alertLayout.findViewById(R.id.chk_ValUbi);
        chk_ValSer = alertLayout.findViewById(R.id.chk_ValSer);


        txt_V01 = alertLayout.findViewById(R.id.txt_V01);
        txt_V01.setFocusable(false);
        Bsq_V01 = alertLayout.findViewById(R.id.Bsq_V01);
        Bsq_V01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("VDET01","A");
            }
        });

        txt_TipDesAdq = alertLayout.findViewById(R.id.txt_TipDesAdq);
        txt_TipDesAdq.setFocusable(false);
        Bsq_TipDesAdq = alertLayout.findViewById(R.id.Bsq_TipDesAdq);
        Bsq_TipDesAdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("TIPDESADQ","A");
            }
        });

        txt_Imp01 = alertLayout.findViewById(R.id.txt_Imp01);
        txt_Imp01.setFocusable(false);
        Bsq_Imp01 = alertLayout.findViewById(R.id.Bsq_Imp01);
        Bsq_Imp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XIMPUE","A");
            }
        });
    }

    /**
     * Binds the sub-storage and article code boxes. The sub-storage box shows sCodSubAlmSel rather
     * than the codSubAlm argument. Only in edit mode is the article code filled in, locked, and
     * its data loaded using codSubAlm and codArt.
     */
    private void Set_Values_Art(View alertLayout, boolean bEditar, String codSubAlm, String codArt){
        txt_CodSubAlm = (EditText) alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlmSel);
        txt_CodSubAlm.setFocusable(false);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);

        if (bEditar){
            txt_CodArt.setText(codArt);
            txt_CodArt.setFocusable(false);
            new Get_Datos_Art(ManUbi.this,codSubAlm, codArt).execute();
        }
    }

    /**
     * Builds one classifier field in code: a bold label, then a box with a search button that
     * opens the classifier dialog for this index. The shape drawable built first is never attached
     * to any view.
     */
    private void agregarCampo(final int _indexOfCampo, xSubArt obj) {
        ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RectShape()); // Forma rectangular
        rectShapeDrawable.getPaint().setColor(Color.BLACK); // Color negro
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE); // Estilo de borde
        rectShapeDrawable.getPaint().setStrokeWidth(1); // Grosor del borde

        // Crear un TextView
        TextView textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The margin scales 5 by the font scale density, so on a screen with scaledDensity 2.0 the
        // gap above the label is 10 pixels.
        int marginInDp = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0, marginInDp, 0, 0);

        textView.setLayoutParams(params);

        textView.setGravity(Gravity.LEFT);
        textView.setText(obj.getNomSubArt());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        textView.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Agregar el TextView al layout padre (LinearLayout)
        l_campos.addView(textView);

        RelativeLayout mRelLayout00 = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams mRelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelLayout00.setLayoutParams(mRelLayoutParams);

        final EditText editText = new EditText(getApplicationContext());
        editText.setSingleLine(true);
        editText.setEnabled(true);
        // TYPE_NULL plus the two focus calls below stop the keyboard and typing, so the value can
        // only be set by picking a row in the classifier dialog; that row's description goes into
        // the box and its code is stored separately via setValue.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setPadding(20,0,20,20);

        // The 170px right margin leaves room for the 120px search button aligned to the parent's
        // right edge, so the text box and button do not overlap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,100);
        layoutParams.setMargins(15,30,170,5); // left, top, right, bottom
        editText.setLayoutParams(layoutParams);

        final Button btn = new Button(getApplicationContext());
        btn.setHeight(30);
        btn.setWidth(10);
        btn.setText("");
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                _busquedaClasificador(_indexOfCampo);
            }
        });

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(120, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn.setLayoutParams(layoutParams1);
        btn.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams _v_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,125);
        final View _v = new View(getApplicationContext());
        _v.setBackgroundResource(R.drawable.bg_rounded_input);
        _v.setLayoutParams(_v_layoutParams);

        mRelLayout00.addView(_v);

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());

        beanDet.setCampo(cam);
        beanDet.setEdt(editText);

        mRelLayout00.addView(editText);
        mRelLayout00.addView(btn);
        l_campos.addView(mRelLayout00);

        // The bean is appended at the same position the caller passed as _indexOfCampo, so
        // lstCampos.get(_indexOfCampo) inside _busquedaClasificador finds this field; adding
        // fields out of index order would make the search button fill the wrong field.
        lstCampos.add(beanDet);
    }


    /**
     * Builds one classifier field from the button layout template instead of in code, binding its
     * Button and EditText to the same index.
     */
    private void agregarCampo02(final int _indexOfCampo, xSubArt obj) {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_template_edt,null,false);
        LinearLayout template = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_template_btn,null,false);

        int mCount = template.getChildCount();

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());

        beanDet.setCampo(cam);

        // looping childs
        for(int i=0; i < mCount; i++)
        {
            View mChild = (View)template.getChildAt(i);
            if(mChild instanceof TextView)
            {
                ((TextView) mChild).setText(""+obj.getNomSubArt());
            }
            else if(mChild instanceof RelativeLayout)
            {
                RelativeLayout rl = (RelativeLayout)mChild;
                int mCount1 = rl.getChildCount();
                // loop here again
                for(int z=0; z < mCount1; z++)
                {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof Button) {
                        Button btb = (Button) mChildRL;
                        btb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _busquedaClasificador(_indexOfCampo);
                            }
                        });

                    }else if (mChildRL instanceof EditText) {
                        // If the template holds no EditText, the bean has no edit box and the
                        // prefill loop below would fail when a classifier matches.
                        beanDet.setEdt((EditText) mChildRL);
                        ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText) mChildRL).setFocusableInTouchMode(false);
                        ((EditText) mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // Prefills the field from list_clasif_edt when a saved classifier's code matches this
        // field's code, ignoring case; if several entries match, the last one wins.
        for (Maetabdet cla : list_clasif_edt){
            if (BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())){
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesIte()));
                beanDet.setValue(BOUtil.null2blank(cla.getDesAux()));
            }
        }

        // The edit-box layout inflated on the first line of this method is never added; only the
        // button template is shown.
        l_campos.addView(template);
        lstCampos.add(beanDet);
    }

    /**
     * Opens the picker for the classifier field at _indexOfCampo; _indexOfCampo must be a valid
     * position in lstCampos. Closing the dialog or picking a row empties _list_xSubArtDet.
     */
    public void _busquedaClasificador(final int _indexOfCampo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManUbi.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(ManUbi.this);
        dialogBuilder.setView(frameView);
        dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _list_xSubArtDet.clear();

                dialog.cancel();

            }
        });

        _customAlertDialog = dialogBuilder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.VISIBLE);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refresh button reloads the classifier list only when a storage type with a
                // non-blank code has been chosen; otherwise the press does nothing.
                if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){
                    String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new getClasificadores(ManUbi.this, s, lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
                }
            }
        });

        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final TextView view_razon = dialoglayout.findViewById(R.id.view_razon);
        // Shows the field's code, not its label, as the dialog heading.
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Llama al método para filtrar la lista de detalles
                adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The item is read from the adapter rather than from _list_xSubArtDet because
                // after filtering the list positions refer to the adapter's filtered rows.
                Maetabdet mtab = (Maetabdet)adapterxSubArt.getItem(position);
                lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getDesIte());
                // The code is stored as the value and the description is shown, the same split
                // used when prefilling from list_clasif_edt.
                lstCampos.get(_indexOfCampo).setValue(mtab.getCodIte());
                _list_xSubArtDet.clear();
                _customAlertDialog.cancel();
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);

        // setLayout is called after show() because the dialog window's size is applied once it is
        // displayed; the height of 0.88 times the screen keeps the dialog just short of full
        // screen.
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // The first load only runs with a chosen storage type, so before one is picked the dialog
        // opens empty.
        if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){
            new getClasificadores(ManUbi.this, BOUtil.null2blank(selected_TipAlm.getxTipAlm()), lstCampos.get(_indexOfCampo).getCampo().getCampo() , _indexOfCampo).execute();
        }
    }

    List<TipAlm> live_TipAlm = new ArrayList<>();
    TipAlm selected_TipAlm = null;
    /**
     * Opens the storage-type search dialog; a pick sets selected_TipAlm, which the classifier
     * dialogs need before they can load anything.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManUbi.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(ManUbi.this);
        dialogBuilder.setView(frameView);
        dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_TipAlm.clear();
                dialog.cancel();

            }
        });

        _TipAlm_alertDialog = dialogBuilder.create();
        LayoutInflater inflater = _TipAlm_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        final ImageButton btn_search = dialoglayout
                .findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout
                .findViewById(R.id.txt_search);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        final TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Tipo de Almacén...");

        list_TipAlm = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipAlm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list is cut down to the chosen item so live_TipAlm holds only the current
                // selection after the pick.
                TipAlm tip_alm = (TipAlm) live_TipAlm.get(position);
                live_TipAlm.clear();
                live_TipAlm.add(tip_alm);
                selected_TipAlm = tip_alm;
                txt_xTipAlm.setText(tip_alm.getNomTipAlm());
                // Choosing a storage type clears every classifier field already built, which also
                // drops the edit boxes that lstCampos points to, before the new type's classifiers
                // are fetched.
                if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){

                    l_campos.removeAllViews();

                    String sxTipAlm = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new FetchClasificadoresRest(ManUbi.this,sxTipAlm).execute();
                }
                // hide() keeps the dialog object for reuse, unlike cancel() on the Cerrar button,
                // which also empties live_TipAlm.
                _TipAlm_alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = txt_search.getText().toString().trim();
                new FetchTipAlmRest(ManUbi.this, search).execute();
            }
        });
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);
        _TipAlm_alertDialog.show();
        _TipAlm_alertDialog.getWindow().setLayout(xwidth, xheight);
        // Loads the list once on open with the search box still empty; the search button repeats
        // the fetch with the trimmed text.
        new FetchTipAlmRest(ManUbi.this,txt_search.getText().toString().trim()).execute();
    }



}
