package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicioActivityDir extends BaseActivity{

    ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
    private String param2;
    private EditText nomAne, codAne, nomAne02, codAne02, fecven, fecent;
    private EditText nomsubart08, nomsubart01, nomsubart02, nomsubart04, nomsubart10, nomsubart06, nomsubart07;
    private EditText xsubart08, xsubart01, xsubart02, xsubart04, xsubart10, xsubart06, xsubart07;
    private EditText mailane, numRea;
    private Spinner xconpag;
    private ImageButton btn_search;
    private TextView titulo;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    private ListView listAnexo;
    private List<Articulos> lstArticulos;
    private Articulos servicio;
    private Button BsqcodAne, BsqcodAne02, Bsqxsubart08, Bsqxsubart01, crearArticulo, Bsqxsubart02, Bsqxsubart04, Bsqxsubart10, Bsqxsubart06, Bsqxsubart07;
    private TableLayout tableLayout;
    private Button btnGenDoc, btnCancelar;
    private  List<Maetabdet> array_con_pag;
    private String sNv01 = "";
    List<CfgDoc00> docs = new ArrayList<CfgDoc00>();

    private void events() {
        Bsqxsubart08.setOnClickListener(view -> buscarClasificador("COLOR" , "XSUBART08" , xsubart08 , nomsubart08 ));
        Bsqxsubart01.setOnClickListener(view -> buscarClasificador("MARCA" , "XSUBART01" , xsubart01 , nomsubart01 ));
        Bsqxsubart02.setOnClickListener(view -> buscarClasificador("MODELO" , "XSUBART02" , xsubart02 , nomsubart02 ));
        Bsqxsubart04.setOnClickListener(view -> buscarClasificador("AÑO" , "XSUBART04" , xsubart04 , nomsubart04 ));
        Bsqxsubart10.setOnClickListener(view -> buscarClasificador("PLACA" , "XSUBART10" , xsubart10 , nomsubart10 ));
        Bsqxsubart06.setOnClickListener(view -> buscarClasificador("CHASIS" , "XSUBART06" , xsubart06 , nomsubart06 ));
        Bsqxsubart07.setOnClickListener(view -> buscarClasificador("N\u00b0 MOTOR" , "XSUBART07" , xsubart07 , nomsubart07 ));

        nomAne.setOnClickListener(view -> buscarAnexo(codAne, nomAne, true, "CODANE") );
        // The search also opens when the field gains focus. A tap on an unfocused field can fire
        // both the focus and the click listener, so the lookup dialog may be built twice.
        nomAne.setOnFocusChangeListener((view, b) -> {
            if(b){
                buscarAnexo(codAne, nomAne, true, "CODANE") ;
            }
        });
        BsqcodAne.setOnClickListener(view -> buscarAnexo(codAne, nomAne, true, "CODANE") );

        // For the second annex field bCargarxConPag is false, so picking an entry there does not
        // reload the payment conditions. Only the client field, CODANE, drives that list.
        nomAne02.setOnClickListener(view -> buscarAnexo(codAne02, nomAne02, false, "CODANE02") );
        nomAne02.setOnFocusChangeListener((view, b) -> {
            if(b){
                buscarAnexo(codAne02, nomAne02, false, "CODANE02") ;
            }
        });
        BsqcodAne02.setOnClickListener(view -> buscarAnexo(codAne02, nomAne02, false, "CODANE02") );

        btn_search.setOnClickListener(view -> {
            buscarVechiculos();
        });

        fecven.setOnClickListener(v -> {
            // The time of this search is stored in BOUtil.mLastBsq with elapsedRealtime, which
            // keeps counting while the device sleeps and is not affected by changes to the clock.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), true);

        });
        fecven.setOnFocusChangeListener((view, b) -> {
            if(b){
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), true);
            }
        });



        fecent.setOnClickListener(v -> {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            // Both date pickers open with the current text of fecven, so fecent's picker starts
            // from the due date and not its own value. The boolean tells frmDateSelect which field
            // is the target.
            frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), false);
        });
        fecent.setOnFocusChangeListener((view, b) -> {
            if(b){
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), false);
            }
        });

        crearArticulo.setOnClickListener(view -> {
            try {
                crearVehiculo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnGenDoc.setOnClickListener(view -> {
            try {
                // Checks run in a fixed order and stop at the first one that fails, so only one
                // warning is shown at a time. The INGRESO type is taken from sNv01, which is set
                // elsewhere, not from a field on screen.
                if(null == servicio){
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado vehiculo." );
                    return;
                }
                if(BOUtil.null2blank(codAne.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado cliente." );
                    return;
                }
                if(BOUtil.null2blank(codAne02.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado asegurado." );
                    return;
                }
                if(BOUtil.null2blank(numRea.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha ingresado KM." );
                    return;
                }
                if(BOUtil.null2blank(sNv01).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha especificado el tipo de INGRESO." );
                    return;
                }
                generarDocumento();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Focus is cleared from the text fields first so their focus listeners, such as the date
     * pickers, do not fire again while the vehicle dialog is open.
     */
    public void buscarVechiculos(){
        numRea.clearFocus();
        mailane.clearFocus();
        fecven.clearFocus();
        fecent.clearFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(  this).setTitle("Buscar Vehiculo");
        FrameLayout frameView = new FrameLayout( this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        } );
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_vehiculo, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);

        final EditText placa_xsubart10 = dialoglayout.findViewById(R.id.xsubart10);
        final EditText chasis_xsubart06 = dialoglayout.findViewById(R.id.xsubart06);
        final EditText motor_xsubart07 = dialoglayout.findViewById(R.id.xsubart07);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one of plate, chassis or motor has to be filled in. Empty fields are
                // sent as null, not as "", so the query skips them.
                if(BOUtil.null2blank(placa_xsubart10.getText().toString()).length() + BOUtil.null2blank(chasis_xsubart06.getText().toString()).length() +  BOUtil.null2blank(motor_xsubart07.getText().toString()).length() == 0){
                    Toast.makeText( getApplication(), "Ingresar Placa / Chasis / Motor.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String placa = null;
                String chasis = null ;
                String motor = null;

                if(BOUtil.null2blank(placa_xsubart10.getText().toString()).length() > 0){
                    placa = BOUtil.null2blank(placa_xsubart10.getText().toString());
                }
                if(BOUtil.null2blank(chasis_xsubart06.getText().toString()).length() > 0){
                    chasis = BOUtil.null2blank(chasis_xsubart06.getText().toString());
                }
                if(BOUtil.null2blank(motor_xsubart07.getText().toString()).length() > 0){
                    motor = BOUtil.null2blank(motor_xsubart07.getText().toString());
                }

                // The lookup is asynchronous. Results are expected in lstArticulos and listAnexo,
                // which the list's item click handler reads by position.
                new ServicioActivityDir.FetchVehiculoRest(ServicioActivityDir.this, placa, chasis, motor).execute();

            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Articulos tmp = lstArticulos.get(position);
                int indexServicio = -1;
                for (int i = 0; i<data_movdet.size(); i++){
                    MovDet obj =  (MovDet) data_movdet.get(i);
                    // Scans data_movdet for the line that holds the vehicle selected before this
                    // tap, so the new pick can replace that line. This lookup runs before servicio
                    // is reassigned, so it matches the old vehicle, not tmp.
                    if(obj.getCodArt().equals(servicio.getCodArt())){
                        indexServicio = i;
                        break;
                    }
                }

                // The selected vehicle is stored only after the old one has been located. Moving
                // this line above the loop would make the search look for the new code and leave
                // the previous line in place.
                servicio = tmp;
                // If a line was found, addMovet gets its index so that line is overwritten.
                // Otherwise -1 is passed and the vehicle is added as a new line.
                if(indexServicio > -1){
                    addMovet(servicio, -1, indexServicio, null, null);
                }else {
                    addMovet(servicio, -1, -1, null, null);
                }

                setClasificadores(servicio);
                // After a vehicle is chosen from the list, its classifier fields come from the
                // record. Hiding the create button and the per-field search buttons keeps those
                // values from being edited.
                crearArticulo.setVisibility(View.GONE);

                Bsqxsubart08.setVisibility(View.GONE);
                Bsqxsubart01.setVisibility(View.GONE);
                Bsqxsubart02.setVisibility(View.GONE);
                Bsqxsubart04.setVisibility(View.GONE);
                Bsqxsubart10.setVisibility(View.GONE);
                Bsqxsubart06.setVisibility(View.GONE);
                Bsqxsubart07.setVisibility(View.GONE);


                // The dialog is closed before focus and scrolling change, so that tableLayout is
                // brought into view on the activity and not behind the dialog.
                alertDialog.cancel();
                xsubart08.requestFocus();
                xsubart08.setFocusableInTouchMode(true);
                moveToElement(tableLayout);
                Toast.makeText(ServicioActivityDir.this, "Se agregó el Vehiculo.", Toast.LENGTH_LONG).show();
            }
        });
        // The dialog is sized to the full screen width and 98% of its height. setLayout only takes
        // effect after show(), so the call order must stay as it is.
        int xwidth = (int)(getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * This method shares the alertDialog, listAnexo and titulo fields with buscarVechiculos.
     * Opening one dialog replaces the references the other was using.
     */
    public void buscarAnexo(final EditText codigo, final EditText nombre, final boolean bCargarxConPag, final String campo){

        AlertDialog.Builder builder = new AlertDialog.Builder(  this).setTitle(null);
        FrameLayout frameView = new FrameLayout(  this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        } );
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Buscar : ");
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);

        final EditText nomAne = (EditText)dialoglayout.findViewById(R.id.nomAne);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BOUtil.null2blank(nomAne.getText().toString()).length() > 0){
                    // The search runs only when at least 3 characters are entered. The length is
                    // checked on the untrimmed text, but trimmed text is sent, so "  ab" passes
                    // the check and sends "ab".
                    if(BOUtil.null2blank(nomAne.getText().toString()).length() >= 3){

                        new ServicioActivityDir.FetchAnexoRest(ServicioActivityDir.this, nomAne.getText().toString().trim(), campo , codigo , nombre, bCargarxConPag).execute();

                    }else{
                        Toast.makeText( getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText( getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The document type defaults to "CLI". If a config doc whose upper-cased code
                // equals campo has a non-empty xTipDoc, that value is used instead, and a later
                // match overrides an earlier one. Only the first entry of a comma list is passed
                // on, so "CLI,PRO" becomes "CLI". split never returns an empty array for a
                // non-empty string, so parts[0] is always there.
                String filtrarDoc = "CLI";
                for(int i=0; i<docs.size(); i++){
                    CfgDoc00 doc = docs.get(i);
                    if(doc.getCodDoc().toUpperCase().equals(campo)){
                        if(BOUtil.null2blank(doc.getxTipDoc()).length() > 0)
                            filtrarDoc = doc.getxTipDoc();
                    }
                }
                String[] parts = filtrarDoc.split(",");
                if(parts.length > 0){
                    filtrarDoc = parts[0];
                }

                Intent iAnexo = new Intent(ServicioActivityDir.this, AnexoActivity.class);
                iAnexo.putExtra("OPCION_PARAM1", param2);
                iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
                iAnexo.putExtra("OPCION_PARAM3", "");
                iAnexo.putExtra("CAMPO", campo);
                startActivity(iAnexo);
            }
        });
        int xwidth = (int)(getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * A missing key throws JSONException, which is caught and logged. The Articulos is still
     * returned, filled only up to the field that failed. A non-numeric or empty Imp01 throws
     * NumberFormatException, which this catch does not handle.
     */
    private Articulos json2Articulo(JSONObject c){
        Articulos art = new Articulos();
        try {

            art.setCodArt(  BOUtil.null2blank(c.get("CodArt").toString()) );
            art.setDesArt(  BOUtil.null2blank(c.get("DesArt").toString()) );
            art.setCodSubAlm(  BOUtil.null2blank(c.get("CodSubAlm").toString()) );
            // Imp01 is parsed from the text of the JSON value, for example "12.5" gives 12.5.
            art.setImp01( new Double(BOUtil.null2blank(c.get("Imp01").toString())));

            art.setxSubArt10( BOUtil.null2blank(c.get("Placa").toString()) );
            art.setsNomSubArt10( BOUtil.null2blank(c.get("Placa_D").toString()) );
            art.setxSubArt06( BOUtil.null2blank(c.get("Chasis").toString()) );
            art.setsNomSubArt06( BOUtil.null2blank(c.get("Chasis_D").toString()) );
            art.setxSubArt07( BOUtil.null2blank(c.get("Motor").toString()) );
            art.setsNomSubArt07( BOUtil.null2blank(c.get("Motor_D").toString()) );
            art.setxSubArt08( BOUtil.null2blank(c.get("Color").toString()) );
            art.setsNomSubArt08( BOUtil.null2blank(c.get("Color_D").toString()) );
            art.setxSubArt02( BOUtil.null2blank(c.get("Modelo").toString()) );
            art.setsNomSubArt02( BOUtil.null2blank(c.get("Modelo_D").toString()) );
            art.setxSubArt04( BOUtil.null2blank(c.get("Año").toString()) );
            art.setsNomSubArt04( BOUtil.null2blank(c.get("Año_D").toString()) );
            art.setxSubArt01( BOUtil.null2blank(c.get("Marca").toString()) );
            art.setsNomSubArt01( BOUtil.null2blank(c.get("Marca_D").toString()) );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return art;
    }

    private void setClasificadores(Articulos art){
        xsubart08.setText(art.getxSubArt08());
        nomsubart08.setText(art.getsNomSubArt08());

        xsubart01.setText(art.getxSubArt01());
        nomsubart01.setText(art.getsNomSubArt01());

        xsubart02.setText(art.getxSubArt02());
        nomsubart02.setText(art.getsNomSubArt02());

        xsubart04.setText(art.getxSubArt04());
        nomsubart04.setText(art.getsNomSubArt04());

        xsubart10.setText(art.getxSubArt10());
        nomsubart10.setText(art.getsNomSubArt10());

        xsubart06.setText(art.getxSubArt06());
        nomsubart06.setText(art.getsNomSubArt06());

        xsubart07.setText(art.getxSubArt07());
        nomsubart07.setText(art.getsNomSubArt07());

    }

    public void filter_con_pag(String sCodAne){
        new ServicioActivityDir.FetchConPag(this, sCodAne).execute();
    }

    private void populate_xSubArt(){

    }

    /**
     * If the filtered query returns exactly one row, it falls back to the unfiltered list. When
     * there are exactly two rows, the second one is preselected, on the assumption that row 0 is a
     * header or placeholder entry.
     */
    private void populate_con_pag(String filtros) {

        array_con_pag =  MaetabdetDAO.getInstance(this).getConPagV2(filtros);
        if(array_con_pag.size() == 1){
            array_con_pag =  MaetabdetDAO.getInstance(this).getConPagV2("");
        }
        ArrayAdapter<Maetabdet> adapter1 = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, array_con_pag);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xconpag.setAdapter(adapter1);
        if(array_con_pag.size() == 2){
            xconpag.setSelection(1);
        }

    }

    /**
     * The spinner shows a single placeholder until a client is chosen, which then triggers
     * filter_con_pag.
     */
    private void defaultConPag() {
        array_con_pag =  new ArrayList<Maetabdet>();
        Maetabdet m = new Maetabdet();
        m.setDesIte("--SELECCIONAR CLIENTE--");
        array_con_pag.add(m);
        ArrayAdapter<Maetabdet> adapter1 = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, array_con_pag);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xconpag.setAdapter(adapter1);
    }

}
