package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionArticulo extends AsyncTask<Void, Void, Void> {

    private AlertDialog.Builder dialogModalEdt;
    private AlertDialog alertModalEdt;

    private Context context;
    private CropImageView mCropView;
    private TextView subtitle;
    private Bitmap bmOri;
    private Bitmap bmComp;
    private int width;
    private int height;

    mostrarAdjuntoArticulo madj = null;
    CircularImageView imagenArticulo = null;
    private String currentPhotoPath1 = "";
    public interface ClickEvent {
        void click();
    }

    public interface CloseEvent {
        void cerrar();
    }

    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    private String tituloModal;
    /**
     * Builds the crop and compress dialog for the photo at madj.currentPhotoPath1. The bForce flag
     * decides where the accepted crop is delivered.
     */
    private void agregarDocumentos(boolean bForce) {

        dialogModalEdt = new AlertDialog.Builder(this.context);

        dialogModalEdt.setTitle(null);
        dialogModalEdt.setCancelable(false);

        final View alertLayout = LayoutInflater.from(this.context).inflate(R.layout.edicion_foto, null);

        // The photo path comes from madj, so madj must be set before this runs. An unreadable file
        // makes decodeFile return null.
        this.bmOri = BitmapFactory.decodeFile(this.madj.currentPhotoPath1);

        subtitle = (TextView)alertLayout.findViewById(R.id.subtitle);

        mCropView = (CropImageView) alertLayout.findViewById(R.id.cropImageView);

        mCropView.setBackgroundColor(0xFFFFFFFB);
        mCropView.setOverlayColor(0xAA1C181C);
        mCropView.setFrameColor(this.context.getResources().getColor(R.color.frame));
        mCropView.setHandleColor(this.context.getResources().getColor(R.color.handle));
        mCropView.setGuideColor(this.context.getResources().getColor(R.color.guide));

        mCropView.setImageBitmap(this.bmOri);

        final EditText compress = (EditText) alertLayout.findViewById(R.id.compress);
        Button buttonOriginal = (Button) alertLayout.findViewById(R.id.buttonOriginal);
        buttonOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mCropView.setImageBitmap(bmOri);
                mostrarPeso(bmOri);
            }
        });

        Button buttonComprimir = (Button) alertLayout.findViewById(R.id.buttonComprimir);
        buttonComprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Compression always starts again from bmOri, never from a previous result.
                    // Pressing this button several times does not stack losses.
                    bmComp = bmOri;
                    // An empty or non-numeric value in the compress field throws
                    // NumberFormatException. It is only logged, and the preview stays as it was.
                    int i = Integer.parseInt(compress.getText().toString());
                    bmComp = BOUtil.compress(bmComp, i);

                    mCropView.setImageBitmap(bmComp);
                    mostrarPeso(bmComp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
            }
        });

    /*bind buttons*/
        ImageButton buttonCancel = (ImageButton) alertLayout.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> {
            bmOri = null;
            bmComp = null;
            alertModalEdt.cancel();
        });

        Button buttonFitImage = (Button) alertLayout.findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE));
        Button buttonSquare = (Button) alertLayout.findViewById(R.id.button1_1);
        buttonSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.SQUARE));

        Button button3_4 = (Button) alertLayout.findViewById(R.id.button3_4);
        button3_4.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4));

        Button button4_3 = (Button) alertLayout.findViewById(R.id.button4_3);
        button4_3.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3));

        Button button9_16 = (Button) alertLayout.findViewById(R.id.button9_16);
        button9_16.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16));

        Button button16_9 = (Button) alertLayout.findViewById(R.id.button16_9);
        button16_9.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9));

        Button buttonCustom = (Button) alertLayout.findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CUSTOM));

        Button buttonFree = (Button) alertLayout.findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FREE));

        Button buttonCircle = (Button) alertLayout.findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE));

        Button buttonShowCircleButCropAsSquare = (Button) alertLayout.findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE));

        ImageButton buttonRotateLeft = (ImageButton) alertLayout.findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));

        ImageButton buttonRotateRight = (ImageButton) alertLayout.findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        ImageButton buttonDone = (ImageButton) alertLayout.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(view -> mCropView.crop(null)
                .execute(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // Both bitmaps are released before validation. If the size check rejects
                        // the crop, the dialog stays open, but Original and Comprimir now act on a
                        // null bmOri.
                        bmOri = null;
                        bmComp = null;
                        boolean isSend = true;
                        Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("MAX_ADJ");
                        // The limit applies only when the config row exists, Activo is "1" or
                        // "TRUE" in any case, and DesAux is not blank. Otherwise every crop is
                        // accepted. getActivo() is dereferenced without a null check.
                        if(mMAX_ADJ!=null && (mMAX_ADJ.getActivo().equalsIgnoreCase("1") || mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                                && BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0) {
                            try {
                                // MAX_ADJ's auxiliary description is read as a limit in megabytes.
                                // A value that does not parse throws inside this try, and the
                                // empty catch then leaves isSend true, so the crop is accepted.
                                Double maximo = new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // The size check measures a WEBP encoding at quality 100. That is
                                // the same measure mostrarPeso shows in the subtitle, so the
                                // preview figure and the limit agree.
                                cropped.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                                byte[] imageInByte = stream.toByteArray();
                                long fileSizeInBytes = imageInByte.length;
                                // Integer division happens first: fileSizeInBytes / 1024 is a
                                // long, so a 1,535-byte image counts as 1 KB. fileSizeInKB / 1024
                                // is then a Double division, so 1,536,000 bytes gives 1500 KB and
                                // 1.46 MB.
                                Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                                Double fileSizeInMB = new Double(fileSizeInKB / 1024);

                                if (fileSizeInMB > maximo) {
                                    isSend = false;
                                    BOUtil.alertView(context, "Validar", "El adjunto supera el máximo permitido.");
                                }
                            }catch(Exception ex){}
                        }
                        if(isSend) {
                            alertModalEdt.cancel();
                            // When bForce is true, the article's circular image is refreshed and
                            // madj.actualizaFotoF02 receives the crop. Otherwise only
                            // madj.actualizaFotoTab1 is called.
                            if (bForce) {
                                imagenArticulo.setImageBitmap(cropped);
                                madj.actualizaFotoF02(cropped, null);
                            }else{
                                madj.actualizaFotoTab1(cropped);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();

        alertModalEdt.show();
        // setLayout takes effect only after show() has created the window, which is why these two
        // calls are in this order. Fields width and height set the dialog size.
        alertModalEdt.getWindow().setLayout(width, height);
        // The size subtitle is filled after the dialog is shown. mostrarPeso needs subtitle, which
        // was bound from this layout.
        mostrarPeso(bmOri);

    }

    /**
     * Uploads an already prepared bitmap, together with its file path, without opening the editor.
     */
    public void cargarFotoxSubArtDet(Bitmap bitmap, String rutaArchivo) {
        new PostCrearAdjuntoBase64xSubArtDetWS(this.context, bitmap, rutaArchivo).execute();
    }

    /**
     * Same editor as agregarDocumentos, but for currentPhotoPath1. An accepted crop is uploaded
     * through PostCrearAdjuntoBase64xSubArtDetWS with no file path.
     */
    public void editarFotoxSubArtDet() {
        dialogModalEdt = new AlertDialog.Builder(this.context);

        dialogModalEdt.setTitle(null);
        dialogModalEdt.setCancelable(false);

        final View alertLayout = LayoutInflater.from(this.context).inflate(R.layout.edicion_foto, null);

        this.bmOri = BitmapFactory.decodeFile(this.currentPhotoPath1);

        subtitle = (TextView)alertLayout.findViewById(R.id.subtitle);

        mCropView = (CropImageView) alertLayout.findViewById(R.id.cropImageView);

        mCropView.setBackgroundColor(0xFFFFFFFB);
        mCropView.setOverlayColor(0xAA1C181C);
        mCropView.setFrameColor(this.context.getResources().getColor(R.color.frame));
        mCropView.setHandleColor(this.context.getResources().getColor(R.color.handle));
        mCropView.setGuideColor(this.context.getResources().getColor(R.color.guide));

        mCropView.setImageBitmap(this.bmOri);

        final EditText compress = (EditText) alertLayout.findViewById(R.id.compress);
        Button buttonOriginal = (Button) alertLayout.findViewById(R.id.buttonOriginal);
        buttonOriginal.setOnClickListener(view -> {
            mCropView.setImageBitmap(bmOri);
            mostrarPeso(bmOri);
        });

        Button buttonComprimir = (Button) alertLayout.findViewById(R.id.buttonComprimir);
        buttonComprimir.setOnClickListener(view -> {
            try {
                bmComp = bmOri;
                int i = Integer.parseInt(compress.getText().toString());
                bmComp = BOUtil.compress(bmComp, i);

                mCropView.setImageBitmap(bmComp);
                mostrarPeso(bmComp);
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
        });

    /*bind buttons*/
        ImageButton buttonCancel = (ImageButton) alertLayout.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> {
            bmOri = null;
            bmComp = null;
            alertModalEdt.cancel();
        });

        Button buttonFitImage = (Button) alertLayout.findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE));
        Button buttonSquare = (Button) alertLayout.findViewById(R.id.button1_1);
        buttonSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.SQUARE));

        Button button3_4 = (Button) alertLayout.findViewById(R.id.button3_4);
        button3_4.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4));

        Button button4_3 = (Button) alertLayout.findViewById(R.id.button4_3);
        button4_3.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3));

        Button button9_16 = (Button) alertLayout.findViewById(R.id.button9_16);
        button9_16.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16));

        Button button16_9 = (Button) alertLayout.findViewById(R.id.button16_9);
        button16_9.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9));

        Button buttonCustom = (Button) alertLayout.findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CUSTOM));

        Button buttonFree = (Button) alertLayout.findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.FREE));

        Button buttonCircle = (Button) alertLayout.findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE));

        Button buttonShowCircleButCropAsSquare = (Button) alertLayout.findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(view -> mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE));

        ImageButton buttonRotateLeft = (ImageButton) alertLayout.findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));

        ImageButton buttonRotateRight = (ImageButton) alertLayout.findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(view -> mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        ImageButton buttonDone = (ImageButton) alertLayout.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(view -> mCropView.crop(null)
                .execute(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        bmOri = null;
                        bmComp = null;
                        boolean isSend = true;

                        Maetabdet mMAX_ADJ = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("MAX_ADJ");
                        if(mMAX_ADJ!=null && (mMAX_ADJ.getActivo().equalsIgnoreCase("1") || mMAX_ADJ.getActivo().equalsIgnoreCase("TRUE"))
                                && BOUtil.null2blank(mMAX_ADJ.getDesAux()).length()>0) {
                            try {
                                Double maximo = new Double(BOUtil.null2blank(mMAX_ADJ.getDesAux()));

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                cropped.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                                byte[] imageInByte = stream.toByteArray();
                                long fileSizeInBytes = imageInByte.length;
                                Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
                                Double fileSizeInMB = new Double(fileSizeInKB / 1024);

                                if (fileSizeInMB > maximo) {
                                    isSend = false;
                                    BOUtil.alertView(context, "Validar", "El adjunto supera el máximo permitido.");
                                }
                            }catch(Exception ex){}
                        }
                        if(isSend) {
                            alertModalEdt.cancel();
                            // The cropped bitmap is sent without a file path. The null path tells
                            // the upload there is no file on disk.
                            new PostCrearAdjuntoBase64xSubArtDetWS(context, cropped, null).execute();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();

        alertModalEdt.show();
        alertModalEdt.getWindow().setLayout(width, height);
        mostrarPeso(bmOri);

    }

    /**
     * Shows the bitmap's size in megabytes, as it would be encoded as WEBP at quality 100, rounded
     * to two decimals. Sizes under 1 KB round down to 0 in the KB step. A null bitmap throws.
     */
    private void mostrarPeso(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
        byte[] imageInByte = stream.toByteArray();
        long fileSizeInBytes = imageInByte.length;
        Double fileSizeInKB = new Double(fileSizeInBytes / 1024);
        Double fileSizeInMB = new Double(fileSizeInKB / 1024);

        String tam = Tools.redondearA(fileSizeInMB , 2) + " MB ";
        subtitle.setText( "Vista Previa [ " + tam + " ] ");
    }

    /**
     * The pager has a single page. Its title is tituloModal.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tituloModal;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            switch(position)
            {
                case 0:
                    // The page is inflated and built only once. Later calls reuse page1, so
                    // buildTab01 is not run again.
                    if(page1 == null) {
                        page1 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.layout_ventana_articulo, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
            }
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

    }

    private ScrollView page1;

    private List<BeanCampos> lstCampos = new ArrayList<>();
    private ArrayList<xSubArt> lstItems = new ArrayList<>();

    /**
     * Loads the classifiers for one xTipAlm from the server into lstItems and then adds one field
     * per item. The dialog blocks input until the load is done.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String xTipAlm;

        public FetchClasificadoresRest(Context context, String _xTipAlm) {
            mContext = context;
            xTipAlm = _xTipAlm;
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
            SiMaeUsu siMaeUsu;
            siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            this.jsonStr = sh.fetchClasif(url, xTipAlm);

            // The shared lists are cleared on the background thread. Running two fetches at once
            // would interleave their items.
            lstCampos.clear();
            lstItems.clear();


            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray lstCla = jsonObj.getJSONArray("lstClasificadores");

                    for (int i = 0; i < lstCla.length(); i++) {
                        JSONObject c = lstCla.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        // getString throws if a key is absent. One missing required key sends the
                        // whole response to the error path, even when earlier items were already
                        // added. OrdWeb and DesWeb go through getJsonKey2String instead.
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        x.setOrdWeb(BOUtil.getJsonKey2String(c,"OrdWeb"));
                        x.setDesWeb(BOUtil.getJsonKey2String(c,"DesWeb"));

                        lstItems.add(x);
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

            // Each field is added with its position in lstItems as its index, in the same order
            // the server returned them.
            if (isjson){
                for(int i = 0; i<lstItems.size();i++){
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }
            }

            else {
                try {
                    // A response that is not a classifier list is read as an error object with
                    // Estado and Mensaje. If it is not JSON at all, the raw text is shown. A null
                    // response ends in the "No se encontraron resultados" message.
                    JSONObject json = BOUtil.stringToJson(jsonStr);

                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

            // The progress dialog is dismissed after the result or the error is shown, and only if
            // it is still visible.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }


}
