/*
 * Lets the user attach one image, either a camera photo or a hand-drawn signature, to the shared
 * AnexoGenerales.AnexoUser record, stored as an encoded string through setArcBase64. onCreateView
 * shows any image already stored and wires the reset, camera and signature buttons. A camera
 * result arrives in onActivityResult as a bitmap that is PNG-encoded to Base64. The signature path
 * opens a dialog holding a PaintView, and saveBitmap renders that view to PNG Base64. Stored
 * strings are read back by trying hex decoding first and Base64 second, and every write is skipped
 * when AnexoUser is null.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AnexoAdjuntos extends Fragment {


    private static final int SIGN_REQUEST_CODE=10;
    public static final String KEY_SIGN="signature";

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private ImageView mImageView;
    private TextView tvResultFoto;
    private Button btnReset;
    private ImageView imagenAdjunta;
    private Button btnSave;
    private Button btnSignature;
    private Button btnCamara;
    private String imgBase64 = "";

    SiMaeUsu usuario;

    private LinearLayout mLlCanvas;
    private PaintView mPaintView;
    private AlertDialog.Builder dialog;
    private AlertDialog alertPaquete;

    public AnexoAdjuntos() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        View view = inflater.inflate(R.layout.fragment_anexo_adjuntos, container, false);
        mImageView = view.findViewById(R.id.imageView);
        tvResultFoto = view.findViewById(R.id.tvResultFoto);
        imagenAdjunta = view.findViewById(R.id.imagenAdjunta);

        btnReset = view.findViewById(R.id.btnReset);
        btnSave = view.findViewById(R.id.btnSave);
        btnSignature = view.findViewById(R.id.btnSignature);
        btnCamara = view.findViewById(R.id.btnCamara);

        // The "no photo" text is set only when there is no record at all; a record with a blank
        // string leaves the label as the layout defines it.
        if(AnexoGenerales.AnexoUser != null){

            if(BOUtil.null2blank(AnexoGenerales.AnexoUser.getArcBase64()).length()>0){
                byte[] decodedString ;
                tvResultFoto.setText("Se ha cargado una foto");
                // The stored string may be hex or Base64: hex decoding is tried first, and if that
                // call throws, the same string is decoded as Base64.
                try {
                    decodedString = BOUtil.hexStringToByteArray(AnexoGenerales.AnexoUser.getArcBase64());
                } catch (Exception e) {
                    decodedString = Base64.decode(AnexoGenerales.AnexoUser.getArcBase64(), Base64.DEFAULT);
                }

                // decodeByteArray returns null for bytes that are not an image, and
                // setImageBitmap(null) then shows nothing.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagenAdjunta.setImageBitmap(decodedByte);
            }
        }else{
            tvResultFoto.setText("No se ha cargado una foto");
        }

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the preview and the stored string, so the record no longer carries
                // an attachment.
                imagenAdjunta.setImageDrawable(null);
                if(AnexoGenerales.AnexoUser != null){
                    AnexoGenerales.AnexoUser.setArcBase64("");
                }
                tvResultFoto.setText("No se ha cargado una foto");
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no EXTRA_OUTPUT given, the camera app returns only a small thumbnail bitmap
                // in the "data" extra, which onActivityResult reads.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        });


        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarFormularioMODAL();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            Bitmap bp = (Bitmap) data.getExtras().get("data");

            if(AnexoGenerales.AnexoUser != null){
                AnexoGenerales.AnexoUser.setArcBase64(BmpToBase64(bp));
            }

            // Re-checks the record because the write above is skipped when it is null; in that
            // case the label reports no photo even though one was taken.
            if(AnexoGenerales.AnexoUser != null && AnexoGenerales.AnexoUser.getArcBase64().length()>0){
                tvResultFoto.setText("Se ha cargado una foto");
                imagenAdjunta.setImageBitmap(bp);
            }else {
                tvResultFoto.setText("No se ha cargado una foto");
            }

        }else if(resultCode == Activity.RESULT_CANCELED){
            // This branch and the error branch below run for any request code, not only the camera
            // one.
            Toast.makeText(getActivity(), "Usuario cancelo la imagen seleccionada", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), "Error al intentar capturar imagen", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decodes Base64 only, with no hex attempt, and returns null when decoding fails.
     */
    public Bitmap getBitMap(String encodedString) {

        Bitmap bitmap = null;

        try {
            byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.getMessage();
            bitmap = null;
        }

        return bitmap;

    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect; Base64.DEFAULT inserts line
     * breaks into the output.
     */
    private String BmpToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    /**
     * Builds a new signature dialog on each call; the builder and dialog are kept in fields so
     * btnCerrar and saveBitmap can hide it.
     */
    private void mostrarFormularioMODAL() {
        dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_signature, null);



        Button limpiar = (Button) alertLayout.findViewById(R.id.btnReset);
        Button btnGuardar = (Button) alertLayout.findViewById(R.id.btnGuardar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        mLlCanvas = (LinearLayout) alertLayout.findViewById(R.id.llCanvas);

        // Added at index 0 because saveBitmap renders whatever view is child 0 of mLlCanvas.
        mPaintView = new PaintView(getContext(),null);
        mLlCanvas.addView(mPaintView,0);
        mPaintView.requestFocus();



        limpiar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing works by adding a fresh PaintView with an empty path and empty event
                // list at index 0; it becomes both mPaintView and child 0, so it is the one
                // checked and saved, while earlier views stay in the layout.
                mPaintView = new PaintView(getContext(),null);
                mLlCanvas.addView(mPaintView,0);
                mPaintView.requestFocus();
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                saveBitmap();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertPaquete.hide();
            }
        });

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();
        // Dialog takes the full screen width and 78% of the height, e.g. a 1920 px tall screen
        // gives (int) 1497.6 = 1497 px.
        int xwidth  = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.78);
        alertPaquete.getWindow().setLayout(xwidth, xheight);


    }


    /**
     * Accumulates every stroke into one Path and draws it as a black, anti-aliased 6 px line with
     * round joins.
     */
    public class PaintView extends View {
        private Paint paint = new Paint();
        private Path path = new Path();

        public PaintView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(6f);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        /**
         * Every delivered event is appended; saveBitmap uses only its size to decide whether
         * anything was drawn.
         */
        public ArrayList<MotionEvent> arl = new ArrayList<MotionEvent>();

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            arl.add(event);
            // DOWN starts a new subpath and returns true so the view keeps receiving the gesture;
            // MOVE extends the line; UP falls through to the repaint; any other action is refused.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(eventX, eventY);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }

            // Schedules a repaint.
            invalidate();
            return true;
        }
    }



    private void saveBitmap(){


        // Any touch counts as a signature: a single tap records DOWN and UP, giving size 2, which
        // passes this check.
        if(mPaintView.arl.size()==0){
            Toast.makeText(getContext(), "Ingresar Firma", Toast.LENGTH_LONG).show();
        }else{

            View view= mLlCanvas.getChildAt(0);
            // The drawing cache is enabled just long enough to copy its bitmap of the view as
            // currently drawn.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap= Bitmap.createBitmap(view.getDrawingCache());

            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);

            byte[] byteArray = stream.toByteArray();

            // Flag 0 is Base64.DEFAULT, the same encoding BmpToBase64 produces.
            String encoded = Base64.encodeToString(byteArray, 0);
            // With no record the signature is discarded and the dialog simply closes.
            if(AnexoGenerales.AnexoUser == null){
                alertPaquete.hide();
                return;
            }
            AnexoGenerales.AnexoUser.setArcBase64(encoded);
            byte[] decodedString;
            // Decodes the string just stored so the preview shows exactly what the record now
            // holds.
            try {
                decodedString = BOUtil.hexStringToByteArray(AnexoGenerales.AnexoUser.getArcBase64());

            } catch (Exception e) {
                decodedString = Base64.decode(AnexoGenerales.AnexoUser.getArcBase64(), Base64.DEFAULT);

            }
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imagenAdjunta.setImageBitmap(decodedByte);
            alertPaquete.hide();
        }

    }

}
