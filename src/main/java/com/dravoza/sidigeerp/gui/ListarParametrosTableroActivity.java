/*
 * Lets the user review and edit the detail rows of one configuration table, whose code arrives as
 * the "param3" intent extra. On creation a GetMaetabDet task downloads the rows and splits them by
 * item-code prefix into three shared lists: CAMPO, FIL and BTN_. Only after that does it find the
 * views, create the adapters and wire the events, so no view field is usable before the task
 * finishes. Tapping a row opens an editor dialog. Field rows change only in memory and are sent
 * together by PostDataMaetabDet when accept is pressed, while each filter or button row is posted
 * alone by PostMaetabDet as soon as it is saved. After a successful post all three lists are
 * redrawn and the server's message is shown.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.DataSectionListadoBotones;
import com.dravoza.sidigeerp.component.DataSectionListadoCampos;
import com.dravoza.sidigeerp.component.DataSectionListadoFiltros;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the three row lists and their adapters. The inner AsyncTask classes are non-static, so
 * they read and refill these lists and the param3 field directly.
 */
public class ListarParametrosTableroActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Rows whose code starts with CAMPO. GetMaetabDet fills it, editarOrdenCampo edits it in
     * place, and PostDataMaetabDet sends it as a whole.
     */
    private List<Maetabdet> lstDataCampos = new ArrayList<Maetabdet>();
    /**
     * Rows whose trimmed code starts with FIL. Each saved edit of one of these rows is posted on
     * its own.
     */
    private List<Maetabdet> lstDataFiltros = new ArrayList<Maetabdet>();
    /**
     * Rows whose trimmed code starts with BTN_. They are handled the same way as the filter rows.
     */
    private List<Maetabdet> lstDataBotones = new ArrayList<Maetabdet>();
    private List<Maetabdet> lstDataExtra = new ArrayList<Maetabdet>();
    /**
     * Footer buttons, looked up in setForm. Accept sends the field rows and cancel leaves the
     * screen.
     */
    private Button btn_aceptar, btn_cancelar;
    /**
     * One adapter per tab. They are created in setForm, so they stay null until the first fetch
     * completes.
     */
    private SectionedRecyclerViewAdapter sectionAdapterCampos,sectionAdapterFiltros,sectionAdapterBotones;
    /**
     * The editor dialog opened most recently. Each editor method replaces it, and the cancel and
     * save handlers close whatever dialog the field holds at click time.
     */
    private AlertDialog _customAlertDialog;
    /**
     * Panels of the three tabs. The mostrarTab methods keep exactly one of them visible at a time.
     */
    private RelativeLayout rl_campos, rl_filtros, rl_botones;
    /**
     * Table code taken from the intent extra. It is used as the screen title, as the code of the
     * rows fetched, and as the codTab of every HTTP client built here.
     */
    private String param3;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_parametros_tablero);
        Bundle extras = getIntent().getExtras();
        // Without extras the activity is asked to finish, but the fetch below is still started
        // with param3 left null.
        if (extras != null) {
            param3 = extras.getString("param3");
            // Concatenating with the empty string shows the text "null" instead of failing if the
            // key is absent from the extras.
            setTitle(""+param3);
        } else {
            finish();
        }

        showButtonBar();


        // Views are configured only in this task's onPostExecute, so the layout is on screen but
        // has no handlers or adapters while the rows load.
        new GetMaetabDet(this, param3).execute();
    }

    /**
     * Looks up the panels, tab strip and footer buttons and creates the three empty adapters. It
     * must run before setEvents and before any recargar method, since they dereference these
     * fields.
     */
    private void setForm(){
        rl_campos = (RelativeLayout)findViewById(R.id.rl_campos);
        rl_filtros = (RelativeLayout)findViewById(R.id.rl_filtros);
        rl_botones = (RelativeLayout)findViewById(R.id.rl_botones);
        tabLayout = (TabLayout) findViewById(R.id.tab);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Clearing first keeps the strip at exactly three tabs. Their positions 0, 1 and 2 are
        // what setEvents maps to the panels.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Campos"));
        tabLayout.addTab(tabLayout.newTab().setText("Filtros"));
        tabLayout.addTab(tabLayout.newTab().setText("Botones"));

        btn_aceptar = (Button) findViewById(R.id.btn_aceptar);
        btn_cancelar = (Button) findViewById(R.id.btn_cancelar);


        // The adapters are created once here. Each recargar call empties and refills its sections
        // instead of creating a new adapter.
        sectionAdapterCampos = new SectionedRecyclerViewAdapter();
        sectionAdapterFiltros = new SectionedRecyclerViewAdapter();
        sectionAdapterBotones = new SectionedRecyclerViewAdapter();

    }


    /**
     * Wires the tab strip and the footer buttons. The listener is attached after the tabs were
     * added, so the first tab's initial selection never reached it; the closing call shows the
     * field panel to match that tab.
     */
    private void setEvents(){

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab!=null) {
                    // Positions other than 0, 1 and 2 leave the panels as they are.
                    switch (tab.getPosition()) {
                        case 0:
                            mostrarTabCampos();
                            break;

                        case 1:
                            mostrarTabFiltros();
                            break;

                        case 2:
                            mostrarTabBotones();
                            break;

                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Sends every field row in one batch, edited or not. Filter and button edits are not part
        // of this request because they were posted when saved.
        btn_aceptar.setOnClickListener(v -> {
            new PostDataMaetabDet(this).execute();
        });

        // Leaves without sending anything. In-memory edits to field rows are lost, while filter
        // and button edits were already posted.
        btn_cancelar.setOnClickListener(v -> {
            finish();
        });

        // Sets the starting visibility; the listener above only reacts to later tab changes.
        mostrarTabCampos();
    }



    /**
     * Each mostrarTab method hides the other two panels with GONE, so they take no layout space.
     */
    private void mostrarTabCampos() {
        rl_campos.setVisibility(View.VISIBLE);
        rl_filtros.setVisibility(View.GONE);
        rl_botones.setVisibility(View.GONE);
    }

    private void mostrarTabFiltros() {
        rl_campos.setVisibility(View.GONE);
        rl_filtros.setVisibility(View.VISIBLE);
        rl_botones.setVisibility(View.GONE);
    }

    private void mostrarTabBotones() {
        rl_campos.setVisibility(View.GONE);
        rl_filtros.setVisibility(View.GONE);
        rl_botones.setVisibility(View.VISIBLE);
    }

    /**
     * The three buildTab methods only delegate to their recargar counterpart. They are called in
     * order once the fetch completes.
     */
    private void buildTab01() {
        recargarCampos();
    }

    private void buildTab02() {
        recargarFiltros();
    }

    private void buildTab03() {
        recargarBotones();
    }

    /**
     * Redraws all three lists from their current in-memory contents, without fetching again. It
     * runs after a successful post.
     */
    private void reloadAll(){
        recargarCampos();
        recargarFiltros();
        recargarBotones();
    }

    /**
     * Attaches an adapter to a list with a fresh one-column grid layout manager. It is called on
     * every reload, so the manager is replaced each time.
     */
    private void setRecyclerView(SectionedRecyclerViewAdapter rva, RecyclerView rv )
    {
        GridLayoutManager gl = new GridLayoutManager(this,1);

        gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span size follows the section item view type reported by the adapter: type 0
                // gets 2 and any other type gets 1.
                switch (rva.getSectionItemViewType(position)) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        rv.setLayoutManager(gl);
        rv.setAdapter(rva);
    }

     /**
      * Opens the editor for a field row. The order number is the numeric tail of the code after
      * its five-character "Campo" prefix, and saving rebuilds the code from it, so changing the
      * order renames the row. Nothing is sent here; the change waits for the accept button.
      */
     public void editarOrdenCampo(Maetabdet item){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListarParametrosTableroActivity.this).setTitle(null);

        FrameLayout frameView = new FrameLayout(ListarParametrosTableroActivity.this);
        builder.setView(frameView);

        // The dialog is created before inflating so the layout can be inflated with the dialog's
        // own inflater into the frame already set as its view.
        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_editar_campos_maetabdet, frameView);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        // This local EditText shadows the activity's param3 field for the rest of the method,
        // including inside the save handler.
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);

        CheckBox activo = (CheckBox) dialoglayout.findViewById(R.id.cb_activo);
        CheckBox cb_modCmp = (CheckBox) dialoglayout.findViewById(R.id.cb_modCmp);

        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        // Reads the shared field at click time, so it closes the dialog most recently stored
        // there.
        btn_cancel.setOnClickListener(view -> _customAlertDialog.cancel());

        btn_save.setOnClickListener(view -> {
            // Guarda en las estructuras globales
                if (BOUtil.null2blank(codIte).length() == 0) {
                    BOUtil.alertView(this, "Validar", "Ingresar el campo Orden.");
                    return;
                }

                boolean existe = false;
                // The typed order is read as an int through BOUtil.null2Int. It is compared with
                // the numeric tails of the other rows, which are parsed the same way.
                int valor = BOUtil.null2Int(codIte);

                // Checks the new order against every other field row's tail; the edited row is
                // skipped by code, so keeping its own number passes. For example, with rows
                // Campo0001 and Campo0002, editing Campo0002 to 1 matches Campo0001 and is
                // rejected, while editing it to 5 matches nothing.
                for (Maetabdet mtab : lstDataCampos) {
                    if (!mtab.getCodIte().equalsIgnoreCase(item.getCodIte())) {
                        int valorData = BOUtil.null2Int(mtab.getCodIte().substring(5));
                        if ( valor == valorData ){
                            existe = true;
                        }
                    }
                }

                if (existe == true ) {
                    BOUtil.alertView(this, "Validar", "Ya orden " + valor + " ya se encuentra registrado.");
                    return;
                }


                // Finds the edited row by its old code, ignoring case, and overwrites it. The
                // break stops at the first match, so if two rows share a code only the first is
                // updated.
                for (Maetabdet mtab : lstDataCampos) {

                    if (mtab.getCodIte().equalsIgnoreCase(item.getCodIte())) {

                        // Zero-pads to four digits: order 5 gives Campo0005 and order 12 gives
                        // Campo0012. Numbers of five or more digits keep all their digits.
                        mtab.setCodIte("Campo"+String.format("%04d", valor));
                        // The list filters in obtenerMaetab and PostDataMaetabDet select field
                        // rows by this CAMPO prefix. If the check fails, the dialog stays open.
                        if(!mtab.getCodIte().toUpperCase().startsWith("CAMPO"))
                        {
                            BOUtil.alertView(this, "Validar", "Ocurrio un error con el campo [CODITE].");
                            return;
                        }

                        mtab.setDesIte(BOUtil.null2blank(desIte));
                        mtab.setDesAux(BOUtil.null2blank(desAux));
                        mtab.setDesAux1(BOUtil.null2blank(desAux1));
                        mtab.setDesAux2(BOUtil.null2blank(desAux2));
                        mtab.setParam1(BOUtil.null2blank(param1));
                        mtab.setParam2(BOUtil.null2blank(param2));
                        mtab.setParam3(BOUtil.null2blank(param3));

                        // Flags are kept on the row as the strings "true" or "false" rather than
                        // as booleans.
                        if (activo.isChecked()) {
                            mtab.setActivo("true");
                        } else {
                            mtab.setActivo("false");
                        }

                        if (cb_modCmp.isChecked()) {
                            mtab.setModCmp("true");
                        } else {
                            mtab.setModCmp("false");
                        }

                        // Marks the row as changed. The batch send still includes every field row,
                        // whatever this flag says.
                        mtab.setEditado(true);
                        break;
                    }
                }

                // Redraws the list so the new values appear before the dialog is closed.
                recargarCampos();
                _customAlertDialog.cancel();
        });

        tv_codIte.setText("Orden: [" + item.getCodIte()+"]");
        // Prefills the order from the code's tail: Campo0007 gives "0007", which is read as 7.0
        // and shown as 7.
        codIte.setText(""+BOUtil.null2Double(item.getCodIte().substring(5)).intValue());
        // Restricts the order input to a numeric keyboard.
        codIte.setInputType(InputType.TYPE_CLASS_NUMBER);
        desIte.setText(item.getDesIte());
        desAux.setText(item.getDesAux());
        desAux1.setText(item.getDesAux1());
        desAux2.setText(item.getDesAux2());
        param1.setText(item.getParam1());
        param2.setText(item.getParam2());
        param3.setText(item.getParam3());

        activo.setChecked(BOUtil.null2Boolean(item.getActivo()));
        cb_modCmp.setChecked(BOUtil.null2Boolean(item.getModCmp()));

        // The dialog is sized to the full screen width and 98 percent of its height. The size is
        // applied to the window only after show().
        final int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * .98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens the editor for a filter row. The code is shown read-only. Saving updates the row in
     * memory and then posts that single row at once with PostMaetabDet.
     */
    public void editarFiltro(Maetabdet item){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListarParametrosTableroActivity.this).setTitle(null);

        FrameLayout frameView = new FrameLayout(ListarParametrosTableroActivity.this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_editar_filtro_maetabdet, frameView);

        View codIte_enabled = dialoglayout.findViewById(R.id.codIte_enabled);
        View codIte_disabled = dialoglayout.findViewById(R.id.codIte_disabled);

        // Shows the read-only variant of the code input and hides the editable one.
        codIte_enabled.setVisibility(View.GONE);
        codIte_disabled.setVisibility(View.VISIBLE);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);

        // Filter rows have one extra editable value, filOpc01, which field and button editors do
        // not touch.
        EditText filOpc01 = (EditText) dialoglayout.findViewById(R.id.filOpc01);

        CheckBox activo = (CheckBox) dialoglayout.findViewById(R.id.cb_activo);

        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(view -> _customAlertDialog.cancel());

        btn_save.setOnClickListener(view -> {
            // Guarda en las estructuras globales

                if (BOUtil.null2blank(codIte).length() == 0) {
                    BOUtil.alertView(this, "Validar", "Ingresar Código de Item.");
                    return;
                }

                // Matches by code, ignoring case, and stops at the first hit. Rows are changed in
                // place, so the list shows the new values even if the post later fails.
                for (Maetabdet mtab : lstDataFiltros) {
                    if (mtab.getCodIte().equalsIgnoreCase(item.getCodIte())) {

                        mtab.setDesIte(BOUtil.null2blank(desIte));
                        mtab.setDesAux(BOUtil.null2blank(desAux));
                        mtab.setDesAux1(BOUtil.null2blank(desAux1));
                        mtab.setDesAux2(BOUtil.null2blank(desAux2));
                        mtab.setParam1(BOUtil.null2blank(param1));
                        mtab.setParam2(BOUtil.null2blank(param2));
                        mtab.setParam3(BOUtil.null2blank(param3));

                        mtab.setFilOpc01(BOUtil.null2blank(filOpc01));

                        if (activo.isChecked()) {
                            mtab.setActivo("true");
                        } else {
                            mtab.setActivo("false");
                        }

                        mtab.setEditado(true);

                        // Posts only this row. The task's own progress dialog and result alert
                        // appear while this editor closes.
                        new PostMaetabDet(this, mtab).execute();
                        break;
                    }
                }

                // Redraws the filter list from memory right away, without waiting for the post to
                // finish.
                recargarFiltros();
                _customAlertDialog.cancel();
        });

        tv_codIte.setText("Código de Item:");
        codIte.setText(item.getCodIte());
        // TYPE_NULL together with disabled focus keeps the code from being edited, since the save
        // handler uses it to find the row.
        codIte.setInputType(InputType.TYPE_NULL);
        codIte.setFocusableInTouchMode(false);
        codIte.setFocusable(false);
        desIte.setText(item.getDesIte());
        desAux.setText(item.getDesAux());
        desAux1.setText(item.getDesAux1());
        desAux2.setText(item.getDesAux2());
        param1.setText(item.getParam1());
        param2.setText(item.getParam2());
        param3.setText(item.getParam3());
        filOpc01.setText(item.getFilOpc01());
        activo.setChecked(BOUtil.null2Boolean(item.getActivo()));

        final int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * .98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens the editor for a button row. The flow matches editarFiltro, but without any filOpc01
     * handling, and it uses a different layout.
     */
    public void editarBotones(Maetabdet item){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListarParametrosTableroActivity.this).setTitle(null);

        FrameLayout frameView = new FrameLayout(ListarParametrosTableroActivity.this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_editar_maetabdet, frameView);

        View codIte_enabled = dialoglayout.findViewById(R.id.codIte_enabled);
        View codIte_disabled = dialoglayout.findViewById(R.id.codIte_disabled);

        codIte_enabled.setVisibility(View.GONE);
        codIte_disabled.setVisibility(View.VISIBLE);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);

        CheckBox activo = (CheckBox) dialoglayout.findViewById(R.id.cb_activo);

        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(view -> _customAlertDialog.cancel());

        btn_save.setOnClickListener(view -> {
            // Guarda en las estructuras globales

                if (BOUtil.null2blank(codIte).length() == 0) {
                    BOUtil.alertView(this, "Validar", "Ingresar Código de Item.");
                    return;
                }

                // Updates the row in place, marks it edited and posts it alone, exactly as for
                // filters.
                for (Maetabdet mtab : lstDataBotones) {
                    if (mtab.getCodIte().equalsIgnoreCase(item.getCodIte())) {

                        mtab.setDesIte(BOUtil.null2blank(desIte));
                        mtab.setDesAux(BOUtil.null2blank(desAux));
                        mtab.setDesAux1(BOUtil.null2blank(desAux1));
                        mtab.setDesAux2(BOUtil.null2blank(desAux2));
                        mtab.setParam1(BOUtil.null2blank(param1));
                        mtab.setParam2(BOUtil.null2blank(param2));
                        mtab.setParam3(BOUtil.null2blank(param3));

                        if (activo.isChecked()) {
                            mtab.setActivo("true");
                        } else {
                            mtab.setActivo("false");
                        }

                        mtab.setEditado(true);

                        new PostMaetabDet(this, mtab).execute();
                        break;
                    }
                }

                recargarBotones();
                _customAlertDialog.cancel();
        });

        tv_codIte.setText("Código de Item:");
        codIte.setText(item.getCodIte());
        codIte.setInputType(InputType.TYPE_NULL);
        codIte.setFocusableInTouchMode(false);
        codIte.setFocusable(false);
        desIte.setText(item.getDesIte());
        desAux.setText(item.getDesAux());
        desAux1.setText(item.getDesAux1());
        desAux2.setText(item.getDesAux2());
        param1.setText(item.getParam1());
        param2.setText(item.getParam2());
        param3.setText(item.getParam3());
        activo.setChecked(BOUtil.null2Boolean(item.getActivo()));

        final int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * .98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }



    /**
     * Sorts the field rows in ascending order of getOrden, then replaces the single section and
     * reattaches the adapter. Clicking a row opens editarOrdenCampo for it.
     */
    private void recargarCampos() {

        Collections.sort(lstDataCampos, (o1, o2) -> o1.getOrden() - o2.getOrden());

        sectionAdapterCampos.removeAllSections();
        sectionAdapterCampos.addSection(new DataSectionListadoCampos("OpcionesForImp",lstDataCampos, obj -> editarOrdenCampo((Maetabdet)obj)));
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_listado_campos);
        setRecyclerView(sectionAdapterCampos, rv);
    }

    private void recargarFiltros() {
        // Filter rows are not sorted; they keep the order in which the server returned them.
        sectionAdapterFiltros.removeAllSections();
        sectionAdapterFiltros.addSection(new DataSectionListadoFiltros("OpcionesForImp2",lstDataFiltros, obj -> editarFiltro((Maetabdet) obj)));
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_listado_filtros);
        setRecyclerView(sectionAdapterFiltros, rv);
    }

    private void recargarBotones() {
        // Button rows are not sorted either. Clicking one opens editarBotones for it.
        sectionAdapterBotones.removeAllSections();
        sectionAdapterBotones.addSection(new DataSectionListadoBotones("OpcionesForImp3",lstDataBotones, obj -> editarBotones((Maetabdet)obj)));
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_listado_botones);
        setRecyclerView(sectionAdapterBotones, rv);
    }



    /**
     * Loads the table's detail rows from the server behind a blocking progress dialog, then builds
     * the screen on the UI thread.
     */
    public class GetMaetabDet extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private String json = "";
        /**
         * Code of the table whose rows are fetched, taken from the constructor. The HTTP client
         * below is still built with the activity's param3.
         */
        private String codTab = "";


        public GetMaetabDet(Context context, String codTab ){
            this.context = context;
            this.codTab = codTab;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The user cannot dismiss this dialog; only onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Runs on the background thread. It fetches the rows, empties the three lists and refills
         * them by code prefix. A JSON parse failure stops the filling quietly and keeps only the
         * rows added before it.
         */
        private void obtenerMaetab(){

            String urlMtab = Sesion.getInstance(context).getMaetab();

            // The stored session user's code and password are passed to the client builder as
            // credentials.
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient.HttpClientBuilder(context, user)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(user.getCodUsu())
                    .password(user.getPasUsu())
                    .ten("1").codTab(param3).codFil("A").ACT(0)
                    .build();

            // Requests filter "A" of the table, and the same "A" is stamped into each row as its
            // codFil.
            String jsonStrMtab = sh.fetchMaetabV2(urlMtab, codTab, "A" );

            // Clearing before parsing makes a repeat fetch replace the lists rather than append to
            // them. A null or empty response leaves all three lists empty.
            lstDataCampos.clear();
            lstDataFiltros.clear();
            lstDataBotones.clear();

            if (jsonStrMtab != null && jsonStrMtab.length() > 0 ) {

                try {

                    JSONObject jsonMaetabqry = new JSONObject(jsonStrMtab);
                    // Expects an object under "maestro" that holds the row array "lstDetalle". A
                    // missing key throws JSONException, which the catch below swallows.
                    JSONObject jsMaestro = jsonMaetabqry.getJSONObject("maestro");

                    JSONArray JsDetalle = null;
                    if ( jsMaestro != null )
                    {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    // insertando DETALLE
                    if (JsDetalle != null && JsDetalle.length() > 0) {



                        for (int i = 0; i < JsDetalle.length(); i++) {

                            JSONObject c = JsDetalle.getJSONObject(i);

                            // Each array element becomes one new row. The table and filter codes
                            // come from this task, and every other field is read from the
                            // element's camelCase keys.
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodTab(codTab);
                            maetab.setCodFil("A");
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                            maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "numEntDe"));
                            maetab.setNumEntHa(BOUtil.getJsonKey2Int(c, "numEntHa"));
                            maetab.setNumDecDe(BOUtil.getJsonKey2Int(c, "numDecDe"));
                            maetab.setNumDecHa(BOUtil.getJsonKey2Int(c, "numDecHa"));
                            maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setParam3(BOUtil.getJsonKey2String(c, "param3"));
                            maetab.setModCmp(BOUtil.getJsonKey2String(c, "modCmp"));
                            maetab.setImpCmp(BOUtil.getJsonKey2String(c, "impCmp"));
                            maetab.setFiltro(BOUtil.getJsonKey2String(c, "filtro"));
                            maetab.setImpDet(BOUtil.getJsonKey2String(c, "impDet"));
                            maetab.setBackColor(BOUtil.getJsonKey2String(c, "backColor"));
                            maetab.setForeColor(BOUtil.getJsonKey2String(c, "foreColor"));
                            maetab.setTipEve(BOUtil.getJsonKey2String(c, "tipEve"));
                            maetab.setSortAsc(BOUtil.getJsonKey2String(c, "sortAsc"));
                            maetab.setEnvExc(BOUtil.getJsonKey2String(c, "envExc"));
                            maetab.setAgrReg(BOUtil.getJsonKey2String(c, "agrReg"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setTitCol(BOUtil.getJsonKey2String(c, "titCol"));
                            maetab.setEscCfg(BOUtil.getJsonKey2String(c, "escCfg"));
                            maetab.setEnvExcFil(BOUtil.getJsonKey2String(c, "envExcFil"));
                            maetab.setFilOpc01((BOUtil.getJsonKey2String(c, "filOpc01")));
                            maetab.setActivo((BOUtil.getJsonKey2String(c, "activo")));

                            // Routes rows by prefix, ignoring case: "Campo0003" goes to fields, "
                            // fil_a" is trimmed to FIL_A and goes to filters, and "btn_ok" goes to
                            // buttons. Codes with none of these prefixes land in no list, and
                            // since the CAMPO test does not trim, a leading space keeps a field
                            // row out.
                            if(maetab.getCodIte().toUpperCase().startsWith("CAMPO")){
                                lstDataCampos.add(maetab);
                            }

                            if(maetab.getCodIte().trim().toUpperCase().startsWith("FIL")){
                                lstDataFiltros.add(maetab);
                            }

                            if(maetab.getCodIte().trim().toUpperCase().startsWith("BTN_")){
                                lstDataBotones.add(maetab);
                            }

                        }

                    }
                } catch (JSONException e) {

                }
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            obtenerMaetab();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Order matters here: setForm creates the views and adapters that setEvents and the
            // build methods use, and the lists are already filled by this point.
            setForm();
            setEvents();
            buildTab01();
            buildTab02();
            buildTab03();
        }
    }



    /**
     * Saves one edited row to the server and reports the result in an alert.
     */
    public class PostMaetabDet extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private String json = "";
        /**
         * Becomes true only when the reply's Estado equals OK, ignoring case. A reply that fails
         * to parse leaves it false.
         */
        private boolean isSent = false;
        private Maetabdet mtab;

        public PostMaetabDet(Context context,Maetabdet mtab)
        {
            this.context = context;
            this.mtab = mtab;
            dialog = new ProgressDialog(context);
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

            // Serializes the whole row using capitalised keys, unlike the camelCase keys
            // obtenerMaetab reads.
            JSONObject item  = new JSONObject();
            try {

                item.put("CodTab",mtab.getCodTab());
                item.put("CodFil",mtab.getCodFil());
                item.put("CodIte",mtab.getCodIte());
                item.put("DesIte",mtab.getDesIte());
                item.put("DesAux",mtab.getDesAux());
                item.put("DesAux1",mtab.getDesAux1());
                item.put("DesAux2",mtab.getDesAux2());
                item.put("NumEntDe",mtab.getNumEntDe());
                item.put("NumEntHa",mtab.getNumEntHa());
                item.put("NumDecDe",mtab.getNumDecDe());
                item.put("NumDecHa",mtab.getNumDecHa());
                item.put("Activo",mtab.getActivo());
                item.put("Cta01",mtab.getCta01());
                item.put("Cta02",mtab.getCta02());
                item.put("Param1",mtab.getParam1());
                item.put("Param2",mtab.getParam2());
                item.put("Param3",mtab.getParam3());
                item.put("ModCmp",mtab.getModCmp());
                item.put("ImpCmp",mtab.getImpCmp());
                item.put("ImpDet",mtab.getImpDet());
                item.put("Filtro",mtab.getFiltro());
                item.put("BackColor",mtab.getBackColor());
                item.put("ForeColor",mtab.getForeColor());
                item.put("TipEve",mtab.getTipEve());
                item.put("Sort",mtab.getSort());
                item.put("SortAsc",mtab.getSortAsc());
                item.put("EnvExc",mtab.getEnvExc());
                item.put("AgrReg",mtab.getAgrReg());
                item.put("TitCol",mtab.getTitCol());
                item.put("FilOpc01",mtab.getFilOpc01());

            } catch (JSONException e) {
                // On a serialization error the task ends before sending, so onPostExecute takes
                // its failure branch with json still empty.
                BOUtil.returnJsonMessage("Error", e.getMessage());
                return null;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();


            String url = Sesion.getInstance(context).getServerGeneralRest();
            // Drops the last seven characters of the general REST base and appends the save path.
            // A base shorter than seven characters makes substring throw.
            url = url.substring(0, url.length()-7) + "config/SaveMaeTabDet";

            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1").codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").codTab(param3).codFil("A").ACT(1)
                    .build();

            // Blocks this worker thread until the server replies; the raw reply is then read from
            // the client.
            sh.fetchPostV3(url, item.toString()  );
            json = sh.getRpta();

            try {
                // The debug output is wrapped so that a null reply, which would throw on toString,
                // cannot stop the task here.
                System.out.println("##################");
                System.out.println(url);
                System.out.println(json.toString());
                System.out.println(item);
                System.out.println("##################");
            } catch (Exception e) {

            }

            try {
                JSONObject jRpta = new JSONObject(json);
                String estado = jRpta.getString("Estado");
                if (estado.equalsIgnoreCase("OK")) {
                    isSent = true;
                }else
                {
                    isSent = false;
                }
            } catch (JSONException e) {
                System.out.println("#### ERROR ##############");
                System.out.println(e.getMessage());
                System.out.println("#### ERROR ##############");
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success all three lists are redrawn from memory. Estado is compared
            // case-sensitively here, so a reply of "ok" sets isSent but still shows the raw reply
            // under Error.
            if (isSent) {

                reloadAll();

                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    if (json.getString("Estado").equals("OK")) {
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                    }else{
                        BOUtil.alertView(context, "Error", this.json);
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }

            } else {

                // On failure the server's own Estado and Mensaje are shown when the reply parses.
                // Otherwise the raw reply text is shown under Error.
                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }
            }

        }
    }



    /**
     * Sends all field rows in one request, then writes selected columns of each row into the local
     * database.
     */
    public class PostDataMaetabDet extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private String json = "";
        private boolean isSent = false;

        public PostDataMaetabDet(Context context )
        {
            this.context = context;
            dialog = new ProgressDialog(context);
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

            // Only rows with the CAMPO prefix are added, the same test used to fill lstDataCampos.
            // A row whose serialization throws is skipped, and the other rows still go.
            JSONArray jsTotal = new JSONArray();

            JSONObject item;

            for (Maetabdet itemMaetab : lstDataCampos ) {

                item = new JSONObject();

                try {
                    item.put("CodTab", itemMaetab.getCodTab());
                    item.put("CodFil", itemMaetab.getCodFil());
                    item.put("CodIte", itemMaetab.getCodIte());
                    item.put("DesIte", itemMaetab.getDesIte());
                    item.put("DesAux", itemMaetab.getDesAux());
                    item.put("DesAux1", itemMaetab.getDesAux1());
                    item.put("DesAux2", itemMaetab.getDesAux2());
                    item.put("NumEntDe", itemMaetab.getNumEntDe());
                    item.put("NumEntHa", itemMaetab.getNumEntHa());
                    item.put("NumDecDe", itemMaetab.getNumDecDe());
                    item.put("NumDecHa", itemMaetab.getNumDecHa());
                    item.put("Activo", itemMaetab.getActivo());
                    item.put("Cta01", itemMaetab.getCta01());
                    item.put("Cta02", itemMaetab.getCta02());
                    item.put("Param1", itemMaetab.getParam1());
                    item.put("Param2", itemMaetab.getParam2());
                    item.put("Param3", itemMaetab.getParam3());
                    item.put("ModCmp", itemMaetab.getModCmp());
                    item.put("ImpCmp", itemMaetab.getImpCmp());
                    item.put("ImpDet", itemMaetab.getImpDet());
                    item.put("Filtro", itemMaetab.getFiltro());
                    item.put("BackColor", itemMaetab.getBackColor());
                    item.put("ForeColor", itemMaetab.getForeColor());
                    item.put("TipEve", itemMaetab.getTipEve());
                    item.put("Sort", itemMaetab.getSort());
                    item.put("SortAsc", itemMaetab.getSortAsc());
                    item.put("EnvExc", itemMaetab.getEnvExc());
                    item.put("AgrReg", itemMaetab.getAgrReg());
                    item.put("TitCol", itemMaetab.getTitCol());
                    item.put("FilOpc01", itemMaetab.getFilOpc01());

                    if(itemMaetab.getCodIte().toUpperCase().startsWith("CAMPO")){
                        jsTotal.put(item);
                    }

                } catch (JSONException e) {

                }


            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();


            String url = Sesion.getInstance(context).getServerGeneralRest();
            // Trims the base the same way as the single-row save, but appends the batch update
            // path.
            String url1 = url.substring(0, url.length()-7) + "config/actualizarCampos";

            // Unlike the fetch and single-row clients, this one is built without an ACT value.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1").codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").codTab(param3).codFil("A")
                    .build();

            // The body is always a JSON array, so having no field rows sends an empty array.
            sh.fetchPostV2(url1, jsTotal.toString()  );
            json = sh.getRpta();

            try {
                System.out.println("##################");
                System.out.println(url1);
                System.out.println(json.toString());
                System.out.println(jsTotal);
                System.out.println("##################");
            } catch (Exception e) {

            }

            // Same reply check as in PostMaetabDet: isSent is true only for Estado OK, ignoring
            // case.
            try {
                JSONObject jRpta = new JSONObject(json);
                String estado = jRpta.getString("Estado");
                if (estado.equalsIgnoreCase("OK")) {
                    isSent = true;
                }else
                {
                    isSent = false;
                }
            } catch (JSONException e) {

                System.out.println("#### ERROR ##############");
                System.out.println(e.getMessage());
                System.out.println("#### ERROR ##############");

            }

            // actualiza local

            try{
                // The local update runs whether or not the server accepted the batch. Any
                // exception, including one from a single row, ends the whole local update without
                // a message.
                String DB = Sesion.getInstance(context).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);

                for (Maetabdet itemMaetab : lstDataCampos ){

                   // Only the code, desIte, desAux, desAux1, filOpc01, activo and modCmp are
                   // written locally. The table code selects the table, and desAux2 and the param
                   // fields are not passed.
                   maeTab.actualizaMaetabV2(itemMaetab.getCodTab(),
                           itemMaetab.getCodIte(),
                           itemMaetab.getDesIte(),
                           itemMaetab.getDesAux(),
                           itemMaetab.getDesAux1(),
                           itemMaetab.getFilOpc01(),
                           itemMaetab.getActivo(),
                           itemMaetab.getModCmp()
                           );

                }

            }catch (Exception e){

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent) {

                // Redraws the lists from memory after the batch is accepted; the rows are not
                // fetched again from the server.
                reloadAll();

                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    if (json.getString("Estado").equals("OK")) {
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                    }else{
                        BOUtil.alertView(context, "Error", this.json);
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }

            } else {

                // When the batch is rejected, the reply's Estado and Mensaje are shown if it
                // parses. Otherwise the raw text is shown under Error.
                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.json);
                    ex.printStackTrace();
                }
            }

        }
    }

}
