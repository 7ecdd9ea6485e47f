/*
 * Lets the user take a photo with the device camera and preview it. The photo is kept
 * Base64-encoded in the static GenEveActivity.fotoCad64, so it outlives this fragment's views.
 * When the view is created, an existing string is decoded to restore the preview. Reset clears
 * both the preview and the string, and a successful camera result replaces them. The inner
 * PaintView records touch strokes as a drawn path; the preview field bound here is a plain
 * ImageView.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AttachmentEvent extends Fragment {

    public static final String KEY_SIGN = "signature";
    //Creamos PaintView (Lienzo)
    private ImageView mPaintView;
    private ImageView mImageView;
    private Button btnCamara;
    private TextView tvResultFoto;

    SiMaeUsu usuario;

    private Button btnReset;
    private Button btnSave;

    private String imgBase64="";

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int SIGN_REQUEST_CODE = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The session user is reloaded each time the view is created.
        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attachment_event,container,false);

        mImageView= view.findViewById(R.id.imageView);
        tvResultFoto=view.findViewById(R.id.tvResultFoto);
        // The llCanvas view is bound as an ImageView and holds the photo preview; mImageView is
        // not used for it.
        mPaintView = view.findViewById(R.id.llCanvas);

        btnReset = view.findViewById(R.id.btnReset);
        btnSave = view.findViewById(R.id.btnSave);
        btnCamara = view.findViewById(R.id.btnCamara);

        // A non-empty static string means a photo was taken earlier, for example before the view
        // was recreated. It is decoded back into a bitmap for the preview.
        if(GenEveActivity.fotoCad64.length()>0){
            tvResultFoto.setText("Se ha cargado una foto");

            byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mPaintView.setImageBitmap(decodedByte);
        }else{
            tvResultFoto.setText("No se ha cargado una foto");
        }

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the preview and the stored photo, so it is no longer reported as loaded.
                mPaintView.setImageDrawable(null);
                GenEveActivity.fotoCad64 = "";
                tvResultFoto.setText("No se ha cargado una foto");
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // No output file is given, so the camera returns only a small thumbnail Bitmap in
                // the "data" extra.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for PICK_FROM_CAMERA is processed. A cancelled result for any
        // request code shows the cancel toast, and every other case shows the error toast.
        if (requestCode== PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK){

            Bitmap bp = (Bitmap) data.getExtras().get("data");
            GenEveActivity.fotoCad64 = BmpToBase64(bp);
            // An empty encoding keeps the "not loaded" text and leaves the previous preview as it
            // was.
            if(GenEveActivity.fotoCad64.length()>0) {
                tvResultFoto.setText("Se ha cargado una foto");
                mPaintView.setImageBitmap(bp);
            }else{
                tvResultFoto.setText("No se ha cargado una foto");
            }

        }else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(),"Usuario cancelo la imagen seleccionada", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(),"Error al intentar capturar imagen", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns null if decoding throws. BitmapFactory also returns null when the bytes are not an
     * image.
     */
    public Bitmap getBitMap(String encodedString) {
        try {
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }

    private String BmpToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT adds line
        // breaks, which decoding with DEFAULT accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Drawing surface that adds finger strokes to one Path, drawn with a 6-pixel round-joined
     * black stroke.
     */
    public class PaintView extends View {

        private Paint paint = new Paint();
        private Path path = new Path();

        public ArrayList<MotionEvent> arl = new ArrayList<MotionEvent>();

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

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            // Each event is stored before the switch, so ignored actions are recorded too.
            arl.add(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(eventX, eventY);
                    // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                    // events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    // Other actions are left unhandled and cause no redraw.
                    return false;
            }

            // Redraws after MOVE and UP so the path extended above shows on screen.
            invalidate();
            return true;
        }
    }

}
