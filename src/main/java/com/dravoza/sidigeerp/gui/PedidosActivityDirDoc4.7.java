package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private CfgDoc00 cfgDoc00;

    private AlertDialog.Builder dialogModal;
    private TextView titulo;
    private AlertDialog _customAlertDialog;

    private WebView webViewDetalle;

    private AlertDialog alertPaquete;

    private List<BeanCampoDoc4> lstCampos;

    String css_w50;
    String css_w400;

    private boolean modoLocal;

    private String param1;

    private List<Articulos> itemsReceta;

    private List<Maetabdet> maetabdet_CfgColTblRec;

    private List<Anexos> _listAnexo;
    private ListView listAnexo;

    private String sTmpFileName;

    private void actualizarCencos2(String value) {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2")) {
                lstCampo.getEdtCodigo().setText(value);
                lstCampo.getEdtDescripcion().setText(value);
            }
        }
    }
    /**
     * Builds one table row per recipe item and renders them into the WebView. A row starts at
     * quantity 1 with the item's own sale price, unchecked. When a detail line in data_movdet has
     * the same article code, ignoring case, the row takes that line's quantity and prices and is
     * checked. The matching item in itemsReceta is also marked selected and given that quantity
     * and price, so the list mirrors what the page shows.
     */
    private void drawItemReceta(ArrayList<MovDet> data_movdet){
        String tableTag= "";
        for(int i=0;i<itemsReceta.size();i++){
            Articulos docItem=itemsReceta.get(i);
            String cantidad="1";
            String precio=""+docItem.getPreVta();
            String precioInc=precio;
            String sel="";
            // With an empty data_movdet every row keeps its defaults and nothing in itemsReceta is
            // changed.
            if(data_movdet.size()>0){
                for(MovDet det: data_movdet){
                    // If two detail lines share an article code, the later one wins, because each
                    // match overwrites the values.
                    if (det.getCodArt().equalsIgnoreCase(docItem.getCodArt())){
                        cantidad=""+det.getCanTot();
                        precio=""+det.getPreVta();
                        precioInc=""+det.getPreVtaInc();
                        sel="checked";
                        itemsReceta.get(i).setSel(true);
                        itemsReceta.get(i).setsCanTot(cantidad);
                        // This parses the string just built from det.getPreVta(), so the stored
                        // price is that same value as a double.
                        itemsReceta.get(i).setPreVta(Double.parseDouble(precio));
                    }
                }
            }
            tableTag+=drawDocuments(docItem,i,cantidad,precio,precioInc,sel);
        }
        renderWebView(tableTag);
    }
    private void drawItemRecetaV2(){

    }

    /**
     * Shows a PDF from a JSON string in a modal that fills the screen width and 98% of its height.
     * "FileB64" holds the PDF bytes and "Filename" supplies the base name. The print button reads
     * "FileB64Txt" only when pressed, so a missing key fails then, not when the dialog opens. A
     * missing "FileB64" or "Filename" throws JSONException to the caller before any dialog is
     * shown.
     */
    private void mostrarFormularioMODAL(String pdf,boolean pdfAdicional ) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);

        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF= new JSONObject(pdf);

        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        // The name is cut at the first dot, so "F001.2024.pdf" gives "F001".
        String[] fields=oPDF.getString("Filename").split("\\.");
        String nombre_archivo= fields[0];

        pdfView.fromBytes(decodedString).load();
        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Width is the full display width, and height is 98% of it, e.g. 2000 px becomes 1960.
        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(view -> alertPaquete.cancel());

        btnImprimir.setOnClickListener(view -> {
            byte[] decodedString1 = new byte[0];
            try {
                decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                printFormatoTXT(new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        btnShare.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            try{
                // Deletes the file from the previous share or open before writing a new one, so
                // repeated shares do not pile up temp files. sTmpFileName must hold a path by now,
                // because new File(null) throws and is caught below as an error alert.
                File file = new File(sTmpFileName);
                file.delete();

                // createTempFile adds a random suffix to nombre_archivo. That makes each copy a
                // new file, and the path is kept in sTmpFileName so the next press can delete it.
                file = File.createTempFile(nombre_archivo, ".PDF", storageDir);
                sTmpFileName = file.getAbsoluteFile().toString();
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                // Resets the VM policy to an empty one before building the content URI and
                // starting the chooser.
                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());

                // The content URI comes from the FileProvider authority in BOUtil.SDGFileProvider.
                // The file must lie under a path that provider exposes, or getUriForFile throws
                // and the error is shown.
                Uri mUri = FileProvider.getUriForFile(PedidosActivityDirDoc4.this, BOUtil.SDGFileProvider, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            }catch (Exception e){
                BOUtil.alertView(PedidosActivityDirDoc4.this,"Error",e.getMessage());
                e.printStackTrace();
            }
        });
        btnOpen.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            try {
                // Deletes a file named exactly nombre_archivo.PDF. The copy written next has a
                // random suffix from createTempFile, so this does not remove the earlier temp
                // copy.
                File file = new File(storageDir + "/" + nombre_archivo + ".PDF");
                file.delete();

                file = File.createTempFile(nombre_archivo + "", ".PDF", storageDir);
                sTmpFileName = file.getAbsoluteFile().toString();
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());
                Uri mUri = FileProvider.getUriForFile(PedidosActivityDirDoc4.this, BOUtil.SDGFileProvider, file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // setFlags replaces the flags, so only FLAG_GRANT_READ_URI_PERMISSION stays in
                // effect and the NO_HISTORY flag set just above is dropped.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // The layout size is applied after show(), once the dialog window exists.
        alertPaquete.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens the search dialog for the field at _indexOfCampo in lstCampos. Picking a result writes
     * its code and name into that field's two edit texts.
     */
    public void _busquedaAnexo(int _indexOfCampo, String sFiltro){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _listAnexo.clear();
                dialog.cancel();
            }
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filtrarDoc= "CLI";

                // The document type passed to AnexoActivity comes from the matching config field:
                // its param1, or its valor when param1 is blank. It stays "CLI" when no field
                // matches. If several match, the last one wins.
                for (Campos cmp: cfgDoc00.getLstCampos()){
                    if (cmp.getCampo().equals(lstCampos.get(_indexOfCampo).getCampo().getCampo())){
                        filtrarDoc=cmp.getParam1();
                        if(BOUtil.null2blank(cmp.getParam1()).length()==0){
                            filtrarDoc=cmp.getValor();
                        }
                    }
                }

                // Only the first comma-separated entry is used, e.g. "CLI,PRO" sends "CLI". split
                // always returns at least one element, so the check always passes.
                String[] parts = filtrarDoc.split(",");
                if( parts.length >0 ){
                    filtrarDoc = parts[0];
                }

                Intent iAnexo = new Intent(PedidosActivityDirDoc4.this, AnexoActivity.class);
                iAnexo.putExtra( "OPCION_PARAM1" , param1 );
                iAnexo.putExtra( "OPCION_PARAM2" , filtrarDoc);
                iAnexo.putExtra( "OPCION_PARAM3" , "");
                iAnexo.putExtra( "CAMPO" , lstCampos.get(_indexOfCampo).getCampo().getCampo());
                startActivity(iAnexo);//Se dirige sin esperar un resultado
            }

        });

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);

        // In local mode the add button stays hidden, and searching has no minimum length, so even
        // an empty text is sent.
        if(modoLocal){
            btn_add.setVisibility(View.GONE);
        }

       listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Anexos a=_listAnexo.get(position);
            // The list is cleared before the dialog closes, so a later search starts from an empty
            // result.
            _listAnexo.clear();
            lstCampos.get(_indexOfCampo).getEdtDescripcion().setText(a.getNomAne());
            lstCampos.get(_indexOfCampo).getEdtCodigo().setText(a.getCodAne());
            _customAlertDialog.cancel();

        });

        btn_search.setOnClickListener(view -> {
            if(modoLocal){
                new _fetchAnexoRest2(this,nomAne.getText().toString().trim(),_indexOfCampo,sFiltro,"").execute();
            }else{
               // Outside local mode the search text must be at least 3 characters, counted before
               // trimming. For example, "ab " counts as 3, but only "ab" is sent.
               if(BOUtil.null2blank(nomAne.getText().toString()).length()>0){
                   if(BOUtil.null2blank(nomAne.getText().toString()).length()>=3){
                       new _fetchAnexoRest2(this,nomAne.getText().toString().trim(),_indexOfCampo,sFiltro,"").execute();
                   }else{
                       Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                   }
               }else{
                   Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
               }
            }
        });

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }
    /**
     * Searches anexos without a target field. Picking a result only clears the list and closes the
     * dialog, and the add button is hidden.
     */
    public void _busquedaAnexo(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String filtrarDoc= "CLI";
                    // The CODANE field's param1 is used only when the config has an xTipDoc.
                    // Otherwise the type stays "CLI".
                    if(BOUtil.null2blank(cfgDoc00.getxTipDoc()).length()>0){
                        for (Campos cmp: cfgDoc00.getLstCampos()){
                            if (cmp.getCampo().equalsIgnoreCase("CODANE")){
                                filtrarDoc=cmp.getParam1();
                            }
                        }
                    }

                    String[] parts = filtrarDoc.split(",");
                    if( parts.length >0 ){
                        filtrarDoc = parts[0];
                    }

                    Intent iAnexo = new Intent(PedidosActivityDirDoc4.this, AnexoActivity.class);
                    iAnexo.putExtra( "OPCION_PARAM1" , param1 );
                    iAnexo.putExtra( "OPCION_PARAM2" , filtrarDoc);
                    iAnexo.putExtra( "OPCION_PARAM3" , "");
                    iAnexo.putExtra( "CAMPO" , "CODANE");
                    startActivity(iAnexo);
            }

        });

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anexos a=_listAnexo.get(position);
                _listAnexo.clear();
                _customAlertDialog.cancel();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               if(BOUtil.null2blank(nomAne.getText().toString()).length()>0){
                   if(BOUtil.null2blank(nomAne.getText().toString()).length()>=3){
                       new _fetchAnexoRest(PedidosActivityDirDoc4.this,nomAne.getText().toString().trim(),0).execute();
                   }else{
                       Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                   }
               }else{
                   Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
               }
            }
        });

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }
    /**
     * Shows the warehouse list with the search row, add button and search button hidden. Loading
     * starts only after the dialog is shown, so the fetch has a list view to fill.
     */
    public void _busquedaAlmacen(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);
        LinearLayout tableLayout1=(LinearLayout)dialoglayout.findViewById(R.id.tableLayout1);
        tableLayout1.setVisibility(View.GONE);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        titulo.setText("LISTA DE ALMACENES");

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        new _fetchAlmacenRest(PedidosActivityDirDoc4.this).execute();

    }

    /**
     * Wraps the row HTML in a full page whose script calls back into a JavaScript interface named
     * "Android". The element ids in the rows (ckbox_, cantot_, prevta_, imp01_, totart_, desart_
     * with the _item_doc_ index) must match the names the script looks up. The script works out
     * the total as quantity × price × (1 + tax/100), e.g. 2 × 10 × 1.18 = 23.60. It also goes back
     * from total to price, e.g. 23.60 / 1.18 = 20.00.
     */
    private void renderWebView(String content){

        String sHtml="<html>\n" +
                " <head>\n"+BOUtil.getStyleTable()+ "" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n"+

                " var lastItem = ''; \n" +
                "function alerto(indice,value){\n"+
                " console.log('actualizando');  \n"+
                "  let indicex = 0; \n"+
                "  document.getElementById('desart_item_doc_'+indice).value=value; \n"+
                "  \n" +
                "  \n" +
                "}\n" +
                "\n"+
                "function fSelCellItemDocDetail(indice){\n"+
                " Android.seleccionarItemDetail(indice);  \n" +
                "}\n" +
                "\n"+
                "function fSelCellItemDoc(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+
                "let total =  (cantot * value) *  ( 1 + (imp/100)  );  "+
                " let p = parseFloat(total).toFixed(2);  "+
                " document.getElementById('totart_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItem(indice, isChecked, value, cantot);  \n" +
                "}\n"+
                "\n"+
                "function fSelCellItemDocPrevta(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+
                "let total =  (cantot * value) *  ( 1 + (imp/100)  );  "+
                " let p = parseFloat(total).toFixed(2);  "+
                " document.getElementById('totart_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItemPreVta(indice, isChecked, value, cantot);  \n" +
                "}\n"+
                "\n"+

                "function calcularTotales(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let totart = document.getElementById('totart_item_doc_'+indice).value; \n" +
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+

                "let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let prevta =  (totart * 1) /  ( 1 + (imp/100)  );  "+
                " let totimp =  prevta * (imp/100);  "+
                " let p = parseFloat(prevta).toFixed(2);  "+
                " document.getElementById('prevta_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItemTotArt(indice, isChecked, totart, totimp,prevta);  \n" +
                "}\n"+
                "\n"+

                "function calcular(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1} \n"+
                "  Android.seleccionarItem(indice, isChecked);  \n" +
                "}\n" +
                "</script>\n" +
                "</head>";

        sHtml+="  <body>" +
                " <div class=\"datagrid\"  >" +
                getHtmlTable(content)+ " </div>";
        sHtml+="<br/>";
        sHtml+="</body> </html>";

        // The asset base URL lets relative links in the page resolve to the app's assets folder.
        webViewDetalle.loadDataWithBaseURL("file:///android_asset/",sHtml,"text/html", "UTF-8",null);
    }
    /**
     * Builds the table header from maetabdet_CfgColTblRec when it has entries, after a fixed "Sel"
     * column. If it is null or empty, a fixed set of columns is used instead. The column order
     * must match the cell order that drawDocuments writes into content. A NullPointerException
     * here shows a toast and returns an empty string, so the page renders without a table.
     */
    private String getHtmlTable(String content){
        String retHtml = "";
        try {
            String tableTag = "<table>";
            String tableTag1 = "<thead><tr>";

            //+++++++++++++++++++++++++++++++++++++++++++++HEADER+++++++++++++++++++++++++++++++++++++++++++++
            if(maetabdet_CfgColTblRec!=null){

                if(maetabdet_CfgColTblRec.size() > 0){
                    tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";

                    for (Maetabdet item: maetabdet_CfgColTblRec) {
                        tableTag1+=fnGet_HtmlTH(item.getDesAux(),(item.getActivo().equalsIgnoreCase("1")));
                    }
                }else{
                    tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";
                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Total.</th>";

                    tableTag1 += "<th class='th' id='th_3' style='"+css_w400+"'>DesArt.</th>";

                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Cant.</th>";
                    tableTag1 += "<th class='th' id='th_2' style='"+css_w50+"'>Pre Vta.</th>";
                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>IVA.</th>";

                    tableTag1 += "<th class='th' id='th_5' style='"+css_w50+"'>CodSubAlm</th>";

                    tableTag1 += "<th class='th' id='th_4' style='"+css_w50+"'>CodArt.</th>";



                }
            }else{
                tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Total.</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w400+"'>DesArt.</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Cant.</th>";
                tableTag1 += "<th class='th' id='th_2' style='"+css_w50+"'>Pre Vta.</th>";
                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>IVA.</th>";

                tableTag1 += "<th class='th' id='th_5' style='"+css_w50+"'>CodSubAlm</th>";
                tableTag1 += "<th class='th' id='th_4' style='"+css_w50+"'>CodArt.</th>";
            }

            String trBody = "</tr></thead><tbody> "+content+" </tbody>";

            tableTag += tableTag1 +trBody+ "</table>";
            retHtml = tableTag;
        }catch(NullPointerException ex){
            Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
        }
        return retHtml;
    }

}
