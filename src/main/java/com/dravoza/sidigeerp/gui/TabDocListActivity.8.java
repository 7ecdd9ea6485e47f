package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.adapter.RowAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.component.printPDFComponent;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    public static PaqueteAdapter adapter_modal;
    public static ListView list_modal;
    private android.content.Intent intent;
    private LinkedHashMap<String,Button> mapAcciones;
    public static TextView txt_titulo;
    public static TextView txt_titulo_auxiliar;
    private AlertDialog.Builder dialog;
    private Button btnCerrarFrm;
    private Button btnGenerar;
    private EditText textArea_information;
    private AlertDialog.Builder dialogModal;
    private AlertDialog alertPaquete;
    private String sTmpFileName;

    public  Button btnCerrar;


    private boolean recargarActivity;
    private boolean bIMPNET;
    public  static ArrayList<LinkedHashMap<String,String>> listaPaquetesAux=new ArrayList<>();
    private boolean VistaAgrupada;

    /**
     * Builds one button per item whose Activo value is neither blank nor "0"; inactive items get
     * no button, so keys stay "button"+original index and can have gaps (e.g. button0, button2).
     */
    private LinkedHashMap<String,Button> countAccionButtons(List<Maetabdet> collection){
        final LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();
        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            if(!BOUtil.null2blank(collection.get(i).getActivo()).equals("") && !BOUtil.null2blank(collection.get(i).getActivo()).equals("0")) {
                String strTxt = "button"+i;
                // The tag is the item index and is what the click handler uses to tell this button
                // apart from the others in mapAcciones.
                btn.setTag(i);
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                btn.setTextColor(Color.DKGRAY);
                btn.setText(collection.get(i).getDesAux1());
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On click, every other action button is set back to dark gray; the
                        // clicked button is skipped and keeps its current color.
                        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                            // Tags are compared by reference; this works because each button is
                            // compared with its own stored tag object.
                            if(v.getTag() == entry.getValue().getTag()){
                                continue;
                            }
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    }
                });
                _mapOfButtons.put(strTxt, btn);
            }
        }
        return _mapOfButtons;
    }

    private void openForm(String dsc,String IdPaq,String tipoEvento,String maetab,String mascara) {
        mostrarFormularioMODAL(dsc,IdPaq,tipoEvento,maetab,mascara);
    }

    /**
     * Merges new packages into the shared static list and rebuilds the modal list and both total
     * labels. list_modal, txt_titulo and txt_titulo_auxiliar must already be set, since this
     * method is static.
     */
    public static void actualizar(Context ctx, ArrayList<LinkedHashMap<String,String>> listaPaquetesAuxa){

        List<RowPaquete> rowItems = new ArrayList<RowPaquete>();

        // A package counts as a duplicate when both IdPaq and Id match an entry already in the
        // list; duplicates are dropped, so calling this again with the same data adds nothing.
        for (LinkedHashMap<String, String> map:listaPaquetesAuxa){
            Boolean agregar = true;
            // A map without "IdPaq" or "Id" makes equals() throw here once the shared list is not
            // empty.
            for(LinkedHashMap<String, String> map_principal : listaPaquetesAux) {

                final String IdPaq_principal=(String) map_principal.get("IdPaq");
                final String Id_principal=(String) map_principal.get("Id");

                final String IdPaq=(String) map.get("IdPaq");
                final String Id=(String) map.get("Id");

                if(IdPaq_principal.equals(IdPaq) && Id_principal.equals(Id)){
                    agregar=false;
                    break;
                }

            }
            if(agregar){
                listaPaquetesAux.add(map);
                // One button is added for each package that was actually appended.
                agregarBoton2();
            }

        }

        int contador=0;
        Double pesos=new Double("0");
        Double aprobados=new Double("0");
        int cantidad_aprobados=0;
        // Totals are worked out over the whole accumulated list, not only the packages passed in.
        for (LinkedHashMap<String, String> map:listaPaquetesAux){

            for (Map.Entry<String, String> entry : map.entrySet()) {

                // Only the IDPAQ entry (any letter case) produces a row, so each package gives at
                // most one row, and its value becomes the row's main text.
                if(entry.getKey().equalsIgnoreCase("IDPAQ")){
                    // Net weight comes from "Peso Neto", or from "Pes.Net" when that is blank. If
                    // both are blank, new Double("") throws NumberFormatException.
                    String t1=BOUtil.null2blank(map.get("Peso Neto"));
                    if(t1.length()==0)
                        t1=BOUtil.null2blank(map.get("Pes.Net"));
                    Double tmp=new Double(t1);
                    pesos=pesos+tmp;
                    // A package counts as active when TipEve is not blank. Example: packages of
                    // 1.5 and 2.25 where only the second has TipEve give "TOTAL PAQUETES : 2 - P.N
                    // 3.750" and "ACTIVOS : 1 - P.N : 2.250", assuming redondear rounds to 3
                    // decimals.
                    if(BOUtil.null2blank(map.get("TipEve")).length()>0){
                        aprobados=aprobados+tmp;
                        cantidad_aprobados=cantidad_aprobados+1;
                    }

                    // The document type falls back from "TDP" to "TD", and the order number from
                    // "Pedido" to "Numero OP".
                    String p=BOUtil.null2blank(map.get("TDP"));
                    String p1=BOUtil.null2blank(map.get("Pedido"));

                    if(p.length()==0)
                        p=BOUtil.null2blank(map.get("TD"));

                    if(p1.length()==0)
                        p1=BOUtil.null2blank(map.get("Numero OP"));

                    String packing=BOUtil.null2blank(map.get("Packing"));
                    String mensaje=entry.getValue();
                    if(packing.length()>0)
                        mensaje=mensaje+" - "+packing;
                    RowPaquete item = new RowPaquete(""+contador,false, mensaje, p+" - ", p1+" - ", (String) map.get("Id")+" - P.N: "+ BOUtil.redondear(tmp,"3")+" - "+BOUtil.null2blank(map.get("TipEve")));
                    rowItems.add(item);
                    contador++;
                }

            }

        }

        PaqueteAdapter adapter = adapter_modal = new PaqueteAdapter(ctx, rowItems);
        list_modal.setAdapter(adapter);
        txt_titulo.setText("TOTAL PAQUETES : "+listaPaquetesAux.size()+" - P.N "+BOUtil.redondear(pesos,"3"));
        txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : "+cantidad_aprobados+" - P.N : "+BOUtil.redondear(aprobados,"3"));
    }

    /**
     * Shows the documents that were generated. The dialog cannot be cancelled, so only its buttons
     * close it, and btnCerrarFrm also finishes the activity.
     */
    private void modalInformacionGenPedBat(String genDoc,List<MovCab> sb){

        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(false);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.layout_resultado_genpedbat, null);

        TextView textView4=alertLayout.findViewById(R.id.textView4);

        textArea_information = alertLayout.findViewById(R.id.textArea_information);

        btnCerrarFrm = alertLayout.findViewById(R.id.btnCerrarFrm);
        btnCerrarFrm.setOnClickListener( view -> {
            alertPaquete.dismiss();
            finish();
        });
        btnCerrar= alertLayout.findViewById(R.id.btnCerrar);


        btnGenerar = alertLayout.findViewById(R.id.btnGenerar);
        btnGenerar.setVisibility(View.GONE);
        btnCerrar.setOnClickListener( view -> alertPaquete.dismiss());

        textView4.setText("Documentos Generados ( "+sb.size()+" ) ");

        List<RowItem> rowItems = new ArrayList<RowItem>();
        int contador=0;
        for (MovCab s:sb){

            String sCodDoc="";
            String sNumDoc="";
            String sNumIte="";
            String sDesArt="";
            try{
                // Only the first space-separated part of FecDoc is shown, which is the date part
                // of a "date time" value. If anything here throws, the row shows genDoc followed
                // by " - Error".
                sCodDoc=s.getCodDoc()+" - "+s.getNumDoc()+" / Fec.Doc : "+BOUtil.null2blank(s.getFecDoc()).split(" ")[0];
                sDesArt=s.getNomAne();
            }catch(Exception e){
                sCodDoc=genDoc+" - Error";
            }
            RowItem item = new RowItem(""+contador, R.drawable.employee2, sCodDoc+sNumDoc+sNumIte, sDesArt,"false");
            rowItems.add(item);
            contador++;
        }

        list_modal=alertLayout.findViewById(R.id.listView1);
        // This local adapter hides the static adapter_modal, so the static field is not updated
        // here.
        RowAdapter adapter_modal = new RowAdapter(this, rowItems);
        list_modal.setAdapter(adapter_modal);

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();

        // The size is set after show(), because the dialog window gets its layout once it is
        // shown. The dialog takes full width and 90% of the screen height.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels*1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.90);
        alertPaquete.getWindow().setLayout(xwidth,xheight);
    }

    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<String>();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }


    /**
     * Shows a PDF delivered as JSON with "FileB64" (the PDF), "Filename" and, for text printing,
     * "FileB64Txt". A malformed JSON payload throws JSONException to the caller before the dialog
     * appears.
     */
    private void mostrarFormularioMODALPDF(String pdf, boolean pdfAdicional,String msgAdicional) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.pdf_viewer, null);

        TextView titulo=alertLayout.findViewById(R.id.titulo);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);
        Button btnImprimirPDF = alertLayout.findViewById(R.id.btnImprimirPDF);

        if (!BOUtil.null2blank(msgAdicional).isEmpty()){
            titulo.setText(""+msgAdicional.replaceAll("\t"," - ").replaceAll("\n",""));
        }

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        // Only the text before the first dot is kept, so "A.B.pdf" becomes "A".
        // File.createTempFile needs this prefix to be at least 3 characters, or it throws
        // IllegalArgumentException.
        final String nombre_archivo=oPDF.getString("Filename").split("\\.")[0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels*1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener( view -> {

            alertPaquete.cancel();

            // After closing, a grouped view refreshes the list. Otherwise the activity finishes,
            // unless bIMPNET is set.
            if (VistaAgrupada){
                new refreshTabDocRest(this).execute();
            }else if(!bIMPNET){
                finish();
            }

        });

        btnImprimir.setOnClickListener( view -> {

            try {

                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                printFormatoTXT(new String(decodedString1));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnImprimirPDF.setOnClickListener( view -> {

            String printerName = getPrinterName();
            printPDFComponent.showModal(this, printerName, rptaEstandar ->{

                /* Convertir base64 a bitmap */
                try {

                    mostrarPDFService service=new mostrarPDFService(this);

                    List<Bitmap> lstBitmaps=service.generarBitmaps(oPDF.getString("FileB64"),sNombrePDF);
                    List<byte[]> lstBytes= new ArrayList<>();

                    for (Bitmap bitmap : lstBitmaps) {
                        Bitmap bitmap2Imp = bitmap;

                        if (rptaEstandar!=null){
                            // 48 mm paper is printed 383 px wide and the height is scaled in
                            // proportion. Example: 576x800 becomes 383x532, since 800*383/576 =
                            // 531.9.
                            if(rptaEstandar.isPRINT_WIDTH_48MM()) {
                                /* Escalar al ancho de 48 mm */
                                int targetWidth = 383;
                                bitmap2Imp = Bitmap.createScaledBitmap(bitmap, targetWidth,
                                        Math.round(((float) bitmap.getHeight() * targetWidth
                                                / (float) bitmap.getWidth())), true);
                            }
                        }
                        byte[] impByte = service.bitmapToBytes(bitmap2Imp, false);
                        lstBytes.add(impByte);
                    }

                    printFormatoLstBytes(lstBytes);

                } catch (JSONException e) {
                    System.out.println("Error JSON " + e.getMessage());
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    System.out.println("Error File " + e.getMessage());
                } catch (IOException e) {
                    System.out.println("Error IO " + e.getMessage());
                }

            },printDravalor -> {

                // When printing goes through the Dravalor form, recargarActivity is cleared.
                recargarActivity=false;
                ImpresionDravalor.showForm(this,oPDF,printDravalor.getPrinterName(),printDravalor.getSize());

            });

        });



        btnShare.setOnClickListener( view -> {

            File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {

                //borrar el anterior
                File file1 = new File(sTmpFileName);
                // The earlier temp file is deleted first, so each share or open leaves only one
                // copy in Downloads. When sTmpFileName is still null, new File(null) throws, and
                // the catch below shows the message.
                file1.delete();

                File file = File.createTempFile(
                        nombre_archivo,
                        ".PDF",
                        storageDir
                );

                sTmpFileName=file.getAbsoluteFile().toString();

                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();
                // This replaces any VM policy with one that has no checks enabled.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // The file is exposed through the app's FileProvider authority, so its path must
                // fall under that provider's configured paths.
                Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");

                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {

                BOUtil.alertView(this,"Error",e.getMessage());

                e.printStackTrace();
            }

        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(storageDir+"/" +nombre_archivo+".PDF");
                    file1.delete();

                    File file = File.createTempFile(
                            ""+nombre_archivo,
                            ".PDF",
                            storageDir
                    );


                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri= FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(mUri, "application/pdf");

                    // Each setFlags call replaces all flags, so only
                    // FLAG_GRANT_READ_URI_PERMISSION is in effect when the viewer starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth,xheight);


    }

    /**
     * Cleanup runs after super.finish(): the last temp PDF is removed and the Bluetooth connection
     * is closed. Close errors and null-pointer errors are ignored, so finishing never fails here.
     */
    @Override
    public void finish() {
        super.finish();

        borrarAdjuntos(sTmpFileName);
        PrinterService p=new PrinterService(this);
        try {
            p.closeBTU();
        }catch (IOException | NullPointerException ignored) {
        }

    }

    /**
     * Any failure is swallowed, including a null path, so callers need no checks.
     */
    private void borrarAdjuntos(String ruta){

        try {
            //borrar el anterior
            File fdelete = new File(ruta );
            if (fdelete.exists()) fdelete.delete();
        }catch (Exception ignored){

        }
    }

    /**
     * This is the same viewer without the title, the PDF-printer button or the close-time refresh.
     * Closing only cancels the dialog.
     */
    private void mostrarFormularioMODALPDFDOC(String pdf, boolean pdfAdicional) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.pdf_viewer, null);

        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        String[] fields = oPDF.getString("Filename").split("\\.");//nombre de archivo

        final String nombre_archivo=fields[0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels*1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                alertPaquete.cancel();

            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    byte[] decodedString = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                    String formatoImpresion= new String(decodedString);
                    printFormatoTXT(formatoImpresion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(sTmpFileName);
                    file1.delete();


                    File file = File.createTempFile(
                            nombre_archivo,
                            ".PDF",
                            storageDir
                    );

                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri = FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");
                    startActivity(Intent.createChooser(shareIntent, "Compartir"));
                } catch (IOException e) {
                    BOUtil.alertView(TabDocListActivity.this,"Error",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(sTmpFileName);
                    file1.delete();

                    File file = File.createTempFile(
                            ""+nombre_archivo,
                            ".PDF",
                            storageDir
                    );


                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri= FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(mUri, "application/pdf");

                    // Only the last setFlags call takes effect, as in the other viewer.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth,xheight);


    }

    /**
     * Shows msg as raw HTML in a WebView, so markup in msg is rendered as markup rather than shown
     * as text.
     */
    private void mostrarModalError(String msg) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.view_error, null);

        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar = alertLayout.findViewById(R.id.btnReenviar);
        btnReenviar.setVisibility(View.GONE);

        WebView visor = alertLayout.findViewById(R.id.visor);

        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html +=msg;
        html +="</div>";
        // With a null base URL, relative links in msg do not resolve against any site.
        visor.loadDataWithBaseURL(null, html,
                "text/html", "utf-8", null);

        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // These sizes are computed but not applied to this dialog window.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels*1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener(view -> alertPaquete.cancel());

    }

}
