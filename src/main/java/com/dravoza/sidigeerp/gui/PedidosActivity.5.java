package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.task.ExportTask;
import com.dravoza.sidigeerp.util.MessageUI;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivity extends BaseActivity {

    List<Articulos> live_data = null;
    HashMap<String, Articulos> live_click = new HashMap<String, Articulos>();

    Movhis00 ruta;
    private AlertDialog alertDialog;
    private Dialog dialog;
    private TextView txt_reader;
    private DecoratedBarcodeView barcodeView;
    private String lastScanCode = "";
    String CodAnx;
    String param3;
    CfgDoc00 cfgDoc00;


    /**
     * Builds a non-cancelable scanner dialog that stays open through any number of reads; only the
     * close button pauses the camera and hides it.
     */
    public void camara(){
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Escaner QR : ");

            FrameLayout frameView = new FrameLayout(this);
            builder.setView(frameView);
            alertDialog=builder.create();
            alertDialog.setCancelable(false);

            LayoutInflater inflater= alertDialog.getLayoutInflater();
            View dialoglayout =inflater.inflate(R.layout.dialog_camera, frameView);
            barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);
            Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

            btn_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    barcodeView.pause();
                    alertDialog.hide();
                }
            });

            barcodeView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    String codigo = BOUtil.null2blank(result.getText().replace("\n", ""));
                    boolean add_articulo = true;
                    // Consecutive reads of the same code are ignored, so a barcode held in front
                    // of the camera adds the article once; the same code is accepted again only
                    // after a different one has been read.
                    if (!codigo.equals(lastScanCode)) {
                        lastScanCode = codigo;
                    } else {
                        add_articulo = false;
                    }
                    // An empty result, including one that was only newlines, is never looked up.
                    if (codigo.length() == 0) add_articulo = false;
                    if (add_articulo) {
                        // Decoding is paused while the beep plays and the lookup runs, then
                        // resumed below on every callback path, whether or not an article was
                        // added.
                        barcodeView.pause();
                        BeepManager beepManager = new BeepManager(PedidosActivity.this);
                        beepManager.playBeepSoundAndVibrate();
                        txt_reader.setText(result.getText().replace("\n", ""));

                        if (BOUtil.null2blank(txt_reader.getText().toString()).length() > 0) {
                            // The previous results are cleared before the list is replaced, but
                            // live_click keeps its earlier entries; it only gains or overwrites
                            // keys by article code.
                            live_data.clear();
                            int numLoc = 0;
                            // Without a ruta the lookup runs with location number 0.
                            if(ruta != null) numLoc = ruta.getNumLoc();
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                            // Both date bounds passed to the search are the start of the current
                            // day, for example "2024-05-03 00:00:00".
                            String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
                            String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                            ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                            // param3 must already be set; a null value here throws when the first
                            // code is scanned.
                            live_data = art_db.searchInputReader(BOUtil.null2blank(txt_reader.getText().toString()), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fechaIni, fechaIni);
                            for (Articulos art : live_data) {
                                live_click.put(art.getCodArt(), art);
                            }
                            if (live_data.size() > 0) {
                                // Only called when the search returned at least one article;
                                // otherwise a toast is shown and nothing is added.
                                add2OrderList();
                            } else {
                                Toast.makeText(PedidosActivity.this, "No se pudo agregar el articulo seleccionado.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    barcodeView.resume();
                }
                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {

                }
            });
            barcodeView.resume();
            alertDialog.show();
    }

    /**
     * Restricts the payment conditions to the up to six payment types set on the account. An empty
     * code, an account that is not found, or an account with none of the six types filled falls
     * back to the unfiltered list.
     */
    public void filter_con_pag(String sCodAne){
        CliPro cuentaCorriente= AnexosDAO.getInstance(this).getConPag(sCodAne);
        if(BOUtil.null2blank(sCodAne).length()==0) {
            populate_con_pag("");
        }else{
            if(cuentaCorriente!=null){
                String xTipPag1=BOUtil.null2blank(cuentaCorriente.getxTipPag1());
                String xTipPag2=BOUtil.null2blank(cuentaCorriente.getxTipPag2());
                String xTipPag3=BOUtil.null2blank(cuentaCorriente.getxTipPag3());
                String xTipPag4=BOUtil.null2blank(cuentaCorriente.getxTipPag4());
                String xTipPag5=BOUtil.null2blank(cuentaCorriente.getxTipPag5());
                String xTipPag6=BOUtil.null2blank(cuentaCorriente.getxTipPag6());
                // When all six types are blank, populate_con_pag is not called at all, so the list
                // keeps whatever it showed before.
                if(xTipPag1.length()>0 || xTipPag2.length()>0 || xTipPag3.length()>0 || xTipPag4.length()>0 || xTipPag5.length()>0 || xTipPag6.length()>0){
                    String filtro=" AND CodIte IN ( ";
                    ArrayList<String> fil=new ArrayList<>();
                    if(xTipPag1.length()>0){
                        fil.add(xTipPag1);
                    }
                    if(xTipPag2.length()>0){
                        fil.add(xTipPag2);
                    }
                    if(xTipPag3.length()>0){
                        fil.add(xTipPag3);
                    }
                    if(xTipPag4.length()>0){
                        fil.add(xTipPag4);
                    }
                    if(xTipPag5.length()>0){
                        fil.add(xTipPag5);
                    }
                    if(xTipPag6.length()>0){
                        fil.add(xTipPag6);
                    }
                    // Quotes are doubled so the codes stay SQL literals
                    for(int i=0;i<fil.size();i++){
                        filtro=filtro+ "'" + fil.get(i).replace("'", "''")+"',";
                    }
                    // Drops the trailing comma, for example " AND CodIte IN ( 'A','B'," becomes "
                    // AND CodIte IN ( 'A','B')". At least one type is known to be present, so a
                    // comma is always there to remove.
                    filtro=filtro.substring(0,filtro.length()-1);
                    filtro=filtro+")";
                    populate_con_pag(filtro);
                }
            }else{
                populate_con_pag("");
            }

        }
    }

    /**
     * Exports to the server with the session user's credentials; both success and error end in the
     * same message dialog.
     */
    public void sync2DRAVOZA(){
        ExportTask taskE = new ExportTask(this,
                usuario.getCodUsu(),
                usuario.getPasUsu(),
                null,
                new ExportTask.ExportEvent() {
                    @Override
                    public void exportar(String msj) {
                        MessageUI.showMessage( PedidosActivity.this, msj);
                    }
                    @Override
                    public void error(String msj) {
                        MessageUI.showMessage(PedidosActivity.this, msj);
                    }
                });
        taskE.execute();
    }

    /**
     * Looks up one anexo on the report service by code and fills the form with it; if nothing can
     * be read, the activity is closed.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private Anexos AnexoWS = null;
        private boolean isjson;
        private String sCodAne;

        public FetchAnexoRest(Context context, String sCodAne) {
            mContext = context;
            this.sCodAne = sCodAne;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // When no "CodOpcMig"/"ANEXO" entry exists, no request is made and isjson stays false,
            // so onPostExecute closes the activity.
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getCodigo1(siMaeUsu.getMaeTabApk(), "CodOpcMig", "ANEXO", "A");
            if (mArticulo != null) {
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroB8";
                // The stored password is passed through Tools.Desencript with key 89 before it is
                // used for the request.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // sCodAne is appended to the query string as it is, with no encoding.
                String s = sh.fetch(url + filtro + "=" + sCodAne, String.valueOf(mArticulo.getParam1()));
                jsonStr = s;
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // Each row overwrites AnexoWS, so with several rows the last one wins. An
                        // empty "tabdoc" array still sets isjson to true while AnexoWS stays null,
                        // and setForm then receives null.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            AnexoWS=new Anexos();
                            // Any missing field makes c.get throw JSONException, which marks the
                            // whole response as not valid.
                            AnexoWS.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                            AnexoWS.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                            AnexoWS.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                            AnexoWS.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                            AnexoWS.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                            AnexoWS.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                            AnexoWS.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                            AnexoWS.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                            AnexoWS.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                            AnexoWS.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                } else {
                    isjson = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson == true) {
                setForm(AnexoWS);
            } else {
                // The message shows CodAnx, not the sCodAne that was actually requested.
                Toast.makeText(PedidosActivity.this, "No se encontró un anexo con código: " + CodAnx + " en la base de datos.", Toast.LENGTH_SHORT).show();
                PedidosActivity.this.finish();
            }
        }
    }

    /**
     * Shows a blocking progress dialog before generating a document from the given MovCab.
     */
    public class FetchGenDocRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private boolean isjson;
        private String msg_error;
        private MovCab doc;

        public FetchGenDocRest(Context context, MovCab doc) {
            mContext = context;
            this.doc=doc;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
