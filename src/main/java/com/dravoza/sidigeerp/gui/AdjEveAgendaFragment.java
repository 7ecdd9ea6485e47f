/*
 * Lets the user attach up to five images to an event and draw a signature, keeping every result in
 * static fields of GenerarEventoActivity rather than in this fragment. Each numbered slot has an
 * image view plus an add/remove button pair; adding opens a chooser that either launches the
 * camera (request code 1 to 5) or the gallery picker (request code 201 to 205), and
 * onActivityResult writes the chosen path, name and tipo back into that slot's statics. The
 * signature dialog collects strokes in an inner PaintView and saves them as a Base64 string in
 * GenerarEventoActivity.firmaCad64.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.app.Activity;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only view references and the open signature dialog; slot paths, names, tipos and the
 * pending camera slot live in GenerarEventoActivity statics, so they survive this fragment being
 * recreated.
 */
public class AdjEveAgendaFragment  extends Fragment {


    /**
     * Set by AgregarFirma and cancelled by saveBitmap, so a successful save closes the same dialog
     * that holds the canvas.
     */
    private AlertDialog alertDialog;

    private Button btnReset;
    private Button btnSave;

    private Button btnVerFirma;

    /**
     * Read from the session through UsuarioDAO each time the view is created.
     */
    SiMaeUsu usuario;
    private ImageView preview;

    /**
     * The canvas saveBitmap checks for strokes; replaced with a fresh instance on every reset, so
     * it always points at the newest PaintView.
     */
    private PaintView mPaintView;
    /**
     * Container inside the signature dialog; each new PaintView is inserted at index 0, which is
     * the child saveBitmap renders.
     */
    private LinearLayout mLlCanvas;

    /**
     * Thumbnails for the five slots; they show an icon for the slot's source type, not the picked
     * image itself.
     */
    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;
    private ImageView img_04;
    private ImageView img_05;

    /**
     * Each slot shows exactly one of its pair: add when the slot is empty, remove when it has a
     * path.
     */
    private Button btn_agregar_01;
    private Button btn_remover_01;

    private Button btn_agregar_02;
    private Button btn_remover_02;

    private Button btn_agregar_03;
    private Button btn_remover_03;

    private Button btn_agregar_04;
    private Button btn_remover_04;

    private Button btn_agregar_05;
    private Button btn_remover_05;




    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Rebuilds each slot's visible state from GenerarEventoActivity before wiring listeners, so
     * returning to this fragment shows what was already attached.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        View view = inflater.inflate(R.layout.fragment_adj_eve_agenda, container, false);

        btnVerFirma = (Button) view.findViewById(R.id.btnVerFirma);
        // Opens the signature dialog; any previously saved signature is shown there as the canvas
        // background.
        btnVerFirma.setOnClickListener(view1 -> {

            AgregarFirma();

        });



        btn_agregar_01 = (Button) view.findViewById(R.id.btn_agregar_01);
        btn_remover_01 = (Button) view.findViewById(R.id.btn_remover_01);


        btn_agregar_02 = (Button) view.findViewById(R.id.btn_agregar_02);
        btn_remover_02 = (Button) view.findViewById(R.id.btn_remover_02);

        btn_agregar_03 = (Button) view.findViewById(R.id.btn_agregar_03);
        btn_remover_03 = (Button) view.findViewById(R.id.btn_remover_03);

        btn_agregar_04 = (Button) view.findViewById(R.id.btn_agregar_04);
        btn_remover_04 = (Button) view.findViewById(R.id.btn_remover_04);

        btn_agregar_05 = (Button) view.findViewById(R.id.btn_agregar_05);
        btn_remover_05 = (Button) view.findViewById(R.id.btn_remover_05);

        img_01 = view.findViewById(R.id.img_01);
        img_02 = view.findViewById(R.id.img_02);
        img_03 = view.findViewById(R.id.img_03);
        img_04 = view.findViewById(R.id.img_04);
        img_05 = view.findViewById(R.id.img_05);
        preview = view.findViewById(R.id.preview);


        // A slot counts as filled when its path is non-blank; null is turned into an empty string
        // first, so a never-set path counts as empty.
        if (BOUtil.null2blank(GenerarEventoActivity.currentPhotoPath1).length() > 0){
            // Only tipo 2 (gallery) and tipo 1 (camera) choose an icon; any other tipo leaves the
            // layout's image in place, although the buttons below still switch.
            if (GenerarEventoActivity.currentPhotoTipo1 == 2){
                img_01.setImageResource(R.drawable.btn_accept);
            } else if (GenerarEventoActivity.currentPhotoTipo1 == 1){
                img_01.setImageResource(R.drawable.btn_camera);
            }
            // Filled slot: hide add, show remove.
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }




        if (BOUtil.null2blank(GenerarEventoActivity.currentPhotoPath2).length() > 0){
            if (GenerarEventoActivity.currentPhotoTipo2 == 2){
                img_02.setImageResource(R.drawable.btn_accept);
            } else if (GenerarEventoActivity.currentPhotoTipo2 == 1){
                img_02.setImageResource(R.drawable.btn_camera);
            }
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);

        }



        if (BOUtil.null2blank(GenerarEventoActivity.currentPhotoPath3).length() > 0){
            if (GenerarEventoActivity.currentPhotoTipo3 == 2){
                img_03.setImageResource(R.drawable.btn_accept);
            } else if (GenerarEventoActivity.currentPhotoTipo3 == 1){
                img_03.setImageResource(R.drawable.btn_camera);
            }
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);

        }



        if (BOUtil.null2blank(GenerarEventoActivity.currentPhotoPath4).length() > 0){
            if (GenerarEventoActivity.currentPhotoTipo4 == 2){
                img_04.setImageResource(R.drawable.btn_accept);
            } else if (GenerarEventoActivity.currentPhotoTipo4 == 1){
                img_04.setImageResource(R.drawable.btn_camera);
            }
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }



        if (BOUtil.null2blank(GenerarEventoActivity.currentPhotoPath5).length() > 0){
            if (GenerarEventoActivity.currentPhotoTipo5 == 2){
                img_05.setImageResource(R.drawable.btn_accept);
            } else if (GenerarEventoActivity.currentPhotoTipo5 == 1){
                img_05.setImageResource(R.drawable.btn_camera);
            }
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }



        // Every add button passes its slot number to selectImage, which carries it into the
        // request code or into posicion_camara.
        btn_agregar_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final int position = 1;
                selectImage(position);
            }
        });



        // Clearing the path and name empties the slot for the next onCreateView; tipo is left as
        // it is but is read only when a path exists.
        btn_remover_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //imagen
                GenerarEventoActivity.currentFileName1 = "";
                GenerarEventoActivity.currentPhotoPath1 = "";
                // Resetting to 0 stops the camera branch of onActivityResult from marking any slot
                // on a later OK result until a new photo is started.
                GenerarEventoActivity.posicion_camara = 0;
                img_01.setImageResource(R.drawable.sin_imagen);

                //visibilidad
                btn_agregar_01.setVisibility(View.VISIBLE);
                btn_remover_01.setVisibility(View.GONE);

            }
        });




        // Slot 2 repeats the slot 1 wiring with its own fields and views.
        btn_agregar_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int position = 2;
                selectImage(position);
            }
        });



        btn_remover_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //imagen
                GenerarEventoActivity.currentFileName2 = "";
                GenerarEventoActivity.currentPhotoPath2 = "";
                GenerarEventoActivity.posicion_camara = 0;
                img_02.setImageResource(R.drawable.sin_imagen);

                //visibilidad
                btn_agregar_02.setVisibility(View.VISIBLE);
                btn_remover_02.setVisibility(View.GONE);

            }
        });




        // Slots 3 to 5 follow the same pattern written as lambdas.
        btn_agregar_03.setOnClickListener(view1 -> {
            final int position = 3;
            selectImage(position);
        });



        // Same clearing as slot 1, applied to slot 3's path, name and views.
        btn_remover_03.setOnClickListener(view12 -> {
            //imagen
            GenerarEventoActivity.currentFileName3 = "";
            GenerarEventoActivity.currentPhotoPath3 = "";
            GenerarEventoActivity.posicion_camara = 0;
            img_03.setImageResource(R.drawable.sin_imagen);

            //visibilidad
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);

        });




        btn_agregar_04.setOnClickListener(view13 -> {
            final int position = 4;
            selectImage(position);
        });



        btn_remover_04.setOnClickListener(view14 -> {
            //imagen
            GenerarEventoActivity.currentFileName4 = "";
            GenerarEventoActivity.currentPhotoPath4 = "";
            GenerarEventoActivity.posicion_camara = 0;
            img_04.setImageResource(R.drawable.sin_imagen);

            //visibilidad
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);

        });




        btn_agregar_05.setOnClickListener(view15 -> {
            final int position = 5;
            selectImage(position);
        });



        btn_remover_05.setOnClickListener(view16 -> {
            //imagen
            GenerarEventoActivity.currentFileName5 = "";
            GenerarEventoActivity.currentPhotoPath5 = "";
            GenerarEventoActivity.posicion_camara = 0;
            img_05.setImageResource(R.drawable.sin_imagen);

            //visibilidad
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);

        });


        return view;
    }


    /**
     * Results arrive here because the intents are started with the fragment's own
     * startActivityForResult; anything other than RESULT_OK is ignored, so a cancelled camera or
     * picker leaves the slot as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            //si ha tomado una foto
            if (GenerarEventoActivity.posicion_camara == 1) {
                // The camera branch is keyed on posicion_camara, set by takePhoto, not on
                // requestCode; the photo path itself was stored by createImageFile before the
                // camera started. The test also runs on a gallery result while posicion_camara
                // still holds a slot from an earlier photo.
                try {
                    img_01.setImageResource(R.drawable.btn_camera);
                    GenerarEventoActivity.currentPhotoTipo1 = 1;

                    //visibilidad
                    btn_agregar_01.setVisibility(View.GONE);
                    btn_remover_01.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            // Slots 2 to 5 mirror the slot 1 camera handling.
            if (GenerarEventoActivity.posicion_camara == 2) {
                try {
                    img_02.setImageResource(R.drawable.btn_camera);
                    GenerarEventoActivity.currentPhotoTipo2 = 1;
                    //visibilidad
                    btn_agregar_02.setVisibility(View.GONE);
                    btn_remover_02.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            if (GenerarEventoActivity.posicion_camara == 3) {
                try {
                    img_03.setImageResource(R.drawable.btn_camera);
                    GenerarEventoActivity.currentPhotoTipo3 = 1;

                    //visibilidad
                    btn_agregar_03.setVisibility(View.GONE);
                    btn_remover_03.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            if (GenerarEventoActivity.posicion_camara == 4) {
                try {
                    img_04.setImageResource(R.drawable.btn_camera);
                    GenerarEventoActivity.currentPhotoTipo4 = 1;

                    //visibilidad
                    btn_agregar_04.setVisibility(View.GONE);
                    btn_remover_04.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            if (GenerarEventoActivity.posicion_camara == 5) {
                try {
                    img_05.setImageResource(R.drawable.btn_camera);
                    GenerarEventoActivity.currentPhotoTipo5 = 1;

                    //visibilidad
                    btn_agregar_05.setVisibility(View.GONE);
                    btn_remover_05.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            //si ha seleccionado una foto de la galeria
            if (requestCode > 200) {

                // Only gallery picks use codes above 200, so data is expected to carry the picked
                // content Uri here.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                // Asks the media provider for the DATA column, the file-system path of the picked
                // image; the first row is read as the single result.
                Cursor c = getContext().getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                String fullpath = picturePath;
                // The display name comes from a second query on the same Uri, through
                // getNameFromURI.
                String fullname = getNameFromURI(selectedImage);


                // Recovers the slot from the request code: picking for slot 4 used 204, and 204 -
                // 200 = 4.
                int posicion = (requestCode - 200);

                if (posicion == 1) {
                    GenerarEventoActivity.currentPhotoPath1 = fullpath;
                    GenerarEventoActivity.currentFileName1 = fullname;
                    // Slots 1 and 2 record tipo 2; slots 3, 4 and 5 record tipo 3, 4 and 5, which
                    // onCreateView does not map to an icon.
                    GenerarEventoActivity.currentPhotoTipo1 = 2;
                    img_01.setImageResource(R.drawable.btn_accept);

                    //visibilidad
                    btn_agregar_01.setVisibility(View.GONE);
                    btn_remover_01.setVisibility(View.VISIBLE);

                } else if (posicion == 2) {

                    GenerarEventoActivity.currentPhotoPath2 = fullpath;
                    GenerarEventoActivity.currentFileName2 = fullname;
                    GenerarEventoActivity.currentPhotoTipo2 = 2;
                    img_02.setImageResource(R.drawable.btn_accept);
                    //visibilidad
                    btn_agregar_02.setVisibility(View.GONE);
                    btn_remover_02.setVisibility(View.VISIBLE);

                } else if (posicion == 3) {

                    GenerarEventoActivity.currentPhotoPath3 = fullpath;
                    GenerarEventoActivity.currentFileName3 = fullname;
                    // Tipo here equals the slot number, 3.
                    GenerarEventoActivity.currentPhotoTipo3 = 3;
                    img_03.setImageResource(R.drawable.btn_accept);

                    //visibilidad
                    btn_agregar_03.setVisibility(View.GONE);
                    btn_remover_03.setVisibility(View.VISIBLE);

                } else if (posicion == 4) {

                    GenerarEventoActivity.currentPhotoPath4 = fullpath;
                    GenerarEventoActivity.currentFileName4 = fullname;
                    GenerarEventoActivity.currentPhotoTipo4 = 4;
                    img_04.setImageResource(R.drawable.btn_accept);

                    //visibilidad
                    btn_agregar_04.setVisibility(View.GONE);
                    btn_remover_04.setVisibility(View.VISIBLE);

                } else if (posicion == 5) {

                    GenerarEventoActivity.currentPhotoPath5 = fullpath;
                    GenerarEventoActivity.currentFileName5 = fullname;
                    GenerarEventoActivity.currentPhotoTipo5 = 5;
                    img_05.setImageResource(R.drawable.btn_accept);
                    //visibilidad
                    btn_agregar_05.setVisibility(View.GONE);
                    btn_remover_05.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Queries every column of the Uri, moves to its first row and returns
     * OpenableColumns.DISPLAY_NAME, the name the provider shows for the file.
     */
    public String getNameFromURI(Uri uri) {
        Cursor c = getContext().getContentResolver().query(uri,null, null, null, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
    }


    /**
     * Stores the slot first so onActivityResult can tell which slot the photo belongs to, since
     * the camera's request code is not inspected there.
     */
    private void takePhoto(final int position) {
        GenerarEventoActivity.posicion_camara = position;
        dispatchTakePictureIntent(GenerarEventoActivity.posicion_camara);
    }

    /**
     * Shows a three-item list; the chosen label is compared by text, so changing a label means
     * changing the matching comparison below.
     */
    private void selectImage(final int position) {
        final CharSequence[] options = {"Camara", "Galeria","Cerrar"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Seleccionar Imagen");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Camera leads to takePhoto, which stores the slot and launches the capture
                // intent.
                if (options[item].equals("Camara")) {
                    takePhoto(position);
                } else if (options[item].equals("Galeria")) {
                    //retornar selectedImage
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Offsetting by 200 separates gallery codes (201 to 205) from camera codes (1
                    // to 5); slot 2 gives request code 202.
                    startActivityForResult(intent, position + 200);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Launches the camera only when an app resolves the capture intent and the target file was
     * created; otherwise nothing starts and no result comes back.
     */
    private void dispatchTakePictureIntent(int opcion) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Creating the file also writes its path into the slot's statics, before the
                // camera runs.
                photoFile = createImageFile(opcion);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A content Uri from the app's FileProvider, named by that authority string, is
                // what lets the camera app write into this app's private pictures folder.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the full image to photoFile, so the result
                // intent is not read for image data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request code is the slot number, which keeps it at 200 or below and out of
                // the gallery branch.
                startActivityForResult(takePictureIntent, opcion);
            }
        }
    }

    /**
     * Makes an empty .jpg in the app-specific external pictures directory and records its location
     * for the given slot; opcion outside 1 to 5 creates the file but stores nothing.
     */
    private File createImageFile(int opcion) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts generated characters between prefix and suffix, giving a unique
        // file name per call.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        if (opcion == 1) {
            GenerarEventoActivity.currentPhotoPath1 = image.getAbsolutePath();
            // The stored name is the prefix "JPEG_" plus timestamp plus "_", not the full
            // generated name on disk.
            GenerarEventoActivity.currentFileName1 = imageFileName;
        } else if (opcion == 2) {
            GenerarEventoActivity.currentPhotoPath2 = image.getAbsolutePath();
            GenerarEventoActivity.currentFileName2 = imageFileName;
        } else if (opcion == 3) {
            GenerarEventoActivity.currentPhotoPath3 = image.getAbsolutePath();
            GenerarEventoActivity.currentFileName3 = imageFileName;
        } else if (opcion == 4) {
            GenerarEventoActivity.currentPhotoPath4 = image.getAbsolutePath();
            GenerarEventoActivity.currentFileName4 = imageFileName;
        } else if (opcion == 5) {
            GenerarEventoActivity.currentPhotoPath5 = image.getAbsolutePath();
            GenerarEventoActivity.currentFileName5 = imageFileName;
        }


        return image;
    }





    /// OPCION FIRMA DIGITAL


    private void saveBitmap() {

        // arl holds every touch event the canvas received, so an empty list means the user never
        // touched it and nothing is saved.
        if (mPaintView.arl.size() == 0) {
            BOUtil.alertView(getContext(), "Validar", "La firma ingresada no es válida.");
            return;
        }

        // Child 0 is the PaintView added last, since both AgregarFirma and reset insert at index
        // 0.
        View content = mLlCanvas.getChildAt(0);
        content.setDrawingCacheEnabled(true);

        // Copies the drawing cache into a new Bitmap, because the cache bitmap may be released
        // once caching is turned off two lines later.
        Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());

        preview.setImageBitmap(bitmap);

        // Stores the encoded signature for GenerarEventoActivity and for the next AgregarFirma,
        // which draws it back as background.
        GenerarEventoActivity.firmaCad64 = BOUtil.getBase64StringV2(bitmap);
        content.setDrawingCacheEnabled(false);
        // Closes the signature dialog only after the preview and the Base64 string are set.
        alertDialog.cancel();

        return;
    }



    /**
     * Decodes Base64 with DEFAULT flags and then the image bytes; any exception, such as malformed
     * input, gives null instead of throwing.
     */
    public Bitmap getBitMap(String strBase64) {
        try {
            byte[] imageAsBytes = Base64.decode(strBase64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Encodes a bitmap as PNG and returns the bytes as a Base64 string.
     */
    private String BmpToBase64(Bitmap bmp){

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bao);

        byte[] byteArr = bao.toByteArray();
        // Flag 0 is Base64.DEFAULT, which wraps lines.
        String strBase64 =  Base64.encodeToString(byteArr, 0);

        return strBase64;


    }




    /**
     * Non-static inner view that turns touch input into one Path, drawn as a black stroke; since
     * AgregarFirma passes a null AttributeSet, the constructor sets all styling in code.
     */
    public class PaintView extends View {

        private Paint paint;
        private Path path;
        /**
         * Read by saveBitmap only for its size, as proof that at least one stroke was started.
         */
        public ArrayList<MotionEvent> arl = new ArrayList<MotionEvent>();

        public PaintView(Context context, AttributeSet attrs) {
            super(context, attrs);

            paint = new Paint();
            path = new Path();

            paint.setAntiAlias(true);
            // Stroke width is in pixels, so the line is thinner on denser screens.
            paint.setStrokeWidth(6f);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Redraws the whole accumulated path on every frame; earlier strokes stay because the
            // path is never reset.
            canvas.drawPath(path, paint);
        }

        /**
         * Builds the path from down and move events and asks for a repaint after each handled move
         * or up.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();

            // Recorded before the switch, so every event counts, including ones that return false.
            arl.add(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a new sub-path so separate strokes are not joined by a line.
                    path.moveTo(eventX, eventY);


                    // Returning true on down is what makes the view receive the following move and
                    // up events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Extends the current stroke to the new point.
                    path.lineTo(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:

                    // nothing to do
                    break;
                // Other actions are not claimed and skip invalidate.
                default:
                    return false;
            }

            // Schedules a repaint.
            invalidate();
            return true;
        }

    }


    /**
     * Builds the signature dialog each time it is called: the layout is inflated into a
     * FrameLayout that serves as the dialog's view, a fresh PaintView is put at the front of
     * llCanvas, and reset and save buttons are wired to it.
     */
    public void AgregarFirma() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        // Not cancelable, so the dialog closes only through Cerrar or a successful save.
        alertDialog.setCancelable(false);
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating into frameView attaches the layout to it, so the returned view is frameView
        // and the inner ids are searched through it.
        View dialoglayout = inflater.inflate(R.layout.layout_firma_dig, frameView);
        mLlCanvas = (LinearLayout) dialoglayout.findViewById(R.id.llCanvas);
        mPaintView = new PaintView(getContext(), null);
        // Index 0 keeps it the child that saveBitmap captures.
        mLlCanvas.addView(mPaintView, 0);
        mPaintView.requestFocus();

        // A saved signature becomes the canvas background, so new strokes are drawn over it and a
        // save captures both.
        if (GenerarEventoActivity.firmaCad64 != null && GenerarEventoActivity.firmaCad64.length() > 0) {
            // Decoded with NO_WRAP, though line breaks in the stored string do not stop Base64
            // decoding from succeeding.
            byte[] imageBytes = Base64.decode(GenerarEventoActivity.firmaCad64, Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            BitmapDrawable background = new BitmapDrawable(decodedImage);
            mPaintView.setBackgroundDrawable(background);
        }

        btnReset = (Button) dialoglayout.findViewById(R.id.btnReset);
        btnSave = (Button) dialoglayout.findViewById(R.id.btnSave);

        // Reset does not clear the current canvas; it inserts a new empty PaintView at index 0,
        // which becomes the one saveBitmap checks and captures, while the older one moves to index
        // 1.
        btnReset.setOnClickListener(view -> {
            mPaintView = new PaintView(getContext(), null);
            mLlCanvas.addView(mPaintView, 0);
            mPaintView.requestFocus();
            // Also clears the fragment's preview, although firmaCad64 keeps the last saved
            // signature until the next save.
            preview.setImageResource(R.drawable.sin_imagen);
        });
        // Saving validates, stores and closes through saveBitmap.
        btnSave.setOnClickListener(view -> {
            saveBitmap();
        });
        // The dialog stays open until Cerrar or a save that passes the stroke check.
        alertDialog.show();
    }


}
