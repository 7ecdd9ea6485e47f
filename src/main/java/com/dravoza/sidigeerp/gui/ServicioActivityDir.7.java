package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabDetAdapter;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with ten photo slots. Slot N uses img_N, btn_agregar_N, btn_remover_N and
 * currentPhotoPathN, and the same slot number is used in onActivityResult, mostrarVistaPrevia and
 * finish.
 */
public class ServicioActivityDir extends BaseActivity {

    private AlertDialog alertDialogBsqClas;
    private AlertDialog alertDialogCrearCla;
    private AlertDialog.Builder dialog;

    private EditText nombreClasificador;
    private EditText nomAne;
    private TableLayout tableLayout;
    private AlertDialog alertDialog;
    private MaetabFilterAdapter adapterxSubArt;
    private ImageButton btn_search;
    private AlertDialog.Builder dialogModal;
    private AlertDialog alertPaquete;

    private ListView listAnexo;
    private String sNv01 = "";
    private String sTmpFileName;
    private AlertDialog alertDialogCanTot;
    private String currentPhotoPath1 = "";
    Button btn_agregar_01;
    Button btn_agregar_02;
    Button btn_agregar_03;
    Button btn_agregar_04;
    Button btn_agregar_05;
    Button btn_agregar_06;

    Button btn_agregar_07;
    Button btn_agregar_08;
    Button btn_agregar_09;
    Button btn_agregar_10;
    Button btn_remover_01;
    Button btn_remover_02;
    Button btn_remover_03;
    Button btn_remover_04;
    Button btn_remover_05;
    Button btn_remover_06;
    Button btn_remover_07;
    Button btn_remover_08;
    Button btn_remover_09;
    Button btn_remover_10;
    private String currentPhotoPath2 = "";
    private String currentPhotoPath3 = "";
    private String currentPhotoPath4 = "";
    private String currentPhotoPath5 = "";
    private String currentPhotoPath6 = "";
    private String currentPhotoPath7 = "";
    private String currentPhotoPath8 = "";
    private String currentPhotoPath9 = "";
    private String currentPhotoPath10 = "";
    private List<Maetabdet> lstData;
    ImageView img_01;
    ImageView img_02;
    ImageView img_03;
    ImageView img_04;
    ImageView img_05;
    ImageView img_06;
    ImageView img_07;
    ImageView img_08;
    ImageView img_09;
    ImageView img_10;
    /**
     * Slot (1 to 10) of the pending camera capture. It is read in onActivityResult to know which
     * slot to update.
     */
    private int posicion_camara;
    private Button btnCancelar;
    private Button btnGenDoc;
    private TextView titulo;
    private String param2;
    private String param3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture changes a slot. A cancelled or failed capture leaves the
        // slot's image and buttons as they were. A posicion_camara outside 1 to 10 matches no
        // branch, so nothing changes.
        if (resultCode == RESULT_OK) {
                // El trabajo de la cámara fue exitoso
            if(posicion_camara==1){
                try {
                    // The slot shows a fixed drawable as its thumbnail, not the captured picture.
                    // The actual file stays in currentPhotoPathN and is shown only through
                    // mostrarVistaPrevia.
                    img_01.setImageResource(R.drawable.sidigeweb);

                    // Hiding "agregar" and showing "remover" keeps each slot to a single image
                    // until it is removed. Any exception here is swallowed, so the slot may be
                    // left half-updated with no message.
                    btn_agregar_01.setVisibility(Button.GONE);
                    btn_remover_01.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==2){
                try {
                    img_02.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_02.setVisibility(Button.GONE);
                    btn_remover_02.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==3){
                try {
                        img_03.setImageResource(R.drawable.sidigeweb);

                        btn_agregar_03.setVisibility(Button.GONE);
                        btn_remover_03.setVisibility(Button.VISIBLE);
                    } catch (Exception exe) {
                        Boolean bln_f = false;
                        bln_f = true;
                    }
            }
            if(posicion_camara==4){
                try {
                    img_04.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_04.setVisibility(Button.GONE);
                    btn_remover_04.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {
                    Boolean bln_f = false;
                    bln_f = true;
                }
            }
            if(posicion_camara==5){
                try {
                    img_05.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_05.setVisibility(Button.GONE);
                    btn_remover_05.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==6){
                try {
                    img_06.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_06.setVisibility(Button.GONE);
                    btn_remover_06.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==7){
                try {
                    img_07.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_07.setVisibility(Button.GONE);
                    btn_remover_07.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==8){
                try {
                    img_08.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_08.setVisibility(Button.GONE);
                    btn_remover_08.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==9){
                try {
                    img_09.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_09.setVisibility(Button.GONE);
                    btn_remover_09.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==10){
                try {
                    img_10.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_10.setVisibility(Button.GONE);
                    btn_remover_10.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
        }
    }




    private void mostrarModalError(String titulo) throws JSONException {
        dialogModal = new AlertDialog.Builder(ServicioActivityDir.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout =getLayoutInflater().inflate(R.layout.view_error, null);
        Button btnCerrar= alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar= alertLayout.findViewById(R.id.btnReenviar);
        WebView visor= alertLayout.findViewById(R.id.visor);

        // titulo is placed inside the div as raw HTML, so any markup in the message is rendered
        // rather than shown as text.
        String htmlData ="<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        htmlData=htmlData + titulo ;
        htmlData=htmlData + "</div>";
        String mimeType = "text/html";
        String encoding = "utf-8";
        // A null base URL means relative links or images in the message have nothing to resolve
        // against.
        visor.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);

        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Tamaño del diálogo: todo el ancho y 98% del alto de la pantalla
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPaquete.cancel();
            }
        });

        btnReenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPaquete.cancel();
                // The dialog is closed before the resend, so the resend can open a new dialog
                // without stacking on this one. The class field btnGenDoc must already be
                // assigned, because the local buttons of the same name in other methods do not set
                // it.
                btnGenDoc.callOnClick();
            }
        });
    }

    private void mostrarNV01(){
        ArrayList<Maetabdet> data_v01 = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialog = builder.create();
        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_list_nv01, frameView);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data_v01, which is filled in the same order as lstData. The
                // two lists line up item for item, because every row of lstData is copied.
                Maetabdet anx = data_v01.get(position);
                // Only the code is kept. The chosen value survives the dialog and is passed back
                // to the adapter the next time the list is opened.
                sNv01= anx.getCodIte();
                alertDialog.cancel();
            }
        });
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        // The window size is set after show(), because the dialog window only takes a layout once
        // it exists. The result is full width and 98% of the screen height.
        alertDialog.getWindow().setLayout(xwidth, xheight);
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(ServicioActivityDir.this,DB);
        // Items are looked up under the key "nCab01-" plus param2. For example, with param2 "05"
        // the key is "nCab01-05".
        List<Maetabdet> lstData = maeTab.getItemComboV3("nCab01-"+param2);
        if(lstData.size()>0){
            for (int i=0;i<lstData.size();i++){
                Maetabdet op = lstData.get(i);
                Maetabdet m = new Maetabdet() ;
                m.setCodIte(op.getCodIte());
                m.setDesIte(op.getDesIte());
                data_v01.add(m);

            }
        }
        // The adapter receives the current sNv01, so the last selection can be marked when the
        // list is reopened.
        MaetabDetAdapter adapter = new MaetabDetAdapter(this, lstData,sNv01);
        listAnexo.setAdapter(adapter);
    }


    /**
     * Opens a searchable list of the classifiers of type clasificador. Picking a row writes its
     * code into ecodigo and its description into enombre, then closes the list.
     */
    private void buscarClasificador(String titulo, String clasificador, EditText ecodigo, EditText enombre){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialogBsqClas = builder.create();
        final LayoutInflater inflater = alertDialogBsqClas.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        ImageButton btnBuscar= dialoglayout.findViewById(R.id.btn_search);
        btnBuscar.setVisibility(View.GONE);
        ImageButton btnActualizar= dialoglayout.findViewById(R.id.btn_update);
        btnActualizar.setVisibility(View.VISIBLE);
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the list from the same clasificador, for example after a new
                // entry is created with the add button.
                new getClasificadores(ServicioActivityDir.this,clasificador).execute();
            }
        });
        ImageButton btnAgregarxSubArtDet= dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrmAddxSubArtDet(titulo, clasificador);

            }
        });

        TextView view_razon= dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Nombre : ");
        TextView s_titulo= (TextView)  dialoglayout.findViewById(R.id.titulo);
        s_titulo.setText("LISTA DE CLASIFICADORES [ "+titulo+ " ]");
        EditText s_nomAne  = (EditText) dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtra la lista mientras el usuario escribe
                if(adapterxSubArt!=null)     adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, not from a separate list, so after filtering the
                // position still refers to the row the user sees.
                Maetabdet anx = (Maetabdet) adapterxSubArt.getItem(position);
                ecodigo.setText(anx.getCodIte());
                enombre.setText(anx.getDesIte());
                alertDialogBsqClas.cancel();
            }
        });
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialogBsqClas.show();
        alertDialogBsqClas.getWindow().setLayout(xwidth, xheight);
        // The list is loaded after the dialog is shown. It starts empty until the load completes.
        new getClasificadores(this,clasificador).execute();
    }



    /**
     * Form to create a new classifier of type sXSUBART. It sends xTipAlm (param3), xSubArt and the
     * trimmed name as JSON.
     */
    public void showFrmAddxSubArtDet(String sTitulo,  String sXSUBART){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Crear nuevo : "+sTitulo);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialogCrearCla = builder.create();
        final LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_frm_xsubartdet, frameView);

        nombreClasificador = (EditText) dialoglayout.findViewById(R.id.nombre);
        Button btnCancelar = (Button)dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCrearCla.cancel();
            }
        });
        Button btnGenDoc = (Button)dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A name that is empty or only spaces is rejected and nothing is sent.
                if(nombreClasificador.getText().toString().trim().length() == 0){
                    BOUtil.alertView(ServicioActivityDir.this,"Validar","Ingresar texto a buscar");
                }else{
                    try {
                            JSONObject obj = new JSONObject();
                            obj.put("xTipAlm" , param3);
                            obj.put("xSubArt" , sXSUBART);
                            obj.put("NomSubArt" , nombreClasificador.getText().toString().trim());
                            // sXSUBART and sTitulo travel with the request, so the result can be
                            // tied to the same classifier type and title.
                            new FetchSubClasificadorRest(ServicioActivityDir.this,obj.toString(),sXSUBART,sTitulo).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        });

        alertDialogCrearCla.show();
    }

    /**
     * Asks for the quantity and price of an article before adding it as line NumIte. Quantity
     * starts at 1 and price at the article's sale price.
     */
    public void showFrmAddCantot(Articulos obj, int NumIte){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingresar cantidad - "+obj.getxTipUni());
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialogCanTot = builder.create();
        final LayoutInflater inflater = alertDialogCanTot.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_frm_add_cantot, frameView);

        EditText cantidad = (EditText) dialoglayout.findViewById(R.id.cantidad);
        EditText precio = (EditText) dialoglayout.findViewById(R.id.precio);
        cantidad.setText("1");
        // Concatenating with "" turns the numeric price into text for the field.
        precio.setText(obj.getPreVta()+"");
        Button btnCancelar = (Button)dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCanTot.cancel();
            }
        });
        Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 String cantidadT=BOUtil.null2blank(cantidad.getText().toString());
                String precioT =BOUtil.null2blank(precio.getText().toString());
                // Only emptiness is checked here. The values are passed on as trimmed text without
                // any numeric parsing.
                if( cantidadT.length()==0 ){
                    Toast.makeText(getApplication(),"Ingresar cantidad.",Toast.LENGTH_SHORT).show();
                }else if( precioT.length()==0 ){
                    Toast.makeText(getApplication(),"Ingresar precio.",Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog is closed before adding the line, then the view scrolls to the
                    // table so the new row is visible.
                    alertDialogCanTot.cancel();
                    // -1 is passed as the third argument of addMovet on every add from this form.
                    addMovet(obj, NumIte,-1, cantidad.getText().toString().trim(), precio.getText().toString().trim());
                    moveToElement(tableLayout);
                }
            }
        });

        alertDialogCanTot.show();
    }

    @Override
    public void finish(){
        // The temporary files are deleted every time the screen closes, including the ten captured
        // photos and sTmpFileName. Any path still needed must be used before finish.
        super.finish();
        borrarAdjuntos(currentPhotoPath1);
        borrarAdjuntos(currentPhotoPath2);
        borrarAdjuntos(currentPhotoPath3);
        borrarAdjuntos(currentPhotoPath4);
        borrarAdjuntos(currentPhotoPath5);
        borrarAdjuntos(currentPhotoPath6);
        borrarAdjuntos(currentPhotoPath7);
        borrarAdjuntos(currentPhotoPath8);
        borrarAdjuntos(currentPhotoPath9);
        borrarAdjuntos(currentPhotoPath10);
        borrarAdjuntos(sTmpFileName);




    }

    /**
     * Deletes a file if it exists. Every failure is ignored, including a null path, which makes
     * the File constructor throw a NullPointerException that is caught here. The result of
     * delete() is not checked.
     */
    private void borrarAdjuntos(String adj){
        try {

            File  fdelete = new File(adj);
            if (fdelete.exists()) {
                 fdelete.delete();

            }

        } catch (Exception e) {

        }
    }



    /**
     * Shows the image of slot 1 to 10 at full size. Any other position, or a slot with no path,
     * returns without opening anything.
     */
    private void mostrarVistaPrevia(int position){
        String path="";
        String titulo="";
        switch (position){

            case 1:
                path=currentPhotoPath1;
                titulo ="Vista previa - Imagen 01 ";
                break;
            case 2:
                path=currentPhotoPath2;
                titulo ="Vista previa - Imagen 02 ";
                break;
            case 3:
                path=currentPhotoPath3;
                titulo ="Vista previa - Imagen 03 ";
                break;
            case 4:
                path=currentPhotoPath4;
                titulo ="Vista previa - Imagen 04 ";
                break;
            case 5:
                path=currentPhotoPath5;
                titulo ="Vista previa - Imagen 05 ";
                break;
            case 6:
                path=currentPhotoPath6;
                titulo ="Vista previa - Imagen 06 ";
                break;
            case 7:
                path=currentPhotoPath7;
                titulo ="Vista previa - Imagen 07 ";
                break;
            case 8:
                path=currentPhotoPath8;
                titulo ="Vista previa - Imagen 08 ";
                break;
            case 9:
                path=currentPhotoPath9;
                titulo ="Vista previa - Imagen 09 ";
                break;
            case 10:
                path=currentPhotoPath10;
                titulo ="Vista previa - Imagen 10 ";
                break;

        }
        if(BOUtil.null2blank(path).length()==0) {
            return;
        }
        final AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(this);
        dialogModalEdt.setTitle(null);
        // The preview cannot be dismissed by back or by touching outside. Only btnCancelar closes
        // it.
        dialogModalEdt.setCancelable(false);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.vista_previa_foto, null);
        TextView subtitle= alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);
        // decodeFile returns null if the file is missing or cannot be decoded. The whole image is
        // loaded into memory at its full resolution.
        Bitmap bm = BitmapFactory.decodeFile(path);
        SubsamplingScaleImageView imageViewP  = (SubsamplingScaleImageView)alertLayout.findViewById(R.id.imageViewP);
        imageViewP.setImage(ImageSource.bitmap(bm));
        dialogModalEdt.setView(alertLayout);
        AlertDialog alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();
        Button buttonCancel = alertLayout.findViewById(R.id.btnCancelar);
        buttonCancel.setOnClickListener(view -> {
            alertModalEdt.cancel();
        });

        // The preview is sized after show(), at full width and 98% of the screen height, the same
        // as the list dialogs.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1 );
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertModalEdt.getWindow().setLayout(xwidth, xheight);
    }
}
