package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SdgObj;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionArticulo extends AsyncTask<Void, Void, Void> {

    private String sCodArt;
    private String sCodSubAlm;

    private AlertDialog dialogModalPDF;
    private LinearLayout l_campos;

    private EditText txt_xTipAlm;
    private EditText txt_xTipArt;
    private EditText txt_CodMod;
    private EditText txt_canInv;
    private TipAlm selected_TipAlm = null;
    private TipArt selected_TipArt = null;
    private ArtMod selected_CodMod = null;
    CircularImageView imagenArticulo = null;
    //region Imagenes
    private String currentPhotoPath1 = "";
    private String currentFileName1 = "";
    //endregion
    private Context context;

    private class PostCrearAdjuntoBase64ArticulosWS extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private Bitmap bitmap;

        private String rpta = "";
        private boolean isSent = false;

        PostCrearAdjuntoBase64ArticulosWS(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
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

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("DesArc", "Imagen");
                oArticulo.put("NomArc", "Imagen");
                oArticulo.put("DesWeb", "Imagen");
                oArticulo.put("Otros", "Imagen");
                oArticulo.put("ArcBase64", BOUtil.getBase64String(bitmap));
                oArticulo.put("xTipFot", "F02");
            } catch (JSONException e) {
                return null;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "adjuntararticulo";

            isSent = cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), sCodArt, sCodSubAlm);
            rpta = cliente.getRpta();

            if (isSent) {
                File fdelete = new File(currentPhotoPath1);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + currentPhotoPath1);
                    } else {
                        System.out.println("file not Deleted :" + currentPhotoPath1);
                    }
                }

                currentPhotoPath1 = "";
                currentFileName1 = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isSent) {
                imagenArticulo.setImageBitmap(bitmap);
            } else {
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"), BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo." + rpta);
                }
            }
        }
    }

    public class SetVal_CodModRest extends AsyncTask<Void, Void, Void> {

        private String codMod;
        private String xtipAlm;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


        public SetVal_CodModRest(Context context, String xtipAlm, String codMod) {
            mContext = context;
            this.xtipAlm = xtipAlm;
            this.codMod = codMod;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas" ;

            String s = sh.fetchLineasArticulos(url, xtipAlm, codMod);
            jsonStr = s;
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        selected_CodMod = art_mod;
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_CodMod != null) {
                    txt_CodMod.setText(selected_CodMod.getDesMod());
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public class SetVal_TipArtRest extends AsyncTask<Void, Void, Void> {

        private String xtipArt;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


        public SetVal_TipArtRest(Context context, String xtipArt) {
            mContext = context;
            this.xtipArt = xtipArt;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo" ;

            String s = sh.fetchTipoArticulo(url, xtipArt);
            jsonStr = s;
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        TipArt tip_art = new TipArt();
                        tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));

                        selected_TipArt = tip_art;
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_TipArt != null) {
                    txt_xTipArt.setText(selected_TipArt.getNomTipArt());
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public class SetVal_TipAlmRest extends AsyncTask<Void, Void, Void> {

        private String xtipAlm;

        private ProgressDialog dialog;

        Context mContext;

        String jsonStr;
        boolean isjson;


        public SetVal_TipAlmRest(Context context, String xtipAlm) {
            mContext = context;
            this.xtipAlm = xtipAlm;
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            String s = sh.fetchClasif(url, xtipAlm);
            jsonStr = s;
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        TipAlm tip_alm = new TipAlm();
                        tip_alm.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                        tip_alm.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(c, "NomTipAlm"));
                        tip_alm.setDesAux(BOUtil.getJsonKey2String(c, "DesAux"));
                        tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(c, "EdiCod"));

                        selected_TipAlm = tip_alm;
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (selected_TipAlm != null) {
                    txt_xTipAlm.setText(selected_TipAlm.getNomTipAlm());
                    l_campos.removeAllViews();
                    new FetchClasificadoresRest(mContext, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
                }
            } else {
                JSONObject json = null;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private class WSProcesarQR01Task extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;

        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private SdgObj obj;

        WSProcesarQR01Task(Context context) {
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

        //region Sincronizar Adjuntos
        private void getBase64PdfArticulo() {
            List<SdgObj> lstObj = new ArrayList<>();

            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getCfgGlobal("ADJ_ARTICULO");

            if(cfg==null){
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() +"?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String jsonStr = sh.fetch(url+cfg.getParam1()+"="+sCodArt+"&"+cfg.getParam2()+"="+sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        obj.setSxTipFot(BOUtil.getJsonKey2String(c,"xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c,"nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c,"numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c,"otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c,"DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));

                        if(obj.getSxTipFot().equalsIgnoreCase("QR01")){
                            lstObj.add(obj);
                        }
                    }
                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if(lstObj.size()>0) {
                if(lstObj.size()>0){
                    for(int i=0; i<lstObj.size(); i++){
                        SdgObj obj = lstObj.get(i);
                    }
                }
                obj = lstObj.get(lstObj.size() - 1);
            }

            obj.setsBase64(generarPDF(BOUtil.null2blank(cfg.getParam3())));
        }

        private void eliminarAdjunto(String sNumFot){
            if(BOUtil.null2blank(sNumFot).length()==0){
                return;
            }

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sNumFot);
            } catch (JSONException e) {
                return;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            String Url = Sesion.getInstance(context).getArticuloMntRest() + "eliminaradjunto";

            cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), "", "");
            rpta = cliente.getRpta();
        }

        private String getBase64QR01(String sNumFot) {
            String sB64 = "";

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("B64_ARTICULO");
            if(cfg==null){
                return null;
            }

            String url = Sesion.getInstance(context).getServerReportesRest() +
                            "?"+cfg.getParam1()+"="+sCodArt+
                            "&"+cfg.getParam3()+"="+sNumFot+
                            "&"+cfg.getParam2()+"="+sCodSubAlm;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String jsonStr = sh.fetch(url, cfg.getDesAux1());
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String sBase64 = BOUtil.getJsonKey2String(c, "Object");
                        if(BOUtil.null2blank(sBase64).length()>0){
                            JSONObject o = new JSONObject();
                            o.put("Estado", "OK");
                            o.put("Mensaje", "");
                            o.put("Filename", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis()) + ".pdf");
                            o.put("FileB64", BOUtil.null2blank(sBase64));
                            sB64 = o.toString();
                        }
                    }
                } catch (final JSONException e) {
                }
            }
            return sB64;
        }

        //endregion

        @Override
        protected Void doInBackground(Void... arg0) {
            Double dCanInv = 0D;
            try {
                dCanInv = Double.valueOf(BOUtil.null2blank(txt_canInv));
            }catch(Exception e){}

            if(dCanInv==0D){
                isPDF = false;
                rpta = "La cantidad de Inventario no puede ser 0";
                return null;
            }

            getBase64PdfArticulo();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            dialogModalPDF.cancel();
            if(isPDF) {
                try {
                    mostrarPDF(isPDF, obj.getsBase64());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context,"Error", BOUtil.null2blank(rpta));
            }
        }
    }

}
