package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.PlantillaTareoDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.services.MaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {
    private String opcion;
    private LinkedHashMap<String, Button> mapAcciones;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<Integer> listofSelectedIndexes;
    private Maetabdet opcTbnGenGru;
    private AlertDialog.Builder dialog;
    private AlertDialog alertAcciones;
    public static String selectedButton;
    public static String selectedEventButton;
    public static int iSelectedButton;
    private String PARAM_1;
    private String PARAM_2;
    private String PARAM_3;
    private String sDesOpc;
    private Boolean bCarIni;
    private int width;
    private int height;
    public static Boolean MTDU_CerEve = false;
    private boolean VistaAgrupada;
    CheckBox chk_CarIni;
    CheckBox chk_EdiDoc;
    private ArrayList<Maetabdet> listaBotones;
    private ArrayList<Maetabdet> listaCampos;
    /**
     * Sets the shared static MTDU_CerEve from the CerEve row (row "A") of the PARAM_2 table. "S"
     * turns it on and "N" off; any other DesAux, or a missing row, leaves the previous value in
     * place, which may come from another screen because the field is static. An empty or null
     * PARAM_2 always turns it off.
     */
    private void ajustaEventos(){
        String db = Sesion.getInstance(getApplicationContext()).getDB();
        MaetabdetDAO maeTab;
        maeTab = new MaetabdetDAO(getApplicationContext(), db);
        if(PARAM_2!=null && !PARAM_2.isEmpty()) {
            Maetabdet cod = maeTab.getRegCodigo(PARAM_2,"CerEve","A");
            if (cod != null) {
                switch (cod.getDesAux()) {
                    case "S":
                        MTDU_CerEve = true;
                        break;
                    case "N":
                        MTDU_CerEve = false;
                        break;
                    default:
                        break;
                }
            }
        }else {
            MTDU_CerEve = false;
        }
    }

    public void acciones(View view) {
        boolean bprocesar = true;
        try{
            bprocesar = !alertAcciones.isShowing();
        }catch(Exception ex){//Solo por la primera vez pasar por el catch
        }
        // Returns while the actions dialog is already showing, so a repeated tap never stacks a
        // second dialog.
        if(!bprocesar){
            return;
        }
        // With MTDU_CerEve on, the user first chooses whether to close earlier events; both
        // answers end in the actions menu, but "Si" first checks for pending packages.
        if (MTDU_CerEve) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirmar");
            alert.setMessage("¿Desea cerrar todos los eventos anteriores?");
            alert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Keeps the NumDoc of the last selected item that has one; with no selection
                    // or no NumDoc key it stays an empty string and is still used for the lookup
                    // below.
                    String ticket_temporal = "";

                    for (LinkedHashMap<String, String> m : selectedItems) {
                        for (Map.Entry<String, String> entry : m.entrySet()) {
                            if (entry.getKey().equals("NumDoc")) {
                                ticket_temporal = entry.getValue();
                            }
                        }
                    }
                        List<Marope> listNonClosedMarope = MaropeDAO.getInstance(DBOpenHelper.getContext()).getNonExportedPaquetes(ticket_temporal);
                        int total_paquetes = listNonClosedMarope.size();

                        // The actions menu opens right away only when no packages are pending for
                        // this ticket; otherwise PostEtiquetas is started with those packages and
                        // the menu is not opened from here.
                        if (total_paquetes == 0) {
                            mostrarFormularioAcciones();
                        } else {
                            new PostEtiquetas(view.getContext(), listNonClosedMarope, ticket_temporal, true).execute(new Void[0]);
                        }
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog,int which){
                            dialog.dismiss();
                            mostrarFormularioAcciones();
                        }
                    });

                    alert.show();
                } else {
                    mostrarFormularioAcciones();
                }
            }

    /**
     * Opens GenGruEveActivity for the selected document. It stops without a message when
     * opcTbnGenGru or its Param1 is empty, and with an alert when that option has not been
     * imported.
     */
    public void grupo() {
        if (listofSelectedIndexes == null || listofSelectedIndexes.size() == 0) {
            Toast.makeText(getApplicationContext(), "Por favor solo elija un Item.", Toast.LENGTH_LONG).show();
            return;
        }
        if (opcTbnGenGru==null) {
            return;
        }
        if(BOUtil.null2blank(opcTbnGenGru.getParam1()).length()==0) {
            return;
        }
        OpcionesDAO daoOpc = OpcionesDAO.getInstance(this);
        Opciones opcion = daoOpc.getOpcionxCodigo(opcTbnGenGru.getParam1());
        if(opcion == null){
            BOUtil.alertView(this
                                ,"Verificar"
                                ,"La opcion "+opcTbnGenGru.getParam1()+" no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
            return;
        }

        String sCodDoc = BOUtil.buscarParamDoc("CodDoc",selectedItems,listaCampos);
        String sNumDoc = BOUtil.buscarParamDoc("NumDoc",selectedItems,listaCampos);
        String sxTipMon = BOUtil.buscarParamDoc("xTipMon",selectedItems,listaCampos);
        String sTotDoc = BOUtil.buscarParamDoc("TotDoc",selectedItems,listaCampos);
        String sNomAne = BOUtil.buscarParamDoc("NomAne",selectedItems,listaCampos);
        String grupoRef = BOUtil.buscarParamDoc("Grupo Ref.",selectedItems,listaCampos);

        Intent iGenGruEve = new Intent(this, GenGruEveActivity.class);
        iGenGruEve.putExtra("OPCION_PARAM1", opcion.getParam1());
        iGenGruEve.putExtra("OPCION_PARAM2", "");
        iGenGruEve.putExtra("OPCION_PARAM3", "");
        iGenGruEve.putExtra("CODDOC_PLA", sCodDoc);
        iGenGruEve.putExtra("NUMDOC_PLA", sNumDoc);
        iGenGruEve.putExtra("NOMANE_PLA", sNomAne);
        iGenGruEve.putExtra("XTIPMON_PLA", sxTipMon);
        iGenGruEve.putExtra("TOTDOC_PLA", sTotDoc);
        iGenGruEve.putExtra("GRUPO", grupoRef);

        startActivity(iGenGruEve);

    }
    private void mostrarConfigTablero(){
        Intent accion = new Intent(this, ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", PARAM_1);
        accion.putExtra("OPCION_PARAM2", PARAM_2);
        accion.putExtra("OPCION_PARAM3", PARAM_3);
        accion.putExtra("DESOPC"       , sDesOpc);
        // Request code 0 is the result this screen gets back from the board configuration.
        accion.putExtra("CAR_INI"      , bCarIni);
        startActivityForResult(accion,0);
    }
    /**
     * Sends two rows of table PARAM_3, both in row "A": Ver_BotEdi from chk_EdiDoc and Car_Ini
     * from chk_CarIni, stored as "S" or "N". The user is asked to import again because the new
     * values are not applied on this screen.
     */
    private void guardarMaetabDet(){
        try {//CREAR REGISTROS
            JSONArray bodyJS = new JSONArray();
            JSONObject itemJS;

            //FILA A
            itemJS = new JSONObject();
            itemJS.put("CodTab", PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Ver_BotEdi");
            itemJS.put("DesIte", "¿Ver columna de check para Edicion (S/N)?.");
            itemJS.put("DesAux", (chk_EdiDoc.isChecked() ? "S" : "N"));
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS = new JSONObject();
            itemJS.put("CodTab", PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Car_Ini");
            itemJS.put("DesIte", "¿Cargar al iniciar el tablero (S/N)?.");
            itemJS.put("DesAux", (!chk_CarIni.isChecked() ? "N" : "S"));
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            MaetabDetService mService = new MaetabDetService(this, PARAM_3);
            mService.actualizaMaetabDet(bodyJS, rpta -> {
                if (rpta.isRpta()){
                    BOUtil.alertView(TabDocListActivity.this, "Mensaje"
                            , "Se guardaron los datos correctamente. \n Vuelva a importar para actualizar la nueva configuración.");
                }
                else {
                    // Falls back to the title "Error" when the state message cannot be shown.
                    try {
                        BOUtil.alertView(TabDocListActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        BOUtil.alertView(TabDocListActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void mostrarFormularioAcciones() {
        try {
            // Both temporary tables are emptied every time the menu is built; a failure here is
            // ignored so the menu still opens.
            TareoTemporalDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
            PlantillaTareoDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
        }catch (Exception ignored){}
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones : ");
        dialog.setCancelable(true);
        LinearLayout linearLayout = new LinearLayout(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //ajustes de linearlayout
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(120, 60, 120, 30);
        mapAcciones = generateAccionButtons(listaBotones);
        int buttonIndex = 0;

        //setear parametros de los botones.
        List<Button> listOfAccionButton = new ArrayList<>();
        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
            final Button val = entry.getValue();
            val.setTextColor(Color.parseColor("#003D73"));//COLOR PARA EL NOMBRE DE LOS BOTONES DENTRO DEL CUADRO

            // The view id equals the button's position in insertion order, so the click handler
            // can match it against listOfAccionButton and listaBotones. With an index i,
            // listaBotones must list the same buttons in the same order as mapAcciones, or
            // selectedEventButton points at another row.
            val.setId(buttonIndex);
            val.setOnClickListener(v -> {

                // Disables the pressed button for 350 ms so a fast double tap does not run the
                // action twice.
                v.setClickable(false);
                Handler handler = new Handler();//mientras se realiza otras evento el sistema debe saber que no se puede pulsar nuevamente hasta que finalice.
                handler.postDelayed(() -> v.setClickable(true), 350);

                if (listofSelectedIndexes != null)
                    listofSelectedIndexes.size();

                // Only the pressed button is turned white; every other one is reset to the default
                // colour, so exactly one looks selected.
                for (int i = 0; i < listOfAccionButton.size(); i++) {
                    if (v.getId() == i) {
                        // These static fields are read by the action handlers, so they must be set
                        // before onButtonClick or onButtonClickGroup runs.
                        iSelectedButton = i;
                        listOfAccionButton.get(i).setTextColor(Color.WHITE);
                        selectedButton = listOfAccionButton.get(i).getText().toString();//OPCIONES DE ACCIONES
                        selectedEventButton = listaBotones.get(i).getDesAux2();//metodo invocador

                    } else {
                        listOfAccionButton.get(i).setTextColor(Color.parseColor("#003D73"));
                    }
                }

                // VistaAgrupada chooses between the single-document handler and the grouped-view
                // handler.
                if (!VistaAgrupada) {//ACCION NORMAL
                    onButtonClick(val);
                } else {
                    onButtonClickGroup(val);
                }
            });
            linearLayout.addView(entry.getValue());
            listOfAccionButton.add(entry.getValue());
            buttonIndex++;
        }
        scrollView.addView(linearLayout);
        dialog.setView(scrollView);
        //BOTON PARA CANCELAR ACCIONES
        dialog.setNegativeButton("CANCELAR", (dialog, id) -> dialog.cancel());
        // alertAcciones is kept so that acciones can tell whether this dialog is still showing.
        alertAcciones = dialog.create();
        alertAcciones.show();
        // The window size is set after show(), when the window exists; the height is 90% of the
        // stored height, e.g. 1000 gives 900.
        alertAcciones.getWindow().setLayout(width,(int)(height*0.9));
    }

}
