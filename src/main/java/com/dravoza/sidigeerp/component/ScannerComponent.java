/*
 * Shows a modal that captures codes in three ways: continuous camera decoding, a manual package
 * field and a text field for input from a reader, each delivered to its own callback. showModal
 * builds the dialog, wires the tabs, buttons, flash switch and decoder, then starts the camera and
 * shows it. CloseModal pauses the camera and closes the dialog, and resume and pause swap the
 * camera view with a loading bar. These methods all use barcodeView, loading and the layout fields
 * that showModal assigns, so showModal must run first.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class ScannerComponent {


    private AlertDialog alertDialog;


    private DecoratedBarcodeView barcodeView;
    private String titulo = "";
    private Context context;
    private ProgressBar loading;
    private LinearLayout l_barcode_scanner_fragment;
    /**
     * When true, the manual package entry row is shown; otherwise it is hidden.
     */
    private boolean isSearchIdPaq = false;



    public ScannerComponent(Context context, String titulo, boolean isSearchIdPaq){
        this.context = context;
        this.titulo = titulo;
        this.isSearchIdPaq = isSearchIdPaq;
    }
    public static ScannerComponent getInstance(Context context,String titulo, boolean isSearchIdPaq){

        return new ScannerComponent(context, titulo, isSearchIdPaq);
    }

    /**
     * Each capture path calls only its own callback: scanResultQR for the camera, scanResultTXT
     * for the package field and scanResultLector for the reader field.
     */
    public void showModal( ScanResultQR scanResultQR, ScanResultTXT scanResultTXT,ScanResultLector scanResultLector) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titulo);


        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);

        alertDialog = builder.create();

        // The dialog can't be dismissed by back or outside taps; btn_cerrar calls CloseModal,
        // which also pauses the camera.
        alertDialog.setCancelable(false);
        LayoutInflater inflater =  alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_component_camera_flash, frameView);

        TabLayout tab = dialoglayout.findViewById(R.id.tab);
        LinearLayout tab_scanner = dialoglayout.findViewById(R.id.tab_scanner);
        LinearLayout tab_lector = dialoglayout.findViewById(R.id.tab_lector);

        // Tabs are added in the order the switch below expects: position 0 is the camera and
        // position 1 the reader.
        tab.addTab(tab.newTab().setText("Camara"));
        tab.addTab(tab.newTab().setText("Lector"));

        // The initial visibility matches the first tab, which TabLayout selects by default.
        tab_scanner.setVisibility(View.VISIBLE);
        tab_lector.setVisibility(View.GONE);

        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabSelected) {

              if(tabSelected!=null) {
                  switch (tabSelected.getPosition()) {
                      case 0:
                          tab_scanner.setVisibility(View.VISIBLE);
                          tab_lector.setVisibility(View.GONE);
                          break;
                      case 1:
                          tab_scanner.setVisibility(View.GONE);
                          tab_lector.setVisibility(View.VISIBLE);
                          break;
                      default:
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

        LinearLayout l_paquete = dialoglayout.findViewById(R.id.l_paquete);
        EditText txt = dialoglayout.findViewById(R.id.txt);
        EditText edt_lector = dialoglayout.findViewById(R.id.edt_lector);

        Button btnTXT = dialoglayout.findViewById(R.id.btnTXT);
        Button btn_confirmar = dialoglayout.findViewById(R.id.btn_confirmar);

        // After a non-empty entry is delivered the field is cleared so the dialog can take
        // another; an empty field shows a toast and skips the callback.
        btnTXT.setOnClickListener((v)->{
           if(BOUtil.null2blank(txt).length()>0){
               scanResultTXT.onScan(BOUtil.null2blank(txt));
                 txt.setText("");
           }else{
               Toast.makeText(context,"Debe ingresar un paquete.",Toast.LENGTH_LONG).show();
           }
        });


        btn_confirmar.setOnClickListener((v)->{
            if(BOUtil.null2blank(edt_lector).length()>0){
                scanResultLector.onScan(BOUtil.null2blank(edt_lector));
                edt_lector.setText("");
            }else{
                Toast.makeText(context,"Debe ingresar un texto.",Toast.LENGTH_LONG).show();
            }
        });

        if(isSearchIdPaq){
            l_paquete.setVisibility(View.VISIBLE);
        }else{
            l_paquete.setVisibility(View.GONE);
        }

        barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        loading = dialoglayout.findViewById(R.id.loading);

        l_barcode_scanner_fragment = dialoglayout.findViewById(R.id.l_barcode_scanner_fragment);


        // The loading bar starts hidden; pause shows it in place of the scanner.
        loading.setVisibility(View.GONE);


        final Switch swFlash = (Switch) dialoglayout.findViewById(R.id.switch1);

        swFlash.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->  {

            if (isChecked) {
                barcodeView.setTorchOn();
            } else {
                barcodeView.setTorchOff();
            }
        });

        // The switch is hidden on devices without the camera flash feature, so the torch is
        // toggled only where one is reported.
        if( !hasFlash()) {
            swFlash.setVisibility(View.GONE);
        }

        Button btn_cerrar= dialoglayout.findViewById(R.id.btn_cerrar);

        btn_cerrar.setOnClickListener(v -> {

            CloseModal();
        });


        // decodeContinuous calls barcodeResult for each decode while the view runs, so one code
        // held in front of the camera can reach scanResultQR several times until pause is called.
        // Newlines are removed first, so "AB\nC" arrives as "ABC".
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                String codigo=BOUtil.null2blank( result.getText().replace("\n",""));

                scanResultQR.onScan(BOUtil.null2blank(codigo));


            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        // The camera starts before the dialog is shown.
        barcodeView.resume();
        alertDialog.show();
    }


    /**
     * Pauses the camera before cancelling the dialog, then clears barcodeView so later resume and
     * pause calls skip camera work.
     */
    public void CloseModal(){

        if(barcodeView!=null){
            barcodeView.pause();
        }


        alertDialog.cancel();


        try {
            if (barcodeView != null) {
                barcodeView = null;
            }
        }catch (Exception e){

        }

    }
    /**
     * Restarts decoding, hides the loading bar and shows the scanner again.
     */
    public void resume(){

        if(barcodeView!=null){
            barcodeView.resume();
        }

        loading.setVisibility(View.GONE);
        l_barcode_scanner_fragment.setVisibility(View.VISIBLE);


    }
    /**
     * Stops decoding and shows the loading bar in place of the scanner until resume is called.
     */
    public void pause(){
        if(barcodeView!=null){
            barcodeView.pause();
        }

        loading.setVisibility(View.VISIBLE);
        l_barcode_scanner_fragment.setVisibility(View.GONE);
    }

    /**
     * Checks the camera flash system feature through the application's PackageManager.
     */
    private boolean hasFlash() {
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }


    /**
     * The three callback interfaces share one signature but are separate types, so a caller can
     * tell which capture path produced a text.
     */
    public interface ScanResultQR {

        void onScan(String texto);

    }
    public interface ScanResultTXT {

        void onScan(String texto);

    }

    public interface ScanResultLector {

        void onScan(String texto);

    }

}
