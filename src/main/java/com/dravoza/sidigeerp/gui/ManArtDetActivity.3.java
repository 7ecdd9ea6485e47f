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
import android.view.ViewGroup;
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

/**
 * Screen for creating or editing an article: builds the article form, dynamic classifier fields
 * for the chosen warehouse type, and search dialogs that fill read-only fields.
 */
public class ManArtDetActivity extends BaseActivity {
    private Button Bsq_xTipAlm,Bsq_xTipArt,Bsq_CodMod,Bsq_xEstArt,Bsq_xTipUni;
    private Button Bsq_xTipMon,Bsq_V01,Bsq_TipDesAdq,Bsq_Imp01;

    private EditText txt_xTipAlm,txt_xTipArt,txt_CodMod,txt_xEstArt,txt_DesArt,txt_xTipUni;
    private EditText txt_xTipMon,txt_PreVta01,txt_PreVta02,txt_PreVtaPub,txt_Fac001,txt_Fac002;
    private EditText txt_Fac003,txt_CosRep,txt_V01,txt_TipDesAdq,txt_Imp01;
    private EditText txt_CodSubAlm, txt_CodArt;

    private TextView titulo;
    private LinearLayout l_campos;
    private ListView listAnexo;
    private ListView list_TipAlm;
    private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer;

    public String sCodSubAlmSel = "";
    private List<BeanCampos> lstCampos = new ArrayList<>();
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    private AlertDialog dialog;
    private AlertDialog _customAlertDialog;
    private MaetabFilterAdapter adapterxSubArt;
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();
    List<TipAlm> live_TipAlm = new ArrayList<>();
    TipAlm selected_TipAlm = null;
    private AlertDialog _TipAlm_alertDialog;

    /**
     * Wires the article form inside alertLayout. Lookup fields are made non-focusable so their
     * values come only from the search dialogs opened by the buttons beside them.
     */
    private void Init_Campos_Art(View alertLayout,boolean bEditar){
        txt_xTipAlm = (EditText) alertLayout.findViewById(R.id.txt_xTipAlm);
        txt_xTipAlm.setFocusable(false);
        Bsq_xTipAlm = (Button) alertLayout.findViewById(R.id.Bsq_xTipAlm);
        Bsq_xTipAlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_xTipAlm();
            }
        });
        // While editing, the warehouse type cannot change, because the classifier fields built
        // below depend on it.
        if(bEditar){ Bsq_xTipAlm.setEnabled(false); }

        txt_xTipArt = (EditText) alertLayout.findViewById(R.id.txt_xTipArt);
        txt_xTipArt.setFocusable(false);
        Bsq_xTipArt = (Button) alertLayout.findViewById(R.id.Bsq_xTipArt);
        Bsq_xTipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_TipArt();
            }
        });

        txt_CodMod = (EditText) alertLayout.findViewById(R.id.txt_CodMod);
        txt_CodMod.setFocusable(false);
        Bsq_CodMod = (Button) alertLayout.findViewById(R.id.Bsq_CodMod);
        Bsq_CodMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_CodMod();
            }
        });

        txt_xEstArt = (EditText) alertLayout.findViewById(R.id.txt_xEstArt);
        txt_xEstArt.setFocusable(false);
        Bsq_xEstArt = (Button) alertLayout.findViewById(R.id.Bsq_xEstArt);
        Bsq_xEstArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each generic lookup passes a table code and the "A" flag; the chosen row fills
                // the matching text field.
                mostrarVentana_MaeTab("XESTART","A");
            }
        });

        txt_xTipUni = (EditText) alertLayout.findViewById(R.id.txt_xTipUni);
        txt_xTipUni.setFocusable(false);
        Bsq_xTipUni = (Button) alertLayout.findViewById(R.id.Bsq_xTipUni);
        Bsq_xTipUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab("XTIPUNI","A");
            }
        });

        txt_DesArt = (EditText) alertLayout.findViewById(R.id.txt_DesArt);

        txt_xTipMon = (EditText) alertLayout.findViewById(R.id.txt_xTipMon);
        txt_xTipMon.setFocusable(false);
        Bsq_xTipMon = (Button) alertLayout.findViewById(R.id.Bsq_xTipMon);
        Bsq_xTipMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab("XTIPMON","A");
            }
        });

        txt_PreVta01 = (EditText) alertLayout.findViewById(R.id.txt_PreVta01);
        txt_PreVta02 = (EditText) alertLayout.findViewById(R.id.txt_PreVta02);
        txt_PreVtaPub = (EditText) alertLayout.findViewById(R.id.txt_PreVtaPub);
        txt_Fac001 = (EditText) alertLayout.findViewById(R.id.txt_Fac001);
        txt_Fac002 = (EditText) alertLayout.findViewById(R.id.txt_Fac002);
        txt_Fac003 = (EditText) alertLayout.findViewById(R.id.txt_Fac003);
        txt_CosRep = (EditText) alertLayout.findViewById(R.id.txt_CosRep);

        chk_ValStock = (CheckBox) alertLayout.findViewById(R.id.chk_ValStock);
        chk_ValUbi = (CheckBox) alertLayout.findViewById(R.id.chk_ValUbi);
        chk_ValSer = (CheckBox) alertLayout.findViewById(R.id.chk_ValSer);

        txt_V01 = (EditText) alertLayout.findViewById(R.id.txt_V01);
        txt_V01.setFocusable(false);
        Bsq_V01= (Button) alertLayout.findViewById(R.id.Bsq_V01);
        Bsq_V01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("VDET01","A");
            }
        });

        txt_TipDesAdq = (EditText) alertLayout.findViewById(R.id.txt_TipDesAdq);
        txt_TipDesAdq.setFocusable(false);
        Bsq_TipDesAdq= (Button) alertLayout.findViewById(R.id.Bsq_TipDesAdq);
        Bsq_TipDesAdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("TIPDESADQ","A");
            }
        });

        txt_Imp01 = (EditText) alertLayout.findViewById(R.id.txt_Imp01);
        txt_Imp01.setFocusable(false);
        Bsq_Imp01= (Button) alertLayout.findViewById(R.id.Bsq_Imp01);
        Bsq_Imp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarVentana_MaeTab ("XIMPUE","A");
            }
        });
    }

    /**
     * Shows the selected sub-warehouse and, when editing, locks the article code and loads the
     * stored article data in the background.
     */
    private void Set_Values_Art(View alertLayout,boolean bEditar,String codSubAlm,String codArt){
        txt_CodSubAlm = (EditText) alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlmSel);
        txt_CodSubAlm.setFocusable(false);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);
        if(bEditar){
            txt_CodArt.setText(codArt);
            txt_CodArt.setFocusable(false);
            // The form is filled asynchronously. Fields set before this task completes may be
            // overwritten when it finishes.
            new ManArtDetActivity.Get_Datos_Art(ManArtDetActivity.this,codSubAlm,codArt).execute();
        }
    }

    /**
     * Builds one classifier field in code: a bold label, then a read-only box with a search button
     * on the right. The field is recorded in lstCampos at the next index, so _indexOfCampo must
     * equal that index for the button to target the right entry.
     */
    private void agregarCampo(final int _indexOfCampo, xSubArt obj) {
        ShapeDrawable rect = new ShapeDrawable(new RectShape());
        rect.getPaint().setColor(Color.BLACK);
        rect.getPaint().setStyle(Paint.Style.STROKE);
        rect.getPaint().setStrokeWidth(1);

        TextView viewNombre = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5 scaled pixels of top margin; at a scaledDensity of 2.0 this is 10 px.
        int top = (int)(5 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0,top,0,0);
        viewNombre.setLayoutParams (params);
        viewNombre.setGravity (Gravity.LEFT);
        viewNombre.setText(obj.getNomSubArt());
        viewNombre.setTypeface(null, Typeface.BOLD);
        viewNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        viewNombre.setTextColor(getResources().getColor(R.color.colorPrimary));
        l_campos.addView(viewNombre);

        RelativeLayout mRelLayout00 = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams mRelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mRelLayout00.setLayoutParams(mRelLayoutParams);

        final EditText editText = new EditText(getApplicationContext());
        editText.setSingleLine(true);
        editText.setEnabled(true);
        // TYPE_NULL together with the two focus flags stops the soft keyboard, so the value can
        // only be set through the search dialog.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setPadding(20, 0, 20, 20);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // The 170 px right margin leaves room for the 120 px search button that is aligned to the
        // parent's right edge.
        layoutParams.setMargins(15, 30, 170, 5);
        editText.setLayoutParams(layoutParams);

        final Button buttonSearch = new Button(getApplicationContext());
        buttonSearch.setHeight(30);
        buttonSearch.setWidth(10);
        buttonSearch.setText("");
        buttonSearch.setBackgroundColor(Color.TRANSPARENT);
        buttonSearch.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _busquedaClasificador(_indexOfCampo);
            }
        });

        RelativeLayout.LayoutParams layoutButtonParams = new RelativeLayout.LayoutParams(
                120,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonSearch.setLayoutParams(layoutButtonParams);
        buttonSearch.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams _v_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,125);
        View _v = new View(getApplicationContext());
        _v.setBackgroundResource(R.drawable.bg_rounded_input);
        _v.setLayoutParams(_v_layoutParams);

        // The rounded background view is added first so it is drawn beneath the text field and the
        // button.
        mRelLayout00.addView(_v);

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);
        beanDet.setEdt(editText);

        mRelLayout00.addView(editText);
        mRelLayout00.addView(buttonSearch);

        l_campos.addView(mRelLayout00);
        // lstCampos grows in step with the views in l_campos; index i in the list matches the i-th
        // field on screen.
        lstCampos.add(beanDet);

    }

    /**
     * Builds one classifier field from the XML templates and records it in lstCampos at the next
     * index. Only the inflated button template is added to the screen.
     */
    private void agregarCampo02(final int _indexOfCampo, xSubArt obj) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from (this).inflate (R.layout.layout_template_edt, null, false);
        final LinearLayout template = (LinearLayout) LayoutInflater.from (this).inflate (R.layout.layout_template_btn, null, false);

        int mCount = template.getChildCount();
        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());
        beanDet.setCampo(cam);

        // Walks only one level into RelativeLayout children. If the template's button or EditText
        // sits deeper, no listener or text field is attached.
        for (int i = 0; i < mCount; i++) {
            final View mChild = template.getChildAt(i);
            if (mChild instanceof TextView) {
                ((TextView)mChild).setText(obj.getNomSubArt() + "");
            }
            else if(mChild instanceof RelativeLayout) {
                final RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    final View mChildRL = rl.getChildAt(z);
                    if(mChildRL instanceof Button){
                        Button btb = (Button)mChildRL;
                        btb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                _busquedaClasificador(_indexOfCampo);
                            }
                        });
                    }
                    else if(mChildRL instanceof EditText){
                        beanDet.setEdt((EditText)mChildRL);

                        ((EditText)mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText)mChildRL).setFocusableInTouchMode(false);
                        ((EditText)mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // Prefills from previously loaded values. The value is matched by classifier code ignoring
        // case, and if several entries match, the last one wins.
        for(Maetabdet cla : list_clasif_edt){
            if(BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())){
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesIte()));
                // The displayed text is the description, while the stored value is the auxiliary
                // description. This differs from the dialog selection, which stores the item code.
                beanDet.setValue(BOUtil.null2blank(cla.getDesAux()));
            }
        }

        l_campos.addView(template);
        lstCampos.add(beanDet);
    }

    /**
     * Opens the value picker for the classifier at _indexOfCampo. That index must already exist in
     * lstCampos, or get() throws.
     */
    public void _busquedaClasificador(final int _indexOfCampo){
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(ManArtDetActivity.this);
        customBuilder.setView(frameView);

        customBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog empties the shared result list so the next dialog does not
                // show stale rows.
                _list_xSubArtDet.clear();
                dialog.cancel();
            }
        });

        _customAlertDialog = customBuilder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        final ImageButton btn_update = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.VISIBLE);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads only when a warehouse type with a non-blank code has
                // been selected; otherwise it does nothing.
                if(    selected_TipAlm != null
                    && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0
                  ){

                    final String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new ManArtDetActivity.getClasificadores(ManArtDetActivity.this,s,lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
                }
            }
        });

        final ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());
        ImageButton bnt_search_h = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        bnt_search_h.setVisibility(View.GONE);

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapterxSubArt is only assigned once results have loaded. Typing before that
                // point dereferences null.
                adapterxSubArt.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet mtab = (Maetabdet) adapterxSubArt.getItem(position);
                // Picking a row shows its description in the field and keeps its code as the value
                // to be saved.
                lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getDesIte());
                lstCampos.get(_indexOfCampo).setValue(mtab.getCodIte());

                _list_xSubArtDet.clear();
                _customAlertDialog.cancel();
            }
        });
        // The dialog is full screen width and 88% of the height; on a 1080x1920 screen that gives
        // 1080x1689. setLayout must come after show() so the window exists and the size takes
        // effect.
        int xwidth = this.getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(this.getResources().getDisplayMetrics().heightPixels*0.88);
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // The first load of values runs as soon as the dialog opens, using the same guard as the
        // refresh button.
        if(selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0){
            new ManArtDetActivity.getClasificadores(this,BOUtil.null2blank(selected_TipAlm.getxTipAlm()),lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
        }
    }

    /**
     * Opens the warehouse type search dialog and immediately lists types matching the current,
     * initially empty, search text.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(ManArtDetActivity.this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(ManArtDetActivity.this);
        customBuilder.setView(frameView);

        customBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cleared on close so a later search starts from an empty list.
                live_TipAlm.clear();
                dialog.cancel();
            }
        });

        _TipAlm_alertDialog = customBuilder.create();
        LayoutInflater inflater = _TipAlm_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = (ImageButton)  dialoglayout.findViewById(R.id.btn_search);
        EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        TextView l_ctm = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        l_ctm.setText("Tipo de Almacén...");
        list_TipAlm = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipAlm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes live_TipAlm directly, so the list shown must be backed by this
                // same list in the same order.
                TipAlm tip_alm = live_TipAlm.get(position);
                live_TipAlm.clear();
                // The list is reduced to just the chosen item. This keeps the selection, but the
                // position mapping no longer holds until the list is searched again.
                live_TipAlm.add(tip_alm);
                selected_TipAlm = tip_alm;
                txt_xTipAlm.setText(tip_alm.getNomTipAlm());
                if( selected_TipAlm != null &&
                        BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0){
                    // Changing the warehouse type discards all dynamic fields before the new
                    // type's classifiers are loaded. lstCampos is not cleared here, so its indexes
                    // can drift from the views shown.
                    l_campos.removeAllViews ();
                    String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new ManArtDetActivity.FetchClasificadoresRest(ManArtDetActivity.this, s).execute();
                }
                // hide() keeps the dialog object alive, while "Cerrar" cancels it; each call to
                // this method builds a new dialog either way.
                _TipAlm_alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = txt_search.getText().toString().trim();
                new ManArtDetActivity.FetchTipAlmRest(ManArtDetActivity.this,s).execute();
            }
        });

        int xwidth = this.getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(this.getResources().getDisplayMetrics().heightPixels*0.88);
        _TipAlm_alertDialog.show();
        _TipAlm_alertDialog.getWindow().setLayout(xwidth, xheight);

        new ManArtDetActivity.FetchTipAlmRest(this,txt_search.getText().toString().trim()).execute();
    }

}
