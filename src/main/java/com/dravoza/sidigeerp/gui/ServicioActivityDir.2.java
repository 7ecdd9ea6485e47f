package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.google.android.flexbox.FlexboxLayout;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArticulosBaseAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for vehicle service work. It builds three rows of buttons from Maetabdet lists (document
 * views, services, recipes) plus a fixed row of extra actions, and opens selection dialogs over
 * the shared adapter.
 */
public class ServicioActivityDir extends BaseActivity{

    private ArticulosBaseAdapter adapter;

    private String sCfgMaetab;

    private FlexboxLayout layout_botones,layout_botones_receta,layout_botones_servicios,lbotonesAdicional;

    private ListView listAnexo;
    private Articulos servicio;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;

    private EditText nomAne;
    private EditText nomAne02;


    private EditText codAne;
    private EditText codAne02;

    private EditText xsubart10;

    private EditText nomsubart10;

    private EditText nomsubart06;

    /**
     * Rows the user has marked, keyed by the row index as a decimal string. BtnClickEventReceta
     * requires exactly one entry, and the recipe dialog parses that key back to an int.
     */
    private HashMap<String,String> itemSel = new HashMap<String,String>();

    /**
     * Each button's id and click index is its position among the buttons actually created, so
     * every list must stay unchanged in order and size after its buttons are built.
     */
    private List<Maetabdet> LstButtons = new ArrayList<Maetabdet>();
    private List<Maetabdet> LstButtonsServicios = new ArrayList<Maetabdet>();
    private List<Maetabdet> LstButtonsReceta = new ArrayList<Maetabdet>();


    /**
     * Builds the document-view buttons from LstButtons. The local layout, params, pixels and dps10
     * values are computed but never attached to any view.
     */
    private void setButtons(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(0,60,0,40);
        int cont=0;
        // cont counts only created buttons, while BtnClickEvent looks up LstButtons.get(cont). If
        // an inactive entry comes before active ones, later buttons open the wrong entry. For
        // example, with entries [active, inactive, active], the third entry's button gets index 1
        // and resolves to the inactive entry.
        for(Maetabdet det:LstButtons){
            // Inactive options get no button
            if(det.getActivo().equals("0")){
                continue;
            }
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_report);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            // setCompoundDrawablesWithIntrinsicBounds on the next line replaces these bounds with
            // the 32x32 intrinsic size, so this call has no visible effect.
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            final int finalCont = cont;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEvent(finalCont);
                }
            });

            layout_botones.addView(button);

            cont = cont + 1;
        }
    }

    /**
     * Builds the recipe buttons. Unlike the other rows, there is no filter on getActivo, so the
     * index matches the list position directly.
     */
    private void setButtonsReceta(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set the children margin
        params.setMargins(10,10,10,10);


        layout.setPadding(10,60,10,40);

        int cont=0;
        for(Maetabdet det:LstButtonsReceta){
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setTextSize(12);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_car_service);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            // One params instance with 10px margins is shared by every button in the row.
            button.setLayoutParams(params);

            final int finalCont = cont;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEventReceta(finalCont);
                }
            });

            layout_botones_receta.addView(button);

            cont = cont + 1;


        }

    }

    /**
     * Fixed action row: photos, inventory and intake. The 32x32 icon size set for the first button
     * is reused for the other two.
     */
    private void setButtonsAdicional(){

        Button button = new Button(this);
        button.setId(0);
        button.setText("FOTOS");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_camera);
        // Cast drawable object to bitmap
        Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
        // Resize the drawable
        // Create a new width and height
        int width = 32;
        int height = 32;
        // Resize the bitmap to new width and height
        Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Now change the button's drawable
        dr = new BitmapDrawable(getResources(), bitmapResize);
        dr.setBounds(50,50,50,50);
        button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

        button.setPadding(20,0,20,0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgregarFotos();
            }
        });
        lbotonesAdicional.addView(button);

        Button button2 = new Button(this);
        button2.setText("INVENTARIO");
        button2.setTextColor(Color.WHITE);
        button2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        dr = button2.getContext().getResources().getDrawable(R.drawable.btn_inventory);
        // Cast drawable object to bitmap
        bitmap = ((BitmapDrawable)dr).getBitmap();
        // Resize the bitmap to new width and height
        bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Now change the button's drawable
        dr = new BitmapDrawable(getResources(), bitmapResize);
        dr.setBounds(50,50,50,50);
        button2.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

        button2.setPadding(20,0,20,0);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The inventory screen receives the same CFG_MAETAB configuration key this
                // activity holds.
                Intent iTinv = new Intent(ServicioActivityDir.this, TomaInventarioActivity.class);
                iTinv.putExtra("CFG_MAETAB", sCfgMaetab);
                startActivity(iTinv);

            }
        });
        lbotonesAdicional.addView(button2);

        Button btnIngreso = new Button(this);
        btnIngreso.setText("INGRESO");
        btnIngreso.setTextColor(Color.WHITE);
        btnIngreso.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnIngreso.setPadding(20,0,20,0);
        Drawable dri = btnIngreso.getContext().getResources().getDrawable(R.drawable.btn_accept);
        bitmap = ((BitmapDrawable)dri).getBitmap();
        bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        dri = new BitmapDrawable(getResources(), bitmapResize);
        dri.setBounds(50,50,50,50);
        btnIngreso.setCompoundDrawablesWithIntrinsicBounds(dri, null, null, null);

        btnIngreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mostrarNV01();
            }
        });

        lbotonesAdicional.addView(btnIngreso);

    }

    /**
     * Builds the service buttons. Every entry gets a button, so the click index equals the list
     * position.
     */
    private void setButtonsServicios(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set the children margin
        params.setMargins(10,10,10,10);
        layout.setPadding(0,60,0,40);

        int cont=0;
        for(Maetabdet det:LstButtonsServicios){
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setTextSize(12);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_car_product);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            button.setLayoutParams(params);

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            final int finalCont = cont;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEventServicios(finalCont);
                }
            });
            layout_botones_servicios.addView(button);
            cont = cont + 1;
    }

    }

    /**
     * id is the button index from setButtons. Extras COD_OPC and OPCION_PARAM1 both carry
     * getDesAux().
     */
    private void BtnClickEvent(int id){
        Maetabdet det = LstButtons.get(id);

        Intent iTabDocVis = new Intent(ServicioActivityDir.this, TabDocVisActivity.class);
        Sesion.getInstance(ServicioActivityDir.this).setCodOpc(det.getDesAux());
        iTabDocVis.putExtra("COD_OPC", det.getDesAux());
        iTabDocVis.putExtra("OPCION_PARAM1", det.getDesAux());
        iTabDocVis.putExtra("OPCION_PARAM2", "");
        iTabDocVis.putExtra("OPCION_PARAM3", det.getParam2());

        // Param1 has the form "filter|[Sdg-...] placeholder"
        if(BOUtil.null2blank(det.getParam1()).length()>0) {
            String[] parm1 = det.getParam1().split("\\|");
            if (parm1.length == 2) {
                // The branches are checked in order with contains(), so a placeholder text holding
                // more than one tag uses the first one that matches.
                if (parm1[1].contains("[Sdg-NomAne]")) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar cliente.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(nomAne.getText().toString()));
                } else if (parm1[1].contains("[Sdg-NomAne2]")) {
                    if (BOUtil.null2blank(nomAne02.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar asegurado.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(nomAne02.getText().toString()));
                } else if (parm1[1].contains("[Sdg-CodAne]")) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar cliente.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(codAne.getText().toString()));
                } else if (parm1[1].contains("[Sdg-CodAne02]")) {
                    if (BOUtil.null2blank(nomAne02.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar asegurado.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(codAne02.getText().toString()));
                } else if (parm1[1].contains("[Sdg-xSubart10]")) {
                    if (BOUtil.null2blank(xsubart10.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar Vehiculo.");
                        return;
                    }
                    String sFiltro = parm1[0] + "=" + BOUtil.null2blank(nomsubart10.getText().toString());
                    sFiltro = sFiltro + "&FiltroB0=" + BOUtil.null2blank(nomsubart06.getText().toString());
                    iTabDocVis.putExtra("FILTRO_AUX", sFiltro);
                }
            }
        }

        iTabDocVis.putExtra("DESOPC", det.getDesAux() + " - " + det.getDesAux1());

        startActivity(iTabDocVis);
    }

    /**
     * Services require a selected vehicle (servicio) before the picker opens.
     */
    private void BtnClickEventServicios(int id){
        if(servicio==null){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Seleccionar Vehiculo.");
            return;
        }

        Maetabdet det = LstButtonsServicios.get(id);

        mostrarServicios(det);


    }

    /**
     * Recipes need a vehicle and exactly one marked item, because the chosen article is applied to
     * that single row.
     */
    private void BtnClickEventReceta(int id){
        if(servicio==null){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Seleccionar Vehiculo.");
            return;
        }
        if(itemSel.size() ==0){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "No ha seleccionado ningún item.");
            return;
        }else if(itemSel.size() >1){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Ha seleccionado mas de 01 item.");
            return;
        }

        Maetabdet det = LstButtonsReceta.get(id);
        mostrarReceta(det);
    }

    /**
     * Opens a full-screen article picker for a recipe. The results are loaded asynchronously by
     * FetchRecetaRest after the dialog is shown.
     */
    public void mostrarReceta(final Maetabdet cfg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ServicioActivityDir.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(ServicioActivityDir.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        // The dialog is kept in the field alertDialog so the item listener can close it. Opening
        // another picker overwrites this reference.
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_mostrar_receta, frameView);
        EditText descripcion = (EditText) dialoglayout.findViewById(R.id.descripcion);

        descripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter field must already be set before typing starts. It is assumed to be
                // filled by the fetch task.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker closes before the quantity form opens. The second cancel below only
                // repeats it.
                alertDialog.cancel();

                // Index of the selected item (only one is allowed)
                int REG=-1;
                for(String sel:itemSel.keySet()) {
                    REG = Integer.parseInt(sel);
                }

                alertDialog.cancel();

                Articulos art = (Articulos) adapter.getItem(position);
                showFrmAddCantot(art, REG);
            }
        });

        // Width uses the full screen width and height uses 98% of the screen height. For example,
        // 1080x1920 gives 1080x1881.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        // setLayout must come after show(). The window's size is applied once it is displayed.
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        new FetchRecetaRest(ServicioActivityDir.this,cfg).execute();
    }

    /**
     * Same picker as mostrarReceta, built from the same layout, but the chosen article is passed
     * with index -1 so it is not tied to a selected row.
     */
    public void mostrarServicios(final Maetabdet cfg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ServicioActivityDir.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(ServicioActivityDir.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_mostrar_receta, frameView);
        EditText descripcion = (EditText) dialoglayout.findViewById(R.id.descripcion);

        descripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.cancel();
                Articulos art = (Articulos) adapter.getItem(position);
                showFrmAddCantot(art, -1);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        new FetchRecetaRest(ServicioActivityDir.this,cfg).execute();
    }

}
