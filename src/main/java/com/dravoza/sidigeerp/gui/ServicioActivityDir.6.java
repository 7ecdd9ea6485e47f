package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.util.ArrayList;

/**
 * Activity screen for service attachments, holding up to ten photo slots. Each slot N is tied by
 * its suffix to btn_agregar_N, btn_remover_N, img_N, currentFileNameN and currentPhotoPathN.
 */
public class ServicioActivityDir extends BaseActivity {

    /**
     * Holds the slot 1 to 10 for the current camera request, or 0 after a remove. It is shared by
     * all ten slots, so only one capture can be pending at a time.
     */
    private int posicion_camara;

    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;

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
     * File names for slots 1 to 10. A blank value means the slot is empty for the display logic in
     * AgregarFotos. They start as empty strings, and null2blank also lets null count as empty.
     */
    private String currentFileName1 = "";
    private String currentFileName2 = "";
    private String currentFileName3 = "";
    private String currentFileName4 = "";
    private String currentFileName5 = "";
    private String currentFileName6 = "";
    private String currentFileName7 = "";
    private String currentFileName8 = "";
    private String currentFileName9 = "";
    private String currentFileName10 = "";

    /**
     * Absolute paths of the photos for slots 1 to 10, read by the share button. Blank or null
     * means the slot is skipped when sharing.
     */
    private String currentPhotoPath1 = "";
    private String currentPhotoPath2 = "";
    private String currentPhotoPath3 = "";
    private String currentPhotoPath4 = "";
    private String currentPhotoPath5 = "";
    private String currentPhotoPath6 = "";
    private String currentPhotoPath7 = "";
    private String currentPhotoPath8 = "";
    private String currentPhotoPath9 = "";
    private String currentPhotoPath10 = "";

    /**
     * Builds and shows the attachments dialog with ten photo slots, a share button, and a close
     * button. The button and image fields are reassigned on every call, so they always point at
     * the views of the most recently opened dialog.
     */
    public void AgregarFotos(){

        // The dialog content is a bare FrameLayout that the attachments layout is inflated into
        // below. The builder is kept local, so the dialog field is left untouched here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);

        builder.setView(frameView);
        // cancel() dismisses the dialog without touching the stored names or paths, so reopening
        // the dialog shows the same slots again.
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog is created before inflation so its own inflater, and therefore the dialog
        // theme, is used for the attachments layout. The instance is also kept in a field so other
        // code in the class can reach the open dialog.
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating straight into frameView attaches the layout to it, and the returned view is
        // that parent. The findViewById lookups that follow search the whole attached layout.
        View dialoglayout = inflater.inflate(R.layout.layout_adjuntos, frameView);
        Button btnShare = dialoglayout.findViewById(R.id.shareFiles);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentShareFile = new Intent();
                // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri, which is why
                // the list is put with putParcelableArrayListExtra rather than as a single stream.
                intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);

                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Adjuntos.");

                // One JPEG MIME type is declared for the whole batch, so every stored photo is
                // expected to be a JPEG.
                intentShareFile.setType("image/jpeg");

                ArrayList<Uri> files = new ArrayList<Uri>();

                // Replaces the process-wide VM policy with one built from an empty builder, so no
                // VM checks are active from here on, including in other screens. The change is not
                // undone after the share.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Share inclusion is driven by currentPhotoPathN, while the slot display below is
                // driven by currentFileNameN. The remove buttons clear only the file name, so the
                // two checks can disagree for the same slot.
                if(BOUtil.null2blank(currentPhotoPath1).length()>0){
                    File file = new File(currentPhotoPath1);
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for the BOUtil.SDGFileProvider authority, so every path
                    // stored in currentPhotoPathN must sit under one of those roots.
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath2).length()>0){
                    File file = new File(currentPhotoPath2);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath3).length()>0){
                    File file = new File(currentPhotoPath3);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath4).length()>0){
                    File file = new File(currentPhotoPath4);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath5).length()>0){
                    File file = new File(currentPhotoPath5);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath6).length()>0){
                    File file = new File(currentPhotoPath6);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath7).length()>0){
                    File file = new File(currentPhotoPath7);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath8).length()>0){
                    File file = new File(currentPhotoPath8);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath9).length()>0){
                    File file = new File(currentPhotoPath9);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath10).length()>0){
                    File file = new File(currentPhotoPath10);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                // Only slots with a non-blank photo path are added, so the list can hold from 0 to
                // 10 URIs. With no photos taken, the share chooser still opens, just with an empty
                // stream list.
                intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                // The intent is started directly with no chooser and no resolve check, so it
                // depends on some installed app handling a multi-image send.
                startActivity(intentShareFile);

            }
        });

        btn_agregar_01 = dialoglayout.findViewById(R.id.btn_agregar_01);
        btn_remover_01 = dialoglayout.findViewById(R.id.btn_remover_01);
        btn_agregar_02 = dialoglayout.findViewById(R.id.btn_agregar_02);
        btn_remover_02 = dialoglayout.findViewById(R.id.btn_remover_02);
        btn_agregar_03 = dialoglayout.findViewById(R.id.btn_agregar_03);
        btn_remover_03 = dialoglayout.findViewById(R.id.btn_remover_03);
        btn_agregar_04 = dialoglayout.findViewById(R.id.btn_agregar_04);
        btn_remover_04 = dialoglayout.findViewById(R.id.btn_remover_04);
        btn_agregar_05 = dialoglayout.findViewById(R.id.btn_agregar_05);
        btn_remover_05 = dialoglayout.findViewById(R.id.btn_remover_05);
        btn_agregar_06 = dialoglayout.findViewById(R.id.btn_agregar_06);
        btn_remover_06 = dialoglayout.findViewById(R.id.btn_remover_06);
        btn_agregar_07 = dialoglayout.findViewById(R.id.btn_agregar_07);
        btn_remover_07 = dialoglayout.findViewById(R.id.btn_remover_07);
        btn_agregar_08 = dialoglayout.findViewById(R.id.btn_agregar_08);
        btn_remover_08 = dialoglayout.findViewById(R.id.btn_remover_08);
        btn_agregar_09 = dialoglayout.findViewById(R.id.btn_agregar_09);
        btn_remover_09 = dialoglayout.findViewById(R.id.btn_remover_09);
        btn_agregar_10 = dialoglayout.findViewById(R.id.btn_agregar_10);
        btn_remover_10 = dialoglayout.findViewById(R.id.btn_remover_10);
        img_01 = dialoglayout.findViewById(R.id.img_01);
        img_02 = dialoglayout.findViewById(R.id.img_02);
        img_03 = dialoglayout.findViewById(R.id.img_03);
        img_04 = dialoglayout.findViewById(R.id.img_04);
        img_05 = dialoglayout.findViewById(R.id.img_05);
        img_06 = dialoglayout.findViewById(R.id.img_06);
        img_07 = dialoglayout.findViewById(R.id.img_07);
        img_08 = dialoglayout.findViewById(R.id.img_08);
        img_09 = dialoglayout.findViewById(R.id.img_09);
        img_10 = dialoglayout.findViewById(R.id.img_10);

        // Slot numbers passed here run from 1 to 10 and match the N suffix of the fields, the same
        // numbering the add buttons pass to dispatchTakePictureIntent.
        img_01.setOnClickListener(view -> {
            mostrarVistaPrevia(1);
        });

        img_02.setOnClickListener(view -> {
            mostrarVistaPrevia(2);
        });

        img_03.setOnClickListener(view -> {
            mostrarVistaPrevia(3);
        });

        img_04.setOnClickListener(view -> {
            mostrarVistaPrevia(4);
        });

        img_05.setOnClickListener(view -> {
            mostrarVistaPrevia(5);
        });

        img_06.setOnClickListener(view -> {
            mostrarVistaPrevia(6);
        });

        img_07.setOnClickListener(view -> {
            mostrarVistaPrevia(7);
        });

        img_08.setOnClickListener(view -> {
            mostrarVistaPrevia(8);
        });

        img_09.setOnClickListener(view -> {
            mostrarVistaPrevia(9);
        });

        img_10.setOnClickListener(view -> {
            mostrarVistaPrevia(10);
        });

        // Restores each slot's state from the stored file names whenever the dialog is reopened. A
        // filled slot shows a placeholder drawable rather than the photo, and its add button is
        // swapped for its remove button. Empty slots keep whatever the layout defines.
        if(BOUtil.null2blank(currentFileName1).length()>0){
            img_01.setImageResource(R.drawable.sidigeweb);
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName2).length()>0){
            img_02.setImageResource(R.drawable.sidigeweb);
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName3).length()>0){
            img_03.setImageResource(R.drawable.sidigeweb);
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName4).length()>0){
            img_04.setImageResource(R.drawable.sidigeweb);
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName5).length()>0){
            img_05.setImageResource(R.drawable.sidigeweb);
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName6).length()>0){
            img_06.setImageResource(R.drawable.sidigeweb);
            btn_agregar_06.setVisibility(View.GONE);
            btn_remover_06.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName7).length()>0){
            img_07.setImageResource(R.drawable.sidigeweb);
            btn_agregar_07.setVisibility(View.GONE);
            btn_remover_07.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName8).length()>0){
            img_08.setImageResource(R.drawable.sidigeweb);
            btn_agregar_08.setVisibility(View.GONE);
            btn_remover_08.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName9).length()>0){
            img_09.setImageResource(R.drawable.sidigeweb);
            btn_agregar_09.setVisibility(View.GONE);
            btn_remover_09.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName10).length()>0){
            img_10.setImageResource(R.drawable.sidigeweb);
            btn_agregar_10.setVisibility(View.GONE);
            btn_remover_10.setVisibility(View.VISIBLE);
        }

        btn_agregar_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot number is stored in the field as well as passed on, so the code that
                // handles the camera result can tell which slot the picture belongs to.
                posicion_camara = 1;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName1 = "";
                // Setting the position to 0 marks that no slot is awaiting a picture. The photo
                // path for the slot is left as it is.
                posicion_camara = 0;
                img_01.setImageResource(R.drawable.sin_imagen);
                btn_agregar_01.setVisibility(View.VISIBLE);
                btn_remover_01.setVisibility(View.GONE);
            }
        });

        btn_agregar_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 2;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName2 = "";
                posicion_camara = 0;
                img_02.setImageResource(R.drawable.sin_imagen);
                btn_agregar_02.setVisibility(View.VISIBLE);
                btn_remover_02.setVisibility(View.GONE);
            }
        });

        btn_agregar_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 3;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName3 = "";
                posicion_camara = 0;
                img_03.setImageResource(R.drawable.sin_imagen);
                btn_agregar_03.setVisibility(View.VISIBLE);
                btn_remover_03.setVisibility(View.GONE);
            }
        });

        btn_agregar_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 4;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName4 = "";
                posicion_camara = 0;
                img_04.setImageResource(R.drawable.sin_imagen);
                btn_agregar_04.setVisibility(View.VISIBLE);
                btn_remover_04.setVisibility(View.GONE);
            }
        });

        btn_agregar_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 5;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName5 = "";
                posicion_camara = 0;
                img_05.setImageResource(R.drawable.sin_imagen);
                btn_agregar_05.setVisibility(View.VISIBLE);
                btn_remover_05.setVisibility(View.GONE);
            }
        });

        btn_agregar_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 6;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName6 = "";
                posicion_camara = 0;
                img_06.setImageResource(R.drawable.sin_imagen);
                btn_agregar_06.setVisibility(View.VISIBLE);
                btn_remover_06.setVisibility(View.GONE);
            }
        });

        btn_agregar_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 7;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName7 = "";
                posicion_camara = 0;
                img_07.setImageResource(R.drawable.sin_imagen);
                btn_agregar_07.setVisibility(View.VISIBLE);
                btn_remover_07.setVisibility(View.GONE);
            }
        });

        btn_agregar_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 8;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName8 = "";
                posicion_camara = 0;
                img_08.setImageResource(R.drawable.sin_imagen);
                btn_agregar_08.setVisibility(View.VISIBLE);
                btn_remover_08.setVisibility(View.GONE);
            }
        });

        btn_agregar_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 9;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName9 = "";
                posicion_camara = 0;
                img_09.setImageResource(R.drawable.sin_imagen);
                btn_agregar_09.setVisibility(View.VISIBLE);
                btn_remover_09.setVisibility(View.GONE);
            }
        });

        btn_agregar_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 10;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName10 = "";
                posicion_camara = 0;
                img_10.setImageResource(R.drawable.sin_imagen);
                btn_agregar_10.setVisibility(View.VISIBLE);
                btn_remover_10.setVisibility(View.GONE);
            }
        });

        // The full screen width times 1 leaves the width unchanged. The height is cut to 98
        // percent and truncated, so a 1920 px tall screen gives (int) 1881.6 = 1881 px.
        int xwidth=(getResources().getDisplayMetrics().widthPixels*1);
        int xheight=(int) (getResources().getDisplayMetrics().heightPixels*0.98);

        alertDialog.show();
        // The size is set after show() because the dialog window only takes on its final layout
        // once shown. A size set before show() can be overridden by the dialog's default.
        alertDialog.getWindow().setLayout(xwidth,xheight);

    }
}
